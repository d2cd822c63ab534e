/*
 * Builds a three-page ViewPager from TabInfo entries and keeps it in step with a TitleIndicator
 * both ways: page scrolling moves the indicator, and indicator taps change the page. The adapter
 * stores each instantiated page fragment back into its TabInfo. cancelEditMode and the tap-to-top
 * handling reach the bookshelf and novel pages through those stored fragments. Other fragments
 * call showTab and hiddenTab to toggle the indicator and use the returned flag to tell whether
 * anything changed. The view is inflated once and reused across view recreation.
 */
package com.elrimex.reader.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.ElrimexApplication;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.activity.NovelSearchActivity;
import com.elrimex.reader.common.ImageLoader;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.TitleIndicator;
import com.elrimex.reader.view.TitleIndicator.OnItemClick;
import com.elrimex.reader.view.TitleIndicator.TabInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reading screen with three pager tabs (bookshelf, original novels, categories), a search button,
 * and a title indicator that other fragments can hide or show.
 */
public class ReadFragment extends BaseFragment {
	
	private static final String TAG = "ReadFragment";
	
    /**
     * Index of the selected page, set by supplyTabs and then by each page selection.
     */
    private int mCurrentTab = 0;
    /**
     * Page that was current when scrolling last settled.
     */
    protected int mLastTab = -1;
    private ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
     
    private MenuFragmentActivity mReadActivity = null;
   
	private ElrimexApplication mApplication;
	private ImageLoader mImageLoader;
	
	private View mView= null;

	private RelativeLayout	mTop;
    private Button mReadSearch;
    protected ViewPager mViewPager;
    private TitleIndicator mIndicator;
    protected MyAdapter myAdapter = null;
    
    public static final int FRAGMENT_MYFAVBOOKRACK = 0;
    public static final int FRAGMENT_NOVELTHREAD = 1;
    public static final int FRAGMENT_NOVELCATEGORY = 2;
     
