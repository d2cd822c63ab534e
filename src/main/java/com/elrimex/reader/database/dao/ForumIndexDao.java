/*
 * Queries, counts and deletes ForumIndex rows by equality conditions on the Rid, Uid, Isfav,
 * IsSystem, City and Type columns. Each method creates its own builder and chains eq and and
 * calls, so every condition must hold. It then prepares the statement and runs it through the
 * inherited ORMLite query, countOf or delete. The overloads differ in which columns they match,
 * and fewer conditions select a wider set of rows. Parameter order is not uniform: queryList and
 * delList take rid before uid, while queryCount takes uid before rid.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.ForumIndex;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class ForumIndexDao extends BaseDaoImpl<ForumIndex, String>{

	/**
	 * Leaves the connection source unset; setConnectionSource and initialize must run before use.
	 */
	protected ForumIndexDao(Class<ForumIndex> dataClass) throws SQLException {
		super(dataClass);
	}
	
	public ForumIndexDao(DatabaseHelper databaseHelper) throws SQLException {
		super(databaseHelper.getConnectionSource(), ForumIndex.class);
	}

	public ForumIndexDao(ConnectionSource connectionSource, Class<ForumIndex> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}
	
	/**
	 * Returns rows matching all five values at once; a row differing in any one column, such as
	 * another city, is left out.
	 */
	public List<ForumIndex> queryList(
			String _rid, 
			String _uid, 
			String _isfav, 
			String _issystem, 
			String _city)
			throws SQLException {
		QueryBuilder<ForumIndex, String> builder = this.queryBuilder();
		Where<ForumIndex, String> where = builder.where();
		where.eq("Rid", _rid);
		where.and();
		where.eq("Uid", _uid);
		where.and();
		where.eq("Isfav", _isfav);
		where.and();
		where.eq("IsSystem", _issystem);
		where.and();
		where.eq("City", _city);
		
		return this.query(builder.prepare());
	}
	
	 public int delList(
			   String _rid, //类型id
			   String _uid, //当前用户uid
			   String _isfav, //是否是收藏
			   String _issystem, //是否是系统列表item
			   String _city //当前用户的城市
			   ) throws SQLException
	 {
		 DeleteBuilder<ForumIndex, String> builder = this.deleteBuilder();
		 Where<ForumIndex, String> where = builder.where();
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
	 * Same filter as the five-argument delList except that it matches the Type column in place of
	 * City, so rows of that type are removed across every city.
	 */
	public int delListboard(String rid, String uid, String isfav,
			String issystem, String type) throws SQLException {
		DeleteBuilder<ForumIndex, String> builder = this.deleteBuilder();
		Where<ForumIndex, String> where = builder.where();
		where.eq("Rid", rid);
		where.and();
		where.eq("Uid", uid);
		where.and();
		where.eq("Isfav", isfav);
		where.and();
	    where.eq("IsSystem", issystem);
	    where.and();
		where.eq("Type", type);
		return this.delete(builder.prepare());
	}
	
	/**
	 * Matches only Rid, Uid and City, so rows with any Isfav or IsSystem value are deleted, a
	 * wider set than the five-argument overload; returns the deleted row count.
	 */
	public int delList(
			   String _rid, //类型id
			   String _uid,//最终用户uid
			   String _city//当前选中城市
			   ) throws SQLException
	 {
		 DeleteBuilder<ForumIndex, String> builder = this.deleteBuilder();
		 Where<ForumIndex, String> where = builder.where();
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
		 QueryBuilder<ForumIndex, String> builder = this.queryBuilder();
		 Where<ForumIndex, String> where = builder.where();
		 // Setting count-of makes the prepared statement a SELECT COUNT, as countOf(PreparedQuery)
		 // expects.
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
	
	/**
	 * Same count as the six-argument overload but without the City condition, so matching rows in
	 * all cities are counted.
	 */
	public long queryCount(String _uid, //最终用户的id
			   String _rid, //对应板块的id
			   String _isfav, //是否是收藏 
			   String _issystem, //是否是系统列表
			   String _type //用户个人列表标示
			   ) throws SQLException
	 {
		 QueryBuilder<ForumIndex, String> builder = this.queryBuilder();
		 Where<ForumIndex, String> where = builder.where();
		 builder.setCountOf(true);
		 where.eq("Uid",_uid); //当前用户uid
		 where.and();
		 where.eq("Rid",_rid); //板块id
		 where.and();
		 where.eq("Isfav",_isfav); //是否是收藏文件夹
		 where.and();
		 where.eq("IsSystem",_issystem); //是否是系统文件夹
		 where.and();
		 where.eq("Type",_type); //列表类型
		 
		 return this.countOf(builder.prepare());
	 }
}
