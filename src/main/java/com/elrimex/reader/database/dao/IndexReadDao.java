/*
 * Reads, counts and deletes ForumIndexResponseData rows by their tid or Id column through ORMLite
 * builders. Each method builds and prepares its own statement and passes it to the inherited
 * query, countOf or delete call. Its paged query counts pages from 0, unlike FindForumListDao,
 * which starts at 1.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.ForumIndexResponseData;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class IndexReadDao extends BaseDaoImpl<ForumIndexResponseData, String> {

	protected IndexReadDao(Class<ForumIndexResponseData> dataClass)
			throws SQLException {
		super(dataClass);
	}
	
	public IndexReadDao(DatabaseHelper databaseHelper) throws SQLException{
		super(databaseHelper.getConnectionSource(), ForumIndexResponseData.class);
	}
	
	public IndexReadDao(ConnectionSource connectionSource, Class<ForumIndexResponseData> dataClass)
			throws SQLException {
		super(connectionSource, dataClass);
	}
	
	public long queryCountByTid(String tid) throws SQLException {
		QueryBuilder<ForumIndexResponseData, String> builder = this.queryBuilder();
		Where<ForumIndexResponseData, String> where = builder.where();
		// Count-of switches the prepared statement to SELECT COUNT, as countOf expects.
		builder.setCountOf(true);
		where.eq("tid", tid);
		return this.countOf(builder.prepare());
	}

	/**
	 * Pages count from 0: pageIndex 2 with pageSize 10 gives offset 20 and limit 10, so rows 21 to
	 * 30 of those whose Id equals _Id come back.
	 */
	public List<ForumIndexResponseData> queryList(long _Id, long _pageIndex, long _pageSize) throws SQLException {
		QueryBuilder<ForumIndexResponseData, String> builder = this.queryBuilder();
		Where<ForumIndexResponseData, String> where = builder.where();
		where.eq("Id", _Id);
		// pages are numbered from 0
		builder.offset(_pageIndex * _pageSize);
		builder.limit(_pageSize);
		builder.orderBy("Id", true);
		
		return this.query(builder.prepare());
	}
	public List<ForumIndexResponseData> queryListAll() throws SQLException {
		QueryBuilder<ForumIndexResponseData, String> builder = this.queryBuilder();
		builder.orderBy("Id", true);
		return this.query(builder.prepare());
	}

	/**
	 * Deletes by Id given as a long and returns the deleted row count.
	 */
	public int deleteList(long _Id) throws SQLException {
		DeleteBuilder<ForumIndexResponseData, String> builder = this.deleteBuilder();
		Where<ForumIndexResponseData, String> where = builder.where();
		where.eq("Id", _Id);
		return this.delete(builder.prepare());
	}

	/**
	 * A new overload taking a String Id, not an override of the inherited delete(entity); the
	 * inner call resolves to delete(PreparedDelete).
	 */
	public int delete(String _ID) throws SQLException {
		DeleteBuilder<ForumIndexResponseData, String> builder = this.deleteBuilder();
		Where<ForumIndexResponseData, String> where = builder.where();
		where.eq("Id", _ID);
		return this.delete(builder.prepare());
	}
}
