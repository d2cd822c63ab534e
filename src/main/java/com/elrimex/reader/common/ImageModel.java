package com.elrimex.reader.common;

/**
 * 图片组实体类
 */
public class ImageModel {
	// 图片名字
	public String image_name;
	// 方图url
	public String out_image_url;
	// 存放路径
	public String out_image_path;
}
