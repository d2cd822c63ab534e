/*
 * Binds forum search results to list rows and opens the forum's thread list when a row is tapped.
 * getView reuses a ViewHolder cached in the row's tag and fills in the name and the member and
 * thread counts. It also asks the shared ImageLoader for the icon, whose callback puts the bitmap
 * on the view. The click listener is rebuilt on every bind, so it always carries the item
 * currently shown in that row.
 */
package com.elrimex.reader.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.circle.ui.ForumThreadsListAcitivity;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.common.FileUtil;
import com.elrimex.reader.common.ImageLoader;
import com.elrimex.reader.common.ImageLoaderHolder;
import com.elrimex.reader.communication.data.SearchForumResponseData;
import com.elrimex.reader.view.OnSingleClickListener;

public class BbsSearchAdapter extends ArrayListAdapter<SearchForumResponseData.SearchForum> {
	/**
	 * Created once per adapter from the activity and shared by all rows.
	 */
	private ImageLoader mImageLoader = null;
	
	public BbsSearchAdapter(Activity context) {
		super(context);
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final SearchForumResponseData.SearchForum searchResponseData = (SearchForumResponseData.SearchForum)getItem(position);

		// Only new rows are inflated and looked up; recycled rows take the holder stored by
		// setTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.search_bbs_circle_item, null);
			holder = new ViewHolder();
			holder.albumImage = (ImageView) convertView
					.findViewById(R.id.bbs_icon);
			holder.albumName = (TextView) convertView
					.findViewById(R.id.forumTitle);
			holder.threadNum = (TextView) convertView
					.findViewById(R.id.thread_num);
			holder.newThreadNum = (TextView) convertView
					.findViewById(R.id.day_thread_num_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.albumName.setText(searchResponseData.getName());
		holder.threadNum.setVisibility(View.VISIBLE);
		holder.threadNum.setText("成员："
				.concat(CommonUtil.getMillon(searchResponseData.getSub_count())));
		holder.newThreadNum.setText("帖子："
				.concat(CommonUtil.getMillon(searchResponseData.getThread_count())));
		holder.albumImage.setTag(position);
		// The placeholder is set first, so a recycled row doesn't keep the previous item's icon
		// while the new one loads or if it fails.
		holder.albumImage.setImageResource(R.drawable.default_load_img);
		// An empty icon string skips loading and leaves the placeholder.
		if (searchResponseData.getIcon().length() > 0) {
			String uid = FileUtil.getFileFullNameByUrl(searchResponseData
					.getIcon());
			ImageLoaderHolder holder_img = new ImageLoaderHolder();
			holder_img.setPosition(position);
			holder_img.setImageUrl(searchResponseData.getIcon());
			holder_img.setImageName(uid);
			holder_img.setImageView(holder.albumImage);
			// The callback ignores a null bitmap, so a failed load keeps the placeholder.
			mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
				@Override
				public void onLoad(ImageView imageView, Bitmap bitmap) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}, 10);

		}
		// Each bind replaces the listener, so a tap on a recycled row passes this item's fid,
		// name, city and isFav (1 when isAdd, else 0).
		convertView.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent(mContext,
						ForumThreadsListAcitivity.class);
				intent.putExtra("fid", searchResponseData.getFid());
				intent.putExtra("forumName", searchResponseData.getName());
				intent.putExtra("cityName", searchResponseData.getCityname());
				if(searchResponseData.isAdd())
					intent.putExtra("isFav", 1);
				else
					intent.putExtra("isFav", 0);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * Caches the row's views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public TextView albumName;
		public TextView newThreadNum;
		public ImageView albumImage;
		public TextView threadNum;

	}

}
