/*
 * Tests the novel reader against a WebView that runs no script; Page stands in for the reading
 * page's scripts. Each test opens the reader, lets the template finish loading and answers the
 * reader's getThreadView call with show(). The reader's later actions are then checked both on
 * screen and through the API. The tests cover paging, the chapter list, the bookmark, replies with
 * and without a photo, rating, sharing, shelving and a priced book.
 */
package com.elrimex.reader.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.FavNovelListActivity;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.activity.NovelContentListActivity;
import com.elrimex.reader.activity.NovelThreadDetailWebActivity;
import com.elrimex.reader.common.Setting;
import com.elrimex.reader.communication.data.MyFavBookrackNovel;
import com.elrimex.reader.communication.data.PostDraft;
import com.elrimex.reader.database.dao.MyFavBookrackNovelDao;
import com.elrimex.reader.database.dao.PostDraftDao;

import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** The novel reader (NovelThreadDetailWebActivity), opened from the bookshelf. */
public class NovelReaderTest extends ReaderTestCase {

	/**
	 * Set by signedIn before each test; shelved matches local shelf rows against it.
	 */
	private long uid;
	/**
	 * Set by opened and used by the test afterwards. Every getThreadView the reader issues must be
	 * answered through it.
	 */
	private Page page;

	@Before
	public void signedIn() throws Exception {
		uid = signIn("reader01", "read1234");
	}

	/** the book's local shelf row for the user, or null */
	private MyFavBookrackNovel shelved(String tid) {
		try {
			// Every row of every user is scanned, and a row matches on both uid and the tid
			// string. A SQLException becomes an AssertionError so it fails the test.
			for (MyFavBookrackNovel book : new MyFavBookrackNovelDao(app.getDatabaseHelper()).queryForAll()) {
				if (book.getUid() == uid && tid.equals(book.getTid())) {
					return book;
				}
			}
			return null;
		} catch (java.sql.SQLException e) {
			throw new AssertionError(e);
		}
	}

	/** The reader opened: the template is what it loads; once loaded, the page asks for the floors. */
	private NovelThreadDetailWebActivity opened(NovelThreadDetailWebActivity reader) throws Exception {
		page = new Page(reader);
		// Before loading finishes, the reader has only loaded the template file from HTML_MODE.
		assertEquals("file://" + Setting.HTML_MODE + "/thread_detail.html", page.lastUrl());
		// Once onPageFinished runs, the reader's last URL becomes its getThreadView call, which
		// options() then parses.
		page.finishLoading();
		return reader;
	}

