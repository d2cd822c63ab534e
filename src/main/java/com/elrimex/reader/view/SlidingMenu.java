/*
 * A RelativeLayout with two full-size FrameLayouts: mBehind holds the menu and mAbove holds the
 * content drawn over it. Opening only changes mAbove's translationX, which slideTo animates
 * between 0 and openTranslation. mMenuShowing is the target state, and onSizeChanged reapplies it
 * at the new width. onInterceptTouchEvent takes over a horizontal drag that canStartDrag allows.
 * onTouchEvent follows the finger within the open range and on release settles on the nearer side.
 * dispatchDraw paints the fade and shadow over the children.
 */
package com.elrimex.reader.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Side menu behind an Activity's content. attachToActivity moves the content into this view;
 * setMenu inflates the menu behind it. showMenu slides the content aside (to the left in RIGHT
 * mode) until only behindOffset pixels of it remain; showContent slides it back. With
 * TOUCHMODE_FULLSCREEN a horizontal drag anywhere on the content opens or closes the menu; while
 * the menu shows, a tap on the remaining content closes it.
 */
public class SlidingMenu extends RelativeLayout {

	/**
	 * LEFT aligns the menu to the left and slides the content right; RIGHT mirrors this with
	 * negative translations.
	 */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	/**
	 * TOUCHMODE_MARGIN limits only opening drags to ones that start within mTouchMargin of the
	 * menu's side; closing drags work anywhere on the content.
	 */
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/** The only attach style: the content view (android.R.id.content) slides. */
	public static final int SLIDING_CONTENT = 1;

	private static final int ANIMATION_DURATION = 250;

	private FrameLayout mBehind;
	private FrameLayout mAbove;

	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	/**
	 * Pixels of content left in view while open; onMeasure and menuWidth subtract it from the
	 * width.
	 */
	private int mBehindOffset;
	private float mFadeDegree;
	private Drawable mShadowDrawable;
	private int mShadowWidth;
	private int mTouchMargin;
	private final Paint mFadePaint = new Paint();

