/*
 * Request for update information, with only a relative endpoint path set.
 */
package com.elrimex.reader.communication.data;

/**
 * 升级接口
 */
public class UpdateVersionRequestData extends JSONRequestData {

	public UpdateVersionRequestData() {
		this.setRequestUrl("/advise/Update19MVersion");
	}

}
