/*
 * Turns a content or file URI picked or shared from another app into a local file path, copying
 * the content into a temporary file when no readable path is available. processPickedGalleryPath
 * is the entry point: it keeps the URI's raw path as a fallback, asks getPath for the MediaStore
 * DATA column, and copies the stream with writeTmpAndGetPath when that yields nothing. A result
 * that still starts with one of several listed provider prefixes is then copied out by
 * processPicasaMedia or processGooglePhotosMedia. Temporary files come from
 * AzrCustomGalleryExtension.context.getTemporaryImageFile, so that context must be set before any
 * copy runs.
 */
package com.allatra.azercustomgallery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**************************************************************/
/*
/*               GetIntentImagePath Class
/*
/**************************************************************/

public class GetIntentImagePath {
	
	  /**
	   * URI to resolve and the context whose ContentResolver reads it; both are fixed at
	   * construction.
	   */
	  private Uri selectedImageUri = null;
	  private Context ctx = null;
	  
	  public GetIntentImagePath(Uri uri, Context context) {
		  selectedImageUri = uri;
		  ctx = context;
	  }
	  
	    /**
	     * Streams input to output in 4096-byte chunks until read returns 0 or -1; returns true
	     * when the loop ends and false on an IOException, closing neither stream.
	     */
	    public static boolean copy(InputStream input, OutputStream output) {  
	        try {  
	            final int length = 4096;  
	            final byte[] buf = new byte[length];  
	            for (int len = 0; (len = input.read(buf)) > 0;) {  
	                output.write(buf, 0, len);  
	            }  
	            return true;  
	        } catch (IOException e) {  
	        }  
	       return false;  
	    } 
	    
