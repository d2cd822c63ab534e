/*
 * Shows a pull-to-refresh list of the threads that carry one tag, which arrives as the "tagName"
 * extra, and pages through them as the user scrolls. GetTagThreadListTask loads page 1 at start
 * and on every pull. It loads the next page when the list reaches its end. After each successful
 * load it raises mpage and starts GetNextThreadListTask, which fetches the following page into
 * mreturnListData1 so the next load-more can append it without a request. Each loaded item has its
 * images JSON turned into thumbnail URLs and a picture size before CustListAdpter draws it as a
 * card with photo rows, tags, location and actions. Tapping the like area runs GetIsRated and then
 * GetPinfenTask, which share the rating fields and a listener set just before the post. The tasks
 * and ScrollListener coordinate through mpage, loadmorefinish, totalCount and the shared response
 * field, and several of these are written on background threads.
 */
package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrimex.reader.R;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.FileUtil;
import com.elrimex.reader.common.ImageLoader;
import com.elrimex.reader.common.ImageLoaderHolder;
import com.elrimex.reader.common.Setting;
import com.elrimex.reader.common.StringUtil;
import com.elrimex.reader.common.WebOpenJavaScriptInterface;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.GetAlbumThreadByTagRequestData;
import com.elrimex.reader.communication.data.GetAlbumThreadByTagResponseData;
import com.elrimex.reader.communication.data.GetAlbumThreadByTagResponseData.AlbumInfo;
import com.elrimex.reader.communication.data.ThreadIsRatedRequestData;
import com.elrimex.reader.communication.data.ThreadIsRatedResponseData;
import com.elrimex.reader.communication.data.ThreadRateRequestData;
import com.elrimex.reader.communication.data.ThreadRateResponseData;
import com.elrimex.reader.view.AbsMyHeaderTransformer;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.TitleBar;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Implements OnRefreshListener so that the pull gesture set up in onCreate calls onRefreshStarted.
 */
public class InterestGroupTagThreadsActivity extends BaseFragmentActivity implements OnRefreshListener{
	private ListView listv;
	private TitleBar titleBar;
	/**
	 * Holds the load-more task started by the footer retry or by the scroll listener, so that a
	 * new one can cancel a running one first.
	 */
	private GetTagThreadListTask getTask;
	/**
	 * Holds the latest list response. Both GetTagThreadListTask and GetNextThreadListTask write it
	 * on background threads. GetTagThreadListTask.onPostExecute reads it, so when a prefetched
	 * page is used it reads the response the prefetch left here.
	 */
	private GetAlbumThreadByTagResponseData getAlbumPostListResponseData;
	private View footer;
	private TextView textview;
	private LinearLayout lineLyt;
	private RelativeLayout reLyt;
	private PullToRefreshLayout mPullToRefreshLayout;
	public GestureDetector detector;
	private int width;
	private int mWindowsWidth;
	/**
	 * Page number to request next. It starts at 1, a header load resets it to 1, and every
	 * successful load increments it. After the first page it is 2, and the prefetch asks for page
	 * 2.
	 */
	private int mpage = 1;
	private String orderBy = "1";
	/**
	 * False while a load-more that attached the footer is running. The scroll listener starts a
	 * new load only while this is true, so only one such load runs at a time.
	 */
	private boolean loadmorefinish = true;
	private boolean isHasDate = false;
	/**
	 * Total thread count reported by the server. The scroll listener keeps loading while this
	 * exceeds the number of loaded threads. An empty prefetch sets it to the loaded size, which
	 * stops further loads.
	 */
	private long totalCount = 0;
	/**
	 * Backing list of the adapter. Each successful load appends the staged batch to it, and a
	 * header load clears it first.
	 */
	private List<AlbumInfo> returnListData = new ArrayList<AlbumInfo>();
	/**
	 * Staging batch that each load fills before its items are appended to returnListData.
	 */
	private List<AlbumInfo> mreturnListData = new ArrayList<AlbumInfo>();
	/**
	 * Next page, fetched ahead and already parsed by GetNextThreadListTask. When it is non-empty
	 * at the start of a load-more, that load uses it instead of making a request.
	 */
	private List<AlbumInfo> mreturnListData1 = new ArrayList<AlbumInfo>();
	private boolean isGetNextThread = false;
	private CustListAdpter adapter;
	private String cityName = "hangzhou";
	/**
	 * mTid, mAuthorPid, mFid and isBoardThread describe the thread being rated. The like tap sets
	 * them, and GetIsRated and GetPinfenTask read them, so they hold one rating at a time and each
	 * tap overwrites them.
	 */
	private long mTid = -1;
	/**
	 * Result of GetIsRated. It is read when that step finishes, to choose between the
	 * already-liked toast and posting a rating.
	 */
	private boolean isRate = true;
	/**
	 * Callback that GetPinfenTask runs after a successful post. Each like tap replaces it with one
	 * bound to the tapped row.
	 */
	private PinFenTaskListener listener;
	private long mAuthorPid = 0;
	/**
	 * Set to 1 when a rating request returns null, and reset to 0 at each like tap.
	 */
	private int error = 0;
	private String taginput = "";	
	private long mbid = 0;
	/**
	 * True while the list is flinging. GridViewAdapter then loads images only at randomly chosen
	 * positions for threads with more than three pictures.
	 */
	private boolean isFling = false;
	private int index = 0;
	private boolean adapterFleash = false;
	private int firstItemId = 0;
	private int visibleCount = 0;
	Handler handler = new Handler();
	GridViewAdapter mGridViewAdapter;
	private String mThreadRateNum = "";
	private String mFid = "";
	private boolean isBoardThread = false;
	/**
	 * Cell widths for a three-column and a two-column grid. Each is the screen width minus 24
	 * pixels of margin and 5 pixels per gap, divided by the column count.
	 */
	private int windowsWidth,windowsWidth1;
	
	/**
	 * Positions drawn at random by GridViewAdapter.getCount during a fling. Only these positions
	 * get images loaded while the fling lasts.
	 */
	public int radom=0;
	public int radom1=0;
	public int radom2=0;
	/**
	 * Loader shared by both adapters for avatars and thread pictures.
	 */
	private ImageLoader mImageLoader;

