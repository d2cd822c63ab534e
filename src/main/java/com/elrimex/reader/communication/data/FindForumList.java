/*
 * Holds one forum list entry that plays three roles at once: a JSON reply through
 * JSONResponseData, an ORMLite row in FINDFORUM_LIST_TABLE, and an Android Parcelable that can
 * also be Java-serialized. Only the fields marked @DatabaseField are stored, and writeToParcel and
 * CREATOR copy exactly those twelve fields in the same order. per_page, total_count and forum_list
 * are in neither list, so they exist only on an object built from a reply and are back at their
 * defaults after a database load or a parcel round trip.
 */
package com.elrimex.reader.communication.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.FindForumListDao;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(daoClass = FindForumListDao.class, tableName = "FINDFORUM_LIST_TABLE")
public class FindForumList extends JSONResponseData implements Parcelable,
		Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Because generatedId is set, ORMLite assigns Id when the row is created, replacing the 0 a
	 * new object starts with.
	 */
	@DatabaseField(generatedId = true)
	private long Id;

	/**
	 * defaultValue sets the column default used by ORMLite; the Java int still starts at 0 on its
	 * own.
	 */
	@DatabaseField(defaultValue = "0")
	private int page;
	@DatabaseField
	private String class_name = "";
	@DatabaseField
	private String description = "";
	@DatabaseField
	private String class_id = "";
	@DatabaseField
	private String hot_forum = "";

	/**
	 * Has no annotation and is not parcelled, so it is neither stored nor restored; read it only
	 * on the object built from the reply.
	 */
	private int per_page; // 每页个数
	private int total_count; // 总数

	@DatabaseField
	private String Tid = ""; // 话题ID
	@DatabaseField(defaultValue = "0")
	private long Fid; // 圈子ID
	@DatabaseField(defaultValue = "0")
	private int Type; // 类型

	@DatabaseField
	private String name = "";// 圈子名字
	@DatabaseField
	private String today_thread = ""; // 话题
	@DatabaseField
	private String total_thread = "";

	/**
	 * Holds the nested list from the reply; it stays null unless set and is dropped by both
	 * parcelling and database storage.
	 */
	private List<BbsForumResponseData> forum_list; // 圈子版块列表

	public List<BbsForumResponseData> getForum_list() {
		return forum_list;
	}

	public void setForum_list(List<BbsForumResponseData> forum_list) {
		this.forum_list = forum_list;
	}

	public int getTotal_count() {
		return total_count;
	}

	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}

	public int getPer_page() {
		return per_page;
	}

	public void setPer_page(int per_page) {
		this.per_page = per_page;
	}

	/**
	 * Rebuilds an instance by reading fields in the exact order writeToParcel writes them, and a
	 * change in order or type would shift every later value. For example, Fid is the seventh
	 * value, written with writeLong and read with readLong, and Type follows it as an int.
	 */
	public static final Parcelable.Creator<FindForumList> CREATOR = new Parcelable.Creator<FindForumList>() {
		public FindForumList[] newArray(int size) {
			return new FindForumList[size];
		}

		public FindForumList createFromParcel(Parcel source) {
			// Starts from the field initializers, so fields not read below keep their defaults,
			// such as per_page 0 and forum_list null.
			FindForumList data = new FindForumList();
			data.Id = source.readLong();
			data.class_name = source.readString();
			data.description = source.readString();
			data.class_id = source.readString();
			data.hot_forum = source.readString();
			data.Tid = source.readString();
			data.Fid = source.readLong();
			data.Type = source.readInt();
			data.page = source.readInt();
			data.name = source.readString();
			data.today_thread = source.readString();
			data.total_thread = source.readString();
			return data;
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the twelve persisted fields; page comes after Type here and must also come after it
	 * in createFromParcel.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(Id);
		dest.writeString(class_name);
		dest.writeString(description);
		dest.writeString(class_id);
		dest.writeString(hot_forum);
		dest.writeString(Tid);
		dest.writeLong(Fid);
		dest.writeInt(Type);
		dest.writeInt(page);
		dest.writeString(name);
		dest.writeString(today_thread);
		dest.writeString(total_thread);
	}

	public static Parcelable.Creator<FindForumList> getCreator() {
		return CREATOR;
	}

	public long getId() {
		return Id;
	}

	public void setId(long id) {
		Id = id;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getHot_forum() {
		return hot_forum;
	}

	public void setHot_forum(String hot_forum) {
		this.hot_forum = hot_forum;
	}

	public String getTid() {
		return Tid;
	}

	public void setTid(String tid) {
		Tid = tid;
	}

	public long getFid() {
		return Fid;
	}

	public void setFid(long fid) {
		Fid = fid;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getToday_thread() {
		return today_thread;
	}

	public void setToday_thread(String today_thread) {
		this.today_thread = today_thread;
	}

	public String getTotal_thread() {
		return total_thread;
	}

	public void setTotal_thread(String total_thread) {
		this.total_thread = total_thread;
	}
}
