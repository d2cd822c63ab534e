/*
 * Shows the title bar's avatar and new-notice badge, and opens a login screen or a personal screen
 * when the left area is tapped. Login state comes from the application's shared mAppContent: an
 * empty token together with user id 0 counts as logged out. Each resume reloads the avatar and,
 * when logged in, runs RefreshNoticeTask. That task asks the server for counts, stores the result
 * in mAppContent, toggles the badge and restarts the host's notice timer. Results returned under
 * request code 100 can reload the avatar, set or clear the badge, or force a fresh notice query.
 */
package com.elrimex.reader.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrimex.reader.ElrimexApplication;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.activity.MyActivity;
import com.elrimex.reader.activity.OtherWayLoginActivity;
import com.elrimex.reader.common.FileUtil;
import com.elrimex.reader.common.ImageCache;
import com.elrimex.reader.common.ImageLoader;
import com.elrimex.reader.common.ImageLoaderHolder;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.NoticeRefreshRequestData;
import com.elrimex.reader.communication.data.NoticeRefreshResponseData;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.roundedimageview.RoundedImageView;
import com.elrimex.statisticssdk.core.LoadData;
import com.elrimex.statisticssdk.model.Statistics;

public class TitleFragment extends Fragment {

	public ElrimexApplication mApplication;
	private MenuFragmentActivity mMenuActivity;
	/**
	 * Inflated once and kept across onCreateView calls, so the hierarchy and its click listener
	 * survive the fragment's view being recreated.
	 */
	private View view;
	private RelativeLayout leftRel;
	private RoundedImageView circularImage;
	private ImageLoader mImageLoader;
	private TextView noticeTag;
	Statistics statistics ;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MenuFragmentActivity and the application a ElrimexApplication, or
		// these casts throw ClassCastException.
		this.mMenuActivity = ((MenuFragmentActivity) activity);
		this.mApplication = ((ElrimexApplication) activity.getApplication());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.statistics = new Statistics();
		// Built in onCreate, after onAttach has set mMenuActivity, so the loader always receives
		// the host activity as its context.
		this.mImageLoader = new ImageLoader(mMenuActivity, ImageLoader.Asynchronism.ON, ImageLoader.AutoRecycled.OFF, ImageCache.CacheType.OFF);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Lookups, initial images and listeners run only on the first inflation; later calls reuse
		// the cached view as it is.
		if (view == null) {
			view = inflater.inflate(R.layout.title_fragment_layout, null);
			findViews();
			initViews();
			setOnClickListener();
		}
		// A cached view may still hang under the previous container, and Android refuses to add a
		// child that already has a parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
		return view;
	}
	
	private void findViews() {
		leftRel = (RelativeLayout)view.findViewById(R.id.leftRel);
		circularImage = (RoundedImageView)view.findViewById(R.id.circularImage);
		noticeTag = (TextView)view.findViewById(R.id.noticeTag);
	}

	private void initViews() {
		// The default image stays in place when there is no avatar URL, because downloadAvatar
		// then does nothing.
		circularImage.setImageResource(R.drawable.default_avatar);
		downloadAvatar();
	}


	private void setOnClickListener() {

		leftRel.setOnClickListener(leftClickListener);
	}

	

	OnSingleClickListener leftClickListener = new OnSingleClickListener() {
		@Override
		public void doOnClick(View arg0) {
			
			// Logged out only when the token is empty and the user id is 0 at once; if either is
			// set the user goes to MyActivity. Both branches use request code 100, so
			// onActivityResult treats their results the same way.
			if("".equals(mApplication.mAppContent.getToken()) && mApplication.mAppContent.getUserId() == 0){
				Intent intent = new Intent(mMenuActivity, OtherWayLoginActivity.class);
				intent.putExtra("flag", 1);
				startActivityForResult(intent, 100);
			}else{
		    	LoadData.getInstance().statisticsDate("800000");
				Intent intent = new Intent(mMenuActivity, MyActivity.class);
				if (mMenuActivity != null) {
					intent.putExtra("fromAddress", "小说");
				}
				startActivityForResult(intent, 100);
			}
			// Runs after either startActivityForResult and applies the enter animation to the
			// screen just launched.
			mMenuActivity.overridePendingTransition(R.anim.myhome_in, 0);
		}
	};
	
	@Override
	public View getView() {
		return view;
	}


	@Override
	public void onResume() {
		super.onResume();	
		mImageLoader.setESystime();
		// Logged out hides the badge and sends no query; logged in first shows the stored flag,
		// and the async query may then correct it.
		if("".equals(mApplication.mAppContent.getToken()) && mApplication.mAppContent.getUserId() == 0){
			noticeTag.setVisibility(View.GONE);
			downloadAvatar();
		}else{
			if(mApplication.mAppContent.isHaveNewNotice()){
				noticeTag.setVisibility(View.VISIBLE);
			}else{
				noticeTag.setVisibility(View.GONE);
			}
			downloadAvatar();
			new RefreshNoticeTask().execute();
		}
	}
	
	/**
	 * Only 1 shows the badge; 0 or any other value hides it.
	 */
	public void updateTopNoticeUI(int numb){
		if(numb == 1){
			//更新我的头像（显示notice）
			noticeTag.setVisibility(View.VISIBLE);
		}else  {
			noticeTag.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			if (resultCode == Activity.RESULT_OK && data != null) {
				//是否需要刷新用户头像
				boolean refreshAvatar = data.getBooleanExtra("refreshAvatar", false);
				if(refreshAvatar){
					mImageLoader.setESystime();
					downloadAvatar();
				}
				
				//是否需要清除新消息提示
				boolean refreshNotice = data.getBooleanExtra("refreshNotice", false);
				if(refreshNotice){
					mApplication.mAppContent.setHaveNewNotice(false);
					updateTopNoticeUI(0);
					mMenuActivity.startNoticeTimer();
				}
				//是否需要显示新消息提示
				boolean upDateNotice = data.getBooleanExtra("upDateNotice", false);
				if(upDateNotice){
					mApplication.mAppContent.setHaveNewNotice(true);
					updateTopNoticeUI(1);
					mMenuActivity.startNoticeTimer();
				}
				//是否需要重新获取消息
				boolean restartTimer = data.getBooleanExtra("restartTimer", false);
				// The timer is cancelled here and started again by RefreshNoticeTask.onPostExecute
				// once the query ends.
				if(restartTimer){
					mMenuActivity.cancelNoticeTiming();
					RefreshNoticeTask task = new RefreshNoticeTask();
					task.execute();
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private class RefreshNoticeTask extends AsyncTask<String, Void, NoticeRefreshResponseData> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected NoticeRefreshResponseData doInBackground(String... arg0) {
			// Runs off the UI thread; a null response is passed on to onPostExecute unchanged.
			ApiAccessor jsonAccessor = new ApiAccessor(mMenuActivity, 2);
			NoticeRefreshRequestData requestData = new NoticeRefreshRequestData();
			NoticeRefreshResponseData responseData = (NoticeRefreshResponseData)jsonAccessor.execute(requestData);
			if(responseData == null){
				responseData = null;
			}
			return responseData;
		}

		@Override
		protected void onPostExecute(NoticeRefreshResponseData result) {
			if(result != null){
				// message is a numeric string; null or empty counts as 0, and a non-numeric value
				// makes Integer.valueOf throw NumberFormatException on the UI thread.
				int messageCount = 0;
				if(result.getMessage() != null && result.getMessage().length() > 0){
					messageCount = Integer.valueOf(result.getMessage());
				}
				// Any positive count sets the badge, e.g. message "0", notice 0, refered 2 gives
				// true; all three at zero or below clear it.
				if(messageCount > 0 || result.getNotice() > 0 || result.getRefered() > 0){
					mApplication.mAppContent.setHaveNewNotice(true);
					updateTopNoticeUI(1);
				}else{
					mApplication.mAppContent.setHaveNewNotice(false);
					updateTopNoticeUI(0);
				}
			}
			// The timer restarts even when result is null, so periodic polling continues after a
			// failed query.
			mMenuActivity.startNoticeTimer();

		}
	}
	/**
	 * 获取头像
	 */
	private void downloadAvatar() {
		// A null or empty avatar URL leaves whatever image is already shown.
		if (mApplication.mAppContent.getAvatar() != null && mApplication.mAppContent.getAvatar().length() > 0
				) {
			String fileName = FileUtil.getFileFullNameByUrl(mApplication.mAppContent.getAvatar());
			ImageLoaderHolder holder_img = new ImageLoaderHolder();
			holder_img.setImageUrl(mApplication.mAppContent.getAvatar()); 
			holder_img.setImageName(fileName);
			holder_img.setImageView(circularImage);
			mImageLoader.loadImage(holder_img,new ImageLoader.OnLoadListener() {
				@Override
				public void onLoad(ImageView imageView, Bitmap bitmap) {
					// A failed load shows the default avatar rather than keeping the previous
					// picture.
					if(bitmap != null){
						imageView.setImageBitmap(bitmap);
					}else{
						imageView.setImageResource(R.drawable.default_avatar);
					}
				}
			});
		}
	}

}
