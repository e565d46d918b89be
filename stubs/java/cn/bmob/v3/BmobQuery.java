// Stands in for the Bmob SDK's BmobQuery: equality conditions over the stored records of the listener's type.
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.FindListener;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike Bmob's SDK, no request leaves the process: the in-memory table is scanned, and only
 * equality conditions can be set.
 */
public class BmobQuery<T> {
	final JSONObject where = new JSONObject();

	public void addWhereEqualTo(String field, Object value) {
		try {
			where.put(field, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public void findObjects(Context context, final FindListener<T> listener) {
		final List<T> found = new ArrayList<T>();
		String error = null;
		try {
			Class<T> c = (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
			for (JSONObject j : BmobObject.table(c).values()) {
				if (matches(j)) {
					found.add(BmobObject.create(c, j));
				}
			}
		} catch (Exception e) {
			error = e.toString();
		}
		final String err = error;
		BmobObject.post(new Runnable() {
			@Override
			public void run() {
				if (err == null) {
					listener.onSuccess(found);
				} else {
					listener.onError(9015, err);
				}
			}
		});
	}

	private boolean matches(JSONObject j) {
		for (Iterator<String> it = where.keys(); it.hasNext();) {
			String k = it.next();
			if (!j.has(k) || !String.valueOf(j.opt(k)).equals(String.valueOf(where.opt(k)))) {
				return false;
			}
		}
		return true;
	}
}
