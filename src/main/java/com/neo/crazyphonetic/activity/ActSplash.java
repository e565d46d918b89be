/*
 * Splash screen that shows its layout for one second, then starts ActivityMain and finishes
 * itself, so it does not stay on the back stack.
 */
package com.neo.crazyphonetic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.neo.crazyphonetic.R;

/**
 * 欢迎界面
 */
public class ActSplash extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		setContentView(R.layout.act_splash);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(mContext, ActivityMain.class);
				startActivity(intent);
				finish();
			}
		}, 1000);

	}

	/**
	 * Consumes the back key while the splash is showing, so the user cannot leave before the
	 * delayed hand-off runs.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

}
