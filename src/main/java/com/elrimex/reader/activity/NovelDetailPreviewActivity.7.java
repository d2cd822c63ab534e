package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.R;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.AddMyFavThreadRequestData;
import com.elrimex.reader.communication.data.AddMyFavThreadResponseData;
import com.elrimex.reader.communication.data.DeMyFavThreadRequestData;
import com.elrimex.reader.communication.data.GetNovelPriceRequestData;
import com.elrimex.reader.communication.data.GetNovelPriceResponseData;
import com.elrimex.reader.communication.data.ThreadIsRatedRequestData;
import com.elrimex.reader.communication.data.ThreadIsRatedResponseData;
import com.elrimex.reader.communication.data.ThreadRateRequestData;
import com.elrimex.reader.communication.data.ThreadRateResponseData;
import java.io.File;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class NovelDetailPreviewActivity extends BaseFragmentActivity {
	
    private int screenWidth;
    
    private FrameLayout mWindow;
    
    private Dialog dialog;
    private boolean mIsPurchased;
	private int mNovelPrice;
	private int mMyPoint;
	private String mNovelName;
	
	private FrameLayout mBottomFrameLayout;
    private long mTid;
    private long mAuthorPid;
    private String mCityName;
    private long pid;
    private long tid;
	private TextView mImgsNum;
	private List<String> picPathList;
	private List<Bitmap> list;
	private ImageView mFooterScore;
	private TextView mFooterScoreNum;
	private ImageView mBottomZan;
	private boolean isRate;
	private String mThreadRateNum;
	@SuppressWarnings("unused")
	private boolean isKeybordShow;
	private boolean isadvThread;//是否广告帖 true为是
	private boolean isTouchOut;
	private boolean isChangeNight;
	private String status;
	
	 /**
     * Guide page 
     */
    private void showAddGuide() {
        // The guide appears only on the first preview. The flag is cleared before the overlay is
        // added, so it is not shown again even if this screen is left early.
        if(mApplication.mAppContent.isIsfirstPreview()) { 
            mWindow.setVisibility(View.VISIBLE);
            Rect frame = new Rect();   
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);   
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();             
            params.width = WindowManager.LayoutParams.FILL_PARENT;   
            params.height = WindowManager.LayoutParams.FILL_PARENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            
            final View view=getLayoutInflater().inflate(R.layout.noveldetailpreview_guide_layout, null);//guide overlay
            mApplication.mAppContent.setIsfirstPreview(false);
            mWindow.addView(view, params);
            
            // Tapping anywhere on the overlay removes it from mWindow.
            view.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					mWindow.removeView(view);
				}
			});
        }       
    }
	 
	private void onBack() {
	    // When isChangeNight is set, the caller receives RESULT_OK.
	    if(isChangeNight) {
	        setResult(Activity.RESULT_OK);
	    }
	    // For an ad thread, back opens MenuFragmentActivity with menu 0 before finishing, instead
	    // of only closing this screen.
	    if (isadvThread) {
			Intent intent = new Intent();
			intent.setClass(NovelDetailPreviewActivity.this, MenuFragmentActivity.class);
			intent.putExtra("INTENT_SELECT_MENU", 0);
			startActivity(intent);
			finish();
		}else {
	        finish(); 
		}
	}
	
	 // 小说购买第一步，确认购买
    public void showDialog(int availablePoint, int novelPrice, String novelName) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.dialog_novel_buy_title);
        StringBuffer message = new StringBuffer();
        message.append("支付").append(novelPrice).append("书券购买《").append(novelName).append("》"+"\n");
        message.append("可用余额：").append(availablePoint).append("书券");
        // If the balance is short, a top-up notice is added. For example, 50 available against a
        // price of 80 shows it.
        if(availablePoint < novelPrice) {
            message.append("\n余额不足，请充值");
        }
        builder.setMessage(message.toString());
        
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        
        // When the balance is short, the positive button opens AccountPayActivity with request
        // code 10 in place of buying. NovelBuyTask runs only when availablePoint >= novelPrice.
        if(availablePoint < novelPrice) {
            builder.setPositiveButton("充值", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(NovelDetailPreviewActivity.this, AccountPayActivity.class);
                            intent.putExtra("flag", 1);
                            startActivityForResult(intent, 10);
                        }
                    });
        } else { // availablePoint >= novelPrice
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener () {
                public void onClick(DialogInterface dialog, int which) {
                    new NovelBuyTask().execute();
                }
            });
        }

        builder.show();
    }

    @SuppressLint("HandlerLeak")
	class InputHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
	        // what 1 carries the keyboard state in arg1: 1 when it hides, 2 when it shows.
	        switch (msg.what) {
	        case 1:
	            if (msg.arg1 == 1) {
	            	isKeybordShow = false;
	            	
	            	// A hide that did not come from a touch outside also hides the bottom bar.
	            	// After a touch outside, the bar stays visible and isTouchOut is cleared 300ms
	            	// later on another thread, so the next hide behaves normally.
	            	if(!isTouchOut){
	            		mBottomFrameLayout.setVisibility(View.GONE);
	            	}else{
	            		new Thread(new Runnable() {
	        				
	        				@Override
	        				public void run() {
	        					try {
	        						Thread.sleep(300);
	        						isTouchOut = false;
	        					} catch (InterruptedException e) {
	        						e.printStackTrace();
	        					}
	        					
	        				}
	        			}).start();
	            		mBottomFrameLayout.setVisibility(View.VISIBLE);
	            	}
	            } else if (msg.arg1 == 2) {
	            	isKeybordShow = true;
	            	mBottomFrameLayout.setVisibility(View.GONE);
	            }
	            break;
	
	        default:
	            break;
	        }

	        super.handleMessage(msg);
	    }
		
	}
	
	/**
	 * Checks whether the author's post of the thread has been rated
	 */
	private class GetIsRatedTask extends AsyncTask<Integer, Void, ThreadIsRatedResponseData> {

        // Background thread network request
        @Override
        protected ThreadIsRatedResponseData doInBackground(Integer... params) {
        	// With no author pid no request is made. The task returns null, and onPostExecute then
        	// leaves the footer untouched.
        	if(mAuthorPid != 0){
		       	ApiAccessor jsonAccessor = new ApiAccessor(NovelDetailPreviewActivity.this);
	        	ThreadIsRatedRequestData requestData = new ThreadIsRatedRequestData();
		        requestData.setCityName(mCityName);
		        requestData.setTid(mTid);

	        	requestData.setPids(String.valueOf(mAuthorPid));
	        	
		    	ThreadIsRatedResponseData data = (ThreadIsRatedResponseData) jsonAccessor.execute(requestData);

	        	if (data != null) {
	            	return data;
	        	}
        }
            return null;
        }

        // Task UI thread  has finished tasks
		@Override
		protected void onPostExecute(ThreadIsRatedResponseData result) {
			super.onPostExecute(result);
			if (result != null) {
				// parse the rated map and the rate count
				String isRated = result.getIs_rated_map();
				// is_rated_map is a JSON object keyed by the pid as a string. If the key is
				// missing, getBoolean throws, which is caught, and the icons keep their current
				// state.
				if (!"".equals(isRated))
					try {
						JSONObject jsonObject = new JSONObject(isRated);
						isRate = jsonObject.getBoolean(String.valueOf(mAuthorPid));
							
						if(isRate){
							mFooterScore.setImageResource(R.drawable.tiezi_score);
							mBottomZan.setImageResource(R.drawable.tiezi_bottom_zan_h);
						}else{
							mFooterScore.setImageResource(R.drawable.tiezi_score_normal);
							mBottomZan.setImageResource(R.drawable.tiezi_bottom_zan);
						}
						
						String countjson = result.getRate_info();
						// rate_info holds key "0" whose value is itself a JSON string, so it is
						// parsed twice to reach "count". Empty and "{}" are skipped.
						if(countjson!=null&&!"".equals(countjson)&&!"{}".equals(countjson)){
							try {
								String countJB = new JSONObject(countjson).getString("0");
								JSONObject jsonObjecB = new JSONObject(countJB);
								mThreadRateNum = jsonObjecB.getString("count");
							}catch (JSONException e) {
								e.printStackTrace();
							}
							// If parsing fails, mThreadRateNum keeps whatever it held before.
							if(!"".equals(mThreadRateNum))
								mFooterScoreNum.setText(mThreadRateNum);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}
    }
	
	/**
	 * Rates the thread
	 */
	private class GetPinfenTask extends AsyncTask<String, Void, ThreadRateResponseData> {
		
		boolean isPinfenAuthor = false;
		
		public GetPinfenTask(boolean isPinfenAuthor){
			this.isPinfenAuthor = isPinfenAuthor;
		}
		
		@Override
		protected void onPreExecute() {
			StatService.onEvent(NovelDetailPreviewActivity.this, "APP5_小说内容页-评分", "pass", 1);
			StatService.onEvent(NovelDetailPreviewActivity.this, "APP5_小说内容页-评分", "eventLabel", 1);
			super.onPreExecute();
		}

		// Background thread network request
        @Override
        protected ThreadRateResponseData doInBackground(String... params) {
        	ThreadRateRequestData requestData = new ThreadRateRequestData();
	        requestData.setCityName(mCityName);
	        // pid is sent only when a non-empty first argument is passed; otherwise only city and
	        // tid go out.
	        if (params != null&& params.length > 0) {
	        	if(!"".equals(params[0])){
	        		requestData.setPid(params[0]);
	        	}
	        }
	        
	        requestData.setTid(mTid);
        	ApiAccessor accessor = new ApiAccessor(NovelDetailPreviewActivity.this);
        	ThreadRateResponseData responseData = null;
        	ThreadRateResponseData data = (ThreadRateResponseData) accessor.execute(requestData);	
        	responseData = data;

            return responseData;
        }

		// Task UI thread  has finished tasks
		@Override
		protected void onPostExecute(ThreadRateResponseData result) {
			
			if (result != null) {
				
				Toast.makeText(NovelDetailPreviewActivity.this, getResources().getString(R.string.zan_success), Toast.LENGTH_SHORT).show();
				
				// The footer count and icons change only when rating the author's post. Other
				// ratings just show the toast.
				if(isPinfenAuthor){
					String countjson = result.getRate_info();
					try {
						// Same nested "0" -> "count" layout as in GetIsRatedTask. On a parse error
						// the footer shows the previous count.
						String countJB = new JSONObject(countjson).getString("0");
						JSONObject jsonObjecB = new JSONObject(countJB);
						mThreadRateNum = jsonObjecB.getString("count");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
					
					mFooterScore.setImageResource(R.drawable.tiezi_score);
					mFooterScoreNum.setText(mThreadRateNum);
					mBottomZan.setImageResource(R.drawable.tiezi_bottom_zan_h);
				}
				
				
			}else{
				// A null response means the rating did not go through, so isRate is cleared.
				isRate = false;
			}
		}

	}
	
    private class GetNovelPriceTask extends AsyncTask<Void, Void, GetNovelPriceResponseData> {

        @Override
        protected GetNovelPriceResponseData doInBackground(Void... params) {
        	GetNovelPriceResponseData responseData = null;
        	// -1 means no thread id, so no request is made and the result stays null.
        	if (mTid != -1) {
        		ApiAccessor jsonAccessor = new ApiAccessor(NovelDetailPreviewActivity.this);
            	GetNovelPriceRequestData requestData = new GetNovelPriceRequestData();
            	requestData.setTid(mTid);
            	responseData = (GetNovelPriceResponseData) jsonAccessor.execute(requestData);
        	}     	
            return responseData;
        }

        @Override
        protected void onPostExecute(GetNovelPriceResponseData result) {
            super.onPostExecute(result);
            if (result != null) {
                // On success, purchase state, price, balance and name are copied before
                // RefreshReadBuyLayout reads them. On failure only the server message is shown.
                if(result.isSucess()) {
                    mIsPurchased = result.getData().getNovel().isPurchased();
                    mNovelPrice = result.getData().getNovel().getPrice();
                    mMyPoint = result.getData().getUser().getPoint();
                    mNovelName = result.getData().getNovel().getName();
                    RefreshReadBuyLayout();
                } else {
                    Toast.makeText(NovelDetailPreviewActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }               
            } 
        }
        
    }
    
	public class ImageAdapter extends BaseAdapter {

		private LayoutInflater lif;

		public ImageAdapter(Context c) {

			lif = LayoutInflater.from(c);
		}

		public int getCount() {
			// Up to 9 images are shown. Below 9, one extra cell at position 0 is the add button,
			// so 3 bitmaps give 4 cells. At 9 there is no add cell and positions map straight onto
			// list.
			return list.size() < 9 ? list.size() + 1 : list.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final int mPosition = position;

			if (convertView == null)
				convertView = lif.inflate(R.layout.image_item, null);

			final  ImageView imgView = (ImageView) convertView
					.findViewById(R.id.image);

			int mPadding = DensityUtil.dp2px(
					NovelDetailPreviewActivity.this, 10);

			ViewGroup.LayoutParams lp = imgView.getLayoutParams();
			// Each square cell is a quarter of the screen width minus padding on both sides. For
			// example, 1080px wide at 3x density gives 270 - 2*30 = 210px.
			lp.height = screenWidth / 4 - mPadding*2;
			lp.width = screenWidth / 4 - mPadding*2;
			imgView.setLayoutParams(lp);
			
			convertView.setPadding(mPadding, mPadding, mPadding, mPadding);

			final ImageView delete_myForum = (ImageView) convertView
					.findViewById(R.id.delete_myForum);

			// Position 0 is the add button only while fewer than 9 images exist. Every other cell
			// reads list at position - 1 to skip that slot.
			if (position == 0 && list.size() < 9) {
				imgView.setBackgroundResource(R.drawable.post_add_bg);
				delete_myForum.setVisibility(View.GONE);
				imgView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						if (status.equals("mounted")) {
							showUpImg();
						} else {
							Toast.makeText(NovelDetailPreviewActivity.this, "请插入SD卡", Toast.LENGTH_SHORT).show();
						}
					}
				});

			} else {

				// With 9 images there is no add cell, so position indexes list and picPathList
				// directly.
				if (list.size() == 9) {// 如果满了9张则不显示
					Bitmap bitmap = list.get(position);
					imgView.setBackgroundDrawable(new BitmapDrawable(bitmap));
					delete_myForum.setVisibility(View.VISIBLE);
					delete_myForum.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							// picPathList and list are parallel and must always be removed at the
							// same index. The size check skips a tap whose position is past the
							// end of picPathList.
							if (picPathList.size() > mPosition) {
								File mPostTempFile = new File(picPathList.get(mPosition));
								mPostTempFile.delete();
								picPathList.remove(mPosition);

								list.remove(mPosition);
								notifyDataSetChanged();
								
								// The count badge is hidden once no paths remain; otherwise it
								// shows the remaining count.
								if(picPathList.size() == 0){
									mImgsNum.setVisibility(View.GONE);
								}else{

									mImgsNum.setVisibility(View.VISIBLE);
									mImgsNum.setText(String.valueOf(picPathList.size()));
								}
								
							}
						}
					});
					imgView.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
						}
					});
				} else {
					Bitmap bitmap = list.get(position - 1);
					imgView.setBackgroundDrawable(new BitmapDrawable(bitmap));
					delete_myForum.setVisibility(View.VISIBLE);
					delete_myForum.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							// Same removal as above, shifted by one because cell 0 is the add
							// button.
							if (picPathList.size() > mPosition - 1) {
								File mPostTempFile = new File(picPathList.get(mPosition - 1));
								mPostTempFile.delete();
								picPathList.remove(mPosition - 1);

								list.remove(mPosition - 1);

								notifyDataSetChanged();
								if(picPathList.size() == 0){
									mImgsNum.setVisibility(View.GONE);
								}else{

									mImgsNum.setVisibility(View.VISIBLE);
									mImgsNum.setText(String.valueOf(picPathList.size()));
								}
							}
						}
					});
					imgView.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
						}
					});
				}
			}
			return convertView;
		}
	}
	
	class DeMyFavThreadTask extends AsyncTask<String, Void, Long> {
		
		private long tid;
		
		public DeMyFavThreadTask(long tid, String cityName) {
			super();
			this.tid = tid;
		}
		
		@Override
		protected Long doInBackground(String... params) {
			
			DeMyFavThreadRequestData delRequestData = new DeMyFavThreadRequestData();
			delRequestData.setTids(String.valueOf(tid));   
			ApiAccessor jsonAccessor = new ApiAccessor(NovelDetailPreviewActivity.this, false);
			// Any non-null response counts as success (1). Only then is the local bookrack row for
			// tid deleted.
			return jsonAccessor.execute(delRequestData) != null ? 1L : 0L;
		}

		@Override
		protected void onPostExecute(Long result) {
			if (result != 0) {
				delMyFavBookrackDB(tid);
			}
			
		}
	}
	
	/**
	 * Adds the thread to the remote favorites
	 */
	private class AddBookmarkTask extends AsyncTask<Long, Object, Long>{

		private long mPid;
		private long mTid;
		private long mPuid;
		private long mFid;
		private String mCityName;
		private String mImageUrl;
		private String mTitle;
		
		public AddBookmarkTask( long tid, long pid,
				  long puid, long fid, 
				  String cityName,  String imageUrl, String title){
			mTid = tid;
			mPid = pid;
			mPuid = puid;
			mFid = fid;
			mCityName = cityName;
			mImageUrl = imageUrl;
			mTitle = title;

		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		
		@Override
		protected Long doInBackground(Long... params) 
		{			
			AddMyFavThreadRequestData addFavoriteRequestData = new AddMyFavThreadRequestData();
			addFavoriteRequestData.setDominCity(mCityName);
			addFavoriteRequestData.setTid(mTid);
			addFavoriteRequestData.setPid(mPid);
			ApiAccessor accessor = new ApiAccessor(NovelDetailPreviewActivity.this, false);
			AddMyFavThreadResponseData responseData = 
				(AddMyFavThreadResponseData)accessor.execute(addFavoriteRequestData);
				
				if (responseData != null) 
				{
					
					return 1L;
				}
			return 0L;
		}
		
		@Override
		protected void onPostExecute(Long result) 
		{	
			// Any non-null response counts as success. Only then is deleteDB called with this
			// task's tid.
			if (result != 0) 
			{
				deleteDB(String.valueOf(mTid));
			}
			
		}
	}

	/**
	 * Holds the upload flag for one temporary file together with the JSON returned for it.
	 */
	class FileState {
		private boolean isUploading;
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
		private File postTempFile;
		private String returnJson;
	}
}
