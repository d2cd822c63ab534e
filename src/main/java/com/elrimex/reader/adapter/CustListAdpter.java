/*
 * Builds each row of a thread list: a ViewHolder caches the row's child views on first inflation
 * and is reused through the view tag, then getView fills avatar, text, tags, location, admin area,
 * sticky flag, a picture grid and reply/like counters from the entity. Images go through
 * loadImage, which hands each URL with its row position to one shared asynchronous ImageLoader.
 * Every clickable child is wired to the single listener from setOnClickListener, most tagged with
 * the entity so the listener can tell which thread was hit. setBoard has to be called before rows
 * are drawn, because getView reads the board's uid for every row.
 */
package com.elrimex.reader.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrimex.reader.ElrimexApplication;
import com.elrimex.reader.R;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.common.FileUtil;
import com.elrimex.reader.common.ImageCache;
import com.elrimex.reader.common.ImageLoader;
import com.elrimex.reader.common.ImageLoaderHolder;
import com.elrimex.reader.communication.data.GetAlbumListResponseData;
import com.elrimex.reader.util.DateTool;

public class CustListAdpter extends ArrayListAdapter<GetAlbumListResponseData.AlbumInfo>{

	//应用实例
	ElrimexApplication mApplication = ElrimexApplication.getInstance();
	

	ImageLoader mImageLoader;
	//点击事件
	View.OnClickListener onClickListener;
	
	/**
	 * The same listener receives clicks from tags, pictures, avatar, name, admin button and the
	 * action layouts; set it before the list renders, since getView attaches whatever value the
	 * field holds at that moment.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	/**
	 * When true the admin area is shown on every row, whoever owns the board or wrote the thread.
	 */
	boolean isFuAdmin;
	
	public void setIsFuAdmin(boolean IsFuAdmin) {
		this.isFuAdmin = IsFuAdmin;
	}
	public CustListAdpter(Activity context) {
		super(context);
		// Asynchronous loading on, automatic recycling off and cache type off; this one loader
		// serves every image request of the adapter.
		mImageLoader = new ImageLoader(context,ImageLoader.Asynchronism.ON,ImageLoader.AutoRecycled.OFF,ImageCache.CacheType.OFF);
	}

	/**
	 * Supplies the uid compared with the current user in getView; it is dereferenced for every
	 * row, so it must be set before the first getView.
	 */
	GetAlbumListResponseData.Board board_info;
	public void setBoard( GetAlbumListResponseData.Board board_info){
		this.board_info = board_info;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final GetAlbumListResponseData.AlbumInfo entity = (GetAlbumListResponseData.AlbumInfo) getItem(position);
		
		ViewHolder holder = null;
		
		// Inflation and findViewById run only for a fresh row; a recycled convertView already
		// carries its ViewHolder as its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(R.layout.interest_thread_item1, parent, false);
			// 标题
			holder.threadSubject = (TextView)convertView.findViewById(R.id.moblielist_subject);
			holder.threadMessage = (RelativeLayout)convertView.findViewById(R.id.relative_message);
			holder.threadUserAvater = (ImageView)convertView.findViewById(R.id.mobile_forumlist_img_avatar);
			holder.threadUserName = (TextView)convertView.findViewById(R.id.username_textview);
			holder.threadContent = (TextView)convertView.findViewById(R.id.thread_content);
			holder.threadPrivider = (LinearLayout)convertView.findViewById(R.id.linearlayout_content);
			
			holder.threadShare = (TextView)convertView.findViewById(R.id.thread_share);
			holder.threadReply= (TextView)convertView.findViewById(R.id.thread_score);
			holder.threadShareLayout = (LinearLayout)convertView.findViewById(R.id.yeka_share_layout);
			holder.threadScoreLayout = (LinearLayout)convertView.findViewById(R.id.yeka_zan_layout);
			holder.threadZan = (ImageView)convertView.findViewById(R.id.yeka_zan);
			holder.threadZanText = (TextView)convertView.findViewById(R.id.yeka_zan_text);
			holder.threadReplyLayout = (LinearLayout)convertView.findViewById(R.id.yeka_comment_layout);
			holder.threadCreatTime = (TextView)convertView.findViewById(R.id.created_time);
			holder.threadphotoGridLinear = (LinearLayout)convertView.findViewById(R.id.gridview_linear);
			holder.threadTag = (RelativeLayout)convertView.findViewById(R.id.thread_tag_relative);
			holder.adminBtn = (ImageView)convertView.findViewById(R.id.admin_btn);
			holder.adminBtnRel = (RelativeLayout)convertView.findViewById(R.id.admin_btn_relative);
			holder.threadFlag = (ImageView)convertView.findViewById(R.id.thread_flag);
			holder.threadTagsLinear = (LinearLayout)convertView.findViewById(R.id.tags_linear);
			holder.threadLocation = (RelativeLayout)convertView.findViewById(R.id.thread_location_relative);
			holder.threadLocationText = (TextView)convertView.findViewById(R.id.thread_loaction);
			holder.threadTopHot = (ImageView)convertView.findViewById(R.id.thread_top);
			holder.threadLinear1 = (LinearLayout)convertView.findViewById(R.id.linear1);
			holder.threadLinear2 = (LinearLayout)convertView.findViewById(R.id.linear2);
			holder.threadLinear3 = (LinearLayout)convertView.findViewById(R.id.linear3);
			
			convertView.setTag(holder);
		} else {
		   holder = (ViewHolder) convertView.getTag();
		}
		
