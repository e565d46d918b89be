/*
 * Exercises the account flows of the app against the local backend server that AppTest starts:
 * register and login in ActLogin, profile edits through ActEditInfo and ActEdit, push notices for
 * a like or a comment, the push rows kept by BmobPushUtil, and the BmobApi and ApiRequest helpers.
 * Each test builds activities with Robolectric, drives them by clicks and simulated activity
 * results, then polls with waitFor until toasts, hints, server records or broadcasts appear, since
 * backend calls answer on other threads. The server and its data live in a static field for the
 * whole run, so every test creates fresh users through uniqueName. The helpers at the end read
 * server state back: pushRows queries push rows by user id, and serverUser reads the server's
 * users map by reflection.
 */
package com.neo.crazyphonetic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import a.ApiRequest;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import c.BmobApi;

import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.BmobCallback;
import cn.bmob.v3.listener.EmailVerifyListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.ResetPasswordListener;
import cn.bmob.v3.listener.XListener;

import com.neo.crazyphonetic.activity.ActEdit;
import com.neo.crazyphonetic.activity.ActEditInfo;
import com.neo.crazyphonetic.activity.ActExchange;
import com.neo.crazyphonetic.activity.ActLogin;
import com.neo.crazyphonetic.activity.ActMore;
import com.neo.crazyphonetic.activity.ActRelateMe;
import com.neo.crazyphonetic.activity.ActSplash;
import com.neo.crazyphonetic.activity.PhoneticApp;
import com.neo.crazyphonetic.adapter.ExchangeAdapter;
import com.neo.crazyphonetic.entity.BmobPushUser;
import com.neo.crazyphonetic.entity.ExchangeEntity;
import com.neo.crazyphonetic.entity.User;
import com.neo.crazyphonetic.task.AddCommentTask;
import com.neo.crazyphonetic.util.BmobPushUtil;
import com.neo.crazyphonetic.util.NeoUtils;
import com.neo.crazyphonetic.util.NetApi;

import g.JsonNode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Jobs 14 (ActLogin), 15 (ActEditInfo with ActEdit), 17 (push notice), 18 (BmobPushUtil), 19 (c.BmobApi, a.ApiRequest). */
public class AccountTest extends AppTest {
	/**
	 * PWD has six characters, the shortest password the login rules accept; RELATE_ME is sent as
	 * the next_activity extra and expected back as the started component.
	 */
	private static final String PWD = "secret1", RELATE_ME = ActRelateMe.class.getName();
	/**
	 * Static, so it keeps counting across all test methods in the JVM and uniqueName never repeats
	 * a prefix within a run.
	 */
	private static int counter;

	// ---- 14. ActLogin

	@Test
	public void registerThenLoginRegistersPushAndGoesOn() throws Exception {
		// Passing a next activity means a successful login should start ActRelateMe and finish the
		// login screen.
		ActLogin act = loginScreen(RELATE_ME);
		String name = uniqueName();
		submit(act, name, PWD, R.id.but_act_login_register);
		// Registering only shows the success hint; it does not log in, so the current user is
		// still null afterwards.
		waitFor(() -> hint(act).equals("注册成功，点击登录"));
		assertNull(NeoUtils.getCurrentUser());

		submit(act, name, PWD, R.id.but_act_login_login);
		waitForToast("登录成功");
		User me = NeoUtils.getCurrentUser();
		// The backend copy of the user is written asynchronously after login, so the test waits
		// for it before reading user_name.
		waitFor(() -> serverUser(me.getObjectId()) != null);
		assertEquals(name, serverUser(me.getObjectId()).get("user_name"));
		// Login links exactly one push row to this user, carrying this device's installation id.
		List<BmobPushUser> rows = pushRows(me.getObjectId());
		assertEquals(1, rows.size());
		assertEquals(installationId(), rows.get(0).getInstallationId());
		assertTrue(refreshBroadcastSent());
		assertEquals(RELATE_ME, startedClass(act));
		assertTrue(act.isFinishing());
	}

