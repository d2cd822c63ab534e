// Part of the server stand-in (replaces the app's remote servers): one request with its GET query,
// POST form (charset from Content-Type, else UTF-8, else GBK) or multipart parts, the signed-in
// user taken from access_token, and the error codes the stand-in answers with.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

/**
 * Decodes one HttpExchange into its method, its Host (port removed, lower case), its raw path,
 * text parameters in p and uploaded files. Query parameters are read first and a key keeps its
 * first value, so a query value wins over a form or multipart field with the same name. The form
 * body goes through ISO-8859-1 so each char is one byte; %xx and + become bytes again, read in the
 * Content-Type charset, else strict UTF-8, else GBK. user() and thread() throw Fail, whose code
 * and message Server turns into the JSON error answer.
 */
final class Req {

	/** Error codes and texts; the codes the app tests for keep their meaning. Served in config_data.json too. */
	static final Map<Long, String> ERRORS = new LinkedHashMap<Long, String>();
	static {
		ERRORS.put(1000004L, "请先登录");
		ERRORS.put(1000009L, "登录已失效，请重新登录");
		ERRORS.put(1000015L, "登录已过期");
		ERRORS.put(2010102L, "用户名或密码错误");
		ERRORS.put(2010301L, "用户名和密码不能为空");
		ERRORS.put(2010302L, "用户名已存在");
		ERRORS.put(2010806L, "该手机号未注册");
		ERRORS.put(2011001L, "验证码错误");
		ERRORS.put(2011002L, "手机号格式不正确");
		ERRORS.put(2011201L, "该邮箱未注册");
		ERRORS.put(2011703L, "用户名和手机号不匹配");
		ERRORS.put(2011705L, "版主账号不能通过邮箱找回密码");
		ERRORS.put(2011801L, "授权失败");
		ERRORS.put(2030404L, "帖子不存在");
		ERRORS.put(2030405L, "版块不存在");
		ERRORS.put(2030406L, "内容不能为空");
		ERRORS.put(2030501L, "你已经赞过了");
		ERRORS.put(2040301L, "您没有该论坛的操作权限");
		ERRORS.put(2080001L, "没有上传文件");
		ERRORS.put(3000402L, "请购买后继续阅读");
		ERRORS.put(3000404L, "小说不存在");
	}

	/** An answer with error = code and its message. */
	static final class Fail extends RuntimeException {
		final long code;

		Fail(long code) {
			super(ERRORS.get(code));
			this.code = code;
		}
	}

	final String method, host, path;
	final Store st;
	final Map<String, String> p = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();

	Req(HttpExchange ex, Store st) throws IOException {
		this.st = st;
		method = ex.getRequestMethod();
		String h = ex.getRequestHeaders().getFirst("Host");
		host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
		path = ex.getRequestURI().getRawPath();
		form(ex.getRequestURI().getRawQuery(), null, false);
		if ("POST".equals(method)) {
			byte[] body = read(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			type = type == null ? "" : type;
			Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (type.toLowerCase().startsWith("multipart/form-data") && b.find()) {
				multipart(body, b.group(1));
			} else {
				form(new String(body, StandardCharsets.ISO_8859_1), charset(type), true);
			}
		}
	}

	// ---- parameters

	String s(String k) {
		String v = p.get(k);
		return v == null ? "" : v.trim();
	}

	long l(String k) {
		try {
			return Long.parseLong(s(k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	int i(String k, int def) {
		long v = l(k);
		return v > 0 ? (int) v : def;
	}

	/** the user of access_token; fails when there is none or it is unknown */
	Store.User user() {
		String token = s("access_token");
		if (token.isEmpty()) {
			throw new Fail(1000004);
		}
		Long uid = st.tokens.get(token);
		if (uid == null || !st.users.containsKey(uid)) {
			throw new Fail(1000015);
		}
		return st.users.get(uid);
	}

	/** the user of access_token, or null for a guest or an unknown token */
	Store.User userOrNull() {
		Long uid = st.tokens.get(s("access_token"));
		return uid == null ? null : st.users.get(uid);
	}

	Store.Thread thread(long tid) {
		Store.Thread t = st.threads.get(tid);
		if (t == null) {
			throw new Fail(2030404);
		}
		return t;
	}

	// ---- decoding

	private void form(String raw, String cs, boolean plus) {
		if (raw == null) {
			return;
		}
		for (String pair : raw.split("&")) {
			int e = pair.indexOf('=');
			if (pair.isEmpty()) {
				continue;
			}
			String k = decode(e < 0 ? pair : pair.substring(0, e), cs, plus);
			if (!p.containsKey(k)) {
				p.put(k, e < 0 ? "" : decode(pair.substring(e + 1), cs, plus));
			}
		}
	}

	/** %xx escapes and raw bytes (the request line arrives as ISO-8859-1) to text */
	private static String decode(String s, String cs, boolean plus) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if (c == '%' && k + 2 < s.length() && Character.digit(s.charAt(k + 1), 16) >= 0
					&& Character.digit(s.charAt(k + 2), 16) >= 0) {
				b.write(Integer.parseInt(s.substring(k + 1, k + 3), 16));
				k += 2;
			} else if (c == '+' && plus) {
				b.write(' ');
			} else if (c < 256) {
				b.write(c);
			} else {
				byte[] u = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				b.write(u, 0, u.length);
			}
		}
		return text(b.toByteArray(), cs);
	}

	private static String text(byte[] b, String cs) {
		if (cs != null && Charset.isSupported(cs)) {
			return new String(b, Charset.forName(cs));
		}
		try {
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b)).toString();
		} catch (CharacterCodingException e) {
			return new String(b, Charset.forName("GBK"));
		}
	}

	private static String charset(String header) {
		Matcher m = Pattern.compile("(?i)charset=\"?([^\";\\s]+)").matcher(header);
		return m.find() ? m.group(1) : null;
	}

	private void multipart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length + 2;
			int next = indexOf(body, delim, start);
			int head = indexOf(body, blank, start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				if (headers.contains("filename=")) {
					files.put(name.group(1), data);
				} else if (!p.containsKey(name.group(1))) {
					p.put(name.group(1), text(data, charset(headers)));
				}
			}
			at = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int k = from; k <= a.length - b.length; k++) {
			for (int j = 0; j < b.length; j++) {
				if (a[k + j] != b[j]) {
					continue outer;
				}
			}
			return k;
		}
		return -1;
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}
}
