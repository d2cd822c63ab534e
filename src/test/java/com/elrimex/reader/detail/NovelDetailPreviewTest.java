package com.elrimex.reader.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.AccountPayActivity;
import com.elrimex.reader.activity.AdviceActivity;
import com.elrimex.reader.activity.BookListActivity;
import com.elrimex.reader.activity.ImageListView;
import com.elrimex.reader.activity.NovelContentListActivity;
import com.elrimex.reader.activity.NovelDetailPreviewActivity;
import com.elrimex.reader.activity.NovelThreadDetailWebActivity;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.GetMyFavBookListRequestData;
import com.elrimex.reader.communication.data.GetMyFavBookListResponseData;
import com.elrimex.reader.communication.data.GetNovelContentListRequestData;
import com.elrimex.reader.communication.data.GetNovelContentListResponseData;
import com.elrimex.reader.database.dao.MyFavBookrackNovelDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

/** The book detail page: price and balance, shelf, rating, replies, sharing, report, buying, chapters. */
public class NovelDetailPreviewTest extends AppTestCase {

	/** 西湖夜雨 (free) and 雷峰塔下的秘密 (30 书券), both by writer01 in forum 69 */
	private static final long FREE = 1001, PRICED = 1002, AUTHOR = 10004, FID = 69;

	/** what the splash screen sets up: the storage paths and the app config (city hosts, error texts) */
	@Before
	public void splashDone() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.startProgram(0);
		try (InputStream in = new URL("http://m.config-host.example/config_data.json").openStream()) {
			Files.copy(in, new File(app.getFilesDir(), "json.txt").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@Test
	public void bookFromListShowsPriceShelfRateReplyShareReport() throws Exception {
		signIn("reader01", "read1234");
		Intent list = new Intent();
		list.putExtra("type", "bookClub");
		list.putExtra("title", "书友会");
		list.putExtra("bid", 49071428569722997L);
		BookListActivity books = launch(BookListActivity.class, list);
		ListView rows = (ListView) books.findViewById(R.id.list);
		waitUntil(() -> rows.getAdapter().getCount() > 1);
		rows.getAdapter().getView(0, null, rows).performClick();
		NovelDetailPreviewActivity detail = follow(books, NovelDetailPreviewActivity.class);
		assertTrue(shadowOf(web(detail)).getLastLoadedUrl().endsWith("/thread_detail.html"));

		String authorPid = pageLoads(detail, FREE);
		waitUntil(() -> "继续阅读".equals(text(detail, R.id.read_or_buy)));
		assertEquals("已购买", text(detail, R.id.price_tv));

		detail.findViewById(R.id.threaddetail_add).performClick();
		assertEquals("成功加入书架", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new MyFavBookrackNovelDao(app.getDatabaseHelper()).queryForEq("tid", "1001").size());
		waitUntil(() -> favourites().contains(FREE));

		tasksDone();
		detail.findViewById(R.id.threaddetail_zan).performClick();
		waitUntil(() -> "1".equals(text(detail, R.id.threaddetail_score_num)));

		bridge(detail).recommendReply(authorPid);
		settle(0);
		((TextView) detail.findViewById(R.id.input_text)).setText("雨夜真好看");
		detail.findViewById(R.id.input_button).performClick();
		waitUntil(() -> "回帖成功,威望+2".equals(toast()));
		assertEquals("javascript:replyLoad()", shadowOf(web(detail)).getLastLoadedUrl());

		detail.findViewById(R.id.threaddetail_share).performClick();
		GridView share = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview);
		share.performItemClick(null, share.getCount() - 1, 0);
		ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://hangzhou.forum.example/wap/forum-69-thread-1001-1-1.html", clip.getText().toString());

		detail.findViewById(R.id.title_more).performClick();
		detail.findViewById(R.id.threaddetail_more_jubao).performClick();
		assertEquals(AdviceActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
	}

	@Test
	public void replyWithPickedPhotoUploadsItUnderProgress() throws Exception {
		File album = new File(Environment.getExternalStorageDirectory(), "DCIM");
		album.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(album, "lake.jpg"))) {
			Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		signIn("reader01", "read1234");
		NovelDetailPreviewActivity detail = open(FREE);
		bridge(detail).recommendReply(pageLoads(detail, FREE));
		settle(0);
		detail.findViewById(R.id.tiezhi_add_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.item2Text).performClick();
		IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(ImageListView.class.getName(), pick.intent.getComponent().getClassName());
		ImageListView picker = Robolectric.buildActivity(ImageListView.class, pick.intent).setup().get();
		ListView folders = (ListView) picker.findViewById(R.id.imagelist_folder_list);
		waitUntil(() -> folders.getAdapter().getCount() == 1);
		shadowOf(folders).performItemClick(0);
		GridView photos = (GridView) picker.findViewById(R.id.imagelist_grid);
		photos.performItemClick(null, 0, 0);
		clickText(picker.findViewById(R.id.title_bar), "确定(1)");
		waitUntil(picker::isFinishing);
		shadowOf(detail).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("1", text(detail, R.id.tiezhi_noi));

		((TextView) detail.findViewById(R.id.input_text)).setText("湖边拍的");
		detail.findViewById(R.id.input_button).performClick();
		assertEquals(app.getString(R.string.notify_title_post, 0), app.mNotification.tickerText.toString());
		waitUntil(() -> "回帖成功,威望+2".equals(toast()));
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
		try (InputStream in = new URL("http://www.forumhub.example/api/thread/getThreadView?tid=1001&page=1").openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("http://att2.media.example/upload/"));
		}
	}

