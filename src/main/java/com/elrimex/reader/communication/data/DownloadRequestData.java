/*
 * Extends HttpRequestData rather than JSONRequestData and sets no URL itself; it only holds a
 * final save path and a temporary path, which the caller fills in.
 */
package com.elrimex.reader.communication.data;

public class DownloadRequestData extends HttpRequestData{
	
	private String saveFilePath; //保存路径
	private String tempFilePath; //临时路径
	
	public String getSaveFilePath() {
		return saveFilePath;
	}

	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}

	public String getTempFilePath() {
		return tempFilePath;
	}

	public void setTempFilePath(String tempFilePath) {
		this.tempFilePath = tempFilePath;
	}
}
