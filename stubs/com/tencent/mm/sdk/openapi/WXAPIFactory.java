/*
 * Stand-in for the WeChat SDK's WXAPIFactory, not Tencent's code. WeChat is not installed here:
 * the IWXAPI it makes registers nothing, reports WeChat absent with API level 0, and sends no
 * request (sendReq false), so no share goes out and no payment is made.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	/**
	 * The appId and context are ignored and every answer is fixed, whereas the WeChat SDK's IWXAPI
	 * asks the WeChat app installed on the device.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return false;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
