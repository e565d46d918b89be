// Stands in for the Bmob SDK's BmobInstallation: this app install's id, kept in SharedPreferences, and its "_Installation" record.
package cn.bmob.v3;

import android.content.Context;

import java.util.UUID;

import org.json.JSONObject;

public class BmobInstallation extends BmobObject {
	private static final String KEY_ID = "installationId";

	private String installationId;

	public String getInstallationId() {
		return installationId;
	}

	public static BmobInstallation getCurrentInstallation(Context context) {
		String id = prefs(context).getString(KEY_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			prefs(context).edit().putString(KEY_ID, id).commit();
		}
		BmobInstallation i = new BmobInstallation();
		i.installationId = id;
		for (JSONObject j : table(BmobInstallation.class).values()) {
			if (id.equals(j.optString("installationId"))) {
				i.fill(j);
			}
		}
		return i;
	}

	/** Stores this installation in the cloud (once: a saved one keeps its objectId). */
	public void save() {
		if (getObjectId() == null) {
			setObjectId(newId());
		}
		table(getClass()).put(getObjectId(), toJson());
	}

	public static BmobQuery<BmobInstallation> getQuery() {
		return new BmobQuery<BmobInstallation>();
	}
}
