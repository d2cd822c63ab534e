/*
 * Hosts the main screen: onCreate places a reading fragment and a title fragment, starts or stops
 * push by the user's setting, and, when the launching intent carries update extras, opens an
 * update dialog whose buttons dismiss it, fetch the APK or quit the app. Notices refresh in a
 * cycle: RefreshNoticeTask updates the title fragment's badge in onPostExecute and then re-arms a
 * ten-minute Timer, whose task posts back to the main thread through mHandler. DownloadTask and
 * UpdateTask fetch an APK on background threads, report progress through the notification held on
 * the shared ElrimexApplication, and pass the finished file to the package installer.
 * intCancelchooseTag links the dialog's buttons to its dismiss listener.
 */
package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.elrimex.reader.ElrimexApplication;
import com.elrimex.reader.R;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.Setting;
import com.elrimex.reader.common.ToastShow;
import com.elrimex.reader.common.Utils;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.ApkAccessor;
import com.elrimex.reader.communication.DownloadAccessor;
import com.elrimex.reader.communication.data.CheckinRequestData;
import com.elrimex.reader.communication.data.CheckinResponseData;
import com.elrimex.reader.communication.data.FileRequestData;
import com.elrimex.reader.communication.data.NoticeRefreshRequestData;
import com.elrimex.reader.communication.data.NoticeRefreshResponseData;
import com.elrimex.reader.downloader.DownloadListener;
import com.elrimex.reader.downloader.Downloader;
import com.elrimex.reader.fragment.ReadFragment;
import com.elrimex.reader.fragment.TitleFragment;
import com.elrimex.statisticssdk.core.LoadData;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The lint check for inlined API constants is silenced for the whole class.
 */
@SuppressLint("InlinedApi")
public class MenuFragmentActivity extends BaseFragmentActivity {

	/**
	 * Returns the application cast in onCreate, so it is null until onCreate has run.
	 */
	public ElrimexApplication getmApplication() {
		return mApplication;
	}

	// 公告的定时器
	private Timer mNoticeTimer;
	// 公告定时请求
	private RefreshNoticeTask mRefreshNoticeTask;
	// 创建内容Fragment的FragmentManager
	protected FragmentManager mFragmentManager;
	/**
	 * Set once in onCreate; it also holds the notification manager and the notification that both
	 * download tasks rebuild, always under id 1, so only one progress notification shows at a
	 * time.
	 */
	public ElrimexApplication mApplication;
	/**
	 * Copied from the app content in initView.
	 */
	private int dkCityId = 0;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;
	private int mTabIdArr[] = { R.layout.indext_layout,
			R.layout.find_fragment,
			R.layout.myfavbookrack_layout, R.layout.lifemuseum_fragment, };

