// Stand-in for the Facebook SDK's share classes (a sign-in and social service, not rebuilt):
// routes an activity result to the callback registered for its request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.Sharer;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
	private final Map<Integer, FacebookCallback<Sharer.Result>> callbacks = new HashMap<Integer, FacebookCallback<Sharer.Result>>();

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public void registerCallback(int requestCode, FacebookCallback<Sharer.Result> callback) {
		callbacks.put(requestCode, callback);
	}

	/** RESULT_OK is a success, RESULT_CANCELED a cancel, any other result code an error. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		FacebookCallback<Sharer.Result> callback = callbacks.get(requestCode);
		if (callback == null)
			return false;
		if (resultCode == Activity.RESULT_OK)
			callback.onSuccess(new Sharer.Result());
		else if (resultCode == Activity.RESULT_CANCELED)
			callback.onCancel();
		else
			callback.onError(new FacebookException("share ended with result code " + resultCode));
		return true;
	}
}
