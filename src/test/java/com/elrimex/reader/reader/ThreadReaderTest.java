/*
 * Drives the forum thread reader under Robolectric against a server the tests sign in to, checking
 * both what the activity sends to its web page and what the server keeps afterwards. Each test
 * opens a reader in one of three ways: from a link, with the extras a forum list passes, or as the
 * novel reader. opened() wraps the reader in a Page, checks the template URL and finishes loading,
 * so the page's options and floors can be read. Calls made through page.call act as the page
 * calling into the activity, and lastUrl shows the javascript the activity answers with.
 */
package com.elrimex.reader.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.InterestGroupTagThreadsActivity;
import com.elrimex.reader.activity.NovelThreadDetailWebActivity;
import com.elrimex.reader.activity.OtherWayLoginActivity;
import com.elrimex.reader.activity.ThreadDetailWebActivity;
import com.elrimex.reader.activity.WebJumpAPP;
import com.elrimex.reader.common.Setting;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** The thread reader of every forum (ThreadDetailWebActivity). */
public class ThreadReaderTest extends ReaderTestCase {

	/**
	 * The page of the reader opened last. Each call to opened() replaces it, so after a second
	 * open, assertions through it read only the newest reader.
	 */
	private Page page;

	/** The reader opened: it loads the template; once loaded, the page asks for the floors. */
	private ThreadDetailWebActivity opened(ThreadDetailWebActivity reader) {
		// The template must be the last URL loaded before finishLoading. The floors are asked for
		// only once loading ends, so options() and show() mean something only after this step.
		page = new Page(reader);
		assertEquals("file://" + Setting.HTML_MODE + "/thread_detail.html", page.lastUrl());
		page.finishLoading();
		return reader;
	}

