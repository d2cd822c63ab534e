/*
 * Stores a per-user, per-board flag that says whether the notice board is shown. isGGShow reads
 * the flag and creates a default row the first time a pair is seen; updateGGShow changes it later.
 * A row must exist before an update can have any effect, so isGGShow normally runs first.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.BbsGgShowData;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

/**
 * 公告栏信息显示操作
 * 
 * 
 */
public class BbsGgShowDao extends BaseDaoImpl<BbsGgShowData, String> {
	
	
	public BbsGgShowDao(Class<BbsGgShowData> dataClass) throws SQLException {
		super(dataClass);
	}
	
	public BbsGgShowDao(ConnectionSource connectionSource, Class<BbsGgShowData> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}
	
	public BbsGgShowDao(DatabaseHelper dbHelper) throws SQLException {
		super(dbHelper.getConnectionSource(), BbsGgShowData.class);
		
	}
	
	/**
	 * 查询显示公告拦信息，无记录时添加一条并返回 true
	 * @param uid 用户ID
	 * @param bid 版块ID
	 * @return
	 * @throws SQLException
	 */
	public boolean isGGShow(long uid,String bid) throws SQLException{
		QueryBuilder<BbsGgShowData, String> queryBuilder = queryBuilder();
		Where<BbsGgShowData, String> where = queryBuilder.where();
		where.eq("UID", uid).and().eq("bid", bid);
		List<BbsGgShowData>tempList = query(queryBuilder.prepare());
		
		boolean result = true;
		// When nothing matches, the default row is created with isShow true, and result keeps its
		// initial true.
		if(tempList==null || tempList.size() ==0){
			addGgShow(uid, bid);
		}else{
			Iterator<BbsGgShowData> iterator = tempList.iterator();
			// If several rows match, only the first one returned decides the result; no ordering
			// is applied.
			if(iterator.hasNext()){
				BbsGgShowData data = iterator.next();
				result = data.isIsShow();
			}
			
		}
		return result;
	}
	
	/**
	 * 添加显示公告的ID信息
	 * @param uid
	 * @param bid
	 * @throws SQLException
	 */
	private void addGgShow(long uid,String bid) throws SQLException{
		BbsGgShowData bbsGgShowData = new BbsGgShowData();
		bbsGgShowData.setIsShow(true);
		bbsGgShowData.setBID(bid);
		bbsGgShowData.setUID(uid);
		create(bbsGgShowData);
	}
	/**
	 * Sets isShow on every row matching uid and bid and returns how many changed. Before isGGShow
	 * has created the row, this returns 0 and nothing is stored.
	 */
	public int updateGGShow(long uid,String bid,boolean isShow) throws SQLException{
		UpdateBuilder<BbsGgShowData, String> updateBuilder = updateBuilder();
		updateBuilder.updateColumnValue("isShow", isShow);
		updateBuilder.where().eq("UID", uid).and().eq("bid", bid);
		return update(updateBuilder.prepare());
	}
	
}
