/*
 * Stand-in for the Baidu Map SDK's SDKInitializer, not Baidu's code: there is no map service
 * here, so there is nothing to initialise.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private SDKInitializer() {
	}

	public static void initialize(Context context) {
	}
}
