package replacement;

import replacement.Data.*;
import replacement.SiteServer.Req;

import java.util.*;
import java.util.stream.Collectors;

import static replacement.SiteServer.*;

/**
 * Stand-in for the forum's server paths (any of the forum host names; see SiteServer). A person is
 * known by its forumUserId (personId in replies). Status replies: result "1" done, "2" already done,
 * "-2" not logged in, "0" refused.
 */
class Forum {
	static final String[] RANKS = {"", "新手上路", "初级职友", "中级职友", "高级职友", "资深职友", "职场达人", "版主"};

	static Object route(Req r) {
		String me = r.p("forumUserId");
		User u = D.byFuid(me);
		switch (r.name) {
			case "showModules.do": {
				if (u != null && !r.p("device_tokens").isEmpty()) D.deviceTokens.put(me, r.p("device_tokens"));
				List<Object> mine = new ArrayList<>(), other = new ArrayList<>();
				for (Board b : D.boards) (b.followers.contains(me) ? mine : other).add(block(b, me));
				List<Post> hot = visible(null), latest = visible(null);
				hot.sort(Comparator.comparingInt(Forum::heat).reversed());
				return M("AttentionedModules", mine, "RecommendModules", other, "HotRecom", posts(hot.subList(0, Math.min(3, hot.size())), me, 0),
						"LatestTopic", posts(latest.subList(0, Math.min(3, latest.size())), me, 0));
			}
			case "modulesCategories.do":
				return M("AllModules", D.boards.stream().map(b -> block(b, me)).collect(Collectors.toList()));
			case "operateMyModules.do": {
				Board b = D.board(r.p("forumId"));
				if (u == null) return M("result", "-2");
				if (b == null) return M("result", "0");
				if (r.p("actionType").equals("1")) b.followers.remove(me); else b.followers.add(me);
				return M("result", "1");
			}
			case "showAllContent.do": {
				Board b = D.board(r.p("forumId"));
				if (b == null) return M("result", "0");
				String type = r.p("queryType");
				List<Post> l = new ArrayList<>(), top = new ArrayList<>();
				for (Post p : visible(null)) if (p.board == b.id && (!type.equals("2") || p.best)) (type.equals("0") && p.top ? top : l).add(p);
				if (type.equals("0")) l.sort(Comparator.comparingLong((Post p) -> -p.last));
				int size = r.n("pageSize", 20), replies = 0;
				for (Reply x : D.replies) if (D.post(x.post).board == b.id && !x.hidden) replies++;
				boolean first = none(r.p("postsId"));
				return M("dynamicCount", "" + replies, "peopleCount", "" + b.followers.size(), "totalPage", pages(l.size(), size),
						"is_attentioned", b.followers.contains(me) ? "1" : "0", "hostName", hosts(b), "postCount", "" + (l.size() + top.size()),
						"topPosts", posts(first ? top : List.of(), me, 0), "posts", posts(after(l, r.p("postsId"), size, p -> p.id), me, 0));
			}
			case "queryPosts.do": {
				List<Post> l = new ArrayList<>();
				String[] words = r.p("keywords").split("\\s+");
				for (Post p : visible(null))
					if ((none(r.p("forumId")) || ("" + p.board).equals(r.p("forumId"))) && Arrays.stream(words).allMatch(w -> p.content.contains(w))) l.add(p);
				return M("postsList", posts(after(l, r.p("postsId"), r.n("pageSize", 20), p -> p.id), me, 0));
			}
			case "showApplyByPostsIdNew.do": return detail(r, me, u);
			case "replyPosts.do": return reply(r, me, u);
			case "upload.do": {
				if (u == null) return M("result", "-2");
				if (r.files.isEmpty()) return M("result", "0");
				String url = SITE + store(r.files.get(0), "/upload/" + ++D.seq + ext(r.files.get(0)));
				Post p = D.post(r.p("orginId"));
				Reply x = D.reply(r.n("orginId", -1));
				if (r.p("orginType").equals("1") && p != null) p.images.add(url);
				else if (x != null) x.images.add(url);
				else return M("result", "0");
				return M("result", "1");
			}
			case "publishPost.do": {
				Board b = D.board(r.p("forumId"));
				if (u == null) return M("result", "-2");
				if (b == null || r.p("content").isEmpty()) return M("result", "0");
				Post p = new Post();
				p.id = ++D.seq; p.board = b.id; p.author = me; p.content = r.p("content"); p.time = Data.now(); p.last = p.id;
				p.posId = none(r.p("posId")) ? "" : r.p("posId");
				p.locationName = r.p("locationName");
				p.locationCity = r.p("locationCity");
				D.posts.add(p);
				return M("result", "1", "postsID", "" + p.id);
			}
			case "collectForumPost.do": case "removeForumPost.do": {
				if (u == null) return M("result", "-2");
				if (r.name.startsWith("remove")) {
					for (String id : r.p("posts_ids").split(",")) if (D.post(id) != null) D.post(id).collectors.remove(me);
					return M("result", "1");
				}
				Post p = D.post(r.p("posts_id"));
				return M("result", p == null ? "0" : p.collectors.add(me) ? "1" : "2");
			}
			case "PraiseOrTread.do": case "cancelPraise.do": {
				Post p = D.post(r.p("objectId"));
				if (u == null) return M("result", "-2");
				if (p == null) return M("result", "0");
				if (r.name.startsWith("cancel")) return M("result", p.praisers.remove(me) ? "1" : "2");
				return M("result", p.praisers.add(me) ? "1" : "2");
			}
			case "operatePosts.do": {
				int type = r.n("type", -1);
				Reply x = type == 8 ? D.reply(r.n("id", -1)) : null;
				Post p = type == 8 ? (x == null ? null : D.post(x.post)) : D.post(r.p("id"));
				if (u == null) return M("result", "-2");
				if (p == null || !D.board("" + p.board).admins.contains(me)) return M("result", "0");
				switch (type) {
					case 0: case 1: p.top = type == 0; break;
					case 2: case 3: p.best = type == 2; break;
					case 4: case 5: p.recom = type == 4; break;
					case 6: p.hidden = true; break;
					case 8: x.hidden = true; break;
					default: return M("result", "0");
				}
				return M("result", "1");
			}
			case "showReplyPersonMore.do": {
				List<Object> l = new ArrayList<>(); // the floor's own entry first (the app's header row), then its answers
				Reply f = D.reply(r.n("quoteApplyId", -1));
				if (f != null) l.add(sub(f));
				for (Reply x : subs(r.n("quoteApplyId", -1))) l.add(sub(x));
				return M("replyList", page(l, r.n("pageNo", 1), r.n("pageSize", 50)));
			}
			case "showPraisePerson": {
				Post p = D.post(r.p("postId"));
				List<Object> l = new ArrayList<>();
				if (p != null) for (String f : p.praisers) l.add(person(D.byFuid(f)));
				return M("rankInfo", M("list", page(l, r.n("pageNo", 1), r.n("pageSize", 12)), "totalPage", pages(l.size(), r.n("pageSize", 12))));
			}
			case "showPraisePersonDetail.do": {
				User x = D.byFuid(r.p("personId"));
				if (x == null) return M("result", "0");
				String id = x.fuid;
				List<Post> mine = visible(id);
				return M("attention", following(me).contains(id) ? "1" : "0", "fansCount", "" + fans(id).size(), "attentCount", "" + following(id).size(),
						"blockCount", "" + D.boards.stream().filter(b -> b.followers.contains(id)).count(), "postCount", "" + mine.size(),
						"isMe", id.equals(me) ? "1" : "0", "gender", "" + x.gender, "nickName", x.nick, "personHead", head(x),
						"blockList", D.boards.stream().filter(b -> b.followers.contains(id)).map(b -> block(b, me)).collect(Collectors.toList()),
						"postList", posts(mine.subList(0, Math.min(3, mine.size())), me, 0));
			}
			case "payAttention.do": {
				User x = D.byFuid(r.p("personId"));
				if (u == null) return M("result", "-2");
				if (x == null || x == u) return M("result", "0");
				Set<String> s = D.follows.computeIfAbsent(me, k -> new LinkedHashSet<>());
				return M("result", (r.p("actionType").equals("1") ? s.remove(x.fuid) : s.add(x.fuid)) ? "1" : "2");
			}
			case "showFans.do": case "showAttentionPerson.do": {
				String id = r.p("personId");
				List<Object> l = new ArrayList<>();
				for (String f : r.name.equals("showFans.do") ? fans(id) : following(id)) if (D.byFuid(f) != null) l.add(person(D.byFuid(f)));
				return M("list", page(l, r.n("pageNo", 1), r.n("pageSize", 12)));
			}
			case "showPersonAttentionBlock.do":
				return M("list", page(D.boards.stream().filter(b -> b.followers.contains(r.p("personId"))).map(b -> block(b, me)).collect(Collectors.toList()),
						r.n("pageNo", 1), r.n("pageSize", 12)));
			case "showPersonPost.do": case "queryMyAllPosts.do": case "queryAllMyReplyPosts.do": case "allCollection.do": {
				String id = r.name.equals("showPersonPost.do") ? r.p("personId") : me;
				boolean replied = r.name.equals("queryAllMyReplyPosts.do") || r.name.equals("showPersonPost.do") && r.p("type").equals("1");
				List<Post> l = new ArrayList<>();
				if (r.name.equals("allCollection.do")) { for (Post p : visible(null)) if (p.collectors.contains(id)) l.add(p); }
				else if (!replied) l = visible(id);
				else {
					List<Reply> rs = new ArrayList<>(D.replies);
					Collections.reverse(rs);
					for (Reply x : rs) if (x.author.equals(id) && !l.contains(D.post(x.post)) && !D.post(x.post).hidden) l.add(D.post(x.post));
				}
				List<Object> out = posts(after(l, r.p("postsId"), r.n("pageSize", 12), p -> p.id), me, replied ? 2 : id.equals(me) ? 1 : 0);
				return M(r.name.equals("allCollection.do") ? "collections" : "postsList", out);
			}
			case "rankInfo.do": {
				List<User> l = new ArrayList<>(D.users);
				l.sort(Comparator.comparingInt(Forum::integral).reversed().thenComparingInt(x -> x.id));
				List<Object> rank = new ArrayList<>();
				for (User x : page(l, r.n("pageNo", 1), r.n("pageSize", 12)))
					rank.add(M("personId", x.fuid, "gender", "" + x.gender, "userIntegral", "" + integral(x), "nickName", x.nick, "rankName", RANKS[level(x)],
							"RowNumber", "" + (l.indexOf(x) + 1), "replyCount", "" + replies(x.fuid), "postsCount", "" + visible(x.fuid).size(),
							"attachPath", head(x), "userPermitLevel", "" + level(x)));
				return M("rankInfo", M("myPostsCount", u == null ? "0" : "" + visible(me).size(), "myIntegral", u == null ? "0" : "" + integral(u),
						"myRank", u == null ? "" : "" + (l.indexOf(u) + 1), "userAttachPath", head(u), "myReplyCount", "" + replies(me),
						"userNickName", u == null ? "" : u.nick, "userPermitLevel", u == null ? "0" : "" + level(u), "personId", me,
						"rankName", u == null ? "" : RANKS[level(u)], "totalPage", pages(l.size(), r.n("pageSize", 12)), "rankList", rank));
			}
			case "queryRecomHotPost.do": case "queryLatestTopicPost.do": {
				List<Post> l = visible(null);
				if (r.name.startsWith("queryRecom")) l.sort(Comparator.comparing((Post p) -> !p.recom).thenComparing(Comparator.comparingInt(Forum::heat).reversed()));
				return M("postsList", posts(page(l, r.n("pageNo", 1), r.n("pageSize", 12)), me, 0),
						"totalPage", pages(l.size(), r.n("pageSize", 12)));
			}
			case "getDynamicPostsOrReplyCount.do":
				return M("dynamicCount", r.p("type").equals("1") ? replyDyn(me) : postDyn(me));
			case "queryIndexDynamic.do":
				return M("bbs_total_new", "" + visible(null).size(), "bbs_new", "" + (u == null ? 0 : postDyn(me) + replyDyn(me)));
			case "setTok.do": // forumUserId, device_tokens, platForm -> {"result":"1"}
				if (u == null) return M("result", "-2");
				D.deviceTokens.put(me, r.p("device_tokens"));
				return M("result", "1");
			case "userExit.do": // forumUserId -> {"result":"1"}
				D.deviceTokens.remove(me);
				return M("result", "1");
			default:
				return null;
		}
	}

