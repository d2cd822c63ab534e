/*
 * Covers the shelf on the home screen. Books are written into MyFavBookrackNovelDao for a user
 * before signing in. The shelf then shows them, with a badge when the server has a chapter newer
 * than the stored update time. The first test covers delete in edit mode, opening a book at its
 * saved page, the reader writing the author back, and the banner. The second starts from an empty
 * shelf, adds a book from its detail page, and follows that book's update time and badge across
 * later starts. pageShown calls the web view's bridge as the page's script would.
 */
package com.elrimex.reader.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.LoadingActivity;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.activity.NovelDetailPreviewActivity;
import com.elrimex.reader.activity.NovelThreadDetailWebActivity;
import com.elrimex.reader.activity.PureWebActivity;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.MyFavBookrackNovel;
import com.elrimex.reader.communication.data.PublishPostRequestData;
import com.elrimex.reader.database.dao.MyFavBookrackNovelDao;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The bookshelf on the home screen: books of the database, update badges, edit-mode delete,
 * opening a book and the banner.
 */
public class BookshelfTest extends BooksTestCase {

	/**
	 * Each call opens a DAO over the app's own database helper, the one the screens write through,
	 * so the test reads what the app stored.
	 */
	private MyFavBookrackNovelDao shelf() throws Exception {
		return new MyFavBookrackNovelDao(app.getDatabaseHelper());
	}

	/** A book on uid's shelf, last seen updated at updateTime. */
	private void shelve(long uid, long tid, String subject, String updateTime, long count) throws Exception {
		// Author, forum and city are the same for every book; page 2 is where opening the book
		// must resume.
		MyFavBookrackNovel book = new MyFavBookrackNovel();
		book.setUid(uid);
		book.setTid(String.valueOf(tid));
		book.setSubject(subject);
		book.setAuthor_name("writer01");
		book.setAuthor_id(10004);
		book.setFid(69);
		book.setCityname("hangzhou");
		book.setUpdateTime(updateTime);
		book.setCount(count);
		book.setPage(2);
		shelf().create(book);
	}

	/** The shelf cell of a book. */
	private static View cell(Activity home, String subject) {
		// Finds the subject text inside the shelf list and returns its parent, the cell that holds
		// the badge, the author and the delete mark.
		return (View) find(home.findViewById(R.id.myFavBookrack_list), subject).getParent();
	}

	/** The page of a book's screen hands over what it shows, as thread_data.js does. */
	private static void pageShown(Activity screen, long puid, String title, String authorName) throws Exception {
		// Gets the object the screen registered under WebViewJavascriptBridge; dataReturn is then
		// called on it by reflection with a JSON string.
		Object bridge = Shadows.shadowOf((WebView) screen.findViewById(R.id.threaddetail_webview))
				.getJavascriptInterface("WebViewJavascriptBridge");
		// The JSON describes page 1 of 1 with the author uid, the title and the author name; the
		// other fields are empty, zero or false.
		bridge.getClass().getMethod("dataReturn", String.class).invoke(bridge, new JSONObject().put("countPage", 1)
				.put("page", 1).put("puid", puid).put("title", title).put("content", "").put("isfav", false).put("url", "")
				.put("authorPid", "0").put("anchorPid", "").put("authorName", authorName).put("replies", "0").toString());
	}

