/*
 * Native-extension context wrapping a Google Analytics tracker. initialize builds it from a
 * property id, debug flag and dispatch period, getFunctions exposes five named tracking functions
 * to ActionScript, and dispose closes it. The tracker and myInstance fields are null until
 * initialize assigns them and again after dispose.
 */
package com.calbetec.nativegatracker;

import android.content.Intent;
import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.calbetec.nativegatracker.functions.StartNewSession;
import com.calbetec.nativegatracker.functions.StopSession;
import com.calbetec.nativegatracker.functions.TrackEvent;
import com.calbetec.nativegatracker.functions.TrackException;
import com.calbetec.nativegatracker.functions.TrackPageView;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;
import java.util.Map;

public class GAContext extends FREContext {

	public Tracker tracker;
	public GoogleAnalytics myInstance;
	
	public void initialize(String uid, Boolean isSetDebug, int dispatchPeriod)
	{
		// The launch intent's data URI becomes the campaign; any Exception or Error while reading
		// it leaves uri null, so setup still runs.
		Uri uri;
		try {
			Intent in = getActivity().getIntent();

			uri = in.getData();
		} catch (Exception e) {
			uri = null;
		} catch (Error e) {
			uri = null;
		}
		
		// Every Exception or Error here is swallowed, so a failure part way can leave myInstance
		// set while tracker stays null.
		try {
			
			myInstance = GoogleAnalytics.getInstance(getActivity());
			//set the dispatch period
			GAServiceManager.getInstance().setDispatchPeriod(dispatchPeriod);
			tracker = myInstance.getTracker(uid);
			myInstance.setDefaultTracker(tracker);
			// toggles debug mode
			myInstance.setDebug(isSetDebug);
			//IP anonymization stays off
			tracker.setAnonymizeIp(false);

			if (uri != null) {
				tracker.setCampaign(uri.toString());
			}
			
		} catch (Exception e) {
		} catch (Error e) {
		}
	}
	
	@Override
	public void dispose()
	{
		try
		{
			// Both are checked because initialize may never have run or may have failed; the
			// fields are cleared below even if closing throws.
			if (myInstance != null && tracker != null)
				myInstance.closeTracker(tracker);
		}
		catch (Exception ex){
		}
		catch (Error er){			
		}
			
		tracker = null;
		myInstance = null;

	}
	
	@Override
	public Map<String, FREFunction> getFunctions() 
	{
		// Keys are the names ActionScript calls; each call builds a new map with new function
		// instances.
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();

		map.put("startNewSession", new StartNewSession());
		map.put("stopSession", new StopSession());
		map.put("trackPageView", new TrackPageView());
		map.put("trackEvent", new TrackEvent());
		map.put("trackException", new TrackException());
		
		return map;
	}

}
