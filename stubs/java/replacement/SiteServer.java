/*
 * Turns each HTTP request into a Req by reading query parameters, then a form, multipart or raw
 * body, and then runs route while holding LOCK, so every handler reads and changes the shared Data
 * D and the files map one request at a time. route dispatches on the last path segment. Stored
 * uploads and generated PNGs come first, and names it does not know go to Forum.route. handle
 * sends a byte[] result as an image, a String as it stands and any other result as Gson JSON. A
 * null result becomes a 404 and a thrown error becomes a 500. start loads the seed through reset
 * before it binds the loopback listeners, and reset replaces D and clears uploads under the same
 * LOCK.
 */
package replacement;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.*;
import replacement.Data.*;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Security;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stands in for the job site's HTTP server (www.jobsite.example, the *.do endpoints and imgs.jsp),
 * the forum's server (bbs.jobsite.example, forum.example, bbs.forum.example, bbs.example,
 * bbs.jobportal.example: routed by path only) and WeChat's sns/oauth2/access_token and sns/auth.
 * State lives in memory, seeded from stubs/data/site.json (system property site.data).
 * Port 80 (site.port) and 443 (site.tlsport, PKCS12 key store javax.net.ssl.keyStore, default
 * target/stub-tls.p12, password changeit). Start alone: java -Djdk.net.hosts.file=stubs/hosts
 * -cp <gson.jar>:<classes> replacement.SiteServer
 */
public class SiteServer {
	static final Gson G = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	static final String SITE = "http://www.jobsite.example";
	/** Called with {userID, password, nick, email} for every user the server creates (chat accounts). */
	public static volatile Consumer<String[]> onUserCreated;
	/** Mails the server "sent" (password reset, resume send-out): {to, subject, text}. */
	public static final List<String[]> outbox = Collections.synchronizedList(new ArrayList<>());
	static final Object LOCK = new Object();
	static final Map<String, byte[]> files = new ConcurrentHashMap<>(), made = new ConcurrentHashMap<>();
	static HttpServer http, tls;
	static Data D;

	public static void main(String[] a) throws Exception {
		start();
		XmppAccounts.install();
		System.out.println("SiteServer ready: http " + (http != null) + ", https " + (tls != null));
		Thread.currentThread().join();
	}

	/** Starts both listeners once; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (D == null) reset();
		if (http != null) return;
		System.setProperty("java.awt.headless", "true");
		try {
			http = listen(HttpServer.create(), Integer.getInteger("site.port", 80));
		} catch (BindException e) { // another copy (another class loader) already serves the port
			System.err.println("SiteServer: port in use, not started: " + e.getMessage());
			return;
		}
		try {
			tls = https();
		} catch (Exception e) {
			System.err.println("SiteServer: https off: " + e);
		}
	}

	public static synchronized void stop() {
		if (http != null) http.stop(0);
		if (tls != null) tls.stop(0);
		http = tls = null;
	}

	/** Drops all changes: reloads the seed data and forgets uploads. */
	public static void reset() throws IOException {
		try (Reader r = new InputStreamReader(new FileInputStream(System.getProperty("site.data", "stubs/data/site.json")), StandardCharsets.UTF_8)) {
			Data d = G.fromJson(r, Data.class).init();
			synchronized (LOCK) { D = d; files.clear(); }
		}
	}

	/** {userID, password, nick, email} of every user, for accounts elsewhere (chat). */
	public static List<String[]> accounts() {
		synchronized (LOCK) {
			return D.users.stream().map(u -> new String[]{"" + u.id, u.password, u.nick, u.email}).collect(Collectors.toList());
		}
	}

