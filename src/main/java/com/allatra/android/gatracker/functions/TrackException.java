/*
 * Sends a non-fatal exception hit whose description is the first ActionScript argument; any
 * failure, such as a missing argument or no tracker yet, is swallowed without logging.
 */
package com.allatra.android.gatracker.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.allatra.android.gatracker.GAExtension;
import com.google.android.gms.analytics.HitBuilders;

public class TrackException implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		try
		{
			String 	exceptionStr = args[0].getAsString();
			
			GAExtension.context.tracker.send( new HitBuilders.ExceptionBuilder( ).setDescription( exceptionStr ).setFatal( false ).build( ) );
		}
		catch( Exception e )
		{
		}
		catch( Error e )
		{
		}
		
		return null;
	}
}
