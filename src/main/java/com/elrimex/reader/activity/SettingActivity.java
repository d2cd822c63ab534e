/*
 * Settings screen that opens the about and advice screens, toggles Wi-Fi-only image download,
 * clears caches and logs the user out. onCreate builds an asynchronous ImageLoader with caching
 * off, then findViewById and setListener wire the rows. Clearing cache goes through
 * ClearCacheTask, which deletes files off the main thread and ends with clearAppCache on it.
 * Logout wipes stored user data and local tables, opens GuideActivity and finishes the activities
 * in the application's list. onActivityResult records avatar and verification changes from child
 * screens in backFlag, avatarUrl and renzhenFlag, which the back handlers turn into this screen's
 * result.
 */
package com.elrimex.reader.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.ElrimexApplication;
import com.elrimex.reader.R;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.common.FileUtil;
import com.elrimex.reader.common.ImageCache;
import com.elrimex.reader.common.ImageLoader;
import com.elrimex.reader.common.ImageLoaderHolder;
import com.elrimex.reader.common.Setting;
import com.elrimex.reader.communication.data.GetMyInfoResponseData;
import com.elrimex.reader.database.dao.MyInfoResponseDataDao;
import com.elrimex.reader.view.CircularImage;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.TitleBar;
import com.elrimex.statisticssdk.core.LoadData;

import java.io.File;
import java.sql.SQLException;

/******设置*********/
public class SettingActivity extends BaseFragmentActivity {

	private RelativeLayout about_us_rlayout;
	private RelativeLayout setting_advise;
	private RelativeLayout logout_layout;
	private RelativeLayout choose_city_layout;
	private RelativeLayout clear_cache;
	private RelativeLayout push_setting;
	private SQLiteDatabase db;
	private ToggleButton mWifiTurn;
	private TextView choose_city;
	private boolean isWifiPic;
	private TitleBar titlebar;
	private CircularImage settingavatar;
	/**
	 * Created lazily on the first logout and reused afterwards.
	 */
	private MyInfoResponseDataDao userDao = null;
	/**
	 * backFlag and avatarUrl are set together when a child returns a new avatar; back navigation
	 * then returns them as result code 18 with the "avatarData" extra.
	 */
	private boolean backFlag = false;
	private String avatarUrl = "";
	
	private ImageLoader mImageLoader;
	
	private ElrimexApplication elrimexApplication;
	
	private String mobile="";
	private TextView username;
	private TextView renzhenTxt;
	/**
	 * Set once a verification screen returns a mobile number; back navigation then returns
	 * RESULT_OK.
	 */
	private boolean renzhenFlag=false;
	private String backData="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);

		elrimexApplication= (ElrimexApplication) this.getApplication();
		mImageLoader = new ImageLoader(this, ImageLoader.Asynchronism.ON,
				ImageLoader.AutoRecycled.OFF, ImageCache.CacheType.OFF);
		
		findViewById();
		
