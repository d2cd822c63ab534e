/*
 * Holds a user profile from the user-info response, stored by ORMLite in the HIS_INFO table and
 * carried between Android components as a Parcelable. Fields do not all take both paths. url is
 * parcelled but is not a column; prestige is a column but is not parcelled; users, group, medal_id
 * and medal_list take neither path. The two string arrays are saved as serialized blobs and
 * parcelled with writeArray, then rebuilt as String[] on read. Like the other data classes,
 * writeToParcel and createFromParcel depend on reading and writing in the same order.
 */
package com.elrimex.reader.communication.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.HisInfoResponseDataDao;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

@DatabaseTable(daoClass=HisInfoResponseDataDao.class, tableName = "HIS_INFO")
public class GetHisInfoResponseData extends JSONResponseData implements Parcelable,Serializable {
	
	/**
	 * A fixed serialVersionUID keeps Java-serialized instances readable after compatible changes
	 * to the class.
	 */
	private static final long serialVersionUID = 4963819106145317585L;
	/**
	 * The database assigns this value on insert, and it is the first value in the parcel.
	 */
	@DatabaseField(generatedId = true)
	private int Id;
	/**
	 * users is neither a column nor parcelled, so a stored or unparcelled copy has the empty
	 * default.
	 */
	private String users = "";
	@DatabaseField
	private String uid = "";
	@DatabaseField
	private String user_name = "";
	@DatabaseField
	private String avatar = "";
	@DatabaseField
	private String name = "";
	@DatabaseField
	private String gender = "";
	/**
	 * url has no initializer, so unlike the other strings it starts as null. writeString and
	 * readString carry that null through the parcel unchanged.
	 */
	private String url;
	/**
	 * prestige is a long column that defaults to 0. It is not in the parcel, so an unparcelled
	 * copy always has 0.
	 */
	@DatabaseField
	private long prestige;
	@DatabaseField
	private String high_desc = "";
	@DatabaseField
	private String honour_desc = "";
	@DatabaseField
	private String life_stage = "";
	@DatabaseField
	private String address = "";
	@DatabaseField
	private String sign = "";
	@DatabaseField
	private String birthday = "";
	@DatabaseField
	private String reg_time = "";
	@DatabaseField
	private String threads = "";
	/**
	 * The three verify ints are parcelled in the order verify, high_verify, honour_verify, right
	 * after threads.
	 */
	@DatabaseField
	private int verify;
	@DatabaseField
	private int high_verify;
	@DatabaseField
	private int honour_verify;
	/**
	 * DataType.SERIALIZABLE makes ORMLite store the whole array as one Java-serialized column. The
	 * array is null until set.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private String[] medal_url;
	/**
	 * group uses the same type to hold a nested object. It is never persisted or parcelled.
	 */
	private GetHisInfoResponseData group;
	/**
	 * medal_id is a single string held only in memory, while medalId below is an array that is
	 * both stored and parcelled.
	 */
	private String medal_id = "";
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private String[] medalId;
	/**
	 * medal_list holds nested entries of this same type in memory only and is null until set.
	 */
	private List<GetHisInfoResponseData> medal_list;
	public List<GetHisInfoResponseData> getMedal_list() {
		return medal_list;
	}
	public void setMedal_list(List<GetHisInfoResponseData> medal_list) {
		this.medal_list = medal_list;
	}
	public String getReg_time() {
		return reg_time;
	}
	public void setReg_time(String reg_time) {
		this.reg_time = reg_time;
	}
	public String getThreads() {
		return threads;
	}
	public void setThreads(String threads) {
		this.threads = threads;
	}
	public String getUsers() {
		return users;
	}
	public void setUsers(String users) {
		this.users = users;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public GetHisInfoResponseData getGroup() {
		return group;
	}
	public void setGroup(GetHisInfoResponseData group) {
		this.group = group;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String[] getMedal_url() {
		return medal_url;
	}
	public void setMedal_url(String[] medal_url) {
		this.medal_url = medal_url;
	}

	public long getPrestige() {
		return prestige;
	}
	public void setPrestige(long prestige) {
		this.prestige = prestige;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getVerify() {
		return verify;
	}
	public void setVerify(int verify) {
		this.verify = verify;
	}
	public int getHigh_verify() {
		return high_verify;
	}
	public void setHigh_verify(int high_verify) {
		this.high_verify = high_verify;
	}
	public int getHonour_verify() {
		return honour_verify;
	}
	public void setHonour_verify(int honour_verify) {
		this.honour_verify = honour_verify;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getLife_stage() {
		return life_stage;
	}
	public void setLife_stage(String life_stage) {
		this.life_stage = life_stage;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getHigh_desc() {
		return high_desc;
	}
	public void setHigh_desc(String high_desc) {
		this.high_desc = high_desc;
	}
	public String getHonour_desc() {
		return honour_desc;
	}
	public void setHonour_desc(String honour_desc) {
		this.honour_desc = honour_desc;
	}
	public String getMedal_id() {
		return medal_id;
	}
	public void setMedal_id(String medal_id) {
		this.medal_id = medal_id;
	}
	public String[] getMedalId() {
		return medalId;
	}
	public void setMedalId(String[] medalId) {
		this.medalId = medalId;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must mirror createFromParcel exactly: Id, fifteen strings, three ints, then
		// two arrays.
		dest.writeInt(Id);
		dest.writeString(uid);
		dest.writeString(user_name);
		dest.writeString(avatar);
		dest.writeString(name);
		dest.writeString(gender);
		dest.writeString(url);
		dest.writeString(sign);
		dest.writeString(address);
		dest.writeString(life_stage);
		dest.writeString(birthday);
		dest.writeString(high_desc);
		dest.writeString(honour_desc);
		dest.writeString(reg_time);
		dest.writeString(threads);
		dest.writeInt(verify);
		dest.writeInt(high_verify);
		dest.writeInt(honour_verify);
		// writeArray records the length and each element with a type tag, and it also accepts a
		// null array, which readArray returns as null.
		dest.writeArray(medal_url);
		dest.writeArray(medalId);
		
	}
	public static Creator<GetHisInfoResponseData> getCreator() {
		return CREATOR;
	}
	
	public final static Parcelable.Creator<GetHisInfoResponseData> CREATOR = new Parcelable.Creator<GetHisInfoResponseData>() {  
	         
	        @Override  
	        public GetHisInfoResponseData[] newArray(int size) {  
	            return new GetHisInfoResponseData[size];  
	        }  
	  
	        @Override  
	        public GetHisInfoResponseData createFromParcel(Parcel source) {  
	            // Fields that are never read keep their defaults on the new object: users and
	            // medal_id stay empty, prestige 0, url as read, and group and medal_list null.
	            GetHisInfoResponseData m = new GetHisInfoResponseData();  
	            m.Id = source.readInt();
	            m.uid = source.readString();
	            m.user_name = source.readString();
	            m.avatar = source.readString();
	            m.name = source.readString();
	            m.gender = source.readString();
	            m.url = source.readString();
	            m.sign = source.readString();
	            m.address = source.readString();
	            m.life_stage = source.readString();
	            m.birthday = source.readString();
				 m.high_desc=source.readString();
				 m.honour_desc=source.readString();
	            m.reg_time=source.readString();
	            m.threads =source.readString();
				 m.verify=source.readInt();
				 m.high_verify=source.readInt();
				 m.honour_verify=source.readInt();
				 // readArray always yields Object[], so copy into String[]
				 Object[] medalUrls = source.readArray(GetHisInfoResponseData.class.getClassLoader());
				 // Arrays.copyOf with String[].class needs every element to be a String. That
				 // holds because only String[] fields are written, so a two-element Object[] of
				 // strings becomes a String[] of length 2.
				 m.medal_url = medalUrls == null ? null : Arrays.copyOf(medalUrls, medalUrls.length, String[].class);
				 Object[] medalIds = source.readArray(GetHisInfoResponseData.class.getClassLoader());
				 m.medalId = medalIds == null ? null : Arrays.copyOf(medalIds, medalIds.length, String[].class);
	            return m;  
	        }  
	  
	    };
}
