/*
 * Plain holder for a web page's menu entry: display name, image URL, the callback action name, a
 * type number and a new-item count.
 */
package com.elrimex.reader.communication.data;

/**
 * 网页右上角菜单项
 */
public class WebActionObject {

	private String name;
	private String imageUrl;
	/**
	 * Stored as text; how the action is dispatched is up to the code that reads it.
	 */
	private String callBackAction;
	private int type;
	private int newCount;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getCallBackAction() {
		return callBackAction;
	}

	public void setCallBackAction(String callBackAction) {
		this.callBackAction = callBackAction;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getNewCount() {
		return newCount;
	}

	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}
}
