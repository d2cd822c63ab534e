/*
 * Thread search results: total_count across all pages plus this page's thread_list, each item
 * carrying its id, texts, counters, author uid and forum id and name.
 */
package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索帖子
 */
public class SearchNovelResponseData extends JSONResponseData {

	private int total_count;
	/**
	 * Starts empty, so a response with no results yields an empty list rather than null when
	 * nothing replaces it.
	 */
	private List<SearchListResponseData> thread_list = new ArrayList<SearchListResponseData>();

	public int getTotal_count() {
		return total_count;
	}

	public List<SearchListResponseData> getThread_list() {
		return thread_list;
	}

	public class SearchListResponseData implements IResponseData {

		private long tid;
		private String subject = "";
		private String content = "";
		private String created_at = "";
		private int replies;
		private int views;
		private int stick_level;
		private boolean isread;
		/**
		 * author and forum have no initializer and stay null unless filled, unlike the string
		 * fields, which default to empty.
		 */
		private Author author;
		private Forum forum;

		public long getTid() {
			return tid;
		}

		public String getSubject() {
			return subject;
		}

		public String getContent() {
			return content;
		}

		public String getCreated_at() {
			return created_at;
		}

		public int getReplies() {
			return replies;
		}

		public int getViews() {
			return views;
		}

		public int getStick_level() {
			return stick_level;
		}

		public boolean isIsread() {
			return isread;
		}

		/**
		 * The only item field with a setter, so callers can flip the read mark on a result
		 * themselves.
		 */
		public void setIsread(boolean isread) {
			this.isread = isread;
		}

		public Author getAuthor() {
			return author;
		}

		public Forum getForum() {
			return forum;
		}

		public class Author implements IResponseData {

			private long uid;

			public long getUid() {
				return uid;
			}
		}

		public class Forum implements IResponseData {

			private long fid;
			private String name = "";

			public long getFid() {
				return fid;
			}

			public String getName() {
				return name;
			}
		}
	}
}
