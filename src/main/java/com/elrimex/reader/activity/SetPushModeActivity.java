package com.elrimex.reader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.elrimex.reader.R;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.SaveDeviceIdRequestData;
import com.elrimex.reader.communication.data.SaveDeviceIdResponseData;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.TitleBar;

/**
 * Shows push settings from mAppContent and saves the do-not-disturb toggle straight back to it.
 */
public class SetPushModeActivity extends BaseFragmentActivity {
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

		// init must run first because it loads the flags that findViewById applies to the toggles.
		init();
		findViewById();
		// The listener is attached only after the initial setChecked calls, so showing the stored
		// value does not write it back.
		setOnClickListener();
	}

	public void init() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitleText(getResources().getString(R.string.setting_push),
				getResources().getColor(R.color.color_white));
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// Back always reports RESULT_CANCELED; toggle changes are already saved when they
				// happen.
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

	/**
	 * Sends the device ID with the isReceive flag. The result is true only when a response arrives
	 * and reports success. A null response counts as failure.
	 */
	public class MyGetDeviceTask extends BaseFragmentActivity.GetDeviceTask {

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
