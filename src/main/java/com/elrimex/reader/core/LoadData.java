/*
 * Runs network requests as CommonNetTask jobs on one process-wide pool of ten threads that run
 * below normal priority. Callers reach the pool through the getInstance singleton. Each request
 * builds its own ApiAccessor and is submitted to an executor. That executor is created on first
 * use and created again after stop has shut it down. Pending jobs wait in a LIFO queue, so under
 * load the most recently submitted request starts first.
 */
package com.elrimex.reader.core;

import android.content.Context;
import android.os.Handler;

import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.core.task.CommonNetTask;
import com.elrimex.reader.model.NetRequestParam;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LoadData {
	private static final String TAG = LoadData.class.getName();
	/**
	 * volatile is what makes the double-checked locking in getInstance publish a fully constructed
	 * object to other threads.
	 */
	private volatile static LoadData instance = null;
	private Context ctx;
	private ExecutorService loadingExecutor;
	private int threadPollSize = 10;
	private ThreadFactory loadDataThreadFactory;
	/**
	 * On Java's scale of 1 to 10, 4 is one step below Thread.NORM_PRIORITY (5), so loader threads
	 * run below normal priority.
	 */
	public static final int DEFAULT_THREAD_PRIORITY = 4;

	protected LoadData(Context ctx) {
		this.ctx = ctx;
		loadDataThreadFactory = new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r);
				t.setPriority(DEFAULT_THREAD_PRIORITY);
				return t;
			}
		};
	}

	/**
	 * Only the first caller's Context is kept. Later calls return the existing instance and ignore
	 * their argument.
	 */
	public static LoadData getInstance(Context ctx) {
		if (instance == null) {
			synchronized (LoadData.class) {
				if (instance == null) {
					instance = new LoadData(ctx);
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the Future so the caller can cancel or wait on the request. netPostRequest differs
	 * only in the value passed to ApiAccessor and in returning nothing.
	 */
	public Future<?> netGetRequest(NetRequestParam requestParam, Handler handler) {
		CommonNetTask commonNetTask = new CommonNetTask(requestParam.cmd,
				handler, requestParam.requestData, new ApiAccessor(ctx, 2));
		initExecutorsIfNeed();
		return loadingExecutor.submit(commonNetTask);
	}
	
	public void netPostRequest(NetRequestParam requestParam, Handler handler) {
		CommonNetTask commonNetTask = new CommonNetTask(requestParam.cmd,
				handler, requestParam.requestData, new ApiAccessor(ctx, 1));
		initExecutorsIfNeed();
		loadingExecutor.submit(commonNetTask);
	}

	private void initExecutorsIfNeed() {
		if (loadingExecutor == null || loadingExecutor.isShutdown()) {
			loadingExecutor = createExecutor();
		}
	}

	private ExecutorService createExecutor() {
		// LIFO queue: the most recently submitted request runs first
		BlockingQueue<Runnable> taskQueue = new LIFOLinkedBlockingDeque<Runnable>();
		// Core and maximum sizes are both ten, so the pool keeps ten threads and extra jobs wait
		// in the queue.
		return new ThreadPoolExecutor(threadPollSize, threadPollSize, 0L,
				TimeUnit.MILLISECONDS, taskQueue, loadDataThreadFactory);
	}

	public void stop() {
		if (loadingExecutor != null) {
			// shutdownNow interrupts running tasks and drops queued ones. The next request then
			// creates a fresh executor through initExecutorsIfNeed.
			loadingExecutor.shutdownNow();
		}
	}

}
