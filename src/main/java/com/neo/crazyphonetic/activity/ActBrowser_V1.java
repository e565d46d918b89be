/*
 * Shows one Phonetic entry at a time from a list chosen by the "type" extra (vowels, consonants or
 * alphabet), with left and right navigation that wraps around and skips entries whose sound
 * resource id is -1. A single MediaPlayer field is shared by sound and description playback, and
 * each play stops and releases the previous player before creating a new one. Auto-play posts mRun
 * on the Handler; each completion releases the player, advances with next() and posts mRun again
 * after 300 ms. The loop ends on any left, right, speaker or description click, on pause, or on a
 * playback error.
 */
package com.neo.crazyphonetic.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.entity.Phonetic;

import java.util.List;

/**
 * 字母，元音，辅音浏览类
 * 
 */
public class ActBrowser_V1 extends BaseActivity {

	/**
	 * One of the PhoneticApp TYPE_ constants. It falls back to TYPE_YUANYIN when the intent has no
	 * "type" extra.
	 */
	private int mType;
	/**
	 * Index into mList of the shown entry. previous and next wrap it within 0..size-1.
	 */
	private int mCurrentId;
	/**
	 * Fetched from the PhoneticApp application object in init. Every lookup indexes it directly
	 * with mCurrentId.
	 */
	private List<Phonetic> mList;

	private ImageButton mButLeft, mButRight, mButSpeaker, mButAuto,
			mButDesc;
	private TextView mTxtContent, mTxtTip, mTxtDes, mTxtTittle;

	/**
	 * Shared by playSound and playAudioDesc. It is released before being replaced, in the error
	 * and auto-play completion handlers, and in onDestroy.
	 */
	private MediaPlayer mPlayer;
	/**
	 * True while the auto-play loop runs. The completion and error callbacks read it to decide
	 * whether to keep going.
	 */
	private boolean mIsAuto;
	private AnimationDrawable mAnimation;
	/**
	 * Created during construction on the main thread, so mRun and the playback it starts run on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Fetched lazily by checkVolume on its first call.
	 */
	private AudioManager mAudioManager;

	private LinearLayout mAdContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		setContentView(R.layout.act_browser_v1);
		// Loaded once. startSpeakerAnim swaps it onto the speaker button, and stopSpeakerAnim puts
		// the selector image back.
		mAnimation = (AnimationDrawable) getResources().getDrawable(
				R.anim.anim_speaker);
		mButLeft = (ImageButton) super
				.findViewById(R.id.but_act_browser_left);
		mButRight = (ImageButton) super
				.findViewById(R.id.but_act_browser_right);
		mButSpeaker = (ImageButton) super
				.findViewById(R.id.but_act_browser_speaker);
		mButAuto = (ImageButton) super
				.findViewById(R.id.but_act_browser_auto);
		mButDesc = (ImageButton) super
				.findViewById(R.id.but_act_browser_desc_audio);
		mButLeft.setOnClickListener(this);
		mButRight.setOnClickListener(this);
		mButSpeaker.setOnClickListener(this);
		mButAuto.setOnClickListener(this);
		mButDesc.setOnClickListener(this);

		findViewById(R.id.but_act_back).setOnClickListener(this);

		mTxtTittle = (TextView) super
				.findViewById(R.id.txt_act_browser_tittle);
		mTxtTip = (TextView) super.findViewById(R.id.txt_act_browser_tip);
		mTxtDes = (TextView) super.findViewById(R.id.txt_act_browser_des);
		mTxtContent = (TextView) super
				.findViewById(R.id.txt_act_browser_content);

