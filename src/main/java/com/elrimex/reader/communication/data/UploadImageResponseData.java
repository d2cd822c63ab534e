/*
 * Returns the aid of an uploaded image, the kind of value PublishPostRequestData.setFile collects
 * in its list.
 */
package com.elrimex.reader.communication.data;

/**
 * 上传图片
 */
public class UploadImageResponseData extends JSONResponseData {

	private FileInfo file;

	public FileInfo getFile() {
		return file;
	}

	public class FileInfo implements IResponseData {

		private String aid;

		public String getAid() {
			return aid;
		}
	}
}
