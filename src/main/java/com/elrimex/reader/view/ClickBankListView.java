/*
 * A ListView whose onTouchEvent checks each ACTION_DOWN with pointToPosition. A press that hits no
 * row goes to the registered listener first, which may consume it. Every other touch goes to the
 * normal ListView handling.
 */
package com.elrimex.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that reports a touch on its blank part (below the last row, where no row is) to
 * OnTouchBlankPositionListener.
 */
public class ClickBankListView extends ListView {

	/**
	 * Null until set; while it is null, every touch goes straight to the ListView.
	 */
	private OnTouchBlankPositionListener mTouchBlankPosListener;

	public ClickBankListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
		mTouchBlankPosListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mTouchBlankPosListener != null && ev.getAction() == MotionEvent.ACTION_DOWN
				&& pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
			// true from the listener consumes the touch; false lets the list handle it too.
			if (mTouchBlankPosListener.onTouchBlankPosition()) {
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	public interface OnTouchBlankPositionListener {
		boolean onTouchBlankPosition();
	}
}
