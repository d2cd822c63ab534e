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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.elrimex.reader.R;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.common.ToastShow;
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

public class NovelDetailPreviewActivity extends BaseFragmentActivity {
	private FrameLayout mBottomFrameLayout;
	private Button mPageShow;
	private LinearLayout mTopMore;
	private EditText mInputText;
	private TextView mImgsNum;
	private WebView mWebView;
	private VideoEnabledWebChromeClient mWebChromeClient;
	private Dialog dialog;

	private ImageAdapter imageAdapter;

	private Tencent mTencent;
	private QQShare mQQShare;
	private PostDraftDao mPostDraftDao;
	private int screenWidth;
	private int screenHeight;
	private long mPuid;
	private long mFid;
	private long mTid;
	private long mPid;
	private long mPostPid;
	private String mImageUrl;
	private String mTitle;
	private String mContent;
	private String mCityName;
	private int threadIsFav;
	private int oldThreadIsFav;
	public GestureDetector mDetector;

	
	private boolean isMoreSe;
	private boolean isReadMordUDorLR;
	private boolean isFloor;
	private boolean isClickPageJump;
	private boolean isTouchShowDefaultFooter;
	private long minStayTime;
	private long stayTime;
	private long startTime;
	private boolean isMaxCount;
	private List<Bitmap> list;
	private List<String> picPathList;
	int mLastMotionY2;
	boolean isUpMove;
	
	//----start  --小说详情预览-----
	private RelativeLayout mFooterJumpageLayout;
	private RelativeLayout mReadBuyLayout;
	private TextView mReadOrBuy;//阅读按钮或购买按钮
	private TextView mBookCoupons;//书币抵用券数目
	private TextView mPriceTv;//价格提示（已购买或价格）
	private TextView mPriceNum;//价格数字（已购买时显示空）
	private boolean mIsPurchased;//是否已经购买
	private int mNovelPrice;
	private float oldY;

	public void finishSendSet() {
		// Clears the reply state: images, target pid, the input and the keyboard. The image
		// adapter is refreshed so the emptied lists are shown.
		picPathList.clear();
		list.clear();

		imageAdapter.notifyDataSetChanged();

		mPostPid = 0;

		mBottomFrameLayout.setVisibility(View.GONE);
		mImgsNum.setVisibility(View.GONE);
		mInputText.setText("");
		mInputText.clearFocus();
		mInputText.setHint(R.string.threaddetail_hint);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
	}

