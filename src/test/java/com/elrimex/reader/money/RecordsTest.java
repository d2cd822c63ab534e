/*
 * Covers the purchase and top-up record lists that open from the account page. myPage signs in and
 * opens the account page. topUps then taps the top-up records row and follows the activity that
 * starts. Each test waits for the list to gain a child view before reading rows, and checks both
 * the list held by the activity and the first row drawn.
 */
package com.elrimex.reader.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.MyActivity;
import com.elrimex.reader.activity.NovelDetailPreviewActivity;
import com.elrimex.reader.activity.NovelRecordActivity;
import com.elrimex.reader.activity.PayRecordActivity;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.BuyNovelRequestData;

import org.junit.Test;

import standin.server.StandIn;

/** 购买记录 and 充值记录, opened from the account page. */
public class RecordsTest extends AppTestCase {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private MyActivity myPage(String user, String password) throws Exception {
		signIn(user, password);
		return launch(MyActivity.class, new Intent().putExtra("fromAddress", "小说"));
	}

	/** 我家 → 充值记录 */
	private PayRecordActivity topUps(String user, String password) throws Exception {
		MyActivity my = myPage(user, password);
		my.findViewById(R.id.chongzhi_rlayout).performClick();
		return follow(my, PayRecordActivity.class);
	}

	@Test
	public void purchaseRecordsListTheBoughtNovel() throws Exception {
		StandIn.setBalance("reader01", 80);
		MyActivity my = myPage("reader01", "read1234");
		// The purchase goes straight through the API after the page is open, so the record is
		// already on the server when the records list loads.
		BuyNovelRequestData buy = new BuyNovelRequestData();
		buy.setTid(1003);
		assertNotNull(new ApiAccessor(app).execute(buy));
		my.findViewById(R.id.goumai_rlayout).performClick();
		NovelRecordActivity records = follow(my, NovelRecordActivity.class);
		ListView list = (ListView) records.findViewById(R.id.list);
		waitUntil(() -> list.getChildCount() > 0);
		// One purchase, one record. The novel's name is shown in the shuquan_num view, the same
		// view the top-up list uses for the coupon amount.
		assertEquals(1, records.novels.size());
		View row = list.getChildAt(0);
		assertEquals(records.novels.get(0).getName(), text(row, R.id.shuquan_num));
		// Thread 1003 costs 50 coupons, which the balance of 80 set above covers.
		assertEquals("50书券", text(row, R.id.price));
		// The purchase time is whatever the server recorded when buying, so only its format is
		// checked.
		assertTrue(text(row, R.id.pay_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		row.performClick();
		Intent novel = nextStarted(records);
		assertEquals(NovelDetailPreviewActivity.class.getName(), novel.getComponent().getClassName());
		// The row opens the novel preview with the bought thread's id as a long tid.
		assertEquals(1003L, novel.getLongExtra("tid", 0));
	}

	/** moder01's two past top-ups of the seed, newest first. */
	@Test
	public void topUpRecordsListTheUsersTopUps() throws Exception {
		PayRecordActivity records = topUps("moder01", "mod56789");
		ListView list = (ListView) records.findViewById(R.id.list);
		waitUntil(() -> list.getChildCount() > 0);
		// Two records are loaded, and the first row drawn is the newer one.
		assertEquals(2, records.records.size());
		View row = list.getChildAt(0);
		assertEquals("20书券", text(row, R.id.shuquan_num));
		// 20 coupons for 2 yuan is ten per yuan, the same rate as the 5 to 50 in TopUpTest.
		assertEquals("2元", text(row, R.id.price));
		assertEquals("2014-02-20 19:20:00", text(row, R.id.pay_time));
	}

	/** reader01 never topped up, so its journal is empty and the empty state offers a reload. */
	@Test
	public void topUpRecordsShowTheEmptyState() throws Exception {
		PayRecordActivity records = topUps("reader01", "read1234");
		View empty = records.findViewById(R.id.my_no_member);
		waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		// With no records the list is hidden and the empty view is shown in its place.
		assertEquals(View.GONE, records.findViewById(R.id.pullrefreshView).getVisibility());
		records.findViewById(R.id.my_member_Refresh).performClick();
		// The refresh tap hides the empty view at once while the query runs again. It comes back
		// because the journal is still empty.
		assertEquals(View.GONE, empty.getVisibility());
		waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(0, records.records.size());
	}
}
