/*
 * Tests sending feedback from the settings page and reading it back in the user's feedback list.
 * open() reaches AdviceActivity the way settings does, and send() fills the field and taps the
 * title bar's send button. The list tests read row titles through the adapter. A successful send
 * finishes the feedback screen and opens the list, where the new pending item sits beside an
 * answered one. Blank text, no network, or a send without signing in each keep the user on the
 * feedback screen.
 */
package com.elrimex.reader.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.AdviceActivity;
import com.elrimex.reader.activity.AdviceListActivity;
import com.elrimex.reader.activity.SettingActivity;
import com.elrimex.reader.activity.ThreadDetailWebActivity;
import com.elrimex.reader.communication.data.GetQuestionThreadListResponseData.PageInfo.GetQuestionThreadListData;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Feedback (AdviceActivity, which the KefuActivity callers open) and my feedback list. */
public class FeedbackTest extends AppTestCase {

	/** 设置 -> 意见反馈 */
	private static AdviceActivity open() {
		SettingActivity settings = launch(SettingActivity.class, new Intent().putExtra("fromAddress", "我家"));
		settings.findViewById(R.id.setting_advise).performClick();
		return follow(settings, AdviceActivity.class);
	}

	/** Types the text into the field (which takes the focus) and taps 发送 in the title bar. */
	private static void send(AdviceActivity advice, String text) {
		TextView intro = (TextView) advice.findViewById(R.id.intro_text);
		// (Robolectric's activity reports the focus it is told of)
		intro.requestFocus();
		Shadows.shadowOf(advice).setCurrentFocus(intro);
		// The text is set last, just before the tap on the title bar's child at index 2, which is
		// the send button.
		intro.setText(text);
		((ViewGroup) advice.findViewById(R.id.title_bar)).getChildAt(2).performClick();
	}

	/** A second later (the send button drops quicker taps). */
	private static void advance() {
		// Moves Robolectric's clock forward a second, so the next send is not dropped as a quick
		// repeat.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
	}

	private static ListView list(AdviceListActivity a) {
		return (ListView) a.findViewById(R.id.list);
	}

	private static String title(ListView lv, int i) {
		// A null convertView makes the adapter inflate a fresh row, so the title can be read
		// without the list being laid out.
		View row = lv.getAdapter().getView(i, null, lv);
		return ((TextView) row.findViewById(R.id.advice_title)).getText().toString();
	}

	@Test
	public void sentFeedbackIsListedPendingBesideTheAnsweredOneAndOpensItsThread() throws Exception {
		signIn("reader01", "read1234");
		AdviceActivity advice = open();
		send(advice, "翻页太慢");
		AdviceListActivity mine = follow(advice, AdviceListActivity.class);
		assertEquals(app.getString(R.string.advice_success), ShadowToast.getTextOfLatestToast());
		assertTrue(advice.isFinishing());

		ListView lv = list(mine);
		// Two rows: the new pending item first, then the answered one.
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		// the subject: the first 30 characters of the text with the client's details after it
		String pending = title(lv, 0);
		assertTrue(pending, pending.startsWith("【待处理】翻页太慢\n客户端版本：5.4.0\n手机型号："));
		// The status mark 【待处理】 is 5 characters and the subject is cut at 30, so the title is 35
		// characters long even though the client details would run longer.
		assertEquals(5 + 30, pending.length());
		assertEquals("【已处理】阅读页字体太小", title(lv, 1));

		// Clicking the row starts the thread for result. The intent carries the item's tid, fid
		// 100 and the city hangzhou.
		lv.getAdapter().getView(0, null, lv).performClick();
		Intent thread = Shadows.shadowOf(mine).getNextStartedActivityForResult().intent;
		assertEquals(ThreadDetailWebActivity.class.getName(), thread.getComponent().getClassName());
		GetQuestionThreadListData sent = (GetQuestionThreadListData) lv.getAdapter().getItem(0);
		assertEquals(sent.getTid(), thread.getLongExtra("tid", 0));
		assertEquals(100, thread.getLongExtra("fid", 0));
		assertEquals("hangzhou", thread.getStringExtra("cname"));
	}

	@Test
	public void blankTextIsNotSentAndWithoutNetworkTheScreenSaysSo() throws Exception {
		signIn("reader01", "read1234");
		AdviceActivity advice = open();
		send(advice, "   ");
		// Blank text sends nothing: no progress dialog appears and no screen is started.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(Shadows.shadowOf(advice).getNextStartedActivity());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as no connection. The clock moves on first, so the blank tap
		// just before does not make this tap count as too quick.
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		advance();
		send(advice, "翻页太慢");
		assertEquals("亲还没开网络哟！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void refusedFeedbackKeepsTheTextForAnotherTry() {
		// Nobody is signed in here. The progress dialog closes, but the screen neither finishes
		// nor opens the list, and the typed text stays.
		AdviceActivity advice = open();
		send(advice, "翻页太慢");
		Dialog progress = ShadowDialog.getLatestDialog();
		waitUntil(() -> !progress.isShowing());
		assertFalse(advice.isFinishing());
		assertNull(Shadows.shadowOf(advice).getNextStartedActivity());
		assertEquals("翻页太慢", ((TextView) advice.findViewById(R.id.intro_text)).getText().toString());
	}

	@Test
	public void noFeedbackYetShowsTheEmptyPage() throws Exception {
		signIn("writer01", "write321");
		AdviceListActivity mine = launch(AdviceListActivity.class);
		// With no feedback, the empty view shows, the adapter has 0 rows and the pull-to-refresh
		// list is hidden.
		View empty = mine.findViewById(R.id.my_no_member);
		waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(0, list(mine).getAdapter().getCount());
		assertEquals(View.GONE, mine.findViewById(R.id.pullrefreshView).getVisibility());
	}
}
