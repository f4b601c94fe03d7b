package com.allatra.azercustomgallery;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * args[0] is the path of the file to delete. Always returns null.
 */
public class DeleteTempFileFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			AzrCustomGalleryExtension.context.deleteTemporaryImageFile(args[0].getAsString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
