/*
 * Runs the forgotten-password screen in two modes, chosen by tabs and held in switchType: a
 * username plus mobile number (mode 0) or an email address typed into the username field (mode 1).
 * In mobile mode the find button checks the inputs and runs changePwdTask. If the server answers
 * -1, that task runs SendMobileCpatureTask, which opens ApplyAuthActivity for request code 11, and
 * onActivityResult closes this screen when that activity returns RESULT_OK. Email mode runs
 * SendEmailTask and shows the server outcome in a dialog. Text watchers enable and restyle the
 * find button, using a static counter shared through EdtCheckEntity.
 */
package com.elrimex.reader.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.R;
import com.elrimex.reader.common.StringUtil;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.PasswordEmailRequestData;
import com.elrimex.reader.communication.data.PasswordEmailResponseData;
import com.elrimex.reader.communication.data.ResetPasswordRequestData;
import com.elrimex.reader.communication.data.ResetPasswordResponseData;
import com.elrimex.reader.communication.data.SendMobileCpatureRequestData;
import com.elrimex.reader.communication.data.SendMobileCpatureResponseData;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.TitleBar;
import com.elrimex.statisticssdk.core.LoadData;

public class ForgetPwdActivity extends BaseFragmentActivity {

	private ImageView mbBtnLeft;
	private ImageView mBtnRight;
	private EditText mUserName;
	private EditText mFindWay;
	private TextView mBtnTxtLeft;
	private TextView mBtnTxtRight;
	private LinearLayout mTopLeftLayout;
	private LinearLayout mTopRightLayout;
	private Button mFindBtn;
	/**
	 * 0 selects mobile recovery and 1 selects email recovery; the watchers and the find button
	 * branch on this value.
	 */
	private int switchType = 0;
	private TitleBar mTitleBar;
	private LinearLayout mPassWordLayout;
	private String mPhoneNumber = "";
	/**
	 * Taken from the launching intent's "flag" extra and passed unchanged to ApplyAuthActivity.
	 */
	private int loginFlag = 0;
	/**
	 * Trimmed username and phone from the last successful code send; the find button compares
	 * against them to skip the server calls.
	 */
	private String mOldName = "";
	private String mOldPhone = "";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pwd_layout);
		findView();
		onClickListener();
	}

	private void findView() {
		// A missing "flag" extra gives 0.
		loginFlag = getIntent().getIntExtra("flag", 0);
		mUserName = (EditText) findViewById(R.id.user_name);
		mFindWay = (EditText) findViewById(R.id.find_way);
		mBtnTxtLeft = (TextView) findViewById(R.id.btn_txtleft);
		mBtnTxtRight = (TextView) findViewById(R.id.btn_txtright);
		mTopLeftLayout = (LinearLayout) findViewById(R.id.top_left_btn_layout);
		mTopRightLayout = (LinearLayout) findViewById(R.id.top_right_btn_layout);
		mPassWordLayout = (LinearLayout)findViewById(R.id.password_register_layout);
		mFindBtn = (Button) findViewById(R.id.find_btn);
		mBtnRight = (ImageView) findViewById(R.id.btn_right);
		mbBtnLeft = (ImageView) findViewById(R.id.btn_left);
		// 默认选中找回密码
		mbBtnLeft.setBackgroundResource(R.drawable.line_zhaohui);
		mBtnTxtLeft.setTextColor(getResources().getColor(R.color.color_left));
		// title
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitleText(
				getResources().getString(R.string.login_find_pwd), getResources().getColor(R.color.color_white));
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
				overridePendingTransition(R.anim.myhome_in, 0);
			}
		}, "返回");
		// 默认手机找回密码
		if (switchType == 0) {
			// checkNum is static, so it keeps its value across instances of this activity; it is
			// zeroed before the watchers start counting filled fields.
			EdtCheckEntity.checkNum = 0;
			mUserName.addTextChangedListener(new NewWatcher());
			mFindWay.addTextChangedListener(new NewWatcher());
			mFindBtn.setText(getResources().getString(
					R.string.achieve_auth_code));
		} else {
			EdtCheckEntity.checkNum = 0;
			mUserName.addTextChangedListener(new SingleWatcher());
			mFindBtn.setText(getResources().getString(R.string.register_ok));
		}
	}

	private void onClickListener() {
		mTopLeftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// switchType is set before the fields are cleared so that NewWatcher, which only
				// acts in mode 0, sees the clearing and sets its no_check flags back to true.
				switchType = 0;
				mUserName.setText("");
				mFindWay.setText("");
				// The reset comes after setText(""), because clearing the fields makes NewWatcher
				// decrement checkNum; zeroing afterwards leaves the counter and the watcher flags
				// consistent.
				EdtCheckEntity.checkNum = 0;
				mbBtnLeft.setBackgroundResource(R.drawable.line_zhaohui);
				mBtnRight.setBackgroundResource(R.drawable.line_old);
				mBtnTxtLeft.setTextColor(getResources().getColor(
						R.color.color_left));
				mBtnTxtRight.setTextColor(getResources().getColor(
						R.color.color_right));
				mUserName.setHint(getResources().getString(
						R.string.findpwd_name_hint));
				mFindWay.setHint(getResources().getString(
						R.string.findpwd_phone_hint));
				mFindBtn.setText(getResources().getString(
						R.string.achieve_auth_code));
				mPassWordLayout.setVisibility(View.VISIBLE);
			}
		});
		mTopRightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Set first, so clearing mUserName below is ignored by NewWatcher, which checks
				// for mode 0.
				switchType = 1;
				EdtCheckEntity.checkNum = 0;
				mUserName.setText("");
				mPassWordLayout.setVisibility(View.GONE);
				mbBtnLeft.setBackgroundResource(R.drawable.line_old);
				mBtnRight.setBackgroundResource(R.drawable.line_zhaohui);
				mBtnTxtLeft.setTextColor(getResources().getColor(
						R.color.color_right));
				mBtnTxtRight.setTextColor(getResources().getColor(
						R.color.color_left));
				mUserName.setHint(getResources().getString(
						R.string.findpwd_mail_hint));
				mFindBtn.setText(getResources().getString(R.string.register_ok));
				mUserName.addTextChangedListener(new SingleWatcher());
			}
		});
		mFindBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches record a statistics event before validating input, so an event is
				// logged even when validation then fails.
				if (switchType == 0) {
					// 统计
					statistics.content = "100401";
					LoadData.getInstance().statisticsDate(statistics, true);
					StatService.onEvent(ForgetPwdActivity.this, "APP5_手机找回密码", "pass", 1);
					//百度统计
					StatService.onEvent(ForgetPwdActivity.this, "APP5_手机找回密码", "eventLabel", 1);
					
					// Checks run in order (empty username, empty phone, invalid phone format) and
					// only the first failure is shown as a toast.
					if (TextUtils.isEmpty(mUserName.getText())) {
						Toast.makeText(ForgetPwdActivity.this,
								R.string.err_messagecode_miss, Toast.LENGTH_SHORT)
								.show();
					} else if (TextUtils.isEmpty(mFindWay.getText())) {
						Toast.makeText(ForgetPwdActivity.this,
								R.string.phone_miss, Toast.LENGTH_SHORT).show();
					} else if (!StringUtil.isCellphone(mFindWay.getText()
							.toString())) {
						Toast.makeText(ForgetPwdActivity.this,
								R.string.phone_dismatch, Toast.LENGTH_SHORT)
								.show();
					} 
					else if(mFindWay.getText().toString().trim().equals(mOldPhone)&&mUserName.getText().toString().trim().equals(mOldName)&&StringUtil.isCellphone(mFindWay.getText().toString())){
						Intent intent = new Intent(ForgetPwdActivity.this,
								ApplyAuthActivity.class);
						intent.putExtra("phonenumber", mFindWay.getText().toString().trim());
						intent.putExtra("username", mUserName.getText().toString().trim());
						intent.putExtra("flag", loginFlag);
						intent.putExtra("Forgetflag", "forget_pwd");
						startActivity(intent);
					}else if (StringUtil.isCellphone(mFindWay.getText().toString())) {
					         // The reset request runs first; only its -1 answer leads on to
					         // sending the verification code.
					         new changePwdTask().execute();
					} else {
						Toast.makeText(ForgetPwdActivity.this,
								R.string.err_phone_format, Toast.LENGTH_SHORT)
								.show();
					}
					// The keyboard is hidden whatever the validation outcome was.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mFindWay.getWindowToken(), 0);

				} else {
					// 统计
					statistics.content = "100402";
					LoadData.getInstance().statisticsDate(statistics, true);
					StatService.onEvent(ForgetPwdActivity.this, "APP5_邮箱找回密码", "pass", 1);
					//百度统计
					StatService.onEvent(ForgetPwdActivity.this, "APP5_邮箱找回密码", "eventLabel", 1);
					
					if (TextUtils.isEmpty(mUserName.getText())) {
						Toast.makeText(ForgetPwdActivity.this,
								R.string.err_email_address, Toast.LENGTH_SHORT)
								.show();
					} else if (StringUtil.isCellemail(mUserName.getText()
							.toString())) {
						new SendEmailTask().execute();
					} else {
						Toast.makeText(ForgetPwdActivity.this,
								R.string.err_email_format, Toast.LENGTH_SHORT)
								.show();
					}
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mFindWay.getWindowToken(), 0);
				}
			}
		});
	}

	/**
	 * Shows a progress dialog, posts the email reset request on a background thread, then maps the
	 * numeric result to a dialog on the UI thread.
	 */
	private class SendEmailTask extends AsyncTask<Long, Void, Long> {

		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(ForgetPwdActivity.this);
			mProgressDialog.setTitle(R.string.app_name);
			mProgressDialog.setMessage(getText(R.string.find_pwd_loading));
			mProgressDialog.show();
		}

		@Override
		protected Long doInBackground(Long... args) {
			PasswordEmailRequestData emailRequestData = new PasswordEmailRequestData();
			emailRequestData.setEmail(mUserName.getText().toString());
			ApiAccessor jSONAccessor = new ApiAccessor(
					ForgetPwdActivity.this, true);
			PasswordEmailResponseData emailResponseData = (PasswordEmailResponseData) jSONAccessor
					.execute(emailRequestData);
			// A positive server error is returned as is; otherwise code 1 gives 1L, and anything
			// else, including a null response, gives 0L. For example, error 0 with code 1 returns
			// 1L, and a null response returns 0L.
			return (emailResponseData != null && emailResponseData.getError() > 0) ? emailResponseData
					.getError()
					: (emailResponseData != null && emailResponseData.getCode() == 1) ? 1L
							: 0L;
		}

		@Override
		protected void onPostExecute(Long result) {
			// Only results 1, 2011201 and 2011705 show a dialog, and confirming any of them
			// finishes the activity; any other result just dismisses the progress dialog.
			mProgressDialog.dismiss();
			if (result == 1) {
				new AlertDialog.Builder(ForgetPwdActivity.this)
						.setCancelable(true)
						.setTitle(R.string.app_name)
						.setMessage(R.string.right_email_alert)
						.setPositiveButton(R.string.pwd_confirm,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										ForgetPwdActivity.this.finish();
									}

								}).show();
			} else if (result == 2011201L) {
				new AlertDialog.Builder(ForgetPwdActivity.this)
						.setCancelable(true)
						.setTitle(R.string.app_name)
						.setMessage(R.string.wrong_email_alert)
						.setPositiveButton(R.string.pwd_confirm,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										ForgetPwdActivity.this.finish();
									}
								}).show();

			} else if (result == 2011705L) {
				new AlertDialog.Builder(ForgetPwdActivity.this)
						.setCancelable(true)
						.setTitle(R.string.app_name)
						.setMessage(R.string.wrong_banzhu_alert)
						.setPositiveButton(R.string.pwd_confirm,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										ForgetPwdActivity.this.finish();
									}
								}).show();
			}
		}
	}

	// 发送手机验证码
	private class SendMobileCpatureTask extends
			AsyncTask<Long, Void, Boolean> {

		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(ForgetPwdActivity.this);
			mProgressDialog.setTitle(R.string.app_name);
			mProgressDialog.setMessage(getText(R.string.mobile_loading));
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Long... args) {
			SendMobileCpatureRequestData sendMobileCpatureRequestData = new SendMobileCpatureRequestData();
			sendMobileCpatureRequestData.setMobile(mFindWay.getText().toString());
			ApiAccessor jSONAccessor = new ApiAccessor(
					ForgetPwdActivity.this, true);
			SendMobileCpatureResponseData emailResponseData = (SendMobileCpatureResponseData) jSONAccessor.execute(sendMobileCpatureRequestData);
			// Success only when a response arrived and its error field is -1; a null response
			// counts as failure.
			return (emailResponseData != null && emailResponseData.getError() == -1) ?  true : false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mProgressDialog.dismiss();
			if (result) {
				// Saving the name and phone here lets a later tap with the same inputs go straight
				// to ApplyAuthActivity.
				mPhoneNumber = mFindWay.getText().toString();
				mOldName = mUserName.getText().toString().trim();
				mOldPhone = mFindWay.getText().toString().trim();
				Intent intent = new Intent(ForgetPwdActivity.this,
						ApplyAuthActivity.class);
				// 将用户名传递到选验证码页面
				intent.putExtra("username", mUserName.getText().toString().trim());
				intent.putExtra("Forgetflag", "forget_pwd");
				//将手机号传递到下一页面
				intent.putExtra("phonenumber", mFindWay.getText().toString().trim());
				intent.putExtra("flag", loginFlag);
				// Request code 11 is the one onActivityResult checks before finishing this
				// activity.
				startActivityForResult(intent, 11);
			} 
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request or result code leaves this screen open.
		if(requestCode == 11 && resultCode == RESULT_OK){
			finish();
		}
	}

	/**
	 * Sends the username and mobile number as a reset request, with no progress dialog, and
	 * branches on the returned error code.
	 */
	private class changePwdTask extends AsyncTask<String, Void, Long> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Long doInBackground(String... args) {
			ResetPasswordRequestData changePwdRequestData = new ResetPasswordRequestData();
			changePwdRequestData.setMobile(mFindWay.getText().toString());
			changePwdRequestData.setUserName(mUserName.getText().toString());
			ApiAccessor jSONAccessor = new ApiAccessor(
					ForgetPwdActivity.this, true);
			ResetPasswordResponseData changePwdResponseData = (ResetPasswordResponseData) jSONAccessor
					.execute(changePwdRequestData);
			// A null response becomes 0L, which matches no branch in onPostExecute, so nothing is
			// shown.
			return changePwdResponseData != null ? changePwdResponseData
					.getError() : 0L;

		}

		@Override
		protected void onPostExecute(Long result) {
			// -1 goes on to the code send, and 2011703 shows a mismatch toast.
			if (result == -1) {
				new SendMobileCpatureTask().execute();
			} else if (result == 2011703) {
				Toast.makeText(ForgetPwdActivity.this, "用户名和手机号不匹配",
						Toast.LENGTH_SHORT).show();
			} else if (result == 2010806L) { // 该手机号未注册
				new AlertDialog.Builder(ForgetPwdActivity.this)
						.setCancelable(true)
						.setTitle(R.string.app_name)
						.setMessage(R.string.phone_reg_alert)
						.setPositiveButton(R.string.dialog_confirm,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Reuses this activity's launch intent, so its extras such
										// as "flag" carry over, and only the target class is
										// changed to RegisterActivity.
										Intent intent = getIntent();
										intent.setClass(ForgetPwdActivity.this,
												RegisterActivity.class);
										startActivity(intent);
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();

			}
		}
	}

	/**
	 * Holds one static counter of filled mobile-mode fields that is shared by every NewWatcher;
	 * the instance accessors read and write that same static value.
	 */
	public static class EdtCheckEntity {
		/**
		 * The button is enabled when this reaches 2, meaning both the username and phone fields
		 * are non-empty.
		 */
		public static int checkNum;
		public int getCheckNum() {
			return checkNum;
		}
		public void setCheckNum(int checkNum) {
			EdtCheckEntity.checkNum = checkNum;
		}
	}
	/**
	 * One instance is attached to each mobile-mode field, and each keeps its own flags so a field
	 * adds to checkNum once when it becomes non-empty.
	 */
	public class NewWatcher implements TextWatcher {
		/**
		 * check is true while the field has text; no_check is true until the field's first
		 * non-empty state has been counted.
		 */
		private boolean check = false;
		private boolean no_check = true;
		public void afterTextChanged(Editable s) {

		}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		/**
		 * Trace: typing "a" in the name field raises checkNum to 1, typing "ab" changes nothing,
		 * typing "1" in the phone field raises it to 2 and enables the button, and clearing the
		 * phone drops it to 1 and disables the button again.
		 */
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (switchType == 0) {
				// An empty field sets no_check back to true, so when the field gets text again it
				// is counted once more.
				if (s.length() > 0) {
					check = true;
				} else if (s.length() == 0) {
					no_check = true;
					check = false;
				}
				if (check) {
					if (no_check) {
						EdtCheckEntity.checkNum++;
						no_check = false;
						if (EdtCheckEntity.checkNum == 2) {
							mFindBtn.setEnabled(true);
							mFindBtn.setBackgroundResource(R.drawable.click_able_login);
							mFindBtn.setTextColor(getResources().getColor(
									R.color.color_white));
						}
					}
				} else {
					// Runs on each change that leaves the field empty.
					EdtCheckEntity.checkNum--;
					if (EdtCheckEntity.checkNum < 2) {
						mFindBtn.setEnabled(false);
						mFindBtn.setBackgroundResource(R.drawable.click_unable_login);
						mFindBtn.setTextColor(getResources().getColor(
								R.color.color_unable));
					}
				}
			}
		}
	}

	/**
	 * Used in email mode, where only the username field must be filled before the button is styled
	 * as clickable.
	 */
	public class SingleWatcher implements TextWatcher {

		public void afterTextChanged(Editable s) {
			if (s.length() == 0) {
				mFindBtn.setBackgroundResource(R.drawable.click_unable_login);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if (s.length() == 0) {
				mFindBtn.setBackgroundResource(R.drawable.click_unable_login);
				mFindBtn.setTextColor(getResources().getColor(R.color.color_unable));
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Non-empty text enables the button and applies the active style; empty text only
			// switches the drawable and text colour back.
			if (switchType == 1) {
				if (s.length() == 0) {
					mFindBtn.setBackgroundResource(R.drawable.click_unable_login);
					mFindBtn.setTextColor(getResources().getColor(R.color.color_unable));
				} else {
					mFindBtn.setEnabled(true);
					mFindBtn.setBackgroundResource(R.drawable.click_able_login);
					mFindBtn.setTextColor(getResources().getColor(R.color.color_white));
				}
			}
		}
	}
}
