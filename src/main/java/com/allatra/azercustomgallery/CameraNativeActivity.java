/*
 * Launches the system image-capture activity so the photo is written into a newly inserted
 * MediaStore image row, then reports the result to the shared AzrCustomGalleryExtension.context as
 * a status event. onCreate hands itself to the context's onCreateCameraActivity, checks for a
 * camera and a capture handler, inserts the row and passes its URI as the capture output.
 * onActivityResult sends "OK" with the file path when request 1 returns RESULT_OK and a path was
 * resolved; otherwise onCancel runs. onCancel deletes the inserted row and, when the context says
 * the flow came from the gallery, finishes this activity and shows the gallery activity again;
 * otherwise it sends "CANCEL".
 */
package com.allatra.azercustomgallery;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import java.util.List;

/**************************************************************/
/*
/*               CameraNativeActivity Class
/*
/**************************************************************/

public class CameraNativeActivity extends Activity {
	
	/**
	 * File system path of the inserted MediaStore row, resolved in onCreate before the capture
	 * starts; if it stays null, even a RESULT_OK is treated as a cancel.
	 */
	private String _cameraOutputPath = null;
	/**
	 * Set by onCancel just before it finishes this activity; while true, onActivityResult skips
	 * both super and a second onCancel, so one cancellation is reported only once, and it is reset
	 * at the end of each result.
	 */
	private boolean iscancelled = false;
	/**
	 * URI of the row created for the capture; onCancel deletes it so a cancelled capture leaves no
	 * empty image entry behind.
	 */
	private Uri _contentUri = null;
	
	public CameraNativeActivity() {
		super();
		
	}
	
	private Boolean isActionAvailable() { 
	    final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which are
	    // the ones an implicit startActivity can reach.
	    final List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	    return list.size() > 0;
	}
	
	public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        try {         
            String[] proj = { MediaStore.Images.Media.DATA };
            // Reads the DATA column of the first row of the result; the finally block closes the
            // cursor even when the lookup throws.
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
	}
	
	public Boolean isCameraAvailable() { 
		final PackageManager packageManager = getPackageManager();
		 Boolean hasCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
		 Boolean hasFrontCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
		 // Either a back or a front camera is enough, but a capture handler must also exist,
		 // because onCreate starts the capture through an intent.
		 return (hasCamera || hasFrontCamera) && isActionAvailable();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	  if(!iscancelled) {
		super.onActivityResult(requestCode, resultCode, data); 
	  }
	 try { 
		// Request code 1 matches the startActivityForResult call in onCreate.
		if (AzrCustomGalleryExtension.context != null && resultCode == RESULT_OK && requestCode == 1) { 
		   if (_cameraOutputPath != null) { 
			 AzrCustomGalleryExtension.context.dispatchStatusEventAsync("OK", _cameraOutputPath); 
		   } else {
			if(!iscancelled) onCancel();
		   }
		} else {
			  if(!iscancelled) onCancel();
		}
	 } catch( IllegalArgumentException e ) {
		} catch( Exception e ) {
	   } catch( Error e ) {
	   }
	   iscancelled = false;
	} 
	
    @Override
    public void onBackPressed() {
	  super.onBackPressed();
	  onCancel();
    }

    /**
     * Each step has its own try, so a failure while deleting the row or finishing the activity
     * still lets the later steps and the CANCEL event run.
     */
    public void onCancel() {
       try {
    	if(_contentUri != null) {
    		try { 
    		  getContentResolver().delete(_contentUri, null, null);
    		} catch( IllegalArgumentException e ) {
    		} catch( Exception e ) {
    		} catch( Error e ) {
    		}
    	 }
        // When the camera was opened from the gallery screen, cancelling returns to it instead of
        // reporting CANCEL; if showing the gallery throws, CANCEL is sent as a fallback.
        if(AzrCustomGalleryExtension.context != null && AzrCustomGalleryExtension.context.isComeFromGallery == true) {
          if(AzrCustomGalleryExtension.context._cameraNativeActivity != null) {
			 try { 
			  iscancelled = true;
 		      AzrCustomGalleryExtension.context._cameraNativeActivity.finish();
			 } catch( IllegalArgumentException e ) {
			 } catch( Exception e ) {
			  } catch( Error e ) {
			  }
 		    // Cleared so the context no longer holds a finished activity.
 		    AzrCustomGalleryExtension.context._cameraNativeActivity = null;
		  }
		  AzrCustomGalleryExtension.context.isComeFromGallery = false;
		   try { 
			   AzrCustomGalleryExtension.context._activity.setVisible(true);
   		     } catch( Exception | Error e ) {
   			    AzrCustomGalleryExtension.context.dispatchStatusEventAsync("CANCEL", "OK");
   		     }
	    } else {
	      if(AzrCustomGalleryExtension.context != null) AzrCustomGalleryExtension.context.dispatchStatusEventAsync("CANCEL", "OK");
	    }
       } catch( IllegalArgumentException e ) {
		} catch( Exception e ) {
		} catch( Error e ) {
	   } 
    }
    
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		
		super.onCreate( savedInstanceState );
		iscancelled = false;
		if(AzrCustomGalleryExtension.context != null) AzrCustomGalleryExtension.context.onCreateCameraActivity(this);
		if (isCameraAvailable()) {
		    if(AzrCustomGalleryExtension.context != null) {
		    	Intent takePictureIntent = null;
		    	try {  
		    		takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		         } catch( IllegalArgumentException e ) {
		         } catch( Exception e ) {
		          } catch( Error e ) {
		          }
		      if(takePictureIntent != null) {  
		          try { 
		            ContentValues values = new ContentValues(1);
		            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
		            // insert creates an image row and returns its content URI; the camera app
		            // writes the JPEG into it through EXTRA_OUTPUT, and the grant flags let it
		            // write to that URI.
		            _contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);  
		            _cameraOutputPath = getRealPathFromURI(_contentUri);
		            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, _contentUri); 
		            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		          } catch( IllegalArgumentException e ) {
		          } catch( Exception e ) {
		           } catch( Error e ) {
		           }
		          try {
	    		     // If the setup above threw, the capture still starts, only without an output
	    		     // URI, and _cameraOutputPath may then be null.
	    		     startActivityForResult(takePictureIntent, 1);
		          } catch( IllegalArgumentException e ) {
		          } catch( Exception e ) {
		           } catch( Error e ) {
		           }
		      }
		    }
		} else {
		  // No camera or no capture handler: the user sees a short toast, the context gets CANCEL
		  // and the activity closes at once.
		  Toast.makeText(CameraNativeActivity.this, "This device does not have a camera.", Toast.LENGTH_SHORT).show();
		  if(AzrCustomGalleryExtension.context != null) AzrCustomGalleryExtension.context.dispatchStatusEventAsync("CANCEL", "OK");
		  finish();
		}
		
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	}
	
}
