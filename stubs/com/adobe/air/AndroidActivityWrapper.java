// Stand-in for the AIR runtime's Java API (com.adobe.air): gives the host activity and forwards
// its activity results to the listeners.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AndroidActivityWrapper {
	private static AndroidActivityWrapper wrapper;
	private final Activity activity;
	private final List<AirFacebookActivityResultCallback> listeners = new ArrayList<AirFacebookActivityResultCallback>();

	AndroidActivityWrapper(Activity activity) {
		this.activity = activity;
		wrapper = this;
	}

	public static AndroidActivityWrapper GetAndroidActivityWrapper() {
		return wrapper;
	}

	public Activity getActivity() {
		return activity;
	}

	public void addActivityResultListener(AirFacebookActivityResultCallback listener) {
		listeners.add(listener);
	}

	public void removeActivityResultListener(AirFacebookActivityResultCallback listener) {
		listeners.remove(listener);
	}

	void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (AirFacebookActivityResultCallback listener : new ArrayList<AirFacebookActivityResultCallback>(listeners))
			listener.onActivityResult(requestCode, resultCode, data);
	}
}
