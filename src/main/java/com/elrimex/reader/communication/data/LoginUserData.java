/*
 * Holds one user's account and profile values, all as strings, with a database key. ORMLite maps
 * it to USER_TABLE through UserDao, and it can also pass between Android components as a
 * Parcelable or through Java serialization. writeToParcel and CREATOR.createFromParcel are a
 * matched pair: the id goes first as a long, then twenty-eight strings in one fixed order, and the
 * reader must take them back in exactly that order. The other methods are mostly plain accessors,
 * so the object does nothing beyond storing and carrying these values.
 */
package com.elrimex.reader.communication.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.UserDao;

import java.io.Serializable;

/**
 * daoClass makes ORMLite build UserDao when a DAO for this type is requested, and tableName fixes
 * the SQL table, so renaming the class does not move the stored rows.
 */
@DatabaseTable(daoClass = UserDao.class, tableName = "USER_TABLE")
public class LoginUserData implements Parcelable, Serializable {

	/**
	 * A fixed value keeps serialized instances loadable after class edits that Java serialization
	 * counts as compatible; changing the number makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Android looks up this public static field by the name CREATOR when it rebuilds the object
	 * from a Parcel, so it must keep that name and stay static.
	 */
	public static final Parcelable.Creator<LoginUserData> CREATOR = new Parcelable.Creator<LoginUserData>() {

		@Override
		public LoginUserData[] newArray(int size) {
			// The array's slots are all null at this point.
			return new LoginUserData[size];
		}

		@Override
		public LoginUserData createFromParcel(Parcel source) {
			LoginUserData data = new LoginUserData();
			// Read in the same order as writeToParcel
			data.id = source.readLong();
			data.UID = source.readString();
			data.UNAME = source.readString();
			data.PASSWORD = source.readString();
			data.STATUS = source.readString();
			data.AVATAR = source.readString();
			data.BIRTH = source.readString();
			data.CITY = source.readString();
			data.EMAIL = source.readString();
			data.GENDER = source.readString();
			data.ISLOGIN = source.readString();
			data.LIFESTAGE = source.readString();
			data.MOBILE = source.readString();
			data.SID = source.readString();
			data.GOLDNUM = source.readString();
			data.HOMECLASS = source.readString();
			data.THREADNUM = source.readString();
			data.MYFAVNUM = source.readString();
			data.MESSAGENUM = source.readString();
			data.NOTICENUM = source.readString();
			data.FANSNUM = source.readString();
			data.ATTENTIONNUM = source.readString();
			data.VERIFY = source.readString();
			data.DESC = source.readString();
			data.SIGN = source.readString();
			data.MEDAL = source.readString();
			data.PRESTIGE = source.readString();
			data.HASNEWNOTICE = source.readString();
			// TAG is the last slot in the layout. A new field has to be appended both here and at
			// the end of writeToParcel, or every later read shifts by one value.
			data.TAG = source.readString();
			return data;
		}
	};
	
	/**
	 * generatedId lets the database assign the key on insert; as a boxed Long it is null on a new
	 * object until ORMLite stores the assigned key or setId is called.
	 */
	@DatabaseField(generatedId = true)
	private Long id;
	
	@DatabaseField
	private String TAG; 
	
	/**
	 * 关注数量
	 */
	@DatabaseField
	private String ATTENTIONNUM;
	
	/**
	 * 用户生日
	 */
	@DatabaseField
	private String BIRTH;
	
	/**
	 * 城市
	 */
	@DatabaseField
	private String CITY;
	
	/**
	 * 用户描述信息
	 */
	@DatabaseField
	private String DESC;
	
	/**
	 * 邮箱
	 */
	@DatabaseField
	private String EMAIL;
	
	/**
	 * 粉丝数量
	 */
	@DatabaseField
	private String FANSNUM;
	
	/**
	 * 性别
	 */
	@DatabaseField
	private String GENDER;
	
	/**
	 * 金币账户
	 */
	@DatabaseField
	private String GOLDNUM;
	
	/**
	 * 是否有通知
	 */
	@DatabaseField
	private String HASNEWNOTICE;
	
