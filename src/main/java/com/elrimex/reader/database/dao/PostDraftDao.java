/*
 * Wraps the ORMLite DAO for PostDraft rows with filtered look-ups, deletes and State updates, all
 * built the same way: take a builder from the base class, add equality tests joined by AND,
 * prepare, then run. Queries return lists, which are empty when nothing matches. Deletes and
 * updates return the number of rows affected, and any database failure surfaces as SQLException.
 * Most list queries sort newest first by the Time column; the Path-and-Flag and Path-only look-ups
 * set no sort. No state is kept between calls beyond the connection source given at construction.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.PostDraft;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * Dao for PostDraft.
 * @Title: PostDraftDao.java
 */
public class PostDraftDao extends BaseDaoImpl<PostDraft, String> {

    /**
     * Builds the DAO with no connection source; under ORMLite one must be set and the DAO
     * initialised before any query here can run.
     */
    protected PostDraftDao(Class<PostDraft> dataClass) throws SQLException {
        super(dataClass);
    }
	
	/**
	 * Takes the connection source from the helper, so every query runs against the database that
	 * helper opens.
	 */
	public PostDraftDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), PostDraft.class);
	}

	public PostDraftDao(ConnectionSource connectionSource, Class<PostDraft> dataClass)  throws SQLException{
		super(connectionSource, dataClass);
	}
	
	public List<PostDraft> queryList(String _path, int _flag) throws SQLException
	{
		// look up drafts by Flag and Path
		QueryBuilder<PostDraft, String> qb = queryBuilder();
		// Calling and() between the two eq() calls joins them, so only rows matching both Flag and
		// Path come back; no order is set, so the row order is up to the database.
		Where<PostDraft, String> where = qb.where();
		where.eq("Flag", _flag);
		where.and();
		where.eq("Path", _path);

		PreparedQuery<PostDraft> preparedQuery = qb.prepare();
		return query(preparedQuery);
	}

	public List<PostDraft> queryList(String fid, String content, String path, int flag) throws SQLException
	{
		// look up drafts by Fid, Content, Path and Flag, newest first
		QueryBuilder<PostDraft, String> qb = queryBuilder();
		Where<PostDraft, String> where = qb.where();
		where.eq("Fid", fid);
		where.and();
		where.eq("Content", content);
		where.and();
		where.eq("Path", path);
		where.and();
		where.eq("Flag", flag);
		// The value false means descending, so the most recent Time comes first. The four clauses
		// need the three and() calls joining them, or ORMLite cannot combine the leftover clauses
		// when preparing.
		qb.orderBy("Time", false);
		PreparedQuery<PostDraft> preparedQuery = qb.prepare();
		return query(preparedQuery);
	}
	
	public List<PostDraft> queryList(int flag, int state) throws SQLException
	{
		// look up drafts by Flag and State, newest first
		QueryBuilder<PostDraft, String> qb = queryBuilder();
		Where<PostDraft, String> where = qb.where();
		where.eq("Flag", flag);
		where.and();
		where.eq("State", state);
		// Rows must match both Flag and State, and they are returned newest first by Time.
		qb.orderBy("Time", false);
		PreparedQuery<PostDraft> preparedQuery = qb.prepare();
		return query(preparedQuery);
	}
	
	public List<PostDraft> queryList(int flag) throws SQLException
	{
		// look up drafts by Flag, newest first
		QueryBuilder<PostDraft, String> qb = queryBuilder();
		Where<PostDraft, String> where = qb.where();
		where.eq("Flag", flag);
		// Only Flag is tested, and results are sorted descending by Time.
		qb.orderBy("Time", false);
		PreparedQuery<PostDraft> preparedQuery = qb.prepare();
		return query(preparedQuery);
	}
	
	public int delete(String _path, int _flag) throws SQLException
	{
		// delete the drafts having the given Flag and Path
		DeleteBuilder<PostDraft, String> db = deleteBuilder();
		Where<PostDraft, String> where = db.where();
		where.eq("Flag", _flag);
		where.and();
		where.eq("Path", _path);
		PreparedDelete<PostDraft> preparedQuery = db.prepare();

		// Returns the number of rows removed, which is 0 when no draft has both that Flag and that
		// Path.
		return delete(preparedQuery);
	}

	/**
	 * Matches on Tid instead of Path, and Tid is compared as a string.
	 */
	public int delete(int _flag, String _Tid) throws SQLException    {
		// delete the drafts having the given Flag and Tid
		DeleteBuilder<PostDraft, String> db = deleteBuilder();
		Where<PostDraft, String> where = db.where();
		where.eq("Flag", _flag);
		where.and();
		where.eq("Tid", _Tid);
		PreparedDelete<PostDraft> preparedQuery = db.prepare();

		return delete(preparedQuery);
	}

	public int delete(String _Fid, String _Content, String _Path, String _Time) throws SQLException
	{
		// delete the drafts having the given Fid, Content, Path and Time
		DeleteBuilder<PostDraft, String> db = deleteBuilder();
		Where<PostDraft, String> where = db.where();
		where.eq("Fid", _Fid);
		where.and();
		where.eq("Content", _Content);
		where.and();
		where.eq("Path", _Path);
		where.and();
		where.eq("Time", _Time);
		// Time is matched as a string here, so it must equal the stored value exactly, and all
		// four columns must match for a row to be removed.
		PreparedDelete<PostDraft> preparedQuery = db.prepare();

		return delete(preparedQuery);
	}


	public List<PostDraft> queryList_caogao(int _state,int _flag) throws SQLException
	{
		// look up drafts by State and Flag, newest first
		QueryBuilder<PostDraft, String> qb = queryBuilder();
		Where<PostDraft, String> where = qb.where();
		where.eq("State", _state);
		where.and();
		where.eq("Flag", _flag);
		// Uses the same filter pair as queryList(int, int) with the clauses in the other order,
		// which does not change the rows returned.
		qb.orderBy("Time", false);
		PreparedQuery<PostDraft> preparedQuery = qb.prepare();
		return query(preparedQuery);
	}

	public List<PostDraft> queryList_nofasong(int _flag) throws SQLException
	{
		// look up drafts by Flag, newest first
		QueryBuilder<PostDraft, String> qb = queryBuilder();
		Where<PostDraft, String> where = qb.where();

		where.eq("Flag", _flag);
		// Only Flag is tested, and results are sorted newest first by Time.
		qb.orderBy("Time", false);
		PreparedQuery<PostDraft> preparedQuery = qb.prepare();
		return query(preparedQuery);
	}
	
	public List<PostDraft> queryList(String _path) throws SQLException
	{
		QueryBuilder<PostDraft, String> qb = queryBuilder();
		// Every draft with this Path is returned, whatever its Flag or State, in no set order.
		Where<PostDraft, String> where = qb.where();
		where.eq("Path", _path);
		PreparedQuery<PostDraft> preparedQuery = qb.prepare();
		return query(preparedQuery);
	}
	
	/**
	 * Sets State on every row whose Path matches, not just one, and returns how many rows changed;
	 * 0 means no draft had that Path.
	 */
	public int updateState(String _path, int state) throws SQLException
	{
		UpdateBuilder<PostDraft, String> ub = updateBuilder();
		ub.where().eq("Path", _path);
		ub.updateColumnValue("State", state);
		PreparedUpdate<PostDraft> preparedQuery = ub.prepare();
		return update(preparedQuery);
	}
	
	/**
	 * Works like updateState but is keyed on the Time column, so every row sharing that Time gets
	 * the new State.
	 */
	public int updateStateByTime(String time, int state) throws SQLException    {
		UpdateBuilder<PostDraft, String> ub = updateBuilder();
		ub.where().eq("Time", time);
		ub.updateColumnValue("State", state);
		PreparedUpdate<PostDraft> preparedQuery = ub.prepare();
		return update(preparedQuery);
	}

	/**
	 * Removes drafts with this Path whatever their Flag, unlike delete(String, int), which also
	 * requires the Flag to match.
	 */
	public int deleteByPath(String _path) throws SQLException {
		// delete the drafts having the given Path
		DeleteBuilder<PostDraft, String> db = deleteBuilder();
		Where<PostDraft, String> where = db.where();
		where.eq("Path", _path);
		PreparedDelete<PostDraft> preparedQuery = db.prepare();

		return delete(preparedQuery);
	}
}
