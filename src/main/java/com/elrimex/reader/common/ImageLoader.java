/*
 * Resolves a holder's bitmap in three tiers: the memory cache checked against the mESystime
 * cutoff, then the saved file, then a download, and each tier ends in reloadBitmapData. That
 * method caches the bitmap, drops the callback when the view now shows another list position,
 * rounds corners when asked, and with AutoRecycled.ON recycles the view's previous bitmap once
 * nothing else holds it. Background work goes through ImageLoaderTaskFile or ImageLoaderTask,
 * which call back into reloadBitmapData when done. setESystime has to be called before loadImage
 * for stale entries and files to be fetched again.
 */
package com.elrimex.reader.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads a holder's image from the memory cache, else from its file in the save folder
 * (Setting.PICTURE_PATH unless given), else downloads it there. The listener gets the bitmap, or
 * null when it could not be had, unless the holder's view now carries another list position.
 */
public class ImageLoader {

	/** ON：在后台任务中读取和下载；OFF：在调用线程中完成（主线程上的下载仍交给后台任务） */
	public enum Asynchronism {
		ON, OFF
	}

	/** ON：控件换上新图后回收它之前由本加载器送来的图片 */
	public enum AutoRecycled {
		ON, OFF
	}

	public interface OnLoadListener {
		void onLoad(ImageView imageView, Bitmap bitmap);
	}

	protected Context mContext;
	protected ImageCache mImageCache;
	private Asynchronism mAsynchronism;
	private AutoRecycled mAutoRecycled;
	// 早于这个时间保存的图片视为过期而重新下载，0 表示缓存一直有效
	private long mESystime = 0;
	// AutoRecycled.ON 时记录每个控件上次得到的图片
	private Map<ImageView, Bitmap> mShownBitmaps = new WeakHashMap<ImageView, Bitmap>();

	/**
	 * Defaults: background loading, no recycling, memory cache.
	 */
	public ImageLoader(Context context) {
		this(context, Asynchronism.ON, AutoRecycled.OFF, ImageCache.CacheType.MEMORY);
	}

	public ImageLoader(Context context, Asynchronism asynchronism,
			AutoRecycled autoRecycled, ImageCache.CacheType cacheType) {
		this.mContext = context;
		this.mAsynchronism = asynchronism;
		this.mAutoRecycled = autoRecycled;
		this.mImageCache = new ImageCache(cacheType);
	}

	/**
	 * 加载图片前记录当前系统时间，之前缓存的图片会重新下载
	 */
	public void setESystime() {
		mESystime = System.currentTimeMillis();
	}

	/**
	 * 恢复默认：已缓存的图片一直有效
	 */
	public void defaultESystime() {
		mESystime = 0;
	}

	public void loadImage(ImageLoaderHolder holder, OnLoadListener onLoadListener) {
		loadImage(holder, Setting.PICTURE_PATH, onLoadListener, 0);
	}

	/**
	 * @param roundPx 送出的图片切成此半径（px）的圆角，0 为不切
	 */
	public void loadImage(ImageLoaderHolder holder, OnLoadListener onLoadListener, int roundPx) {
		loadImage(holder, Setting.PICTURE_PATH, onLoadListener, roundPx);
	}

	/**
	 * 图片存放在 saveDir 而不是 Setting.PICTURE_PATH；onLoadListener 可以为 null（只下载）
	 */
	public void loadImage(ImageLoaderHolder holder, String saveDir, OnLoadListener onLoadListener) {
		loadImage(holder, saveDir, onLoadListener, 0);
	}

