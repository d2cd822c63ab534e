/*
 * Opens the share sheet through a page's bridge and checks each entry, then the ShareActivity
 * compose screen for the two Weibo targets. tap asks the bridge to share a fixed title, link,
 * summary and cover, then clicks the sheet entry at a position. Entries 0 and 1 end in the QQ
 * failure toast, 2 starts ShareActivity, and 3 copies the link. Posts are read back from
 * StatusesAPI.posts() and WeiboAPI.posts(), which are counted before each send so only the new
 * entry is checked. Sign-in tokens are read from the "Tokens" shared preferences.
 */
package com.elrimex.reader.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.LifeMuseumThreadActivity;
import com.elrimex.reader.activity.ShareActivity;
import com.elrimex.reader.common.WebOpenJavaScriptInterface;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.api.StatusesAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The page's share sheet (QQ, Qzone, Weibo, copy link) and the Weibo compose screen. */
public class ShareTest extends AppTestCase {

	static final String LINK = "http://hz.forum.example/wap/forum-69-thread-1001-1-1.html";
	static final String COVER = "http://pics-b.example/m120x/cover/1001.jpg";

	/**
	 * Set by openPage. Every test calls it, directly or through compose, before calling tap.
	 */
	LifeMuseumThreadActivity page;
	WebOpenJavaScriptInterface bridge;

	/** the page asks for the sheet and the user taps the entry at position */
	void tap(int position) {
		bridge.share("西湖夜雨", LINK, "雨夜的断桥边，两个陌生人共撑一把伞。", COVER);
		// The sheet is shown from queued main-thread work, so the looper is idled before the
		// latest dialog is read.
		ShadowLooper.idleMainLooper();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		GridView grid = (GridView) sheet.findViewById(R.id.share_gridview);
		// WeChat is not installed: its two entries stay off the sheet
		assertEquals(4, grid.getAdapter().getCount());
		// performItemClick needs a view, so the adapter's own view for that position is passed,
		// with the position as the id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		ShadowLooper.idleMainLooper();
	}

	void openPage() {
		page = launch(LifeMuseumThreadActivity.class, LifeMuseumPageTest.page("http://shop.reader-site.example/wap/", "商城"));
		bridge = (WebOpenJavaScriptInterface) LifeMuseumPageTest.web(page).getJavascriptInterface("webOpenJSBridge");
	}

	@Test
	public void shareSheetSendsToQqAndQzoneAndCopiesTheLink() {
		openPage();
		tap(0);
		assertEquals("打不开QQ，不能分享啊~", ShadowToast.getTextOfLatestToast());
		// Clearing the toasts makes sure the next assertion sees the toast raised by tap(1) and
		// not the earlier one.
		ShadowToast.reset();
		tap(1);
		assertEquals("打不开QQ，不能分享啊~", ShadowToast.getTextOfLatestToast());
		// Entry 3 copies the link to the clipboard, shows a toast and closes the sheet.
		tap(3);
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(LINK, clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	ShareActivity compose() {
		openPage();
		tap(2);
		// Entry 2 starts ShareActivity with sendTo 0, and the compose screen is built here from
		// that same intent.
		Intent weibo = nextStarted(page);
		assertEquals(0, weibo.getIntExtra("sendTo", -1));
		return Robolectric.buildActivity(ShareActivity.class, weibo).setup().get();
	}

	@Test
	public void weiboSignsInAndPostsToSinaAndTencent() {
		ShareActivity share = compose();
		assertEquals("新浪微博", ((TextView) share.findViewById(R.id.title_text)).getText().toString());
		EditText text = (EditText) share.findViewById(R.id.share_text);
		// The compose text is the community tag followed by the quoted title. The link is added
		// only when the post is sent.
		assertEquals("#示例社区#“西湖夜雨”", text.getText().toString());
		// 140 less the text (11) and "链接是："+link (33)
		assertEquals("96", ((TextView) share.findViewById(R.id.total_txt)).getText().toString());
		ImageView picture = (ImageView) share.findViewById(R.id.share_image);
		// The cover loads into the preview asynchronously.
		waitUntil(() -> picture.getDrawable() != null);

		// Sina signs in and takes the post, the text with its link and the picture
		int sina = StatusesAPI.posts().size();
		// The title bar's right button sends. With no stored token, this path signs in first and
		// then stores sina_token.
		share.findViewById(R.id.title_right_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(sina + 1, StatusesAPI.posts().size());
		// Each recorded post holds the text with its link and the picture URL.
		assertArrayEquals(new String[] { "#示例社区#“西湖夜雨”链接是：" + LINK, COVER }, StatusesAPI.posts().get(sina));
		assertEquals("已经分享到新浪微博", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
		assertNotNull(app.getSharedPreferences("Tokens", Context.MODE_PRIVATE).getString("sina_token", null));

		// Tencent Weibo, as a forum thread page sends it: the link is the thread's on its city site
		Intent thread = new Intent(app, ShareActivity.class).putExtra("sendTo", 1).putExtra("cityNamePY", "hangzhou")
				.putExtra("mFid", 26L).putExtra("mTid", 2001L).putExtra("cityName", "示例社区")
				.putExtra("mTitile", "周末去龙井村喝茶").putExtra("mContent", "");
		share = Robolectric.buildActivity(ShareActivity.class, thread).setup().get();
		assertEquals("腾讯微博", ((TextView) share.findViewById(R.id.title_text)).getText().toString());
		// 140 less the text (15) and "链接是：http://hangzhou.sharehub.example/wap/forum-26-thread-2001-1-1.html?fr=19appshare_qqweibo" (48)
		assertEquals("77", ((TextView) share.findViewById(R.id.total_txt)).getText().toString());
		int tencent = WeiboAPI.posts().size();
		share.findViewById(R.id.title_right_btn).performClick();
		// The send finishes asynchronously, so the test waits for the activity to finish before
		// counting posts.
		waitUntil(share::isFinishing);
		assertEquals(tencent + 1, WeiboAPI.posts().size());
		// The second element is null because the thread intent gives no picture.
		assertArrayEquals(new String[] { "#示例社区#“周末去龙井村喝茶”链接是：http://hangzhou.sharehub.example/wap/forum-26-thread-2001-1-1.html?fr=19appshare_qqweibo", null },
				WeiboAPI.posts().get(tencent));
		assertEquals("已经分享到腾讯微博", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weiboWithStoredSignInPostsWithoutSigningInAgain() {
		// A token that stays valid for another hour makes compose post at once. The stored token
		// is left unchanged afterwards.
		app.getSharedPreferences("Tokens", Context.MODE_PRIVATE).edit().putString("sina_token", "sina-t")
				.putString("sina_expiresTime", String.valueOf(System.currentTimeMillis() + 3600000)).commit();
		ShareActivity share = compose();
		int sina = StatusesAPI.posts().size();
		share.findViewById(R.id.title_right_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(sina + 1, StatusesAPI.posts().size());
		assertEquals("已经分享到新浪微博", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
		assertEquals("sina-t", app.getSharedPreferences("Tokens", Context.MODE_PRIVATE).getString("sina_token", null));
	}
}
