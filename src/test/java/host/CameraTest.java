/*
 * Drives the gallery extension's two camera paths: CameraNativeActivity, which hands capture to
 * the system camera app, and the AmazonCamera preview. giveCamera makes the device report a
 * camera, an image capture app and one back camera mounted at 90 degrees. Events are read as
 * code/level strings; a capture reports OK with its file path, a cancel reports CANCEL/OK, and a
 * cancel begun from the Gallery screen shows that screen again with no CANCEL.
 */
package host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.adobe.air.HostActivity;
import com.adobe.fre.FREContext;
import com.allatra.azercustomgallery.AmazonCamera;
import com.allatra.azercustomgallery.AzrCustomGalleryExtension;
import com.allatra.azercustomgallery.CameraNativeActivity;
import com.allatra.azercustomgallery.Gallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	private static final String NO_CAMERA = "This device does not have a camera.";
	private HostActivity host;
	private FREContext gallery;

	@Before
	public void load() {
		host = Host.start();
		gallery = Host.load(new AzrCustomGalleryExtension());
	}

	/**
	 * Without this setup both camera activities find no camera, as withoutACameraBothCancel shows.
	 */
	private void giveCamera() {
		shadowOf(host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ResolveInfo capture = new ResolveInfo();
		capture.activityInfo = new ActivityInfo();
		capture.activityInfo.packageName = "camera.app";
		capture.activityInfo.name = "Capture";
		shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), capture);
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		info.orientation = 90;
		ShadowCamera.addCameraInfo(0, info);
	}

	/**
	 * Counts the media rows at uri, to tell whether a cancelled capture left its row behind.
	 */
	private int rows(Uri uri) {
		try (Cursor cursor = host.getContentResolver().query(uri, null, null, null, null)) {
			return cursor.getCount();
		}
	}

	/** Opens the system camera and gives back its capture request. */
	private ShadowActivity.IntentForResult capture(CameraNativeActivity[] opened) throws Exception {
		// The call and the launch together open CameraNativeActivity, which must start an image
		// capture request at once.
		Host.call(gallery, "openCamera");
		opened[0] = Host.launch(CameraNativeActivity.class);
		ShadowActivity.IntentForResult request = shadowOf(opened[0]).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
		return request;
	}

	@Test
	public void systemCameraCapturesIntoANewMediaRow() throws Exception {
		giveCamera();
		CameraNativeActivity[] camera = new CameraNativeActivity[1];
		ShadowActivity.IntentForResult request = capture(camera);
		// The capture writes into a media row made beforehand, whose file path lies under
		// DCIM/Camera/.
		Uri row = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		String path;
		try (Cursor cursor = host.getContentResolver().query(row, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			cursor.moveToFirst();
			path = cursor.getString(0);
		}
		assertTrue(path, path.contains("DCIM/Camera/"));
		// An OK result reports the row's file path.
		shadowOf(camera[0]).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("OK/" + path), gallery.events);

		request = capture(camera);
		row = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A cancelled capture removes the row made for it and reports CANCEL/OK as the second
		// event.
		shadowOf(camera[0]).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertEquals(0, rows(row));
		assertEquals("CANCEL/OK", gallery.events.get(1));
	}

	@Test
	public void cancelledCameraReturnsToTheGallery() throws Exception {
		giveCamera();
		// Arguments follow openGallery: one image at most, no collage, the bucket name, width and
		// height -1, bottom 0, and the system camera rather than AmazonCamera.
		Host.call(gallery, "openGallery", 1, false, "All Photos", -1, -1, 0, false);
		Gallery screen = Host.launch(Gallery.class);
		screen.btnCameraClick(null);
		CameraNativeActivity camera = Host.launch(CameraNativeActivity.class);
		ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
		shadowOf(camera).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		// Cancelling after coming from the gallery finishes the camera, clears isComeFromGallery
		// and shows the gallery again; the only event is the gallery's own ONCREATE/OK.
		assertTrue(camera.isFinishing());
		assertFalse(AzrCustomGalleryExtension.context.isComeFromGallery);
		assertEquals(View.VISIBLE, screen.getWindow().getDecorView().getVisibility());
		assertEquals(Arrays.asList("ONCREATE/OK"), gallery.events);
	}

	@Test
	public void withoutACameraBothCancel() throws Exception {
		// No giveCamera here, so each activity toasts and reports CANCEL/OK.
		Host.call(gallery, "openCamera");
		Host.launch(CameraNativeActivity.class);
		assertEquals(NO_CAMERA, ShadowToast.getTextOfLatestToast());
		Host.call(gallery, "openAmazonCameraPreview", -1, -1, 0);
		Host.launch(AmazonCamera.class);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(Arrays.asList("CANCEL/OK", "CANCEL/OK"), gallery.events);
	}

	private AmazonCamera openPreview() throws Exception {
		// 300, 400 and 50 become the preview's width and height and the layout's bottom padding.
		Host.call(gallery, "openAmazonCameraPreview", 300, 400, 50);
		return Host.launch(AmazonCamera.class);
	}

	@Test
	public void previewTakesAPicture() throws Exception {
		giveCamera();
		AmazonCamera activity = openPreview();
		LinearLayout layout = (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(50, layout.getPaddingBottom());
		SurfaceView preview = (SurfaceView) layout.getChildAt(0);
		assertEquals(300, preview.getLayoutParams().width);
		assertEquals(400, preview.getLayoutParams().height);
		activity.surfaceCreated(preview.getHolder());
		ShadowCamera camera = shadowOf(activity.mCamera);
		assertTrue(camera.isPreviewing());
		// Back camera mounted at 90 with the screen at rotation 0 gives a display orientation of
		// 90.
		assertEquals(90, camera.getDisplayOrientation());

		preview.performClick();
		// One event is recorded before the picture, so the picture's report is read at index 1.
		assertEquals(1, gallery.events.size());
		// The test hands its own bytes to the callback; the first two are the JPEG start marker.
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 };
		activity.onPictureTaken(jpeg, activity.mCamera);
		String event = gallery.events.get(1);
		assertTrue(event, event.startsWith("OK/"));
		// substring(3) drops the "OK/" prefix; the file must hold exactly the bytes given.
		assertArrayEquals(jpeg, Files.readAllBytes(new File(event.substring(3)).toPath()));

		// closeGallery also stops the preview and finishes the preview activity.
		Host.call(gallery, "closeGallery");
		assertFalse(camera.isPreviewing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void previewBackCancelsOrReturnsToTheGallery() throws Exception {
		giveCamera();
		openPreview().onBackPressed();
		assertEquals(Arrays.asList("CANCEL/OK"), gallery.events);

		// The last argument true makes the gallery's camera button open AmazonCamera.
		Host.call(gallery, "openGallery", 1, false, "All Photos", -1, -1, 0, true);
		Gallery screen = Host.launch(Gallery.class);
		screen.btnCameraClick(null);
		AmazonCamera activity = Host.launch(AmazonCamera.class);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(View.VISIBLE, screen.getWindow().getDecorView().getVisibility());
		// Going back to the gallery adds only the gallery's ONCREATE/OK, no second CANCEL.
		assertEquals(Arrays.asList("CANCEL/OK", "ONCREATE/OK"), gallery.events);
	}

	@Test
	public void previewReleasesTheCameraWhenPaused() throws Exception {
		giveCamera();
		Host.call(gallery, "openAmazonCameraPreview", -1, -1, 0);
		// Built through a controller with the started intent so the test can pause it.
		ActivityController<AmazonCamera> controller = Robolectric.buildActivity(AmazonCamera.class, Host.nextStarted()).setup();
		ShadowCamera camera = shadowOf(controller.get().mCamera);
		controller.pause();
		assertTrue(camera.isReleased());
	}
}
