package com.elrimex.reader.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.R;
import com.elrimex.reader.common.SwipeBackActivity;
import com.elrimex.reader.common.ToastShow;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.AddMyFavThreadRequestData;
import com.elrimex.reader.communication.data.AddMyFavThreadResponseData;
import com.elrimex.reader.communication.data.ThreadIsRatedRequestData;
import com.elrimex.reader.communication.data.ThreadIsRatedResponseData;
import com.elrimex.reader.communication.data.ThreadRateRequestData;
import com.elrimex.reader.communication.data.ThreadRateResponseData;
import java.io.File;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Novel thread screen with swipe-back, a day and a night look, and background tasks for rating
 * state, rating and favourites.
 */
public class NovelThreadDetailWebActivity extends SwipeBackActivity {

  private boolean isChangeNight;
  private boolean isadvThread;

  private long pid;
  private long tid;
  private long mAuthorPid;
  private long mTid;
  private String mCityName;
  private String mThreadRateNum;

  private FrameLayout mWindow;

  private ImageView mLeftBtn;
  private TextView mLeftText;
  private ImageView mRightShare;
  private ImageView mRightMore;

  private ImageView mNovelContent;
  private Button mPageShow;


  private LinearLayout mTopMoreTab;
  private ImageView mMoreJubao, mMoreDayOrNight,
          mMoreFont, mMoreFloor, mMoreMode;
  private TextView mMoreLine1, mMoreLine2, mMoreLine3, mMoreLine4;
  private ImageView mTopMoreTabMiddleLine;
  private LinearLayout mTopMoreTab2;

  private LinearLayout mFooterSeekBarBg;


  private RelativeLayout mTopLayout;

  private RelativeLayout mTopTitleLayout;


  private RelativeLayout mFooterLayout;
  private ImageView mFooterScore;
  private TextView mFooterScoreNum, mFooterReviewNum, mFooterShareText;

  private View mFooterInputBarBg;
  private TextView mInputButton;
  private EditText mInputText;
  private TextView mImgsNum;
  private ImageView mAddImgsBg, mAddExpressions;

  private RelativeLayout mFooterFontLayout;
  private ImageView mFooterFontLayoutBg;
  private TextView mFooterFontLayoutMiddleLine;

  private TextView mFooterFontReduce, mFooterFontAdd;

  private RelativeLayout mFooterJumpageLayout;
  private RelativeLayout mFooterJumpageBg;
  private TextView mFooterJumpageMiddleLine;
  private TextView mFooterPrevPage, mFooterNextPage;


  private boolean isReadMordUDorLR = false;
  private boolean isFloor = false;
  private boolean isNightMode = false;


