/*
 * Runs new-user sign-up: four input fields feed a shared counter that enables the register button,
 * and the phone field can request an SMS code guarded by a 60-second countdown. A valid submit
 * starts a chain of background tasks, each launched from the previous one's onPostExecute: RegTask
 * registers the account, LoginTask logs in with the same username and password, and
 * GetOtherInfoTask fetches the profile and updates the local record. The typed values are copied
 * into the username, password, phone and code fields at submit time, and every task reads them
 * from there. loginFlag, read from the launching intent, decides whether the flow ends by opening
 * the menu screen or by returning a result to the caller.
 */
package com.elrimex.reader.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.R;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.StringUtil;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.BindLoginUserRequestData;
import com.elrimex.reader.communication.data.BindLoginUserResponseData;
import com.elrimex.reader.communication.data.CheckNameRequestData;
import com.elrimex.reader.communication.data.CheckNameResponseData;
import com.elrimex.reader.communication.data.GetMyInfoRequestData;
import com.elrimex.reader.communication.data.GetMyInfoResponseData;
import com.elrimex.reader.communication.data.LoginUserRequestData;
import com.elrimex.reader.communication.data.LoginUserResponseData;
import com.elrimex.reader.communication.data.SendMobileCpatureRequestData;
import com.elrimex.reader.communication.data.SendMobileCpatureResponseData;
import com.elrimex.reader.communication.data.UserActiveRequestData;
import com.elrimex.reader.communication.data.UserActiveResponseData;
import com.elrimex.reader.database.dao.MyInfoResponseDataDao;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.TitleBar;
import com.elrimex.statisticssdk.core.LoadData;

import java.sql.SQLException;

