/*
 * Provides ORMLite access to GetHisInfoResponseData rows, adding a lookup of one row by its uid
 * column on top of the inherited DAO methods. Four constructors cover a bare class, a
 * DatabaseHelper, a connection source with a class, and a connection source with an explicit table
 * config.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.elrimex.reader.communication.data.GetHisInfoResponseData;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;

public class HisInfoResponseDataDao extends BaseDaoImpl<GetHisInfoResponseData, String> {

	public HisInfoResponseDataDao(Class<GetHisInfoResponseData> dataClass)
			throws SQLException {
		super(dataClass);
	}
	
	public HisInfoResponseDataDao(DatabaseHelper databaseHelper) throws SQLException{
		super(databaseHelper.getConnectionSource(), GetHisInfoResponseData.class);
	}

	public HisInfoResponseDataDao(ConnectionSource connectionSource, Class<GetHisInfoResponseData> dataClass)
			throws SQLException {
		super(connectionSource, dataClass);
	}
	
	/**
	 * Takes the table mapping from the given config instead of reading it from the class
	 * annotations.
	 */
	public HisInfoResponseDataDao(ConnectionSource connectionSource, DatabaseTableConfig<GetHisInfoResponseData> tableConfig)
			throws SQLException {
		super(connectionSource, tableConfig);
	}

	public GetHisInfoResponseData uid_query(String uid) throws SQLException {
		QueryBuilder<GetHisInfoResponseData, String> builder = this.queryBuilder();
		Where<GetHisInfoResponseData, String> where = builder.where();
		where.eq("uid", uid);
		// queryForFirst returns the first matching row, or null when no row has this uid.
		return this.queryForFirst(builder.prepare());
	}
}
