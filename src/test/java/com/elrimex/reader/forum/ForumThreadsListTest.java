/*
 * Tests ForumThreadsListAcitivity for forum 26, reached the way a user reaches it: the forum
 * directory is opened with a class name and tag ids, and its first row is clicked. Row 0 of the
 * thread list is the forum header with the join button, so threads start at row 1. The tests set
 * up server state first, either through ApiAccessor calls as a signed-in user or by adding threads
 * through StandIn. They then drive the side menu, the header and row buttons, and the admin
 * dialog, and check row texts, toasts and the intents the screen starts.
 */
package com.elrimex.reader.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.OtherWayLoginActivity;
import com.elrimex.reader.activity.SortForumListActivity;
import com.elrimex.reader.activity.ThreadDetailWebActivity;
import com.elrimex.reader.circle.ui.ForumThreadsListAcitivity;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.PublishPostRequestData;
import com.elrimex.reader.communication.data.ThreadRateRequestData;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

/**
 * A forum's thread list (ForumThreadsListAcitivity), opened from the forum directory: orderings,
 * paging, join and leave, like, opening a thread, and the guest's and the moderator's branches.
 * Forum 26 (杭州生活) holds 2001 (reader01's, replied to), 2002 (stuck) and 2003 (writer01's, newest).
 */
public class ForumThreadsListTest extends ForumTestCase {

	private static ListView threads(Activity forum) {
		return (ListView) forum.findViewById(R.id.list1);
	}

	/** The texts of thread row i (the header is row 0). */
	private static String subject(Activity forum, int i) {
		// Goes through row(), so it reads a freshly built copy of the row with only its visible
		// texts.
		return texts(row(threads(forum), i));
	}

	@Test
	public void orderingsAndDigestFromTheSideMenu() throws Exception {
		signIn("reader01", "read1234");
		PublishPostRequestData reply = new PublishPostRequestData();
		reply.setTid(2001);
		reply.setMessage("再去一次");
		reply.setDominCity("hangzhou");
		assertNotNull(new ApiAccessor(app, 1, "gbk").execute(reply));
		ForumThreadsListAcitivity forum = openForum(directory("美食", "3"), 0);
		assertTrue(texts(row(threads(forum), 0)).startsWith("杭州生活|"));
		assertTrue(subject(forum, 1).contains("周末去龙井村喝茶"));

		forum.findViewById(R.id.side_menu_btn_relative).performClick();
		later(300);
		// the content slides aside to show the menu behind it
		View content = (View) forum.findViewById(R.id.interest_threadlist_window).getParent();
		// With the menu open the content is shifted left; choosing an ordering shifts it back to
		// 0.
		assertTrue(content.getTranslationX() < 0);
		forum.findViewById(R.id.orderby_post).performClick();
		later(300);
		assertEquals(0, content.getTranslationX(), 0);
		waitUntil(() -> subject(forum, 1).contains("河坊街的小吃地图"));

		// 精华帖: the forum has none
		forum.findViewById(R.id.side_menu_btn_relative).performClick();
		forum.findViewById(R.id.jinghua).performClick();
		later(300);
		// A count of 1 leaves only the header row, and the screen shows its empty-digest image.
		waitUntil(() -> threads(forum).getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, forum.findViewById(R.id.img_no_jinhua).getVisibility());
	}

	@Test
	public void pagesThroughALongForum() throws Exception {
		for (int i = 1; i <= 30; i++) {
			StandIn.addThread("writer02", 26, "第" + i + "帖");
		}
		ForumThreadsListAcitivity forum = openForum(directory("美食", "3"), 0);
		ListView lv = threads(forum);
		// Before loading more, the count is the header, the 30 added threads and one extra row.
		assertEquals(1 + 30 + 1, lv.getAdapter().getCount());
		View more = forum.findViewById(R.id.textView2);
		assertEquals("点击加载更多", ((TextView) more).getText().toString());
		more.performClick();
		// After the load-more click the list holds the header and 32 threads, and 2001 comes last.
		waitUntil(() -> lv.getAdapter().getCount() == 1 + 32);
		assertTrue(subject(forum, 32).contains("周末去龙井村喝茶"));
	}

	@Test
	public void joinAndLeaveTheForum() throws Exception {
		signIn("书虫", "shuchong8");
		SortForumListActivity directory = directory("美食", "3");
		// 书虫 is not yet a member, so the directory row offers 添加.
		assertTrue(texts(row(dirList(directory), 0)).startsWith("添加|"));
		ForumThreadsListAcitivity forum = openForum(directory, 0);
		View join = row(threads(forum), 0).findViewById(R.id.interest_join);
		join.performClick();
		View quit = forum.findViewById(R.id.quit_interest);
		// A successful join shows the side menu's leave entry and hides the header's join button.
		waitUntil(() -> quit.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, join.getVisibility());

		// back in the directory the forum shows as joined, and the server counts the new member
		forum.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Shadows.shadowOf(directory).receiveResult(Shadows.shadowOf(directory).getNextStartedActivityForResult().intent,
				Shadows.shadowOf(forum).getResultCode(), Shadows.shadowOf(forum).getResultIntent());
		assertTrue(texts(row(dirList(directory), 0)).startsWith("退出|"));
		SortForumListActivity again = directory("美食", "3");
		// A freshly opened directory reads the membership and the count 303 back from the server.
		assertTrue(texts(row(dirList(again), 0)).matches("退出\\|.*成员：303\\|.*"));

		// leaving: the side menu's 退出本版, confirmed
		forum = openForum(again, 0);
		forum.findViewById(R.id.side_menu_btn_relative).performClick();
		forum.findViewById(R.id.quit_interest).performClick();
		// Leaving needs the confirm dialog's positive button. Afterwards the join button shows
		// again and the server's count is back to 302.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		View joinAgain = row(threads(forum), 0).findViewById(R.id.interest_join);
		waitUntil(() -> joinAgain.getVisibility() == View.VISIBLE);
		assertTrue(texts(row(dirList(directory("美食", "3")), 0)).matches("添加\\|.*成员：302\\|.*"));
	}

