// Part of the server stand-in (replaces the app's remote servers): forum endpoints - thread lists
// and thread pages (priced novels only for buyers), search, favourites, likes, replies, feedback,
// joined forums, interest tags and the moderator's board tools.
package standin.server;

import static standin.server.Json.o;
import static standin.server.Server.ok;
import static standin.server.Server.page;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.Req.Fail;
import standin.server.Store.Forum;
import standin.server.Store.Post;
import standin.server.Store.Thread;
import standin.server.Store.User;

final class Forums {

	/** posts on one page of a thread */
	static final int POSTS_PER_PAGE = 20;

	private Forums() {
	}

	static void routes(Server s) {
		s.route(Forums::threadPage, "/api/thread/getThreadPage");
		s.route(Forums::threadView, "/api/thread/getThreadView");
		s.route(Forums::search, "/api/thread/getThreadForSearch");
		s.route(r -> {
			Thread t = r.thread(r.l("tid"));
			r.st.favs(r.user().uid).put(t.tid, r.l("pid") > 0 ? r.l("pid") : t.posts.get(0).pid);
			return ok();
		}, "/api/thread/favPost");
		s.route(r -> {
			User u = r.user();
			for (String id : r.s("tids").split(",")) {
				r.st.favs(u.uid).remove(Accounts.parse(id));
			}
			return ok();
		}, "/api/thread/delFavPostThreadList");
		s.route(Forums::isRated, "/api/thread/isRated", "/api/board/isRated");
		s.route(Forums::rate, "/api/thread/rate", "/api/board/rate");
		s.route(Forums::rateList, "/api/thread/getThreadRateList");
		s.route(Forums::firstPics, "/api/thread/getThreadsFirstPic");
		s.route(Forums::reply, "/api/thread/publishPost");
		s.route(Forums::feedback, "/api/thread/publishQuestionThread");
		s.route(Forums::feedbackList, "/api/thread/getQuestionThreadList");
		s.route(Forums::userThreads, "/api/myinfo/getUserThread");
		s.route(r -> {
			Forum f = forum(r);
			r.st.favForums(r.user().uid).add(f.city + "_" + f.fid);
			return ok();
		}, "/api/forum/fav4jia");
		s.route(r -> {
			Forum f = forum(r);
			r.st.favForums(r.user().uid).remove(f.city + "_" + f.fid);
			return ok();
		}, "/api/forum/deleteFav4jia");
		s.route(r -> ok("fid_list", new ArrayList<String>(r.st.favForums(r.user().uid))), "/api/forum/getMyFavjiafids");
		s.route(Forums::hotForums, "/api/forum/getHotForumList");
		s.route(Forums::labels, "/api/forum/getInsLabelList");
		// admin: a site administrator (group 1); forward: a moderator; a guest has neither
		s.route(r -> {
			User u = viewer(r);
			return ok("admin", u != null && "1".equals(u.gid), "black", u != null && black(r, u), "forward",
					u != null && u.moderator);
		}, "/api/board/getBoardPerm");
		s.route(Forums::ban, "/api/board/addBoardBlacklist");
		s.route(r -> {
			moderator(r);
			Thread t = r.thread(r.l("tid"));
			t.stick = t.stick > 0 ? 0 : 1;
			return ok("stick_level", t.stick);
		}, "/api/board/threadStick");
		s.route(r -> {
			moderator(r);
			r.st.threads.remove(r.thread(r.l("tid")).tid);
			return ok();
		}, "/api/board/deleteThreadByAdmin");
		s.route(Forums::byTag, "/api/board/searchThreadByTag");
		s.route(Forums::tagSearch, "/api/board/searchThreadTag");
	}

	static int pageOf(Post p) {
		return (p.floor - 1) / POSTS_PER_PAGE + 1;
	}

	private static Forum forum(Req r) {
		Forum f = r.st.forums.get(r.l("fid"));
		if (f == null) {
			throw new Fail(2030405);
		}
		return f;
	}

	/** the signed-in user, or null for a guest (an unknown token still fails, so the app refreshes it) */
	private static User viewer(Req r) {
		return r.s("access_token").isEmpty() ? null : r.user();
	}

	/** banned from board bid (the forum lists send their forum id) */
	private static boolean black(Req r, User u) {
		Set<Long> banned = r.st.blacklist.get(r.s("bid").isEmpty() ? "0" : r.s("bid"));
		return banned != null && banned.contains(u.uid);
	}

