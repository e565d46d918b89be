// Stands in for the Bmob push service starter; pushes are delivered in-process by the RequestManager stand-in.
package cn.bmob.push;

import android.content.Context;

public class BmobPush {
	/**
	 * Empty, unlike Bmob's, which starts the push service.
	 */
	public static void startWork(Context context, String appId) {
	}
}
