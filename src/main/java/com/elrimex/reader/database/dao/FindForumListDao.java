/*
 * Reads and deletes FindForumList rows through ORMLite, filtering on the Type column and ordering
 * by Id. Each method builds a fresh query or delete builder and adds equality conditions. It then
 * prepares the statement and hands it to the inherited query, countOf or delete call, so no state
 * is shared between calls. The paged query counts pages from 1, unlike the zero-based paging in
 * IndexReadDao.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.FindForumList;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class FindForumListDao extends BaseDaoImpl<FindForumList, String> {

	/**
	 * Leaves the connection source unset; ORMLite needs setConnectionSource and initialize before
	 * this DAO can run queries.
	 */
	protected FindForumListDao(Class<FindForumList> dataClass)
			throws SQLException {
		super(dataClass);
	}
	
	public FindForumListDao(DatabaseHelper databaseHelper) throws SQLException{
		super(databaseHelper.getConnectionSource(), FindForumList.class);
	}
	
	public FindForumListDao(ConnectionSource connectionSource, Class<FindForumList> dataClass)
			throws SQLException {
		super(connectionSource, dataClass);
	}
	
	public List<FindForumList> queryListAll() throws SQLException {
		QueryBuilder<FindForumList, String> builder = this.queryBuilder();
		builder.orderBy("Id", true);
		return this.query(builder.prepare());
	}
	
	/**
	 * Pages count from 1, so callers pass pageIndex 1 or higher to keep the offset non-negative.
	 * With pageIndex 3 and pageSize 20 the offset is (3 - 1) * 20 = 40 and the limit is 20, so
	 * rows 41 to 60 of the Type match come back in Id order.
	 */
	public List<FindForumList> queryList(int _Type, long _pageIndex, long _pageSize) throws SQLException {
		QueryBuilder<FindForumList, String> builder = this.queryBuilder();
		Where<FindForumList, String> where = builder.where();
		where.eq("Type", _Type);
		// pages are numbered from 1
		builder.offset((_pageIndex - 1) * _pageSize);
		builder.limit(_pageSize);
		builder.orderBy("Id", true);
		return this.query(builder.prepare());
	}
	
	/**
	 * Matches rows on both Type and page; no ordering is set, so row order is whatever the
	 * database returns.
	 */
	public List<FindForumList> queryList(int _Type,int page) throws SQLException {
		QueryBuilder<FindForumList, String> builder = this.queryBuilder();
		Where<FindForumList, String> where = builder.where();
		where.eq("Type", _Type);
		where.and();
		where.eq("page", page);
		return this.query(builder.prepare());
	}
	
	public long countOf(int _Type) throws SQLException {
		QueryBuilder<FindForumList, String> builder = this.queryBuilder();
		Where<FindForumList, String> where = builder.where();
		// The count-of flag turns the prepared query into a SELECT COUNT, which the
		// countOf(PreparedQuery) overload expects; the Type condition on the where builder still
		// applies.
		builder.setCountOf(true);
		where.eq("Type", _Type);		
		return this.countOf(builder.prepare());
	}
	
	/**
	 * No where clause is added, so every FindForumList row is removed; returns the number of rows
	 * deleted.
	 */
	public int deleteList() throws SQLException {
		DeleteBuilder<FindForumList, String> builder = this.deleteBuilder();

		return this.delete(builder.prepare());
	}
	
	public int deleteList(int _Type) throws SQLException {
		DeleteBuilder<FindForumList, String> builder = this.deleteBuilder();
		Where<FindForumList, String> where = builder.where();
		where.eq("Type", _Type);
		
		return this.delete(builder.prepare());
	}
}
