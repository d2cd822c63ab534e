/*
 * Holds one page of fans as a list of inner FansResponseData entries that starts empty, plus a fan
 * count kept as a String, and each entry carries uid, userName, avatar, verify and medal strings
 * that start empty, along with an attention flag.
 */
package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取粉丝列表
 */
public class GetFansResponseData extends JSONResponseData{
	private List<FansResponseData> fansList = new ArrayList<FansResponseData>();
	private String fansCount;
	public void setFansList(List<FansResponseData> fansList) {
		this.fansList = fansList;
	}
	public List<FansResponseData> getFansList() {
		return fansList;
	}
	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}
	public String getFansCount() {
		return fansCount;
	}
	public class FansResponseData implements IResponseData{
		private long uid;
		private String userName = "";
		private String avatar = "";
		private String verify = "";
		private String medal = "";
		public long getUid() {
			return uid;
		}
		public void setUid(long uid) {
			this.uid = uid;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public String getAvatar() {
			return avatar;
		}
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
		/**
		 * isAttention is public and has the same name as its getter, so it can be read directly or
		 * through isAttention(), and set through setAttention; by JavaBeans naming the property is
		 * attention.
		 */
		public boolean isAttention;
		public void setAttention(boolean isAttention) {
			this.isAttention = isAttention;
		}
		public boolean isAttention() {
			return isAttention;
		}
		public String getVerify() {
			return verify;
		}
		public void setVerify(String verify) {
			this.verify = verify;
		}
		public String getMedal() {
			return medal;
		}
		public void setMedal(String medal) {
			this.medal = medal;
		}
		
	}
}
