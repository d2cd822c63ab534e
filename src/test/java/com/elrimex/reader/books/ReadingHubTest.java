/*
 * Drives the reading hub on the home screen as reader01: the original-novel tab and its feed, the
 * category tab, the search button and the bookshelf. The first test pages the feed, switches its
 * sort order, opens a thread and a category, and checks the search intent. The second shows that
 * leaving the bookshelf tab ends its edit mode.
 */
package com.elrimex.reader.books;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.CategoryNovelListActivity;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.activity.NovelSearchActivity;
import com.elrimex.reader.activity.NovelThreadDetailWebActivity;
import com.elrimex.reader.communication.data.GetForumPostListResponseData.ForumPostListResponseData;
import com.elrimex.reader.communication.data.MyFavBookrackNovel;
import com.elrimex.reader.database.dao.MyFavBookrackNovelDao;

import org.junit.Test;

import standin.server.StandIn;

/**
 * The reading hub on the home screen: the bookshelf, original-novel feed and category tabs, and
 * its search button.
 */
public class ReadingHubTest extends BooksTestCase {

	/**
	 * Reads the subject from the adapter item rather than a view, so rows not yet laid out can be
	 * checked.
	 */
	private static String subject(ListView feed, int position) {
		return ((ForumPostListResponseData) feed.getAdapter().getItem(position)).getSubject();
	}

	@Test
	public void tabsFeedWithOrderingsAndPagingCategoriesAndSearch() throws Exception {
		// 35 threads in the original-novel forum: two pages of the feed
		StandIn.copyThread(1001, 31);
		MenuFragmentActivity home = home("reader01", "read1234");
		ViewPager pager = (ViewPager) home.findViewById(R.id.read_content);
		((ViewGroup) home.findViewById(R.id.read_pagerindicator)).getChildAt(1).performClick(); // the original-novels tab
		// Clicking the second indicator child moves the pager to page 1.
		assertEquals(1, pager.getCurrentItem());

		// the feed by last reply, the next page on a footer pull
		ListView feed = (ListView) home.findViewById(R.id.list);
		// The feed pages 30 at a time; 31 copies bring the forum to 35 threads, so the first page
		// is full.
		waitUntil(() -> feed.getAdapter().getCount() == 30);
		assertEquals("春季原创征文开始啦", subject(feed, 0));
		assertEquals("宋城旧梦", subject(feed, 1));
		feed.setSelection(29);
		// A footer pull after the last row brings the remaining 5: 30 + 5 = 35.
		pull(home.findViewById(R.id.ForumThreadListView), false);
		waitUntil(() -> feed.getAdapter().getCount() == 35);
		assertEquals("雷峰塔下的秘密", subject(feed, 34));

		// newest threads first
		home.findViewById(R.id.top_left_btn_layout).performClick();
		// Switching the order reloads from the first page, so the count returns to 30.
		waitUntil(() -> "宋城旧梦".equals(subject(feed, 0)) && feed.getAdapter().getCount() == 30);

		// a thread opens in the novel reader
		tap(home, "宋城旧梦");
		Intent read = nextStarted(home);
		assertEquals(NovelThreadDetailWebActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(1004L, read.getLongExtra("tid", 0));
		// The reader gets the thread and its poster's id.
		assertEquals(10002L, read.getLongExtra("puid", 0));

		// the categories with their novel counts; a category lists its novels
		tap(home, "分类");
		// Category rows show their novel count in this form.
		waitFor(home, "(32本)");
		waitFor(home, "历史架空");
		tap(home, "历史架空");
		CategoryNovelListActivity category = follow(home, CategoryNovelListActivity.class);
		waitFor(category, "外滩往事");
		waitFor(category, "宋城旧梦");

		home.findViewById(R.id.read_search).performClick();
		// The search button only starts the novel search screen.
		assertEquals(NovelSearchActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}

	@Test
	public void switchingTabsEndsTheShelfEditMode() throws Exception {
		// A local shelf entry for user 10001, so the shelf has a row before the screen opens.
		MyFavBookrackNovel book = new MyFavBookrackNovel();
		book.setUid(10001);
		book.setTid("1001");
		book.setSubject("西湖夜雨");
		new MyFavBookrackNovelDao(app.getDatabaseHelper()).create(book);
		MenuFragmentActivity home = home("reader01", "read1234");
		View shelf = home.findViewById(R.id.myFavBookrack_list);
		waitUntil(() -> find(shelf, "西湖夜雨") != null);
		((View) find(shelf, "西湖夜雨").getParent()).performLongClick();
		// The delete mark showing is how edit mode is seen.
		waitUntil(() -> shelf.findViewById(R.id.myFavBookrack_del).getVisibility() == View.VISIBLE);
		tap(home, "分类");
		// Leaving the tab hides the mark as INVISIBLE, not GONE.
		waitUntil(() -> shelf.findViewById(R.id.myFavBookrack_del).getVisibility() == View.INVISIBLE);
	}
}
