package com.elrimex.reader.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.elrimex.reader.view.PullToRefreshView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import standin.server.StandIn;

/**
 * The reading hub on the home screen: the bookshelf, original-novel feed and category tabs, and
 * its search button.
 */
public class ReadingHubTest extends BooksTestCase {

	private static String subject(ListView feed, int position) {
		return ((ForumPostListResponseData) feed.getAdapter().getItem(position)).getSubject();
	}

	/** The feed's list, shown: the original-novels tab's first page is in and its next page fetched. */
	private ListView feed(MenuFragmentActivity home) {
		ListView feed = (ListView) home.findViewById(R.id.list);
		waitUntil(() -> feed.getAdapter().getCount() == 30);
		queuedTasksDone();
		return feed;
	}

	private static PullToRefreshView pulls(MenuFragmentActivity home) {
		return (PullToRefreshView) home.findViewById(R.id.ForumThreadListView);
	}

	/** No pull of the feed is loading: neither bar shows its spinner text. */
	private static boolean loaded(MenuFragmentActivity home) {
		return find(pulls(home), "正在加载...") == null;
	}

	/** Holds the tasks queued from now on until the latch is counted down. */
	private static CountDownLatch holdQueuedTasks() {
		CountDownLatch hold = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		return hold;
	}

	/** Lets the reload just started finish with its prefetch of page 2 failing offline. */
	private void failTheNextPage(MenuFragmentActivity home) throws Exception {
		CountDownLatch prefetch = holdQueuedTasks();
		waitUntil(() -> loaded(home));
		mobileNetwork(false);
		prefetch.countDown();
		queuedTasksDone();
		mobileNetwork(true);
	}

	/** Lets the reload just started finish, holds its prefetch of page 2 back and pulls the footer; count down to release it. */
	private CountDownLatch pullTheFooterWithThePrefetchHeld(MenuFragmentActivity home, ListView feed) {
		CountDownLatch prefetch = holdQueuedTasks();
		waitUntil(() -> loaded(home));
		feed.setSelection(29);
		pull(pulls(home), false);
		return prefetch;
	}

