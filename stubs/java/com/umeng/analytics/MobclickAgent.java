// Stands in for Umeng's MobclickAgent: delivers an online config set through setOnlineConfig (none by default).
package com.umeng.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

public class MobclickAgent {
	private static JSONObject sConfig;
	private static UmengOnlineConfigureListener sListener;

	/** The config the next updateOnlineConfig delivers; null for none. */
	public static void setOnlineConfig(JSONObject config) {
		sConfig = config;
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
		sListener = listener;
	}

	/** Delivers the config (null when none) to the listener set by then, on the main thread. */
	public static void updateOnlineConfig(Context context) {
		// Nothing is fetched from Umeng; only setOnlineConfig's config arrives.
		final JSONObject config = sConfig;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sListener != null) {
					sListener.onDataReceived(config);
				}
			}
		});
	}
}
