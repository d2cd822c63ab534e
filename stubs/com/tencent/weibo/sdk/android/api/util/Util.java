/*
 * Stand-in for the Tencent Weibo SDK's Util, not Tencent's code. getConfig() gives the SDK's
 * settings: no app is registered here, so APP_KEY is "0" and APP_KEY_SEC empty. The share
 * persistent values are kept in the app's SharedPreferences file "tencent_weibo".
 */
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

import java.util.Properties;

public class Util {

	private Util() {
	}

	public static Properties getConfig() {
		Properties config = new Properties();
		config.setProperty("APP_KEY", "0");
		config.setProperty("APP_KEY_SEC", "");
		return config;
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		context.getSharedPreferences("tencent_weibo", Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	/** "" when nothing is saved under key. */
	public static String getSharePersistent(Context context, String key) {
		return context.getSharedPreferences("tencent_weibo", Context.MODE_PRIVATE).getString(key, "");
	}
}
