// Stands in for the app's own backend (the CrazyPhonetic service behind Setting.getServiceHost())
// and for the dictionary voice service that AudioFileManager reaches through the HTTP proxy.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-memory users, messages (with comments and likes) and relate-me items, answering NetApi's
 * form POSTs under /CrazyPhonetic/ with JSON, and /dictvoice?audio=WORD with a short WAV tone.
 */
public class BackendServer {
	private static final int PAGE = 10;

	private final HttpServer server;
	private final ExecutorService pool;
	private final Map<String, Map<String, String>> users = new HashMap<>();
	private final List<Msg> msgs = new ArrayList<>();
	private final List<Relate> relates = new ArrayList<>();

	private static class Msg {
		int id;
		String userId, userName, avatar, imei, tittle, content, time;
		List<String[]> comments = new ArrayList<>();// name, content
		List<JSONObject> goods = new ArrayList<>();// the msg_goods objects
	}

	private static class Relate {
		int id;
		String owner, type, userId, userName, avatar, commentContent, time;
		Msg msg;
		boolean listed;
	}

	private BackendServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/CrazyPhonetic/", this::api);
		server.createContext("/dictvoice", this::voice);
	}

	public static BackendServer start() throws IOException {
		BackendServer s = new BackendServer();
		// The server's dispatcher thread takes its daemon flag from the thread that starts it.
		Thread t = new Thread(s.server::start);
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		return s;
	}

	public String url() {
		return "http://127.0.0.1:" + port() + "/CrazyPhonetic/";
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	private void api(HttpExchange ex) throws IOException {
		Map<String, String> p = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String path = ex.getRequestURI().getPath();
		Object answer;
		synchronized (this) {
			try {
				answer = handle(path.substring(path.lastIndexOf('/') + 1), p);
			} catch (JSONException e) {
				throw new IOException(e);
			}
		}
		if (answer == null) {
			send(ex, 404, new byte[0], "text/plain");
		} else {
			send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
		}
	}

	private Object handle(String call, Map<String, String> p) throws JSONException {
		String userId = p.get("user_id");
		switch (call) {
		case "getExchangeList":
			return msgPage(p.get("msg_id"), m -> true);
		case "getUserExchangeList":
			return msgPage(p.get("msg_id"), "-1".equals(userId) ? m -> m.imei.equals(p.get("imei")) : m -> m.userId.equals(userId));
		case "getExchange":
			Msg found = find(p.get("msg_id"));
			return found == null ? null : toJson(found);
		case "addExchange":
			Msg m = new Msg();
			m.id = msgs.size() + 1;
			m.userId = userId;
			m.userName = p.get("user_name");
			m.avatar = p.get("user_avatar_url");
			m.imei = p.get("imei");
			m.tittle = p.get("msg_tittle");
			m.content = p.get("msg_content");
			m.time = now();
			msgs.add(m);
			return result(true, "发布成功");
		case "addComment":
			Msg cm = find(p.get("msg_id"));
			if (cm == null) {
				return result(false, "消息不存在");
			}
			cm.comments.add(new String[] { p.get("comment_user_name"), p.get("comment_content") });
			relate(cm, "0", userId, p.get("comment_user_name"), p.get("comment_content"));
			return result(true, "评论成功");
		case "addGood":
			Msg gm = find(p.get("msg_id"));
			if (gm == null) {
				return result(false, "消息不存在");
			}
			for (JSONObject g : gm.goods) {
				if ("-1".equals(userId) ? g.optString("good_imei").equals(p.get("good_imei")) : g.optString("user_id").equals(userId)) {
					return result(false, "已经赞过了");
				}
			}
			gm.goods.add(new JSONObject(Map.of("good_imei", p.get("good_imei"), "msg_id", String.valueOf(gm.id), "user_id",
					userId, "user_name", p.get("user_name"))));
			relate(gm, "1", userId, p.get("user_name"), "");
			return result(true, "点赞成功");
		case "addUser":
		case "updateUser":
			users.put(userId, Map.of("user_name", p.get("user_name"), "signature", p.get("signature"), "user_avatar_url",
					p.get("user_avatar_url")));
			for (Msg um : msgs) {
				if (um.userId.equals(userId)) {
					um.userName = p.get("user_name");
					um.avatar = p.get("user_avatar_url");
				}
			}
			return result(true, "成功");
		case "getRelateMeCount":
			return new JSONObject().put("count", relates.stream().filter(r -> r.owner.equals(userId) && !r.listed).count());
		case "getRelateMeList":
			JSONArray arr = new JSONArray();
			int before = "0".equals(p.get("relate_id")) ? Integer.MAX_VALUE : Integer.parseInt(p.get("relate_id"));
			for (int i = relates.size() - 1; i >= 0 && arr.length() < PAGE; i--) {
				Relate r = relates.get(i);
				if (r.id < before && r.owner.equals(userId)) {
					r.listed = true;
					JSONArray names = new JSONArray();
					r.msg.goods.forEach(g -> names.put(g.optString("user_name")));
					arr.put(new JSONObject(Map.of("relate_id", String.valueOf(r.id), "user_id", r.userId, "user_name", r.userName,
							"user_avatar_url", r.avatar, "time", r.time, "type", r.type, "content", r.msg.content,
							"comment_content", r.commentContent)).put("good_list", names));
				}
			}
			return arr;
		default:
			return null;
		}
	}

	/** A comment ("0") or like ("1") on a registered owner's message by someone else. */
	private void relate(Msg m, String type, String actorId, String actorName, String commentContent) {
		if (m.userId.equals("-1") || m.userId.equals(actorId)) {
			return;
		}
		Relate r = new Relate();
		r.id = relates.size() + 1;
		r.owner = m.userId;
		r.msg = m;
		r.type = type;
		r.userId = actorId;
		r.userName = actorName;
		r.avatar = users.containsKey(actorId) ? users.get(actorId).get("user_avatar_url") : "-1";
		r.commentContent = commentContent;
		r.time = now();
		relates.add(r);
	}

	private JSONArray msgPage(String msgId, Predicate<Msg> filter) throws JSONException {
		int before = "0".equals(msgId) ? Integer.MAX_VALUE : Integer.parseInt(msgId);
		JSONArray arr = new JSONArray();
		for (int i = msgs.size() - 1; i >= 0 && arr.length() < PAGE; i--) {
			Msg m = msgs.get(i);
			if (m.id < before && filter.test(m)) {
				arr.put(toJson(m));
			}
		}
		return arr;
	}

	private Msg find(String msgId) {
		for (Msg m : msgs) {
			if (String.valueOf(m.id).equals(msgId)) {
				return m;
			}
		}
		return null;
	}

	private static JSONObject toJson(Msg m) throws JSONException {
		JSONArray comments = new JSONArray();
		for (String[] c : m.comments) {
			comments.put(new JSONObject(Map.of("comment_user_name", c[0], "comment_content", c[1])));
		}
		JSONArray goods = new JSONArray(m.goods);
		return new JSONObject(Map.of("msg_id", String.valueOf(m.id), "user_name", m.userName, "msg_content", m.content,
				"msg_tittle", m.tittle, "msg_time", m.time, "imei", m.imei, "user_avatar_url", m.avatar, "user_id", m.userId))
				.put("msg_good", goods).put("msg_comment", comments).put("msg_goods", goods);
	}

	private static JSONObject result(boolean ok, String msg) {
		return new JSONObject(Map.of("result", ok, "msg", msg));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Parses a form body or query; a missing value reads as "". */
	private static Map<String, String> parse(String s) {
		Map<String, String> map = new HashMap<String, String>() {
			@Override
			public String get(Object key) {
				return getOrDefault(key, "");
			}
		};
		for (String pair : s == null ? new String[0] : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/** Answers the dictionary voice request with 300 ms of 8 kHz 8-bit mono tone whose pitch comes from the word. */
	private void voice(HttpExchange ex) throws IOException {
		ex.getRequestBody().readAllBytes();
		String word = parse(ex.getRequestURI().getRawQuery()).get("audio");
		if (word.isEmpty()) {
			send(ex, 404, new byte[0], "text/plain");
			return;
		}
		int rate = 8000, n = rate * 3 / 10;
		// The dictionary voice service answers with spoken audio of the word; here each word
		// instead gets one steady sine pitch from its hash, 200 plus the hash mod 800, so between
		// 200 and 999 Hz.
		double freq = 200 + Math.floorMod(word.hashCode(), 800);
		ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
		for (int i = 0; i < n; i++) {
			b.put((byte) (128 + 100 * Math.sin(2 * Math.PI * freq * i / rate)));
		}
		send(ex, 200, b.array(), "audio/wav");
	}

	private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
		ex.close();
	}
}
