/*
 * Opens MenuFragmentActivity with the update extras and drives the update dialog it shows. offer
 * fills in the package URL, the message and the INTENT_UPDATE_SHOWUPDATE value. The first test
 * accepts the offer and follows the download to the install intent and the progress notification.
 * The second declines with the value "1" and then "2".
 */
package com.elrimex.reader.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.GuideActivity;
import com.elrimex.reader.activity.LoadingActivity;
import com.elrimex.reader.activity.MenuFragmentActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The update offer and the package download. */
public class UpdateTest extends AppTestCase {

	static final String PACKAGE = "http://m.config-host.example/apk/reader-5.5.0.apk";

	/**
	 * Passes the extras straight to the home screen, so the dialog appears without going through
	 * the splash.
	 */
	private MenuFragmentActivity offer(String showUpdate) {
		return launch(MenuFragmentActivity.class, new Intent().putExtra("INTENT_UPDATE", PACKAGE)
				.putExtra("INTENT_UPDATE_SHOWUPDATE", showUpdate).putExtra("INTENT_UPDATE_MSG", "新版本：书架同步"));
	}

	@Test
	public void updateOfferDownloadsThePackageWithItsProgress() throws Exception {
		// Runs the splash through to the guide first, then opens the home screen on its own with
		// the offer.
		follow(launch(LoadingActivity.class), GuideActivity.class);
		MenuFragmentActivity home = offer("1");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("新版本：书架同步", ((TextView) dialog.findViewById(R.id.setting_account_bind_text)).getText());
		TextView update = (TextView) dialog.findViewById(R.id.setting_account_bind_cancel);
		assertEquals("更新", update.getText());
		// The view with the cancel id is the one labelled for updating. Clicking it starts the
		// download, and the next started intent is the installer for the saved file.
		update.performClick();

		Intent install = nextStarted(home);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file must match what the package URL serves, byte for byte.
		try (InputStream served = new URL(PACKAGE).openStream()) {
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(Paths.get(install.getData().getPath())));
		}
		// Inflates the notification's RemoteViews to read its text. Once the download is complete
		// it reads 100.0%.
		TextView progress = (TextView) app.mNotification.contentView.apply(app, null).findViewById(R.id.notify_text);
		assertEquals("已下载100.0%", progress.getText());
	}

	@Test
	public void decliningAForcedUpdateClosesTheApp() {
		MenuFragmentActivity home = offer("1");
		// Declining while showUpdate is "1" leaves the home screen open. With "2" the same tap
		// finishes it.
		ShadowDialog.getLatestDialog().findViewById(R.id.setting_account_bind_confirm).performClick();
		assertFalse(home.isFinishing());
		home = offer("2");
		ShadowDialog.getLatestDialog().findViewById(R.id.setting_account_bind_confirm).performClick();
		assertTrue(home.isFinishing());
	}
}
