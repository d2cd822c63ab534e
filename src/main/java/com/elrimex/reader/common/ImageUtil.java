/*
 * Writes a bitmap as a JPEG at quality 100, creating missing parent folders first; an IOException
 * is printed and not thrown, so callers cannot tell whether the file was written.
 */
package com.elrimex.reader.common;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	/**
	 * 以 JPEG 保存图片，目录不存在时创建；写入出错只打印
	 */
	public static void saveBitmapToFile(Bitmap bitmap, File file) {
		FileOutputStream out = null;
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
