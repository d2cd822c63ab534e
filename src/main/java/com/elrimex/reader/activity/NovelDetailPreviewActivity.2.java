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
import com.elrimex.reader.common.WebOpenJavaScriptInterface;
import com.elrimex.reader.common.WebviewLoadUtil;
import com.elrimex.reader.communication.data.MyFavBookrackNovel;
import com.elrimex.reader.database.dao.MyFavBookrackNovelDao;
import com.elrimex.reader.database.dao.PostDraftDao;
import com.elrimex.reader.view.ResizeLayout;
import com.elrimex.reader.view.VideoEnabledWebChromeClient;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小说预览详情
 */
public class NovelDetailPreviewActivity extends BaseFragmentActivity {

	private LinearLayout mLeftLayout;
	private ImageView mLeftBtn, mRightShare, mRightMore;
	private TextView mLeftText;

	private RelativeLayout mTopTitleLayout;
	private ImageView mNovelContent;

	private TextView mTopTitle;
	private RelativeLayout mTopLayout;

	private ResizeLayout mAllLayout;
	private LinearLayout mFooterAllLayout,mBottomLayout;
	private FrameLayout mBottomFrameLayout;
	private ImageView mBottomRead, mBottomZan, mBottomShare, mBottomAdd;

	private RelativeLayout mFooterLayout,mFooterInputBar,mFooterFontLayout,mFooterJumpageLayout;
	private View mFooterInputBarBg;

	private RelativeLayout mFooterJumpageBg;
	private LinearLayout mFooterScoreLayout,mFooterReviewLayout,mFooterShareLayout;
	private TextView mFooterPrevPage,mFooterNextPage,mFooterJumpageMiddleLine,mFooterScoreNum,mFooterReviewNum,mFooterShareText;
	private EditText mInputText;
	private TextView mInputButton,mImgsNum;
	private RelativeLayout mAddImgs;
	private ImageView mAddImgsBg,mAddExpressions;

	private RelativeLayout mAddExpressionsLayout;
	private ViewPager mAddExpressionsViewPager;
	private LinearLayout mAddExpressionsDot;

	private GridView mAddImgsGridView;
	private RelativeLayout mReadBuyLayout;
	private TextView mReadOrBuy, mPriceTv, mPriceNum, mBookCoupons;

	private ImageView mFooterScore;
	private TextView mFooterFontLayoutMiddleLine,mFooterFontReduce,mFooterFontAdd;
	private LinearLayout mFooterSeekBarBg;
	private SeekBar mFooterSeekBar; 

	private ImageView mFooterFontLayoutBg;

	private View mTopMoreBlack;
	private LinearLayout mTopMore;
	private LinearLayout mTopMoreTab;
	private ImageView mTopMoreTabMiddleLine;
	private LinearLayout mTopMoreTab2;
	private ImageView mMoreDayOrNight,mMoreFont,mMoreFloor,mMoreJubao,mMoreMode;

	private WebView mWebView;
	private VideoEnabledWebChromeClient mWebChromeClient;
	private FrameLayout mVideo;
	
	private Button mPageShow;
	
	private String mDomain,mCityName;

	private boolean isReadMordUDorLR;// 上下或左右阅读模式
	private boolean isWifiStart; // 是否wifi状态
	private boolean isAddBookmark; // 是否加入书签	
	private int mGotoPage;	

	private boolean isNovel;
	
	private FrameLayout mWindow;

	private String mFontSize;

	private String mStatisticalCode; //访问统计码
	private boolean isWeb;
	private String mLink;
	
	private int oldThreadIsFav;// 原是否关注
	private boolean isShowPic;

	private boolean isFirst;
	private boolean isFan;//是否贴吧进入

	private long mPid,mPuid;
	private long mFid,mTid;
	private int mPage,mCountPage,threadIsFav;
	private int midu;
	private long mPostPid;
	private boolean isFloor;

	private PostDraftDao mPostDraftDao;

	private boolean isadvThread;
	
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


	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void InitView() {
		isWeb=getIntent().getBooleanExtra("isWeb", false);
		try {
			mPostDraftDao = new PostDraftDao(getHelper());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		mPuid=getIntent().getLongExtra("puid", 0);
		isadvThread = getIntent().getBooleanExtra("advThread", false);
		initGesture(mWebView);
		isFan = getIntent().getBooleanExtra("isFan", false);
		isWifiStart = isWifi();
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
		showFooterLayout(0);

		mTopMore.setVisibility(View.GONE);

		midu=DensityUtil.dp2px(this, 44);

		mPid=getIntent().getLongExtra("pid", 0);
		mFid=getIntent().getLongExtra("fid", -1);
		mTid=getIntent().getLongExtra("tid", -1);
		mPage=getIntent().getIntExtra("page", 1);
		if(getIntent().getBooleanExtra("isFav", false)) {
			threadIsFav = 1;
			oldThreadIsFav = 1;
		}
		mCityName=getIntent().getStringExtra("cname");
		if(null==mCityName||"".equals(mCityName)){
			mCityName="hangzhou";
		}

		//检测小说是否加入书签
		
		List<MyFavBookrackNovel> novel_list = new ArrayList<MyFavBookrackNovel>();
		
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

		mLink="http://" + mCityName
				+ ".citybbs.example/wap/forum-" + mFid + "-thread-"
				+ mTid + "-1-1.html";// 拼接帖子地址
		StringBuffer sb = new StringBuffer();
		sb.append("&_appdm_");
		sb.append(CommonUtil.getAppDmUrl(mCityName, String.valueOf(mFid), String.valueOf(mTid), String.valueOf(mPage)));
		mStatisticalCode=sb.toString();
		mDomain=CommonUtil.getCityToDomin(this, mCityName);
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);//支持插件
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
		mWebView.setScrollBarStyle(0);
		mWebView.addJavascriptInterface(new JavaScriptInterface(this), "WebViewJavascriptBridge");
		mWebView.addJavascriptInterface(new WebOpenJavaScriptInterface(NovelDetailPreviewActivity.this,mWebView), "webOpenJSBridge");
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		View nonVideoLayout = getLayoutInflater().inflate(R.layout.novideo_layout, null);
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
				mWebView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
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
	
	public void LastPageLoadMore(){
		if (mPage > 0 && mCountPage > 0) { // 判断是否到了最后一頁
			if (mPage >= mCountPage) {
				if(mWebView!=null){
					mWebView.loadUrl("javascript:replyLoad()");
				}
			}
		}
	}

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

	public void showFooterLayout(int type){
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

}
