/*
 * Drives the three search screens: the novel search reached from the book store, the novel list of
 * a category, and the search inside the original-novel forum. Every search goes through search(),
 * which moves the clock forward, types the keyword and clicks the button as a user would. The
 * tests check result order, the intent a tapped result starts, recommendations when nothing is
 * found, and paging by footer pull, where each page holds 20 results. The last test makes sure a
 * keyword containing "&" and a space still finds its one thread.
 */
package com.elrimex.reader.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.BookStoreActivity;
import com.elrimex.reader.activity.CategoryNovelListActivity;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.activity.NovelDetailPreviewActivity;
import com.elrimex.reader.activity.NovelSearchActivity;
import com.elrimex.reader.activity.TabNovelSearchActivity;
import com.elrimex.reader.activity.ThreadDetailWebActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

/**
 * Novel search with recommendations, the novels of a category, and the search in the
 * original-novel forum.
 */
public class NovelSearchTest extends BooksTestCase {

	/** Types into the search field and taps the search button, as the user does. */
	private static void search(android.app.Activity screen, String keyword) {
		// Moves Robolectric's clock a second forward first, so successive searches never share a
		// time.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		((TextView) screen.findViewById(R.id.findsearch_text)).setText(keyword);
		screen.findViewById(R.id.findsearch_button).performClick();
	}

	/**
	 * Reaches the search screen the way a user does: home, then the book store, then its search
	 * bar.
	 */
	private NovelSearchActivity novelSearch() throws Exception {
		MenuFragmentActivity home = home("reader01", "read1234");
		home.findViewById(R.id.myFavBookrack_bookstore).performClick();
		BookStoreActivity store = follow(home, BookStoreActivity.class);
		store.findViewById(R.id.book_search_layout).performClick();
		return follow(store, NovelSearchActivity.class);
	}

	@Test
	public void searchFindsNovelsAndRecommendsWhenNothingIsFound() throws Exception {
		NovelSearchActivity screen = novelSearch();
		// the hot words come from the config
		waitFor(screen, "悬疑");
		ListView list = (ListView) screen.findViewById(R.id.novelsearch_list);

		// original novels first
		search(screen, "言情");
		waitFor(screen, "外滩往事");
		// Original novels are listed before the others.
		assertEquals(Arrays.asList("西湖夜雨", "外滩往事"), rows(list, R.id.book_name));
		tap(screen, "外滩往事");
		Intent detail = nextStarted(screen);
		assertEquals(NovelDetailPreviewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1003L, detail.getLongExtra("tid", 0));
		// The detail intent carries both the thread and its city name.
		assertEquals("shh", detail.getStringExtra("cname"));

		// nothing found: the recommended books instead
		search(screen, "没有这本书");
		// When nothing is found, the no-result view shows and the result list stays empty.
		waitUntil(() -> screen.findViewById(R.id.novelsearch_no).getVisibility() == View.VISIBLE);
		assertTrue(rows(list, R.id.book_name).isEmpty());
		// The recommended books fill in after the no-result view, so the test waits for them on
		// their own.
		waitFor(screen, "雷峰塔下的秘密");
		tap(screen, "雷峰塔下的秘密");
		assertEquals(1002L, nextStarted(screen).getLongExtra("tid", 0));

		// a blank keyword is answered by the screen's message, with no search
		ShadowToast.reset();
		search(screen, "   ");
		// A keyword of spaces only brings up the screen's own toast and no request.
		assertEquals("---", ShadowToast.getTextOfLatestToast());
		// The field is emptied, not left holding the spaces.
		assertEquals("", ((TextView) screen.findViewById(R.id.findsearch_text)).getText().toString());
	}