	private static User moderator(Req r) {
		User u = r.user();
		if (!u.moderator) {
			throw new Fail(2040301);
		}
		return u;
	}

	private static Post post(Thread t, long pid) {
		for (Post p : t.posts) {
			if (p.pid == pid) {
				return p;
			}
		}
		return pid == 0 ? t.posts.get(0) : null;
	}

	private static int subscribers(Store st, Forum f) {
		int n = f.subscribers;
		for (Set<String> s : st.favForums.values()) {
			n += s.contains(f.city + "_" + f.fid) ? 1 : 0;
		}
		return n;
	}

	/** a forum's threads: tag, listType "digestLevel", withoutStick, orderBy createdAt or lastReplyAt, page, perPage */
	private static Object threadPage(Req r) {
		Forum f = forum(r);
		// a city host (the app's "#dynamic" requests) serves its own city's forums only
		Store.City at = r.st.city(r.host);
		if (at != null && !at.name.equals(f.city)) {
			throw new Fail(2030405);
		}
		User viewer = viewer(r);
		boolean withoutStick = "true".equals(r.s("withoutStick"));
		List<Thread> all = new ArrayList<Thread>(), list = new ArrayList<Thread>();
		for (Thread t : r.st.threads.values()) {
			if (t.fid == f.fid) {
				all.add(t);
				if ((r.l("tag") == 0 || t.forumTag == r.l("tag")) && (!"digestLevel".equals(r.s("listType")) || t.digest > 0)
						&& !(withoutStick && t.stick > 0)) {
					list.add(t);
				}
			}
		}
		boolean byReply = "lastReplyAt".equals(r.s("orderBy"));
		list.sort(Comparator.comparing((Thread t) -> t.stick).thenComparing(
				t -> byReply ? r.st.lastPost(t, false).createdAt : t.posts.get(0).createdAt).reversed());
		List<Object> items = new ArrayList<Object>(), tags = new ArrayList<Object>();
		for (Thread t : page(list, r.i("page", 1), r.i("perPage", 30))) {
			items.add(r.st.threadItem(t, viewer));
		}
		for (Map<String, Object> tag : Store.maps(f.forumTags)) {
			tags.add(o("id", tag.get("id"), "fid", f.fid, "city", f.city, "name", tag.get("name")));
		}
		Map<String, Object> info = o("fid", f.fid, "fup", f.fup, "category", f.category, "icon", f.icon, "name", f.name,
				"url", "http://" + r.st.domain(f.city) + "/forum-" + f.fid + "-1.html", "description", f.description,
				"rss_count", subscribers(r.st, f), "thread_total", all.size(), "total_thread", all.size(), "tagList", tags,
				"recursion_forum_list", List.of(o("fup", "0", "name", f.group), o("fup", String.valueOf(f.fup), "name", f.name)));
		return ok("count", items.size(), "total_count", list.size(), "forum_info", info, "thread_list", items);
	}

	/**
	 * The posts of a thread for the reading page (assets/mode/thread_detail.html, keys as config.js
	 * reads them): tid, page, anchorPid (when among the posts, its page wins), authorUid (only that
	 * author's posts). A priced novel shows a reader who has not bought it only its first floor.
	 */
	private static Object threadView(Req r) {
		Thread t = r.thread(r.l("tid"));
		User viewer = viewer(r);
		boolean readable = r.st.canRead(viewer, t);
		t.views++;
		List<Post> posts = new ArrayList<Post>();
		for (Post p : t.posts) {
			if (readable ? r.l("authorUid") == 0 || p.uid == r.l("authorUid") : p.floor == 1) {
				posts.add(p);
			}
		}
		int page = (int) r.l("page");
		for (int k = 0; k < posts.size(); k++) {
			if (posts.get(k).pid == r.l("anchorPid")) {
				page = k / POSTS_PER_PAGE + 1;
			}
		}
		page = Math.max(page, 1);
		List<Object> items = new ArrayList<Object>();
		for (Post p : page(posts, page, POSTS_PER_PAGE)) {
			User a = r.st.users.get(p.uid);
			items.add(o("pid", p.pid, "floor", p.floor, "uid", p.uid, "user_name", a == null ? "" : a.name,
					"avatar", a == null ? "" : Store.avatar(a), "created_at", p.createdAt,
					"message", p.subject.isEmpty() ? p.message : p.subject + "\n" + p.message, "images", p.images,
					"zan", p.likes.size()));
		}
		Post first = t.posts.get(0);
		List<String> imgs = r.st.images(t);
		User a = r.st.users.get(t.uid);
		return ok("post_list", items, "page", page, "countPage", Math.max(1, (posts.size() + POSTS_PER_PAGE - 1) / POSTS_PER_PAGE),
				"replies", t.posts.size() - 1, "subject", t.subject, "forumName", r.st.forum(t).name, "tags", t.tags,
				"isfav", viewer != null && r.st.favs(viewer.uid).containsKey(t.tid),
				"summary", first.message.length() > 60 ? first.message.substring(0, 60) : first.message,
				"cover", !t.cover.isEmpty() ? t.cover : imgs.isEmpty() ? "" : imgs.get(0),
				"author", o("uid", t.uid, "user_name", a == null ? "" : a.name, "pid", first.pid), "need_buy", !readable);
	}

