/*
 * Shows one forum's threads as a paged list of 30 per page, in one of two orders, and also handles
 * adding the forum to favorites, the login redirect and the first-run guide overlays. switchType
 * picks the order: 1 sends orderBy "createdAt" and caches rows under FLAG_NEW_FORUMPOST, while 0
 * sends "lastReplyAt" and caches under FLAG_FORUMPOST. Pulling down runs GetHotThreadListTask in
 * header mode, which replaces the list and the cache with page 1. Pulling up sets mpage, waits 300
 * ms on a Timer, and lets the handler take the next page from the prefetch map, the database cache
 * or the network. After each page is shown, GetNextThreadListTask prefetches the following page
 * into hashMapData, so the next pull-up can usually be served without waiting.
 */
package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrimex.reader.R;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.ToastShow;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.FavForumAddRequestData;
import com.elrimex.reader.communication.data.FavForumAddResponseData;
import com.elrimex.reader.communication.data.ForumTagData;
import com.elrimex.reader.communication.data.GetFavForumResponseData;
import com.elrimex.reader.communication.data.GetForumPostListRequestData;
import com.elrimex.reader.communication.data.GetForumPostListResponseData;
import com.elrimex.reader.communication.data.MyFidData;
import com.elrimex.reader.communication.data.PostList;
import com.elrimex.reader.database.DatabaseHelper;
import com.elrimex.reader.database.dao.ForumIndexDao;
import com.elrimex.reader.database.dao.IndexGetDataDao;
import com.elrimex.reader.database.dao.MyFidDao;
import com.elrimex.reader.database.dao.MyForumDao;
import com.elrimex.reader.database.dao.PostListDao;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.PullToRefreshView;
import com.elrimex.statisticssdk.core.LoadData;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements both pull callbacks of PullToRefreshView. The header callback reloads page 1, and the
 * footer callback asks for the page after the last one shown.
 */