	static HttpServer listen(HttpServer s, int port) throws IOException {
		s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.createContext("/", SiteServer::handle);
		s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "site-server"); t.setDaemon(true); return t; }));
		s.start();
		return s;
	}

	static HttpServer https() throws Exception {
		File f = new File(System.getProperty("javax.net.ssl.keyStore", "target/stub-tls.p12"));
		if (!f.isFile()) {
			System.err.println("SiteServer: no key store " + f + ", https off");
			return null;
		}
		char[] pw = System.getProperty("javax.net.ssl.keyStorePassword", "changeit").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(f)) { ks.load(in, pw); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext c = Security.getProvider("Conscrypt") != null ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
		c.init(kmf.getKeyManagers(), null, null);
		HttpsServer s = HttpsServer.create();
		s.setHttpsConfigurator(new HttpsConfigurator(c));
		return listen(s, Integer.getInteger("site.tlsport", 443));
	}

	// ---------------------------------------------------------------- request
	static class Req {
		String path, name;
		Map<String, String> p = new HashMap<>();
		List<byte[]> files = new ArrayList<>();

		String p(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }

		int n(String k, int def) { try { return Integer.parseInt(p(k)); } catch (NumberFormatException e) { return def; } }
	}

	static void handle(HttpExchange ex) {
		try {
			Req r = new Req();
			r.path = ex.getRequestURI().getPath();
			r.name = r.path.substring(r.path.lastIndexOf('/') + 1);
			form(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, r.p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
			Matcher cs = Pattern.compile("charset=([\\w-]+)").matcher(ct);
			Charset charset = cs.find() ? Charset.forName(cs.group(1)) : StandardCharsets.UTF_8;
			if (ct.startsWith("multipart/")) multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
			else if (ct.isEmpty() || ct.contains("urlencoded") || ct.startsWith("text/")) form(new String(body, charset), charset, r.p);
			else if (body.length > 0) r.files.add(body);
			Object out;
			synchronized (LOCK) { out = route(r); }
			byte[] b = out instanceof byte[] ? (byte[]) out : (out instanceof String ? (String) out : G.toJson(out)).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? (b[0] == (byte) 0x89 ? "image/png" : "image/jpeg") : "application/json;charset=UTF-8");
			ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : b.length);
			if (out != null) ex.getResponseBody().write(b);
		} catch (Throwable t) {
			t.printStackTrace();
			try { ex.sendResponseHeaders(500, -1); } catch (IOException ignored) { }
		} finally {
			ex.close();
		}
	}

	static void form(String s, Charset cs, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (kv.isEmpty()) continue;
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			into.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
		}
	}

	static void multipart(byte[] b, String boundary, Req r) {
		byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int i = indexOf(b, d, 0);
		while (i >= 0) {
			int s = i + d.length;
			if (s + 1 < b.length && b[s] == '-' && b[s + 1] == '-') break;
			int he = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), s);
			if (he < 0) break;
			String head = new String(b, s, he - s, StandardCharsets.UTF_8);
			int next = indexOf(b, d, he + 4), end = next < 0 ? b.length : next;
			if (end - 2 >= he + 4 && b[end - 2] == '\r' && b[end - 1] == '\n') end -= 2;
			byte[] part = Arrays.copyOfRange(b, he + 4, Math.max(he + 4, end));
			Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (head.contains("filename=")) r.files.add(part);
			else if (m.find()) r.p.put(m.group(1), new String(part, StandardCharsets.UTF_8));
			i = next;
		}
	}

	static int indexOf(byte[] b, byte[] d, int from) {
		outer:
		for (int i = Math.max(0, from); i <= b.length - d.length; i++) {
			for (int j = 0; j < d.length; j++) if (b[i + j] != d[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- helpers
	static Map<String, Object> M(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** No filter: empty, "0", "-1", "null", "nothing". */
	static boolean none(String v) { return v.isEmpty() || v.equals("0") || v.equals("-1") || v.equals("null") || v.equals("nothing"); }

	static <T> List<T> page(List<T> l, int page, int size) {
		int from = Math.max(0, (Math.max(page, 1) - 1) * size);
		return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
	}

	/** The items after the one whose id is last (from the start when last is empty or unknown). */
	static <T> List<T> after(List<T> l, String last, int size, Function<T, Integer> id) {
		int from = 0;
		for (int i = 0; i < l.size(); i++) if (String.valueOf(id.apply(l.get(i))).equals(last)) from = i + 1;
		return new ArrayList<>(l.subList(Math.min(from, l.size()), Math.min(l.size(), from + size)));
	}

	static int pages(int count, int size) { return size <= 0 ? 1 : (count + size - 1) / size; }

	static String store(byte[] img, String path) {
		files.put(path, img);
		return path;
	}

	static String ext(byte[] img) { return img.length > 0 && img[0] == (byte) 0x89 ? ".png" : ".jpg"; }

	/** A solid colour PNG, its colour taken from the path. */
	static byte[] made(String path) {
		return made.computeIfAbsent(path, k -> {
			boolean wide = k.contains("banner");
			BufferedImage im = new BufferedImage(wide ? 640 : 120, wide ? 240 : 120, BufferedImage.TYPE_INT_RGB);
			int c = Color.HSBtoRGB((k.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
			for (int y = 0; y < im.getHeight(); y++) for (int x = 0; x < im.getWidth(); x++) im.setRGB(x, y, c);
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			try { ImageIO.write(im, "png", o); } catch (IOException e) { throw new UncheckedIOException(e); }
			return o.toByteArray();
		});
	}

	static String head(User u) { return u == null ? "" : SITE + (u.photo.isEmpty() ? "/img/head" + u.id + ".png" : u.photo); }

	static String nick(String fuid) { User u = D.byFuid(fuid); return u == null ? "" : u.nick; }

	static String city(int id) { return D.regions.getOrDefault(String.valueOf(id), ""); }

	static String orEmpty(String s) { return s == null ? "" : s; }

	// ---------------------------------------------------------------- routing
	static Object route(Req r) {
		byte[] img = files.get(r.path);
		if (img != null) return img;
		if (r.path.matches(".*\\.(png|jpe?g|gif)$")) return made(r.path);
		switch (r.name) {
			// jobs and companies
			case "getjobs.do": return getjobs(r);
			case "getPosById.do": return M("posInfo", detail(D.job(r.p("posId"))));
			case "selectPostOrMem.do": return nearby(r);
			case "imgs.jsp": return M("flag", 0, "imgs", List.of("img/banner1.png", "img/banner2.png", "img/banner3.png"),
					"imgsurl", List.of(SITE + "/", SITE + "/", SITE + "/"));
			case "getMemByMemId.do": return company(r);
			case "getPosByMemId.do": return memPosts(r);
			// apply, favourite, records
			case "applyPost.do": return apply(r);
			case "favourite.do": return favourite(r);
			case "getApplyPostList.do": return records(D.byRes(r.p("param1.userID")), true, r);
			case "favouriatePostList.do": return records(D.user(r.p("param.userID")), false, r);
			case "sendResumeMobile.do": return sendResume(r);
			case "invitePostList.do": case "resumeViewList.do": return notes(r);
			case "updateUnread.do": return unread(r);
			// account
			case "mobileUserLogin.do": case "userLogin.do": return login(r);
			case "userRegister.do": return register(r);
			case "mobileUserEmailValidate.do": case "userEmailValidate.do":
				return M("flag", D.byLogin(any(r, "email", "userName")) == null ? "0" : "1");
			case "weiboValidate.do": case "weiboBound.do": case "mobileWeiboRegisterBound.do": case "unboundweibo.do": return social(r);
			case "getUserPasswordMobile.do": return resetPassword(r);
			case "editPoassword.do": return changePassword(r);
			case "getUserConfigByUserId.do": return config(D.user(r.p("perParam.myUserID")));
			// resume
			case "getInfoResumeByUserId.do": return perInfo(D.user(r.p("perParam.myUserID")));
			case "mobileRefreshResume.do": case "createJob.do": case "createPerInfo.do": case "mobileBrightSpot.do":
			case "mobileUpdateWorkYear.do": case "refreshResume.do": return saveResume(r);
			case "createWorkExp.do": case "updateWorkExp.do": case "deleteBatchWorkExperience.do":
			case "createEducation.do": case "updateEducation.do": case "mobileDelEducation.do": case "delEducation.do":
			case "mobileEditPorjectExpInfo.do": case "mobileDelPorjectExpInfo.do": case "mobileShowProjectExpInfo.do": return resumeList(r);
			case "resumeSecrecySetting.do": case "editsecurityformobile.do": case "mobileUpdatePhotoFlag.do": return privacy(r);
			case "editPhoto.do": return photo(r);
			case "getMyStylePhotoList.do": case "uploadMyStyle.do": case "deleteMyStyle.do": return style(r);
			case "mobileGetMyFriends.do": return friends(r);
			case "helpRecord.do": // feedback: any params kept -> {"flag":"0"}
				D.feedback.add(new TreeMap<>(r.p));
				return M("flag", "0");
			// value-added service (billing): never paid
			case "getValueAdded.do": case "getValueAddedCard.do": case "payValueAddedCard.do": case "getValueAddedRecord.do":
				return M("flag", "0", "paid", "0", "list", List.of());
			// Q&A
			case "addQuestion.do": case "selectQuestionList.do": case "selectQuestionDetail.do":
			case "addAnswer.do": case "selectAnswerList.do": case "addAgree.do": return qa(r);
			// WeChat
			case "access_token": return wxToken(r);
			case "auth": return M("errcode", r.p("openid").equals(D.wxTokens.get(r.p("access_token"))) ? 0 : 40003,
					"errmsg", r.p("openid").equals(D.wxTokens.get(r.p("access_token"))) ? "ok" : "invalid openid");
			default: return Forum.route(r);
		}
	}

	/** The first parameter whose name (after its last dot) equals one of names, ignoring case. */
	static String any(Req r, String... names) {
		for (String n : names)
			for (Map.Entry<String, String> e : r.p.entrySet())
				if (e.getKey().substring(e.getKey().lastIndexOf('.') + 1).equalsIgnoreCase(n) && !e.getValue().trim().isEmpty()) return e.getValue().trim();
		return "";
	}

	// ---------------------------------------------------------------- jobs
	static Object getjobs(Req r) {
		String kw = r.p("param.keyword"), flag = r.p("param.flag"), zw = r.p("param.jobid"), ct = r.p("param.cityid"), site = r.p("param.website");
		List<Job> l = new ArrayList<>();
		for (Job j : D.jobs) {
			Company c = D.company(j.mem);
			if (!none(kw)) {
				String k = kw.toLowerCase(), text = flag.equals("0") ? j.name : flag.equals("1") ? c.name
						: j.name + c.name + desc(j) + city(c.city) + D.positions.get("" + j.zw) + c.intro;
				if (!text.toLowerCase().contains(k)) continue;
			}
			if (!none(zw) && !Arrays.asList(zw.split(",")).contains("" + j.zw) && !Arrays.asList(zw.split(",")).contains("" + j.zw / 10 * 10)) continue;
			if (!none(ct) && !ct.equals("" + c.city) && !ct.equals("" + c.city / 10000 * 10000)) continue;
			if (!none(site) && !site.equals(j.site)) continue;
			l.add(j);
		}
		l.sort(Comparator.comparingInt((Job j) -> j.age).thenComparing(j -> -j.id));
		List<Object> ps = new ArrayList<>();
		for (Job j : page(l, r.n("param.pageCode", 1), 20))
			ps.add(M("posId", "" + j.id, "posName", j.name, "cusName", D.company(j.mem).name, "updatetime", j.date,
					"cityId", "" + D.company(j.mem).city, "website", j.site, "upPos", j.age == 0 ? "1" : "", "redPos", j.salary >= 15000 ? "1" : ""));
		return ps.isEmpty() ? "{\"ps\":null}" : M("ps", ps);
	}

	static String desc(Job j) {
		return "岗位职责：\n1. 负责" + j.name + "相关工作；\n2. 完成上级交办的其他工作。\n任职要求：\n1. " + (j.degree.isEmpty() ? "学历不限" : j.degree + "及以上学历")
				+ "；\n2. " + (j.year == 0 ? "欢迎应届毕业生" : j.year + "年以上相关工作经验") + "；\n3. 责任心强，善于沟通。";
	}

	static Object detail(Job j) {
		if (j == null) return null;
		Company c = D.company(j.mem);
		String[] tel = c.tel.split("-");
		return M("posId", j.id, "webstite", c.site, "posName", j.name, "memName", c.name, "updateDate", j.date + "T09:00:00",
				"endValidDate", Data.day(j.age - 30) + "T00:00:00", "jobLocation", city(c.city) + " " + c.address, "candidatesNum", 1 + j.id % 5,
				"reqDegreeIDName", j.degree, "reqWorkYear", j.year, "salary", j.salary, "memId", c.id, "reqSex", 0, "telShowFlag", 1, "emailShowFlag", 1,
				"posDescription", desc(j), "examNotice", "", "contactPerson", c.contact, "email", c.email, "contactTelZ", tel[0], "contactTel", tel[1],
				"reqAge1", "18", "reqAge2", "40", "salaryNeed", j.salary + "-" + (j.salary + 2000) + "元/月",
				"siteName", D.sites.getOrDefault(j.site, ""), "siteUrl", SITE, "jobfunction1", "" + j.zw, "jobfunction2", "", "jobfunction3", "");
	}

	static double km(double la1, double lo1, double la2, double lo2) {
		double a = Math.pow(Math.sin(Math.toRadians(la2 - la1) / 2), 2)
				+ Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(Math.toRadians(lo2 - lo1) / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static Object nearby(Req r) {
		double la, lo, max;
		try {
			la = Double.parseDouble(r.p("latA"));
			lo = Double.parseDouble(r.p("lonA"));
			max = r.p("distance").isEmpty() ? 20 : Double.parseDouble(r.p("distance")) / 1000;
		} catch (NumberFormatException e) {
			return "{\"memberPostList\":null}";
		}
		List<Object[]> l = new ArrayList<>();
		for (Job j : D.jobs) {
			Company c = D.company(j.mem);
			double d = km(la, lo, c.lat, c.lon);
			if (d <= max) l.add(new Object[]{j, c, Math.round(d * 100) / 100.0});
		}
		l.sort(Comparator.comparingDouble(o -> (Double) o[2]));
		List<Object> out = new ArrayList<>();
		for (Object[] o : page(l, r.n("skipToPage", 1), r.n("pageSize", 10))) {
			Job j = (Job) o[0];
			Company c = (Company) o[1];
			out.add(M("posId", "" + j.id, "posName", j.name, "memId", "" + c.id, "memName", c.name, "distance", o[2],
					"postDate", j.date + " 09:00:00", "jobLocation_Name", city(c.city)));
		}
		return out.isEmpty() ? "{\"memberPostList\":null}" : M("memberPostList", out);
	}

	static Object company(Req r) {
		Company c = D.company(r.n("memId", -1));
		return M("memInfo", c == null ? null : M("memId", c.id, "memName", c.name, "properityName", c.type, "memgm", c.scale,
				"callingName", D.industries.getOrDefault("" + c.calling, ""), "address", c.address, "memIntroduction", c.intro,
				"latitude", c.lat, "longitude", c.lon, "contactPerson", c.contact, "tel", c.tel, "email", c.email));
	}

	static Object memPosts(Req r) {
		List<Object> l = new ArrayList<>();
		for (Job j : D.jobs)
			if (("" + j.mem).equals(r.p("memId")))
				l.add(M("posId", "" + j.id, "posName", j.name, "cusName", D.company(j.mem).name, "cityId", "" + D.company(j.mem).city,
						"website", j.site, "updateDate", j.date + " 09:00:00"));
		return l.isEmpty() ? "{\"memPostList\":null}" : M("memPostList", l);
	}

	// ---------------------------------------------------------------- apply, favourite, records
	static Object apply(Req r) {
		User u = D.byRes(r.p("param.userID"));
		int code = 1;
		if (u == null) code = 3;
		else for (String id : r.p("param.posIdStr").split(",")) {
			Job j = D.job(id);
			if (j == null || u.applied.contains(j.id)) { code = 0; continue; }
			u.applied.add(j.id);
			u.appliedAt.put(j.id, Data.day(0));
		}
		return M("userPost", M("passCount", code));
	}

	static Object favourite(Req r) {
		User u = D.user(r.p("param.userID"));
		Job j = D.job(r.p("param.posId"));
		int flag = u == null ? 4 : j == null ? 2 : u.favs.contains(j.id) ? 1 : 0;
		if (flag == 0) { u.favs.add(j.id); u.favAt.put(j.id, Data.day(0)); }
		return M("flag", flag);
	}

	static Object records(User u, boolean applied, Req r) {
		String key = applied ? "userPostList" : "usrePostList";
		List<Object> l = new ArrayList<>();
		if (u != null) {
			List<Integer> ids = new ArrayList<>(applied ? u.applied : u.favs);
			Collections.reverse(ids);
			for (int id : page(ids, r.n("skipToPage", 1), r.n("pageSize", 20))) {
				Job j = D.job("" + id);
				Company c = D.company(j.mem);
				l.add(M("posId", j.id, "posName", j.name, "jobLocation", city(c.city), "memId", c.id, "memName", c.name,
						applied ? "createDate" : "operateDate", (applied ? u.appliedAt : u.favAt).getOrDefault(id, Data.day(0))));
			}
		}
		return l.isEmpty() ? "{\"" + key + "\":null}" : M(key, l);
	}

	static Object sendResume(Req r) {
		User u = D.byRes(r.p("resid"));
		if (u == null || !r.p("email").contains("@")) return M("resultMsg", "发送失败，请检查邮箱地址");
		outbox.add(new String[]{r.p("email"), u.resume.getOrDefault("userName", u.nick) + "的简历" + (r.p("posname").isEmpty() ? "" : "（应聘" + r.p("posname") + "）"),
				G.toJson(perInfo(u)) + "\n" + r.p("otherexplain")});
		return M("resultMsg", "简历已发送至" + r.p("email"));
	}

	static Object notes(Req r) {
		User u = D.user(r.p("param.userID"));
		boolean inv = r.name.startsWith("invite");
		String key = inv ? "usrePostList" : "resumeList";
		List<Object> l = new ArrayList<>();
		if (u != null)
			for (Note n : page(inv ? u.invites : u.views, r.n("skipToPage", 1), r.n("pageSize", 20))) {
				Job j = D.job("" + n.job);
				Company c = D.company(j != null ? j.mem : n.mem);
				l.add(inv ? M("id", "" + n.id, "posId", j.id, "posName", j.name, "jobLocation", city(c.city), "memId", "" + c.id, "memName", c.name,
						"createDate", n.date, "memMemo", n.memo, "unread", n.unread ? "1" : "0")
						: M("id", "" + n.id, "memId", "" + c.id, "memName", c.name, "calling", c.calling, "operateDate", n.date, "unread", n.unread ? "1" : "0"));
			}
		return l.isEmpty() ? "{\"" + key + "\":null}" : M(key, l);
	}

	static Object unread(Req r) {
		User u = D.user(r.p("userIds"));
		if (u != null)
			for (Note n : r.p("requestType").equals("invite") ? u.invites : u.views)
				if (Arrays.asList(r.p("ids").split(",")).contains("" + n.id)) n.unread = false;
		return M("flag", "1");
	}

	// ---------------------------------------------------------------- account
	static Object loginReply(User u) {
		return M("user", M("result", 0, "userID", "" + u.id, "email", u.email, "resID", "" + u.resId, "perName", u.nick),
				"perInfo", M("mobileNum", orEmpty(u.resume.get("mobileNum")), "relationPhone", orEmpty(u.resume.get("relationPhone")), "imNum", orEmpty(u.resume.get("imNum")),
						"jobFunction1", num(u.resume.get("jobFunction1"))),
				"forumUserId", u.fuid,
				"userConfig", M("invite_me_count", "" + u.invites.size(), "beseen_count", "" + u.views.size(), "apply_count", "" + u.applied.size(),
						"favouriate_count", "" + u.favs.size()));
	}

	static int num(String s) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return 0; } }

	static Object login(Req r) {
		User u = D.byLogin(r.p("param.userName"));
		return u != null && u.password.equals(r.p("param.password")) ? loginReply(u) : M("user", M("result", -1));
	}

	/** userRegister.do: param.email (or param.userName), param.password, optional param.perName -> login reply; user.result 1 = e-mail taken, -1 = bad input. */
	static Object register(Req r) {
		String email = any(r, "email", "userName"), pw = any(r, "password", "passWord"), nick = any(r, "perName", "nickName", "nick");
		if (!email.contains("@") || pw.length() < 6) return M("user", M("result", -1));
		if (D.byLogin(email) != null) return M("user", M("result", 1));
		return loginReply(created(D.newUser(email, pw, nick.isEmpty() ? email.substring(0, email.indexOf('@')) : nick)));
	}

	static User created(User u) {
		Consumer<String[]> c = onUserCreated;
		if (c != null) c.accept(new String[]{"" + u.id, u.password, u.nick, u.email});
		return u;
	}

	static Object social(Req r) {
		String key = r.p("WeiboType") + ":" + r.p("WeiboId");
		switch (r.name) {
			case "weiboValidate.do": {
				User u = D.user("" + D.socialBinds.getOrDefault(key, 0));
				return u == null ? M("message", "0", "userId", 0, "forumUserId", "") : M("message", "1", "userId", u.id, "forumUserId", u.fuid);
			}
			case "weiboBound.do": {
				User u = D.byLogin(r.p("email"));
				if (u == null || !u.password.equals(r.p("passWord")) || r.p("WeiboId").isEmpty()) return M("message", "0", "userId", 0, "forumUserId", "");
				D.socialBinds.put(key, u.id);
				return M("message", "1", "userId", u.id, "forumUserId", u.fuid);
			}
			case "mobileWeiboRegisterBound.do": {
				if (r.p("WeiboId").isEmpty()) return M("userId", 0, "resID", 0, "forumUserId", "");
				User u = D.user("" + D.socialBinds.getOrDefault(key, 0));
				if (u == null) {
					u = created(D.newUser("", String.format("%06d", new Random().nextInt(1000000)), "用户" + (D.users.size() + 1001)));
					D.socialBinds.put(key, u.id);
				}
				return M("userId", u.id, "resID", u.resId, "forumUserId", u.fuid);
			}
			default:
				D.socialBinds.keySet().removeIf(k -> k.endsWith(":" + r.p("WeiboId")));
				return M("message", "1");
		}
	}

	static Object resetPassword(Req r) {
		User u = D.byLogin(r.p("user.email"));
		if (u == null || u.email.isEmpty()) return M("resultMsg", "该邮箱尚未注册");
		u.password = String.format("%06d", new Random().nextInt(1000000));
		outbox.add(new String[]{u.email, "找回密码", "您的新密码是：" + u.password});
		return M("resultMsg", "新密码已发送到您的邮箱" + u.email + "，请查收");
	}

	static Object changePassword(Req r) {
		User u = D.user(r.p("userId"));
		if (u == null || r.p("pword").length() < 6) return M("result", "-1");
		u.password = r.p("pword");
		return M("message", "密码修改成功");
	}

	static Object config(User u) {
		if (u == null) return "{\"userConfig\":null}";
		Map<String, String> v = u.resume;
		long inviteNew = u.invites.stream().filter(n -> n.unread).count(), seenNew = u.views.stream().filter(n -> n.unread).count();
		return M("userConfig", M("jobFunction1", orEmpty(v.get("jobFunction1")), "jobFunction2", orEmpty(v.get("jobFunction2")), "jobFunction3", orEmpty(v.get("jobFunction3")),
				"user", M("resID", "" + u.resId, "email", u.email, "password", u.password, "resumeStatus", u.resumeStatus, "relationFlag", u.relationFlag,
						"partComName", u.partComName),
				"invite_me_count", u.invites.size(), "exists_letter", u.invites.size(), "beseen_count", u.views.size(), "apply_count", u.applied.size(),
				"favouriate_count", u.favs.size(), "photoFlag", "" + u.photoFlag, "mobileNum", orEmpty(v.get("mobileNum")), "relationPhone", orEmpty(v.get("relationPhone")),
				"imNum", orEmpty(v.get("imNum")), "updateDate", u.updated, "photoName", u.photo, "invite_new", "" + inviteNew, "beenSeen_new", "" + seenNew));
	}

	// ---------------------------------------------------------------- resume
	static Object perInfo(User u) {
		if (u == null) return "{\"perInfo\":null}";
		Map<String, Object> m = new LinkedHashMap<>(u.resume);
		for (String k : new String[]{"location", "domicile", "jobLocation1", "jobLocation2", "jobLocation3"})
			if (D.regions.containsKey(orEmpty(u.resume.get(k))) || !m.containsKey(k + "_Name")) m.put(k + "_Name", D.regions.getOrDefault(orEmpty(u.resume.get(k)), ""));
		for (int i = 1; i <= 3; i++) m.put("jobFunction" + i + "_Name", D.positions.getOrDefault(orEmpty(u.resume.get("jobFunction" + i)), ""));
		if (orEmpty(u.resume.get("email")).isEmpty()) m.put("email", u.email);
		List<String> degreeIds = Arrays.asList("10", "20", "25", "30", "40", "50", "60", "70", "80"); // low to high
		String[] degrees = {"初中", "高中", "中技", "中专", "大专", "本科", "硕士", "博士", "博士后"};
		int top = -1;
		for (Map<String, String> e : u.edu) top = Math.max(top, degreeIds.indexOf(orEmpty(e.get("degreeID"))));
		m.put("degreeScript", top < 0 ? "" : degrees[top]); // the highest degree of the educations
		m.put("photoName", u.photo);
		m.put("updateDate", u.updated);
		m.put("educationList", u.edu);
		List<Object> work = new ArrayList<>();
		String[] types = {"不限", "国有企业", "外资企业", "合资企业", "私营企业", "民营企业", "股份制企业", "集体企业", "集体事业", "乡镇企业", "行政机关", "社会团体", "事业单位", "跨国公司(集团)", "其他"};
		for (Map<String, String> w : u.work) {
			Map<String, Object> x = new LinkedHashMap<>(w);
			int t = num(w.get("memType"));
			x.put("memType_Name", t > 0 && t < types.length ? types[t] : "");
			x.put("memCalling_Name", D.industries.getOrDefault(orEmpty(w.get("memCalling")), ""));
			x.put("jobFunctionID_Name", D.positions.getOrDefault(orEmpty(w.get("jobFunctionID")), orEmpty(w.get("otherPosition"))));
			work.add(x);
		}
		m.put("workExpList", work);
		m.put("projectExpList", u.proj);
		return M("perInfo", m);
	}

	/** Stores every prefixed parameter (perParam.X, perInfo.X) as resume field X. */
	static Object saveResume(Req r) {
		User u = D.user(any(r, "myUserID"));
		if (u == null) return M("flag", "1", "message", "0");
		r.p.forEach((k, v) -> {
			String f = k.substring(k.indexOf('.') + 1);
			if (k.contains(".") && !f.equalsIgnoreCase("myUserID")) u.resume.put(f, v.trim());
		});
		u.updated = Data.day(0);
		return M("flag", "0", "message", "1");
	}

	/** Work (workParam.*), education (eduParam.*) and project (project.*) lists: add, update, delete, show. */
	static Object resumeList(Req r) {
		String n = r.name;
		boolean proj = n.contains("jectExp"), edu = n.contains("Edu");
		User u = D.user(any(r, "myUserID", "myuserid"));
		if (u == null) return proj ? M("resultFlag", "0") : n.startsWith("update") && !edu ? M("workInfo", null) : M("flag", "1");
		List<Map<String, String>> l = proj ? u.proj : edu ? u.edu : u.work;
		if (n.startsWith("mobileShow")) return M("projectExpList", l);
		u.updated = Data.day(0);
		String id = any(r, "id", "ids");
		if (n.toLowerCase().contains("del")) {
			List<String> ids = Arrays.asList(id.split(","));
			l.removeIf(x -> ids.contains(x.get("id")));
			return proj ? M("resultFlag", "1") : M("flag", "0");
		}
		Map<String, String> x = null;
		for (Map<String, String> e : l) if (e.get("id").equals(id)) x = e;
		if (x == null && n.startsWith("update")) return edu ? M("flag", "1") : M("workInfo", null);
		if (x == null) {
			x = new LinkedHashMap<>();
			x.put("id", "" + ++D.seq);
			l.add(x);
		}
		for (Map.Entry<String, String> e : r.p.entrySet()) {
			String f = e.getKey().substring(e.getKey().indexOf('.') + 1);
			if (e.getKey().contains(".") && !f.equalsIgnoreCase("myUserID") && !f.equals("id")) x.put(f, e.getValue().trim());
		}
		return proj ? M("resultFlag", "1") : n.equals("updateWorkExp.do") ? M("workInfo", M("id", x.get("id"))) : M("flag", "0");
	}

	static Object privacy(Req r) {
		switch (r.name) {
			case "resumeSecrecySetting.do": {
				User u = D.user(r.p("userID"));
				return u == null ? "{\"user\":null}" : M("user", M("resumeStatus", u.resumeStatus, "relationFlag", u.relationFlag, "partComName", u.partComName));
			}
			case "editsecurityformobile.do": {
				User u = D.byRes(r.p("user.resID"));
				if (u == null) return M("flag", "0", "message", "0");
				u.resumeStatus = r.n("user.resumeStatus", 0);
				u.relationFlag = r.n("user.relationFlag", 0);
				u.partComName = r.p("user.partComName");
				return M("flag", "1", "message", "1");
			}
			default: {
				User u = D.user(r.p("myUserID"));
				if (u == null) return M("flag", "0");
				u.photoFlag = r.n("photoflag", 1);
				return M("flag", "1");
			}
		}
	}

	static Object photo(Req r) {
		User u = D.user(any(r, "userId"));
		if (u == null || r.files.isEmpty()) return "{\"pinfo\":null}";
		u.photo = store(r.files.get(0), "/my_photo/" + u.id + "_" + ++D.seq + ext(r.files.get(0)));
		return M("pinfo", M("photoName", u.photo));
	}

	static Object style(Req r) {
		User u = D.user(r.p("userId"));
		if (u == null) return M("code", "1", "data", List.of());
		switch (r.name) {
			case "uploadMyStyle.do": {
				if (r.files.isEmpty()) return M("code", "1");
				String id = "" + ++D.seq;
				u.style.add(new String[]{id, store(r.files.get(0), "/my_style/" + u.id + "_" + id + ext(r.files.get(0))), Data.day(0)});
				return M("code", "0", "picId", id);
			}
			case "deleteMyStyle.do":
				u.style.removeIf(s -> Arrays.asList(r.p("delId").split(",")).contains(s[0]));
				return M("code", "0");
			default:
				return M("code", "0", "data", u.style.stream().map(s -> M("id", s[0], "photoMin", SITE + s[1], "photoMax", SITE + s[1], "createDate", s[2]))
						.collect(Collectors.toList()));
		}
	}

	static Object friends(Req r) {
		String type = r.p("type"), name = r.p("name"), me = r.p("myUserID");
		List<Object> l = new ArrayList<>();
		for (User u : D.users) {
			if (("" + u.id).equals(me)) continue;
			String hit = null;
			if (type.equals("1")) { for (Map<String, String> e : u.edu) if (!name.isEmpty() && orEmpty(e.get("schoolName")).contains(name)) hit = e.get("schoolName"); }
			else if (type.equals("2")) { for (Map<String, String> w : u.work) if (!name.isEmpty() && orEmpty(w.get("memName")).contains(name)) hit = w.get("memName"); }
			else if (type.equals("3")) {
				for (String k : new String[]{"jobFunction1", "jobFunction2", "jobFunction3"}) if (r.p("jobid").equals(u.resume.get(k))) hit = D.positions.get(r.p("jobid"));
				for (Map<String, String> w : u.work) if (r.p("jobid").equals(w.get("jobFunctionID"))) hit = D.positions.get(r.p("jobid"));
			} else if (!r.p("keyword").isEmpty() && (u.nick.contains(r.p("keyword")) || u.email.contains(r.p("keyword")) || r.p("keyword").equals("" + u.id))) hit = u.nick;
			if (hit != null) l.add(M("friendName", u.nick, "name", hit, "uid", "" + u.id, "photoName", u.photo));
		}
		List<Object> p = page(l, r.n("page", 1), r.n("pagesize", 20));
		return p.isEmpty() ? "{\"myFriends\":null}" : M("myFriends", p);
	}

	// ---------------------------------------------------------------- Q&A (keys are the Gson field names of ZhiyouQuestion / ZhiyouAnswer)
	static Object qa(Req r) {
		User u = D.user(r.p("uId"));
		switch (r.name) {
			case "addQuestion.do": {
				if (u == null || r.p("content").isEmpty()) return M("result", "1");
				Question q = new Question();
				q.id = ++D.seq; q.uid = u.id; q.type = r.p("type"); q.content = r.p("content"); q.posId = none(r.p("posId")) ? "" : r.p("posId"); q.time = Data.now();
				D.questions.add(q);
				return M("result", "0", "qId", "" + q.id);
			}
			case "addAnswer.do": {
				if (u == null || r.p("content").isEmpty() || question(r.p("qId")) == null) return M("result", "1");
				Answer a = new Answer();
				a.id = ++D.seq; a.qid = question(r.p("qId")).id; a.uid = u.id; a.content = r.p("content"); a.time = Data.now();
				D.answers.add(a);
				return M("result", "0");
			}
			case "addAgree.do":
				for (Answer a : D.answers) if (("" + a.id).equals(r.p("dataId")) && u != null) return M("result", a.agrees.add(u.id) ? "0" : "1");
				return M("result", "2");
			case "selectQuestionDetail.do": {
				Question q = question(r.p("qId"));
				return M("question", q == null ? null : qJson(q, 1, 1));
			}
			case "selectQuestionList.do": {
				List<Question> l = new ArrayList<>();
				for (Question q : D.questions) if (none(r.p("type")) || q.type.equals(r.p("type"))) l.add(0, q);
				List<Object> out = new ArrayList<>();
				for (Question q : page(l, r.n("skipToPage", 1), r.n("pageSize", 10))) out.add(qJson(q, l.size(), r.n("pageSize", 10)));
				return M("questionList", out);
			}
			default: {
				List<Answer> l = new ArrayList<>();
				for (Answer a : D.answers) if (("" + a.qid).equals(r.p("qId"))) l.add(0, a);
				List<Object> out = new ArrayList<>();
				for (Answer a : page(l, r.n("skipToPage", 1), r.n("pageSize", 10))) {
					User w = D.user("" + a.uid);
					out.add(M("iD", "" + a.id, "qID", "" + a.qid, "uID", "" + a.uid, "myUserID", "" + a.uid, "perName", w.nick, "email", w.email,
							"photoName", w.photo, "cONTNET", a.content, "cREATE_DATE", a.time, "agreeCount", "" + a.agrees.size(),
							"sTATE", u != null && a.agrees.contains(u.id) ? "1" : "0", "sCORE", "0", "totalResults", "" + l.size(), "rowsCount", "" + l.size(),
							"rows", "" + r.n("pageSize", 10), "pagerFlag", ""));
				}
				return M("answerList", out);
			}
		}
	}

	static Question question(String id) { for (Question q : D.questions) if (("" + q.id).equals(id)) return q; return null; }

	static Object qJson(Question q, int total, int rows) {
		User w = D.user("" + q.uid);
		long n = D.answers.stream().filter(a -> a.qid == q.id).count();
		return M("iD", "" + q.id, "uID", "" + q.uid, "myUserID", "" + q.uid, "perName", w.nick, "email", w.email, "photoName", w.photo.replace("/my_photo/", ""),
				"cONTNET", q.content, "cREATE_DATE", q.time, "eND_DATE", "", "tYPE", q.type, "pOSID", q.posId, "aCount", "" + n, "answerList", "",
				"sTATE", "0", "sCORE", "0", "rECOMMEND", "0", "sETTOP", "0", "totalResults", "" + total, "rowsCount", "" + total, "rows", "" + rows, "pagerFlag", "");
	}

	// ---------------------------------------------------------------- WeChat
	static Object wxToken(Req r) {
		String code = r.p("code");
		if (code.isEmpty() || none(code)) return M("errcode", 40029, "errmsg", "invalid code");
		// Any code other than the none() values is accepted, and sending the same code again gives
		// the same openid with a fresh token. WeChat accepts each code only once.
		String openid = D.wxCodes.computeIfAbsent(code, c -> "o" + Integer.toHexString(c.hashCode()) + "wx"), token = "at" + UUID.randomUUID().toString().replace("-", "");
		// Tokens stay in wxTokens until reset replaces D. sns/auth therefore still answers ok
		// after the 7200 seconds reported here, whereas WeChat rejects a token once it has
		// expired.
		D.wxTokens.put(token, openid);
		return M("access_token", token, "expires_in", 7200, "refresh_token", "rt" + token.substring(2), "openid", openid, "scope", "snsapi_userinfo");
	}
}
