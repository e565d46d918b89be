/*
 * Tests app start and the outer shell: PhoneticApp.onCreate setting cache paths and the crash
 * handler, the splash delay, ActivityMain's tabs and back-to-exit, the update check and online
 * config read at start, the ActMore actions, and native library loading. Activities run under
 * Robolectric; the main looper is idled or moved forward by hand so delayed posts and background
 * results land before the asserts. The Umeng agents keep static settings, which resetUmeng clears
 * before and after each test, and the base class resets the app's own statics.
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
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.TextView;

import app.sdk.NativeLoader;

import cn.bmob.v3.BmobUser;

import com.neo.crazyphonetic.activity.ActExchange;
import com.neo.crazyphonetic.activity.ActLogin;
import com.neo.crazyphonetic.activity.ActMore;
import com.neo.crazyphonetic.activity.ActMyCenter;
import com.neo.crazyphonetic.activity.ActPractice;
import com.neo.crazyphonetic.activity.ActSendExchange;
import com.neo.crazyphonetic.activity.ActSplash;
import com.neo.crazyphonetic.activity.ActStudy;
import com.neo.crazyphonetic.activity.ActivityMain;
import com.neo.crazyphonetic.activity.PhoneticApp;
import com.neo.crazyphonetic.entity.User;
import com.neo.crazyphonetic.file.AudioFileManager;
import com.neo.crazyphonetic.setting.Setting;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2, 3, 16 and 20: start, the tab shell, the online config, the More screen and the crash handler. */
public class AppShellTest extends AppTest {
	/**
	 * Parallel arrays: index i holds a tab button, its label, and the screen embedded after the
	 * click; the phonetic tab comes last, matching the initial ActStudy screen.
	 */
	private static final int[] TABS = { R.id.but_activity_main_abc, R.id.but_activity_main_practice,
			R.id.but_activity_main_exchange, R.id.but_activity_main_more, R.id.but_activity_main_phonetic };
	private static final int[] LABELS = { R.id.txt_activity_main_abc, R.id.txt_activity_main_practice,
			R.id.txt_activity_main_exchange, R.id.txt_activity_main_more, R.id.txt_activity_main_phonetic };
	private static final Class<?>[] EMBEDDED = { ActPractice.class, ActMyCenter.class, ActExchange.class, ActMore.class,
			ActStudy.class };

	@Before
	@After
	public void resetUmeng() {
		// The stand-ins' settings are static: ActMore's manual check leaves auto-popup off until its onStop.
		MobclickAgent.setOnlineConfig(null);
		// Clears the offered version, so later tests see no newer version unless they set one, as
		// moreClearsCacheAndChecksUpdate expects.
		UmengUpdateAgent.setLatestVersion(0, null, null);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateListener(null);
	}

	@Test
	public void onCreateMakesCachePathsAndInstallsCrashHandler() {
		// Relative paths first, so the asserts show onCreate rewriting them into a cache
		// directory.
		resetPaths();
		// With the handler cleared, assertSame below proves that onCreate installs the app as the
		// handler.
		Thread.setDefaultUncaughtExceptionHandler(null);
		app.onCreate();
		File audio = new File(PhoneticApp.PATH_AUDIO), img = new File(PhoneticApp.PATH_IMG);
		assertTrue(audio.isDirectory() && img.isDirectory());
		// The directories may be under either the internal or the external cache.
		assertTrue(audio.getParentFile().equals(app.getCacheDir()) || audio.getParentFile().equals(app.getExternalCacheDir()));
		assertEquals(audio.getParentFile(), img.getParentFile());
		assertEquals(new File(img, "temp_avatar.jpg"), new File(PhoneticApp.PATH_TEMP_AVATAR));
		assertSame(app, Thread.getDefaultUncaughtExceptionHandler());
	}

