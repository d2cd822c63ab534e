package com.elrimex.reader.activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.elrimex.reader.common.SwipeBackActivity;
import com.elrimex.reader.communication.data.GetNovelContentListResponseData;
import com.elrimex.reader.communication.data.PostDraft;
import com.elrimex.reader.database.dao.PostDraftDao;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import org.json.JSONException;

public class NovelThreadDetailWebActivity extends SwipeBackActivity {
	private WebView mWebView;
	private String mTitle;
	private String mCityName;
	private String mImageUrl;
	private long mFid;
	private long mTid;
	private long mPid;
	private long mPuid;
	private int mPage;
	private String status;
	private GridView mAddImgsGridView;
	private EditText mInputText;
	private TextView mImgsNum;
	private File picFile;
	// /用于保存显示的表情
	private List<String> keys;
	private Uri mImageCaptureUri;
	private LinearLayout mAddExpressionsDot;
	private ViewPager mAddExpressionsViewPager;
	private int currentPage; // 表情页数
	private ImageView[] mImageViews; // 多少页表情，底部显示多少个小圆点
	private ImageAdapter imageAdapter;
	private List<Bitmap> list;
	private List<String> picPathList;
	
	private PostDraftDao mPostDraftDao = null;
	
	
	public static List<GetNovelContentListResponseData.NovelContent> novelContentList = null;
	
	private boolean isFloor;
	
	private boolean isNightMode = false;
	private boolean isChangeNight; // 记录menu选择 日夜间模式的动作
	
	private int threadIsFav = 0;
	private int oldThreadIsFav = 0;
	
