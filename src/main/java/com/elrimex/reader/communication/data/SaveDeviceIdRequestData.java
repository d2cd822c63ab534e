/*
 * Registers a push device token; isReceive is an Integer rather than an int, so null stays
 * distinct from 0.
 */
package com.elrimex.reader.communication.data;

/**
 * 保存推送设备号
 */
public class SaveDeviceIdRequestData extends JSONRequestData {

	private String deviceToken;
	/** 是否接收推送，未设置时不发送 */
	private Integer isReceive;

	public SaveDeviceIdRequestData() {
		setRequestUrl("http://map.forumhub.example/notification/saveDeviceId");
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public void setIsReceive(Integer isReceive) {
		this.isReceive = isReceive;
	}
}
