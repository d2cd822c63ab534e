/*
 * Tests the push switch and the quiet-hours switch on the push settings screen and what each one
 * stores. It also checks whether push work runs, which pushStarted reads from the api_key entry in
 * the baidu_push_standin preferences. Opening home starts push work only while push is on, and
 * turning push off or on reports 0 or 1 for the device to the server. A start from a push
 * notification stays on the splash while a plain start goes on to the guide.
 */
package com.elrimex.reader.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ToggleButton;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.GuideActivity;
import com.elrimex.reader.activity.LoadingActivity;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.activity.SetPushModeActivity;
import com.elrimex.reader.common.AppContent;


import org.junit.Test;
import org.robolectric.Shadows;

import standin.server.StandIn;

/** Push settings, push work started or stopped by them and by the home screen, and a start from a push. */
public class PushTest extends AppTestCase {

	private static boolean checked(SetPushModeActivity a, int id) {
		return ((ToggleButton) a.findViewById(id)).isChecked();
	}

	@Test
	public void settingsShowTheStoredPushStateKeepTheQuietHoursAndHomeFollowsThem() {
		SetPushModeActivity push = launch(SetPushModeActivity.class);
		// Defaults: push on, quiet hours off.
		assertTrue(checked(push, R.id.push_stat));
		assertFalse(checked(push, R.id.trouble_state));
		push.findViewById(R.id.trouble_state).performClick();
		assertTrue(new AppContent(app).getSpecialTimeClose());
		launch(MenuFragmentActivity.class);
		assertTrue(pushStarted());

		// the switch turns push off and tells the server so
		prefs().setDeviceID("861234567890003");
		push = launch(SetPushModeActivity.class);
		push.findViewById(R.id.push_stat).performClick();
		assertFalse(new AppContent(app).isShowPush());
		assertFalse(pushStarted());
		waitUntil(() -> "0".equals(StandIn.isReceive("861234567890003")));
		push = launch(SetPushModeActivity.class);
		assertFalse(checked(push, R.id.push_stat));
		// A fresh screen shows both stored states: push off, and quiet hours still on from the
		// first tap.
		assertTrue(checked(push, R.id.trouble_state));
		push.findViewById(R.id.trouble_state).performClick();
		assertFalse(new AppContent(app).getSpecialTimeClose());
		launch(MenuFragmentActivity.class);
		assertFalse(pushStarted());
		// push still refers to the screen opened before home. Its switch turns push back on and
		// starts the work at once, without home being opened again.
		push.findViewById(R.id.push_stat).performClick();
		assertTrue(new AppContent(app).isShowPush());
		assertTrue(pushStarted());
		waitUntil(() -> "1".equals(StandIn.isReceive("861234567890003")));
	}

	@Test
	public void aStartFromAPushStaysOnTheSplash() {
		prefs().setFirstLogin(false);
		LoadingActivity fromPush = launch(LoadingActivity.class, new Intent().putExtra("pushTag", true)
				.putExtra("pushType", 4).putExtra("WebUrl", "http://www.reader-site.example/wap/a.html"));
		// a plain start a moment later goes on as usual; by then the push start has made its choice
		LoadingActivity plain = launch(LoadingActivity.class);
		assertEquals(GuideActivity.class.getName(), nextStarted(plain).getComponent().getClassName());
		settle(100);
		// After settling, the push start has started no screen and has not finished.
		assertNull(Shadows.shadowOf(app).getNextStartedActivity());
		assertFalse(fromPush.isFinishing());
	}

	/** The Baidu stand-in keeps the api key of started push work in its own preferences. */
	private boolean pushStarted() {
		// Push work counts as started while that preference file holds an api_key entry.
		return app.getSharedPreferences("baidu_push_standin", Context.MODE_PRIVATE).contains("api_key");
	}
}
