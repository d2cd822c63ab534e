/*
 * Holds the reply values uid, total_gold and gold, all kept as strings rather than numbers.
 */
package com.elrimex.reader.communication.data;

public class DrawGoldResponseData extends JSONResponseData {

	private String uid = "";
	private String total_gold = "";
	/**
	 * gold starts as "0" while uid and total_gold start empty, so parsing total_gold as a number
	 * before it is filled sees an empty string.
	 */
	private String gold = "0";

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTotal_gold() {
		return total_gold;
	}

	public void setTotal_gold(String total_gold) {
		this.total_gold = total_gold;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}
}
