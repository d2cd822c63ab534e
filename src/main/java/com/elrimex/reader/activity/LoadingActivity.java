/*
 * Runs the app's splash screen. On start it refreshes a downloaded JSON config when the stored one
 * has timed out, sends pending bookmark drafts, and locates the device if no city is stored; after
 * a one-second timer it decides which screen to open next. The config work is chained through
 * AsyncTasks: the file is fetched and swapped in, its update_version list fills versionData, and
 * its wap_version entry drives downloading and unzipping an HTML package into Setting.HTML_MODE.
 * LoadTask reads login state, the local user table and versionData, then builds the next Intent,
 * adds update extras on Wi-Fi and finishes. Shared state lives in mApplication.mAppContent, which
 * these steps both read and write.
 */
package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elrimex.reader.R;
import com.elrimex.reader.common.AutoLoginTask;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.common.FileUtil;
import com.elrimex.reader.common.ImageCache;
import com.elrimex.reader.common.ImageLoader;
import com.elrimex.reader.common.ImageLoaderHolder;
import com.elrimex.reader.common.Setting;
import com.elrimex.reader.common.StringUtil;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.AddMyFavThreadRequestData;
import com.elrimex.reader.communication.data.AddMyFavThreadResponseData;
import com.elrimex.reader.communication.data.GetCityInfoRequestData;
import com.elrimex.reader.communication.data.GetCityInfoResponseData;
import com.elrimex.reader.communication.data.LoadingAdvRequestData;
import com.elrimex.reader.communication.data.LoadingAdvResponseData;
import com.elrimex.reader.communication.data.PostDraft;
import com.elrimex.reader.database.dao.MyInfoResponseDataDao;
import com.elrimex.reader.database.dao.PostDraftDao;
import com.elrimex.statisticssdk.core.LoadData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: LoadingActivity
 * @Description: 进入下一页面
 * 
 */
public class LoadingActivity extends BaseFragmentActivity {

