/*
 * Wraps the ORMLite DAO for LoginUserData rows, all looked up by the UID column. It can count
 * rows, list them whole, paged or all at once, and delete them. Lists are sorted ascending by UID.
 * Most methods pass the UID as a long, but delete(String) passes it as a String; both are compared
 * for equality.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.LoginUserData;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * Dao for LoginUserData.
 * @Title: UserDao.java
 */

public class UserDao extends BaseDaoImpl<LoginUserData, String> {
	
	protected UserDao(Class<LoginUserData> dataClass) throws SQLException {
		super(dataClass);
	}
	
	public UserDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), LoginUserData.class);
	}
	
	public UserDao(ConnectionSource connectionSource, Class<LoginUserData> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}
	
	public long queryCount(long _Id) throws SQLException    {
		// count the users having the given UID
		QueryBuilder<LoginUserData, String> qb = queryBuilder();
		Where<LoginUserData, String> where = qb.where();
		// Needed for countOf(), which accepts only a count-of query; the result is the number of
		// rows with that UID.
		qb.setCountOf(true);
		
		where.eq("UID", _Id);
		PreparedQuery<LoginUserData> preparedQuery = qb.prepare();
		return countOf(preparedQuery);
	}
    
	public List<LoginUserData> queryList(long _Id) throws SQLException    {
		QueryBuilder<LoginUserData, String> qb = queryBuilder();
		Where<LoginUserData, String> where = qb.where();
		
		where.eq("UID", _Id);
		
		qb.orderBy("UID", true);
		
		PreparedQuery<LoginUserData> preparedQuery = qb.prepare();
		return query(preparedQuery);
	}
	
	public List<LoginUserData> queryList(long _Id, long _pageIndex, long _pageSize) throws SQLException    {
		QueryBuilder<LoginUserData, String> qb = queryBuilder();
		Where<LoginUserData, String> where = qb.where();
		
		where.eq("UID", _Id);
		// The page index starts at 0: with pageIndex 2 and pageSize 20 the offset is 40, so rows
		// 41 to 60 of the match are returned.
		qb.offset(_pageIndex * _pageSize);
		qb.limit(_pageSize);
		
		qb.orderBy("UID", true);
		
		PreparedQuery<LoginUserData> preparedQuery = qb.prepare();
		return query(preparedQuery);
	}
	
	/**
	 * Reads every row in the table with no filter, sorted ascending by UID.
	 */
	public List<LoginUserData> queryListAll() throws SQLException {
		QueryBuilder<LoginUserData, String> qb = queryBuilder();
		qb.orderBy("UID", true);
		PreparedQuery<LoginUserData> preparedQuery = qb.prepare();
		return query(preparedQuery);
	}

	/**
	 * Removes all rows with that UID and returns how many were deleted.
	 */
	public int deleteList(long _Id) throws SQLException    {
		DeleteBuilder<LoginUserData, String> db = deleteBuilder();
		Where<LoginUserData, String> where = db.where();
		where.eq("UID", _Id);
		PreparedDelete<LoginUserData> preparedQuery = db.prepare();
		return delete(preparedQuery);
	}

	/**
	 * Performs the same delete as deleteList, but the UID arrives as a String.
	 */
	public int delete(String _ID) throws SQLException    {
		// delete the user records having the given UID
		DeleteBuilder<LoginUserData, String> db = deleteBuilder();
		Where<LoginUserData, String> where = db.where();
		where.eq("UID", _ID);
		PreparedDelete<LoginUserData> preparedQuery = db.prepare();

		return delete(preparedQuery);
	}
}
