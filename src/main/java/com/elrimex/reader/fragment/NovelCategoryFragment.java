/*
 * Shows novel categories in a pull-to-refresh grid, loads them from the API a page at a time, and
 * opens a category's novel list when a cell is tapped. A header refresh requests page 1 and
 * replaces the list, and a footer refresh requests mPage and appends to it. Both go through
 * GetNovelCategoryListTask, which writes into the one list the grid adapter also holds. Vertical
 * moves on the grid hide or show the tab indicator of the ReadFragment found at attach time.
 * mLastMotionY2 and midu give those moves a dead zone. The view is inflated once and reused each
 * time the fragment's view is recreated.
 */
package com.elrimex.reader.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrimex.reader.ElrimexApplication;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.CategoryNovelListActivity;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.FileUtil;
import com.elrimex.reader.common.ImageLoader;
import com.elrimex.reader.common.ImageLoader.OnLoadListener;
import com.elrimex.reader.common.ImageLoaderHolder;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.GetNovelCategoryListRequestData;
import com.elrimex.reader.communication.data.GetNovelCategoryListResponseData;
import com.elrimex.reader.view.PullToRefreshView;
import com.elrimex.reader.view.PullToRefreshView.OnFooterRefreshListener;
import com.elrimex.reader.view.PullToRefreshView.OnHeaderRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NovelCategoryFragment extends BaseFragment {

	private static final String TAG = "NovelCategoryFragment";

	private MenuFragmentActivity mMenuFragmentActivity = null;
	private View mView;

	private ElrimexApplication mApplication;
	private ImageLoader mImageLoader;

	private GridView mNovelCategoryGridView;
	private PullToRefreshView mPullToRefreshView;
	private NovelCategoryListAdpter mAdapter;
	private List<GetNovelCategoryListResponseData.NovelCategory> mNovelCategoryList;
	/**
	 * Next page for a footer load; after the first successful header load it is 2.
	 */
	private int mPage = 1;
	private int mPageSize = 20;
	private ReadFragment mReadFragment = null;
	/**
	 * Raw Y used as the reference for the hide and show gesture; 0 means no reference yet, and one
	 * is taken on down or on the first move.
	 */
	private int mLastMotionY2;
	/**
	 * 46dp converted to pixels, the distance the reference shifts after the indicator actually
	 * changes.
	 */
	private int midu;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws if the host activity is not a MenuFragmentActivity.
		mMenuFragmentActivity = (MenuFragmentActivity) activity;
		mApplication = (ElrimexApplication) activity.getApplication();
		mImageLoader = new ImageLoader(activity);
		// Looked up by the tag "content" plus the read_fragment layout id. The touch handler and
		// onPostExecute call it without a null check, so the activity must already hold
		// ReadFragment under that tag.
		mReadFragment = (ReadFragment) mMenuFragmentActivity.getSupportFragmentManager().findFragmentByTag("content"+ R.layout.read_fragment);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated view is kept in mView, so the views, adapter and listeners are set up only
		// on the first call.
		if (mView == null) {
			mView = inflater.inflate(R.layout.novelcategory_layout, null);
			findViewsById(mView);
			initView();
			setListeners();
		}
		// When nothing has loaded yet, the header is shown in its refreshing state with the
		// footer's refreshing label.
		if(mNovelCategoryList.size()==0){
			mPullToRefreshView.showheaderRefreshing(getString(R.string.pull_to_refresh_footer_refreshing_label));
		}
		// A reused view may still be attached to the previous container; it must be detached
		// before the framework can add it again.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mImageLoader.setESystime();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void findViewsById(View view) {
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.novelCategory_pullToRefreshView);
		mNovelCategoryGridView = (GridView) view
				.findViewById(R.id.novelCategory_gridview);
	}

	public void initView() {

		initGesture(mNovelCategoryGridView);

		// This list object is handed to the adapter below and never replaced, so the task's clear
		// and addAll are what the grid shows after notifyDataSetChanged.
		mNovelCategoryList = new ArrayList<GetNovelCategoryListResponseData.NovelCategory>();
		mPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A header refresh always asks for page 1 and marks the task as a reload.
				new GetNovelCategoryListTask(true).execute(1);
			}
		});
		mPullToRefreshView.setOnFooterRefreshListener(new OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// A footer refresh asks for the next page and appends the result.
				new GetNovelCategoryListTask(false).execute(mPage);
			}
		});
		mAdapter = new NovelCategoryListAdpter(mMenuFragmentActivity,mNovelCategoryList);
		mNovelCategoryGridView.setAdapter(mAdapter);
	}

	public void setListeners() {

		mNovelCategoryGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent();
				intent.setClass(mMenuFragmentActivity, CategoryNovelListActivity.class);
				// The category name is passed to the list screen as the keyword extra.
				intent.putExtra("keyword", mNovelCategoryList.get(position).getCname());
				startActivity(intent);
			}
		});
	}

	/**
	 * Counts of 10000 or more are shown in units of 万 using integer division: 25000 becomes "2万",
	 * and 9999 stays "9999".
	 */
	public String changeNum(int num) {
		if (num < 10000) {
			return String.valueOf(num);
		} else {
			return String.valueOf(num / 10000) + "万";
		}
	}
	private void initGesture(GridView mList) {

		midu = DensityUtil.dp2px(mMenuFragmentActivity, 46);
		mList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int y = (int) event.getRawY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mLastMotionY2 = (int) event.getRawY();
					break;
				// Up falls through to cancel, and both clear the reference so the next move starts
				// a new one.
				case MotionEvent.ACTION_UP:
					mLastMotionY2 = 0;
				case MotionEvent.ACTION_CANCEL:
					mLastMotionY2 = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					if (mLastMotionY2 == 0) {
						mLastMotionY2 = (int) event.getRawY();
					}
					// Trace with midu 46: down at 500 and a move to 490 give dy -10, so the
					// indicator hides and the reference becomes 546. It shows again only when the
					// finger passes 546 going down, which moves the reference back to 500.
					int dy = y - mLastMotionY2;
					if (dy < 0) {
						// Hiding is skipped while the grid is empty, and the reference moves only
						// when hiddenTab reports a real change.
						if (mReadFragment.hiddenTab() && mNovelCategoryList.size() > 0) {
							mLastMotionY2 = mLastMotionY2 + midu;
						}
					} else if (dy > 0) {
						if (mReadFragment.showTab()) {
							mLastMotionY2 = mLastMotionY2 - midu;
						}
					}
				default:
					break;
				}
				// Returning false leaves the event to the grid, so it still scrolls and handles
				// clicks.
				return false;
			}
		});
	}

	class GetNovelCategoryListTask extends
			AsyncTask<Integer, Void, List<GetNovelCategoryListResponseData.NovelCategory>> {

		/**
		 * true for a header reload of page 1, false for a footer append.
		 */
		private boolean headerOrFooter;

		public GetNovelCategoryListTask(boolean headerOrFooter) {
			super();
			this.headerOrFooter = headerOrFooter;
		}

		@Override
		protected List<GetNovelCategoryListResponseData.NovelCategory> doInBackground(
				Integer... params) {
			// Runs off the main thread; a null response becomes a null result, which onPostExecute
			// treats as a failed load.
			ApiAccessor jsonAccessor = new ApiAccessor(mMenuFragmentActivity);
			GetNovelCategoryListRequestData requestData = new GetNovelCategoryListRequestData();
			requestData.setPage(params[0]);
			requestData.setPageSize(mPageSize);
			GetNovelCategoryListResponseData responseData = (GetNovelCategoryListResponseData) jsonAccessor
					.execute(requestData);
			if (responseData != null) {
				return responseData.getCategory_list();
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<GetNovelCategoryListResponseData.NovelCategory> result) {
			super.onPostExecute(result);
			// After a reload, mPage is reset to 1 and then incremented to 2, and each footer
			// append adds one more. A null result leaves both the list and mPage unchanged, but
			// the refresh indicator is still closed below.
			if (result != null) {
				if (headerOrFooter) {
					mNovelCategoryList.clear();
				}
				mNovelCategoryList.addAll(result);
				mAdapter.notifyDataSetChanged();
				if (headerOrFooter) {
					mPage = 1;
				}
				mPage = mPage + 1;
			}
			if (headerOrFooter) {
				// After a reload the indicator is shown again, and the gesture reference shifts
				// back by midu as in the move handler.
				if(mReadFragment.showTab()){
	                mLastMotionY2 = mLastMotionY2 - midu;
	            }
				// The header is closed with the local time of this refresh as its label.
				SimpleDateFormat   sdf   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String   ly_time   =   sdf.format(new Date());
				mPullToRefreshView
					.onHeaderRefreshComplete("更新于:"+ly_time);
			} else {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}

	}

	public class NovelCategoryListAdpter extends BaseAdapter {
		class ViewHolder {
			private RelativeLayout mNovelCategoryLayout;
			private View mNovelCategoryTopline;
			private View mNovelCategoryRightline;
			private TextView mNovelCategoryName;
			private ImageView mNovelCategoryImg;
			private TextView mNovelCategoryNum;
		}

		private Context context;
		/**
		 * Same list object as the fragment's field, so it reflects every change the task makes.
		 */
		private List<GetNovelCategoryListResponseData.NovelCategory> mNovelCategoryList;

		public NovelCategoryListAdpter(Context mContext,List<GetNovelCategoryListResponseData.NovelCategory> mNovelCategoryList) {

			this.context = mContext;
			this.mNovelCategoryList = mNovelCategoryList;
		}

		@Override
		public int getCount() {
			return mNovelCategoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return mNovelCategoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mMenuFragmentActivity).inflate(R.layout.novelcategory_item,null);
				viewHolder.mNovelCategoryLayout = (RelativeLayout) convertView.findViewById(R.id.novelCategory_layout);
				viewHolder.mNovelCategoryTopline = convertView.findViewById(R.id.novelCategory_topline);
				viewHolder.mNovelCategoryRightline = convertView.findViewById(R.id.novelCategory_rightline);
				viewHolder.mNovelCategoryName = (TextView) convertView.findViewById(R.id.novelCategory_name);
				viewHolder.mNovelCategoryImg = (ImageView) convertView.findViewById(R.id.novelCategory_icon);
				viewHolder.mNovelCategoryNum = (TextView) convertView.findViewById(R.id.novelCategory_num);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Only positions 0 and 1 show the top line, and even positions show the right line.
			if (position / 2 == 0) {
				viewHolder.mNovelCategoryTopline.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mNovelCategoryTopline.setVisibility(View.INVISIBLE);
			}
			if (position % 2 == 0) {
				viewHolder.mNovelCategoryRightline.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mNovelCategoryRightline.setVisibility(View.INVISIBLE);
			}
			// 更改一行的背景颜色
			if ((position / 2) % 2 == 0) {// 两行一样的颜色
				// For example, positions 0 and 1 get white, 2 and 3 gray, and 4 and 5 white again.
				viewHolder.mNovelCategoryLayout.setBackgroundResource(R.color.read_novelcategory_bg_white);
			} else {
				viewHolder.mNovelCategoryLayout.setBackgroundResource(R.color.read_novelcategory_bg_gray);
			}

			viewHolder.mNovelCategoryName.setText(mNovelCategoryList.get(position).getCname());
			StringBuffer mNum = new StringBuffer();
			mNum.append("(");
			// Shown as "(count本)", so a count of 25000 reads "(2万本)".
			mNum.append(changeNum(mNovelCategoryList.get(position).getNovel_count()));
			mNum.append("本)");
			viewHolder.mNovelCategoryNum.setText(mNum);
			// A recycled cell may still show another category's cover, so the placeholder is set
			// and the position stored as the image tag before any load starts.
			viewHolder.mNovelCategoryImg.setTag(position);
			viewHolder.mNovelCategoryImg.setImageResource(R.drawable.novel_myfavbookrack_bg);
			// A cover load starts only for a non-empty URL, and the image is applied only when the
			// loader returns a non-null bitmap.
			if (mNovelCategoryList.get(position).getCovel_url().length() > 0) {
				String fileName = FileUtil.getFileFullNameByUrl(mNovelCategoryList.get(position).getCovel_url());
				ImageLoaderHolder holder_img = new ImageLoaderHolder();
				holder_img.setPosition(position);
				holder_img.setImageUrl(mNovelCategoryList.get(position).getCovel_url());
				holder_img.setImageName(fileName);
				holder_img.setImageView(viewHolder.mNovelCategoryImg);
				mImageLoader.loadImage(holder_img,new OnLoadListener() {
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

}
