/*
 * Stand-in for ActionBar-PullToRefresh's HeaderTransformer, not the library's code. Base of the
 * header a PullToRefreshLayout shows while it is pulled or refreshing: the layout hands it an
 * empty header view once at setup and then tells it the pull state. Every hook does nothing here.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;

public abstract class HeaderTransformer {
	/**
	 * Called once by setup. headerView is an empty FrameLayout (a ViewGroup) across the top of the layout
	 * (match_parent x wrap_content) for the transformer to fill; the layout shows it while the
	 * user pulls or a refresh runs and hides it otherwise.
	 */
	public void onViewCreated(Activity activity, View headerView) {
	}

	/** The header is hidden again: no pull and no refresh. */
	public void onReset() {
	}

	/** The user pulls; percentagePulled runs from 0 to 1, and at 1 a release starts a refresh. */
	public void onPulled(float percentagePulled) {
	}

	/** Pulled far enough: letting go now starts a refresh. */
	public void onReleaseToRefresh() {
	}

	/** A refresh runs, started by a pull or by setRefreshing(true). */
	public void onRefreshStarted() {
	}
}
