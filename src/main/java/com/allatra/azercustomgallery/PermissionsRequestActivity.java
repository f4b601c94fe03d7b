/*
 * Activity that asks the user for the permissions listed in its "permissions" extra and reports
 * back through the shared extension context. onCreate sets the layout, registers the activity
 * through onCreatePermissionActivity and calls requestPermissions. onRequestPermissionsResult then
 * dispatches "onRequestPermissionsResult" with "PERMISSION_FINISHED" on every path that doesn't
 * throw; when it shows a dialog, the event is sent only after the user taps a button. The dialog
 * appears when a refused permission can no longer be asked with a rationale, and it offers the
 * app's settings page. Nothing here calls finish().
 */
package com.allatra.azercustomgallery;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionsRequestActivity extends Activity {
    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without the shared context, no layout is set, nothing is requested and no result event
        // follows.
        if(AzrCustomGalleryExtension.context != null) {
            setContentView(AzrCustomGalleryExtension.context.getResourceId("layout.request_permissions"));
            AzrCustomGalleryExtension.context.onCreatePermissionActivity(this);
            String[]permissions = getIntent().getExtras().getStringArray("permissions");
            // The process uid serves as the request code; the result handler doesn't check it.
            int requestCode = android.os.Process.myUid();
            requestPermissions(permissions, requestCode);
        }
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		try{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);

			// Empty grantResults leaves allGood true, so that case takes the success branch below.
			boolean allGood = true;
			if (grantResults.length > 0) {
				for (int grantResult : grantResults) {
					if (grantResult != PackageManager.PERMISSION_GRANTED) {
						allGood = false;
						break;
					}
				}
			}

			if (!allGood) {
				// denied becomes true only for a permission that is still not granted and for
				// which no rationale should be shown, for example one refused with "don't ask
				// again"; permissions that do have a rationale are only logged.
				boolean denied = false;
				for(String permission : permissions ) {
					if(shouldShowRequestPermissionRationale(permission)) {
						// the user has previously denied this permission
						Log.e("denied", permission);
					} else {
						if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
							// the user either denied this permission and checked "never ask again"
							// or this app is requesting this permission for the very first time before it gets granted
							Log.e("set to never ask again", permission);
							denied = true;
						} else {
							Log.e("allowed", permission);
						}
					}
				}
				if(denied)
				{
					new AlertDialog.Builder(this)
							.setTitle("Permissions Required")
							.setMessage("To access your photos, please go to Permissions in your device settings and allow Snapwell access to storage.")
							.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
											Uri.fromParts("package", getPackageName(), null));
									// Settings opens in its own task; the finished event below is
									// sent as soon as it is started, not when the user returns.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									if (AzrCustomGalleryExtension.context != null)
										AzrCustomGalleryExtension.context.dispatchStatusEventAsync("onRequestPermissionsResult", "PERMISSION_FINISHED");

								}
							})
							.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (AzrCustomGalleryExtension.context != null)
										AzrCustomGalleryExtension.context.dispatchStatusEventAsync("onRequestPermissionsResult", "PERMISSION_FINISHED");
								}
							})
							.setCancelable(false)
							.create()
							.show();
				}
				else
				{
					// Every refused permission can still be asked with a rationale, so no dialog
					// is shown and the finished event goes out at once.
					if (AzrCustomGalleryExtension.context != null)
						AzrCustomGalleryExtension.context.dispatchStatusEventAsync("onRequestPermissionsResult", "PERMISSION_FINISHED");
				}
			} else {
				// Reached when every permission was granted or grantResults was empty.
				if (AzrCustomGalleryExtension.context != null)
					AzrCustomGalleryExtension.context.dispatchStatusEventAsync("onRequestPermissionsResult", "PERMISSION_FINISHED");

			}
		} catch (Exception e) {
			// A throw here is only printed, so the caller receives no finished event.
			e.printStackTrace();
		}
		catch (Error e1) {
			e1.printStackTrace();
		}
    }
}
