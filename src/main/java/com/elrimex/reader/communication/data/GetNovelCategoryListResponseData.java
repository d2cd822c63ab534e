/*
 * Novel category list whose entries hold a name, cover URL and novel count; the list starts empty
 * and each entry's strings default to "".
 */
package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 小说分类
 */
public class GetNovelCategoryListResponseData extends JSONResponseData {

	private List<NovelCategory> category_list = new ArrayList<NovelCategory>();

	public List<NovelCategory> getCategory_list() {
		return category_list;
	}

	/**
	 * novel_count is an int and falls back to 0 when the response omits it.
	 */
	public class NovelCategory implements IResponseData {

		private String cname = "";
		private String covel_url = "";
		private int novel_count;

		public String getCname() {
			return cname;
		}

		public String getCovel_url() {
			return covel_url;
		}

		public int getNovel_count() {
			return novel_count;
		}
	}
}
