/*
 * Stand-in for the Baidu Cloud Push SDK's PushManager, not Baidu's code: starting and stopping
 * push work does nothing; no service is started and no message ever arrives.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	private PushManager() {
	}

	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void stopWork(Context context) {
	}
}
