/*
 * Request for publishing a topic thread; subject and fileType have getters only and start null.
 */
package com.elrimex.reader.communication.data;

/**
 * 发表主题帖
 */
public class PublishThreadRequestData extends JSONRequestData {

	private String subject;
	private String fileType;

	public PublishThreadRequestData() {
		setRequestUrl("http://support.forumhub.example/api/thread/publishThread");
	}

	public String getSubject() {
		return subject;
	}

	public String getFileType() {
		return fileType;
	}
}