	    /**
	     * Builds a folder named name directly under external storage, creating it with a single
	     * mkdir plus an empty .nomedia file so media scanners skip it; the absolute path is
	     * returned even if creation failed.
	     */
	    public static String getDirectory(String name) {
	        try { 
	          StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
	        } catch( IllegalArgumentException e ) {
	        } catch( Exception e ) {
	        } catch( Error e ) {
	        }
	        
	        File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + name);
	        
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdir();
                try { 
                  new File(mediaStorageDir, ".nomedia").createNewFile();
                } catch( Exception e ) {
                }
            }
	      
            return mediaStorageDir.getAbsolutePath();
        }
	    
		 @SuppressWarnings("deprecation") 
		 private String getPath(Uri uri) { 
			 
			try { 
		       StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		    } catch( IllegalArgumentException e ) {
		    } catch( Exception e ) {
		    } catch( Error e ) {
		    }
			
	        // originalUri keeps the URI as passed in and picks the branch below; only uri is
	        // rewritten, and writeTmpAndGetPath later reads from that rewritten uri.
	        String originalUri = uri.toString();
	        String[] projection = { MediaStore.Images.Media.DATA };
	        Cursor cursor = ctx.getContentResolver().query(uri, projection, null, null, null);
	        
	        if(uri.toString().startsWith("content://com.android.gallery3d.provider")) {
				uri = Uri.parse(uri.toString().replace("com.android.gallery3d","com.google.android.gallery3d"));
	        }
	        
	        // Defaults to the URI string itself, so a kept case returns the content URI for
	        // processPickedGalleryPath to copy.
	        String filepath = originalUri;
	        
	        if (cursor != null){
	        	cursor.moveToFirst();
	        	int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
	        	
	        	// The order of tests matters: this prefix also starts with the shorter prefix
	        	// tested next, so it must come first to read DATA instead of keeping the URI; any
	        	// unlisted provider also returns its DATA column.
	        	if(originalUri.startsWith("content://com.google.android.apps.photos.contentprovider")) {
	        		filepath = cursor.getString(idx);
	        	} else if(originalUri.startsWith("content://com.google.android.gallery3d") || originalUri.startsWith("content://com.google.android.apps.photos.content") || originalUri.startsWith("content://com.android.providers.media.documents") || originalUri.startsWith("content://com.google.android.apps.docs.storage")) {
	        		// keep the content URI; it is copied to a local file later
	        	} else {
	        	    filepath = cursor.getString(idx);
	        	}
	        	cursor.close();
	        } else {
	            // Without a cursor the URI string is kept unless it is empty, in which case null
	            // forces the temporary copy below.
	            if (originalUri.length() <= 0){
	            	filepath=null;
	            }
	        }
	        
	        Log.i("AZER","FPATH: "+filepath);
	        
	        // An empty or null path, for example a DATA column holding null, falls back to copying
	        // the content into a temporary .jpg.
	        if(TextUtils.isEmpty(filepath) || filepath == null) {
	          filepath = writeTmpAndGetPath(uri);
	          Log.i("AZER","FPATH2: "+filepath);
	        }
	        
	        return filepath;

	    }
		    
		 /**
		  * Copies the URI's content into a new temporary .jpg and returns that file's path, or
		  * null when opening, creating or copying throws.
		  */
		 private String writeTmpAndGetPath(Uri uri) {
			 String filepath = null;
			 try { 

				 StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
			  } catch( IllegalArgumentException e ) {
			  } catch( Exception e ) {
			  } catch( Error e ) {
			  }
			 
			   try {
			    InputStream input = ctx.getContentResolver().openInputStream(uri);
				File tmpFile = AzrCustomGalleryExtension.context.getTemporaryImageFile( ".jpg", null );
				OutputStream output = new FileOutputStream(tmpFile);
				// filepath is set only when copy reports success, so a copy that hits an
				// IOException returns null.
				if (GetIntentImagePath.copy(input, output))
					filepath = Uri.fromFile(tmpFile).getPath(); 
    			input.close(); 
    			output.close();
			 } catch(FileNotFoundException e) {
			 } catch(Exception e) {	
			 }
			 return filepath;
		 }
		 
		    /**
		     * Takes the extension after the last dot of the provider's DISPLAY_NAME, for example
		     * photo.final.png gives png; a name without a dot or an empty cursor gives an empty
		     * string.
		     */
		    public String checkExtension(Uri uri) {
		    	String extension = ""; 
		    	
		    	Cursor returnCursor = ctx.getContentResolver().query(uri, null, null, null, null);
		    	 
		    	try {
		    	    if (returnCursor != null && returnCursor.moveToFirst()) { 
		    	    	String name =returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
		    	    	extension = name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf(".")+1);
				    }
		    	} finally {
		    	    if (returnCursor != null) returnCursor.close();
		    	}
		    	
		    	return extension; 
		    }
		    
		    /**
		     * Copies the content at mediaPath into a temporary file through a read-only file
		     * descriptor and returns that file's path, or null on any exception.
		     */
		    protected String processGooglePhotosMedia(String mediaPath, String correctExtension) {
		    	
		    	try { 
				   StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
				} catch( IllegalArgumentException e ) {
				} catch( Exception e ) {
				} catch( Error e ) {
				}
		    	 
		    	Uri uri = Uri.parse(mediaPath); 
		    	String extension = checkExtension(uri); 
		    	
		    	// For example png becomes .png; an empty result uses correctExtension, which
		    	// processPickedGalleryPath passes as .jpg.
		    	if(extension != null && !TextUtils.isEmpty(extension)) {
		    		extension = "."+extension;
		    	} else {
		    		extension = correctExtension;
		    	}
		    	
		    	String tmpPath = null;
		    	try {
		    		tmpPath = AzrCustomGalleryExtension.context.getTemporaryImageFile(extension, null).getAbsolutePath();
		            ParcelFileDescriptor parcelFileDescriptor = ctx.getContentResolver().openFileDescriptor(Uri.parse(mediaPath), "r");  
		  
		            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();  
		  
		            InputStream input=new FileInputStream(fileDescriptor); 

		            BufferedInputStream stream = new BufferedInputStream(input); 
		  
		            BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(tmpPath));  
		  
		            byte data[] = new byte[2048];  
		  
		            int count;  
		  
		            // Reads in 2048-byte blocks until read returns 0 or -1.
		            while ((count = stream.read(data)) > 0) {
		                output.write(data, 0, count); 
		            }
		  
		            output.flush();  
		            output.close();  
		            input.close();    
		            parcelFileDescriptor.close();
		  
		        } catch (FileNotFoundException e) {
		        	tmpPath = null;
		            e.printStackTrace();  
		        } catch (Exception e) {
		        	tmpPath = null;
		            e.printStackTrace();  
		        }
				return tmpPath;
		    }
	    
	    /**
	     * Same copy as processGooglePhotosMedia but through openInputStream and always with
	     * correctExtension; the input is opened before the temporary file is requested, so an
	     * unreadable URI requests no file.
	     */
	    protected String processPicasaMedia(String mediaPath, String correctExtension) {
	    	
	    	try { 
			   StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
			} catch( IllegalArgumentException e ) {
			} catch( Exception e ) {
			} catch( Error e ) {
			}
	    	
	    	String tmpPath = null;
	    	try {
	    		
	            InputStream input = ctx.getContentResolver().openInputStream(Uri.parse(mediaPath));
	    		tmpPath = AzrCustomGalleryExtension.context.getTemporaryImageFile( correctExtension, null ).getAbsolutePath();
	    		
	    		BufferedOutputStream fout = new BufferedOutputStream(new FileOutputStream(tmpPath));
	    		byte[] buf = new byte[2048];
	    		int byteRead;
	    		while ((byteRead = input.read(buf)) > 0) {
	    			fout.write(buf, 0, byteRead);
	    		}
	    		input.close();
	    		fout.close();  
	    	} catch (FileNotFoundException e) {
	    		tmpPath = null;
	    		e.printStackTrace();
	    	} catch (Exception e) {
	    		tmpPath = null;
	    		e.printStackTrace();
	    	}
			return tmpPath;
	    	
	    }
	    
	    public String processPickedGalleryPath() {
	    	String selectedImagePath = null;
	    	String selectedImagePathSecond = null;
			
			try { 
	          StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
	        } catch( IllegalArgumentException e ) {
	        } catch( Exception e ) {
	        } catch( Error e ) {
	        }
	    	
	    	if (selectedImageUri != null) {
    			try {
    			selectedImagePathSecond = selectedImageUri.getPath(); 
    			} catch(Exception e) {
    				e.printStackTrace();
    			} catch(Error e) {
    				e.printStackTrace();
    			}
    			
    			try { 
    			selectedImagePath = getPath(selectedImageUri);
    			} catch(Exception e) {
    				e.printStackTrace();
    			} catch(Error e) {
    				e.printStackTrace();
    			}
    			
    			Log.i("AZER","selectedImagePath: "+selectedImagePath);
    			
    			// When getPath gives nothing but the URI has a path, the content is copied; if
    			// that copy also fails, the raw path is used.
    			if(TextUtils.isEmpty(selectedImagePath) && !TextUtils.isEmpty(selectedImagePathSecond)) {
    				selectedImagePath = writeTmpAndGetPath(selectedImageUri);
    				if(TextUtils.isEmpty(selectedImagePath)) selectedImagePath = selectedImagePathSecond;
    			}
    			
    			Log.i("AZER","selectedImagePath1: "+selectedImagePath);
    			
    		} 
	    	
	    	if(!TextUtils.isEmpty(selectedImagePath)) {
	    		// Results containing http anywhere are only logged and returned unchanged.
	    		if (selectedImagePath.startsWith("http")) {
	    			Log.i("AZER","selectedImagePathhttp: "+selectedImagePath);
	    		} else if (selectedImagePath.indexOf("http") > -1) {
	    			Log.i("AZER","selectedImagePathhttp: "+selectedImagePath);
	    		} else if (selectedImagePath.startsWith("content://com.google.android.gallery3d")) {
	    			try { 
	    			selectedImagePath = processPicasaMedia(selectedImagePath,".jpg");
	    			} catch(Exception e) {
	    				selectedImagePath = null;
	    				e.printStackTrace();
	    			} 
	    		} else if (selectedImagePath.startsWith("content://com.google.android.apps.photos.content") || selectedImagePath.startsWith("content://com.android.providers.media.documents")  || selectedImagePath.startsWith("content://com.google.android.apps.docs.storage")) {
	    			try { 
	    			selectedImagePath = processGooglePhotosMedia(selectedImagePath,".jpg");
	    			} catch(Exception e) {
	    				selectedImagePath = null;
	    				e.printStackTrace();
	    			} 
	    		}
	    		Log.i("AZER","selectedImagePath2: "+selectedImagePath);
	    	}
	    	
	    	// Guarantees a non-null result: the raw path if there is one, otherwise an empty
	    	// string.
	    	if(TextUtils.isEmpty(selectedImagePath)) {
	    		if(!TextUtils.isEmpty(selectedImagePathSecond)) {
	    		 selectedImagePath = selectedImagePathSecond;
	    		} else {
	    		 selectedImagePath = "";
	    		}
	    	}
	    	
	    	return selectedImagePath;
		  }

}
