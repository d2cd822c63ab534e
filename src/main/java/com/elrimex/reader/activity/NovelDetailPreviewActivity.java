package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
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
import android.widget.Toast;
import com.elrimex.reader.R;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.common.Setting;
import com.elrimex.reader.common.ToastShow;
import com.elrimex.reader.communication.data.GetNovelContentListResponseData;
import com.elrimex.reader.database.dao.PostDraftDao;
import com.elrimex.reader.view.ResizeLayout;
import com.elrimex.reader.view.VideoEnabledWebChromeClient;
import com.elrimex.statisticssdk.core.LoadData;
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

public class NovelDetailPreviewActivity extends BaseFragmentActivity {

	/**
	 * 图片上传状态
	 */
	class FileState{		
		/**
		 * Per-image upload state: whether it is uploading, its temp file and the JSON returned.
		 */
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
	}
	
	final int THREADCODE = 9;
	final int RECHARGECODE = 10;
	private static final int MSG_RESIZE = 1;

    private static final int BIGGER = 1;
    private static final int SMALLER = 2;

	private ImageAdapter imageAdapter;

	private List<String> keys;
	private ImageView mAddExpressions;
	private LinearLayout mAddExpressionsDot;
	private RelativeLayout mAddExpressionsLayout;
	private ViewPager mAddExpressionsViewPager;
	private RelativeLayout mAddImgs;
	private ResizeLayout mAllLayout;
	private TextView mBookCoupons;
	private ImageView mBottomAdd;
	private FrameLayout mBottomFrameLayout;
	private LinearLayout mBottomLayout;
	private ImageView mBottomRead;
	private ImageView mBottomShare;
	private ImageView mBottomZan;
	private LinearLayout mFooterAllLayout;
	private TextView mFooterFontAdd;
	private RelativeLayout mFooterFontLayout;
	private ImageView mFooterFontLayoutBg;
	private TextView mFooterFontLayoutMiddleLine;
	private TextView mFooterFontReduce;
	private RelativeLayout mFooterInputBar;
	private View mFooterInputBarBg;
	private RelativeLayout mFooterJumpageBg;
	private RelativeLayout mFooterJumpageLayout;
	private TextView mFooterJumpageMiddleLine;
	private RelativeLayout mFooterLayout;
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
	private TextView mImgsNum;
	private TextView mInputButton;
	private EditText mInputText;
	private ImageView mLeftBtn;
	private LinearLayout mLeftLayout;
	private TextView mLeftText;
	private ImageView mMoreDayOrNight;
	private ImageView mMoreFloor;
	private ImageView mMoreFont;
	private ImageView mMoreJubao;
	private ImageView mMoreMode;
	private ImageView mNovelContent;
	private Button mPageShow;
	private TextView mPriceNum;
	private TextView mPriceTv;
	private RelativeLayout mReadBuyLayout;
	private TextView mReadOrBuy;
	private ImageView mRightMore;
	private ImageView mRightShare;
	private RelativeLayout mTopLayout;
	private LinearLayout mTopMore;
	private View mTopMoreBlack;
	private LinearLayout mTopMoreTab;
	private LinearLayout mTopMoreTab2;
	private ImageView mTopMoreTabMiddleLine;
	private TextView mTopTitle;
	private RelativeLayout mTopTitleLayout;
	private FrameLayout mVideo;
	private VideoEnabledWebChromeClient mWebChromeClient;
	private WebView mWebView;
	private FrameLayout mWindow;
	private long pid;
	private long tid;
	private Toast toast;
	
	/**
	 * Static, so the list is shared by all instances and outlives any single activity.
	 */
	public static List<GetNovelContentListResponseData.NovelContent> novelContentList = null;

	private QQShare mQQShare = null;
	private final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public GestureDetector mDetector;
	private IWXAPI api;
	/**
	 * Seconds since the epoch, read once at construction. It must stay declared above
	 * CLIENT_SECRET, whose initializer reads it.
	 */
	private final long current_time = System.currentTimeMillis() / 1000;
	/**
	 * The secret is hashed with the construction-time timestamp. It is not refreshed, so every use
	 * during this activity's life carries the same timestamp.
	 */
	private String CLIENT_SECRET = CommonUtil.MD5Low(
			"YOUR_CLIENT_SECRET" + current_time);
	private String CLIENT_ID = "YOUR_CLIENT_ID";
	private List<GetNovelContentListResponseData.NovelContent> mNovelContentList = new ArrayList<GetNovelContentListResponseData.NovelContent>();
	private PostDraftDao mPostDraftDao = null;

