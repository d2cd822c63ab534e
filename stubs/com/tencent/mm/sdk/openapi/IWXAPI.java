/*
 * Stand-in for the WeChat SDK's IWXAPI, not Tencent's code: the link to the WeChat app; the
 * stand-in from WXAPIFactory answers as when WeChat is not installed.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	public boolean registerApp(String appId);

	public boolean isWXAppInstalled();

	public boolean isWXAppSupportAPI();

	public int getWXAppSupportAPI();

	public boolean sendReq(BaseReq req);
}
