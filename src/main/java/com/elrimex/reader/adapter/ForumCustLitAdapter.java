/*
 * Binds forum thread rows for a list: each call to getView inflates or reuses a row, fills it from
 * one post entity, and wires its clickable parts to one shared click listener set from outside.
 * The author avatar and the post pictures go through loadImage, which hands each view to an
 * asynchronous ImageLoader and puts in the bitmap when it arrives. Pictures are laid out by count:
 * one sized image, a 2x2 grid for four, or rows of three otherwise. Clickable views carry either
 * the entity or the row position as their tag, so the listener has to read the tag to learn which
 * post was hit. The admin flag and listener are read on each bind, so they should be set before
 * the list draws.
 */
package com.elrimex.reader.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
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
import com.elrimex.reader.communication.data.GetForumPostListResponseData;
import com.elrimex.reader.util.DateTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛列表适配器
 *
 */
public class ForumCustLitAdapter extends ArrayListAdapter<GetForumPostListResponseData.ForumPostListResponseData>{


	public ForumCustLitAdapter(Activity context) {
		super(context);
		// The loader is built with asynchronous loading on, auto-recycling off and cache type off,
		// and this one instance serves every row and picture.
		mImageLoader = new ImageLoader(context,ImageLoader.Asynchronism.ON,ImageLoader.AutoRecycled.OFF,ImageCache.CacheType.OFF);
	}
	
	/**
     * 设置列表中各控件的点击监听
     * @param onClickListener
     */
	public void setOnClickListener(View.OnClickListener onClickListener){
    	// The same listener goes on every clickable view of every row, so it must tell views apart
    	// by id and read their tag, which is the entity or the position depending on the view.
    	this.onClickListener = onClickListener;
    }
	
	/**
	 * 设置论坛信息
	 */
	public void setForumInfo(GetForumPostListResponseData.ThreadListFromFidResponseData forum_info){
		// Only stored here; getView does not read it.
		this.forum_info = forum_info;
	}
	
	/**
	 * 管理员（版块权限 forward）显示管理按钮
	 */
	public void setIsFuAdmin(boolean IsFuAdmin) {
		// Read on each getView, so rows bound after this call show or hide the admin button to
		// match.
		this.isFuAdmin = IsFuAdmin;
	}
	

