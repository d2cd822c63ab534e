/*
 * Scales a bitmap uniformly to fit a target width and height, keeping its aspect ratio. initMatrix
 * stores the factor in the scale, scaleM and matrix fields, and resizeImage builds the copy from
 * them, so each call overwrites the last. matrixImage and zoomPixelsToFile decode the file through
 * BitmapTool first, then swap in the scaled copy when one is made.
 */
package com.elrimex.reader.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageScaling {
	public enum ImageScaleType {
		/** 按长边缩 */
		SCREEN_MAX,
		/** 按宽高缩 */
		SCREEN_XY, Default;
	}

	ImageScaleType scaleType = ImageScaleType.Default;

	public ImageScaling() {
	}

	public ImageScaling(ImageScaleType imageScaleType) {
		this.scaleType = imageScaleType;
	}

	/** 用于存放矩阵对象 调用postScale(float sx, float sy)，给matrix设定缩放 **/
	private Matrix matrix;
	private float scale;
	private float scaleM;

	/**
	 * 初始化缩放比例
	 * 
	 * @param displayWidth
	 * @param displayHeigh
	 * @param ow
	 * @param oh
	 */
	public void initMatrix(int displayWidth, int displayHeigh, int ow, int oh) {
		// 获取缩放比
		float scaleX = (float) displayWidth / (float) ow;
		float scaleY = (float) displayHeigh / (float) oh;
		// The smaller ratio lets the whole image fit: target 480x800 with image 960x1200 gives 0.5
		// and about 0.67, so 0.5 and a 480x600 result.
		scaleM = Math.min(scaleX, scaleY);

		if (scaleType == ImageScaleType.SCREEN_MAX) {
			// SCREEN_MAX never enlarges: a 240x400 image in 480x800 gives 2.0, capped to 1;
			// SCREEN_XY and Default use the ratio as is.
			if (scaleM > 1) {
				scale = 1;
			} else {
				scale = scaleM;
			}
		} else {
			scale = scaleM;
		}
		matrix = new Matrix();
		matrix.postScale(scale, scale);
	}

	/**
	 * 按比例缩放图片
	 * 
	 * @param BitmapOrg
	 *            原图
	 * @param displayWidth
	 *            目标宽
	 * @param displayHeigh
	 *            目标高
	 * @return 返回新的bitmap对象
	 */
	public Bitmap resizeImage(Bitmap BitmapOrg, int displayWidth,
			int displayHeigh) {
		int ow = BitmapOrg.getWidth();
		int oh = BitmapOrg.getHeight();
		initMatrix(displayWidth, displayHeigh, ow, oh);
		Bitmap resizedBitmap = null;
		// An exact fit needs no copy; null tells the callers to keep the original, as they also do
		// when the copy runs out of memory.
		if (scaleM == 1) {
			return null;
		}
		try {
			resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, ow, oh,
					matrix, true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return resizedBitmap;
	}

	/**
	 * 压缩图片，根据像素压缩
	 * 
	 * @param path
	 * @param displayWidth
	 * @param displayHeigh
	 * @param density
	 */
	public Bitmap matrixImage(String path, int displayWidth, int displayHeigh,
			float density) {
		Bitmap bitmap = BitmapTool.scaleBitmapPixels(path, displayWidth,
				displayHeigh);
		if (bitmap != null) {
			Bitmap newBmp = resizeImage(bitmap, displayWidth, displayHeigh);
			if (newBmp != null) {
				// createBitmap may hand back the source itself, so the original is recycled only
				// when a distinct copy was made.
				if (!bitmap.equals(newBmp) && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
					System.gc();
				}
				bitmap = newBmp;
			}
		}
		return bitmap;
	}

	/**
	 * 缩小图片像素
	 * 
	 * @param path
	 * @param targetWidth
	 * @param targetHeight
	 */
	public Bitmap zoomPixelsToFile(String path, int targetWidth,
			int targetHeight) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapTool.scaleBitmapPixels(path, null);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		if (bitmap != null) {
			Bitmap newBmp = resizeImage(bitmap, targetWidth, targetHeight);
			if (newBmp != null) {
				if (!bitmap.equals(newBmp) && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
					System.gc();
				}
				bitmap = newBmp;
			}
		}
		return bitmap;
	}
}
