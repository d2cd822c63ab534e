/*
 * Lists circle types and highlights one chosen position with a different text color and a visible
 * select marker.
 */
package com.elrimex.reader.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.model.CircleType;

public class CircleTypeAdapter extends ArrayListAdapter<CircleType> {
	
	/**
	 * -1 matches no row, so nothing is highlighted until setSelectedPosition is called. The call
	 * itself doesn't redraw the list; it takes effect on the next getView.
	 */
	private int selectedPosition = -1;
	
	public CircleTypeAdapter(Activity context) {
		super(context);
	}
	
	/**
	 * 选中项
	 * 
	 * @param position
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	
	static class ViewHolder {
		
		TextView tv_type, tv_select;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleType circleType = (CircleType) getItem(position);
		
		ViewHolder viewHolder = new ViewHolder();

		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.circle_common_items_view, null);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Views are looked up on every bind. Color and marker are reset to the unselected state
		// before the selection check, so a recycled row never keeps another row's highlight.
		viewHolder.tv_type = (TextView)convertView.findViewById(R.id.tv_type);
		viewHolder.tv_type.setText(circleType.typeName);
		viewHolder.tv_type.setTextColor(mContext.getResources().getColor(R.color.hishome_color));
		
		viewHolder.tv_select = (TextView)convertView.findViewById(R.id.tv_select);
		viewHolder.tv_select.setVisibility(View.GONE);
		
		if (selectedPosition == position) {
			viewHolder.tv_type.setTextColor(mContext.getResources().getColor(R.color.color_refresh));
			viewHolder.tv_select.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

}
