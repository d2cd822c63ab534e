/*
 * Follows a top-up from the account page through the amount grid to the payment screen. There
 * WeChat payment is refused with a toast and no activity starts. A direct account query afterwards
 * shows the balance unchanged, so nothing was credited. The second test starts the pay screen with
 * flag 2, and its button leads only to a toast.
 */
package com.elrimex.reader.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.AccountPayActivity;
import com.elrimex.reader.activity.MyActivity;
import com.elrimex.reader.activity.PayActivity;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.GetMyNovelInfoRequestData;
import com.elrimex.reader.communication.data.GetMyNovelInfoResponseData;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

/** 账户充值: the amount grid and the WeChat payment, which never goes through here. */
public class TopUpTest extends AppTestCase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void topUpAnswersUnpaidAndKeepsTheBalance() throws Exception {
		StandIn.setBalance("reader01", 80);
		signIn("reader01", "read1234");
		MyActivity my = launch(MyActivity.class, new Intent().putExtra("fromAddress", "小说"));
		my.findViewById(R.id.shuquan_rlayout).performClick();
		AccountPayActivity amounts = follow(my, AccountPayActivity.class);
		GridView grid = (GridView) amounts.findViewById(R.id.gridview);
		// performItemClick needs the child view, its position and its id. Position 2 is the grid
		// cell whose amount is 5.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals("5", text(amounts, R.id.pay_num));
		amounts.findViewById(R.id.pay_btn).performClick();
		PayActivity pay = follow(amounts, PayActivity.class);
		assertEquals("5", text(pay, R.id.pay_price));
		// 5 yuan is 50 coupons, ten per yuan.
		assertEquals("50", text(pay, R.id.pay_shuquan));
		pay.findViewById(R.id.pay_btn).performClick();
		assertEquals(pay.getString(R.string.weixin_pay_not_support), ShadowToast.getTextOfLatestToast());
		// No activity is started, so the payment never leaves the app.
		assertNull(Shadows.shadowOf(pay).getNextStartedActivity());
		GetMyNovelInfoResponseData account = (GetMyNovelInfoResponseData) new ApiAccessor(app)
				.execute(new GetMyNovelInfoRequestData());
		// The point field comes back as text. It still reads 80, so no coupons were added.
		assertEquals("80", account.getData().getPoint());
	}

	@Test
	public void monthlyPlanIsComingSoon() throws Exception {
		AccountPayActivity plan = launch(AccountPayActivity.class, new Intent().putExtra("flag", 2));
		assertEquals("立即开通", text(plan, R.id.pay_btn));
		plan.findViewById(R.id.pay_btn).performClick();
		assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(plan).getNextStartedActivity());
	}
}
