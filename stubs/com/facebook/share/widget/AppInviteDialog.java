// Stand-in for the Facebook SDK's share classes (a sign-in and social service, not rebuilt):
// the app invite dialog, which can show only when the Facebook app is installed.
package com.facebook.share.widget;

import com.adobe.air.AndroidActivityWrapper;

public class AppInviteDialog {
	public static boolean canShow() {
		return ShareDialog.isFacebookAppInstalled(AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity());
	}
}
