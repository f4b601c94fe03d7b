package com.allatra.azercustomgallery;

import android.graphics.Bitmap;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * args[0] is the bitmap data to save as a JPEG in DCIM/100CALBETEC. Pixels are copied into
 * context.bm as ShareToOtherFunction does, and writeToCalbeTecPath reports "ok" or "err".
 */
public class CameraSaveFunction implements FREFunction {

	/**
	 * Copies the pixels of bitmapData into context.bm and leaves the data acquired for the writer,
	 * which releases it. Zero width clears the data and returns false.
	 */
	static boolean takeBitmap(FREObject bitmapData) throws Exception {
		AzrCustomGalleryExtensionContext context = AzrCustomGalleryExtension.context;
		context.inputValue = (FREBitmapData) bitmapData;
		context.inputValue.acquire();
		int width = context.inputValue.getWidth();
		int height = context.inputValue.getHeight();
		if (width > 0) {
			context.bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			context.bm.copyPixelsFromBuffer(context.inputValue.getBits());
			return true;
		}
		context.cleardata();
		return false;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			if (takeBitmap(args[0])) {
				AzrCustomGalleryExtension.context.writeToCalbeTecPath();
			}
		} catch (Exception | Error e) {
			e.printStackTrace();
			AzrCustomGalleryExtension.context.cleardata();
			AzrCustomGalleryExtension.context.dispatchStatusEventAsync("err", "status");
		}
		return null;
	}
}
