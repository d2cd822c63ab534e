/*
 * Decodes image files at a reduced size. One path picks a power-of-two inSampleSize from a target
 * width and height, another from the screen's pixel count, and both first read only the image
 * bounds with inJustDecodeBounds before the real decode.
 */
package com.elrimex.reader.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 从文件解码图片，按需要缩小像素以免内存不足
 */
public class BitmapTool {

	// 内存不足时最多把采样率加倍的次数
	private static final int MAX_RETRY = 4;

	public static boolean doesExisted(File file) {
		return file != null && file.exists();
	}

	/**
	 * 解码文件；内存不足时加大 inSampleSize 重试，失败返回 null。opts 可以为 null
	 */
	public static Bitmap safeDecodeBimtapFile(String path, BitmapFactory.Options opts) {
		// The caller's Options object is used and changed in place, so after a retry its
		// inSampleSize holds the last value tried.
		BitmapFactory.Options options = opts != null ? opts : new BitmapFactory.Options();
		if (options.inSampleSize < 1) {
			options.inSampleSize = 1;
		}
		// There are at most MAX_RETRY + 1 = 5 attempts, with sample sizes 1, 2, 4, 8 and 16 when
		// starting from 1. A decode that returns null without throwing is returned at once.
		for (int i = 0; i <= MAX_RETRY; i++) {
			try {
				return BitmapFactory.decodeFile(path, options);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				options.inSampleSize *= 2;
			}
		}
		return null;
	}

	/**
	 * 按目标宽高取 2 的幂采样率解码，结果不小于 width x height 的最小采样
	 */
	public static Bitmap scaleBitmapPixels(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		int sampleSize = 1;
		// The sample size doubles only while the next halving still meets both targets. Example: a
		// 4000 x 3000 file with target 1000 x 750 goes 1 → 2 → 4 and stops, since 4000/8 = 500 is
		// under 1000, and decodes at 1000 x 750.
		while (options.outWidth / (sampleSize * 2) >= width
				&& options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		return safeDecodeBimtapFile(path, options);
	}

	/**
	 * 按屏幕像素数（未知时按预览尺寸）限制解码；opts 可以为 null。内存不足时抛出 OutOfMemoryError
	 */
	public static Bitmap scaleBitmapPixels(String path, BitmapFactory.Options opts) {
		BitmapFactory.Options options = opts != null ? opts : new BitmapFactory.Options();
		long maxPixels = (long) Setting.DISPLAY_WIDTH * Setting.DISPLAY_HEIGHT;
		if (maxPixels <= 0) {
			maxPixels = (long) Setting.PREVIEW_PIXEL_WIDTH * Setting.PREVIEW_PIXEL_HEIGHT;
		}
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		int sampleSize = 1;
		// Example: a 1080 x 1920 screen allows 2,073,600 pixels. A 4000 x 3000 image has
		// 12,000,000 pixels at 1 and 3,000,000 at 2, so it decodes at 4 (1000 x 750). The long
		// product keeps large images from overflowing int.
		while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxPixels) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 本地照片解码为缩略图（约 SAVE_PIXEL_WIDTH x SAVE_PIXEL_HEIGHT）
	 */
	public static Bitmap relizeBitmap(String path) {
		return scaleBitmapPixels(path, Setting.SAVE_PIXEL_WIDTH, Setting.SAVE_PIXEL_HEIGHT);
	}
}
