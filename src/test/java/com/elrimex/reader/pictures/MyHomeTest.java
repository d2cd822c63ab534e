/*
 * Exercises the signed-in user's own home page under Robolectric. It covers the thread list and
 * paging with a footer pull, opening a thread and its pictures, and the profile section with the
 * editor's result. It also covers changing the cover by camera or album through a crop, the offer
 * shown when there are no threads, and a check that no network check runs on the main thread. The
 * helpers read the ListView through its adapter, so rows 0 and 1 are the header and the tabs, and
 * threads start at row 2. coverUrl asks the server directly, so its value can be compared with the
 * screen.
 */
package com.elrimex.reader.pictures;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.ImageDetailsActivity;
import com.elrimex.reader.activity.MyHomeActivity;
import com.elrimex.reader.activity.ThreadDetailWebActivity;
import com.elrimex.reader.circle.ui.ForumThreadsListAcitivity;
import com.elrimex.reader.common.FileUtil;
import com.elrimex.reader.common.Setting;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.DelBoardThreadRequestData;
import com.elrimex.reader.communication.data.UserPostData;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.server.StandIn;

/**
 * The user's own home page (MyHomeActivity; nothing in the app opens it, so it is started as
 * Android starts it, signed in): threads page by page, profile, cover photo.
 */
public class MyHomeTest extends PicturesTestCase {

	private static ListView list(MyHomeActivity home) {
		return (ListView) home.findViewById(R.id.list);
	}

