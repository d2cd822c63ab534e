/*
 * Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout (ActionBarSherlock extras), not the
 * library's code. A FrameLayout around its child views: when a touch starts on a child whose
 * content is at its top (nothing under the finger can scroll up) and moves down, the layout takes
 * the gesture over, shows the header at its top and reports the pull to the HeaderTransformer;
 * let go after a third of the layout's height and a refresh starts (header state and
 * OnRefreshListener.onRefreshStarted), else the header hides. setRefreshing only sets the state
 * and the header; it never calls the listener.
 */
package uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.HeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {
	private final int mTouchSlop;
	private FrameLayout mHeaderView;
	private HeaderTransformer mHeaderTransformer;
	private OnRefreshListener mListener;
	private boolean mPullable;
	private boolean mRefreshing;

	/** The child the current touch started on, when its content is at the top; else null. */
	private View mPulledView;
	private float mInitialX, mInitialY;
	private boolean mIsBeingDragged;
	private boolean mReadyToRefresh;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Called by ActionBarPullToRefresh.SetupWizard.setup: adds the header, takes the listener. */
	public void setup(Activity activity, HeaderTransformer headerTransformer,
			boolean allChildrenArePullable, OnRefreshListener listener) {
		if (mHeaderView == null) {
			mHeaderView = new FrameLayout(getContext());
			mHeaderView.setVisibility(View.GONE);
			// The header is a child of this layout, pinned to its top and drawn over the content,
			// unlike the library, which adds its header view to the activity window's decor over
			// the action bar.
			addView(mHeaderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		}
		mHeaderTransformer = headerTransformer;
		mPullable = allChildrenArePullable;
		mListener = listener;
		if (mHeaderTransformer != null) {
			mHeaderTransformer.onViewCreated(activity, mHeaderView);
		}
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** Shows (true) or hides (false) the refreshing header; the listener is not called. */
	public void setRefreshing(boolean refreshing) {
		if (mRefreshing != refreshing) {
			mRefreshing = refreshing;
			if (refreshing) {
				showRefreshing();
			} else {
				reset();
			}
		}
	}

	public void setRefreshComplete() {
		setRefreshing(false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return checkPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mIsBeingDragged) {
			// Reached when no child takes the touch: keep the gesture while it may become a pull.
			boolean pulling = checkPull(ev);
			return pulling || mPulledView != null;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// The refresh distance is fixed at a third of this layout's height, unlike the
			// library, which takes it from the scroll distance set in its Options; e.g. on a
			// 900-pixel layout, a 150-pixel drag past the slop gives 0.5, and 300 pixels or more
			// make it ready.
			float pulled = Math.max(0f, (ev.getY() - mInitialY) / (getHeight() / 3f));
			boolean ready = pulled >= 1f;
			if (mHeaderTransformer != null) {
				mHeaderTransformer.onPulled(Math.min(pulled, 1f));
				if (ready && !mReadyToRefresh) {
					mHeaderTransformer.onReleaseToRefresh();
				}
			}
			mReadyToRefresh = ready;
			break;
		case MotionEvent.ACTION_UP:
			View pulledView = mPulledView;
			boolean refresh = mReadyToRefresh;
			endGesture();
			if (refresh) {
				mRefreshing = true;
				showRefreshing();
				if (mListener != null) {
					mListener.onRefreshStarted(pulledView);
				}
			} else {
				reset();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			endGesture();
			reset();
			break;
		}
		return true;
	}

	/** Follows a touch that is not (yet) a pull; true once it has become one. */
	private boolean checkPull(MotionEvent ev) {
		if (!mPullable || mRefreshing || mHeaderView == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			endGesture();
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mPulledView = childAtTop(ev.getX(), ev.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mInitialY;
			if (mPulledView != null && !mIsBeingDragged && dy > mTouchSlop
					&& dy > Math.abs(ev.getX() - mInitialX)) {
				mIsBeingDragged = true;
				mInitialY = ev.getY();
				mHeaderView.setVisibility(View.VISIBLE);
				if (mHeaderTransformer != null) {
					mHeaderTransformer.onPulled(0f);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endGesture();
			break;
		}
		return mIsBeingDragged;
	}

	private void endGesture() {
		mPulledView = null;
		mIsBeingDragged = false;
		mReadyToRefresh = false;
	}

	private void showRefreshing() {
		if (mHeaderView != null) {
			mHeaderView.setVisibility(View.VISIBLE);
		}
		if (mHeaderTransformer != null) {
			mHeaderTransformer.onRefreshStarted();
		}
	}

	private void reset() {
		if (mHeaderView != null) {
			mHeaderView.setVisibility(View.GONE);
		}
		if (mHeaderTransformer != null) {
			mHeaderTransformer.onReset();
		}
	}

	/** The child (not the header) under (x, y) when its content there is at the top, else null. */
	private View childAtTop(float x, float y) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child != mHeaderView && contains(child, x, y)) {
				return atTop(child, x - child.getLeft(), y - child.getTop()) ? child : null;
			}
		}
		return null;
	}

	private static boolean contains(View v, float x, float y) {
		return v.getVisibility() == View.VISIBLE && x >= v.getLeft() && x < v.getRight()
				&& y >= v.getTop() && y < v.getBottom();
	}

	/** True when neither v nor any view under (x, y) in it (v's coordinates) can scroll up. */
	private static boolean atTop(View v, float x, float y) {
		if (v.canScrollVertically(-1)) {
			return false;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			float gx = x + group.getScrollX();
			float gy = y + group.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (contains(child, gx, gy)) {
					return atTop(child, gx - child.getLeft(), gy - child.getTop());
				}
			}
		}
		return true;
	}
}
