/*
 * Gives GetNoticeListResponseData access through ORMLite with only the inherited BaseDaoImpl
 * operations and no custom queries. The constructors take a connection source from a
 * DatabaseHelper or use one passed in.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.GetNoticeListResponseData;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;

public class MyNoticeDao extends BaseDaoImpl<GetNoticeListResponseData, String> {

	/**
	 * Without a connection source, ORMLite needs one set and initialize() called before this DAO
	 * is used.
	 */
	public MyNoticeDao(Class<GetNoticeListResponseData> dataClass)
			throws SQLException {
		super(dataClass);
	}

	public MyNoticeDao(ConnectionSource connectionSource,
			Class<GetNoticeListResponseData> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public MyNoticeDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), GetNoticeListResponseData.class);
	}

}