	private void loadImage(ImageLoaderHolder holder, String saveDir,
			final OnLoadListener onLoadListener, final int roundPx) {
		// The cutoff is passed through to the cache, so a bitmap cached before setESystime comes
		// back null here and the file check below decides what happens next.
		Bitmap bitmap = mImageCache.getBitmapFromCache(holder.getImageName(), mESystime);
		if (bitmap != null) {
			reloadBitmapData(onLoadListener, holder, bitmap, roundPx);
			return;
		}
		// File times are compared at whole seconds; e.g. mESystime 1234567 becomes 1234000, so a
		// file modified at 1234200 is kept and one modified at 1233999 is deleted.
		File file = new File(saveDir, holder.getImageName());
		// 空文件或过期文件（文件时间按秒比较）删除后重新下载
		if (file.exists()
				&& (file.length() == 0 || file.lastModified() < mESystime / 1000 * 1000)) {
			file.delete();
		}
		// A file that survives the check is decoded, never downloaded again; with Asynchronism.ON
		// the decode runs on the thread pool and its callback rounds corners with the same
		// roundPx.
		if (file.exists()) {
			if (mAsynchronism == Asynchronism.ON) {
				new ImageLoaderTaskFile(mContext, onLoadListener, saveDir,
						new ImageLoaderTaskFile.RequestDataListener() {
							@Override
							public void requestData(OnLoadListener listener,
									ImageLoaderHolder holder, Bitmap bitmap) {
								reloadBitmapData(listener, holder, bitmap, roundPx);
							}
						}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, holder);
			} else {
				// The decode runs on the caller's thread, and a null from a failed decode still
				// reaches the listener.
				reloadBitmapData(onLoadListener, holder,
						BitmapTool.safeDecodeBimtapFile(file.getPath(), null), roundPx);
			}
			return;
		}
		// Android 不允许在主线程联网
		if (mAsynchronism == Asynchronism.ON || Looper.myLooper() == Looper.getMainLooper()) {
			// A main-thread call with Asynchronism.OFF also lands here, so its listener runs later
			// rather than before loadImage returns.
			new ImageLoaderTask(this, saveDir, onLoadListener, roundPx).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, holder);
		} else {
			// Off the main thread with Asynchronism.OFF, the download blocks this thread and the
			// listener runs before loadImage returns.
			reloadBitmapData(onLoadListener, holder,
					ImageLoaderTask.download(holder, saveDir), roundPx);
		}
	}

	/**
	 * 放入缓存并回调
	 */
	protected void reloadBitmapData(OnLoadListener onLoadListener, ImageLoaderHolder holder,
			Bitmap bitmap) {
		reloadBitmapData(onLoadListener, holder, bitmap, 0);
	}

	/**
	 * Caching comes before the position check, so a result for a reused row still fills the cache
	 * for the next request of that name; null bitmaps are not cached because addBitmapToCache
	 * skips them.
	 */
	void reloadBitmapData(OnLoadListener onLoadListener, ImageLoaderHolder holder,
			Bitmap bitmap, int roundPx) {
		mImageCache.addBitmapToCache(holder.getImageName(), bitmap);
		// The position check applies only when the view's tag is an Integer; a view without such a
		// tag always gets the callback.
		ImageView imageView = holder.getImageView();
		// 控件已被复用到列表的其他位置时不再回调
		if (imageView != null && imageView.getTag() instanceof Integer
				&& holder.getPosition() != (Integer) imageView.getTag()) {
			return;
		}
		if (onLoadListener == null) {
			return;
		}
		// Rounding creates a new bitmap, so the cached one keeps square corners and every delivery
		// with roundPx above 0 allocates a fresh copy.
		if (bitmap != null && roundPx > 0) {
			bitmap = toRoundCorner(bitmap, roundPx);
		}
		Bitmap old = null;
		// put returns the bitmap this view received last time, or null on its first delivery.
		if (mAutoRecycled == AutoRecycled.ON && imageView != null && bitmap != null) {
			old = mShownBitmaps.put(imageView, bitmap);
		}
		onLoadListener.onLoad(imageView, bitmap);
		// 旧图已不在任何控件上显示且不在缓存中时回收
		if (old != null && old != bitmap && !old.isRecycled() && !mImageCache.contains(old)
				&& !mShownBitmaps.containsValue(old)) {
			// The old bitmap is spared while the view's drawable still shows it, e.g. when the
			// listener did not set the new bitmap, as well as while it is cached or mapped to
			// another view.
			Drawable drawable = imageView.getDrawable();
			if (!(drawable instanceof BitmapDrawable)
					|| ((BitmapDrawable) drawable).getBitmap() != old) {
				old.recycle();
			}
		}
	}

	/**
	 * Draws an antialiased rounded rectangle the size of the source, then draws the source with
	 * SRC_IN so that only pixels inside the rectangle remain; the output is always ARGB_8888 and
	 * the source is left as it was.
	 */
	private static Bitmap toRoundCorner(Bitmap bitmap, int roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(rect, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
