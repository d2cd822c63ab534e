/*
 * Carries one load request: the URL to fetch, the cache file name that keys both the memory cache
 * and the saved file, the target view, and the list position that reloadBitmapData compares with
 * the view's Integer tag to drop results for reused rows. angle and iconId are only stored and
 * returned here.
 */
package com.elrimex.reader.common;

import android.widget.ImageView;

/**
 * 一次图片加载的参数：地址、缓存文件名、目标控件和列表位置
 */
public class ImageLoaderHolder {
	// 图片地址
	private String imageUrl;
	// 缓存文件名
	private String imageName;
	private ImageView imageView;
	// 列表中的位置，与 imageView 的 tag 比较
	private int position;
	// 本地缩略图的旋转角度
	private int angle;
	// 本地图片在 MediaStore 中的 id
	private long iconId;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getAngle() {
		return angle;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public long getIconId() {
		return iconId;
	}

	public void setIconId(long iconId) {
		this.iconId = iconId;
	}
}
