/*
 * Used as a FileFilter, it accepts only visible regular files whose name ends in one of the listed
 * image extensions, ignoring case under Locale.US; directories and hidden files are rejected
 * first.
 */
package com.elrimex.reader.common;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Accepts non-hidden files with an image extension.
 */
public class ImageFilter implements FileFilter {

	private static final String[] EXTENSIONS = { ".jpg", ".jpeg", ".png", ".gif", ".bmp" };

	@Override
	public boolean accept(File file) {
		if (file.isHidden() || !file.isFile()) {
			return false;
		}
		String name = file.getName().toLowerCase(Locale.US);
		for (String extension : EXTENSIONS) {
			if (name.endsWith(extension)) {
				return true;
			}
		}
		return false;
	}
}