	// 创建插入或更新我的书架	
	public MyFavBookrackNovel getInsertNovel(long tid, long pid, long puid, long fid, String cityname, String cover_url, String subject, String authorName,int page) {
		// Looks up shelf rows by tid and the current user. The first match is kept and any
		// duplicates are deleted. The result is not saved here, and on SQLException it may be null
		// or only partly filled.
		MyFavBookrackNovel entity = null;
		try {
			MyFavBookrackNovelDao mMyFavBookrackNovelDao = new MyFavBookrackNovelDao(getHelper());
			List<MyFavBookrackNovel> myFavList = new ArrayList<MyFavBookrackNovel>();
			Map<String, Object> EntityMap = new HashMap<String, Object>();
			EntityMap.put("tid", String.valueOf(tid));
			EntityMap.put("uid", mApplication.mAppContent.getUserId());
			myFavList = mMyFavBookrackNovelDao.queryForFieldValues(EntityMap);
			entity = new MyFavBookrackNovel();
			if (myFavList.size() > 0) {
					for(int i = 0; i < myFavList.size(); i++) {
						if(i == 0) {
							entity = myFavList.get(i);
							if(myFavList.get(i).getPid() == 0) {
								// The first match is deleted, but the returned entity keeps its
								// fields. Nothing is stored again until insertMyFavBookrackNovel
								// writes it back.
								mMyFavBookrackNovelDao.delete(myFavList.get(i));
								// countMax() + 1 gives this entry the highest count, so it ranks
								// above every other shelf row.
								entity.setCount(mMyFavBookrackNovelDao.countMax() + 1);
								mApplication.mAppContent.setRefreshRead(true);
								entity.setPid(pid);
								entity.setAuthor_name(authorName);
								entity.setAuthor_id(puid);
								entity.setCityname(cityname);
								// An empty cover_url leaves the existing cover untouched.
								if(!"".equals(cover_url)) {
									entity.setCover_url(cover_url);
								}
								entity.setFid(fid);
								entity.setSubject(subject);
								entity.setUid(mApplication.mAppContent.getUserId());
								entity.setTid(String.valueOf(tid));
								entity.setPage(page);
							} else {
								// The count is raised only on the first call in this activity's
								// life. Later calls update the page alone.
								if(!isMaxCount) {
									isMaxCount = true;
									entity.setCount(mMyFavBookrackNovelDao.countMax() + 1);
								}
								entity.setPage(page);
								mApplication.mAppContent.setRefreshRead(true);
							}
						}else {
							mMyFavBookrackNovelDao.delete(myFavList.get(i));
						}
					}
			} else {
				entity.setCount(mMyFavBookrackNovelDao.countMax() + 1);
				mApplication.mAppContent.setRefreshRead(true);
				entity.setPid(pid);
				entity.setAuthor_name(authorName);
				entity.setAuthor_id(puid);
				entity.setCityname(cityname);
				if(!"".equals(cover_url)) {
					entity.setCover_url(cover_url);
				}
				entity.setFid(fid);
				entity.setSubject(subject);
				entity.setUid(mApplication.mAppContent.getUserId());
				entity.setTid(String.valueOf(tid));
				entity.setPage(page);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return entity;
	}

	//插入或更新我的书架
	public void insertMyFavBookrackNovel(MyFavBookrackNovel myFavBooks) {
		try {
			if (myFavBooks != null) {
				MyFavBookrackNovelDao mMyFavBookrackNovelDao = new MyFavBookrackNovelDao(getHelper());
				mMyFavBookrackNovelDao.createOrUpdate(myFavBooks);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 删除我的书架记录
	public void delMyFavBookrackDB(long tid) {
		try {
			MyFavBookrackNovelDao mMyFavBookrackNovelDao = new MyFavBookrackNovelDao(getHelper());
			mMyFavBookrackNovelDao.delete(tid, mApplication.mAppContent.getUserId());

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	
	private boolean isWifi() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State state = activeNetInfo.getState();
		// CONNECTING also counts as Wi-Fi.
		if (state.equals(NetworkInfo.State.CONNECTED) || state.equals(NetworkInfo.State.CONNECTING)) {
			return true;
		}
		return false;
	}

	private void setMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// screenHeight lets showPageBtn tell whether the whole page fits.
		screenHeight = dm.heightPixels;
	}

	@Override
	public void onBackPressed() {
		// The chrome client handles back first. onBack runs only when it reports the key was not
		// consumed.
		if (!mWebChromeClient.onBackPressed()) {
			onBack();
		}
	}

	// 分享
	public void shareToQQ(int mShareToQQORQZone) {
		Bundle params = new Bundle();
		String strSummary = "";
		String strTargetUrl;
		String strTitle = mTitle;
		strTargetUrl = "http://" + mCityName + ".reader-forum.example/wap/forum-" + mFid + "-thread-" + mTid + "-1-1.html";
		// Everything from the first ".xml" onward is cut and replaced by ".html".
		int a = strTargetUrl.indexOf(".xml");
		if (a != -1) {
			char[] buf = new char[a];
			strTargetUrl.getChars(0, a, buf, 0);
			strTargetUrl = String.valueOf(buf) + ".html";
		}
		try {
			strSummary = CommonUtil.bSubstring(mContent, 40);
			// A summary longer than 37 characters gets "..." appended. If the cut throws, the
			// summary stays empty and the title is used instead.
			if (strSummary.length() > 37) {
				strSummary = strSummary + "...";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(strSummary)) {
			strSummary = strTitle;
		}
		String strImageUrl = mImageUrl;

		// 0 shares to QQ friends. Any other value goes to QQ Zone.
		if (mShareToQQORQZone == 0) {
			params.putString(QQShare.SHARE_TO_QQ_TITLE, strTitle);
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, strTargetUrl);
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, strSummary);
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, strImageUrl);
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0);
			mQQShare.shareToQQ(this, params, new IUiListener() {
				public void onCancel() {
				}

				public void onComplete(Object response) {
					Toast.makeText(NovelDetailPreviewActivity.this, "已成功分享至QQ好友", Toast.LENGTH_SHORT).show();
				}

				public void onError(UiError e) {
					ToastShow.showTencentError(NovelDetailPreviewActivity.this, e);
				}
			});

		} else {
			params.putInt("req_type", 1);
			params.putString("title", strTitle);// 标题
			params.putString("summary", strSummary);// 摘要
			params.putString("targetUrl", strTargetUrl);// 内容地址
			ArrayList<String> imageUrlList = new ArrayList<String>();
			// The imageUrl key is always present, and the list gets the cover only when it is
			// non-empty.
			params.putStringArrayList("imageUrl", imageUrlList);

			if (strImageUrl != null && strImageUrl.length() > 0) {
				imageUrlList.add(strImageUrl);
				params.putStringArrayList("imageUrl", imageUrlList);
			}

			mTencent.shareToQzone(this, params, new IUiListener() {
				public void onCancel() {
				}

				public void onComplete(Object response) {
					Toast.makeText(NovelDetailPreviewActivity.this, "已成功分享至QQ空间", Toast.LENGTH_SHORT).show();
				}

				public void onError(UiError e) {
					ToastShow.showTencentError(NovelDetailPreviewActivity.this, e);
				}
			});
		}
	}
	
	private void sendToShare(int mShareToQQORQZone) {
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("cityNamePY", mCityName);
		intent.putExtra("mFid", mFid);
		intent.putExtra("mTid", mTid);
		if(mImageUrl != null && mImageUrl.length() > 0) {
			intent.putExtra("mImageUrl", mImageUrl);
		}
		intent.putExtra("sendTo", mShareToQQORQZone);
		intent.putExtra("cityName", "示例论坛");
		intent.putExtra("mTitile", mTitle);
		intent.putExtra("mContent", mContent);
		startActivity(intent);
	}
	
	//刷新购买阅读的布局
	private void RefreshReadBuyLayout() {
		// Once the book is purchased, the coupon count is hidden and the price number is blank.
		if(mIsPurchased){
			mPriceTv.setText("已购买");
			mPriceNum.setText("");
			mBookCoupons.setVisibility(View.GONE);
			mReadOrBuy.setText("继续阅读");
		}
		else {
			mPriceTv.setText("价格:");
			mPriceNum.setText(""+mNovelPrice);
			mBookCoupons.setVisibility(View.VISIBLE);
			mReadOrBuy.setText("购买阅读");
		}
		mReadBuyLayout.setVisibility(View.VISIBLE);
	}
	
	private void initGesture(WebView webView) {	
		// WebView手势监听器  
        mDetector = new GestureDetector(this,  
                new GestureDetector.OnGestureListener() {  
                  
                    @Override  
                    public boolean onSingleTapUp(MotionEvent e) {  
                    	return false;  
                    }  
                      
                    @Override  
                    public void onShowPress(MotionEvent e) {  
                          
                    }  
                      
                    @Override  
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,  
                            float distanceY) {
                    	if(e1 != null && e2 != null) {
                    		// oldY comes from onDown. A vertical move of more than 10 px closes
                    		// the top menu.
                    		if (Math.abs(oldY - e2.getY()) > 10) {
                    			if (mTopMore.getVisibility() == View.VISIBLE) {
                    				mTopMore.setVisibility(View.GONE);
                    				isMoreSe = false;
                    			}
                    		}
                    	}
                    	return false;  
                    }  
                      
                    @Override  
                    public void onLongPress(MotionEvent e) {  
                          
                    }  
                      
                    @Override  
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  
                            float velocityY) {  
                    	if (e1 != null && e2 != null) {  
                            final float xDistance = e2.getX() - e1.getX();  
                            final float yDistance = e2.getY() - e1.getY();  
                            // A swipe counts as back only when it moves right by more than 75 px,
                            // drifts under 70 px vertically and has horizontal speed above 1000
                            // px/s.
                            if (Math.abs(velocityX) > 1000 && Math.abs(yDistance) < 70 && xDistance > 75) {
                            	onBack();  
                            }  
                        }
                    	// Returning false lets the WebView still scroll and receive taps.
                    	return false;  
                    }  
                      
                    @Override  
                    public boolean onDown(MotionEvent e) {  
                    	oldY = e.getY();
                    	return false;  
                    } 
                }); 
        
        
        mWebView.setOnTouchListener(new View.OnTouchListener() {
			
			private int lastY = 0; // 记录滚动位置
			
			 // This is only a message id that tells the scroll-polling messages apart from others.
			 private int touchEventId = -191188;  
			
			@SuppressLint("HandlerLeak")
			Handler handler = new Handler() {
				
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						// The scroll position is polled every 5 ms. Once two samples match, the
						// drag is treated as stopped.
						if (lastY == scroller.getScrollY()) { // 停止拖动
							handleStop(scroller);
						} else {
							handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5);
							lastY = scroller.getScrollY();
						}
					}
				}
			};
			
