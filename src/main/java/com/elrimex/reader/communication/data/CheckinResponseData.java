/*
 * Check-in result holding the user id, days, coin counts and prestige, each kept as a string
 * rather than a number.
 */
package com.elrimex.reader.communication.data;

public class CheckinResponseData extends JSONResponseData {
	
	/**
	 * Every field starts as an empty string, so parsing one as a number before it is set sees ""
	 * and throws NumberFormatException.
	 */
	private String uid = "";
	private String days = "";
	private String coinnum = "";
	private String nextcoinnum = "";
	private String prestige = "";
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getDays() {
		return days;
	}
	public void setDays(String days) {
		this.days = days;
	}
	public String getCoinnum() {
		return coinnum;
	}
	public void setCoinnum(String coinnum) {
		this.coinnum = coinnum;
	}
	public String getNextcoinnum() {
		return nextcoinnum;
	}
	public void setNextcoinnum(String nextcoinnum) {
		this.nextcoinnum = nextcoinnum;
	}
	public String getPrestige() {
		return prestige;
	}
	public void setPrestige(String prestige) {
		this.prestige = prestige;
	}

}
