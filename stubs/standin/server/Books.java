// Part of the server stand-in (replaces the app's remote servers): novel endpoints - the book app's
// price, purchase, balance and top-up journal queries (the 书券 balance starts at 0 and no endpoint
// raises it), novel search, categories, chapter lists, update checks, favourite novels and board book
// lists.
package standin.server;

import static standin.server.Json.o;
import static standin.server.Server.ok;
import static standin.server.Server.page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import standin.server.Req.Fail;
import standin.server.Store.Post;
import standin.server.Store.Thread;
import standin.server.Store.User;

final class Books {

	private Books() {
	}

	static void routes(Server s) {
		s.route(Books::price, "/api/book/query");
		s.route(Books::buy, "/api/book/buy");
		s.route(r -> {
			User u = r.user();
			return ok("data", o("uid", u.uid, "avatar", Store.avatar(u), "name", u.name, "point", String.valueOf(u.points),
					"expire", u.vipExpire));
		}, "/api/user/query");
		s.route(Books::bought, "/api/user/book/query");
		s.route(Books::journal, "/api/user/journal/query");
		s.route(Books::search, "/api/novel/SearchNovelList");
		s.route(Books::categories, "/api/novel/getNovelCategory");
		s.route(Books::floors, "/api/novel/getNovelFloorList");
		s.route(Books::updates, "/api/novel/checkUpdate");
		s.route(Books::favourites, "/api/thread/getMyFavBook");
		s.route(Books::boardList, "/api/board/getBoardThreadList");
	}

	private static Thread novel(Req r) {
		Thread t = r.st.threads.get(r.l("tid"));
		if (t == null || !t.novel) {
			throw new Fail(3000404);
		}
		return t;
	}

	private static Object price(Req r) {
		Thread t = novel(r);
		if (r.s("access_token").isEmpty()) {
			return ok("sucess", false, "message", Req.ERRORS.get(1000004L));
		}
		User u = r.user();
		return ok("sucess", true, "data", o("novel", o("tid", t.tid, "name", t.subject, "price", t.price,
				"purchased", r.st.canRead(u, t)), "user", o("uid", u.uid, "point", u.points)));
	}

	/** pays the price from the balance; nothing is bought while the balance is short */
	private static Object buy(Req r) {
		User u = r.user();
		Thread t = novel(r);
		String message;
		if (r.st.canRead(u, t)) {
			message = "已购买";
		} else if (u.points < t.price) {
			return ok("code", 0L, "message", "书券余额不足，请先充值", "data", o("novel", o("tid", t.tid, "price", t.price,
					"purchased", false), "user", o("point", u.points)));
		} else {
			u.points -= t.price;
			Store.Purchase p = new Store.Purchase();
			p.uid = u.uid;
			p.tid = t.tid;
			p.price = t.price;
			p.date = Store.now();
			r.st.purchases.add(p);
			message = "购买成功";
		}
		return ok("message", message, "data", o("novel", o("tid", t.tid, "price", t.price, "purchased", true),
				"user", o("point", u.points)));
	}

	private static Object bought(Req r) {
		User u = r.user();
		List<Object> items = new ArrayList<Object>();
		for (Store.Purchase p : r.st.purchases) {
			Thread t = r.st.threads.get(p.tid);
			if (p.uid == u.uid && t != null) {
				items.add(0, o("tid", t.tid, "fid", t.fid, "uid", t.uid, "name", t.subject, "price", (double) p.price,
						"date_created", p.date));
			}
		}
		return ok("data", o("count", items.size(), "items", page(items, r.i("page", 1), r.i("size", 10))));
	}

