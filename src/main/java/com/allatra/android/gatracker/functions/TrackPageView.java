/*
 * Records a screen view: the first argument becomes the tracker's screen name, then a screen-view
 * hit is sent, with failures logged.
 */
package com.allatra.android.gatracker.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.allatra.android.gatracker.GAExtension;
import com.google.android.gms.analytics.HitBuilders;

public class TrackPageView implements FREFunction 
{

	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		try
		{
			String 	page = args[0].getAsString();
			
			Log.i("GATRACKER", "PAGE - BASLADI");
			// The name is set on the tracker itself, so it also stays attached to later hits from
			// this tracker.
			GAExtension.context.tracker.setScreenName( page );
			GAExtension.context.tracker.send( new HitBuilders.ScreenViewBuilder( ).build( ) );
			Log.i("GATRACKER", "PAGE - BUILD SONRASI");
		}
		catch( Exception e )
		{
			Log.e("GATRACKER", String.valueOf( e.getMessage() ) );
		}
		catch( Error e )
		{
			Log.e("GATRACKER", String.valueOf( e.getMessage() ) );
		}
		
		return null;
	}

}
