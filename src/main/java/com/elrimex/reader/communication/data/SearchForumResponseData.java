/*
 * Carries a forum search result: a total count plus a list of SearchForum entries whose fields
 * start at defaults (empty strings, zero counts, false, and "0" for the list style). The list
 * starts as an empty ArrayList, so getItems returns an empty list rather than null until setItems
 * replaces it.
 */
package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索论坛板块
 * 
 */
public class SearchForumResponseData extends JSONResponseData {

	/** 总数 */
	private int total_count;
	/** 论坛列表 */
	private List<SearchForum> forum_list = new ArrayList<SearchForum>();

	/**
	 * Set separately from forum_list; nothing here keeps it equal to the list size.
	 */
	public int getTotal_count() {
		return total_count;
	}

	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}

	/**
	 * Returns the stored list itself, so a caller's edits change this response; passing null to
	 * setItems makes getItems return null.
	 */
	public List<SearchForum> getItems() {
		return forum_list;
	}

	public void setItems(List<SearchForum> items) {
		this.forum_list = items;
	}

	/**
	 * Non-static inner class, so each instance is bound to an enclosing SearchForumResponseData;
	 * getIcon and getName read forum_logo and forum_name.
	 */
	public class SearchForum implements IResponseData {

		/** 论坛logo */
		private String forum_logo = "";

		/** 论坛名字 */
		private String forum_name = "";

		private long fid;

		/** 论坛描述 */
		private String description = "";

		/** 所属城市名字 */
		private String cityname = "";

		/** 帖子数 */
		private int thread_count;

		/** 论坛订阅人数 */
		private int sub_count;

		/** 新帖子数 */
		private int new_thread_count;

		/** 是否已添加进自己论坛 */
		private boolean isAdd = false;
		
		private String mobile_threadlist_style = "0";

		public String getIcon() {
			return forum_logo;
		}

		public void setIcon(String forum_logo) {
			this.forum_logo = forum_logo;
		}

		public String getName() {
			return forum_name;
		}

		public void setName(String forum_name) {
			this.forum_name = forum_name;
		}

		public long getFid() {
			return fid;
		}

		public void setFid(long fid) {
			this.fid = fid;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getCityname() {
			return cityname;
		}

		public void setCityname(String cityname) {
			this.cityname = cityname;
		}

		public int getThread_count() {
			return thread_count;
		}

		public void setThread_count(int thread_count) {
			this.thread_count = thread_count;
		}

		public int getSub_count() {
			return sub_count;
		}

		public void setSub_count(int sub_count) {
			this.sub_count = sub_count;
		}

		public int getNew_thread_count() {
			return new_thread_count;
		}

		public void setNew_thread_count(int new_thread_count) {
			this.new_thread_count = new_thread_count;
		}

		public boolean isAdd() {
			return isAdd;
		}

		public void setAdd(boolean isAdd) {
			this.isAdd = isAdd;
		}

		public String getMobile_threadlist_style() {
			return mobile_threadlist_style;
		}

		public void setMobile_threadlist_style(String mobile_threadlist_style) {
			this.mobile_threadlist_style = mobile_threadlist_style;
		}

	}
}
