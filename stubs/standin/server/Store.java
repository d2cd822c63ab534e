// Part of the server stand-in (replaces the app's remote servers): the in-memory state, built from
// the seed stubs/standin/server-data.json at start and again on reset(), and the JSON views of it
// that several endpoints share.
package standin.server;

import static standin.server.Json.o;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All state lives in memory and is rebuilt from the seed by load() at start and on every reset.
 * Any users, posts, uploads, tokens and SMS codes made through the endpoints last only until then.
 */
final class Store {

	static final class User {
		long uid;
		String name, password, mobile, email, gender, gid, group, birthday, address, sign, lifeStage, tagids, regTime;
		String bgUrl = "", checkinDay = "";
		/** VIP expiry; "" = no VIP, and only tests set one */
		String vipExpire = "";
		int gold, prestige, points, checkinDays;
		boolean moderator;
	}

	static final class City {
		String name, nameCN, domain;
	}

	static final class Forum {
		long fid;
		int fup, category, subscribers;
		String city, name, group, description, icon, tagids;
		boolean novel, feedback;
		List<Object> forumTags;
	}

	static final class Thread {
		long tid, fid, uid;
		String subject;
		int views, stick, digest, forumTag;
		List<String> tags = new ArrayList<String>();
		List<Post> posts = new ArrayList<Post>();
		// novel part; novel == false for a plain thread
		boolean novel, original;
		String category = "", cover = "", description = "";
		int price, finish;
	}

	static final class Post {
		long pid, uid, quote;
		int floor;
		String subject = "", message, createdAt;
		List<String> images = new ArrayList<String>();
		Set<Long> likes = new LinkedHashSet<Long>();
	}

	static final class Purchase {
		long uid, tid;
		int price;
		String date;
	}

	private final Map<String, Object> seed;
	Map<String, Object> config;
	List<City> cities;
	Map<Long, User> users;
	Map<Long, Forum> forums;
	Map<Long, Thread> threads;
	List<Map<String, Object>> tags, stages, categories, boards, adverts, topUps;
	Map<Long, Map<Long, Long>> favThreads;
	Map<Long, Set<String>> favForums;
	Map<Long, Set<Long>> follows;
	Map<String, Set<Long>> blacklist;
	List<Purchase> purchases;
	Map<String, Long> tokens, refresh;
	Map<String, String> sms;
	Map<Long, byte[]> uploads;
	Map<String, Map<String, Object>> devices;
	long nextUid, nextTid, nextPid, nextAid;
	int beaconHits;

	@SuppressWarnings("unchecked")
	Store(String seedText) {
		seed = (Map<String, Object>) Json.parse(seedText);
		load();
	}

