/*
 * Represents both a notice-list reply and each notice inside it, because notice_list and url_info
 * hold instances of this same class. Stored notices go to MYNOTICE_TABLE through ORMLite, keyed by
 * the id the object carries, while is_new, total_count, count and both lists stay in memory only.
 * writeToParcel and createFromParcel exchange nine fields in one matching order. subject is a
 * column but is not parceled.
 */
package com.elrimex.reader.communication.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.MyNoticeDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(daoClass = MyNoticeDao.class, tableName = "MYNOTICE_TABLE")
public class GetNoticeListResponseData extends JSONResponseData 
	implements Serializable, Parcelable {
	private static final long serialVersionUID = 1987334524L;
	/**
	 * Starts as an empty list so callers can iterate before a reply fills it; setNotice_list can
	 * replace it with any list, including null.
	 */
	private List<GetNoticeListResponseData> notice_list = new ArrayList<GetNoticeListResponseData>();
    /**
     * id = true makes this the primary key taken from the object rather than generated, so an
     * unset id is stored as 0, and notices with equal ids share one key.
     */
    @DatabaseField(id = true)
	private long id;									//ID
    @DatabaseField
	private String content = "";					//私信内容
    @DatabaseField
	private String created_at = "";				//时间
	/**
	 * Neither a column nor parceled, so both a reloaded row and an unparceled copy return "" here.
	 */
	private String is_new = ""; 			// 是否是新回复 (1:新回复 0:无)
    @DatabaseField
	private String noticeType = "0";				// 0:小u  1:大U
	/**
	 * total_count and count are separate numbers, neither stored nor parceled, and nothing here
	 * derives them from each other or from the list sizes.
	 */
	private int total_count;						// 总数
	private long count;
	private List<GetNoticeListResponseData> url_info = new ArrayList<GetNoticeListResponseData>();
    @DatabaseField
	private String uid = "";						//用户ID
    @DatabaseField
	private String username = "";					//用户名
    @DatabaseField
	private String fid = "";
    @DatabaseField
	private String tid = "";
    @DatabaseField
	private String cityname = "";		  
    @DatabaseField
	private String subject = "";

    public static Parcelable.Creator<GetNoticeListResponseData> getCreator() {
        return CREATOR;
    }
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nine values go out in this order: id, content, created_at, noticeType, uid, username,
		// fid, tid, cityname. createFromParcel must read the same sequence; shifting any single
		// slot would, for example, hand content's text to created_at.
		dest.writeLong(id);
		dest.writeString(content);
		dest.writeString(created_at);
		dest.writeString(noticeType);
		dest.writeString(uid);
		dest.writeString(username);
		dest.writeString(fid);
		dest.writeString(tid);
		dest.writeString(cityname);
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	
	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public List<GetNoticeListResponseData> getUrl_info() {
		return url_info;
	}

	public void setUrl_info(List<GetNoticeListResponseData> url_info) {
		this.url_info = url_info;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}


	public List<GetNoticeListResponseData> getNotice_list() {
		return notice_list;
	}

	public void setNotice_list(List<GetNoticeListResponseData> notice_list) {
		this.notice_list = notice_list;
	}

	public int getTotal_count() {
		return total_count;
	}

	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}
	
	public String getIs_new() {
		return is_new;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	/**
	 * Android locates this public static field by name to rebuild instances, and getCreator
	 * returns the same object.
	 */
	public static final Parcelable.Creator<GetNoticeListResponseData> CREATOR = new Parcelable.Creator<GetNoticeListResponseData>() {

		@Override
		public GetNoticeListResponseData[] newArray(int size) {

			return new GetNoticeListResponseData[size];
		}

		@Override
		public GetNoticeListResponseData createFromParcel(Parcel source) {
			// Begins from a new instance, so subject and is_new come back as "" and both lists are
			// fresh and empty, while noticeType takes the parceled value instead of its "0"
			// default.
			GetNoticeListResponseData data = new GetNoticeListResponseData();
			data.id = source.readLong();
			data.content = source.readString();
			data.created_at = source.readString();
			data.noticeType = source.readString();
			data.uid = source.readString();
			data.username = source.readString();
			data.fid = source.readString();
			data.tid = source.readString();
			data.cityname = source.readString();
			return data;
		}
	};
	
}
