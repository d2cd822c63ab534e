/*
 * Checks the account page's header against values set on the StandIn server, and checks that each
 * of its rows starts the right screen. Balance and VIP expiry are set on the server before signIn,
 * so the account query that open waits for returns them. open starts the page with the same
 * fromAddress extra that the title bar passes. assertOpens clicks a view and compares the class of
 * the next started activity. The last test feeds a settings result back to show that the page
 * queries the account again.
 */
package com.elrimex.reader.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.AccountPayActivity;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.activity.MyActivity;
import com.elrimex.reader.activity.NovelRecordActivity;
import com.elrimex.reader.activity.PayRecordActivity;
import com.elrimex.reader.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

/** 我家: the account page's name, avatar, balance, VIP state and links. */
public class MyAccountTest extends AppTestCase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the page as the title bar does and waits for the account query to fill it. */
	private MyActivity open() {
		MyActivity my = launch(MyActivity.class, new Intent().putExtra("fromAddress", "小说"));
		// A non-empty name shows that the account query has come back and filled the page.
		waitUntil(() -> text(my, R.id.my_name).length() > 0);
		return my;
	}

	private static void assertOpens(Activity from, int id, Class<?> cls) {
		from.findViewById(id).performClick();
		assertEquals(cls.getName(), nextStarted(from).getComponent().getClassName());
	}

	@Test
	public void accountPageFromTitleBar() throws Exception {
		StandIn.setBalance("reader01", 80);
		signIn("reader01", "read1234");
		MenuFragmentActivity menu = launch(MenuFragmentActivity.class);
		// leftRel in the menu's title bar is what leads to the account page here.
		menu.findViewById(R.id.leftRel).performClick();
		MyActivity my = follow(menu, MyActivity.class);
		waitUntil(() -> "reader01".equals(text(my, R.id.my_name)));
		assertEquals("书券余额：80", text(my, R.id.shuquanyue));
		assertEquals("未开通VIP", text(my, R.id.myVIP_txt));
		// With no expiry set the VIP badge is gone; vipShownWhenExpirySet shows it set to visible.
		assertEquals(View.GONE, my.findViewById(R.id.verifyimg).getVisibility());
		assertEquals("开通VIP", text(my, R.id.vipText));
		// After the load the preferences hold the account's avatar URL, and the round photo only
		// gets a drawable once that image has arrived.
		assertEquals("http://avatar2.avatarhost.example/m/10001.jpg", prefs().getAvatar());
		waitUntil(() -> ((ImageView) my.findViewById(R.id.my_roundphoto)).getDrawable() != null);

		assertOpens(my, R.id.title_right_txt, SettingActivity.class);
		assertOpens(my, R.id.chongzhi_rlayout, PayRecordActivity.class);
		assertOpens(my, R.id.goumai_rlayout, NovelRecordActivity.class);
		my.findViewById(R.id.shuquan_rlayout).performClick();
		Intent pay = nextStarted(my);
		assertEquals(AccountPayActivity.class.getName(), pay.getComponent().getClassName());
		// The balance row opens the pay screen with flag 1, the amount grid that TopUpTest pays
		// from.
		assertEquals(1, pay.getIntExtra("flag", 0));
		my.findViewById(R.id.openvip_rlayout).performClick();
		// Opening VIP starts nothing and only shows a toast.
		assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void vipShownWhenExpirySet() throws Exception {
		StandIn.setVipExpire("reader01", "2030-01-01");
		signIn("reader01", "read1234");
		MyActivity my = open();
		assertEquals("VIP", text(my, R.id.myVIP_txt));
		assertEquals(View.VISIBLE, my.findViewById(R.id.verifyimg).getVisibility());
		assertEquals("已开通VIP", text(my, R.id.vipText));
	}

	/** Back from settings with RESULT_OK the page reloads: the new balance replaces the old one. */
	@Test
	public void settingsResultReloadsBalance() throws Exception {
		StandIn.setBalance("reader01", 80);
		signIn("reader01", "read1234");
		MyActivity my = open();
		assertEquals("书券余额：80", text(my, R.id.shuquanyue));
		my.findViewById(R.id.title_right_txt).performClick();
		Intent settings = nextStarted(my);
		assertNotNull(settings);
		// The balance changes on the server after the page has loaded, so only a second query can
		// show 30.
		StandIn.setBalance("reader01", 30);
		Shadows.shadowOf(my).receiveResult(settings, Activity.RESULT_OK, null);
		// Waiting for the old value to go avoids reading the text before the second query has
		// answered.
		waitUntil(() -> !text(my, R.id.shuquanyue).endsWith("80"));
		assertEquals("书券余额：30", text(my, R.id.shuquanyue));
	}
}
