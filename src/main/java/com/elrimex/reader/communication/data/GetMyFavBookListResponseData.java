/*
 * One page of favourite novels: total_count across all pages and thread_list for this page. Each
 * MyFavNovel carries ids, subject, summary, image URLs, last post time and two JSON-text fields,
 * author and extra, that callers parse themselves.
 */
package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 我收藏的小说
 */
public class GetMyFavBookListResponseData extends JSONResponseData {

	private long total_count;
	/**
	 * Starts as an empty list, so a page with no favourites gives size 0 rather than null.
	 */
	private List<MyFavNovel> thread_list = new ArrayList<MyFavNovel>();

	public long getTotal_count() {
		return total_count;
	}

	public List<MyFavNovel> getThread_list() {
		return thread_list;
	}

	/**
	 * Every String except cityname defaults to "", so cityname is the only text field that can
	 * come back null.
	 */
	public class MyFavNovel implements IResponseData {

		private long tid;
		private long fid;
		/** json文本 */
		private String author = "";
		/**
		 * A numeric uid kept apart from the author JSON text, so callers can get the id without
		 * parsing author.
		 */
		private long author_uid;
		private String cityname;
		private String subject = "";
		private String summary = "";
		private String imageUrls = "";
		/** json文本 */
		private String extra = "";
		private String last_post_time = "";

		public long getTid() {
			return tid;
		}

		public long getFid() {
			return fid;
		}

		public String getAuthor() {
			return author;
		}

		public long getAuthor_uid() {
			return author_uid;
		}

		/**
		 * author_uid, summary and imageUrls have setters, so callers can rewrite these after
		 * parsing, for example once author has been decoded.
		 */
		public void setAuthor_uid(long author_uid) {
			this.author_uid = author_uid;
		}

		public String getCityname() {
			return cityname;
		}

		public String getSubject() {
			return subject;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getImageUrls() {
			return imageUrls;
		}

		public void setImageUrls(String imageUrls) {
			this.imageUrls = imageUrls;
		}

		public String getExtra() {
			return extra;
		}

		public String getLast_post_time() {
			return last_post_time;
		}
	}
}
