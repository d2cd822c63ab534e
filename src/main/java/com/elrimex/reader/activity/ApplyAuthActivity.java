/*
 * Screen where the user enters an SMS verification code for a phone number passed in the starting
 * intent, with a resend button that a countdown keeps locked. On submit, the "Forgetflag" extra
 * picks the path: "renzheng" runs UserActiveTask, and anything else runs CheckMobileCpatureTask,
 * which opens SetPwdActivity, SetBindActivity or BindLoginActivity with request code 11. Each
 * network call runs in an AsyncTask through ApiAccessor and reads the shared fields mMobile and
 * mAuthCode. When the user backs out, the remaining countdown in mBackTime goes back to the caller
 * under result code 22.
 */
package com.elrimex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.ElrimexApplication;
import com.elrimex.reader.R;
import com.elrimex.reader.common.StringUtil;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.CheckMobileCpatureRequestData;
import com.elrimex.reader.communication.data.CheckMobileCpatureResponseData;
import com.elrimex.reader.communication.data.SendMobileCpatureRequestData;
import com.elrimex.reader.communication.data.SendMobileCpatureResponseData;
import com.elrimex.reader.communication.data.UserActiveRequestData;
import com.elrimex.reader.communication.data.UserActiveResponseData;
import com.elrimex.reader.database.dao.MyInfoResponseDataDao;
import com.elrimex.reader.util.ShareStatic;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.TitleBar;
import com.elrimex.statisticssdk.core.LoadData;

public class ApplyAuthActivity extends BaseFragmentActivity{
	private EditText mAuthCode;
	private Button mReceiveCode;
	private Button mCompleteAuthBtn;
	private TextView mPhoneNumber;
	private ImageButton  mSearchClear;
	private String mMobile = "";//用户手机号
	private String  mFlag = "";//判断当前页面状态
	private String  mUserName="";//用户名
	private TimeCount mTime;//计时器
	private TitleBar mTitleBar;
	/**
	 * Written by TimeCount.onTick on every tick, so it stays 0 until the first tick arrives.
	 */
	private long mBackTime = 0L;//倒计时剩余时长
	/**
	 * Read only when backFlagNum is "true", to resume a countdown the caller had already begun.
	 */
	private long mBackTimeLogin = 0L;//重发验证码 剩余时长
	private String backFlagNum = "";//重新发送验证码
	private MyInfoResponseDataDao dao = null;
	/**
	 * Not used here; it is only forwarded as the "flag" extra to whichever screen comes next.
	 */
	private int loginFlag = 0;
	
