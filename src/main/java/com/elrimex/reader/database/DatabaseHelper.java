/*
 * Opens the SQLite database file through ORMLite and builds its schema from the annotated data
 * classes. On first open, onCreate calls createTables. When the stored version is below
 * DATABASE_VERSION, onUpgrade drops a fixed set of tables, rebuilds through createTables, then
 * empties a list of tables by name. createTables is the one path both cases share, so a new data
 * class needs an entry there to get a table on fresh installs and upgrades alike.
 */
package com.elrimex.reader.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.elrimex.reader.communication.data.AlbumList;
import com.elrimex.reader.communication.data.BbsForumData;
import com.elrimex.reader.communication.data.BbsForumResponseData;
import com.elrimex.reader.communication.data.BbsGgShowData;
import com.elrimex.reader.communication.data.BbsSearchKeyData;
import com.elrimex.reader.communication.data.Demo;
import com.elrimex.reader.communication.data.FindForumList;
import com.elrimex.reader.communication.data.ForumIndex;
import com.elrimex.reader.communication.data.ForumIndexResponseData;
import com.elrimex.reader.communication.data.ForumTagData;
import com.elrimex.reader.communication.data.GetFavForumResponseData;
import com.elrimex.reader.communication.data.GetForumByFidsResponseData;
import com.elrimex.reader.communication.data.GetForumsByCityResponseData;
import com.elrimex.reader.communication.data.GetHisInfoResponseData;
import com.elrimex.reader.communication.data.GetHomeSubscribeBoardListResponseData;
import com.elrimex.reader.communication.data.GetMessageListResponseData;
import com.elrimex.reader.communication.data.GetMyInfoResponseData;
import com.elrimex.reader.communication.data.GetNoticeListResponseData;
import com.elrimex.reader.communication.data.IndexGetData;
import com.elrimex.reader.communication.data.IndexTag;
import com.elrimex.reader.communication.data.MyFavBookrackNovel;
import com.elrimex.reader.communication.data.MyFavBookrackNovelOld;
import com.elrimex.reader.communication.data.MyFavoriteResponseData;
import com.elrimex.reader.communication.data.MyFidData;
import com.elrimex.reader.communication.data.MyPhotoList;
import com.elrimex.reader.communication.data.PostDraft;
import com.elrimex.reader.communication.data.PostList;
import com.elrimex.reader.communication.data.UploadImage;
import com.elrimex.reader.communication.data.UserPostData;
import com.elrimex.reader.communication.data.UserRecord;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * File name of the database. Changing it makes the helper open a different, empty database
	 * file instead of the existing one.
	 */
	private static final String DATABASE_NAME = "elrimex.db";
	
	/**
	 * Schema version handed to the open helper. Raising it makes existing installs run onUpgrade
	 * once on the next open; a device at 17 would get oldVersion 17 and newVersion 18.
	 */
	private static final int DATABASE_VERSION = 18;

	public DatabaseHelper(Context context) {
		// Passing null for the cursor factory means the default cursors are used.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		// A fresh install only needs every table created; there is nothing to drop or clear.
		createTables(database, connectionSource);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// The open helper calls onUpgrade only when the new version is higher, so this guard holds
		// there. A direct call with equal or lower versions does nothing.
		if (newVersion > oldVersion) {
			// Dropping these tables discards their rows and old column layout, so createTables
			// below rebuilds them from the current class definitions. The true argument makes
			// ORMLite ignore errors such as a missing table. All drops share one try block, so an
			// exception stops the remaining drops, but createTables and the row deletes still run.
			try {
				TableUtils.dropTable(connectionSource,
						GetForumsByCityResponseData.class, true);
				TableUtils
						.dropTable(connectionSource,
								GetMyInfoResponseData.class, true);
				TableUtils
						.dropTable(connectionSource,
								GetHisInfoResponseData.class, true);
				TableUtils.dropTable(connectionSource,
						GetForumByFidsResponseData.class, true);
				TableUtils.dropTable(connectionSource,
						MyFavoriteResponseData.class, true);
				TableUtils.dropTable(connectionSource,
						BbsForumResponseData.class, true);
				TableUtils.dropTable(connectionSource, PostDraft.class, true);
				TableUtils.dropTable(connectionSource, IndexTag.class, true);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			// createTables must run before the deletes. It recreates the dropped tables and adds
			// any new ones; the deletes then clear rows by name and keep each table's current
			// schema.
			createTables(database, connectionSource);
			// A delete with a null where clause removes every row. These are raw table names used
			// as written, so each must equal the table name its data class maps to.
			database.delete("DEMO_TABLE", null, null);
			database.delete("MYPHOTO_LIST_TABLE", null, null);
			database.delete("POST_DRAFT_TABLE", null, null);
			database.delete("UPLOAD_IMAGE_TABLE", null, null);
			database.delete("FINDFORUM_LIST_TABLE", null, null);
			database.delete("INDEX_READ_TABLE", null, null);
			database.delete("MYBBS_TABLE", null, null);
			database.delete("MYMESSAGE_TABLE", null, null);
			database.delete("USER_INFO", null, null);
			database.delete("IDEX_GETDATA_TABLE", null, null);
			database.delete("MY_FORM_TABLE", null, null);
			database.delete("MY_FORM_FID_TABLE", null, null);
			database.delete("ALBUM_LIST_TABLE", null, null);
			database.delete("POST_LIST_TABLE", null, null);
			database.delete("FORUM_INDEXT_TABLE", null, null);
			database.delete("HIS_INFO", null, null);
			database.delete("MY_FVA_TABLE", null, null);
			database.delete("USER_POST_TABLE", null, null);
			database.delete("MYNOTICE_TABLE", null, null);
			database.delete("USER_RECORD_TABLE", null, null);
			database.delete("INDEX_TAG", null, null);
			database.delete("FORUN_CITYCONFIG_TABLE", null, null);
			database.delete("MOBILE_FORUM_TABLE", null, null);
			database.delete("FORM_TAG_TABLE", null, null);
			database.delete("MYQUAN_TABLE", null, null);
			database.delete("BBS_TABLE", null, null);

		}
	}

	/**
	 * Creates a table for each data class unless it already exists, so calling it on every create
	 * or upgrade leaves existing tables and their rows as they are. One try block covers all the
	 * calls: if any creation throws, every class listed after it gets no table.
	 */
	private void createTables(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, Demo.class);
			TableUtils.createTableIfNotExists(connectionSource,
					MyPhotoList.class);
			TableUtils.createTableIfNotExists(connectionSource,
					PostDraft.class);
			TableUtils.createTableIfNotExists(connectionSource,
					UploadImage.class);
			TableUtils.createTableIfNotExists(connectionSource,
					FindForumList.class);
			TableUtils.createTableIfNotExists(connectionSource,
					ForumIndexResponseData.class);
			TableUtils.createTableIfNotExists(connectionSource,
					MyFavBookrackNovelOld.class);
			TableUtils.createTableIfNotExists(connectionSource,
					MyFavBookrackNovel.class);
			TableUtils.createTableIfNotExists(connectionSource,
					BbsForumResponseData.class);
			TableUtils.createTableIfNotExists(connectionSource,
					GetMessageListResponseData.class);
			TableUtils.createTableIfNotExists(connectionSource,
					GetMyInfoResponseData.class);
			TableUtils.createTableIfNotExists(connectionSource,
					ForumIndexResponseData.class);
			TableUtils.createTableIfNotExists(connectionSource,
					GetFavForumResponseData.class);
			TableUtils
					.createTableIfNotExists(connectionSource, MyFidData.class);
			TableUtils.createTableIfNotExists(connectionSource,
					AlbumList.class);
			TableUtils.createTableIfNotExists(connectionSource,
					PostList.class);
			TableUtils.createTableIfNotExists(connectionSource,
					IndexGetData.class);
			TableUtils.createTableIfNotExists(connectionSource,
					ForumIndex.class);
			TableUtils.createTableIfNotExists(connectionSource,
					GetHisInfoResponseData.class);
			TableUtils.createTableIfNotExists(connectionSource,
					MyFavoriteResponseData.class);
			TableUtils.createTableIfNotExists(connectionSource,
					UserPostData.class);
			TableUtils.createTableIfNotExists(connectionSource,
					GetNoticeListResponseData.class);
			TableUtils.createTableIfNotExists(connectionSource,
					UserRecord.class);
			TableUtils.createTableIfNotExists(connectionSource,
					IndexTag.class);
			TableUtils.createTableIfNotExists(connectionSource,
					GetForumsByCityResponseData.class);
			TableUtils.createTableIfNotExists(connectionSource,
					GetForumByFidsResponseData.class);
			TableUtils.createTableIfNotExists(connectionSource,
					ForumTagData.class);
			TableUtils.createTableIfNotExists(connectionSource,
					GetHomeSubscribeBoardListResponseData.class);
			TableUtils.createTableIfNotExists(connectionSource,
					BbsForumData.class);
			TableUtils.createTableIfNotExists(connectionSource,
					BbsGgShowData.class);
			
			TableUtils.createTableIfNotExists(connectionSource,
					BbsSearchKeyData.class);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
