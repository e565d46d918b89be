// Stands in for the Bmob SDK's XListener.
package cn.bmob.v3.listener;

import g.JsonNode;

public abstract class XListener {
	public abstract void onSuccess(JsonNode response);

	public abstract void onFailure(int code, String msg);
}
