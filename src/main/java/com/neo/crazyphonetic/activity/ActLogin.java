/*
 * Logs a user in or registers them with a username and password, and can forward to another
 * activity whose class name arrives in the "next_activity" extra. init skips the form when a user
 * is already logged in and a target is given. Both buttons go through checkInputAvailable, which
 * also stores the trimmed values in mUsername and mPassword for the listeners to use. A successful
 * login registers the user for push, broadcasts the refresh action, and then forwards or finishes.
 * A successful registration shows a hint and records the new user through NetApi in the
 * background.
 */
package com.neo.crazyphonetic.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bmob.v3.listener.InsertListener;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.entity.User;
import com.neo.crazyphonetic.util.BmobPushUtil;
import com.neo.crazyphonetic.util.NeoUtils;
import com.neo.crazyphonetic.util.NetApi;

public class ActLogin extends BaseActivity {
	private EditText mEditUsername;
	private EditText mEditPassword;
	private Button mButLogin;
	private Button mButRegister;
	private ImageButton mButBack;
	private TextView mTxtHint;
	private ProgressBar mProgress;

	/**
	 * These are ARGB colours for the hint text: the blue one marks progress or success, the red
	 * one marks failure.
	 */
	private final int COLOR_NORMAL = 0xFF32C8FF;
	private final int COLOR_ERROR = 0xFFFF6262;

	/**
	 * This holds a fully qualified class name; when it is null or empty, a successful login simply
	 * closes this screen.
	 */
	private String mNextActivity;

	private String mUsername;
	private String mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		super.setContentView(R.layout.act_login);

		mEditUsername = (EditText) findViewById(R.id.edit_act_login_username);
		mEditPassword = (EditText) findViewById(R.id.edit_act_login_password);
		mButLogin = (Button) findViewById(R.id.but_act_login_login);
		mButRegister = (Button) findViewById(R.id.but_act_login_register);
		mButBack = (ImageButton) findViewById(R.id.but_act_login_back);
		mTxtHint = (TextView) findViewById(R.id.txt_act_login_hint);
		mProgress = (ProgressBar) findViewById(R.id.progressbar_act_login_loading);

		mButLogin.setOnClickListener(this);
		mButRegister.setOnClickListener(this);
		mButBack.setOnClickListener(this);

		mNextActivity = super.getIntent().getStringExtra("next_activity");

		// When a user is already logged in and no target is given, the form stays on screen. With
		// a target, finish runs in finally, so the screen closes even if the class name cannot be
		// resolved.
		if (NeoUtils.isLogined()) {
			if (!TextUtils.isEmpty(mNextActivity)) {
				try {
					Intent intent = new Intent(mContext, Class.forName(mNextActivity));
					startActivity(intent);
				} catch (ClassNotFoundException e) {
				} finally {
					finish();
				}
			}
		}
	}

	/**
	 * 检查输入是否合法
	 * 
	 * @return 合法则返回true，否则返回false
	 */
	private boolean checkInputAvailable() {
		boolean available = false;

		// Validation has a side effect: these fields are overwritten on each call, and the
		// listeners read them afterwards. Lengths are measured after trimming, so "  abc12 " is 5
		// characters and triggers the minimum-length toast.
		mUsername = mEditUsername.getText().toString().trim();
		mPassword = mEditPassword.getText().toString().trim();

		if (TextUtils.isEmpty(mUsername)) {
			NeoUtils.showToast("请输入用户名");
		} else if (mUsername.length() > 15) {
			NeoUtils.showToast("用户名长度不能超过15");
		} else if (TextUtils.isEmpty(mPassword)) {
			NeoUtils.showToast("请输入密码");
		} else if (mPassword.length() > 15) {
			NeoUtils.showToast("密码长度不能超过15");
		} else if (mPassword.length() < 6) {
			NeoUtils.showToast("密码长度最少为6");
		} else {
			available = true;
		}

		return available;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_act_login_back:
			finish();
			break;
		case R.id.but_act_login_login:
			if (checkInputAvailable()) {
				mTxtHint.setTextColor(COLOR_NORMAL);
				mTxtHint.setText("正在登录");
				mTxtHint.setVisibility(View.VISIBLE);
				mProgress.setVisibility(View.VISIBLE);

				// A fresh User object is built on each click from the fields that validation has
				// just set.
				final User myUser = new User();
				myUser.setUsername(mUsername);
				myUser.setPassword(mPassword);
				myUser.login(this, new InsertListener() {

					@Override
					public void onSuccess() {
						// 登录成功了，推送模块启动
						BmobPushUtil.getInstance().registerUserForBmobPush();

						NeoUtils.showToast("登录成功");

						// ActExchange, among other listeners, reloads on this broadcast so that it
						// reflects the newly logged-in user.
						sendBroadcast(new Intent(PhoneticApp.BC_REFRESH_MY_CENTER));

						// 判断跳转目标
						if (TextUtils.isEmpty(mNextActivity)) {
							finish();
						} else {
							// Forwarding mirrors init, and finish in finally closes the login
							// screen whether or not the class resolves.
							try {
								Intent intent = new Intent(mContext, Class.forName(mNextActivity));
								startActivity(intent);
							} catch (ClassNotFoundException e) {
							} finally {
								finish();
							}
						}
					}

					@Override
					public void onFailure(String msg) {
						// On failure the spinner is removed and the hint turns red, so the user
						// can edit the fields and retry.
						mTxtHint.setVisibility(View.VISIBLE);
						mTxtHint.setTextColor(COLOR_ERROR);
						mTxtHint.setText("登录失败");
						mProgress.setVisibility(View.GONE);
					}
				});
			}
			break;
		case R.id.but_act_login_register:
			if (checkInputAvailable()) {
				mTxtHint.setTextColor(COLOR_NORMAL);
				mTxtHint.setText("正在注册");
				mTxtHint.setVisibility(View.VISIBLE);
				mProgress.setVisibility(View.VISIBLE);

				final User myUser = new User();
				myUser.setUsername(mUsername);
				myUser.setPassword(mPassword);
				myUser.signUp(this, new InsertListener() {

					@Override
					public void onSuccess() {
						mTxtHint.setTextColor(COLOR_NORMAL);
						mTxtHint.setVisibility(View.VISIBLE);
						mTxtHint.setText("注册成功，点击登录");
						// INVISIBLE keeps the spinner's layout space, whereas the failure path
						// uses GONE.
						mProgress.setVisibility(View.INVISIBLE);

						// addUser makes a network call, so it runs on a background task, and only
						// when signUp has given the user an object id.
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								if (!TextUtils.isEmpty(myUser.getObjectId())) {
									NetApi.addUser(myUser);
								}
								return null;
							}

						}.execute();
					}

					@Override
					public void onFailure(String msg) {
						mTxtHint.setVisibility(View.VISIBLE);
						mTxtHint.setTextColor(COLOR_ERROR);
						// Every failure is reported as the username being taken; the msg argument
						// is not shown.
						mTxtHint.setText("注册失败，用户名已被占用");
						mProgress.setVisibility(View.GONE);
					}
				});
			}
			break;
		default:
			break;
		}
	}
}
