/*
 * ORMLite row for the cached board post list, storing a bid and flag string per row and declaring
 * no accessors.
 */
package com.elrimex.reader.communication.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.AlbumListDao;

/**
 * 圈子帖子列表缓存
 */
@DatabaseTable(daoClass = AlbumListDao.class, tableName = "ALBUM_LIST_TABLE")
public class AlbumList {

	/**
	 * Left at 0 on new objects; the database assigns the value when the row is inserted.
	 */
	@DatabaseField(generatedId = true)
	private long Id;
	@DatabaseField
	private String bid;
	@DatabaseField
	private String flag;
}
