package com.allatra.azercustomgallery;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * args[0] is the bitmap data to share to Instagram. saveToInstagram reports "ok" / "status".
 */
public class SaveInstagramFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			if (CameraSaveFunction.takeBitmap(args[0])) {
				AzrCustomGalleryExtension.context.saveToInstagram();
			}
		} catch (Exception | Error e) {
			e.printStackTrace();
			AzrCustomGalleryExtension.context.cleardata();
			AzrCustomGalleryExtension.context.dispatchStatusEventAsync("ok", "status");
		}
		return null;
	}
}
