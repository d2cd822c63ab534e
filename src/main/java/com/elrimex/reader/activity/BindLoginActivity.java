/*
 * Signs a user into an existing account tied to a phone number. On creation it reads the launch
 * extras and fetches the account names bound to that number. It prefills and locks the user name
 * field, then waits for the login button. Login runs a chain of AsyncTasks, each started from the
 * previous one's onPostExecute on the main thread: LoginTask authenticates and stores the token
 * and a local user record, and GetAvatarTask fetches the avatar. After that, CheckTagTask routes
 * to the menu or tag chooser, or, with flag 1, the screen returns RESULT_OK and finishes. The
 * tasks share state through the activity's fields and the application's mAppContent.
 */
package com.elrimex.reader.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.R;
import com.elrimex.reader.common.ForumTool;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.BindDeviceRequestData;
import com.elrimex.reader.communication.data.BindDeviceResponseData;
import com.elrimex.reader.communication.data.GetInsTagRequestData;
import com.elrimex.reader.communication.data.GetInsTagResponseData;
import com.elrimex.reader.communication.data.GetMyInfoRequestData;
import com.elrimex.reader.communication.data.GetMyInfoResponseData;
import com.elrimex.reader.communication.data.GetbindUserListRequestData;
import com.elrimex.reader.communication.data.GetbindUserListResponseData;
import com.elrimex.reader.communication.data.LoginUserRequestData;
import com.elrimex.reader.communication.data.LoginUserResponseData;
import com.elrimex.reader.database.dao.MyInfoResponseDataDao;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.TitleBar;
import com.elrimex.statisticssdk.core.LoadData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the view references, the launch extras and the bind list results that the inner tasks read
 * and write.
 */
public class BindLoginActivity extends BaseFragmentActivity {

