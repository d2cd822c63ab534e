/*
 * Calls onLoadData with the "flag" extra (0 if absent) when an "ACTION_UPLOAD_FINNISH" broadcast
 * arrives. The receiver is registered in onStart and unregistered in onStop, so only started
 * screens receive it.
 */
package com.elrimex.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class BaseUploadActivity extends BaseFragmentActivity {
	
	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ACTION_UPLOAD_FINNISH")) {
				onLoadData(intent.getIntExtra("flag", 0));
			}

		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter_dynamic = new IntentFilter();
		filter_dynamic.addAction("ACTION_UPLOAD_FINNISH");
		registerReceiver(dynamicReceiver, filter_dynamic);
	}

	@Override
	protected void onStop() {

		unregisterReceiver(dynamicReceiver);
		super.onStop();
	}

	/**
	 * Runs on the main thread inside the receiver. Subclasses should keep it short.
	 */
	public abstract void onLoadData(int flag);
}
