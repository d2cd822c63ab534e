/*
 * Caches GetForumByFidsResponseData rows grouped by a page column held as a String.
 * queryListByPage reads one page's rows, and deleteList removes them and returns the deleted
 * count. Each call prepares a fresh ORMLite statement with a single equality test.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.GetForumByFidsResponseData;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class MobileForumListDao extends BaseDaoImpl<GetForumByFidsResponseData, String>{

	/**
	 * Leaves the connection source unset; setConnectionSource and initialize must run before use.
	 */
	protected MobileForumListDao(Class<GetForumByFidsResponseData> dataClass) throws SQLException {
		super(dataClass);
	}
	
	public MobileForumListDao(DatabaseHelper databaseHelper) throws SQLException {
		super(databaseHelper.getConnectionSource(), GetForumByFidsResponseData.class);
	}

	public MobileForumListDao(ConnectionSource connectionSource, Class<GetForumByFidsResponseData> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public List<GetForumByFidsResponseData> queryListByPage(
			String page)
			throws SQLException {
		QueryBuilder<GetForumByFidsResponseData, String> builder = this.queryBuilder();
		Where<GetForumByFidsResponseData, String> where = builder.where();
		where.eq("page", page);
		// No orderBy is set, so rows of the page come back in whatever order the database returns.
		return this.query(builder.prepare());
	}
	
	public int deleteList(String page) throws SQLException {

		DeleteBuilder<GetForumByFidsResponseData, String> builder = this.deleteBuilder();
		Where<GetForumByFidsResponseData, String> where = builder.where();
		where.eq("page", page);
		
		return this.delete(builder.prepare());
	}

}
