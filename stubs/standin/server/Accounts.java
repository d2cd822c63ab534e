// Part of the server stand-in (replaces the app's remote servers): account endpoints - login and
// token refresh, registration, SMS codes, password reset, profile, tags, check-in, uploads,
// devices, notices and follows.
package standin.server;

import static standin.server.Json.o;
import static standin.server.Server.ok;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.server.Req.Fail;
import standin.server.Store.User;

final class Accounts {

	private static final SecureRandom RANDOM = new SecureRandom();

	private Accounts() {
	}

	static void routes(Server s) {
		s.route(Accounts::token, "/oauth/token");
		s.route(Accounts::cookieToken, "/api/user/getAccessTokenByCookie");
		s.route(r -> ok("exist", r.st.byName(r.s("userName")) != null), "/api/user/checkName");
		s.route(Accounts::register, "/api/user/registerUser");
		s.route(Accounts::sendCode, "/api/message/sendMobileCapture");
		s.route(r -> ok("success", checkCode(r, r.s("capture")) && r.st.byMobile(r.s("mobile")).isEmpty()),
				"/api/message/checkMobileCapture2");
		s.route(Accounts::active, "/api/user/active");
		s.route(Accounts::resetPassword, "/api/user/resetPassword");
		s.route(Accounts::passwordEmail, "/api/user/passwordEmail");
		s.route(Accounts::boundUsers, "/api/user/getbindUserList");
		s.route(r -> {
			User u = r.user();
			Map<String, Object> m = r.st.profile(u);
			m.putAll(ok("user", r.st.profile(u)));
			return m;
		}, "/api/user/getCurrentUserInfo");
		s.route(r -> ok("tagids", r.user().tagids), "/api/user/getInsTag");
		s.route(Accounts::saveTags, "/api/user/saveInsTag");
		s.route(Accounts::checkin, "/api/user/checkin");
		s.route(Accounts::upload, "/api/user/fileUpload");
		s.route(r -> ok("bg_url", r.user().bgUrl), "/api/user/getMobileBgUrl");
		s.route(r -> ok("bg_url", r.user().bgUrl = r.s("bgUrl")), "/api/user/saveMobileBgUrl");
		s.route(Accounts::device, "/notification/saveDeviceId");
		s.route(Accounts::notices, "/api/message/count");
		s.route(Accounts::follow, "/api/fans/addAttention");
		s.route(Accounts::unfollow, "/api/fans/delAttention");
		s.route(Accounts::isFollowing, "/api/fans/isAttentionList");
	}

	/** grant_type password (username, password) or refresh_token; the access token reads "a|<uid>|<random>" */
	private static Object token(Req r) {
		if ("refresh_token".equals(r.s("grant_type"))) {
			Long uid = r.st.refresh.remove(r.s("refresh_token"));
			if (uid == null) {
				throw new Fail(1000009);
			}
			return issue(r.st, r.st.users.get(uid));
		}
		User u = r.st.byName(r.s("username"));
		if (u == null || !u.password.equals(r.p.get("password"))) {
			throw new Fail(2010102);
		}
		return issue(r.st, u);
	}

	private static Object cookieToken(Req r) {
		Long uid = r.st.tokens.get(r.s("authId"));
		if (uid == null || uid != r.l("authUid")) {
			throw new Fail(2011801);
		}
		return issue(r.st, r.st.users.get(uid));
	}

	private static Map<String, Object> issue(Store st, User u) {
		String access = "a|" + u.uid + "|" + Long.toHexString(RANDOM.nextLong());
		String refresh = "r|" + u.uid + "|" + Long.toHexString(RANDOM.nextLong());
		st.tokens.put(access, u.uid);
		st.refresh.put(refresh, u.uid);
		return ok("access_token", access, "refresh_token", refresh, "uid", u.uid, "expires_in", 86400);
	}

