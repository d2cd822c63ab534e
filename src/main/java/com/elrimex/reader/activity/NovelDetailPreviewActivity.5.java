package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.elrimex.reader.R;
import com.elrimex.reader.adapter.FaceAdapter;
import com.elrimex.reader.adapter.FacePageAdeapter;
import com.elrimex.reader.common.BitmapTool;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.Setting;
import com.elrimex.reader.communication.data.GetNovelContentListResponseData;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import org.json.JSONException;

public class NovelDetailPreviewActivity extends BaseFragmentActivity {
		
	private Dialog dialog;
	
	private List<String> picPathList;

	private WebView mWebView;
		
	private GridView mAddImgsGridView;
	
	private TextView mImgsNum;
	
	private long mPid, mPuid;
	
	private int mPage;
	
	private Uri mImageCaptureUri;

	private ViewPager mAddExpressionsViewPager;
	
	private LinearLayout mAddExpressionsDot;
	
	private EditText mInputText;
	
	private ImageAdapter imageAdapter;
	
	private int currentPage;
	
	private List<String> keys;
	
	private ImageView[] mImageViews;
	
	// 存放大图temp
    private String mBigImageTemp;
    
	private File picFile;
	
	private List<Bitmap> list;
	
	private List<String> mUpPicPathList;
	
	private List<FileState> listFile;
	
	private boolean isChangeNight;
	
	private boolean isFloor;
	
	public static List<GetNovelContentListResponseData.NovelContent> novelContentList = null;
	
	private String content;
	
	private long tid;
	
	private HashMap<String, SoftReference<Bitmap>> mImageCache;
			
	/**
	 * 网络类别
	 */
	private String connected;
	
	/**
	 * 外部存储状态
	 */
	private String status;
	
	@SuppressLint("HandlerLeak")
	Handler myHandler;
		
