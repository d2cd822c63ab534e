package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.R;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.SwipeBackActivity;
import com.elrimex.reader.common.ToastShow;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.DeMyFavThreadRequestData;
import com.elrimex.reader.communication.data.GetThreadRateListRequestData;
import com.elrimex.reader.communication.data.GetThreadRateListResponseData;
import com.elrimex.reader.communication.data.ThreadIsRatedRequestData;
import com.elrimex.reader.communication.data.ThreadIsRatedResponseData;
import com.elrimex.reader.communication.data.ThreadRateRequestData;
import com.elrimex.reader.communication.data.ThreadRateResponseData;
import java.io.File;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadDetailWebActivity extends SwipeBackActivity {

	private String mCityName;
	private String mThreadRateNum;
	private long mTid;
	private long mFid;
	private long mAuthorPid;
	private WebView mWebView;
	private FrameLayout mBottomFrameLayout;
	
	private ImageView mRightFav;
	private ImageView mFooterScore;
	private TextView mFooterScoreNum;
	private int threadIsFav;
	private boolean isNightMode;
	private boolean isKeybordShow;
	private boolean isTouchOut;
	private boolean isRate;
	private boolean isFavTasking;
	private TextView mImgsNum;
	private List<Bitmap> list;
	private int screenWidth;

	private List<String> picPathList;
	
	
	private String status;

	private class GetIsRatedTask extends AsyncTask<Integer, Void, ThreadIsRatedResponseData> {

		@Override
		protected ThreadIsRatedResponseData doInBackground(Integer... params) {
			// With no author pid nothing is requested and null is returned, so onPostExecute
			// leaves the footer unchanged.
			if (mAuthorPid != 0) {
				ApiAccessor jsonAccessor = new ApiAccessor(ThreadDetailWebActivity.this);
				ThreadIsRatedRequestData requestData = new ThreadIsRatedRequestData();
				requestData.setCityName(mCityName);
				requestData.setTid(mTid);
				requestData.setPids(String.valueOf(mAuthorPid));
				ThreadIsRatedResponseData data = (ThreadIsRatedResponseData) jsonAccessor.execute(requestData);
				if (data != null) {
					return data;
				}
			}
			return null;
		};
		
		@Override
		protected void onPostExecute(ThreadIsRatedResponseData result) {
			super.onPostExecute(result);
			if (result != null) {
				String isRated = result.getIs_rated_map();
				boolean equals = "".equals(isRated);
				try {
				if (!equals) {
				
					JSONObject jsonObject = new JSONObject(isRated);
					// is_rated_map is keyed by pid as a string; a missing key throws and the outer
					// catch leaves the score icon unchanged.
					isRate = jsonObject.getBoolean(String.valueOf(mAuthorPid));
					// 图片处理
					if (isRate) {
						mFooterScore.setImageResource(R.drawable.tiezi_score);
					} else {
						mFooterScore.setImageResource(R.drawable.tiezi_score_normal);
					}
					
					String countjson = result.getRate_info();
					if (countjson != null && !"".equals(countjson)
							&& !"{}".equals(countjson)) {
						try {
							// Entry "0" of rate_info holds another JSON string whose "count" is
							// the score count; if parsing fails, mThreadRateNum keeps its previous
							// value.
							JSONObject js = new JSONObject(countjson);
							String to0 = js.getString("0");
							JSONObject jObject = new JSONObject(to0);
							mThreadRateNum = jObject.getString("count");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (!"".equals(mThreadRateNum)) {
							mFooterScoreNum.setText(mThreadRateNum);
						}
					}
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class GetPinfenTask extends AsyncTask<String, Void, ThreadRateResponseData> {

		boolean isPinfenAuthor = false;
		String pid = "";

		public GetPinfenTask(boolean isPinfenAuthor) {
			this.isPinfenAuthor = isPinfenAuthor;
		}

		protected void onPreExecute() {
			// Both events are sent on every rating attempt, before the request starts.
			StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-评分", "pass", 1);
			StatService.onEvent(ThreadDetailWebActivity.this, "APP5_小说内容页-评分", "eventLabel", 1);
			super.onPreExecute();
		};

		@Override
		protected ThreadRateResponseData doInBackground(String... params) {
			pid = params[0];
			ThreadRateRequestData requestData = new ThreadRateRequestData();
			requestData.setCityName(mCityName);
			// An empty pid leaves the pid unset, so only the thread is rated.
			if (params != null && params.length > 0 && !"".equals(params[0])) {
				requestData.setPid(params[0]);
			}
			requestData.setTid(mTid);
			
			ApiAccessor accessor = new ApiAccessor(ThreadDetailWebActivity.this);
			ThreadRateResponseData responseData = (ThreadRateResponseData) accessor.execute(requestData);
			if (responseData == null) {
				responseData = null;
			}
			return responseData;
		}

		@Override
		protected void onPostExecute(ThreadRateResponseData result) {
			if (result != null) {
				ToastShow.Show(ThreadDetailWebActivity.this, getResources().getString(R.string.zan_success));
				
				// Rating the author updates the footer count and icon; rating a reply lets the
				// page script mark that pid instead.
				if (isPinfenAuthor) {
					
					
					String countjson = result.getRate_info();
					try {
						JSONObject js = new JSONObject(countjson);
						String to0 = js.getString("0");
						JSONObject jObject = new JSONObject(to0);
						mThreadRateNum = jObject.getString("count");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 图片处理
					mFooterScore.setImageResource(R.drawable.tiezi_score);
					mFooterScoreNum.setText(mThreadRateNum);
					
				} else {
					mWebView.loadUrl("javascript:changeZan('" + pid + "')");
				}
			} else {
				// A failed request clears the rated flag so the user can try again.
				isRate = false;
			}
		}
	};
	

	private class GetThreadRateListTask extends AsyncTask<Long, Void, String> {

		@Override
		protected String doInBackground(Long... params) {
			GetThreadRateListRequestData requestData = new GetThreadRateListRequestData();
			requestData.setTid(mTid);
			requestData.setPids(mAuthorPid);
			requestData.setFid(mFid);
			ApiAccessor jSONAccessor = new ApiAccessor(ThreadDetailWebActivity.this);
			GetThreadRateListResponseData responseData = (GetThreadRateListResponseData) jSONAccessor.execute(requestData);
			String mThreadRateList = responseData != null ? responseData.getRate_list() : null;
			return mThreadRateList;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && !"".equals(result) && !"{}".equals(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// rate_list is keyed by author pid; its value goes to showZan as a JSON object
					// literal.
					String tmp = jsonObject.getString(String.valueOf(mAuthorPid));
					JSONObject tmpJsonObject = new JSONObject(tmp);

					if (mWebView != null) {
						mWebView.loadUrl("javascript:showZan(" + tmpJsonObject + ")");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	
	// 根据软键盘的显示状态切换底部栏
	@SuppressLint("HandlerLeak")
	class InputHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// what 1 carries the keyboard state in arg1: 1 means it closed and 2 means it
				// opened.
				if(msg.arg1 == 1){//软键盘消失
					isKeybordShow = false;
					// After an outside touch the bottom bar comes back, and isTouchOut is cleared
					// after 300 ms on another thread; otherwise the bar stays hidden.
					if(!isTouchOut){
						mBottomFrameLayout.setVisibility(View.GONE);
					}else{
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
					
				}else if(msg.arg1 == 2){//软键盘弹出
					isKeybordShow = true;
					mBottomFrameLayout.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	}

	public class ImageAdapter extends BaseAdapter{
		
		private LayoutInflater lif;

		public ImageAdapter(Context c){
			this.lif = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			// With fewer than nine images an extra add tile comes first, so 3 images give 4 cells;
			// at nine images there is no add tile and positions map straight onto the list.
			return list.size()<9?list.size()+1:list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int mPosition=position;
			
			// Recycled views keep their old listeners, so every branch below sets the image and
			// delete click handlers again.
			if(convertView == null){
				convertView = lif.inflate(R.layout.image_item, null);
			}
				
			final ImageView imgView = (ImageView) convertView.findViewById(R.id.image);
			
			int mPadding = DensityUtil.dp2px(ThreadDetailWebActivity.this, 10.0F);
			android.view.ViewGroup.LayoutParams lp = imgView.getLayoutParams();
			// Four tiles fit across the screen, minus padding on both sides; with a 1080px screen
			// and 10dp at 30px, each side is 270 - 60 = 210px.
			lp.height = (screenWidth/4) - mPadding*2;
			lp.width = (screenWidth/4) - mPadding*2;
			imgView.setLayoutParams(lp);
			
			convertView.setPadding(mPadding,mPadding,mPadding,mPadding);
			
			
			final ImageView delete_myForum =(ImageView) convertView.findViewById(R.id.delete_myForum);
			
			// While the add tile is shown, image positions are offset by one, so position 1 shows
			// list index 0; the nine-image branch below uses position directly.
			if (position==0 && list.size()<9) {
				imgView.setBackgroundResource(R.drawable.post_add_bg);
				delete_myForum.setVisibility(View.GONE);
				imgView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// status must be set before the add tile is tapped, or this throws.
						if(status.equals(Environment.MEDIA_MOUNTED)){
							showUpImg();
						}else{
							Toast.makeText(ThreadDetailWebActivity.this, "请插入SD卡", Toast.LENGTH_SHORT).show();
						}
					}
				});
				
			}else if(list.size()==9) {
				Bitmap bitmap =  list.get(position);
				imgView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				delete_myForum.setVisibility(View.VISIBLE);
				delete_myForum.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The path, the bitmap and the temp file share one index and are removed
						// together so picPathList and list stay aligned; the size check ignores a
						// stale position.
						if(picPathList.size()>mPosition){
							new File(picPathList.get(mPosition)).delete();
							picPathList.remove(mPosition);
							list.remove(mPosition);
							ImageAdapter.this.notifyDataSetChanged();
							if(picPathList.size() == 0){//如果不选图片则隐藏个数栏
								mImgsNum.setVisibility(View.GONE);
							}else{
								mImgsNum.setVisibility(View.VISIBLE);
								mImgsNum.setText(String.valueOf(picPathList.size()));
							}
						}
					}
				});
				
				// An empty handler replaces any add-tile click left on a recycled view.
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				
			}else{
				Bitmap bitmap =  list.get(position-1);
				imgView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				delete_myForum.setVisibility(View.VISIBLE);
				delete_myForum.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(picPathList.size()>mPosition-1){
							new File(picPathList.get(mPosition-1)).delete();
							picPathList.remove(mPosition-1);
							list.remove(mPosition-1);
							ImageAdapter.this.notifyDataSetChanged();
							if(picPathList.size() == 0){//如果不选图片则隐藏个数栏
								mImgsNum.setVisibility(View.GONE);
							}else{
								mImgsNum.setVisibility(View.VISIBLE);
								mImgsNum.setText(String.valueOf(picPathList.size()));
							}
						}
					}
				});
				
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				
			}
			
			return convertView;
		}
		
	}

	/**
	 * Upload state for one temp file: whether it is uploading and the JSON returned.
	 */
	class FileState {
		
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


	private class DelThreadTask extends AsyncTask<Long, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// isFavTasking stays true from start until the result arrives.
			isFavTasking = true;
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Long... params) {

			DeMyFavThreadRequestData delRequestData = new DeMyFavThreadRequestData();
			delRequestData.setDominCity(mCityName);
			delRequestData.setTids(String.valueOf(mTid));

			ApiAccessor jsonAccessor = new ApiAccessor(ThreadDetailWebActivity.this);
			// Any non-null response counts as a successful unfavorite.
			if (jsonAccessor.execute(delRequestData) != null) {
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			isFavTasking = false;
			if (result) {
				Toast.makeText(ThreadDetailWebActivity.this,  "取消收藏", Toast.LENGTH_SHORT).show();
				// On success the thread is marked not favorited and the icon follows night mode.
				threadIsFav = 0;
				if (!(isNightMode)) {
					mRightFav.setImageResource(R.drawable.tiezi_collect);
				} else {
					mRightFav.setImageResource(R.drawable.night_tiezi_collect);
				}
			}
		}
	}
}
