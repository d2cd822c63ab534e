/*
 * Shows the current user's saved novels, read from a local database, as a grid of covers drawn
 * three to a row inside a list whose first row is a separate header view. On first view creation,
 * initView sizes the banner and column gaps from the screen width, loads the rows and, if any
 * exist, sends the tids of up to the first ten to the server in GetUpdateTimeListTask; its result
 * marks rows with a new-update flag and reloads the list. The fragment and myFavBookrackListAdpter
 * share one list instance and the isEditMode and isShowRecommendNovel fields. A long press turns
 * on edit mode, which shows delete buttons, and taps outside the cells, pausing or the list's
 * blank area turn it off. Deleting a cell removes the local row and then asks the server to drop
 * the novel in DeMyFavThreadTask.
 */
package com.elrimex.reader.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.ElrimexApplication;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.BookStoreActivity;
import com.elrimex.reader.activity.FavNovelListActivity;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.activity.NovelThreadDetailWebActivity;
import com.elrimex.reader.activity.PureWebActivity;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.FileUtil;
import com.elrimex.reader.common.ImageLoader;
import com.elrimex.reader.common.ImageLoaderHolder;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.CheckUpdateRequestData;
import com.elrimex.reader.communication.data.CheckUpdateResponseData;
import com.elrimex.reader.communication.data.DeMyFavThreadRequestData;
import com.elrimex.reader.communication.data.GetHotForumImgListRequestData;
import com.elrimex.reader.communication.data.GetHotForumImgListResponseData;
import com.elrimex.reader.communication.data.MyFavBookrackNovel;
import com.elrimex.reader.database.dao.MyFavBookrackNovelDao;
import com.elrimex.reader.view.ClickBankListView;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.PullToRefreshView;
import com.elrimex.statisticssdk.core.LoadData;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFavBookrackFragment extends BaseFragment{
	private static final String TAG = "MyFavBookrackFragment";
	/**
	 * Set in onAttach by casting the host activity, so the host must be a MenuFragmentActivity or
	 * the cast throws ClassCastException.
	 */
	private MenuFragmentActivity mMenuFragmentActivity = null;
	private ElrimexApplication mApplication;
	private RelativeLayout mAllLayout;
	private RelativeLayout mTop;
	private TextView mTitle;
	private Button mBookstore;
	private LinearLayout mNoDataBg;
	private PullToRefreshView mPullToRefreshView;
	private ClickBankListView mList;
	private myFavBookrackListAdpter mAdapter;
	private ImageLoader mImageLoader;
	private View mView;
	/**
	 * The adapter is given this same instance, and selectMyFavBookrackDB refills it in place, so
	 * the adapter sees each reload without being rebuilt.
	 */
	private List<MyFavBookrackNovel> mMyFavBookrackList = 
			new ArrayList<MyFavBookrackNovel>();
	private MyFavBookrackNovelDao mMyFavBookrackNovelDao;
	/**
	 * getCount and the margin switch in getView also use the literal 3, so the column count is
	 * spread over more than this field.
	 */
	private int mNumColumns = 3;
	/**
	 * When true, every novel cell shows its delete button; most taps outside a cell set it back to
	 * false.
	 */
	private boolean isEditMode = false;
	/**
	 * Cleared the first time the view is inflated; onResume only reloads from the database once it
	 * is false.
	 */
	private boolean isFirst = true;
	private LinearLayout mAdvLayout;
	private ImageView mAdvImg;
	private LinearLayout mMyFavNovelList;
	private View mAdvView;	
	/**
	 * Screen width in pixels. mLeftMargin and mRightMargin are in dp, surpluSpaces is in pixels,
	 * and mItemWidth is a cell width in dp.
	 */
	int width;
	int mLeftMargin = 10;
	int mRightMargin = 15;
	int surpluSpaces;
	int mItemWidth = 98;
	/**
	 * While true, getCount drops the trailing "more" cell, long press does not enter edit mode,
	 * and every cell shows the recommend marker. Set by recommedBookListRequestData and cleared in
	 * onResume when saved novels exist.
	 */
	boolean isShowRecommendNovel = false;
	
	public void goToTop() {
		if (mList != null) {
			mList.setSelection(0);
		}
	}

	/**
	 * Redraws only when edit mode actually changes, and does nothing before initView has created
	 * the adapter.
	 */
	public void cancelEditMode() {
		if (mAdapter != null) {
			if (isEditMode) {
				isEditMode = false;
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMenuFragmentActivity = (MenuFragmentActivity) activity;
        mApplication = (ElrimexApplication) activity.getApplication();
        mImageLoader = new ImageLoader(activity);
        try {
    		mMyFavBookrackNovelDao = new MyFavBookrackNovelDao(
    				mMenuFragmentActivity.getHelper());
    	} catch (SQLException e) {
    		e.printStackTrace();
    	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is cached and reused across onCreateView calls, so setup runs only on
        // the first call.
        if (mView == null) {
        	mView = inflater.inflate(
            		R.layout.myfavbookrack_layout, null);
            findViewsById(mView);
            initView();
            setListeners();
            if (isFirst) {
            	isFirst = false;
            }
        }
		// Sent every time the view is requested, not only on first inflation.
		setStatistics("600105");
        // The cached view may still belong to its previous container. A view can have only one
        // parent, so it is detached before being returned for the new one.
        ViewGroup parent = (ViewGroup) mView.getParent();    
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }
    
    /**
     * Writes the code into the inherited statistics object and hands it to the statistics SDK
     * singleton.
     */
    public void setStatistics(String codecontent) {
		statistics.content = codecontent;
		LoadData.getInstance().statisticsDate(statistics, true);
	}
    
    @Override
    public void onResume() {
        super.onResume();
        mImageLoader.setESystime();
        if (!isFirst) {
        	mApplication.mAppContent.setRefreshRead(false);
        	// Reloads the shared list from the database so that changes made in other screens show
        	// up on return.
        	selectMyFavBookrackDB();
        	if (mMyFavBookrackList != null
        			&& mMyFavBookrackList.size() == 0) {
        		mAdapter.notifyDataSetChanged();
        		mNoDataBg.setVisibility(View.VISIBLE);
        	} else {
        		// With saved novels present, clearing the recommendation flag makes getCount add
        		// the trailing "more" cell back.
        		isShowRecommendNovel = false;
	        	mAdapter.notifyDataSetChanged();
	        	mNoDataBg.setVisibility(View.GONE);
        	}
        }
        

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving edit mode here means returning to the screen never shows stale delete buttons.
        cancelEditMode();
        isShowBookrackNotice();
    }
    
    /**
     * Finds this user's rows for the tid that still have hasNewNotice set to 1, resets each to 0
     * and saves it. A cell tap calls this so its update dot stays off after the next reload.
     */
    private void updateBookrackNotice(String tid) {
		List<MyFavBookrackNovel> bookrackNovels = new ArrayList<MyFavBookrackNovel>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tid", tid);
		map.put("uid", mApplication.mAppContent.getUserId());
		map.put("hasNewNotice", 1);
		try {
			bookrackNovels = mMyFavBookrackNovelDao.queryForFieldValues(map);
			if (bookrackNovels.size() > 0) {
				for (int i = 0; i < bookrackNovels.size(); i++) {
					bookrackNovels.get(i).setHasNewNotice(0);
					mMyFavBookrackNovelDao.update(bookrackNovels.get(i));
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	private void isShowBookrackNotice() {
	}

	@Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {    	
    }
    
    public void findViewsById(View view) {
    	// Views up to nodatalayout come from the fragment layout. The banner and the "fav list"
    	// entry come from a separately inflated header, which the adapter returns as row 0.
    	mAllLayout = (RelativeLayout) view.findViewById(R.id.myFavBookrack_layout);
    	mTop = (RelativeLayout) view.findViewById(R.id.myFavBookrack_top);
    	mTitle = (TextView) view.findViewById(R.id.title_text);
    	mBookstore = (Button) view.findViewById(R.id.myFavBookrack_bookstore);
    	mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.myFavBookrack_pullToRefreshView);
    	mList = (ClickBankListView) view.findViewById(R.id.myFavBookrack_list);
    	mNoDataBg = (LinearLayout) view.findViewById(R.id.nodatalayout);
    	mAdvView = mMenuFragmentActivity.getLayoutInflater().inflate(
						R.layout.myfavbookrack_top, null);
    	mAdvLayout = (LinearLayout) mAdvView.findViewById(R.id.myFavBookrack_adv);
    	mAdvImg = (ImageView) mAdvView.findViewById(R.id.myFavBookrack_adv_img);
    	mMyFavNovelList =
    			(LinearLayout) mAdvView.findViewById(R.id.myFavBookrack_fav);
	}

	public void initView() {
		Display display = mMenuFragmentActivity.getWindowManager().getDefaultDisplay(); 
    	width = display.getWidth();
		LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) mAdvImg.getLayoutParams();
		// The banner spans the screen less 8dp on each side, and its height is 7/30 of that width.
		// For example, at 1080px wide and density 3, the width is 1080-48=1032 and the height is
		// 1032*7/30=240 with integer division.
		params4.width = width-DensityUtil.dp2px(mMenuFragmentActivity, 8)*2;
		params4.height = (width-DensityUtil.dp2px(mMenuFragmentActivity, 8)*2)*7/30;
		mAdvImg.setLayoutParams(params4);
		
		RelativeLayout.LayoutParams params5 = 
				(RelativeLayout.LayoutParams) mNoDataBg.getLayoutParams();
		// Places the no-data background below the banner height plus a fixed 51+48 dp, so the two
		// do not overlap.
		params5.topMargin = (width-DensityUtil.dp2px(mMenuFragmentActivity, 8)*2)*7/30+
				DensityUtil.dp2px(mMenuFragmentActivity, 51+48);
		mNoDataBg.setLayoutParams(params5);
		
		initGesture(mList);
		
		// Pixels left over after three fixed-width cells. At 1080px and density 3, the cells take
		// 294*3=882, leaving 198. mLeftMargin becomes 198/4=49px turned into dp (about 16),
		// because getView converts it back with dp2px. surpluSpaces then becomes 99-15=84px, which
		// is split into the two inner gaps of 42px each.
		surpluSpaces = width- DensityUtil.dp2px(mMenuFragmentActivity,mItemWidth)*mNumColumns;
		mLeftMargin = DensityUtil.px2dp(mMenuFragmentActivity, (surpluSpaces/4));
		surpluSpaces = surpluSpaces/2-DensityUtil.dp2px(mMenuFragmentActivity,5);
		mRightMargin = mLeftMargin+5;
		
		mPullToRefreshView.setHeadExist(false);
		mPullToRefreshView.setMessage(true);
		mPullToRefreshView.removeFooterView();
		mNoDataBg.setVisibility(View.GONE);
		// The list must be loaded before the empty check below and before the tids string is built
		// from it.
		selectMyFavBookrackDB();
		mApplication.mAppContent.setIsfirstMyFavBookrack(false);
		if (mMyFavBookrackList == null || mMyFavBookrackList.size() <= 0) {
			mNoDataBg.setVisibility(View.VISIBLE);
		}
		
		isShowBookrackNotice();
		
		if (mMyFavBookrackList != null && mMyFavBookrackList.size() > 0) {
			// Joins the tids of at most the first ten rows with commas, for example rows with tids
			// 5, 8 and 12 give "5,8,12". Rows past the tenth get no update check.
			String tids = "";
			for (int i = 0; i < mMyFavBookrackList.size()
					&& i < 10; i++) {
				if (i == 0) {
					tids = mMyFavBookrackList.get(0).getTid();
					continue;
				}
				tids = tids.concat(",").concat(mMyFavBookrackList.get(i).getTid());
			}
			new GetUpdateTimeListTask(tids).execute();
		}
		// Built after the list is loaded and given the same list instance the fragment keeps
		// refilling.
		mAdapter = new myFavBookrackListAdpter(mMenuFragmentActivity,mMyFavBookrackList);
		mList.setAdapter(mAdapter);
		
	}

	public void setListeners() {
		mTitle.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				goToTop();
			}
		});

		mNoDataBg.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent(mMenuFragmentActivity,BookStoreActivity.class);
				startActivity(intent);
			}
		});
		

		mBookstore.setOnClickListener(
				new OnSingleClickListener() {
					
					@Override
					public void doOnClick(View v) {
						setStatistics("600106");
						gotoBookstore();
					}
				});
		
		mAllLayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				cancelEditMode();
			}
		});
		
		// Returns false so the touch is not consumed and still reaches the views' normal handling
		// after edit mode is cancelled.
		mTop.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				cancelEditMode();
				return false;
			}
		});
		mAdvLayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				cancelEditMode();
			}
		});
		mAdvImg.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				// Opens PureWebActivity with a fixed address passed in the "content" extra.
				Intent intent = new Intent(mMenuFragmentActivity, PureWebActivity.class);
				intent.putExtra("content", "http://wap.cmread.com/r/?cm=");
				startActivity(intent);
				mMenuFragmentActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		mMyFavNovelList.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				setStatistics("600122");
				Intent intent = new Intent(
						mMenuFragmentActivity,
						FavNovelListActivity.class);
				startActivity(intent);
			}
		});
		
	}

	public void gotoBookstore() {
		if(mMenuFragmentActivity != null) {
			
			Intent intent = new Intent(mMenuFragmentActivity,BookStoreActivity.class);
			startActivity(intent);
			
		}
	}


	/**
	 * Asks the server to remove one novel from the favourites. The result is 1 when the accessor
	 * returns any response and 0 otherwise.
	 */
	class DeMyFavThreadTask extends AsyncTask<String, Void, Long> {
		private long tid;
		private String cityName;
		
		public DeMyFavThreadTask(long tid, String cityName) {
			this.tid = tid;
			this.cityName = cityName;
		}
		@Override
		protected Long doInBackground(String... params) {
			DeMyFavThreadRequestData delRequestData =
					new DeMyFavThreadRequestData();
			delRequestData.setTids(String.valueOf(tid));
			delRequestData.setCityName(cityName);
			ApiAccessor jsonAccessor = new ApiAccessor(mMenuFragmentActivity,false);
			if (jsonAccessor.execute(delRequestData) != null) {
				return 1L;
			}
			return 0L;
		}

		@Override
		protected void onPostExecute(Long result) {
			// Only on success is the local row deleted. The delete button has already removed it
			// before starting this task.
			if (result != 0) {
				delMyFavBookrackDB(tid);
			}
		}
	}
	
	
	/**
	 * Sends a comma-separated tid list and expects a JSON string keyed by tid, where each entry
	 * holds a "last_updated_at" time. Stored rows are then updated to match.
	 */
	class GetUpdateTimeListTask extends AsyncTask<String, Void, String> {
		String tidsString = "";
		
		GetUpdateTimeListTask(String tidsString) {
			this.tidsString = tidsString;
		}
		@Override
		protected String doInBackground(String... params) {
			CheckUpdateRequestData requestData =
					new CheckUpdateRequestData();
			requestData.setTids(tidsString);
			ApiAccessor jsonAccessor = new ApiAccessor(mMenuFragmentActivity);
			CheckUpdateResponseData responseData = 
					(CheckUpdateResponseData)jsonAccessor.execute(requestData);
			if (responseData != null) {
				return responseData.getCheck_update_map();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null or empty response leaves the database untouched, and unparsable JSON abandons
			// the whole update.
			if (result != null && !"".equals(result)) {
				JSONObject object = null;
				try {
					object = new JSONObject(result);
				} catch (JSONException e1) {
					e1.printStackTrace();
					return;
				}
				String[] tids = null;
				if (!"".equals(tidsString)) {
					tids = tidsString.split(",");
				}
				for (int i = 0; tids != null
						&& i < tids.length; i++) {
					List<MyFavBookrackNovel> bookrackNovels = new ArrayList<MyFavBookrackNovel>();
					Map<String, Object> map = new HashMap<String, Object>();
					// Rows are matched by both tid and current user id, so other users' rows in
					// the same table are not touched.
					map.put("tid", tids[i]);
					map.put("uid", mApplication.mAppContent.getUserId());
					try {
						bookrackNovels = mMyFavBookrackNovelDao.queryForFieldValues(map);
						for (int j = 0; j < bookrackNovels.size(); j++) {
							// Only the first stored row per tid and user is kept and compared. A
							// row without a stored time takes the server's without a flag, so that
							// a later update is flagged; otherwise it is flagged as new only when
							// the server time is strictly later.
							if (j == 0) {
								String nowUpdateTime = "";
								try {
									// A tid missing from the response throws here, which leaves
									// nowUpdateTime empty so that row is skipped.
									nowUpdateTime = object.getJSONObject(tids[i]).getString("last_updated_at");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (nowUpdateTime != null
										&& !"".equals(nowUpdateTime)
										&& ("".equals(bookrackNovels.get(j).getUpdateTime())
										|| compareTime(nowUpdateTime,
												bookrackNovels.get(j).getUpdateTime()))) {
									if (!"".equals(bookrackNovels.get(j).getUpdateTime())) {
										bookrackNovels.get(j).setHasNewNotice(1);
									}
									bookrackNovels.get(j).setUpdateTime(nowUpdateTime);
									mMyFavBookrackNovelDao.update(bookrackNovels.get(j));
								}
							} else {
								// duplicate rows for the same tid are dropped
								mMyFavBookrackNovelDao.delete(bookrackNovels.get(j));
							}
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				// Runs on the UI thread after the database writes, so the reload and redraw show
				// the new update dots.
				isShowBookrackNotice();
				selectMyFavBookrackDB();
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Returns true only when both strings parse as "yyyy-MM-dd HH:mm:ss" and the first is strictly
	 * later, to the second. Equal times or a parse failure give false.
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean compareTime(String time, String oldtime) {
		
		SimpleDateFormat df;
		try {
			df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date dt1 = df.parse(time);  
			Date dt2 = df.parse(oldtime);
			if (dt1.getTime()-dt2.getTime()>0) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	public void delMyFavBookrackDB(long tid) {
		try {
			// Deletes by tid and the current user's id.
			mMyFavBookrackNovelDao.delete(tid, mApplication.mAppContent.getUserId());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives each item a count of size minus its index, so three novels get 3, 2 and 1, and stamps
	 * the current user id before creating each row.
	 */
	public void insertMyFavBookrackDB(List<MyFavBookrackNovel> mMyFavBookrackList) {
		try {
			for (int i = 0; i < mMyFavBookrackList.size(); i++) {
				mMyFavBookrackList.get(i).setCount(mMyFavBookrackList.size() - i);
				mMyFavBookrackList.get(i).setUid(mApplication.mAppContent.getUserId());
				mMyFavBookrackNovelDao.create(mMyFavBookrackList.get(i));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void selectMyFavBookrackDB() {
		try {
			// The list is cleared before the query. If the query throws, the list stays empty
			// instead of keeping the old rows.
			mMyFavBookrackList.clear();
			mMyFavBookrackList.addAll(mMyFavBookrackNovelDao.queryListAllByCount(mApplication.mAppContent.getUserId()));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests one page of ten entries from a fixed board id, on the calling thread, as
	 * ApiAccessor.execute returns the response directly. Any non-null response sets
	 * isShowRecommendNovel. More than three entries yields three distinct random picks, and three
	 * or fewer yields all of them in order.
	 */
	private List<MyFavBookrackNovel> recommedBookListRequestData() {
		List<MyFavBookrackNovel> mTemporaryMyFavBookrackList =
				new ArrayList<MyFavBookrackNovel>();
		try {
			ApiAccessor jsonAccessor = new ApiAccessor(mMenuFragmentActivity);
            GetHotForumImgListRequestData recNovelRequestData =
            		new GetHotForumImgListRequestData();
            GetHotForumImgListResponseData recNovelResponseData = null;
            // Fixed board id whose meaning is not defined in this class.
            recNovelRequestData.setBid("48851381544437411");
            recNovelRequestData.setPage(1);
            recNovelRequestData.setPerPage(10);
			recNovelResponseData =
					(GetHotForumImgListResponseData) 
					jsonAccessor.execute(recNovelRequestData);
			if (recNovelResponseData != null) {
				isShowRecommendNovel = true;
				if (recNovelResponseData.getReturnList().size() > 3) {
					// getRandomNum returns three distinct indexes below the list size, so no entry
					// is picked twice.
					int[] mNums = getRandomNum(3, (recNovelResponseData.getReturnList().size()));
					for (int i = 0; i < 3; i++) {
						int potsition = mNums[i];
						MyFavBookrackNovel bookrackNovel =
								new MyFavBookrackNovel();
						String thread = recNovelResponseData.
								getReturnList().
								get(potsition).
								getThread();
						try {
							// The author uid sits in a JSON string nested inside the thread JSON.
							// A parse failure leaves the author id unset, but the entry is still
							// added.
							JSONObject threadJson = new JSONObject(thread);
							String author = threadJson.getString("author");
							JSONObject authorJson = new JSONObject(author);
							long authorUid = authorJson.getLong("uid");
							bookrackNovel.setAuthor_id(authorUid);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						bookrackNovel.setCover_url(
								recNovelResponseData.
								getReturnList().
								get(potsition).
								getFirst_pic_url());
						bookrackNovel.setSubject(
								recNovelResponseData.
								getReturnList().
								get(potsition).
								getSubject());
						bookrackNovel.setFid(
								recNovelResponseData.
								getReturnList().
								get(potsition).
								getFid());
						bookrackNovel.setTid(
								recNovelResponseData.
								getReturnList().
								get(potsition).
								getTid());
						bookrackNovel.setFinish_status(
								recNovelResponseData.
								getReturnList().
								get(potsition).
								getFinish_status());
						
						mTemporaryMyFavBookrackList.add(bookrackNovel);
					}
					return mTemporaryMyFavBookrackList;
				} else {
					for (int i = 0; i < recNovelResponseData.getReturnList().size(); i++) {
						MyFavBookrackNovel bookrackNovel =
								new MyFavBookrackNovel();
						String thread = recNovelResponseData.
								getReturnList().
								get(i).
								getThread();
						try {
							JSONObject threadJson = new JSONObject(thread);
							String author = threadJson.getString("author");
							JSONObject authorJson = new JSONObject(author);
							long authorUid = authorJson.getLong("uid");
							bookrackNovel.setAuthor_id(authorUid);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						bookrackNovel.setCover_url(
								recNovelResponseData.
								getReturnList().
								get(i).
								getFirst_pic_url());
						bookrackNovel.setSubject(
								recNovelResponseData.
								getReturnList().
								get(i).
								getSubject());
						bookrackNovel.setFid(
								recNovelResponseData.
								getReturnList().
								get(i).
								getFid());
						bookrackNovel.setTid(
								recNovelResponseData.
								getReturnList().
								get(i).
								getTid());
						bookrackNovel.setFinish_status(
								recNovelResponseData.
								getReturnList().
								get(i).
								getFinish_status());
						mTemporaryMyFavBookrackList.add(bookrackNovel);
					}
				}
			}
		} catch (Exception e) {
		}
		return mTemporaryMyFavBookrackList;
	}
	
	/**
	 * 返回count个范围在[0,length)的不重复的随机数
	 * @param count
	 * @param length
	 * @return
	 */
	public int[] getRandomNum(int count, int length) {
		
		int n = length;
		int[] arr = new int[count];
		int[] num = new int[n];
	    for(int h = 0; h < num.length; h++){
	        num[h] = h;
	    }

	    for (int k = 0; k < arr.length; k++){
	        int r = (int) (Math.random() * n);
	        arr[k] = num[r];
	        num[r] = num[n - 1];
	        n--;
	    }
		return arr;
	}
	
	private void initGesture(ClickBankListView mList) {
		// A tap on the list's blank area leaves edit mode. Returning false does not consume the
		// tap.
		mList.setOnTouchBlankPositionListener(new ClickBankListView.OnTouchBlankPositionListener() {

			@Override
			public boolean onTouchBlankPosition() {
				if (isEditMode) {
					isEditMode = false;
					mAdapter.notifyDataSetChanged();
				}
				return false;
			}
		});
	}
	
	/**
	 * Row 0 is the header view; row k (k≥1) holds cells 3(k-1) to 3(k-1)+2. Cells are the saved
	 * novels, followed by one "more" cell when recommendations are not shown.
	 */
	public class myFavBookrackListAdpter extends BaseAdapter {

		private Context context;
		private List<MyFavBookrackNovel> mMyFavBookrackList = new ArrayList<MyFavBookrackNovel>();

		public myFavBookrackListAdpter(Context mContext, List<MyFavBookrackNovel> mMyFavBookrackList) {
			this.context = mContext;
			this.mMyFavBookrackList = mMyFavBookrackList;
		}

		@Override
		public int getCount() {
			if (mMyFavBookrackList.size() == 0) {
				myFavBookSumCount = 0;
			} else {
				myFavBookSumCount = mMyFavBookrackList.size()+1;
				
				if (isShowRecommendNovel) {
					myFavBookSumCount -= 1;
				}
				
			}
			
			if (myFavBookSumCount > 0) {
				if (myFavBookSumCount % 3 != 0) {
					myFavBookLineCount = myFavBookSumCount / mNumColumns + 1;
				} else {
					myFavBookLineCount = myFavBookSumCount / mNumColumns;
				}
			}

			return myFavBookLineCount+1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Separate view types keep the header from being recycled into a grid row, and a grid row
		 * from being recycled into the header.
		 */
		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return 0;
			}
			return 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Grid row index without the header, so position 1 maps to cells 0 to 2.
			final int mPosition = position-1;
			final int type = getItemViewType(position);
			ViewHolder viewHolder = null;

			if (convertView == null) {
				if (type == 0) {
					return mAdvView;
				}
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mMenuFragmentActivity).inflate(
						R.layout.myfavbookrack_item, null);
				viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.myFavbookrack_linearLayout);
				convertView.setTag(viewHolder);
			} else {
				// A recycled header carries no ViewHolder tag. The cast gives null, and the type
				// check below returns before the holder is used.
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (type == 0) {
				return mAdvView;
			} else {

				// Each bind rebuilds the row from freshly inflated cells, so no cell state is
				// carried over from recycling.
				viewHolder.layout.removeAllViews();

				// Row mPosition covers cells 3*mPosition to 3*mPosition+2, cut off at the cell
				// count. For 4 novels (5 cells), row 1 gets cells 3 and 4.
				for (int i = mNumColumns * mPosition; i < (mNumColumns * mPosition + mNumColumns) && i < myFavBookSumCount; i++) {
					final int mIPosition =i;
					View novel = LayoutInflater.from(mMenuFragmentActivity).inflate(R.layout.myfavbookrack_novel_item, null);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(mMenuFragmentActivity, mItemWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
					// The first column gets the dp left margin. The second gets half the leftover
					// pixels. The third gets the other half, rounded up when odd, plus the right
					// margin. With 85 leftover pixels, the two inner gaps are 42 and 43.
					switch (i%3) {
					case 0:
						layoutParams.leftMargin = DensityUtil.dp2px(mMenuFragmentActivity, mLeftMargin);
						break;
					case 1:
						layoutParams.leftMargin = surpluSpaces/2;
						break;
					case 2:
						if (surpluSpaces %2 != 0) {
							layoutParams.leftMargin = surpluSpaces/2+1;
						} else {
							layoutParams.leftMargin = surpluSpaces/2;
						}
						layoutParams.rightMargin = DensityUtil.dp2px(mMenuFragmentActivity, mRightMargin);
						break;
					default:
						break;
					}
					novel.setLayoutParams(layoutParams);
					viewHolder.layout.addView(novel);
					
					final ImageView myFavBookrack_icon = (ImageView) novel.findViewById(R.id.myFavBookrack_icon);
					final ImageView myFavBookrack_del = (ImageView) novel.findViewById(R.id.myFavBookrack_del);
					final TextView myFavBookrack_author = (TextView) novel.findViewById(R.id.myFavBookrack_author);
					final TextView myFavBookrack_name = (TextView) novel.findViewById(R.id.myFavBookrack_name);
					final ImageView myFavBookrack_dot = (ImageView) novel.findViewById(R.id.myFavBookrack_dot);
					final ImageView myFavBookrack_Recommend_dot = (ImageView) novel.findViewById(R.id.myFavBookrack_Recommend_dot);
					// The cell whose index equals the list size is the extra "more" cell, which
					// exists only when no recommendations are shown.
					if (mIPosition == mMyFavBookrackList.size()
							&& !isShowRecommendNovel) {
						// trailing "more" cell leading to the bookstore
						myFavBookrack_del.setVisibility(View.INVISIBLE);
						myFavBookrack_icon.setImageBitmap(null);
						myFavBookrack_icon.setBackgroundResource(
								R.drawable.myfavbookrack_more);
						myFavBookrack_author.setVisibility(View.GONE);
						myFavBookrack_name.setVisibility(View.GONE);
						myFavBookrack_dot.setVisibility(View.GONE);
						myFavBookrack_Recommend_dot.setVisibility(View.GONE);
						
						novel.setOnClickListener(new OnSingleClickListener() {
							
							@Override
							public void doOnClick(View v) {
								setStatistics("600107");
								Intent intent = new Intent(mMenuFragmentActivity, BookStoreActivity.class);
								startActivity(intent);
							}
						});
					} else {
						if (mMyFavBookrackList.get(mIPosition).getHasNewNotice() == 1) {
							myFavBookrack_dot.setVisibility(View.VISIBLE);
						} else {
							myFavBookrack_dot.setVisibility(View.GONE);
						}
						
						// Rows whose standbyOne value is "Recommend" show the recommend marker.
						if ("Recommend".equals(mMyFavBookrackList.get(mIPosition).getStandbyOne())) {
							myFavBookrack_Recommend_dot.setVisibility(View.VISIBLE);
						} else {
							myFavBookrack_Recommend_dot.setVisibility(View.GONE);
						}
						
						myFavBookrack_icon.setBackgroundResource(
								R.drawable.novel_myfavbookrack_bg);
						if (isEditMode) {
							myFavBookrack_del.setVisibility(View.VISIBLE);
						} else {
							myFavBookrack_del.setVisibility(View.INVISIBLE);
						}
						novel.setOnClickListener(new OnSingleClickListener() {

							@Override
							public void doOnClick(View v) {
								// In edit mode a tap only leaves edit mode and does not open the
								// novel.
								if (isEditMode) {
									isEditMode = false;
									notifyDataSetChanged();
								} else {
									setStatistics("600133");
									// The dot is hidden right away and cleared in the database, so
									// it stays hidden after the next reload.
									myFavBookrack_dot.setVisibility(View.GONE);
									updateBookrackNotice(
											mMyFavBookrackList.get(mIPosition).getTid());
									isShowBookrackNotice();
									Intent intent = new Intent();
									intent.setClass(mMenuFragmentActivity, NovelThreadDetailWebActivity.class);
									// The tid is stored as a string and must be numeric, or
									// Long.parseLong throws NumberFormatException.
									intent.putExtra("tid",Long.parseLong(mMyFavBookrackList.get(mIPosition).getTid()));
									intent.putExtra("isMyFavBookrack",true);
									intent.putExtra("isFav", true);
									intent.putExtra("fid", mMyFavBookrackList.get(mIPosition).getFid());
									intent.putExtra("cname", mMyFavBookrackList.get(mIPosition).getCityname());
									intent.putExtra("puid", mMyFavBookrackList.get(mIPosition).getAuthor_id());
									intent.putExtra("page", mMyFavBookrackList.get(mIPosition).getPage());
									startActivity(intent);
									mMenuFragmentActivity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
								}
							}
						});
						
						novel.setOnLongClickListener(new View.OnLongClickListener() {
							
							@Override
							public boolean onLongClick(View v) {
								// Edit mode is not available while recommendations are shown.
								// Returning false reports the long press as not consumed.
								if (!isEditMode) {
									if (!isShowRecommendNovel) {
										isEditMode = true;
										notifyDataSetChanged();
									}
								}
								return false;
							}
						});
						
						myFavBookrack_del.setOnClickListener(new OnSingleClickListener() {
							

							@Override
							public void doOnClick(View v) {
								setStatistics("600104");
								StatService.onEvent(mMenuFragmentActivity, "APP5_删除小说", "pass", 1);
								StatService.onEvent(mMenuFragmentActivity, "APP5_删除小说", "eventLabel", 1);
								// The tid and city name are read before the removal below, because
								// mIPosition indexes the list. The final notifyDataSetChanged
								// rebinds every cell, so the indexes captured in the listeners
								// match the shortened list.
								delMyFavBookrackDB(Long.parseLong(
										mMyFavBookrackList.get(mIPosition).getTid()));
								isShowBookrackNotice();
								new DeMyFavThreadTask(
										Long.parseLong(mMyFavBookrackList.get(mIPosition).getTid()),
										mMyFavBookrackList.get(mIPosition).getCityname()).execute();
								mMyFavBookrackList.remove(mIPosition);
								// Removing the last novel also leaves edit mode and brings back
								// the no-data background.
								if(mMyFavBookrackList.size()==0) {
									isEditMode = false;
									mNoDataBg.setVisibility(View.VISIBLE);
									
								} else {
									mNoDataBg.setVisibility(View.GONE);
								}
								
								notifyDataSetChanged();
							}

						});
						myFavBookrack_icon.setTag(mIPosition);
						// The placeholder stays in place unless the loader returns a non-null
						// bitmap.
						myFavBookrack_icon.setImageResource(
								R.drawable.novel_myfavbookrack_bg_no_pic);
						// An empty cover address skips loading and keeps the placeholder.
						if (mMyFavBookrackList.get(mIPosition).getCover_url().length() > 0) {
							String fileName = FileUtil.getFileFullNameByUrl(mMyFavBookrackList.get(mIPosition).getCover_url());
							ImageLoaderHolder holder_img = new ImageLoaderHolder();
							holder_img.setPosition(mIPosition);
							holder_img.setImageUrl(mMyFavBookrackList.get(mIPosition).getCover_url());
							holder_img.setImageName(fileName);
							holder_img.setImageView(myFavBookrack_icon);
							mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {

								@Override
								public void onLoad(ImageView imageView, Bitmap bitmap) {
									if (bitmap != null) {
										imageView.setImageBitmap(bitmap);
									}
								}
							});
						}
						myFavBookrack_name.setText(mMyFavBookrackList.get(mIPosition).getSubject());
						myFavBookrack_author.setText("作者：".concat(mMyFavBookrackList.get(mIPosition).getAuthor_name()));
						myFavBookrack_author.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
							}
						});
					}
					// In recommendation mode these markers override the per-cell settings above
					// for every cell, including the update dot and the delete button.
					if (isShowRecommendNovel) {
						myFavBookrack_dot.setVisibility(View.GONE);
						myFavBookrack_Recommend_dot.setVisibility(View.VISIBLE);
						myFavBookrack_del.setVisibility(View.INVISIBLE);
					}
				}
				
				// A tap on the row's space outside the cells leaves edit mode.
				viewHolder.layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (isEditMode) {
							isEditMode = false;
							notifyDataSetChanged();
						}
					}
				});

			}

			return convertView;
		}

		class ViewHolder {
			private LinearLayout layout;
		}

		/**
		 * Both counts are overwritten by getCount before getView uses them.
		 */
		private int myFavBookSumCount = 3;
		private int myFavBookLineCount = 0;
	}

}
