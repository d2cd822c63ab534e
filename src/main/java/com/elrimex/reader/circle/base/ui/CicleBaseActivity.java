/*
 * Sets up the context and the LoadData instance in onCreate and routes request answers from a
 * Handler to the subclass's ioHandle. mContext and mLoadData stay null until onCreate has run, so
 * subclasses use them only after calling super.onCreate.
 */
package com.elrimex.reader.circle.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elrimex.reader.activity.BaseFragmentActivity;
import com.elrimex.reader.core.LoadData;
import com.elrimex.statisticssdk.model.Statistics;

/**
 * Base of the circle screens. Requests go out through mLoadData with handler; each answer comes
 * back on the main thread to ioHandle(cmd, response), where cmd is the request's cmd.
 */
public abstract class CicleBaseActivity extends BaseFragmentActivity {

	protected Context mContext;
	protected LoadData mLoadData;

	/**
	 * A null response (the request failed; ApiAccessor has already told the user) goes to
	 * doErrorInfo first. ioHandle gets every response, null included, so that a screen can end
	 * its loading state either way.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This is not an else: after doErrorInfo, ioHandle still runs with a null obj, so
			// every ioHandle branch must cope with null.
			if (msg.obj == null) {
				doErrorInfo(msg);
			}
			ioHandle(msg.what, msg.obj);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Fetched here, after super.onCreate, because it takes this activity as its Context.
		mLoadData = LoadData.getInstance(this);
	}

	protected abstract void ioHandle(int cmd, Object obj);

	/**
	 * Called for a failed request before ioHandle; nothing to add here.
	 */
	protected void doErrorInfo(Message msg) {
	}

	/**
	 * 统计: sends the event code to the statistics SDK at once.
	 */
	public void statistics(String code) {
		Statistics statistics = new Statistics();
		statistics.content = code;
		com.elrimex.statisticssdk.core.LoadData.getInstance().statisticsDate(statistics, true);
	}
}
