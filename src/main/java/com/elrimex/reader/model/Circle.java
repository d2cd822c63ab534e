/*
 * Data holder for a circle as shown in lists, with private fields behind getters and setters. It
 * also has a public isJoin flag that has no accessor and starts false.
 */
package com.elrimex.reader.model;

public class Circle {

	/**
	 * 圈子bid
	 */
	private String bid;
	
	/**
	 * 圈子论坛ID
	 */
	private long fid;

	/**
	 * 圈子名称
	 */
	private String name;

	/**
	 * 市名
	 */
	private String city_name;

	/**
	 * 圈子推荐类型
	 */
	private String recom_type;

	/**
	 * 圈子logo
	 */
	private String cover;

	/**
	 * 圈子简介
	 */
	private String description;

	/**
	 * 圈子订阅数
	 */
	private int subscribe_num;
	
	/**
	 * 圈子今日更新数
	 */
	private int today_tid_num;

	/**
	 * 圈子公告
	 */
	private String announcement;

	/**
	 * 用户是否已加入该圈子
	 */
	public boolean isJoin = false;
	/**
	 * 用户是否已订阅该圈子
	 */
	private boolean subscribe; 
	/**
	 * 圈子状态
	 */
	private int status;
	
	/**
	 * 城市id
	 */
	private String city_id;
	


	public void setBid(String bid) {
		this.bid = bid;
	}


	/**
	 * fid is a long while bid is a string, so the two ids are stored and compared differently.
	 */
	public void setFid(long fid) {
		this.fid = fid;
	}


	public void setName(String name) {
		this.name = name;
	}


	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}


	public void setRecom_type(String recom_type) {
		this.recom_type = recom_type;
	}


	public void setCover(String cover) {
		this.cover = cover;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	/**
	 * Counts default to 0 until set, so an unset count reads the same as a real zero.
	 */
	public void setSubscribe_num(int subscribe_num) {
		this.subscribe_num = subscribe_num;
	}

	public void setToday_tid_num(int today_tid_num) {
		this.today_tid_num = today_tid_num;
	}

	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}


	public void setStatus(int status) {
		this.status = status;
	}


	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}


	/**
	 * subscribe starts false until this setter runs.
	 */
	public void setSubscribe(boolean subscribe) {
		this.subscribe = subscribe;
	}


	public String getBid() {
		return bid;
	}


	public long getFid() {
		return fid;
	}


	public String getName() {
		return name;
	}


	public String getCity_name() {
		return city_name;
	}


	public String getRecom_type() {
		return recom_type;
	}


	public String getCover() {
		return cover;
	}


	public String getDescription() {
		return description;
	}


	public int getSubscribe_num() {
		return subscribe_num;
	}

	public int getToday_tid_num() {
		return today_tid_num;
	}
	
	public String getAnnouncement() {
		return announcement;
	}


	public int getStatus() {
		return status;
	}


	public String getCity_id() {
		return city_id;
	}


	/**
	 * Named getSubscribe rather than isSubscribe; it returns false until setSubscribe is called.
	 */
	public boolean getSubscribe() {
		return subscribe;
	}



	

}
