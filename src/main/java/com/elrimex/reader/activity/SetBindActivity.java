/*
 * Lets a user either create a new account tied to the mobile number and code passed in the intent,
 * or bind an existing account to them; two top tabs choose the mode, which is kept in switchType.
 * Creating runs RegTask, then LoginTask to get tokens, then GetOtherInfoTask. Binding runs
 * LoginTask, then UserActiveTask to send the number and code, then GetOtherInfoTask; if that
 * activation fails, the new session is wiped again. Each task starts the next one from its
 * onPostExecute, so the order is fixed, and a failed request in RegTask, LoginTask or
 * GetOtherInfoTask ends the chain with no message. Two text watchers share the static
 * EdtCheckEntity counter so that the submit button is enabled only while both fields hold text.
 */
package com.elrimex.reader.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.R;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.common.ForumTool;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.BindDeviceRequestData;
import com.elrimex.reader.communication.data.BindDeviceResponseData;
import com.elrimex.reader.communication.data.BindLoginUserRequestData;
import com.elrimex.reader.communication.data.BindLoginUserResponseData;
import com.elrimex.reader.communication.data.CheckNameRequestData;
import com.elrimex.reader.communication.data.CheckNameResponseData;
import com.elrimex.reader.communication.data.GetInsTagRequestData;
import com.elrimex.reader.communication.data.GetInsTagResponseData;
import com.elrimex.reader.communication.data.GetMyInfoRequestData;
import com.elrimex.reader.communication.data.GetMyInfoResponseData;
import com.elrimex.reader.communication.data.LoginUserRequestData;
import com.elrimex.reader.communication.data.LoginUserResponseData;
import com.elrimex.reader.communication.data.UserActiveRequestData;
import com.elrimex.reader.communication.data.UserActiveResponseData;
import com.elrimex.reader.database.dao.MyInfoResponseDataDao;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.TitleBar;
import com.elrimex.statisticssdk.core.LoadData;

import java.sql.SQLException;

/**
 * The screen state lives in switchType and the static EdtCheckEntity counter. The AsyncTask
 * classes below read the input fields and the intent values stored here, and each passes control
 * on from its onPostExecute.
 */
