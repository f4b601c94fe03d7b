/*
 * Returns the height of the window's visible display frame, bottom minus top, as an int FREObject,
 * or null when newObject throws.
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

public class getKeyboardY implements FREFunction {
	private static String tag = "ANE : getKeyboardY";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Rect r = new Rect();
		Activity activity = context.getActivity();
		View decorView = activity.getWindow().getDecorView();
		decorView.getWindowVisibleDisplayFrame(r);
		int top = r.top;
		int bottom = r.bottom;
		// For example, a top of 72 and a bottom of 1100 give 1028; the value is this visible
		// height, not a y position.
		int height = bottom - top;

		FREObject frameHeight = null;
		try {
			frameHeight = FREObject.newObject(height);
		} catch (IllegalStateException e) {
			Log.d(tag, e.getMessage());
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}

		Log.d(tag, height + " ");

		return frameHeight;
	}
}
