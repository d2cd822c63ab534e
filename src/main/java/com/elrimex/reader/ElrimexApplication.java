/*
 * Application object that sets up app-wide state when the process starts and tears it down on
 * exit. onCreate publishes the static instance, installs a crash handler, builds the AppContent
 * store, fills in device identifiers, and then configures the statistics library from them, so the
 * identifiers must exist before that last step. startProgram fills the static storage paths in
 * Setting and, for install 0, clears temp and cache files. finishProgram finishes every activity
 * in mActivityList, cleans up and normally kills the process. The download and update-DB flags,
 * changed through their setters, decide whether the notification is cancelled and whether the
 * process is killed.
 */
package com.elrimex.reader;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.FrontiaApplication;
import com.elrimex.reader.activity.BaseFragmentActivity;
import com.elrimex.reader.activity.LoadingActivity;
import com.elrimex.reader.common.AppContent;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.common.Setting;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.GetTakingRecommendThreadListResponseData;
import com.elrimex.reader.communication.data.SaveDeviceIdRequestData;
import com.elrimex.reader.communication.data.SaveDeviceIdResponseData;
import com.elrimex.reader.database.DatabaseHelper;
import com.elrimex.statisticssdk.core.LoadData;
import com.elrimex.statisticssdk.core.StatisticsConfiguration;
import com.elrimex.statisticssdk.model.BaseInfo;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class ElrimexApplication extends FrontiaApplication {
	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static ElrimexApplication instance;
	
	public NotificationManager mNotificationManager;
	public Notification mNotification;
	
	/**
	 * Id that finishProgram passes to NotificationManager.cancel.
	 */
	public static final int mNotificationId = 1;
	
	
	public DatabaseHelper mDatabaseHelper;
	
	public int returnActivity;
	
	public void setReturnActivity(int returnactivity){
		
		returnActivity = returnactivity;
		
	}
	
	public StatisticsInfo mStatisticsInfo = StatisticsInfo.getInstance();
	
	/**
	 * Activities that finishProgram closes, each one directly or through its parent.
	 */
	public List<Activity> mActivityList = new ArrayList<Activity>();
	
	public AppContent mAppContent; 
	
	//记录新闻列表页是新刷的还是读取缓存的数据
	public boolean getNewData = false;
	
	public GetTakingRecommendThreadListResponseData takingRecommendThreadList = null;
	
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String QQ_SCOPE = "get_simple_userinfo"; 
	public String mOpenId;
	
	private static final String BAIDU_MAP_KEY = "YOUR_BAIDU_MAP_KEY";
	
	public static ElrimexApplication getInstance() {
		return instance;
	}
	
	/**
	 * Creates the helper on the first call and returns the same object after that.
	 */
	public DatabaseHelper getDatabaseHelper(){
		if(mDatabaseHelper==null){
			mDatabaseHelper = new DatabaseHelper(this);
		}
		return mDatabaseHelper;
	}
	
	//是否开始下载
	private boolean isDownloadStart;

	/**
	 * Together with isDownloadStart, decides whether finishProgram kills the process.
	 */
	private boolean isFindUpdateDB;

	@Override
	public void onCreate() {
		super.onCreate();
		// Both flags start false, so finishProgram kills the process until the setters make both
		// true.
		isDownloadStart = false;
		isFindUpdateDB = false;
		
		// GetDeviceTask, which may be started from initSystemParam below, reaches the app through
		// getInstance, so the instance must be published first.
		instance = this;
		
		// Exceptions whose message mentions the push service or a read-only database write are
		// ignored off the main thread; on the main thread, whose end would leave the app frozen,
		// they are handled like the rest. Any other exception starts LoadingActivity again with
		// flag=true and then closes all tracked activities.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// 如果是百度推送或只读数据库的异常则不作任何处理（主线程除外）
				if(ex != null && ex.getMessage() != null && thread != Looper.getMainLooper().getThread()){
					if(ex.getMessage().contains("com.baidu.android.pushservice.PushService")){
						return;
					}else if(ex.getMessage().contains("error code 8: attempt to write a readonly database")){
						return;
					}
				}
				ex.printStackTrace();
				// Started before finishProgram, which kills the process in most cases.
				Intent intent = new Intent(ElrimexApplication.this, LoadingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("flag", true);
				startActivity(intent);
				finishProgram();
			}
		});

		// Must exist before initSystemParam and setStatisticsConfiguration, which both read and
		// write it.
		mAppContent = new AppContent(this);
		
		initSystemParam();
		
		// Runs after initSystemParam so the guid handed to the statistics library has already been
		// filled in.
		setStatisticsConfiguration();
	}
	
	private void initSystemParam() {
		//获取设备ID
		if(TextUtils.isEmpty(mAppContent.getDeviceID())) {
			TelephonyManager tm = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
			String imeiId = tm.getDeviceId();
			// A null or empty id is stored as an empty string, and the same value also becomes the
			// guid.
			imeiId = (imeiId != null && imeiId.length() > 0) ? imeiId : "";
			mAppContent.setDeviceID(imeiId);
			mAppContent.setGuid(imeiId);
		}
		if (TextUtils.isEmpty(mAppContent.getDt())) {
			// Dt is the uppercase MD5 hex of the device id followed by a fixed suffix, computed
			// only while no Dt is stored.
			mAppContent.setDt(MD5(new StringBuilder(String.valueOf(mAppContent.getDeviceID())).append("YOUR_DT_SALT").toString()));
		}
		
		// The device id is sent to the server only for a logged-in user whose guid is still empty,
		// meaning a token is set, the user id is nonzero and this is not the first login.
		if (!TextUtils.isEmpty(mAppContent.getToken()) && mAppContent.getUserId() != 0 && mAppContent.isFirstLogin() == false && TextUtils.isEmpty(mAppContent.getGuid())) {
			new GetDeviceTask().execute();
		}
		
		// A ttl of -1 makes Java cache successful DNS lookups forever, and 0 keeps failed lookups
		// out of the cache.
		java.security.Security.setProperty("networkaddress.cache.ttl" , String.valueOf(-1));
		java.security.Security.setProperty("networkaddress.cache.negative.ttl" , String.valueOf(0));
	}
	
	/**
	 * When no external storage is mounted, paths are set only for install 0, so any other value
	 * leaves Setting's paths unchanged; install 0 also clears temp and cache files.
	 */
	public void startProgram(int install) {
		// 获取屏幕高度
		Setting.DISPLAY_HEIGHT = getResources().getDisplayMetrics().heightPixels;
		Setting.DISPLAY_WIDTH = getResources().getDisplayMetrics().widthPixels;
		// Stays 0 when the reflective lookup fails.
		Setting.STATUS_BAR_HEIGHT = getStatusBarHeight();
		// 设置路径，判断SDCARD是否存在
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			// HTML_MODE points into the app data directory even when external storage is mounted,
			// while the other paths sit in a hidden folder named after the package, such as
			// <external>/.<package>/tmp.
			Setting.HTML_MODE = "/." + Environment.getDataDirectory().getPath()
					+ "/data/" + getPackageName() + "/html";
			Setting.PICTURE_TEMP = Environment.getExternalStorageDirectory()
					.getPath()
					+ "/."
					+ getPackageName()
					+ "/tmp";
			Setting.PICTURE_PATH = Environment.getExternalStorageDirectory()
					.getPath()
					+ "/."
					+ getPackageName()
					+ "/pic";
			Setting.PICTURE_SAVE = Environment.getExternalStorageDirectory()
					.getPath()
					+ "/dcim/save";
			Setting.APK_SAVE = Environment.getExternalStorageDirectory()
					.getPath()
					+ "/."
					+ getPackageName()
					+ "/apk";
			Setting.ADV_PICTURE_SAVE = Environment
					.getExternalStorageDirectory().getPath()
					+ "/."
					+ getPackageName()
					+ "/adv";
			Setting.POST_PICTURE_TEMP = Environment.getExternalStorageDirectory()
					.getPath()
					+ "/."
					+ getPackageName()
					+ "/tmp/post";
			Setting.REPLY_PICTURE_TEMP = Environment.getExternalStorageDirectory()
			.getPath()
			+ "/."
			+ getPackageName()
			+ "/tmp/reply";
			Setting.SMALL_PICTURE_TEMP = Environment.getExternalStorageDirectory()
			.getPath()
			+ "/."
			+ getPackageName()
			+ "/tmp/tmp";
			Setting.POST_PHOTO_TEMP = Environment.getExternalStorageDirectory()
			.getPath()
			+ "/."
			+ getPackageName()
			+ "/tmp/uphoto";
			Setting.POST_PHOTO_PATH = Environment.getExternalStorageDirectory()
			.getPath()
			+ "/."
			+ getPackageName()
			+ "/tmp/pic";
		} else {
			if (install == 0) {
				Setting.HTML_MODE = "/."
						+ Environment.getDataDirectory().getPath() + "/data/"
						+ getPackageName() + "/html";
				Setting.PICTURE_TEMP = "/."
						+ Environment.getDataDirectory().getPath() + "/data/"
						+ getPackageName() + "/tmp";
				Setting.PICTURE_PATH = "/."
						+ Environment.getDataDirectory().getPath() + "/data/"
						+ getPackageName() + "/pic";
				Setting.PICTURE_SAVE = Environment.getDataDirectory().getPath()
						+ "/data/" + getPackageName() + "/save";
				Setting.APK_SAVE = "/."
						+ Environment.getDataDirectory().getPath() + "/data/"
						+ getPackageName() + "/apk";
				Setting.ADV_PICTURE_SAVE = "/."
						+ Environment.getDataDirectory().getPath() + "/data/"
						+ getPackageName() + "/adv";
				Setting.POST_PICTURE_TEMP = "/."
					    + Environment.getDataDirectory().getPath() + "/data/"
					    + getPackageName() + "/tmp/post";
				Setting.REPLY_PICTURE_TEMP = "/."
					    + Environment.getDataDirectory().getPath() + "/data/"
					    + getPackageName() + "/tmp/reply";
				Setting.SMALL_PICTURE_TEMP = "/."
					    + Environment.getDataDirectory().getPath() + "/data/"
					    + getPackageName() + "/tmp/tmp";
				Setting.POST_PHOTO_TEMP = "/."
					    + Environment.getDataDirectory().getPath() + "/data/"
					    + getPackageName() + "/tmp/uphoto";
				Setting.POST_PHOTO_PATH = "/."
					    + Environment.getDataDirectory().getPath() + "/data/"
					    + getPackageName() + "/tmp/pic";
			}
		}

		if (install == 0) {
			// 删除临时文件
			CommonUtil.deleteAllTempFile();
			// 清除缓存文件
			CommonUtil.cleanCacheFile();
		}
	}

	public void finishProgram() {
		// An activity embedded in a parent is closed by finishing that parent instead.
		for(Activity a : mActivityList){
			if (null != a.getParent()) {
				a.getParent().finish();
			} else {
				a.finish();
			}
		}

		/*进程取消阅读微下载清除的通知栏消息*/
		if(!isDownloadStart()){
			// Skips cancelling when no manager or no notification has been stored.
			if(mNotificationManager != null && mNotification != null){
				mNotificationManager.cancel(mNotificationId);
			}
		}
		
		// 删除临时文件
		CommonUtil.deleteAllTempFile();
		// 清除缓存文件
		CommonUtil.cleanCacheFile();
		
		System.gc();
		// The process is killed unless both isDownloadStart and isFindUpdateDB are true; in that
		// case it stays alive after its activities finish.
		if (!isDownloadStart() || !isFindUpdateDB)
			android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	private int getStatusBarHeight() {
		int statusBarHeight = 0;

		try {
			// Reads the internal status_bar_height resource id by reflection; any failure, such as
			// a missing class or field, is swallowed and leaves the height at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
		}
		return statusBarHeight;
	}
	
	public NotificationManager getNotificationManager() {
		if(mNotificationManager == null){
			// Looked up on the first call and cached in the public field that finishProgram
			// checks.
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return mNotificationManager;
	}
	
	public boolean isDownloadStart() {
		return isDownloadStart;
	}

	public void setDownloadStart(boolean isDownloadStart) {
		this.isDownloadStart = isDownloadStart;
	}
	
	public boolean isFindUpdateDB() {
		return isFindUpdateDB;
	}

	public void setFindUpdateDB(boolean isFindUpdateDB) {
		this.isFindUpdateDB = isFindUpdateDB;
	}

	/**
	 * Sends the stored device id to the server off the main thread; the result is true only when
	 * the response is non-null and its isSuccess is true.
	 */
	public class GetDeviceTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			SaveDeviceIdRequestData requestData = new SaveDeviceIdRequestData();
			requestData.setDeviceToken(mAppContent.getDeviceID());
			ApiAccessor accessor=new ApiAccessor(ElrimexApplication.getInstance(), false);
			SaveDeviceIdResponseData saveDeviceIdResponseData = (SaveDeviceIdResponseData) accessor.execute(requestData);

			if (saveDeviceIdResponseData == null || !saveDeviceIdResponseData.isSuccess())
				return false;

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				// Runs on the main thread; once the guid is non-empty, initSystemParam no longer
				// starts this task.
				BaseFragmentActivity.mApplication.mAppContent.setGuid(mAppContent.getDeviceID());
				Log.e("mApplication.mAppContent.getDeviceID()",mAppContent.getDeviceID());
			}
			
		}
	}
	
	/**
	 * uid becomes "0" when no user id is stored, and market_id comes from the channel string
	 * resource.
	 */
	public void setStatisticsConfiguration() {
		BaseInfo baseInfo = new BaseInfo();
		baseInfo.app_version = "5.4.0";
		baseInfo.device_id = mAppContent.getGuid();
		baseInfo.uid = String.valueOf(mAppContent.getUserId());
		baseInfo.cityCode = mAppContent.getCityName();
		baseInfo.market_id = getResources().getString(R.string.channel);
		StatisticsConfiguration statisticsConfiguration = new StatisticsConfiguration.Builder(getApplicationContext()).
				setBaseInfo(baseInfo).setFileUtil().build();
		LoadData.getInstance().init(statisticsConfiguration);
	}
	
	/**
	 * Returns the MD5 digest of s as 32 uppercase hex characters, encoding s with the platform
	 * default charset; a null s or any hashing exception yields null.
	 */
	public static final String MD5(final String s) {
		final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			final byte[] strTemp = s.getBytes();
			final MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			final byte[] md = mdTemp.digest();
			final int j = md.length;
			final char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				final byte b = md[i];
				// Masking after the shift undoes sign extension. For byte 0xA3 (-93), b >> 4 is -6
				// and & 0xf gives 10 ('a'), while b & 0xf gives 3, so the pair reads a3, which is
				// later uppercased to A3.
				str[k++] = hexDigits[b >> 4 & 0xf];
				str[k++] = hexDigits[b & 0xf];
			}
			return (new String(str)).toUpperCase();
		} catch (final Exception e) {
			return null;
		}
	}

    /**
     * Payment-result callback, replaced by each setWXPayListener call.
     */
    public WXPayListener mWXListener;
    
	public void setWXPayListener(WXPayListener wxlnr){
    	mWXListener = wxlnr;
    }
    
    public interface WXPayListener{
    	public void onPayRes(boolean isOK);
    }
}
