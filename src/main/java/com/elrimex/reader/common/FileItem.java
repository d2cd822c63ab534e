/*
 * Holds one folder entry for the folder list. FileListAdapter builds each row from its name,
 * imageNumbs and image, and the remaining fields are plain values set from outside.
 */
package com.elrimex.reader.common;

import android.graphics.Bitmap;

/**
 * 文件夹列表中的一项
 */
public class FileItem {
	// 文件夹名
	private String name;
	// 绝对路径
	private String path;
	// 扫描的上级目录
	private String parentPath;
	// 子文件夹数
	private int fileNumbs;
	// 图片数
	private int imageNumbs;
	// 0：文件，1：文件夹
	private int fileType;
	private boolean deleteFlag;
	// 列表中显示的图标
	private Bitmap image;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}

	public void setFileNumbs(int fileNumbs) {
		this.fileNumbs = fileNumbs;
	}

	public int getImageNumbs() {
		return imageNumbs;
	}

	public void setImageNumbs(int imageNumbs) {
		this.imageNumbs = imageNumbs;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public void setDeleteFlag(boolean deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public Bitmap getImage() {
		return image;
	}

	/**
	 * The Bitmap is kept by reference and is drawn as it is by FileListAdapter's ImageView.
	 */
	public void setImage(Bitmap image) {
		this.image = image;
	}
}