	/**
	 * 主题显示
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes the backing list holds ForumPostListResponseData items.
		GetForumPostListResponseData.ForumPostListResponseData entity = (GetForumPostListResponseData.ForumPostListResponseData) getItem(position);
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			
			// Inflating with the parent but attachToRoot false gives the row the parent's layout
			// params without adding it twice.
			convertView = mContext.getLayoutInflater().inflate(R.layout.forum_thread_item, parent,false);
			
			holder.threadSubject = (TextView) convertView.findViewById(R.id.moblielist_subject);
			holder.threadMessage = (RelativeLayout) convertView.findViewById(R.id.relative_message);
			holder.threadUserAvater = (ImageView) convertView.findViewById(R.id.mobile_forumlist_img_avatar);
			holder.threadUserName = (TextView) convertView.findViewById(R.id.username_textview);
			holder.threadContent = (TextView) convertView.findViewById(R.id.thread_content);
			holder.threadPrivider = (LinearLayout) convertView.findViewById(R.id.linearlayout_content);
			holder.threadShare = (TextView) convertView.findViewById(R.id.thread_share);
			holder.threadReply = (TextView) convertView.findViewById(R.id.thread_score);
			holder.threadShareLayout = (LinearLayout) convertView.findViewById(R.id.yeka_share_layout);
			holder.threadScoreLayout = (LinearLayout) convertView.findViewById(R.id.yeka_zan_layout);
			holder.threadZan = (ImageView) convertView.findViewById(R.id.yeka_zan);
			holder.threadZanText = (TextView) convertView.findViewById(R.id.yeka_zan_text);
			holder.threadReplyLayout = (LinearLayout) convertView.findViewById(R.id.yeka_comment_layout);
			holder.threadCreatTime = (TextView) convertView.findViewById(R.id.created_time);
			
			
			holder.threadphotoGridLinear = (LinearLayout) convertView.findViewById(R.id.gridview_linear);
			holder.threadTag = (RelativeLayout) convertView.findViewById(R.id.thread_tag_relative);
			holder.adminBtn = (ImageView) convertView.findViewById(R.id.admin_btn);
			holder.adminBtnRel = (RelativeLayout) convertView.findViewById(R.id.admin_btn_relative);
			holder.threadTagsLinear = (LinearLayout) convertView.findViewById(R.id.tags_linear);
			holder.threadLocation = (RelativeLayout) convertView.findViewById(R.id.thread_location_relative);
			holder.threadLocationText = (TextView) convertView.findViewById(R.id.thread_loaction);
			holder.threadTopHot = (ImageView) convertView.findViewById(R.id.thread_top);
			holder.threadLinear1 = (LinearLayout) convertView.findViewById(R.id.linear1);
			holder.threadLinear2 = (LinearLayout) convertView.findViewById(R.id.linear2);
			holder.threadLinear3 = (LinearLayout) convertView.findViewById(R.id.linear3);
			holder.threadFlag = (ImageView) convertView.findViewById(R.id.thread_flag);
			
			// The holder rides on the row view, so a recycled row reuses these lookups instead of
			// calling findViewById again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// The placeholder goes in first so a recycled row does not show the previous author's
		// avatar while the new one loads.
		holder.threadUserAvater.setImageResource(R.drawable.default_load_img);
		holder.threadUserAvater.setTag(position);
		if (entity.getAuthor().getAvatar() != null && entity.getAuthor().getAvatar().length() > 0) {
			String fileName = FileUtil.getFileFullNameByUrl(entity.getAuthor()
					.getAvatar());
			
			// The file name comes from the avatar URL and is passed with it, so the loader has
			// both the local name and the network address.
			loadImage(fileName, entity.getAuthor().getAvatar(), position, holder.threadUserAvater);
		}
		
		/**
		 * 论坛加精标记
		 */
		holder.threadFlag.setVisibility(View.INVISIBLE);
		// The digest level is compared as a string, so any value whose text is not "0" shows the
		// flag; the INVISIBLE reset above clears a flag left from a recycled row.
		if(!"0".equals(String.valueOf(entity.getDigest_level()))){
			holder.threadFlag.setVisibility(View.VISIBLE);
		}
		
		holder.threadUserName.setText(entity.getAuthor().getUser_name());
		
		// These parts are always hidden here, the admin button unless isFuAdmin. A recycled row
		// must not keep them visible.
		holder.threadTag.setVisibility(View.GONE);
		holder.threadLocation.setVisibility(View.GONE);
		// Every visibility here is set on each bind, not just when shown, because recycled rows
		// keep the last state.
		holder.adminBtnRel.setVisibility(isFuAdmin ? View.VISIBLE : View.GONE);
		holder.threadTopHot.setVisibility(View.GONE);
		
		// A null picture list counts as zero pictures, which hides the picture grid below.
		int picNum = 0;
		if (entity.getPicList() == null) {
			picNum = 0;
		} else {
			picNum = entity.getPicList().size();
		}
		
