/*
 * Removes the footer in the constructor, so mFooterExist is already false at onFinishInflate, no
 * footer is added and upward pulls never start. The listener setter adapts the header callback so
 * that it passes this subclass type.
 */
package com.elrimex.reader.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PullToRefreshView with the header only: pulling up at the bottom does nothing.
 */
public class OnlyHeadPullToRefreshView extends PullToRefreshView {

	public OnlyHeadPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		removeFooterView();
	}

	public void setOnMyHeaderRefreshListener(final OnMyHeaderRefreshListener listener) {
		setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				listener.onHeaderRefresh(OnlyHeadPullToRefreshView.this);
			}
		});
	}

	public interface OnMyHeaderRefreshListener {
		void onHeaderRefresh(OnlyHeadPullToRefreshView view);
	}
}
