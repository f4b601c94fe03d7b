package com.allatra.azercustomgallery;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

public class CameraUtil {
	private CameraUtil() {
	}

	/** Returns the id of the default camera. */
	public static int getCameraInstanceId() { 
	  int cameraId = -1;
	  // Prefer the back-facing camera, otherwise fall back to a front-facing one
	  int numberOfCameras = Camera.getNumberOfCameras();
	  for (int i = 0; i < numberOfCameras; i++) {
	    CameraInfo info = new CameraInfo();
	    Camera.getCameraInfo(i, info);
	    if (info.facing == CameraInfo.CAMERA_FACING_BACK) {
	      return i;
	    } else if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
	      cameraId = i;
	    }
	  }
	  return cameraId;
	}

	/**
	 * Returns the rotation of the camera in degrees given the supplied device
	 * rotation.
	 */
	public static int getCameraRotation(int cameraId, int deviceRotation) {
	  CameraInfo info = new CameraInfo();
	  Camera.getCameraInfo(cameraId, info);

	  deviceRotation = roundOrientation(deviceRotation);
	  // Get the device orientation relative to the camera sensor orientation.
	  int rotation;
	  if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
	    rotation = (info.orientation - deviceRotation + 360) % 360;
	  } else {
	    rotation = (info.orientation + deviceRotation) % 360;
	  }
	  return rotation;
	}

	/**
	 * Returns the orientation of the camera in degrees given the supplied device
	 * rotation.
	 */
	public static int getDisplayOrientation(int cameraId, int deviceRotation) {
	  CameraInfo info = new CameraInfo();
	  Camera.getCameraInfo(cameraId, info);

	  int rotation;
	  // Get the device orientation relative to the camera sensor orientation.
	  if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
	    rotation = (info.orientation + deviceRotation) % 360;
	    rotation = (360 - rotation) % 360;  // compensate the mirror
	  } else {  // back-facing
	    rotation = (info.orientation - deviceRotation + 360) % 360;
	  }
	  return rotation;
	}

	public static int roundOrientation(int orientation) {
	  return (orientation + 45) / 90 * 90;
	}
	
}
