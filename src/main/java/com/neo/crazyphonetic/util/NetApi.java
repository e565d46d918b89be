package com.neo.crazyphonetic.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.neo.crazyphonetic.entity.ExchangeEntity;
import com.neo.crazyphonetic.entity.GoodEntity;
import com.neo.crazyphonetic.entity.RelateMeEntity;
import com.neo.crazyphonetic.entity.ReturnEntity;
import com.neo.crazyphonetic.entity.User;
import com.neo.crazyphonetic.setting.Setting;

/**
 * Calls of the app's own backend at Setting.getServiceHost(). Every call blocks, so run it off
 * the UI thread; a failed call returns null (getRelateMeCount returns 0).
 */
public class NetApi {

	/**
	 * "0" loads the newest 10 messages, any other id the 10 before it.
	 */
	public static List<ExchangeEntity> getExchangeList(String msgId) {
		// Returns null when the request or parsing fails, and an empty list when the server sends
		// [].
		return toExchangeList(post("getExchangeList", "msg_id", msgId));
	}

	/**
	 * A user id other than "-1" selects that user's messages, otherwise the guest's by IMEI.
	 */
	public static List<ExchangeEntity> getUserExchangeList(String userId, String imei, String msgId) {
		return toExchangeList(post("getUserExchangeList", "user_id", userId, "imei", imei, "msg_id", msgId));
	}

	public static ExchangeEntity refreshExchangeById(String msgId) {
		try {
			ExchangeEntity e = new ExchangeEntity();
			// A failed post gives null, which makes JSONObject throw; the catch then returns null.
			e.setValue(new JSONObject(post("getExchange", "msg_id", msgId)));
			return e;
		} catch (Exception e) {
			return null;
		}
	}

	public static ReturnEntity addNewExchange(ExchangeEntity e) {
		return toReturn(post("addExchange", "user_id", e.getUserId(), "user_name", e.getUserName(),
				"user_avatar_url", e.getAvatarUrl(), "imei", e.getImei(), "msg_tittle", e.getMsgTittle(),
				"msg_content", e.getMsgContent()));
	}

	public static ReturnEntity addComment(String msgId, String content, String name) {
		// The user id comes from NeoUtils.getUserId(), not from the caller.
		return toReturn(post("addComment", "msg_id", msgId, "comment_content", content, "comment_user_name", name,
				"user_id", NeoUtils.getUserId()));
	}

	public static ReturnEntity addGood(GoodEntity g) {
		return toReturn(post("addGood", "msg_id", g.getMsgId(), "good_imei", g.getImei(), "user_id", g.getUserId(),
				"user_name", g.getUserName()));
	}

	public static ReturnEntity addUser(User u) {
		// The user id sent is the Bmob object id.
		return toReturn(post("addUser", "user_id", u.getObjectId(), "user_name", u.getUsername(), "signature",
				u.getSignature(), "user_avatar_url", u.getAvatarUrl()));
	}

	/**
	 * Sends the user's name, signature and avatar; the server applies them to the user's messages.
	 */
	public static ReturnEntity updateAvatar(User u) {
		// Posts to the server's "updateUser" path.
		return toReturn(post("updateUser", "user_id", u.getObjectId(), "user_name", u.getUsername(), "signature",
				u.getSignature(), "user_avatar_url", u.getAvatarUrl()));
	}

	/**
	 * The number of relate-me items not yet listed by getRelateMeList.
	 */
	public static int getRelateMeCount(String userId) {
		try {
			// A failed call also gives 0, so it looks the same as having nothing new.
			return new JSONObject(post("getRelateMeCount", "user_id", userId)).getInt("count");
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * "0" loads the newest 10 items, any other id the 10 before it; the server marks them listed.
	 */
	public static List<RelateMeEntity> getRelateMeList(String userId, String relateId) {
		try {
			JSONArray arr = new JSONArray(post("getRelateMeList", "user_id", userId, "relate_id", relateId));
			List<RelateMeEntity> list = new ArrayList<RelateMeEntity>();
			for (int i = 0; i < arr.length(); i++) {
				RelateMeEntity en = new RelateMeEntity();
				en.setValue(arr.getJSONObject(i));
				list.add(en);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A single bad element fails the whole page. The result is null, never a partial list.
	 */
	private static List<ExchangeEntity> toExchangeList(String json) {
		try {
			JSONArray arr = new JSONArray(json);
			List<ExchangeEntity> list = new ArrayList<ExchangeEntity>();
			for (int i = 0; i < arr.length(); i++) {
				ExchangeEntity en = new ExchangeEntity();
				en.setValue(arr.getJSONObject(i));
				list.add(en);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	private static ReturnEntity toReturn(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			ReturnEntity r = new ReturnEntity();
			r.setResult(obj.getBoolean("result"));
			r.setMsg(obj.getString("msg"));
			return r;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * POSTs the name/value pairs as a UTF-8 form to host + path; returns the body of a 200 answer,
	 * otherwise null (a null body makes the JSON parsers above fail, and so the call).
	 */
	private static String post(String path, String... params) {
		try {
			StringBuilder sb = new StringBuilder();
			// Params must be name/value pairs. An odd count throws ArrayIndexOutOfBoundsException,
			// which the catch turns into null.
			for (int i = 0; i < params.length; i += 2) {
				// Null values go out as empty strings. Only values are encoded, so names must be
				// form-safe. For example, ("msg_id", "0", "imei", "-1") gives "msg_id=0&imei=-1".
				String v = params[i + 1] == null ? "" : params[i + 1];
				sb.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(v, "UTF-8"));
			}
			HttpURLConnection con = (HttpURLConnection) new URL(Setting.getServiceHost() + path).openConnection();
			// Asking for output makes HttpURLConnection send a POST.
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = con.getOutputStream();
			os.write(sb.toString().getBytes("UTF-8"));
			os.close();
			// Only 200 counts as success; any other code, even another 2xx, gives null.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = con.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] bs = new byte[1024];
			int len;
			// Reads the whole body into memory before decoding it as UTF-8, so a multi-byte
			// character split across reads is not broken.
			while ((len = is.read(bs)) != -1) {
				bos.write(bs, 0, len);
			}
			is.close();
			return new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
