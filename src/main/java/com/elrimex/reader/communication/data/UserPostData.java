/*
 * Holds one post record that is stored as a row of USER_POST_TABLE through ORMLite, keyed by tid,
 * and can also be passed between Android components as a Parcelable or as a Serializable. The
 * CREATOR rebuilds an instance by reading values in the same sequence that writeToParcel writes
 * them, so the two methods must change together. Fields without @DatabaseField (fname, cityid,
 * author) exist only in memory. Setting a uid on the nested Author also updates the persisted
 * authorUid column.
 */
package com.elrimex.reader.communication.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.UserPostListDao;

import java.io.Serializable;

@DatabaseTable(tableName = "USER_POST_TABLE", daoClass = UserPostListDao.class)
public class UserPostData implements Serializable, Parcelable, IResponseData {

	/**
	 * An explicit UID means Java deserialization does not depend on a compiler-derived value that
	 * changes whenever the class changes.
	 */
	private static final long serialVersionUID = -556147044896350382L;
	
	public static final Parcelable.Creator<UserPostData> CREATOR = new Parcelable.Creator<UserPostData>() {

		@Override
		public UserPostData[] newArray(int size) {
			return new UserPostData[size];
		}

		@Override
		public UserPostData createFromParcel(Parcel source) {
			// Starts from a default instance, so fields that are never read here keep their
			// initializer values after a parcel round trip: created_at, fname and cityid stay
			// empty, and author is a new empty Author.
			UserPostData data = new UserPostData();
			// Seven longs come first, then eleven strings. Reading any of them out of order shifts
			// every later value into the wrong field.
			data.tid = source.readLong();
			data.fid = source.readLong();
			data.pid = source.readLong();
			data.authorUid = source.readLong();
			data.currentUid = source.readLong();
			data.replies = source.readLong();
			data.views = source.readLong();
			// status is read before cityname even though it is declared after it, because that is
			// the order writeToParcel uses.
			data.status = source.readString();
			data.cityname = source.readString();
			data.domain = source.readString();
			data.subject = source.readString();
			data.type = source.readString();
			data.isRead = source.readString();
			data.isClick = source.readString();
			data.url = source.readString();
			data.extra = source.readString();
			data.authorUser_name = source.readString();
			data.authorAvatar = source.readString();
			return data;
		}
		
	};

	/**
	 * tid is the row's primary key, so two objects with the same tid map to the same row.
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
	@DatabaseField
	private String cityname = "";
	@DatabaseField
	private String domain = "";
	@DatabaseField
	private String subject = "";
	@DatabaseField
	private String status = "";
	/**
	 * The flags and type are stored as text, so isRead and isClick hold strings such as "false"
	 * rather than booleans and must be compared as strings.
	 */
	@DatabaseField
	private String type = "2";
	@DatabaseField
	private String isRead = "false";
	@DatabaseField
	private String isClick = "false";
	@DatabaseField
	private String url = "";
	@DatabaseField
	private String created_at = "";
	@DatabaseField
	private String extra = "";
	@DatabaseField
	private String authorUser_name = "";
	@DatabaseField
	private String authorAvatar = "";
	
	private String fname = "";
	private String cityid = "";
	private Author author = new Author();
	
	@Override
	public int describeContents() {
		// Zero because the parcel holds only longs and strings and no file descriptors.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match createFromParcel
		dest.writeLong(tid);
		dest.writeLong(fid);
		dest.writeLong(pid);
		dest.writeLong(authorUid);
		dest.writeLong(currentUid);
		dest.writeLong(replies);
		dest.writeLong(views);
		// created_at is not among the strings written, so the receiving side always sees its empty
		// default.
		dest.writeString(status);
		dest.writeString(cityname);
		dest.writeString(domain);
		dest.writeString(subject);
		dest.writeString(type);
		dest.writeString(isRead);
		dest.writeString(isClick);
		dest.writeString(url);
		dest.writeString(extra);
		dest.writeString(authorUser_name);
		dest.writeString(authorAvatar);
	}
	
	public static Parcelable.Creator<UserPostData> getCreator() {
		return CREATOR;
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

	public String getIsClick() {
		return isClick;
	}

	public void setIsClick(String isClick) {
		this.isClick = isClick;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	
	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public Author getAuthor() {
		return author;
	}

	public void setAuthor(Author author) {
		this.author = author;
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
	
	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	/**
	 * Non-static, so each Author is bound to the UserPostData that created it. Its user_name and
	 * avatar stay on the Author only and are not copied to authorUser_name or authorAvatar.
	 */
	public class Author implements Serializable {
		private long uid;
		private String user_name;
		private String avatar;
		public long getUid() {
			return uid;
		}
		public void setUid(long uid) {
			// Writes through to the outer object first, so the authorUid column that ORMLite saves
			// matches the nested uid.
			UserPostData.this.setAuthorUid(uid);
			this.uid = uid;
		}
		public String getUser_name() {
			return user_name;
		}
		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}
		public String getAvatar() {
			return avatar;
		}
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
		
	}

}
