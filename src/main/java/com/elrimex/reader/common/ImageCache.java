/*
 * Keeps decoded bitmaps in an LruCache keyed by cache file name, each stamped with the time it was
 * stored so a reader can refuse entries older than a cutoff. With CacheType.OFF the cache field
 * stays null, and every lookup, add and contains call does nothing and gives null or false. A
 * recycled bitmap found on lookup is removed instead of being returned.
 */
package com.elrimex.reader.common;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存，按缓存文件名存取；CacheType.OFF 时什么也不存
 */
public class ImageCache {

	public enum CacheType {
		/** 不缓存 */
		OFF,
		/** 内存缓存 */
		MEMORY
	}

	private static class Entry {
		final Bitmap bitmap;
		// 放入缓存的时间
		final long time;

		Entry(Bitmap bitmap, long time) {
			this.bitmap = bitmap;
			this.time = time;
		}
	}

	/**
	 * Null unless the type is MEMORY, which is why every method checks it first.
	 */
	private LruCache<String, Entry> mMemoryCache;

	public ImageCache(CacheType cacheType) {
		if (cacheType == CacheType.MEMORY) {
			// 使用最大可用内存的 1/8，以 KB 计
			int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
			// Sizes are counted in KB plus one, so even a tiny bitmap costs at least 1 unit; e.g.
			// a 100x100 ARGB_8888 bitmap (40000 bytes) gives 39 + 1 = 40.
			mMemoryCache = new LruCache<String, Entry>(maxSize) {
				@Override
				protected int sizeOf(String key, Entry entry) {
					return entry.bitmap.getByteCount() / 1024 + 1;
				}
			};
		}
	}

	public Bitmap getBitmapFromCache(String key) {
		return getBitmapFromCache(key, 0);
	}

	/**
	 * 取出 notBefore 之后放入且未被回收的图片
	 */
	Bitmap getBitmapFromCache(String key, long notBefore) {
		if (mMemoryCache == null || key == null) {
			return null;
		}
		Entry entry = mMemoryCache.get(key);
		if (entry == null) {
			return null;
		}
		// A notBefore of 0 accepts any entry; ImageLoader passes its mESystime, so an entry stored
		// before setESystime is evicted here and reloaded by the caller.
		if (entry.bitmap.isRecycled() || entry.time < notBefore) {
			mMemoryCache.remove(key);
			return null;
		}
		return entry.bitmap;
	}

	void addBitmapToCache(String key, Bitmap bitmap) {
		if (mMemoryCache != null && key != null && bitmap != null) {
			mMemoryCache.put(key, new Entry(bitmap, System.currentTimeMillis()));
		}
	}

	boolean contains(Bitmap bitmap) {
		if (mMemoryCache != null) {
			for (Entry entry : mMemoryCache.snapshot().values()) {
				if (entry.bitmap == bitmap) {
					return true;
				}
			}
		}
		return false;
	}
}
