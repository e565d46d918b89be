// Stands in for the Bmob SDK's RequestManager: answers c.BmobApi's endpoints (push, timestamp, email_verify, reset) in-process.
package cn.bmob.v3.requestmanager;

import a.ApiRequest;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.push.BmobPushMessageReceiver;
import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.XListener;

import g.JsonNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike Bmob's SDK, no HTTP request is made: the endpoints are answered in this process, and any
 * other url fails with 404.
 */
public class RequestManager {
	private final Context mContext;
	private final ApiRequest mRequest;

	private RequestManager(Context context, ApiRequest request) {
		mContext = context;
		mRequest = request;
	}

	public static Map<String, String> getHeaders(Context context) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
		return headers;
	}

	public static String getUuid(Context context) {
		return BmobInstallation.getCurrentInstallation(context).getInstallationId();
	}

	public static RequestManager getInstance(Context context) {
		return new RequestManager(context, null);
	}

	public RequestManager build(ApiRequest request) {
		return new RequestManager(mContext, request);
	}

	public void execute(final XListener listener) {
		final String url = mRequest.url;
		final JSONObject data = mRequest.params.optJSONObject("data");
		// Unlike Bmob's service, no email is sent: these calls succeed only when some stored user
		// has that email, and fail with 205 otherwise.
		if (url.endsWith("/email_verify") || url.endsWith("/reset")) {
			final String email = data.optString("email");
			BmobQuery<BmobUser> query = new BmobQuery<BmobUser>();
			query.addWhereEqualTo("email", email);
			query.findObjects(mContext, new FindListener<BmobUser>() {
				@Override
				public void onSuccess(List<BmobUser> users) {
					if (users.isEmpty()) {
						listener.onFailure(205, "No user found with email '" + email + "'.");
					} else {
						listener.onSuccess(new JsonNode(new JSONObject()));
					}
				}

				@Override
				public void onError(int code, String msg) {
					listener.onFailure(code, msg);
				}
			});
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					if (url.endsWith("/timestamp")) {
						listener.onSuccess(new JsonNode(new JSONObject().put("S", System.currentTimeMillis() / 1000)));
					} else if (url.endsWith("/push")) {
						// The push reaches only this app on this device, as a broadcast, and only
						// when where matches; the call reports success either way.
						if (isThisDevice(data.optJSONObject("where"))) {
							Intent intent = new Intent(BmobPushMessageReceiver.ACTION_MESSAGE);
							intent.setPackage(mContext.getPackageName());
							intent.putExtra(BmobPushMessageReceiver.EXTRA_MSG, data.getJSONObject("data").getString("alert"));
							mContext.sendBroadcast(intent);
						}
						listener.onSuccess(new JsonNode(new JSONObject()));
					} else {
						listener.onFailure(404, "unknown endpoint " + url);
					}
				} catch (JSONException e) {
					listener.onFailure(9015, e.toString());
				}
			}
		});
	}

	/** True when there is no where, or each of its keys equals this device installation's field. */
	private boolean isThisDevice(JSONObject where) throws JSONException {
		if (where == null) {
			return true;
		}
		BmobInstallation me = BmobInstallation.getCurrentInstallation(mContext);
		JSONObject mine = new JSONObject().put("installationId", me.getInstallationId()).put("objectId", me.getObjectId());
		for (Iterator<String> it = where.keys(); it.hasNext();) {
			String k = it.next();
			if (!String.valueOf(where.get(k)).equals(mine.optString(k, null))) {
				return false;
			}
		}
		return true;
	}
}
