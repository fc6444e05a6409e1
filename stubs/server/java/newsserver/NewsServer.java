// Stand-in for the app's news server, which cannot be had here: one HTTP server on a loopback
// port that answers every /action/*.jsp the app calls, whatever the host in the app's URL, in the
// app's envelope {"head":{"result":"0" or another code,"message":...},"body":...}. Its channels,
// news, hot words, guide pages and provinces come from news_data.json beside it; accounts, codes,
// praises, reads, feedback and complaints are kept in memory. Images, article pages and the
// update package are served at its own address.
// Start: java -cp <test class path> newsserver.NewsServer [port]  (README: the start command).
// The version it offers is the system property newsserver.version (default 1.0, the app's own).
package newsserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.apache.commons.io.IOUtils;

public class NewsServer {

	private static final int PAGE_SIZE = 6;

	private final HttpServer server;
	private final String address;
	private final JSONObject data;
	private final byte[] image;
	private final byte[] updatePackage = new byte[20000];
	private final SecureRandom random = new SecureRandom();

	private String version = System.getProperty("newsserver.version", "1.0");
	/** phone to account {userId, phone, password, proid, colid} */
	private final Map<String, JSONObject> accounts = new HashMap<>();
	/** phone to its verify code: what the SMS would bring */
	public final Map<String, String> verifyCodes = new HashMap<>();
	private final Set<String> praises = new HashSet<>();
	private final Map<String, Integer> reads = new HashMap<>();
	/** userId to {registrationId, alias} */
	public final Map<String, Map<String, String>> pushRegistrations = new HashMap<>();
	public final List<Map<String, String>> feedbacks = new ArrayList<>();
	public final List<Map<String, String>> complaints = new ArrayList<>();

