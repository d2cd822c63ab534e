/*
 * Blocking multi-threaded HTTP download: download probes the size, preallocates the file and
 * starts one thread per byte range running downloadRange, while the caller's thread joins them and
 * reports progress. Workers share only the atomic byte counter and the volatile error field; a
 * failed range deletes the file and rethrows on the caller.
 */
package com.elrimex.reader.downloader;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads a URL into saveDir/<last URL segment> with several threads, each fetching one byte
 * range. A server that ignores Range makes a thread skip to its start. Progress goes to the
 * listener as (total, downloaded) about twice a second and once at the end.
 */
public class Downloader {
	// 连接和读取超时
	private static final int TIMEOUT = 30 * 1000;
	// 进度回调间隔
	private static final int NOTIFY_INTERVAL = 500;

	private String mUrl;
	private File mSaveFile;
	private int mThreadCount;
	// true：文件已完整存在时也重新下载
	private boolean mOverwrite;

	private AtomicInteger mDownloaded = new AtomicInteger();
	private volatile Exception mError;

	public Downloader(Context context, String downloadUrl, File saveDir, int threadCount,
			boolean overwrite) {
		this.mUrl = downloadUrl;
		// The name is everything after the last slash, query included: .../f.apk?x=1 gives
		// f.apk?x=1.
		this.mSaveFile = new File(saveDir, downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1));
		this.mThreadCount = threadCount < 1 ? 1 : threadCount;
		this.mOverwrite = overwrite;
	}

	/**
	 * 阻塞直到下载完成；失败时抛出异常
	 */
	public void download(DownloadListener listener) throws Exception {
		// This size probe sends no Range header and is disconnected after the status and length
		// are read.
		HttpURLConnection conn = open(-1, -1);
		int total;
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + mUrl);
			}
			total = conn.getContentLength();
		} finally {
			conn.disconnect();
		}
		// getContentLength returns -1 when the length is unknown; a zero or negative size cannot
		// be split into ranges.
		if (total <= 0) {
			throw new IOException("unknown file size " + mUrl);
		}
		if (!mOverwrite && mSaveFile.length() == total) {
			listener.onDownloadSize(total, total);
			return;
		}
		mSaveFile.getParentFile().mkdirs();
		RandomAccessFile file = new RandomAccessFile(mSaveFile, "rw");
		// Preallocating the full length lets each thread seek to its own offset and write
		// independently.
		file.setLength(total);
		file.close();

		mDownloaded.set(0);
		mError = null;
		// Ceiling division: total 10 with 3 threads gives block 4 and the ranges 0-3, 4-7 and 8-9.
		int block = (total + mThreadCount - 1) / mThreadCount;
		Thread[] threads = new Thread[mThreadCount];
		for (int i = 0; i < mThreadCount; i++) {
			final int start = i * block;
			final int end = Math.min(start + block, total) - 1;
			threads[i] = new Thread() {
				@Override
				public void run() {
					try {
						// A small file can leave trailing threads empty: total 2 with 3 threads
						// gives the third thread start 2 and end 1.
						if (start <= end) {
							downloadRange(start, end);
						}
					} catch (Exception e) {
						mError = e;
					}
				}
			};
			threads[i].start();
		}
		for (Thread thread : threads) {
			// Joining with a timeout reports progress from the caller's thread every 500 ms while
			// a thread runs; a thread already finished when reached gets no report.
			while (thread.isAlive()) {
				thread.join(NOTIFY_INTERVAL);
				listener.onDownloadSize(total, mDownloaded.get());
			}
		}
		if (mError != null) {
			// 预先占满长度的半截文件不能留下当作已下载完整
			mSaveFile.delete();
			throw mError;
		}
		listener.onDownloadSize(total, mDownloaded.get());
	}

	private void downloadRange(int start, int end) throws IOException {
		HttpURLConnection conn = open(start, end);
		RandomAccessFile file = new RandomAccessFile(mSaveFile, "rw");
		try {
			int code = conn.getResponseCode();
			// For an error status HttpURLConnection already throws here; other unexpected codes
			// reach the check below.
			InputStream in = conn.getInputStream();
			if (code == HttpURLConnection.HTTP_OK) {
				// 服务器不支持 Range，跳到本段开头
				long skip = start;
				while (skip > 0) {
					long skipped = in.skip(skip);
					if (skipped <= 0) {
						throw new IOException("short response " + mUrl);
					}
					skip -= skipped;
				}
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code + " " + mUrl);
			}
			file.seek(start);
			byte[] buffer = new byte[8192];
			// Reads exactly the range length, so a full 200 body stops at end instead of running
			// into the next range.
			int remaining = end - start + 1;
			while (remaining > 0) {
				int len = in.read(buffer, 0, Math.min(buffer.length, remaining));
				if (len == -1) {
					throw new IOException("short response " + mUrl);
				}
				file.write(buffer, 0, len);
				remaining -= len;
				mDownloaded.addAndGet(len);
			}
			in.close();
		} finally {
			file.close();
			conn.disconnect();
		}
	}

	private HttpURLConnection open(int start, int end) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// start -1 means no Range header, as the size probe uses.
		if (start >= 0) {
			conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
		}
		return conn;
	}
}
