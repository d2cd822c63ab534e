package com.elrimex.reader.activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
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
import com.elrimex.reader.common.Constant;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.common.Setting;
import com.elrimex.reader.common.SwipeBackActivity;
import com.elrimex.reader.common.WebviewLoadUtil;
import com.elrimex.reader.communication.data.GetNovelContentListResponseData;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONException;

public class ThreadDetailWebActivity extends SwipeBackActivity {

	public static List<GetNovelContentListResponseData.NovelContent> novelContentList = null;
	private ViewPager mAddExpressionsViewPager;
	private LinearLayout mAddExpressionsDot;
	private WebView mWebView;
	private ImageView mMoreFloor;
	private ImageView faceOnePiece;
	private ImageView faceOrignal;
	private ImageView faceEmoji;
	private ImageView deleteFace;
	private EditText mInputText;
	private GridView mAddImgsGridView;
	private TextView mImgsNum;

	private File picFile;
	private String status;

	private Dialog dialog;

	private Uri mImageCaptureUri;
	/**
	 * 抽象出的适配器
	 */
	private ImageAdapter imageAdapter;
	/** sd卡路径 */
	private String mBigImageTemp;
	private List<String> emojiKeys;
	private List<String> origKeys;
	private List<String> onePieceKeys;
	private int currentPage;
	// 适配器
	private FacePageAdeapter emojiFaceadapter, origFaceadapter, onePieceFaceadapter;

	private int mCurrentFaceType;
	/** 表情页底部小点数组 */
	private ImageView[] mImageViews;
	/** 已选图片列表 */
	private List<Bitmap> list;
	/** 已选图片路径列表 */
	private List<String> picPathList;

	private long mPuid, mPid;
	private int mPage;
	private boolean isLoginSuccess, isFirst, isFloor, isChangeNight;
	private boolean isNightMode;

