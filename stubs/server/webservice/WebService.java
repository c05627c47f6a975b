// Stand-in for the app's web service: a small HTTP server on com.sun.net.httpserver that answers
// every host the app names (reached through the JVM's http proxy setting) by path, from the
// in-memory ServiceState, in the forms the app's parsers read.
package webservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import webservice.ServiceState.Business;
import webservice.ServiceState.Comment;
import webservice.ServiceState.Employee;
import webservice.ServiceState.Figure;
import webservice.ServiceState.Item;
import webservice.ServiceState.Message;
import webservice.ServiceState.Price;
import webservice.ServiceState.User;

public class WebService {

	static final String IMAGES = "http://images.example:8080", SERVICE = "http://www.service.example:8080";
	static final String BUSINESS_DIR = "/public/business/", EMPLOYEE_DIR = "/public/employee/",
			PRICE_DIR = "/public/price/", PREVIEW_DIR = "/public/picprocess/model_libXX/Preview/",
			HEADPIC_DIR = "/public/picprocess/headpic/", UPLOAD_DIR = "/public/picprocess/upload/";
	private static final String API = "/youquApp/trunk/php/interface/", HTML5 = "/mobileApp/trunk/html5/";
	private static final String NIL = "VALUENIL";

	private final HttpServer server;
	private final ExecutorService pool;
	private final ServiceState state;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new Random();

