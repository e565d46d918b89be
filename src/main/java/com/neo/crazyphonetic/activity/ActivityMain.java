/*
 * Main shell built on ActivityGroup. Five bottom tab buttons each map to a child activity in
 * classes. A child's window decor view is placed inside the container layout, so only one child is
 * shown at a time. lastClickView and mTxtLast remember the current tab, so a repeated tap does
 * nothing and a new tap restyles both tabs. At startup it also runs the Umeng update check and
 * online-config fetch, stores the returned settings, and initializes Bmob. Back must be pressed
 * twice within two seconds to exit.
 */
package com.neo.crazyphonetic.activity;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.Bmob;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.setting.Setting;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用的主界面
 */
public class ActivityMain extends ActivityGroup implements OnClickListener {

	public static final String BMOB_APP_ID = "YOUR_BMOB_APP_ID";
	/**
	 * 每个Activity的class名称集合
	 */
	private Class[] classes = { ActStudy.class, ActPractice.class,
			ActMyCenter.class, ActExchange.class, ActMore.class };
	private LinearLayout mButPhonetic;
	private LinearLayout mButAbc;
	private LinearLayout mButPractice;
	private LinearLayout mButMore;
	private LinearLayout mButExchange;
	private TextView mTxtLast, mTxtPhonetic, mTxtAbc, mTxtPractice,
			mTxtExchange, mTxtMore;
	private RelativeLayout container;
	private View lastClickView;
	private AnimationDrawable animationDrawable;
	private Context mContext;
	private boolean mIsAdRun;
	private Handler mHandler;
	private long lastTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_v1);
		init();
	}

	private void init() {
		mContext = this;
		container = (RelativeLayout) super
				.findViewById(R.id.continer_activity_main);
		mButPhonetic = (LinearLayout) super
				.findViewById(R.id.but_activity_main_phonetic);
		mButAbc = (LinearLayout) super.findViewById(R.id.but_activity_main_abc);
		mButPractice = (LinearLayout) super
				.findViewById(R.id.but_activity_main_practice);
		mButExchange = (LinearLayout) super
				.findViewById(R.id.but_activity_main_exchange);
		mButMore = (LinearLayout) super
				.findViewById(R.id.but_activity_main_more);

		mTxtPhonetic = (TextView) super
				.findViewById(R.id.txt_activity_main_phonetic);
		mTxtAbc = (TextView) super.findViewById(R.id.txt_activity_main_abc);
		mTxtPractice = (TextView) super
				.findViewById(R.id.txt_activity_main_practice);
		mTxtExchange = (TextView) super
				.findViewById(R.id.txt_activity_main_exchange);
		mTxtMore = (TextView) super.findViewById(R.id.txt_activity_main_more);

		mHandler = new Handler();

		// The phonetic tab starts as current and highlighted, to match the switchActivity(0) call
		// below, so the first tap on it is ignored.
		lastClickView = mButPhonetic;
		mTxtLast = mTxtPhonetic;
		mTxtPhonetic.setTextColor(0xffeeeeee);
		mButPhonetic.setOnClickListener(this);
		mButAbc.setOnClickListener(this);
		mButPractice.setOnClickListener(this);
		mButExchange.setOnClickListener(this);
		mButMore.setOnClickListener(this);

		switchActivity(0);

		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.update(this);
		MobclickAgent.updateOnlineConfig(mContext);
		MobclickAgent
				.setOnlineConfigureListener(new UmengOnlineConfigureListener() {

					@Override
					public void onDataReceived(JSONObject json) {
						if (json != null) {

							try {
								// getBoolean throws JSONException when the key is absent, which
								// skips reading download_url as well; an empty URL is never
								// stored.
								boolean isAdOn = json
										.getBoolean("bd_iad_switch");
								Setting.setIAdSwitch(isAdOn);
								String s = json.getString("download_url");
								if (!TextUtils.isEmpty(s)) {
									Setting.setDownloadUrl(s);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		Bmob.initialize(this, BMOB_APP_ID);
	}

	/**
	 * Skips everything when the tapped view is already current. Otherwise it dims the previous
	 * label, highlights the new one, starts the pressed-tab animation on the new button and
	 * flattens the old button's background. The old button is taken from lastClickView, which
	 * onClick updates only after this returns.
	 */
	private void switchActivity(View v, TextView txt, int which) {
		if (lastClickView != v) {
			mTxtLast.setTextColor(0xff555555);
			// A null label leaves mTxtLast pointing at the previous label, so the next switch dims
			// that label again.
			if (txt != null) {
				txt.setTextColor(0xffeeeeee);
				mTxtLast = txt;
			}
			v.setBackgroundResource(R.drawable.anim_set_but_bottom_navigator_light_deep);
			animationDrawable = (AnimationDrawable) v.getBackground();
			animationDrawable.start();
			lastClickView.setBackgroundColor(0xffCCCCCC);

			switchActivity(which);
		}
	}

	private void switchActivity(int which) {
		// Removes the previous child's view first, so the container never holds two tab windows at
		// once.
		container.removeAllViews();
		// Each tab uses the fixed id "activity" plus its index, so the local activity manager
		// keeps one child per tab and the single-top flag lets it reuse that child instead of
		// stacking a new one.
		Window w = getLocalActivityManager().startActivity(
				"activity" + which,
				new Intent(this, classes[which])
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
		View v = w.getDecorView();
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(param);
		container.addView(v);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_activity_main_phonetic:
			switchActivity(v, mTxtPhonetic, 0);
			break;
		case R.id.but_activity_main_abc:
			switchActivity(v, mTxtAbc, 1);
			break;
		case R.id.but_activity_main_practice:
			switchActivity(v, mTxtPractice, 2);
			break;
		case R.id.but_activity_main_exchange:
			switchActivity(v, mTxtExchange, 3);
			break;
		case R.id.but_activity_main_more:
			switchActivity(v, mTxtMore, 4);
			break;
		}
		// Updated after switchActivity has used the old value to reset the previous button's
		// background.
		lastClickView = v;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		long currentTime = System.currentTimeMillis();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// lastTime starts at 0, so the first press always shows the hint. For example, presses
			// at t and t+1500 ms exit, while presses at t and t+2500 ms show the hint twice.
			if ((currentTime - lastTime) > 2000) {
				Toast.makeText(mContext, "再按一次退出", Toast.LENGTH_SHORT).show();
				lastTime = currentTime;
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
