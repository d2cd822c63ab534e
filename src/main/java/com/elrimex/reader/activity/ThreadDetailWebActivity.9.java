package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.circle.ui.ForumThreadsListAcitivity;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.common.SwipeBackActivity;
import com.elrimex.reader.communication.data.MyFidData;
import com.elrimex.reader.database.dao.MyFidDao;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadDetailWebActivity extends SwipeBackActivity {
	private long pid;
	private long mTid;
	private long mFid;
	private long mPuid;
	private long mPid;
	private boolean isFloor = false;
	private boolean isFirst = true;
	private boolean isEnd = false;
	private long mAuthorPid;
	private String mTitle = "";
	private String mContent = "";
	private String mImageUrl = "";
	private int threadIsFav = -1;
	private int oldThreadIsFav = -1;
	private boolean isClickPageJump = false;
	private boolean canShare = false;
	private String mThreadReplyNum = "";

	private String mDomain = "";
	private String mCityName = "";
	private long startTime = 0;
	private String dataReturn = "";
	private String mAuthorName = "";

	private final long current_time = Calendar.getInstance().getTimeInMillis();
	private String CLIENT_ID = "YOUR_CLIENT_ID";
	private String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
	private String mStatisticalCode = "0";

	private int mCountPage = 0;
	private boolean isFromPhotoList = false;
	private int mPage = 0;

	@SuppressLint("HandlerLeak")
	private Handler mHandler;

	/**
	 * 注入js接口
	 * 
	 */
	public class JavaScriptInterface {
		Context mContext;

		JavaScriptInterface(Context c) {
			mContext = c;
		}

		public void showSource(String html) {
		}

		@JavascriptInterface
		public void isLoadFinish() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 9;
					mHandler.sendMessage(msg);
				}
			});
		}
		@JavascriptInterface
		public void pageJump() {											//向webview传递消息
			isClickPageJump = true;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 4;
					mHandler.sendMessage(msg);
				}
			});
		}

		@JavascriptInterface
		public void showToast(String message) {									//显示Toast
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}

		@JavascriptInterface
		public void getRateListDate() {									//获取评分列表
			if (isFromPhotoList) {
				if (mAuthorPid != 0) {
					new GetThreadRateListTask().execute();
				}
			}
		}

		@JavascriptInterface
		/*
		 * 读取页面数据: "countPage", "page", "puid", "title", "content", "isfav",
		 * "url", "authorPid", "anchorPid", "authorName", "replies"
		 */
		public void dataReturn(String stringJson) {
			if (stringJson != null && stringJson.length() > 0) {
				try {
					JSONObject json = new JSONObject(stringJson);
					mCountPage = json.getInt("countPage");
					mPage = json.getInt("page");
					if (mPage != 0 && mCountPage != 0) {
						if (mPage == mCountPage && dataReturn.equals(stringJson)) {
							isEnd = true;
						} else {
							isEnd = false;
						}
					} else {
						isEnd = false;
					}
					dataReturn = stringJson;
					if (mPuid == 0) {
						mPuid = json.getLong("puid");
					}
					if ("".equals(mTitle)) {
						mTitle = json.getString("title");
					}
					if ("".equals(mContent)) {
						mContent = json.getString("content");
					}
					if (threadIsFav == -1) {
						if (json.getBoolean("isfav")) {
							threadIsFav = 1;
							oldThreadIsFav = 1;
						} else {
							threadIsFav = 0;
						}
					}
					if ("".equals(mImageUrl)) {
						mImageUrl = json.getString("url");
					}
					if (mAuthorPid == 0) {
						mAuthorPid = Long.parseLong(json.getString("authorPid"));
					}
					if (isFloor) {
						if (!"".equals(json.getString("anchorPid"))) {
							mPid = Long.parseLong(json.getString("anchorPid"));
						}
					}
					if ("".equals(mAuthorName)) {
						mAuthorName = json.getString("authorName");
					}
					if ("".equals(mThreadReplyNum)) {
						mThreadReplyNum = json.getString("replies");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				canShare = true;
				if (startTime == 0) {
					startTime = System.currentTimeMillis();
				}
				if (isFirst) {
					isFirst = false;
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Message msg = new Message();
									msg.what = 1;
									msg.arg1 = threadIsFav;
									mHandler.sendMessage(msg);
								}
							});
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 2;
						mHandler.sendMessage(msg);
					}
				});

				if (mPid != 0 && isFloor) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putInt("page", mPage);
							data.putLong("pid", mPid);
							msg.what = 3;
							msg.setData(data);
							mHandler.sendMessage(msg);
						}
					});
				}
			}
		}

		@JavascriptInterface
		public void recommendReply(String stringJson) {
			if (isLogin()) {
				if (stringJson != null && stringJson.length() > 0) {
					try {
						JSONObject json = new JSONObject(stringJson);
						final String mPid = json.getString("pid");
						final String name = json.getString("name");
						setStatistics("991200_".concat(mCityName).concat("_").concat(String.valueOf(mFid))
										.concat("_").concat(String.valueOf(mTid)).concat("_").concat(mPid));
						StatService.onEvent(ThreadDetailWebActivity.this, "引用回复", "pass", 1);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Message msg = new Message();
								msg.what = 5;
								Bundle data = new Bundle();
								data.putString("pid", mPid);
								data.putString("name", name);
								msg.setData(data);
								mHandler.sendMessage(msg);
							}
						});
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@JavascriptInterface
		public void showPhotoes(String stringJson) {
			String surl[] = {};
			int position = 0;
			if (stringJson != null && stringJson.length() > 0) {
				try {
					JSONObject json = new JSONObject(stringJson);
					String NovephotoUrl = json.getString("current_img");
					JSONArray photoUrl = json.getJSONArray("img_list");
					surl = new String[photoUrl.length()];
					for (int i = 0; i < photoUrl.length(); i++) {
						String tmp = (String) photoUrl.get(i);
						if (tmp.equals(NovephotoUrl)) {
							position = i;
						}
						if (tmp.contains("m320x")) {
							tmp.replaceFirst("/m320x", "");
							tmp.replaceFirst("att3", "att2");
						}
						surl[i] = (String) photoUrl.get(i);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			if (surl.length > 0) {
				Intent intentImg = new Intent();
				Bundle b = new Bundle();
				b.putInt("position", position);
				b.putStringArray("surl", surl);
				intentImg.putExtras(b);
				intentImg.setClass(ThreadDetailWebActivity.this, ImageDetailsActivity.class);
				startActivity(intentImg);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}

		@JavascriptInterface
		public void gotoInterestGroupTagList(String jsonString) throws JSONException {
		}
		
		@JavascriptInterface
		public void gotoForum(String stringJson) throws JSONException {							//点击跳转 对应论坛
			if (stringJson != null && !"".equals(stringJson)) {
				JSONObject json = new JSONObject(stringJson);
				String fid = json.getString("fid");
				String forumName = json.getString("forumName");
				setStatistics("991000_".concat(mCityName).concat("_").concat(String.valueOf(mFid)).concat("_")
						.concat(String.valueOf(mTid)));
				StatService.onEvent(ThreadDetailWebActivity.this, "APP5_帖子来源论坛", "pass", 1);
				StatService.onEvent(ThreadDetailWebActivity.this, "APP5_帖子来源论坛", "eventLabel", 1);
				Intent intent = new Intent(ThreadDetailWebActivity.this, ForumThreadsListAcitivity.class);
				intent.putExtra("fid", Long.parseLong(fid));
				intent.putExtra("forumName", forumName);
				intent.putExtra("cityName", mCityName);
				intent.putExtra("fromAddress", "返回");
				List<MyFidData> fidDatas = new ArrayList<MyFidData>();
				try {
					MyFidDao myFidDao = new MyFidDao(getHelper());
					fidDatas = myFidDao.queryForAll();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				int isFav = 0;
				String cityName_fid[] = {};
				for (int k = 0; k < fidDatas.size(); k++) {
					cityName_fid = fidDatas.get(k).getFid().split("_");
					if (cityName_fid.length == 2) {
						if (cityName_fid[0].equals(mCityName) && cityName_fid[1].equals(fid)) {
							isFav = 1;
							break;
						}
					}
				}
				intent.putExtra("isFav", isFav);
				if (mApplication.mAppContent.getUserId() != 0) {
					startActivity(intent);
				} else {
					startActivityForResult(intent, 10);
				}
			}
		}

		@JavascriptInterface
		public void gotoUser(String uid) {
			if (isLogin()) {
				long mUid = 0;
				if (uid != null && !"".equals(uid)) {
					mUid = Long.parseLong(uid);
				}
				if (mUid != 0 && mUid != mApplication.mAppContent.getUserId()) {
					final long hisUid = mUid;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putLong("hisUid", hisUid);
							msg.what = 6;
							msg.setData(data);
							mHandler.sendMessage(msg);
						}
					});
				}
			}
		}

		@JavascriptInterface
		public void enroll(String url) {
			Intent intent = new Intent(ThreadDetailWebActivity.this, LifeMuseumThreadActivity.class);
			intent.putExtra("WebUrl", url);
			intent.putExtra("title", "我要参加");
			ThreadDetailWebActivity.this.startActivity(intent);
		}

		@JavascriptInterface
		public void gotoIntroduction(String stringJson) {
			if (isLogin()) {
				String mDomain = "";
				long mFid = -1;
				String mTid = "";
				int mPage = -1;
				long mPid = 0;
				long mPuid = 0;
				Intent intent = new Intent();
				String mCityName = "";
				if (stringJson != null && stringJson.length() > 0) {
					try {
						JSONObject json = new JSONObject(stringJson);
						mDomain = json.getString("domain");
						mFid = json.getLong("fid");
						mTid = json.getString("tid");
						mPage = json.getInt("page");
						try {
							if (json.getString("pid") != null && !"".equals(json.getString("pid"))) {
								mPid = Long.parseLong(json.getString("pid"));
							}
						} catch (Exception e) {
						}
						mCityName = CommonUtil.getDominToCity(ThreadDetailWebActivity.this, mDomain);
						mPuid = json.getLong("puid");

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				//小说简介
				intent.setClass(ThreadDetailWebActivity.this, NovelDetailPreviewActivity.class);
				if (mFid != -1 && !"".equals(mTid) && !"".equals(mDomain) && mPuid !=0) {
					intent.putExtra("tid", Long.parseLong(mTid));
					intent.putExtra("fid", mFid);
					if (mPid != 0) {
						intent.putExtra("pid", mPid);
					}
					intent.putExtra("puid", mPuid);
					intent.putExtra("cname", mCityName);
					intent.putExtra("page", mPage);
					startActivity(intent);
				}
			}
		}

		@JavascriptInterface
		public void threadInJump(String stringJson) {													//帖子页跳转
			String mDomain = "";
			long mFid = -1;
			String mTid = "";
			int mPage = -1;
			long mPid = 0;
			long mPuid = 0;
			boolean flag = false;
			Intent intent = new Intent();
			String mCityName = "";
			if (stringJson != null && stringJson.length() > 0) {
				try {
					JSONObject json = new JSONObject(stringJson);
					mDomain = json.getString("domain");
					if (json.getString("fid") != null && !"".equals(json.getString("fid"))) {
						mFid = Long.parseLong(json.getString("fid"));
					}
					mTid = json.getString("tid");
					mPage = json.getInt("page");
					if (json.getString("pid") != null && !"".equals(json.getString("pid"))) {
						mPid = Long.parseLong(json.getString("pid"));
					}
					mCityName = CommonUtil.getDominToCity(ThreadDetailWebActivity.this, mDomain);
					flag = isNovelFids(mFid, mCityName);
					if (flag) {
						mPuid = json.getLong("puid");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (flag) {
				intent.setClass(ThreadDetailWebActivity.this, ThreadDetailWebActivity.class);
			} else {
				intent.setClass(ThreadDetailWebActivity.this, ThreadDetailActivity.class);
			}
			if (mFid != -1 && !"".equals(mTid) && !"".equals(mDomain)) {
				intent.putExtra("tid", Long.parseLong(mTid));
				intent.putExtra("fid", mFid);
				if (mPid != 0) {
					intent.putExtra("pid", mPid);
				}
				if (mPuid != 0) {
					intent.putExtra("puid", mPuid);
				}
				intent.putExtra("cname", mCityName);
				intent.putExtra("page", mPage);
				startActivityForResult(intent, 9);
			}
		}

		@JavascriptInterface
		public void normalInJump(String url) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			startActivity(intent);
		}

		@JavascriptInterface
		public String getClientkey() {
			JSONObject jsonData = new JSONObject();
			try {
				jsonData.put("client_id", CLIENT_ID);
				jsonData.put("client_secret", CLIENT_SECRET);
				jsonData.put("access_token", mApplication.mAppContent.getToken());
				jsonData.put("current_time", current_time);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return String.valueOf(jsonData);
		}

		@JavascriptInterface
		public String getDMUrl() {
			return mStatisticalCode;
		}

		@JavascriptInterface
		public void rate(String pid) {											//评分
			setStatistics("991100_".concat(mCityName).concat("_").concat(String.valueOf(mFid)).concat("_")
					.concat(String.valueOf(mTid)).concat("_").concat(pid));
			if (isLogin()) {
				if (pid != null && pid.length() > 0) {
					if (pid.equals(String.valueOf(mAuthorPid))) {
						new GetPinfenTask(true).execute(pid);
					} else {
						new GetPinfenTask(false).execute(pid);
					}
				}
			}
		}

	}

}
