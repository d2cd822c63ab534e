/*
 * Tests ForgetPwdActivity, opened from OtherWayLoginActivity's find-password text. The phone path
 * first checks the name against the number. It then goes to ApplyAuthActivity for the SMS code, to
 * SetPwdActivity for the new password, and back to the login screen, where the new password must
 * sign reader01 in. A phone that no account holds gets a dialog whose positive button opens
 * RegisterActivity. The e-mail path, reached by the top right button, answers each address with
 * its own dialog.
 */
package com.elrimex.reader.account;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.ApplyAuthActivity;
import com.elrimex.reader.activity.ForgetPwdActivity;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.activity.OtherWayLoginActivity;
import com.elrimex.reader.activity.RegisterActivity;
import com.elrimex.reader.activity.SetPwdActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandIn;

/** Password recovery (找回密码 on the login screen): by phone with the SMS code, and by e-mail. */
public class ForgetPwdTest extends AccountTestCase {

	private ForgetPwdActivity openForgetPwd() {
		OtherWayLoginActivity login = launch(OtherWayLoginActivity.class);
		tap(login, R.id.findpwd_txt);
		return follow(login, ForgetPwdActivity.class);
	}

	@Test
	public void byPhoneCodeThenNewPasswordThatTheNextLoginAccepts() {
		ForgetPwdActivity forget = openForgetPwd();
		type(forget, R.id.user_name, "reader01");
		type(forget, R.id.find_way, "13800000004");
		tap(forget, R.id.find_btn);
		// 13800000004 is held by other accounts (see BindTest), so the pair is refused.
		toast("用户名和手机号不匹配");
		type(forget, R.id.find_way, "13800000001");
		tap(forget, R.id.find_btn);
		ApplyAuthActivity auth = follow(forget, ApplyAuthActivity.class);
		// The code is read from StandIn for this number without a separate code request; the
		// find_btn tap that passed the check is what produced it.
		type(auth, R.id.auth_code_edittext, StandIn.smsCode("13800000001"));
		tap(auth, R.id.complete_auth_btn);
		SetPwdActivity set = follow(auth, SetPwdActivity.class);
		// Here a three-letter password is refused with a toast, while the bind and register
		// screens show a dialog for the same message.
		type(set, R.id.pwd_way_edittext, "abc");
		tap(set, R.id.check_btn);
		toast(R.string.err_password_short);
		type(set, R.id.pwd_way_edittext, "newpass1");
		tap(set, R.id.check_btn);
		toast(R.string.change_pwd_success);
		OtherWayLoginActivity login = follow(set, OtherWayLoginActivity.class);
		type(login, R.id.username_edittext, "reader01");
		type(login, R.id.password_edittext, "newpass1");
		tap(login, R.id.login_btn);
		follow(login, MenuFragmentActivity.class);
		assertEquals(10001, prefs().getUserId());
	}

	@Test
	public void unregisteredPhoneIsOfferedRegistration() {
		ForgetPwdActivity forget = openForgetPwd();
		type(forget, R.id.user_name, "nobody01");
		type(forget, R.id.find_way, "13900000003");
		tap(forget, R.id.find_btn);
		AlertDialog offer = dialog(R.string.phone_reg_alert);
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		follow(forget, RegisterActivity.class);
	}

	@Test
	public void byEmailSentForMembersRefusedForUnknownAddressesAndModerators() {
		ForgetPwdActivity forget = openForgetPwd();
		tap(forget, R.id.top_right_btn_layout);
		String[] mails = {"reader01@mail.test", "nobody@mail.test", "moder01@mail.test"};
		int[] answers = {R.string.right_email_alert, R.string.wrong_email_alert, R.string.wrong_banzhu_alert};
		// Each address is paired by index with the message it must produce.
		for (int i = 0; i < mails.length; i++) {
			// Clearing the recorded dialog each round stops the previous round's dialog from being
			// the one that dialog() examines.
			ShadowAlertDialog.reset();
			type(forget, R.id.user_name, mails[i]);
			tap(forget, R.id.find_btn);
			dialog(answers[i]);
		}
	}
}
