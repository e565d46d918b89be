// Stands in for the Bmob SDK's BmobPushManager: pushes through the app's c.BmobApi with the query's conditions as "where".
package cn.bmob.v3;

import android.content.Context;

import c.BmobApi;

public class BmobPushManager {
	private final Context mContext;
	private BmobQuery<BmobInstallation> mQuery;

	public BmobPushManager(Context context) {
		mContext = context;
	}

	public void setQuery(BmobQuery<BmobInstallation> query) {
		mQuery = query;
	}

	public void pushMessage(String msg) {
		new BmobApi().sendPush(mContext, msg, mQuery == null ? null : mQuery.where, null);
	}
}
