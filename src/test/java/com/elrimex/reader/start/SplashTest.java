/*
 * Covers the work LoadingActivity does while the splash shows: it fetches the config, copies the
 * page templates out of the assets, resolves the city from the location, and sends bookshelf adds
 * stored as PostDraft rows. The location comes from the standin.location system property. Each
 * test that sets it clears it in a finally block, so later tests start without it. Offline adds
 * are checked end to end: once the draft table is empty, the favourite list is read back through
 * ApiAccessor.
 */
package com.elrimex.reader.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.activity.GuideActivity;
import com.elrimex.reader.activity.LoadingActivity;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.common.Setting;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.GetMyFavBookListRequestData;
import com.elrimex.reader.communication.data.GetMyFavBookListResponseData;
import com.elrimex.reader.communication.data.PostDraft;
import com.elrimex.reader.database.dao.PostDraftDao;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Shadows;

/** The splash's config, page templates, city and offline bookshelf adds. */
public class SplashTest extends AppTestCase {

	@Test
	public void firstStartFetchesConfigCopiesTemplatesAndTakesTheCity() throws Exception {
		// a fresh install: no templates yet
		File html = new File(Environment.getDataDirectory(), "data/" + app.getPackageName() + "/html");
		// listFiles returns null when the directory does not exist yet, and the loop condition
		// allows for that.
		File[] old = html.listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		// The location reported to the app as comma-separated values. It must be cleared in
		// finally, or it carries into later tests.
		System.setProperty("standin.location", "31.23,121.47,上海");
		try {
			follow(launch(LoadingActivity.class), GuideActivity.class);
			// The city is stored after the guide is already showing, so the test polls until the
			// stored name is "shh".
			waitUntil(() -> "shh".equals(prefs().getCityName()));
		} finally {
			System.clearProperty("standin.location");
		}
		// The config fetched at start maps that city name to its forum domain.
		assertEquals("sh.forum.example", CommonUtil.getCityToDomin(app, "shh"));
		String[] templates = app.getAssets().list("mode");
		// Every file under the assets' mode folder must end up in Setting.HTML_MODE. Sorting both
		// lists makes the comparison independent of listing order.
		String[] copied = new File(Setting.HTML_MODE).list();
		Arrays.sort(templates);
		Arrays.sort(copied);
		assertArrayEquals(templates, copied);
	}

	@Test
	public void startsOnAPhoneWithoutWifi() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the Wi-Fi network info checks that the splash still reaches the guide without
		// it.
		Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		follow(launch(LoadingActivity.class), GuideActivity.class);
	}

	@Test
	public void bookshelfAddsSavedOfflineAreSentAtStart() throws Exception {
		signIn("reader01", "read1234");
		prefs().setFirstLogin(false);
		PostDraftDao drafts = new PostDraftDao(app.getDatabaseHelper());
		// One draft has a pid and one has an empty pid, and both must be sent.
		drafts.create(draft("1002", "7"));
		drafts.create(draft("1004", ""));
		follow(launch(LoadingActivity.class), MenuFragmentActivity.class);
		// countOf throws a checked exception, so it is rethrown as AssertionError to fail the test
		// from inside the lambda.
		waitUntil(() -> {
			try {
				return drafts.countOf() == 0;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		GetMyFavBookListResponseData favs = (GetMyFavBookListResponseData) new ApiAccessor(app)
				.execute(new GetMyFavBookListRequestData());
		// Both adds reached the server, and tid 1002 is listed first.
		assertEquals(2, favs.getThread_list().size());
		assertEquals(1002, favs.getThread_list().get(0).getTid());
	}

	/** a bookshelf add the reader stored while offline */
	private static PostDraft draft(String tid, String pid) {
		// Every draft shares the city name, flag and time; only tid and pid vary between calls.
		PostDraft d = new PostDraft();
		d.setTid(tid);
		d.setPid(pid);
		d.setCname("hangzhou");
		d.setFlag(3);
		d.setTime("2024-05-01  10:00:00");
		return d;
	}
}
