/*
 * Counts the IndexGetData rows stored for a given Uid with an ORMLite SELECT COUNT, on top of the
 * inherited DAO methods.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.IndexGetData;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;

public class IndexGetDataDao extends BaseDaoImpl<IndexGetData, String> {

	/**
	 * Leaves the connection source unset; setConnectionSource and initialize must run before use.
	 */
	protected IndexGetDataDao(Class<IndexGetData> dataClass)
			throws SQLException {
		super(dataClass);
	}
	
	public IndexGetDataDao(DatabaseHelper databaseHelper) throws SQLException{
		super(databaseHelper.getConnectionSource(), IndexGetData.class);
	}
	
	public IndexGetDataDao(ConnectionSource connectionSource, Class<IndexGetData> dataClass)
			throws SQLException {
		super(connectionSource, dataClass);
	}
	
	public long queryCount(String _uid) throws SQLException {
		QueryBuilder<IndexGetData, String> builder = this.queryBuilder();
		Where<IndexGetData, String> where = builder.where();
		// The count-of flag makes prepare yield a COUNT query, which countOf(PreparedQuery) needs;
		// the result is 0 when the uid has no rows.
		builder.setCountOf(true);
		where.eq("Uid", _uid);
		
		return this.countOf(builder.prepare());
	}
}
