/*
 * Runs a novel's preview page in a WebView. Page scripts are driven by javascript: calls whose
 * argument comes from setArguments, and the page answers through JavaScriptInterface, whose
 * methods post to mHandler so that views change on the UI thread. The first dataReturn sends
 * message 1, which starts the price, like-state and contents tasks that fill the read/buy bar, the
 * like icons and the contents button. Bookshelf state is kept both in a local table and on the
 * server. Replies go through SendTask, or, with pictures, through UploadImg and NetworkService,
 * which uploads on the pool, waits for isImgUpEnd, posts and reports to myHandler.
 */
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
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.WebOpenJavaScriptInterface;
import com.elrimex.reader.common.WebviewLoadUtil;
import com.elrimex.reader.communication.data.MyFavBookrackNovel;
import com.elrimex.reader.database.dao.MyFavBookrackNovelDao;
import java.sql.SQLException;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ActivityNotFoundException;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import com.baidu.mobstat.StatService;
import com.elrimex.reader.common.AndroidShare;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.DeMyFavThreadRequestData;
import com.elrimex.reader.view.OnSingleClickListener;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import com.elrimex.reader.communication.data.PostDraft;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import com.elrimex.reader.adapter.FaceAdapter;
import com.elrimex.reader.adapter.FacePageAdeapter;
import com.elrimex.reader.common.BitmapTool;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import com.elrimex.reader.communication.data.UploadImage;
import com.elrimex.reader.communication.data.UploadImageRequestData;
import com.elrimex.reader.communication.data.UploadImageResponseData;
import com.elrimex.reader.database.dao.UploadImageDao;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import com.elrimex.reader.communication.data.AddMyFavThreadRequestData;
import com.elrimex.reader.communication.data.AddMyFavThreadResponseData;
import com.elrimex.reader.communication.data.GetNovelPriceRequestData;
import com.elrimex.reader.communication.data.GetNovelPriceResponseData;
import com.elrimex.reader.communication.data.ThreadIsRatedRequestData;
import com.elrimex.reader.communication.data.ThreadIsRatedResponseData;
import com.elrimex.reader.communication.data.ThreadRateRequestData;
import com.elrimex.reader.communication.data.ThreadRateResponseData;
import android.webkit.JavascriptInterface;
import com.elrimex.reader.circle.ui.ForumThreadsListAcitivity;
import com.elrimex.reader.communication.data.BuyNovelRequestData;
import com.elrimex.reader.communication.data.BuyNovelResponseData;
import com.elrimex.reader.communication.data.MyFidData;
import com.elrimex.reader.communication.data.PublishPostRequestData;
import com.elrimex.reader.communication.data.PublishPostResponseData;
import com.elrimex.reader.database.dao.MyFidDao;
import org.json.JSONArray;
import android.app.ProgressDialog;
import com.elrimex.reader.communication.data.GetNovelContentListRequestData;

/**
 * 小说预览详情
 *
 * Novel detail preview screen: reading entry, bookshelf, sharing, reading
 * settings, paging controls and the reply input.
 */
public class NovelDetailPreviewActivity extends BaseFragmentActivity {

	/**
	 * 图片上传状态
	 */
	class FileState{		
		/**
		 * True while this picture's upload is pending. NetworkService sets it for every entry
		 * whose returnJson is still null, UploadImgTask clears it when its attempt ends, and
		 * isImgUpEnd() reports the batch finished only when no entry has it set.
		 */
		private boolean isUploading;
		/**
		 * Picture to upload. readfileNum sets it only for paths whose extension getImageFile
		 * accepts, so other entries keep null here.
		 */
		private File postTempFile;
		/**
		 * Upload result for this picture: the attachment id set by UploadImgTask, or a value
		 * reused from the UploadImage table by readfileNum. Null or empty means the picture is not
		 * uploaded yet. NetworkService sends these values, in list order, as the reply's file
		 * list.
		 */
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
	
	/**
	 * what code that isLoadFinish queues on mHandler to clear isLoading. onActivityResult
	 * separately treats request code 9 as a day/night change made on another screen.
	 */
	final int THREADCODE = 9;
	/**
	 * Request code for AccountPayActivity, which the purchase dialog starts when the balance is
	 * short. Its result reruns GetNovelPriceTask so the balance, price and purchase state are
	 * fetched again.
	 */
	final int RECHARGECODE = 10;
	/**
	 * Shared value 1. In mHandler it is the code the first dataReturn sends to start the three
	 * loading tasks. In InputHandler it marks a layout resize reported by mAllLayout.
	 */
	private static final int MSG_RESIZE = 1;

    /**
     * arg1 values of resize messages. The resize listener chooses between them by comparing the
     * new height with the old one.
     */
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;

	/**
	 * Adapter of the picture grid, created by initImgsGridView. Every change to list or
	 * picPathList must be followed by notifyDataSetChanged so the cells match the lists.
	 */
	private ImageAdapter imageAdapter;

	/**
	 * Emoticon codes in the key order of FaceAdapter.getFaceMap(). getGridView reads
	 * keys.get(count) for the text and the map's values array at the same count for the image, so
	 * the two must iterate in the same order.
	 */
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
	/**
	 * Quote pid of the reply being uploaded, copied by initializeUploadData for NetworkService. 0
	 * means the reply quotes nothing. It is separate from mPid and mPostPid.
	 */
	private long pid;
	/**
	 * Thread id captured by initializeUploadData for the background reply. NetworkService reads
	 * this field, not mTid.
	 */
	private long tid;
	/**
	 * Built on the first readingForward call and reused afterwards, so repeated calls reshow one
	 * toast. Its text follows mIsPurchased only at the moment the toast is first built.
	 */
	private Toast toast;
	
	/**
	 * Static hand-off of the contents entries to NovelContentListActivity. It is replaced with a
	 * fresh copy of mNovelContentList just before that screen starts, and set to null in
	 * onDestroy.
	 */
	public static List<GetNovelContentListResponseData.NovelContent> novelContentList = null;

	private QQShare mQQShare = null;
	private final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * Gesture detector fed by the WebView touch listener from initGesture. Its callbacks close the
	 * top menu on scroll and leave the screen on a rightward fling.
	 */
	public GestureDetector mDetector;
	private IWXAPI api;
	/**
	 * Seconds since the epoch when the activity object was built. CLIENT_SECRET is derived from it
	 * and getClientkey returns it beside that secret, so both carry the same timestamp for the
	 * life of this instance.
	 */
	private final long current_time = System.currentTimeMillis() / 1000;
	/**
	 * Lowercase MD5 from CommonUtil.MD5Low over the fixed string with current_time appended. It is
	 * computed once per instance and returned by getClientkey.
	 */
	private String CLIENT_SECRET = CommonUtil.MD5Low(
			"YOUR_CLIENT_SECRET" + current_time);
	private String CLIENT_ID = "YOUR_CLIENT_ID";
	/**
	 * Contents entries gathered by NovelContentTask. Each successful run appends to the list, and
	 * the contents button is shown only while it is non-empty.
	 */
	private List<GetNovelContentListResponseData.NovelContent> mNovelContentList = new ArrayList<GetNovelContentListResponseData.NovelContent>();
	/**
	 * Draft DAO built in InitView. A failed construction is only logged and leaves this field
	 * null.
	 */
	private PostDraftDao mPostDraftDao = null;

	private QQAuth mQQAuth;
	private Tencent mTencent;

	private int screenWidth = 0;
	private int screenHeight = 0;
	private boolean mIsPurchased = false;
	/**
	 * Price used by the purchase dialog and the price label until GetNovelPriceTask succeeds. With
	 * this default and a zero balance, the dialog offers recharge rather than purchase.
	 */
	private int mNovelPrice = 65535;
	private int mMyPoint = 0;
	private String mNovelName = "";
	private long mPuid = 0;
	private long mAuthorPid = 0;
	/**
	 * -1 when the intent has no fid. For mTid, -1 makes GetNovelPriceTask and NovelBuyTask skip
	 * their requests and return null.
	 */
	private long mFid = -1;
	private long mTid = -1;
	private long mPid = 0;
	/**
	 * Pid of the post the next reply quotes. Message 5 from recommendReply sets it. It is reset to
	 * 0 by showFooterLayout with any type but 2, by a press above the footer, and by every send.
	 */
	private long mPostPid = 0;
	private String mAuthorName = "";
	private String mImageUrl = "";
	private String mTitle = "";
	private String mContent = "";
	private String mLink = "";
	private String mCityName = "";
	private String mDomain = "";
	/**
	 * Reading font size, one of "s", "m" or "l". The add and reduce buttons step through this
	 * order and stop with a toast at either end.
	 */
	private String mFontSize = "m";
	/**
	 * Like count read from rate_info by GetIsRatedTask or GetPinfenTask. setDayOrNightUI shows it
	 * only while it is non-empty.
	 */
	private String mThreadRateNum = "";
	private String mStatisticalCode = "";// 流量统计
	/**
	 * Total pages reported by dataReturn. The seek bar's range is 0 to mCountPage - 1.
	 */
	private int mCountPage = 1;
	private int mGotoPage = 0;// 跳转到第几页
	private int mPage = 1;// 当前页
	/**
	 * Page number from the contents response, passed to NovelContentListActivity as "page".
	 */
	private int mNovelContentPage = 0;
	/**
	 * Favourite state: -1 unknown, 1 favourite, 0 not. The isFav extra sets 1 in InitView;
	 * otherwise the first dataReturn sets it from "isfav". favNovelThreads chooses its exit path
	 * from it.
	 */
	private int threadIsFav = -1;
	/**
	 * 1 when the thread was a favourite on arrival, either from the intent or from the first
	 * dataReturn. favNovelThreads never offers the add dialog in that case.
	 */
	private int oldThreadIsFav = 0;
	private int midu;
	private boolean isadvThread = false;
	private boolean canShare = false;
	/**
	 * Whether the top more menu is open. Every path that hides mTopMore also resets this flag and
	 * restores the closed icon for the current day or night mode.
	 */
	private boolean isMoreSe = false;
	/**
	 * Whether the page shows pictures; passed to the page as hasImg. It is false only when the
	 * app's Wi-Fi-only picture setting is on and Wi-Fi was not connected or connecting when the
	 * screen opened.
	 */
	private boolean isShowPic = true;
	private boolean isNovel = true;
	private boolean isNightMode = false;
	/**
	 * Reading mode from app settings. True sends "press" to setPageMode and hides the page
	 * counter; false sends "scroll" and shows it.
	 */
	private boolean isReadMordUDorLR = false;
	/**
	 * True until the first dataReturn. While true, onPageFinished issues the initial getThreadView
	 * and the mode button does nothing. Clearing it also makes dataReturn send message 1 exactly
	 * once.
	 */
	private boolean isFirst = true;

	/**
	 * True while only the author's posts are shown. Page requests then pass mPuid as authorUid; in
	 * all-posts mode they pass 0.
	 */
	private boolean isFloor = true;
	/**
	 * Set by pageJump before message 4 opens the jump panel, so showPageBtn does not hide the
	 * counter or the panel near the end of the page. Message 4 clears it again.
	 */
	private boolean isClickPageJump = false;
	/**
	 * Keyboard state derived by InputHandler from layout resizes: true after the layout shrinks,
	 * false after it grows.
	 */
	private boolean isKeybordShow = false;
	/**
	 * Set by dispatchTouchEvent when a press lands on the picture or emoticon button while the
	 * input bar and keyboard are up. InputHandler then keeps the bottom panel open when the
	 * keyboard hides, and clears the flag 300 ms later.
	 */
	private boolean isTouchOut = false;
	/**
	 * Set when a press above the footer happens while mFooterLayout is already gone. The WebView
	 * listener then consumes the matching ACTION_UP and clears the flag.
	 */
	private boolean isTouchShowDefaultFooter = false;
	private boolean isFan = false;
	private boolean isLoading = true;
	/**
	 * Ten seconds in milliseconds. favNovelThreads offers the add-to-favourites dialog only when
	 * more time than this has passed since startTime.
	 */
	private long minStayTime = 10 * 1000;
	private long stayTime = 0;
	/**
	 * Wall-clock time of the first dataReturn. It is 0 until then, and favNovelThreads never
	 * offers the dialog while it is 0.
	 */
	private long startTime = 0;

	private boolean isWeb = false;
	/**
	 * Makes getInsertNovel raise an existing row's count to the table maximum plus one only once
	 * per activity instance, however often the book is saved again.
	 */
	private boolean isMaxCount = false;
	/**
	 * Whether the author's post is already liked. GetIsRatedTask sets it from the server map, the
	 * like button sets it to true before rating, and a failed GetPinfenTask sets it back to false.
	 */
	private boolean isRate = true;
	/**
	 * Whether this book is on the local bookshelf. InitView sets it from the local table, and the
	 * read, add and buy paths flip it while keeping the add icon in step.
	 */
	private boolean isAddBookmark = false;
	/**
	 * Set by the day/night toggle or by request code 9. onBack then returns RESULT_OK to the
	 * caller.
	 */
	private boolean isChangeNight = false;

	/**
	 * Handles the what codes posted from JavaScriptInterface. Bridge methods run off the UI
	 * thread, so they post here and every view change happens on the main looper.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				// Code 1 arrives only from the first dataReturn, after mAuthorPid and mPid have
				// been read from the page; GetIsRatedTask and NovelContentTask send those values.
				new GetNovelPriceTask().execute();
				new GetIsRatedTask().execute();
				new NovelContentTask().execute();
				break;
			case 2:
				// The title is replaced only when mTitle is known and the title view already holds
				// non-blank text. The counter always becomes mPage/mCountPage; for example, page 3
				// of 12 shows 3/12.
				if (!"".equals(mTitle)
						&& !"".equals(String.valueOf(mTopTitle.getText()).trim())) {
					mTopTitle.setText(mTitle);
				}
				StringBuffer mShowPage = new StringBuffer();
				mShowPage.append(mPage);
				mShowPage.append("/");
				mShowPage.append(mCountPage);
				mPageShow.setText(mShowPage);
				break;
			case 4:
				// From pageJump. Shows the counter, then sets the bar so its progress is the
				// zero-based page (12 pages give max 11, and page 3 gives progress 2), and opens
				// the jump panel.
				if (mPageShow.getVisibility() == View.GONE) {
					mPageShow.setVisibility(View.VISIBLE);
				}
				isClickPageJump = false;
				mFooterSeekBar.setMax(mCountPage - 1);
				mFooterSeekBar.setProgress(mPage - 1);
				showFooterLayout(4);
				break;
			case 5:
				// From recommendReply. Opening type 2 keeps mPostPid, which is then replaced by
				// the quoted pid so the next send quotes that post. A non-numeric pid makes
				// parseLong throw.
				showFooterLayout(2);
				if (msg.obj != null) {
					mPostPid = Long.parseLong(msg.obj.toString());
				}
				mInputText.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(
						INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case THREADCODE:
				// From isLoadFinish.
				isLoading = false;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Wi-Fi state sampled once in InitView. It decides isShowPic and is passed to the timeline and
	 * chat share calls.
	 */
	private boolean isWifiStart = true;

	/**
	 * Setup order matters. findView binds every field before InitView reads the intent and
	 * configures the WebView, initFooterSendView creates imageAdapter and the emoticon pages, and
	 * setListener wires the handlers last.
	 */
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
		// Uses the city, fid and tid already read by InitView; for example, city hangzhou, fid 12
		// and tid 345 give 990001_hangzhou_12_345.
		setStatistics("990001_".concat(mCityName).concat("_")
				.concat(String.valueOf(mFid)).concat("_")
				.concat(String.valueOf(mTid)));

	}

	/**
	 * Overwrites the content of the inherited statistics record with codecontent and hands the
	 * record to LoadData. Each call replaces the previous code.
	 */
	public void setStatistics(String codecontent) {
		statistics.content = codecontent;
		LoadData.getInstance().statisticsDate(statistics, true);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the return from the camera, gallery or contents screen,
		// so the input never comes back focused with the keyboard open.
		mInputText.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
		super.onResume();

	}

	/**
	 * Runs on ACTION_DOWN before any child sees the event, so these checks apply even when a child
	 * consumes the press. The event is always passed on afterwards.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Rect rect3 = new Rect();
			mAddImgs.getGlobalVisibleRect(rect3);
			// A press inside the picture button while the input bar and keyboard are showing sets
			// isTouchOut. The keyboard closing then does not also close the panel that the button
			// is about to open.
			if (ev.getY() > rect3.top && ev.getY() < rect3.bottom
					&& ev.getX() > rect3.left && ev.getX() < rect3.right) {
				if (mFooterInputBar.getVisibility() == View.VISIBLE
						&& isKeybordShow) {
					isTouchOut = true;
				}
			}

			Rect rect4 = new Rect();
			mAddExpressions.getGlobalVisibleRect(rect4);
			// Same rule for the emoticon button.
			if (ev.getY() > rect4.top && ev.getY() < rect4.bottom
					&& ev.getX() > rect4.left && ev.getX() < rect4.right) {
				if (mFooterInputBar.getVisibility() == View.VISIBLE
						&& isKeybordShow) {
					isTouchOut = true;
				}
			}

			Rect rect = new Rect();
			mFooterAllLayout.getGlobalVisibleRect(rect);
			// Any press above the footer block drops focus, hides the picture or emoticon panel
			// and the keyboard, drops a pending quote and closes all footer panels.
			if (ev.getY() < rect.top) {
				mInputText.clearFocus();
				mBottomFrameLayout.setVisibility(View.GONE);
				mPostPid = 0;
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
				// The footer was already closed, so this press closed nothing visible. The flag
				// lets the WebView listener consume the release instead of passing it to the page.
				if (mFooterLayout.getVisibility() == View.GONE) {
					isTouchShowDefaultFooter = true;
				}
				showFooterLayout(0);
			}

			Rect rect1 = new Rect();
			Rect rect2 = new Rect();
			mTopMoreTab.getGlobalVisibleRect(rect1);
			mRightMore.getGlobalVisibleRect(rect2);
			// A press above the more menu's top edge and left of the more button closes an open
			// menu and restores the closed icon for the current mode. Presses at or right of the
			// button are left to the button's own toggle.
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
	
	/**
	 * Last raw Y seen by the WebView listener during ACTION_MOVE. 0 means no move yet in this
	 * gesture, so the first move gives a delta of 0. It is reset on ACTION_UP and ACTION_CANCEL.
	 */
	int mLastMotionY2;
	/**
	 * Y of the last ACTION_DOWN, stored by onDown. onScroll closes the more menu once the finger
	 * is more than 10 px away from it.
	 */
	private float oldY;

	/**
	 * Direction of the latest move: true when the finger's raw Y decreased. ACTION_UP uses it to
	 * decide whether to start scroll-stop polling.
	 */
	boolean isUpMove = false;
	
	private InputHandler mHandlerInput = new InputHandler();

