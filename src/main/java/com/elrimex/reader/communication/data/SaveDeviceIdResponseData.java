/*
 * Holds the success flag of the device registration, false when absent.
 */
package com.elrimex.reader.communication.data;

/**
 * 保存推送设备号
 */
public class SaveDeviceIdResponseData extends JSONResponseData {

	private boolean success;

	public boolean isSuccess() {
		return success;
	}
}
