/*
 * Runs a novel search screen with a search bar, a flow of tag buttons read from a local JSON file,
 * a pull-to-refresh result list and a fallback row of recommended books. A search starts when the
 * search button or a tag sets searchText, clears the results and asks the PullToRefreshView to
 * show its header as refreshing; the view's header and footer callbacks run SearchNovelTask on a
 * background thread for page 1 or for the page held in the page field. The task's onPostExecute
 * replaces or appends rows in novel_list, which DateAdapter reads by reference. When that list
 * ends up empty, a second task fetches up to three recommended books, laid out with margins
 * computed in initView.
 */
package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.R;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.FileUtil;
import com.elrimex.reader.common.ImageLoader;
import com.elrimex.reader.common.ImageLoaderHolder;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.GetHotForumImgListRequestData;
import com.elrimex.reader.communication.data.GetHotForumImgListResponseData;
import com.elrimex.reader.communication.data.MyFavBookrackNovel;
import com.elrimex.reader.communication.data.SearchNoveloneRequestData;
import com.elrimex.reader.communication.data.SearchNoveloneResponseData;
import com.elrimex.reader.view.FlowLayout;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.PullToRefreshView;
import com.elrimex.statisticssdk.core.LoadData;
import com.elrimex.statisticssdk.model.Statistics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that serves as both the pull-to-refresh header and footer listener, so a single view
 * drives first-page and next-page loads.
 */
