/*
 * Shows the user's feedback threads in a pull-to-refresh list that is fetched from the server one
 * page at a time. GetMyAdviceTask makes the request off the main thread. When it returns, it
 * either replaces the list (header refresh) or appends to it (load more), and updates the shared
 * page counter, total count and loadmorefinish flag. A task can be started by pulling down, by the
 * footer's retry text, by the scroll listener or by the empty-view refresh icon; the first three
 * cancel any running task first and undo its loading state. MemberAdapter renders the same list
 * the tasks fill.
 */
package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.elrimex.reader.communication.data.GetQuestionThreadListRequestData;
import com.elrimex.reader.communication.data.GetQuestionThreadListResponseData;
import com.elrimex.reader.communication.data.GetQuestionThreadListResponseData.PageInfo.GetQuestionThreadListData;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.OnlyHeadPullToRefreshView;
import com.elrimex.reader.view.OnlyHeadPullToRefreshView.OnMyHeaderRefreshListener;
import com.elrimex.reader.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 找客服-我的反馈记录
 */
@SuppressLint("SimpleDateFormat")
public class AdviceListActivity extends BaseFragmentActivity {
	
	private TitleBar mTitleBar;
	private OnlyHeadPullToRefreshView mPullview;
	private ListView mlistv;
	private View footer;
	private ProgressBar  mprogressbar;
	private RelativeLayout reLyt;
	private TextView textview;
	private LinearLayout lineLyt;
	/**
	 * Holds the one request tracked for cancellation; each new refresh or load-more replaces it.
	 */
	private GetMyAdviceTask task;
	/**
	 * Shared by reference with MemberAdapter, so tasks change it and then call
	 * notifyDataSetChanged.
	 */
	private List<GetQuestionThreadListData> mPostData = new ArrayList<GetQuestionThreadListData>();
	private MemberAdapter memberAdapter = null;
	/**
	 * Next page to request for load-more: a successful refresh leaves it at 2, and each successful
	 * append advances it by one.
	 */
	private int page = 1;
	/**
	 * Total thread count as text, handed back to the caller as "memberNum" when the title bar back
	 * button closes the screen.
	 */
	private String mCount = "0";
	private RelativeLayout mNoMemberLayout;
	private ImageView mNoMemberRefresh;
	private long mBid = 0;
	/**
	 * False while a load-more is in flight, so repeated scroll callbacks at the list end don't
	 * start another one.
	 */
	private boolean loadmorefinish = true;
	/**
	 * Server-reported total; load-more runs only while fewer items than this are held.
	 */
	private long totalCount = 0;
	private int perPage = 20;
	/**
	 * Returned by doInBackground when the requested page starts past the end; onPostExecute treats
	 * it like any result other than 1.
	 */
	private Long OUT_OF_MAX_PAGE = 2L;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advicelist_layout);
		initFootView(LayoutInflater.from(this));
		findViewById();
		init();
		setOnClickListener();
		memberAdapter = new MemberAdapter(this,mPostData);
		// The footer is added before setAdapter and removed right after so that later
		// addFooterView calls work; on older platform levels a ListView only accepts footers if
		// one existed when the adapter was set.
		mlistv.addFooterView(footer);
		mlistv.setAdapter(memberAdapter);
		mlistv.removeFooterView(footer);
		task = new GetMyAdviceTask(true);
		task.execute(1);
		mPullview.headerRefreshing();
		mPullview.setOnMyHeaderRefreshListener(new OnMyHeaderRefreshListener(){
			@Override
			public void onHeaderRefresh(OnlyHeadPullToRefreshView view) {
				// A running task is cancelled first; a cancelled AsyncTask never reaches
				// onPostExecute, so a load-more's footer and flag are reset here.
				if (task != null && task.getStatus() == Status.RUNNING) {
					if(task.headerOrFooter == true){
						mPullview.onHeaderRefreshComplete();
					}
					else{
						if (mlistv.getFooterViewsCount() > 0) {
							mlistv.removeFooterView(footer);
						}
						loadmorefinish = true;
					}
					task.cancel(true);
				}
				task = new GetMyAdviceTask(true);
				task.execute(1);
			}
		});
		mlistv.setOnScrollListener(new ScrollListener());
	}
	
	public void init(){
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("memberNum", mCount);
				AdviceListActivity.this.setResult(RESULT_OK,intent);
				finish();
			}
		}, "找客服");
		mTitleBar.setTitleText("我的反馈记录");
	}
	
	private void initFootView(LayoutInflater inflater) {
		footer = inflater.inflate(R.layout.footview, null);
		reLyt = (RelativeLayout) footer.findViewById(R.id.reLyt);
		textview = (TextView) footer.findViewById(R.id.textView2);
		lineLyt = (LinearLayout)footer.findViewById(R.id.lineLyt);
		// Retry for a failed load-more: the footer is still attached with its retry text, so it is
		// switched back to the spinner, and loadFailTag keeps onPreExecute from adding the footer
		// a second time.
		textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				textview.setVisibility(View.GONE);
				lineLyt.setVisibility(View.VISIBLE);
				if (task != null && task.getStatus() == Status.RUNNING) {
					if(task.headerOrFooter == true)
						mPullview.onHeaderRefreshComplete();
					task.cancel(true);
				}
				task = new GetMyAdviceTask(false);
				task.loadFailTag = true;
				// The failed attempt did not advance page, so the same page is requested again.
				task.execute(page);
			}
		});
	}
	
	public void findViewById(){
		mBid = 905000171L;
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mPullview = (OnlyHeadPullToRefreshView) findViewById(R.id.pullrefreshView);
		mlistv = (ListView) findViewById(R.id.list);
		mprogressbar = (ProgressBar) findViewById(R.id.progressBar1);
		mNoMemberLayout = (RelativeLayout) findViewById(R.id.my_no_member);
		mNoMemberRefresh = (ImageView) findViewById(R.id.my_member_Refresh);
	}
	
	public void setOnClickListener(){
		
	}
	
	@Override
	public void onBackPressed(){
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Fetches one page; the Integer parameter is the page number and the Long result is a status
	 * code read by onPostExecute.
	 */
	private class GetMyAdviceTask extends AsyncTask<Integer, Void, Long> {
		/**
		 * True for a refresh that restarts at page 1 and replaces the list, false for a load-more
		 * that appends.
		 */
		private boolean headerOrFooter = false;
		public boolean loadFailTag = false;
		GetQuestionThreadListResponseData getQuestionThreadListResponseData;

		public GetMyAdviceTask(boolean headerOrFooter) {
			this.headerOrFooter = headerOrFooter;
			
		}
		
		@Override
		protected void onPreExecute() {
			// Only a scroll-triggered load-more attaches the footer and blocks further triggers;
			// refreshes use the pull header and retries reuse the attached footer.
			if (!headerOrFooter && !loadFailTag) {
				loadmorefinish = false;
				textview.setVisibility(View.GONE);
				lineLyt.setVisibility(View.VISIBLE);
				mlistv.addFooterView(footer);
			}
		}
		
		@Override
		protected Long doInBackground(Integer... params) {
			GetQuestionThreadListRequestData getQuestionThreadListRequestData = new GetQuestionThreadListRequestData();
			getQuestionThreadListRequestData.setPage(params[0]);
			getQuestionThreadListRequestData.setPerPage(20);
			ApiAccessor accessor = new ApiAccessor(AdviceListActivity.this);
			getQuestionThreadListResponseData = (GetQuestionThreadListResponseData)accessor.execute(getQuestionThreadListRequestData);
			// Gives 1 for a usable page, 0 when the response is null or reports no threads, and
			// OUT_OF_MAX_PAGE when the page starts past the total. With 20 per page and 35
			// threads, page 2 gives (2-1)*20=20, not above 35, so 1; page 3 gives 40 > 35, so 2.
			if(getQuestionThreadListResponseData != null
					&& getQuestionThreadListResponseData.getPage_info().getCount() > 0){
				if(getQuestionThreadListRequestData.getPage() > 1 && 
						(getQuestionThreadListRequestData.getPage() -1) * getQuestionThreadListResponseData.getPage_info().getPer_page() > getQuestionThreadListResponseData.getPage_info().getCount()){
					return OUT_OF_MAX_PAGE;
				}	
				else{
					return 1L;
				}
			}		
			else{
				return 0L;
			}
		}
		
		@Override
		protected void onPostExecute(Long result) {		
			super.onPostExecute(result);
			
			mprogressbar.setVisibility(View.GONE);
			if(result == 1){
				mCount = String.valueOf(getQuestionThreadListResponseData.getPage_info().getCount());
				totalCount = getQuestionThreadListResponseData.getPage_info().getCount();
				// A refresh replaces the list and a load-more appends; page is reset to 1 for a
				// refresh before the increment, so it always names the next page to fetch.
				if(headerOrFooter)
					mPostData.clear();
				mPostData.addAll(getQuestionThreadListResponseData.getPage_info().getItems());
				memberAdapter.notifyDataSetChanged();
				if(headerOrFooter)
					page = 1;
				page++;
			}
			
			// With items present, a failed load-more keeps the footer showing its retry text;
			// otherwise the footer is removed. With none, the list gives way to the empty view.
			if(memberAdapter.getCount() != 0){
				if (!headerOrFooter && result != 1) {
					textview.setVisibility(View.VISIBLE);
					lineLyt.setVisibility(View.GONE);
				} else {
					if (mlistv.getFooterViewsCount() > 0)
						mlistv.removeFooterView(footer);
					// Reopens load-more after a successful append or after any refresh that leaves
					// items.
					loadmorefinish = true;
				}
				if(headerOrFooter)
					mPullview.onHeaderRefreshComplete();
			}
			else{
				
				mPullview.setVisibility(View.GONE);
				mNoMemberLayout.setVisibility(View.VISIBLE);
				mNoMemberRefresh.setVisibility(View.VISIBLE);
				// The refresh icon restores the list and spinner, then starts a page-1 refresh.
				mNoMemberRefresh.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						mPullview.setVisibility(View.VISIBLE);
						mprogressbar.setVisibility(View.VISIBLE);
						mNoMemberLayout.setVisibility(View.GONE);
						mNoMemberRefresh.setVisibility(View.GONE);
						new GetMyAdviceTask(true).execute(1);
					}
					
				});
			}
		}
	}
	
	/**
	 * Rows show each thread's handled state, subject and creation time; tapping a row opens that
	 * thread.
	 */
	public class MemberAdapter extends BaseAdapter {
		private Context context;
		private List<GetQuestionThreadListData> mPostData;
		
		public MemberAdapter(Context mContext,List<GetQuestionThreadListData> list) {
			this.context = mContext;
			this.mPostData = list;
		}

		@Override
		public int getCount() {
			return mPostData.size();
		}

		@Override
		public Object getItem(int position) {
			return mPostData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a view is inflated only when none is passed in, and its TextViews
			// are cached in a ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.advicelist_layout_item, null);
				holder.advice_title = (TextView)convertView.findViewById(R.id.advice_title);
				holder.advice_time = (TextView)convertView.findViewById(R.id.advice_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.advice_title.setSingleLine(true);
			// is_handle 0 marks the thread as pending; any other value is shown as handled.
			if(mPostData.get(position).getIs_handle() == 0){
				holder.advice_title.setText("【待处理】"+mPostData.get(position).getSubject());
			}
			else{
				holder.advice_title.setText("【已处理】"+mPostData.get(position).getSubject());
			}
			holder.advice_title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			holder.advice_time.setText(mPostData.get(position).getCreated_at());
			
			// The listener is set on every bind, so a recycled row always opens the thread at its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AdviceListActivity.this,ThreadDetailWebActivity.class);
					// Passes the thread's tid and fid, plus a fixed cname, to the detail screen.
					intent.putExtra("tid", mPostData.get(position).getTid());
					intent.putExtra("fid",mPostData.get(position).getFid());
					intent.putExtra("cname", "hangzhou");
					startActivityForResult(intent, 1);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			return convertView;
		}
	}
	
	class ViewHolder {
		public TextView advice_title;
		public TextView advice_time;
	}
	
	private final class ScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			int lastItemid = mlistv.getLastVisiblePosition();
			// totalItemCount counts an attached footer, so this fires once the last row or footer
			// is visible. Loading continues only while the server total exceeds the items held and
			// no load-more is pending.
			if ((lastItemid + 1) == totalItemCount) {
				if (totalItemCount > 0
						&& totalCount > mPostData.size()
						&& loadmorefinish) {
					if (task != null && task.getStatus() == Status.RUNNING) {
						if(task.headerOrFooter == true)
							mPullview.onHeaderRefreshComplete();
						else{
							if (mlistv.getFooterViewsCount() > 0) {
								mlistv.removeFooterView(footer);
							}
							loadmorefinish = true;
						}
						task.cancel(true);
					}
					task = new GetMyAdviceTask(false);
					// Setting loadFailTag to false lets onPreExecute attach the footer and clear
					// loadmorefinish.
					task.loadFailTag = false;
					task.execute(page);
				}
			}
		}
	}
}