	private QQAuth mQQAuth;
	private Tencent mTencent;

	private int screenWidth = 0;
	private int screenHeight = 0;
	private boolean mIsPurchased = false;
	private int mNovelPrice = 65535;
	private int mMyPoint = 0;
	private String mNovelName = "";
	private long mPuid = 0;
	private long mAuthorPid = 0;
	private long mFid = -1;
	private long mTid = -1;
	private long mPid = 0;
	private long mPostPid = 0;
	private String mAuthorName = "某某某";
	private String mImageUrl = "";
	private String mTitle = "";
	private String mContent = "";
	private String mLink = "";
	private String mCityName = "";
	private String mDomain = "";
	private String mFontSize = "m";
	private String mThreadRateNum = "";
	private String mStatisticalCode = "";// 流量统计
	private int mCountPage = 1;
	private int mGotoPage = 0;// 跳转到第几页
	private int mPage = 1;// 当前页
	private int mNovelContentPage = 0;
	private int threadIsFav = 1;
	private int oldThreadIsFav = 0;
	private int midu;
	private boolean isadvThread = false;
	private boolean canShare = false;
	private boolean isMoreSe = false;
	private boolean isShowPic = true;
	private boolean isNovel = true;
	private boolean isNightMode = false;
	private boolean isReadMordUDorLR = false;
	private boolean isFirst = true;

	private boolean isFloor = true;
	private boolean isClickPageJump = false;
	private boolean isKeybordShow = false;
	private boolean isTouchOut = false;
	private boolean isTouchShowDefaultFooter = false;
	private boolean isFan = false;
	private boolean isLoading = true;
	/**
	 * Ten seconds, in milliseconds.
	 */
	private long minStayTime = 10 * 1000;
	private long stayTime = 0;
	private long startTime = 0;

