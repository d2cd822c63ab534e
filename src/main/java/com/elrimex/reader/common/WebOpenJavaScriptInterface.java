/*
 * Bridges JavaScript in a WebView to native screens, sharing, payment, location and HTTP requests
 * for the hosting BaseFragmentActivity. The @JavascriptInterface methods run on a WebView thread
 * rather than the UI thread, so most of them only pack their arguments into a Bundle and post a
 * Message to mHandler. The handler then does the UI work by the message's what code: share dialog,
 * new page, toolbar buttons, thread or forum jumps, closing with a result code, and location
 * replies. Results flow back into the page by loading "javascript:callback(...)" URLs into
 * mWebView. The share fields, the toolbar button fields and the popup list are state shared
 * between the handler, the click listeners and the adapters.
 */
package com.elrimex.reader.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.BaseFragmentActivity;
import com.elrimex.reader.activity.AdviceActivity;
import com.elrimex.reader.activity.LifeMuseumThreadActivity;
import com.elrimex.reader.activity.OtherWayLoginActivity;
import com.elrimex.reader.activity.ShareActivity;
import com.elrimex.reader.activity.ThreadDetailWebActivity;
import com.elrimex.reader.activity.zxing.CaptureActivity;
import com.elrimex.reader.circle.ui.ForumThreadsListAcitivity;
import com.elrimex.reader.communication.OpenJSONAccessor;
import com.elrimex.reader.communication.data.InteractionToUI;
import com.elrimex.reader.communication.data.JSONRequestData;
import com.elrimex.reader.communication.data.MyFidData;
import com.elrimex.reader.communication.data.OpenResponseData;
import com.elrimex.reader.communication.data.WebActionObject;
import com.elrimex.reader.database.dao.MyFidDao;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.statisticssdk.core.LoadData;
import com.elrimex.statisticssdk.model.Statistics;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class WebOpenJavaScriptInterface {

	/**
	 * Optional toolbar row that the popup menu drops down from in showWindow; only the
	 * six-argument constructor sets it.
	 */
	private RelativeLayout mTopLayout = null;
	/**
	 * Target for every "javascript:" callback; several handler cases and the request task do
	 * nothing when it is null.
	 */
	private WebView mWebView = null;
	private Context mContext;
	private BaseFragmentActivity mActivity;
	/**
	 * Name of the JavaScript function the right text button calls, set by message 3 and read at
	 * click time, so a later createRightButton call replaces the action of a listener set earlier.
	 */
	private String js = "";
	/**
	 * Request code used for the pages launched with startActivityForResult in messages 2 and 4.
	 */
	private int mRequestCode = 200;
	/**
	 * Set by closeView; when true, message 5 returns result code 1 before finishing.
	 */
	private boolean isRefresh = false;
	/**
	 * When true, isFinishActivity closes this activity after it has launched another page.
	 */
	private boolean isFinish = false;
	private InteractionToUI interactionToUI;
	/**
	 * Forwarded as the "advThread" extra on thread and forum jumps; set through setAdv.
	 */
	private boolean isAdv = false;
	/**
	 * Passed unchanged as the "fromapp" extra to pages opened by createWebPage.
	 */
	private String fromapp = "";
	/**
	 * Caption handed to the next page as "fromAddress"; message 2 rewrites some values to "返回" and
	 * keeps the rewritten value.
	 */
	private String contextTitle = "";

	/**
	 * Every constructor casts the context to BaseFragmentActivity, so it must be that activity or
	 * construction fails with a ClassCastException. It also reads the screen width once for sizing
	 * the share dialog.
	 */
	public WebOpenJavaScriptInterface(Context context) {
		mContext = context;
		mActivity = (BaseFragmentActivity) mContext;
		mImageLoader = new ImageLoader(mContext);
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
	}

	/**
	 * Same setup as the one-argument form, plus the WebView that receives callbacks.
	 */
	public WebOpenJavaScriptInterface(Context context, WebView webView) {
		mContext = context;
		mActivity = (BaseFragmentActivity) mContext;
		mImageLoader = new ImageLoader(mContext);
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		mWebView = webView;
	}

	/**
	 * Adds a Button as the right toolbar button that message 3 can relabel and wire.
	 */
	public WebOpenJavaScriptInterface(Context context, WebView webView,
			Button rightBtn) {
		mContext = context;
		mActivity = (BaseFragmentActivity) mContext;
		mImageLoader = new ImageLoader(mContext);
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		mRightBtn = rightBtn;
		mWebView = webView;
	}

	/**
	 * Full form: the right button can be any View, rightBtnMore is the icon button that message 15
	 * manages, and topLayout anchors the popup menu.
	 */
	public WebOpenJavaScriptInterface(Context context, WebView webView,
			View rightBtn, ImageView rightBtnMore, RelativeLayout topLayout,String title) {
		mContext = context;
		mActivity = (BaseFragmentActivity) mContext;
		mImageLoader = new ImageLoader(mContext);
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		mRightBtn = rightBtn;
		mWebView = webView;
		mRightBtnMore = rightBtnMore;
		mTopLayout = topLayout;
		contextTitle = title;
	}

	/**
	 * Variant with a right button of any View type and a caption, but no icon button or popup
	 * anchor.
	 */
	public WebOpenJavaScriptInterface(Context context, WebView webView,
			View rightBtn,String title) {
		mContext = context;
		mActivity = (BaseFragmentActivity) mContext;
		mImageLoader = new ImageLoader(mContext);
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		mRightBtn = rightBtn;
		mWebView = webView;
		contextTitle = title;
	}

	// -----------------------------------------------------------------------------
	private View mRightBtn = null;
	/**
	 * Icon button for share or menu actions; while it is visible, message 3 keeps the text button
	 * hidden.
	 */
	private ImageView mRightBtnMore = null;

	// 内部用的分享提示框
	private Dialog mDialog;
	// 微信对象
	private IWXAPI api;

	public static final String APP_ID = "YOUR_WX_APP_ID";

	public static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";

	/**
	 * Width in pixels of the default display, taken in the constructor; the share dialog spans it.
	 */
	private int screenWidth = 0;

	private QQShare mQQShare = null;
	private Tencent mTencent;
	private QQAuth mQQAuth;
	private final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	
	/**
	 * Passed to AndroidShare.shareToWX on every WeChat share; nothing in the shown code changes
	 * it.
	 */
	private boolean isWifiStart = true;

	/**
	 * These share fields are cleared and refilled by message 1, then read later by the dialog's
	 * click handler, shareToQQ and sendToShare.
	 */
	private String mImageUrl = "";
	private String mTitle = "";
	private String mContent = "";
	private String mLink = "";
	/**
	 * Numeric share type from the page; missing or non-numeric input gives 0, and it is forwarded
	 * to ShareActivity.
	 */
	private int mType = 0;

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds this object. That is where all View and Activity calls below happen.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent;
			switch (msg.what) {
			case 1:
				// The fields are cleared first so a failed network check leaves no stale content
				// from an earlier share.
				mLink = "";
				mTitle = "";
				mContent = "";
				mImageUrl = "";
				// 无网
				if (!getOnline()) {
					Toast.makeText(mContext, "无法连接到网络,请检查网络配置", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				// The five-argument share overload adds "type"; the four-argument one leaves it
				// null, which becomes 0 here.
				mLink = msg.getData().getString("link");
				mTitle = msg.getData().getString("title");
				mContent = msg.getData().getString("desc");
				mImageUrl = msg.getData().getString("img_url");
				try {
					mType = msg.getData().getString("type")!=null?Integer.parseInt(msg.getData()
							.getString("type")):0;
				} catch (NumberFormatException e) {
					mType = 0;
				}
				mDialog = new Dialog(mContext, R.style.MyDialog);
				mDialog.setContentView(R.layout.share_dialog_layout);

				Window window = mDialog.getWindow();
				// 以下两句设定Dialog显示的效果是底部显示，并且充满屏幕宽度
				window.setLayout(screenWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.BOTTOM);

				// 将应用的appId注册到微信
				api = WXAPIFactory.createWXAPI(mContext, null);
				api.registerApp(APP_ID);

				// 判断是否安装微信客户端
				boolean hasWXAPPInstalled = api.isWXAppInstalled();
				boolean isShowweixin = true;
				boolean isShowpyq = true;
				if (!hasWXAPPInstalled) {
					isShowweixin = false;
					isShowpyq = false;
				}
				// 判断客户端是否支持微信朋友圈
				boolean ifTimelineSupported = (api.isWXAppSupportAPI()) ? true
						: false;
				if (!ifTimelineSupported) {
					isShowpyq = false;
				}

				// The IDs chosen here select the action in onItemClick below; the order of adds is
				// the grid order.
				List<ShareInfo> data = new ArrayList<ShareInfo>();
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
				// Both QQ handles are rebuilt on every share and stored in fields, because
				// shareToQQ reads them after the dialog is closed.
				mQQAuth = QQAuth.createInstance(QQ_APP_ID, mContext);
				mTencent = Tencent.createInstance(QQ_APP_ID, mContext);
				mQQShare = new QQShare(mContext, mQQAuth.getQQToken());

				LinearLayout layout = (LinearLayout) mDialog
						.findViewById(R.id.share_linearlayout_bg);
				ViewGroup.LayoutParams params = layout.getLayoutParams();
				// More than four entries need a second grid row. For example, with WeChat
				// installed and timeline supported there are 6 entries and the panel is 256dp
				// tall; without WeChat there are 4 entries and it is 165dp.
				if(data.size()>4)
				{
					params.height = DensityUtil.dp2px(mContext, 256);
				}
				else {
					params.height = DensityUtil.dp2px(mContext, 165);
				}
				layout.setLayoutParams(params);
				GridView gridView = (GridView) mDialog
						.findViewById(R.id.share_gridview);
				gridView.setAdapter(new ShareAdapter(data));
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long arg3) {
						// Dispatches on the ShareInfo ID, not the position, because the list
						// shrinks when WeChat entries are left out.
						switch (data.get(position).getID()) {
						case 0:
							mDialog.dismiss();
							sendToShare(0);
							break;
						case 1:
							mDialog.dismiss();
							sendToShare(1);
							break;
						case 2:
							mDialog.dismiss();
							AndroidShare.shareToWX(mContext, mTitle, mContent,
									mLink, mImageUrl, api, SendMessageToWX.Req.WXSceneSession, isWifiStart);
							break;
						case 3:
							mDialog.dismiss();
							AndroidShare.shareToWX(mContext, mTitle, mContent,
									mLink, mImageUrl, api, SendMessageToWX.Req.WXSceneTimeline, isWifiStart);
							break;
						case 4:
							mDialog.dismiss();
							shareToQQ(0);
							break;
						case 5:
							mDialog.dismiss();
							shareToQQ(1);
							break;
						case 6:
							// Copies the link to the clipboard; unlike the other entries, the
							// dialog is dismissed only after the toast.
							CommonUtil.copy(mLink, mContext);
							Toast.makeText(mContext,
									"复制成功", Toast.LENGTH_SHORT).show();
							mDialog.dismiss();
							break;
						default:
							break;
						}

					}
				});
				
				// button1 only dismisses the dialog, without sharing.
				mDialog.findViewById(R.id.button1).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mDialog.dismiss();
							}
						});
				mDialog.show();
				
				break;
			// Opens LifeMuseumThreadActivity with the page URL and title. goBack "close" or
			// "homeFlg" adds a finish flag, and any other value adds nothing.
			case 2:
				if (msg.getData() != null) {
					intent = new Intent(mContext,
							LifeMuseumThreadActivity.class);
					intent.putExtra("WebUrl", msg.getData().getString("url"));
					intent.putExtra("title", msg.getData().getString("title"));
					intent.putExtra("fromapp", fromapp);
					if (msg.getData().getString("goBack") != null
							&& !"".equals(msg.getData().getString("goBack"))) {
						if ("close".equals(msg.getData().getString("goBack"))) {
							intent.putExtra("isFinishActivity", true);
						} else if ("homeFlg".equals(msg.getData().getString(
								"goBack"))) {
							intent.putExtra("isFinishAllActivity", true);
						}
					}
					// "地址管理", "订单详情" and the empty caption all become "返回". Because contextTitle
					// is a field, the rewrite also applies to every later page opened from here.
					if ("地址管理".equals(contextTitle)) {
						contextTitle = "返回";
					} else if ("订单详情".equals(contextTitle)) {
						contextTitle = "返回";
					} else if ("".equals(contextTitle)) {
						contextTitle = "返回";
					}
					intent.putExtra("fromAddress",contextTitle);
					mActivity.startActivityForResult(intent, mRequestCode);
					
					// Runs after startActivityForResult so that, when setFinish(true) was called,
					// this screen closes only after the new page has been requested.
					isFinishActivity();
				}
				break;
			// Shows the right button and binds its click to the JavaScript function named in
			// "activity". The text is set only when the runtime class name contains "Button" and
			// not "ImageView".
			case 3:
				if (mRightBtn != null && mWebView != null
						&& msg.getData() != null) {
					String className = String.valueOf(mRightBtn.getClass());
					if (className != null && !"".equals(className)
							&& !className.contains("ImageView")
							&& className.contains("Button")) {
						((Button) mRightBtn).setText(msg.getData().getString(
								"name"));
					}
					mRightBtn.setVisibility(View.VISIBLE);
					// The icon button from message 15 takes priority: if it is visible, the text
					// button is hidden again.
					if (mRightBtnMore != null
							&& mRightBtnMore.getVisibility() == View.VISIBLE) {
						mRightBtn.setVisibility(View.GONE);
					}
					js = msg.getData().getString("activity");
					mRightBtn.setOnClickListener(new OnSingleClickListener() {

						@Override
						public void doOnClick(View v) {
							if (js != null && !"".equals(js)) {
								mWebView.loadUrl("javascript:" + js + "()");
							}
						}

					});
				}
				break;
			// Opens a thread detail page from a JSON payload. Any JSONException leaves the
			// defaults, and the launch below then does not happen.
			case 4:
				if (msg.getData() != null
						&& msg.getData().getString("json") != null
						&& msg.getData().getString("json").length() > 0) {
					String domain = "";
					long fid = -1;
					String tid = "";
					int page = -1;
					long pid = 0;
					long puid = 0;
					boolean isNovel = false;
					String stringJson = msg.getData().getString("json");
					intent = new Intent();
					String cName="";
					if (stringJson != null && stringJson.length() > 0) {
						try {
							JSONObject json = new JSONObject(stringJson);
							domain = json.getString("domain");
							// fid and pid arrive as strings and go through Long.parseLong; an
							// empty string keeps fid at -1 and pid at 0.
							if (json.getString("fid") != null&&!"".equals(json.getString("fid"))) {
								fid = Long.parseLong(json.getString("fid"));
							}
							tid = json.getString("tid");
							page = json.getInt("page");
							if (json.getString("pid") != null&&!"".equals(json.getString("pid"))) {
								pid = Long.parseLong(json.getString("pid"));
							}
							// When no city mapping exists for the domain, the part before the
							// first dot is used, so "abc.example.com" gives "abc".
							cName=CommonUtil.getDominToCity(mContext,
									domain);
							if ("".equals(cName)) {
								cName = domain.substring(0, domain.indexOf("."));
							}
							// puid is read only for threads the activity reports as novel;
							// otherwise it stays 0 and is not sent.
							isNovel = mActivity.isNovelFids(fid, cName);
							if(isNovel)
							{
								puid = json.getLong("puid");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (isNovel) {
						intent.setClass(mContext,
								ThreadDetailWebActivity.class);
					} else {
						intent.setClass(mContext, ThreadDetailWebActivity.class);
					}
					intent.putExtra("isWeb", true);
					// Launches only with a real fid and non-empty tid and domain, so for example a
					// payload without "fid" opens nothing. tid is parsed to long here.
					if (fid != -1 && !"".equals(tid) && !"".equals(domain)) {
						intent.putExtra("tid", Long.parseLong(tid));
						intent.putExtra("fid", fid);
						if (pid != 0) {
							intent.putExtra("pid", pid);
						}
						if (puid != 0) {
							intent.putExtra("puid", puid);
						}
						intent.putExtra("cname", cName);
						intent.putExtra("page", page);
						intent.putExtra("advThread", isAdv);
						mActivity.startActivityForResult(intent, mRequestCode);
						
						isFinishActivity();
					}
				}
				break;
			// closeView sets isRefresh just before sending this message, so the result code
			// reflects the latest call.
			case 5:
				if (isRefresh) {
					mActivity.setResult(1);
				}
				mActivity.finish();
				break;
			// onBackHome returns result code 3 to the caller.
			case 6:
				mActivity.setResult(3);
				mActivity.finish();
				break;
			// Delivers a location string to the page's named callback as a single-quoted argument;
			// an empty string reports that no position is available.
			case 7:
				if(msg.getData() != null&&msg.getData().getString("allLocation") !=null&&mWebView != null)
				{
					mWebView.loadUrl("javascript:"+msg.getData().getString("name")+"('"+msg.getData().getString("allLocation")+"')");
				}
				break;
			case 8:
				// 跳转智能客服页
				intent = new Intent();
				intent.setClass(mContext, AdviceActivity.class);
				intent.putExtra("flag", 2);
				mActivity.startActivity(intent);
				isFinishActivity();
				break;
			// Opens the forum list for the fid and domain in the JSON and works out whether that
			// forum is a saved favourite.
			case 9:{
				if(msg.getData() != null&&msg.getData().getString("json") != null&&msg.getData().getString("json").length() > 0)
				{
					String stringJson = msg.getData().getString("json");
					if(stringJson != null&&!"".equals(stringJson))
					{
						String fid = "";
						String forumName = "";
						String cityName = "";
						try {
							JSONObject json = new JSONObject(stringJson);
							fid = json.getString("fid");
							forumName = json.getString("forumName");
							cityName = CommonUtil.getDominToCity(mContext,
									json.getString("domain"));
						} catch (JSONException e1) {
							e1.printStackTrace();
							// Only an exception before fid is read stops here; if a later field
							// fails, the launch still goes ahead with that field empty.
							if (TextUtils.isEmpty(fid)) {
								break;
							}
						}
						Intent intentGotoForum = new Intent(mContext,
								ForumThreadsListAcitivity.class);
						intentGotoForum.putExtra("fid", Long.parseLong(fid));
						intentGotoForum.putExtra("forumName", forumName);
						intentGotoForum.putExtra("cityName", cityName);
						intentGotoForum.putExtra("fromAddress", "返回");
						List<MyFidData> fidDatas=new ArrayList<MyFidData>();
						// A database error leaves the empty list, which just reports the forum as
						// not a favourite.
						try {
							fidDatas = new MyFidDao(mActivity.getHelper()).queryForAll();
						} catch (SQLException e) {
							e.printStackTrace();
						}						int isFav=0;
						for(int k=0;k<fidDatas.size();k++)
						{
							// Stored entries have the form "city_fid": "X_123" matches only
							// cityName "X" and fid "123". Entries without exactly one underscore
							// never match.
							String[] cityName_fid=fidDatas.get(k).getFid().split("_");
							if(cityName_fid.length==2&&cityName_fid[0].equals(cityName)&&cityName_fid[1].equals(fid))
							{
								isFav=1;
								break;
							}
						}
						intentGotoForum.putExtra("isFav", isFav);
						intentGotoForum.putExtra("advThread", isAdv);
						mContext.startActivity(intentGotoForum);
						isFinishActivity();
					}
				}
			}
				break;
			// Returns result code 1 using the activity's own launch intent, carrying the requested
			// activity name and its parameters for the caller to act on.
			case 11:
				if(msg.getData() != null&&msg.getData().getString("activityName") != null&&msg.getData().getString("activityName").length() > 0)
				{
					Intent intentclose = mActivity.getIntent();
					intentclose.putExtra("activityName", msg.getData().getString("activityName"));
					intentclose.putExtra("parameters", msg.getData().getString("parameters"));
					mActivity.setResult(1, intentclose);
					mActivity.finish();
				}
				break;
			// onBackMyOrder closes with RESULT_OK.
			case 13:
				mActivity.setResult(Activity.RESULT_OK);
				mActivity.finish();
				break;
			case 14:
				//跳转二维码扫描
				Intent intentCapture = new Intent();
				intentCapture.setClass(mContext, CaptureActivity.class);
				mActivity.startActivity(intentCapture);
				break;
			// Switches the toolbar to the icon button and rebuilds the popup entries from a JSON
			// array.
			case 15:
				if(mRightBtnMore != null
				&& mWebView != null
				&& msg.getData() != null)
				{
					if(mRightBtn != null)
					{
						mRightBtn.setVisibility(View.GONE);
					}
					mRightBtnMore.setVisibility(View.VISIBLE);
					// getString("stringJson") is called without a null check, so
					// createRightIconButton must pass a non-null string.
					if(msg.getData().getString("stringJson").length()>0)
					{
						String listData = msg.getData().getString("stringJson");
						// The existing list instance is cleared and refilled rather than replaced,
						// because GroupAdapter keeps a reference to it once showWindow has run.
						if (mPopupWindowList == null) {
							mPopupWindowList = new ArrayList<WebActionObject>();
						} else {
							mPopupWindowList.clear();
						}
						try {
							JSONArray array = new JSONArray(listData);
							for(int i =0;i<array.length();i++)
							{
								WebActionObject webActionObject = new WebActionObject();
								JSONObject object = array.getJSONObject(i);
								try
								{
									// A null, empty or "undefind" type becomes "0", and a value
									// parseInt cannot handle also falls back to 0. newCount below
									// follows the same rule.
									webActionObject.setType(Integer.parseInt(object.getString("type")!=null&&!"undefind".equals(object.getString("type"))&&!"".equals(object.getString("type"))?object.getString("type"):"0"));
								}
								catch (Exception e) {
									webActionObject.setType(0);
								}
								webActionObject.setCallBackAction(object.getString("callBackAction"));
								webActionObject.setName(object.getString("name"));
								try
								{
									webActionObject.setNewCount(Integer.parseInt(object.getString("newCount")!=null&&!"undefind".equals(object.getString("newCount"))&&!"".equals(object.getString("newCount"))?object.getString("newCount"):"0"));
								}
								catch (Exception e) {
									webActionObject.setNewCount(0);
								}
								webActionObject.setImageUrl(object.getString("imageUrl"));
								mPopupWindowList.add(webActionObject);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// "share" runs the only entry's callback directly, and only when there is
					// exactly one entry.
					if("share".equals(msg.getData().getString("type")))
					{
						mRightBtnMore.setImageResource(R.drawable.lifemuseum_right_share);
						mRightBtnMore.setOnClickListener(new OnSingleClickListener() {
							
							@Override
							public void doOnClick(View v) {
								if(mPopupWindowList != null&&mPopupWindowList.size()==1)
								{
									mWebView.loadUrl("javascript:"
											+ mPopupWindowList.get(0).getCallBackAction() + "()");
								}
							}
						});
					}
					else if("menu".equals(msg.getData().getString("type")))
					{
							mRightBtnMore.setImageResource(R.drawable.lifemuseum_more);
							mRightBtnMore.setOnClickListener(new OnSingleClickListener() {
								
								@Override
								public void doOnClick(View v) {
									mWebView.loadUrl("javascript:getCartCount()");
									if(mPopupWindowList != null
											&&mPopupWindowList.size()>0)
									{
										showWindow(mTopLayout);
									}
								}
							});
					}
				}
				break;
			default:
				break;
			}
			// Runs after every case, including those that finished the activity.
			super.handleMessage(msg);
		}
	};

	@JavascriptInterface
	public void share(String title, String link, String desc, String img_url) {
		android.os.Message msg = new android.os.Message();
		Bundle data = new Bundle();
		data.putString("title", title);
		data.putString("link", link);
		data.putString("desc", desc);
		data.putString("img_url", img_url);
		msg.what = 1;
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void share(String title, String link, String desc, String img_url,
			String type) {
		android.os.Message msg = new android.os.Message();
		Bundle data = new Bundle();
		data.putString("title", title);
		data.putString("link", link);
		data.putString("desc", desc);
		data.putString("img_url", img_url);
		data.putString("type", type);
		msg.what = 1;
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void createWebPage(String _title, String _url) {
		android.os.Message msg = new android.os.Message();
		Bundle data = new Bundle();
		data.putString("title", _title);
		data.putString("url", _url);
		msg.what = 2;
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
	@JavascriptInterface
	public void createWebPage(String _title, String _url,String _goBack) {
		android.os.Message msg = new android.os.Message();
		Bundle data = new Bundle();
		data.putString("title", _title);
		data.putString("url", _url);
		data.putString("goBack", _goBack);
		msg.what = 2;
		msg.setData(data);
		mHandler.sendMessage(msg);
	}


	@JavascriptInterface
	public void createRightButton(String _name, String _activity) {
		android.os.Message msg = new android.os.Message();
		Bundle data = new Bundle();
		data.putString("name", _name);
		data.putString("activity", _activity);
		msg.what = 3;
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
	
	@JavascriptInterface
	public void createRightIconButton(String _type, String _stringJson) {
		android.os.Message msg = new android.os.Message();
		Bundle data = new Bundle();
		data.putString("type", _type);
		data.putString("stringJson", _stringJson);
		msg.what = 15;
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
	
	@JavascriptInterface
	public void updateMenuUI(String _stringJson) {
		if(_stringJson != null&&_stringJson.length() >0)
		{
			List<WebActionObject> list	= new ArrayList<WebActionObject>();
			try {
				JSONArray array = new JSONArray(_stringJson);
				for(int i =0;i<array.length();i++)
				{
					WebActionObject webActionObject = new WebActionObject();
					JSONObject object = array.getJSONObject(i);
					webActionObject.setCallBackAction(object.getString("callBackAction"));
					webActionObject.setType(object.getInt("type"));
					webActionObject.setName(object.getString("name"));
					webActionObject.setNewCount(object.getInt("newCount"));
					webActionObject.setImageUrl(object.getString("imageUrl"));
					list.add(webActionObject);
				}
				if(list.size()>0)
				{
					final List<WebActionObject> items = list;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Nothing changes until showWindow has created the adapter; the list
							// is then updated in place and the open popup refreshes.
							if(mPopupWindowAdapter != null)
							{
								mPopupWindowList.clear();
								mPopupWindowList.addAll(items);
								mPopupWindowAdapter.notifyDataSetChanged();
							}
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@JavascriptInterface
	public void threadInJump(String stringJson) {
		android.os.Message msg = new android.os.Message();
		Bundle data = new Bundle();
		data.putString("json", stringJson);
		msg.what = 4;
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
	
	@JavascriptInterface
	public void gotoForum(String stringJson) {
		android.os.Message msg = new android.os.Message();
		Bundle data = new Bundle();
		data.putString("json", stringJson);
		msg.what = 9;
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void gotoInterestGroupList(String bidORother) {
		android.os.Message msg = new android.os.Message();
		Bundle data = new Bundle();
		data.putString("bidORother", bidORother);
		msg.what = 10;
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
	
	@JavascriptInterface
	public void closeView(String refresh) {
		if ("true".equals(refresh)) {
			isRefresh = true;
		} else if ("false".equals(refresh)) {
			isRefresh = false;
		}
		android.os.Message msg = new android.os.Message();
		msg.what = 5;
		mHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void wxList(String stringJson) {
		// 将该app注册到微信
		api = WXAPIFactory.createWXAPI(mContext, null);
		api.registerApp(APP_ID);
		api = WXAPIFactory.createWXAPI(mContext, APP_ID);
		// 检测微信版本是否支持支付
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
		if (isPaySupported) {
			PayReq req = new PayReq();
			req.appId = APP_ID;
			req.partnerId = PARTNER_ID;
			// All five fields are required; a missing key throws JSONException before sendReq, so
			// nothing is sent.
			if (stringJson != null && stringJson.length() > 0) {
				try {
					JSONObject object = new JSONObject(stringJson);
					req.prepayId = object.getString("prepayid");
					req.nonceStr = object.getString("noncestr");
					req.timeStamp = object.getString("timestamp");
					req.packageValue = object.getString("package");
					req.sign = object.getString("sign");
					api.sendReq(req);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} else {
			Toast.makeText(mContext, R.string.weixin_pay_not_support,
					Toast.LENGTH_SHORT).show();
		}
	}
	@JavascriptInterface
	public void onBackHome(){
		android.os.Message msg = new android.os.Message();
		msg.what = 6;
		mHandler.sendMessage(msg);
	}
	@JavascriptInterface
	public void onBackMyOrder(){
		android.os.Message msg = new android.os.Message();
		msg.what = 13;
		mHandler.sendMessage(msg);
	}
	@JavascriptInterface
	public void getGeolocation(String callbackName,String type){
		LOCATION_COUTNS=0;
		final String mType=type;
		final String mCallbackName=callbackName;
		final LocationClient locationClient = new LocationClient(mContext);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("gcj02");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setScanSpan(5000);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Null readings are counted from 0: the first two only increment, and the third,
				// which sees 2, sends an empty reply and stops the client.
				if (location == null) {
					if(LOCATION_COUTNS==2)
					{
						android.os.Message msg = new android.os.Message();
						Bundle data = new Bundle();
						data.putString("allLocation","");
						data.putString("name", mCallbackName);
						msg.what = 7;
						msg.setData(data);
						mHandler.sendMessage(msg);
						locationClient.stop();
					}
					LOCATION_COUTNS++;
				} else {
					// Sent as "latitude-longitude" only when type is "1"; any other type gets an
					// empty string even when a fix exists.
					String allLocation=location.getLatitude()+"-"+location.getLongitude();
					if("1".equals(mType))
					{
						android.os.Message msg = new android.os.Message();
						Bundle data = new Bundle();
						data.putString("allLocation",allLocation);
						data.putString("name", mCallbackName);
						msg.what = 7;
						msg.setData(data);
						mHandler.sendMessage(msg);
					}
					else {
						android.os.Message msg = new android.os.Message();
						Bundle data = new Bundle();
						data.putString("allLocation","");
						data.putString("name", mCallbackName);
						msg.what = 7;
						msg.setData(data);
						mHandler.sendMessage(msg);
					}
					locationClient.stop();
				}
			}
		});
		if(locationClient != null)
		{
			locationClient.start();
			if(locationClient != null && locationClient.isStarted())
			{
				locationClient.requestLocation();
			}
		}
	}
	@JavascriptInterface
	public void gotoCreateInterestGroup(){
		android.os.Message msg = new android.os.Message();
		msg.what = 12;
		mHandler.sendMessage(msg);
	}
	@JavascriptInterface
	public void gotoAdvice(){
		android.os.Message msg = new android.os.Message();
		msg.what = 8;
		mHandler.sendMessage(msg);
	}
	
	@JavascriptInterface
	public void gotoCapture(){
		//跳转二维码扫描
		android.os.Message msg = new android.os.Message();
		msg.what = 14;
		mHandler.sendMessage(msg);

	}
	
	@JavascriptInterface
	public void showToast(String message){
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}
	
	private String stringValues;
	 @JavascriptInterface
	public String getStringValues() {
		return stringValues;
	}
	public void setStringValues(String mStringValues) {
		this.stringValues = mStringValues;
	}

	private boolean isWifi() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		return wifiInfo != null && (wifiInfo.getState().equals(NetworkInfo.State.CONNECTED)
				|| wifiInfo.getState().equals(NetworkInfo.State.CONNECTING));
	}

	/**
	 * Reports online when there is an active network that says it is available; it does not check
	 * for actual connectivity.
	 */
	private boolean getOnline() {
		boolean isOnline = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				isOnline = true;
			}
		}
		return isOnline;
	}

	/**
	 * type 0 shares to a QQ friend; any other value shares to Qzone.
	 */
	private void shareToQQ(int type) {
		Bundle params = new Bundle();
		String strSummary = "";

		String strTitle = mTitle;
		String strUrl = mLink;
		// A link containing ".xml" is cut at its first occurrence and gets ".html" appended, so
		// "a/b.xml?x=1" becomes "a/b.html".
		int i = strUrl.indexOf(".xml");
		if(i != -1)
		{
			char tmpChars[] = new char[i];
			strUrl.getChars(0, i, tmpChars, 0);
			strUrl = String.valueOf(tmpChars) + ".html";
		}
		try {
			// The summary is shortened with CommonUtil.bSubstring to a limit of 40, and "..." is
			// appended when the result is longer than 37 characters. An empty summary falls back
			// to the title.
			strSummary = CommonUtil.bSubstring(mContent, 40);
			if (strSummary.length() > (40 - 3))
				strSummary += "...";
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(strSummary)) {
			strSummary = strTitle;
		}
		String strImageUrl = mImageUrl;
		if( type == 0 )
		{
			params.putString("title", strTitle);
			params.putString("targetUrl", strUrl);
			params.putString("summary", strSummary);
			params.putString("imageUrl", strImageUrl);
			params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putInt("cflag", 0);
			mQQShare.shareToQQ(mActivity, params, new IUiListener() {

				@Override
				public void onCancel() {
				}

				@Override
				public void onComplete(Object response) {
					Toast.makeText(mContext, "已成功分享至QQ好友",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(UiError e) {
					ToastShow.showTencentError(mContext, e);
				}
			});
		}else{
			// Qzone takes a list of image URLs; it is put in empty first and filled only when an
			// image URL exists.
			params.putInt("req_type", 1);
			params.putString("title", strTitle);
			params.putString("summary", strSummary);
			params.putString("targetUrl", strUrl);
			ArrayList<String> imageUrls = new ArrayList<String>();
			params.putStringArrayList("imageUrl", imageUrls);
			if(strImageUrl != null&&strImageUrl.length()>0)
			{
				imageUrls.add(strImageUrl);
				params.putStringArrayList("imageUrl", imageUrls);
			}
			mTencent.shareToQzone(mActivity, params, new IUiListener()
			{

				@Override
				public void onCancel()
				{
				}

				@Override
				public void onComplete(Object response)
				{
					Toast.makeText(mContext,"已成功分享至QQ空间", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(UiError e)
				{
					ToastShow.showTencentError(mContext,e);
				}
			});
		}
	}

	/**
	 * Hands the stored share fields to ShareActivity; sendto is the ID of the dialog entry that
	 * was chosen.
	 */
	private void sendToShare(int sendto) {
		Intent intent = new Intent(mContext, ShareActivity.class);
		intent.putExtra("link", mLink);
		if (mImageUrl != null && mImageUrl.length() > 0) {
			intent.putExtra("mImageUrl", mImageUrl);
		}
		intent.putExtra("sendTo", sendto);
		intent.putExtra("cityName", "示例社区");
		intent.putExtra("mTitile", mTitle);
		intent.putExtra("type", mType);
		intent.putExtra("mContent", mContent);
		mContext.startActivity(intent);
	}

	/**
	 * 判断是否已登陆
	 */
	private boolean isLogin() {
		// A user ID of 0 means not logged in: the login screen is started with request code 10 and
		// false tells the caller to skip its request.
		if (BaseFragmentActivity.mApplication.mAppContent.getUserId() == 0) {
			Intent intent = new Intent();
			intent.setClass(mContext, OtherWayLoginActivity.class);
			intent.putExtra("flag", 1);
			mActivity.startActivityForResult(intent, 10);
			return false;
		} else {
			return true;
		}
	}
	
	@JavascriptInterface
	public void setFromapp(String _fromapp) {
		this.fromapp = _fromapp;
	}
	
	/*
	 * 需要登录的GET请求
	 */
	@JavascriptInterface
	public void openGetRequest(String requestUrl, String url) {
		if (isLogin()) {
			new OpenRequestTask(requestUrl, "", url, 2,"").execute(new String[0]);
		}
	}

	/*
	 * 需要登录的POST请求
	 */
	@JavascriptInterface
	public void openPostRequest(String requestUrl, String parameters, String url) {
		if (isLogin()) {
			new OpenRequestTask(requestUrl, parameters, url, 1,"").execute(new String[0]);
		}
	}

	/*
	 * GET请求，由islogin参数决定是否需要登录
	 */
	@JavascriptInterface
	public void openGetRequest(String requestUrl, String url, String callbackObjectParameters) {
		boolean isLogin = true;
		if(callbackObjectParameters != null&&callbackObjectParameters.length()>0){
			try {
				JSONObject object = new JSONObject(callbackObjectParameters);
				if(object.has("islogin")){
					isLogin = object.getBoolean("islogin");
				}
				if(object.has("ttname")){
					String statistics = object.getString("ttname");
					if(statistics != null && statistics.length() > 0){
						setStatistics(statistics);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (isLogin) {
			if (isLogin()) {
				new OpenRequestTask(requestUrl, "", url, 2,callbackObjectParameters).execute(new String[0]);
			}
		}else {
			new OpenRequestTask(requestUrl, "", url, 2,callbackObjectParameters).execute(new String[0]);
		}
	}

	/*
	 * POST请求，由islogin参数决定是否需要登录
	 */
	@JavascriptInterface
	public void openPostRequest(String requestUrl, String parameters, String url, String callbackObjectParameters) {
		boolean isLogin = true;
		if(callbackObjectParameters != null&&callbackObjectParameters.length()>0){
			try {
				JSONObject object = new JSONObject(callbackObjectParameters);
				if(object.has("islogin")){
					isLogin = object.getBoolean("islogin");
				}
				if(object.has("ttname")){
					String statistics = object.getString("ttname");
					if(statistics != null && statistics.length() > 0){
						setStatistics(statistics);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(isLogin){
			if (isLogin()) {
				new OpenRequestTask(requestUrl, parameters, url, 1,callbackObjectParameters).execute(new String[0]);
			}
		}else {
			new OpenRequestTask(requestUrl, parameters, url, 1,callbackObjectParameters).execute(new String[0]);
		}
	}

	// 异步请求任务处理
	class OpenRequestTask extends AsyncTask<String, Void, OpenResponseData> {
		private String mRequestUrl;
		private String mParameters;
		private String mCallBack;
		private int mType;
		private String mCallbackObjectParameters;

		OpenRequestTask(String requestUrl, String parameters, String url,
				int type,String callbackObjectParameters) {
			mRequestUrl = requestUrl;
			mParameters = parameters;
			mCallBack = url;
			mType = type;
			mCallbackObjectParameters = callbackObjectParameters;
		}

		@Override
		protected OpenResponseData doInBackground(String... params) {
			JSONRequestData jsonRequestData = new JSONRequestData();
			jsonRequestData.setRequestUrl(mRequestUrl);
			if (mParameters != null && !"".equals(mParameters)) {
				jsonRequestData.setOpenRequestParameters(mParameters);
			}
			OpenJSONAccessor jsonAccessor = new OpenJSONAccessor(mContext, mType);
			Object object = jsonAccessor.execute(jsonRequestData);
			// A null result from the accessor makes onPostExecute call the callback with no
			// arguments.
			return object != null ? (OpenResponseData) object : null;
		}

		@Override
		protected void onPostExecute(OpenResponseData result) {

			try {

				if (mWebView != null) {
					if (result != null) {
						if (mCallbackObjectParameters != null&&!"".equals(mCallbackObjectParameters)) {
							// Prepares the response JSON for a single-quoted JS argument: escaped
							// quotes are protected, other backslashes are dropped, and the quotes
							// come back as \\". For example x\"y becomes x\\"y in the URL, which
							// JavaScript reads back as x\"y, so the page can still parse it.
							// Sequences such as \n lose their backslash.
							mWebView.loadUrl("javascript:" + mCallBack + "('"
									+ String.valueOf(result.getJsonObject()).replace("\\\"", "<quoteTag>").replace("\\", "").replace("<quoteTag>", "\\\\\"").replace("'", "\\'") + "','"
									+ escapeJsString(mCallbackObjectParameters) + "')");
						}else {
							mWebView.loadUrl("javascript:" + mCallBack+ "('" + String.valueOf(result.getJsonObject()).replace("\\\"", "<quoteTag>").replace("\\", "").replace("<quoteTag>", "\\\\\"").replace("'", "\\'") + "')");
						}
					}else {
						mWebView.loadUrl("javascript:" + mCallBack + "()");
					}
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Backslashes must be doubled before quotes are escaped; in the other order the backslash
	 * added for each quote would be doubled as well. For example, it's becomes it\'s.
	 */
	private String escapeJsString(String value) {
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Returns at once: a separate thread waits one second and then finishes the activity without a
	 * transition animation.
	 */
	private void isFinishActivity()
	{
		if(isFinish)
		{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						mActivity.finish();
						mActivity.overridePendingTransition(0, 0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	
	@JavascriptInterface
	public void setFinish(boolean _isFinish) {
		this.isFinish = _isFinish;
	}
	
	//----------------------------------------------Popupwindow
	private PopupWindow popupWindow;
	
	private View view;

	private ListView mPopupWindowListView;
	private List<WebActionObject> mPopupWindowList = null;
	private GroupAdapter mPopupWindowAdapter = null;
	private ImageLoader mImageLoader = null;
	@SuppressLint("InflateParams") 
	private void showWindow(View parent) {
		// 一个自定义的布局，作为显示的内容
		if (popupWindow == null) {
			view = mActivity.getLayoutInflater().inflate(R.layout.life_popupwindow_layout,null);
			mPopupWindowListView = (ListView) view.findViewById(R.id.lvGroup);
			mPopupWindowAdapter = new GroupAdapter(mActivity, mPopupWindowList);
			mPopupWindowListView.setAdapter(mPopupWindowAdapter);
			popupWindow = new PopupWindow(view, DensityUtil.dp2px(mActivity, 161), DensityUtil.dp2px(mActivity, (40*mPopupWindowList.size())+10+(mPopupWindowList.size()-1)));
		}

		// 获取焦点
		popupWindow.setFocusable(true);

		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);

		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Right-aligns the popup with a 5dp margin by using the screen width minus the popup width
		// as the x offset under the anchor.
		int xPos = dm.widthPixels - popupWindow.getWidth() - DensityUtil.dp2px(mActivity, 5);

		// 第一个参数是相对的父容器，第二个参数是相对父容器的x轴坐标，第三个是相对父容器的y轴坐标
		popupWindow.showAsDropDown(parent, xPos, 0);
	}
	/**
	 * Lists the page-supplied menu entries; on first use it is given mPopupWindowList itself, so
	 * it sees every in-place update.
	 */
	class GroupAdapter extends BaseAdapter {

		private List<WebActionObject> listData;
		private Context context;

		GroupAdapter(Context context, List<WebActionObject> listData) {
			this.context = context;
			this.listData = listData;
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		@SuppressLint("InflateParams")
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int mPosition=position;
			 View view = mActivity.getLayoutInflater().inflate(R.layout.life_popupwindow_item, null);
			 Button hint=(Button)view.findViewById(R.id.hint);
			 TextView name=(TextView)view.findViewById(R.id.name);
			 ImageView icon=(ImageView)view.findViewById(R.id.icon);
			 name.setText(listData.get(position).getName());
			 hint.setText(String.valueOf(listData.get(position).getNewCount()));
			 if(listData.get(position).getNewCount()!=0)
			 {
				 hint.setVisibility(View.VISIBLE);
			 }else {
				hint.setVisibility(View.GONE);
			}
			 // The icon is fetched through mImageLoader and updated in its callback; a null bitmap
			 // leaves the ImageView as it is. An entry with a null imageUrl would throw here.
			 if(listData.get(position).getImageUrl().length()>0)
			 {
				 ImageLoaderHolder holder_img = new ImageLoaderHolder();
				 String fileName=FileUtil.getFileNameByUrl(listData.get(position).getImageUrl());
		    		holder_img.setPosition(position);
		    		holder_img.setImageUrl(listData.get(position).getImageUrl());
		    		holder_img.setImageName(fileName);
		    		holder_img.setImageView(icon);
		    		mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
						@Override
						public void onLoad(ImageView imageView, Bitmap bitmap) {
							if(bitmap != null)
							{
								imageView.setImageBitmap(bitmap);
								imageView.setVisibility(View.VISIBLE);
							}
						}
					});
			 }
			 view.setOnClickListener(new OnSingleClickListener() {
				
				@Override
				public void doOnClick(View v) {
					// Only type 0 entries call back into the page, but every tap dismisses the
					// popup.
					if(mPopupWindowList.get(mPosition).getType()==0)
					{
						mWebView.loadUrl("javascript:"
								+ mPopupWindowList.get(mPosition).getCallBackAction() + "()");
					}
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
			return view;
		}

	}
	
	public void setInteractionToUI(InteractionToUI interactionToUI){
		this.interactionToUI=interactionToUI;
	} 

	/**
	 * Wraps the code in a Statistics record and hands it to the LoadData singleton.
	 */
	public void setStatistics(String codecontent) {
		// 统计上报
		Statistics statistics = new Statistics();
		statistics.content = codecontent;
		LoadData.getInstance().statisticsDate(statistics, true);
	}
	
	public void setAdv(boolean _isAdv){
		this.isAdv = _isAdv;
	}
	
	/**
	 * Counts null location readings for getGeolocation, which resets it to 0 on each call.
	 */
	private int LOCATION_COUTNS=0;

	/**
	 * Pairs a share action ID with its drawable; the ID, not the grid position, decides what a tap
	 * does.
	 */
	class ShareInfo {
		Integer imageRes;
		Integer ID;

		ShareInfo(Integer ID, Integer imageRes) {
			this.ID = ID;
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
	}

	/**
	 * Each cell reuses convertView when given one and shows the entry's drawable as the background
	 * of shareImage.
	 */
	class ShareAdapter extends BaseAdapter {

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

		@SuppressLint("InflateParams") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = ((Activity) mContext).getLayoutInflater().inflate(
						R.layout.share_img, null);
			}
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.shareImage);
			imageView.setBackgroundResource(data.get(position).getImageRes());
			return convertView;
		}
	}
}
