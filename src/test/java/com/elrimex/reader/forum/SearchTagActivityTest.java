/*
 * Checks the tag picker's two ways of answering its caller: a tag chosen from the search results,
 * or the typed text created as a new tag. search types into the search field and taps the search
 * button. Each test then reads the result code and the tagName extra recorded on the activity's
 * shadow.
 */
package com.elrimex.reader.forum;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.SearchTagActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The tag picker (SearchTagActivity, no caller: the thread composer it serves is missing): a
 * search, then the chosen tag or the typed one goes back as tagName.
 */
public class SearchTagActivityTest extends ForumTestCase {

	private static void search(SearchTagActivity picker, String text) {
		((TextView) picker.findViewById(R.id.findsearch_text)).setText(text);
		picker.findViewById(R.id.findsearch_button).performClick();
	}

	@Test
	public void returnsTheChosenTag() {
		SearchTagActivity picker = launch(SearchTagActivity.class);
		search(picker, "美");
		ListView tags = (ListView) picker.findViewById(R.id.listView1);
		// The adapter can still be null before the search answers, so the wait checks for null
		// before counting. Exactly one tag matches.
		waitUntil(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 1);
		View first = row(tags, 0);
		assertEquals("美食|", texts(first));
		// The item click alone sets the result; the test does not wait for anything else.
		tags.performItemClick(first, 0, 0);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
		assertEquals("美食", Shadows.shadowOf(picker).getResultIntent().getStringExtra("tagName"));
	}

	@Test
	public void returnsATypedNewTag() {
		SearchTagActivity picker = launch(SearchTagActivity.class);
		// Nine characters are over the eight-character limit, so the first search is answered with
		// a toast. The three-character text matches no tag, and that is what makes the create row
		// appear.
		search(picker, "桂花糕桂花糕桂花糕");
		assertEquals("标签不能超过8个字", ShadowToast.getTextOfLatestToast());
		search(picker, "桂花糕");
		View create = picker.findViewById(R.id.createLyt);
		waitUntil(() -> create.getVisibility() == View.VISIBLE);
		assertEquals("创建新标签:  桂花糕", ((TextView) picker.findViewById(R.id.textView1)).getText().toString());
		create.performClick();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
		assertEquals("桂花糕", Shadows.shadowOf(picker).getResultIntent().getStringExtra("tagName"));
	}
}