	@Test
	public void searchLoadsTheNextPageOnAFooterPull() throws Exception {
		// 25 copies of thread 1001 make 26 matches for "西湖": a page of 20, then 6 more.
		StandIn.copyThread(1001, 25);
		NovelSearchActivity screen = novelSearch();
		ListView list = (ListView) screen.findViewById(R.id.novelsearch_list);
		search(screen, "西湖");
		waitUntil(() -> list.getAdapter().getCount() == 20);
		// Shows the last row so the footer pull has something to load after.
		list.setSelection(19);
		pull(screen.findViewById(R.id.novelsearch_listview), false);
		waitUntil(() -> list.getAdapter().getCount() == 26);
	}

	@Test
	public void categoryListSortsRefreshesAndPages() throws Exception {
		// 25 copies of 1003 give the category 27 novels: 20, then 7.
		StandIn.copyThread(1003, 25);
		MenuFragmentActivity home = home("reader01", "read1234");
		tap(home, "分类");
		waitFor(home, "历史架空");
		tap(home, "历史架空");
		CategoryNovelListActivity screen = follow(home, CategoryNovelListActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.novellist_list);
		// newest first, then the most read
		waitUntil(() -> list.getAdapter().getCount() == 20);
		// The list opens sorted by newest.
		assertEquals("宋城旧梦", rows(list, R.id.novelcommon_name).get(0));
		// Switches to most read, which puts a different novel first.
		screen.findViewById(R.id.hotest_novel).performClick();
		waitUntil(() -> "外滩往事".equals(rows(list, R.id.novelcommon_name).get(0)));

		list.setSelection(19);
		pull(screen.findViewById(R.id.novellist_listview), false);
		waitUntil(() -> list.getAdapter().getCount() == 27);
		list.setSelection(0);
		// A header pull reloads from the first page, so the count drops back to 20.
		pull(screen.findViewById(R.id.novellist_listview), true);
		waitUntil(() -> list.getAdapter().getCount() == 20);

		// The author line opens the thread in the forum reader, in forum 61.
		tap(screen, "作者：writer02");
		Intent read = nextStarted(screen);
		assertEquals(ThreadDetailWebActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(61L, read.getLongExtra("fid", 0));
	}

	@Test
	public void forumSearchFindsPagesAndSaysWhenNothingIsFound() throws Exception {
		StandIn.copyThread(1004, 20);
		MenuFragmentActivity home = home("reader01", "read1234");
		((ViewGroup) home.findViewById(R.id.read_pagerindicator)).getChildAt(1).performClick(); // the original-novels tab
		home.findViewById(R.id.find_search).performClick();
		TabNovelSearchActivity screen = follow(home, TabNovelSearchActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.novelListview);

		// 20 copies of 1004 plus the forum's own threads give 22 matches for "她": 20, then 2.
		search(screen, "她");
		waitUntil(() -> list.getAdapter().getCount() == 20);
		list.setSelection(19);
		pull(screen.findViewById(R.id.novelRefreshView), false);
		waitUntil(() -> list.getAdapter().getCount() == 22);
		// Scrolls to the last result so its row is bound before it is found and tapped.
		list.setSelection(21);
		waitFor(screen, "西湖夜雨");
		tap(screen, "西湖夜雨");
		Intent read = nextStarted(screen);
		assertEquals(ThreadDetailWebActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(1001L, read.getLongExtra("tid", 0));
		// Threads opened from this search are flagged isFan.
		assertTrue(read.getBooleanExtra("isFan", false));

		search(screen, "没有这句话");
		waitFor(screen, ">_< 没有找到相关结果");
		// A new search clears the previous results.
		assertNull(find(screen, "西湖夜雨"));

		// a keyword with "&" and a space is sent whole
		StandIn.addThread("writer01", 69, "带上雨&伞 去断桥");
		search(screen, "雨&伞 去断桥");
		waitFor(screen, "带上雨&伞 去断桥");
		// Exactly one result shows the keyword reached the server whole rather than cut at "&" or
		// the space.
		assertEquals(1, list.getAdapter().getCount());
	}
}
