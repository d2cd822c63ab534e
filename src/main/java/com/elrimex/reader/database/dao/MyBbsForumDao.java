/*
 * Exposes ORMLite access to BbsForumResponseData rows; queryList reads the whole table with an
 * unfiltered builder.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.BbsForumResponseData;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class MyBbsForumDao extends BaseDaoImpl<BbsForumResponseData, String>{

	/**
	 * Leaves the connection source unset; setConnectionSource and initialize must run before use.
	 */
	protected MyBbsForumDao(Class<BbsForumResponseData> dataClass)
			throws SQLException {
		super(dataClass);
	}

	public MyBbsForumDao(ConnectionSource connectionSource, Class<BbsForumResponseData> dataClass)
			throws SQLException {
		super(connectionSource, dataClass);
	}
	
	public MyBbsForumDao(DatabaseHelper databaseHelper) throws SQLException {
		super(databaseHelper.getConnectionSource(), BbsForumResponseData.class);
	}
	
	public List<BbsForumResponseData> queryList()
			throws SQLException {
		// With no where clause or orderBy, every row is returned in the order the database yields.
		QueryBuilder<BbsForumResponseData, String> builder = this.queryBuilder();
		return this.query(builder.prepare());
	}

}
