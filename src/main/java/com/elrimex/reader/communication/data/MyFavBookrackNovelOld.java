/*
 * Holds one record about a listed work: string and numeric identifiers, cover URL, subject,
 * description, author, counters and a page number. ORMLite maps it to
 * MyFavBookrackNovel_LIST_TABLE through MyFavBookrackNovelOldDao, and it also moves as a
 * Parcelable or by Java serialization. writeToParcel and CREATOR.createFromParcel share a fixed
 * fifteen-value layout of longs, ints and strings that must line up in order and type. That layout
 * is the same as the first fifteen slots of MyFavBookrackNovel's, which adds four more fields
 * after page.
 */
package com.elrimex.reader.communication.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.MyFavBookrackNovelOldDao;

import java.io.Serializable;

/**
 * This table name is separate from MyFavBookrackNovel's, so rows of the two classes are stored
 * apart.
 */
@DatabaseTable(daoClass = MyFavBookrackNovelOldDao.class, tableName = "MyFavBookrackNovel_LIST_TABLE")
public class MyFavBookrackNovelOld implements Parcelable,Serializable,IResponseData{
	
	/**
	 * MyFavBookrackNovel uses the same number, but Java serialization also checks the class name,
	 * so the two serialized forms stay distinct.
	 */
	private static final long serialVersionUID = 123L;
	
	/**
	 * Android locates this field by the name CREATOR when unparcelling, so it must stay public,
	 * static and named this way.
	 */
	public static final Parcelable.Creator<MyFavBookrackNovelOld> CREATOR = new Parcelable.Creator<MyFavBookrackNovelOld>() {

		@Override
		public MyFavBookrackNovelOld[] newArray(int size) {
			return new MyFavBookrackNovelOld[size];
		}

		@Override
		public MyFavBookrackNovelOld createFromParcel(Parcel source) {
			MyFavBookrackNovelOld data = new MyFavBookrackNovelOld();
			// Reads mirror writeToParcel value for value. A mismatched type, such as readInt for
			// the long fid, would misalign every value after it.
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
			// page is the final slot; a value added to the layout must go after it here and in
			// writeToParcel.
			data.page = source.readInt();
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
	 * Strings start as "" rather than null, so a new object returns empty text until a setter, or
	 * a parcel that carried null, changes that.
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

	/**
	 * defaultValue gives the column a default of 0 in the generated table, which agrees with the
	 * primitive's Java default.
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
	
	/**
	 * Starts at 1 both in Java and as the column default, so a new object and the schema agree on
	 * the first page.
	 */
	@DatabaseField(defaultValue="1")
	private int page=1;
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The long, int and string writes must keep the order and types that createFromParcel reads;
	 * changing a field's type means changing both places.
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
		dest.writeInt(page);
	}

	public static Parcelable.Creator<MyFavBookrackNovelOld> getCreator() {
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
	 * Returns the serialization constant, 123.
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

}
