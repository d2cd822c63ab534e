/*
 * Request that saves a user's interest tags as three comma-joined strings: tag ids, city names and
 * plain tag names. The caller does the joining, for example ids 3 and 7 become "3,7". Each string
 * starts empty, and the constructor fixes the endpoint.
 */
package com.elrimex.reader.communication.data;

/**
 * 保存用户兴趣标签
 */
public class SaveInsTagRequestData extends JSONRequestData {

	/** id以‘,’连接 */
	private String tagids = "";
	/** plain text以‘,’连接 */
	private String cityname = "";
	/**普通tag,以‘,’连接*/
	private String tagnames = "";

	public SaveInsTagRequestData() {
		this.setRequestUrl("http://www.forum.example/api/user/saveInsTag");
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getTagnames() {
		return tagnames;
	}

	public void setTagnames(String tagnames) {
		this.tagnames = tagnames;
	}

	public String getTagids() {
		return tagids;
	}

	public void setTagids(String tagids) {
		this.tagids = tagids;
	}
}
