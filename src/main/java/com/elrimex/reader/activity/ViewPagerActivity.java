/*
 * Shows a swipeable gallery of the image paths passed in the "postPath" extra, opening at the
 * "position" extra, with an n/total counter in the title. Each page is inflated on demand and
 * filled asynchronously by ImageLoader; images at least 640 wide or 780 tall are resized to the
 * screen width through getParams. The right title button deletes the current image after a
 * confirmation dialog. Back or the left button return the possibly shortened list with result 3,
 * and deleting the last image returns result 4 with no list. initPosition is shared by the
 * counter, the pager and the delete action.
 */
package com.elrimex.reader.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrimex.elrimex.loadlocalimage.util.ImageFetcher;
import com.elrimex.reader.R;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.FileUtil;
import com.elrimex.reader.common.ImageLoader;
import com.elrimex.reader.common.ImageLoaderHolder;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerActivity extends BaseFragmentActivity {

	private ViewPager mViewPager;
	private ViewPagerAdapter adapter;
	private ImageLoader mImageLoader;
	private ImageFetcher mImageFetcher;
	private LinearLayout btnBack;
	private TextView title_left_btn,title_right_btn,title_text;
	/**
	 * Screen width in pixels, filled in onCreate and used by getParams as the target width.
	 */
	private int screenWidth = 0;
	LayoutInflater inflater;
	Bitmap defaultbmp;
	private List<String> picList = new ArrayList<String>();
	/**
	 * Index of the page on screen; the page listener keeps it current so delete removes that
	 * image.
	 */
	private int initPosition = 0;

	public ViewPagerActivity() {

		// The loader is built in the constructor with the activity as its context, before onCreate
		// runs.
		mImageLoader = new ImageLoader(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wecatch_viewpager_layout);
		inflater = getLayoutInflater();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		btnBack = (LinearLayout) findViewById(R.id.title_left_btn_layout);
		title_left_btn=(TextView)findViewById(R.id.title_left_btn);
		title_right_btn=(TextView)findViewById(R.id.title_right_btn);
		title_text=(TextView)findViewById(R.id.title_text);
		// Replaces the empty initial list with the caller's list, which is then edited in place
		// and handed back on exit.
		picList = getIntent().getStringArrayListExtra("postPath");
		initPosition = getIntent().getIntExtra("position", 0);
		// The counter is 1-based: position 0 of 5 images shows 1/5.
		title_text.setText(((initPosition+1)+"/"+picList.size()));
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				initPosition = position;
				title_text.setText((initPosition+1+"/"+picList.size()));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		getDatas();
		btnBack.setOnClickListener(new LeftButtonClickListener());
		title_left_btn.setOnClickListener(new LeftButtonClickListener());
		title_right_btn.setOnClickListener(new RightButtonClickListener());
	
	}

	private void getDatas() {
		adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		// Set after the adapter is attached so the pager opens at the requested image.
		mViewPager.setCurrentItem(initPosition);
	}

	public Bitmap drawToBmp(Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable != null) {
			// The drawable must be a BitmapDrawable or the cast throws ClassCastException; null
			// yields null.
			BitmapDrawable bd = (BitmapDrawable) drawable;
			bitmap = bd.getBitmap();
		}

		return bitmap;
	}

	public boolean checkConnection() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connManager.getActiveNetworkInfo();
		// True only when an active network exists and reports itself available.
		if (netInfo != null) {
			return netInfo.isAvailable();
		} else {
			return false;
		}
	}

	public boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Matches the active network's type name against WIFI; no active network gives false.
		if (activeNetInfo != null
				&& activeNetInfo.getTypeName().equals("WIFI")) {
			return true;
		}
		return false;
	}

	private class ViewPagerAdapter extends PagerAdapter {
		/**
		 * The object is the layout returned by instantiateItem, which is also why isViewFromObject
		 * compares the view to it.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return picList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public Object instantiateItem(View view, int position) {

			// Each call inflates a new page; the bitmap arrives later through the listener, so the
			// page is added to the pager now and filled when loading ends.
			View imageLayout = inflater.inflate(R.layout.viewpager_item, null);
			ImageView imageView1 = (ImageView) imageLayout
					.findViewById(R.id.imageView1);
			
			String imgUrl = picList.get(position);
			ImageLoaderHolder holder = new ImageLoaderHolder();
			holder.setImageUrl(imgUrl);
			// The cache name is derived from the URL by FileUtil.
			holder.setImageName(FileUtil.getFileFullNameByUrl(imgUrl));
			holder.setImageView(imageView1);
			mImageLoader.loadImage(holder, new ImageLoader.OnLoadListener() {

				@Override
				public void onLoad(ImageView imageView, Bitmap bitmap) {
					// A null bitmap leaves the page empty.
					if (bitmap != null) {
						int bmpWidth = bitmap.getWidth();
						int bmpHeight = bitmap.getHeight();
						// Large images are stretched to the screen width
						if (bmpWidth >= 640 || bmpHeight >= 780) {
							// FIT_XY is safe for the proportions here because getParams scales
							// width and height by the same factor.
							imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
							imageView1.setLayoutParams(getParams(bitmap.getWidth(), bitmap.getHeight()));
						}

						imageView.setImageBitmap(bitmap);
					}
				}
			});

			((ViewPager) view).addView(imageLayout, 0);

			return imageLayout;
		}

		// Forces pages to be recreated after the list changes
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

	}
	
	private LinearLayout.LayoutParams getParams(int iw, int ih) {
		int w = DensityUtil.dp2px(this, iw);
		int h = DensityUtil.dp2px(this, ih);
		// Example: if dp2px gives w 1440 and h 1920 on a 1080-pixel screen, scale is 0.75 and the
		// params become 1080 by 1440; the added 0.5f rounds to nearest.
		float scale = screenWidth / (w * 1.0f);
		int width = (int) (w * scale + 0.5f);
		int height = (int) (h * scale + 0.5f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		params.gravity = Gravity.CENTER;
		return params;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent();
			// The cast holds because the list came from getStringArrayListExtra, which returns an
			// ArrayList.
			intent.putStringArrayListExtra("postPath", (ArrayList<String>) picList);
			setResult(3, intent);
			finish();
			return true;
		}
		return false;
	}
	
	class LeftButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("postPath", (ArrayList<String>) picList);
			setResult(3, intent);
			finish();
		}
	}
	
	class RightButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(ViewPagerActivity.this)
			.setMessage("要删除这张照片吗？")
			.setPositiveButton("删除",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,int which) {
							if(picList.size()>0){
								// Removes the image at the current index; POSITION_NONE makes the
								// pager rebuild its pages after notifyDataSetChanged.
								picList.remove(initPosition);
								adapter.notifyDataSetChanged();
								// When the last image is deleted the screen closes with result 4
								// and no list.
								if(picList.size()==0){
									Intent intent = new Intent();
									setResult(4, intent);
									finish();
								}else
									title_text.setText((initPosition+1+"/"+picList.size()));
							}
							
						}
					})

			.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
						}
					}).show();
		}
	}

}