		setListener();

	}

	private void findViewById(){
		
		about_us_rlayout = (RelativeLayout) findViewById(R.id.about_us_rlayout);
		setting_advise = (RelativeLayout) findViewById(R.id.setting_advise);
		logout_layout = (RelativeLayout) findViewById(R.id.logout_rlayout);
		clear_cache = (RelativeLayout) findViewById(R.id.clear_cache);

		mWifiTurn = (ToggleButton) findViewById(R.id.wifi_turn);
		// The toggle starts from the stored preference; because its change listener is attached
		// later in setListener, this initial setChecked neither logs an event nor writes the
		// preference back.
		mWifiTurn.setChecked(mApplication.mAppContent.isWifiDownPic());

		getIntent().getStringExtra("fromAddress");

		titlebar = (TitleBar) this.findViewById(R.id.title_bar);
		titlebar.setTitleText(
				this.getResources().getString(R.string.setting_title),
		getResources().getColor(R.color.color_white));
		titlebar.setOnBackClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				// If both flags are set, the setResult(18, ...) below replaces RESULT_OK, since
				// only the last result set before the activity actually finishes is delivered.
				if(renzhenFlag){
					setResult(Activity.RESULT_OK);
					finish();
				}
				if (backFlag) {
					Intent intent = new Intent();
					intent.putExtra("avatarData", avatarUrl);
					SettingActivity.this
							.setResult(18, intent);
					finish();
				} else {
					finish();
				}
			}

		}, "返回");
	}
	
	private void initValue(){
		//判断用户是否认证，认证过现实已认证，没认证显示未认证
		mobile=getIntent().getStringExtra("mobile");
		if(mobile!=null&&mobile.length()>0){
			renzhenTxt.setText("已认证");
		}else{
			renzhenTxt.setText("未认证");
		}
		
		isWifiPic = mApplication.mAppContent.isWifiDownPic();

	}

	private void setListener() {

		about_us_rlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each row click assigns its code to the shared statistics object before sending
				// it, so the code has to be set before statisticsDate is called.
				statistics.content = "800106";
				LoadData.getInstance().statisticsDate(statistics, false);
				Intent intent = new Intent(SettingActivity.this,
						AboutActivity.class);
				startActivity(intent);
			}
		});

		clear_cache.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				statistics.content = "800104";
				LoadData.getInstance().statisticsDate(statistics, false);
				StatService.onEvent(SettingActivity.this,
						"APP5_清理缓存", "pass", 1);
				StatService.onEvent(SettingActivity.this,
						"APP5_清理缓存", "eventLabel", 1);
				// The cache is only cleared after the user confirms; cancelling or dismissing the
				// dialog leaves everything as it is.
				new AlertDialog.Builder(SettingActivity.this).setCancelable(true)
						.setTitle(R.string.app_name)
						.setMessage(R.string.choose_clean_cache)
						.setPositiveButton(R.string.dialog_confirm,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										new ClearCacheTask().execute();
									}
								})
						.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int i) {
										dialog.dismiss();
									}
								}).show();
			}
		});

		setting_advise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				statistics.content = "800105";
				LoadData.getInstance().statisticsDate(statistics, false);
				Intent it = new Intent(SettingActivity.this, AdviceActivity.class);
				it.putExtra("fromAddress", "设置");
				startActivity(it);
			}
		});

		mWifiTurn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						StatService.onEvent(SettingActivity.this,
								"APP5_仅Wi-Fi网络下下载图片", "pass", 1);
						StatService.onEvent(SettingActivity.this,
								"APP5_仅Wi-Fi网络下下载图片", "eventLabel", 1);
						// The stored preference simply follows the toggle state.
						if (isChecked) {
							mApplication.mAppContent.setWifiDownPic(true);

						} else {
							mApplication.mAppContent.setWifiDownPic(false);
						}

					}
				});

		logout_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				statistics.content="800108";
				LoadData.getInstance().statisticsDate(statistics, false);
				StatService.onEvent(SettingActivity.this,
						"APP5_退出登录", "pass", 1);
				StatService.onEvent(SettingActivity.this,
						"APP5_退出登录", "eventLabel", 1);
				// Logout order: in-memory user data and tokens first, then cookies, local tables,
				// the TX token and the DAO user record, and only then navigation, so the guide
				// screen starts with no signed-in state.
				mApplication.mAppContent.clearUserInfo();
				mApplication.mOpenId = "";
				mApplication.mAppContent.setRefreshToken("");
				mApplication.mAppContent.setIsfirstMyFavBookrack(true);
				// 删除Cookie
				CookieSyncManager.createInstance(SettingActivity.this);
				// getInstance works only after the createInstance call just above; without it
				// CookieSyncManager throws.
				CookieSyncManager.getInstance().startSync();
				CookieManager.getInstance().removeSessionCookie();

				// 删除表
				db = getHelper().getWritableDatabase();
				// 删除保存的表单中存在缓存的表单的fid
				db.delete("MY_FORM_FID_TABLE", null, null);
				// 删除草稿
				db.delete("DEMO_TABLE", null, null);
				// 删除弹弹图片
				db.delete("MYPHOTO_LIST_TABLE", null, null);
				// 删除上传草稿
				db.delete("POST_DRAFT_TABLE", null, null);
				// 删除弹弹图片上传
				db.delete("UPLOAD_IMAGE_TABLE", null, null);
				// 删除圈子
				db.delete("FINDFORUM_LIST_TABLE", null, null);
				// 删除阅读
				db.delete("INDEX_READ_TABLE", null, null);
				// 删除我的圈子
				db.delete("MYBBS_TABLE", null, null);
				// 删除消息
				db.delete("MYMESSAGE_TABLE", null, null);
				// 删除用户信息
				db.delete("USER_INFO", null, null);
				// 删除首页信息
				db.delete("IDEX_GETDATA_TABLE", null, null);
				// 删除表单中存在缓存的表单
				db.delete("MY_FORM_TABLE", null, null);
				// 删除保存的表单中存在缓存的表单的fid
				db.delete("MY_FORM_FID_TABLE", null, null);
				// 删除弹弹图片中存在缓存的弹弹
				db.delete("ALBUM_LIST_TABLE", null, null);
				// 删除帖子
				db.delete("POST_LIST_TABLE", null, null);
				// 删除帖子
				db.delete("FORUM_INDEXT_TABLE", null, null);
				// 删除阅读历史
				db.delete("HIS_INFO", null, null);
				// 删除我的收藏
				db.delete("MY_FVA_TABLE", null, null);
				// 删除发帖信息
				db.delete("USER_POST_TABLE", null, null);
				// 删除圈子
				db.delete("BBS_TABLE", null, null);
				// 删除我的圈子
				db.delete("MYQUAN_TABLE", null, null);
				// 删除腾讯的token和openid
				CommonUtil.clearTXToken(SettingActivity.this);
				// The table deletes above pass a null where clause, so every row goes while the
				// tables remain; a SQLException from the DAO is only printed, and logout still
				// continues to the guide screen.
				try {
				if (userDao == null) {
					userDao = new MyInfoResponseDataDao(elrimexApplication.getDatabaseHelper());
				}
	            // uid_delete is called with the current user id as a string; a non-null result is
	            // then removed through the same DAO.
	            GetMyInfoResponseData userdata = userDao.uid_delete(String.valueOf(elrimexApplication.mAppContent.getUserId()));
	            if (userdata != null) {
	            	userDao.delete(userdata);
	            }
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// The guide screen is started before the other activities are finished, so the
				// task keeps a visible screen.
				Intent intent = new Intent(SettingActivity.this,
						GuideActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_up_in,
						R.anim.slide_down_out);
				// 关闭所有Activity
				for (Activity activity : mApplication.mActivityList) {
					// Activities hosted inside a parent are closed through that parent; this
					// screen is finished last.
					if (activity.getParent() == null) {
						activity.finish();
					} else {
						activity.getParent().finish();
					}
				}
				finish();
			}
		});
	}

	/**
	 * Loads url into iv under a file name derived from the url; the view is updated and made
	 * visible only when a bitmap arrives, so a failed load leaves it unchanged.
	 */
	private void setupImageView(ImageView iv, String url) {
		ImageLoaderHolder holder_img = new ImageLoaderHolder();
		String fileName = FileUtil.getFileNameByUrl(url);
		holder_img.setImageUrl(url);
		holder_img.setImageName(fileName);
		holder_img.setImageView(iv);
		mImageLoader.loadImage(holder_img,
				new ImageLoader.OnLoadListener() {
					@Override
					public void onLoad(ImageView imageView, Bitmap bitmap) {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
							imageView.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	private class ClearCacheTask extends AsyncTask<Object, Object, Object> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			// Runs on the main thread: the progress dialog stays up until onPostExecute, and
			// session cookies are removed here with any exception ignored so cleaning still
			// proceeds.
			progressDialog = new ProgressDialog(SettingActivity.this);
			progressDialog.setTitle(R.string.clean_cacheing);
			progressDialog.setMessage(getText(R.string.cleaning));
			progressDialog.show();
			// 删除Cookie
			try {
				CookieSyncManager.createInstance(SettingActivity.this);
				CookieSyncManager.getInstance().startSync();
				CookieManager.getInstance().removeSessionCookie();
			} catch (Exception e) {

			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			// 清除弹弹和施工墙图片缓存
			File pic = new File(Setting.PICTURE_PATH);
			// Deletes only the direct entries of the picture folder; File.delete fails for a
			// subfolder that still holds files.
			if (pic.exists()) {
				File[] tempPic = pic.listFiles();
				for (File tempFile : tempPic) {
					tempFile.delete();
				}
			}
			// 调用清理应用缓存方法
			CommonUtil.cleanCacheFile();
			return null;
		}

		/**
		 * Runs back on the main thread after the background deletes: clearAppCache removes WebView
		 * data and the app cache folder, then the dialog closes and success is reported.
		 */
		@Override
		protected void onPostExecute(Object result) {
			// 调用主要缓存清理方法
			clearAppCache();
			super.onPostExecute(result);
			progressDialog.dismiss();
			Toast.makeText(SettingActivity.this, R.string.clean_succeed, Toast.LENGTH_SHORT).show();
		}
	}

	/***
	 * 手机清理缓存的主要方法
	 */
	public void clearAppCache() {

		// 清理Webview缓存数据库
		elrimexApplication.deleteDatabase("webview.db");
		// Each WebView database name is removed along with its -shm and -wal side files.
		elrimexApplication.deleteDatabase("webview.db-shm");
		elrimexApplication.deleteDatabase("webview.db-wal");
		elrimexApplication.deleteDatabase("webviewCache.db");
		elrimexApplication.deleteDatabase("webviewCache.db-shm");
		elrimexApplication.deleteDatabase("webviewCache.db-wal");

		// 删除应用缓存目录
		clearCacheFolder(elrimexApplication.getCacheDir(), System.currentTimeMillis());
	}

	/**
	 * 递归删除 缓存文件
	 * 
	 * @param dir
	 * @param curTime
	 * @return
	 */
	private int clearCacheFolder(File dir, long curTime) {
		int deletedFiles = 0;
		// curTime is the cutoff; clearAppCache passes the time of its own call, so anything last
		// modified before then is deleted.
		if (dir != null && dir.isDirectory()) {
			try {
				// Recurses into each subfolder first so its contents are gone before the folder
				// itself is deleted; for example cache/a.tmp plus cache/img/b.png deletes b.png,
				// then img, then a.tmp, returning 3. An exception stops the walk of that folder
				// and the count so far is returned.
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, curTime);
					}
					if (child.lastModified() < curTime) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	// 接收回调数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 102) {
			// Result code 18 with a non-empty avatarData from request 102 marks the avatar as
			// changed and shows it at once.
			if (resultCode == 18) {
				if (data.getStringExtra("avatarData") != null) {
					if (data.getStringExtra("avatarData").length() > 0) {
						backFlag = true;
						avatarUrl = data.getStringExtra("avatarData");
						ImageLoaderHolder holder_img = new ImageLoaderHolder();
						String fileName = FileUtil
								.getAvatarFileNameByUrl(data
										.getStringExtra("avatarData"));
						holder_img.setImageUrl(data
								.getStringExtra("avatarData"));
						holder_img.setImageName(fileName);
						holder_img.setImageView(settingavatar);

						// 保证每次修改头像时能立即显示，防止缓存影响
						mImageLoader.setESystime();

						mImageLoader.loadImage(holder_img,
								new ImageLoader.OnLoadListener() {
									@Override
									public void onLoad(ImageView imageView,
											Bitmap bitmap) {
										if (bitmap != null && imageView != null) {
											imageView.setImageBitmap(bitmap);
										}
									}
								});

					}
				}
			}
		}

		// 城市选择回调
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			// The stored city drops its last character when longer than one character, so "北京市" is
			// shown as "北京"; shorter values are shown as stored.
			String locationCity = mApplication.mAppContent.getLocationCity();
			if(locationCity!=""&&locationCity.length()>1){
			Log.e("locationCity",locationCity.substring(0, locationCity.length() - 1));
			Log.e("locationCity2",locationCity);
			choose_city.setText(locationCity.substring(0,
					locationCity.length() - 1));
			}else{
				choose_city.setText(locationCity);
			}
		}
		// Request 113 counts as verified only with a non-empty mobile extra, while request 110
		// with RESULT_OK sets verified state without checking it.
		if(requestCode==113&&resultCode==RESULT_OK){
			if(data.getStringExtra("mobile")!=null){
				if(data.getStringExtra("mobile").length()>0){
					//判断用户是否认证，认证过现实已认证，没认证显示未认证
					backData=data.getStringExtra("mobile");
					mobile=data.getStringExtra("mobile");
					
					renzhenTxt.setText("已认证");
					renzhenFlag=true;
				}
			}
		}
		if(requestCode==110&&resultCode == RESULT_OK){
			mobile=data.getStringExtra("mobile");
			backData=data.getStringExtra("mobile");
			renzhenTxt.setText("已认证");
			renzhenFlag=true;
		}

	}
	
	@Override
	public void onBackPressed() {
		
		// Same result rules as the title bar back button; super.onBackPressed then performs the
		// default back handling.
		if(renzhenFlag){
			setResult(Activity.RESULT_OK);
			finish();
		}
		if (backFlag == true) {
			Intent intent = new Intent();
			intent.putExtra("avatarData", avatarUrl);
			SettingActivity.this.setResult(18, intent);
			finish();
		} else {
			finish();
		}
		super.onBackPressed();
	}

}
