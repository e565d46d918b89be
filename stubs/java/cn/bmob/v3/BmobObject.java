// Stands in for the Bmob SDK's BmobObject; the in-process "cloud" is a static map of tables of JSON records.
package cn.bmob.v3;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.listener.BmobCallback;
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Unlike Bmob's SDK, which talks to Bmob's servers, every record lives in one static map inside
 * this process. Nothing is shared between devices, and everything is lost when the process ends.
 * Listeners are still answered later, on the main thread.
 */
public class BmobObject {
	private static final Map<String, Map<String, JSONObject>> CLOUD = new HashMap<String, Map<String, JSONObject>>();

	private String objectId;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void save(Context context, SaveListener listener) {
		objectId = newId();
		table(getClass()).put(objectId, toJson());
		answer(listener, 0, null);
	}

	public void update(Context context, String objectId, UpdateListener listener) {
		JSONObject old = table(getClass()).get(objectId);
		if (old == null) {
			answer(listener, 101, "object not found for " + objectId);
			return;
		}
		this.objectId = objectId;
		merge(old, toJson());
		answer(listener, 0, null);
	}

	public void delete(Context context, DeleteListener listener) {
		boolean removed = table(getClass()).remove(objectId) != null;
		answer(listener, removed ? 0 : 101, "object not found for " + objectId);
	}

	static Map<String, JSONObject> table(Class<?> c) {
		String name = BmobUser.class.isAssignableFrom(c) ? "_User"
				: BmobInstallation.class.isAssignableFrom(c) ? "_Installation" : c.getSimpleName();
		Map<String, JSONObject> t = CLOUD.get(name);
		if (t == null) {
			t = new LinkedHashMap<String, JSONObject>();
			CLOUD.put(name, t);
		}
		return t;
	}

	static String newId() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 10);
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("bmob", Context.MODE_PRIVATE);
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	static void answer(final BmobCallback listener, final int code, final String msg) {
		post(new Runnable() {
			@Override
			public void run() {
				if (code == 0) {
					listener.onSuccess();
				} else {
					listener.onFailure(code, msg);
				}
			}
		});
	}

	static void merge(JSONObject into, JSONObject from) {
		try {
			for (Iterator<String> it = from.keys(); it.hasNext();) {
				String k = it.next();
				into.put(k, from.get(k));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The fields of this object's class and its superclasses that a record holds. */
	private static boolean stored(Field f) {
		// Only String, int, long, boolean and double fields are stored. Fields such as Integer or
		// BmobFile are dropped, where Bmob's SDK would save them.
		Class<?> t = f.getType();
		return !Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && (t == String.class || t == int.class
				|| t == long.class || t == boolean.class || t == double.class);
	}

	/** The record of this object's stored fields; null fields are left out. */
	JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (stored(f)) {
						f.setAccessible(true);
						j.put(f.getName(), f.get(this));
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return j;
	}

	void fill(JSONObject j) {
		try {
			for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					String n = f.getName();
					if (stored(f) && j.has(n)) {
						Class<?> t = f.getType();
						Object v;
						if (t == int.class) {
							v = j.getInt(n);
						} else if (t == long.class) {
							v = j.getLong(n);
						} else if (t == boolean.class) {
							v = j.getBoolean(n);
						} else if (t == double.class) {
							v = j.getDouble(n);
						} else {
							v = j.getString(n);
						}
						f.setAccessible(true);
						f.set(this, v);
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static <T> T create(Class<T> c, JSONObject j) {
		try {
			T o = c.newInstance();
			((BmobObject) o).fill(j);
			return o;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
