/*
 * Stores one per-user row in USER_RECORD_TABLE, with an Id generated by ORMLite and two
 * timestamps, and can be parceled. Each Date travels through the parcel as epoch milliseconds and
 * comes back as a new Date object. The write and read sequence is Id, uid, checkInTime,
 * drawGoldTime.
 */
package com.elrimex.reader.communication.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.UserRecordDao;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "USER_RECORD_TABLE", daoClass = UserRecordDao.class)
public class UserRecord implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;
	
	public static final Parcelable.Creator<UserRecord> CREATOR = new Parcelable.Creator<UserRecord>() {

		@Override
		public UserRecord[] newArray(int size) {
			return new UserRecord[size];
		}

		@Override
		public UserRecord createFromParcel(Parcel source) {
			UserRecord data = new UserRecord();
			data.Id = source.readLong();
			data.uid = source.readLong();
			data.checkInTime = new Date(source.readLong());
			data.drawGoldTime = new Date(source.readLong());
			return data;
		}
	};
	
	/**
	 * generatedId lets the database assign Id on insert, so a new object can leave it at 0.
	 */
	@DatabaseField(generatedId = true)
	private long Id;
	@DatabaseField
	private long uid;
	@DatabaseField
	private Date checkInTime;
	@DatabaseField
	private Date drawGoldTime;
	
	public UserRecord() {
		
	}
	
	/**
	 * Leaves checkInTime null. It must be set before writeToParcel is called, because that method
	 * calls getTime on both dates.
	 */
	public UserRecord(long uid, Date drawGoldTime) {
		this.uid = uid;
		this.drawGoldTime = drawGoldTime;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(Id);
		dest.writeLong(uid);
		// Each Date becomes its millisecond value, and createFromParcel wraps that value in a new
		// Date.
		dest.writeLong(checkInTime.getTime());
		dest.writeLong(drawGoldTime.getTime());
	}
	
	public static Parcelable.Creator<UserRecord> getCreator() {
		return CREATOR;
	}

	public long getId() {
		return Id;
	}

	public void setId(long id) {
		Id = id;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public Date getCheckInTime() {
		return checkInTime;
	}

	public void setCheckInTime(Date checkInTime) {
		this.checkInTime = checkInTime;
	}

	public Date getDrawGoldTime() {
		return drawGoldTime;
	}

	public void setDrawGoldTime(Date drawGoldTime) {
		this.drawGoldTime = drawGoldTime;
	}
	
	

}
