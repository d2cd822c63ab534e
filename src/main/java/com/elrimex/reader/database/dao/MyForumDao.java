/*
 * Filters, counts and deletes GetFavForumResponseData rows through ORMLite by combinations of
 * String column values. Every where clause joins its conditions with and(), so a row must match
 * all of them. Paired methods share filters: queryList and the five-argument delList match the
 * same rows, as do queryCountOne and delListOne.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.GetFavForumResponseData;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class MyForumDao extends BaseDaoImpl<GetFavForumResponseData, String> {

	protected MyForumDao(Class<GetFavForumResponseData> dataClass)
			throws SQLException {
		super(dataClass);
	}

	public MyForumDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), GetFavForumResponseData.class);
	}

	public MyForumDao(ConnectionSource connectionSource,
			Class<GetFavForumResponseData> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * Returns rows matching Rid, Uid, Isfav, IsSystem and City together. ORMLite needs the and()
	 * calls to combine the eq() conditions into one clause; without them, preparing fails.
	 */
	public List<GetFavForumResponseData> queryList(String _rid,String _uid, String _isfav,String _issystem,String _city) throws SQLException {
		QueryBuilder<GetFavForumResponseData, String> queryBuilder = queryBuilder();
		Where<GetFavForumResponseData, String> where = queryBuilder.where();
		where.eq("Rid", _rid);
		where.and();
		where.eq("Uid", _uid);
		where.and();
		where.eq("Isfav", _isfav);
		where.and();
		where.eq("IsSystem", _issystem);
		where.and();
		where.eq("City", _city);
		return query(queryBuilder.prepare());
	}
	
	/**
	 * Deletes the same rows queryList returns for these five values and returns how many were
	 * removed.
	 */
	public int delList(String _rid, String _uid, String _isfav,String _issystem,String _city) throws SQLException {
		DeleteBuilder<GetFavForumResponseData, String> deleteBuilder = deleteBuilder();
		Where<GetFavForumResponseData, String> where = deleteBuilder.where();
		where.eq("Rid", _rid);
		where.and();
		where.eq("Uid", _uid);
		where.and();
		where.eq("Isfav", _isfav);
		where.and();
		where.eq("IsSystem", _issystem);
		where.and();
		where.eq("City", _city);
		return delete(deleteBuilder.prepare());
	}
	
	/**
	 * A wider delete that ignores Isfav and IsSystem, so every row for the Rid, Uid and City goes,
	 * whatever its flags.
	 */
	public int delList(String _rid, String _uid,String _city) throws SQLException {
		DeleteBuilder<GetFavForumResponseData, String> deleteBuilder = deleteBuilder();
		Where<GetFavForumResponseData, String> where = deleteBuilder.where();
		where.eq("Rid", _rid);
		where.and();
		where.eq("Uid", _uid);
		where.and();
		where.eq("City", _city);
		return delete(deleteBuilder.prepare());
	}
	
	/**
	 * Counts rows matching six columns, Type plus queryList's five; setCountOf(true) makes countOf
	 * run COUNT(*) rather than fetch rows. The arguments start with uid, then rid.
	 */
	public long queryCount(String _uid, String _rid,String _isfav, String _issystem,String _city,String _type) throws SQLException {
		QueryBuilder<GetFavForumResponseData, String> queryBuilder = queryBuilder();
		Where<GetFavForumResponseData, String> where = queryBuilder
				.where();
		queryBuilder.setCountOf(true);
		where.eq("Uid", _uid);
		where.and();
		where.eq("Rid", _rid);
		where.and();
		where.eq("Isfav", _isfav);
		where.and();
		where.eq("IsSystem", _issystem);
		where.and();
		where.eq("City", _city);
		where.and();
		where.eq("Type", _type);
		return countOf(queryBuilder.prepare());
	}
	
	/**
	 * Counts rows with the given fid and cityname; a result above 0 means delListOne would remove
	 * rows.
	 */
	public long queryCountOne(String _fid, String _cityname) throws SQLException {
		QueryBuilder<GetFavForumResponseData, String> queryBuilder = queryBuilder();
		Where<GetFavForumResponseData, String> where = queryBuilder
				.where();
		queryBuilder.setCountOf(true);
		where.eq("fid", _fid);
		where.and();
		where.eq("cityname", _cityname);
		return countOf(queryBuilder.prepare());
	}
	
	/**
	 * Deletes by fid and cityname, the filter queryCountOne counts, and returns the number
	 * removed.
	 */
	public int delListOne(String _fid, String _cityname) throws SQLException {
		DeleteBuilder<GetFavForumResponseData, String> deleteBuilder = deleteBuilder();
		Where<GetFavForumResponseData, String> where = deleteBuilder.where();
		where.eq("fid", _fid);
		where.and();
		where.eq("cityname", _cityname);
		return delete(deleteBuilder.prepare());
	}
}
