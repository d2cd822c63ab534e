/*
 * Drives the book detail screen through Robolectric against the server the app talks to. Each test
 * signs in, launches NovelDetailPreviewActivity with a thread id, then calls pageLoads to hand
 * over the data the web page would pass through its JavaScript bridge. The screen's price, shelf
 * and chapter controls are only checked after that call. The tests then click views and check
 * texts, toasts, dialogs, started intents and server state. tasksDone and waitUntil put the
 * assertions after the screen's background loading, so a check never races the result it reads.
 */
package com.elrimex.reader.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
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
import com.elrimex.reader.communication.data.PublishPostRequestData;
import com.elrimex.reader.database.dao.MyFavBookrackNovelDao;
import com.elrimex.reader.view.PullToRefreshView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

/** The book detail page: price and balance, shelf, rating, replies, sharing, report, buying, chapters. */
public class NovelDetailPreviewTest extends AppTestCase {

	/** 西湖夜雨 (free) and 雷峰塔下的秘密 (30 书券), both by writer01 in forum 69 */
	private static final long FREE = 1001, PRICED = 1002, AUTHOR = 10004, FID = 69;

	/** what the splash screen sets up: the storage paths and the app config (city hosts, error texts) */
	@Before
	public void splashDone() throws Exception {
		// Storage is marked mounted before startProgram runs, so whatever the program sets up sees
		// mounted storage; the photo test also writes into external storage's DCIM folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.startProgram(0);
		// REPLACE_EXISTING matters because the files directory can still hold json.txt from an
		// earlier test, and without it Files.copy throws FileAlreadyExistsException; every test
		// therefore starts from the config the server hands out now.
		try (InputStream in = new URL("http://m.config-host.example/config_data.json").openStream()) {
			Files.copy(in, new File(app.getFilesDir(), "json.txt").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * The book is reached through the book club list rather than open(), so the detail screen gets
	 * whatever extras the list row puts in its intent; the first row is the free book 1001.
	 */
	@Test
	public void bookFromListShowsPriceShelfRateReplyShareReport() throws Exception {
		signIn("reader01", "read1234");
		Intent list = new Intent();
		list.putExtra("type", "bookClub");
		list.putExtra("title", "书友会");
		list.putExtra("bid", 49071428569722997L);
		BookListActivity books = launch(BookListActivity.class, list);
		ListView rows = (ListView) books.findViewById(R.id.list);
		// The list fills asynchronously, so the test waits for rows before building and clicking
		// row 0.
		waitUntil(() -> rows.getAdapter().getCount() > 1);
		rows.getAdapter().getView(0, null, rows).performClick();
		NovelDetailPreviewActivity detail = follow(books, NovelDetailPreviewActivity.class);
		assertEquals(FREE, detail.getIntent().getLongExtra("tid", 0));
		// The book itself is rendered by a WebView that loads thread_detail.html; everything the
		// page would report comes in later through pageLoads.
		assertTrue(shadowOf(web(detail)).getLastLoadedUrl().endsWith("/thread_detail.html"));

		// The author's pid is kept because recommendReply needs it to open the reply box on the
		// author's floor.
		String authorPid = pageLoads(detail, FREE);
		// A free book needs no purchase, so once the price check returns the button reads 继续阅读 and
		// the price label 已购买.
		waitUntil(() -> "继续阅读".equals(text(detail, R.id.read_or_buy)));
		assertEquals("已购买", text(detail, R.id.price_tv));

		// Adding to the shelf takes effect in three places: a toast, a local row keyed by tid as
		// the string "1001", and, once the request completes, the server's favourite list read
		// back by favourites().
		detail.findViewById(R.id.threaddetail_add).performClick();
		assertEquals("成功加入书架", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new MyFavBookrackNovelDao(app.getDatabaseHelper()).queryForEq("tid", "1001").size());
		waitUntil(() -> favourites().contains(FREE));

		// Drains the background tasks started so far, so the like click is handled after the
		// screen's earlier loads have delivered their results.
		tasksDone();
		detail.findViewById(R.id.threaddetail_zan).performClick();
		waitUntil(() -> "1".equals(text(detail, R.id.threaddetail_score_num)));

		// This is the call the page makes when the reader taps reply on the author's floor; the
		// input box is filled only after it.
		bridge(detail).recommendReply(authorPid);
		settle(0);
		((TextView) detail.findViewById(R.id.input_text)).setText("雨夜真好看");
		detail.findViewById(R.id.input_button).performClick();
		waitUntil(() -> toasted("回帖成功,威望+2"));
		// After a successful reply the screen asks the page to reload its replies, which shows as
		// the last URL the WebView loaded.
		assertEquals("javascript:replyLoad()", shadowOf(web(detail)).getLastLoadedUrl());

		detail.findViewById(R.id.threaddetail_share).performClick();
		GridView share = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview);
		// The last grid item copies the link. The link is built from the city's host (hangzhou),
		// forum 69 and thread 1001, as the expected text shows.
		share.performItemClick(null, share.getCount() - 1, 0);
		ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://hangzhou.forum.example/wap/forum-69-thread-1001-1-1.html", clip.getText().toString());

		// The report entry sits in the menu opened by title_more, so that menu is opened first.
		detail.findViewById(R.id.title_more).performClick();
		detail.findViewById(R.id.threaddetail_more_jubao).performClick();
		assertEquals(AdviceActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
	}

	@Test
	public void replyWithPickedPhotoUploadsItUnderProgress() throws Exception {
		// A single 120x90 JPEG in DCIM gives the picker exactly one folder holding one photo,
		// which the waits below rely on.
		File album = new File(Environment.getExternalStorageDirectory(), "DCIM");
		album.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(album, "lake.jpg"))) {
			Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		signIn("reader01", "read1234");
		NovelDetailPreviewActivity detail = open(FREE);
		bridge(detail).recommendReply(pageLoads(detail, FREE));
		settle(0);
		// The second item of the attach dialog starts ImageListView for a result. Robolectric does
		// not run that activity, so the test builds it from the recorded intent.
		detail.findViewById(R.id.tiezhi_add_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.item2Text).performClick();
		IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(ImageListView.class.getName(), pick.intent.getComponent().getClassName());
		ImageListView picker = Robolectric.buildActivity(ImageListView.class, pick.intent).setup().get();
		ListView folders = (ListView) picker.findViewById(R.id.imagelist_folder_list);
		// Only the DCIM folder written above holds images, hence the wait for exactly one folder
		// row.
		waitUntil(() -> folders.getAdapter().getCount() == 1);
		shadowOf(folders).performItemClick(0);
		GridView photos = (GridView) picker.findViewById(R.id.imagelist_grid);
		photos.performItemClick(null, 0, 0);
		// The title bar's confirm button counts the selected photos, so after one pick its text is
		// 确定(1); clickText searches the title bar's view tree for it.
		clickText(picker.findViewById(R.id.title_bar), "确定(1)");
		waitUntil(picker::isFinishing);
		// The picker's result is handed back to the detail screen by hand, as the real system
		// would on finish.
		shadowOf(detail).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("1", text(detail, R.id.tiezhi_noi));

		((TextView) detail.findViewById(R.id.input_text)).setText("湖边拍的");
		detail.findViewById(R.id.input_button).performClick();
		// While the reply uploads, the app's progress notification carries the notify_title_post
		// text formatted with 0.
		assertEquals(app.getString(R.string.notify_title_post, 0), app.mNotification.tickerText.toString());
		waitUntil(() -> toasted("回帖成功,威望+2"));
		// Once the reply has gone through, the progress notification has been cleared.
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
		// Reading the thread back from the server shows an upload URL, which proves the photo was
		// uploaded and attached to the reply, not just counted.
		try (InputStream in = new URL("http://www.forumhub.example/api/thread/getThreadView?tid=1001&page=1").openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("http://att2.media.example/upload/"));
		}
	}

	@Test
	public void buyingNeedsTheBalanceThenOpensReading() throws Exception {
		signIn("reader01", "read1234");
		NovelDetailPreviewActivity detail = open(PRICED);
		pageLoads(detail, PRICED);
		// The price arrives from the server after the page data, so the test waits for 30 before
		// reading the button.
		waitUntil(() -> "30".equals(text(detail, R.id.price_num)));
		assertEquals("购买阅读", text(detail, R.id.read_or_buy));

		detail.findViewById(R.id.read_or_buy).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// With a balance of 0 against a price of 30, the offer adds the top-up line.
		assertEquals("支付30书券购买《雷峰塔下的秘密》\n可用余额：0书券\n余额不足，请充值", shadowOf(offer).getMessage().toString());
		// The positive button of the short-balance offer opens AccountPayActivity with flag 1, not
		// the purchase.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent topUp = nextStarted(detail);
		assertEquals(AccountPayActivity.class.getName(), topUp.getComponent().getClassName());
		assertEquals(1, topUp.getIntExtra("flag", 0));

		// The balance is raised on the server before the pay screen's result comes back, so the
		// screen's next balance read sees 100.
		StandIn.setBalance("reader01", 100);
		// Result code 10 from the pay screen is delivered by hand; after tasksDone the next offer
		// shows the new balance, so the screen reloads it on this result.
		shadowOf(detail).receiveResult(topUp, 10, null);
		tasksDone();
		detail.findViewById(R.id.read_or_buy).performClick();
		AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
		// With 100 ≥ 30, the offer has no top-up line and its positive button buys.
		assertEquals("支付30书券购买《雷峰塔下的秘密》\n可用余额：100书券", shadowOf(buy).getMessage().toString());
		buy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "继续阅读".equals(text(detail, R.id.read_or_buy)));
		waitUntil(() -> toasted("购买成功"));

		// Once bought, the same button opens the reading screen for this thread.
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
		IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(3, started.requestCode);
		NovelContentListActivity chapters = Robolectric.buildActivity(NovelContentListActivity.class, started.intent).setup().get();
		ListView rows = (ListView) chapters.findViewById(R.id.novelcontent_list);
		waitUntil(() -> rows.getAdapter().getCount() == 3);
		assertEquals("第一章 断桥", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.novelcontent_item_text)).getText().toString());
		shadowOf(rows).performItemClick(1);
		Intent back = shadowOf(chapters).getResultIntent();
		shadowOf(detail).receiveResult(started.intent, shadowOf(chapters).getResultCode(), back);
		String load = shadowOf(web(detail)).getLastLoadedUrl();
		assertTrue(load, load.startsWith("javascript:getThreadView("));
		assertEquals(String.valueOf(back.getLongExtra("pid", 0)), new JSONObject(load.substring(load.indexOf('(') + 1, load.length() - 1)).getString("anchorPid"));
	}

	/**
	 * The same priced book is viewed by someone who has not bought it, then by moder01, whose
	 * screen shows 已购买.
	 */
	@Test
	public void pricedChaptersAreForBuyersOnly() throws Exception {
		signIn("reader01", "read1234");
		NovelDetailPreviewActivity unpaid = open(PRICED);
		pageLoads(unpaid, PRICED);
		tasksDone();
		// A reader who has not bought the book gets a toast, and the chapter entry stays hidden.
		waitUntil(() -> toasted("请购买后继续阅读"));
		assertEquals(View.GONE, unpaid.findViewById(R.id.threaddetail_content).getVisibility());

		signIn("moder01", "mod56789");
		NovelDetailPreviewActivity bought = open(PRICED);
		pageLoads(bought, PRICED);
		tasksDone();
		assertEquals("已购买", text(bought, R.id.price_tv));
		assertEquals(View.VISIBLE, bought.findViewById(R.id.threaddetail_content).getVisibility());
		// readingForward is the bridge call the page makes when the reader goes on past the
		// preview; for a buyer it only toasts.
		bridge(bought).readingForward();
		assertEquals("请继续阅读", ShadowToast.getTextOfLatestToast());
		bought.findViewById(R.id.read_or_buy).performClick();
		assertEquals(NovelThreadDetailWebActivity.class.getName(), nextStarted(bought).getComponent().getClassName());
	}

	/**
	 * The screen reads the balance (100) at load time, then the server's balance drops to 0, so
	 * the offer is made but the server refuses the purchase.
	 */
	@Test
	public void serverRefusesABuyTheBalanceNoLongerCovers() throws Exception {
		signIn("reader01", "read1234");
		StandIn.setBalance("reader01", 100);
		NovelDetailPreviewActivity detail = open(PRICED);
		pageLoads(detail, PRICED);
		tasksDone();
		StandIn.setBalance("reader01", 0);
		detail.findViewById(R.id.read_or_buy).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> toasted("书券余额不足，请先充值"));
		// After the refusal the button still offers to buy, and no screen is started.
		assertEquals("购买阅读", text(detail, R.id.read_or_buy));
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	/**
	 * Without a sign-in, the price check asks for a login and the whole buy row is hidden.
	 */
	@Test
	public void guestIsAskedToLogInForThePrice() throws Exception {
		NovelDetailPreviewActivity detail = open(PRICED);
		pageLoads(detail, PRICED);
		tasksDone();
		waitUntil(() -> toasted("请先登录"));
		assertEquals(View.GONE, detail.findViewById(R.id.read_buy_layout).getVisibility());
	}

	/**
	 * The first screen likes through the bridge with the author's pid; a second screen for the
	 * same book reads the count back from the server and refuses a second like.
	 */
	@Test
	public void ratingIsRememberedByTheServer() throws Exception {
		signIn("reader01", "read1234");
		NovelDetailPreviewActivity first = open(FREE);
		bridge(first).rate(pageLoads(first, FREE));
		waitUntil(() -> toasted(app.getString(R.string.zan_success)));
		assertEquals("1", text(first, R.id.threaddetail_score_num));

		NovelDetailPreviewActivity again = open(FREE);
		pageLoads(again, FREE);
		tasksDone();
		assertEquals("1", text(again, R.id.threaddetail_score_num));
		again.findViewById(R.id.threaddetail_zan).performClick();
		waitUntil(() -> toasted("已经点赞过了"));
	}

	/**
	 * The writer adds 20 posts to book 1001; page 2 of the chapter list is fetched directly, and
	 * its third entry's pid becomes the chapter the detail screen opens at.
	 */
	@Test
	public void chapterListPagesFromTheCurrentChapter() throws Exception {
		signIn("writer01", "write321");
		for (int i = 0; i < 20; i++) {
			PublishPostRequestData chapter = new PublishPostRequestData();
			chapter.setCityName("hangzhou");
			chapter.setTid(FREE);
			chapter.setMessage("续写" + i);
			assertTrue(new ApiAccessor(app, 1, "gbk").execute(chapter) != null);
		}
		GetNovelContentListRequestData second = new GetNovelContentListRequestData();
		second.setTid(String.valueOf(FREE));
		second.setPage(2);
		long last = ((GetNovelContentListResponseData) new ApiAccessor(app).execute(second)).getFloor_list().get(2).getPid();
		signIn("reader01", "read1234");
		Intent intent = new Intent();
		intent.putExtra("tid", FREE);
		intent.putExtra("pid", last);
		NovelDetailPreviewActivity detail = launch(NovelDetailPreviewActivity.class, intent);
		pageLoads(detail, FREE);
		View contents = detail.findViewById(R.id.threaddetail_content);
		waitUntil(() -> contents.getVisibility() == View.VISIBLE);
		contents.performClick();
		NovelContentListActivity chapters = Robolectric.buildActivity(NovelContentListActivity.class,
				shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
		ListView rows = (ListView) chapters.findViewById(R.id.novelcontent_list);
		// Opened at that chapter, the list first holds 3 rows.
		waitUntil(() -> rows.getAdapter().getCount() == 3);
		// A header refresh loads the earlier chapters, giving 23 rows in all, with 简介 first; a
		// footer refresh then finds nothing further, so the count stays at 23.
		chapters.onHeaderRefresh((PullToRefreshView) chapters.findViewById(R.id.novelcontent_pullview));
		waitUntil(() -> rows.getAdapter().getCount() == 23);
		assertEquals("简介", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.novelcontent_item_text)).getText().toString());
		chapters.onFooterRefresh(null);
		tasksDone();
		assertEquals(23, rows.getAdapter().getCount());
	}

	// ---- helpers

	/** Waits until the tasks started so far (they run one after another) have handed their results to the screen. */
	private static void tasksDone() {
		// The main looper is idled first, so tasks posted from main-thread code get started. The
		// marker then queues behind them on AsyncTask's serial executor, and its status only
		// becomes FINISHED after its own result is delivered on the main thread, which comes after
		// the results the earlier tasks posted.
		ShadowLooper.idleMainLooper();
		AsyncTask<Void, Void, Void> marker = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
		}.execute();
		waitUntil(() -> marker.getStatus() == AsyncTask.Status.FINISHED);
	}

	private static NovelDetailPreviewActivity open(long tid) {
		// Carries the extras a book list would pass: the thread id, author 10004, forum 69 and the
		// city hangzhou.
		Intent intent = new Intent();
		intent.putExtra("tid", tid);
		intent.putExtra("puid", AUTHOR);
		intent.putExtra("fid", FID);
		intent.putExtra("cname", "hangzhou");
		return launch(NovelDetailPreviewActivity.class, intent);
	}

	/** whether a toast showed text; the app's own toast view (ToastShow) counts when it is the latest */
	private static boolean toasted(String text) {
		// showedToast matches toasts by the text they were made with. A toast with the app's own
		// view has no such text, so its toast_text view is read instead, but only when that toast
		// is the latest one.
		Toast shown = ShadowToast.getLatestToast();
		View own = shown == null || shown.getView() == null ? null : shown.getView().findViewById(R.id.toast_text);
		return ShadowToast.showedToast(text) || own != null && text.equals(((TextView) own).getText().toString());
	}

	private static void clickText(View view, String text) {
		// Depth first over the whole tree. Every TextView whose text matches exactly is clicked,
		// and the walk goes on after a click.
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
		// The object the screen registered under the name WebViewJavascriptBridge, so tests can
		// make the calls the page's script would make.
		return (NovelDetailPreviewActivity.JavaScriptInterface) shadowOf(web(detail)).getJavascriptInterface("WebViewJavascriptBridge");
	}

	private static String text(NovelDetailPreviewActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	/**
	 * What the page hands over once it has shown the book's first page (thread_data.js); returns the
	 * author's pid, taken here from the chapter list when the reader may see it
	 */
	private String pageLoads(NovelDetailPreviewActivity detail, long tid) throws Exception {
		// Stays "0" unless the chapter-list answer has error -1; only such an answer carries
		// floor_list, whose first entry is the author's floor. A guest has no token, so an empty
		// token is sent.
		String authorPid = "0";
		try (InputStream in = new URL("http://www.forumhub.example/api/novel/getNovelFloorList?tid=" + tid
				+ "&access_token=" + URLEncoder.encode(prefs().getToken() == null ? "" : prefs().getToken(), "UTF-8")).openStream()) {
			JSONObject answer = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			if (answer.getLong("error") == -1) {
				authorPid = answer.getJSONArray("floor_list").getJSONObject(0).getString("pid");
			}
		}
		// Page data for a one-page book with no anchor chapter and not yet a favourite; only
		// authorPid varies between calls.
		JSONObject data = new JSONObject().put("countPage", 1).put("page", 1).put("puid", AUTHOR).put("title", "书")
				.put("content", "").put("isfav", false).put("url", "").put("authorPid", authorPid).put("anchorPid", "");
		bridge(detail).dataReturn(data.toString());
		return authorPid;
	}

	private List<Long> favourites() {
		List<Long> tids = new ArrayList<Long>();
		// Asks the server directly, as the signed-in user, for the favourite books and collects
		// their thread ids.
		GetMyFavBookListResponseData answer = (GetMyFavBookListResponseData) new ApiAccessor(app).execute(new GetMyFavBookListRequestData());
		for (GetMyFavBookListResponseData.MyFavNovel n : answer.getThread_list()) {
			tids.add(n.getTid());
		}
		return tids;
	}
}