	@Test
	public void tabsFeedWithOrderingsAndPagingCategoriesAndSearch() throws Exception {
		// 35 threads in the original-novel forum: two pages of the feed
		StandIn.copyThread(1001, 31);
		MenuFragmentActivity home = home("reader01", "read1234");
		ViewPager pager = (ViewPager) home.findViewById(R.id.read_content);
		((ViewGroup) home.findViewById(R.id.read_pagerindicator)).getChildAt(1).performClick(); // the original-novels tab
		assertEquals(1, pager.getCurrentItem());

		// the feed by last reply, the next page on a footer pull
		ListView feed = (ListView) home.findViewById(R.id.list);
		waitUntil(() -> feed.getAdapter().getCount() == 30);
		assertEquals("春季原创征文开始啦", subject(feed, 0));
		assertEquals("宋城旧梦", subject(feed, 1));
		feed.setSelection(29);
		pull(home.findViewById(R.id.ForumThreadListView), false);
		waitUntil(() -> feed.getAdapter().getCount() == 35);
		assertEquals("雷峰塔下的秘密", subject(feed, 34));

		// newest threads first
		home.findViewById(R.id.top_left_btn_layout).performClick();
		waitUntil(() -> "宋城旧梦".equals(subject(feed, 0)) && feed.getAdapter().getCount() == 30);

		// a thread opens in the novel reader
		tap(home, "宋城旧梦");
		Intent read = nextStarted(home);
		assertEquals(NovelThreadDetailWebActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(1004L, read.getLongExtra("tid", 0));
		assertEquals(10002L, read.getLongExtra("puid", 0));

		// the categories with their novel counts; a category lists its novels
		tap(home, "分类");
		waitFor(home, "(32本)");
		waitFor(home, "历史架空");
		tap(home, "历史架空");
		CategoryNovelListActivity category = follow(home, CategoryNovelListActivity.class);
		waitFor(category, "外滩往事");
		waitFor(category, "宋城旧梦");

		home.findViewById(R.id.read_search).performClick();
		assertEquals(NovelSearchActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}

	@Test
	public void switchingTabsEndsTheShelfEditMode() throws Exception {
		MyFavBookrackNovel book = new MyFavBookrackNovel();
		book.setUid(10001);
		book.setTid("1001");
		book.setSubject("西湖夜雨");
		new MyFavBookrackNovelDao(app.getDatabaseHelper()).create(book);
		MenuFragmentActivity home = home("reader01", "read1234");
		View shelf = home.findViewById(R.id.myFavBookrack_list);
		waitUntil(() -> find(shelf, "西湖夜雨") != null);
		((View) find(shelf, "西湖夜雨").getParent()).performLongClick();
		waitUntil(() -> shelf.findViewById(R.id.myFavBookrack_del).getVisibility() == View.VISIBLE);
		tap(home, "分类");
		waitUntil(() -> shelf.findViewById(R.id.myFavBookrack_del).getVisibility() == View.INVISIBLE);
	}

	@Test
	public void theLastPageLoadsOnAFooterPullAfterItsPrefetchFailed() throws Exception {
		StandIn.copyThread(1001, 31);
		MenuFragmentActivity home = home("reader01", "read1234");
		ListView feed = feed(home);
		pull(pulls(home), true);
		failTheNextPage(home);
		feed.setSelection(29);
		pull(pulls(home), false);
		waitUntil(() -> feed.getAdapter().getCount() == 35);
	}

	@Test
	public void aFooterPullAfterAFailedLoadTriesThePageAgain() throws Exception {
		StandIn.copyThread(1001, 60);
		MenuFragmentActivity home = home("reader01", "read1234");
		ListView feed = feed(home);
		pull(pulls(home), true);
		failTheNextPage(home);
		// the footer pull's load of page 2 fails offline; the next pull tries it again
		mobileNetwork(false);
		feed.setSelection(29);
		pull(pulls(home), false);
		waitUntil(() -> loaded(home));
		mobileNetwork(true);
		pull(pulls(home), false);
		waitUntil(() -> feed.getAdapter().getCount() == 60);
	}

	@Test
	public void aPrefetchFailingWhileTheFooterPullWaitsEndsThePull() throws Exception {
		StandIn.copyThread(1001, 31);
		MenuFragmentActivity home = home("reader01", "read1234");
		ListView feed = feed(home);
		pull(pulls(home), true);
		CountDownLatch prefetch = pullTheFooterWithThePrefetchHeld(home, feed);
		// the pull's load (300 ms on) finds the prefetch of page 2 under way and leaves the page to it
		Thread.sleep(500);
		mobileNetwork(false);
		prefetch.countDown();
		// the prefetch fails before the main thread runs the pull's load
		CountDownLatch failed = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(failed::countDown);
		assertTrue(failed.await(30, TimeUnit.SECONDS));
		waitUntil(() -> loaded(home));
	}

	@Test
	public void aPageThePrefetchBringsDuringTheFooterPullIsShownOnce() throws Exception {
		StandIn.copyThread(1001, 31);
		MenuFragmentActivity home = home("reader01", "read1234");
		ListView feed = feed(home);
		pull(pulls(home), true);
		CountDownLatch prefetch = pullTheFooterWithThePrefetchHeld(home, feed);
		// the prefetch brings page 2 before the pull's load starts (300 ms on)
		prefetch.countDown();
		waitUntil(() -> feed.getAdapter().getCount() == 35);
		settle(500);
		assertEquals(35, feed.getAdapter().getCount());
	}

	@Test
	public void theNewestFirstFeedPagesWithItsOwnThreads() throws Exception {
		StandIn.copyThread(1001, 31);
		MenuFragmentActivity home = home("reader01", "read1234");
		ListView feed = feed(home);
		// the feed by last reply shows its page 2, which the app keeps
		feed.setSelection(29);
		pull(pulls(home), false);
		waitUntil(() -> feed.getAdapter().getCount() == 35);
		queuedTasksDone();
		// newest first, without the prefetch of its page 2
		home.findViewById(R.id.top_left_btn_layout).performClick();
		failTheNextPage(home);
		feed.setSelection(29);
		pull(pulls(home), false);
		waitUntil(() -> feed.getAdapter().getCount() == 35);
		assertEquals("西湖夜雨 29", subject(feed, 30));
		assertEquals("春季原创征文开始啦", subject(feed, 34));
	}

	@Test
	public void aTabTappedOnAnEmptyFeedShowsItsOwnStoredThreads() throws Exception {
		StandIn.copyThread(1001, 31);
		MenuFragmentActivity first = home("reader01", "read1234");
		feed(first);
		first.findViewById(R.id.top_left_btn_layout).performClick();
		waitUntil(() -> loaded(first));
		queuedTasksDone();
		// the home screen opened again offline: the feed's first load fails and leaves it empty
		mobileNetwork(false);
		MenuFragmentActivity home = launch(MenuFragmentActivity.class, new Intent(first.getIntent()));
		ListView feed = (ListView) home.findViewById(R.id.list);
		queuedTasksDone();
		assertEquals(0, feed.getAdapter().getCount());
		// newest first shows the stored threads of that ordering until its reload
		home.findViewById(R.id.top_left_btn_layout).performClick();
		assertEquals("宋城旧梦", subject(feed, 0));
	}

	@Test
	public void aFooterPullWhileThePrefetchWaitsItsTurnShowsThePageOnce() throws Exception {
		StandIn.copyThread(1001, 31);
		MenuFragmentActivity home = home("reader01", "read1234");
		ListView feed = feed(home);
		pull(pulls(home), true);
		CountDownLatch prefetch = pullTheFooterWithThePrefetchHeld(home, feed);
		// the pull's load (300 ms on) comes while the prefetch of page 2 still waits behind another task
		settle(500);
		prefetch.countDown();
		waitUntil(() -> feed.getAdapter().getCount() >= 35 && loaded(home));
		queuedTasksDone();
		assertEquals(35, feed.getAdapter().getCount());
	}

	@Test
	public void theLastReplyFeedPagesWithItsOwnThreads() throws Exception {
		StandIn.copyThread(1001, 31);
		MenuFragmentActivity home = home("reader01", "read1234");
		ListView feed = feed(home);
		// newest first shows its page 2, which the app keeps
		home.findViewById(R.id.top_left_btn_layout).performClick();
		waitUntil(() -> loaded(home));
		queuedTasksDone();
		feed.setSelection(29);
		pull(pulls(home), false);
		waitUntil(() -> feed.getAdapter().getCount() == 35);
		queuedTasksDone();
		// by last reply again; a footer pull while its prefetch of page 2 is under way
		home.findViewById(R.id.top_right_btn_layout).performClick();
		CountDownLatch prefetch = pullTheFooterWithThePrefetchHeld(home, feed);
		settle(500);
		prefetch.countDown();
		waitUntil(() -> feed.getAdapter().getCount() >= 35 && loaded(home));
		queuedTasksDone();
		// page 2 by last reply, once, without the newest-first threads kept
		assertEquals(35, feed.getAdapter().getCount());
		assertEquals("雷峰塔下的秘密", subject(feed, 34));
	}
}
