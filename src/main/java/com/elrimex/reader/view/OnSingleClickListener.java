/*
 * Gates onClick on SystemClock.elapsedRealtime and forwards accepted clicks to doOnClick, which
 * subclasses implement. One instance keeps one timestamp, so views that share it are throttled
 * together.
 */
package com.elrimex.reader.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a second tap arriving within {@link #MIN_CLICK_DELAY} ms of the last
 * accepted one, so a double tap does not open a screen or send a request twice.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

	private static final long MIN_CLICK_DELAY = 800;

	// Starts one delay in the past, so the very first tap always counts.
	private long mLastClickTime = -MIN_CLICK_DELAY;

	@Override
	public final void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		// Rejected taps leave the timestamp alone; a tap 800 ms or more after the last accepted
		// one counts.
		if (now - mLastClickTime < MIN_CLICK_DELAY) {
			return;
		}
		mLastClickTime = now;
		doOnClick(v);
	}

	public abstract void doOnClick(View v);
}