	/** row i of the list (0: the header with name and cover, 1: the tabs), built as the list builds it */
	private static View row(MyHomeActivity home, int i) {
		// Builds a fresh view for position i with no convertView, so the view shows the adapter's
		// data rather than a view already on screen; positions include the two header rows.
		ListView lv = list(home);
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** My home page, once my name and first threads are shown. */
	private static MyHomeActivity open(String name) {
		MyHomeActivity home = launch(MyHomeActivity.class);
		// A count above 2 means at least one thread row after the header and tabs. The name check
		// makes sure the header has been filled too.
		waitUntil(() -> name.equals(rowText(row(home, 0), R.id.his_name)) && list(home).getAdapter().getCount() > 2);
		return home;
	}


	@Test
	public void pagesThroughMyThreadsAndOpensOneAndItsPictures() throws Exception {
		// 2001 with two pictures and 20 copies of it; 3001 is feedback and not listed
		StandIn.copyThread(2001, 20);
		// Signs in before the launch, since the page is opened as the signed-in user.
		signIn("reader01", "read1234");
		MyHomeActivity home = open("reader01");
		ListView lv = list(home);
		// 22 is 2 header rows plus 20 thread rows. The first page holds 20 of the 21 threads, as
		// the "(21)" count shows.
		assertEquals(22, lv.getAdapter().getCount());
		assertEquals("(21)", text(home, R.id.thread_num));

		// Selecting the last row and idling the main looper for 100 ms lets the list reach its end
		// before the footer pull.
		lv.setSelection(21);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		pull(home.findViewById(R.id.ListViewMyFeedList), false);
		// One more row appears: the second page brings the remaining thread, which is the oldest.
		waitUntil(() -> lv.getAdapter().getCount() == 23);
		View oldest = row(home, 22);
		assertEquals("周末去龙井村喝茶", rowText(oldest, R.id.moblielist_subject));

		oldest.findViewById(R.id.moblielist_subject).performClick();
		Intent open = nextStarted(home);
		assertEquals(ThreadDetailWebActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2001L, open.getLongExtra("tid", 0));
		assertEquals(26L, open.getLongExtra("fid", 0));
		assertEquals("hangzhou", open.getStringExtra("cname"));

		// its second picture: the viewer gets the thread's pictures from the server
		oldest.findViewById(R.id.yeka_image2).performClick();
		ImageDetailsActivity viewer = follow(home, ImageDetailsActivity.class);
		// "2/2" means the viewer opened on the second of the thread's two pictures.
		waitUntil(() -> "2/2".equals(text(viewer, R.id.image_details_page_text)));
	}

	@Test
	public void showsMyProfileAndHandsOnAnAvatarChangedInTheEditor() throws Exception {
		signIn("reader01", "read1234");
		MyHomeActivity home = open("reader01");
		// The two trailing spaces are part of the label text.
		assertEquals("金币:120  ", rowText(row(home, 0), R.id.his_gold));
		assertEquals("等级:会员", rowText(row(home, 0), R.id.his_grand));

		// Tapping the intro tab swaps the thread rows for the profile, so row 2 becomes the
		// profile view.
		row(home, 1).findViewById(R.id.fg_his_intro).performClick();
		View info = row(home, 2);
		assertEquals("1990-05-01", rowText(info, R.id.his_birthday));
		assertEquals("单身", rowText(info, R.id.his_lifestage));
		assertEquals("杭州", rowText(info, R.id.live_city));
		assertEquals("2013-03-01", rowText(info, R.id.reg_time));
		assertEquals("有书就好", rowText(info, R.id.my_intro));
		// Checks the background by the resource it was created from, since drawables are not
		// compared by content.
		assertEquals(R.drawable.boy_h, Shadows.shadowOf(info.findViewById(R.id.boy).getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, home.findViewById(R.id.edit_layout).getVisibility());

		// the profile editor's answer (request 102, result 18); a new avatar goes back to the caller
		home.onActivityResult(102, 18, new Intent().putExtra("avatarData", "http://avatar2.avatarhost.example/m/new.jpg")
				.putExtra("newSgin", "新签名").putExtra("hisStageString", "2"));
		// The back button passes the editor's avatar on to the caller as result code 19 with
		// avatarData. The signature and life-stage extras are not checked here.
		row(home, 0).findViewById(R.id.his_backbtn_layout).performClick();
		assertEquals(19, Shadows.shadowOf(home).getResultCode());
		assertEquals("http://avatar2.avatarhost.example/m/new.jpg", Shadows.shadowOf(home).getResultIntent().getStringExtra("avatarData"));
	}

	/** the cover photo the server keeps for the signed-in user */
	private String coverUrl() throws Exception {
		// Queries getMobileBgUrl with the URL-encoded access token, outside the app, and returns
		// bg_url. Before any change it is "".
		try (InputStream in = new URL("http://www.portal.example/api/user/getMobileBgUrl?access_token="
				+ URLEncoder.encode(prefs().getToken(), "UTF-8")).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getString("bg_url");
		}
	}

	/** A tap on the cover and on item of the dialog it opens; the request it starts. */
	private static IntentForResult chooseCover(MyHomeActivity home, int item) {
		// Clicking the header row, which holds the cover, opens the chooser dialog.
		row(home, 0).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		// The title check makes the test fail at once if some other dialog is the latest one.
		assertEquals("更换背景图", ((TextView) chooser.findViewById(R.id.title)).getText().toString());
		chooser.findViewById(item).performClick();
		// Returns the request the chosen item started, so the caller can answer it with
		// receiveResult.
		return Shadows.shadowOf(home).getNextStartedActivityForResult();
	}

	@Test
	public void changesTheCoverWithACroppedCameraPhoto() throws Exception {
		signIn("writer01", "write321");
		MyHomeActivity home = open("writer01");
		// writer01 starts with no cover on the server.
		assertEquals("", coverUrl());

		// the camera app writes its photo where it is asked to (the app's temp folder, made by the
		// readers' reply bars)
		IntentForResult camera = chooseCover(home, R.id.item1Text);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera's target path comes from EXTRA_OUTPUT. Its folder may not exist yet, so
		// mkdirs runs before a test photo is copied there as the shot.
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		Files.copy(new File(photos("DCIM/Camera", 1).get(0)).toPath(), shot.toPath());
		// The camera answer carries no data, so the page has to use the file it asked for.
		Shadows.shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);

		// the crop app cuts it to 260x130 and returns the bitmap
		IntentForResult crop = Shadows.shadowOf(home).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop works on the same file the camera wrote.
		assertEquals(Uri.fromFile(shot), crop.intent.getData());
		Bitmap cut = Bitmap.createBitmap(260, 130, Bitmap.Config.ARGB_8888);
		// The bitmap comes back in the "data" extra. The page then uploads it and confirms with
		// the success dialog.
		Shadows.shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cut));
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "背景图片设置成功".equals(
				String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ImageView cover = (ImageView) home.findViewById(R.id.imageView_background);
		// The page shows the very bitmap the crop returned.
		assertSame(cut, ((BitmapDrawable) cover.getDrawable()).getBitmap());

		// opened again, the page shows the uploaded cover from the server
		String url = coverUrl();
		// Reopening the page makes it fetch the cover from the server, and the drawable appears
		// once the download finishes.
		MyHomeActivity again = open("writer01");
		ImageView shown = (ImageView) again.findViewById(R.id.imageView_background);
		waitUntil(() -> shown.getDrawable() != null);
		// The file downloaded under the name getFileFullNameByUrl gives for the cover URL must
		// match, byte for byte, the small upload file left in the temp folder.
		assertArrayEquals(Files.readAllBytes(new File(Setting.PICTURE_TEMP, "tmp_photoupload_small.jpg").toPath()),
				Files.readAllBytes(new File(Setting.PICTURE_PATH, FileUtil.getFileFullNameByUrl(url)).toPath()));
	}

