/*
 * Holds app-wide constants and mutable static fields that other classes read directly, such as the
 * picture directory used by the image loaders.
 */
package com.elrimex.reader.common;

public class Setting {

	// 网络超时时间
	public final static int NETWORK_TIMEOUT = 30 * 1000;

	public final static String REQUEST_URL = "http://mapi.portal.example";

	/**
	 * Screen metrics start at 0 and read as 0 until some code assigns them.
	 */
	public static int DISPLAY_WIDTH = 0;
	public static int DISPLAY_HEIGHT = 0;
	public static int STATUS_BAR_HEIGHT = 0;

	public static String POST_PHOTO_TEMP = "";
	public static String POST_PHOTO_PATH = "";
	/** 发帖提交图片路径 */
	public static String POST_PICTURE_TEMP = "";
	/** 回帖提交图片路径 */
	public static String REPLY_PICTURE_TEMP = "";
	public static String SMALL_PICTURE_TEMP = "";
	// 横屏还是竖屏类型
	public static String HTML_MODE = "";
	/**
	 * These paths start empty. ImageLoaderTaskFile copies PICTURE_PATH when built, and
	 * ImageLoaderThread reads it on each load, so it has to be set before either runs.
	 */
	public static String PICTURE_TEMP = "";
	public static String PICTURE_PATH = "";

	public static String PICTURE_SAVE = "";
	public static String ADV_PICTURE_SAVE = "";
	public static String APK_SAVE = "";
	public static final String POST_PICTURE_FILE = "new";

	public static final int NEARBY_PAGE_SIZE = 24;
	/** 新主题帖列表一页大小 */
	public static final int LIST_PAGE_SIZE = 15;
	/** 新评论列表一页大小 */
	public static final int COMMENT_PAGE_SIZE = 10;
	/** 新消息提醒一页大小 */
	public static final int MSG_PAGE_SIZE = 20;

	/** msg自动刷新时间 */
	public static final int REMIND_NEW_INTERVAL = 60 * 1000;

	public static final int SAVE_PIXEL_WIDTH = 320;

	public static final int SAVE_PIXEL_HEIGHT = 320;

	public static final String PICTURE_EXTENSION = ".jpg";

	public static final String PICTURE_TEMP_EXTENSION = ".tmp";

	public static final int SAVE_SIZE_MIN = 500;

	public static final int SAVE_SIZE_MAX = 1000;

	public static final int PREVIEW_PIXEL_WIDTH = 480;

	public static final int PREVIEW_PIXEL_HEIGHT = 640;
}
