/*
 * Keeps IndexTag rows and splits them by their isSelected flag, with each list sorted by position
 * ascending so callers get the stored order. querytag finds rows by tag_id, and deleteAllData
 * empties the table. Each method prepares its own ORMLite statement, so nothing is shared between
 * calls.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.IndexTag;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class IndexTagDao extends BaseDaoImpl<IndexTag, String> {

	/**
	 * Leaves the connection source unset; setConnectionSource and initialize must run before use.
	 */
	protected IndexTagDao(Class<IndexTag> dataClass) throws SQLException {
		super(dataClass);
	}
	
	public IndexTagDao(DatabaseHelper databaseHelper) throws SQLException {
		super(databaseHelper.getConnectionSource(), IndexTag.class);
	}

	public IndexTagDao(ConnectionSource connectionSource, Class<IndexTag> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}
	
	/**
	 * Matches the tag_id column against the argument; row order is left to the database.
	 */
	public List<IndexTag> querytag(String id) throws SQLException {
		QueryBuilder<IndexTag, String> builder = this.queryBuilder();
		Where<IndexTag, String> where = builder.where();
		where.eq("tag_id", id);
	    return this.query(builder.prepare());
	}
	
	public List<IndexTag> queryAllData() throws SQLException {
		QueryBuilder<IndexTag, String> builder = this.queryBuilder();
		builder.orderBy("position", true);
	    return this.query(builder.prepare());
	}
	
	/**
	 * Selected and unselected rows are read by two separate queries on the boolean isSelected
	 * column, both sorted by position.
	 */
	public List<IndexTag> querySelectedData() throws SQLException {
		QueryBuilder<IndexTag, String> builder = this.queryBuilder();
		Where<IndexTag, String> where = builder.where();
		where.eq("isSelected", true);
		builder.orderBy("position", true);
	    return this.query(builder.prepare());
	}
	
	public List<IndexTag> queryUnSelectedData() throws SQLException {
		QueryBuilder<IndexTag, String> builder = this.queryBuilder();
		Where<IndexTag, String> where = builder.where();
		where.eq("isSelected", false);
		builder.orderBy("position", true);
	    return this.query(builder.prepare());
	}
	
	/**
	 * No where clause, so every IndexTag row is deleted; returns the number removed.
	 */
	public int deleteAllData() throws SQLException {
		DeleteBuilder<IndexTag, String> builder = this.deleteBuilder();
		return this.delete(builder.prepare());
	}
}
