/*
 * Backs a grid of emoticon images, one page at a time. Each constructor builds an ordered map from
 * a text tag to a drawable id for one face set, copies the drawable ids into faceList in that
 * order, and records the screen size. getCount takes the cell count for the page from Constant.
 * getView sizes each cell from the screen width and turns the page-relative position into an index
 * into faceList, using Constant's per-page count. Cells past the set's total are left blank, so
 * the order of the map entries is the order shown on screen.
 */
package com.elrimex.reader.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrimex.reader.R;
import com.elrimex.reader.common.Constant;
import com.elrimex.reader.common.DensityUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FaceAdapter extends BaseAdapter {
	private Map<String, Integer> mFaceMap;
	private LayoutInflater inflater;
	/**
	 * Zero-based page index; getView multiplies it by the per-page count to offset every cell on
	 * this page.
	 */
	private int currentPage = 0;
	private List<Integer> faceList = new ArrayList<Integer>();
	/**
	 * These defaults are replaced by the display metrics in both constructors.
	 */
	int screenWidth = 480;
	int screenHeight = 800;
	/**
	 * Selects both the sizing rules in getView and the counts asked of Constant; the two-argument
	 * constructor leaves it at 0.
	 */
	private int mFaceType;
	private Context myContext;

	/**
	 * Behaves as face set 0, since getFaceMap() builds the same entries as getFaceMap(0) and
	 * mFaceType keeps its default of 0.
	 */
	public FaceAdapter(Context context, int currentpage) {
		inflater = LayoutInflater.from(context);
		currentPage = currentpage;
		mFaceMap = getFaceMap();
		// Must come after mFaceMap is assigned, because initData iterates that map.
		initData();
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		this.myContext = context;
	}

	public FaceAdapter(Context context, int currentpage, int facetype) {
		inflater = LayoutInflater.from(context);
		currentPage = currentpage;
		mFaceMap = getFaceMap(facetype);
		initData();
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		mFaceType = facetype;
		this.myContext = context;
	}

	/**
	 * A LinkedHashMap keeps insertion order, and that order becomes the grid order; keys are the
	 * tags as they appear in text, values are drawable resource ids.
	 */
	public static Map<String, Integer> getFaceMap() {
		Map<String, Integer> faceMap = new LinkedHashMap<String, Integer>();
		faceMap.put("[/赞]", R.drawable.f009);
		faceMap.put("[/亲]", R.drawable.f001);
		faceMap.put("[/汗]", R.drawable.f002);
		faceMap.put("[/大哭]", R.drawable.f003);
		faceMap.put("[/卖萌]", R.drawable.f012);
		faceMap.put("[/遛白菜]", R.drawable.f005);
		faceMap.put("[/大笑]", R.drawable.f011);
		faceMap.put("[/鄙视]", R.drawable.f007);
		faceMap.put("[/土豪金]", R.drawable.f008);
		faceMap.put("[/雷到]", R.drawable.f000);
		faceMap.put("[/谢主隆恩]", R.drawable.f010);
		faceMap.put("[/心碎]", R.drawable.f006);
		faceMap.put("[/疑问]", R.drawable.f004);
		faceMap.put("[/可怜]", R.drawable.f013);
		return faceMap;
	}

	/**
	 * A facetype other than 0, 1 or 2 returns an empty map, which leaves faceList empty.
	 */
	public static Map<String, Integer> getFaceMap(int facetype) {
		Map<String, Integer> faceMap = new LinkedHashMap<String, Integer>();
		if (facetype == 0) {
			faceMap.put("[/赞]", R.drawable.f009);
			faceMap.put("[/亲]", R.drawable.f001);
			faceMap.put("[/汗]", R.drawable.f002);
			faceMap.put("[/大哭]", R.drawable.f003);
			faceMap.put("[/卖萌]", R.drawable.f012);
			faceMap.put("[/遛白菜]", R.drawable.f005);
			faceMap.put("[/大笑]", R.drawable.f011);
			faceMap.put("[/鄙视]", R.drawable.f007);
			faceMap.put("[/土豪金]", R.drawable.f008);
			faceMap.put("[/雷到]", R.drawable.f000);
			faceMap.put("[/谢主隆恩]", R.drawable.f010);
			faceMap.put("[/心碎]", R.drawable.f006);
			faceMap.put("[/疑问]", R.drawable.f004);
			faceMap.put("[/可怜]", R.drawable.f013);
		} else if (facetype == 1) {
			faceMap.put("[/哈哈]", R.drawable.lufei);
			faceMap.put("[/快闪]", R.drawable.ace);
			faceMap.put("[/吐舌头]", R.drawable.blk);
			faceMap.put("[/我来了]", R.drawable.flq);
			faceMap.put("[/呜呜]", R.drawable.lb);
			faceMap.put("[/尴尬]", R.drawable.luo);
			faceMap.put("[/好棒]", R.drawable.nm);
			faceMap.put("[/喜欢]", R.drawable.nd);
			faceMap.put("[/打滚]", R.drawable.pmqh);
			faceMap.put("[/不要]", R.drawable.qb);
			faceMap.put("[/困]", R.drawable.sl);
			faceMap.put("[/抠鼻]", R.drawable.wsp);
			faceMap.put("[/色]", R.drawable.xjs);
			faceMap.put("[/土豪金14]", R.drawable.f008);
		} else if (facetype == 2) {
			faceMap.put("[ej=1f604]", R.drawable.smile);
			faceMap.put("[ej=1f60a]", R.drawable.blush);
			faceMap.put("[ej=1f609]", R.drawable.wink);
			faceMap.put("[ej=1f60d]", R.drawable.heart_eyes);
			faceMap.put("[ej=1f618]", R.drawable.kissing_heart);
			faceMap.put("[ej=1f61a]", R.drawable.kissing_closed_eyes);
			faceMap.put("[ej=1f61d]", R.drawable.stuck_out_tongue_closed_eyes);
			faceMap.put("[ej=1f633]", R.drawable.flushed);
			faceMap.put("[ej=1f614]", R.drawable.pensive);
			faceMap.put("[ej=1f612]", R.drawable.unamused);
			faceMap.put("[ej=1f623]", R.drawable.persevere);
			faceMap.put("[ej=1f622]", R.drawable.cry);
			faceMap.put("[ej=1f602]", R.drawable.joy);
			faceMap.put("[ej=1f62d]", R.drawable.sob);
			faceMap.put("[ej=1f630]", R.drawable.cold_sweat);
			faceMap.put("[ej=1f613]", R.drawable.sweat);
			faceMap.put("[ej=1f631]", R.drawable.scream);
			faceMap.put("[ej=1f624]", R.drawable.triumph);
			faceMap.put("[ej=1f60b]", R.drawable.yum);
			faceMap.put("[ej=1f637]", R.drawable.mask);
			faceMap.put("[ej=1f60e]", R.drawable.sunglasses);
			faceMap.put("[ej=1f634]", R.drawable.sleeping);
			faceMap.put("[ej=1f608]", R.drawable.smiling_imp);
			faceMap.put("[ej=1f60f]", R.drawable.smirk);
			faceMap.put("[ej=1f44d]", R.drawable.addone);
			faceMap.put("[ej=1f44c]", R.drawable.ok_hand);
			faceMap.put("[ej=270c]", R.drawable.v_hand);
			faceMap.put("[ej=1f64f]", R.drawable.pray);
			faceMap.put("[ej=2764]", R.drawable.heart);
			faceMap.put("[ej=1f494]", R.drawable.broken_heart);
			faceMap.put("[ej=1f436]", R.drawable.dog);
			faceMap.put("[ej=1f431]", R.drawable.cat);
			faceMap.put("[ej=1f430]", R.drawable.rabbit);
			faceMap.put("[ej=1f339]", R.drawable.rose);
			faceMap.put("[ej=1f47b]", R.drawable.ghost);
			faceMap.put("[ej=1f381]", R.drawable.gift);
			faceMap.put("[ej=1f48a]", R.drawable.pill);
			faceMap.put("[ej=1f37b]", R.drawable.beers);
			faceMap.put("[ej=1f382]", R.drawable.birthday);
			faceMap.put("[ej=1f349]", R.drawable.watermelon);
		}

		return faceMap;
	}

	/**
	 * Appends values in map iteration order, so faceList.get(i) is the drawable of the i-th entry
	 * put into the map.
	 */
	private void initData() {
		for (Map.Entry<String, Integer> entry : mFaceMap.entrySet()) {
			faceList.add(entry.getValue());
		}
	}

	@Override
	public int getCount() {
		// The count depends only on the page and face type, not on faceList's size, so the last
		// page can report more cells than faces remain; getView blanks the extra cells.
		return Constant.getPerpageCount(currentPage, mFaceType);
	}

	@Override
	public Object getItem(int position) {
		// Indexes faceList by the raw position with no page offset, unlike getView.
		return faceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflates and looks up the views only for a new cell; a recycled cell reuses the holder
		// stored in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.face, null, false);
			viewHolder.faceIV = (ImageView) convertView.findViewById(R.id.face_iv);
			viewHolder.rootView = (RelativeLayout) convertView.findViewById(R.id.face_root);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// For types 0 and 1 the cell is a square a quarter of the screen wide, e.g. 1080 px wide
		// gives 270 by 270. Type 2 only sets the height to one third of 198 dp, so three rows fit
		// in that space and the width keeps its layout value.
		if (mFaceType != 2) {
			ViewGroup.LayoutParams lp2 = viewHolder.rootView.getLayoutParams();
			lp2.height = screenWidth / 4;
			lp2.width = screenWidth / 4;
		} else {
			ViewGroup.LayoutParams lp2 = viewHolder.rootView.getLayoutParams();
			lp2.height = DensityUtil.dp2px(this.myContext, 198) / 3;
		}
		// Only type 0 stretches the image to fill the whole cell; type 1 keeps the image size from
		// the layout.
		if (mFaceType == 0) {
			ViewGroup.LayoutParams lp = viewHolder.faceIV.getLayoutParams();
			lp.height = screenWidth / 4;
			lp.width = screenWidth / 4;
		}
		// Type 2 images are a tenth of the screen width, e.g. 108 px on a 1080 px screen.
		if (mFaceType == 2) {
			ViewGroup.LayoutParams lp = viewHolder.faceIV.getLayoutParams();
			lp.height = screenWidth / 10;
			lp.width = screenWidth / 10;
		}
		// index of this cell in the full face list, counting the earlier pages
		int size = Constant.getDividerSizeCount(mFaceType) * currentPage + position;
		// Example: if getDividerSizeCount returns 20, position 3 on page 1 gives index 23, which
		// shows an image only if the set's total is above 23.
		if (size < Constant.getFacetotalnumb(mFaceType)) {
			viewHolder.faceIV.setImageResource(faceList.get(size));
		} else {
			// Clearing the drawable stops a recycled cell from still showing the image from its
			// earlier position.
			viewHolder.faceIV.setImageDrawable(null);
		}
		return convertView;
	}

	/**
	 * Kept in the view's tag, so a recycled cell does not repeat the findViewById lookups.
	 */
	public static class ViewHolder {
		ImageView faceIV;
		RelativeLayout rootView;
	}
}
