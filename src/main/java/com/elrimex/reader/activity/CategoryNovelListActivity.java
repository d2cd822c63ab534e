/*
 * Shows a paged list of novels matching a keyword taken from the launching intent, fetched from a
 * search API in one of three sort orders picked by tabs. Pulling the PullToRefreshView down calls
 * onHeaderRefresh, which runs CategoryNovelTask for page 1 and replaces the list; pulling up calls
 * onFooterRefresh, which requests the current page and appends. Every load writes into the shared
 * novel_list, which DateAdapter reads to build rows with cover images and a tap that opens the
 * novel's detail screen. A gesture detector on the list hides the button bar on upward finger
 * travel and shows it again on downward travel.
 */
package com.elrimex.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.R;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.FileUtil;
import com.elrimex.reader.common.ImageLoader;
import com.elrimex.reader.common.ImageLoaderHolder;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.SearchNoveloneRequestData;
import com.elrimex.reader.communication.data.SearchNoveloneResponseData;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * Registers itself as both refresh listeners, so every data load here starts from a callback of
 * the pull-to-refresh view.
 */
public class CategoryNovelListActivity extends BaseFragmentActivity implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	private ImageButton novletitleLeft, novletitleRight;
	private TextView novletitleText, newestNovel, hotestNovel,originNovel;
	private ListView listview;
	private PullToRefreshView novellistview;
	private DateAdapter adapter;
	private String keyword;
	/**
	 * The same list instance is handed to DateAdapter, so it is changed only in onPostExecute on
	 * the UI thread, followed by notifyDataSetChanged.
	 */
	private List<SearchNoveloneResponseData.SearchNovel> novel_list = new ArrayList<SearchNoveloneResponseData.SearchNovel>();
	private ImageLoader mImageLoader = new ImageLoader(this);
	/**
	 * Next page to request on a footer load. A successful header load sets it to 2, and each
	 * successful footer load adds one, e.g. header then two footers give pages 1, 2, 3 and leave
	 * it at 4.
	 */
	private int page = 1;
	private int pageSize = 20;
	/**
	 * When false, the scroll handler leaves the button bar as it is.
	 */
	private boolean isFullScreen = true;

	public GestureDetector detector;

	/**
	 * Reference Y for the hide/show threshold; reset on each touch down and shifted by midu after
	 * each toggle.
	 */
	private float oldY;
	/**
	 * 39 dp converted to pixels in initView.
	 */
	private int midu;
	private LinearLayout buttonLinearLayout;
	/**
	 * Sort code sent with each request: 2 for the newest tab and the initial value, 1 for hottest,
	 * 3 for original.
	 */
	private int sorts;
	private String searchType = "tag";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be looked up first, because initView, setListeners and initInputGesture all
		// dereference them.
		setContentView(R.layout.novelcategorylist_layout);
		findViewsById();
		initView();
		setListeners();
		initInputGesture(listview);
	}

	public void findViewsById() {

		novletitleLeft = (ImageButton) findViewById(R.id.noveltitle_left);
		novletitleText = (TextView) findViewById(R.id.noveltitle_text);
		novletitleRight = (ImageButton) findViewById(R.id.noveltitle_right);
		newestNovel = (TextView) findViewById(R.id.newest_novel);
		hotestNovel = (TextView) findViewById(R.id.hotest_novel);
		originNovel = (TextView) findViewById(R.id.origin_novel);
		novellistview = (PullToRefreshView) findViewById(R.id.novellist_listview);
		listview = (ListView) findViewById(R.id.novellist_list);
		buttonLinearLayout = (LinearLayout) findViewById(R.id.buttonlinearlayout);
		novellistview.setVisibility(View.VISIBLE);
	}

	public void initView() {
		// Shown as the title and sent as the search keyword on every request; it is null if the
		// extra is absent.
		keyword = getIntent().getStringExtra("keyword");
		novletitleText.setText(keyword);
		sorts = 2;
		novellistview
				.setOnHeaderRefreshListener(CategoryNovelListActivity.this);
		novellistview
				.setOnFooterRefreshListener(CategoryNovelListActivity.this);
		adapter = new DateAdapter(this, novel_list);
		listview.setAdapter(adapter);
		final Timer timer = new Timer();
		// Starts the header refresh state at once; the first page arrives through the
		// onHeaderRefresh callback registered above.
		novellistview.headerRefreshing();
		midu = DensityUtil.dp2px(getApplicationContext(), 39);

	}

	public void setListeners() {
		// The Intent is created once per listener and reused on every click.
		novletitleRight.setOnClickListener(new OnSingleClickListener() {
			Intent intent = new Intent();

			@Override
			public void doOnClick(View v) {
				intent.setClass(CategoryNovelListActivity.this,
						NovelSearchActivity.class);
				startActivity(intent);
			}
		});
		novletitleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		newestNovel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab logs the same event twice with different labels, then restyles all
				// three tabs so only the tapped one is highlighted.
				StatService.onEvent(CategoryNovelListActivity.this, "APP5_分类小说列表-最新tab",
						"pass", 1);
				StatService.onEvent(CategoryNovelListActivity.this, "APP5_分类小说列表-最新tab",
						"eventLabel", 1);
				newestNovel.setTextColor(getResources().getColor(
						R.color.color_white));
				newestNovel.setBackgroundResource(R.drawable.newestnvoel_bg_h);
				hotestNovel.setTextColor(getResources().getColor(
						R.color.categorynovellist_green));
				hotestNovel.setBackgroundResource(R.drawable.hotestnovel_bg);
				originNovel.setTextColor(getResources().getColor(R.color.categorynovellist_green));
				originNovel.setBackgroundResource(R.drawable.originnovel_bg);
				// sorts must be set before the refresh starts, since the task reads the field when
				// it builds its request.
				sorts = 2;
				listview.setAdapter(adapter);
				novellistview.headerRefreshing();
			}
		});
		hotestNovel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEvent(CategoryNovelListActivity.this, "APP5_分类小说列表-最热tab",
						"pass", 1);
				StatService.onEvent(CategoryNovelListActivity.this, "APP5_分类小说列表-最热tab",
						"eventLabel", 1);
				newestNovel.setTextColor(getResources().getColor(
						R.color.categorynovellist_green));
				newestNovel.setBackgroundResource(R.drawable.newestnovel_bg);
				hotestNovel.setTextColor(getResources().getColor(
						R.color.color_white));
				hotestNovel.setBackgroundResource(R.drawable.hotestnovel_bg_h);
				originNovel.setTextColor(getResources().getColor(R.color.categorynovellist_green));
				originNovel.setBackgroundResource(R.drawable.originnovel_bg);
				sorts = 1;
				listview.setAdapter(adapter);
				novellistview.headerRefreshing();	
			}
		});
		
		originNovel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEvent(CategoryNovelListActivity.this, "APP5_分类小说列表-原创tab",
						"pass", 1);
				StatService.onEvent(CategoryNovelListActivity.this, "APP5_分类小说列表-原创tab",
						"eventLabel", 1);
				newestNovel.setTextColor(getResources().getColor(
						R.color.categorynovellist_green));
				newestNovel.setBackgroundResource(R.drawable.newestnovel_bg);
				hotestNovel.setTextColor(getResources().getColor(
						R.color.categorynovellist_green));
				hotestNovel.setBackgroundResource(R.drawable.hotestnovel_bg);
				originNovel.setTextColor(getResources().getColor(
						R.color.color_white));
				originNovel.setBackgroundResource(R.drawable.originnovel_bg_h);
				sorts = 3;
				listview.setAdapter(adapter);
				novellistview.headerRefreshing();
			}
		});
	}

	/**
	 * Loads one page off the UI thread; headerOrFooter is true for a header load, which replaces
	 * the list, and false for a footer load, which appends.
	 */
	private class CategoryNovelTask extends AsyncTask<Integer, Void, Long> {

		private boolean headerOrFooter;
		private List<SearchNoveloneResponseData.SearchNovel> novels;

		public CategoryNovelTask(boolean headerOrFooter) {
			this.headerOrFooter = headerOrFooter;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Long doInBackground(Integer... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(
					CategoryNovelListActivity.this);
			SearchNoveloneRequestData requestData = new SearchNoveloneRequestData();
			requestData.setKeyword(keyword);
			requestData.setSorts(sorts);
			requestData.setSearchType(searchType);
			// params[0] is the page number: 1 for header loads, the page field for footer loads.
			requestData.setPage(params[0]);
			SearchNoveloneResponseData responseData = (SearchNoveloneResponseData) jsonAccessor
					.execute(requestData);
			Long l = null;
			// On a null response null is returned and the list is not touched.
			if (responseData != null) {
				novels = responseData.getNovelList();
				// The count is used only as a non-null success marker by onPostExecute.
				l = (long) responseData.getCount();
			} else {
				l = null;
			}
			return l;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			if (result != null) {
				// A header load replaces the list and a footer load appends to it, on the UI
				// thread that the list view reads it from.
				if (headerOrFooter)
					novel_list.clear();
				novel_list.addAll(novels);
				novellistview.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				// Resetting to 1 before the increment makes a header load leave page at 2,
				// whatever it was before.
				if (headerOrFooter)
					page = 1;
				page++;
			}
			// The refresh indicators are completed even when the load failed, so a failed request
			// does not leave the view stuck refreshing.
			if (headerOrFooter) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String ly_time = sdf.format(new Date());
				novellistview.onHeaderRefreshComplete("更新于:" + ly_time);
			} else {
				// Footer loads reposition the list against the new row count before completing.
				novellistview.setPosition(listview, adapter.getCount());
				novellistview.onFooterRefreshComplete();
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header load always asks for page 1; page itself is only reset once the task succeeds.
		new CategoryNovelTask(true).execute(1);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// If the previous footer load failed, page was not advanced, so this retries the same
		// page.
		new CategoryNovelTask(false).execute(page);
	}


	private void initInputGesture(ListView listview) {
		// Only onDown and onScroll do work; every callback returns false so it never consumes
		// events.
		detector = new GestureDetector(new GestureDetector.OnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				// The first event can be null, so the scroll is ignored in that case.
				if (e1 != null && e2 != null) {
					if (!isFullScreen) {
						return false;
					} else {
						// Finger travel from oldY must exceed 20 px. Upward travel hides a visible
						// bar and moves oldY midu below the finger; downward travel shows a hidden
						// bar and moves oldY midu above it. With midu 117 px, hiding at y=500 sets
						// oldY to 617, so the bar reappears only once the finger passes y=637.
						if (Math.abs(oldY - e2.getY()) > 20) {
							if (oldY - e2.getY() > 0 && buttonLinearLayout.getVisibility() == View.VISIBLE){
								buttonLinearLayout.setVisibility(View.GONE);
								oldY = e2.getY() + midu;
							}
							else if(oldY-e2.getY() < 0 && buttonLinearLayout.getVisibility() == View.GONE){
								buttonLinearLayout.setVisibility(View.VISIBLE);
								oldY = e2.getY() - midu;
							}
								
						}
					}
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				// Each new touch resets the reference point, so travel is measured from where the
				// finger went down.
				oldY = e.getY();
				return false;
			}
		});
		listview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the ListView still scroll on the same events.
				detector.onTouchEvent(event);
				return false;
			}
		});
	}

	/**
	 * Divides by 20 rounding up, then above 10000 shows whole units of 万, truncated. E.g. 41 gives
	 * 3 and "3"; 200001 gives 10001 and "1万"; 0 gives "0".
	 */
	public String changeNum(int num) {
		int careCount;
		if (num % 20 > 0) {
			careCount = (num / 20) + 1;
		} else {
			careCount = num / 20;
		}
		if (careCount > 10000) {
			return String.valueOf(careCount / 10000).concat("万");
		} else {
			return String.valueOf(careCount);
		}
	}

	/**
	 * Loads a cover by URL into the given view, naming the cached file from the URL; on a null
	 * bitmap the view keeps its current image.
	 */
	public void setupImageView(ImageView novelImage, String covel_url) {
		ImageLoaderHolder holder_img = new ImageLoaderHolder();
		String fileName = FileUtil.getFileNameByUrl(covel_url);
		holder_img.setImageUrl(covel_url);
		holder_img.setImageName(fileName);
		holder_img.setImageView(novelImage);
		mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
			public void onLoad(ImageView imageView, Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}

	/**
	 * Holds the activity's list by reference, so rows reflect whatever the load task last wrote
	 * into it.
	 */
	public class DateAdapter extends BaseAdapter {

		private Context context; // 运行上下文
		private List<SearchNoveloneResponseData.SearchNovel> searchResponseData;

		public DateAdapter(Context mContext,
				List<SearchNoveloneResponseData.SearchNovel> searchResponseData) {
			this.context = mContext;
			this.searchResponseData = searchResponseData;
		}

		public int getCount() {
			return searchResponseData.size();
		}

		public Object getItem(int position) {
			return searchResponseData.get(position);
		}

		/**
		 * Item ids are just positions, so they change when the list is replaced.
		 */
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 自定义视图
			ViewHolder holder;
			final int mposition = position;
			// Views are inflated once and recycled; the ViewHolder stored in the tag avoids
			// repeated lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.novelcommon_item, null);
				holder = new ViewHolder();
				holder.nvoelText = (TextView) convertView
						.findViewById(R.id.novelcommon_icon_text);
				holder.novelFinish = (ImageView) convertView
						.findViewById(R.id.read_finishsign);
				holder.novelBg = (RelativeLayout) convertView
						.findViewById(R.id.nvoelbg);
				holder.novelImage = (ImageView) convertView
						.findViewById(R.id.novelcommon_icon);
				holder.novelName = (TextView) convertView
						.findViewById(R.id.novelcommon_name);
				holder.novelDes = (TextView) convertView
						.findViewById(R.id.novelcommon_content);
				holder.author = (TextView) convertView
						.findViewById(R.id.novelcommon_author);
				holder.views = (TextView) convertView
						.findViewById(R.id.novelcommon_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Finish status 1 shows the finished badge; any other value hides it, which also
			// clears it on recycled rows.
			if (searchResponseData.get(position).getFinish_status() == 1) {
				holder.novelFinish.setVisibility(View.VISIBLE);
			} else {
				holder.novelFinish.setVisibility(View.GONE);
			}
			holder.novelName.setText(searchResponseData.get(position)
					.getSubject());
			holder.novelDes.setText(searchResponseData.get(position)
					.getDescription());
			holder.author.setText("作者：".concat(searchResponseData.get(position)
					.getAuthor_name()));
			holder.views.setText(changeNum(searchResponseData.get(position)
					.getReadnum()) + "人正在追");
			holder.novelImage.setTag(position);
			// Odd rows get the white background, even rows the gray one.
			if (position % 2 != 0) {
				holder.novelBg
						.setBackgroundResource(R.color.read_novelcategory_bg_white);
			} else {
				holder.novelBg
						.setBackgroundResource(R.color.read_novelcategory_bg_gray);
			}
			// The placeholder and subject text are reset on every bind, so a recycled row never
			// shows the previous novel's cover.
			holder.novelImage
					.setImageResource(R.drawable.novel_myfavbookrack_bg);
			holder.nvoelText.setText(searchResponseData.get(position)
					.getSubject());
			final ViewHolder capturedHolder = holder;
			// An empty cover URL skips loading, leaving the placeholder with the subject text over
			// it.
			if (searchResponseData.get(position).getCovel_url().length() > 0) {
				String fileName = FileUtil
						.getFileFullNameByUrl(searchResponseData.get(position)
								.getCovel_url());
				ImageLoaderHolder holder_img = new ImageLoaderHolder();
				holder_img.setPosition(position);
				holder_img.setImageUrl(searchResponseData.get(position)
						.getCovel_url());
				holder_img.setImageName(fileName);
				holder_img.setImageView(holder.novelImage);
				// On a loaded bitmap the overlaid subject is cleared; otherwise the subject for
				// this row's captured position is restored.
				mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
					public void onLoad(ImageView imageView, Bitmap bitmap) {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
							capturedHolder.nvoelText.setText("");
						} else {
							capturedHolder.nvoelText
									.setText(searchResponseData.get(mposition)
											.getSubject());
						}
					}
				}, 10);
			}
			// The listener is replaced on each bind and reads the novel by the captured position
			// when tapped, passing its tid, fid, author id and city name to the detail screen.
			holder.novelBg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(CategoryNovelListActivity.this,
							ThreadDetailWebActivity.class);
					intent.putExtra("tid",
							searchResponseData.get(mposition).getTid());
					intent.putExtra("fid",
							searchResponseData.get(mposition).getFid());
					intent.putExtra("puid", searchResponseData.get(mposition)
							.getAuthor_id());
					intent.putExtra("cname", searchResponseData.get(mposition)
							.getCityname());
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Caches one row's child views between binds.
		 */
		class ViewHolder {

			public TextView nvoelText;
			public TextView novelName;
			public ImageView novelFinish;
			public TextView novelDes;
			public TextView author;
			public TextView views;
			public RelativeLayout novelBg;
			public ImageView novelImage;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class SearchResponseData {

	}
}
