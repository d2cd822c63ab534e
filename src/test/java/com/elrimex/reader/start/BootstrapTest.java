/*
 * Tests what the application sets up at start and how its default uncaught-exception handler
 * behaves. PhoneWithImei makes the telephony service report a fixed IMEI. The device id, guid and
 * MD5-based dt are derived from it, and the statistics alarm is checked. The crash tests call the
 * installed handler directly. One push-service start error from another thread is passed over.
 * Other errors finish the screens and start LoadingActivity. KillingProcess makes killProcess
 * throw, so the test can see that the restart was started before the kill.
 */
package com.elrimex.reader.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.GuideActivity;
import com.elrimex.reader.activity.LoadingActivity;
import com.elrimex.statisticssdk.core.LoadData;
import com.elrimex.statisticssdk.util.AlarmManagerUtil;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

/** ElrimexApplication's start (device id, statistics) and its crash handler. */
public class BootstrapTest extends AppTestCase {

	static final String IMEI = "861234567890123";

	/** A phone whose IMEI the app may read. */
	@Implements(TelephonyManager.class)
	public static class PhoneWithImei extends ShadowTelephonyManager {
		@Implementation
		protected String getDeviceId() {
			return IMEI;
		}
	}

	@Test
	@Config(shadows = PhoneWithImei.class)
	public void startKeepsTheDeviceIdAndSetsTheStatisticsAlarm() throws Exception {
		assertEquals(IMEI, prefs().getDeviceID());
		assertEquals(IMEI, prefs().getGuid());
		// dt is the MD5 of IMEI plus the salt string, as 32 uppercase hex digits. %032X keeps the
		// leading zeros that BigInteger drops.
		byte[] md5 = MessageDigest.getInstance("MD5").digest((IMEI + "YOUR_DT_SALT").getBytes("UTF-8"));
		assertEquals(String.format("%032X", new BigInteger(1, md5)), prefs().getDt());

		// (the SDK keeps the first application's AlarmManager for the process)
		AlarmManager alarms = AlarmManagerUtil.getInstance(app).getAlarmManager();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// A wakeup alarm on elapsed time that repeats every 60 000 ms.
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		assertEquals(60 * 1000, alarm.getIntervalMs());
		Intent send = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(LoadData.UpdateReceiver.class.getName(), send.getComponent().getClassName());
		// The alarm's intent must match a receiver the app has registered.
		assertTrue(shadowOf(app).hasReceiverForIntent(send));
	}

	@Test
	public void aCrashClosesTheScreensAndStartsTheSplashAgain() {
		GuideActivity guide = launch(GuideActivity.class);
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// An IllegalStateException naming the push service, thrown on another thread, finishes no
		// screen and restarts nothing.
		handler.uncaughtException(new Thread(),
				new IllegalStateException("Unable to start com.baidu.android.pushservice.PushService"));
		assertFalse(guide.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());

		// A NullPointerException on the main thread finishes the open screen and starts
		// LoadingActivity again.
		handler.uncaughtException(Thread.currentThread(), new NullPointerException());
		assertTrue(guide.isFinishing());
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), restart.getComponent().getClassName());
		// LoadingActivity started with this intent shows the err_restart toast.
		launch(LoadingActivity.class, restart);
		assertEquals(app.getString(R.string.err_restart), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anIgnoredErrorOnTheMainThreadStillStartsTheSplashAgain() {
		// Even this kind of error, thrown on the main thread, still leads to a restart.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new SQLiteReadOnlyDatabaseException("error code 8: attempt to write a readonly database"));
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertNotNull(restart);
		assertEquals(LoadingActivity.class.getName(), restart.getComponent().getClassName());
	}

	/** As on a device, killing the app's own process does not return. */
	@Implements(Process.class)
	public static class KillingProcess extends ShadowProcess {
		/**
		 * An Error subclass, so catch (Exception) blocks do not stop it.
		 */
		static class Killed extends Error {
		}

		@Implementation
		protected static void killProcess(int pid) {
			throw new Killed();
		}
	}

	@Test
	@Config(shadows = KillingProcess.class)
	public void aCrashStartsTheSplashBeforeTheProcessIsKilled() {
		// killProcess throws Killed, so reaching fail means the handler returned without killing
		// the process.
		try {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new NullPointerException());
			fail("the process lives on");
		} catch (KillingProcess.Killed expected) {
		}
		// The restart intent is already recorded when the kill throws, so the splash was started
		// first.
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertNotNull(restart);
		assertEquals(LoadingActivity.class.getName(), restart.getComponent().getClassName());
	}
}