	static Object detail(Req r, String me, User u) {
		Post p = D.post(r.p("postsId"));
		if (p == null) return M("totalPage", 0, "applyInfo", List.of(), "postsInfo", null);
		List<Reply> floors = new ArrayList<>();
		for (Reply x : D.replies) if (x.post == p.id && x.quote == 0) floors.add(x);
		if (u != null) { // the viewer has now seen what is new on his post and his replies
			if (p.author.equals(me)) p.dyn = false;
			for (Reply x : D.replies) if (x.post == p.id && x.author.equals(me)) x.dyn = false;
		}
		int size = r.n("pageSize", 12);
		List<Object> info = new ArrayList<>();
		for (Reply x : page(floors, r.n("pageNo", 1), size)) {
			User a = D.byFuid(x.author);
			List<Reply> subs = subs(x.id);
			info.add(M("applyId", "" + x.id, "personId", x.author, "personHead", head(a), "personName", nick(x.author), "floor", "" + (floors.indexOf(x) + 1),
					"personTime", x.time, "personContent", x.content, "isContainImage", x.images.isEmpty() ? "0" : "1", "isShield", x.hidden ? "1" : "0",
					"userPermitLevel", "" + level(a), "images", images(x.images), "replyListCount", subs.size(),
					"replyList", subs.subList(0, Math.min(3, subs.size())).stream().map(Forum::sub).collect(Collectors.toList())));
		}
		User a = D.byFuid(p.author);
		Board b = D.board("" + p.board);
		List<String> praisers = p.praisers.stream().map(SiteServer::nick).collect(Collectors.toList());
		return M("totalPage", Math.max(1, pages(floors.size(), size)), "applyInfo", info,
				"postsInfo", M("forumName", b.name, "forumId", "" + b.id, "postsHeadImage", head(a), "postsNickName", nick(p.author), "userPermitLevel", "" + level(a),
						"createTime", p.time, "isContainsAttach", p.images.isEmpty() ? "0" : "1", "postContent", p.content,
						"dynamicCount", (int) D.replies.stream().filter(x -> x.post == p.id && !x.hidden).count(), "postsPraiseCount", p.praisers.size(),
						"collectCount", p.collectors.size(), "postsIsCollected", p.collectors.contains(me) ? "1" : "0", "postsIsPraised", p.praisers.contains(me) ? "1" : "0",
						"praisePersonName", String.join("、", praisers), "praisePersonCount", "" + praisers.size(), "posId", p.posId.isEmpty() ? "0" : p.posId,
						"isAdmin", b.admins.contains(me) ? "1" : "0", "isBest", p.best ? "1" : "0", "isRecommend", p.recom ? "1" : "0", "isTop", p.top ? "1" : "0",
						"personId", p.author, "images", images(p.images)));
	}

