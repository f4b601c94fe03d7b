/*
 * Wraps the shared extension context's getTotalMemory() value in an FREObject for the caller, or
 * returns null when newObject throws FREWrongThreadException.
 */
package com.allatra.azercustomgallery;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class GetTotalMemoryFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		try {
			result = FREObject.newObject(AzrCustomGalleryExtension.context.getTotalMemory());
		} catch (FREWrongThreadException e) {
		}
		
		return result;
	}

}
