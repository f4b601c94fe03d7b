package com.allatra.azercustomgallery;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The class the AIR runtime loads the gallery extension through. createContext() makes the
 * context that the functions and activities reach through the static field.
 */
public class AzrCustomGalleryExtension implements FREExtension {

	public static AzrCustomGalleryExtensionContext context;

	@Override
	public void initialize() {
	}

	@Override
	public FREContext createContext(String contextType) {
		context = new AzrCustomGalleryExtensionContext();
		return context;
	}

	@Override
	public void dispose() {
		context = null;
	}
}
