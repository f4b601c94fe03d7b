package com.allatra.azercustomgallery;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * args are maxSelectionCount, isCollage, defaultBucketName, width, height, bottom and
 * isAmazonCamera, in the order of openGallery's parameters. Always returns null.
 */
public class OpenCustomGalleryFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			AzrCustomGalleryExtension.context.openGallery(context, args[0].getAsInt(), args[1].getAsBool(),
					args[2].getAsString(), args[3].getAsInt(), args[4].getAsInt(), args[5].getAsInt(), args[6].getAsBool());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
