/*
 * Data access for BbsForumData rows over the helper's connection source, with one bulk delete
 * keyed on the tag column.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.BbsForumData;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;

/**
 * 我的论坛
 * 
 */
public class BbsDao extends BaseDaoImpl<BbsForumData, String> {

	protected BbsDao(Class<BbsForumData> dataClass) throws SQLException {
		super(dataClass);
	}

	public BbsDao(DatabaseHelper dbHelper) throws SQLException {
		super(dbHelper.getConnectionSource(), BbsForumData.class);
	}

	public BbsDao(ConnectionSource connectionSource,
                  Class<BbsForumData> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}
	
	// 删除标记为 "del" 的记录
	public int delAll() throws SQLException{
		DeleteBuilder<BbsForumData, String> deleteBuilder = deleteBuilder();
		Where<BbsForumData, String> where = deleteBuilder.where();
		where.eq("tag", "del");
		// Returns the number of rows removed. Rows with any other tag value, or with no tag, stay
		// in the table.
		return delete(deleteBuilder.prepare());
	}
}
