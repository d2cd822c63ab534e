/*
 * Base for the picture screens' tests, run before each of them. It starts the app, copies the city
 * configuration into the app's files and writes test photos onto the storage card. It also reads
 * back what the screens show: a view's text, and the last toast in either of its two forms.
 */
package com.elrimex.reader.pictures;

import android.app.Activity;
import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.BaseFragmentActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

/**
 * The picture screens' tests: what the start screen leaves behind (the app's folders in Setting,
 * the city configuration whose domains replace "#dynamic" in the hosts), photos on the storage
 * card, and the texts and results the user sees.
 */
abstract class PicturesTestCase extends AppTestCase {

	@Before
	public void afterTheStart() throws Exception {
		// After startProgram(0), the static mApplication is set to this app so activities reading
		// it find it. The config is then copied to files/json.txt, and REPLACE_EXISTING lets a
		// second run overwrite the file.
		app.startProgram(0);
		BaseFragmentActivity.mApplication = app;
		try (InputStream in = new URL("http://m.config-host.example/config_data.json").openStream()) {
			Files.copy(in, new File(app.getFilesDir(), "json.txt").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** n photos (the app's test picture) in folder dir of the storage card; their paths */
	List<String> photos(String dir, int n) throws Exception {
		// Photos are named IMG_1.jpg to IMG_n.jpg, so a second call on the same folder overwrites
		// them. photos("DCIM/Camera", 2) returns the paths of IMG_1.jpg and IMG_2.jpg in that
		// order, and n of 0 returns an empty list.
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		folder.mkdirs();
		List<String> paths = new ArrayList<String>();
		for (int i = 1; i <= n; i++) {
			File photo = new File(folder, "IMG_" + i + ".jpg");
			try (InputStream in = app.getAssets().open("testup.jpg")) {
				Files.write(photo.toPath(), in.readAllBytes());
			}
			paths.add(photo.getPath());
		}
		return paths;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** the text of the last toast, plain or in the app's own toast view */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// With no toast, or one without a custom view, the plain text from ShadowToast is used.
		// Otherwise the text comes from the toast_text view of the app's layout.
		if (t == null || t.getView() == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		return ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
	}

}
