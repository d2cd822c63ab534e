/*
 * Checks how DateUtil.createTimeToNow turns a timestamp into seconds, minutes or hours ago, into a
 * date when older, and leaves unparsable text unchanged.
 */
package com.elrimex.reader.common;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class DateUtilTest {

	/**
	 * Formats now minus millis in the pattern the method parses; a negative value gives a future
	 * time.
	 */
	private static String ago(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - millis));
	}

	@Test
	public void relativeTimeStepsFromSecondsToHoursToDate() {
		// A time a minute in the future is reported as 0 seconds ago.
		assertEquals("0秒前", DateUtil.createTimeToNow(ago(-60000)));
		assertEquals("5分钟前", DateUtil.createTimeToNow(ago(5 * 60000 + 2000)));
		// 3725000 ms is 1 h 2 min 5 s, which rounds down to one hour.
		assertEquals("1小时前", DateUtil.createTimeToNow(ago(3725000)));
		// Older times become the date without leading zeros.
		assertEquals("2015-3-7", DateUtil.createTimeToNow("2015-03-07 10:00:00"));
		assertEquals("not a time", DateUtil.createTimeToNow("not a time"));
	}
}
