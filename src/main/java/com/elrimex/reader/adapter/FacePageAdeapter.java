/*
 * Gives a ViewPager one prebuilt face grid per page: instantiateItem attaches the view at that
 * position to the container and returns the view itself as the page key, which isViewFromObject
 * then matches by identity.
 */
package com.elrimex.reader.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表情分页适配器: each page is one of the given views (a grid of faces).
 */
public class FacePageAdeapter extends PagerAdapter {

	private List<View> lv;

	/**
	 * @param viewPager the pager that shows the pages; it is also the container handed to
	 *            instantiateItem, so it is not kept
	 */
	public FacePageAdeapter(List<View> lv, ViewPager viewPager) {
		this.lv = lv;
	}

	@Override
	public int getCount() {
		return lv.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = lv.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view must be detached here because a view can have only one parent, and
		// instantiateItem adds this same view again when the pager returns to the page.
		container.removeView((View) object);
	}
}
