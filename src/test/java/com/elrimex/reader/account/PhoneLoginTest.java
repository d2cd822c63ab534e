/*
 * Exercises LoginActivity, the phone and SMS code login opened from OtherWayLoginActivity. After a
 * wrong code is refused, a right code for an unbound number starts SetBindActivity with the number
 * and the code as extras. A number that already has accounts goes to BindLoginActivity instead.
 * Malformed numbers and codes are caught on the screen before any request.
 */
package com.elrimex.reader.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.BindLoginActivity;
import com.elrimex.reader.activity.LoginActivity;
import com.elrimex.reader.activity.OtherWayLoginActivity;
import com.elrimex.reader.activity.SetBindActivity;

import org.junit.Test;

/** Phone + SMS login (LoginActivity): the code check sends an unbound phone to binding, a bound one to its accounts. */
public class PhoneLoginTest extends AccountTestCase {

	private LoginActivity openPhoneLogin() {
		OtherWayLoginActivity login = launch(OtherWayLoginActivity.class);
		tap(login, R.id.phone_login_txt);
		return follow(login, LoginActivity.class);
	}

	@Test
	public void wrongCodeRefusedUnboundPhoneGoesToBindingBoundOneToItsAccounts() throws Exception {
		loadConfig();
		LoginActivity phone = openPhoneLogin();
		String code = requestCode(phone, "13900000001");
		// Picks a code that can never equal the real one: 000000, or 111111 when the real code
		// happens to be 000000.
		type(phone, R.id.code_edittext, code.equals("000000") ? "111111" : "000000");
		tap(phone, R.id.login_btn);
		toast("验证码错误");
		type(phone, R.id.code_edittext, code);
		tap(phone, R.id.login_btn);
		Intent next = nextStarted(phone);
		assertEquals(SetBindActivity.class.getName(), next.getComponent().getClassName());
		// The intent must carry both the number and the code that was accepted, under the keys
		// phonenumber and cpature.
		assertEquals("13900000001", next.getStringExtra("phonenumber"));
		assertEquals(code, next.getStringExtra("cpature"));

		phone = openPhoneLogin();
		type(phone, R.id.code_edittext, requestCode(phone, "13800000001"));
		tap(phone, R.id.login_btn);
		follow(phone, BindLoginActivity.class);
	}

	@Test
	public void malformedPhoneAndShortCodeAreCaughtOnTheScreen() {
		LoginActivity phone = launch(LoginActivity.class);
		// Seven digits fail the format check before any code is sent; in the same way, a
		// four-digit code fails before the login request.
		type(phone, R.id.mobile_edittext, "1380000");
		tap(phone, R.id.code_layout);
		toast(R.string.err_phone_format);
		type(phone, R.id.mobile_edittext, "13800000001");
		type(phone, R.id.code_edittext, "1234");
		tap(phone, R.id.login_btn);
		toast(R.string.err_code_format);
	}
}
