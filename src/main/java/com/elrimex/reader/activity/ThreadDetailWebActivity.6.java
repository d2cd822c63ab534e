package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.TextView;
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

public class ThreadDetailWebActivity extends SwipeBackActivity {
	private File picFile;
	private TextView mFooterReviewNum;
	private ImageAdapter imageAdapter;
	private List<Bitmap> list;
	private List<String> picPathList;

	private String mBigImageTemp;
	private HashMap<String, SoftReference<Bitmap>> mImageCache;
	
	private boolean isImgUpEnd;
	
	private long tid;
	private long pid;
	private String content;
	private boolean ishasAllImg;
	private List<String> mUpPicPathList;
	private String connected;
	private boolean badwifi;
	//图片上传记录
	private List<FileState> listFile; 
	
	private String mCityName;
	// 帖子回复数
	private String mThreadReplyNum;
	
	@SuppressLint("HandlerLeak")
	Handler myHandler;
	
	/**
	 * Upload state for one picture. A non-empty returnJson holds the server reply for that file.
	 */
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
	/*
	 * 图片压缩方法
	 */
	private void dealPic(String filePath, String orientation){
		int angle=0;
		// A non-numeric orientation throws NumberFormatException here.
		if (orientation!=null && !"".equals(orientation)) {
			angle = Integer.parseInt(orientation);
		}
		
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath,options); 
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1 ;
		
		// Only an angle of 90 swaps the limits. Any other value, 180 included, uses the portrait
		// limits and is not rotated. Example: 3264x2448 at 90 gives inSampleSize floor(3264/780.0)
		// = 4. The decoder may round this down to a power of two.
		if(angle==90){
			// 横向拍照图片，计算采样率
			if(options.outWidth>options.outHeight){
				if(options.outWidth>=780){
					options.inSampleSize=(int)Math.floor(options.outWidth/780.0);
				}
			}else{
				if(options.outHeight>=640){
					options.inSampleSize=(int)Math.floor(options.outHeight/640.0);
				}
			}
		}else{
			// 竖向拍照图片，计算采样率
			if(options.outHeight>options.outWidth){
				if(options.outHeight>=780){
					options.inSampleSize=(int)Math.floor(options.outHeight/780.0);
				}
			}else{
				if(options.outWidth>=640){
					options.inSampleSize=(int)Math.floor(options.outWidth/640.0);
				}
			}
		}
		
		int n = options.inSampleSize;
		Bitmap bim=BitmapFactory.decodeFile(filePath,options);
		
		// Sampling only gets near the limit. handleHeight does the exact scaling and rotation.
		bim = handleHeight(bim,angle);

