/*
 * Represents one forum board in three ways: as a JSON response, as a row of MYBBS_TABLE stored
 * through MyBbsForumDao, and as a Parcelable or Serializable object passed between Android
 * components. The annotated fields are the columns, with fid as the primary key, while
 * total_count, page, per_page and forum_list hold paging data only in memory. Because forum_list
 * holds instances of this same class, one object can carry a whole page of boards. writeToParcel
 * and CREATOR must move the same eighteen fields in the same order, since a Parcel keeps no field
 * names.
 */
package com.elrimex.reader.communication.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.MyBbsForumDao;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(daoClass = MyBbsForumDao.class, tableName = "MYBBS_TABLE")
public class BbsForumResponseData extends JSONResponseData implements Parcelable, Serializable 
{
	/**
	 * Pins the Java serialization version so that serialized copies are not rejected after the
	 * class is recompiled.
	 */
	private static final long serialVersionUID = 123121321L;
	/**
	 * Id has no getter or setter, so it is only filled from a Parcel or by ORMLite through
	 * reflection.
	 */
	@DatabaseField
	private int Id;
	/**
	 * fid must be unique within the table because it is the primary key.
	 */
	@DatabaseField(id = true)
	private String fid = "";  
	@DatabaseField
	private int category;
	@DatabaseField
	private String fup = "";
	@DatabaseField
	private String name = "";
	@DatabaseField
	private String icon ="";
	@DatabaseField
	private String url = "";

	@DatabaseField
	private String today_post = "";
	@DatabaseField
	private String total_post = "";
	@DatabaseField
	private String today_thread = "";
	@DatabaseField
	private String total_thread = "";
	@DatabaseField
	private String rss_count   = "";
	@DatabaseField
	private String city_id = "";
	@DatabaseField
	private String cityname = "";
	@DatabaseField
	private String show_children_forum = "";//0 or 1  是否显示子板块
	@DatabaseField
	private String fav = ""; //是否收藏 0 or 1
	@DatabaseField
	private String description= "";
	/**
	 * Starts as "1", so a board that never receives a value uses the with-image style.
	 */
	@DatabaseField
	private String mobile_threadlist_style = "1";//bbs显示类型参数  2无图显示  1有图显示
	
	/**
	 * The paging fields are neither columns nor parcelled, so they are lost when the object is
	 * stored or sent as a Parcel.
	 */
	private int total_count;
	private int page;
	private int per_page;
	
	public List<BbsForumResponseData> getForum_list() {
		return forum_list;
	}
	public void setForum_list(List<BbsForumResponseData> forum_list) {
		this.forum_list = forum_list;
	}
	/**
	 * Not a column and not parcelled, so a stored or unparcelled copy has no nested list.
	 */
	private List<BbsForumResponseData> forum_list;
	
	public int getTotal_count() {
		return total_count;
	}
	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getPer_page() {
		return per_page;
	}
	public void setPer_page(int per_page) {
		this.per_page = per_page;
	}
	public String getCity_id() {
		return city_id;
	}
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	
	
	
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public String getFup() {
		return fup;
	}
	public void setFup(String fup) {
		this.fup = fup;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getToday_post() {
		return today_post;
	}
	public void setToday_post(String today_post) {
		this.today_post = today_post;
	}
	public String getTotal_post() {
		return total_post;
	}
	public void setTotal_post(String total_post) {
		this.total_post = total_post;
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
	public String getRss_count() {
		return rss_count;
	}
	public void setRss_count(String rss_count) {
		this.rss_count = rss_count;
	}
	
	public String getShow_children_forum() {
		return show_children_forum;
	}
	public void setShow_children_forum(String show_children_forum) {
		this.show_children_forum = show_children_forum;
	}
	public String getFav() {
		return fav;
	}
	public void setFav(String fav) {
		this.fav = fav;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	
	public String getMobile_threadlist_style() {
		return mobile_threadlist_style;
	}
	public void setMobile_threadlist_style(String mobile_threadlist_style) {
		this.mobile_threadlist_style = mobile_threadlist_style;
	}
	public static Parcelable.Creator<BbsForumResponseData> getCreator() {
		return CREATOR;
	}

	/**
	 * Android looks up this static field by name to rebuild instances, so it must stay public,
	 * static and named CREATOR.
	 */
	public static final Parcelable.Creator<BbsForumResponseData> CREATOR = new Parcelable.Creator<BbsForumResponseData>() {
		
		@Override
		public BbsForumResponseData[] newArray(int size) {
			return new BbsForumResponseData[size];
		}
		
		@Override
		public BbsForumResponseData createFromParcel(Parcel source) {
			// Starts from a default instance, so the paging fields keep zero and forum_list stays
			// null after unparcelling.
			BbsForumResponseData data = new BbsForumResponseData();
			// Reads must mirror writeToParcel exactly: int Id, string fid, int category, then
			// fifteen strings. If a string were written after category with no matching read, fup
			// would receive that value, name would receive fup's value, and so on down the list.
			data.Id = source.readInt();
			data.fid = source.readString();
			data.category = source.readInt();
			data.fup = source.readString();
			data.name = source.readString();
			data.icon = source.readString();
			data.url = source.readString();
			data.today_post = source.readString();
			data.total_post = source.readString();
			data.today_thread = source.readString();
			data.total_thread = source.readString();
			data.rss_count = source.readString();
			data.city_id = source.readString();
			data.cityname = source.readString();
			data.show_children_forum = source.readString();
			data.fav = source.readString();
			data.description = source.readString();  
			data.mobile_threadlist_style = source.readString();
			return data;
		}
	};
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		 // This write order defines the Parcel layout that createFromParcel reads back.
		 dest.writeInt(Id);
		 dest.writeString(fid);
		 dest.writeInt(category);
		 dest.writeString(fup);
		 dest.writeString(name);
		 dest.writeString(icon);
		 dest.writeString(url);
		 dest.writeString(today_post);
		 dest.writeString(total_post);
		 dest.writeString(today_thread);
		 dest.writeString(total_thread);
		 dest.writeString(rss_count);
		 dest.writeString(city_id);
		 dest.writeString(cityname);
		 // For these four fields String.valueOf turns a null into the text "null", while the
		 // writes above pass null through as null.
		 dest.writeString(String.valueOf(show_children_forum));
		 dest.writeString(String.valueOf(fav));
		 dest.writeString(String.valueOf(description));
		 dest.writeString(String.valueOf(mobile_threadlist_style));
	}
	
	
}
