/*
 * Replaces the height spec with a very large AT_MOST one, so GridView reports the full height of
 * all its rows and the surrounding container does the scrolling.
 */
package com.elrimex.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView as high as all its rows, for use inside a list row or a ScrollView, where it does not
 * scroll itself.
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes GridView measure every row; the top two bits of a
		// MeasureSpec hold the mode, hence the shift.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The width spec passes through unchanged, so the columns still follow the parent's width.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