	private Dialog dialog;

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {

		// The static list is cleared so its contents do not outlive this activity.
		novelContentList = null;
		if (mWebView != null) {
			// The WebView is detached from its parent before destroy(), so the view tree no longer
			// references a destroyed view.
			ViewGroup parent = (ViewGroup) mWebView.getParent();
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
	
	
	private String mBigImageTemp;

	
	/**
	 * The first row matching this tid with Flag 3 is reused, so createOrUpdate updates it in
	 * place. Without a match, a new PostDraft is inserted.
	 */
	private void insertOrupdateDB(long pid) {
		try {
			HashMap<String, Object> EntityMap = new HashMap<String, Object>();
			EntityMap.put("Tid", String.valueOf(mTid));
			EntityMap.put("Flag", 3);
			PostDraft entity = new PostDraft();
			
			if(mPostDraftDao.queryForFieldValues(EntityMap) != null 
					&& mPostDraftDao.queryForFieldValues(EntityMap).size() > 0) {
				for(int i = 0; i < mPostDraftDao.queryForFieldValues(EntityMap).size(); i++) {
					if(i == 0) {
						entity = mPostDraftDao.queryForFieldValues(EntityMap).get(0);
					} else {
						mPostDraftDao.delete(mPostDraftDao.queryForFieldValues(EntityMap).get(i));
					}
				}
			}
				entity.setCname(mCityName);
				entity.setTid(String.valueOf(mTid));
				entity.setPid(String.valueOf(pid));
				entity.setFlag(3);
				// The pattern has two spaces between the date and the time.
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd  HH:mm:ss");
				entity.setTime(sDateFormat.format(new Date()));
				mPostDraftDao.createOrUpdate(entity);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除草稿列表对应的草稿
	 */
	private void deleteDB(String tid){
		try {
			mPostDraftDao.delete(3, tid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	

	private void favNovelThreads() {
		if (threadIsFav == 1) {  // 此时用户想要收藏
			List<PostDraft> list = new ArrayList<PostDraft>();
			try {
				list = mPostDraftDao.queryList_nofasong(3);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if(list.size() > 0){
				// At most the first 3 flag-3 drafts are processed.
				int maxCount = 3;
				if(list.size() < maxCount)
					maxCount = list.size();
				for(int i = 0; i < maxCount; i++){
					// "".endsWith(pid) is true only for an empty pid, so only drafts with a
					// non-empty pid are bookmarked. tid and pid must be numeric strings for
					// parseLong. Drafts without a pid are deleted instead.
					if(list.get(i).getPid() != null && !"".endsWith(list.get(i).getPid())){
						new AddBookmarkTask(Long.parseLong(list.get(i).getTid()), Long.parseLong(list.get(i).getPid()), mPuid, mFid, mCityName, mImageUrl, mTitle).execute();
					}else{
						deleteDB(list.get(i).getTid());
					}
				}
			}
			// When favouriting, the activity finishes at once, without waiting for the bookmark
			// tasks.
			finish();
		} else if (threadIsFav == 0 && oldThreadIsFav != 1) { 
			//	从减少到 0  从0----减少到0 时执行
			stayTime = System.currentTimeMillis() - startTime;
			// The prompt is shown only after a recorded start, a stay longer than minStayTime, and
			// a jump to a floor. If the dialog is dismissed with back instead of a button, the
			// activity stays open.
			if (startTime != 0 && stayTime > minStayTime && isFloor) {
				new AlertDialog.Builder(this)
				.setTitle("加入收藏")
				.setMessage("收藏后可以自动记录帖子阅读进度哦")
				.setPositiveButton(R.string.dialog_confirm,
						new DialogInterface.OnClickListener() { 
							public void onClick(DialogInterface dialog,
									int which) {
								// 确定加入
								new AddBookmarkTask(mTid, mPid, mPuid, mFid,
										mCityName, mImageUrl, mTitle).execute();
								finish();

							}
						})
				.setNegativeButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// 不加入收藏
								deleteDB(String.valueOf(mTid));
								finish();
							}
						}).show();
			} else {
				deleteDB(String.valueOf(mTid));
				finish();
			}
		} else {
			deleteDB(String.valueOf(mTid));
			finish();
		}
	}
	
	/**
	 * Returns false when there is no ConnectivityManager or no active network.
	 */
	private boolean getOnline() {
		boolean networkIsAvailable = false;
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo mNetworkInfo = manager.getActiveNetworkInfo();
			if (mNetworkInfo == null) {
				networkIsAvailable = false;
			} else {
				networkIsAvailable = mNetworkInfo.isAvailable();
			}
		}
		return networkIsAvailable;
	}
	
	private long stayTime;
	private long startTime;
	private long minStayTime;
	
	public void initFooterSendView() {
		Set<String> keySet = FaceAdapter.getFaceMap().keySet();
		keys = new ArrayList<String>();
		keys.addAll(keySet);
		status = Environment.getExternalStorageState();
		initFacePage();
		initImgsGridView();
	}
	
	private void initImgsGridView() {
		imageAdapter = new ImageAdapter(this);
		mAddImgsGridView.setAdapter(imageAdapter);
	}

	private void initFacePage() {
		// 表情也页数
		int mCount = 2;
		List<View> lv = new ArrayList<View>();
		for (int i = 0; i < mCount; i++) {// 定义底部小圆圈图片
			mImageViews = new ImageView[mCount];
		}
		for (int i = 0; i < mCount; i++) { // 小圆圈图标

			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DensityUtil.dp2px(this, 7f),
					DensityUtil.dp2px(this, 7f));
			params.setMargins(DensityUtil.dp2px(this, 5f), 0,
					DensityUtil.dp2px(this, 5f), 0);
			imageView.setLayoutParams(params);

			mImageViews[i] = imageView;
			if (i == 0) // 默认选中第一张图片x
			{
				mImageViews[i]
						.setBackgroundResource(R.drawable.tiezi_tab_bottom_dot);
			} else {
				mImageViews[i]
						.setBackgroundResource(R.drawable.tiezi_tab_bottom_dot_gray);
			}
			mAddExpressionsDot.addView(mImageViews[i]);
			lv.add(getGridView(i)); //添加表情到GridView里边去
		}
		FacePageAdeapter adapter = new FacePageAdeapter(lv, mAddExpressionsViewPager);
		mAddExpressionsViewPager.setAdapter(adapter);
		mAddExpressionsViewPager.setCurrentItem(currentPage);
		adapter.notifyDataSetChanged();
		mAddExpressionsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				for (int i = 0; i < mImageViews.length; i++) {
					// The selected page's dot is set to the active image, and every other dot to
					// gray.
					mImageViews[position].setBackgroundResource(R.drawable.tiezi_tab_bottom_dot);
					if (position != i) {
						mImageViews[i].setBackgroundResource(R.drawable.tiezi_tab_bottom_dot_gray);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	

	private GridView getGridView(int i) {
		GridView gv = new GridView(this);
		gv.setNumColumns(4);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));
		gv.setOnTouchListener(forbidenScroll()); // 事件监听
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Backspace removes a whole "[...]" token when the character before the cursor is
				// ']'. For example, with "ab[smile]" and the cursor at 9, start is 2 and the range
				// 2..9 is deleted. Otherwise it removes one character, and it does nothing at
				// position 0.
				if (arg2 == 7) { // 退格按钮
					int selection = mInputText.getSelectionStart();
					String text = mInputText.getText().toString();
					if (selection > 0) {
						String text2 = text.substring(selection - 1, selection);
						int start = text.lastIndexOf("[", selection - 1);
						if ("]".equals(text2) && start >= 0) {
							int end = selection;
							mInputText.getText().delete(start, end);
						} else {
							mInputText.getText().delete(selection - 1,
									selection);
						}
					}
				} else {
					// Each face page holds 7 faces, with cell 7 used as backspace, so the global
					// face index is page * 7 + cell. For example, page 1, cell 2 gives index 9.
					// keys was copied from the same map's key set, so keys.get(count) names the
					// resource at values()[count] as long as the map is unchanged.
					int count = currentPage * 7 + arg2;
					// 生成BitmapDrawable对象
					Bitmap bitmap = BitmapFactory.decodeResource(
							getResources(), (Integer) FaceAdapter.getFaceMap()
									.values().toArray()[count]);
					if (bitmap != null) {
						int rawHeigh = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						int newHeight = DensityUtil.dp2px(NovelThreadDetailWebActivity.this, 35f);
						int newWidth = DensityUtil.dp2px(NovelThreadDetailWebActivity.this, 35f);

						// 计算缩放因子
						float heightScale = ((float) newHeight) / rawHeigh;
						float widthScale = ((float) newWidth) / rawWidth;
						// 新建立矩阵
						Matrix matrix = new Matrix();
						matrix.postScale(heightScale, widthScale);
						// 对图片进行压缩
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
								rawWidth, rawHeigh, matrix, true);

						ImageSpan imageSpan = new ImageSpan(
								NovelThreadDetailWebActivity.this, newBitmap);
						// 编辑框设置数据
						String emojiStr = keys.get(count);
						SpannableString spannableString = new SpannableString(
								emojiStr);
						// The span covers '[' through ']' inclusive, so the image is drawn in
						// place of the token text while the text itself stays in the editable.
						spannableString.setSpan(imageSpan,
								emojiStr.indexOf('['), emojiStr.indexOf(']') + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mInputText.append(spannableString);
					} else {
						// If no bitmap could be decoded, the plain token is inserted at the cursor
						// and the cursor is moved past it.
						String ori = mInputText.getText().toString();
						int index = mInputText.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, keys.get(count));
						mInputText.setText(stringBuilder.toString());
						mInputText.setSelection(index
								+ keys.get(count).length());
					}
				}
			}
		});
		return gv;
	}

