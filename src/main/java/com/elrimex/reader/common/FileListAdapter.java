/*
 * Shows FileItem entries in rows built in code: a horizontal LinearLayout holding a 48 dp icon and
 * a text line, padded by 8 dp.
 */
package com.elrimex.reader.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 文件夹列表：图标、名称和图片数
 */
public class FileListAdapter extends ArrayAdapter<FileItem> {

	public FileListAdapter(Context context) {
		// Resource id 0 is passed because getView builds every row itself and never inflates a
		// layout.
		super(context, 0, new ArrayList<FileItem>());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any convertView comes from an earlier call of this method, so it is a LinearLayout whose
		// child 0 is the ImageView and child 1 the TextView.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			int padding = DensityUtil.dp2px(getContext(), 8);
			int iconSize = DensityUtil.dp2px(getContext(), 48);
			row = new LinearLayout(getContext());
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding, padding);
			row.addView(new ImageView(getContext()), new LinearLayout.LayoutParams(iconSize, iconSize));
			TextView text = new TextView(getContext());
			text.setPadding(padding, 0, 0, 0);
			row.addView(text);
		}
		// The text reads name, then the image count in full-width brackets, for example
		// Camera（12）.
		FileItem item = getItem(position);
		((ImageView) row.getChildAt(0)).setImageBitmap(item.getImage());
		((TextView) row.getChildAt(1)).setText(item.getName() + "（" + item.getImageNumbs() + "）");
		return row;
	}
}
