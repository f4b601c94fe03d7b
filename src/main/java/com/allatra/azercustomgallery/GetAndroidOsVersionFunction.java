/*
 * Returns the device's Android release string from Build.VERSION.RELEASE to the AIR caller as an
 * FREObject string; if FREWrongThreadException is thrown while building it, the exception is
 * caught and null is returned.
 */
package com.allatra.azercustomgallery;

import android.annotation.SuppressLint;
import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

/**************************************************************/
/*
/*               getAndroidOsVersion function
/*
/**************************************************************/

public class GetAndroidOsVersionFunction implements FREFunction {

	@SuppressLint("InlinedApi")
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject returnObject = null;
		try {
		 returnObject = FREObject.newObject( String.valueOf(Build.VERSION.RELEASE));
		} catch (FREWrongThreadException e) {
		}
		return returnObject;
	} 

}
