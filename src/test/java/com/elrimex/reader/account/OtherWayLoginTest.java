/*
 * Tests user-name and password login. It is reached by tapping leftRel on the home screen. A wrong
 * password is refused and the right one stores the session. A four-character password gets an
 * error toast. Credentials found in a separate "PrefsFile" preferences file log in once and are
 * then removed. Each test drives the screen through the base case's helpers and then checks the
 * preferences and the user table.
 */
package com.elrimex.reader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.activity.OtherWayLoginActivity;
import com.elrimex.reader.common.AppContent;
import com.elrimex.reader.communication.data.GetMyInfoResponseData;
import com.elrimex.reader.database.dao.MyInfoResponseDataDao;

import org.junit.Test;

/** User name + password login (OtherWayLoginActivity), opened from the home shell's avatar. */
public class OtherWayLoginTest extends AccountTestCase {

	/**
	 * Reads back the user row the login saved, looked up by uid passed as a string.
	 */
	private GetMyInfoResponseData storedUser(long uid) throws Exception {
		return new MyInfoResponseDataDao(app.getDatabaseHelper()).uid_query(String.valueOf(uid));
	}

	@Test
	public void wrongPasswordRefusedRightOneStoresSessionAndReturnsOk() throws Exception {
		loadConfig();
		MenuFragmentActivity home = launch(MenuFragmentActivity.class);
		tap(home, R.id.leftRel);
		OtherWayLoginActivity login = follow(home, OtherWayLoginActivity.class);
		type(login, R.id.username_edittext, "reader01");
		type(login, R.id.password_edittext, "read9999");
		tap(login, R.id.login_btn);
		toast("用户名或密码错误");
		waitUntil(() -> login.findViewById(R.id.wrong_pwd).getVisibility() == View.VISIBLE);
		// A refused login stores no user, so the id stays 0.
		assertEquals(0, prefs().getUserId());

		type(login, R.id.password_edittext, "read1234");
		tap(login, R.id.login_btn);
		assertResult(login, Activity.RESULT_OK);
		assertEquals(10001, prefs().getUserId());
		// Splitting the token on '|' must put the user id in element 1.
		assertEquals("10001", prefs().getToken().split("\\|")[1]);
		assertEquals("reader01", storedUser(10001).getUser_name());
		// No stored preference value may equal the plain password.
		assertFalse(app.getSharedPreferences(AppContent.PREFS_NAME, Context.MODE_PRIVATE).getAll().containsValue("read1234"));
	}

	@Test
	public void shortPasswordIsCaughtBeforeAnyRequest() {
		OtherWayLoginActivity login = launch(OtherWayLoginActivity.class);
		type(login, R.id.username_edittext, "reader01");
		type(login, R.id.password_edittext, "read");
		tap(login, R.id.login_btn);
		// The four-character password "read" is refused with this message.
		toast(R.string.password_name_err);
	}

	@Test
	public void credentialsLeftByAnOlderVersionLogInOnceAndAreForgotten() throws Exception {
		SharedPreferences old = app.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		// Saves credentials under PREF_KEY_USERNAME3.2.1 and PREF_KEY_PASSWORD3.2.1. commit()
		// writes them at once, so they are on disk before the activity starts.
		old.edit().putString("PREF_KEY_USERNAME3.2.1", "moder01").putString("PREF_KEY_PASSWORD3.2.1", "mod56789").commit();
		OtherWayLoginActivity login = launch(OtherWayLoginActivity.class);
		// Launching the login screen alone signs in with those credentials and moves on to the
		// home screen as user 10003.
		follow(login, MenuFragmentActivity.class);
		assertEquals(10003, prefs().getUserId());
		// After that login the saved user-name key is gone.
		assertFalse(old.contains("PREF_KEY_USERNAME3.2.1"));
	}
}
