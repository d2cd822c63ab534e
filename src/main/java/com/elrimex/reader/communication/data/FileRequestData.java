/*
 * A DownloadRequestData whose constructor sets both the connect and the read timeout to 30000 for
 * every instance.
 */
package com.elrimex.reader.communication.data;

public class FileRequestData extends DownloadRequestData {
	
	public FileRequestData() {
		setConnectTimeout(30000);
		setReadTimeout(30000);
	}
}
