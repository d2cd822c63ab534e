package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import com.elrimex.reader.common.BitmapTool;
import com.elrimex.reader.common.Setting;
import com.elrimex.reader.common.SwipeBackActivity;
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
import java.lang.ref.SoftReference;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NovelThreadDetailWebActivity extends SwipeBackActivity{
	
	private ImageAdapter imageAdapter;
	
	private String content;
	private long tid;
	private long pid;
	private String connected;
	private String mCityName;
	private boolean badwifi;
	private boolean ishasAllImg,isImgUpEnd;
	private List<FileState> listFile;
	private List<String> mUpPicPathList;
	private File picFile;
	private List<Bitmap> list;
	private List<String> picPathList;
	private String mBigImageTemp;//大图path
	private HashMap<String, SoftReference<Bitmap>> mImageCache;
	
	@SuppressLint("HandlerLeak")
	Handler myHandler;
	
	class FileState{
		private boolean isUploading;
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
	/**
	 * Rescales and rotates a camera photo, saves it under mBigImageTemp, deletes the camera
	 * original, then writes a thumbnail and adds it to the adapter. A null or empty orientation
	 * means 0; a non-numeric one throws NumberFormatException.
	 */
	private void dealPic(String filePath,String orientation) {
		int angle = 0;
		if (orientation != null && !"".equals(orientation)) {
			angle = Integer.parseInt(orientation);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options); // 此时返回的为空
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// At 90 degrees the limits swap, because the width becomes the height after rotation.
		// Example: a 4160x3120 photo at 90 gives floor(4160/780) = 5, which the decoder rounds
		// down to a power of two, so 4.
		if (angle == 90) {
			if (options.outWidth > options.outHeight) {
				if (options.outWidth >= 780) {
					options.inSampleSize = (int) Math
							.floor(options.outWidth / 780.0);
				}
			} else {
				if (options.outHeight >= 640) {
					options.inSampleSize = (int) Math
							.floor(options.outHeight / 640.0);
				}
			}
		} else {
			// Any angle other than 90, including 180 and 270, takes this unrotated branch.
			if (options.outHeight > options.outWidth) {
				if (options.outHeight >= 780) {
					options.inSampleSize = (int) Math
							.floor(options.outHeight / 780.0);
				}
			} else {
				if (options.outWidth >= 640) {
					options.inSampleSize = (int) Math.floor(options.outWidth / 640.0);
				}
			}
		}
		int inSampleSize = options.inSampleSize;
		Bitmap bim = BitmapFactory.decodeFile(filePath, options);
		bim = handleHeight(bim, angle);
		Date d = new Date();
		long longtime = d.getTime();
		// Named by the current millisecond, so two saves in the same millisecond share one file.
		File file2 = new File(mBigImageTemp, "fromCamera" + "_19louSmall_" + String.valueOf(longtime) + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file2); // 图像处理完成后，保存到file2
			if (inSampleSize == 1) {
				bim.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} else {
				bim.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
			out.close();
			// The original is deleted, and the path recorded, only after the scaled copy has been
			// written.
			File oirFile = new File(picFile.getPath());
			oirFile.delete();
			picPathList.add((new StringBuilder(String.valueOf(mBigImageTemp)))
					.append("/").append("fromCamera").append("_19louSmall_")
					.append(String.valueOf(longtime)).append(".jpg").toString());
		} catch (final Exception Ex) {
		}
		Bitmap bm = BitmapTool.relizeBitmap((new StringBuilder(String
				.valueOf(mBigImageTemp))).append("/").append("fromCamera")
				.append("_19louSmall_").append(String.valueOf(longtime))
				.append(".jpg").toString());
		File smallPic = new File((new StringBuilder(String.valueOf(Setting.SMALL_PICTURE_TEMP))).append("/").append(String.valueOf(longtime)).append(".jpg").toString());
		try {
			FileOutputStream out = new FileOutputStream(smallPic);
			if(inSampleSize==1){
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}else{
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			out.close();
			list.add(bm);
		} catch (Exception e) {
		}
		// Must run on the UI thread, since it refreshes the adapter.
		imageAdapter.notifyDataSetChanged();
		releaseImage((new StringBuilder(String.valueOf(mBigImageTemp)))
				.append("/").append("fromCamera").append("_19louSmall_")
				.append(String.valueOf(longtime)).append(".jpg").toString()); // 一定要释放impagecache容器里的bitmap，不然会导致进程oom
	}
	/**
	 * Recycles the cached bitmap before dropping its entry; a path not in the cache does nothing.
	 */
	public void releaseImage(String path) {
		if (mImageCache.containsKey(path)) {
			SoftReference<Bitmap> reference = mImageCache.get(path);
			Bitmap bitmap = reference.get();
			if (bitmap != null) {
				bitmap.recycle();
			}
			mImageCache.remove(path);// 释放内存空间，一定要释放！不然会导致进程oom
		}
	}
	/**
	 * Scales the longer side down to 780 or the shorter-side limit to 640, rotating first when
	 * angle is 90. When both tests hold, as for a square, the second scale wins. Example:
	 * 1000x1000 at 90 gives 0.78, then 0.64, so 640x640.
	 */
	private Bitmap handleHeight(Bitmap bim, int angle) {
		Bitmap post_image;
		float scale = 0;
		int height = bim.getHeight();
		int width = bim.getWidth();
		if (angle == 90) {
			if ((width >= height && width > 780)
					|| (height >= width && height > 640)) { // 如果图片宽度大于高度，经过旋转后宽度就变为高度，所以才会出现height和width颠倒的情况
				Matrix matrix = new Matrix();
				if (width >= height && width > 780) {
					// Example: 1560x1170 at 90 gives 0.5, so the result is 585x780 after rotation.
					scale = 780f / width;
				}
				if (height >= width && height > 640) {
					scale = 640f / height;
				}
				matrix.setRotate(angle);
				matrix.postScale(scale, scale);
				post_image = Bitmap.createBitmap(bim, 0, 0, width, height,
						matrix, true);
				post_image.getHeight();
				post_image.getWidth();
			} else {
				Matrix matrix = new Matrix();
				matrix.setRotate(angle);
				post_image = Bitmap.createBitmap(bim, 0, 0, width, height,
						matrix, true);
			}
		} else {
			if ((height >= width && height > 780)
					|| (width >= height && width > 640)) {
				Matrix matrix = new Matrix();

				if (height >= width && height > 780) {
					scale = 780f / height;
				}
				if (width >= height && width > 640) {
					scale = 640f / width;
				}
				matrix.postScale(scale, scale);
				post_image = Bitmap.createBitmap(bim, 0, 0, width, height,
						matrix, true);
				post_image.getHeight();
				post_image.getWidth();
			} else {
				Matrix matrix = new Matrix();
				post_image = Bitmap.createBitmap(bim, 0, 0, width, height,
						matrix, true);
			}

		}
		return post_image;
	}

	private void createPath(){		
		File sdfile2 = new File(Setting.REPLY_PICTURE_TEMP);
		File sdfile3 = new File(Setting.SMALL_PICTURE_TEMP);
		
		if(!sdfile2.exists()) sdfile2.mkdirs();
		if(!sdfile3.exists()) sdfile3.mkdirs();
	}
	
	public void initializeUploadData(long mTid,long mPid,String mContent,List<String> picPathList){
		tid = mTid;
		pid = mPid;
		content = mContent;
		this.mUpPicPathList = picPathList;
		UploadImg();
	}
	
	/**
	 * listFile is cleared first so each call starts fresh. readfileNum must fill it before the
	 * upload thread starts. With no network, message 3 goes to the handler instead.
	 */
	public void UploadImg(){
		listFile.clear();
		getOnlineType();
		if (!"none".equals(connected)) {
			setNotification();
			readfileNum();//取出参数并生成文件做好上传准备
			Thread t=new Thread(new NetworkService());
			t.start();// 开始上传处理
		}
		else {
			Message msg3 = myHandler.obtainMessage();
			msg3.what = 3;
			myHandler.sendMessage(msg3);
		}
	}

	/**
	 * 读取上传参数
	 */
	public void readfileNum(){
		// Adds one FileState per path at the same index, so positions match mUpPicPathList.
		// Unsupported types keep a null postTempFile.
		for (int i = 0; i < mUpPicPathList.size(); i++) {
			FileState imgState = new FileState();
			try {
				UploadImageDao uploadImageDao = new UploadImageDao(getHelper());
				List<UploadImage> list = uploadImageDao.queryList_path(mUpPicPathList.get(i));

				if(getImageFile(mUpPicPathList.get(i))){//判断文件类型是否为支持的图片或视频
					if (list != null && list.size() > 0) {
						// A stored non-empty json marks the image as already uploaded, so it is
						// reused rather than sent again.
						if (list.get(0).getImagejson() != null && !"".equals(list.get(0).getImagejson())) {
							imgState.setReturnJson(list.get(0).getImagejson());
							imgState.setUploading(false);
						}
					}
					File file = new File(mUpPicPathList.get(i));
					imgState.setPostTempFile(file);
				}else{//若不是支持的文件类型，删除数据库中的信息
					if (list != null) {
						for (int j = 0; j < list.size();j++) {
							uploadImageDao.delete(list.get(j));
						}
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			listFile.add(i,imgState);
		}
	}

	/**
	 * 判断是否已经全部成功上传图片
	 */
	public void hasAllImg(){
		// Any null or empty returnJson makes this false; an empty list gives true.
		ishasAllImg = true;
		for(int j = 0;j < listFile.size();j++){
			if(listFile.get(j).returnJson == null || "".equals(listFile.get(j).returnJson)){
				ishasAllImg = false;
			}
		}
	}
	/**
	 * 判断上传图片是否结束
	 */
	public void isImgUpEnd(){
		// True only when no entry is still uploading; an empty list counts as finished.
		int count = 0;
		for(int j = 0;j < listFile.size();j++){
			if(listFile.get(j).isUploading == false){
				count++;
			}
		}
		if(count == listFile.size()){
			isImgUpEnd = true;
		}else{
			isImgUpEnd = false;
		}
	}

	/**
	 * Returns true for a slow or failed link and false when the test file can't be prepared. It
	 * times one upload of an asset image.
	 */
	private boolean testUpSpeed(){
		String testname = "testup.jpg";
		String path = Setting.PICTURE_TEMP + "/" + testname;
		int fileSize;
		File file = new File(path);
		boolean z;
		if (!file.exists()) {
			fileSize = copyFile(testname, path);
		}else{
			fileSize = (int) file.length();
		}
		// The copy must have produced the full, non-empty file before it is timed.
		if (file.exists() && fileSize == (int)file.length() && fileSize != 0) {
			ApiAccessor jsonAccessor = new ApiAccessor(this,1);
			UploadImageRequestData uploadRequestData = new UploadImageRequestData();
			uploadRequestData.setDominCity(mCityName);
			uploadRequestData.setFile(file);
			long startCon = System.currentTimeMillis();
			UploadImageResponseData responseData  = (UploadImageResponseData)jsonAccessor.execute(uploadRequestData);
			
			long connectionLatency = 0;
			if (responseData != null) {
				connectionLatency = System.currentTimeMillis() - startCon;
			} 
			// A null response leaves latency at 0, which counts as slow.
			if (connectionLatency == 0) {
				// 服务器挂掉则连接不上
				z = true;
			} else {
				// Integer bytes per millisecond, truncated before the cast. Example: 50000 bytes
				// in 2000 ms gives 25, above 10, so not slow.
				if ((float) (fileSize / connectionLatency) > 10.0f) {
					z = false;
				} else {
					z = true;
				}
			}
		} else {
			z = false;
		}
		return z;
	}

	public void insertOneImageDB(int position){
		if(listFile != null){
			if(listFile.size() > position){
				if(listFile.get(position).returnJson != null && !"".equals(listFile.get(position).returnJson)){
					try {
						UploadImageDao uploadImageDao = new UploadImageDao(getHelper());
						List<UploadImage> list = uploadImageDao.queryList_path(listFile
								.get(position).postTempFile.getPath());						
						// Existing records are updated only when their json differs; otherwise one
						// new record is created.
						if (list != null && list.size() > 0) {
							for (int j = 0; j < list.size(); j++) {
								if (!list.get(j).getImagejson().equals( listFile.get(position).returnJson)) {
									list.get(j).setImagejson(listFile.get(position).returnJson);
									uploadImageDao.update(list.get(j));
								}
							}
						}else{
							UploadImage entity = new UploadImage();
							entity.setImagejson(listFile.get(position).returnJson);
							entity.setPath(listFile.get(position).postTempFile.getPath());
							uploadImageDao.createIfNotExists(entity);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * 删除图片数据库记录
	 */
	public void deleteUpIamgeDB(){
		if(listFile != null){
			for (int i = 0; i < listFile.size(); i++) {
				try {
					UploadImageDao uploadImageDao = new UploadImageDao(getHelper());
					List<UploadImage> list = uploadImageDao.queryList_path(listFile
							.get(i).postTempFile.getPath());
					for (int j = 0; j < list.size();j++) {
						uploadImageDao.delete(list.get(j));
					}
					// The local file is removed after its records.
					listFile.get(i).postTempFile.delete();	
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private boolean getImageFile(String fName) { // fName为传过来的图片路径名
		boolean re;

		// Takes the text after the last dot, lower-cased; a name with no dot is compared whole.
		String end=fName.substring(fName.lastIndexOf(".") + 1,
		fName.length()).toLowerCase();
		
		if (end.equals("jpg") || end.equals("gif")
				|| end.equals("png") || end.equals("jpeg") || end.equals("bmp") || end.equals("mp4")) { 
			re = true;
		} else {
			re = false;
		}
		return re;
	}
	/**
	 * Returns the bytes copied, or 0 on any failure, so the caller can check it against the file
	 * length.
	 */
	public int  copyFile(String from,String to) { // 复制assets中的文件
		int bytesum=0;
		try {
			InputStream inStream = getAssets().open(from); // 读入原文件
			OutputStream fs = new BufferedOutputStream(new FileOutputStream(to));
			byte[] buffer = new byte[8192];
			int byteread = 0;
			while ((byteread = inStream.read(buffer)) != -1) {
				bytesum += byteread; // 字节数 文件大小
				fs.write(buffer, 0, byteread);
			}
			inStream.close();
			fs.close();
		} catch (Exception e) {
			bytesum=0;
		}
		return bytesum;
	}

	private void imageZoom(String path) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options); // 此时返回的为空
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Decoded before the file is deleted, because the rewrite below compresses this bitmap.
		Bitmap bim = BitmapFactory.decodeFile(path, options);
		File file2 = new File(path);
		// 2G or a slow link recompresses files over 50 KB at quality 30; 3G does files over 100 KB
		// at quality 80; wifi leaves the file as is.
		if (connected.equals("2G") || badwifi==true) {
			if (file2.length() > 50*1024) {
				file2.delete();
				try {
					FileOutputStream out = new FileOutputStream(file2);
					bim.compress(Bitmap.CompressFormat.JPEG, 30, out);
					out.close();
				} catch (final Exception Ex) {
				}
			}
		} else if (connected.equals("3G")) {
			if (file2.length() > 100*1024) {
				file2.delete();
				try {
					FileOutputStream out = new FileOutputStream(file2);
					bim.compress(Bitmap.CompressFormat.JPEG, 80, out);
					out.close();
				} catch (final Exception Ex) {
				}
			}
		}
	}

	/**
	 * Sets connected to "none", "2G", "3G" or "wifi". If there is no ConnectivityManager, the
	 * previous value stays.
	 */
	private void getOnlineType() {
		ConnectivityManager connectivityManager;
		connectivityManager = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		if (connectivityManager != null) {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info == null || !info.isAvailable()) {
				connected = "none";
			} else {
				NetworkInfo networkinfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // 判断nettype是不是移动网
				NetworkInfo.State mobile = null;
				if (networkinfo != null)
					mobile = networkinfo.getState();
				NetworkInfo networkinfow = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo.State wifi = networkinfow.getState(); // 判断wifi
				// Mobile is checked before wifi, so when both are up the label is "2G" until the
				// radio type refines it.
				if (mobile != null
						&& (mobile.equals(NetworkInfo.State.CONNECTED) || mobile
								.equals(NetworkInfo.State.CONNECTING))) {
					connected = "2G";
				} else if (wifi.equals(NetworkInfo.State.CONNECTED)
						|| wifi.equals(NetworkInfo.State.CONNECTING)) {
					connected = "wifi";
				} else {
					connected = "3G";
				}
			}
		}
		// The radio type picks 2G or 3G; any other type keeps the label set above.
		if (connected.equals("2G")|| connected.equals("3G")) {
			if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_GPRS
					|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_CDMA
					|| tm.getNetworkType() ==TelephonyManager.NETWORK_TYPE_EDGE) {
				connected = "2G";
			} else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS
					|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_0
					|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_A
					|| tm.getNetworkType() ==TelephonyManager.NETWORK_TYPE_EVDO_B
					|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPAP
					|| tm.getNetworkType() ==TelephonyManager.NETWORK_TYPE_HSDPA
					|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA
					|| tm.getNetworkType() ==TelephonyManager.NETWORK_TYPE_HSUPA) {
				connected = "3G";
			}
		}
	}
}
