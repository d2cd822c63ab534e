/*
 * Stores GetForumsByCityResponseData rows keyed by a city column: queryList reads one city's rows
 * in ascending Id order, and deleteList removes that city's rows and returns how many went. Both
 * build a fresh ORMLite statement per call with a single city equality test.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.GetForumsByCityResponseData;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class ForumsByCityDao extends BaseDaoImpl<GetForumsByCityResponseData, String> {

	/**
	 * Leaves the connection source unset; setConnectionSource and initialize must run before
	 * queries.
	 */
	protected ForumsByCityDao(Class<GetForumsByCityResponseData> dataClass) throws SQLException {
		super(dataClass);
	}
	
	public ForumsByCityDao(DatabaseHelper databaseHelper) throws SQLException {
		super(databaseHelper.getConnectionSource(), GetForumsByCityResponseData.class);
	}

	public ForumsByCityDao(ConnectionSource connectionSource, Class<GetForumsByCityResponseData> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public List<GetForumsByCityResponseData> queryList(
			String city)
			throws SQLException {
		QueryBuilder<GetForumsByCityResponseData, String> builder = this.queryBuilder();
		Where<GetForumsByCityResponseData, String> where = builder.where();
		where.eq("city", city);
		// Sorts the city's rows by Id, smallest first.
		builder.orderBy("Id", true);
		return this.query(builder.prepare());
	}
	
	/**
	 * Only rows whose city equals the argument are deleted; other cities' rows stay untouched.
	 */
	public int deleteList(String city) throws SQLException {

		DeleteBuilder<GetForumsByCityResponseData, String> builder = this.deleteBuilder();
		Where<GetForumsByCityResponseData, String> where = builder.where();
		where.eq("city", city);
		return this.delete(builder.prepare());
	}
}