	static Object reply(Req r, String me, User u) {
		if (u == null) return M("result", "-2");
		Post p = D.post(r.p("postsId"));
		int quote = r.n("quoteApplyId", 0);
		Reply q = quote == 0 ? null : D.reply(quote);
		if (p == null || r.p("applyContent").isEmpty() || quote != 0 && (q == null || q.post != p.id)) return M("result", "0");
		Reply x = new Reply();
		x.id = ++D.seq; x.post = p.id; x.quote = quote; x.floor = q == null ? x.id : q.floor; x.author = me; x.content = r.p("applyContent"); x.time = Data.now();
		D.replies.add(x);
		p.last = x.id;
		if (!p.author.equals(me)) p.dyn = true;
		if (q != null && !q.author.equals(me)) q.dyn = true;
		return M("result", "1", "replyID", "" + x.id);
	}

	static List<Reply> subs(int floor) {
		List<Reply> l = new ArrayList<>();
		for (Reply x : D.replies) if (x.floor == floor && x.id != floor) l.add(x);
		return l;
	}

	/** A reply inside a floor; replyToName is "" when it answers the floor itself. */
	static Object sub(Reply x) {
		Reply q = D.reply(x.quote);
		return M("applyId", "" + x.id, "replyFromId", x.author, "replyFromName", nick(x.author), "replyToName", q == null || q.quote == 0 ? "" : nick(q.author),
				"replyContent", x.hidden ? "" : x.content, "replyTime", x.time);
	}

