/*
 * Shows the signed-in user's favourited novels as a paged list and lets the user open, refresh and
 * delete them. FavNovelTask fetches one page in the background. A header refresh reloads page 1
 * and replaces the list, while scrolling to the end or tapping the footer's retry text appends the
 * next page. The shared fields task, page, loadmorefinish and isDelFavNovel coordinate these
 * requests. Deleting an entry removes it from the local bookrack table and from the list at once,
 * then DeMyFavThreadTask asks the server to delete it. onCreate must inflate the footer before
 * initValue, which attaches it and starts the first load.
 */
package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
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
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.common.FileUtil;
import com.elrimex.reader.common.ImageLoader;
import com.elrimex.reader.common.ImageLoaderHolder;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.DeMyFavThreadRequestData;
import com.elrimex.reader.communication.data.GetMyFavBookListRequestData;
import com.elrimex.reader.communication.data.GetMyFavBookListResponseData;
import com.elrimex.reader.communication.data.MyFavBookrackNovel;
import com.elrimex.reader.database.dao.MyFavBookrackNovelDao;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.OnlyHeadPullToRefreshView;
import com.elrimex.reader.view.PullToRefreshView;
import com.elrimex.reader.view.TitleBar;
import com.elrimex.statisticssdk.core.LoadData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The PullToRefreshView callbacks start tasks without storing them in task, so the cancel logic in
 * the other listeners does not see them.
 */