		// Reset to the placeholder first because a recycled row still shows the previous thread's
		// avatar; if this entity has no avatar the placeholder stays.
		holder.threadUserAvater.setImageResource(R.drawable.default_load_img);
		holder.threadUserAvater.setTag(position);
		if(entity.getThreadDetail().getAuthor().getAvatar()!=null && entity.getThreadDetail().getAuthor().getAvatar().length()>0){
			
			//头像地址补全前缀：gif 头像用 m 目录，其余用 s 目录（已补全的不再重复添加）
			if(!entity.getThreadDetail().getAuthor().getAvatar().startsWith("http")){
				if(entity.getThreadDetail().getAuthor().getAvatar().contains("gif")){
					entity.getThreadDetail().getAuthor().setAvatar("http://avatar2.forum.example/m"+entity.getThreadDetail().getAuthor().getAvatar());
				}else{
					entity.getThreadDetail().getAuthor().setAvatar("http://avatar2.forum.example/s"+entity.getThreadDetail().getAuthor().getAvatar());
				}
			}
			
			// The local file name is derived from the full URL and passed to the loader together
			// with it.
			String fileName = FileUtil.getFileFullNameByUrl(entity.getThreadDetail().getAuthor().getAvatar());
			loadImage(fileName, entity.getThreadDetail().getAuthor().getAvatar() , position, holder.threadUserAvater);
			
		}
		
		holder.threadSubject.setText(entity.getSubject());
		holder.threadUserName.setText(entity.getThreadDetail().getAuthor().getUser_name());
		
		// Base for the tag view ids: with it at zero, three tags get ids 1, 2 and 3, and each
		// view's tag holds the tag name for the shared listener.
		final int threadId = 0;
		
		if(entity.getThread_tags()!=null && entity.getThread_tags().size()!=0){
			// Cleared before adding so a recycled row does not keep the previous thread's tags;
			// when there are no tags the old views are only hidden with their parent.
			holder.threadTagsLinear.removeAllViews();
			for (int i = 0; i < entity.getThread_tags().size(); i++) {
				final int k = i;
				TextView tv = new TextView(mContext);
				tv.setText(entity.getThread_tags().get(k).getName());
				tv.setTextSize(13);
				tv.setPadding(8, 0, 8, 0);
				tv.setTextColor(mContext.getResources().getColor(R.color.time_color));
				tv.setId(threadId+i+1);
				tv.setTag(entity.getThread_tags().get(k).getName());
				tv.setOnClickListener(onClickListener);
				holder.threadTagsLinear.addView(tv);
			}
			
			holder.threadTag.setVisibility(View.VISIBLE);
		}else{
			holder.threadTag.setVisibility(View.GONE);			
		}
		
