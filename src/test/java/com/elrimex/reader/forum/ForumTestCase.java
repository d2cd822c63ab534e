/*
 * Shared base of the forum tests. Before each test it resets the static state the forum screens
 * read (the application references, the LoadData singleton and the config file). Its helpers open
 * the forum directory and a forum from it, simulate pulls and the passing of time on the main
 * looper, and flatten list rows and toasts into strings that tests can compare.
 */
package com.elrimex.reader.forum;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.BaseFragmentActivity;
import com.elrimex.reader.activity.SortForumListActivity;
import com.elrimex.reader.circle.ui.ForumThreadsListAcitivity;
import com.elrimex.reader.common.ForumTool;
import com.elrimex.reader.core.LoadData;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The forum screens' tests: what the splash screen leaves behind (the application in
 * BaseFragmentActivity, the city configuration whose domains replace "#dynamic" in the forum
 * hosts), and reading the rows of a list as the user sees them.
 */
abstract class ForumTestCase extends AppTestCase {

	@Before
	public void afterTheSplash() throws Exception {
		// set by the first screen of every run (BaseFragmentActivity.onCreate); some forum screens
		// read it while they are constructed
		BaseFragmentActivity.mApplication = app;
		// kept from the first use for the life of the process, which here is an earlier test's
		ForumTool.mApplication = app;
		// Clears LoadData's static instance, so whatever an earlier test cached in it does not
		// carry over.
		ReflectionHelpers.setStaticField(LoadData.class, "instance", null);
		// Fetched after the reset and replacing any earlier copy, so every test reads the current
		// config.
		try (InputStream in = new URL("http://m.config-host.example/config_data.json").openStream()) {
			Files.copy(in, new File(app.getFilesDir(), "json.txt").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** Lets ms of the main looper's clock pass (animations, delayed posts). */
	static void later(long ms) {
		// Advances the main looper's clock by ms and runs what falls due, without touching
		// background tasks.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** A finger pulling the layout's content down from near its top, far enough to refresh. */
	static void pullDown(View layout) {
		// Worked example: for a layout 300 wide and 900 high, x is 150 and the target is 600. The
		// down event is at y 10, then there are 59 moves from y 20 to 600, 10 pixels apart, each
		// timed dy ms later, and the up event is at y 600 after 600 ms.
		long t = SystemClock.uptimeMillis();
		int x = layout.getWidth() / 2, y = 10, to = layout.getHeight() * 2 / 3;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int dy = 10; y + dy <= to; dy += 10) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + to, MotionEvent.ACTION_UP, x, to, 0));
	}

	/** The forum directory of interest tag tagids, as the user opens it. */
	static SortForumListActivity directory(String className, String tagids) {
		SortForumListActivity list = launch(SortForumListActivity.class,
				new Intent().putExtra("className", className).putExtra("tagids", tagids));
		// The directory loads its forums asynchronously, so this waits for at least one row.
		ListView lv = (ListView) list.findViewById(R.id.sortForumList_listView);
		waitUntil(() -> lv.getAdapter().getCount() > 0);
		return list;
	}

	/** Opens forum row (0-based) of the directory and waits for its first threads. */
	static ForumThreadsListAcitivity openForum(SortForumListActivity directory, int row) {
		ListView lv = (ListView) directory.findViewById(R.id.sortForumList_listView);
		// The click runs on a row built fresh by the adapter; follow then picks up the forum
		// screen the click started.
		row(lv, row).performClick();
		ForumThreadsListAcitivity forum = follow(directory, ForumThreadsListAcitivity.class);
		ListView threads = (ListView) forum.findViewById(R.id.list1);
		// The adapter stays null until the first load. Row 0 is the forum header, so a count above
		// 1 means threads have arrived.
		waitUntil(() -> threads.getAdapter() != null && threads.getAdapter().getCount() > 1);
		return forum;
	}

	/** Row i of the list's adapter (headers included), built as the list builds it. */
	static View row(ListView lv, int i) {
		// No convertView is passed, so each call builds a new view from the adapter's data at that
		// moment rather than returning the one on screen.
		return lv.getAdapter().getView(i, null, lv);
	}

	/** The text of the latest toast, the app's own toast layout included. */
	static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		// The app's own toast layout puts its text in toast_text, which ShadowToast's recorded
		// text does not hold, so that view is read when present.
		View own = toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_text);
		return own != null ? ((TextView) own).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The visible texts of a view tree, joined by "|". */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A hidden view is skipped together with all its children, so only text the user could see
		// is joined.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			// Every text is followed by "|". A row holding a title and a like count of 2 therefore
			// reads "title|…|2|", which is why tests use startsWith and endsWith.
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
