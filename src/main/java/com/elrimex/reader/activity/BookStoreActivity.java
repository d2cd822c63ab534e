/*
 * Builds a book-store screen: a ListView whose header holds fixed shortcut panels, followed by one
 * row per category read from a JSON array. onCreate inflates the header, binds views, attaches
 * click handlers, parses the categories into stortList, and only then installs the adapter that
 * reads that list. Each row shows the category title and a grid of its tags. Every tap records a
 * statistics event and opens NovelSearchActivity or BookListActivity with extras that describe the
 * chosen list.
 */
package com.elrimex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.R;
import com.elrimex.reader.view.MyGridView;
import com.elrimex.statisticssdk.core.LoadData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookStoreActivity extends BaseFragmentActivity {
	
	private LinearLayout back;
	private LinearLayout search;
	private ListView listView;
	private LinearLayout bookClub;
	private LinearLayout newBook;
	private LinearLayout recommend;
	private LinearLayout itemLayout;

	private BookListTypeAdpter adapter;
    
	/**
	 * One entry per category row; element 0 of each inner list is the title shown on the row, and
	 * the remaining elements are the tag labels shown in its grid.
	 */
	List<List<String>> stortList = new ArrayList<List<String>>();
	
	private View headerView = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.book_store);
	// The header must be inflated before initView, because initView looks up the shortcut panels
	// inside it.
	headerView = LayoutInflater.from(this).inflate(R.layout.book_store_head, null);	
	initView();
	setListener();
	// stortList is filled before the adapter is created, so the first layout pass already sees
	// every parsed row.
	getFroums();
	adapter = new BookListTypeAdpter();
	// On older ListView versions, header views must be added before setAdapter. The final false
	// makes the header unselectable.
	listView.addHeaderView(headerView, null, false);
	listView.setAdapter(adapter);

	}
	
	private void initView() {
		back = (LinearLayout) findViewById(R.id.back);
		search = (LinearLayout) findViewById(R.id.book_search_layout);
		listView = (ListView) findViewById(R.id.list);
		bookClub = (LinearLayout) headerView.findViewById(R.id.book_club);
		newBook = (LinearLayout) headerView.findViewById(R.id.new_book);
		recommend = (LinearLayout) headerView.findViewById(R.id.recommend);
		itemLayout = (LinearLayout) headerView.findViewById(R.id.item_layout);
		itemLayout.setBackgroundColor(this.getResources().getColor(R.color.color_white));
	}

	/**
	 * Parses a top-level object whose "novel_category_tag" array holds arrays of strings, and
	 * turns each inner array into one stortList entry. For example, [["A","x","y"],["B"]] gives
	 * two rows: A with tags x and y, and B with none. If anything fails, the stack trace is
	 * printed and the rows added so far are kept.
	 */
	private void getFroums() {

		try {
			String value = readFile("json.txt");
			JSONObject jsonObject = new JSONObject(value);
			JSONArray jsonArray = jsonObject
					.getJSONArray("novel_category_tag");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONArray jsonarray = jsonArray.getJSONArray(i);
				List<String> stortListTemp = new ArrayList<String>();
				for (int j = 0; j < jsonarray.length(); j++) {
					stortListTemp.add(jsonarray.getString(j));
				}
				stortList.add(stortListTemp);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Wraps each tag in a map under the "itemText" key, which SimpleAdapter copies into the
	 * type_text view of each grid cell. The key must match the one ItemClickListener reads back.
	 */
	private void setBookStoreItem(List<String> stortText, GridView gridView){
		ArrayList<HashMap<String, String>> storyItem =new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < stortText.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("itemText", stortText.get(i));
			storyItem.add(map);
		}
    	try {
    		LinearLayout layoutTemp =  (LinearLayout) LayoutInflater.from(this).inflate(R.layout.book_store_gridview_item, null).findViewById(R.id.store_layout);
    		layoutTemp.setBackgroundColor(this.getResources().getColor(R.color.color_white));
		} catch (Exception e) {
			e.printStackTrace();
		}

        SimpleAdapter saImageItems = new SimpleAdapter(this,
        		storyItem,
				R.layout.book_store_gridview_item,
                new String[] { "itemText"},
                new int[] { R.id.type_text});
        // This runs on every getView call, so a recycled row gets a fresh adapter and listener for
        // its new tags.
        gridView.setAdapter(saImageItems);
        gridView.setOnItemClickListener(new ItemClickListener());
	}
	
    private void setListener()
    {
    	back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
    	
    	search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				statistics.content = "600111";
				LoadData.getInstance().statisticsDate(statistics, false);
				Intent intent = new Intent( BookStoreActivity.this, NovelSearchActivity.class );
				 startActivity(intent);
				
			}
		});
    	bookClub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				statistics.content = "600108";
				// This panel passes true as the second argument to statisticsDate, while the other
				// three handlers here pass false.
				LoadData.getInstance().statisticsDate(statistics, true);
				Intent intent = new Intent( BookStoreActivity.this, BookListActivity.class );
				 intent.putExtra("type", "bookClub");
				 intent.putExtra("title", "书友悦读");
				 intent.putExtra("bid", 49071428569722997L);
				 startActivity(intent);
				
			}
		});
    	
    	newBook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				statistics.content = "600109";
				LoadData.getInstance().statisticsDate(statistics, false);
				Intent intent = new Intent( BookStoreActivity.this, BookListActivity.class );
				 intent.putExtra("type", "newBook");
				 intent.putExtra("title", "新书速递");
				 intent.putExtra("bid", 48781381543646339L);
				 startActivity(intent);
				
			}
		});
    	
    	recommend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				statistics.content = "600110";
				LoadData.getInstance().statisticsDate(statistics, false);
				Intent intent = new Intent( BookStoreActivity.this, BookListActivity.class );
				 intent.putExtra("type", "recommend");
				 intent.putExtra("title", "小编力荐");
				 intent.putExtra("bid", 48851381544437411L);
				 startActivity(intent);
				
			}
		});
    	
    	
		
	}
    
	/**
	 * Feeds stortList to the ListView. The header is kept outside these positions by ListView
	 * itself, so position 0 is the first category.
	 */
	public class BookListTypeAdpter extends BaseAdapter {

		@Override
		public int getCount() {

			return stortList.size();
		}

		@Override
		public Object getItem(int position) {

			return stortList.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Every row reports the same id, so ids cannot tell rows apart.
			return 0;
		}

				@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			List<String> entity = null;
			 ViewHolder holder = null;
	        
			// entity stays null when the list is empty, and the row is then returned without any
			// text or grid being set.
			if(null != stortList && stortList.size() > 0)
			{
				entity =(List<String>) getItem(position);
			}
			
			// Rows are reused through a ViewHolder kept in the view tag, so the view lookups
			// happen only once per inflated row.
			if (convertView == null) {

				
				convertView = getLayoutInflater().inflate(
						R.layout.book_store_listview_item, parent,false);
				holder = new ViewHolder();

				holder.novelType = (TextView) convertView
						.findViewById(R.id.type);
				holder.gridview = (MyGridView) convertView.findViewById(R.id.gridview_story);

				
				convertView.setTag(holder);
				

			} else {
				
				holder = (ViewHolder) convertView.getTag();

			}
			
		if (null != entity && entity.size() > 0)
		{
			holder.novelType.setText(entity.get(0));
			// the first entry is the category title, the rest are its tags
			List<String> entityTemp = new ArrayList<String>();
			// Works on a copy so that removing the title does not change the list stored in
			// stortList. For example, ["A","x","y"] shows title A and grid x, y. A row with only a
			// title gets an empty grid.
			entityTemp.addAll(entity);
			if (null != entityTemp && entityTemp.size() > 0)
			{
				entityTemp.remove(0);
				setBookStoreItem(entityTemp,holder.gridview);
			}
		}
			
			
			return convertView;
		}
		class ViewHolder {

			public TextView novelType;
			public MyGridView gridview;

		}
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// The clicked item is one of the maps built in setBookStoreItem, so "itemText" holds
			// the tag text.
			HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
			
			// Both events use the same id, "APP5_" followed by the tag, and differ only in their
			// label.
			StatService.onEvent(BookStoreActivity.this, "APP5_"+String.valueOf(item.get("itemText")),"pass", 1);
			StatService.onEvent(BookStoreActivity.this, "APP5_"+String.valueOf(item.get("itemText")), "eventLabel", 1);
			statistics.content = "600102_"+item.get("itemText");
			LoadData.getInstance().statisticsDate(statistics, false);
			Intent intent = new Intent( BookStoreActivity.this, BookListActivity.class );
			 // Tag lists are identified by their title alone. Unlike the header shortcuts, no
			 // "bid" extra is sent.
			 intent.putExtra("type", "tag");
			 intent.putExtra("title", (String) item.get("itemText"));
			 startActivity(intent);

		}
	}

}
