/*
 * Adobe AIR native-extension context that maps ActionScript function names to FREFunction handlers
 * and holds the mutable state those handlers and the launched activities share. The open methods
 * store layout and selection settings on this context, then start the Gallery, camera or
 * permission activity by intent, and those activities register back through the onCreate* methods.
 * The save and share methods write the bitmap in bm as a JPEG, release inputValue and call
 * cleardata(), which finishes every registered activity, recycles the bitmap and drops the lists.
 * Outcomes of these operations are reported to ActionScript with dispatchStatusEventAsync.
 */
package com.allatra.azercustomgallery;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields are public or package-private so the function classes and activities can read and fill
 * them directly, and cleardata() resets most of them to null.
 */
@SuppressWarnings("deprecation")
public class AzrCustomGalleryExtensionContext extends FREContext
{
	/**
	 * Subfolder under the chosen cache root where getTemporaryImageFile() creates its temporary
	 * JPEGs.
	 */
	private static final String DISK_CACHE_SUBDIR = "bfn_cache";

	/**
	 * Set by the onCreate* methods below and finished and nulled in cleardata().
	 */
	public Gallery                _activity                 ;
	public PermissionsRequestActivity _permissionActivity       ;
	public AmazonCamera           _amazonCameraActivity     ;
	public CameraNativeActivity   _cameraNativeActivity     ;
	/**
	 * Last share intent built by saveToInstagram() or shareToOther(); cleardata() strips its
	 * stream extra and drops it.
	 */
	public Intent                 shareIntent	            ;
	/**
	 * These lists are never filled in this class; cleardata() sets each of them to null.
	 */
	public ArrayList<String>      imageUrls                 ;  
	public ArrayList<Long>        imageIds                  ;
	public ArrayList<String>      bucketIds                 ;  
	public ArrayList<String>      bucketNames               ;
	public ArrayList<String>      selectedUrls              ;
	/**
	 * Context passed to openGallery() or openAmazonCamera(); cleardata() sets it back to null.
	 */
	FREContext ctx = null;
	
	public boolean isAmazonCamera = false;
	
	/**
	 * Shared by openPermissionActivity() and openOnlyGallery(), so each launch overwrites the
	 * other's intent.
	 */
	Intent _intent = null;
	Intent _cameraintent = null;
	
	/**
	 * -1 marks "not set"; openGallery() and openAmazonCamera() overwrite width, height and bottom
	 * on every call.
	 */
	public int	_width = -1;	
	public int	_height = -1;
	public int	_bottom = 0;
	/**
	 * Image source for the save and share methods; each of them compresses it and then nulls it,
	 * and cleardata() recycles it.
	 */
	public Bitmap bm = null;
	public FREBitmapData inputValue = null;
	
	/**
	 * Default of 4 applies only until openGallery() stores the caller's value.
	 */
	public int maxSelectionCount = 4;
	public boolean isCollage = false;
	
	public boolean isComeFromGallery = false;
	
	public String defaultBucketName = "All Photos";
	public String defaultPermission = "WRITE_EXTERNAL_STORAGE";
	
	/**
	 * Replaces selectedUrls with a new empty list, so each gallery session starts with no
	 * selection even after cleardata() has nulled it.
	 */
	public void onCreateActivity(Gallery activity)
	{
		_activity = activity;
		selectedUrls =  new ArrayList<String>();
	}
	
	public void onCreatePermissionActivity(PermissionsRequestActivity activity)
	{
		_permissionActivity = activity;
	}

	
	public void onCreateCameraActivity(CameraNativeActivity	activity)
	{
		_cameraNativeActivity = activity;
	}
	
	public void onCreateAmazonCameraActivity(AmazonCamera	activity)
	{
		_amazonCameraActivity = activity;
	}
	
