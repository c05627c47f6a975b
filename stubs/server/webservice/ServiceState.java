// Stand-in for the app's web service: the service's data, kept in memory and seeded from seed.json
// (users, figures, hair and cloth items, businesses with employees, prices and images, comments,
// messages), plus what the app writes at run time (uploads, SMS codes, feedback).
package webservice;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceState {

	/** 用户。sex: "1" 男, "2" 女, null 未设置 */
	public static class User {
		public int id;
		public boolean registered;
		public String phone, email, password, nickName, sex, age;
		public String country, province, city, region, street;
		public String headPic, account, registerTime;
		public int figureId;
		public List<Integer> favorites = new ArrayList<Integer>();
		public List<Message> messages = new ArrayList<Message>();
	}

	/** 站内消息。state: "0" 未读, "1" 已读 */
	public static class Message {
		public String type, title, content, time, state;
	}

	/** 体型(形象)。sex: 1 male, 0 female; owner 0 = built-in figure */
	public static class Figure {
		public int id, owner, sex, dressId, hairId;
		public String image;
	}

	/** 发型或服装。type: "hair" | "cloth"; sex: 1 male, 0 female */
	public static class Item {
		public int id, sex, count, isDel, version = 1;
		public String type, name, title, preview;
	}

	public static class Employee {
		public String employeeName, employeeJob, employeeSkill, employeePhoto;
	}

	public static class Price {
		public String intro, price, logo;
	}

	public static class Business {
		public int id, score, effectScore, serviceScore, environScore, clickRate, authenticated, owner;
		public String name, address, tel, feature, province, city, area, fold, inputTime, logo;
		public String country = "中国";
		public double lat, lng;
		public List<Integer> hairIds = new ArrayList<Integer>();
		public List<String> images = new ArrayList<String>();
		public List<Employee> employees = new ArrayList<Employee>();
		public List<Price> prices = new ArrayList<Price>();
	}

	public static class Comment {
		public int businessId, userId, score;
		public String content, time;
	}

	public static class Update {
		public int versionCode;
		public String version, updateLog;
	}

	public static class Feedback {
		public int userId;
		public String text, time;
	}

	// ---- seeded ----
	public Update update = new Update();
	public int nextUserId = 1, nextFigureId = 1;
	public List<User> users = new ArrayList<User>();
	public List<Figure> figures = new ArrayList<Figure>();
	public List<Item> items = new ArrayList<Item>();
	public List<Business> businesses = new ArrayList<Business>();
	public List<Comment> comments = new ArrayList<Comment>();

	// ---- written at run time ----
	/** last verification code sent to each phone number */
	public transient Map<String, String> smsCodes = new LinkedHashMap<String, String>();
	/** files uploaded with upload_pic.php?type=pic, by file name */
	public transient Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
	/** every file served by path; a null value is a seeded image drawn on request */
	public transient Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	public transient List<Feedback> feedbacks = new ArrayList<Feedback>();
	/** each request as "METHOD http://host/path?query" */
	public transient List<String> requests = new ArrayList<String>();
	/** the user whose data or figure count was asked for last: owner of figures made by find.php */
	public transient int lastUserId;

	static ServiceState load() {
		try {
			InputStream in = ServiceState.class.getResourceAsStream("seed.json");
			if (in == null) {
				File f = new File("stubs/server/webservice/seed.json");
				if (!f.exists()) {
					// from target/test-classes back to the project root
					File classes = new File(ServiceState.class.getProtectionDomain().getCodeSource().getLocation().toURI());
					f = new File(classes, "../../stubs/server/webservice/seed.json");
				}
				in = new FileInputStream(f);
			}
			try {
				ServiceState s = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), ServiceState.class);
				s.initTransient();
				return s;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("web service seed data not found: " + e, e);
		}
	}

	private void initTransient() {
		smsCodes = new LinkedHashMap<String, String>();
		uploads = new LinkedHashMap<String, byte[]>();
		files = new LinkedHashMap<String, byte[]>();
		feedbacks = new ArrayList<Feedback>();
		requests = new ArrayList<String>();
		for (Business b : businesses) {
			files.put(WebService.BUSINESS_DIR + b.logo, null);
			for (String img : b.images) files.put(WebService.BUSINESS_DIR + img, null);
			for (Employee e : b.employees) files.put(WebService.EMPLOYEE_DIR + e.employeePhoto, null);
			for (Price p : b.prices) files.put(WebService.PRICE_DIR + p.logo, null);
		}
		for (Item i : items) files.put(WebService.PREVIEW_DIR + i.preview, null);
		for (User u : users) if (u.headPic != null) files.put(WebService.HEADPIC_DIR + u.headPic, null);
		for (Figure f : figures) files.put(WebService.UPLOAD_DIR + f.image, null);
	}

	// ---- look-ups for the service and for tests ----

	public User user(String id) {
		try {
			return user(Integer.parseInt(id.trim()));
		} catch (Exception e) {
			return null;
		}
	}

	public User user(int id) {
		for (User u : users) if (u.id == id) return u;
		return null;
	}

	/** the registered user with this phone, e-mail or youqu account */
	public User registeredUser(String account) {
		if (account == null || account.trim().isEmpty()) return null;
		String a = account.trim();
		for (User u : users) {
			if (u.registered && (a.equals(u.phone) || a.equalsIgnoreCase(u.email) || a.equals(u.account))) return u;
		}
		return null;
	}

	public Business business(String id) {
		try {
			int n = Integer.parseInt(id.trim());
			for (Business b : businesses) if (b.id == n) return b;
		} catch (Exception e) {
		}
		return null;
	}

	public Item item(int id) {
		for (Item i : items) if (i.id == id) return i;
		return null;
	}

	public Figure figure(int id) {
		for (Figure f : figures) if (f.id == id) return f;
		return null;
	}

	public int figureCount(int userId) {
		int n = 0;
		for (Figure f : figures) if (f.owner == userId) n++;
		return n;
	}

	public List<Comment> commentsOfBusiness(int businessId) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : comments) if (c.businessId == businessId) list.add(c);
		return list;
	}

	public List<Comment> commentsOfUser(int userId) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : comments) if (c.userId == userId) list.add(c);
		return list;
	}

	/** 商家评分: the rounded mean of its comments' scores, the seeded score while it has none */
	public int businessScore(Business b) {
		List<Comment> list = commentsOfBusiness(b.id);
		if (list.isEmpty()) return b.score;
		double sum = 0;
		for (Comment c : list) sum += c.score;
		return (int) Math.round(sum / list.size());
	}

	public int unreadMessages(User u) {
		int n = 0;
		for (Message m : u.messages) if ("0".equals(m.state)) n++;
		return n;
	}

	public String lastSmsCode(String phone) {
		return smsCodes.get(phone);
	}
}
