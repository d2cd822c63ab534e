/*
 * Abstract base activity for forum thread-list screens that sets up the shared layout and leaves
 * data loading, the list adapter and the side menu to subclasses. onCreate sets the layout,
 * creates an image loader, finds the title-bar and list views, inflates a list header for circle
 * info and a list footer, wires pull-to-refresh, and only then calls the subclass's initData. A
 * pull on any child of the refresh layout reaches onRefreshStarted, which hands it to the abstract
 * onRefreshScroolStarted. The guide-page methods and initSlideMenu are helpers that subclasses may
 * call once onCreate has run.
 */
package com.elrimex.reader.circle.base.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.ImageCache;
import com.elrimex.reader.common.ImageLoader;
import com.elrimex.reader.model.Screen;
import com.elrimex.reader.view.AbsMyHeaderTransformer;
import com.elrimex.reader.view.SlidingMenu;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public abstract class ForumCricleBaseAcitivity extends CicleBaseActivity implements
		OnRefreshListener {
	protected SlidingMenu menu;

	protected TextView title_left_text;
	private AbsMyHeaderTransformer headerTransformer;

	public TextView interestThreadNum;
	public TextView interestChengyuanNum;
	public TextView interestName;
	public ImageView interestAvatar;
	public TextView interestGonggao;
	public RelativeLayout interest_gonggao;
	public ImageView interest_join;
	public ImageView delete_gonggao;
	public LinearLayout interest_info_linear;

	protected ImageLoader mImageLoader;
	private ImageView side_bar_btn;
	protected RelativeLayout side_bar_btn_rel;

	protected RelativeLayout share_btn_relative;

	protected RelativeLayout fatie_relative;
	protected RelativeLayout window;

	protected TextView title_text;
	public RelativeLayout interest_info_relative;
	public ImageView interestAvator;
	public TextView threadCreatTime;
	public ImageView threadZan;
	public TextView threadZanText;
	protected ImageView postreply_isselected;
	protected ImageView img_no_jinhua;
	protected LinearLayout lineLyt;
	private RelativeLayout reLyt;
	public RelativeLayout threadMessage;
	protected LinearLayout forum_left_btn_layout;
	protected Screen screen;

	protected View footer;
	protected View headView;

	protected TextView tv_lv_footer;
	protected ListView listv;
	public Dialog mDialog;
	public GestureDetector detector;

	protected TextView cancel;
	protected TextView delete_thread;

	protected TextView move_backlist; // “移动到黑名单区”

	protected TextView move_top;

	protected PullToRefreshLayout mPullToRefreshLayout;

	private int mpage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interest_threadlist_layout);
		// The loader is built with asynchronous loading on, auto recycling off and cache type OFF,
		// and is shared with subclasses through this protected field.
		mImageLoader = new ImageLoader(this, ImageLoader.Asynchronism.ON,
				ImageLoader.AutoRecycled.OFF, ImageCache.CacheType.OFF);
		screen = CommonUtil.getScreen(this);
		// Order matters: initView must run after setContentView and before initHeadView, which
		// sets up the mPullToRefreshLayout found there; header and footer views exist before
		// initData so subclasses can use them.
		initView();
		initLvHeadView();
		initFootView();
		initHeadView();
		initData();

	}

	/**
	 * The header is inflated with a null parent, so it belongs to no hierarchy until some caller
	 * adds it; nothing here attaches it to listv. Every field below refers to a child of this
	 * detached view.
	 */
	public void initLvHeadView() {

		headView = LayoutInflater.from(this).inflate(
				R.layout.interest_info_item, null);

		interestName = (TextView) headView
				.findViewById(R.id.interest_forum_name);
		interestAvatar = (ImageView) headView
				.findViewById(R.id.interest_forum_avater);
		interestThreadNum = (TextView) headView
				.findViewById(R.id.interest_tiezishu);
		interestChengyuanNum = (TextView) headView
				.findViewById(R.id.interest_chenyuanshu);
		interestGonggao = (TextView) headView
				.findViewById(R.id.interest_intro_content);
		interest_info_relative = (RelativeLayout) headView
				.findViewById(R.id.interest_info_relative);
		interest_gonggao = (RelativeLayout) headView
				.findViewById(R.id.interest_gonggao);
		interest_join = (ImageView) headView.findViewById(R.id.interest_join);
		interest_info_linear = (LinearLayout) headView
				.findViewById(R.id.interest_info_linear);
		delete_gonggao = (ImageView) headView.findViewById(R.id.delete_gonggao);

	}

	/**
	 * Subclass hook for a user-started pull; onRefreshStarted forwards the pulled view here
	 * unchanged.
	 */
	protected abstract void onRefreshScroolStarted(View v);

	// 下拉刷新头部
	private void initHeadView() {

		// The transformer styles the pull header: refresh colour for the progress bar, white text
		// and a content height of 44 dp converted to pixels.
		headerTransformer = new AbsMyHeaderTransformer();

		headerTransformer.setmProgressDrawableColor(getResources().getColor(
				R.color.color_refresh));
		headerTransformer.setmTextColor(Color.WHITE);

		headerTransformer.setmContentHeight(DensityUtil.dp2px(this, 44));

		Options options = Options.create().headerTransformer(headerTransformer)
				.build();

		// allChildrenArePullable lets a pull start on any child of the layout, and listener(this)
		// makes this activity receive onRefreshStarted.
		ActionBarPullToRefresh.from(this).options(options).allChildrenArePullable()
				.listener(this).setup(mPullToRefreshLayout);

		// The background resource is set after setup has run.
		headerTransformer.setContentBackgroundResource(R.drawable.nav_bg);
		// The layout starts in the refreshing state, so the indicator shows while a subclass's
		// initData is still loading.
		mPullToRefreshLayout.setRefreshing(true);

	}

	// 兴趣圈引导页
	public void showInterstGuidPage() {
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		params.gravity = Gravity.CENTER_HORIZONTAL;
		final View view = getLayoutInflater().inflate(
				R.layout.interest_threadlist_guid, null);
		// The full-size overlay goes into the window RelativeLayout found in initView, so that
		// must have run first. Each call adds a new overlay, and a tap anywhere on it removes that
		// same view.
		window.addView(view, params);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.removeView(view);
			}
		});

	}

	// 帖子列表引导页
	public void showForumGuidPage() {
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		params.gravity = Gravity.CENTER_HORIZONTAL;
		final View view = getLayoutInflater().inflate(
				R.layout.forum_threads_guid_view, null);
		// Same overlay pattern as showInterstGuidPage, with the thread-list guide layout; a tap
		// removes it.
		window.addView(view, params);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.removeView(view);
			}
		});

	}

	private void initFootView() {
		// Like the list header, the footer is inflated without a parent; its text and layout
		// children are exposed to subclasses through protected fields.
		footer = LayoutInflater.from(this).inflate(R.layout.footview, null);
		reLyt = (RelativeLayout) footer.findViewById(R.id.reLyt);
		tv_lv_footer = (TextView) footer.findViewById(R.id.textView2);
		lineLyt = (LinearLayout) footer.findViewById(R.id.lineLyt);
	}

	/**
	 * Every lookup here runs against the content view set in onCreate, so it returns null if the
	 * layout lacks an id.
	 */
	private void initView() {

		side_bar_btn = (ImageView) findViewById(R.id.side_menu_btn);

		side_bar_btn_rel = (RelativeLayout) findViewById(R.id.side_menu_btn_relative);

		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.interest_pullToRefreshLayout);

		listv = (ListView) findViewById(R.id.list1);

		share_btn_relative = (RelativeLayout) findViewById(R.id.share_btn_relative);
		title_text = (TextView) findViewById(R.id.forum_title_text1);

		forum_left_btn_layout = (LinearLayout) findViewById(R.id.forum_left_btn_layout1);

		fatie_relative = (RelativeLayout) findViewById(R.id.fatie_relative);
		window = (RelativeLayout) findViewById(R.id.interest_threadlist_window);

		title_left_text = (TextView) findViewById(R.id.title_left_text1);

		img_no_jinhua = (ImageView) findViewById(R.id.img_no_jinhua);

	}

	protected abstract void initData();

	protected abstract void lvSetAdapter();

	protected abstract void initSlideMenuView();

	/**
	 * 初始化侧拉菜单的大小参数
	 */
	protected void initSlideMenu(int menuId) {
		// The offset is the screen width minus 240 dp; e.g. at 1080 px wide, with dip2px giving
		// 720 px, the offset is 360 px. The screen is fetched again here.
		screen = CommonUtil.getScreen(this);
		int aboveOffset = screen.s_width - CommonUtil.dip2px(this, 240);
		menu = new SlidingMenu(this);
		menu.setMode(1);
		menu.setTouchModeAbove(1);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffset(aboveOffset);
		// A fade degree of 0.35 sits within the 0 to 1 fade range; menuId is the menu layout that
		// subclasses pass in.
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, 1);
		menu.setMenu(menuId);
	}

	@Override
	public void onRefreshStarted(View view) {

		onRefreshScroolStarted(view);

	}

	/**
	 * Error messages passed to this hook are ignored here; subclasses may override it.
	 */
	@Override
	protected void doErrorInfo(Message msg) {
	}
}
