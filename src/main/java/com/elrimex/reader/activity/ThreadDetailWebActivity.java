/*
 * Shows a thread in a WebView whose page script renders posts and calls back through
 * JavaScriptInterface; bridge methods post messages to mHandler, so title, page counter, favourite
 * icon, rating and table-of-contents updates run on the main thread. Native chrome drives the page
 * by calling script functions such as getThreadView with JSON built by setArguments, and
 * showFooterLayout switches the footer between default, reply, font and page-jump panels. Text
 * replies go through SendTask. Replies with pictures go through NetworkService, which uploads
 * images on a pool, stores attachment ids per file path, publishes, and reports to myHandler.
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
import com.elrimex.reader.R;
import com.elrimex.reader.adapter.FacePageAdeapter;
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
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.WebOpenJavaScriptInterface;
import com.elrimex.reader.common.WebviewLoadUtil;
import java.sql.SQLException;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ActivityNotFoundException;
import android.graphics.Color;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;
import com.baidu.mobstat.StatService;
import com.elrimex.reader.common.AndroidShare;
import com.elrimex.reader.view.OnSingleClickListener;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import com.elrimex.reader.communication.data.MyFavBookrackNovel;
import com.elrimex.reader.communication.data.PostDraft;
import com.elrimex.reader.database.dao.MyFavBookrackNovelDao;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import com.elrimex.reader.adapter.FaceAdapter;
import com.elrimex.reader.common.BitmapTool;
import com.elrimex.reader.common.Constant;
import java.io.IOException;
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
import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.view.WindowManager;
import com.elrimex.reader.communication.data.AddMyFavThreadRequestData;
import com.elrimex.reader.communication.data.AddMyFavThreadResponseData;
import android.graphics.drawable.BitmapDrawable;
import com.elrimex.reader.communication.data.DeMyFavThreadRequestData;
import com.elrimex.reader.communication.data.DelBoardThreadRequestData;
import com.elrimex.reader.communication.data.DelBoardThreadResponseData;
import com.elrimex.reader.communication.data.GetThreadRateListRequestData;
import com.elrimex.reader.communication.data.GetThreadRateListResponseData;
import com.elrimex.reader.communication.data.ThreadIsRatedRequestData;
import com.elrimex.reader.communication.data.ThreadIsRatedResponseData;
import com.elrimex.reader.communication.data.ThreadRateRequestData;
import com.elrimex.reader.communication.data.ThreadRateResponseData;
import android.webkit.JavascriptInterface;
import com.elrimex.reader.circle.ui.ForumThreadsListAcitivity;
import com.elrimex.reader.communication.data.MyFidData;
import com.elrimex.reader.database.dao.MyFidDao;
import java.util.Calendar;
import org.json.JSONArray;
import android.app.ProgressDialog;
import com.elrimex.reader.common.EmojiConverter;
import com.elrimex.reader.communication.data.GetNovelContentListRequestData;
import com.elrimex.reader.communication.data.PublishPostRequestData;
import com.elrimex.reader.communication.data.PublishPostResponseData;

public class ThreadDetailWebActivity extends SwipeBackActivity {
	/**
	 * Message code sent by the page's isLoadFinish callback; mHandler clears isLoading when it
	 * arrives.
	 */
	final int THREADCODE = 9;
	/**
	 * Request code for the login screen opened by isLogin, and by gotoForum when logged out. When
	 * a user id is present afterwards, onActivityResult reloads the page.
	 */
	final int LOGIN_REQUESTCODE=10;
	/**
	 * Receives every WebView touch from the touch listener in initGesture. Its fling handler calls
	 * onBack on a quick rightward swipe, and its scroll handler refreshes the page button.
	 */
	public   GestureDetector mDetector;
	private   QQShare mQQShare = null;
	private   QQAuth mQQAuth;
	private final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private   Tencent mTencent;
	private   IWXAPI api;
	/**
	 * Seconds since the epoch, fixed when the activity object is built. The same value is mixed
	 * into CLIENT_SECRET and returned beside it by getClientkey, so the two always belong
	 * together.
	 */
	private final long current_time = System.currentTimeMillis()/1000L;
	/**
	 * MD5 digest, through CommonUtil.MD5Low, of a constant joined to current_time; computed once
	 * per activity instance.
	 */
	private String CLIENT_SECRET = CommonUtil.MD5Low("YOUR_CLIENT_SECRET"+current_time);
	private String CLIENT_ID="YOUR_CLIENT_ID";
	/**
	 * Receives what 4 from UploadImgTask after an upload succeeds, with the file's index in
	 * listFile as arg1. It stores that file's attachment id in the upload table on the main
	 * thread, so a later send can reuse it.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandlerInsertdb = new Handler(){
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				insertOneImageDB(msg.arg1);
			}
		}
	};
	/**
	 * Receives the outcome of a picture reply from NetworkService: 1 means published, 2 means the
	 * publish call failed, and 3 means no network or some picture without an attachment id. After
	 * any outcome the upload rows and temp files of the batch are deleted, listFile is emptied and
	 * notification 1 is cancelled, so the next send starts a fresh batch.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler(){//回帖结果
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// On the last page this asks the page script to append the new reply; on other
				// pages it does nothing.
				LastPageLoadMore();
				ToastShow.Show(ThreadDetailWebActivity.this, "回帖成功,威望+2");
				setThreadReviewAddOne();
			} else if (msg.what == 2) {
				ToastShow.Show(ThreadDetailWebActivity.this, "回帖失败，请重试");
			} else if (msg.what == 3) {
				ToastShow.Show(ThreadDetailWebActivity.this, "回帖失败，请重试");
			}
			deleteUpIamgeDB();
			listFile.clear();
			// Cancelled for every outcome, success or failure alike.
			mApplication.mNotificationManager.cancel(1);
		}
	};
	/**
	 * Static copy of the table of contents. It is refilled from mNovelContentList just before
	 * NovelContentListActivity is started, and set to null in onDestroy.
	 */
	public static  List<GetNovelContentListResponseData.NovelContent> novelContentList = null;
	/**
	 * Table of contents appended by NovelContentTask; the contents icon in the title bar is shown
	 * only while this list has entries.
	 */
	private  List<GetNovelContentListResponseData.NovelContent> mNovelContentList = new ArrayList<GetNovelContentListResponseData.NovelContent>();
	private  PostDraftDao mPostDraftDao = null;
	private  RelativeLayout mTopTitleLayout;
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Author uid of the thread. A non-zero value from the intent opens author-only mode, and
	 * dataReturn fills it from page data while it is still 0.
	 */
	private long mPuid = 0;
	/**
	 * Pid of the thread's first post, read once from page data. Rating, rated-state and rate-list
	 * requests are skipped while it is 0.
	 */
	private long mAuthorPid = 0;
	/**
	 * -1 means not given; gotoIntroduction and threadInJump use the same sentinel when they parse
	 * ids from the page.
	 */
	private long mFid = -1;
	private long mTid = -1;
	/**
	 * Anchor post: sent to the page as anchorPid, and in author-only mode the post whose reading
	 * position is saved as a draft or bookmark.
	 */
	private long mPid = 0;
	/**
	 * Pid quoted by the next reply, 0 for a plain reply. showFooterLayout clears it for every
	 * state except the input bar, and a touch above the footer clears it too.
	 */
	private long mPostPid = 0;
	private String mAuthorName = "";
	private String mImageUrl="";
	private String mTitle="";
	private String mContent="";
	private String mLink="";
    private String mCityName = "";
    private String mDomain = "";
	/**
	 * Font size code sent to the page: s, m or l. The add and reduce buttons step through these
	 * three and persist the choice.
	 */
	private String mFontSize = "m";
    private String mThreadRateNum = "";
    private String mThreadReplyNum = "";
    private String mStatisticalCode = "";  

    /**
     * Page count and current page, 1-based, as last reported by the page in dataReturn; navigation
     * buttons and the seek bar read and change mPage.
     */
    private  int mCountPage = 1;
    private  int mPage = 1;
	/**
	 * Page number returned with the table of contents, passed on to NovelContentListActivity.
	 */
	private int mNovelContentPage = 0;   
    /**
     * -1 until the favourite state is known, then 0 or 1. Set from the intent's isFav flag or, if
     * that is absent, from the first dataReturn; the add and remove tasks update it.
     */
    private  int threadIsFav = -1;
    /**
     * Favourite state at entry. favNovelThreads offers the bookmark dialog only when the thread
     * was not a favourite on arrival.
     */
    private  int oldThreadIsFav = 0;
    
    private  boolean isadvThread = false;
    private  boolean canShare = false;
    /**
     * True while the top drop-down menu is open. Every handler that closes the menu resets it and
     * restores the plain menu icon.
     */
    private  boolean isMoreSe = false;
    /**
     * False only when pictures are limited to Wi-Fi and Wi-Fi was not up when the screen opened;
     * sent to the page as hasImg.
     */
    private  boolean isShowPic = true;
    private  boolean isNovel = true;
    private  boolean isNightMode = false;
    /**
     * True for press (left-right paging) and false for scroll mode; persisted through mAppContent
     * and sent to the page as pageMode.
     */
    private  boolean isReadMordUDorLR = false;
   
    /**
     * True until the first page data arrives. onPageFinished only issues the initial getThreadView
     * while it is set, and a successful login sets it again so the reload requests the thread
     * afresh.
     */
    private  boolean isFirst = true;

    /**
     * True in author-only mode; it chooses the three-argument setArguments with the author uid for
     * every page request.
     */
    private  boolean isFloor = false;
    /**
     * Set when the page script asks for the jump panel, so showPageBtn keeps the page button
     * visible even near the bottom.
     */
    private  boolean isClickPageJump = false;    
    /**
     * Soft keyboard state, derived from layout height changes handled by InputHandler.
     */
    private  boolean isKeybordShow = false;
	/**
	 * Set when a press lands on the picture or face button while the keyboard is up, so
	 * InputHandler keeps the bottom panel open as the keyboard closes.
	 */
	private  boolean isTouchOut = false;
	/**
	 * Set when a press above the footer brings back a hidden default footer; the next ACTION_UP in
	 * the WebView is then consumed without reaching the gesture detector.
	 */
	private  boolean isTouchShowDefaultFooter = false;
	private  boolean isFan = false;
	/**
	 * Guard cleared by the page's isLoadFinish callback and set again by isToBottom in scroll
	 * mode.
	 */
	private  boolean isLoading = true;
	private boolean isLoginSuccess = false;
	  //统计数据
	  private long minStayTime = 10 * 1000;
	  /**
	   * Time on screen, computed in favNovelThreads from startTime. Above minStayTime, ten
	   * seconds, an author-only reader of a thread that was never a favourite is offered a
	   * bookmark.
	   */
	  private long stayTime = 0;
	  private long startTime = 0;
	  private boolean isWeb = false;
	  private boolean isFromPhotoList = false;
	  private  boolean isReply = false; 
	private  boolean isRate = false;
	/**
	 * True when the page reports the last page twice with identical data; isToBottom then restores
	 * the top bar and footer.
	 */
	private  boolean isEnd = false;
	/**
	 * Set when night mode changes here or in a thread opened from this one, so onBack returns
	 * RESULT_OK to the caller.
	 */
	private  boolean isChangeNight = false;	
	private  TextView mTopTitle;
	private  ResizeLayout mAllLayout;
	private  LinearLayout mTopMore;
    private  ImageView mRightMore, mMoreMode, mMoreFont, mMoreFloor, mMoreDayOrNight,mMoreAdm;
    private  TextView mMoreLine1, mMoreLine2, mMoreLine3, mMoreLine4;
	private  TextView mLeftText;
	  /**
	   * Previous JSON received in dataReturn, compared with the next report to detect the end of
	   * the thread.
	   */
	  private String dataReturn = "";
    /**
     * Main-thread sink for the JavaScript bridge. what 1 (equal to MSG_RESIZE) fires once after
     * the first page data with threadIsFav in arg1; 2 follows every page report; 3 saves reading
     * position in author-only mode; 4 opens the jump panel; 5 opens a quoted reply; THREADCODE
     * marks loading finished.
     */
    @SuppressLint("HandlerLeak")
	private  Handler mHandler = new Handler(){
    	public void handleMessage(Message msg) {  
    		switch (msg.what) { 
			case MSG_RESIZE: {
				// arg1 0 shows the plain favourite icon and any other value the highlighted one,
				// in the current theme.
				if(isNightMode){
					if(msg.arg1 == 0){
						mRightFav.setImageResource(R.drawable.night_tiezi_collect);
					}else{
						mRightFav.setImageResource(R.drawable.night_tiezi_collecte_h);
					}
				}else{
					if(msg.arg1 == 0){
						mRightFav.setImageResource(R.drawable.tiezi_collect);
					}else{
						mRightFav.setImageResource(R.drawable.tiezi_collecte_h);
					}
				}
				if(!"".equals(mThreadReplyNum) && !"0".equals(mThreadReplyNum) )
					mFooterReviewNum.setText(mThreadReplyNum);
				// Rated state and table of contents are fetched once, after the first page data
				// supplied mAuthorPid and mPid; the rated check also needs a logged-in user.
				if(mApplication.mAppContent.getUserId()!=0) {
					GetIsRatedTask mGetIsRatedTask = new GetIsRatedTask();
					mGetIsRatedTask.execute();
				}
				new NovelContentTask().execute();// 目录
			}break;
        	case 2:{
        		// Page-view event joining city, fid, tid, page and page count with underscores,
        		// e.g. 990300_c_5_7_2_9 for page 2 of 9.
        		setStatistics("990300_".concat(mCityName).concat("_").concat(String.valueOf(mFid))
        				.concat("_").concat(String.valueOf(mTid)).concat("_").concat(String.valueOf(mPage)).concat("_").concat(String.valueOf(mCountPage)));
        		// The title is set once: only when the new title is non-blank and the label is still
        		// blank.
        		if("".equals(mTitle) || !"".equals(String.valueOf(mTopTitle.getText()).trim()))
        		{

        		}
        		else
        		{
        			mTopTitle.setText(mTitle);
        		}
        		// Then refreshes the page button and writes the current/total label, e.g. 3/12.
        		showPageBtn();
        		StringBuffer mShowPage = new StringBuffer();
        		mShowPage.append(mPage);
        		mShowPage.append("/");
        		mShowPage.append(mCountPage);
        		mPageShow.setText(mShowPage);
        		// The guide overlay appears once; show clears the stored flag before adding it.
        		if(mApplication.mAppContent.isFirstThreadNovel()){
        			show();
        		}
        		break;
        	}
        	case 3:{//自动加入收藏
				// Saves reading progress. For a favourite thread, pages 6, 11, 16 and so on (above
				// 3, with page minus 1 divisible by 5) bookmark straight to the server; any other
				// page, or a thread that is not a favourite, only records the pid locally in the
				// flag-3 draft row, which favNovelThreads later turns into bookmarks.
				if(threadIsFav == 1){
					if(msg.getData().getInt("page")>3 && (msg.getData().getInt("page")-1)%5==0){
						new AddBookmarkTask(mTid, msg.getData().getLong("pid", 0),mPuid,mFid,mCityName,mImageUrl,mTitle).execute();
					}else {
						insertOrupdateDB(msg.getData().getLong("pid", 0));
					}
				}else {
					insertOrupdateDB(msg.getData().getLong("pid", 0));
				}
        		break;
        	}
        	case 4:  {
        		// Requested by the page script through pageJump: show the page button and the jump
        		// panel, with the seek bar set to the current page.
        		if(mPageShow.getVisibility() == View.GONE)
        			mPageShow.setVisibility(View.VISIBLE);
        		isClickPageJump = false;
        		mFooterSeekBar.setMax(mCountPage - 1);
                mFooterSeekBar.setProgress(mPage - 1);
        		showFooterLayout(4);
        		break; 
        	}
        	case 5:{
        		// Opens the reply input for a quoted post: the pid goes to mPostPid, a non-empty
        		// author name goes to the hint, then the keyboard is toggled open.
        		showFooterLayout(2);
        		if(msg.getData()!=null){
        			mPostPid = Long.parseLong(msg.getData().getString("pid"));
        			if(msg.getData().getString("name")!=null&&!"".equals(msg.getData().getString("name")))
        			mInputText.setHint("回复@"+msg.getData().getString("name"));
        		}
				mInputText.requestFocus();
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        		break;
        	}    		
            // The page signalled that its load work is done.
            case THREADCODE:
            	isLoading = false;
            	break;
            }
        	super.handleMessage(msg);  
    	}
    };
    /**
     * Wi-Fi state sampled once in InitView; drives the picture policy and is passed along to the
     * WeChat share.
     */
    private boolean isWifiStart = true;
    /**
     * Direction of the last WebView move, true when the finger moved up; on release it decides
     * whether scroll-stop polling starts.
     */
    boolean isUpMove = false;
    private InputHandler mHandlerInput = new InputHandler();
    /**
     * External storage state read in initFooterSendView; picture features require it to equal
     * MEDIA_MOUNTED.
     */
    private String status = "";
    /**
     * Current page of the face ViewPager, used to map a grid cell to a face index.
     */
    private int currentPage = 0;
    /**
     * Page-indicator dots under the face pager, rebuilt by initFacePage.
     */
    private ImageView[] mImageViews = null;
    /**
     * Thumbnails shown in the picture grid, kept index-aligned with picPathList: every add and
     * remove touches both lists at the same index.
     */
    private List<Bitmap> list = new ArrayList<Bitmap>();
    private List<String> picPathList = new ArrayList<String>();
    private String mBigImageTemp = Setting.REPLY_PICTURE_TEMP;
    /**
     * Bitmaps keyed by path; releaseImage recycles and drops an entry.
     */
    private HashMap<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * Face set in use, 0, 1 or 2, matching the FaceAdapter.getFaceMap key; starts at 2.
     */
    private int mCurrentFaceType = 2;
    private int cpuNums = Runtime.getRuntime().availableProcessors();
    private int POOL_SIZE = 1;
    /**
     * Upload pool sized to the processor count times POOL_SIZE; every UploadImgTask, including
     * retries, runs here.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(cpuNums * POOL_SIZE);
    /**
     * Volatile because upload threads update it through isImgUpEnd while NetworkService polls it
     * on another thread.
     */
    private volatile boolean isImgUpEnd = false;
    /**
     * Network class written by getOnlineType: none, 2G, 3G or wifi.
     */
    private String connected = "";
    /**
     * Reply text held for NetworkService, converted by EmojiConverter just before publishing.
     */
    private String content = "";
    private boolean ishasAllImg = true;
    /**
     * Set by testUpSpeed when Wi-Fi uploads are slow; UploadImgTask then recompresses as it would
     * on a mobile link.
     */
    private boolean badwifi = false;
    /**
     * One FileState per picture of the reply being sent, in the same order as mUpPicPathList;
     * upload tasks and myHandlerInsertdb refer to entries by index.
     */
    private List<FileState> listFile = new ArrayList<FileState>();
    private List<String> mUpPicPathList = new ArrayList<String>();
    /**
     * True while a favourite add or remove is running, so further taps on the favourite icon are
     * ignored.
     */
    private boolean isFavTasking = false;
    /**
     * Values carried in arg1 of MSG_RESIZE messages from the resize listener to InputHandler.
     */
    private static final int BIGGER = 1;	
	private static final int SMALLER = 2;
	private  final static int MSG_RESIZE = 1;
	private  WebView mWebView;
	private  VideoEnabledWebChromeClient mWebChromeClient;
    private  FrameLayout mVideo;
	private  FrameLayout mWindow;
	private  SwipeBackLayout mSwipeBackLayout;
	private  ImageView deleteFace;
	private  Dialog dialog;
	private  FacePageAdeapter emojiFaceadapter;
	private  List<String> emojiKeys;
	private  ImageView faceEmoji;
	private  ImageView faceOnePiece;
	private  ImageView faceOrignal;
	private  ImageAdapter imageAdapter;
	private  ImageView mAddExpressions;
	private  LinearLayout mAddExpressionsDot;
	private  RelativeLayout mAddExpressionsLayout;
	private  ViewPager mAddExpressionsViewPager;
	private  RelativeLayout mAddImgs;
	private  ImageView mAddImgsBg;
	private  GridView mAddImgsGridView;
	private  FrameLayout mBottomFrameLayout;
	private  Dialog mDialog;
	private  LinearLayout mFooterAllLayout;
	private  TextView mFooterFontAdd;
	private  RelativeLayout mFooterFontLayout;
	private  ImageView mFooterFontLayoutBg;
	private  TextView mFooterFontLayoutMiddleLine;
	private  TextView mFooterFontReduce;
	private  RelativeLayout mFooterInputBar;
	private  View mFooterInputBarBg;
	private  RelativeLayout mFooterJumpageBg;
	private  RelativeLayout mFooterJumpageLayout;
	private  TextView mFooterJumpageMiddleLine;
	private  RelativeLayout mFooterLayout;
	private  ImageView mFooterLayoutBg;
	private  TextView mFooterNextPage;
	private  TextView mFooterPrevPage;
	private  LinearLayout mFooterReviewLayout;
	private  TextView mFooterReviewNum;
	private  ImageView mFooterScore;
	private  LinearLayout mFooterScoreLayout;
	private  TextView mFooterScoreNum;
	private  SeekBar mFooterSeekBar;
	private  LinearLayout mFooterSeekBarBg;
	private  LinearLayout mFooterShareLayout;
	private  TextView mFooterShareText;
	private  Uri mImageCaptureUri;
	private  TextView mImgsNum;
	private  TextView mInputButton;
	private  EditText mInputText;
	/**
	 * Raw Y of the previous move event in the WebView; 0 means no move seen since the last up or
	 * cancel.
	 */
	int mLastMotionY2;
	private  ImageView mLeftBtn;
	private  LinearLayout mLeftLayout;
	private  ImageView mNovelContent;
	private  Button mPageShow;
	private  ImageView mRightFav;
	private  RelativeLayout mTopLayout;
	private  View mTopMoreBlack;
	private  LinearLayout mTopMoreTab;
	private  LinearLayout mTopMoreTab2;
	private  ImageView mTopMoreTabMiddleLine;
	private  int midu;
	private  float oldY;
	private  FacePageAdeapter onePieceFaceadapter;
	private  List<String> onePieceKeys;
	private  FacePageAdeapter origFaceadapter;
	private  List<String> origKeys;
	private  File picFile;
	/**
	 * Thread and quoted pid of the reply being uploaded, copied in initializeUploadData for
	 * NetworkService.
	 */
	private  long pid;
	private  long tid;
	/**
	 * Sends one event string to the statistics SDK. Callers build the string as a numeric code,
	 * optionally followed by underscore-joined ids.
	 */
	public void setStatistics(String codecontent)
	{
		Statistics statistics = new Statistics();
		statistics.content = codecontent;
		LoadData.getInstance().statisticsDate(statistics, true);
	}
    
    /**
     * Upload state of one reply picture. While isUploading is true NetworkService keeps waiting;
     * returnJson holds the attachment id sent with the post and stays null or empty until an
     * upload succeeds or a stored id is reused.
     */
    class FileState{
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
    
    /**
     * Order matters: setMetrics supplies the screen width for the swipe edge, findView must bind
     * views before InitView configures them, and initFooterSendView creates imageAdapter, which
     * send and picture callbacks use.
     */
    @SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.threaddetailweb_layout);
		setMetrics();
		  
		mSwipeBackLayout = getSwipeBackLayout(); 
		// Swipe-back starts from the left edge, with a touch zone three quarters of the screen
		// wide. Opening any input panel sets the zone to 0, and a press above the footer restores
		// it.
		mSwipeBackLayout.setEdgeTrackingEnabled(1);//左边缘
		mSwipeBackLayout.setEdgeSize(screenWidth*3/4);
		findView();
		InitView();	
		initFooterSendView();	
		setListener(); 

		//进入帖子统计
		setStatistics("990001_".concat(mCityName).concat("_").concat(String.valueOf(mFid))
				.concat("_").concat(String.valueOf(mTid)));
	}   
    
	/**
	 * An intent with isReply opens the input bar and keyboard; otherwise focus and keyboard are
	 * dropped so the reader starts on the page.
	 */
	@Override
	protected void onResume() {
		if (isReply) {
			super.onResume();
			showFooterLayout(2);
			mInputText.requestFocus();
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			mInputText.clearFocus();
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
			super.onResume();
		}
	}

    /**
     * Sees every touch before child views get it, so it can classify a press without consuming it;
     * every event still goes on to super.
     */
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {  
    	if(ev.getAction()==MotionEvent.ACTION_DOWN){//点击	  
       	 isTouchOut = false;
    		// A press on the picture or face button while the input bar and keyboard are up sets
    		// isTouchOut, so InputHandler keeps the bottom panel open when the keyboard closes.
    		Rect addImgsRect = new Rect();//图片按钮
       	 	mAddImgs.getGlobalVisibleRect(addImgsRect);
       	 	if(ev.getY() > addImgsRect.top && ev.getY() < addImgsRect.bottom 
       	 		&& ev.getX() > addImgsRect.left && ev.getX() < addImgsRect.right
       	 		&& mFooterInputBar.getVisibility()==View.VISIBLE&&isKeybordShow)
       	 		isTouchOut = true;
       	 	Rect addExpressionsRect = new Rect();//表情按钮
    	 	mAddExpressions.getGlobalVisibleRect(addExpressionsRect);
    	 	if(ev.getY() > addExpressionsRect.top && ev.getY() < addExpressionsRect.bottom 
    	 		&& ev.getX() > addExpressionsRect.left && ev.getX() < addExpressionsRect.right
    	 		&& mFooterInputBar.getVisibility()==View.VISIBLE&&isKeybordShow)
    	 		isTouchOut = true;
    	 	// Any press above the footer ends composing: focus, bottom panel, quote target and
    	 	// keyboard go away, the default footer returns and the swipe edge is restored.
    	 	Rect footerRect = new Rect();//让input失去焦点
    	 	mFooterAllLayout.getGlobalVisibleRect(footerRect);
    	 	if(ev.getY() < footerRect.top){
		 		mInputText.clearFocus();
                 mBottomFrameLayout.setVisibility(View.GONE);
				mPostPid = 0;
		 		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
		    	// Records that the footer was hidden, so the WebView consumes this tap's
		    	// ACTION_UP.
		    	if(mFooterLayout.getVisibility() == View.GONE){
	    			isTouchShowDefaultFooter= true;
	    		}		 		
		    	showFooterLayout(1);
				mSwipeBackLayout.setEdgeSize(screenWidth*3/4);
		 	}
    	 	// A press above the open menu and left of the menu button closes the menu and restores
    	 	// its icon.
    	 	Rect top = new Rect();
    	 	Rect toptab = new Rect();
    	 	mTopMoreTab.getGlobalVisibleRect(top);
    	 	mRightMore.getGlobalVisibleRect(toptab);
       		if(ev.getY() < top.top && ev.getX() < toptab.left && mTopMore.getVisibility() == View.VISIBLE){//点击图层
       			mTopMore.setVisibility(View.GONE);
       			if(!isNightMode)
              		mRightMore.setImageResource(R.drawable.tiezi_more); 
              	else
              		mRightMore.setImageResource(R.drawable.night_tiezi_more);
       			isMoreSe = false;
       		}  
       	}
       return super.dispatchTouchEvent(ev); 
   }

	/**
	 * Binds every view field by id; must run before anything else touches a view.
	 */
	private void findView() {
		mVideo = (FrameLayout) findViewById(R.id.threaddetail_video);
		mTopLayout = (RelativeLayout) findViewById(R.id.detail_top);
		mLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		mLeftBtn = (ImageView) findViewById(R.id.title_left);
		mLeftText = (TextView) findViewById(R.id.title_left_txt);
		mRightFav = (ImageView) findViewById(R.id.title_collect);
		mRightMore = (ImageView) findViewById(R.id.title_more);
		mTopTitleLayout = (RelativeLayout) findViewById(R.id.threaddetail_showLayout);
		mTopTitle = (TextView) findViewById(R.id.threaddetail_title);
		mNovelContent = (ImageView) findViewById(R.id.threaddetail_content);
		mFooterAllLayout = (LinearLayout) findViewById(R.id.threaddetail_title_bottom);
		mAllLayout = (ResizeLayout) findViewById(R.id.threaddetail_allLayout);
		mFooterLayout = (RelativeLayout) findViewById(R.id.threaddetail_footer);
		mFooterLayoutBg = (ImageView) findViewById(R.id.threaddetail_Layout_bg);
		mFooterScoreLayout = (LinearLayout) findViewById(R.id.threaddetail_score_layout);
		mFooterScore = (ImageView) findViewById(R.id.threaddetail_score);
		mFooterScoreNum = (TextView) findViewById(R.id.threaddetail_score_num);
		mFooterReviewLayout = (LinearLayout) findViewById(R.id.threaddetail_review_layout);
		mFooterReviewNum = (TextView) findViewById(R.id.threaddetail_review_num);
		mFooterShareLayout = (LinearLayout) findViewById(R.id.threaddetail_share_layout);
		mFooterShareText = (TextView) findViewById(R.id.threaddetail_share_num);
		mFooterInputBar = (RelativeLayout) findViewById(R.id.threaddetail_input_bar);
		mFooterInputBarBg = findViewById(R.id.threaddetail_input_bar_bg);
		mInputText = (EditText) findViewById(R.id.input_text);
		mInputButton = (TextView) findViewById(R.id.input_button);
		mImgsNum = (TextView) findViewById(R.id.tiezhi_noi);
		mAddImgs = (RelativeLayout) findViewById(R.id.tiezhi_add_layout);
		mAddImgsBg = (ImageView) findViewById(R.id.tiezhi_add);
		mAddExpressions = (ImageView) findViewById(R.id.tiezhi_expression);
		mBottomFrameLayout = (FrameLayout) findViewById(R.id.threaddetail_bottom_FrameLayout);
		mAddImgsGridView = (GridView) findViewById(R.id.threaddetail_img_gridView);
		mAddExpressionsLayout = (RelativeLayout) findViewById(R.id.threaddetail_face_layout);
		mAddExpressionsViewPager = (ViewPager) findViewById(R.id.threaddetail_faceViewPager);
		mAddExpressionsDot = (LinearLayout) findViewById(R.id.threaddetail_facedot);
		faceOnePiece = (ImageView) findViewById(R.id.faceOnePiece);
		faceOrignal = (ImageView) findViewById(R.id.face1199);
		faceEmoji = (ImageView) findViewById(R.id.faceEmoji);
		deleteFace = (ImageView) findViewById(R.id.faceDelete);
		mFooterFontLayout = (RelativeLayout) findViewById(R.id.threaddetail_font_Layout);
		mFooterFontLayoutBg = (ImageView) findViewById(R.id.threaddetail_font_Layout_bg);
		mFooterFontLayoutMiddleLine = (TextView) findViewById(R.id.threaddetail_font_Layout_middle_line);
		mFooterFontReduce = (TextView) findViewById(R.id.threaddetail_font_reduce);
		mFooterFontAdd = (TextView) findViewById(R.id.threaddetail_font_add);
		mPageShow = (Button) findViewById(R.id.threaddetail_page_turning);
		mFooterJumpageLayout = (RelativeLayout) findViewById(R.id.threaddetail_jumpage);
		mFooterJumpageBg = (RelativeLayout) findViewById(R.id.threaddetail_jumpage_tag);
		mFooterJumpageMiddleLine = (TextView) findViewById(R.id.threaddetail_jumpage_middle_line);
		mFooterPrevPage = (TextView) findViewById(R.id.prev_page);
		mFooterNextPage = (TextView) findViewById(R.id.next_page);
		mFooterSeekBarBg = (LinearLayout) findViewById(R.id.page_seekBar_layout);
		mFooterSeekBar = (SeekBar) findViewById(R.id.page_seekBar);
		mTopMore = (LinearLayout) findViewById(R.id.threaddetail_title_more);
		mTopMoreTab = (LinearLayout) findViewById(R.id.threaddetail_title_more_tab);
		mTopMoreTabMiddleLine = (ImageView) findViewById(R.id.threaddetail_title_more_middle_line);
		mTopMoreTab2 = (LinearLayout) findViewById(R.id.threaddetail_title_more_tab2);
		mTopMoreBlack = findViewById(R.id.threaddetail_title_more_black);
		mMoreDayOrNight = (ImageView) findViewById(R.id.threaddetail_more_dayornight);
		mMoreFont = (ImageView) findViewById(R.id.threaddetail_more_font);
		mMoreFloor = (ImageView) findViewById(R.id.threaddetail_more_louzuorall);
		mMoreMode = (ImageView) findViewById(R.id.threaddetail_more_mode);
		mMoreAdm = (ImageView) findViewById(R.id.threaddetail_more_adm);
		mMoreLine1 = (TextView) findViewById(R.id.threaddetail_line1);
		mMoreLine2 = (TextView) findViewById(R.id.threaddetail_line2);
		mMoreLine3 = (TextView) findViewById(R.id.threaddetail_line3);
		mMoreLine4 = (TextView) findViewById(R.id.threaddetail_line4);
		mWebView = (WebView) findViewById(R.id.threaddetail_webview);
		mWindow = (FrameLayout) findViewById(R.id.frameLayout);
	}

	/**
	 * Reads the launch intent into state, applies the theme, builds the share link and statistics
	 * suffix, configures the WebView and its two script bridges, then starts the page load. The
	 * first thread request waits for onPageFinished.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" }) private void InitView() {

		isWeb = getIntent().getBooleanExtra("isWeb", false);
		isFromPhotoList = getIntent().getBooleanExtra("isFromPhotoList", false);
		isReply = getIntent().getBooleanExtra("isReply", false);
		try {
			mPostDraftDao = new PostDraftDao(getHelper());
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// A non-zero puid from the caller opens the thread in author-only mode.
		mPuid = getIntent().getLongExtra("puid", 0);
		if (mPuid == 0) {
			isFloor = false;
		} else {
			isFloor = true;
		}
		
		isadvThread = getIntent().getBooleanExtra("advThread", false);
		initGesture(mWebView);
		
		if (getIntent().getBooleanExtra("isAdm", false)) {
			mTopMoreTab2.setVisibility(View.VISIBLE);
			mTopMoreTabMiddleLine.setVisibility(View.VISIBLE);
		} else {
			mTopMoreTab2.setVisibility(View.GONE);
			mTopMoreTabMiddleLine.setVisibility(View.GONE);
		}
		isFan = getIntent().getBooleanExtra("isFan", false);
		
		// Picture loading follows the Wi-Fi-only setting: with it on, images are requested only if
		// Wi-Fi was connected or connecting when the screen opened.
		isWifiStart = isWifi();
		if (mApplication.mAppContent.isWifiDownPic()) {
			if (isWifiStart) {
				isShowPic = true;
			} else {
				isShowPic = false;
			}
		} else {
			isShowPic = true;
		}
		isNightMode = mApplication.mAppContent.isNightMode();

		mFontSize = mApplication.mAppContent.getReadFontSize();
		isReadMordUDorLR = mApplication.mAppContent.isUDorLR();
		setDayOrNightUI(!isNightMode);

		mPageShow.setVisibility(View.GONE);
		mNovelContent.setVisibility(View.GONE);
		mTopTitleLayout.setVisibility(View.GONE);
		mInputText.setHint(R.string.threaddetail_hint);
		mFooterInputBar.setVisibility(View.VISIBLE);

		setMetrics();

		showFooterLayout(1);

		mTopMore.setVisibility(View.GONE);

		midu = DensityUtil.dp2px(this, 44);
		// Missing extras default to pid 0, fid and tid -1, and page 1.
		mPid = getIntent().getLongExtra("pid", 0);
		mFid = getIntent().getLongExtra("fid", -1);
		mTid = getIntent().getLongExtra("tid", -1);
		mPage = getIntent().getIntExtra("page", 1);
		if (getIntent().getBooleanExtra("isFav", false)) {
			threadIsFav = 1;
			// A favourite flag from the caller is also the state at entry, so favNovelThreads will
			// not offer the bookmark dialog.
			oldThreadIsFav = 1;
		}
		if (threadIsFav == 1) {
			if (isNightMode)
				mRightFav.setImageResource(R.drawable.night_tiezi_collecte_h);
			else
				mRightFav.setImageResource(R.drawable.tiezi_collecte_h);
		}
		// Falls back to a fixed default city when the caller passed none or an empty one.
		mCityName = getIntent().getStringExtra("cname");
		if (mCityName == null || "".equals(mCityName)) {
			mCityName = "hangzhou";
		}
		// Link sent with WeChat shares.
		mLink = "http://" + mCityName + ".portal.example/wap/forum-" + mFid
				+ "-thread-" + mTid + "-1-1.html";
		// Statistics suffix returned to the page by getDMUrl.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("&_appdm_");
		stringBuffer.append(CommonUtil.getAppDmUrl(mCityName,
				String.valueOf(mFid), String.valueOf(mTid), String
						.valueOf(mPage)));
		mStatisticalCode = stringBuffer.toString();

		mDomain = CommonUtil.getCityToDomin(this, mCityName);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// WebViewJavascriptBridge exposes the JavaScriptInterface below; webOpenJSBridge is a
		// second bridge from the common package bound to this WebView.
		mWebView.addJavascriptInterface(new JavaScriptInterface(this), "WebViewJavascriptBridge");
		mWebView.addJavascriptInterface(new WebOpenJavaScriptInterface(this, mWebView), "webOpenJSBridge");
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		View nonVideoLayout = getLayoutInflater().inflate(R.layout.novideo_layout, null);
		// Lets page video play full screen in mVideo; onBackPressed offers the back key to this
		// client first.
		mWebChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, mVideo, nonVideoLayout);
		mWebView.setWebChromeClient(mWebChromeClient);
		
		// 载入页面
		WebviewLoadUtil.webviewLoadUrl(this, mWebView);
		
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links to the same host as the current page stay in the WebView; links elsewhere
				// go to an external viewer, and a missing handler is only logged. Returning true
				// in both cases stops the WebView from loading the URL on its own.
				String current = view.getUrl();
				if (current != null && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(current).getHost())) {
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
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs only for the first load, or after a login resets isFirst: reserves 44 at
				// the top through setTopHold, then requests the thread. Author-only mode sends
				// page 0 with the author uid and anchor pid; otherwise the requested page goes
				// with isNovel false.
				if (isFirst) {
					mWebView.loadUrl("javascript:setTopHold(44)");
					try {
						if (isFloor) {
							mWebView.loadUrl("javascript:getThreadView("
									+ setArguments(0, mPuid, mPid) + ")");
						}else {
							mWebView.loadUrl("javascript:getThreadView("
									+ setArguments(mPage, mPuid, mPid, false) + ")");
						}
							
					} catch (JSONException e) {
						e.printStackTrace();
					}				
				}
			}
		});
	}

	/**
	 * 已在最后一页时加载更多回复
	 */
	public void LastPageLoadMore() {
		// Both counts must be known, above 0, and the reader on the last page: page 5 of 5 loads
		// more, page 4 of 5 does nothing.
		if (mPage > 0 && mCountPage > 0 && mPage >= mCountPage && mWebView != null) {
			mWebView.loadUrl("javascript:replyLoad()");
		}
	}
	
	/**
	 * 设置内容页参数，小说模式取当前状态
	 * @return JSONObject 传给页面js的参数
	 * @throws JSONException
	 */
	public JSONObject setArguments(int page, long authorUid, long anchorPid) throws JSONException {
		// Takes isNovel from the field and is used for author-only requests, while all-posts
		// requests pass false to the other overload. Ids go as strings and page as a number;
		// fontSize, theme, picture policy and paging mode come from current state, and from is
		// image when opened from the photo list.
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
		options.put("pageMode", isReadMordUDorLR ? "press" : "scroll");
		options.put("loadMore", "false");
		if (isFromPhotoList) {
			options.put("from", "image");
		}else {
			options.put("from", "normal");
		}
		return options;
	}
	
	/**
	 * 设置内容页参数，小说模式由参数指定
	 * @return JSONObject 传给页面js的参数
	 * @throws JSONException
	 */
	public JSONObject setArguments(int page, long authorUid, long anchorPid, boolean isNovel) throws JSONException {
		// Builds the same JSON as the three-argument form, except that the isNovel parameter
		// shadows the field.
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
		options.put("pageMode", isReadMordUDorLR ? "press" : "scroll");
		options.put("loadMore", "false");
		if (isFromPhotoList) {
			options.put("from", "image");
		}else {
			options.put("from", "normal");
		}
		return options;
	}

	/**
	 * 显示底部不同的布局
	 * @param state 0 代表所有底部布局不显示 1 代表显示通用底部布局 2 代表显示输入框布局 3 代表显示字体调整布局  4 代表显示跳页布局
	 */
	public void showFooterLayout(int state) {
		// Only the input bar keeps the quote target; switching to any other state clears mPostPid,
		// so a started quoted reply loses its target.
		if (state != 2) {
			mPostPid = 0;
		}
		// States 0 to 4 each leave at most one of the four footer views visible; any other value
		// changes no view but still clears mPostPid.
		switch (state) {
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
	
	/**
	 * Grid adapter for the share dialog; each cell shows only its ShareInfo icon, and the click
	 * handler looks items up by position in the same list.
	 */
	class ShareAdapter extends BaseAdapter{
		List<ShareInfo> data;
		
		public ShareAdapter(List<ShareInfo> data) {
			super();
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
			if(convertView==null){
				convertView = getLayoutInflater().inflate(R.layout.share_img,null);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.shareImage);
			img.setBackgroundResource(data.get(position).getImageRes());
			return convertView;
		}
		
	}

	/**
	 * Pairs a share target code with its icon: 0 opens ShareActivity with sendTo 0, 2 WeChat chat,
	 * 3 WeChat timeline, 4 QQ friend, 5 Qzone, 6 copy link.
	 */
	class ShareInfo{
		ShareInfo(Integer iD, Integer imageRes) {
			super();
			ID = iD;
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

		Integer ID;
		Integer imageRes;
	}
	
	
	public void setListener() {
		mAllLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// arg1 is SMALLER when the layout got shorter and BIGGER when it got taller or kept
				// its height. The handler tells the two apart from this value alone.
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}
				// The first layout pass, where oldw is 0, sends nothing, so only real changes
				// reach InputHandler.
				if (oldw != 0) {
					Message msg = new Message();
					msg.what = MSG_RESIZE;
					msg.arg1 = change;
					mHandlerInput.sendMessage(msg);
				}
			}
		});
		mLeftLayout.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				onBack();
			}
			
		});
		// Toggles the drop-down menu and its icon for the current theme; the default footer is
		// shown first, closing any other panel.
		mRightMore.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-下拉列表","pass",1);
				StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-下拉列表","eventLabel",1);
				showFooterLayout(1);
				//日间
				if(!isNightMode){
					if(isMoreSe){
						mRightMore.setImageResource(R.drawable.tiezi_more);
						mTopMore.setVisibility(View.GONE);
						isMoreSe =  false;
					}else{
						mRightMore.setImageResource(R.drawable.tiezi_more_h);
						mTopMore.setVisibility(View.VISIBLE);
						isMoreSe =  true;
					}
				//夜间
				}else{
					if(isMoreSe){
						mRightMore.setImageResource(R.drawable.night_tiezi_more);
						mTopMore.setVisibility(View.GONE);
						isMoreSe =  false;
					}else{
						mRightMore.setImageResource(R.drawable.night_tiezi_more_h);
						mTopMore.setVisibility(View.VISIBLE);
						isMoreSe =  true;
					}
				}
			}	
		});
		/**
		 * 切换昼夜模式
		 */
		mMoreDayOrNight.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				// Flips the theme, repaints native views, stores it, marks isChangeNight for
				// onBack, closes the menu, and tells the page through setPattern.
				setStatistics("990600");
				StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-夜间模式","pass",1);
				StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-夜间模式","eventLabel",1);
				if(isNightMode){
					isNightMode = false;
				}else{
					isNightMode = true;
				}
				setDayOrNightUI(!isNightMode);
				mApplication.mAppContent.setNightMode(isNightMode);
				isChangeNight = true;
				//若菜单是打开的，则关闭
				if(isMoreSe){
					if(!isNightMode){
						mRightMore.setImageResource(R.drawable.tiezi_more);	
					}else{
						mRightMore.setImageResource(R.drawable.night_tiezi_more);
					}
					mTopMore.setVisibility(View.GONE);
					isMoreSe =  false;
				}
				mWebView.loadUrl("javascript:setPattern('" + isNightMode + "')");
			}
		});
		/**
		 * 左右或者上下
		 */
		mMoreMode.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				setStatistics("991300");
				// Ignored until the first page data has arrived. Toggles press and scroll paging;
				// the page button hides in press mode and shows in scroll mode, the choice is
				// stored, and the page is told through setPageMode.
				if(!isFirst){
					if(!isNightMode){
						if(isReadMordUDorLR){
							isReadMordUDorLR = false;
							mPageShow.setVisibility(View.VISIBLE);
							mMoreMode.setImageResource(R.drawable.tiezi_more_mode2);
						}else{
							isReadMordUDorLR = true;
							mPageShow.setVisibility(View.GONE);
							mMoreMode.setImageResource(R.drawable.tiezi_more_mode1);
						}
					}else{
						if(isReadMordUDorLR){
							isReadMordUDorLR = false;
							mPageShow.setVisibility(View.VISIBLE);
							mMoreMode.setImageResource(R.drawable.night_tiezi_more_mode2);
						}else{
							isReadMordUDorLR = true;
							mPageShow.setVisibility(View.GONE);
							mMoreMode.setImageResource(R.drawable.night_tiezi_more_mode1);
						}
					}
					mApplication.mAppContent.setUDorLR(isReadMordUDorLR);
					
					//若菜单是打开的，则关闭
					if(isMoreSe){
						if(!isNightMode){
							mRightMore.setImageResource(R.drawable.tiezi_more);	
						}else{
							mRightMore.setImageResource(R.drawable.night_tiezi_more);
						}
						mTopMore.setVisibility(View.GONE);
						isMoreSe =  false;
					}
					String str = isReadMordUDorLR ? "press": "scroll";
					/**
					 * 左右或者上下模式
					 * scroll:上下
					 * press：左右
					 */
					mWebView.loadUrl("javascript:setPageMode('" + str + "')");
				}
			}
		});
		/**
		 * 只看楼主或者回复
		 */
		mMoreFloor.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				setStatistics("990800_"
						.concat(mCityName).concat("_")
						.concat(String.valueOf(mFid)).concat("_")
						.concat(String.valueOf(mTid)));
				// Needs a login and a network. The icon is set from the mode before the toggle, so
				// it shows the mode the button would switch to next, as setDayOrNightUI does.
				if (!isLogin()) {
					return;
				}
				if(getOnline()){
					//若菜单是打开的，则关闭
					if(isMoreSe){
						if(!isNightMode){
							mRightMore.setImageResource(R.drawable.tiezi_more);	
						}else{
							mRightMore.setImageResource(R.drawable.night_tiezi_more);
						}
						mTopMore.setVisibility(View.GONE);
						isMoreSe =  false;
					}
					if(!isNightMode){
						if(isFloor){
							mMoreFloor.setImageResource(R.drawable.tiezi_more_louzu);
						}else{
							mMoreFloor.setImageResource(R.drawable.tiezi_more_quanbu);
						}
					}else{
						if(isFloor){
							mMoreFloor.setImageResource(R.drawable.night_tiezi_more_louzu);
						}else{
							mMoreFloor.setImageResource(R.drawable.night_tiezi_more_quanbu);
						}
					}
					//查看所有
					if(isFloor){
						// Author-only to all posts: back to page 1, keeping the anchor pid. All
						// posts to author-only only happens when the author uid is already known.
						isFloor = false;
						mPage = 1;
						StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-查看全部","pass",1);
						StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-查看全部","eventLabel",1);
						try {
							mWebView.loadUrl("javascript:getThreadView("
									+ setArguments(mPage, 0, mPid, false)
									+ ")");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						if(mPuid!=0){
							isFloor = true;
							mPage = 1;
							try {
								mWebView.loadUrl("javascript:getThreadView("
										+ setArguments(mPage, mPuid, mPid)
										+ ")");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}else{
					Toast.makeText(ThreadDetailWebActivity.this, "无法连接到网络,请检查网络配置", Toast.LENGTH_SHORT).show();
				}
				
			}
			
		});
		/**
		 * 分享
		 */
		mFooterShareLayout.setOnClickListener(new OnSingleClickListener()
		{
			@SuppressLint("NewApi")
			@Override
			public void doOnClick(View v) {
				setStatistics("990500_"
						.concat(mCityName).concat("_")
						.concat(String.valueOf(mFid)).concat("_")
						.concat(String.valueOf(mTid)));
				StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-分享","pass",1);
				StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-分享","eventLabel",1);
				if (!isLogin()) {
					return;
				}
				//若菜单是打开的，则关闭
				if(isMoreSe){
					if(!isNightMode){
						mRightMore.setImageResource(R.drawable.tiezi_more);	
					}else{
						mRightMore.setImageResource(R.drawable.night_tiezi_more);
					}
					mTopMore.setVisibility(View.GONE);
					isMoreSe =  false;
				}
				// canShare becomes true with the first page data, when title, content and image
				// have been read.
				if(canShare){
					if(getOnline()){
						// Kept in a field so the item clicks and the cancel button can dismiss it.
						mDialog = new Dialog(ThreadDetailWebActivity.this, R.style.MyDialog);
						mDialog.setContentView(R.layout.share_dialog_layout);
						Window window = mDialog.getWindow();
						window.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
						window.setGravity(Gravity.BOTTOM);   
						api = WXAPIFactory.createWXAPI(ThreadDetailWebActivity.this, null);			
						api.registerApp("YOUR_WECHAT_APP_ID"); 
						boolean isShowweixin = true;
						boolean isShowpyq = true;
						// WeChat entries are dropped when the app is not installed; the timeline
						// entry also needs isWXAppSupportAPI.
						if(!api.isWXAppInstalled()){
							isShowweixin = false;
							isShowpyq  = false;
						}
						if(!api.isWXAppSupportAPI()){
							isShowpyq = false;
						}
						List<ShareInfo> data = new ArrayList<ShareInfo>();
						if(isNightMode){
							if(isShowpyq)//是否安装微信
								data.add(new ShareInfo(3, R.drawable.night_share_pyq));
							if(isShowweixin)
								data.add(new ShareInfo(2, R.drawable.night_share_weixin));
							data.add(new ShareInfo(4, R.drawable.night_share_qqhaoyou));
							data.add(new ShareInfo(5, R.drawable.night_share_qzone));
							data.add(new ShareInfo(0, R.drawable.night_share_sina));
							data.add(new ShareInfo(6, R.drawable.night_share_copy));
						}else{
							if(isShowpyq)//是否安装微信
								data.add(new ShareInfo(3, R.drawable.share_pyq));
							if(isShowweixin)
								data.add(new ShareInfo(2, R.drawable.share_weixin));
							data.add(new ShareInfo(4, R.drawable.share_qqhaoyou));
							data.add(new ShareInfo(5, R.drawable.share_qzone));
							data.add(new ShareInfo(0, R.drawable.share_sina));
							data.add(new ShareInfo(6, R.drawable.share_copy));
						}
						// QQ objects are created anew each time the dialog opens; shareToQQ relies
						// on them.
						mQQAuth = QQAuth.createInstance(QQ_APP_ID,  
				                  getApplicationContext());
						mTencent = Tencent.createInstance(QQ_APP_ID,ThreadDetailWebActivity.this);
						mQQShare = new QQShare(ThreadDetailWebActivity.this, mQQAuth.getQQToken());

						LinearLayout linearLayout = (LinearLayout) mDialog.findViewById(R.id.share_linearlayout_bg);
						ViewGroup.LayoutParams params = linearLayout.getLayoutParams();  
						Button btn1 = (Button)mDialog.findViewById(R.id.button1);
						// More than four icons get a 256dp panel, four or fewer a 165dp one.
						if(data.size() > 4){
							params.height = DensityUtil.dp2px(ThreadDetailWebActivity.this, 256.0F);
						}else{
							params.height = DensityUtil.dp2px(ThreadDetailWebActivity.this, 165.0F);
						}
						linearLayout.setLayoutParams(params); 
						if(isNightMode){
							btn1.setTextColor(Color.rgb(198, 198, 198));
						
							linearLayout.setBackgroundResource(R.drawable.night_share_bg);
						}else{
							btn1.setTextColor(Color.rgb(175, 175, 175));
							linearLayout.setBackgroundResource(R.drawable.share_bg);
						}
						GridView share_gridView_icon = (GridView)mDialog.findViewById(R.id.share_gridview);
						share_gridView_icon.setAdapter(new ShareAdapter(data));
						share_gridView_icon.setOnItemClickListener(new AdapterView.OnItemClickListener(){
								@Override
								public void onItemClick(AdapterView<?> arg0,
										View view, int position, long arg3) {
									// Switches on the ShareInfo code, not the position, because
									// the list's order depends on which WeChat entries are
									// present.
									switch (data.get(position).getID()) {
										case 0:
											setStatistics("990501_"
													.concat(mCityName).concat("_")
													.concat(String.valueOf(mFid)).concat("_")
													.concat(String.valueOf(mTid)));
											StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-分享-新浪微博","pass",1);
											StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-分享-新浪微博","eventLabel",1);
											mDialog.dismiss();
											sendToShare(0);
											break;
										case 1:
											StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-分享-腾讯微博","pass",1);
											StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-分享-腾讯微博","eventLabel",1);
											mDialog.dismiss();
											sendToShare(1);
											break;
										case 2:
											setStatistics("990502_"
													.concat(mCityName).concat("_")
													.concat(String.valueOf(mFid)).concat("_")
													.concat(String.valueOf(mTid)));
											StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-分享-微信","pass",1);
											StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-分享-微信","eventLabel",1);
											mDialog.dismiss();
											// WXSceneSession sends to a chat and WXSceneTimeline
											// to the timeline; both reuse title, content, link and
											// image from page data.
											AndroidShare.shareToWX(ThreadDetailWebActivity.this,mTitle,mContent,mLink,mImageUrl,api,SendMessageToWX.Req.WXSceneSession,isWifiStart);
											break;
										case 3:
											setStatistics("990503_"
													.concat(mCityName).concat("_")
													.concat(String.valueOf(mFid)).concat("_")
													.concat(String.valueOf(mTid)));
											StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-分享-微信朋友圈","pass",1);
											StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-分享-微信朋友圈","eventLabel",1);
											mDialog.dismiss();
											AndroidShare.shareToWX(ThreadDetailWebActivity.this,mTitle,mContent,mLink,mImageUrl,api,SendMessageToWX.Req.WXSceneTimeline,isWifiStart);
											break;
										case 4:
											setStatistics("990504_"
													.concat(mCityName).concat("_")
													.concat(String.valueOf(mFid)).concat("_")
													.concat(String.valueOf(mTid)));
											mDialog.dismiss();
											shareToQQ(0);
											break;
										case 5:
											setStatistics("990505_"
													.concat(mCityName).concat("_")
													.concat(String.valueOf(mFid)).concat("_")
													.concat(String.valueOf(mTid)));
											mDialog.dismiss();
											shareToQQ(1);
											break;
										case 6:
											String mShareUrl = null;
											// Picks between two URL forms by fid size: fids above
											// 99999999 use the board form, smaller fids the city
											// forum form.
											if (mFid > 99999999) {
												mShareUrl = "http://www.forum.example/wap/board-"
														+ mFid + "-thread-" + mTid + "-1.html";
											} else {
												mShareUrl = "http://" + mCityName + ".forum.example/wap/forum-"
														+ mFid
														+ "-thread-" + mTid + "-1-1.html";
											}
											CommonUtil.copy(mShareUrl, getApplicationContext());
											Toast.makeText(ThreadDetailWebActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
											mDialog.dismiss();
											
									}
								}
								
						});
						
						btn1.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								mDialog.dismiss();
							}	
						});
						mDialog.show();
					}else{
						Toast.makeText(ThreadDetailWebActivity.this, "无法连接到网络,请检查网络配置", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(ThreadDetailWebActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
			
		});

		/**
		 * 字号调节
		 */
		mMoreFont.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				setStatistics("990700");
				StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-字号","pass",1);
				StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-字号","eventLabel",1);
				//若菜单是打开的，则关闭
				if(isMoreSe){
					if(!isNightMode){
						mRightMore.setImageResource(R.drawable.tiezi_more);	
					}else{
						mRightMore.setImageResource(R.drawable.night_tiezi_more);
					}
					mTopMore.setVisibility(View.GONE);
					isMoreSe =  false;
				}
				//区分昼夜
				if(!isNightMode){
					// Greys out the button that cannot go further: reduce at s, add at l; at m
					// both are active.
					if("s".equals(mFontSize)){
						mFooterFontReduce.setTextColor(Color.parseColor("#888888"));
						mFooterFontAdd.setTextColor(Color.parseColor("#000000"));
					}else if("m".equals(mFontSize)){
						mFooterFontReduce.setTextColor(Color.parseColor("#000000"));
						mFooterFontAdd.setTextColor(Color.parseColor("#000000"));
					}else if("l".equals(mFontSize)){
						mFooterFontReduce.setTextColor(Color.parseColor("#000000"));
						mFooterFontAdd.setTextColor(Color.parseColor("#888888"));
					}
				}else{
					if("s".equals(mFontSize)){
						mFooterFontReduce.setTextColor(Color.parseColor("#888888"));
						mFooterFontAdd.setTextColor(Color.parseColor("#ffffff"));
					}else if("m".equals(mFontSize)){
						mFooterFontReduce.setTextColor(Color.parseColor("#ffffff"));
						mFooterFontAdd.setTextColor(Color.parseColor("#ffffff"));
					}else if("l".equals(mFontSize)){
						mFooterFontReduce.setTextColor(Color.parseColor("#ffffff"));
						mFooterFontAdd.setTextColor(Color.parseColor("#888888"));
					}
				}
				showFooterLayout(3);
			}
			
		});
		/**
		 * 字号增大
		 */
		mFooterFontAdd.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				// Steps s to m to l, and at l only shows a toast. The new size is stored and sent
				// to the page through setFontSize.
				if("l".equals(mFontSize)){
					Toast.makeText(ThreadDetailWebActivity.this, "已经最大了", Toast.LENGTH_SHORT).show();
				}else{
					if(!isNightMode){
						if("s".equals(mFontSize)){
							mFontSize = "m";
							mFooterFontReduce.setTextColor(Color.parseColor("#000000"));
							mFooterFontAdd.setTextColor(Color.parseColor("#000000"));
						}else if("m".equals(mFontSize)){
							mFontSize = "l";
							mFooterFontReduce.setTextColor(Color.parseColor("#000000"));
							mFooterFontAdd.setTextColor(Color.parseColor("#888888"));
						}
					}else{
						if("s".equals(mFontSize)){
							mFontSize = "m";
							mFooterFontReduce.setTextColor(Color.parseColor("#ffffff"));
							mFooterFontAdd.setTextColor(Color.parseColor("#ffffff"));
						}else if("m".equals(mFontSize)){
							mFontSize = "l";
							mFooterFontReduce.setTextColor(Color.parseColor("#ffffff"));
							mFooterFontAdd.setTextColor(Color.parseColor("#888888"));
						}
					}
					if("s".equals(mFontSize)){
						StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-字号-小","pass",1);
						StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-字号-小","eventLabel",1);//统计分析
					}else if("m".equals(mFontSize)){
						StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-字号-中","pass",1);
						StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-字号-中","eventLabel",1);//统计分析
					}else if("l".equals(mFontSize)){
						StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-字号-大","pass",1);
						StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-字号-大","eventLabel",1);//统计分析
					}
					mApplication.mAppContent.setReadFontSize(mFontSize);
					mWebView.loadUrl("javascript:setFontSize('"+mFontSize+"')");
				}
			}
			
		});
		/**
		 * 字号减小
		 */
		mFooterFontReduce.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				// Mirror of the add button: l to m to s, with a toast at s.
				if("s".equals(mFontSize)){
					Toast.makeText(ThreadDetailWebActivity.this, "已经最小了", Toast.LENGTH_SHORT).show();
				}else{
					if(!isNightMode){
						if("m".equals(mFontSize)){
							mFontSize = "s";
							mFooterFontReduce.setTextColor(Color.parseColor("#888888"));
							mFooterFontAdd.setTextColor(Color.parseColor("#000000"));
						}else if("l".equals(mFontSize)){
							mFontSize = "m";
							mFooterFontReduce.setTextColor(Color.parseColor("#000000"));
							mFooterFontAdd.setTextColor(Color.parseColor("#000000"));
						}
					}else{
						if("m".equals(mFontSize)){
							mFontSize = "s";
							mFooterFontReduce.setTextColor(Color.parseColor("#888888"));
							mFooterFontAdd.setTextColor(Color.parseColor("#ffffff"));
						}else if("l".equals(mFontSize)){
							mFontSize = "m";
							mFooterFontReduce.setTextColor(Color.parseColor("#ffffff"));
							mFooterFontAdd.setTextColor(Color.parseColor("#ffffff"));
						}
					}
					if("s".equals(mFontSize)){
						StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-字号-小","pass",1);
						StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-字号-小","eventLabel",1);//统计分析
					}else if("m".equals(mFontSize)){
						StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-字号-中","pass",1);
						StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-字号-中","eventLabel",1);//统计分析
					}else if("l".equals(mFontSize)){
						StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-字号-大","pass",1);
						StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-字号-大","eventLabel",1);//统计分析
					}
					mApplication.mAppContent.setReadFontSize(mFontSize);
					mWebView.loadUrl("javascript:setFontSize('"+mFontSize+"')");
				}
			}
		});
		//收藏
		mRightFav.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				setStatistics("990400_"
						.concat(mCityName).concat("_")
						.concat(String.valueOf(mFid)).concat("_")
						.concat(String.valueOf(mTid)));
				// Requires a login, a network and no favourite task running. threadIsFav 0 adds;
				// any other value, including -1 before page data, removes.
				if (isLogin()) {
					if(getOnline() && !isFavTasking){
						//若菜单是打开的，则关闭
						if(isMoreSe){
							mRightMore.setImageResource(R.drawable.tiezi_more);
							mTopMore.setVisibility(View.GONE);
							isMoreSe =  false;
						}
						if(threadIsFav == 0){
							//未收藏，添加收藏
							new AddThreadTask().execute();
						}else{
							//已收藏，取消收藏
							new DelThreadTask().execute();
						}
					}
				}else{
					Toast.makeText(ThreadDetailWebActivity.this, "无法连接到网络,请检查网络配置", Toast.LENGTH_SHORT).show();
					
				}
				
			}
		
			
		});
		/**
		 * 获取评分
		 */
		mFooterScoreLayout.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				setStatistics("990200_"
						.concat(mCityName).concat("_")
						.concat(String.valueOf(mFid)).concat("_")
						.concat(String.valueOf(mTid)));
				if (!isLogin()) {
					return;
				}
				// Nothing to rate until the first post's pid is known. A rated thread shows a
				// toast unless the user is the author; otherwise isRate is set before the request,
				// and GetPinfenTask clears it on failure.
				if(mAuthorPid==0){
					return;
				}else{
					//帖子被评分
					if(isRate && mPuid != mApplication.mAppContent.getUserId()){
						Toast.makeText(ThreadDetailWebActivity.this, getResources().getString(R.string.zan_finish), Toast.LENGTH_SHORT)
								.show();
					}else{
						isRate = true;
						new GetPinfenTask(true).execute(String.valueOf(mAuthorPid));
					}
				}
			}	
		});
		/**
		 * 回复输入框
		 */
		mFooterReviewLayout.setOnClickListener(new OnSingleClickListener()
		{
			@Override
			public void doOnClick(View v) {
				setStatistics("990100_"
						.concat(mCityName).concat("_")
						.concat(String.valueOf(mFid)).concat("_")
						.concat(String.valueOf(mTid)));
				if (!isLogin()) {
					return;
				}
				//显示输入框
				showFooterLayout(2);
				//获取输入焦点
				mInputText.requestFocus();
				// Resets the hint, which a quoted reply may have changed.
				mInputText.setHint(R.string.threaddetail_hint);
				//立即显示软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,InputMethodManager.SHOW_FORCED);
				//关闭滑动
				mSwipeBackLayout.setEdgeSize(0);
			}
			
		});
		
		// With the keyboard up, the keyboard is only hidden here and InputHandler keeps the panel
		// open because dispatchTouchEvent set isTouchOut; without it the panel is shown directly.
		// The picture dialog opens only when no picture is chosen yet.
		mAddImgs.setOnClickListener(new OnSingleClickListener()
		{
			@Override
			public void doOnClick(View v) {
				//软件盘显示则先关闭，再开启图片列表，否者直接开启
				if (isKeybordShow) {
						mInputText.clearFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
				} else {
						mBottomFrameLayout.setVisibility(View.VISIBLE);
				}
				mAddImgsGridView.setVisibility(View.VISIBLE);
				mAddExpressionsLayout.setVisibility(View.GONE);
				// 如果SD卡未插入
				if (!status.equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(ThreadDetailWebActivity.this, "请插入SD卡", Toast.LENGTH_SHORT).show();
				} else {
					if (picPathList.size() == 0) {
						showUpImg();
					}
				}
				//关闭滑动
				mSwipeBackLayout.setEdgeSize(0);
			}
	
		});
		// Same keyboard handling as the picture button, but the face pages are shown instead of
		// the picture grid.
		mAddExpressions.setOnClickListener(new OnSingleClickListener()
		{
			@Override
			public void doOnClick(View v) {
				//软件盘显示则先关闭，再开启表情列表，否者直接开启
				if (isKeybordShow) {
						mInputText.clearFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
				} else {
						mBottomFrameLayout.setVisibility(View.VISIBLE);
				}
				mAddImgsGridView.setVisibility(View.GONE);
				mAddExpressionsLayout.setVisibility(View.VISIBLE);
				//关闭滑动
				mSwipeBackLayout.setEdgeSize(0);
			}
	
		});
		
		mInputButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				setStatistics("990900_"
						.concat(mCityName).concat("_")
						.concat(String.valueOf(mFid)).concat("_")
						.concat(String.valueOf(mTid)));
				StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-回复","pass",1);
				StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-回复","eventLabel",1);//统计分析
				// Length is counted in bytes of the default charset after trimming, and 4 to 10000
				// bytes pass. E.g. ab is 2 bytes and fails, while two CJK characters are 6 bytes
				// in UTF-8 and pass.
				String Content = mInputText.getText().toString().trim(); 

				int len = Content.getBytes().length;
				if ((len < 4) || (len > 10000)) {
					new AlertDialog.Builder(ThreadDetailWebActivity.this)
									.setTitle(R.string.app_name)
									.setMessage(
											getResources().getText(R.string.err_comment_size_error))
									.setNegativeButton(getResources().getText(R.string.dialog_confirm),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();
					return;
				}
					
				// 判断拍摄图片集合是否有值
				if (picPathList.size() > 0) {
					// 后台上传图片
					initializeUploadData(mTid, mPostPid, Content, picPathList);
					//更新Handler和集合
					finishSendSet();	
				} else {
					// Text-only replies use SendTask, which clears the composer only on success.
					// The picture branch above clears it at once through finishSendSet and gets
					// its result later in myHandler.
					new SendTask(Content,mPostPid).execute();
				}
				mPostPid = 0;
			}
			
		});
		//抬起时隐藏图片表情区域
		mInputText.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A tap on the text field hides the picture and face panel; returning false lets
				// the field handle the touch as usual.
				if(event.getAction()==MotionEvent.ACTION_UP){	
					mBottomFrameLayout.setVisibility(View.GONE);
				}
				return false;
			}	
		});
		mInputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
			
		});
		
		mInputText.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The send button looks active while the field has any text.
				if(s.length()>0){
					mInputButton.setTextColor(Color.parseColor("#FFFFFF"));//白色
					mInputButton.setBackgroundResource(R.drawable.tiezi_send_hastext);
				}else{
					mInputButton.setTextColor(Color.parseColor("#817F7F"));//灰色
					mInputButton.setBackgroundResource(R.drawable.tiezi_send);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		
		mPageShow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-跳页","pass",1);
				StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-跳页","eventLabel",1);//统计分析
				// Toggles the jump panel. The seek bar is 0-based: with 12 pages max is 11, and
				// page 5 sets progress 4.
				if(mFooterJumpageLayout.getVisibility()==View.VISIBLE){
					showFooterLayout(1);
				}else{
					//SeekBar的最大值为页码，初始值为当前页码
					mFooterSeekBar.setMax(mCountPage - 1);
					mFooterSeekBar.setProgress(mPage - 1);
					showFooterLayout(4);
				}
			}
			
		});
		
		/**
		 * 目录
		 */
		mNovelContent.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说查看目录","pass",1);
				StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说查看目录","eventLabel",1);//统计分析
				// Hands the contents over through the static novelContentList; the pid the user
				// picks comes back in onActivityResult under request code 3.
				Intent intent = new Intent();
				intent.setClass(ThreadDetailWebActivity.this, NovelContentListActivity.class);
				novelContentList = new ArrayList<GetNovelContentListResponseData.NovelContent>();
				novelContentList.addAll(mNovelContentList);
				intent.putExtra("page", mNovelContentPage);
				intent.putExtra("pid", String.valueOf(mPid));
				intent.putExtra("fid", mFid);
				intent.putExtra("tid", String.valueOf(mTid));
				startActivityForResult(intent,3);
				ThreadDetailWebActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
			
		});
		
		mMoreAdm.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				//若菜单是打开的，则关闭
				if(isMoreSe){
					if(!isNightMode){
						mRightMore.setImageResource(R.drawable.tiezi_more);
					}else{
						mRightMore.setImageResource(R.drawable.night_tiezi_more);
					}
					mTopMore.setVisibility(View.GONE);
					isMoreSe =  false;
				}
				// Moderator dialog: the move and blacklist entries are always hidden, leaving
				// delete and cancel.
				final Dialog mDialog = new Dialog(ThreadDetailWebActivity.this, R.style.MyDialog);
				mDialog.setContentView(R.layout.interest_thread_adm_dialog);
				mDialog.getWindow().setGravity(Gravity.BOTTOM);   
				mDialog.setCancelable(true);  
				mDialog.setCanceledOnTouchOutside(true); 
				TextView cancel = (TextView) mDialog.findViewById(R.id.interest_cancel);
				cancel.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						mDialog.dismiss();
					}	
				});
				final TextView move_top = (TextView) mDialog.findViewById(R.id.move_top);
				final TextView move_backlist = (TextView) mDialog.findViewById(R.id.move_backlist);
				if(!getIntent().getBooleanExtra("isShowAddBack", true)){
					move_backlist.setVisibility(View.GONE);
				}
				final TextView delete_thread = (TextView) mDialog.findViewById(R.id.delete_thread);
				//移动和加入黑名单作废
				{
					move_top.setVisibility(View.GONE);
					move_backlist.setVisibility(View.GONE);
				}
				delete_thread.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// Deletion asks for confirmation first; DelBoardThreadTask closes the
						// screen when the server confirms.
						new AlertDialog.Builder(ThreadDetailWebActivity.this)
		                .setTitle("确定删除该帖子？")
		                .setMessage("删除后该帖不可恢复")
		                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                //统计分析--点击删除贴子
		                ThreadDetailWebActivity.this.setStatistics("770107");
		                new DelBoardThreadTask().execute();
		                mDialog.dismiss();			  
		            }
		        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                mDialog.dismiss();
		            }
		        }).show();
						
					}
					
				});
				mDialog.show();
			}
			
		});
		
		mFooterPrevPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {				
				// Loads mPage minus 1 in the current mode; all-posts requests go without author
				// uid or anchor pid. On page 1 only a toast appears.
				if (mPage > 1) {
					mPage--;	
					setStatistics("990302_"
							.concat(mCityName).concat("_")
							.concat(String.valueOf(mFid)).concat("_")
							.concat(String.valueOf(mTid))
							.concat("_").concat(String.valueOf(mPage))
							.concat("_").concat(String.valueOf(mCountPage)));
					try {
						if(!isFloor){
							mWebView.loadUrl("javascript:getThreadView(" + setArguments(mPage, 0,0, false) + ")");
						}else{
							mWebView.loadUrl("javascript:getThreadView(" + setArguments(mPage, mPuid,0) + ")");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mFooterSeekBar.setProgress(mPage - 1);
				} else if (mPage == 1) {
					Toast.makeText(ThreadDetailWebActivity.this,
							getResources().getString(R.string.threaddetail_firstpage),0).show();
				}
			}

		});
			
		mFooterNextPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {	
				// Loads mPage plus 1 the same way; on the last page only a toast appears.
				if (mPage < mCountPage) {
					mPage++;
					setStatistics("990302_"
							.concat(mCityName).concat("_")
							.concat(String.valueOf(mFid)).concat("_")
							.concat(String.valueOf(mTid))
							.concat("_").concat(String.valueOf(mPage))
							.concat("_").concat(String.valueOf(mCountPage)));
					try {
						if(!isFloor){
							mWebView.loadUrl("javascript:getThreadView(" + setArguments(mPage, 0,0, false) + ")");
						}else{
							mWebView.loadUrl("javascript:getThreadView(" + setArguments(mPage, mPuid,0) + ")");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mFooterSeekBar.setProgress(mPage - 1);
				} else if (mPage == mCountPage) {
					Toast.makeText(ThreadDetailWebActivity.this, 
							getResources().getString(R.string.threaddetail_eddpage),0).show();
				}
			} 

		});
		
		mFooterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			// Page under the thumb, 1-based. onProgressChanged keeps it and the label in step, and
			// releasing loads it only if it differs from mPage.
			int mSeekBarPage = 1;
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(mPage == mSeekBarPage){
					//当前页码和跳转页码相同
				}else{
					mPage = mSeekBarPage;
					setStatistics("990301_"
							.concat(mCityName).concat("_")
							.concat(String.valueOf(mFid)).concat("_")
							.concat(String.valueOf(mTid))
							.concat("_").concat(String.valueOf(mPage))
							.concat("_").concat(String.valueOf(mCountPage)));
					try {
						if(!isFloor){
							mWebView.loadUrl("javascript:getThreadView(" + setArguments(mPage, 0,0, false) + ")");
						}else{
							mWebView.loadUrl("javascript:getThreadView(" + setArguments(mPage, mPuid,0) + ")");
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
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress 4 with max 11 gives page 5 and the label 5/12.
				mSeekBarPage = progress + 1;
				StringBuffer mShowPage = new StringBuffer();
				mShowPage.append(mSeekBarPage);
				mShowPage.append("/");
				mShowPage.append(seekBar.getMax() + 1);
				mPageShow.setText(mShowPage);
			}
		});
		// Tapping the dimmed area under the menu closes the menu.
		mTopMoreBlack.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				if(!isNightMode){
					mRightMore.setImageResource(R.drawable.tiezi_more);	
				}else{
					mRightMore.setImageResource(R.drawable.night_tiezi_more);
				}
				mTopMore.setVisibility(View.GONE);
				isMoreSe =  false;
			}
			
		});
		/**
		 * 防止长按，出现复制
		 */
		mWebView.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View arg0) {
				// Consuming the long click keeps the WebView from starting text selection.
				return true;
			}
			
		});
	}
	
	
	/**
	 * Resets the composer after a send starts or succeeds: drops pictures and thumbnails, quote
	 * target, bottom panel, count badge, text and keyboard.
	 */
	public void finishSendSet(){
		picPathList.clear();
		list.clear();
		imageAdapter.notifyDataSetChanged();
		mPostPid = 0;
		mBottomFrameLayout.setVisibility(View.GONE);
		mImgsNum.setVisibility(View.GONE);
        mInputText.setText("");
        mInputText.clearFocus();
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
	}
	
	/**
	 * Builds, without saving, the bookrack entry for thread tid of the current user, leaving at
	 * most one stored row. The first match is kept and later ones deleted. A first match with a
	 * pid is reused with its count moved to max plus 1; one with pid 0 is deleted and refilled
	 * from the arguments. With no match a new entry is filled the same way;
	 * insertMyFavBookrackNovel saves it.
	 */
	public MyFavBookrackNovel getInsertNovel(long tid,long pid,long puid,long fid,String cityName,String imageUrl,String title,String authorName)
	{
		MyFavBookrackNovel novel = null;
		try {
			MyFavBookrackNovelDao mMyFavBookrackNovelDao = new MyFavBookrackNovelDao(getHelper());
			
			List<MyFavBookrackNovel> bookrackNovels = new ArrayList<MyFavBookrackNovel>();
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tid", String.valueOf(tid));
			map.put("uid", mApplication.mAppContent.getUserId());
			bookrackNovels = mMyFavBookrackNovelDao.queryForFieldValues(map);
			novel = new MyFavBookrackNovel();
			if (bookrackNovels.size()>0) {
				for (int i = 0; i < bookrackNovels.size(); i++) {
					if (i == 0) {
						novel = bookrackNovels.get(i);
						if (bookrackNovels.get(i).getPid() != 0) {
							// countMax plus 1 places the entry after every existing one: with a
							// max of 7 it gets 8.
							novel.setCount(mMyFavBookrackNovelDao.countMax() + 1);
							mApplication.mAppContent.setRefreshRead(true);
						}else {
							mMyFavBookrackNovelDao.delete(bookrackNovels.get(i));
							novel.setCount(mMyFavBookrackNovelDao.countMax() + 1);
							mApplication.mAppContent.setRefreshRead(true);
							novel.setPid(pid);
							novel.setAuthor_name(authorName);
							novel.setAuthor_id(puid);
							novel.setCityname(cityName);
							if (!("".equals(imageUrl))) {
								novel.setCover_url(imageUrl);
							}
							novel.setFid(fid);
							novel.setSubject(title);
							novel.setUid(mApplication.mAppContent.getUserId());
							novel.setTid(String.valueOf(tid));
						}
					}else {
						mMyFavBookrackNovelDao.delete(bookrackNovels.get(i));
					}
				}
			}else {
				novel.setCount(mMyFavBookrackNovelDao.countMax() + 1);
				mApplication.mAppContent.setRefreshRead(true);
				novel.setPid(pid);
				novel.setAuthor_name(authorName);
				novel.setAuthor_id(puid);
				novel.setCityname(cityName);
				if (!("".equals(imageUrl))) {
					novel.setCover_url(imageUrl);
				}
				novel.setFid(fid);
				novel.setSubject(title);
				novel.setUid(mApplication.mAppContent.getUserId());
				novel.setTid(String.valueOf(tid));
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return novel;
	}
	
	/**
	 * createOrUpdate inserts or replaces the entry. A null novel, which getInsertNovel returns
	 * when its DAO cannot be opened, is skipped.
	 */
	public void insertMyFavBookrackNovel(MyFavBookrackNovel novel) {
		if (novel != null) {
			try {
				MyFavBookrackNovelDao mMyFavBookrackNovelDao = new MyFavBookrackNovelDao(getHelper());
				mMyFavBookrackNovelDao.createOrUpdate(novel);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * True when the Wi-Fi network is connected or connecting; missing Wi-Fi network info counts as
	 * not connected.
	 */
	private boolean isWifi(){
		ConnectivityManager connectivityManager=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi=wifiInfo==null?null:wifiInfo.getState();
		if(wifi==NetworkInfo.State.CONNECTED||wifi==NetworkInfo.State.CONNECTING)
		return true;
		else return false;
		}
	
	private void setMetrics() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

	}

	@Override
	public void onBackPressed() {
		// The video chrome client gets the back key first; onBack runs only when it returns false.
		if (!mWebChromeClient.onBackPressed())
		{
			onBack();
		}
	}
	
	/**
	 * type 0 shares to a QQ friend through mQQShare, any other value to Qzone through mTencent;
	 * both use objects created when the share dialog opened.
	 */
	public void shareToQQ(int type) {
		Bundle params = new Bundle();
		String strTitle = mTitle;
		String strSummary = "";
	    String strUrl = "http://"+mCityName+".reader.example/wap/forum-"+mFid+"-thread-"+mTid+"-1-1.html";
	    //从.xml处截断并改为.html结尾
        int indexOfXml = strUrl.indexOf(".xml");  
        if(indexOfXml != -1) {  
            // For example a/b.xml?x=1 becomes a/b.html.
            char[] buf = new char[indexOfXml];  
            strUrl.getChars(0, indexOfXml, buf, 0); 
            strUrl = String.valueOf(buf)+".html";
        } 
	    
	    try {
			// Summary from the first 40 units of mContent via CommonUtil.bSubstring; longer than
			// 37 characters gets an ellipsis, and an empty or failed summary falls back to the
			// title.
			strSummary = CommonUtil.bSubstring(mContent, 40);
			if (strSummary.length()>37) {
				strSummary += "...";
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		if (TextUtils.isEmpty(strSummary)) {
			strSummary = strTitle;
		}
		
	    String strImageUrl = mImageUrl; 
	    if (type == 0) {
			params.putString(QQShare.SHARE_TO_QQ_TITLE, strTitle);
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, strUrl);
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, strSummary);
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, strImageUrl);
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0);
			mQQShare.shareToQQ(this, params, new IUiListener() {

				@Override
				public void onCancel() {
				}

				@Override
				public void onComplete(Object arg0) {
					Toast.makeText(ThreadDetailWebActivity.this, "已成功分享至QQ好友", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(UiError error) {
					ToastShow.showTencentError(ThreadDetailWebActivity.this, error);
				}
			});
		} else {
			// Qzone takes plain keys: req_type 1 with title, summary and target URL.
			params.putInt("req_type", 1);
			params.putString("title", strTitle);
			params.putString("summary", strSummary);
			params.putString("targetUrl", strUrl);
			ArrayList<String> imageUrls = new ArrayList<String>();
			params.putStringArrayList("imageUrl", imageUrls);
			// The image list key is always present, holding the URL only when mImageUrl is
			// non-empty.
			if (strImageUrl != null && strImageUrl.length() > 0) {
				imageUrls.add(strImageUrl);
				params.putStringArrayList("imageUrl", imageUrls);
			}
			
			mTencent.shareToQzone(this, params, new IUiListener() {

				@Override
				public void onCancel() {
				}

				@Override
				public void onComplete(Object arg0) {
					Toast.makeText(ThreadDetailWebActivity.this, "已成功分享至QQ空间", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(UiError error) {
					ToastShow.showTencentError(ThreadDetailWebActivity.this, error);
				}
			});
		}
	}
	
	/**
	 * Opens ShareActivity with thread ids, title, content, image when present, and the sendTo code
	 * chosen in the dialog.
	 */
	private void sendToShare(int sendto){
		Intent intent = new Intent(ThreadDetailWebActivity.this,ShareActivity.class);
		intent.putExtra("cityNamePY", mCityName);
		intent.putExtra("mFid", mFid);
		intent.putExtra("mTid", mTid);
		if (mImageUrl!= null && mImageUrl.length()>0) {
			intent.putExtra("mImageUrl", mImageUrl);
		}
		intent.putExtra("sendTo", sendto);
		intent.putExtra("cityName", "示例社区");
		intent.putExtra("mTitile", mTitle);
		intent.putExtra("mContent", mContent);
		startActivity(intent);
	}
	
	/**
	 * Attaches the gesture detector and a touch listener to mWebView, which together show or hide
	 * the chrome, keep the page button current and turn a rightward fling into onBack.
	 */
	private void initGesture(WebView view) {

		mDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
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
				showPageBtn();
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY)  {
				// A quick rightward fling goes back: horizontal speed above 1000 px/s, vertical
				// drift under 70 and rightward travel over 75. E.g. a 200 px swipe right with 30
				// px drift at 1500 px/s calls onBack.
				if (e1 == null || e2 == null) {
					return false;
				}
				float diff = e2.getX() - e1.getX();
			    float diffY = e2.getY() - e1.getY();
			    if (Math.abs(velocityX) > 1000&&Math.abs(diffY) < 70 && diff > 75){
					onBack();
			    }
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				oldY = e.getY();
				return false;
			}
		});

		// A move of more than 7 px between events toggles the chrome: upward hides the bars and
		// footer and shows the slim title strip, downward restores them. Every event except a
		// consumed ACTION_UP then goes to mDetector, whose result is returned.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			private int lastY = 0;
			// Message id used only for the scroll-stop polling below.
			private int touchEventId = -191188;
			@SuppressLint("HandlerLeak")
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					// Polls every 5 ms after the finger lifts until scrollY stops changing, then
					// runs handleStop; each poll records the latest scrollY.
					if (msg.what == touchEventId) {
						if (lastY == scroller.getScrollY()) {
							handleStop(scroller);
						} else {
							handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5);
							lastY = scroller.getScrollY();
						}
					}
				}
			};

			private void handleStop(Object view) {
				isToBottom();
				showPageBtn();
			}

			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = true;
				final int y = (int) event.getRawY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					mLastMotionY2 = 0;
					// After an upward move, scroll-stop polling starts unless the page is already
					// at the bottom.
					if (isUpMove&&!isToBottom()) {
						handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
					}
					// The tap that restored the footer in dispatchTouchEvent ends here without
					// reaching mDetector.
					if (isTouchShowDefaultFooter) {
						isTouchShowDefaultFooter = false;
						return flag;
					}
				// ACTION_UP also runs this case when it did not return above.
				case MotionEvent.ACTION_CANCEL:
					mLastMotionY2 = 0;
					break;
					
				case MotionEvent.ACTION_MOVE:
					
					// The first move after a reset starts from its own Y, so its dy is 0.
					if (mLastMotionY2 == 0) {
						mLastMotionY2 = (int) event.getRawY();
					}

					int dy = y - mLastMotionY2;
					mLastMotionY2 = y;
					
					if (dy < 0) {
						isUpMove = true;
					}else {
						isUpMove = false;
					}
					
					// Chrome toggling is frozen at the bottom, where isToBottom handles it.
					if (!isToBottom()) {
						if (dy < -7) {
							mNovelContent.setVisibility(View.GONE);
							mTopLayout.setVisibility(View.GONE);
							mTopTitleLayout.setVisibility(View.VISIBLE);
							showFooterLayout(0);
							
							oldY = event.getY();
						}else if (dy > 7) {
							// Restores only when something is hidden; the contents icon returns
							// only if the contents list has entries.
							if (mFooterLayout.getVisibility() == View.GONE || mTopLayout.getVisibility() == View.GONE) {
								showFooterLayout(1);
								mTopLayout.setVisibility(View.VISIBLE);
								if (mNovelContentList.size() >0) {
									mNovelContent.setVisibility(View.VISIBLE);
								}else {
									mNovelContent.setVisibility(View.GONE);
								}
								mTopTitleLayout.setVisibility(View.GONE);
								oldY = event.getY();
							}
						}
					}
					break;
				}
				flag = mDetector.onTouchEvent(event);
				return flag;
			}
		});
	}
	
	/**
	 * At the bottom when the scaled content height minus the viewport's bottom edge is at most 0.5
	 * px: content 2000 at scale 1.5 is 3000, and height 1200 plus scrollY 1800 is 3000. Side
	 * effects: sets isLoading in scroll mode and shows the chrome at the thread end. Exceptions
	 * count as not at the bottom.
	 */
	public boolean isToBottom(){
		try {
			float webViewContentHeight = mWebView.getContentHeight()*mWebView.getScale();
			float webViewCurrentHeight = mWebView.getHeight()+mWebView.getScrollY();
			if (webViewContentHeight - webViewCurrentHeight <= 0.5) {
				if (!isReadMordUDorLR && !isLoading) {
					isLoading = true;
				}
				if (isEnd) {
					mTopLayout.setVisibility(View.VISIBLE);
					mTopTitleLayout.setVisibility(View.GONE);
					showFooterLayout(1);
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	/**
	 * In press mode the page button hides within 100 px of the bottom, or when content is no
	 * taller than the screen, unless the page asked for the jump panel; elsewhere it shows. Scroll
	 * mode always shows it. A visible jump panel clears isClickPageJump.
	 */
	private void showPageBtn() {
		float webViewContentHeight = mWebView.getContentHeight()*mWebView.getScale();
		float webViewCurrentHeight = mWebView.getHeight()+mWebView.getScrollY();
		if (isReadMordUDorLR) {
			if ((webViewContentHeight - webViewCurrentHeight <= 100)||(webViewContentHeight <= screenHeight)) {
				if (!isClickPageJump) {
					if (mPageShow.getVisibility() == View.VISIBLE) {
						mPageShow.setVisibility(View.GONE);
					}
					if (mFooterJumpageLayout.getVisibility() == View.VISIBLE) {
						mFooterJumpageLayout.setVisibility(View.GONE);
					}
				}else if (mPageShow.getVisibility() == View.GONE) {
					mPageShow.setVisibility(View.VISIBLE);
				}
			}else {
				if (mPageShow.getVisibility() == View.GONE) {
					mPageShow.setVisibility(View.VISIBLE);
				}
			}
			if (mFooterJumpageLayout.getVisibility() == View.VISIBLE) {
				isClickPageJump = false;
			}
		}else {
			if (mPageShow.getVisibility() == View.GONE) {
				mPageShow.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Keeps one flag-3 draft row per thread holding the reading position: the first match is
	 * reused, the rest deleted, then city, tid, pid, flag and a timestamp are written with
	 * createOrUpdate.
	 */
	@SuppressLint("SimpleDateFormat")
	private void insertOrupdateDB(long pid){
		try {
			
			HashMap<String, Object> entityMap = new HashMap<String, Object>();
			entityMap.put("Tid", String.valueOf(mTid));
			entityMap.put("Flag", 3);
			PostDraft entity = new PostDraft();
			if (mPostDraftDao.queryForFieldValues(entityMap) != null && mPostDraftDao.queryForFieldValues(entityMap).size()>0) {
				for (int i = 0; i < mPostDraftDao.queryForFieldValues(entityMap).size(); i++) {
					if (i == 0) {
						entity = mPostDraftDao.queryForFieldValues(entityMap).get(0);
					}else {
						mPostDraftDao.delete(mPostDraftDao.queryForFieldValues(entityMap).get(i));
					}
				}
			}
			entity.setCname(mCityName);
			entity.setTid(String.valueOf(mTid));
			entity.setPid(String.valueOf(pid));
			entity.setFlag(3);
			SimpleDateFormat sDateFormat   =   new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");  
			entity.setTime(sDateFormat.format(new Date()));
			mPostDraftDao.createOrUpdate(entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes this thread's reading-position draft by passing flag 3 and the tid to
	 * PostDraftDao.delete.
	 */
	private void deleteDB(String tid){
		try {
			mPostDraftDao.delete(3, tid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Exit path that ends with finish. For a favourite, up to the first three flag-3 drafts from
	 * queryList_nofasong become server bookmarks, and drafts without a pid are deleted. A thread
	 * never a favourite, read over ten seconds in author-only mode, gets a dialog offering a
	 * bookmark. Otherwise the thread's draft is deleted.
	 */
	private void favNovelThreads() {
		if (threadIsFav == 1) {
			List<PostDraft> list = new ArrayList<PostDraft>();
			try {
				list = mPostDraftDao.queryList_nofasong(3);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if (list.size() > 0) {
				//最多处理前3条记录
				int maxCount = 3;
				if (list.size() < maxCount) {
					maxCount = list.size();
				}
				for (int i = 0; i < maxCount; i++) {
					if (list.get(i).getPid() != null && !"".equals(list.get(i).getPid())) {
						new AddBookmarkTask(Long.parseLong(list.get(i).getTid()), Long.parseLong(list.get(i).getPid()),
								mPuid, mFid, mCityName, mImageUrl, mTitle).execute(new Long[0]);
					} else {
						deleteDB(list.get(i).getTid());
					}
				}
			}
			// Bookmark tasks finish after this; their onPostExecute only deletes the matching
			// draft.
			finish();
		} else if (threadIsFav == 0 && oldThreadIsFav != 1) {
			stayTime = System.currentTimeMillis() - startTime;
			// startTime is set by the first dataReturn, so a page that never reported data never
			// shows the dialog.
			if (startTime != 0 && stayTime > minStayTime && isFloor) {
				new AlertDialog.Builder(this).setTitle("\u52a0\u5165\u6536\u85cf")
						.setMessage("\u6536\u85cf\u540e\u53ef\u4ee5\u81ea\u52a8\u8bb0\u5f55\u5e16\u5b50\u9605\u8bfb\u8fdb\u5ea6\u54e6")
						.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming bookmarks the current anchor post before leaving; cancelling
						// deletes the draft.
						new AddBookmarkTask(mTid, mPid, mPuid, mFid, mCityName, mImageUrl, mTitle).execute(new Long[0]);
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

	/**
	 * 获取当前网络状态
	 * @return
	 */
	private boolean getOnline() {
		// True when an active network exists and reports itself available.
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isAvailable()) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Releases the static contents list and the WebView: detached from its parent first, then
	 * cleared and destroyed before super runs.
	 */
	@Override
	protected void onDestroy() {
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
	 * Prepares the reply panel: storage state, key lists of the three face sets, face tab and
	 * delete buttons, pages for the default face set, and the picture grid adapter.
	 */
	public void initFooterSendView() {
		// 获取SD卡状态
		status = Environment.getExternalStorageState();

		origKeys = new ArrayList<String>();
		origKeys.addAll(FaceAdapter.getFaceMap(0).keySet());
		onePieceKeys = new ArrayList<String>();
		onePieceKeys.addAll(FaceAdapter.getFaceMap(1).keySet());
		emojiKeys = new ArrayList<String>();
		emojiKeys.addAll(FaceAdapter.getFaceMap(2).keySet());
		faceOnePiece.setOnClickListener(new ChangeFaceTypeListener());
		faceOrignal.setOnClickListener(new ChangeFaceTypeListener());
		faceEmoji.setOnClickListener(new ChangeFaceTypeListener());
		deleteFace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A ] before the cursor removes the whole bracketed face code back to the last [;
				// otherwise one character goes. E.g. hi[smile] with the cursor at 9 deletes 2 to
				// 9; a ] with no [ before it deletes only itself.
				int selection = mInputText.getSelectionStart();
				String text = mInputText.getText().toString();
				mInputText.requestFocus();
				if (selection > 0) {
					String text2 = text.substring(selection - 1);
					if ("]".equals(text2.length() > 0 ? text2.substring(0, 1) : "")) {
						int start = text.substring(0, selection - 1).lastIndexOf("[");
						if (start < 0) {
							start = selection - 1;
						}
						int end = selection;
						mInputText.getText().delete(start, end);
						mInputText.setSelection(start);
					} else {
						mInputText.getText().delete(selection - 1, selection);
						mInputText.setSelection(selection - 1);
					}
				}
			}
		});
		/** 按当前表情类型初始化表情页 */
		initFacePage(mCurrentFaceType);
		initImgsGridView();

	}

	/**
	 * 图片适配器
	 */
	private void initImgsGridView() {
		// imageAdapter must exist before any send or picture result, since finishSendSet and
		// dealPic notify it.
		imageAdapter = new ImageAdapter(this);
		mAddImgsGridView.setAdapter(imageAdapter);
	}

	/** 初始化表情页面，每种表情分2页 */
	private void initFacePage(int tag) {
		// 已创建过的表情页直接切换
		if (tag == 0) {
			// Each face set's adapter is built once and then reused by swapping it into the pager.
			if (origFaceadapter != null) {
				if (!mAddExpressionsViewPager.getAdapter().equals(origFaceadapter)) {
					mAddExpressionsViewPager.setAdapter(origFaceadapter);
				}
				return;
			}
		} else if (tag == 1) {
			if (onePieceFaceadapter != null) {
				if (!mAddExpressionsViewPager.getAdapter().equals(onePieceFaceadapter)) {
					mAddExpressionsViewPager.setAdapter(onePieceFaceadapter);
				}
				return;
			}
		} else {
			if (emojiFaceadapter != null) {
				if (!mAddExpressionsViewPager.getAdapter().equals(emojiFaceadapter)) {
					mAddExpressionsViewPager.setAdapter(emojiFaceadapter);
				}
				return;
			}
		}
		/** 每种表情分几页 */
		int pages = 2;
		// Two grid pages per set; the dot row is rebuilt to match, with the first dot active.
		List<View> lv = new ArrayList<View>();
		for (int i = 0; i < pages; i++) {
			lv.add(getGridView(i, tag));
		}
		if (tag == 0) {
			origFaceadapter = new FacePageAdeapter(lv, mAddExpressionsViewPager);
			mAddExpressionsViewPager.setAdapter(origFaceadapter);
		} else if (tag == 1) {
			onePieceFaceadapter = new FacePageAdeapter(lv, mAddExpressionsViewPager);
			mAddExpressionsViewPager.setAdapter(onePieceFaceadapter);
		} else {
			emojiFaceadapter = new FacePageAdeapter(lv, mAddExpressionsViewPager);
			mAddExpressionsViewPager.setAdapter(emojiFaceadapter);
		}
		/** 小点个数 */
		int mCount = pages;
		mImageViews = null;
		mAddExpressionsDot.removeAllViews();
		mImageViews = new ImageView[mCount];
		for (int i = 0; i < mImageViews.length; i++) {
			mImageViews[i] = null;
		}
		// 添加小点，用来显示滑到了哪一页
		for (int i = 0; i < mCount; i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(this, 7),
					DensityUtil.dp2px(this, 7));
			layoutParams.setMargins(DensityUtil.dp2px(this, 5), 0, DensityUtil.dp2px(this, 5), 0);
			imageView.setLayoutParams(layoutParams);
			mImageViews[i] = imageView;
			if (i == 0) {
				mImageViews[i].setBackgroundResource(R.drawable.tiezi_tab_bottom_dot);
			} else {
				mImageViews[i].setBackgroundResource(R.drawable.tiezi_tab_bottom_dot_gray);
			}
			mAddExpressionsDot.addView(mImageViews[i]);
		}

		// Highlights the dot of the selected page and records it in currentPage for index mapping.
		mAddExpressionsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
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

	/** 绘制一页表情 */
	private GridView getGridView(int i, final int tag) {
		// Builds face page i of set tag. A tapped face is scaled to 35dp and inserted as an
		// ImageSpan over its bracketed code; if the image cannot be decoded, the plain code is
		// inserted and the cursor moved past it.
		GridView gv = new GridView(this);
		gv.setNumColumns(Constant.getPageNumColumns(tag));
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		gv.setLayoutParams(layoutParams);
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i, tag));
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				int selection = mInputText.getSelectionStart();
				mInputText.setSelection(selection);
				mInputText.requestFocus();

				// Face index is the pager page times the page size plus the cell, e.g. page 1, 20
				// per page, cell 3 gives 23; the map comes from mCurrentFaceType, while tag only
				// sets the page size.
				int count = currentPage * Constant.getDividerSizeCount(tag) + arg2;
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						(Integer) FaceAdapter.getFaceMap(mCurrentFaceType).values().toArray()[count]);
				if (bitmap != null) {
					int rawHeigh = bitmap.getHeight();
					int rawWidth = bitmap.getWidth();
					int newHeight = DensityUtil.dp2px(ThreadDetailWebActivity.this, 35);
					int newWidth = DensityUtil.dp2px(ThreadDetailWebActivity.this, 35);
					// 计算缩放因子
					float heightScale = (float) newHeight / rawHeigh;
					float widthScale = (float) newWidth / rawWidth;
					// 新建立矩阵
					Matrix matrix = new Matrix();
					matrix.postScale(widthScale, heightScale);
					// 设置图片拉伸的幅度
					Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix, true);
					ImageSpan imageSpan = new ImageSpan(ThreadDetailWebActivity.this, newBitmap);
					String emojiStr = null;
					switch (mCurrentFaceType) {
						case 0:
							emojiStr = origKeys.get(count);
							break;
						case 1:
							emojiStr = onePieceKeys.get(count);
							break;
						case 2:
							emojiStr = emojiKeys.get(count);
							break;
					}
					SpannableString spannableString = new SpannableString(emojiStr);
					// The span covers the text from [ through ], so the code text is what a send
					// carries.
					spannableString.setSpan(imageSpan, emojiStr.indexOf('['), emojiStr.indexOf(']') + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					Editable editable = mInputText.getText();
					editable.insert(selection, spannableString);
				} else {
					String ori = mInputText.getText().toString();
					int index = mInputText.getSelectionStart();
					StringBuilder stringBuilder = new StringBuilder(ori);
					switch (mCurrentFaceType) {
						case 0:
							stringBuilder.insert(index, origKeys.get(count));
							mInputText.setText(stringBuilder.toString());
							mInputText.setSelection(index + origKeys.get(count).length());
							break;
						case 1:
							stringBuilder.insert(index, onePieceKeys.get(count));
							mInputText.setText(stringBuilder.toString());
							mInputText.setSelection(index + onePieceKeys.get(count).length());

							break;
						case 2:
							stringBuilder.insert(index, emojiKeys.get(count));
							mInputText.setText(stringBuilder.toString());
							mInputText.setSelection(index + emojiKeys.get(count).length());
							break;
					}

				}

			}
		});
		return gv;
	}

	/** 禁止表情页内滑动 */
	private View.OnTouchListener forbidenScroll() {
		// Consuming MOVE keeps the grid from scrolling; other actions still reach it, so taps
		// select faces.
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
	 * Creates the temp folders, then offers camera, request 1, writing to a timestamped jpg in the
	 * reply temp folder, or gallery, request 2, where ImageListView gets the current picture count
	 * and flag 2.
	 */
	public void showUpImg() {
		createPath();

		dialog = new Dialog(this, R.style.Dialog_loading);
		dialog.setCancelable(true);
		View view = LayoutInflater.from(this).inflate(R.layout.post_dialog_layout, null);
		((TextView) view.findViewById(R.id.title)).setText("操作");
		TextView text1 = (TextView) view.findViewById(R.id.item1Text);
		text1.setText("拍照");
		// 拍照
		text1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Date d = new Date();
				long longtime = d.getTime();
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// 保存到本地的路径：mBigImageTemp+当前毫秒时间.jpg
				picFile = new File(mBigImageTemp, String.valueOf(longtime) + ".jpg");
				mImageCaptureUri = Uri.fromFile(picFile);

				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
				startActivityForResult(intent, 1);
				dialog.dismiss();
			}
		});
		TextView text2 = (TextView) view.findViewById(R.id.item2Text);
		text2.setText("照片");
		// 选择照片
		text2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("picPathList", picPathList.size());
				intent.putExtra("flag", 2);
				intent.setClass(ThreadDetailWebActivity.this, ImageListView.class);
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

	/**
	 * Routes results: 1 camera shot, 2 gallery pictures, 3 contents choice, LOGIN_REQUESTCODE
	 * login, 9 a thread opened from the page.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent backdata) {
		// Every cancelled result is ignored, whatever the request.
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

			if (exif != null) {
				// EXIF orientation 6 rotates 90, 8 rotates 270, 3 rotates 180; any other value, or
				// unreadable EXIF, keeps 0.
				if ("6".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
					this.dealPic(picFile.getPath(), "90");
				} else if ("8".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
					this.dealPic(picFile.getPath(), "270");
				} else if ("3".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
					this.dealPic(picFile.getPath(), "180");
				} else {
					this.dealPic(picFile.getPath(), "0");
				}

			} else {
				this.dealPic(picFile.getPath(), "0");
			}

			mImgsNum.setVisibility(View.VISIBLE);
			mImgsNum.setText(String.valueOf(picPathList.size()));
		} else if (requestCode == 2) {
			// 添加照片
			if (backdata != null && backdata.getStringArrayListExtra("postPath") != null
					&& backdata.getStringArrayListExtra("postPath").size() > 0) {
				// Each file name is split after the small-picture tag. If a thumbnail with the
				// rest of the name exists in the small temp folder it is decoded; otherwise
				// relizeBitmap makes one. E.g. dir/fromCamera_tag_123.jpg looks for 123.jpg.
				List<String> picList = new ArrayList<String>();
				picList = backdata.getStringArrayListExtra("postPath");
				for (int i = 0; i < picList.size(); i++) {
					String path = picList.get(i);
					String[] pathArry = path.split("/");
					int pathLength = pathArry.length;
					String imageName = pathArry[pathLength - 1];
					String tag = "_19louSmall_";
					int index = imageName.indexOf(tag);
					int tagLength = tag.length();
					String imageRealName = imageName.substring(index + tagLength, imageName.length());
					File smallTemFile = new File(Setting.SMALL_PICTURE_TEMP + "/" + imageRealName);
					if (smallTemFile.exists()) {
						list.add(BitmapFactory.decodeFile(smallTemFile.getPath()));
						picPathList.add(picList.get(i));
					} else {
						Bitmap bm = BitmapTool.relizeBitmap(picList.get(i));
						list.add(bm);
						picPathList.add(picList.get(i));
					}
					imageAdapter.notifyDataSetChanged();
				}
				mImgsNum.setVisibility(View.VISIBLE);
				mImgsNum.setText(String.valueOf(picPathList.size()));
			}
		} else if (requestCode == 3) {
			// 显示楼层
			if (backdata != null && backdata.getLongExtra("pid", 0) != 0 && mPuid != 0) {
				// A pid from the contents screen switches to author-only mode at that post; this
				// only happens when the author uid is known.
				isFloor = true;
				mPid = backdata.getLongExtra("pid", 0);
				try {
					mWebView.loadUrl("javascript:getThreadView(" + setArguments(mPage, mPuid, mPid) + ")");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mMoreFloor.setImageResource(R.drawable.tiezi_more_quanbu);
			}
		} else if (requestCode == LOGIN_REQUESTCODE) {
			// 登录
			if (mApplication.mAppContent.getUserId() != 0) {
				// After a login, reloading with isFirst set makes onPageFinished request the
				// thread again, now with the user id.
				isLoginSuccess = true;
				isFirst = true;
				WebviewLoadUtil.webviewLoadUrl(this, mWebView);
			}
		} else if (requestCode == 9) {
			// 夜间模式
			isChangeNight = true;
			// Returning from a thread opened by threadInJump, the stored night mode is read again
			// and applied natively and in the page.
			isNightMode = mApplication.mAppContent.isNightMode();
			setDayOrNightUI(!isNightMode);
			mWebView.loadUrl("javascript:setPattern('" + isNightMode + "')");
		}
	}

	/*
	 * 图片压缩方法
	 */
	private void dealPic(String filePath, String orientation){
		// Turns a camera shot into a reply picture: decodes with a sample size, rotates and scales
		// it through handleHeight, writes it to the reply temp folder, deletes the camera file and
		// records the path, then writes a small copy to the small temp folder and adds it to the
		// grid. Both files share one millisecond timestamp.
		int angle=0;
		if (orientation!=null && !"".equals(orientation)) {
			angle = Integer.parseInt(orientation);
		}
		
		BitmapFactory.Options options=new BitmapFactory.Options();
		// Bounds-only decode reads the size without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath,options); 
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1 ;
		
		// Angles of 90 and 270 swap the limits; 0 and 180 use the portrait limits. Example:
		// 3264x2448 at 90 gives inSampleSize floor(3264/780.0) = 4. The decoder may round this
		// down to a power of two.
		if(angle==90 || angle==270){
			// 横向拍照图片，计算采样率
			if(options.outWidth>options.outHeight){
				if(options.outWidth>=780){
					options.inSampleSize=(int)Math.floor(options.outWidth/780.0);
				}
			}else{
				if(options.outHeight>=640){
					options.inSampleSize=(int)Math.floor(options.outHeight/640.0);
				}
			}
		}else{
			// 竖向拍照图片，计算采样率
			if(options.outHeight>options.outWidth){
				if(options.outHeight>=780){
					options.inSampleSize=(int)Math.floor(options.outHeight/780.0);
				}
			}else{
				if(options.outWidth>=640){
					options.inSampleSize=(int)Math.floor(options.outWidth/640.0);
				}
			}
		}
		
		int n = options.inSampleSize;
		Bitmap bim=BitmapFactory.decodeFile(filePath,options);
		
		bim = handleHeight(bim,angle);

		Date d = new Date();
		long longtime = d.getTime();
		File file2 = new File(mBigImageTemp, "fromCamera_19louSmall_"+String.valueOf(longtime)+".jpg");
		// On a write error the path is not added to picPathList, while the thumbnail step below
		// still runs.
		try {
			FileOutputStream out = new FileOutputStream(file2);
			if(n==1){
				bim.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}else{
				bim.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
			out.close();
			File oirFile = new File(picFile.getPath());
			oirFile.delete();
			picPathList.add(mBigImageTemp+"/"+"fromCamera"+"_19louSmall_"+String.valueOf(longtime)+".jpg");
		} catch (Exception e) {
		}
		Bitmap bm = BitmapTool.relizeBitmap(mBigImageTemp+"/"+"fromCamera"+"_19louSmall_"+String.valueOf(longtime)+".jpg");
		File smallPic = new File(Setting.SMALL_PICTURE_TEMP+"/"+String.valueOf(longtime)+".jpg");
		try {
			FileOutputStream out = new FileOutputStream(smallPic);
			if(n==1){
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}else{
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			out.close();
			list.add(bm);
		} catch (Exception e) {
			
		}
		
		imageAdapter.notifyDataSetChanged();
		releaseImage(mBigImageTemp+"/"+"fromCamera"+"_19louSmall_"+String.valueOf(longtime)+".jpg");
	}
	
	/**
	 * Recycles the cached bitmap for path, if still alive, and drops the entry.
	 */
	public void releaseImage(String path) {
		if(mImageCache.containsKey(path)){
			SoftReference<Bitmap> reference = mImageCache.get(path);
			Bitmap bitmap = reference.get();
			if (bitmap != null) {
				bitmap.recycle();
			}
			mImageCache.remove(path);
		}
	}

	/**
	 * Rotates by angle and scales the long side down to a limit. At 0 or 180, portrait images over
	 * 780 high scale to 780 and landscape ones over 640 wide to 640; 90 and 270 swap the roles.
	 * E.g. 600x900 at 0 scales 0.867 to 520x780; 800x800 meets both tests and the later one wins,
	 * 640/800.
	 */
	private Bitmap handleHeight(Bitmap bim,int angle){

		Bitmap post_image;
		
		int height = bim.getHeight();
		int width = bim.getWidth();

		if(angle==90 || angle==270){
			if((width>=height && width>780)||(height>=width && height>640)){
				Matrix matrix=new Matrix();
				float scale = 0;
				
				if(width>=height && width>780){
					scale = (float)780/(float)width;
				}
				if(height>=width && height>640){
					scale = (float)640/(float)height;
				}
				matrix.setRotate(angle);
				matrix.postScale(scale, scale);
				post_image=Bitmap.createBitmap(bim, 0, 0, width, height, matrix, true);
			}else{
				Matrix matrix=new Matrix();
				matrix.setRotate(angle);
				post_image=Bitmap.createBitmap(bim, 0, 0, width, height, matrix, true);
			}
		}else{
			if((height>=width && height>780)||(width>=height && width>640)){
				Matrix matrix=new Matrix();
				float scale = 0;
				if(height>=width && height>780){
					scale = (float)780/(float)height;
				}
				if(width>=height && width>640){
					scale = (float)640/(float)width;
				}
				matrix.setRotate(angle);
				matrix.postScale(scale, scale);
				post_image=Bitmap.createBitmap(bim, 0, 0, width, height, matrix, true);
			}else{
				Matrix matrix=new Matrix();
				matrix.setRotate(angle);
				post_image=Bitmap.createBitmap(bim, 0, 0, width, height, matrix, true);
			}
		}
		return post_image;

	}
	
	/**
	 * Creates the reply and small temp folders when missing.
	 */
	private void createPath(){
		File sdfile2 = new File(Setting.REPLY_PICTURE_TEMP);
		File sdfile3 = new File(Setting.SMALL_PICTURE_TEMP);

		if (!sdfile2.exists()) {
			sdfile2.mkdirs();
		}
		if(!sdfile3.exists()){
			sdfile3.mkdirs();
		}
	}
	
	/**
	 * Copies the reply's thread, quoted pid, text and picture paths into fields read by
	 * NetworkService, then starts the upload.
	 */
	public void initializeUploadData(long mTid, long mPid, String mContent, List<String> picPathList) {

		tid = mTid;
		pid = mPid;
		content = mContent;
		mUpPicPathList = picPathList;
		
		UploadImg();

	}
	
	/**
	 * Starts a picture reply: with no network it reports outcome 3 at once; otherwise it builds
	 * listFile and runs NetworkService on a new thread.
	 */
	public void UploadImg(){
		
		listFile.clear();
		getOnlineType();
		if (!"none".equals(connected)) {
			setNotification();
			readfileNum();
			new Thread(new NetworkService()).start();
		}else{
			Message msg3 = myHandler.obtainMessage();
			msg3.what = 3;
			myHandler.sendMessage(msg3);
		}
	}
	
	/*
	 * 每次发贴前读取一次数据库里图片都上传到什么程度了。
	 */
	public void readfileNum(){
		// One FileState per path, in order. For an image path, a stored attachment id is reused
		// and marked not uploading, and the file is attached either way. For other extensions any
		// stored rows are deleted and the state keeps no file.
		for(int i=0; i<mUpPicPathList.size(); i++){
			FileState imgState = new FileState();
			try {
				//储存图片数据库
				UploadImageDao uploadImageDao = new UploadImageDao(getHelper());
				List<UploadImage> list = uploadImageDao.queryList_path(mUpPicPathList.get(i));
				if(getImageFile(mUpPicPathList.get(i))){
					if(list!=null && list.size()>0){
						if(list.get(0).getImagejson()!=null && !"".equals(list.get(0).getImagejson())){
							imgState.setReturnJson(list.get(0).getImagejson());
							imgState.setUploading(false);
						}
					}
					File file = new File(mUpPicPathList.get(i));
					imgState.setPostTempFile(file);
				}else{
					if(list!=null){
						for(int j=0; j<list.size(); j++){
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
	 * True only when every entry has a non-empty attachment id; an empty list counts as complete.
	 */
	public void hasAllImg(){
		ishasAllImg = true;
		for(int j=0; j<listFile.size(); j++){
			if(listFile.get(j).returnJson==null || "".equals(listFile.get(j).returnJson)){
				ishasAllImg = false;
			}
		}
	}
	
	/**
	 * Synchronized so upload threads do not interleave their counts. Done when no entry is
	 * uploading: 2 of 3 finished is not done; an empty list is done.
	 */
	public synchronized void isImgUpEnd(){
		int count = 0;
		for(int j=0; j<listFile.size(); j++){
			if(!listFile.get(j).isUploading){
				count++;
			}
		}
		if(count==listFile.size()){
			isImgUpEnd = true;
		}else{
			isImgUpEnd = false;
		}
	}
	
	/*
	 * 上传测试图片测速，网速慢时返回true
	 */
	private boolean testUpSpeed() {

		// Uploads a bundled test image, copied from assets on first use, and times the call. Speed
		// is bytes per millisecond by integer division; 10 or less, or no response, means slow.
		// E.g. 50,000 bytes in 6,000 ms gives 8, slow. A missing or incomplete test file reports
		// not slow.
		String testname = "testup.jpg";

		String path = Setting.PICTURE_TEMP + "/" + testname;
		File file = new File(path);
		int fileSize = 0;
		if (!file.exists()) {
			fileSize = copyFile(testname, path);
		} else {
			fileSize = (int) file.length();
		}
		if (file.exists() && fileSize == (int) file.length() && fileSize != 0) {

			ApiAccessor jsonAccessor = new ApiAccessor(this, 1);
			UploadImageRequestData uploadRequestData = new UploadImageRequestData();
			uploadRequestData.setDominCity(mCityName);
			uploadRequestData.setFile(file);

			long startCon = System.currentTimeMillis();
			UploadImageResponseData responseData = (UploadImageResponseData) jsonAccessor
					.execute(uploadRequestData);

			long connectionLatency = 0L;
			if (responseData != null) {
				connectionLatency = System.currentTimeMillis() - startCon;
			}
			if (connectionLatency == 0) {
				return true;
			}
			float mySpeed = fileSize / connectionLatency;
			if (mySpeed <= 10) {
				return true;
			}
		}
		return false;
	}
	
	/*
	 *更新或添加一条图片上传记录 
	 */
	public void insertOneImageDB(int position) {
		// Runs on the main thread from myHandlerInsertdb. Bad positions and entries without an id
		// are ignored; otherwise every stored row for the file path with a different id is
		// updated, or a new row created.
		if(listFile==null){
			return;
		}
		if(listFile.size()<=position){
			return;
		}
		if(listFile.get(position).getReturnJson()==null || "".equals(listFile.get(position).getReturnJson())){
			return;
		}
		try {
			UploadImageDao uploadImageDao = new UploadImageDao(getHelper());
			List<UploadImage> list = uploadImageDao.queryList_path(listFile.get(position).getPostTempFile().getPath());
			if(list!=null && list.size()>0){
				for(int j=0; j<list.size(); j++){
					if(!list.get(j).getImagejson().equals(listFile.get(position).getReturnJson())){
						list.get(j).setImagejson(listFile.get(position).getReturnJson());
						uploadImageDao.update(list.get(j));
					}
				}
			}else{
				UploadImage entity = new UploadImage();
				entity.setImagejson(listFile.get(position).getReturnJson());
				String path = listFile.get(position).getPostTempFile().getPath();
				entity.setPath(path);
				uploadImageDao.createIfNotExists(entity);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 删除图片上传记录及对应的临时文件
	 */
	public void deleteUpIamgeDB() {
		// Deletes the upload rows and the temp file of each entry in the finished batch.
		if(listFile!=null){
			for(int i=0; i<listFile.size(); i++){
				try {
					UploadImageDao uploadImageDao = new UploadImageDao(getHelper());
					List<UploadImage> list = uploadImageDao.queryList_path(listFile.get(i).getPostTempFile().getPath());
					for(int j=0; j<list.size(); j++){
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
	 * Adds one to the reply count label: empty becomes 1, and 12 becomes 13.
	 */
	public void setThreadReviewAddOne() {
		if ("".equals(mThreadReplyNum)) {
			mThreadReplyNum = "1";
		} else {
			mThreadReplyNum = String.valueOf(Integer.parseInt(mThreadReplyNum) + 1);
		}
		mFooterReviewNum.setText(mThreadReplyNum);
	}
	
	/**
	 * 根据图片的拓展名来区别图片文件
	 * 
	 * @param fName
	 *            文件名称
	 * @return 是否是图片文件
	 */
	private boolean getImageFile(String fName) {
		boolean re;

		// Extension after the last dot, lower-cased: IMG.JPG gives jpg. A name with no dot yields
		// the whole name. The accepted set also includes mp4.
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();

		if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp") || end.equals("mp4")) {
			re = true;
		} else {
			re = false;
		}
		return re;
	}
	
	/**
	 * Copies an asset to a path with an 8 KB buffer and returns the byte count, or 0 on any error.
	 */
	public int copyFile(String from, String to) {
		int bytesum = 0;
		try {
			InputStream inStream = getAssets().open(from);
			OutputStream fs = new BufferedOutputStream(new FileOutputStream(to));
			byte[] buffer = new byte[8192];
			int byteread = 0;
			while ((byteread = inStream.read(buffer)) != -1) {
				bytesum += byteread;
				fs.write(buffer, 0, byteread);
			}
			inStream.close();
			fs.close();
			return bytesum;
		} catch (Exception e) {
			bytesum = 0;
		}
		return bytesum;
	}
	
	/**
	 * Recompresses an upload in place on slow links: 2G or slow Wi-Fi re-encodes files over 50 KB
	 * at quality 30, and 3G files over 100 KB at quality 80; other files stay as they are. The
	 * file is deleted, then rewritten from a full-size decode.
	 */
	private void imageZoom(String path){
		Bitmap bim;
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		bim=BitmapFactory.decodeFile(path,options); 
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1 ;
		int n = options.inSampleSize;
		bim=BitmapFactory.decodeFile(path,options);
		
		File file2 = new File(path);
		if(connected.equals("2G") || badwifi){
			if(file2.length()>50L*1024L){
				file2.delete();
				try {
					FileOutputStream out = new FileOutputStream(file2);
					if(n==1){
						bim.compress(Bitmap.CompressFormat.JPEG, 30, out);
					}else{
						bim.compress(Bitmap.CompressFormat.JPEG, 30, out);
					}
					out.close();
				} catch (Exception e) {
				}
			}
		}else if(connected.equals("3G")){
			if(file2.length()>100L*1024L){
				file2.delete();
				try {
					FileOutputStream out = new FileOutputStream(file2);
					if(n==1){
						bim.compress(Bitmap.CompressFormat.JPEG, 80, out);
					}else{
						bim.compress(Bitmap.CompressFormat.JPEG, 80, out);
					}
					out.close();
				} catch (Exception e) {
				}
			}
		}

	}
	
	
	/**
	 * Sets connected: none without an active network; otherwise 2G when mobile is connected or
	 * connecting, wifi when Wi-Fi is, else 3G. Mobile results are refined by radio type: GPRS,
	 * EDGE and CDMA give 2G, and UMTS, HSPA variants and EVDO give 3G; other types keep the first
	 * value. Without a ConnectivityManager the previous value stays.
	 */
	private void getOnlineType(){
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); 
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		
		if (connectivityManager != null)
        {
        	NetworkInfo info=connectivityManager.getActiveNetworkInfo();
            if (info!=null && info.isAvailable())
            {
            	NetworkInfo networkinfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            	NetworkInfo.State mobile = null;
            	if(networkinfo!=null){
            		mobile = networkinfo.getState();
            	}
            	NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            	NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
        		if(mobile!=null && (mobile.equals(NetworkInfo.State.CONNECTED) || mobile.equals(NetworkInfo.State.CONNECTING))){
        			connected = "2G";
        		}else if(NetworkInfo.State.CONNECTED.equals(wifi) || NetworkInfo.State.CONNECTING.equals(wifi)){
        			connected = "wifi";
        		}else{
        			connected = "3G";
        		}
        	}else{
    			connected = "none";
    		}
		}
		
		if(connected.equals("2G") || connected.equals("3G")){
			if(tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_GPRS
			|| tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_EDGE
			|| tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_CDMA){
				connected = "2G";
			}else if(tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_UMTS
				|| tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_HSDPA
				|| tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_HSUPA	
				|| tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_HSPAP
				|| tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_HSPA
				|| tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_EVDO_0
				|| tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_EVDO_A
				|| tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_EVDO_B){
				connected = "3G";
			}
			
		 }
	}
	
	/**
	 * Repaints every native view for day when isDay is true, else night. It also restores
	 * state-dependent icons: favourite, author-only toggle, paging mode and rating. The theme
	 * entry and title strip follow isNightMode itself.
	 */
	public void setDayOrNightUI(boolean isDay) {
		if (isDay) {
			mTopLayout.setBackgroundResource(R.drawable.nav_tiezi_bg);
			mLeftBtn.setImageResource(R.drawable.back_green_selector);
			XmlResourceParser xrp = getResources().getXml(R.drawable.back_day_text);
	        try {
				ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
		        if(csl != null){
		        	mLeftText.setTextColor(csl);
		        }
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (threadIsFav == 1) {
				mRightFav.setImageResource(R.drawable.tiezi_collecte_h);
			} else {
				mRightFav.setImageResource(R.drawable.tiezi_collect);
			}
			mRightMore.setImageResource(R.drawable.tiezi_more);
			mTopMoreTab.setBackgroundColor(android.graphics.Color.WHITE);
			mTopMoreTabMiddleLine.setBackgroundColor(android.graphics.Color.WHITE);
			mTopMoreTab2.setBackgroundColor(android.graphics.Color.WHITE);
			if (!isNightMode) {
				mMoreDayOrNight.setImageResource(R.drawable.tiezi_more_night);
				mTopTitleLayout.setBackgroundResource(R.color.index_list);
			} else {
				mMoreDayOrNight.setImageResource(R.drawable.tiezi_more_day);
				mTopTitleLayout.setBackgroundResource(R.color.thread_night_mode);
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
			
			mMoreAdm.setImageResource(R.drawable.tiezi_more_adm);
			
			mMoreLine1.setBackgroundResource(R.color.base_dividing_line);
			mMoreLine2.setBackgroundResource(R.color.base_dividing_line);
			mMoreLine3.setBackgroundResource(R.color.base_dividing_line);
			mMoreLine4.setBackgroundResource(R.color.base_dividing_line);
			mTopMoreTabMiddleLine.setImageResource(R.color.base_dividing_line);
			
			mFooterLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			mFooterLayoutBg.setBackgroundResource(R.drawable.tiezi_bottom_bg);
			
			if (isRate) {
				mFooterScoreNum.setText(mThreadRateNum);
				mFooterScore.setImageResource(R.drawable.tiezi_score);
			} else {
				mFooterScore.setImageResource(R.drawable.tiezi_score_normal);
			}
				
			mFooterScoreNum.setTextColor(android.graphics.Color.rgb(0xaf, 0xaf, 0xaf));
			mFooterReviewNum.setTextColor(android.graphics.Color.rgb(0xaf, 0xaf, 0xaf));
			mFooterShareText.setTextColor(android.graphics.Color.rgb(0xaf, 0xaf, 0xaf));
			
			mFooterInputBarBg.setBackgroundColor(android.graphics.Color.WHITE);
			mInputText.setBackgroundResource(R.drawable.tiezi_inputbox_bg);
			mInputButton.setBackgroundResource(R.drawable.tiezi_send);
			mImgsNum.setBackgroundResource(R.drawable.tiezi_notice);
			mAddImgsBg.setImageResource(R.drawable.tiezi_add);
			mAddExpressions.setImageResource(R.drawable.tiezi_expression);
			
			mFooterFontLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			mFooterFontLayoutBg.setBackgroundResource(R.drawable.tiezi_bottom_bg);
			mFooterFontLayoutMiddleLine.setBackgroundResource(R.drawable.tiezi_line_bottom);
			mFooterFontReduce.setTextColor(android.graphics.Color.BLACK);
			mFooterFontAdd.setTextColor(android.graphics.Color.BLACK);
			
			mFooterJumpageLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			mFooterSeekBarBg.setBackgroundResource(R.drawable.tiezi_bottom_bg);
			
			mFooterJumpageBg.setBackgroundResource(R.drawable.tiezi_bottom_bg);
			mFooterJumpageMiddleLine.setBackgroundResource(R.drawable.tiezi_line_bottom);
			mFooterPrevPage.setTextColor(android.graphics.Color.BLACK);
			mFooterNextPage.setTextColor(android.graphics.Color.BLACK);
			mNovelContent.setImageResource(R.drawable.tiezi_content_xiaoshuo);
			mPageShow.setBackgroundResource(R.drawable.tiezi_jump);
		} else {
			mTopLayout.setBackgroundResource(R.drawable.night_nav_tiezi_bg);
			mLeftBtn.setImageResource(R.drawable.back_night_selector);
			XmlResourceParser xrp = getResources().getXml(R.drawable.back_night_text);
	        try {
	        	ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
	        	if(csl != null){
	        		mLeftText.setTextColor(csl);
	        	}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (threadIsFav == 1) {
				mRightFav.setImageResource(R.drawable.night_tiezi_collecte_h);
			} else {
				mRightFav.setImageResource(R.drawable.night_tiezi_collect);
			}
			mRightMore.setImageResource(R.drawable.night_tiezi_more);
			mTopMoreTab.setBackgroundColor(android.graphics.Color.rgb(0x3c, 0x3c, 0x3c));
			mTopMoreTabMiddleLine.setBackgroundColor(android.graphics.Color.rgb(0x3c, 0x3c, 0x3c));
			mTopMoreTab2.setBackgroundColor(android.graphics.Color.rgb(0x3c, 0x3c, 0x3c));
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
			
			mMoreAdm.setImageResource(R.drawable.night_tiezi_more_adm);
			
			mMoreLine1.setBackgroundResource(R.color.night_base_dividing_line);
			mMoreLine2.setBackgroundResource(R.color.night_base_dividing_line);
			mMoreLine3.setBackgroundResource(R.color.night_base_dividing_line);
			mMoreLine4.setBackgroundResource(R.color.night_base_dividing_line);
			mTopMoreTabMiddleLine.setImageResource(R.color.night_base_dividing_line);
			
			mFooterLayout.setBackgroundColor(android.graphics.Color.rgb(0x3c, 0x3c, 0x3c));
			mFooterLayoutBg.setBackgroundResource(R.drawable.night_tiezi_bottom_bg);
			if (isRate) {
				mFooterScoreNum.setText(mThreadRateNum);
				mFooterScore.setImageResource(R.drawable.tiezi_score);
			} else {
				mFooterScore.setImageResource(R.drawable.tiezi_score_normal);
			}
			
			mFooterScoreNum.setTextColor(android.graphics.Color.rgb(0xc6, 0xc6, 0xc6));
			mFooterReviewNum.setTextColor(android.graphics.Color.rgb(0xc6, 0xc6, 0xc6));
			mFooterShareText.setTextColor(android.graphics.Color.rgb(0xc6, 0xc6, 0xc6));
			
			mFooterInputBarBg.setBackgroundColor(android.graphics.Color.rgb(0x3c, 0x3c, 0x3c));
			mInputText.setBackgroundResource(R.drawable.tiezi_inputbox_bg);
			mInputButton.setBackgroundResource(R.drawable.tiezi_send);
			mImgsNum.setBackgroundResource(R.drawable.tiezi_notice);
			mAddImgsBg.setImageResource(R.drawable.tiezi_add);
			mAddExpressions.setImageResource(R.drawable.tiezi_expression);
			
			mFooterFontLayout.setBackgroundColor(android.graphics.Color.rgb(0x3c, 0x3c, 0x3c));
			mFooterFontLayoutBg.setBackgroundResource(R.drawable.night_tiezi_bottom_bg);
			mFooterFontLayoutMiddleLine.setBackgroundResource(R.drawable.night_tiezi_line_bottom);
			mFooterFontReduce.setTextColor(android.graphics.Color.WHITE);
			mFooterFontAdd.setTextColor(android.graphics.Color.WHITE);
			
			mFooterJumpageLayout.setBackgroundColor(android.graphics.Color.rgb(0x3c, 0x3c, 0x3c));
			mFooterSeekBarBg.setBackgroundResource(R.drawable.night_tiezi_bottom_bg);
			
			mFooterJumpageBg.setBackgroundResource(R.drawable.night_tiezi_bottom_bg);
			mFooterJumpageMiddleLine.setBackgroundResource(R.drawable.night_tiezi_line_bottom);
			mFooterPrevPage.setTextColor(android.graphics.Color.WHITE);
			mFooterNextPage.setTextColor(android.graphics.Color.WHITE);
			mNovelContent.setImageResource(R.drawable.night_tiezi_content_xiaoshuo);
			mPageShow.setBackgroundResource(R.drawable.night_tiezi_jump);
		}
	}
	
	/**
	 * Switches the face set from the tapped tab, highlights that tab, resets the page dots to the
	 * first page and logs an event.
	 */
	private class ChangeFaceTypeListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			int beforeType = mCurrentFaceType;
			for (int i = 0; mImageViews != null && i < mImageViews.length; i++) {  
				if (i == 0)
					mImageViews[i].setBackgroundResource(R.drawable.tiezi_tab_bottom_dot);
				else
					mImageViews[i].setBackgroundResource(R.drawable.tiezi_tab_bottom_dot_gray);
			}
			if (arg0.getId() == R.id.faceOnePiece ) {
				mCurrentFaceType  = 1;
				faceOnePiece.setBackgroundResource(R.drawable.face_select_h);
				faceOrignal.setBackgroundResource(R.drawable.face_select);
				faceEmoji.setBackgroundResource(R.drawable.face_select);
			} else if (arg0.getId() == R.id.face1199) {
				mCurrentFaceType  = 0;
				faceOnePiece.setBackgroundResource(R.drawable.face_select);
				faceOrignal.setBackgroundResource(R.drawable.face_select_h);
				faceEmoji.setBackgroundResource(R.drawable.face_select);
			} else if (arg0.getId() == R.id.faceEmoji) {
				mCurrentFaceType  = 2;
				faceOnePiece.setBackgroundResource(R.drawable.face_select);
				faceOrignal.setBackgroundResource(R.drawable.face_select);
				faceEmoji.setBackgroundResource(R.drawable.face_select_h);
			}
			//统计
			Statistics statistics = new Statistics();
			statistics.content = "400600";
			LoadData.getInstance().statisticsDate(statistics,false);
			// With the keyboard hidden, pages are rebuilt only when the set changed, starting at
			// page 0. With it up, the keyboard is hidden and pages are built only if no set has
			// pages yet.
			if (!isKeybordShow) {
				if (mCurrentFaceType != beforeType) {
					currentPage = 0;
					initFacePage(mCurrentFaceType);
				}
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(arg0.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				if (origFaceadapter == null && onePieceFaceadapter ==null && emojiFaceadapter == null) {
					initFacePage(mCurrentFaceType);
				}
			}
		}
		
	}
	
	/**
	 * Adds the guide layout over the whole window once; a tap anywhere on it removes it.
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
			public void onClick(View arg0) {
				mWindow.removeView(view);
			}
		});
	}
	
	/**
	 * Common exit for the back key, the title tap and the fling. Sets RESULT_OK after a theme
	 * change or a login. A thread opened with the advThread flag goes to MenuFragmentActivity and
	 * finishes; others go through favNovelThreads, which finishes, possibly after a dialog.
	 */
	private void onBack() {
		if(isChangeNight)
			setResult(Activity.RESULT_OK);
		if (isadvThread) {
			Intent intent = new Intent();
			intent.setClass(this, MenuFragmentActivity.class);
			intent.putExtra("INTENT_SELECT_MENU", 0);
			startActivity(intent);
			finish();
		} else {
			if(isLoginSuccess)
				setResult(Activity.RESULT_OK);
			favNovelThreads();
		}
		overridePendingTransition(0, R.anim.thred_detail_out);
	}
	
    /**
     * A userId of 0 means not logged in. The login screen is opened for a result under
     * LOGIN_REQUESTCODE, and false is returned at once, so the caller must stop and retry after
     * that result arrives.
     */
    private boolean isLogin() {
    	// 已登陆返回true，未登陆返回false并弹出登陆页
		if (mApplication.mAppContent.getUserId() == 0) {
			Intent intent = new Intent();
			intent.setClass(this, OtherWayLoginActivity.class);
			intent.putExtra("flag", 1);
			startActivityForResult(intent, LOGIN_REQUESTCODE);
			return false;
    	} else {
    		return true;
    	}
    }
    
	/**
	 * Sends a thread and post pid to the add-favourite API as a bookmark. Its fields are its own
	 * copies, so several queued tasks keep their values. On success the local draft for that
	 * thread is deleted.
	 */
	private class AddBookmarkTask extends AsyncTask<Long, Object, Long> {
		private long mTid;
		private long mPid;
		private long mFid;
		private long mPuid;
		private String mImageUrl;
		private String mTitle;
		private String mCityName;

		public AddBookmarkTask(long tid, long pid, long puid, long fid, String cityName, String imageUrl, String title) {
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

		@Override
		protected Long doInBackground(Long... params) {
			AddMyFavThreadRequestData addFavoriteRequestData = new AddMyFavThreadRequestData();
			addFavoriteRequestData.setDominCity(mCityName);
			addFavoriteRequestData.setTid(mTid);
			addFavoriteRequestData.setPid(mPid);
			ApiAccessor accessor = new ApiAccessor(ThreadDetailWebActivity.this);
			AddMyFavThreadResponseData responseData = (AddMyFavThreadResponseData) accessor
					.execute(addFavoriteRequestData);
			if (null != responseData) {
			    return 1L;
			} else {
				return 0L;
			}
		}

		@Override
		protected void onPostExecute(Long result) {
			if (result != 0) {
				deleteDB(String.valueOf(mTid));
			}
		}
	}
	
	/**
	 * Adds the thread to favourites; on success it sets threadIsFav to 1 and highlights the icon.
	 * isFavTasking stays set until the result arrives.
	 */
	private class AddThreadTask extends
			AsyncTask<Long, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			isFavTasking = true;
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Long... params) {
			AddMyFavThreadRequestData addFavoriteRequestData = new AddMyFavThreadRequestData();
			addFavoriteRequestData.setDominCity(mCityName);
			addFavoriteRequestData.setTid(mTid);
			ApiAccessor jsonAccessor = new ApiAccessor(
					ThreadDetailWebActivity.this);
			if (null != jsonAccessor.execute(addFavoriteRequestData)) {
				return true;
			} else
				return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			isFavTasking = false;
			if (result) {
				Toast.makeText(ThreadDetailWebActivity.this, "收藏成功",
						Toast.LENGTH_SHORT).show();
				threadIsFav = 1;
				if (!isNightMode)
					mRightFav.setImageResource(R.drawable.tiezi_collecte_h);
				else
					mRightFav.setImageResource(R.drawable.night_tiezi_collecte_h);
			}
		}
	}

	/**
	 * 版主删除帖子，成功后提示并关闭阅读页
	 */
	private class DelBoardThreadTask extends AsyncTask<Void, Void, DelBoardThreadResponseData> {

		@Override
		protected DelBoardThreadResponseData doInBackground(Void... params) {
			DelBoardThreadRequestData requestData = new DelBoardThreadRequestData();
			requestData.setTid(mTid);
			return (DelBoardThreadResponseData) new ApiAccessor(ThreadDetailWebActivity.this).execute(requestData);
		}

		@Override
		protected void onPostExecute(DelBoardThreadResponseData result) {
			// A null response leaves the screen open without a message.
			if (result != null) {
				Toast.makeText(ThreadDetailWebActivity.this, "帖子已删除", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	/**
	 * Asks whether the current user rated the first post. is_rated_map is JSON keyed by that pid
	 * with a boolean; rate_info holds, under key 0, a JSON object whose count goes to the score
	 * label.
	 */
	private class GetIsRatedTask extends AsyncTask<Integer, Void, ThreadIsRatedResponseData> {

		@Override
		protected ThreadIsRatedResponseData doInBackground(Integer... params) {
			if (mAuthorPid != 0) {
				ApiAccessor jsonAccessor = new ApiAccessor(ThreadDetailWebActivity.this);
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
		};
		
		@Override
		protected void onPostExecute(ThreadIsRatedResponseData result) {
			super.onPostExecute(result);
			if (result != null) {
				String isRated = result.getIs_rated_map();
				boolean equals = "".equals(isRated);
				try {
				if (!equals) {
				
					JSONObject jsonObject = new JSONObject(isRated);
					isRate = jsonObject.getBoolean(String.valueOf(mAuthorPid));
					// 图片处理
					if (isRate) {
						mFooterScore.setImageResource(R.drawable.tiezi_score);
					} else {
						mFooterScore.setImageResource(R.drawable.tiezi_score_normal);
					}
					
					String countjson = result.getRate_info();
					if (countjson != null && !"".equals(countjson)
							&& !"{}".equals(countjson)) {
						try {
							JSONObject js = new JSONObject(countjson);
							String to0 = js.getString("0");
							JSONObject jObject = new JSONObject(to0);
							mThreadRateNum = jObject.getString("count");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (!"".equals(mThreadRateNum)) {
							mFooterScoreNum.setText(mThreadRateNum);
						}
					}
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Rates a post by pid. For the first post the new count from rate_info key 0 updates the
	 * footer; other posts are marked in the page through changeZan. On failure isRate returns to
	 * false.
	 */
	private class GetPinfenTask extends AsyncTask<String, Void, ThreadRateResponseData> {

		boolean isPinfenAuthor = false;
		String pid = "";

		public GetPinfenTask(boolean isPinfenAuthor) {
			this.isPinfenAuthor = isPinfenAuthor;
		}

		protected void onPreExecute() {
			StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-评分", "pass", 1);
			StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-评分", "eventLabel", 1);
			super.onPreExecute();
		};

		@Override
		protected ThreadRateResponseData doInBackground(String... params) {
			pid = params[0];
			ThreadRateRequestData requestData = new ThreadRateRequestData();
			requestData.setCityName(mCityName);
			if (params != null && params.length > 0 && !"".equals(params[0])) {
				requestData.setPid(params[0]);
			}
			requestData.setTid(mTid);
			
			ApiAccessor accessor = new ApiAccessor(ThreadDetailWebActivity.this);
			ThreadRateResponseData responseData = (ThreadRateResponseData) accessor.execute(requestData);
			if (responseData == null) {
				responseData = null;
			}
			return responseData;
		}

		@Override
		protected void onPostExecute(ThreadRateResponseData result) {
			if (result != null) {
				ToastShow.Show(ThreadDetailWebActivity.this, getResources().getString(R.string.zan_success));
				
				if (isPinfenAuthor) {
					
					
					String countjson = result.getRate_info();
					try {
						JSONObject js = new JSONObject(countjson);
						String to0 = js.getString("0");
						JSONObject jObject = new JSONObject(to0);
						mThreadRateNum = jObject.getString("count");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 图片处理
					mFooterScore.setImageResource(R.drawable.tiezi_score);
					mFooterScoreNum.setText(mThreadRateNum);
					
				} else {
					mWebView.loadUrl("javascript:changeZan('" + pid + "')");
				}
			} else {
				isRate = false;
			}
		}
	};
	

	/**
	 * Loads the first post's rating list, JSON keyed by its pid, and passes that entry to the
	 * page's showZan.
	 */
	private class GetThreadRateListTask extends AsyncTask<Long, Void, String> {

		@Override
		protected String doInBackground(Long... params) {
			GetThreadRateListRequestData requestData = new GetThreadRateListRequestData();
			requestData.setTid(mTid);
			requestData.setPids(mAuthorPid);
			requestData.setFid(mFid);
			ApiAccessor jSONAccessor = new ApiAccessor(ThreadDetailWebActivity.this);
			GetThreadRateListResponseData responseData = (GetThreadRateListResponseData) jSONAccessor.execute(requestData);
			return responseData != null ? responseData.getRate_list() : null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && !"".equals(result) && !"{}".equals(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String tmp = jsonObject.getString(String.valueOf(mAuthorPid));
					JSONObject tmpJsonObject = new JSONObject(tmp);

					if (mWebView != null) {
						mWebView.loadUrl("javascript:showZan(" + tmpJsonObject + ")");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	
	// 根据软键盘的显示状态切换底部栏
	@SuppressLint("HandlerLeak")
	class InputHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				// MSG_RESIZE carries the keyboard state in arg1: BIGGER means it closed and
				// SMALLER means it opened.
				if(msg.arg1 == BIGGER){//软键盘消失
					isKeybordShow = false;
					if(!isTouchOut){
						mBottomFrameLayout.setVisibility(View.GONE);
					}else{
						// isTouchOut is cleared 300 ms later on a background thread, keeping the
						// panel open for the button press that closed the keyboard.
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
					
				}else if(msg.arg1 == SMALLER){//软键盘弹出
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
	 * Picture grid. With fewer than 9 pictures, cell 0 is an add tile and cell n shows picture n
	 * minus 1, so 3 pictures give 4 cells; with 9 there is no add tile and cells map directly.
	 * Deleting removes the file, path and thumbnail at the same index.
	 */
	public class ImageAdapter extends BaseAdapter{
		
		private LayoutInflater lif;

		public ImageAdapter(Context c){
			this.lif = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return list.size()<9?list.size()+1:list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int mPosition=position;
			
			if(convertView == null){
				convertView = lif.inflate(R.layout.image_item, null);
			}
				
			final ImageView imgView = (ImageView) convertView.findViewById(R.id.image);
			
			int mPadding = DensityUtil.dp2px(ThreadDetailWebActivity.this, 10.0F);
			android.view.ViewGroup.LayoutParams lp = imgView.getLayoutParams();
			// Four cells per row: each image is a quarter of the screen width minus padding on
			// both sides, e.g. 1080 px with 30 px padding gives 210 px.
			lp.height = (screenWidth/4) - mPadding*2;
			lp.width = (screenWidth/4) - mPadding*2;
			imgView.setLayoutParams(lp);
			
			convertView.setPadding(mPadding,mPadding,mPadding,mPadding);
			
			
			final ImageView delete_myForum =(ImageView) convertView.findViewById(R.id.delete_myForum);
			
			if (position==0 && list.size()<9) {
				imgView.setBackgroundResource(R.drawable.post_add_bg);
				delete_myForum.setVisibility(View.GONE);
				imgView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						if(status.equals(Environment.MEDIA_MOUNTED)){
							showUpImg();
						}else{
							Toast.makeText(ThreadDetailWebActivity.this, "请插入SD卡", Toast.LENGTH_SHORT).show();
						}
					}
				});
				
			}else if(list.size()==9) {
				Bitmap bitmap =  list.get(position);
				imgView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				delete_myForum.setVisibility(View.VISIBLE);
				delete_myForum.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(picPathList.size()>mPosition){
							new File(picPathList.get(mPosition)).delete();
							picPathList.remove(mPosition);
							list.remove(mPosition);
							ImageAdapter.this.notifyDataSetChanged();
							if(picPathList.size() == 0){//如果不选图片则隐藏个数栏
								mImgsNum.setVisibility(View.GONE);
							}else{
								mImgsNum.setVisibility(View.VISIBLE);
								mImgsNum.setText(String.valueOf(picPathList.size()));
							}
						}
					}
				});
				
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				
			}else{
				Bitmap bitmap =  list.get(position-1);
				imgView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				delete_myForum.setVisibility(View.VISIBLE);
				delete_myForum.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(picPathList.size()>mPosition-1){
							new File(picPathList.get(mPosition-1)).delete();
							picPathList.remove(mPosition-1);
							list.remove(mPosition-1);
							ImageAdapter.this.notifyDataSetChanged();
							if(picPathList.size() == 0){//如果不选图片则隐藏个数栏
								mImgsNum.setVisibility(View.GONE);
							}else{
								mImgsNum.setVisibility(View.VISIBLE);
								mImgsNum.setText(String.valueOf(picPathList.size()));
							}
						}
					}
				});
				
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				
			}
			
			return convertView;
		}
		
	}


	/**
	 * Removes the thread from favourites; on success it sets threadIsFav to 0 and shows the plain
	 * icon.
	 */
	private class DelThreadTask extends AsyncTask<Long, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			isFavTasking = true;
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Long... params) {

			DeMyFavThreadRequestData delRequestData = new DeMyFavThreadRequestData();
			delRequestData.setDominCity(mCityName);
			delRequestData.setTids(String.valueOf(mTid));

			ApiAccessor jsonAccessor = new ApiAccessor(ThreadDetailWebActivity.this);
			if (jsonAccessor.execute(delRequestData) != null) {
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			isFavTasking = false;
			if (result) {
				Toast.makeText(ThreadDetailWebActivity.this,  "取消收藏", Toast.LENGTH_SHORT).show();
				threadIsFav = 0;
				if (!(isNightMode)) {
					mRightFav.setImageResource(R.drawable.tiezi_collect);
				} else {
					mRightFav.setImageResource(R.drawable.night_tiezi_collect);
				}
			}
		}
	}

	/**
	 * 注入js接口
	 * 
	 */
	public class JavaScriptInterface {
		/**
		 * Bridge methods are called by page script on a WebView background thread, so UI work is
		 * posted to mHandler.
		 */
		Context mContext;

		JavaScriptInterface(Context c) {
			mContext = c;
		}

		public void showSource(String html) {
		}

		@JavascriptInterface
		public void isLoadFinish() {
			// The runnable reaches the main thread and queues the real message from there.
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
		public void pageJump() {											//向webview传递消息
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
		public void showToast(String message) {									//显示Toast
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}

		@JavascriptInterface
		public void getRateListDate() {									//获取评分列表
			if (isFromPhotoList) {
				if (mAuthorPid != 0) {
					new GetThreadRateListTask().execute();
				}
			}
		}

		@JavascriptInterface
		/*
		 * 读取页面数据: "countPage", "page", "puid", "title", "content", "isfav",
		 * "url", "authorPid", "anchorPid", "authorName", "replies"
		 */
		public void dataReturn(String stringJson) {
			// Main page report. countPage and page are always taken, while most other fields fill
			// only once, while still empty or 0. A JSON error stops parsing, but the steps after
			// the try block still run.
			if (stringJson != null && stringJson.length() > 0) {
				try {
					JSONObject json = new JSONObject(stringJson);
					mCountPage = json.getInt("countPage");
					mPage = json.getInt("page");
					if (mPage != 0 && mCountPage != 0) {
						// End of thread: the last page, reported with data identical to the
						// previous report, e.g. two identical reports for page 9 of 9.
						if (mPage == mCountPage && dataReturn.equals(stringJson)) {
							isEnd = true;
						} else {
							isEnd = false;
						}
					} else {
						isEnd = false;
					}
					dataReturn = stringJson;
					if (mPuid == 0) {
						mPuid = json.getLong("puid");
					}
					if ("".equals(mTitle)) {
						mTitle = json.getString("title");
					}
					if ("".equals(mContent)) {
						mContent = json.getString("content");
					}
					// The page's favourite flag only counts when the intent gave none.
					if (threadIsFav == -1) {
						if (json.getBoolean("isfav")) {
							threadIsFav = 1;
							oldThreadIsFav = 1;
						} else {
							threadIsFav = 0;
						}
					}
					if ("".equals(mImageUrl)) {
						mImageUrl = json.getString("url");
					}
					if (mAuthorPid == 0) {
						mAuthorPid = Long.parseLong(json.getString("authorPid"));
					}
					// In author-only mode the anchor follows the page, so the saved position
					// advances with reading.
					if (isFloor) {
						if (!"".equals(json.getString("anchorPid"))) {
							mPid = Long.parseLong(json.getString("anchorPid"));
						}
					}
					if ("".equals(mAuthorName)) {
						mAuthorName = json.getString("authorName");
					}
					if ("".equals(mThreadReplyNum)) {
						mThreadReplyNum = json.getString("replies");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Page data makes sharing possible and starts the stay timer read by
				// favNovelThreads.
				canShare = true;
				if (startTime == 0) {
					startTime = System.currentTimeMillis();
				}
				// First report only: message 1 sets the favourite icon and starts the rated and
				// contents loads.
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

				// Author-only reading with a known anchor saves progress after every report
				// through message 3.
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

		/**
		 * Quote reply from the page: needs a login, logs the event, then posts message 5 with the
		 * post pid and author name to open the input.
		 */
		@JavascriptInterface
		public void recommendReply(String stringJson) {
			if (isLogin()) {
				if (stringJson != null && stringJson.length() > 0) {
					try {
						JSONObject json = new JSONObject(stringJson);
						final String mPid = json.getString("pid");
						final String name = json.getString("name");
						setStatistics("991200_".concat(mCityName).concat("_").concat(String.valueOf(mFid))
										.concat("_").concat(String.valueOf(mTid)).concat("_").concat(mPid));
						StatService.onEvent(ThreadDetailWebActivity.this, "引用回复", "pass", 1);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Message msg = new Message();
								msg.what = 5;
								Bundle data = new Bundle();
								data.putString("pid", mPid);
								data.putString("name", name);
								msg.setData(data);
								mHandler.sendMessage(msg);
							}
						});
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Opens the image viewer on the tapped picture. Each URL containing m320x drops its first
		 * /m320x and swaps its first att3 for att2; the start position is the index equal to
		 * current_img, or 0.
		 */
		@JavascriptInterface
		public void showPhotoes(String stringJson) {
			String surl[] = {};
			int position = 0;
			if (stringJson != null && stringJson.length() > 0) {
				try {
					JSONObject json = new JSONObject(stringJson);
					String NovephotoUrl = json.getString("current_img");
					JSONArray photoUrl = json.getJSONArray("img_list");
					surl = new String[photoUrl.length()];
					for (int i = 0; i < photoUrl.length(); i++) {
						String tmp = (String) photoUrl.get(i);
						if (tmp.equals(NovephotoUrl)) {
							position = i;
						}
						if (tmp.contains("m320x")) {
							tmp = tmp.replaceFirst("/m320x", "");
							tmp = tmp.replaceFirst("att3", "att2");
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
				intentImg.setClass(ThreadDetailWebActivity.this, ImageDetailsActivity.class);
				startActivity(intentImg);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}

		/**
		 * Opens the tag thread list for the tagName in the JSON; an empty string does nothing.
		 */
		@JavascriptInterface
		public void gotoInterestGroupTagList(String jsonString) throws JSONException {
			if (jsonString != null && !"".equals(jsonString)) {
				JSONObject json = new JSONObject(jsonString);
				Intent intent = new Intent(ThreadDetailWebActivity.this, InterestGroupTagThreadsActivity.class);
				intent.putExtra("tagName", json.getString("tagName"));
				startActivity(intent);
			}
		}
		
		/**
		 * Opens a forum's thread list, marked favourite when a stored MyFidData id equals city
		 * underscore fid, e.g. cityA_42. Logged-out users start it for a result under
		 * LOGIN_REQUESTCODE.
		 */
		@JavascriptInterface
		public void gotoForum(String stringJson) throws JSONException {							//点击跳转 对应论坛
			if (stringJson != null && !"".equals(stringJson)) {
				JSONObject json = new JSONObject(stringJson);
				String fid = json.getString("fid");
				String forumName = json.getString("forumName");
				setStatistics("991000_".concat(mCityName).concat("_").concat(String.valueOf(mFid)).concat("_")
						.concat(String.valueOf(mTid)));
				StatService.onEvent(ThreadDetailWebActivity.this, "APP5_帖子来源论坛", "pass", 1);
				StatService.onEvent(ThreadDetailWebActivity.this, "APP5_帖子来源论坛", "eventLabel", 1);
				Intent intent = new Intent(ThreadDetailWebActivity.this, ForumThreadsListAcitivity.class);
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
				String cityName_fid[] = {};
				for (int k = 0; k < fidDatas.size(); k++) {
					cityName_fid = fidDatas.get(k).getFid().split("_");
					if (cityName_fid.length == 2) {
						if (cityName_fid[0].equals(mCityName) && cityName_fid[1].equals(fid)) {
							isFav = 1;
							break;
						}
					}
				}
				intent.putExtra("isFav", isFav);
				if (mApplication.mAppContent.getUserId() != 0) {
					startActivity(intent);
				} else {
					startActivityForResult(intent, LOGIN_REQUESTCODE);
				}
			}
		}

		/**
		 * After a login check, a non-empty uid other than the current user's posts message 6
		 * carrying hisUid.
		 */
		@JavascriptInterface
		public void gotoUser(String uid) {
			if (isLogin()) {
				long mUid = 0;
				if (uid != null && !"".equals(uid)) {
					mUid = Long.parseLong(uid);
				}
				if (mUid != 0 && mUid != mApplication.mAppContent.getUserId()) {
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
		}

		/**
		 * Opens the given URL in LifeMuseumThreadActivity with a fixed title.
		 */
		@JavascriptInterface
		public void enroll(String url) {
			Intent intent = new Intent(ThreadDetailWebActivity.this, LifeMuseumThreadActivity.class);
			intent.putExtra("WebUrl", url);
			intent.putExtra("title", "我要参加");
			ThreadDetailWebActivity.this.startActivity(intent);
		}

		/**
		 * Opens NovelDetailPreviewActivity only after a login and when fid, tid, domain and puid
		 * were all read; pid is passed only when non-zero. The city comes from the domain through
		 * CommonUtil.
		 */
		@JavascriptInterface
		public void gotoIntroduction(String stringJson) {
			if (isLogin()) {
				String mDomain = "";
				long mFid = -1;
				String mTid = "";
				int mPage = -1;
				long mPid = 0;
				long mPuid = 0;
				Intent intent = new Intent();
				String mCityName = "";
				if (stringJson != null && stringJson.length() > 0) {
					try {
						JSONObject json = new JSONObject(stringJson);
						mDomain = json.getString("domain");
						mFid = json.getLong("fid");
						mTid = json.getString("tid");
						mPage = json.getInt("page");
						try {
							if (json.getString("pid") != null && !"".equals(json.getString("pid"))) {
								mPid = Long.parseLong(json.getString("pid"));
							}
						} catch (Exception e) {
						}
						mCityName = CommonUtil.getDominToCity(ThreadDetailWebActivity.this, mDomain);
						mPuid = json.getLong("puid");

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				//小说简介
				intent.setClass(ThreadDetailWebActivity.this, NovelDetailPreviewActivity.class);
				if (mFid != -1 && !"".equals(mTid) && !"".equals(mDomain) && mPuid !=0) {
					intent.putExtra("tid", Long.parseLong(mTid));
					intent.putExtra("fid", mFid);
					if (mPid != 0) {
						intent.putExtra("pid", mPid);
					}
					intent.putExtra("puid", mPuid);
					intent.putExtra("cname", mCityName);
					intent.putExtra("page", mPage);
					startActivity(intent);
				}
			}
		}

		/**
		 * Opens another thread in this activity under request 9. isNovelFids decides whether puid
		 * is read and passed, which makes the new screen start in author-only mode; fid, tid and
		 * domain are required.
		 */
		@JavascriptInterface
		public void threadInJump(String stringJson) {													//帖子页跳转
			String mDomain = "";
			long mFid = -1;
			String mTid = "";
			int mPage = -1;
			long mPid = 0;
			long mPuid = 0;
			boolean flag = false;
			Intent intent = new Intent();
			String mCityName = "";
			if (stringJson != null && stringJson.length() > 0) {
				try {
					JSONObject json = new JSONObject(stringJson);
					mDomain = json.getString("domain");
					if (json.getString("fid") != null && !"".equals(json.getString("fid"))) {
						mFid = Long.parseLong(json.getString("fid"));
					}
					mTid = json.getString("tid");
					mPage = json.getInt("page");
					if (json.getString("pid") != null && !"".equals(json.getString("pid"))) {
						mPid = Long.parseLong(json.getString("pid"));
					}
					mCityName = CommonUtil.getDominToCity(ThreadDetailWebActivity.this, mDomain);
					flag = isNovelFids(mFid, mCityName);
					if (flag) {
						mPuid = json.getLong("puid");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (flag) {
				intent.setClass(ThreadDetailWebActivity.this, ThreadDetailWebActivity.class);
			} else {
				intent.setClass(ThreadDetailWebActivity.this, ThreadDetailWebActivity.class);
			}
			if (mFid != -1 && !"".equals(mTid) && !"".equals(mDomain)) {
				intent.putExtra("tid", Long.parseLong(mTid));
				intent.putExtra("fid", mFid);
				if (mPid != 0) {
					intent.putExtra("pid", mPid);
				}
				if (mPuid != 0) {
					intent.putExtra("puid", mPuid);
				}
				intent.putExtra("cname", mCityName);
				intent.putExtra("page", mPage);
				startActivityForResult(intent, 9);
			}
		}

		/**
		 * Opens any URL from the page with an external ACTION_VIEW intent.
		 */
		@JavascriptInterface
		public void normalInJump(String url) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			startActivity(intent);
		}

		/**
		 * Returns client id, digest, access token and current_time as one JSON string for the
		 * page.
		 */
		@JavascriptInterface
		public String getClientkey() {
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
		 * Statistics suffix built in InitView from city, fid, tid and the launch page.
		 */
		@JavascriptInterface
		public String getDMUrl() {
			return mStatisticalCode;
		}

		/**
		 * Logs the rating event, then after a login rates the post; only the first post updates
		 * the footer.
		 */
		@JavascriptInterface
		public void rate(String pid) {											//评分
			setStatistics("991100_".concat(mCityName).concat("_").concat(String.valueOf(mFid)).concat("_")
					.concat(String.valueOf(mTid)).concat("_").concat(pid));
			if (isLogin()) {
				if (pid != null && pid.length() > 0) {
					if (pid.equals(String.valueOf(mAuthorPid))) {
						new GetPinfenTask(true).execute(pid);
					} else {
						new GetPinfenTask(false).execute(pid);
					}
				}
			}
		}

	}

	/**
	 * Background body of a picture reply: marks entries without an id as uploading, speed-tests
	 * Wi-Fi, queues uploads, waits for all of them, checks the network again and publishes with
	 * the ids in picture order. The outcome goes to myHandler as 1, 2 or 3.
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

			// The speed test runs only on Wi-Fi and only when uploads remain.
			if ("wifi".equals(connected) && !isImgUpEnd) {
				badwifi = testUpSpeed();
			}

			for (int j = 0; j < listFile.size(); j++) {
				if (listFile.get(j).getReturnJson() == null) {
					// Entries already holding an id from the upload table are skipped.
					pool.execute(new UploadImgTask(j, listFile.get(j)
							.getPostTempFile(), 1));
				}
			}
			Message msg = new Message();
			// wait until every image upload has finished
			while (!isImgUpEnd) {

			}
			// The network is checked again, since uploads may have taken a while.
			getOnlineType();

			if (!("none".equals(connected))) {
				ApiAccessor jsonAccessor = new ApiAccessor(
						ThreadDetailWebActivity.this,1, "gbk");
				PublishPostRequestData requestData = new PublishPostRequestData();
				requestData.setCityName(mCityName);
				content = EmojiConverter.EMoji2String(content,
						ThreadDetailWebActivity.this);
				requestData.setMessage(content);
				requestData.setTid(tid);
				if (pid != 0) {
					requestData.setQuotePid(pid);
				}
				List<String> fileList = new ArrayList<String>();

				// The post carries one id per picture, in picture order.
				for (int i = 0; i < listFile.size(); i++) {
					fileList.add(listFile.get(i).getReturnJson());
				}
				requestData.setFile(fileList);

				hasAllImg();
				if (ishasAllImg) {
					PublishPostResponseData sendCommentResponseData = (PublishPostResponseData) jsonAccessor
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
	 * Uploads one picture, recompressing first on 2G, 3G or slow Wi-Fi. A failed first attempt,
	 * count 1, queues one retry with count 2; a failed retry ends that entry without an id.
	 * Success stores the id and asks the main thread to save it.
	 */
	class UploadImgTask implements Runnable {

		private File picTempFile;
		private int position;
		private int count;

		public UploadImgTask(int position, File pictTempFile, int count) {
			this.position = position;
			this.picTempFile = pictTempFile;
			this.count = count;
		}

		@Override
		public void run() {
			ApiAccessor jsonAccessor = new ApiAccessor(
					ThreadDetailWebActivity.this,1);

			if ((connected.equals("3G") || connected.equals("2G"))
					|| badwifi) {
				imageZoom(listFile.get(position).getPostTempFile().getPath());
			}
			UploadImageRequestData uploadRequestData = new UploadImageRequestData();
			uploadRequestData.setDominCity(mCityName);
			uploadRequestData.setFile(picTempFile);
			UploadImageResponseData responseData = (UploadImageResponseData) jsonAccessor
					.execute(uploadRequestData);
			// While a retry is queued the entry stays uploading, so NetworkService keeps waiting
			// for it.
			if (responseData == null) {
				if (this.count == 1) {
					pool.execute(new UploadImgTask(position, listFile
							.get(position).getPostTempFile(), 2));
				} else {
					listFile.get(this.position).setUploading(false);
					listFile.get(this.position).setReturnJson(null);
				}
			} else {
				listFile.get(this.position).setUploading(false);
				listFile.get(this.position).setReturnJson(
						responseData.getFile().getAid());
				Message msg = new Message();
				msg.what = 4;
				msg.arg1 = position;
				myHandlerInsertdb.sendMessage(msg);
			}
			// Each finish recomputes isImgUpEnd; the last one releases NetworkService.
			isImgUpEnd();
		}
	}

	/**
	 * Publishes a text-only reply, with the quoted pid when non-zero. A progress dialog shows and
	 * the send button is disabled until the result arrives; success reloads the last page, bumps
	 * the reply count and clears the composer.
	 */
	private class SendTask extends AsyncTask<String, Void, Boolean> {

		private String mMessage;
		private long mQuotePid;
		ProgressDialog progressDialog;

		public SendTask(String message, long quotePid) {
			mMessage = message;
			mQuotePid = quotePid;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(ThreadDetailWebActivity.this,
					getText(R.string.app_name), getText(R.string.dialog_sending));
			mInputButton.setClickable(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			PublishPostRequestData requestData = new PublishPostRequestData();
			requestData.setCityName(mCityName);
			mMessage = EmojiConverter.EMoji2String(mMessage,
					ThreadDetailWebActivity.this);
			requestData.setMessage(mMessage);
			requestData.setTid(mTid);
			if (mQuotePid != 0) {
				requestData.setQuotePid(mQuotePid);
			}
			ApiAccessor accessor = new ApiAccessor(ThreadDetailWebActivity.this,1,
					"gbk");
			PublishPostResponseData sendCommentResponseData = (PublishPostResponseData) accessor
					.execute(requestData);

			if (sendCommentResponseData == null) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();
			if (result) {
				LastPageLoadMore();
				ToastShow.Show(ThreadDetailWebActivity.this, "回帖成功,威望+2");
				setThreadReviewAddOne();
				finishSendSet();

			}
			mInputButton.setClickable(true);
		}
	}

	/**
	 * Loads the table of contents for the thread and anchor pid, records the page number it
	 * returns, and appends the entries to mNovelContentList; the contents icon shows when the list
	 * is non-empty.
	 */
	private class NovelContentTask extends
			AsyncTask<Integer, Void, List<GetNovelContentListResponseData.NovelContent>> {

		@Override
		protected List<GetNovelContentListResponseData.NovelContent> doInBackground(Integer... params) {
			List<GetNovelContentListResponseData.NovelContent> floor_list = null;
			ApiAccessor jsonAccessor = new ApiAccessor(
					ThreadDetailWebActivity.this);
			GetNovelContentListRequestData requestData = new GetNovelContentListRequestData();
			requestData.setTid(String.valueOf(mTid));
			requestData.setPid(String.valueOf(mPid));
			requestData.setFid(mFid);
			GetNovelContentListResponseData responseData = (GetNovelContentListResponseData) jsonAccessor
					.execute(requestData);

			if (responseData != null) {
				mNovelContentPage = responseData.getPage();
				floor_list = responseData.getFloor_list();
			}
			return floor_list;
		}

		@Override
		protected void onPostExecute(List<GetNovelContentListResponseData.NovelContent> result) {
			super.onPostExecute(result);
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
}
