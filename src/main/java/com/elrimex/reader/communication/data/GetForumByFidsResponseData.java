/*
 * Models one forum entry from the forum-by-ids response and serves as both an ORMLite row in
 * MOBILE_FORUM_TABLE and an Android Parcelable. Fields marked @DatabaseField are persisted.
 * thread_map, the nested forum_info and thread_list exist only in memory, so they go neither to
 * the table nor to the parcel. writeToParcel and CREATOR.createFromParcel move eleven strings and
 * then the int id by position, because a Parcel stores no field names. Adding, removing or
 * reordering a field on one side alone shifts every later value into the wrong field.
 */
package com.elrimex.reader.communication.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.MobileForumListDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(daoClass = MobileForumListDao.class, tableName = "MOBILE_FORUM_TABLE")
public class GetForumByFidsResponseData extends JSONResponseData implements Parcelable, Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The database assigns this value on insert, so a new object holds 0 until it is stored.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	
	/**
	 * This field is neither a column nor parcelled, so a copy read back from a parcel has the
	 * empty-string default.
	 */
	private String thread_map = "";
	
	/**
	 * Uses the same type, so one response object can carry a second one holding the forum's own
	 * details. It stays null until set and is never persisted or parcelled.
	 */
	private GetForumByFidsResponseData forum_info;
	
	/**
	 * The thread list lives only in memory and is rebuilt empty by the constructor on every
	 * unparcel or database load.
	 */
	private List<ThreadList> thread_list;

	@DatabaseField
	private String fid = "";

	@DatabaseField
	private String name = "";

	@DatabaseField
	private String icon = "";

	@DatabaseField
	private String today_thread = "";

	@DatabaseField
	private String total_thread = "";

	@DatabaseField
	private String rss_count = "";

	@DatabaseField
	private String description = "";

	@DatabaseField
	private String is_mobile_forum = "false";

	@DatabaseField
	private String mobile_threadlist_style = "1";

	@DatabaseField
	private String mobile_thread_theme = "false";

	@DatabaseField
	private String page = "";

	/**
	 * Builds the thread list here, so getThread_list returns an empty list rather than null until
	 * setThread_list replaces it. ORMLite and createFromParcel both create objects through this
	 * no-argument constructor.
	 */
	public GetForumByFidsResponseData() {
		this.thread_list = new ArrayList<ThreadList>();
	}
	
	public static final Parcelable.Creator<GetForumByFidsResponseData> CREATOR = new Parcelable.Creator<GetForumByFidsResponseData>(){

		@Override
		public GetForumByFidsResponseData[] newArray(int size)
		{

			return new GetForumByFidsResponseData[size];
		}

		@Override
		public GetForumByFidsResponseData createFromParcel(Parcel source)
		{
			// Values are assigned in exactly the order writeToParcel writes them. Fields that are
			// not read keep their constructor defaults, so thread_list is empty and forum_info is
			// null.
			GetForumByFidsResponseData m = new GetForumByFidsResponseData();
			m.fid = source.readString();
			m.name = source.readString();
			m.icon = source.readString();
			m.today_thread = source.readString();
			m.total_thread = source.readString();
			m.rss_count = source.readString();
			m.description = source.readString();
			m.is_mobile_forum = source.readString();
			m.mobile_threadlist_style = source.readString();
			m.mobile_thread_theme = source.readString();
			m.page = source.readString();
			// The id is read last because writeToParcel writes it last, after the eleven strings.
			m.id = source.readInt();

			return m;
		}
	};

	/**
	 * This is an instance method, yet it returns the single shared static CREATOR.
	 */
	public Parcelable.Creator<GetForumByFidsResponseData> getCreator()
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
		dest.writeString(fid);
		dest.writeString(name);
		dest.writeString(icon);
		dest.writeString(today_thread);
		dest.writeString(total_thread);
		dest.writeString(rss_count);
		// String.valueOf turns a null field into the four-letter text "null". For this field and
		// the four after it, a null therefore comes back as "null", while the first six strings
		// are written as they are and stay null.
		dest.writeString(String.valueOf(description));
		dest.writeString(String.valueOf(is_mobile_forum));
		dest.writeString(String.valueOf(mobile_threadlist_style));
		dest.writeString(String.valueOf(mobile_thread_theme));
		dest.writeString(String.valueOf(page));
		dest.writeInt(id);

	}

	public String getFid()
	{
		return fid;
	}

	public void setFid(String fid)
	{
		this.fid = fid;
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

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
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

	public String getRss_count()
	{
		return rss_count;
	}

	public void setRss_count(String rss_count)
	{
		this.rss_count = rss_count;
	}

	public String getPage()
	{
		return page;
	}

	public void setPage(String page)
	{
		this.page = page;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getThread_map() {
		return thread_map;
	}

	public void setThread_map(String thread_map) {
		this.thread_map = thread_map;
	}

	public GetForumByFidsResponseData getForum_info() {
		return forum_info;
	}

	public void setForum_info(GetForumByFidsResponseData forum_info) {
		this.forum_info = forum_info;
	}

	public List<ThreadList> getThread_list() {
		return thread_list;
	}

	public void setThread_list(List<ThreadList> thread_list) {
		this.thread_list = thread_list;
	}

	/**
	 * ThreadList is a non-static inner class, so each instance needs an enclosing
	 * GetForumByFidsResponseData. Its constructor creates a default Author, so getAuthor is
	 * non-null until setAuthor is given null.
	 */
	public class ThreadList implements Serializable {
		private String subject = "";
		private Author author;
		public ThreadList() {
			this.author = new Author();
		}
		
		public String getSubject() {
			return subject;
		}
		public void setSubject(String subject) {
			this.subject = subject;
		}
		public Author getAuthor() {
			return author;
		}
		public void setAuthor(Author author) {
			this.author = author;
		}
		
		/**
		 * Author is also a non-static inner class and needs an enclosing ThreadList instance. It
		 * holds a single user_name string that defaults to empty.
		 */
		public class Author implements Serializable {
			public Author() {
			}
			private String user_name = "";

			public String getUser_name() {
				return user_name;
			}

			public void setUser_name(String user_name) {
				this.user_name = user_name;
			}
			
		}
	}

}
