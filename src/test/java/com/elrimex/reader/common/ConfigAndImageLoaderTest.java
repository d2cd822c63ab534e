/*
 * Checks the config that LoadingActivity downloads, read through CommonUtil, and ImageLoader
 * fetching a cover over HTTP. The config test waits for the download, then reads city hosts both
 * ways and an error text, and ages the file to show expiry. The image test loads a URL once into a
 * view and to disk, then loads it again and gets the same Bitmap back at once.
 */
package com.elrimex.reader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.activity.LoadingActivity;

import java.io.File;

import org.junit.Test;

/** The config the splash downloads, as CommonUtil reads it, and the image loader over HTTP. */
public class ConfigAndImageLoaderTest extends AppTestCase {

	@Test
	public void splashConfigGivesCityHostsErrorsAndExpires() {
		launch(LoadingActivity.class);
		// Polls until the splash has downloaded and stored the config, the first point where the
		// city lookup answers.
		waitUntil(() -> !"".equals(CommonUtil.getCityToDomin(app, "杭州")));

		assertFalse(CommonUtil.isConfigTimeOut());
		assertEquals("hz.forum.example", CommonUtil.getCityToDomin(app, "杭州"));
		// The city may be given by its Chinese name or by code, here in upper case.
		assertEquals("sh.forum.example", CommonUtil.getCityToDomin(app, "SHH"));
		// The reverse lookup gives the code in lower case; an unknown host matches no city.
		assertEquals("shh", CommonUtil.getDominToCity(app, "sh.forum.example"));
		assertEquals("", CommonUtil.getDominToCity(app, "nowhere.example"));
		assertEquals("登录已失效，请重新登录",
				CommonUtil.getJsonConfigArrayToValue(app, "error_code", "code", "1000009", "message")[0]);

		// a config older than a day is fetched again at the next start
		new File(app.getFilesDir(), "json.txt").setLastModified(System.currentTimeMillis() - 2 * 86400000L);
		// Two days old is past the one-day limit, so the config counts as expired.
		assertTrue(CommonUtil.isConfigTimeOut());
	}

	/**
	 * The file name is derived from the URL, the same way the disk check below finds the cached
	 * file.
	 */
	private ImageLoaderHolder holder(String url, ImageView view) {
		ImageLoaderHolder holder = new ImageLoaderHolder();
		holder.setImageUrl(url);
		holder.setImageName(FileUtil.getFileFullNameByUrl(url));
		holder.setImageView(view);
		return holder;
	}

	@Test
	public void servedImageReachesItsViewThenComesFromTheCache() {
		LoadingActivity activity = launch(LoadingActivity.class);
		ImageLoader loader = new ImageLoader(activity);
		// An array lets the callbacks record the bitmaps they receive.
		final Bitmap[] shown = new Bitmap[2];
		ImageView first = new ImageView(activity);
		loader.loadImage(holder("http://pics-a.example/cover/1001.jpg", first), (view, bitmap) -> {
			view.setImageBitmap(bitmap);
			shown[0] = bitmap;
		});
		waitUntil(() -> shown[0] != null);
		assertNotNull(first.getDrawable());
		// The loaded image is also written under Setting.PICTURE_PATH.
		assertTrue(new File(Setting.PICTURE_PATH, FileUtil.getFileFullNameByUrl("http://pics-a.example/cover/1001.jpg")).exists());

		// the second request is answered at once, before any background work runs
		loader.loadImage(holder("http://pics-a.example/cover/1001.jpg", new ImageView(activity)),
				(view, bitmap) -> shown[1] = bitmap);
		// The second load answers synchronously with the very same Bitmap instance.
		assertSame(shown[0], shown[1]);
	}
}
