/*
 * Turns each message from the Bmob push service into a status-bar notification. Tapping the
 * notification opens the login screen and carries the class name of the activity to show next.
 */
package com.neo.crazyphonetic.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.bmob.push.BmobPushMessageReceiver;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.activity.ActLogin;
import com.neo.crazyphonetic.activity.ActRelateMe;

/*******************************************************************************
 * 功能描述 : 用于接收Push推送过来的消息
 *******************************************************************************/
public class BmobMessageReceiver extends BmobPushMessageReceiver {

	@Override
	public void onMessage(Context context, String msg) {
		
		NotificationManager notManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.img_push_notification;
		notification.tickerText = "我的空间动态提醒";
		notification.when = System.currentTimeMillis();

		Intent go2ActLogin = new Intent();
		// ACTION_MAIN with the LAUNCHER category makes the tap start ActLogin the way the app
		// launcher would.
		go2ActLogin.setAction(Intent.ACTION_MAIN);
		go2ActLogin.addCategory(Intent.CATEGORY_LAUNCHER);
		go2ActLogin.setClass(context, ActLogin.class);
		go2ActLogin.putExtra("next_activity",ActRelateMe.class.getName());
		PendingIntent pi = PendingIntent.getActivity(context, 0, go2ActLogin, 0);
		notification.setLatestEventInfo(context, "来自疯狂音标的消息", msg, pi);

		// 使用系统默认的通知铃声
		notification.defaults |= Notification.DEFAULT_SOUND;

		// 点击通知栏则通知自动消失
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// The id is always 1, so each new message replaces the previous notification instead of
		// adding another.
		notManager.notify(1, notification);
	}
}