	private boolean isWeb = false;
	private boolean isMaxCount = false;
	private boolean isRate = true;
	private boolean isAddBookmark = false;
	private boolean isChangeNight = false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				new GetNovelPriceTask().execute();
				break;
			case 2:
				// The title is replaced only when mTitle is non-empty and the current title text
				// is not blank.
				if (!"".equals(mTitle)
						&& !"".equals(String.valueOf(mTopTitle.getText()).trim())) {
					mTopTitle.setText(mTitle);
				}
				// Builds the "current/total" label, e.g. "3/10".
				StringBuffer mShowPage = new StringBuffer();
				mShowPage.append(mPage);
				mShowPage.append("/");
				mShowPage.append(mCountPage);
				mPageShow.setText(mShowPage);
				break;
			case 4:
				if (mPageShow.getVisibility() == View.GONE) {
					mPageShow.setVisibility(View.VISIBLE);
				}
				isClickPageJump = false;
				// The SeekBar is zero-based while pages are one-based. With 5 pages the max is 4,
				// and page 3 gives progress 2. A single page gives max 0.
				mFooterSeekBar.setMax(mCountPage - 1);
				mFooterSeekBar.setProgress(mPage - 1);
				showFooterLayout(4);
				break;
			case 5:
				showFooterLayout(2);
				if (msg.obj != null) {
					// msg.obj's string form must be a number; anything else throws
					// NumberFormatException. It sets the post being replied to. A touch above the
					// footer resets it to 0.
					mPostPid = Long.parseLong(msg.obj.toString());
				}
				mInputText.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(
						INPUT_METHOD_SERVICE);
				// This toggles the keyboard, so it shows it only if it is currently hidden.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case THREADCODE:
				isLoading = false;
				break;
			default:
				break;
			}
			// Reached for every message, including unknown ones.
			super.handleMessage(msg);
		}
	};

	private boolean isWifiStart = true;

	@Override
	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noveldetailpreview_layout);
		findView();
		InitView();
		initFooterSendView();
		setListener();
		// Runs after InitView, so it uses whatever city, fid and tid hold then. With the defaults
		// the code is "990001__-1_-1".
		setStatistics("990001_".concat(mCityName).concat("_")
				.concat(String.valueOf(mFid)).concat("_")
				.concat(String.valueOf(mTid)));

	}

	public void setStatistics(String codecontent) {
		statistics.content = codecontent;
		LoadData.getInstance().statisticsDate(statistics, true);
	}

	@Override
	protected void onResume() {
		// Clears focus and hides the keyboard on every resume, so returning to the screen never
		// leaves the input open.
		mInputText.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
		super.onResume();

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is examined. The event is always passed on, so the touched views still
		// receive it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Rect rect3 = new Rect();
			mAddImgs.getGlobalVisibleRect(rect3);
			// Strict comparisons, so a touch exactly on an edge of the image area does not count.
			if (ev.getY() > rect3.top && ev.getY() < rect3.bottom
					&& ev.getX() > rect3.left && ev.getX() < rect3.right) {
				// isTouchOut is set only while the input bar is visible and the keyboard is up.
				if (mFooterInputBar.getVisibility() == View.VISIBLE
						&& isKeybordShow) {
					isTouchOut = true;
				}
			}

			Rect rect4 = new Rect();
			mAddExpressions.getGlobalVisibleRect(rect4);
			if (ev.getY() > rect4.top && ev.getY() < rect4.bottom
					&& ev.getX() > rect4.left && ev.getX() < rect4.right) {
				if (mFooterInputBar.getVisibility() == View.VISIBLE
						&& isKeybordShow) {
					isTouchOut = true;
				}
			}

			Rect rect = new Rect();
			mFooterAllLayout.getGlobalVisibleRect(rect);
			// Any touch above the footer's top dismisses input. It clears the reply target, hides
			// the keyboard and resets the footer to state 0.
			if (ev.getY() < rect.top) {
				mInputText.clearFocus();
				mBottomFrameLayout.setVisibility(View.GONE);
				mPostPid = 0;
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
				// Records that the footer was hidden before this touch brought the default footer
				// back.
				if (mFooterLayout.getVisibility() == View.GONE) {
					isTouchShowDefaultFooter = true;
				}
				showFooterLayout(0);
			}

			Rect rect1 = new Rect();
			Rect rect2 = new Rect();
			mTopMoreTab.getGlobalVisibleRect(rect1);
			mRightMore.getGlobalVisibleRect(rect2);
			// The more menu closes only for touches above the tab row and left of the more button.
			// The icon is restored to match night mode.
			if (ev.getY() < rect1.top && ev.getX() < rect2.left) {
				if (mTopMore.getVisibility() == View.VISIBLE) {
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
		return super.dispatchTouchEvent(ev);
	}
	
	int mLastMotionY2;
	private float oldY;

	boolean isUpMove = false;
	
	private InputHandler mHandlerInput = new InputHandler();

	private String status = "";
	private int currentPage = 0;
	private File picFile;
	private Uri mImageCaptureUri;
	private Dialog dialog;
	private GridView mAddImgsGridView;
	private ImageView[] mImageViews = null;
	private ImageView mAddImgsBg;
	private List<Bitmap> list = new ArrayList<Bitmap>();
	private List<String> picPathList = new ArrayList<String>();
	private Dialog mDialog;
	private String mBigImageTemp = Setting.REPLY_PICTURE_TEMP;

	// 图片加载相关
	private HashMap<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>();
	private int cpuNums = Runtime.getRuntime().availableProcessors();
	private int POOL_SIZE = 1;
	/**
	 * Pool size is cores times POOL_SIZE, e.g. 4 cores × 1 = 4 threads. The pool is created per
	 * activity instance.
	 */
	private final ExecutorService pool = Executors.newFixedThreadPool(cpuNums
			* POOL_SIZE);
	private boolean isImgUpEnd = false;
	private String connected = "";
	private String content = "";
	private boolean ishasAllImg = true;
	private boolean badwifi = false;

	// 图片上传
	private List<FileState> listFile = new ArrayList<FileState>();
	private List<String> mUpPicPathList = new ArrayList<String>();
	
	@SuppressLint("HandlerLeak")
	Handler myHandlerInsertdb = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			// Only what 4 is handled; arg1 is passed through as the image index.
			if (msg.what == 4) {
				insertOneImageDB(msg.arg1);
			}
		};
	};

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// Only on success is the last page reloaded to show the new reply.
				LastPageLoadMore();
				ToastShow.Show(NovelDetailPreviewActivity.this, "回帖成功,威望+2");
			} else if (msg.what == 2) {
				ToastShow.Show(NovelDetailPreviewActivity.this, "回帖失败，请重试");
			} else if (msg.what == 3) {
				ToastShow.Show(NovelDetailPreviewActivity.this, "回帖失败，请重试");
			}

			// Runs for every result message, success or failure. It removes the upload records,
			// clears the pending file states and cancels notification 1.
			deleteUpIamgeDB();

			// 清除图片上传缓存
			listFile.clear();
			// 清除通知栏
			mApplication.mNotificationManager.cancel(1);
		};
	};

}
