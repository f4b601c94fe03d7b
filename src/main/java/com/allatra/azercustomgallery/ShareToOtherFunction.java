/*
 * Copies the bitmap passed as the first argument into the shared context's bm via
 * CameraSaveFunction.copyPixels, then calls shareToOther with optional text and a container
 * application id taken from the next two arguments. The bitmap data is held in the shared
 * inputValue field. A zero width calls cleardata instead; any thrown exception or error calls
 * cleardata and also dispatches the status event "ok" with level "status".
 */
package com.allatra.azercustomgallery;

import android.graphics.Bitmap;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ShareToOtherFunction implements FREFunction{

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		try{
			
			AzrCustomGalleryExtension.context.inputValue = (FREBitmapData)args[0];
			AzrCustomGalleryExtension.context.inputValue.acquire();
			
			int width  = AzrCustomGalleryExtension.context.inputValue.getWidth();
			int height = AzrCustomGalleryExtension.context.inputValue.getHeight();
		
		
			// Width and height are read under the first lock; the data is then released and locked
			// again, so it is still acquired when shareToOther runs.
			AzrCustomGalleryExtension.context.inputValue.release();
			AzrCustomGalleryExtension.context.inputValue.acquire();
			
			// A width of 0 leaves nothing to copy, so the shared data is cleared instead of
			// shared.
			if (width >0){
				AzrCustomGalleryExtension.context.bm = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888);
				CameraSaveFunction.copyPixels(AzrCustomGalleryExtension.context.bm, AzrCustomGalleryExtension.context.inputValue);
				
				// Each string stays empty if reading its argument fails.
				String optionalText = "";
				String containerApplicationId = "";
				
				try {
					optionalText = args[1].getAsString();
				} catch (Exception e) {
				} catch (Error e){
					
				}
				
				try {
					containerApplicationId = args[2].getAsString();
				} catch (Exception e) {
				} catch (Error e){
					
				}
				
				AzrCustomGalleryExtension.context.shareToOther(optionalText,containerApplicationId);
				
			} else {
				AzrCustomGalleryExtension.context.cleardata();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			AzrCustomGalleryExtension.context.cleardata();
			AzrCustomGalleryExtension.context.dispatchStatusEventAsync("ok","status");
		} 
		catch (Error e) {
			e.printStackTrace();
			AzrCustomGalleryExtension.context.cleardata();
			AzrCustomGalleryExtension.context.dispatchStatusEventAsync("ok","status");
			
		} 
		
		return null;
	}
	
}
