/*
 * Feedback thread list: page_info carries the total count, the page size and this page's threads,
 * each with ids, subject, creation time and a handled flag.
 */
package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈列表
 */
public class GetQuestionThreadListResponseData extends JSONResponseData {

	/**
	 * Null unless filled, so check it before reaching count or items.
	 */
	private PageInfo page_info;

	public PageInfo getPage_info() {
		return page_info;
	}

	public class PageInfo implements IResponseData {

		private int count;
		private int per_page;
		/**
		 * Empty list rather than null by default.
		 */
		private List<GetQuestionThreadListData> items = new ArrayList<GetQuestionThreadListData>();

		public int getCount() {
			return count;
		}

		public int getPer_page() {
			return per_page;
		}

		public List<GetQuestionThreadListData> getItems() {
			return items;
		}

		public class GetQuestionThreadListData implements IResponseData {

			private long tid;
			private long fid;
			private String subject = "";
			private String created_at = "";
			/** 是否已处理 */
			private int is_handle;

			public long getTid() {
				return tid;
			}

			public long getFid() {
				return fid;
			}

			public String getSubject() {
				return subject;
			}

			public String getCreated_at() {
				return created_at;
			}

			public int getIs_handle() {
				return is_handle;
			}
		}
	}
}
