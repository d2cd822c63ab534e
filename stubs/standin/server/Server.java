// Stand-in for the app's remote servers (API hosts, the "#dynamic" city hosts, the config, image,
// avatar and statistics hosts, web pages): one plain HTTP server on 127.0.0.1:80 that routes API
// calls by path, whatever the host, and answers from the in-memory Store. Started by StandIn.
package standin.server;

import static standin.server.Json.o;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Every host name the app uses lands on this one loopback listener on port 80, and the answer is
 * chosen by host and path rather than by which server was asked. API errors from an endpoint still
 * come back with status 200, carrying an error object, and all endpoint calls run one at a time
 * under the Store's lock.
 */
final class Server implements HttpHandler {

	/** One endpoint: the JSON answer (Maps and Lists) to a request. */
	interface Api {
		Object answer(Req r) throws Exception;
	}

	static final String CONFIG_HOST = "m.config-host.example", STATS_HOST = "dm.stats.example";
	static final Set<String> IMAGE_HOSTS = new HashSet<String>(Arrays.asList("att2.media.example", "att3.media.example",
			"att2.cdn.example", "att3.cdn.example", "pics-a.example", "pics-b.example", "avatars.example",
			"avatar2.forum.example", "avatar2.avatarhost.example"));
	static final byte[] PNG = png(8, 8, 0xC8C8C8);
	static final byte[] GIF = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, -1, -1, -1, 0, 0, 0, 33, -7, 4, 1, 0,
			0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};

	final Store store;
	/** guards the control calls that arrive over HTTP */
	final String key = Long.toHexString(new SecureRandom().nextLong());
	private final Map<String, Api> routes = new HashMap<String, Api>();

	Server(String seedText) {
		store = new Store(seedText);
		route(Server::cityInfo, "/api/other/getCityInfo");
		route(Server::adverts, "/api/other/getAdvHtml");
		Accounts.routes(this);
		Books.routes(this);
		Forums.routes(this);
	}

	void route(Api api, String... paths) {
		for (String p : paths) {
			routes.put(p, api);
		}
	}

	Set<String> paths() {
		return routes.keySet();
	}

	void bind() throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), 80), 50);
		http.createContext("/", this);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			java.lang.Thread t = new java.lang.Thread(r, "standin-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			Req r = new Req(ex, store);
			if (r.path.startsWith("/__standin/")) {
				if (!key.equals(ex.getRequestHeaders().getFirst("X-Standin-Key"))) {
					send(ex, 403, "text/plain", new byte[0]);
					return;
				}
				String v = control(r.path.substring(11), r.s("a"), r.s("b"));
				send(ex, v == null ? 404 : 200, "text/plain; charset=utf-8", (v == null ? "" : v).getBytes(StandardCharsets.UTF_8));
			} else if (r.host.equals(CONFIG_HOST)) {
				if (r.path.endsWith("/config_data.json")) {
					synchronized (store) {
						sendJson(ex, 200, config());
					}
				} else if (r.path.endsWith(".apk")) {
					// The returned package is only a zip holding META-INF/MANIFEST.MF with the
					// requested file name. It cannot be installed as an Android package, which
					// would need AndroidManifest.xml and compiled code.
					send(ex, 200, "application/vnd.android.package-archive", apk(r.path));
				} else {
					send(ex, 404, "text/plain", new byte[0]);
				}
			} else if (r.host.equals(STATS_HOST)) {
				synchronized (store) {
					store.beaconHits++;
				}
				send(ex, 200, "image/gif", GIF);
			} else if (IMAGE_HOSTS.contains(r.host)) {
				// Any image path other than a stored /upload/<aid> gets the same 8 x 8 grey PNG,
				// whatever the host or file name. The content type is then chosen from the first
				// byte of what is sent.
				byte[] img = image(r.path);
				send(ex, 200, img[0] == (byte) 0xFF ? "image/jpeg" : img[0] == 'G' ? "image/gif" : "image/png", img);
			} else if (routes.containsKey(r.path)) {
				Object answer;
				synchronized (store) {
					try {
						answer = routes.get(r.path).answer(r);
					} catch (Req.Fail f) {
						answer = o("error", f.code, "code", 0L, "message", f.getMessage());
					}
				}
				sendJson(ex, 200, answer);
			} else if (r.path.matches("/(api|oauth|notification|3\\.0|4\\.0|Board|advise|user)/.*")) {
				sendJson(ex, 404, o("error", 404L, "message", "no such interface"));
			} else {
				String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + r.host
						+ "</title></head><body><p>" + r.host + r.path.replace("<", "&lt;") + "</p></body></html>";
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		} finally {
			ex.close();
		}
	}

	/** The control calls of StandIn: reset, sms, balance, vip, beacon, device, receive, copy, thread. null = not found. */
	String control(String op, String a, String b) {
		synchronized (store) {
			switch (op) {
			case "reset":
				store.load();
				return "ok";
			case "sms":
				return store.sms.get(a);
			case "balance":
				Store.User u = store.byName(a);
				if (u == null) {
					return null;
				}
				u.points = Integer.parseInt(b);
				return "ok";
			case "vip":
				Store.User v = store.byName(a);
				if (v == null) {
					return null;
				}
				v.vipExpire = b;
				return "ok";
			case "beacon":
				return String.valueOf(store.beaconHits);
			case "device":
				Map<String, Object> d = store.devices.get(a);
				return d == null ? null : String.valueOf(d.get("uid"));
			case "receive":
				Map<String, Object> e = store.devices.get(a);
				return e == null ? null : String.valueOf(e.get("isReceive"));
			case "copy":
				if (!store.threads.containsKey(Accounts.parse(a))) {
					return null;
				}
				store.copy(Accounts.parse(a), Integer.parseInt(b));
				return "ok";
			case "thread":
				return store.addThread(a.split("\\|", -1), b);
			default:
				return null;
			}
		}
	}

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = o("error", -1L, "code", 1L);
		m.putAll(o(kv));
		return m;
	}

	static <T> List<T> page(List<T> all, int page, int per) {
		int from = Math.min(all.size(), (Math.max(page, 1) - 1) * per);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + per)));
	}

	// ---- config, images, misc endpoints

	/** config_data.json in the shape of CONFIG.md, from the seed */
	private Map<String, Object> config() {
		List<Object> cities = new ArrayList<Object>(), novelForums = new ArrayList<Object>(), categories = new ArrayList<Object>();
		List<Object> tags = new ArrayList<Object>(), errors = new ArrayList<Object>();
		for (Store.City c : store.cities) {
			cities.add(o("cityName", c.name, "cityNameCN", c.nameCN, "domain", c.domain));
		}
		for (Store.Forum f : store.forums.values()) {
			if (f.novel) {
				novelForums.add(o("fid", f.fid, "cityName", f.city));
			}
		}
		for (Map<String, Object> c : store.categories) {
			List<Object> row = new ArrayList<Object>();
			row.add(c.get("cname"));
			row.addAll(Store.list(c.get("tags")));
			categories.add(row);
		}
		Set<String> novelTags = new LinkedHashSet<String>();
		for (Store.Thread t : store.threads.values()) {
			if (t.novel) {
				novelTags.addAll(t.tags);
			}
		}
		for (String t : novelTags) {
			tags.add(o("tagname", t));
		}
		for (Map.Entry<Long, String> e : Req.ERRORS.entrySet()) {
			errors.add(o("code", String.valueOf(e.getKey()), "message", e.getValue()));
		}
		Map<String, Object> cfg = store.config;
		return o("city_domain", cities, "statistics_url", cfg.get("statistics_url"), "novel_forum", novelForums,
				"rate_level", cfg.get("rate_level"), "novel_category_tag", categories, "novel_tag_list", tags,
				"life", cfg.get("life"), "wap_version", cfg.get("wap_version"), "error_code", errors);
	}

	/** an uploaded file under /upload/<aid>, else the placeholder */
	private byte[] image(String path) {
		Matcher m = Pattern.compile("/upload/(\\d+)").matcher(path);
		synchronized (store) {
			byte[] b = m.find() ? store.uploads.get(Long.parseLong(m.group(1))) : null;
			return b != null && b.length > 0 ? b : PNG;
		}
	}

	/** an update package (the app's update offer downloads it): a zip naming its file */
	private static byte[] apk(String path) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			ZipEntry entry = new ZipEntry("META-INF/MANIFEST.MF");
			entry.setTime(0);
			zip.putNextEntry(entry);
			zip.write(("Manifest-Version: 1.0\r\nName: " + path.substring(path.lastIndexOf('/') + 1) + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	private static Object cityInfo(Req r) {
		String address = r.s("address").toLowerCase();
		for (Store.City c : r.st.cities) {
			if (address.contains(c.nameCN) || address.contains(c.name)) {
				return ok("city_name", c.name);
			}
		}
		return ok("city_name", "");
	}

	private static Object adverts(Req r) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> a : r.st.adverts) {
			if (r.s("advId").equals(Store.str(a, "advId"))) {
				l.add(o("beginTime", a.get("beginTime"), "endTime", a.get("endTime"), "html", Json.write(a.get("html"))));
			}
		}
		return ok("adv_list", l);
	}

	private static void sendJson(HttpExchange ex, int status, Object v) throws IOException {
		// pages opened from file:// (the reading template) read these answers too
		ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
		send(ex, status, "application/json; charset=utf-8", Json.write(v).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}

	/** a plain grey w x h PNG */
	private static byte[] png(int w, int h, int rgb) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16 & 255);
				raw.write(rgb >> 8 & 255);
				raw.write(rgb & 255);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
