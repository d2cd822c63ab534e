/*
 * Request for splash-screen advert HTML chosen by advId, sent to a #dynamic URL.
 */
package com.elrimex.reader.communication.data;

/**
 * 启动页广告
 */
public class LoadingAdvRequestData extends JSONRequestData {

	private String advId;

	public LoadingAdvRequestData() {
		setRequestUrl("#dynamic/api/other/getAdvHtml");
	}

	public void setAdvId(String advId) {
		this.advId = advId;
	}
}
