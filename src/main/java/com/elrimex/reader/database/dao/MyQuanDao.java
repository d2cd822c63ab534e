/*
 * Reads GetHomeSubscribeBoardListResponseData rows through ORMLite; apart from the inherited
 * BaseDaoImpl operations, its only query returns the whole table.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.GetHomeSubscribeBoardListResponseData;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class MyQuanDao extends BaseDaoImpl<GetHomeSubscribeBoardListResponseData, String> {

	/**
	 * Needs a connection source set and initialize() called, per ORMLite, before use.
	 */
	protected MyQuanDao(Class<GetHomeSubscribeBoardListResponseData> dataClass)
			throws SQLException {
		super(dataClass);
	}

	public MyQuanDao(ConnectionSource connectionSource, Class<GetHomeSubscribeBoardListResponseData> dataClass)
			throws SQLException {
		super(connectionSource, dataClass);
	}

	public MyQuanDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), GetHomeSubscribeBoardListResponseData.class);
	}

	/**
	 * With no where, order or limit, this returns all rows in database order, or an empty list
	 * when the table is empty.
	 */
	public List<GetHomeSubscribeBoardListResponseData> queryList() throws SQLException {
		QueryBuilder<GetHomeSubscribeBoardListResponseData, String> queryBuilder = queryBuilder();
		return query(queryBuilder.prepare());
	}

}
