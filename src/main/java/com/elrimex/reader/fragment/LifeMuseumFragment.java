/*
 * Shows a web page inside a fragment, with pull-to-refresh, a header bar and a fallback image for
 * failed loads. The view tree is inflated once and reused. initViews sets up the refresh header
 * and reads an optional page address from a local JSON file. It then configures the WebView with a
 * JavaScript bridge and extra request headers, and starts the first load. The WebViewClient
 * records load errors and, when each page finishes, shows either the WebView or the no-data image.
 * Tapping that image retries with the same address and headers.
 */
package com.elrimex.reader.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.ElrimexApplication;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.WebOpenJavaScriptInterface;
import com.elrimex.reader.communication.data.InteractionToUI;
import com.elrimex.reader.view.AbsMyHeaderTransformer;
import com.elrimex.reader.view.OnSingleClickListener;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * 生活馆
 */
public class LifeMuseumFragment extends BaseFragment implements OnRefreshListener {
    /**
     * TAG
     */
    private static final String TAG = "LifeMuseumFragment";

    /**
     * Fragment所在的父Activity
     */
    private MenuFragmentActivity mMenuFragmentActivity = null;

    /**
     * 主Activity的Application
     */
    private ElrimexApplication mApplication;

    /**
     * Cached across onCreateView calls, so inflation, setup and the first page load happen once
     * per fragment instance rather than each time the view is recreated.
     */
    private View mView = null;
    /*WebView */
    private WebView mWebView;
    /*主页面TOP*/
    private RelativeLayout mTopLayout;
    /*没有数据加载背景*/
    private ImageView mNoDataImg;
    /* 标题*/
    private Button mRightBtn;
    /* 刷新*/
    private ImageView mRightBtnMore;
    /* 刷新按钮水平加载动画条 */
    private ProgressBar mPogressBar;
    /* 下拉刷新控件 */
    private PullToRefreshLayout mPullToRefreshLayout;

    /**
     * Filled in initViews with fromapp, dt, imei and sid, and passed with every explicit loadUrl
     * call (the first load and the retry); WebView.reload from pull-to-refresh does not take this
     * map.
     */
    private Map<String, String> extraHeaders = new HashMap<String, String>();
    private WebOpenJavaScriptInterface mOpen = null;
    /**
     * Set by onReceivedError while a load is in progress, then read and cleared in onPageFinished,
     * so a failure only affects the load it happened in.
     */
    private boolean mIsError = false;

    /**
     * Default page address; initViews replaces it only when the local JSON file supplies a
     * non-empty life.temai_url.
     */
    private String LOADURL = "http://www.portal.example/wap/connect?r=http://shop.portal.example/wap/topic/temai/464877";

    //微信支付APPID
    public static final String APP_ID = "WX_APP_ID_PLACEHOLDER";

    //商户号
    public static final String PARTNER_ID = "WX_PARTNER_ID_PLACEHOLDER";

    /**
     * Created only in payToWX; sendPayReq dereferences it, so payToWX must have run first.
     */
    private IWXAPI api;

    //19lou_life标示从生活馆
    private String fromapp = "19lou_life";