		// One timestamp names both the upload copy and the thumbnail, so the two stay paired.
		Date d = new Date();
		long longtime = d.getTime();
		File file2 = new File(mBigImageTemp, "fromCamera_19louSmall_"+String.valueOf(longtime)+".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file2);
			if(n==1){
				bim.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}else{
				bim.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
			out.close();
			// The camera original is deleted and the path recorded only after the compressed copy
			// has been written without an exception.
			File oirFile = new File(picFile.getPath());
			oirFile.delete();
			picPathList.add(mBigImageTemp+"/"+"fromCamera"+"_19louSmall_"+String.valueOf(longtime)+".jpg");
		} catch (Exception e) {
		}
		Bitmap bm = BitmapTool.relizeBitmap(mBigImageTemp+"/"+"fromCamera"+"_19louSmall_"+String.valueOf(longtime)+".jpg");
		File smallPic = new File(Setting.SMALL_PICTURE_TEMP+"/"+String.valueOf(longtime)+".jpg");
		try {
			FileOutputStream out = new FileOutputStream(smallPic);
			if(n==1){
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}else{
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			out.close();
			list.add(bm);
		} catch (Exception e) {
			
		}
		
		imageAdapter.notifyDataSetChanged();
		releaseImage(mBigImageTemp+"/"+"fromCamera"+"_19louSmall_"+String.valueOf(longtime)+".jpg");
	}
	
	public void releaseImage(String path) {
		if(mImageCache.containsKey(path)){
			SoftReference<Bitmap> reference = mImageCache.get(path);
			// The bitmap is recycled only if the soft reference still holds it. The cache entry is
			// removed either way.
			Bitmap bitmap = reference.get();
			if (bitmap != null) {
				bitmap.recycle();
			}
			mImageCache.remove(path);
		}
	}

	private Bitmap handleHeight(Bitmap bim,int angle){

		Bitmap post_image;
		
		int height = bim.getHeight();
		int width = bim.getWidth();

		if(angle==90){
			// The limits are checked against the unrotated size. Example: 1000x500 scales by 0.78
			// and then, rotated, ends up 390x780.
			if((width>=height && width>780)||(height>=width && height>640)){
				Matrix matrix=new Matrix();
				float scale = 0;
				
				if(width>=height && width>780){
					scale = (float)780/(float)width;
				}
				// A square image meets both conditions, so this later scale wins.
				if(height>=width && height>640){
					scale = (float)640/(float)height;
				}
				matrix.setRotate(angle);
				matrix.postScale(scale, scale);
				post_image=Bitmap.createBitmap(bim, 0, 0, width, height, matrix, true);
				
				int newheight = post_image.getHeight();
				int newwidth = post_image.getWidth();
			}else{
				Matrix matrix=new Matrix();
				matrix.setRotate(angle);
				post_image=Bitmap.createBitmap(bim, 0, 0, width, height, matrix, true);
			}
		}else{
			if((height>=width && height>780)||(width>=height && width>640)){
				Matrix matrix=new Matrix();
				float scale = 0;
				if(height>=width && height>780){
					scale = (float)780/(float)height;
				}
				if(width>=height && width>640){
					scale = (float)640/(float)width;
				}
				matrix.postScale(scale, scale);
				post_image=Bitmap.createBitmap(bim, 0, 0, width, height, matrix, true);
				
				int newheight = post_image.getHeight();
				int newwidth = post_image.getWidth();
			}else{
				Matrix matrix=new Matrix();
				post_image=Bitmap.createBitmap(bim, 0, 0, width, height, matrix, true);
			}
		}
		return post_image;

	}
	
	private void createPath(){
		File sdfile2 = new File(Setting.REPLY_PICTURE_TEMP);
		File sdfile3 = new File(Setting.SMALL_PICTURE_TEMP);

		if (!sdfile2.exists()) {
			sdfile2.mkdirs();
		}
		if(!sdfile3.exists()){
			sdfile3.mkdirs();
		}
	}
	
	public void initializeUploadData(long mTid, long mPid, String mContent, List<String> picPathList) {

		tid = mTid;
		pid = mPid;
		content = mContent;
		mUpPicPathList = picPathList;
		
		UploadImg();

	}
	
	public void UploadImg(){
		
		listFile.clear();
		getOnlineType();
		// Any value other than "none", null included, starts the upload. Message 3 tells the
		// handler there is no network.
		if (!"none".equals(connected)) {
			setNotification();
			readfileNum();
			new Thread(new NetworkService()).start();
		}else{
			Message msg3 = myHandler.obtainMessage();
			msg3.what = 3;
			myHandler.sendMessage(msg3);
		}
	}
	
	/*
	 * 每次发贴前读取一次数据库里图片都上传到什么程度了。
	 */
	public void readfileNum(){
		// Inserting at index i keeps listFile aligned with mUpPicPathList. A path without an image
		// extension still gets a FileState, but with no file, and its stored records are removed.
		for(int i=0; i<mUpPicPathList.size(); i++){
			FileState imgState = new FileState();
			try {
				//储存图片数据库
				UploadImageDao uploadImageDao = new UploadImageDao(getHelper());
				List<UploadImage> list = uploadImageDao.queryList_path(mUpPicPathList.get(i));
				if(getImageFile(mUpPicPathList.get(i))){
					if(list!=null && list.size()>0){
						// A saved server reply is copied into the state, so the upload result is
						// not lost between sends.
						if(list.get(0).getImagejson()!=null && !"".equals(list.get(0).getImagejson())){
							imgState.setReturnJson(list.get(0).getImagejson());
							imgState.setUploading(false);
						}
					}
					File file = new File(mUpPicPathList.get(i));
					imgState.setPostTempFile(file);
				}else{
					if(list!=null){
						for(int j=0; j<list.size(); j++){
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
	
	public void hasAllImg(){
		// With an empty list this stays true.
		ishasAllImg = true;
		for(int j=0; j<listFile.size(); j++){
			if(listFile.get(j).returnJson==null || "".equals(listFile.get(j).returnJson)){
				ishasAllImg = false;
			}
		}
	}
	
	public void isImgUpEnd(){
		int count = 0;
		for(int j=0; j<listFile.size(); j++){
			if(!listFile.get(j).isUploading){
				count++;
			}
		}
		// An empty list also counts as finished.
		if(count==listFile.size()){
			isImgUpEnd = true;
		}else{
			isImgUpEnd = false;
		}
	}
	
	/*
	 * 上传测试图片测速，网速慢时返回true
	 */
	private boolean testUpSpeed() {

		String testname = "testup.jpg";

		String path = Setting.PICTURE_TEMP + "/" + testname;
		File file = new File(path);
		int fileSize = 0;
		if (!file.exists()) {
			fileSize = copyFile(testname, path);
		} else {
			fileSize = (int) file.length();
		}
		// A size of 0 means the asset copy failed. The test upload only runs when the file on disk
		// matches the size that was copied or read.
		if (file.exists() && fileSize == (int) file.length() && fileSize != 0) {

			ApiAccessor jsonAccessor = new ApiAccessor(this, 1);
			UploadImageRequestData uploadRequestData = new UploadImageRequestData();
			uploadRequestData.setDominCity(mCityName);
			uploadRequestData.setFile(file);

			long startCon = System.currentTimeMillis();
			UploadImageResponseData responseData = (UploadImageResponseData) jsonAccessor
					.execute(uploadRequestData);

			long connectionLatency = 0L;
			if (responseData != null) {
				connectionLatency = System.currentTimeMillis() - startCon;
			}
			// A null response leaves the latency at 0, so a failed test upload is also reported as
			// slow, and the division below never sees zero.
			if (connectionLatency == 0) {
				return true;
			}
			// Bytes per millisecond, truncated before the float conversion: 40000 bytes in 5000 ms
			// gives 8, which is at or below 10 and so counts as slow.
			float mySpeed = fileSize / connectionLatency;
			if (mySpeed <= 10) {
				return true;
			}
		}
		return false;
	}
	
	/*
	 *更新或添加一条图片上传记录 
	 */
	public void insertOneImageDB(int position) {
		if(listFile==null){
			return;
		}
		if(listFile.size()<=position){
			return;
		}
		// Only a state that has a server reply is stored. Existing records for the path have their
		// reply replaced, and a new record is created only when the path has none.
		if(listFile.get(position).getReturnJson()==null || "".equals(listFile.get(position).getReturnJson())){
			return;
		}
		try {
			UploadImageDao uploadImageDao = new UploadImageDao(getHelper());
			List<UploadImage> list = uploadImageDao.queryList_path(listFile.get(position).getPostTempFile().getPath());
			if(list!=null && list.size()>0){
				for(int j=0; j<list.size(); j++){
					if(!list.get(j).getImagejson().equals(listFile.get(position).getReturnJson())){
						list.get(j).setImagejson(listFile.get(position).getReturnJson());
						uploadImageDao.update(list.get(j));
					}
				}
			}else{
				UploadImage entity = new UploadImage();
				entity.setImagejson(listFile.get(position).getReturnJson());
				String path = listFile.get(position).getPostTempFile().getPath();
				entity.setPath(path);
				uploadImageDao.createIfNotExists(entity);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 删除图片上传记录及对应的临时文件
	 */
	public void deleteUpIamgeDB() {
		// Removes both the database records and the temporary file for every state, so saved
		// replies for these images are gone afterwards.
		if(listFile!=null){
			for(int i=0; i<listFile.size(); i++){
				try {
					UploadImageDao uploadImageDao = new UploadImageDao(getHelper());
					List<UploadImage> list = uploadImageDao.queryList_path(listFile.get(i).getPostTempFile().getPath());
					for(int j=0; j<list.size(); j++){
						uploadImageDao.delete(list.get(j));
					}
					listFile.get(i).getPostTempFile().delete();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void setThreadReviewAddOne() {
		// An empty count is treated as zero. A non-numeric count throws NumberFormatException.
		if ("".equals(mThreadReplyNum)) {
			mThreadReplyNum = "1";
		} else {
			mThreadReplyNum = String.valueOf(Integer.parseInt(mThreadReplyNum) + 1);
		}
		mFooterReviewNum.setText(mThreadReplyNum);
	}
	
	/**
	 * 根据图片的拓展名来区别图片文件
	 * 
	 * @param fName
	 *            文件名称
	 * @return 是否是图片文件
	 */
	private boolean getImageFile(String fName) {
		boolean re;

		// With no dot, lastIndexOf gives -1 and the whole name is compared. The check ignores
		// case, and mp4 is accepted too.
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();

		if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp") || end.equals("mp4")) {
			re = true;
		} else {
			re = false;
		}
		return re;
	}
	
	public int copyFile(String from, String to) {
		// Returns the number of bytes copied, or 0 on any failure, even when part of the file was
		// already written.
		int bytesum = 0;
		try {
			InputStream inStream = getAssets().open(from);
			OutputStream fs = new BufferedOutputStream(new FileOutputStream(to));
			byte[] buffer = new byte[8192];
			int byteread = 0;
			while ((byteread = inStream.read(buffer)) != -1) {
				bytesum += byteread;
				fs.write(buffer, 0, byteread);
			}
			inStream.close();
			fs.close();
			return bytesum;
		} catch (Exception e) {
			bytesum = 0;
		}
		return bytesum;
	}
	
	private void imageZoom(String path){
		Bitmap bim;
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This bounds-only decode returns no bitmap. The full decode below is the one that gets
		// written.
		bim=BitmapFactory.decodeFile(path,options); 
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1 ;
		int n = options.inSampleSize;
		bim=BitmapFactory.decodeFile(path,options);
		
		File file2 = new File(path);
		// Only 2G or slow wifi (over 50 KB, quality 30) and 3G (over 100 KB, quality 80) re-encode
		// the file. On good wifi it stays as it is.
		if(connected.equals("2G") || badwifi){
			if(file2.length()>50L*1024L){
				file2.delete();
				try {
					FileOutputStream out = new FileOutputStream(file2);
					if(n==1){
						bim.compress(Bitmap.CompressFormat.JPEG, 30, out);
					}else{
						bim.compress(Bitmap.CompressFormat.JPEG, 30, out);
					}
					out.close();
				} catch (Exception e) {
				}
			}
		}else if(connected.equals("3G")){
			if(file2.length()>100L*1024L){
				file2.delete();
				try {
					FileOutputStream out = new FileOutputStream(file2);
					if(n==1){
						bim.compress(Bitmap.CompressFormat.JPEG, 80, out);
					}else{
						bim.compress(Bitmap.CompressFormat.JPEG, 80, out);
					}
					out.close();
				} catch (Exception e) {
				}
			}
		}

	}
	
	
	private void getOnlineType(){
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); 
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		
		if (connectivityManager != null)
        {
        	NetworkInfo info=connectivityManager.getActiveNetworkInfo();
            if (info!=null && info.isAvailable())
            {
            	NetworkInfo networkinfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            	NetworkInfo.State mobile = null;
            	if(networkinfo!=null){
            		mobile = networkinfo.getState();
            	}
            	NetworkInfo.State wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        		// A connected or connecting mobile network comes before wifi. Mobile is first
        		// marked "2G" and then refined below.
        		if(mobile!=null && (mobile.equals(NetworkInfo.State.CONNECTED) || mobile.equals(NetworkInfo.State.CONNECTING))){
        			connected = "2G";
        		}else if(wifi.equals(NetworkInfo.State.CONNECTED) || wifi.equals(NetworkInfo.State.CONNECTING)){
        			connected = "wifi";
        		}else{
        			connected = "3G";
        		}
        	}else{
    			connected = "none";
    		}
		}
		
		// Mobile types not listed in either group keep the value set above.
		if(connected.equals("2G") || connected.equals("3G")){
			if(tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_GPRS
			|| tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_EDGE
			|| tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_CDMA){
				connected = "2G";
			}else if(tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_UMTS
				|| tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_HSDPA
				|| tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_HSUPA	
				|| tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_HSPAP
				|| tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_HSPA
				|| tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_EVDO_0
				|| tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_EVDO_A
				|| tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_EVDO_B){
				connected = "3G";
			}
			
		 }
	}
}