public class NovelSearchActivity extends BaseFragmentActivity implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	private PullToRefreshView searchListView;
	private ListView listv;
	private LinearLayout searchNo;
	private DateAdapter adapter;
	/**
	 * Backing list for DateAdapter, which holds this same object, so changes show after
	 * notifyDataSetChanged. It is cleared and filled only from UI-thread code: click handlers and
	 * onPostExecute.
	 */
	private List<SearchNoveloneResponseData.SearchNovel> novel_list = new ArrayList<SearchNoveloneResponseData.SearchNovel>();
	/**
	 * Next page for a footer refresh to request. A header refresh that returns a list sets it to 1
	 * and then increments it, so after a first page it is 2 and the next footer load asks for page
	 * 2.
	 */
	private int page = 1;
	private int pageSize = 20;
	/**
	 * searchType and sorts are sent unchanged with every search request.
	 */
	private String searchType = "allsorts";
	private int sorts = 3;
	/**
	 * Keyword read by SearchNovelTask on its background thread; set from the trimmed field text
	 * before each new search.
	 */
	private String searchText;
	private RelativeLayout searchLayout;
	private AutoCompleteTextView mSearchText;
	private Button mSearchButton;
	private ImageButton mSearchClear;
	private LinearLayout mNovelTagLayout;
	/**
	 * Tag names parsed from json.txt, shown in flowLayout and used as search keywords when tapped.
	 */
	private List<String> strArray = new ArrayList<String>();
	private FlowLayout flowLayout;
	private LinearLayout mRecommendbookLayout;
	private TextView mGotoBookstoreBtn;
	private ImageLoader mImageLoader;
	/**
	 * mLeftMargin and mRightMargin are in dp, while after initView surpluSpaces holds pixels; all
	 * three lay out the three-column recommended-book row.
	 */
	int mLeftMargin = 10;
	int mRightMargin = 15;
	int mItemWidth = 98;
	int width;
	int surpluSpaces;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageLoader = new ImageLoader(this);
		setContentView(R.layout.novelsearch_layout);
		findViewsById();
		initView();
		setListeners();
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			Rect rect =new Rect();
			searchLayout.getGlobalVisibleRect(rect);
			if(ev.getY()<rect.top ||ev.getY()>rect.bottom){
				searchLayout.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
	            imm.hideSoftInputFromWindow(searchLayout.getWindowToken(), 0); 
			}
			
		}
		return super.dispatchTouchEvent(ev);
	}
	public void findViewsById() {
		searchListView = (PullToRefreshView) findViewById(R.id.novelsearch_listview);
		// The result list and the "no results" area stay hidden until a search has run.
		searchListView.setVisibility(View.GONE);
		listv = (ListView) findViewById(R.id.novelsearch_list);
		searchNo = (LinearLayout) findViewById(R.id.novelsearch_no);
		mRecommendbookLayout = (LinearLayout) findViewById(R.id.novelsearch_recommendbook_layout);
		mGotoBookstoreBtn = (TextView) findViewById(R.id.novelsearch_nodata);

		searchNo.setVisibility(View.GONE);
		searchLayout = (RelativeLayout) findViewById(R.id.findsearchbar_layout);
		mSearchText = (AutoCompleteTextView) findViewById(R.id.findsearch_text);
		mSearchButton = (Button) findViewById(R.id.findsearch_button);
		mSearchClear = (ImageButton) findViewById(R.id.findsearch_clear);
		mNovelTagLayout = (LinearLayout) findViewById(R.id.novelsearch_linearLayout);
		flowLayout = (FlowLayout) findViewById(R.id.flowLayout);
	}

	public void initView() {
		// Computes the recommended-row spacing from the screen width. For example, with 1080px and
		// 98dp = 294px, 1080 - 882 = 198px are left. A quarter of that (49px) is converted to dp
		// as the outer left margin, and 198/2 - dp2px(5) (99 - 15 = 84px at density 3) becomes the
		// pixel space shared by the two inner gaps.
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        width = dm.widthPixels; 
        surpluSpaces = width - DensityUtil.dp2px(this, mItemWidth)* 3;
        mLeftMargin = DensityUtil.px2dp(this, (surpluSpaces/4));
        surpluSpaces = surpluSpaces / 2 - DensityUtil.dp2px(this, 5);
        // The outer right margin is the left margin plus 5dp.
        mRightMargin = mLeftMargin + 5;
		
		searchLayout.setVisibility(View.VISIBLE);
		searchListView.setOnHeaderRefreshListener(this);
		searchListView.setOnFooterRefreshListener(this);
		// The adapter gets novel_list itself, not a copy, so later clear and addAll calls on the
		// field feed the ListView.
		adapter = new DateAdapter(this, novel_list);
		listv.setAdapter(adapter);
		mSearchText.setHint(getText(R.string.novelsarch_hint));
		mSearchButton.setText(getText(R.string.cancel));
		mSearchText.requestFocus();
		setNovelTagList();
		searchListView.setHeadExist(false);
	}

	/**
	 * Fills strArray from the "novel_tag_list" array in json.txt, taking each entry's "tagname".
	 * Any parse error is caught and printed. Tags added before the error are kept, and with no
	 * tags at all the tag area is hidden.
	 */
	public void setNovelTagList() {
		try {
			String jsonStr = readFile("json.txt");
			if (!"".equals(jsonStr)) {
				JSONObject object1 = new JSONObject(jsonStr);
				JSONArray jsonArray = object1.getJSONArray("novel_tag_list");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						strArray.add(object.getString("tagname"));
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (strArray.size() > 0) {
			setTagList();
		} else {
			mNovelTagLayout.setVisibility(View.GONE);
		}
	}

	public void setListeners() {
		// Shared handler for the search button and the clear button, dispatched on the view id.
		OnSingleClickListener onClickListener = new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				switch (v.getId()) {
				case R.id.findsearch_button:
					// The button's behaviour depends on its current label. A text equal to this
					// literal closes the screen, returning mApplication.returnActivity as the
					// result code.
					if ("取消".equals(String.valueOf(mSearchButton
							.getText()))) {
						setResult(mApplication.returnActivity);
						finish();

					} else if ("搜索".equals(String.valueOf(mSearchButton
							.getText()))) {
						StatService.onEvent(
								NovelSearchActivity.this,
								"APP5_番外搜索-搜索", "pass", 1);
						StatService.onEvent(
								NovelSearchActivity.this,
								"APP5_番外搜索-搜索", "eventLabel", 1);
						statistics.content = "600112";
						LoadData.getInstance().statisticsDate(statistics, false);
						mNovelTagLayout.setVisibility(View.GONE);
						// Writing the trimmed text back fires the TextWatcher, which relabels the
						// button from the new length before the check below.
						mSearchText.setText(mSearchText.getText().toString()
								.trim());
						// For a non-empty keyword, the keyboard is hidden and the old rows are
						// removed. The list is shown and header refreshing is started so the first
						// page loads.
						if (mSearchText.getText().length() > 0) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				            imm.hideSoftInputFromWindow(searchLayout.getWindowToken(), 0); 
							mSearchText.clearFocus();
							novel_list.clear();
							adapter.notifyDataSetChanged();
							searchText = mSearchText.getText().toString().trim();
							searchNo.setVisibility(View.GONE);
							searchListView.setVisibility(View.VISIBLE);
							searchListView
									.showheaderRefreshing(getString(R.string.pull_to_refresh_footer_refreshing_label));
							mSearchText.setHint(getText(R.string.novelsarch_hint));
						} else {
							Toast.makeText(NovelSearchActivity.this, "---",
									Toast.LENGTH_SHORT).show();
						}
						// Runs after the setText above, so the button reads cancel after a search
						// even though the field still holds text, until the user edits it again.
						mSearchButton.setText(getText(R.string.cancel));
					}
					break;
				case R.id.findsearch_clear:
					mSearchText.setText("");
					mSearchButton.setText(getText(R.string.cancel));
					break;
				}
			}
		};

		mSearchButton.setOnClickListener(onClickListener);
		mSearchClear.setOnClickListener(onClickListener);
		// Keeps the button label and clear icon in step with the field. Empty text shows cancel
		// and hides the clear icon; any text shows search and the icon.
		mSearchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (mSearchText.getText().length() == 0) {
					mSearchButton.setText(getText(R.string.cancel));
					mSearchClear.setVisibility(View.GONE);
				} else {
					mSearchButton.setText(getText(R.string.search));
					mSearchClear.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Both focus branches set the clear icon from the text length; losing focus also restores
		// the hint.
		mSearchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (mSearchText.getText().length() == 0) {
						mSearchClear.setVisibility(View.GONE);
					} else {
						mSearchClear.setVisibility(View.VISIBLE);
					}
					mSearchText.setHint(getText(R.string.novelsarch_hint));
				} else {
					if (mSearchText.getText().length() == 0) {
						mSearchClear.setVisibility(View.GONE);
					} else {
						mSearchClear.setVisibility(View.VISIBLE);
					}
				}

			}
		});

		// The "no results" link records statistics code 600301 and opens the bookstore screen.
		mGotoBookstoreBtn.setOnClickListener(new OnSingleClickListener() {

			
			@Override
			public void doOnClick(View v) {
				setStatistics("600301");
		        
		        Intent intent = new Intent(NovelSearchActivity.this,
						BookStoreActivity.class);
				startActivity(intent);

			}
		});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Footer pull loads the page stored in the page field, which onPostExecute advanced after
		// the last successful load.
		new SearchNovelTask(false).execute(page);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Header pull always reloads page 1; onPostExecute then replaces the list instead of
		// appending.
		new SearchNovelTask(true).execute(1);

	}

	/**
	 * Background search for one page. The boolean picks whether results replace the list (header)
	 * or are appended (footer).
	 */
	private class SearchNovelTask
			extends
			AsyncTask<Integer, Void, List<SearchNoveloneResponseData.SearchNovel>> {

		private boolean headerOrFooter;

		public SearchNovelTask(boolean headerOrFooter) {
			this.headerOrFooter = headerOrFooter;

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected List<SearchNoveloneResponseData.SearchNovel> doInBackground(
				Integer... params) {
			// Reads searchText, searchType and sorts from the activity at run time, so the keyword
			// in use is the value when the task runs, not when it was created. A null response
			// yields a null list.
			ApiAccessor jsonAccessor = new ApiAccessor(NovelSearchActivity.this);
			SearchNoveloneRequestData requestData = new SearchNoveloneRequestData();
			requestData.setKeyword(searchText);
			requestData.setPage(params[0]);
			requestData.setSearchType(searchType);
			requestData.setSorts(sorts);
			Log.e("page-----", "请求第" + page + "页的数据");
			SearchNoveloneResponseData responseData = (SearchNoveloneResponseData) jsonAccessor
					.execute(requestData);

			if (responseData != null) {
				return responseData.getNovelList();
			}
			return null;
		}

		@Override
		protected void onPostExecute(
				List<SearchNoveloneResponseData.SearchNovel> result) {
			super.onPostExecute(result);
			
			// A null result leaves novel_list and page as they were, but the refresh indicator
			// below is still completed. A non-null empty list still advances page.
			if (result != null) {
				if (headerOrFooter) {
					novel_list.clear();
					// a header refresh loaded the first page again
					page = 1;
				}
				
				novel_list.addAll(result);
				adapter.notifyDataSetChanged();
				page = page + 1;
			}
			// An empty list, whether from no matches or a failed first load, fetches recommended
			// books off the UI thread and shows the "no results" area.
			if(novel_list.size() == 0){
				new AsyncTask<Void, Void, List<MyFavBookrackNovel>>() {
					@Override
					protected List<MyFavBookrackNovel> doInBackground(Void... params) {
						return recommedBookListRequestData();
					}

					@Override
					protected void onPostExecute(List<MyFavBookrackNovel> data) {
						setRecommendBookView(data);
					}
				}.execute();
				searchNo.setVisibility(View.VISIBLE);
			}else{
				searchNo.setVisibility(View.GONE);
			}
			// A header refresh shows the finish time in the header label; a footer refresh moves
			// the list to its item count before closing the footer.
			if (headerOrFooter) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String ly_time = sdf.format(new Date());
				searchListView.onHeaderRefreshComplete("更新于:" + ly_time);
			} else {
				searchListView.setPosition(listv, adapter.getCount());
				searchListView.onFooterRefreshComplete();
			}
		}

	}

	/**
	 * Converts an item count to a page count of 20 per page, rounding up, and shortens counts
	 * above 10000 to whole units of 万. For example, 41 gives 3, and 400000 gives 20000 pages,
	 * which is "2万".
	 */
	public String changeNum(int num) {
		int num1;
		if (num % 20 > 0) {
			num1 = num / 20 + 1;
		} else {
			num1 = num / 20;
		}
		if (num1 > 10000) {
			return String.valueOf(num1 / 10000).concat("万");
		} else {
			return String.valueOf(num1);

		}
	}

	/**
	 * Formats a read count as text ending in "人在阅读". Counts above 10000 become the integer part in
	 * 万 plus one decimal from the thousands digit, so 123456 gives "12.3万". When that digit is 0
	 * the digit 1 is appended instead, so 120456 gives "12.1万". A count of exactly 10000 stays
	 * "10000".
	 */
	public static String readNum(int num) {
		String result = String.valueOf(num);
		if (num > 10000) {
			try {
				result = String.valueOf(num / 10000).concat(".");
				if (num % 10000 / 1000 == 0) {
					result = result + 1;
				} else {
					result = result + String.valueOf(num % 10000 / 1000);
				}
				result = result + "万";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result + "人在阅读";

	}

	/**
	 * List adapter for search results over the shared list handed in by the activity.
	 */
	public class DateAdapter extends BaseAdapter {

		private Context context;
		private List<SearchNoveloneResponseData.SearchNovel> searchResponseData;

		public DateAdapter(
				Context mContext,
				List<SearchNoveloneResponseData.SearchNovel> searchResponseData) {
			this.context = mContext;
			this.searchResponseData = searchResponseData;
		}

		@Override
		public int getCount() {
			return searchResponseData.size();
		}

		@Override
		public Object getItem(int position) {
			return searchResponseData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int mposition = position;
			ViewHolder holder;
			// Rows are recycled: a new row is inflated only when convertView is null, and its
			// ViewHolder is stored in the tag for reuse.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.book_list_item, parent, false);
				holder = new ViewHolder();
				holder.bookName = (TextView) convertView
						.findViewById(R.id.book_name);
				holder.bookRedNumOrUptime = (TextView) convertView
						.findViewById(R.id.book_rednum_or_uptime);
				holder.bookDesc = (TextView) convertView
						.findViewById(R.id.book_desc);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.bookName.setText(searchResponseData.get(position)
					.getSubject());
			holder.bookRedNumOrUptime.setText(readNum(searchResponseData.get(
					position).getReadnum()));
			holder.bookDesc.setText(searchResponseData.get(position)
					.getDescription());
			
			// A non-empty cover URL goes through the image loader; an empty one shows the
			// placeholder drawable.
			if (!"".equals(searchResponseData.get(position).getCovel_url())) {
				setupImageView(holder.icon, searchResponseData.get(position)
						.getCovel_url(), position);
			} else {
				holder.icon
						.setImageResource(R.drawable.novel_myfavbookrack_bg_no_pic);
			}
			// The click handler captures this row's position and opens the detail preview with the
			// row's tid, author id, fid and city name.
			convertView.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void doOnClick(View v) {
					Intent intent = new Intent();
					intent.setClass(NovelSearchActivity.this,
							NovelDetailPreviewActivity.class);
					intent.putExtra("tid", searchResponseData.get(mposition)
							.getTid());
					intent.putExtra("puid", searchResponseData.get(mposition)
							.getAuthor_id());
					intent.putExtra("fid", searchResponseData.get(mposition)
							.getFid());
					intent.putExtra("cname", searchResponseData.get(mposition)
							.getCityname());
					startActivity(intent);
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
	 * Adds one styled TextView per tag to flowLayout and makes the tag area visible.
	 */
	private void setTagList() {
		mNovelTagLayout.setVisibility(View.VISIBLE);
		for (int i = 0; i < strArray.size(); i++) {
			TextView textView = new TextView(this);
			textView.setText(strArray.get(i));
			textView.setTextColor(getResources().getColor(
					R.color.fl_text_title));
			textView.setTextSize(15.0F);
			textView.setBackgroundResource(R.drawable.novel_tag_bg2);
			textView.setPadding(DensityUtil.dp2px(this, 16),
					DensityUtil.dp2px(this, 11), DensityUtil.dp2px(this, 16),
					DensityUtil.dp2px(this, 11));
			// Copied into a final local so each click handler keeps its own index; event names use
			// the 1-based position.
			final int postion = i;
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StatService.onEvent(NovelSearchActivity.this,
							"APP5_小说搜索热词".concat(String.valueOf(postion + 1)),
							"pass", 1);
					StatService.onEvent(NovelSearchActivity.this,
							"APP5_小说搜索热词".concat(String.valueOf(postion + 1)),
							"eventLabel", 1);
					statistics.content = "600103_" + String.valueOf(strArray.get(postion));
					LoadData.getInstance().statisticsDate(statistics, false);
					// Setting the text fires the TextWatcher, which sets the search label; the
					// later setText switches it back to cancel. The list is emptied and header
					// refreshing is shown so the tag runs as a fresh first-page search.
					mSearchText.setText(strArray.get(postion));
					adapter.notifyDataSetChanged();
					novel_list.clear();
					searchText = mSearchText.getText().toString().trim();
					mSearchButton.setText("取消");
					mNovelTagLayout.setVisibility(View.GONE);
					searchListView.setVisibility(View.VISIBLE);
					searchListView.showheaderRefreshing();
				}
			});

			flowLayout.addView(textView);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		mImageLoader.setESystime();
	}
	/**
	 * Adapter form of the tag list; it inflates a new view on every call rather than reusing
	 * convertView.
	 */
	public class TagListAdpter extends BaseAdapter {

		private Context context;
		private List<String> strArray;

		public TagListAdpter(Context mContext, List<String> strArray) {
			this.context = mContext;
			this.strArray = strArray;
		}

		@Override
		public int getCount() {
			return strArray.size();
		}

		@Override
		public Object getItem(int position) {
			return strArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("ViewHolder")
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int mPosition = position;
			convertView = LayoutInflater.from(NovelSearchActivity.this)
					.inflate(R.layout.noveltag_item, null);
			TextView textView = (TextView) convertView
					.findViewById(R.id.tag_btn);
			textView.setText(strArray.get(position));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Records the same hot-word events as the flow-layout tags plus a second event
					// per tag position, then starts a fresh search exactly as setTagList's handler
					// does.
					StatService.onEvent(NovelSearchActivity.this,
							"APP5_小说搜索热词".concat(String.valueOf(mPosition + 1)),
							"pass", 1);
					StatService.onEvent(NovelSearchActivity.this,
							"APP5_小说搜索热词".concat(String.valueOf(mPosition + 1)),
							"eventLabel", 1);
					StatService.onEvent(NovelSearchActivity.this,
							"APP5_搜标签".concat(String.valueOf(mPosition + 1)),
							"pass", 1);
					StatService.onEvent(context,
							"APP5_搜标签".concat(String.valueOf(mPosition + 1)),
							"eventLabel", 1);
					statistics.content = "600103_" + String.valueOf(strArray.get(mPosition));
					LoadData.getInstance().statisticsDate(statistics, false);
					mSearchText.setText(strArray.get(mPosition));
					adapter.notifyDataSetChanged();
					novel_list.clear();
					searchText = mSearchText.getText().toString().trim();
					mSearchButton.setText("取消");
					mNovelTagLayout.setVisibility(View.GONE);
					searchListView.setVisibility(View.VISIBLE);
					searchListView.showheaderRefreshing();
				}
			});
			return convertView;
		}
	}

	/**
	 * Tags the ImageView with its row position and hands the URL, the file name derived from it,
	 * the position and the view to the image loader. The view is only updated when the callback
	 * gets a non-null bitmap.
	 */
	private void setupImageView(ImageView iv, String url, final int position) {
		iv.setTag(position);
		ImageLoaderHolder holder_img = new ImageLoaderHolder();

		String fileName = FileUtil.getFileNameByUrl(url);
		holder_img.setPosition(position);
		holder_img.setImageUrl(url);
		holder_img.setImageName(fileName);
		holder_img.setImageView(iv);
		mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
			@Override
			public void onLoad(ImageView imageView, Bitmap bitmap) {

				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
					imageView.setVisibility(View.VISIBLE);
				}
			}

		}, 10);

	}

	/**
	 * Shows recommended books in a three-column row. Null or empty data leaves the current views
	 * untouched; otherwise old views are removed first.
	 */
	public void setRecommendBookView(final List<MyFavBookrackNovel> data) {
		if (data != null && data.size() != 0) {
			mRecommendbookLayout.removeAllViews();
			for (int i = 0; i < data.size(); i++) {
				final int mIPosition = i;
				View novel = LayoutInflater.from(this).inflate(
						R.layout.myfavbookrack_novel_item, null);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						DensityUtil.dp2px(this, mItemWidth), 
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Column 0 gets the outer left margin; columns 1 and 2 split surpluSpaces between
				// the two gaps. Column 2 takes the odd pixel, so 85px gives 42 and 43. Column 2
				// also gets the outer right margin.
				switch (i % 3) {
				case 0:
					layoutParams.leftMargin = DensityUtil.dp2px(this, mLeftMargin);
					break;
				case 1:
					layoutParams.leftMargin = surpluSpaces / 2;
					break;
				case 2:
					if (surpluSpaces % 2 != 0) {
						layoutParams.leftMargin = (surpluSpaces / 2) + 1;
					} else {
						layoutParams.leftMargin = (surpluSpaces / 2);
					}
					layoutParams.rightMargin = DensityUtil.dp2px(this, mRightMargin);
					break;

				default:
					break;
				}
				novel.setLayoutParams(layoutParams);
				mRecommendbookLayout.addView(novel);

				ImageView myFavBookrack_icon = (ImageView) novel
						.findViewById(R.id.myFavBookrack_icon);
				ImageView myFavBookrack_del = (ImageView) novel
						.findViewById(R.id.myFavBookrack_del);
				TextView myFavBookrack_author = (TextView) novel
						.findViewById(R.id.myFavBookrack_author);
				TextView myFavBookrack_name = (TextView) novel
						.findViewById(R.id.myFavBookrack_name);
				ImageView myFavBookrack_dot = (ImageView) novel
						.findViewById(R.id.myFavBookrack_dot);
				ImageView myFavBookrack_Recommend_dot = (ImageView) novel
						.findViewById(R.id.myFavBookrack_Recommend_dot);

				// Bookshelf-only decorations are removed. The delete icon is INVISIBLE rather than
				// GONE, so it still takes its layout space.
				myFavBookrack_dot.setVisibility(View.GONE);
				myFavBookrack_Recommend_dot.setVisibility(View.GONE);
				myFavBookrack_del.setVisibility(View.INVISIBLE);

				myFavBookrack_author.setVisibility(View.GONE);

				// Opens the detail preview with statistics code 600300; tid is sent as a long
				// parsed from the stored string.
				novel.setOnClickListener(new OnSingleClickListener() {
					@Override
					public void doOnClick(View v) {
						setStatistics("600300");
				        Intent intent = new Intent();
						intent.setClass(NovelSearchActivity.this,
								NovelDetailPreviewActivity.class);
						intent.putExtra("tid", Long.parseLong(data.get(
								mIPosition).getTid()));
						intent.putExtra("fid", data.get(mIPosition).getFid());
						intent.putExtra("cname", data.get(mIPosition)
								.getCityname());
						intent.putExtra("puid", data.get(mIPosition)
								.getAuthor_id());
						startActivity(intent);
					}
				});
				if (data.get(mIPosition).getCover_url().length() > 0) {
					String fileName = FileUtil.getFileFullNameByUrl(data
							.get(mIPosition).getCover_url());
					ImageLoaderHolder holder_img = new ImageLoaderHolder();
					holder_img.setPosition(mIPosition);
					holder_img.setImageUrl(data.get(mIPosition).getCover_url());
					holder_img.setImageName(fileName);
					holder_img.setImageView(myFavBookrack_icon);
					mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {

						@Override
						public void onLoad(ImageView imageView, Bitmap bitmap) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}

						}

					});
				} else {
					myFavBookrack_icon
							.setImageResource(R.drawable.novel_myfavbookrack_bg_no_pic);
				}
				myFavBookrack_name.setText(data.get(mIPosition).getSubject());
			}
			
			
			
		}
		
	}

	/**
	 * Blocking network call run from the background task in onPostExecute. It asks for page 1 with
	 * 10 items of a fixed board. More than 3 items yield 3 distinct random picks; otherwise all
	 * items are taken. Any exception ends the loop and returns the books collected so far, so the
	 * result is never null but may be empty.
	 */
	public List<MyFavBookrackNovel> recommedBookListRequestData() {
		List<MyFavBookrackNovel> mTemporaryMyFavBookrackList = new ArrayList<MyFavBookrackNovel>();
		try {
			ApiAccessor jsonAccessor = new ApiAccessor(this);
			GetHotForumImgListRequestData recNovelRequestData = new GetHotForumImgListRequestData();
			recNovelRequestData.setBid("48851381544437411");
			recNovelRequestData.setPage(1);
			recNovelRequestData.setPerPage(10);
			GetHotForumImgListResponseData recNovelResponseData = (GetHotForumImgListResponseData) jsonAccessor
					.execute(recNovelRequestData);

			if (recNovelResponseData != null) {

				if (recNovelResponseData.getReturnList().size() > 3) {
					int[] mNums = getRandomNum(3, recNovelResponseData
							.getReturnList().size());
					for (int i = 0; i < 3; i++) {
						int potsition = mNums[i];
						MyFavBookrackNovel bookrackNovel = new MyFavBookrackNovel();
						String thread = recNovelResponseData.getReturnList()
								.get(potsition).getThread();
						// The author uid sits in a nested "author" object inside the thread JSON
						// string. A parse failure only leaves the author id unset.
						try {
							JSONObject threadJson = new JSONObject(thread);
							String author = threadJson.getString("author");
							JSONObject authorJson = new JSONObject(author);
							long authorUid = authorJson.getLong("uid");
							bookrackNovel.setAuthor_id(authorUid);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						bookrackNovel.setCover_url(recNovelResponseData
								.getReturnList().get(potsition)
								.getFirst_pic_url());
						bookrackNovel.setSubject(recNovelResponseData
								.getReturnList().get(potsition).getSubject());
						bookrackNovel.setFid(recNovelResponseData
								.getReturnList().get(potsition).getFid());
						bookrackNovel.setTid(recNovelResponseData
								.getReturnList().get(potsition).getTid());
						bookrackNovel
								.setFinish_status(recNovelResponseData
										.getReturnList().get(potsition)
										.getFinish_status());
						mTemporaryMyFavBookrackList.add(bookrackNovel);
					}
				} else {
					for (int i = 0; i < recNovelResponseData.getReturnList()
							.size(); i++) {
						MyFavBookrackNovel bookrackNovel = new MyFavBookrackNovel();
						String thread = recNovelResponseData.getReturnList()
								.get(i).getThread();
						try {
							JSONObject threadJson = new JSONObject(thread);
							String author = threadJson.getString("author");
							JSONObject authorJson = new JSONObject(author);
							long authorUid = authorJson.getLong("uid");
							bookrackNovel.setAuthor_id(authorUid);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						bookrackNovel.setCover_url(recNovelResponseData
								.getReturnList().get(i).getFirst_pic_url());
						bookrackNovel.setSubject(recNovelResponseData
								.getReturnList().get(i).getSubject());
						bookrackNovel.setFid(recNovelResponseData
								.getReturnList().get(i).getFid());
						bookrackNovel.setTid(recNovelResponseData
								.getReturnList().get(i).getTid());
						bookrackNovel.setFinish_status(recNovelResponseData
								.getReturnList().get(i).getFinish_status());
						mTemporaryMyFavBookrackList.add(bookrackNovel);
					}
				}
			}

		} catch (Exception e) {
		}
		return mTemporaryMyFavBookrackList;
	}

	/**
	 * Sends one statistics code with a new Statistics object and the flag true. The click handlers
	 * instead reuse the shared statistics object and pass false.
	 */
	public void setStatistics(String codecontent) {
        Statistics statistics = new Statistics();
        statistics.content = codecontent;
        LoadData.getInstance().statisticsDate(statistics, true);
	}

	/**
	 * Picks count distinct indices from 0..length-1 by a partial Fisher–Yates draw. Each picked
	 * slot is overwritten with the last unused index and the range shrinks. For length 5 and r =
	 * 1, arr[0] = 1, num becomes [0,4,2,3] and n = 4. count must not exceed length; the only
	 * caller passes 3 when length > 3.
	 */
	public int[] getRandomNum(int count, int length) {
		int[] arr = new int[count];
		int[] num = new int[length];
		for (int i = 0; i < num.length; i++) {
			num[i] = i;
		}

		int n = length;
		for (int i = 0; i < arr.length; i++) {
			int r = (int) (Math.random() * n);
			arr[i] = num[r];
			num[r] = num[n - 1];
			n--;
		}

		return arr;
	}
}
