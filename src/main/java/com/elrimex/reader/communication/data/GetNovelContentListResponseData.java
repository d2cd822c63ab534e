package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 小说楼层（章节）列表
 */
public class GetNovelContentListResponseData extends JSONResponseData {

	private int page;
	private List<NovelContent> floor_list = new ArrayList<NovelContent>();

	public int getPage() {
		return page;
	}

	public List<NovelContent> getFloor_list() {
		return floor_list;
	}

	public class NovelContent implements IResponseData {
	}
}