			/**停止拖动事件
			 * @param view
			 */
			private void handleStop(Object view) {
				
				isToBottom();
			}
			
			public boolean onTouch(View v, MotionEvent event) {
				
				
				int y = (int) event.getRawY();

				switch (event.getAction()) {//获得当前的动作
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:// 手指移动时

					// A value of 0 means no previous move sample, so the first move yields a delta
					// of 0. It is reset on UP and CANCEL.
					if (mLastMotionY2 == 0)
						mLastMotionY2 = (int) event.getRawY();
					
					int deltaYy = y - mLastMotionY2;
					mLastMotionY2 = y;

					// A negative delta means the finger moved up, which scrolls the content toward
					// the bottom.
					if (deltaYy < 0) {
						isUpMove = true;
					} else {
						isUpMove = false;
					}

					break;
				case MotionEvent.ACTION_UP:
					mLastMotionY2 = 0;
					// Polling starts only after an upward drag that has not yet reached the
					// bottom.
					if(isUpMove && !isToBottom())
						handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
					
					// After the default footer is shown by a touch, the next UP is swallowed once
					// so the gesture detector never sees it.
					if(isTouchShowDefaultFooter){
						isTouchShowDefaultFooter = false;
						return true;
					}
					
					break;
				case MotionEvent.ACTION_CANCEL:
					mLastMotionY2 = 0;
					break;
				}


				return mDetector.onTouchEvent(event);
			}
		});
	}
	
	
	public boolean isToBottom() {
		try {

			// Content height is in page units, so it is multiplied by the scale to get pixels. For
			// example, 2000 × 1.5 = 3000, and a 1200 px view scrolled to 1800 gives 3000, so this
			// counts as the bottom.
			float webViewContentHeight = mWebView.getContentHeight()* mWebView.getScale();
			float webViewCurrentHeight = mWebView.getHeight() + mWebView.getScrollY();
			// The 0.5 px tolerance absorbs float rounding. Any exception reports "not at bottom".
			if ((webViewContentHeight - webViewCurrentHeight) <= 0.5) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	
	private void showPageBtn() {
		float webViewContentHeight = mWebView.getContentHeight()* mWebView.getScale();
		float webViewCurrentHeight = mWebView.getHeight() + mWebView.getScrollY();

		if (isReadMordUDorLR) {
			// In this reading mode the page button hides within 100 px of the end, or when the
			// whole page fits on screen, unless a page jump was just tapped.
			if (((webViewContentHeight - webViewCurrentHeight) <= 100 || webViewContentHeight <= screenHeight) && !isClickPageJump) {
				if (mPageShow.getVisibility() == View.VISIBLE) {
					mPageShow.setVisibility(View.GONE);
				}
				if (mFooterJumpageLayout.getVisibility() == View.VISIBLE) {
					mFooterJumpageLayout.setVisibility(View.GONE);
				}
			} else {
				if (mPageShow.getVisibility() == View.GONE) {
					mPageShow.setVisibility(View.VISIBLE);
				}
			}
			//防止到达底部自动隐藏，填写页码
			if(mFooterJumpageLayout.getVisibility() == View.VISIBLE) {
				// The jump flag is cleared only after the jump footer is visible, so the next
				// near-bottom check can hide it again.
				isClickPageJump = false;
			}
		} else {
			if (mPageShow.getVisibility() == View.GONE) {
				mPageShow.setVisibility(View.VISIBLE);
			}
		}
	}

	// 保存草稿到数据库
	private void insertOrupdateDB(long pid) {
		try {
			HashMap<String, Object> EntityMap = new HashMap<String, Object>();
			// Flag 3 marks the drafts of this screen. The first match is reused and the rest are
			// deleted, so each tid keeps one draft.
			EntityMap.put("Tid", String.valueOf(mTid));
			EntityMap.put("Flag", 3);
			PostDraft entity = new PostDraft();
			if(mPostDraftDao.queryForFieldValues(EntityMap) != null && mPostDraftDao.queryForFieldValues(EntityMap).size() > 0) {
				for(int i = 0; i < mPostDraftDao.queryForFieldValues(EntityMap).size(); i++) {
					if(i == 0) {
						entity = mPostDraftDao.queryForFieldValues(EntityMap).get(0);
					} else {
						mPostDraftDao.delete(mPostDraftDao.queryForFieldValues(EntityMap).get(i));
					}
				}
			}
			entity.setTid(String.valueOf(mTid));
			entity.setPid(String.valueOf(pid));
			entity.setFlag(3);
			// The timestamp uses two spaces between the date and the time.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
			entity.setTime(sDateFormat.format(new Date()));
			mPostDraftDao.createOrUpdate(entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 删除数据库中的草稿
	private void deleteDB(String tid) {
		try {
			// Deletes only flag-3 drafts for this tid.
			mPostDraftDao.delete(3, tid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 加入收藏判断处理
	private void favNovelThreads() {
		if(threadIsFav == 1) {
			List<PostDraft> list = new ArrayList<PostDraft>();
			try {
				list = mPostDraftDao.queryList_nofasong(3);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if(list.size() > 0) {
				// At most three unsent flag-3 drafts are handled per exit.
				int count = 3;
				if(list.size() < count) {
					count = list.size();
				}
				for(int i = 0; i < count; i++) {
					// "".endsWith(pid) is true only when pid is empty. A draft without a pid is
					// dropped instead of bookmarked.
					if(list.get(i).getPid() == null || "".endsWith(list.get(i).getPid())) {
						deleteDB(list.get(i).getTid());
					} else if(list.get(i).getPid() != null && !"".endsWith(list.get(i).getPid())) {
						new AddBookmarkTask(Long.parseLong(list.get(i).getTid()), Long.parseLong(list.get(i).getPid()), mPuid, mFid, mCityName, mImageUrl, mTitle).execute();
					}
				}
			}
			finish();
		} else if(threadIsFav == 0 && oldThreadIsFav != 1) {
			//弹出提示框
			stayTime = System.currentTimeMillis()-startTime;
			// The prompt appears only if startTime was set, the stay exceeded minStayTime and
			// isFloor is true. Otherwise the draft is discarded and the screen closes at once.
			if(startTime != 0 && stayTime > minStayTime && isFloor) {
				new AlertDialog.Builder(this).setTitle("加入收藏").setMessage("收藏后可以自动记录帖子阅读进度哦").setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
					
					// finish() runs inside each button handler, so the activity stays open until
					// the user chooses.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new AddBookmarkTask(mTid, mPid, mPuid, mFid, mCityName, mImageUrl, mTitle).execute();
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
	
	//----end  --小说详情预览-----
}
