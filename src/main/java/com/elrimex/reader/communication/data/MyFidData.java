/*
 * ORMLite row of MY_FORM_FID_TABLE; id = true makes the fid string the primary key, so no two rows
 * share it, and time can be set but has no getter.
 */
package com.elrimex.reader.communication.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.MyFidDao;

/**
 * 我收藏的版块
 */
@DatabaseTable(daoClass = MyFidDao.class, tableName = "MY_FORM_FID_TABLE")
public class MyFidData {

	/** 城市名_版块id */
	@DatabaseField(id = true)
	private String fid;
	/** 保存时间 */
	@DatabaseField
	private long time;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
