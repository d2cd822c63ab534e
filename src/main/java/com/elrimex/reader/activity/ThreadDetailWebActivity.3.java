package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

import com.baidu.mobstat.StatService;
import com.elrimex.reader.R;
import com.elrimex.reader.common.AndroidShare;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.SwipeBackActivity;
import com.elrimex.reader.common.SwipeBackLayout;
import com.elrimex.reader.communication.data.GetNovelContentListResponseData;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.ResizeLayout;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;

public class ThreadDetailWebActivity extends SwipeBackActivity {
/**
 * Static, so it is shared by every instance. It is replaced with a new copy each time the contents
 * screen is opened from here.
 */
public static List<GetNovelContentListResponseData.NovelContent> novelContentList = null; 
	
	private RelativeLayout mAddImgs;
	
	private WebView mWebView;
	private LinearLayout mFooterScoreLayout;
	private LinearLayout mFooterShareLayout;
	private LinearLayout mFooterReviewLayout;
	private TextView mInputButton;
	private EditText mInputText;
	
	private boolean isFavTasking;
	private boolean isFirst;
	private boolean isWifiStart;
	
	private Button mPageShow;

	private int mPage;
	private int mCountPage;
	private String mFontSize;
	private boolean isNightMode;
	private boolean isReadMordUDorLR;//上下或左右
	private long mFid;
	
	private boolean isMoreSe;//右上角显示更多选项的标志
	//分享
	private boolean canShare;
	private String mTitle;
	private String mContent;
	private String mImageUrl;
	private String mLink;
	private String mCityName;
	private IWXAPI api;
	private QQShare mQQShare;
	private Tencent mTencent;
	private QQAuth mQQAuth;
	private Dialog mDialog;

	//收藏
	private ImageView mRightFav;
	private int threadIsFav;
	
	//评分
	private boolean isRate;
	private long mAuthorPid;
	
	//楼主、楼主回复
	private long mPid;//主贴id
	private long mTid;
	private long mPuid;//楼主用户Id
	private boolean isFloor;//是否是查看楼主
	
	//软键盘监听弹出输入框
	private boolean isKeybordShow;
	private ResizeLayout mAllLayout;
	private InputHandler mHandlerInput;
	
	//选择图片表情
	private RelativeLayout mAddExpressions;
	private GridView mAddImgsGridView;
	private RelativeLayout mAddExpressionsLayout;
	private FrameLayout mBottomFrameLayout;
	
	//查看楼中楼
	private long mPostPid;//回复帖子的pid
	
	//判断夜间模式是否修改
	private boolean isChangeNight;
	
	private LinearLayout mLeftLayout;
	private ImageView mRightMore;
	private SwipeBackLayout mSwipeBackLayout;
	
	private TextView mFooterNextPage;
	private TextView mFooterPrevPage;
	private TextView mFooterFontAdd;
	private TextView mFooterFontReduce;
	private RelativeLayout mFooterJumpageLayout;
	private LinearLayout mTopMore;
	private View mTopMoreBlack;
	private SeekBar mFooterSeekBar;
	private ImageView mMoreDayOrNight;
	private ImageView mMoreMode;
	private ImageView mMoreFloor;
	private ImageView mMoreFont;
	private ImageView mMoreAdm;//版主管理
	
	//跳转activity获取页码
	private int mNovelContentPage;
	
	private List<GetNovelContentListResponseData.NovelContent> mNovelContentList;//跳转时传递
	private ImageView mNovelContent;
	private Dialog dialog;
	
