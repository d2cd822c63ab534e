/*
 * Shows a web page or a bundled HTML file in a WebView, with a pull-to-refresh header, a title bar
 * and a native back button, and picks one of two layouts from the launching intent's title.
 * onCreate sets the mode, then calls findViewsById, initViews and setListeners in that order,
 * because each step uses fields the one before it filled. Intent extras decide what is loaded, how
 * back navigation behaves and which name the JavaScript bridge is given. The bridge, the image
 * picker callback, the payment listener and onActivityResult all report back into the same
 * WebView. In the second mode a touch listener hides or shows the title bar as the page scrolls,
 * and isToBottom keeps the bar visible at the end of the content.
 */
package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrimex.reader.ElrimexApplication;
import com.elrimex.reader.R;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.UpFileWebChromeClient;
import com.elrimex.reader.common.WebOpenJavaScriptInterface;
import com.elrimex.reader.common.WebviewLoadUtil;
import com.elrimex.reader.communication.data.InteractionToUI;
import com.elrimex.reader.view.AbsMyHeaderTransformer;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.SystemBarTintManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * app活动详情展示
 * 
 * */
public class LifeMuseumThreadActivity extends BaseFragmentActivity implements
		OnRefreshListener {
	private PullToRefreshLayout mPullToRefreshLayout;
	float oldY;
	GestureDetector mDetector;
	/**
	 * Raw screen Y of the previous move event; 0 means no move has been seen yet in the current
	 * gesture, and up and cancel events reset it to 0.
	 */
	int mLastMotionY2;
	private int mode = 1; // mode1 为原来模式 mode2 为商品详情页面
	/**
	 * True when the latest move went upward (dY < 0); read on finger release to decide whether to
	 * poll until scrolling settles.
	 */
	boolean isUpMove = false;

	/**
	 * Uses matches(), not find(), so the whole url must fit the pattern: an optional repeated
	 * prefix, a host, an optional wap/ segment, then forum-A-thread-B-C-D.html with positive
	 * integers and no leading zeros, then query-like characters. For example
	 * forum-12-thread-345-6-7.html passes, while forum-0-thread-1-1-1.html fails because each
	 * number must start with 1-9.
	 */
	public boolean isThreadUrl(String url) {
		String threadUrlRegex = "(http://www.19lou.com/wap/connect\\?r=)*http://([a-zA-Z0-9\\._-]+.com)/(wap/)*forum-([1-9][0-9]*)-thread-([1-9][0-9]*)-([1-9][0-9]*)-([1-9][0-9]*).html[a-zA-Z0-9\\?\\&\\=\\_]*";
		Pattern pattern = Pattern.compile(threadUrlRegex);
		Matcher matcher = pattern.matcher(url);
		return matcher.matches();
	}

	/**
	 * webview
	 * */
	private WebView mWebView; // 渲染网页
	private ImageView mNoDataImg;// 加载失败时
	private ProgressBar mProgressBar;// 进度条
	private RelativeLayout mTopLayout;// 头部标题栏;
	private ImageView mTopback; // 返回上一层
	private TextView mTopbackText; // 返回上一层文字
	private LinearLayout mTopbackLayout;
	private View mRightBtn;// 右键
	private View mRightBtnTwo;// 人家汪汪右键
	private ImageView mRightBtnMore; // 右键更多
	private ImageView mRightBtnMoreDot;
	private SystemBarTintManager tintManager;

	private TextView mTitle; // 标题
	/**
	 * Filled once in initViews and sent with every direct load of the WebUrl extra, both the first
	 * load and a retry from the error image.
	 */
	private Map<String, String> extraHeaders = new HashMap<String, String>(); // http请求头扩展字段
	private WebOpenJavaScriptInterface mOpen = null;
	private static final int FILECHOOSER_RESULTCODE = 2;
	/**
	 * Set by whichever openFileChooser runs; onActivityResult consumes it and clears it, so only
	 * one pick can be pending and a new chooser call replaces the old callback.
	 */
	private ValueCallback<Uri> mUploadMessage; // 上传图片的容器
	/**
	 * Set by onReceivedError, then read and cleared in onPageFinished, so each error affects only
	 * the next finished load.
	 */
	private boolean mIsError = false; // 填充数据时是否发生错误
	private boolean isFinishActivity = false; // 点击返回按钮是到上一页面还是当前页面
	private boolean isFinishAllActivity=false;//点击返回按键直接关闭所有公共Activity，返回到特定界面,
	/**
	 * Set when onBack steps back in WebView history; onPageStarted reads it and onPageFinished
	 * clears it.
	 */
	private boolean iSClickBack = false;
	/**
	 * Url of the last finished page, compared with a starting page in onPageStarted.
	 */
	private String mUrl = "";
	/**
	 * From the advThread extra; when true, back opens the menu screen and onActivityResult skips
	 * all result handling after the file chooser.
	 */
	private boolean isadvThread = false;
	private String mFromapp="";//根据不同渠道号来区分统计

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Mode 2 is chosen only when the title extra equals this exact text. tintManager is
		// created only in this branch and stays null in mode 1, so code that reads it must run
		// only in mode 2.
		if("商品详情".equals(getIntent().getStringExtra("title"))){
			mode = 2;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        }
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setTintColor(Color.TRANSPARENT);
		}else{
			mode = 1;
		}
		// The layout must be set before findViewsById, which looks up every view in it.
		if(mode == 1){
			setContentView(R.layout.lifemuseum_thread_layout);
		}else{
			setContentView(R.layout.lifemuseum_thread_layout_two);
		}
		findViewsById();
		initViews();
		setListeners();
	}

	public void findViewsById() {
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
		mWebView = (WebView) findViewById(R.id.lifeMuseum_thread_web);
		mNoDataImg = (ImageView) findViewById(R.id.lifeMuseum_thread_nodata);
		mProgressBar = (ProgressBar) findViewById(R.id.lifeMuseum_thread_progressBar);
		mTopLayout = (RelativeLayout) findViewById(R.id.lifeMuseum_thread_top);
		mTopbackLayout = (LinearLayout) findViewById(R.id.left_layout);
		mTopback = (ImageView) findViewById(R.id.lifeMuseum_thread_left);
		mTopbackText = (TextView) findViewById(R.id.lifeMuseum_thread_left_txt);
		mRightBtn = findViewById(R.id.lifeMuseum_thread_action);
		mRightBtnTwo = findViewById(R.id.lifeMuseum_thread_action_two);
		mRightBtnMore = (ImageView) findViewById(R.id.right_action_more);
		mRightBtnMoreDot = (ImageView) findViewById(R.id.right_action_more_dot);
		mTitle = (TextView) findViewById(R.id.lifeMuseum_thread_title);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public void initViews() {
		AbsMyHeaderTransformer headerTransformer = new AbsMyHeaderTransformer();
		// Pushes the title bar down by the status bar inset so it is not drawn under the
		// translucent status bar; the refresh header gets zero height and a transparent
		// background.
		if(mode == 2){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTopLayout.getLayoutParams();
			params.topMargin=tintManager.getConfig().getPixelInsetTop(false);
			mTopLayout.setLayoutParams(params);
			headerTransformer.setmProgressDrawableColor(getResources().getColor(R.color.color_refresh));
			headerTransformer.setmTextColor(getResources().getColor(R.color.color_white));
			headerTransformer.setmContentHeight(DensityUtil.dp2px(LifeMuseumThreadActivity.this,0));
			Options options = Options.create().headerTransformer(headerTransformer).build();
			ActionBarPullToRefresh.from(this)
			                .options(options)
							// mark All Children as pullable
							.allChildrenArePullable()
							// Set the OnRefreshListener
							.listener(this)
							// Finally commit the setup to our PullToRefreshLayout
							.setup(mPullToRefreshLayout);
			headerTransformer.setContentBackgroundColor(0);
		}else{
			headerTransformer.setmProgressDrawableColor(getResources().getColor(R.color.color_refresh));
			headerTransformer.setmTextColor(getResources().getColor(R.color.color_white));
			headerTransformer.setmContentHeight(DensityUtil.dp2px(LifeMuseumThreadActivity.this,44));
			Options options = Options.create().headerTransformer(headerTransformer).build();
			ActionBarPullToRefresh.from(this)
			                .options(options)
							// mark All Children as pullable
							.allChildrenArePullable()
							// Set the OnRefreshListener
							.listener(this)
							// Finally commit the setup to our PullToRefreshLayout
							.setup(mPullToRefreshLayout);
			headerTransformer.setContentBackgroundResource(R.drawable.nav_bg);
		}
		// The fromAddress extra becomes the back button's text; a null or empty value shows blank
		// text.
		if(getIntent().getStringExtra("fromAddress") != null && !"".equals(getIntent().getStringExtra("fromAddress"))){
			mTopbackText.setText(getIntent().getStringExtra("fromAddress"));
		}else{
			mTopbackText.setText("");
		}
		isadvThread = getIntent().getBooleanExtra("advThread", false);
		mNoDataImg.setVisibility(View.GONE);
		mRightBtn.setVisibility(View.GONE);
		mRightBtnMore.setVisibility(View.GONE);
		if(getIntent().getStringExtra("title") != null && !"".equals(getIntent().getStringExtra("title"))){
			mTitle.setText(getIntent().getStringExtra("title"));
		}else{
			mTitle.setText("");
		}
		 // 1 默认不finish 为返回上一个页面， 2特殊的finish界面，在onBack()方法中
		isFinishActivity = getIntent().getBooleanExtra("isFinishActivity", false);
		//特殊处理
		isFinishAllActivity=getIntent().getBooleanExtra("isFinishAllActivity", false);
		// JavaScript, wide viewport, DOM storage and file access are turned on, and " elrimex/"
		// plus the version_name string is appended to the default user agent.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		WebSettings webSettings = mWebView.getSettings();
		String ua = webSettings.getUserAgentString();
		webSettings.setUserAgentString(ua
				+ " elrimex/"
				+ getResources().getString(
						R.string.version_name));
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// 设置javascript允许弹出对话框
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true); // 允许访问文件
		// webView 接口
		mOpen = new WebOpenJavaScriptInterface(
				LifeMuseumThreadActivity.this, mWebView, mRightBtn,
				mRightBtnMore,mTopLayout,mTitle.getText().toString());
		mOpen.setInteractionToUI(new InteractionToUI() {
			
			@Override
			public void isShowRightDot(boolean isShow) {
				if (isShow) {
					mRightBtnMoreDot.setVisibility(View.VISIBLE);
				} else {
					mRightBtnMoreDot.setVisibility(View.GONE);
				}
				
			}
		});
		// isNeedChange decides the name under which pages see the bridge object, so scripts must
		// use the matching name.
		if (getIntent().getBooleanExtra("isNeedChange", false)) {
			mWebView.addJavascriptInterface(mOpen, "WebViewJavascriptBridge");
		}else{
			mWebView.addJavascriptInterface(mOpen, "webOpenJSBridge");
			
		}
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.requestFocus();
		// The three openFileChooser overloads match the different callback signatures; each stores
		// the callback and starts a gallery pick under FILECHOOSER_RESULTCODE, and the picked Uri
		// comes back in onActivityResult.
		mWebView.setWebChromeClient(new UpFileWebChromeClient(new WebChromeClient()) {

			// Android3.0+
			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, FILECHOOSER_RESULTCODE);
			}

			// Android3.0
			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, FILECHOOSER_RESULTCODE);
			}

			// Android2.3
			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, FILECHOOSER_RESULTCODE);
			}

		});

		// A missing extra leaves mFromapp null; only an empty string is replaced by the default
		// channel value.
		mFromapp = getIntent().getStringExtra("fromapp");
		if ("".equals(mFromapp)) {
			mFromapp="19lou_life";//数据统计传参
		}
		mOpen.setFromapp(mFromapp);
		extraHeaders.put("dt", mApplication.mAppContent.getDt());
		extraHeaders.put("imei", mApplication.mAppContent.getDeviceID());
		extraHeaders.put("fromapp", mFromapp);
		extraHeaders.put("sid", mApplication.mAppContent.getToken());
		// Load order: a non-empty bid loads bundled client_topic.html after passing bid to the
		// bridge. Otherwise isNeedChange loads bundled url.html, and onPageFinished later forwards
		// WebUrl to it. Otherwise a non-empty WebUrl is loaded directly with the extra headers and
		// the spinner. With none of these, nothing is loaded.
		if (getIntent().getStringExtra("bid") != null
				&& getIntent().getStringExtra("bid").length() > 0) {
			mOpen.setStringValues(getIntent().getStringExtra("bid"));
			WebviewLoadUtil.webviewLoadfile(
					LifeMuseumThreadActivity.this, mWebView,
					"client_topic.html");
		} else {
			try {
				if (getIntent().getBooleanExtra("isNeedChange", false)) {
					mOpen.setFinish(true);
					WebviewLoadUtil.webviewLoadfile(
							LifeMuseumThreadActivity.this, mWebView,
							"url.html");
				} else if (getIntent().getStringExtra("WebUrl") != null
						&& getIntent().getStringExtra("WebUrl").length() > 0) {
					mProgressBar.setVisibility(View.VISIBLE);
					mWebView.loadUrl(getIntent().getStringExtra("WebUrl"),
							extraHeaders);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		// The payment result reaches the page as wxCallBack_pPjNdp('success') or
		// wxCallBack_pPjNdp('fail').
		mApplication.setWXPayListener(new ElrimexApplication.WXPayListener() {
			
			@Override
			public void onPayRes(boolean tag) {
				String temp = "fail";
				if(tag){
					temp = "success";
				}
				mWebView.loadUrl("javascript:wxCallBack_pPjNdp('"+temp+"')");
			}
		});
		// The scroll-driven title bar hiding runs only in mode 2.
		if (mode == 2) {
			initGesture(mWebView);
		}
	}

	public void setListeners() {
		// 点击刷新
		mNoDataImg.setOnClickListener(new OnSingleClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void doOnClick(View v) {
				// A retry reloads only the WebUrl extra, directly, even for pages first opened
				// through bid or url.html. With no WebUrl, the spinner stays on and nothing loads.
				mNoDataImg.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
				try {
					if (getIntent().getStringExtra("WebUrl") != null
							&& getIntent().getStringExtra("WebUrl").length() > 0) {
						mProgressBar.setVisibility(View.VISIBLE);
						mWebView.loadUrl(getIntent().getStringExtra("WebUrl"),
								extraHeaders);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		// webview接口
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			@SuppressLint("NewApi")
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// When a back step starts loading the same url that last finished, the load is
				// stopped and the activity closes instead of showing that page again.
				if (mUrl.equals(url) && iSClickBack) {
					mWebView.stopLoading();
					finish();
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load every link itself.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Ends the pull-to-refresh animation for both pull refreshes and ordinary loads.
				mPullToRefreshLayout.setRefreshComplete();
				super.onPageFinished(view, url);
				iSClickBack = false;
				mProgressBar.setVisibility(View.GONE);
				// 如果出现错误，则显示加载失败图片，否则显示网页
				if (mNoDataImg.getVisibility() == View.VISIBLE)
					mIsError = true;
				// An error from onReceivedError, or an error image still showing, hides the
				// WebView; otherwise the page is shown.
				if (mIsError) {
					mIsError = false;
					mWebView.setVisibility(View.GONE);
					mNoDataImg.setVisibility(View.VISIBLE);
				} else {
					mWebView.setVisibility(View.VISIBLE);
					mNoDataImg.setVisibility(View.GONE);
				}
				if (!mUrl.equals(url)) {
					mUrl = url;
				}
				// In isNeedChange mode the real target url is passed to the page's goToTargetPage;
				// this runs after every finished load, not only the first.
				if (getIntent().getBooleanExtra("isNeedChange", false)
						&& getIntent().getStringExtra("WebUrl") != null
						&& !"".equals(getIntent().getStringExtra("WebUrl"))) {
					mWebView.loadUrl("javascript:goToTargetPage('"
							+ getIntent().getStringExtra("WebUrl") + "')");
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Only records the error; onPageFinished switches to the error image.
				mIsError = true;
			}

		});

		// 退出 Activity 判断
		mTopbackLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				onBack();
			}
		});
	}

	// 销毁
	@Override
	public void onDestroy() {
		// Detaches the WebView from its parent before clearing its cache and history and
		// destroying it.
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

	@Override
	public void onBackPressed() {
		onBack();
	}

	private void onBack() {
		// Checked in this order: advThread opens the menu at index 0; isFinishAllActivity returns
		// result code 3; available history (unless isFinishActivity is set) steps back and flags
		// iSClickBack; anything else finishes.
		if (isadvThread) {
			Intent intent = new Intent();
			intent.setClass(this, MenuFragmentActivity.class);
			intent.putExtra("INTENT_SELECT_MENU", 0);
			startActivity(intent);
			finish();

		} else if(isFinishAllActivity){//特殊处理
			this.setResult(3);
			this.finish();
		} else if (mWebView.canGoBack() && !isFinishActivity) {
			iSClickBack = true;
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		try {
			if (mWebView != null) {
				// Calls the page's onBack() script on every resume, including the one right after
				// onCreate; any exception is ignored.
				mWebView.loadUrl("javascript:onBack()");
			}
		}catch(Exception e){
			
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Stops any refresh animation still running when the screen pauses.
		if (mPullToRefreshLayout != null)
			mPullToRefreshLayout.setRefreshComplete();
		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent backdata) {
		// Cancelled results are ignored except for the file chooser, whose callback must still
		// receive a value when the pick is cancelled.
		if (resultCode == RESULT_CANCELED && requestCode != FILECHOOSER_RESULTCODE)
			return;
		// 选择图片
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			// A cancelled or empty pick hands null to the page, and the callback is cleared so a
			// later pick starts fresh.
			Uri result = backdata == null || resultCode != RESULT_OK ? null
					: backdata.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
		// Result OK with request 10 reloads the page. Result OK with request 200 finishes with OK,
		// unless the title contains the orders text. Result code 1 reloads the page or calls a
		// named page function. Result code 3 passes 3 up and finishes. A file chooser result
		// matches none of these.
		if (!isadvThread) {
			if (resultCode == RESULT_OK) {
				if (requestCode == 10)
					mWebView.reload();
				// 回到上一个页面
				else if (requestCode == 200) {
					if (getIntent().getStringExtra("title") == null
							|| !getIntent().getStringExtra("title").contains(
									"我的订单")) {
						this.setResult(RESULT_OK);
						this.finish();
					}
				}
			} else if (resultCode == 1) {
				if (backdata == null)
					mWebView.reload();
				else {
					// For example, activityName "refresh" with parameters "a=1" runs
					// javascript:refresh('a=1'), and with no parameters it runs
					// javascript:refresh(). An empty activityName does nothing.
					if (backdata.getStringExtra("activityName") != null
							&& !"".equals(backdata
									.getStringExtra("activityName"))) {
						if (backdata.getStringExtra("parameters") != null
								&& !"".equals(backdata
										.getStringExtra("parameters"))) {
							mWebView.loadUrl("javascript:"
									+ backdata.getStringExtra("activityName")
									+ "('"
									+ backdata.getStringExtra("parameters")
									+ "')");
						} else {
							mWebView.loadUrl("javascript:"
									+ backdata.getStringExtra("activityName")
									+ "()");
						}
					}
				}
			} else if (resultCode == 3) { // 特殊处理，直接关闭该页面并传回结果
				this.setResult(3);
				this.finish();
			}
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		// Reloads the current page; onPageFinished then ends the refresh animation.
		mWebView.reload();

	}

	
	
	private void initGesture(final WebView webView) {
		// Only onDown does work here, recording its Y position; the listener's methods all return
		// false, so onTouch does not consume the touch and the WebView still scrolls.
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
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onFling(MotionEvent motionEvent1,
					MotionEvent motionEvent2, float velocityX, float velocityY) {
				if (motionEvent1 == null || motionEvent2 == null)
					return false;
				// look for the fling left or right
				float y = motionEvent2.getY() - motionEvent1.getY();
				if (Math.abs(velocityX) > 1000 && Math.abs(y) < 70) {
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
			// Scroll position seen at the previous poll, compared with the current one to tell
			// when scrolling has stopped.
			private int lastY = 0;
			private int touchEventId = -191188;

			@SuppressLint("HandlerLeak")
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						if (lastY == scroller.getScrollY()) {
							handleStop(scroller);
						} else {
							handler.sendMessageDelayed(
									handler.obtainMessage(touchEventId,
											scroller), 5);
							lastY = scroller.getScrollY();
						}
					}
				}
			};

			private void handleStop(Object view) {
				isToBottom();
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {

					// Raw screen Y is used so the delta is not shifted by the WebView's own
					// scrolling.
					int y = (int) event.getRawY();
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:	
						break;
					// This case has no break, so ACTION_UP continues into ACTION_CANCEL, which
					// resets the same state again.
					case MotionEvent.ACTION_UP:
						mLastMotionY2 = 0;
						// Polling starts only if the last move went upward and the content is not
						// already at the bottom.
						if (isUpMove) {//往上偏移抬起手指
							if(!isToBottom()){//在非底部
								handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
							}
						}
						isUpMove = false;
					case MotionEvent.ACTION_CANCEL:
						isUpMove = false;
						mLastMotionY2 = 0;
						break;
					case MotionEvent.ACTION_MOVE:						
						// The first move of a gesture seeds the previous Y with the current one,
						// giving dY 0. For example, previous 500 and now 490 gives dY -10, which
						// hides the bar; now 505 gives 15, which shows it; a dY within ±7 changes
						// nothing.
						if (mLastMotionY2 == 0) {
							mLastMotionY2 = (int) event.getRawY();
						}
						int dY = y - mLastMotionY2;
						// 将最后一次的运动y坐标变为现在的y坐标
						mLastMotionY2 = y;
						if(dY<0){
							isUpMove = true;
						}else{
							isUpMove = false;
						}
						if(!isToBottom()){//在非底部，允许偏移
							if (dY < -7) {// 上偏移超过7
								mTopLayout.setVisibility(View.GONE);
								oldY = event.getY();
							} else if (dY > 7) {// 下偏移超过7
								mTopLayout.setVisibility(View.VISIBLE);
								oldY = event.getY();
							}
						}
					}				
				return mDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Content height times the scale gives the page height in view pixels. For example, 2000 × 1.5
	 * = 3000; with a view height of 1200 and scrollY 1800 the bottom edge is also 3000, the gap of
	 * 0 is within 0.5, and the title bar is forced visible.
	 */
	public boolean isToBottom() {
		boolean isBottom = false;
		try {
			float contentH = mWebView.getContentHeight() * mWebView.getScale();
			float webViewH = mWebView.getHeight() + mWebView.getScrollY();
			if (contentH - webViewH <= 0.5) {// 已在底部
				isBottom = true;
				mTopLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isBottom;
	}
}
