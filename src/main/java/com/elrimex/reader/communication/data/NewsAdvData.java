/*
 * Plain holder for three strings, adv_img, subject and show_url. Each starts as "", so a getter
 * returns non-null unless a setter stored null.
 */
package com.elrimex.reader.communication.data;

public class NewsAdvData {
	private String adv_img = "";
	private String subject = "";
	private String show_url = "";
	
	public String getAdv_img() {
		return adv_img;
	}
	public void setAdv_img(String adv_img) {
		this.adv_img = adv_img;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getShow_url() {
		return show_url;
	}
	public void setShow_url(String show_url) {
		this.show_url = show_url;
	}


}
