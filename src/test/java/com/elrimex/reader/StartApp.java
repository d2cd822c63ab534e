/*
 * Walks the app's start-up chain one screen at a time. It builds LoadingActivity from a launcher
 * intent, then, for up to 20 screens, polls the main looper while waiting for the current screen
 * to start another activity. Each screen is recorded by show before the next is built from the
 * started intent's class. The walk ends when nothing is started, when an intent has no component,
 * or after 20 screens.
 */
package com.elrimex.reader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrimex.reader.activity.LoadingActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandIn;

/**
 * The start command (README): the app under Robolectric, its host. Starts the server stand-in,
 * launches LoadingActivity from the launcher with the real ElrimexApplication, then launches each
 * activity the app starts, as Android would, printing each screen's visible texts and writing a
 * PNG of it to target/screens/. It does the host's part only: it presses nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StandIn.start();
		// a device with its SD card mounted (Robolectric's default has none)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
		for (int n = 1; screen != null && n <= 20; n++) {
			Intent next = null;
			// 150 rounds with 20 ms sleeps give each screen about three seconds to move on.
			for (int i = 0; i < 150 && next == null; i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
				next = Shadows.shadowOf(screen).getNextStartedActivity();
			}
			show(n, screen);
			// An implicit intent has no component to build, so the walk stops there, as it does
			// when nothing was started.
			if (next == null || next.getComponent() == null) {
				break;
			}
			// The class is resolved by name from the intent, so any activity in the app can come
			// next.
			screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		}
	}

	private static void show(int n, Activity screen) throws Exception {
		View root = screen.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + n + ". " + screen.getClass().getSimpleName() + ":" + texts);
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png");
		// At least 1 × 1 px, since createBitmap rejects a zero size and a screen might not be laid
		// out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		// Renders the laid-out view tree into the bitmap; the class's native graphics mode makes
		// the pixels real.
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect on it.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   " + png.getPath());
	}

	private static void collect(View view, StringBuilder texts) {
		// hidden, or out of the window (a pager's next page)
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		// Empty texts are skipped, and each other text is added in brackets, as in " [OK]
		// [Cancel]".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		// Children are visited in order, so the texts follow the view tree depth-first.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
