package com.neo.crazyphonetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.bmob.v3.listener.InsertListener;

import com.neo.crazyphonetic.activity.PhoneticApp;
import com.neo.crazyphonetic.entity.User;
import com.neo.crazyphonetic.setting.Setting;
import com.neo.crazyphonetic.util.BmobPushUtil;
import com.neo.crazyphonetic.util.NeoUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/**
 * Base of the tests: the backend stand-in on a loopback port (also the HTTP proxy for the dictionary voice), and the
 * app's per-process statics, which Robolectric keeps between tests, pointed at this test's application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static BackendServer server;
	protected PhoneticApp app;

	@Before
	public void setUpApp() throws Exception {
		// Started once and kept in the static field. The proxy properties send plain HTTP through
		// it from then on.
		if (server == null) {
			server = BackendServer.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		app = PhoneticApp.getApp();
		// These statics outlive a test. They are pointed at this test's app, or cleared, so
		// nothing built for an earlier application is reused.
		setStatic(Setting.class, "mContext", app);
		setStatic(NeoUtils.class, "mToast", null);
		setStatic(NeoUtils.class, "mBitmapUtils", null);
		setStatic(NeoUtils.class, "mImei", null);
		setStatic(BmobPushUtil.class, "mBmobPush", null);
		setStatic(BmobPushUtil.class, "mBmobPushManager", null);
		PhoneticApp.PATH_AUDIO = "/audio/";
		PhoneticApp.PATH_IMG = "/image/";
		PhoneticApp.PATH_TEMP_AVATAR = "/image/temp_avatar.jpg";
		// checkPath is private. It turns the relative paths above into real directories.
		Method checkPath = PhoneticApp.class.getDeclaredMethod("checkPath");
		checkPath.setAccessible(true);
		checkPath.invoke(app);
		Setting.setServiceHost(server.url());
	}

	protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper until the condition holds, letting background tasks finish meanwhile. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 250 rounds of 20 ms wait about 5 s of sleep at most before failing.
		for (int i = 0; i < 250; i++) {
			// The looper is idled before each check, so results posted back to the main thread are
			// seen.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not reached");
	}

	/** Signs the user up with the Bmob stand-in and, if asked, logs in as it on this device. */
	protected User signUp(User u, boolean login) throws InterruptedException {
		await(l -> u.signUp(app, l));
		if (login) {
			await(l -> u.login(app, l));
		}
		return u;
	}

	/** Runs a Bmob stand-in call and waits for its answer, failing on a failure. */
	protected static void await(Consumer<InsertListener> call) throws InterruptedException {
		// A one-element array lets the anonymous listener write a result the lambda can read.
		String[] result = new String[1];
		call.accept(new InsertListener() {
			@Override
			public void onSuccess() {
				result[0] = "ok";
			}

			@Override
			public void onFailure(String msg) {
				result[0] = msg;
			}
		});
		waitFor(() -> result[0] != null);
		// On failure the backend message shows up as the unexpected value.
		assertEquals("ok", result[0]);
	}

	protected static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
