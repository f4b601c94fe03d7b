/*
 * Ends the session by dropping the shared tracker and analytics references, so later track calls
 * fail on a null tracker and are caught.
 */
package com.allatra.android.gatracker.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.allatra.android.gatracker.GAExtension;

public class StopSession implements FREFunction 
{

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			GAExtension.context.tracker = null;
			GAExtension.context.myInstance = null;
		} catch(Exception e) {
		} catch(Error e) {
		}
		
		return null;
	}

}