	private ElrimexApplication elrimexApplication;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_authentication_layout);
		// Views must be looked up before init runs, because init writes the phone number into
		// mPhoneNumber and the timer writes to mReceiveCode.
		findViewById();
		init();
		// Listeners are attached after init so that mTime already exists when the resend button
		// calls mTime.start().
		onClickListener();
	}
	
	@Override
	public void onBackPressed() {
		// Finishes without setResult, so unlike the title-bar back and onKeyDown paths, no
		// remaining countdown time reaches the caller.
		finish();
	}
	
	private void init() {
		loginFlag = getIntent().getIntExtra("flag", 0);
		mMobile = getIntent().getStringExtra("phonenumber");
		// Absent extras come back null; the comparisons below are written as
		// "literal".equals(value), so a null flag simply falls through to the default branch.
		mFlag = getIntent().getStringExtra("Forgetflag");
		mUserName = getIntent().getStringExtra("username");
		backFlagNum = getIntent().getStringExtra("backFlagNum");
		mBackTimeLogin = getIntent().getLongExtra("mBackTimeLogin",0L);
		mPhoneNumber.setText(mMobile);
		// Resumes the caller's countdown when backFlagNum is "true": with mBackTimeLogin of 23000,
		// the button stays locked for about 23 ticks. Otherwise a full 60000 ms countdown with
		// 1000 ms ticks is used.
		if("true".equals(backFlagNum)){
			mTime = new TimeCount(mBackTimeLogin, 1000);// 构造CountDownTimer对象
		}else{
			mTime = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		}
		// Started at once, so the first tick disables the resend button as soon as the screen
		// opens.
		mTime.start();
	}
	
	private void findViewById() {
		mAuthCode = (EditText)findViewById(R.id.auth_code_edittext);
		mReceiveCode = (Button)findViewById(R.id.receive_code);
		mCompleteAuthBtn = (Button)findViewById(R.id.complete_auth_btn);
		mPhoneNumber = (TextView)findViewById(R.id.phonenumber);
		mSearchClear = (ImageButton) findViewById(R.id.search_clear);
		mTitleBar = (TitleBar)findViewById(R.id.title_bar);
		mTitleBar.setTitleText(getResources().getString(R.string.title_auth), getResources().getColor(R.color.color_white));
		mTitleBar.setOnBackClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				//继续验证
				Intent intent = new Intent();
				// Hands back mFlag and the remaining milliseconds under result code 22, so the
				// caller can reopen this screen with the countdown resumed.
				intent.putExtra("mAuthBackFlag", mFlag);
				intent.putExtra("mBackTime", mBackTime);
				setResult(22, intent);
				finish();
			}
			
		}, "返回");
	}
	
	private void onClickListener(){
		mSearchClear.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Emptying the field fires both text watchers, which hide this clear button and
				// grey out the complete button.
				mAuthCode.setText("");
				
			}
			
		});
		
		mAuthCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is visible only while the field holds text.
				if(s.length()==0){
					mSearchClear.setVisibility(View.GONE);
				}else{
					mSearchClear.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
		mReceiveCode.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Tags the inherited statistics object with content "100301" and sends it through
				// LoadData before the resend starts.
				statistics.content = "100301";
				LoadData.getInstance().statisticsDate(statistics, true);
				//重发验证码
				mTime.start();
				backFlagNum = "";
				StatService.onEvent(ApplyAuthActivity.this, "APP5_重新发送验证码", "pass", 1);
				StatService.onEvent(ApplyAuthActivity.this, "APP5_重新发送验证码", "eventLabel", 1);
				new SendMobileCpatureTask().execute();
			}
			
		});
		
		mCompleteAuthBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//完成验证
				if (TextUtils.isEmpty(mAuthCode.getText())) {
					Toast.makeText(ApplyAuthActivity.this, R.string.code_miss, Toast.LENGTH_SHORT).show();
				}else if (!StringUtil.isCellNum(mAuthCode.getText().toString(), 6)) {
					Toast.makeText(ApplyAuthActivity.this, R.string.err_code_format, Toast.LENGTH_SHORT).show();
				}else {
					if("renzheng".equals(mFlag)){
						new UserActiveTask().execute();
						Log.e("rengzheng", mFlag);
					}
					else{
						new CheckMobileCpatureTask().execute();										
					}
				}
				
			}
			
		});
		
		mAuthCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// 监听验证码框是否存在值来初始化完成按钮的背景色
				if(s.length()==0){
					// With no code entered, the button shows the hint text in color_yz on the
					// unable background; any text switches it to the able style.
					mCompleteAuthBtn.setHint(getString(R.string.auth_code_hint));
					mCompleteAuthBtn.setHintTextColor(getResources().getColor(R.color.color_yz));
					mCompleteAuthBtn.setBackgroundResource(R.drawable.click_unable_login);
					mCompleteAuthBtn.setTextColor(getResources().getColor(R.color.color_unable));
				} else{
					mCompleteAuthBtn.setBackgroundResource(R.drawable.click_able_login);
					mCompleteAuthBtn.setTextColor(getResources().getColor(R.color.color_white));
				}
			}
			
		});
	}
	

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 11 is shared by every screen CheckMobileCpatureTask opens. RESULT_OK from
		// any of them closes this screen too, so the flow unwinds back to the caller.
		switch (requestCode) {
		case 11:
			switch (resultCode) {
			case RESULT_OK:
				finish();
				break;

			default:
				break;
			}
			break;
		}
	}
	
	/**
	 * Asks the server to send a new code to mMobile. The toast appears before the request,
	 * whatever the outcome, and the Boolean result is not acted on.
	 */
	private class SendMobileCpatureTask extends AsyncTask<Long, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			Toast.makeText(ApplyAuthActivity.this, R.string.code_resend, Toast.LENGTH_SHORT).show();
		}
		@Override
		protected Boolean doInBackground(Long... args) {
			SendMobileCpatureRequestData sendMobileCpatureRequestData = new SendMobileCpatureRequestData();
			sendMobileCpatureRequestData.setMobile(mMobile);
			ApiAccessor apiAccessor = new ApiAccessor(ApplyAuthActivity.this, true);
			SendMobileCpatureResponseData sendMobileCpatureResponseData = (SendMobileCpatureResponseData) apiAccessor.execute(sendMobileCpatureRequestData);
			if (null != sendMobileCpatureResponseData) {
				if(sendMobileCpatureResponseData.getCode() == 1L){
					return true;
				} 
			} 
			return false;	
		}

		@Override 
		protected void onPostExecute(Boolean result) {
			
		}
	}
	
	/**
	 * Returns 0 when the response is null or its code is not 1. It returns 1 when the code is 1
	 * and isSuccess is true, and 2 when the code is 1 but isSuccess is false.
	 */
	private class CheckMobileCpatureTask extends AsyncTask<Long, Void, Integer> {
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Integer doInBackground(Long... args) {
			CheckMobileCpatureRequestData checkMobileCpatureRequestData = new CheckMobileCpatureRequestData();
			checkMobileCpatureRequestData.setMobile(mMobile);
			checkMobileCpatureRequestData.setCapture(mAuthCode.getText().toString());
			Log.e("mobile", mMobile);
			ApiAccessor apiAccessor = new ApiAccessor(ApplyAuthActivity.this, true);
			CheckMobileCpatureResponseData checkMobileCpatureResponseData = (CheckMobileCpatureResponseData) apiAccessor.execute(checkMobileCpatureRequestData);
			if (null != checkMobileCpatureResponseData) {
				if(checkMobileCpatureResponseData.getCode() == 1L){
					if(checkMobileCpatureResponseData.isSuccess()){
						return 1;//绑定原来的账号
							} else { 
								return 2;//绑定新账号或者登陆
							}
				}
			}
			return 0;
			
		}

		@Override 
		protected void onPostExecute(Integer result) {
			if (result != 0) {
				// On the forget_pwd path, results 1 and 2 both lead to SetPwdActivity; on other
				// paths the result picks between the bind screens. The verified code goes along as
				// "cpature".
				if ("forget_pwd".equals(mFlag)) {
					Intent intent = new Intent(ApplyAuthActivity.this , SetPwdActivity.class);
					intent.putExtra("username", mUserName);
					intent.putExtra("cpature", mAuthCode.getText().toString());
					intent.putExtra("phonenumber", mMobile);
					intent.putExtra("flag", loginFlag);
					startActivityForResult(intent, 11);
				}else {
					if (result == 1) {
						Intent intent = new Intent(ApplyAuthActivity.this, SetBindActivity.class);
						intent.putExtra("cpature", mAuthCode.getText().toString());
						intent.putExtra("phonenumber", mMobile);
						intent.putExtra("flag", loginFlag);
						startActivityForResult(intent, 11);
					}else if (result == 2) {
						Intent intent = new Intent(ApplyAuthActivity.this, BindLoginActivity.class);
						intent.putExtra("cpature", mAuthCode.getText().toString());
						intent.putExtra("phonenumber", mMobile);
						intent.putExtra("flag", loginFlag);
						startActivityForResult(intent, 11);
					}
				}
			}
		}
	}
	
	/**
	 * Drives the resend button: disabled with a seconds label while counting, clickable again once
	 * the countdown ends.
	 */
	class TimeCount extends CountDownTimer{
		public TimeCount(long millisInFuture,long countDownInterval){
			super(millisInFuture,countDownInterval);
		}
		
		@Override
		public void onFinish() {//计时结束时调用
			mReceiveCode.setText(R.string.apply_recode);
			mReceiveCode.setClickable(true);	
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds are taken by integer division, e.g. 59999 ms gives 59, which is
			// prepended to the delay_post string.
			mReceiveCode.setText(millisUntilFinished/1000 + getResources().getString(R.string.delay_post));
			mReceiveCode.setClickable(false);
			mBackTime = millisUntilFinished;
		}
		
	}	
		
		/**
		 * Sends the code and mobile for activation; success requires a non-null response whose
		 * isSuccess is true.
		 */
		public class UserActiveTask extends AsyncTask<Void, Void, Boolean> {

			private UserActiveResponseData userActiveResponseData;

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Boolean doInBackground(Void... v) {
				UserActiveRequestData userActiveRequestData = new UserActiveRequestData();
				userActiveRequestData.setCode(mAuthCode.getText().toString());
				userActiveRequestData.setMobile(mMobile);
				ApiAccessor apiAccessor = new ApiAccessor(ApplyAuthActivity.this, true);
				userActiveResponseData = (UserActiveResponseData) apiAccessor.execute(userActiveRequestData);
				if (userActiveResponseData == null || !userActiveResponseData.isSuccess()) {
					return false;
				} else {
					return true;
				}
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				// On success, clears ShareStatic.hisInfo and returns the starting intent with
				// "mobileData" added under result code 55. On failure the screen stays open with
				// no message.
				if (result) {
					ShareStatic.hisInfo = null;
					 Toast.makeText(ApplyAuthActivity.this, R.string.renzheng_success, Toast.LENGTH_SHORT).show();
					 Intent intent = getIntent();
					 intent.putExtra("mobileData", mMobile);
					 setResult(55,intent);
					 
						finish();
				}
				
			}
		}
	
		@Override  
		protected void onDestroy() {
			// The timer is cancelled here so its callbacks stop touching this screen's views after
			// it is destroyed; mTime may still be null if init never ran.
			if(mTime != null){
				mTime.cancel();
			}
			super.onDestroy();
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean result = true;
			switch (keyCode) {
			// Unlike the title-bar back, this path sends "backFlag" = "true" instead of mFlag,
			// together with the remaining time, under result code 22; the key is marked handled by
			// returning false rather than passed to super.
			case KeyEvent.KEYCODE_BACK:
				Intent intent = new Intent();
				intent.putExtra("backFlag", "true");
				intent.putExtra("mBackTime", mBackTime);
				setResult(22, intent);
	 			finish();
				result = false;
				break;
			default:
				// Other keys get the default Activity handling.
				result = super.onKeyDown(keyCode, event);
			}
			return result;
		}
}
