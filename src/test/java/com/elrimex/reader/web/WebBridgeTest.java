/*
 * Calls WebOpenJavaScriptInterface methods directly, as page script would, and checks what each
 * one does to the activity or the WebView. open starts a fresh page and keeps both the page and
 * its bridge in fields, so each call replaces the previous pair. js idles the main looper and
 * returns the last URL the WebView loaded; this is how callbacks into the page are observed, as
 * javascript: URLs. follow checks the current page's next started intent. Whether a user is signed
 * in decides if a request waits for the login screen.
 */
package com.elrimex.reader.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.AdviceActivity;
import com.elrimex.reader.activity.LifeMuseumThreadActivity;
import com.elrimex.reader.activity.OtherWayLoginActivity;
import com.elrimex.reader.activity.ThreadDetailWebActivity;
import com.elrimex.reader.activity.zxing.CaptureActivity;
import com.elrimex.reader.circle.ui.ForumThreadsListAcitivity;
import com.elrimex.reader.common.WebOpenJavaScriptInterface;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The page's JavaScript bridge "webOpenJSBridge", called as a page calls it. */
public class WebBridgeTest extends AppTestCase {

	/**
	 * Requests to this URL need a signed-in user unless the page passes islogin false.
	 */
	static final String USER_INFO = "http://www.forum.example/api/user/getCurrentUserInfo";

	LifeMuseumThreadActivity page;
	WebOpenJavaScriptInterface bridge;

	/**
	 * Both fields are assigned before the bridge is returned, so the later helpers act on this
	 * page.
	 */
	WebOpenJavaScriptInterface open(String title) {
		page = launch(LifeMuseumThreadActivity.class, LifeMuseumPageTest.page(LifeMuseumPageTest.SHOP, title));
		return bridge = (WebOpenJavaScriptInterface) web().getJavascriptInterface("webOpenJSBridge");
	}

	ShadowWebView web() {
		return LifeMuseumPageTest.web(page);
	}

	/**
	 * Callbacks reach the page as javascript: URLs loaded from queued work. Idling first makes the
	 * last loaded URL current.
	 */
	String js() {
		ShadowLooper.idleMainLooper();
		return web().getLastLoadedUrl();
	}

