/*
 * Walks the settings page reached from 我家, and the about page. Covered are the Wi-Fi-only pictures
 * switch and its stored state, clearing the cache through its confirmation dialog, the links to
 * about and feedback, and logout. cachedFiles puts one file where the image loader keeps pictures
 * and one under the app cache, so clearing can be checked on both. Logout is checked against
 * everything it must drop: the token, the user id, the stored profile row and the site's cookie.
 */
package com.elrimex.reader.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.CookieManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.AboutActivity;
import com.elrimex.reader.activity.AdviceActivity;
import com.elrimex.reader.activity.GuideActivity;
import com.elrimex.reader.activity.MyActivity;
import com.elrimex.reader.activity.SettingActivity;
import com.elrimex.reader.common.AppContent;
import com.elrimex.reader.common.Setting;
import com.elrimex.reader.database.dao.MyInfoResponseDataDao;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: the settings page of 我家 (Wi-Fi-only pictures, cache, logout, links) and the about page. */
public class SettingsTest extends AppTestCase {

	/** 我家 -> 设置, as the account page opens it. */
	private SettingActivity open() {
		// The account page opens settings with fromAddress 小说. Settings in turn passes 设置 on to
		// feedback.
		MyActivity my = launch(MyActivity.class, new Intent().putExtra("fromAddress", "小说"));
		my.findViewById(R.id.title_right_txt).performClick();
		return follow(my, SettingActivity.class);
	}

	/** A picture kept by the image loader and a page kept in the app's cache. */
	private File[] cachedFiles() throws Exception {
		// (the splash sets the picture folder)
		app.startProgram(0);
		// (in a folder: the statistics SDK takes the files at the top of the cache for its own here)
		File pic = new File(Setting.PICTURE_PATH, "cover.jpg"), page = new File(app.getCacheDir(), "web/page.html");
		// The folders are created first because they may not exist yet. Each file holds a single
		// byte.
		pic.getParentFile().mkdirs();
		page.getParentFile().mkdirs();
		Files.write(pic.toPath(), new byte[] {1});
		Files.write(page.toPath(), new byte[] {1});
		return new File[] {pic, page};
	}

	private static AlertDialog cacheDialog(SettingActivity settings) {
		// Fails the test at once if the confirmation dialog is not showing after the tap.
		settings.findViewById(R.id.clear_cache).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void wifiPicturesCacheLinksAndLogout() throws Exception {
		signIn("reader01", "read1234");
		File[] cached = cachedFiles();
		// A cookie is set so that logout's removal of it can be checked.
		CookieManager.getInstance().setCookie("http://www.forumhub.example", "sid=10001");
		SettingActivity settings = open();

		settings.findViewById(R.id.wifi_turn).performClick();
		assertTrue(new AppContent(app).isWifiDownPic());
		// opened again, the switch shows the stored state
		settings = open();
		assertTrue(((ToggleButton) settings.findViewById(R.id.wifi_turn)).isChecked());
		settings.findViewById(R.id.wifi_turn).performClick();
		assertFalse(new AppContent(app).isWifiDownPic());

		// Confirming clears the cache. Success shows only as a toast, after which both planted
		// files are gone.
		cacheDialog(settings).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> app.getString(R.string.clean_succeed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cached[0].exists());
		assertFalse(cached[1].exists());

		settings.findViewById(R.id.about_us_rlayout).performClick();
		assertEquals(AboutActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
		settings.findViewById(R.id.setting_advise).performClick();
		Intent advice = nextStarted(settings);
		assertEquals(AdviceActivity.class.getName(), advice.getComponent().getClassName());
		assertEquals("设置", advice.getStringExtra("fromAddress"));

		settings.findViewById(R.id.logout_rlayout).performClick();
		// Logout starts the guide and finishes settings. The stored profile is checked under uid
		// 10001, the signed-in reader.
		assertEquals(GuideActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertEquals("", prefs().getToken());
		assertEquals(0, new AppContent(app).getUserId());
		assertNull(new MyInfoResponseDataDao(app.getDatabaseHelper()).uid_query("10001"));
		assertNull(CookieManager.getInstance().getCookie("http://www.forumhub.example"));
	}

	@Test
	public void cancellingTheCacheDialogKeepsTheCache() throws Exception {
		signIn("reader01", "read1234");
		File[] cached = cachedFiles();
		SettingActivity settings = open();
		AlertDialog dialog = cacheDialog(settings);
		// Cancelling only closes the dialog, and both files remain.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> !dialog.isShowing());
		assertTrue(cached[0].exists());
		assertTrue(cached[1].exists());
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheWebsite() throws Exception {
		signIn("reader01", "read1234");
		SettingActivity settings = open();
		settings.findViewById(R.id.about_us_rlayout).performClick();
		AboutActivity about = follow(settings, AboutActivity.class);
		// The about page shows version 5.4.0, the same version that feedback subjects carry.
		assertEquals("5.4.0", ((TextView) about.findViewById(R.id.version_id_about_text)).getText().toString());
		assertEquals("http://m.reader.example",
				((TextView) about.findViewById(R.id.company_internet_content_text)).getText().toString());
		about.findViewById(R.id.company_internet_layout).performClick();
		Intent site = nextStarted(about);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://m.reader.example", site.getDataString());
	}
}
