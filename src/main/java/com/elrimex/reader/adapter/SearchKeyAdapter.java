/*
 * Binds suggested search keywords, one text row per item, showing each item's key in a fixed
 * colour.
 */
package com.elrimex.reader.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.communication.data.BbsSearchKeyData;

/**
 * 候选关键字数据
 *
 */
public class SearchKeyAdapter extends ArrayListAdapter<BbsSearchKeyData> {

	public SearchKeyAdapter(Activity context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
          final BbsSearchKeyData key = (BbsSearchKeyData) getItem(position);

          // A fresh holder is made on every call; for a recycled row it is replaced by the one in
          // the tag.
          ViewHolder viewHolder = new ViewHolder();
          if(convertView == null) {
			  convertView = mContext.getLayoutInflater().inflate(R.layout.search_key_item_view, null);
              convertView.setTag(viewHolder);
          } else {
              viewHolder = (ViewHolder)convertView.getTag();
          }
          // The text view is looked up again on every bind, whether the row is new or recycled,
          // before the text is set.
          viewHolder.tv_type = (TextView)convertView.findViewById(R.id.tv_type);
          viewHolder.tv_type.setText(key.getKey());
          // The colour is set each time, so every row shows the same colour.
          viewHolder.tv_type.setTextColor(mContext.getResources().getColor(R.color.hishome_color));
          return convertView;
	}
	
	/**
	 * 组件缓存
	 */
    static class ViewHolder {
        TextView tv_type;
    }

}
