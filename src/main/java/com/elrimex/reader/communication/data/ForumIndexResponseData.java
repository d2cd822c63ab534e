/*
 * Models a thread list reply whose items are of the same type, nested through thread_list, so one
 * class describes both the reply and each thread. It is registered as an ORMLite table, but tid is
 * its only column and its primary key, so the table records just which tids exist. Parcelling also
 * carries only tid, and every other field returns to its initializer on the receiving side.
 */
package com.elrimex.reader.communication.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.IndexReadDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 圈子生活分组
 */
@DatabaseTable(daoClass = IndexReadDao.class, tableName = "INDEX_READ_TABLE")
public class ForumIndexResponseData extends JSONResponseData implements
		Parcelable, Serializable {

	private static final long serialVersionUID = 12313L;

	private int category;
	private String rec_bid = "0";
	private int isTop; // tag置顶标识
	private int is_rec; // 是否推荐
	private int pic_num = 0; // 帖子图片数量
	private String cityname; // 用户所在城市

	private long author_id; // 用户唯一Id
	private int total_count = 0;
	/**
	 * created_at and lastpost_at start as a fixed literal rather than the current time, so an
	 * object that was never filled shows that literal.
	 */
	private String created_at = "2014-01-26";
	private String lastpost_at = "2014-01-26";

	/**
	 * Not stored or parcelled, so a read flag set here lives only on this object and on
	 * Java-serialized copies of it.
	 */
	private boolean is_read = false;

	/**
	 * id = true makes tid the primary key, and ORMLite does not generate it, so each stored object
	 * needs its tid set; the same tid always identifies the same row.
	 */
	@DatabaseField(id = true)
	private String tid = "";

	/**
	 * subject starts as "0" rather than empty, as replies and rec_bid do.
	 */
	private String subject = "0";
	private String content = "";
	private String replies = "0";
	private String forum_name = "";
	private String fid = "";
	private String views = "";
	private String show_type = "";
	private String pic_url = "";
	private String pic_url2 = "";
	private String pic_url3 = "";

	/**
	 * Starts as an empty list, so getThread_list is non-null by default, though setThread_list can
	 * still replace it with null.
	 */
	private List<ForumIndexResponseData> thread_list = new ArrayList<ForumIndexResponseData>();

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getRec_bid() {
		return rec_bid;
	}

	public void setRec_bid(String rec_bid) {
		this.rec_bid = rec_bid;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public int getPic_num() {
		return pic_num;
	}

	public void setPic_num(int pic_num) {
		this.pic_num = pic_num;
	}

	public int getIs_rec() {
		return is_rec;
	}

	public void setIs_rec(int is_rec) {
		this.is_rec = is_rec;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public long getAuthor_id() {
		return author_id;
	}

	public void setAuthor_id(long author_id) {
		this.author_id = author_id;
	}

	public int getTotal_count() {
		return total_count;
	}

	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getLastpost_at() {
		return lastpost_at;
	}

	public void setLastpost_at(String lastpost_at) {
		this.lastpost_at = lastpost_at;
	}

	public boolean isIs_read() {
		return is_read;
	}

	public void setIs_read(boolean is_read) {
		this.is_read = is_read;
	}

	public List<ForumIndexResponseData> getThread_list() {
		return thread_list;
	}

	public void setThread_list(List<ForumIndexResponseData> thread_list) {
		this.thread_list = thread_list;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getForum_name() {
		return forum_name;
	}

	public void setForum_name(String forum_name) {
		this.forum_name = forum_name;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getShow_type() {
		return show_type;
	}

	public void setShow_type(String show_type) {
		this.show_type = show_type;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Returns CREATOR, which is declared further down; the class's static initialization is
	 * finished before any call can reach this method.
	 */
	public static Parcelable.Creator<ForumIndexResponseData> getCreator() {
		return CREATOR;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes only tid, so a parcelled copy keeps its identity but loses subject, content, the
	 * counts and thread_list.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tid);
	}

	/**
	 * Reads back the single string that writeToParcel wrote; the rest of the new object comes from
	 * the field initializers, for example subject "0", pic_num 0 and an empty thread_list.
	 */
	public static final Parcelable.Creator<ForumIndexResponseData> CREATOR = new Parcelable.Creator<ForumIndexResponseData>() {
		public ForumIndexResponseData[] newArray(int size) {
			return new ForumIndexResponseData[size];
		}

		public ForumIndexResponseData createFromParcel(Parcel source) {
			ForumIndexResponseData data = new ForumIndexResponseData();
			data.tid = source.readString();
			return data;
		}
	};

	public String getPic_url2() {
		return pic_url2;
	}

	public void setPic_url2(String pic_url2) {
		this.pic_url2 = pic_url2;
	}

	public String getPic_url3() {
		return pic_url3;
	}

	public void setPic_url3(String pic_url3) {
		this.pic_url3 = pic_url3;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

}
