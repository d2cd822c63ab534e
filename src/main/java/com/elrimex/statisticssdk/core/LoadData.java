/*
 * Gathers click key codes into comma-joined batches and moves them through one thread pool:
 * HandleKeyCodeTask builds batches, SendTask uploads them, WriteTask stores what could not be
 * sent, and TraversalTask scans stored files after init. Tasks report back through the handler,
 * which starts the next task on its own thread. Batch state and the running flags live in
 * ShareStatic, and every flush of the partial batch takes the ShareStatic class lock. init must
 * run before any other call.
 */
package com.elrimex.statisticssdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elrimex.statisticssdk.interfaces.LoadingListener;
import com.elrimex.statisticssdk.model.SendData;
import com.elrimex.statisticssdk.model.Statistics;
import com.elrimex.statisticssdk.tasks.HandleKeyCodeTask;
import com.elrimex.statisticssdk.tasks.SendTask;
import com.elrimex.statisticssdk.tasks.TraversalTask;
import com.elrimex.statisticssdk.tasks.WriteTask;
import com.elrimex.statisticssdk.util.AlarmManagerUtil;
import com.elrimex.statisticssdk.util.DateTool;
import com.elrimex.statisticssdk.util.DefaultConst;
import com.elrimex.statisticssdk.util.ShareStatic;
import com.elrimex.statisticssdk.util.WebClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Singleton that batches click key codes and runs batching, sending and file writing on one shared
 * pool. The DefaultConst CMD_* handler messages drive the steps between tasks.
 */
public class LoadData {
	public static final int		DEFAULT_THREAD_PRIORITY	= Thread.NORM_PRIORITY - 1;
	private static final String	ERROR_INIT_CONFIG_WITH_NULL	= "初始化配置出错";
	private static LoadData		instance;

	/**
	 * Set by stop when a partial batch must still go out; the next CMD_SEND_COMPLETE then shuts
	 * the pool and clears it.
	 */
	private boolean				isCmdStop				= false;