	@Test
	public void likeAThreadAndOpenIt() throws Exception {
		signIn("书虫", "shuchong8");
		// An earlier like on 2003 by another user, so reader01's like should bring the count to 2.
		ThreadRateRequestData earlier = new ThreadRateRequestData();
		earlier.setTid(2003);
		earlier.setPid("0");
		earlier.setCityName("hangzhou");
		assertNotNull(new ApiAccessor(app).execute(earlier));
		signIn("reader01", "read1234");
		ForumThreadsListAcitivity forum = openForum(directory("美食", "3"), 0);
		View row = row(threads(forum), 1);
		assertTrue(texts(row).contains("河坊街的小吃地图"));
		row.findViewById(R.id.yeka_zan_layout).performClick();
		// The row copy's own views are updated by the like, so its text comes to end in the count
		// 2.
		waitUntil(() -> texts(row).endsWith("|2|"));
		row.findViewById(R.id.yeka_zan_layout).performClick();
		waitUntil(() -> "你已经赞过了".equals(ShadowToast.getTextOfLatestToast()));

		// Opening the thread passes its tid, the city name and isAdm, true here, to
		// ThreadDetailWebActivity.
		row.findViewById(R.id.relative_message).performClick();
		Intent open = nextStarted(forum);
		assertEquals(ThreadDetailWebActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2003, open.getLongExtra("tid", 0));
		assertEquals("hangzhou", open.getStringExtra("cname"));
		assertTrue(open.getBooleanExtra("isAdm", false));
	}

	@Test
	public void aGuestsJoinOrLikeOpensTheLogin() {
		ForumThreadsListAcitivity forum = openForum(directory("美食", "3"), 0);
		// Both the header's join button and a row's like send a guest to the login screen; the
		// join passes flag 1.
		row(threads(forum), 0).findViewById(R.id.interest_join).performClick();
		Intent login = nextStarted(forum);
		assertEquals(OtherWayLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("flag", 0));
		row(threads(forum), 1).findViewById(R.id.yeka_zan_layout).performClick();
		assertEquals(OtherWayLoginActivity.class.getName(), nextStarted(forum).getComponent().getClassName());
	}

	/** A moderator's admin button on each row: stick, blacklist the author, delete. */
	@Test
	public void moderatorSticksBlacklistsAndDeletes() throws Exception {
		// A fourth thread by writer02 becomes the newest, so it is row 1, followed by 2003 and
		// 2001.
		StandIn.addThread("writer02", 26, "西湖边跑步");
		signIn("moder01", "mod56789");
		ForumThreadsListAcitivity forum = openForum(directory("美食", "3"), 0);
		assertEquals(1 + 3, threads(forum).getAdapter().getCount());
		admin(forum, 1).findViewById(R.id.move_top).performClick();
		waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		// a stuck thread leaves the list (it asks for threads without the stuck ones)
		waitUntil(() -> threads(forum).getAdapter().getCount() == 1 + 2);
		assertTrue(subject(forum, 1).contains("河坊街的小吃地图"));

		// Row 2 is now 2001, so reader01 is the author who gets blacklisted.
		admin(forum, 2).findViewById(R.id.move_backlist).performClick();
		waitUntil(() -> "已加入黑名单".equals(ShadowToast.getTextOfLatestToast()));

		// Deleting 2003 needs confirming, and it leaves only 2001.
		admin(forum, 1).findViewById(R.id.delete_thread).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "帖子已删除".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil(() -> threads(forum).getAdapter().getCount() == 1 + 1);
		assertTrue(subject(forum, 1).contains("周末去龙井村喝茶"));

		// the blacklisted author of 2001 (reader01) may not like here, and has no admin button
		signIn("reader01", "read1234");
		ForumThreadsListAcitivity banned = openForum(directory("美食", "3"), 0);
		View row = row(threads(banned), 1);
		assertEquals(View.GONE, row.findViewById(R.id.admin_btn_relative).getVisibility());
		row.findViewById(R.id.yeka_zan_layout).performClick();
		// This refusal comes as the app's own toast layout, so it is read through toastText rather
		// than ShadowToast's text.
		waitUntil(() -> "您没有该论坛的操作权限".equals(toastText()));
		// the ban holds in this forum only: in 原创小说 the reader may like
		ForumThreadsListAcitivity other = openForum(directory("言情", "1"), 0);
		View novel = row(threads(other), 1);
		novel.findViewById(R.id.yeka_zan_layout).performClick();
		// The like count in the other forum's row goes from 0 to 1.
		waitUntil(() -> texts(novel).endsWith("|1|"));
	}

	/** Opens the admin dialog of thread row i. */
	private static Dialog admin(ForumThreadsListAcitivity forum, int i) {
		// The admin button is visible only to moderators; the dialog it opens is the activity's
		// mDialog field, whose entries the tests click.
		View button = row(threads(forum), i).findViewById(R.id.admin_btn_relative);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertTrue(forum.mDialog.isShowing());
		return forum.mDialog;
	}

	private static ListView dirList(Activity directory) {
		return (ListView) directory.findViewById(R.id.sortForumList_listView);
	}
}
