/*
 * Searches for threads by keyword and shows the results in a pull-to-refresh list. Pulling the
 * header loads page 1 and replaces the rows. Pulling the footer appends the next page while fewer
 * rows are loaded than the server's total count. Both go through starSearchTask, which cancels any
 * running SearchThreadTask before starting a new one. The task's onPostExecute updates the shared
 * returnListData, page and totalCount on the UI thread. A text watcher sets the right button's
 * label, and that label decides what a click on it does; tapping a row marks it read and opens the
 * thread detail screen.
 */
package com.elrimex.reader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.SearchNovelRequestData;
import com.elrimex.reader.communication.data.SearchNovelResponseData;
import com.elrimex.reader.communication.data.SearchNovelResponseData.SearchListResponseData;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TabNovelSearchActivity extends BaseFragmentActivity{

	
	private RelativeLayout searchLayout;
	private AutoCompleteTextView mSearchText;
	private Button mSearchButton;
	private ImageButton mSearchClear;
	private PullToRefreshView refreshView;
	private CustListAdpter adapter;
	private ListView listv;
	/**
	 * Backing list shared with the adapter, since the same instance is passed at construction, so
	 * clear or addAll here followed by notifyDataSetChanged is how the list view gets updated.
	 */
	private List<SearchListResponseData> returnListData = new ArrayList<SearchListResponseData>();
	/**
	 * Page to request on the next footer load; a successful header load leaves it at 2 and each
	 * successful footer load advances it by one.
	 */
	private int page = 1;
	/**
	 * Total matches reported by the last successful response; the footer listener fetches more
	 * only while this exceeds the number of loaded rows.
	 */
	private long totalCount = 0;
	private TextView textView;
	/**
	 * Most recent search task, kept so a newer request or the cancel button can cancel it.
	 */
	private SearchThreadTask task;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.novel_search_layout);
		findViewById();
		this.mSearchText.setHint(getText(R.string.novelsarch_hint));
		// Starts as cancel because the box is empty; the text watcher switches the label as the
		// user types.
		this.mSearchButton.setText(getText(R.string.cancel));
		adapter = new CustListAdpter(this,returnListData);
		listv.setAdapter(adapter);
		setListeners();
		
	}
	
	private void findViewById() {
		this.searchLayout = (RelativeLayout) findViewById(R.id.findsearchbar_layout);
		this.mSearchText = (AutoCompleteTextView) findViewById(R.id.findsearch_text);
		this.mSearchButton = (Button) findViewById(R.id.findsearch_button);
		this.mSearchClear = (ImageButton) findViewById(R.id.findsearch_clear);
		this.listv = (ListView) findViewById(R.id.novelListview);
		this.textView = (TextView) findViewById(R.id.textView1);
		this.refreshView = (PullToRefreshView) findViewById(R.id.novelRefreshView);
		refreshView.showRefreshText(false);
		textView.setText(">_< 没有找到相关结果");
		// The empty-result message stays hidden until a finished search leaves the adapter empty.
		textView.setVisibility(View.GONE);
	}
	
	
	public void setListeners(){
		
		OnSingleClickListener onClickListener = new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				switch (v.getId()) {
				case R.id.findsearch_button:
					// The click action follows the label the text watcher set: the cancel label
					// cancels a running search and closes the screen, and the search label
					// prepares a new search.
					if ("取消".equals(String.valueOf(mSearchButton.getText()))) {
						if(task != null&&task.getStatus() == AsyncTask.Status.RUNNING){
							task.cancel(true);
						}
						finish();
						break;
					} else if ("搜索".equals(String.valueOf(mSearchButton.getText()))) {
						// Trims the query in place; a whitespace-only query becomes empty, which
						// also fires the text watcher and flips the button back to cancel.
						mSearchText.setText(mSearchText.getText().toString()
								.trim());
						if (mSearchText.getText().length() > 0) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchLayout.getWindowToken(), 0);
							mSearchText.clearFocus();
							// Empties the rows before the header spinner is shown; no task is
							// started directly in this handler.
							returnListData.clear();
							adapter.notifyDataSetChanged();
							refreshView.showheaderRefreshing("搜索中");
						}
						mSearchButton.setText(getText(R.string.cancel));
					}
					break;
				case R.id.findsearch_clear:
					mSearchText.setText("");
					mSearchButton.setText(getText(R.string.cancel));
					break;
				default:
					break;
				}

			}
		};
		
		mSearchButton.setOnClickListener(onClickListener);
		mSearchClear.setOnClickListener(onClickListener);

		mSearchText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the whole field rather than the changed span, so an empty box shows cancel
				// and hides the clear button whatever the edit was.
				if (mSearchText.getText().length() == 0) {
					mSearchButton.setText(getText(R.string.cancel));
					mSearchClear.setVisibility(View.GONE);
				} else {
					mSearchButton.setText(getText(R.string.search));
					mSearchClear.setVisibility(View.VISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}

		});
		
		mSearchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (mSearchText.getText().length() == 0) {
						mSearchClear.setVisibility(View.GONE);
					} else {
						mSearchClear.setVisibility(View.VISIBLE);
					}
					mSearchText.setHint(getText(R.string.novelsarch_hint));
				} else {
					if (mSearchText.getText().length() == 0) {
						mSearchClear.setVisibility(View.GONE);
					} else {
						mSearchClear.setVisibility(View.VISIBLE);
					}
					// The keyboard is requested after a 300 ms delay on a Timer thread, giving the
					// focused box time to settle; each gain of focus creates a new Timer.
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							InputMethodManager inputManager = (InputMethodManager) mSearchText
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(mSearchText, 0);
						}
					}, 300);
				}
			}

		});

		mSearchText.setFocusable(true);
		mSearchText.setFocusableInTouchMode(true);
		// Focusing the box at start lets the focus listener schedule the keyboard at once.
		mSearchText.requestFocus();
		
		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// An empty or whitespace-only query ends the header refresh without sending a
				// request.
				if(mSearchText.getText().toString().trim().length()>0)
				starSearchTask(true, 1);
				else
					refreshView.onHeaderRefreshComplete();
			}
		});
		refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Example: with totalCount 45, 20 rows loaded and a non-empty query, page is
				// requested; once 45 rows are loaded the footer just repositions the list and
				// completes.
				if (totalCount > returnListData.size()&&mSearchText.getText().toString().trim().length()>0) {
					starSearchTask(false, page);
				} else {
					refreshView.setPosition(listv,
							adapter.getCount());
					refreshView.onFooterRefreshComplete();
				}
			}
		});
		listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				
				TextView textView = (TextView)view.findViewById(R.id.hotlist);
				// Recolors the tapped row at once, while setIsread below makes getView keep that
				// color when the row is rebound.
				textView.setTextColor( getResources().getColor(R.color.color_hit));
				returnListData.get(postion).setIsread(true);
				Intent intent = new Intent();
				intent.putExtra("tid", returnListData.get(postion).getTid());
				intent.putExtra("fid", returnListData.get(postion).getForum().getFid());
				intent.putExtra("subject", returnListData.get(postion).getSubject());
				intent.putExtra("puid", returnListData.get(postion).getAuthor().getUid());
				intent.putExtra("cname", "hangzhou");
				intent.putExtra("isFan", true);
				intent.setClass(TabNovelSearchActivity.this, ThreadDetailWebActivity.class);
				startActivity(intent);
			}

		});
	}
	


	/**
	 * headerOrFooter true refreshes from page 1 and replaces the rows; false appends pageNumber.
	 * Only a RUNNING task is cancelled, and a cancelled task gets onCancelled instead of
	 * onPostExecute, so its results never reach the list.
	 */
	protected void starSearchTask(boolean headerOrFooter, int pageNumber) {
		
		if(task != null&&task.getStatus() == AsyncTask.Status.RUNNING){
			task.cancel(true);
		}
		task = new SearchThreadTask(headerOrFooter);
		task.execute(pageNumber);
	}
	
	public class CustListAdpter extends ArrayAdapter<SearchListResponseData> {

		public CustListAdpter(Context context, List<SearchListResponseData> returnListData) {
			super(context, 0, returnListData);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchListResponseData entity = null;
			// Guards getItem for an empty list; entity stays null and a recycled row keeps its old
			// contents.
			if (null != returnListData && returnListData.size() > 0) {
				entity = getItem(position);
			}
			ViewHolder holder;
			// Rows are inflated once and then reused; the ViewHolder in the tag saves the
			// findViewById lookups on each rebind.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.forum_threadlist_item, parent, false);
				holder = new ViewHolder();
				holder.threadSubject = (TextView) convertView.findViewById(R.id.hotlist);
				holder.threadNum = (TextView) convertView
						.findViewById(R.id.index_num);
				holder.threadReply = (TextView) convertView
						.findViewById(R.id.index_reply);
				holder.title_rec=(TextView)convertView.findViewById(R.id.title_rec);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			if (null != entity) {
				holder.threadSubject.setText(entity.getSubject());
				holder.threadNum.setText(getResources().getString(R.string.my_readnum)
						.concat(String.valueOf(entity.getViews())));
				holder.threadReply.setText(getResources().getString(R.string.my_replynum)
						.concat(String.valueOf(entity.getReplies())));
				// Read threads use color_hit and unread ones get a fixed ARGB value, which also
				// resets recycled rows that showed a read thread.
				holder.threadSubject.setTextColor(entity.isIsread()?getResources().getColor(R.color.color_hit):-16777216);
				
				// Any nonzero stick level shows the title_rec marker.
				if(entity.getStick_level()!=0)
					holder.title_rec.setVisibility(View.VISIBLE);
				else
					holder.title_rec.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			public ImageView img_rightbar;
			public TextView threadSubject, threadNum, threadReply,title_rec;
		}
	}

	
	private class SearchThreadTask extends AsyncTask<Integer, Void, SearchNovelResponseData> {

		private boolean headerOrFooter;

		public SearchThreadTask(boolean headerOrFooter) {
			this.headerOrFooter = headerOrFooter;
		}

		@Override
		protected void onPreExecute() {
			// Hides the empty-result message while a request is running.
			textView.setVisibility(View.GONE);
		}

		@Override
		protected SearchNovelResponseData doInBackground(Integer... params) {
			ApiAccessor accessor = new ApiAccessor(TabNovelSearchActivity.this);
			SearchNovelRequestData searchNovelRequestData = new SearchNovelRequestData();
			searchNovelRequestData.setPage(params[0]);
			searchNovelRequestData.setFid(69L);
			searchNovelRequestData.setKeyword(mSearchText.getText().toString());
			// A null response is returned as is; onPostExecute then skips the list update.
			SearchNovelResponseData searchNovelResponseData = (SearchNovelResponseData) accessor
					.execute(searchNovelRequestData);
			if (searchNovelResponseData == null) {
				searchNovelResponseData = null;
			}
			return searchNovelResponseData;
		}

		@Override
		protected void onPostExecute(SearchNovelResponseData result) {
			super.onPostExecute(result);
			// A null result leaves rows, page and totalCount unchanged but still ends the refresh
			// animation below.
			if (result != null) {
				totalCount = result.getTotal_count();
				if (headerOrFooter) {
					returnListData.clear();
				}
				returnListData.addAll(result.getThread_list());
				adapter.notifyDataSetChanged();
				// Example: a header load sets page to 1 and then 2, so the next footer load
				// requests page 2 and moves page to 3; a failed load leaves page as it was.
				if (headerOrFooter) {
					page = 1;
				}
				page++;
				
			}
			if (headerOrFooter) {
				refreshView.onHeaderRefreshComplete();
			} else {
				// Footer loads reposition the list by the new row count before closing the footer.
				refreshView.setPosition(listv, adapter.getCount());
				refreshView.onFooterRefreshComplete();
			}
			// Shown only when no rows remain after a load, including after a failed first search.
			if(adapter.getCount() == 0)
				textView.setVisibility(View.VISIBLE);
		}

	}
	

}
