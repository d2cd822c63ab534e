/*
 * Shows one forum thread in novel-reading mode inside a WebView and lets the reader page through
 * it, reply with text, emoticons and photos, rate, share and bookmark it. Native controls hold the
 * reading state: page, page count, owner-only view, night mode, font size and paging mode. Each
 * change is pushed into the page by loading javascript: URLs that call getThreadView, setPattern,
 * setFontSize or setPageMode. The page answers through the JavaScriptInterface bridge, whose
 * dataReturn fills the thread fields and posts messages to mHandler on the UI thread; mHandler
 * then loads the chapter list, refreshes the title and page label, and records reading progress in
 * the local bookrack and draft tables. Replies with photos run through NetworkService, which
 * uploads each picture on a thread pool via UploadImgTask, waits until every FileState stops
 * uploading, publishes the post and reports back through myHandler, while leaving the screen runs
 * onBack and favNovelThreads.
 */
package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.elrimex.reader.R;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.common.Setting;
import com.elrimex.reader.common.SwipeBackActivity;
import com.elrimex.reader.common.SwipeBackLayout;
import com.elrimex.reader.common.ToastShow;
import com.elrimex.reader.communication.data.GetNovelContentListResponseData;
import com.elrimex.reader.database.dao.PostDraftDao;
import com.elrimex.reader.view.ResizeLayout;
import com.elrimex.reader.view.VideoEnabledWebChromeClient;
import com.elrimex.statisticssdk.core.LoadData;
import com.elrimex.statisticssdk.model.Statistics;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.WebOpenJavaScriptInterface;
import com.elrimex.reader.common.WebviewLoadUtil;
import java.sql.SQLException;
import org.json.JSONException;
import org.json.JSONObject;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;
import com.baidu.mobstat.StatService;
import com.elrimex.reader.common.AndroidShare;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import android.content.Intent;
import android.content.ActivityNotFoundException;
import android.os.Environment;
import com.elrimex.reader.communication.data.GetNovelContentListResponseData.NovelContent;
import com.elrimex.reader.view.OnSingleClickListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import com.elrimex.reader.communication.data.MyFavBookrackNovel;
import com.elrimex.reader.database.dao.MyFavBookrackNovelDao;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import java.util.Map;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import com.elrimex.reader.adapter.FaceAdapter;
import com.elrimex.reader.adapter.FacePageAdeapter;
import com.elrimex.reader.common.BitmapTool;
import com.elrimex.reader.communication.data.PostDraft;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import android.telephony.TelephonyManager;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.UploadImage;
import com.elrimex.reader.communication.data.UploadImageRequestData;
import com.elrimex.reader.communication.data.UploadImageResponseData;
import com.elrimex.reader.database.dao.UploadImageDao;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.view.WindowManager;
import com.elrimex.reader.communication.data.AddMyFavThreadRequestData;
import com.elrimex.reader.communication.data.AddMyFavThreadResponseData;
import com.elrimex.reader.communication.data.ThreadIsRatedRequestData;
import com.elrimex.reader.communication.data.ThreadIsRatedResponseData;
import com.elrimex.reader.communication.data.ThreadRateRequestData;
import com.elrimex.reader.communication.data.ThreadRateResponseData;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.JavascriptInterface;
import com.elrimex.reader.circle.ui.ForumThreadsListAcitivity;
import com.elrimex.reader.communication.data.MyFidData;
import com.elrimex.reader.database.dao.MyFidDao;
import org.json.JSONArray;
import android.app.ProgressDialog;
import com.elrimex.reader.communication.data.GetNovelContentListRequestData;
import com.elrimex.reader.communication.data.PublishPostRequestData;
import com.elrimex.reader.communication.data.PublishPostResponseData;

/**
 * 小说帖子详情页(webview)
 *
 * Thread reading screen whose content is drawn by a WebView. Native controls keep their own state
 * (night mode, font size, page, owner-only view, paging mode) and push each change into the page
 * by calling its JavaScript functions through loadUrl.
 *
 * Novel thread screen with swipe-back, a day and a night look, and background tasks for rating
 * state, rating and favourites.
 */
public class NovelThreadDetailWebActivity extends SwipeBackActivity {

	/**
	 * Message code that the page's isLoadFinish callback sends to mHandler; handling it only
	 * clears isLoading.
	 */
	final int THREADCODE = 9;

	/**
	 * Application id passed to both QQAuth.createInstance and Tencent.createInstance when the
	 * share sheet is built in showShareDialog.
	 */
	private final String QQ_APP_ID = "YOUR_QQ_APP_ID";// QQ开放平台id
	private Tencent mTencent;

	private QQAuth mQQAuth;
	private QQShare mQQShare = null;
	private IWXAPI api;

	/**
	 * Seconds since the epoch, fixed once when the activity object is constructed; the same value
	 * is hashed into CLIENT_SECRET and returned as current_time by getClientkey, so the pair stays
	 * consistent for the whole life of this screen.
	 */
	private final long current_time = System.currentTimeMillis() / 1000;
	/**
	 * Lower-case MD5 of a fixed string joined with current_time; handed to the page, together with
	 * CLIENT_ID and the user token, through getClientkey.
	 */
	private String CLIENT_SECRET = CommonUtil.MD5Low("YOUR_CLIENT_SECRET" + current_time);
	private String CLIENT_ID = "YOUR_CLIENT_ID";
	// 帖子数据集合
	public static List<GetNovelContentListResponseData.NovelContent> novelContentList = null;
	/**
	 * Chapter entries fetched by NovelContentTask and appended on each run; a non-empty list is
	 * what makes the chapter button visible, and its entries are copied into the static
	 * novelContentList just before NovelContentListActivity starts, because the intent carries
	 * only ids.
	 */
	private List<GetNovelContentListResponseData.NovelContent> mNovelContentList = new ArrayList<GetNovelContentListResponseData.NovelContent>();

	/**
	 * Draft table access created in InitView; rows with flag 3 hold the last read pid per thread
	 * and are written by insertOrupdateDB, removed by deleteDB and read back by favNovelThreads.
	 * Stays null when the DAO constructor throws.
	 */
	private PostDraftDao mPostDraftDao = null;

	/**
	 * Filled by setMetrics: screenWidth sizes the swipe-back edge, the share dialog and the photo
	 * grid cells, and screenHeight is compared with the content height in showPageBtn.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;

	/**
	 * Author uid from the intent; a nonzero value opens owner-only view, and 0 is replaced by the
	 * puid that dataReturn reports. mAuthorPid is the author's own post pid, learned from
	 * dataReturn and required before the score button can rate.
	 */
	private long mPuid = 0;
	private long mAuthorPid = 0;

	/**
	 * Forum and thread ids from the intent, -1 when absent, and the anchor post pid that opens the
	 * page at a position and is stored as the reading position.
	 */
	private long mFid = -1;
	private long mTid = -1;
	private long mPid = 0;
	/**
	 * Pid quoted by the next reply. Set from a recommendReply message, and reset to 0 by
	 * showFooterLayout for any type but 2, by a touch above the footer and after each send.
	 */
	private long mPostPid = 0;// 回复的pid

	private String mAuthorName = "";

	private String mImageUrl = "";
	private String mTitle = "";
	private String mContent = "";
	private String mLink = "";
	private String mCityName = "";
	private String mDomain = "";
	/**
	 * Always one of "s", "m" or "l"; the add and reduce buttons step through these three values,
	 * save the result through mAppContent and pass it to the page's setFontSize.
	 */
	private String mFontSize = "m";
	/**
	 * Rating count as text; empty means no count has been loaded yet, which is the only state in
	 * which tapping the score button starts a rating.
	 */
	private String mThreadRateNum = "";
	/**
	 * Statistics suffix built in InitView and returned to the page by getDMUrl.
	 */
	private String mStatisticalCode = "";

	/**
	 * mPage is 1-based, while the seek bar works with 0-based progress: progress is mPage - 1 and
	 * max is mCountPage - 1, so page 3 of 10 gives progress 2 of 9.
	 */
	private int mCountPage = 1;// 总页数
	private int mPage = 1;// 当前页码
	/**
	 * Page number returned with the chapter list, passed on as "page" to NovelContentListActivity.
	 */
	private int mNovelContentPage = 0;

	/**
	 * Both start at 1 when the intent carries isFav; favNovelThreads checks the pair to choose
	 * between syncing bookmarks, offering the favourite dialog or just dropping the thread's draft
	 * row.
	 */
	private int threadIsFav = 0;
	private int oldThreadIsFav = 0;

	private boolean isadvThread = false;// 是否是广告贴
	/**
	 * Turned true by the first dataReturn; until then the share button shows a failure toast
	 * instead of the sheet.
	 */
	private boolean canShare = false;

	/**
	 * Whether the top more menu is open. Every path that hides mTopMore also resets this flag and
	 * swaps the more icon back to the day or night variant.
	 */
	private boolean isMoreSe = false;

	/**
	 * Whether the page should load pictures; sent as hasImg in setArguments.
	 */
	private boolean isShowPic = true;
	private boolean isNovel = true;
	private boolean isNightMode = false;
	/**
	 * true selects the "press" paging mode and hides the page button, false selects "scroll"; the
	 * value is sent as pageMode and saved through mAppContent.
	 */
	private boolean isReadMordUDorLR = false;
	/**
	 * true until the first dataReturn. While it holds, each finished page load sends the initial
	 * getThreadView, and the paging-mode switch does nothing.
	 */
	private boolean isFirst = true;
	/**
	 * Owner-only view. It is true when the intent carries a nonzero puid, and it decides whether
	 * requests pass mPuid as authorUid and whether reading progress is recorded.
	 */
	private boolean isFloor = true;
	private boolean isClickPageJump = false;// 页码跳转进度条出现是不是点击造成的
	/**
	 * Tracks the soft keyboard from layout resizes: SMALLER sets it, BIGGER clears it.
	 */
	private boolean isKeybordShow = false;

	/**
	 * Set when a touch lands on the image or emoticon button while the reply bar and keyboard are
	 * up; the next BIGGER resize then keeps mBottomFrameLayout visible instead of hiding it, and
	 * clears the flag 300 ms later.
	 */
	private boolean isTouchOut = false;
	/**
	 * Set by dispatchTouchEvent when a touch above the footer arrives while the main footer is
	 * hidden; the WebView's ACTION_UP then consumes the flag and returns true, so that release
	 * does not reach the gesture detector.
	 */
	private boolean isTouchShowDefaultFooter = false;

	private boolean isFan = false;
	private boolean isLoading = true;// 是否正在加载

	/**
	 * Ten seconds in milliseconds: favNovelThreads offers the favourite dialog only when the
	 * reader stayed longer than this since startTime.
	 */
	@SuppressWarnings("unused")
	private long minStayTime = 10 * 1000;
	/**
	 * startTime is stamped at the first dataReturn, so 0 means the page never delivered data;
	 * stayTime is computed on leaving.
	 */
	private long stayTime = 0;
	private long startTime = 0;

	private boolean isWeb = false;

	/**
	 * Lets getInsertNovel move an existing bookrack row to the top count, countMax() + 1, at most
	 * once per screen, so later page changes only update its page.
	 */
	private boolean isMaxCount = false;

	/**
	 * Set whenever night mode changes here or on return from request 9; onBack then returns
	 * RESULT_OK so the caller can refresh its own look.
	 */
	private boolean isChangeNight = false;
	private Dialog mDialog;
	private Dialog dialog;

	/**
	 * Layout resize messages carry what = MSG_RESIZE and arg1 = BIGGER or SMALLER. MSG_RESIZE and
	 * BIGGER share the value 1, but they are read from different message fields.
	 */
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	private static final int MSG_RESIZE = 1;

	/**
	 * 44 dp converted to pixels in InitView.
	 */
	private int midu;
	/**
	 * Y of the last down event, or of the last scroll step that changed bar visibility; onScroll
	 * measures its 10 px threshold against it.
	 */
	private float oldY;
	/**
	 * Raw Y of the previous ACTION_MOVE. 0 means no move has been seen since the last up or
	 * cancel, so the first move after a touch measures zero distance.
	 */
	int mLastMotionY2;
	/**
	 * Camera output file for request 1; dealPic reads it and then deletes it.
	 */
	private File picFile;
	/**
	 * Thread id and quoted pid captured by initializeUploadData for NetworkService, which runs on
	 * another thread after the input fields are cleared.
	 */
	private long pid;
	private long tid;
	private Uri mImageCaptureUri;

	public GestureDetector mDetector;
	private SwipeBackLayout mSwipeBackLayout;
	private ResizeLayout mAllLayout;
	private WebView mWebView;
	private VideoEnabledWebChromeClient mWebChromeClient;
	private FrameLayout mVideo;
	private ImageView mNovelContent;
	private Button mPageShow;

	private RelativeLayout mTopLayout;
	private RelativeLayout mTopTitleLayout;
	private TextView mTopTitle;
	private LinearLayout mLeftLayout;
	private ImageView mLeftBtn;
	private TextView mLeftText;
	private ImageView mRightMore;
	private ImageView mRightShare;
	private LinearLayout mTopMore;
	private View mTopMoreBlack;
	private LinearLayout mTopMoreTab;
	private LinearLayout mTopMoreTab2;
	private ImageView mTopMoreTabMiddleLine;
	private ImageView mMoreDayOrNight;
	private ImageView mMoreFloor;
	private ImageView mMoreFont;
	private ImageView mMoreJubao;
	private ImageView mMoreMode;
	private TextView mMoreLine1;
	private TextView mMoreLine2;
	private TextView mMoreLine3;
	private TextView mMoreLine4;

	private LinearLayout mFooterAllLayout;
	private RelativeLayout mFooterLayout;
	private FrameLayout mBottomFrameLayout;
	private TextView mFooterFontAdd;
	private TextView mFooterFontReduce;
	private RelativeLayout mFooterFontLayout;
	private ImageView mFooterFontLayoutBg;
	private TextView mFooterFontLayoutMiddleLine;
	private RelativeLayout mFooterInputBar;
	private View mFooterInputBarBg;
	private RelativeLayout mFooterJumpageBg;
	private RelativeLayout mFooterJumpageLayout;
	private TextView mFooterJumpageMiddleLine;
	private TextView mFooterNextPage;
	private TextView mFooterPrevPage;
	private LinearLayout mFooterReviewLayout;
	private TextView mFooterReviewNum;
	private ImageView mFooterScore;
	private LinearLayout mFooterScoreLayout;
	private TextView mFooterScoreNum;
	private SeekBar mFooterSeekBar;
	private LinearLayout mFooterSeekBarBg;
	private LinearLayout mFooterShareLayout;
	private TextView mFooterShareText;

	private TextView mInputButton;
	private EditText mInputText;
	private ImageView mAddExpressions;
	private LinearLayout mAddExpressionsDot;
	private RelativeLayout mAddExpressionsLayout;
	private ViewPager mAddExpressionsViewPager;
	private RelativeLayout mAddImgs;
	private ImageView mAddImgsBg;
	private GridView mAddImgsGridView;
	private TextView mImgsNum;

	/**
	 * Main-thread dispatcher for work requested by the page bridge, whose methods run off the UI
	 * thread. 1 loads the chapter list, 2 refreshes the title, page label and local progress, 3
	 * stores or syncs the read position, 4 opens the page jumper, 5 opens the reply bar,
	 * THREADCODE ends loading and 10 opens the share sheet.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				new NovelContentTask().execute();// 目录
				break;
			case 2:

				// Statistics code of the form 990300_city_fid_tid_page_count, sent after every
				// data return.
				setStatistics("990300_"
						.concat(mCityName).concat("_")
						.concat(String.valueOf(mFid)).concat("_")
						.concat(String.valueOf(mTid)).concat("_")
						.concat(String.valueOf(mPage)).concat("_")
						.concat(String.valueOf(mCountPage)));
				// 显示标题
				if (!("".equals(mTitle)) && ("".equals(String.valueOf(mTopTitle.getText()).trim()))) {
					// The title is written only once: when the page supplied one and the bar is
					// still empty.
					mTopTitle.setText(mTitle);
				}

				// Reading progress reaches the local bookrack only in owner-only view;
				// getInsertNovel prepares the row and insertMyFavBookrackNovel writes it.
				if (isFloor) {
					insertMyFavBookrackNovel(getInsertNovel(mTid, mPid, mPuid,
							mFid, mCityName, mImageUrl, mTitle, mAuthorName,
							mPage)); // local fav
				}
				// Refresh the page button's visibility before its label changes, e.g. to "3/12".
				showPageBtn();
				StringBuffer mShowPage = new StringBuffer();
				mShowPage.append(mPage);
				mShowPage.append("/");
				mShowPage.append(mCountPage);
				mPageShow.setText(mShowPage);
				break;
			case 3:
				// For a favourited thread, every fifth page after the third sends the anchor pid
				// to the server via AddBookmarkTask. These are pages 6, 11, 16 and so on, where
				// (page - 1) % 5 == 0. Every other page, and every non-favourite thread, only
				// updates the local flag-3 draft row.
				if(threadIsFav==1){
					if (msg.getData().getInt("page")>3&&(msg.getData().getInt("page")-1)%5==0) {
						new AddBookmarkTask(mTid,msg.getData().getLong("pid", 0), mPuid, mFid, mCityName, mImageUrl, mTitle).execute();
					}else {
						insertOrupdateDB(msg.getData().getLong("pid", 0));
					}
				}else {
					insertOrupdateDB(msg.getData().getLong("pid", 0));
				}
				break;
			case 4:
				// Opening the jumper from the page: the button must be visible, and
				// isClickPageJump is cleared here because the flag only needed to last until this
				// message arrived.
				if (mPageShow.getVisibility() == View.GONE) {
					mPageShow.setVisibility(View.VISIBLE);
				}
				isClickPageJump = false;
				// Seek bar positions are 0-based, e.g. page 3 of 10 gives max 9 and progress 2.
				mFooterSeekBar.setMax(mCountPage - 1);
				mFooterSeekBar.setProgress(mPage - 1);

				showFooterLayout(4);
				break;
			case 5:
				// Type 2 is the only footer type that keeps mPostPid, so the quoted pid written
				// next survives until the reply is sent.
				showFooterLayout(2);
				// msg.obj is the quoted pid string from recommendReply, parsed into mPostPid for
				// the next send.
				if (msg.obj != null) {
					mPostPid = Long.parseLong(msg.obj.toString());
				}
				mInputText.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Toggling with HIDE_NOT_ALWAYS brings the keyboard up for the focused input
				// field.
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				break;

			case THREADCODE:
				isLoading = false;
				break;
			case 10:
				showShareDialog();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Wifi state sampled once in InitView; it decides picture loading and is handed to the WeChat
	 * share helper.
	 */
	private boolean isWifiStart = true;
	/**
	 * Direction of the latest ACTION_MOVE on the WebView; only an upward move starts the
	 * scroll-stop polling on release.
	 */
	boolean isUpMove = false;
	private InputHandler mHandlerInput = new InputHandler();
	/**
	 * External storage state read in initFooterSendView. The photo picker opens only when it
	 * equals MEDIA_MOUNTED.
	 */
	private String status = "";

	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The swipe edge depends on setMetrics running first: it is three quarters of the screen
		// width, e.g. 810 px on a 1080 px wide screen.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.novel_threaddetailweb_layout);
		setMetrics();
		mSwipeBackLayout = getSwipeBackLayout();
		mSwipeBackLayout.setEdgeTrackingEnabled(1);
		mSwipeBackLayout.setEdgeSize(screenWidth * 3 / 4);

		// findView must come first because InitView, the footer setup and the listeners all use
		// the bound views.
		findView();
		InitView();
		initFooterSendView();
		setListener();