	/**
	 * Created only by getAddress when no city is stored; onDestroy stops it if it exists.
	 */
	private LocationClient mLocClient;
	/**
	 * Built in init with asynchronous loading, no auto recycling and no cache; setAdvData uses it
	 * to save the advertisement image to disk.
	 */
	private ImageLoader mImageLoader;
	private ImageView mImageAdv;
	private boolean isClick = false;// 是否已点击一次
	// 是否是推送来的信息
	private boolean mPushTag = false;
	// 推送的类型
	private int mPushType = -1;
	/**
	 * The fields below are copied from the launching intent in init. The strings stay null when
	 * their extra is absent, and the longs default to 0.
	 */
	private String mLifeMuseumUrl = "";
	private long mPuid = 0;
	private long mTid = 0;
	private long mFid = 0;
	private String mCname = "";
	private long mBid = 0;
	/**
	 * Filled from the config's update_version array in setUpdateData; LoadTask only reads element
	 * 0.
	 */
	private List<UpdateVersion> versionData = new ArrayList<UpdateVersion>();// 更新版本信息
	/**
	 * Moves work from the timer and background threads onto the main thread, where the activity
	 * was created.
	 */
	private Handler mHander = new Handler();
	// 单击或向左快速滑动时记为已点击
	private GestureDetector detector = new GestureDetector(new GestureDetector.OnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			isClick = true;
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		// A fling counts only when it moves right to left by more than 25 px at over 1000 px/s.
		// For example, a start x of 300 and an end x of 200 at 1500 px/s gives diff 100 and sets
		// isClick.
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1 != null && e2 != null) {
				float diff = e1.getX() - e2.getX();
				if (Math.abs(velocityX) > 1000.0F && Math.abs(diff) > 25.0F && diff > 0.0F) {
					isClick = true;
				}
			}
			return false;
		}

		// Returning true marks the down event as handled, so a caller that forwards this result
		// keeps receiving the rest of the gesture.
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 避免重复启动
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			setContentView(R.layout.loading_layout);
			// Started before the timer. The config task's onPostExecute fills versionData, so if
			// it has not finished when LoadTask runs one second later, no update extras are added.
			dowloadJsonConfig();

			init(); // 初始化参数
			initSystemParam();
			if (getIntent().getBooleanExtra("flag", false)) {
				Toast.makeText(this, R.string.err_restart, Toast.LENGTH_SHORT)
						.show();

			}

			// Only acts when a user id is stored; it sends up to three pending drafts as
			// bookmarks.
			favNovelThreads();

			Timer timer = new Timer();
			// LoadTask runs once, after 1000 ms, on the Timer's own thread rather than the main
			// thread.
			timer.schedule(new LoadTask(), 1000);

			// With no stored city, a default name is set at once so later requests have a value.
			// The located city may replace it when getCityNameTask finishes.
			if (TextUtils.isEmpty(mApplication.mAppContent.getCityName())) {
				mApplication.mAppContent.setCityname("hangzhou");
				getAddress();
			}
		}

	}

	@Override
	public boolean onKeyDown(int kCode, KeyEvent kEvent) {
		switch (kCode) {
		// Returning false without calling super skips the default back handling, so the back key
		// does not leave the splash screen.
		case KeyEvent.KEYCODE_BACK:
			return false;
		default:
			return super.onKeyDown(kCode, kEvent);
		}
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}

	private void init() {
		mImageLoader = new ImageLoader(this, ImageLoader.Asynchronism.ON, ImageLoader.AutoRecycled.OFF,
				ImageCache.CacheType.OFF);
		// For a normal launcher start pushTag stays false and pushType stays -1.
		mPushTag = getIntent().getBooleanExtra("pushTag", false);
		mPushType = getIntent().getIntExtra("pushType", -1);
		mLifeMuseumUrl = getIntent().getStringExtra("WebUrl");
		mPuid = getIntent().getLongExtra("puid", 0);
		mTid = getIntent().getLongExtra("tid", 0);
		mFid = getIntent().getLongExtra("fid", 0);
		mCname = getIntent().getStringExtra("cname");
		mBid = getIntent().getLongExtra("bid", 0);
	}

	/**
	 * 获得系统参数
	 */
	private void initSystemParam() {
		mApplication.startProgram(0);
	}

	/**
	 * Decides on the next screen and starts it. A logged-in user (token set and non-zero user id)
	 * with a row in the local user table who is past the first launch goes to MenuFragmentActivity
	 * with menu 0. A logged-in user without those goes to auto-login. Otherwise a first launch
	 * shows GuideActivity, and later launches choose menu or guide by isFirstGuang.
	 */
	private class LoadTask extends TimerTask {

		public void run() {
			boolean isLogin = false;
			boolean haveUserDb = false;
			if (!TextUtils.isEmpty(mApplication.mAppContent.getToken())
					&& mApplication.mAppContent.getUserId() != 0) {
				isLogin = true;
			}

			// A database error leaves haveUserDb false, which sends a logged-in user down the
			// auto-login path.
			try {
				MyInfoResponseDataDao userDataDao = new MyInfoResponseDataDao(
						mApplication.getDatabaseHelper());
				long localuserCount = userDataDao.countOf();
				if (localuserCount > 0) {// 判断数据库中是否有已登录用户
					haveUserDb = true;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

			Intent intent = new Intent();
			if (mPushTag) {// 代表是点推送消息过来的
				// Records the push-open event with statistics code 130000 before the push type is
				// examined.
				statistics.content = "130000";
				LoadData.getInstance().statisticsDate(statistics, true);

				switch (mPushType) {
				case 1:
					return;
				case 2:
					return;
				case 3:
				{
					if (!TextUtils.isEmpty(mLifeMuseumUrl)) {
					}
				}
					return;
				case 4:
				{
					mPushTag = false;

					if (!TextUtils.isEmpty(mLifeMuseumUrl)) {
					}
				}
					return;
				case 5:
					return;
				case 6:
					return;
				case 7:
					return;
				default:
					break;
				}
			} else {
				if (isLogin && haveUserDb
						&& !mApplication.mAppContent.isFirstLogin()) {
					if (TextUtils.isEmpty(mApplication.mAppContent.getGuid())) {
						// Fetches a device guid in the background only when none is stored;
						// routing carries on without waiting for it.
						new GetDeviceTask().execute();
					}

					intent.setClass(LoadingActivity.this,
							MenuFragmentActivity.class);

					intent.putExtra("INTENT_SELECT_MENU", 0);
				} else {
					if (isLogin) {// 已登录，自动登录刷新
						// Posted to mHander so the AsyncTask is created and executed on the main
						// thread, not on this Timer thread. This branch returns without starting
						// an activity or finishing, which leaves the next step to AutoLoginTask.
						mHander.post(new Runnable() {
							@Override
							public void run() {
								new AutoLoginTask(String
										.valueOf(mApplication.mAppContent
												.getUserId()), mApplication.mAppContent
										.getToken(), LoadingActivity.this,
										mApplication).execute();
							}
						});
						return;
					} else {
						if (mApplication.mAppContent.isFirstLogin()) {
							// Statistics code 110000 records a first launch, and
							// setFirstLogin(false) makes later starts skip this branch.
							statistics.content = "110000";
							LoadData.getInstance().statisticsDate(statistics,
									true);

							intent.setClass(LoadingActivity.this,
									GuideActivity.class);
							mApplication.mAppContent.setFirstLogin(false);
						} else {
							// 如果不是第一次开启软件
							if (mApplication.mAppContent.isFirstGuang) {
								intent = new Intent(LoadingActivity.this,
										MenuFragmentActivity.class);
							} else {
								intent.setClass(LoadingActivity.this,
										GuideActivity.class);
							}

						}
					}

				}
			}

			// Update extras are added only on Wi-Fi (connected or connecting), and only from the
			// first update_version entry.
			if (isWifi()) {
				String strVersion = String.valueOf(getText(R.string.version_name));
				if (versionData != null && versionData.size() > 0) {
					// Versions are compared as numbers after the dots are removed. "2.1.0" becomes
					// 210 and "2.0.5" becomes 205, so 210 > 205 offers an update; an empty string
					// leaves 0.
					double newVersion = 0, oldVersion = 0;
					try {
						if (!TextUtils.isEmpty(versionData.get(0).getVersion())) {
							newVersion = Double.parseDouble(versionData.get(0)
									.getVersion().replaceAll("\\.", ""));
						}
						if (!TextUtils.isEmpty(strVersion)) {
							oldVersion = Double.parseDouble(strVersion
									.replaceAll("\\.", ""));
						}
						// The update also requires that the new version string does not contain
						// the current one. For example, current "1.0" against new "1.0.1" gives
						// 101 > 10, but "1.0.1" contains "1.0", so no extras are added.
						if (newVersion > oldVersion
								&& versionData.get(0).getVersion()
										.indexOf(strVersion) == -1) {
							intent.putExtra("INTENT_UPDATE", versionData.get(0)
									.getUpdate_url());
							intent.putExtra("INTENT_UPDATE_SHOWUPDATE",
									versionData.get(0).getShow_update());
							intent.putExtra("INTENT_UPDATE_MSG", versionData
									.get(0).getUpdate_msg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			// finish removes the splash so that pressing back in the next screen does not return
			// here.
			startActivity(intent);
			finish();
		}
	}

	/**
	 * One entry of the config's update_version array; its fields keep the JSON key names and are
	 * set in setUpdateData.
	 */
	public class UpdateVersion {
		private String update_msg = "";
		private String version = "";
		private String show_update = "";
		private String update_url = "";

		public UpdateVersion(String _update_msg, String _version,
				String _show_update, String _update_url) {
			update_msg = _update_msg;
			version = _version;
			show_update = _show_update;
			update_url = _update_url;
		}

		public String getUpdate_msg() {
			return update_msg;
		}

		public void setUpdate_msg(String update_msg) {
			this.update_msg = update_msg;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getShow_update() {
			return show_update;
		}

		public void setShow_update(String show_update) {
			this.show_update = show_update;
		}

		public String getUpdate_url() {
			return update_url;
		}

		public void setUpdate_url(String update_url) {
			this.update_url = update_url;
		}

	}

	/**
	 * Holds start-page image data as plain strings plus an int show type; nothing in this class
	 * parses or checks the values.
	 */
	public class StartPhoto {
		private String url = "";
		private String thread_url = "";
		private String start_time = "";
		private String end_time = "";
		private String duration = "";
		private String cityname = "";
		private String fid = "";
		private String tid = "";
		private String push_city = "";
		private int show_type;

		public StartPhoto(String url, String thread_url, String start_time,
				String end_time, String duration, String cityname, String fid,
				String tid, int show_type, String push_city) {
			this.url = url;
			this.thread_url = thread_url;
			this.start_time = start_time;
			this.end_time = end_time;
			this.duration = duration;
			this.cityname = cityname;
			this.fid = fid;
			this.tid = tid;
			this.show_type = show_type;
			this.push_city = push_city;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getThread_url() {
			return thread_url;
		}

		public void setThread_url(String thread_url) {
			this.thread_url = thread_url;
		}

		public String getStart_time() {
			return start_time;
		}

		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}

		public String getEnd_time() {
			return end_time;
		}

		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}

		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}

		public String getCityname() {
			return cityname;
		}

		public void setCityname(String cityname) {
			this.cityname = cityname;
		}

		public String getFid() {
			return fid;
		}

		public void setFid(String fid) {
			this.fid = fid;
		}

		public String getTid() {
			return tid;
		}

		public void setTid(String tid) {
			this.tid = tid;
		}

		public int getShow_type() {
			return show_type;
		}

		public void setShow_type(int show_type) {
			this.show_type = show_type;
		}

		public String getPush_city() {
			return push_city;
		}

		public void setPush_city(String push_city) {
			this.push_city = push_city;
		}

	}

	/**
	 * 更新配置文件
	 */
	private void dowloadJsonConfig() {
		// Starts the chain: config download, then parsing in onPostExecute, then the HTML package
		// step.
		new DownloadFileTask().execute();
	}

	/**
	 * 解析JSON中的版本更新信息并添加到List中
	 */
	private void setUpdateData(String strJson) {
		try {
			// Each entry must hold update_msg, version, show_update and update_url. A missing key
			// throws JSONException and stops the loop, but the entries already added are kept.
			JSONArray arr = new JSONObject(strJson).getJSONArray("update_version");
			int len = arr.length();
			for (int i = 0; i < len; i++) {
				JSONObject versionJson = arr.getJSONObject(i);
				UpdateVersion updateVer = new UpdateVersion(versionJson
						.getString("update_msg"), versionJson
						.getString("version"), versionJson
						.getString("show_update"), versionJson
						.getString("update_url"));
				versionData.add(updateVer);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the login advertisement for the current city and keeps the entry with the latest
	 * begin time.
	 */
	class GetAdvTask implements Runnable {

		public void run() {
			LoadingAdvRequestData req = new LoadingAdvRequestData();
			//广告位
			String vid = "m_" + mApplication.mAppContent.getCityName() + "_login_login_adv_640x960_1";
			req.setAdvId(vid);
			req.setDominCity(mApplication.mAppContent.getCityName());
			ApiAccessor jSONAccessor = new ApiAccessor(
					LoadingActivity.this, true);
			LoadingAdvResponseData rep = (LoadingAdvResponseData) jSONAccessor
					.execute(req);
			if (rep != null) {
				boolean flag = rep.getAdv_list() != null;
				int size = flag ? rep.getAdv_list().size() : 0;
				flag &= size > 0;
				if (flag) {
					// startTime begins at 0, so the first parsable time wins the first comparison.
					// Entries whose time fails to parse are skipped, and if none parse, maxI stays
					// 0.
					long startTime = 0;
					int maxI = 0;
					for (int i = 0; i < rep.getAdv_list().size(); i++) {
						String str = rep
								.getAdv_list().get(i).getBeginTime();
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						try {
							long tempTime = sdf.parse(str).getTime();
							if (tempTime > startTime) {
								startTime = tempTime;
								maxI = i;
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

					try {
						final JSONObject json = new JSONObject(
								rep
										.getAdv_list().get(maxI).getHtml());
						// The ad is stored only when its html field parses as JSON holding image,
						// fid, tid, linkType and cityName.
						if (json.has("image") && json.has("fid")
								&& json.has("tid") && json.has("linkType")
								&& json.has("cityName")) {
							setAdvData(json, rep
									.getAdv_list().get(maxI).getBeginTime(),
									rep
											.getAdv_list().get(maxI)
											.getEndTime());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	/**
	 * 解析JSON启动页数据
	 * 
	 * @param json
	 * @param beginTime
	 * @param endTime
	 */
	protected void setAdvData(final JSONObject json, String beginTime, String endTime) {
		try {
			final String fileName = FileUtil
					.getFileFullNameByUrl(json.getString("image"));
			// Stores the ad with type "2". fid and tid arrive as JSON strings and are converted
			// with Long.valueOf, and cityName fills both city arguments.
			mApplication.mAppContent.setAdv(beginTime, endTime, fileName, "2", Long
					.valueOf(json.getString("fid")), Long.valueOf(json
					.getString("tid")), json.getString("link"), json
					.getInt("linkType"), json.getString("cityName"), json
					.getString("cityName"));
			// Image loading is posted to the main thread. The file is saved under
			// Setting.ADV_PICTURE_SAVE using the name derived from the image URL, the same name
			// passed to setAdv.
			mHander.post(new Runnable() {
				public void run() {
					ImageLoaderHolder imageLoaderHolder = new ImageLoaderHolder();
					try {
						imageLoaderHolder.setImageUrl(json.getString("image"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					imageLoaderHolder.setImageName(fileName);
					mImageLoader.loadImage(imageLoaderHolder,
							Setting.ADV_PICTURE_SAVE, null);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes one location request. The listener stores city, latitude and longitude, then asks the
	 * server for its own form of the city name.
	 */
	private void getAddress() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {

			public void onReceiveLocation(BDLocation _location) {
				if (_location != null) {
					// Results without a city are ignored, which leaves the default city set in
					// onCreate.
					if (!TextUtils.isEmpty(_location.getCity())) {
						String mDingWeiCity = _location.getCity();
						mApplication.mAppContent.setLocationCity(mDingWeiCity);
						
						mApplication.mAppContent.setmLat(String
								.valueOf(_location.getLatitude()));
						mApplication.mAppContent.setmLon(String
								.valueOf(_location.getLongitude()));
						new getCityNameTask().execute(mDingWeiCity);
					}

				}

			}
		});

		try {
			setLocationOption();
			mLocClient.start();
			// requestLocation is issued only after the client reports that it has started.
			if (mLocClient.isStarted()) {
				mLocClient.requestLocation();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps a located city to the server's city name. An error value of -1 is treated as success;
	 * any other result falls back to the default city.
	 */
	public class getCityNameTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... _params) {
			GetCityInfoRequestData getCityInfoRequestData = new GetCityInfoRequestData();
			getCityInfoRequestData.setAddress(_params[0]);
			ApiAccessor jSONAccessor = new ApiAccessor(
					LoadingActivity.this, true);
			GetCityInfoResponseData getCityInfoResponseData = (GetCityInfoResponseData) jSONAccessor
					.execute(getCityInfoRequestData);
			if (getCityInfoResponseData != null
					&& getCityInfoResponseData.getError() == -1L) {
				return getCityInfoResponseData.getCity_name();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String _cityName) {
			if (!TextUtils.isEmpty(_cityName)) {
				mApplication.mAppContent.setCityname(_cityName);
			} else {
				mApplication.mAppContent.setCityname("hangzhou");
			}
		}

	}

	/**
	 * True only when both times pass StringUtil.isTimeLegal and now lies strictly between them,
	 * e.g. begin 10:00, end 12:00, now 11:00.
	 */
	private boolean isSetAdv(String startAdvTime, String endAdvTime) {
		if (StringUtil.isTimeLegal(startAdvTime)
				&& StringUtil.isTimeLegal(endAdvTime)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				long begin = sdf.parse(startAdvTime).getTime();
				long now = System.currentTimeMillis();
				long end = sdf.parse(endAdvTime).getTime();
				if (now > begin && now < end) {
					return true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * Returns null when the string does not match yyyy-MM-dd HH:mm:ss.
	 */
	private Date strToDate(String strData) {
		Date date = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = format.parse(strData);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	@SuppressLint("SimpleDateFormat")
	private boolean compareData(String mStartTime, String mEndTime) {
		boolean mflag = true;
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date endT;
		Date startTime;
		long nowT = System.currentTimeMillis();
		try {
			endT = sd.parse(mEndTime);
			if ("".equals(mStartTime)) {
				if (endT.getTime() - nowT <= 0) {
					mflag = false;
				}
			} else {
				startTime = sd.parse(mStartTime);
				if (startTime.getTime() - nowT >= 0
						|| endT.getTime() - nowT <= 0) {
					mflag = false;
				}
			}

		} catch (ParseException e) {

			e.printStackTrace();
			mflag = false;
		}
		return mflag;

	}

	private boolean isWifi() {
		// Only the Wi-Fi network is checked, and CONNECTING counts as well, so the check passes
		// while the device is still joining.
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mWifi == null) {
			return false;
		}
		NetworkInfo.State wifiState = mWifi.getState();
		if (wifiState.equals(NetworkInfo.State.CONNECTED)
				|| wifiState.equals(NetworkInfo.State.CONNECTING)) {
			return true;
		} else {
			return false;
		}
	}

	private void setLocationOption() throws Exception {
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("gcj02");// 返回的定位结果坐标系为gcj02
		option.setScanSpan(0);// 定位请求间隔为0，只定位一次
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度模式
		option.setNeedDeviceDirect(false);// 返回的定位结果是否包含手机机头的方向
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocClient.setLocOption(option);
	}

	/**
	 * Downloads the config only when CommonUtil.isConfigTimeOut reports it has expired. An
	 * existing json.txt is first renamed to json.txt.old, and the download goes to json.txt.tmp,
	 * which is then renamed to json.txt. onPostExecute restores or discards the .old copy.
	 */
	public class DownloadFileTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... aurl) {
			try {
				if (CommonUtil.isConfigTimeOut()) {
					String path = getFilesDir().getAbsolutePath()
							+ "/json.txt";
					String pathOld = getFilesDir().getAbsolutePath()
							+ "/json.txt.old";
					File fileold = new File(pathOld);
					File file = new File(path);
					if (file.exists()) {
						file.renameTo(fileold);
						path = getFilesDir().getAbsolutePath() + "/json.txt.tmp";
						file = new File(path);
					}
					URL url = new URL("http://m.config-host.example/config_data.json");
					URLConnection con = url.openConnection();
					InputStream is = con.getInputStream();
					byte[] bs = new byte[1024];
					int len;
					OutputStream os = new FileOutputStream(path);
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
					}
					// With no previous copy, the download wrote json.txt directly, so only the
					// .tmp path needs renaming.
					if (path.endsWith(".tmp")) {
						File fileNew = new File(getFilesDir()
								.getAbsolutePath() + "/json.txt");
						file.renameTo(fileNew);
					}
					os.close();
					is.close();
				}
			} catch (Exception e) {
				// Any failure leaves whatever files exist for onPostExecute to sort out.
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(String unused) {
			// Runs on the main thread after the download attempt, whether or not it succeeded.
			String path = getFilesDir().getAbsolutePath() + "/json.txt";
			String pathOld = getFilesDir().getAbsolutePath() + "/json.txt.old";
			File file = new File(path);
			File fileold = new File(pathOld);
			if (!file.exists()) {
				// 如果不存在，则将fileold恢复为json.txt
				if (fileold.exists()) {
					fileold.renameTo(file);
				}
			} else {// 如果存在。则删除fileold
				fileold.delete();
			}
			try {
				// readFile reads the current json.txt. An IOException skips parsing and the host
				// lookup, but DownAndUpZipForHtmlMode still runs.
				setUpdateData(readFile("json.txt"));
				final String[] strUrl = CommonUtil.getJsonConfigObjectToValue(LoadingActivity.this,"life", "temai_url", null);
				// The host of the life/temai_url entry is resolved on a separate thread because
				// DNS lookups block; the result is not kept.
				new Thread() {
					public void run() {
						try {
							String imgUrl = StringUtil.getDomin(strUrl[0]);

							InetAddress inet = InetAddress.getByName(imgUrl);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
			DownAndUpZipForHtmlMode();
		}
	}

	/**
	 * Ensures the HTML mode folder exists and seeds it from assets when it holds fewer than 30
	 * entries. It then reads the first wap_version entry to store the visit type and, when a URL
	 * is given, fetch the package.
	 */
	private void DownAndUpZipForHtmlMode() {
		String path = Setting.HTML_MODE;
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		int length = file.list().length;
		if (length < 30) {// 将assets中的本地文件拷贝到内部存储
			copyHtmlToInterSide("mode");
		}
		String wapStrJson = "";
		String wap_version = "";
		String wap_url = "";
		// Visit type 1 is stored when the config or its wap_version array is missing or
		// unreadable.
		int wap_visitType = 1;
		try {
			wapStrJson = readFile("json.txt");
			if (!"".equals(wapStrJson)) {
				JSONObject wap_json = new JSONObject(wapStrJson);
				JSONArray wap_arr = wap_json.getJSONArray("wap_version");
				if (wap_arr != null) {
					if (wap_arr.length() > 0) {
						JSONObject wap_V = (JSONObject) wap_arr.get(0);
						wap_version = wap_V.getString("android_version");
						wap_url = wap_V.getString("android_url");
						wap_visitType = wap_V.getInt("android_visitType");
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		mApplication.mAppContent.setWebViewModeType(wap_visitType);
		if (wap_url != null && !"".equals(wap_url)) {
			new DownloadZipFileTask("mode.zip", wap_version).execute(wap_url);
		}
	}

	/**
	 * Copies every file in the given assets folder, without recursing, and only when the target
	 * folder is empty. With 1 to 29 entries present the caller still calls this, but nothing is
	 * copied.
	 */
	private void copyHtmlToInterSide(String assetsFolder) {
		String path = Setting.HTML_MODE;
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		int fileNum = file.listFiles().length;
		try {
			if (fileNum <= 0) {
				InputStream in = null;
				FileOutputStream out = null;
				String[] files = getResources().getAssets().list(assetsFolder);
				String home = Setting.HTML_MODE;
				int length;
				for (int i = 0; i < files.length; i++) {
					in = getAssets().open(assetsFolder + "/" + files[i]);
					out = new FileOutputStream(home + "/" + files[i]);
					byte[] buf = new byte[1024];
					while ((length = in.read(buf)) != -1) {
						out.write(buf, 0, length);
					}
					out.flush();
					in.close();
					out.close();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Keeps the HTML package in Setting.HTML_MODE named <version>_mode.zip. The extractor deletes
	 * the zip after unpacking, so a missing zip whose version equals the stored one means the
	 * package is already unpacked and nothing is done.
	 */
	private class DownloadZipFileTask extends AsyncTask<String, String, String> {
		String mModeZipName = "mode.zip";
		String mCurrVersion;

		public DownloadZipFileTask(String _modeZipName, String currVersion) {
			mModeZipName = _modeZipName;
			mCurrVersion = currVersion;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Removes a .tmp file left by an earlier interrupted download of the same version.
			String pathFail = Setting.HTML_MODE + "/" + mCurrVersion + "_"
					+ mModeZipName + ".tmp";
			File fileFail = new File(pathFail);
			if (fileFail.exists()) {
				fileFail.delete();
			}
		}

		@Override
		protected String doInBackground(String... aurl) {
			// For a different version, deletes the zip kept for the stored version, then unpacks a
			// non-empty zip of the new version or downloads it. An empty file is treated as a
			// failed download.
			if (!mCurrVersion.equals(mApplication.mAppContent
					.getWebViewModeVersion())) {// 给定的版本和现在有版本不一样
				String pathold = Setting.HTML_MODE + "/"
						+ mApplication.mAppContent.getWebViewModeVersion()
						+ "_" + mModeZipName;
				File fileold = new File(pathold);
				if (fileold.exists()) {
					fileold.delete();
				}
				String pathnew = Setting.HTML_MODE + "/" + mCurrVersion + "_"
						+ mModeZipName;
				File filenew = new File(pathnew);
				if (filenew.exists()) {
					long fileSize = 0;
					fileSize = filenew.length();
					if (fileSize > 0) {
						doInBackgroundLoadZipExtractor(mModeZipName,
								mCurrVersion);
					} else {
						filenew.delete();
						doInBackgroundLoadZip(mModeZipName, mCurrVersion,
								aurl[0]);
					}
				} else {
					doInBackgroundLoadZip(mModeZipName, mCurrVersion, aurl[0]);
				}
			} else {// 给定的版本和现在有版本一样
				String pathnew = Setting.HTML_MODE + "/"
						+ mApplication.mAppContent.getWebViewModeVersion()
						+ "_" + mModeZipName;
				File filenew = new File(pathnew);
				if (filenew.exists()) {
					long fileSize = 0;
					fileSize = filenew.length();
					if (fileSize > 0) {
						doInBackgroundLoadZipExtractor(mModeZipName,
								mCurrVersion);
					} else {
						filenew.delete();
						doInBackgroundLoadZip(mModeZipName, mCurrVersion,
								aurl[0]);
					}
				}
			}

			return null;

		}

		@Override
		protected void onPostExecute(String unused) {
		}

	}

	/**
	 * Unpacks every file entry of <version>_<name> into Setting.HTML_MODE with 8192-byte buffers,
	 * creating parent folders as needed. The zip is deleted once all entries are written.
	 */
	private void doInBackgroundLoadZipExtractor(String mModeZipName,
			String mCurrVersion) {
		String path = Setting.HTML_MODE + "/" + mCurrVersion + "_"
				+ mModeZipName;
		File file = new File(path);
		ZipFile zipFile = null;
		try {

			zipFile = new ZipFile(file);
			Enumeration<?> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				if (entry.isDirectory()) {
					continue;
				}
				File destination = new File(Setting.HTML_MODE, entry.getName());
				// Entries whose canonical path falls outside Setting.HTML_MODE, such as ../x, are
				// skipped.
				if (!isInsideFolder(new File(Setting.HTML_MODE), destination)) {
					continue;
				}
				if (!destination.getParentFile().exists()) {
					destination.getParentFile().mkdirs();
				}
				FileOutputStream downloadFile = new FileOutputStream(
						destination);
				byte data[] = new byte[8192];
				BufferedInputStream in = new BufferedInputStream(
						zipFile.getInputStream(entry), 8192);
				BufferedOutputStream out = new BufferedOutputStream(
						downloadFile, 8192);
				try {
					int bytesRead = 0;
					while ((bytesRead = in.read(data, 0, 8192)) != -1) {
						out.write(data, 0, bytesRead);
					}
					out.flush();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				downloadFile.close();
			}
			// Deleting the zip is what DownloadZipFileTask reads as an already unpacked package.
			file.delete();
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (ZipException e) {
			e.printStackTrace();
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		} catch (RuntimeException e) {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			throw e;
		}

	}

	/**
	 * Appending the separator makes the prefix test match whole folder names. Base /a/mode does
	 * not accept /a/mode2/x but does accept /a/mode/x.
	 */
	private static boolean isInsideFolder(File base, File target)
			throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}

	private void doInBackgroundLoadZip(String mModeZipName,
			String mCurrVersion, String _url) {
		if (_url == null || "".equals(_url))// 没有下载地址
			return;
		try {
			String path = Setting.HTML_MODE + "/" + mCurrVersion + "_"
					+ mModeZipName;
			File file = new File(path);
			// An existing file of this name is deleted, and the download goes to a .tmp path that
			// is renamed afterwards.
			if (file.exists()) {
				file.delete();
				path = Setting.HTML_MODE + "/" + mCurrVersion + "_"
						+ mModeZipName + ".tmp";
				file = new File(path);
			}
			URL url = new URL(_url);
			URLConnection con = url.openConnection();
			InputStream is = con.getInputStream();
			byte[] bs = new byte[1024];
			int len;
			OutputStream os = new FileOutputStream(path);
			while ((len = is.read(bs)) != -1) {
				os.write(bs, 0, len);
			}
			if (path.endsWith(".tmp")) {
				File fileNew = new File(Setting.HTML_MODE + "/" + mCurrVersion
						+ "_" + mModeZipName);
				file.renameTo(fileNew);
			}
			os.close();
			is.close();
			// The version is recorded only after the download has completed, and the package is
			// unpacked straight away.
			mApplication.mAppContent.setWebViewModeVersion(mCurrVersion);
			doInBackgroundLoadZipExtractor(mModeZipName, mCurrVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when a stored ad name and end time exist, compareData accepts the stored time window,
	 * and the saved image file decodes to a Drawable.
	 */
	private boolean checkLoadingAdv() {
		if (mApplication.mAppContent.getAdvName() != null
				&& mApplication.mAppContent.getAdvName().length() > 0
				&& !"".equals(mApplication.mAppContent.getAdvEndTime())
				&& compareData(mApplication.mAppContent.getAdvStartTime(),
						mApplication.mAppContent.getAdvEndTime())) {
			File file = new File(Setting.ADV_PICTURE_SAVE,
					mApplication.mAppContent.getAdvName());

			if (file.exists()) {
				Drawable drawable = Drawable
						.createFromPath(file.getPath());
				if (drawable != null) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * Handles up to three drafts returned by queryList_nofasong(3). Those with a pid become
	 * bookmark requests; those without one are deleted.
	 */
	private void favNovelThreads() {
		if (mApplication.mAppContent.getUserId() != 0) {
			List<PostDraft> list = new ArrayList<PostDraft>();
			try {
				PostDraftDao postDraftDao = new PostDraftDao(getHelper());

				list = postDraftDao.queryList_nofasong(3);

			} catch (SQLException e) {
				e.printStackTrace();
			}

			if (list.size() > 0) {
				int totalNum = 3;// 最多处理三条

				if (list.size() < totalNum) {
					totalNum = list.size();
				}

				for (int i = 0; i < totalNum; i++) {
					// "".endsWith(pid) is true only for an empty pid, so the negation picks
					// non-empty pids. Both tid and pid must be numeric for Long.parseLong.
					if (list.get(i).getPid() != null
							&& !"".endsWith(list.get(i).getPid())) {
						new AddBookmarkTask(Long.parseLong(list.get(i).getTid()),
								Long.parseLong(list.get(i).getPid()), list.get(i).getCname()).execute();
					} else {
						deleteDB(list.get(i).getTid());
					}
				}
			}
		}
	}

	/**
	 * Sends one bookmark. Any non-null response counts as success and removes the draft by tid; a
	 * failure keeps the draft for the next start.
	 */
	private class AddBookmarkTask extends AsyncTask<Long, Object, Long> {
		private long mTid;
		private long mPid;
		private String mCityName;

		public AddBookmarkTask(long tid, long pid, String _cityname) {
			mTid = tid;
			mPid = pid;

			mCityName = _cityname;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(Long... params) {

			AddMyFavThreadRequestData addFavoriteRequestData = new AddMyFavThreadRequestData();
			addFavoriteRequestData.setDominCity(mCityName);
			addFavoriteRequestData.setTid(mTid);
			addFavoriteRequestData.setPid(mPid);
			ApiAccessor accessor = new ApiAccessor(
					LoadingActivity.this);
			AddMyFavThreadResponseData responseData = (AddMyFavThreadResponseData) accessor
					.execute(addFavoriteRequestData);
			if (responseData != null) {
				return 1l;
			} else {
				return 0l;
			}
		}

		@Override
		protected void onPostExecute(Long result) {
			if (result != 0l) {
				deleteDB(String.valueOf(mTid));
			}
		}
	}

	/**
	 * Removes type-3 drafts matching the tid; database errors are only logged.
	 */
	private void deleteDB(String _tid) {
		try {
			PostDraftDao postDraftDao = new PostDraftDao(getHelper());
			postDraftDao.delete(3, _tid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 101 runs LoadTask's routing again, this time on the main thread through
		// mHander.
		switch (requestCode) {
		case 101:
			mHander.post(new LoadTask());
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
