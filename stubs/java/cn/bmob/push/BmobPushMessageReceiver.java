// Stands in for the Bmob SDK's push receiver: hands the message of a push broadcast to onMessage.
package cn.bmob.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BmobPushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_MESSAGE = "cn.bmob.push.action.MESSAGE";
	public static final String EXTRA_MSG = "msg";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_MESSAGE.equals(intent.getAction())) {
			onMessage(context, intent.getStringExtra(EXTRA_MSG));
		}
	}

	public abstract void onMessage(Context context, String msg);
}