	/**
	 * loadData is set only by the LoadData constructor, so getInstance must have run before the
	 * alarm broadcast arrives.
	 */
	public static final class UpdateReceiver extends BroadcastReceiver {
		static LoadData				loadData;
		public static final String	ALARM_SEND_DATA	= "com.elrimex.statisticssdk.core.senddata";

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("定时发送", "=====" + ALARM_SEND_DATA);
			if (intent.getAction().equals(ALARM_SEND_DATA)) {
				loadData.timeSendData();
			}
		}
	}

	public static synchronized LoadData getInstance() {
		if (instance == null) {
			instance = new LoadData();
		}
		return instance;
	}

	private ExecutorService			loadingExecutor;
	private StatisticsConfiguration	configuration;
	private Context					context;

	/**
	 * init must run before any statisticsDate call, since those read configuration. Traversal of
	 * stored files starts through CMD_INIT_SCAN on the handler.
	 */
	public synchronized void init(StatisticsConfiguration configuration) {
		if (configuration == null) {
			throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
		}
		this.configuration = configuration;
		this.context = configuration.context;
		IntentFilter filter = new IntentFilter();
		filter.addAction(UpdateReceiver.ALARM_SEND_DATA);
		filter.setPriority(Integer.MAX_VALUE);
		// 设置定时闹铃
		AlarmManagerUtil.getInstance(context).sendUpdateBroadcast();
		// Posting the scan moves the submit onto the handler's thread, after init returns.
		handler.sendEmptyMessage(DefaultConst.CMD_INIT_SCAN);
	}

	private void initData() {
		TraversalTask task = new TraversalTask(handler, configuration.fileUtil);
		initExecutorsIfNeed();
		loadingExecutor.submit(task);
	}

	private void sendData() {
		// The flag is set in the SendTask constructor before submit, so a later call while a task
		// runs only leaves data for that task's loop.
		if (!ShareStatic.isSendTheadRunning) {
			SendTask task = new SendTask(configuration, WebClient.getInstance(), handler);
			initExecutorsIfNeed();
			loadingExecutor.submit(task);
		}
	}

	private void startWrite() {
		if (!ShareStatic.isWriteTheadRunning) {
			WriteTask task = new WriteTask(configuration.fileUtil);
			initExecutorsIfNeed();
			loadingExecutor.submit(task);
		}
	}

	public void statisticsDate(String keyCode) {
		// Statistics.toString reads Topkey, so structured entries carry the last key code passed
		// here.
		ShareStatic.Topkey = keyCode;
		statisticsDate(DateTool.getTime() + "_" + keyCode, null);
	}

	public void statisticsDate(String keyCode, LoadingListener loadingListener) {
		ShareStatic.keyCodeQuene.push(keyCode);
		// A running HandleKeyCodeTask loops until the queue is empty, so the push alone is enough.
		if (!ShareStatic.isKeyCodeTheadRunning) {
			HandleKeyCodeTask task = new HandleKeyCodeTask(handler, loadingListener, configuration.baseInfo == null ? "" : configuration.baseInfo.uid);
			initExecutorsIfNeed();
			loadingExecutor.submit(task);
		}
	}

	/**
	 * With isImmSend, the current batch, this code included, is flushed at once even if it holds
	 * fewer than five codes.
	 */
	public void statisticsDate(Statistics statistic, boolean isImmSend) {
		statisticsDate(statistic, null);
		if (isImmSend) {
			synchronized (ShareStatic.class) {
				// Codes still queued, this one included, are batched here before the flush.
				new HandleKeyCodeTask(handler, null, configuration.baseInfo == null ? "" : configuration.baseInfo.uid).run();
				// Done under the lock so HandleKeyCodeTask cannot append between reading kcSb and
				// resetting it; an empty batch is later skipped by SendTask.
				SendData sendData = new SendData();
				sendData.sendInfo = ShareStatic.kcSb.toString();
				sendData.fileName = ShareStatic.userFileName;
				ShareStatic.sendQuene.push(sendData);
				ShareStatic.on_click_num = 0;
				ShareStatic.kcSb = new StringBuilder();
			}
			sendData();
		}
	}

	public void statisticsDate(Statistics statistic, LoadingListener loadingListener) {
		statisticsDate(statistic.toString(), loadingListener);
	}

	/**
	 * A pool closed by doStop is rebuilt here, so work after stop still runs; createExecutor needs
	 * configuration from init.
	 */
	private void initExecutorsIfNeed() {
		if (loadingExecutor == null || loadingExecutor.isShutdown()) {
			loadingExecutor = createExecutor();
		}
	}

	/**
	 * With no pending clicks the pool shuts down at once. Otherwise the partial batch is flushed
	 * and isCmdStop defers shutdown until SendTask reports CMD_SEND_COMPLETE.
	 */
	public void stop() {
		// 取消发送闹铃
		AlarmManagerUtil.getInstance(context).cancelUpdateBroadcast();
		if (ShareStatic.on_click_num == 0) {
			doStop();
		} else {
			synchronized (ShareStatic.class) {
				SendData sendData = new SendData();
				sendData.sendInfo = ShareStatic.kcSb.toString();
				sendData.fileName = ShareStatic.userFileName;
				ShareStatic.sendQuene.push(sendData);
				ShareStatic.on_click_num = 0;
				ShareStatic.kcSb = new StringBuilder();
			}
			// If a SendTask is already running, sendData starts none; the running task drains this
			// batch and sends the CMD_SEND_COMPLETE that stops the pool.
			isCmdStop = true;
			sendData();
		}
	}

	/**
	 * shutdownNow interrupts running tasks and drops queued ones; items in ShareStatic's queues
	 * remain for a later pool.
	 */
	private void doStop() {
		if (loadingExecutor != null)
			loadingExecutor.shutdownNow();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread running the constructor, so
	 * getInstance must first be called on a Looper thread.
	 */
	private Handler	handler	= new Handler() {

								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									// Other codes, such as ERROR_TRAVERSAL from TraversalTask, are
									// ignored.
									switch (msg.what) {
										// 初始化文件
										case DefaultConst.CMD_INIT_SCAN:
											initData();
											break;
										// 发送数据
										case DefaultConst.CMD_START_SEND_TASK:
											sendData();
											break;
										// 写入文件
										case DefaultConst.CMD_START_WRITE_TASK:
											startWrite();
											break;
										// 发送结束
										case DefaultConst.CMD_SEND_COMPLETE:
											// CMD_SEND_COMPLETE means the send queue drained. The pool
											// stops only if stop asked for it.
											if (isCmdStop) {
												isCmdStop = false;
												doStop();
											}
											break;
									}
								}

							};

	/**
	 * Core and maximum size are both 5 with no idle timeout; with five busy threads and three
	 * queued tasks, a ninth submit is rejected and throws.
	 */
	private ExecutorService createExecutor() {
		int threadPoolSize = configuration.threadPoolSize;
		TimeUnit keepAliveTime = TimeUnit.MILLISECONDS;
		LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(3);
		ThreadFactory loadDataThreadFactory = configuration.loadDataThreadFactory;
		return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, keepAliveTime, workQueue, loadDataThreadFactory);
	}

	private LoadData() {
		UpdateReceiver.loadData = this;
	}

	/**
	 * After any flush, sendData runs anyway so entries still waiting in sendQuene go out too.
	 */
	private void timeSendData() {
		if (ShareStatic.on_click_num != 0) {
			synchronized (ShareStatic.class) {
				SendData sendData = new SendData();
				sendData.sendInfo = ShareStatic.kcSb.toString();
				sendData.fileName = ShareStatic.userFileName;
				ShareStatic.sendQuene.push(sendData);
				ShareStatic.on_click_num = 0;
				ShareStatic.kcSb = new StringBuilder();
			}
		}
		sendData();
	}
}
