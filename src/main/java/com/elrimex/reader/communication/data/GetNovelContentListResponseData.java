/*
 * One page of a novel's chapter list; each entry holds a post id, its floor number and a subject.
 */
package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 小说楼层（章节）列表
 */
public class GetNovelContentListResponseData extends JSONResponseData {

	// 返回的目录页码
	private int page;
	/**
	 * Starts empty, so a page with no chapters gives size 0 rather than null.
	 */
	private List<NovelContent> floor_list = new ArrayList<NovelContent>();

	public int getPage() {
		return page;
	}

	public List<NovelContent> getFloor_list() {
		return floor_list;
	}

	/**
	 * pid is a long here while the request sends pid as a String, so values need converting when
	 * one is passed back as the other.
	 */
	public class NovelContent implements IResponseData {

		private long pid;
		private int floor;
		private String subject = "";

		public long getPid() {
			return pid;
		}

		public int getFloor() {
			return floor;
		}

		public String getSubject() {
			return subject;
		}
	}
}