	@Test
	public void splashHandsOverToMainAfterOneSecond() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(ActSplash.class.getName(), launch.getComponent().getClassName());
		long created = SystemClock.uptimeMillis(); // setup() itself advances the clock a little
		ActSplash splash = Robolectric.buildActivity(ActSplash.class, launch).setup().get();
		// Idles to 999 ms after creation: one millisecond short of the delay, so nothing has
		// started yet.
		idle(created + 999 - SystemClock.uptimeMillis());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
		// One more millisecond reaches 1000 ms, and the splash starts ActivityMain and finishes.
		idle(1);
		assertEquals(ActivityMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void mainTabsEmbedTheScreensInOrder() {
		ActivityMain main = startMain();
		// ActStudy is embedded before any tab is clicked.
		assertEquals(ActStudy.class, main.getLocalActivityManager().getCurrentActivity().getClass());
		TextView last = main.findViewById(R.id.txt_activity_main_phonetic);
		for (int i = 0; i < TABS.length; i++) {
			main.findViewById(TABS[i]).performClick();
			assertEquals(EMBEDDED[i], main.getLocalActivityManager().getCurrentActivity().getClass());
			TextView label = main.findViewById(LABELS[i]);
			// The selected tab's label turns 0xffeeeeee and the previous one 0xff555555.
			assertEquals(0xffeeeeee, label.getCurrentTextColor());
			assertEquals(0xff555555, last.getCurrentTextColor());
			last = label;
		}
	}

	@Test
	public void mainBackTwiceWithinTwoSecondsExits() throws Exception {
		ActivityMain main = startMain();
		back(main);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		Thread.sleep(2100); // the app reads the wall clock (System.currentTimeMillis), which the looper does not move
		// Clears the old toast, so the assert below sees the toast from the second press.
		ShadowToast.reset();
		// More than 2 s have passed, so this press counts as a first press again; the next one
		// falls within the window and exits.
		back(main);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void mainChecksForUpdateAtStart() {
		// A newer version makes the start-up check show its dialog.
		UmengUpdateAgent.setLatestVersion(2, "2.0", "fixes");
		startMain();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
	}

	@Test
	public void onlineConfigStoresAdSwitchAndDownloadUrl() throws Exception {
		MobclickAgent.setOnlineConfig(new JSONObject("{\"bd_iad_switch\":true,\"download_url\":\"http://x\"}"));
		startMain();
		assertTrue(Setting.isIAdSwitchOn());
		assertEquals("http://x", Setting.getDownloadUrl());
	}

	@Test
	public void onlineConfigRules() throws Exception {
		// A stored URL, so the test can tell whether the config replaces it.
		Setting.setDownloadUrl("http://kept");
		// An empty download_url keeps the stored one while the switch is still stored.
		MobclickAgent.setOnlineConfig(new JSONObject("{\"bd_iad_switch\":true,\"download_url\":\"\"}"));
		startMain();
		assertTrue(Setting.isIAdSwitchOn());
		assertEquals("http://kept", Setting.getDownloadUrl());
		// Without bd_iad_switch nothing changes, not even the download URL; no config at all changes nothing either.
		MobclickAgent.setOnlineConfig(new JSONObject("{\"download_url\":\"http://y\"}"));
		startMain();
		MobclickAgent.setOnlineConfig(null);
		startMain();
		assertTrue(Setting.isIAdSwitchOn());
		assertEquals("http://kept", Setting.getDownloadUrl());
	}

	@Test
	public void moreStartsShareRateSendAndLogin() {
		// The share text must end with this stored URL.
		Setting.setDownloadUrl("http://dl.example/app.apk");
		ActMore more = openMore();
		click(more, R.id.txt_act_more_share);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://dl.example/app.apk"));

		click(more, R.id.txt_act_more_assess);
		Intent market = nextStarted();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.neo.crazyphonetic", market.getDataString());

		click(more, R.id.txt_act_more_send_msg);
		assertEquals(ActSendExchange.class.getName(), nextStarted().getComponent().getClassName());

		// With no user logged in, the item offers login and opens ActLogin.
		TextView login = more.findViewById(R.id.txt_act_more_logout);
		assertEquals("点击登录", login.getText().toString());
		login.performClick();
		assertEquals(ActLogin.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void moreRateWithoutMarketToasts() throws Exception {
		ActMore more = openMore();
		// Makes startActivity fail for intents that no activity resolves, so the market intent
		// finds no handler and the toast shows.
		shadowOf(app).checkActivities(true);
		click(more, R.id.txt_act_more_assess);
		waitForToast("没有可用的应用市场~");
	}

	@Test
	public void moreClearsCacheAndChecksUpdate() throws Exception {
		ActMore more = openMore();
		File dir = new File(new AudioFileManager().getAudioFileDirectory());
		// Puts a file into the audio cache so the clear has something to remove.
		assertTrue(new File(dir, "word.dat").createNewFile());
		click(more, R.id.txt_act_more_clear_cache);
		waitForToast("清除缓存完成");
		// Clearing the cache removes the whole directory, not just its files.
		assertFalse(dir.exists());

		click(more, R.id.txt_act_more_check_update);
		// With no newer version, the manual check shows a toast and no dialog.
		waitForToast("没有更新~");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		UmengUpdateAgent.setLatestVersion(2, "2.0", "fixes");
		// After a newer version is set, the same check shows the update dialog.
		click(more, R.id.txt_act_more_check_update);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void moreLogsOut() throws Exception {
		User user = new User();
		user.setUsername("shell" + System.nanoTime());
		user.setPassword("secret");
		signUp(user, true);

		ActMore more = openMore();
		TextView logout = more.findViewById(R.id.txt_act_more_logout);
		assertEquals("退出登录", logout.getText().toString());
		logout.performClick();
		waitForToast("退出登录成功");
		assertNull(BmobUser.getCurrentUser(app, User.class));
		assertEquals("点击登录", logout.getText().toString());
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> PhoneticApp.BC_REFRESH_MY_CENTER.equals(i.getAction())));
		// Logging out stays on the More screen and starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void crashHandlerRestartsMain() {
		app.uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityMain.class.getName(), restart.getComponent().getClassName());
		int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
		// Masking keeps other flags out of the comparison; both named flags must be set.
		assertEquals(flags, restart.getFlags() & flags);
	}

	@Test
	public void iAdSwitchLoadsNativeLibrary() {
		// The switch must be on before onCreate, since that is where it is read.
		Setting.setIAdSwitch(true);
		resetPaths();
		app.onCreate();
		// di is native: it links only once "ni" is loaded (no other test turns the switch on)
		NativeLoader.di(app, 0);
	}

	private static void resetPaths() {
		// The same values as the base class's setup.
		PhoneticApp.PATH_AUDIO = "/audio/";
		PhoneticApp.PATH_IMG = "/image/";
		PhoneticApp.PATH_TEMP_AVATAR = "/image/temp_avatar.jpg";
	}

	private static void idle(long ms) {
		// Moves the looper clock forward by ms and runs every task due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static ActivityMain startMain() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// Runs the posts queued during setup, such as the update check and the config read.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static ActMore openMore() {
		ActivityMain main = startMain();
		main.findViewById(R.id.but_activity_main_more).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The More tab embeds ActMore, which is returned for direct clicks.
		return (ActMore) main.getLocalActivityManager().getCurrentActivity();
	}

	private static void back(ActivityMain main) {
		// ActivityMain handles back on key up, unlike the editors in AccountTest.
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private Intent nextStarted() {
		// Reads and removes the next intent started through the application.
		return shadowOf(app).getNextStartedActivity();
	}
}
