/*
 * Base screen for the reader's fragment activities, tying each screen into the shared application
 * object. onCreate adds the activity to the application's activity list, and onDestroy removes it.
 * The login-action receiver uses that list to finish every open screen, after it has wiped the
 * session and the cached tables. onResume and onPause register and unregister that receiver and
 * report to the stats service. onResume also restarts push when needed. The helpers share one JSON
 * config file, read through readFile and CommonUtil.getConfigTxt.
 */
package com.elrimex.reader.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.elrimex.reader.ElrimexApplication;
import com.elrimex.reader.R;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.common.Utils;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.GetMyInfoResponseData;
import com.elrimex.reader.communication.data.SaveDeviceIdRequestData;
import com.elrimex.reader.communication.data.SaveDeviceIdResponseData;
import com.elrimex.reader.database.DatabaseHelper;
import com.elrimex.reader.database.dao.MyInfoResponseDataDao;
import com.elrimex.statisticssdk.model.Statistics;

import java.io.IOException;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragmentActivity extends SherlockFragmentActivity {

	protected FragmentManager mFragmentManager;
	/**
	 * Registered only between onResume and onPause, so only a resumed screen reacts to the login
	 * broadcast.
	 */
	protected BroadcastReceiver mBroadcast = new BaseReceiver();

	/**
	 * Static, so one value is shared by every screen rather than held per activity.
	 */
	public static Location mLocation;
	private boolean mCitySwitch;

	/**
	 * Reassigned by every onCreate. It must be set before any other member here runs, because they
	 * all dereference it.
	 */
	public static ElrimexApplication mApplication;
	private long mExitTime = 0;
	private int rate_level = -1;

	private TextView mNewMessage;
	private TextView mNewNotice;

	Statistics statistics;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		statistics = new Statistics();
		mApplication = ElrimexApplication.getInstance();
		// The receiver finishes every activity in this list, so each screen must stay in it until
		// onDestroy.
		mApplication.mActivityList.add(this);
		mApplication.mStatisticsInfo.add(this.getClass().getName());
	}
	
	@Override
	protected void onResume() {
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elrimex.action.login");
        registerReceiver(mBroadcast, intentFilter);
        StatService.onResume(this);
		// Push is started in only two push states. On "OK", push restarts only when the command
		// output is non-empty and lacks the established-connection marker. On "ON", it starts with
		// no check. Any other state leaves push alone.
		if (mApplication.mAppContent.isShowPush()) {
				String ret = mApplication.mAppContent.getmBDpushState();
				if ("OK".equals(ret)) {
					// restart push when no connection on port 5287 is established
					String str = CommonUtil.executeCommand();
					if (str != null && str.length()>0) {
						if (!str.contains(":5287 ESTABLISHED")) {
							PushManager.startWork(getApplicationContext(),
									0,
									Utils.getMetaValue(this, "api_key"));
						}
					}
				} else if ("ON".equals(ret)) {
					PushManager
							.startWork(getApplicationContext(),
									0,
									Utils.getMetaValue(this, "api_key"));
				}
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
		// Unregistering a receiver that isn't registered throws, so this call relies on the
		// registration in onResume always coming first.
		unregisterReceiver(mBroadcast);
	}

	@Override
	protected void onDestroy() {
		mApplication.mActivityList.remove(this);
		mApplication.mStatisticsInfo.remove(this.getClass().getName());
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
			super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves the search key unconsumed and skips the default handling. All
		// other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	protected void setCitySwitch(boolean select) {
		mCitySwitch = select;
	}

	public void startActivityIfLogin(Intent intent) {
		String classname = "com.elrimex.reader.activity.PostActivity";
		if (0 != mApplication.mAppContent.getUserId()) {
				  if(intent.getComponent().getClassName().equals(classname)){
				  }
		}
		// Whatever the login state, the intent is always started for a result. Its request code is
		// the intent's "ids" extra, or -1 when that extra is absent.
		startActivityForResult(intent, intent.getIntExtra("ids", -1));
	}

	public DatabaseHelper getHelper() {
		return mApplication.getDatabaseHelper();
	}

	/**
	 * Builds an ongoing notification with a progress bar at 0 of 100 and stores it in shared
	 * application fields. It is posted with id 1, and a later notify or cancel with that id
	 * replaces or removes it.
	 */
	public void setNotification() {
		mApplication.mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mApplication.mNotification = new Notification(R.drawable.icon,
				this.getString(R.string.notify_title_post, 0),
				System.currentTimeMillis());

		// FLAG_NO_CLEAR keeps the notification from being swiped away or removed by clear-all.
		mApplication.mNotification.flags = Notification.FLAG_NO_CLEAR;
		mApplication.mNotification.contentView = new RemoteViews(
				this.getPackageName(), R.layout.notification_post_layout);
		Intent intent = new Intent(this, BaseFragmentActivity.class);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, 0);

		mApplication.mNotification.contentIntent = contentIntent;
		mApplication.mNotification.contentView.setTextViewText(R.id.notify_text,
				this.getString(R.string.notify_content_post, 0));
		mApplication.mNotification.contentView.setProgressBar(R.id.notify_pb, 100,
				0, false);

		mApplication.mNotificationManager.notify(1, mApplication.mNotification);
	}

	// 小说二楼
	public boolean isNovelFids(long nfid, String cname) {

		HashMap<Long, String> mMap = new HashMap<Long, String>();
		try {
			String jstr = readFile("json.txt");
			if (!"".equals(jstr)) {
				JSONArray array = new JSONObject(jstr)
						.getJSONArray("novel_forum");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						mMap.put(json.getLong("fid"),
								json.getString("cityName"));
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// If the config is empty, missing or unparsable, a built-in table is used instead.
		if(mMap.isEmpty()){
			mMap.put(26L, "hangzhou");
			mMap.put(464628L, "hangzhou");
			mMap.put(464703L, "hangzhou");
			mMap.put(61L, "shh");
			mMap.put(310L, "chongqing");
		}
		boolean isCity = false;
		for (int j = 0; j < mMap.size(); j++) {
			// An empty city string counts as no mapping, so it never matches.
			if (mMap.get(nfid) != null
					&& !"".equals(mMap.get(nfid))) {
				if(mMap.get(nfid).equals(cname)){
					isCity = true;
					break;
				}
			}
		}
		return isCity;
	}
	public String readFile(String config) throws IOException{
			
			return  CommonUtil.getConfigTxt(
					getApplicationContext(), config);
	}

	/**
	 * Adds a "V<n>" prefix to known level names, so "无房户" becomes "V0 无房户" and "笑傲江湖" becomes "V19
	 * 笑傲江湖". Staff titles and unknown names come back unchanged. A null or empty input returns "".
	 */
	public String getClass(String clazz) {

		if (null != clazz && 0 < clazz.length()) {
			if (clazz.equals("无房户")) {
				clazz = "V0 无房户";
			} else if (clazz.equals("单身公寓")) {
				clazz = "V1 单身公寓";
			} else if (clazz.equals("酒店公寓")) {
				clazz = "V2 酒店公寓";
			} else if (clazz.equals("豪华公寓")) {
				clazz = "V3 豪华公寓";
			} else if (clazz.equals("舒适小套")) {
				clazz = "V4 舒适小套";
			} else if (clazz.equals("舒适中套")) {
				clazz = "V5 舒适中套";
			} else if (clazz.equals("舒适大套")) {
				clazz = "V6 舒适大套";
			} else if (clazz.equals("联体排屋")) {
				clazz = "V7 联体排屋";
			} else if (clazz.equals("个性排屋")) {
				clazz = "V8 个性排屋";
			} else if (clazz.equals("风情排屋")) {
				clazz = "V9 风情排屋";
			} else if (clazz.equals("小院别墅")) {
				clazz = "V10 小院别墅";
			} else if (clazz.equals("花园别墅")) {
				clazz = "V11 花园别墅";
			} else if (clazz.equals("山地别墅")) {
				clazz = "V12 山地别墅";
			} else if (clazz.equals("温馨庄园")) {
				clazz = "V13 温馨庄园";
			} else if (clazz.equals("奢华庄园")) {
				clazz = "V14 奢华庄园";
			} else if (clazz.equals("皇家庄园")) {
				clazz = "V15 皇家庄园";
			} else if (clazz.equals("四海宫殿")) {
				clazz = "V16 四海宫殿";
			} else if (clazz.equals("紫禁之巅")) {
				clazz = "V17 紫禁之巅";
			} else if (clazz.equals("一统天下")) {
				clazz = "V18 一统天下";
			} else if (clazz.equals("笑傲江湖")) {
				clazz = "V19 笑傲江湖";
			} else if (clazz.equals("超级版主")) {
			} else if (clazz.equals("贵宾")) {
			} else if (clazz.equals("版主")) {
			} else if (clazz.equals("管理员")) {
			} else if (clazz.equals("超版")) {
			} else if (clazz.equals("单身用户")) {
			}

		} else {
			clazz = "";
		}
		return clazz;
	}

	/**
	 * Reports whether prestige reaches the "rate_level" threshold from json.txt. The threshold is
	 * read on the first call and cached in rate_level for this activity instance, with -1 meaning
	 * not yet loaded. A JSON parse failure returns false.
	 */
	public boolean isOverV9(int prestige) {
		try {
			if (-1 == rate_level) {
				String jstr = CommonUtil.getConfigTxt(this,
						"json.txt");
				if (!"".equals(jstr)) {
					JSONObject j = new JSONObject(jstr);
					rate_level = j.getInt("rate_level");
				}
			}
			if (prestige >= rate_level) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Returns the MD5 of s as 32 uppercase hex characters, or null if hashing fails. The bytes
	 * come from the platform default charset, so the same text could hash differently under
	 * another charset.
	 */
	public static final String MD5(String s) {
        char hexDigits[]={'0','1','2','3', '4','5','6','7','8','9','a','b','c','d','e','f'};
        try {
            byte[] strTemp = s.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The mask keeps only the high nibble, even though the sign-extended byte shifts
                // in ones. For example, byte 0xA7 gives 'a' then '7', which the uppercasing turns
                // into "A7".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str).toUpperCase();
        }
        catch (Exception e) {
            return null;
        }
    }
	private class BaseReceiver extends BroadcastReceiver {

		private AlertDialog mDialog;

		/**
		 * On the login action, this logs the user out completely. It clears stored user info, the
		 * open id, the refresh token and the session cookies. It empties the cached tables, clears
		 * the TX token and deletes the user's info record. Then it opens LoginActivity and
		 * finishes every tracked screen.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.elrimex.action.login")) {
				mApplication.mAppContent.clearUserInfo();
				mApplication.mOpenId = "";
				mApplication.mAppContent.setRefreshToken("");
				// The cookie sync manager must exist before its getInstance is called.
				CookieSyncManager.createInstance(BaseFragmentActivity.this);
				CookieSyncManager.getInstance().startSync();
				CookieManager.getInstance().removeSessionCookie();
				SQLiteDatabase db = getHelper().getWritableDatabase();
				db.delete("MY_FORM_FID_TABLE", null, null);
				db.delete("DEMO_TABLE", null, null);
				db.delete("MYPHOTO_LIST_TABLE", null, null);
				db.delete("POST_DRAFT_TABLE", null, null);
				db.delete("UPLOAD_IMAGE_TABLE", null, null);
				db.delete("FINDFORUM_LIST_TABLE", null, null);
				db.delete("INDEX_READ_TABLE", null, null);
				db.delete("MYFAVBOOKRACKNOVEL_LIST_TABLE", null, null);
				db.delete("MYBBS_TABLE", null, null);
				db.delete("MYMESSAGE_TABLE", null, null);
				db.delete("USER_INFO", null, null);
				db.delete("IDEX_GETDATA_TABLE", null, null);
				db.delete("MY_FORM_TABLE", null, null);
				db.delete("MY_FORM_FID_TABLE", null, null);
				db.delete("ALBUM_LIST_TABLE", null, null);
				db.delete("POST_LIST_TABLE", null, null);
				db.delete("FORUM_INDEXT_TABLE", null, null);
				db.delete("HIS_INFO", null, null);
				db.delete("MY_FVA_TABLE", null, null);
				db.delete("USER_POST_TABLE", null, null);
				CommonUtil.clearTXToken(BaseFragmentActivity.this);
				MyInfoResponseDataDao dao;
				try {
					dao = new MyInfoResponseDataDao(mApplication
							.getDatabaseHelper());
					GetMyInfoResponseData mGetMyInfoResponseData = dao
							.uid_delete(mApplication.mAppContent.getUserId()
									+ "");
					if (mGetMyInfoResponseData != null) {
						dao.delete(mGetMyInfoResponseData);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				Intent mIntent = new Intent(BaseFragmentActivity.this,
						LoginActivity.class);
				startActivity(mIntent);
				BaseFragmentActivity.this.overridePendingTransition(
						R.anim.slide_up_in, R.anim.slide_down_out);
				for (Activity activity : mApplication.mActivityList) {
					// A screen hosted inside a parent activity is closed through that parent, so
					// the whole container goes away.
					if (null == activity.getParent()) {
						activity.finish();
					} else {
						activity.getParent().finish();
					}
				}
				// This screen is finished explicitly as well, whether or not it is in the list.
				BaseFragmentActivity.this.finish();
			}
		}
	}

	/**
	 * Sends the device id to the server in the background. Only on a successful response does it
	 * record that id as the guid, which happens on the main thread in onPostExecute. A null
	 * response or a failure leaves the guid unchanged.
	 */
	public class GetDeviceTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean result = false;
			SaveDeviceIdRequestData saveDeviceIdRequestData = new SaveDeviceIdRequestData();
			saveDeviceIdRequestData.setDeviceToken(mApplication.mAppContent.getDeviceID());
			ApiAccessor accessor = new ApiAccessor(BaseFragmentActivity.this,
					false);
			SaveDeviceIdResponseData mSaveDeviceIdResponseData = (SaveDeviceIdResponseData) accessor
					.execute(saveDeviceIdRequestData);
			if (null != mSaveDeviceIdResponseData
					&& mSaveDeviceIdResponseData.isSuccess()) {
				result = true;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				mApplication.mAppContent.setGuid(mApplication.mAppContent.getDeviceID());

			}
		}
	}
}
