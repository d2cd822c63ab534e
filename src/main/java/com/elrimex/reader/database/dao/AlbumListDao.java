/*
 * Reads and deletes AlbumList rows keyed by a bid and flag pair, using ORMLite builders over the
 * helper's connection source.
 */
package com.elrimex.reader.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.elrimex.reader.communication.data.AlbumList;
import com.elrimex.reader.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class AlbumListDao extends BaseDaoImpl<AlbumList, String> {

    protected AlbumListDao(Class<AlbumList> dataClass) throws SQLException {
        super(dataClass);
    }

    public AlbumListDao(DatabaseHelper dbHelper) throws SQLException {
        super(dbHelper.getConnectionSource(), AlbumList.class);
    }

    public AlbumListDao(ConnectionSource connectionSource,
                        Class<AlbumList> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Matches rows where bid equals _bid and flag equals _flag, then skips _offset matches and
     * returns at most _limit. With _offset 20 and _limit 10 this gives matches 21 to 30. No order
     * is set, so page contents follow whatever order the database returns.
     */
    public List<AlbumList> queryList(String _bid, String _flag, long _offset,
                                    long _limit) throws SQLException {
        QueryBuilder<AlbumList, String> queryBuilder = queryBuilder();
        Where<AlbumList, String> where = queryBuilder.where();
        where.eq("bid", _bid);
        where.and();
        where.eq("flag", _flag);
        queryBuilder.offset(_offset);
        queryBuilder.limit(_limit);
        return query(queryBuilder.prepare());
    }

    /**
     * Removes the same bid and flag set that queryList pages through and returns how many rows
     * were deleted, 0 when none match.
     */
    public int delList(String _bid, String _flag) throws SQLException {
        DeleteBuilder<AlbumList, String> deleteBuilder = deleteBuilder();
        Where<AlbumList, String> where = deleteBuilder.where();
        where.eq("bid", _bid);
        where.and();
        where.eq("flag", _flag);
        return delete(deleteBuilder.prepare());
    }

}
