/*
 * Groups unrelated static helpers around two pieces of shared state. The first is the remote
 * config json.txt in the files directory: every config lookup rereads and reparses it through
 * getConfigTxt and getJSONObjectFromStr, so a newly saved file takes effect on the next call, and
 * a missing or malformed file makes the lookups return null or an empty result. The second is the
 * Tokens preferences file, which the token savers write and clearTXToken wipes as a whole.
 */
package com.elrimex.reader.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.elrimex.reader.ElrimexApplication;
import com.elrimex.reader.model.Screen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers: strings, sizes, clipboard, share tokens, cache folders and the remote config
 * files/json.txt (saved by LoadingActivity from config_data.json).
 */
public class CommonUtil {

	// 远程配置文件
	private static final String CONFIG_FILE = "json.txt";
	// 配置文件的有效期：一天
	private static final long CONFIG_TIMEOUT = 24 * 60 * 60 * 1000L;
	// 分享授权信息的存储文件
	private static final String TOKENS_PREFS = "Tokens";

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isNumeric(String str) {
		return StringUtil.isNumeric(str);
	}

	/**
	 * 数量显示：一万以下原样，一万起以“万”为单位
	 */
	public static String getMillon(int num) {
		// Example: 9999 gives "9999", and 25000 gives "2万" because the integer division drops the
		// remainder. Negative counts are returned as they are.
		if (num < 10000) {
			return String.valueOf(num);
		}
		return String.valueOf(num / 10000).concat("万");
	}

	/**
	 * 按字节截取：ASCII 字符算 1 个字节，其他字符算 2 个，结果不超过 length 个字节
	 */
	public static String bSubstring(String s, int length) {
		int bytes = 0;
		int i = 0;
		// When a character pushes the count past length, the loop stops with i on that character,
		// so substring leaves it out. Example: "ab中文" with length 4 counts 1, 2, 4, 6 and stops at
		// i = 3, giving "ab中".
		for (; i < s.length(); i++) {
			bytes += s.charAt(i) < 0x80 ? 1 : 2;
			if (bytes > length) {
				break;
			}
		}
		return s.substring(0, i);
	}

