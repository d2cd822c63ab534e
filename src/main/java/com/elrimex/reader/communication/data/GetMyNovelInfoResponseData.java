/*
 * Novel account details in a data wrapper: avatar, name, point and expire, all as strings; data is
 * null unless the response fills it.
 */
package com.elrimex.reader.communication.data;

/**
 * 我的小说账户
 */
public class GetMyNovelInfoResponseData extends JSONResponseData {

	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * name, point and expire default to "", while avatar stays null when absent.
	 */
	public class Data implements IResponseData {

		private String avatar;
		private String name = "";
		private String point = "";
		private String expire = "";

		public String getAvatar() {
			return avatar;
		}

		public String getName() {
			return name;
		}

		public String getPoint() {
			return point;
		}

		public String getExpire() {
			return expire;
		}
	}
}
