/*
 * Renders circle rows showing a name, thread and member counts (given in units of 万 above 10000)
 * and a cover image. Each row also shows either a join-state button or a bottom divider. viewTag
 * picks the layout at inflation time and decides which of the button and divider paths getView
 * takes. Unlike the search adapters, getView looks up every view on each bind and stores them in
 * the holder kept in the row tag.
 */
package com.elrimex.reader.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.common.FileUtil;
import com.elrimex.reader.common.ImageCache;
import com.elrimex.reader.common.ImageLoader;
import com.elrimex.reader.common.ImageLoaderHolder;
import com.elrimex.reader.model.Circle;

import java.text.DecimalFormat;

public class CircleHotAdapter extends ArrayListAdapter<Circle> {
	private ImageLoader mImageLoader = null;
	/**
	 * A value of 1 selects circle_hot_items_view2 and the divider path; any other value selects
	 * circle_hot_items_view and the join button path. Recycled rows keep the layout they were
	 * inflated with, so this is set only in the constructor.
	 */
	private int viewTag = 0;

	public CircleHotAdapter(Activity context) {
		super(context);
		mImageLoader = new ImageLoader(context, ImageLoader.Asynchronism.ON,
				ImageLoader.AutoRecycled.OFF, ImageCache.CacheType.OFF);
	}

	/**
	 * viewTag 为1时使用另一种样式
	 * 
	 * @param context
	 * @param viewTag
	 */
	public CircleHotAdapter(Activity context, int viewTag) {
		super(context);
		mImageLoader = new ImageLoader(context, ImageLoader.Asynchronism.ON,
				ImageLoader.AutoRecycled.OFF, ImageCache.CacheType.OFF);
		this.viewTag = viewTag;
	}

	static class ViewHolder {

		ImageView img_circle_icon, img_circle_hot_bbs;

		ImageButton img_circle_join_in;

		TextView tv_name;

		TextView tv_detail;

		TextView tv_circle_joined;

		View bottomeLine;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Circle circle = (Circle) getItem(position);

		// A fresh holder is made on every call but kept only for new rows; recycled rows replace
		// it with the one from their tag.
		ViewHolder viewHolder = new ViewHolder();

		if (convertView == null) {
			if (viewTag != 1) {
				convertView = mContext.getLayoutInflater().inflate(
						R.layout.circle_hot_items_view, null);
			} else {
				convertView = mContext.getLayoutInflater().inflate(
						R.layout.circle_hot_items_view2, null);
			}

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.img_circle_icon = (ImageView) convertView
				.findViewById(R.id.img_circle_icon);
		viewHolder.img_circle_hot_bbs = (ImageView) convertView
				.findViewById(R.id.img_circle_hot_bbs);
		viewHolder.tv_name = (TextView) convertView
				.findViewById(R.id.tv_name);
		viewHolder.tv_detail = (TextView) convertView
				.findViewById(R.id.tv_detail);

		// bottomeLine is looked up only for viewTag 1, so it stays null on the other path and is
		// used only there.
		if (viewTag == 1) {
			viewHolder.bottomeLine = convertView
					.findViewById(R.id.bottomeLine);
		}

		viewHolder.img_circle_join_in = (ImageButton) convertView
				.findViewById(R.id.img_circle_join_in);
		viewHolder.img_circle_join_in.setTag(position);

		// The hot marker is hidden first and shown only for bid "0", so a recycled row doesn't
		// keep a stale marker.
		viewHolder.img_circle_hot_bbs.setVisibility(View.GONE);
		if ("0".equals(circle.getBid())) {
			viewHolder.img_circle_hot_bbs.setVisibility(View.VISIBLE);
		}

		viewHolder.tv_name.setText(circle.getName());
		String tid = circle.getToday_tid_num()+"";
		// The test is strictly greater than 10000, so 10000 shows as "10000". 12345 becomes
		// 1.2345, which is formatted as "1.2" plus 万; the member count below follows the same
		// rule.
		if(circle.getToday_tid_num() > 10000) {
			double dTid = circle.getToday_tid_num() / 10000.0;
			DecimalFormat df = new DecimalFormat("0.0");
			tid = df.format(dTid)+"万";
			} 
		
		String subscribe_num = circle.getSubscribe_num()+"";
		if (circle.getSubscribe_num() > 10000) {
			double dSubNum = circle.getSubscribe_num() / 10000.0;
			DecimalFormat df = new DecimalFormat("0.0");
			subscribe_num = df.format(dSubNum)+"万";
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(" 帖子:")
				.append(tid);
		sb.append("     成员:")
				.append(subscribe_num);

		viewHolder.tv_detail.setText(sb.toString());

		if (viewTag != 1) {
			if (circle.isJoin) {
				viewHolder.img_circle_join_in
						.setImageResource(R.drawable.circle_bbs_joined);
			} else {
				viewHolder.img_circle_join_in
						.setImageResource(R.drawable.circle_bbs_join_in);
			}
		} else {
			if (getCount() == 1) {
				viewHolder.bottomeLine.setVisibility(View.GONE);
			}
		}

		if (CommonUtil.isNotEmpty(circle.getCover())) {
			ImageLoaderHolder imageLoaderHolder = new ImageLoaderHolder();
			String imgName = FileUtil.getFileNameByUrl(circle.getCover());
			imageLoaderHolder.setImageUrl(circle.getCover());
			imageLoaderHolder.setImageName(imgName);
			imageLoaderHolder.setImageView(viewHolder.img_circle_icon);
			imageLoaderHolder.setPosition(position);
			// A background color shows until the loader's callback delivers a non-null bitmap.
			viewHolder.img_circle_icon.setImageResource(R.color.color_imgbackground);
			mImageLoader.loadImage(imageLoaderHolder,
					new ImageLoader.OnLoadListener() {

						@Override
						public void onLoad(ImageView imageView, Bitmap bitmap) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
		}

		return convertView;
	}

}
