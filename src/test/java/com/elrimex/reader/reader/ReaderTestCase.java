/*
 * Base of the reader tests. It prepares what the start screen would, and Page plays the reading
 * page's part against the activity's bridge. The helpers read the server through its API as the
 * signed-in user and post replies. They also tap list rows, check toasts and pick a photo through
 * the album. Page.show() fetches floors with the options the reader last asked for and returns
 * them to the bridge in the order the page would: dataReturn, then isLoadFinish, then
 * getRateListDate.
 */
package com.elrimex.reader.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.ImageListView;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.PublishPostRequestData;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Base of the readers' tests: what the start screen prepares, the reading page's part, taps. */
public abstract class ReaderTestCase extends AppTestCase {

	/**
	 * A phone with a storage card; what the start screen does first: the app's folders (Setting)
	 * and the config it downloads to files/json.txt (city domains, for the #dynamic hosts).
	 */
	@Before
	public void startProgram() throws Exception {
		// The storage card is reported mounted before startProgram, so the app's folders under it
		// can be made.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.startProgram(0);
		try (InputStream in = new URL("http://m.config-host.example/config_data.json").openStream()) {
			// Files.write replaces any json.txt left from an earlier test.
			Files.write(new File(app.getFilesDir(), "json.txt").toPath(), in.readAllBytes());
		}
	}

	/**
	 * The reading page (assets/mode/thread_detail.html) for a WebView that runs no script, done as
	 * its scripts do: getThreadView(options) fetches the floors as thread_api.js does and hands
	 * them back through the WebViewJavascriptBridge methods showThread calls (thread_view.js,
	 * thread_data.js).
	 */
	static final class Page {

		final WebView web;
		final ShadowWebView shadow;
		/** the answer the page shows */
		JSONObject shown;

		/**
		 * The WebView and its shadow are fixed here, so a Page belongs to the one reader it was
		 * made for.
		 */
		Page(Activity reader) {
			web = (WebView) reader.findViewById(R.id.threaddetail_webview);
			shadow = Shadows.shadowOf(web);
		}

		/** A call of the page to the activity's bridge. */
		Object call(String method, Object... args) throws Exception {
			// The first public method with the given name and argument count is invoked. Arguments
			// are passed as given, so their types must fit that method's parameters.
			Object bridge = shadow.getJavascriptInterface("WebViewJavascriptBridge");
			for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
				if (m.getName().equals(method) && m.getParameterCount() == args.length) {
					return m.invoke(bridge, args);
				}
			}
			throw new NoSuchMethodException(method);
		}

		/** The template finished loading: the WebView tells the activity's client. */
		void finishLoading() {
			// Passes the last loaded URL, which is the template, as the finished page.
			shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
		}

		String lastUrl() {
			return shadow.getLastLoadedUrl();
		}

		/** The options of the activity's last getThreadView call, or null. */
		JSONObject options() throws Exception {
			// Strips the call's head and its closing bracket.
			// "javascript:getThreadView({\"page\":2})" gives {"page":2}; any other last URL gives
			// null.
			String url = lastUrl(), head = "javascript:getThreadView(";
			return url.startsWith(head) ? new JSONObject(url.substring(head.length(), url.length() - 1)) : null;
		}

