/*
 * Serves as the "more" screen: sharing the app, clearing cached audio, a manual update check,
 * rating in a store, sending an exchange message, and logging in or out. The logout entry's label
 * follows whether a current user exists and is checked again in onResume, so it updates after a
 * return from ActLogin. A manual update check loosens the update agent's settings and installs
 * updateListener; onStop restores those settings and clears the listeners.
 */
package com.neo.crazyphonetic.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.entity.User;
import com.neo.crazyphonetic.file.AudioFileManager;
import com.neo.crazyphonetic.setting.Setting;
import com.neo.crazyphonetic.util.BmobPushUtil;
import com.neo.crazyphonetic.util.NeoUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class ActMore extends BaseActivity {
	private TextView mTxtClearCache;
	private TextView mTxtCheckUpdate;
	private TextView mTxtCleanAdPer;
	private TextView mTxtClearAdTemp;
	private TextView mTxtAssess;
	private TextView mTxtSendMsg;
	private TextView mTxtDownApp;
	private TextView mTxtCurrentPoint;
	private TextView mTxtShare;
	private TextView mButLogout;

	private AudioFileManager mManager;

	private final int POINT_PERMANENT = 100;
	private final int POINT_TEMP = 10;

	private int mShowSpotCount;
	private int mCurrentPoint;

	/**
	 * This Handler is created as the activity is constructed on the main thread, so handleMessage
	 * runs there and can safely show the toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showToast("清除缓存完成");
			super.handleMessage(msg);
		}
	};

	@Override
	protected void init() {
		super.TAG = "ActMore";
		super.setContentView(R.layout.act_more);

		mManager = new AudioFileManager();

		mTxtClearCache = (TextView) super.findViewById(R.id.txt_act_more_clear_cache);
		mTxtCheckUpdate = (TextView) super.findViewById(R.id.txt_act_more_check_update);
		mTxtCleanAdPer = (TextView) super.findViewById(R.id.txt_act_more_permanent);
		mTxtClearAdTemp = (TextView) super.findViewById(R.id.txt_act_more_temp);
		mTxtAssess = (TextView) super.findViewById(R.id.txt_act_more_assess);
		mTxtSendMsg = (TextView) super.findViewById(R.id.txt_act_more_send_msg);
		mTxtDownApp = (TextView) super.findViewById(R.id.txt_act_more_down_app);
		mTxtCurrentPoint = (TextView) super.findViewById(R.id.txt_act_more_current_points);
		mTxtShare = (TextView) super.findViewById(R.id.txt_act_more_share);

		mTxtClearCache.setOnClickListener(this);
		mTxtCheckUpdate.setOnClickListener(this);
		mTxtCleanAdPer.setOnClickListener(this);
		mTxtClearAdTemp.setOnClickListener(this);
		mTxtAssess.setOnClickListener(this);
		mTxtSendMsg.setOnClickListener(this);
		mTxtDownApp.setOnClickListener(this);
		mTxtShare.setOnClickListener(this);

		initAd();

		mButLogout = (TextView) findViewById(R.id.txt_act_more_logout);
		mButLogout.setOnClickListener(this);

		checkLogoutButStatus();
	}

	private void checkLogoutButStatus() {
		// A null current user means that nobody is logged in, and the entry then acts as a login
		// link.
		User user = BmobUser.getCurrentUser(mContext, User.class);
		if (user == null) {
			mButLogout.setText("点击登录");
		} else {
			mButLogout.setText("退出登录");
		}
	}

	private void initAd() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_act_more_share:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			shareIntent.putExtra(Intent.EXTRA_TEXT, "英语发音不标准？疯狂音标来纠正！" + Setting.getDownloadUrl());
			startActivity(Intent.createChooser(shareIntent, "分享"));
			break;
		case R.id.txt_act_more_clear_cache:
			// Deleting the audio directory can be slow, so it runs on a worker thread and then
			// posts to mHandler to report completion on the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					mManager.deleteFile(mManager.getAudioFileDirectory());
					mHandler.sendEmptyMessage(0);
				}
			}).start();
			break;
		case R.id.txt_act_more_check_update:
			// Update checks may run on any network and do not pop up automatically, so
			// updateListener decides what to show; forceUpdate checks right away.
			UmengUpdateAgent.setUpdateCheckConfig(false);
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(updateListener);
			UmengUpdateAgent.forceUpdate(mContext);
			break;
		case R.id.txt_act_more_assess:
			// If no app can open the market URI, the user gets a toast instead of a crash.
			Uri marketUri = Uri.parse("market://details?id=com.neo.crazyphonetic");
			Intent assessIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			try {
				startActivity(assessIntent);
			} catch (ActivityNotFoundException e) {
				showToast("没有可用的应用市场~");
			}
			break;
		case R.id.txt_act_more_send_msg:
			Intent intent = new Intent();
			intent.setClass(mContext, ActSendExchange.class);
			startActivity(intent);
			break;
		case R.id.txt_act_more_logout:
			// 先判断有没有登录
			if (NeoUtils.isLogined()) {
				// 退出推送
				BmobPushUtil.getInstance().removeUserForBmobPush();
				// 退出登录
				BmobUser.logOut(this);

				NeoUtils.showToast("退出登录成功");

				// Listeners such as ActExchange reload their content for the logged-out state.
				sendBroadcast(new Intent(PhoneticApp.BC_REFRESH_MY_CENTER));

				mButLogout.setText("点击登录");
			} else {
				// Without a logged-in user the entry opens the login screen, and onResume corrects
				// the label after the user returns.
				startActivity(new Intent(mContext, ActLogin.class));
			}
			break;
		default:
			break;
		}
	}

	private UmengUpdateListener updateListener = new UmengUpdateListener() {
		@Override
		public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
			// The case labels carry the meaning of each status code; any other status is ignored
			// without a message.
			switch (updateStatus) {
			case 0: // has update
				UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
				break;
			case 1: // has no update
				showToast("没有更新~");
				break;
			case 2: // none wifi
				showToast("没有wifi连接， 只在wifi下更新~");
				break;
			case 3: // time out
				showToast("超时~");
				break;
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// These calls return the update agent to wifi-only checks with automatic popups and drop
		// the listeners, so no callback reaches this activity after it stops.
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateListener(null);
		UmengUpdateAgent.setDownloadListener(null);
		UmengUpdateAgent.setDialogListener(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkLogoutButStatus();
	}
}
