/*
 * Streams a URL to a local file and reports whether the copy completed. access retries on
 * timeouts, while accessConnection checks connectivity, copies the body in 2 KB chunks and feeds
 * an optional listener with throttled progress. The inherited stop flag ends the copy early with a
 * false result. onException does nothing here, leaving failure reporting to subclasses.
 */
package com.elrimex.reader.communication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elrimex.reader.communication.data.DownloadRequestData;
import com.elrimex.reader.communication.data.IRequestData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class DownloadAccessor extends Accessor<IRequestData, Boolean> {
	
	/**
	 * Counts total attempts, not extra retries: five timeouts in a row rethrow the last one to
	 * execute.
	 */
	private int RECONNECT_COUNT = 5;
	
	private OnProgressListener mOnProgressListener;
	private int mInterval;
	
	public class DownloadProgress {
		public long progress;
		public long total;
	}
	
	/**
	 * Keeps skip going when the wrapped stream skips nothing by reading one byte and counting it,
	 * stopping only at end of stream. For example, skip(10) on a stream whose skip returns 0
	 * advances byte by byte until 10 are skipped or input ends.
	 */
	public class FlushedInputStream extends FilterInputStream {
		
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}
		
		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int by_te = this.read();
					if (by_te < 0) {
						break;
					} else {
						bytesSkipped = 1;
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
		
	}
	
	public interface OnProgressListener {
		public void onProgress(DownloadProgress progress);
	}

	public DownloadAccessor(Context context) {
		super(context);
	}
	
	@Override
	protected Boolean access(IRequestData request) throws Exception {
		int count = 0;
		// Only SocketTimeoutException is retried, and any other exception leaves on the first
		// attempt. For example, timeouts on attempts 1 to 4 followed by success on attempt 5
		// return true.
		while(count < RECONNECT_COUNT) {
			try {
				return accessConnection(request);
			} catch(SocketTimeoutException e) {
				count++;
				if(count >= RECONNECT_COUNT) {
					throw e;
				}
			}
		}
		return false;
	}
	
	private Boolean accessConnection(IRequestData request) throws Exception {
		DownloadRequestData requestData = (DownloadRequestData)request;
		HttpURLConnection conn = null;
		FlushedInputStream bis = null;
		BufferedOutputStream bos = null;
		File saveFile = new File(requestData.getTempFilePath());
		try {
			ConnectivityManager manager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo.State mobileState = null;
			if (networkinfo != null) {
				mobileState = networkinfo.getState();
			}
			NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State wifiState = wifiInfo == null ? null : wifiInfo.getState();
			// A SocketException is raised only when a mobile network is reported and neither it
			// nor Wi-Fi is connected or connecting. A device that reports no mobile network skips
			// the check.
			if((mobileState != null
				&& !mobileState.equals(NetworkInfo.State.CONNECTED) 
				&& !mobileState.equals(NetworkInfo.State.CONNECTING))
				&& !NetworkInfo.State.CONNECTED.equals(wifiState) 
				&& !NetworkInfo.State.CONNECTING.equals(wifiState)) {
				throw new SocketException();	
			}
			long progressStartTime = System.currentTimeMillis();
			URL url = new URL(requestData.getRequestUrl());
			conn = (HttpURLConnection)url.openConnection();
			// One-second connect and read limits; a stall throws SocketTimeoutException, which
			// access retries.
			conn.setConnectTimeout(1000);
			conn.setReadTimeout(1000);
			conn.connect();
			DownloadProgress downloadProgress = null;
			// Progress is reported only with a listener and a positive interval. The first call
			// gives 0 and the content length, which HttpURLConnection returns as -1 when unknown.
			if(mOnProgressListener != null && mInterval > 0) {
				downloadProgress = new DownloadProgress();
				downloadProgress.progress = 0;
				downloadProgress.total = conn.getContentLength();
				mOnProgressListener.onProgress(downloadProgress);
			}
			bis = new FlushedInputStream(new BufferedInputStream(conn.getInputStream(), 2 * 1024));
			// Parent directories are created first. createNewFile keeps an existing file, and
			// FileOutputStream then truncates it.
			saveFile.getParentFile().mkdirs();
			saveFile.createNewFile();
			bos = new BufferedOutputStream(new FileOutputStream(saveFile));
			byte[] temp = new byte[2*1024];
			int size;
			// The copy ends at end of stream or once stop has been called, with the flag checked
			// after each read.
			while ((size = bis.read(temp, 0, temp.length)) != -1 && !mStoped) {
			    bos.write(temp, 0, size);
			    if(mOnProgressListener != null && mInterval > 0) {
					long progressEndTime = System.currentTimeMillis();
					downloadProgress.progress += size;
					downloadProgress.total = conn.getContentLength();
					// The listener fires at most once per interval, measured from the last report,
					// and bytes in between are added to the running total. The final partial
					// interval is not reported.
					if((progressEndTime - progressStartTime) >= mInterval) {
						mOnProgressListener.onProgress(downloadProgress);
						progressStartTime = progressEndTime;
					}
			    }
			}
			bos.flush();
			bos.close();
			// Nulled after closing so the finally block does not close it again.
			bos = null;
			// A stopped download returns false and leaves a partial file at the temp path.
			return mStoped ? false : true;
		} finally {
			// Cleanup runs on success and on every exception, so each retry in access starts after
			// the previous connection and streams are closed.
			if(conn != null) {
				conn.disconnect();
			}
			if(bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onException(Exception e) {
		//NOP
	}
	
	public void setOnProgressListener(OnProgressListener onProgressListener) {
		mOnProgressListener = onProgressListener;
	}
	
	public OnProgressListener getOnProgressListener() {
		return mOnProgressListener;
	}
	
	public void setInterval(int interval) {
		mInterval = interval;
	}
	
	public int getInterval() {
		return mInterval;
	}

}
