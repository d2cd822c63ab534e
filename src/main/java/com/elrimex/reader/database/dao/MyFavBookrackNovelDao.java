/*
 * Reads and deletes MyFavBookrackNovel rows through ORMLite. Each method builds a query or delete
 * statement, prepares it and runs it against the connection source bound at construction. Lists
 * come back ordered by "Id", or by descending "count"; the paged form turns a 1-based page number
 * into a row offset.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.MyFavBookrackNovel;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class MyFavBookrackNovelDao extends BaseDaoImpl<MyFavBookrackNovel, String> {
	
	/**
	 * Builds the DAO with no connection source; ORMLite requires one to be set and initialize()
	 * called before any query runs.
	 */
	protected MyFavBookrackNovelDao(Class<MyFavBookrackNovel> dataClass)
			throws SQLException {
		super(dataClass);
	}

	/**
	 * Takes the connection source from DatabaseHelper and binds this DAO to the MyFavBookrackNovel
	 * table.
	 */
	public MyFavBookrackNovelDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), MyFavBookrackNovel.class);
	}

	public MyFavBookrackNovelDao(ConnectionSource connectionSource,
			Class<MyFavBookrackNovel> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}
	
	public List<MyFavBookrackNovel> queryListAll() throws SQLException {
		QueryBuilder<MyFavBookrackNovel, String> queryBuilder = queryBuilder();
		queryBuilder.orderBy("Id", true);
		return query(queryBuilder.prepare());
	}
	
	/**
	 * Sorts rows by "count" descending and returns the first row's count, the highest. An empty
	 * table returns 100, so callers always get a number.
	 */
	public long countMax() throws SQLException{
		QueryBuilder<MyFavBookrackNovel, String> queryBuilder = queryBuilder();
		queryBuilder.orderBy("count", false);        
		return query(queryBuilder.prepare()).size() > 0 ? query(queryBuilder.prepare()).get(0).getCount() : 100;
	}
	
	/**
	 * Pages are 1-based, with offset (pageIndex - 1) * pageSize: page 3 of size 20 skips 40 rows
	 * and returns up to 20, highest "count" first.
	 */
	public List<MyFavBookrackNovel> queryList(long _pageIndex,long _pageSize) throws SQLException{
		QueryBuilder<MyFavBookrackNovel, String> queryBuilder = queryBuilder();
		queryBuilder.offset((_pageIndex-1)*_pageSize);
        queryBuilder.limit(_pageSize);
		queryBuilder.orderBy("count", false);        
		return query(queryBuilder.prepare());
	}
	
	public List<MyFavBookrackNovel> queryListAllByCount(long _uid)
			throws SQLException {
		QueryBuilder<MyFavBookrackNovel, String> queryBuilder = queryBuilder();
		Where<MyFavBookrackNovel, String> where = queryBuilder.where();
		where.eq("uid", _uid);
		queryBuilder.orderBy("count", false);
		return query(queryBuilder.prepare());
	}
	
	/**
	 * The delete builder gets no where clause, so every row in the table is removed; returns the
	 * number deleted.
	 */
	public int deleteList() throws SQLException{
		DeleteBuilder<MyFavBookrackNovel, String> deleteBuilder = deleteBuilder();
		
		return delete(deleteBuilder.prepare());
	}
	
	/**
	 * The and() joins the two eq() conditions, so only rows matching both "tid" and "uid" go;
	 * returns 0 when none match.
	 */
	public int delete(long _tid,long _uid) throws SQLException{
		DeleteBuilder<MyFavBookrackNovel, String> deleteBuilder = deleteBuilder();
		Where<MyFavBookrackNovel, String> where = deleteBuilder.where();
		where.eq("tid", _tid);
		where.and();
		where.eq("uid", _uid);
		return delete(deleteBuilder.prepare());
	}
}
