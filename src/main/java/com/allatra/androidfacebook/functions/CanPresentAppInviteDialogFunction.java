/*
 * Tells ActionScript, as a Boolean, whether the app invite dialog can be shown; null is returned
 * if building the result throws.
 */
package com.allatra.androidfacebook.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.facebook.share.widget.AppInviteDialog;

public class CanPresentAppInviteDialogFunction extends BaseFunction
{

	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{		
		super.call( context, args );
			
		FREObject result = null;
		
		try 
		{
			result = FREObject.newObject( AppInviteDialog.canShow( ) );
		} 
		catch( Exception e ) 
		{
			e.printStackTrace( );
		}
		
		return result;
	}

}
