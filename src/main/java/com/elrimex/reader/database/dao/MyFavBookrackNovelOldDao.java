/*
 * Gives MyFavBookrackNovelOld rows the same ORMLite reads and deletes as MyFavBookrackNovelDao.
 * Listing methods sort by ascending "Id" or descending "count", per-user reads filter on "uid",
 * and deletes either clear the table or remove one tid/uid pair. Each call prepares its own
 * statement, so no call order between methods is required.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.MyFavBookrackNovelOld;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class MyFavBookrackNovelOldDao extends BaseDaoImpl<MyFavBookrackNovelOld, String> {
	
	/**
	 * Without a connection source, ORMLite needs one set and initialize() called before this DAO
	 * is usable.
	 */
	protected MyFavBookrackNovelOldDao(Class<MyFavBookrackNovelOld> dataClass)
			throws SQLException {
		super(dataClass);
	}

	public MyFavBookrackNovelOldDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), MyFavBookrackNovelOld.class);
	}

	public MyFavBookrackNovelOldDao(ConnectionSource connectionSource,
			Class<MyFavBookrackNovelOld> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}
	
	/**
	 * Returns every row in ascending "Id" order, or an empty list for an empty table.
	 */
	public List<MyFavBookrackNovelOld> queryListAll() throws SQLException {
		QueryBuilder<MyFavBookrackNovelOld, String> queryBuilder = queryBuilder();
		queryBuilder.orderBy("Id", true);
		return query(queryBuilder.prepare());
	}
	
	/**
	 * Returns the largest "count" by taking the first row of a descending sort; falls back to 100
	 * when the table has no rows.
	 */
	public long countMax() throws SQLException{
		QueryBuilder<MyFavBookrackNovelOld, String> queryBuilder = queryBuilder();
		queryBuilder.orderBy("count", false);        
		return query(queryBuilder.prepare()).size() > 0 ? query(queryBuilder.prepare()).get(0).getCount() : 100;
	}
	
	/**
	 * A 1-based page index becomes an offset: pageIndex 2 with pageSize 10 skips 10 rows and
	 * returns up to 10 more, highest "count" first.
	 */
	public List<MyFavBookrackNovelOld> queryList(long _pageIndex,long _pageSize) throws SQLException{
		QueryBuilder<MyFavBookrackNovelOld, String> queryBuilder = queryBuilder();
		queryBuilder.offset((_pageIndex-1)*_pageSize);
        queryBuilder.limit(_pageSize);
		queryBuilder.orderBy("count", false);        
		return query(queryBuilder.prepare());
	}
	
	/**
	 * Keeps only rows whose "uid" equals the argument, highest "count" first.
	 */
	public List<MyFavBookrackNovelOld> queryListAllByCount(long _uid)
			throws SQLException {
		QueryBuilder<MyFavBookrackNovelOld, String> queryBuilder = queryBuilder();
		Where<MyFavBookrackNovelOld, String> where = queryBuilder.where();
		where.eq("uid", _uid);
		queryBuilder.orderBy("count", false);
		return query(queryBuilder.prepare());
	}
	
	/**
	 * With no where clause the prepared delete removes all rows; the result is the deleted row
	 * count.
	 */
	public int deleteList() throws SQLException{
		DeleteBuilder<MyFavBookrackNovelOld, String> deleteBuilder = deleteBuilder();
		
		return delete(deleteBuilder.prepare());
	}
	
	/**
	 * Removes rows matching both tid and uid; the result counts the rows removed.
	 */
	public int delete(long _tid,long _uid) throws SQLException{
		DeleteBuilder<MyFavBookrackNovelOld, String> deleteBuilder = deleteBuilder();
		Where<MyFavBookrackNovelOld, String> where = deleteBuilder.where();
		where.eq("tid", _tid);
		where.and();
		where.eq("uid", _uid);
		return delete(deleteBuilder.prepare());
	}
}
