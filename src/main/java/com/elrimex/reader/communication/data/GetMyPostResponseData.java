/*
 * One page of a user's posts: total_count across pages and a list of UserPostData entries that
 * starts empty.
 */
package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户发表的帖子
 */
public class GetMyPostResponseData extends JSONResponseData {

	private int total_count;
	private List<UserPostData> my_thread_list = new ArrayList<UserPostData>();

	public int getTotal_count() {
		return total_count;
	}

	public List<UserPostData> getMy_thread_list() {
		return my_thread_list;
	}
}
