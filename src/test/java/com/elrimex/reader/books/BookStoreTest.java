/*
 * Drives BookStoreActivity, reached from the home shelf. Its categories and tags show from the
 * config. The recommended list and the new-book list fill from the server, and a row starts
 * NovelDetailPreviewActivity with the book's tid, author uid, forum id and city name. A tag opens
 * the list of its novels. The second test shows that list loading another page once its last row
 * is selected.
 */
package com.elrimex.reader.books;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.BookListActivity;
import com.elrimex.reader.activity.BookStoreActivity;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.activity.NovelDetailPreviewActivity;

import java.util.Arrays;

import org.junit.Test;

import standin.server.StandIn;

/**
 * The book store (category tags from the config and three lists) and its book lists by board or
 * tag.
 */
public class BookStoreTest extends BooksTestCase {

	private BookStoreActivity store() throws Exception {
		// home signs in and runs the launcher screen, which provides the config that the
		// categories come from.
		MenuFragmentActivity home = home("reader01", "read1234");
		home.findViewById(R.id.myFavBookrack_bookstore).performClick();
		return follow(home, BookStoreActivity.class);
	}

	@Test
	public void storeOpensBoardListsAndTagLists() throws Exception {
		BookStoreActivity store = store();
		// the categories and their tags come from the downloaded config
		waitFor(store, "悬疑推理");
		waitFor(store, "推理");

		store.findViewById(R.id.recommend).performClick();
		BookListActivity recommended = follow(store, BookListActivity.class);
		waitFor(recommended, "外滩往事");
		// rows reads only the rows that are laid out, in screen order.
		assertEquals(Arrays.asList("雷峰塔下的秘密", "西湖夜雨", "外滩往事"),
				rows((ListView) recommended.findViewById(R.id.list), R.id.book_name));
		waitFor(recommended, "小编力荐");
		waitFor(recommended, "520人在阅读");
		// The row is tapped through its title, so the click reaches the list's item click with
		// that row's position.
		tap(recommended, "西湖夜雨");
		Intent detail = nextStarted(recommended);
		assertEquals(NovelDetailPreviewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1001L, detail.getLongExtra("tid", 0));
		assertEquals(10004L, detail.getLongExtra("puid", 0));
		assertEquals(69L, detail.getLongExtra("fid", 0));
		assertEquals("hangzhou", detail.getStringExtra("cname"));

		// new books show when they were last updated
		store.findViewById(R.id.new_book).performClick();
		BookListActivity newBooks = follow(store, BookListActivity.class);
		waitFor(newBooks, "2014.05.03更新");
		assertEquals(Arrays.asList("宋城旧梦", "外滩往事"), rows((ListView) newBooks.findViewById(R.id.list), R.id.book_name));

		// a tag lists the novels carrying it, most read first
		tap(store, "言情");
		BookListActivity tagged = follow(store, BookListActivity.class);
		waitFor(tagged, "外滩往事");
		assertEquals(Arrays.asList("西湖夜雨", "外滩往事"), rows((ListView) tagged.findViewById(R.id.list), R.id.book_name));
	}

	@Test
	public void tagListLoadsTheNextPageAtTheEnd() throws Exception {
		// Copies thread 1003 25 times, so the tag has 2 + 25 = 27 novels: a first page of 20 and a
		// second page of 7.
		StandIn.copyThread(1003, 25);
		BookStoreActivity store = store();
		waitFor(store, "言情");
		tap(store, "言情");
		BookListActivity tagged = follow(store, BookListActivity.class);
		ListView list = (ListView) tagged.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter().getCount() == 20);
		// Selecting row 19, the last row of the first page, must load the remaining 7.
		list.setSelection(19);
		waitUntil(() -> list.getAdapter().getCount() == 27);
	}
}
