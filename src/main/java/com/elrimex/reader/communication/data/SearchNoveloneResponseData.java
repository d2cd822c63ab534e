/*
 * Novel search results: two counters, count and novel_count, and novel_list, whose items give ids,
 * author, city, subject, description, cover URL, read count, finish status and update time.
 */
package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索小说
 */
public class SearchNoveloneResponseData extends JSONResponseData {

	private int count;
	private int novel_count;
	private List<SearchNovel> novel_list = new ArrayList<SearchNovel>();

	public int getCount() {
		return count;
	}

	public int getNovel_count() {
		return novel_count;
	}

	/**
	 * Read through getNovelList rather than a getter named after the field; the list starts empty.
	 */
	public List<SearchNovel> getNovelList() {
		return novel_list;
	}

	/**
	 * Unlike the other result item types, most fields here have setters, so callers can build or
	 * edit items themselves.
	 */
	public class SearchNovel implements IResponseData {

		private long tid;
		private long fid;
		private long author_id;
		/**
		 * author_name and finish_status have getters only; the other fields have matching setters.
		 */
		private String author_name = "";
		/**
		 * Has no initializer, so it is null when not set, while the other strings default to
		 * empty.
		 */
		private String cityname;
		private String subject = "";
		private String description = "";
		private String covel_url = "";
		private int readnum;
		private int finish_status;
		private String updated_at = "";

		public long getTid() {
			return tid;
		}

		public void setTid(long tid) {
			this.tid = tid;
		}

		public long getFid() {
			return fid;
		}

		public void setFid(long fid) {
			this.fid = fid;
		}

		public long getAuthor_id() {
			return author_id;
		}

		public void setAuthor_id(long author_id) {
			this.author_id = author_id;
		}

		public String getAuthor_name() {
			return author_name;
		}

		public String getCityname() {
			return cityname;
		}

		public void setCityname(String cityname) {
			this.cityname = cityname;
		}

		public String getSubject() {
			return subject;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getCovel_url() {
			return covel_url;
		}

		public void setCovel_url(String covel_url) {
			this.covel_url = covel_url;
		}

		public int getReadnum() {
			return readnum;
		}

		public void setReadnum(int readnum) {
			this.readnum = readnum;
		}

		public int getFinish_status() {
			return finish_status;
		}

		public String getUpdated_at() {
			return updated_at;
		}

		public void setUpdated_at(String updated_at) {
			this.updated_at = updated_at;
		}
	}
}
