/*
 * Stand-in for the Baidu Cloud Push SDK's PushManager, not Baidu's code: starting push work keeps
 * the app's api key in the stand-in's own preferences and stopping it removes the key; no service
 * is started and no message ever arrives. The preferences file is "baidu_push_standin".
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.SharedPreferences;

public class PushManager {

	private PushManager() {
	}

	public static void startWork(Context context, int loginType, String apiKey) {
		prefs(context).edit().putString("api_key", String.valueOf(apiKey)).commit();
	}

	public static void stopWork(Context context) {
		prefs(context).edit().remove("api_key").commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("baidu_push_standin", Context.MODE_PRIVATE);
	}
}