	/**
	 * External storage state, read once in initFooterSendView. Adding pictures requires it to
	 * equal MEDIA_MOUNTED.
	 */
	private String status = "";
	/**
	 * Index of the emoticon page on screen, updated by onPageSelected. getGridView uses it to turn
	 * a cell position into an emoticon index.
	 */
	private int currentPage = 0;
	/**
	 * Camera output file, named by the current milliseconds, inside mBigImageTemp. dealPic reads
	 * it and then deletes it.
	 */
	private File picFile;
	private Uri mImageCaptureUri;
	private Dialog dialog;
	private GridView mAddImgsGridView;
	/**
	 * Page indicator dots, one per emoticon page. onPageSelected marks the current one.
	 */
	private ImageView[] mImageViews = null;
	private ImageView mAddImgsBg;
	/**
	 * Thumbnail bitmaps for the picture grid, index-aligned with picPathList. Every add and delete
	 * touches both lists at the same index.
	 */
	private List<Bitmap> list = new ArrayList<Bitmap>();
	/**
	 * Full-size paths of the chosen pictures, in the order shown. A non-empty list sends the reply
	 * through the upload path.
	 */
	private List<String> picPathList = new ArrayList<String>();
	private Dialog mDialog;
	/**
	 * Directory for camera output and for the rotated, resized copies that dealPic writes.
	 */
	private String mBigImageTemp = Setting.REPLY_PICTURE_TEMP;

	// 图片加载相关
	private HashMap<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>();
	private int cpuNums = Runtime.getRuntime().availableProcessors();
	/**
	 * The pool holds cpuNums × POOL_SIZE threads; for example, 4 cores give 4 concurrent uploads.
	 */
	private int POOL_SIZE = 1;
	private final ExecutorService pool = Executors.newFixedThreadPool(cpuNums
			* POOL_SIZE);
	/**
	 * Written by isImgUpEnd() from upload threads and polled by NetworkService in a loop. volatile
	 * makes each write visible to the polling thread.
	 */
	private volatile boolean isImgUpEnd = false;
	/**
	 * Network class from getOnlineType: "none", "2G", "3G" or "wifi". It picks the compression in
	 * imageZoom and decides whether testUpSpeed runs. The empty start value matches none of them.
	 */
	private String connected = "";
	/**
	 * Reply text captured by initializeUploadData for NetworkService.
	 */
	private String content = "";
	/**
	 * Result of hasAllImg. It is false when any entry still lacks a returned value, and
	 * NetworkService then reports outcome 3 instead of posting.
	 */
	private boolean ishasAllImg = true;
	/**
	 * Set from testUpSpeed on Wi-Fi. When true, UploadImgTask compresses each picture as it would
	 * on 2G.
	 */
	private boolean badwifi = false;

	// 图片上传
	private List<FileState> listFile = new ArrayList<FileState>();
	/**
	 * Paths for the current upload, set by initializeUploadData. It is the same list object as
	 * picPathList.
	 */
	private List<String> mUpPicPathList = new ArrayList<String>();
	
	/**
	 * Runs insertOneImageDB on the main looper for what 4, which UploadImgTask sends after a
	 * successful upload with the entry's index in arg1.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandlerInsertdb = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 4) {
				insertOneImageDB(msg.arg1);
			}
		};
	};

	/**
	 * Reports a picture reply: 1 posted, 2 server returned nothing, 3 no network or a picture
	 * without a returned value. Every outcome then deletes the cached upload rows and picture
	 * files, clears listFile and cancels notification 1.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// Success on the last page asks the page to load the new reply.
				LastPageLoadMore();
				ToastShow.Show(NovelDetailPreviewActivity.this, "回帖成功,威望+2");
			} else if (msg.what == 2) {
				ToastShow.Show(NovelDetailPreviewActivity.this, "回帖失败，请重试");
			} else if (msg.what == 3) {
				ToastShow.Show(NovelDetailPreviewActivity.this, "回帖失败，请重试");
			}

			deleteUpIamgeDB();

			// 清除图片上传缓存
			listFile.clear();
			// 清除通知栏
			mApplication.mNotificationManager.cancel(1);
		};
	};

	/**
	 * Binds every view field by id. It must run before any other setup method, since those methods
	 * dereference the fields without null checks.
	 */
	private void findView() {
		mReadOrBuy = (TextView) findViewById(R.id.read_or_buy);
		mPriceTv = (TextView) findViewById(R.id.price_tv);
		mPriceNum = (TextView) findViewById(R.id.price_num);
		mBookCoupons = (TextView) findViewById(R.id.shuquan);
		mReadBuyLayout = (RelativeLayout) findViewById(R.id.read_buy_layout);
		mVideo  = (FrameLayout) findViewById(R.id.threaddetail_video);

		mTopLayout = (RelativeLayout) findViewById(R.id.detail_top);
		mLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		mLeftBtn = (ImageView) findViewById(R.id.title_left);
		mLeftText = (TextView) findViewById(R.id.title_left_txt);
		mRightShare = (ImageView) findViewById(R.id.title_share);
		mRightMore = (ImageView) findViewById(R.id.title_more);

		mTopTitleLayout = (RelativeLayout) findViewById(R.id.threaddetail_showLayout);
		mTopTitle = (TextView) findViewById(R.id.threaddetail_title);

		mNovelContent = (ImageView) findViewById(R.id.threaddetail_content);

		/********************* 底部 ************************/
		mFooterAllLayout = (LinearLayout) findViewById(R.id.threaddetail_title_bottom);
		mAllLayout = (ResizeLayout) findViewById(R.id.threaddetail_allLayout);
		mBottomLayout = (LinearLayout) findViewById(R.id.threaddetail_bottom_Layout);
		mBottomRead = (ImageView) findViewById(R.id.threaddetail_read);
		mBottomZan = (ImageView) findViewById(R.id.threaddetail_zan);
		mBottomShare = (ImageView) findViewById(R.id.threaddetail_share);
		mBottomAdd = (ImageView) findViewById(R.id.threaddetail_add);

		/********************* 底部 -> 寻址栏区域 ************************/
		mFooterLayout = (RelativeLayout) findViewById(R.id.threaddetail_footer);
		mFooterScoreLayout = (LinearLayout) findViewById(R.id.threaddetail_score_layout);
		mFooterScore = (ImageView) findViewById(R.id.threaddetail_score);
		mFooterScoreNum = (TextView) findViewById(R.id.threaddetail_score_num);
		mFooterReviewLayout = (LinearLayout) findViewById(R.id.threaddetail_review_layout);
		mFooterReviewNum = (TextView) findViewById(R.id.threaddetail_review_num);
		mFooterShareLayout = (LinearLayout) findViewById(R.id.threaddetail_share_layout);
		mFooterShareText = (TextView) findViewById(R.id.threaddetail_share_num);
		
		/********************* 底部 -> 寻址栏区域 -> 输入框区域 ************************/
		mFooterInputBar = (RelativeLayout) findViewById(R.id.threaddetail_input_bar);
		mFooterInputBarBg = findViewById(R.id.threaddetail_input_bar_bg);
		mInputText = (EditText) findViewById(R.id.input_text);
		mInputButton = (TextView) findViewById(R.id.input_button);
		mImgsNum = (TextView) findViewById(R.id.tiezhi_noi);
		mAddImgs = (RelativeLayout) findViewById(R.id.tiezhi_add_layout);
		mAddImgsBg = (ImageView) findViewById(R.id.tiezhi_add);
		mAddExpressions = (ImageView) findViewById(R.id.tiezhi_expression);
		// 添加图片和表情区
		mBottomFrameLayout = (FrameLayout) findViewById(R.id.threaddetail_bottom_FrameLayout);
		mAddImgsGridView = (GridView) findViewById(R.id.threaddetail_img_gridView);
		// 表情区域
		mAddExpressionsLayout = (RelativeLayout) findViewById(R.id.threaddetail_face_layout);
		mAddExpressionsViewPager = (ViewPager) findViewById(R.id.threaddetail_faceViewPager);
		mAddExpressionsDot = (LinearLayout) findViewById(R.id.threaddetail_facedot);

		/********************* 底部 -> 寻址栏区域 -> 字体大小区域 ************************/
		mFooterFontLayout = (RelativeLayout) findViewById(R.id.threaddetail_font_Layout);
		mFooterFontLayoutBg = (ImageView) findViewById(R.id.threaddetail_font_Layout_bg);
		mFooterFontLayoutMiddleLine = (TextView) findViewById(R.id.threaddetail_font_Layout_middle_line);
		mFooterFontReduce = (TextView) findViewById(R.id.threaddetail_font_reduce);
		mFooterFontAdd = (TextView) findViewById(R.id.threaddetail_font_add);
		
		mPageShow = (Button) findViewById(R.id.threaddetail_page_turning);

		/********************* 底部 -> 寻址栏区域 -> 页码跳转区域 ************************/
		mFooterJumpageLayout = (RelativeLayout) findViewById(R.id.threaddetail_jumpage);
		mFooterJumpageBg = (RelativeLayout) findViewById(R.id.threaddetail_jumpage_tag);
		mFooterJumpageMiddleLine = (TextView) findViewById(R.id.threaddetail_jumpage_middle_line);
		mFooterPrevPage = (TextView) findViewById(R.id.prev_page);
		mFooterNextPage = (TextView) findViewById(R.id.next_page);
		mFooterSeekBarBg = (LinearLayout) findViewById(R.id.page_seekBar_layout);
		mFooterSeekBar = (SeekBar) findViewById(R.id.page_seekBar);

		/********************* 右上角 更多 ************************/
		mTopMore = (LinearLayout) findViewById(R.id.threaddetail_title_more);
		mTopMoreTab = (LinearLayout) findViewById(R.id.threaddetail_title_more_tab);
		mTopMoreTabMiddleLine = (ImageView) findViewById(R.id.threaddetail_title_more_middle_line);
		mTopMoreTab2 = (LinearLayout) findViewById(R.id.threaddetail_title_more_tab2);
		mTopMoreBlack = findViewById(R.id.threaddetail_title_more_black);
		mMoreDayOrNight = (ImageView) findViewById(R.id.threaddetail_more_dayornight);
		mMoreFont = (ImageView) findViewById(R.id.threaddetail_more_font);
		mMoreFloor = (ImageView) findViewById(R.id.threaddetail_more_louzuorall);
		mMoreJubao = (ImageView) findViewById(R.id.threaddetail_more_jubao);
		mMoreMode = (ImageView) findViewById(R.id.threaddetail_more_mode);

		mWebView = (WebView) findViewById(R.id.threaddetail_webview);
		mWindow = (FrameLayout) findViewById(R.id.frameLayout);
	}


	/**
	 * Reads intent extras and app settings, looks up the local bookshelf, builds the share link
	 * and statistics code, and configures the WebView and its clients. The first page request is
	 * issued later, from onPageFinished.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void InitView() {
		isWeb=getIntent().getBooleanExtra("isWeb", false);
		try {
			// A failure here is only logged.
			mPostDraftDao = new PostDraftDao(getHelper());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		mPuid=getIntent().getLongExtra("puid", 0);
		// When true, onBack opens the main menu screen before finishing.
		isadvThread = getIntent().getBooleanExtra("advThread", false);
		initGesture(mWebView);
		isFan = getIntent().getBooleanExtra("isFan", false);
		isWifiStart = isWifi();
		// Pictures are shown unless the Wi-Fi-only picture setting is on and Wi-Fi was neither
		// connected nor connecting at start.
		if(mApplication.mAppContent.isWifiDownPic()){
			if(isWifiStart){
				isShowPic=true;
			}else{
				isShowPic=false;
			}
		}else{ 
			isShowPic=true;
		}
		
		//获取字体大小
		mFontSize=mApplication.mAppContent.getReadFontSize();
		//获取 上下 或 左右阅读方式
		isReadMordUDorLR=mApplication.mAppContent.isUDorLR();

		mPageShow.setVisibility(View.GONE);
		mNovelContent.setVisibility(View.GONE);
		mTopTitleLayout.setVisibility(View.GONE);
		mInputText.setHint(R.string.threaddetail_hint);
		mFooterInputBar.setVisibility(View.VISIBLE);
		
		setMetrics();
		// This hides the input bar made visible just above, so the screen opens with every footer
		// panel closed.
		showFooterLayout(0);

		mTopMore.setVisibility(View.GONE);

		midu=DensityUtil.dp2px(this, 44);

		mPid=getIntent().getLongExtra("pid", 0);
		mFid=getIntent().getLongExtra("fid", -1);
		mTid=getIntent().getLongExtra("tid", -1);
		mPage=getIntent().getIntExtra("page", 1);
		// A favourite marked by the caller is fixed here, so the first dataReturn leaves
		// threadIsFav alone.
		if(getIntent().getBooleanExtra("isFav", false)) {
			threadIsFav = 1;
			oldThreadIsFav = 1;
		}
		mCityName=getIntent().getStringExtra("cname");
		// A missing or empty city falls back to hangzhou, which also feeds the link, statistics
		// and domain below.
		if(null==mCityName||"".equals(mCityName)){
			mCityName="hangzhou";
		}

		//检测小说是否加入书签
		
		List<MyFavBookrackNovel> novel_list = new ArrayList<MyFavBookrackNovel>();
		
		// Looks up this user's bookshelf row for mTid. A found row turns the add icon on and makes
		// mGotoPage the saved page, which the read buttons open. With no row, mGotoPage stays 0.
		try {
			MyFavBookrackNovelDao mMyFavBookrackNovelDao = new MyFavBookrackNovelDao(getHelper());
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tid", mTid);
			map.put("uid", mApplication.mAppContent.getUserId());
			novel_list = mMyFavBookrackNovelDao.queryForFieldValues(map);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		if(novel_list.size()>0){
			isAddBookmark=true;//是否已经已书签形式加入
			mBottomAdd.setImageResource(R.drawable.tiezi_bottom_add_h);
			
			mGotoPage = novel_list.get(0).getPage();
		}

		// Share link built from city, fid and tid. It is sent as the link for the chat and
		// timeline shares.
		mLink="http://" + mCityName
				+ ".citybbs.example/wap/forum-" + mFid + "-thread-"
				+ mTid + "-1-1.html";// 拼接帖子地址
		StringBuffer sb = new StringBuffer();
		sb.append("&_appdm_");
		// Statistics suffix returned to the page by getDMUrl, built from the city, fid, tid and
		// start page.
		sb.append(CommonUtil.getAppDmUrl(mCityName, String.valueOf(mFid), String.valueOf(mTid), String.valueOf(mPage)));
		mStatisticalCode=sb.toString();
		// Domain for the city, sent to the page as "domain" by setArguments.
		mDomain=CommonUtil.getCityToDomin(this, mCityName);
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);//支持插件
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
		mWebView.setScrollBarStyle(0);
		// Page-callable objects: this activity's JavaScriptInterface under WebViewJavascriptBridge
		// and a WebOpenJavaScriptInterface under webOpenJSBridge. On newer platform levels, only
		// methods marked JavascriptInterface are reachable from the page.
		mWebView.addJavascriptInterface(new JavaScriptInterface(this), "WebViewJavascriptBridge");
		mWebView.addJavascriptInterface(new WebOpenJavaScriptInterface(NovelDetailPreviewActivity.this,mWebView), "webOpenJSBridge");
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		View nonVideoLayout = getLayoutInflater().inflate(R.layout.novideo_layout, null);
		// The chrome client swaps in mVideo for fullscreen video. onBackPressed asks it to leave
		// fullscreen before closing the screen.
		mWebChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, mVideo, nonVideoLayout);
		mWebView.setWebChromeClient(mWebChromeClient);
		WebviewLoadUtil.webviewLoadUrl(this, mWebView);
		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, final String description, final String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				// Links to the current page's host load in this WebView. Links to any other host,
				// or any link when the page has no URL yet, go to an ACTION_VIEW intent, and a
				// link with no handling app is dropped. Returning true stops the WebView from
				// loading it itself.
				String pageHost = view.getUrl() == null ? null : Uri.parse(view.getUrl()).getHost();
				if (TextUtils.equals(pageHost, Uri.parse(url).getHost())) {
					mWebView.loadUrl(url);
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs only before the first dataReturn. Tells the page the top bar is 44 high and
				// asks for page mPage, filtered to the author and anchored at mPid. Later page
				// loads do nothing here.
				if (isFirst) {
					mWebView.loadUrl("javascript:setTopHold(44)");
					try {
						if (isFloor) {//楼主全部回复
							mWebView.loadUrl("javascript:getThreadView(" + setArguments(mPage, mPuid, mPid) + ")");
						} else {
							mWebView.loadUrl("javascript:getThreadView(" + setArguments(mPage, mPuid, mPid) + ")");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Used after a reply is posted. Only when both counts are known and the current page is the
	 * last (for example, 5 of 5) does it ask the page to load replies; page 4 of 5 does nothing.
	 */
	public void LastPageLoadMore(){
		if (mPage > 0 && mCountPage > 0) { // 判断是否到了最后一頁
			if (mPage >= mCountPage) {
				if(mWebView!=null){
					mWebView.loadUrl("javascript:replyLoad()");
				}
			}
		}
	}

	/**
	 * Builds the argument for getThreadView. page stays a number while ids and flags become
	 * strings. isNight is always "false", pageMode "scroll", loadMore "false" and from
	 * "introduction", whatever the current settings.
	 */
	public JSONObject setArguments(int page,long authorUid,long anchorPid) throws JSONException {
		JSONObject option = new JSONObject();
		option.put("fid", String.valueOf(mFid));
		option.put("tid", String.valueOf(mTid));
		option.put("domain", String.valueOf(mDomain));

		option.put("page", page);
		option.put("uid", String.valueOf(mApplication.mAppContent.getUserId()));
		option.put("authorUid", String.valueOf(authorUid));
		option.put("anchorPid", String.valueOf(anchorPid));


		option.put("hasImg", String.valueOf(isShowPic));
		option.put("isNight", "false");
		option.put("isNovel", String.valueOf(isNovel));
		option.put("fontSize", mFontSize);
		option.put("pageMode","scroll");
		option.put("loadMore","false");
		option.put("from", "introduction");
		return option;

	}

	/**
	 * Shows at most one footer panel: 0 none, 1 the counts bar, 2 the input bar, 3 font size, 4
	 * page jump. Any other value changes no visibility.
	 */
	public void showFooterLayout(int type){
		// Every type except the input bar drops the quoted pid, so leaving the input cancels a
		// pending quote.
		if(type!=2){
			mPostPid=0;
		}
		switch(type){
		case 0: // 关闭所有
			mFooterLayout.setVisibility(View.GONE); 
			mFooterInputBar.setVisibility(View.GONE); 
			mFooterFontLayout.setVisibility(View.GONE); 
			mFooterJumpageLayout.setVisibility(View.GONE); 
			break;
		case 1://正常回复状态
			mFooterLayout.setVisibility(View.VISIBLE); 
			mFooterInputBar.setVisibility(View.GONE); 
			mFooterFontLayout.setVisibility(View.GONE); 
			mFooterJumpageLayout.setVisibility(View.GONE); 
			break;
		case 2://回复框回复状态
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
		}
	}