	private static Object register(Req r) {
		String name = r.s("userName"), password = r.p.get("password");
		if (name.isEmpty() || password == null || password.isEmpty()) {
			throw new Fail(2010301);
		}
		if (r.st.byName(name) != null) {
			throw new Fail(2010302);
		}
		if (!checkCode(r, r.s("capture"))) {
			throw new Fail(2011001);
		}
		User u = new User();
		u.uid = r.st.nextUid++;
		u.name = name;
		u.password = password;
		u.mobile = r.s("mobile");
		u.email = u.gender = u.birthday = u.address = u.sign = u.lifeStage = u.tagids = "";
		u.gid = "10";
		u.group = "会员";
		u.regTime = Store.now();
		r.st.users.put(u.uid, u);
		return ok("user", r.st.profile(u));
	}

	/** makes a code for the mobile and "sends" it: the console is the SMS gateway */
	private static Object sendCode(Req r) {
		String mobile = r.s("mobile");
		if (!mobile.matches("1\\d{10}")) {
			throw new Fail(2011002);
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		r.st.sms.put(mobile, code);
		System.out.println("SMS to " + mobile + ": " + code);
		return ok();
	}

	private static boolean checkCode(Req r, String code) {
		if (code.isEmpty() || !code.equals(r.st.sms.get(r.s("mobile")))) {
			throw new Fail(2011001);
		}
		return true;
	}

	/** binds a verified mobile number to the signed-in user */
	private static Object active(Req r) {
		User u = r.user();
		checkCode(r, r.s("code"));
		u.mobile = r.s("mobile");
		return ok("success", true);
	}

	/** without capture: checks that user name and mobile belong together; with it: sets newPassword */
	private static Object resetPassword(Req r) {
		if (r.st.byMobile(r.s("mobile")).isEmpty()) {
			throw new Fail(2010806);
		}
		User u = r.st.byName(r.s("userName"));
		if (u == null || !u.mobile.equals(r.s("mobile"))) {
			throw new Fail(2011703);
		}
		if (r.s("capture").isEmpty()) {
			return ok();
		}
		checkCode(r, r.s("capture"));
		String password = r.p.get("newPassword");
		if (password == null || password.isEmpty()) {
			throw new Fail(2010301);
		}
		u.password = password;
		r.st.tokens.values().removeIf(uid -> uid == u.uid);
		r.st.refresh.values().removeIf(uid -> uid == u.uid);
		return ok();
	}

	private static Object passwordEmail(Req r) {
		for (User u : r.st.users.values()) {
			if (!u.email.isEmpty() && u.email.equalsIgnoreCase(r.s("email"))) {
				if (u.moderator) {
					throw new Fail(2011705);
				}
				System.out.println("Mail to " + u.email + ": password reset for " + u.name);
				return ok();
			}
		}
		throw new Fail(2011201);
	}

	private static Object boundUsers(Req r) {
		List<Object> l = new ArrayList<Object>();
		for (User u : r.st.byMobile(r.s("mobile"))) {
			l.add(o("uid", u.uid, "user_name", u.name));
		}
		return ok("user_list", l);
	}

	/** keeps the chosen tags and subscribes the user to the forums of the city that carry one of them */
	private static Object saveTags(Req r) {
		User u = r.user();
		u.tagids = r.s("tagids");
		List<String> chosen = List.of(u.tagids.split(","));
		Store.City c = r.st.city(r.s("cityname"));
		for (Store.Forum f : r.st.forums.values()) {
			if (!f.feedback && (c == null || c.name.equals(f.city))
					&& List.of(f.tagids.split(",")).stream().anyMatch(chosen::contains)) {
				r.st.favForums(u.uid).add(f.city + "_" + f.fid);
			}
		}
		return ok();
	}

	/** once a day: prestige +5; days counts the unbroken run, "0" when already checked in today */
	private static Object checkin(Req r) {
		User u = r.user();
		String today = LocalDate.now().toString();
		if (today.equals(u.checkinDay)) {
			return ok("uid", String.valueOf(u.uid), "days", "0", "coinnum", "0", "nextcoinnum", "5",
					"prestige", String.valueOf(u.prestige));
		}
		u.checkinDays = LocalDate.now().minusDays(1).toString().equals(u.checkinDay) ? u.checkinDays + 1 : 1;
		u.checkinDay = today;
		u.prestige += 5;
		return ok("uid", String.valueOf(u.uid), "days", String.valueOf(u.checkinDays), "coinnum", "5",
				"nextcoinnum", "5", "prestige", String.valueOf(u.prestige));
	}

	/** multipart part "file"; the file is then served at its url */
	private static Object upload(Req r) {
		r.user();
		byte[] data = r.files.get("file");
		if (data == null || data.length == 0) {
			throw new Fail(2080001);
		}
		long aid = r.st.nextAid++;
		r.st.uploads.put(aid, data);
		String url = "http://att2.media.example/upload/" + aid + ".jpg";
		return ok("file", o("aid", String.valueOf(aid), "url", url, "orig_url", url, "fileType", r.s("fileType")));
	}

	/** BindDeviceRequestData (device, isLogin) and SaveDeviceIdRequestData (deviceToken, isReceive) */
	private static Object device(Req r) {
		User u = r.userOrNull();
		String id = r.s("deviceToken").isEmpty() ? r.s("device") : r.s("deviceToken");
		Map<String, Object> was = r.st.devices.get(id);
		// a registration without isReceive keeps the device's last choice
		Object receive = r.s("isReceive").isEmpty() && was != null ? was.get("isReceive") : r.s("isReceive");
		r.st.devices.put(id, o("uid", u == null ? 0 : u.uid, "isLogin", r.s("isLogin"), "isReceive", receive,
				"time", Store.now()));
		return ok("success", true);
	}

	/** replies by others in the user's threads, and posts quoting the user's posts */
	private static Object notices(Req r) {
		User u = r.user();
		int notice = 0, refered = 0;
		for (Store.Thread t : r.st.threads.values()) {
			for (Store.Post p : t.posts) {
				if (p.uid == u.uid) {
					continue;
				}
				if (t.uid == u.uid && p.floor > 1) {
					notice++;
				}
				for (Store.Post q : t.posts) {
					if (p.quote == q.pid && q.uid == u.uid) {
						refered++;
					}
				}
			}
		}
		return ok("notice", notice, "refered", refered, "message", String.valueOf(notice + refered));
	}

	private static Object follow(Req r) {
		User u = r.user();
		List<String> add = new ArrayList<String>(), exist = new ArrayList<String>(), fail = new ArrayList<String>();
		boolean self = false;
		Set<Long> mine = r.st.follows(u.uid);
		for (String id : r.s("uids").split(",")) {
			long uid = parse(id);
			if (uid == u.uid) {
				self = true;
			} else if (!r.st.users.containsKey(uid)) {
				fail.add(id);
			} else if (!mine.add(uid)) {
				exist.add(id);
			} else {
				add.add(id);
			}
		}
		return ok("add", add, "exist", exist, "fail", fail, "self", self);
	}

	private static Object unfollow(Req r) {
		User u = r.user();
		List<String> delete = new ArrayList<String>(), fail = new ArrayList<String>();
		boolean self = false;
		for (String id : r.s("uids").split(",")) {
			long uid = parse(id);
			if (uid == u.uid) {
				self = true;
			} else if (r.st.follows(u.uid).remove(uid)) {
				delete.add(id);
			} else {
				fail.add(id);
			}
		}
		return ok("delete", delete, "fail", fail, "self", self);
	}

	private static Object isFollowing(Req r) {
		User u = r.user();
		Map<String, Object> m = o();
		for (String id : r.s("attendUids").split(",")) {
			m.put(id, r.st.follows(u.uid).contains(parse(id)));
		}
		return ok("re_data", m);
	}

	static long parse(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
