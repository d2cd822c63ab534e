/*
 * Sends a new feedback thread made of subject and content text, both null until their setters run.
 */
package com.elrimex.reader.communication.data;

/**
 * 发表意见反馈
 */
public class PublishQuestionThreadRequestData extends JSONRequestData {

	private String subject;
	private String content;

	public PublishQuestionThreadRequestData() {
		setRequestUrl("http://www.forumhub.example/api/thread/publishQuestionThread");
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
