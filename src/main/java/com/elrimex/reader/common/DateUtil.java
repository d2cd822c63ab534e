/*
 * Turns "yyyy-MM-dd HH:mm:ss" timestamp strings into display text relative to the current clock,
 * and converts between such strings and epoch milliseconds. Each display method first checks the
 * string's shape with isTimeLegal, then parses it with strToDate and compares it with
 * System.currentTimeMillis(). Input that fails the check is returned unchanged. Parsing and
 * formatting use a new SimpleDateFormat on each call, in the device's default time zone.
 */
package com.elrimex.reader.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtil {

	/**
	 * 将时间字符串转为相对当前的时间描述
	 * 
	 * @param time
	 * @return
	 */
	public final static String createTimeToNow(String time) {
		// A null input throws inside isTimeLegal.
		String rTime = time;
		if (isTimeLegal(time)) {
			Date nowTime = new Date(System.currentTimeMillis());
			Date msgTime = strToDate(time);
			long second = (nowTime.getTime() - msgTime.getTime()) / 1000; // 秒前
			long minute = second / 60; // 分钟前
			long hour = minute / 60; // 小时前

			// The thresholds use truncated whole units. A message 90 seconds old gives minute 1
			// and "1分钟前". One 3h10m old gives second 11400, minute 190, hour 3 and "3小时前". A time
			// in the future gives second <= 0 and "0秒前".
			if (second <= 0) {
				rTime = String.valueOf(0).concat("秒前");
			} else if (second > 0 && minute == 0) {
				rTime = String.valueOf(second).concat("秒前");
			} else if (0 < minute && minute < 60) {
				rTime = String.valueOf(minute).concat("分钟前");
			} else if (60 <= minute && hour < 24) {
				rTime = String.valueOf(hour).concat("小时前");
			} else {
				// From 24 hours on, the date is rebuilt from the Date getters. getYear counts from
				// 1900 and getMonth counts from zero, hence the offsets. No zero padding is added
				// and the time of day is dropped.
				rTime = String.valueOf(msgTime.getYear() + 1900)
						.concat("-")
						.concat(String.valueOf(msgTime.getMonth() + 1))
						.concat("-").concat(String.valueOf(msgTime.getDate()));
			}
		}
		return rTime;

	}

	/**
	 * 将时间字符串转为日历格式
	 * 
	 * @param time
	 * @return
	 */
	public final static String createTimeToNowCal(String time) {
		if (isTimeLegal(time)) {
			Date nowTime = new Date(System.currentTimeMillis());
			Date msgTime = strToDate(time);
			// The hour count is truncated, so anything up to 24h59m still counts as 24 and shows
			// HH:mm. A future time has a negative hour and also shows HH:mm. For a legal time one
			// of the three branches always returns, so the final return is reached only for
			// illegal input.
			long hour = (nowTime.getTime() - msgTime.getTime()) / 1000 / 60 / 60; // 小时前

			if (hour <= 24) { // 24小时内
				SimpleDateFormat format = new SimpleDateFormat("HH:mm");
				return format.format(msgTime.getTime());
			} else if (hour > 24 && hour <= 24 * 365) { // 一年内
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
				return format.format(msgTime.getTime());
			} else if (hour > 24 * 365) {// 在一年前
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				return format.format(msgTime.getTime());
			}

		}
		return time;

	}

	/**
	 * 聊天消息，小时外显示时间
	 * 
	 * @param time
	 * @return
	 */
	public final static String MsgTimeToNow(final String time) {
		// Same steps as createTimeToNow but with no date branch. At 24 hours or more, as for
		// illegal input, the input string is returned as given.
		String rTime = time;
		if (isTimeLegal(time)) {
			Date nowTime = new Date(System.currentTimeMillis());
			Date msgTime = strToDate(time);
			long second = (nowTime.getTime() - msgTime.getTime()) / 1000; // 秒前
			long minute = second / 60; // 分钟前
			long hour = minute / 60; // 小时前

			if (second <= 0) {
				rTime = String.valueOf(0).concat("秒前");
			} else if (second > 0 && minute == 0) {
				rTime = String.valueOf(second).concat("秒前");
			} else if (0 < minute && minute < 60) {
				rTime = String.valueOf(minute).concat("分钟前");
			} else if (60 <= minute && hour < 24) {
				rTime = String.valueOf(hour).concat("小时前");
			}

		}
		return rTime;

	}

	/**
	 * Parses with a default, lenient SimpleDateFormat. On a ParseException it prints the trace and
	 * returns null.
	 */
	public final static java.util.Date strToDate(String strDate) {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date date = null;
		try {
			date = format.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * The pattern must match the whole string: a two- to four-digit year, one or two digits for
	 * every other field, and one space between date and time. Out-of-range values such as month 13
	 * still pass. A null argument throws NullPointerException from Pattern.matcher.
	 */
	public final static boolean isTimeLegal(String timestr) {
		Pattern pattern = Pattern
				.compile("[0-9]{2,4}-[0-9]{1,2}-[0-9]{1,2} [0-9]{1,2}:[0-9]{1,2}:[0-9]{1,2}");
		Matcher matcher = pattern.matcher(timestr);
		return matcher.matches();
	}

	/**
	 * 将时间字符串转为相对当前的时间描述
	 * 
	 * @param time
	 * @return
	 */
	public final static String createTimeForWecatch(String time) {
		String rTime = time;
		if (isTimeLegal(time)) {
			Date nowTime = new Date(System.currentTimeMillis());
			Date msgTime = strToDate(time);
			long second = (nowTime.getTime() - msgTime.getTime()) / 1000; // 秒前
			long minute = second / 60; // 分钟前
			long hour = minute / 60; // 小时前

			// Anything under a minute old, including future times, shows "刚刚". Older times are
			// handled as in createTimeToNow.
			if (second <= 0) {
				rTime = "刚刚";
			} else if (second > 0 && minute == 0) {
				rTime = "刚刚";
			} else if (0 < minute && minute < 60) {
				rTime = String.valueOf(minute).concat("分钟前");
			} else if (60 <= minute && hour < 24) {
				rTime = String.valueOf(hour).concat("小时前");
			} else {
				rTime = String.valueOf(msgTime.getYear() + 1900)
						.concat("-")
						.concat(String.valueOf(msgTime.getMonth() + 1))
						.concat("-").concat(String.valueOf(msgTime.getDate()));
			}
		}
		return rTime;

	}

	public final static long createTimeIndex(String time) {
		long insertTime = System.currentTimeMillis();
		// The current time is the fallback for null, empty, ill-formed or unparseable input, so a
		// millisecond value is returned on every path.
		if (time != null && time.length() > 0 && isTimeLegal(time)) {
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date date = sf.parse(time);
				insertTime = date.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return insertTime;
	}

	public final static String createTimeStr(long time) {

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// SimpleDateFormat.format accepts a Number and reads it as epoch milliseconds, so the long
		// is boxed and formatted in the default time zone.
		return sf.format(time);
	}

	public static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis());
	}
}
