/*
 * Lets the user pick interest tags and a life stage, then saves the picks to the server and the
 * local database. onCreate starts GetAllTagTask, which loads all tags and the per-stage default
 * tags; its onPostExecute works out the page count, builds the page indicator dots, and only then
 * calls initView, which lays the tags out as GridView pages of six inside a ViewPager. Selection
 * is kept in two places: a flag on each tag object, and a "1"/"0" string in mHasChoice keyed by
 * the tag's overall index. The stage buttons add their default tags to both. The finish button
 * joins the chosen ids and names and runs SaveInsTagTask, which on success chains into GetFidTask
 * before returning a result or opening the menu screen.
 */
package com.elrimex.reader.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.R;
import com.elrimex.reader.common.FileUtil;
import com.elrimex.reader.common.ImageCache;
import com.elrimex.reader.common.ImageLoader;
import com.elrimex.reader.common.ImageLoaderHolder;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.GetAllTagRequestData;
import com.elrimex.reader.communication.data.GetAllTagResponseData;
import com.elrimex.reader.communication.data.GetMyFavFidsRequestData;
import com.elrimex.reader.communication.data.GetMyFavFidsResponseData;
import com.elrimex.reader.communication.data.GetMyInfoResponseData;
import com.elrimex.reader.communication.data.MyFidData;
import com.elrimex.reader.communication.data.SaveInsTagRequestData;
import com.elrimex.reader.communication.data.SaveInsTagResponseData;
import com.elrimex.reader.database.dao.MyFidDao;
import com.elrimex.reader.database.dao.MyInfoResponseDataDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * @Description :标签页面
 */
public class ChooseTagActivity extends BaseFragmentActivity {
	private ViewPager mViewPager;
	/**
	 * One GridView per page, in page order, handed to the pager adapter.
	 */
	private List<GridView> mLists;
	private MyViewPagerAdapter mAdapter;
	/**
	 * Container that receives one indicator dot per page.
	 */
	private ViewGroup mGroup;
	/**
	 * Adapter of the visible page; onPageSelected updates it, and item clicks refresh only this
	 * one.
	 */
	private GridAdapter mGridAdapter;
	/**
	 * Indexed by page number, in the same order as mLists.
	 */
	private List<GridAdapter> mGridAdapters = new ArrayList<GridAdapter>();
	/**
	 * Equals ceil(tag count / PAGE_SIZE); stays zero until the tag load succeeds.
	 */
	private int mPageCount;
	private ImageView[] mImageViews;
	private ImageView mImageView;
	/**
	 * Current page index, used to turn a position within a page into an index in mDataList.
	 */
	private int mIndex = 0;
	/** 是否被选中 */
	private final HashMap<Integer, String> mHasChoice = new HashMap<Integer, String>();
	/** 所有标签集合 */
	private List<GetAllTagResponseData.LabelListResponseData> mDataList;
	/** 每个阶段集合 */
	private ArrayList<StageEntity> mStageEntity;
	/**
	 * Replaced in onCreate by a loader with explicit options.
	 */
	private ImageLoader mImageLoader = new ImageLoader(this);

	private TextView mCheckBtn;
	private ImageView mDanShen;
	private ImageView mLianAi;
	private ImageView mJieHun;
	private ImageView mYuer;

	/**
	 * "hisInfo" means the screen was opened for a result: incoming tags are preselected, and
	 * finishing returns a result instead of opening the menu.
	 */
	private String returnFlag = "";
	/**
	 * Comma-separated tag ids passed in by the caller.
	 */
	private String tagData = "";
	private MyInfoResponseDataDao userDao = null;
	/**
	 * Comma-joined ids of the chosen tags, built on finish and returned as the "tagData" extra.
	 */
	private String amap = "";
	private String atagname = "";
	private GetAllTagResponseData getAllTagResponseData;
	private List<GetAllTagResponseData.DefaultListData> defaultListData = new ArrayList<GetAllTagResponseData.DefaultListData>();
	/**
	 * Shared by SaveInsTagTask and GetFidTask, so it outlives a single task.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Set to "1" to "4" by the stage buttons; initView overwrites it with the incoming extra.
	 */
	private String stageValue = "0";

