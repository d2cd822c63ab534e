package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.circle.ui.ForumThreadsListAcitivity;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.BuyNovelRequestData;
import com.elrimex.reader.communication.data.BuyNovelResponseData;
import com.elrimex.reader.communication.data.MyFidData;
import com.elrimex.reader.communication.data.PublishPostRequestData;
import com.elrimex.reader.communication.data.PublishPostResponseData;
import com.elrimex.reader.database.dao.MyFidDao;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NovelDetailPreviewActivity extends BaseFragmentActivity {
	private String mStatisticalCode;
	private String mCityName;
	private String mTitle;
	private String mContent;
	private String mImageUrl;
	private String mAuthorName;
	private int mCountPage;
	private int mPage;
	private long mAuthorPid;
	private long mTid;
	private long mPid;
	private long mPuid;
	private long mFid;
	private int mGotoPage;
	private int threadIsFav;
	private int oldThreadIsFav;
	private Toast toast;
	private boolean canShare;
	private boolean isFirst;
	private boolean isFloor;
	private boolean isClickPageJump;
	private long startTime;
	private boolean mIsPurchased;
	private boolean isAddBookmark;
	private final long current_time;
	private String CLIENT_ID;
	private String CLIENT_SECRET;
	private long pid;
	private long tid;
	private final ExecutorService pool;
	private boolean isImgUpEnd;
	private String connected;
	private String content;
	private boolean ishasAllImg;
	private boolean badwifi;
	private List<FileState> listFile;

	@SuppressLint("HandlerLeak")
	private Handler mHandler;

	
	public class JavaScriptInterface{
		Context mContext;
		 /** Instantiate the interface and set the context */
		JavaScriptInterface(Context c) {
			mContext = c;
		}
	 	
		public void showSource(String html) {
		}
		
		@JavascriptInterface
		public void readingForward() {
			if (toast == null) {
				if (mIsPurchased) {
					toast = Toast.makeText(NovelDetailPreviewActivity.this, "请继续阅读",
							Toast.LENGTH_SHORT);
				} else {
					toast = Toast.makeText(NovelDetailPreviewActivity.this, "请购买后继续阅读",
							Toast.LENGTH_SHORT);
				}
			}
			toast.show();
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
			if(stringJson != null && stringJson.length() > 0) {
				try {
					JSONObject json = new JSONObject(stringJson);
					mCountPage = json.getInt("countPage");
					mPage = json.getInt("page");
					
					if(mPuid == 0) {
						mPuid = json.getLong("puid");
					}
					if("".equals(mTitle)) {
						mTitle = json.getString("title");
					}
					if("".equals(mContent)) {
						mContent = json.getString("content");
					}
					
					if(threadIsFav == -1) {
						if(json.getBoolean("isfav")){
							threadIsFav = 1;
							oldThreadIsFav = 1;
						} else {
							threadIsFav = 0;
						}
					}

					if("".equals(mImageUrl)) {
						mImageUrl = json.getString("url");
					}
					
					if(mAuthorPid == 0) {
						mAuthorPid = Long.parseLong(json.getString("authorPid"));
					}
					
					if(isFloor && !"".equals(json.getString("anchorPid"))) {
						mPid = Long.parseLong(json.getString("anchorPid"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				canShare = true;
				if(startTime == 0) {
					startTime = System.currentTimeMillis();
				}
				if(isFirst) {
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
				
				/**显示分享功能 **/
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 2;
						mHandler.sendMessage(msg);
					}
				});
				
				/**定位到某条帖子**/
				if(mPid != 0 && isFloor) {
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
		
		/**
		 *回复 
		 *
		 *pid 回复楼层对象的pid
		 */
		@JavascriptInterface
		public void recommendReply(String pid) {
			//"991200_city_fid_tid"回复统计
			setStatistics("991200_".concat(mCityName)
					.concat("_").concat(String.valueOf(mFid))
					.concat("_").concat(String.valueOf(mTid)));
			final String mPid = pid;
			StatService.onEvent(NovelDetailPreviewActivity.this, "引用回帖", "pass", 1);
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
		
		@JavascriptInterface
		public void rate(String pid) { 
			//"991100_city_fid_tid"评分统计
			setStatistics("991100_".concat(mCityName)
					.concat("_").concat(String.valueOf(mFid))
					.concat("_").concat(String.valueOf(mTid)));
			if(pid != null && pid.length() > 0) {
				if(pid.equals(String.valueOf(mAuthorPid))) {
					new GetPinfenTask(true).execute(pid);
				} else {
					new GetPinfenTask(false).execute(pid);
				}
			}
		}
		
		@JavascriptInterface
		public void showPhotoes(String stringJson) {
			
			String[] surl = {};
			int position = 0;
			if(stringJson != null && stringJson.length() > 0) {
				try {
					JSONObject json = new JSONObject(stringJson);
					String NovephotoUrl = json.getString("current_img");//得到选择的图
					JSONArray photoUrl = json.getJSONArray("img_list");//得到图片的要组
					surl = new String[photoUrl.length()];
					for(int i = 0; i < photoUrl.length(); i++) {
						String tmp = (String) photoUrl.get(i);
						if(tmp.equals(NovephotoUrl)) {
							position = i;
						}
						if (tmp.contains("m320x")){
							tmp.replaceFirst("/m320x", "").replaceFirst("att3", "att2");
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
				intentImg.setClass(NovelDetailPreviewActivity.this, ImageDetailsActivity.class);
				NovelDetailPreviewActivity.this.startActivity(intentImg);
			}
		}
		
		/** 跳转到版块圈子帖子由主题列表 （fid、 forumName，isFav, cityName）
		 * @param stringJson
		 * @throws JSONException
		 */
		@JavascriptInterface
		public void gotoForum(String stringJson) throws JSONException {
			if(stringJson != null && !"".equals(stringJson)) {
				JSONObject json = new JSONObject(stringJson);
				String fid = json.getString("fid");
				String forumName = json.getString("forumName");
				
				//"991000_city_fid_tid"  跳转隶属论坛统计
				setStatistics("991000_".concat(mCityName)
						.concat("_").concat(String.valueOf(mFid))
						.concat("_").concat(String.valueOf(mTid)));
				
				StatService.onEvent(NovelDetailPreviewActivity.this, "APP5_\u5e16\u5b50\u6765\u6e90\u8bba\u575b", "pass", 1);
				StatService.onEvent(NovelDetailPreviewActivity.this, "APP5_\u5e16\u5b50\u6765\u6e90\u8bba\u575b", "eventLabel", 1);
				
				Intent intent = new Intent(NovelDetailPreviewActivity.this, ForumThreadsListAcitivity.class);
				intent.putExtra("fid", Long.parseLong(fid));
				intent.putExtra("forumName", forumName);
				intent.putExtra("cityName", mCityName);
				intent.putExtra("fromAddress","返回");
				List<MyFidData> fidDatas  = new ArrayList<MyFidData>();
				try {
					MyFidDao myFidDao = new MyFidDao(getHelper());
					fidDatas = myFidDao.queryForAll();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				int isFav = 0;
				for(int k = 0; k < fidDatas.size(); k++) {
					String[] cityName_fid = fidDatas.get(k).getFid().split("_");
					if(cityName_fid.length == 2) {
						if(cityName_fid[0].equals(mCityName) && cityName_fid[1].equals(fid)) {
							isFav = 1;
							break;
						}
					}
				}
				intent.putExtra("isFav", isFav);
				startActivity(intent);
			}
		}
		
		@JavascriptInterface
		public void gotoUser(String uid) {
			long mUid = 0;
			if(uid != null && !"".equals(uid)) {
				mUid = Long.parseLong(uid);
			}
			if(mUid != 0 && mUid != mApplication.mAppContent.getUserId()) {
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
		
		/**报名参加活动**/
		@JavascriptInterface
		public void enroll(String url){

			Intent intent = new Intent(NovelDetailPreviewActivity.this, LifeMuseumThreadActivity.class);
			intent.putExtra("WebUrl", url);
			intent.putExtra("title", "我要参加");
			startActivity(intent);
		}
			 
		/**
		 * 正常的获取跳转
		 * @param url
		 */
		@JavascriptInterface
		public void normalInJump(String url){

			 Intent intent =  new Intent() ;          
			 intent.setAction("android.intent.action.VIEW"); 
			 Uri content_url = Uri.parse(url);  
			 intent.setData(content_url);  
			 startActivity(intent);

		}
		@JavascriptInterface
		public String getClientkey(){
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
		
	}
	
	class FileState{
		private boolean isUploading;
		private File postTempFile;
		private String returnJson;
		
		public boolean isUploading() {
			return isUploading;
		}
		public void setUploading(boolean isUploading) {
			this.isUploading = isUploading;
		}
		public File getPostTempFile() {
			return postTempFile;
		}
		public void setPostTempFile(File postTempFile) {
			this.postTempFile = postTempFile;
		}
		public String getReturnJson() {
			return returnJson;
		}
		public void setReturnJson(String returnJson) {
			this.returnJson = returnJson;
		}
		
	}
	class NetworkService implements Runnable{

		@Override
		public void run() {
			int j = 0;
			while (j < listFile.size()) {
				if (listFile.get(j).getReturnJson() == null) {
					listFile.get(j).setUploading(true);
				}
				j++;
			}
			isImgUpEnd();
			if("wifi".equals(connected) && !isImgUpEnd){
				badwifi=testUpSpeed();
			}
			j = 0;
			while (j < listFile.size()) {
				if (listFile.get(j).getReturnJson() == null) {
					pool.execute(new UploadImgTask(j, listFile.get(j)
							.getPostTempFile(), 1));
				}
				j++;
			}
			Message msg = new Message();
			// wait until every image upload has finished
			while(true){
				if(isImgUpEnd){
					break;
				}
			}	
			getOnlineType();
			if("none".equals(connected)){
				Message msg3 = myHandler.obtainMessage();
				msg3.what = 3;
				myHandler.sendMessage(msg3);
			}  else {
				ApiAccessor jsonAccessor = new ApiAccessor(NovelDetailPreviewActivity.this, 1, "gbk");
				PublishPostRequestData requestData = new PublishPostRequestData();
				requestData.setCityName(mCityName);
				requestData.setMessage(content);
	        	requestData.setTid(tid);
	        	if(pid != 0) {
	        		requestData.setQuotePid(pid);
	        	}
	        	List<String> fileList = new ArrayList<String>();
	        	for (int i = 0; i < listFile.size(); i++) {
					fileList.add(listFile.get(i).getReturnJson());
				}
	        	requestData.setFile(fileList);
	        	hasAllImg();
	        	if(ishasAllImg)
	        	{

		        	PublishPostResponseData sendCommentResponseData = (PublishPostResponseData) jsonAccessor.execute(requestData);
		        	if(sendCommentResponseData != null) {
		        		msg.what = 1;
		        		myHandler.sendMessage(msg);
		        	} else {
		        		msg.what = 2;
		        		myHandler.sendMessage(msg);
		        	}
	        }
	        	else
	        	{
	        		msg.what = 3;
	        		myHandler.sendMessage(msg);
	        	}
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler myHandler;

	private class NovelBuyTask extends AsyncTask<Void, Void, BuyNovelResponseData> {
        @Override
        protected BuyNovelResponseData doInBackground(Void... result) {
        	BuyNovelResponseData responseData = null;
        	if(mTid != -1) {
        		ApiAccessor jsonAccessor = new ApiAccessor(NovelDetailPreviewActivity.this);
                BuyNovelRequestData requestData = new BuyNovelRequestData();
                requestData.setTid(mTid);
                responseData = (BuyNovelResponseData) jsonAccessor.execute(requestData);
        	}
            return responseData;
        }
        
        @Override
        protected void onPostExecute(BuyNovelResponseData result) {
        	super.onPostExecute(result);
        	if(result != null) {
        		mIsPurchased = result.getData().getNovel().isPurchased();
        		if(mIsPurchased) {
        			RefreshReadBuyLayout();
        			if(!isAddBookmark) {
        				new AddBookmarkTask(mTid, mPid, mPuid, mFid,
        						mCityName, mImageUrl, mTitle).execute();

        				insertMyFavBookrackNovel(getInsertNovel(mTid, mPid , mPuid,
        						mFid, mCityName, mImageUrl, mTitle, mAuthorName, mPage));
        				mGotoPage = mPage;
        				isAddBookmark = true;
        			}

        		}
        		Toast.makeText(NovelDetailPreviewActivity.this, 
        				result.getMessage(), Toast.LENGTH_SHORT).show();
        	}      	
        }
	}
	

}