	/** (Re)builds the whole state from the seed. */
	@SuppressWarnings("unchecked")
	void load() {
		config = map(seed.get("config"));
		cities = new ArrayList<City>();
		for (Map<String, Object> m : maps(seed.get("cities"))) {
			City c = new City();
			c.name = str(m, "cityName");
			c.nameCN = str(m, "cityNameCN");
			c.domain = str(m, "domain");
			cities.add(c);
		}
		users = new LinkedHashMap<Long, User>();
		for (Map<String, Object> m : maps(seed.get("users"))) {
			User u = new User();
			u.uid = num(m, "uid");
			u.name = str(m, "user_name");
			u.password = str(m, "password");
			u.mobile = str(m, "mobile");
			u.email = str(m, "email");
			u.gender = str(m, "gender");
			u.gid = str(m, "gid");
			u.group = str(m, "group");
			u.moderator = Boolean.TRUE.equals(m.get("moderator"));
			u.gold = (int) num(m, "gold");
			u.prestige = (int) num(m, "prestige");
			u.birthday = str(m, "birthday");
			u.address = str(m, "address");
			u.sign = str(m, "sign");
			u.lifeStage = str(m, "life_stage");
			u.tagids = str(m, "tagids");
			u.regTime = str(m, "reg_time");
			users.put(u.uid, u);
		}
		tags = maps(seed.get("tags"));
		stages = maps(seed.get("stages"));
		categories = maps(seed.get("categories"));
		boards = maps(seed.get("boards"));
		adverts = maps(seed.get("adverts"));
		topUps = maps(seed.get("top_ups"));
		forums = new LinkedHashMap<Long, Forum>();
		for (Map<String, Object> m : maps(seed.get("forums"))) {
			Forum f = new Forum();
			f.fid = num(m, "fid");
			f.fup = (int) num(m, "fup");
			f.category = (int) num(m, "category");
			f.subscribers = (int) num(m, "subscribers");
			f.city = str(m, "city");
			f.name = str(m, "name");
			f.group = str(m, "group");
			f.description = str(m, "description");
			f.icon = str(m, "icon");
			f.tagids = str(m, "tagids");
			f.novel = Boolean.TRUE.equals(m.get("novel"));
			f.feedback = Boolean.TRUE.equals(m.get("feedback"));
			f.forumTags = list(m.get("forum_tags"));
			forums.put(f.fid, f);
		}
		nextPid = 50001;
		threads = new LinkedHashMap<Long, Thread>();
		for (Map<String, Object> m : maps(seed.get("threads"))) {
			Thread t = new Thread();
			t.tid = num(m, "tid");
			t.fid = num(m, "fid");
			t.uid = num(m, "uid");
			t.subject = str(m, "subject");
			t.views = (int) num(m, "views");
			t.stick = (int) num(m, "stick");
			t.digest = (int) num(m, "digest");
			t.forumTag = (int) num(m, "forum_tag");
			for (Object tag : list(m.get("tags"))) {
				t.tags.add((String) tag);
			}
			Map<String, Object> n = map(m.get("novel"));
			if (!n.isEmpty()) {
				t.novel = true;
				t.category = str(n, "category");
				t.cover = str(n, "cover");
				t.description = str(n, "description");
				t.price = (int) num(n, "price");
				t.finish = (int) num(n, "finish_status");
				t.original = Boolean.TRUE.equals(n.get("original"));
			}
			for (Map<String, Object> pm : maps(m.get("posts"))) {
				Post p = addPost(t, num(pm, "uid"), str(pm, "subject"), str(pm, "message"), str(pm, "created_at"));
				for (Object img : list(pm.get("images"))) {
					p.images.add((String) img);
				}
			}
			threads.put(t.tid, t);
		}
		favThreads = new HashMap<Long, Map<Long, Long>>();
		for (Map.Entry<String, Object> e : map(seed.get("fav_threads")).entrySet()) {
			for (Object tid : list(e.getValue())) {
				favs(Long.parseLong(e.getKey())).put((Long) tid, threads.get(tid).posts.get(0).pid);
			}
		}
		favForums = new HashMap<Long, Set<String>>();
		for (Map.Entry<String, Object> e : map(seed.get("fav_forums")).entrySet()) {
			for (Object key : list(e.getValue())) {
				favForums(Long.parseLong(e.getKey())).add((String) key);
			}
		}
		follows = new HashMap<Long, Set<Long>>();
		for (Map.Entry<String, Object> e : map(seed.get("follows")).entrySet()) {
			for (Object uid : list(e.getValue())) {
				follows(Long.parseLong(e.getKey())).add((Long) uid);
			}
		}
		purchases = new ArrayList<Purchase>();
		for (Map<String, Object> m : maps(seed.get("purchases"))) {
			Purchase p = new Purchase();
			p.uid = num(m, "uid");
			p.tid = num(m, "tid");
			p.price = threads.get(p.tid).price;
			p.date = str(m, "date");
			purchases.add(p);
		}
		blacklist = new HashMap<String, Set<Long>>();
		tokens = new HashMap<String, Long>();
		refresh = new HashMap<String, Long>();
		sms = new HashMap<String, String>();
		uploads = new HashMap<Long, byte[]>();
		devices = new LinkedHashMap<String, Map<String, Object>>();
		nextUid = 20001;
		nextTid = 5001;
		nextAid = 70001;
		beaconHits = 0;
	}

	// ---- look-ups

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	Post addPost(Thread t, long uid, String subject, String message, String createdAt) {
		Post p = new Post();
		p.pid = nextPid++;
		p.uid = uid;
		p.floor = t.posts.isEmpty() ? 1 : t.posts.get(t.posts.size() - 1).floor + 1;
		p.subject = subject;
		p.message = message;
		p.createdAt = createdAt;
		t.posts.add(p);
		return p;
	}

