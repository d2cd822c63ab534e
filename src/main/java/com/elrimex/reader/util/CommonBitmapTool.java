/*
 * Shrinks and rotates a camera photo, saving it twice as JPEG. dealPic reads the image bounds,
 * picks a decode sample size from the orientation, decodes, and passes the bitmap to handleHeight
 * to rotate and cap its size. It writes the result to dir as fromCamera_19louSmall_<millis>.jpg
 * and deletes the source file. It then reloads that file with BitmapTool.relizeBitmap and writes a
 * second copy named <millis>.jpg under Setting.SMALL_PICTURE_TEMP. Both names share one timestamp.
 */
package com.elrimex.reader.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.elrimex.reader.common.BitmapTool;
import com.elrimex.reader.common.Setting;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class CommonBitmapTool {
	
	public static void dealPic(String dir, String filePath, String orientation, File picFile){
		
		// A null or empty orientation means no rotation; text that is not a number throws
		// NumberFormatException.
		int angle = 0;
		if (orientation != null && !"".equals(orientation)) {
			angle = Integer.parseInt(orientation);
		}
		
		BitmapFactory.Options opts=new BitmapFactory.Options();
		// This decode only fills outWidth and outHeight, without loading pixels.
		opts.inJustDecodeBounds=true;
		BitmapFactory.decodeFile(filePath,opts);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize=1;
		// Sample size is the floor of the long side over its limit, for example 3264x2448 at 90
		// degrees gives floor(3264/780) = 4.
		if(angle==90){
			if(opts.outWidth>opts.outHeight){
				if(opts.outWidth>=780){
					opts.inSampleSize=(int)Math.floor(opts.outWidth/780.0);
				}
			}else{
				if(opts.outHeight>=640){
					opts.inSampleSize=(int)Math.floor(opts.outHeight/640.0);
				}
			}
		}else{
			if(opts.outHeight>opts.outWidth){
				if(opts.outHeight>=780){
					opts.inSampleSize=(int)Math.floor(opts.outHeight/780.0);
				}
			}else{
				if(opts.outWidth>=640){
					opts.inSampleSize=(int)Math.floor(opts.outWidth/640.0);
				}
			}
		}
		
		// Kept so the second write can pick its JPEG quality: 100 when no subsampling happened,
		// else 90.
		int compressPic=opts.inSampleSize;
		
		Bitmap bim = BitmapFactory.decodeFile(filePath, opts);
		Bitmap newImage = handleHeight(bim, angle);
		
		Date d = new Date();
		long longtime = d.getTime();
		
		File file2;
		file2 = new File(dir,
				"fromCamera" + "_19louSmall_"+String.valueOf(longtime) +".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file2);
			if (compressPic==1) {
				newImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} else {
				newImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
			out.close();
			
			File oirFile = new File(picFile.getPath());
			// The source is deleted only after the new file is written and closed; any exception
			// before that leaves it in place.
			oirFile.delete();
		} catch (Exception e) {
		}
		
		
		// The path is rebuilt from the same dir and timestamp as file2, so it reads the file just
		// written.
		Bitmap bm = BitmapTool.relizeBitmap(dir
				+ "/" + "fromCamera" + "_19louSmall_"+longtime +".jpg");
		File smallPic = new File(Setting.SMALL_PICTURE_TEMP + "/" +String.valueOf(longtime)+".jpg");
		try {
			FileOutputStream out = new FileOutputStream(smallPic);
			if (compressPic==1) {
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} else {
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			out.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Rotates by the angle and scales; 90 and 270 swap the limits. For 816x612 at 90 degrees the
	 * scale is 780/816 = 0.956, giving 780x585 before rotation.
	 */
	public static Bitmap handleHeight(Bitmap bim, int rotate) {
		Bitmap post_image;
		float scale = 0;
		int srcHeight = bim.getHeight();
		int srcWidth = bim.getWidth();
		if (rotate == 90 || rotate == 270) {
			// For a square image above both limits the later check wins, so 1000x1000 gets
			// 640/1000 = 0.64.
			if (srcWidth >= srcHeight && srcWidth > 780
					|| srcHeight >= srcWidth && srcHeight > 640) {
				Matrix matrix = new Matrix();

				if (srcWidth >= srcHeight && srcWidth > 780) {
					scale = 780f / srcWidth;
				}
				if (srcHeight >= srcWidth && srcHeight > 640) {
					scale = 640f / srcHeight;
				}
				matrix.setRotate(rotate);
				// The scale is applied after the rotation and is uniform, so the aspect ratio is
				// kept.
				matrix.postScale(scale, scale);

				post_image = Bitmap.createBitmap(bim, 0, 0, srcWidth,
						srcHeight, matrix, true);
			} else {
				// Images within the limits are only rotated.
				Matrix matrix = new Matrix();
				matrix.setRotate(rotate);
				post_image = Bitmap.createBitmap(bim, 0, 0, srcWidth,
						srcHeight, matrix, true);
			}

		} else {
			// Unrotated images cap height at 780 and width at 640, for example 612x816 becomes
			// 585x780.
			if (srcHeight >= srcWidth && srcHeight > 780
					|| srcWidth >= srcHeight && srcWidth > 640) {
				Matrix matrix = new Matrix();

				if (srcHeight >= srcWidth && srcHeight > 780) {
					scale = 780f / srcHeight;
				}
				if (srcWidth >= srcHeight && srcWidth > 640) {
					scale = 640f / srcWidth;
				}
				matrix.setRotate(rotate);
				matrix.postScale(scale, scale);

				post_image = Bitmap.createBitmap(bim, 0, 0, srcWidth,
						srcHeight, matrix, true);
			} else {
				Matrix matrix = new Matrix();
				matrix.setRotate(rotate);
				post_image = Bitmap.createBitmap(bim, 0, 0, srcWidth,
						srcHeight, matrix, true);
			}

		}

		return post_image;
	}


}
