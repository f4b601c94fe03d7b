/*
 * Base for AIR native-extension functions: call stores the incoming context in a static field on
 * AirFacebookExtension, and the protected helpers turn FREObject arguments into strings, booleans
 * and string lists, printing the stack trace and returning a fallback on any exception.
 */
package com.allatra.androidfacebook.functions;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.allatra.androidfacebook.AirFacebookExtension;
import com.allatra.androidfacebook.AirFacebookExtensionContext;

import java.util.ArrayList;
import java.util.List;

public class BaseFunction implements FREFunction {

	public FREObject call(FREContext context, FREObject[] args) {
		// Stores this context in the static field so later code can reach it. Throws
		// ClassCastException if the context is not an AirFacebookExtensionContext.
		AirFacebookExtension.context = (AirFacebookExtensionContext) context;
		return null;
	}

	protected String getStringFromFREObject(FREObject object) {
        // Stays null when getAsString throws, including the NullPointerException raised for a null
        // object.
        String string = null;
        try {
                string = object.getAsString();
        } catch (Exception e) {
                e.printStackTrace();
        }
 
        return string;
    }
 
    protected Boolean getBooleanFromFREObject(FREObject object) {
        // Starts as false, so a failed conversion reads as false rather than null.
        Boolean value = false;
        try {
                value = object.getAsBool();
        } catch (Exception e) {
                e.printStackTrace();
        }
 
        return value;
    }
 
    protected List<String> getListOfStringFromFREArray(FREArray array) {
        List<String> list = new ArrayList<String>();
        try {
                for (int i = 0; i < array.getLength(); i++) {
                        // A failing element is skipped and the loop goes on to the next index.
                        try {
                                list.add(getStringFromFREObject(array.getObjectAt(i)));
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }
        } catch (Exception e) {
                e.printStackTrace();
                // A failure in the array itself, such as reading its length, drops the partial
                // list and returns null.
                list = null;
        }
        return list;
}

}
