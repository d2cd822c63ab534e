/*
 * Tests ForumPostListActivity for forum 26, launched directly with the extras a forum screen would
 * pass, after waiting for its first rows. Rows are read with ForumTestCase.texts, which joins the
 * visible texts with "|", so checks match a prefix such as a title followed by "|".
 */
package com.elrimex.reader.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.ForumPostListActivity;
import com.elrimex.reader.activity.OtherWayLoginActivity;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.PublishPostRequestData;

import org.junit.Test;

import standin.server.StandIn;

/**
 * The older forum thread list (ForumPostListActivity, no caller: started with the extras the
 * forum screens pass), newest or hottest first, paged from its prefetched pages, with the
 * favourite-forum button. Forum 26 (杭州生活): 2001 (reader01's, replied to), 2003 (newest).
 */
public class ForumPostListTest extends ForumTestCase {

	private static ForumPostListActivity open() {
		// The list loads asynchronously, so open only returns once it has rows.
		ForumPostListActivity forum = launch(ForumPostListActivity.class, new Intent().putExtra("fid", 26L)
				.putExtra("cityName", "hangzhou").putExtra("forumName", "杭州生活").putExtra("fromAddress", "社区"));
		waitUntil(() -> list(forum).getAdapter().getCount() > 0);
		return forum;
	}

	private static ListView list(ForumPostListActivity forum) {
		return (ListView) forum.findViewById(R.id.list);
	}

	@Test
	public void newestOrHottestFirst() throws Exception {
		signIn("reader01", "read1234");
		// The extra reply brings 2001 to 3 replies. The right button's ordering then puts it
		// first, and the left button returns to newest first, 2003.
		PublishPostRequestData reply = new PublishPostRequestData();
		reply.setTid(2001);
		reply.setMessage("再去一次");
		reply.setDominCity("hangzhou");
		assertNotNull(new ApiAccessor(app, 1, "gbk").execute(reply));
		ForumPostListActivity forum = open();
		assertTrue(texts(row(list(forum), 0)).startsWith("河坊街的小吃地图|"));
		forum.findViewById(R.id.top_right_btn_layout).performClick();
		waitUntil(() -> texts(row(list(forum), 0)).startsWith("周末去龙井村喝茶|浏览：230|回复：3|"));
		forum.findViewById(R.id.top_left_btn_layout).performClick();
		waitUntil(() -> texts(row(list(forum), 0)).startsWith("河坊街的小吃地图|"));
	}

	@Test
	public void pullingUpShowsThePrefetchedNextPage() {
		// The 30 added threads fill the first page exactly, which the count of 30 checks.
		for (int i = 1; i <= 30; i++) {
			StandIn.addThread("writer02", 26, "第" + i + "帖");
		}
		ForumPostListActivity forum = open();
		ListView lv = list(forum);
		assertEquals(30, lv.getAdapter().getCount());
		// Scrolls to the last row, since the pull only loads more from the bottom; the later calls
		// let the selection and the pull animation run.
		lv.setSelection(29);
		later(100);
		pull(forum.findViewById(R.id.ForumThreadListView), false);
		later(300);
		// The prefetched page adds two rows, and the last of them is 2001.
		waitUntil(() -> lv.getAdapter().getCount() == 32);
		assertTrue(texts(row(lv, 31)).startsWith("周末去龙井村喝茶|"));
	}

	@Test
	public void subscribeTheForum() throws Exception {
		ForumPostListActivity guest = open();
		guest.findViewById(R.id.forum_add_btn).performClick();
		// A guest's click opens the login screen, naming this screen as the one to return to.
		Intent login = nextStarted(guest);
		assertEquals(OtherWayLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(ForumPostListActivity.class.getName(), login.getStringExtra("INTENT_DEST_ACTIVITY"));

		signIn("书虫", "shuchong8");
		ForumPostListActivity forum = open();
		View subscribe = forum.findViewById(R.id.forum_add_btn_layout);
		assertEquals(View.VISIBLE, subscribe.getVisibility());
		forum.findViewById(R.id.forum_add_btn).performClick();
		// For the signed-in user the click hides the button once the subscription succeeds.
		waitUntil(() -> subscribe.getVisibility() == View.GONE);
		// the forum is now one of the user's (kept locally), so opened again it offers no button
		assertEquals(View.GONE, open().findViewById(R.id.forum_add_btn_layout).getVisibility());
	}

}