	@Test
	public void buyingNeedsTheBalanceThenOpensReading() throws Exception {
		signIn("reader01", "read1234");
		NovelDetailPreviewActivity detail = open(PRICED);
		pageLoads(detail, PRICED);
		waitUntil(() -> "30".equals(text(detail, R.id.price_num)));
		assertEquals("购买阅读", text(detail, R.id.read_or_buy));

		detail.findViewById(R.id.read_or_buy).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("支付30书券购买《雷峰塔下的秘密》\n可用余额：0书券\n余额不足，请充值", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent topUp = nextStarted(detail);
		assertEquals(AccountPayActivity.class.getName(), topUp.getComponent().getClassName());
		assertEquals(1, topUp.getIntExtra("flag", 0));

		StandIn.setBalance("reader01", 100);
		shadowOf(detail).receiveResult(topUp, 10, null);
		tasksDone();
		detail.findViewById(R.id.read_or_buy).performClick();
		AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("支付30书券购买《雷峰塔下的秘密》\n可用余额：100书券", shadowOf(buy).getMessage().toString());
		buy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "继续阅读".equals(text(detail, R.id.read_or_buy)));
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.read_or_buy).performClick();
		Intent read = nextStarted(detail);
		assertEquals(NovelThreadDetailWebActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(PRICED, read.getLongExtra("tid", 0));
	}

	@Test
	public void chapterListReturnsTheChosenChapter() throws Exception {
		signIn("reader01", "read1234");
		NovelDetailPreviewActivity detail = open(FREE);
		pageLoads(detail, FREE);
		View contents = detail.findViewById(R.id.threaddetail_content);
		waitUntil(() -> contents.getVisibility() == View.VISIBLE);
		contents.performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(3, started.requestCode);
		Intent shown = started.intent;
		NovelContentListActivity chapters = org.robolectric.Robolectric.buildActivity(NovelContentListActivity.class, shown).setup().get();
		ListView rows = (ListView) chapters.findViewById(R.id.novelcontent_list);
		waitUntil(() -> rows.getAdapter().getCount() == 3);
		assertEquals("第一章 断桥", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.novelcontent_item_text)).getText().toString());
		shadowOf(rows).performItemClick(1);
		Intent back = shadowOf(chapters).getResultIntent();
		shadowOf(detail).receiveResult(shown, shadowOf(chapters).getResultCode(), back);
		String load = shadowOf(web(detail)).getLastLoadedUrl();
		assertTrue(load, load.startsWith("javascript:getThreadView("));
		assertEquals(String.valueOf(back.getLongExtra("pid", 0)), new JSONObject(load.substring(load.indexOf('(') + 1, load.length() - 1)).getString("anchorPid"));
	}

	// ---- helpers

	/** Waits until the tasks started so far (they run one after another) have handed their results to the screen. */
	private static void tasksDone() {
		AsyncTask<Void, Void, Void> marker = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
		}.execute();
		waitUntil(() -> marker.getStatus() == AsyncTask.Status.FINISHED);
	}

	private static NovelDetailPreviewActivity open(long tid) {
		Intent intent = new Intent();
		intent.putExtra("tid", tid);
		intent.putExtra("puid", AUTHOR);
		intent.putExtra("fid", FID);
		intent.putExtra("cname", "hangzhou");
		return launch(NovelDetailPreviewActivity.class, intent);
	}

	/** the latest toast's text, also of the app's own toast view (ToastShow) */
	private static String toast() {
		Toast shown = ShadowToast.getLatestToast();
		View own = shown == null || shown.getView() == null ? null : shown.getView().findViewById(R.id.toast_text);
		return own != null ? ((TextView) own).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	private static void clickText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			clickText(((ViewGroup) view).getChildAt(i), text);
		}
	}

	private static WebView web(NovelDetailPreviewActivity detail) {
		return (WebView) detail.findViewById(R.id.threaddetail_webview);
	}

	private static NovelDetailPreviewActivity.JavaScriptInterface bridge(NovelDetailPreviewActivity detail) {
		return (NovelDetailPreviewActivity.JavaScriptInterface) shadowOf(web(detail)).getJavascriptInterface("WebViewJavascriptBridge");
	}

	private static String text(NovelDetailPreviewActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	/** What the page hands over once it has shown the book's first page (thread_data.js); returns the author's pid */
	private String pageLoads(NovelDetailPreviewActivity detail, long tid) throws Exception {
		String authorPid = "0";
		GetNovelContentListRequestData floors = new GetNovelContentListRequestData();
		floors.setTid(String.valueOf(tid));
		GetNovelContentListResponseData answer = (GetNovelContentListResponseData) new ApiAccessor(app).execute(floors);
		if (answer != null) {
			authorPid = String.valueOf(answer.getFloor_list().get(0).getPid());
		}
		JSONObject data = new JSONObject().put("countPage", 1).put("page", 1).put("puid", AUTHOR).put("title", "书")
				.put("content", "").put("isfav", false).put("url", "").put("authorPid", authorPid).put("anchorPid", "");
		bridge(detail).dataReturn(data.toString());
		return authorPid;
	}

	private java.util.List<Long> favourites() {
		java.util.List<Long> tids = new java.util.ArrayList<Long>();
		GetMyFavBookListResponseData answer = (GetMyFavBookListResponseData) new ApiAccessor(app).execute(new GetMyFavBookListRequestData());
		for (GetMyFavBookListResponseData.MyFavNovel n : answer.getThread_list()) {
			tids.add(n.getTid());
		}
		return tids;
	}
}
