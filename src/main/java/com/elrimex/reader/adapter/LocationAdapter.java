/*
 * Binds location rows showing a name and an address, and highlights the one row whose name equals
 * the name given to setSelectedName. The row colours and the selected marker are reset on every
 * bind, then set again only for the match.
 */
package com.elrimex.reader.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.model.LocationData;

/**
 * 地址数据
 *
 */
public class LocationAdapter extends ArrayListAdapter<LocationData> {
	
	private String name;

	public LocationAdapter(Activity context) {
		super(context);
	}
	
	/**
	 * 客户选中当前地址，默认选中
	 * @param name
	 */
	public void setSelectedName(String name){
		// Read on each getView; a null or empty name means no row is highlighted.
		this.name = name;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
          final LocationData locationData = (LocationData) getItem(position);

          // A fresh holder is filled on every bind, and the views are looked up again below,
          // whether the row is new or recycled.
          ViewHolder viewHolder = new ViewHolder();
          if(convertView == null) {
			  convertView = mContext.getLayoutInflater().inflate(R.layout.circle_location_items_view, null);
              convertView.setTag(viewHolder);
          } else {
              viewHolder = (ViewHolder)convertView.getTag();
          }
          
          viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
          viewHolder.tv_address = (TextView)convertView.findViewById(R.id.tv_address);
          viewHolder.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
          
          viewHolder.tv_address.setText(locationData.address);
          viewHolder.tv_name.setText(locationData.name);
          viewHolder.tv_address.setTextColor(mContext.getResources().getColor(R.color.hishome_color));
          viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.hishome_color));
          // Default colours and a hidden marker are set first so a recycled row does not keep an
          // old highlight.
          viewHolder.tv_select.setVisibility(View.GONE);
          // Matching is by exact name equality, so two locations with the same name are both
          // highlighted.
          if(CommonUtil.isNotEmpty(name) && name.equals(locationData.name)){
        	  viewHolder.tv_address.setTextColor(mContext.getResources().getColor(R.color.color_refresh));
              viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_refresh));
              viewHolder.tv_select.setVisibility(View.VISIBLE);
          }
          return convertView;
	}
	
	/**
	 * 组件缓存
	 */
    static class ViewHolder {
        TextView tv_name;
        TextView tv_address;
        TextView tv_select;
    }

}
