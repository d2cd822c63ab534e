/*
 * Represents one forum node from a forum-list response. ORMLite persists it in
 * FORUN_CITYCONFIG_TABLE, and it passes between Android components as a Parcelable. Each node can
 * hold children_forum_list and forum_list of its own type, which forms a tree. That tree is
 * neither stored in the table nor written to the parcel, so only a node's own columns survive
 * either path. The parcel is positional: Id, then fid, category and eighteen more strings must be
 * read back in exactly the order they are written.
 */
package com.elrimex.reader.communication.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.ForumsByCityDao;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(daoClass = ForumsByCityDao.class, tableName = "FORUN_CITYCONFIG_TABLE")
public class GetForumsByCityResponseData extends JSONResponseData implements Parcelable,Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * The capitalised Id is assigned by the database on insert and stays 0 before that. getId and
	 * setId map to this field.
	 */
	@DatabaseField(generatedId = true)
	private int Id;

	/**
	 * fid is kept as text and defaults to "0", while category next to it is an int that defaults
	 * to 0.
	 */
	@DatabaseField
	private String fid = "0";

	/**
	 * Apart from Id, category is the only non-string column, so it is parcelled with writeInt,
	 * placed between fid and fup.
	 */
	@DatabaseField
	private int category;

	@DatabaseField
	private String fup = "";

	@DatabaseField
	private String name = "";

	@DatabaseField
	private String icon = "";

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
	private String rss_count = "";

	@DatabaseField
	private String show_children_forum = "";

	@DatabaseField
	private String description = "";

	@DatabaseField
	private String city = "";

	@DatabaseField
	private String nameSort = "";

	@DatabaseField
	private String fatherName = "";

	@DatabaseField
	private String is_mobile_forum = "false";

	@DatabaseField
	private String mobile_threadlist_style = "0";

	@DatabaseField
	private String mobile_thread_theme = "false";

	@DatabaseField
	private String cityname = "";

	/**
	 * Both lists have no initializer and the constructor does not create them, so their getters
	 * return null until a setter runs. They are not columns and are not parcelled.
	 */
	private List<GetForumsByCityResponseData> children_forum_list;

	private List<GetForumsByCityResponseData> forum_list;

	/**
	 * Both ORMLite and createFromParcel create instances through this no-argument constructor.
	 */
	public GetForumsByCityResponseData()
	{
		super();
	}

	public static final Creator<GetForumsByCityResponseData> CREATOR = new Creator<GetForumsByCityResponseData>() {

		@Override
		public GetForumsByCityResponseData createFromParcel(Parcel source)
		{
			// Each read below matches the write at the same position in writeToParcel.
			GetForumsByCityResponseData m = new GetForumsByCityResponseData();
			m.Id  = source.readInt();
			m.fid = source.readString();
			m.category = source.readInt();
			m.fup = source.readString();
			m.name = source.readString();
			m.icon = source.readString();
			m.url = source.readString();
			m.today_post = source.readString();
			m.total_post = source.readString();
			m.today_thread = source.readString();
			m.total_thread = source.readString();
			m.rss_count = source.readString();
			m.show_children_forum = source.readString();
			m.description = source.readString();
			m.city = source.readString();
			m.nameSort = source.readString();
			m.fatherName = source.readString();
			// mobile_threadlist_style is read before is_mobile_forum, which reverses their
			// declaration order. This works because writeToParcel writes them in that same
			// reversed order. Swapping only one side would put each value into the other field.
			m.mobile_threadlist_style = source.readString();
			m.is_mobile_forum = source.readString();
			m.mobile_thread_theme = source.readString();
			m.cityname = source.readString();
			return m;
		}

		@Override
		public GetForumsByCityResponseData[] newArray(int size)
		{

			return new GetForumsByCityResponseData[size];
		}
	};

	/**
	 * This static accessor returns the same CREATOR object that the Parcelable contract requires
	 * as a public static field.
	 */
	public static Creator<GetForumsByCityResponseData> getCreator()
	{
		return CREATOR;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{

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
		// String.valueOf turns a null show_children_forum into the text "null". The other strings
		// are written as they are, so a null in them comes back as null.
		dest.writeString(String.valueOf(show_children_forum));
		dest.writeString(description);
		dest.writeString(city);
		dest.writeString(nameSort);
		dest.writeString(fatherName);
		dest.writeString(mobile_threadlist_style);
		dest.writeString(is_mobile_forum);
		dest.writeString(mobile_thread_theme);
		dest.writeString(cityname);
	}

	public List<GetForumsByCityResponseData> getForum_list()
	{
		return forum_list;
	}

	public void setForum_list(List<GetForumsByCityResponseData> forum_list)
	{
		this.forum_list = forum_list;
	}

	public int getId()
	{
		return Id;
	}

	public void setId(int id)
	{
		Id = id;
	}

	public String getFid()
	{
		return fid;
	}

	public void setFid(String fid)
	{
		this.fid = fid;
	}

	public int getCategory()
	{
		return category;
	}

	public void setCategory(int category)
	{
		this.category = category;
	}

	public String getFup()
	{
		return fup;
	}

	public void setFup(String fup)
	{
		this.fup = fup;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getToday_post()
	{
		return today_post;
	}

	public void setToday_post(String today_post)
	{
		this.today_post = today_post;
	}

	public String getTotal_post()
	{
		return total_post;
	}

	public void setTotal_post(String total_post)
	{
		this.total_post = total_post;
	}

	public String getToday_thread()
	{
		return today_thread;
	}

	public void setToday_thread(String today_thread)
	{
		this.today_thread = today_thread;
	}

	public String getTotal_thread()
	{
		return total_thread;
	}

	public void setTotal_thread(String total_thread)
	{
		this.total_thread = total_thread;
	}

	public String getRss_count()
	{
		return rss_count;
	}

	public void setRss_count(String rss_count)
	{
		this.rss_count = rss_count;
	}

	public String getShow_children_forum()
	{
		return show_children_forum;
	}

	public void setShow_children_forum(String show_children_forum)
	{
		this.show_children_forum = show_children_forum;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getNameSort()
	{
		return nameSort;
	}

	public void setNameSort(String nameSort)
	{
		this.nameSort = nameSort;
	}

	/**
	 * Returns the stored list itself rather than a copy, so a caller that edits it changes this
	 * node's children.
	 */
	public List<GetForumsByCityResponseData> getChildren_forum_list()
	{
		return children_forum_list;
	}

	public void setChildren_forum_list(List<GetForumsByCityResponseData> children_forum_list)
	{
		this.children_forum_list = children_forum_list;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getFatherName()
	{
		return fatherName;
	}

	public void setFatherName(String fatherName)
	{
		this.fatherName = fatherName;
	}

	public String getIs_mobile_forum()
	{
		return is_mobile_forum;
	}

	public void setIs_mobile_forum(String is_mobile_forum)
	{
		this.is_mobile_forum = is_mobile_forum;
	}

	public String getMobile_threadlist_style()
	{
		return mobile_threadlist_style;
	}

	public void setMobile_threadlist_style(String mobile_threadlist_style)
	{
		this.mobile_threadlist_style = mobile_threadlist_style;
	}

	public String getMobile_thread_theme()
	{
		return mobile_thread_theme;
	}

	public void setMobile_thread_theme(String mobile_thread_theme)
	{
		this.mobile_thread_theme = mobile_thread_theme;
	}

	public String getCityname()
	{
		return cityname;
	}

	public void setCityname(String cityname)
	{
		this.cityname = cityname;
	}
	
}
