package com.allatra.android.gatracker;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The class the AIR runtime loads the analytics extension through. createContext() makes the
 * context that the functions reach through the static field.
 */
public class GAExtension implements FREExtension {

	public static GAContext context;

	@Override
	public void initialize() {
	}

	@Override
	public FREContext createContext(String contextType) {
		context = new GAContext();
		return context;
	}

	@Override
	public void dispose() {
		context = null;
	}
}
