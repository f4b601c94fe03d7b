/*
 * Closes whichever native screen is open when called from the AIR side: the gallery activity held
 * in AzrCustomGalleryExtension.context is stopped first, the camera activity only when the gallery
 * one is null. Any exception from onStop is caught and ignored.
 */
package com.allatra.azercustomgallery;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**************************************************************/
/*
/*               closegallery function
/*
/**************************************************************/

public class CloseGalleryfunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) { 
	  
		 if( AzrCustomGalleryExtension.context._activity != null ) {
			 try { 
			   AzrCustomGalleryExtension.context._activity.onStop();
			 } catch( IllegalArgumentException e ) {
			 } catch( Exception e ) {
			  } catch( Error e ) {
			  }
		 } else if( AzrCustomGalleryExtension.context._cameraNativeActivity != null ) {
			 try {
			   AzrCustomGalleryExtension.context._cameraNativeActivity.onStop();
			 } catch( IllegalArgumentException e ) {
			 } catch( Exception e ) {
			  } catch( Error e ) {
			  }
		 }
		 // Runs whether or not either activity existed or onStop threw; the call then returns
		 // null.
		 AzrCustomGalleryExtension.context.cleardata();
		 return null;
	   }
	
}
