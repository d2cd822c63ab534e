/*
 * Common steps for the books tests. home signs in, marks the first login as done and runs
 * LoadingActivity until the home shell starts. waitFor and tap find views by their shown text
 * through AppTestCase.find, and tap climbs to whatever view takes the click. rows reads list rows,
 * and serverFavourites asks the server through ApiAccessor with the session that home stored.
 */
package com.elrimex.reader.books;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.activity.LoadingActivity;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.GetMyFavBookListRequestData;
import com.elrimex.reader.communication.data.GetMyFavBookListResponseData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The books tests' common steps: the home screen reached from the launcher, finding what a screen
 * shows, and pulls on the pull-to-refresh lists.
 */
public abstract class BooksTestCase extends AppTestCase {

	/** Signs in and starts the app from the launcher until the home screen shows. */
	protected MenuFragmentActivity home(String user, String password) throws Exception {
		signIn(user, password);
		// The first-login flag is cleared before launch, so the launcher runs as it does for a
		// returning user.
		prefs().setFirstLogin(false);
		return follow(launch(LoadingActivity.class), MenuFragmentActivity.class);
	}

	protected static void waitFor(Activity screen, String text) {
		waitUntil(() -> find(screen, text) != null);
	}

	/**
	 * Taps the visible text, as the user does: the click goes to the view under it that takes
	 * clicks, or to the list row holding it. A second later than the last tap, as a hand is.
	 */
	protected static void tap(Activity screen, String text) {
		// The clock moves on before the lookup, so this tap never falls within a second of the
		// previous one.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		View view = find(screen, text);
		assertNotNull(text, view);
		// Climbs from the text view until a view has a click listener or its parent is an
		// AdapterView; for example, a title inside a list row stops at the row, whose parent is
		// the list.
		while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		if (view.hasOnClickListeners()) {
			view.performClick();
		} else {
			// This branch is reached only when the loop stopped at a row, so the parent is an
			// AdapterView; the row's position supplies the id that the list click reports.
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		}
	}

	/** The first TextView of each list row: a screen's rows in order. */
	protected static List<String> rows(ListView list, int id) {
		List<String> rows = new ArrayList<String>();
		// Only children that are laid out are read, so rows off screen are missing; rows without
		// the view are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(id);
			if (title != null) {
				rows.add(title.getText().toString());
			}
		}
		return rows;
	}

	/** The novel tids in the signed-in user's server-side favourites. */
	protected List<Long> serverFavourites() {
		GetMyFavBookListRequestData request = new GetMyFavBookListRequestData();
		// Only page 1 is requested, so favourites beyond the first page are not listed.
		request.setPage(1);
		GetMyFavBookListResponseData response = (GetMyFavBookListResponseData) new ApiAccessor(app).execute(request);
		List<Long> tids = new ArrayList<Long>();
		for (GetMyFavBookListResponseData.MyFavNovel novel : response.getThread_list()) {
			tids.add(novel.getTid());
		}
		return tids;
	}
}