    private OnFragmentInteractionListener mListener;
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	mReadActivity = (MenuFragmentActivity) activity;
    	mApplication = (ElrimexApplication) activity.getApplication();
		mImageLoader=new ImageLoader(activity);
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	// The inflated view is kept, so pager, indicator and listeners are set up only on the
    	// first call.
    	if (mView == null) {
			mView = inflater.inflate(R.layout.read_fragment, null);
			findViewsById(mView);
			initViews();
			setListeners();
		}
		// A reused view may still sit in the old container and must be detached before it is
		// returned.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
        return mView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    }
    
	@Override
	public void onResume() {
		// The adapter returns POSITION_NONE for every item, so this notify makes the pager rebuild
		// its pages on each resume.
		if(myAdapter != null)
		{
			myAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen ends the bookshelf's edit mode.
		cancelEditMode();
	}
	
	public void cancelEditMode(){
		if(mTabs.size()>0){
			// Tab 0 is the bookshelf as added by supplyTabs; its fragment stays null until the
			// pager has instantiated that page.
			MyFavBookrackFragment mfbf = (MyFavBookrackFragment) mTabs.get(0).fragment;
			if(mfbf != null){
				mfbf.cancelEditMode();
			}
		}
		
	}
	
    public void findViewsById(View view){
    	mTop = (RelativeLayout) view.findViewById(R.id.read_top);
    	mReadSearch = (Button)view.findViewById(R.id.read_search);
    	mIndicator = (TitleIndicator) view.findViewById(R.id.read_pagerindicator);
        mViewPager = (ViewPager) view.findViewById(R.id.read_content);
    }
    
    public void initViews(){
        
    	mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            	// Indicator offset in pixels: width 1080, no margin, position 1 and 540 pixels
            	// give 1620.
            	mIndicator.onScrolled((mViewPager.getWidth() + mViewPager.getPageMargin()) * position + positionOffsetPixels);
            }

            public void onPageSelected(int position)
            {
            	mIndicator.onSwitched(position);
            	mCurrentTab = position;
            	cancelEditMode();
            }

			public void onPageScrollStateChanged(int state) {
				// mLastTab is updated only once scrolling stops, not during a drag.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					mLastTab = mCurrentTab;
				}
			}
        });
        
        // supplyTabs fills mTabs and returns the starting page, 0 here; the indicator is
        // initialised with the filled list before the adapter is set.
        mCurrentTab = supplyTabs(mTabs);
        mIndicator.setFooterBgImage(R.drawable.tab_selected_line);
        mIndicator.init(mCurrentTab, mTabs, mViewPager);
        
        // Pages are child fragments of this fragment.
        myAdapter = new MyAdapter(mReadActivity, getChildFragmentManager(),mTabs);
        mViewPager.setAdapter(myAdapter);
        
        mViewPager.setCurrentItem(mCurrentTab);
        mLastTab = mCurrentTab;
    }
    

    public void setListeners(){
    	mTop.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the top bar ends edit mode but returns false, so the touch is not
				// consumed.
				cancelEditMode();
				return false;
			}
		});
    	mReadSearch.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				//百度统计：阅读搜索按钮
				StatService.onEvent(mReadActivity, "APP5_阅读搜索按钮", "pass", 1);
				// A second event with the eventLabel label is recorded before the search screen
				// opens.
				StatService.onEvent(mReadActivity, "APP5_阅读搜索按钮", "eventLabel", 1);
				Intent mIntent = new Intent(mReadActivity, NovelSearchActivity.class);
				startActivity(mIntent);
			}
		});
    	mIndicator.setClick(new OnItemClick() {
			
			@Override
			public void onItemClick(int position) {
				// Tapping another tab switches the page; tapping the current one scrolls tab 0 or
				// 1 to the top and does nothing on the category tab.
				if(position != mCurrentTab){
					mViewPager.setCurrentItem(position);
				}else{
					if(mCurrentTab == 0){
						// These casts depend on the tab order set in supplyTabs.
						MyFavBookrackFragment mfbf = (MyFavBookrackFragment) mTabs.get(0).fragment;
						mfbf.goToTop();
					}else if(mCurrentTab == 1){
						FanFragment ff = (FanFragment) mTabs.get(1).fragment;
						ff.goToTop();
					}
				}
				cancelEditMode();
			}
		});
    }
 
    @Override
	public void onDestroy() {
        // The list is cleared before the notify, so the adapter reports a count of 0 before it is
        // detached from the pager.
        mTabs.clear();
        mTabs = null;
        myAdapter.notifyDataSetChanged();
        myAdapter=null;
        mViewPager.setAdapter(null);
        mViewPager = null;
        mIndicator = null;
		super.onDestroy();
	}
    
    /**
     * Returns true only when the indicator went from GONE to VISIBLE; a call while it is already
     * visible changes nothing.
     */
    public boolean showTab(){
		boolean change = false;
		if(mIndicator.getVisibility() == View.GONE){
			mIndicator.setVisibility(View.VISIBLE);
			change = true;
		}
		return change;
	}
	
	/**
	 * Returns true only when the indicator went from VISIBLE to GONE.
	 */
	public boolean hiddenTab(){
		boolean change = false;
		if(mIndicator.getVisibility() == View.VISIBLE){
			mIndicator.setVisibility(View.GONE);
			change = true;
		}
		return change;
	}
	
	protected int supplyTabs(List<TabInfo> tabs)
    {
        tabs.add(new TabInfo(FRAGMENT_MYFAVBOOKRACK, "我的书架", MyFavBookrackFragment.class));
		tabs.add(new TabInfo(FRAGMENT_NOVELTHREAD, "19楼原创小说", FanFragment.class));
		tabs.add(new TabInfo(FRAGMENT_NOVELCATEGORY, "分类", NovelCategoryFragment.class));
        
        // The first tab is the starting page.
        return 0;
    }
	
	public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
	
	public class MyAdapter extends FragmentPagerAdapter
    {
		ArrayList<TabInfo> tabs = null;
		Context context = null;
		
        public MyAdapter(Context context, FragmentManager fm,ArrayList<TabInfo> tabs)
        {
            super(fm);
            this.tabs = tabs;
            this.context = context;
        }

        /**
         * The base adapter calls this only when no fragment exists yet for the position; it
         * returns null for an out-of-range position or a null entry.
         */
        public Fragment getItem(int pos)
        {
            Fragment fragment=null;
            if (tabs == null || pos >= tabs.size()) {
    			return null;
    		}
    		TabInfo tab = tabs.get(pos);
    		if (tab == null) {
    			return null;
    		}
    		fragment=tab.createFragment();
    		return fragment;
    	
        }
        @Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged remove and re-instantiate each page.
			return POSITION_NONE;
		}
        @Override
		public int getCount()
        {
            return tabs != null && tabs.size() > 0 ? tabs.size() : 0;
        }
        @Override
		public Object instantiateItem(ViewGroup container, int position) {
			TabInfo tab = tabs.get(position);
			Fragment fragment = (Fragment) super.instantiateItem(container,
					position);
			// The base call returns the fragment already held by the manager or a new one from
			// getItem; recording it keeps TabInfo.fragment pointing at the live page.
			tab.fragment = fragment;
			return fragment;
		}
    }
}
