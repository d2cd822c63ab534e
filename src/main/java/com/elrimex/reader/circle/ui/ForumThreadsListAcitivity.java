/*
 * Shows one forum board's thread list, page by page, with a slide menu for sort order (reply time
 * or post time) and filter (all or digest threads), plus joining or leaving the board, liking a
 * thread, and moderator actions on a thread. onCreate asks for the board permissions first, and
 * every server reply comes back through ioHandle, which picks a parse method by cmd. The
 * permission reply sets the moderator and blacklist flags and then requests page one. Each list
 * reply updates totalCount, the static forum_info, returnListData and mpage, and the first page
 * also builds the header view and the adapter. Liking runs doYeKaZan, then isRated, doIsRated,
 * getPinfenTask and doGetPinFenTask, all sharing tmpTag, mTid, mAuthorPid and the row views held
 * in threadZan and threadZanText.
 */
package com.elrimex.reader.circle.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.BaseFragmentActivity;
import com.elrimex.reader.activity.ImageDetailsActivity;
import com.elrimex.reader.activity.InterestGroupTagThreadsActivity;
import com.elrimex.reader.activity.LifeMuseumThreadActivity;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.activity.OtherWayLoginActivity;
import com.elrimex.reader.activity.ThreadDetailWebActivity;
import com.elrimex.reader.adapter.ForumCustLitAdapter;
import com.elrimex.reader.circle.base.ui.ForumCricleBaseAcitivity;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.common.FileUtil;
import com.elrimex.reader.common.ForumTool;
import com.elrimex.reader.common.ImageLoader;
import com.elrimex.reader.common.ImageLoaderHolder;
import com.elrimex.reader.common.StringUtil;
import com.elrimex.reader.common.ToastShow;
import com.elrimex.reader.common.WebOpenJavaScriptInterface;
import com.elrimex.reader.communication.data.AddBoardBlacklistRequestData;
import com.elrimex.reader.communication.data.AddBoardBlacklistResponseData;
import com.elrimex.reader.communication.data.DelBoardThreadRequestData;
import com.elrimex.reader.communication.data.FavForumDeleteRequestData;
import com.elrimex.reader.communication.data.FavForumDeleteResponseData;
import com.elrimex.reader.communication.data.GetBoardPermRequestData;
import com.elrimex.reader.communication.data.GetBoardPermResponseData;
import com.elrimex.reader.communication.data.GetForumPostListRequestData;
import com.elrimex.reader.communication.data.GetForumPostListResponseData;
import com.elrimex.reader.communication.data.GetForumPostListResponseData.ForumPostListResponseData;
import com.elrimex.reader.communication.data.GetForumPostListResponseData.ThreadListFromFidResponseData.RecursionForumListResponseData;
import com.elrimex.reader.communication.data.MyFidData;
import com.elrimex.reader.communication.data.ThreadIsRatedRequestData;
import com.elrimex.reader.communication.data.ThreadIsRatedResponseData;
import com.elrimex.reader.communication.data.ThreadRateRequestData;
import com.elrimex.reader.communication.data.TopBoardThreadRequestData;
import com.elrimex.reader.database.dao.MyFidDao;
import com.elrimex.reader.model.NetRequestParam;
import com.elrimex.reader.util.DefaultConst;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表的帖子列表
 */
