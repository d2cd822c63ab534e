/*
 * Base activity that creates a SwipeBackLayout in onCreate and, in onPostCreate, moves the window
 * content into it; the interface methods pass straight through to that layout. Gesture settings
 * made by a subclass in onCreate are already held by the layout when it is attached.
 */
package com.elrimex.reader.common;

import android.os.Bundle;

import com.elrimex.reader.activity.BaseFragmentActivity;

/**
 * Activity whose content can be dragged off from the left edge to close it.
 */
public class SwipeBackActivity extends BaseFragmentActivity implements SwipeBackActivityBase {
	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 子类在 onCreate 中就会取用，内容在 onPostCreate 时才移入
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mSwipeBackLayout.attachToActivity(this);
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}

	@Override
	public void scrollToFinishActivity() {
		mSwipeBackLayout.scrollToFinishActivity();
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		mSwipeBackLayout.setEnableGesture(enable);
	}
}
