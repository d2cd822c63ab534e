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
import com.elrimex.reader.common.ToastShow;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.GetNovelContentListRequestData;
import com.elrimex.reader.communication.data.GetNovelContentListResponseData;
import com.elrimex.reader.communication.data.PublishPostRequestData;
import com.elrimex.reader.communication.data.PublishPostResponseData;
import com.elrimex.reader.communication.data.UploadImageRequestData;
import com.elrimex.reader.communication.data.UploadImageResponseData;
import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class NovelDetailPreviewActivity extends BaseFragmentActivity {

    //上传图片
    class UploadImgTask implements Runnable
    {
        private File picTempFile;
        private int position,count;
        public UploadImgTask(int position,File picTempFile,int count)
        {
            this.position=position;
            this.picTempFile=picTempFile;
            this.count=count;
        }
        @Override
        public void run() {
            ApiAccessor jsonAccessor = new ApiAccessor(NovelDetailPreviewActivity.this, 1);
            if(connected.equals("3G") || connected.equals("2G") || badwifi){
                // Images are compressed in place only on 2G/3G or a weak Wi-Fi link. `connected`
                // must be non-null here, because `equals` is called on it.
                imageZoom(listFile.get(position).getPostTempFile().getPath());
            }
            UploadImageRequestData uploadRequestData = new UploadImageRequestData();
            uploadRequestData.setDominCity(mCityName);
            uploadRequestData.setFile(picTempFile);
            UploadImageResponseData responseData = (UploadImageResponseData) jsonAccessor.execute(uploadRequestData);

            // A null response means the upload failed. The first attempt is queued once more on
            // `pool` with count 2, and a failure on that second attempt is final.
            if(responseData == null){
                // first failure retries once, second failure gives up
                if(count==1){
                    // The retry keeps `isUploading` true for this slot, so the slot still counts
                    // as in progress until the second attempt ends.
                    pool.execute(new UploadImgTask(position,listFile.get(position).getPostTempFile(),2));
                }else{
                    listFile.get(position).setUploading(false);
                    // A null `returnJson` with `isUploading` false marks a slot whose upload gave
                    // up after both attempts.
                    listFile.get(position).setReturnJson(null);
                }
            }else{
                listFile.get(position).setUploading(false);
                // On success the slot keeps the server's aid, and the handler is told which
                // position finished (what 4, arg1 = position).
                listFile.get(position).setReturnJson(responseData.getFile().getAid());

                Message msg = new Message();
                msg.what = 4;
                msg.arg1 = position;
                myHandlerInsertdb.sendMessage(msg);
            }
            // This runs after every attempt, including one that has just queued its retry.
            isImgUpEnd();
        }
    }

    /**
     * Per-image upload state, indexed by the same position the upload task carries.
     */
    class FileState{
        private File postTempFile;
        private String returnJson;
        private boolean isUploading;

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
    Handler myHandlerInsertdb;

    private TextView mInputButton;
    private ImageView mNovelContent;
    private List<GetNovelContentListResponseData.NovelContent> mNovelContentList;
    private long mFid;
    private long mTid;
    private long mPid;
    private String mCityName;
    private int mNovelContentPage;
    private final ExecutorService pool;
    private String connected;
    private boolean badwifi;
    private List<FileState> listFile;
    private boolean isImgUpEnd;


    //获取小说内容
    private class NovelContentTask extends AsyncTask<Integer, Void, List<GetNovelContentListResponseData.NovelContent>> {

        @Override
        protected List<GetNovelContentListResponseData.NovelContent> doInBackground(Integer... params) {
            List<GetNovelContentListResponseData.NovelContent> novelContentList = null;
            ApiAccessor jsonAccessor = new ApiAccessor(NovelDetailPreviewActivity.this);
            GetNovelContentListRequestData requestData = new GetNovelContentListRequestData();
            requestData.setTid(String.valueOf(mTid));
            requestData.setPid(String.valueOf(mPid));
            requestData.setFid(mFid);
            GetNovelContentListResponseData responseData = (GetNovelContentListResponseData) jsonAccessor
                    .execute(requestData);
            if (responseData != null) {
                // This field is written on the background thread, before `onPostExecute` runs.
                mNovelContentPage = responseData.getPage();
                novelContentList = responseData.getFloor_list();
            }
            return novelContentList;
        }

        @Override
        protected void onPostExecute(List<GetNovelContentListResponseData.NovelContent> result) {
            super.onPostExecute(result);
            // A failed fetch leaves both the list and the image visibility as they were.
            if (result != null) {
                // Results are appended, not swapped in, so each run adds to what earlier runs
                // loaded.
                mNovelContentList.addAll(result);
                if (mNovelContentList.size() > 0)
                    mNovelContent.setVisibility(View.VISIBLE);
                else
                    mNovelContent.setVisibility(View.GONE);
            }
        }
    }

    private class SendTask extends AsyncTask<String, Void, Boolean> {

        private String mMessage;
        private long mQuotePid;
        ProgressDialog progressDialog;

        public SendTask(String message, long quotePid) {
            this.mMessage = message;
            this.mQuotePid = quotePid;
        }

        @Override
        protected void onPreExecute() {
            progressDialog  = ProgressDialog.show(NovelDetailPreviewActivity.this, getText(R.string.app_name), getText(R.string.dialog_sending));
            // Clicks are blocked while a post is in flight, so the same reply cannot be sent
            // twice.
            mInputButton.setClickable(false);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            PublishPostRequestData requestData = new PublishPostRequestData();
            requestData.setCityName(mCityName);
            requestData.setMessage(mMessage);
            requestData.setTid(mTid);
            // A quote pid of 0 means the reply quotes no floor.
            if (mQuotePid != 0) {
                requestData.setQuotePid(mQuotePid);
            }
            // The post is sent with GBK encoding.
            ApiAccessor accessor = new ApiAccessor(NovelDetailPreviewActivity.this, 1, "gbk");
            PublishPostResponseData sendCommentResponseData = (PublishPostResponseData) accessor.execute(requestData);
            if (sendCommentResponseData == null) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressDialog.dismiss();
            if (result) {
                // Only a successful post reloads the last page and resets the input. A failure
                // just closes the dialog and shows no message.
                LastPageLoadMore();
                ToastShow.Show(NovelDetailPreviewActivity.this, "回帖成功,威望+2");
                finishSendSet();
            }
            // The button is re-enabled whether or not the post succeeded.
            mInputButton.setClickable(true);
        }
    }

    class ShareInfo
    {
        Integer imageRes;
        Integer ID;
        ShareInfo(Integer ID,Integer imageRes)
        {
            this.ID =ID;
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
    class ShareAdapter extends BaseAdapter
    {
        List<ShareInfo>data;
        public ShareAdapter(List<ShareInfo>data)
        {
            this.data=data;
        }
        public int getCount() {
            return data.size();
        }
        public Object getItem(int position) {
            return data.get(position);
        }
        public long getItemId(int position) {
            // The position doubles as the row id, so ids are stable only while `data` is not
            // reordered.
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {

            if(convertView == null)
                convertView=getLayoutInflater().inflate(R.layout.share_img, null);
            ImageView imageView = (ImageView)convertView.findViewById(R.id.shareImage);
            // The background is set on every call, because a recycled `convertView` still shows
            // the previous row's image.
            imageView.setBackgroundResource(data.get(position).getImageRes());
            return convertView;
        }

    }

}
