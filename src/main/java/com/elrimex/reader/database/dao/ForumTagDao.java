/*
 * Looks up, deletes and counts ForumTagData rows through ORMLite builders whose where clauses AND
 * together equality tests. The two query methods filter on fid and city, and one of them also on
 * id. delList and queryCount filter on the Rid, Uid, Isfav, IsSystem, City and Type columns. Each
 * call builds and prepares its own statement, so the methods keep no state between calls.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.ForumTagData;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class ForumTagDao extends BaseDaoImpl<ForumTagData, String> {

	/**
	 * Leaves the connection source unset; setConnectionSource and initialize must run before use.
	 */
	protected ForumTagDao(Class<ForumTagData> dataClass) throws SQLException {
		super(dataClass);
	}
	
	public ForumTagDao(DatabaseHelper databaseHelper) throws SQLException {
		super(databaseHelper.getConnectionSource(), ForumTagData.class);
	}

	public ForumTagDao(ConnectionSource connectionSource, Class<ForumTagData> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}
	
	/**
	 * Matches on fid, city and id together; an empty list means no such row is stored.
	 */
	public List<ForumTagData> queryExistList(long fid, String city, long id) throws SQLException {
		QueryBuilder<ForumTagData, String> builder = this.queryBuilder();
		Where<ForumTagData, String> where = builder.where();
		where.eq("fid", fid);
		where.and();
		where.eq("city", city);
		where.and();
		where.eq("id", id);
		return this.query(builder.prepare());
	}

	/**
	 * Drops the id test of queryExistList, returning every row for the fid and city pair.
	 */
	public List<ForumTagData> queryExistListByFC(long fid, String city) throws SQLException {
		QueryBuilder<ForumTagData, String> builder = this.queryBuilder();
		Where<ForumTagData, String> where = builder.where();
		where.eq("fid", fid);
		where.and();
		where.eq("city", city);
		return this.query(builder.prepare());
	}
	
	
	/**
	 * Removes rows matching all five values and returns how many were deleted.
	 */
	public int delList(String _rid, // 类型id
			String _uid, // 当前用户uid
			String _isfav, // 是否是收藏
			String _issystem, // 是否是系统列表item
			String _city // 当前用户的城市
	) throws SQLException {
		DeleteBuilder<ForumTagData, String> builder = this.deleteBuilder();
		Where<ForumTagData, String> where = builder.where();
		where.eq("Rid", _rid);
		where.and();
		where.eq("Uid", _uid);
		where.and();
		where.eq("Isfav", _isfav);
		where.and();
		where.eq("IsSystem", _issystem);
		where.and();
		where.eq("City", _city);

		return this.delete(builder.prepare());
	}
	
	/**
	 * Matches only Rid, Uid and City, so rows with any Isfav or IsSystem value are removed too.
	 */
	public int delList(
			   String _rid, //类型id
			   String _uid,//最终用户uid
			   String _city//当前选中城市
			   ) throws SQLException
	 {
		 DeleteBuilder<ForumTagData, String> builder = this.deleteBuilder();
		 Where<ForumTagData, String> where = builder.where();
		 where.eq("Rid", _rid);
		 where.and();
		 where.eq("Uid", _uid);
		 where.and();
		 where.eq("City", _city);
		 
		 return this.delete(builder.prepare());
	 }
	
	public long queryCount(
			   String _uid, //最终用户的id
			   String _rid, //对应板块的id
			   String _isfav, //是否是收藏 
			   String _issystem, //是否是系统列表
			   String _city, //当前城市
			   String _type //用户个人列表标示
			   ) throws SQLException
	 {
		 QueryBuilder<ForumTagData, String> builder = this.queryBuilder();
		 Where<ForumTagData, String> where = builder.where();
		 // Count-of turns the query into a SELECT COUNT so countOf can read the single number.
		 builder.setCountOf(true);
		 where.eq("Uid",_uid); //当前用户uid
		 where.and();
		 where.eq("Rid",_rid); //板块id
		 where.and();
		 where.eq("Isfav",_isfav); //是否是收藏文件夹

		 where.and();
		 where.eq("IsSystem",_issystem); //是否是系统文件夹
		 where.and();
		 where.eq("City",_city); //城市
		 where.and();
		 where.eq("Type",_type); //列表类型
		 
		 return this.countOf(builder.prepare());
	 }

}
