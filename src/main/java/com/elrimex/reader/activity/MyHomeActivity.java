/*
 * Builds the signed-in user's own home page: a header with avatar, name, grade, gold, medals and a
 * verification badge over a changeable cover image, followed by a list that switches between a
 * posts tab and a personal-info tab. onCreate sets hisUid to the current user id, and initUI then
 * starts four background jobs: the profile fetch, the cover URL fetch, the total post count and
 * the first page of posts. Posts live in the shared mPostData list behind MyPostListAdapter. Each
 * network page is appended there and mirrored into a local database through UserPostListDao, and
 * pull-up loads read that cache first, falling back to the network only when it has no rows for
 * the next page. Changing the cover runs as a chain: header tap, choice dialog, camera or gallery,
 * system crop, upload in UpdateUserInfoTask, then SaveMobileBgUrlTask stores the uploaded URL.
 */
package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.ElrimexApplication;
import com.elrimex.reader.R;
import com.elrimex.reader.circle.ui.ForumThreadsListAcitivity;
import com.elrimex.reader.common.DateUtil;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.FileUtil;
import com.elrimex.reader.common.ImageUtil;
import com.elrimex.reader.common.Setting;
import com.elrimex.reader.common.WebOpenJavaScriptInterface;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.AddAttentionRequestData;
import com.elrimex.reader.communication.data.AddAttentionResponseData;
import com.elrimex.reader.communication.data.DeleteAttentionRequestData;
import com.elrimex.reader.communication.data.DeleteAttentionResponseData;
import com.elrimex.reader.communication.data.GetMobileBgUrlRequestData;
import com.elrimex.reader.communication.data.GetMobileBgUrlResponseData;
import com.elrimex.reader.communication.data.GetMyInfoRequestData;
import com.elrimex.reader.communication.data.GetMyInfoResponseData;
import com.elrimex.reader.communication.data.GetMyPostRequestData;
import com.elrimex.reader.communication.data.GetMyPostResponseData;
import com.elrimex.reader.communication.data.SaveMobileBgUrlRequestData;
import com.elrimex.reader.communication.data.SaveMobileBgUrlResponseData;
import com.elrimex.reader.communication.data.UpdateUserInfoRequestData;
import com.elrimex.reader.communication.data.UpdateUserInfoResponseData;
import com.elrimex.reader.communication.data.UserPostData;
import com.elrimex.reader.communication.data.isAttentionRequestData;
import com.elrimex.reader.communication.data.isAttentionResponseData;
import com.elrimex.reader.database.dao.MyInfoResponseDataDao;
import com.elrimex.reader.database.dao.UserPostListDao;
import com.elrimex.reader.common.ImageLoader;
import com.elrimex.reader.common.ImageLoader.OnLoadListener;
import com.elrimex.reader.common.ImageLoaderHolder;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.PullToRefreshView;
import com.elrimex.reader.view.TitleBar;
import com.elrimex.reader.view.roundedimageview.RoundedImageView;

import java.io.File;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing both PullToRefreshView listener interfaces lets the pull-to-refresh container call
 * onHeaderRefresh for a pull-down and onFooterRefresh for a pull-up; initUI registers this
 * activity for both.
 */
