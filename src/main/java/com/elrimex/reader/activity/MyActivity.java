/*
 * Shows the signed-in user's profile page. On creation it binds the views, colors the back button
 * and starts GetMyInfoTask; its response fills in the avatar, name, point balance and VIP state.
 * Row clicks open the settings, payment record, purchase record and account pay screens. Settings
 * is started for result 114, and an OK result there fetches the info again. The response field is
 * written by the background task and read on the UI thread. On the back key, the screen returns
 * RESULT_OK, plus a refreshAvatar flag once an avatar change has been reported.
 */
package com.elrimex.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.ElrimexApplication;
import com.elrimex.reader.R;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.FileUtil;
import com.elrimex.reader.common.ImageCache;
import com.elrimex.reader.common.ImageLoader;
import com.elrimex.reader.common.ImageLoaderHolder;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.GetMyInfoResponseData;
import com.elrimex.reader.communication.data.GetMyNovelInfoRequestData;
import com.elrimex.reader.communication.data.GetMyNovelInfoResponseData;
import com.elrimex.reader.database.dao.MyInfoResponseDataDao;
import com.elrimex.reader.view.roundedimageview.RoundedImageView;
import com.elrimex.statisticssdk.core.LoadData;

import java.sql.SQLException;

/**
 * @ClassName: MyActivity
 * @Description:我家
 */
public class MyActivity extends BaseFragmentActivity {

	private ImageView mLeftBtn;
	private TextView mLeftText;
	private LinearLayout mLeftLayout;
	private TextView setting;// 设置
	private RoundedImageView myRoundphoto;// 头像
	private TextView myName;// 用户名
	private LinearLayout myDesclayout;
	GetMyInfoResponseData getMyInfoResponseData = null;
	/**
	 * Written by GetMyInfoTask on a worker thread and read by setupMyInfoView on the main thread,
	 * which reads this field rather than its own parameter.
	 */
	GetMyNovelInfoResponseData getMyInfoResponseDatanew = null;
	/**
	 * Created lazily on the first updateUserInfo call and reused after that.
	 */
	private MyInfoResponseDataDao dao = null;
	/**
	 * Set true only when request 96 returns result 19 with non-empty avatarData; onKeyDown reads
	 * it to add refreshAvatar to the result.
	 */
	private Boolean isChangeAvatar = false;// 如果修改了头像标志
	private Boolean isChangeInfoBack = false;// 如果返回首页刷新标志
	private Boolean isMsgBack = false;// 如果返回我的信息刷新标志
	private ImageLoader mImageLoader;
	private boolean finishTag = false;

	private RelativeLayout shuquan_rlayout,openvip_rlayout,chongzhi_rlayout,goumai_rlayout;
	
