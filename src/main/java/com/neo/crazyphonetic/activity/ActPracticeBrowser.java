/*
 * Shows one practice, chosen by the "position" extra, and wires its six word views. Tapping word i
 * puts contents[i] in the content view and asks AudioFileManager for that word's audio. The
 * manager answers through mHandler, which plays the downloaded file or shows a toast. A single
 * MediaPlayer is kept; it is replaced on each play and released with the activity.
 */
package com.neo.crazyphonetic.activity;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.entity.Practice;
import com.neo.crazyphonetic.file.AudioFileManager;

/**
 * One practice: its title and six words; a tapped word shows its transcription and meaning and
 * plays its pronunciation, downloaded on first use.
 */
public class ActPracticeBrowser extends BaseActivity {
	private static final int[] WORD_IDS = { R.id.txt_item_practice_0, R.id.txt_item_practice_1,
			R.id.txt_item_practice_2, R.id.txt_item_practice_3, R.id.txt_item_practice_4,
			R.id.txt_item_practice_5 };

	private Practice mPractice;
	private TextView mTxtContent;
	private AudioFileManager mManager;
	private MediaPlayer mPlayer;

	@Override
	protected void init() {
		TAG = "ActPracticeBrowser";
		setContentView(R.layout.act_practice_browser);
		mManager = new AudioFileManager();
		// The position indexes the same list PracticeAdapter was built from.
		mPractice = mContext.getAllPractice().get(getIntent().getIntExtra("position", 0));
		((TextView) super.findViewById(R.id.txt_act_practice_tittle)).setText(mPractice.getTittle());
		mTxtContent = (TextView) super.findViewById(R.id.txt_act_practice_browser_content);

		String[] words = mPractice.getWords();
		// The practice needs at least six words and six contents, one for each entry of WORD_IDS.
		for (int i = 0; i < WORD_IDS.length; i++) {
			final int index = i;
			TextView txt = (TextView) super.findViewById(WORD_IDS[i]);
			txt.setText(words[i]);
			txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTxtContent.setText(mPractice.getContents()[index]);
					mManager.getFileFromNet(mPractice.getWords()[index], mHandler);
				}
			});
		}
	}

	/**
	 * The handler is created with the activity on the UI thread, so handleMessage runs there and
	 * may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PhoneticApp.MSG_DOWNLOAD_SUCCESS:
				play(mManager.getAudioFileDirectory() + msg.obj + ".dat");
				break;
			case PhoneticApp.MSG_DOWNLOAD_FAILED:
				showToast("获取发音失败");
				break;
			}
		}
	};

	private void play(String path) {
		// The previous player is released first, so a new tap stops the word still playing and
		// frees its resources.
		if (mPlayer != null) {
			mPlayer.release();
		}
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			// On failure mPlayer still holds the unprepared player; the next play or onDestroy
			// releases it.
			showToast("播放出错");
		}
	}

	@Override
	protected void onDestroy() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}
}
