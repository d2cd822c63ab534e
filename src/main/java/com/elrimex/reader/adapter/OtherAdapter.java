/*
 * Shows, as plain text cells, the channels whose isSelected is false. The shown list is filtered
 * once in the constructor and afterwards grows only through addItem, while the full list passed in
 * stays untouched for getRepData.
 */
package com.elrimex.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.communication.data.GetAllTagResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 未选频道适配类: the companion of DragAdapter showing the channels not yet chosen. A channel
 * deleted in DragAdapter is added here.
 */
public class OtherAdapter extends BaseAdapter {
	private Context context;
	//全部频道
	private List<GetAllTagResponseData.LabelListResponseData> repData;
	//未选频道
	private List<GetAllTagResponseData.LabelListResponseData> channelList = new ArrayList<GetAllTagResponseData.LabelListResponseData>();

	/**
	 * repData keeps the full list passed in; only its unselected entries are shown, in their
	 * original order.
	 */
	public OtherAdapter(Context context, List<GetAllTagResponseData.LabelListResponseData> channelList) {
		this.context = context;
		// The caller's list itself, unfiltered; getRepData hands back this same object with every
		// entry and its selected flag.
		this.repData = channelList;
		// Example: entries A (selected), B, C (selected) and D give the shown rows B, D.
		for (int i = 0; i < channelList.size(); i++) {
			if (!channelList.get(i).isSelected()) {
				this.channelList.add(channelList.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		return channelList.size();
	}

	@Override
	public GetAllTagResponseData.LabelListResponseData getItem(int position) {
		return channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated from the shared item layout on every call, and that layout's
		// delete icon is hidden in this list.
		View view = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
		TextView item_text = (TextView) view.findViewById(R.id.text_item);
		item_text.setText(getItem(position).getTag_name());
		view.findViewById(R.id.icon_delete).setVisibility(View.GONE);
		return view;
	}

	public void addItem(GetAllTagResponseData.LabelListResponseData channel) {
		// The channel goes at the end, not at its place in the full list, and repData is not
		// changed.
		channelList.add(channel);
		notifyDataSetChanged();
	}

	public List<GetAllTagResponseData.LabelListResponseData> getRepData() {
		return repData;
	}
}
