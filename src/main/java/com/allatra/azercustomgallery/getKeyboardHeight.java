/*
 * Returns, as an int FREObject, how far the bottom of the window's visible display frame sits
 * above the bottom of the root view. That distance grows when something such as the soft keyboard
 * covers the lower part of the window.
 */
package com.allatra.azercustomgallery;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class getKeyboardHeight implements FREFunction {

	private static String tag = "ANE : getKeyboardHeight";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {

		Rect r = new Rect();
		Activity activity = context.getActivity();
		View rootview = activity.getWindow().getDecorView();
		rootview.getWindowVisibleDisplayFrame(r);
		int screenHeight = rootview.getRootView().getHeight();
		// For example, a root height of 1920 and a visible bottom of 1100 give 820; when nothing
		// covers the window the two match and the result is 0.
		int heightDifference = screenHeight - r.bottom;

		// Stays null if newObject throws.
		FREObject keyboardHeight = null;
		try {
			keyboardHeight = FREObject.newObject(heightDifference);
		} catch (IllegalStateException e) {
			Log.d(tag, e.getMessage());
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}

		Log.d(tag, heightDifference + " ");

		return keyboardHeight;
	}
}
