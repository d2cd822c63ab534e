/*
 * Stand-in for ActionBar-PullToRefresh's ActionBarPullToRefresh, not the library's code: collects
 * the options, the pullable flag and the listener, and hands them to the PullToRefreshLayout.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

	public static SetupWizard from(Activity activity) {
		return new SetupWizard(activity);
	}

	public static class SetupWizard {
		private final Activity mActivity;
		private Options mOptions;
		private boolean mAllChildrenArePullable;
		private OnRefreshListener mListener;

		private SetupWizard(Activity activity) {
			mActivity = activity;
		}

		public SetupWizard options(Options options) {
			mOptions = options;
			return this;
		}

		/** Without this no child of the layout starts a pull. */
		public SetupWizard allChildrenArePullable() {
			mAllChildrenArePullable = true;
			return this;
		}

		public SetupWizard listener(OnRefreshListener listener) {
			mListener = listener;
			return this;
		}

		public void setup(PullToRefreshLayout layout) {
			// With no options, or options that set no header transformer, the layout gets none and
			// pulls run without header callbacks; the library falls back to its default header
			// transformer instead.
			layout.setup(mActivity, mOptions != null ? mOptions.headerTransformer : null,
					mAllChildrenArePullable, mListener);
		}
	}
}
