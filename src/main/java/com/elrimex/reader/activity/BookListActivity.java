/*
 * Shows a paged, pull-to-refresh list of novels whose source depends on the "type" intent extra. A
 * "tag" type runs a keyword search; "recommend", "newBook" and "bookClub" read a board thread
 * list. Each load runs in a MyAsyncTask: doInBackgroundByTag calls ApiAccessor off the UI thread,
 * and onPostExecuteByTag converts the response, fills or replaces bookListData, advances page and
 * restores the header or footer. A header refresh requests page 1, while scrolling to the end or
 * tapping the footer's retry text requests the current page. Only the task in the task field is
 * tracked, and starting a new load cancels a running one first.
 */
package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.common.DataParser;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.FileUtil;
import com.elrimex.reader.common.ImageLoader;
import com.elrimex.reader.common.ImageLoader.OnLoadListener;
import com.elrimex.reader.common.ImageLoaderHolder;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.GetBoardListRequestData;
import com.elrimex.reader.communication.data.GetBoardListResponseData;
import com.elrimex.reader.communication.data.GetBoardListResponseData.BoardThreadList;
import com.elrimex.reader.communication.data.GetForumPostListResponseData;
import com.elrimex.reader.communication.data.GetForumPostListResponseData.ForumPostListResponseData;
import com.elrimex.reader.communication.data.JSONResponseData;
import com.elrimex.reader.communication.data.SearchNoveloneRequestData;
import com.elrimex.reader.communication.data.SearchNoveloneResponseData;
import com.elrimex.reader.communication.data.SearchNoveloneResponseData.SearchNovel;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.OnlyHeadPullToRefreshView;
import com.elrimex.reader.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BookListActivity extends BaseFragmentActivity {
	
	private ListView listView;
	private BookListAdpter adapter;
	private OnlyHeadPullToRefreshView refreshView;
	private TitleBar titleBar;
	
	private String type = "";
	private String title = "";
	
	/**
	 * The adapter wraps this same list, so changing it and then calling notifyDataSetChanged
	 * updates the rows.
	 */
	private List<SearchNovel> bookListData = new ArrayList<SearchNovel>();
	
	/**
	 * Next page to request on load-more. onPostExecuteByTag increments it after each load that
	 * returned data.
	 */
	private int page = 1;
	private int maxPage = 5;
	private int perPage = 20;
	
	
	private ImageLoader mImageLoader;
	
	private MyAsyncTask task;
	
	private LinearLayout progressBarLayout;
	
	private View footer;
	private RelativeLayout reLyt; 
	private TextView textview;
	private LinearLayout lineLyt;
	
	/**
	 * Placeholder description that getResultData gives forum posts; getView compares descriptions
	 * against it to add top padding.
	 */
	private String desc = "点击查看详情";
	/**
	 * Gate for scroll-triggered loads. An automatic load-more clears it in onPreExecute, and it is
	 * set again when a load finishes without leaving the retry footer, or when a running load-more
	 * is cancelled.
	 */
	private boolean loadmorefinish = true;
	
	/**
	 * Total reported by the server. The scroll listener only loads more while bookListData holds
	 * fewer items than this.
	 */
	private long totalCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_list_layout);
		// 初始化footView
		LayoutInflater inflater = LayoutInflater.from(this);
		initFootView(inflater);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		refreshView = (OnlyHeadPullToRefreshView) findViewById(R.id.mypullToRefreshView);
		listView = (ListView) findViewById(R.id.list);
		progressBarLayout = (LinearLayout) findViewById(R.id.load_view);
		type = getIntent().getStringExtra("type");
		title = getIntent().getStringExtra("title");
		titleBar.setTitleText(title);
		adapter = new BookListAdpter(BookListActivity.this, bookListData);


		// Attaching the footer before setAdapter and removing it right after lets ListView wrap
		// the adapter for footers. The addFooterView call in onPreExecute then works on platform
		// versions that require a footer before setAdapter.
		listView.addFooterView(footer);
		listView.setAdapter(adapter);
		listView.removeFooterView(footer);

		titleBar.setOnBackClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				BookListActivity.this.finish();
			}

		}, "返回");
		
		mImageLoader = new ImageLoader(BookListActivity.this);
		
		// The first load counts as a header refresh for page 1. headerRefreshing shows the spinner
		// that onPostExecuteByTag later closes.
		task = new MyAsyncTask(true);
		task.execute(1);
		refreshView.headerRefreshing();
		refreshView
				.setOnMyHeaderRefreshListener(new OnlyHeadPullToRefreshView.OnMyHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(OnlyHeadPullToRefreshView view) {

					    // A cancelled AsyncTask never reaches onPostExecute, so the UI state it
					    // would have restored is restored here. The header spinner is closed, or
					    // the footer is removed and loadmorefinish reset.
					    if (task != null
								&& task.getStatus() == Status.RUNNING) {
							if (task.headerOrFooter) {
								refreshView.onHeaderRefreshComplete();
							} else {
								if (listView.getFooterViewsCount() > 0){
									listView.removeFooterView(footer);
								}
								loadmorefinish = true;
							}
							task.cancel(true);
							
						}
					    task = new MyAsyncTask(true);
						task.execute(1);
					}
				});

		listView.setOnScrollListener(new ScrollListener());
	}
	/**
	 * 初始化FootView
	 * @param inflater
	 */
	private void initFootView(LayoutInflater inflater){
		footer = inflater.inflate(R.layout.footview, null);
        reLyt = (RelativeLayout)footer.findViewById(R.id.reLyt);
        textview = (TextView)footer.findViewById(R.id.textView2);
        lineLyt = (LinearLayout)footer.findViewById(R.id.lineLyt);
        // Retry tap after a failed load-more. The footer is still attached, so loadFailTag is set
        // to keep onPreExecute from adding it a second time, and the current page is requested
        // again.
        textview.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View view) {
			textview.setVisibility(View.GONE);
			lineLyt.setVisibility(View.VISIBLE);
			 if (task != null
						&& task.getStatus() == Status.RUNNING) {
					if (task.headerOrFooter) {
						refreshView.onHeaderRefreshComplete();
					} 
					task.cancel(true);
				}
			    task = new MyAsyncTask(false);
			    task.loadFailTag = true;
				task.execute(page);
			}
        });
	}

	@Override
	public void onResume() {
		mImageLoader.setESystime();
		super.onResume();
	}
	
	/**
	 * 为列表项加载封面图片
	 */
	private void setupImageView(ImageView iv, String url,final int position) {
		// The holder passes the position, URL and a file name derived from the URL to the shared
		// ImageLoader. A null bitmap leaves the view as it was.
		iv.setTag(position);
		ImageLoaderHolder holder_img = new ImageLoaderHolder();
		String fileName = FileUtil.getFileNameByUrl(url);
		holder_img.setPosition(position);
		holder_img.setImageUrl(url);
		holder_img.setImageName(fileName);
		holder_img.setImageView(iv);
		mImageLoader.loadImage(holder_img, new OnLoadListener() {
			@Override
			public void onLoad(ImageView imageView, Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
					imageView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * Counts above 10000 are shown in units of 万 with the thousands digit as one decimal. For
	 * example, 23456 gives 2 and 3, so the text reads "2.3万人在阅读". Counts of 10000 or less are
	 * shown as the plain number.
	 */
	public static String changeNum(int num){
		String result = String.valueOf(num);
		if (num > 10000) {
			try {
			result = String.valueOf(num / 10000).concat(".");
			if ((num % 10000) / 1000 == 0) {
				result += 1;
			} else {
				result += String
						.valueOf((num % 10000) / 1000);
			}
			result += "万";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result + "人在阅读";
	}
	
	/**
	 * Keeps the text before the first space, turns hyphens into dots and appends "更新". A time with
	 * no space, or with a space at index 0, is kept whole.
	 */
	public static String formatTime(String time){
		String result = time; 
		if(time.indexOf(" ")>0){
			result = result.substring(0,time.indexOf(" ")).replaceAll("-", ".");
		}
		return result + "更新";
	}
	
	/**
	 * Maps each board thread to a SearchNovel. An exception such as a non-numeric tid in parseLong
	 * ends the loop, and only the items built so far are returned.
	 */
	private List<SearchNovel> getBoardResultData(GetBoardListResponseData result) {
		List<SearchNovel> resultData = new ArrayList<SearchNovel>();
		try {
			List<BoardThreadList> boardListTemp = result.getBoard_thread_list();
			
			for (int i = 0; i < boardListTemp.size(); i++) {
				// SearchNovel is an inner class, so each one needs an enclosing response instance.
				SearchNovel post = new SearchNoveloneResponseData().new SearchNovel();
				post.setCityname(boardListTemp.get(i).getCity_name());
				post.setFid(boardListTemp.get(i).getFid());
				post.setTid(Long.parseLong(boardListTemp.get(i).getTid()));
				post.setSubject(boardListTemp.get(i).getThread().getSubject());
				post.setDescription(boardListTemp.get(i).getContent());
				post.setReadnum(boardListTemp.get(i).getThread().getViews());
				post.setCovel_url(boardListTemp.get(i).getFirst_pic_url());
				post.setAuthor_id(boardListTemp.get(i).getThread().getAuthor().getUid());
				post.setUpdated_at(boardListTemp.get(i).getThread().getLast_post_time());
				String extra = boardListTemp.get(i).getThread().getExtra();
				if(extra!=null){
					Extra extraTemp = new Extra();
					DataParser.parseJSONObject(new JSONObject(extra), extraTemp);
					// Extra's fields start as empty strings, so the thread content stays as the
					// description unless the extra JSON gives a non-empty summary.
					if(!"".equals(extraTemp.getSummary())){
						post.setDescription(extraTemp.getSummary());
					}
				}
				resultData.add(post);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultData;
	}
	
	/**
	 * Maps forum posts to SearchNovel with the placeholder description and a fixed city name. The
	 * cover is the first URL of the comma-separated imageUrls, so "a,b" yields "a", rewritten by
	 * tom120xPic. A list starting with a comma fails the indexOf check and is used whole.
	 */
	private List<SearchNovel> getResultData(GetForumPostListResponseData result) {
		List<SearchNovel> resultData = new ArrayList<SearchNovel>();
		try {
			List<ForumPostListResponseData> forumPostListTemp = result
					.getReturnList();

			for (int i = 0; i < forumPostListTemp.size(); i++) {
				SearchNovel post = new SearchNoveloneResponseData().new SearchNovel();
				post.setTid(forumPostListTemp.get(i).getTid());
				post.setSubject(forumPostListTemp.get(i).getSubject());
				post.setFid(forumPostListTemp.get(i).getFid());
				post.setReadnum((int)forumPostListTemp.get(i).getViews());
				post.setUpdated_at(forumPostListTemp.get(i).getUpdated_at());
				post.setDescription(desc);
				post.setAuthor_id(Long.parseLong(forumPostListTemp.get(i).getAuthor().getUid()));
				String extra = forumPostListTemp.get(i).getExtra();
				if(extra!=null){
					Extra extraTemp = new Extra();
					DataParser.parseJSONObject(new JSONObject(extra), extraTemp);
					if(!"".equals(extraTemp.getImageUrls())
							&& extraTemp.getImageUrls().indexOf(",")>0){
						post.setCovel_url(tom120xPic(extraTemp.getImageUrls().substring(0,
								extraTemp.getImageUrls().indexOf(","))));
					}else if(!"".equals(extraTemp.getImageUrls())){
						post.setCovel_url(tom120xPic(extraTemp.getImageUrls()));
					}
				}
				post.setCityname("hangzhou");
				resultData.add(post);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultData;
	}
	
	/**
	 * Rewrites the att2 image host segment to the att3 m120x form. att3Tom120xPic does the same
	 * for att3 120x120 URLs.
	 */
	private String tom120xPic(String picUrl){
		String result = picUrl;
		result = result.replaceAll("att2.images.example", "att3.images.example/m120x");
		return result;
	}
	
	private String att3Tom120xPic(String picUrl){
		String result = picUrl;
		result = result.replaceAll("att3.images.example/120x120", "att3.images.example/m120x");
		return result;
		
	}
	
	/**
	 * Runs on the AsyncTask worker thread and returns null whenever there is nothing to add. A tag
	 * search uses the title as keyword with sort 1 and is accepted only with a positive count and
	 * a non-empty list. Any other type returns null.
	 */
	private JSONResponseData doInBackgroundByTag(Integer... params){
		JSONResponseData data = null;
		// 按标签搜索小说列表
		if ("tag".equals(type)) {
				
				ApiAccessor accessor = new ApiAccessor(BookListActivity.this);
				SearchNoveloneRequestData requestData = new SearchNoveloneRequestData();
				requestData.setKeyword(title);
				requestData.setSorts(1);
				requestData.setSearchType("tag");
				Log.e("page----->", "" + params[0]);
				requestData.setPage(params[0]);
				SearchNoveloneResponseData searchData = (SearchNoveloneResponseData) accessor
						.execute(requestData);
				if (searchData != null
						&& searchData.getNovel_count() > 0
						&& searchData.getNovelList() != null
						&& searchData.getNovelList().size() > 0) {
					data = searchData;
				}
			} else if ("recommend".equals(type) || "newBook".equals(type)
					|| "bookClub".equals(type)) {
				// Pages above 3 are not requested, so a load-more past page 3 ends with the footer
				// showing its retry text.
				if (params[0]>3) {
					// 超过最后一页
					data = null;
				}else{
				final GetBoardListRequestData requestData = new GetBoardListRequestData();
				requestData.setPage(params[0]);
				// The board id comes from the "bid" extra and is 0 when absent.
				requestData.setBid(String
						.valueOf(getIntent().getLongExtra("bid", 0)));
				ApiAccessor accessor = new ApiAccessor(BookListActivity.this);
				GetBoardListResponseData boardList = (GetBoardListResponseData) accessor
						.execute(requestData);
				// A response whose page differs from the requested one is treated as no data.
				if (boardList != null && boardList.getTotal_count() > 0
						&& boardList.getPage() == params[0]) {
					data= boardList;
				}
				}
			}
		return data;
	}
	
	/**
	 * Runs on the UI thread. The list is cleared and page reset only when the refresh brought
	 * data, so a failed refresh keeps the old rows.
	 */
	private void onPostExecuteByTag(JSONResponseData result,boolean headerOrFooter){
		boolean loaded = false;
		if ("tag".equals(type)) {
			if (result!= null) {
				if (headerOrFooter) {
					bookListData.clear();
					page = 1;
				}
				totalCount = ((SearchNoveloneResponseData) result).getNovel_count();
				bookListData.addAll(((SearchNoveloneResponseData) result).getNovelList());
				loaded = true;
			}
		} else if ("recommend".equals(type) || "newBook".equals(type)
				|| "bookClub".equals(type)) {
			List<SearchNovel> resultData = null;
			if(result!=null)
				resultData = getBoardResultData((GetBoardListResponseData) result);
			
			if (resultData != null && resultData.size() > 0) {
				if (headerOrFooter) {
					bookListData.clear();
					page = 1;
				}
				totalCount = ((GetBoardListResponseData) result).getTotal_count();
				bookListData.addAll(resultData);
				loaded = true;
			}
		}
		adapter.notifyDataSetChanged();
		// The increment runs only after a load that returned data. A header refresh with data resets page to
		// 1, so it becomes 2 and the next load-more asks for page 2.
		if (loaded) {
			page++;
		}
		// A failed load-more keeps the footer showing its retry text; otherwise the footer is removed.
		if (!headerOrFooter && !loaded) {
			textview.setVisibility(View.VISIBLE);
			lineLyt.setVisibility(View.GONE);
		} else {
			if (listView.getFooterViewsCount() > 0){
				listView.removeFooterView(footer);
			}
			loadmorefinish = true;
		}
		// Closes the header spinner shown by headerRefreshing or by a pull.
		if (headerOrFooter) {
			refreshView.onHeaderRefreshComplete();
		}
	}
	
	private final class ScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Loads more only when the last row is visible, the list is not empty, the server
			// total exceeds the loaded count and no automatic load is pending.
			int lastItemid = listView.getLastVisiblePosition();
			if ((lastItemid + 1 == totalItemCount) && totalItemCount > 0
					&& totalCount > bookListData.size() && loadmorefinish) {
				if (task != null
						&& task.getStatus() == Status.RUNNING) {
					if (task.headerOrFooter) {
						refreshView.onHeaderRefreshComplete();
					} else {
						if (listView.getFooterViewsCount() > 0){
							listView.removeFooterView(footer);
						}
						loadmorefinish = true;
					}
					task.cancel(true);
				}
			    task = new MyAsyncTask(false);
			    // loadFailTag false makes onPreExecute attach the footer and clear loadmorefinish,
			    // which stops further scroll events from starting loads while this one runs.
			    task.loadFailTag = false;
				task.execute(page);
			}
		}
	}
	
	/**
	 * 适配器
	 */
	public class BookListAdpter extends ArrayAdapter<SearchNovel> {

		public BookListAdpter(Context context,
				List<SearchNovel> data) {
			super(context, 0, data);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// With an empty list the entity stays null and the row keeps whatever a recycled view
			// showed.
			final SearchNoveloneResponseData.SearchNovel entity;
			if(bookListData!=null && bookListData.size() > 0)
			entity = getItem(position);
			else 
				entity = null;
			ViewHolder holder;
			// Rows are recycled. The ViewHolder stored as the view's tag avoids repeated
			// findViewById calls.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.book_list_item, parent, false);
				holder = new ViewHolder();
				
				holder.bookName = (TextView) convertView.findViewById(R.id.book_name);
				holder.bookRedNumOrUptime = (TextView) convertView.findViewById(R.id.book_rednum_or_uptime);
				holder.bookDesc = (TextView) convertView.findViewById(R.id.book_desc);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if (null != entity) {
				holder.bookName.setText(entity.getSubject());
				// The second text line shows the read count for tag, bookClub and recommend lists,
				// and the update time for newBook.
				if("tag".equals(type)||"bookClub".equals(type)||"recommend".equals(type)){
					holder.bookRedNumOrUptime.setText(changeNum(entity.getReadnum()));
				}
				if("newBook".equals(type)){
					holder.bookRedNumOrUptime.setText(formatTime(entity.getUpdated_at()));
				}
				if(desc.equals(entity.getDescription())){
					holder.bookDesc.setPadding(0, DensityUtil.dp2px(BookListActivity.this, 5), 0, 0);
				}
				holder.bookDesc.setText(entity.getDescription());
				// A non-empty cover URL is rewritten to its m120x form before loading. An empty
				// one shows the default drawable.
				if(!"".equals(entity.getCovel_url())){
					String imgUrlTemp = entity.getCovel_url();
					if(imgUrlTemp.contains("att2")){
						imgUrlTemp = tom120xPic(imgUrlTemp);
					}
					imgUrlTemp = att3Tom120xPic(imgUrlTemp);
					setupImageView(holder.icon, imgUrlTemp, position);
				}else {
					holder.icon.setImageResource(R.drawable.novel_myfavbookrack_bg_no_pic);
				}
				

			}
			convertView.setBackgroundColor(getResources().getColor(R.color.color_base));
			// Opens the detail screen with the row's tid, author id as "puid", fid and city name.
			convertView.setOnClickListener(new OnSingleClickListener() {
				public void doOnClick(View v) {
					Intent intent = new Intent();
					intent.setClass(BookListActivity.this,
							NovelDetailPreviewActivity.class);
					intent.putExtra("tid", entity.getTid());
					intent.putExtra("puid", entity.getAuthor_id());
					intent.putExtra("fid", entity.getFid());
					intent.putExtra("cname", entity.getCityname());
					BookListActivity.this.startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView bookName;
			public TextView bookRedNumOrUptime;
			public TextView bookDesc;
			public ImageView icon;
		}
	}
	
	/**
	 * Target that DataParser.parseJSONObject fills from a thread's extra JSON string. Its fields
	 * start as "" so the empty-string checks work when a key is absent.
	 */
	class Extra {
		private String summary = "";
		private String imageUrls = "";

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getImageUrls() {
			return imageUrls;
		}

		public void setImageUrls(String imageUrls) {
			this.imageUrls = imageUrls;
		}
		
	}
	
	/**
	 * headerOrFooter is true for the first load and pull refreshes, and false for load-more.
	 * loadFailTag marks a retry from the footer tap, where the footer is already attached.
	 */
	public class MyAsyncTask extends AsyncTask<Integer, Void, JSONResponseData> {
		
		public boolean loadFailTag = false;
		public boolean headerOrFooter ;
		
		public MyAsyncTask(boolean headerOrFooter){
			super();
			this.headerOrFooter = headerOrFooter;
		}
		
		@Override
		protected void onPreExecute() {
			// Only an automatic load-more shows the footer progress; header loads use the pull
			// header instead.
			if(!headerOrFooter && !loadFailTag){
			loadmorefinish = false;
			textview.setVisibility(View.GONE);
			lineLyt.setVisibility(View.VISIBLE);
			listView.addFooterView(footer);
			}
		}

		@Override
		protected JSONResponseData doInBackground(Integer... params) {
			return doInBackgroundByTag(params);
		}

		@Override
		protected void onPostExecute(JSONResponseData result) {
			super.onPostExecute(result);
			onPostExecuteByTag(result,headerOrFooter);
		}
	}
	
}
