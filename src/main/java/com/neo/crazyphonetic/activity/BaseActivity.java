package com.neo.crazyphonetic.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.neo.crazyphonetic.util.NeoUtils;

/**
 * Base of the Act* screens: keeps the application, fills the screen sizes and calls init().
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
	protected PhoneticApp mContext;
	/**
	 * Subclasses overwrite this in init.
	 */
	protected String TAG = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = (PhoneticApp) getApplication();
		// Popups and headers read PhoneticApp.mScreenW and mDensity, so they are filled first.
		NeoUtils.checkScreenParams(this);
		// Runs inside onCreate after mContext is set, so init may use mContext.
		init();
	}

	protected abstract void init();

	protected void showToast(String s) {
		NeoUtils.showToast(s);
	}

	/**
	 * Empty, so a subclass only overrides it when it sets itself as a click listener.
	 */
	@Override
	public void onClick(View v) {
	}
}
