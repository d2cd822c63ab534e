// Stand-in for the app's remote servers (public entry): starts the one HTTP server of the JVM on
// 127.0.0.1:80 and gives tests their controls (SMS codes, novel balances, VIP expiry, beacon hits, devices,
// threads, reset).
// The hosts are pointed here by stubs/hosts (-Djdk.net.hosts.file). Robolectric and plain JUnit
// load their own copies of this class: the first start() binds the port and leaves a key in the
// system properties; the other copies reach that server over HTTP with the key.
package standin.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class StandIn {

	/** system property holding the control key of the running server */
	private static final String KEY = "standin.server.key";
	/** the seed file; -Dstandin.data=<file> overrides it */
	private static final String DATA = "stubs/standin/server-data.json";

	/** the server, when this copy of the class started it */
	private static Server own;

	private StandIn() {
	}

	/** Starts the server once per JVM; later calls, from any class loader, do nothing. */
	public static void start() {
		// a string literal is the same object in every class loader
		synchronized ("standin.server.lock") {
			if (own != null) {
				System.setProperty(KEY, own.key);
			}
			if (System.getProperty(KEY) != null) {
				return;
			}
			try {
				Server s = new Server(seed());
				s.bind();
				own = s;
				System.setProperty(KEY, s.key);
			} catch (IOException e) {
				throw new UncheckedIOException("stand-in server could not listen on 127.0.0.1:80", e);
			}
		}
	}

	/** Puts the whole state back to the seed. */
	public static void reset() {
		call("reset", "", "");
	}

	/** The last code sent by /api/message/sendMobileCapture to this mobile number, or null. */
	public static String smsCode(String mobile) {
		return call("sms", mobile, "");
	}

	/** Sets a user's novel balance (书券 points); only tests do this. */
	public static void setBalance(String userName, int points) {
		if (call("balance", userName, String.valueOf(points)) == null) {
			throw new IllegalArgumentException("no user " + userName);
		}
	}

	/** Sets a user's VIP expiry ("" = no VIP); only tests do this. */
	public static void setVipExpire(String userName, String expire) {
		if (call("vip", userName, expire) == null) {
			throw new IllegalArgumentException("no user " + userName);
		}
	}

	/**
	 * Copies thread tid n times (new tids, same forum, novel part and favourites), so that lists
	 * run to several pages; only tests do this.
	 */
	public static void copyThread(long tid, int n) {
		if (call("copy", String.valueOf(tid), String.valueOf(n)) == null) {
			throw new IllegalArgumentException("no thread " + tid);
		}
	}

	/** Adds a thread of userName with these tags to forum fid, as the missing composer would; its tid. */
	public static long addThread(String userName, long fid, String subject, String... tags) {
		String tid = call("thread", userName + "|" + fid + "|" + String.join(",", tags), subject);
		if (tid == null) {
			throw new IllegalArgumentException("no user " + userName + " or forum " + fid);
		}
		return Long.parseLong(tid);
	}

	/** Hits of the statistics beacon since start or the last reset. */
	public static int beaconHits() {
		return Integer.parseInt(call("beacon", "", ""));
	}

	/** The uid a device id was last registered for by /notification/saveDeviceId (0 = guest), or null. */
	public static String device(String id) {
		return call("device", id, "");
	}

	/** The isReceive a device id last sent to /notification/saveDeviceId ("" = never sent), or null. */
	public static String isReceive(String id) {
		return call("receive", id, "");
	}

	/** The start command: serves until the process is stopped. */
	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Stand-in servers on 127.0.0.1:80, seed " + seedFile() + "; SMS codes are printed here.");
		java.lang.Thread.currentThread().join();
	}

	private static String call(String op, String a, String b) {
		start();
		if (own != null) {
			return own.control(op, a, b);
		}
		try {
			URL url = new URL("http://127.0.0.1/__standin/" + op + "?a=" + URLEncoder.encode(a, "UTF-8") + "&b="
					+ URLEncoder.encode(b, "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
			c.setRequestProperty("X-Standin-Key", System.getProperty(KEY));
			if (c.getResponseCode() == 404) {
				return null;
			}
			try (InputStream in = c.getInputStream()) {
				return new String(Req.read(in), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static File seedFile() {
		return new File(System.getProperty("standin.data", DATA));
	}

	private static String seed() throws IOException {
		return new String(Files.readAllBytes(seedFile().toPath()), StandardCharsets.UTF_8);
	}
}
