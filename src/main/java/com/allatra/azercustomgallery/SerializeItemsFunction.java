package com.allatra.azercustomgallery;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Fills the open Gallery with the buckets and images. Does nothing when no Gallery is open.
 */
public class SerializeItemsFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		if (AzrCustomGalleryExtension.context._activity != null) {
			AzrCustomGalleryExtension.context._activity.serializeItems();
		}
		return null;
	}
}
