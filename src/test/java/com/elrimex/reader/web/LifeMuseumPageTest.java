/*
 * Tests LifeMuseumThreadActivity, the in-app web page, and provides helpers the other web tests
 * use. page builds the launch intent from a URL and a title, and web returns the ShadowWebView of
 * the page's WebView. createdPage opens the shop page and has its bridge request a sub page, then
 * returns the intent that was started for result. The tests build that activity themselves, so the
 * URL, headers, title bar, file chooser and back handling are all read from a page opened the way
 * the bridge opens one. Chooser supplies the parameters that an image file input passes.
 */
package com.elrimex.reader.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.LifeMuseumThreadActivity;
import com.elrimex.reader.common.WebOpenJavaScriptInterface;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** The in-app web page: its URL, headers, title bar, picture chooser and the ways back. */
public class LifeMuseumPageTest extends AppTestCase {

	static final String SHOP = "http://shop.reader-site.example/wap/";
	static final String ORDERS = "http://www.reader-site.example/wap/connect?r=http://shop.reader-site.example/wap/myordermanage/list";

	/**
	 * WebUrl and title are the extras the page reads. fromapp is put as an empty string, which
	 * leaves the page to use its own default.
	 */
	static Intent page(String url, String title) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("WebUrl", url);
		intent.putExtra("title", title);
		intent.putExtra("fromapp", "");
		return intent;
	}

	static ShadowWebView web(Activity a) {
		// The Robolectric shadow records loaded URLs, extra headers, history, interfaces and
		// goBack calls.
		return shadowOf((WebView) a.findViewById(R.id.lifeMuseum_thread_web));
	}

	/** the shop page asks the bridge for a new page; returns the intent it starts */
	Intent createdPage(String title, String url, String goBack) {
		LifeMuseumThreadActivity shop = launch(LifeMuseumThreadActivity.class, page(SHOP, "商城"));
		((WebOpenJavaScriptInterface) web(shop).getJavascriptInterface("webOpenJSBridge")).createWebPage(title, url, goBack);
		// The bridge call's effect shows only after the main looper runs its queued work.
		ShadowLooper.idleMainLooper();
		ShadowActivity.IntentForResult sub = shadowOf(shop).getNextStartedActivityForResult();
		// The bridge starts the sub page for result with request code 200.
		assertEquals(200, sub.requestCode);
		assertEquals(LifeMuseumThreadActivity.class.getName(), sub.intent.getComponent().getClassName());
		return sub.intent;
	}

	@Test
	public void loadsUrlWithHeadersTitleAndPictureChooser() throws Exception {
		signIn("reader01", "read1234");
		Intent intent = createdPage("我的订单", ORDERS, "");
		// Only create() is run, which is enough for the page to load its URL with headers and set
		// up its title bar.
		LifeMuseumThreadActivity a = Robolectric.buildActivity(LifeMuseumThreadActivity.class, intent).create().get();
		ShadowWebView web = web(a);
		assertEquals(ORDERS, web.getLastLoadedUrl());
		Map<String, String> headers = web.getLastAdditionalHttpHeaders();
		// The sid header carries the token that signIn stored.
		assertEquals(prefs().getToken(), headers.get("sid"));
		// no fromapp passed: the page's own default source goes out
		assertEquals(ReflectionHelpers.getField(a, "mFromapp"), headers.get("fromapp"));
		assertTrue(headers.get("fromapp").endsWith("_life"));
		assertEquals(prefs().getDeviceID(), headers.get("imei"));
		assertEquals(prefs().getDt(), headers.get("dt"));
		assertTrue(web.getJavascriptInterface("webOpenJSBridge") instanceof WebOpenJavaScriptInterface);
		assertEquals("我的订单", ((TextView) a.findViewById(R.id.lifeMuseum_thread_title)).getText().toString());
		// The left label shows the title of the page that created this one.
		assertEquals("商城", ((TextView) a.findViewById(R.id.lifeMuseum_thread_left_txt)).getText().toString());

		// <input type="file"> on the page: the gallery picks a picture, the page gets it
		final Uri[][] picked = new Uri[1][];
		web.getWebChromeClient().onShowFileChooser((WebView) a.findViewById(R.id.lifeMuseum_thread_web),
				v -> picked[0] = v, new Chooser());
		// The page answers the chooser by starting ACTION_PICK for result. The picked URI reaches
		// the callback when that result arrives.
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(photo, picked[0][0]);
		// backing out of the gallery answers the page too, with nothing: unanswered, its file input waits for good
		web.getWebChromeClient().onShowFileChooser((WebView) a.findViewById(R.id.lifeMuseum_thread_web),
				v -> picked[0] = v, new Chooser());
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(picked[0]);
	}

	@Test
	public void backGoesBackInPageUnlessAskedToClose() {
		// setup() runs the full lifecycle, so the title bar's back view responds to clicks.
		LifeMuseumThreadActivity a = Robolectric.buildActivity(LifeMuseumThreadActivity.class, createdPage("订单", ORDERS, "")).setup().get();
		// Two history entries give the WebView somewhere to go back to.
		web(a).pushEntryToHistory(ORDERS);
		web(a).pushEntryToHistory(ORDERS + "&page=2");
		// With an empty goBack, back steps once through the page history and the page stays open.
		a.findViewById(R.id.left_layout).performClick();
		assertEquals(1, web(a).getGoBackInvocations());
		assertFalse(a.isFinishing());

		a = Robolectric.buildActivity(LifeMuseumThreadActivity.class, createdPage("订单", ORDERS, "close")).setup().get();
		web(a).pushEntryToHistory(ORDERS);
		web(a).pushEntryToHistory(ORDERS + "&page=2");
		// With goBack set to "close", back finishes at once despite the history.
		a.onBackPressed();
		assertEquals(0, web(a).getGoBackInvocations());
		assertTrue(a.isFinishing());

		a = Robolectric.buildActivity(LifeMuseumThreadActivity.class, createdPage("订单", ORDERS, "homeFlg")).setup().get();
		// With "homeFlg", back finishes with result code 3.
		a.onBackPressed();
		assertEquals(3, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	/** what a page's &lt;input type="file" accept="image/*"&gt; asks for */
	static class Chooser extends WebChromeClient.FileChooserParams {
		/**
		 * Only the mode and the accept types describe the request. The other getters return empty
		 * defaults.
		 */
		@Override
		public int getMode() {
			return MODE_OPEN;
		}

		@Override
		public String[] getAcceptTypes() {
			return new String[] { "image/*" };
		}

		@Override
		public boolean isCaptureEnabled() {
			return false;
		}

		@Override
		public CharSequence getTitle() {
			return null;
		}

		@Override
		public String getFilenameHint() {
			return null;
		}

		@Override
		public Intent createIntent() {
			return null;
		}
	}
}