	@Test
	public void loginInputRulesCheckTrimmedFieldsInOrder() throws Exception {
		ActLogin act = loginScreen(null);
		// Each case is name, password and expected toast, checked in order: "  " trims to empty
		// (name prompt), 16 letters exceed 15, "   " trims to an empty password, 16 digits exceed
		// 15, and " 12345 " trims to 5 characters, below the minimum of 6.
		String[][] cases = { { "  ", "", "请输入用户名" }, { "abcdefghijklmnop", PWD, "用户名长度不能超过15" },
				{ "abc", "   ", "请输入密码" }, { "abc", "1234567890123456", "密码长度不能超过15" }, { "abc", " 12345 ", "密码长度最少为6" } };
		for (String[] c : cases) {
			submit(act, c[0], c[1], R.id.but_act_login_register);
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
			// A rejected input never reaches the backend, so the hint view stays hidden.
			assertFalse(act.findViewById(R.id.txt_act_login_hint).isShown());
		}
		// 15 characters and 6 after trimming are accepted; the trimmed name and password are what get stored
		String name = (uniqueName() + "xxxxxxxxxxxxxxx").substring(0, 15);
		// The name is exactly 15 characters with spaces around it, and " 123456  " trims to
		// exactly 6, so both limits are hit at their edge and pass.
		submit(act, "  " + name + " ", " 123456  ", R.id.but_act_login_register);
		waitFor(() -> hint(act).equals("注册成功，点击登录"));
		// Logging in with the bare name and password only works if registration stored the trimmed
		// values.
		submit(act, name, "123456", R.id.but_act_login_login);
		waitForToast("登录成功");
		assertEquals(name, NeoUtils.getUserName());
		assertTrue(act.isFinishing());
	}

	@Test
	public void takenNameAndWrongPasswordFail() throws Exception {
		String name = uniqueName();
		// Creates the name without logging in, so it is taken but this device has no current user.
		signUp(name, false);
		ActLogin act = loginScreen(null);
		// Registering the taken name fails, and the login after it fails too, because the password
		// differs from PWD.
		submit(act, name, "other12", R.id.but_act_login_register);
		waitFor(() -> hint(act).equals("注册失败，用户名已被占用"));
		submit(act, name, "other12", R.id.but_act_login_login);
		waitFor(() -> hint(act).equals("登录失败"));
		assertNull(NeoUtils.getCurrentUser());
		assertFalse(act.isFinishing());
	}

	@Test
	public void loggedInUserIsSentStraightOnOnlyWithNextActivity() throws Exception {
		// The user is logged in before any login screen opens.
		signUp(uniqueName(), true);
		ActLogin withNext = loginScreen(RELATE_ME);
		// With next_activity set, setup already forwards a logged-in user and finishes the screen.
		assertEquals(RELATE_ME, startedClass(withNext));
		assertTrue(withNext.isFinishing());
		ActLogin plain = loginScreen(null);
		// Without next_activity, the screen starts nothing and stays open.
		assertNull(shadowOf(plain).getNextStartedActivity());
		assertFalse(plain.isFinishing());
	}

	// ---- 15. ActEditInfo with ActEdit

	@Test
	public void editedNameAndSignatureAreSavedOnLeaving() throws Exception {
		User me = signUp(uniqueName(), true);
		ActEditInfo info = Robolectric.buildActivity(ActEditInfo.class).setup().get();
		assertEquals(me.getUsername(), text(info, R.id.txt_act_edit_info_name));
		String name = uniqueName();
		// The name is typed with spaces around it; the label below shows it trimmed.
		edit(info, R.id.but_act_edit_info_name, "修改名称", "  " + name + " ");
		edit(info, R.id.but_act_edit_info_signature, "修改签名", "hello there");
		assertEquals(name, text(info, R.id.txt_act_edit_info_name));
		assertEquals("hello there", text(info, R.id.txt_act_edit_info_signature));

		// Nothing reaches the server until back is pressed on ActEditInfo, so every server check
		// comes after this.
		back(info);
		assertTrue(info.isFinishing());
		waitFor(() -> serverUser(me.getObjectId()) != null);
		assertEquals(name, serverUser(me.getObjectId()).get("user_name"));
		assertEquals("hello there", serverUser(me.getObjectId()).get("signature"));
		assertEquals(name, NeoUtils.getUserName());
		assertEquals("hello there", NeoUtils.getCurrentUser().getSignature());
		// The refresh broadcast is sent only after the save completes, hence the wait.
		waitFor(this::refreshBroadcastSent);
	}

