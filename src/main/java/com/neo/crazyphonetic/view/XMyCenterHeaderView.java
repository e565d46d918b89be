/*
 * Drives a profile header with an avatar button, name and signature texts, a badge for the count
 * from NetApi.getRelateMeCount, and a blurred copy of the avatar split across two background image
 * views. refreshAvatar(Bitmap) crops to a centered square, shows it round, and starts a BlurBgTask
 * whose result fills mImgTopHeaderFg and mImgBg. refreshAvatar(String) loads a URL and passes the
 * bitmap back to refreshAvatar(Bitmap). initAvatar chooses between the current Bmob user and the
 * default background. setListView must run before the first blur finishes, because that task
 * writes to the view it supplies.
 */
package com.neo.crazyphonetic.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.activity.ActEditInfo;
import com.neo.crazyphonetic.activity.ActLogin;
import com.neo.crazyphonetic.activity.ActRelateMe;
import com.neo.crazyphonetic.activity.ActSendExchange;
import com.neo.crazyphonetic.activity.PhoneticApp;
import com.neo.crazyphonetic.entity.User;
import com.neo.crazyphonetic.util.BlurUtil;
import com.neo.crazyphonetic.util.NeoUtils;
import com.neo.crazyphonetic.util.NetApi;

import java.util.ArrayList;
import java.util.List;

public class XMyCenterHeaderView extends XHeaderView {
	protected ImageButton mButNewMsg;
	protected ImageButton mButPublish;
	protected ImageButton mImgPhoto;
	protected TextView mTxtNewMsg;
	protected TextView mTxtName;
	protected TextView mTxtSignature;
	/**
	 * Holds the URL of the last avatar that loaded, or "-1" after the logged-out default was
	 * applied. refreshAvatar(String) compares against it to skip repeated loads.
	 */
	protected String mAvatarUrl = "";
	protected ImageView mImgTopHeaderFg;
	protected RelativeLayout mContainerTopHeader;
	/**
	 * Set in onPreExecute and cleared in onPostExecute, so at most one count request runs at a
	 * time.
	 */
	protected boolean mIsRefreshing;
	protected List<BlurBgTask> mTasks;

	public XMyCenterHeaderView(Activity context) {
		super(context, R.layout.headerview_my_center);
	}

	public XMyCenterHeaderView(Activity context, int layoutResId) {
		super(context, layoutResId);
	}

