// Stands in for the Bmob SDK's entry point; the cloud is in-process, so there is nothing to connect to.
package cn.bmob.v3;

import android.content.Context;

public class Bmob {
	/**
	 * Empty: appId is ignored, unlike Bmob's initialize.
	 */
	public static void initialize(Context context, String appId) {
	}
}