	/**
	 * The state being moved to, set before the slide starts, not whether the slide has finished.
	 */
	private boolean mMenuShowing;
	private ValueAnimator mAnimator;

	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		// Added first, so mAbove is drawn and touched over it.
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mAbove = new FrameLayout(context);
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = getResources().getDisplayMetrics().density;
		mShadowWidth = (int) (8 * density + 0.5f);
		mTouchMargin = (int) (48 * density + 0.5f);
		mFadePaint.setColor(Color.BLACK);
	}

	/**
	 * @param mode LEFT or RIGHT: the side the menu comes from
	 */
	public void setMode(int mode) {
		mMode = mode;
		LayoutParams params = (LayoutParams) mBehind.getLayoutParams();
		// A value of 0 removes the rule, so switching mode drops the other side's alignment.
		params.addRule(ALIGN_PARENT_LEFT, mode == LEFT ? TRUE : 0);
		params.addRule(ALIGN_PARENT_RIGHT, mode == RIGHT ? TRUE : 0);
		requestLayout();
	}

	/**
	 * @param mode TOUCHMODE_FULLSCREEN (drag anywhere on the content) or TOUCHMODE_MARGIN (drag
	 *            from the content's edge on the menu's side)
	 */
	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	/**
	 * Drawable drawn along the content's edge on the menu's side.
	 */
	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * @param offset pixels of the content left in view while the menu shows; the menu gets the
	 *            rest of the width
	 */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	/**
	 * @param degree darkness (0..1) over the menu when it is closed; it fades out as the menu
	 *            opens
	 */
	public void setFadeDegree(float degree) {
		// Read only in dispatchDraw and not invalidated here, so it takes effect on the next draw.
		mFadeDegree = degree;
	}

	/**
	 * Puts this view in place of the activity's content view and moves that view onto the
	 * sliding layer. Call after setContentView.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// Only the first child of android.R.id.content moves, so setContentView must already have
		// placed it.
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		contentParent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		mAbove.addView(content);
		// The sliding content must hide the menu behind it.
		if (content.getBackground() == null) {
			TypedArray a = activity.getTheme().obtainStyledAttributes(
					new int[] { android.R.attr.windowBackground });
			// getResourceId gives 0 when the theme value is not a resource reference; no
			// background is set then.
			int background = a.getResourceId(0, 0);
			a.recycle();
			if (background != 0) {
				mAbove.setBackgroundResource(background);
			}
		}
	}

	/**
	 * Inflates the menu layout; its views can then be found with findViewById on this view.
	 */
	public void setMenu(int layoutResId) {
		// Replaces any menu inflated before.
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mBehind, true);
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		slideTo(openTranslation());
	}

	public void showContent() {
		mMenuShowing = false;
		slideTo(0);
	}

	private int menuWidth() {
		// Example: width 1080 and offset 200 give a menu of 880, so openTranslation is 880 for
		// LEFT and -880 for RIGHT; an offset wider than the view gives 0 and no movement.
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private int openTranslation() {
		return mMode == RIGHT ? -menuWidth() : menuWidth();
	}

	private void setAboveTranslation(float x) {
		mAbove.setTranslationX(x);
		invalidate();
	}

	private void slideTo(float x) {
		if (mAnimator != null) {
			// A cancelled animation leaves the translation where it stopped, and the new one
			// starts from there, so reversing mid-slide does not jump.
			mAnimator.cancel();
		}
		if (getWidth() == 0) {
			// Not laid out yet: onSizeChanged puts the content in place.
			return;
		}
		// Runs from the current translation, so even a short remaining distance takes the full
		// duration.
		mAnimator = ValueAnimator.ofFloat(mAbove.getTranslationX(), x);
		mAnimator.setDuration(ANIMATION_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setAboveTranslation((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set directly, without setLayoutParams, as it is part of this measure pass.
		mBehind.getLayoutParams().width = Math.max(0,
				MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Sets the translation without animation for the new width, e.g. after a rotation, so an
		// open menu stays fully open.
		setAboveTranslation(mMenuShowing ? openTranslation() : 0);
	}

	private boolean isOnContent(float x) {
		// Translation moves drawing and hit area but not getLeft, so both have to be added.
		float left = mAbove.getLeft() + mAbove.getTranslationX();
		return x >= left && x < left + mAbove.getWidth();
	}

	/**
	 * Whether a horizontal drag by dx from the down point opens a closed menu or closes an open
	 * one.
	 */
	private boolean canStartDrag(float dx) {
		if (!isOnContent(mDownX)) {
			return false;
		}
		// The direction that opens the menu: right for LEFT, left for RIGHT.
		boolean towardsMenu = mMode == RIGHT ? dx < 0 : dx > 0;
		if (mMenuShowing) {
			// An open menu closes with a drag away from the menu anywhere on the content, whatever
			// the touch mode.
			return !towardsMenu;
		}
		if (mTouchModeAbove == TOUCHMODE_MARGIN) {
			// Measured from this view's edge, which is also the closed content's edge: with 48 dp
			// at density 2 (96 px), a LEFT down at x 50 qualifies and one at x 200 does not.
			boolean onEdge = mMode == RIGHT ? mDownX > getWidth() - mTouchMargin
					: mDownX < mTouchMargin;
			if (!onEdge) {
				return false;
			}
		}
		return towardsMenu;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// While the menu shows, the content takes no touches: a tap on it closes the menu.
			return mMenuShowing && isOnContent(mDownX);
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// Horizontal travel has to beat vertical travel, so vertical scrolling inside the
			// content keeps working.
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && canStartDrag(dx)) {
				mDragging = true;
				// Resetting mLastX here means onTouchEvent moves the content only from this point
				// on, not by the slop already travelled.
				mLastX = ev.getX();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDownY = ev.getY();
			mDragging = false;
			// The gesture is claimed only when the down lands on the content; a down on the
			// uncovered menu that no menu view took is declined.
			return isOnContent(x);
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop && canStartDrag(x - mDownX)) {
				mDragging = true;
			}
			if (mDragging) {
				float t = mAbove.getTranslationX() + x - mLastX;
				int open = openTranslation();
				// Keeps t between 0 and the open translation: [0, 880] for LEFT and [-880, 0] for
				// RIGHT in the example above.
				t = open < 0 ? Math.max(open, Math.min(0, t)) : Math.min(open, Math.max(0, t));
				setAboveTranslation(t);
			}
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				// Settles on the nearer side: with a menu of 880, a release at 500 opens it and
				// one at 400 closes it.
				if (Math.abs(mAbove.getTranslationX()) > menuWidth() / 2) {
					showMenu();
				} else {
					showContent();
				}
			} else if (mMenuShowing && isOnContent(x)) {
				showContent();
			}
			mDragging = false;
			break;
		}
		// Always true, so the rest of the gesture keeps coming here once it has been accepted.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int width = getWidth();
		int menuWidth = menuWidth();
		float t = mAbove.getTranslationX();
		// The content's edge on the menu's side, and the part of the menu it has uncovered.
		int edge = (int) (mMode == RIGHT ? mAbove.getRight() + t : mAbove.getLeft() + t);
		if (mFadeDegree > 0 && menuWidth > 0) {
			// How far open, from 0 closed to 1 fully open: degree 0.6 at half open gives alpha 0.6
			// × 0.5 × 255 = 76.
			float open = Math.min(1f, Math.abs(t) / menuWidth);
			mFadePaint.setAlpha((int) (mFadeDegree * (1 - open) * 255));
			if (mMode == RIGHT) {
				canvas.drawRect(edge, 0, width, getHeight(), mFadePaint);
			} else {
				canvas.drawRect(0, 0, edge, getHeight(), mFadePaint);
			}
		}
		// Drawn only while the content is moved, over the menu side of the content's edge: just
		// left of it for LEFT and just right of it for RIGHT.
		if (mShadowDrawable != null && t != 0) {
			if (mMode == RIGHT) {
				mShadowDrawable.setBounds(edge, 0, edge + mShadowWidth, getHeight());
			} else {
				mShadowDrawable.setBounds(edge - mShadowWidth, 0, edge, getHeight());
			}
			mShadowDrawable.draw(canvas);
		}
	}
}
