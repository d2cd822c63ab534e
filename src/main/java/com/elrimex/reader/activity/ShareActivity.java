/*
 * Lets the user edit and post a share message, with a link and an optional image, to Sina Weibo or
 * Tencent Weibo, chosen by the sendTo intent extra. onCreate reads the post details from intent
 * extras, builds the share URL and a whitespace-stripped message cut to fit the 140 limit, and
 * shows a framed, rotated preview of the image. The send button looks for a stored, unexpired
 * token in the "Tokens" preferences. With one, it posts at once; otherwise it runs that service's
 * authorization and posts from the auth callback. Sina results come back through this class's
 * RequestListener methods and Tencent results through mCallBack; on success each shows a toast and
 * finishes the activity.
 */
package com.elrimex.reader.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrimex.reader.R;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.FileUtil;
import com.elrimex.reader.common.ImageLoader;
import com.elrimex.reader.common.ImageLoaderHolder;
import com.elrimex.reader.common.ImageLoaderThread;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseFragmentActivity implements RequestListener{
	
	/**
	 * Created in the constructor, so it already exists when onCreate starts the preview download.
	 */
	private ImageLoaderThread mImageLoader;
	private ImageView share_image;  //分享图片
	private EditText share_text;    //分享内容
	private TextView total_txt;  //最大分享数
	/**
	 * Bounds of the share frame drawable, set in the image callback just before GORGEOUS uses it
	 * as the source rectangle.
	 */
	private Rect mRect;
	private ImageView imageView1;
	
	private int mType = 0;  //1为兴趣圈，2为论坛
	
	private HttpCallback mCallBack;  //回调函数
	/**
	 * Kept as a field across Tencent responses. If a response has no parseable JSON, the previous
	 * value is reused; at the start that is -1, which leads to the failure toast.
	 */
	private int errcode = -1;

	private RelativeLayout reL;
	
	private int screenWidth = 0;
	private int screenHeight = 0;
	
	/**
	 * Weighted length of the "链接是：" plus link suffix; it is subtracted from MAX_COUNT wherever the
	 * editable text is limited or counted.
	 */
	private long addContentLength = 0;
	
	private LinearLayout title_left_btn_layout;
	private TextView titleText;
	private TextView leftBtn;
	private TextView rightBtn;
	
	private String mImageUrl = "";
	/**
	 * Weighted limit shared by the initial trimming, the live counter and the edit watcher;
	 * calculateLength counts ASCII at half weight.
	 */
	private final int MAX_COUNT = 140;
	private int sendTo = 0; //0新浪微博，1腾讯微博
	//------------------------
	// 新浪微博Start
	private Weibo mWeibo;
	private static final String CONSUMER_KEY = "YOUR_SINA_APP_KEY";
	private static final String REDIRECT_URL = "http://www.sharehub.example";
	// 新浪微博End
	//------------------------
	
	private long mBid = -1;  //回帖板块id
	private String cityNamePY = "";  //版块城市拼音
	private long mFid = -1;    //贴子所在的版块或兴趣圈id
	private long mTid = -1;   //贴子id
	private String cityName = ""; //城市名
	
	private String mTitile = "";//从贴子详细页得到的贴子标题
	private String mContent = "";//从贴子详细页得到的贴子内容
	private String mSentContent = "";//发送的内容
	private String mShareUrl = "";//分享出去的链接
	private String addContent;//加上链接的内容
	
	//------------------------
	// 新浪微博授权
	@SuppressWarnings("deprecation")
	public static Oauth2AccessToken accessToken;
	/**
	 * Kept so onActivityResult can pass the SSO result back to it; it stays null until a Sina
	 * authorization starts.
	 */
	private SsoHandler mSsoHandler;
	// 腾讯微博授权处理
	private int regTag = -1;
	//------------------------
	
	public ShareActivity() {
		  mImageLoader = new ImageLoaderThread(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCitySwitch(true);
		setContentView(R.layout.share_layout);
		findView();
		
		//腾讯微博发送结果回调
		mCallBack = new HttpCallback() {
			@Override
			public void onResult(Object object) {
				// The SDK hands back an Object; the cast assumes a ModelResult, and a null result
				// goes straight to the failure toast.
				ModelResult result = (ModelResult) object;
				if (result != null) {
					String response = result.getObj().toString();
					if (response!=null && response.length()>0) {
						JSONObject j1 = CommonUtil.getJSONObjectFromStr(response);
						try {
							if (j1 != null) {
								// Any errcode other than 0 or 37 falls through to the generic
								// failure toast below.
								errcode = j1.getInt("errcode");
							}
							Log.e("errcode", "errcode====="+errcode);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (errcode == 0) {
							Toast.makeText(ShareActivity.this, "已经分享到腾讯微博", Toast.LENGTH_SHORT).show();
							ShareActivity.this.finish();
						} else if (errcode == 37) {
							Toast.makeText(ShareActivity.this, "token过期请重新登录", Toast.LENGTH_SHORT).show();
							// errcode 37 starts Tencent authorization again; its onAuthPassed
							// saves the new token and resends through SendPicTask.
							OAuthToTX();
						}else {
							Toast.makeText(ShareActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(ShareActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
        		}
			}};
			
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		ViewGroup.LayoutParams params = reL.getLayoutParams();
		// The container is made 29dp wider than the screen while an image is shown; the no-image
		// branch below handles the other case.
		params.width = screenWidth+DensityUtil.dp2px(ShareActivity.this, 29);
		reL.setLayoutParams(params);
			
		//sendto=0为新浪微博，1为腾讯微博
		sendTo = getIntent().getIntExtra("sendTo", 0);
		
		mType = getIntent().getIntExtra("type", 0);
		
		if (sendTo == 0) {
			titleText.setText("新浪微博");
		}
		else {
			titleText.setText("腾讯微博");
		}
		
    	// mTid and mFid default to 0 here rather than -1, and the URL choice below tests mTid
    	// against 0.
    	mBid = getIntent().getLongExtra("mBid", -1);
    	cityNamePY = getIntent().getStringExtra("cityNamePY");
    	mTid = getIntent().getLongExtra("mTid", 0);
    	mImageUrl = getIntent().getStringExtra("mImageUrl");
    	cityName = getIntent().getStringExtra("cityName");
    	mTitile = getIntent().getStringExtra("mTitile");
    	mContent = getIntent().getStringExtra("mContent");
    	mFid = getIntent().getLongExtra("mFid", 0);
    	
		// With no image URL, both image views are hidden and the remaining-count label moves to
		// the right edge with a 10px margin.
		if (mImageUrl == null || mImageUrl.length() <= 0) {
			imageView1.setVisibility(View.GONE);
			ViewGroup.LayoutParams paramsA = reL.getLayoutParams();
			params.width = screenWidth;
			reL.setLayoutParams(paramsA);
			share_image.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) total_txt.getLayoutParams();
			lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			lp1.rightMargin = 10;
			total_txt.setLayoutParams(lp1);
		} else {
			ImageLoaderHolder holder_img = new ImageLoaderHolder();
			String fileName = FileUtil.getFileNameByUrl(mImageUrl);
			holder_img.setImageUrl(mImageUrl);
			holder_img.setImageName(fileName);
			holder_img.setImageView(share_image);
			mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
				@Override
				public void onLoad(ImageView imageView, Bitmap bitmapOrg) {
					if (bitmapOrg != null){
						// Works on a mutable RGB_565 copy, so the loader's bitmap is never drawn
						// on.
						Bitmap bitmap = Bitmap.createBitmap(bitmapOrg).copy(Bitmap.Config.RGB_565, true);
						int height = bitmap.getHeight();
						int width = bitmap.getWidth();
						Bitmap original_image;
						// Downscales only when the shorter side is over 640, making that side 640.
						// Example: 1280x960 has height 960 as its shorter side, so scale = 640/960
						// ≈ 0.667, giving about 853x640.
						if (((height >= width && width > 640) || (width >= height && height > 640))) {
							Matrix matrix = new Matrix();// 创建操作图片用的Matrix对象
							float scale = 0;// 缩放图片的长度
							if (height >= width && width > 640) {
								scale = (float) 640 / width;
							}
							if (width >= height && height > 640) {
								scale = (float) 640 / height;
							}
							matrix.postScale(scale, scale);
							original_image = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
							// These read the unscaled bitmap, so width and height still hold the
							// downloaded image's size; createScaledBitmap below uses them.
							height = bitmap.getHeight();
							width = bitmap.getWidth();
						} else {
							original_image = Bitmap.createBitmap(bitmap).copy(Bitmap.Config.RGB_565, true);
						}

						Bitmap tmpframe = BitmapFactory.decodeResource(ShareActivity.this.getResources(), R.drawable.share_img_bk);
						// mRect must be set before GORGEOUS runs, since it is the source rectangle
						// for the frame drawing; the decoded frame is only needed for its size and
						// is recycled.
						mRect = new Rect(0, 0, tmpframe.getWidth(),tmpframe.getHeight());
						tmpframe.recycle();
						original_image = GORGEOUS(Bitmap.createBitmap(original_image)).copy(Bitmap.Config.RGB_565, true);
						Bitmap resizedBitmap = Bitmap.createScaledBitmap(original_image, width, height, false);
						int mywidth = resizedBitmap.getWidth();
						int myheight = resizedBitmap.getHeight();
						// Integer division steps the preview size by whole multiples of 320px. A
						// 720px-wide screen gives 720/320 = 2, times 195 = 390 wide and 440 high;
						// 480px gives 195 by 245; 320px or less uses 95 by 115.
						int newWidth = screenWidth/320*195;
						int newHeigth2 = newWidth + 50;
						if(screenWidth <= 320){
							newWidth = 95;
							newHeigth2 = newWidth + 20;
						}
						float scaleWidth = ((float) newWidth) / mywidth;
						float scaleHeight = ((float) newHeigth2) / myheight;
						Matrix matrix = new Matrix();
						matrix.postScale(scaleWidth, scaleHeight);
						// The scale is applied first and the -20 degree rotation second, so the
						// tilted bounding box is larger than newWidth by newHeigth2 and CENTER
						// scale type shows it without stretching.
						matrix.postRotate(-20);
						Bitmap new_imgbk = Bitmap.createBitmap(resizedBitmap, 0, 0, width, height, matrix,true);
						BitmapDrawable bmd = new BitmapDrawable( new_imgbk);
						imageView.setImageDrawable(bmd);
						imageView.setScaleType(ImageView.ScaleType.CENTER);
						
					}
				}
			});
		}
		
		// When a board id was passed, or mFid is above 99999999, a board thread URL is built
		// (board id preferred); otherwise a forum URL on the city's subdomain, with the thread
		// part only when mTid is not 0. Each gets a sendTo-specific fr parameter.
		if ((mBid != -1) || (mFid > 99999999)) {
			mShareUrl = "http://www.sharehub.example/wap/board-"+(mBid==-1?mFid:mBid)+"-thread-"+mTid+"-1.html";
			if(sendTo == 0){
				mShareUrl=mShareUrl + "?fr=19appshare_sinaweibo";
			}else if(sendTo == 1){
				mShareUrl=mShareUrl + "?fr=19appshare_qqweibo";
			}
		} else {
			if(mTid == 0){
        		mShareUrl = "http://"+cityNamePY+".sharehub.example/wap/forum-"+mFid+"-1.html";
            }else{
	    	    mShareUrl = "http://"+cityNamePY+".sharehub.example/wap/forum-"+mFid+"-thread-"+mTid+"-1-1.html";
            }
    	    if(sendTo == 0){
    	    	mShareUrl=mShareUrl + "?fr=19appshare_sinaweibo";
    	    }else if(sendTo == 1){
    	    	mShareUrl=mShareUrl + "?fr=19appshare_qqweibo";
    	    }
		}
		
		// A non-empty "link" extra replaces the computed URL, including its fr parameter.
		if (getIntent().getStringExtra("link") != null && getIntent().getStringExtra("link").length() > 0) {
			mShareUrl = getIntent().getStringExtra("link");
		}
		
		addContent = "链接是："+mShareUrl;
		// Must be computed before the message is trimmed and before onlistener, because both
		// subtract it from MAX_COUNT.
		addContentLength = calculateLength(addContent);
    	
    	try{
    		// The default is "#city#“title”". Types 1 and 2 replace it with a template that adds
    		// the title and the post content.
    		mSentContent = "#" + cityName +"#" + "“" + mTitile + "”";
    		if (mType == 1) {
        		mSentContent = "#我在19楼兴趣圈#" + "分享一个超赞的兴趣圈" + "\"" + mTitile + "\"" + "给你。" + mContent;
        	} else if (mType == 2) {
        		mSentContent = "#我在19楼#" + "分享一个超赞的论坛" + "\"" + mTitile + "\"" + "给你。" + mContent;
        	}
			//去除空格，换行等字符串
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		    Matcher m = p.matcher(mSentContent);
		    //分享到微博的内容小于140个字,不含链接和图片
		    if (calculateLength(mSentContent)+ addContentLength > MAX_COUNT) {
		    	mSentContent = (m.replaceAll("")).substring(0, (int) (MAX_COUNT - addContentLength));
		    } else {
		    	mSentContent = m.replaceAll("");
		    }
        } catch(Exception e) {
        	e.printStackTrace();
        }
		
		// Set before onlistener adds the TextWatcher, so the initial text is not run through the
		// per-edit limit check.
		share_text.setText(mSentContent);
		
        share_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Forces the soft keyboard to show whenever the message field gains focus.
					ShareActivity.this.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
        
		onlistener();
		
		rightBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// 调用新浪微博发布
				if (sendTo == 0) {
					ShareToSina();
				}
				// 调用腾讯微博发布
				else {
					ShareToTX();
				}
			}
		});
		
		leftBtn.setOnClickListener(new ShareBackListener());
		title_left_btn_layout.setOnClickListener(new ShareBackListener());
		
	}
	
	
	protected void ShareToTX() {
		// Valid only when all four values exist and the stored expiry, in epoch millis, is still
		// ahead of now; otherwise Tencent authorization runs and the send happens from its
		// callback.
		SharedPreferences tokenTemp = getSharedPreferences("Tokens", MODE_PRIVATE);
		String access_token = tokenTemp.getString("tencent_access_token", null);
		String openID = tokenTemp.getString("tencent_openID", null);
		String openKey = tokenTemp.getString("tencent_openKey", null);
		String tencent_expiresTime = tokenTemp.getString("tencent_expiresTime", null);

		if (access_token == null || openID == null || openKey == null || tencent_expiresTime == null) {
			OAuthToTX();
		} else {
			if (System.currentTimeMillis() < Long.valueOf(tencent_expiresTime)) {
				SendPicTask sendPicTask = new SendPicTask();
				sendPicTask.execute();
			} else {
				OAuthToTX();
			}
		}
	}
	
	private void OAuthToTX(){
		//授权功能初始化
		long appid = Long.valueOf(Util.getConfig().getProperty("APP_KEY"));
		String app_secket = Util.getConfig().getProperty("APP_KEY_SEC");
		auth(appid,app_secket);
	}
	
	private void findView(){
		share_image = (ImageView) findViewById(R.id.share_image);
		share_text = (EditText) findViewById(R.id.share_text);
		total_txt = (TextView) findViewById(R.id.total_txt);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		reL = (RelativeLayout) findViewById(R.id.reL);
		leftBtn = (TextView)findViewById(R.id.title_left_btn);
		rightBtn = (TextView)findViewById(R.id.title_right_btn);
		titleText = (TextView)findViewById(R.id.title_text);
		title_left_btn_layout = (LinearLayout)findViewById(R.id.title_left_btn_layout);
	}
	
	private void onlistener(){
		// Shows the starting count at once, before any edit fires the watcher.
		setLeftCount();
		share_text.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setLeftCount();
				selectionStart = share_text.getSelectionStart();
				selectionEnd = share_text.getSelectionEnd();
				// When the weighted length goes over 140 minus the link, the chars from just
				// before the cursor to the selection end are removed. setText fires this watcher
				// again, which checks the new text, and the cursor goes back to the old selection
				// end.
				if (calculateLength(s.toString()) > (MAX_COUNT - addContentLength)) {
					Toast.makeText(ShareActivity.this, "字符超过140个字限制", Toast.LENGTH_SHORT).show();
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					share_text.setText(s);
					share_text.setSelection(tempSelection);
				}
			}
		});
	}
	
	 // 计算分享内容的字数，一个汉字=两个英文字母，一个中文标点=两个英文标点
	private long calculateLength(CharSequence c) {
		// Chars 1 to 126 add 0.5 and all others add 1, then the total is rounded. Example: "ab中" =
		// 0.5 + 0.5 + 1 = 2; "abc" = 1.5, which rounds to 2.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	// 统计字数
	private void setLeftCount() {
		// Remaining = 140 minus the typed text minus the link suffix. Example: text weighing 50
		// and link weighing 30 leave 60.
		total_txt.setText(String.valueOf(MAX_COUNT - getInputCount() - addContentLength));
	}

	private long getInputCount() {
		return calculateLength(share_text.getText().toString());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		/* 接收使用Oauth方式授权后返回的参数 */
		if (requestCode == 1 && resultCode == 1) {
			String access_token = data.getStringExtra("ACCESS_TOKEN");
			String expires_in = data.getStringExtra("EXPIRES_IN");
			String openID = data.getStringExtra("OPEN_ID");
			String openKey = data.getStringExtra("OPEN_KEY");
			// Expiry is stored as absolute epoch millis. Example: expires_in "604800" gives now +
			// 604,800,000.
			String mTXExpiresTime = String.valueOf(System.currentTimeMillis()
					+ Long.parseLong(expires_in) * 1000);
			if (access_token == null || access_token.length() <= 0 || openID == null || openID.length() <= 0 ||
					openKey == null || openKey.length() <= 0 || mTXExpiresTime == null || mTXExpiresTime.length() <= 0) {
				Toast.makeText(this, "出错啦", Toast.LENGTH_SHORT).show();
			}
			else {
				// Once saved, later ShareToTX calls find the token and send without authorizing
				// again.
				CommonUtil.saveTXToken(this, access_token, openID, openKey, mTXExpiresTime);
				
				SendPicTask sendPicTask = new SendPicTask();
				sendPicTask.execute();
				
			}
		}
		
		// SSO 授权回调 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (mSsoHandler != null) {
			// This runs for every result, so a Sina SSO result reaches the SDK even when the
			// Tencent branch above does not match.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		
	}

	@Override
	public void onResume(){
		super.onResume();
	}
	
	
	/**
	 * 新浪微博发布接口
	 */
	private void ShareToSina() {
		SharedPreferences tokenTemp = getSharedPreferences("Tokens", MODE_PRIVATE);
		// Same pattern as ShareToTX: a missing or expired Sina token starts SSO authorization, and
		// the post is then sent from AuthDialogListener.onComplete.
		String sina_token = tokenTemp.getString("sina_token", null);
		String sina_expiresTime = tokenTemp.getString("sina_expiresTime", null);
		if (sina_token == null || sina_expiresTime == null) {
			mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
			// 单点登陆，参数与授权注册与 Weibo 中的 OAuth 实例相同
			mSsoHandler = new SsoHandler(this, mWeibo);
			mSsoHandler.authorize(new AuthDialogListener());
		} else {
			if (System.currentTimeMillis() < Long.valueOf(sina_expiresTime)) {
				Oauth2AccessToken token = new Oauth2AccessToken();
				token.setToken(sina_token);
				token.setExpiresTime(Long.valueOf(sina_expiresTime));
				StatusesAPI api = new StatusesAPI(token);
				if (!TextUtils.isEmpty(token.getToken())) {
					if (mImageUrl != null && mImageUrl.length() > 0) {
						// With an image URL, the post uses the image-URL upload; otherwise it
						// posts text only. In both cases the link suffix is appended and this
						// activity receives the result.
						api.uploadUrlText((share_text.getText().toString() + addContent),
								mImageUrl, "", "", ShareActivity.this);
					} else {
						api.update((share_text.getText().toString() + addContent), "", "", ShareActivity.this);
					}
				} else {
					Toast.makeText(ShareActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
				// 单点登陆，参数与授权注册与 Weibo 中的 OAuth 实例相同
				mSsoHandler = new SsoHandler(this, mWeibo);
				mSsoHandler.authorize(new AuthDialogListener());
			}
		}
	}
    
	/**
	 * 认证完成后处理
	 *
	 */
	class AuthDialogListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// Builds the token from the auth bundle. If it is not session-valid, nothing is saved
			// or posted and no message is shown.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			accessToken = new Oauth2AccessToken(token, expires_in);
			if (accessToken.isSessionValid()) {
				
				// The expiry is saved as a string of accessToken.getExpiresTime(), which
				// ShareToSina later compares to currentTimeMillis.
				CommonUtil.saveSinaToken(ShareActivity.this, accessToken.getToken(), String.valueOf(accessToken.getExpiresTime()));
				
				StatusesAPI api = new StatusesAPI(accessToken);
				if (!TextUtils.isEmpty(accessToken.getToken())) {
					if (mImageUrl != null && mImageUrl.length() > 0) {
						api.uploadUrlText((share_text.getText().toString() + addContent),
							    mImageUrl, "", "", ShareActivity.this);
					}else{
						api.update((share_text.getText().toString() + addContent), "", "", ShareActivity.this);
					}
				} else {
					Toast.makeText(ShareActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(ShareActivity.this,"授权出错了", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(ShareActivity.this,"出错了", Toast.LENGTH_SHORT).show();
		}

	}
	
	@Override
	public void onComplete(String response){
		// Posts to the UI thread so the toast and finish run on the main thread whatever thread
		// the SDK calls back on.
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	Toast.makeText(ShareActivity.this, "已经分享到新浪微博", Toast.LENGTH_LONG).show();
            	ShareActivity.this.finish();
            }
        });
	}
	
	@Override
	public void onIOException(IOException e) {
	}
	
	@Override
	public void onError(final WeiboException e) {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	int code = 0;
            	// The exception message is parsed as JSON for error_code. If it is missing or
            	// unparseable, code stays 0 and the generic notice shows; 20019 gets its own
            	// notice.
            	JSONObject jasonMessage = CommonUtil.getJSONObjectFromStr(e.getMessage());
            	if (jasonMessage != null) {
            		try {
						code = jasonMessage.getInt("error_code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
            	}
            	String notic = "分享出错了";
            	if (code == 20019) {
            		notic = "您已经分享过了";
            	}
            	Toast.makeText(ShareActivity.this, notic, Toast.LENGTH_LONG).show();
            }
        });
	}
	
    /**
     * Draws the mRect region of the frame drawable stretched over the whole of bmp, onto bmp
     * itself, and returns that same object.
     */
    public Bitmap GORGEOUS(Bitmap bmp)
    {
	    Bitmap tmpframe = BitmapFactory.decodeResource(this.getResources(), R.drawable.share_img_bk);

	    // 在图片上绘制分享框
	    Canvas canvas = new Canvas(bmp);
	    canvas.drawBitmap(tmpframe, mRect,new Rect(0, 0, bmp.getWidth(),bmp.getHeight()), null);                             
	    canvas.save(Canvas.ALL_SAVE_FLAG);
	    tmpframe.recycle();
	    
	    return bmp;
    }
    
    private void auth(long appid,String app_secket){
    	// The application context is captured so the persistent saves in onAuthPassed do not hold
    	// on to the activity.
    	final Context context=getApplicationContext();
		AuthHelper.register(this, appid, app_secket, new OnAuthListener() {

			@Override
			public void onWeiBoNotInstalled() {
			}

			@Override
			public void onWeiboVersionMisMatch() {
			}

			@Override
			public void onAuthFail(int result, String err) {
			}

			@Override
			public void onAuthPassed(String name, WeiboToken token) {

				/** 将获取到的授权信息注册保存，异步接口调用时的检查才能通过 */
				Util.saveSharePersistent(context,"ACCESS_TOKEN", token.accessToken);
				Util.saveSharePersistent(context,"EXPIRES_IN", String.valueOf(token.expiresIn));
				Util.saveSharePersistent(context,"OPEN_ID", token.openID);
				Util.saveSharePersistent(context,"REFRESH_TOKEN", "");
				Util.saveSharePersistent(context,"CLIENT_ID",  Util.getConfig().getProperty("APP_KEY"));
				Util.saveSharePersistent(context,"AUTHORIZETIME",
						String.valueOf(System.currentTimeMillis() / 1000l));
		     	// Same expiry rule as onActivityResult: now plus expiresIn seconds, in millis.
		     	String mTXExpiresTime = String.valueOf(System.currentTimeMillis()
					+ Long.parseLong(String.valueOf(token.expiresIn)) * 1000);
		     	// Missing values skip the save and the send; the auth flow then ends with no
		     	// message to the user.
		     	if (token.accessToken == null || token.accessToken.length() <= 0 || token.openID == null || token.openID.length() <= 0 ||
		     			token.omasKey == null || token.omasKey.length() <= 0 || mTXExpiresTime == null || mTXExpiresTime.length() <= 0) {
		     	}
		     	else {
				    CommonUtil.saveTXToken(ShareActivity.this, token.accessToken, token.openID, token.omasKey, mTXExpiresTime);
				    SendPicTask sendPicTask = new SendPicTask();
				    sendPicTask.execute();
				}
			}
		});
    	// Registration is marked before auth starts, so onDestroy unregisters even if
    	// authorization never completes.
    	regTag = 1;
		AuthHelper.auth(this, "");
    }
	
	/**
	 * 反注册
	 */
	@Override
	protected void onDestroy() {
		if (regTag == 1) {
			AuthHelper.unregister(this);			
		}
		super.onDestroy();
	}

    
    /**
	 * 腾讯微博发送分享
	 * 
	 */
	private class SendPicTask extends AsyncTask<Void, Void, String> {
		/**
		 * Shown for the duration of doInBackground and dismissed in onPostExecute; the Tencent
		 * result itself is handled in mCallBack.
		 */
		ProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(ShareActivity.this, getText(R.string.app_name),
					getText(R.string.dialog_sending));
		}

		@Override
		protected String doInBackground(Void... params) {
			/** 获取AccessToken */
			String myAccessToken = Util.getSharePersistent(getApplicationContext(), "ACCESS_TOKEN");
			// An empty or missing SDK token skips the send, and the task ends with only the dialog
			// dismissed.
			if (myAccessToken == null || "".equals(myAccessToken)) {
			} else {
				AccountModel account=new AccountModel(myAccessToken);
				WeiboAPI weiboAPI=new WeiboAPI(account);
				try{
					// Same text as the Sina path, the editable message plus link suffix; an image
					// URL chooses the picture-URL call, otherwise a text-only post.
					if (mImageUrl!=null && mImageUrl.length()>0) {
						weiboAPI.addPicUrl(
								 ShareActivity.this,
							     (share_text.getText().toString()+addContent), 
							     "json", 0, 0, mImageUrl, 0, 0,
								 mCallBack, null, 4);
					}else{
						weiboAPI.addWeibo(
								 ShareActivity.this, 
								 (share_text.getText().toString()+addContent),
							     "json", 0, 0, 0, 0,
								 mCallBack, null, 4);
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			// The return value is not used; onPostExecute only dismisses the dialog.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Used by both the back text button and its surrounding layout, so either one closes the
	 * activity without sending.
	 */
	class ShareBackListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			ShareActivity.this.finish();
		}
	}
	
}