	@DatabaseField
	private String HOMECLASS;
	
	/**
	 * 用户登录是否成功
	 */
	@DatabaseField
	private String ISLOGIN;
	
	/**
	 * 年龄阶段
	 */
	@DatabaseField
	private String LIFESTAGE;
	
	/**
	 * 勋章
	 */
	@DatabaseField
	private String MEDAL;
	
	/**
	 * 短信数量
	 */
	@DatabaseField
	private String MESSAGENUM;
	
	/**
	 * 电话号码
	 */
	@DatabaseField
	private String MOBILE;
	
	/**
	 * 收藏数量
	 */
	@DatabaseField
	private String MYFAVNUM;
	
	/**
	 * 提醒数量
	 */
	@DatabaseField
	private String NOTICENUM;
	
	/**
	 * 密码
	 */
	@DatabaseField
	private String PASSWORD;
	
	/**
	 * 用户威望
	 */
	@DatabaseField
	private String PRESTIGE;
	
	/**
	 * 用户SID
	 */
	@DatabaseField
	private String SID;
	
	/**
	 * 用户签名
	 */
	@DatabaseField
	private String SIGN;
	
	/**
	 * 用户状态
	 */
	@DatabaseField
	private String STATUS;
	
	/**
	 * 帖子数量
	 */
	@DatabaseField
	private String THREADNUM;
	
	/**
	 * 是否知名认证
	 */
	@DatabaseField
	private String VERIFY;
	
	@DatabaseField
	private String AVATAR;

	/**
	 * 用户ID
	 */
	@DatabaseField
	private String UID;
	
	/**
	 * 用户名称
	 */
	@DatabaseField
	private String UNAME;

	/**
	 * Zero tells Android that the parcel holds no file descriptors or other special objects.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * The write order here is the layout that createFromParcel reads back. writeString accepts
	 * null and readString returns it as null, so an unset profile value stays null after the round
	 * trip.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeLong takes a primitive, so id is unboxed here and must already hold a value, from a
		// database insert or from setId.
		dest.writeLong(id);
		dest.writeString(UID);
		dest.writeString(UNAME);
		dest.writeString(PASSWORD);
		dest.writeString(STATUS);
		dest.writeString(AVATAR);
		dest.writeString(BIRTH);
		dest.writeString(CITY);
		dest.writeString(EMAIL);
		dest.writeString(GENDER);
		dest.writeString(ISLOGIN);
		dest.writeString(LIFESTAGE);
		dest.writeString(MOBILE);
		dest.writeString(SID);
		dest.writeString(GOLDNUM);
		dest.writeString(HOMECLASS);
		dest.writeString(THREADNUM);
		dest.writeString(MYFAVNUM);
		dest.writeString(MESSAGENUM);
		dest.writeString(NOTICENUM);
		dest.writeString(FANSNUM);
		dest.writeString(ATTENTIONNUM);
		dest.writeString(VERIFY);
		dest.writeString(DESC);
		dest.writeString(SIGN);
		dest.writeString(MEDAL);
		dest.writeString(PRESTIGE);
		dest.writeString(HASNEWNOTICE);
		dest.writeString(TAG);
	}
	
	/**
	 * Returns the same CREATOR instance, for callers that want a method rather than the field.
	 */
	public static Parcelable.Creator<LoginUserData> getCreator() {
		return CREATOR;
	}

	/**
	 * ORMLite needs a no-argument constructor to build objects from rows, and createFromParcel
	 * uses it too; every field starts as null.
	 */
	public LoginUserData() {

	}

	/**
	 * Unboxes id, so it reports the database key only once the row has been inserted or setId has
	 * run.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	public String getAVATAR() {
		return AVATAR;
	}

	/**
	 * Assigns AVATAR, the same field that setAVATAR writes; either setter has the same effect.
	 */
	public void setVARCHAR(String vAVATAR) {
		AVATAR = vAVATAR;
	}

	public String getBIRTH() {
		return BIRTH;
	}

	public void setBIRTH(String bIRTH) {
		BIRTH = bIRTH;
	}

	public String getCITY() {
		return CITY;
	}