	@Override
	protected void init() {
		mImgBg = (ImageView) mRootView.findViewById(R.id.img_header_my_center_bg);
		mImgPhoto = (ImageButton) mRootView
				.findViewById(R.id.img_header_my_center_photo);
		mButNewMsg = (ImageButton) mRootView
				.findViewById(R.id.but_header_my_center_new_msg);
		mButPublish = (ImageButton) mRootView
				.findViewById(R.id.but_header_my_center_publish);
		mTxtNewMsg = (TextView) mRootView.findViewById(R.id.txt_header_my_center_new_msg);
		mTxtName = (TextView) mRootView.findViewById(R.id.txt_header_my_center_name);
		mTxtSignature = (TextView) mRootView
				.findViewById(R.id.txt_header_my_center_singnature);
		mButNewMsg.setOnClickListener(this);
		mButPublish.setOnClickListener(this);
		mImgPhoto.setOnClickListener(this);

		// mTasks must be created here: init runs inside the base constructor, before this class's
		// field initializers, and refreshAvatar a few lines below already iterates over the list.
		mTasks = new ArrayList<BlurBgTask>();

		mTxtName.setText("无名氏");
		refreshAvatar(BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.img_default_my_center_bg));
	}

	public void initAvatar() {
		mTxtName.setText("无名氏");
		mTxtSignature.setText("");
		User u = BmobUser.getCurrentUser(mContext, User.class);
		if (u != null) {
			mTxtName.setText(u.getUsername());
			mTxtSignature.setText(u.getSignature());
			refreshAvatar(u.getAvatarUrl());
		} else {
			// The "-1" marker makes repeated logged-out calls skip decoding and blurring the
			// default background again. A later login supplies a different URL, which
			// refreshAvatar(String) then loads.
			if (!mAvatarUrl.equals("-1")) {
				mAvatarUrl = "-1";
				refreshAvatar(BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.img_default_my_center_bg));
			}
		}
	}

	public void setListView(XListView l) {
		mImgTopHeaderFg = l.getTopHeader().getFg();
		mImgTopHeaderFg.setVisibility(View.VISIBLE);
		mContainerTopHeader = l.getTopHeader().getContainerConter();
		// The top header gets a quarter of the screen width as its height, and mImgBg gets the
		// rest. For example, a 1080 px wide screen gives 1080×270 and 1080×810, the same fractions
		// BlurBgTask passes to separateBitmap.
		int height = (int) (PhoneticApp.mScreenW * 0.25);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int) PhoneticApp.mScreenW, height);
		mContainerTopHeader.setLayoutParams(lp);

		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				(int) PhoneticApp.mScreenW,
				(int) (PhoneticApp.mScreenW - height));
		mImgBg.setLayoutParams(lp1);
	}

	public void refreshRelateMeCount() {
		if (!mIsRefreshing)
			new GetNewMsgCountTask().execute();
	}

	private class GetNewMsgCountTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			mIsRefreshing = true;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Returns -1 without a network call when no one is logged in or the user id is "-1".
			// onPostExecute then hides the badge because -1 is not positive.
			return NeoUtils.isLogined() && !NeoUtils.getUserId().equals("-1") ? NetApi
					.getRelateMeCount(NeoUtils.getUserId()) : -1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			mIsRefreshing = false;
			if (result != null) {
				if (result > 0) {
					mTxtNewMsg.setVisibility(View.VISIBLE);
					// Counts above 99 get a plus sign: 150 shows "150+", while 42 shows "42".
					if (result > 99) {
						mTxtNewMsg.setText(result + "+");
					} else
						mTxtNewMsg.setText("" + result);
				} else {
					mTxtNewMsg.setVisibility(View.GONE);
				}
			} else {
				NeoUtils.showToast("获取数据出错");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_header_my_center_new_msg:
			// Opening ActRelateMe hides the badge at once. Without a login, ActLogin opens
			// instead, with next_activity naming the screen to show afterwards.
			if (NeoUtils.isLogined()) {
				mTxtNewMsg.setVisibility(View.GONE);
				mContext.startActivity(new Intent(mContext, ActRelateMe.class));
			} else {
				Intent intent = new Intent(mContext, ActLogin.class);
				intent.putExtra("next_activity", ActRelateMe.class.getName());
				mContext.startActivity(intent);
				NeoUtils.showToast(R.string.string_login_prompt);
			}
			break;
		case R.id.img_header_my_center_photo:
			User u = BmobUser.getCurrentUser(mContext, User.class);
			if (u == null) {
				Intent intent = new Intent(mContext, ActLogin.class);
				intent.putExtra("next_activity", ActEditInfo.class.getName());
				mContext.startActivity(intent);
				NeoUtils.showToast(R.string.string_login_prompt);
			} else {
				mContext.startActivity(new Intent(mContext, ActEditInfo.class));
			}

			break;
		case R.id.but_header_my_center_publish:
			mContext.startActivity(new Intent(mContext, ActSendExchange.class));
			break;
		}
	}

	public void refreshAvatar(Bitmap b) {
		Bitmap centerSquareBitmap = NeoUtils.getCenterSquareBitmap(b);
		mImgPhoto.setImageBitmap(NeoUtils.getRoundBitmap(centerSquareBitmap));
		// Earlier blur tasks are stopped so an older, slower result cannot overwrite the new
		// background, and dropped from mTasks.
		for (BlurBgTask task : mTasks) {
			task.stop();
		}
		mTasks.clear();
		BlurBgTask task = new BlurBgTask();
		task.execute(centerSquareBitmap);
		mTasks.add(task);
	}

	public void refreshAvatar(String url) {
		// Loads only when no URL is recorded or the URL differs. After a failed load, mAvatarUrl
		// stays unchanged, so the same URL is tried again on the next call.
		if (TextUtils.isEmpty(mAvatarUrl) || !url.equals(mAvatarUrl)) {
			NeoUtils.displayImg(mImgPhoto, url, R.drawable.img_default_avatar_me,
					R.drawable.img_default_my_center_bg,
					new NeoUtils.OnImgLoadFinishedListener() {

						@Override
						public void onImgLoadFinished(ImageView img, Bitmap b, String uri) {
							refreshAvatar(b);
							mAvatarUrl = uri;
						}

						@Override
						public void onImgLoadFailed(ImageView img, Bitmap b) {
							refreshAvatar(b);
						}
					});
		}
	}

	private class BlurBgTask extends AsyncTask<Bitmap, Void, Bitmap> {
		private boolean running = true;

		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			return BlurUtil.BoxBlurFilter(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// stop() clears running, so a task replaced by a newer avatar never writes its result
			// into the views.
			if (result != null && running) {
				Bitmap[] bmps = NeoUtils.separateBitmap(result, 0.25f, 0.75f);
				mImgTopHeaderFg.setImageBitmap(bmps[0]);
				mImgBg.setImageBitmap(bmps[1]);
			}
		}

		/**
		 * Only the first call clears running and cancels the task with interruption allowed, so
		 * repeated calls do nothing.
		 */
		public void stop() {
			if (running) {
				running = false;
				cancel(true);
			}
		}
	}
}
