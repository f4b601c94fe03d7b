/*
 * Wraps the shared extension context's isInstagram() result in an FREObject; if newObject throws
 * FREWrongThreadException, the stack trace is printed and null is returned.
 */
package com.allatra.azercustomgallery;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class IsInstagramAvailableFunction implements FREFunction{

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject returnValue = null;
		try {
			returnValue = FREObject.newObject(AzrCustomGalleryExtension.context.isInstagram());
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}	
		
		return returnValue;
	}

}
