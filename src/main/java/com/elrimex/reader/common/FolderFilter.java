package com.elrimex.reader.common;

import java.io.File;
import java.io.FileFilter;

/**
 * Uses for checking the file whether is a none-hidden directory.
 */
public class FolderFilter implements FileFilter {

	/**
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	@Override
	public boolean accept(File file) {
		// Both plain files and hidden directories are rejected.
		if (!file.isHidden() && file.isDirectory()) {
			return true;
		}
		return false;
	}
}
