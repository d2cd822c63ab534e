/*
 * Reads MyPhotoList rows newest first by "Createdtime" through ORMLite, either by 1-based page
 * number or by continuing from a creation time.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.MyPhotoList;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class MyPhotoListDao extends BaseDaoImpl<MyPhotoList, String> {

	protected MyPhotoListDao(Class<MyPhotoList> dataClass) throws SQLException {
		super(dataClass);
	}

	public MyPhotoListDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), MyPhotoList.class);
	}

	public MyPhotoListDao(ConnectionSource connectionSource, Class<MyPhotoList> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}
	/**
	 * The offset is (pageIndex - 1) * pageSize: page 2 of size 15 skips 15 rows and returns up to
	 * 15, newest first.
	 */
	public List<MyPhotoList> queryList(long _pageIndex, long _pageSize) throws SQLException {
		QueryBuilder<MyPhotoList, String> queryBuilder = queryBuilder();
		queryBuilder.offset((_pageIndex - 1) * _pageSize);
		queryBuilder.limit(_pageSize);
		queryBuilder.orderBy("Createdtime", false);
		return query(queryBuilder.prepare());
	}
	
	/**
	 * Returns up to pageSize rows created strictly before the given time, newest first. Passing
	 * the oldest Createdtime of one batch therefore yields the next older batch, and the offset
	 * stays at 0.
	 */
	public List<MyPhotoList> queryList(String _createdTime, long _pageSize) throws SQLException {
		QueryBuilder<MyPhotoList, String> queryBuilder = queryBuilder();
		queryBuilder.where().lt("Createdtime", _createdTime);
		queryBuilder.orderBy("Createdtime", false);
		queryBuilder.offset(0L);
		queryBuilder.limit(_pageSize);
		return query(queryBuilder.prepare());
	}
}
