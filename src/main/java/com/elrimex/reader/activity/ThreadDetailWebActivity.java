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
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadDetailWebActivity extends SwipeBackActivity {
	final int THREADCODE = 9;
	final int LOGIN_REQUESTCODE=10;
	public   GestureDetector mDetector;
	private   QQShare mQQShare = null;
	private   QQAuth mQQAuth;
	private final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private   Tencent mTencent;
	private   IWXAPI api;
	/**
	 * Whole seconds since the epoch, read once when the activity is constructed. It must stay
	 * declared above CLIENT_SECRET, which is built from it.
	 */
	private final long current_time = System.currentTimeMillis()/1000L;
	/**
	 * The digest covers the secret plus the construction-time seconds, so it stays fixed for this
	 * instance's lifetime. For example, a value of 1700000000 is appended as the text "1700000000"
	 * before hashing.
	 */
	private String CLIENT_SECRET = CommonUtil.MD5Low("YOUR_CLIENT_SECRET"+current_time);
	private String CLIENT_ID="YOUR_CLIENT_ID";
	@SuppressLint("HandlerLeak")
	Handler myHandlerInsertdb = new Handler(){
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// Only message 4 is acted on. Its arg1 is passed through as the image index.
			if (msg.what == 4) {
				insertOneImageDB(msg.arg1);
			}
		}
	};
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler(){//回帖结果
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// On success, the last page is reloaded so the new reply shows, and the reply
				// counter is bumped locally.
				LastPageLoadMore();
				ToastShow.Show(ThreadDetailWebActivity.this, "回帖成功,威望+2");
				setThreadReviewAddOne();
			} else if (msg.what == 2) {
				ToastShow.Show(ThreadDetailWebActivity.this, "回帖失败，请重试");
			} else if (msg.what == 3) {
				ToastShow.Show(ThreadDetailWebActivity.this, "回帖失败，请重试");
			}
			// This cleanup runs for every result code, success or failure. The uploaded-image
			// rows, the pending file list and notification 1 are cleared either way.
			deleteUpIamgeDB();
			listFile.clear();
			mApplication.mNotificationManager.cancel(1);
		}
	};
	/**
	 * Static, so it is shared by every instance of this activity.
	 */
	public static  List<GetNovelContentListResponseData.NovelContent> novelContentList = null;
	private  List<GetNovelContentListResponseData.NovelContent> mNovelContentList = new ArrayList<GetNovelContentListResponseData.NovelContent>();
	private  PostDraftDao mPostDraftDao = null;
	private  RelativeLayout mTopTitleLayout;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private long mPuid = 0;
	private long mAuthorPid = 0;
	/**
	 * -1 marks "not yet known". It is what the entry statistic reports if InitView leaves it
	 * unset.
	 */
	private long mFid = -1;
	private long mTid = -1;
	private long mPid = 0;
	private long mPostPid = 0;
	private String mAuthorName = "";
	private String mImageUrl="";
	private String mTitle="";
	private String mContent="";
	private String mLink="";
    private String mCityName = "";
    private String mDomain = "";
	private String mFontSize = "m";
    private String mThreadRateNum = "";
    private String mThreadReplyNum = "";
    private String mStatisticalCode = "";  

    private  int mCountPage = 1;
    private  int mPage = 1;
	private int mNovelContentPage = 0;   
    private  int threadIsFav = -1;
    private  int oldThreadIsFav = 0;
    
    private  boolean isadvThread = false;
    private  boolean canShare = false;
    private  boolean isMoreSe = false;
    private  boolean isShowPic = true;
    private  boolean isNovel = true;
    private  boolean isNightMode = false;
    private  boolean isReadMordUDorLR = false;
   
    private  boolean isFirst = true;

    private  boolean isFloor = false;
    private  boolean isClickPageJump = false;    
    private  boolean isKeybordShow = false;
	private  boolean isTouchOut = false;
	private  boolean isTouchShowDefaultFooter = false;
	private  boolean isFan = false;
	private  boolean isLoading = true;
	private boolean isLoginSuccess = false;
	  //统计数据
	  private long minStayTime = 10 * 1000;
	  private long stayTime = 0;
	  private long startTime = 0;
	  private boolean isWeb = false;
	  private boolean isFromPhotoList = false;
	  private  boolean isReply = false; 
	private  boolean isRate = false;
	private  boolean isEnd = false;
	private  boolean isChangeNight = false;	
	private  TextView mTopTitle;
	private  ResizeLayout mAllLayout;
	private  LinearLayout mTopMore;
    private  ImageView mRightMore, mMoreMode, mMoreFont, mMoreFloor, mMoreDayOrNight,mMoreAdm;
    private  TextView mMoreLine1, mMoreLine2, mMoreLine3, mMoreLine4;
	private  TextView mLeftText;
	  private String dataReturn = "";
    @SuppressLint("HandlerLeak")
	private  Handler mHandler = new Handler(){
    	public void handleMessage(Message msg) {  
    		switch (msg.what) { 
			// arg1 == 0 means not favourited. The icon set depends on night mode, so changing the
			// mode needs this message resent.
			case MSG_RESIZE: {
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
				// An empty or "0" reply count leaves the footer label as it was.
				if(!"".equals(mThreadReplyNum) && !"0".equals(mThreadReplyNum) )
					mFooterReviewNum.setText(mThreadReplyNum);
				// The rated check runs only for a logged-in user, meaning a nonzero user id.
				if(mApplication.mAppContent.getUserId()!=0) {
					GetIsRatedTask mGetIsRatedTask = new GetIsRatedTask();
					mGetIsRatedTask.execute();
				}
			}break;
        	case 2:{
        		// Statistic code layout is 990300_city_fid_tid_page_countPage, e.g.
        		// "990300_x_12_345_2_5".
        		setStatistics("990300_".concat(mCityName).concat("_").concat(String.valueOf(mFid))
        				.concat("_").concat(String.valueOf(mTid)).concat("_").concat(String.valueOf(mPage)).concat("_").concat(String.valueOf(mCountPage)));
        		// The title is replaced only when both the new title and the label's current text
        		// are non-blank. A blank label stays blank.
        		if("".equals(mTitle) || "".equals(String.valueOf(mTopTitle.getText()).trim()))
        		{

        		}
        		else
        		{
        			mTopTitle.setText(mTitle);
        		}
        		showPageBtn();
        		// Produces "page/total", e.g. "2/5".
        		StringBuffer mShowPage = new StringBuffer();
        		mShowPage.append(mPage);
        		mShowPage.append("/");
        		mShowPage.append(mCountPage);
        		mPageShow.setText(mShowPage);
        		if(mApplication.mAppContent.isFirstThreadNovel()){
        			show();
        		}
        		break;
        	}
        	case 3:{//自动加入收藏
				if(threadIsFav == 1){
					// Only pages 6, 11, 16 and so on (page above 3 and page-1 divisible by 5)
					// trigger the bookmark task. Page 1 also gives (1-1)%5 == 0, but it fails the
					// page > 3 test. Every other page, and any thread that is not favourited, only
					// updates the local database.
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
        		if(mPageShow.getVisibility() == View.GONE)
        			mPageShow.setVisibility(View.VISIBLE);
        		isClickPageJump = false;
        		// The SeekBar is zero-based. With 5 pages on page 3, the max is 4 and the progress
        		// is 2.
        		mFooterSeekBar.setMax(mCountPage - 1);
                mFooterSeekBar.setProgress(mPage - 1);
        		showFooterLayout(4);
        		break; 
        	}
        	case 5:{
        		showFooterLayout(2);
        		if(msg.getData()!=null){
        			// "pid" must be a decimal long string. Anything else throws
        			// NumberFormatException here.
        			mPostPid = Long.parseLong(msg.getData().getString("pid"));
        			// The "reply to" hint is set only for a non-empty name, so a floor reply
        			// without a name keeps the previous hint.
        			if(msg.getData().getString("name")!=null&&!"".equals(msg.getData().getString("name")))
        			mInputText.setHint("回复@"+msg.getData().getString("name"));
        		}
				mInputText.requestFocus();
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				// Toggling opens the soft keyboard, since it was just made to take focus.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        		break;
        	}    		
            case 9:
            	isLoading = false;
            	break;
            }
        	super.handleMessage(msg);  
    	}
    };
    private boolean isWifiStart = true;
    boolean isUpMove = false;
    private InputHandler mHandlerInput = new InputHandler();
    private String status = "";
    private int currentPage = 0;
    private ImageView[] mImageViews = null;
    private List<Bitmap> list = new ArrayList<Bitmap>();
    private List<String> picPathList = new ArrayList<String>();
    private String mBigImageTemp = Setting.REPLY_PICTURE_TEMP;
    /**
     * Soft references let the collector drop cached bitmaps under memory pressure, so a lookup can
     * come back empty.
     */
    private HashMap<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>();
    private int mCurrentFaceType = 2;
    private int cpuNums = Runtime.getRuntime().availableProcessors();
    private int POOL_SIZE = 1;
    /**
     * One thread per core, e.g. 4 cores gives 4 threads.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(cpuNums * POOL_SIZE);
    private boolean isImgUpEnd = false;
    private String connected = "";
    private String content = "";
    private boolean ishasAllImg = true;
    private boolean badwifi = false;
    private List<FileState> listFile = new ArrayList<FileState>();
    private List<String> mUpPicPathList = new ArrayList<String>();
    private boolean isFavTasking = false;
    private static final int BIGGER = 1;	
	private static final int SMALLER = 2;
	/**
	 * Same value as BIGGER. They are told apart only by which handler receives them.
	 */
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
	private  long pid;
	private  long tid;
	public void setStatistics(String codecontent)
	{
		Statistics statistics = new Statistics();
		statistics.content = codecontent;
		LoadData.getInstance().statisticsDate(statistics, true);
	}
    
    /**
     * Tracks one reply-image upload: whether it is in progress, its temp file and the server's
     * JSON reply.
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
    
    @SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.threaddetailweb_layout);
		setMetrics();
		  
		mSwipeBackLayout = getSwipeBackLayout(); 
		mSwipeBackLayout.setEdgeTrackingEnabled(1);//左边缘
		// Three quarters of the screen width, e.g. 1080 px gives 810 px. This needs setMetrics to
		// have filled screenWidth first, or the edge size is 0.
		mSwipeBackLayout.setEdgeSize(screenWidth*3/4);
		findView();
		InitView();	
		initFooterSendView();	
		setListener(); 

		//进入帖子统计
		setStatistics("990001_".concat(mCityName).concat("_").concat(String.valueOf(mFid))
				.concat("_").concat(String.valueOf(mTid)));
	}   
    
	@Override
	protected void onResume() {
		// Returning with a reply pending reopens the input bar and keyboard.
		if (isReply) {
			showFooterLayout(2);
			mInputText.requestFocus();
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			// Otherwise the keyboard is hidden so it does not pop up over the thread.
			mInputText.clearFocus();
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
			super.onResume();
		}
	}

    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {  
    	// All handling happens on ACTION_DOWN only. The event is always passed on afterwards, so
    	// child views still get it.
    	if(ev.getAction()==MotionEvent.ACTION_DOWN){//点击	  
       	 isTouchOut = false;
    		Rect presssRedPiont3 = new Rect();//图片按钮
       	 	mAddImgs.getGlobalVisibleRect(presssRedPiont3);
       	 	// Edges are excluded by the strict comparisons. A touch on the image or emoji button
       	 	// while the input bar and keyboard are showing marks the touch as inside the input
       	 	// area.
       	 	if(ev.getY() > presssRedPiont3.top && ev.getY() < presssRedPiont3.bottom 
       	 		&& ev.getX() > presssRedPiont3.left && ev.getX() < presssRedPiont3.right
       	 		&& mFooterInputBar.getVisibility()==View.VISIBLE&&isKeybordShow)
       	 		isTouchOut = true;
       	 	Rect presssRedPiont2 = new Rect();//表情按钮
    	 	mAddExpressions.getGlobalVisibleRect(presssRedPiont2);
    	 	if(ev.getY() > presssRedPiont2.top && ev.getY() < presssRedPiont2.bottom 
    	 		&& ev.getX() > presssRedPiont2.left && ev.getX() < presssRedPiont2.right
    	 		&& mFooterInputBar.getVisibility()==View.VISIBLE&&isKeybordShow)
    	 		isTouchOut = true;
    	 	Rect presssRedPiont = new Rect();//让input失去焦点
    	 	mFooterAllLayout.getGlobalVisibleRect(presssRedPiont);
    	 	// Any touch above the footer leaves reply mode. Resetting mPostPid to 0 makes the next
    	 	// reply go to the thread instead of the last chosen floor.
    	 	if(ev.getY() < presssRedPiont.top){
		 		mInputText.clearFocus();
                 mBottomFrameLayout.setVisibility(View.GONE);
				mPostPid = 0;
		 		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
		    	if(mFooterLayout.getVisibility() == View.GONE){
	    			// Records that the footer was hidden before this touch brought it back.
	    			isTouchShowDefaultFooter= true;
	    		}		 		
		    	showFooterLayout(1);
				// Restores the wide swipe-back edge once the input is dismissed.
				mSwipeBackLayout.setEdgeSize(screenWidth*3/4);
		 	}
    	 	Rect top = new Rect();
    	 	Rect toptab = new Rect();
    	 	mTopMoreTab.getGlobalVisibleRect(top);
    	 	mRightMore.getGlobalVisibleRect(toptab);
       		// A tap above the menu tab and left of the "more" button closes the menu and restores
       		// the icon for the current mode.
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
}
