/*
 * Lets the user search tags by text and return one to the caller as the "tagName" extra, either a
 * listed match or the typed text as a new tag. The right-hand button's label switches between
 * search and cancel with whether the field holds text, and that label decides what a tap or the
 * keyboard done action does. A search runs SearchTagTask off the main thread; it replaces
 * mTagList, which TagAdapter and the item click handler read, and shows the create row only when
 * no returned tag equals the query exactly.
 */
package com.elrimex.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.elrimex.reader.R;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.SearchTagRequestData;
import com.elrimex.reader.communication.data.SearchTagResponseData;

public class SearchTagActivity extends BaseFragmentActivity {

	private ListView mListView;
	private AutoCompleteTextView mSearchText;
	private Button mSearchButton;
	private ImageButton mSearchClear;
	private ProgressBar bar;
	private TextView createText;
	private LinearLayout createLyt;
	private View line;
	/**
	 * Latest search; a running one is cancelled before a new one starts so its reply does not
	 * overwrite the newer list.
	 */
	private SearchTagTask mSearchTask;
	private TagAdapter mAdapter;
	/**
	 * Shared by SearchTagTask, which replaces it, and by TagAdapter and the item click handler,
	 * which index into it with adapter positions.
	 */
	private String[] mTagList;
	/**
	 * Label prefix for the create row; the searched text is appended to it.
	 */
	private String createString = "创建新标签:  ";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_tag_layout);
		findViewsById();
		initView();
		setListener();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the vertical position is compared with the field's on-screen rect, so a touch
		// beside the field on the same band keeps focus; the event is still passed on so the
		// tapped view gets its click.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Rect rect = new Rect();
			mSearchText.getGlobalVisibleRect(rect);
			if (ev.getY() < rect.top || ev.getY() > rect.bottom) {// 点击非输入区域
				mSearchText.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			    imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	private void findViewsById() {
		mListView=(ListView) findViewById(R.id.listView1);
		mSearchText = (AutoCompleteTextView) findViewById(R.id.findsearch_text);
		mSearchButton = (Button) findViewById(R.id.findsearch_button);
		mSearchButton.setText("搜索");
		mSearchClear = (ImageButton) findViewById(R.id.findsearch_clear);
		createText=(TextView) findViewById(R.id.textView1);
		line=findViewById(R.id.line);
		bar = (ProgressBar) findViewById(R.id.progressBar1);
		createLyt=(LinearLayout) findViewById(R.id.createLyt);
	}
	
	private void initView() {
		mSearchText.setHint("搜索标签");
		// The field starts empty, so the button starts in its cancel state; the text watcher
		// switches it as text is typed.
		mSearchButton.setText(getText(R.string.cancel));
		mSearchText.requestFocus();
	}
	
	private void setListener() {
		mSearchText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ret = false;
				// The done action searches only while the button shows the search label, that is,
				// while the field has text; otherwise false leaves the action to default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE && "搜索".equals(String.valueOf(mSearchButton.getText()))) {
					doSearchTag();
					ret = true;
				}
				return ret;
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				intent.putExtra("tagName", mTagList[position]);
				setResult(RESULT_OK,intent);
				finish();
			}});
		createLyt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// Returns the field's current trimmed text, which can differ from the query shown
				// in the create row if the user edited it after searching.
				intent.putExtra("tagName", mSearchText.getText().toString().trim());
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		mSearchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tap is routed by the label: cancel hides the keyboard and returns
				// mApplication.returnActivity as the result code, the search label runs
				// doSearchTag.
				if ("取消".equals(String.valueOf(mSearchButton.getText()))) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				    imm.hideSoftInputFromWindow(mListView.getWindowToken(), 0);
				    mSearchText.clearFocus();
					setResult(mApplication.returnActivity);
					finish();
				} else if ("搜索".equals(String.valueOf(mSearchButton.getText()))) {
					doSearchTag();
				}
			}
		});
		mSearchClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text also fires the watcher, which sets the same label and hides
				// this clear button.
				mSearchText.setText("");
				mSearchButton.setText(getText(R.string.cancel));
			}
		});
		mSearchText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field itself rather than s; both hold the new text here.
				if (mSearchText.getText().length() == 0) {
					mSearchButton.setText(getText(R.string.cancel));
					mSearchClear.setVisibility(View.GONE);
				} else {
					mSearchButton.setText("搜索");
					mSearchClear.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			        int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
			
		});
		mSearchText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Both branches show the clear button only when there is text; losing focus also
				// restores the hint.
				if (!hasFocus) {
					if (mSearchText.getText().length() == 0) {
						mSearchClear.setVisibility(View.GONE);
					} else {
						mSearchClear.setVisibility(View.VISIBLE);
					}
					mSearchText.setHint("搜索标签");
				} else {
					if (mSearchText.getText().length() == 0) {
						mSearchClear.setVisibility(View.GONE);
					} else {
						mSearchClear.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	
	// ASCII characters count as half a character, all others as one
	private long calculateLength(CharSequence c, int tag) {
		// Worked example: "ab中" gives 0.5 + 0.5 + 1 = 2.0; "abc" gives 1.5, which tag 0 floors to
		// 1 and any other tag rounds to 2. Code 0 and codes from 127 up count as a full character.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		if (tag == 0) {
			return (long) Math.floor(len);
		} else {
			return Math.round(len);
		}
	}
	
	private void doSearchTag(){
		// The limit is 8 by rounded width: 16 ASCII letters or 8 CJK characters pass, while 17
		// ASCII letters give 8.5, which rounds to 9 and is rejected.
		if(mSearchText.getText().toString().trim().length() > 0 && calculateLength(mSearchText.getText().toString().trim(), 1) <= 8){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		    imm.hideSoftInputFromWindow(mListView.getWindowToken(), 0);
		    mSearchText.clearFocus();
			mSearchText.setHint("搜索标签");
			// Cancelling with interruption means the old task's onPostExecute is skipped, so only
			// the new search updates mTagList and the rows.
			if(mSearchTask != null && mSearchTask.getStatus() == AsyncTask.Status.RUNNING){
				mSearchTask.cancel(true);
			}
			mSearchTask=new SearchTagTask(mSearchText.getText().toString().trim());
			mSearchTask.execute();
		} else if (mSearchText.getText().toString().trim().length() == 0) {
			Toast.makeText(SearchTagActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
		} else 
			Toast.makeText(SearchTagActivity.this, "标签不能超过8个字", Toast.LENGTH_SHORT).show();
		// Runs on every path, including both toasts, so the button shows cancel even while the
		// field still holds text.
		mSearchButton.setText(getText(R.string.cancel));
	}
	
	private class SearchTagTask extends AsyncTask<Void, Void, SearchTagResponseData> {
		private String searchContent;
		
		public SearchTagTask(String value) {
			searchContent = value;
		}
		
		@Override
		protected void onPreExecute() {
			// Clears the visible list before the request; this happens only once an adapter exists
			// from an earlier reply.
			if (mAdapter != null) {
				mTagList = new String[]{};
				mAdapter.notifyDataSetChanged();
			}
			// Spinner on and create row hidden until onPostExecute decides whether the query is a
			// new tag.
			bar.setVisibility(View.VISIBLE);
			createLyt.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		
		@Override
		protected SearchTagResponseData doInBackground(Void... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(
					SearchTagActivity.this, 1, "gbk");
			SearchTagRequestData requestData = new SearchTagRequestData();
			requestData.setTagsInput(searchContent);
			SearchTagResponseData responseDataLife = (SearchTagResponseData) jsonAccessor
					.execute(requestData);
			if (responseDataLife == null) {
				responseDataLife = null;
			}
			return responseDataLife;
		}

		@Override
		protected void onPostExecute(SearchTagResponseData result) {
			// On a null reply the list stays as onPreExecute left it and the create row stays
			// hidden; only the spinner is turned off.
			if (result != null) {
				mTagList=result.getTag_list();
				if(mTagList == null){
					mTagList = new String[]{};
				}
				if (mTagList.length > 0) {
					// Hides the create row on the first exact match, otherwise the last index
					// shows it. Example: query "news" against ["newsroom", "news"] hides it at
					// index 1; against ["newsroom"] it is shown at index 0.
					for (int i = 0; i < mTagList.length; i++) {
						if (searchContent.equals(mTagList[i])) {
							createLyt.setVisibility(View.GONE);
							line.setVisibility(View.GONE);
							break;
						} else if (i == mTagList.length-1) {
							createLyt.setVisibility(View.VISIBLE);
							line.setVisibility(View.VISIBLE);
							createText.setText(createString+searchContent);
						}
					}
				} else {
					createLyt.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
					createText.setText(createString+searchContent);
				}
				// The adapter is created on the first non-null reply and reused after, since it
				// reads mTagList directly.
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}else{
					mAdapter = new TagAdapter();
					mListView.setAdapter(mAdapter);
				}
			}
			bar.setVisibility(View.GONE);
		}
	}
	
	private class TagAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mTagList.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the tag; the item click handler reads mTagList
			// itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row already carries its ViewHolder in its tag, so only new rows are
			// inflated and looked up.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.tag_item_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.itemText = ((TextView) convertView
						.findViewById(R.id.tagName));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Concatenating with "" shows a null entry as the text null instead of throwing.
			viewHolder.itemText.setText("" + mTagList[position]);
			return convertView;
		}
		
	}
	
	private class ViewHolder {
		public TextView itemText;
	}

}
