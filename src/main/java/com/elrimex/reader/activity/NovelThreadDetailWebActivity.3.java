package com.elrimex.reader.activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.R;
import com.elrimex.reader.common.AndroidShare;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.SwipeBackActivity;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import java.util.ArrayList;
import java.util.List;

public class NovelThreadDetailWebActivity extends SwipeBackActivity {
    private long mFid;
    private long mTid;
    private boolean isNightMode;
    private Dialog mDialog;
    private IWXAPI api;
    private String mTitle;
    private String mContent;
    private String mLink;
    private String mImageUrl;
    private int screenWidth;
    private boolean isWifiStart;
    private Tencent mTencent;
    private QQAuth mQQAuth;
    private QQShare mQQShare;
    private String mCityName;

    /**
     * Builds the share sheet anew on every call; when offline only a toast is shown and no dialog
     * or share client is created.
     */
    public void showShareDialog() {
        if (getOnline()) {
            mDialog = new Dialog(this, R.style.MyDialog);
            mDialog.setContentView(R.layout.share_dialog_layout);
            Window dialogWindow = mDialog.getWindow();
            // Full screen width pinned to the bottom edge, so the panel spans the screen like a
            // bottom sheet.
            dialogWindow.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.BOTTOM);
            // The WeChat client is registered before the install and API checks below and is kept
            // in a field because both WeChat cases pass it on.
            api = WXAPIFactory.createWXAPI(this, null);
            api.registerApp("YOUR_WECHAT_APP_ID");
            boolean isShowweixin = true;
            boolean isShowpyq = true;
            // WeChat missing hides both WeChat targets; an installed client that fails the API
            // check hides only the moments target (ID 3).
            if (!api.isWXAppInstalled()) {
                isShowweixin = false;
                isShowpyq = false;
            }

            if (!api.isWXAppSupportAPI()) {
                isShowpyq = false;
            }

            // Items are added only when available, so grid positions shift; the click handler
            // dispatches on each item's ID, never on its position. Both branches must keep the
            // same ID order and differ only in drawables.
            final List<ShareInfo> data = new ArrayList<ShareInfo>();
            if (isNightMode) {
                if (isShowpyq) {
                    data.add(new ShareInfo(3, R.drawable.night_share_pyq));
                }

                if (isShowweixin) {
                    data.add(new ShareInfo(2, R.drawable.night_share_weixin));
                }
                data.add(new ShareInfo(4, R.drawable.night_share_qqhaoyou));
                data.add(new ShareInfo(5, R.drawable.night_share_qzone));
                data.add(new ShareInfo(0, R.drawable.night_share_sina));
                data.add(new ShareInfo(6, R.drawable.night_share_copy));
            } else {
                if (isShowpyq) {
                    data.add(new ShareInfo(3, R.drawable.share_pyq));
                }

                if (isShowweixin) {
                    data.add(new ShareInfo(2, R.drawable.share_weixin));
                }
                data.add(new ShareInfo(4, R.drawable.share_qqhaoyou));
                data.add(new ShareInfo(5, R.drawable.share_qzone));
                data.add(new ShareInfo(0, R.drawable.share_sina));
                data.add(new ShareInfo(6, R.drawable.share_copy));
            }

            int size = data.size();
            mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",this);
            // mQQAuth must be created first, since its token builds the QQShare.
            mQQShare = new QQShare(this, mQQAuth.getQQToken());

            final LinearLayout linearLayout = (LinearLayout)mDialog.findViewById(R.id.share_linearlayout_bg);
            final ViewGroup.LayoutParams linearLayoutParams = linearLayout.getLayoutParams();
            final Button mButton = (Button)mDialog.findViewById(R.id.button1);
            // Two rows of share icons need a taller panel
            if(size > 4) {
                linearLayoutParams.height =  DensityUtil.dp2px(this, 256.0F);
            }else {
                linearLayoutParams.height =  DensityUtil.dp2px(this, 165.0F);
            }
            linearLayout.setLayoutParams(linearLayoutParams);
            if (isNightMode) {
                mButton.setTextColor(Color.rgb(198, 198, 198));
                linearLayout.setBackgroundResource(R.drawable.night_share_bg);
            } else {
                mButton.setTextColor(Color.rgb(175, 175, 175));
                linearLayout.setBackgroundResource(R.drawable.share_bg);
            }
            GridView gridView = (GridView) mDialog.findViewById(R.id.share_gridview);
            gridView.setAdapter(new ShareAdapter(data));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                    // IDs map to targets: 0 weibo, 2 WeChat, 3 moments, 4 QQ friend, 5 Qzone, 6
                    // copy link.
                    switch (data.get(position).getID()) {
                        case 0:
                            // The statistics key is a prefix plus city, fid and tid joined by
                            // underscores, for example "990501_abc_12_345". String.concat throws
                            // NullPointerException if mCityName is null.
                            setStatistics("990501_"
                                    .concat(mCityName)
                                    .concat("_")
                                    .concat(String.valueOf(mFid))
                                    .concat("_")
                                    .concat(String.valueOf(mTid)));
                            StatService.onEvent(NovelThreadDetailWebActivity.this, "APP5_小说内容页-分享-新浪微博", "pass", 1);
                            StatService.onEvent(NovelThreadDetailWebActivity.this, "APP5_小说内容页-分享-新浪微博", "eventLabel", 1);
                            mDialog.dismiss();
                            sendToShare(0);
                            break;
                        case 1:
                            StatService.onEvent(NovelThreadDetailWebActivity.this, "APP5_小说内容页-分享-腾讯微博", "pass", 1);
                            StatService.onEvent(NovelThreadDetailWebActivity.this, "APP5_小说内容页-分享-腾讯微博", "eventLabel", 1);
                            mDialog.dismiss();
                            sendToShare(1);
                            break;
                        case 2:
                            setStatistics("990502_"
                                    .concat(mCityName)
                                    .concat("_")
                                    .concat(String.valueOf(mFid))
                                    .concat("_")
                                    .concat(String.valueOf(mTid)));
                            StatService.onEvent(NovelThreadDetailWebActivity.this, "APP5_小说内容页-分享-微信", "pass", 1);
                            StatService.onEvent(NovelThreadDetailWebActivity.this, "APP5_小说内容页-分享-微信", "eventLabel", 1);
                            mDialog.dismiss();
                            // The WeChat icon (ID 2) passes 0 and the moments icon (ID 3) passes
                            // 1; the other arguments are the same.
                            AndroidShare.shareToWX(NovelThreadDetailWebActivity.this, mTitle, mContent, mLink, mImageUrl, api, 0, isWifiStart);
                            break;
                        case 3:
                            setStatistics("990503_"
                                    .concat(mCityName)
                                    .concat("_")
                                    .concat(String.valueOf(mFid))
                                    .concat("_")
                                    .concat(String.valueOf(mTid)));
                            StatService.onEvent(NovelThreadDetailWebActivity.this, "APP5_小说内容页-分享-微信朋友圈", "pass", 1);
                            StatService.onEvent(NovelThreadDetailWebActivity.this, "APP5_小说内容页-分享-微信朋友圈", "eventLabel", 1);
                            mDialog.dismiss();
                            AndroidShare.shareToWX(NovelThreadDetailWebActivity.this, mTitle, mContent, mLink, mImageUrl, api, 1, isWifiStart);
                            break;
                        case 4:
                            setStatistics("990504_"
                                    .concat(mCityName)
                                    .concat("_")
                                    .concat(String.valueOf(mFid))
                                    .concat("_")
                                    .concat(String.valueOf(mTid)));
                            mDialog.dismiss();
                            // QQ friend passes 0 here and Qzone (ID 5) passes 1.
                            shareToQQ(0);
                            break;
                        case 5:
                            setStatistics("990505_"
                                    .concat(mCityName)
                                    .concat("_")
                                    .concat(String.valueOf(mFid))
                                    .concat("_")
                                    .concat(String.valueOf(mTid)));
                            mDialog.dismiss();
                            shareToQQ(1);
                            break;
                        case 6:
                            String mShareUrl;
                            // Fids above 99999999, that is nine digits or more, use the board URL
                            // on the www host, for example "board-100000000-thread-345-1.html".
                            // Smaller fids use the city subdomain and the forum URL, for example
                            // "abc.forum.example/wap/forum-12-thread-345-1-1.html".
                            if(mFid > 99999999L){
                                mShareUrl = "http://www.forum.example/wap/board-" + mFid + "-thread-" + mTid + "-1.html";
                            }
                            else{
                                mShareUrl = "http://" + mCityName + ".forum.example/wap/forum-" + mFid + "-thread-" + mTid + "-1-1.html";
                            }
                            CommonUtil.copy(mShareUrl, getApplicationContext());
                            Toast.makeText(NovelThreadDetailWebActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                            mDialog.dismiss();
                    }
                }

            });
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            mDialog.show();
        } else {
            Toast.makeText(this, "无法连接到网络,请检查网络配置", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One grid entry: ID selects the switch case, and imageRes is the drawable shown. Both are
     * boxed, so a null would fail when unboxed in getView or in the switch.
     */
    class ShareInfo {
        Integer ID;
        Integer imageRes;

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

    /**
     * Holds the same list instance as the click listener, so a clicked position indexes the item
     * that was drawn there.
     */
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
            // Recycled views are reused as they are, so the background is set on every call to
            // replace the previous icon.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.share_img, null);
            }
            ImageView imageView = (ImageView) convertView
                    .findViewById(R.id.shareImage);
            imageView.setBackgroundResource(data.get(position).getImageRes());
            return convertView;
        }

    }
}