public class RegisterActivity extends BaseFragmentActivity{
	private EditText mUserName, mPassWord, mPhone, mCode;
	private Button mRegisterBtn;
	private LinearLayout mCodeLayout;
	private ToggleButton mShowPwd;
	private TextView phone_top, phone_bottom;
	/**
	 * The fields flag, mMobile and mPhoneNumber are only initialised in this class.
	 */
	private String flag = "";
	private String mMobile = "";
	private String mPhoneNumber = "";
	private ImageButton mSearchClear;
	private LinearLayout mWrongPwd;
	private RelativeLayout mUseridLayout;
	/**
	 * Filled from the inputs when the register button is clicked, then read by RegTask and
	 * LoginTask on background threads; they stay empty until the first submit.
	 */
	private String username = "", password = "", phone = "", code = "";
	private TimeCount mTime;
	private TitleBar mTitleBar;
	/**
	 * Reassigned to a new DAO by each task that touches the database, so it holds whichever DAO
	 * was created last.
	 */
	private MyInfoResponseDataDao userDao = null;
	/**
	 * Taken from the "flag" intent extra, defaulting to 0; the value 1 means the caller expects a
	 * result back instead of a jump to MenuFragmentActivity.
	 */
	private int loginFlag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		findView();
		setOnClickListener();
	}

	
	private void findView(){
		// checkNum is static, so it survives from an earlier instance of this screen; resetting it
		// here keeps the enable-at-four count starting from zero.
		loginFlag = getIntent().getIntExtra("flag", 0);
		EdtCheckEntity.checkNum = 0;
		mUserName = (EditText)findViewById(R.id.username_edittext);
		mPassWord = (EditText)findViewById(R.id.password_edittext);
		mPhone = (EditText)findViewById(R.id.mobile_edittext);
		mCode = (EditText)findViewById(R.id.code_edittext);
		// Each field gets its own NewWatcher, so each tracks separately whether it has already
		// added to the shared count.
		mUserName.addTextChangedListener(new NewWatcher());
		mPassWord.addTextChangedListener(new NewWatcher());
		mPhone.addTextChangedListener(new NewWatcher());
		mCode.addTextChangedListener(new NewWatcher());
		
		mRegisterBtn = (Button)findViewById(R.id.login_btn);
		mCodeLayout = (LinearLayout)findViewById(R.id.code_layout);
		mShowPwd = (ToggleButton)findViewById(R.id.look_pwd);
		phone_top = (TextView)findViewById(R.id.phone_top);
		phone_bottom = (TextView)findViewById(R.id.phone_bottom);
		mSearchClear = (ImageButton)findViewById(R.id.search_clear);
		mUseridLayout = (RelativeLayout)findViewById(R.id.userid_layout);
		mWrongPwd = (LinearLayout)findViewById(R.id.wrong_pwd);
		mSearchClear.setVisibility(View.GONE);
		// 60000 ms total with a 1000 ms interval gives roughly one onTick per second for a minute.
		mTime = new TimeCount(60000, 1000);
		
		mTitleBar = (TitleBar)findViewById(R.id.title_bar);
		mTitleBar.setTitleText(getResources().getString(R.string.title_register),
				getResources().getColor(R.color.color_white));
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				// Both branches set RESULT_CANCELED, so the title-bar back button cancels whatever
				// loginFlag is; onBackPressed treats loginFlag 1 differently.
				if(loginFlag == 1){
					setResult(RESULT_CANCELED);
					finish();
				}else{
					setResult(RESULT_CANCELED);
					finish();
				}
				overridePendingTransition(R.anim.myhome_in, 0);
			}
		}, "返回");
	}
	
	private void setOnClickListener(){
		// The name is checked only when focus leaves the field: an empty name gets a toast and
		// hides the status icon, and any other name goes to checkNameTask.
		mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					if(TextUtils.isEmpty(mUserName.getText())){
						Toast.makeText(RegisterActivity.this, R.string.err_login_name_miss, Toast.LENGTH_SHORT).show();
						mSearchClear.setVisibility(View.GONE);
					}else{
						new checkNameTask().execute(mUserName.getText().toString());
					}
				}
			}
		});
		mShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {             
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {               
				StatService.onEvent(RegisterActivity.this, "APP5_密码明文密文切换", "pass", 1);   //单一标签模式
				StatService.onEvent(RegisterActivity.this, "APP5_密码明文密文切换", "eventLabel", 1);   //多个内容标签模式，根据不同的参数值可分为多个不同的数字类目
		        if (isChecked) {                   
		        	mPassWord.setInputType(InputType.TYPE_CLASS_TEXT  | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		    		// Changing the input type moves the cursor, so it is put back at the end of
		    		// the current text.
		    		mPassWord.setSelection(mPassWord.getText().toString().length());
		    		// An empty password field adds one to the shared counter each time the toggle
		    		// is switched to visible.
		    		if(mPassWord.getText().toString().length() > 0){}else{
		    			EdtCheckEntity.checkNum++;
		    		}
		        }else {
		        	mPassWord.setInputType(InputType.TYPE_CLASS_TEXT  | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		    		mPassWord.setSelection(mPassWord.getText().toString().length());
		        }
		    }
		});
		
		// Records a statistics event first, then validates the phone number; only a valid number
		// starts the countdown and the SMS request.
		mCodeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				statistics.content="100301";
				LoadData.getInstance().statisticsDate(statistics, true);
				if(TextUtils.isEmpty(mPhone.getText())){
					Toast.makeText(RegisterActivity.this, R.string.phone_miss, Toast.LENGTH_SHORT).show();
				}else{
					if(StringUtil.isCellphone(mPhone.getText().toString())){
						StatService.onEvent(RegisterActivity.this, "APP5_获取验证码", "pass", 1);   //单一标签模式
						StatService.onEvent(RegisterActivity.this, "APP5_获取验证码", "eventLabel", 1);   //多个内容标签模式，根据不同的参数值可分为多个不同的数字类目
						// The countdown starts before the request is sent and runs even if the
						// request fails, so the code button stays disabled for the full minute
						// either way.
						mTime.start();
						new SendMobileCpatureTask().execute();
					}else{
						Toast.makeText(RegisterActivity.this, R.string.err_phone_format, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
        mRegisterBtn.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				// Hides the keyboard so the dialogs and toasts below are not covered.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mUserName.getWindowToken(),0);
				// The username is trimmed but the password is kept exactly as typed, so any space
				// in it is caught by the space check below.
				username = mUserName.getText().toString().trim();
				password = mPassWord.getText().toString();
				phone = mPhone.getText().toString();
				code = mCode.getText().toString();
				// Checks run in order and only the first failure is reported. Username and
				// password problems use a one-button dialog; phone and code problems use toasts.
				if(TextUtils.isEmpty(username)){
	        		new AlertDialog.Builder(RegisterActivity.this).setTitle(R.string.app_name).setMessage(
	            			getResources().getText(R.string.err_login_id_miss)).setNegativeButton(
	            					getResources().getText(R.string.dialog_confirm),
	    			new DialogInterface.OnClickListener() {
	    				
	    				@Override
	    				public void onClick(DialogInterface dialog, int which) {
	    					dialog.dismiss();
	    				}
	    			}).show();
	        	}else if(getLength(username) < 6){
	        		new AlertDialog.Builder(RegisterActivity.this).setTitle(R.string.app_name).setMessage(
	            			getResources().getText(R.string.err_new_shortpassword)).setNegativeButton(
	            					getResources().getText(R.string.dialog_confirm),
	    			new DialogInterface.OnClickListener() {
	    				
	    				@Override
	    				public void onClick(DialogInterface dialog, int which) {
	    					dialog.dismiss();
	    				}
	    			}).show();
	        	}else if(getLength(username) > 16){
	        		new AlertDialog.Builder(RegisterActivity.this).setTitle(R.string.app_name).setMessage(
	            			getResources().getText(R.string.err_new_longpassword)).setNegativeButton(
	            					getResources().getText(R.string.dialog_confirm),
	    			new DialogInterface.OnClickListener() {
	    				
	    				@Override
	    				public void onClick(DialogInterface dialog, int which) {
	    					dialog.dismiss();
	    				}
	    			}).show();
	        	}else if(password.equals("")){
	        		new AlertDialog.Builder(RegisterActivity.this).setTitle(R.string.app_name).setMessage(
	        				getResources().getText(R.string.err_password_miss)).setNegativeButton(
	        						getResources().getText(R.string.dialog_confirm),
	    			new DialogInterface.OnClickListener() {
	    				
	    				@Override
	    				public void onClick(DialogInterface dialog, int which) {
	    					dialog.dismiss();
	    				}
	    			}).show();
	        	}else if(getLength(password) < 6){
	        		new AlertDialog.Builder(RegisterActivity.this).setTitle(R.string.app_name).setMessage(
	            			getResources().getText(R.string.err_password_short)).setNegativeButton(
	            					getResources().getText(R.string.dialog_confirm),
	    			new DialogInterface.OnClickListener() {
	    				
	    				@Override
	    				public void onClick(DialogInterface dialog, int which) {
	    					dialog.dismiss();
	    				}
	    			}).show();
	        	}else if(password.indexOf(" ") > -1){
	        		Toast.makeText(RegisterActivity.this, R.string.pwd_space, Toast.LENGTH_SHORT).show();
	        	}else if(TextUtils.isEmpty(mPhone.getText())){
	        		Toast.makeText(RegisterActivity.this, R.string.phone_miss, Toast.LENGTH_SHORT).show();
	        	}else if(!StringUtil.isCellphone(mPhone.getText().toString())){
	        		Toast.makeText(RegisterActivity.this, R.string.err_phone_format, Toast.LENGTH_SHORT).show();
	        	}else if(TextUtils.isEmpty(mCode.getText())){
	        		Toast.makeText(RegisterActivity.this, R.string.code_miss, Toast.LENGTH_SHORT).show();
	        	}else if(!StringUtil.isCellNum(mCode.getText().toString(), 6)){
	        		 Toast.makeText(RegisterActivity.this, R.string.err_code_format, Toast.LENGTH_SHORT).show();
	        	}else{
	        		new RegTask().execute();
	        	}
			}
		});
	}
	
	/**
	 * Drives the code button's label during the cooldown and makes the button clickable again when
	 * the countdown ends.
	 */
	class TimeCount extends CountDownTimer {
		
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔   
		}   
		
		@Override  
		public void onFinish() {// 计时完毕时触发   
			// Switches phone_top back to its larger single-label layout (50x45 dp, 80 dp left
			// margin) and hides the second label for the resend prompt.
			LinearLayout.LayoutParams phone_top_param = new LinearLayout.LayoutParams(DensityUtil.dp2px(RegisterActivity.this, 50), DensityUtil.dp2px(RegisterActivity.this, 45));
			phone_top_param.setMargins(DensityUtil.dp2px(RegisterActivity.this, 80), DensityUtil.dp2px(RegisterActivity.this, 30), 0, 0);
			phone_top.setLayoutParams(phone_top_param);
			phone_top.setText(R.string.code_need_resend);   
			phone_bottom.setVisibility(View.GONE);
			phone_top.setTextColor(getResources().getColor(R.color.hishome_left));
			mCodeLayout.setClickable(true);
		}   
		
		@Override  
		public void onTick(long millisUntilFinished) {// 计时过程显示   
			// Each tick uses the compact two-label layout; the seconds are integer-divided, so
			// 59400 ms remaining shows as 59 followed by the delay_newpost text.
			LinearLayout.LayoutParams phone_top_param = new LinearLayout.LayoutParams(DensityUtil.dp2px(RegisterActivity.this, 40), DensityUtil.dp2px(RegisterActivity.this, 20));
			phone_top_param.setMargins(DensityUtil.dp2px(RegisterActivity.this, 100), DensityUtil.dp2px(RegisterActivity.this, 8), 0, 0);
			phone_top.setLayoutParams(phone_top_param);
			phone_top.setText(millisUntilFinished / 1000+getResources().getString(R.string.delay_newpost));   
			phone_bottom.setVisibility(View.VISIBLE);
			phone_bottom.setText(R.string.code_chongfa);;   
			phone_top.setTextColor(getResources().getColor(R.color.location_txt));
			phone_bottom.setTextColor(getResources().getColor(R.color.location_txt));
			// Re-applied on every tick, so the code layout cannot be clicked again until onFinish.
			mCodeLayout.setClickable(false);
		}   
		
	}
	
	/**
	 * Holds the shared count of non-empty fields in a static so every NewWatcher updates one
	 * number; the instance getter and setter also work on that static.
	 */
	public static class EdtCheckEntity{
	    public static int checkNum;

		public int getCheckNum() {
			return checkNum;
		}

		public void setCheckNum(int checkNum) {
			EdtCheckEntity.checkNum = checkNum;
		}
	}
	
	// Counts non-empty input fields; the register button is enabled once four are filled
	public class NewWatcher implements TextWatcher {
		 	
	        /**
	         * check records whether the field currently has text; no_check is true while this
	         * field has not yet added to the shared count since it was last empty.
	         */
	        private boolean check = false;
	        private boolean no_check = true;

	        @Override
	        public void onTextChanged(CharSequence s, int arg1, int arg2,
	                int arg3) {
	            // Trace: typing the first character sets check and, with no_check still true, adds
	            // one and clears no_check; later characters add nothing. Clearing the field sets
	            // no_check again and takes the else branch, which subtracts one.
	            if(s.length() > 0){
	                check = true;
	            }else if(s.length() == 0){
	                no_check = true;
	                check = false;
	            }
	            if (check == true){
	                if(no_check == true){
	                    EdtCheckEntity.checkNum ++;
	                    no_check = false;
	                    // The register button is enabled when the count reaches 4 and disabled
	                    // again once it drops below 4.
	                    if(EdtCheckEntity.checkNum >=4){
	                    	mRegisterBtn.setEnabled(true);
	                    	mRegisterBtn.setBackgroundResource(R.drawable.click_able_login);
	                    	mRegisterBtn.setTextColor(getResources().getColor(R.color.color_white));
	                    }
	                }
	            }else{
	                EdtCheckEntity.checkNum --;
	                if(EdtCheckEntity.checkNum < 4){
	                	mRegisterBtn.setEnabled(false);
	                	mRegisterBtn.setBackgroundResource(R.drawable.click_unable_login);
	                	mRegisterBtn.setTextColor(getResources().getColor(R.color.color_unable));
	                }
	            }

	        }

	        @Override
	        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
	                int arg3) {
	        }

	        @Override
	        public void afterTextChanged(Editable s) {
	        }

	    }

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles request code 11. Its result is passed on as RESULT_OK only when the returned
		// intent has finishTag set, and this screen finishes on any RESULT_OK for that request.
		if (requestCode == 11 && resultCode == RESULT_OK) {
			if(data != null){
	    		boolean tag = data.getBooleanExtra("finishTag", false);
	    		if(tag){
	    			setResult(RESULT_OK);
	    		}
	    	}
			finish();
		}
	}
	
	/**
	 * Asks the server whether the typed username already exists; the name is read from the field,
	 * not from the execute argument.
	 */
	private class checkNameTask extends AsyncTask<String, Void, Boolean>{

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(String... params) {
			CheckNameRequestData checkNameRequestData = new CheckNameRequestData();
			checkNameRequestData.setUserName(mUserName.getText().toString());
			ApiAccessor jSONAccessor = new ApiAccessor(RegisterActivity.this);
			CheckNameResponseData checkNameResponseData = (CheckNameResponseData)jSONAccessor.execute(checkNameRequestData);
			// A null response counts as "does not exist", so a failed request shows the same green
			// tick as a free name.
			if (checkNameResponseData != null && checkNameResponseData.isExist()) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				// An existing name gets the wrong icon, the error background and the extra warning
				// row; a free name gets the right icon and the row is hidden.
				mSearchClear.setBackgroundResource(R.drawable.ico_wrong);
				mUseridLayout.setBackgroundResource(R.drawable.box_input_wrong);
				mSearchClear.setVisibility(View.VISIBLE);
				mWrongPwd.setVisibility(View.VISIBLE);
			}else{
				mSearchClear.setBackgroundResource(R.drawable.ico_right);
				mUseridLayout.setBackgroundResource(R.drawable.more_top_bg);
				mSearchClear.setVisibility(View.VISIBLE);
				mWrongPwd.setVisibility(View.GONE);
			}
		}

	}
	
	// Characters in the range U+0391..U+FFE5 count as two, all others as one
	public static int getLength(String string) {
        String str = string;
        int valueLength = 0;
        // The class is one character wide, and each one-character substring is matched against it
        // in full; "ab中" gives 1+1+2 = 4.
        String chinese = "[\u0391-\uffe5]";

        for (int i = 0; i < str.length(); i++) {
            // Works on single UTF-16 chars, so a character outside the basic plane is counted as
            // two units, one for each half.
            String temp = str.substring(i, i + 1);
            if (temp.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }
	
	/**
	 * Sends the phone number to request an SMS code, showing a progress dialog while the request
	 * runs.
	 */
	private class SendMobileCpatureTask extends AsyncTask<Long, Void, Boolean>{
    	private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(RegisterActivity.this);
			mProgressDialog.setTitle(R.string.app_name);
			mProgressDialog.setMessage(getText(R.string.mobile_loading));
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Long... params) {
			SendMobileCpatureRequestData sendMobileCpatureRequestData = new SendMobileCpatureRequestData();
			sendMobileCpatureRequestData.setMobile(mPhone.getText().toString());
			ApiAccessor jSONAccessor = new ApiAccessor(RegisterActivity.this, true);
			SendMobileCpatureResponseData sendMobileCpatureResponseData = (SendMobileCpatureResponseData)jSONAccessor.execute(sendMobileCpatureRequestData);
			// An error code of -1 is the success value, here and in the other tasks.
			if (sendMobileCpatureResponseData != null && sendMobileCpatureResponseData.getError() == -1) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mProgressDialog.dismiss();
			if(result){
				phone_bottom.setVisibility(View.VISIBLE);
				// These fixed labels are shown only until the next countdown tick replaces them
				// with the live seconds value.
				phone_top.setText("60秒后");
				phone_bottom.setText("重发");
				phone_top.setTextColor(getResources().getColor(R.color.location_txt));
				phone_bottom.setTextColor(getResources().getColor(R.color.location_txt));
			}
		}
    }
	
	/**
	 * Sends the code and phone number to the activation endpoint and keeps the response in a
	 * field; its onPostExecute takes no action on either result.
	 */
	public class UserActiveTask extends AsyncTask<Void, Void, Boolean>{
		private UserActiveResponseData userActiveResponseData;
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			UserActiveRequestData userActiveRequestData = new UserActiveRequestData();
			userActiveRequestData.setCode(code);
			userActiveRequestData.setMobile(phone);
			ApiAccessor jSONAccessor = new ApiAccessor(RegisterActivity.this, true);
			userActiveResponseData = (UserActiveResponseData)jSONAccessor.execute(userActiveRequestData);
			if (userActiveResponseData != null && userActiveResponseData.isSuccess() == true) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
			}else{
			}
		}

	}
	
	/**
	 * Second step of the chain: logs in with a password grant using the credentials just
	 * registered.
	 */
	public class LoginTask extends AsyncTask<Void, Void, Boolean>{
		private LoginUserResponseData loginUserResponseData;
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			LoginUserRequestData loginUserRequestData = new LoginUserRequestData();
			loginUserRequestData.setUsername(username);
			loginUserRequestData.setPassword(password);
			loginUserRequestData.setGrant_type("password");
			ApiAccessor jSONAccessor = new ApiAccessor(RegisterActivity.this, true);
			loginUserResponseData = (LoginUserResponseData)jSONAccessor.execute(loginUserRequestData);
			if(loginUserResponseData != null 
					&& loginUserResponseData.getError() == -1){
				// The access token carries the user id after the '|' separator
				String[] token = loginUserResponseData.getAccess_token().split("\\|");
				// Parsing token[1] assumes the token has a '|' and a number after it; for
				// "abc|12345" the uid is 12345.
				long uid = Long.parseLong(token[1]);
				// The username is stored empty here; GetOtherInfoTask fills it in later from the
				// profile response.
				mApplication.mAppContent.setUserInfo("", password, loginUserResponseData.getAccess_token(), uid);
				mApplication.mAppContent.setRefreshToken(loginUserResponseData.getRefresh_token());
				GetMyInfoResponseData loginData = new GetMyInfoResponseData();
				loginData.setUid(String.valueOf(uid));
				loginData.setToken(loginUserResponseData.getAccess_token());
				try{
					// Saves a new local row holding only uid and access token; a SQLException is
					// printed and the task still reports success.
					userDao = new MyInfoResponseDataDao(getHelper());
					userDao.create(loginData);
				}catch(SQLException e){
					e.printStackTrace();
				}
				return true;
			}else{
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				// Login failure ends the chain quietly, with no message to the user.
				new GetOtherInfoTask().execute();
			}
		}

	}
	
	/**
	 * First step of the chain: registers the username, password, phone and SMS code, then saves
	 * the returned user locally.
	 */
	public class RegTask extends AsyncTask<Void, Void, Boolean>{
		
		private ProgressDialog mProgressDialog;
    	private BindLoginUserResponseData userResponseData;
		
		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(RegisterActivity.this);
			mProgressDialog.setTitle(R.string.app_name);
			mProgressDialog.setMessage(getText(R.string.reg_loading));
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			BindLoginUserRequestData UserRequestData = new BindLoginUserRequestData();
			UserRequestData.setUserName(username);
			UserRequestData.setPassword(password);
			UserRequestData.setCapture(code);
			UserRequestData.setMobile(phone);
			ApiAccessor jSONAccessor = new ApiAccessor(RegisterActivity.this, true);
			userResponseData = (BindLoginUserResponseData)jSONAccessor.execute(UserRequestData);
			if (userResponseData != null && userResponseData.getError() == -1) {
				// Stores the credentials with an empty token; the real token is set by LoginTask,
				// which runs next.
				mApplication.mAppContent.setUserInfo(username,
						password, "", Long.parseLong(userResponseData.getUser().getUid()));
				GetMyInfoResponseData loginData = new GetMyInfoResponseData();
				loginData.setUser_name(userResponseData.getUser().getUser_name());
				loginData.setUid(userResponseData.getUser().getUid());
				loginData.setAvatar(userResponseData.getUser().getAvatar());
				loginData.setMobile(phone);
				loginData.setGender(userResponseData.getUser().getGender());
				try {
					userDao = new MyInfoResponseDataDao(getHelper());
					userDao.create(loginData);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog is dismissed before the result is checked, so it closes on failure too,
			// and a failed registration shows no message.
			mProgressDialog.dismiss();
			if(result){
				new LoginTask().execute();
			}
		}
		
		
	}
	
	/**
	 * Last step of the chain: fetches the full profile, merges it into the stored row and finishes
	 * the sign-up flow.
	 */
	public class GetOtherInfoTask extends AsyncTask<Void, Void, GetMyInfoResponseData>{
    	private GetMyInfoResponseData getMyInfoResponseData;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected GetMyInfoResponseData doInBackground(Void... params) {
			GetMyInfoRequestData userInfoRequestData = new GetMyInfoRequestData();
			ApiAccessor jSONAccessor = new ApiAccessor(RegisterActivity.this, true);
			getMyInfoResponseData = (GetMyInfoResponseData)jSONAccessor
					.execute(userInfoRequestData);
			if (getMyInfoResponseData != null && getMyInfoResponseData.getError() == -1) {
				return getMyInfoResponseData;
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(GetMyInfoResponseData result) {
			if(result != null){
				try{
					userDao = new MyInfoResponseDataDao(getHelper());
					// Looks up the row by the user id that LoginTask put into the app context; if
					// no row matches, the profile is not saved but the flow still continues.
					GetMyInfoResponseData myinfo = userDao.uid_query(String.valueOf(mApplication.mAppContent.getUserId()));
					if(myinfo != null){
						// The avatar is written to the app context first and then copied from
						// there into the row, so this order has to be kept.
						mApplication.mAppContent.setAvatar(getMyInfoResponseData.getUser().getAvatar());
						mApplication.mAppContent.setUsername(getMyInfoResponseData.getUser().getUser_name());
						myinfo.setUser_name(getMyInfoResponseData.getUser().getUser_name());
						myinfo.setAvatar(mApplication.mAppContent.getAvatar());
						myinfo.setGold(getMyInfoResponseData.getUser().getGold());
						myinfo.setLife_stage(getMyInfoResponseData.getUser().getLife_stage());
						myinfo.setGender(getMyInfoResponseData.getUser().getGender());
						myinfo.setMobile(getMyInfoResponseData.getUser().getMobile());
						myinfo.setBirthday(getMyInfoResponseData.getUser().getBirthday());
						userDao.update(myinfo);
					}
				}catch(SQLException e){
					e.printStackTrace();
				}
				// GetDeviceTask is started once the profile request succeeds, whatever happened
				// with the database.
				new GetDeviceTask().execute();
				if(loginFlag != 1){
					Toast.makeText(RegisterActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
					// Reuses the launching intent, retargeted at MenuFragmentActivity with menu
					// index 0; this screen is not finished on this path.
					Intent intent = getIntent();
					intent.setClass(RegisterActivity.this, MenuFragmentActivity.class);
					intent.putExtra("INTENT_SELECT_MENU", 0);
					startActivity(intent);
				}else{
					Intent intent = getIntent();
					// Returns finishTag to the caller, the same extra that onActivityResult in
					// this class reads.
					intent.putExtra("finishTag", true);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
    }

	@Override
	public void onBackPressed() {
		// With loginFlag 1 the system back key reports RESULT_OK to the caller; any other value
		// reports RESULT_CANCELED.
		if(loginFlag == 1){
			setResult(RESULT_OK);
			finish();
		}else{
			setResult(RESULT_CANCELED);
			finish();
		}
	}

}
