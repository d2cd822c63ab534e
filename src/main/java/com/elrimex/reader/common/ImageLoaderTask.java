/*
 * Runs download on the thread pool and, on the UI thread, passes the result to
 * ImageLoader.reloadBitmapData together with the listener and roundPx given at construction.
 * ImageLoader also calls the static download directly when it loads off the main thread without
 * asynchronism.
 */
package com.elrimex.reader.common;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the holder's image URL into the save folder under the holder's image name (a local
 * file path is decoded in place), decodes it and hands the result (null on failure) back to the
 * loader on the UI thread.
 */
public class ImageLoaderTask extends AsyncTask<ImageLoaderHolder, Void, Bitmap> {
	private ImageLoader mImageLoader;
	/**
	 * Set in doInBackground from the first parameter only, and read in onPostExecute afterwards.
	 */
	private ImageLoaderHolder mHolder;
	private ImageLoader.OnLoadListener mOnLoadListener;
	// 存放图片的路径
	private String mSaveDir;
	// 圆角半径，0 为不处理
	private int mRoundPx;

	public ImageLoaderTask(ImageLoader imageLoader, String saveDir,
			ImageLoader.OnLoadListener onLoadListener, int roundPx) {
		this.mImageLoader = imageLoader;
		this.mSaveDir = saveDir;
		this.mOnLoadListener = onLoadListener;
		this.mRoundPx = roundPx;
	}

	@Override
	protected Bitmap doInBackground(ImageLoaderHolder... params) {
		mHolder = params[0];
		return download(mHolder, mSaveDir);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		mImageLoader.reloadBitmapData(mOnLoadListener, mHolder, result, mRoundPx);
	}

	/**
	 * 下载到临时文件，完成后改名为缓存文件并解码；本地路径（选好待发的照片）直接解码；失败返回 null
	 */
	static Bitmap download(ImageLoaderHolder holder, String saveDir) {
		String url = holder.getImageUrl();
		if (url == null || url.length() == 0) {
			return null;
		}
		// A URL starting with "/" is taken as a local file path and decoded in place, with nothing
		// written to saveDir.
		if (url.startsWith("/")) {
			return BitmapTool.safeDecodeBimtapFile(url, null);
		}
		File dir = new File(saveDir);
		dir.mkdirs();
		File file = new File(dir, holder.getImageName());
		File temp = null;
		HttpURLConnection conn = null;
		try {
			// The bytes go to a temp file in the same folder and are renamed to the cache name
			// only after the whole body is read, so a partial download never sits under the name
			// that ImageLoader treats as a finished file.
			temp = File.createTempFile("img", Setting.PICTURE_TEMP_EXTENSION, dir);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(Setting.NETWORK_TIMEOUT);
			conn.setReadTimeout(Setting.NETWORK_TIMEOUT);
			// Any status other than 200, redirects included, gives null and removes the temp file.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				temp.delete();
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			// When the rename fails nothing exists under the cache name, so the next load tries
			// the download again.
			if (!temp.renameTo(file)) {
				temp.delete();
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (temp != null) {
				temp.delete();
			}
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// The decode runs after the finally block has disconnected; if it gives null, the saved
		// file still stays on disk and later loads decode it again.
		return BitmapTool.safeDecodeBimtapFile(file.getPath(), null);
	}
}
