/*
 * Wraps the ORMLite DAO for UserRecord rows and adds one look-up: the record of a given user with
 * the latest drawGoldTime.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.UserRecord;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;

/**
 * Dao for UserRecord.
 */
public class UserRecordDao extends BaseDaoImpl<UserRecord, String> {

    protected UserRecordDao(Class<UserRecord> dataClass) throws SQLException {
        super(dataClass);
    }

    public UserRecordDao(DatabaseHelper helper) throws SQLException {
        super(helper.getConnectionSource(), UserRecord.class);
    }

    public UserRecordDao(ConnectionSource connectionSource, Class<UserRecord> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public UserRecord queryDrawGoldLastRecord(long _uid) throws SQLException    {
        QueryBuilder<UserRecord, String> qb = queryBuilder();
        Where<UserRecord, String> where = qb.where();
        where.eq("uid", _uid);

        // Sorting descending on drawGoldTime puts the newest record first; queryForFirst returns
        // that row, or null when the user has no records.
        qb.orderBy("drawGoldTime", false);
        PreparedQuery<UserRecord> preparedQuery = qb.prepare();
        return queryForFirst(preparedQuery);
    }
}