	/**
	 * Builds the screen, connects pull-to-refresh to this activity and starts the first page load
	 * with the refresh spinner showing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.interest_tag_threads_layout, null);
		// The footer is inflated before any load can run, because a load-more's onPreExecute and
		// the retry handler use footer, textview and lineLyt.
		initFootView(inflater);
		setContentView(view);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight(); 
		findViewBy();
		setOnClickListener();
		initView();
		// Example: a 720-pixel-wide screen gives (720 - 24 - 10) / 3 = 228 for the three-column
		// width and (720 - 24 - 5) / 2 = 345 for the two-column width, because integer division
		// drops the fraction.
		windowsWidth = (wm.getDefaultDisplay().getWidth() - 24- 2 * 5)/3;
		windowsWidth1 = (wm.getDefaultDisplay().getWidth() - 24 - 1* 5)/2;
		mImageLoader = new ImageLoader(InterestGroupTagThreadsActivity.this);		
		AbsMyHeaderTransformer headerTransformer=new AbsMyHeaderTransformer();
		// The refresh header uses the refresh color for its progress bar, white text and a content
		// height of 44 dp converted to pixels.
		headerTransformer.setmProgressDrawableColor(getResources().getColor(R.color.color_refresh));
		headerTransformer.setmTextColor(Color.WHITE);
		headerTransformer.setmContentHeight(DensityUtil.dp2px(this, 44f));
		Options options = Options.create()
				    .headerTransformer(headerTransformer)
				    .build();
		// allChildrenArePullable lets a pull on any child of the layout start a refresh, and
		// listener(this) routes that pull to onRefreshStarted.
		ActionBarPullToRefresh.from(this)
		.options(options)
		.allChildrenArePullable()
		.listener(this)
		.setup(mPullToRefreshLayout);
		
		// The header background is set after setup, on the same transformer instance passed into
		// the options.
		headerTransformer.setContentBackgroundResource(R.drawable.nav_bg);

		listv.setOnScrollListener(new ScrollListener());
		adapter = new CustListAdpter(InterestGroupTagThreadsActivity.this,returnListData);
		// The footer is attached before setAdapter and removed right after, so the list wraps its
		// adapter for footers. On older Android versions a footer can only be added later if one
		// was present when setAdapter ran.
		listv.addFooterView(footer);
		listv.setAdapter(adapter);
		listv.removeFooterView(footer);
		// The spinner is shown by hand because this first load is not started by a pull.
		// onPostExecute ends it with setRefreshComplete.
		mPullToRefreshLayout.setRefreshing(true);
		// First load, in header mode for page 1. This task is not stored in getTask.
		new GetTagThreadListTask(true, false).execute(new Integer[]{mpage,1});
	}

	private void findViewBy() {
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.interest_pullToRefreshLayout);
		listv = (ListView) findViewById(R.id.list1);
		titleBar = (TitleBar) findViewById(R.id.interest_tiltle);

	}

	private void setOnClickListener() {

	}

	private void initView() {
		// Tag to list, sent with every page request. When the extra is missing, string
		// concatenation puts the text null in the title.
		taginput = getIntent().getStringExtra("tagName");
			titleBar.setTitleText("#"+taginput+"");
		// The back button only finishes this activity.
		titleBar.setOnBackClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				finish();
			}
		},"返回");
	}
	// 上拉加载更多
	private void initFootView(LayoutInflater inflater) {
		// Builds the load-more footer. textview is the retry text shown after a failed load-more,
		// and lineLyt is the progress row shown while a load runs.
		footer = inflater.inflate(R.layout.footview, null);
		reLyt = (RelativeLayout) footer.findViewById(R.id.reLyt);
		textview = (TextView) footer.findViewById(R.id.textView2);
		lineLyt = (LinearLayout) footer.findViewById(R.id.lineLyt);
		// A tap on the retry text switches the footer to progress, cancels a running task, and
		// restarts the load-more for the current mpage.
		textview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textview.setVisibility(View.GONE);
				lineLyt.setVisibility(View.VISIBLE);
				if (getTask != null
						&& getTask.getStatus() == Status.RUNNING) {
					// A header task keeps the pull spinner up, so the spinner is ended before that
					// task is cancelled, because a cancelled task never reaches onPostExecute.
					if (getTask.headerOrFooter)
						mPullToRefreshLayout.setRefreshComplete();
					getTask.cancel(true);
				}
				// With loadFailTag true, onPreExecute skips adding the footer. A failed load
				// leaves the footer in place with the retry text showing.
				getTask = new GetTagThreadListTask(false,true);
				getTask.execute(mpage);
			}
		});

	}
	/**
	 * A pull always reloads page 1 in header mode, and a successful load replaces the list. This
	 * task is not stored in getTask either.
	 */
	@Override
	public void onRefreshStarted(View view) {
		new GetTagThreadListTask(true, false).execute(new Integer[]{1});
	}
	/**
	 * Turns a yyyy-MM-dd HH:mm:ss timestamp into relative text. It splits the elapsed milliseconds
	 * into whole days, then the hours left over, then the minutes left over.
	 */
	public String getTimeBefroe(String date) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// nt starts as the current time in the same format. That value is returned when date
		// cannot be parsed.
		String nt = df.format(new Date()); 
		try {
			Date start = df.parse(date);
			Date end = new Date();
			long diff = end.getTime() - start.getTime();
			// Example: 26 hours 10 minutes ago gives 1 day, 2 hours and 10 minutes, so the date
			// branch wins. 2 hours 30 minutes ago gives 0 days and 2 hours, so the text is 2 plus
			// the hours-ago suffix.
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff - days * (1000 * 60 * 60 * 24))
					/ (1000 * 60 * 60);
			long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
					* (1000 * 60 * 60))
					/ (1000 * 60);
			int day = (int) days;
			int intHours = (int) hours;
			int intMinutes = (int) minutes;
			// Anything a day or more old shows its first ten characters, the yyyy-MM-dd part of
			// the timestamp.
			if (day > 0 ) {
				nt = date.substring(0,10);
			} else if (intHours < 1) {
				if(intMinutes <=0 ){
					nt = "1分钟前";
				}
				else
				nt = String.valueOf(intMinutes) + "分钟前";
			} else {
				nt = String.valueOf(intHours) + "小时前";
			}
		}

		catch (ParseException e) {
			e.printStackTrace();
		}
		return nt;
	}
	/**
	 *帖子评分
	 */
	private void GetPinfenTask(){
		// Posts a rating for mTid and mAuthorPid on the calling thread, with the city name set,
		// and sets error to 1 when no response comes back. It is a plain method that shares its
		// name with the task class below.
		ThreadRateRequestData zanData = new ThreadRateRequestData();
		zanData.setCityName(cityName);
		zanData.setPid(String.valueOf(mAuthorPid));
		zanData.setTid(mTid);
		ApiAccessor ajac = new ApiAccessor(InterestGroupTagThreadsActivity.this);
		ThreadRateResponseData threadZanResponseData = (ThreadRateResponseData) ajac.execute(zanData);
		if (threadZanResponseData == null) {
			error = 1;
		}
	}
	
	/**
	 * Posts the rating in the background. Board threads get a request built with true and a board
	 * id parsed from mFid. Other threads use the default request. The string parameter is not
	 * read, because the tid and pid come from the fields.
	 */
	private class GetPinfenTask extends AsyncTask<String, Void, ThreadRateResponseData>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected ThreadRateResponseData doInBackground(String... params) {
			ThreadRateResponseData resultData = null;
			ThreadRateRequestData zanData;
			if(isBoardThread){
				zanData = new ThreadRateRequestData(true);
				zanData.setBid(Long.valueOf(mFid));
			}else{
				zanData = new ThreadRateRequestData();
			}
			zanData.setTid(mTid);
			zanData.setPid(String.valueOf(mAuthorPid));
			ApiAccessor ajac = new ApiAccessor(InterestGroupTagThreadsActivity.this);
			ThreadRateResponseData threadZanResponseData = (ThreadRateResponseData) ajac.execute(zanData);
			if (threadZanResponseData != null) {
				resultData = threadZanResponseData;
			}
			return resultData;
		}
		@Override
		protected void onPostExecute(ThreadRateResponseData result) {
			// On success it runs the listener set by the like tap, which marks the row liked and
			// raises the shown count. A null response only sets error.
			if(result != null){
				listener.click();
			}else{
				error = 1;
			}
		}
		
	}
	
	/**
	 * Reads whether the current user rated mTid and its rate count. isRate comes from is_rated_map
	 * keyed by the pid as a string, for example {"123":true}. The count comes from rate_info's "0"
	 * object, for example {"0":{"count":"5"}}. Both are cleared first, so when mAuthorPid is 0 or
	 * the response is null the count is empty and isRate false.
	 */
	public void GetIsRated(){
		mThreadRateNum = "";
		isRate = false;
		if(mAuthorPid != 0){
			ApiAccessor jsonAccessor = new ApiAccessor(InterestGroupTagThreadsActivity.this);
			ThreadIsRatedRequestData isRatedRequestData;
			// Board threads, those whose fid has nine or more digits, use the request built with
			// true. Other threads use the default request.
			if(isBoardThread){
				isRatedRequestData = new ThreadIsRatedRequestData(true);
			}else {
				isRatedRequestData = new ThreadIsRatedRequestData();
			}
			isRatedRequestData.setTid(mTid);
			isRatedRequestData.setPids(String.valueOf(mAuthorPid));
			ThreadIsRatedResponseData threadIsRatedResponseData = (ThreadIsRatedResponseData) jsonAccessor
					.execute(isRatedRequestData);
			
			if(threadIsRatedResponseData != null){
				String isRated = threadIsRatedResponseData.getIs_rated_map();
				// An empty map skips all parsing, so isRate stays false and only the fallback
				// below sets the count.
				if(!"".equals(isRated)){
					try {
						JSONObject ibject = new JSONObject(isRated);
						// getBoolean throws when the pid key is missing. The outer catch swallows
						// that, leaving isRate false and rate_info unread.
						isRate = ibject.getBoolean(String.valueOf(mAuthorPid));
						String countjson = threadIsRatedResponseData.getRate_info();
						if (countjson != null && !"".equals(countjson) && !"{}".equals(countjson)) {
							try {
								JSONObject countinform = new JSONObject(countjson);
								String countjson2 = countinform.getString("0");
								JSONObject date = new JSONObject(countjson2);
								mThreadRateNum = date.getString("count");
							} catch (JSONException e) {
								
								e.printStackTrace();
							}
						} 
					} catch (JSONException e) {
						e.printStackTrace();
				}
			}
				// This runs only when a response arrived. A map or count that failed to parse
				// still yields 0 rather than empty, and the like listener can then parse and
				// increment it.
				if("".equals(mThreadRateNum)){
					mThreadRateNum = "0";
				}
		}
		}
	}
	/**
	 * Replaces the single rating callback, so only the most recently set one runs when a post
	 * succeeds.
	 */
	public void seHItListener(PinFenTaskListener listener){
		this.listener = listener;
	}
	public interface PinFenTaskListener {
		public void click();
	}
	/**
	 * Loads one page into the list. Header mode fetches the given page and replaces the list.
	 * Load-more mode appends the prefetched page in mreturnListData1, or a freshly fetched page
	 * when none is ready. The result is the item count, or null when nothing could be loaded.
	 */
	private class GetTagThreadListTask extends
		AsyncTask<Integer, Void, Long> {
		/**
		 * headerOrFooter true means refresh, with page 1 and the list replaced. False means load
		 * more. loadFailTag marks a retry from the footer whose view is already attached.
		 * haveNextData records whether a prefetched page was ready when the task started.
		 */
		private boolean headerOrFooter;
		private boolean loadFailTag;
		private boolean haveNextData;

		public GetTagThreadListTask(boolean headerOrFooter, boolean tag) {
			this.headerOrFooter = headerOrFooter;
			this.loadFailTag = tag;
		}

		@Override
		protected void onPreExecute() {
			if (headerOrFooter) {
				// A refresh always starts from page 1, whatever mpage had reached.
				mpage = 1;
			} else {
				if (!loadFailTag) {
					// Blocks the scroll listener from starting another load-more until
					// onPostExecute sets this back to true.
					loadmorefinish = false;
					textview.setVisibility(View.GONE);
					lineLyt.setVisibility(View.VISIBLE);
					// Shows the progress footer for a scroll-started load-more. A retry skips this
					// because its footer is already attached.
					listv.addFooterView(footer);
				}
			}
			// Sampled once here, so whether this task uses prefetched or freshly fetched data is
			// fixed for its whole run.
			if (mreturnListData1 == null || mreturnListData1.size() == 0) {
				haveNextData = false;
			} else {
				haveNextData = true;
			}
		}

		@Override
		protected Long doInBackground(Integer... params) {
			Long resultNum = null;
			// A load-more with a prefetched page needs no request. The prefetched size is returned
			// as the non-null result.
			if (!headerOrFooter && haveNextData) {
				resultNum = (long) mreturnListData1.size();
			} else {
				isHasDate = false;
					GetAlbumThreadByTagRequestData getAlbumThreadByTagRequestData = new GetAlbumThreadByTagRequestData();
					getAlbumThreadByTagRequestData.setOrderBy(orderBy);
					// Requests params[0]. The callers pass either mpage or 1.
					getAlbumThreadByTagRequestData.setPage(params[0]);
					getAlbumThreadByTagRequestData.setTaginput(taginput);
					ApiAccessor accessor = new ApiAccessor(InterestGroupTagThreadsActivity.this);
					getAlbumPostListResponseData = (GetAlbumThreadByTagResponseData) accessor
							.execute(getAlbumThreadByTagRequestData);
				// A null response leaves the result null, which onPostExecute treats as a failure.
				if (getAlbumPostListResponseData != null) {
						resultNum = (long) getAlbumPostListResponseData.getReturnList().size();
					
				}
			}
			return resultNum;
		}

		@Override
		protected void onPostExecute(Long result) {
			if (result != null) {
				// In the prefetched case this reads the response that GetNextThreadListTask
				// stored, because both tasks write the same field.
				totalCount = getAlbumPostListResponseData.getTotal_count();
				// Refresh: both lists are cleared and the fetched items are parsed into the
				// staging batch.
				if (headerOrFooter) {
					if (headerOrFooter)
						returnListData.clear();
					mreturnListData.clear();

					for (int i = 0; i < getAlbumPostListResponseData.getReturnList().size(); i++) {
						// Items whose images field is null or the empty array get no picture list.
						// Otherwise the field is parsed as a JSON array, the count is stored, and
						// each entry becomes a thumbnail URL. A field that fails to parse leaves
						// the item without pictures.
						if(getAlbumPostListResponseData.getReturnList().get(i).getImages() != null && !"[]".equals(getAlbumPostListResponseData.getReturnList().get(i).getImages())){
						String str1 = new String();
						str1 = getAlbumPostListResponseData.getReturnList().get(i)	.getImages();
						JSONArray jsonArry = null;
						try {
							jsonArry = new JSONArray(str1);
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						if(jsonArry != null && jsonArry.length() != 0){
						getAlbumPostListResponseData.getReturnList().get(i).getThreadDetail().setPicNum(jsonArry.length());
						ArrayList<String> PicList1 = new ArrayList<String>();
						for(int k = 0;k < jsonArry.length();k++ ){
							String s = new String();
							try {
								if(!jsonArry.getString(k).contains("http://")){
									s = "http://pics-b.example/m120x/" + getAlbumPostListResponseData.getReturnList().get(i).getCity_name() + jsonArry.getString(k);
								}else {
									s = jsonArry.getString(k);
									// A URL on the first host has its host part replaced by the
									// second host's m120x base. A URL already on the m120x base is
									// kept as is.
									if(s.contains("http://pics-a.example/")){
										s = s.replace("http://pics-a.example/", "http://pics-b.example/m120x/");
									}else if(!s.contains("http://pics-b.example/m120x/")){
										// Another URL on the second host keeps everything after
										// the host name and gets the m120x base. Example: the host
										// followed by /no/x.jpg has /no removed, leaving /x.jpg.
										if(s.contains("http://pics-b.example/")){
											String imgBefore = "http://pics-b.example";
											String img;
											String s1 = s;
											img = s1.substring(imgBefore.length());
											if(s.contains("/no/")){
												img = s1.substring(imgBefore.length()+3);
											}
											s = "http://pics-b.example/m120x" + img;
											}
									}
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// An entry whose read throws is added as an empty string, which keeps
							// list positions aligned with the array.
							PicList1.add(s);
						}
						for(int j = 0; j < PicList1.size();j++){
							
							// getPictureSize results are read with index 1 as width and index 2 as
							// height. With several pictures, the last one that yields a size
							// decides the stored size, which the single-picture layout uses for
							// its aspect ratio.
							String[] imgsize = StringUtil.getPictureSize(PicList1.get(j));
							if(imgsize != null){
								getAlbumPostListResponseData.getReturnList().get(i).getThreadDetail().setHight(Integer.valueOf(imgsize[2]));
								getAlbumPostListResponseData.getReturnList().get(i).getThreadDetail().setWidth(Integer.valueOf(imgsize[1]));
							}
						}
						getAlbumPostListResponseData.getReturnList().get(i).getThreadDetail().setPicList(PicList1);
						}
							}
						// Every item is staged, whether or not it has pictures.
						mreturnListData.add(getAlbumPostListResponseData.getReturnList().get(i));
					}

				} else {
					// A finished load-more takes its footer away and allows the next one.
					if (listv.getFooterViewsCount() > 0)
						listv.removeFooterView(footer);
					loadmorefinish = true;
					// Without a prefetched page, the fetched response is parsed the same way as in
					// refresh mode.
					if (!haveNextData) {
						if (headerOrFooter)
							returnListData.clear();
						mreturnListData.clear();
						for (int i = 0; i < getAlbumPostListResponseData
								.getReturnList().size(); i++) {
							if(getAlbumPostListResponseData.getReturnList().get(i).getImages() != null && !"[]".equals(getAlbumPostListResponseData.getReturnList().get(i).getImages())){
								String str1 = new String();
								str1 = getAlbumPostListResponseData.getReturnList().get(i)	.getImages();
								JSONArray jsonArry = null;
								try {
									jsonArry = new JSONArray(str1);
								} catch (JSONException e2) {
									e2.printStackTrace();
								}
								if(jsonArry != null && jsonArry.length() != 0){
								getAlbumPostListResponseData.getReturnList().get(i).getThreadDetail().setPicNum(jsonArry.length());
								ArrayList<String> PicList1 = new ArrayList<String>();
								for(int k = 0;k < jsonArry.length();k++ ){
									String s = new String();
									try {
										if(!jsonArry.getString(k).contains("http://")){
											s = "http://pics-b.example/m120x/" + getAlbumPostListResponseData.getReturnList().get(i).getCity_name() + jsonArry.getString(k);
										}
										else  {
											s = jsonArry.getString(k);
											if(s.contains("http://pics-a.example/")){
												s = s.replace("http://pics-a.example/", "http://pics-b.example/m120x/");
											}else if(!s.contains("http://pics-b.example/m120x/")){
												if(s.contains("http://pics-b.example/")){
													String imgBefore = "http://pics-b.example";
													String img;
													String s1 = s;
													img = s1.substring(imgBefore.length());
													if(s.contains("/no/")){
														img = s1.substring(imgBefore.length()+3);
													}
													s = "http://pics-b.example/m120x" + img;
													}
											}
										}
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
									PicList1.add(s);
								}
								for(int j = 0; j < PicList1.size();j++){
									
									String[] imgsize = StringUtil.getPictureSize(PicList1.get(j));
									if(imgsize != null){
										getAlbumPostListResponseData.getReturnList().get(i).getThreadDetail().setHight(Integer.valueOf(imgsize[2]));
										getAlbumPostListResponseData.getReturnList().get(i).getThreadDetail().setWidth(Integer.valueOf(imgsize[1]));
									}
								}
								getAlbumPostListResponseData.getReturnList().get(i).getThreadDetail().setPicList(PicList1);
								}
									}
								mreturnListData.add(getAlbumPostListResponseData.getReturnList().get(i));
							}
						
					} else {
						// With a prefetched page, its items, already parsed by the prefetch, are
						// copied into the staging batch.
						mreturnListData.clear();
						mreturnListData.addAll(mreturnListData1);
					}
				}
				// The staged batch is appended in both modes. A refresh cleared returnListData
				// above, so there the batch becomes the whole list.
				returnListData.addAll(mreturnListData);
				adapter.notifyDataSetChanged();
				// Example: after a refresh mpage becomes 2. After the load-more that shows page 2,
				// it becomes 3.
				if (headerOrFooter) {
					mpage = 1;
				}
				mpage++;
				// Prefetches the page after the one just shown. It runs after every success, so
				// mreturnListData1 is refilled for the next load-more.
				new GetNextThreadListTask().execute(mpage,0);

			} else {
				// A failed load-more keeps its footer and swaps the progress row for the retry
				// text. A failed refresh changes nothing in the list.
				if (!headerOrFooter) {
					textview.setVisibility(View.VISIBLE);
					lineLyt.setVisibility(View.GONE);
				}
			}
			// Ends the pull spinner after both success and failure.
			mPullToRefreshLayout.setRefreshComplete();
		}

	}
	
	/**
	 * Grid adapter over one thread's picture list, with cells sized by picture count and images
	 * loaded through mImageLoader.
	 */
	public class GridViewAdapter extends BaseAdapter {
		public AlbumInfo data;
		public GridViewAdapter(AlbumInfo list) {
			data = list;
		}
		@Override
		public int getCount() {
			// During a fling with more than three pictures, each count query draws three
			// positions. Example: with five pictures each is in 0 to 4. radom1 is redrawn until it
			// differs from radom, and radom2 is drawn once, so it may repeat either.
			if (isFling == true && data.getThreadDetail().getPicList().size() >3) {
				
				radom = (int) (Math.random() * data.getThreadDetail().getPicList().size());
				radom1 = (int) (Math.random() * data.getThreadDetail().getPicList().size());
				while (radom == radom1) {
					radom1 = (int) (Math.random() * data.getThreadDetail().getPicList().size());
				}
				radom2 = (int) (Math.random() * data.getThreadDetail().getPicList().size());

			}

			return data.getThreadDetail().getPicList().size();
		}

		@Override
		public Object getItem(int position) {
			return data.getThreadDetail().getPicList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			GridViewHolder holder = null;
			// Size is set only when a cell is inflated, so a recycled cell keeps the size chosen
			// for its first picture list.
			if(convertView == null){
				holder = new GridViewHolder();
			convertView = LayoutInflater.from(InterestGroupTagThreadsActivity.this).inflate(R.layout.interest_thread_photo_grid_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.show_image);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
			// One picture is 100 dp wide, with its height scaled by the stored size. Example: 200
			// px wide and a 600x300 picture give 200 * 300 / 600 = 100 px. A zero width falls back
			// to a 100 dp square. More pictures get 80 dp squares.
			if(data.getThreadDetail().getPicList().size() == 1){
				params.width =  CommonUtil.dip2px(InterestGroupTagThreadsActivity.this,100);
				 if(data.getThreadDetail().getWidth() != 0){
					 params.height =  params.width * data.getThreadDetail().getHight() / data.getThreadDetail().getWidth();
				 }else{
					 params.height =  CommonUtil.dip2px(InterestGroupTagThreadsActivity.this,100);
				 }
			 }else if(data.getThreadDetail().getPicList().size() > 1){
				 params.width =  CommonUtil.dip2px(InterestGroupTagThreadsActivity.this,80);
				 params.height =  CommonUtil.dip2px(InterestGroupTagThreadsActivity.this,80);
			 }
			holder.image.setLayoutParams(params);
			convertView.setTag(holder);
			}else{
				holder = (GridViewHolder) convertView.getTag();
			}
				 
			// A null or empty URL shows the default image without a load.
			if (data.getThreadDetail().getPicList().get(position) != null
					&& data.getThreadDetail().getPicList().get(position)
							.length() > 0) {
				// While flinging, only the drawn positions load. Other cells keep whatever the
				// recycled view already shows.
				if (isFling == true && data.getThreadDetail().getPicList().size() >3) {
					// 滑动中只加载随机选出的几张图片
					if (position == radom || position == radom1 || position == radom2) {
						/**
						 * 本地缓存图片加载
						 *  */
						String TempDir = Setting.PICTURE_TEMP;
						
						// The picture cache directory is created when missing, before a file name
						// is derived for the load.
						File fileLocalChan = new File(TempDir);
						if (!fileLocalChan.exists()) {
							fileLocalChan.mkdirs();
						}
						String fileNameChan = FileUtil.getFileFullNameByUrl(data.getThreadDetail().getPicList().get(position));

						/** 图片使用懒加载方式加载，把图片封装到一个对象中，传给ImageLoader的线程，由ImageLoader
						 *   中的线程加载网络图片 */
						ImageLoaderHolder holder_img = new ImageLoaderHolder();
						// The view is tagged with its position and handed to the loader with the
						// URL and a file name derived from it. The callback sets only a non-null
						// bitmap, so a failed load keeps the current image.
						holder_img.setPosition(position);
						mImageLoader.setESystime();
						holder.image.setTag(position);
						holder_img.setImageUrl(data.getThreadDetail().getPicList().get(position));
						holder_img.setImageName(fileNameChan);
						holder_img.setImageView(holder.image);
						
						mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
							@Override
							public void onLoad(ImageView imageView, Bitmap bitmap) {
								if(bitmap != null)
							imageView.setImageBitmap(bitmap);
							}
							
						});
					}
				} else {
					/**
					* 本地缓存图片加载
					*  */
					String TempDir = Setting.PICTURE_TEMP;
					
					File fileLocalChan = new File(TempDir);
					if (!fileLocalChan.exists()) {
						fileLocalChan.mkdirs();
					}
					String fileNameChan = FileUtil.getFileFullNameByUrl(data.getThreadDetail().getPicList().get(position));

					/** 图片使用懒加载方式加载，把图片封装到一个对象中，传给ImageLoader的线程，由ImageLoader
					 *   中的线程加载网络图片 */
					ImageLoaderHolder holder_img = new ImageLoaderHolder();
					holder_img.setPosition(position);
					mImageLoader.setESystime();
					holder.image.setTag(position);
					holder_img.setImageUrl(data.getThreadDetail().getPicList().get(position));
					holder_img.setImageName(fileNameChan);
					holder_img.setImageView(holder.image);
					
					mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
						@Override
						public void onLoad(ImageView imageView, Bitmap bitmap) {
							if(bitmap != null)
						imageView.setImageBitmap(bitmap);
						}
						
					});
				}
			} else {
				// Cells without a usable URL show the default loading image.
				holder.image.setImageResource(R.drawable.default_load_img);
			}
			
			return convertView;
		}
		
		/**
		 * View cache kept in a grid cell's tag after inflation.
		 */
		class GridViewHolder{
			public ImageView image;
			public ImageView selectImage;
			public TextView txt;
		}
		
	}
	/**
	 * Card adapter over returnListData. Each bind refills a possibly recycled card, rebuilds its
	 * picture rows and tags, and installs fresh click handlers that look the row up again through
	 * mposition.
	 */
	@SuppressLint("ResourceAsColor")
	public class CustListAdpter extends ArrayAdapter<AlbumInfo> {

		public CustListAdpter(Context context,List<AlbumInfo> entities) {
			// Resource id 0 is passed because getView inflates its own layout and never calls the
			// superclass getView.
			super(context, 0, entities);
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The position copy that all click handlers of this bind use to read returnListData.
			int mposition = position;
			AlbumInfo entity = null;
			// The row is read only when the backing list has items.
			if(returnListData != null && returnListData.size() > 0){
				entity = getItem(position);
			}
			ViewHolder holder = null;
			// A new card gets its views looked up once and cached in a ViewHolder tag. A recycled
			// card reuses them.
			if (convertView == null) {		
				holder = new ViewHolder();			
				convertView = getLayoutInflater().inflate(
			    R.layout.interest_thread_item1, parent, false);
				holder.threadSubject = (TextView) convertView.findViewById(R.id.moblielist_subject);
				holder.threadMessage = (RelativeLayout) convertView.findViewById(R.id.relative_message);
				holder.threadUserAvater = (ImageView) convertView.findViewById(R.id.mobile_forumlist_img_avatar);
				holder.threadUserName = (TextView) convertView.findViewById(R.id.username_textview);
				holder.threadContent = (TextView) convertView.findViewById(R.id.thread_content);
				holder.threadPrivider = (LinearLayout) convertView.findViewById(R.id.linearlayout_content);
				holder.threadShare = (TextView) convertView.findViewById(R.id.thread_share); 							
				holder.threadReply = (TextView) convertView.findViewById(R.id.thread_score);
				holder.threadShareLayout = (LinearLayout) convertView.findViewById(R.id.yeka_share_layout);
				holder.threadScoreLayout = (LinearLayout) convertView.findViewById(R.id.yeka_zan_layout);
				holder.threadZan = (ImageView) convertView.findViewById(R.id.yeka_zan);
				holder.threadZanText = (TextView) convertView.findViewById(R.id.yeka_zan_text);
				holder.threadReplyLayout = (LinearLayout) convertView.findViewById(R.id.yeka_comment_layout);
				holder.threadCreatTime = (TextView) convertView.findViewById(R.id.created_time);
				holder.threadphotoGridLinear = (LinearLayout) convertView.findViewById(R.id.gridview_linear);
				holder.threadTagsLinear = (LinearLayout) convertView.findViewById(R.id.tags_linear);
				holder.threadLocation = (RelativeLayout) convertView.findViewById(R.id.thread_location_relative);
				 holder.threadLocationText = (TextView) convertView.findViewById(R.id.thread_loaction);
				 holder.threadTag = (RelativeLayout) convertView.findViewById(R.id.thread_tag_relative);
				holder.threadLinear1 = (LinearLayout) convertView.findViewById(R.id.linear1);
				holder.threadLinear2 = (LinearLayout) convertView.findViewById(R.id.linear2);
				holder.threadLinear3 = (LinearLayout) convertView.findViewById(R.id.linear3);
				convertView.setTag(holder);	
				
			}else {
				 holder = (ViewHolder) convertView.getTag();		 
			 }
			 // The avatar is reset to the default image first, so a recycled card does not show
			 // the previous row's avatar while the new one loads.
			 holder.threadUserAvater.setTag(position);
			 holder.threadUserAvater.setImageResource(R.drawable.default_img);
			 if(entity.getAuthor().getAvatar() !=null && entity.getAuthor().getAvatar().length() > 0){
				 // An avatar stored as a relative path gets the avatar base prefixed. The entity
				 // itself is updated, so later binds see the full URL and skip this step.
				 if(!entity.getAuthor().getAvatar().startsWith("http://avatars.example/s")){
					 entity.getAuthor().setAvatar("http://avatars.example/s"+entity.getAuthor().getAvatar());
				 }
				String fileNameChan = FileUtil.getFileFullNameByUrl(entity.getAuthor().getAvatar());				
				mImageLoader.setESystime();
				ImageLoaderHolder holder_img = new ImageLoaderHolder();
				holder_img.setPosition(position);
				holder_img.setImageUrl(entity.getAuthor().getAvatar());
				holder_img.setImageName(fileNameChan);
				holder_img.setImageView(holder.threadUserAvater);
				mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
					@Override
					public void onLoad(ImageView imageView, Bitmap bitmap) {
						if(bitmap != null)
					imageView.setImageBitmap(bitmap);
					}	
				});
			 }
			
				holder.threadSubject.setText(entity.getSubject());
			 	holder.threadUserName.setText(entity.getAuthor().getUser_name());
				 String extra = new String();
				 extra =returnListData.get(position).getThreadDetail().getExtra();
				 
				 // Threads with pictures show the grid area. Those without it hide the area.
				 if(entity.getThreadDetail().getPicList() != null && entity.getThreadDetail().getPicList().size() > 0){
					 holder.threadphotoGridLinear.setVisibility(View.VISIBLE);
					 // The three rows are emptied first because a recycled card still holds the
					 // previous row's images.
					 holder.threadLinear1.removeAllViews();
						holder.threadLinear2.removeAllViews();
						holder.threadLinear3.removeAllViews();
					 // A single picture goes in the first row at 100 dp wide, with its height
					 // taken from the stored aspect ratio, or a 100 dp square when the width is
					 // zero.
					 if(entity.getThreadDetail().getPicList().size() == 1){
						 ImageView imageview = new ImageView(InterestGroupTagThreadsActivity.this);
						 holder.threadLinear1.addView(imageview);
						 android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageview.getLayoutParams();
						 params.width = CommonUtil.dip2px(InterestGroupTagThreadsActivity.this, 100);
						 if(entity.getThreadDetail().getWidth() != 0){
							 params.height = params.width * entity.getThreadDetail().getHight() /entity.getThreadDetail().getWidth();
						 }else{
							 params.height = CommonUtil.dip2px(InterestGroupTagThreadsActivity.this, 100);
						 }
						 params.setMargins(0, 0, CommonUtil.dip2px(InterestGroupTagThreadsActivity.this, 5), 0);
						 imageview.setLayoutParams(params);
						 imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
					     imageview.setImageResource(R.drawable.default_load_img);
							
							String fileNameChan = FileUtil.getFileFullNameByUrl(entity.getThreadDetail().getPicList().get(0));								

							ImageLoaderHolder holder_img = new ImageLoaderHolder();
							holder_img.setPosition(position);
							mImageLoader.setESystime();
							imageview.setTag(position);
							holder_img.setImageUrl(entity.getThreadDetail().getPicList().get(0));
							holder_img.setImageName(fileNameChan);
							holder_img.setImageView(imageview);
							mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
								@Override
								public void onLoad(ImageView imageView, Bitmap bitmap) {
									if(bitmap != null)
								imageView.setImageBitmap(bitmap);
								}
								
							});
							
							// Opens ImageDetailsActivity with the thread's full picture list and
							// the index tapped, which is 0 here.
							imageview.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intentImg = new Intent();
									intentImg.putExtra("position", 0);
									intentImg.putStringArrayListExtra("surl", returnListData.get(mposition).getThreadDetail().getPicList());
									intentImg.putExtra("cityName", cityName);
									intentImg.setClass(InterestGroupTagThreadsActivity.this, ImageDetailsActivity.class);
									startActivity(intentImg);
									overridePendingTransition(android.R.anim.fade_in, 	android.R.anim.fade_out);
								}
							});
					 }else if(entity.getThreadDetail().getPicList().size() == 4){
						 for(int i = 0;i < 4;i++){
							 final int j = i;
							 ImageView imageview = new ImageView(InterestGroupTagThreadsActivity.this);
							if(i == 0 || i == 1){
								holder.threadLinear1.addView(imageview);
							}else{
								holder.threadLinear2.addView(imageview);
							}
							 android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageview.getLayoutParams();
							 
							 params.width =CommonUtil.dip2px(InterestGroupTagThreadsActivity.this, 80);
							 params.height = CommonUtil.dip2px(InterestGroupTagThreadsActivity.this, 80);
							 params.setMargins(0, 0, CommonUtil.dip2px(InterestGroupTagThreadsActivity.this, 5), 0);
							 imageview.setLayoutParams(params);
							 imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
							 imageview.setImageResource(R.drawable.default_load_img);
								
								String fileNameChan = FileUtil.getFileFullNameByUrl(entity.getThreadDetail().getPicList().get(i));								

								ImageLoaderHolder holder_img = new ImageLoaderHolder();
								holder_img.setPosition(position);
								mImageLoader.setESystime();
								imageview.setTag(position);
								holder_img.setImageUrl(entity.getThreadDetail().getPicList().get(i));
								holder_img.setImageName(fileNameChan);
								holder_img.setImageView(imageview);
								mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
									@Override
									public void onLoad(ImageView imageView, Bitmap bitmap) {
										if(bitmap != null)
									imageView.setImageBitmap(bitmap);
									}
									
								});
								
								imageview.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intentImg = new Intent();
										intentImg.putExtra("position", j);
										intentImg.putStringArrayListExtra("surl", returnListData.get(mposition).getThreadDetail().getPicList());
										intentImg.putExtra("cityName", cityName);
										intentImg.setClass(InterestGroupTagThreadsActivity.this, ImageDetailsActivity.class);
										startActivity(intentImg);
										overridePendingTransition(android.R.anim.fade_in, 	android.R.anim.fade_out);
									}
								});
						 }
					 }else{
						 // Other counts fill rows of three. linear1 takes the first three, linear2
						 // the next three, and linear3 all the rest. Example: five pictures give
						 // rows of 3 and 2, and eleven give 3, 3 and 5.
						 for(int i = 0;i < entity.getThreadDetail().getPicList().size();i++){
							 final int k = i;	 
							 ImageView imageview = new ImageView(InterestGroupTagThreadsActivity.this);
							 if(holder.threadLinear1.getChildCount() < 3){
								 holder.threadLinear1.addView(imageview); 
								 
							 }else if(holder.threadLinear2.getChildCount() < 3){
								 holder.threadLinear2.addView(imageview);
							 }else{
								 holder.threadLinear3.addView(imageview);
							 }
							 android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageview.getLayoutParams();
							 params.width = CommonUtil.dip2px(InterestGroupTagThreadsActivity.this, 80);
							 params.height = CommonUtil.dip2px(InterestGroupTagThreadsActivity.this, 80);
							 params.setMargins(0, 0, CommonUtil.dip2px(InterestGroupTagThreadsActivity.this, 5), 0);
							 imageview.setLayoutParams(params);
							 imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
							 imageview.setImageResource(R.drawable.default_load_img);
								
								String fileNameChan = FileUtil.getFileFullNameByUrl(entity.getThreadDetail().getPicList().get(i));								

								ImageLoaderHolder holder_img = new ImageLoaderHolder();
								holder_img.setPosition(position);
								mImageLoader.setESystime();
								imageview.setTag(position);
								holder_img.setImageUrl(entity.getThreadDetail().getPicList().get(i));
								holder_img.setImageName(fileNameChan);
								holder_img.setImageView(imageview);
								mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
									@Override
									public void onLoad(ImageView imageView, Bitmap bitmap) {
										if(bitmap != null)
									imageView.setImageBitmap(bitmap);
									}
									
								});
								imageview.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intentImg = new Intent();
										intentImg.putExtra("position", k);
										intentImg.putStringArrayListExtra("surl", returnListData.get(mposition).getThreadDetail().getPicList());
										intentImg.putExtra("cityName", cityName);
										intentImg.setClass(InterestGroupTagThreadsActivity.this, ImageDetailsActivity.class);
										startActivity(intentImg);
										overridePendingTransition(android.R.anim.fade_in, 	android.R.anim.fade_out);
									}
								});
						 }
					 }
					 
				 }else {
					 holder.threadphotoGridLinear.setVisibility(View.GONE);
				 }
				 // Each tag becomes a text view. Tapping one opens this same activity for that tag
				 // name.
				 if(entity.getThread_tags() == null||entity.getThread_tags().size() == 0){
					 holder.threadTag.setVisibility(View.GONE);
					 }else{
						 // Old tag views are cleared only in this branch. When the row has no
						 // tags, the whole tag area is hidden instead.
						 holder.threadTagsLinear.removeAllViews();
						 for(int s = 0; s < entity.getThread_tags().size(); s++){
								final int k = s;
								TextView tv1 = new TextView(InterestGroupTagThreadsActivity.this);
								tv1.setText(entity.getThread_tags().get(k).getName());
								tv1.setTextSize(13);
								tv1.setPadding(8, 0, 8, 0);
								tv1.setTextColor(InterestGroupTagThreadsActivity.this.getResources().getColor(R.color.time_color));
								tv1.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.putExtra("tagName", returnListData.get(mposition).getThread_tags().get(k).getName()) ;
										intent.setClass(InterestGroupTagThreadsActivity.this, InterestGroupTagThreadsActivity.class);
										startActivity(intent);
									}
								});
								holder.threadTagsLinear.addView(tv1);
						 }
						 holder.threadTag.setVisibility(View.VISIBLE);
					 }
				 
				 // The location row is hidden when the address is empty or null.
				 if("".equals(entity.getAddress()) || entity.getAddress() == null){
					 holder.threadLocation.setVisibility(View.GONE);
				 }else{
				 holder.threadLocationText.setText(entity.getAddress());
				 holder.threadLocation.setVisibility(View.VISIBLE);}
				 if(entity.getContent() != null && !entity.getContent().equals("")){
					     holder.threadContent.setVisibility(View.VISIBLE);
						 holder.threadContent.setText(entity.getContent());
				 }else{
					 holder.threadContent.setVisibility(View.GONE);
				 }
				 // The subject is hidden when the content already contains it, so the same text is
				 // not shown twice.
				 if(entity.getContent() != null && entity.getContent().contains(entity.getSubject())){
					 holder.threadSubject.setVisibility(View.GONE);
				 }else{
					 holder.threadSubject.setVisibility(View.VISIBLE);
				 }
				 // Zero replies shows the comment label instead of a number.
				 if(entity.getThreadDetail().getReplies() ==0){
					 holder.threadReply.setText("评论");
				 }else{
					 holder.threadReply.setText(String.valueOf(entity.getThreadDetail().getReplies()));
				 }
					// The like icon follows the row's liked flag, which a successful or
					// already-made rating sets.
					if(returnListData.get(mposition).isZan()){
						 holder.threadZan.setImageResource(R.drawable.interest_zan_h);
					 }else{
						 holder.threadZan.setImageResource(R.drawable.interest_zan);
					 }
				 // The label is reset on each bind, so a count shown after a like lasts only until
				 // the card is bound again.
				 holder.threadZanText.setText("赞");
				 final ViewHolder holder1 = holder;
					// Tapping the pictures marks the row read, colors its texts as read, and opens
					// the thread.
					holder.threadphotoGridLinear.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							returnListData.get(mposition).getThreadDetail().setIsread(true);
							holder1.threadContent.setTextColor(getResources()
									.getColor(R.color.color_hit));
							holder1.threadSubject.setTextColor(getResources()
									.getColor(R.color.color_hit));
							// isNovelFids, called with the fid and the thread's city name, chooses
							// the extras. Without a city name, flag stays false.
							boolean flag = false;
							if(returnListData.get(mposition).getThreadDetail().getCityname() != null && 
									!"".equals(returnListData.get(mposition).getThreadDetail().getCityname())){
								flag=isNovelFids(returnListData.get(mposition).getFid(),returnListData.get(mposition).getThreadDetail().getCityname());
							}
							// The flag branch passes the subject and the author's uid parsed as a
							// long. The other branch passes the reply count and adds a slide
							// animation. Both open ThreadDetailWebActivity with request code 1.
							if (flag) {
								Intent intent = new Intent();
								intent.putExtra("tid", returnListData.get(mposition)
										.getRef_tid());
								intent.putExtra("fid", returnListData.get(mposition).getFid());
								intent.putExtra("subject", returnListData.get(mposition).getSubject());
								intent.putExtra("puid", Long.parseLong(returnListData.get(mposition).getAuthor().getUid()));
								intent.putExtra("cname", cityName);
								intent.setClass(InterestGroupTagThreadsActivity.this,
										ThreadDetailWebActivity.class);
								startActivityForResult(intent, 1);
							} else {
								Intent intent = new Intent(InterestGroupTagThreadsActivity.this,
										ThreadDetailWebActivity.class);
								intent.putExtra("tid", returnListData.get(mposition)
										.getRef_tid());
								intent.putExtra("fid", returnListData.get(mposition).getFid());
								intent.putExtra("replies", returnListData.get(mposition)
										.getThreadDetail().getReplies());
								intent.putExtra("cname", cityName);
								Log.e("-------ctiyName", "" + cityName);
								startActivityForResult(intent, 1);
								overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							}
						}
					});
				 
				// Tapping the message area behaves the same as tapping the pictures.
				holder.threadMessage.setOnClickListener(new OnSingleClickListener() {
					
					@Override
					public void doOnClick(View v) {
						returnListData.get(mposition).getThreadDetail().setIsread(true);
						holder1.threadContent.setTextColor(getResources()
								.getColor(R.color.color_hit));
						holder1.threadSubject.setTextColor(getResources()
								.getColor(R.color.color_hit));
						boolean flag = false;
						if(returnListData.get(mposition).getThreadDetail().getCityname() != null && 
								!"".equals(returnListData.get(mposition).getThreadDetail().getCityname())){
							flag=isNovelFids(returnListData.get(mposition).getFid(),returnListData.get(mposition).getThreadDetail().getCityname());
						}
						if (flag) {
							Intent intent = new Intent();
							intent.putExtra("tid", returnListData.get(mposition)
									.getRef_tid());
							intent.putExtra("fid", returnListData.get(mposition).getFid());
							intent.putExtra("subject", returnListData.get(mposition).getSubject());
							intent.putExtra("puid", Long.parseLong(returnListData.get(mposition).getAuthor().getUid()));
							intent.putExtra("cname", cityName);
							intent.setClass(InterestGroupTagThreadsActivity.this,
									ThreadDetailWebActivity.class);
							startActivityForResult(intent, 1);
						} else {
							Intent intent = new Intent(InterestGroupTagThreadsActivity.this,
									ThreadDetailWebActivity.class);
							intent.putExtra("tid", returnListData.get(mposition)
									.getRef_tid());
							intent.putExtra("fid", returnListData.get(mposition).getFid());
							intent.putExtra("replies", returnListData.get(mposition)
									.getThreadDetail().getReplies());
							intent.putExtra("cname", cityName);
							Log.e("-------ctiyName", "" + cityName);
							startActivityForResult(intent, 1);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					}
				});
				 // Shows the relative creation time from getTimeBefroe.
				 holder.threadCreatTime.setText(getTimeBefroe(entity.getThreadDetail().getCreated_at()));
					 // Read rows show their subject and content in the read color. Others show
					 // them in the normal subject color.
					 if(returnListData.get(mposition).getThreadDetail().isIsread()){
						 	holder.threadSubject.setTextColor(getResources().getColor(R.color.color_hit));
						 	holder.threadContent.setTextColor(getResources().getColor(R.color.color_hit));
					 }else{
						 	holder.threadSubject.setTextColor(getResources().getColor(R.color.mobile_subject));
						 	holder.threadContent.setTextColor(getResources().getColor(R.color.mobile_subject));
					 }
					// Avatar and name taps open the login screen only when the token is empty and
					// the user id is 0. For a logged-in user they do nothing.
					holder.threadUserAvater.setOnClickListener(new OnSingleClickListener() {
						
						@Override
						public void doOnClick(View v) {
							if("".equals(mApplication.mAppContent.getToken())&&(mApplication.mAppContent.getUserId() == 0)  ){
								Intent intent = new Intent(InterestGroupTagThreadsActivity.this, OtherWayLoginActivity.class);
								intent.putExtra("flag", 1);
								startActivityIfLogin(intent);
								overridePendingTransition(R.anim.myhome_in, 0);	
							}
						}
					});
					holder.threadUserName.setOnClickListener(new OnSingleClickListener() {
						
						@Override
						public void doOnClick(View v) {
							if("".equals(mApplication.mAppContent.getToken())&&(mApplication.mAppContent.getUserId() == 0)  ){
								Intent intent = new Intent(InterestGroupTagThreadsActivity.this, OtherWayLoginActivity.class);
								intent.putExtra("flag", 1);
								startActivityIfLogin(intent);
								overridePendingTransition(R.anim.myhome_in, 0);	
							}
						}
					});
					((View) holder.threadPrivider).setOnClickListener(new OnSingleClickListener() {
						
						@Override
						public void doOnClick(View v) {
							returnListData.get(mposition).getThreadDetail().setIsread(true);
							holder1.threadContent.setTextColor(getResources()
									.getColor(R.color.color_hit));
							holder1.threadSubject.setTextColor(getResources()
									.getColor(R.color.color_hit));
							boolean flag = false;
							if(returnListData.get(mposition).getThreadDetail().getCityname() != null && 
									!"".equals(returnListData.get(mposition).getThreadDetail().getCityname())){
								flag=isNovelFids(returnListData.get(mposition).getFid(),returnListData.get(mposition).getThreadDetail().getCityname());
							}
							if (flag) {
								Intent intent = new Intent();
								intent.putExtra("tid", returnListData.get(mposition)
										.getRef_tid());
								intent.putExtra("fid", returnListData.get(mposition).getFid());
								intent.putExtra("subject", returnListData.get(mposition).getSubject());
								intent.putExtra("puid", Long.parseLong(returnListData.get(mposition).getAuthor().getUid()));
								intent.putExtra("cname", cityName);
								intent.setClass(InterestGroupTagThreadsActivity.this,
										ThreadDetailWebActivity.class);
								startActivityForResult(intent, 1);
							} else {
								Intent intent = new Intent(InterestGroupTagThreadsActivity.this,
										ThreadDetailWebActivity.class);
								intent.putExtra("tid", returnListData.get(mposition)
										.getRef_tid());
								intent.putExtra("fid", returnListData.get(mposition).getFid());
								intent.putExtra("replies", returnListData.get(mposition)
										.getThreadDetail().getReplies());
								intent.putExtra("cname", cityName);
								Log.e("-------ctiyName", "" + cityName);
								startActivityForResult(intent, 1);
								overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							}
						}
					});
					// The comment action requires login, then opens the thread with the same
					// extras as a card tap, but does not mark the row read.
					holder.threadReplyLayout.setOnClickListener(new OnSingleClickListener() {
						
						@Override
						public void doOnClick(View v) {
							if("".equals(mApplication.mAppContent.getToken())&&(mApplication.mAppContent.getUserId() == 0)  ){
								Intent intent = new Intent(InterestGroupTagThreadsActivity.this, OtherWayLoginActivity.class);
								intent.putExtra("flag", 1);
								startActivityIfLogin(intent);
								overridePendingTransition(R.anim.myhome_in, 0);	
							}else{
								boolean flag = false;
								if(returnListData.get(mposition).getThreadDetail().getCityname() != null && 
										!"".equals(returnListData.get(mposition).getThreadDetail().getCityname())){
									flag=isNovelFids(returnListData.get(mposition).getFid(),returnListData.get(mposition).getThreadDetail().getCityname());
								}
								if (flag) {
									Intent intent = new Intent();
									intent.putExtra("tid", returnListData.get(mposition)
											.getRef_tid());
									intent.putExtra("fid", returnListData.get(mposition).getFid());
									intent.putExtra("subject", returnListData.get(mposition).getSubject());
									intent.putExtra("puid", Long.parseLong(returnListData.get(mposition).getAuthor().getUid()));
									intent.putExtra("cname", cityName);
									intent.setClass(InterestGroupTagThreadsActivity.this,
											ThreadDetailWebActivity.class);
									startActivityForResult(intent, 1);
								} else {

									Intent intent = new Intent(InterestGroupTagThreadsActivity.this,
											ThreadDetailWebActivity.class);
									intent.putExtra("tid", returnListData.get(mposition)
											.getRef_tid());
									intent.putExtra("fid", returnListData.get(mposition).getFid());
									intent.putExtra("replies", returnListData.get(mposition)
											.getThreadDetail().getReplies());
									intent.putExtra("cname", cityName);
									Log.e("-------ctiyName", "" + cityName);
									startActivityForResult(intent, 1);
									overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
								}
								
								
							}
						}
					});
					// Shares the subject, thread URL, summary and first picture URL of the tapped
					// row.
					holder.threadShareLayout.setOnClickListener(new OnSingleClickListener() {
						
						@Override
						public void doOnClick(View v) {
							WebOpenJavaScriptInterface share = new WebOpenJavaScriptInterface(InterestGroupTagThreadsActivity.this);
							share.share(returnListData.get(mposition).getSubject()	,
									returnListData.get(mposition).getThreadDetail().getUrl(),
									returnListData.get(mposition).getThreadDetail().getSummary(),
									returnListData.get(mposition).getFirst_pic_url());
						}
					});
					// The like action requires login. It then checks whether the thread was
					// already rated and either shows a toast or posts a rating.
					holder.threadScoreLayout.setOnClickListener(new OnSingleClickListener() {
						
						@Override
						public void doOnClick(View v) {
							if("".equals(mApplication.mAppContent.getToken())&&(mApplication.mAppContent.getUserId() == 0)  ){
								Intent intent = new Intent(InterestGroupTagThreadsActivity.this, OtherWayLoginActivity.class);
								intent.putExtra("flag", 1);
								startActivityIfLogin(intent);
								overridePendingTransition(R.anim.myhome_in, 0);	
							}else{
								// The rating target comes from the row's referenced tid and the
								// first post id of its thread.
								mTid = returnListData.get(mposition).getRef_tid();
								mAuthorPid = returnListData.get(mposition).getThreadDetail().getFirst_pid();
								
								mFid = String.valueOf(returnListData.get(mposition).getFid());
								// A fid of nine or more digits marks a board thread. Example:
								// 123456789 has nine digits, so it is a board thread, while 12345
								// is not.
								if(mFid.length() >= 9)
								 isBoardThread = true;
								else
								 isBoardThread = false;
								error = 0;
								// GetIsRated makes its request on the calling thread, so it runs
								// in the background here and the branch below runs once isRate
								// and mThreadRateNum are set.
								new AsyncTask<Void, Void, Void>() {
									@Override
									protected Void doInBackground(Void... params) {
										GetIsRated();
										return null;
									}
									@Override
									protected void onPostExecute(Void result) {
								// The fetched count is stored on the row before the listener may
								// raise it.
								returnListData.get(mposition).setZanCount(mThreadRateNum);
								// After a successful post this listener marks the row liked and
								// raises the count by one. Example: 5 becomes 6 and is shown in
								// the label.
								seHItListener(new PinFenTaskListener() {
									
									@Override
									public void click() {
										returnListData.get(mposition).setZan(true);
										holder1.threadZan.setImageResource(R.drawable.interest_zan_h);
										if(!"".equals(mThreadRateNum))
										{
											int a = Integer.valueOf(mThreadRateNum);
											a++;
											mThreadRateNum = String.valueOf(a);
											holder1.threadZanText.setText(mThreadRateNum);
										}
									}
								});
								// An earlier rating only shows a toast, lights the icon, and shows
								// the current count.
								if(isRate){
									Toast.makeText(InterestGroupTagThreadsActivity.this, "你已经赞过了", Toast.LENGTH_SHORT).show();
									returnListData.get(mposition).setZan(true);
									holder1.threadZan.setImageResource(R.drawable.interest_zan_h);
									if(!"".equals(mThreadRateNum))
									{
										holder1.threadZanText.setText(mThreadRateNum);
									}
								}else{
									// No earlier rating, so the post runs in the background and
									// triggers the listener above when it succeeds.
									new GetPinfenTask().execute(String.valueOf(mAuthorPid));
								}
									}
								}.execute();
							}
						
						}
					});
				// Gives the time text its own empty click handler.
				holder.threadCreatTime.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
			

			return convertView;
		}

		/**
		 * Holds the views looked up once per inflated card. Fields that getView never assigns stay
		 * null.
		 */
		class ViewHolder {
			public TextView title_rec;
			public ImageView interestAvator;
			public TextView interestName;
			public TextView interestGonggao;
			public TextView interestChengyuanNum;
			public TextView interestThreadNum;
			public TextView threadSubject;
			public TextView threadContent;
			public TextView threadNum;
			public TextView threadShare;
			public TextView threadReply; 
			public TextView threadZanText;
			public TextView threadScore;
			public TextView threadCreatTime;
			public Object threadPrivider;
			public ImageView img_rightbar; 
			public ImageView threadUserAvater;
			public RelativeLayout threadMessage;
			public TextView threadUserName;
			public LinearLayout threadShareLayout;
			public LinearLayout threadScoreLayout;
			public ImageView threadZan;
			public LinearLayout threadReplyLayout;
			public LinearLayout threadphotoGridLinear;
			public LinearLayout threadTagsLinear;
			public RelativeLayout threadTag;
			public RelativeLayout threadLocation;
			public TextView threadLocationText;
			public LinearLayout threadLinear1;
			public LinearLayout threadLinear2;
			public LinearLayout threadLinear3;
	}
	}
		/**
		 * Prefetches the next page into mreturnListData1 and parses its images the same way the
		 * page task does, so a later load-more can append it without a request.
		 */
		private class GetNextThreadListTask extends AsyncTask<Integer,Void,Integer>{
			

			@Override
			protected Integer doInBackground(Integer... params) {
				Log.e("activity  start  go   ", "预加载start  第" + params[0]+ "页的数据");
			// isGetNextThread stays true from here until onPostExecute.
			isGetNextThread = true;
			// The prefetch list is cleared on the background thread before the request, so it
			// stays empty if this fetch fails.
			mreturnListData1.clear();
			GetAlbumThreadByTagRequestData getAlbumListRequestData = new GetAlbumThreadByTagRequestData();

			getAlbumListRequestData.setOrderBy(orderBy);
			// Requests mpage as read when this background step runs. params[0] is used only for
			// logging and as the return value.
			getAlbumListRequestData.setPage(mpage);
			getAlbumListRequestData.setTaginput(taginput);
			getAlbumListRequestData.setSimple(false);
			ApiAccessor accessor = new ApiAccessor(InterestGroupTagThreadsActivity.this);
			getAlbumPostListResponseData = (GetAlbumThreadByTagResponseData) accessor
					.execute(getAlbumListRequestData);
			Log.e("activity  start     ", "-------------------");
			// A missing or empty page sets totalCount to the loaded size. The scroll listener's
			// totalCount check then fails, so no further load-more starts.
			if (getAlbumPostListResponseData == null || getAlbumPostListResponseData.getReturnList() == null || getAlbumPostListResponseData.getReturnList().size() == 0) {
					totalCount = returnListData.size();
					return null;
				} else {
					
					for (int i=0;i<getAlbumPostListResponseData.getReturnList().size();i++){
						if(getAlbumPostListResponseData.getReturnList().get(i).getImages() != null && !"[]".equals(getAlbumPostListResponseData.getReturnList().get(i).getImages())){
						String str1 = new String();
						str1 = getAlbumPostListResponseData.getReturnList().get(i)	.getImages();
						JSONArray jsonArry = null;
						try {
							jsonArry = new JSONArray(str1);
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						if(jsonArry != null && jsonArry.length() != 0){
						getAlbumPostListResponseData.getReturnList().get(i).getThreadDetail().setPicNum(jsonArry.length());
						ArrayList<String> PicList1 = new ArrayList<String>();
						for(int k = 0;k < jsonArry.length();k++ ){
							String s = new String();
							try {
								if(!jsonArry.getString(k).contains("http://")){
									s = "http://pics-b.example/m120x/" + getAlbumPostListResponseData.getReturnList().get(i).getCity_name() + jsonArry.getString(k);
								}else {
									s = jsonArry.getString(k);
									if(s.contains("http://pics-a.example/")){
										s = s.replace("http://pics-a.example/", "http://pics-b.example/m120x/");
									}else if(!s.contains("http://pics-b.example/m120x/")){
										if(s.contains("http://pics-b.example/")){
											String imgBefore = "http://pics-b.example";
											String img;
											String s1 = s;
											img = s1.substring(imgBefore.length());
											if(s.contains("/no/")){
												img = s1.substring(imgBefore.length()+3);
											}
											s = "http://pics-b.example/m120x" + img;
											}
									}
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							PicList1.add(s);
						}
						
						for(int j = 0; j < PicList1.size();j++){
							
							String[] imgsize = StringUtil.getPictureSize(PicList1.get(j));
							if(imgsize != null){
							getAlbumPostListResponseData.getReturnList().get(i).getThreadDetail().setHight(Integer.valueOf(imgsize[2]));
							getAlbumPostListResponseData.getReturnList().get(i).getThreadDetail().setWidth(Integer.valueOf(imgsize[1]));
							}
						}
						getAlbumPostListResponseData.getReturnList().get(i).getThreadDetail().setPicList(PicList1);
						}
					}
						// Every item is added to the prefetch list, whether or not it has
						// pictures.
						mreturnListData1.add(getAlbumPostListResponseData.getReturnList().get(i));
					}
				}
					return params[0];
				}
				@Override
				protected void onPostExecute(Integer result) {
				isGetNextThread = false;
			}
		}
	/**
	 * Starts load-more when the list reaches its end, and tracks fling state for GridViewAdapter.
	 */
	private final class ScrollListener implements OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			 int lastItemid = listv.getLastVisiblePosition();
			 // The end is reached when the last visible position is the final item. totalItemCount
			 // counts an attached footer too. Example: 20 threads and no footer give a last
			 // visible position of 19, and 19 + 1 == 20.
			 if ((lastItemid + 1) == totalItemCount) {
				 // Loads more only when the list is not empty, the server reported more threads
				 // than are loaded, and no load-more is in flight.
				 if (totalItemCount > 0
							&& totalCount > returnListData.size()
							&& loadmorefinish) {
					 	// A running task is cancelled first. Its spinner or footer is cleaned up
					 	// here because a cancelled task never reaches onPostExecute.
					 	if (getTask != null
								&& getTask.getStatus() == Status.RUNNING) {
							if (getTask.headerOrFooter)
								mPullToRefreshLayout.setRefreshComplete();
							else {
										if (listv.getFooterViewsCount() > 0)
											listv.removeFooterView(footer);
										loadmorefinish = true;

									}
							getTask.cancel(true);
						}
						// Load-more for the current mpage, stored in getTask so that the next
						// trigger can cancel it.
						getTask = new GetTagThreadListTask(false,false);
						getTask.execute(mpage);
				 }
			 }
			 // Records the visible range on every scroll event.
			 firstItemId = firstVisibleItem;
			 visibleCount = visibleItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// State 2 is SCROLL_STATE_FLING. Fling mode is skipped when index is at one of the
			// last two list positions. Example: with index 0, lists of one or two threads never
			// enter it.
			if (scrollState == 2) {
				if(index != returnListData.size()-1 && (index+1) != (returnListData.size()-1)){
					adapterFleash = true;
					isFling = true;
				}

				} else if (scrollState == 0) {
					// State 0 is SCROLL_STATE_IDLE and clears fling mode. Touch scrolling, state
					// 1, leaves both flags as they were.
					isFling = false;
					adapterFleash = false;
					}
		}

	}
}