public class ForumPostListActivity extends BaseFragmentActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Static, so it is shared by every instance. The first successful list load fills it only
	 * while it is null, and onDestroy resets it so the next instance reads it again.
	 */
	public static GetForumPostListResponseData.ThreadListFromFidResponseData forum_info = null;

	private FrameLayout indexWindow;

	/**
	 * Latest response from GetHotThreadListTask. It is written on the background thread and read
	 * in onPostExecute and in the handler, which only checks it for null.
	 */
	private GetForumPostListResponseData getForumPostListResponseData;
	private PullToRefreshView forumThreadListView;
	private ListView listv;
	private CustListAdpter adapter;

	private LinearLayout forum_title_text_layout;
	private TextView forum_title_add;

	private TextView forum_title_text;
	private RelativeLayout forum_right_btn_layout;// 导航栏右侧按钮
	private LinearLayout forum_left_btn_layout;// 导航栏左侧按钮

	/**
	 * The list or search task that is currently running. The handler and onHeaderRefresh cancel it
	 * before starting another one. Prefetch tasks are never stored here, so they are never
	 * cancelled.
	 */
	private AsyncTask task = null;

	private Button mSearchButton;
	private ImageButton mSearchClear;
	private AutoCompleteTextView mSearchText;

	private RelativeLayout search_layout;

	private TextView forum_add_btn;
	private LinearLayout forum_add_btn_layout;// 添加收藏版块，取消收藏版块

	private RelativeLayout btn_switch;
	private ImageView btn_left;
	private ImageView btn_right;

	/**
	 * Forum id from the "fid" extra, with 0 when the extra is absent. It keys the cache rows, the
	 * favorite records and every list request.
	 */
	private long fid;
	/**
	 * The caller's row index. It is handed back unchanged in the result intent when the screen is
	 * left.
	 */
	private int position;// list 所在的位置

	private LinearLayout top_left_btn_layout;
	private LinearLayout top_right_btn_layout;

	private DatabaseHelper mDatabaseHelper = mApplication
			.getDatabaseHelper();

	/**
	 * 无帖子快照
	 */
	private LinearLayout forumNoThread;

	private ImageView forum_no_thread_img;

	/**
	 * 保存收藏是否 0-没收藏 1-收藏了
	 */
	private int isFav = -1;
	private boolean isAddOrDel = false;
	/**
	 * page is the last page that is fully shown, and mpage is the page being asked for. A pull-up
	 * sets mpage = page + 1, and page only catches up once that page is on screen. While mpage >
	 * page a footer load is still pending, and the handler and the prefetch task both test for it.
	 */
	private int page = 1, mpage = 1;

	/**
	 * The same list object is the adapter's backing list. Code that changes it must call
	 * notifyDataSetChanged afterwards, and must not replace the list with a new object.
	 */
	private List<GetForumPostListResponseData.ForumPostListResponseData> returnListData = new ArrayList<GetForumPostListResponseData.ForumPostListResponseData>();
	/**
	 * Scratch list holding only the non-sticky threads from the latest network page. Only these
	 * are shown and cached.
	 */
	private List<GetForumPostListResponseData.ForumPostListResponseData> mreturnListData = new ArrayList<GetForumPostListResponseData.ForumPostListResponseData>();// 去除置顶帖的数据
	/**
	 * Rebuilt from the forum info's tag names on every successful load.
	 */
	private ArrayList<ForumTagData> tagList = new ArrayList<ForumTagData>();

	/**
	 * Prefetched pages keyed by their page number as a string, for example "3". Entries are
	 * written on a background thread, read by getForHashMap, and left in place until a header
	 * refresh clears the whole map.
	 */
	HashMap<String, List<GetForumPostListResponseData.ForumPostListResponseData>> hashMapData = new HashMap<String, List<GetForumPostListResponseData.ForumPostListResponseData>>();

	private Intent intent;
	/**
	 * Used in every request as the city, and as the first half of the "city_fid" favorite key.
	 */
	private String cityName = "";
	private String titleBarFlag = "";

	private String icon;

	private String url;// 版块的路径

	/**
	 * Copied from the forum info of the last load. They end up in the favorite-forum record that
	 * AddMyForumsTask writes.
	 */
	private int category, fup;// 版块的分区id, 上级版块id

	private String isSystem = "";

	/**
	 * Set inside a prefetch's doInBackground and cleared in its onPostExecute. While it is set,
	 * the handler does not start its own network load for the hot order and leaves the prefetch to
	 * finish the pending page.
	 */
	private boolean isGetNextThread = false;
	/**
	 * Cleared the first time onCreate takes its prefetch branch. That branch only runs when num is
	 * non-zero.
	 */
	private boolean isFirst = true;
	private String fname = "";
	private String systemApp = "";
	private TextView title_right_btn;

	/**
	 * From the "advLoading" extra. When it is true the right title button is hidden, and leaving
	 * the screen opens MenuFragmentActivity instead of finishing with a result.
	 */
	private boolean advLoading = false;

	private TextView title_left_btn;
	private TextView title_left_text;

	public GestureDetector detector;
	/**
	 * Finger Y position that scroll distances are measured from. It is reset on each touch-down
	 * and moved by midu whenever the switch bar changes visibility.
	 */
	private float oldY;
	/**
	 * 44 dp converted to pixels. It is the offset applied to oldY so that the swipe has to reverse
	 * further before the bar toggles back.
	 */
	private int midu;
	private boolean isFullScreen = true;

	/**
	 * Starts at 0. At that value onCreate skips its prefetch branch and starts a header refresh
	 * instead.
	 */
	private long num = 0;

	private int newData = 0;

	/**
	 * Both list tasks read this field when their doInBackground runs, so it must be set before
	 * execute. Each order pairs "lastReplyAt" with switchType 0 and "createdAt" with switchType 1.
	 */
	private String orderBy = "createdAt";
	private boolean hasThread = false;
	
	/**
	 * The two order flags let rows of both orders share one PostList table. Every cache query,
	 * count and delete filters on fid together with one of these flags.
	 */
	private static final String FLAG_FORUMPOST = "5";//当前是最热主贴
	private static final String FLAG_NEW_FORUMPOST = "12";//当前是最新主贴

	IndexGetDataDao indexgetdatadao;
	
	/**
	 * Runs on the main thread. refreshTask posts to it from the Timer thread, so all view changes
	 * caused by a pull-up happen here.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
				task.cancel(true);
			}
			// The sources are tried in a fixed order: the prefetched page in hashMapData, then the
			// shown list's local cache for mpage, then the network. Each step returns false when it
			// has nothing, which passes the request on to the next step.
			if (!flg) {
				// mpage > page keeps a pull-up that has already been served from starting a second
				// load. Because of the short-circuit, getForHashMap is only tried while a page is
				// still pending.
				if (mpage > page && !getForHashMap()) {
					// For the new order the hot cache is skipped. selPostListTable appends any
					// cached rows to the list before DBsetAdapter decides whether they count.
					if (switchType == 1 || !DBsetAdapter(selPostListTable(mpage))) {
						// A running prefetch for the next page will fill the pending page itself,
						// so no second request is started for the hot order.
						if (!isGetNextThread && switchType == 0) {
							orderBy = "lastReplyAt";
							
							// false selects footer mode, so the result is appended rather than
							// replacing the list. The second argument is not read by the task,
							// which takes the order from orderBy.
							task = new GetHotThreadListTask(false).execute(mpage , 0);
							if (getForumPostListResponseData != null) {
								forumThreadListView.onFooterRefreshComplete();
							}
						} else if (switchType == 1 && !DBsetAdapter(selNewPostListTable(mpage))) {
							if (!isGetNextThread && switchType == 1) {
								orderBy = "createdAt";
								task = new GetHotThreadListTask(false).execute(mpage , 1);
								forumThreadListView.onFooterRefreshComplete();
							}
						}
					}
				}
			} else {
				// In search mode every pull-up goes to SearchThreadTask, and both caches are
				// bypassed.
				task = new SearchThreadTask(false).execute(mpage);
			}
		}

	};
	
	/**
	 * Listens for the upload-finished broadcast. Tag 1 reloads page 1 in header mode, which clears
	 * the list, the prefetch map and the current order's cache. Tag 0 only shows a failure toast,
	 * and any other tag is ignored.
	 */
	private BroadcastReceiver PostReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("ACTION_UPLOAD_FINNISH")) {
				int tag = intent.getIntExtra("postFinishTag", -1);
				if (tag == 1) {
					// Only the page is passed, and the order comes from the current orderBy value.
					new GetHotThreadListTask(true).execute(1);
					ToastShow.Show(ForumPostListActivity.this, "发帖已成功");
				} else if (tag == 0) {
					ToastShow.Show(ForumPostListActivity.this, "发帖失败");
				}
			}

		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册广播
		IntentFilter filter_dynamic = new IntentFilter();
		filter_dynamic.addAction("ACTION_UPLOAD_FINNISH");
		// Registered before any view exists and unregistered in onDestroy. The two calls must stay
		// paired.
		registerReceiver(PostReceiver, filter_dynamic);
		
		setContentView(R.layout.forumthread_layout);

		// init must run first, because show2 reads isFav and setListeners and initInputGesture use
		// the views it looks up.
		init();
		if (advLoading) {
			forum_right_btn_layout.setVisibility(View.GONE);
		}
		initInputGesture(listv);
		setListeners();
		show2();
		// With num at its initial 0 the else branch runs, and headerRefreshing leads to
		// onHeaderRefresh loading page 1.
		if(isFirst && num != 0){
			isFirst = false;
			if (!flg) {
				// Prefetches page 2 in the current order when it is not already in the map.
				if (num <= 30 && hashMapData.get(String.valueOf(page + 1)) == null && switchType == 0) {
					orderBy = "lastReplyAt";
					new GetNextThreadListTask().execute(page + 1, 0);
				} else if (num <= 30 && hashMapData.get(String.valueOf(page + 1)) == null && switchType == 1) {
					orderBy = "createdAt";
					new GetNextThreadListTask().execute(page + 1, 1);
				}
			}
		}else{
			forumThreadListView.headerRefreshing();
		}
		
	}
	
	private void init() {
		try {
			// The DAOs come from the activity's helper. A SQLException here is only printed, which
			// leaves the DAO fields null.
			postlistdao = new PostListDao(this.getHelper());
			forumindexdao = new ForumIndexDao(this.getHelper());
			indexgetdatadao = new IndexGetDataDao(this.getHelper());
		} catch (SQLException e2) {
			e2.printStackTrace();
		}
		title_left_btn = (TextView) findViewById(R.id.title_left_btn);
		title_left_text = (TextView) findViewById(R.id.title_left_text);
		forum_title_text = (TextView) findViewById(R.id.forum_title_text);
		forum_title_text_layout = (LinearLayout) findViewById(R.id.forum_title_text_layout);
		forum_add_btn_layout = (LinearLayout) findViewById(R.id.forum_add_btn_layout);

		intent = getIntent();
		cityName = intent.getStringExtra("cityName");
		isSystem = intent.getStringExtra("isSystem");
		
		titleBarFlag = intent.getStringExtra("fromAddress");
		advLoading = intent.getBooleanExtra("advLoading", false);
		title_left_text.setText(titleBarFlag);

		fname = intent.getStringExtra("forumName");
		forum_title_text.setText(fname);

		// Read before the favorite lookup below, because that lookup compares stored ids against
		// it.
		fid = intent.getLongExtra("fid", 0L);
		isFav = intent.getIntExtra("isFav", -1);
		
		boolean show = intent.getBooleanExtra("showToast", false);
		if(show){
			ToastShow.ShowPostThread(this, "你的帖子正在玩命爬行中，马上就到这里了....");
		}
		
		// Used when the caller did not say whether the forum is a favorite. Stored keys have the
		// form "city_fid", so "cityA_12" splits into "cityA" and "12", and that record matches
		// only when fid is 12 and cityName is "cityA".
		if (isFav == -1) {
			isFav = 0;
			try {
				MyFidDao myFidDao = new MyFidDao(this.getHelper());
				List<MyFidData> list = new ArrayList<MyFidData>();
				list = myFidDao.queryForAll();
				for (int i = 0; i < list.size(); i++) {
					String[] b = list.get(i).getFid().split("_");
					String m = b[1];
					String n = b[0];
					if(Long.valueOf(m).longValue() == fid && n.equals(cityName)){
						isFav = 1;
						break;
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
		}
		position = intent.getIntExtra("position", 0);

		forum_add_btn = (TextView) findViewById(R.id.forum_add_btn);
		// Shows the add-favorite button only for a forum that is not yet a favorite.
		if (isFav == 1) {
			// 已经收藏了
			forum_add_btn_layout.setVisibility(View.GONE);
		} else {
			forum_add_btn_layout.setVisibility(View.VISIBLE);
		}

		midu = DensityUtil.dp2px(getApplicationContext(), 44);

		// Normalised to "" when the extra is absent or empty, so the later "".equals checks need
		// no null test.
		if (intent.getStringExtra("systemApp") != null
				&& !"".equals(intent.getStringExtra("systemApp"))) {
			systemApp = intent.getStringExtra("systemApp");
		} else {
			systemApp = "";
		}

		forumNoThread = (LinearLayout) findViewById(R.id.forum_no_thread);
		forum_no_thread_img = (ImageView) findViewById(R.id.forum_no_thread_img);

		search_layout = (RelativeLayout) findViewById(R.id.search_layout);

		// 最新 最热 切换
		btn_switch = (RelativeLayout) findViewById(R.id.btn_switch);
		top_left_btn_layout = (LinearLayout) findViewById(R.id.top_left_btn_layout);
		top_right_btn_layout = (LinearLayout) findViewById(R.id.top_right_btn_layout);

		forum_left_btn_layout = (LinearLayout) findViewById(R.id.forum_left_btn_layout);
		forum_right_btn_layout = (RelativeLayout) findViewById(R.id.forum_right_btn_layout);
		title_right_btn = (TextView) findViewById(R.id.title_right_btn);

		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setBackgroundResource(R.drawable.forum_bbs_hover);
		btn_right = (ImageView) findViewById(R.id.btn_right);
		btn_right.setBackgroundResource(R.drawable.forum_bbs_on);
		mSearchText = (AutoCompleteTextView) findViewById(R.id.search_text);
		mSearchButton = (Button) findViewById(R.id.search_button);
		mSearchClear = (ImageButton) findViewById(R.id.search_clear);
		mSearchText.setHint(R.string.forum_search_novel);
		mSearchClear
				.setVisibility(View.GONE);

		// The search bar starts hidden and the order switch bar starts visible. The gesture
		// handler toggles the switch bar while scrolling.
		search_layout.setVisibility(View.GONE);
		btn_switch.setVisibility(View.VISIBLE);

		listv = (ListView) findViewById(R.id.list);
		forumThreadListView = (PullToRefreshView) findViewById(R.id.ForumThreadListView);
		forumThreadListView.setOnHeaderRefreshListener(this);
		forumThreadListView.setOnFooterRefreshListener(this);

		// Built over returnListData itself, so any change to that list shows up once
		// notifyDataSetChanged is called.
		adapter = new CustListAdpter(this, returnListData);

		listv.setAdapter(adapter);

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mpage = page + 1;
		Timer timer = new Timer();
		timer.schedule(new refreshTask(), 300);
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Cancels any running list or search task, then reloads page 1. On success the task in
		// header mode clears the list, the prefetch map and the current order's cache rows before
		// adding the new page.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}

		if (flg) {
			task = new SearchThreadTask(true)
					.execute(1);
		} else {
			if (switchType == 1) {
				orderBy = "createdAt";
				task = new GetHotThreadListTask(true).execute(1 , 1);
				btn_switch.setVisibility(View.VISIBLE);
			} else {
				orderBy = "lastReplyAt";
				task = new GetHotThreadListTask(true).execute(1 , 0);
				btn_switch.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setListeners() {
		forum_title_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		forum_title_text_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// Logged-out users (user id 0) are sent to login with request code 33, reusing this
		// activity's own intent with this class name added as the destination. On a RESULT_OK
		// return, onActivityResult checks the favorites again. Logged-in users record a statistics
		// event and add the favorite through AddMyForumsTask.
		forum_add_btn_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mApplication.mAppContent.getUserId() == 0) {
					Intent intent = getIntent();
					String destActivity = intent.getComponent()
							.getClassName();
					intent.putExtra("cityName", cityName);
					intent.putExtra("flag", 1);
					intent.setClass(ForumPostListActivity.this,
							OtherWayLoginActivity.class);
					intent.removeExtra("INTENT_SELECT_MENU");
					intent.putExtra("INTENT_DEST_ACTIVITY", destActivity);
					startActivityForResult(intent, 33);
				} else {
					statistics.content = "980100";
					LoadData.getInstance().statisticsDate(statistics, false);
					new AddMyForumsTask().execute(String.valueOf(fid),
							String.valueOf(1));
				}
			}
		});
		// Same behaviour as the layout listener above, so tapping the text or its container acts
		// the same way.
		forum_add_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mApplication.mAppContent.getUserId() == 0) {
					Intent intent = getIntent();
					String destActivity = intent.getComponent()
							.getClassName();
					intent.putExtra("cityName", cityName);
					intent.putExtra("flag", 1);
					intent.setClass(ForumPostListActivity.this,
							OtherWayLoginActivity.class);
					intent.removeExtra("INTENT_SELECT_MENU");
					intent.putExtra("INTENT_DEST_ACTIVITY", destActivity);
					startActivityForResult(intent, 33);
				} else {
					statistics.content = "980100";
					LoadData.getInstance().statisticsDate(statistics, false);
					new AddMyForumsTask().execute(String.valueOf(fid),
							String.valueOf(1));
				}
			}
		});

		// Switches to the new order, updates the button images and reattaches the adapter.
		top_left_btn_layout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						statistics.content ="980400_"
								+ cityName + "_" + fid;
						LoadData.getInstance().statisticsDate(statistics, false);
						
						switchType = 1;
						btn_left.setBackgroundResource(R.drawable.forum_bbs_hover);
						btn_right.setBackgroundResource(R.drawable.forum_bbs_on);
						listv.setAdapter(adapter);
						// If the list is empty, cached new-order rows for page 1 are shown at
						// once, and the header refresh that follows replaces them with fresh data.
						if (returnListData != null && returnListData.size() == 0) {
							selNewPostListTable(1);
							adapter.notifyDataSetChanged();
						}
						forumThreadListView.headerRefreshing();
					}

				});
		// Switches to the hot order and follows the same steps as the new-order button.
		top_right_btn_layout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						statistics.content ="980300_"
								+ cityName + "_" + fid;
						LoadData.getInstance().statisticsDate(statistics, false);
						switchType = 0;
						btn_left.setBackgroundResource(R.drawable.forum_bbs_on);
						btn_right.setBackgroundResource(R.drawable.forum_bbs_hover);
						listv.setAdapter(adapter);
						if (returnListData != null && returnListData.size() == 0) {
							selPostListTable(1);
							adapter.notifyDataSetChanged();
						}
						forumThreadListView.headerRefreshing();
					}

				});
		// Marks the tapped thread as read and recolours its subject straight away, before opening
		// the detail screen with request code 2.
		listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion,
					long id) {
				TextView tView = (TextView) view.findViewById(R.id.hotlist);
				tView.setTextColor(getResources().getColor(R.color.color_hit));
				returnListData.get(postion).setIsread(true);
				// When isNovelFids accepts the thread's fid and city, the detail screen also gets
				// the subject and the author uid. Long.parseLong throws if the uid string is not
				// numeric.
				if (isNovelFids(returnListData.get(postion).getFid(), cityName)) {
					Intent intent = new Intent(ForumPostListActivity.this,
							ThreadDetailWebActivity.class);
					intent.putExtra("tid", returnListData.get(postion).getTid());
					intent.putExtra("fid", returnListData.get(postion).getFid());
					intent.putExtra("subject", returnListData.get(postion)
							.getSubject());
					intent.putExtra("puid",Long.parseLong(returnListData.get(postion)
							.getAuthor().getUid()));
					intent.putExtra("cname", cityName);
					Log.e("-------ctiyName", "" + cityName);
					startActivityForResult(intent, 2);
				} else {
					// Otherwise only threads whose isFlea is not "1" open, passing the reply
					// count. getIsFlea must not be null here.
					if (!returnListData.get(postion).getIsFlea().equals("1")) {
						Intent intent = new Intent(ForumPostListActivity.this,
								ThreadDetailWebActivity.class);
						intent.putExtra("tid", returnListData.get(postion).getTid());
						intent.putExtra("fid", returnListData.get(postion).getFid());
						intent.putExtra("replies", (int)returnListData.get(postion).getReplies());
						intent.putExtra("cname", cityName);
						Log.e("-------ctiyName", "" + cityName);
						startActivityForResult(intent, 2);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				}
			}
		});
		// Back button: result code 1 carries position and isFav so the caller can update its row.
		// When advLoading is set, the menu screen is opened instead and this activity is not
		// finished.
		forum_left_btn_layout
				.setOnClickListener(new OnSingleClickListener() {

					@Override
					public void doOnClick(View v) {
						Intent intent = new Intent();
						if (advLoading) {
							intent.setClass(ForumPostListActivity.this, MenuFragmentActivity.class);
							startActivity(intent);
						} else {
							intent.putExtra("position", position);
							intent.putExtra("isFav", isFav);
							setResult(1, intent);
							finish();
						}
						
					}

				});
		
		title_left_btn.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				if (advLoading) {
					intent.setClass(ForumPostListActivity.this, MenuFragmentActivity.class);
					startActivity(intent);
				} else {
					intent.putExtra("position", position);
					intent.putExtra("isFav", isFav);
					setResult(1, intent);
					finish();
				}
			}
		});

		// Logged-out users go through the same login redirect as the favorite button. Logged in,
		// only fid 164 opens a page, and other forums do nothing here.
		forum_right_btn_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mApplication.mAppContent.getUserId() == 0) {
					Intent intent = getIntent();
					String destActivity = intent.getComponent()
							.getClassName();
					intent.putExtra("cityName", cityName);
					intent.putExtra("flag", 1);
					intent.setClass(ForumPostListActivity.this,
							OtherWayLoginActivity.class);
					intent.removeExtra("INTENT_SELECT_MENU");
					intent.putExtra("INTENT_DEST_ACTIVITY", destActivity);
					startActivityForResult(intent, 33);
				} else {
					if(fid == 164){
						// 版块164打开专属网页
						Intent i = new Intent();
						i.setClass(ForumPostListActivity.this, LifeMuseumThreadActivity.class);
						i.putExtra("WebUrl",
								"http://www.forum.example/valueApp/love/wap/myinfo");
						i.putExtra("fromapp","19lou_love");
						i.putExtra("title", "爱情幸运号");
						i.putExtra("fromAddress", "返回");
						startActivity(i);
					}
				}
			}
		});
		title_right_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mApplication.mAppContent.getUserId() == 0) {
					Intent intent = getIntent();
					String destActivity = intent.getComponent()
							.getClassName();
					intent.putExtra("cityName", cityName);
					intent.putExtra("flag", 1);
					intent.setClass(ForumPostListActivity.this,
							OtherWayLoginActivity.class);
					intent.removeExtra("INTENT_SELECT_MENU");
					intent.putExtra("INTENT_DEST_ACTIVITY", destActivity);
					startActivityForResult(intent, 33);
				} else {
					if(fid == 164){
						// 版块164打开专属网页
						Intent i = new Intent();
						i.setClass(ForumPostListActivity.this, LifeMuseumThreadActivity.class);
						i.putExtra("WebUrl",
								"http://www.forum.example/valueApp/love/wap/myinfo");
						i.putExtra("fromapp","19lou_love");
						i.putExtra("title", "爱情幸运号");
						i.putExtra("fromAddress", "返回");
						startActivity(i);
					}
				}
			}
		});
		
		// One listener serves both the clear and the search buttons, and dispatches on the view
		// id.
		OnSingleClickListener onClickListener = new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				switch (v.getId()) {
				case R.id.search_clear:
					mSearchText.setText("");
					mSearchClear
							.setVisibility(View.GONE);
					// Turning flg off sends later refreshes back to the normal list tasks.
					flg = false;
					break;
				case R.id.search_button:
					mSearchText.setText(mSearchText.getText().toString()
							.trim());
					if (mSearchText.getText().length() > 0) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
				        imm.hideSoftInputFromWindow(search_layout.getWindowToken(), 0); // 强制隐藏键盘  
						mSearchText.clearFocus();
						// flg routes later header and footer refreshes to SearchThreadTask. The
						// list is emptied before instantLoad starts a load, so old threads are not
						// mixed with search results.
						flg = true;
						forumThreadListView.setVisibility(View.VISIBLE);
						forumNoThread.setVisibility(View.GONE);
						returnListData.clear();
						adapter.notifyDataSetChanged();
						forumThreadListView.instantLoad();
					} else {
						Toast.makeText(ForumPostListActivity.this,R.string.album_search_hint,Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		};

		mSearchButton.setOnClickListener(onClickListener);
		mSearchClear.setOnClickListener(onClickListener);
		
		// While the search field has focus the hint is blank. When focus leaves, the hint comes
		// back and the clear button is shown only if text remains.
		mSearchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (mSearchText.getText().length() == 0) {
						mSearchClear
								.setVisibility(View.GONE);
					} else {
						mSearchClear
								.setVisibility(View.VISIBLE);
					}

					mSearchText.setHint(R.string.forum_search_novel);
				} else {
					mSearchText.setHint("");
					// Added on every focus gain. After each edit it shows the clear button when
					// temp has text and puts the cursor back at the saved selection end.
					TextWatcher mTextWatcher = new TextWatcher() {
						private CharSequence temp;
						private int selectionEnd;

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
							temp = s;
						}

						@Override
						public void afterTextChanged(Editable s) {
							selectionEnd = mSearchText.getSelectionEnd();
							if (temp.length() > 0) {
								mSearchClear
										.setVisibility(View.VISIBLE);
								mSearchText.setSelection(selectionEnd);
							}
						}
					};
					mSearchText.addTextChangedListener(mTextWatcher);
				}
			}
		});
		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			
			Rect rect = new Rect();   
			search_layout.getGlobalVisibleRect(rect);
			if(ev.getY() < rect.top || ev.getY() > rect.bottom){
				search_layout .clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
	            imm.hideSoftInputFromWindow(search_layout.getWindowToken(), 0); // 强制隐藏键盘
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Writes each thread as a hot-order PostList row, turning numeric fields into strings that
	 * selPostListTable parses back. A row that fails to save is printed and skipped, and the loop
	 * goes on.
	 */
	private void insertDB(
			List<GetForumPostListResponseData.ForumPostListResponseData> returnListData) {
		for (int i = 0; i < returnListData.size(); i++) {
			PostList postlist = new PostList();
			postlist.setFid(String.valueOf(returnListData.get(i).getFid()));
			postlist.setTid(String.valueOf(returnListData.get(i).getTid()));
			postlist.setSubject(returnListData.get(i).getSubject());
			postlist.setViews(String.valueOf(returnListData.get(i)
					.getViews()));
			postlist.setReplies(String.valueOf(returnListData.get(i)
					.getReplies()));
			postlist.setCreatedat(returnListData.get(i).getCreatedAt());
			postlist.setUid(String.valueOf(returnListData.get(i).getUid()));
			postlist.setIsFlea(returnListData.get(i).getIsFlea());
			postlist.setStick(String.valueOf(returnListData.get(i).getStick_level()));
			postlist.setFlag(FLAG_FORUMPOST);
			postlist.setCname(returnListData.get(i).getCname());
			try {
				postlistdao.createIfNotExists(postlist);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Same conversion as insertDB, but the rows are tagged with the new-order flag.
	 */
	private void insertNewDB(
			List<GetForumPostListResponseData.ForumPostListResponseData> returnListData) {
		for (int i = 0; i < returnListData.size(); i++) {
			PostList postlist = new PostList();
			postlist.setFid(String.valueOf(returnListData.get(i).getFid()));
			postlist.setTid(String.valueOf(returnListData.get(i).getTid()));
			postlist.setSubject(returnListData.get(i).getSubject());
			postlist.setViews(String.valueOf(returnListData.get(i)
					.getViews()));
			postlist.setReplies(String.valueOf(returnListData.get(i)
					.getReplies()));
			postlist.setCreatedat(returnListData.get(i).getCreatedAt());
			postlist.setUid(String.valueOf(returnListData.get(i).getUid()));
			postlist.setIsFlea(returnListData.get(i).getIsFlea());
			postlist.setStick(String.valueOf(returnListData.get(i).getStick_level()));
			postlist.setFlag(FLAG_NEW_FORUMPOST);
			postlist.setCname(returnListData.get(i).getCname());
			try {
				postlistdao.createIfNotExists(postlist);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Returns the hasThread field whatever tid and fid are passed, so every thread gets the same
	 * read state from it.
	 */
	private boolean selectByTid(String tid, String fid) {
		return hasThread;
	}

	/**
	 * 查询条数
	 */

	private PostListDao postlistdao;
	ForumIndexDao forumindexdao;

	/**
	 * Returns true when the cache table already holds rows beyond the previous pages, meaning page
	 * is at least partly cached. For example, with 45 cached rows, page 2 gives 45 > 30, so true;
	 * page 3 gives 45 > 60, so false and the page must come from the network.
	 */
	private boolean GetNumForDB(int page) {
		boolean isPager = false;
		try {
			long listNum = postlistdao.queryCount(String.valueOf(fid), FLAG_FORUMPOST);
			// Number of rows that fill the earlier pages: page 1 needs more than 0 rows, page 4
			// more than 90.
			int minNum = (page - 1) * 30;
			if (listNum > minNum) {
				isPager = true;
			} else {
				isPager = false;
			}
		} catch (SQLException e) {
		e.printStackTrace();
		}
		return isPager;
	}

	/**
	 * New-order version of GetNumForDB. With 30 cached rows, page 2 gives 30 > 30, which is false,
	 * so page 2 must be fetched.
	 */
	private boolean GetNumNewForDB(int page) {
		boolean isPager = false;
		try {
			long listNum = postlistdao.queryCount(String.valueOf(fid), FLAG_NEW_FORUMPOST);
			int minNum = (page - 1) * 30;
			if (listNum > minNum) {
				isPager = true;
			} else {
				isPager = false;
			}
		} catch (SQLException e) {
		e.printStackTrace();
		}
		return isPager;
	}
	
	/**
	 * 查询List表
	 */
	private long selPostListTable(int pageNum) {
		List<PostList> postList = new ArrayList<PostList>();
		long listNum = 0;
		try {
			postList = postlistdao.queryList(String.valueOf(fid),FLAG_FORUMPOST,
					(pageNum - 1) * 30, 30);
			listNum = postlistdao.queryCount(String.valueOf(fid),FLAG_FORUMPOST);
		} catch (SQLException e2) {
			e2.printStackTrace();
		}

		if (postList.size() > 0) {
			for (int i = 0; i < postList.size(); i++) {
				GetForumPostListResponseData getThread = new GetForumPostListResponseData();
				GetForumPostListResponseData.ForumPostListResponseData info = getThread.new ForumPostListResponseData();
				info.setTid(Long.parseLong(postList.get(i).getTid()));
				info.setFid(Long.parseLong(postList.get(i).getFid()));
				info.setSubject(postList.get(i).getSubject());
				info.setViews(Long.parseLong(postList.get(i)
						.getViews()));
				info.setReplies(Long.parseLong(postList.get(i)
						.getReplies()));
				info.setCreatedAt(postList.get(i)
						.getCreatedat());
				info.setUid(Long.parseLong(postList.get(i).getUid()));
				info.setIsFlea(postList.get(i).getIsFlea());
				info.setCname(postList.get(i).getCname());
				// The stick level and the numeric fields parse cleanly because insertDB stored
				// them with String.valueOf.
				info.setStick_level(Integer.parseInt(postList.get(i).getStick()));
				info.setIsread(selectByTid(postList.get(i).getTid(), String.valueOf(fid)));
				returnListData.add(info);
			}
		} else {
			return 0;
		}
		return listNum;
	}
	
	/**
	 * 查询NewList表
	 */
	private long selNewPostListTable(int pageNum) {
		List<PostList> postList = new ArrayList<PostList>();
		long listNum = 0;
		try {
			postList = postlistdao.queryList(String.valueOf(fid),FLAG_NEW_FORUMPOST,
					(pageNum - 1) * 30, 30);
			listNum = postlistdao.queryCount(String.valueOf(fid),FLAG_NEW_FORUMPOST);
		} catch (SQLException e2) {
			e2.printStackTrace();
		}

		if (postList.size() > 0) {
			for (int i = 0; i < postList.size(); i++) {
				GetForumPostListResponseData getThread = new GetForumPostListResponseData();
				GetForumPostListResponseData.ForumPostListResponseData info = getThread.new ForumPostListResponseData();
				info.setTid(Long.parseLong(postList.get(i).getTid()));
				info.setFid(Long.parseLong(postList.get(i).getFid()));
				info.setSubject(postList.get(i).getSubject());
				info.setViews(Long.parseLong(postList.get(i)
						.getViews()));
				info.setReplies(Long.parseLong(postList.get(i)
						.getReplies()));
				info.setCreatedAt(postList.get(i)
						.getCreatedat());
				info.setUid(Long.parseLong(postList.get(i).getUid()));
				info.setIsFlea(postList.get(i).getIsFlea());
				info.setCname(postList.get(i).getCname());
				info.setStick_level(Integer.parseInt(postList.get(i).getStick()));
				info.setIsread(selectByTid(postList.get(i).getTid(), String.valueOf(fid)));
				returnListData.add(info);
			}
		} else {
			return 0;
		}
		return listNum;
	}
	
	/**
	 * DB删除帖子list表
	 */
	private void deleteDB() {
		try {
			postlistdao.delList(String.valueOf(fid),FLAG_FORUMPOST);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * DB删除拉取帖子
	 */
	private void deleteNewDB() {
		try {
			postlistdao.delList(String.valueOf(fid),FLAG_NEW_FORUMPOST);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 刷新adapter数据，以及判断是否再请求下一页
	 */
	private boolean DBsetAdapter(long data){
		boolean flag = false;
		if(data != 0){
				if (data != 0) {
					adapter.notifyDataSetChanged();
					page = mpage;
					forumThreadListView.setPosition(listv,
							adapter.getCount());
					if (!flg) {
						if (!GetNumForDB(page + 1) && hashMapData.get(String.valueOf(page + 1)) == null && switchType == 0) {
							orderBy = "lastReplyAt";
							new GetNextThreadListTask().execute(page + 1 , 0);
						} else if (!GetNumNewForDB(page + 1) && hashMapData.get(String.valueOf(page + 1)) == null && switchType == 1) {
							orderBy = "createdAt";
							new GetNextThreadListTask().execute(page + 1 , 1);
						}
					}
				}
				// The footer spinner is stopped in every non-zero case, whether or not a prefetch
				// was started.
				forumThreadListView.onFooterRefreshComplete();
				flag = true;
		}
		return flag;
	}
	
	/**
	 * 判断是否有下一页 有 就使用 没有就加载数据库下一页
	 */
	private boolean getForHashMap() {
		List<GetForumPostListResponseData.ForumPostListResponseData> mArrayList = new ArrayList<GetForumPostListResponseData.ForumPostListResponseData>();
		mArrayList = hashMapData.get(String.valueOf(mpage));
		if (mArrayList != null) {
				// The prefetched page is written to the current order's cache only if the cache
				// has not already reached it. Prefetched pages are stored and shown as received,
				// with no stick_level filtering.
				if (!GetNumForDB(mpage) && switchType == 0) {
					insertDB(mArrayList);
				} else if (!GetNumNewForDB(mpage) && switchType == 1) {
					insertNewDB(mArrayList);
				}
					for (int i = 0; i < mArrayList.size(); i++) {
						mArrayList
								.get(i)
								.setIsread(
										selectByTid(
												String.valueOf(mArrayList.get(i)
														.getTid()),
												String.valueOf(fid)));
					}
					// The entry stays in the map after it is appended, and is only removed by the
					// hashMapData.clear() in a header refresh.
					returnListData.addAll(mArrayList);
					adapter.notifyDataSetChanged();
					page = mpage;
					forumThreadListView.setPosition(listv,
							adapter.getCount());
					forumThreadListView.onFooterRefreshComplete();
					
					// Chains the next prefetch, so while scrolling there is normally one page
					// waiting ahead of the view.
					if (!flg) {
						if (!GetNumForDB(page + 1) && hashMapData.get(String.valueOf(page + 1)) == null && switchType == 0) {
							orderBy = "lastReplyAt";
							new GetNextThreadListTask().execute(page + 1 , 0);
						} else if (!GetNumNewForDB(page + 1) && hashMapData.get(String.valueOf(page + 1)) == null && switchType == 1) {
							orderBy = "createdAt";
							new GetNextThreadListTask().execute(page + 1 , 1);
						}
					}
					
					return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		forum_right_btn_layout.setVisibility(View.VISIBLE);
		// A resource id serves as the request code here, and an OK result triggers a reload.
		if (requestCode == R.id.mymessage_activity && resultCode == RESULT_OK) {
			forumThreadListView.instantLoad();
		} else if (requestCode == 1 && resultCode == 1) {
			forum_add_btn_layout.setVisibility(View.GONE);
			isFav = 1;
		} else if (requestCode == 1 && resultCode == RESULT_CANCELED) {
			forum_add_btn_layout.setVisibility(View.VISIBLE);
			isFav = 0;
		}
		// && binds tighter than ||, so this matches (33 with OK) or (2 with OK). In either case
		// the favorite state is rebuilt from the stored "city_fid" keys in the same way as in
		// init.
		if (requestCode == 33 && resultCode == RESULT_OK || requestCode == 2 && resultCode == RESULT_OK) {
			isFav = 0;
			try {
				MyFidDao myFidDao = new MyFidDao(this.getHelper());
				List<MyFidData> list = new ArrayList<MyFidData>();
				list = myFidDao.queryForAll();
				for (int i = 0; i < list.size(); i++) {
					String[] b = list.get(i).getFid().split("_");
					String m = b[1];
					String n = b[0];
					if(Long.valueOf(m).longValue() == fid && n.equals(cityName)){
						isFav = 1;
						break;
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if (isFav == 1) {
				forum_add_btn_layout.setVisibility(View.GONE);
			} else {
				forum_add_btn_layout.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Network loader for one page. params[0] is the page number and the order comes from the
	 * orderBy field. true in headerOrFooter replaces the list and the caches, and false appends.
	 */
	private class GetHotThreadListTask extends
			AsyncTask<Integer, Void, Long> {
		
		private boolean headerOrFooter;
		
		public GetHotThreadListTask(boolean headerOrFooter) {
			this.headerOrFooter = headerOrFooter;
		}
		
		@Override
		protected Long doInBackground(Integer... params) {

			GetForumPostListRequestData getForumPostListRequestData = new GetForumPostListRequestData();

			getForumPostListRequestData.setDominCity(cityName);
			getForumPostListRequestData.setOrderBy(orderBy);
			getForumPostListRequestData.setPage(params[0]);
			getForumPostListRequestData.setFid(fid);

			if (!"".equals(systemApp)) {
			}
			
			ApiAccessor accessor = new ApiAccessor(
					ForumPostListActivity.this);
			// Stored in the activity field rather than a local, so onPostExecute and the handler
			// see this response.
			getForumPostListResponseData = (GetForumPostListResponseData) accessor
					.execute(getForumPostListRequestData);

			// The total count boxed as Long, or null when the call returned nothing. onPostExecute
			// uses null to mean failure.
			return getForumPostListResponseData != null ? getForumPostListResponseData.getCount() : null;
		}

		@Override
		protected void onPostExecute(Long result) {
			Log.e("----count",result + "");
			if (result != null) {
				// Keeps the forum's parent id, category, icon and path for the favorite record.
				if (getForumPostListResponseData.getForumInfo() != null) {
					fup = getForumPostListResponseData.getForumInfo().getFup();
					category = getForumPostListResponseData.getForumInfo().getCategory();
					icon = getForumPostListResponseData.getForumInfo().getIcon();
					url = getForumPostListResponseData.getForumInfo().getUrl();
				}
				if (forum_info == null) {
					if (getForumPostListResponseData.getForumInfo() != null) {
						forum_info = new GetForumPostListResponseData().new ThreadListFromFidResponseData();

						forum_info = getForumPostListResponseData.getForumInfo();
						// The response's forum name is only used when no name came in through the
						// intent.
						if (fname == null
								|| "".equals(fname)) {
							fname = forum_info
									.getName();
							forum_title_text.setText(fname);
						}
					}
				}

				if (tagList.size() != 0) {
					tagList.clear();
				}
				for (int i = 0; getForumPostListResponseData.getForumInfo() != null && i < getForumPostListResponseData
						.getForumInfo().getTagList().size(); i++) {
					ForumTagData data = new ForumTagData();
					data.setName(getForumPostListResponseData
							.getForumInfo().getTagList().get(i).getName());
					tagList.add(data);
				}
				// Called on every successful load, and adds the post guide overlay only while its
				// first-run flag is set.
				show1();
				
				// In header mode the old list and every prefetched page are dropped, because the
				// page numbers now refer to fresh data.
				if (headerOrFooter == true) {
						returnListData.clear();
						hashMapData.clear();
				}
					mreturnListData.clear();

					// Sticky threads are dropped. For example, 3 sticky and 27 normal threads give
					// 27 rows shown and cached.
					for (int i = 0; i < getForumPostListResponseData
							.getReturnList().size(); i++) {
						if (getForumPostListResponseData.getReturnList().get(i).getStick_level() == 0) {
							mreturnListData.add(getForumPostListResponseData.getReturnList().get(i));
						}
					}
					
					// In header mode the current order's cache is emptied before the insert, so it
					// holds pages starting from 1.
					if (headerOrFooter == true && switchType == 0) {
						deleteDB();
					} else if(headerOrFooter == true && switchType == 1){
						deleteNewDB();
					}
					
					if(switchType == 0){
						insertDB(mreturnListData);
					} else if(switchType == 1){
						insertNewDB(mreturnListData);
					}
					for (int i = 0; i < mreturnListData.size(); i++) {
						mreturnListData.get(i).setIsread(selectByTid(String.valueOf(mreturnListData.get(i).getTid()), String.valueOf(fid)));
					}

					returnListData.addAll(mreturnListData);

					// An empty page still completes normally, and the toast only tells the user
					// that nothing was found.
					if (returnListData.size() == 0) {
						Toast.makeText(ForumPostListActivity.this,
								R.string.info_forumthread_miss,
								Toast.LENGTH_SHORT).show();
					}
						adapter.notifyDataSetChanged();
					
					// A header load always shows page 1, so mpage is reset before page is updated.
					if (headerOrFooter == true) {
						mpage = 1;
					}
					
					page = mpage;
					
					// Prefetches page + 1 only when it is not in the cache or the map and fewer
					// threads are shown than total_count. For example, 27 shown out of 75
					// prefetches page 2.
					if (mreturnListData.size() <= 30 && !flg) {
						if (!GetNumForDB(page + 1) && hashMapData.get(String.valueOf(page + 1)) == null && switchType == 0) {
							orderBy = "lastReplyAt";
							if (adapter.getCount() < getForumPostListResponseData
									.getTotal_count()) {
								new GetNextThreadListTask()
										.execute(page + 1 , 0);
							}
						} else if (!GetNumNewForDB(page + 1) && hashMapData.get(String.valueOf(page + 1)) == null && switchType == 1) {
							orderBy = "createdAt";
							if (adapter.getCount() < getForumPostListResponseData
									.getTotal_count()) {
								new GetNextThreadListTask()
										.execute(page + 1 , 1);
							}
						}
					}
			} else {
				forumThreadListView.onFooterRefreshComplete();
			}
			// A non-empty list ends the header refresh with the current time, or scrolls and ends
			// the footer refresh. An empty list switches to the no-thread view, and only the
			// search button turns the list view back on.
			if (adapter.getCount() != 0) {
				if (headerOrFooter == true) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String ly_time =sdf.format(new Date());
					forumThreadListView
					.onHeaderRefreshComplete("更新于:" + ly_time);
				} else {
					forumThreadListView.setPosition(listv,
							adapter.getCount());
					forumThreadListView.onFooterRefreshComplete();
				}
			} else {
				forumThreadListView.setVisibility(View.GONE);
				forumNoThread.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Prefetch loader. It stores page params[0] in hashMapData and returns that page number, or
	 * null on failure. The order is read from orderBy when doInBackground runs.
	 */
	private class GetNextThreadListTask extends
			AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {

			Log.e("activity  start  go   ", "预加载start  第"+params[0]+"页的数据");
			// Set on the background thread, so the handler sees the flag only once this task has
			// started running.
			isGetNextThread = true;
			GetForumPostListRequestData getForumPostListRequestData = new GetForumPostListRequestData();

			getForumPostListRequestData.setDominCity(cityName);
			getForumPostListRequestData.setPage(params[0]);
			getForumPostListRequestData.setOrderBy(orderBy);
			getForumPostListRequestData.setFid(fid);
			if (!"".equals(systemApp)) {
				Log.e("systemApp", systemApp + "----");
			}

			ApiAccessor accessor = new ApiAccessor(ForumPostListActivity.this);
			GetForumPostListResponseData getForumPostListResponseData = (GetForumPostListResponseData) accessor
					.execute(getForumPostListRequestData);

			Log.e("activity  start     ", "-------------------");
			if (getForumPostListResponseData != null
					&& getForumPostListResponseData.getReturnList() != null) {
				// 预加载的数据按页码缓存
				hashMapData.put(String.valueOf(params[0]),
						getForumPostListResponseData.getReturnList());
				return params[0];
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			isGetNextThread = false;
			if (result != null) {
				// If the user has already pulled up for exactly this page and it is still pending,
				// it is shown at once. Otherwise it waits in the map for the next pull-up.
				if (mpage == result && mpage > page) {
					getForHashMap();
					forumThreadListView.onFooterRefreshComplete();
				}
			} else if (mpage > page) {
				forumThreadListView.onFooterRefreshComplete();
			}
		}
	}

	/**
	 * Search mode flag. When true the handler and onHeaderRefresh start SearchThreadTask instead
	 * of the list tasks.
	 */
	private boolean flg = false;

	/**
	 * doInBackground returns null, so onPostExecute skips the result branch. It then completes the
	 * header or footer when the list has rows, and otherwise shows the no-thread view with the
	 * search-empty image.
	 */
	private class SearchThreadTask extends
			AsyncTask<Integer, Void, Long> {
		private boolean headerOrFooter;
		public SearchThreadTask(boolean headerOrFooter) {
			this.headerOrFooter = headerOrFooter;
		}

		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected Long doInBackground(Integer... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			if (result != null) {
						adapter.notifyDataSetChanged();
					
					if (headerOrFooter == true) {
						mpage = 1;
					}
					page = mpage;
			}
			if (adapter.getCount() != 0) {
				if (headerOrFooter == true) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String ly_time =sdf.format(new Date());
					forumThreadListView
					.onHeaderRefreshComplete("更新于:" + ly_time);
				} else {
					// In footer mode the selection moves one row below the first visible row.
					int start = listv.getFirstVisiblePosition();
					listv.setSelection(start+1);
					forumThreadListView.onFooterRefreshComplete();
				}
			} else {
				forumThreadListView.setVisibility(View.GONE);
				forumNoThread.setVisibility(View.VISIBLE);
				forum_no_thread_img.setBackgroundResource(R.drawable.search_no);
				
			}
		}
	}

	/**
	 * Also decides which cache flag, which DB helpers and which orderBy value every load uses. It
	 * starts at 1, so the first load uses the new order.
	 */
	private int switchType = 1;//1new 0hot

	/**
	 * Adapter over returnListData that is passed 0 as the resource, because getView inflates its
	 * own row layout.
	 */
	@SuppressLint("ResourceAsColor")
	public class CustListAdpter
			extends
			ArrayAdapter<GetForumPostListResponseData.ForumPostListResponseData> {

		public CustListAdpter(
				Context c,
				List<GetForumPostListResponseData.ForumPostListResponseData> returnListData) {
			super(c, 0, returnListData);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GetForumPostListResponseData.ForumPostListResponseData entity = null;
			// The item is only read when the list has rows. Otherwise a recycled row is returned
			// unchanged.
			if (returnListData != null && returnListData.size() > 0) {
				entity = getItem(position);
			}
			ViewHolder holder;

			// New rows are inflated once and their subviews kept in a ViewHolder set as the tag.
			// Recycled rows reuse that holder instead of calling findViewById again.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.forum_threadlist_item, parent, false);
				holder = new ViewHolder();
				holder.threadSubject = (TextView) convertView
						.findViewById(R.id.hotlist);
				holder.threadNum = (TextView) convertView
						.findViewById(R.id.index_num);
				holder.threadReply = (TextView) convertView
						.findViewById(R.id.index_reply);
				holder.title_rec = (TextView) convertView.findViewById(R.id.title_rec);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (entity != null) {
				holder.threadSubject.setText(entity
						.getSubject());
				holder.threadNum
						.setText(getResources()
								.getString(R.string.my_readnum)
								.concat(String.valueOf(entity.getViews())));
				holder.threadReply
						.setText(getResources()
								.getString(R.string.my_replynum)
								.concat(String.valueOf(entity.getReplies())));
				// Read threads get color_hit and all others black. Both branches are needed
				// because rows are recycled.
				if (entity.isIsread()) {
					holder.threadSubject
							.setTextColor(getResources().getColor(R.color.color_hit));
				} else {
					holder.threadSubject.setTextColor(
							Color.BLACK);
				}
			}

			return convertView;
		}

		/**
		 * Holds the row's subviews and is stored as the row view's tag.
		 */
		class ViewHolder {
			public ImageView img_rightbar;
			public TextView threadSubject, threadNum, threadReply, title_rec;
		}
	}

	/**
	 * Adds this forum to the user's favorites. The execute arguments are not read, and fid and
	 * cityName come from the fields. doInBackground returns 1 when any response object came back
	 * and null otherwise.
	 */
	private class AddMyForumsTask extends AsyncTask<String, Object, Long> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Long doInBackground(String... params) {

			FavForumAddRequestData requestData = new FavForumAddRequestData();
			requestData.setFid(fid);
			requestData.setCityName(cityName);
			ApiAccessor accessor = new ApiAccessor(
					ForumPostListActivity.this, 1);
			FavForumAddResponseData responseData = (FavForumAddResponseData) accessor
					.execute(requestData);
			return responseData != null ? 1l : null;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			if (result != null) {
				// These result codes clear the stored user info and open login with request code
				// 101.
				if (result == 110 || result == 1000009 || result == 1000004 || result == 160432130) {
					ForumPostListActivity.mApplication.mAppContent.clearUserInfo();
					Intent i = new Intent();
					i.putExtra("flag", 1);
					i.setClass(ForumPostListActivity.this,
							OtherWayLoginActivity.class);
					startActivityForResult(i, 101);
				} else if (result == 1) {
					forum_add_btn_layout.setVisibility(View.GONE);
					isFav = 1;
					mApplication.mAppContent
							.setNeedRefreshSBS(true);
					insetFavForumAddDB(fid,cityName);
					try {
						MyForumDao dao = new MyForumDao(
								ForumPostListActivity.mApplication.getDatabaseHelper());
						int favForumCount = dao.queryForAll().size();
						GetFavForumResponseData mGetFavForumResponseData = new GetFavForumResponseData();
						mGetFavForumResponseData.setCategory(String.valueOf(category));
						mGetFavForumResponseData.setCityname(cityName);
						mGetFavForumResponseData.setFid(String.valueOf(fid));
						mGetFavForumResponseData.setFup(String.valueOf(fup));
						mGetFavForumResponseData.setName(fname);
						mGetFavForumResponseData.setIcon(icon);
						if (favForumCount != 0) {
							dao.createIfNotExists(mGetFavForumResponseData);
						}
					} catch (SQLException e2) {
						e2.printStackTrace();
					}
				}

			}
		}
		

	}
	
	/** 屏幕手势监听引用 */
	private void initInputGesture(ListView listview) {
		detector = new GestureDetector(new GestureDetector.OnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				oldY = e.getY();
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				// diff is the finger's travel up from oldY, and anything within 15 px is ignored.
				// Hiding the bar moves oldY midu below the finger and showing it moves oldY midu
				// above, so reversing takes more than 15 + midu px. If midu is 88, going from oldY
				// 500 to 480 hides the bar and sets oldY to 568, and the bar shows again only once
				// the finger passes 583.
				if (!(e1 == null || e2 == null) && isFullScreen) {
					float diff = oldY - e2.getY();
					if (Math.abs(diff) > 15) {// 当前迟钝量15像素之后
						if (diff > 0
								&& btn_switch.getVisibility() == View.VISIBLE) {
							// 上拉
							btn_switch.setVisibility(View.GONE);
							oldY = e2.getY() + midu;
						} else if (diff < 0
								&& btn_switch.getVisibility() == View.GONE
								&& fid != 26
								&& !(mApplication.mAppContent.getCityId() == 394 && fid == 310)) {// 下拉
							btn_switch.setVisibility(View.VISIBLE);
							oldY = e2.getY() - midu;
						}
					}

				}

				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return false;
			}
		});
		// 给列表添加TouchListener监听把对应事件交给gesturedetector处理
		listview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				return false;
			}
		});
	}

	/**
	 * Adds a full-size container to the content frame on every call. Only while isFirstPostGuide
	 * is set does it get the post guide image, placed right-aligned at 8% of the display height
	 * (153 px on a 1920 px display), and a tap handler that removes it. The flag is then cleared,
	 * so the guide appears once.
	 */
	private void show1() {
		indexWindow = (FrameLayout) getWindow()
				.findViewById(android.R.id.content);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;// 定义所弹出布局的长宽
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER_HORIZONTAL;
		int h = getWindowManager().getDefaultDisplay().getHeight() ;
		getWindowManager().getDefaultDisplay().getWidth() ;
		
		final RelativeLayout relativeLayout = new RelativeLayout(this);
		indexWindow.addView(relativeLayout, params);

		if (mApplication.mAppContent.isFirstPostGuide) {
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			param2.topMargin = (int) (h * 0.08);
			ImageView imageView2 = new ImageView(this);
			imageView2.setBackgroundResource(R.drawable.post_guide);
			imageView2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView2.setLayoutParams(param2);
			relativeLayout.addView(imageView2);
			mApplication.mAppContent.setFirstPostGuide(false);
			relativeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					indexWindow.removeView(relativeLayout);
				}
			});
		}

	}
	
	/**
	 * Same overlay scheme for the favorite guide. It shows only for a favorited forum, only after
	 * the post guide has been seen, and only once.
	 */
	private void show2() {
		indexWindow = (FrameLayout) getWindow()
				.findViewById(android.R.id.content);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;// 定义所弹出布局的长宽
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER_HORIZONTAL;
		int h = getWindowManager().getDefaultDisplay().getHeight() ;
		getWindowManager().getDefaultDisplay().getWidth() ;
		
		final RelativeLayout relativeLayout = new RelativeLayout(this);
		indexWindow.addView(relativeLayout, params);

		if (isFav == 1 && !mApplication.mAppContent.isFirstPostGuide) {
			if (mApplication.mAppContent.isFirstDingyueGuide) {
				RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				param3.addRule(RelativeLayout.CENTER_HORIZONTAL); 
				param3.topMargin = (int) (h * 0.08);
				ImageView imageView3 = new ImageView(this);
				imageView3.setBackgroundResource(R.drawable.dingyue_guide);
				imageView3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView3.setLayoutParams(param3);
				relativeLayout.addView(imageView3);
				mApplication.mAppContent.setFirstDingyueGuide(false);
				relativeLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						indexWindow.removeView(relativeLayout);
					}
				});
			}
		}

	}
	
	/**
	 * Stores the favorite key as "city_fid", for example "cityA" and 12 give "cityA_12", which is
	 * the format init and onActivityResult split on "_". The time is saved in milliseconds.
	 */
	public void insetFavForumAddDB(long fid,String cityname) {
		try {
			MyFidDao myFidDao = new MyFidDao(this.getHelper());
			MyFidData entity = new MyFidData();
			StringBuffer data = new StringBuffer();
			data.append(cityname);
			data.append("_");
			data.append(fid);
			entity.setFid(data.toString());
			entity.setTime(new Date().getTime());
			myFidDao.create(entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the same "city_fid" key and passes it to MyFidDao.delete.
	 */
	public void delFavForumAddDB(long fid,String cityname) {
		try {
			MyFidDao myFidDao = new MyFidDao(this.getHelper());
			StringBuffer data = new StringBuffer();
			data.append(cityname);
			data.append("_");
			data.append(fid);
			myFidDao.delete(data.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isShow = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			if (advLoading) {
				intent.setClass(ForumPostListActivity.this, MenuFragmentActivity.class);
				startActivity(intent);
			} else {
				intent.putExtra("position", position);
				intent.putExtra("isFav", isFav);
				setResult(1, intent);
				finish();
			}
			isShow = true;
		}
		return isShow;
	}

	@Override
	protected void onDestroy() {
		if (ForumPostListActivity.forum_info != null) {
			ForumPostListActivity.forum_info = null;
		}
		unregisterReceiver(PostReceiver);
		super.onDestroy();
	}

	@Override
    protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		boolean show = intent.getBooleanExtra("showToast", false);
		if(show){
			ToastShow.ShowPostThread(this, "你的帖子正在玩命爬行中，马上就到这里了....");
		}
    }
	
	/**
	 * Runs on the Timer's thread, so it only posts a message and leaves all view work to the
	 * handler on the main thread. The handler does not read arg1.
	 */
	private class refreshTask extends TimerTask {

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			msg.arg1 = 1;
			handler.sendMessage(msg);
		}
	}
}