	/** the seed's past top-ups of the user, newest first; a top-up is paid, and nothing here takes a payment */
	private static Object journal(Req r) {
		User u = r.user();
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> m : r.st.topUps) {
			if (Store.num(m, "uid") == u.uid) {
				items.add(0, o("price", (double) Store.num(m, "price"), "point", Store.num(m, "point"), "date_created",
						Store.str(m, "date")));
			}
		}
		return ok("data", o("count", items.size(), "items", page(items, r.i("page", 1), r.i("size", 10))));
	}

	/** searchType "tag": category or tag equals keyword; else keyword in title, author, summary, tags; sorts 1 hot, 2 new, 3 original first */
	private static Object search(Req r) {
		String key = r.s("keyword");
		boolean byTag = "tag".equals(r.s("searchType"));
		List<Thread> hits = new ArrayList<Thread>();
		for (Thread t : r.st.threads.values()) {
			User a = r.st.users.get(t.uid);
			boolean match = key.isEmpty() || t.category.equals(key) || t.tags.contains(key) || !byTag
					&& (t.subject.contains(key) || t.description.contains(key) || a != null && a.name.contains(key));
			if (t.novel && match) {
				hits.add(t);
			}
		}
		switch ((int) r.l("sorts")) {
		case 1:
			hits.sort(Comparator.comparingInt((Thread t) -> t.views).reversed());
			break;
		case 2:
			hits.sort(Comparator.comparing((Thread t) -> r.st.lastPost(t, true).createdAt).reversed());
			break;
		case 3:
			hits.sort(Comparator.comparing((Thread t) -> !t.original));
			break;
		default:
		}
		List<Object> items = new ArrayList<Object>();
		for (Thread t : page(hits, r.i("page", 1), 20)) {
			items.add(r.st.novelItem(t));
		}
		return ok("count", hits.size(), "novel_count", hits.size(), "novel_list", items);
	}

	private static Object categories(Req r) {
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> c : r.st.categories) {
			int count = 0;
			for (Thread t : r.st.threads.values()) {
				count += t.novel && t.category.equals(c.get("cname")) ? 1 : 0;
			}
			items.add(o("cname", c.get("cname"), "covel_url", Store.str(c, "cover"), "novel_count", count));
		}
		return ok("category_list", page(items, r.i("page", 1), r.i("pageSize", 10)));
	}

	/** chapters per page of the chapter list */
	private static final int FLOORS_PER_PAGE = 20;

	/**
	 * one page of the author's floors (chapters) of a novel (none for a plain thread); page 0 or none
	 * is the page holding pid (or the chapter before it). Priced novels only for buyers
	 */
	private static Object floors(Req r) {
		Thread t = r.thread(r.l("tid"));
		if (!r.st.canRead(r.s("access_token").isEmpty() ? null : r.user(), t)) {
			throw new Fail(3000402);
		}
		List<Object> floors = new ArrayList<Object>();
		int at = 0;
		for (Post p : t.posts) {
			if (t.novel && p.uid == t.uid) {
				floors.add(o("pid", p.pid, "floor", p.floor, "subject", p.floor == 1 && p.subject.isEmpty() ? "简介" : p.subject));
			}
			if (p.pid == r.l("pid")) {
				at = Math.max(floors.size() - 1, 0);
			}
		}
		int page = r.i("page", at / FLOORS_PER_PAGE + 1);
		return ok("page", page, "floor_list", page(floors, page, FLOORS_PER_PAGE));
	}

	private static Object updates(Req r) {
		Map<String, Object> m = o();
		for (String id : r.s("tids").split(",")) {
			Thread t = r.st.threads.get(Accounts.parse(id));
			if (t != null) {
				m.put(id.trim(), o("last_updated_at", r.st.lastPost(t, true).createdAt));
			}
		}
		return ok("check_update_map", m);
	}

	private static Object favourites(Req r) {
		User u = r.user();
		List<Thread> novels = new ArrayList<Thread>();
		for (Long tid : r.st.favs(u.uid).keySet()) {
			Thread t = r.st.threads.get(tid);
			if (t != null && t.novel) {
				novels.add(t);
			}
		}
		Collections.reverse(novels);
		List<Object> items = new ArrayList<Object>();
		for (Thread t : page(novels, r.i("page", 1), 20)) {
			List<String> imgs = r.st.images(t);
			items.add(o("tid", t.tid, "fid", t.fid, "pid", r.st.favs(u.uid).get(t.tid), "author", Json.write(r.st.author(t.uid)),
					"author_uid", t.uid, "cityname", r.st.forum(t).city, "subject", t.subject, "summary", t.description,
					"imageUrls", t.cover.isEmpty() ? String.join(",", imgs) : t.cover, "extra", r.st.extra(t),
					"last_post_time", r.st.lastPost(t, true).createdAt));
		}
		return ok("total_count", novels.size(), "thread_list", items);
	}

	/** the book lists of the store (recommended, new, book club) */
	private static Object boardList(Req r) {
		Map<String, Object> board = null;
		for (Map<String, Object> b : r.st.boards) {
			if (r.s("bid").equals(Store.str(b, "bid"))) {
				board = b;
			}
		}
		if (board == null) {
			throw new Fail(2030405);
		}
		List<Thread> list = new ArrayList<Thread>();
		for (Object tid : Store.list(board.get("tids"))) {
			if (r.st.threads.containsKey(tid)) {
				list.add(r.st.threads.get(tid));
			}
		}
		List<Object> items = new ArrayList<Object>();
		int page = r.i("page", 1);
		for (Thread t : page(list, page, r.i("perPage", 10))) {
			List<String> imgs = r.st.images(t);
			String pic = !t.cover.isEmpty() ? t.cover : imgs.isEmpty() ? "" : imgs.get(0);
			items.add(o("city_name", r.st.forum(t).city, "fid", t.fid, "tid", String.valueOf(t.tid), "ref_tid",
					String.valueOf(t.tid), "subject", t.subject, "content", t.description, "first_pic_url", pic,
					"finish_status", t.finish, "go_to_url", "", "show_url", "", "thread", o("subject", t.subject,
							"views", t.views, "last_post_time", r.st.lastPost(t, true).createdAt, "extra", r.st.extra(t),
							"author", r.st.author(t.uid))));
		}
		return ok("page", page, "total_count", list.size(), "board_thread_list", items);
	}
}
