/*
 * Checks where LoadingActivity routes on start, given the stored token, the stored user row and
 * the first-login flag. A token with no user row makes the splash log in again and store the user.
 * A fresh install goes to the guide. A token the server no longer accepts lands on LoginActivity
 * with the token cleared.
 */
package com.elrimex.reader.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.GuideActivity;
import com.elrimex.reader.activity.LoadingActivity;
import com.elrimex.reader.activity.LoginActivity;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.database.dao.MyInfoResponseDataDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

/** Where the splash goes. */
public class RoutingTest extends AppTestCase {

	@Test
	public void tokenWithoutStoredUserLogsInAgainThenGoesHome() throws Exception {
		signIn("reader01", "read1234");
		MyInfoResponseDataDao users = new MyInfoResponseDataDao(app.getDatabaseHelper());
		// Keeps the token signIn stored but empties the user table, so the splash has to fetch the
		// user again and toasts login success.
		users.deleteBuilder().delete();
		follow(launch(LoadingActivity.class), MenuFragmentActivity.class);
		assertEquals("reader01", users.queryForAll().get(0).getUser_name());
		assertEquals(app.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void firstRunGetsTheGuideAndAStoredUserGoesStraightHome() throws Exception {
		follow(launch(LoadingActivity.class), GuideActivity.class);
		assertFalse(prefs().isFirstLogin());
		// The flag is already false here, yet with no one signed in the splash still routes to the
		// guide.
		follow(launch(LoadingActivity.class), GuideActivity.class);

		signIn("reader01", "read1234");
		// With a token and a stored row the splash goes home without logging in, which the single
		// row below confirms.
		follow(launch(LoadingActivity.class), MenuFragmentActivity.class);
		// no second login: the stored row stays the only one
		assertEquals(1, new MyInfoResponseDataDao(app.getDatabaseHelper()).countOf());
	}

	@Test
	public void aTokenTheServerNoLongerKnowsLeadsToLogin() throws Exception {
		signIn("reader01", "read1234");
		new MyInfoResponseDataDao(app.getDatabaseHelper()).deleteBuilder().delete();
		// After StandIn.reset() the token left by signIn is no longer accepted, so the splash
		// drops it and asks for a login.
		StandIn.reset();
		follow(launch(LoadingActivity.class), LoginActivity.class);
		assertEquals("", prefs().getToken());
	}
}