	/** a link to a thread opened on the phone (showType 5: a thread) */
	private ThreadDetailWebActivity openLink(long fid, long tid) {
		WebJumpAPP jump = launch(WebJumpAPP.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("elrimex://thread?" + fid + "&" + tid + "&hangzhou&&5")));
		return opened(follow(jump, ThreadDetailWebActivity.class));
	}

	/** a thread of a forum's list, opened as the list opens it (isAdm = the user's forum permission) */
	private ThreadDetailWebActivity openFromForumList(long tid, boolean permitted, boolean fromPhotoList) {
		// fid is always 26, with 2 replies and the city hangzhou. permitted becomes isAdm, which
		// later decides whether the moderator menu shows.
		Intent intent = new Intent();
		intent.putExtra("tid", tid);
		intent.putExtra("fid", 26L);
		intent.putExtra("replies", 2);
		intent.putExtra("isAdm", permitted);
		intent.putExtra("isFromPhotoList", fromPhotoList);
		intent.putExtra("cname", "hangzhou");
		return opened(launch(ThreadDetailWebActivity.class, intent));
	}

	/**
	 * Reads the server's favourite flag for the signed-in user. A failed request or a missing
	 * isfav key fails the test as an AssertionError instead of a checked exception.
	 */
	private boolean favourite(long tid) {
		try {
			return get("/api/thread/getThreadView?tid=" + tid).getBoolean("isfav");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void readsAThreadFromALinkPagesJumpsAndKeepsItAsFavourite() throws Exception {
		signIn("writer01", "write321");
		publish(2001, 20, "顶");
		signIn("reader01", "read1234");
		// With 20 floors a page, the floors of thread 2001 fill page 1 with 20 and page 2 with 3.
		// That is why the counter reads 1/2 and page 2 starts at floor 21.
		ThreadDetailWebActivity reader = openLink(26, 2001);
		JSONObject o = page.options();
		assertEquals("2001", o.getString("tid"));
		assertEquals("0", o.getString("authorUid"));
		assertEquals("false", o.getString("isNovel"));
		assertEquals(20, page.show().length());
		settle(100);
		TextView pages = (TextView) reader.findViewById(R.id.threaddetail_page_turning);
		assertEquals("1/2", pages.getText().toString());
		reader.findViewById(R.id.next_page).performClick();
		assertEquals(2, page.options().getInt("page"));
		assertEquals(3, page.show().length());
		reader.findViewById(R.id.prev_page).performClick();
		assertEquals(1, page.show().getJSONObject(0).getInt("floor"));
		// the page's pager opens the jump bar; dragging it to page 2 loads that page
		page.call("pageJump");
		settle(100);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.threaddetail_jumpage).getVisibility());
		SeekBar bar = (SeekBar) reader.findViewById(R.id.page_seekBar);
		// Progress is zero-based, so 1 means page 2. The page loads only in onStopTrackingTouch,
		// which a call to setProgress from code does not fire, so the listener is called by hand.
		bar.setProgress(1);
		Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(21, page.show().getJSONObject(0).getInt("floor"));
		// a plain thread has no chapter list
		assertEquals(View.GONE, reader.findViewById(R.id.threaddetail_content).getVisibility());

		// the star keeps the thread as favourite, and a second tap drops it
		reader.findViewById(R.id.title_collect).performClick();
		waitUntil(() -> toasted("收藏成功"));
		assertTrue(favourite(2001));
		aSecondLater();
		reader.findViewById(R.id.title_collect).performClick();
		waitUntil(() -> toasted("取消收藏"));
		assertTrue(!favourite(2001));

		// a thread linked in the page opens in a reader of its own
		page.call("threadInJump", "{\"domain\":\"hz.forum.example\",\"fid\":\"26\",\"tid\":\"2003\",\"page\":1,\"pid\":\"\",\"puid\":0}");
		assertEquals(2003L, nextStarted(reader).getLongExtra("tid", 0));
		// a tag of the thread, a link in the page's head, opens the threads by that tag
		assertEquals("美食", page.shown.getJSONArray("tags").getString(0));
		page.call("gotoInterestGroupTagList", "{\"tagName\":\"美食\"}");
		Intent byTag = nextStarted(reader);
		assertEquals(InterestGroupTagThreadsActivity.class.getName(), byTag.getComponent().getClassName());
		assertEquals("美食", byTag.getStringExtra("tagName"));
	}

	@Test
	public void repliesWithEmojiAndPhotoRatesSharesAndDeletesAsModerator() throws Exception {
		putPhotoInAlbum();
		signIn("moder01", "mod56789");
		ThreadDetailWebActivity reader = openFromForumList(2001, true, false);
		page.show();

		// reply with text and an emoji from the keyboard (sent as its [ej=] token)
		reader.findViewById(R.id.threaddetail_review_layout).performClick();
		// For a signed-in user, tapping the reply area shows the input bar. The signed-out case
		// opens the login instead.
		assertEquals(View.VISIBLE, reader.findViewById(R.id.threaddetail_input_bar).getVisibility());
		EditText input = (EditText) reader.findViewById(R.id.input_text);
		// The surrogate pair is U+1F604, which the reply must send as the [ej=1f604] token, as the
		// stored message shows.
		input.setText("好茶\uD83D\uDE04");
		reader.findViewById(R.id.input_button).performClick();
		waitUntil(() -> toasted("回帖成功,威望+2"));
		assertEquals("好茶[ej=1f604]", lastFloor(2001).getString("message"));
		assertEquals("javascript:replyLoad()", page.lastUrl());
		// The reader was opened with 2 replies, so one more makes the footer count 3.
		assertEquals("3", ((TextView) reader.findViewById(R.id.threaddetail_review_num)).getText().toString());

		// with a photo: uploaded first, its progress in the notification
		aSecondLater();
		reader.findViewById(R.id.threaddetail_review_layout).performClick();
		pickPhoto(reader);
		input.setText("茶园的照片");
		// Clearing the toasts lets the wait below see only this reply's toast, not the first
		// reply's toast with the same text.
		ShadowToast.reset();
		aSecondLater();
		reader.findViewById(R.id.input_button).performClick();
		ShadowNotificationManager notes = Shadows.shadowOf(app.mNotificationManager);
		// Notification 1 exists while the photo uploads and is gone once the reply succeeds.
		assertNotNull(notes.getNotification(1));
		waitUntil(() -> toasted("回帖成功,威望+2"));
		assertEquals(null, notes.getNotification(1));
		assertEquals(1, lastFloor(2001).getJSONArray("images").length());

		// the page's 赞 on a post rates it and the page counts it
		String reply = pid(2001, 1);
		page.call("rate", reply);
		waitUntil(() -> ("javascript:changeZan('" + reply + "')").equals(page.lastUrl()));
		assertEquals(1, floor(2001, Long.parseLong(reply)).getInt("zan"));

		// share: copy the link
		reader.findViewById(R.id.threaddetail_share_layout).performClick();
		GridView targets = (GridView) dialog().findViewById(R.id.share_gridview);
		// The copy-link target is the last item of the share grid, so its position is count - 1.
		// The row view is passed as null.
		int copy = targets.getAdapter().getCount() - 1;
		targets.performItemClick(null, copy, copy);
		// The copied link is built from the city hangzhou, fid 26, tid 2001 and page 1.
		assertEquals("http://hangzhou.forum.example/wap/forum-26-thread-2001-1-1.html",
				((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		// the moderator's menu: delete the thread, after a confirmation
		reader.findViewById(R.id.title_more).performClick();
		// The second tab of the menu shows because this reader was opened with isAdm true.
		assertEquals(View.VISIBLE, reader.findViewById(R.id.threaddetail_title_more_tab2).getVisibility());
		reader.findViewById(R.id.threaddetail_more_adm).performClick();
		tap(dialog().findViewById(R.id.delete_thread));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除该帖子？", Shadows.shadowOf(confirm).getTitle().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deleting finishes the reader. After that, the server answers getThreadView for 2001 with
		// error 2030404.
		waitUntil(reader::isFinishing);
		assertTrue(toasted("帖子已删除"));
		try (InputStream in = new URL("http://hz.forum.example/api/thread/getThreadView?tid=2001").openStream()) {
			assertEquals(2030404, new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getLong("error"));
		}
	}

	@Test
	public void showsTheRatersOfTheFirstPostOnlyToReadersFromThePhotoList() throws Exception {
		signIn("reader01", "read1234");
		ThreadDetailWebActivity reader = openFromForumList(2001, false, false);
		page.show();
		// the first post rated: its count shows in the footer; a reader from the list gets no raters
		page.call("rate", pid(2001, 0));
		TextView score = (TextView) reader.findViewById(R.id.threaddetail_score_num);
		waitUntil(() -> "1".equals(score.getText().toString()));
		assertTrue(page.lastUrl().startsWith("javascript:getThreadView("));
		// A second reader, opened from the photo list, replaces page. Only this reader sends
		// showZan.
		openFromForumList(2001, false, true);
		page.show();
		waitUntil(() -> page.lastUrl().startsWith("javascript:showZan("));
		// Index 19 skips the 19 characters of "javascript:showZan(" and the end index drops the
		// closing parenthesis, leaving the JSON argument.
		JSONObject raters = new JSONObject(page.lastUrl().substring(19, page.lastUrl().length() - 1));
		assertEquals(1, raters.getInt("count"));
	}

	@Test
	public void aReplyWhileLoggedOutOpensTheLoginFirst() throws Exception {
		ThreadDetailWebActivity reader = openLink(26, 2001);
		page.show();
		reader.findViewById(R.id.threaddetail_review_layout).performClick();
		// Without a user the input bar stays hidden, and the login screen is started with flag 1.
		assertEquals(View.GONE, reader.findViewById(R.id.threaddetail_input_bar).getVisibility());
		Activity login = follow(reader, OtherWayLoginActivity.class);
		assertEquals(1, login.getIntent().getIntExtra("flag", 0));
		// signed in, the login screen comes back and the thread is loaded again for the user
		signIn("reader01", "read1234");
		// The login result is delivered by hand. RESULT_OK makes the reader load the template
		// again, and the new options carry the signed-in uid 10001.
		Shadows.shadowOf(reader).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
		assertEquals("file://" + Setting.HTML_MODE + "/thread_detail.html", page.lastUrl());
		page.finishLoading();
		assertEquals("10001", page.options().getString("uid"));
	}

	@Test
	public void onlyAUserWithTheForumPermissionGetsTheModeratorMenu() {
		ThreadDetailWebActivity reader = openFromForumList(2001, false, false);
		reader.findViewById(R.id.title_more).performClick();
		// With isAdm false the moderator tab stays hidden, even though the menu itself opens.
		assertEquals(View.GONE, reader.findViewById(R.id.threaddetail_title_more_tab2).getVisibility());
	}

	@Test
	public void nightModeAndFontSizeAreKeptForTheNextReader() throws Exception {
		ThreadDetailWebActivity reader = openLink(26, 2001);
		page.show();
		reader.findViewById(R.id.title_more).performClick();
		reader.findViewById(R.id.threaddetail_more_dayornight).performClick();
		// The night switch sends 'true' to the page, and one step up in font size gives 'l'.
		assertEquals("javascript:setPattern('true')", page.lastUrl());
		reader.findViewById(R.id.threaddetail_more_font).performClick();
		reader.findViewById(R.id.threaddetail_font_add).performClick();
		assertEquals("javascript:setFontSize('l')", page.lastUrl());
		// the novel reader opens with them
		Intent intent = new Intent();
		intent.putExtra("tid", 1001L);
		intent.putExtra("fid", 69L);
		intent.putExtra("puid", 10004L);
		intent.putExtra("cname", "hangzhou");
		// The novel reader gets its own Page, leaving the page field to the thread reader. Its
		// options carry the night mode and font size, so both are stored beyond the thread reader.
		Page novel = new Page(launch(NovelThreadDetailWebActivity.class, intent));
		novel.finishLoading();
		assertEquals("true", novel.options().getString("isNight"));
		assertEquals("l", novel.options().getString("fontSize"));
	}
}
