// Stands in for Umeng's UmengUpdateAgent: compares a latest version set through setLatestVersion with the app's versionCode.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static boolean sUpdateCheckConfig = true;
	private static boolean sUpdateOnlyWifi = true;
	private static boolean sUpdateAutoPopup = true;
	private static UmengUpdateListener sUpdateListener;
	private static UmengDownloadListener sDownloadListener;
	private static UmengDialogButtonListener sDialogListener;
	private static int sLatestCode;
	private static UpdateResponse sLatest;

	/** The latest published version; a versionCode not above the app's (e.g. 0) means no update. */
	public static void setLatestVersion(int versionCode, String version, String updateLog) {
		sLatestCode = versionCode;
		sLatest = new UpdateResponse(version, updateLog);
	}

	public static void setUpdateCheckConfig(boolean check) {
		sUpdateCheckConfig = check;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		sUpdateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		sUpdateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sUpdateListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
		sDownloadListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		sDialogListener = listener;
	}

	public static void update(Context context) {
		check(context);
	}

	public static void forceUpdate(Context context) {
		check(context);
	}

	/** Answers the listener with 0 and the response when the latest is newer, else 1; auto-popup shows the dialog. */
	private static void check(final Context context) {
		// Asks no server: the latest version comes only from setLatestVersion, where Umeng's agent
		// queries its update service; the Wi-Fi, check-config, download and dialog settings are
		// stored but never read.
		int appCode = 0;
		try {
			appCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}
		final boolean newer = sLatestCode > appCode;
		final UpdateResponse response = newer ? sLatest : null;
		final UmengUpdateListener listener = sUpdateListener;
		final boolean popup = sUpdateAutoPopup;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(newer ? 0 : 1, response);
				}
				if (newer && popup) {
					showUpdateDialog(context, response);
				}
			}
		});
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		// A plain dialog with one OK button that downloads nothing, unlike Umeng's own update
		// dialog.
		new AlertDialog.Builder(context).setTitle("New version " + response.version).setMessage(response.updateLog)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