	static List<Object> images(List<String> l) {
		return l.stream().map(s -> M("samllPhoto", s, "bigPhoto", s, "size", "120*120")).collect(Collectors.toList());
	}

	/** Visible posts, newest first; only those of author when it is not null. */
	static List<Post> visible(String author) {
		List<Post> l = new ArrayList<>();
		for (Post p : D.posts) if (!p.hidden && (author == null || p.author.equals(author))) l.add(0, p);
		l.sort(Comparator.comparingInt((Post p) -> -p.id));
		return l;
	}

	static int heat(Post p) { return p.praisers.size() + 2 * (int) D.replies.stream().filter(x -> x.post == p.id).count(); }

	static int replies(String fuid) { return (int) D.replies.stream().filter(x -> x.author.equals(fuid)).count(); }

	static int integral(User u) { return 5 * visible(u.fuid).size() + 2 * replies(u.fuid) + visible(u.fuid).stream().mapToInt(p -> p.praisers.size()).sum(); }

	static int level(User u) {
		if (u == null) return 1;
		for (Board b : D.boards) if (b.admins.contains(u.fuid)) return 7;
		return Math.min(6, 1 + integral(u) / 20);
	}

	static Set<String> following(String fuid) { return D.follows.getOrDefault(fuid, Set.of()); }