  /**
   * true applies the day resources and false the night ones. Both branches set every view, so one
   * call fully restores a mode. A view added to one branch must be added to the other. The toggle
   * icon and title background follow isNightMode, not this argument. All views must already be
   * bound before this is called.
   */
  public void setDayOrNightUI(boolean isDayOrNight) {
    if (isDayOrNight) {
      mTopLayout.setBackgroundResource(R.drawable.nav_tiezi_bg);
      mLeftBtn.setImageResource(R.drawable.back_green_selector);
      // If the color list cannot be parsed, the error is only printed and the back label keeps its
      // current color.
      XmlResourceParser xrp = getResources().getXml(R.drawable.back_day_text);
      try {
        ColorStateList csl = ColorStateList.createFromXml(
                getResources(), xrp);
        if (csl != null) {
          mLeftText.setTextColor(csl);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      mRightShare.setImageResource(R.drawable.novel_detail_share);
      mRightMore.setImageResource(R.drawable.tiezi_more);

      mTopMoreTab.setBackgroundColor(Color.WHITE);
      mTopMoreTabMiddleLine.setBackgroundColor(Color.WHITE);
      mTopMoreTab2.setBackgroundColor(Color.WHITE);

      mMoreJubao.setImageResource(R.drawable.tiezi_jubao);
      if (!isNightMode) {
        mMoreDayOrNight.setImageResource(R.drawable.tiezi_more_night);
        mTopTitleLayout.setBackgroundResource(R.color.index_list);

      } else {
        mMoreDayOrNight.setImageResource(R.drawable.tiezi_more_day);
        mTopTitleLayout
                .setBackgroundResource(R.color.thread_night_mode);

      }
      mMoreFont.setImageResource(R.drawable.tiezi_more_font);
      if (!isFloor) {
        mMoreFloor.setImageResource(R.drawable.tiezi_more_louzu);
      } else {
        mMoreFloor.setImageResource(R.drawable.tiezi_more_quanbu);
      }

      if (!isReadMordUDorLR) {
        mMoreMode.setImageResource(R.drawable.tiezi_more_mode2);
      } else {
        mMoreMode.setImageResource(R.drawable.tiezi_more_mode1);
      }

      mMoreLine1.setBackgroundResource(R.color.base_dividing_line);
      mMoreLine2.setBackgroundResource(R.color.base_dividing_line);
      mMoreLine3.setBackgroundResource(R.color.base_dividing_line);
      mMoreLine4.setBackgroundResource(R.color.base_dividing_line);

      mFooterLayout.setBackgroundColor(Color.WHITE);
      // Only the empty string counts as "no score"; any other value, null included, is set as text
      // and gets the rated icon.
      if (!"".equals(mThreadRateNum)) {
        mFooterScoreNum.setText(mThreadRateNum);
        mFooterScore.setImageResource(R.drawable.tiezi_score);
      } else {
        mFooterScore.setImageResource(R.drawable.tiezi_score_normal);
      }
      mFooterScoreNum.setTextColor(Color.rgb(0xaf, 0xaf, 0xaf));
      mFooterReviewNum.setTextColor(Color.rgb(0xaf, 0xaf, 0xaf));
      mFooterShareText.setTextColor(Color.rgb(0xaf, 0xaf, 0xaf));

      mFooterInputBarBg.setBackgroundColor(Color.WHITE);
      mInputText.setBackgroundResource(R.drawable.tiezi_inputbox_bg);
      mInputButton.setBackgroundResource(R.drawable.tiezi_send);
      mImgsNum.setBackgroundResource(R.drawable.tiezi_notice);
      mAddImgsBg.setImageResource(R.drawable.tiezi_add);
      mAddExpressions.setImageResource(R.drawable.tiezi_expression);

      mFooterFontLayout.setBackgroundColor(Color.WHITE);
      mFooterFontLayoutBg.setBackgroundResource(R.drawable.tiezi_bottom_bg);
      mFooterFontLayoutMiddleLine
              .setBackgroundResource(R.drawable.tiezi_line_bottom);
      mFooterFontReduce.setTextColor(Color.BLACK);
      mFooterFontAdd.setTextColor(Color.BLACK);

      mFooterJumpageLayout.setBackgroundColor(Color.WHITE);
      mFooterSeekBarBg.setBackgroundResource(R.drawable.tiezi_bottom_bg);
      mFooterJumpageBg.setBackgroundResource(R.drawable.tiezi_bottom_bg);
      mFooterJumpageMiddleLine
              .setBackgroundResource(R.drawable.tiezi_line_bottom);
      mFooterPrevPage.setTextColor(Color.BLACK);
      mFooterNextPage.setTextColor(Color.BLACK);

      mNovelContent.setImageResource(R.drawable.tiezi_content_xiaoshuo);
      mPageShow.setBackgroundResource(R.drawable.tiezi_jump);

    } else {
      mTopLayout.setBackgroundResource(R.drawable.night_nav_tiezi_bg);
      mLeftBtn.setImageResource(R.drawable.back_night_selector);
      XmlResourceParser xrp = getResources().getXml(R.drawable.back_night_text);
      try {
        ColorStateList csl = ColorStateList.createFromXml(
                getResources(), xrp);
        if (csl != null) {

          mLeftText.setTextColor(csl);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      mRightShare.setImageResource(R.drawable.night_novel_detail_share);
      mRightMore.setImageResource(R.drawable.night_tiezi_more);

      mTopMoreTab.setBackgroundColor(Color.rgb(0x3c, 0x3c, 0x3c));
      mTopMoreTabMiddleLine.setBackgroundColor(Color.rgb(0x3c, 0x3c, 0x3c));
      mTopMoreTab2.setBackgroundColor(Color.rgb(0x3c, 0x3c, 0x3c));

      mMoreJubao.setImageResource(R.drawable.night_tiezi_jubao);

      if (!isNightMode) {
        mMoreDayOrNight.setImageResource(R.drawable.night_tiezi_more_night);
        mTopTitleLayout.setBackgroundResource(R.color.index_list);

      } else {
        mMoreDayOrNight.setImageResource(R.drawable.night_tiezi_more_day);
        mTopTitleLayout.setBackgroundResource(R.color.thread_night_mode);
      }
      mMoreFont.setImageResource(R.drawable.night_tiezi_more_font);
      if (!isFloor) {
        mMoreFloor.setImageResource(R.drawable.night_tiezi_more_louzu);
      } else {
        mMoreFloor.setImageResource(R.drawable.night_tiezi_more_quanbu);
      }
      if (!isReadMordUDorLR) {
        mMoreMode.setImageResource(R.drawable.night_tiezi_more_mode2);
      } else {
        mMoreMode.setImageResource(R.drawable.night_tiezi_more_mode1);
      }

      mMoreLine1.setBackgroundResource(R.color.night_base_dividing_line);
      mMoreLine2.setBackgroundResource(R.color.night_base_dividing_line);
      mMoreLine3.setBackgroundResource(R.color.night_base_dividing_line);
      mMoreLine4.setBackgroundResource(R.color.night_base_dividing_line);

      mFooterLayout.setBackgroundColor(Color.rgb(0x3c, 0x3c, 0x3c));
      if (!"".equals(mThreadRateNum)) {
        mFooterScoreNum.setText(mThreadRateNum);
        mFooterScore.setImageResource(R.drawable.tiezi_score);
      } else {
        mFooterScore.setImageResource(R.drawable.tiezi_score_normal);
      }
      mFooterScoreNum.setTextColor(Color.rgb(0xc6, 0xc6, 0xc6));
      mFooterReviewNum.setTextColor(Color.rgb(0xc6, 0xc6, 0xc6));
      mFooterShareText.setTextColor(Color.rgb(0xc6, 0xc6, 0xc6));

      mFooterInputBarBg.setBackgroundColor(Color.rgb(0x3c, 0x3c, 0x3c));
      // The input bar uses the same drawables in both modes; only its background color changes.
      mInputText.setBackgroundResource(R.drawable.tiezi_inputbox_bg);
      mInputButton.setBackgroundResource(R.drawable.tiezi_send);
      mImgsNum.setBackgroundResource(R.drawable.tiezi_notice);
      mAddImgsBg.setImageResource(R.drawable.tiezi_add);
      mAddExpressions.setImageResource(R.drawable.tiezi_expression);
      mFooterFontLayout.setBackgroundColor(Color.rgb(0x3c, 0x3c, 0x3c));
      mFooterFontLayoutBg
              .setBackgroundResource(R.drawable.night_tiezi_bottom_bg);
      mFooterFontLayoutMiddleLine
              .setBackgroundResource(R.drawable.night_tiezi_line_bottom);
      mFooterFontReduce.setTextColor(Color.WHITE);
      mFooterFontAdd.setTextColor(Color.WHITE);
      mFooterJumpageLayout.setBackgroundColor(Color.rgb(0x3c, 0x3c, 0x3c));
      mFooterSeekBarBg
              .setBackgroundResource(R.drawable.night_tiezi_bottom_bg);
      mFooterJumpageBg
              .setBackgroundResource(R.drawable.night_tiezi_bottom_bg);
      mFooterJumpageMiddleLine
              .setBackgroundResource(R.drawable.night_tiezi_line_bottom);
      mFooterPrevPage.setTextColor(Color.WHITE);
      mFooterNextPage.setTextColor(Color.WHITE);


      mNovelContent.setImageResource(R.drawable.night_tiezi_content_xiaoshuo);
      mPageShow.setBackgroundResource(R.drawable.night_tiezi_jump);
    }
  }


  // Shows the guide overlay; a tap on it removes it again.
  private void show() {
    // The flag is cleared before the overlay is added, so it stays cleared even if the screen
    // closes before the tap.
    mApplication.mAppContent.setFirstThreadNovel(false);
    Rect frame = new Rect();
    this.getWindow().getDecorView()
            .getWindowVisibleDisplayFrame(frame);
    final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.MATCH_PARENT;
    params.gravity = Gravity.CENTER_HORIZONTAL;

    final View view = getLayoutInflater().inflate(R.layout.threaddetailweb_guide_layout, null);
    mWindow.addView(view, params);
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        mWindow.removeView(view);
      }
    });
  }


  /**
   * RESULT_OK is set only when the night setting changed, letting the caller tell whether to
   * refresh. Either way the exit animation is applied after finish().
   */
  private void onBack() {
    if (isChangeNight) {
      setResult(RESULT_OK);
    }
    // This path reopens the menu screen at item 0 instead of returning to the previous screen.
    if (isadvThread) {
      Intent intent = new Intent();
      intent.setClass(this, MenuFragmentActivity.class);
      intent.putExtra("INTENT_SELECT_MENU", 0);
      startActivity(intent);
      finish();
    } else {
      finish();
      // finish() does not stop this method, so this call still runs after it.
      favNovelThreads();
    }
    overridePendingTransition(0, R.anim.thred_detail_out);
  }


  /**
   * Makes no request and yields null when mAuthorPid is 0. The Integer arguments are ignored.
   */
  private class GetIsRatedTask extends AsyncTask<Integer, Void, ThreadIsRatedResponseData> {
    @Override
    protected ThreadIsRatedResponseData doInBackground(Integer... params) {
      if (mAuthorPid != 0) {
        ApiAccessor jsonAccessor = new ApiAccessor(NovelThreadDetailWebActivity.this);
        ThreadIsRatedRequestData threadIsRatedRequestData = new ThreadIsRatedRequestData();
        threadIsRatedRequestData.setCityName(mCityName);
        threadIsRatedRequestData.setTid(mTid);
        threadIsRatedRequestData.setPids(String.valueOf(mAuthorPid));
        ThreadIsRatedResponseData threadIsRatedResponseData = (ThreadIsRatedResponseData) jsonAccessor
                .execute(threadIsRatedRequestData);

        if (threadIsRatedResponseData != null) {
          return threadIsRatedResponseData;
        }
      }
      return null;
    }


    @Override
    protected void onPostExecute(ThreadIsRatedResponseData result) {
      super.onPostExecute(result);
      if (result != null) {
        // is_rated_map is a JSON object keyed by pid text, e.g. {"123":true} with mAuthorPid 123
        // shows the rated icon. A missing key makes getBoolean throw, which also skips the count
        // update below.
        String isRated = result.getIs_rated_map();
        boolean equals = "".equals(isRated);
        try {
          if (!equals) {
            JSONObject jsonObject = new JSONObject(isRated);
            boolean mIsRate = jsonObject.getBoolean(String.valueOf(mAuthorPid));
            if (mIsRate) {
              mFooterScore.setImageResource(R.drawable.tiezi_score);
            } else {
              mFooterScore.setImageResource(R.drawable.tiezi_score_normal);
            }


            String countjson = result.getRate_info();

            // rate_info holds the count under key "0", e.g. {"0":{"count":"5"}} gives
            // mThreadRateNum "5". getString returns the nested object as text, so it is parsed a
            // second time.
            if (countjson != null && !"".equals(countjson) && !"{}".equals(countjson)) {
              try {
                JSONObject jb = new JSONObject(countjson);
                String countjson2 = jb.getString("0");
                JSONObject jsonObject2 = new JSONObject(countjson2);
                // On any parse failure mThreadRateNum keeps its previous value, and that value is
                // still shown below if it is non-empty.
                mThreadRateNum = jsonObject2.getString("count");
              } catch (JSONException e2) {

                e2.printStackTrace();
              }
              if (!"".equals(mThreadRateNum)) {
                mFooterScoreNum.setText(mThreadRateNum);
              }

            }
          }
        } catch (JSONException e2) {
          e2.printStackTrace();
        }
      }
    }
  }

  /**
   * Submits a rating for the thread. Only when isPinfenAuthor is true does the reply's count
   * replace the footer score.
   */
  private class GetPinfenTask extends AsyncTask<String, Void, ThreadRateResponseData> {
    boolean isPinfenAuthor = false;

    public GetPinfenTask(
            boolean isPinfenAuthor) {
      this.isPinfenAuthor = isPinfenAuthor;
    }

    @Override
    protected void onPreExecute() {
      // The same event id is sent twice with different labels, so each rating is counted once per
      // label.
      StatService.onEvent(NovelThreadDetailWebActivity.this,
              "APP5_小说内容页-评分", "pass", 1);
      StatService.onEvent(NovelThreadDetailWebActivity.this, "APP5_小说内容页-评分",
              "eventLabel", 1);
      super.onPreExecute();
    }

    @Override
    protected ThreadRateResponseData doInBackground(String... params) {
      ThreadRateRequestData threadRateRequestData = new ThreadRateRequestData();
      threadRateRequestData.setCityName(mCityName);
      // Without a non-empty first argument, setPid is never called on the request.
      if (params != null && params.length > 0 && !"".equals(params[0])) {
        threadRateRequestData.setPid(params[0]);
      }
      threadRateRequestData.setTid(mTid);
      ApiAccessor jsonAccessor = new ApiAccessor(NovelThreadDetailWebActivity.this);
      ThreadRateResponseData threadRateResponseData = (ThreadRateResponseData) jsonAccessor
              .execute(threadRateRequestData);
      if (threadRateResponseData != null) {
        return threadRateResponseData;
      } else {
        return null;
      }
    }

    @Override
    protected void onPostExecute(ThreadRateResponseData result) {
      // A null reply is treated as failure and shows nothing. Any non-null reply shows the success
      // toast.
      if (result != null) {
        ToastShow.Show(NovelThreadDetailWebActivity.this,
                NovelThreadDetailWebActivity.this.getResources().getString(
                        R.string.zan_success));
        if (isPinfenAuthor) {
          String countjson = result.getRate_info();
          // On a parse failure the icon still switches to rated and the previous count is shown.
          try {
            JSONObject jb = new JSONObject(countjson);
            String countjson2 = jb.getString("0");

            JSONObject jsonObject2 = new JSONObject(countjson2);
            mThreadRateNum = jsonObject2.getString("count");
          } catch (JSONException e2) {

            e2.printStackTrace();
          }
          mFooterScore.setImageResource(R.drawable.tiezi_score);
          mFooterScoreNum.setText(mThreadRateNum);
        }
      }


    }
  }

  /**
   * Stores the thread as a favourite on the server. Returns 1 for any non-null reply and 0
   * otherwise.
   */
  private class AddBookmarkTask extends AsyncTask<Long, Object, Long> {
    private long mTid;
    private long mPid;
    private long mPuid;
    private long mFid;
    private String mCityName;
    private String mImageUrl;
    private String mTitle;

    public AddBookmarkTask(long tid, long pid,
                           long puid, long fid, String cityName, String imageUrl, String title) {
      this.mTid = tid;
      this.mPid = pid;
      this.mPuid = puid;
      this.mFid = fid;
      this.mCityName = cityName;
      this.mImageUrl = imageUrl;
      this.mTitle = title;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected Long doInBackground(Long... params) {
      AddMyFavThreadRequestData addFavoriteRequestData = new AddMyFavThreadRequestData();
      addFavoriteRequestData.setDominCity(mCityName);
      addFavoriteRequestData.setTid(mTid);
      addFavoriteRequestData.setPid(mPid);
      ApiAccessor jsonAccessor = new ApiAccessor(NovelThreadDetailWebActivity.this, false);
      AddMyFavThreadResponseData addMyFavThreadResponseData = (AddMyFavThreadResponseData) jsonAccessor
              .execute(addFavoriteRequestData);
      // Only a null reply counts as failure; the reply's contents are not inspected.
      if (addMyFavThreadResponseData != null) {
        return (long) 1;
      }
      return (long) 0;
    }

    @Override
    protected void onPostExecute(Long result) {
      // once the favourite is stored on the server, the local copy is dropped
      if (result != 0) {
        // Uses the task's own tid from the constructor, which shadows the activity's mTid.
        deleteDB(String.valueOf(mTid));
      }
    }
  }

  /**
   * Holds the state of one upload: whether it is running, its temporary file and the JSON
   * returned.
   */
  class FileState {
    /**
     * 是否进行上传
     */
    private boolean isUploading;
    /**
     * 上传临时文件
     */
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

}