	/**
	 * Any exception or error, including a null activity, leaves the -1 sentinel as the result.
	 */
	public long getAvailableMemory() {
        long availableBytes = -1L;
        try {
	        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
	        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
	        activityManager.getMemoryInfo(memInfo);
	
	        availableBytes = memInfo.availMem;
        } catch (Exception e) {
		} catch (Error e) {
		}
        return availableBytes;
    }
	  
	  /**
	   * Falls back to false when the memory query fails, so callers cannot tell "not low" from
	   * "unknown".
	   */
	  public Boolean getIsLowMemory() {
		  Boolean isLow = false;
		  try {
			  ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
			  ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			  activityManager.getMemoryInfo(memInfo);
			  isLow = memInfo.lowMemory;
		  } catch (Exception e) {
		  } catch (Error e) {
		  }
        return isLow;
    }
	  
	  
	 /**
	  * Returns the system's low-memory threshold in bytes, or -1 when the query throws.
	  */
	 public long getMemoryThreshold() {
		 		long threshold = -1L;
		 		try {
	        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
	        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
	        activityManager.getMemoryInfo(memInfo);
	        threshold = memInfo.threshold;
		 		} catch (Exception e) {
			} catch (Error e) {
			}
      return threshold;
  }
	  
	 /**
	  * The Error catch also covers a runtime whose MemoryInfo lacks totalMem, giving -1 there.
	  */
	 public long getTotalMemory() {
		 long totalBytes = -1L;
		 try {
			 ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
			 ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			 activityManager.getMemoryInfo(memInfo);
			 totalBytes = memInfo.totalMem;
			} catch (Exception e) {
		} catch (Error e) {
		}
       return totalBytes;
   }
	
