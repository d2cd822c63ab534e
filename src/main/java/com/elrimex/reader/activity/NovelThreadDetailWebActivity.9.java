package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.R;
import com.elrimex.reader.circle.ui.ForumThreadsListAcitivity;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.SwipeBackActivity;
import com.elrimex.reader.communication.data.MyFidData;
import com.elrimex.reader.database.dao.MyFidDao;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NovelThreadDetailWebActivity extends SwipeBackActivity {
	private List<String> picPathList;
	private List<Bitmap> list;
	private int screenWidth;
	private boolean isFirst;
	private boolean canShare;
	private TextView mImgsNum;
	private int threadIsFav;
	private boolean isFloor;
	private boolean isClickPageJump;
	private long mPuid;
	private long mFid;
	private long mTid;
	private long mPid;
	private long mAuthorPid;
	private long pid;
	private String mCityName;
	private String mStatisticalCode;
	private int mCountPage;
	private int mPage;
	private FrameLayout mBottomFrameLayout;
	private boolean isKeybordShow;
	private boolean isTouchOut;
	private String mImageUrl;
	private String mTitle;
	private String mContent;
	private String status;
	private long startTime;
	private String CLIENT_ID;
	private String CLIENT_SECRET;
	private final long current_time;

	@SuppressLint("HandlerLeak")
	class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				if (msg.arg1 == 1) {
					isKeybordShow = false;
					if (!isTouchOut)
						mBottomFrameLayout.setVisibility(View.GONE);
					else {
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									Thread.sleep(300);
									isTouchOut = false;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
						mBottomFrameLayout.setVisibility(View.VISIBLE);
					}
				} else if (msg.arg1 == 2) {
					isKeybordShow = true;
					mBottomFrameLayout.setVisibility(View.GONE);
				}
			}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	public class JavaScriptInterface {
		Context mContext;

		JavaScriptInterface(Context c) {
			mContext = c;
		}

		public void showSource(String html) {
		}

		@JavascriptInterface
		public void gotoBookStore() {
			setStatistics("600303");
			Intent intent = new Intent(NovelThreadDetailWebActivity.this,
					BookStoreActivity.class);
			NovelThreadDetailWebActivity.this.startActivity(intent);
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
		public void getRateListDate() {
		}

		@JavascriptInterface
		public void pageJump() {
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
		public void showToast(String message) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}

		@JavascriptInterface
		public void dataReturn(String stringJson) {
			if (stringJson != null && stringJson.length() > 0) {
				try {
					JSONObject json = new JSONObject(stringJson);
					mCountPage = json.getInt("countPage");
					mPage = json.getInt("page");
					if (mPuid == 0)
						mPuid = json.getLong("puid");
					if ("".equals(mTitle))
						mTitle = json.getString("title");
					if ("".equals(mContent))
						mContent = json.getString("content");
					if ("".equals(mImageUrl))
						mImageUrl = json.getString("url");
					if (mAuthorPid == 0)
						mAuthorPid = Long
								.parseLong(json.getString("authorPid"));
					if (isFloor && !"".equals(json.getString("anchorPid"))) {
						mPid = Long.parseLong(json.getString("anchorPid"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				canShare = true;
				if (startTime == 0)
					startTime = System.currentTimeMillis();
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
		public void recommendReply(String pid) {
			setStatistics("991200_".concat(mCityName).concat("_")
					.concat(String.valueOf(mFid)).concat("_")
					.concat(String.valueOf(mTid)).concat("_").concat(pid));
			final String mPid = pid;
			StatService.onEvent(NovelThreadDetailWebActivity.this, "引用回帖",
					"pass", 1);
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 5;
					msg.obj = mPid;
					mHandler.sendMessage(msg);
				}
			});
		}

		/**
		 * 获取点击的评分按钮
		 * 
		 * @param pid
		 *            评论人的Pid
		 */
		@JavascriptInterface
		public void rate(String pid) {
			setStatistics("991100_".concat(mCityName).concat("_")
					.concat(String.valueOf(mFid)).concat("_")
					.concat(String.valueOf(mTid)).concat("_").concat(pid));
			if (pid != null && pid.length() > 0) {
				if (pid.equals(String.valueOf(mAuthorPid))) {
					new GetPinfenTask(true).execute(pid);
				} else {
					new GetPinfenTask(false).execute(pid);
				}
			}
		}

		@JavascriptInterface
		public void showPhotoes(String stringJson) {
			String position = "0";
			String[] surl = new String[] {};
			if (stringJson != null && stringJson.length() > 0) {
				try {
					JSONObject json = new JSONObject(stringJson);
					String NovephotoUrl = json.getString("current_img");
					JSONArray photoUrl = json.getJSONArray("img_list");
					surl = new String[photoUrl.length()];
					for (int i = 0; i < photoUrl.length(); i++) {
						String tmp = (String) photoUrl.get(i);
						if (tmp.equals(NovephotoUrl)) {
							position = String.valueOf(i);
						}
						if (tmp.contains("m320x")) {
							tmp = tmp.replaceFirst("/m320x", "").replaceFirst(
									"att3", "att2");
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
				b.putInt("position", Integer.parseInt(position));
				b.putStringArray("surl", surl);
				intentImg.putExtras(b);
				intentImg
						.setClass(NovelThreadDetailWebActivity.this,
								ImageDetailsActivity.class);
				startActivity(intentImg);
			}
		}

		@JavascriptInterface
		public void gotoForum(String stringJson) throws JSONException {
			if (stringJson != null && !"".equals(stringJson)) {
				JSONObject json = new JSONObject(stringJson);
				String fid = json.getString("fid");
				String forumName = json.getString("forumName");
				setStatistics("991000_".concat(mCityName).concat("_")
						.concat(String.valueOf(mFid)).concat("_")
						.concat(String.valueOf(mTid)));
				StatService.onEvent(NovelThreadDetailWebActivity.this,
						"APP5_帖子来源论坛", "pass", 1);
				StatService.onEvent(NovelThreadDetailWebActivity.this,
						"APP5_帖子来源论坛", "eventLabel", 1);
				Intent intent = new Intent(NovelThreadDetailWebActivity.this,
						ForumThreadsListAcitivity.class);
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
				for (int k = 0; k < fidDatas.size(); k++) {
					String cityName_fid[] = fidDatas.get(k).getFid().split("_");
					if (cityName_fid.length == 2) {
						if (cityName_fid[0].equals(mCityName)
								&& cityName_fid[1].equals(fid)) {
							isFav = 1;
							break;
						}
					}
				}
				intent.putExtra("isFav", isFav);
				NovelThreadDetailWebActivity.this.startActivity(intent);
			}
		}

		@JavascriptInterface
		public void gotoUser(String uid) {
			long mUid = 0;
			if (uid != null && !"".equals(uid))
				mUid = Long.parseLong(uid);
			if (mUid != 0
					&& mUid != mApplication.mAppContent.getUserId()) {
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

		@JavascriptInterface
		public void enroll(String url) {
			Intent intent = new Intent(NovelThreadDetailWebActivity.this,
					LifeMuseumThreadActivity.class);
			intent.putExtra("WebUrl", url);
			intent.putExtra("title", "我要参加");
			NovelThreadDetailWebActivity.this.startActivity(intent);
		}

		@JavascriptInterface
		public void normalInJump(String url) {
			setStatistics("600121");
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			NovelThreadDetailWebActivity.this.startActivity(intent);
		}

		/**
		 * 获取clientKey
		 */
		@JavascriptInterface
		public String getClientkey() {
			JSONObject jsonData = new JSONObject();
			try {
				jsonData.put("client_id", CLIENT_ID);
				jsonData.put("client_secret", CLIENT_SECRET);
				jsonData.put("access_token", mApplication.mAppContent
						.getToken());
				jsonData.put("current_time", current_time);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return String.valueOf(jsonData);
		}

		/**
		 * 获取参数
		 */
		@JavascriptInterface
		public String getDMUrl() {
			return mStatisticalCode;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler;

	/**
	 * 图片适配器
	 */
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater lif;

		public ImageAdapter(Context c) {
			lif = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return list.size() < 9 ? list.size() + 1 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int mPosition = position;
			if (convertView == null) {
				convertView = lif.inflate(R.layout.image_item, null);
			}
			ImageView imgView = (ImageView) convertView
					.findViewById(R.id.image);
			int mPadding = DensityUtil.dp2px(NovelThreadDetailWebActivity.this,
					10);
			ViewGroup.LayoutParams lp = imgView.getLayoutParams();
			lp.height = screenWidth / 4 - mPadding * 2;
			lp.width = screenWidth / 4 - mPadding * 2;
			imgView.setLayoutParams(lp);
			convertView.setPadding(mPadding, mPadding, mPadding, mPadding);

			final ImageView delete_myForum = (ImageView) convertView
					.findViewById(R.id.delete_myForum);
			if (position == 0 && list.size() < 9) {
				imgView.setBackgroundResource(R.drawable.post_add_bg);
				delete_myForum.setVisibility(View.GONE);
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (status.equals("mounted")) {
							showUpImg();
						} else {
							Toast.makeText(NovelThreadDetailWebActivity.this,
									"请插入SD卡", 0).show();
						}

					}

				});
			} else if (list.size() == 9) {
				Bitmap bitmap = list.get(position);
				imgView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				delete_myForum.setVisibility(View.VISIBLE);
				delete_myForum.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (picPathList.size() > mPosition) {
							new File(picPathList.get(mPosition)).delete();
							picPathList.remove(mPosition);
							list.remove(mPosition);
							ImageAdapter.this.notifyDataSetChanged();
							if (picPathList.size() == 0) {
								mImgsNum.setVisibility(View.GONE);
							} else {
								mImgsNum.setVisibility(View.VISIBLE);
								mImgsNum.setText(String.valueOf(picPathList
										.size()));
							}
						}

					}
				});
				imgView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

					}
				});
			} else {
				Bitmap bitmap = list.get(position - 1);
				imgView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				delete_myForum.setVisibility(View.VISIBLE);
				delete_myForum.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (picPathList.size() > mPosition - 1) {
							new File(picPathList.get(mPosition - 1)).delete();
							picPathList.remove(mPosition - 1);
							list.remove(mPosition - 1);
							ImageAdapter.this.notifyDataSetChanged();
							if (picPathList.size() == 0) {
								mImgsNum.setVisibility(View.GONE);
							} else {
								mImgsNum.setVisibility(View.VISIBLE);
								mImgsNum.setText(String.valueOf(picPathList
										.size()));
							}
						}
					}
				});
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				});
			}
			return convertView;
		}
	}

}
