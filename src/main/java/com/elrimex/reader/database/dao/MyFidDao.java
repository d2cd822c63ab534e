/*
 * Keeps MyFidData rows through ORMLite with three operations: read the first row, delete rows by
 * "Fid", and count rows by "fid". Each builds its own statement.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.MyFidData;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;

public class MyFidDao extends BaseDaoImpl<MyFidData, String> {

	/**
	 * Needs a connection source set and initialize() called, per ORMLite, before use.
	 */
	protected MyFidDao(Class<MyFidData> dataClass) throws SQLException {
		super(dataClass);
	}

	public MyFidDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), MyFidData.class);
	}

	public MyFidDao(ConnectionSource connectionSource,
			Class<MyFidData> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}
	
	/**
	 * No where clause or ordering, so queryForFirst returns whichever row the database yields
	 * first, or null for an empty table.
	 */
	public MyFidData queryTime() throws SQLException {
		QueryBuilder<MyFidData,String> queryBuilder = queryBuilder();
		return queryForFirst(queryBuilder.prepare());
	}
	
	public int delete(String _Fid) throws SQLException{
		DeleteBuilder<MyFidData, String> deleteBuilder = deleteBuilder();
		deleteBuilder.where().eq("Fid", _Fid);
		return delete(deleteBuilder.prepare());
	}
	
	/**
	 * setCountOf(true) turns the query into a COUNT(*), which countOf runs; the result is the
	 * number of rows matching the id, 0 when none.
	 */
	public long queryCount(String _Fid) throws SQLException {
		QueryBuilder<MyFidData,String> queryBuilder = queryBuilder();
		Where<MyFidData, String> where = queryBuilder.where();
		queryBuilder.setCountOf(true);
		where.eq("fid", _Fid);
		return countOf(queryBuilder.prepare());
	}
}
