/*
 * Holds one caller-owned List and answers the list view's count, item and id questions from it;
 * subclasses build the rows themselves.
 */
package com.elrimex.reader.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters backed by one List: subclasses only write getView and read their
 * rows with getItem. Item ids are the positions.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	protected Activity mContext;
	private List<T> mList;

	public ArrayListAdapter(Activity context) {
		this.mContext = context;
	}

	/**
	 * Shows list (kept, not copied) in place of the current rows.
	 */
	public void setList(List<T> list) {
		// The list is held by reference, so later edits by the caller to the same list show up
		// only after the next notifyDataSetChanged.
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, as before the first setList, reads as empty, so no rows are drawn.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
