/*
 * Maps URLs to image loader tasks through weak references, so a listed task can still be garbage
 * collected; a lookup returns null for an unknown URL or a collected task.
 */
package com.elrimex.reader.common;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PotentialTaskCache {
	/**
	 * Static, so every instance shares one map; adding the same URL again replaces the earlier
	 * task.
	 */
	private static final HashMap<String, WeakReference<ImageLoaderTask>> tasksByUrl = new HashMap<String, WeakReference<ImageLoaderTask>>();
	
	public void addImageLoaderTask(String mUrl, ImageLoaderTask task) {
		WeakReference<ImageLoaderTask> imageLoaderTaskReference = new WeakReference<ImageLoaderTask>(task);
		tasksByUrl.put(mUrl, imageLoaderTaskReference);
	}
	
	public ImageLoaderTask getImageLoaderTask(String mUrl) {
		WeakReference<ImageLoaderTask> imageLoaderTaskReference = tasksByUrl.get(mUrl);
		return imageLoaderTaskReference == null ? null : imageLoaderTaskReference.get();
	}
	
}
