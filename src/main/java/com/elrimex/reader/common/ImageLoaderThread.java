package com.elrimex.reader.common;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Wraps the superclass loader, built with OFF for its asynchronism, auto-recycle and cache-type
 * settings. It first tries a saved copy named with a "middle" prefix in Setting.PICTURE_PATH.
 * Names already carrying that prefix go straight to the superclass.
 */
public class ImageLoaderThread extends ImageLoader {

	public ImageLoaderThread(Context context) {
		super(context, Asynchronism.OFF, AutoRecycled.OFF, ImageCache.CacheType.OFF);
	}

	@Override
	public void loadImage(ImageLoaderHolder holder, OnLoadListener onLoadListener) {
		if (holder.getImageName().startsWith("middle")) {
			super.loadImage(holder, onLoadListener);
		}
		else {
			String fileName = "middle".concat(holder.getImageName());
			// The cache is looked up by the plain name, while the file on disk carries the prefix.
			Bitmap hasBitmap = mImageCache.getBitmapFromCache(holder.getImageName());
			if (hasBitmap != null) {
				if(onLoadListener != null)
					onLoadListener.onLoad(holder.getImageView(), mImageCache.getBitmapFromCache(holder.getImageName()));
			}
			else {
				// 根据地址获取存储的文件
				File file = new File(Setting.PICTURE_PATH, fileName);
				if (BitmapTool.doesExisted(file) == true) {
					// 判断文件是否损坏
					if (file.length() > 0) {
						Bitmap bitmap = BitmapTool.safeDecodeBimtapFile(file.getPath(),
								null);
						reloadBitmapData(onLoadListener, holder, bitmap);
					} else {
						// A zero-length file is deleted and nothing else happens on this call; the
						// next call finds it missing and falls through to the superclass.
						file.delete();
					}
				} else {
					super.loadImage(holder, onLoadListener);
				}
			}
		}
	}
}
