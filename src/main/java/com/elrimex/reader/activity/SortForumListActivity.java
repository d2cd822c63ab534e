/*
 * Shows a paged, pull-to-refresh list of hot forums for one tag taken from the launching intent,
 * with a join/leave button on each row. A header or footer pull starts SortForumsAlbumTask, which
 * fetches a JSON string in the background. On the main thread the task parses that string into
 * mAllSortForumList, marks a forum as joined when its "cityname_fid" key is in the local MyFidDao
 * table, and refreshes the adapter. The row button flips the joined flag at once and starts
 * FavForumAdd or FavForumDel, which write the same key to the local table once the server answers.
 * Tapping a row opens the forum's thread list for a result, and onActivityResult copies the joined
 * state back by list position.
 */
package com.elrimex.reader.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.R;
import com.elrimex.reader.circle.ui.ForumThreadsListAcitivity;
import com.elrimex.reader.common.FileUtil;
import com.elrimex.reader.common.ImageLoader;
import com.elrimex.reader.common.ImageLoader.OnLoadListener;
import com.elrimex.reader.common.ImageLoaderHolder;
import com.elrimex.reader.common.ToastShow;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.FavForumAddRequestData;
import com.elrimex.reader.communication.data.FavForumAddResponseData;
import com.elrimex.reader.communication.data.FavForumDeleteRequestData;
import com.elrimex.reader.communication.data.FavForumDeleteResponseData;
import com.elrimex.reader.communication.data.GetHotForumListRequestData;
import com.elrimex.reader.communication.data.GetHotForumListResponseData;
import com.elrimex.reader.communication.data.GetHotForumListResponseData.HotSortForumImg;
import com.elrimex.reader.communication.data.MyFidData;
import com.elrimex.reader.database.dao.MyFidDao;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.PullToRefreshView;
import com.elrimex.reader.view.PullToRefreshView.OnFooterRefreshListener;
import com.elrimex.reader.view.PullToRefreshView.OnHeaderRefreshListener;
import com.elrimex.reader.view.TitleBar;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortForumListActivity extends BaseFragmentActivity implements
		OnHeaderRefreshListener, OnFooterRefreshListener {
	private final static String TAG = "SortForumListActivity";
	private PullToRefreshView mPullToRefreshView;
	private ListView mListView;
	private TitleBar mTitleBar;
	private SortForumAdapter mAdapter;
	/**
	 * The adapter holds this same list instance, so clearing or appending here is what the list
	 * view shows after notifyDataSetChanged; it is changed only in onPostExecute and the click
	 * handlers, both on the main thread.
	 */
	private List<HotSortForumImg> mAllSortForumList = new ArrayList<HotSortForumImg>();
	
	private String mTagIds;
	private String mClassName;
	/**
	 * Local snapshot of joined forums, reloaded on every successful fetch; each entry's fid field
	 * holds a "cityname_fid" key, not a bare forum id.
	 */
	private List<MyFidData> fidDatas = new ArrayList<MyFidData>();
	private ImageLoader mImageLoader = new ImageLoader(this);
	
	/**
	 * Next forum page a footer pull will request; it only advances after a non-null result, so a
	 * failed footer load asks for the same page again.
	 */
	private int mPage = 1;
	/**
	 * Number of forums requested per page, sent as the forum page size.
	 */
	private int mPageSize = 15;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sortforumlist_layout);
		// Must run first, because initView and setListeners use the views it assigns.
		findViewsById();
		initView();
		setListeners();
	}


	/*
	 * 查找视图控件
	 */
	public void findViewsById() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.sortForumList_pullToRefreshView);
		mListView = (ListView) findViewById(R.id.sortForumList_listView);
		mTitleBar = (TitleBar) findViewById(R.id.sortForumList_titleBar);
	}
	
	/*
	 * 初始化视图结构和数据
	 */
	public void initView() {
		// className becomes the title; tagids selects which forums the request returns.
		mClassName = getIntent().getStringExtra("className");
		mTagIds = getIntent().getStringExtra("tagids");
		mTitleBar.setTitleText(mClassName, -1);
		
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mAdapter = new SortForumAdapter(this, mAllSortForumList);
		mListView.setAdapter(mAdapter);
		// Puts the header into its refreshing state as soon as the screen opens.
		mPullToRefreshView.showheaderRefreshing(getString(R.string.pull_to_refresh_footer_refreshing_label));
	}
	
	/*
	 * 设置标题栏返回按钮的监听
	 */
	public void setListeners(){
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Passes the current mPage without changing it; onPostExecute advances it.
		new SortForumsAlbumTask(false).execute(mPage);
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Header pulls always ask for the first page; the old rows are dropped only if that
		// request returns data.
		new SortForumsAlbumTask(true).execute(1);
	}
	
	/**
	 * 获取指定标签下的热门论坛列表数据
	 */
	private class SortForumsAlbumTask extends AsyncTask<Integer, Void, String> {
		/**
		 * True for a header pull (replace rows and restart paging), false for a footer pull
		 * (append rows).
		 */
		private boolean headerOrFooter;
		public SortForumsAlbumTask(boolean headerOrFooter) {
			this.headerOrFooter = headerOrFooter;
		}
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected String doInBackground(Integer... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(SortForumListActivity.this);
			GetHotForumListRequestData requestData = new GetHotForumListRequestData();
			requestData.setTagid(mTagIds);
			requestData.setForumPage(params[0]);
			requestData.setForumPageSize(mPageSize);
			// The outer page and size are fixed at 1 because only the first returned entry is
			// read; forum paging is carried by the forum page fields above.
			requestData.setPage(1);
			requestData.setPageSize(1);
			
			GetHotForumListResponseData responseData = (GetHotForumListResponseData) jsonAccessor
					.execute(requestData);
			// Yields the first entry's hot_forum JSON text, or null when there is no response, the
			// list is empty or the text is empty.
			if (null != responseData) {
				if (null != responseData.getReturnList() && responseData.getReturnList().size() > 0) {
					if (!"".equals(responseData.getReturnList().get(0).getHot_forum())) {
						return responseData.getReturnList().get(0).getHot_forum();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (null != result) {
				try {
					// Reads the joined table on the main thread; on SQLException fidDatas keeps
					// its previous contents.
					MyFidDao myFidDao = new MyFidDao(getHelper());
					fidDatas = myFidDao.queryForAll();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				if (headerOrFooter) {
					// Clearing happens only after a non-null result, so a failed refresh leaves
					// the old rows on screen.
					mAllSortForumList.clear();
				}
				try {
					JSONArray array = new JSONArray(result);
					for (int j = 0; j < array.length(); j++) {
						// HotSortForumImg is a non-static inner class, so an enclosing response
						// object is needed to create one.
						HotSortForumImg hotSortForumImg = (new GetHotForumListResponseData()).new HotSortForumImg();
						JSONObject oj = array.getJSONObject(j);
						hotSortForumImg.setForum_logo(oj.getString("forum_logo"));
						hotSortForumImg.setForum_name(oj.getString("forum_name"));
						hotSortForumImg.setFid(oj.getLong("fid"));
						hotSortForumImg.setCityname(oj.getString("cityname"));
						hotSortForumImg.setAdd(false);
						// A stored key counts only if it splits on "_" into exactly two parts
						// equal to this forum's cityname and fid; e.g. "hz_42" matches cityname
						// "hz" and fid 42, while a key with more underscores never matches.
						for (int k=0; k<fidDatas.size(); k++) {
							String[] cityName_fid = fidDatas.get(k).getFid().split("_");
							if (cityName_fid.length == 2 && cityName_fid[0].equals(oj.getString("cityname"))
									&& cityName_fid[1].equals(String.valueOf(oj.getLong("fid")))){
								hotSortForumImg.setAdd(true);
								break;
							}
						}
						hotSortForumImg.setThread_count(oj.getInt("thread_count"));
						hotSortForumImg.setSub_count(oj.getInt("sub_count"));
						hotSortForumImg.setNew_thread_count(oj.getInt("new_thread_count"));
						hotSortForumImg.setDescription(oj.getString("description"));
						mAllSortForumList.add(hotSortForumImg);
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				mAdapter.notifyDataSetChanged();
				
				// After a header pull the page resets to 1 and then increments, so the next footer
				// pull asks for page 2; each later footer success moves it on by one (2 to 3, and
				// so on).
				if (headerOrFooter) {
					mPage = 1;
				}
				mPage++;
			}
			// Runs whether or not data came back, so the header or footer always leaves its
			// refreshing state.
			if (headerOrFooter) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String ly_time = sdf.format(new Date());
				mPullToRefreshView.onHeaderRefreshComplete("更新于:" + ly_time);
			} else {
				mPullToRefreshView.setPosition(mListView, mAdapter.getCount());
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}
	}
	
	public class SortForumAdapter extends BaseAdapter {
		private Context context;
		private List<HotSortForumImg> mAllSortForumList;
		public SortForumAdapter(Context context, List<HotSortForumImg> mAllAlbumList) {
			this.context = context;
			this.mAllSortForumList = mAllAlbumList;
		}
		
		@Override
		public int getCount() {
			return mAllSortForumList.size();
		}

		@Override
		public Object getItem(int position) {
			return mAllSortForumList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Position is captured for the listeners, which re-read the shared list at click time.
			final int mposition = position;
			final ViewHolder holder;
			// A new row is inflated once and its child views cached in a ViewHolder tag; recycled
			// rows reuse that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.forumcommon_item, null);
				holder = new ViewHolder();
				holder.albumImage = (ImageView) convertView
						.findViewById(R.id.forumcommon_icon);
				holder.albumName = (TextView) convertView
						.findViewById(R.id.forumcommon_name);
				holder.albumDes = (TextView) convertView
						.findViewById(R.id.forumcommon_content);
				holder.isSub = (Button) convertView.findViewById(R.id.forumcommon_btn);
				holder.threadNum = (TextView) convertView.findViewById(R.id.forumcommon_threadnum);
				holder.subscribeNum = (TextView) convertView.findViewById(R.id.forumcommon_addnum);
				holder.newThreadNum = (TextView) convertView.findViewById(R.id.forumcommon_newnum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.albumName.setText(mAllSortForumList.get(position).getForum_name());
			holder.albumDes.setText(mAllSortForumList.get(position).getDescription());
			
			holder.threadNum.setText("帖子："
					.concat(changeNum(mAllSortForumList.get(position)
							.getThread_count())));
			holder.subscribeNum.setText("成员："
					.concat(changeNum(mAllSortForumList.get(position)
							.getSub_count())));
			holder.newThreadNum.setText("新帖："
					.concat(changeNum(mAllSortForumList.get(position)
							.getNew_thread_count())));
			
			holder.albumImage.setTag(position);
			// The recycled image view is reset to the placeholder before any load starts, so it
			// does not keep another row's logo.
			holder.albumImage.setImageResource(R.drawable.default_load_img);
			// Only rows with a non-empty logo URL start an image load; the file name is derived
			// from the URL.
			if (mAllSortForumList.get(position).getForum_logo().length() > 0) {
				String fileName = FileUtil.getFileFullNameByUrl(mAllSortForumList
						.get(position).getForum_logo());
				ImageLoaderHolder holder_img = new ImageLoaderHolder();
				holder_img.setPosition(position);
				holder_img.setImageUrl(mAllSortForumList.get(position)
						.getForum_logo());
				holder_img.setImageName(fileName);
				holder_img.setImageView(holder.albumImage);
				mImageLoader.loadImage(holder_img,
						new OnLoadListener() {
							@Override
							public void onLoad(ImageView imageView, Bitmap bitmap) {
								if (bitmap != null) {
									imageView.setImageBitmap(bitmap);
								}
							}
						}, 10);
			}
			// Joined forums show the exit label and delete background; others show add.
			if (mAllSortForumList.get(position).isAdd()) {
				holder.isSub.setText(getText(R.string.exit));
				holder.isSub.setBackgroundResource(R.drawable.fl_del);
			} else {
				holder.isSub.setText(getText(R.string.add));
				holder.isSub.setBackgroundResource(R.drawable.fl_add);
			}
			final ViewHolder holder1 = holder;
			holder.isSub.setOnClickListener(new OnSingleClickListener(){
				@Override
				public void doOnClick(View v) {
					// Leaving asks for confirmation first, while joining happens at once; in both
					// cases the flag and button change before the server call, and only the local
					// table update waits for the response.
					if (mAllSortForumList.get(mposition).isAdd()) {
						new AlertDialog.Builder(SortForumListActivity.this)
						.setTitle("19楼").setMessage("确定退出该论坛？")
						.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								StatService.onEvent(SortForumListActivity.this, "APP5_论坛list-加入", "pass", 1);
								StatService.onEvent(SortForumListActivity.this, "APP5_论坛list-加入", "eventLabel", 1);
								mAllSortForumList.get(mposition).setAdd(false);
								holder1.isSub.setText(getText(R.string.add));
								holder1.isSub.setBackgroundResource(R.drawable.fl_add);
								new FavForumDel(mAllSortForumList.get(mposition).getFid(), mAllSortForumList.get(mposition).getCityname()).execute();
							}
						})
						.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.show();  
					} else {
						StatService.onEvent(SortForumListActivity.this, "APP5_论坛list-退出", "pass", 1);
						StatService.onEvent(SortForumListActivity.this, "APP5_论坛list-退出", "eventLabel", 1);
						mAllSortForumList.get(mposition).setAdd(true);
						holder1.isSub.setText(getText(R.string.exit));
						holder1.isSub.setBackgroundResource(R.drawable.fl_del);
						new FavForumAdd(mAllSortForumList.get(mposition).getFid(), mAllSortForumList.get(mposition).getCityname()).execute();
					}
				}
			});
			convertView.setOnClickListener(new OnSingleClickListener(){
				@Override
				public void doOnClick(View v) {
					StatService.onEvent(SortForumListActivity.this, "APP5_单个论坛区块", "pass", 1);
					StatService.onEvent(SortForumListActivity.this, "APP5_单个论坛区块", "eventLabel", 1);
					// Request code 1 and the row position let onActivityResult find this row
					// again; isFav carries the current joined state as 1 or 0.
					Intent intent = new Intent(SortForumListActivity.this, ForumThreadsListAcitivity.class);
					intent.putExtra("fid", mAllSortForumList.get(mposition).getFid());
					intent.putExtra("forumName", mAllSortForumList.get(mposition).getForum_name());
					intent.putExtra("cityName", mAllSortForumList.get(mposition).getCityname());
					intent.putExtra("position", mposition);
					if(mAllSortForumList.get(mposition).isAdd()){
						intent.putExtra("isFav", 1);
					}else{
						intent.putExtra("isFav", 0);
					}
					startActivityForResult(intent,1);
				}
			});
			return convertView;
		}

		class ViewHolder {
			public ImageView albumImage;
			public TextView albumName;
			public TextView albumDes;
			public Button isSub;
			public TextView threadNum;
			public TextView subscribeNum;
			public TextView newThreadNum;
		}
	}
	/**
	 * Reports 1 if the server returned any response and null otherwise; only a non-null result
	 * adds the local row and shows the success toast.
	 */
	private class FavForumAdd extends AsyncTask<Long, Void, Long>{
		private long fid;
		private String cityname;
		public FavForumAdd(long fid,String cityname){
			this.fid = fid;
			this.cityname = cityname;
		}
		@Override
		protected Long doInBackground(Long... params) {
			FavForumAddRequestData requestData = new FavForumAddRequestData();
			requestData.setFid(fid);
			requestData.setCityName(cityname);
			ApiAccessor accessor = new ApiAccessor(SortForumListActivity.this);
			FavForumAddResponseData responseData = (FavForumAddResponseData) accessor
					.execute(requestData);
			if (responseData == null) {
				return null;
			}
			return Long.valueOf(1);
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			if(null != result){
				insetFavForumAddDB(fid, cityname);
				ToastShow.Show(SortForumListActivity.this, getResources().getString(R.string.forum_add_success));
			}
		}
	}
	/**
	 * Works like FavForumAdd but removes the local row and shows the delete toast.
	 */
	private class FavForumDel extends AsyncTask<Long, Void, Long>{
		private long fid;
		private String cityname;
		public FavForumDel(long fid,String cityname){
			this.fid = fid;
			this.cityname = cityname;
		}
		@Override
		protected Long doInBackground(Long... params) {
			FavForumDeleteRequestData requestData = new FavForumDeleteRequestData();
			requestData.setFid(fid);
			requestData.setCityName(cityname);
			ApiAccessor accessor = new ApiAccessor(SortForumListActivity.this);
			FavForumDeleteResponseData responseData = (FavForumDeleteResponseData) accessor
					.execute(requestData);
			if (responseData == null) {
				return null;
			}
			return Long.valueOf(1);
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			if(null != result){
				delFavForumAddDB(fid, cityname);
				ToastShow.Show(SortForumListActivity.this, getResources().getString(R.string.forum_del_success));
			}
		}
	}
	
	/**
	 * 插入数据库
	 */
	public void insetFavForumAddDB(long fid,String cityname) {
		try {
			MyFidDao myFidDao = new MyFidDao(getHelper());
			MyFidData entity = new MyFidData();
			StringBuffer data = new StringBuffer();
			data.append(cityname);
			data.append("_");
			data.append(fid);
			entity.setFid(data.toString());
			entity.setTime(new Date().getTime());
			myFidDao.create(entity);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}	
	/**
	 * 从数据库删除数据
	 */
	public void delFavForumAddDB(long fid,String cityname) {
		try {
			MyFidDao myFidDao = new MyFidDao(getHelper());
			StringBuffer data = new StringBuffer();
			data.append(cityname);
			data.append("_");
			data.append(fid);
			myFidDao.delete(data.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the row click (code 1) that carry a position are handled; -1 means no
		// position was returned.
		if (requestCode==1 && data!=null) {
			int mPosition = data.getIntExtra("position", -1);
			if (mPosition != -1) {
				boolean isadd = mAllSortForumList.get(mPosition).isAdd();
				// The missing-extra default equals the current state, so an absent isFav changes
				// nothing; e.g. a row with isAdd false and returned isFav 1 becomes joined and the
				// list redraws.
				if (data.getIntExtra("isFav",isadd?1:0) != (isadd?1:0)) {
					if (data.getIntExtra("isFav",isadd?1:0)==1) {
						mAllSortForumList.get(mPosition).setAdd((true));
					}else {
						mAllSortForumList.get(mPosition).setAdd((false));
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * 数字达到一万时以“万”为单位显示
	 */
	public String changeNum(int num){
		if (num < 10000) {
			return String.valueOf(num);
		}else {
			return String.valueOf(num/10000).concat("万");
		}
	}
	
}
