/*
 * Holds one index entry that is stored as an ORMLite row in FORUM_INDEXT_TABLE and passed between
 * Android components as a Parcelable; unlike its neighbours it does not extend JSONResponseData.
 * Every field is a database column, and writeToParcel and CREATOR copy all fifteen fields in one
 * fixed order. A new field must therefore be annotated for storage and added at the same position
 * in both methods.
 */
package com.elrimex.reader.communication.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.ForumIndexDao;

import java.io.Serializable;

/**
 * 分类栏目和圈子子栏目
 */
@DatabaseTable(daoClass = ForumIndexDao.class, tableName = "FORUM_INDEXT_TABLE")
public class ForumIndex implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * ORMLite fills Id on insert because generatedId is set; the parcel carries Id, so a received
	 * copy keeps the row's Id.
	 */
	@DatabaseField(generatedId = true)
	private long Id;

	/**
	 * The String fields have no initializer and stay null until set; Parcel's writeString and
	 * readString pass null through unchanged.
	 */
	@DatabaseField
	private String City;// 城市
	@DatabaseField
	private String Uid;// 用户唯一Id
	@DatabaseField
	private String Rid;
	@DatabaseField
	private String Show_type;
	@DatabaseField
	private String IsSystem;
	@DatabaseField
	private String Type;
	@DatabaseField
	private String Name;// 子栏目名称
	@DatabaseField
	private String Logo;// 圈子图标
	@DatabaseField
	private String Desc;// 描述
	/**
	 * Count, NewCount and Position are primitives, so unset values are 0 both on the object and
	 * after a parcel round trip.
	 */
	@DatabaseField
	private int Count;// 文章数量
	@DatabaseField
	private int NewCount;
	@DatabaseField
	private int Position;
	@DatabaseField
	private long UpdatedAt;
	@DatabaseField
	private String Isfav;

	public long getId() {
		return Id;
	}

	public void setId(long id) {
		Id = id;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getUid() {
		return Uid;
	}

	public void setUid(String uid) {
		Uid = uid;
	}

	public String getRid() {
		return Rid;
	}

	public void setRid(String rid) {
		Rid = rid;
	}

	public String getShow_type() {
		return Show_type;
	}

	public void setShow_type(String show_type) {
		Show_type = show_type;
	}

	public String getIsSystem() {
		return IsSystem;
	}

	public void setIsSystem(String isSystem) {
		IsSystem = isSystem;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getLogo() {
		return Logo;
	}

	public void setLogo(String logo) {
		Logo = logo;
	}

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String desc) {
		Desc = desc;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public int getNewCount() {
		return NewCount;
	}

	public void setNewCount(int newCount) {
		NewCount = newCount;
	}

	public int getPosition() {
		return Position;
	}

	public void setPosition(int position) {
		Position = position;
	}

	public long getUpdatedAt() {
		return UpdatedAt;
	}

	public void setUpdatedAt(long updatedAt) {
		UpdatedAt = updatedAt;
	}

	public String getIsfav() {
		return Isfav;
	}

	public void setIsfav(String isfav) {
		Isfav = isfav;
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * The order is Id, then the nine strings City through Desc, then the three ints, UpdatedAt,
	 * and finally Isfav; createFromParcel must read them back in this same order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(Id);
		dest.writeString(City);
		dest.writeString(Uid);
		dest.writeString(Rid);
		dest.writeString(Show_type);
		dest.writeString(IsSystem);
		dest.writeString(Type);
		dest.writeString(Name);
		dest.writeString(Logo);
		dest.writeString(Desc);
		dest.writeInt(Count);
		dest.writeInt(NewCount);
		dest.writeInt(Position);
		dest.writeLong(UpdatedAt);
		dest.writeString(Isfav);
	}

	/**
	 * Reads in the exact order that writeToParcel writes. For example, the eleventh value is
	 * Count, read with readInt; reading a string there instead would misalign every later field.
	 */
	public static final Parcelable.Creator<ForumIndex> CREATOR = new Parcelable.Creator<ForumIndex>() {
		public ForumIndex[] newArray(int size) {
			return new ForumIndex[size];
		}

		public ForumIndex createFromParcel(Parcel source) {
			ForumIndex data = new ForumIndex();
			data.Id = source.readLong();
			data.City = source.readString();
			data.Uid = source.readString();
			data.Rid = source.readString();
			data.Show_type = source.readString();
			data.IsSystem = source.readString();
			data.Type = source.readString();
			data.Name = source.readString();
			data.Logo = source.readString();
			data.Desc = source.readString();
			data.Count = source.readInt();
			data.NewCount = source.readInt();
			data.Position = source.readInt();
			data.UpdatedAt = source.readLong();
			data.Isfav = source.readString();
			return data;
		}
	};

	public static Parcelable.Creator<ForumIndex> getCreator() {
		return CREATOR;
	}
}