	/**
	 * Kept so notice results can update its badge; it is assigned in initView, so notice callbacks
	 * rely on onCreate having run.
	 */
	TitleFragment titleFragment;
	// 最后刷新时间
	private String refreshTime = "";
	/* 更新公告的对象 */
	private Handler mHandler = new Handler();
	/**
	 * Read by the timer's runnable so no notice request starts while the activity is in the
	 * background.
	 */
	private boolean isOnPause = false;
	/**
	 * Set to 1 when the timer fires and reset to 0 by cancelNoticeTiming.
	 */
	private int noticeRefreshTag = 0;
	/**
	 * Root layout that the guide overlays are added to and removed from.
	 */
	private RelativeLayout window;
	/**
	 * Holds the last APK download started from the update dialog.
	 */
	private DownloadTask mDownloadTask = null;
	/**
	 * Stays 0 while the update dialog is open and no button was pressed; every button sets it to 1
	 * before dismissing, so the forced-update dismiss listener quits only when the dialog closes
	 * by back or an outside tap.
	 */
	int intCancelchooseTag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_fragment);
		mApplication = (ElrimexApplication) getApplication();
		mFragmentManager = getSupportFragmentManager();
		// Registers this activity in the shared list; onDestroy removes it, so the list holds only
		// live activities.
		mApplication.mActivityList.add(this);
		mApplication.mAppContent.setInterMenu(true);
		// Must follow the two assignments above, because initView uses both mApplication and
		// mFragmentManager.
		initView();
		// Reports a statistics event with a fixed code on every creation.
		LoadData.getInstance().statisticsDate("200000");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// When this running activity gets an intent naming a destination class, the same intent is
		// redirected to that class so its extras pass along; other intents are ignored and
		// getIntent keeps the original.
		if (intent.hasExtra("INTENT_DEST_ACTIVITY")) {
			intent.setClassName(this,
					intent.getStringExtra("INTENT_DEST_ACTIVITY"));
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isOnPause = false;
	}

	@Override
	protected void onPause() {
		isOnPause = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mApplication.mActivityList.remove(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// First press, or any press more than 2000 ms after the last toast, shows the toast and
		// records the time; a press within 2 s quits. Example: exitTime 0, press at T shows the
		// toast and sets exitTime to T; a press at T+1500 gives 1500 ≤ 2000 and calls
		// finishProgram.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			mApplication.finishProgram();
		}
	}

	@Override
	public boolean onKeyDown(int id, KeyEvent ev) {
		boolean flag = false;
		switch (id) {

		// The search key bypasses Activity's default handling and reports the event as not
		// handled.
		case KeyEvent.KEYCODE_SEARCH:
			flag = false;
			break;

		default:
			flag = super.onKeyDown(id, ev);
			break;
		}

		return flag;
	}

	// ================================初始化界面=====================================
	private void initView() {
		// Must be found before show or showBookstore add overlays to it.
		window = (RelativeLayout) findViewById(R.id.layout_menu);

		FragmentTransaction ft = mFragmentManager.beginTransaction();
		titleFragment = new TitleFragment();

		// Both fragments go in one transaction; the content fragment gets a tag of "content" plus
		// the read layout id so it can be looked up later. commit is asynchronous, so the
		// fragments are not yet attached when initView continues.
		ft.replace(R.id.content, new ReadFragment(), "content" + R.layout.read_fragment);
		ft.replace(R.id.titleLayout, titleFragment);
		ft.commit();

		dkCityId = mApplication.mAppContent.getCityId();

		// 根据设置启动或停止推送
		if (mApplication.mAppContent.isShowPush())
			PushManager.startWork(getApplicationContext(),
					0,
					Utils.getMetaValue(this, "api_key"));
		else
			PushManager.stopWork(getApplicationContext());
		// Update extras come only from the launching intent; all three must be non-empty or no
		// dialog appears.
		if (getIntent().hasExtra("INTENT_UPDATE")) {
			String updateUrl = getIntent()
					.getStringExtra("INTENT_UPDATE");
			String updateShow = getIntent().getStringExtra(
					"INTENT_UPDATE_SHOWUPDATE");
			String updateMsg = getIntent().getStringExtra(
					"INTENT_UPDATE_MSG");
			Log.e("updateUrl", String.valueOf(updateUrl));
			Log.e("updateShow", String.valueOf(updateShow));
			Log.e("updateMsg", String.valueOf(updateMsg));
			if (updateUrl != null && updateUrl.length() > 0
					&& updateShow != null && updateShow.length() > 0
					&& updateMsg != null && updateMsg.length() > 0) {

				// updateShow picks the mode: 0 shows a single cancel button that only dismisses, 1
				// is an optional update whose left button fetches the APK, 2 is a forced update
				// where any way of closing quits the app. Other numbers show nothing.
				switch (Integer.parseInt(updateShow)) {
				case 0:
					// leftNum 1 hides the left button, so only the right button, labelled with the
					// second text, appears.
					showDialog(this, "更新提示", updateMsg, 1, "取消", "取消",
							new OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {

								}
							}, 0, updateUrl);
					break;
				case 1:
					statistics.content = "160000";
					LoadData.getInstance().statisticsDate(statistics, true);
					showDialog(this, "更新提示", updateMsg, 2, "更新", "取消",
							new OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
								}
							}, 1, updateUrl);
					break;
				case 2:
					statistics.content = "160000";
					LoadData.getInstance().statisticsDate(statistics, true);
					showDialog(this, "更新提示", updateMsg, 2, "更新", "取消",
							new OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									// Tag 0 here means the dialog closed by back or an outside
									// tap, both allowed, so the forced update quits; button
									// presses set the tag to 1 and quit on their own.
									if (intCancelchooseTag == 0)
										mApplication.finishProgram();
								}
							}, 2, updateUrl);

					break;
				default:
					break;
				}
			}
		}
	}

	// 用系统浏览器打开下载地址
	public void updateApk(String downloadAdr) {
		// Hands the URL to whichever app handles ACTION_VIEW for it, in a new task.
		Uri uri = Uri.parse(downloadAdr);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Sends a check-in request off the main thread and turns the reply into toast text. Example:
	 * days "5" and coinnum "10" give "已自动打卡5天，威望+10"; days "1" gives the "today" message; days
	 * "0", a code other than 1 or a null reply give null.
	 */
	private class GetDkTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			CheckinRequestData checkinRequestData = new CheckinRequestData();
			ApiAccessor jsonAccessor = new ApiAccessor(MenuFragmentActivity.this, false);
			CheckinResponseData checkinResponseData = (CheckinResponseData) jsonAccessor
					.execute(checkinRequestData);
			if (null != checkinResponseData) {
				if (checkinResponseData.getCode() == 1) {
					String tempDays = checkinResponseData.getDays();
					String reData = checkinResponseData.getCoinnum();

					if ("0".equals(tempDays)) {
						return null;
					} else if ("1".equals(tempDays)) {
						return "今日已自动打卡，威望+" + reData;
					} else {
						return "已自动打卡" + tempDays + "天，威望+" + reData;
					}

				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread and shows a toast only for non-empty text.
			if (result != null && result.length() > 0)
				ToastShow.Show(MenuFragmentActivity.this, result);
		}
	}

	// ================================刷新公告=====================================
	public void cancelNoticeTiming() {
		// A cancelled AsyncTask never reaches onPostExecute, so cancelling here also stops that
		// request from re-arming the timer.
		if (mRefreshNoticeTask != null
				&& mRefreshNoticeTask.getStatus() == Status.RUNNING) {
			mRefreshNoticeTask.cancel(true);
		}
		noticeRefreshTag = 0;
		// A cancelled Timer cannot schedule again, which is why startNoticeTimer always builds a
		// new one.
		if (mNoticeTimer != null)
			mNoticeTimer.cancel();
	}

	/**
	 * Clears any pending run first, so at most one timer is armed.
	 */
	public void startNoticeTimer() {
		cancelNoticeTiming();
		mNoticeTimer = new Timer();
		// One-shot delay of 10 * 60 * 1000 = 600000 ms, ten minutes; the cast to long happens
		// before the multiply. It repeats only because each refresh calls this method again.
		mNoticeTimer.schedule(new NoticTimerTask(), (long) 10 * 60 * 1000);

	}

	/**
	 * At most one request runs; a running one is cancelled, and a new task is created because an
	 * AsyncTask instance can execute only once.
	 */
	private void doRefreshNotice() {

		if (mRefreshNoticeTask != null
				&& mRefreshNoticeTask.getStatus() == Status.RUNNING) {
			mRefreshNoticeTask.cancel(true);
		}

		mRefreshNoticeTask = new RefreshNoticeTask();
		mRefreshNoticeTask.execute();

	}

	private class RefreshNoticeTask extends
			AsyncTask<String, Void, NoticeRefreshResponseData> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected NoticeRefreshResponseData doInBackground(String... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(MenuFragmentActivity.this, 2);

			NoticeRefreshRequestData noticeRequestData = new NoticeRefreshRequestData();

			NoticeRefreshResponseData mNoticeResponseData = (NoticeRefreshResponseData) jsonAccessor
					.execute(noticeRequestData);
			if (mNoticeResponseData == null) {
				mNoticeResponseData = null;
			}
			return mNoticeResponseData;
		}

		@Override
		protected void onPostExecute(NoticeRefreshResponseData result) {

			// A null result leaves the badge unchanged but still re-arms the timer below. The
			// message is a count in text form, so "3" means 3 unread; any of the three counts
			// above 0 turns the badge on (1), otherwise it is turned off (0).
			if (result != null) {
				int unReadNotice = 0;
				if (result.getMessage() != null
						&& result.getMessage().length() > 0) {
					unReadNotice = Integer.valueOf(result.getMessage());
				}
				if (unReadNotice > 0 || result.getNotice() > 0
						|| result.getRefered() > 0) {

					mApplication.mAppContent.setHaveNewNotice(true);
					titleFragment.updateTopNoticeUI(1);
				} else {
					mApplication.mAppContent.setHaveNewNotice(false);
					titleFragment.updateTopNoticeUI(0);
				}
			}

			// Closes the cycle: refresh, ten-minute wait, refresh again; only cancelNoticeTiming
			// or a skipped refresh breaks it.
			startNoticeTimer();
		}
	}

	/**
	 * Runs on the Timer's background thread and posts to mHandler, created on the main thread, so
	 * the refresh and AsyncTask.execute happen on the main thread. If the activity is paused when
	 * it fires, no request starts and nothing re-arms the timer until startNoticeTimer is called
	 * again.
	 */
	private class NoticTimerTask extends TimerTask {

		@Override
		public void run() {

			/* 结合 Handler 避免在非 UI 线程更新界面 */
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					Log.e("NoticeTask", "Runnable");
					noticeRefreshTag = 1;
					if (!isOnPause)
						doRefreshNotice();
				}
			});
		}

	}

	// ==================升级软件======================//

	private class UpdateTask extends AsyncTask<String, Integer, File> {

		/**
		 * Builds notification id 1 with FLAG_NO_CLEAR so it cannot be swiped away during the
		 * download; tapping it opens this activity. It shares id 1 with DownloadTask, so either
		 * task replaces the other's notification.
		 */
		@Override
		protected void onPreExecute() {
			mApplication.mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			mApplication.mNotification = new Notification(
					R.drawable.ic_launcher, getString(R.string.notify_title,
							new Object[] { 0 }), System.currentTimeMillis());
			mApplication.mNotification.flags = Notification.FLAG_NO_CLEAR;
			mApplication.mNotification.contentView = new RemoteViews(
					getPackageName(), R.layout.notification_layout);
			Intent i = new Intent(MenuFragmentActivity.this,
					MenuFragmentActivity.class);
			PendingIntent p = PendingIntent.getActivity(MenuFragmentActivity.this,
					0, i, 0);
			mApplication.mNotification.contentIntent = p;
			mApplication.mNotification.contentView.setTextViewText(
					R.id.notify_text, MenuFragmentActivity.this.getString(
							R.string.notify_content, 0));
			mApplication.mNotification.contentView.setProgressBar(R.id.notify_pb,
					100, 0, false);
			mApplication.mNotificationManager.notify(1, mApplication.mNotification);

		}

		/**
		 * Each value is a percentage from 0 to 100 and drives both the text and the bar.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			mApplication.mNotification.contentView.setTextViewText(R.id.notify_text,
					MenuFragmentActivity.this.getString(R.string.notify_content,
							values[0]));
			mApplication.mNotification.contentView.setProgressBar(R.id.notify_pb,
					100, values[0], false);
			mApplication.mNotificationManager.notify(1, mApplication.mNotification);
		}

		/**
		 * The installer opens only when a file came back, but the notification is removed and the
		 * app quits in every case, failures included.
		 */
		@Override
		protected void onPostExecute(File file) {

			if (file != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				MenuFragmentActivity.this.startActivity(intent);
			}

			mApplication.mNotificationManager.cancel(1);

			mApplication.finishProgram();

		}

		/**
		 * Downloads into update.apk.tmp and renames it to update.apk only on success, so a partial
		 * download never takes the final name.
		 */
		@Override
		protected File doInBackground(String... params) {

			FileRequestData fileRequestData = new FileRequestData();
			fileRequestData.setRequestUrl(params[0]);
			fileRequestData.setTempFilePath(Setting.APK_SAVE + File.separator
					+ "update.apk.tmp");
			fileRequestData.setSaveFilePath(Setting.APK_SAVE + File.separator
					+ "update.apk");
			ApkAccessor accessor = new ApkAccessor(MenuFragmentActivity.this);
			accessor.setInterval(2000);
			accessor.setOnProgressListener(new DownloadAccessor.OnProgressListener() {

				@Override
				public void onProgress(DownloadAccessor.DownloadProgress curProgress) {
					// Converts bytes to a percentage: 512 of 2048 gives 512 * 100 / 2048 = 25.
					UpdateTask.this.publishProgress((int) (curProgress.progress
							* 100 / curProgress.total));

				}
			});

			Object responseData = accessor.execute(fileRequestData);
			// Sent after execute returns, whether or not the download succeeded.
			publishProgress(100);
			// A true result means the download succeeded; it is then replaced by the rename
			// result, so a file is returned only when both succeed.
			if (responseData != null && (Boolean) responseData) {
				File file = new File(fileRequestData.getSaveFilePath());
				File temp = new File(fileRequestData.getTempFilePath());
				file.getParentFile().mkdirs();
				responseData = temp.renameTo(file);
			}
			return (responseData != null && (Boolean) responseData) ? new File(
					Setting.APK_SAVE, "update.apk") : null;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		super.onActivityResult(requestCode, resultCode, arg2);
		// Request 200 with RESULT_OK opens the in-app web page for the user's orders, with its
		// fixed address and title, as request 1.
		if (requestCode == 200 && resultCode == RESULT_OK) {
			Intent intent = new Intent(MenuFragmentActivity.this,
					LifeMuseumThreadActivity.class);
			intent.putExtra("fromapp",
					"19lou_life");
			String myorder = "http://www.reader-site.example/wap/connect?r=http://shop.reader-site.example/wap/myordermanage/list";
			intent.putExtra("WebUrl", myorder);
			intent.putExtra("title", getResources()
					.getString(R.string.my_order));
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Inflates a full-size guide overlay into the root layout; a tap anywhere on it removes it.
	 */
	private void show() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		
		LayoutParams localRect = new WindowManager.LayoutParams();
		localRect.width = LayoutParams.MATCH_PARENT;
		localRect.height = LayoutParams.MATCH_PARENT;
		localRect.gravity = Gravity.CENTER_HORIZONTAL;
		
		final View view = getLayoutInflater().inflate(R.layout.index_drag_guide, null);
		
		window.addView(view,localRect);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				window.removeView(view);
			}
		});
	}

	private void showBookstore() {
		// The flag is cleared as soon as the overlay is shown, so it appears once even if the
		// activity closes before it is dismissed.
		if (mApplication.mAppContent.isIsfirstBookstore()) {
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			LayoutParams localRect = new WindowManager.LayoutParams();
			localRect.width = LayoutParams.MATCH_PARENT;
			localRect.height = LayoutParams.MATCH_PARENT;
			localRect.gravity = Gravity.CENTER_HORIZONTAL;

			DensityUtil.dp2px(this, 80);
			getWindowManager().getDefaultDisplay().getWidth();
			
			final RelativeLayout relativeLayout = new RelativeLayout(this);
			// Black at alpha 170 of 255 dims the screen behind the guide image.
			relativeLayout.setBackgroundColor(Color.argb(170, 0, 0, 0) );
			window.addView(relativeLayout,localRect);
			RelativeLayout.LayoutParams param3 = new
		            RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    // 靠父元素右侧显示
		    param3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		    // Places the image 5 dp from the right edge and 13 dp from the top, converted to
		    // pixels for the current screen density.
		    param3.rightMargin=DensityUtil.dp2px(this, 5);
		    param3.topMargin=DensityUtil.dp2px(this, 13);
		    
			// 显示图片
			ImageView imageView3 = new ImageView(this);
			imageView3.setBackgroundResource(R.drawable.bookstore_guide);
			
			imageView3.setScaleType(ScaleType.CENTER_INSIDE);
			imageView3.setLayoutParams(param3);
			relativeLayout.addView(imageView3);
			
			mApplication.mAppContent.setIsfirstBookstore(false);
			relativeLayout.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The mask drops the pointer-index bits so multi-touch events compare
					// correctly; returning true consumes every touch, so the screen below cannot
					// be reached until a finger lifts and ACTION_UP removes the overlay.
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						window.removeView(relativeLayout);
						break;
					}
					return true;
				}
			});
		}
	}

	/**
	 * leftNum 1 shows only the right button, labelled with rightTag; leftNum 2 also shows the left
	 * button, labelled with leftTag, and the divider. updateType 2 makes the right button quit the
	 * app, and updateType 1 or 2 makes the left button install or download the APK.
	 */
	public void showDialog(Context context, String title, String msg,
			int leftNum, String leftTag, String rightTag,
			OnDismissListener onDismissListener, final int updateType,
			final String updateUrl) {
		// Reset for each new dialog so an earlier button press does not carry over.
		intCancelchooseTag = 0;
		final Dialog dialog = new Dialog(context, R.style.Dialog_loading);
		dialog.setCancelable(true);
		View parent = LayoutInflater.from(context).inflate(
				R.layout.global_dialog_tpl, null);
		Button righBtn = (Button) parent.findViewById(R.id.setting_account_bind_confirm);
		righBtn.setText(rightTag);
		Button leftBtn = (Button) parent.findViewById(R.id.setting_account_bind_cancel);
		leftBtn.setText(leftTag);
		TextView tvTitle = (TextView) parent.findViewById(R.id.global_dialog_title);
		View line_hori_center = parent.findViewById(R.id.line_hori_center);
		righBtn.setVisibility(View.GONE);
		line_hori_center.setVisibility(View.GONE);
		TextView tv = (TextView) parent.findViewById(R.id.setting_account_bind_text);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Width of 288 dp in pixels: at density 2.0 that is 576 px.
		lp.width = (int) (288 * context.getResources().getDisplayMetrics().density);
		window.setAttributes(lp);
		// Other values become 1, so the check below always passes after this point.
		if (leftNum != 1 && leftNum != 2)
			leftNum = 1;
		tvTitle.setText(title);
		tv.setText(msg);
		if (leftNum == 1 || leftNum == 2) {
			righBtn.setVisibility(View.VISIBLE);
			if (updateType == 2) {
				righBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						intCancelchooseTag = 1;
						dialog.dismiss();
						mApplication.finishProgram();
					}
				});
			} else {
				righBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						intCancelchooseTag = 1;
						dialog.dismiss();
					}
				});
			}
		}
		if (leftNum == 2) {
			leftBtn.setVisibility(View.VISIBLE);
			line_hori_center.setVisibility(View.VISIBLE);
			if (updateType == 1 || updateType == 2) {
				leftBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Skipped while a download runs, so a second press cannot start another.
						// The file name is the URL's last path segment, so ".../dl/reader.apk"
						// becomes reader.apk under APK_SAVE; an existing file goes straight to the
						// installer, otherwise it is downloaded if external storage is mounted, or
						// a toast asks for an SD card.
						if (!mApplication.isDownloadStart()) {
							File apk = new File(Setting.APK_SAVE, updateUrl
									.substring(updateUrl.lastIndexOf("/") + 1));
							if (apk.exists()) {
								Intent intent = new Intent();
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setAction("android.intent.action.VIEW");
								intent.setDataAndType(
										Uri.fromFile(new File(Setting.APK_SAVE, updateUrl
												.substring(updateUrl
														.lastIndexOf("/") + 1))),
														"application/vnd.android.package-archive");
								startActivity(intent);
							} else {
								if ((Environment.MEDIA_MOUNTED)
										.equals(Environment.getExternalStorageState())) {
									download(updateUrl, Setting.APK_SAVE);
								} else {
									Toast.makeText(MenuFragmentActivity.this, "请插入SD卡",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
						intCancelchooseTag = 1;
						dialog.dismiss();
						if (updateType == 2)
							mApplication.finishProgram();
					}
				});
			} else {
				leftBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						intCancelchooseTag = 1;
						dialog.dismiss();
					}
				});
			}
		}
		// set content
		dialog.addContentView(parent, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// Runs on every dismiss, including the ones after a button has set the tag to 1.
		dialog.setOnDismissListener(onDismissListener);
		dialog.show();
	}

	private void download(String url, String path) {
		mDownloadTask = new DownloadTask(url, path);
		mDownloadTask.execute();
	}

	/**
	 * Downloads the APK from the update dialog into myPath. onPreExecute sets the application's
	 * download flag and onPostExecute clears it, which keeps the dialog from starting a second
	 * download.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {
		private Downloader mmDownloader = null;
		private String myUrl, myPath;

		public DownloadTask(String urls, String paths) {
			myUrl = urls;
			myPath = paths;
		}

		@Override
		protected void onPreExecute() {
			mApplication.mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			mApplication.mNotification = new Notification(
					R.drawable.icon, getString(R.string.notify_title,
							new Object[] { 0 }), System.currentTimeMillis());
			// Unlike UpdateTask's notification, this one can be cleared by the user.
			mApplication.mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			mApplication.mNotification.contentView = new RemoteViews(
					getPackageName(), R.layout.notification_layout);
			mApplication.mNotification.contentView.setTextViewText(
					R.id.notify_text, MenuFragmentActivity.this.getString(
							R.string.notify_content, 0));
			mApplication.mNotification.contentView.setProgressBar(R.id.notify_pb,
					100, 0, false);
			mApplication.mNotificationManager.notify(1, mApplication.mNotification);
			mApplication.setDownloadStart(true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {

			// The listener passes the total size first and the downloaded size second; any
			// exception is printed and yields a null result.
			mmDownloader = new Downloader(MenuFragmentActivity.this, myUrl, new File(
					myPath), 4, true);
			DownloadListener listener = new DownloadListener() {

				@Override
				public void onDownloadSize(int iTotalSize, int iDownloadSize) {
					publishProgress(iTotalSize, iDownloadSize);
				}
			};
			try {
				mmDownloader.download(listener);
				// Only whether the result is null is checked later; the text itself is not used.
				return "下载成功";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Float math avoids integer division and keeps one decimal: 1234 of 5000 gives 24.68,
			// Math.round(246.8) = 247, so "24.7%" is shown and the bar is set to 24.
			float iDownloadSize = values[1];
			float iTotalSize = values[0];
			float iRound = (iDownloadSize / iTotalSize) * 100;
			double showRound = Math.round(iRound * 10) / 10.0;
			mApplication.mNotification.contentView.setTextViewText(R.id.notify_text,
					"已下载" + showRound + "%");
			mApplication.mNotification.contentView.setProgressBar(R.id.notify_pb,
					100, (int) showRound, false);
			mApplication.mNotificationManager.notify(1, mApplication.mNotification);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Opens the installer on the file named after the URL's last segment, the same name
			// the dialog checks for before downloading again.
			if (result != null) {
				Toast.makeText(MenuFragmentActivity.this, "下载成功", Toast.LENGTH_SHORT)
						.show();
				mApplication.mNotificationManager.cancel(1);
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction("android.intent.action.VIEW");
				intent.setDataAndType(
						Uri.fromFile(new File(myPath, myUrl.substring(myUrl
								.lastIndexOf("/") + 1))),
								"application/vnd.android.package-archive");
				startActivity(intent);
			}
			// Always clears the notification and the download flag, so after a failed download the
			// dialog button can try again.
			if (mApplication != null) {
				mApplication.mNotificationManager.cancel(1);
				mApplication.setDownloadStart(false);
			}

		}
	}

}
