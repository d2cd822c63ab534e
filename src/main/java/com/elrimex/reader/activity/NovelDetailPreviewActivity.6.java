package com.elrimex.reader.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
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
import com.elrimex.reader.R;
import com.elrimex.reader.common.Setting;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.UploadImage;
import com.elrimex.reader.communication.data.UploadImageRequestData;
import com.elrimex.reader.communication.data.UploadImageResponseData;
import com.elrimex.reader.database.dao.UploadImageDao;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.List;

public class NovelDetailPreviewActivity extends BaseFragmentActivity {

	private List<Bitmap> list;

	private String mCityName;

	private String connected;

	private String mThreadRateNum;

	private boolean isFloor;
	
	private boolean isNightMode;

	private boolean isReadMordUDorLR;

	private RelativeLayout mTopLayout;
	private ImageView mLeftBtn;
	private TextView mLeftText;
	private ImageView mRightShare;

	private RelativeLayout mTopTitleLayout;
	private ImageView mRightMore;

	private List<String> mUpPicPathList;

	private List<FileState> listFile;

	private boolean ishasAllImg;

	private boolean badwifi;
	

	private boolean isImgUpEnd;

	private ImageView mMoreDayOrNight;

	private ImageView mAddExpressions;

	private ImageView mAddImgsBg;

	private RelativeLayout mFooterFontLayout;

	private RelativeLayout mFooterLayout;

	private ImageView mFooterScore;
	private TextView mFooterScoreNum;
	private TextView mFooterReviewNum;
	private TextView mFooterShareText;
	private View mFooterInputBarBg;
	private EditText mInputText;
	private TextView mInputButton;
	private TextView mImgsNum;

	private TextView mFooterFontReduce;
	private TextView mFooterFontAdd;
	private RelativeLayout mFooterJumpageLayout;
	private LinearLayout mFooterSeekBarBg;
	private RelativeLayout mFooterJumpageBg;
	private TextView mFooterPrevPage;
	private TextView mFooterNextPage;
	private Button mPageShow;
	private ImageView mNovelContent;
	private ImageView mFooterFontLayoutBg;
	private TextView mFooterFontLayoutMiddleLine;
	private TextView mFooterJumpageMiddleLine;

	private FrameLayout mWindow;
	
	private ImageView mMoreFont;
	private ImageView mMoreMode;
	private ImageView mMoreFloor;
	private ImageView mMoreJubao;

	private LinearLayout mTopMoreTab;
	private ImageView mTopMoreTabMiddleLine;
	private LinearLayout mTopMoreTab2;

	/**
	 * Upload state of one picked path; a non-empty returnJson means the server has already
	 * accepted this file.
	 */
	class FileState {
		private boolean isUploading;
		private File postTempFile;// 上传的图片文件
		private String returnJson;// 上传图片成功后返回的下标json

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

