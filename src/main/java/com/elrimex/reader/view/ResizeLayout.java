/*
 * Passes every onSizeChanged of this RelativeLayout to one listener with the new and old sizes,
 * after the superclass has handled it. The first layout reports too, with old sizes of zero.
 */
package com.elrimex.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports each change of its size, e.g. the window shrinking when the soft
 * keyboard opens.
 */
public class ResizeLayout extends RelativeLayout {

	/**
	 * A single listener; setting another replaces it.
	 */
	private OnResizeListener mListener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}
}
