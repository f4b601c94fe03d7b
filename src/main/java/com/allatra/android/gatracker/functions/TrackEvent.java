/*
 * Sends an analytics event hit built from a category, an action and an optional label taken from
 * the ActionScript arguments, logging before and after the send.
 */
package com.allatra.android.gatracker.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.allatra.android.gatracker.GAExtension;
import com.google.android.gms.analytics.HitBuilders;

public class TrackEvent implements FREFunction 
{

	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		try
		{
			String 	category = args[0].getAsString();
			String 	action = args[1].getAsString();
			String 	label = null;
			// With only two arguments the label stays null, so the hit carries no label.
			if ( args.length >= 3 )
				label = args[2].getAsString();
			
			Log.i("GATRACKER", "EVENT - YOLLANACAK");
			GAExtension.context.tracker.send( new HitBuilders.EventBuilder( ).setCategory( category ).setAction( action ).setLabel( label ).build( ) );
			Log.i("GATRACKER", "EVENT - BUILD SONRASI");
		}
		catch( Exception e )
		{
			// Failures such as a null tracker or a missing argument land here; String.valueOf
			// keeps a null message from reaching the logger.
			Log.e("GATRACKER", String.valueOf( e.getMessage() ) );
		}
		catch( Error e )
		{
			Log.e("GATRACKER", String.valueOf( e.getMessage() ) );
		}
		
		return null;
	}

}
