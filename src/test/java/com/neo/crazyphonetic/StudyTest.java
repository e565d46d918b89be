/*
 * Checks the study screens: the study pager and its cells, the phonetic browser's wrapping
 * navigation, auto-play and description audio, ActPhonetic's first-run name popup, the practice
 * list and browser, and AudioFileManager's download and cache rules. Audio is observed through
 * ShadowMediaPlayer. A create listener records each player in order, and sound registers a 500 ms
 * clip for a source. idle moves the main looper by exact milliseconds to step through completions
 * and delays. Storage state and free space come from ShadowEnvironment and ShadowStatFs.
 */
package com.neo.crazyphonetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.neo.crazyphonetic.activity.ActBrowser_V1;
import com.neo.crazyphonetic.activity.ActPhonetic;
import com.neo.crazyphonetic.activity.ActPractice;
import com.neo.crazyphonetic.activity.ActPracticeBrowser;
import com.neo.crazyphonetic.activity.ActStudy;
import com.neo.crazyphonetic.activity.PhoneticApp;
import com.neo.crazyphonetic.entity.Phonetic;
import com.neo.crazyphonetic.entity.Practice;
import com.neo.crazyphonetic.file.AudioFileManager;
import com.neo.crazyphonetic.setting.Setting;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Jobs 4-8: the study pager, the phonetic browser, ActPhonetic, the practices and their word audio. */
public class StudyTest extends AppTest {
	/** Every MediaPlayer the app creates, in order. */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void recordPlayers() {
		// JUnit makes a new instance per test, so each test starts with an empty list that this
		// listener fills.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@Test
	public void studyPagesPlayCellsAndOpenTheBrowser() {
		// Registers p_1 so that the player a cell creates for it can start.
		sound(R.raw.p_1);
		ActStudy study = Robolectric.buildActivity(ActStudy.class).setup().get();
		idle(0);
		ViewPager pager = study.findViewById(R.id.pager_act_study);
		assertEquals(2, pager.getAdapter().getCount());
		View dot0 = study.findViewById(R.id.img_act_study_indicator_0), dot1 = study.findViewById(R.id.img_act_study_indicator_1);
		// The first indicator starts selected, and the selection follows the page change.
		assertTrue(dot0.isSelected());
		pager.setCurrentItem(1);
		assertTrue(dot1.isSelected());
		assertFalse(dot0.isSelected());

		View cell = cell(study.findViewById(R.id.container_act_phonetic_yuanyin), "[ ɪ ]");
		cell.performClick();
		ShadowMediaPlayer first = last();
		cell.performClick();
		assertEquals(State.END, first.getState());// a tap releases the player it replaces
		assertPlaying(R.raw.p_1);

		study.findViewById(R.id.txt_act_phonetic_yuanyin).performClick();
		assertBrowser(study, 0);
		study.findViewById(R.id.txt_act_phonetic_fuyin).performClick();
		assertBrowser(study, 1);
		cell(study.findViewById(R.id.container_act_abc), "C c").performClick();
		// The letter C in the alphabet grid opens the browser at position 2.
		assertEquals(2, assertBrowser(study, 2).getIntExtra("position", -1));
	}

	@Test
	public void browserShowsTipsAndPlaysSpeakerAutoChainAndDescription() {
		sound(R.raw.p_1);
		sound(R.raw.p_2);
		sound(R.raw.desc_i);
		ActivityController<ActBrowser_V1> controller = Robolectric.buildActivity(ActBrowser_V1.class,
				new Intent(app, ActBrowser_V1.class).putExtra("type", 0)).setup();
		ActBrowser_V1 b = controller.get();
		assertEquals("元音（20个）", text(b, R.id.txt_act_browser_tittle));
		// The content ends with a line break.
		assertEquals("[ ɪ ]\n", text(b, R.id.txt_act_browser_content));
		assertEquals(app.getString(R.string.string_i), text(b, R.id.txt_act_browser_tip));

		b.findViewById(R.id.but_act_browser_speaker).performClick();
		assertPlaying(R.raw.p_1);
		ShadowMediaPlayer speaker = last();

		b.findViewById(R.id.but_act_browser_auto).performClick();
		// Ten milliseconds let auto-play create its first player.
		idle(10);
		assertPlaying(R.raw.p_1);
		assertEquals(State.END, speaker.getState());// released when the next sound is created
		ShadowMediaPlayer auto = last();
		int created = players.size();
		idle(500);// the sound completes: it is released, the next entry is shown, and played 300 ms later
		assertEquals(State.END, auto.getState());
		assertEquals("[e]\n", text(b, R.id.txt_act_browser_content));
		assertEquals(app.getString(R.string.string_e), text(b, R.id.txt_act_browser_tip));
		// At 299 ms no new player exists yet. The next millisecond reaches the 300 ms delay and
		// creates p_2's player.
		idle(299);
		assertEquals(created, players.size());
		idle(1);
		assertPlaying(R.raw.p_2);

		b.findViewById(R.id.but_act_browser_right).performClick();// stops auto play, shows [æ]
		// Going back from [æ] passes [e] and ends on [ɪ], so the description played is desc_i.
		b.findViewById(R.id.but_act_browser_left).performClick();
		b.findViewById(R.id.but_act_browser_left).performClick();
		ShadowMediaPlayer before = last();
		b.findViewById(R.id.but_act_browser_desc_audio).performClick();
		assertEquals(State.END, before.getState());
		ShadowMediaPlayer desc = last();
		assertEquals(R.raw.desc_i, desc.getSourceResId());
		// A device reports MEDIA_PREPARED to the listener even after create()'s synchronous prepare.
		desc.invokePreparedListener();
		assertEquals(State.STARTED, desc.getState());
		// Teardown releases the description player.
		controller.pause().stop().destroy();
		assertEquals(State.END, desc.getState());
	}

	@Test
	public void everySoundDescriptionAndTipResolves() throws Exception {
		// -1 marks an absent resource. openRawResourceFd throws if an id does not resolve, and
		// each descriptor is closed at once.
		List<Phonetic> all = new ArrayList<Phonetic>(app.getAllYuanyin());
		all.addAll(app.getAllFuyin());
		all.addAll(app.getAllAlphabet());
		for (Phonetic p : all) {
			if (p.getSoundResId() != -1) {
				app.getResources().openRawResourceFd(p.getSoundResId()).close();
			}
			if (p.getDescId() != -1) {
				app.getResources().openRawResourceFd(p.getDescId()).close();
			}
			if (p.getTipResId() != -1) {
				assertFalse(app.getString(p.getTipResId()).isEmpty());
			}
		}
	}

	@Test
	public void browserNavigationWrapsAndSkipsBlanks() {
		ActBrowser_V1 c = browser(new Intent().putExtra("type", 1));
		assertEquals("辅音（28个）", text(c, R.id.txt_act_browser_tittle));
		View left = c.findViewById(R.id.but_act_browser_left), right = c.findViewById(R.id.but_act_browser_right);
		left.performClick();// [p] -> the last real entry, past two blanks
		assertEquals("[w]\n", text(c, R.id.txt_act_browser_content));
		assertEquals(app.getString(R.string.string_w), text(c, R.id.txt_act_browser_tip));
		right.performClick();
		assertEquals("[p]\n", text(c, R.id.txt_act_browser_content));
		right.performClick();
		assertEquals("[ t ]\n", text(c, R.id.txt_act_browser_content));

		// Type 2 is the alphabet. des shows the 1-based index out of 26. Letters hide the
		// description button and the tip.
		ActBrowser_V1 a = browser(new Intent().putExtra("type", 2).putExtra("position", 0));
		assertEquals("A a\n[eɪ]\n", text(a, R.id.txt_act_browser_content));
		assertEquals("1/26", text(a, R.id.txt_act_browser_des));
		assertEquals(View.GONE, a.findViewById(R.id.but_act_browser_desc_audio).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.txt_act_browser_tip).getVisibility());
		a.findViewById(R.id.but_act_browser_left).performClick();
		// Left from the first letter wraps to the last, 26/26, and right wraps back to 1/26.
		assertEquals("Z z\n[zi:]\n", text(a, R.id.txt_act_browser_content));
		assertEquals("26/26", text(a, R.id.txt_act_browser_des));
		a.findViewById(R.id.but_act_browser_right).performClick();
		assertEquals("1/26", text(a, R.id.txt_act_browser_des));

		ActBrowser_V1 fromLetter = browser(new Intent().putExtra("type", 2).putExtra("position", 7));
		// Position 7 shows as 8/26 because the display is 1-based.
		assertEquals("8/26", text(fromLetter, R.id.txt_act_browser_des));
	}