	public void setListener() {
		// If purchased, the first read also adds the book to the remote and local bookshelf at the
		// current page, then the reading screen opens at mGotoPage. If not purchased, the purchase
		// dialog uses the last balance and price that GetNovelPriceTask reported.
		mReadOrBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsPurchased) {
					StatService.onEvent(NovelDetailPreviewActivity.this,
							"APP5_书籍详情页-阅读", "pass", 1);
					StatService.onEvent(NovelDetailPreviewActivity.this,
							"APP5_书籍详情页-阅读", "eventLabel", 1);
					setStatistics("600113");
					if (!isAddBookmark) {
						new AddBookmarkTask(mTid, mPid, mPuid, mFid,
								mCityName, mImageUrl, mTitle).execute();
						insertMyFavBookrackNovel(getInsertNovel(mTid, mPid,
								mPuid, mFid, mCityName, mImageUrl, mTitle,
								mAuthorName, mPage));
						mGotoPage = mPage;
						isAddBookmark = true;
						mBottomAdd.setImageResource(R.drawable.tiezi_bottom_add_h);
					}
					Intent intent = new Intent();
					intent.setClass(NovelDetailPreviewActivity.this,
							NovelThreadDetailWebActivity.class);
					intent.putExtra("tid", mTid);
					intent.putExtra("puid", mPuid);
					intent.putExtra("fid", mFid);
					intent.putExtra("cname", mCityName);
					intent.putExtra("page", mGotoPage);
					startActivity(intent);
				} else {
					// 弹出购买小说确认对话框
					showDialog(mMyPoint, mNovelPrice, mNovelName);
				}
			}
		});

		// Opens the reading screen without checking purchase. It adds to the bookshelf only in
		// author-only mode, and only when the book is not already there.
		mBottomRead.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_书籍详情页-阅读", "pass", 1);
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_书籍详情页-阅读", "eventLabel", 1);
				setStatistics("600113");

				if (isFloor) {
					if (!isAddBookmark) {
						new AddBookmarkTask(mTid, mPid, mPuid, mFid,
								mCityName, mImageUrl, mTitle).execute();
						insertMyFavBookrackNovel(getInsertNovel(mTid, mPid,
								mPuid, mFid, mCityName, mImageUrl, mTitle,
								mAuthorName, mPage));
						mGotoPage = mPage;
						isAddBookmark = true;
						mBottomAdd
								.setImageResource(R.drawable.tiezi_bottom_add_h);
					}
				}

				Intent intent = new Intent();
				intent.setClass(NovelDetailPreviewActivity.this,
						NovelThreadDetailWebActivity.class);
				intent.putExtra("tid", mTid);
				intent.putExtra("puid", mPuid);
				intent.putExtra("fid", mFid);
				intent.putExtra("cname", mCityName);
				intent.putExtra("page", mGotoPage);
				startActivity(intent);

			}
		});

		// Toggles the bookshelf, in author-only mode only. Removal deletes the local row at once
		// and again when the server confirms. Adding sends the remote bookmark and saves the local
		// row at the current page.
		mBottomAdd.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				if (isFloor) {
					if (isAddBookmark) {
						setStatistics("600200_"
								.concat(mCityName).concat("_")
								.concat(String.valueOf(mFid)).concat("_")
								.concat(String.valueOf(mTid)));

						isAddBookmark = false;
						Toast.makeText(NovelDetailPreviewActivity.this,
								"成功移出书架", Toast.LENGTH_SHORT).show();
						delMyFavBookrackDB(mTid);
						new DeMyFavThreadTask(mTid, mCityName).execute();
						mBottomAdd.setImageResource(R.drawable.tiezi_bottom_add);
					} else {
						setStatistics("600116");
						StatService.onEvent(
								NovelDetailPreviewActivity.this,
								"APP5_书籍详情页-加入书架", "pass", 1);
						StatService.onEvent(
								NovelDetailPreviewActivity.this,
								"APP5_书籍详情页-加入书架", "eventLabel", 1);
						isAddBookmark = true;
						new AddBookmarkTask(mTid, mPid, mPuid, mFid,
								mCityName, mImageUrl, mTitle).execute();

						insertMyFavBookrackNovel(getInsertNovel(mTid, mPid,
								mPuid, mFid, mCityName, mImageUrl, mTitle,
								mAuthorName, mPage));
						Toast.makeText(NovelDetailPreviewActivity.this,
								"成功加入书架", Toast.LENGTH_SHORT).show();
						mBottomAdd.setImageResource(R.drawable.tiezi_bottom_add_h);
					}
				}
			}
		});

		mAllLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// BIGGER: layout grew (keyboard hidden), SMALLER: layout shrank (keyboard shown)
				int change = BIGGER;
				// arg1 is SMALLER when the height shrank, read as the keyboard opening, and BIGGER
				// otherwise.
				if (h < oldh) {
					change = SMALLER;
				}
				// oldw is 0 only on the first layout, so the initial sizing is not reported as a
				// keyboard change.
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

		// Toggles the top more menu and its icon, choosing the day or night drawable. Footer
		// panels close first.
		mRightMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说内容页-下拉列表", "pass", 1);
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说内容页-下拉列表", "eventLabel", 1);
				showFooterLayout(0);
				if (!isNightMode) {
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

						mRightMore
								.setImageResource(R.drawable.night_tiezi_more);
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
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说内容页-夜间模式", "pass", 1);
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说内容页-夜间模式", "eventLabel", 1);
				if (isNightMode) {
					isNightMode = false;
				} else {
					isNightMode = true;
				}
				// setDayOrNightUI takes isDay, so it receives the inverse of the new night flag.
				// The setting is then saved and an open menu is closed.
				setDayOrNightUI(!isNightMode);
				isChangeNight = true;
				mApplication.mAppContent.setNightMode(isNightMode);
				if (isMoreSe) {

					if (!isNightMode) {
						mRightMore.setImageResource(R.drawable.tiezi_more);
					} else {
						mRightMore.setImageResource(R.drawable.night_tiezi_more);
					}
					mTopMore.setVisibility(View.GONE);

					isMoreSe = false;
				}
				// Sends the new flag to the page as the string 'true' or 'false'.
				mWebView.loadUrl("javascript:setPattern('" + isNightMode + "')");
			}
		});

		mMoreMode.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				setStatistics("991300");
				// Ignored until the first dataReturn. Each press flips between press and scroll
				// mode, saves the choice, closes the menu and tells the page.
				if (!isFirst) {
					if (!isNightMode) {
						if (isReadMordUDorLR) {
							isReadMordUDorLR = false;
							mPageShow.setVisibility(View.VISIBLE);
							mMoreMode
									.setImageResource(R.drawable.tiezi_more_mode2);
						} else {
							isReadMordUDorLR = true;
							mPageShow.setVisibility(View.GONE);
							mMoreMode
									.setImageResource(R.drawable.tiezi_more_mode1);
						}
					} else {
						if (isReadMordUDorLR) {
							isReadMordUDorLR = false;
							mPageShow.setVisibility(View.VISIBLE);
							mMoreMode
									.setImageResource(R.drawable.night_tiezi_more_mode2);
						} else {
							isReadMordUDorLR = true;
							mPageShow.setVisibility(View.GONE);
							mMoreMode
									.setImageResource(R.drawable.night_tiezi_more_mode1);
						}
					}
					mApplication.mAppContent.setUDorLR(isReadMordUDorLR);
					if (isMoreSe) {
						if (!isNightMode) {
							mRightMore
									.setImageResource(R.drawable.tiezi_more);
						} else {
							mRightMore
									.setImageResource(R.drawable.night_tiezi_more);
						}
						mTopMore.setVisibility(View.GONE);
						isMoreSe = false;
					}
					String mode = isReadMordUDorLR ? "press" : "scroll";
					mWebView.loadUrl("javascript:setPageMode('" + mode + "')");
				}
			}
		});

		// Sharing needs canShare, which the first dataReturn sets, and an available network.
		// Otherwise a toast says which one is missing.
		mBottomShare.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				setStatistics("600114");
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说内容页-分享", "pass", 1);
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说内容页-分享", "eventLabel", 1);

				if (isMoreSe) {
					if (!isNightMode) {
						mRightMore.setImageResource(R.drawable.tiezi_more);
					} else {
						mRightMore.setImageResource(R.drawable.night_tiezi_more);
					}
					mTopMore.setVisibility(View.GONE);
					isMoreSe = false;
				}
				if (canShare) {
					if (getOnline()) {
						mDialog = new Dialog(NovelDetailPreviewActivity.this,
								R.style.MyDialog);
						mDialog.setContentView(R.layout.share_dialog_layout);
						Window window = mDialog.getWindow();
						window.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
						window.setGravity(Gravity.BOTTOM);
						// A new API object is created and registered on every share press.
						api = WXAPIFactory.createWXAPI(
								NovelDetailPreviewActivity.this, null);
						api.registerApp("YOUR_WX_APP_ID");
						boolean isShowweixin = true;
						boolean isShowpyq = true;
						// Without the app, both the chat and timeline targets are hidden. With an
						// app that does not support the API, only the timeline target is dropped.
						if (!api.isWXAppInstalled()) {
							isShowweixin = false;
							isShowpyq = false;
						}
						if (!api.isWXAppSupportAPI()) {
							isShowpyq = false;
						}

						// Entries carry the ids read by the click switch below: 3 timeline, 2
						// chat, 4 QQ friends, 5 Qzone, 0 ShareActivity with target 0, 6 copy link.
						final List<ShareInfo> data = new ArrayList<ShareInfo>();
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

						// The QQ objects are created on each press. shareToQQ relies on the
						// mQQShare and mTencent set here.
						mQQAuth = QQAuth
								.createInstance(
										QQ_APP_ID,
										NovelDetailPreviewActivity.this
												.getApplicationContext());
						mTencent = Tencent.createInstance(
								QQ_APP_ID,
								NovelDetailPreviewActivity.this);
						mQQShare = new QQShare(
								NovelDetailPreviewActivity.this,
								mQQAuth.getQQToken());
						LinearLayout layout = (LinearLayout) mDialog
								.findViewById(R.id.share_linearlayout_bg);
						ViewGroup.LayoutParams params = layout
								.getLayoutParams();
						Button button = (Button) mDialog
								.findViewById(R.id.button1);
						// More than four entries need the taller panel. With the chat app
						// installed there are six entries, giving 256 dp; without it there are
						// four, giving 165 dp.
						if (data.size() > 4) {
							params.height = DensityUtil.dp2px(
									NovelDetailPreviewActivity.this, 256f);

						} else {
							params.height = DensityUtil.dp2px(
									NovelDetailPreviewActivity.this, 165f);
						}
						layout.setLayoutParams(params);
						if (isNightMode) {
							button.setTextColor(Color.rgb(198, 198, 198));
							layout.setBackgroundResource(R.drawable.night_share_bg);
						} else {
							button.setTextColor(Color.rgb(175, 175, 175));
							layout.setBackgroundResource(R.drawable.share_bg);
						}

						GridView gridView = (GridView) mDialog
								.findViewById(R.id.share_gridview);

						gridView.setAdapter(new ShareAdapter(data));
						gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Dispatches on the entry's id, not its position, since hidden
								// targets shift positions.
								switch (data.get(position).getID()) {
								case 0:
									setStatistics("990501_"
											.concat(mCityName)
											.concat("_")
											.concat(String.valueOf(mFid))
											.concat("_")
											.concat(String.valueOf(mTid)));
									StatService
											.onEvent(
													NovelDetailPreviewActivity.this,
													"APP5_小说内容页-分享-新浪微博",
													"pass", 1);
									StatService
											.onEvent(
													NovelDetailPreviewActivity.this,
													"APP5_小说内容页-分享-新浪微博",
													"eventLabel", 1);
									mDialog.dismiss();
									sendToShare(0);
									break;
								case 1:
									StatService
											.onEvent(
													NovelDetailPreviewActivity.this,
													"APP5_小说内容页-分享-腾讯微博",
													"pass", 1);
									StatService
											.onEvent(
													NovelDetailPreviewActivity.this,
													"APP5_小说内容页-分享-腾讯微博",
													"eventLabel", 1);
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
									StatService
											.onEvent(
													NovelDetailPreviewActivity.this,
													"APP5_小说内容页-分享-微信", "pass",
													1);
									StatService
											.onEvent(
													NovelDetailPreviewActivity.this,
													"APP5_小说内容页-分享-微信",
													"eventLabel", 1);

									mDialog.dismiss();
									AndroidShare.shareToWX(
											NovelDetailPreviewActivity.this,
											mTitle, mContent, mLink, mImageUrl,
											api, SendMessageToWX.Req.WXSceneSession, isWifiStart);
									break;
								case 3:
									setStatistics("990503_"
											.concat(mCityName)
											.concat("_")
											.concat(String.valueOf(mFid))
											.concat("_")
											.concat(String.valueOf(mTid)));
									StatService
											.onEvent(
													NovelDetailPreviewActivity.this,
													"APP5_小说内容页-分享-微信朋友圈",
													"pass", 1);
									StatService
											.onEvent(
													NovelDetailPreviewActivity.this,
													"APP5_小说内容页-分享-微信朋友圈",
													"eventLabel", 1);
									mDialog.dismiss();
									AndroidShare.shareToWX(
											NovelDetailPreviewActivity.this,
											mTitle, mContent, mLink, mImageUrl,
											api, SendMessageToWX.Req.WXSceneTimeline, isWifiStart);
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
									// fids above 99999999 use the board link form. Smaller ones
									// use the city subdomain form with fid and tid, the same shape
									// as mLink but on another host.
									if (mFid > 99999999) {
										mShareUrl = "http://www.forum.example/wap/board-"
												+ mFid + "-thread-"
												+ mTid + "-1.html";
									} else {
										mShareUrl = "http://" + mCityName
												+ ".forum.example/wap/forum-" + mFid
												+ "-thread-" + mTid
												+ "-1-1.html";
									}
									CommonUtil.copy(mShareUrl,
											getApplicationContext());
									Toast.makeText(
											NovelDetailPreviewActivity.this,
											"复制成功", Toast.LENGTH_SHORT).show();
									mDialog.dismiss();
									break;
								default:
									break;
								}
							}
						});

						button.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mDialog.dismiss();
							}
						});
						mDialog.show();
					} else {
						Toast.makeText(NovelDetailPreviewActivity.this,
								"无法连接到网络,请检查网络配置", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(NovelDetailPreviewActivity.this, "分享失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Switches between author-only and all posts and reloads from page 1, anchored at mPid.
		// Switching back to author-only needs a known mPuid; without it the mode stays all posts.
		mMoreFloor.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {

				setStatistics("990800_"
						.concat(mCityName).concat("_")
						.concat(String.valueOf(mFid)).concat("_")
						.concat(String.valueOf(mTid)));
				// The icon is set from the mode being left, so it shows the mode that a further
				// press returns to.
				if (getOnline()) {
					if (isMoreSe) {
						if (!isNightMode) {
							mRightMore.setImageResource(R.drawable.tiezi_more);
						} else {
							mRightMore.setImageResource(R.drawable.night_tiezi_more);
						}
						mTopMore.setVisibility(View.GONE);
						isMoreSe = false;
					}
					if (!isNightMode) {
						if (isFloor) {
							mMoreFloor
									.setImageResource(R.drawable.tiezi_more_louzu);
						} else {
							mMoreFloor
									.setImageResource(R.drawable.tiezi_more_quanbu);
						}
					} else {
						if (isFloor) {
							mMoreFloor
									.setImageResource(R.drawable.night_tiezi_more_louzu);
						} else {
							mMoreFloor
									.setImageResource(R.drawable.night_tiezi_more_quanbu);
						}
					}
					if (isFloor) {
						isFloor = false;
						mPage = 1;
						StatService
								.onEvent(NovelDetailPreviewActivity.this,
										"APP5_小说内容页-查看全部", "pass", 1);
						StatService.onEvent(
								NovelDetailPreviewActivity.this,
								"APP5_小说内容页-查看全部", "eventLabel", 1);
						try {
							mWebView.loadUrl("javascript:getThreadView("
									+ setArguments(mPage, 0, mPid) + ")");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						if (mPuid != 0) {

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
					Toast.makeText(NovelDetailPreviewActivity.this, "无法连接到网络,请检查网络配置",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Opens the font panel with the button at the current limit greyed: at s the reduce button
		// is grey, at l the add button is grey, at m neither is.
		mMoreFont.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				setStatistics("990700");
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说内容页-字号", "pass", 1);
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说内容页-字号", "eventLabel", 1);
				if (isMoreSe) {
					if (!isNightMode) {
						mRightMore.setImageResource(R.drawable.tiezi_more);
					} else {
						mRightMore.setImageResource(R.drawable.night_tiezi_more);
					}
					mTopMore.setVisibility(View.GONE);
					isMoreSe = false;
				}
				if (!isNightMode) {
					if ("s".equals(mFontSize)) {
						mFooterFontReduce.setTextColor(Color.GRAY);
						mFooterFontAdd.setTextColor(Color.BLACK);
					} else if ("m".equals(mFontSize)) {
						mFooterFontReduce.setTextColor(Color.BLACK);
						mFooterFontAdd.setTextColor(Color.BLACK);
					} else if ("l".equals(mFontSize)) {
						mFooterFontReduce.setTextColor(Color.BLACK);
						mFooterFontAdd.setTextColor(Color.GRAY);
					}
				} else {
					if ("s".equals(mFontSize)) {
						mFooterFontReduce.setTextColor(Color.GRAY);
						mFooterFontAdd.setTextColor(Color.WHITE);
					} else if ("m".equals(mFontSize)) {
						mFooterFontReduce.setTextColor(Color.WHITE);
						mFooterFontAdd.setTextColor(Color.WHITE);
					} else if ("l".equals(mFontSize)) {
						mFooterFontReduce.setTextColor(Color.WHITE);
						mFooterFontAdd.setTextColor(Color.GRAY);
					}
				}

				showFooterLayout(3);
			}
		});

		// Steps s to m to l. At l it only shows a toast. Otherwise the new size updates the button
		// colours, is logged, saved to settings and sent to the page.
		mFooterFontAdd.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {

				if ("l".equals(mFontSize)) {
					Toast.makeText(NovelDetailPreviewActivity.this, "已经最大了",
							Toast.LENGTH_SHORT).show();
				} else {

					if (!isNightMode) {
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
						StatService.onEvent(NovelDetailPreviewActivity.this,
								"APP5_小说内容页-字号-小", "pass", 1);
						StatService.onEvent(NovelDetailPreviewActivity.this,
								"APP5_小说内容页-字号-小", "eventLabel", 1);
					} else if ("m".equals(mFontSize)) {
						StatService.onEvent(NovelDetailPreviewActivity.this,
								"APP5_小说内容页-字号-中", "pass", 1);
						StatService.onEvent(NovelDetailPreviewActivity.this,
								"APP5_小说内容页-字号-中", "eventLabel", 1);
					} else if ("l".equals(mFontSize)) {
						StatService.onEvent(NovelDetailPreviewActivity.this,
								"APP5_小说内容页-字号-大", "pass", 1);
						StatService.onEvent(NovelDetailPreviewActivity.this,
								"APP5_小说内容页-字号-大", "eventLabel", 1);
					}
					mApplication.mAppContent.setReadFontSize(mFontSize);

					mWebView.loadUrl("javascript:setFontSize('" + mFontSize
							+ "')");
				}
			}
		});

		// Mirror of the add button: steps l to m to s, with a toast and no change at s.
		mFooterFontReduce.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				if ("s".equals(mFontSize)) {
					Toast.makeText(NovelDetailPreviewActivity.this, "已经最小了",
							Toast.LENGTH_SHORT).show();
				} else {

					if (!isNightMode) {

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
						StatService.onEvent(NovelDetailPreviewActivity.this,
								"APP5_小说内容页-字号-小", "pass", 1);
						StatService.onEvent(NovelDetailPreviewActivity.this,
								"APP5_小说内容页-字号-小", "eventLabel", 1);
					} else if ("m".equals(mFontSize)) {
						StatService.onEvent(NovelDetailPreviewActivity.this,
								"APP5_小说内容页-字号-中", "pass", 1);
						StatService.onEvent(NovelDetailPreviewActivity.this,
								"APP5_小说内容页-字号-中", "eventLabel", 1);
					} else if ("l".equals(mFontSize)) {
						StatService.onEvent(NovelDetailPreviewActivity.this,
								"APP5_小说内容页-字号-大", "pass", 1);
						StatService.onEvent(NovelDetailPreviewActivity.this,
								"APP5_小说内容页-字号-大", "eventLabel", 1);
					}
					mApplication.mAppContent.setReadFontSize(mFontSize);

					mWebView.loadUrl("javascript:setFontSize('" + mFontSize
							+ "')");
				}
			}
		});

		// Opens AdviceActivity with no extras.
		mMoreJubao.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent(NovelDetailPreviewActivity.this,
						AdviceActivity.class);
				startActivity(intent);
			}
		});

		// Needs mAuthorPid from dataReturn. When the post is already liked, only an account equal
		// to mPuid may send the rating again, and others get a toast. When it is not liked, isRate
		// is set before the request, and a failed request sets it false again.
		mBottomZan.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				setStatistics("600115");
				if (mAuthorPid != 0) {
					if (isRate) {
						if (mPuid != mApplication.mAppContent.getUserId()) {
							Toast.makeText(NovelDetailPreviewActivity.this,
									"已经点赞过了", Toast.LENGTH_SHORT).show();
						} else {
							isRate = true;
							new GetPinfenTask(true).execute(String
									.valueOf(mAuthorPid));
						}
					} else {
						isRate = true;
						new GetPinfenTask(true).execute(String
								.valueOf(mAuthorPid));
					}
				}
			}
		});

		// Opens the input bar and toggles the keyboard open.
		mFooterReviewLayout.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				setStatistics("990200_"
						.concat(mCityName).concat("_").concat(String.valueOf(mFid))
						.concat("_").concat(String.valueOf(mTid)));
				showFooterLayout(2);
				mInputText.requestFocus();

				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);

			}
		});

		// With the keyboard up, hiding it lets InputHandler open the panel, because
		// dispatchTouchEvent already set isTouchOut for this press. Otherwise the panel opens
		// directly. The picker dialog opens only while no picture is chosen.
		mAddImgs.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				if (isKeybordShow) {
					mInputText.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							NovelDetailPreviewActivity.this.mInputText
									.getWindowToken(), 0);
				} else {
					mBottomFrameLayout.setVisibility(View.VISIBLE);
				}
				mAddImgsGridView.setVisibility(View.VISIBLE);
				mAddExpressionsLayout.setVisibility(View.GONE);
				if (!status.equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(NovelDetailPreviewActivity.this, "请插入SD卡",
							Toast.LENGTH_SHORT).show();
				} else {
					if (picPathList.size() == 0) {
						showUpImg();
					}
				}
			}
		});

		// Same flow as the picture button, but it shows the emoticon pages instead of the picture
		// grid.
		mAddExpressions.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {

				if (isKeybordShow) {
					mInputText.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							NovelDetailPreviewActivity.this.mInputText
									.getWindowToken(), 0);
				} else {
					mBottomFrameLayout.setVisibility(View.VISIBLE);
				}
				mAddImgsGridView.setVisibility(View.GONE);
				mAddExpressionsLayout.setVisibility(View.VISIBLE);
			}
		});

		mInputButton.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				setStatistics("990900_"
						.concat(mCityName).concat("_")
						.concat(String.valueOf(mFid)).concat("_")
						.concat(String.valueOf(mTid)));
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说内容页-回复", "pass", 1);
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说内容页-回复", "eventLabel", 1);

				String msg = mInputText.getText().toString().trim();
				// Length is counted in bytes of the platform default charset, and 4 to 10000 bytes
				// pass. With UTF-8, "abc" (3 bytes) is refused, while "abcd" or two Chinese
				// characters (6 bytes) pass.
				int len = msg.getBytes().length;
				if (len < 4 || len > 10000) {
					new AlertDialog.Builder(NovelDetailPreviewActivity.this)
							.setTitle(R.string.app_name)
							.setMessage(
									getResources().getText(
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
				} else {
					// With pictures, the reply goes to the upload path and the input clears at
					// once. Without pictures, SendTask clears it only after a successful post.
					if (picPathList.size() > 0) {
						initializeUploadData(mTid, mPostPid, msg, picPathList);
						finishSendSet();
					} else {
						new SendTask(msg, mPostPid).execute();
					}
					mPostPid = 0;
				}
			}
		});

		// Lifting a finger on the input closes the picture or emoticon panel. Returning false lets
		// the EditText handle the touch normally.
		mInputText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mBottomFrameLayout.setVisibility(View.GONE);
				}
				return false;
			}
		});

		// Restores the hint when focus leaves an empty input.
		mInputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (mInputText.getText().length() == 0) {
						mInputText.setHint(R.string.threaddetail_hint);
					}
				}
			}
		});

		// Toggles the page-jump panel, first setting the bar from mPage and mCountPage.
		mPageShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setStatistics("990300_"
						.concat(mCityName).concat("_")
						.concat(String.valueOf(mFid)).concat("_")
						.concat(String.valueOf(mTid)));
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说内容页-跳页", "pass", 1);
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说内容页-跳页", "eventLabel", 1);
				if (mFooterJumpageLayout.getVisibility() == View.VISIBLE) {
					showFooterLayout(0);
				} else {
					mFooterSeekBar.setMax(mCountPage - 1);
					mFooterSeekBar.setProgress(mPage - 1);
					showFooterLayout(4);
				}
			}
		});

		mNovelContent.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说查看目录", "pass", 1);
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说查看目录", "eventLabel", 1);

				Intent intent = new Intent();

				intent.setClass(NovelDetailPreviewActivity.this,
						NovelContentListActivity.class);
				// Copies the current entries into the static hand-off, then starts the contents
				// screen with request code 3. onActivityResult handles the pid it returns.
				novelContentList = new ArrayList<GetNovelContentListResponseData.NovelContent>();
				novelContentList.addAll(mNovelContentList);
				intent.putExtra("page", mNovelContentPage);
				intent.putExtra("pid", String.valueOf(mPid));
				intent.putExtra("fid", mFid);
				intent.putExtra("tid", String.valueOf(mTid));
				startActivityForResult(intent, 3);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);

			}
		});

		// Previous page: reloads without an anchor, applies the author filter in author-only mode,
		// and moves the bar. On page 1 it shows a toast instead.
		mFooterPrevPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPage > 1) {
					mPage--;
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
				} else if (mPage == 1) {
					Toast.makeText(
							NovelDetailPreviewActivity.this,
							getResources().getString(
									R.string.threaddetail_firstpage),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Next page: same as previous, bounded by mCountPage.
		mFooterNextPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPage < mCountPage) {
					mPage++;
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
				} else if (mPage == mCountPage) {
					Toast.makeText(NovelDetailPreviewActivity.this,
							getResources().getString(R.string.threaddetail_eddpage),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		mFooterSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// Page chosen by the drag, progress + 1; for example, progress 4 is page 5.
					int mSeekBarPage = 1;

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// The page reloads only on release, and only if the chosen page differs
						// from mPage.
						if (mPage != mSeekBarPage) {
							mPage = mSeekBarPage;
							try {
								if (!isFloor) {
									mWebView.loadUrl("javascript:getThreadView("
											+ setArguments(mPage, 0, 0) + ")");
								} else {
									mWebView.loadUrl("javascript:getThreadView("
											+ setArguments(mPage, mPuid, 0)
											+ ")");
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
						mSeekBarPage = progress + 1;
						StringBuffer mShowPage = new StringBuffer();
						mShowPage.append(mSeekBarPage);
						mShowPage.append("/");
						// The counter follows the drag as page/total; for example, progress 4 with
						// max 11 shows 5/12.
						mShowPage.append(seekBar.getMax() + 1);
						mPageShow.setText(mShowPage);
					}
				});
		// Tapping the dark area below the menu closes it.
		mTopMoreBlack.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				if (!isNightMode) {
					mRightMore.setImageResource(R.drawable.tiezi_more);
				} else {
					mRightMore.setImageResource(R.drawable.night_tiezi_more);
				}
				mTopMore.setVisibility(View.GONE);
				isMoreSe = false;
			}
		});

		// Consuming long presses stops the WebView's own long-press handling, such as text
		// selection.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	/**
	 * Grid adapter for the share dialog. Each cell shows one ShareInfo image, and the click
	 * handler reads the entry at the same position.
	 */
	class ShareAdapter extends BaseAdapter {
		List<ShareInfo> data;

		public ShareAdapter(List<ShareInfo> mdata) {
			data = mdata;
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

		/**
		 * Reuses a recycled cell when one is given; only the background image changes per
		 * position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.share_img,
						null);
			}
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.shareImage);
			imageView.setBackgroundResource(data.get(position).getImageRes());

			return convertView;
		}
	}

	/**
	 * Share target: ID selects the action in the click switch, and imageRes is the icon.
	 */
	class ShareInfo {
		Integer imageRes;
		Integer ID;

		ShareInfo(Integer id, Integer res) {
			ID = id;
			imageRes = res;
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
	 * Removes the thread from the remote favourites. A non-null response counts as success and
	 * deletes the local bookshelf row once more.
	 */
	class DeMyFavThreadTask extends AsyncTask<String, Void, Long> {
		private long tid;

		public DeMyFavThreadTask(long tid, String cityName) {
			this.tid = tid;
		}

		@Override
		protected Long doInBackground(String... params) {
			DeMyFavThreadRequestData delRequestData = new DeMyFavThreadRequestData();
			delRequestData.setTids(String.valueOf(tid));
			ApiAccessor jsonAccessor = new ApiAccessor(
					NovelDetailPreviewActivity.this, false);
			if (jsonAccessor.execute(delRequestData) != null) {
				return 1L;
			} else {
				return 0L;
			}
		}

		@Override
		protected void onPostExecute(Long result) {
			if (result != 0) {
				delMyFavBookrackDB(tid);
			}
		}
	}

	//----start  --小说详情预览-----

	public void finishSendSet() {
		// Called right after initializeUploadData, which has already built listFile from these
		// paths on this thread when a network was found. mUpPicPathList is this same list, so
		// clearing it here does not affect the running upload.
		picPathList.clear();
		list.clear();

		imageAdapter.notifyDataSetChanged();

		mPostPid = 0;

		mBottomFrameLayout.setVisibility(View.GONE);
		mImgsNum.setVisibility(View.GONE);
		mInputText.setText("");
		mInputText.clearFocus();
		mInputText.setHint(R.string.threaddetail_hint);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
	}

	// 创建插入或更新我的书架	
	public MyFavBookrackNovel getInsertNovel(long tid, long pid, long puid, long fid, String cityname, String cover_url, String subject, String authorName,int page) {
		// Builds the bookshelf row for this user and tid. The first match is kept and extra
		// matches are deleted. A new row gets count max + 1 (for example, 7 gives 8). Returns null
		// if the DAO cannot be created, and insertMyFavBookrackNovel then skips it.
		MyFavBookrackNovel entity = null;
		try {
			MyFavBookrackNovelDao mMyFavBookrackNovelDao = new MyFavBookrackNovelDao(getHelper());
			List<MyFavBookrackNovel> myFavList = new ArrayList<MyFavBookrackNovel>();
			Map<String, Object> EntityMap = new HashMap<String, Object>();
			EntityMap.put("tid", String.valueOf(tid));
			EntityMap.put("uid", mApplication.mAppContent.getUserId());
			myFavList = mMyFavBookrackNovelDao.queryForFieldValues(EntityMap);
			entity = new MyFavBookrackNovel();
			if (myFavList.size() > 0) {
					for(int i = 0; i < myFavList.size(); i++) {
						if(i == 0) {
							entity = myFavList.get(i);
							// A first match with pid 0 is removed and rebuilt from the arguments
							// with a fresh count; any other first match only has its page changed.
							if(myFavList.get(i).getPid() == 0) {
								mMyFavBookrackNovelDao.delete(myFavList.get(i));
								entity.setCount(mMyFavBookrackNovelDao.countMax() + 1);
								mApplication.mAppContent.setRefreshRead(true);
								entity.setPid(pid);
								entity.setAuthor_name(authorName);
								entity.setAuthor_id(puid);
								entity.setCityname(cityname);
								// An empty cover URL leaves the entity's cover unchanged.
								if(!"".equals(cover_url)) {
									entity.setCover_url(cover_url);
								}
								entity.setFid(fid);
								entity.setSubject(subject);
								entity.setUid(mApplication.mAppContent.getUserId());
								entity.setTid(String.valueOf(tid));
								entity.setPage(page);
							} else {
								// An existing row gets count max + 1 only on the first call in
								// this activity, so repeated saves do not keep raising it.
								if(!isMaxCount) {
									isMaxCount = true;
									entity.setCount(mMyFavBookrackNovelDao.countMax() + 1);
								}
								entity.setPage(page);
								mApplication.mAppContent.setRefreshRead(true);
							}
						}else {
							mMyFavBookrackNovelDao.delete(myFavList.get(i));
						}
					}
			} else {
				entity.setCount(mMyFavBookrackNovelDao.countMax() + 1);
				mApplication.mAppContent.setRefreshRead(true);
				entity.setPid(pid);
				entity.setAuthor_name(authorName);
				entity.setAuthor_id(puid);
				entity.setCityname(cityname);
				if(!"".equals(cover_url)) {
					entity.setCover_url(cover_url);
				}
				entity.setFid(fid);
				entity.setSubject(subject);
				entity.setUid(mApplication.mAppContent.getUserId());
				entity.setTid(String.valueOf(tid));
				entity.setPage(page);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return entity;
	}

	//插入或更新我的书架
	public void insertMyFavBookrackNovel(MyFavBookrackNovel myFavBooks) {
		// Saves the entity from getInsertNovel by create-or-update. A null entity is skipped.
		try {
			if (myFavBooks != null) {
				MyFavBookrackNovelDao mMyFavBookrackNovelDao = new MyFavBookrackNovelDao(getHelper());
				mMyFavBookrackNovelDao.createOrUpdate(myFavBooks);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 删除我的书架记录
	public void delMyFavBookrackDB(long tid) {
		// Deletes this user's bookshelf rows for tid through the DAO. Errors are only logged.
		try {
			MyFavBookrackNovelDao mMyFavBookrackNovelDao = new MyFavBookrackNovelDao(getHelper());
			mMyFavBookrackNovelDao.delete(tid, mApplication.mAppContent.getUserId());

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Reports Wi-Fi as on when its network is connected or still connecting. Missing Wi-Fi info
	 * counts as off.
	 */
	private boolean isWifi() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (activeNetInfo == null) {
			return false;
		}
		NetworkInfo.State state = activeNetInfo.getState();
		if (state.equals(NetworkInfo.State.CONNECTED) || state.equals(NetworkInfo.State.CONNECTING)) {
			return true;
		}
		return false;
	}

	/**
	 * Screen size in pixels, used for the share dialog width and the picture cell size.
	 */
	private void setMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * Lets the chrome client leave fullscreen video first. The screen closes only when the client
	 * handled nothing.
	 */
	@Override
	public void onBackPressed() {
		if (!mWebChromeClient.onBackPressed()) {
			onBack();
		}
	}

	// 分享
	public void shareToQQ(int mShareToQQORQZone) {
		// Target 0 shares to QQ friends with mQQShare; any other value shares to Qzone with
		// mTencent. Both objects are created by the share dialog, so this must run after it.
		Bundle params = new Bundle();
		String strSummary = "";
		String strTargetUrl;
		String strTitle = mTitle;
		strTargetUrl = "http://" + mCityName + ".reader-forum.example/wap/forum-" + mFid + "-thread-" + mTid + "-1-1.html";
		// If the link contains .xml, everything from there on becomes .html; for example,
		// a/b.xml?x=1 becomes a/b.html.
		int a = strTargetUrl.indexOf(".xml");
		if (a != -1) {
			char[] buf = new char[a];
			strTargetUrl.getChars(0, a, buf, 0);
			strTargetUrl = String.valueOf(buf) + ".html";
		}
		try {
			strSummary = CommonUtil.bSubstring(mContent, 40);
			// A cut summary longer than 37 characters gets an ellipsis. A failed cut or an empty
			// result falls back to the title.
			if (strSummary.length() > 37) {
				strSummary = strSummary + "...";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(strSummary)) {
			strSummary = strTitle;
		}
		String strImageUrl = mImageUrl;

		if (mShareToQQORQZone == 0) {
			params.putString(QQShare.SHARE_TO_QQ_TITLE, strTitle);
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, strTargetUrl);
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, strSummary);
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, strImageUrl);
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0);
			mQQShare.shareToQQ(this, params, new IUiListener() {
				public void onCancel() {
				}

				public void onComplete(Object response) {
					Toast.makeText(NovelDetailPreviewActivity.this, "已成功分享至QQ好友", Toast.LENGTH_SHORT).show();
				}

				public void onError(UiError e) {
					ToastShow.showTencentError(NovelDetailPreviewActivity.this, e);
				}
			});

		} else {
			params.putInt("req_type", 1);
			params.putString("title", strTitle);// 标题
			params.putString("summary", strSummary);// 摘要
			params.putString("targetUrl", strTargetUrl);// 内容地址
			ArrayList<String> imageUrlList = new ArrayList<String>();
			// The image list is put into the bundle before it is filled. The second put stores the
			// same list object with the cover URL added.
			params.putStringArrayList("imageUrl", imageUrlList);

			if (strImageUrl != null && strImageUrl.length() > 0) {
				imageUrlList.add(strImageUrl);
				params.putStringArrayList("imageUrl", imageUrlList);
			}

			mTencent.shareToQzone(this, params, new IUiListener() {
				public void onCancel() {
				}

				public void onComplete(Object response) {
					Toast.makeText(NovelDetailPreviewActivity.this, "已成功分享至QQ空间", Toast.LENGTH_SHORT).show();
				}

				public void onError(UiError e) {
					ToastShow.showTencentError(NovelDetailPreviewActivity.this, e);
				}
			});
		}
	}
	
	/**
	 * Opens ShareActivity with the thread and cover for target mShareToQQORQZone; the share dialog
	 * passes 0.
	 */
	private void sendToShare(int mShareToQQORQZone) {
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("cityNamePY", mCityName);
		intent.putExtra("mFid", mFid);
		intent.putExtra("mTid", mTid);
		if(mImageUrl != null && mImageUrl.length() > 0) {
			intent.putExtra("mImageUrl", mImageUrl);
		}
		intent.putExtra("sendTo", mShareToQQORQZone);
		intent.putExtra("cityName", "示例论坛");
		intent.putExtra("mTitile", mTitle);
		intent.putExtra("mContent", mContent);
		startActivity(intent);
	}
	
	//刷新购买阅读的布局
	private void RefreshReadBuyLayout() {
		// If purchased, the price area shows the bought state and the button continues reading.
		// Otherwise it shows mNovelPrice, the coupon label and the buy button. The bar becomes
		// visible either way.
		if(mIsPurchased){
			mPriceTv.setText("已购买");
			mPriceNum.setText("");
			mBookCoupons.setVisibility(View.GONE);
			mReadOrBuy.setText("继续阅读");
		}
		else {
			mPriceTv.setText("价格:");
			mPriceNum.setText(""+mNovelPrice);
			mBookCoupons.setVisibility(View.VISIBLE);
			mReadOrBuy.setText("购买阅读");
		}
		mReadBuyLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Installs the gesture detector and the WebView touch listener. The listener tracks drag
	 * direction, polls for a scroll stop after an upward drag, consumes one release after a footer
	 * close, and feeds every other event to the detector.
	 */
	private void initGesture(WebView webView) {	
		// WebView手势监听器  
        mDetector = new GestureDetector(this,  
                new GestureDetector.OnGestureListener() {  
                  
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
                    	if(e1 != null && e2 != null) {
                    		if (Math.abs(oldY - e2.getY()) > 10) {
                    			if (mTopMore.getVisibility() == View.VISIBLE) {
                    				mTopMore.setVisibility(View.GONE);
                    				isMoreSe = false;
                    			}
                    		}
                    	}
                    	return false;  
                    }  
                      
                    @Override  
                    public void onLongPress(MotionEvent e) {  
                          
                    }  
                      
                    @Override  
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  
                            float velocityY) {  
                    	if (e1 != null && e2 != null) {  
                            final float xDistance = e2.getX() - e1.getX();  
                            final float yDistance = e2.getY() - e1.getY();  
                            // A fast rightward swipe leaves the screen: more than 1000 px/s
                            // horizontally, more than 75 px to the right and under 70 px of
                            // vertical drift. For example, 120 px right with 30 px drift
                            // qualifies.
                            if (Math.abs(velocityX) > 1000 && Math.abs(yDistance) < 70 && xDistance > 75) {
                            	onBack();  
                            }  
                        }
                    	// Returning false leaves scrolling and taps to the WebView.
                    	return false;  
                    }  
                      
                    @Override  
                    public boolean onDown(MotionEvent e) {  
                    	oldY = e.getY();
                    	return false;  
                    } 
                }); 
        
        
        mWebView.setOnTouchListener(new View.OnTouchListener() {
			
			private int lastY = 0; // 记录滚动位置
			
			 // Message code for the scroll-stop poll, private to this listener's handler.
			 private int touchEventId = -191188;  
			
			@SuppressLint("HandlerLeak")
			Handler handler = new Handler() {
				
				// Polls every 5 ms. When the scroll offset matches the last reading, scrolling has
				// stopped and handleStop runs; otherwise it stores the offset and polls again.
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						if (lastY == scroller.getScrollY()) { // 停止拖动
							handleStop(scroller);
						} else {
							handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5);
							lastY = scroller.getScrollY();
						}
					}
				}
			};
			
			/**停止拖动事件
			 * @param view
			 */
			private void handleStop(Object view) {
				
				isToBottom();
			}
			
			public boolean onTouch(View v, MotionEvent event) {
				
				
				int y = (int) event.getRawY();

				switch (event.getAction()) {//获得当前的动作
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:// 手指移动时

					// The first move of a gesture starts from its own position, giving a delta of
					// 0, which counts as downward.
					if (mLastMotionY2 == 0)
						mLastMotionY2 = (int) event.getRawY();
					
					int deltaYy = y - mLastMotionY2;
					mLastMotionY2 = y;

					if (deltaYy < 0) {
						isUpMove = true;
					} else {
						isUpMove = false;
					}

					break;
				case MotionEvent.ACTION_UP:
					mLastMotionY2 = 0;
					// An upward drag that has not reached the bottom starts the scroll-stop poll.
					if(isUpMove && !isToBottom())
						handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
					
					// This release belongs to a press that closed footer panels. Returning true
					// keeps it from the detector and the page.
					if(isTouchShowDefaultFooter){
						isTouchShowDefaultFooter = false;
						return true;
					}
					
					break;
				case MotionEvent.ACTION_CANCEL:
					mLastMotionY2 = 0;
					break;
				}


				return mDetector.onTouchEvent(event);
			}
		});
	}
	
	
	/**
	 * Compares the scaled content height with the visible height plus scroll offset; a gap of at
	 * most 0.5 px counts as the bottom. For example, content 2000 at scale 1.5 is 3000, and height
	 * 800 with scroll 2200 gives a gap of 0, so true.
	 */
	public boolean isToBottom() {
		try {

			float webViewContentHeight = mWebView.getContentHeight()* mWebView.getScale();
			float webViewCurrentHeight = mWebView.getHeight() + mWebView.getScrollY();
			if ((webViewContentHeight - webViewCurrentHeight) <= 0.5) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	
	/**
	 * In press mode, hides the counter and jump panel when within 100 px of the end or when the
	 * content fits the screen, unless a page jump was requested; otherwise it shows the counter.
	 * In scroll mode the counter stays visible.
	 */
	private void showPageBtn() {
		float webViewContentHeight = mWebView.getContentHeight()* mWebView.getScale();
		float webViewCurrentHeight = mWebView.getHeight() + mWebView.getScrollY();

		if (isReadMordUDorLR) {
			if (((webViewContentHeight - webViewCurrentHeight) <= 100 || webViewContentHeight <= screenHeight) && !isClickPageJump) {
				if (mPageShow.getVisibility() == View.VISIBLE) {
					mPageShow.setVisibility(View.GONE);
				}
				if (mFooterJumpageLayout.getVisibility() == View.VISIBLE) {
					mFooterJumpageLayout.setVisibility(View.GONE);
				}
			} else {
				if (mPageShow.getVisibility() == View.GONE) {
					mPageShow.setVisibility(View.VISIBLE);
				}
			}
			//防止到达底部自动隐藏，填写页码
			if(mFooterJumpageLayout.getVisibility() == View.VISIBLE) {
				isClickPageJump = false;
			}
		} else {
			if (mPageShow.getVisibility() == View.GONE) {
				mPageShow.setVisibility(View.VISIBLE);
			}
		}
	}

	// 保存草稿到数据库
	private void insertOrupdateDB(long pid) {
		// Keeps one flag-3 draft per thread. The first match is reused and the rest deleted, then
		// tid, pid and a formatted time are saved.
		try {
			HashMap<String, Object> EntityMap = new HashMap<String, Object>();
			EntityMap.put("Tid", String.valueOf(mTid));
			EntityMap.put("Flag", 3);
			PostDraft entity = new PostDraft();
			if(mPostDraftDao.queryForFieldValues(EntityMap) != null && mPostDraftDao.queryForFieldValues(EntityMap).size() > 0) {
				for(int i = 0; i < mPostDraftDao.queryForFieldValues(EntityMap).size(); i++) {
					if(i == 0) {
						entity = mPostDraftDao.queryForFieldValues(EntityMap).get(0);
					} else {
						mPostDraftDao.delete(mPostDraftDao.queryForFieldValues(EntityMap).get(i));
					}
				}
			}
			entity.setTid(String.valueOf(mTid));
			entity.setPid(String.valueOf(pid));
			entity.setFlag(3);
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
			entity.setTime(sDateFormat.format(new Date()));
			mPostDraftDao.createOrUpdate(entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 删除数据库中的草稿
	private void deleteDB(String tid) {
		// Deletes the flag-3 draft for tid. AddBookmarkTask calls this after a remote bookmark
		// succeeds.
		try {
			mPostDraftDao.delete(3, tid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 加入收藏判断处理
	private void favNovelThreads() {
		// Chooses how the screen closes. For a favourite, it resends bookmarks for up to three
		// unsent flag-3 drafts, deleting drafts without a pid, then finishes. If the thread was
		// not a favourite on arrival either, it asks whether to add after more than ten seconds in
		// author-only mode. Otherwise it deletes this thread's draft and finishes.
		if(threadIsFav == 1) {
			List<PostDraft> list = new ArrayList<PostDraft>();
			try {
				list = mPostDraftDao.queryList_nofasong(3);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if(list.size() > 0) {
				int count = 3;
				if(list.size() < count) {
					count = list.size();
				}
				for(int i = 0; i < count; i++) {
					// "".endsWith(x) is true only for an empty x, so this branch catches null and
					// empty pids.
					if(list.get(i).getPid() == null || "".endsWith(list.get(i).getPid())) {
						deleteDB(list.get(i).getTid());
					} else if(list.get(i).getPid() != null && !"".endsWith(list.get(i).getPid())) {
						new AddBookmarkTask(Long.parseLong(list.get(i).getTid()), Long.parseLong(list.get(i).getPid()), mPuid, mFid, mCityName, mImageUrl, mTitle).execute();
					}
				}
			}
			finish();
		} else if(threadIsFav == 0 && oldThreadIsFav != 1) {
			//弹出提示框
			stayTime = System.currentTimeMillis()-startTime;
			if(startTime != 0 && stayTime > minStayTime && isFloor) {
				new AlertDialog.Builder(this).setTitle("加入收藏").setMessage("收藏后可以自动记录帖子阅读进度哦").setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new AddBookmarkTask(mTid, mPid, mPuid, mFid, mCityName, mImageUrl, mTitle).execute();
						finish();
					}
				}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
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
	
	//----end  --小说详情预览-----
		
	private boolean getOnline(){
		// True when an active network exists and reports itself available. A missing service
		// counts as offline.
		boolean getOnline = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if(networkInfo != null && networkInfo.isAvailable()){
				getOnline = true;
			}
		}
		return getOnline;
	}
		
	@Override
    protected void onDestroy() {
        // Drops the static contents hand-off, then detaches the WebView from its parent before
        // clearing and destroying it.
        novelContentList = null;
        if(mWebView != null){
            ViewGroup parent = (ViewGroup)mWebView.getParent();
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
	
	public void initFooterSendView(){
		// keys follows keySet order, while getGridView indexes the values array of the same map.
		// The emoticon text and image match only if both iterate alike.
		Set<String> keySet = FaceAdapter.getFaceMap().keySet();
		keys = new ArrayList<String>(); 
		keys.addAll(keySet);
		
        status = Environment.getExternalStorageState();

        initFacePage();
        initImgsGridView();
	}
	
	private void initImgsGridView(){
		imageAdapter = new ImageAdapter(this);
        mAddImgsGridView.setAdapter(imageAdapter);
	}
	
	/**
	 * Builds two emoticon pages, each a grid from getGridView, with one dot per page; the first
	 * dot starts marked.
	 */
	private void initFacePage(){
		int number = 2;
		List<View> viewlist = new ArrayList<View>();

		for (int i = 0; i < number; i++) {
			mImageViews = new ImageView[number];
		}

		for (int j = 0; j < number; j++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(this, 7), DensityUtil.dp2px(this, 7));
			layoutParams.setMargins(DensityUtil.dp2px(this, 5), 0, DensityUtil.dp2px(this, 5), 0);
			imageView.setLayoutParams(layoutParams);

			mImageViews[j] = imageView;

			if (j == 0) {
				mImageViews[j].setBackgroundResource(R.drawable.tiezi_tab_bottom_dot);
			} else {
				mImageViews[j].setBackgroundResource(R.drawable.tiezi_tab_bottom_dot_gray);
			}

			mAddExpressionsDot.addView(mImageViews[j]);
			viewlist.add(getGridView(j));

		}
		final FacePageAdeapter adapter = new FacePageAdeapter(viewlist, mAddExpressionsViewPager);

		mAddExpressionsViewPager.setAdapter(adapter);
		mAddExpressionsViewPager.setCurrentItem(currentPage);
		adapter.notifyDataSetChanged();

		mAddExpressionsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Marks only the selected dot and greys the others.
				currentPage = arg0;

				for (int i = 0; i < mImageViews.length; i++) {
					mImageViews[arg0].setBackgroundResource(R.drawable.tiezi_tab_bottom_dot);
					if (arg0 != i) {
						mImageViews[i].setBackgroundResource(R.drawable.tiezi_tab_bottom_dot_gray);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
	}
	
	/**
	 * Four-column emoticon grid for page index. Cell 7 deletes; any other cell at position k maps
	 * to emoticon currentPage × 7 + k, so page 1 cell 3 is emoticon 10.
	 */
	private GridView getGridView(int index) {
		GridView gridView = new GridView(this);
		gridView.setNumColumns(4);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setBackgroundColor(Color.TRANSPARENT);
		gridView.setCacheColorHint(Color.TRANSPARENT);
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		gridView.setGravity(Gravity.CENTER);
		FaceAdapter adapter = new FaceAdapter(this, index);
		gridView.setAdapter(adapter);
		
		gridView.setOnTouchListener(forbidenScroll());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Delete key. When the character before the cursor is ']', it deletes back to the
				// nearest '[' so a whole code goes at once: "hi[ab]" with the cursor at the end
				// becomes "hi". Without a '[', only the ']' goes. Any other character is deleted
				// alone.
				if (position == 7) {
					int selection = mInputText.getSelectionStart();
					String text = mInputText.getText().toString();
					if (selection > 0) {
						String text2 = text.substring(selection - 1, selection);
						if ("]".equals(text2)) {
							int start = text.lastIndexOf("[", selection - 1);
							if (start < 0) {
								start = selection - 1;
							}
							int end = selection;
							mInputText.getText().delete(start, end);
						} else {
							mInputText.getText().delete(selection - 1, selection);
						}
					}
				} else {
					int count = currentPage * 7 + position;
					// The image is scaled to 35 × 35 dp; for example, a 70 px image on a screen
					// where 35 dp is 105 px scales by 1.5.
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), (Integer) FaceAdapter.getFaceMap().values().toArray()[count]);
					if (bitmap != null) {
						int rawHeigh = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						int newHeight = DensityUtil.dp2px(NovelDetailPreviewActivity.this, 35);
						int newWidth = DensityUtil.dp2px(NovelDetailPreviewActivity.this, 35);
						// 计算缩放因子
						float heightScale = ((float) newHeight) / rawHeigh;
						float widthScale = ((float) newWidth) / rawWidth;
						// 新建立矩阵
						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
						// 对图片进行缩放
						Bitmap netMapBitmp = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix, true);

						ImageSpan imageSpan = new ImageSpan(NovelDetailPreviewActivity.this, netMapBitmp);
						String emojiStr = keys.get(count);
						SpannableString spannableString = new SpannableString(emojiStr);
						// The image span covers the code from its first '[' to its first ']', so
						// the text stays in the input while the image is shown.
						spannableString.setSpan(imageSpan, emojiStr.indexOf('['), emojiStr.indexOf(']') + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						// The image code is appended at the end of the text, not at the cursor.
						mInputText.append(spannableString);
					} else {
						// Without a bitmap, the plain code is inserted at the cursor and the
						// cursor moves past it.
						String ori = mInputText.getText().toString();
						int index = mInputText.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, keys.get(count));
						mInputText.setText(stringBuilder.toString());
						mInputText.setSelection(index + keys.get(count).length());
					}
				}
			}
		});
		return gridView;
	}
	
	/**
	 * Consumes ACTION_MOVE so the emoticon grid does not scroll; presses and releases still reach
	 * the item listener.
	 */
	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}
	
	/**
	 * Creates the picture directories, then offers the camera (request 1, output named by the
	 * current milliseconds in mBigImageTemp) or the gallery (request 2, told how many pictures are
	 * already chosen).
	 */
	public void showUpImg(){
		createPath();
		
		dialog = new Dialog(this, R.style.Dialog_loading);
		dialog.setCancelable(true);

		View view = LayoutInflater.from(this).inflate(R.layout.post_dialog_layout, null);

		TextView titleTextView = (TextView) view.findViewById(R.id.title);
		titleTextView.setText("操作");

		TextView item1Button = (TextView) view.findViewById(R.id.item1Text);
		item1Button.setText("拍照");
		item1Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Date date = new Date();
				long longtime = date.getTime();// 毫秒
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				picFile = new File(mBigImageTemp, String.valueOf(longtime) + ".jpg");
				mImageCaptureUri = Uri.fromFile(picFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
				startActivityForResult(intent, 1);
				dialog.dismiss();
			}
		});

		TextView item2Button = (TextView) view.findViewById(R.id.item2Text);
		item2Button.setText("照片");
		item2Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
		        intent.putExtra("picPathList", picPathList.size());
		        intent.putExtra("flag", 2);
		        intent.setClass(NovelDetailPreviewActivity.this, ImageListView.class);       
		        startActivityForResult(intent, 2);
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
	
	protected void onActivityResult(int requestCode, int resultCode, Intent backdata) {
		// A cancelled result is ignored for every request code.
		if (resultCode == RESULT_CANCELED) {
		} else {
			// 选择相机
			if (requestCode == 1) {
				ExifInterface exif = null;
				try {
					exif = new ExifInterface(picFile.getPath());
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (exif != null) {
					// Standard EXIF orientation values: 6 needs a 90 degree turn, 8 needs 270, 3
					// needs 180, and anything else none.
					if ("6".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
						dealPic(picFile.getPath(), "90");
					} else if ("8".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
						dealPic(picFile.getPath(), "270");
					} else if ("3".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
						dealPic(picFile.getPath(), "180");
					} else {
						dealPic(picFile.getPath(), "0");
					}
				} else {
					dealPic(picFile.getPath(), "0");
				}
				
				// The counter shows the new total after dealPic has added the camera picture.
				mImgsNum.setVisibility(View.VISIBLE);
				mImgsNum.setText(String.valueOf(picPathList.size()));
					
			} else if (requestCode == 2) {// 从图片选取多张返回
				if (backdata != null) {
					// In each returned path, the file name after the small-image marker names a
					// cached thumbnail in SMALL_PICTURE_TEMP. If that thumbnail exists it is used
					// for the grid; otherwise BitmapTool reduces the full picture. Either way the
					// full path joins picPathList.
					if (backdata.getStringArrayListExtra("postPath") != null && backdata.getStringArrayListExtra("postPath").size() > 0) {
						List<String> bigPath = new ArrayList<String>();
						bigPath = backdata.getStringArrayListExtra("postPath");
						for (int i = 0; i < bigPath.size(); i++) {
							String path = bigPath.get(i);
							String[] pathArry = path.split("/");
							String imageName = pathArry[pathArry.length - 1];
							imageName = imageName.substring(imageName.indexOf("_19louSmall_") + "_19louSmall_".length(), imageName.length());
							File smallTemFile = new File(Setting.SMALL_PICTURE_TEMP + "/" + imageName);
							if (smallTemFile.exists()) {
								list.add(BitmapFactory.decodeFile(smallTemFile.getPath()));
								picPathList.add(bigPath.get(i));
							} else {
								Bitmap bm = BitmapTool.relizeBitmap(bigPath.get(i));
								list.add(bm);
								picPathList.add(bigPath.get(i));
							}
							imageAdapter.notifyDataSetChanged();
						}
						mImgsNum.setVisibility(View.VISIBLE);
						mImgsNum.setText(String.valueOf(picPathList.size()));
					}
				}
			} else if(requestCode == 3){
				if(backdata != null){
					// A pid chosen in the contents screen switches to author-only mode and reloads
					// page mPage anchored at that pid, but only when the author uid is known.
					if(backdata.getLongExtra("pid", 0) != 0 && mPuid != 0){
						isFloor = true;
						mPid = backdata.getLongExtra("pid", 0);
						try {
							mWebView.loadUrl("javascript:getThreadView(" + setArguments(mPage,mPuid,mPid) + ")");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} else if(requestCode == 9){
				isChangeNight = true;
			} else if(requestCode == RECHARGECODE){
				// After a recharge, the price and balance are fetched again.
				new GetNovelPriceTask().execute();
			}
		}
	}
	
	/**
	 * Decodes the camera file at a reduced sample size, rotates and scales it with handleHeight,
	 * writes it to mBigImageTemp under a marked name and deletes the camera original. A reduced
	 * copy is then saved to SMALL_PICTURE_TEMP and added to the grid.
	 */
	private void dealPic(String filePath, String orientation) {
		int angle = 0;
		if (orientation != null && !"".equals(orientation)) {
			angle = Integer.parseInt(orientation);
		}
		
		// 直接获取图片的属性参数
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// inJustDecodeBounds fills outWidth and outHeight without decoding pixels.
		Bitmap bm = BitmapFactory.decodeFile(filePath, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Rotated pictures sample landscape images by width/780 and portrait ones by height/640;
		// for example, 3264 × 2448 at 90 degrees gives floor(3264/780) = 4.
		if(angle == 90 || angle == 270){
			if(options.outWidth > options.outHeight){
				if(options.outWidth >= 780){
					options.inSampleSize = (int)Math.floor(options.outWidth/780.0);
				}
			} else {
				if(options.outHeight >= 640){
					options.inSampleSize = (int)Math.floor(options.outHeight/640.0);
				}
			}
		} else {
			// Unrotated images sample by height/780 when portrait, otherwise by width/640. A
			// 3264x2448 photo gives floor(3264/640) = 5. With angle 90 or 270 the 780 and 640 limits
			// swap sides.
			if(options.outHeight > options.outWidth){
				if(options.outHeight >= 780){
					options.inSampleSize = (int)Math.floor(options.outHeight/780.0);
				}
			} else {
				if(options.outWidth >= 640){
					options.inSampleSize = (int)Math.floor(options.outWidth/640.0);
				}
			}
		} 
		// This local holds the sample size. Below, it only changes the thumbnail quality: 100 at
		// size 1, 90 otherwise.
		int screenWidth = options.inSampleSize;
		bm = BitmapFactory.decodeFile(filePath, options);
		bm = handleHeight(bm, angle);
		Date date = new Date();
		long longtime = date.getTime();// 毫秒
		File bigImage = new File(mBigImageTemp, "fromCamera" + "_19louSmall_" + String.valueOf(longtime) + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(bigImage);
			if(screenWidth == 1){
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} else {
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
			out.close();
			
			File oirFile = new File(picFile.getPath());
			oirFile.delete();
			
			// The path is added only after the file was written; a failed write is swallowed and
			// leaves the path out.
			picPathList.add(mBigImageTemp + "/" + "fromCamera" + "_19louSmall_" + String.valueOf(longtime) + ".jpg");
		} catch (Exception e) {
		}
		
		Bitmap tempBm = BitmapTool.relizeBitmap(mBigImageTemp + "/" + "fromCamera" + "_19louSmall_" + String.valueOf(longtime) + ".jpg");
		
		File smallImage = new File(Setting.SMALL_PICTURE_TEMP + "/" + String.valueOf(longtime) + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(smallImage);
			if(screenWidth == 1){
				tempBm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} else {
				tempBm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			out.close();
			
			list.add(tempBm);
		} catch (Exception e) {
		}
		
		imageAdapter.notifyDataSetChanged();
		// Drops any cached bitmap for the new file.
		releaseImage(mBigImageTemp + "/" + "fromCamera" + "_19louSmall_" + String.valueOf(longtime) + ".jpg");
	}
	
    /**
     * Recycles and forgets the cached bitmap for path, if the cache holds one whose reference is
     * still live.
     */
    public void releaseImage(final String path){
    	if (mImageCache.containsKey(path)) {
			SoftReference<Bitmap> reference = mImageCache.get(path);
			Bitmap bitmap = reference.get();
			if(bitmap != null){
				bitmap.recycle();
			}
			
			mImageCache.remove(path);
		}
    }
	
	/**
	 * Rotates bm by angle and shrinks it to fit the limits. w holds the height and h the width, so
	 * createBitmap's h × w region is the whole bitmap. For example, unrotated 750 wide and 1000
	 * high: w 1000 exceeds 780, the scale is 0.78, and the result is 585 × 780.
	 */
	private Bitmap handleHeight(Bitmap bm, int angle){
		Bitmap post_image;
		int w = bm.getHeight();
		int h = bm.getWidth();
		int maxWidth = 780;
		int maxHigh = 640;
		// Angles of 90 and 270 swap the limits; every other angle keeps them and is rotated in
		// place.
		if (angle == 90 || angle == 270) {
			if((h >= w && h > maxWidth) || (w >= h && w > maxHigh)){
				android.graphics.Matrix m = new android.graphics.Matrix();
				float scale = 0;	
				if (h >= w && h > maxWidth){
					scale = (float) maxWidth / h;
				}
				if (w >= h && w > maxHigh){
					scale = (float) maxHigh / w;
				}
				m.setRotate(angle);
				m.postScale(scale, scale);
				post_image = Bitmap.createBitmap(bm, 0, 0, h, w, m, true);
				post_image.getHeight();
				post_image.getWidth();
			} else {
				android.graphics.Matrix m = new android.graphics.Matrix();
				m.setRotate(angle);
				post_image = Bitmap.createBitmap(bm, 0, 0, h, w, m, true);
			}
		} else {
			if((w >= h && w > maxWidth) || (h >= w && h > maxHigh)){
				android.graphics.Matrix m = new android.graphics.Matrix();
				float scale = 0;	
				if (w >= h && w > maxWidth){
					scale = (float) maxWidth / w;
				}
				if (h >= w && h > maxHigh){
					scale = (float) maxHigh / h;
				}
				m.setRotate(angle);
				
				m.postScale(scale, scale);
				post_image = Bitmap.createBitmap(bm, 0, 0, h, w, m, true);
				post_image.getHeight();
				post_image.getWidth();
			} else {
				android.graphics.Matrix m = new android.graphics.Matrix();
				m.setRotate(angle);
				post_image = Bitmap.createBitmap(bm, 0, 0, h, w, m, true);
			}
		}
		return post_image;
	}
	
	/**
     * 创建图片缓存目录
     */
	private void createPath() {
		// Creates both picture directories when they are missing.
		File replyPictureTemp = new File(Setting.REPLY_PICTURE_TEMP);
		File smallPictureTemp = new File(Setting.SMALL_PICTURE_TEMP);
		if (!replyPictureTemp.exists()) {
			replyPictureTemp.mkdirs();
		}
		if (!smallPictureTemp.exists()) {
			smallPictureTemp.mkdirs();
		}	
	}
    
    /**
     * Stores the thread, quote, text and paths for the background reply, then starts it with
     * UploadImg.
     */
    public void initializeUploadData(long tid, long pid, String content, List<String> picPathList){
		this.tid = tid;
		this.pid = pid;
		this.content = content;
		this.mUpPicPathList = picPathList;
		UploadImg();
    }
    
	/**
     * 上传图片
     */
	public void UploadImg(){
		// Clears the last batch, then classifies the network. Without a network it reports outcome
		// 3 at once; otherwise readfileNum fills listFile on this thread before NetworkService
		// starts.
		listFile.clear();
		
		getOnlineType();
		if (!"none".equals(connected)) {
			setNotification();
			readfileNum();	
			new Thread(new NetworkService()).start();
		} else {
			Message msg3 = myHandler.obtainMessage();
			msg3.what = 3;
			myHandler.sendMessage(msg3);
		}
	}

	/** 收图 **/
	public void readfileNum() {

		// Creates one FileState per path, at the same index. Image paths get their file and any
		// upload value cached in the UploadImage table; other paths get no file, and their cached
		// rows are deleted.
		for (int i = 0; i < mUpPicPathList.size(); i++) {
			FileState imgState = new FileState();
			try {
				UploadImageDao uploadImageDao = new UploadImageDao(getHelper());
				List<UploadImage> list = uploadImageDao
						.queryList_path(mUpPicPathList.get(i));
				if (getImageFile(mUpPicPathList.get(i))) {
					if (list != null && list.size() > 0
							&& list.get(0).getImagejson() != null
							&& !"".equals(list.get(0).getImagejson())) {
						imgState.setReturnJson(list.get(0).getImagejson());
						imgState.setUploading(false);
					}
					File file = new File(mUpPicPathList.get(i));
					imgState.setPostTempFile(file);
				} else {
					if (list != null) {
						for (int j = 0; j < list.size(); j++) {
							uploadImageDao.delete(list.get(j));
						}
					}
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}
			listFile.add(i, imgState);
		}
	}

	/** has All Image **/
	public void hasAllImg() {
		// False when any entry lacks a non-empty returned value. An empty list counts as complete.
		ishasAllImg = true;

		for (int j = 0; j < listFile.size(); j++) {
			if (listFile.get(j).returnJson == null
					|| "".equals(listFile.get(j).returnJson)) {
				ishasAllImg = false;
			}
		}
	}

	/** is Image Up End */
	public synchronized void isImgUpEnd() {
		// Counts entries that are not uploading; the batch is done when every entry qualifies, for
		// example 3 of 3. An empty list counts as done. Synchronized because each upload thread
		// calls it.
		int count = 0;
		for (int j = 0; j < listFile.size(); j++) {
			if (listFile.get(j).isUploading == false) {
				count++;
			}
		}

		if (count == listFile.size())
			isImgUpEnd = true;
		else
			isImgUpEnd = false;

	}

	/**
	 * Uploads a bundled test file and times it. More than 10 bytes per millisecond gives false,
	 * otherwise true: 50000 bytes in 2000 ms is 25, so false, while in 10000 ms it is 5, so true.
	 * A failed request measures 0 ms and returns true; a missing test file returns false.
	 */
	private boolean testUpSpeed() {
		String testname = "testup.jpg";
		String path = Setting.PICTURE_TEMP + "/" + testname;
		File file = new File(path);
		int fileSize;
		boolean speedOk = false;
		if (!file.exists()) {
			// Copies the asset on first use and takes the copied byte count as its size.
			fileSize = copyFile(testname, path);
		} else {
			fileSize = (int)file.length();
		}
		if(file.exists() && fileSize == (int)file.length() && fileSize != 0) {
			ApiAccessor jsonAccessor = new ApiAccessor(this, 1);
			UploadImageRequestData uploadRequestData = new UploadImageRequestData();
			uploadRequestData.setDominCity(mCityName);
			uploadRequestData.setFile(file);
			long startCon = System.currentTimeMillis();
			UploadImageResponseData responseData = (UploadImageResponseData) jsonAccessor
					.execute(uploadRequestData);
			long connectionLatency = 0;
			if(responseData != null) {
				connectionLatency = System.currentTimeMillis() - startCon;
			}
			if(connectionLatency == 0) {
				speedOk = true;
			} else {
				if (fileSize / connectionLatency > 10) {
					speedOk = false;
				} else {
					speedOk = true;
				}
			}
		}
		return speedOk;

	} /** single insert Image File in DB **/

	/**
	 * Runs on the main looper. Rows for the file path whose stored value differs are updated, or a
	 * new row is created, so a later reply with the same file can reuse the upload.
	 */
	public void insertOneImageDB(int position) {
		if (listFile != null && listFile.size() > position
				&& listFile.get(position).getReturnJson() != null
				&& !"".equals(listFile.get(position).getReturnJson())) {
			try {

				UploadImageDao uploadImageDao = new UploadImageDao(getHelper());
				List<UploadImage> list = uploadImageDao
						.queryList_path(listFile.get(position).getPostTempFile()
								.getPath());
				if (list != null && list.size() > 0) {
					for (int j = 0; j < list.size(); j++) {
						if (!list.get(j).getImagejson()
								.equals(listFile.get(position).getReturnJson())) {
							list.get(j).setImagejson(
									listFile.get(position).getReturnJson());
							uploadImageDao.update(list.get(j));
						}
					}
				} else {
					UploadImage entity = new UploadImage();
					entity.setImagejson(listFile.get(position).getReturnJson());
					entity.setPath(listFile.get(position).getPostTempFile()
							.getPath());
					uploadImageDao.createIfNotExists(entity);
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/** Delete all entask upload Image File in DB must be after finished post **/
	public void deleteUpIamgeDB() {

		// Called after every reply outcome. Deletes the cached upload rows for each picture file,
		// then the file itself.
		if (listFile != null) {
			for (int i = 0; i < listFile.size(); i++) {
				// non-image entries have no temp file
				if (listFile.get(i).getPostTempFile() == null) {
					continue;
				}
				try {
					UploadImageDao uploadImageDao = new UploadImageDao(
							getHelper());
					List<UploadImage> list = uploadImageDao
							.queryList_path(listFile.get(i).getPostTempFile()
									.getPath());
					for (int j = 0; j < list.size(); j++) {
						uploadImageDao.delete(list.get(j));
					}
					listFile.get(i).getPostTempFile().delete();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * True for jpg, gif, png, jpeg, bmp or mp4, ignoring case. A name with no dot is compared
	 * whole, so "photo" is not accepted.
	 */
	private boolean getImageFile(String fName) {

		boolean isImage = false;

		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();

		if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")
				|| end.equals("mp4")) {
			isImage = true;
		}

		return isImage;
	}

	/**
	 * Copies an asset to newPath in 8 KB chunks and returns the number of bytes copied, or 0 on
	 * any failure.
	 */
	public int copyFile(String oldPath, String newPath) {
		int bytesum = 0;
		int byteread = 0;
		try {
			InputStream inStream = getAssets().open(oldPath); // 读入原文件
			OutputStream fileOut = new BufferedOutputStream(new FileOutputStream(newPath));
			byte[] buffer = new byte[8192];
			while ((byteread = inStream.read(buffer)) != -1) {
				bytesum += byteread; // 字节数 文件大小
				fileOut.write(buffer, 0, byteread);
			}
			inStream.close();
			fileOut.close();
		} catch (Exception e) {
			bytesum = 0;
		}

		return bytesum;

	}

	/**
	 * On 2G or slow Wi-Fi, files over 50 KB are rewritten at JPEG quality 30; on 3G, files over
	 * 100 KB are rewritten at quality 80; otherwise the file is left alone. For example, a 120 KB
	 * picture on 3G is rewritten at 80.
	 */
	private void imageZoom(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;

		Bitmap bitmap = BitmapFactory.decodeFile(path, options);

		File imageFile = new File(path);
		if (connected.equals("2G") || badwifi) {
			if (imageFile.length() > 1024 * 50) {
				imageFile.delete();
				try {
					FileOutputStream out = new FileOutputStream(imageFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
					out.close();
				} catch (Exception e) {
				}
			}
		} else if (connected.equals("3G")) {

			if (imageFile.length() > 1024 * 100) {
				imageFile.delete();
				try {
					FileOutputStream out = new FileOutputStream(imageFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
					out.close();
				} catch (Exception e) {
				}
			}

		}
	}

	/**
	 * Sets connected. An active mobile connection first counts as 2G, Wi-Fi as wifi, any other
	 * active network as 3G, and no active network as none. Mobile labels are then refined by radio
	 * type: GPRS, EDGE and CDMA give 2G, UMTS, HSPA variants and EVDO give 3G, and other types
	 * keep the first label.
	 */
	private void getOnlineType() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				NetworkInfo.State mobile = null;
				NetworkInfo mobileInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (mobileInfo != null)
					mobile = mobileInfo.getState();
				NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI);
				NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
				if (mobile != null
						&& (mobile.equals(NetworkInfo.State.CONNECTED) || mobile
								.equals(NetworkInfo.State.CONNECTING))) {
					connected = "2G";
				} else if (NetworkInfo.State.CONNECTED.equals(wifi) || NetworkInfo.State.CONNECTING
								.equals(wifi)) {
					connected = "wifi";
				} else {
					connected = "3G";
				}
			} else {
				connected = "none";
			}
		}
		if (connected.equals("2G") || connected.equals("3G")) {
			if (telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_GPRS
					|| telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE
					|| telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_CDMA) {
				connected = "2G";
			} else if (telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS
					|| telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA
					|| telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA
					|| telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPAP
					|| telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA
					|| telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_0
					|| telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_A
					|| telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_B) {
				connected = "3G";
			}

		}
	}
	
	/**
	 * Restyles the bars and panels with day or night resources chosen by isDay, while the
	 * day/night menu icon and title background follow isNightMode. The floor and mode icons
	 * reflect isFloor and isReadMordUDorLR, and the score icon reflects whether a count is known.
	 */
	public void setDayOrNightUI(boolean isDay) {
		if(isDay) {
			mTopLayout.setBackgroundResource(R.drawable.nav_tiezi_bg);
			mLeftBtn.setImageResource(R.drawable.back_green_selector);
	        XmlResourceParser xrp = this.getResources().getXml(R.drawable.back_day_text);
	        try {
	            ColorStateList csl = ColorStateList.createFromXml(this.getResources(), xrp);
	            if(csl != null) {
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
			
			if(!isNightMode){
				mMoreDayOrNight.setImageResource(R.drawable.tiezi_more_night);
				mTopTitleLayout.setBackgroundResource(R.color.index_list);
			} else {
				mMoreDayOrNight.setImageResource(R.drawable.tiezi_more_day);
				mTopTitleLayout.setBackgroundResource(R.color.thread_night_mode);
			}
			
			mMoreFont.setImageResource(R.drawable.tiezi_more_font);
			if(!isFloor){
				mMoreFloor.setImageResource(R.drawable.tiezi_more_louzu);
			}else{
				mMoreFloor.setImageResource(R.drawable.tiezi_more_quanbu);
			}
			if(!isReadMordUDorLR) {
				mMoreMode.setImageResource(R.drawable.tiezi_more_mode2);
			}else{
				mMoreMode.setImageResource(R.drawable.tiezi_more_mode1);
			}
			mFooterLayout.setBackgroundColor(Color.WHITE);
			if (! "".equals(mThreadRateNum)) {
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
			mFooterFontLayoutMiddleLine.setBackgroundResource(R.drawable.tiezi_line_bottom);
			mFooterFontReduce.setTextColor(Color.BLACK);
			mFooterFontAdd.setTextColor(Color.BLACK);
			mFooterJumpageLayout.setBackgroundColor(Color.WHITE);
			mFooterSeekBarBg.setBackgroundResource(R.drawable.tiezi_bottom_bg);
			mFooterJumpageBg.setBackgroundResource(R.drawable.tiezi_bottom_bg);
			mFooterJumpageMiddleLine.setBackgroundResource(R.drawable.tiezi_line_bottom);
			mFooterPrevPage.setTextColor(Color.BLACK);
			mFooterNextPage.setTextColor(Color.BLACK);
			mNovelContent.setImageResource(R.drawable.tiezi_content_xiaoshuo);
			mPageShow.setBackgroundResource(R.drawable.tiezi_jump);
		} else {
			mTopLayout.setBackgroundResource(R.drawable.night_nav_tiezi_bg);
			mLeftBtn.setImageResource(R.drawable.back_night_selector);
	        XmlResourceParser xrp = this.getResources().getXml(R.drawable.back_night_text);
	        try {
	            ColorStateList csl = ColorStateList.createFromXml(this.getResources(), xrp);
	            if(csl != null) {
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
			
			if(!isNightMode){
				mMoreDayOrNight.setImageResource(R.drawable.night_tiezi_more_night);
				mTopTitleLayout.setBackgroundResource(R.color.index_list);
			} else {
				mMoreDayOrNight.setImageResource(R.drawable.night_tiezi_more_day);
				mTopTitleLayout.setBackgroundResource(R.color.thread_night_mode);
			}
			
			mMoreFont.setImageResource(R.drawable.night_tiezi_more_font);
			if(!isFloor){
				mMoreFloor.setImageResource(R.drawable.night_tiezi_more_louzu);
			}else{
				mMoreFloor.setImageResource(R.drawable.night_tiezi_more_quanbu);
			}
			if(!isReadMordUDorLR) {
				mMoreMode.setImageResource(R.drawable.night_tiezi_more_mode2);
			}else{
				mMoreMode.setImageResource(R.drawable.night_tiezi_more_mode1);
			}
			mFooterLayout.setBackgroundColor(Color.rgb(0x3c, 0x3c, 0x3c));
			if (! "".equals(mThreadRateNum)) {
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
			mFooterFontLayoutBg.setBackgroundResource(R.drawable.night_tiezi_bottom_bg);
			mFooterFontLayoutMiddleLine.setBackgroundResource(R.drawable.night_tiezi_line_bottom);
			mFooterFontReduce.setTextColor(Color.WHITE);
			mFooterFontAdd.setTextColor(Color.WHITE);
			mFooterJumpageLayout.setBackgroundColor(Color.rgb(0x3c, 0x3c, 0x3c));
			mFooterSeekBarBg.setBackgroundResource(R.drawable.night_tiezi_bottom_bg);
			mFooterJumpageBg.setBackgroundResource(R.drawable.night_tiezi_bottom_bg);
			mFooterJumpageMiddleLine.setBackgroundResource(R.drawable.night_tiezi_line_bottom);
			mFooterPrevPage.setTextColor(Color.WHITE);
			mFooterNextPage.setTextColor(Color.WHITE);
			mNovelContent.setImageResource(R.drawable.night_tiezi_content_xiaoshuo);
			mPageShow.setBackgroundResource(R.drawable.night_tiezi_jump);
		}
    }
	
	/**
	 * Turns the first-view flag off and lays the guide over mWindow; tapping the guide removes it.
	 */
	private void show() {
		mApplication.mAppContent.setFirstThreadNovel(false);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER_HORIZONTAL;
		final View view = getLayoutInflater().inflate(R.layout.threaddetailweb_guide_layout, null);
		mWindow.addView(view, params);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow.removeView(view);
			}
		});
	}
	
	 /**
     * Guide page 
     */
    private void showAddGuide() {
        // Shown only on the first preview: clears the flag and lays the guide over mWindow until
        // it is tapped.
        if(mApplication.mAppContent.isIsfirstPreview()) { 
            mWindow.setVisibility(View.VISIBLE);
            Rect frame = new Rect();   
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);   
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();             
            params.width = WindowManager.LayoutParams.FILL_PARENT;   
            params.height = WindowManager.LayoutParams.FILL_PARENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            
            final View view=getLayoutInflater().inflate(R.layout.noveldetailpreview_guide_layout, null);//guide overlay
            mApplication.mAppContent.setIsfirstPreview(false);
            mWindow.addView(view, params);
            
            view.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					mWindow.removeView(view);
				}
			});
        }       
    }
	 
	/**
	 * Returns RESULT_OK when the day/night mode changed. Threads opened as advertisements go to
	 * the main menu screen before finishing.
	 */
	private void onBack() {
	    if(isChangeNight) {
	        setResult(Activity.RESULT_OK);
	    }
	    if (isadvThread) {
			Intent intent = new Intent();
			intent.setClass(NovelDetailPreviewActivity.this, MenuFragmentActivity.class);
			intent.putExtra("INTENT_SELECT_MENU", 0);
			startActivity(intent);
			finish();
		}else {
	        finish(); 
		}
	}
	
	 // 小说购买第一步，确认购买
    public void showDialog(int availablePoint, int novelPrice, String novelName) {

        // The message states the price, name and balance, and adds a short-balance note when the
        // balance is below the price.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.dialog_novel_buy_title);
        StringBuffer message = new StringBuffer();
        message.append("支付").append(novelPrice).append("书券购买《").append(novelName).append("》"+"\n");
        message.append("可用余额：").append(availablePoint).append("书券");
        if(availablePoint < novelPrice) {
            message.append("\n余额不足，请充值");
        }
        builder.setMessage(message.toString());
        
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        
        // When the balance is short, the positive button opens AccountPayActivity with
        // RECHARGECODE in place of buying. NovelBuyTask runs only when availablePoint >= novelPrice.
        if(availablePoint < novelPrice) {
            builder.setPositiveButton("充值", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(NovelDetailPreviewActivity.this, AccountPayActivity.class);
                            intent.putExtra("flag", 1);
                            startActivityForResult(intent, RECHARGECODE);
                        }
                    });
        } else { // availablePoint >= novelPrice
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener () {
                public void onClick(DialogInterface dialog, int which) {
                    new NovelBuyTask().execute();
                }
            });
        }

        builder.show();
    }

    /**
     * Tracks the keyboard from resize messages and decides whether the picture or emoticon panel
     * stays open.
     */
    @SuppressLint("HandlerLeak")
	class InputHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
	        // MSG_RESIZE carries the keyboard state in arg1: BIGGER when it hides, SMALLER when
	        // it shows.
	        switch (msg.what) {
	        case MSG_RESIZE:
	            if (msg.arg1 == BIGGER) {
	            	isKeybordShow = false;
	            	
	            	if(!isTouchOut){
	            		mBottomFrameLayout.setVisibility(View.GONE);
	            	}else{
	            		// The flag clears 300 ms later on a separate thread, so only the hide
	            		// caused by this press keeps the panel open.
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
	            break;
	
	        default:
	            break;
	        }

	        super.handleMessage(msg);
	    }
		
	}
	
	/**
	 * Checks whether the author's post of the thread has been rated
	 */
	private class GetIsRatedTask extends AsyncTask<Integer, Void, ThreadIsRatedResponseData> {

        // Background thread network request
        @Override
        protected ThreadIsRatedResponseData doInBackground(Integer... params) {
        	// Asks whether the author's post is liked. With no known mAuthorPid it returns null
        	// and nothing changes.
        	if(mAuthorPid != 0){
		       	ApiAccessor jsonAccessor = new ApiAccessor(NovelDetailPreviewActivity.this);
	        	ThreadIsRatedRequestData requestData = new ThreadIsRatedRequestData();
		        requestData.setCityName(mCityName);
		        requestData.setTid(mTid);

	        	requestData.setPids(String.valueOf(mAuthorPid));
	        	
		    	ThreadIsRatedResponseData data = (ThreadIsRatedResponseData) jsonAccessor.execute(requestData);

	        	if (data != null) {
	            	return data;
	        	}
        }
            return null;
        }

        // Task UI thread  has finished tasks
		@Override
		protected void onPostExecute(ThreadIsRatedResponseData result) {
			// is_rated_map is a JSON object keyed by post id, and the entry for mAuthorPid sets
			// isRate and the icons. A missing entry throws, which leaves them unchanged.
			super.onPostExecute(result);
			if (result != null) {
				// parse the rated map and the rate count
				String isRated = result.getIs_rated_map();
				if (!"".equals(isRated))
					try {
						JSONObject jsonObject = new JSONObject(isRated);
						isRate = jsonObject.getBoolean(String.valueOf(mAuthorPid));
							
						if(isRate){
							mFooterScore.setImageResource(R.drawable.tiezi_score);
							mBottomZan.setImageResource(R.drawable.tiezi_bottom_zan_h);
						}else{
							mFooterScore.setImageResource(R.drawable.tiezi_score_normal);
							mBottomZan.setImageResource(R.drawable.tiezi_bottom_zan);
						}
						
						String countjson = result.getRate_info();
						if(countjson!=null&&!"".equals(countjson)&&!"{}".equals(countjson)){
							try {
								// rate_info holds, under key "0", a JSON string whose "count" is
								// the like count. An empty or "{}" value is skipped.
								String countJB = new JSONObject(countjson).getString("0");
								JSONObject jsonObjecB = new JSONObject(countJB);
								mThreadRateNum = jsonObjecB.getString("count");
							}catch (JSONException e) {
								e.printStackTrace();
							}
							if(!"".equals(mThreadRateNum))
								mFooterScoreNum.setText(mThreadRateNum);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}
    }
	
	/**
	 * Rates the thread
	 */
	private class GetPinfenTask extends AsyncTask<String, Void, ThreadRateResponseData> {
		
		/**
		 * True when rating the author's post, so that the count and icons update after success.
		 */
		boolean isPinfenAuthor = false;
		
		public GetPinfenTask(boolean isPinfenAuthor){
			this.isPinfenAuthor = isPinfenAuthor;
		}
		
		@Override
		protected void onPreExecute() {
			StatService.onEvent(NovelDetailPreviewActivity.this, "APP5_小说内容页-评分", "pass", 1);
			StatService.onEvent(NovelDetailPreviewActivity.this, "APP5_小说内容页-评分", "eventLabel", 1);
			super.onPreExecute();
		}

		// Background thread network request
        @Override
        protected ThreadRateResponseData doInBackground(String... params) {
        	// An empty pid argument leaves the request without a pid.
        	ThreadRateRequestData requestData = new ThreadRateRequestData();
	        requestData.setCityName(mCityName);
	        if (params != null&& params.length > 0) {
	        	if(!"".equals(params[0])){
	        		requestData.setPid(params[0]);
	        	}
	        }
	        
	        requestData.setTid(mTid);
        	ApiAccessor accessor = new ApiAccessor(NovelDetailPreviewActivity.this);
        	return (ThreadRateResponseData) accessor.execute(requestData);
        }

		// Task UI thread  has finished tasks
		@Override
		protected void onPostExecute(ThreadRateResponseData result) {
			
			// A non-null response counts as success and shows a toast. A null response sets isRate
			// to false so the like button can try again.
			if (result != null) {
				
				Toast.makeText(NovelDetailPreviewActivity.this, getResources().getString(R.string.zan_success), Toast.LENGTH_SHORT).show();
				
				if(isPinfenAuthor){
					String countjson = result.getRate_info();
					try {
						String countJB = new JSONObject(countjson).getString("0");
						JSONObject jsonObjecB = new JSONObject(countJB);
						mThreadRateNum = jsonObjecB.getString("count");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
					
					mFooterScore.setImageResource(R.drawable.tiezi_score);
					mFooterScoreNum.setText(mThreadRateNum);
					mBottomZan.setImageResource(R.drawable.tiezi_bottom_zan_h);
				}
				
				
			}else{
				isRate = false;
			}
		}

	}
	
    private class GetNovelPriceTask extends AsyncTask<Void, Void, GetNovelPriceResponseData> {

        /**
         * Fetches the purchase state, price and balance for mTid; skipped while mTid is -1.
         */
        @Override
        protected GetNovelPriceResponseData doInBackground(Void... params) {
        	GetNovelPriceResponseData responseData = null;
        	if (mTid != -1) {
        		ApiAccessor jsonAccessor = new ApiAccessor(NovelDetailPreviewActivity.this);
            	GetNovelPriceRequestData requestData = new GetNovelPriceRequestData();
            	requestData.setTid(mTid);
            	responseData = (GetNovelPriceResponseData) jsonAccessor.execute(requestData);
        	}     	
            return responseData;
        }

        @Override
        protected void onPostExecute(GetNovelPriceResponseData result) {
            super.onPostExecute(result);
            // A successful response refreshes the bar, an unsuccessful one shows the server
            // message, and a null one changes nothing.
            if (result != null) {
                if(result.isSucess()) {
                    mIsPurchased = result.getData().getNovel().isPurchased();
                    mNovelPrice = result.getData().getNovel().getPrice();
                    mMyPoint = result.getData().getUser().getPoint();
                    mNovelName = result.getData().getNovel().getName();
                    RefreshReadBuyLayout();
                } else {
                    Toast.makeText(NovelDetailPreviewActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }               
            } 
        }
        
    }
    
	/**
	 * Grid of up to nine pictures. Below nine, cell 0 is the add button and cell i shows list[i -
	 * 1]; at nine, the add cell goes and cell i shows list[i]. For example, 3 pictures give 4
	 * cells.
	 */
	public class ImageAdapter extends BaseAdapter {

		private LayoutInflater lif;

		public ImageAdapter(Context c) {

			lif = LayoutInflater.from(c);
		}

		public int getCount() {
			return list.size() < 9 ? list.size() + 1 : list.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final int mPosition = position;

			if (convertView == null)
				convertView = lif.inflate(R.layout.image_item, null);

			final  ImageView imgView = (ImageView) convertView
					.findViewById(R.id.image);

			int mPadding = DensityUtil.dp2px(
					NovelDetailPreviewActivity.this, 10);

			ViewGroup.LayoutParams lp = imgView.getLayoutParams();
			// Each cell is a quarter of the screen width less padding; for example, 1080 px wide
			// with 10 dp = 30 px gives 270 - 60 = 210 px.
			lp.height = screenWidth / 4 - mPadding*2;
			lp.width = screenWidth / 4 - mPadding*2;
			imgView.setLayoutParams(lp);
			
			convertView.setPadding(mPadding, mPadding, mPadding, mPadding);

			final ImageView delete_myForum = (ImageView) convertView
					.findViewById(R.id.delete_myForum);

			if (position == 0 && list.size() < 9) {
				imgView.setBackgroundResource(R.drawable.post_add_bg);
				delete_myForum.setVisibility(View.GONE);
				imgView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						if (status.equals("mounted")) {
							showUpImg();
						} else {
							Toast.makeText(NovelDetailPreviewActivity.this, "请插入SD卡", Toast.LENGTH_SHORT).show();
						}
					}
				});

			} else {

				if (list.size() == 9) {// 如果满了9张则不显示
					Bitmap bitmap = list.get(position);
					imgView.setBackgroundDrawable(new BitmapDrawable(bitmap));
					delete_myForum.setVisibility(View.VISIBLE);
					delete_myForum.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							// Deletes the picture file and removes the same index from both lists,
							// then updates the count badge.
							if (picPathList.size() > mPosition) {
								File mPostTempFile = new File(picPathList.get(mPosition));
								mPostTempFile.delete();
								picPathList.remove(mPosition);

								list.remove(mPosition);
								notifyDataSetChanged();
								
								if(picPathList.size() == 0){
									mImgsNum.setVisibility(View.GONE);
								}else{

									mImgsNum.setVisibility(View.VISIBLE);
									mImgsNum.setText(String.valueOf(picPathList.size()));
								}
								
							}
						}
					});
					imgView.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
						}
					});
				} else {
					Bitmap bitmap = list.get(position - 1);
					imgView.setBackgroundDrawable(new BitmapDrawable(bitmap));
					delete_myForum.setVisibility(View.VISIBLE);
					delete_myForum.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							if (picPathList.size() > mPosition - 1) {
								File mPostTempFile = new File(picPathList.get(mPosition - 1));
								mPostTempFile.delete();
								picPathList.remove(mPosition - 1);

								list.remove(mPosition - 1);

								notifyDataSetChanged();
								if(picPathList.size() == 0){
									mImgsNum.setVisibility(View.GONE);
								}else{

									mImgsNum.setVisibility(View.VISIBLE);
									mImgsNum.setText(String.valueOf(picPathList.size()));
								}
							}
						}
					});
					imgView.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
						}
					});
				}
			}
			return convertView;
		}
	}
	
	/**
	 * Adds the thread to the remote favorites
	 */
	private class AddBookmarkTask extends AsyncTask<Long, Object, Long>{

		/**
		 * These fields shadow the activity's fields of the same names with the values given at
		 * construction.
		 */
		private long mPid;
		private long mTid;
		private long mPuid;
		private long mFid;
		private String mCityName;
		private String mImageUrl;
		private String mTitle;
		
		public AddBookmarkTask( long tid, long pid,
				  long puid, long fid, 
				  String cityName,  String imageUrl, String title){
			mTid = tid;
			mPid = pid;
			mPuid = puid;
			mFid = fid;
			mCityName = cityName;
			mImageUrl = imageUrl;
			mTitle = title;

		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		
		/**
		 * Sends the thread and pid to the remote favourites. A non-null response counts as
		 * success.
		 */
		@Override
		protected Long doInBackground(Long... params) 
		{			
			AddMyFavThreadRequestData addFavoriteRequestData = new AddMyFavThreadRequestData();
			addFavoriteRequestData.setDominCity(mCityName);
			addFavoriteRequestData.setTid(mTid);
			addFavoriteRequestData.setPid(mPid);
			ApiAccessor accessor = new ApiAccessor(NovelDetailPreviewActivity.this, false);
			AddMyFavThreadResponseData responseData = 
				(AddMyFavThreadResponseData)accessor.execute(addFavoriteRequestData);
				
				if (responseData != null) 
				{
					
					return 1L;
				}
			return 0L;
		}
		
		@Override
		protected void onPostExecute(Long result) 
		{	
			// After success, the flag-3 draft for this tid is no longer needed.
			if (result != 0) 
			{
				deleteDB(String.valueOf(mTid));
			}
			
		}
	}

	
	/**
	 * Methods the page calls. They run off the UI thread, so those that change views post through
	 * mHandler.
	 */
	public class JavaScriptInterface{
		Context mContext;
		 /** Instantiate the interface and set the context */
		JavaScriptInterface(Context c) {
			mContext = c;
		}
	 	
		public void showSource(String html) {
		}
		
		/**
		 * Shows one reused toast telling the reader to continue, or to buy first.
		 */
		@JavascriptInterface
		public void readingForward() {
			if (toast == null) {
				if (mIsPurchased) {
					toast = Toast.makeText(NovelDetailPreviewActivity.this, "请继续阅读",
							Toast.LENGTH_SHORT);
				} else {
					toast = Toast.makeText(NovelDetailPreviewActivity.this, "请购买后继续阅读",
							Toast.LENGTH_SHORT);
				}
			}
			toast.show();
		}
		
		/**
		 * Posts to the UI thread, which then queues THREADCODE on the same handler.
		 */
		@JavascriptInterface
		public void isLoadFinish() {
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
		 * Marks the jump as requested before queuing message 4, so showPageBtn leaves the panel
		 * open.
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
		 * Reads page info from the page. The page count and current page update on each call.
		 * puid, title, content, cover, author pid and author name are filled only while still
		 * unknown, and the anchor follows the page only in author-only mode. A parse failure still
		 * enables sharing.
		 */
		@JavascriptInterface
		public void dataReturn(String stringJson) {
			if(stringJson != null && stringJson.length() > 0) {
				try {
					JSONObject json = new JSONObject(stringJson);
					mCountPage = json.getInt("countPage");
					mPage = json.getInt("page");
					
					if(mPuid == 0) {
						mPuid = json.getLong("puid");
					}
					if("".equals(mTitle)) {
						mTitle = json.getString("title");
					}
					if("".equals(mContent)) {
						mContent = json.getString("content");
					}
					
					if(threadIsFav == -1) {
						if(json.getBoolean("isfav")){
							threadIsFav = 1;
							oldThreadIsFav = 1;
						} else {
							threadIsFav = 0;
						}
					}

					if("".equals(mImageUrl)) {
						mImageUrl = json.getString("url");
					}
					
					if(mAuthorPid == 0) {
						mAuthorPid = Long.parseLong(json.getString("authorPid"));
					}
					
					if(isFloor && !"".equals(json.getString("anchorPid"))) {
						mPid = Long.parseLong(json.getString("anchorPid"));
					}
					
					if("".equals(mAuthorName)) {
						mAuthorName = json.getString("authorName");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				canShare = true;
				if(startTime == 0) {
					startTime = System.currentTimeMillis();
				}
				// Only the first call queues message 1, which starts the three loading tasks.
				if(isFirst) {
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
				
				/**显示分享功能 **/
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 2;
						mHandler.sendMessage(msg);
					}
				});
				
				/**定位到某条帖子**/
				if(mPid != 0 && isFloor) {
					// Queues an anchor message with the page and pid when author-only mode has an
					// anchor.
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
		
		/**
		 *回复 
		 *
		 *pid 回复楼层对象的pid
		 */
		@JavascriptInterface
		public void recommendReply(String pid) {
			//"991200_city_fid_tid"回复统计
			setStatistics("991200_".concat(mCityName)
					.concat("_").concat(String.valueOf(mFid))
					.concat("_").concat(String.valueOf(mTid)));
			// Queues message 5, which opens the input bar quoting this pid.
			final String mPid = pid;
			StatService.onEvent(NovelDetailPreviewActivity.this, "引用回帖", "pass", 1);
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
		 * Rates the given post. Rating the author's post also updates the like count and icons.
		 */
		@JavascriptInterface
		public void rate(String pid) { 
			//"991100_city_fid_tid"评分统计
			setStatistics("991100_".concat(mCityName)
					.concat("_").concat(String.valueOf(mFid))
					.concat("_").concat(String.valueOf(mTid)));
			if(pid != null && pid.length() > 0) {
				if(pid.equals(String.valueOf(mAuthorPid))) {
					new GetPinfenTask(true).execute(pid);
				} else {
					new GetPinfenTask(false).execute(pid);
				}
			}
		}
		
		/**
		 * Opens ImageDetailsActivity at the tapped image. Thumbnail URLs containing m320x are
		 * rewritten before use. position is the index of current_img, or 0 if it is absent.
		 */
		@JavascriptInterface
		public void showPhotoes(String stringJson) {
			
			String[] surl = {};
			int position = 0;
			if(stringJson != null && stringJson.length() > 0) {
				try {
					JSONObject json = new JSONObject(stringJson);
					String NovephotoUrl = json.getString("current_img");//得到选择的图
					JSONArray photoUrl = json.getJSONArray("img_list");//得到图片的要组
					surl = new String[photoUrl.length()];
					for(int i = 0; i < photoUrl.length(); i++) {
						String tmp = (String) photoUrl.get(i);
						if(tmp.equals(NovephotoUrl)) {
							position = i;
						}
						if (tmp.contains("m320x")){
							tmp = tmp.replaceFirst("/m320x", "").replaceFirst("att3", "att2");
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
				b.putInt("position", position);
				b.putStringArray("surl", surl);
				intentImg.putExtras(b);
				intentImg.setClass(NovelDetailPreviewActivity.this, ImageDetailsActivity.class);
				NovelDetailPreviewActivity.this.startActivity(intentImg);
			}
		}
		
		/** 跳转到版块圈子帖子由主题列表 （fid、 forumName，isFav, cityName）
		 * @param stringJson
		 * @throws JSONException
		 */
		@JavascriptInterface
		public void gotoForum(String stringJson) throws JSONException {
			// Opens the forum's thread list. isFav is 1 when a saved fid record reads city_fid for
			// this city and fid, for example hangzhou_12. A parse error is thrown back to the
			// bridge.
			if(stringJson != null && !"".equals(stringJson)) {
				JSONObject json = new JSONObject(stringJson);
				String fid = json.getString("fid");
				String forumName = json.getString("forumName");
				
				//"991000_city_fid_tid"  跳转隶属论坛统计
				setStatistics("991000_".concat(mCityName)
						.concat("_").concat(String.valueOf(mFid))
						.concat("_").concat(String.valueOf(mTid)));
				
				StatService.onEvent(NovelDetailPreviewActivity.this, "APP5_\u5e16\u5b50\u6765\u6e90\u8bba\u575b", "pass", 1);
				StatService.onEvent(NovelDetailPreviewActivity.this, "APP5_\u5e16\u5b50\u6765\u6e90\u8bba\u575b", "eventLabel", 1);
				
				Intent intent = new Intent(NovelDetailPreviewActivity.this, ForumThreadsListAcitivity.class);
				intent.putExtra("fid", Long.parseLong(fid));
				intent.putExtra("forumName", forumName);
				intent.putExtra("cityName", mCityName);
				intent.putExtra("fromAddress","返回");
				List<MyFidData> fidDatas  = new ArrayList<MyFidData>();
				try {
					MyFidDao myFidDao = new MyFidDao(getHelper());
					fidDatas = myFidDao.queryForAll();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				int isFav = 0;
				for(int k = 0; k < fidDatas.size(); k++) {
					String[] cityName_fid = fidDatas.get(k).getFid().split("_");
					if(cityName_fid.length == 2) {
						if(cityName_fid[0].equals(mCityName) && cityName_fid[1].equals(fid)) {
							isFav = 1;
							break;
						}
					}
				}
				intent.putExtra("isFav", isFav);
				startActivity(intent);
			}
		}
		
		/**
		 * Queues message 6 with the user id, for any id other than 0 or the current user.
		 */
		@JavascriptInterface
		public void gotoUser(String uid) {
			long mUid = 0;
			if(uid != null && !"".equals(uid)) {
				mUid = Long.parseLong(uid);
			}
			if(mUid != 0 && mUid != mApplication.mAppContent.getUserId()) {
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
		
		/**报名参加活动**/
		@JavascriptInterface
		public void enroll(String url){

			// Opens LifeMuseumThreadActivity on the given URL.
			Intent intent = new Intent(NovelDetailPreviewActivity.this, LifeMuseumThreadActivity.class);
			intent.putExtra("WebUrl", url);
			intent.putExtra("title", "我要参加");
			startActivity(intent);
		}
			 
		/**
		 * 正常的获取跳转
		 * @param url
		 */
		@JavascriptInterface
		public void normalInJump(String url){

			 // Opens the URL with any app that can view it; with no such app, startActivity throws
			 // ActivityNotFoundException.
			 Intent intent =  new Intent() ;          
			 intent.setAction("android.intent.action.VIEW"); 
			 Uri content_url = Uri.parse(url);  
			 intent.setData(content_url);  
			 startActivity(intent);

		}
		/**
		 * Returns the client id, the secret, the current token and current_time as a JSON string.
		 */
		@JavascriptInterface
		public String getClientkey(){
			JSONObject jsonData = new JSONObject();
			try {
				jsonData.put("client_id", CLIENT_ID);
				jsonData.put("client_secret", CLIENT_SECRET);
				jsonData.put("access_token", mApplication.mAppContent.getToken());
				jsonData.put("current_time", current_time);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return String.valueOf(jsonData);	
		}
		
		/**
		 * Returns the statistics suffix built in InitView.
		 */
		@JavascriptInterface
		public String getDMUrl() {
			
			return mStatisticalCode;	
		}
		
	}

	/**
	 * Background reply with pictures. Marks pending entries, tests the upload speed on Wi-Fi if
	 * any are pending, queues each pending upload on the pool, waits until isImgUpEnd is set,
	 * checks the network again, and posts only when every entry has a value, reporting the outcome
	 * to myHandler.
	 */
	class NetworkService implements Runnable{

		@Override
		public void run() {
			int j = 0;
			while (j < listFile.size()) {
				if (listFile.get(j).getReturnJson() == null) {
					listFile.get(j).setUploading(true);
				}
				j++;
			}
			isImgUpEnd();
			if("wifi".equals(connected) && !isImgUpEnd){
				badwifi=testUpSpeed();
			}
			j = 0;
			while (j < listFile.size()) {
				if (listFile.get(j).getReturnJson() == null) {
					pool.execute(new UploadImgTask(j, listFile.get(j)
							.getPostTempFile(), 1));
				}
				j++;
			}
			Message msg = new Message();
			// wait until every image upload has finished
			while(true){
				// Spins on the volatile flag without sleeping; the last UploadImgTask to finish
				// sets it through isImgUpEnd(). With nothing pending, the flag was already set
				// above.
				if(isImgUpEnd){
					break;
				}
			}	
			getOnlineType();
			if("none".equals(connected)){
				Message msg3 = myHandler.obtainMessage();
				msg3.what = 3;
				myHandler.sendMessage(msg3);
			}  else {
				ApiAccessor jsonAccessor = new ApiAccessor(NovelDetailPreviewActivity.this, 1, "gbk");
				PublishPostRequestData requestData = new PublishPostRequestData();
				requestData.setCityName(mCityName);
				requestData.setMessage(content);
	        	requestData.setTid(tid);
	        	if(pid != 0) {
	        		requestData.setQuotePid(pid);
	        	}
	        	List<String> fileList = new ArrayList<String>();
	        	for (int i = 0; i < listFile.size(); i++) {
					fileList.add(listFile.get(i).getReturnJson());
				}
	        	requestData.setFile(fileList);
	        	hasAllImg();
	        	if(ishasAllImg)
	        	{

		        	PublishPostResponseData sendCommentResponseData = (PublishPostResponseData) jsonAccessor.execute(requestData);
		        	if(sendCommentResponseData != null) {
		        		msg.what = 1;
		        		myHandler.sendMessage(msg);
		        	} else {
		        		msg.what = 2;
		        		myHandler.sendMessage(msg);
		        	}
	        }
	        	else
	        	{
	        		msg.what = 3;
	        		myHandler.sendMessage(msg);
	        	}
			}
		}
	}

	/**
	 * Buys the novel for mTid. On success the bar refreshes and, if the book is not yet on the
	 * bookshelf, it is added at the current page. The server message is shown either way.
	 */
	private class NovelBuyTask extends AsyncTask<Void, Void, BuyNovelResponseData> {
        @Override
        protected BuyNovelResponseData doInBackground(Void... result) {
        	BuyNovelResponseData responseData = null;
        	if(mTid != -1) {
        		ApiAccessor jsonAccessor = new ApiAccessor(NovelDetailPreviewActivity.this);
                BuyNovelRequestData requestData = new BuyNovelRequestData();
                requestData.setTid(mTid);
                responseData = (BuyNovelResponseData) jsonAccessor.execute(requestData);
        	}
            return responseData;
        }
        
        @Override
        protected void onPostExecute(BuyNovelResponseData result) {
        	super.onPostExecute(result);
        	if(result != null) {
        		mIsPurchased = result.getData().getNovel().isPurchased();
        		if(mIsPurchased) {
        			RefreshReadBuyLayout();
        			if(!isAddBookmark) {
        				new AddBookmarkTask(mTid, mPid, mPuid, mFid,
        						mCityName, mImageUrl, mTitle).execute();

        				insertMyFavBookrackNovel(getInsertNovel(mTid, mPid , mPuid,
        						mFid, mCityName, mImageUrl, mTitle, mAuthorName, mPage));
        				mGotoPage = mPage;
        				isAddBookmark = true;
        			}

        		}
        		Toast.makeText(NovelDetailPreviewActivity.this, 
        				result.getMessage(), Toast.LENGTH_SHORT).show();
        	}      	
        }
	}

    //上传图片
    class UploadImgTask implements Runnable
    {
        /**
         * Uploads one picture on the pool; count is the attempt number.
         */
        private File picTempFile;
        private int position,count;
        public UploadImgTask(int position,File picTempFile,int count)
        {
            this.position=position;
            this.picTempFile=picTempFile;
            this.count=count;
        }
        @Override
        public void run() {
            ApiAccessor jsonAccessor = new ApiAccessor(NovelDetailPreviewActivity.this, 1);
            // The picture is first compressed in place on 2G, 3G or slow Wi-Fi.
            if(connected.equals("3G") || connected.equals("2G") || badwifi){
                imageZoom(listFile.get(position).getPostTempFile().getPath());
            }
            UploadImageRequestData uploadRequestData = new UploadImageRequestData();
            uploadRequestData.setDominCity(mCityName);
            uploadRequestData.setFile(picTempFile);
            UploadImageResponseData responseData = (UploadImageResponseData) jsonAccessor.execute(uploadRequestData);

            // Giving up leaves the value null, so hasAllImg fails and NetworkService reports
            // outcome 3 without posting.
            if(responseData == null){
                // first failure retries once, second failure gives up
                if(count==1){
                    pool.execute(new UploadImgTask(position,listFile.get(position).getPostTempFile(),2));
                }else{
                    listFile.get(position).setUploading(false);
                    listFile.get(position).setReturnJson(null);
                }
            }else{
                listFile.get(position).setUploading(false);
                // Stores the attachment id and asks the main thread to cache it.
                listFile.get(position).setReturnJson(responseData.getFile().getAid());

                Message msg = new Message();
                msg.what = 4;
                msg.arg1 = position;
                myHandlerInsertdb.sendMessage(msg);
            }
            // Every finished attempt rechecks the batch, so the last one sets isImgUpEnd.
            isImgUpEnd();
        }
    }


    //获取小说内容
    private class NovelContentTask extends AsyncTask<Integer, Void, List<GetNovelContentListResponseData.NovelContent>> {

        /**
         * Loads the contents entries for mTid and mPid. mNovelContentPage is written here, on the
         * background thread.
         */
        @Override
        protected List<GetNovelContentListResponseData.NovelContent> doInBackground(Integer... params) {
            List<GetNovelContentListResponseData.NovelContent> novelContentList = null;
            ApiAccessor jsonAccessor = new ApiAccessor(NovelDetailPreviewActivity.this);
            GetNovelContentListRequestData requestData = new GetNovelContentListRequestData();
            requestData.setTid(String.valueOf(mTid));
            requestData.setPid(String.valueOf(mPid));
            requestData.setFid(mFid);
            GetNovelContentListResponseData responseData = (GetNovelContentListResponseData) jsonAccessor
                    .execute(requestData);
            if (responseData != null) {
                mNovelContentPage = responseData.getPage();
                novelContentList = responseData.getFloor_list();
            }
            return novelContentList;
        }

        @Override
        protected void onPostExecute(List<GetNovelContentListResponseData.NovelContent> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Entries are appended to the list, so each successful run adds to earlier ones.
                mNovelContentList.addAll(result);
                if (mNovelContentList.size() > 0)
                    mNovelContent.setVisibility(View.VISIBLE);
                else
                    mNovelContent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts a text-only reply, with an optional quote, while a progress dialog blocks the screen.
     */
    private class SendTask extends AsyncTask<String, Void, Boolean> {

        private String mMessage;
        private long mQuotePid;
        ProgressDialog progressDialog;

        public SendTask(String message, long quotePid) {
            this.mMessage = message;
            this.mQuotePid = quotePid;
        }

        @Override
        protected void onPreExecute() {
            progressDialog  = ProgressDialog.show(NovelDetailPreviewActivity.this, getText(R.string.app_name), getText(R.string.dialog_sending));
            // The send button stays disabled until the post finishes, so one press sends one
            // reply.
            mInputButton.setClickable(false);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            PublishPostRequestData requestData = new PublishPostRequestData();
            requestData.setCityName(mCityName);
            requestData.setMessage(mMessage);
            requestData.setTid(mTid);
            if (mQuotePid != 0) {
                requestData.setQuotePid(mQuotePid);
            }
            ApiAccessor accessor = new ApiAccessor(NovelDetailPreviewActivity.this, 1, "gbk");
            PublishPostResponseData sendCommentResponseData = (PublishPostResponseData) accessor.execute(requestData);
            if (sendCommentResponseData == null) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressDialog.dismiss();
            // On success, reloads the last page, shows a toast and clears the input. On failure,
            // the text stays for another try.
            if (result) {
                LastPageLoadMore();
                ToastShow.Show(NovelDetailPreviewActivity.this, "回帖成功,威望+2");
                finishSendSet();
            }
            mInputButton.setClickable(true);
        }
    }
}