		setStatistics("990001_".concat(mCityName).concat("_")
				.concat(String.valueOf(mFid)).concat("_")
				.concat(String.valueOf(mTid)));
	}

	/**
	 * Wraps a code string in a Statistics record and hands it to the shared statistics loader.
	 * Callers build codes as prefix_city_fid_tid, sometimes followed by page fields.
	 */
	public void setStatistics(String codecontent) {
		Statistics statistics = new Statistics();
		statistics.content = codecontent;
		LoadData.getInstance().statisticsDate(statistics, true);
	}

	@Override
	protected void onResume() {
		// Returning to the screen always starts with the reply field unfocused and the keyboard
		// hidden.
		mInputText.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
		super.onResume();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Inspects every ACTION_DOWN before any view sees it, and always passes the event on. A
		// touch on the image or emoticon button while the reply bar and keyboard are up sets
		// isTouchOut; a touch above the footer closes the reply area and all footers; a touch
		// above the more menu and left of the more button closes that menu.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			//添加图片按钮点击
			Rect outRect3 = new Rect();
			// Bounds are in screen coordinates and compared with the event's window coordinates;
			// strict comparisons leave the exact edge pixels out.
			mAddImgs.getGlobalVisibleRect(outRect3);
			if(ev.getY() > outRect3.top && ev.getY() < outRect3.bottom){
				if(ev.getX() > outRect3.left && ev.getX() < outRect3.right){
					if(mFooterInputBar.getVisibility() == View.VISIBLE && isKeybordShow){
						isTouchOut = true;
					}
				}
			}
			
			//表情点击
			Rect outRect4 = new Rect();
			mAddExpressions.getGlobalVisibleRect(outRect4);
			if(ev.getY() > outRect4.top && ev.getY() < outRect4.bottom){
				if(ev.getX() > outRect4.left && ev.getX() < outRect4.right){
					//输入栏显示且输入法是开着的
					if(mFooterInputBar.getVisibility() == View.VISIBLE && isKeybordShow){
						isTouchOut = true;
					}
				}
			}
			
			//底部非导航部分
			Rect outRect = new Rect();
			mFooterAllLayout.getGlobalVisibleRect(outRect);
			// Any touch above the footer collapses input. If the main footer was already hidden,
			// isTouchShowDefaultFooter tells the WebView's touch listener to swallow the matching
			// ACTION_UP.
			if(ev.getY() < (outRect.top)){
				mInputText.clearFocus();
				mBottomFrameLayout.setVisibility(View.GONE);
				mPostPid = 0;
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
				if(mFooterLayout.getVisibility() == View.GONE){
					isTouchShowDefaultFooter = true;
				}
				showFooterLayout(0);
			}
			
			//点击更多菜单以外的区域时关闭菜单
			Rect outRect1 = new Rect();
			Rect outRect2 = new Rect();
			mTopMoreTab.getGlobalVisibleRect(outRect1);
			mRightMore.getGlobalVisibleRect(outRect2);
			// Only touches above the menu panel and left of the more button close the menu; the
			// button itself toggles the menu in its own listener.
			if(ev.getY() < outRect1.top){
				if(ev.getX() < outRect2.left){
					if(mTopMore.getVisibility() == View.VISIBLE){
						mTopMore.setVisibility(View.GONE);
						if (!isNightMode) {
							mRightMore.setImageResource(R.drawable.tiezi_more);
						} else {
							mRightMore.setImageResource(R.drawable.night_tiezi_more);
						}
						isMoreSe = false;
					}
				}
			}
			
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Index of the emoticon page on screen; getGridView uses it to turn a cell into an emoticon
	 * index.
	 */
	private int currentPage = 0;
	private FrameLayout mWindow;
	private ImageView[] mImageViews = null;

	/**
	 * Thumbnail bitmaps kept in the same order as picPathList; ImageAdapter draws from this list
	 * and deletions remove the same index from both.
	 */
	private List<Bitmap> list = new ArrayList<Bitmap>();
	/**
	 * Emoticon codes in the key order of FaceAdapter.getFaceMap(); getGridView relies on values()
	 * iterating in the same order.
	 */
	private List<String> keys;
	private ImageAdapter imageAdapter;
	private List<String> picPathList = new ArrayList<String>();
	/**
	 * Directory where camera shots and their processed copies are written.
	 */
	private String mBigImageTemp = Setting.REPLY_PICTURE_TEMP;
	/**
	 * Soft references to bitmaps keyed by file path; releaseImage recycles and removes an entry.
	 */
	private HashMap<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Upload pool with one thread per available processor, since POOL_SIZE is 1.
	 */
	private int cpuNums = Runtime.getRuntime().availableProcessors();
	private int POOL_SIZE = 1;// 单个CPU线程池大小
	private final ExecutorService pool = Executors.newFixedThreadPool(cpuNums
			* POOL_SIZE);


	/**
	 * Written by pool threads through isImgUpEnd() and read by NetworkService's wait loop, hence
	 * volatile.
	 */
	private volatile boolean isImgUpEnd = false;// 上传图片结束标志
	/**
	 * Connection class set by getOnlineType: "none", "2G", "3G" or "wifi". Upload compression and
	 * the speed test depend on it.
	 */
	private String connected = "";
	private String content = "";
	/**
	 * Result of hasAllImg: true only when every FileState holds a non-empty attachment id.
	 */
	private boolean ishasAllImg = true;

	/**
	 * Upload record for one photo, kept in listFile at the same index as its path in
	 * mUpPicPathList. It holds the file, whether an upload is still running, and the attachment id
	 * returned by the server, which is null until then.
	 */
	class FileState {

		private boolean isUploading;
		private File postTempFile;
		private String returnJson;

		public boolean isUploading() {
			return isUploading;
		}

		public void setUploading(boolean isUploading) {
			this.isUploading = isUploading;
		}

		public File getPostTempFile() {
			return postTempFile;
		}

		public void setPostTempFile(File postTempFile) {
			this.postTempFile = postTempFile;
		}

		public String getReturnJson() {
			return returnJson;
		}

		public void setReturnJson(String returnJson) {
			this.returnJson = returnJson;
		}

	}// 保存上传上来的图片参数

	/**
	 * true when testUpSpeed judged the wifi link slow, which makes UploadImgTask compress images
	 * as it does on mobile networks.
	 */
	private boolean badwifi = false;
	/**
	 * Upload records for the reply being sent; cleared by UploadImg before refilling and again
	 * after every result in myHandler.
	 */
	private List<FileState> listFile = new ArrayList<NovelThreadDetailWebActivity.FileState>();
	private List<String> mUpPicPathList = new ArrayList<String>();
	/**
	 * Receives what = 4 from UploadImgTask and stores that position's attachment id on the main
	 * thread, so a later send can reuse photos that were already uploaded.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandlerInsertdb = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				insertOneImageDB(msg.arg1);
			}
		}
	};
	/**
	 * Result of a photo reply from NetworkService: 1 success, 2 server refused, 3 offline or not
	 * every photo uploaded. Every result deletes the cached upload rows and temp files, clears
	 * listFile and cancels notification 1.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				LastPageLoadMore();
				ToastShow.Show(NovelThreadDetailWebActivity.this, "回帖成功,威望+2");
			} else if (msg.what == 2) {
				ToastShow.Show(NovelThreadDetailWebActivity.this, "回帖失败，请重试");
			} else if (msg.what == 3) {
				ToastShow.Show(NovelThreadDetailWebActivity.this, "回帖失败，请重试");
			}

			deleteUpIamgeDB();
			listFile.clear();
			mApplication.mNotificationManager.cancel(1);

		}
	};

	/**
	 * Only binds view fields, and must run before any code that touches them.
	 */
	private void findView(){
		mVideo = (FrameLayout)findViewById(R.id.threaddetail_video);
		
		//标题相关
		mTopLayout = (RelativeLayout)findViewById(R.id.detail_top);
		mLeftLayout = (LinearLayout)findViewById(R.id.title_left_layout);
		mLeftBtn = (ImageView)findViewById(R.id.title_left);
		mLeftText = (TextView)findViewById(R.id.title_left_txt);
		mRightShare = (ImageView)findViewById(R.id.title_share);
		mRightMore = (ImageView)findViewById(R.id.title_more);
		// 标题
		mTopTitleLayout = (RelativeLayout)findViewById(R.id.threaddetail_showLayout);
		mTopTitle = (TextView)findViewById(R.id.threaddetail_title);
		//正文图片
		mNovelContent = (ImageView)findViewById(R.id.threaddetail_content);
		
		//底部footer相关
		mFooterAllLayout = (LinearLayout)findViewById(R.id.threaddetail_title_bottom);
		mAllLayout = (ResizeLayout)findViewById(R.id.threaddetail_allLayout);
		mFooterLayout = (RelativeLayout)findViewById(R.id.threaddetail_footer);
		//评分布局
		mFooterScoreLayout = (LinearLayout)findViewById(R.id.threaddetail_score_layout);
		mFooterScore = (ImageView)findViewById(R.id.threaddetail_score);
		mFooterScoreNum = (TextView)findViewById(R.id.threaddetail_score_num);
		//回帖布局
		mFooterReviewLayout = (LinearLayout)findViewById(R.id.threaddetail_review_layout);
		mFooterReviewNum = (TextView)findViewById(R.id.threaddetail_review_num);
		//分享布局
		mFooterShareLayout = (LinearLayout)findViewById(R.id.threaddetail_share_layout);
		mFooterShareText = (TextView)findViewById(R.id.threaddetail_share_num);
		//输入布局
		mFooterInputBar = (RelativeLayout)findViewById(R.id.threaddetail_input_bar);
		//底部栏背景
		mFooterInputBarBg = findViewById(R.id.threaddetail_input_bar_bg);
		//输入框内容
		mInputText = (EditText)findViewById(R.id.input_text);
		//回复按钮
		mInputButton = (TextView)findViewById(R.id.input_button);
		//帖子内图片数量
		mImgsNum = (TextView)findViewById(R.id.tiezhi_noi);
		//添加图片等布局
		mAddImgs = (RelativeLayout)findViewById(R.id.tiezhi_add_layout);
		//添加图片等按钮
		mAddImgsBg = (ImageView)findViewById(R.id.tiezhi_add);
		//添加表情按钮
		mAddExpressions = (ImageView)findViewById(R.id.tiezhi_expression);
		//图片和表情操作区域frameLayout
		mBottomFrameLayout = (FrameLayout)findViewById(R.id.threaddetail_bottom_FrameLayout);
		//存放选择图片的gridView
		mAddImgsGridView = (GridView)findViewById(R.id.threaddetail_img_gridView);
		//存放选择表情的布局
		mAddExpressionsLayout = (RelativeLayout)findViewById(R.id.threaddetail_face_layout);
		mAddExpressionsViewPager = (ViewPager)findViewById(R.id.threaddetail_faceViewPager);
		mAddExpressionsDot = (LinearLayout)findViewById(R.id.threaddetail_facedot);
		//字体大小
		mFooterFontLayout = (RelativeLayout)findViewById(R.id.threaddetail_font_Layout);
		mFooterFontLayoutBg = (ImageView)findViewById(R.id.threaddetail_font_Layout_bg);
		mFooterFontLayoutMiddleLine = (TextView)findViewById(R.id.threaddetail_font_Layout_middle_line);
		mFooterFontReduce = (TextView)findViewById(R.id.threaddetail_font_reduce);
		mFooterFontAdd = (TextView)findViewById(R.id.threaddetail_font_add);
		//页码
		mPageShow = (Button)findViewById(R.id.threaddetail_page_turning);
		mFooterJumpageLayout = (RelativeLayout)findViewById(R.id.threaddetail_jumpage);
		mFooterJumpageBg = (RelativeLayout)findViewById(R.id.threaddetail_jumpage_tag);
		mFooterJumpageMiddleLine = (TextView)findViewById(R.id.threaddetail_jumpage_middle_line);
		//页码切换
		mFooterPrevPage = (TextView)findViewById(R.id.prev_page);
		mFooterNextPage = (TextView)findViewById(R.id.next_page);
		mFooterSeekBarBg = (LinearLayout)findViewById(R.id.page_seekBar_layout);
		mFooterSeekBar = (SeekBar)findViewById(R.id.page_seekBar);
		
		//更多相关
		mTopMore = (LinearLayout)findViewById(R.id.threaddetail_title_more);
		mTopMoreTab = (LinearLayout)findViewById(R.id.threaddetail_title_more_tab);
		mTopMoreTabMiddleLine = (ImageView)findViewById(R.id.threaddetail_title_more_middle_line);
		mTopMoreTab2 = (LinearLayout)findViewById(R.id.threaddetail_title_more_tab2);
		mTopMoreBlack = findViewById(R.id.threaddetail_title_more_black);
		mMoreLine1 = (TextView)findViewById(R.id.threaddetail_line1);
		mMoreLine2 = (TextView)findViewById(R.id.threaddetail_line2);
		mMoreLine3 = (TextView)findViewById(R.id.threaddetail_line3);
		mMoreLine4 = (TextView)findViewById(R.id.threaddetail_line4);
		mMoreDayOrNight = (ImageView)findViewById(R.id.threaddetail_more_dayornight);
		mMoreFont = (ImageView)findViewById(R.id.threaddetail_more_font);
		mMoreFloor = (ImageView)findViewById(R.id.threaddetail_more_louzuorall);
		mMoreJubao = (ImageView)findViewById(R.id.threaddetail_more_jubao);
		mMoreMode = (ImageView)findViewById(R.id.threaddetail_more_mode);
		
		mWebView = (WebView)findViewById(R.id.threaddetail_webview);
		mWindow = (FrameLayout)findViewById(R.id.frameLayout);
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    private void InitView() {
	    // Intent flags and settings are read before the look is applied, because setDayOrNightUI
	    // picks icons from isNightMode, isFloor and isReadMordUDorLR.
	    isWeb = getIntent().getBooleanExtra("isWeb", false);
        try {
            // A failing DAO leaves mPostDraftDao null; the draft methods use it without a check.
            mPostDraftDao = new PostDraftDao(getHelper());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        mPuid = getIntent().getLongExtra("puid", 0);
        // A nonzero author uid opens in owner-only view.
        if(mPuid == 0){
            isFloor = false;
        }else{
            isFloor = true;
        }
        isadvThread = getIntent().getBooleanExtra("advThread", false);
        //添加手势翻页
        initGesture(mWebView);
        isFan = getIntent().getBooleanExtra("isFan", false);
        // Pictures show unless the app setting limits them to wifi and wifi was not up when the
        // screen opened.
        isWifiStart = isWifi();
        if(mApplication.mAppContent.isWifiDownPic()){
            if(isWifiStart){
                isShowPic = true;
            }else{
                isShowPic = false;
            }
        }else{
            isShowPic = true;
        }
        isNightMode = mApplication.mAppContent.isNightMode();
        mFontSize = mApplication.mAppContent.getReadFontSize();
        //阅读模式
        isReadMordUDorLR = mApplication.mAppContent.isUDorLR();
        //日夜模式
        setDayOrNightUI(!isNightMode);
        // The page button, chapter button and compact title stay hidden until the page reports
        // data and the reader scrolls.
        mPageShow.setVisibility(View.GONE);
        mNovelContent.setVisibility(View.GONE);
        mTopTitleLayout.setVisibility(View.GONE);
        mInputText.setHint(R.string.threaddetail_hint);
        mFooterInputBar.setVisibility(View.VISIBLE);
        setMetrics();
        showFooterLayout(0);
        mTopMore.setVisibility(View.GONE);
        midu = DensityUtil.dp2px(this, 44);
        mPid = getIntent().getLongExtra("pid", 0);
        mFid = getIntent().getLongExtra("fid", -1);
        mTid = getIntent().getLongExtra("tid", -1);
        // In owner-only view the first request sends page 0, and the real page is taken from the
        // page's dataReturn.
        mPage = getIntent().getIntExtra("page", 1);
        if(isFloor){
            mPage = 0;
        }
        // Opening from favourites marks both the current and the original state as favourited.
        if(getIntent().getBooleanExtra("isFav", false)){
            threadIsFav = 1;
            oldThreadIsFav = 1;
        }
        mCityName = getIntent().getStringExtra("cname");
        // Falls back to a fixed city when the intent has none, because the city is part of every
        // link and statistics code.
        if(mCityName == null || "".equals(mCityName)){
            mCityName = "hangzhou";
        }
        // Share link built from city, fid and tid; handed to the WeChat share.
        mLink = "http://"+ mCityName + ".forum.example/wap/forum-" + mFid + "-thread-" + mTid + "-1-1.html";
         //统计代码
        StringBuffer stringBuffer = new StringBuffer();
        // Statistics suffix for the page; in owner-only view it is built with page 0, the value at
        // this point.
        stringBuffer.append("&_appdm_");
        stringBuffer.append(CommonUtil.getAppDmUrl(mCityName, String.valueOf(mFid), String.valueOf(mTid), String.valueOf(mPage)));
        mStatisticalCode = stringBuffer.toString();
        mDomain = CommonUtil.getCityToDomin(this, mCityName);

        // Script access is needed because all reading state flows through javascript: calls and
        // the two bridges below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The page reaches the native side through two named objects: the inner
        // JavaScriptInterface, and a helper bound to this WebView.
        mWebView.addJavascriptInterface(new JavaScriptInterface(this), "WebViewJavascriptBridge");
        mWebView.addJavascriptInterface(new WebOpenJavaScriptInterface(this, mWebView), "webOpenJSBridge");
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        View nonVideoLayout = getLayoutInflater().inflate(R.layout.novideo_layout, null);
        // The chrome client can move video into mVideo for fullscreen, and onBackPressed first
        // asks it to leave that state.
        mWebChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout,mVideo, nonVideoLayout);
        mWebView.setWebChromeClient(mWebChromeClient);
        WebviewLoadUtil.webviewLoadUrl(this, mWebView);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // While isFirst holds, each finished load sends setTopHold(44) and the initial
                // getThreadView with the intent's page, author and anchor; after the first
                // dataReturn clears isFirst, later loads send nothing.
                if(isFirst){
                    mWebView.loadUrl("javascript:setTopHold(44)");
                    try {
                        if(isFloor){
                            mWebView.loadUrl("javascript:getThreadView("+ setArguments(mPage, mPuid, mPid) +")");
                        }else{
                            mWebView.loadUrl("javascript:getThreadView("+ setArguments(mPage, mPuid, mPid) +")");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links on the same host as the current page stay in this WebView; any other link,
                // or any link when no current URL exists, goes to an ACTION_VIEW intent, and a
                // missing handler is only logged. Returning true means the WebView never loads a
                // link by itself.
                String currentUrl = view.getUrl();
                if (currentUrl != null && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(currentUrl).getHost())) {
                    mWebView.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        
        // One-time notice for entries opened from the bookrack: the flag is cleared before the
        // dialog shows, so it appears only once.
        if(getIntent().getBooleanExtra("isMyFavBookrack", false) && mApplication.mAppContent.isFirstReadNewModeNovel()){
            mApplication.mAppContent.setFirstReadNewModeNovel(false);
            LinearLayout layout = new LinearLayout(this);
            TextView tv = new TextView(this);
            tv.setTextSize(16.0f);
            tv.setPadding(10, 30, 10, 30);
            tv.setText("已加载电脑阅读进度");
            tv.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.addView(tv, pm);
            layout.setGravity(Gravity.CENTER);
            new AlertDialog.Builder(this).setView(layout)
                         .setCancelable(true)
                         .setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int id) {
                                                     dialog.cancel();
                                     }
                         }).show();
        }
    }

    /**
     * Reloads replies only on the last page, where mPage >= mCountPage and both are positive;
     * after a successful post, page 5 of 5 calls replyLoad while page 4 of 5 does nothing.
     */
    public void LastPageLoadMore(){
        if(mPage > 0 && mCountPage > 0 && mPage >= mCountPage){
            if(mWebView != null){
                mWebView.loadUrl("javascript:replyLoad()");
            }
        }
    }
	
    /**
     * 默认传递的参数
     * @param anchorPid 指定pid
     */
    public JSONObject setArguments(int page, long authorUid, long anchorPid) throws JSONException{
        // Builds the options object for the page's getThreadView. Ids and flags go as strings and
        // page as a number; callers pass authorUid 0 for the all-posts view and mPuid for
        // owner-only view, and pass anchorPid 0 when paging.
        JSONObject options = new JSONObject();
        options.put("fid", String.valueOf(mFid));
        options.put("tid", String.valueOf(mTid));
        options.put("domain", String.valueOf(mDomain));
        options.put("page", page);
        options.put("uid", String.valueOf(mApplication.mAppContent.getUserId()));
        options.put("authorUid", String.valueOf(authorUid));
        options.put("anchorPid", String.valueOf(anchorPid));
        options.put("hasImg", String.valueOf(isShowPic));
        options.put("isNight", String.valueOf(isNightMode));
        options.put("isNovel", String.valueOf(isNovel));
        options.put("fontSize", mFontSize);
        // "press" for the paged mode, "scroll" for the continuous one.
        options.put("pageMode", isReadMordUDorLR ? "press" : "scroll");
        options.put("loadMore", "false");
        options.put("from", "bookrack");
        return options;
    }
    
    /**
     * 显示底部相关布局
     * @param type 0：全部隐藏   
     *             1：显示底部栏，隐藏其他   
     *             2：显示回复输入栏，隐藏其他
     *             3：显示字体，隐藏其他
     *             4：显示跳转页，隐藏其他
     */
    public void showFooterLayout(int type){
        // Any type but 2 drops the quoted pid, so opening another panel cancels a pending quote.
        if(type != 2){
            mPostPid = 0;
        }
        switch (type) {
        case 0:
            mFooterLayout.setVisibility(View.GONE);
            mFooterInputBar.setVisibility(View.GONE);
            mFooterFontLayout.setVisibility(View.GONE);
            mFooterJumpageLayout.setVisibility(View.GONE);
            break;
        case 1:
            mFooterLayout.setVisibility(View.VISIBLE);
            mFooterInputBar.setVisibility(View.GONE);
            mFooterFontLayout.setVisibility(View.GONE);
            mFooterJumpageLayout.setVisibility(View.GONE);
            break;
        case 2:
            mFooterLayout.setVisibility(View.GONE);
            mFooterInputBar.setVisibility(View.VISIBLE);
            mFooterFontLayout.setVisibility(View.GONE);
            mFooterJumpageLayout.setVisibility(View.GONE);
            break;
        case 3:
            mFooterLayout.setVisibility(View.GONE);
            mFooterInputBar.setVisibility(View.GONE);
            mFooterFontLayout.setVisibility(View.VISIBLE);
            mFooterJumpageLayout.setVisibility(View.GONE);
            break;
        case 4:
            mFooterLayout.setVisibility(View.GONE);
            mFooterInputBar.setVisibility(View.GONE);
            mFooterFontLayout.setVisibility(View.GONE);
            mFooterJumpageLayout.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    public void showShareDialog() {
        // Offline, only a toast is shown.
        if (getOnline()) {
            mDialog = new Dialog(this, R.style.MyDialog);
            mDialog.setContentView(R.layout.share_dialog_layout);
            Window dialogWindow = mDialog.getWindow();
            dialogWindow.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.BOTTOM);
            // The WeChat API object is created and registered each time the sheet opens, and it is
            // then reused by the share actions.
            api = WXAPIFactory.createWXAPI(this, null);
            api.registerApp("YOUR_WECHAT_APP_ID");
            boolean isShowweixin = true;
            boolean isShowpyq = true;
            // WeChat items appear only when the app is installed; the timeline item also needs
            // isWXAppSupportAPI.
            if (!api.isWXAppInstalled()) {
                isShowweixin = false;
                isShowpyq = false;
            }

            if (!api.isWXAppSupportAPI()) {
                isShowpyq = false;
            }

            // Items carry ids, not positions, because the WeChat items may be missing: 0 Weibo via
            // ShareActivity, 2 WeChat chat, 3 WeChat timeline, 4 QQ friend, 5 Qzone, 6 copy link.
            final List<ShareInfo> data = new ArrayList<ShareInfo>();
            if (isNightMode) {
                if (isShowpyq) {
                    data.add(new ShareInfo(3, R.drawable.night_share_pyq));
                }

                if (isShowweixin) {
                    data.add(new ShareInfo(2, R.drawable.night_share_weixin));
                }
                data.add(new ShareInfo(4, R.drawable.night_share_qqhaoyou));
                data.add(new ShareInfo(5, R.drawable.night_share_qzone));
                data.add(new ShareInfo(0, R.drawable.night_share_sina));
                data.add(new ShareInfo(6, R.drawable.night_share_copy));
            } else {
                if (isShowpyq) {
                    data.add(new ShareInfo(3, R.drawable.share_pyq));
                }

                if (isShowweixin) {
                    data.add(new ShareInfo(2, R.drawable.share_weixin));
                }
                data.add(new ShareInfo(4, R.drawable.share_qqhaoyou));
                data.add(new ShareInfo(5, R.drawable.share_qzone));
                data.add(new ShareInfo(0, R.drawable.share_sina));
                data.add(new ShareInfo(6, R.drawable.share_copy));
            }

            int size = data.size();
            // The QQ objects are created here, so shareToQQ can only run after this sheet has been
            // opened.
            mQQAuth = QQAuth.createInstance(QQ_APP_ID, getApplicationContext());
            mTencent = Tencent.createInstance(QQ_APP_ID,this);
            mQQShare = new QQShare(this, mQQAuth.getQQToken());

            final LinearLayout linearLayout = (LinearLayout)mDialog.findViewById(R.id.share_linearlayout_bg);
            final ViewGroup.LayoutParams linearLayoutParams = linearLayout.getLayoutParams();
            final Button mButton = (Button)mDialog.findViewById(R.id.button1);
            // Two rows of share icons need a taller panel
            if(size > 4) {
                // With all six items the panel is 256 dp tall; without WeChat, four items give 165
                // dp.
                linearLayoutParams.height =  DensityUtil.dp2px(this, 256.0F);
            }else {
                linearLayoutParams.height =  DensityUtil.dp2px(this, 165.0F);
            }
            linearLayout.setLayoutParams(linearLayoutParams);
            if (isNightMode) {
                mButton.setTextColor(Color.rgb(198, 198, 198));
                linearLayout.setBackgroundResource(R.drawable.night_share_bg);
            } else {
                mButton.setTextColor(Color.rgb(175, 175, 175));
                linearLayout.setBackgroundResource(R.drawable.share_bg);
            }
            GridView gridView = (GridView) mDialog.findViewById(R.id.share_gridview);
            gridView.setAdapter(new ShareAdapter(data));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                    // Switching on the item id keeps each action tied to its icon whatever items
                    // were left out.
                    switch (data.get(position).getID()) {
                        case 0:
                            setStatistics("990501_"
                                    .concat(mCityName)
                                    .concat("_")
                                    .concat(String.valueOf(mFid))
                                    .concat("_")
                                    .concat(String.valueOf(mTid)));
                            StatService.onEvent(NovelThreadDetailWebActivity.this, "APP5_小说内容页-分享-新浪微博", "pass", 1);
                            StatService.onEvent(NovelThreadDetailWebActivity.this, "APP5_小说内容页-分享-新浪微博", "eventLabel", 1);
                            mDialog.dismiss();
                            sendToShare(0);
                            break;
                        case 1:
                            StatService.onEvent(NovelThreadDetailWebActivity.this, "APP5_小说内容页-分享-腾讯微博", "pass", 1);
                            StatService.onEvent(NovelThreadDetailWebActivity.this, "APP5_小说内容页-分享-腾讯微博", "eventLabel", 1);
                            mDialog.dismiss();
                            sendToShare(1);
                            break;
                        case 2:
                            setStatistics("990502_"
                                    .concat(mCityName)
                                    .concat("_")
                                    .concat(String.valueOf(mFid))
                                    .concat("_")
                                    .concat(String.valueOf(mTid)));
                            StatService.onEvent(NovelThreadDetailWebActivity.this, "APP5_小说内容页-分享-微信", "pass", 1);
                            StatService.onEvent(NovelThreadDetailWebActivity.this, "APP5_小说内容页-分享-微信", "eventLabel", 1);
                            mDialog.dismiss();
                            AndroidShare.shareToWX(NovelThreadDetailWebActivity.this, mTitle, mContent, mLink, mImageUrl, api, SendMessageToWX.Req.WXSceneSession, isWifiStart);
                            break;
                        case 3:
                            setStatistics("990503_"
                                    .concat(mCityName)
                                    .concat("_")
                                    .concat(String.valueOf(mFid))
                                    .concat("_")
                                    .concat(String.valueOf(mTid)));
                            StatService.onEvent(NovelThreadDetailWebActivity.this, "APP5_小说内容页-分享-微信朋友圈", "pass", 1);
                            StatService.onEvent(NovelThreadDetailWebActivity.this, "APP5_小说内容页-分享-微信朋友圈", "eventLabel", 1);
                            mDialog.dismiss();
                            AndroidShare.shareToWX(NovelThreadDetailWebActivity.this, mTitle, mContent, mLink, mImageUrl, api, SendMessageToWX.Req.WXSceneTimeline, isWifiStart);
                            break;
                        case 4:
                            setStatistics("990504_"
                                    .concat(mCityName)
                                    .concat("_")
                                    .concat(String.valueOf(mFid))
                                    .concat("_")
                                    .concat(String.valueOf(mTid)));
                            mDialog.dismiss();
                            shareToQQ(0);
                            break;
                        case 5:
                            setStatistics("990505_"
                                    .concat(mCityName)
                                    .concat("_")
                                    .concat(String.valueOf(mFid))
                                    .concat("_")
                                    .concat(String.valueOf(mTid)));
                            mDialog.dismiss();
                            shareToQQ(1);
                            break;
                        case 6:
                            String mShareUrl;
                            // Fids above 99999999 get the board form of the link, all others the
                            // city forum form.
                            if(mFid > 99999999L){
                                mShareUrl = "http://www.forum.example/wap/board-" + mFid + "-thread-" + mTid + "-1.html";
                            }
                            else{
                                mShareUrl = "http://" + mCityName + ".forum.example/wap/forum-" + mFid + "-thread-" + mTid + "-1-1.html";
                            }
                            CommonUtil.copy(mShareUrl, getApplicationContext());
                            Toast.makeText(NovelThreadDetailWebActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                            mDialog.dismiss();
                    }
                }

            });
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            mDialog.show();
        } else {
            Toast.makeText(this, "无法连接到网络,请检查网络配置", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pairs a share target id with its icon drawable.
     */
    class ShareInfo {
        Integer ID;
        Integer imageRes;

        ShareInfo(Integer ID, Integer imageRes) {
            this.ID = ID;
            this.imageRes = imageRes;
        }

        public Integer getImageRes() {
            return imageRes;
        }

        public void setImageRes(Integer imageRes) {
            this.imageRes = imageRes;
        }

        public Integer getID() {
            return ID;
        }

        public void setID(Integer iD) {
            ID = iD;
        }

    }

    /**
     * Grid adapter with one icon per ShareInfo; item ids are positions, so clicks map back through
     * data.get(position).
     */
    class ShareAdapter extends BaseAdapter {
        List<ShareInfo> data;

        public ShareAdapter(List<ShareInfo> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reused cells keep their inflated layout; only the icon background is rebound.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.share_img, null);
            }
            ImageView imageView = (ImageView) convertView
                    .findViewById(R.id.shareImage);
            imageView.setBackgroundResource(data.get(position).getImageRes());
            return convertView;
        }

    }
	
	/**
	 * Wires every control. Controls that change reading state update a field, save it through
	 * mAppContent where there is a setting, and push it into the page with a javascript: call.
	 */
	public void setListener() {
		mAllLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// SMALLER means the layout got shorter than before, BIGGER means it grew or kept its
				// height. The handler receives this as arg1 with what = MSG_RESIZE.
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}
				// A zero old width is the first layout pass, which is not a keyboard change.
				if (oldw != 0) {
					Message msg = new Message();
					msg.what = MSG_RESIZE;
					msg.arg1 = change;
					mHandlerInput.sendMessage(msg);
				}
			}
		});

		mLeftLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				onBack();
			}
		});
		
		mRightMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StatService.onEvent(NovelThreadDetailWebActivity.this,
						"APP5_小说内容页-下拉列表", "pass", 1);
				StatService.onEvent(NovelThreadDetailWebActivity.this,
						"APP5_小说内容页-下拉列表", "eventLabel", 1);
				// Opening the menu first hides every footer panel.
				showFooterLayout(0);
				if (false == isNightMode) {
					if (isMoreSe) {
						mRightMore.setImageResource(R.drawable.tiezi_more);
						mTopMore.setVisibility(View.GONE);
						isMoreSe = false;
					} else {
						mRightMore.setImageResource(R.drawable.tiezi_more_h);
						mTopMore.setVisibility(View.VISIBLE);
						isMoreSe = true;
					}
				} else {
					if (isMoreSe) {
						mRightMore.setImageResource(R.drawable.night_tiezi_more);
						mTopMore.setVisibility(View.GONE);
						isMoreSe = false;
					} else {
						mRightMore
								.setImageResource(R.drawable.night_tiezi_more_h);
						mTopMore.setVisibility(View.VISIBLE);
						isMoreSe = true;
					}
				}
			}
		});
		
		mMoreDayOrNight.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				setStatistics("990600");
				StatService.onEvent(NovelThreadDetailWebActivity.this,
						"APP5_小说内容页-夜间模式", "pass", 1);
				StatService.onEvent(NovelThreadDetailWebActivity.this,
						"APP5_小说内容页-夜间模式", "eventLabel", 1);
				// Flip the mode, restyle natively, save it, and close the menu with the icon for
				// the new mode before the page restyles.
				if (isNightMode) {
					isNightMode = false;
				} else {
					isNightMode = true;
				}
				setDayOrNightUI(!isNightMode);
				mApplication.mAppContent.setNightMode(isNightMode);
				isChangeNight = true;
				if (isMoreSe) {
					if (false == isNightMode) {
						mRightMore.setImageResource(R.drawable.tiezi_more);
					} else {
						mRightMore.setImageResource(R.drawable.night_tiezi_more);
					}
					mTopMore.setVisibility(View.GONE);
					isMoreSe = false;
				}
				mWebView.loadUrl("javascript:setPattern('" + isNightMode + "')");
			}
		});
		mMoreMode.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				setStatistics("991300");
				// Ignored until the first dataReturn, so a mode change never races the initial
				// request.
				if (!isFirst) {
					if (!isNightMode) {
						// Scroll mode shows the page button and press mode hides it; the mode icon
						// shows the other mode.
						if (isReadMordUDorLR) {
							isReadMordUDorLR = false;
							mPageShow.setVisibility(View.VISIBLE);
							mMoreMode.setImageResource(R.drawable.tiezi_more_mode2);
						} else {
							isReadMordUDorLR = true;
							mPageShow.setVisibility(View.GONE);
							mMoreMode.setImageResource(R.drawable.tiezi_more_mode1);
						}
					} else {
						if (isReadMordUDorLR) {
							isReadMordUDorLR = false;
							mPageShow.setVisibility(View.VISIBLE);
							mMoreMode.setImageResource(R.drawable.night_tiezi_more_mode2);
						} else {
							isReadMordUDorLR = true;
							mPageShow.setVisibility(View.GONE);
							mMoreMode.setImageResource(R.drawable.night_tiezi_more_mode1);
						}
					}
					mApplication.mAppContent.setUDorLR(isReadMordUDorLR);
					if (isMoreSe) {
						if (false == isNightMode) {
							mRightMore.setImageResource(R.drawable.tiezi_more);
						} else {
							mRightMore.setImageResource(R.drawable.night_tiezi_more);
						}
						mTopMore.setVisibility(View.GONE);
						isMoreSe = false;
					}
					String pageModeString = isReadMordUDorLR?"press":"scroll";
					mWebView.loadUrl("javascript:setPageMode('" + pageModeString + "')");
				}
			}
		});

		mRightShare.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				setStatistics("600118");
				StatService.onEvent(NovelThreadDetailWebActivity.this,
						"APP5_小说内容页-分享", "pass", 1);
				StatService.onEvent(NovelThreadDetailWebActivity.this,
						"APP5_小说内容页-分享", "eventLabel", 1);
				if (isMoreSe) {
					if (false == isNightMode) {
						mRightMore.setImageResource(R.drawable.tiezi_more);
					} else {
						mRightMore.setImageResource(R.drawable.night_tiezi_more);
					}
					mTopMore.setVisibility(View.GONE);
					isMoreSe = false;
				}
				// canShare becomes true only after the page has returned data, so title, content
				// and image are known.
				if (canShare) {
					showShareDialog();
				} else {
					Toast.makeText(NovelThreadDetailWebActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Toggles owner-only and all-posts view, restarting at page 1. The icon set first is the
		// one for the view offered next.
		mMoreFloor.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				setStatistics("990800_".concat(mCityName).concat("_")
						.concat(String.valueOf(mFid)).concat("_")
						.concat(String.valueOf(mTid)));
				if (getOnline()) {
					if (isMoreSe) {
						if (false == isNightMode) {
							mRightMore.setImageResource(R.drawable.tiezi_more);
						} else {
							mRightMore
									.setImageResource(R.drawable.night_tiezi_more);
						}
						mTopMore.setVisibility(View.GONE);
						isMoreSe = false;
					}
					if (false == isNightMode) {
						if (isFloor) {//切回全部后图标变为看楼主
							mMoreFloor.setImageResource(R.drawable.tiezi_more_louzu);
						} else {
							mMoreFloor.setImageResource(R.drawable.tiezi_more_quanbu);
						}
					} else {
						if (isFloor) {//切回全部后图标变为看楼主
							mMoreFloor.setImageResource(R.drawable.night_tiezi_more_louzu);
						} else {
							mMoreFloor.setImageResource(R.drawable.night_tiezi_more_quanbu);
						}
					}
					// Leaving owner-only view asks for all posts with authorUid 0 and keeps the
					// anchor pid.
					if (isFloor) {
						isFloor = false;
						mPage = 1;
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-查看全部", "pass", 1);
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-查看全部", "eventLabel", 1);
						try {
							mWebView.loadUrl("javascript:getThreadView("
									+ setArguments(mPage, 0, mPid) + ")");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// Entering owner-only view needs a known author uid.
						if (0 != mPuid) {
							isFloor = true;
							mPage = 1;
							try {
								mWebView.loadUrl("javascript:getThreadView("
										+ setArguments(mPage, mPuid, mPid) + ")");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					Toast.makeText(NovelThreadDetailWebActivity.this,
							"无法连接到网络,请检查网络配置",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		mMoreFont.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				setStatistics("990700");
				StatService.onEvent(NovelThreadDetailWebActivity.this,
						"APP5_小说内容页-字号", "pass", 1);
				StatService.onEvent(NovelThreadDetailWebActivity.this,
						"APP5_小说内容页-字号", "eventLabel", 1);
				if (isMoreSe) {
					if (false == isNightMode) {
						mRightMore.setImageResource(R.drawable.tiezi_more);
					} else {
						mRightMore.setImageResource(R.drawable.night_tiezi_more);
					}
					mTopMore.setVisibility(View.GONE);
					isMoreSe = false;
				}
				String fontSize = mFontSize;
				// Buttons at their limit are greyed: at "s" reduce is grey, at "l" add is grey;
				// the other colour is black by day and white by night.
				if (false == isNightMode) {
					if ("s".equals(fontSize)) {
						// Grey marks the button that has reached its limit ("s" greys reduce, "l"
						// greys add).
						mFooterFontReduce.setTextColor(Color.GRAY);
						mFooterFontAdd.setTextColor(Color.BLACK);
					} else if ("m".equals(fontSize)) {
						mFooterFontReduce.setTextColor(Color.BLACK);
						mFooterFontAdd.setTextColor(Color.BLACK);
					} else if ("l".equals(fontSize)) {
						mFooterFontReduce.setTextColor(Color.BLACK);
						mFooterFontAdd.setTextColor(Color.GRAY);
					}
				} else {
					if ("s".equals(fontSize)) {
						mFooterFontReduce.setTextColor(Color.GRAY);
						mFooterFontAdd.setTextColor(Color.WHITE);
					} else if ("m".equals(fontSize)) {
						mFooterFontReduce.setTextColor(Color.WHITE);
						mFooterFontAdd.setTextColor(Color.WHITE);
					} else if ("l".equals(fontSize)) {
						mFooterFontReduce.setTextColor(Color.WHITE);
						mFooterFontAdd.setTextColor(Color.GRAY);
					}
				}
				// Type 3 shows only the font panel.
				showFooterLayout(3);
			}
		});
		mFooterFontAdd.setOnClickListener(new OnSingleClickListener() {//放大字号
			@Override
			public void doOnClick(View v) {
				// Steps s to m to l; at "l" only a toast appears. The new size is saved through
				// mAppContent and sent to the page.
				if ("l".equals(mFontSize)) {
					Toast.makeText(NovelThreadDetailWebActivity.this,
							"已经最大了", Toast.LENGTH_SHORT).show();
				} else {
					if (false == isNightMode) {
						if ("s".equals(mFontSize)) {
							mFontSize = "m";
							mFooterFontReduce.setTextColor(Color.BLACK);
							mFooterFontAdd.setTextColor(Color.BLACK);
						} else if ("m".equals(mFontSize)) {
							mFontSize = "l";
							mFooterFontReduce.setTextColor(Color.BLACK);
							mFooterFontAdd.setTextColor(Color.GRAY);
						}
					} else {
						if ("s".equals(mFontSize)) {
							mFontSize = "m";
							mFooterFontReduce.setTextColor(Color.WHITE);
							mFooterFontAdd.setTextColor(Color.WHITE);
						} else if ("m".equals(mFontSize)) {
							mFontSize = "l";
							mFooterFontReduce.setTextColor(Color.WHITE);
							mFooterFontAdd.setTextColor(Color.GRAY);
						}
					}
					if ("s".equals(mFontSize)) {
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-字号-小", "pass", 1);
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-字号-小", "eventLabel", 1);
					} else if ("m".equals(mFontSize)) {
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-字号-中", "pass", 1);
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-字号-中", "eventLabel", 1);
					} else if ("l".equals(mFontSize)) {
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-字号-大", "pass", 1);
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-字号-大", "eventLabel", 1);
					}
					mApplication.mAppContent
							.setReadFontSize(mFontSize);
					mWebView.loadUrl("javascript:setFontSize('" + mFontSize
							+ "')");
				}
			}
		});
		mFooterFontReduce.setOnClickListener(new OnSingleClickListener() {//缩小字号
			@Override
			public void doOnClick(View v) {
				// Steps l to m to s; at "s" only a toast appears.
				if ("s".equals(mFontSize)) {
					Toast.makeText(NovelThreadDetailWebActivity.this,
							"已经最小了", Toast.LENGTH_SHORT).show();
				} else {
					if (false == isNightMode) {
						if ("m".equals(mFontSize)) {
							mFontSize = "s";
							mFooterFontReduce.setTextColor(Color.GRAY);
							mFooterFontAdd.setTextColor(Color.BLACK);
						} else if ("l".equals(mFontSize)) {
							mFontSize = "m";
							mFooterFontReduce.setTextColor(Color.BLACK);
							mFooterFontAdd.setTextColor(Color.BLACK);
						}
					} else {
						if ("m".equals(mFontSize)) {
							mFontSize = "s";
							mFooterFontReduce.setTextColor(Color.GRAY);
							mFooterFontAdd.setTextColor(Color.WHITE);
						} else if ("l".equals(mFontSize)) {
							mFontSize = "m";
							mFooterFontReduce.setTextColor(Color.WHITE);
							mFooterFontAdd.setTextColor(Color.WHITE);
						}
					}
					if ("s".equals(mFontSize)) {
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-字号-小", "pass", 1);
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-字号-小", "eventLabel", 1);
					} else if ("m".equals(mFontSize)) {
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-字号-中", "pass", 1);
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-字号-中", "eventLabel", 1);
					} else if ("l".equals(mFontSize)) {
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-字号-大", "pass", 1);
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-字号-大", "eventLabel", 1);
					}
					mApplication.mAppContent
							.setReadFontSize(mFontSize);
					mWebView.loadUrl("javascript:setFontSize('" + mFontSize
							+ "')");
				}
			}
		});
		mMoreJubao.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (isMoreSe) {
					if (false == isNightMode) {
						mRightMore.setImageResource(R.drawable.tiezi_more);
					} else {
						mRightMore.setImageResource(R.drawable.night_tiezi_more);
					}
					mTopMore.setVisibility(View.GONE);
					isMoreSe = false;
				}
				Intent intent = new Intent(NovelThreadDetailWebActivity.this,
						AdviceActivity.class);
				// Opens the advice screen with flag 3.
				intent.putExtra("flag", 3);
				startActivity(intent);
			}
		});
		
		mFooterScoreLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				setStatistics("990100_".concat(mCityName).concat("_")
						.concat(String.valueOf(mFid)).concat("_")
						.concat(String.valueOf(mTid)));
				// Rates the author's post only when its pid is known and no count has been loaded,
				// so a loaded count makes the button inert.
				if (0 != mAuthorPid) {
					if ("".equals(mThreadRateNum)) {//没有评分时才能点
						new GetPinfenTask(true)
						.execute(new String[] { String.valueOf(mAuthorPid) });
					}
				}
			}
		});
		
		mFooterReviewLayout.setOnClickListener(new OnSingleClickListener() {
					@Override
					public void doOnClick(View v) {
						setStatistics("990200_".concat(mCityName).concat("_")
								.concat(String.valueOf(mFid)).concat("_")
								.concat(String.valueOf(mTid)));
						// Opens the reply bar without a quoted pid, since any earlier quote was
						// dropped when another panel opened.
						showFooterLayout(2);
						mInputText.requestFocus();
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						inputMethodManager.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});
		
		mAddImgs.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// With the keyboard up, only the keyboard is hidden, and the following BIGGER
				// resize shows the panel because isTouchOut was set on ACTION_DOWN; without it,
				// the panel shows at once.
				if (isKeybordShow) {
					mInputText.clearFocus();// 隐藏输入法同时清除焦点
					InputMethodManager imm = (InputMethodManager) NovelThreadDetailWebActivity.this
							.getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mInputText.getWindowToken(),
							0);
				} else {
					mBottomFrameLayout.setVisibility(View.VISIBLE);
				}
				mAddImgsGridView.setVisibility(View.VISIBLE);
				mAddExpressionsLayout.setVisibility(View.GONE);

				// The picker dialog opens automatically only when no photo has been chosen; later
				// additions go through the grid's add cell.
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					if (picPathList.size() == 0) {
						showUpImg();
					}
				} else {
					Toast.makeText(NovelThreadDetailWebActivity.this,
							"请插入SD卡", Toast.LENGTH_SHORT).show();
				}
			}
		});

		mAddExpressions.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (isKeybordShow) {
					mInputText.clearFocus();// 隐藏输入法同时清除焦点
					InputMethodManager imm = (InputMethodManager) NovelThreadDetailWebActivity.this
							.getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mInputText.getWindowToken(),
							0);
				} else {
					mBottomFrameLayout.setVisibility(View.VISIBLE);
				}
				mAddImgsGridView.setVisibility(View.GONE);
				mAddExpressionsLayout.setVisibility(View.VISIBLE);

			}
		});

		mInputButton.setOnClickListener(new OnSingleClickListener() {// 发送按钮
					@Override
					public void doOnClick(View v) {
						setStatistics("990900_".concat(mCityName).concat("_")
								.concat(String.valueOf(mFid)).concat("_")
								.concat(String.valueOf(mTid)));
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-回复", "pass", 1);
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-回复", "eventLabel", 1);
						String content = mInputText.getText().toString().trim();
						// Length is counted in bytes of the default charset after trimming, and 4
						// to 10000 bytes pass. In UTF-8, two CJK characters are 6 bytes and pass,
						// while "abc" is 3 bytes and is refused.
						int length = content.getBytes().length;
						if (length >= 4 && length <= 10000) {
							// Replies with photos go through the upload path, and plain text
							// through SendTask.
							if(picPathList.size()>0){
								initializeUploadData(mTid,mPostPid,content,picPathList);
								// The photo path clears the input at once, because readfileNum has
								// already copied the paths; SendTask clears it only after success.
								finishSendSet();
							}else {
								new SendTask(content,mPostPid).execute();
							}
							// The quote was captured by the upload data or the task, so the field
							// can be reset now.
							mPostPid = 0;
						} else {
							new AlertDialog.Builder(NovelThreadDetailWebActivity.this)
									.setTitle(R.string.app_name)
									.setMessage(
											getResources()
													.getText(
															R.string.err_comment_size_error))
									.setNegativeButton(
											getResources().getText(
													R.string.dialog_confirm),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();
						}
					}
				});

		mInputText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Lifting a finger on the field hides the image and emoticon panel so the keyboard
				// can take its place.
				if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
					mBottomFrameLayout.setVisibility(View.GONE);
				}
				return false;
			}
		});

		mInputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (0 == mInputText.getText().length()) {
						mInputText.setHint(R.string.threaddetail_hint);
					}
				}
			}
		});
		
		mPageShow.setOnClickListener(new View.OnClickListener() {//页数显示按钮
					@Override
					public void onClick(View arg0) {
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-跳页", "pass", 1);
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-跳页", "eventLabel", 1);
						// The page button toggles the jumper, preparing the seek bar from the
						// current page each time it opens.
						if (mFooterJumpageLayout.getVisibility() == View.VISIBLE) {
							showFooterLayout(0);
						} else {
							mFooterSeekBar.setMax(mCountPage - 1);// 下标，总页面-1
							mFooterSeekBar.setProgress(mPage - 1);// 当前位置
							showFooterLayout(4);
						}
					}
				});
		
		mNovelContent.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				StatService.onEvent(NovelThreadDetailWebActivity.this,
						"APP5_小说查看目录", "pass", 1);
				StatService.onEvent(NovelThreadDetailWebActivity.this,
						"APP5_小说查看目录", "eventLabel", 1);
				Intent intent = new Intent();
				intent.setClass(NovelThreadDetailWebActivity.this,NovelContentListActivity.class);
				// The chapter list goes through a static copy; the chosen pid comes back as result
				// 3 in onActivityResult.
				novelContentList = new ArrayList<NovelContent>();
				novelContentList.addAll(mNovelContentList);
				intent.putExtra("page", mNovelContentPage);
				intent.putExtra("pid", String.valueOf(mPid));
				intent.putExtra("fid", mFid);
				intent.putExtra("tid", String.valueOf(mTid));
				startActivityForResult(intent, 3);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});
		
		mFooterPrevPage.setOnClickListener(new View.OnClickListener() {//上一页
			@Override
			public void onClick(View v) {
				// Clamped at page 1, where a toast replaces the request. Paging sends anchor pid 0
				// and keeps the current view's author filter.
				if (mPage > 1) {
					mPage--;
					setStatistics("990302_".concat(mCityName).concat("_")
							.concat(String.valueOf(mFid)).concat("_")
							.concat(String.valueOf(mTid)).concat("_")
							.concat(String.valueOf(mPage)).concat("_")
							.concat(String.valueOf(mCountPage)));
					try {
						if (!isFloor) {
							mWebView.loadUrl("javascript:getThreadView("
									+ setArguments(mPage, 0, 0) + ")");
						}else {
							mWebView.loadUrl("javascript:getThreadView("
									+ setArguments(mPage, mPuid, 0) + ")");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mFooterSeekBar.setProgress(mPage - 1);
				} else if (1 == mPage) {
					Toast.makeText(NovelThreadDetailWebActivity.this,
							getResources().getString(
									R.string.threaddetail_firstpage),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		mFooterNextPage.setOnClickListener(new View.OnClickListener() {//下一页
					@Override
					public void onClick(View v) {
						// Clamped at mCountPage, where a toast replaces the request.
						if (mPage < mCountPage) {
							mPage++;
							setStatistics("990302_".concat(mCityName).concat("_")
									.concat(String.valueOf(mFid)).concat("_")
									.concat(String.valueOf(mTid)).concat("_")
									.concat(String.valueOf(mPage)).concat("_")
									.concat(String.valueOf(mCountPage)));
							try {
								if (!isFloor) {
									mWebView.loadUrl("javascript:getThreadView("
											+ setArguments(mPage, 0, 0) + ")");
								} else {
									mWebView.loadUrl("javascript:getThreadView("
											+ setArguments(mPage, mPuid, 0) + ")");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mFooterSeekBar.setProgress(mPage - 1);
						} else if (mCountPage == mPage) {
							Toast.makeText(
											NovelThreadDetailWebActivity.this,
											getResources()
													.getString(
															R.string.threaddetail_eddpage),
											Toast.LENGTH_SHORT).show();
						}
					}

				});

		mFooterSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// Page under the thumb, 1-based; it is kept between callbacks so the release
					// can compare it with mPage.
					int mSeekBarPage = 1;

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// A request goes out only when the release lands on a different page.
						if (mPage != mSeekBarPage) {
							mPage = mSeekBarPage;
							setStatistics("990301_".concat(mCityName).concat("_")
									.concat(String.valueOf(mFid)).concat("_")
									.concat(String.valueOf(mTid)).concat("_")
									.concat(String.valueOf(mPage)).concat("_")
									.concat(String.valueOf(mCountPage)));
							try {
								if (!isFloor) {
									mWebView.loadUrl("javascript:getThreadView("
											+ setArguments(mPage, 0, 0) + ")");
								} else {
									mWebView.loadUrl("javascript:getThreadView("
											+ setArguments(mPage, mPuid, 0) + ")");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Progress 4 with max 9 shows "5/10" while dragging, before any request is
						// made.
						mSeekBarPage = progress + 1;
						StringBuffer mShowPage = new StringBuffer();
						mShowPage.append(mSeekBarPage);
						mShowPage.append("/");
						mShowPage.append(seekBar.getMax() + 1);
						mPageShow.setText(mShowPage);
					}
				});
		
		mTopMoreBlack.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// The dark backdrop behind the menu closes it.
				if (false == isNightMode) {
					mRightMore.setImageResource(R.drawable.tiezi_more);
				} else {
					mRightMore.setImageResource(R.drawable.night_tiezi_more);
				}
				mTopMore.setVisibility(View.GONE);
				isMoreSe = false;
			}
		});

		// 屏蔽正文长按
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			// Consuming long presses keeps the WebView from starting text selection or its context
			// menu.
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		
	}

    /**
     * 动作完成后,清空所有状态.
     */
    public void finishSendSet() {
        // imageAdapter is created by initFooterSendView in onCreate, so this must not run before
        // that.
        picPathList.clear();
        list.clear();
        imageAdapter.notifyDataSetChanged();

        mPostPid = 0l;
        mBottomFrameLayout.setVisibility(View.GONE);

        mImgsNum.setVisibility(View.GONE);
        mInputText.setText("");
        mInputText.clearFocus();
        mInputText.setHint(R.string.threaddetail_hint);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
    }

    /**
     * 获取小说
     **/
    public MyFavBookrackNovel getInsertNovel(long tid, long pid, long puid, long fid, String cityName,
                                             String cover_url, String subject, String author_name, int page) {
        // Looks up bookrack rows for this tid and user. With no row, a new one gets count
        // countMax() + 1 and all fields. With rows, the first is kept and the others are deleted:
        // if its pid is 0 it is deleted and rebuilt with the given data and a new count, otherwise
        // only its page changes and its count rises at most once per screen. Returns null when the
        // lookup throws before the object exists.
        MyFavBookrackNovel novel = null;
        MyFavBookrackNovelDao mMyFavBookrackNovelDao = null;
        try {
            mMyFavBookrackNovelDao = new MyFavBookrackNovelDao(getHelper());
            List<MyFavBookrackNovel> bookrackNovels = new ArrayList<MyFavBookrackNovel>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("tid", String.valueOf(tid));
            map.put("uid", mApplication.mAppContent.getUserId());
            bookrackNovels = mMyFavBookrackNovelDao.queryForFieldValues(map);
            novel = new MyFavBookrackNovel();

            if (bookrackNovels.size() > 0) {
                for (int i = 0; i < bookrackNovels.size(); i++) {
                    if (i == 0) {
                        novel = bookrackNovels.get(i);
                        // The row is deleted before it is refilled, so the later createOrUpdate
                        // writes it as a new entry.
                        if (bookrackNovels.get(i).getPid() == 0l) {
                            mMyFavBookrackNovelDao.delete(bookrackNovels.get(i));
                            // A new count one above the current maximum puts the entry first, e.g.
                            // a highest count of 7 gives 8.
                            novel.setCount(mMyFavBookrackNovelDao.countMax() + 1);
                            mApplication.mAppContent.setRefreshRead(true);
                            novel.setPid(pid);
                            novel.setAuthor_name(author_name);
                            novel.setAuthor_id(puid);
                            novel.setCityname(cityName);
                            // An empty cover URL keeps the stored cover instead of clearing it.
                            if (!"".equals(cover_url)) {
                                novel.setCover_url(cover_url);
                            }
                            novel.setFid(fid);
                            novel.setSubject(subject);
                            novel.setUid(mApplication.mAppContent.getUserId());
                            novel.setTid(String.valueOf(tid));
                            novel.setPage(page);
                        } else {
                            if (!isMaxCount) {
                                isMaxCount = true;
                                novel.setCount(mMyFavBookrackNovelDao.countMax() + 1);
                            }
                            novel.setPage(page);
                            mApplication.mAppContent.setRefreshRead(true);
                        }

                    } else {
                        mMyFavBookrackNovelDao.delete(bookrackNovels.get(i));
                    }
                }
            } else {
                novel.setCount(mMyFavBookrackNovelDao.countMax() + 1);
                mApplication.mAppContent.setRefreshRead(true);
                novel.setPid(pid);
                novel.setAuthor_name(author_name);
                novel.setAuthor_id(puid);
                novel.setCityname(cityName);
                if (!"".equals(cover_url)) {
                    novel.setCover_url(cover_url);
                }
                novel.setFid(fid);
                novel.setSubject(subject);
                novel.setUid(mApplication.mAppContent.getUserId());
                novel.setTid(String.valueOf(tid));
                novel.setPage(page);
            }
            novel.setStandbyOne("");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return novel;
    }

    /**
     * 插入数据库
     **/
    public void insertMyFavBookrackNovel(MyFavBookrackNovel novel) {
        // createOrUpdate inserts the row or replaces the one with the same id.
        if (novel != null) {
            try {
                MyFavBookrackNovelDao mMyFavBookrackNovelDao = new MyFavBookrackNovelDao(
                        getHelper());
                mMyFavBookrackNovelDao.createOrUpdate(novel);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断是否连接wifi
     *
     * @return true表示连接wifi
     */
    private boolean isWifi() {
        // Wifi counts when it is connected or still connecting; a device without wifi info returns
        // false.
        boolean isAccess = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
        if (!(wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING))
            isAccess = false;
        return isAccess;
    }

    private void setMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    public void onBackPressed() {
        // A fullscreen video consumes the first back press.
        if (!mWebChromeClient.onBackPressed()) {
            onBack();
        }
    }

    /**
     * 分享到qq
     */
    public void shareToQQ(int op) {
        // op 0 sends to a QQ friend through mQQShare, any other value to Qzone through mTencent;
        // both objects come from showShareDialog.
        final Bundle params = new Bundle();
        String strTitle = "";
        String strUrl = "";
        String strSummary = "";
        String strImageUrl = "";
        strTitle = mTitle;
        strUrl = "http://" + mCityName + ".reader-site.example/wap/forum-" + mFid + "-thread-" + mTid
                + "-1-1.html";
        // Everything from ".xml" on is cut and ".html" appended, e.g. "a/b.xml?x" becomes
        // "a/b.html".
        int atIndex = strUrl.indexOf(".xml");
        if (atIndex != -1) {
            char[] strDesChar = new char[atIndex];
            strUrl.getChars(0, atIndex, strDesChar, 0);
            strUrl = String.valueOf(strDesChar) + ".html";
        }
        try {
            // Summary taken from the content by CommonUtil.bSubstring with limit 40; a result
            // longer than 37 characters gets "..." appended, and an empty or failed result falls
            // back to the title.
            strSummary = CommonUtil.bSubstring(mContent, 40);
            if (strSummary.length() > 37) {
                strSummary += "...";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(strSummary)) {
            strSummary = strTitle;
        }
        strImageUrl = mImageUrl;

        if (op == 0) {
            // 分享给好友
            params.putString(QQShare.SHARE_TO_QQ_TITLE, strTitle);
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, strUrl);
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, strSummary);
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, strImageUrl);
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0);
            mQQShare.shareToQQ(NovelThreadDetailWebActivity.this, params, new IUiListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onComplete(Object response) {
                    Toast.makeText(NovelThreadDetailWebActivity.this, "已成功分享至QQ好友",
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(UiError e) {
                    ToastShow.showTencentError(NovelThreadDetailWebActivity.this, e);
                }
            });
        } else {
            // 分享到QQ空间
            params.putInt("req_type", 1);
            params.putString("title", strTitle);
            params.putString("summary", strSummary);
            params.putString("targetUrl", strUrl);
            // Qzone always gets an image list, which is empty unless an image URL exists.
            ArrayList<String> strList = new ArrayList<String>();
            params.putStringArrayList("imageUrl", strList);
            if (strImageUrl != null && strImageUrl.length() > 0) {
                strList.add(strImageUrl);
                params.putStringArrayList("imageUrl", strList);
            }
            mTencent.shareToQzone(NovelThreadDetailWebActivity.this, params, new IUiListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onComplete(Object response) {
                    Toast.makeText(NovelThreadDetailWebActivity.this, "已成功分享至QQ空间",
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(UiError e) {
                    ToastShow.showTencentError(NovelThreadDetailWebActivity.this, e);
                }
            });
        }
    }

    /**
     * Hands the thread details to ShareActivity; sendTo is the target id chosen in the sheet.
     */
    private void sendToShare(int sendTo) {
        Intent intent = new Intent(NovelThreadDetailWebActivity.this, ShareActivity.class);
        intent.putExtra("cityNamePY", mCityName);
        intent.putExtra("mFid", mFid);
        intent.putExtra("mTid", mTid);
        if (mImageUrl != null && mImageUrl.length() > 0) {
            intent.putExtra("mImageUrl", mImageUrl);
        }
        intent.putExtra("sendTo", sendTo);
        intent.putExtra("cityName", "书友社区");
        intent.putExtra("mTitile", mTitle);
        intent.putExtra("mContent", mContent);
        startActivity(intent);
    }

    /**
     * Two layers read touches on the WebView. The raw listener below hides the bars when the
     * finger moves up more than 7 px between moves and shows them when it moves down, and it also
     * watches for scrolling to stop. Each event then goes to mDetector, whose onScroll repeats the
     * bar logic with a 10 px threshold and whose onFling treats a fast rightward swipe as back.
     */
    private void initGesture(final WebView webView) {
        mDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {
                if (e1 != null && e2 != null) {
                    // A positive value means the finger moved up since oldY, so the bars hide and
                    // the compact title shows.
                    float moveHeight = oldY - e2.getY();
                    if (Math.abs(moveHeight) > 10) {
                        if (mTopMore.getVisibility() == View.VISIBLE) {
                            mTopMore.setVisibility(View.GONE);
                            isMoreSe = false;
                        }
                        if (moveHeight > 0) {
                            mNovelContent.setVisibility(View.GONE);
                            mTopLayout.setVisibility(View.GONE);
                            mTopTitleLayout.setVisibility(View.VISIBLE);
                            showFooterLayout(0);
                            oldY = e2.getY();
                        } else if (moveHeight < 0) {
                            // Bars reappear only when something is hidden, and the chapter button
                            // only when the chapter list has entries.
                            if (mFooterLayout.getVisibility() == View.GONE
                                    || mTopLayout.getVisibility() == View.GONE) {
                                showFooterLayout(0);
                                mTopLayout.setVisibility(View.VISIBLE);
                                if (mNovelContentList.size() > 0) {
                                    mNovelContent.setVisibility(View.VISIBLE);
                                } else {
                                    mNovelContent.setVisibility(View.GONE);
                                }
                                mTopTitleLayout.setVisibility(View.GONE);
                                oldY = e2.getY();
                            }
                        }
                    }
                }
                showPageBtn();
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 != null && e2 != null) {
                    float deltaX = e2.getX() - e1.getX();
                    float deltaY = e2.getY() - e1.getY();
                    // A swipe counts as back when it is faster than 1000 px/s horizontally, drifts
                    // under 70 px vertically and moves more than 75 px right; 90 px right with 30
                    // px drift at 1500 px/s goes back.
                    if (Math.abs(velocityX) > 1000 && Math.abs(deltaY) < 70 && deltaX > 75) {
                        onBack();
                    }
                }
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                oldY = e.getY();
                return false;
            }

        });

        mWebView.setOnTouchListener(new View.OnTouchListener() {
            private int touchEventId = -191188;
            private int lastY = 0;
            // Polls every 5 ms after the finger lifts: while scrollY changes it reschedules
            // itself, and once two polls see the same scrollY the scroll has settled and
            // handleStop updates the bottom state and the page button.
            Handler handler = new Handler() {
                @SuppressLint("HandlerLeak")
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View mWebView = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        if (lastY == mWebView.getScrollY()) {
                            handleStop(mWebView);
                        } else {
                            handler.sendMessageDelayed(
                                    handler.obtainMessage(touchEventId, mWebView), 5);
                            lastY = mWebView.getScrollY();
                        }
                    }
                }
            };

            @SuppressWarnings("deprecation")
            private void handleStop(Object object) {
                isToBottom();
                showPageBtn();
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isToDetector = false;
                int y = (int) event.getRawY();
                // Minimum move in raw pixels between two ACTION_MOVE events before the bars react.
                int moveSpec = 7;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        if (mLastMotionY2 == 0) {
                            mLastMotionY2 = (int) event.getRawY();
                        }
                        int distence = y - mLastMotionY2;
                        mLastMotionY2 = y;
                        if (distence < 0) {
                            isUpMove = true;
                        } else {
                            isUpMove = false;
                        }
                        if (distence < -moveSpec) {
                            mNovelContent.setVisibility(View.GONE);
                            mTopLayout.setVisibility(View.GONE);
                            mTopTitleLayout.setVisibility(View.VISIBLE);
                            showFooterLayout(0);
                            oldY = event.getY();
                        } else if (distence > moveSpec) {
                            if (mFooterLayout.getVisibility() == View.GONE
                                    || mTopLayout.getVisibility() == View.GONE) {
                                showFooterLayout(0);
                                mTopLayout.setVisibility(View.VISIBLE);
                                if (mNovelContentList.size() > 0) {
                                    mNovelContent.setVisibility(View.VISIBLE);
                                } else {
                                    mNovelContent.setVisibility(View.GONE);
                                }
                                mTopTitleLayout.setVisibility(View.GONE);
                                oldY = event.getY();
                            }
                        }
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                        mLastMotionY2 = 0;
                        // Polling starts only after an upward move that has not already reached
                        // the bottom.
                        if (isUpMove) {
                            // 中间延时函数
                            if (!isToBottom()) {
                                handler.sendMessageDelayed(
                                        handler.obtainMessage(touchEventId, v), 5);
                            }
                        }
                        // A release that belonged to a footer-closing touch is consumed here and
                        // never reaches the detector.
                        if (isTouchShowDefaultFooter) {
                            isTouchShowDefaultFooter = false;
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mLastMotionY2 = 0;
                        break;
                }
                // Every detector callback returns false, so this usually returns false and the
                // WebView still scrolls.
                isToDetector = mDetector.onTouchEvent(event);
                return isToDetector;
            }

        });
    }

    /**
     * 拖动到界面底部
     */
    public boolean isToBottom() {
        // Content height is getContentHeight times getScale, and the bottom counts as reached
        // within 0.5 px of the visible edge: content 2000 at scale 1.5 is 3000, view height 800
        // plus scrollY 2200 is 3000, so true. In scroll mode, reaching it also marks isLoading.
        boolean isLoadData = false;
        try {
            float height = mWebView.getContentHeight() * mWebView.getScale();
            float webViewHeight = mWebView.getHeight() + mWebView.getScrollY();
            if ((height - webViewHeight) <= 0.5) {
                isLoadData = true;
                if (!isReadMordUDorLR && !isLoading) {
                    isLoading = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLoadData;
    }

    /**
     * 判断显示或者隐藏
     */
    private void showPageBtn() {
        // In press mode the page button hides within 100 px of the end or when the content fits
        // the screen, unless the page asked for the jumper; in scroll mode the button always
        // shows.
        float height = mWebView.getContentHeight() * mWebView.getScale();
        float webViewHeight = mWebView.getHeight() + mWebView.getScrollY();
        if (isReadMordUDorLR) {
            if (((height - webViewHeight) <= 100) || (height <= screenHeight)) {
                if (!isClickPageJump) {
                    if (mPageShow.getVisibility() == View.VISIBLE) {
                        mPageShow.setVisibility(View.GONE);
                    }
                    if (mFooterJumpageLayout.getVisibility() == View.VISIBLE) {
                        mFooterJumpageLayout.setVisibility(View.GONE);
                    }
                } else if (mPageShow.getVisibility() == View.GONE) {
                    mPageShow.setVisibility(View.VISIBLE);
                }
            } else {
                if (mPageShow.getVisibility() == View.GONE) {
                    mPageShow.setVisibility(View.VISIBLE);
                }
            }
            // An open jumper means the page-click request has been served, so the flag is cleared.
            if (mFooterJumpageLayout.getVisibility() == View.VISIBLE) {
                isClickPageJump = false;
            }
        } else {
            if (mPageShow.getVisibility() == View.GONE) {
                mPageShow.setVisibility(View.VISIBLE);
            }
        }

    }

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {

		// Drops the static chapter copy, then detaches the WebView from its parent before
		// destroying it.
		novelContentList = null;
		if (mWebView != null) {
			ViewGroup parent = (ViewGroup) mWebView.getParent();
			if (parent != null) {
				parent.removeView(mWebView);
			}
			mWebView.removeAllViews();
			mWebView.clearCache(true);
			mWebView.clearHistory();
			mWebView.destroy();
		}
		super.onDestroy();
	}

	
	/**
	 * Keeps one flag-3 draft row per tid holding the last read pid and a timestamp: the first
	 * existing row is reused, extra rows are deleted, and a new row is created when none exists.
	 */
	private void insertOrupdateDB(long pid) {
		try {
			HashMap<String, Object> EntityMap = new HashMap<String, Object>();
			EntityMap.put("Tid", String.valueOf(mTid));
			EntityMap.put("Flag", 3);
			PostDraft entity = new PostDraft();
			
			if(mPostDraftDao.queryForFieldValues(EntityMap) != null 
					&& mPostDraftDao.queryForFieldValues(EntityMap).size() > 0) {
				for(int i = 0; i < mPostDraftDao.queryForFieldValues(EntityMap).size(); i++) {
					if(i == 0) {
						entity = mPostDraftDao.queryForFieldValues(EntityMap).get(0);
					} else {
						mPostDraftDao.delete(mPostDraftDao.queryForFieldValues(EntityMap).get(i));
					}
				}
			}
				entity.setCname(mCityName);
				entity.setTid(String.valueOf(mTid));
				entity.setPid(String.valueOf(pid));
				entity.setFlag(3);
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd  HH:mm:ss");
				entity.setTime(sDateFormat.format(new Date()));
				mPostDraftDao.createOrUpdate(entity);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除草稿列表对应的草稿
	 */
	private void deleteDB(String tid){
		// Removes the flag-3 draft rows of the given tid.
		try {
			mPostDraftDao.delete(3, tid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Runs when leaving, after onBack has already called finish(). For a favourited thread it
	 * sends up to three unsent flag-3 positions to the server as bookmarks and deletes drafts
	 * without a pid. When threadIsFav is 0 and oldThreadIsFav is not 1, a reader who stayed past
	 * minStayTime in owner-only view is offered a favourite dialog; every other case deletes this
	 * thread's draft row.
	 */
	private void favNovelThreads() {
		if (threadIsFav == 1) {  // 此时用户想要收藏
			List<PostDraft> list = new ArrayList<PostDraft>();
			try {
				list = mPostDraftDao.queryList_nofasong(3);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if(list.size() > 0){
				// At most three drafts are synced per exit, e.g. five unsent rows send the first
				// three.
				int maxCount = 3;
				if(list.size() < maxCount)
					maxCount = list.size();
				for(int i = 0; i < maxCount; i++){
					// "".endsWith(x) is true only for an empty x, so rows with a non-empty pid are
					// synced.
					if(list.get(i).getPid() != null && !"".endsWith(list.get(i).getPid())){
						new AddBookmarkTask(Long.parseLong(list.get(i).getTid()), Long.parseLong(list.get(i).getPid()), mPuid, mFid, mCityName, mImageUrl, mTitle).execute();
					}else{
						deleteDB(list.get(i).getTid());
					}
				}
			}
			finish();
		} else if (threadIsFav == 0 && oldThreadIsFav != 1) { 
			//	从减少到 0  从0----减少到0 时执行
			stayTime = System.currentTimeMillis() - startTime;
			// A startTime of 0 means no data ever arrived, and then no dialog appears.
			if (startTime != 0 && stayTime > minStayTime && isFloor) {
				new AlertDialog.Builder(this)
				.setTitle("加入收藏")
				.setMessage("收藏后可以自动记录帖子阅读进度哦")
				.setPositiveButton(R.string.dialog_confirm,
						new DialogInterface.OnClickListener() { 
							public void onClick(DialogInterface dialog,
									int which) {
								// 确定加入
								new AddBookmarkTask(mTid, mPid, mPuid, mFid,
										mCityName, mImageUrl, mTitle).execute();
								finish();

							}
						})
				.setNegativeButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// 不加入收藏
								deleteDB(String.valueOf(mTid));
								finish();
							}
						}).show();
			} else {
				deleteDB(String.valueOf(mTid));
				finish();
			}
		} else {
			deleteDB(String.valueOf(mTid));
			finish();
		}
	}
	
	/**
	 * true only when an active network exists and reports itself available.
	 */
	private boolean getOnline() {
		boolean networkIsAvailable = false;
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo mNetworkInfo = manager.getActiveNetworkInfo();
			if (mNetworkInfo == null) {
				networkIsAvailable = false;
			} else {
				networkIsAvailable = mNetworkInfo.isAvailable();
			}
		}
		return networkIsAvailable;
	}
	
	/**
	 * Must run before any image is picked: it fills the emoticon keys, reads the storage state and
	 * creates imageAdapter, which finishSendSet and dealPic use.
	 */
	public void initFooterSendView() {
		Set<String> keySet = FaceAdapter.getFaceMap().keySet();
		keys = new ArrayList<String>();
		keys.addAll(keySet);
		status = Environment.getExternalStorageState();
		initFacePage();
		initImgsGridView();
	}
	
	private void initImgsGridView() {
		imageAdapter = new ImageAdapter(this);
		mAddImgsGridView.setAdapter(imageAdapter);
	}

	/**
	 * Two emoticon pages, each with its own indicator dot; the first dot starts highlighted.
	 */
	private void initFacePage() {
		// 表情也页数
		int mCount = 2;
		List<View> lv = new ArrayList<View>();
		for (int i = 0; i < mCount; i++) {// 定义底部小圆圈图片
			mImageViews = new ImageView[mCount];
		}
		for (int i = 0; i < mCount; i++) { // 小圆圈图标

			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DensityUtil.dp2px(this, 7f),
					DensityUtil.dp2px(this, 7f));
			params.setMargins(DensityUtil.dp2px(this, 5f), 0,
					DensityUtil.dp2px(this, 5f), 0);
			imageView.setLayoutParams(params);

			mImageViews[i] = imageView;
			if (i == 0) // 默认选中第一张图片x
			{
				mImageViews[i]
						.setBackgroundResource(R.drawable.tiezi_tab_bottom_dot);
			} else {
				mImageViews[i]
						.setBackgroundResource(R.drawable.tiezi_tab_bottom_dot_gray);
			}
			mAddExpressionsDot.addView(mImageViews[i]);
			lv.add(getGridView(i)); //添加表情到GridView里边去
		}
		FacePageAdeapter adapter = new FacePageAdeapter(lv, mAddExpressionsViewPager);
		mAddExpressionsViewPager.setAdapter(adapter);
		mAddExpressionsViewPager.setCurrentItem(currentPage);
		adapter.notifyDataSetChanged();
		mAddExpressionsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Highlight the selected dot and grey the rest; currentPage also decides which
				// emoticons a grid tap inserts.
				currentPage = position;
				for (int i = 0; i < mImageViews.length; i++) {
					mImageViews[position].setBackgroundResource(R.drawable.tiezi_tab_bottom_dot);
					if (position != i) {
						mImageViews[i].setBackgroundResource(R.drawable.tiezi_tab_bottom_dot_gray);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	

	/**
	 * Each grid has four columns over FaceAdapter page i; cell 7 is backspace and the other cells
	 * insert emoticons.
	 */
	private GridView getGridView(int i) {
		GridView gv = new GridView(this);
		gv.setNumColumns(4);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));
		gv.setOnTouchListener(forbidenScroll()); // 事件监听
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Backspace removes a whole [code] token when the character before the cursor is
				// ']' and a '[' comes earlier; otherwise it removes one character. With
				// "hi[smile]" and the cursor at the end, "[smile]" is removed.
				if (arg2 == 7) { // 退格按钮
					int selection = mInputText.getSelectionStart();
					String text = mInputText.getText().toString();
					if (selection > 0) {
						String text2 = text.substring(selection - 1, selection);
						int start = text.lastIndexOf("[", selection - 1);
						if ("]".equals(text2) && start >= 0) {
							int end = selection;
							mInputText.getText().delete(start, end);
						} else {
							mInputText.getText().delete(selection - 1,
									selection);
						}
					}
				} else {
					// Emoticon index is page * 7 + cell, e.g. page 1 cell 2 gives 9, and the same
					// index picks both the drawable and the key.
					int count = currentPage * 7 + arg2;
					// 生成BitmapDrawable对象
					Bitmap bitmap = BitmapFactory.decodeResource(
							getResources(), (Integer) FaceAdapter.getFaceMap()
									.values().toArray()[count]);
					if (bitmap != null) {
						int rawHeigh = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						// Scales the icon to 35 dp square; at density 3 that is 105 px, so a 70 px
						// icon is scaled by 1.5.
						int newHeight = DensityUtil.dp2px(NovelThreadDetailWebActivity.this, 35f);
						int newWidth = DensityUtil.dp2px(NovelThreadDetailWebActivity.this, 35f);

						// 计算缩放因子
						float heightScale = ((float) newHeight) / rawHeigh;
						float widthScale = ((float) newWidth) / rawWidth;
						// 新建立矩阵
						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
						// 对图片进行压缩
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
								rawWidth, rawHeigh, matrix, true);

						ImageSpan imageSpan = new ImageSpan(
								NovelThreadDetailWebActivity.this, newBitmap);
						// 编辑框设置数据
						String emojiStr = keys.get(count);
						SpannableString spannableString = new SpannableString(
								emojiStr);
						// The image span covers the code from '[' through ']', so the text stays
						// the code while the field shows the picture.
						spannableString.setSpan(imageSpan,
								emojiStr.indexOf('['), emojiStr.indexOf(']') + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mInputText.append(spannableString);
					} else {
						String ori = mInputText.getText().toString();
						int index = mInputText.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, keys.get(count));
						mInputText.setText(stringBuilder.toString());
						mInputText.setSelection(index
								+ keys.get(count).length());
					}
				}
			}
		});
		return gv;
	}

	/**
	 * 禁止表情VIewPager滑动
	 * @return
	 */
	private View.OnTouchListener forbidenScroll() {
		// Swallowing ACTION_MOVE keeps the grid from scrolling itself, so horizontal swipes reach
		// the ViewPager.
		return new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * Offers camera or gallery; the camera returns as request 1 and the gallery as request 2.
	 */
	public void showUpImg() {
		createPath(); // 创建路径
		dialog = new Dialog(this, R.style.Dialog_loading);
		dialog.setCancelable(true);

		View view = LayoutInflater.from(this).inflate(R.layout.post_dialog_layout, null);
		((TextView) view.findViewById(R.id.title)).setText("操作");
		TextView text;
		text = (TextView) view.findViewById(R.id.item1Text);
		text.setText("拍照");
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Date date = new Date();
				long time = date.getTime();
				
				Intent intent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// Timestamped file in the reply temp directory; its path is kept in picFile for
				// onActivityResult.
				picFile = new File(mBigImageTemp, String.valueOf(time + ".jpg"));
				
				mImageCaptureUri = Uri.fromFile(picFile);
				intent.putExtra("output", mImageCaptureUri);
				startActivityForResult(intent, 1);
				dialog.dismiss();
			}
		});
		text = (TextView) view.findViewById(R.id.item2Text);
		text.setText("照片");
		text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// The gallery screen is told how many photos are already chosen.
				intent.putExtra("picPathList", picPathList.size());
				intent.putExtra("flag", 2);
				intent.setClass(NovelThreadDetailWebActivity.this, ImageListView.class);
				NovelThreadDetailWebActivity.this.startActivityForResult(intent, 2);
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	
	/**
	 * Request 1 is the camera, 2 the gallery, 3 a chapter chosen from the list, and 9 a screen
	 * that may have changed night mode. A cancelled result is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent backdata) {
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		if (requestCode == 1) {
			ExifInterface exif = null;
			try {
				exif = new ExifInterface(picFile.getPath());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if(exif != null) {
				// EXIF orientation values map to rotation angles: 6 to 90, 8 to 270, 3 to 180;
				// anything else, or unreadable EXIF, means no rotation.
				if("6".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
					dealPic(picFile.getPath(), "90");
				} else if("8".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
					dealPic(picFile.getPath(), "270");
				} else if("3".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
					dealPic(picFile.getPath(), "180");
				} else {
					dealPic(picFile.getPath(), "0");
				}
			} else {
				dealPic(picFile.getPath(), "0");
			}
			mImgsNum.setVisibility(View.VISIBLE);
			mImgsNum.setText(String.valueOf(picPathList.size()));
		} else if (requestCode == 2) {
			if (backdata != null) {
				if (backdata.getStringArrayListExtra("postPath") != null
						&& backdata.getStringArrayListExtra("postPath").size() > 0) {
					List<String> nameList = new ArrayList<String>();
					nameList = backdata.getStringArrayListExtra("postPath");
					for (int i = 0; i < nameList.size(); i++) {
						String path = nameList.get(i);
						// The thumbnail file name is the part after the marker in the picked file
						// name. A cached small copy is decoded when it exists; otherwise
						// BitmapTool makes one from the full path.
						String[] pathArry = path.split("/");
						String imageName = pathArry[pathArry.length - 1];
						int index = imageName.indexOf("_19louSmall_");
						String tag = "_19louSmall_";
						int tagLength = tag.length();
						String imageRealName = imageName.substring(index + tagLength, imageName.length());
						File smallTemFile = new File(Setting.SMALL_PICTURE_TEMP + "/" + imageRealName);
						if(smallTemFile.exists()) {
							list.add(BitmapFactory.decodeFile(smallTemFile.getPath()));
							picPathList.add(nameList.get(i));
						} else {
							Bitmap bm = BitmapTool.relizeBitmap(nameList.get(i));
							list.add(bm);
							picPathList.add(nameList.get(i));
						}
						imageAdapter.notifyDataSetChanged();
						
					}
					mImgsNum.setVisibility(View.VISIBLE);
					mImgsNum.setText(String.valueOf(picPathList.size()));
				}
			}
		} else if(requestCode == 3) {
			// A chosen chapter switches to owner-only view anchored at its pid, but only when a
			// pid came back and the author uid is known.
			if(backdata != null && backdata.getLongExtra("pid", 0) != 0 && mPuid != 0) {
				isFloor = true;
				mPid = backdata.getLongExtra("pid", 0);
				try {
					mWebView.loadUrl("javascript:getThreadView(" + setArguments(mPage, mPuid, mPid) + ")");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if(requestCode == 9) {
			// Another screen may have changed night mode, so it is read back from the settings and
			// applied natively and in the page.
			isChangeNight = true;
			isNightMode = mApplication.mAppContent.isNightMode();
			setDayOrNightUI(!isNightMode);
			mWebView.loadUrl("javascript:setPattern('" + isNightMode + "')");
		}
	}

	/**
	 * Decodes the camera file with a sample size, rotates and scales it through handleHeight, and
	 * writes it as a new JPEG whose path joins picPathList. It then deletes the original and saves
	 * a thumbnail to the small-picture directory, adding that bitmap to list.
	 */
	private void dealPic(String filePath,String orientation) {
		int angle = 0;
		if (orientation != null && !"".equals(orientation)) {
			angle = Integer.parseInt(orientation);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(filePath, options); // 此时返回的为空
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// For 90 and 270 degrees the long side is measured against 780 before rotation, e.g.
		// 3264x2448 gives floor(3264 / 780) = 4. At 0 degrees the same photo is wider than tall,
		// so it gives floor(3264 / 640) = 5.
		if (angle == 90 || angle == 270) {
			if (options.outWidth > options.outHeight) {
				if (options.outWidth >= 780) {
					options.inSampleSize = (int) Math
							.floor(options.outWidth / 780.0);
				}
			} else {
				if (options.outHeight >= 640) {
					options.inSampleSize = (int) Math
							.floor(options.outHeight / 640.0);
				}
			}
		} else {
			// Angles 0 and 180 keep width and height in place, so they take this branch.
			if (options.outHeight > options.outWidth) {
				if (options.outHeight >= 780) {
					options.inSampleSize = (int) Math
							.floor(options.outHeight / 780.0);
				}
			} else {
				if (options.outWidth >= 640) {
					options.inSampleSize = (int) Math.floor(options.outWidth / 640.0);
				}
			}
		}
		int inSampleSize = options.inSampleSize;
		Bitmap bim = BitmapFactory.decodeFile(filePath, options);
		bim = handleHeight(bim, angle);
		Date d = new Date();
		long longtime = d.getTime();
		File file2 = new File(mBigImageTemp, "fromCamera" + "_19louSmall_" + String.valueOf(longtime) + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file2); // 图像处理完成后，保存到file2
			if (inSampleSize == 1) {
				bim.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} else {
				bim.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
			out.close();
			File oirFile = new File(picFile.getPath());
			oirFile.delete();
			picPathList.add((new StringBuilder(String.valueOf(mBigImageTemp)))
					.append("/").append("fromCamera").append("_19louSmall_")
					.append(String.valueOf(longtime)).append(".jpg").toString());
		} catch (final Exception Ex) {
		}
		// The thumbnail is made from the processed file, not from the camera original, which is
		// gone by now.
		Bitmap bm = BitmapTool.relizeBitmap((new StringBuilder(String
				.valueOf(mBigImageTemp))).append("/").append("fromCamera")
				.append("_19louSmall_").append(String.valueOf(longtime))
				.append(".jpg").toString());
		File smallPic = new File((new StringBuilder(String.valueOf(Setting.SMALL_PICTURE_TEMP))).append("/").append(String.valueOf(longtime)).append(".jpg").toString());
		try {
			FileOutputStream out = new FileOutputStream(smallPic);
			// Thumbnails are saved at quality 100 when no subsampling happened, and at 90
			// otherwise.
			if(inSampleSize==1){
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}else{
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			out.close();
			list.add(bm);
		} catch (Exception e) {
		}
		imageAdapter.notifyDataSetChanged();
		// The processed file's cache entry is released so its bitmap is not kept alongside the
		// thumbnail.
		releaseImage((new StringBuilder(String.valueOf(mBigImageTemp)))
				.append("/").append("fromCamera").append("_19louSmall_")
				.append(String.valueOf(longtime)).append(".jpg").toString()); // 一定要释放impagecache容器里的bitmap，不然会导致进程oom
	}

	/**
	 * Recycles a cached bitmap that is still reachable and removes the entry; paths that are not
	 * cached are ignored.
	 */
	public void releaseImage(String path) {
		if (mImageCache.containsKey(path)) {
			SoftReference<Bitmap> reference = mImageCache.get(path);
			Bitmap bitmap = reference.get();
			if (bitmap != null) {
				bitmap.recycle();
			}
			mImageCache.remove(path);// 释放内存空间，一定要释放！不然会导致进程oom
		}
	}

	/**
	 * Scales the longer side down to 780 or the shorter-side limit to 640, rotating first by
	 * angle. When both tests hold, as for a square, the second scale wins. Example:
	 * 1000x1000 at 90 gives 0.78, then 0.64, so 640x640.
	 */
	private Bitmap handleHeight(Bitmap bim, int angle) {
		Bitmap post_image;
		float scale = 0;
		int height = bim.getHeight();
		int width = bim.getWidth();
		// Rotation by 90 or 270 swaps the sides, so the 780 and 640 limits apply the other way
		// round than at 0 or 180.
		if (angle == 90 || angle == 270) {
			if ((width >= height && width > 780)
					|| (height >= width && height > 640)) { // 如果图片宽度大于高度，经过旋转后宽度就变为高度，所以才会出现height和width颠倒的情况
				Matrix matrix = new Matrix();
				if (width >= height && width > 780) {
					scale = 780f / width;
				}
				if (height >= width && height > 640) {
					scale = 640f / height;
				}
				matrix.setRotate(angle);
				// The same factor on both axes keeps the aspect ratio, and createBitmap applies
				// rotation and scale in one filtered pass.
				matrix.postScale(scale, scale);
				post_image = Bitmap.createBitmap(bim, 0, 0, width, height,
						matrix, true);
				post_image.getHeight();
				post_image.getWidth();
			} else {
				Matrix matrix = new Matrix();
				matrix.setRotate(angle);
				post_image = Bitmap.createBitmap(bim, 0, 0, width, height,
						matrix, true);
			}
		} else {
			if ((height >= width && height > 780)
					|| (width >= height && width > 640)) {
				Matrix matrix = new Matrix();

				if (height >= width && height > 780) {
					scale = 780f / height;
				}
				if (width >= height && width > 640) {
					scale = 640f / width;
				}
				matrix.setRotate(angle);
				matrix.postScale(scale, scale);
				post_image = Bitmap.createBitmap(bim, 0, 0, width, height,
						matrix, true);
				post_image.getHeight();
				post_image.getWidth();
			} else {
				Matrix matrix = new Matrix();
				matrix.setRotate(angle);
				post_image = Bitmap.createBitmap(bim, 0, 0, width, height,
						matrix, true);
			}

		}
		return post_image;
	}

	/**
	 * Makes sure both temp directories exist before a camera file or thumbnail is written.
	 */
	private void createPath(){		
		File sdfile2 = new File(Setting.REPLY_PICTURE_TEMP);
		File sdfile3 = new File(Setting.SMALL_PICTURE_TEMP);
		
		if(!sdfile2.exists()) sdfile2.mkdirs();
		if(!sdfile3.exists()) sdfile3.mkdirs();
	}
	
	/**
	 * Copies the reply into fields for the upload thread. mUpPicPathList becomes the same list as
	 * picPathList, but UploadImg reads it in readfileNum before returning, so the caller can clear
	 * the list afterwards.
	 */
	public void initializeUploadData(long mTid,long mPid,String mContent,List<String> picPathList){
		tid = mTid;
		pid = mPid;
		content = mContent;
		this.mUpPicPathList = picPathList;
		UploadImg();
	}
	
	/**
	 * Online, it starts the notification, builds one FileState per path and starts NetworkService
	 * on a new thread; offline, myHandler gets result 3 at once.
	 */
	public void UploadImg(){
		listFile.clear();
		getOnlineType();
		if (!"none".equals(connected)) {
			setNotification();
			readfileNum();//取出参数并生成文件做好上传准备
			Thread t=new Thread(new NetworkService());
			t.start();// 开始上传处理
		}
		else {
			Message msg3 = myHandler.obtainMessage();
			msg3.what = 3;
			myHandler.sendMessage(msg3);
		}
	}

	/**
	 * 读取上传参数
	 */
	public void readfileNum(){
		// One FileState per path, at the same index. A supported file reuses an attachment id
		// cached in the upload table, so that file is not uploaded again; an unsupported file gets
		// a FileState without a file, and its cached rows are deleted.
		for (int i = 0; i < mUpPicPathList.size(); i++) {
			FileState imgState = new FileState();
			try {
				UploadImageDao uploadImageDao = new UploadImageDao(getHelper());
				List<UploadImage> list = uploadImageDao.queryList_path(mUpPicPathList.get(i));

				if(getImageFile(mUpPicPathList.get(i))){//判断文件类型是否为支持的图片或视频
					if (list != null && list.size() > 0) {
						if (list.get(0).getImagejson() != null && !"".equals(list.get(0).getImagejson())) {
							imgState.setReturnJson(list.get(0).getImagejson());
							imgState.setUploading(false);
						}
					}
					File file = new File(mUpPicPathList.get(i));
					imgState.setPostTempFile(file);
				}else{//若不是支持的文件类型，删除数据库中的信息
					if (list != null) {
						for (int j = 0; j < list.size();j++) {
							uploadImageDao.delete(list.get(j));
						}
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			listFile.add(i,imgState);
		}
	}

	/**
	 * 判断是否已经全部成功上传图片
	 */
	public void hasAllImg(){
		// true only when every record holds a non-empty attachment id; an empty listFile also
		// counts as complete.
		ishasAllImg = true;
		for(int j = 0;j < listFile.size();j++){
			if(listFile.get(j).returnJson == null || "".equals(listFile.get(j).returnJson)){
				ishasAllImg = false;
			}
		}
	}

	/**
	 * 判断上传图片是否结束
	 */
	public synchronized void isImgUpEnd(){
		// Synchronized because pool threads call it while others finish. It sets isImgUpEnd when
		// no record is still uploading, which an empty listFile also satisfies.
		int count = 0;
		for(int j = 0;j < listFile.size();j++){
			if(listFile.get(j).isUploading == false){
				count++;
			}
		}
		if(count == listFile.size()){
			isImgUpEnd = true;
		}else{
			isImgUpEnd = false;
		}
	}

	/**
	 * Uploads a test image copied from assets and times it. It returns true, meaning slow, when
	 * nothing comes back or when whole bytes per millisecond are 10 or fewer: 50000 bytes in 2000
	 * ms gives 25, so false, while 6000 ms gives 8, so true. It returns false when the test file
	 * cannot be prepared.
	 */
	private boolean testUpSpeed(){
		String testname = "testup.jpg";
		String path = Setting.PICTURE_TEMP + "/" + testname;
		int fileSize;
		File file = new File(path);
		boolean z;
		if (!file.exists()) {
			fileSize = copyFile(testname, path);
		}else{
			fileSize = (int) file.length();
		}
		// The test runs only on a complete, non-empty copy whose size matches the bytes written.
		if (file.exists() && fileSize == (int)file.length() && fileSize != 0) {
			ApiAccessor jsonAccessor = new ApiAccessor(this,1);
			UploadImageRequestData uploadRequestData = new UploadImageRequestData();
			uploadRequestData.setDominCity(mCityName);
			uploadRequestData.setFile(file);
			long startCon = System.currentTimeMillis();
			UploadImageResponseData responseData  = (UploadImageResponseData)jsonAccessor.execute(uploadRequestData);
			
			long connectionLatency = 0;
			if (responseData != null) {
				connectionLatency = System.currentTimeMillis() - startCon;
			} 
			if (connectionLatency == 0) {
				// 服务器挂掉则连接不上
				z = true;
			} else {
				if ((float) (fileSize / connectionLatency) > 10.0f) {
					z = false;
				} else {
					z = true;
				}
			}
		} else {
			z = false;
		}
		return z;
	}

	/**
	 * Stores the attachment id of one uploaded photo under its path, updating rows whose id
	 * differs or creating a row when none exists.
	 */
	public void insertOneImageDB(int position){
		if(listFile != null){
			if(listFile.size() > position){
				if(listFile.get(position).returnJson != null && !"".equals(listFile.get(position).returnJson)){
					try {
						UploadImageDao uploadImageDao = new UploadImageDao(getHelper());
						List<UploadImage> list = uploadImageDao.queryList_path(listFile
								.get(position).postTempFile.getPath());						
						if (list != null && list.size() > 0) {
							for (int j = 0; j < list.size(); j++) {
								if (!list.get(j).getImagejson().equals( listFile.get(position).returnJson)) {
									list.get(j).setImagejson(listFile.get(position).returnJson);
									uploadImageDao.update(list.get(j));
								}
							}
						}else{
							UploadImage entity = new UploadImage();
							entity.setImagejson(listFile.get(position).returnJson);
							entity.setPath(listFile.get(position).postTempFile.getPath());
							uploadImageDao.createIfNotExists(entity);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 删除图片数据库记录
	 */
	public void deleteUpIamgeDB(){
		// After a send, successful or not, deletes the cached upload rows and the temp file of
		// every record.
		if(listFile != null){
			for (int i = 0; i < listFile.size(); i++) {
				try {
					UploadImageDao uploadImageDao = new UploadImageDao(getHelper());
					List<UploadImage> list = uploadImageDao.queryList_path(listFile
							.get(i).postTempFile.getPath());
					for (int j = 0; j < list.size();j++) {
						uploadImageDao.delete(list.get(j));
					}
					listFile.get(i).postTempFile.delete();	
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Takes the text after the last dot, lower-cased: "a/B.JPG" gives "jpg". A name without a dot
	 * is compared whole.
	 */
	private boolean getImageFile(String fName) { // fName为传过来的图片路径名
		boolean re;

		String end=fName.substring(fName.lastIndexOf(".") + 1,
		fName.length()).toLowerCase();
		
		if (end.equals("jpg") || end.equals("gif")
				|| end.equals("png") || end.equals("jpeg") || end.equals("bmp") || end.equals("mp4")) { 
			re = true;
		} else {
			re = false;
		}
		return re;
	}

	/**
	 * Copies an asset to a file in 8 KB blocks and returns the bytes copied, or 0 on any failure.
	 */
	public int  copyFile(String from,String to) { // 复制assets中的文件
		int bytesum=0;
		try {
			InputStream inStream = getAssets().open(from); // 读入原文件
			OutputStream fs = new BufferedOutputStream(new FileOutputStream(to));
			byte[] buffer = new byte[8192];
			int byteread = 0;
			while ((byteread = inStream.read(buffer)) != -1) {
				bytesum += byteread; // 字节数 文件大小
				fs.write(buffer, 0, byteread);
			}
			inStream.close();
			fs.close();
		} catch (Exception e) {
			bytesum=0;
		}
		return bytesum;
	}

	/**
	 * Re-encodes a file in place when it is over a size limit: on 2G or slow wifi above 50 KB at
	 * quality 30, on 3G above 100 KB at quality 80. Wifi that tested fast leaves the file alone.
	 */
	private void imageZoom(String path) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options); // 此时返回的为空
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		Bitmap bim = BitmapFactory.decodeFile(path, options);
		File file2 = new File(path);
		if (connected.equals("2G") || badwifi==true) {
			if (file2.length() > 50*1024) {
				file2.delete();
				try {
					FileOutputStream out = new FileOutputStream(file2);
					bim.compress(Bitmap.CompressFormat.JPEG, 30, out);
					out.close();
				} catch (final Exception Ex) {
				}
			}
		} else if (connected.equals("3G")) {
			if (file2.length() > 100*1024) {
				file2.delete();
				try {
					FileOutputStream out = new FileOutputStream(file2);
					bim.compress(Bitmap.CompressFormat.JPEG, 80, out);
					out.close();
				} catch (final Exception Ex) {
				}
			}
		}
	}

	/**
	 * Mobile is checked before wifi, so a connected mobile link first counts as "2G", and a
	 * network that is neither mobile nor wifi counts as "3G". For mobile, the telephony type then
	 * settles 2G or 3G; other radio types keep the first guess.
	 */
	private void getOnlineType() {
		ConnectivityManager connectivityManager;
		connectivityManager = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		if (connectivityManager != null) {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info == null || !info.isAvailable()) {
				connected = "none";
			} else {
				NetworkInfo networkinfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // 判断nettype是不是移动网
				NetworkInfo.State mobile = null;
				if (networkinfo != null)
					mobile = networkinfo.getState();
				NetworkInfo networkinfow = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo.State wifi = networkinfow == null ? null : networkinfow.getState(); // 判断wifi
				if (mobile != null
						&& (mobile.equals(NetworkInfo.State.CONNECTED) || mobile
								.equals(NetworkInfo.State.CONNECTING))) {
					connected = "2G";
				} else if (NetworkInfo.State.CONNECTED.equals(wifi)
						|| NetworkInfo.State.CONNECTING.equals(wifi)) {
					connected = "wifi";
				} else {
					connected = "3G";
				}
			}
		}
		if (connected.equals("2G")|| connected.equals("3G")) {
			if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_GPRS
					|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_CDMA
					|| tm.getNetworkType() ==TelephonyManager.NETWORK_TYPE_EDGE) {
				connected = "2G";
			} else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS
					|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_0
					|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_A
					|| tm.getNetworkType() ==TelephonyManager.NETWORK_TYPE_EVDO_B
					|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPAP
					|| tm.getNetworkType() ==TelephonyManager.NETWORK_TYPE_HSDPA
					|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA
					|| tm.getNetworkType() ==TelephonyManager.NETWORK_TYPE_HSUPA) {
				connected = "3G";
			}
		}
	}


  /**
   * isDay true applies the day drawables and colours. Callers pass !isNightMode, and the inner
   * checks on isNightMode only pick the day/night toggle icon and the compact title background.
   */
  public void setDayOrNightUI(boolean isDay) {
    if (isDay) {
      mTopLayout.setBackgroundResource(R.drawable.nav_tiezi_bg);
      mLeftBtn.setImageResource(R.drawable.back_green_selector);
      XmlResourceParser xrp = getResources().getXml(R.drawable.back_day_text);
      try {
        ColorStateList csl = ColorStateList.createFromXml(
                getResources(), xrp);
        if (csl != null) {
          mLeftText.setTextColor(csl);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      mRightShare.setImageResource(R.drawable.novel_detail_share);
      mRightMore.setImageResource(R.drawable.tiezi_more);

      mTopMoreTab.setBackgroundColor(Color.WHITE);
      mTopMoreTabMiddleLine.setBackgroundColor(Color.WHITE);
      mTopMoreTab2.setBackgroundColor(Color.WHITE);

      mMoreJubao.setImageResource(R.drawable.tiezi_jubao);
      if (!isNightMode) {
        mMoreDayOrNight.setImageResource(R.drawable.tiezi_more_night);
        mTopTitleLayout.setBackgroundResource(R.color.index_list);

      } else {
        mMoreDayOrNight.setImageResource(R.drawable.tiezi_more_day);
        mTopTitleLayout
                .setBackgroundResource(R.color.thread_night_mode);

      }
      mMoreFont.setImageResource(R.drawable.tiezi_more_font);
      if (!isFloor) {
        mMoreFloor.setImageResource(R.drawable.tiezi_more_louzu);
      } else {
        mMoreFloor.setImageResource(R.drawable.tiezi_more_quanbu);
      }

      if (!isReadMordUDorLR) {
        mMoreMode.setImageResource(R.drawable.tiezi_more_mode2);
      } else {
        mMoreMode.setImageResource(R.drawable.tiezi_more_mode1);
      }

      mMoreLine1.setBackgroundResource(R.color.base_dividing_line);
      mMoreLine2.setBackgroundResource(R.color.base_dividing_line);
      mMoreLine3.setBackgroundResource(R.color.base_dividing_line);
      mMoreLine4.setBackgroundResource(R.color.base_dividing_line);

      mFooterLayout.setBackgroundColor(Color.WHITE);
      // A loaded rating count shows the active score icon, otherwise the normal one.
      if (!"".equals(mThreadRateNum)) {
        mFooterScoreNum.setText(mThreadRateNum);
        mFooterScore.setImageResource(R.drawable.tiezi_score);
      } else {
        mFooterScore.setImageResource(R.drawable.tiezi_score_normal);
      }
      mFooterScoreNum.setTextColor(Color.rgb(0xaf, 0xaf, 0xaf));
      mFooterReviewNum.setTextColor(Color.rgb(0xaf, 0xaf, 0xaf));
      mFooterShareText.setTextColor(Color.rgb(0xaf, 0xaf, 0xaf));

      mFooterInputBarBg.setBackgroundColor(Color.WHITE);
      mInputText.setBackgroundResource(R.drawable.tiezi_inputbox_bg);
      mInputButton.setBackgroundResource(R.drawable.tiezi_send);
      mImgsNum.setBackgroundResource(R.drawable.tiezi_notice);
      mAddImgsBg.setImageResource(R.drawable.tiezi_add);
      mAddExpressions.setImageResource(R.drawable.tiezi_expression);

      mFooterFontLayout.setBackgroundColor(Color.WHITE);
      mFooterFontLayoutBg.setBackgroundResource(R.drawable.tiezi_bottom_bg);
      mFooterFontLayoutMiddleLine
              .setBackgroundResource(R.drawable.tiezi_line_bottom);
      mFooterFontReduce.setTextColor(Color.BLACK);
      mFooterFontAdd.setTextColor(Color.BLACK);

      mFooterJumpageLayout.setBackgroundColor(Color.WHITE);
      mFooterSeekBarBg.setBackgroundResource(R.drawable.tiezi_bottom_bg);
      mFooterJumpageBg.setBackgroundResource(R.drawable.tiezi_bottom_bg);
      mFooterJumpageMiddleLine
              .setBackgroundResource(R.drawable.tiezi_line_bottom);
      mFooterPrevPage.setTextColor(Color.BLACK);
      mFooterNextPage.setTextColor(Color.BLACK);

      mNovelContent.setImageResource(R.drawable.tiezi_content_xiaoshuo);
      mPageShow.setBackgroundResource(R.drawable.tiezi_jump);

    } else {
      mTopLayout.setBackgroundResource(R.drawable.night_nav_tiezi_bg);
      mLeftBtn.setImageResource(R.drawable.back_night_selector);
      XmlResourceParser xrp = getResources().getXml(R.drawable.back_night_text);
      try {
        ColorStateList csl = ColorStateList.createFromXml(
                getResources(), xrp);
        if (csl != null) {

          mLeftText.setTextColor(csl);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      mRightShare.setImageResource(R.drawable.night_novel_detail_share);
      mRightMore.setImageResource(R.drawable.night_tiezi_more);

      mTopMoreTab.setBackgroundColor(Color.rgb(0x3c, 0x3c, 0x3c));
      mTopMoreTabMiddleLine.setBackgroundColor(Color.rgb(0x3c, 0x3c, 0x3c));
      mTopMoreTab2.setBackgroundColor(Color.rgb(0x3c, 0x3c, 0x3c));

      mMoreJubao.setImageResource(R.drawable.night_tiezi_jubao);

      if (!isNightMode) {
        mMoreDayOrNight.setImageResource(R.drawable.night_tiezi_more_night);
        mTopTitleLayout.setBackgroundResource(R.color.index_list);

      } else {
        mMoreDayOrNight.setImageResource(R.drawable.night_tiezi_more_day);
        mTopTitleLayout.setBackgroundResource(R.color.thread_night_mode);
      }
      mMoreFont.setImageResource(R.drawable.night_tiezi_more_font);
      if (!isFloor) {
        mMoreFloor.setImageResource(R.drawable.night_tiezi_more_louzu);
      } else {
        mMoreFloor.setImageResource(R.drawable.night_tiezi_more_quanbu);
      }
      if (!isReadMordUDorLR) {
        mMoreMode.setImageResource(R.drawable.night_tiezi_more_mode2);
      } else {
        mMoreMode.setImageResource(R.drawable.night_tiezi_more_mode1);
      }

      mMoreLine1.setBackgroundResource(R.color.night_base_dividing_line);
      mMoreLine2.setBackgroundResource(R.color.night_base_dividing_line);
      mMoreLine3.setBackgroundResource(R.color.night_base_dividing_line);
      mMoreLine4.setBackgroundResource(R.color.night_base_dividing_line);

      mFooterLayout.setBackgroundColor(Color.rgb(0x3c, 0x3c, 0x3c));
      if (!"".equals(mThreadRateNum)) {
        mFooterScoreNum.setText(mThreadRateNum);
        mFooterScore.setImageResource(R.drawable.tiezi_score);
      } else {
        mFooterScore.setImageResource(R.drawable.tiezi_score_normal);
      }
      mFooterScoreNum.setTextColor(Color.rgb(0xc6, 0xc6, 0xc6));
      mFooterReviewNum.setTextColor(Color.rgb(0xc6, 0xc6, 0xc6));
      mFooterShareText.setTextColor(Color.rgb(0xc6, 0xc6, 0xc6));

      mFooterInputBarBg.setBackgroundColor(Color.rgb(0x3c, 0x3c, 0x3c));
      mInputText.setBackgroundResource(R.drawable.tiezi_inputbox_bg);
      mInputButton.setBackgroundResource(R.drawable.tiezi_send);
      mImgsNum.setBackgroundResource(R.drawable.tiezi_notice);
      mAddImgsBg.setImageResource(R.drawable.tiezi_add);
      mAddExpressions.setImageResource(R.drawable.tiezi_expression);
      mFooterFontLayout.setBackgroundColor(Color.rgb(0x3c, 0x3c, 0x3c));
      mFooterFontLayoutBg
              .setBackgroundResource(R.drawable.night_tiezi_bottom_bg);
      mFooterFontLayoutMiddleLine
              .setBackgroundResource(R.drawable.night_tiezi_line_bottom);
      mFooterFontReduce.setTextColor(Color.WHITE);
      mFooterFontAdd.setTextColor(Color.WHITE);
      mFooterJumpageLayout.setBackgroundColor(Color.rgb(0x3c, 0x3c, 0x3c));
      mFooterSeekBarBg
              .setBackgroundResource(R.drawable.night_tiezi_bottom_bg);
      mFooterJumpageBg
              .setBackgroundResource(R.drawable.night_tiezi_bottom_bg);
      mFooterJumpageMiddleLine
              .setBackgroundResource(R.drawable.night_tiezi_line_bottom);
      mFooterPrevPage.setTextColor(Color.WHITE);
      mFooterNextPage.setTextColor(Color.WHITE);


      mNovelContent.setImageResource(R.drawable.night_tiezi_content_xiaoshuo);
      mPageShow.setBackgroundResource(R.drawable.night_tiezi_jump);
    }
  }


  // Shows the guide overlay; a tap on it removes it again.
  private void show() {
    // The guide flag is cleared first, so the overlay appears only once even if the screen closes
    // while it is shown.
    mApplication.mAppContent.setFirstThreadNovel(false);
    Rect frame = new Rect();
    this.getWindow().getDecorView()
            .getWindowVisibleDisplayFrame(frame);
    final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.MATCH_PARENT;
    params.gravity = Gravity.CENTER_HORIZONTAL;

    final View view = getLayoutInflater().inflate(R.layout.threaddetailweb_guide_layout, null);
    mWindow.addView(view, params);
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        mWindow.removeView(view);
      }
    });
  }


  /**
   * Ad threads go back to MenuFragmentActivity on menu 0. Other threads finish and then run
   * favNovelThreads, which may still show a dialog or start tasks after finish().
   */
  private void onBack() {
    if (isChangeNight) {
      setResult(RESULT_OK);
    }
    if (isadvThread) {
      Intent intent = new Intent();
      intent.setClass(this, MenuFragmentActivity.class);
      intent.putExtra("INTENT_SELECT_MENU", 0);
      startActivity(intent);
      finish();
    } else {
      finish();
      favNovelThreads();
    }
    // Overrides the close animation for both paths.
    overridePendingTransition(0, R.anim.thred_detail_out);
  }


  /**
   * Asks the server whether the author's post was rated and sets the score icon; rate_info's "0"
   * entry holds a JSON object whose "count" becomes mThreadRateNum.
   */
  private class GetIsRatedTask extends AsyncTask<Integer, Void, ThreadIsRatedResponseData> {
    @Override
    protected ThreadIsRatedResponseData doInBackground(Integer... params) {
      // Without the author's pid there is nothing to ask, and null makes onPostExecute do nothing.
      if (mAuthorPid != 0) {
        ApiAccessor jsonAccessor = new ApiAccessor(NovelThreadDetailWebActivity.this);
        ThreadIsRatedRequestData threadIsRatedRequestData = new ThreadIsRatedRequestData();
        threadIsRatedRequestData.setCityName(mCityName);
        threadIsRatedRequestData.setTid(mTid);
        threadIsRatedRequestData.setPids(String.valueOf(mAuthorPid));
        ThreadIsRatedResponseData threadIsRatedResponseData = (ThreadIsRatedResponseData) jsonAccessor
                .execute(threadIsRatedRequestData);

        if (threadIsRatedResponseData != null) {
          return threadIsRatedResponseData;
        }
      }
      return null;
    }


    @Override
    protected void onPostExecute(ThreadIsRatedResponseData result) {
      super.onPostExecute(result);
      if (result != null) {
        String isRated = result.getIs_rated_map();
        boolean equals = "".equals(isRated);
        try {
          if (!equals) {
            JSONObject jsonObject = new JSONObject(isRated);
            boolean mIsRate = jsonObject.getBoolean(String.valueOf(mAuthorPid));
            if (mIsRate) {
              mFooterScore.setImageResource(R.drawable.tiezi_score);
            } else {
              mFooterScore.setImageResource(R.drawable.tiezi_score_normal);
            }


            String countjson = result.getRate_info();

            if (countjson != null && !"".equals(countjson) && !"{}".equals(countjson)) {
              try {
                JSONObject jb = new JSONObject(countjson);
                String countjson2 = jb.getString("0");
                JSONObject jsonObject2 = new JSONObject(countjson2);
                mThreadRateNum = jsonObject2.getString("count");
              } catch (JSONException e2) {

                e2.printStackTrace();
              }
              if (!"".equals(mThreadRateNum)) {
                mFooterScoreNum.setText(mThreadRateNum);
              }

            }
          }
        } catch (JSONException e2) {
          e2.printStackTrace();
        }
      }
    }
  }

  /**
   * Rates the post whose pid comes in params[0]. Only a rating of the author's own post reads back
   * the count and lights the score icon; other posts get just the success toast.
   */
  private class GetPinfenTask extends AsyncTask<String, Void, ThreadRateResponseData> {
    boolean isPinfenAuthor = false;

    public GetPinfenTask(
            boolean isPinfenAuthor) {
      this.isPinfenAuthor = isPinfenAuthor;
    }

    @Override
    protected void onPreExecute() {
      StatService.onEvent(NovelThreadDetailWebActivity.this,
              "APP5_小说内容页-评分", "pass", 1);
      StatService.onEvent(NovelThreadDetailWebActivity.this, "APP5_小说内容页-评分",
              "eventLabel", 1);
      super.onPreExecute();
    }

    @Override
    protected ThreadRateResponseData doInBackground(String... params) {
      ThreadRateRequestData threadRateRequestData = new ThreadRateRequestData();
      threadRateRequestData.setCityName(mCityName);
      // An empty or missing pid sends the request with the thread id only.
      if (params != null && params.length > 0 && !"".equals(params[0])) {
        threadRateRequestData.setPid(params[0]);
      }
      threadRateRequestData.setTid(mTid);
      ApiAccessor jsonAccessor = new ApiAccessor(NovelThreadDetailWebActivity.this);
      ThreadRateResponseData threadRateResponseData = (ThreadRateResponseData) jsonAccessor
              .execute(threadRateRequestData);
      if (threadRateResponseData != null) {
        return threadRateResponseData;
      } else {
        return null;
      }
    }

    @Override
    protected void onPostExecute(ThreadRateResponseData result) {
      if (result != null) {
        ToastShow.Show(NovelThreadDetailWebActivity.this,
                NovelThreadDetailWebActivity.this.getResources().getString(
                        R.string.zan_success));
        if (isPinfenAuthor) {
          String countjson = result.getRate_info();
          try {
            JSONObject jb = new JSONObject(countjson);
            String countjson2 = jb.getString("0");

            JSONObject jsonObject2 = new JSONObject(countjson2);
            mThreadRateNum = jsonObject2.getString("count");
          } catch (JSONException e2) {

            e2.printStackTrace();
          }
          mFooterScore.setImageResource(R.drawable.tiezi_score);
          mFooterScoreNum.setText(mThreadRateNum);
        }
      }


    }
  }

  /**
   * Sends a thread position to the server favourites. The fields shadow the activity's so each
   * task keeps its own values, e.g. a draft's tid in favNovelThreads.
   */
  private class AddBookmarkTask extends AsyncTask<Long, Object, Long> {
    private long mTid;
    private long mPid;
    private long mPuid;
    private long mFid;
    private String mCityName;
    private String mImageUrl;
    private String mTitle;

    public AddBookmarkTask(long tid, long pid,
                           long puid, long fid, String cityName, String imageUrl, String title) {
      this.mTid = tid;
      this.mPid = pid;
      this.mPuid = puid;
      this.mFid = fid;
      this.mCityName = cityName;
      this.mImageUrl = imageUrl;
      this.mTitle = title;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected Long doInBackground(Long... params) {
      AddMyFavThreadRequestData addFavoriteRequestData = new AddMyFavThreadRequestData();
      addFavoriteRequestData.setDominCity(mCityName);
      addFavoriteRequestData.setTid(mTid);
      addFavoriteRequestData.setPid(mPid);
      ApiAccessor jsonAccessor = new ApiAccessor(NovelThreadDetailWebActivity.this, false);
      AddMyFavThreadResponseData addMyFavThreadResponseData = (AddMyFavThreadResponseData) jsonAccessor
              .execute(addFavoriteRequestData);
      if (addMyFavThreadResponseData != null) {
        // 1 when the server answered and 0 when it did not; onPostExecute deletes the local draft
        // only on 1.
        return (long) 1;
      }
      return (long) 0;
    }

    @Override
    protected void onPostExecute(Long result) {
      // once the favourite is stored on the server, the local copy is dropped
      if (result != 0) {
        deleteDB(String.valueOf(mTid));
      }
    }
  }

	/**
	 * Handles MSG_RESIZE from mAllLayout. BIGGER means the keyboard closed: the bottom panel
	 * hides, unless isTouchOut asks it to show, and then the flag is cleared 300 ms later. SMALLER
	 * means the keyboard opened, so the panel hides.
	 */
	@SuppressLint("HandlerLeak")
	class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE: {
				if (msg.arg1 == BIGGER) {
					isKeybordShow = false;
					if (!isTouchOut)
						mBottomFrameLayout.setVisibility(View.GONE);
					else {
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									Thread.sleep(300);
									isTouchOut = false;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
						mBottomFrameLayout.setVisibility(View.VISIBLE);
					}
				} else if (msg.arg1 == SMALLER) {
					isKeybordShow = true;
					mBottomFrameLayout.setVisibility(View.GONE);
				}
			}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Methods the page calls on a background thread. Anything that touches views is handed to
	 * mHandler, while plain field updates happen directly.
	 */
	public class JavaScriptInterface {
		Context mContext;

		JavaScriptInterface(Context c) {
			mContext = c;
		}

		public void showSource(String html) {
		}

		/**
		 * Opens the book store screen.
		 */
		@JavascriptInterface
		public void gotoBookStore() {
			setStatistics("600303");
			Intent intent = new Intent(NovelThreadDetailWebActivity.this,
					BookStoreActivity.class);
			NovelThreadDetailWebActivity.this.startActivity(intent);
		}

		@JavascriptInterface
		public void isLoadFinish() {
			// Posts a Runnable that sends THREADCODE, so isLoading is cleared on the UI thread.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					Message msg = new Message();
					msg.what = THREADCODE;
					mHandler.sendMessage(msg);
				}
			});
		}

		@JavascriptInterface
		public void getRateListDate() {
		}

		/**
		 * The flag is set before the message so that showPageBtn keeps the page button visible
		 * until case 4 runs.
		 */
		@JavascriptInterface
		public void pageJump() {
			isClickPageJump = true;
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 4;
					mHandler.sendMessage(msg);
				}
			});
		}

		@JavascriptInterface
		public void showToast(String message) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}

		/**
		 * Reads countPage and page on every call, and puid, title, content, image URL, author pid
		 * and author name only while they are unset. The anchor pid updates only in owner-only
		 * view. A missing key throws and skips the rest of the fields, but the share flag, the
		 * start time and the messages still follow.
		 */
		@JavascriptInterface
		public void dataReturn(String stringJson) {
			if (stringJson != null && stringJson.length() > 0) {
				try {
					JSONObject json = new JSONObject(stringJson);
					mCountPage = json.getInt("countPage");
					mPage = json.getInt("page");
					if (mPuid == 0)
						mPuid = json.getLong("puid");
					if ("".equals(mTitle))
						mTitle = json.getString("title");
					if ("".equals(mContent))
						mContent = json.getString("content");
					if ("".equals(mImageUrl))
						mImageUrl = json.getString("url");
					if (mAuthorPid == 0)
						mAuthorPid = Long
								.parseLong(json.getString("authorPid"));
					if (isFloor && !"".equals(json.getString("anchorPid"))) {
						mPid = Long.parseLong(json.getString("anchorPid"));
					}
					if ("".equals(mAuthorName))
						mAuthorName = json.getString("authorName");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				canShare = true;
				if (startTime == 0)
					startTime = System.currentTimeMillis();
				// The first data return alone asks for the chapter list.
				if (isFirst) {
					isFirst = false;
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							Message msg = new Message();
							msg.what = 1;
							msg.arg1 = threadIsFav;
							mHandler.sendMessage(msg);
						}
					});
				}
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 2;
						mHandler.sendMessage(msg);
					}
				});
				// The read position is stored only in owner-only view with a known anchor pid; the
				// page number travels along for the fifth-page server sync in case 3.
				if (mPid != 0 && isFloor) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putInt("page", mPage);
							data.putLong("pid", mPid);
							msg.what = 3;
							msg.setData(data);
							mHandler.sendMessage(msg);
						}
					});
				}

			}

		}

		@JavascriptInterface
		public void recommendReply(String pid) {
			setStatistics("991200_".concat(mCityName).concat("_")
					.concat(String.valueOf(mFid)).concat("_")
					.concat(String.valueOf(mTid)).concat("_").concat(pid));
			final String mPid = pid;
			StatService.onEvent(NovelThreadDetailWebActivity.this, "引用回帖",
					"pass", 1);
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 5;
					msg.obj = mPid;
					mHandler.sendMessage(msg);
				}
			});
		}

		/**
		 * 获取点击的评分按钮
		 * 
		 * @param pid
		 *            评论人的Pid
		 */
		@JavascriptInterface
		public void rate(String pid) {
			// The author's own post goes through the task that also updates the footer score; any
			// other pid is only rated. An empty pid does nothing.
			setStatistics("991100_".concat(mCityName).concat("_")
					.concat(String.valueOf(mFid)).concat("_")
					.concat(String.valueOf(mTid)).concat("_").concat(pid));
			if (pid != null && pid.length() > 0) {
				if (pid.equals(String.valueOf(mAuthorPid))) {
					new GetPinfenTask(true).execute(pid);
				} else {
					new GetPinfenTask(false).execute(pid);
				}
			}
		}

		@JavascriptInterface
		public void showPhotoes(String stringJson) {
			String position = "0";
			String[] surl = new String[] {};
			if (stringJson != null && stringJson.length() > 0) {
				try {
					JSONObject json = new JSONObject(stringJson);
					String NovephotoUrl = json.getString("current_img");
					JSONArray photoUrl = json.getJSONArray("img_list");
					surl = new String[photoUrl.length()];
					for (int i = 0; i < photoUrl.length(); i++) {
						String tmp = (String) photoUrl.get(i);
						if (tmp.equals(NovephotoUrl)) {
							position = String.valueOf(i);
						}
						if (tmp.contains("m320x")) {
							tmp = tmp.replaceFirst("/m320x", "").replaceFirst(
									"att3", "att2");
						}
						surl[i] = tmp;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (surl.length > 0) {
				Intent intentImg = new Intent();
				Bundle b = new Bundle();
				b.putInt("position", Integer.parseInt(position));
				b.putStringArray("surl", surl);
				intentImg.putExtras(b);
				intentImg
						.setClass(NovelThreadDetailWebActivity.this,
								ImageDetailsActivity.class);
				startActivity(intentImg);
			}
		}

		@JavascriptInterface
		public void gotoForum(String stringJson) throws JSONException {
			if (stringJson != null && !"".equals(stringJson)) {
				JSONObject json = new JSONObject(stringJson);
				String fid = json.getString("fid");
				String forumName = json.getString("forumName");
				setStatistics("991000_".concat(mCityName).concat("_")
						.concat(String.valueOf(mFid)).concat("_")
						.concat(String.valueOf(mTid)));
				StatService.onEvent(NovelThreadDetailWebActivity.this,
						"APP5_帖子来源论坛", "pass", 1);
				StatService.onEvent(NovelThreadDetailWebActivity.this,
						"APP5_帖子来源论坛", "eventLabel", 1);
				Intent intent = new Intent(NovelThreadDetailWebActivity.this,
						ForumThreadsListAcitivity.class);
				intent.putExtra("fid", Long.parseLong(fid));
				intent.putExtra("forumName", forumName);
				intent.putExtra("cityName", mCityName);
				intent.putExtra("fromAddress", "返回");
				List<MyFidData> fidDatas = new ArrayList<MyFidData>();
				try {
					MyFidDao myFidDao = new MyFidDao(getHelper());
					fidDatas = myFidDao.queryForAll();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				int isFav = 0;
				for (int k = 0; k < fidDatas.size(); k++) {
					String cityName_fid[] = fidDatas.get(k).getFid().split("_");
					if (cityName_fid.length == 2) {
						if (cityName_fid[0].equals(mCityName)
								&& cityName_fid[1].equals(fid)) {
							isFav = 1;
							break;
						}
					}
				}
				intent.putExtra("isFav", isFav);
				NovelThreadDetailWebActivity.this.startActivity(intent);
			}
		}

		@JavascriptInterface
		public void gotoUser(String uid) {
			long mUid = 0;
			if (uid != null && !"".equals(uid))
				mUid = Long.parseLong(uid);
			if (mUid != 0
					&& mUid != mApplication.mAppContent.getUserId()) {
				final long hisUid = mUid;
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putLong("hisUid", hisUid);
						msg.what = 6;
						msg.setData(data);
						mHandler.sendMessage(msg);
					}
				});
			}
		}

		@JavascriptInterface
		public void enroll(String url) {
			Intent intent = new Intent(NovelThreadDetailWebActivity.this,
					LifeMuseumThreadActivity.class);
			intent.putExtra("WebUrl", url);
			intent.putExtra("title", "我要参加");
			NovelThreadDetailWebActivity.this.startActivity(intent);
		}

		@JavascriptInterface
		public void normalInJump(String url) {
			setStatistics("600121");
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			NovelThreadDetailWebActivity.this.startActivity(intent);
		}

		/**
		 * 获取clientKey
		 */
		@JavascriptInterface
		public String getClientkey() {
			// Returns client id, secret, access token and the time used in the secret as one JSON
			// string.
			JSONObject jsonData = new JSONObject();
			try {
				jsonData.put("client_id", CLIENT_ID);
				jsonData.put("client_secret", CLIENT_SECRET);
				jsonData.put("access_token", mApplication.mAppContent
						.getToken());
				jsonData.put("current_time", current_time);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return String.valueOf(jsonData);
		}

		/**
		 * 获取参数
		 */
		@JavascriptInterface
		public String getDMUrl() {
			// Returns the statistics suffix built in InitView.
			return mStatisticalCode;
		}
	}

	/**
	 * 图片适配器
	 */
	public class ImageAdapter extends BaseAdapter {
		/**
		 * Shows the picked thumbnails plus an add cell at position 0 while fewer than 9 are
		 * picked. Three photos give four cells, with photo i in cell i + 1; at nine the add cell
		 * goes and cell i shows photo i.
		 */
		private LayoutInflater lif;

		public ImageAdapter(Context c) {
			lif = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return list.size() < 9 ? list.size() + 1 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int mPosition = position;
			if (convertView == null) {
				convertView = lif.inflate(R.layout.image_item, null);
			}
			ImageView imgView = (ImageView) convertView
					.findViewById(R.id.image);
			int mPadding = DensityUtil.dp2px(NovelThreadDetailWebActivity.this,
					10);
			ViewGroup.LayoutParams lp = imgView.getLayoutParams();
			// Square cells a quarter of the screen wide minus padding on both sides: 1080 px at
			// density 3 gives 270 - 60 = 210 px.
			lp.height = screenWidth / 4 - mPadding * 2;
			lp.width = screenWidth / 4 - mPadding * 2;
			imgView.setLayoutParams(lp);
			convertView.setPadding(mPadding, mPadding, mPadding, mPadding);

			final ImageView delete_myForum = (ImageView) convertView
					.findViewById(R.id.delete_myForum);
			if (position == 0 && list.size() < 9) {
				imgView.setBackgroundResource(R.drawable.post_add_bg);
				delete_myForum.setVisibility(View.GONE);
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (status.equals("mounted")) {
							showUpImg();
						} else {
							Toast.makeText(NovelThreadDetailWebActivity.this,
									"请插入SD卡", 0).show();
						}

					}

				});
			} else if (list.size() == 9) {
				Bitmap bitmap = list.get(position);
				imgView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				delete_myForum.setVisibility(View.VISIBLE);
				delete_myForum.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Deleting removes the file, its path and its bitmap at the same index, so
						// list and picPathList stay aligned.
						if (picPathList.size() > mPosition) {
							new File(picPathList.get(mPosition)).delete();
							picPathList.remove(mPosition);
							list.remove(mPosition);
							ImageAdapter.this.notifyDataSetChanged();
							if (picPathList.size() == 0) {
								mImgsNum.setVisibility(View.GONE);
							} else {
								mImgsNum.setVisibility(View.VISIBLE);
								mImgsNum.setText(String.valueOf(picPathList
										.size()));
							}
						}

					}
				});
				imgView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

					}
				});
			} else {
				Bitmap bitmap = list.get(position - 1);
				imgView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				delete_myForum.setVisibility(View.VISIBLE);
				delete_myForum.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Cells below nine photos are shifted by the add cell, so cell position -
						// 1 is the photo index.
						if (picPathList.size() > mPosition - 1) {
							new File(picPathList.get(mPosition - 1)).delete();
							picPathList.remove(mPosition - 1);
							list.remove(mPosition - 1);
							ImageAdapter.this.notifyDataSetChanged();
							if (picPathList.size() == 0) {
								mImgsNum.setVisibility(View.GONE);
							} else {
								mImgsNum.setVisibility(View.VISIBLE);
								mImgsNum.setText(String.valueOf(picPathList
										.size()));
							}
						}
					}
				});
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Fetches the chapter list for the thread and anchor pid, and appends it to mNovelContentList.
	 */
	private class NovelContentTask extends
			AsyncTask<Integer, Void, List<GetNovelContentListResponseData.NovelContent>> {

		@Override
		protected List<GetNovelContentListResponseData.NovelContent> doInBackground(Integer... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(
					NovelThreadDetailWebActivity.this);

			GetNovelContentListRequestData requestData = new GetNovelContentListRequestData();

			requestData.setTid(String.valueOf(mTid));
			requestData.setPid(String.valueOf(mPid));
			requestData.setFid(mFid);

			GetNovelContentListResponseData responseData = (GetNovelContentListResponseData) jsonAccessor
					.execute(requestData);

			if (responseData != null) {
				// Written on the background thread; it is read later, when the chapter button
				// opens the list.
				mNovelContentPage = responseData.getPage();

				return responseData.getFloor_list();
			} else {

				return null;
			}
		}

		@Override
		protected void onPostExecute(List<GetNovelContentListResponseData.NovelContent> result) {
			super.onPostExecute(result);

			// A failed fetch leaves both the list and the button as they were.
			if (result != null) {
				mNovelContentList.addAll(result);

				if (mNovelContentList.size() > 0) {

					mNovelContent.setVisibility(View.VISIBLE);

				} else {

					mNovelContent.setVisibility(View.GONE);

				}

			}

		}
	}

	/**
	 * Posts a text-only reply, quoting mQuotePid when it is nonzero. The send button is disabled
	 * while it runs, and the input is cleared only on success.
	 */
	private class SendTask extends AsyncTask<String, Void, Boolean> {

		ProgressDialog progressDialog;
		private long mQuotePid;
		private String mMessage;

		public SendTask(String message, long quotePid) {
			mMessage = message;
			mQuotePid = quotePid;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(
					NovelThreadDetailWebActivity.this, getText(R.string.app_name),
					getText(R.string.dialog_sending));
			mInputButton.setClickable(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			PublishPostRequestData requestData = new PublishPostRequestData();

			requestData.setCityName(mCityName);
			requestData.setMessage(mMessage);
			requestData.setTid(mTid);
			if (mQuotePid != 0)
				requestData.setQuotePid(mQuotePid);

			ApiAccessor accessor = new ApiAccessor(
					NovelThreadDetailWebActivity.this, 1, "gbk");

			PublishPostResponseData sendCommentResponseData = (PublishPostResponseData) accessor
					.execute(requestData);

			// Any response object counts as success; null means the post failed, and then the
			// input is kept.
			return sendCommentResponseData == null ? false : true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();
			if (result) {

				LastPageLoadMore();
				ToastShow.Show(NovelThreadDetailWebActivity.this, "回帖成功,威望+2");
				finishSendSet();

			}
			mInputButton.setClickable(true);
		}
	}

	/**
	 * Upload and publish pipeline on its own thread. It marks records without an id as uploading,
	 * tests wifi speed when uploads are pending, queues an UploadImgTask per pending record, waits
	 * for them all, checks the network again, then publishes content with the attachment ids in
	 * listFile order, but only if every photo has an id.
	 */
	class NetworkService implements Runnable {

		@Override
		public void run() {

			for (int j = 0; j < listFile.size(); j++) {
				if (listFile.get(j).getReturnJson() == null) {

					listFile.get(j).setUploading(true);
				}
			}

			isImgUpEnd();
			// The speed test runs only on wifi with uploads pending, and sets badwifi for the
			// tasks queued next.
			if ("wifi".equals(connected) && !isImgUpEnd) {
				badwifi = testUpSpeed();

			}
			int i = 0;
			for (i = 0; i < listFile.size(); i++) {

				if (listFile.get(i).getReturnJson() == null) {

					pool.execute(new UploadImgTask(i, listFile.get(i)
							.getPostTempFile(), 1));
				}
			}
			Message msg = new Message();
			// wait until every image upload has finished
			while (!isImgUpEnd) {

			}
			getOnlineType();
			if (!"none".equals(connected)) {
				ApiAccessor jsonAccessor = new ApiAccessor(
						NovelThreadDetailWebActivity.this, 1, "gbk");

				PublishPostRequestData requestData = new PublishPostRequestData();

				requestData.setCityName(mCityName);

				requestData.setMessage(content);

				requestData.setTid(tid);

				if (pid != 0)
					requestData.setQuotePid(pid);

				List<String> fileList = new ArrayList<String>();
				for (int j = 0; j < listFile.size(); j++) {
					fileList.add(listFile.get(j).getReturnJson());
				}

				requestData.setFile(fileList);

				PublishPostResponseData sendCommentResponseData = null;

				hasAllImg();
				// A single missing attachment id cancels the post and reports result 3.
				if (ishasAllImg) {
					sendCommentResponseData = (PublishPostResponseData) jsonAccessor
							.execute(requestData);
					if (sendCommentResponseData != null) {
						msg.what = 1;

						myHandler.sendMessage(msg);
					} else {

						msg.what = 2;
						myHandler.sendMessage(msg);
					}
				} else {
					msg.what = 3;
					myHandler.sendMessage(msg);

				}

			} else {
				Message msg3 = myHandler.obtainMessage();

				msg3.what = 3;

				myHandler.sendMessage(msg3);
			}
		}

	}

	/**
	 * Uploads one photo. count is 1 on the first attempt and 2 on the retry; after a failed retry
	 * the record stops uploading with a null id, so hasAllImg fails the send.
	 */
	class UploadImgTask implements Runnable {

		private File picTempFile;
		private int position;
		private int count;

		public UploadImgTask(int position, File picTempFile, int count) {

			this.position = position;
			this.picTempFile = picTempFile;
			this.count = count;

		}

		@Override
		public void run() {
			ApiAccessor jsonAccessor = new ApiAccessor(
					NovelThreadDetailWebActivity.this, 1);
			// On mobile or slow wifi the file is compressed in place before upload.
			if (connected.equals("3G") || connected.equals("2G")|| badwifi) {

				imageZoom(listFile.get(position).getPostTempFile().getPath());
			}
			UploadImageRequestData uploadRequestData = new UploadImageRequestData();
			uploadRequestData.setDominCity(mCityName);
			uploadRequestData.setFile(picTempFile);
			UploadImageResponseData responseData = (UploadImageResponseData) jsonAccessor
					.execute(uploadRequestData);
			if (responseData == null) {
				// retry once before giving up on this image
				if (count == 1) {

					pool.execute(new UploadImgTask(position, listFile.get(
							position).getPostTempFile(), 2));

				} else {

					listFile.get(position).setUploading(false);
					listFile.get(position).setReturnJson(null);
				}

			} else {

				// On success the attachment id is stored and handed to the main thread to be
				// cached in the upload table.
				listFile.get(position).setUploading(false);
				listFile.get(position).setReturnJson(
						responseData.getFile().getAid());
				Message msg = new Message();
				msg.what = 4;
				msg.arg1 = position;
				myHandlerInsertdb.sendMessage(msg);

			}
			// Every path rechecks completion, so NetworkService's loop ends once the last record
			// stops uploading.
			isImgUpEnd();
		}

	}
}