	public NewsServer(int port) throws IOException {
		try (InputStream in = NewsServer.class.getResourceAsStream("news_data.json");
				InputStream img = NewsServer.class.getResourceAsStream("image.png")) {
			data = JSON.parseObject(IOUtils.toString(in, StandardCharsets.UTF_8));
			image = IOUtils.toByteArray(img);
		}
		for (Object item : data.getJSONArray("news")) {
			JSONObject news = (JSONObject) item;
			reads.put(news.getString("id"), news.getIntValue("read"));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		address = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		NewsServer server = new NewsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		server.start();
		System.out.println("news server stand-in at " + server.address());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String address() {
		return address;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/img/")) {
				send(exchange, 200, "image/png", image);
			} else if (path.startsWith("/download/")) {
				send(exchange, 200, "application/vnd.android.package-archive", updatePackage);
			} else if (path.startsWith("/wap/")) {
				JSONObject news = news(path.substring(5));
				String page = news == null ? null : "<html><head><meta charset=\"UTF-8\"><title>"
						+ news.getString("title") + "</title></head><body>" + news.getString("content")
						+ "</body></html>";
				send(exchange, page == null ? 404 : 200, "text/html; charset=UTF-8",
						page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8));
			} else {
				Map<String, String> params = params(exchange);
				String action = path.substring(path.lastIndexOf('/') + 1);
				String json;
				synchronized (this) {
					json = answer(action, params);
				}
				send(exchange, json == null ? 404 : 200, "application/json; charset=UTF-8",
						json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private String answer(String action, Map<String, String> p) {
		switch (action) {
		case "loading.jsp": {
			JSONArray guides = new JSONArray();
			for (int i = 1; i <= data.getIntValue("guides"); i++) {
				guides.add(new JSONObject().fluentPut("imageUrl", address + "/img/guide" + i + ".png"));
			}
			return ok(guides);
		}
		case "channel.jsp":
			return ok(data.getJSONArray("channels"));
		case "newslist.jsp":
		case "newslistlogin.jsp":
			return ok(page(p.get("pageNo"), n -> n.getString("channelId").equals(p.get("channelId"))));
		case "newslistlocal.jsp":
			return ok(page(p.get("pageNo"), n -> n.getString("proid").equals(p.get("proid"))));
		case "search.jsp": {
			String searchfor = p.getOrDefault("searchfor", "").trim();
			return ok(page(p.get("pageno"), n -> n.getString("title").contains(searchfor)));
		}
		case "hotwords.jsp": {
			JSONArray words = new JSONArray();
			for (Object word : data.getJSONArray("hotwords")) {
				words.add(new JSONObject().fluentPut("hotwordName", word));
			}
			return ok(words);
		}
		case "newsContent.jsp":
			return newsContent(p);
		case "praise.jsp": {
			JSONObject news = news(p.get("newId"));
			if (news == null) {
				return fail("新闻不存在");
			}
			String key = praiseKey(p);
			boolean praised = !praises.remove(key);
			if (praised) {
				praises.add(key);
			}
			return ok(Collections.singletonList(new JSONObject().fluentPut("status", praised ? "1" : "0")));
		}
		case "checkphone.jsp":
			return accounts.containsKey(p.get("phone")) ? fail("该手机号已注册") : ok(null);
		case "getverifycode.jsp": {
			String code = String.format("%06d", random.nextInt(1000000));
			verifyCodes.put(p.get("phone"), code);
			System.out.println("news server stand-in: verify code for " + p.get("phone") + " is " + code);
			return answer("0", "验证码已发送", code);
		}
		case "checkverifycode.jsp":
			return codeMatches(p) ? ok(null) : fail("验证码错误");
		case "submitpassword.jsp":
			return submitPassword(p);
		case "login.jsp": {
			JSONObject account = accounts.get(p.get("phone"));
			if (account == null || !account.getString("password").equals(p.get("password"))) {
				return fail("手机号或密码错误");
			}
			return ok(user(account));
		}
		case "submitregistrationid.jsp":
		case "subaliasbyUserid.jsp": {
			Map<String, String> push = pushRegistrations.computeIfAbsent(p.get("userId"), k -> new HashMap<>());
			push.put("registrationId", p.get("registrationId"));
			if (action.startsWith("subalias")) {
				push.put("alias", p.get("userId"));
			}
			return ok(null);
		}
		case "feedback.jsp":
			feedbacks.add(p);
			return answer("0", "感谢您的反馈", null);
		case "complain.jsp":
			complaints.add(p);
			return answer("0", "投诉已提交", null);
		case "version.jsp":
			return ok(new JSONObject().fluentPut("version", version)
					.fluentPut("url", address + "/download/sn-" + version + ".apk")
					.fluentPut("description", "修复已知问题，提升稳定性").fluentPut("requrect", "0")
					.fluentPut("date", "2026-12-01"));
		default:
			return null;
		}
	}

	private String newsContent(Map<String, String> p) {
		JSONObject news = news(p.get("newId"));
		if (news == null) {
			return fail("新闻不存在");
		}
		String id = news.getString("id");
		reads.merge(id, 1, Integer::sum);
		JSONArray likeNews = new JSONArray();
		for (Object item : data.getJSONArray("news")) {
			JSONObject other = (JSONObject) item;
			if (likeNews.size() < 3 && other != news && other.getString("channelId").equals(news.getString("channelId"))) {
				JSONObject row = item(other);
				likeNews.add(new JSONObject().fluentPut("likeId", row.get("id")).fluentPut("likeIdTitle", row.get("title"))
						.fluentPut("likeSourceName", row.get("source_from_name")).fluentPut("likeNum", likes(row.getString("id")))
						.fluentPut("summary", row.get("summary")).fluentPut("focus_image", row.get("focus_image")));
			}
		}
		JSONObject detail = new JSONObject().fluentPut("status", praises.contains(praiseKey(p)) ? "1" : "0")
				.fluentPut("wapUrl", address + "/wap/" + id).fluentPut("releaseTime", news.getString("time"))
				.fluentPut("like", likes(id)).fluentPut("read", reads.get(id)).fluentPut("likeNews", likeNews)
				.fluentPut("content", Base64.getEncoder().encodeToString(news.getString("content").getBytes(StandardCharsets.UTF_8)));
		return ok(Collections.singletonList(detail));
	}

	private String submitPassword(Map<String, String> p) {
		if (!codeMatches(p)) {
			return fail("验证码错误");
		}
		String phone = p.get("phone");
		JSONObject account = accounts.get(phone);
		if (account == null) {
			if (school(p.get("proid"), p.get("colid")) == null) {
				return fail("请选择学校");
			}
			account = new JSONObject().fluentPut("userId", String.valueOf(1000 + accounts.size())).fluentPut("phone", phone)
					.fluentPut("proid", p.get("proid")).fluentPut("colid", p.get("colid"));
			accounts.put(phone, account);
		}
		account.put("password", p.get("password"));
		verifyCodes.remove(phone);
		return answer("0", "密码已保存", new JSONObject().fluentPut("userId", account.getString("userId")));
	}

	private boolean codeMatches(Map<String, String> p) {
		String code = verifyCodes.get(p.get("phone"));
		return code != null && code.equals(p.get("verifycode"));
	}

	private JSONObject user(JSONObject account) {
		String proid = account.getString("proid");
		String colid = account.getString("colid");
		JSONObject province = school(proid, colid);
		return new JSONObject().fluentPut("userId", account.get("userId")).fluentPut("phone", account.get("phone"))
				.fluentPut("proid", proid).fluentPut("colid", colid).fluentPut("proName", province.get("proname"))
				.fluentPut("colName", province.getJSONObject("schools").get(colid));
	}

	/** the province that holds this school, or null */
	private JSONObject school(String proid, String colid) {
		for (Object item : data.getJSONArray("provinces")) {
			JSONObject province = (JSONObject) item;
			if (province.getString("proid").equals(proid) && province.getJSONObject("schools").containsKey(colid)) {
				return province;
			}
		}
		return null;
	}

	private JSONArray page(String pageNo, Predicate<JSONObject> filter) {
		List<JSONObject> matching = new ArrayList<>();
		for (Object item : data.getJSONArray("news")) {
			if (filter.test((JSONObject) item)) {
				matching.add((JSONObject) item);
			}
		}
		matching.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
		int from = (Math.max(1, pageNo == null ? 1 : Integer.parseInt(pageNo)) - 1) * PAGE_SIZE;
		JSONArray page = new JSONArray();
		for (int i = from; i < Math.min(from + PAGE_SIZE, matching.size()); i++) {
			page.add(item(matching.get(i)));
		}
		return page;
	}

	/** a news row as the app's lists read it */
	private JSONObject item(JSONObject news) {
		String id = news.getString("id");
		String style = news.getString("style_type");
		return new JSONObject().fluentPut("id", id).fluentPut("title", news.get("title"))
				.fluentPut("focus_image", "0".equals(style) ? null : address + "/img/news" + id + ".png")
				.fluentPut("source_from_name", news.get("source")).fluentPut("style_type", style)
				.fluentPut("source_url", address + "/wap/" + id).fluentPut("original_release_time", news.get("time"))
				.fluentPut("type", "0").fluentPut("readnum", String.valueOf(reads.get(id))).fluentPut("summary", news.get("summary"));
	}

	private JSONObject news(String id) {
		for (Object item : data.getJSONArray("news")) {
			if (((JSONObject) item).getString("id").equals(id)) {
				return (JSONObject) item;
			}
		}
		return null;
	}

	private int likes(String newsId) {
		int count = 0;
		for (String praise : praises) {
			if (praise.startsWith(newsId + ":")) {
				count++;
			}
		}
		return count;
	}

	private static String praiseKey(Map<String, String> p) {
		String userId = p.get("userId");
		return p.get("newId") + ":" + (userId != null ? "user " + userId : "tourist " + p.get("touristId"));
	}

	private static String ok(Object body) {
		return answer("0", "", body);
	}

	private static String fail(String message) {
		return answer("1", message, null);
	}

	private static String answer(String result, String message, Object body) {
		return new JSONObject().fluentPut("head", new JSONObject().fluentPut("result", result).fluentPut("message", message))
				.fluentPut("body", body).toJSONString();
	}

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		String form = IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8);
		for (String text : new String[] { query, form }) {
			if (text == null || text.isEmpty()) {
				continue;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
