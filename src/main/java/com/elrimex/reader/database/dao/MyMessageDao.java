/*
 * Pages and deletes GetMessageListResponseData rows through ORMLite, scoped either to the current
 * user's uid or to a rid. queryList reads a window of one user's rows and delAll clears them,
 * while delRid clears the rows for one rid across all users.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.GetMessageListResponseData;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class MyMessageDao extends BaseDaoImpl<GetMessageListResponseData, String> {

	public MyMessageDao(Class<GetMessageListResponseData> dataClass)
			throws SQLException {
		super(dataClass);
	}

	public MyMessageDao(ConnectionSource connectionSource,
			Class<GetMessageListResponseData> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public MyMessageDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), GetMessageListResponseData.class);
	}
	
	/**
	 * Offset and limit are row counts, not page numbers: offset 0 with limit 20 gives a user's
	 * first 20 rows, and offset 20 gives the next 20. No ORDER BY is set, so the order is whatever
	 * the database returns.
	 */
	public List<GetMessageListResponseData> queryList(long _uid, long _offset, long _limit) throws SQLException {	
		QueryBuilder<GetMessageListResponseData, String> queryBuilder = queryBuilder();
		Where<GetMessageListResponseData, String> where = queryBuilder.where();
		where.eq("currentUid", _uid);
        queryBuilder.offset(_offset);
        queryBuilder.limit(_limit);
		return query(queryBuilder.prepare());

	}

	/**
	 * Removes every row whose currentUid equals the uid and returns the count removed.
	 */
	public int delAll(long _uid) throws SQLException {
		DeleteBuilder<GetMessageListResponseData, String> deleteBuilder = deleteBuilder();
		Where<GetMessageListResponseData, String> where = deleteBuilder.where();
		where.eq("currentUid", _uid);
		return delete(deleteBuilder.prepare());
	}
	
	/**
	 * Filters only on "rid", so matching rows of every user are deleted.
	 */
	public int delRid(long _rid) throws SQLException{
		DeleteBuilder<GetMessageListResponseData,String> deleteBuilder=deleteBuilder();
		Where<GetMessageListResponseData, String> where = deleteBuilder.where();
		where.eq("rid", _rid);
		return delete(deleteBuilder.prepare());
	}
}
