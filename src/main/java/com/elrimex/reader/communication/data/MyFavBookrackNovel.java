/*
 * Holds one record about a listed work: string and numeric identifiers, cover URL, subject,
 * description, author, counters, page and several extra text slots. ORMLite maps it to
 * MYFAVBOOKRACKNOVELNEW_LIST_TABLE through MyFavBookrackNovelDao, and it also travels as a
 * Parcelable or by Java serialization. writeToParcel and CREATOR.createFromParcel share a fixed
 * layout of nineteen values of mixed long, int and String types, so each read must use the same
 * type in the same slot as its write. The first fifteen values match MyFavBookrackNovelOld's
 * entire layout in order and type, and four more follow.
 */
package com.elrimex.reader.communication.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.MyFavBookrackNovelDao;

import java.io.Serializable;

/**
 * This table name differs from MyFavBookrackNovelOld's, so the two classes keep their rows in
 * separate tables.
 */
@DatabaseTable(daoClass = MyFavBookrackNovelDao.class, tableName = "MYFAVBOOKRACKNOVELNEW_LIST_TABLE")
public class MyFavBookrackNovel implements Parcelable,Serializable,IResponseData{
	
	/**
	 * MyFavBookrackNovelOld uses the same number, but Java serialization also checks the class
	 * name, so neither class's serialized form loads as the other.
	 */
	private static final long serialVersionUID = 123L;
	
	/**
	 * Android finds this field by the name CREATOR when unparcelling, so the name and the static
	 * modifier must stay.
	 */
	public static final Parcelable.Creator<MyFavBookrackNovel> CREATOR = new Parcelable.Creator<MyFavBookrackNovel>() {

		@Override
		public MyFavBookrackNovel[] newArray(int size) {
			return new MyFavBookrackNovel[size];
		}

		@Override
		public MyFavBookrackNovel createFromParcel(Parcel source) {
			MyFavBookrackNovel data = new MyFavBookrackNovel();
			// Each read must have the same type as its write. For example, readnum and
			// finish_status are ints among long ids, and reading one of them with readLong would
			// take eight bytes instead of four and misplace every value after it.
			data.Id = source.readLong();
			data.fid = source.readLong();
			data.tid = source.readString();
			data.cover_url = source.readString();
			data.subject = source.readString();
			data.description = source.readString();
			data.author_id = source.readLong();
			data.author_name = source.readString();
			data.readnum = source.readInt();
			data.finish_status = source.readInt();
			data.cityname = source.readString();
			data.count = source.readLong();
			data.pid = source.readLong();
			data.uid = source.readLong();
			data.page = source.readInt();
			// updateTime, hasNewNotice, standbyOne and standbyTwo are the four values that
			// MyFavBookrackNovelOld's layout lacks.
			data.updateTime = source.readString();
			data.hasNewNotice = source.readInt();
			data.standbyOne = source.readString();
			data.standbyTwo = source.readString();
			return data;
		}
	};
	
	/**
	 * A primitive long starts at 0, which ORMLite treats as unset for a generated id, so the
	 * database assigns the key on insert.
	 */
	@DatabaseField(generatedId = true)
	private long Id;
	
	/**
	 * String fields start as "" rather than null, so a freshly built object returns empty text; a
	 * setter, or a parcel that carried null, can still leave null here.
	 */
	@DatabaseField
	private String tid = "";
	
	@DatabaseField
	private String cover_url = "";
	
	@DatabaseField
	private String subject = "";
	
	@DatabaseField
	private String description = "";
	
	@DatabaseField
	private String author_name = "";
	
	@DatabaseField
	private String cityname="";
	
	@DatabaseField
	private String updateTime = "";
	
	@DatabaseField
	private String standbyOne = "";
	
	@DatabaseField
	private String standbyTwo = "";

	/**
	 * defaultValue sets the column default in the generated table, which agrees with the Java
	 * default of 0 for the primitive.
	 */
	@DatabaseField(defaultValue = "0")
	private long fid;
	
	@DatabaseField(defaultValue = "0")
	private long author_id;
	
	@DatabaseField(defaultValue = "0")
	private int readnum;
	
	@DatabaseField(defaultValue = "0")
	private int finish_status;
	
	@DatabaseField(defaultValue = "0")
	private long count;
	
	@DatabaseField(defaultValue = "0")
	private long pid;
	
	@DatabaseField(defaultValue = "0")
	private long uid;
	
	@DatabaseField(defaultValue="0")
	private int hasNewNotice;
	
	/**
	 * page is 1 both as the Java initial value and as the column default, so a new object and the
	 * schema start from the same page.
	 */
	@DatabaseField(defaultValue="1")
	private int page=1;
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Each field's Java type decides whether writeLong, writeInt or writeString is used. Changing
	 * a field's type means changing this call and the matching read in createFromParcel together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(Id);
		dest.writeLong(fid);
		dest.writeString(tid);
		dest.writeString(cover_url);
		dest.writeString(subject);
		dest.writeString(description);
		dest.writeLong(author_id);
		dest.writeString(author_name);
		dest.writeInt(readnum);
		dest.writeInt(finish_status);
		dest.writeString(cityname);
		dest.writeLong(count);
		dest.writeLong(pid);
		dest.writeLong(uid);
		// page is written between uid and updateTime, which keeps the first fifteen slots
		// identical to MyFavBookrackNovelOld's layout.
		dest.writeInt(page);
		dest.writeString(updateTime);
		dest.writeInt(hasNewNotice);
		dest.writeString(standbyOne);
		dest.writeString(standbyTwo);
	}

	public static Parcelable.Creator<MyFavBookrackNovel> getCreator() {
		return CREATOR;
	}

	public long getId() {
		return Id;
	}

	public void setId(long id) {
		Id = id;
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

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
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

	public long getAuthor_id() {
		return author_id;
	}

	public void setAuthor_id(long author_id) {
		this.author_id = author_id;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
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

	public void setFinish_status(int finish_status) {
		this.finish_status = finish_status;
	}

	/**
	 * Returns the serialization constant, which is 123.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getHasNewNotice() {
		return hasNewNotice;
	}

	public void setHasNewNotice(int hasNewNotice) {
		this.hasNewNotice = hasNewNotice;
	}

	public String getStandbyOne() {
		return standbyOne;
	}

	public void setStandbyOne(String standbyOne) {
		this.standbyOne = standbyOne;
	}

	public String getStandbyTwo() {
		return standbyTwo;
	}

	public void setStandbyTwo(String standbyTwo) {
		this.standbyTwo = standbyTwo;
	}

}
