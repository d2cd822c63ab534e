/*
 * Static time helpers for the statistics records: the current time as millisecond digits, and the
 * number of days from a yyyyMMdd date prefix to today.
 */
package com.elrimex.statisticssdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTool {

	private static final long DAY = 24 * 60 * 60 * 1000L;

	/**
	 * 当前时间的毫秒数，记录格式中用作时间字段（不含 "_" 和 ","）
	 */
	public static String getTime() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 以 yyyyMMdd 开头的日期（如文件名中的 "20240101.TXT"）到今天相隔的天数；无法解析时返回 0
	 */
	public static long getQuot(String date) {
		if (date == null || date.length() < 8) {
			return 0;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			// Strict parsing rejects a date such as 20240230 instead of rolling it over, so it
			// returns 0.
			format.setLenient(false);
			Date day = format.parse(date.substring(0, 8));
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			// Counts from local midnight today and rounds, so a 23- or 25-hour daylight-saving day
			// still counts as one. Yesterday gives 1, and a future date gives a negative number.
			return Math.round((today.getTimeInMillis() - day.getTime()) / (double) DAY);
		} catch (ParseException e) {
			return 0;
		}
	}
}