	private boolean getOnline(){
		boolean getOnline = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// This returns true only when an active network exists and reports itself available.
			if(networkInfo != null && networkInfo.isAvailable()){
				getOnline = true;
			}
		}
		return getOnline;
	}
		
	@Override
    protected void onDestroy() {
        // The static list is shared by every instance and is reset here so it does not outlive the
        // activity.
        novelContentList = null;
        if(mWebView != null){
            // The WebView is detached from its parent before destroy(), and only then are its
            // cache and history cleared.
            ViewGroup parent = (ViewGroup)mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.destroy();
        }
        super.onDestroy();
    }
	
	/**
	 * keys must be filled before initFacePage, because the face click handler indexes into it.
	 */
	public void initFooterSendView(){
		Set<String> keySet = FaceAdapter.getFaceMap().keySet();
		keys = new ArrayList<String>(); 
		keys.addAll(keySet);
		
        status = Environment.getExternalStorageState();

        initFacePage();
        initImgsGridView();
	}
	
	private void initImgsGridView(){
		imageAdapter = new ImageAdapter(this);
        mAddImgsGridView.setAdapter(imageAdapter);
	}
	
	private void initFacePage(){
		int number = 2;
		List<View> viewlist = new ArrayList<View>();

		for (int i = 0; i < number; i++) {
			mImageViews = new ImageView[number];
		}

		for (int j = 0; j < number; j++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(this, 7), DensityUtil.dp2px(this, 7));
			layoutParams.setMargins(DensityUtil.dp2px(this, 5), 0, DensityUtil.dp2px(this, 5), 0);
			imageView.setLayoutParams(layoutParams);

			mImageViews[j] = imageView;

			if (j == 0) {
				mImageViews[j].setBackgroundResource(R.drawable.tiezi_tab_bottom_dot);
			} else {
				mImageViews[j].setBackgroundResource(R.drawable.tiezi_tab_bottom_dot_gray);
			}

			mAddExpressionsDot.addView(mImageViews[j]);
			viewlist.add(getGridView(j));

		}
		final FacePageAdeapter adapter = new FacePageAdeapter(viewlist, mAddExpressionsViewPager);

		mAddExpressionsViewPager.setAdapter(adapter);
		mAddExpressionsViewPager.setCurrentItem(currentPage);
		adapter.notifyDataSetChanged();

		mAddExpressionsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				currentPage = arg0;

				// The selected page's dot is highlighted and every other dot is greyed.
				for (int i = 0; i < mImageViews.length; i++) {
					mImageViews[arg0].setBackgroundResource(R.drawable.tiezi_tab_bottom_dot);
					if (arg0 != i) {
						mImageViews[i].setBackgroundResource(R.drawable.tiezi_tab_bottom_dot_gray);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
	}
	
	private GridView getGridView(int index) {
		GridView gridView = new GridView(this);
		gridView.setNumColumns(4);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setBackgroundColor(Color.TRANSPARENT);
		gridView.setCacheColorHint(Color.TRANSPARENT);
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		gridView.setGravity(Gravity.CENTER);
		FaceAdapter adapter = new FaceAdapter(this, index);
		gridView.setAdapter(adapter);
		
		gridView.setOnTouchListener(forbidenScroll());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 7 is the delete key. If the character before the cursor is ']', the
				// whole "[...]" token back to its '[' is removed; otherwise only one character
				// goes. A cursor at 0 deletes nothing.
				if (position == 7) {
					int selection = mInputText.getSelectionStart();
					String text = mInputText.getText().toString();
					if (selection > 0) {
						String text2 = text.substring(selection - 1, selection);
						if ("]".equals(text2)) {
							int start = text.lastIndexOf("[", selection - 1);
							int end = selection;
							mInputText.getText().delete(start, end);
						} else {
							mInputText.getText().delete(selection - 1, selection);
						}
					}
				} else {
					// Each face page offers seven faces at positions 0 to 6, so page 1, position 3
					// gives count 10. Values and keys both come from the same face map, so the
					// same index pairs an image with its token.
					int count = currentPage * 7 + position;
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), (Integer) FaceAdapter.getFaceMap().values().toArray()[count]);
					if (bitmap != null) {
						int rawHeigh = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						int newHeight = DensityUtil.dp2px(NovelDetailPreviewActivity.this, 35);
						int newWidth = DensityUtil.dp2px(NovelDetailPreviewActivity.this, 35);
						// 计算缩放因子
						float heightScale = ((float) newHeight) / rawHeigh;
						float widthScale = ((float) newWidth) / rawWidth;
						// 新建立矩阵
						Matrix matrix = new Matrix();
						matrix.postScale(heightScale, widthScale);
						// 对图片进行缩放
						Bitmap netMapBitmp = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix, true);

						ImageSpan imageSpan = new ImageSpan(NovelDetailPreviewActivity.this, netMapBitmp);
						String emojiStr = keys.get(count);
						SpannableString spannableString = new SpannableString(emojiStr);
						// The span runs from '[' through ']' inclusive, so the whole token is
						// drawn as the image while the text keeps the token.
						spannableString.setSpan(imageSpan, emojiStr.indexOf('['), emojiStr.indexOf(']') + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						mInputText.append(spannableString);
					} else {
						// If the face resource fails to decode, the plain token text is inserted
						// at the cursor and the cursor is moved past it.
						String ori = mInputText.getText().toString();
						int index = mInputText.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, keys.get(count));
						mInputText.setText(stringBuilder.toString());
						mInputText.setSelection(index + keys.get(count).length());
					}
				}
			}
		});
		return gridView;
	}
	
	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming ACTION_MOVE means the face grid itself never scrolls on a drag.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}
	
	public void showUpImg(){
		// Both temp directories must exist before the camera or the picker writes into them.
		createPath();
		
		dialog = new Dialog(this, R.style.Dialog_loading);
		dialog.setCancelable(true);

		View view = LayoutInflater.from(this).inflate(R.layout.post_dialog_layout, null);

		TextView titleTextView = (TextView) view.findViewById(R.id.title);
		titleTextView.setText("操作");

		TextView item1Button = (TextView) view.findViewById(R.id.item1Text);
		item1Button.setText("拍照");
		item1Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Date date = new Date();
				long longtime = date.getTime();// 毫秒
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// picFile is kept in a field because onActivityResult reads the camera's output
				// from it. The name is the current time in milliseconds.
				picFile = new File(mBigImageTemp, String.valueOf(longtime) + ".jpg");
				mImageCaptureUri = Uri.fromFile(picFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
				startActivityForResult(intent, 1);
				dialog.dismiss();
			}
		});

		TextView item2Button = (TextView) view.findViewById(R.id.item2Text);
		item2Button.setText("照片");
		item2Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
		        // This passes the number of images already chosen, not the list itself.
		        intent.putExtra("picPathList", picPathList.size());
		        intent.putExtra("flag", 2);
		        intent.setClass(NovelDetailPreviewActivity.this, ImageListView.class);       
		        startActivityForResult(intent, 2);
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent backdata) {
		// A resultCode of 0 (RESULT_CANCELED) leaves everything unchanged.
		if (resultCode == 0) {
		} else {
			// 选择相机
			if (requestCode == 1) {
				ExifInterface exif = null;
				try {
					exif = new ExifInterface(picFile.getPath());
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (exif != null) {
					// EXIF orientation codes 6, 8 and 3 map to the angle strings dealPic takes.
					// Any other code, or an unreadable EXIF, uses "0".
					if ("6".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
						dealPic(picFile.getPath(), "90");
					} else if ("8".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
						dealPic(picFile.getPath(), "180");
					} else if ("3".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
						dealPic(picFile.getPath(), "270");
					} else {
						dealPic(picFile.getPath(), "0");
					}
				} else {
					dealPic(picFile.getPath(), "0");
				}
				
				mImgsNum.setVisibility(View.VISIBLE);
				mImgsNum.setText(String.valueOf(picPathList.size()));
					
			} else if (requestCode == 2) {// 从图片选取多张返回
				if (backdata != null) {
					if (backdata.getStringArrayListExtra("postPath") != null && backdata.getStringArrayListExtra("postPath").size() > 0) {
						List<String> bigPath = new ArrayList<String>();
						bigPath = backdata.getStringArrayListExtra("postPath");
						for (int i = 0; i < bigPath.size(); i++) {
							String path = bigPath.get(i);
							String[] pathArry = path.split("/");
							String imageName = pathArry[pathArry.length - 1];
							// Cuts everything up to and including the "_19louSmall_" marker, so a
							// big file saved by dealPic as "fromCamera_19louSmall_123.jpg" maps to
							// its thumbnail "123.jpg" in SMALL_PICTURE_TEMP.
							imageName = imageName.substring(imageName.indexOf("_19louSmall_") + "_19louSmall_".length(), imageName.length());
							File smallTemFile = new File(Setting.SMALL_PICTURE_TEMP + "/" + imageName);
							if (smallTemFile.exists()) {
								// list and picPathList grow together, one entry per image, so
								// their indices stay aligned. A cached thumbnail is preferred over
								// decoding the full file.
								list.add(BitmapFactory.decodeFile(smallTemFile.getPath()));
								picPathList.add(bigPath.get(i));
							} else {
								Bitmap bm = BitmapTool.relizeBitmap(bigPath.get(i));
								list.add(bm);
								picPathList.add(bigPath.get(i));
							}
							imageAdapter.notifyDataSetChanged();
						}
						mImgsNum.setVisibility(View.VISIBLE);
						mImgsNum.setText(String.valueOf(picPathList.size()));
					}
				}
			} else if(requestCode == 3){
				if(backdata != null){
					// The thread view is reloaded only when a nonzero pid comes back and mPuid is
					// already set.
					if(backdata.getLongExtra("pid", 0) != 0 && mPuid != 0){
						isFloor = true;
						mPid = backdata.getLongExtra("pid", 0);
						try {
							mWebView.loadUrl("javascript:getThreadView(" + setArguments(mPage,mPuid,mPid) + ")");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} else if(requestCode == 9){
				isChangeNight = true;
			} else if(requestCode == 10){
				new GetNovelPriceTask().execute();
			}
		}
	}
	
	private void dealPic(String filePath, String orientation) {
		int angle = 0;
		// A null or empty orientation leaves the angle at 0.
		if (orientation != null && !"".equals(orientation)) {
			angle = Integer.parseInt(orientation);
		}
		
		// 直接获取图片的属性参数
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass reads only outWidth and outHeight and returns no bitmap. The second decode
		// below uses the sample size worked out from them.
		options.inJustDecodeBounds = true;
		Bitmap bm = BitmapFactory.decodeFile(filePath, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		if(angle == 90){
			if(options.outWidth > options.outHeight){
				if(options.outWidth >= 780){
					options.inSampleSize = (int)Math.floor(options.outWidth/780.0);
				}
			} else {
				if(options.outHeight >= 640){
					options.inSampleSize = (int)Math.floor(options.outHeight/640.0);
				}
			}
		} else {
			// Unrotated images sample by height/780 when portrait, otherwise by width/640. A
			// 3264x2448 photo gives floor(3264/640) = 5. With angle 90 the 780 and 640 limits swap
			// sides.
			if(options.outHeight > options.outWidth){
				if(options.outHeight >= 780){
					options.inSampleSize = (int)Math.floor(options.outHeight/780.0);
				}
			} else {
				if(options.outWidth >= 640){
					options.inSampleSize = (int)Math.floor(options.outWidth/640.0);
				}
			}
		} 
		// This holds the sample size, and 1 means the photo was not downsampled. For the
		// thumbnail, 1 picks quality 100 and anything else picks 90.
		int screenWidth = options.inSampleSize;
		bm = BitmapFactory.decodeFile(filePath, options);
		bm = handleHeight(bm, angle);
		Date date = new Date();
		long longtime = date.getTime();// 毫秒
		// The "_19louSmall_" marker and the shared longtime tie this file to the thumbnail written
		// below, which is what the name stripping in onActivityResult depends on.
		File bigImage = new File(mBigImageTemp, "fromCamera" + "_19louSmall_" + String.valueOf(longtime) + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(bigImage);
			if(screenWidth == 1){
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} else {
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
			out.close();
			
			// The camera's original file is removed once the processed copy is written. Its path
			// is added to picPathList only if no exception occurred.
			File oirFile = new File(picFile.getPath());
			oirFile.delete();
			
			picPathList.add(mBigImageTemp + "/" + "fromCamera" + "_19louSmall_" + String.valueOf(longtime) + ".jpg");
		} catch (Exception e) {
		}
		
		Bitmap tempBm = BitmapTool.relizeBitmap(mBigImageTemp + "/" + "fromCamera" + "_19louSmall_" + String.valueOf(longtime) + ".jpg");
		
		File smallImage = new File(Setting.SMALL_PICTURE_TEMP + "/" + String.valueOf(longtime) + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(smallImage);
			if(screenWidth == 1){
				tempBm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} else {
				tempBm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			out.close();
			
			list.add(tempBm);
		} catch (Exception e) {
		}
		
		imageAdapter.notifyDataSetChanged();
		// This drops any cached bitmap for the new path, so the cache cannot serve an older one.
		releaseImage(mBigImageTemp + "/" + "fromCamera" + "_19louSmall_" + String.valueOf(longtime) + ".jpg");
	}
	
    public void releaseImage(final String path){
    	// A path not in the cache is a no-op. A bitmap is recycled only if the soft reference has
    	// not been cleared, and the entry is removed either way.
    	if (mImageCache.containsKey(path)) {
			SoftReference<Bitmap> reference = mImageCache.get(path);
			Bitmap bitmap = reference.get();
			if(bitmap != null){
				bitmap.recycle();
			}
			
			mImageCache.remove(path);
		}
    }
	
	private Bitmap handleHeight(Bitmap bm, int angle){
		Bitmap post_image;
		// The names are swapped: w holds the bitmap's height and h its width, so createBitmap(bm,
		// 0, 0, h, w, ...) still covers the whole bitmap.
		int w = bm.getHeight();
		int h = bm.getWidth();
		int maxWidth = 780;
		int maxHigh = 640;
		// Only an angle of exactly 90 is rotated in this method; every other angle takes the
		// scale-only branch.
		if (angle == 90) {
			if((h >= w && h > maxWidth) || (w >= h && w > maxHigh)){
				android.graphics.Matrix m = new android.graphics.Matrix();
				float scale = 0;	
				if (h >= w && h > maxWidth){
					scale = (float) maxWidth / h;
				}
				if (w >= h && w > maxHigh){
					scale = (float) maxHigh / w;
				}
				m.setRotate(angle);
				m.postScale(scale, scale);
				post_image = Bitmap.createBitmap(bm, 0, 0, h, w, m, true);
				post_image.getHeight();
				post_image.getWidth();
			} else {
				android.graphics.Matrix m = new android.graphics.Matrix();
				m.setRotate(angle);
				post_image = Bitmap.createBitmap(bm, 0, 0, h, w, m, true);
			}
		} else {
			// When height >= width and height > 780, scale is 780/height; when width >= height and
			// width > 640, scale is 640/width. For a square 1000x1000 both hold and the second
			// wins, giving 0.64.
			if((w >= h && w > maxWidth) || (h >= w && h > maxHigh)){
				android.graphics.Matrix m = new android.graphics.Matrix();
				float scale = 0;	
				if (w >= h && w > maxWidth){
					scale = (float) maxWidth / w;
				}
				if (h >= w && h > maxHigh){
					scale = (float) maxHigh / h;
				}
				
				m.postScale(scale, scale);
				post_image = Bitmap.createBitmap(bm, 0, 0, h, w, m, true);
				post_image.getHeight();
				post_image.getWidth();
			} else {
				android.graphics.Matrix m = new android.graphics.Matrix();
				post_image = Bitmap.createBitmap(bm, 0, 0, h, w, m, true);
			}
		}
		return post_image;
	}
	
	/**
     * 创建图片缓存目录
     */
	private void createPath() {
		File replyPictureTemp = new File(Setting.REPLY_PICTURE_TEMP);
		File smallPictureTemp = new File(Setting.SMALL_PICTURE_TEMP);
		if (!replyPictureTemp.exists()) {
			replyPictureTemp.mkdirs();
		}
		if (!smallPictureTemp.exists()) {
			smallPictureTemp.mkdirs();
		}	
	}
    
    /**
     * This stores the upload parameters and starts the upload at once.
     */
    public void initializeUploadData(long tid, long pid, String content, List<String> picPathList){
		this.tid = tid;
		this.pid = pid;
		this.content = content;
		this.mUpPicPathList = picPathList;
		UploadImg();
    }
    
    private long pid;
    
	/**
     * 上传图片
     */
	public void UploadImg(){
		// Each upload starts from an empty file list.
		listFile.clear();
		
		getOnlineType();
		// When connected is "none", no thread starts; myHandler gets a message with what = 3
		// instead.
		if (!"none".equals(connected)) {
			setNotification();
			readfileNum();	
			new Thread(new NetworkService()).start();
		} else {
			Message msg3 = myHandler.obtainMessage();
			msg3.what = 3;
			myHandler.sendMessage(msg3);
		}
	}

}
