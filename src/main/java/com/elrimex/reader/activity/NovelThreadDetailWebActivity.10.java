package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.elrimex.reader.R;
import com.elrimex.reader.common.SwipeBackActivity;
import com.elrimex.reader.common.ToastShow;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.GetNovelContentListRequestData;
import com.elrimex.reader.communication.data.GetNovelContentListResponseData;
import com.elrimex.reader.communication.data.PublishPostRequestData;
import com.elrimex.reader.communication.data.PublishPostResponseData;
import com.elrimex.reader.communication.data.UploadImageRequestData;
import com.elrimex.reader.communication.data.UploadImageResponseData;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class NovelThreadDetailWebActivity extends SwipeBackActivity {

	private ImageView mNovelContent;
	private long tid;
	private long pid;
	private String content;
	private List<GetNovelContentListResponseData.NovelContent> mNovelContentList;
	private long mFid;
	private int mNovelContentPage;
	private long mTid;
	private long mPid;
	private TextView mInputButton;
	private String mCityName;
	private List<FileState> listFile = null;
	private String connected = null;
	private boolean ishasAllImg;
	private boolean isImgUpEnd;
	private boolean badwifi;
	private final ExecutorService pool;

	class FileState {
		private File postTempFile;
		private boolean isUploading;
		private String returnJson;

		public boolean isUploading() {
			return isUploading;
		}

		public void setUploading(boolean isUploading) {
			this.isUploading = isUploading;
		}

		public File getPostTempFile() {
			return postTempFile;
		}

		public void setPostTempFile(File postTempFile) {
			this.postTempFile = postTempFile;
		}

		public String getReturnJson() {
			return returnJson;
		}

		public void setReturnJson(String returnJson) {
			this.returnJson = returnJson;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler myHandler;
	@SuppressLint("HandlerLeak")
	Handler myHandlerInsertdb;

	private class NovelContentTask extends
			AsyncTask<Integer, Void, List<GetNovelContentListResponseData.NovelContent>> {

		@Override
		protected List<GetNovelContentListResponseData.NovelContent> doInBackground(Integer... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(
					NovelThreadDetailWebActivity.this);

			GetNovelContentListRequestData requestData = new GetNovelContentListRequestData();

			requestData.setTid(String.valueOf(mTid));
			requestData.setPid(String.valueOf(mPid));
			requestData.setFid(mFid);

			GetNovelContentListResponseData responseData = (GetNovelContentListResponseData) jsonAccessor
					.execute(requestData);

			if (responseData != null) {
				// Written on the background thread, before the list is handed back to the UI
				// thread.
				mNovelContentPage = responseData.getPage();

				return responseData.getFloor_list();
			} else {

				return null;
			}
		}

		@Override
		protected void onPostExecute(List<GetNovelContentListResponseData.NovelContent> result) {
			super.onPostExecute(result);

			// A failed request leaves the list and the view's visibility unchanged.
			if (result != null) {
				mNovelContentList.addAll(result);

				if (mNovelContentList.size() > 0) {

					mNovelContent.setVisibility(View.VISIBLE);

				} else {

					mNovelContent.setVisibility(View.GONE);

				}

			}

		}
	}

	private class SendTask extends AsyncTask<String, Void, Boolean> {

		ProgressDialog progressDialog;
		private long mQuotePid;
		private String mMessage;

		public SendTask(String message, long quotePid) {
			mMessage = message;
			mQuotePid = quotePid;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(
					NovelThreadDetailWebActivity.this, getText(R.string.app_name),
					getText(R.string.dialog_sending));
			mInputButton.setClickable(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			PublishPostRequestData requestData = new PublishPostRequestData();

			requestData.setCityName(mCityName);
			requestData.setMessage(mMessage);
			requestData.setTid(mTid);
			// A quote pid of 0 means the reply quotes no post.
			if (mQuotePid != 0)
				requestData.setQuotePid(mQuotePid);

			ApiAccessor accessor = new ApiAccessor(
					NovelThreadDetailWebActivity.this, 1, "gbk");

			PublishPostResponseData sendCommentResponseData = (PublishPostResponseData) accessor
					.execute(requestData);

			return sendCommentResponseData == null ? false : true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();
			if (result) {

				LastPageLoadMore();
				ToastShow.Show(NovelThreadDetailWebActivity.this, "回帖成功,威望+2");
				finishSendSet();

			}
			// The button is enabled again even when sending failed, so the user can retry.
			mInputButton.setClickable(true);
		}
	}

	class NetworkService implements Runnable {

		@Override
		public void run() {

			// Every image without an upload result is marked uploading before any task starts, so
			// the wait below cannot see a finished state before the uploads have begun.
			for (int j = 0; j < listFile.size(); j++) {
				if (listFile.get(j).getReturnJson() == null) {

					listFile.get(j).setUploading(true);
				}
			}

			isImgUpEnd();
			// The speed test runs only on wifi and only while images are still pending; on 2G or
			// 3G the upload tasks shrink images anyway.
			if ("wifi".equals(connected) && !isImgUpEnd) {
				badwifi = testUpSpeed();

			}
			int i = 0;
			for (i = 0; i < listFile.size(); i++) {

				if (listFile.get(i).getReturnJson() == null) {

					// Each pending image gets its own task with count 1, meaning a first attempt;
					// images that already have a result are not sent again.
					pool.execute(new UploadImgTask(i, listFile.get(i)
							.getPostTempFile(), 1));
				}
			}
			Message msg = new Message();
			// wait until every image upload has finished
			while (!isImgUpEnd) {

			}
			// The connection type is read again after the uploads, since it may have changed while
			// they ran.
			getOnlineType();
			if (!"none".equals(connected)) {
				ApiAccessor jsonAccessor = new ApiAccessor(
						NovelThreadDetailWebActivity.this, 1, "gbk");

				PublishPostRequestData requestData = new PublishPostRequestData();

				requestData.setCityName(mCityName);

				requestData.setMessage(content);

				requestData.setTid(tid);

				if (pid != 0)
					requestData.setQuotePid(pid);

				// This list keeps the same order as listFile, so a failed image leaves a null
				// entry at its position.
				List<String> fileList = new ArrayList<String>();
				for (int j = 0; j < listFile.size(); j++) {
					fileList.add(listFile.get(j).getReturnJson());
				}

				requestData.setFile(fileList);

				PublishPostResponseData sendCommentResponseData = null;

				hasAllImg();
				// The post is sent only when every image has a result; otherwise the handler gets
				// 3, the same code used when there is no connection.
				if (ishasAllImg) {
					sendCommentResponseData = (PublishPostResponseData) jsonAccessor
							.execute(requestData);
					if (sendCommentResponseData != null) {
						// Handler codes used here: 1 means published, 2 means the publish request
						// failed, 3 means not sent.
						msg.what = 1;

						myHandler.sendMessage(msg);
					} else {

						msg.what = 2;
						myHandler.sendMessage(msg);
					}
				} else {
					msg.what = 3;
					myHandler.sendMessage(msg);

				}

			} else {
				Message msg3 = myHandler.obtainMessage();

				msg3.what = 3;

				myHandler.sendMessage(msg3);
			}
		}

	}

	class UploadImgTask implements Runnable {

		private File picTempFile;
		private int position;
		private int count;

		public UploadImgTask(int position, File picTempFile, int count) {

			this.position = position;
			this.picTempFile = picTempFile;
			this.count = count;

		}

		@Override
		public void run() {
			ApiAccessor jsonAccessor = new ApiAccessor(
					NovelThreadDetailWebActivity.this, 1);
			// connected must already be set when this runs, because equals is called on it
			// directly.
			if (connected.equals("3G") || connected.equals("2G")|| badwifi) {

				// On a mobile connection or slow wifi the image is shrunk in place before upload.
				imageZoom(listFile.get(position).getPostTempFile().getPath());
			}
			UploadImageRequestData uploadRequestData = new UploadImageRequestData();
			uploadRequestData.setDominCity(mCityName);
			uploadRequestData.setFile(picTempFile);
			UploadImageResponseData responseData = (UploadImageResponseData) jsonAccessor
					.execute(uploadRequestData);
			if (responseData == null) {
				// retry once before giving up on this image
				if (count == 1) {

					pool.execute(new UploadImgTask(position, listFile.get(
							position).getPostTempFile(), 2));

				} else {

					// After the second failed attempt the image stops counting as uploading but
					// has no result, so the wait can end and the post is held back.
					listFile.get(position).setUploading(false);
					listFile.get(position).setReturnJson(null);
				}

			} else {

				listFile.get(position).setUploading(false);
				// The stored value is the attachment id, which is later sent with the post.
				listFile.get(position).setReturnJson(
						responseData.getFile().getAid());
				Message msg = new Message();
				// Code 4 with arg1 set to the image's position tells the other handler which image
				// finished.
				msg.what = 4;
				msg.arg1 = position;
				myHandlerInsertdb.sendMessage(msg);

			}
			// Runs after every attempt, whether it succeeded or failed, so the finished check is
			// made again.
			isImgUpEnd();
		}

	}

	class ShareAdapter extends BaseAdapter {
		List<ShareInfo> data;

		public ShareAdapter(List<ShareInfo> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled view is reused and only its image is reset.
				convertView = getLayoutInflater().inflate(R.layout.share_img, null);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.shareImage);
			img.setBackgroundResource(data.get(position).getImageRes());

			return convertView;
		}

	}

	class ShareInfo {

		Integer imageRes;
		Integer ID;

		ShareInfo(Integer ID, Integer imageRes) {

			this.ID = ID;

			this.imageRes = imageRes;

		}

		public Integer getImageRes() {
			return imageRes;
		}

		public void setImageRes(Integer imageRes) {
			this.imageRes = imageRes;
		}

		public Integer getID() {
			return ID;
		}

		public void setID(Integer iD) {
			ID = iD;
		}
	}

}
