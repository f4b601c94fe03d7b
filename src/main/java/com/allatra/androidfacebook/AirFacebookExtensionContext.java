/*
 * Registers the three functions the Facebook extension exposes, under the names the runtime calls
 * them by, and names AUTOMATIC as the default share dialog mode.
 */
package com.allatra.androidfacebook;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.allatra.androidfacebook.functions.CanPresentAppInviteDialogFunction;
import com.allatra.androidfacebook.functions.CanPresentShareDialogFunction;
import com.allatra.androidfacebook.functions.SharePhotoDialogFunction;
import com.facebook.share.widget.ShareDialog;

import java.util.HashMap;
import java.util.Map;

public class AirFacebookExtensionContext extends FREContext {

	@Override
	public Map<String, FREFunction> getFunctions() {
		// Builds a fresh map with new function objects on each call; the keys must match the names
		// the ActionScript side calls.
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("canPresentShareDialog", new CanPresentShareDialogFunction());
		functions.put("canPresentAppInviteDialog", new CanPresentAppInviteDialogFunction());
		functions.put("sharePhotoDialog", new SharePhotoDialogFunction());
		return functions;
	}

	public ShareDialog.Mode getDefaultShareDialogMode() {
		return ShareDialog.Mode.AUTOMATIC;
	}

	@Override
	public void dispose() {
	}
}
