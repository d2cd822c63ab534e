/*
 * Lists the user names bound to a mobile number; user_list starts empty, so getUser_list returns a
 * list even when nothing replaced it.
 */
package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机号绑定的用户
 */
public class GetbindUserListResponseData extends JSONResponseData {

	private List<BindUser> user_list = new ArrayList<BindUser>();

	public List<BindUser> getUser_list() {
		return user_list;
	}

	public class BindUser implements IResponseData {

		private String user_name;

		public String getUser_name() {
			return user_name;
		}
	}
}
