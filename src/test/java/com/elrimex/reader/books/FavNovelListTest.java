/*
 * Drives the favourite-novel screen under Robolectric after signing in as writer02 from the home
 * screen. Helpers find the list row that holds a given text, send a real long-press gesture
 * through the main looper, and press the positive button of the latest dialog. The tests open a
 * novel at the page stored locally, delete in edit mode and by long press, page past a delete, and
 * retry a load that failed offline. Each delete waits for queued work first, because a reload that
 * answers late brings the deleted novel back.
 */
package com.elrimex.reader.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.FavNovelListActivity;
import com.elrimex.reader.activity.NovelThreadDetailWebActivity;
import com.elrimex.reader.communication.data.MyFavBookrackNovel;
import com.elrimex.reader.database.dao.MyFavBookrackNovelDao;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

/**
 * The favourite novels (the server's list): page by page, opening a novel where it was left, and
 * deleting in edit mode or by a long press.
 */
public class FavNovelListTest extends BooksTestCase {

	/**
	 * Signs in, taps the home entry, and returns the activity the tap starts.
	 */
	private FavNovelListActivity favourites() throws Exception {
		Activity home = home("writer02", "write654");
		tap(home, "我收藏的小说");
		return follow(home, FavNovelListActivity.class);
	}

	/** The list row showing the novel. */
	private static View row(FavNovelListActivity screen, String subject) {
		// Climbs from the matched text view to the direct child of the ListView, so the caller
		// gets the whole row to click, long-press or search for its delete mark.
		View view = find(screen.findViewById(R.id.favNovelList_list), subject);
		while (!(view.getParent() instanceof ListView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** A finger held on the row past the long-press time, then lifted. */
	private static void longPress(View row) {
		ListView list = (ListView) row.getParent();
		// Coordinates are the row's centre in the list's own space, because getLeft and getTop are
		// measured from the parent list.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idles past the long-press timeout, plus a 200 ms margin, so the pending long-press
		// callback runs before the finger lifts.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		// The up event keeps the down time t, so the list takes it as the end of the same gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// Runs what the up event posts, such as a dialog or a click.
		ShadowLooper.idleMainLooper();
	}

	private static void confirm() {
		// Takes the most recently shown dialog, so call it right after the action that opens the
		// confirmation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void favouritesOpenAndDeleteInEditModeAndByLongPress() throws Exception {
		// A local row for user 10005 and thread 1001 at page 3; the reader intent below must carry
		// that page.
		MyFavBookrackNovel left = new MyFavBookrackNovel();
		left.setUid(10005);
		left.setTid("1001");
		left.setPage(3);
		new MyFavBookrackNovelDao(app.getDatabaseHelper()).create(left);
		FavNovelListActivity screen = favourites();
		ListView list = (ListView) screen.findViewById(R.id.favNovelList_list);
		waitFor(screen, "宋城旧梦");
		// Rows appear in the order the server sends them.
		assertEquals(Arrays.asList("西湖夜雨", "宋城旧梦"), rows(list, R.id.favNovel_name));
		// Waiting for the update-time text makes sure the rows are fully bound before the tap.
		waitFor(screen, "2014.03.05更新");
		// the screen loads page 1 twice at its start (create, and resume with the list still
		// empty); a delete before the second answer would come back with it
		queuedTasksDone();

		tap(screen, "西湖夜雨");
		Intent read = nextStarted(screen);
		assertEquals(NovelThreadDetailWebActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(1001L, read.getLongExtra("tid", 0));
		assertEquals(10004L, read.getLongExtra("puid", 0));
		// The page comes from the row stored before the screen opened, not from the server.
		assertEquals(3, read.getIntExtra("page", 0));

		// edit mode: the delete mark, then the confirmation
		tap(screen, "编辑");
		waitFor(screen, "完成");
		row(screen, "宋城旧梦").findViewById(R.id.favNovel_del).performClick();
		confirm();
		// Both must hold: the server keeps only 1001, and the list shows only its row.
		waitUntil(() -> serverFavourites().equals(Collections.singletonList(1001L))
				&& rows(list, R.id.favNovel_name).equals(Collections.singletonList("西湖夜雨")));
		// a row fewer than the total the server last gave: the list asks for more; that answer
		// comes before the next delete, or it would bring the deleted novel back
		queuedTasksDone();
		tap(screen, "完成");
		waitFor(screen, "编辑");

		// a long press asks too, and does not also open the novel when the finger lifts
		longPress(row(screen, "西湖夜雨"));
		// A long press must not also start the reader when the finger lifts.
		assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
		confirm();
		// The list must be empty on the screen and on the server.
		waitUntil(() -> serverFavourites().isEmpty() && list.getAdapter().getCount() == 0);
		// a header pull reloads: nothing left, the way to the store shows
		pull(screen.findViewById(R.id.favNovelList_pullToRefreshView), true);
		// The no-data view appears only after the header pull brings back an empty first page.
		waitUntil(() -> screen.findViewById(R.id.favNovelList_nodata).getVisibility() == View.VISIBLE);
	}

	@Test
	public void afterADeleteTheNextPageSkipsNoNovel() throws Exception {
		// 27 favourites: two pages of 20
		StandIn.copyThread(1001, 25);
		FavNovelListActivity screen = favourites();
		ListView list = (ListView) screen.findViewById(R.id.favNovelList_list);
		// The first page holds 20 of the 27 favourites.
		waitUntil(() -> list.getAdapter().getCount() == 20);
		queuedTasksDone();
		// Scrolls back to the top so the row for "西湖夜雨 25" is laid out before it is found.
		list.setSelection(0);
		waitFor(screen, "西湖夜雨 25");
		row(screen, "西湖夜雨 25").performLongClick();
		confirm();
		// Wait until the server no longer holds thread 5025 and the list is down to 19 rows.
		waitUntil(() -> !serverFavourites().contains(5025L) && list.getAdapter().getCount() == 19);
		// the server's page 1 now holds one novel of the old page 2; page 2 the rest
		list.setSelection(18);
		waitUntil(() -> list.getAdapter().getCount() == 20);
		list.setSelection(19);
		waitUntil(() -> list.getAdapter().getCount() == 26);
	}

	@Test
	public void aLoadMoreFailedOfflineAsksOnceAndOffersARetry() throws Exception {
		StandIn.copyThread(1001, 25);
		FavNovelListActivity screen = favourites();
		ListView list = (ListView) screen.findViewById(R.id.favNovelList_list);
		waitUntil(() -> list.getAdapter().getCount() == 20);
		queuedTasksDone();
		// the network goes down before the last row comes into view
		mobileNetwork(false);
		// Counts toasts from here, since earlier steps may have shown some.
		int toasts = ShadowToast.shownToastCount();
		list.setSelection(19);
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		// Gives any second request time to fail; exactly one more toast means the list asked only
		// once.
		settle(500);
		// one request, one network message; the footer below the last row offers to try again
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		// Selecting the last position, footer included, lays out the footer so its retry text can
		// be found.
		list.setSelection(list.getCount() - 1);
		ShadowLooper.idleMainLooper();
		assertNotNull(find(screen, "点击加载更多"));
		mobileNetwork(true);
		tap(screen, "点击加载更多");
		// After the retry the second page arrives: 20 + 7 = 27.
		waitUntil(() -> list.getAdapter().getCount() == 27);
	}
}
