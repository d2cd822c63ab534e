package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.elrimex.reader.R;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.common.SwipeBackActivity;
import com.elrimex.reader.common.ToastShow;
import com.elrimex.reader.communication.data.GetNovelContentListResponseData;
import com.elrimex.reader.communication.data.MyFavBookrackNovel;
import com.elrimex.reader.database.dao.MyFavBookrackNovelDao;
import com.elrimex.reader.view.VideoEnabledWebChromeClient;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NovelThreadDetailWebActivity extends SwipeBackActivity {
    private ImageAdapter imageAdapter;
    private WebView mWebView;
    private Button mPageShow;
    public GestureDetector mDetector;
    /**
     * 记录屏幕宽度
     */
    private int screenWidth;
    private int screenHeight;
    private float oldY;

    /**
     * 上一次移动事件的y位置
     **/
    int mLastMotionY2;
    /**
     * 若false表示down，true表示up
     **/
    boolean isUpMove;
    /**
     * 某次down的touch事件是否触发了显示底部foot
     **/
    private boolean isTouchShowDefaultFooter;

    private VideoEnabledWebChromeClient mWebChromeClient;
    /**
     * 分享到qq空间/好友
     **/
    private Tencent mTencent;
    private QQShare mQQShare;

    private RelativeLayout mTopLayout;
    private RelativeLayout mTopTitleLayout;
    private ImageView mNovelContent;
    private LinearLayout mTopMore;
    /**
     * 底部foot
     **/
    private RelativeLayout mFooterLayout;

    private RelativeLayout mFooterJumpageLayout;
    /**
     * 顶部更多菜单是否显示
     */
    private boolean isMoreSe;
    private FrameLayout mBottomFrameLayout;
    private TextView mImgsNum;
    private EditText mInputText;
    /**
     * 判断点击了跳页按钮
     */
    private boolean isClickPageJump;

    /**
     * 是否在滑动加载更多评论
     **/
    private boolean isLoading;
    private boolean isMaxCount;
    private List<GetNovelContentListResponseData.NovelContent> mNovelContentList;

    private long mFid;

    private long mTid;
    private long mPostPid;
    private String mTitle;
    private String mContent;
    private String mImageUrl;
    private String mCityName;
    private boolean isReadMordUDorLR;
    private List<String> picPathList;
    private List<Bitmap> list;

    /**
     * 动作完成后,清空所有状态.
     */
    public void finishSendSet() {
        // Both lists are emptied before the adapter is notified, so it redraws with no images.
        picPathList.clear();
        list.clear();
        imageAdapter.notifyDataSetChanged();

        // 0 means no pid is set.
        mPostPid = 0l;
        mBottomFrameLayout.setVisibility(View.GONE);

        mImgsNum.setVisibility(View.GONE);
        mInputText.setText("");
        mInputText.clearFocus();
        mInputText.setHint(R.string.threaddetail_hint);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
    }

    /**
     * 获取小说
     **/
    public MyFavBookrackNovel getInsertNovel(long tid, long pid, long puid, long fid, String cityName,
                                             String cover_url, String subject, String author_name, int page) {
        // Returns null if the DAO or the query throws. If a later step throws, it returns a partly
        // filled novel. insertMyFavBookrackNovel skips null.
        MyFavBookrackNovel novel = null;
        MyFavBookrackNovelDao mMyFavBookrackNovelDao = null;
        try {
            mMyFavBookrackNovelDao = new MyFavBookrackNovelDao(getHelper());
            List<MyFavBookrackNovel> bookrackNovels = new ArrayList<MyFavBookrackNovel>();
            Map<String, Object> map = new HashMap<String, Object>();
            // tid is matched in its String form, the same form setTid stores.
            map.put("tid", String.valueOf(tid));
            map.put("uid", mApplication.mAppContent.getUserId());
            bookrackNovels = mMyFavBookrackNovelDao.queryForFieldValues(map);
            novel = new MyFavBookrackNovel();

            // At most one row per tid and user survives: the first row is kept and reused, and
            // every later row is deleted.
            if (bookrackNovels.size() > 0) {
                for (int i = 0; i < bookrackNovels.size(); i++) {
                    if (i == 0) {
                        novel = bookrackNovels.get(i);
                        // A first row with pid 0 is deleted and refilled from the arguments. It is
                        // gone from the table until the caller writes it back through
                        // insertMyFavBookrackNovel.
                        if (bookrackNovels.get(i).getPid() == 0l) {
                            mMyFavBookrackNovelDao.delete(bookrackNovels.get(i));
                            // The count becomes one above the current maximum, so a maximum of 4
                            // gives 5 and this entry holds the highest count.
                            novel.setCount(mMyFavBookrackNovelDao.countMax() + 1);
                            mApplication.mAppContent.setRefreshRead(true);
                            novel.setPid(pid);
                            novel.setAuthor_name(author_name);
                            novel.setAuthor_id(puid);
                            novel.setCityname(cityName);
                            // Only the empty string is skipped; a null cover_url is still set.
                            if (!"".equals(cover_url)) {
                                novel.setCover_url(cover_url);
                            }
                            novel.setFid(fid);
                            novel.setSubject(subject);
                            novel.setUid(mApplication.mAppContent.getUserId());
                            novel.setTid(String.valueOf(tid));
                            novel.setPage(page);
                        } else {
                            // isMaxCount limits the count bump to the first such call in this
                            // activity instance; later calls only update the page.
                            if (!isMaxCount) {
                                isMaxCount = true;
                                novel.setCount(mMyFavBookrackNovelDao.countMax() + 1);
                            }
                            novel.setPage(page);
                            mApplication.mAppContent.setRefreshRead(true);
                        }

                    } else {
                        mMyFavBookrackNovelDao.delete(bookrackNovels.get(i));
                    }
                }
            } else {
                novel.setCount(mMyFavBookrackNovelDao.countMax() + 1);
                mApplication.mAppContent.setRefreshRead(true);
                novel.setPid(pid);
                novel.setAuthor_name(author_name);
                novel.setAuthor_id(puid);
                novel.setCityname(cityName);
                if (!"".equals(cover_url)) {
                    novel.setCover_url(cover_url);
                }
                novel.setFid(fid);
                novel.setSubject(subject);
                novel.setUid(mApplication.mAppContent.getUserId());
                novel.setTid(String.valueOf(tid));
                novel.setPage(page);
            }
            // Every returned novel gets an empty standbyOne, overwriting any stored value.
            novel.setStandbyOne("");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return novel;
    }

    /**
     * 插入数据库
     **/
    public void insertMyFavBookrackNovel(MyFavBookrackNovel novel) {
        // A null novel, which getInsertNovel may return after a database error, is ignored. Errors
        // while writing are only logged.
        if (novel != null) {
            try {
                MyFavBookrackNovelDao mMyFavBookrackNovelDao = new MyFavBookrackNovelDao(
                        getHelper());
                mMyFavBookrackNovelDao.createOrUpdate(novel);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断是否连接wifi
     *
     * @return true表示连接wifi
     */
    private boolean isWifi() {
        boolean isAccess = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // A Wi-Fi link that is still connecting already counts as Wi-Fi.
        if (!(wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING))
            isAccess = false;
        return isAccess;
    }

    private void setMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sizes are in pixels; screenHeight is the one-screen limit used by showPageBtn.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    public void onBackPressed() {
        // onBack runs only when the chrome client does not handle the back press itself.
        if (!mWebChromeClient.onBackPressed()) {
            onBack();
        }
    }

    /**
     * 分享到qq
     */
    public void shareToQQ(int op) {
        final Bundle params = new Bundle();
        String strTitle = "";
        String strUrl = "";
        String strSummary = "";
        String strImageUrl = "";
        strTitle = mTitle;
        strUrl = "http://" + mCityName + ".reader-site.example/wap/forum-" + mFid + "-thread-" + mTid
                + "-1-1.html";
        // Cuts the URL at the first ".xml" and appends ".html", so any text after that point is
        // dropped.
        int atIndex = strUrl.indexOf(".xml");
        if (atIndex != -1) {
            char[] strDesChar = new char[atIndex];
            strUrl.getChars(0, atIndex, strDesChar, 0);
            strUrl = String.valueOf(strDesChar) + ".html";
        }
        try {
            strSummary = CommonUtil.bSubstring(mContent, 40);
            // A summary longer than 37 characters gets an ellipsis.
            if (strSummary.length() > 37) {
                strSummary += "...";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the title when the summary is empty, including when bSubstring threw.
        if (TextUtils.isEmpty(strSummary)) {
            strSummary = strTitle;
        }
        strImageUrl = mImageUrl;

        // op 0 shares to a QQ friend; any other value shares to Qzone.
        if (op == 0) {
            // 分享给好友
            params.putString("title", strTitle);
            params.putString("targetUrl", strUrl);
            params.putString("summary", strSummary);
            params.putString("imageUrl", strImageUrl);
            params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putInt("cflag", 0);
            mQQShare.shareToQQ(NovelThreadDetailWebActivity.this, params, new IUiListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onComplete(Object response) {
                    Toast.makeText(NovelThreadDetailWebActivity.this, "已成功分享至QQ好友",
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(UiError e) {
                    ToastShow.showTencentError(NovelThreadDetailWebActivity.this, e);
                }
            });
        } else {
            // 分享到QQ空间
            params.putInt("req_type", 1);
            params.putString("title", strTitle);
            params.putString("summary", strSummary);
            params.putString("targetUrl", strUrl);
            ArrayList<String> strList = new ArrayList<String>();
            // The imageUrl key is always present; the list stays empty when there is no cover
            // image.
            params.putStringArrayList("imageUrl", strList);
            if (strImageUrl != null && strImageUrl.length() > 0) {
                strList.add(strImageUrl);
                params.putStringArrayList("imageUrl", strList);
            }
            mTencent.shareToQzone(NovelThreadDetailWebActivity.this, params, new IUiListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onComplete(Object response) {
                    Toast.makeText(NovelThreadDetailWebActivity.this, "已成功分享至QQ空间",
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(UiError e) {
                    ToastShow.showTencentError(NovelThreadDetailWebActivity.this, e);
                }
            });
        }
    }

    private void sendToShare(int sendTo) {
        Intent intent = new Intent(NovelThreadDetailWebActivity.this, ShareActivity.class);
        intent.putExtra("cityNamePY", mCityName);
        intent.putExtra("mFid", mFid);
        intent.putExtra("mTid", mTid);
        // The image extra is left out entirely when there is no image URL, rather than sent empty.
        if (mImageUrl != null && mImageUrl.length() > 0) {
            intent.putExtra("mImageUrl", mImageUrl);
        }
        intent.putExtra("sendTo", sendTo);
        intent.putExtra("cityName", "书友社区");
        intent.putExtra("mTitile", mTitle);
        intent.putExtra("mContent", mContent);
        startActivity(intent);
    }

    private void initGesture(final WebView webView) {
        mDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {
                if (e1 != null && e2 != null) {
                    // oldY only moves when the bars toggle, so slow drags add up until they pass
                    // 10 pixels.
                    float moveHeight = oldY - e2.getY();
                    if (Math.abs(moveHeight) > 10) {
                        if (mTopMore.getVisibility() == View.VISIBLE) {
                            mTopMore.setVisibility(View.GONE);
                            isMoreSe = false;
                        }
                        // Positive means the finger moved up since oldY.
                        if (moveHeight > 0) {
                            mNovelContent.setVisibility(View.GONE);
                            mTopLayout.setVisibility(View.GONE);
                            mTopTitleLayout.setVisibility(View.VISIBLE);
                            showFooterLayout(0);
                            oldY = e2.getY();
                        } else if (moveHeight < 0) {
                            if (mFooterLayout.getVisibility() == View.GONE
                                    || mTopLayout.getVisibility() == View.GONE) {
                                showFooterLayout(0);
                                mTopLayout.setVisibility(View.VISIBLE);
                                // The content icon is shown only when the list has entries.
                                if (mNovelContentList.size() > 0) {
                                    mNovelContent.setVisibility(View.VISIBLE);
                                } else {
                                    mNovelContent.setVisibility(View.GONE);
                                }
                                mTopTitleLayout.setVisibility(View.GONE);
                                oldY = e2.getY();
                            }
                        }
                    }
                }
                // Runs on every scroll event, even when e1 or e2 is null.
                showPageBtn();
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 != null && e2 != null) {
                    float deltaX = e2.getX() - e1.getX();
                    float deltaY = e2.getY() - e1.getY();
                    // Goes back only on a fast rightward swipe: over 1000 px/s horizontally, more
                    // than 75 px to the right, and under 70 px of vertical drift.
                    if (Math.abs(velocityX) > 1000 && Math.abs(deltaY) < 70 && deltaX > 75) {
                        onBack();
                    }
                }
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Each gesture measures from its own touch-down point.
                oldY = e.getY();
                return false;
            }

        });

        mWebView.setOnTouchListener(new View.OnTouchListener() {
            private int touchEventId = -191188;
            private int lastY = 0;
            // After a release this polls every 5 ms until scrollY is the same on two polls in a
            // row, then treats the scroll as stopped. lastY holds the previous poll.
            Handler handler = new Handler() {
                @SuppressLint("HandlerLeak")
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View mWebView = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        if (lastY == mWebView.getScrollY()) {
                            handleStop(mWebView);
                        } else {
                            handler.sendMessageDelayed(
                                    handler.obtainMessage(touchEventId, mWebView), 5);
                            lastY = mWebView.getScrollY();
                        }
                    }
                }
            };

            @SuppressWarnings("deprecation")
            private void handleStop(Object object) {
                isToBottom();
                showPageBtn();
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isToDetector = false;
                int y = (int) event.getRawY();
                int moveSpec = 7;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        // 0 means no move has been seen since the last release or cancel, so the
                        // first move gives a distance of 0.
                        if (mLastMotionY2 == 0) {
                            mLastMotionY2 = (int) event.getRawY();
                        }
                        int distence = y - mLastMotionY2;
                        mLastMotionY2 = y;
                        if (distence < 0) {
                            isUpMove = true;
                        } else {
                            isUpMove = false;
                        }
                        // Moves of up to 7 pixels per event change nothing. Upward moves hide the
                        // top bars and downward moves restore them.
                        if (distence < -moveSpec) {
                            mNovelContent.setVisibility(View.GONE);
                            mTopLayout.setVisibility(View.GONE);
                            mTopTitleLayout.setVisibility(View.VISIBLE);
                            showFooterLayout(0);
                            oldY = event.getY();
                        } else if (distence > moveSpec) {
                            if (mFooterLayout.getVisibility() == View.GONE
                                    || mTopLayout.getVisibility() == View.GONE) {
                                showFooterLayout(0);
                                mTopLayout.setVisibility(View.VISIBLE);
                                if (mNovelContentList.size() > 0) {
                                    mNovelContent.setVisibility(View.VISIBLE);
                                } else {
                                    mNovelContent.setVisibility(View.GONE);
                                }
                                mTopTitleLayout.setVisibility(View.GONE);
                                oldY = event.getY();
                            }
                        }
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                        mLastMotionY2 = 0;
                        // Polling starts only after an upward finger movement, and only when the
                        // content is not already at the bottom.
                        if (isUpMove) {
                            // 中间延时函数
                            if (!isToBottom()) {
                                handler.sendMessageDelayed(
                                        handler.obtainMessage(touchEventId, v), 5);
                            }
                        }
                        // When the flag is set, the release is consumed here and never reaches the
                        // gesture detector. The flag lasts for one touch.
                        if (isTouchShowDefaultFooter) {
                            isTouchShowDefaultFooter = false;
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mLastMotionY2 = 0;
                        break;
                }
                isToDetector = mDetector.onTouchEvent(event);
                return isToDetector;
            }

        });
    }

    /**
     * 拖动到界面底部
     */
    public boolean isToBottom() {
        boolean isLoadData = false;
        try {
            // Content height is unscaled, so it is multiplied by the scale before comparing with
            // the visible bottom edge. For example, 1000 at scale 1.5 is 1500, which a view 800
            // high scrolled by 700 reaches exactly.
            float height = mWebView.getContentHeight() * mWebView.getScale();
            float webViewHeight = mWebView.getHeight() + mWebView.getScrollY();
            // Half a pixel of slack absorbs float rounding.
            if ((height - webViewHeight) <= 0.5) {
                isLoadData = true;
                // Sets isLoading only outside the isReadMordUDorLR mode and only when no load is
                // already marked as running.
                if (!isReadMordUDorLR && !isLoading) {
                    isLoading = true;
                }
            }
        } catch (Exception e) {
            // Any failure reports the view as not at the bottom.
            e.printStackTrace();
        }
        return isLoadData;
    }

    /**
     * 判断显示或者隐藏
     */
    private void showPageBtn() {
        // Same measurement as isToBottom, in pixels.
        float height = mWebView.getContentHeight() * mWebView.getScale();
        float webViewHeight = mWebView.getHeight() + mWebView.getScrollY();
        // In isReadMordUDorLR mode, the page button hides within 100 px of the end or when the
        // content fits on one screen, unless the jump button was just tapped. In the other mode it
        // is always shown.
        if (isReadMordUDorLR) {
            if (((height - webViewHeight) <= 100) || (height <= screenHeight)) {
                if (!isClickPageJump) {
                    if (mPageShow.getVisibility() == View.VISIBLE) {
                        mPageShow.setVisibility(View.GONE);
                    }
                    if (mFooterJumpageLayout.getVisibility() == View.VISIBLE) {
                        mFooterJumpageLayout.setVisibility(View.GONE);
                    }
                } else if (mPageShow.getVisibility() == View.GONE) {
                    mPageShow.setVisibility(View.VISIBLE);
                }
            } else {
                if (mPageShow.getVisibility() == View.GONE) {
                    mPageShow.setVisibility(View.VISIBLE);
                }
            }
            // A jump tap counts once: the flag is cleared as soon as the jump layout is visible.
            if (mFooterJumpageLayout.getVisibility() == View.VISIBLE) {
                isClickPageJump = false;
            }
        } else {
            if (mPageShow.getVisibility() == View.GONE) {
                mPageShow.setVisibility(View.VISIBLE);
            }
        }

    }

}
