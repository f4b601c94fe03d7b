/*
 * Collects the OS version and device identifiers from android.os.Build into one string of
 * KEY=value pairs joined by " & ", and returns it to the runtime as an FREObject string. If
 * newObject throws FREWrongThreadException, the exception is swallowed and the caller gets null.
 */
package com.allatra.azercustomgallery;

import android.annotation.SuppressLint;
import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class GetOSInfoFunction implements FREFunction {

	/**
	 * Suppresses lint's inlined-API warning for the Build constants read below.
	 */
	@SuppressLint("InlinedApi")
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject ret = null;
		try {
			// Each field is copied as is; a null field would show up as the text "null", both
			// through StringBuilder.append and through the string concatenation used for VERSION.
			String codeName = Build.VERSION.CODENAME;
			String incremental = Build.VERSION.INCREMENTAL;
			String release = Build.VERSION.RELEASE;
			String model = Build.MODEL;
			String manufacturer = Build.MANUFACTURER;
			String board = Build.BOARD;
			String bootLoader = Build.BOOTLOADER;
			String brand = Build.BRAND;
			String cpuAbi = Build.CPU_ABI;
			String cpuAbi2 = Build.CPU_ABI2;
			String device = Build.DEVICE;
			String display = Build.DISPLAY;
			String fingerPrint = Build.FINGERPRINT;
			String hardware = Build.HARDWARE;
			String host = Build.HOST;
			String id = Build.ID;
			String product = Build.PRODUCT;
			String serial = Build.SERIAL;
			String tags = Build.TAGS;
			String type = Build.TYPE;
			String user = Build.USER;
			
			
			// For example, the result begins "MODEL=m & VERSION=c i r & MANUFACTURER=..." and ends
			// "& USER=u", with no separator before the first pair or after the last.
			StringBuilder sb = new StringBuilder();
			
			sb.append("MODEL=");
			sb.append(model);
			sb.append(" & VERSION=");
			// VERSION joins three values with single spaces: CODENAME, INCREMENTAL, then RELEASE.
			sb.append(codeName + " " + incremental + " " + release);
			sb.append(" & MANUFACTURER=");
			sb.append(manufacturer);
			sb.append(" & BOARD=");
			sb.append(board);
			sb.append(" & BOOTLOADER=");
			sb.append(bootLoader);
			sb.append(" & BRAND=");
			sb.append(brand);
			sb.append(" & CPU_ABI=");
			sb.append(cpuAbi);
			sb.append(" & CPU_ABI2=");
			sb.append(cpuAbi2);
			sb.append(" & DEVICE=");
			sb.append(device);
			sb.append(" & DISPLAY=");
			sb.append(display);
			sb.append(" & FINGERPRINT=");
			sb.append(fingerPrint);
			sb.append(" & HARDWARE=");
			sb.append(hardware);
			sb.append(" & HOST=");
			sb.append(host);
			sb.append(" & ID=");
			sb.append(id);
			sb.append(" & PRODUCT=");
			sb.append(product);
			sb.append(" & SERIAL=");
			sb.append(serial);
			sb.append(" & TAGS=");
			sb.append(tags);
			sb.append(" & TYPE=");
			sb.append(type);
			sb.append(" & USER=");
			sb.append(user);
			
			// ret is set only here, so a failed newObject leaves it null.
			ret = FREObject.newObject(sb.toString());
			
		} catch (FREWrongThreadException e) {
			
		}
		return ret;
	}

}
