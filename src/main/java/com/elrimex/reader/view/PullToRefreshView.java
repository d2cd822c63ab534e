/*
 * Touch handling runs in two steps. onInterceptTouchEvent watches moves from the down point, and
 * once one passes the touch slop where the child cannot scroll further, isRefreshViewScroll sets
 * mPullState and the gesture is taken. onTouchEvent then turns finger travel into a header top
 * margin through the prepare methods, and on release either enters the refreshing state or resets.
 * Header and footer each hold PULL_TO_REFRESH, RELEASE_TO_REFRESH or REFRESHING, and only the
 * public complete methods leave REFRESHING.
 */
package com.elrimex.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Vertical layout around one list (any AdapterView) or ScrollView given in XML. It adds a header
 * above and a footer below that child itself. Pulling down while the child is at its top shows the
 * header and, once it is fully out, calls OnHeaderRefreshListener; pulling up at the bottom does
 * the same with the footer and OnFooterRefreshListener. Both stay in the refreshing state until
 * onHeaderRefreshComplete / onFooterRefreshComplete.
 * <p>
 * Both bars are moved through the header's top margin: -headerHeight hides the header, 0 shows
 * it, and -(headerHeight + footerHeight) lifts the child so that the footer shows under it. The
 * child must therefore be match_parent high (no weight), so that the footer starts below the
 * bottom edge.
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Only RELEASE_TO_REFRESH at the moment of release leads to a refresh.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	/**
	 * Which bar the current gesture moves; PULL_NONE means the gesture is not a pull, and
	 * onTouchEvent hands it to LinearLayout.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN_STATE = 1;
	private static final int PULL_UP_STATE = 2;

	/** The bars follow the finger at this fraction of its movement. */
	private static final float PULL_RATIO = 0.5f;

	/**
	 * Text for each bar state; LOADING is also used when headerRefreshing gets a null label.
	 */
	private static final String HEADER_PULL = "下拉可以刷新";
	private static final String HEADER_RELEASE = "松开即可刷新";
	private static final String FOOTER_PULL = "上拉加载更多";
	private static final String FOOTER_RELEASE = "松开加载更多";
	private static final String LOADING = "正在加载...";

	private View mHeaderView;
	private View mFooterView;
	private TextView mHeaderTextView;
	private TextView mHeaderUpdateTextView;
	private ProgressBar mHeaderProgressBar;
	private TextView mFooterTextView;
	private ProgressBar mFooterProgressBar;
	/**
	 * Pixel heights fixed in the constructor; the release thresholds and all the margin arithmetic
	 * use them.
	 */
	private int mHeaderViewHeight;
	private int mFooterViewHeight;

	/**
	 * Set in onFinishInflate from the XML children; if both kinds are present, isRefreshViewScroll
	 * checks only the AdapterView.
	 */
	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;

	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState = PULL_NONE;
	/**
	 * mHeadExist only gates pulling down; mFooterExist also decides whether onFinishInflate adds
	 * the footer.
	 */
	private boolean mHeadExist = true;
	private boolean mFooterExist = true;

	private int mTouchSlop;
	/**
	 * mLastMotionY is set only on ACTION_DOWN, so deltaY is the total travel. The pull offset is
	 * measured from mPullStartY, so the bar starts from rest instead of jumping by the slop
	 * already travelled.
	 */
	private int mLastMotionY;
	private int mPullStartY;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// At density 3 these are 180 and 150 px, so the header starts at top margin -180.
		mHeaderViewHeight = dp(60);
		mFooterViewHeight = dp(50);

		mHeaderProgressBar = newProgressBar(context);
		mHeaderTextView = newTextView(context, 14);
		mHeaderTextView.setText(HEADER_PULL);
		mHeaderUpdateTextView = newTextView(context, 12);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.addView(mHeaderTextView);
		texts.addView(mHeaderUpdateTextView);
		mHeaderView = newBar(context, mHeaderProgressBar, texts);
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				mHeaderViewHeight);
		// A negative top margin equal to its height pushes the header just above the top edge.
		headerParams.topMargin = -mHeaderViewHeight;
		// Children from XML are added after the constructor, so the header stays first.
		addView(mHeaderView, headerParams);

		mFooterProgressBar = newProgressBar(context);
		mFooterTextView = newTextView(context, 14);
		mFooterTextView.setText(FOOTER_PULL);
		// Built now but added only in onFinishInflate, after the XML child, so it sits below that
		// child and below the bottom edge.
		mFooterView = newBar(context, mFooterProgressBar, mFooterTextView);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) child;
			} else if (child instanceof ScrollView) {
				mScrollView = (ScrollView) child;
			}
		}
		// A subclass constructor that called removeFooterView has already cleared this flag, so no
		// footer is added.
		if (mFooterExist) {
			addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Screen coordinates, so they do not shift when the header margin moves the child under
		// the finger.
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// Returning true hands the rest of the gesture to onTouchEvent, and the child receives
			// ACTION_CANCEL.
			if (Math.abs(deltaY) > mTouchSlop && isRefreshViewScroll(deltaY)) {
				mPullStartY = y;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mPullState == PULL_NONE) {
			return super.onTouchEvent(e);
		}
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Example: a finger 300 px past mPullStartY gives offset 150; with a 180 px header the
			// margin becomes -30 and the state stays PULL_TO_REFRESH. The clamps below stop a
			// reversed finger from pushing the bar past its resting place.
			int offset = (int) ((y - mPullStartY) * PULL_RATIO);
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(Math.max(offset, 0));
			} else {
				footerPrepareToRefresh(Math.min(offset, 0));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cleared first, so later events go back to the normal handling whatever the release
			// leads to.
			int pullState = mPullState;
			mPullState = PULL_NONE;
			if (pullState == PULL_DOWN_STATE && mHeaderState == RELEASE_TO_REFRESH) {
				headerRefreshing(null);
			} else if (pullState == PULL_UP_STATE && mFooterState == RELEASE_TO_REFRESH) {
				footerRefreshing();
			} else {
				// A short pull on either side ends here; both resets bring the header margin back
				// to -headerHeight.
				resetHeader();
				resetFooter();
			}
			break;
		}
		return true;
	}

	/**
	 * Whether a vertical move of deltaY starts a pull: down while the child shows its first row
	 * at the top, or up while it shows its last row at the bottom. Sets mPullState.
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No pull starts while a bar is refreshing, so the refreshing bar stays where
		// headerRefreshing or footerRefreshing put it.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		if (mAdapterView != null) {
			if (deltaY > 0 && mHeadExist) {
				View first = mAdapterView.getChildAt(0);
				// A list with no child views counts as at its top, so it can still be refreshed;
				// the comparison with paddingTop allows for list padding.
				if (first == null || (mAdapterView.getFirstVisiblePosition() == 0
						&& first.getTop() >= mAdapterView.getPaddingTop())) {
					mPullState = PULL_DOWN_STATE;
					return true;
				}
			} else if (deltaY < 0 && mFooterExist) {
				View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
				// The last adapter item must be visible and its bottom must not pass the inner
				// bottom edge; a list with no child views never starts a pull up.
				if (last != null
						&& mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
						&& last.getBottom() <= mAdapterView.getHeight()
								- mAdapterView.getPaddingBottom()) {
					mPullState = PULL_UP_STATE;
					return true;
				}
			}
		} else if (mScrollView != null) {
			View child = mScrollView.getChildAt(0);
			// For a ScrollView, scrollY 0 means the top. Content no taller than the visible height
			// plus the scroll means the bottom has been reached.
			if (deltaY > 0 && mHeadExist && mScrollView.getScrollY() == 0) {
				mPullState = PULL_DOWN_STATE;
				return true;
			} else if (deltaY < 0 && mFooterExist && child != null
					&& child.getHeight() <= mScrollView.getHeight() + mScrollView.getScrollY()) {
				mPullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	private void headerPrepareToRefresh(int offset) {
		// Offset 0 keeps the header hidden at -height; an offset equal to the height brings the
		// margin to 0, the point from which release refreshes.
		setHeaderTopMargin(offset - mHeaderViewHeight);
		if (offset >= mHeaderViewHeight) {
			mHeaderState = RELEASE_TO_REFRESH;
			mHeaderTextView.setText(HEADER_RELEASE);
		} else {
			mHeaderState = PULL_TO_REFRESH;
			mHeaderTextView.setText(HEADER_PULL);
		}
	}

	private void footerPrepareToRefresh(int offset) {
		// The footer appears by lifting everything through the header margin: with a 60 px header,
		// offset -50 gives margin -110, which puts the header fully off screen and lifts the child
		// 50 px so the footer shows.
		setHeaderTopMargin(offset - mHeaderViewHeight);
		if (-offset >= mFooterViewHeight) {
			mFooterState = RELEASE_TO_REFRESH;
			mFooterTextView.setText(FOOTER_RELEASE);
		} else {
			mFooterState = PULL_TO_REFRESH;
			mFooterTextView.setText(FOOTER_PULL);
		}
	}

	private void headerRefreshing(String label) {
		// The listener is called synchronously, so a listener that completes at once resets the
		// header before this method returns.
		mHeaderState = REFRESHING;
		setHeaderTopMargin(0);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(label != null ? label : LOADING);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Keeps the child lifted by the footer's height, so the footer stays in view while
		// loading.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(LOADING);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void resetHeader() {
		mHeaderState = PULL_TO_REFRESH;
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText(HEADER_PULL);
	}

	private void resetFooter() {
		mFooterState = PULL_TO_REFRESH;
		// Margin -headerHeight both hides the header and drops the child back, which pushes the
		// footer below the edge again.
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText(FOOTER_PULL);
	}

	/**
	 * All bar movement goes through this one margin; setLayoutParams requests a new layout so the
	 * change shows.
	 */
	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	/**
	 * Shows the header in its refreshing state and calls OnHeaderRefreshListener, as a finished
	 * pull does (used for the first load).
	 */
	public void headerRefreshing() {
		headerRefreshing(null);
	}

	public void showheaderRefreshing() {
		headerRefreshing(null);
	}

	/**
	 * Like headerRefreshing, with label shown in the header while it refreshes.
	 */
	public void showheaderRefreshing(String label) {
		headerRefreshing(label);
	}

	/**
	 * Reloads at once, as a finished pull on the header does.
	 */
	public void instantLoad() {
		headerRefreshing(null);
	}

	public void onHeaderRefreshComplete() {
		resetHeader();
	}

	/**
	 * Hides the header and shows lastUpdated (e.g. "更新于:...") under its text from now on.
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		// The text stays under the header for every later pull until it is replaced.
		mHeaderUpdateTextView.setText(lastUpdated);
		resetHeader();
	}

	public void onFooterRefreshComplete() {
		resetFooter();
	}

	/**
	 * Scrolls listView so that the row at position shows (0 = top; the row count = the end).
	 */
	public void setPosition(ListView listView, int position) {
		listView.setSelection(position);
	}

	/**
	 * false: pulling down no longer shows the header (it can still be shown from code).
	 */
	public void setHeadExist(boolean headExist) {
		mHeadExist = headExist;
	}

	/**
	 * Takes the footer away for good: pulling up no longer loads more.
	 */
	public void removeFooterView() {
		mFooterExist = false;
		// Also clears the flag, so a later onFinishInflate does not add the footer back and
		// isRefreshViewScroll never starts an upward pull.
		removeView(mFooterView);
	}

	/**
	 * Shows or hides the "last updated" line of the header.
	 */
	public void setMessage(boolean show) {
		mHeaderUpdateTextView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows or hides the state text of the header; the spinner stays.
	 */
	public void showRefreshText(boolean show) {
		mHeaderTextView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	private LinearLayout newBar(Context context, View progress, View text) {
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		// A 20 dp spinner with a 10 dp gap before the text.
		LayoutParams progressParams = new LayoutParams(dp(20), dp(20));
		progressParams.rightMargin = dp(10);
		bar.addView(progress, progressParams);
		bar.addView(text);
		return bar;
	}

	private ProgressBar newProgressBar(Context context) {
		ProgressBar progress = new ProgressBar(context, null,
				android.R.attr.progressBarStyleSmall);
		progress.setIndeterminate(true);
		// Hidden until a refreshing state shows it; the reset methods hide it again.
		progress.setVisibility(View.GONE);
		return progress;
	}

	private TextView newTextView(Context context, int sp) {
		TextView text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		text.setTextColor(Color.GRAY);
		text.setGravity(Gravity.CENTER);
		return text;
	}

	private int dp(float dp) {
		// Rounded to the nearest pixel: 60 dp at density 1.5 is 90.5, which truncates to 90.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
