/*
 * Fetches the media store's micro thumbnail for the holder's icon id on a background thread,
 * rotating it when the holder's angle is non-zero. On the UI thread it hands the result to a
 * RequestDataListener with the holder and the OnLoadListener. A null holder or a missing thumbnail
 * yields null, and nothing is delivered then.
 */
package com.elrimex.reader.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.provider.MediaStore;

public class ImageLoaderTaskLocalFile extends
		AsyncTask<ImageLoaderHolder, Void, Bitmap> {
	// 加载的图片占位
	private ImageLoaderHolder mHolder;
	// 图片加载完毕后的回调接口
	private ImageLoader.OnLoadListener mOnLoadListener;
	// 图片读取完成后的数据回调接口
	private RequestDataListener mRequestDataListener;
	private Context mContext;

	public ImageLoaderTaskLocalFile(Context context,
			ImageLoader.OnLoadListener onLoadListener,
			RequestDataListener requestDataListener) {
		this.mContext = context;
		this.mRequestDataListener = requestDataListener;
		this.mOnLoadListener = onLoadListener;
	}

	@Override
	protected Bitmap doInBackground(ImageLoaderHolder... params) {
		Bitmap bitmap = null;
		mHolder = params[0];
		// 加载手机内部的图片
		if (mHolder != null) {
			if (mHolder.getAngle() == 0) {
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(
						mContext.getContentResolver(), mHolder.getIconId(),
						MediaStore.Images.Thumbnails.MICRO_KIND,
						new BitmapFactory.Options());

			} else {

				Bitmap bmp = MediaStore.Images.Thumbnails.getThumbnail(
						mContext.getContentResolver(), mHolder.getIconId(),
						MediaStore.Images.Thumbnails.MICRO_KIND,
						new BitmapFactory.Options());
				Matrix matrix = new Matrix();

				// Rotation builds a new bitmap from the whole thumbnail; at 90 or 270 degrees
				// width and height swap, so a 100x60 thumbnail comes out 60x100.
				matrix.setRotate(mHolder.getAngle());

				if (bmp != null) {
					bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
							bmp.getHeight(), matrix, false);
				}
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(final Bitmap result) {
		// The view's tag, if set, must be an Integer equal to the holder's position; otherwise the
		// view has moved on to another item and the bitmap is not delivered.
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
