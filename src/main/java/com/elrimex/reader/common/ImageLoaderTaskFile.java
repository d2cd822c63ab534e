/*
 * Decodes a bitmap from a file on a background thread and passes it, with the holder and the
 * OnLoadListener, to a RequestDataListener on the UI thread. The three-argument constructor sets
 * tag to 1, so the holder's image URL is decoded as a file path. The four-argument one leaves tag
 * at 0 and decodes the holder's image name inside a directory.
 */
package com.elrimex.reader.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;

public class ImageLoaderTaskFile extends
		AsyncTask<ImageLoaderHolder, Void, Bitmap> {
	// 加载的图片占位
	private ImageLoaderHolder mHolder;
	// 图片加载完毕后的回调接口
	private ImageLoader.OnLoadListener mOnLoadListener;
	// 图片读取完成后的数据回调接口
	private RequestDataListener mRequestDataListener;
	// 存放图片的路径
	private String strSaveFilePath = Setting.PICTURE_PATH;
	private Context mContext;

	// 1：代表加载手机内部的图片，0： 加载手机外部的图片 默认为0
	private int tag = 0;

	public ImageLoaderTaskFile(Context context,
			ImageLoader.OnLoadListener onLoadListener,
			RequestDataListener requestDataListener) {
		this.mContext = context;
		this.mRequestDataListener = requestDataListener;
		this.mOnLoadListener = onLoadListener;
		tag = 1;
	}

	public ImageLoaderTaskFile(Context context,
			ImageLoader.OnLoadListener onLoadListener, String path,
			RequestDataListener requestDataListener) {
		this.mContext = context;
		this.mRequestDataListener = requestDataListener;
		this.mOnLoadListener = onLoadListener;
		if (path != null && path.length() > 0) {
			strSaveFilePath = path;
		}
	}

	@Override
	protected Bitmap doInBackground(ImageLoaderHolder... params) {
		Bitmap bitmap = null;
		mHolder = params[0];
		// 加载手机内部的图片
		if (tag == 1) {
			bitmap = BitmapTool.safeDecodeBimtapFile(
					mHolder.getImageUrl(), null);
		}
		else {
			// 加载手机外部图片
			if (mHolder.getImageUrl() != null && mHolder.getImageUrl().length() > 0) {
				bitmap = BitmapTool.safeDecodeBimtapFile(strSaveFilePath
						+ File.separator + mHolder.getImageName(), null);
			}
			else {
				bitmap = null;
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(final Bitmap result) {
		// A non-null view tag must be an Integer; if it differs from the holder's position, the
		// view now shows another item and the bitmap is dropped.
		if (result != null && mHolder.getImageView() != null
				&& (mHolder.getImageView().getTag() == null || mHolder
						.getPosition() == (Integer) mHolder.getImageView()
						.getTag()) && mRequestDataListener != null) {
			mRequestDataListener.requestData(mOnLoadListener, mHolder, result);
		}

		cancel(true);
	}

	public interface RequestDataListener {
		void requestData(ImageLoader.OnLoadListener onLoadListener,
				ImageLoaderHolder holder, Bitmap bitmap);
	}
}
