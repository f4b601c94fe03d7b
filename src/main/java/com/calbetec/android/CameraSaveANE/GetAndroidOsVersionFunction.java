/*
 * Returns the device's Android release string from Build.VERSION.RELEASE to the ActionScript
 * caller as an FREObject.
 */
package com.calbetec.android.CameraSaveANE;

import android.annotation.SuppressLint;
import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class GetAndroidOsVersionFunction implements FREFunction
{
	@SuppressLint("InlinedApi")
	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs)
	{
		FREObject retValue = null;

		try
		{
			retValue = FREObject.newObject(String.valueOf(Build.VERSION.RELEASE));
		}
		catch (FREWrongThreadException e) {}

		// Null when newObject throws FREWrongThreadException, which is swallowed.
		return retValue;
	}
}
