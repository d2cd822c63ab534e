/*
 * Stores, per user and announcement, whether that announcement should be shown, as rows of
 * BBS_GG_TABLE accessed through BbsGgShowDao.
 */
package com.elrimex.reader.communication.data;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.BbsGgShowDao;

import java.io.Serializable;

@DatabaseTable(daoClass = BbsGgShowDao.class, tableName = "BBS_GG_TABLE")
public class BbsGgShowData implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The database generates this key on insert, so new rows do not need setId.
	 */
	@DatabaseField(generatedId = true)
	private int Id;

	/**
	 * UID and BID are both indexed, which supports lookups by user and announcement.
	 */
	@DatabaseField(index = true)
	private Long UID = 0l;  //用户ID

	@DatabaseField(index = true)
	private String BID = "";//公告ID
	
	
	/**
	 * New objects start as shown until setIsShow(false) is called.
	 */
	@DatabaseField(dataType = DataType.BOOLEAN)
	private boolean IsShow = true;  //是否接收推送

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public Long getUID() {
		return UID;
	}

	public void setUID(Long uID) {
		UID = uID;
	}

	public String getBID() {
		return BID;
	}

	public void setBID(String bID) {
		BID = bID;
	}

	public boolean isIsShow() {
		return IsShow;
	}

	public void setIsShow(boolean isShow) {
		IsShow = isShow;
	}

}
