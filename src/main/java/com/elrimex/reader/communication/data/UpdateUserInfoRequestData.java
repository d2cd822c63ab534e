/*
 * Uploads an avatar as a File plus a fileType string, both null until set.
 */
package com.elrimex.reader.communication.data;

import java.io.File;

/**
 * 上传头像
 */
public class UpdateUserInfoRequestData extends JSONRequestData {

	private File file;
	private String fileType;

	public UpdateUserInfoRequestData() {
		setRequestUrl("http://www.forumhub.example/api/user/fileUpload");
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
}
