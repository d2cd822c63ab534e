/*
 * Keeps a search history of keywords grouped by a type value. addKey stores a keyword, the
 * queryList overloads read back the 15 highest ids for a type, optionally filtered by a substring,
 * and clearTable and delKey remove entries.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.elrimex.reader.communication.data.BbsSearchKeyData;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * 论坛搜索记录
 * 
 */
public class BbsSearchKeyDao extends BaseDaoImpl<BbsSearchKeyData, String> {


	public BbsSearchKeyDao(ConnectionSource connectionSource,
                           DatabaseTableConfig<BbsSearchKeyData> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}
	
	public BbsSearchKeyDao(ConnectionSource connectionSource, Class<BbsSearchKeyData> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public BbsSearchKeyDao(DatabaseHelper dbHelper) throws SQLException {
		super(dbHelper.getConnectionSource(), BbsSearchKeyData.class);
		
	}
	
	/**
	 * 按类型查询最近的 15 条记录
	 * 
	 * @param type
	 * @return
	 * @throws SQLException
	 */
	public List<BbsSearchKeyData> queryList(String type) throws SQLException {
		QueryBuilder<BbsSearchKeyData, String> queryBuilder = queryBuilder();
		// Descending id order puts the highest ids first, so the limit of 15 keeps those and drops
		// older, lower ids.
		queryBuilder.orderBy("id", false);
		Where<BbsSearchKeyData, String> where = queryBuilder.where();
		where.eq("Type", type);
		queryBuilder.offset(0l);
		queryBuilder.limit(15l);
		return query(queryBuilder.prepare());
	}
	/**
	 * 按类型和关键字做模糊查询
	 * @param type
	 * @param Key
	 * @return
	 * @throws SQLException
	 */
	public List<BbsSearchKeyData> queryList(String type,String Key) throws SQLException {
		QueryBuilder<BbsSearchKeyData, String> queryBuilder = queryBuilder();
		queryBuilder.orderBy("id", false);
		Where<BbsSearchKeyData, String> where = queryBuilder.where();
		where.eq("Type",type).and();
		where.like("Key", "%"+Key+"%");
		queryBuilder.offset(0l);
		queryBuilder.limit(15l);
		return query(queryBuilder.prepare());
	}
	
	/**
	 * 清空指定类型的记录
	 * 
	 * @param type
	 * @return
	 * @throws SQLException
	 */
	public int clearTable(String type) throws SQLException {
		DeleteBuilder<BbsSearchKeyData, String> deleteBuilder = deleteBuilder();
		Where<BbsSearchKeyData, String> where = deleteBuilder.where();
		where.eq("Type", type);

		// Returns the number of rows deleted; entries of other types are untouched.
		return delete(deleteBuilder.prepare());
	}
	
	/**
	 * 根据关键字和类型删除记录
	 * @param bbsSearchKeyData
	 * @return
	 * @throws SQLException
	 */
	public int delKey(BbsSearchKeyData bbsSearchKeyData) throws SQLException{
		DeleteBuilder<BbsSearchKeyData, String> deleteBuilder = deleteBuilder();
		Where<BbsSearchKeyData, String> where = deleteBuilder.where();
		where.eq("Key", bbsSearchKeyData.getKey()).and();
		where.eq("Type", bbsSearchKeyData.getType());
		
		// Every row with the same Key and Type is removed, so duplicates are all cleared at once.
		return delete(deleteBuilder.prepare());
	}
	
	/**
	 * 添加，先删除相同的旧记录
	 * @param bbsSearchKeyData
	 * @throws SQLException
	 */
	public void addKey(BbsSearchKeyData bbsSearchKeyData)throws SQLException{
		// The delete must come first; run after create, it would also remove the row just added.
		// In this order a keyword re-entered through addKey keeps a single row per type.
		delKey(bbsSearchKeyData);
		create(bbsSearchKeyData);
	}
	
}