	/** the city table LoadingActivity downloads */
	void config() throws Exception {
		// threadInJump and gotoForum map a domain to a city name, as the hangzhou extras below
		// show. This file is copied to files/json.txt so that lookup has a table to read.
		try (InputStream in = new URL("http://m.config-host.example/config_data.json").openStream()) {
			Files.copy(in, app.getFilesDir().toPath().resolve("json.txt"), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@Test
	public void opensTheScreensThePageNames() throws Exception {
		config();
		open("生活馆");
		// tid and fid arrive as strings and come out as long extras, page comes out as an int, and
		// the domain becomes the city name.
		bridge.threadInJump("{\"domain\":\"hz.forum.example\",\"fid\":\"26\",\"tid\":\"2001\",\"page\":2,\"pid\":\"\"}");
		Intent thread = follow(ThreadDetailWebActivity.class);
		assertEquals(2001, thread.getLongExtra("tid", 0));
		assertEquals(26, thread.getLongExtra("fid", 0));
		assertEquals("hangzhou", thread.getStringExtra("cname"));
		assertEquals(2, thread.getIntExtra("page", 0));

		bridge.gotoForum("{\"fid\":\"26\",\"forumName\":\"杭州生活\",\"domain\":\"hz.forum.example\"}");
		Intent forum = follow(ForumThreadsListAcitivity.class);
		assertEquals(26, forum.getLongExtra("fid", 0));
		assertEquals("杭州生活", forum.getStringExtra("forumName"));
		assertEquals("hangzhou", forum.getStringExtra("cityName"));

		// gotoAdvice opens AdviceActivity with flag 2, and gotoCapture opens the scanner.
		bridge.gotoAdvice();
		assertEquals(2, follow(AdviceActivity.class).getIntExtra("flag", 0));
		bridge.gotoCapture();
		follow(CaptureActivity.class);
	}

	/**
	 * Checks that the page's next started intent names cls, then returns that intent.
	 */
	Intent follow(Class<?> cls) {
		Intent next = nextStarted(page);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void titleBarButtonAndMenuCallThePage() {
		open("商城");
		// The button is created from queued work, hence the idle before it is read. A click calls
		// the named function with no arguments.
		bridge.createRightButton("保存", "saveForm");
		ShadowLooper.idleMainLooper();
		Button right = (Button) page.findViewById(R.id.lifeMuseum_thread_action);
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals("保存", right.getText().toString());
		right.performClick();
		assertEquals("javascript:saveForm()", js());

		// Each menu entry carries its own callback name. The icon button replaces the text button
		// shown before it.
		bridge.createRightIconButton("menu", "[{\"type\":\"0\",\"callBackAction\":\"goCart\",\"name\":\"购物车\",\"newCount\":\"2\",\"imageUrl\":\"\"},"
				+ "{\"type\":\"0\",\"callBackAction\":\"goOrders\",\"name\":\"我的订单\",\"newCount\":\"\",\"imageUrl\":\"\"}]");
		ShadowLooper.idleMainLooper();
		View more = page.findViewById(R.id.right_action_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		assertEquals(View.GONE, right.getVisibility());
		// Opening the menu first asks the page for its cart count, then shows a popup with one row
		// per entry.
		more.performClick();
		assertEquals("javascript:getCartCount()", js());
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		ListView list = (ListView) menu.getContentView().findViewById(R.id.lvGroup);
		assertEquals(2, list.getAdapter().getCount());
		// Clicking a row calls that row's callBackAction and closes the popup.
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals("javascript:goOrders()", js());
		assertFalse(menu.isShowing());
	}

	@Test
	public void closeViewAndBackHomeFinishWithTheirResults() {
		open("商城");
		// closeView finishes with result code 1, and onBackHome finishes with 3.
		bridge.closeView("true");
		ShadowLooper.idleMainLooper();
		assertTrue(page.isFinishing());
		assertEquals(1, shadowOf(page).getResultCode());

		open("商城");
		bridge.onBackHome();
		ShadowLooper.idleMainLooper();
		assertTrue(page.isFinishing());
		assertEquals(3, shadowOf(page).getResultCode());
	}

	@Test
	public void geolocationAndToast() {
		// The location property must be cleared even if the wait fails, hence the finally block.
		System.setProperty("standin.location", "30.27,120.15,杭州");
		try {
			open("商城");
			bridge.getGeolocation("onLocated", "1");
			// The callback receives latitude and longitude joined by a hyphen, quoted as one
			// string argument.
			waitUntil(() -> "javascript:onLocated('30.27-120.15')".equals(web().getLastLoadedUrl()));
		} finally {
			System.clearProperty("standin.location");
		}
		bridge.showToast("已加入购物车");
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void requestsGoThroughTheServerBackToTheCallback() throws Exception {
		signIn("reader01", "read1234");
		open("商城");
		// With a user signed in, a GET calls back with the response body quoted as the first
		// argument.
		bridge.openGetRequest(USER_INFO, "onUser");
		waitUntil(() -> web().getLastLoadedUrl().startsWith("javascript:onUser('"));
		assertTrue(js(), js().contains("\"user_name\":\"reader01\""));
		// a URL with its own query keeps it
		bridge.openGetRequest("http://hz.forum.example/api/thread/getThreadPage?fid=26", "onThreads");
		waitUntil(() -> web().getLastLoadedUrl().startsWith("javascript:onThreads('"));
		assertTrue(js(), js().contains("\"name\":\"杭州生活\""));

		// A POST sends the JSON body. Its callback gets the response followed by the fourth
		// argument, passed back unchanged.
		bridge.openPostRequest("http://www.forum.example/api/user/saveMobileBgUrl", "{\"bgUrl\":\"http://pics-a.example/bg/3.jpg\"}",
				"onSaved", "{\"islogin\":true}");
		waitUntil(() -> web().getLastLoadedUrl().startsWith("javascript:onSaved('"));
		assertTrue(js(), js().contains("\"bg_url\":\"http://pics-a.example/bg/3.jpg\""));
		assertTrue(js(), js().endsWith("','{\"islogin\":true}')"));
	}

	@Test
	public void requestWaitsForLoginUnlessThePageSaysNot() throws Exception {
		open("商城");
		String before = js();
		// With no one signed in the request is held. The login screen starts for result with
		// request code 10 and flag 1.
		bridge.openGetRequest(USER_INFO, "onUser");
		ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(OtherWayLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(1, login.intent.getIntExtra("flag", 0));
		assertEquals(10, login.requestCode);
		// Gives any callback time to arrive; the last loaded URL must still be the one captured
		// before the request.
		settle(300);
		assertEquals(before, js());
		// back from the login screen signed in: the page loads again
		signIn("reader01", "read1234");
		// An OK result from the login screen reloads the page once.
		shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		assertEquals(1, web().getReloadInvocations());

		open("商城");
		// Clears the stored user so the request is made as a guest.
		prefs().setUserInfo("", "", "", 0);
		// The islogin false argument lets the request go out without a login. The server answers
		// with an error code, and no login screen starts.
		bridge.openGetRequest(USER_INFO, "onGuest", "{\"islogin\":false}");
		waitUntil(() -> web().getLastLoadedUrl().startsWith("javascript:onGuest('"));
		assertTrue(js(), js().contains("\"error\":1000004"));
		assertEquals(null, shadowOf(page).getNextStartedActivityForResult());
	}

	@Test
	public void wechatPayAnswersUnpaid() {
		open("商城");
		String before = js();
		// wxList only shows the not-supported toast. The page's success callback is never loaded,
		// so the last URL stays as it was.
		bridge.wxList("{\"prepayid\":\"wx201\",\"noncestr\":\"n1\",\"timestamp\":\"1400000000\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}");
		assertEquals(page.getString(R.string.weixin_pay_not_support), ShadowToast.getTextOfLatestToast());
		settle(200);
		assertNotEquals("javascript:wxCallBack_pPjNdp('success')", js());
		assertEquals(before, js());
	}
}