	/**
	 * 获取当前网络状态
	 * @return
	 */
	private boolean getOnline() {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isAvailable()) {
				result = true;
			}
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		// The list is static, so it is cleared here to stop it outliving this screen.
		novelContentList = null;
		if (mWebView != null) {
			// The WebView is detached from its parent before it is destroyed. Its child views,
			// cache and history are dropped first, and super.onDestroy() runs last.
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

	public void initFooterSendView() {
		// 获取SD卡状态
		status = Environment.getExternalStorageState();

		// The key lists are read from the same face maps whose values are later read with
		// toArray(). The index into a key list and the index into the map values must therefore
		// name the same face.
		origKeys = new ArrayList<String>();
		origKeys.addAll(FaceAdapter.getFaceMap(0).keySet());
		onePieceKeys = new ArrayList<String>();
		onePieceKeys.addAll(FaceAdapter.getFaceMap(1).keySet());
		emojiKeys = new ArrayList<String>();
		emojiKeys.addAll(FaceAdapter.getFaceMap(2).keySet());
		faceOnePiece.setOnClickListener(new ChangeFaceTypeListener());
		faceOrignal.setOnClickListener(new ChangeFaceTypeListener());
		faceEmoji.setOnClickListener(new ChangeFaceTypeListener());
		deleteFace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int selection = mInputText.getSelectionStart();
				String text = mInputText.getText().toString();
				mInputText.requestFocus();
				// At cursor position 0 there is nothing to delete, so the tap does nothing.
				if (selection > 0) {
					String text2 = text.substring(selection - 1);
					// This is the character just before the cursor. If it closes a face code, the
					// whole code back to the previous "[" is removed in one tap. For "ab[smile]"
					// with the cursor at 9, start is 2 and [2,9) is deleted.
					if ("]".equals(text2.length() > 0 ? text2.substring(0, 1) : "")) {
						int start = text.substring(0, selection - 1).lastIndexOf("[");
						int end = selection;
						mInputText.getText().delete(start, end);
						mInputText.setSelection(start);
					} else {
						mInputText.getText().delete(selection - 1, selection);
						mInputText.setSelection(selection - 1);
					}
				}
			}
		});
		/** 按当前表情类型初始化表情页 */
		initFacePage(mCurrentFaceType);
		initImgsGridView();

	}

	/**
	 * 图片适配器
	 */
	private void initImgsGridView() {
		imageAdapter = new ImageAdapter(this);
		mAddImgsGridView.setAdapter(imageAdapter);
	}

	/** 初始化表情页面，每种表情分2页 */
	private void initFacePage(int tag) {
		// 已创建过的表情页直接切换
		if (tag == 0) {
			if (origFaceadapter != null) {
				if (!mAddExpressionsViewPager.getAdapter().equals(origFaceadapter)) {
					mAddExpressionsViewPager.setAdapter(origFaceadapter);
				}
				return;
			}
		} else if (tag == 1) {
			if (onePieceFaceadapter != null) {
				if (!mAddExpressionsViewPager.getAdapter().equals(onePieceFaceadapter)) {
					mAddExpressionsViewPager.setAdapter(onePieceFaceadapter);
				}
				return;
			}
		} else {
			if (emojiFaceadapter != null) {
				if (!mAddExpressionsViewPager.getAdapter().equals(emojiFaceadapter)) {
					mAddExpressionsViewPager.setAdapter(emojiFaceadapter);
				}
				return;
			}
		}
		/** 每种表情分几页 */
		int pages = 2;
		List<View> lv = new ArrayList<View>();
		for (int i = 0; i < pages; i++) {
			lv.add(getGridView(i, tag));
		}
		if (tag == 0) {
			origFaceadapter = new FacePageAdeapter(lv, mAddExpressionsViewPager);
			mAddExpressionsViewPager.setAdapter(origFaceadapter);
		} else if (tag == 1) {
			onePieceFaceadapter = new FacePageAdeapter(lv, mAddExpressionsViewPager);
			mAddExpressionsViewPager.setAdapter(onePieceFaceadapter);
		} else {
			emojiFaceadapter = new FacePageAdeapter(lv, mAddExpressionsViewPager);
			mAddExpressionsViewPager.setAdapter(emojiFaceadapter);
		}
		/** 小点个数 */
		int mCount = pages;
		// Dots are rebuilt to match the page count, with the first dot highlighted because the
		// pager opens on page 0.
		mImageViews = null;
		mAddExpressionsDot.removeAllViews();
		mImageViews = new ImageView[mCount];
		for (int i = 0; i < mImageViews.length; i++) {
			mImageViews[i] = null;
		}
		// 添加小点，用来显示滑到了哪一页
		for (int i = 0; i < mCount; i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(this, 7),
					DensityUtil.dp2px(this, 7));
			layoutParams.setMargins(DensityUtil.dp2px(this, 5), 0, DensityUtil.dp2px(this, 5), 0);
			imageView.setLayoutParams(layoutParams);
			mImageViews[i] = imageView;
			if (i == 0) {
				mImageViews[i].setBackgroundResource(R.drawable.tiezi_tab_bottom_dot);
			} else {
				mImageViews[i].setBackgroundResource(R.drawable.tiezi_tab_bottom_dot_gray);
			}
			mAddExpressionsDot.addView(mImageViews[i]);
		}

		mAddExpressionsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				for (int i = 0; i < mImageViews.length; i++) {
					// The selected dot is set on every pass and every other dot is greyed, so
					// exactly one dot stays highlighted.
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

	/** 绘制一页表情 */
	private GridView getGridView(int i, final int tag) {
		GridView gv = new GridView(this);
		gv.setNumColumns(Constant.getPageNumColumns(tag));
		gv.setSelector(new ColorDrawable(0));
		gv.setBackgroundColor(0);
		gv.setCacheColorHint(0);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		gv.setLayoutParams(layoutParams);
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i, tag));
		// Move events are consumed so the grid itself never scrolls. Down and up still pass
		// through, so taps on a face still register.
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				int selection = mInputText.getSelectionStart();
				mInputText.setSelection(selection);
				mInputText.requestFocus();

				// This gives the face's position across pages: page times faces per page, plus the
				// cell index. For example, with 20 per page, cell 3 on page 1 gives 23. The same
				// index is used for the map values and the key list.
				int count = currentPage * Constant.getDividerSizeCount(tag) + arg2;
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						(Integer) FaceAdapter.getFaceMap(mCurrentFaceType).values().toArray()[count]);
				if (bitmap != null) {
					int rawHeigh = bitmap.getHeight();
					int rawWidth = bitmap.getHeight();
					// The face bitmap is scaled to a 35dp square. If 35dp is 70px and the bitmap
					// is 140px, the factor is 0.5.
					int newHeight = DensityUtil.dp2px(ThreadDetailWebActivity.this, 35);
					int newWidth = DensityUtil.dp2px(ThreadDetailWebActivity.this, 35);
					// 计算缩放因子
					float heightScale = (float) newHeight / rawHeigh;
					float widthScale = (float) newWidth / rawWidth;
					// 新建立矩阵
					Matrix matrix = new Matrix();
					matrix.postScale(heightScale, widthScale);
					// 设置图片拉伸的幅度
					Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix, true);
					ImageSpan imageSpan = new ImageSpan(ThreadDetailWebActivity.this, newBitmap);
					String emojiStr = null;
					switch (mCurrentFaceType) {
						case 0:
							emojiStr = origKeys.get(count);
							break;
						case 1:
							emojiStr = onePieceKeys.get(count);
							break;
						case 2:
							emojiStr = emojiKeys.get(count);
							break;
					}
					// The image span covers the key from "[" to "]" inclusive. The text keeps the
					// key string while showing the picture, so the delete button can later find
					// the brackets.
					SpannableString spannableString = new SpannableString(emojiStr);
					spannableString.setSpan(imageSpan, emojiStr.indexOf('['), emojiStr.indexOf(']') + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					Editable editable = mInputText.getText();
					editable.insert(selection, spannableString);
				} else {
					// When the face image cannot be decoded, the key text is inserted as plain
					// text and the cursor is moved to just after it.
					String ori = mInputText.getText().toString();
					int index = mInputText.getSelectionStart();
					StringBuilder stringBuilder = new StringBuilder(ori);
					switch (mCurrentFaceType) {
						case 0:
							stringBuilder.insert(index, origKeys.get(count));
							mInputText.setText(stringBuilder.toString());
							mInputText.setSelection(index + origKeys.get(count).length());
							break;
						case 1:
							stringBuilder.insert(index, onePieceKeys.get(count));
							mInputText.setText(stringBuilder.toString());
							mInputText.setSelection(index + onePieceKeys.get(count).length());

							break;
						case 2:
							stringBuilder.insert(index, emojiKeys.get(count));
							mInputText.setText(stringBuilder.toString());
							mInputText.setSelection(index + emojiKeys.get(count).length());
							break;
					}

				}

			}
		});
		return gv;
	}

	/** 禁止表情页内滑动 */
	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	public void showUpImg() {
		createPath();

		dialog = new Dialog(this, R.style.Dialog_loading);
		dialog.setCancelable(true);
		View view = LayoutInflater.from(this).inflate(R.layout.post_dialog_layout, null);
		((TextView) view.findViewById(R.id.title)).setText("操作");
		TextView text1 = (TextView) view.findViewById(R.id.item1Text);
		text1.setText("拍照");
		// 拍照
		text1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The photo file is named from the current milliseconds so each shot gets a new
				// name. picFile is kept in a field because onActivityResult reads it back for
				// request code 1.
				Date d = new Date();
				long longtime = d.getTime();
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// 保存到本地的路径：mBigImageTemp+当前毫秒时间.jpg
				picFile = new File(mBigImageTemp, String.valueOf(longtime) + ".jpg");
				mImageCaptureUri = Uri.fromFile(picFile);

				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
				startActivityForResult(intent, 1);
				dialog.dismiss();
			}
		});
		TextView text2 = (TextView) view.findViewById(R.id.item2Text);
		text2.setText("照片");
		// 选择照片
		text2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// This sends the number of pictures already chosen, not the paths.
				intent.putExtra("picPathList", picPathList.size());
				intent.putExtra("flag", 2);
				intent.setClass(ThreadDetailWebActivity.this, ImageListView.class);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent backdata) {
		// A result code of 0 (RESULT_CANCELED) ignores every request, including a cancelled camera
		// shot whose file may not exist.
		if (resultCode == 0) {
			return;
		}
		// Request codes used here: 1 camera, 2 picture picker, 3 floor view, 10 login, 9 night
		// mode.
		if (requestCode == 1) {
			ExifInterface exif = null;
			try {
				exif = new ExifInterface(picFile.getPath());
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// The EXIF orientation selects the rotation string passed to dealPic. Any other value,
			// or an unreadable file, uses "0".
			if (exif != null) {
				if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("6")) {
					this.dealPic(picFile.getPath(), "90");
				} else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("8")) {
					this.dealPic(picFile.getPath(), "180");
				} else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("3")) {
					this.dealPic(picFile.getPath(), "270");
				} else {
					this.dealPic(picFile.getPath(), "0");
				}

			} else {
				this.dealPic(picFile.getPath(), "0");
			}

			mImgsNum.setVisibility(View.VISIBLE);
			mImgsNum.setText(String.valueOf(picPathList.size()));
		} else if (requestCode == 2) {
			// 添加照片
			if (backdata != null && backdata.getStringArrayListExtra("postPath") != null
					&& backdata.getStringArrayListExtra("postPath").size() > 0) {
				List<String> picList = new ArrayList<String>();
				picList = backdata.getStringArrayListExtra("postPath");
				for (int i = 0; i < picList.size(); i++) {
					String path = picList.get(i);
					// The part of the file name after "_19louSmall_" is used to look up a cached
					// thumbnail. For "x_19louSmall_abc.jpg" that is "abc.jpg". Without a cached
					// thumbnail the bitmap is built from the picked path.
					String[] pathArry = path.split("/");
					int pathLength = pathArry.length;
					String imageName = pathArry[pathLength - 1];
					String tag = "_19louSmall_";
					int index = imageName.indexOf(tag);
					int tagLength = tag.length();
					String imageRealName = imageName.substring(index + tagLength, imageName.length());
					File smallTemFile = new File(Setting.SMALL_PICTURE_TEMP + "/" + imageRealName);
					if (smallTemFile.exists()) {
						// list and picPathList grow together, so the same index refers to the same
						// picture in both.
						list.add(BitmapFactory.decodeFile(smallTemFile.getPath()));
						picPathList.add(picList.get(i));
					} else {
						Bitmap bm = BitmapTool.relizeBitmap(picList.get(i));
						list.add(bm);
						picPathList.add(picList.get(i));
					}
					imageAdapter.notifyDataSetChanged();
				}
				mImgsNum.setVisibility(View.VISIBLE);
				mImgsNum.setText(String.valueOf(picPathList.size()));
			}
		} else if (requestCode == 3) {
			// 显示楼层
			if (backdata != null && backdata.getLongExtra("pid", 0) != 0 && mPuid != 0) {
				isFloor = true;
				mPid = backdata.getLongExtra("pid", 0);
				try {
					mWebView.loadUrl("javascript:getThreadView(" + setArguments(mPage, mPuid, mPid) + ")");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mMoreFloor.setImageResource(R.drawable.tiezi_more_quanbu);
			}
		} else if (requestCode == 10) {
			// 登录
			if (mApplication.mAppContent.getUserId() != 0) {
				isLoginSuccess = true;
				isFirst = true;
				WebviewLoadUtil.webviewLoadUrl(this, mWebView);
			}
		} else if (requestCode == 9) {
			// 夜间模式
			isChangeNight = true;
			isNightMode = mApplication.mAppContent.isNightMode();
			setDayOrNightUI(!isNightMode);
			// The boolean is passed to the page script as the quoted string 'true' or 'false'.
			mWebView.loadUrl("javascript:setPattern('" + isNightMode + "')");
		}
	}

}