	/** n copies of thread tid (new tids, same forum, novel part and favourites), so lists run to several pages */
	void copy(long tid, int n) {
		Thread t = threads.get(tid);
		for (int k = 1; k <= n; k++) {
			Thread c = new Thread();
			c.tid = nextTid++;
			c.fid = t.fid;
			c.uid = t.uid;
			c.subject = t.subject + " " + k;
			c.views = t.views;
			c.forumTag = t.forumTag;
			c.tags.addAll(t.tags);
			c.novel = t.novel;
			c.original = t.original;
			c.category = t.category;
			c.cover = t.cover;
			c.description = t.description;
			c.price = t.price;
			c.finish = t.finish;
			for (Post p : t.posts) {
				addPost(c, p.uid, p.subject, p.message, p.createdAt).images.addAll(p.images);
			}
			threads.put(c.tid, c);
			for (Map<Long, Long> favs : favThreads.values()) {
				if (favs.containsKey(tid)) {
					favs.put(c.tid, c.posts.get(0).pid);
				}
			}
		}
	}

	/** a thread as the missing composer would post it: by = {userName, fid, comma-separated tags}; its tid, or null */
	String addThread(String[] by, String subject) {
		User u = byName(by[0]);
		Forum f = forums.get(Long.parseLong(by[1]));
		if (u == null || f == null) {
			return null;
		}
		Thread t = new Thread();
		t.tid = nextTid++;
		t.fid = f.fid;
		t.uid = u.uid;
		t.subject = subject;
		if (!by[2].isEmpty()) {
			t.tags.addAll(List.of(by[2].split(",")));
		}
		addPost(t, u.uid, "", subject, now());
		threads.put(t.tid, t);
		return String.valueOf(t.tid);
	}

	User byName(String name) {
		for (User u : users.values()) {
			if (u.name.equals(name)) {
				return u;
			}
		}
		return null;
	}

	List<User> byMobile(String mobile) {
		List<User> l = new ArrayList<User>();
		for (User u : users.values()) {
			if (!mobile.isEmpty() && u.mobile.equals(mobile)) {
				l.add(u);
			}
		}
		return l;
	}

	/** city name, Chinese name or domain to its city; null when unknown */
	City city(String key) {
		for (City c : cities) {
			if (c.name.equalsIgnoreCase(key) || c.nameCN.equals(key) || c.domain.equalsIgnoreCase(key)) {
				return c;
			}
		}
		return null;
	}

	String domain(String city) {
		City c = city(city);
		return c == null ? cities.get(0).domain : c.domain;
	}

	Forum forum(Thread t) {
		return forums.get(t.fid);
	}

	Map<Long, Long> favs(long uid) {
		Map<Long, Long> m = favThreads.get(uid);
		if (m == null) {
			favThreads.put(uid, m = new LinkedHashMap<Long, Long>());
		}
		return m;
	}

	Set<String> favForums(long uid) {
		Set<String> s = favForums.get(uid);
		if (s == null) {
			favForums.put(uid, s = new LinkedHashSet<String>());
		}
		return s;
	}

	Set<Long> follows(long uid) {
		Set<Long> s = follows.get(uid);
		if (s == null) {
			follows.put(uid, s = new LinkedHashSet<Long>());
		}
		return s;
	}

	boolean bought(User u, Thread t) {
		for (Purchase p : purchases) {
			if (p.uid == u.uid && p.tid == t.tid) {
				return true;
			}
		}
		return false;
	}

	/** a priced novel is readable by its author and by those who bought it */
	boolean canRead(User u, Thread t) {
		return !t.novel || t.price == 0 || u != null && (u.uid == t.uid || bought(u, t));
	}

	Post lastPost(Thread t, boolean byAuthor) {
		Post last = t.posts.get(0);
		for (Post p : t.posts) {
			if (!byAuthor || p.uid == t.uid) {
				last = p;
			}
		}
		return last;
	}

	List<String> images(Thread t) {
		List<String> l = new ArrayList<String>();
		for (Post p : t.posts) {
			l.addAll(p.images);
		}
		return l;
	}

