/*
 * Drives a phone-number login screen where the user requests an SMS code and then submits phone
 * plus code. onCreate binds views and listeners, and onPostCreate checks stored credentials and
 * may jump straight to OtherWayLoginActivity. Requesting a code runs SendMobileCpatureTask and
 * starts the 60-second TimeCount that locks the request area. Two NewWatcher instances share the
 * static EdtCheckEntity.checkNum to enable the button only while both fields hold text. The button
 * runs UserActiveTask when the "renzhen" extra equals "renzhen", otherwise CheckMobileCpatureTask.
 * Child screens report back through onActivityResult under request codes 11 and 12.
 */
package com.elrimex.reader.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.R;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.StringUtil;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.CheckMobileCpatureRequestData;
import com.elrimex.reader.communication.data.CheckMobileCpatureResponseData;
import com.elrimex.reader.communication.data.SendMobileCpatureRequestData;
import com.elrimex.reader.communication.data.SendMobileCpatureResponseData;
import com.elrimex.reader.communication.data.UserActiveRequestData;
import com.elrimex.reader.communication.data.UserActiveResponseData;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.TitleBar;
import com.elrimex.statisticssdk.core.LoadData;

/**
 *手机号注册登录界面
 */
public class LoginActivity extends BaseFragmentActivity {

