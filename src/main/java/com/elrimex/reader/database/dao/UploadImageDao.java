/*
 * Wraps the ORMLite DAO for UploadImage rows and adds a single look-up that returns every image
 * row stored under a given Path. All other reads and writes come from the inherited base-class
 * methods.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.UploadImage;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * Dao for Image
 * @Title: UploadImageDao.java
 */
public class UploadImageDao extends BaseDaoImpl<UploadImage, String> {
	protected UploadImageDao(Class<UploadImage> dataClass) throws SQLException {
		super(dataClass);
	}
	
	public UploadImageDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), UploadImage.class);
	}

	public UploadImageDao(ConnectionSource connectionSource, Class<UploadImage> dataClass)  throws SQLException{
		super(connectionSource, dataClass);
	}
	
	public List<UploadImage> queryList_path(String _path) throws SQLException
	{
		// look up images by Path
		QueryBuilder<UploadImage, String> qb = queryBuilder();
		Where<UploadImage, String> where = qb.where();
		
		where.eq("Path", _path);

		PreparedQuery<UploadImage> preparedQuery = qb.prepare();
		// Returns an empty list, not null, when no row has that Path; the rows come in no set
		// order.
		return query(preparedQuery);
	}
}
