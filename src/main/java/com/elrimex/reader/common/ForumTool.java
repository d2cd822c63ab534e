/*
 * Keeps the user's favourite forums in step between the server and the local MyFidDao table.
 * setData with a fid starts AddMyForumsTask at once; on a non-null server response it calls the
 * listener and then stores a "city_fid" row. GetFidByUser runs GetFidTask, which fetches the
 * server's list and replaces every stored row with it. Both tasks use mActivity, so a setData call
 * must come before GetFidByUser.
 */
package com.elrimex.reader.common;

import android.app.Activity;
import android.os.AsyncTask;

import com.elrimex.reader.ElrimexApplication;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.FavForumAddRequestData;
import com.elrimex.reader.communication.data.FavForumAddResponseData;
import com.elrimex.reader.communication.data.GetMyFavFidsRequestData;
import com.elrimex.reader.communication.data.GetMyFavFidsResponseData;
import com.elrimex.reader.communication.data.MyFidData;
import com.elrimex.reader.database.DatabaseHelper;
import com.elrimex.reader.database.dao.MyFidDao;

import java.sql.SQLException;
import java.util.Date;

public class ForumTool {
	/**
	 * Being static, the application instance is fetched once when the class loads. dbHelper is
	 * read from it for each new instance.
	 */
	public static ElrimexApplication mApplication = ElrimexApplication.getInstance();
	private DatabaseHelper dbHelper = mApplication.getDatabaseHelper();
	private Long fid;
	private String cityName = "";
	private Activity mActivity;

	public static interface AddMyForumsTaskListener {
		void click();
	}

	/**
	 * The listener is read only when the add task finishes, so it must be set by then to be
	 * called.
	 */
	public void seHItListener(AddMyForumsTaskListener listener) {
		this.listener = listener;
	}

	public void setData(Activity activity) {
		this.mActivity = activity;
	}

	private AddMyForumsTaskListener listener;

	public void setData(Long fid, String cityName, Activity activity) {
		// The task reads fid and cityName from these fields, not from its String argument. Calling
		// setData again before it finishes changes what it sends and stores.
		this.fid = fid;
		this.cityName = cityName;
		this.mActivity = activity;
		new AddMyForumsTask().execute(String.valueOf(fid));
	}
	private class AddMyForumsTask extends AsyncTask<String, Object, Long> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Long doInBackground(String... params) {
			FavForumAddRequestData myfids = new FavForumAddRequestData();
			myfids.setFid(fid);
			myfids.setCityName(cityName);
			ApiAccessor apiAccessor = new ApiAccessor(mActivity, 1);
			FavForumAddResponseData resData = (FavForumAddResponseData) apiAccessor
					.execute(myfids);
			// Any non-null response counts as success and maps to 1; a null response maps to null.
			if (resData != null)
				return 1L;
			else
				return null;

		}

		@Override
		protected void onPostExecute(final Long data) {
			super.onPostExecute(data);
			// data is checked for null first because each comparison with a long literal unboxes
			// it. Of the values doInBackground yields, only 1 goes on to the listener and the
			// local insert.
			if (data == null || data == 110L || data == 1000009L) {
				return;
			} else if (data == 1000004L || data == 160432130L) {
				return;
			} else if (data == 1L) {

				if (listener != null) {
					// The listener fires before the row is written.
					listener.click();
				}
				insetFavForumAddDB(fid, cityName);

			}
		}

	}
	private class GetFidTask extends AsyncTask<Integer, Void, GetMyFavFidsResponseData> {

		public GetFidTask(boolean onHeaderRefresh) {
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected GetMyFavFidsResponseData doInBackground(Integer... params) {

			ApiAccessor jsonAccessor = new ApiAccessor(mActivity, 2);
			GetMyFavFidsRequestData getMyFavFidsRequestData = new GetMyFavFidsRequestData();
			GetMyFavFidsResponseData responseData = (GetMyFavFidsResponseData) jsonAccessor
					.execute(getMyFavFidsRequestData);
			if (responseData != null) {
				return responseData;
			}
			return null;
		}

		@Override
		protected void onPostExecute(final GetMyFavFidsResponseData data) {

			// A null response or an empty list leaves the stored rows untouched.
			if (data == null) {

			} else if (data.getFid_list() != null && data.getFid_list().length > 0) {

				String[] strList = data.getFid_list();

				try {
					// 首先查询,并将查询到的数据删除掉
					long time = new Date().getTime();
					MyFidDao dao = new MyFidDao(
							mApplication.getDatabaseHelper());
					// The table is emptied and refilled with the server list, with every row
					// sharing one timestamp. An SQLException partway through leaves only the rows
					// written so far.
					dao.delete(dao.queryForAll());

					for (int i = 0; i < data.getFid_list().length; i++) {
						MyFidData myFidData = new MyFidData();
						// Server ids are stored as given, while insetFavForumAddDB stores its rows
						// as "cityName_fid".
						myFidData.setFid(strList[i]);
						myFidData.setTime(time);
						dao.createOrUpdate(myFidData);
					}

				} catch (SQLException e) {
					e.printStackTrace();
				}

			}
		}
	}
	

	/** 用户JSON方式拉取用户所关注的版面信息,同步上来方案 */
	public void GetFidByUser() {
		new GetFidTask(true).execute();
	}
	
	/***
	 * 从网上成功获取到，进行数据库操作
	 */
	public void insetFavForumAddDB(long fid, String cityName) {
		try {
			//插入数据
			MyFidDao myFidDao = new MyFidDao(dbHelper);
			MyFidData myFidData=new MyFidData();

			// Joins cityName, "_" and fid; city "abc" with fid 12 gives "abc_12". A null cityName
			// is appended as "null".
			StringBuffer fids=new StringBuffer();
			fids.append(cityName);
			fids.append("_");
			fids.append(fid);
			myFidData.setFid(fids.toString());
			myFidData.setTime(new Date().getTime());
			myFidDao.create(myFidData);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
