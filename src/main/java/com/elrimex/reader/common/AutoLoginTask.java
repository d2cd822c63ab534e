/*
 * Runs an automatic login after startup, fetching the user's profile on a background thread and
 * treating error code -1 as success. On success, onPostExecute stores the avatar and name in the
 * application content and saves a record combining the uid and token given to the constructor with
 * the fetched profile fields. It then starts GetMyDeviceTask, shows a success toast and opens
 * MenuFragmentActivity. On any other result nothing happens. Callers need the four-argument
 * constructor, because the success path dereferences mApplication and mContext.
 */
package com.elrimex.reader.common;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.elrimex.reader.ElrimexApplication;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.GetMyInfoRequestData;
import com.elrimex.reader.communication.data.GetMyInfoResponseData;
import com.elrimex.reader.database.dao.MyInfoResponseDataDao;

import java.sql.SQLException;

public class AutoLoginTask extends AsyncTask<Void, Void, GetMyInfoResponseData>{

	private String mUid = "";
	private String mToken = "";
	Context mContext;
	private ElrimexApplication mApplication;

	private GetMyInfoResponseData getMyInfoResponseData;

	public AutoLoginTask() {}

	public AutoLoginTask(String uid, String token, Context context, ElrimexApplication application) {
		mContext = context;
		mUid = uid;
		mToken = token;
		mApplication = application;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected GetMyInfoResponseData doInBackground(Void... params) {
		GetMyInfoRequestData UserInfoRequestData = new GetMyInfoRequestData();
		ApiAccessor jSONAccessor = new ApiAccessor(mContext, true);
		// The API call runs synchronously on the worker thread; its result is kept in a field that
		// onPostExecute reads as well.
		getMyInfoResponseData = (GetMyInfoResponseData) jSONAccessor.execute(UserInfoRequestData);
		// -1 表示请求成功
		if (getMyInfoResponseData != null && getMyInfoResponseData.getError() == -1L) {
			return getMyInfoResponseData;
		}
		return null;
	}

	@Override
	protected void onPostExecute(GetMyInfoResponseData result) {
		if (result != null) {
			try {
				MyInfoResponseDataDao userDao = new MyInfoResponseDataDao(mApplication.getDatabaseHelper());
				GetMyInfoResponseData getMyInfoResponse = new GetMyInfoResponseData();
				// getMyInfoResponseData is the same object as result here, since doInBackground
				// returns it only on success.
				mApplication.mAppContent.setAvatar(getMyInfoResponseData.getUser().getAvatar());
				mApplication.mAppContent.setUsername(getMyInfoResponseData.getUser().getUser_name());
				getMyInfoResponse.setUid(mUid);
				getMyInfoResponse.setToken(mToken);
				getMyInfoResponse.setUser_name(getMyInfoResponseData.getUser().getUser_name());
				getMyInfoResponse.setAvatar(mApplication.mAppContent.getAvatar());
				getMyInfoResponse.setGold(getMyInfoResponseData.getUser().getGold());
				getMyInfoResponse.setLife_stage(getMyInfoResponseData.getUser().getLife_stage());
				getMyInfoResponse.setGender(getMyInfoResponseData.getUser().getGender());
				getMyInfoResponse.setMobile(getMyInfoResponseData.getUser().getMobile());
				getMyInfoResponse.setBirthday(getMyInfoResponseData.getUser().getBirthday());
				// A SQLException is only logged; the device task, toast and navigation below still
				// run.
				userDao.create(getMyInfoResponse);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			new GetMyDeviceTask(mContext).execute();

			Toast.makeText(mContext, R.string.login_success , Toast.LENGTH_SHORT).show();

			Intent intent = new Intent();
			intent.setClass(mContext, MenuFragmentActivity.class);
			// INTENT_SELECT_MENU 0 asks the menu activity to open its first entry.
			intent.putExtra("INTENT_SELECT_MENU", 0);
			mContext.startActivity(intent);
		}
	}

}
