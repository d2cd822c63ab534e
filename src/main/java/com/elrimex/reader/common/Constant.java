/*
 * Every page of a face type gets the same cell count, because getPerpageCount ignores page. So 14
 * faces of type 0 fill page 0 with 8 and page 1 with 6 plus 2 blank cells, and 40 of type 2 fill
 * pages of 21 and 19.
 */
package com.elrimex.reader.common;

import com.elrimex.reader.adapter.FaceAdapter;

/**
 * 表情面板的分页：类型 0、1 各 14 个表情，每页 4 列 2 行；类型 2（emoji）40 个，每页 7 列 3 行；每种两页
 */
public class Constant {

	/** 每页列数 */
	public static int getPageNumColumns(int faceType) {
		return faceType == 2 ? 7 : 4;
	}

	/** 每页表情数，用于计算表情在整个列表中的序号 */
	public static int getDividerSizeCount(int faceType) {
		return faceType == 2 ? 21 : 8;
	}

	/** 某一页的格子数，最后一页多出的格子由 FaceAdapter 置空 */
	public static int getPerpageCount(int page, int faceType) {
		return getDividerSizeCount(faceType);
	}

	/** 该类型的表情总数 */
	public static int getFacetotalnumb(int faceType) {
		return FaceAdapter.getFaceMap(faceType).size();
	}
}
