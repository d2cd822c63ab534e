/*
 * Sends the device id to the server in the background. Once the server reports success, it records
 * that id as the app's guid on the UI thread.
 */
package com.elrimex.reader.common;

import android.content.Context;
import android.os.AsyncTask;

import com.elrimex.reader.activity.BaseFragmentActivity;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.SaveDeviceIdRequestData;
import com.elrimex.reader.communication.data.SaveDeviceIdResponseData;

public class GetMyDeviceTask extends AsyncTask<Void, Void, Boolean> {

	private Context mContxt;
	 

	public GetMyDeviceTask(Context context) {
		this.mContxt = context;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		SaveDeviceIdRequestData requestData = new SaveDeviceIdRequestData();
		requestData.setDeviceToken(BaseFragmentActivity.mApplication.mAppContent.getDeviceID());
		ApiAccessor accessor = new ApiAccessor(mContxt, false);
		SaveDeviceIdResponseData responseData = (SaveDeviceIdResponseData) accessor
				.execute(requestData);
		// A null response, or one not marked successful, gives false, and the guid is left as it
		// was.
		if (responseData == null) {
			return false;
		} else {
			if (true == responseData.isSuccess()) {
				return true;
			}
			return false;
		}
	}

	@Override
	protected void onPostExecute(final Boolean data) {
		// data is never null here because doInBackground returns a Boolean on every path, so the
		// unboxing does not throw.
		if (data) {
			BaseFragmentActivity.mApplication.mAppContent
					.setGuid(BaseFragmentActivity.mApplication.mAppContent.getDeviceID());
		}

	}
}
