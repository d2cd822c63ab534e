/*
 * Appends records as lines to cache files and later reads each cache file back into
 * ShareStatic.sendQuene, deleting the file once it is read. Construction sets the static
 * FILES_PATH, so getInstance must run before writeValue or traversalFiles. Files whose second
 * dash-separated name field is more than FILE_MAX_DAY days old are deleted without being sent. The
 * lock makes appends and reads of the current backup file, ShareStatic.userFileName, take turns.
 */
package com.elrimex.statisticssdk.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.elrimex.statisticssdk.model.SendData;
import com.elrimex.statisticssdk.model.WriteData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FileUtil {
	// 备份文件夹
	public static final String CACHEDIR = "com.elrimex.statisticssdk/cache";
	public static String FILES_PATH;
	public static final long FILE_MAX_DAY = 3;// 缓存文件存放最大天数
	private Lock lock = new ReentrantLock();
	private String userCode;

	private static FileUtil instance;

	private FileUtil(String userCode, Context mContext) {
		this.userCode = userCode;
		// A static field set from the constructor. Later getInstance calls with other arguments
		// leave it and userCode unchanged.
		FILES_PATH = getDirectory(mContext, CACHEDIR);
	}

	public static FileUtil getInstance(String userCode, Context mContext) {
		synchronized (FileUtil.class) {
			if (instance == null) {
				instance = new FileUtil(userCode, mContext);
			}
		}

		return instance;
	}

	/**
	 * 得到缓存目录
	 * 
	 * @param context
	 * @param path
	 * @return 缓存目录路径
	 */
	public String getDirectory(Context context, String path) {
		File cacheDir;

		// With storage mounted the path is the external root plus com.elrimex.statisticssdk/cache.
		// Otherwise it is the app's own cache directory, without that subfolder.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(Environment.getExternalStorageDirectory(), path);
		} else {
			// 无SD卡
			cacheDir = context.getCacheDir();
		}
		return cacheDir.getPath();
	}

	/**
	 * 写入文件
	 * 
	 * @param info
	 * @return 总是返回false
	 */
	public boolean writeValue(WriteData info) {

		BufferedWriter bw = null;
		File dir = new File(FILES_PATH);
		// 文件目录不存在，则创建目录
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File f = new File(FILES_PATH + File.separator + info.fileName);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		try {
			lock.lock();
			FileWriter fileWriter = new FileWriter(f, true);
			bw = new BufferedWriter(fileWriter);
			// Stores one record per line, ended by CRLF, and readLine in addSendQueue splits them
			// back.
			bw.write(info.info + "\r\n");
			bw.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return false;
	}

	/**
	 * 遍历文件
	 * 
	 * @param h
	 * @throws Exception
	 */
	public void traversalFiles(Handler h) throws Exception {

		File dir = new File(FILES_PATH);
		File[] files = dir.listFiles();

		if (files.length >= 1) {
			for (File file : files) {
				if (file.isFile()) {
					addSendQueue(file, h);
				}
			}
		}

	}

	/**
	 * 添加到发送队列
	 * 
	 * @param file
	 * @param h
	 */
	private void addSendQueue(File file, Handler h) {
		String filename = file.getName();

		// 缓存文件大于3天则删除，不发送
		if (isFileOverTime(file)) {
			return;
		}

		// 是待写的备份文件
		if (filename.equals(ShareStatic.userFileName)) {
			InputStream instream = null;
			try {
				lock.lock();
				instream = new FileInputStream(file);
				if (instream != null) {
					InputStreamReader inputreader = new InputStreamReader(
							instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					while ((line = buffreader.readLine()) != null) {
						SendData sd = new SendData();
						sd.sendInfo = line;
						sd.fileName = filename;
						ShareStatic.sendQuene.push(sd);
					}
					file.delete();
					instream.close();
				}
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} finally {
				lock.unlock();
			}

		} else {
			// 非待写的备份文件

			InputStream instream = null;
			// Other files are read without the lock.
			try {
				instream = new FileInputStream(file);
				if (instream != null) {
					InputStreamReader inputreader = new InputStreamReader(
							instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					while ((line = buffreader.readLine()) != null) {
						SendData sd = new SendData();
						sd.sendInfo = line;

						// 文件名以本应用userCode开头时不设置userCode
						if (filename.startsWith(userCode)) {
						} else {// 其他文件从文件名中取userCode
							sd.userCode = filename.split("-")[0];
						}

						sd.fileName = filename;
						ShareStatic.sendQuene.push(sd);
						/* 通知发送消息 */
						h.sendEmptyMessage(DefaultConst.CMD_START_SEND_TASK);
					}
					// Deleted after every line is queued, so the records then exist only in
					// sendQuene.
					file.delete();
					instream.close();
				}
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}

	}

	/**
	 * 判断是否超期 是：删除文件
	 * 
	 * @param f
	 */
	private boolean isFileOverTime(File f) {
		String filename = f.getName();
		// With limit -1, trailing empty fields are kept. The second field goes to DateTool.getQuot
		// and is compared with 3, so a result of 4 deletes the file and returns true. Names
		// without a dash never expire.
		String[] fNameArr = filename.split("-", -1);
		boolean isOver = false;

		if (fNameArr.length >= 2) {
			// 创建文件时间与当前时间相隔大于3天，则删除该文件
			if (DateTool.getQuot(fNameArr[1]) > FILE_MAX_DAY) {
				f.delete();
				isOver = true;
			}
		}
		return isOver;
	}

}
