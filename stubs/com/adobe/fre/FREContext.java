// Stand-in for the AIR runtime's Java API (com.adobe.fre): an extension context. Status events
// are logged and kept in order in events ("code/level") for the host to read.
package com.adobe.fre;

import android.app.Activity;
import android.util.Log;

import com.adobe.air.AndroidActivityWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext {
	public final List<String> events = new ArrayList<String>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
	}

	/** Looks up "type.name", e.g. "layout.activity_gallery", in the application's resources. */
	public int getResourceId(String resourceString) {
		int dot = resourceString.indexOf('.');
		Activity activity = getActivity();
		return activity.getResources().getIdentifier(resourceString.substring(dot + 1),
				resourceString.substring(0, dot), activity.getPackageName());
	}

	public void dispatchStatusEventAsync(String code, String level) {
		Log.i("FREContext", "status event " + code + " / " + level);
		events.add(code + "/" + level);
	}
}
