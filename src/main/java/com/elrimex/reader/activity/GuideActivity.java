/*
 * Shows a three-page swipe guide in which page i takes titles[i] and texts[i], and offers two ways
 * out. One opens OtherWayLoginActivity. The other calls mAppContent.setFirstGuang(true) and opens
 * MenuFragmentActivity. Both ways out finish this activity, so Back never brings the guide back.
 */
package com.elrimex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.view.OnSingleClickListener;

/**
 * 引导页：第一次使用或未登录时显示，可以去登录或者随便逛逛
 */
public class GuideActivity extends BaseFragmentActivity {

	/**
	 * Kept parallel to texts; its length sets the page count, so both arrays must keep the same
	 * length or instantiateItem reads past the end of texts.
	 */
	private String[] titles = new String[] { "海量小说", "我的书架", "书券充值" };
	private String[] texts = new String[] { "原创小说随时随地阅读", "收藏的小说有更新时及时提醒",
			"1元可兑换10书券，购买章节继续阅读" };

	private ViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		mViewPager.setAdapter(new GuideAdapter());
		findViewById(R.id.guide_login).setOnClickListener(
				new OnSingleClickListener() {

					@Override
					public void doOnClick(View v) {
						startActivity(new Intent(GuideActivity.this,
								OtherWayLoginActivity.class));
						// Removes the guide from the back stack so it cannot be reached again with
						// Back from the login screen.
						finish();
					}
				});
		findViewById(R.id.guide_guang).setOnClickListener(
				new OnSingleClickListener() {

					@Override
					public void doOnClick(View v) {
						// 逛过之后再次启动时直接进入首页
						mApplication.mAppContent.setFirstGuang(true);
						startActivity(new Intent(GuideActivity.this,
								MenuFragmentActivity.class));
						finish();
					}
				});
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated View itself as the page key, so an identity
			// comparison is enough to match them.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = getLayoutInflater().inflate(R.layout.guide_page_item,
					container, false);
			((TextView) page.findViewById(R.id.guide_page_title))
					.setText(titles[position]);
			((TextView) page.findViewById(R.id.guide_page_text))
					.setText(texts[position]);
			// The page was inflated with attachToRoot false, so it has to be added to the
			// container by hand here; destroyItem removes it again.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