	private static Object search(Req r) {
		String key = r.s("keyword");
		List<Thread> hits = new ArrayList<Thread>();
		for (Thread t : r.st.threads.values()) {
			boolean match = t.subject.contains(key);
			for (Post p : t.posts) {
				match |= r.st.canRead(null, t) && p.message.contains(key);
			}
			if ((r.l("fid") == 0 || t.fid == r.l("fid")) && match) {
				hits.add(0, t);
			}
		}
		List<Object> items = new ArrayList<Object>();
		for (Thread t : page(hits, r.i("page", 1), 20)) {
			Post first = t.posts.get(0);
			items.add(o("tid", t.tid, "subject", t.subject, "content", first.message, "created_at", first.createdAt,
					"replies", t.posts.size() - 1, "views", t.views, "stick_level", t.stick, "isread", false,
					"author", o("uid", t.uid), "forum", o("fid", t.fid, "name", r.st.forum(t).name)));
		}
		return ok("total_count", hits.size(), "thread_list", items);
	}

	/** is_rated_map: pid to liked by the user; rate_info: position in pids to the like count */
	private static Object isRated(Req r) {
		Thread t = r.thread(r.l("tid"));
		User u = viewer(r);
		Map<String, Object> rated = o(), info = o();
		String[] pids = r.s("pids").split(",");
		for (int k = 0; k < pids.length; k++) {
			Post p = post(t, Accounts.parse(pids[k]));
			rated.put(pids[k].trim(), p != null && u != null && p.likes.contains(u.uid));
			info.put(String.valueOf(k), o("count", String.valueOf(p == null ? 0 : p.likes.size())));
		}
		return ok("is_rated_map", rated, "rate_info", info);
	}

	private static Object rate(Req r) {
		User u = r.user();
		if (black(r, u)) {
			throw new Fail(2040301);
		}
		Post p = post(r.thread(r.l("tid")), Accounts.parse(r.s("pid")));
		if (p == null) {
			throw new Fail(2030404);
		}
		if (!p.likes.add(u.uid)) {
			throw new Fail(2030501);
		}
		return ok("rate_info", o("0", o("count", String.valueOf(p.likes.size()))));
	}

	private static Object rateList(Req r) {
		Thread t = r.thread(r.l("tid"));
		Map<String, Object> m = o();
		for (String id : r.s("pids").split(",")) {
			Post p = post(t, Accounts.parse(id));
			if (p != null) {
				List<Object> who = new ArrayList<Object>();
				for (Long uid : p.likes) {
					who.add(r.st.author(uid));
				}
				m.put(String.valueOf(p.pid), o("count", p.likes.size(), "list", who));
			}
		}
		return ok("rate_list", m);
	}

	private static Object firstPics(Req r) {
		Map<String, Object> m = o();
		for (String id : r.s("tids").split(",")) {
			Thread t = r.st.threads.get(Accounts.parse(id));
			if (t != null) {
				List<String> imgs = r.st.canRead(viewer(r), t) ? r.st.images(t) : t.posts.get(0).images;
				int n = r.l("picNum") > 0 ? (int) Math.min(r.l("picNum"), imgs.size()) : imgs.size();
				m.put(id.trim(), o("pic_urls", imgs.subList(0, n)));
			}
		}
		return ok("pic_map", m);
	}

