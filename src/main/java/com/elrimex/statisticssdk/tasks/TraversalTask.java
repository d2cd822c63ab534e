package com.elrimex.statisticssdk.tasks;

import android.os.Handler;

import com.elrimex.statisticssdk.util.DefaultConst;
import com.elrimex.statisticssdk.util.FileUtil;

public class TraversalTask implements Runnable {

	Handler		handler;
	FileUtil	fileUtil;

	public TraversalTask(Handler h, FileUtil fu) {
		this.handler = h;
		this.fileUtil = fu;
	}

	/**
	 * Scans stored files through fileUtil. Any exception, including a null fileUtil, is reported
	 * as ERROR_TRAVERSAL.
	 */
	public void run() {
		try {
			fileUtil.traversalFiles(handler);
		} catch (Exception e) {
			handler.sendEmptyMessage(DefaultConst.ERROR_TRAVERSAL);
		}
	}
}
