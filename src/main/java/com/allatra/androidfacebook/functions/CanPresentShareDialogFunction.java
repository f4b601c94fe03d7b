/*
 * Tells ActionScript, as a Boolean, whether the share dialog can show link content; null is
 * returned if building the result throws.
 */
package com.allatra.androidfacebook.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class CanPresentShareDialogFunction extends BaseFunction
{

	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{		
		super.call( context, args );
			
		FREObject result = null;
		
		try 
		{
			result = FREObject.newObject( ShareDialog.canShow(ShareLinkContent.class) );
		} 
		catch( Exception e ) 
		{
			e.printStackTrace( );
		}
		
		return result;
	}

}