		// Shown only for a non-empty, non-null address; calling equals on the literal first means
		// a null address does not throw there.
		if(!"".equals(entity.getAddress()) && entity.getAddress()!=null){
			holder.threadLocationText.setText(entity.getAddress());
			holder.threadLocation.setVisibility(View.VISIBLE);			
		}else{
			holder.threadLocation.setVisibility(View.GONE);	
		}
		
		// The admin area appears when the current user owns the board, when isFuAdmin is set, or
		// when the current user wrote the thread; the author uid is a string parsed to long for
		// this comparison.
		if(mApplication.mAppContent.getUserId() == board_info.getUid() || isFuAdmin ||
				mApplication.mAppContent.getUserId() == Long.parseLong(entity.getAuthor().getUid())){
			holder.adminBtnRel.setVisibility(View.VISIBLE);
		}else{
			holder.adminBtnRel.setVisibility(View.GONE);
		}
		
		// Hidden by default for recycled rows; the flag shows only when stick is not "0" and the
		// item sits at position 0, so a stuck item further down shows no flag.
		holder.threadFlag.setVisibility(View.INVISIBLE);
		if(!"0".equals(entity.getStick())){
			if(position==0){
				holder.threadFlag.setVisibility(View.VISIBLE);
			}
		}
		
		if(entity.getThreadDetail().getPicList()!=null && entity.getThreadDetail().getPicList().size()>0){
			holder.threadphotoGridLinear.setVisibility(View.VISIBLE);

			
			// All three rows are emptied because recycled rows still hold the previous thread's
			// ImageViews.
			holder.threadLinear1.removeAllViews();
			holder.threadLinear2.removeAllViews();
			holder.threadLinear3.removeAllViews();
			if(entity.getThreadDetail().getPicList().size()==1){
				ImageView imageView = new ImageView(mContext);
				holder.threadLinear1.addView(imageView);
				LinearLayout.LayoutParams linearParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				
				// A single picture keeps its aspect ratio with the shorter side at 100dp and the
				// longer capped at 150dp. Portrait 300x600: width 100dp, height 200dp, over the
				// cap, so height becomes 150dp and width 150*300/600 = 75dp.
				if(entity.getThreadDetail().getWidth()<entity.getThreadDetail().getHight()){
					linearParams.width = CommonUtil.dip2px(mContext, 100);
					// Without a positive width the height keeps WRAP_CONTENT, which also keeps the
					// division from running.
					if (entity.getThreadDetail().getWidth() > 0) {
						linearParams.height = (linearParams.width * entity.getThreadDetail().getHight()) / entity.getThreadDetail().getWidth(); // 按比例计算
					}
					if (linearParams.height > CommonUtil.dip2px(mContext, 150)) {
						linearParams.height = CommonUtil.dip2px(mContext, 150);
						linearParams.width = (linearParams.height * entity.getThreadDetail().getWidth()) / entity.getThreadDetail().getHight();
					}
				}else{
					// Landscape or square, e.g. 800x400: height 100dp, width 200dp, capped to
					// 150dp, then height becomes 150*400/800 = 75dp.
					linearParams.height = CommonUtil.dip2px(mContext, 100);
					if (entity.getThreadDetail().getHight() > 0) {
						linearParams.width = (linearParams.height * entity.getThreadDetail().getWidth()) / entity.getThreadDetail().getHight(); // 按比例计算
					}
					if (linearParams.width > CommonUtil.dip2px(mContext, 150)) {
						linearParams.width = CommonUtil.dip2px(mContext, 150);
						linearParams.height = (linearParams.width * entity.getThreadDetail().getHight()) / entity.getThreadDetail().getWidth();
					}
				}
				linearParams.setMargins(0, 0, CommonUtil.dip2px(mContext, 5), 0);
				imageView.setLayoutParams(linearParams);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageResource(R.drawable.default_load_img);
				final String fileName = FileUtil.getFileFullNameByUrl(entity.getThreadDetail().getPicList().get(0));
				imageView.setTag(position);
				// Picture views use ids from 16 upward (16 plus the index), apart from the small
				// ids given to tag views, so the listener can tell a picture click from a tag
				// click.
				imageView.setId(16);
				loadImage(fileName, entity.getThreadDetail().getPicList().get(0), position, imageView);
				imageView.setOnClickListener(onClickListener);
				imageView.setOnClickListener(onClickListener);
			}else if(entity.getThreadDetail().getPicList().size()==4){
				// Four pictures form a 2x2 grid: indices 0 and 1 go in the first row, 2 and 3 in
				// the second, each an 80dp square.
				for (int i = 0; i < 4; i++) {
					final int j = i;
					ImageView imageView = new ImageView(mContext);
					imageView.setId(j+16);
					imageView.setTag(entity);
					if(i==0||i==1){
						holder.threadLinear1.addView(imageView);						
					}else{						
						holder.threadLinear2.addView(imageView);
					}
					// addView has already given the view LinearLayout params, so getLayoutParams
					// is non-null and the cast holds; fetching them before addView would return
					// null.
					LinearLayout.LayoutParams linearParams =  (LinearLayout.LayoutParams) imageView.getLayoutParams();
					linearParams.width = CommonUtil.dip2px(mContext, 80);
					linearParams.height = CommonUtil.dip2px(mContext, 80);
					linearParams.setMargins(0, 0, CommonUtil.dip2px(mContext, 5), 0);
					imageView.setLayoutParams(linearParams);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setImageResource(R.drawable.default_load_img);
					final String fileName = FileUtil.getFileFullNameByUrl(entity.getThreadDetail().getPicList().get(i));
					loadImage(fileName, entity.getThreadDetail().getPicList().get(i), position, imageView);
					imageView.setOnClickListener(onClickListener);
				}
			}else{
				// Any other count fills rows of three in order: 5 pictures give 3 then 2, 9 give
				// 3, 3, 3; the third row takes everything past six with no limit.
				for (int i = 0; i < entity.getThreadDetail().getPicList().size(); i++) {
					ImageView imageView = new ImageView(mContext);
					imageView.setId(i+16);
					imageView.setTag(entity);
					if(holder.threadLinear1.getChildCount() < 3){
						holder.threadLinear1.addView(imageView);						
					}else if(holder.threadLinear2.getChildCount() < 3){
						holder.threadLinear2.addView(imageView);
					}else{
						holder.threadLinear3.addView(imageView);
					}
					LinearLayout.LayoutParams linearParams =  (LinearLayout.LayoutParams) imageView.getLayoutParams();
					linearParams.width = CommonUtil.dip2px(mContext, 80);
					linearParams.height = CommonUtil.dip2px(mContext, 80);
					linearParams.setMargins(0, 0, CommonUtil.dip2px(mContext, 5), 0);
					imageView.setLayoutParams(linearParams);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setImageResource(R.drawable.default_load_img);
					final String fileName = FileUtil.getFileFullNameByUrl(entity.getThreadDetail().getPicList().get(i));
					loadImage(fileName, entity.getThreadDetail().getPicList().get(i), position, imageView);
					imageView.setOnClickListener(onClickListener);
				}
			}
			
		}else{
			
			holder.threadphotoGridLinear.setVisibility(View.GONE);
			
		}
		
