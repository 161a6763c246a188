package replacement;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

/**
 * Stand-in data of the job site's and forum's server (see SiteServer): the state in memory, filled
 * from stubs/data/site.json. Field names are the keys of that file; the rest is built at run time.
 */
class Data {
	Map<String, String> regions = new HashMap<>(), positions = new HashMap<>(), industries = new HashMap<>(), sites = new HashMap<>();
	List<Company> companies = new ArrayList<>();
	List<Job> jobs = new ArrayList<>();
	List<User> users = new ArrayList<>();
	List<Board> boards = new ArrayList<>();
	List<Post> posts = new ArrayList<>();
	List<Reply> replies = new ArrayList<>();
	Map<String, Set<String>> follows = new HashMap<>(); // forum id -> forum ids followed
	List<Question> questions = new ArrayList<>();
	List<Answer> answers = new ArrayList<>();

	// built at run time
	int seq = 10000;
	Map<String, String> deviceTokens = new HashMap<>(), wxCodes = new HashMap<>(), wxTokens = new HashMap<>();
	Map<String, Integer> socialBinds = new HashMap<>(); // "type:id" -> userID
	List<Map<String, String>> feedback = new ArrayList<>();

	static class Company { int id, calling, city; double lat, lon; String name, type, scale, address, contact, tel, email, site, intro; }

	static class Job { int id, mem, zw, salary, year, age; String name, site, degree = "", date; }

	static class Note { int id, job, mem, age; String memo = "", date; boolean unread = true; }

	static class User {
		int id, resId, gender, photoFlag = 1, resumeStatus, relationFlag;
		String email = "", password = "", nick = "", fuid = "", photo = "", partComName = "", updated;
		Map<String, String> resume = new LinkedHashMap<>();
		List<Map<String, String>> edu = new ArrayList<>(), work = new ArrayList<>(), proj = new ArrayList<>();
		List<Integer> applied = new ArrayList<>(), favs = new ArrayList<>();
		Map<Integer, String> appliedAt = new HashMap<>(), favAt = new HashMap<>();
		List<Note> invites = new ArrayList<>(), views = new ArrayList<>();
		List<String[]> style = new ArrayList<>(); // {id, path, date}
	}

	static class Board { int id; String name, desc = ""; Set<String> admins = new LinkedHashSet<>(), followers = new LinkedHashSet<>(); }

	static class Post {
		int id, board, age; long last;
		String author, content, time, posId = "", locationName = "", locationCity = "";
		boolean top, best, recom, hidden, dyn;
		Set<String> praisers = new LinkedHashSet<>(), collectors = new LinkedHashSet<>();
		List<String> images = new ArrayList<>();
	}

	static class Reply {
		int id, post, quote, floor, age;
		String author, content, time;
		boolean hidden, dyn;
		List<String> images = new ArrayList<>();
	}

	static class Question { int id, uid, age; String type = "", content, posId = "", time; }

	static class Answer { int id, qid, uid, age; String content, time; Set<Integer> agrees = new LinkedHashSet<>(); }

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"), MIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	static String now() { return LocalDateTime.now().format(MIN); }

	static String day(int age) { return LocalDateTime.now().minusDays(age).format(DAY); }

	/** Fills the run-time fields from the seed: dates from the ages, ids, reply floors. */
	Data init() {
		LocalDateTime t = LocalDateTime.now();
		for (Job j : jobs) j.date = day(j.age);
		for (User u : users) {
			u.updated = day(1);
			for (int j : u.applied) u.appliedAt.put(j, day(3));
			for (int j : u.favs) u.favAt.put(j, day(2));
			for (Note n : u.invites) { n.id = ++seq; n.date = day(n.age); }
			for (Note n : u.views) { n.id = ++seq; n.date = day(n.age); }
		}
		for (Post p : posts) { p.time = t.minusDays(p.age).minusHours(p.id).format(MIN); p.last = p.id - 100L * p.age; }
		for (Reply r : replies) {
			r.time = t.minusDays(r.age).minusMinutes(r.id).format(MIN);
			r.floor = r.quote == 0 ? r.id : reply(r.quote).floor;
			Post p = post(r.post);
			p.last = Math.max(p.last, r.id - 100L * r.age + 50);
		}
		for (Question q : questions) q.time = t.minusDays(q.age).format(MIN);
		for (Answer a : answers) a.time = t.minusDays(a.age).format(MIN);
		return this;
	}

	Company company(int id) { for (Company c : companies) if (c.id == id) return c; return null; }

	Job job(String id) { for (Job j : jobs) if (String.valueOf(j.id).equals(id.trim())) return j; return null; }

	User user(String id) { for (User u : users) if (String.valueOf(u.id).equals(id)) return u; return null; }

	User byRes(String id) { for (User u : users) if (String.valueOf(u.resId).equals(id)) return u; return null; }

	User byFuid(String id) { for (User u : users) if (u.fuid.equals(id) && !id.isEmpty()) return u; return null; }

	User byLogin(String name) {
		for (User u : users) if (!name.isEmpty() && (u.email.equalsIgnoreCase(name) || u.nick.equals(name))) return u;
		return null;
	}

	Board board(String id) { for (Board b : boards) if (String.valueOf(b.id).equals(id)) return b; return null; }

	Post post(String id) { for (Post p : posts) if (String.valueOf(p.id).equals(id)) return p; return null; }

	Post post(int id) { return post(String.valueOf(id)); }

	Reply reply(int id) { for (Reply r : replies) if (r.id == id) return r; return null; }

	/** Creates a user with an empty resume. */
	User newUser(String email, String password, String nick) {
		User u = new User();
		u.id = 1000 + users.size() + 1;
		while (user(String.valueOf(u.id)) != null) u.id++;
		u.resId = u.id + 1000;
		u.email = email;
		u.password = password;
		u.nick = nick;
		u.fuid = Long.toHexString(Double.doubleToLongBits(Math.random())) + UUID.randomUUID().toString().replace("-", "");
		u.fuid = u.fuid.substring(0, Math.min(48, u.fuid.length()));
		u.updated = day(0);
		for (String k : ("userName sex birthday location workedYear domicile maritalStatus_Name mobileNum relationPhone imNum nationality "
				+ "selfDescription otherSkills checkinDate jobFunction1 jobFunction2 jobFunction3 jobLocation1 jobLocation2 jobLocation3 jobSeeking1 jobSeeking2 "
				+ "jobSeeking3 careerDirection").split(" ")) u.resume.put(k, "");
		for (String k : new String[]{"salary", "salaryNegotiable", "houseNeeded"}) u.resume.put(k, "0");
		users.add(u);
		return u;
	}
}