	static List<String> fans(String fuid) {
		return D.follows.entrySet().stream().filter(e -> e.getValue().contains(fuid)).map(Map.Entry::getKey).collect(Collectors.toList());
	}

	static int postDyn(String fuid) { return (int) visible(fuid).stream().filter(p -> p.dyn).count(); }

	static int replyDyn(String fuid) { return (int) D.replies.stream().filter(x -> x.author.equals(fuid) && x.dyn).map(x -> x.post).distinct().count(); }

	static String hosts(Board b) { return b.admins.stream().map(SiteServer::nick).collect(Collectors.joining(" ")); }

	static Object person(User x) { return M("personId", x.fuid, "personName", x.nick, "personHead", head(x), "gender", "" + x.gender); }

	static Object block(Board b, String me) {
		List<Post> l = D.posts.stream().filter(p -> p.board == b.id && !p.hidden).collect(Collectors.toList());
		Post last = l.isEmpty() ? null : l.get(l.size() - 1);
		String today = Data.day(0);
		long comments = D.replies.stream().filter(x -> D.post(x.post).board == b.id).count();
		return M("forumId", "" + b.id, "forumName", b.name, "blockName", b.name, "todayCount", "" + l.stream().filter(p -> p.time.startsWith(today)).count(),
				"attachPath", SITE + "/img/block" + b.id + ".png", "description", b.desc, "postsTitle", last == null ? "" : title(last), "postContent",
				last == null ? "" : last.content, "attentCount", "" + b.followers.size(), "Comments", "" + comments, "Users", "" + b.followers.size(),
				"is_attentioned", b.followers.contains(me) ? "1" : "0", "hostName", hosts(b), "postCount", "" + l.size());
	}

	static String title(Post p) { return p.content.length() > 20 ? p.content.substring(0, 20) + "…" : p.content; }

	/** Post items (ZhiyouPostBean); dyn 1 marks the viewer's own posts with news, 2 the posts with news on his replies. */
	static List<Object> posts(List<Post> l, String me, int dyn) {
		List<Object> out = new ArrayList<>();
		String today = Data.day(0);
		for (Post p : l) {
			User a = D.byFuid(p.author);
			String n = nick(p.author), c = "" + D.replies.stream().filter(x -> x.post == p.id && !x.hidden).count();
			boolean news = dyn == 1 ? p.dyn : dyn == 2 && D.replies.stream().anyMatch(x -> x.post == p.id && x.author.equals(me) && x.dyn);
			Board b = D.board("" + p.board);
			out.add(M("postsId", "" + p.id, "forumId", "" + p.board, "forumName", b.name, "personId", p.author, "isContainsAttach", p.images.isEmpty() ? "0" : "1",
					"isBest", p.best ? "1" : "0", "isHot", heat(p) >= 3 ? "1" : "0", "isRecommend", p.recom ? "1" : "0", "isTop", p.top ? "1" : "0",
					"isNewPosts", p.time.startsWith(today) ? "1" : "0", "isNew", p.time.startsWith(today) ? "1" : "0",
					"personHead", head(a), "headImage", head(a), "personName", n, "username", n, "nickName", n, "nickname", n,
					"postTitle", title(p), "postContent", p.content, "lastUpdateDateStr", p.time, "lastUpdateDate", p.time,
					"collectCount", "" + p.collectors.size(), "praiseCount", "" + p.praisers.size(), "commentCount", c, "commonCount", c, "replyCount", c,
					"hasDynamic", news ? 1 : 0, "locationName", p.locationName, "locationCity", p.locationCity, "posId", p.posId, "images", images(p.images)));
		}
		return out;
	}
}
