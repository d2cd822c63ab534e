/*
 * Holds one user's profile from a JSON reply, and the same object also serves as an ORMLite row in
 * USER_INFO, an Android Parcelable and a Java Serializable. Fields marked @DatabaseField become
 * columns, while prestige, medal_list, group, user, extra and url live only in memory.
 * writeToParcel and the CREATOR's createFromParcel share one fixed field order, so they must be
 * edited together. group, user and medal_list reuse this class, so one type describes both the
 * outer reply and the records nested inside it.
 */
package com.elrimex.reader.communication.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.MyInfoResponseDataDao;

import java.io.Serializable;
import java.util.List;

/**
 * daoClass makes ORMLite build a MyInfoResponseDataDao when a DAO is requested for this class, and
 * tableName fixes the table it reads and writes.
 */
@DatabaseTable(daoClass = MyInfoResponseDataDao.class, tableName = "USER_INFO")
public class GetMyInfoResponseData extends JSONResponseData implements Parcelable,
        Serializable {
    /**
     * Kept fixed so Java deserialization of earlier serialized instances still works after
     * compatible edits; changing it makes those older forms unreadable.
     */
    private static final long serialVersionUID = -4388060309190728945L;
    /**
     * generatedId lets the database assign this key on insert, so a new object holds 0 until
     * ORMLite writes the generated value back after it is created.
     */
    @DatabaseField(generatedId = true)
    private int Id;
    /**
     * String fields start as empty strings instead of null, so getters on a freshly built instance
     * return "" until a setter or a loader changes them.
     */
    @DatabaseField
    private String uid = "";
    @DatabaseField
    private String token = "";
    @DatabaseField
    private String user_name = "";
    @DatabaseField
    private String avatar = "";
    @DatabaseField
    private String birthday = "";
    @DatabaseField
    private String email = "";
    @DatabaseField
    private String gender = "";
    /**
     * gold is an int column defaulting to 0, and it is carried through the parcel as an int.
     */
    @DatabaseField
    private int gold;
    @DatabaseField
    private String mobile = "";
    @DatabaseField
    private String sign = "";
    @DatabaseField
    private String life_stage = "";
    @DatabaseField
    private String tagids = "";
    @DatabaseField
    private String address = "";
    @DatabaseField
    private String reg_time = "";
    @DatabaseField
    private String threads = "";
    @DatabaseField
    private String name = "";
    @DatabaseField
    private String gid = "";
    // 用户勋章的积分
    private long prestige;
    /**
     * The three verification values are int columns, and all three are parceled as ints.
     */
    @DatabaseField
    private int high_verify;
    @DatabaseField
    private int honour_verify;
    @DatabaseField
    private int verify;
    /**
     * Not a column and never parceled, so this is null after a database load or after
     * createFromParcel.
     */
    private List<GetMyInfoResponseData> medal_list;
    // 用户当前优化的勋章
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private String[] medal_url;
    /**
     * group and user nest further instances of this class; neither is stored or parceled, so both
     * stay null unless set.
     */
    private GetMyInfoResponseData group;
    private GetMyInfoResponseData user;

    /**
     * extra and url are not columns; url goes through the parcel but extra does not, so extra
     * comes back as "" after a round trip.
     */
    private String extra = "";
    private String url = "";

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public List<GetMyInfoResponseData> getMedal_list() {
        return medal_list;
    }

    public void setMedal_list(List<GetMyInfoResponseData> medal_list) {
        this.medal_list = medal_list;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getThreads() {
        return threads;
    }

    public void setThreads(String threads) {
        this.threads = threads;
    }

    public GetMyInfoResponseData getUser() {
        return user;
    }

    public void setUser(GetMyInfoResponseData user) {
        this.user = user;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getReg_time() {
        return reg_time;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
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

    public GetMyInfoResponseData getGroup() {
        return group;
    }

    public void setGroup(GetMyInfoResponseData group) {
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

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTagids() {
        return tagids;
    }

    public void setTagids(String tagids) {
        this.tagids = tagids;
    }

    public String[] getMedal_url() {
        return medal_url;
    }

    public void setMedal_url(String[] medal_url) {
        this.medal_url = medal_url;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public void setVerify(int verify) {
        this.verify = verify;
    }

    public int getVerify() {
        return verify;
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

    /**
     * Returns 0 because the parcel holds only ints, strings and a string array, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 22 values in a fixed sequence that createFromParcel reads back slot by slot; gid,
        // prestige, extra, medal_list, group and user are not written. honour_verify and
        // high_verify are both ints, so if their write order were swapped without the matching
        // reads, the two values would be silently exchanged with no error.
        dest.writeInt(Id);
        dest.writeString(uid);
        dest.writeString(user_name);
        dest.writeString(avatar);
        dest.writeString(birthday);
        dest.writeString(address);
        dest.writeString(email);
        dest.writeString(gender);
        dest.writeInt(gold);
        dest.writeInt(honour_verify);
        dest.writeInt(high_verify);
        dest.writeInt(verify);
        dest.writeString(mobile);
        dest.writeString(sign);
        dest.writeString(life_stage);
        dest.writeString(name);
        dest.writeString(token);
        dest.writeString(url);
        dest.writeString(reg_time);
        dest.writeString(threads);
        dest.writeString(tagids);
        // writeStringArray also accepts a null medal_url, and createStringArray then returns null,
        // so a missing array stays null after the trip.
        dest.writeStringArray(medal_url);
    }

    /**
     * Returns the same CREATOR instance that Android looks up by name when it rebuilds parceled
     * objects.
     */
    public static Parcelable.Creator<GetMyInfoResponseData> getCreator() {
        return CREATOR;
    }

    /**
     * Android finds this field by its name and its public static modifiers to unparcel this class,
     * so the name cannot change.
     */
    public static final Parcelable.Creator<GetMyInfoResponseData> CREATOR = new Parcelable.Creator<GetMyInfoResponseData>() {

        @Override
        public GetMyInfoResponseData[] newArray(int size) {
            // Returns an array of nulls of the requested length, which Android fills when it
            // unparcels arrays of this type.
            return new GetMyInfoResponseData[size];
        }

        // Reads the fields in the same order writeToParcel writes them
        @Override
        public GetMyInfoResponseData createFromParcel(Parcel source) {
            // Starts from a fresh instance, so each field not read below keeps its initializer:
            // gid and extra become "", prestige becomes 0, and the lists and nested objects are
            // null.
            GetMyInfoResponseData data = new GetMyInfoResponseData();
            data.Id = source.readInt();
            data.uid = source.readString();
            data.user_name = source.readString();
            data.avatar = source.readString();
            data.birthday = source.readString();
            data.address = source.readString();
            data.email = source.readString();
            data.gender = source.readString();
            data.gold = source.readInt();
            data.honour_verify = source.readInt();
            data.high_verify = source.readInt();
            data.verify = source.readInt();
            data.mobile = source.readString();
            data.sign = source.readString();
            data.life_stage = source.readString();
            data.name = source.readString();
            data.token = source.readString();
            data.url = source.readString();
            data.reg_time = source.readString();
            data.threads = source.readString();
            data.tagids = source.readString();
            data.medal_url = source.createStringArray();
            return data;
        }
    };

}