	@Test
	public void phoneticAsksForTheNameOnFirstRunOnly() throws Exception {
		// The test relies on a fresh preferences store, so the first-run flag is set.
		assertTrue(Setting.isFirstRun());
		ActivityController<ActPhonetic> controller = Robolectric.buildActivity(ActPhonetic.class, new Intent(app, ActPhonetic.class)).setup();
		ActPhonetic first = controller.get();
		ViewGroup vowels = first.findViewById(R.id.container_act_phonetic_yuanyin);
		assertNotNull(cell(vowels, "[u:]"));
		assertNotNull(cell(first.findViewById(R.id.container_act_phonetic_fuyin), "[w]"));
		// Right after setup there is no popup. It appears only after 100 ms of looper time.
		assertNull(shadowOf(app).getLatestPopupWindow());
		idle(100);
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		View content = pop.getContentView();
		((EditText) content.findViewById(R.id.edit_pop_input_name)).setText("  ");
		content.findViewById(R.id.but_pop_input_name_ok).performClick();
		waitForToast("输入的内容不能为空");
		assertTrue(pop.isShowing());
		((EditText) content.findViewById(R.id.edit_pop_input_name)).setText(" Neo ");
		content.findViewById(R.id.but_pop_input_name_ok).performClick();
		assertFalse(pop.isShowing());
		assertEquals("Neo", Setting.getUserName());

		// A second launch after the name is saved shows no new popup: the latest one is still the
		// earlier object.
		Robolectric.buildActivity(ActPhonetic.class, new Intent(app, ActPhonetic.class)).setup();
		idle(1000);
		assertSame(pop, shadowOf(app).getLatestPopupWindow());

		// p_20 is registered for the [u:] cell, so its player can start.
		sound(R.raw.p_20);
		cell(vowels, "[u:]").performClick();
		ShadowMediaPlayer replaced = last();
		cell(vowels, "[u:]").performClick();
		assertPlaying(R.raw.p_20);
		assertEquals(State.END, replaced.getState());
		controller.pause().stop().destroy();
		assertEquals(State.END, last().getState());
	}

