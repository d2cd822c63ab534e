/*
 * Request that uploads one local file; file is null until set, and the endpoint path is fixed in
 * the constructor.
 */
package com.elrimex.reader.communication.data;

import java.io.File;

/**
 * 上传图片
 * 
 */
public class UploadImageRequestData extends JSONRequestData {

	private File file;

	public UploadImageRequestData() {
		this.setRequestUrl("#dynamic/api/user/fileUpload");
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

}
