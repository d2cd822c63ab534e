/*
 * Base of every request object here: subclasses put their endpoint into requestUrl from their
 * constructors, and both timeouts start at Setting.NETWORK_TIMEOUT and may be changed per request
 * before it is sent.
 */
package com.elrimex.reader.communication.data;

import com.elrimex.reader.common.Setting;

/**
 * 请求的地址和超时，本类的字段不作为请求参数发送
 */
public class HttpRequestData implements IRequestData {

	private String requestUrl;
	private int connectTimeout = Setting.NETWORK_TIMEOUT;
	private int readTimeout = Setting.NETWORK_TIMEOUT;
	/**
	 * No setter exists, so isPreLoad returns the default false.
	 */
	private boolean preLoad;
	/** json扩展参数，键值作为POST参数追加 */
	private String openRequestParameters;

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public boolean isPreLoad() {
		return preLoad;
	}

	public String getOpenRequestParameters() {
		return openRequestParameters;
	}

	public void setOpenRequestParameters(String openRequestParameters) {
		this.openRequestParameters = openRequestParameters;
	}
}
