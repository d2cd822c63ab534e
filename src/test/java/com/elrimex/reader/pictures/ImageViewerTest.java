/*
 * Opens the picture viewer from the thread reader by calling the page's JavaScript bridge the way
 * a tapped picture does, then checks paging, saving and closing by touch. tapPicture finds the
 * object registered as WebViewJavascriptBridge on the reader's web view and calls its showPhotoes
 * method by reflection, with a JSON text of current_img and img_list. page picks the pager child
 * whose left edge equals the pager's scroll offset, the page now on screen. Saving is checked
 * against the served bytes, the media scanner's records and a second save of the same picture.
 */
package com.elrimex.reader.pictures;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.ImageDetailsActivity;
import com.elrimex.reader.activity.ThreadDetailWebActivity;
import com.elrimex.reader.common.Setting;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * The picture viewer (ImageDetailsActivity): the pictures it is handed, or a thread's pictures
 * from the server; saving one to the phone's album folder.
 */
public class ImageViewerTest extends PicturesTestCase {

	/**
	 * Thread 2001's two pictures, in the order the floor lists them.
	 */
	private static final String A = "http://att2.media.example/pic/2001a.jpg", B = "http://att2.media.example/pic/2001b.jpg";

	/** The reader of thread 2001 (two pictures), opened as its forum's list opens it. */
	private ThreadDetailWebActivity reader() {
		// The extras match what the forum list passes: long tid and fid, the reply count as an
		// int, and the city name.
		Intent intent = new Intent().putExtra("tid", 2001L).putExtra("fid", 26L).putExtra("replies", 2)
				.putExtra("cname", "hangzhou");
		return launch(ThreadDetailWebActivity.class, intent);
	}

	/** The page's call when a picture of a floor is tapped: the floor's pictures and the tapped one. */
	private static void tapPicture(ThreadDetailWebActivity reader, String current, String... all) throws Exception {
		Object bridge = Shadows.shadowOf((WebView) reader.findViewById(R.id.threaddetail_webview))
				.getJavascriptInterface("WebViewJavascriptBridge");
		// getMethod finds only a public method taking a single String, so the whole payload goes
		// in as one JSON text.
		Method show = bridge.getClass().getMethod("showPhotoes", String.class);
		show.invoke(bridge, new JSONObject().put("current_img", current).put("img_list", new JSONArray(all)).toString());
	}

	private static View page(ImageDetailsActivity viewer) {
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.image_details_view_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = pager.getChildAt(i);
			// When the pager jumps without a smooth scroll, scrollX equals the left edge of the
			// child on screen. The other cached pages sit at other offsets.
			if (v.getLeft() == pager.getScrollX()) {
				return v;
			}
		}
		// Thrown instead of returning null, so a test fails here when no child is on screen.
		throw new AssertionError("no page shown");
	}

	@Test
	public void pagesThroughAThreadsPicturesAndSavesOneToTheAlbum() throws Exception {
		ThreadDetailWebActivity reader = reader();
		tapPicture(reader, B, A, B);
		ImageDetailsActivity viewer = follow(reader, ImageDetailsActivity.class);
		// B is second of the two in img_list, so the viewer opens on 2/2.
		assertEquals("2/2", text(viewer, R.id.image_details_page_text));

		// a swipe to the first picture; it is loaded full size
		((ViewPager) viewer.findViewById(R.id.image_details_view_pager)).setCurrentItem(0, false);
		assertEquals("1/2", text(viewer, R.id.image_details_page_text));
		View first = page(viewer);
		// The progress bar going away marks the end of the full-size load.
		waitUntil(() -> first.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		assertTrue(((ImageView) first.findViewById(R.id.image)).getDrawable() != null);

		viewer.findViewById(R.id.image_details_upload_btn).performClick();
		assertEquals("保存成功", toast());
		// The save folder must hold exactly one file, with the same bytes that are served at A.
		File[] saved = new File(Setting.PICTURE_SAVE).listFiles();
		assertEquals(1, saved.length);
		try (InputStream in = new URL(A).openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(saved[0].toPath()));
		}
		// and it is known to the phone's gallery
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
		assertTrue(ShadowMediaScannerConnection.getSavedMimeTypes().contains("image/jpeg"));

		// The main looper is run for a second before the second tap. That tap is then answered
		// with 已经存在, and the folder still holds one file.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		viewer.findViewById(R.id.image_details_upload_btn).performClick();
		assertEquals("已经存在", toast());
		assertEquals(1, new File(Setting.PICTURE_SAVE).listFiles().length);
	}

	/** A finger on the shown picture, moving dx to the side before it lifts. */
	private static void touch(View page, int dx) {
		// All three events share the down time t. The move comes 50 ms later and the up 100 ms
		// later, both at the shifted x.
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
	}

	@Test
	public void aTapOnThePictureClosesTheViewerAMoveDoesNot() throws Exception {
		ThreadDetailWebActivity reader = reader();
		tapPicture(reader, A, A, B);
		ImageDetailsActivity viewer = follow(reader, ImageDetailsActivity.class);
		assertEquals("1/2", text(viewer, R.id.image_details_page_text));
		// A 12-pixel move keeps the viewer open while a 6-pixel one closes it, so the line between
		// tap and move lies between those two distances.
		touch(page(viewer), 12);
		assertFalse(viewer.isFinishing());
		touch(page(viewer), 6);
		assertTrue(viewer.isFinishing());
	}
}
