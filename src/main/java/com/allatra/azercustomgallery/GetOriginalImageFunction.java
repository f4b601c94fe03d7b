package com.allatra.azercustomgallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class GetOriginalImageFunction implements FREFunction{
	/**
	 * Decodes filePath, halving the size until the estimated ARGB size fits byteLimit, applies the
	 * EXIF rotation and writes a JPEG at quality 80 to outputFile. Returns false, writing nothing,
	 * when filePath can't be decoded, and true otherwise.
	 */
	private Boolean decodeFileWithMemLimit(String filePath, File outputFile, int byteLimit) {
		//Decode image size
	    BitmapFactory.Options o = new BitmapFactory.Options();
	    o.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(filePath, o);
	    
	    Log.i("AZR", "memorylimit:"+byteLimit);
	    
	    int scale = 1;
		// Estimate is width/scale * height/scale * 4 bytes. For a 4000x3000 source and a limit of
		// 4,000,000: scale 1 gives 48,000,000, scale 2 gives 12,000,000, and scale 4 gives
		// 3,000,000, so 4 is used. A limit of 0 ends the loop once scale exceeds the width,
		// because the integer division then yields 0.
		while((o.outWidth/scale * o.outHeight/scale*4) > byteLimit){
			scale *= 2;
		}

		Log.i("AZER", "sampleSize:" + scale);
	    
	    //Decode with inSampleSize
	    o.inJustDecodeBounds = false;
	    o.inSampleSize = scale;
	    Bitmap bm = BitmapFactory.decodeFile(filePath, o);
	    if (bm == null) {
	    	return false;
	    }
	    
	  //Rotate image based on Exif
	    Matrix m = getOrientedFromPath(filePath);
	    // Stays null when reading EXIF throws; the unrotated bitmap is then written instead.
	    Bitmap finalBitmap = null;
	    if (m != null) {
	        finalBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
	    }
	    
	    if (finalBitmap != null) {
	    	// Write this bitmap to a file using an outputstream.
	    	try (OutputStream outStream = new FileOutputStream(outputFile)) {
	            // Compress the bitmap.
	            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
	            // Flush the output stream to write any buffered data to the file.
	            outStream.flush();
	            // Close the output stream.
	            outStream.close();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    	catch (Error e) {
	    		e.printStackTrace();
			}
	    	
	    	try {
				finalBitmap.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	catch (Error e) {
	    		e.printStackTrace();
			}
	    	try {
				bm.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	catch (Error e) {
	    		e.printStackTrace();
			}
	    } else {
	    	// Write this bitmap to a file using an outputstream.
	    	try (OutputStream outStream = new FileOutputStream(outputFile)) {
	            // Compress the bitmap.
	            bm.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
	            // Flush the output stream to write any buffered data to the file.
	            outStream.flush();
	            // Close the output stream.
	            outStream.close();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    	catch (Error e) {
	    		e.printStackTrace();
			}
	    	try {
				bm.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	catch (Error e) {
	    		e.printStackTrace();
			}
	    }
	    
	    return true;
	}

	/**
	 * Returns a rotation for EXIF orientations 90, 180 and 270. It returns an identity matrix for
	 * normal, missing (the default is normal) or other values, and null if reading EXIF throws.
	 */
	private Matrix getOrientedFromPath(String path ) {
		Matrix matrix = null;
		
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientationTag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			matrix = new Matrix();
			
			switch(orientationTag) 
			{
				case ExifInterface.ORIENTATION_NORMAL:
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					matrix.preRotate(90);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					matrix.preRotate(180);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					matrix.preRotate(270);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		catch (Error e) {
			e.printStackTrace();
		}
		return matrix;
	}
	
	/**
	 * args are [0] source path, [1] w and [2] h. The result is sent as an ORIGINAL_PATH status
	 * event, which carries an empty path when fileName is missing. The return value is always
	 * null.
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		String fileName = null;
		try{
			fileName = args[0].getAsString();
		}
		catch (Exception e) {}
		catch (Error e) {}
		int w = 0;
		try{
			w = args[1].getAsInt();
		}
		catch (Exception e) {}
		catch (Error e) {}
		int h = 0;
		try{
			h = args[2].getAsInt();
		}
		catch (Exception e) {}
		catch (Error e) {}
		
		String filePath = "";
		if (fileName != null) {
			String[] fileParts = fileName.split("/");
			String localName = fileParts[fileParts.length - 1];
			
			File file = null;
			try {
				// The cache name is "makro_kind_", the hash of the whole path and the last path
				// segment, so sources with the same file name in other folders get their own file.
				file =  AzrCustomGalleryExtension.context.getTemporaryImageFile(null, "makro_kind_"+Integer.toHexString(fileName.hashCode())+"_"+localName);
			} catch (Exception e) {}
			catch (Error e){}
			

			long nowt = System.currentTimeMillis();
			
			// An existing cached file is reported as is, without decoding again.
			if (file.exists()) {
				filePath = file.getAbsolutePath();
				nowt = System.currentTimeMillis() - nowt;
			} else {
				// Limit is w*h*4 bytes. For example, 1080x1920 gives 8,294,400.
				Boolean written = decodeFileWithMemLimit(fileName, file, w*h*4);
				
				nowt = System.currentTimeMillis() - nowt;
				Log.i("AZER", "created time:" + nowt);
				filePath = "";
				try {
					// The temporary file's path is reported, or the source's when it can't be
					// decoded.
					if(written) {
						filePath = file.getAbsolutePath();
					} else {
						filePath = fileName;
					}
				} catch (Exception e) {
				} catch (Error e) {
				}
			}
		}
		
		AzrCustomGalleryExtension.context.dispatchStatusEventAsync("ORIGINAL_PATH",filePath);		
		return null;
	}
}
