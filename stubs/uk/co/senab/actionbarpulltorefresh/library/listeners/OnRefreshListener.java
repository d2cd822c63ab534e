/*
 * Stand-in for ActionBar-PullToRefresh's OnRefreshListener, not the library's code: told by
 * PullToRefreshLayout when the user has pulled down far enough and let go.
 */
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
	/** view is the pulled child of the PullToRefreshLayout. */
	public void onRefreshStarted(View view);
}
