/*
 * Holds one photo entry as a row of an OrmLite table keyed by Tid, and passes it between
 * components as a Parcelable. Every field, including ids, counts, sizes and the creation time, is
 * a String, so callers must parse any numbers themselves. Fields have no initial values, so a new
 * instance holds null everywhere until it is filled. writeToParcel and CREATOR move all 14 fields
 * in one shared order, in which Israte comes after Murl rather than in declaration order; any new
 * field must go into both at the same position.
 */
package com.elrimex.reader.communication.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.MyPhotoListDao;

import java.io.Serializable;

@DatabaseTable(daoClass = MyPhotoListDao.class, tableName = "MYPHOTO_LIST_TABLE")
public class MyPhotoList implements Parcelable, Serializable {
	/**
	 * The primary key is text, so "12" and "012" are different rows.
	 */
	@DatabaseField(id = true)
	private String Tid;
	@DatabaseField
	private String Pid;
	@DatabaseField
	private String Fid;
	@DatabaseField
	private String Uid;
	@DatabaseField
	private String Username;
	@DatabaseField
	private String Avatar;
	@DatabaseField()
	private String Desc;
	@DatabaseField()
	private String Ratecount;
	@DatabaseField()
	private String Israte;
	@DatabaseField()
	private String Createdtime;
	@DatabaseField
	private String Surl;
	@DatabaseField
	private String Murl;
	/**
	 * The original width and height are stored as text, such as "640", and not as numbers.
	 */
	@DatabaseField
	private String Origwidth;
	@DatabaseField
	private String OrigHeight;
	

	/**
	 * Builds an empty instance with the default constructor and then reads 14 strings in exactly
	 * the order writeToParcel wrote them. A null written for a field comes back as null.
	 */
	public static final Creator<MyPhotoList> CREATOR = new Creator<MyPhotoList>() {
		public MyPhotoList[] newArray(int size) {
			return new MyPhotoList[size];
		}

		public MyPhotoList createFromParcel(Parcel source) {
			MyPhotoList dd = new MyPhotoList();
			dd.Tid = source.readString();
			dd.Pid = source.readString();
			dd.Fid = source.readString();
			dd.Uid = source.readString();
			dd.Username = source.readString();
			dd.Avatar = source.readString();
			dd.Desc = source.readString();
			dd.Ratecount = source.readString();
			dd.Createdtime = source.readString();
			dd.Surl = source.readString();
			dd.Murl = source.readString();
			dd.Israte = source.readString();
			dd.Origwidth = source.readString();
			dd.OrigHeight = source.readString();
			return dd;
		}
	};
    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    public int describeContents() {
		return 0;
	}

	/**
	 * Any change to this order must also be made in CREATOR.createFromParcel, or the values land
	 * in the wrong fields.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.Tid);
		dest.writeString(this.Pid);
		dest.writeString(this.Fid);
		dest.writeString(this.Uid);
		dest.writeString(this.Username);
		dest.writeString(this.Avatar);
		dest.writeString(this.Desc);
		dest.writeString(this.Ratecount);
		dest.writeString(this.Createdtime);
		dest.writeString(this.Surl);
		dest.writeString(this.Murl);
		dest.writeString(this.Israte);
		dest.writeString(this.Origwidth);
		dest.writeString(this.OrigHeight);
	}
	public static Creator<MyPhotoList> getCreator() {
		return CREATOR;
	}
	public String getTid() {
		return Tid;
	}
	public void setTid(String tid) {
		Tid = tid;
	}
	public String getPid() {
		return Pid;
	}
	public void setPid(String pid) {
		Pid = pid;
	}
	public String getFid() {
		return Fid;
	}
	public void setFid(String fid) {
		Fid = fid;
	}
	public String getUid() {
		return Uid;
	}
	public void setUid(String uid) {
		Uid = uid;
	}
	public String getUsername() {
		return Username;
	}
	public void setUsername(String username) {
		Username = username;
	}
	public String getAvatar() {
		return Avatar;
	}
	public void setAvatar(String avatar) {
		Avatar = avatar;
	}
	public String getDesc() {
		return Desc;
	}
	public void setDesc(String desc) {
		Desc = desc;
	}
	public String getRatecount() {
		return Ratecount;
	}
	public void setRatecount(String ratecount) {
		Ratecount = ratecount;
	}
	public String getCreatedtime() {
		return Createdtime;
	}
	public void setCreatedtime(String createdtime) {
		Createdtime = createdtime;
	}
	public String getSurl() {
		return Surl;
	}
	public void setSurl(String surl) {
		Surl = surl;
	}
	public String getMurl() {
		return Murl;
	}
	public void setMurl(String murl) {
		Murl = murl;
	}
	public String getIsrate() {
		return Israte;
	}
	public void setIsrate(String israte) {
		Israte = israte;
	}
	public String getOrigwidth() {
		return Origwidth;
	}
	public void setOrigwidth(String origwidth) {
		Origwidth = origwidth;
	}
	public String getOrigHeight() {
		return OrigHeight;
	}
	public void setOrigHeight(String origHeight) {
		OrigHeight = origHeight;
	}

}
