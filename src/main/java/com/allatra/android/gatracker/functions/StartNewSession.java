/*
 * Starts an analytics session from ActionScript arguments: account id, local dispatch interval,
 * and an optional debug flag, all passed to GAContext.initialize.
 */
package com.allatra.android.gatracker.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.allatra.android.gatracker.GAExtension;

public class StartNewSession implements FREFunction 
{

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
        if(args!=null){
            // With fewer than two arguments nothing happens and no error is reported.
            if(args.length>=2){
                try{
                    String account = args[0].getAsString();
                    int interval = args[1].getAsInt();
                    // With exactly two arguments the flag is false; the && keeps args[2] from
                    // being read.
                    Boolean isDebug = args.length > 2 && args[2].getAsBool();
                    GAExtension.context.initialize(account, isDebug, interval);
                }catch(Exception e){

                }catch(Error e){

                }
            }

        }
		return null;
	}

}