public class SetBindActivity extends BaseFragmentActivity {
	private ToggleButton mShowPwd;
	private LinearLayout mWrongPwd;
	private ImageButton mSearchClear;
	private RelativeLayout mUseridLayout;
	private EditText mUserNameEditText;
	private EditText mPasswordEditText;
	/**
	 * Recreated from getHelper() inside each task before use, so a stale instance is never reused
	 * across tasks.
	 */
	private MyInfoResponseDataDao userDao = null;
	private SQLiteDatabase db;
	private String bindTag;
	private Button mCreateBtn;
	private TitleBar mTitleBar;
	/**
	 * 0 means the create-account tab and 1 means the bind-existing-account tab. It decides which
	 * task chain the submit button starts and which branch the later tasks take.
	 */
	private int switchType = 0;
	/**
	 * Taken from the "flag" extra. GetOtherInfoTask reads it: 1 returns RESULT_OK to the caller,
	 * and any other value continues through CheckTagTask.
	 */
	private int loginFlag = 0;
	private ImageView mBtnRight, mBtnLeft;
	private TextView mBtnTxtLeft, mBtnTxtRight;
	private LinearLayout mTopLeftBtnLayout, mTopRightBtnLayout;
	/**
	 * mobile and capture come from the intent. RegTask sends both with the new account, and
	 * UserActiveTask sends them as mobile and code.
	 */
	private String mobile;
	private String capture;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: findViewById() must fill the view fields before init() and
		// setOnClickListener() attach listeners to them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_layout);
		findViewById();
		init();
		setOnClickListener();
	}

	public void findViewById() {
		// The intent extras are read here, before any view work. A missing "flag" defaults to 0,
		// and missing string extras stay null.
		loginFlag = getIntent().getIntExtra("flag", 0);
		bindTag = getIntent().getStringExtra("bindTag");
		mobile = getIntent().getStringExtra("phonenumber");
		// The key is spelled "cpature", so the caller must put the extra under exactly that key.
		capture = getIntent().getStringExtra("cpature");

		mCreateBtn = (Button) findViewById(R.id.create_btn);
		mShowPwd = (ToggleButton) findViewById(R.id.show_pwd);
		mWrongPwd = (LinearLayout) findViewById(R.id.wrong_pwd);
		mSearchClear = (ImageButton) findViewById(R.id.search_clear);
		mUserNameEditText = (EditText) findViewById(R.id.username_edittext);
		mPasswordEditText = (EditText) findViewById(R.id.password_edittext);
		mUseridLayout = (RelativeLayout) findViewById(R.id.userid_layout);
		mBtnRight = (ImageView) findViewById(R.id.btn_right);
		mBtnLeft = (ImageView) findViewById(R.id.btn_left);
		mBtnTxtLeft = (TextView) findViewById(R.id.btn_txtleft);
		mBtnTxtRight = (TextView) findViewById(R.id.btn_txtright);
		mTopLeftBtnLayout = (LinearLayout) findViewById(R.id.top_left_btn_layout);
		mTopRightBtnLayout = (LinearLayout) findViewById(R.id.top_right_btn_layout);
		mBtnLeft.setBackgroundResource(R.drawable.line_zhaohui);
		mBtnTxtLeft.setTextColor(getResources().getColor(R.color.color_left));

		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitleText(getResources().getString(R.string.title_setname), getResources().getColor(R.color.color_white));
		// Back leaves with RESULT_CANCELED, so a caller waiting for a result can tell that no
		// account was created or bound.
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
				overridePendingTransition(R.anim.myhome_in, 0);

			}
		}, "返回");

	}

	private void init() {
		// switchType is still 0 when onCreate calls this, so this first branch is the one that
		// attaches the listeners. Both branches reset the shared counter first, because it is
		// static and may still hold a value from an earlier instance.
		if (switchType == 0) {
			EdtCheckEntity.checkNum = 0;
			mUserNameEditText.addTextChangedListener(new NewWatcher());
			mPasswordEditText.addTextChangedListener(new NewWatcher());
			mUserNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(final View v, final boolean hasFocus) {

					// The switchType check runs when focus is lost, not when the listener is
					// attached. After the user switches to the bind tab, leaving the field no
					// longer triggers the name check.
					if (!hasFocus && switchType == 0) {
						Log.e("length", SetBindActivity.getLength(mUserNameEditText.getText().toString()) + "");
						if (!TextUtils.isEmpty(mUserNameEditText.getText())) {
							// The limits are in getLength units, where wide characters count as 2.
							// For example, "ab中文" measures 6 and passes, while "abcde" measures 5
							// and gets the too-short toast.
							if (SetBindActivity.getLength(mUserNameEditText.getText().toString()) < 6) {
								Toast.makeText(SetBindActivity.this, R.string.bind_name_short, Toast.LENGTH_SHORT).show();
							} else if (SetBindActivity.getLength(mUserNameEditText.getText().toString()) > 16) {

								Toast.makeText(SetBindActivity.this, R.string.bind_name_long, Toast.LENGTH_SHORT).show();
							} else {
								// The server lookup runs only for names of 6 to 16 units.
								// checkNameTask then marks the field as taken or free.
								new checkNameTask().execute(mUserNameEditText.getText().toString());
							}
						}
					}

				}
			});
		} else {
			EdtCheckEntity.checkNum = 0;

			mUserNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(final View v, final boolean hasFocus) {

					if (!hasFocus && switchType == 0) {
						if (!TextUtils.isEmpty(mUserNameEditText.getText())) {
							if (SetBindActivity.getLength(mUserNameEditText.getText().toString()) < 6) {
								Toast.makeText(SetBindActivity.this, R.string.bind_name_short, Toast.LENGTH_SHORT).show();
							} else if (SetBindActivity.getLength(mUserNameEditText.getText().toString()) > 16) {
								Toast.makeText(SetBindActivity.this, R.string.bind_name_long, Toast.LENGTH_SHORT).show();
							}
						}
					}

				}
			});
			mUserNameEditText.addTextChangedListener(new NewWatcher());
			mPasswordEditText.addTextChangedListener(new NewWatcher());
		}
	}

	/**
	 * The same watcher class is attached separately to the username and the password field. Each
	 * instance remembers whether its own field has already been counted as non-empty.
	 */
	private class NewWatcher implements TextWatcher {
		/**
		 * check is true while the field has text. no_check is true until that text has been
		 * counted once, so the counter rises only once per empty-to-non-empty change.
		 */
		private boolean check = false;
		private boolean no_check = true;

		@Override
		public void afterTextChanged(Editable s) {
			// The clear button belongs to the username field. It is shown only when the edited
			// field and the username both have text, and it is hidden whenever the edited field
			// becomes empty.
			if (s.length() > 0) {
				if (mUserNameEditText.getText().toString().length() > 0) {
					mSearchClear.setVisibility(View.VISIBLE);
				}
			} else {
				mSearchClear.setVisibility(View.GONE);
			}
			// In bind mode the icon goes back to the plain clear drawable, replacing the right or
			// wrong icon that checkNameTask may have set on the create tab.
			if (switchType == 1) {
				mSearchClear.setBackgroundResource(R.drawable.textclear_selector);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (s.length() > 0) {
				if (mUserNameEditText.getText().toString().length() > 0) {
					mSearchClear.setVisibility(View.VISIBLE);
				}
			} else {
				mSearchClear.setVisibility(View.GONE);
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// A non-empty field sets check. An empty one re-arms no_check, so the next typed
			// character counts again.
			if (s.length() > 0) {
				check = true;
			} else if (s.length() == 0) {
				no_check = true;
				check = false;
			}

			// Trace: typing into the username moves the counter 0→1, and typing into the password
			// moves it 1→2, which enables the button. Clearing the username drops it to 1 and
			// disables the button again.
			if (check) {
				if (no_check) {
					EdtCheckEntity.checkNum += 1;

					Log.e("EdtCheckEntity.checkNum+1--", String.valueOf(EdtCheckEntity.checkNum));
					no_check = false;
					// The button is enabled only at exactly 2, meaning both watchers have counted
					// their field as filled.
					if (EdtCheckEntity.checkNum == 2) {
						mCreateBtn.setEnabled(true);
						mCreateBtn.setBackgroundResource(R.drawable.click_able_login);

						mCreateBtn.setTextColor(getResources().getColor(R.color.color_white));
						mCreateBtn.setClickable(true);
					}
				}

			} else {
				// This runs every time the field's text is empty after a change, not only on the
				// first change to empty.
				EdtCheckEntity.checkNum -= 1;
				Log.e("EdtCheckEntity.checkNum+2--", String.valueOf(EdtCheckEntity.checkNum));
				if (EdtCheckEntity.checkNum < 2) {
					mCreateBtn.setEnabled(false);
					mCreateBtn.setBackgroundResource(R.drawable.click_unable_login);

					mCreateBtn.setTextColor(getResources().getColor(R.color.color_unable));
				}

			}

		}
	}

	/**
	 * Keeps the shared counter in a static field, so both watchers, init() and the tab handlers
	 * all see one value. Being static, it also outlives any single activity instance.
	 */
	public static class EdtCheckEntity {

		/**
		 * Counts how many of the two input fields currently hold text, as the watchers report it
		 * (0 to 2 in normal use).
		 */
		public static int checkNum = 0;

		public int getCheckNum() {
			return checkNum;
		}

		public void setCheckNum(int e) {
			checkNum = e;
		}

	}

	public void setOnClickListener() {
		mTopLeftBtnLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Switching tabs clears both fields and undoes any right or wrong name marking
				// left by checkNameTask.
				switchType = 0;
				mUserNameEditText.setText("");
				mPasswordEditText.setText("");
				mUserNameEditText.setFocusable(true);
				mBtnLeft.setBackgroundResource(R.drawable.line_zhaohui);
				mBtnRight.setBackgroundResource(R.drawable.line_old);
				mBtnTxtLeft.setTextColor(getResources().getColor(R.color.color_left));
				mBtnTxtRight.setTextColor(getResources().getColor(R.color.color_right));
				mUseridLayout.setBackgroundResource(R.drawable.box_input);
				mWrongPwd.setVisibility(View.GONE);
				mSearchClear.setVisibility(View.GONE);
				mUserNameEditText.setHint(getResources().getString(R.string.user_name_hinttoo));
				mPasswordEditText.setHint(getResources().getString(R.string.password_hint));
				mCreateBtn.setText(getResources().getString(R.string.string_create));
				// This reset comes after both setText("") calls, so any decrements the watchers
				// make while the fields are cleared are overwritten.
				EdtCheckEntity.checkNum = 0;
				Log.e("mTopLeft", String.valueOf(EdtCheckEntity.checkNum));
			}
		});

		mTopRightBtnLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switchType = 1;
				mUserNameEditText.setText("");
				mPasswordEditText.setText("");
				mUserNameEditText.setFocusable(true);
				mBtnLeft.setBackgroundResource(R.drawable.line_old);
				mBtnRight.setBackgroundResource(R.drawable.line_zhaohui);
				mBtnTxtLeft.setTextColor(getResources().getColor(R.color.color_right));
				mBtnTxtRight.setTextColor(getResources().getColor(R.color.color_left));
				mUseridLayout.setBackgroundResource(R.drawable.box_input);
				mWrongPwd.setVisibility(View.GONE);
				mSearchClear.setVisibility(View.GONE);
				mUserNameEditText.setHint(getResources().getString(R.string.user_name_hinttoo));
				mPasswordEditText.setHint(getResources().getString(R.string.password_hint));
				mCreateBtn.setText(getResources().getString(R.string.bind_btn));
				// As on the other tab, the counter is zeroed after the fields are cleared, leaving
				// the button to be enabled again by fresh typing.
				EdtCheckEntity.checkNum = 0;
				Log.e("mTopRight", String.valueOf(EdtCheckEntity.checkNum));

			}
		});

		// Clears only the username. Its watcher then lowers the counter and hides this button.
		mSearchClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mUserNameEditText.setText("");

			}
		});

		mCreateBtn.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				// A statistics event is recorded on every press, before the input is checked.
				statistics.content = "101000";
				LoadData.getInstance().statisticsDate(statistics, true);
				if (switchType == 0) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mUserNameEditText.getWindowToken(), 0);
					String username = mUserNameEditText.getText().toString().trim();
					String password = mPasswordEditText.getText().toString();
					// Both tabs check the input in the same order: username empty, username under
					// 6 or over 16 units, password empty, password under 6 units. Only input that
					// passes all of these starts a network task. An empty field just makes the
					// button unclickable and shows no dialog.
					if (TextUtils.isEmpty(username)) {
						mCreateBtn.setClickable(false);
					} else {
						if (SetBindActivity.getLength(username) < 6) {

							new AlertDialog.Builder(SetBindActivity.this).setTitle(R.string.app_name)
									.setMessage(getResources().getText(R.string.err_new_shortpassword))
									.setNegativeButton(getResources().getText(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
						} else if (SetBindActivity.getLength(username) > 16) {
							new AlertDialog.Builder(SetBindActivity.this).setTitle(R.string.app_name)
									.setMessage(getResources().getText(R.string.err_new_longpwdtoo))
									.setNegativeButton(getResources().getText(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
						} else if (password.equals("")) {
							// The password is not trimmed, unlike the username, so spaces count
							// toward its length.
							mCreateBtn.setClickable(false);
						} else if (SetBindActivity.getLength(password) < 6) {
							new AlertDialog.Builder(SetBindActivity.this).setTitle(R.string.app_name)
									.setMessage(getResources().getText(R.string.err_password_short))
									.setNegativeButton(getResources().getText(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
						} else {
							// The create tab starts with RegTask, which starts LoginTask when it
							// succeeds.
							new RegTask().execute();
						}
					}
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mUserNameEditText.getWindowToken(), 0);
					String username = mUserNameEditText.getText().toString().trim();
					String password = mPasswordEditText.getText().toString();
					if (TextUtils.isEmpty(username)) {
						mCreateBtn.setClickable(false);
					} else {
						if (SetBindActivity.getLength(username) < 6) {

							new AlertDialog.Builder(SetBindActivity.this).setTitle(R.string.app_name)
									.setMessage(getResources().getText(R.string.err_new_shortpassword))
									.setNegativeButton(getResources().getText(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
						} else if (SetBindActivity.getLength(username) > 16) {
							new AlertDialog.Builder(SetBindActivity.this).setTitle(R.string.app_name)
									.setMessage(getResources().getText(R.string.err_new_longpwdtoo))
									.setNegativeButton(getResources().getText(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
						} else if (password.equals("")) {
							mCreateBtn.setClickable(false);
						} else if (SetBindActivity.getLength(password) < 6) {
							new AlertDialog.Builder(SetBindActivity.this).setTitle(R.string.app_name)
									.setMessage(getResources().getText(R.string.err_password_short))
									.setNegativeButton(getResources().getText(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
						} else {
							// The bind tab skips registration and logs in with the existing
							// account. LoginTask then continues with UserActiveTask because
							// switchType is 1.
							new LoginTask().execute();
						}
					}
				}
			}
		});

		mShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				StatService.onEvent(SetBindActivity.this, "APP5_\u5bc6\u7801\u660e\u6587\u5bc6\u6587\u5207\u6362", "pass", 1);
				StatService.onEvent(SetBindActivity.this, "APP5_\u5bc6\u7801\u660e\u6587\u5bc6\u6587\u5207\u6362", "eventLabel", 1);
				if (isChecked) {
					// Toggling switches between visible and masked password input types for the
					// same text.
					mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					// The cursor is put back at the end of the text after the input type changes,
					// so typing continues from where it left off.
					mPasswordEditText.setSelection(mPasswordEditText.getText().toString().length());
				} else {
					mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mPasswordEditText.setSelection(mPasswordEditText.getText().toString().length());
				}
			}
		});
	}

	/**
	 * Last step of both paths. It refreshes the cached profile, then either returns to the caller
	 * or hands over to CheckTagTask.
	 */
	public class GetOtherInfoTask extends AsyncTask<Void, Void, GetMyInfoResponseData> {
		/**
		 * Holds the same object that doInBackground returns, and onPostExecute reads the user
		 * fields from it.
		 */
		private GetMyInfoResponseData getMyInfoResponseData;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected GetMyInfoResponseData doInBackground(Void... params) {
			GetMyInfoRequestData userInfoRequestData = new GetMyInfoRequestData();
			ApiAccessor jSONAccessor = new ApiAccessor(SetBindActivity.this, true);
			getMyInfoResponseData = (GetMyInfoResponseData) jSONAccessor.execute(userInfoRequestData);
			// Error -1 is this API's success value. Any other error, or no response, yields null,
			// and onPostExecute then does nothing.
			if (getMyInfoResponseData != null && getMyInfoResponseData.getError() == -1) {
				return getMyInfoResponseData;

			}
			return null;
		}

		@Override
		protected void onPostExecute(GetMyInfoResponseData result) {
			if (result != null) {

				try {
					// The cached row for the current uid is updated only if LoginTask or RegTask
					// already created it. A database error is printed, and the chain still goes on
					// to the next tasks.
					userDao = new MyInfoResponseDataDao(getHelper());
					GetMyInfoResponseData data = userDao.uid_query(String.valueOf(mApplication.mAppContent.getUserId()));
					if (data != null) {
						// The name and avatar are set in the app-wide state first, and the cached
						// row then copies the avatar from there.
						mApplication.mAppContent.setAvatar(getMyInfoResponseData.getUser().getAvatar());
						mApplication.mAppContent.setUsername(getMyInfoResponseData.getUser().getUser_name());

						data.setUser_name(getMyInfoResponseData.getUser().getUser_name());
						data.setAvatar(mApplication.mAppContent.getAvatar());
						data.setGold(getMyInfoResponseData.getUser().getGold());
						data.setLife_stage(getMyInfoResponseData.getUser().getLife_stage());
						data.setGender(getMyInfoResponseData.getUser().getGender());
						data.setMobile(getMyInfoResponseData.getUser().getMobile());
						data.setBirthday(getMyInfoResponseData.getUser().getBirthday());
						userDao.update(data);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}

				// GetDeviceTask is started whatever the flag, before the flag decides where the
				// screen goes next.
				new GetDeviceTask().execute();
				// flag 1 means the caller expects a result: fetch the user's forums, return
				// RESULT_OK and close. Any other flag goes through CheckTagTask, which opens the
				// menu, or the tag chooser for a user without tags, and leaves this screen on the
				// stack.
				if (loginFlag != 1) {
					new CheckTagTask().execute();
				} else {
					ForumTool forumTool = new ForumTool();
					forumTool.setData(SetBindActivity.this);
					forumTool.GetFidByUser();
					setResult(RESULT_OK);
					finish();
				}
			}
		}
	}

	/**
	 * Logs in with the username and password from the fields and stores the tokens and uid. Like
	 * RegTask, it sends the password as typed.
	 */
	public class LoginTask extends AsyncTask<Void, Void, Boolean> {
		private String username = "";
		private LoginUserResponseData loginUserResponseData;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The same trimmed username and raw password that passed the button checks are read
			// again here, when the task runs.
			username = mUserNameEditText.getText().toString().trim();
			String password = mPasswordEditText.getText().toString();

			LoginUserRequestData loginUserRequestData = new LoginUserRequestData();
			loginUserRequestData.setUsername(username);
			loginUserRequestData.setPassword(password);
			loginUserRequestData.setGrant_type("password");
			ApiAccessor jSONAccessor = new ApiAccessor(SetBindActivity.this, true);
			loginUserResponseData = (LoginUserResponseData) jSONAccessor.execute(loginUserRequestData);
			if (loginUserResponseData != null && loginUserResponseData.getError() == -1) {
				// The uid is the second "|"-separated part of the access token. For example, a
				// token "x|12345|y" gives uid 12345.
				String[] param = loginUserResponseData.getAccess_token().split("\\|");
				long uid = Long.parseLong(param[1]);
				// The username is stored as empty here, while the password, token and uid are
				// stored. The refresh token is saved next, for later use.
				mApplication.mAppContent.setUserInfo("", password, loginUserResponseData.getAccess_token(), uid);
				mApplication.mAppContent.setRefreshToken(loginUserResponseData.getRefresh_token());
				GetMyInfoResponseData loginData = new GetMyInfoResponseData();
				loginData.setUid(String.valueOf(uid));
				loginData.setToken(loginUserResponseData.getAccess_token());
				try {
					// A cache row is created with only uid and token. GetOtherInfoTask later fills
					// in the profile fields.
					userDao = new MyInfoResponseDataDao(getHelper());
					userDao.create(loginData);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// The tab decides what follows a successful login: the profile fetch when
				// creating, or activation of the mobile number when binding.
				if (switchType == 0) {
					new GetOtherInfoTask().execute();
				}
				if (switchType == 1) {
					new UserActiveTask().execute();
				}

			}
		}
	}

	public class RegTask extends AsyncTask<Void, Void, Boolean> {
		private String username = "";
		private ProgressDialog mProgressDialog;
		private BindLoginUserResponseData userResponseData;

		@Override
		protected void onPreExecute() {
			// The progress dialog covers only registration. The following LoginTask shows none.
			mProgressDialog = new ProgressDialog(SetBindActivity.this);
			mProgressDialog.setTitle(R.string.app_name);
			mProgressDialog.setMessage(getText(R.string.reg_loading));
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			username = mUserNameEditText.getText().toString().trim();
			String password = mPasswordEditText.getText().toString();
			BindLoginUserRequestData UserRequestData = new BindLoginUserRequestData();
			UserRequestData.setUserName(username);
			UserRequestData.setPassword(password);
			// The code and mobile from the intent are sent together with the new account's name
			// and password.
			UserRequestData.setCapture(capture);
			UserRequestData.setMobile(mobile);
			ApiAccessor jSONAccessor = new ApiAccessor(SetBindActivity.this, true);
			userResponseData = (BindLoginUserResponseData) jSONAccessor.execute(UserRequestData);
			if (userResponseData != null && userResponseData.getError() == -1) {

				// The token is left empty here, and LoginTask supplies the real one afterwards.
				mApplication.mAppContent.setUserInfo(username, password, "", Long.parseLong(userResponseData.getUser().getUid()));

				// The cached profile row is seeded from the registration response, with the mobile
				// number taken from the intent.
				GetMyInfoResponseData loginData = new GetMyInfoResponseData();

				loginData.setUser_name(userResponseData.getUser().getUser_name());
				loginData.setUid(userResponseData.getUser().getUid());
				loginData.setAvatar(userResponseData.getUser().getAvatar());
				loginData.setMobile(mobile);
				loginData.setGender(userResponseData.getUser().getGender());
				try {
					userDao = new MyInfoResponseDataDao(getHelper());
					userDao.create(loginData);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				return true;

			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog is dismissed on success and failure alike, and a failure ends the chain
			// here with no message.
			mProgressDialog.dismiss();
			if (result) {
				// After registering, the new account is logged in to get its tokens, and LoginTask
				// continues from there.
				new LoginTask().execute();
			}
		}
	}

	public class UserActiveTask extends AsyncTask<Void, Void, Boolean> {
		private UserActiveResponseData userActiveResponseData;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Activation uses only the intent's code and mobile number, with no user input. The
			// login already stored by LoginTask is the account this applies to.
			UserActiveRequestData userActiveRequestData = new UserActiveRequestData();
			userActiveRequestData.setCode(capture);
			userActiveRequestData.setMobile(mobile);
			ApiAccessor jSONAccessor = new ApiAccessor(SetBindActivity.this, true);
			userActiveResponseData = (UserActiveResponseData) jSONAccessor.execute(userActiveRequestData);
			// This endpoint reports success through isSuccess() rather than the error -1 check
			// used by the other tasks.
			if (userActiveResponseData != null && userActiveResponseData.isSuccess()) {
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Both outcomes apply only if the bind tab is still selected when the task ends. After
			// a switch back to the create tab, the result is ignored.
			if (switchType == 1) {
				if (result) {
					new GetOtherInfoTask().execute();
				} else {

					// A failed activation signs out the account LoginTask just logged in. It
					// clears the stored user, open id and refresh token, then the web session
					// cookie, then the cached tables below, and then the TX token.
					mApplication.mAppContent.clearUserInfo();
					mApplication.mOpenId = "";
					mApplication.mAppContent.setRefreshToken("");
					mApplication.mAppContent.setIsfirstMyFavBookrack(true);
					// 清除Cookie
					CookieSyncManager.createInstance(SetBindActivity.this);
					CookieSyncManager.getInstance().startSync();
					CookieManager.getInstance().removeSessionCookie();
					// These deletes remove every row of each listed table. The user is not told
					// that activation failed.
					db = getHelper().getWritableDatabase();
					db.delete("MY_FORM_FID_TABLE", null, null);
					db.delete("DEMO_TABLE", null, null);
					db.delete("MYPHOTO_LIST_TABLE", null, null);
					db.delete("POST_DRAFT_TABLE", null, null);
					db.delete("UPLOAD_IMAGE_TABLE", null, null);
					db.delete("FINDFORUM_LIST_TABLE", null, null);
					db.delete("INDEX_READ_TABLE", null, null);
					db.delete("MYBBS_TABLE", null, null);
					db.delete("MYMESSAGE_TABLE", null, null);
					db.delete("USER_INFO", null, null);
					db.delete("IDEX_GETDATA_TABLE", null, null);
					db.delete("MY_FORM_TABLE", null, null);
					db.delete("MY_FORM_FID_TABLE", null, null);
					db.delete("ALBUM_LIST_TABLE", null, null);
					db.delete("POST_LIST_TABLE", null, null);
					db.delete("FORUM_INDEXT_TABLE", null, null);
					db.delete("HIS_INFO", null, null);
					db.delete("MY_FVA_TABLE", null, null);
					db.delete("USER_POST_TABLE", null, null);
					CommonUtil.clearTXToken(SetBindActivity.this);

				}
			}

		}
	}

	/**
	 * Asks the server whether the username already exists and marks the field red or green. It
	 * uses the field's text at run time, not the argument passed to execute.
	 */
	private class checkNameTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(String... params) {
			CheckNameRequestData checkNameRequestData = new CheckNameRequestData();
			checkNameRequestData.setUserName(mUserNameEditText.getText().toString());
			ApiAccessor jSONAccessor = new ApiAccessor(SetBindActivity.this, true);
			CheckNameResponseData checkNameResponseData = (CheckNameResponseData) jSONAccessor.execute(checkNameRequestData);
			// Only a response that says the name exists counts as taken. No response is treated
			// like a free name.
			if (checkNameResponseData != null && checkNameResponseData.isExist()) {
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A taken name shows the wrong icon, the warning row and the red input box. A free
			// name shows the right icon and the normal box.
			if (result) {
				mSearchClear.setBackgroundResource(R.drawable.ico_wrong);
				mWrongPwd.setVisibility(View.VISIBLE);
				mUseridLayout.setBackgroundResource(R.drawable.box_input_wrong);
			} else {
				mSearchClear.setBackgroundResource(R.drawable.ico_right);
				mUseridLayout.setBackgroundResource(R.drawable.box_input);
				mWrongPwd.setVisibility(View.GONE);
			}
		}
	}

	public class CheckTagTask extends AsyncTask<Void, Void, Boolean> {
		private GetInsTagResponseData getInsTagResponseData;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Sends the access token that LoginTask stored to ask which interest tags the user
			// has.
			GetInsTagRequestData getInsTagRequestData = new GetInsTagRequestData();
			getInsTagRequestData.setAccess_token(mApplication.mAppContent.getToken());
			ApiAccessor jSONAccessor = new ApiAccessor(SetBindActivity.this, true);
			getInsTagResponseData = (GetInsTagResponseData) jSONAccessor.execute(getInsTagRequestData);
			// The user counts as having tags only if the request succeeds and the tag id string is
			// non-empty. That also sets the app-wide hasTag flag.
			if (getInsTagResponseData != null && getInsTagResponseData.getError() == -1
					&& getInsTagResponseData.getTagids() != null && getInsTagResponseData.getTagids().length() > 0) {
				mApplication.mAppContent.setHasTag(true);
				return true ;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				Toast.makeText(SetBindActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
				// The activity's own intent is reused, so its extras, such as flag, phonenumber
				// and cpature, go on to the next screen. This screen is not finished here.
				Intent intent = getIntent();
				intent.setClass(SetBindActivity.this, MenuFragmentActivity.class);
				intent.putExtra("INTENT_SELECT_MENU", 0);
				startActivity(intent);
			} else {
				// Users without tags go to the tag chooser instead, and no success toast is shown.
				Intent intent = getIntent();
				intent.setClass(SetBindActivity.this, ChooseTagActivity.class);
				startActivity(intent);
			}
		}
	}

	private void bindService() {
		String baiduUid = mApplication.mAppContent.getBaiduUserId();
		if (baiduUid == null || baiduUid.length() <= 0) {

		} else {
			BindDeviceRequestData bindReq = new BindDeviceRequestData();

			bindReq.setDevice(mApplication.mAppContent.getBaiduUserId());
			bindReq.setIsLogin("1");
			ApiAccessor ace = new ApiAccessor(this, false);
			BindDeviceResponseData bindRes = (BindDeviceResponseData) ace.execute(bindReq);
			if (bindRes != null) {
				Log.e("bindRes", "success");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes this screen only when a screen started with request code 11 returns RESULT_OK.
		// Any other result keeps it open.
		if (requestCode == 11 && resultCode == RESULT_OK) {
			finish();
		}
	}

	public static int getLength(String str) {
		int valueLength = 0;
		// The range covers far more than Chinese characters, and each half of a surrogate pair
		// falls inside it, so one such character adds 4.
		String chinese = "[\u0391-\uFFE5]";
		/* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
		for (int i = 0; i < str.length(); i++) {
			/* 获取一个字符 */
			String temp = str.substring(i, i + 1);
			/* 判断是否为中文字符 */
			if (temp.matches(chinese)) {
				/* 中文字符长度为2 */
				valueLength += 2;
			} else {
				/* 其他字符长度为1 */
				valueLength += 1;
			}
		}
		// For example, "ab中" gives 1 + 1 + 2 = 4, which is below the minimum of 6.
		return valueLength;
	}
}