@SuppressLint("NewApi") public class MyHomeActivity extends BaseFragmentActivity implements PullToRefreshView.OnHeaderRefreshListener,
PullToRefreshView.OnFooterRefreshListener{
	private ElrimexApplication elrimexApplication;
	/**
	 * One loader instance serves every image on the page: cover, avatar, medals and post
	 * thumbnails. onResume calls setESystime on it each time the activity comes back.
	 */
	private ImageLoader mImageLoader = new ImageLoader(this);
	private LinearLayout back, msg;
	private ListView listv;
	private RoundedImageView hisAvatar;
	private PullToRefreshView listview;
	private RelativeLayout edit_layout, group;
	private TextView userName, gold, grade;
	private TextView attention;
	/**
	 * Next page to fetch, counted from 1. A refreshed network load resets it to 1 and then
	 * increments it, so after the first page it is 2. Each appended network page and each
	 * non-empty cached page read adds one more.
	 */
	private int page = 1;
	/**
	 * Set to true by a successful add-attention result or a positive is-attention check, and back
	 * to false by a successful delete.
	 */
	private boolean isAdd = false;
	private LayoutInflater mInflater;
	/**
	 * Uid whose posts and attention state are handled. onCreate sets it to the signed-in user's id
	 * before initUI, so the background requests started there already see it. It is also the key
	 * for the local post cache.
	 */
	public Long hisUid = 0L;
	private String hisName = "";
	/**
	 * Backing list for MyPostListAdapter, which reads it by index (list row minus one). It is
	 * cleared on refresh, appended by network and cached pages, and pruned by the city-name filter
	 * after each append.
	 */
	private List<UserPostData> mPostData = new ArrayList<UserPostData>();
	private UserPostListDao postDao = null;
	private MyPostListAdapter madpt = null;
	private MyInfoAdapter myInfoAdapter = null;
	/**
	 * Returned by GetMyPostAsync when the requested page starts beyond the total count. With
	 * perPage 20 and 35 posts, page 3 starts at offset 40, which is past 35, so the task yields
	 * this value instead of 1.
	 */
	private Long OUT_OF_MAX_PAGE = 2L; // 请求页超出总数时的返回值
	/**
	 * Serves as the server page size and as the row count and offset unit for cache reads, so page
	 * n of the cache starts at row (n-1)*20.
	 */
	private int perPage = 20;
	/**
	 * City names whose posts are removed from mPostData after every append, so they never reach
	 * the adapter.
	 */
	private String[] needDelThreadCityName = { "support", "tiaozao" };
	/**
	 * Filled from the edit-profile result. When non-empty, both on-screen back buttons return it
	 * under "avatarData" with result code 19 instead of a plain RESULT_OK.
	 */
	public String avatarUrl = "";
	private String isUpPic = "";
	/**
	 * Replaced by GetMyInfoTask's response on its background thread, and becomes null when that
	 * request gets no answer. MyInfoAdapter reads this field whenever it draws, and
	 * onActivityResult patches it in place after a profile edit.
	 */
	GetMyInfoResponseData getMyInfoResponseData = new GetMyInfoResponseData();
	private MyInfoResponseDataDao dao = null;
	/**
	 * Forum id handed to the forum thread list that the empty-post check-in button opens.
	 */
	private Long defFid = 2110L;
	private ProgressDialog progressDialog = null;
	/**
	 * NONE is compared with the result code (0 is RESULT_CANCELED). The other three are request
	 * codes for camera, gallery pick and crop, routed in onActivityResult.
	 */
	private static final int NONE = 0;
	private static final int PHOTOHRAPH = 1;
	private static final int PHOTOZOOM = 2;
	private static final int PHOTORESOULT = 3;
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Camera output file. It is deleted before each capture and then handed to the crop step.
	 */
	private File picFile;
	/**
	 * Destination for the cropped bitmap, recreated for each crop result and uploaded by
	 * UpdateUserInfoTask.
	 */
	private File picFileSmall;
	/**
	 * Written by GetMobileBgUrlTask on its background thread and read in its onPostExecute to load
	 * the cover.
	 */
	private String mBgUrl = "";
	private TextView titlebar_txt;
	private TitleBar titlebar;
	private String newSgin;
	private boolean canShare = false;
	private String hisBirthdayString, hisSexString, hisStageString;
	private ImageView imageView_background;
	/**
	 * Original-size URL from a successful cover upload; SaveMobileBgUrlTask sends this field to
	 * the server.
	 */
	private String mOrigUrl;
	private ProgressBar progressBar1;
	/**
	 * Tab state, set together by the four tab handlers and read in onScroll. Top posts tab sets
	 * isMyThr and isHide. Top intro tab sets isMyinfo and isHide. Floating posts tab sets
	 * isNormalMyinfo and isNormalMythr. Floating intro tab sets isNormalMyinfo only. isNormalMythr
	 * starts true, so a first load with zero posts shows the empty layout.
	 */
	private boolean isMyinfo = false, isNormalMyinfo = false, isMyThr = false,
			isNormalMythr = true, isHide = false; // 当前选中的标签及顶部布局的显示状态
	/**
	 * Recomputed on each thumbnail tap from the forum id's digit count; it decides which extras
	 * the image viewer receives.
	 */
	private boolean isBidThread = false;
	private Dialog dialog;
	private LinearLayout nameLayout;
	private ImageView verify;
	/**
	 * The first view is the big header added to the ListView as a header view. The second is the
	 * tab bar returned as row 0 by both adapters, so the same View object is shared by them.
	 */
	private View hishome_layout_top, hishome_layout_top_fg;
	private TextView thread_num, thread_txt, info_txt,
			fg_thread_num, fg_thread_txt, fg_info_txt;
	private ImageView thread_line, fg_thread_line, fg_intro_line, intro_line;
	private RelativeLayout hisThread, hisIntro, fg_hisThread, fg_hisIntro,
			fg_group;
	private Button checkInButton; // 没有帖子时进入新人版块
	private ImageView mNopostRefresh; // 该用户没有发帖子点击刷新
	private RelativeLayout mNopostlayout;// 该用户没有发帖子点击刷新显示第一条帖子
	/**
	 * Shown together with the empty-post layout when a page-1 load reports zero posts.
	 */
	private RelativeLayout newUserdPaceLayout;

	/**
	 * Labels for the life_stage codes "0" to "6", picked by MyInfoAdapter when it draws the info
	 * row.
	 */
	private static final String STAGE_6 = "孩爸孩妈";
	private static final String STAGE_5 = "准爸准妈";
	private static final String STAGE_4 = "新婚";
	private static final String STAGE_3 = "准新人";
	private static final String STAGE_2 = "恋爱";
	private static final String STAGE_1 = "单身";
	private static final String STAGE_0 = "保密";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout has to be set before initUI, which looks views up with findViewById. hisUid
		// is assigned before initUI because the requests started there read it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_home_layout);
		elrimexApplication = (ElrimexApplication) this.getApplication();
		elrimexApplication.mActivityList.add(this);
		hisUid = mApplication.mAppContent.getUserId();
		initUI();
		setListeners();
	}

	/**
	 * Builds the views and starts the loads. The page-1 task is executed before madpt exists. That
	 * works because its onPostExecute runs later on the main thread, after this method has
	 * assigned madpt and set it on the list.
	 */
	public void initUI() {

		// 顶部头像信息
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and attached to listv as a header view further down. This
		// happens before setAdapter, which older ListView versions require for header views.
		hishome_layout_top = getLayoutInflater().inflate(
				R.layout.my_home_layout_up, null);
		hisAvatar = (RoundedImageView) hishome_layout_top
				.findViewById(R.id.his_roundphoto);
		verify = (ImageView) hishome_layout_top.findViewById(R.id.verify);
		back = (LinearLayout) hishome_layout_top
				.findViewById(R.id.his_backbtn_layout);
		msg = (LinearLayout) hishome_layout_top
				.findViewById(R.id.his_msg_layout);
		titlebar_txt = (TextView) hishome_layout_top
				.findViewById(R.id.titlebar_txt);
		// The title text and the private-message entry in the header are hidden on one's own page.
		titlebar_txt.setVisibility(View.GONE);
		msg.setVisibility(View.GONE);// 隐藏私信
		nameLayout = (LinearLayout) hishome_layout_top
				.findViewById(R.id.name_layout);
		userName = (TextView) hishome_layout_top.findViewById(R.id.his_name);
		gold = (TextView) hishome_layout_top.findViewById(R.id.his_gold);
		grade = (TextView) hishome_layout_top.findViewById(R.id.his_grand);
		// 下拉浮动头部信息的布局
		hishome_layout_top_fg = getLayoutInflater().inflate(
				R.layout.hishome_head_fg, null);
		// This tab bar is the row-0 view of both adapters. It is inflated once here and reused,
		// not inflated per row.
		fg_group = (RelativeLayout) hishome_layout_top_fg
				.findViewById(R.id.fg_group);
		fg_hisThread = (RelativeLayout) hishome_layout_top_fg
				.findViewById(R.id.fg_his_thread);
		fg_hisIntro = (RelativeLayout) hishome_layout_top_fg
				.findViewById(R.id.fg_his_intro);
		fg_thread_txt = (TextView) hishome_layout_top_fg
				.findViewById(R.id.fg_thread_txt);
		fg_thread_num = (TextView) hishome_layout_top_fg
				.findViewById(R.id.fg_thread_num);
		fg_thread_line = (ImageView) hishome_layout_top_fg
				.findViewById(R.id.fg_rghead_imgview1);
		fg_info_txt = (TextView) hishome_layout_top_fg
				.findViewById(R.id.fg_info_txt);
		fg_intro_line = (ImageView) hishome_layout_top_fg
				.findViewById(R.id.fg_rghead_imgview3);
		// 背景图
		imageView_background = (ImageView) findViewById(R.id.imageView_background);
		// These views belong to the activity layout, not to the header, so they stay outside the
		// list. onScroll shows this tab bar and the title bar once the list header has scrolled
		// away.
		group = (RelativeLayout) findViewById(R.id.group);
		hisThread = (RelativeLayout) findViewById(R.id.his_thread);
		hisIntro = (RelativeLayout) findViewById(R.id.his_intro);
		info_txt = (TextView) findViewById(R.id.info_txt);
		thread_txt = (TextView) findViewById(R.id.thread_txt);
		thread_num = (TextView) findViewById(R.id.thread_num);
		thread_line = (ImageView) findViewById(R.id.rghead_imgview1);
		intro_line = (ImageView) findViewById(R.id.rghead_imgview3);
		titlebar = (TitleBar) findViewById(R.id.title_bar);
		edit_layout = (RelativeLayout) findViewById(R.id.edit_layout);
		// Hidden until one of the intro tabs is chosen.
		edit_layout.setVisibility(View.GONE);
		// 帖子列表
		listview = (PullToRefreshView) findViewById(R.id.ListViewMyFeedList);
		mNopostlayout = (RelativeLayout) findViewById(R.id.my_no_post);
		newUserdPaceLayout = (RelativeLayout) findViewById(R.id.my_post_RelativeLayout);
		checkInButton = (Button) findViewById(R.id.my_post_go);
		mNopostRefresh = (ImageView) findViewById(R.id.my_post_Refresh);
		// The ListView inside the pull-to-refresh container; the tab handlers swap both adapters
		// onto it.
		listv = (ListView) findViewById(R.id.list);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		listv.addHeaderView(hishome_layout_top);// 给另外个listview添加顶部布局

		// Profile and cover fetches run independently, and each updates its own views in
		// onPostExecute.
		new GetMyInfoTask().execute();
		new GetMobileBgUrlTask().execute();
		// Queued before the page-1 load below. threadNum becomes "0" when no response arrives,
		// and the tab handlers use it to decide whether the empty-post layout shows.
		getToatalThreat();
		listview.setOnHeaderRefreshListener(this);
		listview.setOnFooterRefreshListener(this);
		// Page 1 in refresh mode: the result replaces mPostData and resets page.
		new GetMyPostAsync(true).execute(1);
		madpt = new MyPostListAdapter(MyHomeActivity.this, mPostData);
		// The adapter does not keep the response object passed here; it reads the
		// getMyInfoResponseData field when drawing, so replacements made by GetMyInfoTask show on
		// the next redraw.
		myInfoAdapter = new MyInfoAdapter(MyHomeActivity.this,
				getMyInfoResponseData);
		listv.setAdapter(madpt);
		madpt.notifyDataSetChanged();
	}

	/**
	 * Wires the back buttons, the four tab buttons, the scroll handler that swaps between the
	 * in-list and fixed tab bars, the check-in button and the cover-change tap.
	 */
	public void setListeners() {

		// 返回键点击
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A non-empty avatarUrl means the edit-profile screen returned a new avatar, so it
				// is passed back with result code 19; otherwise the caller gets RESULT_OK. The
				// title-bar back button below repeats this exactly.
				if (avatarUrl != null && avatarUrl.length() > 0) {
					Intent intent = new Intent();
					intent.putExtra("avatarData", avatarUrl);
					MyHomeActivity.this.setResult(19, intent);
					finish();
				} else {
					MyHomeActivity.this.setResult(RESULT_OK);
					finish();
				}
				// Called after finish so the exit uses the slide-out animation instead of the
				// default.
				overridePendingTransition(0, R.anim.myhome_back_out);
			}
		});
		// 点击返回键
		titlebar.setOnBackClickListener(R.drawable.back_login,
				new OnSingleClickListener() {

					@Override
					public void doOnClick(View v) {
						if (avatarUrl != null && avatarUrl.length() > 0) {
							Intent intent = new Intent();
							intent.putExtra("avatarData", avatarUrl);
							MyHomeActivity.this.setResult(19, intent);
							finish();
						} else {
							MyHomeActivity.this.setResult(RESULT_OK);
							finish();
						}
						overridePendingTransition(0, R.anim.myhome_back_out);
					}
				});

		// 私信
		msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// An empty listener still makes the view clickable, so taps on it stop here.
		edit_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});

		// 对帖子的监听
		OnClickListener threadClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Top posts tab: collapses the header and marks isMyThr and isHide. It shows the
				// empty-post layout when threadNum is unknown or "0", highlights the posts label
				// in the floating bar and puts the posts adapter back.
				edit_layout.setVisibility(View.GONE);
				titlebar.setVisibility(View.VISIBLE);
				fg_group.setVisibility(View.VISIBLE);
				isMyinfo = false;
				isNormalMyinfo = false;
				isMyThr = true;
				isNormalMythr = false;
				isHide = true;
				hishome_layout_top.setVisibility(View.GONE);
				// A top padding of minus the header's height pulls it out of sight. If the header
				// has not been laid out yet, getHeight is 0 and the padding changes nothing.
				hishome_layout_top.setPadding(0,
						-hishome_layout_top.getHeight(), 0, 0);
				// threadNum is null until getToatalThreat finishes. It is "0" when that request
				// got no response or the user has no posts.
				if (threadNum == null || "0".equals(threadNum)) {
					mNopostlayout.setVisibility(View.VISIBLE);
					checkInButton.setVisibility(View.VISIBLE);
					thread_num.setText("(0)");
					fg_thread_num.setText("(0)");
				}
				fg_thread_line.setVisibility(View.VISIBLE);
				fg_intro_line.setVisibility(View.INVISIBLE);
				fg_thread_line.setBackgroundColor(getResources().getColor(
						R.color.hishome_left));
				fg_thread_txt.setTextColor(getResources().getColor(
						R.color.hishome_left));
				fg_thread_num.setTextColor(getResources().getColor(
						R.color.hishome_left));
				fg_info_txt.setTextColor(getResources().getColor(
						R.color.hishome_right));

				listv.setAdapter(madpt);
				// Position 0 of listv is the header view, so selection 1 scrolls the tab-bar row
				// to the top.
				listv.setSelection(1);

			}
		};
		hisThread.setOnClickListener(threadClickListener);// 点击帖子
		// 对个人简介的监听
		OnClickListener introClickListener = new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Top intro tab: shows edit_layout, hides the floating bar group and the
				// empty-post layout, collapses the header and switches to the two-row info
				// adapter.
				edit_layout.setVisibility(View.VISIBLE);
				fg_group.setVisibility(View.GONE);
				titlebar.setVisibility(View.VISIBLE);
				isMyinfo = true;
				isNormalMyinfo = false;
				isMyThr = false;
				isNormalMythr = false;
				isHide = true;
				if (threadNum == null || "0".equals(threadNum)) {
					mNopostlayout.setVisibility(View.GONE);
					checkInButton.setVisibility(View.GONE);
					thread_num.setText("(0)");
					fg_thread_num.setText("(0)");
				}
				hishome_layout_top.setVisibility(View.GONE);
				hishome_layout_top.setPadding(0,
						-hishome_layout_top.getHeight(), 0, 0);
				fg_thread_line.setVisibility(View.INVISIBLE);
				fg_intro_line.setVisibility(View.VISIBLE);
				fg_intro_line.setBackgroundColor(getResources().getColor(
						R.color.hishome_left));
				fg_thread_txt.setTextColor(getResources().getColor(
						R.color.hishome_right));
				fg_thread_num.setTextColor(getResources().getColor(
						R.color.hishome_right));
				fg_info_txt.setTextColor(getResources().getColor(
						R.color.hishome_left));
				listv.setAdapter(myInfoAdapter);
				listv.setSelection(1);
			}
		};
		hisIntro.setOnClickListener(introClickListener);// 点击个人资料

		// 对浮动帖子的监听
		OnClickListener fg_threadClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Floating posts tab: expands the header again with zero padding. It clears isHide
				// and sets the isNormal flags so onScroll keeps the posts label highlighted.
				edit_layout.setVisibility(View.GONE);
				fg_group.setVisibility(View.VISIBLE);
				isMyinfo = false;
				isNormalMyinfo = true;
				isMyThr = false;
				isNormalMythr = true;
				isHide = false;
				if (threadNum == null || "0".equals(threadNum)) {
					mNopostlayout.setVisibility(View.VISIBLE);
					checkInButton.setVisibility(View.VISIBLE);
					thread_num.setText("(0)");
					fg_thread_num.setText("(0)");
				}
				hishome_layout_top.setVisibility(View.VISIBLE);
				hishome_layout_top.setPadding(0, 0, 0, 0);
				fg_thread_line.setVisibility(View.VISIBLE);
				fg_intro_line.setVisibility(View.INVISIBLE);
				fg_thread_line.setBackgroundColor(getResources().getColor(
						R.color.hishome_left));
				fg_thread_txt.setTextColor(getResources().getColor(
						R.color.hishome_left));
				fg_thread_num.setTextColor(getResources().getColor(
						R.color.hishome_left));
				fg_info_txt.setTextColor(getResources().getColor(
						R.color.hishome_right));

				listv.setAdapter(madpt);
				listview.setPosition(listv, 0);

			}
		};
		fg_hisThread.setOnClickListener(fg_threadClickListener);// 点击帖子
		// 对浮动个人简介的监听
		OnClickListener fg_introClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Floating intro tab: expands the header the same way as the floating posts tab,
				// but uses the info adapter and sets only isNormalMyinfo, so onScroll highlights
				// the intro label.
				edit_layout.setVisibility(View.VISIBLE);
				fg_group.setVisibility(View.VISIBLE);
				isMyinfo = false;
				isNormalMyinfo = true;
				isMyThr = false;
				isNormalMythr = false;
				isHide = false;
				if (threadNum == null || "0".equals(threadNum)) {
					mNopostlayout.setVisibility(View.GONE);
					checkInButton.setVisibility(View.GONE);
					thread_num.setText("(0)");
					fg_thread_num.setText("(0)");
				}
				hishome_layout_top.setVisibility(View.VISIBLE);
				hishome_layout_top.setPadding(0, 0, 0, 0);
				fg_thread_line.setVisibility(View.INVISIBLE);
				fg_intro_line.setVisibility(View.VISIBLE);
				fg_intro_line.setBackgroundColor(getResources().getColor(
						R.color.hishome_left));
				fg_thread_txt.setTextColor(getResources().getColor(
						R.color.hishome_right));
				fg_thread_num.setTextColor(getResources().getColor(
						R.color.hishome_right));
				fg_info_txt.setTextColor(getResources().getColor(
						R.color.hishome_left));
				listv.setAdapter(myInfoAdapter);
				listview.setPosition(listv, 0);
			}

		};
		fg_hisIntro.setOnClickListener(fg_introClickListener);

		// 监听listview上下滑动
		listv.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// A scroll offset of the list view itself above 15 px brings the collapsed header
				// back with zero padding.
				if(view.getScrollY()>15){
					hishome_layout_top.setVisibility(View.VISIBLE);
					hishome_layout_top.setPadding(0, 0,0, 0);
					
				}
					
				// fg_group is the floating bar's container in the row-0 view; it is made visible
				// on every scroll callback.
				fg_group.setVisibility(View.VISIBLE);
				// firstVisibleItem counts the header view as item 0. A non-zero value means the
				// header has scrolled off and the fixed tab bar above the list takes over.
				if (firstVisibleItem != 0) {
					// After a top-tab click (isHide true) the header is restored once scrolling
					// starts. Without isHide, it is collapsed when isMyinfo or isMyThr is set.
					if (isHide) {
						hishome_layout_top.setVisibility(View.VISIBLE);
						hishome_layout_top.setPadding(0, 0, 0, 0);
					} else {
						if (isMyinfo || isMyThr) {
							hishome_layout_top.setVisibility(View.GONE);
							hishome_layout_top.setPadding(0,
									-hishome_layout_top.getHeight(), 0, 0);
						}
					}
					// When the fixed bar comes back from hidden, it first takes the floating bar's
					// scroll offset so both bars line up.
					if (group.getVisibility() == View.INVISIBLE
							&& titlebar.getVisibility() == View.INVISIBLE) {
						int x = fg_group.getScrollX();
						int y = fg_group.getScrollY();
						group.scrollTo(x, y);
					}
					group.setVisibility(View.VISIBLE);
					// Label choice for the fixed bar: isNormalMythr highlights posts. Otherwise
					// posts are highlighted only when isMyThr is set and isMyinfo is not. After
					// the floating intro tab all three flags are false, so !isMyThr picks the
					// intro branch.
					if (!isNormalMythr) {
						if (isMyinfo || !isMyThr) {

							titlebar.setVisibility(View.VISIBLE);
							thread_line.setVisibility(View.INVISIBLE);
							intro_line.setVisibility(View.VISIBLE);
							intro_line.setBackgroundColor(getResources()
									.getColor(R.color.hishome_left));
							thread_txt.setTextColor(getResources().getColor(
									R.color.hishome_right));
							thread_num.setTextColor(getResources().getColor(
									R.color.hishome_right));
							info_txt.setTextColor(getResources().getColor(
									R.color.hishome_left));
						} else {
							titlebar.setVisibility(View.VISIBLE);
							thread_line.setVisibility(View.VISIBLE);
							intro_line.setVisibility(View.INVISIBLE);
							thread_line.setBackgroundColor(getResources()
									.getColor(R.color.hishome_left));
							thread_txt.setTextColor(getResources().getColor(
									R.color.hishome_left));
							thread_num.setTextColor(getResources().getColor(
									R.color.hishome_left));
							info_txt.setTextColor(getResources().getColor(
									R.color.hishome_right));
						}
					} else {
						titlebar.setVisibility(View.VISIBLE);
						thread_line.setVisibility(View.VISIBLE);
						intro_line.setVisibility(View.INVISIBLE);
						thread_line.setBackgroundColor(getResources().getColor(
								R.color.hishome_left));
						thread_txt.setTextColor(getResources().getColor(
								R.color.hishome_left));
						thread_num.setTextColor(getResources().getColor(
								R.color.hishome_left));
						info_txt.setTextColor(getResources().getColor(
								R.color.hishome_right));
					}

				} else {
					// Back at the top, the copy runs the other way, from the fixed bar to the
					// floating one. The fixed bar and the title bar are then hidden, so only the
					// in-list bar shows.
					if (group.getVisibility() == View.VISIBLE
							&& titlebar.getVisibility() == View.VISIBLE) {
						int x = group.getScrollX();
						int y = group.getScrollY();
						fg_group.scrollTo(x, y);
					}
					group.setVisibility(View.INVISIBLE);
					titlebar.setVisibility(View.INVISIBLE);
				}

			}
		});

		checkInButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the forum thread list with flag 0, the defFid forum and fixed city and
				// forum-name extras, so a user without posts can start from that forum.
				Intent intent = new Intent(MyHomeActivity.this,
						ForumThreadsListAcitivity.class);
				intent.putExtra("flag", 0);
				intent.putExtra("fid", defFid);
				intent.putExtra("cityName", "hangzhou");
				intent.putExtra("forumName", "新人大本营");
				MyHomeActivity.this.startActivity(intent);
			}
		});
		// 点击封面图进入功能选择
		hishome_layout_top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Two statistics events are recorded for the cover-change tap, one labelled "pass"
				// and one "eventLabel", each with count 1, before the choice dialog opens.
				StatService.onEvent(MyHomeActivity.this,
						"APP5_我家-个人主页-切换封面", "pass", 1);
				StatService.onEvent(MyHomeActivity.this,
						"APP5_我家-个人主页-切换封面", "eventLabel", 1);

				upDateImg();
			}
		});
	}

	/**
	 * Loads a URL into the given view, using the name from FileUtil.getFileNameByUrl as the cache
	 * file name. The view is made visible only when a bitmap arrives. setupMyInfoView uses this
	 * for medal icons.
	 */
	private void setupImageView(final ImageView iv, final String url) {
		ImageLoaderHolder holder_img = new ImageLoaderHolder();
		String fileName = FileUtil.getFileNameByUrl(url);
		holder_img.setImageUrl(url);
		holder_img.setImageName(fileName);
		holder_img.setImageView(iv);
		mImageLoader.loadImage(holder_img, new OnLoadListener() {

			@Override
			public void onLoad(ImageView imageView, Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
					imageView.setVisibility(View.VISIBLE);
				}
			}

		});
	}

	@Override
	public void onBackPressed() {
		// Unlike the two on-screen back buttons, this path attaches no avatarData extra; the same
		// exit animation follows.
		super.onBackPressed();
		this.setResult(RESULT_OK);
		finish();
		overridePendingTransition(0, R.anim.myhome_back_out);
	}

	// listview刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down first deletes this user's cached posts so later pull-up reads cannot return
		// stale rows. It then fetches page 1 in refresh mode, which replaces mPostData and resets
		// page.
		deleteAllMyThread();
		new GetMyPostAsync(true).execute(1);
	}

	// listview加载更多
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pull-up tries the local cache first. When queryMyThread returns rows, they are appended,
		// filtered and shown here. When it returns null it has already started a network load, and
		// that task's onPostExecute appends the page and completes the footer.
		List<UserPostData> mFavDataTemp = queryMyThread();
		if (mFavDataTemp != null && mFavDataTemp.size() > 0) {
			mPostData.addAll(mFavDataTemp);
			delFleaMarketAnd19LouHomeThread();
			progressBar1.setVisibility(View.GONE);
			madpt.notifyDataSetChanged();
			// queryMyThread has just incremented page, so it is at least 2 and this check passes
			// whenever rows were found.
			if (page > 1)
				listview.onFooterRefreshComplete();
		}

	}

	/**
	 * Creates the DAO on first use, like the other cache helpers, and writes one post back; SQL
	 * errors are only printed.
	 */
	private void updateMyThread(UserPostData userPostData) {
		try {
			if (null == postDao) {
				postDao = new UserPostListDao(
						elrimexApplication.getDatabaseHelper());
			}

			postDao.update(userPostData);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads one page of the cache for hisUid using page and perPage: with page 2 and perPage 20 it
	 * asks for 20 rows starting at row 20. Rows found advance page and are returned. No rows, or a
	 * SQL error, start a network load for the same page and return null.
	 */
	private List<UserPostData> queryMyThread() {

		List<UserPostData> list = null;
		try {
			if (null == postDao) {
				postDao = new UserPostListDao(
						elrimexApplication.getDatabaseHelper());
			}

			list = postDao.queryList(String.valueOf(hisUid),
					(page - 1) * perPage, perPage);
			if (list != null && list.size() > 0)
				page++;
			else {
				if (1 == page) {
					// Page 1 goes out in refresh mode so it replaces the list; later pages append.
					new GetMyPostAsync(true).execute(page);
				} else {
					new GetMyPostAsync(false).execute(page);
				}
				list = null;
			}
		} catch (SQLException e) {
			if (1 == page) {
				new GetMyPostAsync(true).execute(page);
			} else {
				new GetMyPostAsync(false).execute(page);
			}
			e.printStackTrace();
			list = null;
		}

		return list;

	}

	/**
	 * Passes hisUid as the key to delAll, creating the DAO first if needed; SQL errors are only
	 * printed.
	 */
	private void deleteAllMyThread() {
		try {
			if (null == postDao) {
				postDao = new UserPostListDao(
						elrimexApplication.getDatabaseHelper());
			}
			postDao.delAll(String.valueOf(hisUid));
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	// 移除指定城市站（support、tiaozao）的帖子
	private List<UserPostData> delFleaMarketAnd19LouHomeThread() {
		// Matches are gathered first and removed in one removeAll call, because removing from
		// mPostData inside the for-each loop would throw ConcurrentModificationException. The same
		// list instance is returned.
		List<String> listTemp = Arrays.asList(needDelThreadCityName);
		List<UserPostData> mPostDataTemp = new ArrayList<UserPostData>();
		for (UserPostData userPostData : mPostData) {
			if (listTemp.contains(userPostData.getCityname())) {
				mPostDataTemp.add(userPostData);
			}
		}

		mPostData.removeAll(mPostDataTemp);
		return mPostData;
	}

	// 帖子信息加入数据库
	private void insertMyThread() {
		// Writes the whole of mPostData through createIfNotExists, not just the newest page, after
		// every network page. Only posts with a tid above 0 are stored. Each is stamped with
		// hisUid as currentUid so queryMyThread can find it by uid.
		try {
			if (null == postDao) {
				postDao = new UserPostListDao(
						elrimexApplication.getDatabaseHelper());
			}
			for (int i = 0; i < mPostData.size(); i++) {
				if (mPostData.get(i).getTid() > 0) {
					mPostData.get(i).setCurrentUid(hisUid);
					postDao.createIfNotExists(mPostData.get(i));
				}

			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	// 初始化帖子数
	private String threadNum;

	/**
	 * Fetches page 1 only to read total_count, and stores it as a string in threadNum on the main
	 * thread; a missing response yields "0". Until onPostExecute runs, threadNum stays null, which
	 * the tab handlers treat like "0".
	 */
	private void getToatalThreat() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				GetMyPostRequestData getTotalMyPostRequestData = new GetMyPostRequestData();
				getTotalMyPostRequestData.setPage(1);
				getTotalMyPostRequestData.setPerPage(perPage);
				getTotalMyPostRequestData.setUid(hisUid);
				getTotalMyPostRequestData.setCity("allCity");
				ApiAccessor accessor2 = new ApiAccessor(MyHomeActivity.this);
				GetMyPostResponseData getTotalMyPostResponseData = (GetMyPostResponseData) accessor2
						.execute(getTotalMyPostRequestData);

				if (getTotalMyPostResponseData != null)
					return String.valueOf((getTotalMyPostResponseData
							.getTotal_count()));
				else
					return "0";
			}

			@Override
			protected void onPostExecute(String result) {
				threadNum = result;
			}
		}.execute();
	}

	/**
	 * Fills the header from a profile response; the response must carry a non-null user with a
	 * non-null group. The group name goes through getClass; it is shown alone when it equals one
	 * particular value and after a label prefix otherwise.
	 */
	@SuppressWarnings("deprecation")
	private void setupMyInfoView(GetMyInfoResponseData hisInfo) {
		titlebar.setTitleText(hisInfo.getUser().getUser_name(), getResources()
				.getColor(android.R.color.white));
		hisName = hisInfo.getUser().getUser_name();
		userName.setText(hisInfo.getUser().getUser_name());
		if ("禁止访问".equals(hisInfo.getUser().getGroup().getName())) {
			grade.setText(getClass(hisInfo.getUser().getGroup().getName()));
		} else {
			grade.setText("等级:"
					+ getClass(hisInfo.getUser().getGroup().getName()));
		}
		// The gold value is followed by two spaces.
		gold.setText("金币:" + String.valueOf(hisInfo.getUser().getGold()) + "  ");
		// Each medal URL gets its own 20 dp square ImageView with a 1 dp left margin, appended to
		// nameLayout after the name.
		String[] medals = hisInfo.getUser().getMedal_url();
		if (medals != null && medals.length > 0) {
			for (String medal : medals) {
				ImageView medal_icon = new ImageView(MyHomeActivity.this);
				int number = DensityUtil.dp2px(MyHomeActivity.this, 20);
				LayoutParams params = new LayoutParams(number, number);
				params.leftMargin = DensityUtil.dp2px(MyHomeActivity.this, 1);
				setupImageView(medal_icon, medal);
				nameLayout.addView(medal_icon, params);

			}
		}
		// The badge checks run in rising order, and each later match overrides the drawable, so
		// honour beats high and high beats normal. For example, verify 1 with high_verify 1 ends
		// with authentication_name_f. A verify of 0 hides the badge unless a later check shows it.
		if (hisInfo.getUser().getVerify() == 0) {
			verify.setVisibility(View.GONE);
		}

		if (hisInfo.getUser().getVerify() > 0) {
			verify.setVisibility(View.VISIBLE);
			verify.setBackgroundResource(R.drawable.authentication_name_n);
		}
		if (hisInfo.getUser().getHigh_verify() > 0) {
			verify.setVisibility(View.VISIBLE);
			verify.setBackgroundResource(R.drawable.authentication_name_f);
		}
		if (hisInfo.getUser().getHonour_verify() > 0) {
			verify.setVisibility(View.VISIBLE);
			verify.setBackgroundResource(R.drawable.authentication_name_h);
		}

		// The avatar is loaded only for a non-empty URL. Until a bitmap arrives, hisAvatar keeps
		// what the layout gives it.
		if (hisInfo.getUser().getAvatar() != null
				&& hisInfo.getUser().getAvatar().length() > 0) {
			ImageLoaderHolder holder_img = new ImageLoaderHolder();
			String fileName = FileUtil.getFileFullNameByUrl(hisInfo.getUser()
					.getAvatar());
			holder_img.setImageUrl(hisInfo.getUser().getAvatar());
			holder_img.setImageName(fileName);
			holder_img.setImageView(hisAvatar);
			mImageLoader.loadImage(holder_img, new OnLoadListener() {

				@Override
				public void onLoad(ImageView imageView, Bitmap bitmap) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);

					}
				}

			}, 0);
		}

	}

	// 更新数据库中的用户信息
	public void updateUserInfo(GetMyInfoResponseData myInfo) {
		// Looks up the stored record for the signed-in user. With no record, the user is created.
		// Otherwise the stored id and token are copied onto the new user first, so update
		// overwrites that row and keeps the token. In both paths the group name is copied into the
		// name field and medal URLs are derived before writing; SQL errors are only printed.
		try {
			if (dao == null) {
				dao = new MyInfoResponseDataDao(getHelper());
			}
			GetMyInfoResponseData data = dao.uid_query(String
					.valueOf(elrimexApplication.mAppContent.getUserId()));
			if (data == null) {
				if (myInfo.getUser().getGroup() != null
						&& myInfo.getUser().getGroup().getName() != null) {
					myInfo.getUser().setName(
							myInfo.getUser().getGroup().getName());
				}
				setMedalUrl(myInfo);
				dao.createOrUpdate(myInfo.getUser());
			} else {
				myInfo.getUser().setId(data.getId());
				myInfo.getUser().setToken(data.getToken());
				if (myInfo.getUser() != null
						&& myInfo.getUser().getGroup() != null
						&& myInfo.getUser().getGroup().getName() != null) {
					myInfo.getUser().setName(
							myInfo.getUser().getGroup().getName());
				}
				setMedalUrl(myInfo);
				dao.update(myInfo.getUser());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flattens medal_list into a String array of its URLs in list order, so three medals give a
	 * three-element medal_url. Any exception is printed and leaves medal_url as it was, provided
	 * the failure comes before the final set.
	 */
	private void setMedalUrl(GetMyInfoResponseData myInfo) {
		try {
			if (myInfo.getUser() != null
					&& myInfo.getUser().getMedal_list() != null) {
				int medalUrlSize = myInfo.getUser().getMedal_list().size();
				String[] medalUrl = new String[medalUrlSize];
				for (int i = 0; i < medalUrlSize; i++) {
					medalUrl[i] = myInfo.getUser().getMedal_list().get(i)
							.getUrl();
				}
				myInfo.getUser().setMedal_url(medalUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 处理编辑资料返回，以及更换背景图的拍照、相册、裁剪结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 102 with result 18 is the edit-profile screen returning. Its extras patch the
		// current profile in place, the info list redraws with them at once, and a fresh profile
		// fetch starts. Result 18 then passes the NONE check but matches no photo request code.
		if (requestCode == 102 && resultCode == 18) {
			avatarUrl = data.getStringExtra("avatarData");
			isUpPic = data.getStringExtra("isUpPic");

			newSgin = data.getStringExtra("newSgin");
			hisSexString = data.getStringExtra("hisSexString");
			hisBirthdayString = data.getStringExtra("hisBirthdayString");
			hisStageString = data.getStringExtra("hisStageString");
			if (getMyInfoResponseData != null
					&& getMyInfoResponseData.getUser() != null) {

				getMyInfoResponseData.getUser().setSign(newSgin);
				getMyInfoResponseData.getUser().setBirthday(hisBirthdayString);
				getMyInfoResponseData.getUser().setGender(hisSexString);
				getMyInfoResponseData.getUser().setLife_stage(hisStageString);
			}

			// 重新刷新人员信息
			new GetMyInfoTask().execute();
			myInfoAdapter.notifyDataSetChanged();
		}
		// A cancelled camera, gallery or crop returns result 0 and stops here.
		if (resultCode == NONE)
			return;
		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// The camera branch comes before the null-data check because a capture with
			// EXTRA_OUTPUT writes to picFile and may return no Intent. The crop starts from that
			// file's URI.
			startPhotoZoom(Uri.fromFile(picFile), PHOTOHRAPH);
		}
		if (data == null)
			return;
		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			// The gallery returns the picked image's URI in the result Intent.
			startPhotoZoom(data.getData(), PHOTOZOOM);
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			// Both zoom paths come back under request code PHOTORESOULT. The
			// cropped bitmap sits in extras "data" because the crop was started with
			// "return-data".
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The bitmap has the 260 x 130 size asked for in startPhotoZoom.
				Bitmap photo = extras.getParcelable("data");
				BitmapDrawable bmDrawable = new BitmapDrawable(photo);

				// Any earlier file is deleted before the new crop is saved under the same name.
				picFileSmall = new File(Setting.PICTURE_TEMP,
						"tmp_photoupload_small.jpg");
				if (picFileSmall != null && picFileSmall.exists()) {
					picFileSmall.delete();
				}
				ImageUtil.saveBitmapToFile(photo, picFileSmall);
				// The drawable travels with the task, so the cover only changes on screen after
				// the upload succeeds.
				new UpdateUserInfoTask(bmDrawable).execute(picFileSmall);
			}
		}
	}

	private void upDateImg() {
		// Opens the two-option cover dialog, camera first and gallery second.
		showDialog(MyHomeActivity.this, "更换背景图", "拍照", "从手机相册选择");
	}

	public void showDialog(Context context, String title, String itemText1,
			String itemText2) {
		// This local dialog shadows the field of the same name. The listeners below dismiss the
		// local one after starting their activity.
		final Dialog dialog = new Dialog(context, R.style.Dialog_loading);
		dialog.setCancelable(true);
		View view = LayoutInflater.from(context).inflate(
				R.layout.post_dialog_layout, null);
		TextView dialogTitle = (TextView) view.findViewById(R.id.title);
		dialogTitle.setText(title);
		TextView text1 = (TextView) view.findViewById(R.id.item1Text);
		text1.setText(itemText1);
		text1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The old temp photo is deleted so the camera writes a fresh file at the same
				// path, which onActivityResult then crops.
				picFile = new File(Setting.PICTURE_TEMP, "tmp_photoupload.jpg");
				if (picFile != null && picFile.exists()) {
					picFile.delete();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile((new File(picFile.getAbsolutePath()))));
				startActivityForResult(intent, PHOTOHRAPH);
				dialog.dismiss();
			}
		});

		TextView text2 = (TextView) view.findViewById(R.id.item2Text);
		text2.setText(itemText2);
		text2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// The window wraps its content and is centred; tapping outside it, or back, cancels it.
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 调用系统裁剪工具切割图片
	 */
	private void startPhotoZoom(Uri uri, int from) {
		// Asks the system crop activity for a 2:1 crop scaled to 260 x 130, which keeps the same
		// ratio, and to return the bitmap in the result extras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 260);
		intent.putExtra("outputY", 130);
		intent.putExtra("return-data", true);
		// PHOTORESOULT routes the crop result to its branch of onActivityResult.
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	protected void onResume() {
		mImageLoader.setESystime();
		super.onResume();
	}

	// 获取背景图
	private class GetMobileBgUrlTask extends
			AsyncTask<Void, Void, String> {

		/**
		 * Runs the cover URL request off the main thread. A non-empty URL is stored in mBgUrl and
		 * returned. A missing response or empty URL returns null, and onPostExecute then leaves
		 * the background unchanged.
		 */
		@Override
		protected String doInBackground(Void... params) {
			GetMobileBgUrlRequestData getMobileBgUrlRequestData = new GetMobileBgUrlRequestData();
			ApiAccessor accessor = new ApiAccessor(MyHomeActivity.this);
			GetMobileBgUrlResponseData getMobileBgUrlResponseData = (GetMobileBgUrlResponseData) accessor
					.execute(getMobileBgUrlRequestData);
			if (getMobileBgUrlResponseData != null
					&& getMobileBgUrlResponseData.getBg_url() != null
					&& getMobileBgUrlResponseData.getBg_url().length() > 0) {
				mBgUrl = getMobileBgUrlResponseData.getBg_url();
				return mBgUrl;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && result.length() > 0) {
				ImageLoaderHolder holder_img = new ImageLoaderHolder();
				// mBgUrl holds the same value as result here; it names the cache file and is the
				// URL loaded.
				String fileName = FileUtil.getFileFullNameByUrl(mBgUrl);
				holder_img.setImageUrl(mBgUrl);
				holder_img.setImageName(fileName);
				holder_img.setImageView(imageView_background);
				mImageLoader.loadImage(holder_img, new OnLoadListener() {

					@Override
					public void onLoad(ImageView imageView, Bitmap bitmap) {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
							// CENTER_CROP fills the background view, cutting off what overflows;
							// it is set only once a bitmap arrives.
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						}
					}

				});
			}
		}

	}

	private class GetMyInfoTask extends
			AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			// Replaces getMyInfoResponseData with the new response on the background thread. The
			// four listed codes are returned as they are, any other code becomes 1, and no
			// response gives null, which onPostExecute ignores.
			GetMyInfoRequestData getMyInfoRequestData = new GetMyInfoRequestData();
			ApiAccessor accessor = new ApiAccessor(MyHomeActivity.this);
			accessor.setShowSuccessMessage(false);
			getMyInfoResponseData = (GetMyInfoResponseData) accessor
					.execute(getMyInfoRequestData);
			if (getMyInfoResponseData != null) {
				if (getMyInfoResponseData.getCode() == 110
						|| getMyInfoResponseData.getCode() == 1000009
						|| getMyInfoResponseData.getCode() == 1000004
						|| getMyInfoResponseData.getCode() == 160432130) {
					// All four codes fit in an int, so the cast keeps their values.
					return (int) getMyInfoResponseData.getCode();
				} else
					return 1;
			}
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Integer result) {
			// The four codes clear the stored user info and open LoginActivity with request code
			// 101.
			if (result != null) {
				if (result == 110 || result == 1000009 || result == 1000004
						|| result == 160432130) {
					// 登录失效，重新登录
					elrimexApplication.mAppContent.clearUserInfo();
					Intent intent = new Intent();
					intent.setClass(MyHomeActivity.this, LoginActivity.class);
					startActivityForResult(intent, 101);
				} else if (result == 1) {
					// Values longer than 10 characters are cut to their first 10, so a value
					// shaped "YYYY-MM-DD hh:mm:ss" keeps only "YYYY-MM-DD" for the info row.
					if (getMyInfoResponseData.getUser() != null
							&& getMyInfoResponseData.getUser().getBirthday() != null
							&& getMyInfoResponseData.getUser().getBirthday()
									.length() > 10) {
						getMyInfoResponseData
								.getUser()
								.setBirthday(
										getMyInfoResponseData.getUser()
												.getBirthday().substring(0, 10));
					}
					if (getMyInfoResponseData.getUser() != null
							&& getMyInfoResponseData.getUser().getReg_time() != null
							&& getMyInfoResponseData.getUser().getReg_time()
									.length() > 10) {
						getMyInfoResponseData
								.getUser()
								.setReg_time(
										getMyInfoResponseData.getUser()
												.getReg_time().substring(0, 10));
					}
					// The view is filled first, then the database, both from the same response.
					setupMyInfoView(getMyInfoResponseData);// 根据数据显示数据
					updateUserInfo(getMyInfoResponseData);// 更新数据库
				}
			}
		}
	}

	private class GetMyPostAsync extends
			AsyncTask<Integer, Void, Long> {
		/**
		 * Kept from doInBackground so onPostExecute can read the total count and the post list of
		 * the same response.
		 */
		GetMyPostResponseData getMyPostResponseData;
		/**
		 * true replaces mPostData and ends with onHeaderRefreshComplete; false appends and ends
		 * with onFooterRefreshComplete.
		 */
		private boolean isRefresh = true;

		public GetMyPostAsync(boolean refresh) {
			isRefresh = refresh;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Long doInBackground(Integer... params) {
			// Asks for one page of the user's posts across all cities. The result is 1 for a page
			// within range, OUT_OF_MAX_PAGE past the end, 0 when the total is 0, and null without
			// a response. Trace with 45 posts and 20 per page: page 3 checks 40 > 45, which is
			// false, so 1; page 4 checks 60 > 45, so 2.
			GetMyPostRequestData getMyPostRequestData = new GetMyPostRequestData();
			getMyPostRequestData.setPage(params[0]);
			getMyPostRequestData.setPerPage(perPage);
			getMyPostRequestData.setUid(hisUid);
			getMyPostRequestData.setCity("allCity");
			ApiAccessor accessor = new ApiAccessor(MyHomeActivity.this);
			getMyPostResponseData = (GetMyPostResponseData) accessor
					.execute(getMyPostRequestData);
			if (getMyPostResponseData != null) {
				if (getMyPostResponseData.getTotal_count() > 0) {
					if ((getMyPostRequestData.getPage() - 1)
							* getMyPostRequestData.getPerPage() > getMyPostResponseData
							.getTotal_count())
						return OUT_OF_MAX_PAGE;
					else
						return (long) 1;
				}

				else
					return (long) 0;

			}

			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Long result) {
			// The progress bar is hidden for every outcome. A result of 2 matches none of the
			// branches, so only the completion call below runs.
			progressBar1.setVisibility(View.GONE);
			if (result != null) {
				if (result == 110 || result == 1000009 || result == 1000004
						|| result == 160432130) {
					// 登录失效，重新登录
					mApplication.mAppContent.clearUserInfo();

					Intent intent = new Intent();
					intent.setClass(MyHomeActivity.this, LoginActivity.class);
					startActivityForResult(intent, 101);
				} else if (result == 1) {
					// Both tab bars show the server's total, which still counts posts the city
					// filter removes from the list.
					thread_num.setText("("
							+ getMyPostResponseData.getTotal_count() + ")");
					fg_thread_num.setText("("
							+ getMyPostResponseData.getTotal_count() + ")");
					// On refresh the list is cleared before the append, and page becomes 1 and
					// then 2. When appending, page just moves up by one, for example from 2 to 3.
					if (isRefresh) {
						mPostData.clear();
					}
					mPostData.addAll(getMyPostResponseData.getMy_thread_list());
					delFleaMarketAnd19LouHomeThread();
					madpt.notifyDataSetChanged();

					if (isRefresh) {
						page = 1;
					}
					page++;
					// Mirrors the list into the cache after every successful page.
					insertMyThread();

				} else if (result == 0) {
					// The empty layout is used only while isNormalMythr marks the posts tab. Its
					// refresh button shows the progress bar again and reloads page 1 in refresh
					// mode.
					if (isNormalMythr) {
						thread_num.setText("(0)");
						fg_thread_num.setText("(0)");
						mNopostlayout.setVisibility(View.VISIBLE);
						newUserdPaceLayout.setVisibility(View.VISIBLE);
						mNopostRefresh.setVisibility(View.VISIBLE);
						mNopostRefresh
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										progressBar1.setVisibility(View.VISIBLE);
										listview.setVisibility(View.VISIBLE);
										mNopostlayout.setVisibility(View.GONE);
										mNopostRefresh
												.setVisibility(View.GONE);
										new GetMyPostAsync(true).execute(1);

									}

								});
					}

				}

			}
			// 加载更多时滚动到指定的位置
			if (madpt.getCount() != 0) {

				// madpt.getCount is the list size plus one, so this block runs after every result,
				// including a null one. A refresh ends with a timestamped header label. Loading
				// more passes madpt's count to setPosition and ends the footer.
				if (isRefresh) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String ly_time = sdf.format(new Date());
					listview.onHeaderRefreshComplete("更新于:" + ly_time);
				} else {
					// 加载完成后定位到适当的位置
					int start = listv.getFirstVisiblePosition();
					int end = listv.getLastVisiblePosition();
					Log.e("位置", start + "========" + end);
					listview.setPosition(listv, madpt.getCount());
					listview.onFooterRefreshComplete();
				}
			}
		}
	}

	// 加载帖子
	private class MyPostListAdapter extends
			ArrayAdapter<UserPostData> {

		/**
		 * Row 0 is the shared tab-bar view. Every later row shows mPostData at index row minus
		 * one, and getCount adds one for that first row.
		 */
		private static final int ONE = 0;
		private static final int TWO = 1;
		private static final int TOTAL_TYPE_COUNT = 2;
	

		public MyPostListAdapter(Context context, List<UserPostData> objects) {
			// Resource id 0 is passed because getView inflates its own layouts; the ArrayAdapter
			// gets mPostData itself.
			super(context, 0, objects);
		
		}

		@Override
		public int getItemViewType(int position) {

			return position == 0 ? ONE : TWO;
		}

		@Override
		public int getViewTypeCount() {
			return TOTAL_TYPE_COUNT;
		}

		@Override
		public View getView(int mposition, View convertView, ViewGroup parent) {
			// Row 5 of this adapter, for example, shows mPostData index 4. Row 0 gives -1, which
			// only the type-TWO branch would use.
			final int position = mposition - 1;// position-1就是frgmentlist里的第几个
			final int viewType = getItemViewType(mposition);
			ViewHolder holder = null;
			// ListView recycles views per view type, so a recycled type-TWO view carries the
			// ViewHolder tag set below. Row 0 is never tagged and always gets the shared tab-bar
			// view.
			if (convertView == null) {
				holder = new ViewHolder();
				switch (viewType) {
				case ONE:
					convertView = hishome_layout_top_fg;
					break;
				case TWO:
					convertView = mInflater.inflate(R.layout.my_list_item, null);
					holder.img_avatar = (RoundedImageView) convertView
							.findViewById(R.id.mobile_forumlist_img_avatar);
					holder.username_textview = (TextView) convertView
							.findViewById(R.id.username_textview);
					holder.created_time = (TextView) convertView
							.findViewById(R.id.created_time);
					holder.moblielist_subject = (TextView) convertView
							.findViewById(R.id.moblielist_subject);
					holder.thread_content = (TextView) convertView
							.findViewById(R.id.thread_content);
					holder.thread_score = (TextView) convertView
							.findViewById(R.id.thread_score);
					holder.thread_loaction = (TextView) convertView
							.findViewById(R.id.thread_loaction);
					holder.pictures_layout = (LinearLayout) convertView
							.findViewById(R.id.pictures_layout);
					holder.yeka_image1 = (ImageView) convertView
							.findViewById(R.id.yeka_image1);
					holder.yeka_image2 = (ImageView) convertView
							.findViewById(R.id.yeka_image2);
					holder.yeka_image3 = (ImageView) convertView
							.findViewById(R.id.yeka_image3);
					holder.threadPicNum = (TextView) convertView
							.findViewById(R.id.picNub1);
					holder.yeka_zan = (ImageView) convertView
							.findViewById(R.id.yeka_zan);// 点赞支持
					holder.yeka_zan_layout = (LinearLayout) convertView
							.findViewById(R.id.yeka_zan_layout);// 点赞支持
					holder.yeka_comment_layout = (LinearLayout) convertView
							.findViewById(R.id.yeka_comment_layout);
					holder.yeka_share_layout = (LinearLayout) convertView
							.findViewById(R.id.yeka_share_layout);
					holder.linearlayout_content = (LinearLayout) convertView
							.findViewById(R.id.linearlayout_content);
					convertView.setTag(holder);
					break;
				}
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			switch (viewType) {
			case ONE:
				convertView = hishome_layout_top_fg;
				break;
			case TWO:
				String isDeStringFav = "";// 打上[]标签，如果被屏蔽或者被删除
				Boolean isDeBoolean = false;
				// Status "-3", "-2" and "-1" put a bracketed label before the subject and make
				// like and share unclickable; any other status shows the plain subject. getStatus
				// must not return null.
				if (mPostData.get(position).getStatus().equals("-3")) {
					isDeStringFav = "[被屏蔽]";
					isDeBoolean = true;
				} else if (mPostData.get(position).getStatus().equals("-2")) {
					isDeStringFav = "[待审核]";
					isDeBoolean = true;
				} else if (mPostData.get(position).getStatus().equals("-1")) {
					isDeStringFav = "[已删除]";
					isDeBoolean = true;
				}
				holder.moblielist_subject.setText(isDeStringFav
						.concat(mPostData.get(position).getSubject()));

				// Every row shows the signed-in user's name and avatar, since these are the user's
				// own posts.
				holder.username_textview.setText(mApplication.mAppContent
						.getUsername());
				// 设置帖子评论人数
				if (mPostData.get(position).getReplies() == 0) {
					holder.thread_score.setText("评论");
				}

				else if (mPostData.get(position).getReplies() > 10000) {
					double replyNum = mPostData.get(position).getReplies() / 10000.0;
					DecimalFormat df = new DecimalFormat("0.0");
					String num = df.format(replyNum);
					holder.thread_score.setText(num + "万");
				} else
					holder.thread_score.setText(String.valueOf(mPostData.get(
							position).getReplies()));
				String summary = "", pictures = "", picnum = "";
				// The extra JSON must hold summary, imageUrls and picNum. getString throws on a
				// missing key, which skips the rest of this block, including the thumbnail click
				// listeners, so a recycled view keeps its previous values there.
				String str = mPostData.get(position).getExtra();

				if (str != null && !(str.equals(""))) {
					try {
						JSONObject json = new JSONObject(str);
						summary = json.getString("summary");
						pictures = json.getString("imageUrls");
						picnum = json.getString("picNum");
						// 如果有图片
						if (pictures == null || pictures.equals("")) {
							holder.pictures_layout.setVisibility(View.GONE);
						} else {
							holder.pictures_layout.setVisibility(View.VISIBLE);
							// URLs are comma-separated, and each has one fixed host prefix swapped
							// for another before loading.
							String[] as = pictures.split(",");
							for (int i = 0; i < as.length; i++) {
								as[i] = as[i]
										.replace(
												"http://att2.cdn.example/hangzhou/",
												"http://att3.cdn.example/m120x/hangzhou/");
							}
							// 如果不超过三张
							if (as.length <= 3) {
								// Up to three URLs fill the slots in order, each showing a
								// placeholder first. Unfilled slots show no_picture, and the
								// picture count is hidden.
								if (as.length == 1) {
									String fileName = FileUtil
											.getFileFullNameByUrl(as[0]);
									ImageLoaderHolder holder_img = new ImageLoaderHolder();
									holder_img.setPosition(position);
									holder_img.setImageUrl(as[0]);
									holder_img.setImageName(fileName);
									holder_img
											.setImageView(holder.yeka_image1);
									holder.yeka_image1
											.setImageResource(R.drawable.index_photo_bg);
									mImageLoader.loadImage(holder_img,
											new OnLoadListener() {

												@Override
												public void onLoad(
														ImageView imageView,
														Bitmap bitmap) {
													if (bitmap != null) {
														imageView
																.setImageBitmap(bitmap);

													}
												}

											});

									holder.yeka_image2
											.setImageResource(R.drawable.no_picture);
									holder.yeka_image3
											.setImageResource(R.drawable.no_picture);
								}
								if (as.length == 2) {
									for (int i = 0; i < 2; i++) {
										String fileName = FileUtil
												.getFileFullNameByUrl(as[i]);
										ImageLoaderHolder holder_img = new ImageLoaderHolder();
										holder_img.setPosition(position);
										holder_img.setImageUrl(as[i]);
										holder_img.setImageName(fileName);
										if (i == 0) {
											holder_img
													.setImageView(holder.yeka_image1);
											holder.yeka_image1
													.setImageResource(R.drawable.index_photo_bg);
										} else {
											holder_img
													.setImageView(holder.yeka_image2);
											holder.yeka_image2
													.setImageResource(R.drawable.index_photo_bg);
										}
										mImageLoader.loadImage(holder_img,
												new OnLoadListener() {

													@Override
													public void onLoad(
															ImageView imageView,
															Bitmap bitmap) {
														if (bitmap != null) {
															imageView.setImageBitmap(bitmap);

														}
													}

												});

										holder.yeka_image3
												.setImageResource(R.drawable.no_picture);
									}
								}
								if (as.length == 3) {
									for (int i = 0; i < 3; i++) {
										String fileName = FileUtil
												.getFileFullNameByUrl(as[i]);
										ImageLoaderHolder holder_img = new ImageLoaderHolder();
										holder_img.setPosition(position);
										holder_img.setImageUrl(as[i]);
										holder_img.setImageName(fileName);
										if (i == 0) {
											holder_img
													.setImageView(holder.yeka_image1);
											holder.yeka_image1
													.setImageResource(R.drawable.index_photo_bg);
										}
										if (i == 1) {
											holder_img
													.setImageView(holder.yeka_image2);
											holder.yeka_image2
													.setImageResource(R.drawable.index_photo_bg);
										}
										if (i == 2) {
											holder_img
													.setImageView(holder.yeka_image3);
											holder.yeka_image3
													.setImageResource(R.drawable.index_photo_bg);
										}
										mImageLoader.loadImage(holder_img,
												new OnLoadListener() {

													@Override
													public void onLoad(
															ImageView imageView,
															Bitmap bitmap) {
														if (bitmap != null) {
															imageView.setImageBitmap(bitmap);

														}
													}

												});
									}
								}

								holder.threadPicNum.setVisibility(View.GONE);
							}

							// 如果大于三张
							else {
								// With more than three URLs, only the first three load and the
								// count label shows picNum as the server sent it.
								for (int i = 0; i < 3; i++) {
									String fileName = FileUtil
											.getFileFullNameByUrl(as[i]);
									ImageLoaderHolder holder_img = new ImageLoaderHolder();
									holder_img.setPosition(position);
									holder_img.setImageUrl(as[i]);
									holder_img.setImageName(fileName);
									if (i == 0) {
										holder_img
												.setImageView(holder.yeka_image1);

										holder.yeka_image1
												.setImageResource(R.drawable.index_photo_bg);
									}
									if (i == 1) {
										holder_img
												.setImageView(holder.yeka_image2);

										holder.yeka_image2
												.setImageResource(R.drawable.index_photo_bg);
									}
									if (i == 2) {
										holder_img
												.setImageView(holder.yeka_image3);
										holder.yeka_image3
												.setImageResource(R.drawable.index_photo_bg);
									}
									canShare = true;

									mImageLoader.loadImage(holder_img,
											new OnLoadListener() {

												@Override
												public void onLoad(
														ImageView imageView,
														Bitmap bitmap) {
													if (bitmap != null) {
														imageView.setImageBitmap(bitmap);

													}
												}

											});
								}
								holder.threadPicNum.setVisibility(View.VISIBLE);
								holder.threadPicNum.setText(picnum);
							}
						}

						// 如果主题不为空 标题和内容一致不显示内容
						if (summary == null || summary.equals("")) {
							holder.thread_content.setVisibility(View.GONE);
						} else {
							holder.thread_content.setVisibility(View.VISIBLE);
							holder.thread_content.setText(summary);
						}
						// A summary equal to the subject is hidden, overriding the visibility set
						// just above; an empty one stays hidden.
						if (summary.equals("") || summary
								.equals(mPostData.get(position).getSubject())) {
							holder.thread_content.setVisibility(View.GONE);
						} else
							holder.thread_content.setVisibility(View.VISIBLE);
						// 点击图片监听
						holder.yeka_image1.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// A forum id with 10 or more decimal digits marks a bid thread,
								// which sends the full URL array as "surl"; otherwise the viewer
								// gets tid and cityName. Forum id 2110, for example, has 4 digits
								// and opens by tid. The JSON is parsed again here from the post's
								// extra.
								if (String
										.valueOf(mPostData.get(position)
												.getFid()).length() < 10)
									isBidThread = false;
								else
									isBidThread = true;

								String pictures = "";
								String str = mPostData.get(position).getExtra();
								JSONObject json;
								try {
									json = new JSONObject(str);
									pictures = json.getString("imageUrls");
									String[] as = pictures.split(",");
									Intent intent = new Intent();
									intent.putExtra("position", 0);// 传入要显示的图片的位置
									// 判断悬赏还是帖子
									if (isBidThread) {
										intent.putExtra("surl", as);
									} else {
										intent.putExtra("tid", mPostData.get(
												position).getTid());// 获取帖子tid
										intent.putExtra("cityName",
												mPostData.get(position)
														.getCityname());// 获取城市名
									}

									intent.setClass(MyHomeActivity.this,
											ImageDetailsActivity.class);
									MyHomeActivity.this.startActivity(intent);
									overridePendingTransition(
											android.R.anim.fade_in,
											android.R.anim.fade_out);
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});
						holder.yeka_image2.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// 判断是悬赏还是话题
								if (String
										.valueOf(mPostData.get(position)
												.getFid()).length() < 10)
									isBidThread = false;
								else
									isBidThread = true;
								String pictures = "";
								String str = mPostData.get(position).getExtra();
								JSONObject json;
								try {
									json = new JSONObject(str);
									pictures = json.getString("imageUrls");
									String[] as = pictures.split(",");
									// The second and third thumbnails open the viewer only when
									// the post has at least that many URLs; "position" tells the
									// viewer which image to show first.
									if (as.length >= 2) {
										Intent intent = new Intent();
										intent.putExtra("position", 1);// 传入要显示的图片的位置
										if (isBidThread) {
											intent.putExtra("surl", as);
										} else {
											intent.putExtra("tid", mPostData
													.get(position).getTid());// 获取帖子tid
											intent.putExtra("cityName",
													mPostData.get(position)
															.getCityname());// 获取城市名
										}
										intent.setClass(MyHomeActivity.this,
												ImageDetailsActivity.class);
										MyHomeActivity.this
												.startActivity(intent);
										overridePendingTransition(
												android.R.anim.fade_in,
												android.R.anim.fade_out);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});
						holder.yeka_image3.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// 判断是悬赏还是话题
								if (String
										.valueOf(mPostData.get(position)
												.getFid()).length() < 10)
									isBidThread = false;
								else
									isBidThread = true;
								String pictures = "";
								String str = mPostData.get(position).getExtra();
								JSONObject json;
								try {
									json = new JSONObject(str);
									pictures = json.getString("imageUrls");
									json.getString("picNum");
									String[] as = pictures.split(",");
									if (as.length >= 3) {
										Intent intent = new Intent();
										intent.putExtra("position", 2);// 传入要显示的图片的位置
										if (isBidThread) {
											intent.putExtra("surl", as);
										} else {
											intent.putExtra("tid", mPostData
													.get(position).getTid());// 获取帖子tid
											intent.putExtra("cityName",
													mPostData.get(position)
															.getCityname());// 获取城市名
										}
										intent.setClass(MyHomeActivity.this,
												ImageDetailsActivity.class);
										MyHomeActivity.this
												.startActivity(intent);
										overridePendingTransition(
												android.R.anim.fade_in,
												android.R.anim.fade_out);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					holder.thread_content.setVisibility(View.GONE);
					holder.pictures_layout.setVisibility(View.GONE);
				}

				// Location is hidden on every row.
				holder.thread_loaction.setVisibility(View.GONE);

				// 点赞支持

				if (isDeBoolean) {
					// Like and share stop responding for blocked, pending or deleted posts. For
					// the other posts, a tap on like only shows a toast, as these are one's own
					// posts.
					holder.yeka_zan_layout.setClickable(false);
				} else {
					holder.yeka_zan_layout
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Toast.makeText(MyHomeActivity.this,
											"不能给自己点赞哦", Toast.LENGTH_SHORT).show();
								}
							});
				}

				// 去评论
				OnClickListener threadClickListener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only status "0" opens. A novel fid (isNovelFids) also passes the author uid.
						boolean flag = isNovelFids(mPostData.get(position)
								.getFid(), mPostData.get(position)
								.getCityname());
						if (mPostData.get(position).getStatus().equals("0")) {
							if (flag) {
								Intent intent = new Intent(
										MyHomeActivity.this,
										ThreadDetailWebActivity.class);
								intent.putExtra("tid", mPostData
										.get(position).getTid());// 获取帖子tid
								intent.putExtra("fid", mPostData
										.get(position).getFid());// 获取版块id
								if (mPostData.get(position).getAuthor() != null)
									intent.putExtra("puid", mPostData
											.get(position).getAuthor()
											.getUid());// 获取帖子楼主uid
								else
									intent.putExtra("puid", mPostData
											.get(position).getAuthorUid());

								intent.putExtra("cname", mPostData.get(position)
										.getCityname());// 获取城市
								MyHomeActivity.this.startActivity(intent);
								overridePendingTransition(R.anim.push_left_in,
										R.anim.push_left_out);
							} else {
								Intent intent = new Intent(
										MyHomeActivity.this,
										ThreadDetailWebActivity.class);
								intent.putExtra("tid", mPostData
										.get(position).getTid());// 获取帖子tid
								intent.putExtra("fid", mPostData
										.get(position).getFid());// 获取版块id
								intent.putExtra("cname", mPostData.get(position)
										.getCityname());// 获取城市
								MyHomeActivity.this.startActivity(intent);
								overridePendingTransition(R.anim.push_left_in,
										R.anim.push_left_out);
							}
						}
					}
				};

				// One listener serves the comment button, summary, subject and content area, so a
				// tap anywhere there opens the thread.
				holder.yeka_comment_layout.setOnClickListener(threadClickListener);
				holder.thread_content.setOnClickListener(threadClickListener);
				holder.moblielist_subject.setOnClickListener(threadClickListener);// 去评论
				holder.linearlayout_content.setOnClickListener(threadClickListener);// 去评论

				if (isDeBoolean) {
					holder.yeka_share_layout.setClickable(false);
				} else {
					// 点击分享
					holder.yeka_share_layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							WebOpenJavaScriptInterface share = new WebOpenJavaScriptInterface(
									MyHomeActivity.this);
							// Shares the subject and URL, with two empty extra arguments.
							share.share(mPostData.get(position).getSubject(),
									mPostData.get(position).getUrl(), "", "");

						}
					});
				}

				// 发帖时间
				holder.created_time.setText(DateUtil
						.createTimeToNow(String.valueOf(mPostData.get(position)
								.getCreated_at())));
				// created_at is passed as a string to DateUtil, which turns it into a relative
				// time label.
				holder.created_time.setClickable(false);
				// 加载自己的头像
				holder.img_avatar.setTag(position);
				// The default image is set first so a recycled row does not show the previous
				// avatar while the new one loads.
				holder.img_avatar.setImageResource(R.drawable.default_img);
				String avatar = mApplication.mAppContent.getAvatar();
				if (avatar != null && avatar.length() > 0) {
					ImageLoaderHolder holder_avatar = new ImageLoaderHolder();
					String fileAvatarName = FileUtil
							.getAvatarFileNameByUrl(avatar);
					holder_avatar.setImageUrl(avatar);
					holder_avatar.setImageName(fileAvatarName);
					holder_avatar.setImageView(holder.img_avatar);
					holder_avatar.setPosition(position);
					mImageLoader.loadImage(holder_avatar, new OnLoadListener() {

						@Override
						public void onLoad(ImageView imageView, Bitmap bitmap) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);

							}
						}

					});

				}

				break;
			}

			return convertView;
		}

		@Override
		public int getCount() {
			// Adds one for the tab-bar row, so the adapter never reports zero rows even with no
			// posts; the empty case is shown by a separate layout.
			return mPostData.size() + 1;
		}

		class ViewHolder {

			RoundedImageView img_avatar;
			TextView username_textview;
			TextView moblielist_subject;
			TextView thread_content;
			TextView created_time;
			TextView thread_score;
			TextView thread_loaction;

			LinearLayout pictures_layout;
			ImageView yeka_zan;

			LinearLayout yeka_zan_layout, yeka_comment_layout,
					yeka_share_layout;
			ImageView yeka_image1;
			ImageView yeka_image2;
			ImageView yeka_image3;
			TextView threadPicNum;
			LinearLayout linearlayout_content;

		}
	}

	// 个人资料
	private class MyInfoAdapter extends

	ArrayAdapter<GetMyInfoResponseData> {

		/**
		 * Two fixed rows: the shared tab-bar view at 0 and the profile fields at 1.
		 */
		private static final int ONE = 0;
		private static final int TWO = 1;
		private static final int TOTAL_TYPE_COUNT = 2;
	

		public MyInfoAdapter(Context context, GetMyInfoResponseData objects) {
			// No list is passed to ArrayAdapter and the response argument is not stored; getCount
			// and getView work from the getMyInfoResponseData field instead.
			super(context, 0);
		
		}

		@Override
		public int getItemViewType(int position) {

			// ONE is 0, so only row 0 is the tab bar.
			return position == ONE ? ONE : TWO;

		}

		@Override
		public int getViewTypeCount() {
			return TOTAL_TYPE_COUNT;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int viewType = getItemViewType(position);
			InfoViewHolder infoHolder = null;
			if (convertView == null) {
				infoHolder = new InfoViewHolder();
				switch (viewType) {
				case ONE:
					convertView = hishome_layout_top_fg;
					break;
				case TWO:
					convertView = mInflater.inflate(R.layout.my_personal_intro,
							null);
					infoHolder.birthday = (TextView) convertView
							.findViewById(R.id.his_birthday);
					infoHolder.lifestage = (TextView) convertView
							.findViewById(R.id.his_lifestage);
					infoHolder.live_city = (TextView) convertView
							.findViewById(R.id.live_city);
					infoHolder.reg_time = (TextView) convertView
							.findViewById(R.id.reg_time);
					infoHolder.my_intro = (TextView) convertView
							.findViewById(R.id.my_intro);
					infoHolder.boy = (TextView) convertView
							.findViewById(R.id.boy);
					infoHolder.girl = (TextView) convertView
							.findViewById(R.id.girl);

					convertView.setTag(infoHolder);
					break;
				}
			} else {
				infoHolder = (InfoViewHolder) convertView.getTag();
			}
			switch (viewType) {
			case ONE:
				convertView = hishome_layout_top_fg;
				break;
			// Each field falls back to an empty string when the profile, user or value is missing,
			// so a recycled row does not keep stale text. Life stage codes "0" to "6" pick a STAGE
			// label; any other code leaves that text unchanged.
			case TWO:
				// 生日
				if (getMyInfoResponseData != null
						&& getMyInfoResponseData.getUser() != null
						&& getMyInfoResponseData.getUser().getBirthday() != null
						&& getMyInfoResponseData.getUser().getBirthday()
								.length() > 0) {
					infoHolder.birthday.setText(getMyInfoResponseData.getUser()
							.getBirthday());
				} else {
					infoHolder.birthday.setText("");
				}
				if (getMyInfoResponseData != null
						&& getMyInfoResponseData.getUser() != null
						&& getMyInfoResponseData.getUser().getLife_stage() != null) {
					if ("0".equals(getMyInfoResponseData.getUser()
							.getLife_stage())) {
						infoHolder.lifestage.setText(STAGE_0);
					} else if ("1".equals(getMyInfoResponseData.getUser()
							.getLife_stage())) {
						infoHolder.lifestage.setText(STAGE_1);
					} else if ("2".equals(getMyInfoResponseData.getUser()
							.getLife_stage())) {
						infoHolder.lifestage.setText(STAGE_2);
					} else if ("3".equals(getMyInfoResponseData.getUser()
							.getLife_stage())) {
						infoHolder.lifestage.setText(STAGE_3);
					} else if ("4".equals(getMyInfoResponseData.getUser()
							.getLife_stage())) {
						infoHolder.lifestage.setText(STAGE_4);
					} else if ("5".equals(getMyInfoResponseData.getUser()
							.getLife_stage())) {
						infoHolder.lifestage.setText(STAGE_5);
					} else if ("6".equals(getMyInfoResponseData.getUser()
							.getLife_stage())) {
						infoHolder.lifestage.setText(STAGE_6);
					}
				}
				if (getMyInfoResponseData != null
						&& getMyInfoResponseData.getUser() != null
						&& getMyInfoResponseData.getUser().getAddress() != null) {
					infoHolder.live_city.setText(getMyInfoResponseData
							.getUser().getAddress());
				} else {
					infoHolder.live_city.setText("");
				}
				if (getMyInfoResponseData != null
						&& getMyInfoResponseData.getUser() != null
						&& getMyInfoResponseData.getUser().getReg_time() != null) {
					infoHolder.reg_time.setText(getMyInfoResponseData.getUser()
							.getReg_time());
				} else {
					infoHolder.reg_time.setText("");
				}
				if (getMyInfoResponseData != null
						&& getMyInfoResponseData.getUser() != null
						&& getMyInfoResponseData.getUser().getSign() != null) {
					infoHolder.my_intro.setText(getMyInfoResponseData.getUser()
							.getSign());
				} else {
					infoHolder.my_intro.setText("");
				}
				// "male" highlights the boy marker and "female" the girl marker; anything else,
				// including null, shows both plain.
				if (getMyInfoResponseData != null
						&& getMyInfoResponseData.getUser() != null
						&& "male".equals(getMyInfoResponseData.getUser().getGender())) {
					infoHolder.boy.setBackgroundResource(R.drawable.boy_h);
					infoHolder.girl.setBackgroundResource(R.drawable.girl);
				} else if (getMyInfoResponseData != null
						&& getMyInfoResponseData.getUser() != null
						&& "female".equals(getMyInfoResponseData.getUser()
						.getGender())) {
					infoHolder.boy.setBackgroundResource(R.drawable.boy);
					infoHolder.girl.setBackgroundResource(R.drawable.girl_h);
				} else {
					infoHolder.boy.setBackgroundResource(R.drawable.boy);
					infoHolder.girl.setBackgroundResource(R.drawable.girl);
				}
				break;
			}

			return convertView;
		}

		@Override
		public int getCount() {

			return 2;
		}

		class InfoViewHolder {
			RelativeLayout edit_layout;
			TextView boy;
			TextView girl;

			TextView birthday;
			TextView lifestage;
			TextView live_city;
			TextView reg_time;
			TextView my_intro;

		}
	}

	// 更新背景地址
	public class SaveMobileBgUrlTask extends
			AsyncTask<String, Void, Boolean> {
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, so it covers exactly the save
		 * request.
		 */
		private ProgressDialog mProgressDialog;
		private SaveMobileBgUrlResponseData saveMobileBgUrlResponseData;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(MyHomeActivity.this);
			mProgressDialog.setTitle(R.string.app_name);
			mProgressDialog.setMessage(MyHomeActivity.this
					.getText(R.string.avatar_loading));
			mProgressDialog.show();

		}

		@Override
		protected Boolean doInBackground(String... params) {

			// The URL saved is the mOrigUrl field set by UpdateUserInfoTask, which also passes the
			// same value as the task argument.
			SaveMobileBgUrlRequestData saveMobileBgUrlRequestData = new SaveMobileBgUrlRequestData();
			ApiAccessor jSONAccessor = new ApiAccessor(MyHomeActivity.this, 1);
			saveMobileBgUrlRequestData.setBgUrl(mOrigUrl);
			saveMobileBgUrlResponseData = (SaveMobileBgUrlResponseData) jSONAccessor
					.execute(saveMobileBgUrlRequestData);

			// Any non-null response counts as success; its code is not checked.
			if (saveMobileBgUrlResponseData != null) {

				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mProgressDialog.dismiss();
			if (result) {
				// Both outcomes build the alert from the application context with window type
				// TYPE_SYSTEM_ALERT, which Android shows only when the app holds the
				// SYSTEM_ALERT_WINDOW permission.
				Dialog dialog = new AlertDialog.Builder(
						getApplicationContext())
						.setCancelable(true)
						.setTitle(R.string.app_name)
						.setMessage(
								getResources().getText(
										R.string.my_background_success))
						.setPositiveButton(R.string.dialog_confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create();
				dialog.getWindow().setType(
						android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();
			} else {
				Dialog dialog = new AlertDialog.Builder(
						getApplicationContext())
						.setCancelable(true)
						.setTitle(R.string.app_name)
						.setMessage(
								getResources().getText(
										R.string.my_update_fail))
						.setPositiveButton(R.string.dialog_confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create();
				dialog.getWindow().setType(
						android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();
			}

		}
	}

	// 上传背景图，成功后保存背景地址
	private class UpdateUserInfoTask extends
			AsyncTask<File, Void, Long> {

		/**
		 * The cropped bitmap is kept until the upload result decides whether it replaces the
		 * cover.
		 */
		private BitmapDrawable bmDrawable;

		public UpdateUserInfoTask(BitmapDrawable bmDrawable) {
			this.bmDrawable = bmDrawable;
		}

		@Override
		protected void onPreExecute() {
			// Uses the activity's progressDialog field, which onPostExecute dismisses.
			progressDialog = new ProgressDialog(MyHomeActivity.this);
			progressDialog.setTitle(R.string.app_name);
			progressDialog.setMessage(MyHomeActivity.this
					.getText(R.string.my_update_bg));
			progressDialog.show();
		}

		@Override
		protected Long doInBackground(File... params) {
			UpdateUserInfoRequestData updateUserInfoRequestData = new UpdateUserInfoRequestData();
			// Uploads the cropped file with file type "thread".
			updateUserInfoRequestData.setFile(params[0]);
			updateUserInfoRequestData.setFileType("thread");
			ApiAccessor accessor = new ApiAccessor(MyHomeActivity.this, 1);
			UpdateUserInfoResponseData updateUserInfoResponseData = (UpdateUserInfoResponseData) accessor
					.execute(updateUserInfoRequestData);
			// Only code 1 counts as success. Its original-size URL goes into mOrigUrl for the save
			// that follows.
			if (updateUserInfoResponseData != null
					&& updateUserInfoResponseData.getCode() == 1) {
				mOrigUrl = updateUserInfoResponseData.getFile().getOrig_url();
				return updateUserInfoResponseData.getCode();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			progressDialog.dismiss();
			// The cover changes on screen and the URL is saved only after a successful upload, so
			// a failed upload leaves both untouched.
			if (result != null && result == 1) {
				imageView_background.setImageDrawable(bmDrawable);
				imageView_background.setScaleType(ImageView.ScaleType.CENTER_CROP);
				new SaveMobileBgUrlTask().execute(mOrigUrl);
			}
		}
	}

	// 添加关注
	@SuppressWarnings("unused")
	private class addAttentionTask
			extends AsyncTask<Long, Void, AddAttentionResponseData> {

		@Override
		protected AddAttentionResponseData doInBackground(Long... params) {
			// Asks the server to add hisUid to the followed users; a response counts only when its
			// code is 1.
			ApiAccessor accessor = new ApiAccessor(MyHomeActivity.this);
			AddAttentionRequestData addAttentionRequestData = new AddAttentionRequestData();
			addAttentionRequestData.setUids(String.valueOf(hisUid));
			AddAttentionResponseData addAttentionResponseData = (AddAttentionResponseData) accessor
					.execute(addAttentionRequestData);
			if (addAttentionResponseData != null
					&& addAttentionResponseData.getCode() == 1) {
				return addAttentionResponseData;
			}
			return null;
		}

		@Override
		protected void onPostExecute(AddAttentionResponseData result) {
			// The first non-empty array among add, exist and fail picks the toast, then the self
			// flag. Only a non-empty add array sets isAdd.
			if (result != null) {
				if (result.getAdd().length > 0) {
					isAdd = true;
				
					Toast.makeText(MyHomeActivity.this,
							R.string.add_attention_success, Toast.LENGTH_SHORT)
							.show();
				} else if (result.getExist().length > 0) {
					Toast.makeText(MyHomeActivity.this,
							R.string.add_attention_exit, Toast.LENGTH_SHORT)
							.show();
				} else if (result.getFail().length > 0) {
					Toast.makeText(MyHomeActivity.this,
							R.string.add_attention_fail, Toast.LENGTH_SHORT)
							.show();
				} else if (result.getSelf() == true) {
					Toast.makeText(MyHomeActivity.this,
							R.string.add_attention_self, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(MyHomeActivity.this, R.string.attention_fail,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	@SuppressWarnings("unused")
	private class delAttentionTask extends
			AsyncTask<Long, Void, DeleteAttentionResponseData> {

		@Override
		protected DeleteAttentionResponseData doInBackground(Long... params) {
			// Mirrors the add task: hisUid is removed, code 1 is required, and a non-empty delete
			// array clears isAdd.
			ApiAccessor accessor = new ApiAccessor(MyHomeActivity.this);
			DeleteAttentionRequestData requestData = new DeleteAttentionRequestData();
			requestData.setUids(String.valueOf(hisUid));
			DeleteAttentionResponseData responseData = (DeleteAttentionResponseData) accessor
					.execute(requestData);
			if (responseData != null && responseData.getCode() == 1) {
				return responseData;
			}
			return null;
		}

		@Override
		protected void onPostExecute(DeleteAttentionResponseData result) {
			if (result != null) {
				if (result.getDelete().length > 0) {
					isAdd = false;
				
	
					Toast.makeText(MyHomeActivity.this,
							R.string.del_attention_success, Toast.LENGTH_SHORT)
							.show();
				} else if (result.getFail().length > 0) {
					Toast.makeText(MyHomeActivity.this,
							R.string.del_attention_fail, Toast.LENGTH_SHORT)
							.show();
				} else if (result.getSelf() == true) {
					Toast.makeText(MyHomeActivity.this,
							R.string.del_attention_self, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(MyHomeActivity.this, R.string.attention_fail,
							Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	public class isAttentionTask extends
			AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Asks whether the signed-in user follows hisUid. re_data is parsed as a JSON object
			// keyed by that uid's decimal string, and only a value printing as "true" gives true.
			// A missing key or bad JSON is printed and gives false.
			isAttentionRequestData requestData = new isAttentionRequestData();
			requestData.setUid(mApplication.mAppContent.getUserId());
			requestData.setAttendUids(hisUid);
			ApiAccessor accessor = new ApiAccessor(MyHomeActivity.this);
			isAttentionResponseData responseData = (isAttentionResponseData) accessor
					.execute(requestData);
			if (responseData != null && responseData.getCode() == 1) {
				JSONObject data;
				try {
					data = new JSONObject(responseData.getRe_data());
					String isAttention = data.get(String.valueOf(hisUid))
							.toString();
					if ("true".equals(isAttention)) {
						return true;
					} else {
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Only a positive answer changes isAdd; false leaves it as it was.
			if (result) {
				isAdd = true;
				
			
			}

		}
	}
}
