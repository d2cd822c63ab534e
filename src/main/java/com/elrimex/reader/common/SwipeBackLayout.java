/*
 * Takes over the decor view's first child, lays it out shifted by mContentLeft, and feeds touches
 * to a ViewDragHelper whose callback captures the content only when the gesture began inside the
 * left edge band. Drag positions update mContentLeft and mScrollPercent, and reaching the full
 * width finishes the activity with no exit animation. computeScroll keeps settle animations
 * running frame by frame. attachToActivity has to run before any gesture counts, since events are
 * ignored while mContentView is null, and mEdgeFlag starts at 0, so
 * setEdgeTrackingEnabled(EDGE_LEFT) is needed before any drag can begin.
 */
package com.elrimex.reader.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content. A drag that starts within the edge band of an enabled edge (only
 * the left edge is handled) moves the content to the right with ViewDragHelper; released past
 * SCROLL_THRESHOLD of the width, or flung to the right, it slides out and the activity finishes,
 * otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {
	public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

	// 拖过宽度的这一比例后松手即关闭
	private static final float SCROLL_THRESHOLD = 0.3f;

	private Activity mActivity;
	private View mContentView;
	private ViewDragHelper mDragHelper;
	private boolean mEnable = true;
	private int mEdgeFlag;
	private int mEdgeSize;
	// 本次手势是否可以拖动
	private boolean mTracking;
	private float mDownX;
	private float mDownY;
	/**
	 * Horizontal offset of the content, written by the drag callback and read by onLayout; it
	 * starts at 0.
	 */
	private int mContentLeft;
	/**
	 * Offset as a fraction of the content width, from 0 to 1; onViewReleased compares it with
	 * SCROLL_THRESHOLD.
	 */
	private float mScrollPercent;

	public SwipeBackLayout(Context context) {
		super(context);
		mDragHelper = ViewDragHelper.create(this, new ViewDragCallback());
		// Starts from the helper's default edge size until setEdgeSize replaces it.
		mEdgeSize = mDragHelper.getEdgeSize();
	}

	/**
	 * 可以开始拖动的边缘，目前只支持 EDGE_LEFT
	 */
	public void setEdgeTrackingEnabled(int edgeFlags) {
		mEdgeFlag = edgeFlags;
	}

	/**
	 * 从边缘算起可以开始拖动的宽度（px），0 为不能拖动
	 */
	public void setEdgeSize(int size) {
		mEdgeSize = size;
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	/**
	 * 把内容滑出并关闭 Activity
	 */
	public void scrollToFinishActivity() {
		if (mContentView != null) {
			// Slides to the full width; when the offset gets there, onViewPositionChanged finishes
			// the activity, and invalidate starts the computeScroll loop.
			mDragHelper.smoothSlideViewTo(mContentView, mContentView.getWidth(), 0);
			invalidate();
		}
	}

	/**
	 * 把 DecorView 的内容移入本布局，窗口背景改为透明，内容保留原窗口背景
	 */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		TypedArray a = activity.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();

		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		// Moving the theme's window background onto the content keeps the content looking the same
		// after the window background becomes transparent.
		if (background != 0) {
			decorChild.setBackgroundResource(background);
		}
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The child is removed from the decor before being added here, because a view can have
		// only one parent.
		decor.removeView(decorChild);
		addView(decorChild);
		mContentView = decorChild;
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mEnable || mContentView == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			// Tracking is decided on the down event only; e.g. with a 20px edge size, a touch at
			// x=15 may drag, while one at x=40 cannot for the whole gesture.
			mTracking = (mEdgeFlag & EDGE_LEFT) != 0 && mDownX < mEdgeSize;
			break;
		case MotionEvent.ACTION_MOVE:
			// 先明显竖向移动的手势留给内容滚动
			float dx = Math.abs(event.getX() - mDownX);
			float dy = Math.abs(event.getY() - mDownY);
			// Checked only while the helper is idle, so vertical wobble cannot cancel a drag
			// already under way; e.g. 5px across and 30px down with a slop of 8 drops tracking.
			if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE
					&& dy > mDragHelper.getTouchSlop() && dy > dx) {
				mTracking = false;
			}
			break;
		}
		try {
			return mDragHelper.shouldInterceptTouchEvent(event);
		} catch (ArrayIndexOutOfBoundsException e) {
			// 多点触控时 ViewDragHelper 可能越界
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnable || mContentView == null) {
			return false;
		}
		// Returning true claims the gesture, so the following move and up events also reach the
		// helper.
		mDragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mContentView != null) {
			// Other children are not laid out; the content is placed at mContentLeft with its
			// measured size, so the drag offset survives a relayout.
			mContentView.layout(mContentLeft, 0, mContentLeft + mContentView.getMeasuredWidth(),
					mContentView.getMeasuredHeight());
		}
	}

	@Override
	public void computeScroll() {
		// continueSettling advances the slide begun by settleCapturedViewAt or smoothSlideViewTo,
		// and a new frame is posted until it reports done.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class ViewDragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View view, int pointerId) {
			return mTracking && view == mContentView;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A positive range lets ViewDragHelper pass its touch-slop check for horizontal drags
			// even over clickable children; how far the view moves is set by
			// clampViewPositionHorizontal.
			return 1;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Keeps the content between 0 and its width, so it can only move right; e.g. for width
			// 1080, left -30 gives 0 and left 1200 gives 1080.
			return Math.min(child.getWidth(), Math.max(left, 0));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			mContentLeft = left;
			mScrollPercent = Math.abs((float) left / mContentView.getWidth());
			invalidate();
			// The exit animation is turned off because the content has already slid out of view.
			if (mScrollPercent >= 1 && !mActivity.isFinishing()) {
				mActivity.finish();
				mActivity.overridePendingTransition(0, 0);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// Any rightward fling closes and any leftward one returns; with zero velocity the
			// position decides, e.g. on a 1000px view a release at 350px (0.35) closes and one at
			// 250px returns.
			int left = xvel > 0 || xvel == 0 && mScrollPercent > SCROLL_THRESHOLD
					? releasedChild.getWidth() : 0;
			mDragHelper.settleCapturedViewAt(left, 0);
			invalidate();
		}
	}
}
