/*
 * Shared base for the app's Robolectric tests. Before each test it starts and resets the StandIn
 * server, takes the application object and mounts external storage. After each test it pauses
 * resumed home screens and drains the serial AsyncTask queue, so no work runs into the next test.
 * The helpers drive the main looper by hand: waitUntil and settle alternate idling it with short
 * sleeps, so background tasks can post their results back. The view helpers find, tap, pull and
 * launch screens the way a user or Android would.
 */
package com.elrimex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.common.AppContent;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.GetMyInfoResponseData;
import com.elrimex.reader.communication.data.LoginUserRequestData;
import com.elrimex.reader.communication.data.LoginUserResponseData;
import com.elrimex.reader.database.dao.MyInfoResponseDataDao;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.server.StandIn;

/**
 * Base of the app's tests: the real ElrimexApplication under Robolectric, with the server
 * stand-in serving the app's hosts from its seed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected ElrimexApplication app;

	@Before
	public void startServers() {
		StandIn.start();
		StandIn.reset();
		// The application Robolectric built for this test, cast so its fields mActivityList and
		// mAppContent can be reached.
		app = (ElrimexApplication) RuntimeEnvironment.getApplication();
	}

	/** Takes the mobile network down or brings it back; the app's requests check it before they connect. */
	protected void mobileNetwork(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Replaces the network info for TYPE_MOBILE, setting both the detailed and the plain state
		// so the two agree.
		Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/** The app's devices have an SD card mounted; Robolectric's default device has none. */
	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * The test's end stands for the app's: home screens left open are paused, so that their
	 * notice timer (10 minutes, on the main looper the tests share) leaves later tests alone.
	 */
	@After
	public void pauseHomeScreens() {
		// Walks a copy in the list's order without duplicates, so a change to the list during
		// pausing can't break the loop.
		for (Activity a : new LinkedHashSet<Activity>(app.mActivityList)) {
			if (a instanceof MenuFragmentActivity && a.isResumed()) {
				// Instrumentation runs the real onPause lifecycle call, as leaving the screen
				// would.
				new Instrumentation().callActivityOnPause(a);
			}
		}
		// The requests the screens still have queued end within their test: a late one would
		// write the app's preferences while the next test starts, and can leave them waiting for good.
		queuedTasksDone();
	}

	/** Waits for the tasks queued on AsyncTask's serial executor, and for those they queue. */
	protected static void queuedTasksDone() {
		// Two rounds, because the serial executor runs tasks in submit order. The first marker
		// runs after every task already queued, and the second after the tasks those queued in
		// turn.
		for (int i = 0; i < 2; i++) {
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			// waitUntil idles the main looper meanwhile, so tasks whose results post more work can
			// finish.
			waitUntil(() -> done.getCount() == 0);
		}
	}

	protected AppContent prefs() {
		return app.mAppContent;
	}

	/** Runs the main looper while background tasks work, until cond holds (30 s at most). */
	protected static void waitUntil(BooleanSupplier cond) {
		// The deadline is in wall-clock time, because the background threads run in real time.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Idles first, so results posted by background threads are handled before cond is
			// checked.
			ShadowLooper.idleMainLooper();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// where the app's background tasks stand, for a run that can't be watched
				Thread.getAllStackTraces().forEach((t, stack) -> {
					if (t.getName().startsWith("AsyncTask")) {
						System.err.println(t.getName() + " " + Arrays.toString(stack));
					}
				});
				throw new AssertionError("timed out waiting");
			}
			try {
				// The short sleep gives background threads time between looper passes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for ms while background tasks work. */
	protected static void settle(long ms) {
		// Idles for the whole period even when nothing is pending, so late results are still
		// handled; the final idle catches what was posted during the last sleep.
		long end = System.currentTimeMillis() + ms;
		do {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (System.currentTimeMillis() < end);
		ShadowLooper.idleMainLooper();
	}

	/** The visible TextView showing text, or null. */
	protected static TextView find(View root, String text) {
		// A hidden view hides its whole subtree, so the search stops there. The search is
		// depth-first, so the first match in child order wins.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// contentEquals compares against any CharSequence, so styled text matches by its
		// characters.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static TextView find(Activity screen, String text) {
		return find(screen.getWindow().getDecorView(), text);
	}

	/** A tap on v: the nearest view that takes clicks gets it. */
	protected static void tap(View v) {
		// Climbs the parent chain. With no listener anywhere up the tree, the climb goes past the
		// views and ends in an exception.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** A finger pull on a pull-to-refresh view: down (header refresh) or up (footer, load more). */
	protected static void pull(View view, boolean down) {
		// Idles first, so pending layout work is handled and the view's size is known.
		ShadowLooper.idleMainLooper();
		// Starts 10 px inside the pulled edge and moves 40 px per step for 12 steps, so a pull
		// down from y=10 ends at y=490.
		int x = view.getWidth() / 2, y = down ? 10 : view.getHeight() - 10, step = down ? 40 : -40;
		// All events share one timestamp; only the positions change.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 12; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + 12 * step, 0));
	}

	/** The child finished: Android hands its result to the activity that started it. */
	protected static void returnResult(Activity parent, Activity child) {
		// Waits for the child to call finish, so its result code and data are final.
		waitUntil(child::isFinishing);
		ShadowActivity c = Shadows.shadowOf(child);
		// The child's intent is used to match the request the parent started it with.
		Shadows.shadowOf(parent).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// Setting the class makes the intent explicit, as one passed to startActivity for that
		// screen would be.
		intent.setClass(RuntimeEnvironment.getApplication(), cls);
		// setup runs create, start, post-create, resume and visible, so the returned screen is on
		// show.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent());
	}

	/** Waits for the activity to start another one and returns that intent. */
	protected static Intent nextStarted(Activity from) {
		final Intent[] next = new Intent[1];
		// The array lets the lambda hand back the intent it polled. getNextStartedActivity removes
		// the intent from the queue, so each started intent is returned once.
		waitUntil(() -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for the activity to start cls, and starts it as Android would. */
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = nextStarted(from);
		// Fails the test if a different screen was started.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Logs in through the token endpoint as the login screen does and stores the user. */
	protected long signIn(String user, String password) throws Exception {
		LoginUserRequestData request = new LoginUserRequestData();
		request.setUsername(user);
		request.setPassword(password);
		request.setGrant_type("password");
		LoginUserResponseData response = (LoginUserResponseData) new ApiAccessor(app, 1, "gbk").execute(request);
		assertNotNull(response);
		// The user id is the second "|"-separated field of the access token, so "t|42|s" gives 42.
		// The bar is escaped because split takes a regular expression.
		long uid = Long.parseLong(response.getAccess_token().split("\\|")[1]);
		// The same token and id go into the preferences here and into the database row below.
		prefs().setUserInfo(user, password, response.getAccess_token(), uid);
		prefs().setRefreshToken(response.getRefresh_token());
		GetMyInfoResponseData row = new GetMyInfoResponseData();
		row.setUid(String.valueOf(uid));
		row.setToken(response.getAccess_token());
		new MyInfoResponseDataDao(app.getDatabaseHelper()).create(row);
		return uid;
	}
}