	@Test
	public void practiceListOpensTheBrowserAtItsPosition() {
		ActPractice practice = Robolectric.buildActivity(ActPractice.class).setup().get();
		idle(0);
		ListView list = practice.findViewById(R.id.listview_act_practice);
		// 48 equals the 20 vowels plus the 28 consonants named in the browser titles.
		assertEquals(48, list.getAdapter().getCount());
		// idle(0) let the list lay out, so child 2 is the third row. This list has no header.
		View row = list.getChildAt(2);
		assertEquals("/æ/", ((TextView) row.findViewById(R.id.txt_item_act_practice_tittle)).getText().toString());
		row.findViewById(R.id.container_item_act_practice).performClick();
		Intent next = shadowOf(practice).getNextStartedActivity();
		assertEquals(ActPracticeBrowser.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("position", -1));
	}

	@Test
	public void practiceBrowserShowsWordsAndPlaysDownloadedPronunciation() throws Exception {
		storage(Environment.MEDIA_MOUNTED, 1000);
		Practice p = app.getAllPractice().get(5);
		ActPracticeBrowser b = Robolectric.buildActivity(ActPracticeBrowser.class, new Intent(app, ActPracticeBrowser.class)
				.putExtra("position", 5)).setup().get();
		assertEquals(p.getTittle(), text(b, R.id.txt_act_practice_tittle));
		int[] ids = { R.id.txt_item_practice_0, R.id.txt_item_practice_1, R.id.txt_item_practice_2, R.id.txt_item_practice_3,
				R.id.txt_item_practice_4, R.id.txt_item_practice_5 };
		for (int i = 0; i < 6; i++) {
			assertEquals(p.getWords()[i], text(b, ids[i]));
		}
		// The cache file is the directory string, the word and ".dat". Deleting it forces a
		// download.
		File dat = new File(new AudioFileManager().getAudioFileDirectory() + p.getWords()[3] + ".dat");
		dat.delete();
		// Registers the downloaded file's path as playable media.
		sound(dat.getPath());
		b.findViewById(ids[3]).performClick();
		assertEquals(p.getContents()[3], text(b, R.id.txt_act_practice_browser_content));
		// Download and playback happen later, so the test waits until a player exists and has
		// started.
		waitFor(() -> !players.isEmpty() && last().getState() == State.STARTED);
		assertEquals(DataSource.toDataSource(dat.getPath()), last().getDataSource());
		assertTrue(dat.length() > 0);

		// With storage unmounted, the next word cannot be fetched and only a toast appears.
		storage(Environment.MEDIA_UNMOUNTED, 1000);
		b.findViewById(ids[4]).performClick();
		waitForToast("获取发音失败");
	}