	private TextView shuquanyue,isVip,vipText;
	private ImageView isVipImage;
	private ElrimexApplication elrimexApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_layout);
		elrimexApplication=(ElrimexApplication)getApplication();
		// The loader is built with asynchronous loading on, auto-recycling off and the image cache
		// off; setupImageView sends every avatar and medal request through it.
		mImageLoader = new ImageLoader(this,ImageLoader.Asynchronism.ON,ImageLoader.AutoRecycled.OFF,ImageCache.CacheType.OFF);
		// initUI must run first, because setListener attaches click listeners to views that initUI
		// looks up; in the other order those fields would still be null.
		initUI();
		setListener();
	}

	/**
	 * @Title: initUI
	 * @Description: 初始化界面
	 */
	private void initUI() {
		shuquan_rlayout=(RelativeLayout)findViewById(R.id.shuquan_rlayout);//书券余额
		openvip_rlayout=(RelativeLayout)findViewById(R.id.openvip_rlayout);//开通VIP
		chongzhi_rlayout=(RelativeLayout)findViewById(R.id.chongzhi_rlayout);//充值记录
		goumai_rlayout=(RelativeLayout)findViewById(R.id.goumai_rlayout);//购买记录
		shuquanyue=(TextView)findViewById(R.id.shuquanyue);//书券余额
		isVip=(TextView)findViewById(R.id.myVIP_txt);//VIP用户
		isVipImage=(ImageView)findViewById(R.id.verifyimg);//VIP用户图标
		vipText=(TextView)findViewById(R.id.vipText);//开通VIP
		setting = (TextView) findViewById(R.id.title_right_txt);
		mLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		mLeftBtn = (ImageView) findViewById(R.id.title_left);
		mLeftText = (TextView) findViewById(R.id.title_left_txt);
		// The back label's color comes from a color state list XML resource. If parsing throws,
		// the stack trace is printed and the default text color and back icon are kept.
		XmlResourceParser xrp = this.getResources().getXml(R.drawable.textview_setwhite);
		try {
			ColorStateList csl = ColorStateList.createFromXml(this.getResources(), xrp);
			if (csl != null) {
				mLeftText.setTextColor(csl);
				mLeftBtn.setImageResource(R.drawable.btn_back_login);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		getIntent().getStringExtra("fromAddress");
		myRoundphoto = (RoundedImageView) findViewById(R.id.my_roundphoto);
		myName = (TextView) findViewById(R.id.my_name);
		// Called last, after myRoundphoto and myName are assigned, because the task's result
		// writes into those views.
		initMyView();
	}

	/**
	 * @Title: initMyView
	 * @Description: 获取我的信息
	 */
	private void initMyView() {
		new GetMyInfoTask().execute();
	}

	/**
	 * The task returns 1 when the accessor gives back a response and null when it gives back null,
	 * so the views are only updated after a successful request.
	 */
	private class GetMyInfoTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			GetMyNovelInfoRequestData getMyNovelInfoRequestData = new GetMyNovelInfoRequestData();
			ApiAccessor accessor = new ApiAccessor(MyActivity.this);
			// Suppresses the accessor's success message, so this background refresh shows no
			// feedback to the user.
			accessor.setShowSuccessMessage(false);
			getMyInfoResponseDatanew = (GetMyNovelInfoResponseData) accessor.execute(getMyNovelInfoRequestData);
			if (getMyInfoResponseDatanew == null) {
				return null;
			}
			return 1;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			if ((result != null) && (result.intValue() == 1)) {
				setupMyInfoView(getMyInfoResponseDatanew);
			}
		}
	}

	/**
	 * @Title: setupMyInfoView
	 * @Description:初始化我的信息界面
	 */
	private void setupMyInfoView(GetMyNovelInfoResponseData myInfo) {
		String avatar = getMyInfoResponseDatanew.getData().getAvatar();
		// An empty or null avatar URL leaves both the stored app avatar and the image view
		// unchanged.
		if (avatar != null && avatar.length() > 0) {
			mApplication.mAppContent.setAvatar(avatar);
			setupImageView(myRoundphoto, avatar,0);
		}
		myName.setText(getMyInfoResponseDatanew.getData().getName());
		// The label is fixed text joined with getPoint(); for example, a point of 30 displays the
		// label followed by 30.
		shuquanyue.setText("书券余额："+getMyInfoResponseDatanew.getData().getPoint());
		expire = getMyInfoResponseDatanew.getData().getExpire();
		// Any non-empty expire value counts as VIP. An empty string or null switches to the
		// non-VIP text and hides the VIP icon.
		if(expire != null && !"".equals(expire)) {
			isVip.setText("VIP");
			isVipImage.setVisibility(View.VISIBLE);
			vipText.setText("已开通VIP");
		}else {
			isVip.setText("未开通VIP");
			isVipImage.setVisibility(View.GONE);
			vipText.setText("开通VIP");
		}
	}

	/**
	 * @Title: setupImageView
	 * @Description: 设置图片
	 */
	private void setupImageView(ImageView iv, String url,int type) {
		// The holder bundles the URL, a file name derived from it by FileUtil and the target view
		// for the loader.
		ImageLoaderHolder holder_img = new ImageLoaderHolder();
		String fileName = FileUtil.getFileNameByUrl(url);
		holder_img.setImageUrl(url);
		holder_img.setImageName(fileName);
		holder_img.setImageView(iv);
		// Type 0 (avatar) logs the file name; type 1 (medals) does not.
		if(type == 0){
			Log.e("holder_img", "" + holder_img.getImageName());
		}
		mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
			@Override
			public void onLoad(ImageView imageView, Bitmap bitmap) {
				// A null bitmap leaves the view's current image and visibility as they were.
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
					imageView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * @Title: updateUserInfo
	 * @Description: 更新用户信息
	 */
	public void updateUserInfo(GetMyInfoResponseData myInfo) {
		try {
			if (dao == null) {
				dao = new MyInfoResponseDataDao(getHelper());
			}
			// The stored record is looked up by the current user id. With no record, the user is
			// created; with one, its id and token are copied over so the update hits the same row
			// and keeps its token.
			GetMyInfoResponseData data = dao.uid_query(
					String.valueOf(elrimexApplication.mAppContent.getUserId()));
			if (data == null) {
				// When the user has a group with a name, that name replaces the user's name before
				// saving.
				if (myInfo.getUser().getGroup() != null && myInfo.getUser().getGroup().getName()!= null) {
					myInfo.getUser().setName(myInfo.getUser().getGroup().getName());
				}
				setMedalUrl(myInfo);
				dao.createOrUpdate(myInfo.getUser());
			} else {
				myInfo.getUser().setId(data.getId()); 
				myInfo.getUser().setToken(data.getToken());
				if (myInfo.getUser() != null && myInfo.getUser().getGroup() != null && myInfo.getUser().getGroup().getName() != null) {
					myInfo.getUser().setName(myInfo.getUser().getGroup().getName());
				}
				setMedalUrl(myInfo);
				dao.update(myInfo.getUser());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Title: setMedalUrl
	 * @Description:设置勋章
	 */
	private void setMedalUrl(GetMyInfoResponseData myInfo) {
		try {
			// Copies each medal's URL into an array in list order; for example, 3 medals give a
			// 3-element array. A null user or medal list leaves medal_url untouched.
			if (myInfo.getUser() != null && myInfo.getUser().getMedal_list() != null) {
				int medalUrlSize = myInfo.getUser().getMedal_list().size();
				String[] medalUrl = new String[medalUrlSize];
				for (int i = 0; i < medalUrlSize; i++) {
					medalUrl[i] = myInfo.getUser().getMedal_list().get(i).getUrl();
				}
				myInfo.getUser().setMedal_url(medalUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void drawMedalImg(String[] medal_url) {
		// Each URL gets a new 20dp square icon with a 1dp left margin, appended in order; its
		// image loads asynchronously through setupImageView.
		for (int i = 0; i < medal_url.length; i++) {
			ImageView medal_icon = new ImageView(this);

			int number = DensityUtil.dp2px(this, 20);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(number, number);
			params.leftMargin = DensityUtil.dp2px(this, 1);
			setupImageView(medal_icon, medal_url[i],1);
			myDesclayout.addView(medal_icon, params);

		}

	}

	private String expire;
	private void setListener() {
		// 标题返回
		mLeftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 跳转设置界面
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records a statistics entry and two analytics events before opening settings.
				statistics.content = "" + 800100;
				LoadData.getInstance().statisticsDate(statistics, false);
				StatService.onEvent(MyActivity.this, "APP5_我家-设置", "pass",1);
				StatService.onEvent(MyActivity.this, "APP5_我家-设置", "eventLabel",1);
				Intent intent = new Intent(MyActivity.this, SettingActivity.class);
				intent.putExtra("fromAddress", "我家");
				// Request code 114 is the one onActivityResult matches to refetch the profile.
				startActivityForResult(intent, 114);
			}
		});
		
		chongzhi_rlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyActivity.this, PayRecordActivity.class);
				intent.putExtra("fromAddress", "充值记录");
				startActivity(intent);
				
			}
		});
		
		goumai_rlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyActivity.this, NovelRecordActivity.class);
				intent.putExtra("fromAddress", "购买记录");
				startActivity(intent);
			}
		});
		shuquan_rlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyActivity.this, AccountPayActivity.class);
				// These extras are passed to AccountPayActivity as they stand.
				intent.putExtra("flag",1);
				intent.putExtra("search", 50);
				startActivity(intent);
			}
		});
		openvip_rlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This row only shows a short toast; no screen is opened.
				Toast.makeText(MyActivity.this, "敬请期待", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the result and finishes with the exit animation, then still passes the key on to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			if (isChangeAvatar) {
				intent.putExtra("refreshAvatar", true);
			}
			setResult(Activity.RESULT_OK, intent);
			finish();
			overridePendingTransition(0, R.anim.myhome_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 修改头像跳转回来置为true 首页刷新 */
		if (requestCode == 96 && resultCode == 19) {
			// The profile is refetched, and both change flags are set, only when avatarData is
			// present and non-empty.
			if (data.getStringExtra("avatarData") != null && data.getStringExtra("avatarData").length() > 0) {
				Log.e("avatarData===myACTIVITY", data.getStringExtra("avatarData"));
				new GetMyInfoTask().execute();
				isChangeAvatar = true;
				isChangeInfoBack = true;
			}
		}
		/** 设置界面跳转回来刷新界面 */
		if (requestCode == 114 && resultCode == Activity.RESULT_OK) {
			// Returning from settings with RESULT_OK runs a fresh GetMyInfoTask, so changes made
			// there show up here.
			new GetMyInfoTask().execute();
		}
	};

	@Override
	protected void onResume() {
		mImageLoader.setESystime();
		super.onResume();
	}
}
