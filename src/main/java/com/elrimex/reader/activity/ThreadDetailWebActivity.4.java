package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.elrimex.reader.R;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.common.SwipeBackActivity;
import com.elrimex.reader.common.ToastShow;
import com.elrimex.reader.communication.data.GetNovelContentListResponseData;
import com.elrimex.reader.communication.data.MyFavBookrackNovel;
import com.elrimex.reader.communication.data.PostDraft;
import com.elrimex.reader.database.dao.MyFavBookrackNovelDao;
import com.elrimex.reader.database.dao.PostDraftDao;
import com.elrimex.reader.view.VideoEnabledWebChromeClient;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThreadDetailWebActivity extends SwipeBackActivity{
	
	private WebView mWebView;
	
	private String mTitle;
	
	private String mContent;
	
	private Button mPageShow;
	
	private RelativeLayout mTopLayout;
	
	private RelativeLayout mTopTitleLayout;
	
	private boolean isFloor;
	
	private RelativeLayout mFooterLayout;
	
	private FrameLayout mBottomFrameLayout;
	
	private RelativeLayout mFooterJumpageLayout;
	
	private Dialog dialog;
	
	private boolean isReadMordUDorLR;
	
	private List<GetNovelContentListResponseData.NovelContent> mNovelContentList;
	
	private float oldY;
	
	private VideoEnabledWebChromeClient mWebChromeClient;
	
	public GestureDetector mDetector;
	
	private long startTime;
	
	private long stayTime;
	
	private long minStayTime;
	
	private ImageAdapter imageAdapter;
	
	private TextView mImgsNum;
	
	private EditText mInputText;
	
	private ImageView mNovelContent;
	
	private PostDraftDao mPostDraftDao;
	
	private int screenWidth;
	
	private int screenHeight;
	
	private long mPuid;
	
	private long mFid;
	
	private long mTid;
	
	private long mPid;
	
	private long mPostPid;
	
	private String mImageUrl;
	
	private String mCityName;
	
	private int threadIsFav;
	
	private int oldThreadIsFav;
	
	private boolean isClickPageJump;
	
	private boolean isTouchShowDefaultFooter;
	
	private boolean isLoading;
	
	private boolean isEnd;
	
	private List<Bitmap> list;
	
	private List<String> picPathList;
	
	
	/**
	 * Resets the reply box after sending: images, reply target (mPostPid), input text, and
	 * keyboard.
	 */
	public void finishSendSet(){
		picPathList.clear();
		list.clear();
		imageAdapter.notifyDataSetChanged();
		mPostPid = 0;
		mBottomFrameLayout.setVisibility(View.GONE);
		mImgsNum.setVisibility(View.GONE);
        mInputText.setText("");
        mInputText.clearFocus();
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
	}
	
	/**
	 * Returns the bookrack row for this tid and the current user. If duplicates exist, the first
	 * is kept and the rest are deleted. count = countMax() + 1 puts the row above every other
	 * entry.
	 */
	public MyFavBookrackNovel getInsertNovel(long tid,long pid,long puid,long fid,String cityName,String imageUrl,String title,String authorName)
	{
		MyFavBookrackNovel novel = null;
		try {
			MyFavBookrackNovelDao mMyFavBookrackNovelDao = new MyFavBookrackNovelDao(getHelper());
			
			List<MyFavBookrackNovel> bookrackNovels = new ArrayList<MyFavBookrackNovel>();
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tid", String.valueOf(tid));
			map.put("uid", mApplication.mAppContent.getUserId());
			bookrackNovels = mMyFavBookrackNovelDao.queryForFieldValues(map);
			novel = new MyFavBookrackNovel();
			if (bookrackNovels.size()>0) {
				for (int i = 0; i < bookrackNovels.size(); i++) {
					if (i == 0) {
						novel = bookrackNovels.get(i);
						// A kept row with a nonzero pid keeps its stored fields and only gets the
						// new count. A row with pid 0 is deleted and refilled from the arguments;
						// insertMyFavBookrackNovel writes it back later through createOrUpdate.
						if (bookrackNovels.get(i).getPid() != 0) {
							novel.setCount(mMyFavBookrackNovelDao.countMax() + 1);
							mApplication.mAppContent.setRefreshRead(true);
						}else {
							mMyFavBookrackNovelDao.delete(bookrackNovels.get(i));
							novel.setCount(mMyFavBookrackNovelDao.countMax() + 1);
							mApplication.mAppContent.setRefreshRead(true);
							novel.setPid(pid);
							novel.setAuthor_name(authorName);
							novel.setAuthor_id(puid);
							novel.setCityname(cityName);
							// An empty imageUrl leaves any existing cover URL in place.
							if (!("".equals(imageUrl))) {
								novel.setCover_url(imageUrl);
							}
							novel.setFid(fid);
							novel.setSubject(title);
							novel.setUid(mApplication.mAppContent.getUserId());
							novel.setTid(String.valueOf(tid));
						}
					}else {
						mMyFavBookrackNovelDao.delete(bookrackNovels.get(i));
					}
				}
			}else {
				novel.setCount(mMyFavBookrackNovelDao.countMax() + 1);
				mApplication.mAppContent.setRefreshRead(true);
				novel.setPid(pid);
				novel.setAuthor_name(authorName);
				novel.setAuthor_id(puid);
				novel.setCityname(cityName);
				if (!("".equals(imageUrl))) {
					novel.setCover_url(imageUrl);
				}
				novel.setFid(fid);
				novel.setSubject(title);
				novel.setUid(mApplication.mAppContent.getUserId());
				novel.setTid(String.valueOf(tid));
			}
			
		} catch (SQLException e) {
			// If the DAO or the query throws before a row is built, null is returned, and
			// insertMyFavBookrackNovel then writes nothing.
			e.printStackTrace();
		}
		return novel;
	}
	
	public void insertMyFavBookrackNovel(MyFavBookrackNovel novel) {
		if (novel != null) {
			try {
				MyFavBookrackNovelDao mMyFavBookrackNovelDao = new MyFavBookrackNovelDao(getHelper());
				mMyFavBookrackNovelDao.createOrUpdate(novel);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	private boolean isWifi(){
		ConnectivityManager connectivityManager=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State mobile=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		// A Wi-Fi link that is still connecting also counts as Wi-Fi.
		if(mobile==NetworkInfo.State.CONNECTED||mobile==NetworkInfo.State.CONNECTING)
		return true;
		else return false;
		}
	
	private void setMetrics() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
		// screenHeight is what showPageBtn compares the content height against.
		screenHeight = dm.heightPixels;

	}

	@Override
	public void onBackPressed() {
		// The chrome client gets the back press first. onBack runs only when the client does not
		// consume it.
		if (!mWebChromeClient.onBackPressed())
		{
			onBack();
		}
	}
	
	private Tencent mTencent;
	
	private QQShare mQQShare;
	
	public void shareToQQ(int type) {
		Bundle params = new Bundle();
		String strTitle = mTitle;
		String strSummary = "";
	    String strUrl = "http://"+mCityName+".reader.example/wap/forum-"+mFid+"-thread-"+mTid+"-1-1.html";
	    //从.xml处截断并改为.html结尾
        int indexOfXml = strUrl.indexOf(".xml");  
        if(indexOfXml != -1) {  
            char[] buf = new char[indexOfXml];  
            strUrl.getChars(0, indexOfXml, buf, 0); 
            strUrl = String.valueOf(buf)+".html";
        } 
	    
	    try {
			strSummary = CommonUtil.bSubstring(mContent, 40);
			// An ellipsis is appended only when the shortened summary is longer than 37
			// characters. An empty summary falls back to the title.
			if (strSummary.length()>37) {
				strSummary += "...";
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		if (TextUtils.isEmpty(strSummary)) {
			strSummary = strTitle;
		}
		
	    String strImageUrl = mImageUrl; 
	    // A type of 0 shares to a QQ friend; any other value shares to Qzone.
	    if (type == 0) {
			params.putString("title", strTitle);
			params.putString("targetUrl", strUrl);
			params.putString("summary", strSummary);
			params.putString("imageUrl", strImageUrl);
			params.putInt("req_type", 1);
			params.putInt("cflag", 0);
			mQQShare.shareToQQ(this, params, new IUiListener() {

				@Override
				public void onCancel() {
				}

				@Override
				public void onComplete(Object arg0) {
					Toast.makeText(ThreadDetailWebActivity.this, "已成功分享至QQ好友", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(UiError error) {
					ToastShow.showTencentError(ThreadDetailWebActivity.this, error);
				}
			});
		} else {
			params.putInt("req_type", 1);
			params.putString("title", strTitle);
			params.putString("summary", strSummary);
			params.putString("targetUrl", strUrl);
			ArrayList<String> imageUrls = new ArrayList<String>();
			// Qzone always gets an image list. The list stays empty when mImageUrl is null or
			// empty.
			params.putStringArrayList("imageUrl", imageUrls);
			if (strImageUrl != null && strImageUrl.length() > 0) {
				imageUrls.add(strImageUrl);
				params.putStringArrayList("imageUrl", imageUrls);
			}
			
			mTencent.shareToQzone(this, params, new IUiListener() {

				@Override
				public void onCancel() {
				}

				@Override
				public void onComplete(Object arg0) {
					Toast.makeText(ThreadDetailWebActivity.this, "已成功分享至QQ空间", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(UiError error) {
					ToastShow.showTencentError(ThreadDetailWebActivity.this, error);
				}
			});
		}
	}
	
	private void sendToShare(int sendto){
		Intent intent = new Intent(ThreadDetailWebActivity.this,ShareActivity.class);
		intent.putExtra("cityNamePY", mCityName);
		intent.putExtra("mFid", mFid);
		intent.putExtra("mTid", mTid);
		if (mImageUrl!= null && mImageUrl.length()>0) {
			intent.putExtra("mImageUrl", mImageUrl);
		}
		intent.putExtra("sendTo", sendto);
		intent.putExtra("cityName", "示例社区");
		intent.putExtra("mTitile", mTitle);
		intent.putExtra("mContent", mContent);
		startActivity(intent);
	}
	
	private void initGesture(WebView view) {

		mDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
				
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				showPageBtn();
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY)  {
				// Either event can be null, so the fling is ignored rather than risking a crash.
				if (e1 == null || e2 == null) {
					return false;
				}
				float diff = e2.getX() - e1.getX();
			    float diffY = e2.getY() - e1.getY();
			    // A back swipe needs all three: horizontal speed over 1000, less than 70 px of
			    // vertical drift, and more than 75 px of movement to the right.
			    if (Math.abs(velocityX) > 1000&&Math.abs(diffY) < 70 && diff > 75){
					onBack();
			    }
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				oldY = e.getY();
				return false;
			}
		});

		mWebView.setOnTouchListener(new View.OnTouchListener() {
			private int lastY = 0;
			private int touchEventId = -191188;
			@SuppressLint("HandlerLeak")
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						if (lastY == scroller.getScrollY()) {
							handleStop(scroller);
						} else {
							handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5);
							lastY = scroller.getScrollY();
						}
					}
				}
			};

			private void handleStop(Object view) {
				isToBottom();
				showPageBtn();
			}

			// Each touch is passed on to mDetector at the end, so fling-back and onScroll still
			// run after the bar handling below.
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = true;
				final int y = (int) event.getRawY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				// ACTION_UP has no break and falls into ACTION_CANCEL, so both reset
				// mLastMotionY2. When isTouchShowDefaultFooter is set, the lift is consumed here,
				// the flag is cleared, and mDetector never sees it.
				case MotionEvent.ACTION_UP:
					mLastMotionY2 = 0;
					if (isUpMove&&!isToBottom()) {
						// After an upward drag ends above the bottom, the handler compares scrollY
						// every 5 ms until it stops changing. Only then does handleStop run, so
						// the check sees where the inertial scroll came to rest.
						handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
					}
					if (isTouchShowDefaultFooter) {
						isTouchShowDefaultFooter = false;
						return flag;
					}
				case MotionEvent.ACTION_CANCEL:
					mLastMotionY2 = 0;
					break;
					
				case MotionEvent.ACTION_MOVE:
					
					// Zero means no previous position, so the first move of a gesture gives dy = 0
					// and toggles nothing.
					if (mLastMotionY2 == 0) {
						mLastMotionY2 = (int) event.getRawY();
					}

					int dy = y - mLastMotionY2;
					mLastMotionY2 = y;
					
					if (dy < 0) {
						isUpMove = true;
					}else {
						isUpMove = false;
					}
					
					if (!isToBottom()) {
						// Moves of 7 px or less per event are ignored so jitter does not flicker
						// the bars. A larger drag up hides the top bar; a larger drag down brings
						// the bars back.
						if (dy < -7) {
							mNovelContent.setVisibility(View.GONE);
							mTopLayout.setVisibility(View.GONE);
							mTopTitleLayout.setVisibility(View.VISIBLE);
							showFooterLayout(0);
							
							oldY = event.getY();
						}else if (dy > 7) {
							if (mFooterLayout.getVisibility() == View.GONE || mTopLayout.getVisibility() == View.GONE) {
								showFooterLayout(1);
								mTopLayout.setVisibility(View.VISIBLE);
								// The novel content icon only reappears when mNovelContentList has
								// entries.
								if (mNovelContentList.size() >0) {
									mNovelContent.setVisibility(View.VISIBLE);
								}else {
									mNovelContent.setVisibility(View.GONE);
								}
								mTopTitleLayout.setVisibility(View.GONE);
								oldY = event.getY();
							}
						}
					}
					break;
				}
				flag = mDetector.onTouchEvent(event);
				return flag;
			}
		});
	}
	
	int mLastMotionY2;
	
	boolean isUpMove;
	
	public boolean isToBottom(){
		try {
			// Bottom means the scaled content height is within half a pixel of the viewport's
			// lower edge. This check also has side effects: outside page mode it sets isLoading,
			// and once isEnd is set it brings the bars back. Any exception counts as not at the
			// bottom.
			float webViewContentHeight = mWebView.getContentHeight()*mWebView.getScale();
			float webViewCurrentHeight = mWebView.getHeight()+mWebView.getScrollY();
			if (webViewContentHeight - webViewCurrentHeight <= 0.5) {
				if (!isReadMordUDorLR && !isLoading) {
					isLoading = true;
				}
				if (isEnd) {
					mTopLayout.setVisibility(View.VISIBLE);
					mTopTitleLayout.setVisibility(View.GONE);
					showFooterLayout(1);
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	private void showPageBtn() {
		float webViewContentHeight = mWebView.getContentHeight()*mWebView.getScale();
		float webViewCurrentHeight = mWebView.getHeight()+mWebView.getScrollY();
		if (isReadMordUDorLR) {
			// In page mode, the page button hides near the bottom (within 100 px) or when all the
			// content fits on one screen, unless a page jump was just clicked.
			if ((webViewContentHeight - webViewCurrentHeight <= 100)||(webViewContentHeight <= screenHeight)) {
				if (!isClickPageJump) {
					if (mPageShow.getVisibility() == View.VISIBLE) {
						mPageShow.setVisibility(View.GONE);
					}
					if (mFooterJumpageLayout.getVisibility() == View.VISIBLE) {
						mFooterJumpageLayout.setVisibility(View.GONE);
					}
				}else if (mPageShow.getVisibility() == View.GONE) {
					mPageShow.setVisibility(View.VISIBLE);
				}
			}else {
				if (mPageShow.getVisibility() == View.GONE) {
					mPageShow.setVisibility(View.VISIBLE);
				}
			}
			if (mFooterJumpageLayout.getVisibility() == View.VISIBLE) {
				isClickPageJump = false;
			}
		}else {
			if (mPageShow.getVisibility() == View.GONE) {
				mPageShow.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void insertOrupdateDB(long pid){
		try {
			
			HashMap<String, Object> entityMap = new HashMap<String, Object>();
			entityMap.put("Tid", String.valueOf(mTid));
			entityMap.put("Flag", 3);
			PostDraft entity = new PostDraft();
			// Draft rows with Flag 3 for this tid are reduced to one: the first is updated and the
			// others are deleted.
			if (mPostDraftDao.queryForFieldValues(entityMap) != null && mPostDraftDao.queryForFieldValues(entityMap).size()>0) {
				for (int i = 0; i < mPostDraftDao.queryForFieldValues(entityMap).size(); i++) {
					if (i == 0) {
						entity = mPostDraftDao.queryForFieldValues(entityMap).get(0);
					}else {
						mPostDraftDao.delete(mPostDraftDao.queryForFieldValues(entityMap).get(i));
					}
				}
			}
			entity.setCname(mCityName);
			entity.setTid(String.valueOf(mTid));
			entity.setPid(String.valueOf(pid));
			entity.setFlag(3);
			// The timestamp has two spaces between the date and the time.
			SimpleDateFormat sDateFormat   =   new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");  
			entity.setTime(sDateFormat.format(new Date()));
			mPostDraftDao.createOrUpdate(entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void deleteDB(String tid){
		try {
			mPostDraftDao.delete(3, tid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void favNovelThreads() {
		// For a favourited thread, at most the first 3 unsent Flag 3 drafts become bookmark tasks.
		// A draft with no pid is deleted instead. Every branch ends by finishing the activity.
		if (threadIsFav == 1) {
			List<PostDraft> list = new ArrayList<PostDraft>();
			try {
				list = mPostDraftDao.queryList_nofasong(3);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if (list.size() > 0) {
				//最多处理前3条记录
				int maxCount = 3;
				if (list.size() < maxCount) {
					maxCount = list.size();
				}
				for (int i = 0; i < maxCount; i++) {
					if (list.get(i).getPid() != null && !"".equals(list.get(i).getPid())) {
						new AddBookmarkTask(Long.parseLong(list.get(i).getTid()), Long.parseLong(list.get(i).getPid()),
								mPuid, mFid, mCityName, mImageUrl, mTitle).execute(new Long[0]);
					} else {
						deleteDB(list.get(i).getTid());
					}
				}
			}
			finish();
		} else if (threadIsFav == 0 && oldThreadIsFav != 1) {
			stayTime = System.currentTimeMillis() - startTime;
			// The prompt only appears for floor views that lasted longer than minStayTime. A
			// startTime of 0 means no timing has started, so no prompt is shown. Both dialog
			// buttons finish the activity.
			if (startTime != 0 && stayTime > minStayTime && isFloor) {
				new AlertDialog.Builder(this).setTitle("\u52a0\u5165\u6536\u85cf")
						.setMessage("\u6536\u85cf\u540e\u53ef\u4ee5\u81ea\u52a8\u8bb0\u5f55\u5e16\u5b50\u9605\u8bfb\u8fdb\u5ea6\u54e6")
						.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new AddBookmarkTask(mTid, mPid, mPuid, mFid, mCityName, mImageUrl, mTitle).execute(new Long[0]);
						finish();
					}
				}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteDB(String.valueOf(mTid));
						finish();
					}
				}).show();
			} else {
				deleteDB(String.valueOf(mTid));
				finish();
			}
		} else {
			deleteDB(String.valueOf(mTid));
			finish();
		}
	}
}
