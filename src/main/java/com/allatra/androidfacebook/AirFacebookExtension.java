package com.allatra.androidfacebook;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The class the AIR runtime loads the Facebook extension through. createContext() makes the
 * context that the functions reach through the static field.
 */
public class AirFacebookExtension implements FREExtension {

	public static AirFacebookExtensionContext context;

	@Override
	public void initialize() {
	}

	@Override
	public FREContext createContext(String contextType) {
		context = new AirFacebookExtensionContext();
		return context;
	}

	@Override
	public void dispose() {
		context = null;
	}

	public static void log(String message) {
		Log.i("AirFacebook", message);
	}
}
