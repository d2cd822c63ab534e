/*
 * Joins and leaves forum 26 from the first row of the tag 3 directory, checking the row's button
 * label and the member count. forumRow flattens the first row into its texts. directory is called
 * again after each change to open a fresh page, so the count is read from a new load and not from
 * the row that was just updated.
 */
package com.elrimex.reader.forum;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.SortForumListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The forum directory of an interest tag (SortForumListActivity, no caller: started with className
 * and tagids): joining and leaving a forum from its row. Tag 3 (美食) holds forum 26 (杭州生活,
 * 302 members, 书虫 not among them).
 */
public class SortForumListTest extends ForumTestCase {

	private static String forumRow(SortForumListActivity directory) {
		return texts(row((ListView) directory.findViewById(R.id.sortForumList_listView), 0));
	}

	@Test
	public void joinAndLeaveFromTheDirectory() throws Exception {
		signIn("书虫", "shuchong8");
		SortForumListActivity directory = directory("美食", "3");
		assertTrue(forumRow(directory).matches("添加\\|杭州生活\\|吃喝玩乐在杭州\\|帖子：3\\|成员：302\\|新帖：0\\|"));
		View row = row((ListView) directory.findViewById(R.id.sortForumList_listView), 0);
		View button = row.findViewById(R.id.forumcommon_btn);
		button.performClick();
		// The label turns to 退出 as soon as the button is clicked, before the join's toast arrives.
		assertTrue(texts(row).startsWith("退出|"));
		waitUntil(() -> "添加成功".equals(toastText()));
		// A fresh directory shows 303 members, one more than the 302 before the join.
		assertTrue(forumRow(directory("美食", "3")).matches("退出\\|.*成员：303\\|.*"));

		later(1000);
		button.performClick();
		// Leaving asks for confirmation first, and only the dialog's positive button carries it
		// out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "已退出该论坛".equals(toastText()));
		assertTrue(texts(row).startsWith("添加|"));
		assertTrue(forumRow(directory("美食", "3")).matches("添加\\|.*成员：302\\|.*"));
	}
}
