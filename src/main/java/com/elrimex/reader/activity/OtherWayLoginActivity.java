/*
 * Drives a username/password sign-in screen: onCreate binds the views and listeners, then tries a
 * one-shot automatic sign-in from credentials left in shared preferences. LoginTask posts the
 * credentials, stores the returned tokens and user id in the application's shared content and in a
 * local database row, and on success chains GetOtherInfoTask, which fetches the profile and
 * updates that row. Depending on the "flag" extra, GetOtherInfoTask then either opens the main
 * menu or returns RESULT_OK to the caller and finishes. A static counter in EdtCheckEntity, driven
 * by the two NewWatcher instances, enables the login button only while both fields hold text. The
 * register, forgot-password and phone-login screens are started with request code 11, and an OK
 * result from any of them finishes this screen.
 */
package com.elrimex.reader.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.ElrimexApplication;
import com.elrimex.reader.R;
import com.elrimex.reader.common.ForumTool;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.BindDeviceRequestData;
import com.elrimex.reader.communication.data.BindDeviceResponseData;
import com.elrimex.reader.communication.data.GetAccessTokenByCookieRequestData;
import com.elrimex.reader.communication.data.GetAccessTokenByCookieResponseData;
import com.elrimex.reader.communication.data.GetInsTagRequestData;
import com.elrimex.reader.communication.data.GetInsTagResponseData;
import com.elrimex.reader.communication.data.GetMyInfoRequestData;
import com.elrimex.reader.communication.data.GetMyInfoResponseData;
import com.elrimex.reader.communication.data.LoginUserRequestData;
import com.elrimex.reader.communication.data.LoginUserResponseData;
import com.elrimex.reader.database.dao.MyInfoResponseDataDao;
import com.elrimex.reader.util.ShareStatic;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.TitleBar;
import com.elrimex.statisticssdk.core.LoadData;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherWayLoginActivity extends BaseFragmentActivity {

	private ImageView mTencentLogin;
	private ImageView mSinaLogin;
	private ImageView mQqLogin;
	private EditText mUserNameEditText;
	private EditText mPassWordEditText;
	private LinearLayout mWrongPwd;

	private TextView mPhoneLoginTxt;
	private Button mBtnLogin;
	private TextView mFindPwdTxt;
	private ProgressDialog mProgressDialog;

	private int regTag = -1;
	public ElrimexApplication mApplication;
	private MyInfoResponseDataDao userDao = null;
	private TitleBar title_bar;
	/**
	 * Copied from the "flag" extra in findViewById; 1 means the screen was opened for a result, so
	 * success or back finishes it with a result code instead of opening another screen.
	 */
	private int loginFlag = 0;
	private ImageButton mClearButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViewById must run before setOnClickListener because the listeners use the view
		// fields, and autoLogin runs last because LoginTask reads the edit texts in
		// doInBackground.
		setContentView(R.layout.login_layout);
		mApplication = (ElrimexApplication) getApplication();
		mProgressDialog = new ProgressDialog(this);
		findViewById();
		init();
		setOnClickListener();
		autoLogin();
	}

	/**
	 * Reads the saved pair and removes both keys before checking them, so stored credentials are
	 * used at most once; a sign-in starts only when both values are non-empty.
	 */
	private void autoLogin() {
		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		String username = settings.getString(
				"PREF_KEY_USERNAME3.2.1", "");
		String pwd = settings.getString(
				"PREF_KEY_PASSWORD3.2.1", "");
		SharedPreferences.Editor edit = settings.edit();
		edit.remove("PREF_KEY_USERNAME3.2.1");
		edit.remove("PREF_KEY_PASSWORD3.2.1");
		edit.commit();
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
			// The two-argument constructor seeds username and password; doInBackground replaces
			// them only when the username field already has text, which it does not on a freshly
			// created screen.
			new LoginTask(username, pwd).execute();
		}
	}

	private void init() {
	}

	@SuppressWarnings("deprecation")
	public void findViewById() {
		Intent intent = getIntent();
		loginFlag = intent.getIntExtra("flag", 0);

		mClearButton = ((ImageButton) findViewById(R.id.search_clear));
		mBtnLogin = ((Button) findViewById(R.id.login_btn));
		mWrongPwd = ((LinearLayout) findViewById(R.id.wrong_pwd));
		mFindPwdTxt = (TextView) findViewById(R.id.findpwd_txt);
		mPhoneLoginTxt = ((TextView) findViewById(R.id.phone_login_txt));
		mUserNameEditText = ((EditText) findViewById(R.id.username_edittext));
		mPassWordEditText = (EditText) findViewById(R.id.password_edittext);
		mBtnLogin.setClickable(true);
		// The counter is static and outlives earlier instances of this screen; without the reset a
		// leftover count of 2 would become 3 on the first keystroke, and since only exactly 2
		// enables the button, it would stay disabled.
		EdtCheckEntity.checkNum = 0;

		// Each field gets its own NewWatcher so the check and no_check flags follow that field
		// alone while the count they change is shared.
		mUserNameEditText.addTextChangedListener(new NewWatcher());
		mPassWordEditText.addTextChangedListener(new NewWatcher());

		title_bar = (TitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleText(getResources().getString(R.string.title_19login),
				getResources().getColor(R.color.color_white));
		title_bar.setRightText(getResources().getString(R.string.register));
		title_bar.setRightTextCoror(getResources().getColor(R.color.color_white));
		title_bar.setRightTextPadding(0, 0, 10, 0);

		// Same branches as onBackPressed: flag 1 cancels and finishes; otherwise GuideActivity is
		// opened when isFirstLogin() is false, without finishing this screen, and the screen
		// cancels and finishes when it is true.
		title_bar.setOnBackClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (loginFlag == 1) {
					setResult(RESULT_CANCELED);
					finish();
				} else {
					if (!mApplication.mAppContent.isFirstLogin()) {
						Intent i = new Intent(OtherWayLoginActivity.this, GuideActivity.class);
						startActivity(i);
					} else {
						setResult(RESULT_CANCELED);
						finish();
					}
				}
				overridePendingTransition(R.anim.myhome_in, 0);
			}
		},"返回");

		title_bar.setOnRightTextClickListener(getResources().getString(R.string.register),
				new OnSingleClickListener() {
				@Override
				public void doOnClick(View v) {
					// Sets the content code on the inherited statistics object and reports it,
					// then logs two events to the Baidu statistics service before opening the
					// register screen.
					statistics.content = "100300";
					LoadData.getInstance().statisticsDate(statistics, true);
					StatService.onEvent(OtherWayLoginActivity.this, "APP5_快速注册", "pass", 1);
					StatService.onEvent(OtherWayLoginActivity.this, "APP5_快速注册", "eventLabel", 1);
					// Reuses this screen's own intent with only the target class changed, so its
					// extras travel along; request code 11 is what onActivityResult acts on.
					Intent intent = getIntent();
					intent.setClass(OtherWayLoginActivity.this, RegisterActivity.class);
					intent.putExtra("flag", loginFlag);
					startActivityForResult(intent, 11);
					overridePendingTransition(0, R.anim.myhome_out);
				}
			});
	}

	public void setOnClickListener() {
		mClearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUserNameEditText.setText("");
				mWrongPwd.setVisibility(View.GONE);
			}
		});

		// A second watcher on the username field shows the clear button only while the field holds
		// text; it runs alongside the NewWatcher added earlier.
		mUserNameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mClearButton.setBackgroundResource(R.drawable.textclear_selector);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					mClearButton.setVisibility(View.GONE);
					mClearButton.setBackgroundResource(R.drawable.textclear_selector);
				} else {
					mClearButton.setVisibility(View.VISIBLE);
					mClearButton.setBackgroundResource(R.drawable.textclear_selector);
				}
			}
		});

		// An empty username or password only marks the button unclickable, with no message; a
		// password under 6 characters (for example "abc12", length 5) or one containing a space
		// shows a toast; otherwise LoginTask is started with the no-argument constructor and reads
		// the fields itself.
		mBtnLogin.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mUserNameEditText.getWindowToken(), 0);
				String username = mUserNameEditText.getText().toString().trim();
				// The password is not trimmed here, so a leading or trailing space is caught by
				// the space check and never reaches LoginTask's trim.
				String password = mPassWordEditText.getText().toString();
				if (username.equals("")) {
					mBtnLogin.setClickable(false);
				} else if (password.equals("")) {
					mBtnLogin.setClickable(false);
				} else if (password.length() < 6) {
					Toast.makeText(OtherWayLoginActivity.this, R.string.password_name_err,
							Toast.LENGTH_SHORT).show();
				} else if (password.indexOf(" ") > -1) {
					Toast.makeText(OtherWayLoginActivity.this, R.string.pwd_space,
							Toast.LENGTH_SHORT).show();
				} else {
					new LoginTask().execute();
				}
			}
		});

		mFindPwdTxt.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				statistics.content = "100400";
				LoadData.getInstance().statisticsDate(statistics, true);
				StatService.onEvent(OtherWayLoginActivity.this, "APP5_忘记密码", "pass", 1);
				StatService.onEvent(OtherWayLoginActivity.this, "APP5_忘记密码", "eventLabel", 1);
				Intent intent = getIntent();
				intent.setClass(OtherWayLoginActivity.this, ForgetPwdActivity.class);
				intent.putExtra("flag", loginFlag);
				startActivityForResult(intent, 11);
				overridePendingTransition(0, R.anim.myhome_out);
			}
		});

		mPhoneLoginTxt.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				statistics.content = "101100";
				LoadData.getInstance().statisticsDate(statistics, true);
				StatService.onEvent(OtherWayLoginActivity.this, "APP5_手机登录方式", "pass", 1);
				StatService.onEvent(OtherWayLoginActivity.this, "APP5_手机登录方式", "eventLabel", 1);
				Intent intent = getIntent();
				intent.setClass(OtherWayLoginActivity.this, LoginActivity.class);
				intent.putExtra("flag", loginFlag);
				startActivityForResult(intent, 11);
				overridePendingTransition(0, R.anim.myhome_out);

			};
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Returns null, after printing the stack trace, when the string is not a valid JSON object.
	 */
	public JSONObject getJSONObjectFromStr(String jsonString) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 11) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					boolean isFinish = data.getBooleanExtra("finishTag", false);
					if (isFinish) {
						setResult(RESULT_OK);
					}
				}
				finish();
			}
		}
	}

	/**
	 * Sends the Baidu user id as the device with isLogin "1", synchronously on the calling thread;
	 * nothing is sent when that id is null or empty.
	 */
	private void bindService() {
		String baiduUid = mApplication.mAppContent.getBaiduUserId();
		if (baiduUid != null && baiduUid.length() > 0) {
			BindDeviceRequestData bindReq = new BindDeviceRequestData();
			bindReq.setDevice(mApplication.mAppContent.getBaiduUserId());
			bindReq.setIsLogin("1");
			ApiAccessor ace = new ApiAccessor(this, false);
			BindDeviceResponseData data = (BindDeviceResponseData) ace.execute(bindReq);
		}
	}

	@Override
	public void onBackPressed() {
		if (loginFlag == 1) {
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.myhome_in, 0);
		} else {
			if (!mApplication.mAppContent.isFirstLogin()) {
				Intent i = new Intent(this, GuideActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.myhome_in, 0);
			} else {
				setResult(RESULT_CANCELED);
				finish();
				overridePendingTransition(R.anim.myhome_in, 0);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		if (mUserNameEditText != null) {
			InputMethodManager inputManager = (InputMethodManager) mUserNameEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(mUserNameEditText, 0);
			flag = true;
		}
		return flag;
	}

	/**
	 * Holds the number of login fields that currently contain text; the instance accessors read
	 * and write the same static value.
	 */
	public static class EdtCheckEntity {
		public static int checkNum = 0;

		public int getCheckNum() {
			return checkNum;
		}

		public void setCheckNum(int checkNum) {
			EdtCheckEntity.checkNum = checkNum;
		}
	}

	/**
	 * Counts a field once when it goes from empty to non-empty and uncounts it when it returns to
	 * empty, so typing more characters does not change the count.
	 */
	public class NewWatcher implements TextWatcher {

		private boolean check = false;

		private boolean no_check = true;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Trace: typing "a" in the username gives length 1 with no_check true, so the count
			// goes 0 to 1 and no_check becomes false; typing "b" in the password makes it 2 and
			// enables the button; clearing the password sets no_check true and check false, the
			// count drops to 1 and the button is disabled.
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
					// Only the exact value 2, meaning both fields are filled, enables and restyles
					// the button.
					if (EdtCheckEntity.checkNum == 2) {

						mBtnLogin.setEnabled(true);
						mBtnLogin.setBackgroundResource(R.drawable.click_able_login);
						mBtnLogin.setTextColor(getResources().getColor(R.color.color_white));
						mBtnLogin.setClickable(true);
					}
				}
			} else {
				EdtCheckEntity.checkNum--;
				if (EdtCheckEntity.checkNum < 2) {
					mBtnLogin.setEnabled(false);
					mBtnLogin.setBackgroundResource(R.drawable.click_unable_login);
					mBtnLogin.setTextColor(getResources().getColor(R.color.color_unable));
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * Runs one password sign-in; on success it hands over to GetOtherInfoTask, and on failure it
	 * shows the wrong-password panel.
	 */
	public class LoginTask extends AsyncTask<Void, Void, Boolean> {

		private LoginUserResponseData loginUserResponseData;
		private String username = "";
		private String password = "";

		public LoginTask() {

		}
		public LoginTask(String _userName, String _pwd) {
			this.username = _userName;
			this.password = _pwd;
		}
		@Override
		protected void onPreExecute() {
			// A new dialog replaces the one made in onCreate on each run, and onPostExecute
			// dismisses this one.
			mProgressDialog = new ProgressDialog(OtherWayLoginActivity.this);
			mProgressDialog.setTitle(R.string.app_name);
			mProgressDialog.setMessage(getText(R.string.loading));
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Text typed in the fields takes precedence over credentials passed to the
			// constructor.
			if(!TextUtils.isEmpty(mUserNameEditText.getText().toString().trim())) {
				username = mUserNameEditText.getText().toString().trim();
				password = mPassWordEditText.getText().toString().trim();
			}
			LoginUserRequestData loginUserRequestData = new LoginUserRequestData();
			loginUserRequestData.setUsername(username);
			loginUserRequestData.setPassword(password);
			loginUserRequestData.setGrant_type("password");
			ApiAccessor jSONAccessor = new ApiAccessor(OtherWayLoginActivity.this, 1, "gbk");
			loginUserResponseData = (LoginUserResponseData) jSONAccessor
					.execute(loginUserRequestData);
			// An error code of -1 is the only value treated as success.
			if (null != loginUserResponseData && loginUserResponseData.getError() == -1) {
				// The access token is split on "|" and its second piece is parsed as the user id,
				// for example "abc|12345|xyz" gives 12345; the token therefore needs at least one
				// "|" followed by a numeric piece.
				String[] strs = loginUserResponseData.getAccess_token().split("\\|");
				long uid = Long.parseLong(strs[1]);
				// An empty user name is stored here; GetOtherInfoTask later fills in the name from
				// the profile.
				mApplication.mAppContent.setUserInfo(
						"", password,
						loginUserResponseData.getAccess_token(), uid);
				mApplication.mAppContent.setRefreshToken(loginUserResponseData
						.getRefresh_token());

				// Inserts a row holding only the uid and token; GetOtherInfoTask later looks it up
				// by uid. A database failure is printed and the sign-in still counts as
				// successful.
				GetMyInfoResponseData loginData = new GetMyInfoResponseData();
				loginData.setUid(String.valueOf(uid));
				loginData.setToken(loginUserResponseData.getAccess_token());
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
			// The dialog is dismissed before branching; the wrong-password panel shown on failure
			// is hidden again by the clear button.
			mProgressDialog.dismiss();
			if (result) {
				new GetOtherInfoTask().execute();
			} else {
				mWrongPwd.setVisibility(View.VISIBLE);
			}
		}
	}

	// 获取登录用户的信息
	public class GetOtherInfoTask extends
			AsyncTask<Void, Void, GetMyInfoResponseData> {

		private GetMyInfoResponseData getMyInfoResponseData;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected GetMyInfoResponseData doInBackground(Void... params) {

			// The request carries no fields of its own; a response counts only when its error code
			// is -1, otherwise null is returned.
			GetMyInfoRequestData userInfoRequestData = new GetMyInfoRequestData();
			ApiAccessor jSONAccessor = new ApiAccessor(OtherWayLoginActivity.this,
					true);
			getMyInfoResponseData = (GetMyInfoResponseData) jSONAccessor
					.execute(userInfoRequestData);
			if (null != getMyInfoResponseData) {
				if (getMyInfoResponseData.getError() == -1) {
					return getMyInfoResponseData;
				}
				return null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(GetMyInfoResponseData result) {
			// On a null result nothing further happens, so the user stays on this screen with no
			// message.
			if (null != result) {
				try {
					// The fetched profile is published to ShareStatic.hisInfo before the local row
					// is updated; result and getMyInfoResponseData refer to the same object here.
					ShareStatic.hisInfo = result;
					userDao = new MyInfoResponseDataDao(getHelper());
					// Looks up the row by the user id that LoginTask stored; the profile fields
					// are copied into the application content and the row only when that row
					// exists.
					GetMyInfoResponseData data = userDao.uid_query(String
							.valueOf(mApplication.mAppContent.getUserId()));
					if(null != data) {
						mApplication.mAppContent.setAvatar(getMyInfoResponseData.getUser().getAvatar());
						mApplication.mAppContent.setUsername(getMyInfoResponseData.getUser().getUser_name());
						mApplication.mAppContent.setGid(getMyInfoResponseData.getUser().getGroup().getGid());
						data.setUser_name(getMyInfoResponseData.getUser().getUser_name());
						data.setAvatar(mApplication.mAppContent.getAvatar());
						data.setGold(getMyInfoResponseData.getUser().getGold());
						data.setLife_stage(getMyInfoResponseData.getUser().getLife_stage());
						data.setGender(getMyInfoResponseData.getUser().getGender());
						data.setMobile(getMyInfoResponseData.getUser().getMobile());
						data.setBirthday(getMyInfoResponseData.getUser().getBirthday());
						userDao.update(data);
					}
				} catch(SQLException e) {
					e.printStackTrace();
				}
				// GetDeviceTask starts even when the database update failed.
				new GetDeviceTask().execute();
				// When flag is not 1 the main menu opens on entry 0 with this screen's extras and
				// this screen stays in place; with flag 1, ForumTool is run, RESULT_OK is set and
				// the screen finishes.
				if(loginFlag != 1) {
					Toast.makeText(OtherWayLoginActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
					Intent intent = getIntent();
					intent.setClass(OtherWayLoginActivity.this, MenuFragmentActivity.class);
					intent.putExtra("INTENT_SELECT_MENU", 0);
					startActivity(intent);
				} else {
					ForumTool forumTool = new ForumTool();
					forumTool.setData(OtherWayLoginActivity.this);
					forumTool.GetFidByUser();
					setResult(RESULT_OK);
					finish();
				}
			}
		}
	}

	// 通过授权ID获取用户的Token
	public class GetTokenTask extends AsyncTask<String, Void, Boolean> {

		private GetAccessTokenByCookieResponseData getAccessTokenByCookieResponseData;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(String... params) {

			GetAccessTokenByCookieRequestData getAccessTokenByCookieRequestData = new GetAccessTokenByCookieRequestData();
			// Exactly one string, the authorisation id, must be passed to execute, since params[0]
			// is read unconditionally; it is sent together with the current user id.
			getAccessTokenByCookieRequestData.setAuthId(params[0]);
			getAccessTokenByCookieRequestData.setAuthUid(mApplication.mAppContent.getUserId());
			ApiAccessor jSONAccessor = new ApiAccessor(OtherWayLoginActivity.this,
					true);
			getAccessTokenByCookieResponseData = (GetAccessTokenByCookieResponseData) jSONAccessor
					.execute(getAccessTokenByCookieRequestData);
			// On an error code of -1 both the new access token and the refresh token replace those
			// held in the application content.
			if (null != getAccessTokenByCookieResponseData
					&& getAccessTokenByCookieResponseData.getError() == -1) {
				mApplication.mAppContent.setToken(getAccessTokenByCookieResponseData.getAccess_token());
				mApplication.mAppContent.setRefreshToken(getAccessTokenByCookieResponseData.getRefresh_token());
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				//添加最新的token到数据库
				try {
					userDao = new MyInfoResponseDataDao(getHelper());
					GetMyInfoResponseData data = userDao.uid_query(String.valueOf(mApplication.mAppContent.getUserId()));
					if(data != null) {
						data.setToken(getAccessTokenByCookieResponseData.getAccess_token());
						userDao.update(data);
					}
				} catch(SQLException e) {
					e.printStackTrace();
				}
				new GetDeviceTask().execute();
				if(loginFlag != 1) {
					Toast.makeText(OtherWayLoginActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
					Intent intent = getIntent();
					intent.setClass(OtherWayLoginActivity.this, MenuFragmentActivity.class);
					intent.putExtra("INTENT_SELECT_MENU", 0);
					startActivity(intent);
				} else {
					ForumTool forumTool = new ForumTool();
					forumTool.setData(OtherWayLoginActivity.this);
					forumTool.GetFidByUser();
					setResult(RESULT_OK);
					finish();
				}
			}
		}
	}

	/**
	 * Asks the server for the signed-in user's tags using the stored access token.
	 */
	public class CheckTagTask extends AsyncTask<Void, Void, Boolean> {
		private GetInsTagResponseData getInsTagResponseData;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			GetInsTagRequestData getInsTagRequestData = new GetInsTagRequestData();
			getInsTagRequestData.setAccess_token(mApplication.mAppContent.getToken());
			ApiAccessor jSONAccessor = new ApiAccessor(OtherWayLoginActivity.this,
					true);
			getInsTagResponseData = (GetInsTagResponseData) jSONAccessor
					.execute(getInsTagRequestData);
			if (getInsTagResponseData != null
					&& getInsTagResponseData.getError() == -1) {
				// Success requires both the -1 error code and a non-empty tag id string; a null or
				// empty value leads to tag selection.
				if (getInsTagResponseData.getTagids() != null && getInsTagResponseData.getTagids().length() > 0) {
					return true;
				}
				return false;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// 已有标签则直接完成登录
				Toast.makeText(OtherWayLoginActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else {
				// 没有标签就去选择标签
				mWrongPwd.setVisibility(View.GONE);
				Intent intent = getIntent();
				intent.setClass(OtherWayLoginActivity.this,
						ChooseTagActivity.class);
				startActivityForResult(intent, 101);
			}
		}
	}
}
