/*
 * Stand-in for the Baidu Mobile Statistics SDK's StatService, not Baidu's code: the analytics
 * calls are accepted and nothing is recorded or sent.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

public class StatService {

	private StatService() {
	}

	public static void onEvent(Context context, String eventId, String label, int acc) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Fragment fragment) {
	}

	public static void onPause(Fragment fragment) {
	}
}