	private EditText mRegisterPhoneEdittext;
	private EditText mCodeEdittext;
	private LinearLayout mCodeLayout;
	private Button mButton;
	private TextView mOtherLogin;
	/**
	 * Countdown that disables the code-request area between requests; created once in findView and
	 * restarted on each valid request.
	 */
	private TimeCount mTime;
	private TextView phone_bottom,phone_top;
	/**
	 * Filled only when a request-11 child returns result code 22.
	 */
	private String mLoginBack = "";
	/**
	 * Remaining countdown milliseconds, written by each onTick and overwritten by a result-code-22
	 * return.
	 */
	private long mBackTime = 0;
	private String mPhoneNumber = "";
	private ProgressDialog mProgressDialog;
	private long exitTime = 0;
	private TitleBar title_bar;
	/**
	 * Intent extra "renzhen"; when it equals "renzhen" the screen runs in that mode with a
	 * different title, back action and submit task.
	 */
	private String renzhenFlag = "";
	/**
	 * Becomes true only after UserActiveTask succeeds; the back handlers then return the entered
	 * mobile with RESULT_OK.
	 */
	private boolean finshTag = false;
	/**
	 * Intent extra "flag", default 0; forwarded to child screens and checked for 1 in
	 * onBackPressed.
	 */
	private int loginFlag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_login_layout);
		findView();
		setOnClickListener();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		autoLogin();
	}

	/**
	 * Both stored values must be non-empty. This activity's own intent is retargeted so its extras
	 * carry over, and request code 12 makes a RESULT_OK reply open MenuFragmentActivity in
	 * onActivityResult.
	 */
	private void autoLogin() {
		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		String username = settings.getString("PREF_KEY_USERNAME3.2.1", "");
		String pwd = settings.getString("PREF_KEY_PASSWORD3.2.1", "");
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
			Intent intent = getIntent();
			intent.setClass(this, OtherWayLoginActivity.class);
			startActivityForResult(intent, 12);
			overridePendingTransition(R.anim.slide_up_in,R.anim.slide_down_out);
		}
	}

	private void findView() {
		loginFlag = getIntent().getIntExtra("flag",0);
		mRegisterPhoneEdittext = (EditText) findViewById(R.id.mobile_edittext);
		mCodeEdittext = (EditText) findViewById(R.id.code_edittext);
		// The counter is static and survives across instances, so it is zeroed before the two
		// watchers start counting non-empty fields on this screen.
		EdtCheckEntity.checkNum = 0;
		mRegisterPhoneEdittext.addTextChangedListener(new NewWatcher());
		mCodeEdittext.addTextChangedListener(new NewWatcher());
		mButton = (Button) findViewById(R.id.login_btn);
		mOtherLogin = (TextView) findViewById(R.id.phone_login_txt);
		mCodeLayout = (LinearLayout) findViewById(R.id.code_layout);
		phone_top = (TextView) findViewById(R.id.phone_top);
		phone_bottom = (TextView) findViewById(R.id.phone_bottom);
		// 60000 ms total with 1000 ms ticks, so onTick shows the remaining seconds about once per
		// second.
		mTime = new TimeCount(60000, 1000);
		renzhenFlag = getIntent().getStringExtra("renzhen");
		
		title_bar = (TitleBar) findViewById(R.id.title_bar);
		if("renzhen".equals(renzhenFlag)){
			title_bar.setTitleText(getResources().getString(R.string.phone_auth),
					getResources().getColor(R.color.color_white));
			// Returns the mobile field's text with RESULT_OK once UserActiveTask has succeeded;
			// otherwise the result is RESULT_CANCELED.
			title_bar.setOnBackClickListener(new OnSingleClickListener() {
						@Override
						public void doOnClick(View v) {
							if(finshTag) {
								Intent intent = new Intent();
								intent.putExtra("mobile", mRegisterPhoneEdittext.getText().toString());
								setResult(Activity.RESULT_OK, intent);
								finish();
							}else {
								setResult(Activity.RESULT_CANCELED);
								finish();
							}
							overridePendingTransition(R.anim.myhome_in,0);
						}
					}, "设置");
			
			mOtherLogin.setVisibility(View.GONE);
			mButton.setText(R.string.complete_auth_short);
		}else{
			title_bar.setTitleText(getResources().getString(R.string.title_19login),
					getResources().getColor(R.color.color_white));
			title_bar.setRightText(getResources().getString(R.string.register));
			title_bar.setRightTextCoror(getResources().getColor(R.color.color_white));
			title_bar.setRightTextPadding(0, 0, 10, 0);
			title_bar.setOnBackClickListener(new OnSingleClickListener() {
						@Override
						public void doOnClick(View v) {
							// Both branches set RESULT_CANCELED, so loginFlag does not change the
							// outcome here.
							if (loginFlag == 1) {
								setResult(Activity.RESULT_CANCELED);
								finish();
							}else{
								setResult(Activity.RESULT_CANCELED);
								finish();
							}
							overridePendingTransition(R.anim.myhome_in, 0);

						}
					}, "返回");
			
			title_bar.setOnRightTextClickListener(getResources().getString(R.string.register),
						new OnSingleClickListener() {
							@Override
							public void doOnClick(View v) {
								statistics.content = "100300";
								LoadData.getInstance().statisticsDate(statistics,true);
								
								StatService.onEvent(LoginActivity.this, "APP5_快速注册", "pass", 1);
								StatService.onEvent(LoginActivity.this, "APP5_快速注册", "eventLabel", 1);
								// Reuses this activity's intent, extras included, with
								// FLAG_ACTIVITY_CLEAR_TOP; request code 11 routes the reply to the
								// first or third branch of onActivityResult.
								Intent infromIntent = getIntent();
								infromIntent.setClass(LoginActivity.this,RegisterActivity.class);
								infromIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivityForResult(infromIntent, 11);
								overridePendingTransition(0, R.anim.myhome_out);
							}
						});
	        mOtherLogin.setVisibility(View.VISIBLE);
	        mButton.setText(R.string.auth_next);
		}
	}

	private void setOnClickListener() {
		// Empty phone and badly formatted phone only show a toast. A valid phone starts the
		// countdown before the network request runs, so the area stays locked for 60 seconds even
		// if sending fails.
		mCodeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				statistics.content = "100100";
				LoadData.getInstance().statisticsDate(statistics,true);
				if (TextUtils.isEmpty(mRegisterPhoneEdittext.getText())) {
					Toast.makeText(LoginActivity.this, R.string.phone_miss, Toast.LENGTH_SHORT)
							.show();
				}else if(StringUtil.isCellphone(mRegisterPhoneEdittext.getText().toString())) {
					StatService.onEvent(LoginActivity.this, "APP5_获取验证码", "pass", 1);
					StatService.onEvent(LoginActivity.this, "APP5_获取验证码", "eventLabel", 1);
					mTime.start();
					new SendMobileCpatureTask().execute();
				}else {
					Toast.makeText(LoginActivity.this, R.string.err_phone_format, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		// Checks run in order: an empty code or phone makes the button unclickable without a
		// message, then the phone format, then the code must pass isCellNum with length 6. Only
		// after all pass does the mode pick the task.
		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (TextUtils.isEmpty(mCodeEdittext.getText())) {
					mButton.setClickable(false);

				} else if (TextUtils.isEmpty(mRegisterPhoneEdittext.getText())) {
					mButton.setClickable(false);
				} else if (!StringUtil.isCellphone(mRegisterPhoneEdittext.getText().toString())) {
					Toast.makeText(LoginActivity.this, R.string.err_phone_format, Toast.LENGTH_SHORT)
							.show();
				} else if (!StringUtil.isCellNum(mCodeEdittext.getText()
						.toString(), 6)) {
					Toast.makeText(LoginActivity.this, R.string.err_code_format, Toast.LENGTH_SHORT)
							.show();
				} else if("renzhen".equals(renzhenFlag)){
					new UserActiveTask().execute();
					Log.e("rengzheng",renzhenFlag);
				}else {
						new CheckMobileCpatureTask().execute();
					}
			}
		});
		mOtherLogin.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				statistics.content = "100800";
				LoadData.getInstance().statisticsDate(statistics,true);
				
				StatService.onEvent(LoginActivity.this, "APP5_使用其他登录方式", "pass", 1);
				StatService.onEvent(LoginActivity.this, "APP5_使用其他登录方式", "eventLabel", 1);
				Intent intent = getIntent();
				intent.setClass(LoginActivity.this, OtherWayLoginActivity.class);
				// loginFlag is put on the reused intent so OtherWayLoginActivity receives it under
				// "flag".
				intent.putExtra("flag",loginFlag);
				LoginActivity.this.startActivityForResult(intent, 11);
				overridePendingTransition(0, R.anim.myhome_out);
			}
		});
	}

	/**
	 * Request 11 with RESULT_OK always finishes this screen, passing RESULT_OK upward only when
	 * the reply's "finishTag" is true. Request 12 with RESULT_OK opens the menu on entry 0.
	 * Request 11 with code 22 keeps the screen open and stores "backFlag" and "mBackTime".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				boolean isSuccess = data.getBooleanExtra("finishTag", false);
				if (isSuccess)
					setResult(Activity.RESULT_OK);
			}
			finish();
		} else if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
			Intent intent2 = getIntent();
			intent2.setClass(this, MenuFragmentActivity.class);
			intent2.putExtra("INTENT_SELECT_MENU", 0);
			startActivity(intent2);
			finish();
		}else if (requestCode == 11 && resultCode == 22) {
			mLoginBack = data.getStringExtra("backFlag");
			mBackTime = data.getLongExtra("mBackTime", 0);
		}
	}

	/**
	 * Any touch that reaches the activity shows the soft keyboard for the phone field and is
	 * consumed, returning true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRegisterPhoneEdittext != null) {
			InputMethodManager inputManager = (InputMethodManager) mRegisterPhoneEdittext
					.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(mRegisterPhoneEdittext, 0);
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent carrying FLAG_ACTIVITY_CLEAR_TOP closes this screen.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			finish();
		}
	}

	
	/**
	 * There is no return after the loginFlag branch, so a true finshTag then replaces the
	 * RESULT_OK with one carrying the mobile. With neither condition the result stays as
	 * previously set.
	 */
	@Override
	public void onBackPressed() {
		if (loginFlag == 1) {
			setResult(Activity.RESULT_OK);
			finish();
		}
		if(finshTag) {
			Intent intent = new Intent();
			intent.putExtra("mobile", mRegisterPhoneEdittext.getText().toString());
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
		overridePendingTransition(R.anim.myhome_in, 0);
	}

	/**
	 * Maps the server reply to 0, 1 or 2. It returns 0 for no reply or a code other than 1, 1 when
	 * isSuccess is true, and 2 otherwise. Result 1 opens SetBindActivity and 2 opens
	 * BindLoginActivity, both with the code, phone and flag under request 11. Result 0 only closes
	 * the dialog.
	 */
	private class CheckMobileCpatureTask extends AsyncTask<Long, Void, Integer> {

		@Override
		protected void onPreExecute() {
			// Stores the dialog in the activity's field, unlike the other two tasks, which keep
			// their own.
			mProgressDialog = new ProgressDialog(LoginActivity.this);
			mProgressDialog.setTitle(R.string.app_name);
			mProgressDialog.setMessage(LoginActivity.this
					.getText(R.string.loading));
			mProgressDialog.show();
		}

		@Override
		protected Integer doInBackground(Long... params) {
			CheckMobileCpatureRequestData checkMobileCpatureRequestData = new CheckMobileCpatureRequestData();
			checkMobileCpatureRequestData.setMobile(mRegisterPhoneEdittext
					.getText().toString());
			checkMobileCpatureRequestData.setCapture(mCodeEdittext.getText()
					.toString());
			Log.e("mobile", mRegisterPhoneEdittext.getText().toString());
			ApiAccessor apiAccessor = new ApiAccessor(LoginActivity.this, true);
			CheckMobileCpatureResponseData checkMobileCpatureResponseData = (CheckMobileCpatureResponseData) apiAccessor
					.execute(checkMobileCpatureRequestData);
			if (null == checkMobileCpatureResponseData
					|| checkMobileCpatureResponseData.getCode() != 1) {
				return 0;
			} else {
				if (checkMobileCpatureResponseData.isSuccess()) {
					return 1;
				} else {
					return 2;
				}
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			Log.e("result", result + "");
			mProgressDialog.dismiss();
			if (result == 1) {
				Intent intent = new Intent(LoginActivity.this,
						SetBindActivity.class);
				intent.putExtra("cpature", mCodeEdittext.getText().toString());
				intent.putExtra("phonenumber", mRegisterPhoneEdittext.getText()
						.toString());
				intent.putExtra("flag",loginFlag);
				LoginActivity.this.startActivityForResult(intent, 11);
			} else if (result == 2) {
				Intent intent = new Intent(LoginActivity.this,
						BindLoginActivity.class);
				intent.putExtra("cpature", mCodeEdittext.getText().toString());
				intent.putExtra("phonenumber", mRegisterPhoneEdittext.getText()
						.toString());
				intent.putExtra("flag",loginFlag);
				LoginActivity.this.startActivityForResult(intent, 11);
			}
		}
	}

	/**
	 * Tracks one field. check means the field has text, and no_check means it has not yet been
	 * counted since it was last empty. For example, typing into the phone field raises checkNum to
	 * 1, and typing into the code field raises it to 2 and enables the button. Clearing the code
	 * field decrements it to 1 and disables the button again.
	 */
	public class NewWatcher implements TextWatcher {
		private boolean check = false;
		private boolean no_check = true;

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		};

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				check = true;
			}
			if (s.length() == 0) {
				no_check = true;
				check = false;
			}
			if (check) {
				if (no_check) {
					EdtCheckEntity.checkNum++;
					no_check = false;
					// The button becomes usable only when both watchers have counted their field.
					if (EdtCheckEntity.checkNum == 2) {
						mButton.setEnabled(true);
						mButton.setBackgroundResource(R.drawable.click_able_login);
						mButton.setTextColor(LoginActivity.this.getResources().getColor(R.color.color_white));
						mButton.setClickable(true);
					}
				}
			} else {
				// Runs whenever the text changes to empty, resetting no_check so the next typed
				// character counts again.
				EdtCheckEntity.checkNum--;
				if (EdtCheckEntity.checkNum < 2) {
					mButton.setEnabled(false);
					mButton.setBackgroundResource(R.drawable.click_unable_login);
					mButton.setTextColor(LoginActivity.this.getResources().getColor(R.color.color_unable));
				}
			}
		};

		public void afterTextChanged(Editable s) {
		};
	}

	/**
	 * Holds the counter shared by every NewWatcher. The instance getter and setter read and write
	 * the same static value.
	 */
	public static class EdtCheckEntity {

		public static int checkNum;

		public EdtCheckEntity() {
		}

		public int getCheckNum() {
			return checkNum;
		}

		public void setCheckNum(int checkNum) {
			EdtCheckEntity.checkNum = checkNum;
		}

	}

	/**
	 * Success requires a reply whose getError() equals -1. On success the labels switch to the
	 * waiting text; on failure only the dialog closes while the already-started countdown keeps
	 * running.
	 */
	private class SendMobileCpatureTask extends
			AsyncTask<Long, Void, Boolean> {

		/**
		 * Shadows the activity's mProgressDialog, so CheckMobileCpatureTask's dialog is
		 * unaffected.
		 */
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(LoginActivity.this);
			mProgressDialog.setTitle(R.string.app_name);
			mProgressDialog.setMessage(LoginActivity.this
					.getText(R.string.mobile_loading));
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Long... params) {
			SendMobileCpatureRequestData sendMobileCpatureRequestData = new SendMobileCpatureRequestData();
			sendMobileCpatureRequestData.setMobile(mRegisterPhoneEdittext
					.getText().toString());
			ApiAccessor apiAccessor = new ApiAccessor(LoginActivity.this, true);
			SendMobileCpatureResponseData sendMobileCpatureResponseData = (SendMobileCpatureResponseData) apiAccessor
					.execute(sendMobileCpatureRequestData);
			if (null == sendMobileCpatureResponseData
					|| sendMobileCpatureResponseData.getError() != -1) {
				return false;
			} else {
				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {

			mProgressDialog.dismiss();
			if (result) {
				phone_bottom.setVisibility(View.VISIBLE);
				phone_top.setText("60秒后");
				phone_bottom.setText("重发");
				phone_top.setTextColor(getResources().getColor(
						R.color.location_txt));
				phone_bottom.setTextColor(getResources().getColor(
						R.color.location_txt));
			}
		}
	}

	/**
	 * Each tick shrinks the label to 40x20 dp with margins of 100 and 8 dp and shows whole seconds
	 * left. For example, 45000 ms gives 45 followed by the delay_newpost text. It also blocks the
	 * request area. Finishing restores a 50x45 dp label with margins of 80 and 30 dp, hides the
	 * second line and reopens the area.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			statistics.content = "100200";
			LoadData.getInstance().statisticsDate(statistics,true);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					DensityUtil.dp2px(LoginActivity.this, 50),
					DensityUtil.dp2px(LoginActivity.this, 45));
			lp.setMargins(DensityUtil.dp2px(LoginActivity.this, 80),
					DensityUtil.dp2px(LoginActivity.this, 30), 0, 0);
			phone_top.setLayoutParams(lp);
			phone_top.setText(R.string.code_need_resend);
			phone_bottom.setVisibility(View.GONE);
			phone_top.setTextColor(getResources().getColor(
					R.color.hishome_left));
			mCodeLayout.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					DensityUtil.dp2px(LoginActivity.this, 40),
					DensityUtil.dp2px(LoginActivity.this, 20));
			lp.setMargins(DensityUtil.dp2px(LoginActivity.this, 100),
					DensityUtil.dp2px(LoginActivity.this, 8), 0, 0);
			phone_bottom.setVisibility(View.VISIBLE);
			phone_top.setLayoutParams(lp);
			phone_top.setText(millisUntilFinished / 1000 + LoginActivity.this.getResources()
					.getString(R.string.delay_newpost));
			phone_bottom.setText(R.string.code_chongfa);
			phone_top.setTextColor(getResources()
					.getColor(R.color.location_txt));
			phone_bottom.setTextColor(getResources().getColor(
					R.color.location_txt));
			mCodeLayout.setClickable(false);
			// Lets mBackTime hold the latest remaining time, 45000 in the example above.
			mBackTime = millisUntilFinished;
		}
	}
	
	/**
	 * Sends the code and mobile. On success it shows a toast, sets finshTag and returns the mobile
	 * with RESULT_OK before finishing. On failure it only closes the dialog and shows no message.
	 */
	public class UserActiveTask extends AsyncTask<Void, Void, Boolean>{

		private ProgressDialog mProgressDialog;
		/**
		 * Kept as a field so the reply read in doInBackground stays on the task after the
		 * background step ends.
		 */
		private UserActiveResponseData userActiveResponseData;
		
		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(LoginActivity.this);
			mProgressDialog.setTitle(R.string.app_name);
			mProgressDialog.setMessage(LoginActivity.this
					.getText(R.string.wait_loading));
			mProgressDialog.show();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			UserActiveRequestData userActiveRequestData = new UserActiveRequestData();
			userActiveRequestData.setCode(mCodeEdittext.getText().toString());
			userActiveRequestData.setMobile(mRegisterPhoneEdittext.getText().toString());
			ApiAccessor apiAccessor = new ApiAccessor(LoginActivity.this, true);
			userActiveResponseData = (UserActiveResponseData) apiAccessor.execute(userActiveRequestData);
			if(userActiveResponseData != null && userActiveResponseData.isSuccess()){
				return true;
			}else{
				return false;
			}
			
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			mProgressDialog.dismiss();
			if(result){
				Toast.makeText(LoginActivity.this, "认证成功", Toast.LENGTH_SHORT).show();
				finshTag = true;
				Intent intent = new Intent();
				intent.putExtra("mobile", mRegisterPhoneEdittext.getText().toString());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}
}
