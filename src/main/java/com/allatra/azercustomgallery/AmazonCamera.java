/*
 * Runs a camera preview activity tied to the gallery extension's static context, which it tells
 * about itself on create and uses for sizing, temporary files and status events. onCreate opens
 * the camera CameraUtil picks, or toasts and reports CANCEL/OK when none opens. Once the surface
 * exists the preview starts, a tap rotates and captures a JPEG, and onPictureTaken saves and
 * reports it. Pause or destroy releases the camera and leaves mCamera null.
 */
package com.allatra.azercustomgallery;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The extension's own camera preview. The preview is sized from the context (-1 is
 * MATCH_PARENT) with context._bottom pixels below it. A tap takes a picture, whose JPEG is
 * written to a temporary file and reported as "OK" with its path.
 */
@SuppressWarnings("deprecation")
public class AmazonCamera extends Activity implements SurfaceHolder.Callback, View.OnClickListener, Camera.PictureCallback {

	public Camera mCamera;
	private int mCameraId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a loaded extension there is nowhere to report to, so the activity returns with
		// no content.
		if (AzrCustomGalleryExtension.context == null) {
			return;
		}
		AzrCustomGalleryExtension.context.onCreateAmazonCameraActivity(this);
		mCameraId = CameraUtil.getCameraInstanceId();
		try {
			if (mCameraId >= 0) {
				mCamera = Camera.open(mCameraId);
			}
		} catch (Exception e) {
		} catch (Error e) {
		}
		// mCamera stays null when no id is found or open throws; the surface callbacks are not
		// registered in that case, so they never reach a null camera.
		if (mCamera == null) {
			Toast.makeText(AmazonCamera.this, "This device does not have a camera.", Toast.LENGTH_SHORT).show();
			AzrCustomGalleryExtension.context.dispatchStatusEventAsync("CANCEL", "OK");
			return;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(0, 0, 0, AzrCustomGalleryExtension.context._bottom);
		SurfaceView preview = new SurfaceView(this);
		preview.getHolder().addCallback(this);
		preview.setOnClickListener(this);
		layout.addView(preview, new LinearLayout.LayoutParams(AzrCustomGalleryExtension.context._width,
				AzrCustomGalleryExtension.context._height));
		setContentView(layout);
	}

	private int getDeviceRotation() {
		// Display rotation is a quarter-turn index from 0 to 3, so ROTATION_90 (1) gives 90
		// degrees and ROTATION_270 (3) gives 270.
		return getWindowManager().getDefaultDisplay().getRotation() * 90;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
			// Combines the sensor mounting with the screen rotation; a back camera mounted at 90
			// with the screen at 0 gives 90, as CameraTest checks.
			mCamera.setDisplayOrientation(CameraUtil.getDisplayOrientation(mCameraId, getDeviceRotation()));
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onClick(View v) {
		try {
			Camera.Parameters parameters = mCamera.getParameters();
			// The rotation is read again at each tap, so the picture matches how the device is
			// held when it is taken.
			parameters.setRotation(CameraUtil.getCameraRotation(mCameraId, getDeviceRotation()));
			mCamera.setParameters(parameters);
			// Only the JPEG callback is given, so onPictureTaken receives compressed JPEG bytes.
			mCamera.takePicture(null, null, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		if (AzrCustomGalleryExtension.context == null) {
			return;
		}
		File file = AzrCustomGalleryExtension.context.getTemporaryImageFile(".jpg", null);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
			fos.close();
			// The path is reported only after close, so the file is complete when the app reads
			// it; any write failure reports CANCEL/OK instead.
			AzrCustomGalleryExtension.context.dispatchStatusEventAsync("OK", file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			AzrCustomGalleryExtension.context.dispatchStatusEventAsync("CANCEL", "OK");
		}
	}

	@Override
	public void onBackPressed() {
		// The default back handling finishes the activity before onCancel reports or returns to
		// the gallery.
		super.onBackPressed();
		onCancel();
	}

	/** As CameraNativeActivity.onCancel: back to the gallery when opened from it, else CANCEL. */
	public void onCancel() {
		if (AzrCustomGalleryExtension.context == null) {
			return;
		}
		// When opened from the gallery, the references are cleared before finishing and the
		// gallery activity is made visible again; CANCEL is sent only if that fails.
		if (AzrCustomGalleryExtension.context.isComeFromGallery) {
			AzrCustomGalleryExtension.context._amazonCameraActivity = null;
			AzrCustomGalleryExtension.context.isComeFromGallery = false;
			finish();
			try {
				AzrCustomGalleryExtension.context._activity.setVisible(true);
			} catch (Exception | Error e) {
				AzrCustomGalleryExtension.context.dispatchStatusEventAsync("CANCEL", "OK");
			}
		} else {
			AzrCustomGalleryExtension.context.dispatchStatusEventAsync("CANCEL", "OK");
		}
	}

	private void releaseCamera() {
		// Nulling the field lets onPause and onDestroy both call this without a second release.
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseCamera();
	}
}
