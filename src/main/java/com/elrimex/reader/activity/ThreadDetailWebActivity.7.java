package com.elrimex.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.elrimex.reader.R;
import com.elrimex.reader.adapter.FacePageAdeapter;
import com.elrimex.reader.common.SwipeBackActivity;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.AddMyFavThreadRequestData;
import com.elrimex.reader.communication.data.AddMyFavThreadResponseData;
import com.elrimex.statisticssdk.core.LoadData;
import com.elrimex.statisticssdk.model.Statistics;

public class ThreadDetailWebActivity extends SwipeBackActivity 
{
	private boolean isFavTasking;
	private RelativeLayout mTopLayout;
	private ImageView mLeftBtn;
	private TextView mLeftText;
	private ImageView mRightFav;
	private ImageView mRightMore;
	private ImageView mMoreDayOrNight;
	private ImageView mMoreFont;
	private ImageView mMoreFloor;
	private ImageView mMoreMode;
	private ImageView mMoreAdm;
	private TextView mMoreLine1;
	private TextView mMoreLine2;
	private TextView mMoreLine3;
	private TextView mMoreLine4;
	private RelativeLayout mTopTitleLayout;
	
	private RelativeLayout mFooterLayout;
	private ImageView mFooterLayoutBg;
	private ImageView mFooterScore;
	private TextView mFooterScoreNum;
	private TextView mFooterReviewNum;
	private TextView mFooterShareText;
	
	private View mFooterInputBarBg;
	private EditText mInputText;
	private TextView mInputButton;
	private TextView mImgsNum;
	private ImageView mAddImgsBg;
	private ImageView mAddExpressions;
	
	
	private RelativeLayout mFooterFontLayout;
	private ImageView mFooterFontLayoutBg;
	private TextView mFooterFontReduce;
	private TextView mFooterFontAdd;
	private TextView mFooterFontLayoutMiddleLine;
	
	private RelativeLayout mFooterJumpageLayout;
	private TextView mFooterJumpageMiddleLine;
	private LinearLayout mFooterSeekBarBg;
	
	private RelativeLayout mFooterJumpageBg;
	private TextView mFooterPrevPage;
	private TextView mFooterNextPage;
	private ImageView mNovelContent;
	private Button mPageShow;
	
	private ImageView faceOnePiece;
	private ImageView faceOrignal;
	private ImageView faceEmoji;
	private ImageView[] mImageViews;
	
	private FacePageAdeapter origFaceadapter;
	private FacePageAdeapter onePieceFaceadapter;
	private FacePageAdeapter emojiFaceadapter;
	
	private long mTid;
	private long pid;
	private long tid;
	
	private boolean isNightMode;
	private boolean isKeybordShow;
	private boolean isFloor;
	private boolean isReadMordUDorLR;
	private boolean isRate;
	private boolean isChangeNight;
	
	private String mCityName;
	
	private int mCurrentFaceType;
	private boolean isadvThread;
	
	private String mThreadRateNum;
	private int threadIsFav;
	private int currentPage;
	private String content;
	
	private boolean isLoginSuccess;
	private FrameLayout mWindow;
	
	private LinearLayout mTopMoreTab;
	private LinearLayout mTopMoreTab2;
	private ImageView mTopMoreTabMiddleLine;
	