	private EditText UserNameEditText;// 账号
	private EditText mPassWordEditText;
	private Button mCreateBtn;
	private ToggleButton mShowPwd;
	private ImageButton mSearchClear;
	private TitleBar mTitleBar;
	/**
	 * Response of the bind list lookup; null until GetbindUserListTask finishes, and it stays null
	 * if the request returns nothing.
	 */
	private GetbindUserListResponseData mBindUserData;
	/**
	 * Names copied from mBindUserData. The list is only appended to, once per activity instance,
	 * and is mirrored into items for the chooser dialog.
	 */
	private List<String> bindNames = new ArrayList<String>();
	/**
	 * The default is replaced in init by the phonenumber extra, which is null when the launching
	 * intent lacks it; it is the key sent with the bind list request.
	 */
	private String mobile="";
	private String cpature="";
	private MyInfoResponseDataDao mUserDao = null;
	/**
	 * Account names shown by the chooser dialog; left null when the bind list is empty or the
	 * request fails.
	 */
	private String[] items;
	private int loginFlag = 0; // 为1时登录后返回上一页

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: init must run before the bind list task, which sends mobile, and
		// findViewById must run before that task's onPostExecute, which writes to the views. That
		// callback only runs on the main thread after onCreate returns, so the listeners set
		// afterwards are already in place.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_login_layout);
		init();
		findViewById();
		new GetbindUserListTask().execute();
		setOnClickListener();
	}

	// 读取启动参数
	private void init() {
		 // flag defaults to 0 when absent, so only an explicit 1 sends the user back with a result
		 // after login.
		 this.loginFlag =
		 getIntent().getIntExtra("flag",0);
		 this.mobile =
		 getIntent().getStringExtra("phonenumber");
		 this.cpature =
		 getIntent().getStringExtra("cpature");
	}

	public void findViewById() {
		mCreateBtn = (Button) findViewById(R.id.create_btn);
		mShowPwd = (ToggleButton) findViewById(R.id.show_pwd);
		mSearchClear = (ImageButton)findViewById(R.id.search_clear);
		UserNameEditText = (EditText) findViewById(R.id.username_edittext);
		mPassWordEditText = (EditText) findViewById(R.id.password_edittext);
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);

		mTitleBar.setTitleText(getResources().getString(R.string.login_old_account), this.getResources().getColor(R.color.color_white));
		// Back press reports RESULT_CANCELED before finishing, so a caller waiting on a result can
		// tell a cancelled login from the RESULT_OK set after a flag-1 login.
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
				overridePendingTransition(R.anim.myhome_in, 0);
			}

		}, "返回");

	}

	public void setOnClickListener() {
        mSearchClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Lets the user pick one of several bound accounts. The button is made visible
				// only when the bind list holds more than one name, and the chosen name replaces
				// the field's text with the caret at its end.
				new AlertDialog.Builder(BindLoginActivity.this).setTitle(R.string.choose_bind_num).setItems(items, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	UserNameEditText.setText(items[which]);
		            	UserNameEditText.setSelection(items[which].toString().length());
		            }
		        }).show();
			}
		});
		mCreateBtn.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(UserNameEditText.getWindowToken(), 0);

				// Both values are trimmed only for these checks, so input of only spaces counts as
				// empty and stops here with an alert; LoginTask later sends the password
				// untrimmed.
				String username = UserNameEditText.getText().toString().trim();
				String password = mPassWordEditText.getText().toString().trim();
				if (TextUtils.isEmpty(username)) {
					new AlertDialog.Builder(BindLoginActivity.this).setTitle(R.string.app_name)
					.setMessage(getResources().getText(R.string.err_login_id_miss))
					.setNegativeButton(getResources().getText(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
					return;
				}

				if (password.equals("")) {
					new AlertDialog.Builder(BindLoginActivity.this).setTitle(R.string.app_name)
					.setMessage(getResources().getText(R.string.err_password_miss))
					.setNegativeButton(getResources().getText(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
					return;
				}
				// Analytics only: a LoadData record and two StatService events are logged for each
				// submitted login, after validation passes and before the request starts.
				statistics.content="100900";
                LoadData.getInstance().statisticsDate(statistics,true);
		        StatService.onEvent(BindLoginActivity.this, "APP5_已有账号登录", "pass", 1);
		        StatService.onEvent(BindLoginActivity.this, "APP5_已有账号登录", "eventLabel", 1);
				new LoginTask().execute();
			}

		});
		mShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				StatService.onEvent(BindLoginActivity.this, "APP5_密码明文密文切换", "pass", 1);
		        StatService.onEvent(BindLoginActivity.this, "APP5_密码明文密文切换", "eventLabel", 1);
				 // Checked shows the password as plain text through the visible-password
				 // variation, and unchecked masks it again. Either way the caret is put back at
				 // the end of the text, and each toggle logs two analytics events.
				 if(isChecked){
					 // 显示密码
					 mPassWordEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					 mPassWordEditText.setSelection(mPassWordEditText.getText().toString().length());//光标在后
		         }else{
		        	 mPassWordEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		        	 mPassWordEditText.setSelection(mPassWordEditText.getText().toString().length());//光标在后
		         } 
			}
		});

	}

	// 绑定推送设备
	private void bindService() {
		// Registers the push device id from mAppContent with the server, flagged as logged in. It
		// does nothing when the id is null or empty, and the response is not inspected.
		// ace.execute returns the response directly, so, like the other requests here, it belongs
		// on a background thread.
		String baiduUid = mApplication.mAppContent.getBaiduUserId();
		if (baiduUid != null)
			if (baiduUid.length() > 0) {
				BindDeviceRequestData bindReq = new BindDeviceRequestData();
				bindReq.setDevice(mApplication.mAppContent.getBaiduUserId());
				bindReq.setIsLogin("1");
				ApiAccessor ace = new ApiAccessor(BindLoginActivity.this, false);
				BindDeviceResponseData data = (BindDeviceResponseData) ace.execute(bindReq);

			}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 11 with RESULT_OK closes this screen; other results are ignored.
		if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
			finish();
		}
	}

	// 登录task
	public class LoginTask extends AsyncTask<Void, Void, Boolean> {
		private LoginUserResponseData loginUserResponseData;
		private ProgressDialog mProgressDialog;
		private String username = "";

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(BindLoginActivity.this);
			mProgressDialog.setTitle(R.string.app_name);
			mProgressDialog.setMessage(BindLoginActivity.this.getText(R.string.loading));
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			username = UserNameEditText.getText().toString().trim();
			// The password is sent exactly as typed, including any surrounding spaces.
			String password = mPassWordEditText.getText().toString();
			LoginUserRequestData loginUserRequestData = new LoginUserRequestData();
			loginUserRequestData.setUsername(username);
			loginUserRequestData.setPassword(password);
			loginUserRequestData.setGrant_type("password");
			ApiAccessor accessor = new ApiAccessor(BindLoginActivity.this, true);
			loginUserResponseData = (LoginUserResponseData) accessor.execute(loginUserRequestData);
			// Error -1 marks success in these responses. The access token carries the numeric user
			// id as its second pipe-separated part: a token a|42|b gives uid 42. split takes a
			// regex, hence the escaped pipe.
			if (loginUserResponseData != null && loginUserResponseData.getError() == -1) {
				String []strUids=loginUserResponseData.getAccess_token().split("\\|");
                long uid =Long.parseLong(strUids[1]);
                Log.e("uid", String.valueOf(uid));
				// Stores the credentials and tokens in the shared mAppContent, which GetAvatarTask
				// and CheckTagTask later read. It then saves a local user record holding the name,
				// uid and token.
				mApplication.mAppContent.setUserInfo(username, password, loginUserResponseData.getAccess_token(), uid);
				mApplication.mAppContent.setRefreshToken(loginUserResponseData.getRefresh_token());
				GetMyInfoResponseData myInfoResponseData = new GetMyInfoResponseData();
				myInfoResponseData.setUser_name(username);
				myInfoResponseData.setUid(String.valueOf(uid));
				myInfoResponseData.setToken(loginUserResponseData.getAccess_token());
				// A failed database insert is only logged; the login still counts as successful.
				try {
					mUserDao = new MyInfoResponseDataDao(getHelper());
					mUserDao.create(myInfoResponseData);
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
			// Dismissed on both outcomes. A failed login shows no message and leaves the form open
			// for another try.
			mProgressDialog.dismiss();
			if (result) {
				 new GetAvatarTask().execute();
			}
		}
	}

	// 获取头像task
	public class GetAvatarTask extends AsyncTask<Void, Void, Boolean> {
		private GetMyInfoResponseData getMyInfoResponseData;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			GetMyInfoRequestData userInfoRequestData = new GetMyInfoRequestData();
			ApiAccessor accessor = new ApiAccessor(BindLoginActivity.this, true);
			getMyInfoResponseData = (GetMyInfoResponseData) accessor.execute(userInfoRequestData);
			// Success copies only the avatar into mAppContent; on failure the chain still
			// continues in onPostExecute.
			if (getMyInfoResponseData != null && getMyInfoResponseData.getError() == -1) {
				mApplication.mAppContent.setAvatar(getMyInfoResponseData.getUser().getAvatar());
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				try {
					mUserDao = new MyInfoResponseDataDao(getHelper());
					// Looks up the record LoginTask created, keyed by the uid that setUserInfo
					// stored, and sets the avatar on the returned object when one is found.
					GetMyInfoResponseData myInfoResponseData = mUserDao.uid_query(String.valueOf(mApplication.mAppContent.getUserId()));
					if (myInfoResponseData != null) {
						myInfoResponseData.setAvatar(mApplication.mAppContent.getAvatar());
					}

				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// GetDeviceTask starts whatever the avatar result was, before the routing below.
			new  GetDeviceTask().execute();
			// Without flag 1, CheckTagTask opens the menu, or the tag chooser for a user without
			// tags; it reuses the launching intent, so its extras travel on.
			if(loginFlag != 1){
				new CheckTagTask().execute();
			} else {
				// For flag 1, ForumTool is given this activity and GetFidByUser is called. The
				// caller then gets RESULT_OK and this screen closes, instead of opening the menu
				// or the tag chooser.
				ForumTool forumTool = new ForumTool();
				forumTool.setData(BindLoginActivity.this);
				forumTool.GetFidByUser();
				BindLoginActivity.this.setResult(Activity.RESULT_OK);
				BindLoginActivity.this.finish();
			}
		}

	}

	/**
	 * Decides where a freshly logged-in user goes next, based on whether the server reports any
	 * interest tags for the stored token.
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
			ApiAccessor accessor = new ApiAccessor(BindLoginActivity.this, true);
			getInsTagResponseData = (GetInsTagResponseData) accessor.execute(getInsTagRequestData);
			// A user counts as tagged only with a success code and a non-empty tagids value.
			// hasTag is set to true here and never cleared, and any failure, including a null
			// response, routes to the tag chooser.
			if (getInsTagResponseData != null && getInsTagResponseData.getError() == -1
					&& getInsTagResponseData.getTagids() != null && getInsTagResponseData.getTagids().length() > 0) {
				mApplication.mAppContent.setHasTag(true);
				return true;
			} else
				return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {

				Toast.makeText(BindLoginActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
				Intent intent = BindLoginActivity.this.getIntent();
				intent.setClass(BindLoginActivity.this, MenuFragmentActivity.class);
				intent.putExtra("INTENT_SELECT_MENU", 0);
				BindLoginActivity.this.startActivity(intent);
			} else {
				Intent intent = BindLoginActivity.this.getIntent();
				intent.setClass(BindLoginActivity.this, ChooseTagActivity.class);
				BindLoginActivity.this.startActivity(intent);

			}
		}
	}
	/**
	 * Fetches the user names bound to the mobile number from the launch extras; the count it
	 * returns decides how the name field is prefilled.
	 */
	private class GetbindUserListTask extends AsyncTask<Integer, Void, Integer> {
		
		@Override
		protected Integer doInBackground(Integer... params) {
			GetbindUserListRequestData getBindRequestData = new GetbindUserListRequestData();
			getBindRequestData.setMobile(mobile);
			ApiAccessor accessor = new ApiAccessor(BindLoginActivity.this);
			
			mBindUserData = (GetbindUserListResponseData)accessor.execute(getBindRequestData);
			// A null response yields 0, so the form stays editable and no names are loaded.
			if(mBindUserData != null)
				return mBindUserData.getUser_list().size();
			else
				return 0;
		}
		
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// With at least one name, the list is copied into items, and the first name is put in
			// the field, which is then locked. For example, one bound name hides the chooser,
			// while three names prefill the first and show the chooser so the user can switch.
			if(result>0){
				for (int i = 0; i < mBindUserData.getUser_list().size(); i++) {
					bindNames.add(mBindUserData.getUser_list().get(i).getUser_name());
					
				}
				items=new String[bindNames.size()];
				for(int i=0;i<bindNames.size();i++){
					items[i]=bindNames.get(i);
				}
				if(result==1){
					mSearchClear.setVisibility(View.GONE);
					UserNameEditText.setText(items[0]);
					UserNameEditText.setEnabled(false);
					UserNameEditText.setSelection(UserNameEditText.getText().toString().length());
				}else{
					mSearchClear.setVisibility(View.VISIBLE);
					UserNameEditText.setText(items[0]);
					UserNameEditText.setEnabled(false);
					UserNameEditText.setSelection(UserNameEditText.getText().toString().length());
				}
			}
		}
	}

}
