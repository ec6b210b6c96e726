// Stand-in for the app's backend server: the REST API that network/ServerURL names (intro info, versions, members,
// login, profile, upload, bug report, product numbers), H5Request's addSerialNumber.do, the terms text that
// HelpManager fetches and the calibration data that IndexManager fetches, plus the files those answers point at
// (firmware image, DFU init packet, uploaded profile photos, service images).
// HTTP on 127.0.0.1; the app is pointed at it with the system property tittle.server=<url()> (read in ServerURL).
// Query and form values that the app encrypts (StaticData.getEncryptData / getNotcoderEncryptData) are decoded here:
// URL-decoded once, then Base64, then AES/ECB/PKCS5Padding with the key ServerURL.mEncryptKey.
// Run by hand: java -cp <test classes + cp> backend.BackendServer [port]   (default 9010; prints its URL and each request)
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
	public static final int DEFAULT_PORT = 9010;
	/** ServerURL.mEncryptKey: the AES key of StaticData's encoders. */
	public static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";

	public static final int OK = 0;
	public static final int FAIL = 1;          // join: e-mail taken; login: no such id; reissue: no such id; profile: wrong insert/modify
	public static final int WRONG_PASSWORD = 2;
	public static final int BAD_SESSION = 105; // ServerURL.RESULT_OTHER: no, unknown or replaced session
	public static final int BAD_REQUEST = 999; // ServerURL.RESULT_UNKNOWN: a value missing or not decodable

	static class Account {
		int seq;
		String email;    // null for a Facebook account
		String fbId;     // null for an e-mail account
		String passwd;   // SHA-256 hex of the password
		String sid;
		String regDt;
		String lastLoginDt;
		JsonObject profile; // null until inserted (or a photo is uploaded)
		String imgUrl;
	}

	private static final String[][] CLUB_TABLE = {
			// category key, cate_cd, cate_name, then sub_cate_name / sub_cate_cd pairs
			{"driver", "DR", "Driver", "Driver", "DR"},
			{"wood", "WD", "Wood", "3-Wood", "3W", "5-Wood", "5W", "7-Wood", "7W"},
			{"iron_long", "IL", "Long iron", "4-Iron", "4I", "5-Iron", "5I"},
			{"iron_middle", "IM", "Middle iron", "6-Iron", "6I", "7-Iron", "7I"},
			{"iron_short", "IS", "Short iron", "8-Iron", "8I", "9-Iron", "9I"},
			{"wedge", "WG", "Wedge", "PW", "PW", "GW", "GW", "SW", "SW", "LW", "LW"},
			{"putter", "PT", "Putter", "PT", "PT"},
	};
	// SG keys in club-code order 1..15 (CalibrationManager).
	private static final String[] SG_CLUBS = {"DR", "W3", "W5", "W7", "I4", "I5", "I6", "I7", "I8", "I9", "PW", "GW", "SW", "LW", "PT"};

	private final SecureRandom random = new SecureRandom();
	private final Map<String, Account> byEmail = new HashMap<>();
	private final Map<String, Account> byFbId = new HashMap<>();
	private final Map<String, Account> bySid = new HashMap<>();
	private final Map<String, String> outbox = new HashMap<>(); // e-mail -> password last sent by reissue
	private final List<Map<String, String>> reports = new ArrayList<>();
	private final Map<String, Map<String, String>> serials = new LinkedHashMap<>();
	private final Map<String, String> productNumbers = new LinkedHashMap<>(); // number -> reg_dt once registered, else null
	private final Map<String, byte[]> files = new HashMap<>();       // path -> content
	private final Map<String, String> fileTypes = new HashMap<>();   // path -> content type
	private final Map<String, String[]> firmware = new HashMap<>();  // "FW"/"FW15" -> {version, file path}
	private final JsonObject calibration = new JsonObject();         // the "SG" map
	private final List<String[]> services = new ArrayList<>(); // name, package, os1, os2
	private final List<String> requests = new ArrayList<>();
	private String appVersion = "1.0.18";
	private String appUpdateGb = "MINOR";
	private String terms;
	private int nextSeq = 1;
	private int nextUpload = 1;
	private boolean log;

	private HttpServer server;

	public static void main(String[] args) throws Exception {
		BackendServer backend = new BackendServer();
		backend.log = true;
		backend.listen(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("Backend server stand-in at " + backend.url() + "  (start the app with -Dtittle.server=" + backend.url() + ")");
	}

	/** Starts a server on 127.0.0.1:port (0 = a free port). */
	public static BackendServer start(int port) throws Exception {
		BackendServer backend = new BackendServer();
		backend.listen(port);
		return backend;
	}

	public BackendServer() {
		terms = "Terms of Use\n\n1. These terms apply to the Tittle app and the services it connects to.\n"
				+ "2. Your account data is used only to provide the service.\n"
				+ "3. Swing data you upload stays yours; you may delete it at any time.\n";
		for (int i = 1; i <= 5; i++) productNumbers.put(String.format("TX%08d", i), null);
		putFile("/files/img/service_device.png", "image/png", png(0x2e7d32));
		putFile("/files/img/service_connect.png", "image/png", png(0x1565c0));
		services.add(new String[]{"Tittle Simulator", "com.ULike.TittleSimulator", "Android", "Windows"});
		services.add(new String[]{"FunGolf", "kr.co.Okongolf.FunGolf", "Android", ""});
		services.add(new String[]{"E6 Connect", "", "Windows", ""});
		setFirmware("FW", "1.0.0", firmwareImage("tittle", "1.0.0"));
		setFirmware("FW15", "1.5.0", firmwareImage("tittle-t", "1.5.0"));
		String[] kinds = {"BS", "DS", "HS"};
		double[][] ranges = {{20, 200}, {10, 300}, {10, 130}};
		for (int c = 0; c < SG_CLUBS.length; c++) {
			for (int k = 0; k < kinds.length; k++) {
				double[] gap = new double[6], rea = new double[6];
				for (int i = 0; i < 6; i++) {
					gap[i] = ranges[k][0] + i * (ranges[k][1] - ranges[k][0]) / 5;
					rea[i] = Math.round(gap[i] * (0.96 + c * 0.005) * 10) / 10.0;
				}
				setCalibrationPoints(SG_CLUBS[c], kinds[k], gap, rea);
			}
		}
	}

	private void listen(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		ExecutorService executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	// ---- set-up and inspection for tests ----

	/** The app version that intro info announces (x_app_ver/app_ver) and its update kind (x_update_gb, "MAJOR" = forced). */
	public synchronized void setAppVersion(String version, String updateGb) {
		appVersion = version;
		appUpdateGb = updateGb;
	}

	/** Firmware record for kind "FW" (device "tittle") or "FW15" ("tittle-t"); the image is served at its app_down_url. */
	public synchronized void setFirmware(String kind, String version, byte[] image) {
		String[] old = firmware.get(kind);
		if (old != null) files.remove(old[1]);
		String path = "/files/firmware/" + (kind.equals("FW") ? "tittle" : "tittle_t") + "_fw_" + version + ".bin";
		putFile(path, "application/octet-stream", image);
		firmware.put(kind, new String[]{version, path});
		if (kind.equals("FW")) putFile("/files/firmware/Application.dat", "application/octet-stream", initPacket(image));
	}

	public synchronized byte[] firmwareImage(String kind) {
		return files.get(firmware.get(kind)[1]);
	}

	/** Sets one calibration list ("BS", "DS" or "HS") of one club ("DR", "W3", ... "PT"): points NO=1.., GAP, REA. */
	public synchronized void setCalibrationPoints(String club, String kind, double[] gap, double[] rea) {
		if (!calibration.has(club)) calibration.add(club, new JsonObject());
		JsonArray points = new JsonArray();
		for (int i = 0; i < gap.length; i++) {
			JsonObject p = new JsonObject();
			p.addProperty("NO", i + 1);
			p.addProperty("GAP", gap[i]);
			p.addProperty("REA", rea[i]);
			points.add(p);
		}
		calibration.getAsJsonObject(club).add(kind, points);
	}

	public synchronized void setTerms(String text) {
		terms = text;
	}

	public synchronized void addProductNumber(String number) {
		productNumbers.put(number, null);
	}

	/** Creates an e-mail account as a join would (the password is stored as its SHA-256). */
	public synchronized void addAccount(String email, String password) {
		join(email, null, sha256(password));
	}

	/** Stores the account's profile (keys as in /my/profile), as a profile insert would. */
	public synchronized void setProfile(String email, JsonObject profile) {
		byEmail.get(email).profile = profile.deepCopy();
	}

	/** Logs in as the app does and returns the response body (what the app stores as pref "login"); null if refused. */
	public synchronized String login(String email, String password) {
		Account a = byEmail.get(email);
		if (a == null || !a.passwd.equals(sha256(password))) return null;
		return loginResult(a).toString();
	}

	public synchronized String sessionOf(String email) {
		Account a = byEmail.get(email);
		return a == null ? null : a.sid;
	}

	public synchronized String facebookSessionOf(String fbId) {
		Account a = byFbId.get(fbId);
		return a == null ? null : a.sid;
	}

	public synchronized boolean hasAccount(String email) {
		return byEmail.containsKey(email);
	}

	/** The new password that the last password reset for this e-mail issued ("sent by mail"); null if none. */
	public synchronized String issuedPassword(String email) {
		return outbox.get(email);
	}

	/** Gives the account a profile with this nickname and a one-colour 32x32 PNG photo, as profile insert and photo upload do. */
	public synchronized void setProfile(String email, String nickname, int photoRgb) {
		Account a = byEmail.get(email);
		if (a.profile == null) a.profile = new JsonObject();
		a.profile.addProperty("nickname", nickname);
		String imgPath = "/files/profile/" + a.seq + "_" + (nextUpload++) + ".png";
		putFile(imgPath, "image/png", png(photoRgb));
		a.imgUrl = url() + imgPath;
	}

	/** Stored profile of the account (with img_url), or null. */
	public synchronized JsonObject profileOf(String email) {
		Account a = byEmail.get(email);
		return a == null || a.profile == null ? null : profileJson(a);
	}

	/** Each bug report received: email, text, user_seq, reg_dt. */
	public synchronized List<Map<String, String>> reports() {
		return new ArrayList<>(reports);
	}

	/** Serial registrations by serial number: the form fields of addSerialNumber.do. */
	public synchronized Map<String, Map<String, String>> serialRegistrations() {
		return new LinkedHashMap<>(serials);
	}

	/** Every request so far as "METHOD /path". */
	public synchronized List<String> requests() {
		return new ArrayList<>(requests);
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) {
		try {
			byte[] body = readAll(ex.getRequestBody());
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			synchronized (this) {
				requests.add(method + " " + path);
				if (log) System.out.println(method + " " + ex.getRequestURI());
				if (path.startsWith("/files/") && files.containsKey(path)) {
					if (method.equals("GET")) sendFile(ex, path);
					else send(ex, 405, "text/plain", new byte[0]);
					return;
				}
				if (path.equals("/policy/termsofuse.txt")) {
					if (method.equals("GET")) send(ex, 200, "text/plain; charset=utf-8", terms.getBytes(StandardCharsets.UTF_8));
					else send(ex, 405, "text/plain", new byte[0]);
					return;
				}
				if (!API.contains(path)) {
					send(ex, 404, JSON, result(BAD_REQUEST, "not found").toString().getBytes(StandardCharsets.UTF_8));
				} else if (!method.equals(GETS.contains(path) ? "GET" : "POST")) {
					send(ex, 405, JSON, result(BAD_REQUEST, "method not allowed").toString().getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, JSON, route(ex, path, body).toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", new byte[0]);
			} catch (Exception ignored) {
			}
		}
	}

	private static final String JSON = "application/json; charset=utf-8";
	private static final List<String> GETS = Arrays.asList("/intro/main", "/intro/introduce", "/intro/login/auto", "/my/profile");
	private static final List<String> API = Arrays.asList("/intro/main", "/intro/introduce", "/intro/version/FW", "/intro/version/FW15",
			"/intro/member/join", "/intro/member/join/fb", "/intro/member/pwdinit", "/intro/login/auto", "/intro/login",
			"/intro/login/fb", "/my/profile", "/my/profile/insert", "/my/profile/modify", "/etc/upload/profile_img",
			"/TA/academy_api.php", "/etc/bug/report", "/api/addSerialNumber.do", "/swing_data/calibration_data");

	/** The JSON answer of an API path (one of API, asked with its method). */
	private JsonObject route(HttpExchange ex, String path, byte[] body) throws Exception {
		Map<String, String> query = params(ex.getRequestURI().getRawQuery());
		Account session = bySid.get(String.valueOf(ex.getRequestHeaders().getFirst("TITTLE-sid")));
		switch (path) {
			case "/intro/main":
				return introMain();
			case "/intro/introduce": {
				JsonArray list = new JsonArray();
				for (String[] s : services) list.add(service(s[0], s[1], s[2], s[3]));
				JsonObject r = result(OK, "");
				r.add("introduce_info", list);
				return r;
			}
			case "/intro/version/FW":
			case "/intro/version/FW15":
				return version(path.endsWith("FW15") ? "FW15" : "FW");
			case "/intro/member/join": {
				String email = decrypt(query.get("email"));
				String passwd = query.get("passwd");
				if (email == null || email.isEmpty() || passwd == null || passwd.isEmpty()) return result(BAD_REQUEST, "email and passwd needed");
				if (byEmail.containsKey(email)) return result(FAIL, "email already joined");
				join(email, null, passwd);
				return result(OK, "");
			}
			case "/intro/member/join/fb": {
				String fbId = decrypt(query.get("fb_id"));
				if (fbId == null || fbId.isEmpty()) return result(BAD_REQUEST, "fb_id needed");
				if (byFbId.containsKey(fbId)) return result(FAIL, "fb_id already joined");
				join(null, fbId, null);
				return result(OK, "");
			}
			case "/intro/member/pwdinit": {
				String email = decrypt(query.get("email"));
				if (email == null || email.isEmpty()) return result(BAD_REQUEST, "email needed");
				Account a = byEmail.get(email);
				if (a == null) return result(FAIL, "no such id");
				String password = newPassword();
				a.passwd = sha256(password);
				outbox.put(email, password);
				if (log) System.out.println("  new password for " + email + ": " + password);
				return result(OK, "");
			}
			case "/intro/login/auto":
				if (session == null) return result(BAD_SESSION, "invalid session");
				session.lastLoginDt = now();
				return userResult(session);
			case "/intro/login": {
				String email = decrypt(query.get("email"));
				String passwd = query.get("passwd");
				if (email == null || email.isEmpty() || passwd == null || passwd.isEmpty()) return result(BAD_REQUEST, "email and passwd needed");
				Account a = byEmail.get(email);
				if (a == null) return result(FAIL, "no such id");
				if (!a.passwd.equals(passwd)) return result(WRONG_PASSWORD, "check id or password");
				return loginResult(a);
			}
			case "/intro/login/fb": {
				String fbId = decrypt(query.get("fb_id"));
				if (fbId == null || fbId.isEmpty()) return result(BAD_REQUEST, "fb_id needed");
				Account a = byFbId.get(fbId);
				if (a == null) return result(FAIL, "no such id");
				return loginResult(a);
			}
			case "/my/profile": {
				if (session == null) return result(BAD_SESSION, "invalid session");
				JsonObject r = result(OK, "");
				if (session.profile != null) r.add("profile", profileJson(session));
				return r;
			}
			case "/my/profile/insert":
			case "/my/profile/modify": {
				if (session == null) return result(BAD_SESSION, "invalid session");
				String text = decrypt(params(new String(body, StandardCharsets.UTF_8)).get("profile"));
				JsonObject given;
				try {
					given = JsonParser.parseString(text).getAsJsonObject();
				} catch (Exception e) {
					return result(BAD_REQUEST, "profile not readable");
				}
				boolean insert = path.endsWith("insert");
				if (insert && session.profile != null) return result(FAIL, "profile exists");
				if (!insert && session.profile == null) return result(FAIL, "no profile");
				if (insert) session.profile = new JsonObject();
				for (String key : new String[]{"birth_year", "country", "handicap", "height", "nickname", "sex", "type", "weight"}) {
					if (given.has(key)) session.profile.add(key, given.get(key));
				}
				return result(OK, "");
			}
			case "/etc/upload/profile_img": {
				if (session == null) return result(BAD_SESSION, "invalid session");
				String[] type = new String[]{ex.getRequestHeaders().getFirst("Content-Type"), "jpg"};
				byte[] image = uploadedFile(type, body);
				if (image == null || image.length == 0) return result(BAD_REQUEST, "no file");
				String imgPath = "/files/profile/" + session.seq + "_" + (nextUpload++) + "." + type[1];
				if (session.imgUrl != null) files.remove(session.imgUrl.substring(url().length()));
				putFile(imgPath, type[0], image);
				session.imgUrl = url() + imgPath;
				if (session.profile == null) session.profile = new JsonObject();
				JsonObject r = result(OK, "");
				r.addProperty("img_url", session.imgUrl);
				return r;
			}
			case "/TA/academy_api.php": {
				if (!"login".equals(query.get("mode"))) return result(BAD_REQUEST, "mode");
				JsonObject given;
				try {
					given = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
				} catch (Exception e) {
					return result(BAD_REQUEST, "body not readable");
				}
				String number = given.has("product_number") ? given.get("product_number").getAsString().trim() : "";
				String userId = given.has("user_id") ? given.get("user_id").getAsString() : "";
				if (!productNumbers.containsKey(number)) return result(0, "not a product number");
				boolean already = productNumbers.get(number) != null;
				if (!already) productNumbers.put(number, now());
				JsonObject r = result(already ? 2 : 3, already ? "already registered" : "registered");
				JsonObject data = new JsonObject();
				data.addProperty("user_id", userId);
				data.addProperty("reg_dt", productNumbers.get(number));
				data.addProperty("upd_dt", now());
				r.add("data", data);
				return r;
			}
			case "/etc/bug/report": {
				String sid = ex.getRequestHeaders().getFirst("TITTLE-sid");
				if (sid != null && !sid.isEmpty() && session == null) return result(BAD_SESSION, "invalid session");
				Map<String, String> form = params(new String(body, StandardCharsets.UTF_8));
				String email = decrypt(form.get("email"));
				String text = decrypt(form.get("text"));
				if (email == null || text == null || text.isEmpty()) return result(BAD_REQUEST, "email and text needed");
				Map<String, String> report = new LinkedHashMap<>();
				report.put("email", email);
				report.put("text", text);
				report.put("user_seq", String.valueOf(session == null ? 0 : session.seq));
				report.put("reg_dt", now());
				reports.add(report);
				return result(OK, "");
			}
			case "/api/addSerialNumber.do": {
				Map<String, String> form = params(new String(body, StandardCharsets.UTF_8));
				JsonObject r = new JsonObject();
				String serial = form.get("serialNumber");
				if (serial == null || serial.isEmpty()) {
					r.addProperty("code", "F");
					r.addProperty("msg", "serialNumber needed");
					return r;
				}
				serials.put(serial, form);
				r.addProperty("code", "S");
				r.addProperty("msg", "registered");
				return r;
			}
			case "/swing_data/calibration_data": {
				JsonObject r = result(OK, "");
				JsonObject data = new JsonObject();
				data.add("SG", calibration.deepCopy());
				r.add("data", data);
				return r;
			}
		}
		throw new IllegalStateException(path);
	}

	private JsonObject introMain() {
		JsonObject app = new JsonObject();
		app.addProperty("app_ver", appVersion);
		app.addProperty("app_update_gb", appUpdateGb);
		app.addProperty("app_down_url", "market://details?id=com.mellatec.tittlex");
		app.addProperty("x_app_ver", appVersion);
		app.addProperty("x_update_gb", appUpdateGb);
		app.addProperty("x_down_url", "market://details?id=com.mellatec.tittlex");
		app.addProperty("firm_ver", firmware.get("FW")[0]);
		app.addProperty("firm_down_url", url() + firmware.get("FW")[1]);
		app.addProperty("firm_init_packet_url", url() + "/files/firmware/Application.dat");
		app.addProperty("terms", url() + "/policy/termsofuse.txt");
		app.add("golf_dbs", new JsonArray());
		JsonObject clubs = new JsonObject();
		int id = 1;
		for (String[] row : CLUB_TABLE) {
			JsonArray list = new JsonArray();
			for (int i = 3; i < row.length; i += 2) {
				JsonObject club = new JsonObject();
				club.addProperty("cate_cd", row[1]);
				club.addProperty("cate_name", row[2]);
				club.addProperty("club_id", id++);
				club.addProperty("img_url", "");
				club.addProperty("sub_cate_name", row[i]);
				club.addProperty("sub_cate_cd", row[i + 1]);
				list.add(club);
			}
			clubs.add(row[0], list);
		}
		JsonObject info = new JsonObject();
		info.add("app_info", app);
		info.add("club_info", clubs);
		JsonObject r = result(OK, "");
		r.add("intro_info", info);
		return r;
	}

	private JsonObject version(String kind) {
		JsonObject data = new JsonObject();
		data.addProperty("app_ver", firmware.get(kind)[0]);
		data.addProperty("app_down_url", url() + firmware.get(kind)[1]);
		data.addProperty("app_update_gb", "MINOR");
		data.addProperty("message", "");
		JsonObject r = result(OK, "");
		r.add("data", data);
		return r;
	}

	private Account join(String email, String fbId, String passwd) {
		Account a = new Account();
		a.seq = nextSeq++;
		a.email = email;
		a.fbId = fbId;
		a.passwd = passwd;
		a.regDt = now();
		if (email != null) byEmail.put(email, a);
		if (fbId != null) byFbId.put(fbId, a);
		return a;
	}

	/** Issues a new session; the account's earlier session stops working (it gets 105). */
	private JsonObject loginResult(Account a) {
		if (a.sid != null) bySid.remove(a.sid);
		byte[] b = new byte[16];
		random.nextBytes(b);
		a.sid = hex(b);
		bySid.put(a.sid, a);
		a.lastLoginDt = now();
		return userResult(a);
	}

	private JsonObject userResult(Account a) {
		JsonObject course = new JsonObject();
		course.addProperty("teebox", "CHAMPION");
		course.addProperty("green", "LEFT");
		course.addProperty("pin_loc", "MIDDLE");
		course.addProperty("dist_unit", "YARD");
		JsonObject setting = new JsonObject();
		setting.addProperty("calc_unit", "YARD");
		setting.addProperty("is_gps", 0);
		setting.add("setting_course", course);
		JsonObject user = new JsonObject();
		user.addProperty("email", a.email != null ? a.email : "");
		user.addProperty("img_url", a.imgUrl != null ? a.imgUrl : "");
		user.addProperty("is_valid_sid", true);
		user.addProperty("last_login_dt", a.lastLoginDt);
		user.addProperty("nickname", a.profile != null && a.profile.has("nickname") ? a.profile.get("nickname").getAsString() : "");
		user.add("setting", setting);
		user.addProperty("sid", a.sid);
		user.addProperty("swing_seq", 0);
		user.addProperty("user_seq", a.seq);
		JsonObject r = result(OK, "");
		r.add("user_info", user);
		return r;
	}

	private JsonObject profileJson(Account a) {
		JsonObject p = a.profile.deepCopy();
		if (a.imgUrl != null) p.addProperty("img_url", a.imgUrl);
		return p;
	}

	private JsonObject service(String name, String pkg, String os1, String os2) {
		JsonObject s = new JsonObject();
		s.addProperty("service_name", name);
		s.addProperty("app_package_url", pkg);
		s.addProperty("introduce_desc", name + " works with the Tittle sensor.");
		String[] os = {os1, os2, "", ""};
		for (int i = 0; i < 4; i++) {
			s.addProperty("platform" + (i + 1), os[i].equals("Windows") ? "PC" : os[i].isEmpty() ? "" : "Mobile");
			s.addProperty("os" + (i + 1), os[i]);
			s.addProperty("device" + (i + 1), os[i].isEmpty() ? "" : "Tittle");
		}
		s.addProperty("license_basic", "Basic: free");
		s.addProperty("license_premium", "Premium: paid");
		s.addProperty("main_img_url", url() + "/files/img/service_device.png");
		s.addProperty("connect_img_url", url() + "/files/img/service_connect.png");
		s.addProperty("device_img_url", url() + "/files/img/service_device.png");
		s.addProperty("distribute_yn", "Y");
		s.addProperty("reg_dt", now());
		s.addProperty("upd_dt", now());
		s.addProperty("win_market_url", os1.equals("Windows") || os2.equals("Windows") ? url() + "/files/img/service_device.png" : "");
		return s;
	}

	private static JsonObject result(int code, String message) {
		JsonObject r = new JsonObject();
		r.addProperty("result", code);
		r.addProperty("message", message);
		return r;
	}

	private void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Serves a held file; honours "Range: bytes=N-" / "bytes=N-M" (the firmware download resumes with it). */
	private void sendFile(HttpExchange ex, String path) throws Exception {
		byte[] data = files.get(path);
		String range = ex.getRequestHeaders().getFirst("Range");
		ex.getResponseHeaders().set("Content-Type", fileTypes.get(path));
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range != null && range.startsWith("bytes=")) {
			String[] se = range.substring(6).split("-", -1);
			int start = Integer.parseInt(se[0].trim());
			int end = se.length > 1 && !se[1].trim().isEmpty() ? Math.min(Integer.parseInt(se[1].trim()), data.length - 1) : data.length - 1;
			if (start >= data.length || start > end) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				ex.sendResponseHeaders(416, -1);
				ex.close();
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
			ex.sendResponseHeaders(206, end - start + 1);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(data, start, end - start + 1);
			}
			return;
		}
		ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	private void putFile(String path, String type, byte[] data) {
		files.put(path, data);
		fileTypes.put(path, type);
	}

	/** The uploaded file: the first multipart part with a filename (else the first part), or the whole body if not multipart. type = {content type, extension} in/out. */
	private static byte[] uploadedFile(String[] type, byte[] body) {
		String ct = type[0] == null ? "" : type[0];
		int b = ct.indexOf("boundary=");
		if (!ct.startsWith("multipart/") || b < 0) {
			type[0] = ct.startsWith("image/") ? ct : "image/jpeg";
			return body;
		}
		String boundary = ct.substring(b + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		List<Integer> marks = new ArrayList<>();
		for (int i = indexOf(body, delim, 0); i >= 0; i = indexOf(body, delim, i + delim.length)) marks.add(i);
		byte[] first = null;
		String firstType = null;
		for (int m = 0; m + 1 < marks.size(); m++) {
			int start = marks.get(m) + delim.length + 2;
			int end = marks.get(m + 1) - 2; // the CRLF before the next delimiter
			int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (split < 0 || split > end) continue;
			String headers = new String(body, start, split - start, StandardCharsets.ISO_8859_1);
			byte[] content = Arrays.copyOfRange(body, split + 4, Math.max(split + 4, end));
			String partType = "image/jpeg";
			for (String h : headers.split("\r\n")) {
				if (h.toLowerCase().startsWith("content-type:")) partType = h.substring(13).trim();
			}
			int fn = headers.indexOf("filename=\"");
			if (fn >= 0) {
				String name = headers.substring(fn + 10, headers.indexOf('"', fn + 10));
				if (name.lastIndexOf('.') >= 0) type[1] = name.substring(name.lastIndexOf('.') + 1);
				type[0] = partType;
				return content;
			}
			if (first == null) {
				first = content;
				firstType = partType;
			}
		}
		type[0] = firstType;
		return first;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** k=v&k2=v2 with each value URL-decoded once (a query as ServerURL.getQuery builds it, or a form body). */
	private static Map<String, String> params(String s) throws Exception {
		Map<String, String> map = new LinkedHashMap<>();
		if (s == null || s.isEmpty()) return map;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) map.put(URLDecoder.decode(pair, "UTF-8"), "");
			else map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	/** Reverses StaticData.getNotcoderEncryptData: Base64, then AES/ECB/PKCS5Padding with ENCRYPT_KEY. Null if not decodable. */
	static String decrypt(String base64) {
		if (base64 == null) return null;
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ENCRYPT_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	static String sha256(String s) {
		try {
			return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}

	private String newPassword() {
		String chars = "abcdefghijkmnpqrstuvwxyz23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 8; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
		return sb.toString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** A small firmware file: a text header naming device and version, then a fixed byte pattern (4 KB in all). */
	private static byte[] firmwareImage(String device, String version) {
		byte[] image = new byte[4096];
		byte[] head = ("TITTLE-FW " + device + " " + version + "\n").getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(head, 0, image, 0, head.length);
		for (int i = head.length; i < image.length; i++) image[i] = (byte) (i * 31 + version.hashCode());
		return image;
	}

	/** Legacy DFU init packet: device type, revision, app version (all "any"), one SoftDevice (any), CRC-16/CCITT of the image; little-endian. */
	private static byte[] initPacket(byte[] image) {
		int crc = 0xFFFF;
		for (byte x : image) {
			crc = ((crc >>> 8) | (crc << 8)) & 0xFFFF;
			crc ^= x & 0xFF;
			crc ^= (crc & 0xFF) >> 4;
			crc ^= (crc << 12) & 0xFFFF;
			crc ^= ((crc & 0xFF) << 5) & 0xFFFF;
		}
		int[] words = {0xFFFF, 0xFFFF, 0xFFFF, 0xFFFF, 0x0001, 0xFFFE, crc};
		byte[] out = new byte[words.length * 2];
		for (int i = 0; i < words.length; i++) {
			out[i * 2] = (byte) words[i];
			out[i * 2 + 1] = (byte) (words[i] >> 8);
		}
		return out;
	}

	private static byte[] png(int rgb) {
		try {
			BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 32; y++) for (int x = 0; x < 32; x++) img.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
