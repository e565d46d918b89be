// Stands in for the Bmob SDK's BmobUser: users in the "_User" table, the logged-in one kept in SharedPreferences.
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.InsertListener;
import cn.bmob.v3.listener.UpdateListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike Bmob's SDK, accounts exist only in this process's memory table and vanish when it ends.
 * The current user saved in SharedPreferences outlives the process.
 */
public class BmobUser extends BmobObject {
	private static final String KEY_CURRENT = "currentUser";

	private String username;
	private String password;
	private String email;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/** Stores this user with a new objectId; does not log in. */
	public void signUp(Context context, InsertListener listener) {
		if (byName(username) != null) {
			done(listener, "username '" + username + "' already taken.");
			return;
		}
		setObjectId(newId());
		table(getClass()).put(getObjectId(), toJson());
		done(listener, null);
	}

	/** On success fills this object from the cloud and makes it the current user. */
	public void login(Context context, InsertListener listener) {
		JSONObject j = byName(username);
		if (j == null || !j.optString("password").equals(password)) {
			done(listener, "username or password incorrect.");
			return;
		}
		fill(j);
		password = null;
		keep(context, j);
		done(listener, null);
	}

	public static <T> T getCurrentUser(Context context, Class<T> c) {
		String s = prefs(context).getString(KEY_CURRENT, null);
		try {
			return s == null ? null : create(c, new JSONObject(s));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public static void logOut(Context context) {
		prefs(context).edit().remove(KEY_CURRENT).commit();
	}

	/** Writes this (current) user's fields to its record and to the saved current user. */
	public void updateObject(Context context, UpdateListener listener) {
		JSONObject other = byName(username);
		if (other != null && !other.optString("objectId").equals(getObjectId())) {
			answer(listener, 202, "username '" + username + "' already taken.");
			return;
		}
		JSONObject j = table(getClass()).get(getObjectId());
		if (j == null) {
			j = new JSONObject();
			table(getClass()).put(getObjectId(), j);
		}
		merge(j, toJson());
		keep(context, j);
		answer(listener, 0, null);
	}

	private static JSONObject byName(String name) {
		for (JSONObject j : table(BmobUser.class).values()) {
			if (name != null && name.equals(j.optString("username"))) {
				return j;
			}
		}
		return null;
	}

	private static void keep(Context context, JSONObject record) {
		JSONObject j = new JSONObject();
		merge(j, record);
		j.remove("password");
		prefs(context).edit().putString(KEY_CURRENT, j.toString()).commit();
	}

	private static void done(final InsertListener listener, final String error) {
		post(new Runnable() {
			@Override
			public void run() {
				if (error == null) {
					listener.onSuccess();
				} else {
					listener.onFailure(error);
				}
			}
		});
	}
}