		Log.i("论坛图片个数","论坛图片个数=========="+picNum);
		if (picNum > 0) {		//有图片
			holder.threadphotoGridLinear.setVisibility(View.VISIBLE);		//显示九宫格
			//清除原先layout上的图片view
			holder.threadLinear1.removeAllViews();
			holder.threadLinear2.removeAllViews();
			holder.threadLinear3.removeAllViews();
			// One picture: sized from the entity's width and height. Portrait is 100 dp wide, then
			// capped at 150 dp high; landscape or square is 100 dp high, capped at 150 dp wide.
			// Example at 1 px per dp, 300x600: width 100, height 100*600/300=200, over 150, so
			// height 150 and width 300*150/600=75. For 800x400: height 100, width 200, capped to
			// 150, height 400*150/800=75.
			if(entity.getPicList().size() == 1){
				ImageView imageView = new ImageView(mContext);
				holder.threadLinear1.addView(imageView);
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				if(entity.getWidth() < entity.getHight() ){ //竖图 
					linearParams.width = CommonUtil.dip2px(mContext, 100);
					if(entity.getWidth() > 0)
						linearParams.height = (linearParams.width * entity.getHight()) / entity.getWidth();
					if(linearParams.height > CommonUtil.dp2px(mContext, 150)){
						linearParams.height = CommonUtil.dip2px(mContext, 150);
						linearParams.width = (entity.getWidth() * linearParams.height) /entity.getHight();
					}
				}else{ //横 // 正方
					linearParams.height = CommonUtil.dip2px(mContext, 100);
					if(entity.getHight() > 0)
						linearParams.width = (linearParams.height * entity.getWidth()) / entity.getHight();
					if(linearParams.width > CommonUtil.dip2px(mContext, 150)){
						linearParams.width = CommonUtil.dip2px(mContext, 150);
						linearParams.height = (entity.getHight() * linearParams.width) /entity.getWidth();
					}
				}

				// A new MATCH or WRAP pair is built here instead of reading the view's params,
				// because the sizes above replace both dimensions anyway.
				imageView.setLayoutParams(linearParams);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

				imageView.setImageResource(R.drawable.default_load_img);
				String fileName = FileUtil.getFileFullNameByUrl(entity.getPicList().get(0));

				imageView.setTag(position);
				imageView.setId(17);
				loadImage(fileName, entity.getPicList().get(0), position, imageView);

				imageView.setOnClickListener(onClickListener);
			}
			else if(picNum == 4){
					// Four pictures go into a 2x2 grid: indexes 0 and 1 in the first row, 2 and 3
					// in the second; the third row stays empty.
					for (int i=0;i<4;i++) {				
					ImageView imageView = new ImageView(mContext);
					if(i == 0 || i == 1)
						holder.threadLinear1.addView(imageView);
					else
						holder.threadLinear2.addView(imageView);
					
					// addView came first, so the row has given the image default LinearLayout
					// params; this cast relies on that order.
					LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) imageView.getLayoutParams();
						
					linearParams.width = CommonUtil.dip2px(mContext, 80);
					linearParams.height = CommonUtil.dip2px(mContext, 80);
					// Each 80 dp square gets a 5 dp right margin to keep gaps between neighbours.
					linearParams.setMargins(0, 0, CommonUtil.dip2px(mContext, 5), 0);
					imageView.setLayoutParams(linearParams);
					
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

					imageView.setImageResource(R.drawable.default_load_img);
					String fileName = FileUtil.getFileFullNameByUrl(entity.getPicList().get(i));
					
					imageView.setTag(position);
					// Ids run from 17 upward by picture index, so the shared listener can tell
					// which picture of the post was tapped.
					imageView.setId(17+i);
					loadImage(fileName, entity.getPicList().get(i), position, imageView);
					
					imageView.setOnClickListener(onClickListener);
				}	
				
			}
			else{
				// Any other count fills rows of three in order: 5 pictures give three in the first
				// row and two in the second. Every picture past the sixth goes into the third row.
				for (int i=0; i<entity.getPicList().size(); i++) {
					ImageView imageView = new ImageView(mContext);
					if(holder.threadLinear1.getChildCount()<3)
						holder.threadLinear1.addView(imageView);
					else if(holder.threadLinear2.getChildCount()<3)
						holder.threadLinear2.addView(imageView);
					else
						holder.threadLinear3.addView(imageView);
					
					LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) imageView.getLayoutParams();
					
					linearParams.width = CommonUtil.dip2px(mContext, 80);
					linearParams.height = CommonUtil.dip2px(mContext, 80);
					linearParams.setMargins(0, 0, CommonUtil.dip2px(mContext, 5), 0);
					imageView.setLayoutParams(linearParams);
					
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

					imageView.setImageResource(R.drawable.default_load_img);
					String fileName = FileUtil.getFileFullNameByUrl(entity.getPicList().get(i));
					
					mImageLoader.setESystime();
					imageView.setTag(position);
					imageView.setId(17+i);
					loadImage(fileName, entity.getPicList().get(i), position, imageView);
					
					imageView.setOnClickListener(onClickListener);
				}
				
			}
		}else{		//如果为空，隐藏九宫格
			holder.threadphotoGridLinear.setVisibility(View.GONE);
		}
		// For sources "5" and "6" the row shows only the summary from the extra JSON. It hides the
		// text when extra is empty or the summary is empty; a missing summary key throws
		// JSONException, which the catch only logs.
		if(("5".equals(entity.getSource()))||("6".equals(entity.getSource()))){ 	
			holder.threadSubject.setVisibility(View.GONE);
			holder.threadContent.setVisibility(View.VISIBLE);
			try {
				Log.i("标题与内容","内容=="+entity.getExtra());
				if(CommonUtil.isNotEmpty(entity.getExtra())){
					JSONObject json = new JSONObject(entity.getExtra());
					if(CommonUtil.isEmpty(json.getString("summary")))
						holder.threadContent.setVisibility(View.GONE);
					else
						holder.threadContent.setText(json.getString("summary"));
				}else{
					holder.threadContent.setVisibility(View.GONE);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Other sources show the subject in bold, then a line break and the summary when extra
			// is present. The subject view is hidden in both branches, so the title appears only
			// inside threadContent.
			lineCount = 0;
			
			holder.threadSubject.setVisibility(View.GONE);
			holder.threadContent.setVisibility(View.VISIBLE);
			try {
				String html = "<b>"+entity.getFirst_Post().getSubject()+"</b>";
				if(CommonUtil.isNotEmpty(entity.getExtra())){
					JSONObject json = new JSONObject(entity.getExtra());
					html = html+"<br>"+json.getString("summary");
					Log.i("标题与内容",lineCount+"==="+"内容=="+json.getString("summary"));
				}
				// Html.fromHtml turns the b and br tags into styled text; the subject and summary
				// are inserted without escaping, so any markup in them is rendered too.
				holder.threadContent.setText(Html.fromHtml(html));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Zero replies shows a label in place of the number; any other count is shown as it is.
		if(entity.getReplies() == 0){
			holder.threadReply.setText("评论");
		}else{
			holder.threadReply.setText(String.valueOf(entity.getReplies()));
		}
		
		// An empty zan count string shows the label instead; a null count falls through and is set
		// as the text.
		if ("".equals(entity.getZanCount())) {
			holder.threadZanText.setText("赞");
		} else {
			holder.threadZanText.setText(entity.getZanCount());
		}
		
		// The zan icon is set in both branches so a recycled row never keeps the previous post's
		// liked state.
		if (entity.isZan()) {
			holder.threadZan.setImageResource(R.drawable.interest_zan_h);
		} else {
			holder.threadZan.setImageResource(R.drawable.interest_zan);
		}
		
		
		
		
		// From here on, views tagged with the entity let the listener act on the post directly,
		// while the avatar, user name and zan icon carry the position.
		holder.threadphotoGridLinear.setTag(entity);
		holder.threadphotoGridLinear.setOnClickListener(onClickListener);
		
		holder.threadTag.setTag(entity);
		holder.threadTag.setOnClickListener(onClickListener);
		
		holder.threadMessage.setTag(entity);
		holder.threadMessage.setOnClickListener(onClickListener);
		
		holder.threadCreatTime.setText(DateTool.getTimeBefroe(entity.getCreatedAt()));
		holder.threadCreatTime.setTag(entity);
		holder.threadCreatTime.setOnClickListener(onClickListener);
		
		holder.threadUserAvater.setTag(position);
		holder.threadUserAvater.setOnClickListener(onClickListener);
		
		holder.threadUserName.setTag(position);
		holder.threadUserName.setOnClickListener(onClickListener);
		
		holder.threadPrivider.setTag(entity);
		holder.threadPrivider.setOnClickListener(onClickListener);
		
		holder.threadReplyLayout.setTag(entity);
		holder.threadReplyLayout.setOnClickListener(onClickListener);
		
		holder.threadShareLayout.setTag(entity);
		holder.threadShareLayout.setOnClickListener(onClickListener);
		
		holder.adminBtn.setTag(entity);
		holder.adminBtn.setOnClickListener(onClickListener);
		holder.adminBtnRel.setTag(entity);
		holder.adminBtnRel.setOnClickListener(onClickListener);
		
		holder.threadZan.setTag(position);
		// The score layout is tagged with the whole row view so the listener can reach the zan
		// icon and text in that same row.
		holder.threadScoreLayout.setTag(convertView);
		holder.threadScoreLayout.setOnClickListener(onClickListener);
		
		return convertView;
	}
	
	/**
	 * 设置图片
	 * 
	 * @param fileName	本地图片文件名
	 * @param imgUrl	网络图片地址
	 * @param position	列表显示位置
	 * @param imageView	图片控件
	 */
	private void loadImage(String fileName,String imgUrl,int position,ImageView imageView){
		// The view's tag is reset to the position before the load starts. A null bitmap leaves the
		// placeholder in place.
		ImageLoaderHolder holder_img = new ImageLoaderHolder();
		// The position is stored in the holder and also written as the view's tag, so the loader
		// can link the request to the row it was made for.
		holder_img.setPosition(position);
		mImageLoader.setESystime();
		imageView.setTag(position);
		holder_img.setImageUrl(imgUrl);
		holder_img.setImageName(fileName);
		holder_img.setImageView(imageView);
		Log.i(CustListAdpter.class.getSimpleName(), "imgUrl=================" + imgUrl);
		mImageLoader.loadImage(holder_img,new ImageLoader.OnLoadListener() {
			@Override
			public void onLoad(ImageView imageView, Bitmap bitmap) {
				// A null bitmap leaves the placeholder set by the caller in place.
				if(bitmap != null){
					imageView.setImageBitmap(bitmap);
				}
			}
		});	
		
	}

	/**
	 * ViewHolder
	 *
	 */
	static class ViewHolder {
		/**
		 * Views are looked up once per inflated row and kept here; only the fields getView assigns
		 * are filled.
		 */
		public ImageView interestAvator;// 兴趣组头像
		public TextView interestName;// 兴趣组名
		public TextView interestChengyuanNum;// 组成员个数
		public TextView interestGonggao;// 通知

		public TextView threadSubject;
		public RelativeLayout threadMessage;//整个帖子图片内容的大布局
		public ImageView threadUserAvater;
		public TextView threadUserName;// 用户名
		public TextView threadContent;// 主题
		public TextView threadReply;// 回复
		public TextView threadShare;// 分享
		public TextView threadNum;

		public ImageView threadZan;
		public TextView threadZanText;
		public View threadPrivider;
		public LinearLayout threadShareLayout;
		public LinearLayout threadReplyLayout;
		public LinearLayout threadScoreLayout;

		public ImageView threadTopHot;//置顶图片
		public TextView threadCreatTime;
		public LinearLayout threadphotoGridLinear;
		public RelativeLayout threadTag;		//标签布局
		public ImageView adminBtn;				//管理操作按钮
		public RelativeLayout adminBtnRel; 		//管理操作按钮布局
		public TextView threadTagText;			//标签文本
		public ImageView threadFlag;            //精华所对应的标记图标
		
		public LinearLayout threadTagsLinear;		//包裹多个标签的容器
		public RelativeLayout threadLocation;		//地址标签布局
		public TextView threadLocationText;			//地址文本
		
		public LinearLayout threadLinear1;			//图片
		public LinearLayout threadLinear2;			//图片
		public LinearLayout threadLinear3;			//图片
		public TextView title_rec;					//推荐主题标题
		public ImageView img_rightbar;
		
				
	}
	
	/**
	 * Set through setOnClickListener and shared by every row; null until then.
	 */
	View.OnClickListener onClickListener;
	
	int lineCount = 0;
	
	GetForumPostListResponseData.ThreadListFromFidResponseData forum_info;
	
	/**
	 * 管理员
	 */
	boolean isFuAdmin;
	
	/**
	 * Built in the constructor and used by loadImage for every request.
	 */
	ImageLoader mImageLoader;
	
	ElrimexApplication mApplication = ElrimexApplication.getInstance(); 	//程序全局变量

}