	// ---- JSON views

	static String avatar(User u) {
		return "http://avatar2.avatarhost.example/m/" + u.uid + ".jpg";
	}

	static Map<String, Object> author(User u) {
		return o("uid", String.valueOf(u.uid), "user_name", u.name, "avatar", avatar(u));
	}

	Map<String, Object> author(long uid) {
		User u = users.get(uid);
		return u != null ? author(u) : o("uid", String.valueOf(uid), "user_name", "", "avatar", "");
	}

	/** the profile as getCurrentUserInfo / registerUser answer it */
	Map<String, Object> profile(User u) {
		int count = 0;
		for (Thread t : threads.values()) {
			count += t.uid == u.uid ? 1 : 0;
		}
		return o("uid", String.valueOf(u.uid), "user_name", u.name, "name", u.name, "avatar", avatar(u), "gender", u.gender,
				"birthday", u.birthday, "email", u.email, "gold", u.gold, "prestige", u.prestige, "mobile", u.mobile,
				"sign", u.sign, "life_stage", u.lifeStage, "tagids", u.tagids, "address", u.address, "reg_time", u.regTime,
				"threads", String.valueOf(count), "gid", u.gid, "verify", u.mobile.isEmpty() ? 0 : 1, "high_verify", 0,
				"honour_verify", 0, "medal_url", new ArrayList<Object>(), "medal_list", new ArrayList<Object>(),
				"group", o("gid", u.gid, "name", u.group), "url", "");
	}

	/** thread "extra": summary and comma-separated images, as JSON text */
	String extra(Thread t) {
		String m = t.posts.get(0).message;
		List<String> imgs = images(t);
		return Json.write(o("summary", m.length() > 60 ? m.substring(0, 60) : m, "imageUrls", String.join(",", imgs),
				"picNum", imgs.size()));
	}

	String url(Thread t) {
		Forum f = forum(t);
		return "http://" + domain(f.city) + "/wap/forum-" + t.fid + "-thread-" + t.tid + "-1-1.html";
	}

	/** a row of a thread list (forum page, tag search) */
	Map<String, Object> threadItem(Thread t, User viewer) {
		Post first = t.posts.get(0);
		List<String> imgs = images(t);
		return o("tid", t.tid, "fid", t.fid, "uid", t.uid, "subject", t.subject, "cname", forum(t).city,
				"createdAt", first.createdAt, "created_at", first.createdAt, "updated_at", lastPost(t, false).createdAt,
				"last_post_time", lastPost(t, false).createdAt, "extra", extra(t), "isFlea", "", "source", "",
				"url", url(t), "zanCount", String.valueOf(first.likes.size()),
				"zan", viewer != null && first.likes.contains(viewer.uid), "replies", t.posts.size() - 1, "views", t.views,
				"stick_level", t.stick, "digest_level", t.digest, "picNum", imgs.size(), "picList", imgs, "width", 0,
				"hight", 0, "isread", false, "author", author(t.uid), "first_post", o("pid", first.pid, "subject", t.subject));
	}

	/** a row of a novel list (search, category, board lists) */
	Map<String, Object> novelItem(Thread t) {
		User a = users.get(t.uid);
		return o("tid", t.tid, "fid", t.fid, "author_id", t.uid, "author_name", a == null ? "" : a.name,
				"cityname", forum(t).city, "subject", t.subject, "description", t.description, "covel_url", t.cover,
				"readnum", t.views, "finish_status", t.finish, "price", t.price, "category", t.category,
				"updated_at", lastPost(t, true).createdAt);
	}

	// ---- seed reading

	static String str(Map<String, Object> m, String k) {
		Object v = m.get(k);
		return v == null ? "" : v.toString();
	}

	static long num(Map<String, Object> m, String k) {
		Object v = m.get(k);
		return v instanceof Number ? ((Number) v).longValue() : 0;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object v) {
		return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<String, Object>();
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object v) {
		return v instanceof List ? (List<Object>) v : new ArrayList<Object>();
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> maps(Object v) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Object o : list(v)) {
			l.add((Map<String, Object>) o);
		}
		return l;
	}
}
