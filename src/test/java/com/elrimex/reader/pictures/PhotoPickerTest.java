/*
 * Tests the reply photo album and the photo preview in Robolectric. The album is reached from a
 * thread reader's reply bar, and the tests drive it through its folder list and photo grid. The
 * chosen paths come back to the reader as a result, and the tests check the files written for the
 * reply and the count the reader shows. ViewPagerActivity is launched directly with a path list
 * and a position. The tests check its title counter, its deleting and the result codes it finishes
 * with.
 */
package com.elrimex.reader.pictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.ImageListView;
import com.elrimex.reader.activity.ThreadDetailWebActivity;
import com.elrimex.reader.activity.ViewPagerActivity;
import com.elrimex.reader.common.Setting;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Picking photos for a reply (ImageListView, from a reader's reply bar) and looking through the
 * picked ones (ViewPagerActivity, which nothing opens: started with the extras it reads).
 */
public class PhotoPickerTest extends PicturesTestCase {

	/**
	 * Builds each row anew with getView(i, null, list), so every adapter position is read,
	 * including rows not laid out on screen. The second child's text is returned, e.g. "Camera（2）"
	 * for a DCIM/Camera folder holding two photos.
	 */
	private static List<String> shown(AdapterView<?> list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// a folder row: its icon, then its name and picture count
			texts.add(String.valueOf(((TextView) ((ViewGroup) list.getAdapter().getView(i, null, list)).getChildAt(1)).getText()));
		}
		return texts;
	}

	/** The thread reader of thread 2001, its reply bar's picture button tapped; the album it opens. */
	private static ImageListView album(ThreadDetailWebActivity reader, View button) {
		// The first tap opens a dialog. The second tap finds "照片" in that latest dialog's window,
		// and follow then gives the album activity the reader went on to.
		tap(button);
		tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "照片"));
		return follow(reader, ImageListView.class);
	}

	/**
	 * Each call opens a new reader of thread 2001 with the same extras, so each test starts from
	 * an empty reply.
	 */
	private static ThreadDetailWebActivity reader() {
		return launch(ThreadDetailWebActivity.class, new Intent().putExtra("tid", 2001L).putExtra("fid", 26L)
				.putExtra("replies", 2).putExtra("cname", "hangzhou"));
	}

	/**
	 * Each index clicks that cell of the grid, in the order given. Clicking a chosen cell again
	 * unchooses it: pick(album, 0) followed by pick(album, 0, 1) leaves only photo 1 chosen, which
	 * is why the first test then finds 确定(1).
	 */
	private static void pick(ImageListView album, int... photos) {
		GridView grid = (GridView) album.findViewById(R.id.imagelist_grid);
		for (int i : photos) {
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		}
	}

	/**
	 * The name must equal a shown row exactly, count included, e.g. "Download（1）". indexOf finds
	 * the row's position, and that position is clicked.
	 */
	private static void openFolder(ImageListView album, String name) {
		ListView folders = (ListView) album.findViewById(R.id.imagelist_folder_list);
		int i = shown(folders).indexOf(name);
		folders.performItemClick(folders.getAdapter().getView(i, null, folders), i, i);
	}

	@Test
	public void picksPhotosFromTheFoldersWithPicturesForAReply() throws Exception {
		photos("DCIM/Camera", 2);
		photos("Download", 1);
		// The hidden ".thumbnails" folder and the picture-less "Empty" folder are both on the
		// card, yet only two rows are expected, so the album leaves both out.
		photos(".thumbnails", 1);
		new File(Environment.getExternalStorageDirectory(), "Empty").mkdirs();
		signIn("reader01", "read1234");
		ThreadDetailWebActivity reader = reader();
		ImageListView album = album(reader, reader.findViewById(R.id.tiezhi_add_layout));
		ListView folders = (ListView) album.findViewById(R.id.imagelist_folder_list);
		// The folder list fills only after the album has looked through the card, so the test
		// waits for the row count instead of reading it at once.
		waitUntil(() -> folders.getAdapter().getCount() == 2);
		// A folder is shown by its last path segment and its picture count: DCIM/Camera with two
		// photos becomes "Camera（2）".
		assertEquals(List.of("Download（1）", "Camera（2）"), shown(folders));

		openFolder(album, "Camera（2）");
		GridView grid = (GridView) album.findViewById(R.id.imagelist_grid);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(2, grid.getAdapter().getCount());
		pick(album, 0);
		assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.imagelist_item_check).getVisibility());
		// Photo 0 was chosen by the previous click, so this unchooses it and chooses photo 1,
		// leaving one chosen.
		pick(album, 0, 1);
		assertNotNull(find(album, "确定(1)"));
		// back to the folders; what is chosen stays chosen
		album.onBackPressed();
		assertEquals(View.VISIBLE, folders.getVisibility());
		// Download's only photo is added to the one already chosen in Camera, so the button then
		// reads 确定(2).
		openFolder(album, "Download（1）");
		pick(album, 0);
		tap(find(album, "确定(2)"));
		// The album's result goes back to the reader, which is what updates tiezhi_noi below.
		returnResult(reader, album);

		ArrayList<String> picked = Shadows.shadowOf(album).getResultIntent().getStringArrayListExtra("postPath");
		assertEquals(2, picked.size());
		for (String path : picked) {
			// Each picked photo is copied into REPLY_PICTURE_TEMP under a "fromAlbum_" name and
			// must not be empty. A small copy also exists in SMALL_PICTURE_TEMP, named by the part
			// after the last underscore.
			assertTrue(path, path.startsWith(Setting.REPLY_PICTURE_TEMP + "/fromAlbum_"));
			assertTrue(new File(path).length() > 0);
			assertTrue(new File(Setting.SMALL_PICTURE_TEMP, path.substring(path.lastIndexOf('_') + 1)).exists());
		}
		assertEquals("2", text(reader, R.id.tiezhi_noi));
	}

	@Test
	public void theNinePhotoCapCountsThoseChosenBefore() throws Exception {
		// Eight photos, so the second visit could offer more than the seven that remain under the
		// cap.
		photos("DCIM/Camera", 8);
		signIn("reader01", "read1234");
		ThreadDetailWebActivity reader = reader();
		ImageListView album = album(reader, reader.findViewById(R.id.tiezhi_add_layout));
		waitUntil(() -> ((ListView) album.findViewById(R.id.imagelist_folder_list)).getAdapter().getCount() == 1);
		openFolder(album, "Camera（8）");
		pick(album, 0, 1);
		tap(find(album, "确定(2)"));
		returnResult(reader, album);
		assertEquals("2", text(reader, R.id.tiezhi_noi));

		// the add tile of the chosen photos opens the album again: 7 more at most
		GridView chosen = (GridView) reader.findViewById(R.id.threaddetail_img_gridView);
		// Cell 0 of the reader's grid of chosen photos is the tile that opens the album a second
		// time.
		ImageListView more = album(reader, chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.image));
		waitUntil(() -> ((ListView) more.findViewById(R.id.imagelist_folder_list)).getAdapter().getCount() == 1);
		openFolder(more, "Camera（8）");
		// Two photos are already chosen. The first seven clicks are taken (2 + 7 = 9), and the
		// eighth is refused with the toast, so the button stays at 确定(7).
		pick(more, 0, 1, 2, 3, 4, 5, 6, 7);
		assertEquals("最多只能选9张图片", toast());
		assertNotNull(find(more, "确定(7)"));
		// leaving without 确定 adds nothing
		more.onBackPressed();
		// The first back goes from the grid to the folder list, and the second leaves the album,
		// which finishes with RESULT_CANCELED.
		more.onBackPressed();
		returnResult(reader, more);
		assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(more).getResultCode());
		assertEquals("2", text(reader, R.id.tiezhi_noi));
	}

	/**
	 * position is zero-based. The preview reads both extras when it starts.
	 */
	private static ViewPagerActivity preview(ArrayList<String> paths, int position) {
		return launch(ViewPagerActivity.class, new Intent().putStringArrayListExtra("postPath", paths).putExtra("position", position));
	}

	/** 删除 and the answer to its question */
	private static void delete(ViewPagerActivity preview) {
		preview.findViewById(R.id.title_right_btn).performClick();
		// The question must be the latest alert dialog. Its positive button confirms the delete.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("要删除这张照片吗？", String.valueOf(Shadows.shadowOf(ask).getMessage()));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper's pending work, so the title and pager are updated before the
		// caller asserts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void previewPagesThroughThePhotosDeletesOneAndReturnsTheRest() throws Exception {
		ArrayList<String> paths = new ArrayList<String>(photos("DCIM/Camera", 3));
		ViewPagerActivity preview = preview(paths, 1);
		// The title counts from one: position 1 of three paths reads "2/3".
		assertEquals("2/3", text(preview, R.id.title_text));
		ViewPager pager = (ViewPager) preview.findViewById(R.id.viewPager);
		assertEquals(1, pager.getCurrentItem());
		ImageView shown = (ImageView) pager.getChildAt(0).findViewById(R.id.imageView1);
		// The pager's first built page decodes its image after starting, so the test waits for a
		// drawable.
		waitUntil(() -> shown.getDrawable() != null);

		pager.setCurrentItem(2, false);
		assertEquals("3/3", text(preview, R.id.title_text));
		// Deleting the last of three photos leaves two; the title becomes "2/2" and the pager
		// moves to index 1, the new last page.
		delete(preview);
		assertEquals("2/2", text(preview, R.id.title_text));
		assertEquals(1, pager.getCurrentItem());

		preview.findViewById(R.id.title_left_btn).performClick();
		assertTrue(preview.isFinishing());
		// The left button finishes with result code 3 and the remaining paths in order, here the
		// first two.
		assertEquals(3, Shadows.shadowOf(preview).getResultCode());
		assertEquals(paths.subList(0, 2), Shadows.shadowOf(preview).getResultIntent().getStringArrayListExtra("postPath"));
	}

	@Test
	public void deletingTheLastPhotoReturnsNoneAndTheBackKeyReturnsAll() throws Exception {
		ArrayList<String> paths = new ArrayList<String>(photos("DCIM/Camera", 1));
		ViewPagerActivity preview = preview(paths, 0);
		// The back key finishes the same way as the left button: code 3, with all paths unchanged.
		preview.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(3, Shadows.shadowOf(preview).getResultCode());
		assertEquals(paths, Shadows.shadowOf(preview).getResultIntent().getStringArrayListExtra("postPath"));

		ViewPagerActivity again = preview(new ArrayList<String>(paths), 0);
		// Deleting the only photo finishes the preview itself, with code 4 and no path list at
		// all.
		delete(again);
		assertTrue(again.isFinishing());
		assertEquals(4, Shadows.shadowOf(again).getResultCode());
		assertFalse(Shadows.shadowOf(again).getResultIntent().hasExtra("postPath"));
	}
}
