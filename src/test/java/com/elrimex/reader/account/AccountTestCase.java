/*
 * Shared steps for the account screen tests, built on AppTestCase's launch, follow and waitUntil.
 * Each helper drives a Robolectric activity as a user would, then waits for the visible outcome.
 * Typing sets a TextView's text directly. Tapping first moves the shadow clock on by a second. The
 * waits poll the latest toast or alert dialog shown. requestCode and checkedPhone chain these
 * steps into the SMS login flow that several tests start from.
 */
package com.elrimex.reader.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

/** Helpers of the account tests: the config the splash downloads, typing, tapping, messages. */
abstract class AccountTestCase extends AppTestCase {

	/** Puts config_data.json into files/json.txt as the splash does; server error texts come from it. */
	protected void loadConfig() throws Exception {
		// try-with-resources closes both streams even when the copy throws, and the copy replaces
		// any earlier json.txt.
		try (InputStream in = new URL("http://m.config-host.example/config_data.json").openStream();
				FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "json.txt"))) {
			in.transferTo(out);
		}
	}

	/**
	 * setText changes the text without moving focus, so listeners that react to focus changes do
	 * not see it; RegisterTest moves focus itself for that reason.
	 */
	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps the view a second after the last tap (OnSingleClickListener drops quicker ones). */
	protected static void tap(Activity a, int id) {
		tap(a.findViewById(id));
	}

	protected static void tap(View v) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		v.performClick();
	}

	/** The title bar's back (1) or right-hand (2) text. */
	protected static void tapTitle(Activity a, int child) {
		tap(((ViewGroup) a.findViewById(R.id.title_bar)).getChildAt(child));
	}

	protected static void toast(String text) {
		// Only the latest toast is compared, so a matching toast that a later one replaced never
		// satisfies the wait.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected void toast(int res) {
		toast(app.getString(res));
	}

	/** Waits for an alert dialog with this message. */
	protected AlertDialog dialog(int message) {
		String text = app.getString(message);
		// The null check runs on every poll because no dialog may exist yet; String.valueOf turns
		// a null message into "null" instead of throwing.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& text.equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types the mobile, taps the code button and returns the code the stand-in sent. */
	protected static String requestCode(Activity a, String mobile) {
		// The code held before the tap is remembered, so a code left from an earlier request for
		// the same mobile is not taken for the new one.
		String before = StandIn.smsCode(mobile);
		type(a, R.id.mobile_edittext, mobile);
		tap(a, R.id.code_layout);
		// A one-slot array lets the lambda keep the code it read, since a captured local must be
		// effectively final.
		String[] code = new String[1];
		waitUntil(() -> (code[0] = StandIn.smsCode(mobile)) != null && !code[0].equals(before));
		return code[0];
	}

	/** Phone login (LoginActivity) with a valid code for the mobile; the caller follows the next screen. */
	protected static LoginActivity checkedPhone(String mobile) {
		LoginActivity phone = launch(LoginActivity.class);
		type(phone, R.id.code_edittext, requestCode(phone, mobile));
		tap(phone, R.id.login_btn);
		return phone;
	}

	protected static void assertResult(Activity a, int code) {
		// The result code is final only once the activity has called finish, so the wait comes
		// before the check.
		waitUntil(a::isFinishing);
		assertEquals(code, Shadows.shadowOf(a).getResultCode());
	}
}
