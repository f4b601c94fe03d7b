package com.allatra.azercustomgallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import java.net.URISyntaxException;

public class ExternalChooserActivity extends Activity {
	
	private Uri mCapturedImageURI = null;
	
	public ExternalChooserActivity() {
		super();
	}
	
	protected void handleGetImage(Intent intent) {
		Uri selectedImageUri = null;
		try { 
		  selectedImageUri = intent.getData();
		} catch( IllegalArgumentException e ) {
		} catch( Exception e ) {
		} catch( Error e ) {
		}
	    if (selectedImageUri != null) {
	    	// processPickedGalleryPath returns an empty string when nothing resolves, and the link
	    	// is still built and started with it.
	    	String selectedImagePath = new GetIntentImagePath(selectedImageUri, ExternalChooserActivity.this).processPickedGalleryPath();
	    	try { 
			 String mUrl = "calbetec://imagepath=" + selectedImagePath;
			 // A string without an intent: prefix parses into an ACTION_VIEW intent whose data is
			 // the link itself.
			 Intent mIntent = Intent.parseUri(mUrl, Intent.URI_INTENT_SCHEME);
			 // BROWSABLE, no fixed component and FLAG_ACTIVITY_REQUIRE_NON_BROWSER limit the
			 // launch to a non-browser app that handles this link; setFlags replaces any flags set
			 // by parsing, and a failed launch lands in the catch blocks below.
			 mIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			 mIntent.setComponent(null);
			 mIntent.setFlags(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
			 startActivity(mIntent);
	    	} catch(URISyntaxException e) {
	    		Log.i("AZER"," ---175");
	    		e.printStackTrace();
	        } catch( Exception e ) {
				Log.i("AZER"," ---178");
				e.printStackTrace();
		    } catch( Error e ) {
			   Log.i("AZER"," ---182");
			   e.printStackTrace();
		     }
	    }
	}
	
	protected void handleSendImage(Intent intent) {
		// EXTRA_STREAM is where ACTION_SEND carries the shared content URI.
		Uri selectedImageUri = (Uri)intent.getParcelableExtra(Intent.EXTRA_STREAM); 
	    if (selectedImageUri != null) { 
	    	String selectedImagePath = new GetIntentImagePath(selectedImageUri, ExternalChooserActivity.this).processPickedGalleryPath();
	    	try { 
			 String mUrl = "calbetec://imagepath=" + selectedImagePath;
			 Intent mIntent = Intent.parseUri(mUrl, Intent.URI_INTENT_SCHEME);
			 mIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			 mIntent.setComponent(null);
			 mIntent.setFlags(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
			 startActivity(mIntent);
	    	} catch(URISyntaxException e) {
	    		Log.i("AZER"," ---139");
	    		e.printStackTrace();
	        } catch( Exception e ) {
				Log.i("AZER"," ---144");
				e.printStackTrace();
		    } catch( Error e ) {
			   Log.i("AZER"," ---148");
			   e.printStackTrace();
		     }
	    } 
	}
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  try { 
	    // Replaces any StrictMode VM policy with an empty one before paths are resolved.
	    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
	  } catch( IllegalArgumentException e ) {
	  } catch( Exception e ) {
	  } catch( Error e ) {
	  }
      Intent intent = null;
      String action = null;
      String type = null;
	  try { 
		intent = getIntent();
        action = intent.getAction();
        type = intent.getType();
	  } catch( Exception e ) {
		  Log.i("AZER"," ---40");
		  e.printStackTrace();
	  } catch( Error e ) {
		  Log.i("AZER"," ---44");
		  e.printStackTrace();
	  }
	  try {
		  Log.i("AZER","intent:"+String.valueOf(intent != null)+"action:" +action+" - type:" +type);
	  } catch( Exception | Error e ) {
	  }
	  
	  try { 
	     // Both branches need a non-null type starting with image/; for example image/png passes,
	     // while text/plain or a missing type leaves the activity doing nothing.
	     if ( (intent != null && action != null) && Intent.ACTION_SEND.equals(action) && type != null) {
		   if (type.startsWith("image/")) {
		    handleSendImage(intent); 
		   }
	    } else if ( (intent != null && action != null) && Intent.ACTION_VIEW.equals(action) && type != null) {
	     if (type.startsWith("image/")) {
	      handleGetImage(intent); 
	     }
	    }
	  } catch( Exception e ) {
		  Log.i("AZER"," ---63");
		  e.printStackTrace();
	  } catch( Error e ) {
		  Log.i("AZER"," ---67");
		  e.printStackTrace();
	  }
	}
	
	@Override
	protected void onDestroy() { 
		super.onDestroy();
	}
	
	@Override
	protected void onResume() { 
	  super.onResume();
	}
	
	/**
	 * Same relaunch as handleGetImage but for mCapturedImageURI, done only when that URI is set
	 * and its string form is not empty.
	 */
	protected void openDestroyedIntentData() {
		if (mCapturedImageURI != null && !TextUtils.isEmpty(mCapturedImageURI.toString())) {
		    	String selectedImagePath = new GetIntentImagePath(mCapturedImageURI, ExternalChooserActivity.this).processPickedGalleryPath();
		    	try { 
				 String mUrl = "calbetec://imagepath=" + selectedImagePath;
				 Intent mIntent = Intent.parseUri(mUrl, Intent.URI_INTENT_SCHEME);
				 mIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				 mIntent.setComponent(null);
				 mIntent.setFlags(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
				 startActivity(mIntent);
		    	} catch(URISyntaxException e) {
		    		Log.i("AZER"," ---100");
		    		e.printStackTrace();
		        } catch( Exception e ) {
		        	Log.i("AZER"," ---105");
		        	e.printStackTrace();
			    } catch( Error e ) {
				   Log.i("AZER"," ---109");
				   e.printStackTrace();
			     }
		}
	}
	
}
