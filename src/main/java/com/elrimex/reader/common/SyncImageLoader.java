/*
 * Loads list images on one new thread per request and keeps them in a soft-reference cache keyed
 * by URL. Results reach the listener through a Handler bound to the thread that built the loader,
 * so that thread needs a Looper. lock() stops new work and clears firstLoad, and threads that find
 * loading disallowed wait for unlock(). After a lock, only positions inside the setLoadLimit range
 * load, until restore() lets every position load again.
 */
package com.elrimex.reader.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

public class SyncImageLoader {
	/** 上下文 **/
	private static Context mContext;
	private Object lock = new Object();
	private boolean mAllowLoad = true;
	private boolean firstLoad = true;

	/** 开始加载的下标 **/
	private int mStartLoadLimit = 0;
	/** 停止加载的下标 **/
	private int mStopLoadLimit = 0;
	/** 图片软引用缓存 **/
	private HashMap<String, SoftReference<Drawable>> imageCache;
	/** 用于把回调投递到创建线程 **/
	final Handler handler = new Handler();

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public SyncImageLoader(Context context) {
		imageCache = new HashMap<String, SoftReference<Drawable>>();
		mContext = context;
	}

	/**
	 * 提供一个设置一个加载区间加载
	 * 
	 * @param startLoadLimit
	 * @param stopLoadLimit
	 */
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		// An inverted range is ignored and the previous one kept; equal ends allow a single
		// position.
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		mStartLoadLimit = startLoadLimit;
		mStopLoadLimit = stopLoadLimit;
	}

	/**
	 * 恢复限制
	 */
	public void restore() {
		mAllowLoad = true;
		firstLoad = true;
	}

	/**
	 * 锁
	 */
	public void lock() {
		mAllowLoad = false;
		firstLoad = false;
	}

	public void unlock() {
		mAllowLoad = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/**
	 * 使用线程处理图片加载
	 * 
	 * @param t
	 * @param imageUrl
	 * @param listener
	 * @param path
	 */
	public void loadImage(final Integer t, final String imageUrl,
			final OnImageLoadListener listener, final String path) {
		final OnImageLoadListener mListener = listener;
		final String mImageUrl = imageUrl;
		final Integer mt = t;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// wait() is reached only if loading was disallowed when the thread started.
				// unlock() sets the flag before notifyAll, so woken threads see loading allowed.
				if (!mAllowLoad) {
					synchronized (lock) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				if (mAllowLoad && firstLoad) {
					loadImage(mImageUrl, mt, mListener, path);
				}
				// When firstLoad holds and t is also in range, the private loader runs twice; the
				// second run is served from the cache if the first stored a drawable.
				if (mAllowLoad && mt <= mStopLoadLimit
						&& mt >= mStartLoadLimit) {
					loadImage(mImageUrl, mt, mListener, path);
				}
			}

		}).start();
	}

	/**
	 * 图片加载
	 * 
	 * @param mImageUrl
	 * @param mt
	 * @param mListener
	 * @param path
	 */
	private void loadImage(final String mImageUrl, final Integer mt,
			final OnImageLoadListener mListener, final String path) {

		SoftReference<Drawable> softReference;
		synchronized (imageCache) {
			softReference = imageCache.get(mImageUrl);
		}
		// A cleared soft reference falls through to a fresh load, as if nothing had been cached.
		if (softReference != null) {
			final Drawable d = softReference.get();
			if (d != null) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Checked again on the UI thread, so results that arrive after lock() are
						// dropped; onError below is posted without this check.
						if (mAllowLoad) {
							mListener.onImageLoad(mt, d);
						}
					}
				});
				return;
			}
		}
		try {
			final Drawable d = loadImageFromUrl(mImageUrl, path);
			// A null drawable is not cached but still reaches the listener.
			if (d != null) {
				synchronized (imageCache) {
					imageCache.put(mImageUrl, new SoftReference<Drawable>(d));
				}
			}
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (mAllowLoad) {
						mListener.onImageLoad(mt, d);
					}
				}
			});
		} catch (IOException e) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					mListener.onError(mt);
				}
			});
			e.printStackTrace();
		}
	}

	/**
	 * 获取图片：存储卡可用时按id读取缩略图并按照exif方向旋转，否则从url加载
	 * 
	 * @param url
	 * @param path
	 * @throws IOException
	 */
	public static Drawable loadImageFromUrl(String url, String path)
			throws IOException {
		Drawable d = null;
		// With storage mounted, url must be a decimal media store image id, and path names the
		// file whose EXIF orientation sets the rotation; a failed EXIF read leaves the angle at 0.
		// Otherwise url is fetched as a network address.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			int angle = 0;
			ExifInterface exif = null;
			try {
				exif = new ExifInterface(path);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (exif != null) {

				// EXIF orientation values 6, 8 and 3 map to 90, 270 and 180 degrees; any other
				// value or a missing tag means no rotation.
				if ("6".equalsIgnoreCase(exif
						.getAttribute(ExifInterface.TAG_ORIENTATION))) { // 旋转90度
					angle = 90;
				} else if ("8".equalsIgnoreCase(exif
						.getAttribute(ExifInterface.TAG_ORIENTATION))) { // 旋转270度
					angle = 270;
				} else if ("3".equalsIgnoreCase(exif
						.getAttribute(ExifInterface.TAG_ORIENTATION))) { // 旋转180度
					angle = 180;
				}
			}

			Bitmap bitmap = null;
			if (angle == 0)
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(
						mContext.getContentResolver(),
						Integer.valueOf(url),
						MediaStore.Images.Thumbnails.MICRO_KIND,
						new BitmapFactory.Options());
			else {
				Log.e("angle==", "" + angle);
				Bitmap bmp = MediaStore.Images.Thumbnails.getThumbnail(
						mContext.getContentResolver(), Integer.valueOf(url),
						MediaStore.Images.Thumbnails.MICRO_KIND,
						new BitmapFactory.Options());

				Matrix matrix = new Matrix();
				matrix.setRotate(angle);

				if (bmp != null) {
					bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
							bmp.getHeight(), matrix, false);
				}
			}
			d = new BitmapDrawable(bitmap);
			Log.e("loadImageFromUrl", "loadImageFromUrl");
		} else {
			URL connection = new URL(url);
			d = Drawable.createFromStream((InputStream) connection
					.getContent(), "src");
		}
		return d;
	}

	/**
	 * 回调接口
	 */
	public interface OnImageLoadListener {
		public void onImageLoad(Integer t, Drawable drawable);

		public void onError(Integer t);
	}
}