	@Test
	public void anAlbumPictureGoesToTheCropAndACancelledCropChangesNothing() throws Exception {
		String photo = photos("DCIM/Camera", 1).get(0);
		signIn("writer01", "write321");
		MyHomeActivity home = open("writer01");
		IntentForResult pick = chooseCover(home, R.id.item2Text);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		// The album answers with the picture's file URI as its data, and that URI goes on to the
		// crop.
		Shadows.shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo))));
		IntentForResult crop = Shadows.shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Uri.fromFile(new File(photo)), crop.intent.getData());

		// A cancelled crop leaves the cover empty both on screen and on the server.
		Shadows.shadowOf(home).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		assertEquals(null, ((ImageView) home.findViewById(R.id.imageView_background)).getDrawable());
		assertEquals("", coverUrl());
	}

	@Test
	public void withoutThreadsItOffersTheNewcomersForum() throws Exception {
		// a moderator has removed reader01's only thread
		signIn("moder01", "mod56789");
		// Deletes thread 2001 as the moderator through ApiAccessor. The assertion only requires a
		// non-null answer.
		DelBoardThreadRequestData delete = new DelBoardThreadRequestData();
		delete.setTid(2001);
		assertNotNull(new ApiAccessor(app).execute(delete));
		// Switches back to reader01, who now has no threads.
		signIn("reader01", "read1234");
		MyHomeActivity home = launch(MyHomeActivity.class);
		View none = home.findViewById(R.id.my_no_post);
		waitUntil(() -> none.getVisibility() == View.VISIBLE);
		assertEquals("(0)", text(home, R.id.thread_num));

		// Selects the threads tab before tapping the offer.
		row(home, 1).findViewById(R.id.fg_his_thread).performClick();
		home.findViewById(R.id.my_post_go).performClick();
		Intent newcomers = nextStarted(home);
		assertEquals(ForumThreadsListAcitivity.class.getName(), newcomers.getComponent().getClassName());
		assertEquals(2110L, newcomers.getLongExtra("fid", 0));
		assertEquals("新人大本营", newcomers.getStringExtra("forumName"));
	}

	@Test
	public void opensWithoutARequestOnTheMainThread() throws Exception {
		signIn("reader01", "read1234");
		// each request checks the network first, on the thread that sends it
		boolean[] onMain = new boolean[1];
		// A connected mobile network whose getState records whether any caller ran on the main
		// looper's thread. onMain is an array so the anonymous class can write to it.
		NetworkInfo mobile = new NetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED)) {
			@Override
			public State getState() {
				// The |= keeps the flag true once any main-thread call has happened.
				onMain[0] |= Looper.myLooper() == Looper.getMainLooper();
				return State.CONNECTED;
			}
		};
		// Installing it as the mobile network makes the page's network checks call this object.
		Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		MyHomeActivity home = open("reader01");
		assertFalse(onMain[0]);

		// the thread count still arrives: the posts tab shows my thread, not the newcomers' offer
		home.findViewById(R.id.his_thread).performClick();
		// With requests off the main thread, the thread count still arrives, so the no-post view
		// stays GONE.
		assertEquals(View.GONE, home.findViewById(R.id.my_no_post).getVisibility());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aThreadWithoutSummaryShowsNoneInARecycledRow() throws Exception {
		signIn("reader01", "read1234");
		MyHomeActivity home = open("reader01");
		ListView lv = list(home);
		// Row 2 is thread 2001, which has a summary. Its view is kept to be reused below.
		View recycled = row(home, 2);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.thread_content).getVisibility());

		// a thread with a title and no text; the list reuses the row above for it
		UserPostData bare = new UserPostData();
		bare.setSubject("只有标题");
		// The extra is a JSON string with an empty summary, no image URLs and zero pictures.
		bare.setExtra("{\"summary\":\"\",\"imageUrls\":\"\",\"picNum\":0}");
		((ArrayAdapter<UserPostData>) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).add(bare);
		// Passing the old view as convertView makes the adapter refill it. Position 3 is the added
		// thread, after the two header rows and 2001.
		View shown = lv.getAdapter().getView(3, recycled, lv);
		assertEquals("只有标题", rowText(shown, R.id.moblielist_subject));
		// The refilled row must hide the summary view the earlier thread had made visible.
		assertEquals(View.GONE, shown.findViewById(R.id.thread_content).getVisibility());
	}
}