		mType = getIntent().getIntExtra("type", PhoneticApp.TYPE_YUANYIN);
		switch (mType) {
		case PhoneticApp.TYPE_YUANYIN:
			mList = ((PhoneticApp) getApplication()).getAllYuanyin();
			mTxtTittle.setText("元音（20个）");
			break;
		case PhoneticApp.TYPE_FUYIN:
			mList = ((PhoneticApp) getApplication()).getAllFuyin();
			mTxtTittle.setText("辅音（28个）");
			break;
		case PhoneticApp.TYPE_ALPHABET:
			mList = ((PhoneticApp) getApplication()).getAllAlphabet();
			mTxtTittle.setText("字母");
			// Only the alphabet honours the "position" extra. Vowel and consonant lists always
			// start at index 0.
			mCurrentId = getIntent().getIntExtra("position", 0);
			findViewById(R.id.container_act_browser_tip).setVisibility(
					View.GONE);
			mTxtTip.setVisibility(View.GONE);
			mButDesc.setVisibility(View.GONE);
			// The listener is removed as well as the button being hidden, so the description audio
			// can't be reached for letters.
			mButDesc.setOnClickListener(null);
			break;

		default:
			break;
		}
		// Shows the starting entry, which requires mCurrentId to be a valid index into mList.
		resetContent();

	}

	/**
	 * Toggles auto-play. The first sound is posted 10 ms later, so it runs from the Handler just
	 * like the follow-on sounds.
	 */
	private void autoPlay() {
		if (!mIsAuto) {
			mIsAuto = true;
			mHandler.postDelayed(mRun, 10);
			mButAuto.setSelected(true);
		} else {
			stopAutoPlay();
		}
	}

	/**
	 * Navigation and the speaker button stop auto-play first, so a pending mRun can't play over
	 * the manual choice. Back only finishes; onPause then stops auto-play.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_act_browser_auto:
			autoPlay();
			break;
		case R.id.but_act_browser_speaker:
			stopAutoPlay();
			playSound();
			break;
		case R.id.but_act_browser_left:
			stopAutoPlay();
			previous();
			break;
		case R.id.but_act_browser_right:
			stopAutoPlay();
			next();
			break;
		case R.id.but_act_back:
			finish();
			break;
		case R.id.but_act_browser_desc_audio:
			playAudioDesc();
			break;
		default:
			break;
		}
	}

	/**
	 * Plays the entry's description resource on the shared player and stops auto-play only if it
	 * was running. The error handler shows a toast and drops the player. It returns false, which
	 * makes MediaPlayer call a completion listener, but none is set on this player.
	 */
	private void playAudioDesc() {
		checkVolume();
		Phonetic p = mList.get(mCurrentId);
		
		if (mIsAuto) {
			stopAutoPlay();
		}

		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = MediaPlayer.create(mContext, p.getDescId());
		if (mPlayer != null) {
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mPlayer.start();
				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					showToast("播放出错");
					mPlayer.release();
					mPlayer = null;
					return false;
				}
			});
		}
	}

	/**
	 * Only resets state when auto-play is already off. It stops a playing sound but does not
	 * release the player; that happens on the next play or in onDestroy.
	 */
	private void stopAutoPlay() {
		mIsAuto = false;
		mHandler.removeCallbacks(mRun);
		mButAuto.setSelected(false);
		stopSpeakerAnim();
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
	}

	private Runnable mRun = new Runnable() {

		@Override
		public void run() {
			playSound();
		}
	};

	/**
	 * Steps back one entry, wrapping from 0 to the last index, then keeps stepping back past
	 * entries whose sound id is -1. For example, with 20 entries at index 0, it lands on 19.
	 */
	private void previous() {
		mCurrentId--;
		if (mCurrentId < 0) {
			mCurrentId = mList.size() - 1;
		}
		while (mList.get(mCurrentId).getSoundResId() == -1) {
			mCurrentId--;
		}
		resetContent();
	}

	/**
	 * Steps forward, wrapping from the last index to 0. The skip loop wraps too: with 26 entries
	 * at 25, the next index is 0, or 1 if entry 0 has sound id -1.
	 */
	private void next() {
		mCurrentId++;
		if (mCurrentId >= mList.size()) {
			mCurrentId = 0;
		}
		while (mList.get(mCurrentId).getSoundResId() == -1) {
			mCurrentId++;
			if (mCurrentId >= mList.size()) {
				mCurrentId = 0;
			}
		}
		resetContent();
	}

	/**
	 * For the alphabet the description shows the 1-based position, e.g. index 0 gives "1/26".
	 * Other lists show the entry's text and its tip string resource. A sound still playing belongs
	 * to the previous entry, so it is stopped.
	 */
	private void resetContent() {
		Phonetic p = mList.get(mCurrentId);
		mTxtContent.setText(p.getContent());
		if (mType == PhoneticApp.TYPE_ALPHABET) {
			mTxtDes.setText((mCurrentId + 1) + "/26");
		} else {
			mTxtDes.setText(p.getDes());
			mTxtTip.setText(getString(p.getTipResId()));
		}
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
			stopSpeakerAnim();
		}
	}

	/**
	 * Warns if the volume is zero, then replaces the shared player with one created from the
	 * entry's sound resource and starts it at once. MediaPlayer.create returns null when the
	 * resource can't be opened, and then nothing is started.
	 */
	private void playSound() {
		checkVolume();
		Phonetic p = mList.get(mCurrentId);

		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = MediaPlayer.create(mContext, p.getSoundResId());
		if (mPlayer != null) {
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					Log.e(TAG, "prepare");
					startSpeakerAnim();
				}
			});

			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Only during auto-play does an error stop the loop and drop the player.
					// Returning false makes MediaPlayer call onCompletion next, which then only
					// stops the animation because mIsAuto is already false.
					if (mIsAuto) {
						Toast.makeText(mContext, "停止自动播放", Toast.LENGTH_SHORT).show();
						stopAutoPlay();
						mPlayer.release();
						mPlayer = null;
					}
					return false;
				}
			});

			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					stopSpeakerAnim();
					if (mIsAuto) {
						// The player is released and dropped before moving on. The next sound is
						// queued 300 ms after this one ends.
						mPlayer.release();
						mPlayer = null;
						// resetContent, called inside next(), sees a null mPlayer here and so has
						// nothing to stop.
						next();
						mHandler.postDelayed(mRun, 300);
					}
				}
			});

			mPlayer.start();
		}
	}

	private void startSpeakerAnim() {
		mButSpeaker.setImageDrawable(mAnimation);
		mAnimation.start();
	}

	private void stopSpeakerAnim() {
		mAnimation.stop();
		mButSpeaker.setImageResource(R.drawable.selector_but_speaker);
	}

	/**
	 * Only warns with a toast when the media stream volume is 0; playback goes ahead anyway.
	 */
	private void checkVolume() {
		if (mAudioManager == null) {
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}
		int currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (currentVolume == 0) {
			Toast.makeText(mContext, "当前媒体声音为0", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Ends auto-play and any playing sound when the screen is left, so neither keeps running in
	 * the background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		stopAutoPlay();
	}

}
