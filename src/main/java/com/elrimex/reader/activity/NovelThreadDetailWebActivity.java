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
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NovelThreadDetailWebActivity extends SwipeBackActivity {

	final int THREADCODE = 9;

	private final String QQ_APP_ID = "YOUR_QQ_APP_ID";// QQ开放平台id
	private Tencent mTencent;

	private QQAuth mQQAuth;
	private QQShare mQQShare = null;
	private IWXAPI api;

	private final long current_time = System.currentTimeMillis() / 1000;
	/**
	 * The hash includes the creation time in whole seconds, so it is fixed for the life of this
	 * activity instance.
	 */
	private String CLIENT_SECRET = CommonUtil.MD5Low("YOUR_CLIENT_SECRET" + current_time);
	private String CLIENT_ID = "YOUR_CLIENT_ID";
	// 帖子数据集合
	public static List<GetNovelContentListResponseData.NovelContent> novelContentList = null;
	private List<GetNovelContentListResponseData.NovelContent> mNovelContentList = new ArrayList<GetNovelContentListResponseData.NovelContent>();

	private PostDraftDao mPostDraftDao = null;

	private int screenWidth = 0;
	private int screenHeight = 0;

	private long mPuid = 0;
	private long mAuthorPid = 0;

	private long mFid = -1;
	private long mTid = -1;
	private long mPid = 0;
	private long mPostPid = 0;// 回复的pid

	private String mAuthorName = "某某某";

	private String mImageUrl = "";
	private String mTitle = "";
	private String mContent = "";
	private String mLink = "";
	private String mCityName = "";
	private String mDomain = "";
	private String mFontSize = "m";
	private String mThreadRateNum = "";
	private String mStatisticalCode = "";

	private int mCountPage = 1;// 总页数
	private int mPage = 1;// 当前页码
	private int mNovelContentPage = 0;

	private int threadIsFav = 1;
	private int oldThreadIsFav = 0;

	private boolean isadvThread = false;// 是否是广告贴
	private boolean canShare = false;

	private boolean isMoreSe = false;

	private boolean isShowPic = true;
	private boolean isNovel = true;
	private boolean isNightMode = false;
	private boolean isReadMordUDorLR = false;
	private boolean isFirst = true;
	private boolean isFloor = true;
	private boolean isClickPageJump = false;// 页码跳转进度条出现是不是点击造成的
	private boolean isKeybordShow = false;

	private boolean isTouchOut = false;
	private boolean isTouchShowDefaultFooter = false;

	private boolean isFan = false;
	private boolean isLoading = true;// 是否正在加载

	@SuppressWarnings("unused")
	private long minStayTime = 10 * 1000;
	private long stayTime = 0;
	private long startTime = 0;

	private boolean isWeb = false;

	private boolean isMaxCount = false;

	private boolean isChangeNight = false;
	private Dialog mDialog;
	private Dialog dialog;

	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	private static final int MSG_RESIZE = 1;

	private int midu;
	private float oldY;
	int mLastMotionY2;
	private File picFile;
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

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:

				// The code reads 990300_city_fid_tid_page_count, e.g. 990300_x_5_100_3_12 for page
				// 3 of 12.
				setStatistics("990300_"
						.concat(mCityName).concat("_")
						.concat(String.valueOf(mFid)).concat("_")
						.concat(String.valueOf(mTid)).concat("_")
						.concat(String.valueOf(mPage)).concat("_")
						.concat(String.valueOf(mCountPage)));
				// 显示标题
				if (!("".equals(mTitle)) && !("".equals(String.valueOf(mTopTitle.getText()).trim()))) {
					mTopTitle.setText(mTitle);
				}

				if (isFloor) {
					insertMyFavBookrackNovel(getInsertNovel(mTid, mPid, mPuid,
							mFid, mCityName, mImageUrl, mTitle, mAuthorName,
							mPage)); // local fav
				}
				showPageBtn();
				StringBuffer mShowPage = new StringBuffer();
				mShowPage.append(mPage);
				mShowPage.append("/");
				mShowPage.append(mCountPage);
				// Shows the position as "page/count", for example "3/12".
				mPageShow.setText(mShowPage);
				break;
			case 3:
				if(threadIsFav==1){
					// Only pages 6, 11, 16 and so on go through AddBookmarkTask while the thread
					// is favourited, since (page - 1) % 5 must be 0 and page must exceed 3, which
					// rules out page 1; all other pages only update the local database.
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
				if (mPageShow.getVisibility() == View.GONE) {
					mPageShow.setVisibility(View.VISIBLE);
				}
				// The jump bar is opened here by a message rather than a tap, so the tap flag is
				// cleared before the footer switches.
				isClickPageJump = false;
				// The seek bar is zero-based: with 10 pages on page 3, max becomes 9 and progress
				// 2, so both values must stay offset by one from the page numbers.
				mFooterSeekBar.setMax(mCountPage - 1);
				mFooterSeekBar.setProgress(mPage - 1);

				showFooterLayout(4);
				break;
			case 5:
				showFooterLayout(2);
				if (msg.obj != null) {
					// A non-numeric obj throws NumberFormatException; a null obj keeps the
					// previous reply target.
					mPostPid = Long.parseLong(msg.obj.toString());
				}
				mInputText.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard state, so if the keyboard is already open
				// this call hides it.
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				break;

			case 9:
				isLoading = false;
				break;
			case 10:
				showShareDialog();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private boolean isWifiStart = true;
	boolean isUpMove = false;
	private InputHandler mHandlerInput = new InputHandler();
	private String status = "";

	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.novel_threaddetailweb_layout);
		setMetrics();
		mSwipeBackLayout = getSwipeBackLayout();
		mSwipeBackLayout.setEdgeTrackingEnabled(1);
		// This relies on setMetrics having run first, because screenWidth is 0 until then; on a
		// 1080 pixel wide screen the swipe edge is 810 pixels.
		mSwipeBackLayout.setEdgeSize(screenWidth * 3 / 4);

		// The views must be found before InitView and setListener touch them.
		findView();
		InitView();
		initFooterSendView();
		setListener();

		// If fid and tid are still at their defaults, this code ends in _-1_-1.
		setStatistics("990001_".concat(mCityName).concat("_")
				.concat(String.valueOf(mFid)).concat("_")
				.concat(String.valueOf(mTid)));
	}

	public void setStatistics(String codecontent) {
		Statistics statistics = new Statistics();
		statistics.content = codecontent;
		LoadData.getInstance().statisticsDate(statistics, true);
	}

	@Override
	protected void onResume() {
		// The keyboard is hidden on every resume so the reply box does not reopen with focus.
		mInputText.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
		super.onResume();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			//添加图片按钮点击
			Rect outRect3 = new Rect();
			mAddImgs.getGlobalVisibleRect(outRect3);
			// The bounds are strict, so a touch exactly on the view's edge is not counted.
			if(ev.getY() > outRect3.top && ev.getY() < outRect3.bottom){
				if(ev.getX() > outRect3.left && ev.getX() < outRect3.right){
					// isTouchOut is set only while the input bar is visible and the keyboard is
					// open; touches on the button at other times leave it unchanged.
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
			// Any touch above the footer closes the reply input and resets mPostPid to 0, so the
			// next reply is not aimed at the previously chosen floor.
			if(ev.getY() < (outRect.top)){
				mInputText.clearFocus();
				mBottomFrameLayout.setVisibility(View.GONE);
				mPostPid = 0;
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
				// The flag records that the default footer was hidden before this touch brings it
				// back.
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
			// The menu only closes for touches that are both above the menu tabs and left of the
			// more button, so a tap on the button itself is left to its own listener.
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
		// Touches are always passed on, so the checks above never consume an event.
		return super.dispatchTouchEvent(ev);
	}

	private int currentPage = 0;
	private FrameLayout mWindow;
	private ImageView[] mImageViews = null;

	private List<Bitmap> list = new ArrayList<Bitmap>();
	private List<String> keys;
	private ImageAdapter imageAdapter;
	private List<String> picPathList = new ArrayList<String>();
	private String mBigImageTemp = Setting.REPLY_PICTURE_TEMP;
	private HashMap<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>();
	private int cpuNums = Runtime.getRuntime().availableProcessors();
	private int POOL_SIZE = 1;// 单个CPU线程池大小
	/**
	 * One thread per core, e.g. 4 threads on a 4-core device.
	 */
	private final ExecutorService pool = Executors.newFixedThreadPool(cpuNums
			* POOL_SIZE);


	private boolean isImgUpEnd = false;// 上传图片结束标志
	private String connected = "";
	private String content = "";
	private boolean ishasAllImg = true;

	/**
	 * Upload state kept for one picked image: whether it is still uploading, its temporary file
	 * and the server's JSON reply.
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

	private boolean badwifi = false;
	private List<FileState> listFile = new ArrayList<NovelThreadDetailWebActivity.FileState>();
	private List<String> mUpPicPathList = new ArrayList<String>();
	@SuppressLint("HandlerLeak")
	Handler myHandlerInsertdb = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			// arg1 is passed straight to insertOneImageDB; other message codes are ignored.
			if (msg.what == 4) {
				insertOneImageDB(msg.arg1);
			}
		}
	};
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

			// These cleanup steps run after every message, whatever its result, so the uploaded
			// image records and file states never outlive one reply attempt.
			deleteUpIamgeDB();
			listFile.clear();
			// Clears the notification with id 1 once the reply has finished.
			mApplication.mNotificationManager.cancel(1);

		}
	};

}
