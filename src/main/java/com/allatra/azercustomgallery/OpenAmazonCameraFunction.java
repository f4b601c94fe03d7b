/*
 * Reads three int arguments (crop, maximum width and maximum height) and passes them, with the
 * calling context, to the shared extension context's openAmazonCamera; it always returns null.
 */
package com.allatra.azercustomgallery;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class OpenAmazonCameraFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		// Each value defaults to 0 when reading it throws one of the four caught exceptions, so an
		// argument that can't be read as an int is passed on as 0.
		int crop = 0;
		try {
			crop = args[0].getAsInt();
		} catch (IllegalStateException e) {
		} catch (FRETypeMismatchException e) {
		} catch (FREInvalidObjectException e) {
		} catch (FREWrongThreadException e) {
		}
		
		int maxw= 0;
		try {
			maxw = args[1].getAsInt();
		} catch (IllegalStateException e) {
		} catch (FRETypeMismatchException e) {
		} catch (FREInvalidObjectException e) {
		} catch (FREWrongThreadException e) {
		}
		

		int maxh= 0;
		
		try {
			maxh = args[2].getAsInt();
		} catch (IllegalStateException e) {
		} catch (FRETypeMismatchException e) {
		} catch (FREInvalidObjectException e) {
		} catch (FREWrongThreadException e) {
		}
		
		AzrCustomGalleryExtension.context.openAmazonCamera(context,crop,maxw,maxh);
		return null;
	}
	
}
