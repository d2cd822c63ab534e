/*
 * Reply listing NovelTurnPhoto entries plus a novel count. NovelTurnPhoto is a non-static inner
 * class, so each entry must be built from an enclosing reply instance.
 */
package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

public class GetRecBookListResponseData extends JSONResponseData {
	/**
	 * Starts as an empty list and is independent of novel_count, which is set separately and not
	 * derived from the list size.
	 */
	private List<NovelTurnPhoto> photo_list = new ArrayList<NovelTurnPhoto>();
	private int novel_count;
	public class NovelTurnPhoto implements IResponseData{
		/**
		 * fid and author_id are longs defaulting to 0, while tid and bid are strings defaulting to
		 * "", so these ids cannot be compared as the same type.
		 */
		private long fid;
		private String tid = "";
		private String bid = "";
		private String cityname = "";
		private String web_url = "";
		private String pic_url = "";
		private long   author_id;
		private int photo_type; //漫画还是小说
		public int getPhoto_type() {
            return photo_type;
        }
        public void setPhoto_type(int photo_type) {
            this.photo_type = photo_type;
        }
        public long getFid() {
			return fid;
		}
		public void setFid(long fid) {
			this.fid = fid;
		}
		public String getTid() {
			return tid;
		}
		public void setTid(String tid) {
			this.tid = tid;
		}
		public String getBid() {
			return bid;
		}
		public void setBid(String bid) {
			this.bid = bid;
		}
		public String getCityname() {
			return cityname;
		}
		public void setCityname(String cityname) {
			this.cityname = cityname;
		}
		public String getWeb_url() {
			return web_url;
		}
		public void setWeb_url(String web_url) {
			this.web_url = web_url;
		}
		public String getPic_url() {
			return pic_url;
		}
		public void setPic_url(String pic_url) {
			this.pic_url = pic_url;
		}
		public long getAuthor_id() {
			return author_id;
		}
		public void setAuthor_id(long author_id) {
			this.author_id = author_id;
		}
		
	}
	public int getNovel_count() {
		return novel_count;
	}
	public void setNovel_count(int novel_count) {
		this.novel_count = novel_count;
	}
	public List<NovelTurnPhoto> getPhoto_list() {
		return photo_list;
	}
	public void setPhoto_list(List<NovelTurnPhoto> photo_list) {
		this.photo_list = photo_list;
	}
}