public class FavNovelListActivity extends BaseFragmentActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private TitleBar titleBar;
	private OnlyHeadPullToRefreshView refreshView;
	/**
	 * The adapter is built on this same list, so adapter.remove and notifyDataSetChanged act on it
	 * directly.
	 */
	private List<GetMyFavBookListResponseData.MyFavNovel> mFavNovelListData = new ArrayList<GetMyFavBookListResponseData.MyFavNovel>();// 小说收藏书架列表
	private ListView listView;// 小说收藏书架列表ListView
	private FavNovelListAdpter adapter;
	/**
	 * Next page to request; after any successful header refresh it ends at 2, and each successful
	 * append moves it up by one.
	 */
	private int page = 1;// 刷新页数
	private int maxPage = 5;
	/**
	 * Used only to recompute page after deletions.
	 */
	private int perPage = 20;// 每页条数
	/**
	 * Total reported by the last successful response; load-more is attempted only while it exceeds
	 * the loaded count. It is written from the background thread.
	 */
	private long mTotal = 0;// 当前总收藏量

	private TextView textview;
	private LinearLayout lineLyt;
	private View footer;
	private RelativeLayout reLyt;
	private ImageLoader mImageLoader;
	/**
	 * False while a load-more is in flight or after one failed, which stops the scroll listener
	 * from starting another.
	 */
	private boolean loadmorefinish = true;
	private boolean isEditMode = false;

	private FavNovelTask task;

	private ImageView mNoDataBg;

	/**
	 * Set by any local delete and cleared by a header refresh; while true, the scroll listener
	 * recomputes page because removed items shift the server's pages.
	 */
	private boolean isDelFavNovel = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favnovel_list_layout);
		findViewById();
		initFootView(getLayoutInflater());
		initValue();
		setListener();
	}

	/**
	 * The footer shows a spinner (lineLyt) while loading and retry text (textview) after a failed
	 * load-more.
	 */
	private void initFootView(LayoutInflater inflater) {
		footer = inflater.inflate(R.layout.footview, null);
		reLyt = (RelativeLayout) footer.findViewById(R.id.reLyt);
		textview = (TextView) footer.findViewById(R.id.textView2);
		lineLyt = (LinearLayout) footer.findViewById(R.id.lineLyt);

		textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				textview.setVisibility(View.GONE);
				lineLyt.setVisibility(View.VISIBLE);
				// A cancelled AsyncTask skips onPostExecute, so the header spinner of a running
				// refresh must be closed here.
				if (task != null
						&& task.getStatus() == AsyncTask.Status.RUNNING) {
					if (task.headerOrFooter) {
						refreshView.onHeaderRefreshComplete();
					}
					task.cancel(true);
				}
				task = new FavNovelTask(false);
				// loadFailTag makes onPreExecute skip adding the footer, which stays attached
				// after the failure.
				task.loadFailTag = true;
				task.execute(page);
			}

		});

	}

	private void findViewById() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		refreshView = (OnlyHeadPullToRefreshView) findViewById(R.id.favNovelList_pullToRefreshView);
		listView = (ListView) findViewById(R.id.favNovelList_list);
		mNoDataBg = (ImageView) findViewById(R.id.favNovelList_nodata);
	}

	private void initValue() {
		titleBar.setTitleText("收藏的小说");
		mNoDataBg.setVisibility(View.GONE);
		mImageLoader = new ImageLoader(this);
		adapter = new FavNovelListAdpter(this, mFavNovelListData);
		// Adding a footer before setAdapter makes ListView wrap the adapter so footers can be
		// added later; removing it straight away keeps it hidden until a load-more.
		listView.addFooterView(footer);
		listView.setAdapter(adapter);
		listView.removeFooterView(footer);
		// The first load runs as a header refresh, so the header spinner shows and the result
		// replaces the list.
		task = new FavNovelTask(true);
		task.execute(1);
		refreshView.headerRefreshing();
		refreshView
				.setOnMyHeaderRefreshListener(new OnlyHeadPullToRefreshView.OnMyHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(OnlyHeadPullToRefreshView view) {
						// If the cancelled task was a load-more, its footer and loadmorefinish are
						// reset here because its onPostExecute will not run.
						if (task != null
								&& task.getStatus() == AsyncTask.Status.RUNNING) {
							if (task.headerOrFooter) {
								refreshView.onHeaderRefreshComplete();
							} else {
								if (listView.getFooterViewsCount() > 0) {
									listView.removeFooterView(footer);
								}
								loadmorefinish = true;
							}
							task.cancel(true);
						}
						isDelFavNovel = false;
						task = new FavNovelTask(true);
						task.execute(1);
					}
				});
		listView.setOnScrollListener(new ScrollListener());
	}

	private void setListener() {
		mNoDataBg.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent(FavNovelListActivity.this,
						BookStoreActivity.class);
				startActivity(intent);
			}
		});

		titleBar.setOnBackClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		}, getString(R.string.read_fw));
		titleBar.setOnRightTextClickListener(
				getString(R.string.fav_novel_edit), new OnSingleClickListener() {

					@Override
					public void doOnClick(View v) {
						// Only the redraw is needed; getView reads isEditMode to show or hide each
						// row's delete button.
						if (isEditMode) {
							isEditMode = false;
							titleBar.setRightText(getString(R.string.fav_novel_edit));
							adapter.notifyDataSetChanged();
						} else {
							setStatistics("600201");
							isEditMode = true;
							titleBar.setRightText(getString(R.string.fav_novel_finish));
							adapter.notifyDataSetChanged();
						}
					}
				});
	}
	
	@Override
	public void onResume() {
		mImageLoader.setESystime();
		super.onResume();
		// The list is reloaded when empty; this task is not stored in task either.
		if (mFavNovelListData.size()==0) {
			new FavNovelTask(true).execute(1);
		}
	}

	/**
	 * Deletes the row for tid and the current user; a SQLException is only printed. It runs before
	 * the server request and again after the server confirms.
	 */
	public void delMyFavBookrackDB(long tid) {
		isDelFavNovel = true;
		try {
			MyFavBookrackNovelDao mMyFavBookrackNovelDao = new MyFavBookrackNovelDao(
					getHelper());
			mMyFavBookrackNovelDao.delete(tid,
					mApplication.mAppContent.getUserId());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * headerOrFooter true means reload from page 1 and replace the list; false means append the
	 * requested page.
	 */
	private class FavNovelTask
			extends
			AsyncTask<Integer, Void, GetMyFavBookListResponseData> {

		private boolean headerOrFooter;
		public boolean loadFailTag = false;

		public FavNovelTask(boolean headerOrFooter) {
			this.headerOrFooter = headerOrFooter;
		}

		@Override
		protected void onPreExecute() {
			// A load-more shows the footer spinner and blocks further load-mores until
			// onPostExecute.
			if (!headerOrFooter && !loadFailTag) {
				loadmorefinish = false;
				textview.setVisibility(View.GONE);
				lineLyt.setVisibility(View.VISIBLE);
				listView.addFooterView(footer);

			}
		}

		@Override
		protected GetMyFavBookListResponseData doInBackground(Integer... params) {

			// 获取网络数据
			ApiAccessor accessor = new ApiAccessor(FavNovelListActivity.this);
			GetMyFavBookListRequestData requestData = new GetMyFavBookListRequestData();
			
			requestData.setPage(params[0]);
			requestData.setCityName("hangzhou");
			
			GetMyFavBookListResponseData responseData = (GetMyFavBookListResponseData) accessor
					.execute(requestData);
			if (responseData != null) {
				mTotal = responseData.getTotal_count();
			} else {
				responseData = null;
			}

			return responseData;
		}

		@Override
		protected void onPostExecute(GetMyFavBookListResponseData result) {
			super.onPostExecute(result);
			// A null response leaves the list and page unchanged; a failed load-more keeps the
			// footer showing its retry text.
			if (result != null) {
				// The list is cleared only after a successful response, so a failed refresh keeps
				// the old items.
				if (headerOrFooter) {
					mFavNovelListData.clear();
				}

				// author holds JSON whose uid becomes author_uid; a JSONException, such as a
				// missing uid, is printed and the entry is kept.
				for (int i = 0; i < result.getThread_list().size(); i++) {
					String author = result.getThread_list().get(i).getAuthor();
					if (!"".equals(author)) {
						try {
							JSONObject json = new JSONObject(author);
							String tmp = json.getString("uid");
							if (tmp != null && !"".equals(tmp)) {
								result.getThread_list().get(i).setAuthor_uid(Long.parseLong(tmp));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// extra holds JSON with summary and comma-separated imageUrls, and only the
					// first URL is kept, so "a.jpg,b.jpg" gives "a.jpg". If summary is missing,
					// getString throws before either field is set.
					String alltmp = result.getThread_list().get(i).getExtra();
					if (!"".equals(alltmp)) {
						try {
							JSONObject object = new JSONObject(alltmp);
							String summary = object.getString("summary");
							String[] img = object.getString("imageUrls").split(
									",");
							if (summary != null && !"".equals(summary)) {
								result.getThread_list().get(i)
										.setSummary(summary);
							}
							if (img != null && img.length > 0) {
								result.getThread_list().get(i)
										.setImageUrls(img[0]);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// Drops from the new page any tid already listed, since deletions shift items
				// between server pages. The j-- re-checks the index that the next item has moved
				// into.
				for (int i = 0; i < mFavNovelListData.size(); i++) {
					for (int j = 0; j < result.getThread_list().size(); j++) {
						if (mFavNovelListData.get(i).getTid() == result
								.getThread_list().get(j).getTid()) {
							result.getThread_list().remove(j);
							j--;
						}
					}

				}
				mFavNovelListData.addAll(result.getThread_list());
				adapter.notifyDataSetChanged();
				// Resetting before the increment makes the next load-more after a refresh ask for
				// page 2.
				if (headerOrFooter) {
					page = 1;
				}
				page++;
			}
			// Checked after every completion, including failures, so an empty list always shows
			// the placeholder that leads to the book store.
			if (mFavNovelListData.size() > 0) {
				mNoDataBg.setVisibility(View.GONE);
			} else {
				mNoDataBg.setVisibility(View.VISIBLE);
			}
			// A failed load-more keeps the footer, swaps the spinner for retry text and leaves
			// loadmorefinish false, so only the retry tap loads again.
			if (!headerOrFooter && result == null) {
				textview.setVisibility(View.VISIBLE);
				lineLyt.setVisibility(View.GONE);
			} else {
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footer);
				}
				loadmorefinish = true;
			}
			if (headerOrFooter) {
				refreshView.onHeaderRefreshComplete();
			}
		}
	}

	/**
	 * Binds each favourite to a recycled row; delete and long-press confirm, then remove the item
	 * from the shared list.
	 */
	public class FavNovelListAdpter
			extends ArrayAdapter<GetMyFavBookListResponseData.MyFavNovel> {

		public FavNovelListAdpter(Context context,
				List<GetMyFavBookListResponseData.MyFavNovel> data) {
			super(context, 0, data);
		}

		@SuppressLint("ResourceAsColor")
		public View getView(int position, View convertView, ViewGroup parent) {

			final GetMyFavBookListResponseData.MyFavNovel entity = getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.favnovel_list_item, parent, false);
				holder = new ViewHolder();
				holder.bookName = (TextView) convertView
						.findViewById(R.id.favNovel_name);
				holder.bookRedNumOrUptime = (TextView) convertView
						.findViewById(R.id.favNovel_rednum_or_uptime);
				holder.bookDesc = (TextView) convertView
						.findViewById(R.id.favNovel_desc);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.favNovel_icon);
				holder.del = (TextView) convertView
						.findViewById(R.id.favNovel_del);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			convertView.setBackgroundColor(android.R.color.white);
			if (isEditMode) {
				holder.del.setVisibility(View.VISIBLE);
			} else {
				holder.del.setVisibility(View.GONE);
			}

			// Listeners are set on every bind so a recycled row acts on the entity now at this
			// position.
			holder.del.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void doOnClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							FavNovelListActivity.this)
							.setCancelable(true)
							.setMessage("确认删除该小说？")
							.setPositiveButton(R.string.dialog_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The statistics code has the form
											// 600202_city_fid_tid.
											setStatistics(("600202_"
													.concat(entity.getCityname())
													.concat("_")
													.concat(String.valueOf(entity.getFid()))
													.concat("_")
													.concat(String.valueOf(entity.getTid()))));

											// The row goes at once, before the server replies, and
											// is not restored if the server delete fails.
											delMyFavBookrackDB(entity.getTid());
											remove(entity);
											notifyDataSetChanged();
											new DeMyFavThreadTask(entity
													.getTid(), entity
													.getCityname()).execute();
										}
									})
							.setNegativeButton(R.string.dialog_cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
					builder.show();
				}

			});

			if (entity != null) {
				holder.bookName.setText(entity.getSubject());
				holder.bookRedNumOrUptime.setText(formatTime(entity
						.getLast_post_time()));
				holder.bookDesc.setText(entity.getSummary());
				// The placeholder is set before loading, so a recycled row does not keep the
				// previous row's picture.
				holder.icon.setImageResource(R.drawable.novel_myfavbookrack_bg_no_pic);
				setupImageView(holder.icon,
						entity.getImageUrls(), position);
			}
			final GetMyFavBookListResponseData.MyFavNovel finallEntity = entity;
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Long-press deletion works only outside edit mode; returning false in edit
					// mode leaves the event unconsumed.
					if (!isEditMode) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								FavNovelListActivity.this)
								.setCancelable(true)
								.setMessage("确认删除该小说？")
								.setPositiveButton(
										R.string.dialog_confirm,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												delMyFavBookrackDB(entity
														.getTid());
												remove(entity);
												notifyDataSetChanged();
												new DeMyFavThreadTask(
														entity.getTid(),
														entity.getCityname())
														.execute();

											}
										})
								.setNegativeButton(
										R.string.dialog_cancel,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
						builder.show();
					}
					return !isEditMode;
				}

			});

			convertView.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void doOnClick(View v) {
					// 小说详情统计
					statistics.content = "600134";
					LoadData.getInstance().statisticsDate(statistics, false);

					Intent intent = new Intent();

			    	// Looks up the saved reading page for this tid and user; 0 is sent when none
			    	// is found or the query fails.
			    	List<MyFavBookrackNovel> bookrackNovels = new ArrayList<MyFavBookrackNovel>();
			    	MyFavBookrackNovelDao mMyFavBookrackNovelDao;
					try {
						mMyFavBookrackNovelDao = new MyFavBookrackNovelDao(
								getHelper());
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("tid", String.valueOf(finallEntity.getTid()));
						map.put("uid", mApplication.mAppContent.getUserId());
						bookrackNovels = mMyFavBookrackNovelDao
								.queryForFieldValues(map);
					} catch (SQLException e) {
						e.printStackTrace();
					}

					intent.setClass(FavNovelListActivity.this,
							NovelThreadDetailWebActivity.class);
					if (bookrackNovels.size() > 0) {
						intent.putExtra("page", bookrackNovels.get(0).getPage());
					} else {
						intent.putExtra("page", 0);
					}
					intent.putExtra("tid", finallEntity.getTid());
					intent.putExtra("puid", finallEntity.getAuthor_uid());
					intent.putExtra("fid", finallEntity.getFid());
					intent.putExtra("cname", finallEntity.getCityname());
					intent.putExtra("isFav", true);
					
					
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView bookName;
			public TextView bookRedNumOrUptime;
			public TextView bookDesc;
			public ImageView icon;
			public TextView del;
		}

	}

	/**
	 * Starts a load-more when the last visible position is the final item. For example, with 20
	 * rows and no footer, position 19 gives 19 + 1 = 20 = totalcount.
	 */
	private final class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int arg1, int arg2, int totalcount) {
			int lastItemid = listView.getLastVisiblePosition();
			if ((lastItemid + 1) == totalcount && totalcount > 0) {
				if (mTotal > mFavNovelListData.size() && loadmorefinish) {
					// Any running request is cancelled first, with its spinner or footer reset as
					// in the header-refresh listener.
					if (task != null
							&& task.getStatus() == AsyncTask.Status.RUNNING) {
						if (task.headerOrFooter) {
							refreshView.onHeaderRefreshComplete();
						} else {
							if (listView.getFooterViewsCount() > 0) {
								listView.removeFooterView(footer);
							}
							loadmorefinish = true;
						}
						task.cancel(true);
					}
					task = new FavNovelTask(false);
					task.loadFailTag = false;
					// after a deletion the page index is recomputed from the remaining items
					if (isDelFavNovel) {
						// For example, with 37 items left after deletions, 37 / 20 + 1 = 2, so
						// page 2 is requested again and onPostExecute filters its duplicates.
						page = mFavNovelListData.size() / perPage + 1;
					}
					task.execute(page);
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {

		}

	}

	/**
	 * Tags the view with its position and passes the URL, the file name derived from it and the
	 * view to ImageLoader. A null bitmap leaves the placeholder.
	 */
	private void setupImageView(ImageView iv, String url, int position) {

		iv.setTag(position);
		ImageLoaderHolder holder_img = new ImageLoaderHolder();
		String fileName = FileUtil.getFileNameByUrl(url);
		holder_img.setPosition(position);
		holder_img.setImageUrl(url);
		holder_img.setImageName(fileName);
		holder_img.setImageView(iv);
		mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {

			@Override
			public void onLoad(ImageView imageView, Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}

		});
	}

	/**
	 * 加载下一页数据
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		new FavNovelTask(false).execute(page);
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		new FavNovelTask(true).execute(1);
	}

	/**
	 * Counts above 10000 are shown in 万 with one decimal taken from the thousands digit, and a
	 * zero digit prints as 1. For example, 25300 gives "2.5万人在阅读", 30500 gives "3.1万人在阅读", and
	 * 10000 stays "10000人在阅读".
	 */
	public static String changeNum(int num) {
		String str = String.valueOf(num);
		if (num > 10000) {
			try {
				str = String.valueOf(num / 10000).concat(".");
				if ((num % 10000) / 1000 == 0) {
					str += 1;
				} else {
					str += (String.valueOf((num % 10000) / 1000));
				}
				str += "万";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		str += "人在阅读";
		return str;
	}

	/**
	 * Keeps the text before the first space and turns dashes into dots, so "YYYY-MM-DD hh:mm"
	 * becomes "YYYY.MM.DD更新". With no space, or one at index 0, the text is kept whole before the
	 * suffix.
	 */
	public static String formatTime(String time) {
		if (time.indexOf(" ") > 0) {
			time = (time.substring(0, time.indexOf(" "))).replaceAll("-", ".");
		}
		return time += "更新";
	}

	/**
	 * replaceAll treats the pattern as a regex, so each dot there matches any character.
	 */
	private String to120X120Pic(String picUrl) {
		String url = picUrl;
		url = url.replaceAll("att2.imagehost.example", "att3.imagehost.example/120x120");
		return url;
	}

	/**
	 * Requests server deletion of one tid and yields 1 when the accessor returns a response,
	 * otherwise 0. Success repeats the local delete.
	 */
	class DeMyFavThreadTask extends AsyncTask<String, Void, Long> {
		private long tid;
		private String cityName;

		public DeMyFavThreadTask(long tid, String cityName) {
			this.tid = tid;
			this.cityName = cityName;
		}

		@Override
		protected Long doInBackground(String... params) {
			DeMyFavThreadRequestData delRequestData = new DeMyFavThreadRequestData();
			delRequestData.setTids(String.valueOf(tid));
			delRequestData.setCityName(cityName);
			ApiAccessor jsonAccessor = new ApiAccessor(
					FavNovelListActivity.this, false);

			return jsonAccessor.execute(delRequestData) != null ? (long) 1
					: (long) 0;
		}

		@Override
		protected void onPostExecute(Long result) {
			if (result != 0) {
				delMyFavBookrackDB(tid);
			}
		}
	}

	/**
	 * Holds a summary and image URL list, both starting as empty strings.
	 */
	class Extra {
		private String summary = "";
		private String imageUrls = "";

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getImageUrls() {
			return imageUrls;
		}

		public void setImageUrls(String imageUrls) {
			this.imageUrls = imageUrls;
		}
		
	}
	
	/**
	 * 基础统计
	 * 
	 * @param codecontent
	 *            内容信息
	 */
	public void setStatistics(String codecontent) {
		// The shared statistics object is overwritten and sent with true, while the row-click path
		// sends it with false.
		statistics.content = codecontent;
		LoadData.getInstance().statisticsDate(statistics, true);
	}

}
