/*
 * Shows a server-paged list of records, each with a name, a price and a date, with pull-to-refresh
 * at the top and load-more at the bottom. GetBuyBookTask does each fetch off the main thread, then
 * updates the shared novels list, the page counter and the footer view. Refresh tasks request page
 * 1 and replace the list, while load-more tasks append the page held in page. The task field holds
 * the latest started fetch: pull-to-refresh, the scroll listener and the footer retry cancel it if
 * it is running before starting another. totalCount and loadmorefinish, both set by the task,
 * decide when scrolling may start a load-more.
 */
package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.elrimex.reader.communication.data.GetBuyBookRequestData;
import com.elrimex.reader.communication.data.GetBuyBookResponseData;
import com.elrimex.reader.communication.data.GetBuyBookResponseData.Data.Novel;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.OnlyHeadPullToRefreshView;
import com.elrimex.reader.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class NovelRecordActivity extends BaseFragmentActivity {

	private RelativeLayout mNoMemberLayout;
	private ImageView mNoMemberRefresh;
	private OnlyHeadPullToRefreshView mPullview;
	private ListView mlistv;
	public List<Novel> novels = new ArrayList<Novel>();
	private MemberAdapter memberAdapter = null;
	private ProgressBar mprogressbar;
	private GetBuyBookTask task;
	private int page = 1;
	/**
	 * Server total as text, handed back to the caller as "memberNum" when the title-bar back
	 * button closes the screen.
	 */
	private String mCount = "0";
	private View footer;
	private RelativeLayout reLyt;
	private TextView textview;
	private LinearLayout lineLyt;
	private TitleBar mTitleBar;
	private String fromAddress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advicelist_layout);
		// The caller's "fromAddress" extra becomes the title text in init().
		fromAddress = getIntent().getStringExtra("fromAddress");
		initFootView(LayoutInflater.from(this));
		findViewById();
		init();
		setOnClickListener();
		memberAdapter = new MemberAdapter(this, novels);
		// The footer is added before setAdapter and removed right after, so the ListView wraps the
		// adapter in a form that later addFooterView calls can use.
		mlistv.addFooterView(footer);
		mlistv.setAdapter(memberAdapter);
		mlistv.removeFooterView(footer);
		// The first load is a refresh of page 1, and the header spinner is shown while it runs.
		task = new GetBuyBookTask(true);
		task.execute(1);
		mPullview.headerRefreshing();// 第一次进入的时候就刷新一次数据
		mPullview
				.setOnMyHeaderRefreshListener(new OnlyHeadPullToRefreshView.OnMyHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(
							OnlyHeadPullToRefreshView view) {
						// A running task is cancelled, so its onPostExecute never runs. Its UI
						// state is undone here instead: a refresh closes the header, and a
						// load-more drops the footer and reopens loadmorefinish so scrolling can
						// load again.
						if (task != null
								&& task.getStatus() == AsyncTask.Status.RUNNING) {
							if (task.headerOrFooter) {
								mPullview.onHeaderRefreshComplete();
							} else {
								if (mlistv.getFooterViewsCount() > 0) {
									mlistv.removeFooterView(footer);
								}
								loadmorefinish = true;
							}
							task.cancel(true);
						}
						task = new GetBuyBookTask(true);
						task.execute(1);
					}
				});

		mlistv.setOnScrollListener(new ScrollListener());

	}

	public void init() {
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				// Only this title-bar back path returns a result. onBackPressed finishes without
				// one.
				Intent intent = new Intent();
				intent.putExtra("memberNum", mCount);
				setResult(RESULT_OK, intent);
				finish();

			}
		}, "返回");
		mTitleBar.setTitleText(fromAddress);
	}

	private void initFootView(LayoutInflater inflater) {
		this.footer = inflater.inflate(R.layout.footview, null);
		this.reLyt = ((RelativeLayout) this.footer.findViewById(R.id.reLyt));
		this.textview = ((TextView) this.footer.findViewById(R.id.textView2));
		this.lineLyt = ((LinearLayout) this.footer.findViewById(R.id.lineLyt));
		// Tapping the footer's retry text swaps it for the loading row and asks for the same page
		// again, because page only advances after a successful load.
		this.textview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				textview.setVisibility(View.GONE);
				lineLyt.setVisibility(View.VISIBLE);
				if ((task != null)
						&& (task.getStatus() == AsyncTask.Status.RUNNING)) {
					if (task.headerOrFooter) {
						mPullview.onHeaderRefreshComplete();
					}
					task.cancel(true);
				}
				task = new GetBuyBookTask(false);// false表示加载更多
				// With loadFailTag set, onPreExecute skips adding the footer, because it is still
				// attached from the failed attempt.
				task.loadFailTag = true;//表示下载失败了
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

	public void setOnClickListener() {

	}

	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Returns 1 on success, 0 when there is no response or the count is zero, and OUT_OF_MAX_PAGE
	 * when the page lies past the end.
	 */
	private class GetBuyBookTask extends AsyncTask<Integer, Void, Long> {
		GetBuyBookResponseData bookResponseData;
		private boolean headerOrFooter;//false表示加载更多 true表示刷新
		public boolean loadFailTag = false;

		public GetBuyBookTask(boolean headerOrFooter) {
			this.headerOrFooter = headerOrFooter;
		}

		@Override
		protected void onPreExecute() {
			// A fresh load-more blocks further scroll triggers and shows the loading footer until
			// onPostExecute runs.
			if ((headerOrFooter == false) && (loadFailTag==false)) {
				loadmorefinish = false;
				textview.setVisibility(View.GONE);
				lineLyt.setVisibility(View.VISIBLE);
				mlistv.addFooterView(footer);
			}
		}

		protected Long doInBackground(Integer... options) {
			GetBuyBookRequestData bookRequestData = new GetBuyBookRequestData();
			bookRequestData.setPage(options[0]);
			// Runs on the background thread. bookResponseData is stored on the task so
			// onPostExecute can read it.
			ApiAccessor accessor = new ApiAccessor(NovelRecordActivity.this);
			bookResponseData = (GetBuyBookResponseData) accessor
					.execute(bookRequestData);
			// 0表示当前没有数据，1表示成功，OUT_OF_MAX_PAGE表示请求的数据页数不存在
			return (null != bookResponseData) ? ((bookResponseData.getData()
					.getCount() > 0) ? (((bookRequestData.getPage() > 1)
					&& ((bookRequestData.getPage() - 1) * bookRequestData
							.getSize() > bookResponseData.getData().getCount())) ? OUT_OF_MAX_PAGE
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
				mCount = String.valueOf(bookResponseData.getData().getCount());
				totalCount = bookResponseData.getData().getCount();
				// 表示这时候是为了刷新数据，即下拉
				if (headerOrFooter) {
					novels.clear();
				}
				novels.addAll(bookResponseData.getData().getItems());
				memberAdapter.notifyDataSetChanged();
				// After a refresh page becomes 2. After a load-more it moves one past the page
				// just loaded, so the next request asks for the following page.
				if (headerOrFooter) {
					page = 1;
				}
				page++;
			}
			// If the first load fails, the empty layout is shown. When items are already loaded, a
			// failed load-more keeps the footer showing its retry text.
			if (memberAdapter.getCount() != 0) {
				// A load-more that did not return 1 keeps the footer and shows its retry text.
				// Every other outcome removes the footer and allows scroll-triggered loading
				// again.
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
				// With nothing to show, the list is replaced by the empty layout. Its refresh
				// image starts a new page-1 task that is not stored in task.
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
						new GetBuyBookTask(true).execute(1);
					}
				});

			}
		}
	}

	/**
	 * Holds the same list object as novels, so changes made in onPostExecute appear after
	 * notifyDataSetChanged.
	 */
	public class MemberAdapter extends BaseAdapter {

		private Context context;
		private List<Novel> items;

		public MemberAdapter(Context context, List<Novel> items) {
			this.context = context;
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

		/**
		 * Rows are reused through ViewHolder tags. The price is truncated to an int before its
		 * unit text is added.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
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
			holder.shuquan_num.setText(items.get(position).getName());
			holder.price.setText((int) items.get(position).getPrice() + "书券");
			holder.pay_time.setText(items.get(position).getDate_created());
			// Opens the detail screen for the tapped row, passing its tid, its uid as "puid", its
			// fid and a fixed "cname".
			convertView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(NovelRecordActivity.this,
							NovelDetailPreviewActivity.class);
					intent.putExtra("tid", items.get(position).getTid());
					intent.putExtra("puid", items.get(position).getUid());
					intent.putExtra("fid", items.get(position).getFid());
					intent.putExtra("cname", "hangzhou");
					startActivity(intent);

				}
			});
			return convertView;
		}
	}

	class ViewHolder {
		public TextView shuquan_num, price, pay_time;
	}

	/**
	 * Result code 2 from doInBackground. onPostExecute treats it like any other result that is not
	 * 1.
	 */
	private Long OUT_OF_MAX_PAGE = 2L;// 表示超出最大页数了
	/**
	 * Server-reported total count, updated only on a successful load. Scrolling loads more only
	 * while this exceeds novels.size().
	 */
	private long totalCount = 0;
	/**
	 * False while a scroll-started load-more is pending. This stops onScroll, which fires many
	 * times per scroll, from starting duplicate loads.
	 */
	private boolean loadmorefinish = true;

	private final class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// 移动到底部的时候(考虑有0个项目时的情况)
			int lastItemid = mlistv.getLastVisiblePosition();
			// totalItemCount includes the footer, so the bottom is the last visible position plus
			// one. Example: 20 rows loaded and a total of 25 start a load of the next page.
			if ((lastItemid + 1 == totalItemCount) && totalItemCount > 0
					&& totalCount > novels.size() && loadmorefinish) {
				if (task != null
						&& task.getStatus() == AsyncTask.Status.RUNNING) {
					if (task.headerOrFooter) {
						mPullview.onHeaderRefreshComplete();
					} else {
						if (mlistv.getFooterViewsCount() > 0) {
							mlistv.removeFooterView(footer);
						}
						loadmorefinish = true;
					}
					task.cancel(true);
				}
				task = new GetBuyBookTask(false);
				task.loadFailTag = false;
				task.execute(page);
			}
		}
	}

}
