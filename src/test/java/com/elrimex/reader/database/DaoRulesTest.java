/*
 * Runs the DAOs against Robolectric's SQLite through the app's DatabaseHelper and checks the query
 * rules other code relies on. Covered are unsent drafts filtered by flag and ordered by time,
 * favourite forums keyed by city and forum, search history that is capped and keeps no duplicate
 * keys, and user rows that an upgrade empties while leaving the tables usable.
 */
package com.elrimex.reader.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.communication.data.BbsSearchKeyData;
import com.elrimex.reader.communication.data.GetMyInfoResponseData;
import com.elrimex.reader.communication.data.MyFidData;
import com.elrimex.reader.communication.data.PostDraft;
import com.elrimex.reader.database.dao.BbsSearchKeyDao;
import com.elrimex.reader.database.dao.MyFidDao;
import com.elrimex.reader.database.dao.MyInfoResponseDataDao;
import com.elrimex.reader.database.dao.PostDraftDao;

import java.util.List;

import org.junit.Test;

/** The DAO rules the jobs rest on, on Robolectric's SQLite through the app's DatabaseHelper. */
public class DaoRulesTest extends AppTestCase {

	/**
	 * Every draft is for hangzhou; only flag, thread, post and time vary.
	 */
	private PostDraft draft(int flag, String tid, String pid, String time) {
		PostDraft d = new PostDraft();
		d.setFlag(flag);
		d.setTid(tid);
		d.setPid(pid);
		d.setCname("hangzhou");
		d.setTime(time);
		return d;
	}

	@Test
	public void unsentShelfAddsComeNewestFirstForTheirFlagOnly() throws Exception {
		PostDraftDao dao = new PostDraftDao(app.getDatabaseHelper());
		dao.create(draft(3, "1001", "50001", "2015-03-01 10:00:00"));
		dao.create(draft(3, "1002", "50002", "2015-03-02 10:00:00"));
		dao.create(draft(1, "1003", "", "2015-03-03 10:00:00"));

		// Only flag 3 drafts are returned, newest time first, so 1002 leads.
		List<PostDraft> unsent = dao.queryList_nofasong(3);
		assertEquals(2, unsent.size());
		assertEquals("1002", unsent.get(0).getTid());

		// a sent add is removed by its thread, leaving the other
		assertEquals(1, dao.delete(3, "1002"));
		assertEquals("1001", dao.queryList_nofasong(3).get(0).getTid());
	}

	@Test
	public void favouriteForumIsKeptPerCity() throws Exception {
		MyFidDao dao = new MyFidDao(app.getDatabaseHelper());
		MyFidData fav = new MyFidData();
		fav.setFid("hangzhou_69");
		fav.setTime(1L);
		dao.create(fav);

		// The key carries the city, so forum 69 in shh is a different favourite.
		assertEquals(1, dao.queryCount("hangzhou_69"));
		assertEquals(0, dao.queryCount("shh_69"));
		assertEquals("hangzhou_69", dao.queryTime().getFid());
		assertEquals(1, dao.delete("hangzhou_69"));
		// With the only row deleted, queryTime finds nothing.
		assertNull(dao.queryTime());
	}

	@Test
	public void searchHistoryKeepsOneRowPerKeyNewestFirstAndCapped() throws Exception {
		BbsSearchKeyDao dao = new BbsSearchKeyDao(app.getDatabaseHelper());
		for (int i = 0; i < 17; i++) {
			// Raw inserts bypass addKey, so all 17 rows are stored.
			dao.executeRaw("INSERT INTO BBS_SEARCH_KEY_TABLE (Key, Type) VALUES (?, ?)", "key" + i, "bbs");
		}
		dao.executeRaw("INSERT INTO BBS_SEARCH_KEY_TABLE (Key, Type) VALUES (?, ?)", "key3", "post");

		List<BbsSearchKeyData> bbs = dao.queryList("bbs");
		// The list shows at most 15, last inserted first.
		assertEquals(15, bbs.size());
		assertEquals("key16", bbs.get(0).getKey());

		// adding an existing key moves it to the top instead of doubling it
		dao.addKey(dao.queryList("bbs", "key3").get(0));
		assertEquals("key3", dao.queryList("bbs").get(0).getKey());
		assertEquals(1, dao.queryList("bbs", "key3").size());
		assertEquals(1, dao.queryList("post").size());

		// Clearing removes all 17 "bbs" rows, those past the 15 shown as well, and leaves "post".
		assertEquals(17, dao.clearTable("bbs"));
		assertEquals(1, dao.queryList("post").size());
	}

	@Test
	public void userRowIsFoundByUidAndNameAndSurvivesAnUpgradeEmptied() throws Exception {
		DatabaseHelper helper = app.getDatabaseHelper();
		MyInfoResponseDataDao dao = new MyInfoResponseDataDao(helper);
		GetMyInfoResponseData row = new GetMyInfoResponseData();
		row.setUid("7");
		row.setUser_name("reader01");
		dao.create(row);

		assertEquals("reader01", dao.uid_query("7").getUser_name());
		assertEquals("7", dao.query_username("reader01").getUid());
		// An unknown uid gives null.
		assertNull(dao.uid_query("8"));

		// the upgrade path drops and recreates the tables and clears the stored rows
		helper.onUpgrade(helper.getWritableDatabase(), helper.getConnectionSource(), 17, 18);
		assertNull(new MyInfoResponseDataDao(helper).uid_query("7"));
		new MyInfoResponseDataDao(helper).create(row);
		assertEquals("reader01", new MyInfoResponseDataDao(helper).uid_query("7").getUser_name());
	}
}
