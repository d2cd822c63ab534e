/*
 * Holds one attachment as a file URI and a file name, supplied together by the constructor.
 */
package com.elrimex.reader.communication.data;

public class Attachment {
	private String file_uri = "";
	private String file_name = "";
	private boolean is_image = true;
	
	/**
	 * Arguments are stored as given, so passing null replaces the empty-string defaults.
	 */
	public Attachment(String file_uri, String file_name)
	{
		this.file_uri = file_uri;
		this.file_name = file_name;
	}
	

	public String getFile_uri() {
		return file_uri;
	}

	public void setFile_uri(String file_uri) {
		this.file_uri = file_uri;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}
	
	

}
