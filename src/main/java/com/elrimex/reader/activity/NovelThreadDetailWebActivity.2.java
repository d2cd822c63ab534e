package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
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

/**
 * 小说帖子详情页(webview)
 *
 */
public class NovelThreadDetailWebActivity extends SwipeBackActivity {

	private Dialog dialog;

	//title 相关
	private LinearLayout mLeftLayout;//title左侧布局
	private ImageView mLeftBtn;//title左侧后退按钮
	private TextView mLeftText;//title左侧文字
	private ImageView mRightShare;//分享等其他按钮
	private ImageView mRightMore;//右侧更多按钮
	
	private RelativeLayout mTopLayout;
	
	//footer 相关
	private LinearLayout mFooterAllLayout;
	private ResizeLayout mAllLayout;
	private RelativeLayout mFooterLayout;
	//评分布局
	private LinearLayout mFooterScoreLayout;
	private ImageView mFooterScore;
	private TextView mFooterScoreNum;
	//回帖布局
	private LinearLayout mFooterReviewLayout;
	private TextView mFooterReviewNum;
	//分享布局
	private LinearLayout mFooterShareLayout;
	private TextView mFooterShareText;
	
	//回复布局
	private RelativeLayout mFooterInputBar;
	//底部栏背景
	private View mFooterInputBarBg;
	//输入框内容
	private EditText mInputText;
	//回复按钮
	private TextView mInputButton;
	//帖子内图片数量
	private TextView mImgsNum;
	//添加图片等布局
	private RelativeLayout mAddImgs;
	//添加图片等按钮
	private ImageView mAddImgsBg;
	//添加表情按钮
	private ImageView mAddExpressions;
	//图片和表情操作区域frameLayout
	private FrameLayout mBottomFrameLayout;
	//存放选择图片的gridView
	private GridView mAddImgsGridView;
	//存放选择表情的布局
	private RelativeLayout mAddExpressionsLayout;
	private ViewPager mAddExpressionsViewPager;
	private LinearLayout mAddExpressionsDot;
	
	//字体大小
	private RelativeLayout mFooterFontLayout;
	private TextView mFooterFontLayoutMiddleLine;
	private ImageView mFooterFontLayoutBg;
	private TextView mFooterFontReduce;
	private TextView mFooterFontAdd;
	
	//页码切换
	private Button mPageShow;
	
	//跳页
	private RelativeLayout mFooterJumpageLayout;
	private RelativeLayout mFooterJumpageBg;
	private TextView mFooterJumpageMiddleLine;
	private TextView mFooterPrevPage;
	private TextView mFooterNextPage;
	private LinearLayout mFooterSeekBarBg;
	private SeekBar mFooterSeekBar;
	
	// 标题
	private RelativeLayout mTopTitleLayout;
	private TextView mTopTitle;
	
	//正文图片
	private ImageView mNovelContent;
	
	//更多布局相关
	private LinearLayout mTopMore;
	private LinearLayout mTopMoreTab;
	private ImageView mTopMoreTabMiddleLine;
	private LinearLayout mTopMoreTab2;
	private View mTopMoreBlack;
	private TextView mMoreLine1;
	private TextView mMoreLine2;
	private TextView mMoreLine3;
	private TextView mMoreLine4;
	private ImageView mMoreDayOrNight;
	private ImageView mMoreFont;
	private ImageView mMoreFloor;
	private ImageView mMoreJubao;
	private ImageView mMoreMode;
	
	//视频相关
	private FrameLayout mVideo;
	//webview
	private WebView mWebView;
	private FrameLayout mWindow;
	private VideoEnabledWebChromeClient mWebChromeClient;
	
	/**数据库操作类*/
	private PostDraftDao mPostDraftDao;
	//只看楼主时楼主的uid
	private long mPuid;
	//判断是否载入图片
	private boolean isShowPic;
	//判断是否为夜间模式
	private boolean isNightMode;
	//阅读模式
	private boolean isReadMordUDorLR;
	//正文字体大小
	private String mFontSize;
	//记录是否第一次加载
	private boolean isFirst;
	//是否只看楼主
	private boolean isFloor;
	private boolean isFan;
	//启动时是否为wifi
	private boolean isWifiStart;
	private boolean isWeb;
	//通过推广进来的帖子，默认为不是
	private boolean isadvThread;
	//小说帖子
	private boolean isNovel;
	
	private int midu;
	private String mCityName;
	private String mDomain;
	//帖子wap链接
	private String mLink;
	// 帖子的FID
	private long mFid;
	// 帖子的TID
	private long mTid;
	//帖子指定回复pid
	private long mPid;
	//进入帖子传入页码
	private int mPage;
	//帖子总页数
	private  int mCountPage;
	//评分所需pid
	private long mPostPid;
	//判断是否帖子已收藏
	private int threadIsFav;
	//帖子收藏状态(当跳转非帖子页时)
	private int oldThreadIsFav;
	private String mStatisticalCode;
	
	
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
		mFooterInputBarBg = (View)findViewById(R.id.threaddetail_input_bar_bg);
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
		mTopMoreBlack = (View)findViewById(R.id.threaddetail_title_more_black);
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
	    isWeb = getIntent().getBooleanExtra("isWeb", false);
        try {
            mPostDraftDao = new PostDraftDao(getHelper());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        mPuid = getIntent().getLongExtra("puid", 0);
        if(mPuid == 0){
            isFloor = false;
        }else{
            isFloor = true;
        }
        isadvThread = getIntent().getBooleanExtra("advThread", false);
        //添加手势翻页
        initGesture(mWebView);
        isFan = getIntent().getBooleanExtra("isFan", false);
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
        mPage = getIntent().getIntExtra("page", 1);
        if(isFloor){
            mPage = 0;
        }
        if(getIntent().getBooleanExtra("isFav", false)){
            threadIsFav = 1;
            oldThreadIsFav = 1;
        }
        mCityName = getIntent().getStringExtra("cname");
        if(mCityName == null || "".equals(mCityName)){
            mCityName = "hangzhou";
        }
        mLink = "http://"+ mCityName + ".forum.example/wap/forum-" + mFid + "-thread-" + mTid + "-1-1.html";
         //统计代码
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("&_appdm_");
        stringBuffer.append(CommonUtil.getAppDmUrl(mCityName, String.valueOf(mFid), String.valueOf(mTid), String.valueOf(mPage)));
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
                mWebView.loadUrl(url);
                return true;
            }
        });
        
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

}
