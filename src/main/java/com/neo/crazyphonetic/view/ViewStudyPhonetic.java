/*
 * Builds two grids of phonetic symbols, five per row: one from the application's yuanyin list and
 * one from its fuyin list. The two heading texts open ActBrowser_V1 with the matching type.
 * initData runs once per container and picks its list by comparing the container reference.
 * Tapping a non-blank cell starts a background animation on that cell and plays its sound through
 * the single mPlayer field, which all cells of both grids share.
 */
package com.neo.crazyphonetic.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.activity.ActBrowser_V1;
import com.neo.crazyphonetic.activity.PhoneticApp;
import com.neo.crazyphonetic.entity.Phonetic;
import com.neo.crazyphonetic.util.NeoUtils;

import java.util.List;

public class ViewStudyPhonetic extends XHeaderView {
	private LinearLayout mContainerYuanyin;
	private LinearLayout mContainerFuyin;
	private TextView mTxtYuanyin;
	private TextView mTxtFuyin;
	private List<Phonetic> mList;
	/**
	 * Holds the most recently created player, so the next tap on any cell can stop and release it.
	 */
	private MediaPlayer mPlayer;

	public ViewStudyPhonetic(Activity context, int layoutId) {
		super(context, layoutId);
	}

	protected void init() {
		mTxtYuanyin = (TextView) mRootView
				.findViewById(R.id.txt_act_phonetic_yuanyin);
		mTxtFuyin = (TextView) mRootView
				.findViewById(R.id.txt_act_phonetic_fuyin);
		mContainerYuanyin = (LinearLayout) mRootView
				.findViewById(R.id.container_act_phonetic_yuanyin);
		mContainerFuyin = (LinearLayout) mRootView
				.findViewById(R.id.container_act_phonetic_fuyin);
		mTxtYuanyin.setOnClickListener(this);
		mTxtFuyin.setOnClickListener(this);
		initData(mContainerYuanyin);
		initData(mContainerFuyin);
	}

	/**
	 * The container passed in decides both the source list and the branch that the cell listeners
	 * take when they create a player.
	 */
	private void initData(final LinearLayout container) {
		if (container == mContainerYuanyin) {
			mList = ((PhoneticApp) mContext.getApplication()).getAllYuanyin();
		} else if (container == mContainerFuyin) {
			mList = ((PhoneticApp) mContext.getApplication()).getAllFuyin();
		}
		int size = mList.size();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		LinearLayout.LayoutParams lp_1_width = new LinearLayout.LayoutParams(1,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams lp_1_height = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		// Lay the phonetics out in rows of five, separated by 1px divider lines
		for (int i = 0; i < size;) {
			LinearLayout l = new LinearLayout(mContext);
			l.setOrientation(LinearLayout.HORIZONTAL);
			int start = i;
			i = i + 5;
			// The remainder rule works as in a three-column grid, but with five. For example, 12
			// entries give rows of 5, 5 and 12 % 5 = 2 cells.
			int cellCount = i <= size ? 5 : size % 5;
			for (int m = start; m < start + cellCount; m++) {
				TextView t = new TextView(mContext);
				t.setText(mList.get(m).getContent());
				t.setGravity(Gravity.CENTER);
				t.setPadding(0, (int) (10 * PhoneticApp.mDensity), 0,
						(int) (10 * PhoneticApp.mDensity));
				t.setTextSize(16);
				t.setTextColor(0xff333333);
				if (!mList.get(m).getContent().equals("")) {
					final int pos = m;
					t.setClickable(true);
					t.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The tapped cell's background is swapped for an animation drawable.
							// If the cast fails, the exception is swallowed, and the sound still
							// plays.
							v.setBackgroundResource(R.drawable.anim_b_l_to_d);
							try {
								AnimationDrawable d = (AnimationDrawable) v
										.getBackground();
								d.start();
							} catch (Exception e) {
							}
							// Only one sound plays at a time: a playing clip is stopped, and the old
							// player released, before the next one is created.
							if (mPlayer != null && mPlayer.isPlaying()) {
								mPlayer.stop();
							}
							if (mPlayer != null) {
								mPlayer.release();
							}
							// The list is fetched again for each container because mList was
							// replaced with the fuyin list when init built the second grid. pos
							// indexes the container's own list.
							if (container == mContainerYuanyin) {
								mPlayer = MediaPlayer.create(mContext,
										((PhoneticApp) mContext
												.getApplication())
												.getAllYuanyin().get(pos)
												.getSoundResId());
							} else if (container == mContainerFuyin) {
								mPlayer = MediaPlayer.create(mContext,
										((PhoneticApp) mContext
												.getApplication()).getAllFuyin()
												.get(pos).getSoundResId());
							}
							// MediaPlayer.create returns null when the resource cannot be
							// prepared, so nothing is started in that case.
							if (mPlayer != null) {
								mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

									@Override
									public boolean onError(MediaPlayer mp,
											int what, int extra) {
										// Returning false tells MediaPlayer that the error was not
										// handled, so it goes on to call its completion listener.
										NeoUtils.showToast("播放出错");
										return false;
									}
								});
								mPlayer.start();
							}
						}
					});
				}
				// The selector is set when the grid is built, and a later tap replaces it with the
				// animation drawable.
				t.setBackgroundResource(R.drawable.selector_fff_ddd);
				l.addView(t, lp);
				// Rows start at multiples of five, so m % 5 is the column. Columns 0 to 3 get a
				// vertical divider when a next entry exists and its content is not blank.
				if (m % 5 != 4) {
					if (m + 1 < size) {
						if (!mList
								.get(m + 1)
								.getContent().equals("")) {
							View v = new View(mContext);
							v.setBackgroundColor(0xffdddddd);
							l.addView(v, lp_1_width);
						}
					}
				}
			}
			container.addView(l);
			if (i >= size)
				break;
			View v_1_height = new View(mContext);
			v_1_height.setBackgroundColor(0xffdddddd);
			container.addView(v_1_height, lp_1_height);
		}
	}

	/**
	 * This listener is registered only on the two heading texts; grid cells use their own
	 * anonymous listeners.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext, ActBrowser_V1.class);
		switch (v.getId()) {
		case R.id.txt_act_phonetic_yuanyin:
			intent.putExtra("type", PhoneticApp.TYPE_YUANYIN);
			break;
		case R.id.txt_act_phonetic_fuyin:
			intent.putExtra("type", PhoneticApp.TYPE_FUYIN);
			break;

		default:
			break;
		}
		mContext.startActivity(intent);
	}
}