	/**
	 * Supplies the share icons. Item ids are just positions; the share target is read from
	 * ShareInfo.getID().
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
				// Rows are inflated only when there is no recycled view, and the icon is reset on
				// each call so a reused row shows the right target.
				convertView = getLayoutInflater().inflate(R.layout.share_img,null);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.shareImage);
			img.setBackgroundResource(data.get(position).getImageRes());
			return convertView;
		}
		
	}
	/**
	 * Pairs a share target ID, which the dialog click switch reads, with the drawable shown for
	 * it.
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
	private List<String> picPathList;
	private String status;
	private int screenWidth;
	
	
	/**
	 * Wires every control of the reading screen. It needs all view fields, mHandlerInput,
	 * picPathList and status set before it is called.
	 */
	public void setListener() {
		mAllLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// arg1 is 2 when the layout got shorter and 1 when it got taller or kept its
				// height. The handler tells the two apart from this value alone.
				int change = 1;
				if (h < oldh) {
					change = 2;
				}
				// On the first layout pass the old size is 0, so nothing is sent for the initial
				// measurement, only for later resizes.
				if (oldw != 0) {
					Message msg = new Message();
					msg.what = 1;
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
				setStatistics("990600");
				StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-夜间模式","pass",1);
				StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-夜间模式","eventLabel",1);
				if(isNightMode){
					isNightMode = false;
				}else{
					isNightMode = true;
				}
				// The UI helper gets the day flag, which is the inverse of the new isNightMode.
				setDayOrNightUI(!isNightMode);
				// The new mode is stored in the app context first, then pushed to the page at the
				// end of this method.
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
				// The boolean is passed to the page as the quoted string 'true' or 'false', not as
				// a JS boolean.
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
				// Mode switching is ignored while isFirst is set.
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
					// true maps to "press" (left/right paging) and false to "scroll" (up/down).
					// The page counter button is hidden in the "press" mode.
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
				// mCityName must not be null here; String.concat throws on a null argument. This
				// holds for every statistics string built this way.
				setStatistics("990800_"
						.concat(mCityName).concat("_")
						.concat(String.valueOf(mFid)).concat("_")
						.concat(String.valueOf(mTid)));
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
					// The icon is chosen from the state before the flip below, so it shows the
					// mode the next tap would switch to.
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
						isFloor = false;
						// Either direction restarts at page 1, because page numbers differ between
						// the full thread and the author-only view.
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
						// Author-only mode is entered only with a known author id. When mPuid is
						// 0, isFloor stays false and no page is requested.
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
				if(canShare){
					if(getOnline()){
						// The dialog, the WeChat API object and the QQ objects are built again on
						// every tap, and the field is overwritten each time. The item click
						// listener dismisses whichever dialog is current.
						mDialog = new Dialog(ThreadDetailWebActivity.this, R.style.MyDialog);
						mDialog.setContentView(R.layout.share_dialog_layout);
						Window window = mDialog.getWindow();
						window.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
						window.setGravity(Gravity.BOTTOM);   
						api = WXAPIFactory.createWXAPI(ThreadDetailWebActivity.this, null);			
						api.registerApp("YOUR_WECHAT_APP_ID"); 
						boolean isShowweixin = true;
						boolean isShowpyq = true;
						// Moments needs WeChat installed and the API supported. Chat only needs it
						// installed. So an installed but unsupported WeChat shows chat but not
						// moments.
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
						mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID",  
				                  getApplicationContext());
						mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",ThreadDetailWebActivity.this);
						mQQShare = new QQShare(ThreadDetailWebActivity.this, mQQAuth.getQQToken());

						LinearLayout linearLayout = (LinearLayout) mDialog.findViewById(R.id.share_linearlayout_bg);
						ViewGroup.LayoutParams params = linearLayout.getLayoutParams();  
						Button btn1 = (Button)mDialog.findViewById(R.id.button1);
						// More than four share targets need the taller sheet (256dp) instead of
						// the shorter one (165dp). With WeChat installed and supported there are 6
						// entries; without WeChat there are 4.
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
									// Switch on the stored ID rather than the position, because
									// the positions move when the WeChat entries are left out. For
									// example, without WeChat, position 0 is QQ (ID 4). This list
									// never adds ID 1.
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
											AndroidShare.shareToWX(ThreadDetailWebActivity.this,mTitle,mContent,mLink,mImageUrl,api,0,isWifiStart);
											break;
										case 3:
											setStatistics("990503_"
													.concat(mCityName).concat("_")
													.concat(String.valueOf(mFid)).concat("_")
													.concat(String.valueOf(mTid)));
											StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-分享-微信朋友圈","pass",1);
											StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-分享-微信朋友圈","eventLabel",1);
											mDialog.dismiss();
											AndroidShare.shareToWX(ThreadDetailWebActivity.this,mTitle,mContent,mLink,mImageUrl,api,1,isWifiStart);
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
											// Forum ids above 99999999 get a board-style link on
											// the main host. Smaller ids get a forum-style link on
											// the city subdomain. For example, mFid 100000000
											// gives "board-100000000-thread-<tid>-1.html".
											if (mFid > 99999999) {
												mShareUrl = "http://www.forum.example/wap/board-"
														+ mFid + "-thread-" + mTid + "-1.html";
											} else {
												mShareUrl = "http://" + mCityName + ".forum.example/wap/forum-"
														+ mFid
														+ "-thread-" + mTid + "-1-1.html";
											}
											CommonUtil.copy(mShareUrl, getApplicationContext());
											Toast.makeText(ThreadDetailWebActivity.this, "复制成功", 0).show();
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
					// The grey colour marks the button that is at its limit: "s" greys the reduce
					// button, "l" greys the add button, and "m" leaves both active. Any other
					// value changes neither.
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
				// Sizes step s → m → l. Add at "l" and reduce at "s" only show a toast and change
				// nothing.
				if("l".equals(mFontSize)){
					Toast.makeText(ThreadDetailWebActivity.this, "已经最大了", 0).show();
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
					// The size is saved before the page is told, so a new page load starts at the
					// same size.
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
				if("s".equals(mFontSize)){
					Toast.makeText(ThreadDetailWebActivity.this, "已经最小了", 0).show();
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
				if (isLogin()) {
					// isFavTasking keeps a second add or delete from starting while one is still
					// running. Offline taps are ignored.
					if(getOnline() && !isFavTasking){
						//若菜单是打开的，则关闭
						if(isMoreSe){
							mRightMore.setImageResource(R.drawable.tiezi_more);
							mTopMore.setVisibility(View.GONE);
							isMoreSe =  false;
						}
						// Only 0 counts as "not favourited"; any other value removes the
						// favourite.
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
				// Rating needs the author post id; while it is 0 the tap does nothing.
				if(mAuthorPid==0){
					return;
				}else{
					//帖子被评分
					if(isRate && mPuid != mApplication.mAppContent.getUserId()){
						Toast.makeText(ThreadDetailWebActivity.this, getResources().getString(R.string.zan_finish), 0)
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
				mInputText.setHint(R.string.threaddetail_hint);
				//立即显示软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// SHOW_FORCED keeps the keyboard up until it is hidden on purpose.
				imm.toggleSoftInput(0,InputMethodManager.SHOW_FORCED);
				//关闭滑动
				mSwipeBackLayout.setEdgeSize(0);
			}
			
		});
		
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
					Toast.makeText(ThreadDetailWebActivity.this, "请插入SD卡", 0).show();
				} else {
					// The picker opens by itself only while no pictures are chosen yet. With
					// pictures already chosen, the existing grid is shown.
					if (picPathList.size() == 0) {
						showUpImg();
					}
				}
				//关闭滑动
				mSwipeBackLayout.setEdgeSize(0);
			}
	
		});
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
				String Content = mInputText.getText().toString().trim(); 

				// The limit is counted in bytes of the trimmed text in the platform default
				// charset (UTF-8 on Android), not in characters. Two Chinese characters give 6
				// bytes and pass; "abc" gives 3 bytes and is rejected.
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
					new SendTask(Content,mPostPid).execute();
				}
				// The reply target is cleared only after a send has been started. When the length
				// check fails, the early return keeps mPostPid, so the retry still answers the
				// same post.
				mPostPid = 0;
			}
			
		});
		//抬起时隐藏图片表情区域
		mInputText.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the editor hides the picture/expression panel. Returning false lets the
				// EditText still handle the touch for cursor and keyboard.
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
				// The send button only looks active while the field holds text. Trimming and the
				// byte-length check happen when it is pressed.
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
				// A second tap on the page counter closes the jump bar again.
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
				Intent intent = new Intent();
				intent.setClass(ThreadDetailWebActivity.this, NovelContentListActivity.class);
				// The static list gets a new copy of the contents on every tap. Later changes to
				// mNovelContentList do not reach the list handed over.
				novelContentList = new ArrayList<GetNovelContentListResponseData.NovelContent>();
				novelContentList.addAll(mNovelContentList);
				intent.putExtra("page", mNovelContentPage);
				intent.putExtra("pid", String.valueOf(mPid));
				intent.putExtra("fid", mFid);
				intent.putExtra("tid", String.valueOf(mTid));
				// Request code 3 identifies the contents screen when its result comes back.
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
				// This local dialog shadows the mDialog field, so the listeners below close this
				// admin dialog and not the share dialog.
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
				// The extra defaults to true, so the entry is hidden only when the caller passes
				// false explicitly.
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
						new AlertDialog.Builder(ThreadDetailWebActivity.this)
		                .setTitle("确定删除该帖子？")
		                .setMessage("删除后该帖不可恢复")
		                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                //统计分析--点击删除贴子
		                ThreadDetailWebActivity.this.setStatistics("770107");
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
				// mPage is only lowered while above 1. At exactly 1 the first-page toast appears;
				// below 1 nothing happens.
				if (mPage > 1) {
					mPage--;	
					setStatistics("990302_"
							.concat(mCityName).concat("_")
							.concat(String.valueOf(mFid)).concat("_")
							.concat(String.valueOf(mTid))
							.concat("_").concat(String.valueOf(mPage))
							.concat("_").concat(String.valueOf(mCountPage)));
					try {
						// Page changes keep the current filter. The three-argument setArguments
						// form is used whenever author-only mode is on, the four-argument form
						// otherwise. Both pass 0 where the floor toggle passes mPid.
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
				// mPage only rises while below mCountPage. At mCountPage the last-page toast
				// appears; above it nothing happens.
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
			// Holds the page last shown by onProgressChanged. A new page is loaded only when the
			// drag ends on a different page.
			int mSeekBarPage = 1;
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Releasing on the current page loads nothing and records no statistics.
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
				// Converts the 0-based progress back to a page number and shows it as
				// "page/total", e.g. progress 2 with max 9 gives "3/10". The setProgress calls
				// from the page buttons also run this, so the label and mSeekBarPage follow those
				// too.
				mSeekBarPage = progress + 1;
				StringBuffer mShowPage = new StringBuffer();
				mShowPage.append(mSeekBarPage);
				mShowPage.append("/");
				mShowPage.append(seekBar.getMax() + 1);
				mPageShow.setText(mShowPage);
			}
		});
		// A tap on the dark area below the menu closes it, using the icon for the current day or
		// night mode.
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
				return true;
			}
			
		});
	}
	
}
