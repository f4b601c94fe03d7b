/*
 * Starts the camera activity through the shared gallery context; reads no arguments and returns
 * null.
 */
package com.allatra.azercustomgallery;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class OpenCameraFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		AzrCustomGalleryExtension.context.startCameraActivityForAction();
		return null;
	}
}
