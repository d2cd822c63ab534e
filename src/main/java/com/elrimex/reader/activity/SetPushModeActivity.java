/*
 * init reads the two stored flags, findViewById applies them to the toggles, and only then does
 * setOnClickListener attach listeners, so the initial setChecked calls save nothing and send
 * nothing. The server report runs in MyGetDeviceTask, a subclass of the base activity's
 * GetDeviceTask, whose background step returns whether the reply reported success.
 */
package com.elrimex.reader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.baidu.android.pushservice.PushManager;
import com.elrimex.reader.R;
import com.elrimex.reader.common.Utils;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.SaveDeviceIdRequestData;
import com.elrimex.reader.communication.data.SaveDeviceIdResponseData;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.TitleBar;

/**
 * Shows push settings from mAppContent and saves both toggles straight back to it; the push toggle
 * also starts or stops push work and sends saveDeviceId with isReceive 1 or 0.
 */
public class SetPushModeActivity extends BaseFragmentActivity {
	/**
	 * Replaced on every push toggle change; earlier tasks are left running.
	 */
	private MyGetDeviceTask task;
	private ToggleButton more_push;
	private ToggleButton trouble_state;
	private boolean isShowPush = false;
	private boolean specialTimeClose = false;
	private TitleBar mTitleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.set_push_layout);

		// Order matters: findViewById reads the flags that init loads, and listeners come last so
		// the initial checked states do not trigger a save or a request.
		init();
		findViewById();
		setOnClickListener();
	}

	public void init() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitleText(getResources().getString(R.string.setting_push),
				getResources().getColor(R.color.color_white));
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// Always reports RESULT_CANCELED; each toggle change was already saved when it
				// happened.
				setResult(RESULT_CANCELED);
				finish();
			}
		}, "设置");

		isShowPush = mApplication.mAppContent.isShowPush();
		specialTimeClose = mApplication.mAppContent.getSpecialTimeClose();
	}

	public void findViewById() {
		more_push = (ToggleButton) findViewById(R.id.push_stat);
		trouble_state = (ToggleButton) findViewById(R.id.trouble_state);

		if (isShowPush) {
			more_push.setChecked(true);
		} else {
			more_push.setChecked(false);
		}

		if (specialTimeClose) {
			trouble_state.setChecked(true);
		} else {
			trouble_state.setChecked(false);
		}
	}

	public void setOnClickListener() {
		more_push
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Stored before the push call and the request, so the saved flag does not
						// depend on the request's outcome.
						mApplication.mAppContent.setShowPush(isChecked);
						// 根据设置启动或停止推送
						if (isChecked)
							PushManager.startWork(getApplicationContext(), 0,
									Utils.getMetaValue(SetPushModeActivity.this, "api_key"));
						else
							PushManager.stopWork(getApplicationContext());
						// Example: switching on sends isReceive 1 with the stored device ID,
						// switching off sends 0.
						task = new MyGetDeviceTask(isChecked ? 1 : 0);
						task.execute();
					}

				});
		trouble_state
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == true) {
							mApplication.mAppContent.setSpecialTimeClose(true);
						} else {
							mApplication.mAppContent.setSpecialTimeClose(false);
						}
					}

				});
	}

	public class MyGetDeviceTask extends BaseFragmentActivity.GetDeviceTask {

		/**
		 * 1 to receive pushes, 0 to stop; set once by the constructor.
		 */
		int isReceive = 0;

		public MyGetDeviceTask(int isReceive) {
			super();
			this.isReceive = isReceive;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			SaveDeviceIdRequestData requestData = new SaveDeviceIdRequestData();
			requestData.setDeviceToken(mApplication.mAppContent.getDeviceID());
			requestData.setIsReceive(isReceive);

			ApiAccessor accessor = new ApiAccessor(SetPushModeActivity.this,
					false);

			SaveDeviceIdResponseData saveDeviceIdResponseData = (SaveDeviceIdResponseData) accessor
					.execute(requestData);
			// A null response counts as failure, the same as a reply whose isSuccess() is false.
			if (saveDeviceIdResponseData != null) {
				if (saveDeviceIdResponseData.isSuccess()) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}

	}
}
