/*
 * Extension context that owns one Google Analytics instance and its tracker, and exposes five
 * tracking functions to ActionScript by name. The function classes reach this state through the
 * static GAExtension.context rather than their context argument. startNewSession must run
 * initialize first; until then the tracker is null and track calls fail inside their own catch
 * blocks.
 */
package com.allatra.android.gatracker;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.allatra.android.gatracker.functions.StartNewSession;
import com.allatra.android.gatracker.functions.StopSession;
import com.allatra.android.gatracker.functions.TrackEvent;
import com.allatra.android.gatracker.functions.TrackException;
import com.allatra.android.gatracker.functions.TrackPageView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public class GAContext extends FREContext
{

    public Tracker tracker;
    public GoogleAnalytics myInstance;

    /**
     * Initializes Google Analytics
     * @param uid Google Analytics Account Code
     * @param isSetDebug Enables dry run mode
     * @param dispatchPeriod Local dispatch interval for cached hits
     */
    public void initialize(String uid, Boolean isSetDebug, int dispatchPeriod){
        myInstance = GoogleAnalytics.getInstance(getActivity());
        myInstance.setLocalDispatchPeriod(dispatchPeriod);
        // Dry run is only switched on here; a false flag leaves the shared instance's earlier
        // setting unchanged.
        if(isSetDebug){
            myInstance.setDryRun(isSetDebug);
        }
        // Each call builds a new tracker and replaces any earlier one in the field.
        tracker = myInstance.newTracker(uid);
        tracker.setAnonymizeIp(false);
    }

    @Override
    public void dispose( ) 
	{
        tracker = null;
        myInstance = null;
	}
	
	@Override
	public Map<String, FREFunction> getFunctions() 
	{
		// The keys are the names ActionScript uses to call these functions, so they must match the
		// calling side exactly.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>( );
		
		functionMap.put( "startNewSession", new StartNewSession( ) );
		functionMap.put( "stopSession", new StopSession( ) );
		functionMap.put( "trackPageView", new TrackPageView( ) );
		functionMap.put( "trackEvent", new TrackEvent( ) );
		functionMap.put( "trackException", new TrackException( ) );
		return functionMap;
	}
}