	/**
	 * The tag data arrives asynchronously, so the views that depend on it are not built here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosetag_layout);
		// Images load asynchronously, with no auto-recycling and no cache.
		mImageLoader = new ImageLoader(this, ImageLoader.Asynchronism.ON,
				ImageLoader.AutoRecycled.OFF, ImageCache.CacheType.OFF);
		mGroup = (LinearLayout) findViewById(R.id.cousorLayout);
		mViewPager = (ViewPager) findViewById(R.id.myviewpager);
		mCheckBtn = (TextView) findViewById(R.id.check_btn);
		mDanShen = (ImageView) findViewById(R.id.danshen);
		mLianAi = (ImageView) findViewById(R.id.lianai);
		mJieHun = (ImageView) findViewById(R.id.jiehun);
		mYuer = (ImageView) findViewById(R.id.yuer);
		initData();
		// Listeners are attached before the data arrives; their handlers read mDataList and
		// mStageEntity, which stay empty until GetAllTagTask finishes.
		onClick();
	}

	/**
	 * Wires the finish button and the four stage buttons; the stage handlers differ only in
	 * stageValue, the highlighted drawable and the mStageEntity position they read.
	 */
	private void onClick() {
		mCheckBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatService.onEvent(ChooseTagActivity.this,"APP5_标签-完成按钮", "pass", 1);
				StatService.onEvent(ChooseTagActivity.this,"APP5_标签-完成按钮", "eventLabel", 1);
				// Reset so that a second tap does not append to the previous result.
				amap = "";
				atagname = "";
				// Only indices marked "1" count, so tags toggled off ("0") or never touched (no
				// entry) are skipped. Example: indices 0 and 2 chosen with ids 5 and 9 give
				// "5,9,".
				for (int i = 0; i < mDataList.size(); i++) {
					if ("1".equals(mHasChoice.get(i))) {
						amap += mDataList.get(i).getTag_id() + ",";
						atagname += mDataList.get(i).getTag_name() + ",";
					}
				}
				// Trims the trailing comma, so "5,9," becomes "5,9".
				if (amap.length() > 0 && amap.endsWith(",")) {
					amap = amap.substring(0, amap.length() - 1);
				}
				if (atagname.length() > 0 && atagname.endsWith(",")) {
					atagname = atagname.substring(0, atagname.length() - 1);
				}
				// An empty id string means nothing was chosen, so a toast is shown and no request
				// is sent.
				if (TextUtils.isEmpty(amap)) {
					Toast.makeText(ChooseTagActivity.this,
							R.string.choosetag_empty, Toast.LENGTH_SHORT)
							.show();
				} else {
					// Ids and names reach the task as params[0] and params[1].
					new SaveInsTagTask().execute(amap, atagname);
				}
			}
		});
		// Highlights this stage's button and resets the other three, then selects the defaults of
		// mStageEntity position 1. Stage buttons only add selections; tags chosen earlier stay
		// selected.
		mDanShen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatService.onEvent(ChooseTagActivity.this,"APP5_人生阶段-单身", "pass", 1);
				StatService.onEvent(ChooseTagActivity.this,"APP5_人生阶段-单身", "eventLabel", 1);
				stageValue = "1";
				mDanShen.setBackgroundResource(R.drawable.danshen_h);
				mLianAi.setBackgroundResource(R.drawable.lianai);
				mJieHun.setBackgroundResource(R.drawable.jiehun);
				mYuer.setBackgroundResource(R.drawable.yuer);
				// Skipped while no stage defaults are loaded.
				if (mStageEntity.size() > 0) {
					String stageId1 = mStageEntity.get(1).getDef_tag();
					// split drops trailing empty strings, so a value made only of commas yields an
					// empty array and returns below.
					String[] stageArray = stageId1.split(",");
					if (stageArray.length <= 0) {
						return;
					}

					// With a single id, the whole def_tag string is compared with each tag id,
					// which gives the same marks as the general loop.
					if (stageArray.length == 1) {
						String temp = mStageEntity.get(1).getDef_tag();
						for (int i = 0; i < mDataList.size(); i++) {
							if (temp.equals(mDataList.get(i).getTag_id())) {
								mDataList.get(i).setSelected(true);
								mHasChoice.put(i, "1");
							}
						}
						// Every page is refreshed because default tags may sit on any page.
						for (int i = 0; i < mPageCount; i++) {
							mGridAdapters.get(i).notifyDataSetChanged();
						}
						return;
					}
					// Each default id is compared with every tag, and a match is marked at its
					// overall index.
					for (int i = 0; i < stageArray.length; i++) {
						for (int j = 0; j < mDataList.size(); j++) {
							if (stageArray[i].equals(mDataList.get(j).getTag_id())) {
								mDataList.get(j).setSelected(true);
								mHasChoice.put(j, "1");
							}
						}
					}
					for (int i = 0; i < mPageCount; i++) {
						mGridAdapters.get(i).notifyDataSetChanged();
					}
				}
			}
		});

		// Same steps as the first stage button, using position 2 and stageValue "2".
		mLianAi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stageValue = "2";
				StatService.onEvent(ChooseTagActivity.this,"APP5_人生阶段-恋爱", "pass", 1);
				StatService.onEvent(ChooseTagActivity.this,"APP5_人生阶段-恋爱", "eventLabel", 1);
				mDanShen.setBackgroundResource(R.drawable.danshen);
				mLianAi.setBackgroundResource(R.drawable.lianai_h);
				mJieHun.setBackgroundResource(R.drawable.jiehun);
				mYuer.setBackgroundResource(R.drawable.yuer);
				if (mStageEntity.size() > 0) {
					String stageId2 = mStageEntity.get(2).getDef_tag();
					String[] stageArray = stageId2.split(",");
					if (stageArray.length <= 0) {
						return;
					}
					if (stageArray.length == 1) {
						String temp = mStageEntity.get(2).getDef_tag();
						for (int i = 0; i < mDataList.size(); i++) {
							if (temp.equals(mDataList.get(i).getTag_id())) {
								mDataList.get(i).setSelected(true);
								mHasChoice.put(i, "1");
							}
						}
						for (int i = 0; i < mPageCount; i++) {
							mGridAdapters.get(i).notifyDataSetChanged();
						}
						return;
					}
					for (int i = 0; i < stageArray.length; i++) {
						for (int j = 0; j < mDataList.size(); j++) {
							if (stageArray[i].equals(mDataList.get(j).getTag_id())) {
								mDataList.get(j).setSelected(true);
								mHasChoice.put(j, "1");
							}
						}
					}
					for (int i = 0; i < mPageCount; i++) {
						mGridAdapters.get(i).notifyDataSetChanged();
					}
				}
			}
		});

		// Same steps, using position 3 and stageValue "3".
		mJieHun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatService.onEvent(ChooseTagActivity.this,"APP5_人生阶段-结婚", "pass", 1);
				StatService.onEvent(ChooseTagActivity.this,"APP5_人生阶段-结婚", "eventLabel", 1);
				stageValue = "3";
				mDanShen.setBackgroundResource(R.drawable.danshen);
				mLianAi.setBackgroundResource(R.drawable.lianai);
				mJieHun.setBackgroundResource(R.drawable.jiehun_h);
				mYuer.setBackgroundResource(R.drawable.yuer);
				if (mStageEntity.size() > 0) {
					String stageId3 = mStageEntity.get(3).getDef_tag();
					String[] stageArray = stageId3.split(",");
					if (stageArray.length <= 0) {
						return;
					}
					if (stageArray.length == 1) {
						String temp = mStageEntity.get(3).getDef_tag();
						for (int i = 0; i < mDataList.size(); i++) {
							if (temp.equals(mDataList.get(i).getTag_id())) {
								mDataList.get(i).setSelected(true);
								mHasChoice.put(i, "1");
							}
						}
						for (int i = 0; i < mPageCount; i++) {
							mGridAdapters.get(i).notifyDataSetChanged();
						}
						return;
					}
					for (int i = 0; i < stageArray.length; i++) {
						for (int j = 0; j < mDataList.size(); j++) {
							if (stageArray[i].equals(mDataList.get(j).getTag_id())) {
								mDataList.get(j).setSelected(true);
								mHasChoice.put(j, "1");
							}
						}
					}
					for (int i = 0; i < mPageCount; i++) {
						mGridAdapters.get(i).notifyDataSetChanged();
					}
				}
			}
		});

		// Same steps, using position 4 and stageValue "4".
		mYuer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatService.onEvent(ChooseTagActivity.this,"APP5_人生阶段-育儿", "pass", 1);
				StatService.onEvent(ChooseTagActivity.this,"APP5_人生阶段-育儿", "eventLabel", 1);
				stageValue = "4";
				mDanShen.setBackgroundResource(R.drawable.danshen);
				mLianAi.setBackgroundResource(R.drawable.lianai);
				mJieHun.setBackgroundResource(R.drawable.jiehun);
				mYuer.setBackgroundResource(R.drawable.yuer_h);
				if (mStageEntity.size() > 0) {
					String stageId4 = mStageEntity.get(4).getDef_tag();
					String[] stageArray = stageId4.split(",");
					if (stageArray.length <= 0) {
						return;
					}
					if (stageArray.length == 1) {
						String temp = mStageEntity.get(4).getDef_tag();
						for (int i = 0; i < mDataList.size(); i++) {
							if (temp.equals(mDataList.get(i).getTag_id())) {
								mDataList.get(i).setSelected(true);
								mHasChoice.put(i, "1");
							}
						}
						for (int i = 0; i < mPageCount; i++) {
							mGridAdapters.get(i).notifyDataSetChanged();
						}
						return;
					}
					for (int i = 0; i < stageArray.length; i++) {
						for (int j = 0; j < mDataList.size(); j++) {
							if (stageArray[i].equals(mDataList.get(j).getTag_id())) {
								mDataList.get(j).setSelected(true);
								mHasChoice.put(j, "1");
							}
						}
					}
					for (int i = 0; i < mPageCount; i++) {
						mGridAdapters.get(i).notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * Fresh lists are created before the fetch, which appends into them.
	 */
	private void initData() {
		mDataList = new ArrayList<GetAllTagResponseData.LabelListResponseData>();
		mStageEntity = new ArrayList<StageEntity>();
		new GetAllTagTask().execute();
	}

	/**
	 * Runs only from GetAllTagTask.onPostExecute, after mDataList, mStageEntity and mPageCount are
	 * set.
	 */
	private void initView() {
		mLists = new ArrayList<GridView>();
		for (int i = 0; i < mPageCount; i++) {
			GridView gridView = new GridView(this);
			// The adapter copies this page's slice of the tag list.
			GridAdapter adapter = new GridAdapter(this, mDataList, i);
			gridView.setAdapter(adapter);
			mGridAdapters.add(adapter);
			gridView.setGravity(Gravity.CENTER);
			gridView.setClickable(true);
			gridView.setFocusable(true);
			gridView.setNumColumns(3);
			gridView.setVerticalSpacing(20);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The grid reports a position within its page, which is mapped to the overall
					// index: page 2, position 1 gives 1 + 2*6 = 13. On page 0 both branches give
					// the same value.
					int pos = 0;
					if (mIndex == 0) {
						pos = position;
					} else {
						pos = position + mIndex * GridAdapter.PAGE_SIZE;
					}
					// The object flag and the mHasChoice entry are flipped together so the grid
					// and the finish button agree.
					if (mDataList.get(pos).isSelected()) {
						mDataList.get(pos).setSelected(false);
						mHasChoice.put(pos, "0");
					} else {
						mDataList.get(pos).setSelected(true);
						mHasChoice.put(pos, "1");
					}
					// Only the visible page is redrawn; the other pages pick up the flag when they
					// next draw.
					mGridAdapter.notifyDataSetChanged();
				}
			});
			mLists.add(gridView);
			// Reassigned to the page-0 adapter on each pass; after the loop it matches the first
			// page shown.
			mGridAdapter = mGridAdapters.get(0);
		}
		mViewPager.setOnPageChangeListener(new MyOnPageChanger());
		mAdapter = new MyViewPagerAdapter(this, mLists);
		mViewPager.setAdapter(mAdapter);
		// Extras are read after the grid exists, so preselection can match the loaded tags.
		returnFlag = getIntent().getStringExtra("returnFlag");
		tagData = getIntent().getStringExtra("tagData");
		stageValue = getIntent().getStringExtra("stageValue");

		// Tags are preselected only when the caller passed tagData with the "hisInfo" flag.
		if (null != tagData && "hisInfo".equals(returnFlag)) {
			if (tagData.length() > 0) {
				Log.e("tagData-1", tagData);
				String[] tagArray = tagData.split(",");
				// A single id is compared against the whole string.
				if (tagArray.length == 1) {
					for (int i = 0; i < mDataList.size(); i++) {
						if (mDataList.get(i).getTag_id().equals(tagData)) {
							mDataList.get(i).setSelected(true);
							mHasChoice.put(i, "1");
						}
					}
				} else {
					for (int i = 0; i < tagArray.length; i++) {
						for (int j = 0; j < mDataList.size(); j++) {
							if (mDataList.get(j).getTag_id()
									.equals(tagArray[i])) {
								mDataList.get(j).setSelected(true);
								mHasChoice.put(j, "1");
							}
						}
					}
				}
			}
			// Restores the highlighted stage button only; the stage's default tags are not applied
			// here.
			if ("1".equals(stageValue)) {
				mDanShen.setBackgroundResource(R.drawable.danshen_h);
				mLianAi.setBackgroundResource(R.drawable.lianai);
				mJieHun.setBackgroundResource(R.drawable.jiehun);
				mYuer.setBackgroundResource(R.drawable.yuer);
			} else if ("2".equals(stageValue)) {
				mDanShen.setBackgroundResource(R.drawable.danshen);
				mLianAi.setBackgroundResource(R.drawable.lianai_h);
				mJieHun.setBackgroundResource(R.drawable.jiehun);
				mYuer.setBackgroundResource(R.drawable.yuer);
			} else if ("3".equals(stageValue)) {
				mDanShen.setBackgroundResource(R.drawable.danshen);
				mLianAi.setBackgroundResource(R.drawable.lianai);
				mJieHun.setBackgroundResource(R.drawable.jiehun_h);
				mYuer.setBackgroundResource(R.drawable.yuer);
			} else if ("4".equals(stageValue)) {
				mDanShen.setBackgroundResource(R.drawable.danshen);
				mLianAi.setBackgroundResource(R.drawable.lianai);
				mJieHun.setBackgroundResource(R.drawable.jiehun);
				mYuer.setBackgroundResource(R.drawable.yuer_h);
			}
		}
	}

	/**
	 * @Description : viewpager页面切换监听
	 */
	class MyOnPageChanger implements ViewPager.OnPageChangeListener {
		/**
		 * Keeps mIndex, mGridAdapter and the dots in step with the visible page.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Item clicks and the adapter choice depend on this index.
			mIndex = position;
			mGridAdapter = mGridAdapters.get(mIndex);
			Log.i("tagpager", "当前在第" + mIndex + "页");
			// On each pass the selected dot is set "on" and every other dot "off".
			for (int i = 0; i < mImageViews.length; i++) {
				mImageViews[position].setBackgroundResource(R.drawable.on);
				if (position != i) {
					mImageViews[i].setBackgroundResource(R.drawable.off);
				}
			}
		}
	}

	/**
	 * @Description : 标签GridView的适配器
	 */
	public class GridAdapter extends BaseAdapter {
		/**
		 * Set by noticeData.
		 */
		int dpos = 0;
		/**
		 * This page's slice. It holds the same tag objects as mDataList, so a selection flag set
		 * through either list is seen by both.
		 */
		public ArrayList<GetAllTagResponseData.LabelListResponseData> data = new ArrayList<GetAllTagResponseData.LabelListResponseData>();
		/**
		 * Six tags per page; the page count and the position mapping use it as well.
		 */
		public static final int PAGE_SIZE = 6;

		public GridAdapter(Context context,
				List<GetAllTagResponseData.LabelListResponseData> labelList, int page) {
			// Page 2 covers indices 12 to 17. With 14 tags, the last page holds only indices 12
			// and 13, because the loop also stops at the list size.
			int start = page * PAGE_SIZE;
			int end = start + PAGE_SIZE;
			for (int i = start; i < labelList.size() && i < end; i++) {
				data.add(labelList.get(i));
			}
		}

		public void noticeData(int pos) {
			dpos = pos;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			int size = 0;
			if (data != null) {
				size = data.size();
			}

			return size;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position within the page, not the tag id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Views are reused through the ViewHolder stored as the view's tag, so the lookups run
			// only once per inflated row.
			ViewHolder viewholder = null;
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.choose_item, null);
				viewholder.image = (ImageView) convertView
						.findViewById(R.id.image);
				viewholder.selectImage = (ImageView) convertView
						.findViewById(R.id.isselected);
				viewholder.txt = (TextView) convertView
						.findViewById(R.id.chooseText);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			// An icon request is made only when the tag has a non-empty icon URL.
			if (data.get(position).getTag_icon() != null
					&& data.get(position).getTag_icon().length() > 0) {
				String fileName = FileUtil.getFileFullNameByUrl(data.get(
						position).getTag_icon());
				ImageLoaderHolder holder = new ImageLoaderHolder();
				holder.setPosition(position);
				holder.setImageUrl(data.get(position).getTag_icon());
				holder.setImageName(fileName);
				holder.setImageView(viewholder.image);
				// The load is asynchronous; the callback shows default_img when no bitmap comes
				// back.
				mImageLoader.loadImage(
						holder,
						new ImageLoader.OnLoadListener() {
							@Override
							public void onLoad(ImageView imageView,
									Bitmap bitmap) {
								if (bitmap != null) {
									imageView.setImageBitmap(bitmap);
								} else {
									imageView
											.setImageResource(R.drawable.default_img);
								}
							}
						});
			}
			viewholder.txt.setText(data.get(position).getTag_name());
			// The check mark follows the tag's flag, so notifyDataSetChanged after a toggle
			// redraws it.
			if (data.get(position).isSelected()) {
				viewholder.selectImage.setBackgroundResource(R.drawable.yes);
			} else {
				viewholder.selectImage.setBackgroundResource(R.drawable.no);
			}
			return convertView;
		}
	}

	/**
	 * @Description : 缓存
	 */
	public class ViewHolder {
		public TextView txt;
		public ImageView image;
		public ImageView selectImage;
	}

	/**
	 * @Description : viewpager适配器
	 */
	public class MyViewPagerAdapter extends PagerAdapter {

		/**
		 * Holds the list built in initView by reference.
		 */
		private List<GridView> mLists;

		public MyViewPagerAdapter(Context context, List<GridView> array) {
			this.mLists = array;
		}

		// 获得size
		@Override
		public int getCount() {
			return mLists.size();
		}

		/**
		 * instantiateItem returns the GridView itself as the page key, so an identity check is
		 * enough.
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Attaches the page's prebuilt GridView; destroyItem detaches it again.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mLists.get(position));
			return mLists.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	/**
	 * @Description : 获取所有的标签
	 */
	private class GetAllTagTask extends
			AsyncTask<Void, Void, GetAllTagResponseData> {
		/**
		 * A separate dialog from the activity field, owned only by this task.
		 */
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(ChooseTagActivity.this);
			mProgressDialog.setTitle(R.string.app_name);
			mProgressDialog.setMessage(getText(R.string.getalltag_loading));
			mProgressDialog.show();
		}

		@Override
		protected GetAllTagResponseData doInBackground(Void... params) {
			GetAllTagRequestData getAllTagRequestData = new GetAllTagRequestData();
			ApiAccessor mApiAccessor = new ApiAccessor(ChooseTagActivity.this,
					true);
			getAllTagResponseData = (GetAllTagResponseData) mApiAccessor
					.execute(getAllTagRequestData);
			if (null == getAllTagResponseData) {
				return null;
			}
			return getAllTagResponseData;
		}

		@Override
		protected void onPostExecute(GetAllTagResponseData result) {
			// The dialog is dismissed before the check; a null result builds no pages and the
			// screen stays empty.
			mProgressDialog.dismiss();
			if (result != null) {
				// Tags keep the server's order, and that order defines the overall indices used by
				// mHasChoice and the pages.
				mDataList.addAll(getAllTagResponseData.getIns_label_list());
				defaultListData = result.getDefault_list();
				// Entries keep list order; the stage buttons read them by positions 1 to 4.
				for (int i = 0; i < defaultListData.size(); i++) {
					StageEntity item = new StageEntity(defaultListData.get(i)
							.getStage(), defaultListData.get(i).getDef_tag());
					mStageEntity.add(item);
				}
				// Example: 14 tags give ceil(14 / 6.0) = 3 pages; no tags give 0 pages and no
				// grids.
				mPageCount = (int) Math.ceil(mDataList.size()
						/ (float) GridAdapter.PAGE_SIZE);
				mImageViews = new ImageView[mPageCount];
				for (int i = 0; i < mPageCount; i++) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(10, 0, 0, 0);
					mImageView = new ImageView(ChooseTagActivity.this);
					mImageView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
					mImageViews[i] = mImageView;
					// The first page starts selected, matching the pager's initial page.
					if (i == 0) {
						mImageViews[i].setBackgroundResource(R.drawable.on);
					} else {
						mImageViews[i].setBackgroundResource(R.drawable.off);
					}
					// The dot is added with the wrap-content params that carry the 10-pixel left
					// margin.
					mGroup.addView(mImageViews[i], layoutParams);
				}
				// Pages are built only once the data and the page count are ready.
				initView();
			}
		}
	}

	/**
	 * 添加和修改或删除标签
	 * 
	 */
	private class SaveInsTagTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			// This dialog is the activity field; a failed save dismisses it in onPostExecute,
			// otherwise GetFidTask dismisses it once the follow-up request finishes.
			mProgressDialog = new ProgressDialog(ChooseTagActivity.this);
			mProgressDialog.setTitle(R.string.app_name);
			mProgressDialog.setMessage(getText(R.string.choosetag_loading));
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			SaveInsTagRequestData saveInsTagRequestData = new SaveInsTagRequestData();
			saveInsTagRequestData.setTagids(params[0]);
			saveInsTagRequestData
					.setCityname(mApplication.mAppContent.getCityName());
			saveInsTagRequestData.setTagnames(params[1]);
			ApiAccessor mApiAccessor = new ApiAccessor(ChooseTagActivity.this,
					true);
			SaveInsTagResponseData saveInsTagReponseData = (SaveInsTagResponseData) mApiAccessor
					.execute(saveInsTagRequestData);
			// Only a non-null response whose getError() returns -1 counts as success; then the
			// cached user record gets the new tag ids.
			if (null != saveInsTagReponseData
					&& saveInsTagReponseData.getError() == -1) {

				try {
					// The local record is found by the current user id; if there is none, nothing
					// is written but success is still returned.
					userDao = new MyInfoResponseDataDao(getHelper());
					GetMyInfoResponseData GetMyInfoResponseData = userDao
							.uid_query(String
									.valueOf(mApplication.mAppContent
											.getUserId()));
					if (null != GetMyInfoResponseData) {
						GetMyInfoResponseData.setTagids(params[0]);
						userDao.update(GetMyInfoResponseData);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success the dialog stays open; GetFidTask dismisses it after its own request.
			if (result) {
				new GetFidTask().execute();
			} else {
				mProgressDialog.dismiss();
			}
		}
	}

	/**
	 * 获取Fid
	 * 
	 */
	private class GetFidTask extends
			AsyncTask<Integer, Void, GetMyFavFidsResponseData> {
		/**
		 * Nothing to prepare; the dialog started by SaveInsTagTask is still showing.
		 */
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected GetMyFavFidsResponseData doInBackground(Integer... params) {
			ApiAccessor mApiAccessor = new ApiAccessor(ChooseTagActivity.this,
					2);
			GetMyFavFidsRequestData GetMyFavFidsRequestData = new GetMyFavFidsRequestData();
			GetMyFavFidsResponseData GetMyFavFidsResponseData = (GetMyFavFidsResponseData) mApiAccessor
					.execute(GetMyFavFidsRequestData);
			if (null == GetMyFavFidsResponseData) {
				return null;
			}
			return GetMyFavFidsResponseData;
		}

		@Override
		protected void onPostExecute(GetMyFavFidsResponseData result) {
			// Dismisses the dialog that SaveInsTagTask opened.
			mProgressDialog.dismiss();
			// The local fid table is replaced only when a non-empty list comes back; otherwise the
			// old rows stay.
			if (result != null && result.getFid_list() != null && result.getFid_list().length > 0) {
				String[] fidList = result.getFid_list();
				try {
					// Every inserted row shares this one timestamp.
					long time = new Date().getTime();
					MyFidDao myFidDao = new MyFidDao(mApplication.getDatabaseHelper());
					// All existing rows are deleted before the new list is inserted.
					myFidDao.delete(myFidDao.queryForAll());
					for (int i = 0; i < result.getFid_list().length; i++) {
						MyFidData fid = new MyFidData();
						fid.setFid(fidList[i]);
						fid.setTime(time);
						myFidDao.create(fid);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// The screen moves on whether or not the fid fetch succeeded.
			if ("hisInfo".equals(returnFlag)) {
				Intent intent = new Intent();
				// Returns the joined ids and the current stage to the caller.
				intent.putExtra("tagData", amap);
				intent.putExtra("stageValue", stageValue);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// Reuses the incoming intent and its extras, retargeted to the menu screen; this
				// activity is not finished.
				Intent intent = ChooseTagActivity.this.getIntent();
				intent.setClass(ChooseTagActivity.this, MenuFragmentActivity.class);
				intent.putExtra("INTENT_SELECT_MENU", 0);
				ChooseTagActivity.this.startActivity(intent);
			}
		}
	}

	/**
	 * One default_list entry: a stage value and its comma-separated default tag ids, read by the
	 * stage buttons through getDef_tag.
	 */
	public class StageEntity {
		public String stage = "";
		public String def_tag = "";

		public StageEntity(String _stage, String _def_tag) {
			stage = _stage;
			def_tag = _def_tag;
		}

		public String getStage() {
			return stage;
		}

		public void setStage(String stage) {
			this.stage = stage;
		}

		public String getDef_tag() {
			return def_tag;
		}

		public void setDef_tag(String def_tag) {
			this.def_tag = def_tag;
		}

	}

}
