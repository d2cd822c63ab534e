/*
 * Query, count and delete helpers for Demo rows filtered by their Id column, using ORMLite
 * builders over the helper's connection source.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.Demo;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class DemoDao extends BaseDaoImpl<Demo, String> {

	protected DemoDao(Class<Demo> dataClass) throws SQLException {
		super(dataClass);
	}

	public DemoDao(DatabaseHelper dbHelper) throws SQLException {
		super(dbHelper.getConnectionSource(), Demo.class);
	}

	public DemoDao(ConnectionSource connectionSource, Class<Demo> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public long queryCount(long _Id) throws SQLException {
		QueryBuilder<Demo, String> queryBuilder = queryBuilder();
		Where<Demo, String> where = queryBuilder.where();
		// With count-of set, the builder produces a COUNT query, which countOf needs for a
		// prepared query.
		queryBuilder.setCountOf(true);
		where.eq("Id", _Id);

		return countOf(queryBuilder.prepare());
	}

	public List<Demo> queryList(long _Id) throws SQLException {
		QueryBuilder<Demo, String> queryBuilder = queryBuilder();
		Where<Demo, String> where = queryBuilder.where();
		where.eq("Id", _Id);
		queryBuilder.orderBy("Id", true);

		return query(queryBuilder.prepare());
	}

	public List<Demo> queryList(long _Id, long _pageIndex, long _pageSize) throws SQLException {
		QueryBuilder<Demo, String> queryBuilder = queryBuilder();
		Where<Demo, String> where = queryBuilder.where();
		where.eq("Id", _Id);
		// The page index is zero-based: pageIndex 2 with pageSize 10 skips 20 rows and returns up
		// to rows 21 to 30. The product is a long multiply, so very large inputs can overflow.
		queryBuilder.offset(_pageIndex * _pageSize);
		queryBuilder.limit(_pageSize);
		queryBuilder.orderBy("Id", true);

		return query(queryBuilder.prepare());
	}

	/**
	 * No where clause, so this returns every row in ascending Id order and an empty list when the
	 * table is empty.
	 */
	public List<Demo> queryListAll() throws SQLException {
		QueryBuilder<Demo, String> queryBuilder = queryBuilder();
		queryBuilder.orderBy("Id", true);

		return query(queryBuilder.prepare());
	}

	public int deleteList(long _Id) throws SQLException {
		DeleteBuilder<Demo, String> deleteBuilder = deleteBuilder();
		Where<Demo, String> where = deleteBuilder.where();
		where.eq("Id", _Id);

		return delete(deleteBuilder.prepare());
	}
	
	/**
	 * Overloads the inherited delete with a String Id. The inner call passes a PreparedDelete, so
	 * it resolves to the library's delete, not back to this method.
	 */
	public int delete(String _ID) throws SQLException {
		DeleteBuilder<Demo, String> deleteBuilder = deleteBuilder();
		Where<Demo, String> where = deleteBuilder.where();
		where.eq("Id", _ID);

		return delete(deleteBuilder.prepare());
	}
}
