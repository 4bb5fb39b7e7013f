/*
 * Turns a file on disk into a Base64 string for upload, and loads images as down-sampled, upright
 * bitmaps for display. Image files, picked by extension, go through decodeSampled, which picks a
 * power-of-two sample size against a width limit and then rotates the result by its EXIF
 * orientation. The bitmap is then re-encoded as JPEG, dropping quality step by step until the
 * Base64 text fits the configured upload limit. Other files are read as raw bytes, and errors are
 * reported by toast.
 */
package com.draterio.mworkorder.system;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.dorravo.architecture.utilities.ImageFileType;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class AttachmentEncoder {

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees and returns a rotated copy; normal,
	 * missing or mirrored orientations give angle 0, so the bitmap comes back unchanged. If
	 * reading the EXIF data or rotating throws, the error text is toasted and the input bitmap is
	 * returned.
	 */
	private static Bitmap rotateByExif(Activity act, Bitmap bitMap, File file) {
	    try {
			ExifInterface exif = new ExifInterface(file.getPath());
	    
			// Getting the Exif of file to get the orientation
			int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			int rotationAngle = 0;
			if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
				rotationAngle = 90;
			if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
				rotationAngle = 180;
			if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
				rotationAngle = 270;

			// Creating a Matrix to process the bitMap
			if (rotationAngle > 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(rotationAngle);
				// The filter flag smooths the rotated pixels; width and height swap for 90 and 270
				// degrees.
				bitMap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), matrix, true);
			}	    
	    } catch (Exception e) {		
	    	Toast.makeText(act, e.getMessage(), Toast.LENGTH_SHORT).show();
	    	
		}
		return bitMap;
	}
	/**
	 * Decodes the file down-sampled against the default display's width, so a photo much wider
	 * than the screen is not decoded at full size; returns null if that fails.
	 */
	public static Bitmap loadScaledBitmap(Activity activity, File file) {
		Bitmap bitmap = null;
		try {
			Display display = ((WindowManager)activity.getSystemService("window")).getDefaultDisplay();
			int screenWidth = display.getWidth();
			bitmap = decodeSampled(activity, file, screenWidth);
		} catch (Exception e) {
			Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return bitmap;
	}
	/**
	 * Here sampleSize is a target pixel width, not a BitmapFactory sample size. The file is read
	 * twice, first for its bounds only, then decoded with the power-of-two scale computed from
	 * them, and finally rotated. Returns null if the file cannot be opened.
	 */
	private static Bitmap decodeSampled(Activity act, File file, int sampleSize) {
		Bitmap bm = null;
		try {
		    //Decode image size
		    BitmapFactory.Options opts = new BitmapFactory.Options();
		    // Bounds-only pass that fills outWidth and outHeight without allocating pixels.
		    opts.inJustDecodeBounds = true;
		    BitmapFactory.decodeStream(new FileInputStream(file), null, opts);

		    //Find the correct scale value. It should be the power of 2.
		    int imageWidth = opts.outWidth;
		    int imageHeight = opts.outHeight;
		    int scale = 1;
		    // Halves both sides while both are still at least sampleSize. Example with sampleSize
		    // 1080 and a 4000x3000 image: 2000x1500 at scale 2, then 1000x750 at scale 4, where
		    // the width drops below 1080 and the loop stops, so the decode is about 1000x750. An
		    // image already narrower than the limit keeps scale 1.
		    while (true) {
		            if (imageWidth < sampleSize || imageHeight < sampleSize)
		                break;
		            imageWidth /= 2;
		            imageHeight /= 2;
		            scale *= 2;
		    }

		    //Decode with sampleSize
		    opts = new BitmapFactory.Options();
		    // A fresh Options object clears inJustDecodeBounds so this pass returns real pixels.
		    opts.inSampleSize = scale;
		    Bitmap bitMap = BitmapFactory.decodeStream(new FileInputStream(file), null, opts); 

		    // Rotate the Bitmap according to the image
		    bm = rotateByExif(act, bitMap, file);
		    
		} catch(FileNotFoundException e) {
		}
		return bm;
	}
	/**
	 * Returns the Base64 text of the file, or an empty string when the file is missing, empty, or
	 * cannot be read or decoded; each of these cases shows a toast.
	 */
	public static String encodeAttachment(Activity activity, String fileName) {
		String attachment = "";
		if (fileName == null || fileName.length() <= 0)  {
			Toast.makeText(activity, activity.getResources().getString(R.string.WOAttachError1), Toast.LENGTH_SHORT).show();
		}
		try {
			File file = new File(fileName);
			if(!file.exists()) {
				Toast.makeText(activity, String.format(activity.getResources().getString(R.string.FileNotFound), fileName), Toast.LENGTH_SHORT).show();
			} else {
				if (file.length() <= 0) {
					Toast.makeText(activity, activity.getResources().getString(R.string.WOAttachError2), Toast.LENGTH_SHORT).show();
				} else {
					// The extension is the text after the last dot, for example "scan.photo.JPG"
					// gives "JPG"; a name with no dot gives an empty extension and the file is
					// sent as raw bytes.
					String[] fileNamePartsArray = fileName.split("\\.");
					String fileExtension = "";
					if (fileNamePartsArray.length > 1) {
						fileExtension = fileNamePartsArray[fileNamePartsArray.length -1];
					}
					// The extension is compared with the string form of each ImageFileType
					// constant, ignoring case; every matched type, PNG and GIF included, is
					// re-encoded as JPEG below.
					if(fileExtension.compareToIgnoreCase(ImageFileType.Jpeg.toString()) == 0 || 
							fileExtension.compareToIgnoreCase(ImageFileType.Jpg.toString()) == 0 ||
							fileExtension.compareToIgnoreCase(ImageFileType.PNG.toString()) == 0 ||
							fileExtension.compareToIgnoreCase(ImageFileType.BMP.toString()) == 0 ||
							fileExtension.compareToIgnoreCase(ImageFileType.GIF.toString()) == 0) {
						
						int attachmentImageWidthLimit = MobileConfig.getAttachmentImageWidthLimit(activity);
						// The configured width limit is the decode target, so large photos are
						// down-sampled before any compression.
						Bitmap bitmap = decodeSampled(activity, file, attachmentImageWidthLimit);

						ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
						// Descending JPEG qualities are tried in turn for large images; the first
						// result under the upload limit is kept, and if none fits, the 15 percent
						// result remains.
						Integer[] qualityList = {60, 45, 30, 15};
						// Get image byte size
						int imageSize = bitmap.getRowBytes() * bitmap.getHeight() * 4;
						// Small images keep full quality, larger ones are compressed step by step
						if (imageSize < (MobileConfig.getUploadMessageLimit(activity) * 3))
						{
							// Single compression at quality 100, with no check of the result
							// against the limit.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOS);
							attachment = Base64.encodeToString(byteArrayOS.toByteArray(), Base64.NO_WRAP);
							byteArrayOS.flush();
							byteArrayOS.close();
						} else {
							for(int quality: qualityList)
							{
							    try {
									// reset() discards the previous attempt's bytes so each try
									// encodes into an empty buffer; close() on a
									// ByteArrayOutputStream has no effect, so the stream keeps
									// working across iterations.
									byteArrayOS.reset();
									bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOS);
									attachment = Base64.encodeToString(byteArrayOS.toByteArray(), Base64.NO_WRAP);
									byteArrayOS.flush();
									byteArrayOS.close();
									// The limit is compared with the Base64 length, which is about
									// 4/3 of the JPEG byte count.
									if (attachment.length() < MobileConfig.getUploadMessageLimit(activity))
									{
										Logger.getInstance(activity).info("Compress the bitmap file " + fileName + " at " + quality + "%.");
										break;
									}
								} catch (Exception e)
								{
									Toast.makeText(activity, activity.getResources().getString(R.string.WOAttachError3), Toast.LENGTH_SHORT);
								}
							}
						}

					} else {
						// share/encode the file as bytes directly
						byte[] fileArray = StringUtils.readFileBytes(fileName);
						// Non-image files are encoded unchanged; NO_WRAP keeps the Base64 output
						// on one line with no line terminators.
						attachment = Base64.encodeToString(fileArray, Base64.NO_WRAP);
					}
				}
			}
		} catch (Exception ex) {
			Toast.makeText(activity, activity.getResources().getString(R.string.WOAttachError4), Toast.LENGTH_SHORT).show();
			
		}
		return attachment;
	}
}
