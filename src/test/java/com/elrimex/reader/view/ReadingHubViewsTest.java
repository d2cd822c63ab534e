/*
 * Exercises TitleIndicator, PullToRefreshView and the search button's tap guard on the home screen
 * that BooksTestCase's home opens after signing in. Tab colours are read from the indicator's
 * TextView children: black marks the selected tab and gray the others. Pull state is read from the
 * header's top margin. It is negative while both bars are hidden, zero while the header shows, and
 * lower than the hidden value while the footer shows. Tap timing is driven by ShadowSystemClock.
 */
package com.elrimex.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.activity.NovelSearchActivity;
import com.elrimex.reader.books.BooksTestCase;
import com.elrimex.reader.communication.data.GetForumPostListResponseData.ForumPostListResponseData;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemClock;

import standin.server.StandIn;

/** The own views' rules as the reading hub of the home screen uses them: tabs, pulls, single taps. */
public class ReadingHubViewsTest extends BooksTestCase {

	/** The header's top margin: it places both bars (hidden, header shown, footer shown). */
	private static int margin(PullToRefreshView pulls) {
		// Child 0 is the header. The cast assumes the container gives it margin layout params.
		return ((ViewGroup.MarginLayoutParams) pulls.getChildAt(0).getLayoutParams()).topMargin;
	}

	private static int color(TitleIndicator tabs, int tab) {
		return ((TextView) tabs.getChildAt(tab)).getCurrentTextColor();
	}

	@Test
	public void theSelectedTabFollowsThePagerAndATapOnATabSwitchesIt() throws Exception {
		MenuFragmentActivity home = home("reader01", "read1234");
		ViewPager pager = (ViewPager) home.findViewById(R.id.read_content);
		TitleIndicator tabs = (TitleIndicator) home.findViewById(R.id.read_pagerindicator);
		// Tab 0 starts selected.
		assertEquals(Color.BLACK, color(tabs, 0));
		// the pager turned to the last page, as a swipe turns it
		pager.setCurrentItem(2);
		assertEquals(Color.BLACK, color(tabs, 2));
		assertEquals(Color.GRAY, color(tabs, 0));
		// Clicking a tab moves the pager, and the colours then follow the pager's change.
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Color.BLACK, color(tabs, 1));
		assertEquals(Color.GRAY, color(tabs, 2));
	}

	@Test
	public void pullsCallTheFeedsListenersAndTheBarsHideWhenTheLoadsAreDone() throws Exception {
		// Gives the forum enough threads that the first page fills to 30 and a further page
		// exists.
		StandIn.copyThread(1001, 31);
		MenuFragmentActivity home = home("reader01", "read1234");
		tap(home, "19楼原创小说");
		ListView feed = (ListView) home.findViewById(R.id.list);
		PullToRefreshView pulls = (PullToRefreshView) home.findViewById(R.id.ForumThreadListView);
		// The feed loads asynchronously, so the test waits for the full first page before taking
		// the margin.
		waitUntil(() -> feed.getAdapter().getCount() == 30);
		int hidden = margin(pulls);
		assertTrue(hidden < 0);

		// a header pull shows the header until the reload, which brings the new thread, is done
		StandIn.addThread("writer01", 69, "新的连载");
		pull(pulls, true);
		assertEquals(0, margin(pulls));
		// The header hides again only when the reload finishes, returning to the value saved in
		// hidden.
		waitUntil(() -> margin(pulls) == hidden);
		assertEquals("新的连载", ((ForumPostListResponseData) feed.getAdapter().getItem(0)).getSubject());

		// a footer pull at the end lifts the list over the footer until the next page is in
		feed.setSelection(29);
		pull(pulls, false);
		assertTrue(margin(pulls) < hidden);
		// Six more rows arrive, and the footer hides once that page is in.
		waitUntil(() -> feed.getAdapter().getCount() == 36 && margin(pulls) == hidden);
	}

	@Test
	public void aSecondQuickTapOnTheSearchButtonIsDropped() throws Exception {
		MenuFragmentActivity home = home("reader01", "read1234");
		View search = home.findViewById(R.id.read_search);
		// Moves the clock a second on, the same gap that separates the two accepted taps below.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		search.performClick();
		// A second click at the same clock time starts nothing. After another second a click is
		// accepted again.
		search.performClick();
		assertEquals(NovelSearchActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		assertNull(Shadows.shadowOf(home).getNextStartedActivity());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		search.performClick();
		assertEquals(NovelSearchActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}
}