	@Test
	public void shelfBadgesDeleteOpenAndBanner() throws Exception {
		// Both books are stored for uid 10005, the uid that writer02 signs in with (see BindTest),
		// with counts 2 and 1.
		shelve(10005, 1001, "西湖夜雨", "2014-03-02 08:00:00", 2);
		shelve(10005, 1004, "宋城旧梦", "2014-05-03 12:00:00", 1);
		MenuFragmentActivity home = home("writer02", "write654");
		// Once the second book shows, the shelf has loaded from the database.
		waitUntil(() -> find(home.findViewById(R.id.myFavBookrack_list), "宋城旧梦") != null);
		// 西湖夜雨 got a chapter after the stored time, 宋城旧梦 did not
		waitUntil(() -> cell(home, "西湖夜雨").findViewById(R.id.myFavBookrack_dot).getVisibility() == View.VISIBLE);
		// The author line is formed from the stored author_name with the 作者： prefix.
		assertEquals(View.GONE, cell(home, "宋城旧梦").findViewById(R.id.myFavBookrack_dot).getVisibility());
		assertEquals("作者：writer01", ((TextView) cell(home, "宋城旧梦")
				.findViewById(R.id.myFavBookrack_author)).getText().toString());

		// a long press starts edit mode; the delete mark removes the book here and on the server
		cell(home, "宋城旧梦").performLongClick();
		// The delete mark shows only in edit mode.
		waitUntil(() -> cell(home, "宋城旧梦").findViewById(R.id.myFavBookrack_del).getVisibility() == View.VISIBLE);
		cell(home, "宋城旧梦").findViewById(R.id.myFavBookrack_del).performClick();
		// Polls the server's favourites until the deletion has reached the server.
		waitUntil(() -> !serverFavourites().contains(1004L));
		assertNull(find(home.findViewById(R.id.myFavBookrack_list), "宋城旧梦"));
		// Only one book is left in the database for the user.
		assertEquals(1, shelf().queryListAllByCount(10005).size());

		// in edit mode a tap only ends it; the next tap opens the book where it was left
		cell(home, "西湖夜雨").performClick();
		// The mark becomes INVISIBLE, not GONE, when edit mode ends.
		waitUntil(() -> cell(home, "西湖夜雨").findViewById(R.id.myFavBookrack_del).getVisibility() == View.INVISIBLE);
		// The tap that ended edit mode started no activity.
		assertNull(Shadows.shadowOf(home).getNextStartedActivity());
		cell(home, "西湖夜雨").performClick();
		Intent read = nextStarted(home);
		assertEquals(NovelThreadDetailWebActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(1001L, read.getLongExtra("tid", 0));
		// The stored page, 2, is passed on so that reading resumes there.
		assertEquals(2, read.getIntExtra("page", 0));
		assertTrue(read.getBooleanExtra("isMyFavBookrack", false));
		// Opening the book clears its new-chapter flag in the database.
		assertEquals(0, shelf().queryListAllByCount(10005).get(0).getHasNewNotice());
		// the reader keeps the author its page names on the shelf
		pageShown(Robolectric.buildActivity(NovelThreadDetailWebActivity.class, read).setup().get(), 10004, "西湖夜雨",
				"writer01");
		// Runs the main looper, so the author update posted by the bridge call is done before the
		// database is read.
		ShadowLooper.idleMainLooper();
		assertEquals("writer01", shelf().queryListAllByCount(10005).get(0).getAuthor_name());

		// the banner opens its page
		home.findViewById(R.id.myFavBookrack_adv_img).performClick();
		PureWebActivity web = follow(home, PureWebActivity.class);
		WebView page = (WebView) web.findViewById(R.id.pure_web);
		// The page loaded must be the banner's address.
		assertEquals("http://wap.cmread.com/r/?cm=", Shadows.shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void emptyShelfLeadsToStoreAndFillsOnReturn() throws Exception {
		MenuFragmentActivity home = home("writer02", "write654");
		waitFor(home, "书架空空如也");
		tap(home, "去书城看看吧");
		// Only the intent is checked; the store screen is not followed.
		assertEquals("com.elrimex.reader.activity.BookStoreActivity", nextStarted(home).getComponent().getClassName());

		// a book added meanwhile on its detail page shows, with the author its page names, when the
		// home screen comes back
		NovelDetailPreviewActivity detail = launch(NovelDetailPreviewActivity.class, new Intent().putExtra("tid", 1003L)
				.putExtra("puid", 10005L).putExtra("fid", 61L).putExtra("cname", "shh"));
		// The page data is given before the add tap, so the book is stored with writer02 as its
		// author, as checked below.
		pageShown(detail, 10005, "外滩往事", "writer02");
		detail.findViewById(R.id.threaddetail_add).performClick();
		// Pausing and resuming the home screen, as a return from another screen would, makes it
		// reload the shelf.
		new Instrumentation().callActivityOnPause(home);
		new Instrumentation().callActivityOnResume(home);
		waitUntil(() -> find(home.findViewById(R.id.myFavBookrack_list), "外滩往事") != null);
		assertNull(find(home, "书架空空如也"));
		assertEquals("作者：writer02", ((TextView) cell(home, "外滩往事")
				.findViewById(R.id.myFavBookrack_author)).getText().toString());

		// stored without a time, it takes the server's at the next start, without a badge; a later chapter gets one
		follow(launch(LoadingActivity.class), MenuFragmentActivity.class);
		// Runs queued background work, so the update time taken from the server is saved before it
		// is read.
		queuedTasksDone();
		assertEquals("2014-04-02 21:00:00", shelf().queryListAllByCount(10005).get(0).getUpdateTime());
		// Taking the server's time on this start sets no new-chapter flag.
		assertEquals(0, shelf().queryListAllByCount(10005).get(0).getHasNewNotice());
		PublishPostRequestData chapter = new PublishPostRequestData();
		chapter.setCityName("shh");
		chapter.setTid(1003);
		chapter.setMessage("第二章 学徒");
		// Publishing a chapter of 1003 gives the book an update newer than the stored time.
		assertNotNull(new ApiAccessor(app, 1, "gbk").execute(chapter));
		MenuFragmentActivity later = follow(launch(LoadingActivity.class), MenuFragmentActivity.class);
		waitUntil(() -> find(later.findViewById(R.id.myFavBookrack_list), "外滩往事") != null);
		// On the next start, the newer update is compared with the stored time and the badge
		// shows.
		waitUntil(() -> cell(later, "外滩往事").findViewById(R.id.myFavBookrack_dot).getVisibility() == View.VISIBLE);
	}
}
