/*
 * Asks for the first pictures of several threads in one request, with picNum passed alongside; the
 * URL keeps its #dynamic prefix here.
 */
package com.elrimex.reader.communication.data;

/**
 * 帖子的首图
 */
public class GetThreadsFirstPicRequestData extends JSONRequestData {

	/** 以逗号隔开 */
	private String tids;
	private int picNum;

	public GetThreadsFirstPicRequestData() {
		setRequestUrl("#dynamic/api/thread/getThreadsFirstPic");
	}

	public void setTids(String tids) {
		this.tids = tids;
	}

	public void setPicNum(int picNum) {
		this.picNum = picNum;
	}
}
