/*
 * Static checks of the device's API level against fixed Android version codes; the private
 * constructor blocks instantiation.
 */
package com.allatra.azercustomgallery;

import android.os.Build;

public class Utils {
	private Utils() {
	}

	/** API 8 or later. */
	public static boolean hasFroyo() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	/** API 9 or later. */
	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
}