	/** a reply: message, quotePid, file = the aids of uploaded pictures as "[a, b]" */
	private static Object reply(Req r) {
		User u = r.user();
		if (black(r, u)) {
			throw new Fail(2040301);
		}
		Thread t = r.thread(r.l("tid"));
		List<String> images = new ArrayList<String>();
		Matcher m = Pattern.compile("\\d+").matcher(r.s("file"));
		while (m.find()) {
			if (r.st.uploads.containsKey(Long.parseLong(m.group()))) {
				images.add("http://att2.media.example/upload/" + m.group() + ".jpg");
			}
		}
		if (r.s("message").isEmpty() && images.isEmpty()) {
			throw new Fail(2030406);
		}
		Post p = r.st.addPost(t, u.uid, "", r.s("message"), Store.now());
		p.quote = r.l("quotePid");
		p.images.addAll(images);
		return ok("tid", t.tid, "pid", p.pid, "floor", p.floor);
	}

	/** feedback goes to the first feedback forum as a thread of the user */
	private static Object feedback(Req r) {
		User u = r.user();
		if (r.s("subject").isEmpty() && r.s("content").isEmpty()) {
			throw new Fail(2030406);
		}
		for (Forum f : r.st.forums.values()) {
			if (f.feedback) {
				Thread t = new Thread();
				t.tid = r.st.nextTid++;
				t.fid = f.fid;
				t.uid = u.uid;
				t.subject = r.s("subject");
				r.st.addPost(t, u.uid, "", r.s("content"), Store.now());
				r.st.threads.put(t.tid, t);
				return ok("tid", t.tid);
			}
		}
		throw new Fail(2030405);
	}

	private static Object feedbackList(Req r) {
		User u = r.user();
		List<Object> items = new ArrayList<Object>();
		for (Thread t : r.st.threads.values()) {
			if (t.uid == u.uid && r.st.forum(t).feedback) {
				// answered once someone other than the author has replied
				boolean handled = t.posts.stream().anyMatch(p -> p.uid != t.uid);
				items.add(0, o("tid", t.tid, "fid", t.fid, "subject", t.subject, "created_at", t.posts.get(0).createdAt,
						"is_handle", handled ? 1 : 0));
			}
		}
		int per = r.i("perPage", 20);
		return ok("page_info", o("count", items.size(), "per_page", per, "items", page(items, r.i("page", 1), per)));
	}

	/**
	 * threads of user uid (the profile owner; the signed-in user when 0), in city when given; status
	 * "0" = shown (-1, -2, -3: deleted, pending, blocked)
	 */
	private static Object userThreads(Req r) {
		User owner = r.l("uid") > 0 ? r.st.users.get(r.l("uid")) : r.user();
		List<Object> items = new ArrayList<Object>();
		for (Thread t : r.st.threads.values()) {
			Forum f = r.st.forum(t);
			if (owner != null && t.uid == owner.uid && !f.feedback && (r.st.city(r.s("city")) == null
					|| r.st.city(r.s("city")).name.equals(f.city))) {
				items.add(0, o("tid", t.tid, "fid", t.fid, "pid", t.posts.get(0).pid, "authorUid", t.uid, "cityname", f.city,
						"domain", r.st.domain(f.city), "subject", t.subject, "status", "0", "type", "2", "url", r.st.url(t),
						"created_at", t.posts.get(0).createdAt, "extra", r.st.extra(t), "replies", t.posts.size() - 1,
						"views", t.views, "fname", f.name, "author", r.st.author(t.uid)));
			}
		}
		return ok("total_count", items.size(), "my_thread_list", page(items, r.i("page", 1), r.i("perPage", 20)));
	}

	/** forums carrying interest tag tagid, paged by forumPage / forumPageSize, as one class entry */
	private static Object hotForums(Req r) {
		String tag = r.s("tagid"), today = Store.now().substring(0, 10);
		List<Object> hot = new ArrayList<Object>();
		for (Forum f : r.st.forums.values()) {
			if (f.feedback || !tag.isEmpty() && !List.of(f.tagids.split(",")).contains(tag)) {
				continue;
			}
			int threads = 0, fresh = 0;
			for (Thread t : r.st.threads.values()) {
				threads += t.fid == f.fid ? 1 : 0;
				fresh += t.fid == f.fid && t.posts.get(0).createdAt.startsWith(today) ? 1 : 0;
			}
			hot.add(o("fid", f.fid, "forum_name", f.name, "forum_logo", f.icon, "cityname", f.city, "description",
					f.description, "thread_count", threads, "sub_count", subscribers(r.st, f), "new_thread_count", fresh));
		}
		String name = "";
		for (Map<String, Object> t : r.st.tags) {
			name = tag.equals(t.get("tag_id")) ? Store.str(t, "tag_name") : name;
		}
		int per = r.i("forumPageSize", 20);
		return ok("forum_list", List.of(o("class_id", tag, "class_name", name, "description", "", "page", r.i("forumPage", 1),
				"per_page", per, "total_count", hot.size(), "hot_forum", page(hot, r.i("forumPage", 1), per))));
	}