	@Test
	public void audioFileManagerCachesAndReportsFailures() throws Exception {
		storage(Environment.MEDIA_MOUNTED, 1000);
		AudioFileManager m = new AudioFileManager();
		File dir = new File(m.getAudioFileDirectory());
		File empty = new File(dir, ".dat");// the word "" which the stand-in answers with 404
		empty.delete();
		// A failed download leaves no file behind.
		assertEquals(PhoneticApp.MSG_DOWNLOAD_FAILED, fetch(m, ""));
		assertFalse(empty.exists());
		// Once the file holds one byte, it counts as cached and the fetch succeeds without
		// downloading.
		try (FileOutputStream out = new FileOutputStream(empty)) {
			out.write(1);
		}
		assertEquals(PhoneticApp.MSG_DOWNLOAD_SUCCESS, fetch(m, ""));// cached: no download

		// A zero-length file is not treated as cached. It is fetched again and filled.
		File zero = new File(dir, "zero.dat");
		zero.delete();
		assertTrue(zero.createNewFile());
		assertEquals(PhoneticApp.MSG_DOWNLOAD_SUCCESS, fetch(m, "zero"));
		assertTrue(zero.length() > 0);

		storage(Environment.MEDIA_MOUNTED, 255);// 255 blocks of 4 KB: just under 1 MB
		// 255 × 4096 = 1,044,480 bytes, under 1,048,576, so the download fails for lack of space.
		assertEquals(PhoneticApp.MSG_DOWNLOAD_FAILED, fetch(m, "space"));
		storage(Environment.MEDIA_REMOVED, 1000);
		assertEquals(PhoneticApp.MSG_DOWNLOAD_FAILED, fetch(m, "nosd"));
		// Neither the space failure nor the missing storage leaves a file.
		assertFalse(new File(dir, "space.dat").exists() || new File(dir, "nosd.dat").exists());
	}

	@Test
	public void deleteFileRemovesADirectoryTree() throws Exception {
		File root = new File(app.getCacheDir(), "tree");
		File sub = new File(root, "a/b");
		assertTrue(sub.mkdirs());
		assertTrue(new File(sub, "x.dat").createNewFile());
		assertTrue(new File(root, "y.dat").createNewFile());
		assertTrue(new File(root, "empty").mkdir());
		new AudioFileManager().deleteFile(root.getPath());
		assertFalse(root.exists());
	}

	/**
	 * The handler runs on the main looper and stores msg.what. The wait ends on any non-zero
	 * value, so both result codes must be non-zero.
	 */
	private int fetch(AudioFileManager m, String word) throws InterruptedException {
		int[] what = { 0 };
		m.getFileFromNet(word, new Handler(Looper.getMainLooper(), msg -> {
			what[0] = msg.what;
			return true;
		}));
		waitFor(() -> what[0] != 0);
		return what[0];
	}

	private static void storage(String state, int availableBlocks) {
		ShadowEnvironment.setExternalStorageState(state);
		// Registers 100000 total blocks, with the given number free and available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, availableBlocks, availableBlocks);
	}

	private ActBrowser_V1 browser(Intent extras) {
		return Robolectric.buildActivity(ActBrowser_V1.class, extras.setClass(app, ActBrowser_V1.class)).setup().get();
	}

	private static Intent assertBrowser(Activity from, int type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(ActBrowser_V1.class.getName(), next.getComponent().getClassName());
		assertEquals(type, next.getIntExtra("type", -1));
		return next;
	}

	private void assertPlaying(int resId) {
		assertEquals(resId, last().getSourceResId());
		assertEquals(State.STARTED, last().getState());
	}

	/**
	 * Throws if no player exists yet, which is why callers check players.isEmpty first.
	 */
	private ShadowMediaPlayer last() {
		return players.get(players.size() - 1);
	}

	private static void sound(int resId) {
		// Keys the clip by the android.resource URI built from the package and the numeric raw id.
		sound("android.resource://com.neo.crazyphonetic/" + resId);
	}

	private static void sound(String source) {
		// MediaInfo(500, 0) is a 500 ms clip with no preparation delay, so idling 500 ms completes
		// it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	private static void idle(long ms) {
		// Runs every main-looper task that falls due within the given time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The grid cell whose text starts with the given symbol. */
	private static View cell(View v, String start) {
		// Depth-first in child order. The first matching TextView wins, and null means none
		// matched.
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(start)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = cell(((ViewGroup) v).getChildAt(i), start);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