public class ForumThreadsListAcitivity extends ForumCricleBaseAcitivity
		implements View.OnClickListener {
	/* 头部控件 */
	RelativeLayout orderByPost, // 发表时间排序
			orderByRely, // 回复时间排序
			jinghua, // 精华帖子
			tiezi, // 所有帖子
			information;

	/**
	 * Check marks in the slide menu, switched by the sort and filter handlers so that only one
	 * choice of each pair is marked.
	 */
	ImageView post_isselected, // 发表时间被选中
			jinghua_isselected, // 精华帖子被选中
			tiezi_isselected;// 所有帖子被选中

	TextView quit_interest;

	/**
	 * Icon and count views of the row whose like button was pressed last; doYeKaZan(View) sets
	 * them, and the rating replies update them later.
	 */
	ImageView threadZan;
	TextView threadZanText;

	/**
	 * The "position" extra from the launching intent; doForumLeft hands it back in the result.
	 */
	int enter_position;
	
	/**
	 * Future of the latest list request. doLvMore skips a new page request while it is still
	 * running, and pull-to-refresh cancels it.
	 */
	Future<?> flumeRequestFeature;

	/**
	 * Static, so it is shared across instances of this activity; every non-null list reply
	 * overwrites it with that reply's board info.
	 */
	public static GetForumPostListResponseData.ThreadListFromFidResponseData forum_info = null;

	/**
	 * Set from the permission reply; when true, doYeKaZan refuses to like.
	 */
	boolean isBlack;

	/**
	 * User and thread of the row whose admin button was pressed last; doAdmin stores them before
	 * the dialog opens, and the dialog actions read them.
	 */
	private long muid;
	private long mtid;
	// 显示的Button
	private TranslateAnimation mShowAction;
	// 隐藏的Button
	private TranslateAnimation mHiddenAction;
	private TranslateAnimation mShowAction1;
	// 隐藏的Button
	private TranslateAnimation mHiddenAction1;
	/**
	 * Created while handling the first page reply; later page replies call it directly, so a later
	 * page can only be handled after page one.
	 */
	ForumCustLitAdapter adapter;

	/**
	 * Server-side thread total from the latest reply, compared with the loaded count to decide
	 * whether more pages remain.
	 */
	long totalCount;
	long totalPage;
	String fname;
	boolean isFav = false;
	/**
	 * True only when the permission reply says the user is not an admin but isForward is set; it
	 * is passed to the adapter.
	 */
	boolean isFuAdmin;// 副版主
	/**
	 * Becomes false for two particular group ids in initAnim and is sent as "isAdm" to the thread
	 * detail screen.
	 */
	boolean hasPermissions = true;
	/**
	 * Next page to request. Full reloads set it to 1 before requesting, and doParseForumList
	 * raises it after a page when more rows remain.
	 */
	private int mpage = 1;
	/**
	 * Toggles between "lastReplyAt" and "createdAt"; each request sends the current value.
	 */
	private String orderby = "lastReplyAt";// 默认是按照回复时间排序
	/**
	 * Rows of all pages loaded so far. A page-one reply clears it, and the view tags that hold row
	 * indices index into it.
	 */
	private List<ForumPostListResponseData> returnListData = new ArrayList<ForumPostListResponseData>();
	/**
	 * Keeps the header and footer from being added to the list more than once.
	 */
	boolean isHeadViewShow = false;

	/**
	 * Starts from the app context; initData replaces it with the "cityName" extra of the launching
	 * intent.
	 */
	private String cityName = BaseFragmentActivity.mApplication.mAppContent.getCityName();
	private int cityId = BaseFragmentActivity.mApplication.mAppContent.getCityId();

	/**
	 * State of the like in progress: thread id, author post id, board id as text, and the like
	 * count as text.
	 */
	private long mTid = -1;
	private boolean isRate = true;
	private long mAuthorPid = 0;
	private String mFid = "";
	private boolean isBoardThread = false;
	private String mThreadRateNum = "";
	/**
	 * Row being liked; doIsRated and doGetPinFenTask write the zan state and count into it.
	 */
	private ForumPostListResponseData tmpTag;

	/**
	 * Board id from the "fid" extra; bid is set to the same value in initData.
	 */
	private long fid = 0;

	/**
	 * Set after the avatar-change result; the next page-one reply reloads the board icon and
	 * clears it.
	 */
	boolean isUpdateAvatar;

	/**
	 * When true, leaving this screen opens MenuFragmentActivity instead of returning a result.
	 */
	boolean isAdvThread;

	String fromAddress; // 从哪个页面进入的此界面

	/**
	 * Reacts to the upload-finished broadcast: tag 1 reloads from page one with the refresh
	 * indicator shown, tag 0 shows a failure toast, and any other tag is ignored.
	 */
	private BroadcastReceiver PostReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ACTION_UPLOAD_FINNISH")) {
				int tag = intent.getIntExtra("postFinishTag", -1);
				if (tag == 1) {// 发帖成功
					mPullToRefreshLayout.setRefreshing(true);
					mpage = 1;
					requestForumPost();
					ToastShow.Show(ForumThreadsListAcitivity.this, "发帖已成功");
				} else if (tag == 0) {
					ToastShow.Show(ForumThreadsListAcitivity.this, "发帖失败");
				}
			}
		}
	};
	/**
	 * Either "all" or "digestLevel"; doJingHua and doAllTieZi switch it.
	 */
	private String listType = "all";// 默认显示全部帖子
	String bidPYName;
	long bid;
	/**
	 * Name of the first entry in the recursion forum list whose fup is "0"; it stays empty if no
	 * entry has that value.
	 */
	public String fType = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The slide menu has to be inflated before initSlideMenuView, which looks its views up
		// inside menu, and both must run before setOnClickListener uses those views.
		interest_gonggao.setVisibility(View.GONE);
		initSlideMenu(R.layout.forum_threadlist_slide);
		initSlideMenuView();
		IntentFilter filter_dynamic = new IntentFilter();
		filter_dynamic.addAction("ACTION_UPLOAD_FINNISH");
		// Registered here and unregistered in onDestroy, so upload results arrive only while the
		// activity exists.
		registerReceiver(PostReceiver, filter_dynamic);
		// The permissions come first; doParsePerm then loads the list.
		getBoardPerm();

		// Loads the next page once the list is scrolled to its last item.
		listv.setOnScrollListener(new ScrollListener());
		setOnClickListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 侧滑菜单
			if (menu.isMenuShowing()) {
				menu.showContent();
			} else {
				if (isAdvThread) {
					Intent i = new Intent();
					i.setClass(this, MenuFragmentActivity.class);
					startActivity(i);
				} else {
					Intent intent = getIntent();
					if (isFav) {
						intent.putExtra("isFav", 1);
					} else {
						intent.putExtra("isFav", 0);
					}
					// Arriving from "社区" returns RESULT_CANCELED, and every other source returns
					// RESULT_OK. The isFav extra is 1 for a favorite and 0 otherwise, as in
					// doForumLeft.
					if ("社区".equals(fromAddress))
						setResult(RESULT_CANCELED, intent);
					else
						setResult(RESULT_OK, intent);
				}
				finish();
			}
			break;
		default:
			// Other keys go to the superclass; for back, ret stays true so the event counts as
			// consumed.
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * Sends the like request for the thread and author post chosen in doYeKaZan; ioHandle passes
	 * its reply to doGetPinFenTask.
	 */
	private void getPinfenTask() {
		ThreadRateRequestData requestData = new ThreadRateRequestData();
		requestData.setTid(mTid);
		requestData.setPid(String.valueOf(mAuthorPid));
		requestData.setCityName(cityName);
		NetRequestParam param = new NetRequestParam();
		param.requestData = requestData;
		param.cmd = DefaultConst.CMD_GET_PIN_FEN_TASK;
		mLoadData.netGetRequest(param, handler);
	}

	private void getBoardPerm() {
		GetBoardPermRequestData requestData = new GetBoardPermRequestData();
		requestData.setBid(bid);
		NetRequestParam param = new NetRequestParam();
		param.requestData = requestData;
		param.cmd = DefaultConst.CMD_GET_BOARD_PERM;
		mLoadData.netGetRequest(param, handler);
	}

	/**
	 * Builds the list request from the current orderby, listType, fid, cityName and mpage, so
	 * callers set those fields first. Keeping the Future lets doLvMore and pull-to-refresh see
	 * whether a request is still running.
	 */
	private void requestForumPost() {
		GetForumPostListRequestData getAlbumListRequestData = new GetForumPostListRequestData();
		getAlbumListRequestData.setOrderBy(orderby);
		getAlbumListRequestData.setListType(listType);
		getAlbumListRequestData.setFid(fid);
		getAlbumListRequestData.setDominCity(cityName);
		getAlbumListRequestData.setPage(mpage);
		getAlbumListRequestData.setSimple(false);

		NetRequestParam param = new NetRequestParam();
		param.requestData = getAlbumListRequestData;
		param.cmd = DefaultConst.CMD_GET_FORUM_POST;
		flumeRequestFeature = mLoadData.netGetRequest(param, handler);
	}

	/**
	 * Leaves the board; doParseExitBoard handles the reply.
	 */
	public void requestDelMyForums() {
		FavForumDeleteRequestData requestData = new FavForumDeleteRequestData();
		requestData.setFid(fid);
		requestData.setCityName(cityName);

		NetRequestParam param = new NetRequestParam();
		param.requestData = requestData;
		param.cmd = DefaultConst.CMD_EXIT_MY_FORUM;
		mLoadData.netGetRequest(param, handler);
	}

	/**
	 * Delete and top-thread requests both work on bid; their replies reload the list from page
	 * one.
	 */
	private void delBoard(long tid) {
		DelBoardThreadRequestData requestData = new DelBoardThreadRequestData();
		requestData.setBid(bid);
		requestData.setTid(tid);
		NetRequestParam param = new NetRequestParam();
		param.requestData = requestData;
		param.cmd = DefaultConst.CMD_DELETE_BOARD;
		mLoadData.netGetRequest(param, handler);
	}

	private void topBoard(long tid) {
		TopBoardThreadRequestData requestData = new TopBoardThreadRequestData();
		requestData.setBid(bid);
		requestData.setTid(tid);
		NetRequestParam param = new NetRequestParam();
		param.requestData = requestData;
		param.cmd = DefaultConst.CMD_TOP_BOARD;
		mLoadData.netGetRequest(param, handler);
	}

	private void addBoardBlacklist(long uid) {
		AddBoardBlacklistRequestData requestData = new AddBoardBlacklistRequestData();
		requestData.setUid(uid);
		requestData.setBid(bid);
		NetRequestParam param = new NetRequestParam();
		param.requestData = requestData;
		param.cmd = DefaultConst.CMD_ADD_BOARD_BLACK_LIST;
		mLoadData.netGetRequest(param, handler);
	}

	/**
	 * The pids field carries the single author post id as text; doIsRated reads the answer keyed
	 * by that id.
	 */
	private void isRated(long authorPid, boolean isBoardThread, long tid) {
		ThreadIsRatedRequestData requestData = new ThreadIsRatedRequestData();
		requestData.setCityName(cityName);
		requestData.setTid(tid);
		requestData.setPids(new StringBuilder(String.valueOf(authorPid))
				.toString());
		NetRequestParam param = new NetRequestParam();
		param.requestData = requestData;
		param.cmd = DefaultConst.CMD_FORUM_IS_RATED;
		mLoadData.netGetRequest(param, handler);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(PostReceiver);
		super.onDestroy();
	}

	@Override
	protected void initData() {
		// isFav is true only when the extra equals 1; a missing extra gives -1, so the local table
		// is checked next.
		isFav = 1 == getIntent().getIntExtra("isFav", -1);
		fid = getIntent().getLongExtra("fid", 0);
		bid = fid;
		enter_position = getIntent().getIntExtra("position", 0);
		fname = getIntent().getStringExtra("forumName");
		isAdvThread = getIntent().getBooleanExtra("advThread", false);

		fromAddress = getIntent().getStringExtra("fromAddress");
		cityName = getIntent().getStringExtra("cityName");

		// The left title shows the name of the screen that opened this one, or a plain back label
		// when the extra is empty or missing.
		if (!"".equals(fromAddress) && fromAddress != null) {
			title_left_text.setText(fromAddress);
		} else {
			title_left_text.setText("返回");
		}

		// Each stored fid has the form city_id, the same key doParseExitBoard deletes. For
		// example, an entry "abc_42" matches when fid is 42 and cityName is "abc", which marks the
		// board as a favorite.
		if (!isFav) {
			try {
				MyFidDao myFidDao = new MyFidDao(getHelper());
				List<MyFidData> list = new ArrayList<MyFidData>();
				list = myFidDao.queryForAll();
				for (int i = 0; i < list.size(); i++) {
					String city = (list.get(i).getFid().split("_"))[0];
					long id = Long
							.valueOf((list.get(i).getFid().split("_"))[1]);

					if (id == fid && city.equals(cityName)) {
						isFav = true;
						break;
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// initDialog must run before setOnClickListener, which sets listeners on the dialog's
		// views.
		initAnim();
		initDialog();
	}

	private void initAnim() {
		// Slides in from one own-width to the left; mHiddenAction slides back out to the left.
		// Each animation takes 500 ms.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		mShowAction.setDuration(500);
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		mHiddenAction.setDuration(500);

		// 动画效果 (从下方划入)
		mShowAction1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f);
		// The 500 ms matches the delay doParseExitBoard waits before hiding the post button, so
		// the button disappears when the slide ends.
		mShowAction1.setDuration(500);
		// 消失效果(向下方划出)
		mHiddenAction1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f);
		mHiddenAction1.setDuration(500);

		// For either of these two group ids, hasPermissions becomes false; doYeKaZan checks the
		// same two ids before allowing a like.
		if ("50".equals(mApplication.mAppContent.getGid())
				|| "60".equals(mApplication.mAppContent.getGid())) {
			hasPermissions = false;
		}

	}

	@Override
	protected void lvSetAdapter() {
	}

	/**
	 * Each cmd value must match the one set by the request method that produced it.
	 */
	@Override
	protected void ioHandle(int cmd, Object obj) {
		// A cmd not listed here is ignored. obj can be null when a request fails, and each parse
		// method checks for that.
		switch (cmd) {
		case DefaultConst.CMD_GET_FORUM_POST:
			doParseForumList((GetForumPostListResponseData) obj);
			break;
		case DefaultConst.CMD_EXIT_MY_FORUM:
			doParseExitBoard((FavForumDeleteResponseData) obj);
			break;
		case DefaultConst.CMD_GET_BOARD_PERM:
			doParsePerm((GetBoardPermResponseData) obj);
			break;
		case DefaultConst.CMD_GET_PIN_FEN_TASK:
			doGetPinFenTask(obj);
			break;
		case DefaultConst.CMD_FORUM_IS_RATED:
			doIsRated((ThreadIsRatedResponseData) obj);
			break;
		case DefaultConst.CMD_ADD_BOARD_BLACK_LIST:
			doParseAddBlack((AddBoardBlacklistResponseData) obj);
			break;
		case DefaultConst.CMD_TOP_BOARD:
			doParseTopBoard(obj);
			break;
		case DefaultConst.CMD_DELETE_BOARD:
			doParseDelBoard(obj);
			break;
		}
	}

	private void doGetPinFenTask(Object obj) {
		// Releases the lock that doYeKaZan set, whether or not the like succeeded.
		isZhan = false;
		if (obj != null) {
			tmpTag.setZan(true);
			// Raises the cached count by one, for example "4" becomes "5"; when no count is
			// cached, the count starts at "1".
			if (CommonUtil.isNotEmpty(mThreadRateNum)) {
				int count = Integer.valueOf(mThreadRateNum);
				mThreadRateNum = String.valueOf((count + 1));
				tmpTag.setZanCount(mThreadRateNum);
			} else {
				tmpTag.setZanCount("1");
				mThreadRateNum = "1";
			}
			threadZan.setImageResource(R.drawable.interest_zan_h);
			threadZanText.setText(mThreadRateNum);
		}
	}

	private void doIsRated(ThreadIsRatedResponseData responseData) {
		// A failed check only releases the like lock and changes nothing on screen.
		if (responseData == null) {
			isZhan = false;
		} else {
			mThreadRateNum = "";
			String isRated = responseData.getIs_rated_map();
			if (!"".equals(isRated)) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(isRated);
					// is_rated_map is a JSON object keyed by post id. If parsing fails, isRate
					// keeps its earlier value, which starts as true.
					isRate = jsonObject.getBoolean(String.valueOf(mAuthorPid));
					String countjson = responseData.getRate_info();
					if (countjson == null || "".equals(countjson)
							|| "{}".equals(countjson)) {
					} else {
						try {
							// The value stored under "0" is parsed again as an object and its
							// "count" is read. For example, {"0":{"count":3}} gives "3".
							countjson = new JSONObject(countjson)
									.getString("0");
							mThreadRateNum = new JSONObject(countjson)
									.getString("count");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// An unknown count is shown as "0".
			if ("".equals(mThreadRateNum)) {
				mThreadRateNum = "0";
			}
			tmpTag.setZanCount(mThreadRateNum);
			// An already rated thread is shown as liked, with a toast, and the lock is released.
			// Otherwise the lock stays set until doGetPinFenTask handles the like reply.
			if (isRate) {
				isZhan = false;
				tmpTag.setZan(true);
				threadZan.setImageResource(R.drawable.interest_zan_h);
				threadZanText.setText(mThreadRateNum);
				Toast.makeText(this, "你已经赞过了", Toast.LENGTH_SHORT).show();
			} else {
				getPinfenTask();
			}
		}
	}

	private void doParseExitBoard(FavForumDeleteResponseData obj) {
		if (obj != null) {
			interest_join.setVisibility(View.VISIBLE);
			quit_interest.setVisibility(View.GONE);
			// Slides the post button down, then hides it after the 500 ms the animation takes.
			fatie_relative.startAnimation(mHiddenAction1);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					fatie_relative.setVisibility(View.GONE);
				}
			}, 500);
			isFav = false;
			try {
				// Deletes the same city_id key that initData looks for, so the board no longer
				// counts as a favorite on the next visit.
				new MyFidDao(getHelper()).delete(cityName + "_" + fid);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	private void doParseTopBoard(Object obj) {
		// On success the list reloads from page one; on failure only the refresh indicator started
		// by the dialog action stops.
		if (obj != null) {
			Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
			mpage = 1;
			requestForumPost();
		} else {
			mPullToRefreshLayout.setRefreshComplete();
		}
	}

	private void doParseDelBoard(Object obj) {
		if (obj != null) {
			Toast.makeText(this, "帖子已删除", Toast.LENGTH_SHORT).show();
			mpage = 1;
			requestForumPost();
		} else {
			mPullToRefreshLayout.setRefreshComplete();
		}
	}

	private void doParseAddBlack(AddBoardBlacklistResponseData obj) {
		if (obj != null) {
			// A toast appears only when the server reports success; a null or unsuccessful reply
			// shows nothing.
			if (obj.isSuccess()) {
				Toast.makeText(this, "已加入黑名单", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests the current mpage again; the icon reload in doForumFirst happens only when that
		// reply is for page one.
		if (requestCode == 222 && resultCode == RESULT_OK)// 更换头像后重新获取列表，使头像更新
		{
			isUpdateAvatar = true;
			requestForumPost();
		} else if ((requestCode == 1 || requestCode == 11)
				&& resultCode == RESULT_OK) {
			mApplication.mAppContent.getUserId();
		}
	}

	private void doForumFirst(GetForumPostListResponseData obj) {
		// All header work depends on the board info; a reply without it fills only the rows.
		if (obj.getForumInfo() != null) {
			doParseRecursionForumList(obj.getForumInfo()
					.getRecursion_forum_list());

			// Points the board icon at the thumbnail path, the same host rewrite doParsePicList
			// applies to thread pictures.
			if (forum_info.getIcon() != null
					&& !"".equals(forum_info.getIcon())
					&& forum_info.getIcon().contains(
							"http://att2.media.example/")) {
				forum_info.setIcon(forum_info.getIcon().replace(
						"http://att2.media.example/",
						"http://att3.media.example/m120x/"));
			}

			// Reloads the icon after the user changed an avatar, then clears the flag so later
			// page-one replies do not reload it again.
			if (isUpdateAvatar) {
				mImageLoader.setESystime();
				/* 版块头像下载 */
				if (forum_info.getIcon() != null
						&& forum_info.getIcon().length() > 0) {
					String fileName = FileUtil.getFileFullNameByUrl(forum_info
							.getIcon());

					ImageLoaderHolder holder_img = new ImageLoaderHolder();
					holder_img.setImageUrl(forum_info.getIcon());
					holder_img.setImageName(fileName);
					Log.e("------", fileName);
					holder_img.setImageView(interestAvatar);
					mImageLoader.loadImage(holder_img,
							new ImageLoader.OnLoadListener() {
								@Override
								public void onLoad(ImageView imageView,
										Bitmap bitmap) {
									if (bitmap != null) {
										imageView.setImageBitmap(bitmap);
									}
								}
							}, 15);
				}
				isUpdateAvatar = false;
			}
			// When the header already exists, only the thread count is refreshed.
			if (isHeadViewShow) {
				interestThreadNum.setText(CommonUtil
						.getMillon(forum_info.getThread_total()));
			}
			// On the first reply the title, header, footer and adapter are set up once. The header
			// and footer are added before setAdapter, which older Android versions require.
			if (!isHeadViewShow) {
				title_text.setText(forum_info.getName());
				isHeadViewShow = true;
				initLvHeadViewData();
				listv.addHeaderView(headView);
				listv.addFooterView(footer);

				if (adapter == null) {
					adapter = new ForumCustLitAdapter(this);
				}
				adapter.setIsFuAdmin(isFuAdmin);
				adapter.setOnClickListener(this);
				adapter.setForumInfo(obj.getForumInfo());
				listv.setAdapter(adapter);
			}
		}
	}

	private void doParseRecursionForumList(
			List<RecursionForumListResponseData> obj) {
		if (obj != null) {
			// Stops at the first entry whose fup is "0".
			for (RecursionForumListResponseData rd : obj) {
				if ("0".equals(rd.getFup())) {
					fType = rd.getName();
					return;
				}
			}
		}
	}

	private void initLvHeadViewData() {
		if (forum_info.getIcon() != null && forum_info.getIcon().length() > 0) {
			String fileName = FileUtil.getFileFullNameByUrl(forum_info
					.getIcon());
			ImageLoaderHolder holder_img = new ImageLoaderHolder();
			holder_img.setImageUrl(forum_info.getIcon());
			holder_img.setImageName(fileName);
			holder_img.setImageView(interestAvatar);
			mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
				@Override
				public void onLoad(ImageView imageView, Bitmap bitmap) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}, 15);
		}
		interestName.setText(forum_info.getName());
		interestThreadNum.setText(CommonUtil.getMillon(forum_info
				.getTotal_thread()));
		interestChengyuanNum
				.setText(CommonUtil.getMillon(forum_info.getRss_count()));
		interest_gonggao.setVisibility(View.GONE);

		// Members see the leave and post buttons; non-members see only the join button.
		if (isFav) {
			interest_join.setVisibility(View.GONE);
			quit_interest.setVisibility(View.VISIBLE);
			fatie_relative.setVisibility(View.VISIBLE);
		} else {
			interest_join.setVisibility(View.VISIBLE);
			quit_interest.setVisibility(View.GONE);
			fatie_relative.setVisibility(View.GONE);
		}
		interest_join.setOnClickListener(this);
	}

	private void doParsePicList(GetForumPostListResponseData obj) {
		// Works on each row before it is added to returnListData; a row without an extra, or whose
		// extra has no readable imageUrls, is skipped.
		for (ForumPostListResponseData fpl : obj.getReturnList()) {
			if (fpl.getExtra() != null && !"".equals(fpl.getExtra())) {
				String extra = new String();
				extra = fpl.getExtra();
				String[] imageUrls = null;
				try {
					String pictures = new JSONObject(extra)
							.getString("imageUrls");
					// imageUrls is a comma-separated list; an empty value leaves the array null,
					// so the row is skipped.
					if (!"".equals(pictures))
						imageUrls = pictures.split(",");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (imageUrls == null) {
					continue;
				} else if (imageUrls.length == 0) {
					continue;
				}

				int picNum = imageUrls.length;
				fpl.setPicNum(picNum);

				ArrayList<String> picList = new ArrayList<String>();
				for (int k = 0; k < imageUrls.length; k++) {
					String old = new String();
					// A relative path becomes the thumbnail prefix plus the row's cname plus the
					// path.
					if (!imageUrls[k].contains("http://")) {// 相对路径，补全为缩略图地址
						old = "http://att3.media.example/m120x/" + fpl.getCname()
								+ imageUrls[k];
					} else {
						old = imageUrls[k];
						// Full URLs on the first host are moved to the thumbnail prefix, and URLs
						// already on that prefix stay unchanged.
						if (old.contains("http://att2.media.example/")) {
							old = old.replace("http://att2.media.example/",
									"http://att3.media.example/m120x/");

						} else if (old
								.contains("http://att3.media.example/m120x/")) {

						} else {
							// Other URLs on the thumbnail host get /m120x inserted after the host;
							// when the path has "/no/", the three characters "/no" are dropped
							// first, so host/no/x.jpg becomes host/m120x/x.jpg.
							String url = "http://att3.media.example";
							if (old.contains("http://att3.media.example/")) {
								String i = old.substring(url.length());
								if (old.contains("/no/")) {
									// 去掉路径中的 "/no"
									i = old.substring(url.length() + 3);
								}
								old = "http://att3.media.example/m120x" + i;
							}
						}
					}
					picList.add(old);
				}

				// Index 1 of the parsed size feeds setWidth and index 2 feeds setHight. Each
				// picture with numeric sizes overwrites the previous one, so the last such picture
				// sets the row's size.
				for (int j = 0; j < picList.size(); j++) {
					String[] size = StringUtil
							.getPictureSize(picList.get(j));
					if (size != null) {
						if (CommonUtil.isNumeric(size[2])
								&& CommonUtil.isNumeric(size[1])) {
							fpl.setHight(Integer.valueOf(size[2]));
							fpl.setWidth(Integer.valueOf(size[1]));
						}
					}
				}

				fpl.setPicList(picList);
			}
		}
	}

	private void doParseForumList(GetForumPostListResponseData obj) {
		// On a failed page the footer stays visible only if fewer rows are loaded than the last
		// known total, so the user can tap it to try again.
		if (obj == null) {
			if (returnListData.size() >= totalCount) {
				tv_lv_footer.setVisibility(View.GONE);
				listv.removeFooterView(footer);
			} else {
				tv_lv_footer.setVisibility(View.VISIBLE);
			}
			lineLyt.setVisibility(View.GONE);
			menu.setTouchModeAbove(1);
			mPullToRefreshLayout.setRefreshComplete();
		} else {
			totalCount = obj.getTotal_count();
			forum_info = obj.getForumInfo();
			fname = forum_info.getName();
			// Page one builds the header and then clears the old rows, so a reload replaces the
			// list instead of adding to it.
			if (1 == mpage) {// 第一次获取数据时设置版块信息(图片，人数)
				doForumFirst(obj);
				returnListData.clear();
			}
			adapter.setForumInfo(forum_info);
			doParsePicList(obj);
			returnListData.addAll(obj.getReturnList());
			adapter.setList(returnListData);
			lineLyt.setVisibility(View.GONE);
			if (returnListData == null || returnListData.isEmpty()) {
				tv_lv_footer.setVisibility(View.GONE);
				listv.removeFooterView(footer);
				if ("digestLevel".equals(listType)) {
					img_no_jinhua.setVisibility(View.VISIBLE);
				}
			} else {
				// For example, with 20 rows shown and a total of 45, mpage goes from 1 to 2 and
				// the footer stays; once all rows are shown, the footer is removed.
				if (adapter.getCount() < totalCount) {
					mpage++;
					tv_lv_footer.setVisibility(View.VISIBLE);
				} else {
					tv_lv_footer.setVisibility(View.GONE);
					listv.removeFooterView(footer);
				}
			}
			menu.setTouchModeAbove(1);
			mPullToRefreshLayout.setRefreshComplete();
			// The guide page appears once, on the first visit made while logged out or as a
			// non-member; after that the flag is cleared.
			if (mApplication.mAppContent.isFirstForum()) {
				if (mApplication.mAppContent.getUserId() == 0 || !isFav) {
					showForumGuidPage();
					mApplication.mAppContent.setFirstForum(false);
				}
			}
		}
	}

	private void doParsePerm(GetBoardPermResponseData result) {
		// A null reply stops here, so no list request is made.
		if (result != null) {
			if (result != null) {
				// Admins leave isFuAdmin false; only a non-admin with isForward becomes a deputy.
				if (result.isAdmin()) {

				} else {
					if (result.isForward()) {
						isFuAdmin = true;
					}
				}
				isBlack = result.isBlack();
			}
			requestForumPost();
		}
	}

	/**
	 * Builds the full-width moderator dialog at the bottom of the screen and keeps its four
	 * buttons for setOnClickListener.
	 */
	final void initDialog() {
		mDialog = new Dialog(mContext, R.style.MyDialog);
		mDialog.setContentView(R.layout.interest_thread_adm_dialog);

		Window window = mDialog.getWindow();
		window.setLayout(screen.s_width, LayoutParams.WRAP_CONTENT);

		window.setGravity(Gravity.BOTTOM);

		cancel = (TextView) mDialog.findViewById(R.id.interest_cancel);
		move_backlist = (TextView) mDialog.findViewById(R.id.move_backlist);
		delete_thread = (TextView) mDialog.findViewById(R.id.delete_thread);

		move_top = (TextView) mDialog.findViewById(R.id.move_top);
	}

	/**
	 * 监听器
	 */
	private final void setOnClickListener() {
		forum_left_btn_layout.setOnClickListener(this);
		orderByPost.setOnClickListener(this);
		orderByRely.setOnClickListener(this);
		jinghua.setOnClickListener(this);
		tiezi.setOnClickListener(this);
		quit_interest.setOnClickListener(this);
		share_btn_relative.setOnClickListener(this);
		information.setOnClickListener(this);
		fatie_relative.setOnClickListener(this);
		tv_lv_footer.setOnClickListener(this);
		cancel.setOnClickListener(this);
		move_backlist.setOnClickListener(this);
		delete_thread.setOnClickListener(this);
		move_top.setOnClickListener(this);
		side_bar_btn_rel.setOnClickListener(this);
		interest_join.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The footer loads more rows unless its text reads as the no-more-data label.
		case R.id.textView2:
			if (!"没有更多数据".equals(tv_lv_footer.getText().toString().trim())) {
				doLvMore();
			}
			break;
		case R.id.relative_message:
			// Row views carry their ForumPostListResponseData as the tag, while the avatar and
			// name views carry the row index as text.
			doGvLl((ForumPostListResponseData) v.getTag());
			break;
		case R.id.linearlayout_content:
			doGvLl((ForumPostListResponseData) v.getTag());
			break;
		case R.id.gridview_linear:
			doGvLl((ForumPostListResponseData) v.getTag());
			break;

		case R.id.mobile_forumlist_img_avatar:
			doUserHeader(Integer.parseInt(v.getTag().toString()));
			break;
		case R.id.username_textview:
			doUserHeader(Integer.parseInt(v.getTag().toString()));
			break;

		case R.id.created_time:
			doYeKaComment((ForumPostListResponseData) v.getTag());
			break;
		case R.id.yeka_comment_layout:
			doYeKaComment((ForumPostListResponseData) v.getTag());
			break;

		case R.id.admin_btn_relative:
			doAdmin((ForumPostListResponseData) v.getTag());
			break;
		case R.id.admin_btn:
			doAdmin((ForumPostListResponseData) v.getTag());
			break;
		case R.id.yeka_zan_layout:
			doYeKaZan(v);
			break;
		case R.id.yeka_share_layout:
			doYeKaShare((ForumPostListResponseData) v.getTag());
			break;
		case R.id.orderby_post:
			doOrderByPost();
			break;
		case R.id.orderby_reply:
			doOrderByRely();
			break;
		case R.id.jinghua:
			doJingHua();
			break;
		case R.id.tiezi:
			doAllTieZi();
			break;
		case R.id.information:
			doInformation();
			break;
		case R.id.quit_interest:
			doQuitInterest();
			break;

		case R.id.interest_join:
			doJoinIn();
			break;

		case R.id.move_backlist:
			doDialogMoveBackList();
			break;
		case R.id.delete_thread:
			doDialogDeleteThread();
			break;
		case R.id.move_top:
			doDialogMoveTop();
			break;
		case R.id.interest_cancel:
			doDialogCancel();
			break;
		case R.id.fatie_relative:
			doFatieRelative();
			break;
		case R.id.forum_left_btn_layout1:
			doForumLeft();
			break;

		case R.id.share_btn_relative:
			doShare();
			break;
		case R.id.side_menu_btn_relative:// 显示或隐藏侧滑菜单
			doSideMenuShowOrHind();
			break;
		case R.id.chengyuan:
			doChengYuan();
			break;

		// Views created at run time use small numeric ids, which doOtherOnClick handles.
		default:
			doOtherOnClick(v);
			break;
		}
	}

	private void doYeKaZan(View convertView) {
		// isZhan lets only one like run at a time; it is set here and cleared by whichever reply
		// finishes the like.
		if (!isZhan) {
			isZhan = true;
			threadZan = (ImageView) convertView.findViewById(R.id.yeka_zan);
			threadZanText = (TextView) convertView
					.findViewById(R.id.yeka_zan_text);
			// The tag on the zan icon is the row index into returnListData.
			doYeKaZan(Integer.parseInt(threadZan.getTag().toString()));
		}
	}

	private void doJoinIn() {
		// Logged out means an empty token and user id 0; the login screen then opens with request
		// code 11.
		if ("".equals(mApplication.mAppContent.getToken())
				&& mApplication.mAppContent.getUserId() == 0) {
			Intent intent = new Intent(this, OtherWayLoginActivity.class);
			intent.putExtra("flag", 1);
			startActivityForResult(intent, 11);
			overridePendingTransition(R.anim.myhome_in, 0);
		} else {
			statistics("980100");

			ForumTool forumTool = new ForumTool();
			// The callback marks the board as a favorite and slides the post button up from below.
			forumTool.seHItListener(new ForumTool.AddMyForumsTaskListener() {
				@Override
				public void click() {
					isFav = true;
					interest_join.setVisibility(View.GONE);
					quit_interest.setVisibility(View.VISIBLE);
					fatie_relative.setVisibility(View.VISIBLE);
					fatie_relative.startAnimation(mShowAction1);
				}
			});
			forumTool.setData(Long.valueOf(fid), cityName, this);
		}
	}

	/**
	 * Only opens the login screen for a logged-out user; for a logged-in user it does nothing.
	 */
	private void doUserHeader(int position) {
		if ("".equals(mApplication.mAppContent.getToken())
				&& mApplication.mAppContent.getUserId() == 0) {
			Intent intent = new Intent(this, OtherWayLoginActivity.class);
			intent.putExtra("flag", 1);
			startActivityForResult(intent, 11);
			overridePendingTransition(R.anim.myhome_in, 0);
		}
	}

	private void doSideMenuShowOrHind() {
		if (!menu.isMenuShowing()) {
			// The menu opens only while no refresh is running.
			if (!mPullToRefreshLayout.isRefreshing()) {
				menu.showMenu();
			}
		} else {
			menu.showContent();
		}
	}

	private void doYeKaZan(int postion) {
		// tmpTag is set before the login and permission checks.
		tmpTag = returnListData.get(postion);
		if ("".equals(mApplication.mAppContent.getToken())
				&& mApplication.mAppContent.getUserId() == 0) {
			Intent intent = new Intent(mContext, OtherWayLoginActivity.class);
			intent.putExtra("flag", 1);
			startActivityForResult(intent, 11);
			overridePendingTransition(R.anim.myhome_in, 0);
		} else {
			if (isBlack
					|| "50".equals(mApplication.mAppContent.getGid())
					|| "60".equals(mApplication.mAppContent.getGid())) {
				ToastShow.ShowPostThread(mContext, "您没有该论坛的操作权限");
			} else {
				mTid = tmpTag.getTid();
				mAuthorPid = Long.valueOf(tmpTag.getFirst_Post().getPid());
				mFid = String.valueOf(tmpTag.getFid());
				// A board id of nine or more digits marks a board thread, for example 123456789
				// gives true and 12345 gives false.
				if (mFid.length() >= 9) {
					isBoardThread = true;
				} else {
					isBoardThread = false;
				}

				isRated(mAuthorPid, isBoardThread, mTid);

			}
		}
	}

	private void doYeKaShare(ForumPostListResponseData forumPostListResponseData) {
		WebOpenJavaScriptInterface share = new WebOpenJavaScriptInterface(this);
		share.share(forumPostListResponseData.getSubject(),
				forumPostListResponseData.getUrl(), "", "");
	}

	/**
	 * Opens the thread detail for logged-in users with request code 1, the same code
	 * onActivityResult checks.
	 */
	private void doYeKaComment(ForumPostListResponseData forumPostListResponseData) {
		if ("".equals(mApplication.mAppContent.getToken())
				&& mApplication.mAppContent.getUserId() == 0) {
			Intent intent = new Intent(this, OtherWayLoginActivity.class);
			intent.putExtra("flag", 1);
			startActivityForResult(intent, 11);
			overridePendingTransition(R.anim.myhome_in, 0);
		} else {
			Intent intent = new Intent(this, ThreadDetailWebActivity.class);
			intent.putExtra("tid", forumPostListResponseData.getTid());
			intent.putExtra("fid", forumPostListResponseData.getFid());
			intent.putExtra("replies",
					(int) forumPostListResponseData.getReplies());
			intent.putExtra("isAdm", hasPermissions);
			intent.putExtra("cname", cityName);
			startActivityForResult(intent, 1);

			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/**
	 * Same detail screen as doYeKaComment, but without the login check.
	 */
	private void doGvLl(ForumPostListResponseData tag) {
		Intent intent = new Intent(this, ThreadDetailWebActivity.class);
		intent.putExtra("tid", tag.getTid());
		intent.putExtra("fid", tag.getFid());
		intent.putExtra("isAdm", hasPermissions);
		intent.putExtra("replies", (int) tag.getReplies());
		intent.putExtra("cname", cityName);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private void doDialogDeleteThread() {
		// Deleting needs confirmation; both buttons close the moderator dialog, and only the
		// positive one starts the refresh and the delete.
		new AlertDialog.Builder(this)
				.setMessage("确定删除该帖子？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mPullToRefreshLayout.setRefreshing(true);

						delBoard(mtid);

						mDialog.dismiss();
						statistics("770107");
					}
				})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								mDialog.dismiss();
							}
						}).show();
	}

	private void doDialogMoveTop() {
		// Topping needs no confirmation; the refresh indicator stays until doParseTopBoard reloads
		// or stops it.
		mPullToRefreshLayout.setRefreshing(true);
		topBoard(mtid);
		mDialog.dismiss();
		statistics("770048_" + bid);
	}

	private void doDialogMoveBackList() {
		// No refresh indicator is shown because the blacklist reply only shows a toast.
		addBoardBlacklist(muid);
		mDialog.dismiss();
		statistics("770046_" + bid);
	}

	private void doDialogCancel() {
		if (mDialog != null)
			mDialog.dismiss();

	}

	private void doAdmin(final ForumPostListResponseData tag) {
		mtid = tag.getTid();
		muid = tag.getUid();
		mDialog.show();
	}

	private void doOtherOnClick(View v) {
		// Ids 1 to 10 are tag chips whose tag is the tag name.
		if (v.getId() >= 1 && v.getId() < 11) {
			String item = (String) v.getTag();
			// 处理小标签的时候
			Intent intent = new Intent();
			intent.putExtra("tagName", item);
			intent.setClass(mContext,
					InterestGroupTagThreadsActivity.class);
			mContext.startActivity(intent);
			statistics("770042_" + bid);
		} else if (v.getId() >= 11) {
			ForumPostListResponseData item = returnListData.get(Integer
					.parseInt(v.getTag().toString()));
			Intent intentImg = new Intent();

			// Image views use ids offset by 17, so id 17 opens picture 0 and id 18 opens picture
			// 1; the tag gives the row index.
			int imgPostion = v.getId() - 17;

			intentImg.putExtra("position", imgPostion);
			intentImg.putStringArrayListExtra("surl", item.getPicList());
			intentImg.putExtra("cityName", cityName);
			intentImg.setClass(this, ImageDetailsActivity.class);
			startActivity(intentImg);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	}

	private void doLvMore() {
		// Swaps the footer for the loading line, and requests the next page only if no request is
		// still running.
		tv_lv_footer.setVisibility(View.GONE);
		lineLyt.setVisibility(View.VISIBLE);
		if (flumeRequestFeature == null || flumeRequestFeature.isDone()) {
			requestForumPost();
		}
	}

	private void doFatieRelative() {
		// A logged-out user is sent to login with this screen's own intent, changed to carry the
		// destination class name, request code 33.
		if (mApplication.mAppContent.getUserId() == 0) {
			Intent intent = getIntent();
			String destActivity = intent.getComponent().getClassName();// 获取要调转的后面类名
			intent.putExtra("cityName", cityName);
			intent.putExtra("flag", 1);
			intent.setClass(this, OtherWayLoginActivity.class);
			intent.removeExtra("INTENT_SELECT_MENU");
			intent.putExtra("INTENT_DEST_ACTIVITY", destActivity);
			startActivityForResult(intent, 33);
		} else {
			// Only this one board id opens a web page; for other boards only the transition runs.
			if (fid == 164) {
				Intent i = new Intent();
				i.setClass(this, LifeMuseumThreadActivity.class);
				i.putExtra("WebUrl",
						"http://www.forum.example/wap/connect?r=http://www.forum.example/valueApp/loveluckynum/wap/join/1");
				i.putExtra("fromapp", "19lou_love");
				i.putExtra("title", "爱情幸运号");
				i.putExtra("fromAddress", "返回");
				startActivity(i);
			}
			overridePendingTransition(R.anim.push_up_in, R.anim.push_left_out);
		}
	}

	private void doInformation() {
	}

	private void doChengYuan() {
	}

	private void doShare() {
		// Does nothing until a list reply has filled forum_info.
		if (forum_info != null) {
			WebOpenJavaScriptInterface share = new WebOpenJavaScriptInterface(
					this);
			share.share(forum_info.getName(), forum_info.getUrl(), "", "");
		}
	}

	private void doQuitInterest() {
		// Leaving needs confirmation; the reply goes to doParseExitBoard.
		new AlertDialog.Builder(this).setMessage("确定退出论坛吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						requestDelMyForums();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	private void doOrderByRely() {
		// Acts only when the order actually changes. It scrolls to the top, swaps the check marks,
		// closes the menu and reloads from page one 200 ms later.
		if ("createdAt".equals(orderby)) {
			listv.setSelection(0);
			orderby = "lastReplyAt";
			post_isselected.setVisibility(View.GONE);
			postreply_isselected.setVisibility(View.VISIBLE);
			menu.showContent();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshLayout.setRefreshing(true);
					mpage = 1;
					requestForumPost();
				}
			}, 200);
		}
	}

	private void doOrderByPost() {
		if ("lastReplyAt".equals(orderby)) {
			listv.setSelection(0);
			orderby = "createdAt";
			post_isselected.setVisibility(View.VISIBLE);
			postreply_isselected.setVisibility(View.GONE);
			menu.showContent();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshLayout.setRefreshing(true);
					mpage = 1;
					requestForumPost();
				}
			}, 200);
		}
	}

	private void doJingHua() {
		// Switches to digest threads only from "all"; the reload runs 200 ms after the menu starts
		// closing, like the sort handlers.
		if ("all".equals(listType)) {
			listv.setSelection(0);
			listType = "digestLevel";
			tiezi_isselected.setVisibility(View.GONE);
			jinghua_isselected.setVisibility(View.VISIBLE);
			menu.showContent();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshLayout.setRefreshing(true);
					mpage = 1;
					requestForumPost();
				}
			}, 200);
		}
	}

	private void doAllTieZi() {
		// Hides the empty-digest image on every tap, even when the filter is already "all".
		img_no_jinhua.setVisibility(View.GONE);
		if ("digestLevel".equals(listType)) {
			listv.setSelection(0);
			listType = "all";
			tiezi_isselected.setVisibility(View.VISIBLE);
			jinghua_isselected.setVisibility(View.GONE);
			menu.showContent();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshLayout.setRefreshing(true);
					mpage = 1;
					requestForumPost();
				}
			}, 200);
		}
	}

	/**
	 * The title back button returns result code 1 with the position and the isFav flag, unlike the
	 * back key, which returns RESULT_OK or RESULT_CANCELED without the position.
	 */
	private void doForumLeft() {
		if (isAdvThread) {
			Intent i = new Intent();
			i.setClass(this, MenuFragmentActivity.class);
			startActivity(i);
		} else {
			Intent intent = getIntent();
			intent.putExtra("position", enter_position);
			intent.putExtra("isFav", isFav ? 1 : 0);
			setResult(1, intent);
		}
		finish();
	}

	private final class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			int lastItemid = listv.getLastVisiblePosition(); // 获取ListView可见的最后一个Item的ID。
			// Fires on every scroll event while the last item is visible and rows remain;
			// doLvMore's check on the running request keeps this from sending duplicate requests.
			if ((lastItemid + 1) == totalItemCount && totalItemCount > 0
					&& totalCount > returnListData.size()) {
				doLvMore();
			}
			return;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

	}

	@Override
	protected void onRefreshScroolStarted(View view) {
		mpage = 1;
		if (flumeRequestFeature != null && !flumeRequestFeature.isDone()) {
			flumeRequestFeature.cancel(true);
			flumeRequestFeature = null;
		}
		requestForumPost();
	}

	/**
	 * Like lock shared by doYeKaZan, doIsRated and doGetPinFenTask.
	 */
	boolean isZhan = false;

	@Override
	protected void initSlideMenuView() {
		orderByPost = (RelativeLayout) menu.findViewById(R.id.orderby_post);
		orderByRely = (RelativeLayout) menu.findViewById(R.id.orderby_reply);
		postreply_isselected = (ImageView) menu
				.findViewById(R.id.postreply_isselected);
		post_isselected = (ImageView) menu.findViewById(R.id.post_isselected);
		jinghua = (RelativeLayout) menu.findViewById(R.id.jinghua);
		tiezi = (RelativeLayout) menu.findViewById(R.id.tiezi);
		jinghua_isselected = (ImageView) menu
				.findViewById(R.id.jinghua_isselected);
		tiezi_isselected = (ImageView) menu.findViewById(R.id.tiezi_isselected);
		quit_interest = (TextView) menu.findViewById(R.id.quit_interest);
		information = (RelativeLayout) menu.findViewById(R.id.information);// 关于本版
	}
}
