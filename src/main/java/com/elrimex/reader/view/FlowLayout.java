/*
 * A flow layout in two passes that must wrap the same way. onMeasure measures each visible child
 * with its margins, starts a new line when the next child would pass the available width, and adds
 * up the widest line and the line heights. onLayout repeats the same wrapping against its actual
 * width and places each child at the running x and y. GONE children take no space. The
 * LayoutParams overrides give every child MarginLayoutParams, which both passes cast to.
 */
package com.elrimex.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next one does not fit, as
 * in a tag cloud. Children keep their own size and margins; SPACING dp separate neighbours and
 * lines.
 */
public class FlowLayout extends ViewGroup {

	private static final int SPACING = 10;

	private int mSpacing;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts dp to pixels, rounded to the nearest pixel: at density 2.0, 10 dp give 20 px;
		// at 1.5, 15.5 truncates to 15.
		mSpacing = (int) (SPACING * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width limit every child stays on the first line; otherwise the line width is the
		// spec size minus the horizontal padding.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The x > 0 test keeps a child wider than the line alone on its own line rather than
			// wrapping before it. Example: maxWidth 300, spacing 20, children 200 and 150 wide:
			// the second lands at x 220, 220 + 150 > 300, so it moves to y = first height + 20.
			if (x > 0 && x + childWidth > maxWidth) {
				x = 0;
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			x += childWidth;
			// Taken before the trailing spacing is added, so the gap after the last child of a
			// line never counts toward the width.
			usedWidth = Math.max(usedWidth, x);
			lineHeight = Math.max(lineHeight, childHeight);
			x += mSpacing;
		}
		int width = usedWidth + getPaddingLeft() + getPaddingRight();
		int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (x > 0 && x + childWidth > maxWidth) {
				x = 0;
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			int left = getPaddingLeft() + x + lp.leftMargin;
			int top = getPaddingTop() + y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += childWidth + mSpacing;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
