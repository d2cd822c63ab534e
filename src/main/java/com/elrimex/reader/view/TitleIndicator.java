/*
 * Shows tab texts as equal-weight children and draws the underline after them in dispatchDraw.
 * init must come first: it rebuilds the children and stores the pager, whose width turns a scroll
 * offset into a tab offset. Scroll and selection changes come in through onScrolled and
 * onSwitched. onClick only maps the tapped child to its index for OnItemClick. TabInfo pairs a tab
 * name with a fragment class and builds the page on demand.
 */
package com.elrimex.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Tab strip over a ViewPager: one equal-width tab per TabInfo, the selected one highlighted, and
 * an underline (setFooterBgImage) that follows the pager's scrolling. A tap on a tab is only
 * reported to OnItemClick; the caller switches the pager.
 */
public class TitleIndicator extends LinearLayout implements View.OnClickListener {

	private static final int COLOR_SELECTED = Color.BLACK;
	private static final int COLOR_NORMAL = Color.GRAY;

	private ViewPager mPager;
	private int mSelectedTab;
	private int mScrollX;
	private Drawable mFooterDrawable;
	private OnItemClick mClick;

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Builds the tabs from tabs' names and selects startPos.
	 */
	public void init(int startPos, List<TabInfo> tabs, ViewPager pager) {
		// Clearing first lets init run again with a new list without doubling the tabs.
		removeAllViews();
		mPager = pager;
		for (int i = 0; i < tabs.size(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(tabs.get(i).getName());
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(this);
			// Width 0 with weight 1 gives every tab the same share, so four tabs in a 720 px strip
			// are 180 px each.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Colours the new tabs at once. A startPos outside the list leaves every tab grey.
		onSwitched(startPos);
	}

	/**
	 * @param scrollX the pager's scroll offset: page index times (page width + page margin) plus
	 *            the offset into the page
	 */
	public void onScrolled(int scrollX) {
		mScrollX = scrollX;
		// Only asks for a redraw; the underline position is worked out in dispatchDraw.
		invalidate();
	}

	public void onSwitched(int position) {
		mSelectedTab = position;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
		invalidate();
	}

	public void setClick(OnItemClick click) {
		mClick = click;
	}

	public void setFooterBgImage(int resId) {
		mFooterDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	@Override
	public void onClick(View v) {
		if (mClick != null) {
			// indexOfChild gives the list position because the children are exactly the tabs, in
			// list order.
			mClick.onItemClick(indexOfChild(v));
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the underline is painted over the tab texts.
		super.dispatchDraw(canvas);
		int count = getChildCount();
		if (mFooterDrawable == null || count == 0) {
			return;
		}
		// Integer division: 720 px over 3 tabs gives 240 px each, and any remainder stays unused
		// at the right.
		int tabWidth = getWidth() / count;
		// The margin is counted because the pager spaces pages by width plus margin. With 720 px
		// pages, no margin and 240 px tabs, a scroll of 1080 (halfway through page 2) puts the
		// underline at 1080 × 240 / 720 = 360. The long cast keeps the product within range.
		int pageWidth = mPager != null ? mPager.getWidth() + mPager.getPageMargin() : 0;
		// Before the pager is laid out there is no scroll offset yet: the selected tab is used.
		int left = pageWidth > 0 ? (int) ((long) mScrollX * tabWidth / pageWidth)
				: mSelectedTab * tabWidth;
		int height = mFooterDrawable.getIntrinsicHeight();
		if (height <= 0) {
			// A drawable with no intrinsic height gets 3 dp instead, which is 9 px at density 3.0.
			height = (int) (3 * getResources().getDisplayMetrics().density + 0.5f);
		}
		mFooterDrawable.setBounds(left, getHeight() - height, left + tabWidth, getHeight());
		mFooterDrawable.draw(canvas);
	}

	public interface OnItemClick {
		void onItemClick(int position);
	}

	public static class TabInfo {
		private int id;
		private String name;
		private Class<? extends Fragment> clss;
		/** The live page, set by the pager adapter. */
		public Fragment fragment;

		public TabInfo(int id, String name, Class<? extends Fragment> clss) {
			this.id = id;
			this.name = name;
			this.clss = clss;
		}

		public String getName() {
			return name;
		}

		/**
		 * A new instance of the tab's fragment class, also kept in fragment.
		 */
		public Fragment createFragment() {
			try {
				// newInstance needs a public no-argument constructor. Any failure is rethrown
				// unchecked, so a bad class fails when the page is built.
				fragment = clss.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return fragment;
		}
	}
}
