/*
 * Holds the release endpoint URL as a single constant.
 */
package com.elrimex.statisticssdk.util;

public class AppConfig {
	// 发布用正式地址
	public static final String SERVICE_URL = "http://dm.stats.example/dm_app_click.gif";
}
