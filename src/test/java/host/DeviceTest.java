/*
 * Checks the gallery extension's device functions: permission checks and requests, memory figures,
 * OS details, keyboard position, and the version code and ABI helper. A permission request opens
 * PermissionsRequestActivity, which asks Android for the given permissions; a grant dispatches
 * onRequestPermissionsResult/PERMISSION_FINISHED, and a denial shows a Permissions Required dialog
 * whose two buttons both end with that same event. Results are compared by the string form of what
 * each function returns.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.ViewGroup;

import com.adobe.air.HostActivity;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.allatra.azercustomgallery.AzrCustomGalleryExtension;
import com.allatra.azercustomgallery.PermissionsRequestActivity;

import air.com.calbetec.CalbeTecPhotoEditorPro.GetVersionCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	private static final String CAMERA = Manifest.permission.CAMERA;
	private HostActivity host;
	private FREContext gallery;

	@Before
	public void load() {
		host = Host.start();
		gallery = Host.load(new AzrCustomGalleryExtension());
	}

	@Test
	public void checkPermissionTellsWhetherItIsGranted() throws Exception {
		// The permission is granted only through the shadow application, so the same call flips
		// from false to true.
		assertEquals("false", Host.call(gallery, "checkPermission", CAMERA).toString());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
		assertEquals("true", Host.call(gallery, "checkPermission", CAMERA).toString());
	}

	private PermissionsRequestActivity requestCamera() throws Exception {
		// The permissions arrive as an array of strings; the activity must request exactly those.
		Host.call(gallery, "requestPermissions", FREArray.newArray(FREObject.newObject(CAMERA)));
		PermissionsRequestActivity activity = Host.launch(PermissionsRequestActivity.class);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Arrays.asList(CAMERA), Arrays.asList(request.requestedPermissions));
		return activity;
	}

	@Test
	public void grantedRequestFinishes() throws Exception {
		PermissionsRequestActivity activity = requestCamera();
		// The activity shows one view in its content while it waits for the result.
		assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
		// Request code 1 with the permission granted finishes at once with one event.
		activity.onRequestPermissionsResult(1, new String[] { CAMERA }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(Collections.singletonList("onRequestPermissionsResult/PERMISSION_FINISHED"), gallery.events);
	}

	@Test
	public void deniedForGoodOffersSettingsOrCancel() throws Exception {
		int[] buttons = { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE };
		for (int i = 0; i < buttons.length; i++) {
			PermissionsRequestActivity activity = requestCamera();
			activity.onRequestPermissionsResult(1, new String[] { CAMERA }, new int[] { PackageManager.PERMISSION_DENIED });
			// A denial alone dispatches nothing yet, so the count still equals the dialogs already
			// closed.
			assertEquals(i, gallery.events.size());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Permissions Required", shadowOf(dialog).getTitle().toString());
			// The first pass presses the negative button, the second the positive one.
			dialog.getButton(buttons[i]).performClick();
			// Lets pending work run so the button's result reaches the events before the next
			// pass.
			Host.idle();
		}
		assertEquals(Collections.nCopies(2, "onRequestPermissionsResult/PERMISSION_FINISHED"), gallery.events);
		// One of the two choices opened the system details screen for this app's own package.
		Intent settings = Host.nextStarted();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + host.getPackageName(), settings.getDataString());
	}

	@Test
	public void memoryFiguresComeFromTheActivityManager() throws Exception {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.totalMem = 4000000000L;
		info.threshold = 300000000L;
		info.availMem = 1500000000L;
		info.lowMemory = true;
		shadowOf((ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
		// Byte counts come back as doubles, so 4000000000 prints as 4.0E9 and 300000000 as 3.0E8.
		assertEquals("4.0E9", Host.call(gallery, "getTotalMemory").toString());
		assertEquals("3.0E8", Host.call(gallery, "getMemoryThreshold").toString());
		assertEquals("1.5E9", Host.call(gallery, "getAvailableMemory").toString());
		assertEquals("true", Host.call(gallery, "getLowMemory").toString());
	}

	@Test
	public void osInfoAndVersionComeFromBuild() throws Exception {
		String info = Host.call(gallery, "getOSInfo").toString();
		// The info string starts with model, version codename, incremental and release, and
		// manufacturer, each pair ended by " & "; only the part before BOARD= is compared.
		assertEquals("MODEL=" + Build.MODEL + " & VERSION=" + Build.VERSION.CODENAME + " " + Build.VERSION.INCREMENTAL + " "
				+ Build.VERSION.RELEASE + " & MANUFACTURER=" + Build.MANUFACTURER + " & ", info.substring(0, info.indexOf("BOARD=")));
		assertEquals(Build.VERSION.RELEASE, Host.call(gallery, "getOSVersion").toString());
	}

	@Test
	@Config(qualifiers = "w400dp-h700dp")
	public void keyboardFiguresComeFromTheVisibleFrame() throws Exception {
		// With a 700dp high screen the visible frame reaches 700, so the keyboard Y is 700 and its
		// height 0.
		assertEquals("700", Host.call(gallery, "getKeyboardY").toString());
		assertEquals("0", Host.call(gallery, "getKeyboardHeight").toString());
	}

	@Test
	public void versionCodeAndAbi() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// main prints its result, so System.out is captured and restored in finally even if main
		// throws.
		System.setOut(new PrintStream(printed));
		try {
			GetVersionCode.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("33.0.2.315", printed.toString().trim());
		// With the ABI list set, getAbi gives the first entry.
		ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] { "x86_64", "arm64-v8a" });
		assertEquals("x86_64", GetVersionCode.getAbi());
	}
}
