/*
 * Data holder for a circle: ids, owner name, description, category, location, announcement,
 * status, counters and picture URLs. Every field is public and there are no getters, so callers
 * read fields directly and fill them through the setters or by assignment.
 */
package com.elrimex.reader.model;

import java.util.List;

public class Board {

	/**
	 * Ids are kept as strings, so comparisons must use equals rather than numeric checks.
	 */
	public String uid;
	public String bid;
	public String city_id;
	public String name;
	public String user_name;
	public String description;
	/**
	 * 圈子类型
	 */
	public CircleType category;
	public String domain;
	public String cover;
	/**
	 * 地址
	 */
	public String address;
	/**
	 * 经度
	 */
	public String lon;
	/**
	 * 纬度
	 */
	public String lat;
	/**
	 * 圈子公告
	 */
	public String announcement;
	/**
	 * 圈子状态
	 */
	public int status;
	public int announce_status;
	/**
	 * The counters stay 0 until their setters run, so an unset value cannot be told apart from a
	 * real zero.
	 */
	public int subscribe_num;
	public int visit_num;
	public int tid_num;
	public int today_tid_num;
	/**
	 * 用户是否订阅
	 */
	public boolean subscribe;
	/**
	 * Null until setPic_urls runs; the setter stores the caller's list reference, so later changes
	 * to that list show up here.
	 */
	public List<String> pic_urls;


	



	/**
	 * Plain setters follow; each assigns its argument to the field of the same name.
	 */
	public void setPic_urls(List<String> pic_urls) {
		this.pic_urls = pic_urls;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setAnnounce_status(int announce_status) {
		this.announce_status = announce_status;
	}
	
	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}
	
	public void setSubscribe(boolean subscribe) {
	}
	
	public void setToday_tid_num(int today_tid_num) {
		this.today_tid_num = today_tid_num;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setVisit_num(int visit_num) {
		this.visit_num = visit_num;
	}

	public void setTid_num(int tid_num) {
		this.tid_num = tid_num;
	}

	public void setSubscribe_num(int subscribe_num) {
		this.subscribe_num = subscribe_num;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public void setBid(String bid) {
		this.bid = bid;
	}
	
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setCategory(CircleType category) {
		this.category = category;
	}
	
	public void setDomain(String domain) {
		this.domain = domain;
	}
	
	public void setCover(String cover) {
		this.cover = cover;
	}
	
}
