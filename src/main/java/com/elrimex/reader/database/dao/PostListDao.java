/*
 * Wraps the ORMLite DAO for PostList rows selected by the pair Fid and Flag, both compared as
 * strings. One method counts the matching rows, one reads a page of them and one deletes them all.
 * Counting and paging use the same filter, so the count gives the number of rows the paging query
 * can walk through.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.PostList;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * Dao for PostList.
 * @Title: PostListDao.java
 */
public class PostListDao extends BaseDaoImpl<PostList, String> {

	protected PostListDao(Class<PostList> dataClass) throws SQLException {
		super(dataClass);
	}
	
	public PostListDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), PostList.class);
	}

	public PostListDao(ConnectionSource connectionSource, Class<PostList> dataClass)  throws SQLException{
		super(connectionSource, dataClass);
	}
	
	public long queryCount(String _fid, String _flag) throws SQLException
	{
		// build our statement to look in the PostList table by Fid and Flag
		QueryBuilder<PostList, String> qb = queryBuilder();
		Where<PostList, String> where = qb.where();
		// setCountOf(true) turns the SELECT into a COUNT; countOf() below rejects a prepared query
		// built without it.
		qb.setCountOf(true);
		
		where.eq("Fid", _fid);
		where.and();
		where.eq("Flag", _flag);

		PreparedQuery<PostList> preparedQuery = qb.prepare();
		return countOf(preparedQuery);
	}

	public List<PostList> queryList(String _fid, String _flag, long _offset, long _limit) throws SQLException
	{
		// build our statement to look in the PostList table by Fid and Flag
		QueryBuilder<PostList, String> qb = queryBuilder();
		Where<PostList, String> where = qb.where();
		
		where.eq("Fid", _fid);
		where.and();
		where.eq("Flag", _flag);
		// The offset is a row count, not a page number: with offset 20 and limit 10, rows 21 to 30
		// of the match come back. No ORDER BY is set, so the database decides which rows fall on
		// each page.
		qb.offset(_offset);
		qb.limit(_limit);

		PreparedQuery<PostList> preparedQuery = qb.prepare();
		return query(preparedQuery);
	}
	
	public int delList(String _fid, String _flag) throws SQLException
	{
		// delete the PostList records having the given Fid and Flag
		DeleteBuilder<PostList, String> db = deleteBuilder();
		Where<PostList, String> where = db.where();
		where.eq("Fid", _fid);
		where.and();
		where.eq("Flag", _flag);
		PreparedDelete<PostList> preparedQuery = db.prepare();

		// Returns the number of rows removed, which is 0 if none matched.
		return delete(preparedQuery);
	}
}
