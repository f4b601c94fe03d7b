/*
 * Shares an ActionScript BitmapData through the Facebook share dialog and reports the outcome as a
 * status event tagged with a caller-given callback id. call copies the pixels into an Android
 * bitmap, registers this object for activity results and opens the dialog. The dialog's result
 * reaches onActivityResult, which passes it to the callback manager, which then calls onSuccess,
 * onCancel or onError. Each ending path runs dispose, dispatches one status event and removes the
 * activity listener. All state lives in fields, so a second call before the first ends overwrites
 * them.
 */
package com.allatra.androidfacebook.functions;

import android.content.Intent;
import android.graphics.Bitmap;

import com.adobe.air.AirFacebookActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.allatra.androidfacebook.AirFacebookExtension;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.nio.ByteOrder;

public class SharePhotoDialogFunction extends BaseFunction implements AirFacebookActivityResultCallback, FacebookCallback<Sharer.Result>
{
	/**
	 * Stays acquired from the second acquire in call until dispose releases it.
	 */
	private FREBitmapData inputValue = null;
	private Bitmap bitmap = null;
	/**
	 * Appended to the SHARE_SUCCESS_, SHARE_CANCELLED_ and SHARE_ERROR_ event codes so the caller
	 * can match the reply to its request.
	 */
	private String callback;
	private CallbackManager callbackManager;
	AndroidActivityWrapper activityWrapper;
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		inputValue = (FREBitmapData) args[0];
		
		callback = getStringFromFREObject( args[1] );
		
		callbackManager = CallbackManager.Factory.create();

		activityWrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
		
		
		// Registered before the try block, so every failure path below has to remove the listener
		// again.
		activityWrapper.addActivityResultListener(this);
	
		try 
		{
			// The first acquire only reads the size; the second one stays held while the pixels
			// are read and until dispose.
			inputValue.acquire( );
			int sourceWidth = inputValue.getWidth( );
			int sourceHeight = inputValue.getHeight( );
			inputValue.release( );
	
			inputValue.acquire( );
			
			// A width of zero leaves nothing to share, so an error event is sent instead.
			if( sourceWidth > 0 )
			{
				bitmap = Bitmap.createBitmap( sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888 );
				// The runtime keeps premultiplied ARGB words in little-endian order, which is not the
				// byte order of an Android bitmap, so the words are set as colours; the bitmap is
				// marked unpremultiplied meanwhile, so that they are kept as they are.
				int[] colors = new int[ sourceWidth * sourceHeight ];
				// For a 2x3 image the buffer yields 6 ints; little-endian reading turns the memory
				// bytes B, G, R, A into 0xAARRGGBB, the form setPixels takes.
				inputValue.getBits( ).order( ByteOrder.LITTLE_ENDIAN ).asIntBuffer( ).get( colors );
				bitmap.setPremultiplied( false );
				bitmap.setPixels( colors, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight );
				bitmap.setPremultiplied( true );
			
				SharePhoto share = new SharePhoto.Builder().setBitmap( bitmap ).build();
				
				SharePhotoContent  sharePhotoContent = new SharePhotoContent.Builder().addPhoto( share ).build();
				
				ShareDialog shareDialog = new ShareDialog( activityWrapper.getActivity( ) );
			    shareDialog.registerCallback( callbackManager, this );
			    
			    // The mode comes from the extension context and is passed to both canShow and
			    // show, so the check matches what is shown.
			    if (shareDialog.canShow(sharePhotoContent, AirFacebookExtension.context.getDefaultShareDialogMode() ) )
			    {
			    	shareDialog.show(sharePhotoContent, AirFacebookExtension.context.getDefaultShareDialogMode() );
			    } 
			    else 
			    {
			    	AirFacebookExtension.log( "ERROR - CANNOT SHARE!" );
			    	// dispose runs here because no Facebook callback will follow to free the
			    	// bitmap.
			    	dispose();
			    	AirFacebookExtension.context.dispatchStatusEventAsync( "SHARE_ERROR_" + callback, "{}" );
			    	activityWrapper.removeActivityResultListener( this );
				}
			}
			else
			{
				dispose();
		    	AirFacebookExtension.context.dispatchStatusEventAsync( "SHARE_ERROR_" + callback, "{}" );
		    	activityWrapper.removeActivityResultListener( this );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace( );
			
			dispose();
	    	AirFacebookExtension.context.dispatchStatusEventAsync( "SHARE_ERROR_" + callback, "{}" );
	    	activityWrapper.removeActivityResultListener( this );
		}
		catch( Error e )
		{
			e.printStackTrace( );
			
			dispose();
	    	AirFacebookExtension.context.dispatchStatusEventAsync( "SHARE_ERROR_" + callback, "{}" );
	    	activityWrapper.removeActivityResultListener( this );
		}
		
		return null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{			
		// Forwarding to the callback manager is what triggers onSuccess, onCancel or onError
		// below.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSuccess( Sharer.Result result ) 
	{
		dispose();
		
		AirFacebookExtension.log( "SUCCESS! " + result.toString( ) );
		AirFacebookExtension.context.dispatchStatusEventAsync( "SHARE_SUCCESS_" + callback, "{}" );
		
		activityWrapper.removeActivityResultListener( this );
	}

	@Override
	public void onCancel( )
	{
		dispose();
		
		AirFacebookExtension.log( "CANCELLED!" );
		AirFacebookExtension.context.dispatchStatusEventAsync( "SHARE_CANCELLED_" + callback, "{}" );
		
		activityWrapper.removeActivityResultListener( this );
	}

	@Override
	public void onError( FacebookException error ) 
	{
		dispose();
		
		AirFacebookExtension.log( "ERROR!" + error.getMessage( ) );
		AirFacebookExtension.context.dispatchStatusEventAsync( "SHARE_ERROR_" + callback, "{}" );
		
		activityWrapper.removeActivityResultListener( this );
	}

	/**
	 * Frees the Android bitmap and the runtime's hold on the BitmapData, then nulls both fields so
	 * a repeated call skips both steps.
	 */
	private void dispose( )
	{
		if( bitmap != null )
	    {
	    	try
	    	{
	    		bitmap.recycle( );
	    	}
	    	catch( Exception e )
	    	{
	    	}
	    	catch( Error e )
	    	{
	    	}
	    }
		
		if( inputValue != null )
		{
			
			try
			{
				// Releases the hold from the second acquire in call; errors from release are
				// ignored.
				inputValue.release( );
			}
			catch (IllegalStateException e )
	    	{

	    	}
			catch( Exception e )
	    	{
	    	}
	    	catch( Error e )
	    	{
	    	}
		}
		bitmap = null;
		inputValue = null;
	}
}
