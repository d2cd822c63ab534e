/*
 * Splash adverts as a list that starts empty; each entry holds begin and end times and its html
 * text.
 */
package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页广告
 */
public class LoadingAdvResponseData extends JSONResponseData {

	private List<AdvData> adv_list = new ArrayList<AdvData>();

	public List<AdvData> getAdv_list() {
		return adv_list;
	}

	public class AdvData implements IResponseData {

		/**
		 * Times stay as strings, so comparing them against the clock is left to the caller.
		 */
		private String beginTime;
		private String endTime;
		/** json文本 */
		private String html;

		public String getBeginTime() {
			return beginTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public String getHtml() {
			return html;
		}
	}
}
