/*
 * Wraps the ORMLite DAO for UserPostData rows that belong to a current user, identified by the
 * currentUid column. One method reads that user's rows a page at a time. The other deletes that
 * user's rows whose type column equals the string 2 and leaves rows of other types in place.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.UserPostData;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * 存储帖子信息
 */
public class UserPostListDao extends BaseDaoImpl<UserPostData, String> {

    protected UserPostListDao(Class<UserPostData> dataClass) throws SQLException {
        super(dataClass);
    }

    public UserPostListDao(DatabaseHelper helper) throws SQLException {
        super(helper.getConnectionSource(), UserPostData.class);
    }

    public UserPostListDao(ConnectionSource connectionSource, Class<UserPostData> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<UserPostData> queryList(String _currentUid,long _offset, long _limit) throws SQLException {
        // look up the current user's posts, one page at a time
        QueryBuilder<UserPostData, String> qb = queryBuilder();
        Where<UserPostData, String> where = qb.where();
        where.eq("currentUid", _currentUid);
        // Offset and limit are row counts: offset 0 with limit 20 gives the first 20 rows. With no
        // ORDER BY, the database decides which rows fill each page.
        qb.offset(_offset);
        qb.limit(_limit);

        PreparedQuery<UserPostData> preparedQuery = qb.prepare();
        return query(preparedQuery);
    }

	/**
	 * 删除当前用户类型为2的数据
	 * 
	 * @param _currentUid
	 * @return
	 * @throws SQLException
	 */
	public int delAll(
			String _currentUid) throws SQLException {
		// The two clauses are joined by AND, so rows of other users or other types are kept; the
		// return value is the number of rows deleted.
		DeleteBuilder<UserPostData, String> db = deleteBuilder();
		Where<UserPostData, String> where = db.where();
		where.eq(
				"type",
				"2");
		where.and();
		 where.eq("currentUid", _currentUid);
		PreparedDelete<UserPostData> preparedQuery = db.prepare();
		return delete(preparedQuery);
	}
}
