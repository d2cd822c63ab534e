/*
 * Makes a fresh account through SetBindActivity, which then opens ChooseTagActivity, and works
 * through the tag pager. Saving with nothing chosen is refused. A save over a network that is down
 * fails but leaves the screen usable, and a later save reaches the home shell. Afterwards the
 * forums of the chosen tags must be in the local MyFidDao table in order, and the server must
 * report the saved tag ids.
 */
package com.elrimex.reader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.ChooseTagActivity;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.activity.SetBindActivity;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.GetInsTagRequestData;
import com.elrimex.reader.communication.data.GetInsTagResponseData;
import com.elrimex.reader.communication.data.MyFidData;
import com.elrimex.reader.database.dao.MyFidDao;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Interest tags (ChooseTagActivity), opened for an account without tags right after it is made. */
public class ChooseTagTest extends AccountTestCase {

	@Test
	public void newAccountChoosesTagsAndGetsTheirForumsAsFavourites() throws Exception {
		SetBindActivity bind = follow(checkedPhone("13900000008"), SetBindActivity.class);
		type(bind, R.id.username_edittext, "tagreader");
		type(bind, R.id.password_edittext, "tags1234");
		tap(bind, R.id.create_btn);
		ChooseTagActivity tags = follow(bind, ChooseTagActivity.class);
		ViewPager pager = (ViewPager) tags.findViewById(R.id.myviewpager);
		// The pager is filled asynchronously, so its pages do not exist until the adapter is set.
		waitUntil(() -> pager.getAdapter() != null);
		tap(tags, R.id.check_btn);
		toast(R.string.choosetag_empty);

		GridView page = (GridView) pager.getChildAt(0);
		// Chooses the grid item at position 1 of the first page, passing id 1 and no row view.
		page.performItemClick(null, 1, 1);
		tap(tags, R.id.danshen);
		// with the network down the save fails: its progress dialog goes, the choice can be sent again
		mobileNetwork(false);
		tap(tags, R.id.check_btn);
		toast(R.string.err_network);
		// Runs the queued background work, so the failed save has dismissed its dialog before the
		// dialog is checked.
		queuedTasksDone();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		mobileNetwork(true);
		tap(tags, R.id.check_btn);
		follow(tags, MenuFragmentActivity.class);
		List<String> fids = new ArrayList<String>();
		for (MyFidData f : new MyFidDao(app.getDatabaseHelper()).queryForAll()) {
			fids.add(f.getFid());
		}
		// The expected order is the order in which queryForAll returns the rows.
		assertEquals(List.of("hangzhou_69", "hangzhou_26", "shh_61"), fids);
		GetInsTagResponseData saved = (GetInsTagResponseData) new ApiAccessor(app).execute(new GetInsTagRequestData());
		// The server returns the saved tag ids as one comma-separated string.
		assertEquals("1,2,4", saved.getTagids());
	}
}
