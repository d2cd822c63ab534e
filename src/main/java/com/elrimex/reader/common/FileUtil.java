/*
 * Turns image addresses into cache file names, either flattening the whole address into one name
 * or taking only its last path segment, and copies a file to a new path.
 */
package com.elrimex.reader.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片地址与缓存文件名的换算，以及文件复制
 */
public class FileUtil {

	/**
	 * 由整个地址得到文件名：去掉协议头，"/" 等不能出现在文件名中的字符换成 "_"，
	 * 不同地址得到不同的名字，扩展名保留。
	 * 例如 http://img.example/a/b.jpg 得到 img.example_a_b.jpg
	 */
	public static String getFileFullNameByUrl(String url) {
		String name = url;
		int index = name.indexOf("://");
		if (index != -1) {
			name = name.substring(index + 3);
		}
		// Query characters such as ?, = and & are replaced too, so the query stays part of the
		// name.
		return name.replaceAll("[^a-zA-Z0-9._-]", "_");
	}

	/**
	 * 地址最后一段（不含参数）作为文件名
	 */
	public static String getFileNameByUrl(String url) {
		String name = url;
		int index = name.indexOf('?');
		if (index != -1) {
			name = name.substring(0, index);
		}
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/**
	 * 头像的缓存文件名：头像地址的最后一段常常相同，所以用整个地址
	 */
	public static String getAvatarFileNameByUrl(String url) {
		return "avatar_".concat(getFileFullNameByUrl(url));
	}

	/**
	 * 复制文件，目标文件夹不存在时先建好，成功返回 true
	 */
	public static boolean copyFile(File src, File dst) {
		if (!src.isFile()) {
			return false;
		}
		dst.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// On failure the partly written target is removed before false is returned.
			dst.delete();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