	/**
	 * 禁止表情VIewPager滑动
	 * @return
	 */
	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming ACTION_MOVE stops the grid from passing drags on; taps and releases
				// still reach item clicks.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	public void showUpImg() {
		createPath(); // 创建路径
		dialog = new Dialog(this, R.style.Dialog_loading);
		dialog.setCancelable(true);

		View view = LayoutInflater.from(this).inflate(R.layout.post_dialog_layout, null);
		((TextView) view.findViewById(R.id.title)).setText("操作");
		TextView text;
		text = (TextView) view.findViewById(R.id.item1Text);
		text.setText("拍照");
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Date date = new Date();
				long time = date.getTime();
				
				Intent intent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// picFile is kept in a field because onActivityResult reads it for request 1. The
				// name comes from the current milliseconds.
				picFile = new File(mBigImageTemp, String.valueOf(time + ".jpg"));
				
				mImageCaptureUri = Uri.fromFile(picFile);
				intent.putExtra("output", mImageCaptureUri);
				// Request code 1 is the camera. Request code 2 is the gallery picker.
				startActivityForResult(intent, 1);
				dialog.dismiss();
			}
		});
		text = (TextView) view.findViewById(R.id.item2Text);
		text.setText("照片");
		text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Only the count of already chosen images is passed, under the key "picPathList".
				intent.putExtra("picPathList", picPathList.size());
				intent.putExtra("flag", 2);
				intent.setClass(NovelThreadDetailWebActivity.this, ImageListView.class);
				NovelThreadDetailWebActivity.this.startActivityForResult(intent, 2);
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
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent backdata) {
		// Result code 0 is RESULT_CANCELED, so a cancelled camera, picker or child screen changes
		// nothing.
		if (resultCode == 0) {
			return;
		}
		if (requestCode == 1) {
			ExifInterface exif = null;
			try {
				exif = new ExifInterface(picFile.getPath());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if(exif != null) {
				// Only the EXIF values 6, 8 and 3 get a non-zero angle. A missing or other
				// orientation, or an unreadable file, passes "0".
				if("6".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
					dealPic(picFile.getPath(), "90");
				} else if("8".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
					dealPic(picFile.getPath(), "180");
				} else if("3".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
					dealPic(picFile.getPath(), "270");
				} else {
					dealPic(picFile.getPath(), "0");
				}
			} else {
				dealPic(picFile.getPath(), "0");
			}
			mImgsNum.setVisibility(View.VISIBLE);
			mImgsNum.setText(String.valueOf(picPathList.size()));
		} else if (requestCode == 2) {
			if (backdata != null) {
				if (backdata.getStringArrayListExtra("postPath") != null
						&& backdata.getStringArrayListExtra("postPath").size() > 0) {
					List<String> nameList = new ArrayList<String>();
					nameList = backdata.getStringArrayListExtra("postPath");
					for (int i = 0; i < nameList.size(); i++) {
						String path = nameList.get(i);
						String[] pathArry = path.split("/");
						String imageName = pathArry[pathArry.length - 1];
						// The file name is expected to carry the "_19louSmall_" marker (12
						// characters), and the part after it is the cached name. For example,
						// "x_19louSmall_a.jpg" looks up "a.jpg".
						int index = imageName.indexOf("_19louSmall_");
						String tag = "_19louSmall_";
						int tagLength = tag.length();
						String imageRealName = imageName.substring(index + tagLength, imageName.length());
						File smallTemFile = new File(Setting.SMALL_PICTURE_TEMP + "/" + imageRealName);
						// list and picPathList are appended together for every path, so index i of
						// the bitmaps always matches index i of the paths.
						if(smallTemFile.exists()) {
							list.add(BitmapFactory.decodeFile(smallTemFile.getPath()));
							picPathList.add(nameList.get(i));
						} else {
							Bitmap bm = BitmapTool.relizeBitmap(nameList.get(i));
							list.add(bm);
							picPathList.add(nameList.get(i));
						}
						imageAdapter.notifyDataSetChanged();
						
					}
					mImgsNum.setVisibility(View.VISIBLE);
					mImgsNum.setText(String.valueOf(picPathList.size()));
				}
			}
		} else if(requestCode == 3) {
			// The thread view is reloaded only when the child returned a non-zero pid and mPuid is
			// set. isFloor then allows the bookmark prompt on exit.
			if(backdata != null && backdata.getLongExtra("pid", 0) != 0 && mPuid != 0) {
				isFloor = true;
				mPid = backdata.getLongExtra("pid", 0);
				try {
					mWebView.loadUrl("javascript:getThreadView(" + setArguments(mPage, mPuid, mPid) + ")");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if(requestCode == 9) {
			// The night flag is re-read from the application, and the web page receives it as the
			// string "true" or "false".
			isChangeNight = true;
			isNightMode = mApplication.mAppContent.isNightMode();
			setDayOrNightUI(!isNightMode);
			mWebView.loadUrl("javascript:setPattern('" + isNightMode + "')");
		}
	}

}
