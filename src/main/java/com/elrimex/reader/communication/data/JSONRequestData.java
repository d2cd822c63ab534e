/*
 * Base for the JSON requests: the constructor copies token, user id, device id and city name from
 * ElrimexApplication's mAppContent when both exist, so a request built before either is available
 * carries null strings and uid 0.
 */
package com.elrimex.reader.communication.data;

import com.elrimex.reader.ElrimexApplication;

/**
 * 每个接口都带的公共参数，创建时取当前登录信息
 */
public class JSONRequestData extends HttpRequestData {

	private String access_token;
	private String client_id = "YOUR_CLIENT_ID";
	private long uid;
	private String device;
	private String cityName;
	/** 决定#dynamic地址的城市，为空时用cityName */
	private String dominCity;

	public JSONRequestData() {
		// Values are captured at construction; a token that changes later is not seen by an
		// already built request unless setAccess_token is called.
		ElrimexApplication application = ElrimexApplication.getInstance();
		if (application != null && application.mAppContent != null) {
			access_token = application.mAppContent.getToken();
			uid = application.mAppContent.getUserId();
			device = application.mAppContent.getDeviceID();
			cityName = application.mAppContent.getCityName();
		}
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getClient_id() {
		return client_id;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getDevice() {
		return device;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getDominCity() {
		return dominCity;
	}

	public void setDominCity(String dominCity) {
		this.dominCity = dominCity;
	}
}
