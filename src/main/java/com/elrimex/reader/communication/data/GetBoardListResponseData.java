/*
 * One page of a board's post list: total_count and page describe the paging, and board_thread_list
 * holds the entries. Each entry carries its city, forum id, thread id, text and first picture,
 * plus a nested Thread with subject, views, last post time, extra and an Author uid.
 */
package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子帖子列表
 */
public class GetBoardListResponseData extends JSONResponseData {

	private int total_count;
	private int page;
	/**
	 * Starts as an empty list, so a page with no entries gives size 0 rather than null.
	 */
	private List<BoardThreadList> board_thread_list = new ArrayList<BoardThreadList>();

	public int getTotal_count() {
		return total_count;
	}

	public int getPage() {
		return page;
	}

	public List<BoardThreadList> getBoard_thread_list() {
		return board_thread_list;
	}

	/**
	 * content and first_pic_url default to ""; city_name, tid and thread stay null when not
	 * supplied.
	 */
	public class BoardThreadList implements IResponseData {

		private String city_name;
		private long fid;
		private String tid;
		private String content = "";
		private String first_pic_url = "";
		private Thread thread;

		public String getCity_name() {
			return city_name;
		}

		public long getFid() {
			return fid;
		}

		public String getTid() {
			return tid;
		}

		public String getContent() {
			return content;
		}

		public String getFirst_pic_url() {
			return first_pic_url;
		}

		public Thread getThread() {
			return thread;
		}

		/**
		 * Inside BoardThreadList the name Thread means this nested type, not java.lang.Thread.
		 */
		public class Thread implements IResponseData {

			private String subject = "";
			private int views;
			private String last_post_time;
			private String extra;
			/**
			 * Left null when absent, so getAuthor().getUid() needs a null check first.
			 */
			private Author author;

			public String getSubject() {
				return subject;
			}

			public int getViews() {
				return views;
			}

			public String getLast_post_time() {
				return last_post_time;
			}

			public String getExtra() {
				return extra;
			}

			public Author getAuthor() {
				return author;
			}

			public class Author implements IResponseData {

				private long uid;

				public long getUid() {
					return uid;
				}
			}
		}
	}
}
