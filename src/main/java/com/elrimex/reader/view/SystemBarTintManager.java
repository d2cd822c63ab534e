/*
 * Decides once, in the constructor, whether the window's status bar is translucent. Only in that
 * case it adds a hidden, full-width tint view to the top of the decor view, sized to the status
 * bar height that SystemBarConfig reads from the platform's resources. setStatusBarTintEnabled and
 * setTintColor act only on that view and do nothing when it was never made. SystemBarConfig keeps
 * the height and the flag, so callers can pad their content by getPixelInsetTop.
 */
package com.elrimex.reader.view;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the status bar of an activity whose window is translucent under it
 * (FLAG_TRANSLUCENT_STATUS, Android 4.4 and up): a view of the status bar's height is laid over
 * the top of the window. Without a translucent status bar (older Android) it does nothing and
 * reports no inset.
 */
public class SystemBarTintManager {

	private final boolean mTranslucentStatus;
	private final SystemBarConfig mConfig;
	private View mStatusBarTintView;

	/**
	 * Call after the window flag is set.
	 */
	public SystemBarTintManager(Activity activity) {
		// The result is kept in a final field, so a flag added to the window after construction is
		// never seen.
		mTranslucentStatus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (activity.getWindow().getAttributes().flags
						& WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		mConfig = new SystemBarConfig(activity.getResources(), mTranslucentStatus);
		if (mTranslucentStatus) {
			mStatusBarTintView = new View(activity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, mConfig.getStatusBarHeight());
			params.gravity = Gravity.TOP;
			// Starts GONE, so nothing shows until setStatusBarTintEnabled(true). The decor view is
			// a FrameLayout, so FrameLayout params with TOP gravity pin the view over the status
			// bar area.
			mStatusBarTintView.setVisibility(View.GONE);
			((ViewGroup) activity.getWindow().getDecorView()).addView(mStatusBarTintView, params);
		}
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		// The view is null when the status bar isn't translucent, so this and setTintColor are
		// then no-ops.
		if (mStatusBarTintView != null) {
			mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	public void setTintColor(int color) {
		if (mStatusBarTintView != null) {
			mStatusBarTintView.setBackgroundColor(color);
		}
	}

	public SystemBarConfig getConfig() {
		return mConfig;
	}

	public static class SystemBarConfig {
		private final boolean mTranslucentStatus;
		private final int mStatusBarHeight;

		SystemBarConfig(Resources res, boolean translucentStatus) {
			mTranslucentStatus = translucentStatus;
			// The dimension is looked up by name in the platform's resources. An id of 0 means not
			// found, and the height then falls back to 0, which gives a zero-height tint view.
			int id = res.getIdentifier("status_bar_height", "dimen", "android");
			mStatusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
		}

		public int getStatusBarHeight() {
			return mStatusBarHeight;
		}

		/**
		 * Space the content needs at the top to clear the translucent status bar; 0 when the
		 * status bar is not translucent. The app shows no action bar, so withActionBar adds
		 * nothing.
		 */
		public int getPixelInsetTop(boolean withActionBar) {
			// If the dimension resolves to 50 px, this returns 50 with a translucent status bar
			// and 0 without one.
			return mTranslucentStatus ? mStatusBarHeight : 0;
		}
	}
}
