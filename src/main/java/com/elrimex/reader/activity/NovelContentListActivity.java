/*
 * Shows a paged chapter list for a thread and returns the pid of the tapped entry to the caller.
 * NovelContentTask fetches one page through ApiAccessor. Entries are either put in front of
 * mContentList or appended to it, and mFirstPage and mLastPage track the loaded range: a header
 * pull asks for the page before it and a footer pull for the page after it. The first load starts
 * from the page extra, scrolls to the row whose pid equals mPid, and draws that row in a different
 * color.
 */
package com.elrimex.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.common.ToastShow;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.GetNovelContentListRequestData;
import com.elrimex.reader.communication.data.GetNovelContentListResponseData;
import com.elrimex.reader.communication.data.GetNovelContentListResponseData.NovelContent;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.PullToRefreshView;
import com.elrimex.reader.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 小说目录：按页列出作者的楼层（章节），当前章节（pid）标绿。点一章，把它的 pid 交回阅读页（requestCode 3）。
 * 上拉加载下一页，下拉加载前一页。
 */
public class NovelContentListActivity extends BaseFragmentActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private TitleBar mTitleBar;
	private PullToRefreshView mPullView;
	private ListView mListView;
	private ContentAdapter mAdapter;
	private List<NovelContent> mContentList = new ArrayList<NovelContent>();
	private String mTid;
	private String mPid;
	/**
	 * Sent with tid and pid on every request; it is 0 when the extra is absent.
	 */
	private long mFid;
	// 已加载的第一页和最后一页，0 表示还没有加载到
	private int mFirstPage = 0;
	private int mLastPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.novelcontentlist_layout);
		mTid = getIntent().getStringExtra("tid");
		mPid = getIntent().getStringExtra("pid");
		mFid = getIntent().getLongExtra("fid", 0);
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mPullView = (PullToRefreshView) findViewById(R.id.novelcontent_pullview);
		mListView = (ListView) findViewById(R.id.novelcontent_list);
		mTitleBar.setTitleText("目录");
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		}, "返回");
		mAdapter = new ContentAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The caller receives the tapped row's pid under the pid extra with RESULT_OK.
				intent.putExtra("pid", mContentList.get(position).getPid());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		mPullView.setOnHeaderRefreshListener(this);
		mPullView.setOnFooterRefreshListener(this);
		// page 为阅读页上次取到的目录页码，0 时由服务器给出 pid 所在的那一页
		new NovelContentTask(false).execute(getIntent().getIntExtra("page", 0));
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// An empty list means the first load failed or returned nothing, so a header pull retries
		// that first load instead of asking for an earlier page.
		if (mContentList.isEmpty()) {
			new NovelContentTask(false).execute(getIntent().getIntExtra("page", 0));
		} else if (mFirstPage > 1) {
			new NovelContentTask(true).execute(mFirstPage - 1);
		} else {
			// There is no page before page 1, so the header closes without sending a request.
			mPullView.onHeaderRefreshComplete();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// When nothing has loaded yet, mLastPage is 0 and this asks for page 1.
		new NovelContentTask(false).execute(mLastPage + 1);
	}

	private class NovelContentTask extends AsyncTask<Integer, Void, GetNovelContentListResponseData> {

		// true：下拉加载前一页，插到列表前面；false：首次加载或上拉加载下一页，接在后面
		private boolean headerOrFooter;

		public NovelContentTask(boolean headerOrFooter) {
			this.headerOrFooter = headerOrFooter;
		}

		@Override
		protected GetNovelContentListResponseData doInBackground(Integer... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(NovelContentListActivity.this);
			GetNovelContentListRequestData requestData = new GetNovelContentListRequestData();
			requestData.setTid(mTid);
			requestData.setPid(mPid);
			requestData.setFid(mFid);
			requestData.setPage(params[0]);
			return (GetNovelContentListResponseData) jsonAccessor.execute(requestData);
		}

		@Override
		protected void onPostExecute(GetNovelContentListResponseData result) {
			super.onPostExecute(result);
			if (result != null && result.getFloor_list().size() > 0) {
				List<NovelContent> list = result.getFloor_list();
				// Read before the addAll below, because it decides whether this is the first load
				// and so whether to set mFirstPage and scroll to mPid.
				boolean first = mContentList.isEmpty();
				if (headerOrFooter) {
					mContentList.addAll(0, list);
					// Both bounds take result.getPage() rather than the number requested, so a
					// first request for page 0 still leaves real page numbers behind.
					mFirstPage = result.getPage();
				} else {
					mContentList.addAll(list);
					mLastPage = result.getPage();
					if (first) {
						mFirstPage = result.getPage();
					}
				}
				mAdapter.notifyDataSetChanged();
				// After new rows go in front, index list.size() is the row that was on top before;
				// for example, 20 new rows keep the old top row at index 20 in view.
				if (headerOrFooter) {
					// 停在原来的第一行
					mListView.setSelection(list.size());
				} else if (first) {
					// Pids are compared as strings because mPid arrived as a string extra.
					for (int i = 0; i < mContentList.size(); i++) {
						if (String.valueOf(mContentList.get(i).getPid()).equals(mPid)) {
							mListView.setSelection(i);
							break;
						}
					}
				}
			} else if (result != null && !mContentList.isEmpty()) {
				ToastShow.Show(NovelContentListActivity.this, "没有更多数据");
			}
			// Both pull indicators are closed on every outcome, a null result included, so a
			// failed request never leaves either one spinning.
			mPullView.onHeaderRefreshComplete();
			mPullView.onFooterRefreshComplete();
		}
	}

	private class ContentAdapter extends BaseAdapter {

		private Context context;

		public ContentAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return mContentList.size();
		}

		public Object getItem(int position) {
			return mContentList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.novelcontentlist_item, null);
			}
			TextView text = (TextView) convertView.findViewById(R.id.novelcontent_item_text);
			NovelContent content = mContentList.get(position);
			// Shows the subject when it is non-empty, otherwise a floor label built from
			// getFloor().
			text.setText(content.getSubject().length() > 0 ? content.getSubject() : "第" + content.getFloor() + "楼");
			// 当前章节标绿
			if (String.valueOf(content.getPid()).equals(mPid)) {
				// Both branches set a color because recycled rows would otherwise keep the green
				// of an earlier row.
				text.setTextColor(0xFF3A9D5D);
			} else {
				text.setTextColor(0xFF333333);
			}
			return convertView;
		}
	}
}
