/*
 * Response returning the uploaded image ids as one raw string in returnList, empty by default.
 */
package com.elrimex.reader.communication.data;

/**
 * 上传图片id
 * 
 */
public class UploadTakingImageResponseData extends JSONResponseData {

	private String returnList = "";

	public void setReturnList(String returnList) {
		this.returnList = returnList;
	}

	public String getReturnList() {
		return returnList;
	}

}