	/** 收图 **/
	public void readfileNum() {

		for (int i = 0; i < mUpPicPathList.size(); i++) {
			FileState imgState = new FileState();
			try {
				UploadImageDao uploadImageDao = new UploadImageDao(getHelper());
				// This local list shadows the Bitmap list field of the same name.
				List<UploadImage> list = uploadImageDao
						.queryList_path(mUpPicPathList.get(i));
				if (getImageFile(mUpPicPathList.get(i))) {
					if (list != null && list.size() > 0
							&& list.get(0).getImagejson() != null
							&& !"".equals(list.get(0).getImagejson())) {
						imgState.setReturnJson(list.get(0).getImagejson());
						imgState.setUploading(false);
					}
					File file = new File(mUpPicPathList.get(i));
					imgState.setPostTempFile(file);
				} else {
					if (list != null) {
						for (int j = 0; j < list.size(); j++) {
							uploadImageDao.delete(list.get(j));
						}
					}
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}
			// Added even when the query throws or the path is not an image, so index i in listFile
			// always matches index i in mUpPicPathList; this holds only if listFile starts empty.
			listFile.add(i, imgState);
		}
	}

	/** has All Image **/
	public void hasAllImg() {
		ishasAllImg = true;

		for (int j = 0; j < listFile.size(); j++) {
			if (listFile.get(j).returnJson == null
					|| "".equals(listFile.get(j).returnJson)) {
				ishasAllImg = false;
			}
		}
	}

	/** is Image Up End */
	public void isImgUpEnd() {
		int count = 0;
		for (int j = 0; j < listFile.size(); j++) {
			if (listFile.get(j).isUploading == false) {
				count++;
			}
		}

		if (count == listFile.size())
			isImgUpEnd = true;
		else
			isImgUpEnd = false;

	}

	private boolean testUpSpeed() {
		String testname = "testup.jpg";
		String path = Setting.PICTURE_TEMP + "/" + testname;
		File file = new File(path);
		int fileSize;
		boolean speedOk = false;
		if (!file.exists()) {
			fileSize = copyFile(testname, path);
		} else {
			fileSize = (int)file.length();
		}
		// Proceeds only when the copy produced a non-empty file whose length matches the byte
		// count; copyFile returns 0 on any failure, so a failed copy skips the upload and returns
		// false.
		if(file.exists() && fileSize == (int)file.length() && fileSize != 0) {
			ApiAccessor jsonAccessor = new ApiAccessor(this, 1);
			UploadImageRequestData uploadRequestData = new UploadImageRequestData();
			uploadRequestData.setDominCity(mCityName);
			uploadRequestData.setFile(file);
			long startCon = System.currentTimeMillis();
			UploadImageResponseData responseData = (UploadImageResponseData) jsonAccessor
					.execute(uploadRequestData);
			long connectionLatency = 0;
			// A null response leaves the latency at 0, which takes the speedOk = true branch.
			if(responseData != null) {
				connectionLatency = System.currentTimeMillis() - startCon;
			}
			if(connectionLatency == 0) {
				speedOk = true;
			} else {
				// fileSize / connectionLatency is whole bytes per millisecond, e.g. 51200 bytes
				// over 4000 ms gives 12, so any rate above 10 sets speedOk to false.
				if (fileSize / connectionLatency > 10) {
					speedOk = false;
				} else {
					speedOk = true;
				}
			}
		}
		return speedOk;

	} /** single insert Image File in DB **/

	/**
	 * Stores the server json for one position so readfileNum can reuse it next time. Existing rows
	 * for the path are rewritten only when their json differs, otherwise a new row is created.
	 */
	public void insertOneImageDB(int position) {
		// The size check guards the upper bound only; a position with no json yet is ignored.
		if (listFile != null && listFile.size() > position
				&& listFile.get(position).getReturnJson() != null
				&& !"".equals(listFile.get(position).getReturnJson())) {
			try {

				UploadImageDao uploadImageDao = new UploadImageDao(getHelper());
				List<UploadImage> list = uploadImageDao
						.queryList_path(listFile.get(position).getPostTempFile()
								.getPath());
				if (list != null && list.size() > 0) {
					for (int j = 0; j < list.size(); j++) {
						if (!list.get(j).getImagejson()
								.equals(listFile.get(position).getReturnJson())) {
							list.get(j).setImagejson(
									listFile.get(position).getReturnJson());
							uploadImageDao.update(list.get(j));
						}
					}
				} else {
					UploadImage entity = new UploadImage();
					entity.setImagejson(listFile.get(position).getReturnJson());
					entity.setPath(listFile.get(position).getPostTempFile()
							.getPath());
					uploadImageDao.createIfNotExists(entity);
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/** Delete all entask upload Image File in DB must be after finished post **/
	public void deleteUpIamgeDB() {

		if (listFile != null) {
			for (int i = 0; i < listFile.size(); i++) {
				// non-image entries have no temp file
				if (listFile.get(i).getPostTempFile() == null) {
					continue;
				}
				try {
					UploadImageDao uploadImageDao = new UploadImageDao(
							getHelper());
					List<UploadImage> list = uploadImageDao
							.queryList_path(listFile.get(i).getPostTempFile()
									.getPath());
					for (int j = 0; j < list.size(); j++) {
						uploadImageDao.delete(list.get(j));
					}
					// Removes the file on disk as well, so the same path cannot be found by
					// readfileNum afterwards.
					listFile.get(i).getPostTempFile().delete();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private boolean getImageFile(String fName) {

		boolean isImage = false;

		// With no dot, lastIndexOf gives -1 and the whole name is compared. The match ignores
		// case, so "A.JPG" passes.
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();

		// Besides the listed picture types, mp4 also counts as an image here.
		if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")
				|| end.equals("mp4")) {
			isImage = true;
		}

		return isImage;
	}

	/**
	 * Copies an asset to newPath and returns the bytes written, or 0 when any step throws.
	 */
	public int copyFile(String oldPath, String newPath) {
		int bytesum = 0;
		int byteread = 0;
		try {
			InputStream inStream = getAssets().open(oldPath); // 读入原文件
			OutputStream fileOut = new BufferedOutputStream(new FileOutputStream(newPath));
			byte[] buffer = new byte[8192];
			while ((byteread = inStream.read(buffer)) != -1) {
				bytesum += byteread; // 字节数 文件大小
				fileOut.write(buffer, 0, byteread);
			}
			inStream.close();
			fileOut.close();
		} catch (Exception e) {
			bytesum = 0;
		}

		return bytesum;

	}

	/**
	 * Re-encodes the file in place as JPEG, keeping its pixel size. The first decode only reads
	 * bounds, and with inSampleSize 1 the second decode loads the full image.
	 */
	private void imageZoom(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;

		// The image must be decoded before the file is deleted below, since the rewrite reads from
		// this bitmap.
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);

		File imageFile = new File(path);
		// On 2G or bad wifi, files over 51200 bytes are rewritten at quality 30. On 3G the limit
		// is 102400 bytes and quality 80. Other types are left unchanged.
		if (connected.equals("2G") || badwifi) {
			if (imageFile.length() > 1024 * 50) {
				imageFile.delete();
				try {
					FileOutputStream out = new FileOutputStream(imageFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
					out.close();
				} catch (Exception e) {
				}
			}
		} else if (connected.equals("3G")) {

			if (imageFile.length() > 1024 * 100) {
				imageFile.delete();
				try {
					FileOutputStream out = new FileOutputStream(imageFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
					out.close();
				} catch (Exception e) {
				}
			}

		}
	}

	/**
	 * Sets connected to "2G", "3G", "wifi" or "none". If the connectivity service is missing, the
	 * previous value stays.
	 */
	private void getOnlineType() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				NetworkInfo.State mobile = null;
				NetworkInfo mobileInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (mobileInfo != null)
					mobile = mobileInfo.getState();
				NetworkInfo.State wifi = connectivityManager.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI).getState();
				// Mobile is checked before wifi, so with both up the result is a mobile label,
				// provisionally "2G".
				if (mobile != null
						&& (mobile.equals(NetworkInfo.State.CONNECTED) || mobile
								.equals(NetworkInfo.State.CONNECTING))) {
					connected = "2G";
				} else if (wifi.equals(NetworkInfo.State.CONNECTED) || wifi
								.equals(NetworkInfo.State.CONNECTING)) {
					connected = "wifi";
				} else {
					connected = "3G";
				}
			} else {
				connected = "none";
			}
		}
		// Refines a mobile label by radio type. Types not listed, such as LTE, keep the
		// provisional value from above.
		if (connected.equals("2G") || connected.equals("3G")) {
			if (telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_GPRS
					|| telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE
					|| telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_CDMA) {
				connected = "2G";
			} else if (telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS
					|| telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA
					|| telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA
					|| telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPAP
					|| telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA
					|| telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_0
					|| telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_A
					|| telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_B) {
				connected = "3G";
			}

		}
	}
	
	/**
	 * true selects the day drawables and colours, false the night ones. The more-menu toggle icon
	 * and title bar colour follow isNightMode separately.
	 */
	public void setDayOrNightUI(boolean isDayOrNight) {
		if(isDayOrNight) {
			mTopLayout.setBackgroundResource(R.drawable.nav_tiezi_bg);
			mLeftBtn.setImageResource(R.drawable.back_green_selector);
	        // If parsing the colour list fails, only the back text colour stays unchanged; the
	        // rest of the theme still applies.
	        XmlResourceParser xrp = this.getResources().getXml(R.drawable.back_day_text);
	        try {
	            ColorStateList csl = ColorStateList.createFromXml(this.getResources(), xrp);
	            if(csl != null) {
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
			
			if(!isNightMode){
				mMoreDayOrNight.setImageResource(R.drawable.tiezi_more_night);
				mTopTitleLayout.setBackgroundResource(R.color.index_list);
			} else {
				mMoreDayOrNight.setImageResource(R.drawable.tiezi_more_day);
				mTopTitleLayout.setBackgroundResource(R.color.thread_night_mode);
			}
			
			mMoreFont.setImageResource(R.drawable.tiezi_more_font);
			if(!isFloor){
				mMoreFloor.setImageResource(R.drawable.tiezi_more_louzu);
			}else{
				mMoreFloor.setImageResource(R.drawable.tiezi_more_quanbu);
			}
			if(!isReadMordUDorLR) {
				mMoreMode.setImageResource(R.drawable.tiezi_more_mode2);
			}else{
				mMoreMode.setImageResource(R.drawable.tiezi_more_mode1);
			}
			mFooterLayout.setBackgroundColor(Color.WHITE);
			// An empty rate keeps the grey score icon and leaves the number text as it was.
			if (! "".equals(mThreadRateNum)) {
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
			mFooterFontLayoutMiddleLine.setBackgroundResource(R.drawable.tiezi_line_bottom);
			mFooterFontReduce.setTextColor(Color.BLACK);
			mFooterFontAdd.setTextColor(Color.BLACK);
			mFooterJumpageLayout.setBackgroundColor(Color.WHITE);
			mFooterSeekBarBg.setBackgroundResource(R.drawable.tiezi_bottom_bg);
			mFooterJumpageBg.setBackgroundResource(R.drawable.tiezi_bottom_bg);
			mFooterJumpageMiddleLine.setBackgroundResource(R.drawable.tiezi_line_bottom);
			mFooterPrevPage.setTextColor(Color.BLACK);
			mFooterNextPage.setTextColor(Color.BLACK);
			mNovelContent.setImageResource(R.drawable.tiezi_content_xiaoshuo);
			mPageShow.setBackgroundResource(R.drawable.tiezi_jump);
		} else {
			mTopLayout.setBackgroundResource(R.drawable.night_nav_tiezi_bg);
			mLeftBtn.setImageResource(R.drawable.back_night_selector);
	        XmlResourceParser xrp = this.getResources().getXml(R.drawable.back_night_text);
	        try {
	            ColorStateList csl = ColorStateList.createFromXml(this.getResources(), xrp);
	            if(csl != null) {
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
			
			if(!isNightMode){
				mMoreDayOrNight.setImageResource(R.drawable.night_tiezi_more_night);
				mTopTitleLayout.setBackgroundResource(R.color.index_list);
			} else {
				mMoreDayOrNight.setImageResource(R.drawable.night_tiezi_more_day);
				mTopTitleLayout.setBackgroundResource(R.color.thread_night_mode);
			}
			
			mMoreFont.setImageResource(R.drawable.night_tiezi_more_font);
			if(!isFloor){
				mMoreFloor.setImageResource(R.drawable.night_tiezi_more_louzu);
			}else{
				mMoreFloor.setImageResource(R.drawable.night_tiezi_more_quanbu);
			}
			if(!isReadMordUDorLR) {
				mMoreMode.setImageResource(R.drawable.night_tiezi_more_mode2);
			}else{
				mMoreMode.setImageResource(R.drawable.night_tiezi_more_mode1);
			}
			mFooterLayout.setBackgroundColor(Color.rgb(0x3c, 0x3c, 0x3c));
			if (! "".equals(mThreadRateNum)) {
				mFooterScoreNum.setText(mThreadRateNum);
				mFooterScore.setImageResource(R.drawable.tiezi_score);
			} else {
				mFooterScore.setImageResource(R.drawable.tiezi_score_normal);
			}
			mFooterScoreNum.setTextColor(Color.rgb(0xc6, 0xc6, 0xc6));
			mFooterReviewNum.setTextColor(Color.rgb(0xc6, 0xc6, 0xc6));
			mFooterShareText.setTextColor(Color.rgb(0xc6, 0xc6, 0xc6));
			mFooterInputBarBg.setBackgroundColor(Color.rgb(0x3c, 0x3c, 0x3c));
			// The input box, send, notice, add and expression drawables are the same in both
			// modes.
			mInputText.setBackgroundResource(R.drawable.tiezi_inputbox_bg);
			mInputButton.setBackgroundResource(R.drawable.tiezi_send);
			mImgsNum.setBackgroundResource(R.drawable.tiezi_notice);
			mAddImgsBg.setImageResource(R.drawable.tiezi_add);
			mAddExpressions.setImageResource(R.drawable.tiezi_expression);
			mFooterFontLayout.setBackgroundColor(Color.rgb(0x3c, 0x3c, 0x3c));
			mFooterFontLayoutBg.setBackgroundResource(R.drawable.night_tiezi_bottom_bg);
			mFooterFontLayoutMiddleLine.setBackgroundResource(R.drawable.night_tiezi_line_bottom);
			mFooterFontReduce.setTextColor(Color.WHITE);
			mFooterFontAdd.setTextColor(Color.WHITE);
			mFooterJumpageLayout.setBackgroundColor(Color.rgb(0x3c, 0x3c, 0x3c));
			mFooterSeekBarBg.setBackgroundResource(R.drawable.night_tiezi_bottom_bg);
			mFooterJumpageBg.setBackgroundResource(R.drawable.night_tiezi_bottom_bg);
			mFooterJumpageMiddleLine.setBackgroundResource(R.drawable.night_tiezi_line_bottom);
			mFooterPrevPage.setTextColor(Color.WHITE);
			mFooterNextPage.setTextColor(Color.WHITE);
			mNovelContent.setImageResource(R.drawable.night_tiezi_content_xiaoshuo);
			mPageShow.setBackgroundResource(R.drawable.night_tiezi_jump);
		}
    }
	
	private void show() {
		// The flag is cleared before the overlay is shown, so the guide appears only once.
		mApplication.mAppContent.setFirstThreadNovel(false);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER_HORIZONTAL;
		final View view = getLayoutInflater().inflate(R.layout.threaddetailweb_guide_layout, null);
		mWindow.addView(view, params);
		// Tapping anywhere on the full-screen guide removes it from mWindow.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow.removeView(view);
			}
		});
	}
}