	/** the pid the server's shelf (favourite novels) keeps for tid, 0 when none */
	private long mark(long tid) {
		try {
			// Reads the server's shelf as the signed-in user, so it must be called while reader01
			// is signed in.
			JSONArray books = get("/api/thread/getMyFavBook").getJSONArray("thread_list");
			for (int i = 0; i < books.length(); i++) {
				if (books.getJSONObject(i).getLong("tid") == tid) {
					return books.getJSONObject(i).getLong("pid");
				}
			}
			return 0;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void readsPagesAndJumpsToAChapterThroughTheChapterList() throws Exception {
		signIn("writer01", "write321");
		// writer01 adds 20 replies to book 1001, so the author's floors fill more than one page.
		// The test then signs back in as the reader.
		publish(1001, 20, "续章");
		signIn("reader01", "read1234");
		MyFavBookrackNovel book = new MyFavBookrackNovel();
		book.setTid("1001");
		book.setFid(69);
		book.setUid(uid);
		book.setCityname("hangzhou");
		book.setAuthor_id(10004);
		book.setSubject("西湖夜雨");
		// The shelf row is written straight into the local database, and the menu lists the book
		// from it.
		new MyFavBookrackNovelDao(app.getDatabaseHelper()).create(book);
		MenuFragmentActivity menu = launch(MenuFragmentActivity.class);
		waitUntil(() -> find(menu, "西湖夜雨") != null);
		tap(find(menu, "西湖夜雨"));
		NovelThreadDetailWebActivity reader = opened(follow(menu, NovelThreadDetailWebActivity.class));
		// the author's floors (the chapters) of the book
		assertEquals("1001", page.options().getString("tid"));
		assertEquals("10004", page.options().getString("authorUid"));
		// The first page shows 20 floors; with the 3 on page 2 below, the page counter reads
		// "1/2".
		assertEquals(20, page.show().length());
		settle(100);
		TextView pages = (TextView) reader.findViewById(R.id.threaddetail_page_turning);
		assertEquals("1/2", pages.getText().toString());
		reader.findViewById(R.id.next_page).performClick();
		// The next-page button makes a new getThreadView call for page 2, which show() answers
		// with 3 floors.
		assertEquals(2, page.options().getInt("page"));
		assertEquals(3, page.show().length());
		reader.findViewById(R.id.prev_page).performClick();
		assertEquals(1, page.options().getInt("page"));
		// Each page button issues a new call, and each must be answered before the next step.
		page.show();
		reader.findViewById(R.id.next_page).performClick();
		page.show();

		// 目录: the chapter list; a chapter on another page opens there
		View contents = reader.findViewById(R.id.threaddetail_content);
		waitUntil(() -> contents.getVisibility() == View.VISIBLE);
		contents.performClick();
		NovelContentListActivity list = follow(reader, NovelContentListActivity.class);
		ListView chapters = (ListView) list.findViewById(R.id.novelcontent_list);
		waitUntil(() -> chapters.getAdapter().getCount() > 0);
		tapRow(chapters, "第一章 断桥");
		returnResult(reader, list);
		// The chapter chosen from page 2 lies on page 1, so the reader asks again with anchorPid
		// 50002, and the counter goes back to "1/2".
		assertEquals("50002", page.options().getString("anchorPid"));
		page.show();
		settle(100);
		assertEquals("1/2", pages.getText().toString());
		// the page's dataReturn names the chapter read: it is kept as the bookmark, and leaving
		// puts it on the shelf on the server
		List<PostDraft> marks = new PostDraftDao(app.getDatabaseHelper()).queryList_nofasong(3);
		// The dataReturn that show() sends with anchorPid 50002 is stored as a draft row of type
		// 3, which holds the bookmark.
		assertEquals("50002", marks.get(0).getPid());
		reader.findViewById(R.id.title_left_layout).performClick();
		// Leaving through the title's left button puts 50002 on the server's shelf; the wait
		// covers the request finishing after the tap.
		waitUntil(() -> mark(1001) == 50002);
	}

	@Test
	public void repliesWithTextAndPhotoRatesSharesAndShelvesTheBook() throws Exception {
		// The photo must be on the card before pickPhoto opens the album.
		putPhotoInAlbum();
		FavNovelListActivity favourites = launch(FavNovelListActivity.class);
		waitUntil(() -> find(favourites, "西湖夜雨") != null);
		tap(find(favourites, "西湖夜雨"));
		NovelThreadDetailWebActivity reader = opened(follow(favourites, NovelThreadDetailWebActivity.class));
		page.show();
		// reading puts the book on the shelf
		waitUntil(() -> shelved("1001") != null);

		// 回复 on a floor of the page opens the reply box
		page.call("recommendReply", "50003");
		settle(100);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.threaddetail_input_bar).getVisibility());
		EditText input = (EditText) reader.findViewById(R.id.input_text);
		input.setText("断桥那段写得真好");
		reader.findViewById(R.id.input_button).performClick();
		// toasted also checks the app's own toast view, and the wait covers the reply request
		// finishing.
		waitUntil(() -> toasted("回帖成功,威望+2"));
		assertEquals("断桥那段写得真好", lastFloor(1001).getString("message"));

		// with a photo: uploaded first, its progress in the notification
		page.call("recommendReply", "50003");
		pickPhoto(reader);
		input.setText("配一张图");
		// ShadowToast.reset clears the first reply's success toast, so the wait below can only
		// pass on the second reply's toast.
		ShadowToast.reset();
		// The send button would ignore a second tap this soon after the first, so a second is let
		// pass.
		aSecondLater();
		reader.findViewById(R.id.input_button).performClick();
		ShadowNotificationManager notes = Shadows.shadowOf(app.mNotificationManager);
		// Notification 1 shows the upload's progress while the reply is sent; it is gone once the
		// reply has succeeded.
		assertNotNull(notes.getNotification(1));
		waitUntil(() -> toasted("回帖成功,威望+2"));
		assertEquals(null, notes.getNotification(1));
		assertEquals(1, lastFloor(1001).getJSONArray("images").length());

		// the page's 赞 on a floor rates it
		page.call("rate", "50003");
		waitUntil(() -> toasted(app.getString(R.string.zan_success)));
		// Rating floor 50003 raises its zan count to 1 on the server.
		assertEquals(1, floor(1001, 50003).getInt("zan"));

		// share: copy the link
		reader.findViewById(R.id.title_share).performClick();
		GridView targets = (GridView) dialog().findViewById(R.id.share_gridview);
		// The copy-link target is the last cell of the share grid.
		int copy = targets.getAdapter().getCount() - 1;
		targets.performItemClick(null, copy, copy);
		// The copied link is the thread's wap address, built from its city, fid 69 and tid 1001.
		assertEquals("http://hangzhou.forum.example/wap/forum-69-thread-1001-1-1.html",
				((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
	}

	@Test
	public void aPricedNovelNotBoughtShowsOnlyItsFirstFloor() throws Exception {
		Intent intent = new Intent();
		intent.putExtra("tid", 1002L);
		intent.putExtra("fid", 69L);
		intent.putExtra("puid", 10004L);
		intent.putExtra("cname", "hangzhou");
		// Opened directly with tid, fid, puid and cname as the shelf would pass them, without a
		// shelf row.
		NovelThreadDetailWebActivity reader = opened(launch(NovelThreadDetailWebActivity.class, intent));
		assertEquals(1, page.show().length());
		waitUntil(() -> toasted("请购买后继续阅读"));
		// For an unbought priced book, only the first floor is shown, the reader toasts the
		// purchase hint, and the chapter list button stays hidden.
		assertEquals(View.GONE, reader.findViewById(R.id.threaddetail_content).getVisibility());
	}
}
