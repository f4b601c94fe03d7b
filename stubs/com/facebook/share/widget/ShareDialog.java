// Stand-in for the Facebook SDK's share classes (a sign-in and social service, not rebuilt):
// the share dialog. It can show only when the Facebook app is installed; show() starts that
// app's share activity for result through the dialog's activity, with the photos' bitmaps in
// its "photos" extra.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.adobe.air.AndroidActivityWrapper;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {
	static final String FACEBOOK_PACKAGE = "com.facebook.katana";
	private static final int REQUEST_CODE = 1;
	private final Activity activity;

	public enum Mode { AUTOMATIC }

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	static boolean isFacebookAppInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean canShow(Class<?> contentType) {
		return isFacebookAppInstalled(AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity());
	}

	public boolean canShow(Object content, Mode mode) {
		return isFacebookAppInstalled(activity);
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		callbackManager.registerCallback(REQUEST_CODE, callback);
	}

	public void show(Object content, Mode mode) {
		ArrayList<Bitmap> photos = new ArrayList<Bitmap>();
		for (SharePhoto photo : ((SharePhotoContent) content).getPhotos())
			photos.add(photo.getBitmap());
		activity.startActivityForResult(new Intent(Intent.ACTION_SEND).setPackage(FACEBOOK_PACKAGE)
				.putParcelableArrayListExtra("photos", photos), REQUEST_CODE);
	}
}
