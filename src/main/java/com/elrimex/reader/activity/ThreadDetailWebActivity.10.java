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
import com.elrimex.reader.common.EmojiConverter;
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

public class ThreadDetailWebActivity extends SwipeBackActivity {

	private boolean ishasAllImg;
	private boolean isImgUpEnd;
	private boolean badwifi;
	private String connected;
	private String content;
	private long tid;
	private long pid;
	private String mCityName;
	private TextView mInputButton;
	private int mNovelContentPage;
	private List<GetNovelContentListResponseData.NovelContent> mNovelContentList;
	private long mFid;
	private long mTid;
	private long mPid;
	private ImageView mNovelContent;
	private final ExecutorService pool;
	private List<FileState> listFile;

	@SuppressLint("HandlerLeak")
	Handler myHandlerInsertdb;

	class NetworkService implements Runnable {

		@Override
		public void run() {
			// A null returnJson marks a file not yet uploaded. Files that already have one are
			// skipped on a resend.
			for (int j = 0; j < listFile.size(); j++) {
				if (listFile.get(j).getReturnJson() == null) {
					listFile.get(j).setUploading(true);
				}
			}

			isImgUpEnd();

			// The speed test runs only on wifi with uploads still pending, and before any task is
			// queued, because each UploadImgTask reads badwifi to decide whether to shrink its
			// image.
			if ("wifi".equals(connected) && !isImgUpEnd) {
				badwifi = testUpSpeed();
			}

			for (int j = 0; j < listFile.size(); j++) {
				if (listFile.get(j).getReturnJson() == null) {
					pool.execute(new UploadImgTask(j, listFile.get(j)
							.getPostTempFile(), 1));
				}
			}
			Message msg = new Message();
			// wait until every image upload has finished
			while (!isImgUpEnd) {

			}
			// The connection type is read again after the wait, since it may have changed during
			// the uploads.
			getOnlineType();

			// Message codes: 1 means published, 2 means the server returned nothing, and 3 means
			// an image is missing or there is no connection.
			if (!("none".equals(connected))) {
				ApiAccessor jsonAccessor = new ApiAccessor(
						ThreadDetailWebActivity.this,1, "gbk");
				PublishPostRequestData requestData = new PublishPostRequestData();
				requestData.setCityName(mCityName);
				content = EmojiConverter.EMoji2String(content,
						ThreadDetailWebActivity.this);
				requestData.setMessage(content);
				requestData.setTid(tid);
				// A pid of 0 means the reply quotes no post.
				if (pid != 0) {
					requestData.setQuotePid(pid);
				}
				List<String> fileList = new ArrayList<String>();

				// One entry per file, in listFile order. An entry is null where its upload failed
				// twice.
				for (int i = 0; i < listFile.size(); i++) {
					fileList.add(listFile.get(i).getReturnJson());
				}
				requestData.setFile(fileList);

				hasAllImg();
				if (ishasAllImg) {
					PublishPostResponseData sendCommentResponseData = (PublishPostResponseData) jsonAccessor
							.execute(requestData);
					if (sendCommentResponseData != null) {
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

	@SuppressLint("HandlerLeak")
	Handler myHandler;

	/**
	 * Upload state of one attached image. returnJson is null until its upload succeeds.
	 */
	class FileState {
		private boolean isUploading;
		private File postTempFile;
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

	class UploadImgTask implements Runnable {

		private File picTempFile;
		private int position;
		private int count;

		public UploadImgTask(int position, File pictTempFile, int count) {
			this.position = position;
			this.picTempFile = pictTempFile;
			this.count = count;
		}

		@Override
		public void run() {
			ApiAccessor jsonAccessor = new ApiAccessor(
					ThreadDetailWebActivity.this,1);

			// connected must be set before any upload task runs. On 2G, 3G or a slow wifi the
			// image is shrunk in place before upload.
			if ((connected.equals("3G") || connected.equals("2G"))
					|| badwifi) {
				imageZoom(listFile.get(position).getPostTempFile().getPath());
			}
			UploadImageRequestData uploadRequestData = new UploadImageRequestData();
			uploadRequestData.setDominCity(mCityName);
			uploadRequestData.setFile(picTempFile);
			UploadImageResponseData responseData = (UploadImageResponseData) jsonAccessor
					.execute(uploadRequestData);
			// count is the attempt number. A first failure requeues the same position once with
			// count 2. A second failure clears the uploading flag and leaves returnJson null, so
			// hasAllImg later sees the gap.
			if (responseData == null) {
				if (this.count == 1) {
					// The entry stays marked uploading while the retry is pending.
					pool.execute(new UploadImgTask(position, listFile
							.get(position).getPostTempFile(), 2));
				} else {
					listFile.get(this.position).setUploading(false);
					listFile.get(this.position).setReturnJson(null);
				}
			} else {
				listFile.get(this.position).setUploading(false);
				// On success the stored value is the attachment id from the response, and it is
				// what the publish request later sends for this file.
				listFile.get(this.position).setReturnJson(
						responseData.getFile().getAid());
				Message msg = new Message();
				msg.what = 4;
				msg.arg1 = position;
				// Message 4 carries the finished file's index in arg1.
				myHandlerInsertdb.sendMessage(msg);
			}
			// Refreshed after every outcome, including a requeue, so the flag tracks the current
			// upload states.
			isImgUpEnd();
		}
	}

	private class SendTask extends AsyncTask<String, Void, Boolean> {

		private String mMessage;
		private long mQuotePid;
		ProgressDialog progressDialog;

		public SendTask(String message, long quotePid) {
			mMessage = message;
			mQuotePid = quotePid;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(ThreadDetailWebActivity.this,
					getText(R.string.app_name), getText(R.string.dialog_sending));
			// Blocks double sends. The button is re-enabled in onPostExecute whatever the result.
			mInputButton.setClickable(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			PublishPostRequestData requestData = new PublishPostRequestData();
			requestData.setCityName(mCityName);
			mMessage = EmojiConverter.EMoji2String(mMessage,
					ThreadDetailWebActivity.this);
			requestData.setMessage(mMessage);
			requestData.setTid(mTid);
			if (mQuotePid != 0) {
				requestData.setQuotePid(mQuotePid);
			}
			ApiAccessor accessor = new ApiAccessor(ThreadDetailWebActivity.this,1,
					"gbk");
			PublishPostResponseData sendCommentResponseData = (PublishPostResponseData) accessor
					.execute(requestData);

			if (sendCommentResponseData == null) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();
			if (result) {
				// These run only on success, after the dialog is dismissed.
				LastPageLoadMore();
				ToastShow.Show(ThreadDetailWebActivity.this, "回帖成功,威望+2");
				setThreadReviewAddOne();
				finishSendSet();

			}
			mInputButton.setClickable(true);
		}
	}

	private class NovelContentTask extends
			AsyncTask<Integer, Void, List<GetNovelContentListResponseData.NovelContent>> {

		@Override
		protected List<GetNovelContentListResponseData.NovelContent> doInBackground(Integer... params) {
			List<GetNovelContentListResponseData.NovelContent> floor_list = null;
			ApiAccessor jsonAccessor = new ApiAccessor(
					ThreadDetailWebActivity.this);
			GetNovelContentListRequestData requestData = new GetNovelContentListRequestData();
			requestData.setTid(String.valueOf(mTid));
			requestData.setPid(String.valueOf(mPid));
			requestData.setFid(mFid);
			GetNovelContentListResponseData responseData = (GetNovelContentListResponseData) jsonAccessor
					.execute(requestData);

			if (responseData != null) {
				// The page number is updated only when the server answers.
				mNovelContentPage = responseData.getPage();
				floor_list = responseData.getFloor_list();
			}
			return floor_list;
		}

		@Override
		protected void onPostExecute(List<GetNovelContentListResponseData.NovelContent> result) {
			super.onPostExecute(result);
			// Results are appended, not replacing earlier ones. A null result leaves the list and
			// the icon unchanged.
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

	class ShareInfo {
		Integer ID = 0;
		Integer imageRes;

		ShareInfo(Integer ID, Integer res) {
			this.ID = ID;
			this.imageRes = res;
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

	class ShareAdapter extends BaseAdapter {

		List<ShareInfo> data;

		public ShareAdapter(List<ShareInfo> list) {
			data = list;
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
			// The row index doubles as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			// Recycled rows are reused, so only the background image is reset here.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.share_img, null);
			}
			ImageView imageView = (ImageView) view
					.findViewById(R.id.shareImage);
			// imageRes must be non-null, because it is unboxed here.
			imageView.setBackgroundResource(data.get(position).getImageRes());
			return view;
		}
	}
}