	/**
	 * The argument alone picks the day (true) or night drawable set. isNightMode only picks the
	 * toggle icon and the title background, so both must be in step before this is called.
	 */
	public void setDayOrNightUI(boolean isDayOrNight) {
		if (isDayOrNight) {
			mTopLayout.setBackgroundResource(R.drawable.nav_tiezi_bg);
			mLeftBtn.setImageResource(R.drawable.back_green_selector);
			// If the colour list cannot be parsed, the error is only logged and the back text
			// keeps its previous colour.
			XmlResourceParser xrp = getResources().getXml(R.drawable.back_day_text);
	        try {
				ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
		        if(csl != null){
		        	mLeftText.setTextColor(csl);
		        }
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Only the value 1 shows the thread as favourited; any other value shows the plain
			// icon.
			if (threadIsFav == 1) {
				mRightFav.setImageResource(R.drawable.tiezi_collecte_h);
			} else {
				mRightFav.setImageResource(R.drawable.tiezi_collect);
			}
			mRightMore.setImageResource(R.drawable.tiezi_more);
			mTopMoreTab.setBackgroundColor(android.graphics.Color.WHITE);
			mTopMoreTabMiddleLine.setBackgroundColor(android.graphics.Color.WHITE);
			mTopMoreTab2.setBackgroundColor(android.graphics.Color.WHITE);
			if (!isNightMode) {
				mMoreDayOrNight.setImageResource(R.drawable.tiezi_more_night);
				mTopTitleLayout.setBackgroundResource(R.color.index_list);
			} else {
				mMoreDayOrNight.setImageResource(R.drawable.tiezi_more_day);
				mTopTitleLayout.setBackgroundResource(R.color.thread_night_mode);
			}
			
			mMoreFont.setImageResource(R.drawable.tiezi_more_font);
			if (!isFloor) {
				mMoreFloor.setImageResource(R.drawable.tiezi_more_louzu);
			} else {
				mMoreFloor.setImageResource(R.drawable.tiezi_more_quanbu);
			}
			
			if (!isReadMordUDorLR) {
				mMoreMode.setImageResource(R.drawable.tiezi_more_mode2);
			} else {
				mMoreMode.setImageResource(R.drawable.tiezi_more_mode1);
			}
			
			mMoreAdm.setImageResource(R.drawable.tiezi_more_adm);
			
			mMoreLine1.setBackgroundResource(R.color.base_dividing_line);
			mMoreLine2.setBackgroundResource(R.color.base_dividing_line);
			mMoreLine3.setBackgroundResource(R.color.base_dividing_line);
			mMoreLine4.setBackgroundResource(R.color.base_dividing_line);
			mTopMoreTabMiddleLine.setImageResource(R.color.base_dividing_line);
			
			mFooterLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			mFooterLayoutBg.setBackgroundResource(R.drawable.tiezi_bottom_bg);
			
			// The score text is set only for a rated thread; otherwise the number view keeps
			// whatever text it had.
			if (isRate) {
				mFooterScoreNum.setText(mThreadRateNum);
				mFooterScore.setImageResource(R.drawable.tiezi_score);
			} else {
				mFooterScore.setImageResource(R.drawable.tiezi_score_normal);
			}
				
			mFooterScoreNum.setTextColor(android.graphics.Color.rgb(0xaf, 0xaf, 0xaf));
			mFooterReviewNum.setTextColor(android.graphics.Color.rgb(0xaf, 0xaf, 0xaf));
			mFooterShareText.setTextColor(android.graphics.Color.rgb(0xaf, 0xaf, 0xaf));
			
			mFooterInputBarBg.setBackgroundColor(android.graphics.Color.WHITE);
			mInputText.setBackgroundResource(R.drawable.tiezi_inputbox_bg);
			mInputButton.setBackgroundResource(R.drawable.tiezi_send);
			mImgsNum.setBackgroundResource(R.drawable.tiezi_notice);
			mAddImgsBg.setImageResource(R.drawable.tiezi_add);
			mAddExpressions.setImageResource(R.drawable.tiezi_expression);
			
			mFooterFontLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			mFooterFontLayoutBg.setBackgroundResource(R.drawable.tiezi_bottom_bg);
			mFooterFontLayoutMiddleLine.setBackgroundResource(R.drawable.tiezi_line_bottom);
			mFooterFontReduce.setTextColor(android.graphics.Color.BLACK);
			mFooterFontAdd.setTextColor(android.graphics.Color.BLACK);
			
			mFooterJumpageLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			mFooterSeekBarBg.setBackgroundResource(R.drawable.tiezi_bottom_bg);
			
			mFooterJumpageBg.setBackgroundResource(R.drawable.tiezi_bottom_bg);
			mFooterJumpageMiddleLine.setBackgroundResource(R.drawable.tiezi_line_bottom);
			mFooterPrevPage.setTextColor(android.graphics.Color.BLACK);
			mFooterNextPage.setTextColor(android.graphics.Color.BLACK);
			mNovelContent.setImageResource(R.drawable.tiezi_content_xiaoshuo);
			mPageShow.setBackgroundResource(R.drawable.tiezi_jump);
		} else {
			mTopLayout.setBackgroundResource(R.drawable.night_nav_tiezi_bg);
			mLeftBtn.setImageResource(R.drawable.back_night_selector);
			XmlResourceParser xrp = getResources().getXml(R.drawable.back_night_text);
	        try {
	        	ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
	        	if(csl != null){
	        		mLeftText.setTextColor(csl);
	        	}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (threadIsFav == 1) {
				mRightFav.setImageResource(R.drawable.night_tiezi_collecte_h);
			} else {
				mRightFav.setImageResource(R.drawable.night_tiezi_collect);
			}
			mRightMore.setImageResource(R.drawable.night_tiezi_more);
			mTopMoreTab.setBackgroundColor(android.graphics.Color.rgb(0x3c, 0x3c, 0x3c));
			mTopMoreTabMiddleLine.setBackgroundColor(android.graphics.Color.rgb(0x3c, 0x3c, 0x3c));
			mTopMoreTab2.setBackgroundColor(android.graphics.Color.rgb(0x3c, 0x3c, 0x3c));
			if (!isNightMode) {
				mMoreDayOrNight.setImageResource(R.drawable.night_tiezi_more_night);
				mTopTitleLayout.setBackgroundResource(R.color.index_list);
			} else {
				mMoreDayOrNight.setImageResource(R.drawable.night_tiezi_more_day);
				mTopTitleLayout.setBackgroundResource(R.color.thread_night_mode);
			}
			
			mMoreFont.setImageResource(R.drawable.night_tiezi_more_font);
			if (!isFloor) {
				mMoreFloor.setImageResource(R.drawable.night_tiezi_more_louzu);
			} else {
				mMoreFloor.setImageResource(R.drawable.night_tiezi_more_quanbu);
			}
			
			if (!isReadMordUDorLR) {
				mMoreMode.setImageResource(R.drawable.night_tiezi_more_mode2);
			} else {
				mMoreMode.setImageResource(R.drawable.night_tiezi_more_mode1);
			}
			
			mMoreAdm.setImageResource(R.drawable.night_tiezi_more_adm);
			
			mMoreLine1.setBackgroundResource(R.color.night_base_dividing_line);
			mMoreLine2.setBackgroundResource(R.color.night_base_dividing_line);
			mMoreLine3.setBackgroundResource(R.color.night_base_dividing_line);
			mMoreLine4.setBackgroundResource(R.color.night_base_dividing_line);
			mTopMoreTabMiddleLine.setImageResource(R.color.night_base_dividing_line);
			
			mFooterLayout.setBackgroundColor(android.graphics.Color.rgb(0x3c, 0x3c, 0x3c));
			mFooterLayoutBg.setBackgroundResource(R.drawable.night_tiezi_bottom_bg);
			if (isRate) {
				mFooterScoreNum.setText(mThreadRateNum);
				mFooterScore.setImageResource(R.drawable.tiezi_score);
			} else {
				mFooterScore.setImageResource(R.drawable.tiezi_score_normal);
			}
			
			mFooterScoreNum.setTextColor(android.graphics.Color.rgb(0xc6, 0xc6, 0xc6));
			mFooterReviewNum.setTextColor(android.graphics.Color.rgb(0xc6, 0xc6, 0xc6));
			mFooterShareText.setTextColor(android.graphics.Color.rgb(0xc6, 0xc6, 0xc6));
			
			mFooterInputBarBg.setBackgroundColor(android.graphics.Color.rgb(0x3c, 0x3c, 0x3c));
			mInputText.setBackgroundResource(R.drawable.tiezi_inputbox_bg);
			mInputButton.setBackgroundResource(R.drawable.tiezi_send);
			mImgsNum.setBackgroundResource(R.drawable.tiezi_notice);
			mAddImgsBg.setImageResource(R.drawable.tiezi_add);
			mAddExpressions.setImageResource(R.drawable.tiezi_expression);
			
			mFooterFontLayout.setBackgroundColor(android.graphics.Color.rgb(0x3c, 0x3c, 0x3c));
			mFooterFontLayoutBg.setBackgroundResource(R.drawable.night_tiezi_bottom_bg);
			mFooterFontLayoutMiddleLine.setBackgroundResource(R.drawable.night_tiezi_line_bottom);
			mFooterFontReduce.setTextColor(android.graphics.Color.WHITE);
			mFooterFontAdd.setTextColor(android.graphics.Color.WHITE);
			
			mFooterJumpageLayout.setBackgroundColor(android.graphics.Color.rgb(0x3c, 0x3c, 0x3c));
			mFooterSeekBarBg.setBackgroundResource(R.drawable.night_tiezi_bottom_bg);
			
			mFooterJumpageBg.setBackgroundResource(R.drawable.night_tiezi_bottom_bg);
			mFooterJumpageMiddleLine.setBackgroundResource(R.drawable.night_tiezi_line_bottom);
			mFooterPrevPage.setTextColor(android.graphics.Color.WHITE);
			mFooterNextPage.setTextColor(android.graphics.Color.WHITE);
			mNovelContent.setImageResource(R.drawable.night_tiezi_content_xiaoshuo);
			mPageShow.setBackgroundResource(R.drawable.night_tiezi_jump);
		}
	}
	
	/**
	 * Dots are reset so the first page is marked before any face set is switched. Ids 1, 0 and 2
	 * select the three face sets; a click from any other view keeps the current type but still
	 * resets the dots and records the statistic.
	 */
	private class ChangeFaceTypeListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			int beforeType = mCurrentFaceType;
			for (int i = 0; mImageViews != null && i < mImageViews.length; i++) {  
				if (i == 0)
					mImageViews[i].setBackgroundResource(R.drawable.tiezi_tab_bottom_dot);
				else
					mImageViews[i].setBackgroundResource(R.drawable.tiezi_tab_bottom_dot_gray);
			}
			if (arg0.getId() == R.id.faceOnePiece ) {
				mCurrentFaceType  = 1;
				faceOnePiece.setBackgroundResource(R.drawable.face_select_h);
				faceOrignal.setBackgroundResource(R.drawable.face_select);
				faceEmoji.setBackgroundResource(R.drawable.face_select);
			} else if (arg0.getId() == R.id.face1199) {
				mCurrentFaceType  = 0;
				faceOnePiece.setBackgroundResource(R.drawable.face_select);
				faceOrignal.setBackgroundResource(R.drawable.face_select_h);
				faceEmoji.setBackgroundResource(R.drawable.face_select);
			} else if (arg0.getId() == R.id.faceEmoji) {
				mCurrentFaceType  = 2;
				faceOnePiece.setBackgroundResource(R.drawable.face_select);
				faceOrignal.setBackgroundResource(R.drawable.face_select);
				faceEmoji.setBackgroundResource(R.drawable.face_select_h);
			}
			//统计
			Statistics statistics = new Statistics();
			statistics.content = "400600";
			LoadData.getInstance().statisticsDate(statistics,false);
			// With the keyboard hidden, pages are rebuilt only when the type really changed, and
			// currentPage goes back to 0 so the new set opens on its first page. With the keyboard
			// shown, the keyboard is hidden, and pages are built only if none of the three
			// adapters exists yet.
			if (!isKeybordShow) {
				if (mCurrentFaceType != beforeType) {
					currentPage = 0;
					initFacePage(mCurrentFaceType);
				}
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(arg0.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				if (origFaceadapter == null && onePieceFaceadapter ==null && emojiFaceadapter == null) {
					initFacePage(mCurrentFaceType);
				}
			}
		}
		
	}
	
	/**
	 * The first-thread flag is cleared before the guide is added, so a failure while inflating
	 * still leaves it cleared.
	 */
	private void show() {
		mApplication.mAppContent.setFirstThreadNovel(false);
		Rect frame = new Rect();
	    getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER_HORIZONTAL;	
		// The guide covers the whole window and any tap on it removes it.
		final View view = getLayoutInflater().inflate(R.layout.threaddetailweb_guide_layout, null);
		mWindow.addView(view, params);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mWindow.removeView(view);
			}
		});
	}
	
	/**
	 * isChangeNight sets RESULT_OK in both branches; isLoginSuccess sets it only for a normal
	 * thread.
	 */
	private void onBack() {
		if(isChangeNight)
			setResult(Activity.RESULT_OK);
		// For this thread type the menu activity is opened on its first tab (index 0) and this
		// activity finishes here.
		if (isadvThread) {
			Intent intent = new Intent();
			intent.setClass(this, MenuFragmentActivity.class);
			intent.putExtra("INTENT_SELECT_MENU", 0);
			startActivity(intent);
			finish();
		} else {
			if(isLoginSuccess)
				setResult(Activity.RESULT_OK);
			favNovelThreads();
		}
		// Runs in both branches: no enter animation, with the detail exit animation.
		overridePendingTransition(0, R.anim.thred_detail_out);
	}
	
    /**
     * A userId of 0 means not logged in. The login screen is opened for a result under request
     * code 10, and false is returned at once, so the caller must stop and retry after that result
     * arrives.
     */
    private boolean isLogin() {
    	// 已登陆返回true，未登陆返回false并弹出登陆页
		if (mApplication.mAppContent.getUserId() == 0) {
			Intent intent = new Intent();
			intent.setClass(this, OtherWayLoginActivity.class);
			intent.putExtra("flag", 1);
			startActivityForResult(intent, 10);
			return false;
    	} else {
    		return true;
    	}
    }
    
	/**
	 * The fields here shadow the activity's mTid and mCityName, so the request uses the values
	 * given to the constructor, not whatever the activity holds when the task runs.
	 */
	private class AddBookmarkTask extends AsyncTask<Long, Object, Long> {
		private long mTid;
		private long mPid;
		private long mFid;
		private long mPuid;
		private String mImageUrl;
		private String mTitle;
		private String mCityName;

		public AddBookmarkTask(long tid, long pid, long puid, long fid, String cityName, String imageUrl, String title) {
			mTid = tid;
			mPid = pid;
			mPuid = puid;
			mFid = fid;
			mCityName = cityName;
			mImageUrl = imageUrl;
			mTitle = title;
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
			ApiAccessor accessor = new ApiAccessor(ThreadDetailWebActivity.this);
			AddMyFavThreadResponseData responseData = (AddMyFavThreadResponseData) accessor
					.execute(addFavoriteRequestData);
			// Any non-null response counts as success (1); only a null response gives 0, and then
			// the local entry is kept.
			if (null != responseData) {
			    return 1L;
			} else {
				return 0L;
			}
		}

		@Override
		protected void onPostExecute(Long result) {
			if (result != 0) {
				// Runs on the UI thread only after a successful request, keyed by the thread id as
				// a string.
				deleteDB(String.valueOf(mTid));
			}
		}
	}
	
	/**
	 * Unlike AddBookmarkTask, this reads the activity's mTid and mCityName on the background
	 * thread at run time, and sends no pid.
	 */
	private class AddThreadTask extends
			AsyncTask<Long, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			// Set on the UI thread before the request starts, and cleared in onPostExecute
			// whatever the result.
			isFavTasking = true;
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Long... params) {
			AddMyFavThreadRequestData addFavoriteRequestData = new AddMyFavThreadRequestData();
			addFavoriteRequestData.setDominCity(mCityName);
			addFavoriteRequestData.setTid(mTid);
			ApiAccessor jsonAccessor = new ApiAccessor(
					ThreadDetailWebActivity.this);
			// A non-null response is success; a null response, including a failed call, gives
			// false.
			if (null != jsonAccessor.execute(addFavoriteRequestData)) {
				return true;
			} else
				return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			isFavTasking = false;
			// On failure there is no message and threadIsFav keeps its old value. On success the
			// icon follows isNightMode, not the argument last passed to setDayOrNightUI.
			if (result) {
				Toast.makeText(ThreadDetailWebActivity.this, "收藏成功",
						Toast.LENGTH_SHORT).show();
				threadIsFav = 1;
				if (!isNightMode)
					mRightFav.setImageResource(R.drawable.tiezi_collecte_h);
				else
					mRightFav.setImageResource(R.drawable.night_tiezi_collecte_h);
			}
		}
	}
}
