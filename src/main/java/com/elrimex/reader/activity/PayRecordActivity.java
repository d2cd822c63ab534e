/*
 * Lists payment records page by page, with pull-to-refresh at the top and load-more at the bottom.
 * GetPayRecordTask fetches a page through ApiAccessor and classifies the response: a refresh task
 * replaces records and resets page, and a load-more task appends. Only one task runs at a time,
 * because cancelTask stops the previous one and closes its indicator before a new one starts. The
 * footer view shows a spinner while loading and a tap-to-retry text after a failed load.
 * loadmorefinish keeps the scroll listener from starting a second load-more.
 */
package com.elrimex.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.GetPayRecordRequestData;
import com.elrimex.reader.communication.data.GetPayRecordResponseData;
import com.elrimex.reader.communication.data.GetPayRecordResponseData.Data.Record;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.OnlyHeadPullToRefreshView;
import com.elrimex.reader.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录，与购买记录（NovelRecordActivity）同样分页显示
 */
public class PayRecordActivity extends BaseFragmentActivity {

	private RelativeLayout mNoMemberLayout;
	private ImageView mNoMemberRefresh;
	private OnlyHeadPullToRefreshView mPullview;
	private ListView mlistv;
	public List<Record> records = new ArrayList<Record>();
	private RecordAdapter recordAdapter = null;
	private ProgressBar mprogressbar;
	private GetPayRecordTask task;
	/**
	 * Next page to request: it starts at 1, advances after each successful page, and a refresh
	 * resets it first.
	 */
	private int page = 1;
	private View footer;
	private TextView textview;
	private LinearLayout lineLyt;
	private TitleBar mTitleBar;
	private String fromAddress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advicelist_layout);
		fromAddress = getIntent().getStringExtra("fromAddress");
		initFootView(LayoutInflater.from(this));
		findViewById();
		init();
		recordAdapter = new RecordAdapter(records);
		// 设置adapter前先加一次footer，之后才能再添加
		mlistv.addFooterView(footer);
		mlistv.setAdapter(recordAdapter);
		// Removed straight away so the list starts without a footer; later addFooterView and
		// removeFooterView calls then work with this adapter.
		mlistv.removeFooterView(footer);
		task = new GetPayRecordTask(true);
		task.execute(1);
		// Shows the header spinner for the refresh started above; that task closes it in
		// onPostExecute because it is a refresh.
		mPullview.headerRefreshing();// 第一次进入的时候就刷新一次数据
		mPullview
				.setOnMyHeaderRefreshListener(new OnlyHeadPullToRefreshView.OnMyHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(
							OnlyHeadPullToRefreshView view) {
						// A pull abandons any load-more in progress and restarts from page 1.
						cancelTask();
						task = new GetPayRecordTask(true);
						task.execute(1);
					}
				});

		mlistv.setOnScrollListener(new ScrollListener());

	}

	public void init() {
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		}, "返回");
		mTitleBar.setTitleText(fromAddress);
	}

	private void initFootView(LayoutInflater inflater) {
		this.footer = inflater.inflate(R.layout.footview, null);
		this.textview = ((TextView) this.footer.findViewById(R.id.textView2));
		this.lineLyt = ((LinearLayout) this.footer.findViewById(R.id.lineLyt));
		this.textview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The text is the retry control shown after a failed load-more; tapping it swaps
				// in the spinner and requests the same page again, since page advances only on
				// success.
				textview.setVisibility(View.GONE);
				lineLyt.setVisibility(View.VISIBLE);
				cancelTask();
				task = new GetPayRecordTask(false);// false表示加载更多
				task.loadFailTag = true;// footer已经在列表上
				task.execute(page);
			}
		});
	}

	public void findViewById() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mPullview = (OnlyHeadPullToRefreshView) findViewById(R.id.pullrefreshView);
		mlistv = (ListView) findViewById(R.id.list);
		mprogressbar = (ProgressBar) findViewById(R.id.progressBar1);
		mNoMemberLayout = (RelativeLayout) findViewById(R.id.my_no_member);
		mNoMemberRefresh = (ImageView) findViewById(R.id.my_member_Refresh);
	}

	/**
	 * 取消正在执行的任务；cancel后onPostExecute不再执行，所以在这里收起刷新头或footer
	 */
	private void cancelTask() {
		// Only a task that is still running is cancelled and has its indicator closed; a finished
		// task is left alone.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			if (task.headerOrFooter) {
				mPullview.onHeaderRefreshComplete();
			} else {
				if (mlistv.getFooterViewsCount() > 0) {
					mlistv.removeFooterView(footer);
				}
				// The cancelled task will not reach the code that re-enables load-more, so it is
				// re-enabled here.
				loadmorefinish = true;
			}
			task.cancel(true);
		}
	}

	private class GetPayRecordTask extends AsyncTask<Integer, Void, Long> {
		GetPayRecordResponseData recordResponseData;
		private boolean headerOrFooter;// false表示加载更多 true表示刷新
		public boolean loadFailTag = false;

		public GetPayRecordTask(boolean headerOrFooter) {
			this.headerOrFooter = headerOrFooter;
		}

		@Override
		protected void onPreExecute() {
			// A scroll-triggered load-more attaches the footer here; a retry from the footer
			// already has it attached, and loadFailTag skips a second addFooterView.
			if ((headerOrFooter == false) && (loadFailTag == false)) {
				loadmorefinish = false;
				textview.setVisibility(View.GONE);
				lineLyt.setVisibility(View.VISIBLE);
				mlistv.addFooterView(footer);
			}
		}

		protected Long doInBackground(Integer... options) {
			GetPayRecordRequestData recordRequestData = new GetPayRecordRequestData();
			recordRequestData.setPage(options[0]);
			ApiAccessor accessor = new ApiAccessor(PayRecordActivity.this);
			// Result code traced through the nested conditions below. No response or no data gives
			// 0, and a count of 0 gives 0. A page p above 1 with (p-1)*size greater than count
			// gives OUT_OF_MAX_PAGE; anything else gives 1. For example, if getSize() is 10 and
			// count is 15, page 3 gives 20 > 15 and so returns 2.
			recordResponseData = (GetPayRecordResponseData) accessor
					.execute(recordRequestData);
			// 0表示当前没有数据，1表示成功，OUT_OF_MAX_PAGE表示请求的数据页数不存在
			return (null != recordResponseData && null != recordResponseData.getData()) ? ((recordResponseData
					.getData().getCount() > 0) ? (((recordRequestData.getPage() > 1)
					&& ((recordRequestData.getPage() - 1) * recordRequestData
							.getSize() > recordResponseData.getData().getCount())) ? OUT_OF_MAX_PAGE
					: 1)
					: 0)
					: 0;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			mprogressbar.setVisibility(View.GONE);
			// 刷新时列表显示第一页并且其他的都清空
			if (result == 1) {
				// Sets the limit the scroll listener checks: load-more fires only while fewer
				// records than this are held.
				totalCount = recordResponseData.getData().getCount();
				if (headerOrFooter) {
					records.clear();
					page = 1;
				}
				records.addAll(recordResponseData.getData().getItems());
				recordAdapter.notifyDataSetChanged();
				// Advances after a refresh as well as after a load-more, so a refresh leaves page
				// at 2.
				page++;
			}
			if (recordAdapter.getCount() != 0) {
				// A failed or out-of-range load-more leaves the footer showing its retry text and
				// leaves loadmorefinish false, so scrolling starts nothing more until the text is
				// tapped.
				if (!headerOrFooter && result != 1) {
					textview.setVisibility(View.VISIBLE);
					lineLyt.setVisibility(View.GONE);
				} else {
					if (mlistv.getFooterViewsCount() > 0) {
						mlistv.removeFooterView(footer);
					}
					loadmorefinish = true;
				}
				if (headerOrFooter) {
					mPullview.onHeaderRefreshComplete();
				}
			} else {
				// An empty adapter after any task replaces the list with the empty layout, whose
				// refresh icon starts again from page 1 with a refresh task.
				mPullview.setVisibility(View.GONE);
				mNoMemberLayout.setVisibility(View.VISIBLE);
				mNoMemberRefresh.setVisibility(View.VISIBLE);
				mNoMemberRefresh.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mPullview.setVisibility(View.VISIBLE);
						mprogressbar.setVisibility(View.VISIBLE);
						mNoMemberLayout.setVisibility(View.GONE);
						mNoMemberRefresh.setVisibility(View.GONE);
						task = new GetPayRecordTask(true);
						task.execute(1);
					}
				});

			}
		}
	}

	public class RecordAdapter extends BaseAdapter {

		private List<Record> items;

		public RecordAdapter(List<Record> items) {
			this.items = items;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Each inflated row looks up its views once and keeps them in a ViewHolder tag, which
			// recycled rows reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.pay_record,
						null);
				holder.shuquan_num = (TextView) convertView
						.findViewById(R.id.shuquan_num);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.pay_time = (TextView) convertView
						.findViewById(R.id.pay_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.shuquan_num.setText(items.get(position).getPoint() + "书券");
			holder.price.setText((int) items.get(position).getPrice() + "元");
			holder.pay_time.setText(items.get(position).getDate_created());
			return convertView;
		}
	}

	class ViewHolder {
		public TextView shuquan_num, price, pay_time;
	}

	/**
	 * Third result code from doInBackground; onPostExecute only tests for 1, so it is handled like
	 * a failed load.
	 */
	private Long OUT_OF_MAX_PAGE = 2L;// 表示超出最大页数了
	private long totalCount = 0;
	/**
	 * True while no load-more is running: onPreExecute clears it for a scroll load-more, and a
	 * completed load or cancelTask sets it again.
	 */
	private boolean loadmorefinish = true;

	private final class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// 移动到底部的时候(考虑有0个项目时的情况)，上一次加载结束后才加载下一页
			int lastItemid = mlistv.getLastVisiblePosition();
			// Fires when the last row is visible, more records exist than are held, and no
			// load-more is running; with 10 per page, totalCount 25 and 20 rows held, it requests
			// page 3.
			if ((lastItemid + 1 == totalItemCount) && totalItemCount > 0
					&& totalCount > records.size() && loadmorefinish) {
				cancelTask();
				task = new GetPayRecordTask(false);
				// A scroll load-more has no footer attached yet, so onPreExecute must add it.
				task.loadFailTag = false;
				task.execute(page);
			}
		}
	}

}
