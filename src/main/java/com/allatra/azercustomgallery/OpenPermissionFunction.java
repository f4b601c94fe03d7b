/*
 * Groups two runtime functions for Android permissions. RequestPermissions copies a runtime array
 * of permission names into a String array and starts PermissionsRequestActivity with it under the
 * extra "permissions"; that activity makes the actual request and handles the result.
 * RequestPermissions always returns null and does nothing below API 23. CheckPermission answers
 * whether this process holds one named permission, and returns null if anything throws.
 */
package com.allatra.azercustomgallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class OpenPermissionFunction {

	public static class RequestPermissions implements FREFunction
	{
	    @Override
	    public final FREObject call(final FREContext fContext, final FREObject[] args)
	    {
	        try{
	            // Runtime permission requests exist only from API 23 (M); on older versions the
	            // call returns without starting anything.
	            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	                final Activity activity = fContext.getActivity();
	                activity.overridePendingTransition(0,0);
	                FREArray permissionArray = (FREArray) args[0];
	                int len = (int) permissionArray.getLength();

	                final String[] permissions = new String[len];
	                for (int i = 0; i < len; i++)
	                {
	                    FREObject permissionObj = permissionArray.getObjectAt(i);
	                    String permStr = permissionObj.getAsString();
	                    // A null name leaves its slot null, so the array keeps its full length.
	                    if (permStr != null) {
	                        permissions[i] = permStr;
	                    }
	                }

	                Intent intent = new Intent(activity, PermissionsRequestActivity.class);
	                intent.putExtra("permissions", permissions);
	                activity.startActivity(intent);
	                // Called right after startActivity so the permission activity opens without a
	                // transition animation.
	                activity.overridePendingTransition(0,0);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return null;
	    }
	}

	public static class CheckPermission implements FREFunction
	{
	    @Override
	    public final FREObject call(final FREContext fContext, final FREObject[] args)
	    {
	        // Stays null if reading the argument or the check throws.
	        FREObject ob = null;
	        try {
	            String permission = args[0].getAsString();
	            Context context = fContext.getActivity();
	            // The check uses this process's own pid and uid; the returned Boolean is true only
	            // for PERMISSION_GRANTED.
	            int res = context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
	            ob = FREObject.newObject(res == PackageManager.PERMISSION_GRANTED);
	        }catch (Exception e){ }
	        return ob;
	    }
	}
}
