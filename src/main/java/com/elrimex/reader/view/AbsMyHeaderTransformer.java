/*
 * Keeps the chosen colours, height and background in fields and pushes them to the views through
 * the apply methods, which onViewCreated and every setter call, so a setting made before or after
 * the views exist reaches the screen. Each state callback checks for the views first and does
 * nothing before onViewCreated.
 */
package com.elrimex.reader.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import uk.co.senab.actionbarpulltorefresh.library.HeaderTransformer;

/**
 * Header of the ActionBar-PullToRefresh screens: a content bar mContentHeight high (state text on
 * the given background, laid over the screen's title bar) above a thin progress bar, which fills
 * while the user pulls and runs while refreshing. With a content height of 0 only the progress
 * bar shows.
 * <p>
 * The views are built in onViewCreated inside the header view the PullToRefreshLayout hands
 * over; the setters may come before or after that. The callbacks keep the names and signatures of
 * the library's HeaderTransformer.
 */
public class AbsMyHeaderTransformer extends HeaderTransformer {

	private static final String TEXT_PULL = "下拉刷新";
	private static final String TEXT_RELEASE = "松开刷新";
	private static final String TEXT_REFRESHING = "正在刷新...";

	private int mTextColor = Color.WHITE;
	private int mProgressDrawableColor = Color.WHITE;
	private int mContentHeight;
	private int mContentBackgroundResource;
	private int mContentBackgroundColor;
	/**
	 * Starts true with colour 0, which is Color.TRANSPARENT, so the bar has no background until a
	 * setter runs; the last background setter called wins.
	 */
	private boolean mBackgroundIsColor = true;

	private View mHeaderView;
	private TextView mContentView;
	private ProgressBar mProgressBar;

	@Override
	public void onViewCreated(Activity activity, View headerView) {
		mHeaderView = headerView;
		float density = activity.getResources().getDisplayMetrics().density;

		mContentView = new TextView(activity);
		mContentView.setGravity(Gravity.CENTER);
		mContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// The horizontal style gives a determinate bar for pull progress that can switch to
		// indeterminate while refreshing.
		mProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setMax(100);

		// headerView must be a ViewGroup, or the cast when this layout is added throws
		// ClassCastException.
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(mContentView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height is 4 dp in pixels, rounded: density 2.0 gives 8.5 and then 8, density 1.5 gives
		// 6.
		layout.addView(mProgressBar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (4 * density + 0.5f)));
		((ViewGroup) headerView).addView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Runs after addView because applyContentHeight needs the layout params that addView
		// attached; onReset then sets the starting text and an empty bar.
		applyContentHeight();
		applyTextColor();
		applyProgressColor();
		applyBackground();
		onReset();
	}

	public void onReset() {
		if (mContentView == null) {
			return;
		}
		// Restores the visibility that onRefreshMinimized may have removed.
		mContentView.setVisibility(View.VISIBLE);
		mContentView.setText(TEXT_PULL);
		mProgressBar.setIndeterminate(false);
		mProgressBar.setProgress(0);
	}

	public void onPulled(float percentagePulled) {
		if (mProgressBar != null) {
			// Maps the 0-1 fraction to 0-100, so 0.375 gives 37.5 and rounds to 38; ProgressBar
			// clamps values past max to 100.
			mProgressBar.setProgress(Math.round(percentagePulled * 100));
		}
	}

	public void onRefreshStarted() {
		if (mContentView == null) {
			return;
		}
		mContentView.setText(TEXT_REFRESHING);
		// Indeterminate mode ignores the pulled progress and animates until onReset turns it off.
		mProgressBar.setIndeterminate(true);
	}

	public void onReleaseToRefresh() {
		if (mContentView == null) {
			return;
		}
		mContentView.setText(TEXT_RELEASE);
		mProgressBar.setProgress(100);
	}

	/**
	 * A long refresh keeps only the running progress bar.
	 */
	public void onRefreshMinimized() {
		if (mContentView != null) {
			mContentView.setVisibility(View.INVISIBLE);
		}
	}

	public boolean showHeaderView() {
		// Returns true only when this call changed the visibility; INVISIBLE counts as hidden here
		// and becomes VISIBLE.
		if (mHeaderView == null || mHeaderView.getVisibility() == View.VISIBLE) {
			return false;
		}
		mHeaderView.setVisibility(View.VISIBLE);
		return true;
	}

	public boolean hideHeaderView() {
		// GONE frees the header's layout space; an INVISIBLE header is left as it is and reports
		// false.
		if (mHeaderView == null || mHeaderView.getVisibility() != View.VISIBLE) {
			return false;
		}
		mHeaderView.setVisibility(View.GONE);
		return true;
	}

	public void setmTextColor(int color) {
		mTextColor = color;
		applyTextColor();
	}

	public void setmProgressDrawableColor(int color) {
		mProgressDrawableColor = color;
		applyProgressColor();
	}

	/**
	 * @param height of the text bar in pixels; 0 leaves only the progress bar
	 */
	public void setmContentHeight(int height) {
		mContentHeight = height;
		applyContentHeight();
	}

	public void setContentBackgroundResource(int resId) {
		mContentBackgroundResource = resId;
		mBackgroundIsColor = false;
		applyBackground();
	}

	public void setContentBackgroundColor(int color) {
		mContentBackgroundColor = color;
		mBackgroundIsColor = true;
		applyBackground();
	}

	private void applyTextColor() {
		if (mContentView != null) {
			mContentView.setTextColor(mTextColor);
		}
	}

	private void applyProgressColor() {
		if (mProgressBar != null) {
			// Only the progress layer takes the colour; the track under it keeps its own.
			Drawable progress = mProgressBar.getProgressDrawable();
			// A drawable that is not a LayerDrawable is tinted whole; a LayerDrawable without a
			// progress layer gives null and keeps its colours.
			if (progress instanceof LayerDrawable) {
				progress = ((LayerDrawable) progress).findDrawableByLayerId(android.R.id.progress);
			}
			if (progress != null) {
				// SRC_IN keeps the drawable's shape and alpha and replaces its colour.
				progress.setColorFilter(mProgressDrawableColor, PorterDuff.Mode.SRC_IN);
			}
			// The indeterminate drawable is tinted too, so the running bar matches the pull
			// colour.
			mProgressBar.getIndeterminateDrawable().setColorFilter(mProgressDrawableColor,
					PorterDuff.Mode.SRC_IN);
		}
	}

	private void applyContentHeight() {
		if (mContentView != null) {
			ViewGroup.LayoutParams params = mContentView.getLayoutParams();
			params.height = mContentHeight;
			mContentView.setLayoutParams(params);
		}
	}

	private void applyBackground() {
		if (mContentView == null) {
			return;
		}
		if (mBackgroundIsColor) {
			mContentView.setBackgroundColor(mContentBackgroundColor);
		} else {
			mContentView.setBackgroundResource(mContentBackgroundResource);
		}
	}
}
