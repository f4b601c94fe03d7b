/*
 * Wraps the value from AzrCustomGalleryExtension.context.getIsLowMemory in an FREObject for the
 * AIR caller, returning null when FREWrongThreadException is thrown while building it.
 */
package com.allatra.azercustomgallery;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

/**************************************************************/
/*
/*               getLowMemory function
/*
/**************************************************************/

public class GetLowMemoryFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject returnObject = null;
		try {
		 returnObject = FREObject.newObject( AzrCustomGalleryExtension.context.getIsLowMemory());
		} catch (FREWrongThreadException e) {
		}
		return returnObject;
	}

}