	/**
	 * Builds a new map with new handler instances on each call; the keys must match, letter for
	 * letter, the names the ActionScript side calls.
	 */
	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("checkPermission"	, new OpenPermissionFunction.CheckPermission());
		functions.put("requestPermissions"	, new OpenPermissionFunction.RequestPermissions());
		functions.put("openGallery"	, new OpenCustomGalleryFunction());
		functions.put("serializeItems"	, new SerializeItemsFunction());
		functions.put("closeGallery"	, new CloseGalleryfunction());
		functions.put("getOriginalImage"	, new GetOriginalImageFunction());
		functions.put("openCamera"	, new OpenCameraFunction());
		functions.put("openAmazonCameraPreview"	, new OpenAmazonCameraFunction());
		functions.put("saveBitmapData"	, new CameraSaveFunction());
		functions.put("deleteTempFile"	, new DeleteTempFileFunction());
		functions.put("getTotalMemory"	, new GetTotalMemoryFunction());
		functions.put("getMemoryThreshold"	, new GetMemoryThresholdFunction());
		functions.put("getAvailableMemory"	, new GetAvailableMemoryFunction());
		functions.put("getLowMemory"	, new GetLowMemoryFunction());
		functions.put("getOSInfo"	, new GetOSInfoFunction());
		functions.put("getOSVersion"	, new GetAndroidOsVersionFunction());
		functions.put("isInstagramAvailable"	, new IsInstagramAvailableFunction());
		functions.put("saveToInstagram"	, new SaveInstagramFunction());
		functions.put("AzrNativeSocialAvtivityShow"	, new ShareToOtherFunction());
		functions.put("getKeyboardY"	, new getKeyboardY());
		functions.put("getKeyboardHeight"	, new getKeyboardHeight());
		return functions;
	}

	/**
	 * Passes the permission names as the "permissions" extra; only a failure to build or start the
	 * intent is reported here, as event code "onRequestPermissionsResult" with level "CANCEL".
	 */
	public void openPermissionActivity(FREContext context, String[] permissions) {
		boolean isErr = false;
		
		try {
			_intent = new Intent(getActivity().getApplicationContext(), PermissionsRequestActivity.class);
			_intent.putExtra("permissions", permissions);
		} catch (Exception e) {
			isErr = true;
 		} catch (Error e) {
 			isErr = true;
 		}

		// Starts the activity only when an intent exists; an isErr set by the construction catch
		// stays set.
		if (_intent == null)
    isErr = true;
		else {
			try {
				getActivity().startActivity(_intent);
			} catch (Exception e) {
				isErr = true;
			} catch (Error e) {
				isErr = true;
			}
		}
		
		if (isErr)  {
			dispatchStatusEventAsync("onRequestPermissionsResult", "CANCEL");
		}
	}
	
	/**
	 * Copies every option onto this context before the gallery activity is started, so the values
	 * are in place by the time that activity is created.
	 */
	public void openGallery(FREContext context, int maxSelectionCount, boolean isCollage, String defaultBucketName, int width, int height, int bottom, boolean isAmazonCamera) {
		
		this.defaultBucketName = defaultBucketName;
		this.maxSelectionCount = maxSelectionCount;
		this.isCollage = isCollage;
		this.ctx = context;
		_width = width;
		_height = height;
		_bottom = bottom;
		this.isAmazonCamera = isAmazonCamera;
		
		this.openOnlyGallery();
	}

	/**
	 * Stores the layout values, then starts the AmazonCamera activity; a failed launch raises no
	 * event.
	 */
	public void openAmazonCamera(FREContext context, int width, int height, int bottom) {
		this.ctx = context;
		_width = width;
		_height = height;
		_bottom = bottom;
		this.openAmazonCameraFunctionNext();
	}
	
	/**
	 * Writes bm to a temporary JPEG, offers it through a chooser limited to the Instagram package,
	 * then tears down all state and dispatches code "ok" with level "status".
	 */
	public void saveToInstagram() {
		
		try {
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		} catch (Exception e) {
		} catch (Error e) {
		}
		// Name is the current millisecond clock plus ".jpg", placed in the disk cache subfolder.
		File file = this.getTemporaryImageFile(".jpg", null);
		try (FileOutputStream fos = new FileOutputStream(file)) {
			   // JPEG quality 90 on the 0–100 scale.
			   bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			   fos.flush();
			   fos.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        		e.printStackTrace();
        } catch (Exception e) {
         	e.printStackTrace();
        } finally { 
        	// inputValue is released whether or not the write worked, and nulled even when
        	// release() throws.
        	try {inputValue.release();} catch (Exception e) {} catch (Error e) {} finally {inputValue = null;};
        } 
		
		// The share dialog is opened even if writing the image failed
		this.shareIntent = new Intent(Intent.ACTION_SEND);
	    this.shareIntent.setType("image/*"); 
	    this.shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getPath()));
	    // Restricting the package makes the chooser list only that app's handlers.
	    this.shareIntent.setPackage("com.instagram.android");
	    this.getActivity().startActivity(Intent.createChooser(this.shareIntent, "Share to"));
		
		// Must run after compress(), because cleardata() recycles bm.
		cleardata();
		inputValue = null;
		bm = null;

		dispatchStatusEventAsync("ok", "status");
	}
	
	/**
	 * Same flow as saveToInstagram(), but the chooser is open to any app and the intent carries a
	 * title, subject and text.
	 */
	public void shareToOther(String title, String desc) {
		
		try {
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		} catch (Exception e) {
		} catch (Error e) {
		}
		File file = this.getTemporaryImageFile(".jpg", null);
		try (FileOutputStream fos = new FileOutputStream(file)) {
			   bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			   fos.flush();
			   fos.close();
     } catch (FileNotFoundException e) {
     } catch (IOException e) {
     		e.printStackTrace();
     } catch (Exception e) {
      	e.printStackTrace();
     } finally { 
     	try {inputValue.release();} catch (Exception e) {} catch (Error e) {} finally {inputValue = null;};
     } 
		
		// The share dialog is opened even if writing the image failed
		this.shareIntent = new Intent(Intent.ACTION_SEND);
		this.shareIntent.putExtra(Intent.EXTRA_TITLE, title);
		this.shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		// Example: title "Trip" with desc "Beach" gives text "Trip - Beach"; a null or empty desc
		// gives just "Trip".
		if (desc == null || desc.isEmpty())
			desc = title;
		else
			desc = title + " - "+desc;
		this.shareIntent.putExtra(Intent.EXTRA_TEXT, desc);
		this.shareIntent.setType("image/*"); 
		this.shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getPath()));
		this.getActivity().startActivity(Intent.createChooser(this.shareIntent, "Share with"));

		
		cleardata();
		inputValue = null;
		bm = null;
 	
		dispatchStatusEventAsync("ok", "status");
	}
	
	/**
	 * Uses the Context API on Froyo or later; if that throws, or on older systems, it builds
	 * <external storage>/Android/data/<package>/cache/ by hand. The result can be null.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public static File getExternalCacheDir(Context context) {
		if (Utils.hasFroyo()) {
			try {
				return context.getExternalCacheDir();
			} catch (Exception e) {
			} catch (Error e) {
			}
			
		}

		File dir = null;
		try {
		// Before Froyo we need to construct the external cache dir ourselves
		final String cacheDir = "/Android/data/" + context.getPackageName()
				+ "/cache/";
		 dir = new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
		} catch (Exception e) {
		} catch (Error e) {
		}
		return dir;
	}
	
	/**
	 * Before Gingerbread, or when the query throws, storage is assumed removable.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean isExternalStorageRemovable() {
		if (Utils.hasGingerbread()) {
			try {
				return Environment.isExternalStorageRemovable();
			} catch (Exception e) {
			} catch (Error e) {
			}
		}
		return true;
    }
	
	/**
	 * Uses the external cache when external storage is writable, otherwise the app's internal
	 * cache dir, and appends uniqueName. Because isWritable() already requires MEDIA_MOUNTED, the
	 * inner mount check always passes in the first branch.
	 */
	public File getDiskCacheDir( String uniqueName) {
		File ret = null;
		
		try {
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		} catch (Exception e) {
		} catch (Error e) {
		}
		
		boolean isSdPresent = this.isWritable();

		if (isSdPresent) {
			try {

				String cachePath = null;
				/*
				 * Check if external storage is mounted.
				 */
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
						!isExternalStorageRemovable()) {
					// If the external cache dir comes back null, getPath() throws, and the catch
					// leaves ret null instead of reaching the internal fallback.
					cachePath = getExternalCacheDir(getActivity()).getPath();
				} else {
					cachePath = this.getActivity().getCacheDir().getPath();
				}

				if (cachePath != null) {
					ret = new File(cachePath + File.separator + uniqueName);
				} else {
					cachePath = this.getActivity().getCacheDir().getPath();
					ret = new File(cachePath + File.separator + uniqueName);
				}
			} catch (Exception e) {
			} catch (Error e) {
			}
		}
		else {
			try {
				String cachePath = this.getActivity().getCacheDir().getPath();
				ret = new File(cachePath + File.separator + uniqueName);
			} catch (Exception e) {
			} catch (Error e) {
			}
		}
		
		// Null when every attempt threw; getTemporaryImageFile() then switches to its own folder.
		return ret;

	}
	
	/**
	 * Uses the static extension context, not this instance, to find the cache dir. fileName is
	 * used as given; when it is null the name is <millis> followed by format. Returns null if
	 * anything throws. The mkdirs result is not checked.
	 */
	public File getTemporaryImageFile(String format, String fileName) {
		File ret = null;
		
		try {
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		} catch (Exception e) {
		} catch (Error e) {
		}
		
		try {
			// getDiskCacheDir() is reached through the static context, so after dispose() has
			// cleared it this throws and the method returns null.
			File cacheDir = AzrCustomGalleryExtension.context.getDiskCacheDir(DISK_CACHE_SUBDIR);
  
			// The folder is created on demand; a cacheDir that exists as a plain file is used as
			// it stands.
			if (cacheDir != null) {
				if (cacheDir.exists() == false) {
					cacheDir.mkdirs();
				}
			    if (fileName != null) {
			    	ret = new File(cacheDir, fileName);
			    }
			    else {
			    	// Example: format ".jpg" at clock reading 1234 gives "1234.jpg". Two calls in
			    	// the same millisecond get the same name.
			    	ret = new File(cacheDir, String.valueOf(System.currentTimeMillis())+format);	
			    }
				
			}
			else {
				// Fallback folder at the external storage root; the .nomedia marker tells media
				// scanners to skip its images.
				File pickerDir = new File(Environment.getExternalStorageDirectory() + File.separator + "AzrImagePicker");
				if(!pickerDir.exists()) {
					// mkdir() creates only this last level, and the marker file is made only on
					// the call that creates the folder.
					pickerDir.mkdir();
					try {
						File nomediaFile = new File(pickerDir, ".nomedia");
						nomediaFile.createNewFile();
					} catch (Exception e) {};
				}
				
					if (fileName != null) {
				    	ret = new File(pickerDir, fileName);
				    }
				    else {
				    	ret = new File(pickerDir, String.valueOf(System.currentTimeMillis())+format);	
				    }
			}
		} catch (Exception e) {
		} catch (Error e) {
		}
	
		return ret;
	}

	/**
	 * The boolean result of delete() is ignored, and a null path throws inside the try and is
	 * swallowed.
	 */
	public void deleteTemporaryImageFile(String filePath) {
 		try {
			File deleteFile = new File(filePath);
			deleteFile.delete();
		} catch (Exception e) {}
	}
	
	/**
	 * overridePendingTransition(0, 0) suppresses the open animation. Launch failures are swallowed
	 * without any event.
	 */
	public void startCameraActivityForAction() {
    	_cameraintent = null;
    	try {
	    	_cameraintent = new Intent(getActivity().getApplicationContext(), CameraNativeActivity.class);
	    	this.getActivity().startActivity(_cameraintent);	
      		this.getActivity().overridePendingTransition(0, 0);
     	} catch (Exception e) {
 		} catch (Error e) {
		}
 	}
	
	/**
	 * Same launch pattern for the AmazonCamera activity, with the default transition kept.
	 */
	public void openAmazonCameraFunctionNext() {
		_cameraintent = null;

    	try {
	    	_cameraintent = new Intent(getActivity().getApplicationContext(), AmazonCamera.class);
	    	this.getActivity().startActivity(_cameraintent);	
     	} catch (Exception e) {
 		} catch (Error e) {
		}
 	}
	
	/**
	 * Only a launch failure is reported, as code "CANCEL" with level "OK", which is the reverse
	 * argument order from the permission event.
	 */
	public void openOnlyGallery() {
		
		try {
			// Same StrictMode reset as in the save methods, applied before the gallery is shown.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		} catch (Exception e) {
		} catch (Error e) {
		}
		
		boolean isErr = false;

		try {
			_intent = new Intent(getActivity().getApplicationContext(), Gallery.class);
 		} catch (Exception e) {
			isErr = true;
 		} catch (Error e) {
 			isErr = true;
 		}
		
		if (_intent == null)
	    isErr = true;
		else {
			try {
				getActivity().startActivity(_intent);
			} catch (Exception e) {
				isErr = true;
			} catch (Error e) {
				isErr = true;
			}
		}
			
		if (isErr) {
			dispatchStatusEventAsync("CANCEL", "OK");
		}
	}
	
	/**
	 * Clearing the static reference makes later static lookups, such as the one in
	 * getTemporaryImageFile(), fail and return null.
	 */
	@Override 
	public void dispose() {
		cleardata();
		AzrCustomGalleryExtension.context = null;
	}
	
	/**
	 * getApplicationInfo() throwing NameNotFoundException is the "not installed" signal; logging
	 * is wrapped so that a failure there cannot turn the true result into an exception.
	 */
	public boolean isInstagram() {
		try {
			ApplicationInfo info = getActivity().getPackageManager().getApplicationInfo("com.instagram.android", 0 );
			try {
			Log.i("appinfo", info.className);
			} catch (Exception e) {} catch (Error e) {}
			return true;
		} catch( PackageManager.NameNotFoundException e ) {
			return false;
		}
	}
	
	/**
	 * Both read-write and read-only mounts count as readable; any other state, or a failure, gives
	 * false.
	 */
	public boolean isSdReadable() {
		boolean mExternalStorageAvailable = false;
		try {
			String state = Environment.getExternalStorageState();

			if (Environment.MEDIA_MOUNTED.equals(state)) {
				// We can read and write the media
				mExternalStorageAvailable = true;
			} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				// We can only read the media
				mExternalStorageAvailable = true;
			} else {
				// Something else is wrong. It may be one of many other states, but all we need
				//  to know is we can neither read nor write
				mExternalStorageAvailable = false;
			}
		} catch (Exception e) {
		} catch (Error e) {
		}
		
		return mExternalStorageAvailable;
	}
	
	/**
	 * Only a full read-write mount counts as writable; getDiskCacheDir() uses this to choose
	 * external over internal cache.
	 */
	public boolean isWritable() {
        boolean m_ExternalStorageWriteable = false;
        try {
	        String state = Environment.getExternalStorageState();

	        if (Environment.MEDIA_MOUNTED.equals(state)) {
	            // We can read and write the media
	            m_ExternalStorageWriteable = true;
	        } else {
	            // Something else is wrong. It may be one of many other states, but all we need
	            //  to know is we can neither read nor write
	            m_ExternalStorageWriteable = false;
	        }
        } catch (Exception e) {
		} catch (Error e) {
		}
        return  m_ExternalStorageWriteable;
    }
	
	
	
	/**
	 * Writes bm as a JPEG straight into DCIM. Unlike writeToCalbeTecPath(), the directory is not
	 * created first.
	 */
	public void writeToDisk() {
		
		try {
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		} catch (Exception e) {
		} catch (Error e) {
		}
		
	    // Public DCIM root; the file is written into it directly under the current-millisecond
	    // name.
	    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator);
        
	    File file = new File(dir, String.valueOf(System.currentTimeMillis())+".jpg");
	    
		   // Stays "err" unless the write block runs to the end, and becomes the event code
		   // dispatched at the end.
		   String status = "err";
		   try (FileOutputStream fos = new FileOutputStream(file)) {
			   bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			   fos.flush();
			   fos.close();
			   status = "ok";
        } catch (FileNotFoundException e) {
        	
        } catch (IOException e) {
         	
        } catch (Exception e) {
         	
        } catch (Error e) {
        	
        } finally { 
        	 try {inputValue.release();} catch (Exception e) {} catch (Error e) {} finally {inputValue = null;};
        } 
		   
		   // The media scan runs only after a successful write, so the new photo appears to
		   // gallery apps; its callback does nothing.
		   if (!status.equals("err")) {
			   
			   try {
				   MediaScannerConnection.scanFile(getActivity(),
	                   new String[]{file.toString()}, null,
	                   new MediaScannerConnection.OnScanCompletedListener() {
		                   public void onScanCompleted(String path, Uri uri) {
		                   }
	                   });
			   } catch (Exception e) {
			} catch (Error e) {
			}
		   }
		   
		   cleardata();
		   inputValue = null;
		   bm = null;
	 	
		   // Event code is "ok" or "err", level "status", sent after all state is cleared.
		   dispatchStatusEventAsync(status, "status");

	}
	
	/**
	 * Same flow as writeToDisk(), but the target is the 100CALBETEC subfolder of DCIM, and that
	 * folder is created first.
	 */
	public void writeToCalbeTecPath() {
		
		try {
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		} catch (Exception e) {
		} catch (Error e) {
		}
		
	    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "100CALBETEC" + File.separator);
	    
	    File file = new File(dir, String.valueOf(System.currentTimeMillis())+".jpg");  
		   
		   // mkdirs() must run before the stream opens, or FileOutputStream fails with
		   // FileNotFoundException and the status stays "err".
		   if (!dir.exists()) {
		    	dir.mkdirs();
		   }
		   
		   String status = "err";
		   try (FileOutputStream fos = new FileOutputStream(file)) {
			   bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			   fos.flush();
			   fos.close();
			   status = "ok";
        } catch (FileNotFoundException e) {
        	
        } catch (IOException e) {
         	
        } catch (Exception e) {
         	
        } catch (Error e) {
        	
        } finally {
        	 try {inputValue.release();} catch (Exception e) {} catch (Error e) {} finally {inputValue = null;};
        } 
		   
		   if (!status.equals("err")) {
			   
			   try {
				   MediaScannerConnection.scanFile(getActivity(),
	                   new String[]{file.toString()}, null,
	                   new MediaScannerConnection.OnScanCompletedListener() {
		                   public void onScanCompleted(String path, Uri uri) {
		                   }
	                   });
			   } catch (Exception e) {
			} catch (Error e) {
			}
		   }
		   
		   cleardata();
		   inputValue = null;
		   bm = null;
	 	
		   dispatchStatusEventAsync(status, "status");
		   
	}

	
 	/**
 	 * Each teardown step has its own try, so one failing step does not skip the rest. The order is
 	 * gallery, permission and camera activities, then the Amazon preview stopped before its
 	 * activity finishes, then the bitmaps, then the share intent and lists.
 	 */
 	public void cleardata() {
		  if (_activity != null) {
			  try {
				  // The gallery's own dispose() runs before finish(), while the activity is still
				  // alive.
				  _activity.dispose();
			  } catch (Exception e) {
			  } catch (Error e) { }
			  try {
				  _activity.finish();
			  } catch (Exception e) {
			  } catch (Error e) { }
			  _activity = null;
		}
		if (_permissionActivity != null) {
			  try {
				  _permissionActivity.finish();
		  		_permissionActivity.overridePendingTransition(0, 0);
 			  } catch (Exception e) { } catch (Error e) { }
			_permissionActivity = null;
		}
		if (_cameraNativeActivity != null) {
			  try {
				  _cameraNativeActivity.finish();
 			  } catch (Exception e) {} catch (Error e) { }
			  _cameraNativeActivity = null;
		}
		if (_amazonCameraActivity != null) {
			  try {
				  _amazonCameraActivity.mCamera.stopPreview();
			  } catch (Exception e) {} catch (Error e) {}
			  try {
				  _amazonCameraActivity.finish();
 			  } catch (Exception e) {} catch (Error e) { }
			  _amazonCameraActivity = null;
		}
	  	_intent = null;
	  	_cameraintent = null;
	  	if(bm != null) {
		  	// Recycling frees the pixel memory at once; bm is nulled afterwards so no later call
		  	// reuses the recycled bitmap.
		  	try {	bm.recycle(); } catch (Exception e) {} catch (Error e) { }
	  	}
	  	if (inputValue != null) {
			try {
				inputValue.release();
			} catch (IllegalStateException e1) {
			} catch (Exception e) {} catch (Error e) { }
		}
	  	bm = null;
	  	inputValue = null;
		
		if (shareIntent != null) {
			try {
				// Drops the file URI from the kept intent before it is released.
				shareIntent.removeExtra(Intent.EXTRA_STREAM);
			} catch (Exception e) {} catch (Error e) { }
			try {
				getActivity().stopService(shareIntent);
			} catch (Exception e) {} catch (Error e) { }
		}
		shareIntent = null;
		
		// The lists stay null until they are set again; selectedUrls is recreated only by
		// onCreateActivity().
		imageUrls =null;   
		imageIds  =null;
		bucketIds =null;  
		bucketNames =null;
		
		selectedUrls = null;
		ctx = null;
 		
  	}
}