	public void setCITY(String cITY) {
		CITY = cITY;
	}

	public String getEMAIL() {
		return EMAIL;
	}

	public void setEMAIL(String eMAIL) {
		EMAIL = eMAIL;
	}

	public String getGENDER() {
		return GENDER;
	}

	public void setGENDER(String gENDER) {
		GENDER = gENDER;
	}

	public String getISLOGIN() {
		return ISLOGIN;
	}

	public void setISLOGIN(String iSLOGIN) {
		ISLOGIN = iSLOGIN;
	}

	public String getLIFESTAGE() {
		return LIFESTAGE;
	}

	public void setLIFESTAGE(String lIFESTAGE) {
		LIFESTAGE = lIFESTAGE;
	}

	public String getMOBILE() {
		return MOBILE;
	}

	public void setMOBILE(String mOBILE) {
		MOBILE = mOBILE;
	}

	public String getPASSWORD() {
		return PASSWORD;
	}

	public void setPASSWORD(String pASSWORD) {
		PASSWORD = pASSWORD;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public String getUNAME() {
		return UNAME;
	}

	public void setUNAME(String uNAME) {
		UNAME = uNAME;
	}

	public String getSID() {
		return SID;
	}

	public void setSID(String sID) {
		SID = sID;
	}

	public String getGOLDNUM() {
		return GOLDNUM;
	}

	public void setGOLDNUM(String gOLDNUM) {
		GOLDNUM = gOLDNUM;
	}

	public String getHOMECLASS() {
		return HOMECLASS;
	}

	public void setHOMECLASS(String hOMECLASS) {
		HOMECLASS = hOMECLASS;
	}

	public String getTHREADNUM() {
		return THREADNUM;
	}

	public void setTHREADNUM(String tHREADNUM) {
		THREADNUM = tHREADNUM;
	}

	public String getMYFAVNUM() {
		return MYFAVNUM;
	}

	public void setMYFAVNUM(String mYFAVNUM) {
		MYFAVNUM = mYFAVNUM;
	}

	public String getMESSAGENUM() {
		return MESSAGENUM;
	}

	public void setMESSAGENUM(String mESSAGENUM) {
		MESSAGENUM = mESSAGENUM;
	}

	public String getNOTICENUM() {
		return NOTICENUM;
	}

	public void setNOTICENUM(String nOTICENUM) {
		NOTICENUM = nOTICENUM;
	}

	public String getFANSNUM() {
		return FANSNUM;
	}

	public void setFANSNUM(String fANSNUM) {
		FANSNUM = fANSNUM;
	}

	public String getATTENTIONNUM() {
		return ATTENTIONNUM;
	}

	public void setATTENTIONNUM(String aTTENTIONNUM) {
		ATTENTIONNUM = aTTENTIONNUM;
	}

	public String getVERIFY() {
		return VERIFY;
	}

	public void setVERIFY(String vERIFY) {
		VERIFY = vERIFY;
	}

	public String getDESC() {
		return DESC;
	}

	public void setDESC(String dESC) {
		DESC = dESC;
	}

	public String getSIGN() {
		return SIGN;
	}

	public void setSIGN(String sIGN) {
		SIGN = sIGN;
	}

	public String getMEDAL() {
		return MEDAL;
	}

	public void setMEDAL(String mEDAL) {
		MEDAL = mEDAL;
	}

	public String getPRESTIGE() {
		return PRESTIGE;
	}

	public void setPRESTIGE(String pRESTIGE) {
		PRESTIGE = pRESTIGE;
	}

	public String getHASNEWNOTICE() {
		return HASNEWNOTICE;
	}

	public void setHASNEWNOTICE(String hASNEWNOTICE) {
		HASNEWNOTICE = hASNEWNOTICE;
	}

	public String getTAG() {
		return TAG;
	}

	public void setTAG(String tAG) {
		TAG = tAG;
	}

	/**
	 * Second setter for AVATAR, identical in effect to setVARCHAR.
	 */
	public void setAVATAR(String aVATAR) {
		AVATAR = aVATAR;
	}
	
	
}