	/**
	 * 图片压缩为 PNG 字节（微信分享缩略图），needRecycle 为 true 时回收原图
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality argument; the recycle comes only after compress
		// has written the bytes into output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/**
	 * 复制文字到剪贴板
	 */
	public static void copy(String content, Context context) {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(null, content));
	}

	/**
	 * 小写的 MD5 十六进制串
	 */
	public static String MD5Low(String s) {
		String md5 = ElrimexApplication.MD5(s);
		// A null hash from ElrimexApplication.MD5 is passed through as null instead of throwing.
		return md5 == null ? null : md5.toLowerCase();
	}

	public static int dip2px(Context context, float dpValue) {
		return DensityUtil.dp2px(context, dpValue);
	}

	public static int dp2px(Context context, float dpValue) {
		return DensityUtil.dp2px(context, dpValue);
	}

	public static Screen getScreen(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		Screen screen = new Screen();
		screen.s_width = dm.widthPixels;
		screen.s_height = dm.heightPixels;
		return screen;
	}

	/**
	 * 读取应用 files 目录下的配置文件，不存在或读取出错时返回 ""
	 */
	public static String getConfigTxt(Context context, String fileName) {
		File file = new File(context.getFilesDir(), fileName);
		if (!file.exists()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The whole file is buffered before it is decoded as UTF-8 in one step, so multibyte
			// characters split across 4096-byte reads stay intact.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * json.txt 解析后的对象，没有或格式不对时返回 null
	 */
	private static JSONObject getJsonConfig(Context context) {
		return getJSONObjectFromStr(getConfigTxt(context, CONFIG_FILE));
	}

	/**
	 * 取 json.txt 中对象 obj 的 key 值：sub 为 null 时取值本身（数组则取每一项），
	 * 否则取值（对象，或对象数组的每一项）中 sub 的值。没有时返回 null
	 */
	public static String[] getJsonConfigObjectToValue(Context context, String obj, String key,
			String sub) {
		JSONObject json = getJsonConfig(context);
		// A missing obj or key gives null, while a present key with a non-array value gives a
		// one-element array. Example: {"a":{"k":[{"s":"x"},5]}} with obj "a", key "k" and sub "s"
		// gives ["x", ""], because optSub yields "" for items that are not objects.
		JSONObject object = json == null ? null : json.optJSONObject(obj);
		if (object == null || !object.has(key)) {
			return null;
		}
		Object value = object.opt(key);
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			String[] values = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				values[i] = sub == null ? array.optString(i) : optSub(array.opt(i), sub);
			}
			return values;
		}
		return new String[] { sub == null ? String.valueOf(value) : optSub(value, sub) };
	}

	private static String optSub(Object value, String sub) {
		return value instanceof JSONObject ? ((JSONObject) value).optString(sub) : "";
	}

	/**
	 * 在 json.txt 的数组 array 中找 matchKey 的值等于 matchValue 的项，返回其 wantKey 的值
	 * （值为数组时取每一项）；找不到返回 null
	 */
	public static String[] getJsonConfigArrayToValue(Context context, String array,
			String matchKey, String matchValue, String wantKey) {
		JSONObject json = getJsonConfig(context);
		JSONArray items = json == null ? null : json.optJSONArray(array);
		if (items == null) {
			return null;
		}
		// The first item that has wantKey and whose matchKey text equals matchValue wins, and
		// later matches are ignored. A null matchValue never matches.
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (item == null || !item.has(wantKey)
					|| !item.optString(matchKey).equals(matchValue)) {
				continue;
			}
			// optJSONArray is null for a non-array value, which is then returned as a single
			// string.
			JSONArray values = item.optJSONArray(wantKey);
			if (values == null) {
				return new String[] { item.optString(wantKey) };
			}
			String[] result = new String[values.length()];
			for (int j = 0; j < values.length(); j++) {
				result[j] = values.optString(j);
			}
			return result;
		}
		return null;
	}

	/**
	 * 配置文件不存在或保存已超过一天时需要重新下载
	 */
	public static boolean isConfigTimeOut() {
		File file = new File(ElrimexApplication.getInstance().getFilesDir(), CONFIG_FILE);
		// CONFIG_TIMEOUT is 24 × 60 × 60 × 1000 = 86,400,000 ms, counted from the file's
		// last-modified time, so rewriting json.txt restarts the day.
		return !file.exists()
				|| System.currentTimeMillis() - file.lastModified() > CONFIG_TIMEOUT;
	}

	/**
	 * 城市名（拼音或中文，不分大小写）换为它的域名，用来替换地址中的 "#dynamic"；
	 * 城市为空或不认识时用第一个城市的域名，没有配置时返回 ""
	 */
	public static String getCityToDomin(Context context, String city) {
		JSONObject json = getJsonConfig(context);
		JSONArray cities = json == null ? null : json.optJSONArray("city_domain");
		if (cities == null || cities.length() == 0) {
			return "";
		}
		// Each entry is tried by its pinyin name and then its Chinese name, in list order. A null
		// or empty city skips the search and falls through to the first entry.
		if (city != null && city.length() > 0) {
			for (int i = 0; i < cities.length(); i++) {
				JSONObject item = cities.optJSONObject(i);
				if (item != null && (city.equalsIgnoreCase(item.optString("cityName"))
						|| city.equalsIgnoreCase(item.optString("cityNameCN")))) {
					return item.optString("domain");
				}
			}
		}
		JSONObject first = cities.optJSONObject(0);
		return first == null ? "" : first.optString("domain");
	}

	/**
	 * 域名（或含域名的地址）换为城市拼音名，不认识时返回 ""
	 */
	public static String getDominToCity(Context context, String domain) {
		JSONObject json = getJsonConfig(context);
		JSONArray cities = json == null ? null : json.optJSONArray("city_domain");
		if (cities == null || domain == null) {
			return "";
		}
		for (int i = 0; i < cities.length(); i++) {
			JSONObject item = cities.optJSONObject(i);
			// Entries with an empty domain are skipped because every string contains the empty
			// string, so such an entry would match any input. Otherwise the first entry whose
			// domain occurs anywhere in the given text wins.
			if (item != null && item.optString("domain").length() > 0
					&& domain.contains(item.optString("domain"))) {
				return item.optString("cityName");
			}
		}
		return "";
	}

	/**
	 * 帖子页的访问统计参数，接在 "&_appdm_" 之后
	 */
	public static String getAppDmUrl(String city, String fid, String tid, String page) {
		ElrimexApplication application = ElrimexApplication.getInstance();
		AppContent appContent = application.mAppContent;
		StringBuilder sb = new StringBuilder();
		sb.append("&dm_device=").append(appContent.getDeviceID());
		sb.append("&dm_token=").append(appContent.getToken());
		sb.append("&dm_uid=").append(appContent.getUserId());
		sb.append("&dm_cityname=").append(city);
		// An unknown city still yields a host here, because getCityToDomin falls back to the first
		// configured domain.
		sb.append("&dm_url=http://").append(getCityToDomin(application, city));
		// Example: fid "2", tid "9" and page "3" end the address with /forum-2-thread-9-3-1.html.
		sb.append("/forum-").append(fid).append("-thread-").append(tid).append("-")
				.append(page).append("-1.html");
		return sb.toString();
	}

	/**
	 * json.txt 中 statistics_url 里该统计项的地址模板，没有时返回 null
	 */
	public static String getStatisticsUrl(Context context, String key) {
		JSONObject json = getJsonConfig(context);
		JSONObject urls = json == null ? null : json.optJSONObject("statistics_url");
		// has is checked so that a missing key gives null rather than the empty string optString
		// would return.
		if (urls == null || key == null || !urls.has(key)) {
			return null;
		}
		return urls.optString(key);
	}

	/**
	 * 解析 JSON 对象，失败返回 null
	 */
	public static JSONObject getJSONObjectFromStr(String str) {
		// Null or empty input returns null without parsing, and so does text that is not a JSON
		// object, such as an array.
		if (isEmpty(str)) {
			return null;
		}
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 执行 netstat，返回它的输出；失败返回 ""
	 */
	public static String executeCommand() {
		StringBuilder sb = new StringBuilder();
		try {
			// Output is read until the stream ends, with each chunk decoded in the platform
			// default charset. An IOException part way through returns the output gathered so far.
			Process process = Runtime.getRuntime().exec("netstat");
			InputStream in = process.getInputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				sb.append(new String(buffer, 0, len));
			}
			in.close();
			process.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 保存腾讯微博授权，expiresTime 为过期时刻（毫秒）
	 */
	public static void saveTXToken(Context context, String accessToken, String openID,
			String openKey, String expiresTime) {
		// commit writes synchronously and reports the result, unlike apply.
		context.getSharedPreferences(TOKENS_PREFS, Context.MODE_PRIVATE).edit()
				.putString("tencent_access_token", accessToken)
				.putString("tencent_openID", openID)
				.putString("tencent_openKey", openKey)
				.putString("tencent_expiresTime", expiresTime).commit();
	}

	/**
	 * 保存新浪微博授权，expiresTime 为过期时刻（毫秒）
	 */
	public static void saveSinaToken(Context context, String token, String expiresTime) {
		context.getSharedPreferences(TOKENS_PREFS, Context.MODE_PRIVATE).edit()
				.putString("sina_token", token)
				.putString("sina_expiresTime", expiresTime).commit();
	}

	/**
	 * 退出登录时清除保存的分享授权（腾讯和新浪）
	 */
	public static void clearTXToken(Context context) {
		context.getSharedPreferences(TOKENS_PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * 清空应用缓存目录
	 */
	public static void cleanCacheFile() {
		deleteChildren(ElrimexApplication.getInstance().getCacheDir());
	}

	/**
	 * 删除临时目录（Setting.PICTURE_TEMP 及其下的发帖、回帖等目录）中的文件，目录保留
	 */
	public static void deleteAllTempFile() {
		if (Setting.PICTURE_TEMP.length() > 0) {
			deleteFiles(new File(Setting.PICTURE_TEMP));
		}
	}

	private static void deleteChildren(File dir) {
		// Children are removed before their parent because File.delete fails on a non-empty
		// directory. The starting directory itself is kept, and a null or unreadable directory
		// lists as null and is skipped.
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteChildren(file);
				file.delete();
			}
		}
	}

	private static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				// The recursion goes through every level, so files in nested subfolders are
				// removed as well.
				if (file.isDirectory()) {
					deleteFiles(file);
				} else {
					file.delete();
				}
			}
		}
	}
}