	@Test
	public void emptyEditReturnsNothingAndTakenNameIsRefused() throws Exception {
		String taken = uniqueName();
		signUp(taken, false);
		User me = signUp(uniqueName(), true);
		ActEditInfo info = Robolectric.buildActivity(ActEditInfo.class).setup().get();
		// Opens ActEdit by hand rather than through edit(), because edit() expects a RESULT_OK
		// result.
		info.findViewById(R.id.but_act_edit_info_name).performClick();
		IntentForResult req = shadowOf(info).getNextStartedActivityForResult();
		ActEdit edit = Robolectric.buildActivity(ActEdit.class, req.intent).setup().get();
		((EditText) edit.findViewById(R.id.edit_act_edit_content)).setText("   ");
		// Back with whitespace-only content finishes with RESULT_CANCELED and no result intent.
		back(edit);
		assertEquals("未输入任何内容", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
		assertNull(shadowOf(edit).getResultIntent());

		// The taken name passes ActEdit and is refused only when ActEditInfo saves on leaving.
		edit(info, R.id.but_act_edit_info_name, "修改名称", taken);
		back(info);
		waitForToast("用户名已被占用");
		// After the refusal the local user keeps its old name and no refresh broadcast is sent.
		assertEquals(me.getUsername(), NeoUtils.getUserName());
		assertFalse(refreshBroadcastSent());
	}

	@Test
	public void avatarFromCameraOrGalleryIsCroppedAndUploadedOnLeaving() throws Exception {
		User me = signUp(uniqueName(), true);
		ActEditInfo info = Robolectric.buildActivity(ActEditInfo.class).setup().get();
		// below R, starting IMAGE_CAPTURE has the media provider (none here) turn the file:// output into a content uri
		info.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R;
		// The temporary avatar file is both the camera's output and the crop's output.
		Uri tmp = Uri.fromFile(new File(PhoneticApp.PATH_TEMP_AVATAR));

		// Dialog item 0 is the camera and item 1 the gallery, as the intents asserted below show.
		IntentForResult camera = pickAvatarSource(info, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(tmp, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(info).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);// the photo is in the file only
		// After the camera returns, the crop is started on the temporary file itself.
		assertEquals(tmp, nextCrop(info).intent.getData());

		IntentForResult gallery = pickAvatarSource(info, 1);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
		assertEquals("image/*", gallery.intent.getType());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The gallery result carries the picked uri, which becomes the crop's input while its
		// output stays the temporary file.
		shadowOf(info).callOnActivityResult(gallery.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = nextCrop(info);
		assertEquals(picked, crop.intent.getData());
		assertEquals(tmp, crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// Writes a 40x40 PNG into the temporary file as the cropped image, since no real crop
		// activity runs.
		try (FileOutputStream out = new FileOutputStream(PhoneticApp.PATH_TEMP_AVATAR)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The crop result carries no data; the activity reads the image from the temporary file.
		shadowOf(info).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, null);
		back(info);
		// "-1" is the avatar URL before the upload finishes, so the test waits until it changes.
		waitFor(() -> !"-1".equals(NeoUtils.getAvatarUrl()));
		String url = NeoUtils.getAvatarUrl();
		assertTrue(url, new File(url).isFile());
		// The uploaded file lands in the files directory under bmob_cloud, and its path serves as
		// the avatar URL.
		assertEquals(new File(app.getFilesDir(), "bmob_cloud").getAbsolutePath(), new File(url).getParent());
		waitFor(() -> serverUser(me.getObjectId()) != null);
		assertEquals(url, serverUser(me.getObjectId()).get("user_avatar_url"));
		waitFor(this::refreshBroadcastSent);
	}

	// ---- 17. push notice of a like or comment

	@Test
	public void likeOnMyMessageNotifiesMeWithLoginThenRelateMe() throws Exception {
		// loggedInOnThisDevice makes the current user own the message and gives it a push row on
		// this installation, so the like's notice targets this device.
		String msgId = postMessage(loggedInOnThisDevice().getObjectId(), "x").getMsgId();
		ActExchange exchange = Robolectric.buildActivity(ActExchange.class).setup().get();
		ListView list = exchange.findViewById(R.id.listview_act_exchange);
		// The ListView wraps its adapter in a HeaderViewListAdapter, so the ExchangeAdapter is
		// unwrapped to reach the rows.
		ExchangeAdapter rows = (ExchangeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The list loads asynchronously; the message's row has to appear first.
		waitFor(() -> indexOf(rows, msgId) >= 0);
		// Builds the message's row view and clicks its like button.
		rows.getView(indexOf(rows, msgId), null, list).findViewById(R.id.but_item_exchange_good).performClick();

		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// The notice is posted under notification id 1.
		waitFor(() -> shadowOf(nm).getNotification(1) != null);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("啊哦，您被狠狠滴点赞了~", shadowOf(n).getContentText().toString());
		// Tapping the notice opens ActLogin with next_activity set, so a logged-in user is
		// forwarded to ActRelateMe.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ActLogin.class.getName(), open.getComponent().getClassName());
		assertEquals(RELATE_ME, open.getStringExtra("next_activity"));
	}

	@Test
	public void commentOnMyMessageNotifiesToo() throws Exception {
		ExchangeEntity mine = postMessage(loggedInOnThisDevice().getObjectId(), "x");
		// Runs the comment task directly with an adapter on a bare activity, commenting on the
		// user's own message.
		new AddCommentTask(new ExchangeAdapter(Robolectric.buildActivity(Activity.class).get()), mine, "nice", null).execute();
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		waitFor(() -> shadowOf(nm).getNotification(1) != null);
		// A comment uses the same notification id 1 as a like, with its own text.
		assertEquals("吼吼，您被狠狠滴评论了~", shadowOf(shadowOf(nm).getNotification(1)).getContentText().toString());
	}

	// ---- 18. BmobPushUtil

	@Test
	public void pushLinkIsKeptOnceAndRemovedOnLogout() throws Exception {
		User me = loggedInOnThisDevice();
		// Registering again after loggedInOnThisDevice already did must not add a second row; the
		// count below stays 1.
		BmobPushUtil.getInstance().registerUserForBmobPush();
		// Idling the main looper delivers the registration's callbacks before the query.
		shadowOf(Looper.getMainLooper()).idle();
		List<BmobPushUser> rows = pushRows(me.getObjectId());
		assertEquals(1, rows.size());
		assertEquals(installationId(), rows.get(0).getInstallationId());

		ActMore more = Robolectric.buildActivity(ActMore.class).setup().get();
		// Logging out from ActMore clears the current user and deletes this user's push rows.
		more.findViewById(R.id.txt_act_more_logout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(NeoUtils.getCurrentUser());
		assertTrue(pushRows(me.getObjectId()).isEmpty());
	}

	// ---- 19. c.BmobApi and a.ApiRequest

	@Test
	public void emailVerifyResetAndTimestampSucceed() throws Exception {
		User u = new User();
		u.setUsername(uniqueName());
		u.setPassword(PWD);
		String email = u.getUsername() + "@example.com";
		// Giving the user an email is what lets the verify and reset calls below find an account.
		u.setEmail(email);
		await(l -> u.signUp(app, l));
		Map<String, String> got = new HashMap<>();
		// The three calls answer asynchronously; each records under its own key, and the wait ends
		// once all three have answered.
		new BmobApi().requestEmailVerify(app, email, record(got, "verify", EmailVerifyListener.class));
		new BmobApi().resetPassword(app, email, record(got, "reset", ResetPasswordListener.class));
		new BmobApi().requestTimestamp(app, new XListener() {
			@Override
			public void onSuccess(JsonNode s) {
				got.put("time", s.toString());
			}

			@Override
			public void onFailure(int code, String msg) {
				got.put("time", code + " " + msg);
			}
		});
		waitFor(() -> got.size() == 3);
		assertEquals("ok", got.get("verify"));
		assertEquals("ok", got.get("reset"));
		// The timestamp node's text is seconds, compared with the current seconds within 5, so a
		// millisecond value would fail.
		assertTrue(got.get("time"), Math.abs(Long.parseLong(got.get("time")) - System.currentTimeMillis() / 1000) <= 5);
	}

	@Test
	public void unknownEmailFailsAndPushToAnotherDevicePostsNothing() throws Exception {
		Map<String, String> got = new HashMap<>();
		new BmobApi().requestEmailVerify(app, "nobody@example.com", record(got, "verify", EmailVerifyListener.class));
		new BmobApi().resetPassword(app, "nobody@example.com", record(got, "reset", ResetPasswordListener.class));
		// A push aimed at another installation id, with no callback, must post nothing on this
		// device.
		new BmobApi().sendPush(app, "not for me", new JSONObject().put("installationId", "OTHER"), null);
		waitFor(() -> got.size() == 2);
		assertEquals("205 No user found with email 'nobody@example.com'.", got.get("verify"));
		// Reset fails with the same code and message as verify for an unknown email.
		assertEquals(got.get("verify"), got.get("reset"));
		// Idles the looper so a push, if one arrived, would have been posted by now.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
	}

	@Test
	public void apiRequestAddsClientAndVersionAndToBytesConverts() throws Exception {
		JSONObject params = new JSONObject().put("data", "x");
		// The constructor is given a params object and a URL, and fills in client data itself.
		ApiRequest r = new ApiRequest(app, 7, "https://open.bmob.cn/7/x", new HashMap<>(), params);
		assertEquals(1, r.method);
		// The request keeps the very JSONObject passed in, so client and v are added to the
		// caller's object in place.
		assertTrue(params == r.params);
		JSONObject client = params.getJSONObject("client");
		assertEquals("Android", client.getString("caller"));
		assertEquals(ActSplash.class.getName(), client.getJSONObject("ex").getString("package"));
		// The client's uuid is this device's installation id.
		assertEquals(installationId(), client.getJSONObject("ex").getString("uuid"));
		assertEquals("v3.1.0Beta", params.getString("v"));

		// toBytes returns null for null input; "音" encodes to three UTF-8 bytes; an unknown
		// charset becomes an IllegalStateException whose message starts with the charset name and
		// a colon.
		assertNull(ApiRequest.toBytes(null, "UTF-8"));
		assertArrayEquals(new byte[] { (byte) 0xE9, (byte) 0x9F, (byte) 0xB3 }, ApiRequest.toBytes("音", "UTF-8"));
		IllegalStateException e = assertThrows(IllegalStateException.class, () -> ApiRequest.toBytes("a", "NO-SUCH-CS"));
		assertTrue(e.getMessage(), e.getMessage().startsWith("NO-SUCH-CS: "));
	}

	// ---- helpers

	private static String uniqueName() {
		// "t4" plus counter plus "_" plus nanoTime mod 10^9 in base 36 (at most 6 characters); for
		// example counter 3 and remainder 35 give "t43_z". With a counter under seven digits the
		// name stays within the 15-character login limit.
		return "t4" + (counter++) + "_" + Long.toString(System.nanoTime() % 1_000_000_000L, 36);
	}

	private ActLogin loginScreen(String next) {
		Intent i = new Intent(app, ActLogin.class);
		// A null next leaves the extra out, which is the case where an already logged-in user is
		// not forwarded.
		if (next != null) {
			i.putExtra("next_activity", next);
		}
		return Robolectric.buildActivity(ActLogin.class, i).setup().get();
	}

	/**
	 * Fills both login fields, then clicks the given button, register or login.
	 */
	private static void submit(Activity act, String name, String password, int button) {
		((EditText) act.findViewById(R.id.edit_act_login_username)).setText(name);
		((EditText) act.findViewById(R.id.edit_act_login_password)).setText(password);
		act.findViewById(button).performClick();
	}

	private static String startedClass(Activity act) {
		// Takes the next started activity off Robolectric's queue, so each call sees a different
		// one.
		return shadowOf(act).getNextStartedActivity().getComponent().getClassName();
	}

	private static String hint(Activity act) {
		return text(act, R.id.txt_act_login_hint);
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static void back(Activity act) {
		// Back is delivered as a key-down event, which is where ActEditInfo and ActEdit handle it.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Opens ActEdit from the button, types the text, leaves by its back button and hands the result back. */
	private static void edit(ActEditInfo info, int button, String title, String input) {
		info.findViewById(button).performClick();
		IntentForResult req = shadowOf(info).getNextStartedActivityForResult();
		ActEdit edit = Robolectric.buildActivity(ActEdit.class, req.intent).setup().get();
		// Checks that the right editor opened, by its title.
		assertEquals(title, text(edit, R.id.txt_act_edit_title));
		((EditText) edit.findViewById(R.id.edit_act_edit_content)).setText(input);
		// Leaves by the on-screen back button, unlike back(), which sends a key event.
		edit.findViewById(R.id.but_act_edit_back).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// Feeds ActEdit's result to ActEditInfo under the original request code, as the system
		// would.
		shadowOf(info).callOnActivityResult(req.requestCode, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
	}

	private static IntentForResult pickAvatarSource(ActEditInfo info, int item) {
		info.findViewById(R.id.but_act_edit_info_avatar).performClick();
		// Clicks the item in the latest dialog, which the avatar button has just opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(info).getNextStartedActivityForResult();
	}

	private static IntentForResult nextCrop(ActEditInfo info) {
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		// Consumes the next started-for-result and checks that it is a crop request for images.
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals("image/*", crop.intent.getType());
		return crop;
	}

	private boolean refreshBroadcastSent() {
		// Scans every broadcast the application sent during this test.
		return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "BC_REFRESH_MY_CENTER".equals(i.getAction()));
	}

	private String installationId() {
		return BmobInstallation.getCurrentInstallation(app).getInstallationId();
	}

	/** Signs a new user up in the Bmob stand-in and, if asked, logs in as it (this device's current user). */
	private User signUp(String name, boolean login) throws InterruptedException {
		User u = new User();
		u.setUsername(name);
		u.setPassword(PWD);
		// Delegates to AppTest.signUp with PWD as the password.
		return signUp(u, login);
	}

	private User loggedInOnThisDevice() throws InterruptedException {
		User me = signUp(uniqueName(), true);
		// Registers the push link and idles the looper so its callbacks run, then checks that
		// exactly one row exists.
		BmobPushUtil.getInstance().registerUserForBmobPush();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pushRows(me.getObjectId()).size());
		return me;
	}

	/** An EmailVerifyListener or ResetPasswordListener that records "ok" or "code msg" under the key. */
	@SuppressWarnings("unchecked")
	private static <T extends BmobCallback> T record(Map<String, String> got, String key, Class<T> c) {
		// Any class other than EmailVerifyListener gets a ResetPasswordListener.
		if (c == EmailVerifyListener.class) {
			return (T) new EmailVerifyListener() {
				@Override
				public void onSuccess() {
					got.put(key, "ok");
				}

				@Override
				public void onFailure(int code, String msg) {
					got.put(key, code + " " + msg);
				}
			};
		}
		return (T) new ResetPasswordListener() {
			@Override
			public void onSuccess() {
				got.put(key, "ok");
			}

			@Override
			public void onFailure(int code, String msg) {
				got.put(key, code + " " + msg);
			}
		};
	}

	private List<BmobPushUser> pushRows(String userId) throws InterruptedException {
		// The list holds the single callback result; onError fails the test, so a missing result
		// times out in waitFor.
		List<List<BmobPushUser>> out = new ArrayList<>();
		BmobQuery<BmobPushUser> query = new BmobQuery<>();
		// Only rows whose userId matches are returned.
		query.addWhereEqualTo("userId", userId);
		query.findObjects(app, new FindListener<BmobPushUser>() {
			@Override
			public void onSuccess(List<BmobPushUser> list) {
				out.add(list);
			}

			@Override
			public void onError(int code, String msg) {
				fail(msg);
			}
		});
		waitFor(() -> !out.isEmpty());
		return out.get(0);
	}

	/** Posts a message of the user (or of the guest "-1" with this imei) to the backend and returns it as listed. */
	private static ExchangeEntity postMessage(String userId, String imei) {
		ExchangeEntity e = new ExchangeEntity();
		e.setUserId(userId);
		e.setUserName("owner");
		e.setAvatarUrl("-1");
		e.setImei(imei);
		e.setMsgTittle("");
		e.setMsgContent("hi");
		// addNewExchange answers synchronously with a result flag, which must be true.
		assertTrue(NetApi.addNewExchange(e).isResult());
		// Fetches the user's list from offset "0" and takes its first entry as the posted message.
		return NetApi.getUserExchangeList(userId, imei, "0").get(0);
	}

	private static int indexOf(ExchangeAdapter rows, String msgId) {
		// Linear scan over the adapter; -1 means the message is not listed yet.
		for (int i = 0; i < rows.getCount(); i++) {
			if (msgId.equals(((ExchangeEntity) rows.getItem(i)).getMsgId())) {
				return i;
			}
		}
		return -1;
	}

	/** The backend stand-in's copy of a user (what NetApi.addUser / updateAvatar sent), or null. */
	@SuppressWarnings("unchecked")
	private static Map<String, String> serverUser(String userId) {
		try {
			// The server's users map is private, so it is read through reflection.
			Field f = BackendServer.class.getDeclaredField("users");
			f.setAccessible(true);
			// Holds the server's monitor while reading the map.
			synchronized (server) {
				return ((Map<String, Map<String, String>>) f.get(server)).get(userId);
			}
		} catch (ReflectiveOperationException e) {
			// A reflection failure fails the test rather than returning null.
			throw new AssertionError(e);
		}
	}
}
