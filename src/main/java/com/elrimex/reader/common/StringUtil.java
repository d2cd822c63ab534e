package com.elrimex.reader.common;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static regex checks and extractors; each compiles its pattern on every call. Every method except
 * isNumeric throws on a null argument.
 */
public class StringUtil {

	// 判断时间是否合法
	public static boolean isTimeLegal(String _str) {
		boolean result;
		// Checks shape only, with no range limits: 99-99-99 99:99:99 matches too. matches()
		// requires the whole string to fit.
		Pattern pattern = Pattern
				.compile("[0-9]{2,4}-[0-9]{1,2}-[0-9]{1,2} [0-9]{1,2}:[0-9]{1,2}:[0-9]{1,2}");
		Matcher matcher = pattern.matcher(_str);
		result = matcher.matches();
		return result;
	}

	public static boolean isNumeric(String str) {
		boolean matches = false;
		// Null or empty gives false; otherwise only ASCII digits pass.
		if (!TextUtils.isEmpty(str)) {
			Pattern pattern = Pattern.compile("[0-9]*");
			matches = pattern.matcher(str).matches();
		} 
		return matches;
	}
	
	public static boolean isCellNum(String _str, int _len) {
		boolean result;
		// Exactly _len digits; a _len of 0 accepts only an empty string.
		Pattern pattern = Pattern.compile("[0-9]{" + _len + "}");
		Matcher matcher = pattern.matcher(_str);
		result = matcher.matches();
		return result;
	}

	public static boolean isCellphone(String _str) {
		boolean result;
		Pattern pattern = Pattern.compile("1[0-9]{10}");
		Matcher matcher = pattern.matcher(_str);
		result = matcher.matches();
		return result;
	}

	public static boolean isCellemail(String _str) {
		boolean result;
		Pattern pattern = Pattern
				.compile("^([a-zA-Z0-9_\\-\\.\\+]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher matcher = pattern.matcher(_str);
		result = matcher.matches();
		return result;
	}

	public static String getDomin(String _url) {
		Pattern pattern = Pattern.compile(
				"(?<=http://|\\.)[^.]*?\\.(com|cn|net|org|biz|info|cc|tv)",
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(_url);
		if (!matcher.find()) {
			return null;
		}
		return matcher.group();
	}

	public static String[] getThreadInfo(String _str) {
		String[] arr = null;
		Pattern pattern = Pattern
				.compile(
						"http://([^/]+)/forum-(.+?)-thread-(.+?)-(.+?)-1.html",
						Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(_str);
		try {
			if (matcher.find()) {
				int grpCount = matcher.groupCount();
				arr = new String[grpCount + 1];
				for (int i = 0; i < (matcher.groupCount() + 1); i++) {
					arr[i] = matcher.group(i);
				}
				return arr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arr;
	}

	public static List<String> getDoName(String _str) {
		// Lazy matching pairs ampersands in order and keeps them: "a&x&b&y&" gives "&x&" and
		// "&y&".
		Pattern pattern = Pattern.compile("(&.+?&)");
		Matcher matcher = pattern.matcher(_str);
		List<String> resultStrs = new ArrayList<String>();
		try {
			while (matcher.find()) {
				resultStrs.add(matcher.group());
			}
			return resultStrs;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultStrs;
	}

	public static boolean isDoNameExist(String _str) {
		Pattern pattern = Pattern.compile("(&.+?&)");
		Matcher matcher = pattern.matcher(_str);
		if (matcher.find()) {
			return true;
		}
		return false;
	}

	public static String[] getPictureSize(String _str) {
		String[] arr = null;
		// The class excludes slashes, backslashes, bars and parentheses, so a path prefix is cut
		// off. The first group also holds the text before the width: "img/pic_200x300.jpg" gives
		// "pic_200x300", "pic_200" and "300".
		Pattern pattern = Pattern.compile("([^(/|\\|\\\\|//)]+\\d+)x(\\d+)",
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(_str);
		try {
			if (matcher.find()) {
				int grpCount = matcher.groupCount();
				arr = new String[grpCount + 1];
				for (int i = 0; i < (matcher.groupCount() + 1); i++) {
					arr[i] = matcher.group(i);
				}
				return arr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arr;
	}

}
