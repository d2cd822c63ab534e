/*
 * Holds a list of boards, each with a name, a cover, a subscriber count and a thread count, all
 * read through getters.
 */
package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子列表
 */
public class SearchBoardListResponseData extends JSONResponseData {

	/**
	 * Starts empty, so a new object's getter returns an empty list, not null.
	 */
	private List<BoardListResponseData> board_list = new ArrayList<BoardListResponseData>();

	public List<BoardListResponseData> getBoard_list() {
		return board_list;
	}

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
