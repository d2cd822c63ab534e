/*
 * Turns free text into a queued entry: time, the last key code from ShareStatic.Topkey, and the
 * URL-encoded content.
 */
package com.elrimex.statisticssdk.model;

import com.elrimex.statisticssdk.util.DateTool;
import com.elrimex.statisticssdk.util.ShareStatic;

import java.net.URLEncoder;

public class Statistics {
	public String content;

	@Override
	public String toString() {
		return DateTool.getTime() + "_" + ShareStatic.Topkey + "_" + URLEncoder.encode(content);
	}

}