	private WebService(ServiceState state) throws IOException {
		this.state = state;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "web-service-stand-in");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
	}

	/** Seeds a fresh state, binds 127.0.0.1 on a free port, starts, and points the JVM's http proxy here. */
	public static WebService start() {
		try {
			WebService ws = new WebService(ServiceState.load());
			ws.server.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(ws.port()));
			return ws;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
		if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The service's data; lock it (synchronized (server.state())) while reading during requests. */
	public ServiceState state() {
		return state;
	}

	/** The version code that /youquApp/update/check.php offers. */
	public void setOfferedVersionCode(int versionCode) {
		synchronized (state) {
			state.update.versionCode = versionCode;
		}
	}

	public String lastSmsCode(String phone) {
		synchronized (state) {
			return state.lastSmsCode(phone);
		}
	}

	public List<String> requests() {
		synchronized (state) {
			return new ArrayList<String>(state.requests);
		}
	}

	// ---------------------------------------------------------------- HTTP

	static class Part {
		final String fileName;
		final byte[] bytes;

		Part(String fileName, byte[] bytes) {
			this.fileName = fileName;
			this.bytes = bytes;
		}
	}

	static class Req {
		String method, path;
		final Map<String, String> params = new LinkedHashMap<String, String>();
		final Map<String, Part> files = new LinkedHashMap<String, Part>();

		String p(String name) {
			return params.get(name);
		}

		String p(String name, String def) {
			String v = params.get(name);
			return v == null ? def : v;
		}

		int i(String name, int def) {
			try {
				return Integer.parseInt(params.get(name).trim());
			} catch (Exception e) {
				return def;
			}
		}
	}

	static class Resp {
		final int status;
		final String type;
		final byte[] body;

		Resp(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Resp resp;
		try {
			Req req = parse(ex);
			synchronized (state) {
				String host = ex.getRequestHeaders().getFirst("Host");
				URI uri = ex.getRequestURI();
				state.requests.add(req.method + " " + (uri.isAbsolute() ? uri.toString()
						: "http://" + host + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())));
				resp = route(req);
			}
		} catch (Exception e) {
			e.printStackTrace();
			resp = new Resp(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", resp.type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(resp.status, head || resp.body.length == 0 ? -1 : resp.body.length);
		if (!head && resp.body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(resp.body);
		}
		ex.close();
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod();
		URI uri = ex.getRequestURI();
		r.path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
		parseForm(uri.getRawQuery(), r.params);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && body.length > 0) {
			if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, StandardCharsets.ISO_8859_1), r.params);
			} else if (type.toLowerCase().startsWith("multipart/form-data")) {
				Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
				if (m.find()) parseMultipart(body, m.group(1), r);
			}
		}
		return r;
	}

	/** URL-decoded (UTF-8) name=value pairs; a name given twice keeps its last value. */
	private static void parseForm(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) return;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2;
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			int headersEnd = indexOf(body, crlf2, start);
			if (headersEnd >= 0 && headersEnd < next) {
				String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
				Matcher name = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"").matcher(headers);
				Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
				if (name.find()) {
					if (file.find()) r.files.put(name.group(1), new Part(file.group(1), content));
					else r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static Resp text(String s) {
		return new Resp(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private Resp json(Object o) {
		return new Resp(200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	private static Resp html(String title, String body) {
		String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title></head>\n<body>\n" + body + "\n</body></html>\n";
		return new Resp(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static Resp notFound() {
		return new Resp(404, "text/plain; charset=utf-8", "404 Not Found".getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	// ---------------------------------------------------------------- routing

	private Resp route(Req r) throws IOException {
		switch (r.path) {
		case API + "createUser.php": return createUser(r);
		case API + "upload_pic.php": return upload(r);
		case "/public/picprocess/find.php": return find(r);
		case API + "hair_cloth.php": return hairCloth(r);
		case API + "userInfo.php": return userInfo(r);
		case API + "sendMessage.php": return sendMessage(r);
		case API + "messages.php": return messages(r);
		case API + "comment.php": return myComments(r);
		case API + "favorite.php": return myFavorites(r);
		case API + "feedBack.php": return feedback(r);
		case API + "business.php": return business(r);
		case API + "bus_comment.php": return busComment(r);
		case API + "bus_favorite.php": return busFavorite(r);
		case "/youquApp/update/check.php": return json(map("status", 0, "version_code", state.update.versionCode,
				"version", str(state.update.version), "update_log", str(state.update.updateLog)));
		case "/app/trunk/html5/advert_android.html": return html("友趣", "<div style=\"text-align:center\">"
				+ "<h3>友趣3D魔镜</h3><p>试发型，换衣服，找附近的美发店。</p></div>");
		case HTML5 + "login.html": return loginPage();
		case HTML5 + "register.html": return registerPage();
		case HTML5 + "forgetPwd.html": return forgetPage();
		case HTML5 + "login.php": return login(r);
		case HTML5 + "register.php": return register(r);
		case HTML5 + "forgetPwd.php": return forgetPwd(r);
		default:
			if (state.files.containsKey(r.path)) return file(r.path);
			return notFound();
		}
	}

	private Resp file(String path) throws IOException {
		byte[] bytes = state.files.get(path);
		String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
		if (bytes == null) {
			bytes = png(name);
			state.files.put(path, bytes);
			return new Resp(200, "image/png", bytes);
		}
		String type = bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' ? "image/png"
				: bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' ? "image/gif" : "image/jpeg";
		return new Resp(200, type, bytes);
	}

	/** A 64x64 square of one colour chosen from the name. */
	static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x303030 | (name.hashCode() * 0x9E3779B1 & 0xCFCFCF);
		for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- users

	/** "success " + 22 "#"-separated fields; the id is both field 0 and field 3 (the one the login pages' title is read at). */
	String record(User u) {
		String[] f = { "" + u.id, u.email, u.phone, "" + u.id, u.nickName, u.sex, u.age, u.country, u.province, u.city,
				u.region, u.street, u.registerTime, u.registered ? "1" : "0", null, null, null, null, "" + u.figureId,
				"" + state.figureCount(u.id), u.headPic, u.account };
		StringBuilder sb = new StringBuilder("success ");
		for (int i = 0; i < f.length; i++) {
			if (i > 0) sb.append('#');
			sb.append(f[i] == null || f[i].trim().isEmpty() ? NIL : f[i].replace("#", "＃"));
		}
		return sb.toString();
	}

	private User newUser() {
		User u = new User();
		u.id = state.nextUserId++;
		u.figureId = 1;
		u.registerTime = now();
		state.users.add(u);
		return u;
	}

	private Resp createUser(Req r) {
		if (r.p("user_id") != null) {
			User u = state.user(r.p("user_id"));
			if (u == null) return text("");
			state.lastUserId = u.id;
			return text(record(u));
		}
		if ("info".equals(r.p("param"))) return text("success " + newUser().id + "#");
		return text("");
	}

	private Resp userInfo(Req r) {
		User u = state.user(r.p("user_id", ""));
		if ("figure".equals(r.p("flag")) || r.p("figure") != null) {
			if (u != null) state.lastUserId = u.id;
			return json(map("count", u == null ? 0 : state.figureCount(u.id)));
		}
		if (u == null) return text("fail");
		if (r.p("nickName") != null) {
			String nick = r.p("nickName").trim();
			if (nick.isEmpty() || nick.length() > 24) return text("fail");
			u.nickName = nick;
		} else if (r.p("sex") != null) {
			if (!r.p("sex").matches("[12]")) return text("fail");
			u.sex = r.p("sex");
		} else if (r.p("age") != null) {
			int age = r.i("age", -1);
			if (age < 0 || age > 150) return text("fail");
			u.age = "" + age;
		} else if (r.p("mail") != null) {
			String mail = r.p("mail").trim();
			if (!mail.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) return text("fail_001");
			for (User o : state.users) if (o != u && mail.equalsIgnoreCase(o.email)) return text("fail_002");
			u.email = mail;
		} else if (r.p("new_pwd") != null) {
			if (r.p("new_pwd").isEmpty()) return text("fail");
			u.password = r.p("new_pwd");
		} else if (r.p("phone") != null) {
			String phone = r.p("phone").trim();
			if (!phone.matches("1\\d{10}")) return text("fail");
			for (User o : state.users) if (o != u && phone.equals(o.phone)) return text("fail");
			u.phone = phone;
		} else if (r.p("address") != null) {
			String[] a = Arrays.copyOf(r.p("address").split(";", -1), 4);
			u.country = a[0];
			u.province = a[1];
			u.city = a[2];
			u.region = a[3];
		} else {
			return text("fail");
		}
		return text("success");
	}

	private Resp sendMessage(Req r) {
		String tel = r.p("telNo", "").trim();
		if (!tel.matches("1\\d{10}")) return text("fail");
		String code = String.format("%06d", random.nextInt(1000000));
		state.smsCodes.put(tel, code);
		return text(code);
	}

	private static String safeName(String name, String fallback) {
		String n = name == null ? "" : name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		n = n.replaceAll("[^A-Za-z0-9._-]", "_");
		return n.isEmpty() || n.startsWith(".") ? fallback : n;
	}

	private Resp upload(Req r) {
		Part part = r.files.get("file");
		if (part == null || part.bytes.length == 0) return text("fail");
		String name = safeName(part.fileName, "upload_" + System.currentTimeMillis() + ".jpg");
		if ("headpic".equals(r.p("type"))) {
			User u = state.user(r.p("user_id", ""));
			if (u == null) return text("fail");
			u.headPic = name;
			state.files.put(HEADPIC_DIR + name, part.bytes);
			return text(SERVICE + HEADPIC_DIR + name);
		}
		if (!"pic".equals(r.p("type"))) return text("fail");
		state.uploads.put(name, part.bytes);
		state.files.put(UPLOAD_DIR + name, part.bytes);
		return text(SERVICE + UPLOAD_DIR + name);
	}

	/** param "<uploaded name> <male|female> mmdevid 2581919 ": a new figure for the current user. */
	private Resp find(Req r) {
		String[] t = r.p("param", "").trim().split("\\s+");
		if (t.length < 2 || !state.uploads.containsKey(t[0]) || !t[1].matches("male|female")) return text("@end error");
		User owner = state.user(r.p("user_id", "" + state.lastUserId));
		Figure f = new Figure();
		f.id = state.nextFigureId++;
		f.owner = owner == null ? 0 : owner.id;
		f.sex = "male".equals(t[1]) ? 1 : 0;
		f.image = t[0];
		for (Item i : state.items) {
			if (i.sex == f.sex && i.isDel == 0 && f.dressId == 0 && "cloth".equals(i.type)) f.dressId = i.id;
			if (i.sex == f.sex && i.isDel == 0 && f.hairId == 0 && "hair".equals(i.type)) f.hairId = i.id;
		}
		state.figures.add(f);
		if (owner != null) owner.figureId = f.id;
		return json(map("id", f.owner, "figureId", f.id, "sex", f.sex, "image", f.image,
				"things", Arrays.asList(f.dressId, f.hairId)));
	}

	private Resp hairCloth(Req r) {
		String type = r.p("param", "");
		int sex = r.i("sex", 0) == 1 ? 1 : 0;
		List<Object> list = new ArrayList<Object>();
		for (Item i : state.items) {
			if (!type.equals(i.type) || i.sex != sex || i.isDel != 0) continue;
			list.add(map("id", i.id, "thingsType", i.type, "thingsName", i.name, "thingsPreview", i.preview,
					"againstThingsInfo", "", "againstBodyInfo", "", "thingsSex", i.sex, "thingsVersion", i.version,
					"thingsTitle", i.title, "ex2", "", "thingsCount", i.count, "isDel", i.isDel));
		}
		return json(list);
	}

	private Resp messages(Req r) {
		User u = state.user(r.p("user_id", ""));
		if ("count".equals(r.p("param"))) return text("" + (u == null ? 0 : state.unreadMessages(u)));
		if (!"info".equals(r.p("param"))) return text("fail");
		Map<String, Object> out = map("rowNum", u == null ? 0 : u.messages.size());
		if (u != null) {
			List<Message> list = new ArrayList<Message>(u.messages);
			Collections.reverse(list); // newest first
			for (int i = 0; i < list.size(); i++) {
				Message m = list.get(i);
				out.put("row" + (i + 1), Collections.singletonList(map("messageType", str(m.type), "messageTitle",
						str(m.title), "sendTime", str(m.time), "messageContent", str(m.content), "state", str(m.state))));
			}
			for (Message m : u.messages) m.state = "1"; // read once listed
		}
		return json(out);
	}

	private Resp myComments(Req r) {
		User u = state.user(r.p("user_id", ""));
		List<Comment> list = u == null ? new ArrayList<Comment>() : state.commentsOfUser(u.id);
		Collections.reverse(list);
		Map<String, Object> out = map("rowNum", list.size());
		for (int i = 0; i < list.size(); i++) {
			Comment c = list.get(i);
			Business b = state.business("" + c.businessId);
			out.put("row" + (i + 1), map("businessName", b == null ? "" : b.name, "commentTime", c.time,
					"businessScore", "" + c.score, "commentContent", c.content));
		}
		return json(out);
	}

	private Resp myFavorites(Req r) {
		User u = state.user(r.p("user_id", ""));
		Map<String, Object> out = map("rowNum", 0);
		int n = 0;
		if (u != null) for (Integer id : u.favorites) {
			Business b = state.business("" + id);
			if (b == null) continue;
			out.put("row" + (++n), map("logo", IMAGES + BUSINESS_DIR + b.logo, "businessName", b.name,
					"businessAddress", b.address, "businessScore", "" + state.businessScore(b), "businessFeature",
					b.feature, "isAuthentication", "" + b.authenticated, "businessId", "" + b.id));
		}
		out.put("rowNum", n);
		return json(out);
	}

	private Resp feedback(Req r) {
		String text = r.p("user_feedback", "").trim();
		if (text.isEmpty()) return text("fail");
		ServiceState.Feedback f = new ServiceState.Feedback();
		f.userId = r.i("user_id", 0);
		f.text = text;
		f.time = now();
		state.feedbacks.add(f);
		return text("success");
	}

	// ---------------------------------------------------------------- businesses

	private Resp business(Req r) {
		String param = r.p("param", "");
		if ("info_list".equals(param)) return businessList(r);
		Business b = state.business(r.p("business_id", ""));
		switch (param) {
		case "info": {
			if (b == null) return json(Collections.singletonList(map()));
			b.clickRate++;
			User u = state.user(r.p("user_id", ""));
			boolean fav = u != null && u.favorites.contains(b.id);
			StringBuilder hairIds = new StringBuilder();
			for (Integer id : b.hairIds) hairIds.append(hairIds.length() > 0 ? "," : "").append(id);
			return json(Collections.singletonList(map("id", "" + b.id, "businessName", b.name, "effectScore",
					"" + b.effectScore, "serviceScore", "" + b.serviceScore, "businessTel", str(b.tel),
					"businessAddress", str(b.address), "businessFold", str(b.fold), "environScore", "" + b.environScore,
					"businessFeature", str(b.feature), "isAuthentication", "" + b.authenticated, "country", str(b.country),
					"province", str(b.province), "city", str(b.city), "area", str(b.area), "userId", "" + b.owner,
					"inputTime", str(b.inputTime), "businessScore", "" + state.businessScore(b), "hairId",
					hairIds.toString(), "businessItude", b.lat + "," + b.lng, "clickRate", "" + b.clickRate, "isDel", "0",
					"isNotFav", fav ? "is_fav" : "not_fav", "imageAddress", IMAGES + BUSINESS_DIR + b.logo)));
		}
		case "images": {
			Map<String, Object> out = map("rowNum", b == null ? 0 : b.images.size());
			if (b != null) for (int i = 0; i < b.images.size(); i++) out.put("row" + (i + 1), IMAGES + BUSINESS_DIR + b.images.get(i));
			return json(out);
		}
		case "employee": {
			List<Object> list = new ArrayList<Object>();
			if (b != null) for (Employee e : b.employees) list.add(map("employeeName", e.employeeName, "employeeJob",
					e.employeeJob, "employeeSkill", e.employeeSkill, "employeePhoto", IMAGES + EMPLOYEE_DIR + e.employeePhoto));
			return json(list);
		}
		case "price": {
			List<Object> list = new ArrayList<Object>();
			if (b != null) for (Price p : b.prices) list.add(map("logo", IMAGES + PRICE_DIR + p.logo, "intro", p.intro, "price", p.price));
			return json(map("rowNum", "" + list.size(), "list", list));
		}
		default:
			return text("fail");
		}
	}

	/** "lat,lng" (also "lng,lat" when the first number cannot be a latitude); null when absent. */
	private static double[] position(String s) {
		if (s == null) return null;
		try {
			String[] p = s.split(",");
			double a = Double.parseDouble(p[0].trim()), b = Double.parseDouble(p[1].trim());
			return Math.abs(a) > 90 && Math.abs(b) <= 90 ? new double[] { b, a } : new double[] { a, b };
		} catch (Exception e) {
			return null;
		}
	}

	/** Metres between two points (haversine). */
	static int distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	/** Radius in metres: a bare number N (the codes 1, 2, 5) is N km; a menu label "N...米以内" is N metres; else -1. */
	private static int radius(String s) {
		if (s == null) return -1;
		s = s.trim();
		if (s.matches("\\d+(\\.\\d+)?")) return (int) Math.round(Double.parseDouble(s) * 1000);
		Matcher m = Pattern.compile("^(\\d+)\\D*米以内$").matcher(s);
		return m.find() ? Integer.parseInt(m.group(1)) : -1;
	}

	private static String cityKey(String city) {
		String c = city == null ? "" : city.trim();
		return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
	}

	private static int sortRule(String s) {
		List<String> labels = Arrays.asList("系统智能排序", "离我距离最近", "人气排名最高", "大家评分最高");
		if (s != null && labels.contains(s.trim())) return labels.indexOf(s.trim()) + 1;
		try {
			int n = Integer.parseInt(s.trim());
			return n >= 1 && n <= 4 ? n : 1;
		} catch (Exception e) {
			return 1;
		}
	}

	private Resp businessList(Req r) {
		final double[] pos = position(r.p("position"));
		String city = r.p("city", "").trim(), area = r.p("area", "").trim();
		int radius = radius(r.p("near_rule"));
		if (radius < 0 && radius(area) >= 0) { // a distance label sent as the area
			radius = radius(area);
			area = "";
		}
		int hairId = r.i("hair_id", -1);
		final Map<Business, Integer> dist = new LinkedHashMap<Business, Integer>();
		for (Business b : state.businesses) {
			int d = pos == null ? 0 : distance(pos[0], pos[1], b.lat, b.lng);
			if (!city.isEmpty() && !cityKey(city).equals(cityKey(b.city))) continue;
			if (!area.isEmpty() && !area.equals(b.area)) continue;
			if (radius >= 0 && pos != null && d > radius) continue;
			if (hairId >= 0 && !b.hairIds.contains(hairId)) continue;
			dist.put(b, d);
		}
		List<Business> list = new ArrayList<Business>(dist.keySet());
		Comparator<Business> byId = Comparator.comparingInt(b -> b.id), byDist = Comparator.comparingInt(dist::get);
		switch (sortRule(r.p("sort_rule"))) {
		case 2: list.sort(byDist.thenComparing(byId)); break;
		case 3: list.sort(Comparator.comparingInt((Business b) -> -b.clickRate).thenComparing(byId)); break;
		case 4: list.sort(Comparator.comparingInt((Business b) -> -state.businessScore(b)).thenComparing(byDist).thenComparing(byId)); break;
		default: list.sort(byId);
		}
		int page = Math.max(1, r.i("page", 1)), size = r.i("pagesize", 10);
		if (size < 1) size = 10;
		List<Object> items = new ArrayList<Object>();
		for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
			Business b = list.get(i);
			items.add(map("id", "" + b.id, "logo", IMAGES + BUSINESS_DIR + b.logo, "businessName", b.name,
					"businessAddress", b.address, "businessScore", "" + state.businessScore(b), "businessFeature", b.feature,
					"isAuthentication", "" + b.authenticated, "businessTel", b.tel, "clickRate", "" + b.clickRate,
					"businessItude", b.lat + "," + b.lng, "lat_m", dist.get(b)));
		}
		return json(map("rowNum", "" + list.size(), "curNum", "" + items.size(), "list", items));
	}

	private Resp busComment(Req r) {
		Business b = state.business(r.p("business_id", ""));
		if ("info".equals(r.p("param"))) {
			List<Comment> list = b == null ? new ArrayList<Comment>() : state.commentsOfBusiness(b.id);
			Collections.reverse(list); // newest first
			int page = Math.max(1, r.i("page", 1)), size = r.i("pagesize", 10);
			if (size < 1) size = 10;
			Map<String, Object> out = map("rowNum", list.size(), "curNum", 0);
			int n = 0;
			for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
				Comment c = list.get(i);
				User u = state.user(c.userId);
				out.put("row" + (++n), map("nickName", u == null ? "" : str(u.nickName), "picName",
						u == null || u.headPic == null ? "" : SERVICE + HEADPIC_DIR + u.headPic, "businessScore", "" + c.score,
						"commentContent", c.content, "commentTime", c.time));
			}
			out.put("curNum", n);
			return json(out);
		}
		User u = state.user(r.p("user_id", ""));
		int score = r.i("score_level", -1);
		String content = r.p("comment_content", "").trim();
		if (b == null || u == null || content.isEmpty() || score < 0 || score > 5) return text("fail");
		Comment c = new Comment();
		c.businessId = b.id;
		c.userId = u.id;
		c.score = score;
		c.content = content;
		c.time = now();
		state.comments.add(c);
		return text("success");
	}

	private Resp busFavorite(Req r) {
		Business b = state.business(r.p("business_id", ""));
		User u = state.user(r.p("user_id", ""));
		if (b == null || u == null) return text("fail");
		if ("cancel".equals(r.p("param"))) u.favorites.remove(Integer.valueOf(b.id));
		else if (!u.favorites.contains(b.id)) u.favorites.add(b.id);
		return text("success");
	}

	// ---------------------------------------------------------------- login pages

	/** Posts the form in the page (the WebView's URL stays the page's) and shows the answer page's title as this page's title. */
	private static final String SCRIPT = "<script>\nfunction send(f){var x=new XMLHttpRequest();x.open('POST',f.getAttribute('action'));"
			+ "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');x.onload=function(){"
			+ "var m=/<title>([^<]*)<\\/title>/.exec(x.responseText);var d=document.createElement('div');"
			+ "d.innerHTML=m?m[1]:'fail';document.title=d.textContent;};var p=[];for(var i=0;i<f.elements.length;i++){"
			+ "var e=f.elements[i];if(e.name)p.push(encodeURIComponent(e.name)+'='+encodeURIComponent(e.value));}"
			+ "x.send(p.join('&'));return false;}\nfunction code(){var t=document.getElementsByName('phone')[0].value;"
			+ "var x=new XMLHttpRequest();x.open('GET','" + API + "sendMessage.php?param=register&telNo='+encodeURIComponent(t));x.send();}\n</script>";

	private static Resp loginPage() {
		return html("友趣登录", "<form method=\"post\" action=\"login.php\" onsubmit=\"return send(this)\">\n"
				+ "<input name=\"account\" placeholder=\"手机号/邮箱/友趣号\"><br><input name=\"password\" type=\"password\" placeholder=\"密码\"><br>\n"
				+ "<button type=\"submit\">登录</button></form>\n<a href=\"register.html\">注册</a> <a href=\"forgetPwd.html\">忘记密码</a>\n" + SCRIPT);
	}

	/** The app writes the stored first id (or -1) into this page's title; the form keeps it from the first try and sends it as first_id. */
	private static Resp registerPage() {
		return html("友趣注册", "<form method=\"post\" action=\"register.php\" onsubmit=\"this.first_id.value=this.fid=this.fid||document.title;return send(this)\">\n"
				+ "<input name=\"phone\" placeholder=\"手机号\"><button type=\"button\" onclick=\"code()\">获取验证码</button><br>\n"
				+ "<input name=\"code\" placeholder=\"验证码\"><br><input name=\"password\" type=\"password\" placeholder=\"密码(至少6位)\"><br>\n"
				+ "<input name=\"nickName\" placeholder=\"昵称\"><input name=\"first_id\" type=\"hidden\" value=\"-1\"><br>\n"
				+ "<button type=\"submit\">注册</button></form>\n" + SCRIPT);
	}

	private static Resp forgetPage() {
		return html("友趣找回密码", "<form method=\"post\" action=\"forgetPwd.php\" onsubmit=\"return send(this)\">\n"
				+ "<input name=\"phone\" placeholder=\"手机号\"><button type=\"button\" onclick=\"code()\">获取验证码</button><br>\n"
				+ "<input name=\"code\" placeholder=\"验证码\"><br><input name=\"password\" type=\"password\" placeholder=\"新密码(至少6位)\"><br>\n"
				+ "<button type=\"submit\">确定</button></form>\n" + SCRIPT);
	}

	/** Title: the user's record ("success …", id in field 3) or "fail". */
	private Resp login(Req r) {
		User u = state.registeredUser(r.p("account"));
		if (u == null || u.password == null || !u.password.equals(r.p("password"))) return html("fail", "<p>账号或密码错误</p>");
		return html(record(u), "<p>登录成功</p>");
	}

	/** Title: the new account's record, or "fail". A first_id of an unregistered id becomes the account's id. */
	private Resp register(Req r) {
		String phone = r.p("phone", "").trim(), code = r.p("code", "").trim(), pwd = r.p("password", "");
		String why = !phone.matches("1\\d{10}") ? "手机号格式不正确" : state.registeredUser(phone) != null ? "该手机号已注册"
				: code.isEmpty() || !code.equals(state.smsCodes.get(phone)) ? "验证码错误" : pwd.length() < 6 ? "密码至少6位" : null;
		if (why != null) return html("fail", "<p>" + why + "</p>");
		User u = state.user(r.p("first_id", "-1"));
		if (u == null || u.registered) u = newUser();
		u.registered = true;
		u.phone = phone;
		u.password = pwd;
		u.account = "yq" + u.id;
		if (!r.p("nickName", "").trim().isEmpty()) u.nickName = r.p("nickName").trim();
		u.registerTime = now();
		state.smsCodes.remove(phone);
		return html(record(u), "<p>注册成功</p>");
	}

	private Resp forgetPwd(Req r) {
		String phone = r.p("phone", "").trim(), code = r.p("code", "").trim(), pwd = r.p("password", "");
		User u = state.registeredUser(phone);
		if (u == null || !phone.equals(u.phone) || code.isEmpty() || !code.equals(state.smsCodes.get(phone)) || pwd.length() < 6)
			return html("fail", "<p>找回密码失败</p>");
		u.password = pwd;
		state.smsCodes.remove(phone);
		return html("success", "<p>密码已重置</p>");
	}
}
