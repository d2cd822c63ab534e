/*
 * Collects feedback text and posts it. The intent supplies prefilled text, a back label and a
 * "flag" naming the source screen. Tapping "发送" first records the network type via getOnline. For
 * text that is not blank, it then appends version, model, Android release, network and source
 * lines and hands SendPostListTask a 30-character subject plus the full text. The task posts on a
 * background thread and, on success, opens AdviceListActivity and closes this screen.
 */
package com.elrimex.reader.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.elrimex.reader.R;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.PublishQuestionThreadRequestData;
import com.elrimex.reader.communication.data.PublishQuestionThreadResponseData;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.TitleBar;

/**
 * 反馈Activity
 * 
 */

public class AdviceActivity extends BaseFragmentActivity {
	private EditText intro_text;
	private TitleBar mTitleBar;
	private String sign = "";
	private boolean isClickAble = false;
	private ProgressDialog progressDialog;
	private String connected = "";
	private String adviceFrom = "";
	private int flag;
	private String from = "";

	/**
	 * 重写onCreate方法
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendadvice_layout);
		this.findViewById();
		this.initUI();
		this.onClick();
	}

	private void findViewById() {
		flag = getIntent().getIntExtra("flag", -1);
		from = getIntent().getStringExtra("fromAddress");
		intro_text = (EditText) findViewById(R.id.intro_text);
		sign = getIntent().getStringExtra("adIntro");
		intro_text.setText(sign);
		// Puts the cursor after any prefilled text and requests the soft keyboard straight away.
		intro_text.setSelection(intro_text.getText().length());
		InputMethodManager inputManager = (InputMethodManager) intro_text.getContext().getSystemService(AdviceActivity.INPUT_METHOD_SERVICE);
    	inputManager.showSoftInput(intro_text, 0);
		
	}

	/**
	 * 初始化视图。
	 */
	public void initUI() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitleText(getResources().getString(R.string.setting_suggestion),
				getResources().getColor(R.color.color_white));
		mTitleBar.setRightTextPadding(0, 0, 10, 0);
		mTitleBar.setRightTextCoror(getResources().getColor(R.color.color_nodata));
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				finish();
			}
		}, from);
		mTitleBar.setOnRightTextClickListener("发送", new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				getOnline();
				// getOnline writes "none" only when no active network is available. If the
				// connectivity service is missing, connected keeps its previous value, which
				// starts as "".
				if (connected.equals("none")) {
					Toast.makeText(AdviceActivity.this, "亲还没开网络哟！", Toast.LENGTH_SHORT).show();
				} else {
					String content = intro_text.getText().toString();
					String lastContent;
					// A missing extra gives -1 and the source "系统设置". Values 1 to 3 map to named
					// sources; any other value keeps adviceFrom unchanged, "" on the first send.
					if (flag != -1) {
						if (flag == 1) {
							adviceFrom = "订阅管理";
						}
						if (flag == 2) {
							adviceFrom = "生活馆";
						}
						if (flag == 3) {
							adviceFrom = "帖子内容页";
						}
						lastContent = content + "\n"+"客户端版本："+ getResources().getString(R.string.version_name) + "\n"+"手机型号："
								+ Build.MODEL + "\n"+"系统：android-" + Build.VERSION.RELEASE+ "\n"+"网络：" + connected+ "\n"
								+ "反馈来源：" + adviceFrom;
					} else {
						lastContent = content + "\n"+"客户端版本："+ getResources().getString(R.string.version_name) + "\n"+"手机型号："
								+ Build.MODEL + "\n"+"系统：android-" + Build.VERSION.RELEASE + "\n"+"网络：" + connected+ "\n"
								+ "反馈来源：" + "系统设置";
					}
					// Only spaces are stripped for this check, so text of just newlines still gets
					// sent.
					if (!content.equals("") && !content.replace(" ", "").equals("")) {
						// substring(0, 30) cannot overrun. The appended labels and line breaks
						// alone add 35 characters, plus at least 3 for the source, so lastContent
						// is at least 38 long.
						new SendPostListTask().execute(lastContent.substring(0, 30),lastContent);

					} else {
						mTitleBar.setClickable(false);
					}
				}
			}
		});
	}

	private class SendPostListTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

			progressDialog = ProgressDialog.show(AdviceActivity.this,getText(R.string.app_name),getText(R.string.dialog_submiting));
			progressDialog.show();
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... params) {

			PublishQuestionThreadRequestData publishQuestionRequestData = new PublishQuestionThreadRequestData();
			publishQuestionRequestData.setSubject(params[0]);
			publishQuestionRequestData.setContent(params[1]);
			ApiAccessor jSONAccessor = new ApiAccessor(AdviceActivity.this, 1,"gbk");

			PublishQuestionThreadResponseData publishPostResponseData = (PublishQuestionThreadResponseData) jSONAccessor.execute(publishQuestionRequestData);
			// Only a non-null response whose code is exactly 1 counts as success; a null response
			// means failure.
			return publishPostResponseData != null && publishPostResponseData.getCode() == 1L;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog closes in both outcomes. On failure the screen stays open with the text
			// intact, so the user can send again.
			progressDialog.dismiss();

			if (result) {
				Toast.makeText(AdviceActivity.this, R.string.advice_success,Toast.LENGTH_SHORT).show();

				Intent intent = new Intent(AdviceActivity.this, AdviceListActivity.class);
				startActivity(intent);
				AdviceActivity.this.finish();
			}
		}
	}

	/**
	 * 设置监听。
	 */
	private void onClick() {
		intro_text.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// This same update runs again in afterTextChanged, which sees the new text and
				// sets the final state. Empty text gives a grey label and isClickAble false;
				// otherwise the label is white and isClickAble is true.
				if (s.length() <= 0) {
					mTitleBar.setRightTextCoror(getResources().getColor(R.color.color_nodata));
					isClickAble = false;
				} else {
					mTitleBar.setRightTextCoror(getResources().getColor(R.color.color_white));
					isClickAble = true;
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() <= 0) {
					mTitleBar.setRightTextCoror(getResources().getColor(R.color.color_nodata));
					isClickAble = false;
				} else {
					mTitleBar.setRightTextCoror(getResources().getColor(R.color.color_white));
					isClickAble = true;
				}
				selectionStart = intro_text.getSelectionStart();
				selectionEnd = intro_text.getSelectionEnd();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity reopens the keyboard for the input field and reports
		// the event as handled.
		boolean result = false;
		if (intro_text != null) {
			InputMethodManager inputManager = (InputMethodManager) intro_text.getContext().getSystemService(AdviceActivity.INPUT_METHOD_SERVICE);
	    	inputManager.showSoftInput(intro_text, 0);
	    	result = true;
		}
		return result;
	}

	@Override
	public void onBackPressed() {

		finish();
	}

	/**
	 * The result goes into connected rather than being returned. Mobile CONNECTED or CONNECTING
	 * gives "2G". Otherwise Wi-Fi CONNECTED or CONNECTING gives "wifi", and anything else gives
	 * "3G", so an active network with both radios disconnected yields "3G".
	 */
	private void getOnline() {
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager != null) {
			NetworkInfo info = cwjManager.getActiveNetworkInfo();

			if (info != null && info.isAvailable()) {
				NetworkInfo networkinfo = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				State mobile = null;
				if (networkinfo != null) {
					mobile = networkinfo.getState();
				}

				NetworkInfo wifiInfo = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				State wifi = wifiInfo == null ? null : wifiInfo.getState();
				if (mobile != null && (mobile.equals(State.CONNECTED) || mobile.equals(State.CONNECTING))) {
					connected = "2G";
				} else if (!State.CONNECTED.equals(wifi) && !State.CONNECTING.equals(wifi)) {
					connected = "3G";
				} else {
					connected = "wifi";
				}
			}else{
				this.connected = "none";
			}
		}
	}
}
