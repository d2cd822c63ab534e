/*
 * Holds one favorited thread as a row of an OrmLite table keyed by tid, and carries the same data
 * between Android components as a Parcelable or through Java serialization. Only fields marked
 * with @DatabaseField are stored as columns. writeToParcel and CREATOR both move the same 21
 * fields in the same order, so a field added to one must go into the other at the same position.
 * The fields count, isread and author are neither columns nor parcelled, so a parcelled copy comes
 * back with 0, false and a new empty Author.
 */
package com.elrimex.reader.communication.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.MyFavThreadDao;

import java.io.Serializable;

@DatabaseTable(daoClass = MyFavThreadDao.class, tableName = "MY_FVA_TABLE")
public class MyFavoriteResponseData implements Serializable, Parcelable, IResponseData {
	private static final long serialVersionUID = 8489862433585772475L;
	
	/**
	 * id = true makes tid the primary key, so two favorites with the same tid map to a single row.
	 */
	@DatabaseField(id = true)
	private long tid;
	@DatabaseField
	private long fid;
	@DatabaseField
	private long pid;
	@DatabaseField
	private long authorUid;
	@DatabaseField
	private long currentUid;
	@DatabaseField
	private long replies;
	@DatabaseField
	private long views;
	/**
	 * String columns start as "" rather than null, but a setter or a parcel read can still store
	 * null.
	 */
	@DatabaseField
	private String cityname = "";
	@DatabaseField
	private String fname = "";
	@DatabaseField
	private String domain = "";
	@DatabaseField
	private String subject = "";
	@DatabaseField
	private String extra = "";
	@DatabaseField
	private String status = "";
	/**
	 * Unlike the other strings, type starts as "1", so an object that is never set reports type
	 * "1".
	 */
	@DatabaseField
	private String type = "1";
	@DatabaseField
	private String created_at = "";
	@DatabaseField
	private String url = "";
	@DatabaseField
	private String authorUser_name = "";
	@DatabaseField
	private String authorAvatar = "";
	/**
	 * Flag kept as text; it starts as the string "false", not a boolean.
	 */
	@DatabaseField
	private String isClick = "false";
	@DatabaseField
	private String isRated = "false";
	@DatabaseField
	private String first_pid = "";

    private int count;
	private boolean isread;
	
	/**
	 * Not a column and not parcelled; the constructor always fills it, so getAuthor returns
	 * non-null unless setAuthor(null) is called.
	 */
	private Author author; // 作者
	
	/**
	 * createFromParcel also goes through this constructor, which is why a parcelled copy gets a
	 * fresh, empty Author.
	 */
	public MyFavoriteResponseData() {
		author = new Author();
	}
	
	public int describeContents() {
		return 0;
	}

	// Write order must match the read order in CREATOR.createFromParcel
	public void writeToParcel(Parcel dest, int flags) {
		// Seven longs come first and then 14 strings, in an order that differs from the field
		// declarations.
		dest.writeLong(this.tid);
		dest.writeLong(this.fid);
		dest.writeLong(this.pid);
		dest.writeLong(this.authorUid);
		dest.writeLong(this.currentUid);
		dest.writeLong(this.replies);
		dest.writeLong(this.views);
		dest.writeString(this.status);
		dest.writeString(this.cityname);
		dest.writeString(this.domain);
		dest.writeString(this.subject);
		dest.writeString(this.type);
		dest.writeString(this.created_at);
		dest.writeString(this.authorAvatar);
		dest.writeString(this.authorUser_name);
		dest.writeString(this.extra);
		dest.writeString(this.isClick);
		dest.writeString(this.url);
		dest.writeString(this.first_pid);
		dest.writeString(this.isRated);
		dest.writeString(this.fname);
	}

	/**
	 * Each read must match the type and position of the matching write in writeToParcel; for
	 * example, swapping two readString calls silently swaps those two values.
	 */
	public static final Creator<MyFavoriteResponseData> CREATOR = new Creator<MyFavoriteResponseData>() {
		public MyFavoriteResponseData[] newArray(int size) {
			return new MyFavoriteResponseData[size];
		}
		
		public MyFavoriteResponseData createFromParcel(Parcel source) {
			MyFavoriteResponseData dd = new MyFavoriteResponseData();
			dd.tid = source.readLong();
			dd.fid = source.readLong();
			dd.pid = source.readLong();
			dd.authorUid = source.readLong();
			dd.currentUid = source.readLong();
			dd.replies = source.readLong();
			dd.views = source.readLong();
			dd.status = source.readString();
			dd.cityname = source.readString();
			dd.domain = source.readString();
			dd.subject = source.readString();
			dd.type = source.readString();
			dd.created_at = source.readString();
			dd.authorAvatar = source.readString();
			dd.authorUser_name = source.readString();
			dd.extra = source.readString();
			dd.isClick = source.readString();
			dd.url = source.readString();
			dd.first_pid = source.readString();
			dd.isRated = source.readString();
			dd.fname = source.readString();
			return dd;
		}
	};
	
	/**
	 * Returns the same static CREATOR instance on every call.
	 */
	public static Creator<MyFavoriteResponseData> getCreator() {
		return CREATOR;
	}
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getIsRated() {
		return isRated;
	}

	public void setIsRated(String isRated) {
		this.isRated = isRated;
	}

	public Author getAuthor() {
		return author;
	}

	public void setAuthor(Author author) {
		this.author = author;
	}

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getFirst_pid() {
		return first_pid;
	}
	public void setFirst_pid(String first_pid) {
		this.first_pid = first_pid;
	}
	public long getPid() {
		return pid;
	}
	public void setPid(long pid) {
		this.pid = pid;
	}
	public String getIsClick() {
		return isClick;
	}
	public void setIsClick(String isClick) {
		this.isClick = isClick;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public String getAuthorUser_name() {
		return authorUser_name;
	}
	public void setAuthorUser_name(String authorUser_name) {
		this.authorUser_name = authorUser_name;
	}
	public String getAuthorAvatar() {
		return authorAvatar;
	}
	public void setAuthorAvatar(String authorAvatar) {
		this.authorAvatar = authorAvatar;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public boolean isIsread() {
		return isread;
	}
	public void setIsread(boolean isread) {
		this.isread = isread;
	}
	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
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
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public long getAuthorUid() {
		return authorUid;
	}
	public void setAuthorUid(long authorUid) {
		this.authorUid = authorUid;
	}
	public long getReplies() {
		return replies;
	}
	public void setReplies(long replies) {
		this.replies = replies;
	}
	public long getViews() {
		return views;
	}
	public void setViews(long views) {
		this.views = views;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	public long getCurrentUid() {
		return currentUid;
	}

	public void setCurrentUid(long currentUid) {
		this.currentUid = currentUid;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	/**
	 * A non-static inner class, so each Author is tied to the object that created it and can
	 * update that object's fields.
	 */
	public class Author implements Serializable {
		private String avatar;
		private String user_name;
		private long uid;
		
		public String getAvatar() {
			return avatar;
		}
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
		public String getUser_name() {
			return user_name;
		}
		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}
		public long getUid() {
			return uid;
		}
		public void setUid(long uid) {
			// Copies the uid into the enclosing object's authorUid column before storing it here,
			// so the stored column follows the author. avatar and user_name get no such copy.
			setAuthorUid(uid);
			this.uid = uid;
		}
	}
}
