package com.allatra.azercustomgallery;

import android.graphics.Bitmap;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.nio.ByteOrder;

/**
 * args[0] is the bitmap data to save as a JPEG in DCIM/100CALBETEC. Pixels are copied into
 * context.bm as ShareToOtherFunction does, and writeToCalbeTecPath reports "ok" or "err".
 */
public class CameraSaveFunction implements FREFunction {

	/**
	 * The runtime keeps premultiplied ARGB words in little-endian order, which is not the byte
	 * order of an Android bitmap, so the words are set as colours; the bitmap is marked
	 * unpremultiplied meanwhile, so that they are kept as they are.
	 */
	static void copyPixels(Bitmap bitmap, FREBitmapData bitmapData) throws Exception {
		int[] colors = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmapData.getBits().order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(colors);
		bitmap.setPremultiplied(false);
		bitmap.setPixels(colors, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		bitmap.setPremultiplied(true);
	}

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
			copyPixels(context.bm, context.inputValue);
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
