/*
 * Describes one forum node together with the forums under it. forum_list and children_forum_list
 * both hold this same type, so they can nest to any depth. Each node also carries fid, fup,
 * category, name, icon, url, cityname, a list of tags and mobile display settings.
 */
package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取论坛的全部列表
 */
public class GetForumAllListResponseData extends JSONResponseData {
	/**
	 * forum_list and tags_list start as empty lists, but children_forum_list starts null. A tree
	 * walk must check the children list before iterating: for example, a node made with the no-arg
	 * constructor whose children were never set returns null from getChildren_forum_list.
	 */
	private List<GetForumAllListResponseData> forum_list = new ArrayList<GetForumAllListResponseData>();
	private List<ForumTagData> tags_list = new ArrayList<ForumTagData>();
	private long fid;
	private String name = "";
	private String icon = "";
	private String url = "";
	private List<GetForumAllListResponseData> children_forum_list;
	/**
	 * show_children_forum defaults to true, mobile_thread_theme to false and
	 * mobile_threadlist_style to 1, so a node that never has these set keeps those values.
	 */
	private boolean show_children_forum = true;
	private long category;
	private long fup ;
	private String cityname = "";
	private boolean mobile_thread_theme = false;
	private int mobile_threadlist_style = 1;
	public List<ForumTagData> getTags_list() {
		return tags_list;
	}

	public void setTags_list(List<ForumTagData> tags_list) {
		this.tags_list = tags_list;
	}

	public boolean isShow_children_forum() {
		return show_children_forum;
	}

	public void setShow_children_forum(boolean show_children_forum) {
		this.show_children_forum = show_children_forum;
	}

	public List<GetForumAllListResponseData> getForum_list() {
		return forum_list;
	}

	public void setForum_list(List<GetForumAllListResponseData> forum_list) {
		this.forum_list = forum_list;
	}

	public long getFid() {
		return fid;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}

	public long getCategory() {
		return category;
	}

	public void setCategory(long category) {
		this.category = category;
	}

	public long getFup() {
		return fup;
	}

	public void setFup(long fup) {
		this.fup = fup;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<GetForumAllListResponseData> getChildren_forum_list() {
		return children_forum_list;
	}

	public void setChildren_forum_list(
			List<GetForumAllListResponseData> children_forum_list) {
		this.children_forum_list = children_forum_list;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public boolean isMobile_thread_theme() {
		return mobile_thread_theme;
	}

	public void setMobile_thread_theme(boolean mobile_thread_theme) {
		this.mobile_thread_theme = mobile_thread_theme;
	}

	public int getMobile_threadlist_style() {
		return mobile_threadlist_style;
	}

	public void setMobile_threadlist_style(int mobile_threadlist_style) {
		this.mobile_threadlist_style = mobile_threadlist_style;
	}
}
