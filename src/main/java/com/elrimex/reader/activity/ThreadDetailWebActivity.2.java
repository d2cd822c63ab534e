package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.SwipeBackActivity;
import com.elrimex.reader.common.WebOpenJavaScriptInterface;
import com.elrimex.reader.common.WebviewLoadUtil;
import com.elrimex.reader.database.dao.PostDraftDao;
import com.elrimex.reader.view.ResizeLayout;
import com.elrimex.reader.view.VideoEnabledWebChromeClient;
import java.sql.SQLException;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadDetailWebActivity extends SwipeBackActivity {

	private FrameLayout mWindow;
	private FrameLayout mBottomFrameLayout;
	private GridView mAddImgsGridView;
	private RelativeLayout mAddExpressionsLayout;
	private ViewPager mAddExpressionsViewPager;
	private FrameLayout mVideo;
	private LinearLayout mAddExpressionsDot;
	private ImageView faceOnePiece;
	private ImageView faceOrignal;
	private ImageView faceEmoji;
	private ImageView deleteFace;
	private RelativeLayout mAddImgs;
	private TextView mImgsNum;
	
	private RelativeLayout mFooterFontLayout;
	private ImageView mFooterFontLayoutBg;
	private RelativeLayout mFooterJumpageLayout;
	private RelativeLayout mFooterJumpageBg;
	private ImageView mAddExpressions;
	private ImageView mAddImgsBg;
	private RelativeLayout mFooterInputBar;
	private View mFooterInputBarBg;
	private EditText mInputText;
	private TextView mInputButton;
	private LinearLayout mTopMore;
	private LinearLayout mTopMoreTab2;
	private ImageView mTopMoreTabMiddleLine;
	private View mTopMoreBlack;
	private TextView mFooterFontLayoutMiddleLine;
	private TextView mFooterPrevPage;
	private TextView mFooterNextPage;
	private TextView mFooterJumpageMiddleLine;
	private TextView mFooterFontReduce;
	private TextView mFooterFontAdd;
	private ImageView mNovelContent;

	private Button mPageShow;

	private SeekBar mFooterSeekBar;
	private ImageView mLeftBtn;
	private LinearLayout mLeftLayout;
	private TextView mLeftText;
	private ImageView mRightFav;
	private ImageView mRightMore;
	private LinearLayout mTopMoreTab;

	private TextView mTopTitle;
	private LinearLayout mFooterScoreLayout;
	private RelativeLayout mTopTitleLayout;

	private LinearLayout mFooterShareLayout;

	private LinearLayout mFooterReviewLayout;

	private LinearLayout mFooterAllLayout;
	private ResizeLayout mAllLayout;
	private WebView mWebView;
	private RelativeLayout mFooterLayout;

	private TextView mFooterScoreNum;

	private ImageView mFooterScore;

	private TextView mFooterReviewNum;

	private TextView mFooterShareText;
	private String mStatisticalCode;
	private int midu;
	private int oldThreadIsFav;

	private ImageView mFooterLayoutBg;
	private LinearLayout mFooterSeekBarBg;

	private ImageView mMoreDayOrNight;
	private ImageView mMoreFont;
	private ImageView mMoreFloor;
	private ImageView mMoreMode;
	private ImageView mMoreAdm;
	private TextView mMoreLine1;
	private TextView mMoreLine2;
	private TextView mMoreLine3;
	private TextView mMoreLine4;
	private RelativeLayout mTopLayout;
	private String mFontSize;
	private long mPuid;
	private boolean isFirst;

	private PostDraftDao mPostDraftDao;
	private VideoEnabledWebChromeClient mWebChromeClient;
	private long mPostPid;	//要评论楼层的pid
	private long mPid;
	private long mFid;
	private long mTid;
	private int mCountPage;
	private int mPage;
	private String mLink;
	private String mDomain;
	private int threadIsFav;
	private String mCityName;
	private boolean isNightMode;

	private boolean isReadMordUDorLR;
	private boolean isShowPic;
	private boolean isWifiStart;
	private boolean isNovel;
	private boolean isFromPhotoList;
	private boolean isReply;
	private boolean isFan;
	private boolean isWeb;
	private boolean isFloor;
	private boolean isadvThread;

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

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" }) private void InitView() {

		isWeb = getIntent().getBooleanExtra("isWeb", false);
		isFromPhotoList = getIntent().getBooleanExtra("isFromPhotoList", false);
		isReply = getIntent().getBooleanExtra("isReply", false);
		try {
			mPostDraftDao = new PostDraftDao(getHelper());
		} catch (SQLException e) {
			e.printStackTrace();
		}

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
		mPid = getIntent().getLongExtra("pid", 0);
		mFid = getIntent().getLongExtra("fid", -1);
		mTid = getIntent().getLongExtra("tid", -1);
		mPage = getIntent().getIntExtra("page", 1);
		if (getIntent().getBooleanExtra("isFav", false)) {
			threadIsFav = 1;
			oldThreadIsFav = 1;
		}
		if (threadIsFav == 1) {
			if (isNightMode)
				mRightFav.setImageResource(R.drawable.night_tiezi_collecte_h);
			else
				mRightFav.setImageResource(R.drawable.tiezi_collecte_h);
		}
		mCityName = getIntent().getStringExtra("cname");
		if (mCityName == null || "".equals(mCityName)) {
			mCityName = "hangzhou";
		}
		mLink = "http://" + mCityName + ".portal.example/wap/forum-" + mFid
				+ "-thread-" + mTid + "-1-1.html";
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
		mWebView.addJavascriptInterface(new JavaScriptInterface(this), "WebViewJavascriptBridge");
		mWebView.addJavascriptInterface(new WebOpenJavaScriptInterface(this, mWebView), "webOpenJSBridge");
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		View nonVideoLayout = getLayoutInflater().inflate(R.layout.novideo_layout, null);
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
				mWebView.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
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
		if (state != 2) {
			mPostPid = 0;
		}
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
}
