/*
 * One page of a board's threads plus the board's own details. forum_info describes the board:
 * parent fup, category, icon, url, name, counters, its tag list and its recursion_forum_list of
 * sub-boards. thread_list holds the posts, each with ids, subject, counters, layout size,
 * pictures, read and like state, an Author and a FirstPost. Getters for the two main parts are
 * named getForumInfo and getReturnList rather than after their fields, and post objects have
 * setters so callers can edit them after the response is parsed.
 */
package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 版块帖子列表
 */
public class GetForumPostListResponseData extends JSONResponseData {

	private long count;
	private long total_count;
	/**
	 * Has no initializer, so getForumInfo returns null when the response carries no board details.
	 */
	private ThreadListFromFidResponseData forum_info;
	private List<ForumPostListResponseData> thread_list = new ArrayList<ForumPostListResponseData>();

	public long getCount() {
		return count;
	}

	public long getTotal_count() {
		return total_count;
	}

	public ThreadListFromFidResponseData getForumInfo() {
		return forum_info;
	}

	/**
	 * Returns the list object itself, so adding or removing items through it changes this
	 * response's list.
	 */
	public List<ForumPostListResponseData> getReturnList() {
		return thread_list;
	}

	/**
	 * 版块信息
	 */
	public class ThreadListFromFidResponseData implements IResponseData {

		/**
		 * Strings default to "" and both lists to empty lists, so only the int counters fall back
		 * to 0 when absent.
		 */
		private int fup;
		private int category;
		private String icon = "";
		private String url = "";
		private String name = "";
		private int rss_count;
		private int thread_total;
		private int total_thread;
		/**
		 * Reuses the ORMLite entity ForumTagData as the element type, so tags read from this
		 * response can be handed to its DAO.
		 */
		private List<ForumTagData> tagList = new ArrayList<ForumTagData>();
		private List<RecursionForumListResponseData> recursion_forum_list = new ArrayList<RecursionForumListResponseData>();

		public int getFup() {
			return fup;
		}

		public int getCategory() {
			return category;
		}

		public String getIcon() {
			return icon;
		}

		/**
		 * The only setter on the board details, letting callers replace the icon after the
		 * response is parsed.
		 */
		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getUrl() {
			return url;
		}

		public String getName() {
			return name;
		}

		public int getRss_count() {
			return rss_count;
		}

		public int getThread_total() {
			return thread_total;
		}

		public int getTotal_thread() {
			return total_thread;
		}

		public List<ForumTagData> getTagList() {
			return tagList;
		}

		public List<RecursionForumListResponseData> getRecursion_forum_list() {
			return recursion_forum_list;
		}

		/**
		 * fup is a String here while the enclosing board keeps fup as an int, so comparing the two
		 * needs a conversion.
		 */
		public class RecursionForumListResponseData implements IResponseData {

			private String fup;
			private String name;

			public String getFup() {
				return fup;
			}

			public String getName() {
				return name;
			}
		}
	}

	/**
	 * 帖子
	 */
	public class ForumPostListResponseData implements IResponseData {

		/**
		 * Most fields have setters, so a list item can be changed in place, for example after the
		 * user likes or reads a post, without fetching the page again.
		 */
		private long tid;
		private long fid;
		private long uid;
		private String subject = "";
		private String cname = "";
		private String createdAt = "";
		private String updated_at = "";
		/**
		 * extra has no initializer and stays null when absent, unlike the other String fields,
		 * which default to "".
		 */
		private String extra;
		private String isFlea = "";
		private String source = "";
		private String url = "";
		private String zanCount = "";
		/**
		 * replies and views are longs, while stick_level, digest_level, width, hight and picNum
		 * are ints.
		 */
		private long replies;
		private long views;
		private int stick_level;
		private int digest_level;
		private int width;
		private int hight;
		private int picNum;
		/**
		 * Stays null unless the response or setPicList fills it, so it needs a null check before
		 * iterating.
		 */
		private ArrayList<String> picList;
		private boolean isread;
		private boolean zan;
		private Author author;
		private FirstPost first_post;

		public long getTid() {
			return tid;
		}

		public void setTid(long tid) {
			this.tid = tid;
		}

		public long getFid() {
			return fid;
		}

		public void setFid(long fid) {
			this.fid = fid;
		}

		public long getUid() {
			return uid;
		}

		public void setUid(long uid) {
			this.uid = uid;
		}

		public String getSubject() {
			return subject;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public String getCname() {
			return cname;
		}

		public void setCname(String cname) {
			this.cname = cname;
		}

		public String getCreatedAt() {
			return createdAt;
		}

		public void setCreatedAt(String createdAt) {
			this.createdAt = createdAt;
		}

		public String getUpdated_at() {
			return updated_at;
		}

		public String getExtra() {
			return extra;
		}

		public String getIsFlea() {
			return isFlea;
		}

		public void setIsFlea(String isFlea) {
			this.isFlea = isFlea;
		}

		public String getSource() {
			return source;
		}

		public String getUrl() {
			return url;
		}

		public String getZanCount() {
			return zanCount;
		}

		public void setZanCount(String zanCount) {
			this.zanCount = zanCount;
		}

		public long getReplies() {
			return replies;
		}

		public void setReplies(long replies) {
			this.replies = replies;
		}

		public long getViews() {
			return views;
		}

		public void setViews(long views) {
			this.views = views;
		}

		public int getStick_level() {
			return stick_level;
		}

		public void setStick_level(int stick_level) {
			this.stick_level = stick_level;
		}

		public int getDigest_level() {
			return digest_level;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHight() {
			return hight;
		}

		public void setHight(int hight) {
			this.hight = hight;
		}

		/**
		 * picNum can be set but has no getter in this class.
		 */
		public void setPicNum(int picNum) {
			this.picNum = picNum;
		}

		public ArrayList<String> getPicList() {
			return picList;
		}

		public void setPicList(ArrayList<String> picList) {
			this.picList = picList;
		}

		public boolean isIsread() {
			return isread;
		}

		public void setIsread(boolean isread) {
			this.isread = isread;
		}

		public boolean isZan() {
			return zan;
		}

		public void setZan(boolean zan) {
			this.zan = zan;
		}

		public Author getAuthor() {
			return author;
		}

		/**
		 * Returns first_post, which stays null when the response leaves it out.
		 */
		public FirstPost getFirst_Post() {
			return first_post;
		}

		public class Author implements IResponseData {

			/**
			 * uid is a String here while the enclosing post keeps uid as a long.
			 */
			private String uid;
			private String avatar = "";
			private String user_name = "";

			public String getUid() {
				return uid;
			}

			public String getAvatar() {
				return avatar;
			}

			public String getUser_name() {
				return user_name;
			}
		}

		public class FirstPost implements IResponseData {

			private String subject = "";
			private long pid;

			public String getSubject() {
				return subject;
			}

			public long getPid() {
				return pid;
			}
		}
	}
}
