/*
 * Shows a swipeable full-screen gallery of images and lets the user save the current one to the
 * picture album. URLs come either from the intent's "surl" extra or, when a nonzero tid and a
 * non-empty cityName are given, from a background API request whose JSON picture map
 * GetThreadsAllPicTask parses. Both paths fill surl and then install ViewPagerAdapter, which
 * rewrites each URL with changeImgSize and loads it through ImageLoader under a derived file name.
 * The save button rebuilds that same name and copies the cached file from PICTURE_PATH to
 * PICTURE_SAVE. A tap without movement on a page closes the activity.
 */
package com.elrimex.reader.activity;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elrimex.reader.R;
import com.elrimex.reader.common.FileUtil;
import com.elrimex.reader.common.ImageLoader;
import com.elrimex.reader.common.ImageLoaderHolder;
import com.elrimex.reader.common.ImageScaling;
import com.elrimex.reader.common.Setting;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.GetThreadsFirstPicRequestData;
import com.elrimex.reader.communication.data.GetThreadsFirstPicResponseData;
import com.elrimex.reader.view.OnSingleClickListener;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片详情页面
 */
public class ImageDetailsActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
    /**
     * Passed to the media scanner for every saved file, whatever the file's real extension.
     */
    private static final String IMAGE_MIME_TYPE = "image/jpeg";

    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private TextView pageText;
    private ImageView mUploadBtn;
    /**
     * Image URLs behind the pager. Stays null until one of the two loading paths fills it; the
     * adapter, the page counter and the save button all index into it.
     */
    private String[] surl = null;
    /**
     * Index of the shown page. It starts from the intent's "position" extra and onPageSelected
     * updates it; the save button reads it to pick the image.
     */
    private int mPosition;
    private int screenWidth, screenHeight;
    private ImageLoader mImageLoader = new ImageLoader(this);
    /**
     * Holds the long extra as text, so it is "0" when the intent carries no tid. That value
     * selects the intent-array path in initView.
     */
    private String tid = "";
    private String cityName = "";
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used to judge whether the finger has moved.
     */
    float mX, mY;
    /**
     * True while the current touch still counts as a tap. It is shared by the page touch listener,
     * the scroll-state callback and the save button.
     */
    boolean isClickEvent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_details_layout);
        // Views must be looked up before initView and the listener setup touch them.
        findViewsById();
        initView();
        setOnClickListener();
    }

    /* 初始化所有View */
    private void findViewsById() {
        pageText = (TextView) findViewById(R.id.image_details_page_text);
        viewPager = (ViewPager) findViewById(R.id.image_details_view_pager);
        mUploadBtn = (ImageView) findViewById(R.id.image_details_upload_btn);
    }

    /* 初始化View并绑定数据 */
    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        Bundle bundle = getIntent().getExtras();
        mPosition = bundle.getInt("position");
        tid = String.valueOf(getIntent().getLongExtra("tid", 0));
        cityName = getIntent().getStringExtra("cityName");

        // A nonzero tid plus a city name means the URLs are fetched remotely. Otherwise they are
        // read from the extras.
        if (tid != null && !"0".equals(tid) && cityName != null && !"".equals(cityName)) {
            new GetThreadsAllPicTask(cityName, tid).execute();
        } else {
            // The "surl" extra may arrive as an ArrayList or as a String array. The list form is
            // checked first, and an empty list falls through to the array check.
            if (bundle.getStringArrayList("surl") != null
                    && bundle.getStringArrayList("surl").size() > 0) {
                surl = new String[bundle.getStringArrayList("surl").size()];
                for (int i = 0; i < bundle.getStringArrayList("surl").size(); i++) {
                    surl[i] = bundle.getStringArrayList("surl").get(i);
                }
            } else if (bundle.getStringArray("surl") != null) {
                surl = bundle.getStringArray("surl");
            }
            // If neither form yields URLs, no adapter is set and the counter text is left
            // unchanged.
            if (surl != null) {
                adapter = new ViewPagerAdapter();
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(mPosition);
                viewPager.setOnPageChangeListener(this);
                viewPager.setEnabled(false);
                // The counter is 1-based. Position 2 of 5 images shows "3/5".
                pageText.setText(new StringBuilder().append(mPosition + 1).append("/").append(surl.length).toString());
            }
        }
    }

    /* 监听事件 */
    private void setOnClickListener() {
        mUploadBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // 图片列表尚未加载完成
                if (surl == null) {
                    return;
                }
                // The saved file name has to match the name the pager gave the cached copy: the
                // name of the rewritten URL, with the "ORIGINAL_" prefix under the pager's condition.
                String changeUrl = changeImgSize(surl[mPosition]);
                String url = FileUtil.getFileFullNameByUrl(changeUrl);
                // && binds tighter than ||, so the prefix is added either when the rewrite changed
                // the URL or whenever the result contains "att2".
                if (changeUrl != null && changeUrl.length() > 0 && !changeUrl.equals(surl[mPosition])
                        || changeUrl.contains("att2")) {
                    url = "ORIGINAL_".concat(url);
                }

                // The folders are created only while isClickEvent is set. The page touch listener
                // sets it on a press and clears it on movement or a scroll-state change.
                if (isClickEvent) {
                    // 指向SDCard卡中的Picture Package下
                    File mytmpFile1 = new File(Setting.PICTURE_PATH);
                    // 相册目录
                    File mytmpFile2 = new File(Setting.PICTURE_SAVE);
                    if (!mytmpFile1.exists()) {
                        mytmpFile1.mkdirs();
                    }
                    if (!mytmpFile2.exists()) {
                        mytmpFile2.mkdirs();
                    }
                }
                // The source is the loader's cached copy in PICTURE_PATH. An existing destination
                // is never overwritten. If the copy fails, nothing is registered and no message is
                // shown.
                File mySrcFile = new File(Setting.PICTURE_PATH, url);
                File myDestFile = new File(Setting.PICTURE_SAVE, url);
                if (!myDestFile.exists()) {
                    if (FileUtil.copyFile(mySrcFile, myDestFile)) {
                        insertToAlbum(myDestFile);
                        Toast.makeText(ImageDetailsActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ImageDetailsActivity.this, "已经存在", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // Any scroll-state change cancels the pending tap, so a swipe that began as a press does
        // not close the page on release.
        if (isClickEvent) {
            isClickEvent = false;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int currentPage) {
        // The listener is registered only after surl is filled, so surl.length is available here.
        mPosition = currentPage;
        pageText.setText(new StringBuilder().append(currentPage + 1).append("/").append(surl.length).toString());
    }

    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return surl.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the inflated view itself, because instantiateItem returns the
            // view.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting POSITION_NONE marks every existing page as gone when the data set changes,
            // so the pager recreates its pages instead of reusing them.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // The layout is inflated without a parent and then attached to the container by hand
            // before it is returned.
            View view = LayoutInflater.from(ImageDetailsActivity.this).inflate(
                    R.layout.image_details_item, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.image);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
            imageView.setTag(position);
            ImageLoaderHolder holder_img = new ImageLoaderHolder();
            String changeUrl = changeImgSize(surl[position]);
            String fileName = FileUtil.getFileFullNameByUrl(changeUrl);
            holder_img.setImageUrl(changeUrl);
            // This must stay identical to the naming rule in the save button. Otherwise the save
            // looks for a file the loader never wrote.
            if (changeUrl != null && changeUrl.length() > 0 && !changeUrl.equals(surl[position])
                    || changeUrl.contains("att2")) {
                fileName = "ORIGINAL_".concat(fileName);
            }
            holder_img.setImageName(fileName);
            holder_img.setImageView(imageView);
            holder_img.setPosition(position);
            mImageLoader.defaultESystime();
            mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
                @Override
                public void onLoad(ImageView imageView, Bitmap bitmap) {
                    // For a null bitmap only the spinner is hidden, and the page stays empty.
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);

                        // 当图片宽度小于屏幕宽度时，放大图片显示。否则，直接显示
                        if (bitmap.getWidth() < screenWidth) {
                            ImageScaling imageScaling = new ImageScaling();
                            Bitmap bitmapBig = imageScaling.resizeImage(bitmap, screenWidth, screenHeight);
                            if (bitmapBig != null) {
                                imageView.setImageBitmap(bitmapBig);
                            } else {
                                imageView.setImageBitmap(bitmap);
                            }
                        } else {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                    progressBar.setVisibility(View.GONE);
                }
            });
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Raw coordinates are relative to the screen, so the check is not
                            // thrown off if the page view itself shifts.
                            mY = event.getRawY();
                            mX = event.getRawX();
                            isClickEvent = true;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // The tolerance is under 10 pixels on each axis. A move of (5, 8)
                            // keeps the tap; a move of (12, 0) cancels it.
                            if (Math.abs(event.getRawY() - mY) < 10 && Math.abs(event.getRawX() - mX) < 10) {
                                isClickEvent = true;
                                break;
                            }
                            isClickEvent = false;
                            break;

                        case MotionEvent.ACTION_UP:
                            // Releasing after an unmoved press closes the gallery with a fade.
                            if (isClickEvent) {
                                finish();
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                            break;

                        case MotionEvent.ACTION_CANCEL:
                            // A cancelled gesture that still counts as a tap closes the gallery
                            // the same way as a release.
                            if (isClickEvent) {
                                finish();
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                            break;
                    }
                    // Returning true consumes every event, so the view keeps receiving the rest of
                    // the gesture after ACTION_DOWN.
                    return true;
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // The view removed here is the one instantiateItem added for this position.
            container.removeView(view);
        }
    }

    /**
     * 按返回键时，说明要关闭页面
     **/
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same fade as the tap-to-close path.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /* 把SD卡中的图片插入到Picture中 */
    protected void insertToAlbum(File myDestFile) {
        // The media scanner adds the copied file; the media store refuses a row that sets its path.
        MediaScannerConnection.scanFile(this, new String[]{myDestFile.getPath()}, new String[]{IMAGE_MIME_TYPE}, null);
    }

    /**
     * 去掉图片地址中的缩略尺寸，换成原图地址
     */
    private String changeImgSize(String url) {
        // Example: "h/att3/m120x/p.jpg" becomes "h/att3/p.jpg" and then "h/att2/p.jpg". A null url
        // makes contains throw; the exception is swallowed and null is returned.
        try {
            if (url.contains("m120x")) {
                url = url.replaceFirst("/m120x", "");
                url = url.replaceFirst("att3", "att2");
            }
            // Both size markers are checked in turn, and each replacement changes only the first
            // "att3".
            if (url.contains("m320x")) {
                url = url.replaceFirst("/m320x", "");
                url = url.replaceFirst("att3", "att2");
            }
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * Fetches the picture list for one thread in the background and then installs the adapter on
     * the UI thread, like the intent path does.
     */
    private class GetThreadsAllPicTask extends AsyncTask<String, Void, GetThreadsFirstPicResponseData> {
        private String cityName;
        private String tid;

        public GetThreadsAllPicTask(String cityName, String tid) {
            this.cityName = cityName;
            this.tid = tid;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected GetThreadsFirstPicResponseData doInBackground(String... params) {
            ApiAccessor jsonAccessor = new ApiAccessor(ImageDetailsActivity.this, 1);
            GetThreadsFirstPicRequestData mRequestData = new GetThreadsFirstPicRequestData();
            mRequestData.setDominCity(cityName);
            mRequestData.setTids(tid);
            // Requests a picture count of 100 for the single tid.
            mRequestData.setPicNum(100);

            // The network call runs on the worker thread. A null response flows through to
            // onPostExecute unchanged.
            GetThreadsFirstPicResponseData mResponseData = (GetThreadsFirstPicResponseData) jsonAccessor.execute(mRequestData);
            if (null == mResponseData) {
                mResponseData = null;
            }
            return mResponseData;
        }

        @Override
        protected void onPostExecute(GetThreadsFirstPicResponseData result) {
            // The picture map is parsed as a JSON object keyed by tid, with each entry holding a
            // "pic_urls" array. A parse failure is only logged, and the pager stays without an
            // adapter.
            if (result != null && !"".equals(result.getPic_map())) {
                try {
                    JSONObject jsonObject = new JSONObject(result.getPic_map());
                    // This tid is the task's own copy, the same value the activity passed in.
                    JSONObject picObject = jsonObject.getJSONObject(tid);
                    JSONArray array = picObject.getJSONArray("pic_urls");
                    surl = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        surl[i] = array.getString(i);
                    }

                    adapter = new ViewPagerAdapter();
                    viewPager.setAdapter(adapter);
                    // The initial page and the counter use the position from the intent, exactly
                    // as in the intent path.
                    viewPager.setCurrentItem(mPosition);
                    viewPager.setOnPageChangeListener(ImageDetailsActivity.this);
                    viewPager.setEnabled(false);
                    pageText.setText(new StringBuilder().append(mPosition + 1).append("/").append(surl.length).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
