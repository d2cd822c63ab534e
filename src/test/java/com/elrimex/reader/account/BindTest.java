/*
 * Drives the binding flow. A phone whose SMS code passes goes to SetBindActivity while no account
 * holds it, and to BindLoginActivity once one does. The first test binds an existing account,
 * drops the stored user and logs in again through the same phone. The second picks one of several
 * accounts on one phone. Both end on the home shell and check the uid kept in prefs.
 */
package com.elrimex.reader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.BindLoginActivity;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.activity.SetBindActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** A verified phone bound to an existing account (SetBindActivity), then login through it (BindLoginActivity). */
public class BindTest extends AccountTestCase {

	/**
	 * Waits for the bound account name to be filled in, then checks that the field is disabled, so
	 * only the password can be typed.
	 */
	private static TextView boundName(BindLoginActivity login, String first) {
		TextView name = (TextView) login.findViewById(R.id.username_edittext);
		waitUntil(() -> first.contentEquals(name.getText()));
		assertFalse(name.isEnabled());
		return name;
	}

	@Test
	public void existingAccountTakesThePhoneAndIsThenOfferedForIt() {
		SetBindActivity bind = follow(checkedPhone("13900000007"), SetBindActivity.class);
		// This tap makes the screen bind an existing account instead of making a new one; the uid
		// asserted at the end belongs to moder01.
		tap(bind, R.id.top_right_btn_layout);
		type(bind, R.id.username_edittext, "moder01");
		type(bind, R.id.password_edittext, "mod");
		// A three-letter password is refused with a dialog, and the bind does not go through.
		tap(bind, R.id.create_btn);
		dialog(R.string.err_password_short);
		type(bind, R.id.password_edittext, "mod56789");
		tap(bind, R.id.create_btn);
		follow(bind, MenuFragmentActivity.class);
		// Clearing the stored user makes the next phone login start signed out, so the code check
		// sees that the phone is now bound.
		prefs().clearUserInfo();

		BindLoginActivity login = follow(checkedPhone("13900000007"), BindLoginActivity.class);
		boundName(login, "moder01");
		type(login, R.id.password_edittext, "mod56789");
		tap(login, R.id.create_btn);
		follow(login, MenuFragmentActivity.class);
		assertEquals(10003, prefs().getUserId());
	}

	@Test
	public void phoneOfSeveralAccountsLetsTheUserPickOneAndAsksForItsPassword() {
		BindLoginActivity login = follow(checkedPhone("13800000004"), BindLoginActivity.class);
		boundName(login, "writer01");
		tap(login, R.id.create_btn);
		dialog(R.string.err_password_miss);
		// The clear button opens the list of accounts on this phone; item 1 is the second entry,
		// and the password typed next is for that account.
		tap(login, R.id.search_clear);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		type(login, R.id.password_edittext, "write654");
		tap(login, R.id.create_btn);
		follow(login, MenuFragmentActivity.class);
		assertEquals(10005, prefs().getUserId());
	}
}
