/*
 * Returns the uploaded avatar's orig_url inside file, which is null when the response lacks it.
 */
package com.elrimex.reader.communication.data;

/**
 * 上传头像
 */
public class UpdateUserInfoResponseData extends JSONResponseData {

	private FileInfo file;

	public FileInfo getFile() {
		return file;
	}

	public class FileInfo implements IResponseData {

		private String orig_url;

		public String getOrig_url() {
			return orig_url;
		}
	}
}