    /**
     * Shown or hidden by the bridge through the isShowRightDot callback set up in initViews.
     */
    private ImageView mRightBtnMoreDot;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a MenuFragmentActivity; any other activity throws
        // ClassCastException here, at attach time.
        mMenuFragmentActivity = (MenuFragmentActivity) activity;
        mApplication = (ElrimexApplication) activity.getApplication();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载Fragment页面
        super.onCreateView(inflater, container, savedInstanceState);
        // Only the first call builds and wires the views; later calls return the same tree with
        // its already loaded page.
        if (mView == null) {
            mView = inflater.inflate(R.layout.lifemuseum_fragment, null);
            findViewsById(mView);
            initViews();
            setListeners();
        }
        // 在一些设备上，如果已经有这个父节点，不移除会出错
        ViewGroup parent = (ViewGroup) mView.getParent();
        // The cached view may still be attached to the previous container, and a view can have
        // only one parent, so adding it again without removing it would throw.
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    /**
     * 这个方法在视图被删除的之后调用,然后系统重用fragment对象而不是去创建它的新的实例。
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        StatService.onResume(this);
        try {
            if (mWebView != null) {
                // Runs on every resume, including the first, when the page may not have loaded
                // yet; any exception from the call is swallowed so resuming continues.
                mWebView.loadUrl("javascript:onBack()");
            }
        } catch (Exception e) {
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // Ends a refresh still in progress so the pull-to-refresh header does not stay in its
        // loading state after the fragment returns.
        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setRefreshComplete();
        }
        StatService.onPause(this);
        super.onPause();
    }

    /**
     * 根据ID取的控件
     */
    public void findViewsById(View view) {
        // Must run before initViews and setListeners, which dereference every field assigned here.
        mTopLayout = (RelativeLayout) view.findViewById(R.id.lifemuseum_top);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullToRefreshLayout);
        mWebView = (WebView) view.findViewById(R.id.lifeMuseum_webview);
        mNoDataImg = (ImageView) view.findViewById(R.id.lifeMuseum_nodata);
        mRightBtn = (Button) view.findViewById(R.id.right_action);
        mRightBtnMore = (ImageView) view.findViewById(R.id.right_action_more);
        mRightBtnMoreDot = (ImageView) view.findViewById(R.id.right_action_more_dot);
        mPogressBar = (ProgressBar) view.findViewById(R.id.lifeMuseum_progressBar);
    }

    /**
     * 初始化程序Views
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void initViews() {
        AbsMyHeaderTransformer headerTransformer = new AbsMyHeaderTransformer();
        headerTransformer.setmProgressDrawableColor(getResources().getColor(R.color.color_refresh));
        headerTransformer.setmTextColor(Color.WHITE);
        // Header height is 44dp, converted to pixels for the activity's screen density.
        headerTransformer.setmContentHeight(DensityUtil.dp2px(mMenuFragmentActivity, 44.0F));

        Options options = Options
                .create()
                .headerTransformer(headerTransformer).build();
        // allChildrenArePullable lets a pull on any child, including the WebView, start
        // onRefreshStarted.
        ActionBarPullToRefresh.from(mMenuFragmentActivity).options(options).allChildrenArePullable().listener(this).setup(mPullToRefreshLayout);
        headerTransformer.setContentBackgroundResource(R.drawable.nav_bg);
        try {
            // An empty result skips parsing; a missing "life" object, a wrong type or a missing
            // temai_url throws, is caught below, and leaves the default LOADURL in place.
            String jsonStr = mMenuFragmentActivity.readFile("json.txt");
            if (!"".equals(jsonStr)) {
                JSONObject json = new JSONObject(jsonStr);
                JSONObject member = (JSONObject) json.get("life");
                String mUrl = member.getString("temai_url");
                if (mUrl != null && !"".equals(mUrl))
                    LOADURL = mUrl;
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        mNoDataImg.setVisibility(View.GONE);
        /** 隐藏刷新按钮 */
        mRightBtnMore.setVisibility(View.GONE);
        /** WebView参数设置 */
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        WebSettings settings = mWebView.getSettings();
        String ua = settings.getUserAgentString();
        // Appends a space and "elrimex/" followed by the version_name string resource to the
        // WebView's default user agent, so pages can recognise the app.
        settings.setUserAgentString(ua + " " + "elrimex/".concat(getResources().getString(R.string.version_name)));
        // The bridge receives the WebView, both header buttons, the top layout and a fixed title,
        // which lets page scripts change the header.
        mOpen = new WebOpenJavaScriptInterface(mMenuFragmentActivity, mWebView, mRightBtn, mRightBtnMore, mTopLayout, "生活馆");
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
        // Exposes the bridge to page JavaScript as window.webOpenJSBridge; it is registered before
        // loadUrl so the first page can already use it.
        mWebView.addJavascriptInterface(mOpen, "webOpenJSBridge");
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true); // 打开本地缓存提供JS调用

        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.requestFocus();
        // The same fromapp value goes to the bridge and to the request headers.
        mOpen.setFromapp(fromapp);
        extraHeaders.put("fromapp", fromapp);
        // Device and session values come from the application's shared app content at setup time;
        // they are not refreshed on later loads.
        extraHeaders.put("dt", mApplication.mAppContent.getDt());
        extraHeaders.put("imei", mApplication.mAppContent.getDeviceID());
        extraHeaders.put("sid", mApplication.mAppContent.getToken());

        mPogressBar.setVisibility(View.VISIBLE);
        // The progress bar shown just before this is hidden in onPageFinished, whether the load
        // succeeds or fails.
        mWebView.loadUrl(LOADURL, extraHeaders);
    }

    /**
     * 设置监听器
     */
    public void setListeners() {
        // Retry: hides the fallback image and reloads LOADURL with the same headers as the first
        // load.
        mNoDataImg.setOnClickListener(new OnSingleClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void doOnClick(View v) {
                mNoDataImg.setVisibility(View.GONE);
                mPogressBar.setVisibility(View.VISIBLE);
                mWebView.loadUrl(LOADURL, extraHeaders);
            }
        });
        /*
         * 重写Webview浏览地址方法
		 */
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link navigation inside this WebView instead of
                // handing it to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPullToRefreshLayout.setRefreshComplete();
                mPogressBar.setVisibility(View.GONE);
                // A finished page is also treated as failed when the fallback image is still
                // showing.
                if (mNoDataImg.getVisibility() == View.VISIBLE) {
                    mIsError = true;
                }
                // Example: onReceivedError sets mIsError, so this branch hides the WebView, shows
                // the image and clears the flag; after a retry that loads cleanly, the else branch
                // shows the WebView again.
                if (mIsError) {
                    mIsError = false;
                    mWebView.setVisibility(View.GONE);
                    mNoDataImg.setVisibility(View.VISIBLE);
                } else {
                    mWebView.setVisibility(View.VISIBLE);
                    mNoDataImg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only records the failure; switching to the fallback image waits for
                // onPageFinished.
                mIsError = true;
            }
        });

    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // clearCache(true) also removes disk cache files; destroy comes last because the
            // WebView must not be used after it.
            mWebView.clearCache(true);
            mWebView.destroy();
        }
        super.onDestroy();
    }

    // 向微信第三方发送支付信息
    private void payToWX() {
        api = WXAPIFactory.createWXAPI(mMenuFragmentActivity, APP_ID);
        // 将应用的appId注册到微信
        api.registerApp(APP_ID);
        // Compares the installed app's supported API level with a fixed minimum; below it, a toast
        // is shown and no further setup happens.
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported) {
            Toast.makeText(mMenuFragmentActivity, R.string.weixin_pay_not_support, Toast.LENGTH_SHORT).show();
            return;
        }
    }

    // 微信支付发送的请求方法
    private void sendPayReq(String prepayId, String nonceStr, String timeStamp, String packageValue, String app_key, String sign) {
        // Combines the fixed app and partner ids with the per-order values passed in.
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = PARTNER_ID;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageValue;
        req.sign = sign;
        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
        api.sendReq(req);
    }

    @Override
    public void onRefreshStarted(View view) {
        // Reloads the current page; onPageFinished then ends the refresh indicator and picks the
        // WebView or the fallback image.
        mWebView.reload();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Callback for passing a Uri from this fragment to its host activity.
         */
        public void onFragmentInteraction(Uri uri);
    }


}
