/*
 * Declares only the BoardListResponseData item type with name, cover, subscribe_num and tid_num;
 * the outer class adds no list field of its own.
 */
package com.elrimex.reader.communication.data;

/**
 * 圈子列表
 */
public class SearchBoardListResponseData extends JSONResponseData {

	public class BoardListResponseData implements IResponseData {

		private String name = "";
		private String cover = "";
		private int subscribe_num;
		private int tid_num;

		public String getName() {
			return name;
		}

		public String getCover() {
			return cover;
		}

		public int getSubscribe_num() {
			return subscribe_num;
		}

		public int getTid_num() {
			return tid_num;
		}
	}
}
