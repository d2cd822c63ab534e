/*
 * Drives the tag thread list through paging, pull-to-refresh, the like button, the picture and
 * thread links and the tag links inside a row, against the threads seeded on the StandIn server.
 * Each test starts the list through open, which launches it with the tagName extra and blocks
 * until the adapter holds a row, so no assertion reads a list still waiting for its first page.
 * threads resolves the list view that every row comes from. Whether signIn ran before open decides
 * where a like goes: to the server, or to the login screen.
 */
package com.elrimex.reader.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.ImageDetailsActivity;
import com.elrimex.reader.activity.InterestGroupTagThreadsActivity;
import com.elrimex.reader.activity.OtherWayLoginActivity;
import com.elrimex.reader.activity.ThreadDetailWebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

/**
 * Threads by tag (InterestGroupTagThreadsActivity, started as its callers start it, with tagName).
 * Tag 美食 carries 2003 (writer01's, one picture) and 2001 (reader01's, also tagged 旅行).
 */
public class InterestGroupTagThreadsTest extends ForumTestCase {

	private static InterestGroupTagThreadsActivity open(String tag) {
		InterestGroupTagThreadsActivity list = launch(InterestGroupTagThreadsActivity.class,
				new Intent().putExtra("tagName", tag));
		// Any row at all is enough here; tests that need an exact count wait again for it.
		waitUntil(() -> threads(list).getAdapter().getCount() > 0);
		return list;
	}

	private static ListView threads(InterestGroupTagThreadsActivity list) {
		return (ListView) list.findViewById(R.id.list1);
	}

	@Test
	public void nextPageFromTheBufferAndRefresh() {
		// With the two seeded 美食 threads this makes 23 in all, so page one can show only 20 and
		// the other 3 must come on a second page.
		for (int i = 1; i <= 21; i++) {
			StandIn.addThread("writer02", 26, "第" + i + "家店", "美食");
		}
		InterestGroupTagThreadsActivity list = open("美食");
		ListView lv = threads(list);
		// A first page holds 20 rows even though 23 threads carry the tag.
		assertEquals(20, lv.getAdapter().getCount());
		settle(300);
		// Index 19 is the last row of page one, and reaching the end of the list is what brings
		// the next page.
		lv.setSelection(19);
		later(100);
		waitUntil(() -> lv.getAdapter().getCount() == 23);
		// Index 22 is the last of the 23 rows, a seeded thread rather than one of the added ones.
		assertTrue(texts(row(lv, 22)).contains("周末去龙井村喝茶"));

		// pulled down at the top, the list starts again from page 1
		lv.setSelection(0);
		later(100);
		pullDown(list.findViewById(R.id.interest_pullToRefreshLayout));
		// The count dropping back to 20 shows the refresh replaced the loaded rows rather than
		// appending to them.
		waitUntil(() -> lv.getAdapter().getCount() == 20);
	}

	@Test
	public void likeOpenPicturesAndANestedTag() throws Exception {
		signIn("书虫", "shuchong8");
		InterestGroupTagThreadsActivity list = open("美食");
		View row = row(threads(list), 0);
		assertTrue(texts(row).contains("河坊街的小吃地图"));
		// A signed-in like raises the row's count to 1, which the row's texts end with. A second
		// tap after a pause is answered with a toast and does not count again.
		row.findViewById(R.id.yeka_zan_layout).performClick();
		waitUntil(() -> texts(row).endsWith("|1|"));
		later(1000);
		row.findViewById(R.id.yeka_zan_layout).performClick();
		waitUntil(() -> "你已经赞过了".equals(ShadowToast.getTextOfLatestToast()));

		((ViewGroup) row.findViewById(R.id.linear1)).getChildAt(0).performClick();
		// The first picture of thread 2003 opens the viewer, with the picture URLs in the surl
		// list extra.
		Intent picture = nextStarted(list);
		assertEquals(ImageDetailsActivity.class.getName(), picture.getComponent().getClassName());
		assertEquals("http://att2.media.example/pic/2003a.jpg", picture.getStringArrayListExtra("surl").get(0));

		// The message area opens the reader with the thread id as a long tid extra.
		row.findViewById(R.id.relative_message).performClick();
		Intent open = nextStarted(list);
		assertEquals(ThreadDetailWebActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2003, open.getLongExtra("tid", 0));

		// the tags under 2001: 美食, 旅行
		ViewGroup tags = (ViewGroup) row(threads(list), 1).findViewById(R.id.tags_linear);
		// Child 1 of the tag strip opens another instance of the same activity for that tag. 2001
		// is the only thread under it, so the count settles at 1 and the page text starts with the
		// tag.
		tags.getChildAt(1).performClick();
		InterestGroupTagThreadsActivity travel = follow(list, InterestGroupTagThreadsActivity.class);
		waitUntil(() -> threads(travel).getAdapter().getCount() == 1);
		assertTrue(texts(travel.getWindow().getDecorView()).startsWith("#旅行|"));
	}

	@Test
	public void aGuestsLikeOpensTheLogin() {
		InterestGroupTagThreadsActivity list = open("美食");
		// With no signIn this test has no signed-in user, and the like opens the login screen
		// instead of reaching the server.
		row(threads(list), 0).findViewById(R.id.yeka_zan_layout).performClick();
		assertEquals(OtherWayLoginActivity.class.getName(), nextStarted(list).getComponent().getClassName());
	}
}
