/*
 * Stores and pages MyFavoriteResponseData rows per current user through ORMLite: queryList reads
 * one window of a user's rows, and delAll removes that user's rows of type "1".
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.MyFavoriteResponseData;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class MyFavThreadDao extends BaseDaoImpl<MyFavoriteResponseData, String>{
	
	protected MyFavThreadDao(Class<MyFavoriteResponseData> dataClass) throws SQLException {
		super(dataClass);
	}
	
	public MyFavThreadDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(),MyFavoriteResponseData.class);
	}

	public MyFavThreadDao(ConnectionSource connectionSource,
			Class<MyFavoriteResponseData> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * Filters on "currentUid" and applies the offset and limit as raw row counts: offset 20 with
	 * limit 10 returns rows 21 to 30. No ORDER BY is added, so the order is whatever the database
	 * returns.
	 */
	public List<MyFavoriteResponseData> queryList(String _currentUid, long _offset, long _limit) throws SQLException {
		QueryBuilder<MyFavoriteResponseData, String> queryBuilder = queryBuilder();
		queryBuilder.where().eq("currentUid", _currentUid);
        queryBuilder.offset(_offset);
        queryBuilder.limit(_limit);
		return query(queryBuilder.prepare());
	}
	
	/**
	 * Deletes only rows that have type "1" and the given currentUid; rows of other types for that
	 * user stay. Returns the number deleted.
	 */
	public int delAll(String _currentUid) throws SQLException {
		DeleteBuilder<MyFavoriteResponseData, String> deleteBuilder=deleteBuilder();
		Where<MyFavoriteResponseData, String> where = deleteBuilder.where();
		where.eq("type", "1");
		where.and();
		where.eq("currentUid", _currentUid);
		return delete(deleteBuilder.prepare());
	}
}
