/*
 * ORMLite row of INDEX_TAG holding a tag id, a position and a selected flag; it has no accessors,
 * so its fields are reached only by field reflection such as ORMLite's.
 */
package com.elrimex.reader.communication.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.IndexTagDao;

/**
 * 首页标签，按position排序
 */
@DatabaseTable(daoClass = IndexTagDao.class, tableName = "INDEX_TAG")
public class IndexTag {

	@DatabaseField
	private String tag_id;
	@DatabaseField
	private int position;
	@DatabaseField
	private boolean isSelected;
}
