package com.elrimex.statisticssdk.model;

/**
 * Device and user fields copied into every send request by SendData.toAssembly.
 */
public class BaseInfo {
	/** 版本号 */
	public String	app_version;
	/** 设备号 */
	public String	device_id;
	/** 用户id */
	public String	uid;
	/** 渠道id */
	public String	market_id;
	/** 城市id */
	public String	cityCode;

}
