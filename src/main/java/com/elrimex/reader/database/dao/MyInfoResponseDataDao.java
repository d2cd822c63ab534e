/*
 * Looks up GetMyInfoResponseData rows through ORMLite by "user_name" or "uid", each lookup
 * returning the first matching row or null. The constructors bind the DAO from a DatabaseHelper,
 * from a connection source and class, or from a connection source and table config.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.elrimex.reader.communication.data.GetMyInfoResponseData;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;

public class MyInfoResponseDataDao extends BaseDaoImpl<GetMyInfoResponseData, String> {
	/**
	 * Has no connection source; ORMLite requires one to be set and initialize() called before
	 * queries.
	 */
	public MyInfoResponseDataDao(Class<GetMyInfoResponseData> dataClass) throws SQLException {
		super(dataClass);
	}

	public MyInfoResponseDataDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), GetMyInfoResponseData.class);
	}

	public MyInfoResponseDataDao(ConnectionSource connectionSource, Class<GetMyInfoResponseData> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * Describes the table with a DatabaseTableConfig rather than annotations read from the class.
	 */
	public MyInfoResponseDataDao(ConnectionSource connectionSource, DatabaseTableConfig<GetMyInfoResponseData> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * Matches "user_name" exactly. If several rows share the name, no order is set, so which one
	 * comes first is up to the database.
	 */
	public GetMyInfoResponseData query_username(String username) throws SQLException {
		QueryBuilder<GetMyInfoResponseData, String> queryBuilder = queryBuilder();
		queryBuilder.where().eq("user_name", username);
		return queryForFirst(queryBuilder.prepare());
	}

	/**
	 * The same lookup on "uid"; returns null when no row matches.
	 */
	public GetMyInfoResponseData uid_query(String uid) throws SQLException {
		QueryBuilder<GetMyInfoResponseData, String> queryBuilder = queryBuilder();
		queryBuilder.where().eq("uid", uid);
		return queryForFirst(queryBuilder.prepare());
	}

	public GetMyInfoResponseData uid_delete(String uid) throws SQLException {
		QueryBuilder<GetMyInfoResponseData, String> queryBuilder = queryBuilder();
		queryBuilder.where().eq("uid", uid);
		return queryForFirst(queryBuilder.prepare());
	}
}
