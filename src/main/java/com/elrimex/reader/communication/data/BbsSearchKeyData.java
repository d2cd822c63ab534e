/*
 * ORMLite row for one forum search history entry, holding the keyword and its type, both exposed
 * read-only through getters.
 */
package com.elrimex.reader.communication.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.BbsSearchKeyDao;

/**
 * 论坛搜索记录
 */
@DatabaseTable(daoClass = BbsSearchKeyDao.class, tableName = "BBS_SEARCH_KEY_TABLE")
public class BbsSearchKeyData {

	/**
	 * Assigned by the database on insert and not exposed by any getter.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	/** 搜索关键字 */
	@DatabaseField
	private String Key;
	/** 搜索类型 */
	@DatabaseField
	private String Type;

	public String getKey() {
		return Key;
	}

	public String getType() {
		return Type;
	}
}
