/*
 * Returns the thread-to-picture mapping as one unparsed string for the caller to decode.
 */
package com.elrimex.reader.communication.data;

/**
 * 帖子的首图
 */
public class GetThreadsFirstPicResponseData extends JSONResponseData {

	/** json文本，tid对应图片 */
	private String pic_map;

	public String getPic_map() {
		return pic_map;
	}
}
