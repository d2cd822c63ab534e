/*
 * Sets a new password after account recovery: the phone number, "cpature" value and user name
 * arrive as extras of the launching intent and are sent with the typed password in a
 * ResetPasswordRequestData. onCreate must call findView, init and onClickListener in that order,
 * because the listeners read the views and fields those calls fill. Input is checked on the main
 * thread, then changePwdTask posts the request through ApiAccessor off the main thread. On success
 * it reuses the same intent to open OtherWayLoginActivity.
 */
package com.elrimex.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.R;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.ResetPasswordRequestData;
import com.elrimex.reader.communication.data.ResetPasswordResponseData;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.TitleBar;

/**
 * 找回密码后，设置新密码
 *
 */
public class SetPwdActivity extends BaseFragmentActivity {
	private ToggleButton mShowPwdToggleButton;
	private EditText mPwdEdittext;
	private Button mCheckBtn;
	private TitleBar mTitleBar;
	/**
	 * Request fields start empty here and are replaced in init by the intent extras;
	 * getStringExtra yields null for an absent extra, so they may end up null.
	 */
	private String mobile,mUserName,mCapture;
	/**
	 * Holds the "flag" extra, default 0, which is passed back unchanged to OtherWayLoginActivity
	 * after a successful reset.
	 */
	private int loginFlag;
	public SetPwdActivity(){
		mobile="";
		mUserName="";
		mCapture="";
		loginFlag=0;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpwd_layout);
		findView();
		init();
		onClickListener();
	}
	private void findView() {
		loginFlag=this.getIntent().getIntExtra("flag", 0);
		mShowPwdToggleButton = (ToggleButton) findViewById(R.id.look_pwd);
		mPwdEdittext = (EditText) findViewById(R.id.pwd_way_edittext);
		mCheckBtn = (Button) findViewById(R.id.check_btn);
		mTitleBar = (TitleBar) this.findViewById(R.id.title_bar);
		mTitleBar.setTitleText(
				this.getResources().getString(R.string.title_setpwd),
		getResources().getColor(R.color.color_white));
		// Back in the title bar asks for confirmation first: the positive button closes the
		// screen, while the negative one only dismisses the dialog.
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				new AlertDialog.Builder(SetPwdActivity.this)
						.setTitle(R.string.dialog_pwd_title).setMessage(R.string.dialog_pwd_msg)
						.setPositiveButton(R.string.dialog_pwd_true,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										SetPwdActivity.this
												.finish();
									}
								})
						.setNegativeButton(R.string.dialog_pwd_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int i) {
										dialog.dismiss();
									}
								}).show();
				
			}

		}, "返回");
	}
	private void init() {
		mobile=this.getIntent().getStringExtra("phonenumber");
		mCapture=this.getIntent().getStringExtra("cpature");
		mUserName=this.getIntent().getStringExtra("username");
	}
	private void onClickListener() {
		mCheckBtn.setOnClickListener(new View.OnClickListener() {
			// Checks run in order and stop at the first failure: empty, shorter than six
			// characters, then a space anywhere; for example "abc12" is rejected as too short and
			// "abc 123" for the space, while "abc123" starts changePwdTask.
			public void onClick(View v) {
				/*** 密码规则 ***/
				if (TextUtils.isEmpty(mPwdEdittext.getText())) {
					Toast.makeText(SetPwdActivity.this,
							R.string.err_new_password, Toast.LENGTH_SHORT).show();
				} else if (mPwdEdittext.getText().length() < 6) {
					Toast.makeText(SetPwdActivity.this,
							R.string.err_password_short, Toast.LENGTH_SHORT)
							.show();
				} else if (mPwdEdittext.getText().toString().indexOf(" ") >-1) {
					Toast.makeText(SetPwdActivity.this,
							R.string.pwd_space, Toast.LENGTH_SHORT)
							.show();
				} else {
					new changePwdTask().execute();
				}
			}

		});
		mShowPwdToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				StatService.onEvent(SetPwdActivity.this,
						"APP5_密码明文密文切换", "pass", 1);
				StatService.onEvent(SetPwdActivity.this,
						"APP5_密码明文密文切换", "eventLabel", 1);
				// Both branches keep TYPE_CLASS_TEXT and swap only the password variation, then
				// put the caret back at the end of the text so typing continues after the last
				// character.
				if(isChecked){
					/*****设置密码显示为可见******/
					mPwdEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					mPwdEdittext.setSelection(mPwdEdittext.getText().toString().length());
				}else{
					/*****设置密码显示为不可见******/
					mPwdEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mPwdEdittext.setSelection(mPwdEdittext.getText().toString().length());
				}
			}
			
		});
		mPwdEdittext.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the button's look follows the text length; the button stays clickable, so
				// an empty field is still caught by the empty check in the click handler.
				if (s.length() == 0) {
					mCheckBtn.setBackgroundResource(R.drawable.click_unable_login);
					mCheckBtn.setTextColor(getResources().getColor(R.color.color_unable));
				}else{
					mCheckBtn.setBackgroundResource(R.drawable.click_able_login);
					mCheckBtn.setTextColor(getResources().getColor(R.color.color_white));
				}
			}
			
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes this screen when a screen it started with request code 11 returns RESULT_OK.
		if(requestCode==11&&resultCode == RESULT_OK){
			finish();
		}
	
	}
	/*************修改密码异步请求*************/
	private class changePwdTask extends  AsyncTask<String,Void,Boolean> {

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Reads the password from the field at the moment the task runs and combines it with
			// the values stored by init.
			ResetPasswordRequestData changePwdRequestData=new ResetPasswordRequestData();
			changePwdRequestData.setMobile(mobile);
			changePwdRequestData.setCapture(mCapture);
			changePwdRequestData.setUserName(mUserName);
			changePwdRequestData.setNewPassword(mPwdEdittext.getText().toString());
			ApiAccessor jSONAccessor = new ApiAccessor(SetPwdActivity.this, true);
			ResetPasswordResponseData changePwdResponseData = (ResetPasswordResponseData) jSONAccessor
					.execute(changePwdRequestData);
			// Success means a non-null response whose error code equals -1; a null response or any
			// other code gives false, and onPostExecute then shows nothing.
			if (changePwdResponseData != null
					&& changePwdResponseData.getError() == -1L) {
				return true;
			} else {
				return false;
			}
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				Toast.makeText(SetPwdActivity.this, R.string.change_pwd_success, Toast.LENGTH_SHORT).show();
				// Reusing getIntent keeps the phonenumber, cpature and username extras on the
				// intent sent to the login screen; only flag is written again and the target class
				// changed.
				Intent intent=getIntent();
				intent.putExtra("flag", loginFlag);
				intent.setClass(SetPwdActivity.this,OtherWayLoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

}