	private static Object labels(Req r) {
		User u = viewer(r);
		Set<String> mine = new HashSet<String>(List.of((u == null ? "" : u.tagids).split(",")));
		List<Object> labels = new ArrayList<Object>(), defaults = new ArrayList<Object>();
		for (Map<String, Object> t : r.st.tags) {
			labels.add(o("tag_id", t.get("tag_id"), "tag_name", t.get("tag_name"), "tag_icon", t.get("tag_icon"),
					"isSelected", mine.contains(Store.str(t, "tag_id"))));
		}
		for (Map<String, Object> s : r.st.stages) {
			defaults.add(o("stage", s.get("stage"), "def_tag", s.get("def_tag")));
		}
		return ok("ins_label_list", labels, "default_list", defaults);
	}

	/** the moderator bans user uid from board bid */
	private static Object ban(Req r) {
		moderator(r);
		User target = r.st.users.get(r.l("uid"));
		if (target == null || target.moderator) {
			return ok("success", false);
		}
		String bid = r.s("bid").isEmpty() ? "0" : r.s("bid");
		r.st.blacklist.computeIfAbsent(bid, k -> new HashSet<Long>()).add(target.uid);
		return ok("success", true);
	}

	/** threads carrying tag taginput; orderBy "2" = most replies, else newest */
	private static Object byTag(Req r) {
		String tag = r.s("taginput");
		User viewer = viewer(r);
		List<Thread> list = new ArrayList<Thread>();
		for (Thread t : r.st.threads.values()) {
			if (t.tags.contains(tag)) {
				list.add(t);
			}
		}
		list.sort("2".equals(r.s("orderBy")) ? Comparator.comparingInt((Thread t) -> t.posts.size()).reversed()
				: Comparator.comparing((Thread t) -> t.posts.get(0).createdAt).reversed());
		List<Object> items = new ArrayList<Object>();
		for (Thread t : page(list, r.i("page", 1), 20)) {
			Post first = t.posts.get(0);
			List<String> imgs = r.st.images(t);
			List<Object> tags = new ArrayList<Object>();
			for (String n : t.tags) {
				tags.add(o("name", n));
			}
			String city = r.st.forum(t).city;
			items.add(o("ref_tid", t.tid, "fid", t.fid, "city_name", city, "subject", t.subject, "content", first.message,
					"created_at", first.createdAt, "first_pic_url", imgs.isEmpty() ? "" : imgs.get(0),
					"images", imgs, "address", "", "stick", String.valueOf(t.stick),
					"isZan", viewer != null && first.likes.contains(viewer.uid), "zanCount", String.valueOf(first.likes.size()),
					"finish_status", t.finish, "author", r.st.author(t.uid), "thread_tags", tags,
					"thread", o("cityname", city, "created_at", first.createdAt, "extra", r.st.extra(t), "first_pid", first.pid,
							"hight", 0, "width", 0, "isread", false, "picList", imgs, "picNum", imgs.size(),
							"replies", t.posts.size() - 1, "summary", first.message, "url", r.st.url(t),
							"last_post_time", r.st.lastPost(t, false).createdAt, "author", o("uid", t.uid))));
		}
		return ok("total_count", list.size(), "total_page", (list.size() + 19) / 20, "board_thread_list", items);
	}

	private static Object tagSearch(Req r) {
		Set<String> names = new LinkedHashSet<String>();
		for (Map<String, Object> t : r.st.tags) {
			names.add(Store.str(t, "tag_name"));
		}
		for (Thread t : r.st.threads.values()) {
			names.addAll(t.tags);
		}
		names.removeIf(n -> !n.contains(r.s("tagsInput")));
		return ok("tag_list", new ArrayList<String>(names));
	}
}
