/*
 * Request registering a device id with the notification service, along with a flag for the user's
 * prior login state.
 */
package com.elrimex.reader.communication.data;

public class BindDeviceRequestData extends JSONRequestData {
	
	private String device = "";
	private String isLogin = "";//是否登录过，"0"之前未登录过，"1"之前是登录状态
	
	public BindDeviceRequestData()
	{
		setRequestUrl("http://map.forum-site.example/notification/saveDeviceId");
	}
	/**
	 * Overrides the inherited getDevice so that it returns the value set here, which is empty by
	 * default.
	 */
	@Override
	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(String isLogin) {
		this.isLogin = isLogin;
	}



}
