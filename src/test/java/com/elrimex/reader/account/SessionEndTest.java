/*
 * Checks how an ended session is handled. When StandIn.reset makes the server forget the session,
 * opening MyActivity leads to LoginActivity, the home shell finishes, and the uid, the token and
 * the cached user are cleared. When only the access token is stale, one request fails but the
 * refresh token renews both tokens without a broadcast, and the next request succeeds.
 */
package com.elrimex.reader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.LoginActivity;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.activity.MyActivity;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.GetMyInfoRequestData;
import com.elrimex.reader.communication.data.GetMyInfoResponseData;
import com.elrimex.reader.database.dao.MyInfoResponseDataDao;

import org.junit.Test;
import org.robolectric.Shadows;

import standin.server.StandIn;

/** Session end: the server no longer knows the session -> failed refresh -> login broadcast -> sign-out. */
public class SessionEndTest extends AccountTestCase {

	@Test
	public void sessionTheServerForgotSignsTheUserOutAndOpensLogin() throws Exception {
		signIn("reader01", "read1234");
		MenuFragmentActivity home = launch(MenuFragmentActivity.class);
		// The reset comes after signing in, so the app still holds a token the server no longer
		// knows.
		StandIn.reset();
		tap(home, R.id.leftRel);
		MyActivity my = follow(home, MyActivity.class);
		Intent next = nextStarted(my);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		waitUntil(home::isFinishing);
		assertEquals(0, prefs().getUserId());
		assertEquals("", prefs().getToken());
		assertNull(new MyInfoResponseDataDao(app.getDatabaseHelper()).uid_query("10001"));
	}

	@Test
	public void expiredTokenIsRenewedWithTheRefreshTokenWithoutSigningOut() throws Exception {
		signIn("reader01", "read1234");
		String refresh = prefs().getRefreshToken();
		prefs().setToken("a|10001|expired");
		// The call that meets the expired token returns null, while the tokens are renewed on the
		// way.
		assertNull(new ApiAccessor(app).execute(new GetMyInfoRequestData()));
		assertNotEquals("a|10001|expired", prefs().getToken());
		assertNotEquals(refresh, prefs().getRefreshToken());
		// With no broadcast sent, no sign-out or login screen was asked for.
		assertEquals(0, Shadows.shadowOf(app).getBroadcastIntents().size());
		GetMyInfoResponseData me = (GetMyInfoResponseData) new ApiAccessor(app).execute(new GetMyInfoRequestData());
		assertEquals("reader01", me.getUser().getUser_name());
	}
}
