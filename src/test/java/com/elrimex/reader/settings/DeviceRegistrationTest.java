/*
 * Starts the app from the splash with a signed-in user, a device id and an empty guid. It checks
 * that the server records the device for that user's uid and that the device id then becomes the
 * guid. The two tests reach the same result from two starting states: stored profile rows deleted,
 * or the first-login flag cleared.
 */
package com.elrimex.reader.settings;

import static org.junit.Assert.assertEquals;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.activity.LoadingActivity;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.database.dao.MyInfoResponseDataDao;

import org.junit.Test;

import standin.server.StandIn;

/** The device id is registered for the signed-in user (saveDeviceId), then kept as the guid. */
public class DeviceRegistrationTest extends AppTestCase {

	@Test
	public void autoLoginRegistersTheDevice() throws Exception {
		long uid = signIn("reader01", "read1234");
		new MyInfoResponseDataDao(app.getDatabaseHelper()).deleteBuilder().delete();
		prefs().setDeviceID("861234567890001");
		prefs().setGuid("");
		follow(launch(LoadingActivity.class), MenuFragmentActivity.class);
		// Waiting on the guid lets the registration finish before the server's record for the
		// device id is read.
		waitUntil(() -> "861234567890001".equals(prefs().getGuid()));
		assertEquals(String.valueOf(uid), StandIn.device("861234567890001"));
	}

	@Test
	public void aStoredUserWithoutGuidIsRegisteredFromTheSplash() throws Exception {
		long uid = signIn("writer01", "write321");
		prefs().setFirstLogin(false);
		prefs().setDeviceID("861234567890002");
		prefs().setGuid("");
		follow(launch(LoadingActivity.class), MenuFragmentActivity.class);
		waitUntil(() -> "861234567890002".equals(prefs().getGuid()));
		assertEquals(String.valueOf(uid), StandIn.device("861234567890002"));
	}
}
