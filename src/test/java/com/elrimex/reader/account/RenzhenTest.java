/*
 * Launches RenzhenActivity for a signed-in user with an empty mobile, so its line offers to apply.
 * Tapping it opens LoginActivity, which here verifies a number instead of logging in. A wrong code
 * is refused, and the right one finishes the screen with RESULT_OK. The test hands that result
 * back to the status screen itself, leaves by the title's back text, and checks that the number is
 * returned.
 */
package com.elrimex.reader.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.LoginActivity;
import com.elrimex.reader.activity.RenzhenActivity;

import org.junit.Test;
import org.robolectric.Shadows;

/**
 * Phone verification status (RenzhenActivity; nothing in the app opens it, so it starts with the
 * extras it reads) -> LoginActivity in verification mode -> the verified number back.
 */
public class RenzhenTest extends AccountTestCase {

	@Test
	public void unverifiedUserVerifiesAPhoneAndGetsItBack() throws Exception {
		loadConfig();
		// The error text checked below comes from the config loaded just before, and the status
		// screen needs a signed-in user.
		signIn("书虫", "shuchong8");
		RenzhenActivity status = launch(RenzhenActivity.class,
				new Intent().putExtra("mobile", "").putExtra("fromAddress", "设置"));
		TextView line = (TextView) status.findViewById(R.id.phone_line);
		assertEquals("申请认证", line.getText().toString());
		tap(status, R.id.renzhen_layout);
		LoginActivity verify = follow(status, LoginActivity.class);
		String code = requestCode(verify, "13900000009");
		type(verify, R.id.code_edittext, code.equals("000000") ? "111111" : "000000");
		tap(verify, R.id.login_btn);
		toast("验证码错误");
		type(verify, R.id.code_edittext, code);
		tap(verify, R.id.login_btn);
		toast("认证成功");
		assertResult(verify, Activity.RESULT_OK);
		Intent back = Shadows.shadowOf(verify).getResultIntent();
		// The result is delivered to the status screen explicitly, with the verify screen's intent
		// as the request.
		Shadows.shadowOf(status).receiveResult(verify.getIntent(), Activity.RESULT_OK, back);
		assertEquals("13900000009", line.getText().toString());
		// Child 1 is the back text; leaving this way must still return RESULT_OK with the new
		// mobile.
		tapTitle(status, 1);
		assertResult(status, Activity.RESULT_OK);
		assertEquals("13900000009", Shadows.shadowOf(status).getResultIntent().getStringExtra("mobile"));
	}
}