		/** Runs the activity's last getThreadView call as the page does; returns the floors shown. */
		JSONArray show() throws Exception {
			JSONObject o = options();
			// The token comes from the JSON string the bridge's getClientkey returns, as the
			// page's script would obtain it.
			StringBuilder q = new StringBuilder("access_token=").append(URLEncoder.encode(
					new JSONObject((String) call("getClientkey")).optString("access_token"), "UTF-8"));
			// All six keys must be present in the options, since getString throws JSONException
			// otherwise.
			for (String k : new String[] {"fid", "tid", "page", "authorUid", "anchorPid", "uid"}) {
				q.append('&').append(k).append('=').append(o.getString(k));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + o.getString("domain")
					+ "/api/thread/getThreadView?" + q).openConnection();
			// the page runs from file://, so it can read only answers open to every origin
			assertEquals("*", c.getHeaderField("Access-Control-Allow-Origin"));
			// The answer is kept in shown so tests can look at more than the floors.
			JSONObject json = shown = read(c);
			JSONObject author = json.getJSONObject("author");
			JSONArray posts = json.getJSONArray("post_list");
			String anchor = "";
			// The anchor is passed back only when some floor on this page has that pid. anchorPid
			// 50002 asked on page 1, which holds it, gives "50002"; a page without it gives "".
			for (int i = 0; i < posts.length(); i++) {
				anchor = posts.getJSONObject(i).getString("pid").equals(o.getString("anchorPid")) ? o.getString("anchorPid") : anchor;
			}
			// The answer's fields are renamed into the keys dataReturn reads, and sent as one JSON
			// string.
			call("dataReturn", new JSONObject().put("countPage", json.getInt("countPage")).put("page", json.getInt("page"))
					.put("puid", author.getLong("uid")).put("title", json.getString("subject"))
					.put("content", json.getString("summary")).put("isfav", json.getBoolean("isfav"))
					.put("url", json.getString("cover")).put("authorPid", author.getString("pid")).put("anchorPid", anchor)
					.put("authorName", author.getString("user_name")).put("replies", json.getString("replies")).toString());
			call("isLoadFinish");
			call("getRateListDate");
			return posts;
		}
	}

	/** A GET of the stand-in's API (path and query), as the signed-in user. */
	JSONObject get(String pathAndQuery) throws Exception {
		// The token is appended after "?" or "&", depending on whether the path already has a
		// query. "/api/thread/getMyFavBook" becomes ".../getMyFavBook?access_token=…".
		return read((HttpURLConnection) new URL("http://hz.forum.example" + pathAndQuery + (pathAndQuery.contains("?") ? "&" : "?")
				+ "access_token=" + URLEncoder.encode(prefs().getToken(), "UTF-8")).openConnection());
	}

	private static JSONObject read(HttpURLConnection c) throws Exception {
		try (InputStream in = c.getInputStream()) {
			JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			// An answer passes only if it has no integer error field or that field is -1.
			// Otherwise the whole answer is shown as the failure message.
			assertTrue(json.toString(), json.optInt("error", -1) == -1);
			return json;
		}
	}

	/** the floor pid of thread tid (page 1) as the page shows it */
	JSONObject floor(long tid, long pid) throws Exception {
		// Only page 1 is searched, so a floor on a later page fails here.
		JSONArray posts = get("/api/thread/getThreadView?tid=" + tid).getJSONArray("post_list");
		for (int i = 0; i < posts.length(); i++) {
			if (posts.getJSONObject(i).getLong("pid") == pid) {
				return posts.getJSONObject(i);
			}
		}
		throw new AssertionError("no floor " + pid);
	}

	/** the last floor of thread tid */
	/** The pid of the n-th post (0 = the first) on the first page of thread tid. */
	String pid(long tid, int n) throws Exception {
		// n counts from 0 on page 1. An n at or beyond that page's floor count throws
		// JSONException.
		return get("/api/thread/getThreadView?tid=" + tid).getJSONArray("post_list").getJSONObject(n).getString("pid");
	}

	JSONObject lastFloor(long tid) throws Exception {
		JSONObject view = get("/api/thread/getThreadView?tid=" + tid);
		// Two requests are made: the first learns countPage, the second fetches that page and
		// takes its last post.
		JSONArray posts = get("/api/thread/getThreadView?tid=" + tid + "&page=" + view.getInt("countPage")).getJSONArray("post_list");
		return posts.getJSONObject(posts.length() - 1);
	}

	/** Posts n replies to thread tid as the signed-in user, the way the reply box sends them. */
	void publish(long tid, int n, String text) {
		// Each reply's message is text plus its number: text "续章" with n 3 sends "续章1", "续章2" and
		// "续章3". A null answer from execute fails the test.
		for (int i = 1; i <= n; i++) {
			PublishPostRequestData request = new PublishPostRequestData();
			request.setCityName("hangzhou");
			request.setTid(tid);
			request.setMessage(text + i);
			assertNotNull(new ApiAccessor(app, 1, "gbk").execute(request));
		}
	}

	/** A second passes, as between two taps of a user (the app ignores a second tap within 0.8 s). */
	static void aSecondLater() {
		// Runs the main looper for one second of clock time, which is beyond the app's 0.8 s
		// window for ignoring a repeated tap.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** A tap on the row of list showing text. */
	static void tapRow(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built anew with getView, and the first row holding text is clicked; when
			// no row holds it, the test fails.
			View row = list.getAdapter().getView(i, null, list);
			if (find(row, text) != null) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Whether a toast showed text in this test (since ShadowToast.reset), plain or in the app's own
	 * toast view: a late request's error toast may come after it.
	 */
	static boolean toasted(String text) {
		// Plain toasts are checked first. Toasts with the app's own view are matched by their
		// toast_text view, since their text is not plain toast text.
		if (ShadowToast.showedToast(text)) {
			return true;
		}
		for (Toast t : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			View v = t.getView() == null ? null : t.getView().findViewById(R.id.toast_text);
			if (v != null && text.equals(((TextView) v).getText().toString())) {
				return true;
			}
		}
		return false;
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** A photo in the phone's album (a folder of the storage card). */
	void putPhotoInAlbum() throws Exception {
		// The photo goes into a top-level Camera folder, which pickPhoto then finds as
		// "Camera（1）".
		File album = new File(Environment.getExternalStorageDirectory(), "Camera");
		album.mkdirs();
		try (InputStream in = app.getAssets().open("testup.jpg")) {
			Files.write(new File(album, "photo.jpg").toPath(), in.readAllBytes());
		}
	}

	/** From the reply box: add a picture, 照片, the album's folder, its photo, 确定. */
	static void pickPhoto(Activity reader) {
		reader.findViewById(R.id.tiezhi_add_layout).performClick();
		tap(find(dialog().getWindow().getDecorView(), "照片"));
		ImageListView album = follow(reader, ImageListView.class);
		ListView folders = (ListView) album.findViewById(R.id.imagelist_folder_list);
		waitUntil(() -> folders.getAdapter().getCount() > 0);
		// This assumes putPhotoInAlbum put exactly one photo in Camera; any other count changes
		// the row's text.
		tapRow(folders, "Camera（1）");
		GridView grid = (GridView) album.findViewById(R.id.imagelist_grid);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		tap(find(album, "确定(1)"));
		// The album's result goes back to the reader, so the chosen photo is attached before the
		// reply is sent.
		returnResult(reader, album);
	}
}