			// Content falls back to the subject when empty, and the subject view is hidden just
			// below, so the subject text appears at most once.
			holder.threadContent.setVisibility(View.VISIBLE);
			String extra = entity.getContent();
			if (CommonUtil.isNotEmpty(extra)) {
				holder.threadContent.setText(extra);				
			}else{
				holder.threadContent.setText(entity.getSubject());
			}
		
		holder.threadSubject.setVisibility(View.GONE);
		
		// With no replies a fixed label is shown instead of 0.
		if(entity.getThreadDetail().getReplies()==0){
			holder.threadReply.setText("评论");
		}else{
			holder.threadReply.setText(String.valueOf(entity.getThreadDetail().getReplies()));
		}
		
		// An empty like count shows a fixed label instead of a blank.
		if("".equals(entity.getZanCount())){
			holder.threadZanText.setText("赞");
		}else{
			holder.threadZanText.setText(entity.getZanCount());
		}
		
		// Picks the highlighted or plain like icon from entity.isZan().
		if(entity.isZan()){
			holder.threadZan.setImageResource(R.drawable.interest_zan_h);
		}else{
			holder.threadZan.setImageResource(R.drawable.interest_zan);
		}
		
		
		
		holder.adminBtn.setTag(entity);
		holder.adminBtn.setOnClickListener(onClickListener);
		holder.adminBtnRel.setTag(entity);
		holder.adminBtnRel.setOnClickListener(onClickListener);
		holder.threadphotoGridLinear.setTag(entity);
		holder.threadphotoGridLinear.setOnClickListener(onClickListener);
		holder.threadMessage.setTag(entity);
		holder.threadMessage.setOnClickListener(onClickListener);
		holder.threadCreatTime.setText(DateTool.getTimeBefroe(entity.getThreadDetail().getCreated_at()));
		// The avatar's tag is the row position set during image loading, not the entity.
		holder.threadUserAvater.setOnClickListener(onClickListener);
		holder.threadUserName.setTag(entity);
		holder.threadUserName.setOnClickListener(onClickListener);
		holder.threadPrivider.setTag(entity);
		holder.threadPrivider.setOnClickListener(onClickListener);
		holder.threadReplyLayout.setTag(entity);
		holder.threadReplyLayout.setOnClickListener(onClickListener);
		holder.threadShareLayout.setTag(entity);
		holder.threadShareLayout.setOnClickListener(onClickListener);
		// The like icon holds the position and its layout holds the row view itself, unlike the
		// other click targets, which hold the entity.
		holder.threadZan.setTag(position);
		holder.threadScoreLayout.setTag(convertView);
		holder.threadScoreLayout.setOnClickListener(onClickListener);
		return convertView;
	}
	
	
	
	//异步加载图片
	private void loadImage(String fileName, String imgUrl,int position, ImageView imageView){
		
		// Each request gets its own holder carrying position, URL, file name and target view,
		// handed to the shared mImageLoader.
		ImageLoaderHolder holder_img = new ImageLoaderHolder();
		
		//加载图片前记录当前系统时间
		mImageLoader.setESystime();
		
		holder_img.setPosition(position);
		
		// Overwrites any earlier tag on the view, so grid pictures end up tagged with the position
		// rather than the entity set before the call.
		imageView.setTag(position);
		
		//加载图片
		holder_img.setImageUrl(imgUrl);
		
		holder_img.setImageName(fileName);
		holder_img.setImageView(imageView);
		Log.i(CustListAdpter.class.getSimpleName(), "imgUrl=================" + imgUrl);
		mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {

			@Override
			public void onLoad(ImageView imageView, Bitmap bitmap) {
				// A null bitmap leaves the placeholder set by getView in place.
				if (bitmap != null) {
					
					imageView.setImageBitmap(bitmap);
				}
			}
		});
		
	}
	
	/**
	 * Holds child views looked up once per inflated row; it is stored as the row view's tag so
	 * recycled rows skip findViewById.
	 */
	static class ViewHolder{
		public ImageView interestAvator;
		public TextView interestName;
		
		public TextView interestGonggao;
		
		public TextView interestChengyuanNum;
		public TextView interestThreadNum;
		
		public ImageView img_rightbar;
		public TextView title_rec;
		
		//标题
		public TextView threadSubject;
		public RelativeLayout threadMessage;
		public ImageView threadUserAvater;
		public TextView threadUserName;
		public TextView threadContent;
		public TextView threadShare;
		public TextView threadReply;
		public TextView threadScore;
		public LinearLayout threadShareLayout;
		public LinearLayout threadScoreLayout;
		public ImageView threadZan;
		public TextView threadZanText;
		public LinearLayout threadReplyLayout;
		public TextView threadCreatTime;
		public View threadPrivider;
		public LinearLayout threadphotoGridLinear;
		public TextView threadTagText;
		public RelativeLayout threadTag;
		public TextView threadNum;
		public ImageView adminBtn;
		public ImageView threadFlag;
		public RelativeLayout adminBtnRel;
		public LinearLayout threadTagsLinear;
		public RelativeLayout threadLocation;
		public TextView threadLocationText;
		public ImageView threadTopHot;
		public LinearLayout threadLinear1;
		public LinearLayout threadLinear2;
		public LinearLayout threadLinear3;
	}
}
