/*
 * Stand-in for the app's backend, a server that can't be had here: one program that answers every
 * path the app calls, whatever the host, over HTTP on port 80 and HTTPS on port 443. Notices,
 * articles, activities, users and the newest app version come from a plain text data file; users,
 * registration codes, orders and WeChat tokens live in memory. It writes its JSON by hand. Pictures
 * (/CMS/res/pic/NAME, /res/pic/NAME) are the files of the folder "pictures" beside the data file.
 * The SMS gateway's stand-in is its log: a registration code is "sent" by printing it.
 *
 * Run: java -cp target/classes backend.BackendServer stubs/backend-data.txt stubs/server.p12
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer implements HttpHandler {
	private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();
	private static final int PAGE_SIZE = 10;
	private static final List<String> NUMBERS = Arrays.asList("proId", "cateId", "type", "viewed", "artId",
			"area1", "area2", "actId", "comId", "userId", "score", "state", "userType");
	private static final String[] NOTICE_ROW = { "proId", "proTitle", "ctime", "viewed", "cateId", "type", "areaName" };
	private static final String[] USER = { "userId", "userName", "phone", "email", "level", "score", "ctime",
			"state", "photo", "comName", "workZone", "belong", "userType", "finalTime", "realName", "qqNumber",
			"otherNote" };

	private final Map<String, List<Map<String, String>>> data = new HashMap<String, List<Map<String, String>>>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Map<String, String>> orders = new HashMap<String, Map<String, String>>();
	private final Map<String, String> wxTokens = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private final Path pictures;

	BackendServer(String dataFile) throws IOException {
		pictures = Paths.get(dataFile).resolveSibling("pictures");
		Map<String, String[]> fields = new HashMap<String, String[]>();
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] cells = line.split("\\|", -1);
			if (cells[0].equals("fields")) {
				fields.put(cells[1], Arrays.copyOfRange(cells, 2, cells.length));
				continue;
			}
			Map<String, String> record = new LinkedHashMap<String, String>();
			String[] names = fields.get(cells[0]);
			for (int i = 0; i < names.length; i++) {
				record.put(names[i], cells[i + 1]);
			}
			if (record.containsKey("age")) {
				long published = System.currentTimeMillis() - Long.parseLong(record.get("age")) * 86400000L;
				record.put("ctime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(published)));
			}
			list(cells[0]).add(record);
		}
	}

	public static void main(String[] args) throws Exception {
		BackendServer backend = new BackendServer(args[0]);
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(new FileInputStream(args[1]), KEYSTORE_PASSWORD);
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, KEYSTORE_PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);

		HttpServer http = HttpServer.create(new InetSocketAddress(80), 0);
		http.createContext("/", backend);
		http.start();
		HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", backend);
		https.start();
		log("backend listening on 80 (http) and 443 (https)");
	}

	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/CMS/res/pic/") || path.startsWith("/res/pic/")) {
			Path picture = pictures.resolve(path.substring(path.lastIndexOf('/') + 1));
			if (Files.isRegularFile(picture)) {
				byte[] bytes = Files.readAllBytes(picture);
				log(exchange.getRequestMethod() + " " + path + " -> " + bytes.length + " bytes");
				send(exchange, 200, URLConnection.guessContentTypeFromName(picture.toString()), bytes);
				return;
			}
		}
		String answer = answer(path, params);
		log((exchange instanceof HttpsExchange ? "https " : "") + exchange.getRequestMethod() + " " + path + " "
				+ params + " -> " + answer);
		send(exchange, answer == null ? 404 : 200, "text/plain; charset=UTF-8",
				(answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private String answer(String path, Map<String, String> q) {
		switch (path) {
		case "/app/todayc.htm":
			return String.valueOf(filter(list("notice"), "age", "0").size());
		case "/app/today.htm":
			return noticePage(filter(filter(filter(list("notice"), "age", "0"), "cateId", q.get("cateId")),
					"type", q.get("type")), q);
		case "/app/plist.htm": {
			List<Map<String, String>> notices = new ArrayList<Map<String, String>>();
			for (Map<String, String> notice : filter(list("notice"), "cateId", q.get("cateId"))) {
				if (!named(q.get("city")) || sameCity(notice.get("areaName"), q.get("city"))) {
					notices.add(notice);
				}
			}
			return noticePage(notices, q);
		}
		case "/app/myplist.htm": {
			Map<String, String> user = find("user", "userId", q.get("type"));
			List<Map<String, String>> notices = new ArrayList<Map<String, String>>();
			for (String proId : user == null ? new String[0] : user.get("favourites").split(",")) {
				Map<String, String> notice = find("notice", "proId", proId);
				if (notice != null) {
					notices.add(notice);
				}
			}
			return noticePage(notices, q);
		}
		case "/app/search.htm":
			return noticePage(search(q), q);
		case "/app/pdetail.htm": {
			Map<String, String> notice = find("notice", "proId", q.get("proId"));
			if (notice == null) {
				return "[]";
			}
			add(notice, "viewed", 1);
			String comments = jsonList(filter(list("comment"), "proId", notice.get("proId")),
					"comId", "ctime", "content", "type", "userName");
			String detail = json(notice, "proId", "proTitle", "cateId", "cateName", "areaName", "ctime", "viewed",
					"coursePic", "category", "startTime", "encFrom", "userName", "agent", "ordLink", "description");
			return "[" + detail.substring(0, detail.length() - 1) + ",\"comments\":" + comments + "}]";
		}
		case "/app/artList.htm":
			return jsonList(page(filter(list("article"), "type", q.get("type")), q),
					"artId", "title", "ctime", "picture", "fromw", "viewed");
		case "/app/artDet.htm": {
			Map<String, String> article = find("article", "artId", q.get("artId"));
			return article == null ? "[]" : "[" + json(article, "artId", "title", "ctime", "picture", "fromw",
					"content", "viewed", "area1", "area2") + "]";
		}
		case "/app/actList.htm":
			return jsonList(list("activity"), "actId", "title", "actPic");
		case "/code.htm": {
			String phone = q.get("phone");
			if (phone == null || phone.isEmpty() || find("user", "phone", phone) != null) {
				return "0";
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			log("SMS to " + phone + ": code " + code);
			return "1";
		}
		case "/app/regist.htm":
			return regist(q.get("phone"), q.get("msgCode"), q.get("userPwd"));
		case "/app/login.htm": {
			String name = q.get("userName");
			if (q.get("userPwd") == null || q.get("userPwd").isEmpty()) {
				return "[{res:511}]";
			}
			Map<String, String> user = find("user", "userName", name);
			if (user == null && name != null && !name.isEmpty()) {
				user = find("user", "phone", name);
			}
			if (user == null) {
				return "[{res:513}]";
			}
			return user.get("userPwd").equals(q.get("userPwd")) ? userJson(user) : "[{res:514}]";
		}
		case "/app/login3.htm": {
			String name = q.get("userName"), type = q.get("userType");
			for (Map<String, String> user : filter(list("user"), "userName", name)) {
				if (user.get("userType").equals(type)) {
					return userJson(user);
				}
			}
			return userJson(newUser(name, "", "", type, q.get("belong")));
		}
		case "/app/signup.htm":
		case "/app/perfect.htm": {
			Map<String, String> user = find("user", "userId", q.get("userId"));
			if (user == null) {
				return "521";
			}
			if (path.equals("/app/signup.htm")) {
				add(user, "score", 1);
				return "216";
			}
			for (String field : new String[] { "phone", "email", "comName", "qqNumber", "realName" }) {
				user.put(field, q.containsKey(field) ? q.get(field) : "");
			}
			add(user, "score", 5);
			return "216";
		}
		case "/app/pay.htm": {
			Map<String, String> user = find("user", "userId", q.get("userId"));
			return user == null ? "520" : user.get("finalTime");
		}
		case "/res/app/av.txt":
			return list("version").get(0).get("number");
		case "/pay/app/payparm.htm":
			return payParams(q.get("goodsId"), find("user", "userId", q.get("userId")));
		case "/pay/app/notify.htm": {
			Map<String, String> order = orders.get(q.get("ordnum"));
			return order == null ? "520" : userJson(find("user", "userId", order.get("userId")));
		}
		// Any non-empty code gets a token here, and appid, secret and grant_type are never read.
		// WeChat's access_token endpoint instead rejects an unknown app or a code already used.
		// The same code always yields the same openid, since the openid is taken from the code's
		// MD5.
		case "/sns/oauth2/access_token": {
			String code = q.get("code");
			if (code == null || code.isEmpty()) {
				return "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
			}
			String token = hex(16), openid = "wx" + md5(code).substring(0, 16);
			wxTokens.put(token, openid);
			// This answer has no refresh_token or scope, which WeChat's answer carries. The token
			// stays in wxTokens for as long as the process runs, although the answer says it
			// expires after 7200 seconds.
			return "{\"access_token\":\"" + token + "\",\"expires_in\":7200,\"openid\":\"" + openid + "\"}";
		}
		case "/sns/userinfo": {
			String openid = wxTokens.get(q.get("access_token"));
			if (openid == null || !openid.equals(q.get("openid"))) {
				return "{\"errcode\":40001,\"errmsg\":\"invalid access_token\"}";
			}
			// Here the nickname is the openid itself and the head image and city are empty.
			// WeChat's userinfo returns the user's own profile, including fields such as sex,
			// province and country that this answer leaves out.
			return "{\"openid\":\"" + openid + "\",\"nickname\":\"" + openid + "\",\"headimgurl\":\"\",\"city\":\"\"}";
		}
		default:
			return null;
		}
	}

	private String regist(String phone, String msgCode, String userPwd) {
		if (userPwd == null || userPwd.isEmpty()) {
			return "[{res:511}]";
		}
		if (find("user", "phone", phone) != null) {
			return "[{res:512}]";
		}
		if (phone == null || msgCode == null || !msgCode.equals(codes.get(phone))) {
			return "[{res:510}]";
		}
		codes.remove(phone);
		newUser(phone, phone, userPwd, "1", "");
		return "[{res:210}]";
	}

	/** Notices whose fields match each criterion that names a value. */
	private List<Map<String, String>> search(Map<String, String> q) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		String key = q.get("searchKey"), city = q.get("searchCity"), time = q.get("searchTime");
		for (Map<String, String> notice : list("notice")) {
			if ((!named(key) || notice.get("proTitle").contains(key))
					&& (!named(city) || sameCity(notice.get("areaName"), city))
					&& (!named(q.get("searchCategory")) || notice.get("cateName").equals(q.get("searchCategory")))
					&& (!named(q.get("searchMode")) || notice.get("encFrom").equals(q.get("searchMode")))
					&& (!named(q.get("searchFanWei")) || notice.get("category").equals(q.get("searchFanWei")))
					&& (!named(time) || Integer.parseInt(notice.get("age")) < Integer.parseInt(time.replaceAll("\\D", "")))) {
				found.add(notice);
			}
		}
		return found;
	}

	/** A new order of the user: its WeChat pay parameters, signed with the server's own key. */
	private String payParams(String goodsId, Map<String, String> user) {
		if (user == null || goodsId == null) {
			return "520";
		}
		String ordnum = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + hex(3);
		Map<String, String> order = new LinkedHashMap<String, String>();
		order.put("appid", "wx_stub_app");
		order.put("noncestr", hex(16));
		order.put("package", "Sign=WXPay");
		order.put("partnerid", "stub_partner");
		// The prepay id is random, so WeChat Pay holds no order under it, unlike a prepay id from
		// WeChat's unified order API. The sign below uses this server's own key instead of a
		// merchant key registered with WeChat Pay.
		order.put("prepayid", "wx" + hex(14));
		order.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		StringBuilder signed = new StringBuilder();
		for (Map.Entry<String, String> entry : order.entrySet()) {
			signed.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		order.put("sign", md5(signed + "key=stub_server_key").toUpperCase());
		order.put("ordnum", ordnum);
		String answer = json(order, order.keySet().toArray(new String[0]));
		order.put("userId", user.get("userId"));
		order.put("goodsId", goodsId);
		orders.put(ordnum, order);
		return answer;
	}

	private Map<String, String> newUser(String userName, String phone, String userPwd, String userType, String belong) {
		int userId = 0;
		for (Map<String, String> user : list("user")) {
			userId = Math.max(userId, Integer.parseInt(user.get("userId")));
		}
		Map<String, String> user = new LinkedHashMap<String, String>();
		for (String field : USER) {
			user.put(field, "");
		}
		user.put("userId", String.valueOf(userId + 1));
		user.put("userName", userName);
		user.put("phone", phone);
		user.put("userPwd", userPwd);
		user.put("level", "普通");
		user.put("score", "0");
		user.put("ctime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		user.put("state", "1");
		user.put("userType", userType);
		user.put("belong", belong == null ? "" : belong);
		user.put("favourites", "");
		list("user").add(user);
		return user;
	}

	private static String noticePage(List<Map<String, String>> notices, Map<String, String> q) {
		return jsonList(page(notices, q), NOTICE_ROW);
	}

	private static String jsonList(List<Map<String, String>> records, String... fields) {
		List<String> rows = new ArrayList<String>();
		for (Map<String, String> record : records) {
			rows.add(json(record, fields));
		}
		return rows.toString();
	}

	private static List<Map<String, String>> page(List<Map<String, String>> records, Map<String, String> q) {
		int page = q.containsKey("currentPage") ? Integer.parseInt(q.get("currentPage")) : 0;
		int from = Math.min(records.size(), page * PAGE_SIZE);
		return records.subList(from, Math.min(records.size(), from + PAGE_SIZE));
	}

	private List<Map<String, String>> list(String kind) {
		if (!data.containsKey(kind)) {
			data.put(kind, new ArrayList<Map<String, String>>());
		}
		return data.get(kind);
	}

	/** The records whose field equals the value; all of them when no value is given. */
	private static List<Map<String, String>> filter(List<Map<String, String>> records, String field, String value) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> record : records) {
			if (value == null || value.equals(record.get(field))) {
				found.add(record);
			}
		}
		return found;
	}

	private Map<String, String> find(String kind, String field, String value) {
		List<Map<String, String>> found = value == null ? null : filter(list(kind), field, value);
		return found == null || found.isEmpty() ? null : found.get(0);
	}

	private static boolean named(String value) {
		return value != null && !value.isEmpty() && !value.equals("全部") && !value.equals("不限");
	}

	private static boolean sameCity(String areaName, String city) {
		return areaName.contains(city) || city.contains(areaName);
	}

	private static void add(Map<String, String> record, String field, int amount) {
		record.put(field, String.valueOf(Integer.parseInt(record.get(field)) + amount));
	}

	private static String userJson(Map<String, String> user) {
		return "[{\"res\":" + json(user, USER) + "}]";
	}

	private static String json(Map<String, String> record, String... fields) {
		StringBuilder sb = new StringBuilder("{");
		for (String field : fields) {
			String value = record.get(field);
			sb.append(sb.length() > 1 ? "," : "").append('"').append(field).append("\":");
			if (NUMBERS.contains(field)) {
				sb.append(value);
			} else {
				sb.append('"');
				for (char c : value.toCharArray()) {
					if (c == '"' || c == '\\') {
						sb.append('\\').append(c);
					} else if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
				}
				sb.append('"');
			}
		}
		return sb.append('}').toString();
	}

	private static void parse(String form, Map<String, String> params) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			params.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void log(String line) {
		System.out.println(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + line);
		System.out.flush();
	}
}
