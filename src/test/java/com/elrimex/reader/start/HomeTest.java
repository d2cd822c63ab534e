/*
 * Drives MenuFragmentActivity, the home shell, after following LoadingActivity's splash to it,
 * once signed in and once as a guest. Both tests clear the first-login flag first so the splash
 * goes home rather than to the guide. Each test then taps the left title-bar area and checks which
 * screen the started intent names.
 */
package com.elrimex.reader.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.LoadingActivity;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.activity.MyActivity;
import com.elrimex.reader.activity.OtherWayLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The home shell's title bar and its exit. */
public class HomeTest extends AppTestCase {

	@Test
	public void signedInHomeShowsTheNoticeDotAndOpensTheAccount() throws Exception {
		signIn("reader01", "read1234");
		// Without this the splash sends the run to GuideActivity, as RoutingTest's first-run case
		// shows.
		prefs().setFirstLogin(false);
		MenuFragmentActivity home = follow(launch(LoadingActivity.class), MenuFragmentActivity.class);
		View dot = home.findViewById(R.id.noticeTag);
		// The dot appears after asynchronous work, so the test polls instead of checking right
		// after launch.
		waitUntil(() -> dot.getVisibility() == View.VISIBLE);
		assertTrue(prefs().isHaveNewNotice());
		home.findViewById(R.id.leftRel).performClick();
		Intent account = nextStarted(home);
		assertEquals(MyActivity.class.getName(), account.getComponent().getClassName());
		// The account screen is told where it was opened from through the fromAddress extra.
		assertEquals("小说", account.getStringExtra("fromAddress"));
	}

	@Test
	public void guestHomeOffersLoginAndBackTwiceExits() {
		prefs().setFirstLogin(false);
		prefs().setFirstGuang(true);
		MenuFragmentActivity home = follow(launch(LoadingActivity.class), MenuFragmentActivity.class);
		assertEquals(View.GONE, home.findViewById(R.id.noticeTag).getVisibility());
		home.findViewById(R.id.leftRel).performClick();
		Intent login = nextStarted(home);
		assertEquals(OtherWayLoginActivity.class.getName(), login.getComponent().getClassName());
		// A guest tap opens OtherWayLoginActivity with flag 1 instead of the account screen.
		assertEquals(1, login.getIntExtra("flag", 0));

		// The first back press only toasts and keeps the activity. The second finishes it and
		// kills the process, which ShadowProcess records against the current pid.
		home.onBackPressed();
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
