/*
 * Covers RegisterActivity, reached from the login screen's title bar. Leaving the name field
 * checks the name against the server: wrong_pwd shows for a taken name and goes for a free one. A
 * password and an SMS code then register the account. The user lands on the home shell signed in,
 * with the mobile cached, and signIn accepts the new credentials. A short password is refused with
 * a dialog.
 */
package com.elrimex.reader.account;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.activity.OtherWayLoginActivity;
import com.elrimex.reader.activity.RegisterActivity;
import com.elrimex.reader.database.dao.MyInfoResponseDataDao;

import org.junit.Test;

/** Registration (RegisterActivity from the login screen's 注册): name check, SMS code, register, log in, profile. */
public class RegisterTest extends AccountTestCase {

	private RegisterActivity openRegister() {
		OtherWayLoginActivity login = launch(OtherWayLoginActivity.class);
		tapTitle(login, 2);
		return follow(login, RegisterActivity.class);
	}

	/** Leaves the name field as the user does by moving on to the password. */
	private static void leaveName(RegisterActivity reg) {
		// Focusing the name and then the password makes the name lose focus, which is what starts
		// the check; setText alone does not.
		reg.findViewById(R.id.username_edittext).requestFocus();
		reg.findViewById(R.id.password_edittext).requestFocus();
	}

	@Test
	public void takenNameIsFlaggedNewAccountIsRegisteredLoggedInAndLoaded() throws Exception {
		RegisterActivity reg = openRegister();
		View taken = reg.findViewById(R.id.wrong_pwd);
		type(reg, R.id.username_edittext, "reader01");
		leaveName(reg);
		waitUntil(() -> taken.getVisibility() == View.VISIBLE);
		type(reg, R.id.username_edittext, "newreader");
		leaveName(reg);
		// The mark is hidden with GONE, not INVISIBLE, once the name is free.
		waitUntil(() -> taken.getVisibility() == View.GONE);
		type(reg, R.id.password_edittext, "fresh123");
		type(reg, R.id.code_edittext, requestCode(reg, "13900000002"));
		tap(reg, R.id.login_btn);
		follow(reg, MenuFragmentActivity.class);
		long uid = prefs().getUserId();
		assertEquals("newreader", prefs().getUsername());
		assertEquals("13900000002",
				new MyInfoResponseDataDao(app.getDatabaseHelper()).uid_query(String.valueOf(uid)).getMobile());
		// signIn returns the uid, so a match shows that the password stored is the one registered.
		assertEquals(uid, signIn("newreader", "fresh123"));
	}

	@Test
	public void shortPasswordIsCaughtBeforeAnyRequest() {
		RegisterActivity reg = launch(RegisterActivity.class);
		type(reg, R.id.username_edittext, "newreader");
		type(reg, R.id.password_edittext, "abc");
		tap(reg, R.id.login_btn);
		dialog(R.string.err_password_short);
	}
}
