/*
 * Exercises the message exchange screens against the server that NetApi talks to: the paged feed
 * with pull refresh, liking and commenting on a row, opening a poster's center, sending a message,
 * the my-center, other-center and relate-me lists, and the entity and helper rules beneath them.
 * Each test first seeds data through NetApi and then builds an activity with Robolectric. Because
 * rows, badges and toasts arrive later, the assertions wait on a condition before checking. Seed
 * texts carry uniq suffixes so runs that share one server do not collide. The list helpers unwrap
 * the HeaderViewListAdapter so that counts and positions leave out the pull header and the
 * load-more footer.
 */
package com.neo.crazyphonetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.neo.crazyphonetic.activity.ActExchange;
import com.neo.crazyphonetic.activity.ActMyCenter;
import com.neo.crazyphonetic.activity.ActOtherCenter;
import com.neo.crazyphonetic.activity.ActRelateMe;
import com.neo.crazyphonetic.activity.ActSendExchange;
import com.neo.crazyphonetic.activity.PhoneticApp;
import com.neo.crazyphonetic.entity.ExchangeEntity;
import com.neo.crazyphonetic.entity.GoodEntity;
import com.neo.crazyphonetic.entity.User;
import com.neo.crazyphonetic.setting.Setting;
import com.neo.crazyphonetic.util.NeoUtils;
import com.neo.crazyphonetic.util.NetApi;

import java.net.ServerSocket;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9-13 (the exchange feed, sending, my / other center, relate-me) and the rules they rest on. */
public class ExchangeTest extends AppTest {
	/**
	 * Counter shared by every uniq call in the class, so two calls in one run always differ even
	 * if the clock part repeats.
	 */
	private static int seq;

	@Before
	public void clearRefreshFlag() {
		PhoneticApp.mRefreshFlag = false;// a static that other tests may leave set; ActMyCenter reloads on it
	}

	/**
	 * Eleven posts force a second page. The test pages forward until the footer hides, checks that
	 * every message was loaded, then pulls down and expects a reset to the first page.
	 */
	@Test
	public void feedLoadsTenPerPageUntilTheLastAndPullRefreshes() throws Exception {
		String tag = uniq("feed");
		for (int i = 0; i < 11; i++) {
			post("-1", "guest", tag + i, "x");
		}
		int total = Integer.parseInt(NetApi.getExchangeList("0").get(0).getMsgId());
		ActExchange act = Robolectric.buildActivity(ActExchange.class).setup().get();
		ListView list = act.findViewById(R.id.listview_act_exchange);
		waitFor(() -> list.getAdapter().getCount() == 12);// the pull header, 10 rows, the load-more footer
		// The feed is newest first, so the last post, tag+10, is row 0.
		assertEquals(tag + 10, item(list, 0).getMsgContent());
		View more = act.findViewById(R.id.xlistview_footer_content);
		// Each footer click loads one more page. The wait accepts either more rows or a hidden
		// footer, so the last click, which may do both at once, cannot hang the loop.
		while (more.getVisibility() == View.VISIBLE) {
			int n = rows(list);
			more.performClick();
			waitFor(() -> rows(list) > n || more.getVisibility() != View.VISIBLE);
		}
		// Posts tag+10 down to tag+0 fill rows 0 to 10, so the oldest seed sits at row 10.
		assertEquals(tag + 0, item(list, 10).getMsgContent());
		assertEquals(total, rows(list));

		post("-1", "guest", tag + "new", "x");
		// Down at y 50, a move to y 350, then up: a 300-pixel downward drag from the top of the
		// list, which should start the pull refresh awaited below.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 350, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 350, 0));
		// After a refresh only the first page is shown again, 10 rows with the newest post on top,
		// and the footer becomes visible again.
		waitFor(() -> rows(list) == 10);
		assertEquals(tag + "new", item(list, 0).getMsgContent());
		assertEquals(View.VISIBLE, more.getVisibility());
	}

	/**
	 * A comment added on the server shows up only after the row's refresh button. A like made
	 * while logged out is stored under the device id, and a second like only toasts. The comment
	 * popup rejects empty input, trims the text, and shows a logged-out comment under the
	 * anonymous name.
	 */
	@Test
	public void rowRefreshLikeAndCommentReachTheServer() throws Exception {
		// A fresh device id per test keeps likes from earlier runs on this device from counting as
		// already liked.
		setDeviceId(uniq("dev"));
		String id = post("-1", "guest", uniq("row"), "x");
		ListView list = feed();
		NetApi.addComment(id, "late comment", "Wang");
		row(list, 0).findViewById(R.id.but_item_exchange_refresh).performClick();
		waitFor(() -> item(list, 0).getMsgComment().size() == 1);
		// Rendered as name, full-width colon, content.
		assertEquals("Wang：late comment", comment(row(list, 0), 0));

		row(list, 0).findViewById(R.id.but_item_exchange_good).performClick();
		waitFor(() -> NetApi.refreshExchangeById(id).getMsgGoods().size() == 1);
		assertEquals(NeoUtils.getImei(-1), NetApi.refreshExchangeById(id).getMsgGoods().get(0).getImei());// the device id
		View row = row(list, 0);
		assertTrue(row.findViewById(R.id.img_item_exchange_good).isSelected());
		assertEquals("1", text(row, R.id.txt_item_exchange_good_count));
		// The same row, now showing a like, is clicked again. The app refuses with a toast, and
		// the server keeps exactly one like.
		row.findViewById(R.id.but_item_exchange_good).performClick();
		waitForToast("这位同学，你已经点过赞了");
		assertEquals(1, NetApi.refreshExchangeById(id).getMsgGoods().size());

		row.findViewById(R.id.but_item_exchange_comment).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		View send = pop.getContentView().findViewById(R.id.but_pop_exchange_comment_send);
		send.performClick();
		assertEquals("输入的内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) pop.getContentView().findViewById(R.id.edit_pop_exchange_comment)).setText("  nice  ");
		send.performClick();
		assertFalse(pop.isShowing());
		waitFor(() -> item(list, 0).getMsgComment().size() == 2);
		assertEquals("nice", NetApi.refreshExchangeById(id).getMsgComment().get(1).getContent());
		// A comment sent while logged out is shown under the anonymous name.
		assertEquals("无名氏：nice", comment(row(list, 0), 1));
	}

	/**
	 * A guest's avatar toasts that the poster is not registered, and a registered poster's avatar
	 * starts ActOtherCenter with their user_id. After the refresh broadcast the like icon follows
	 * the new current user. Destroying the activity leaves no receiver behind.
	 */
	@Test
	public void avatarOpensThePostersCenterAndTheRefreshBroadcastRebindsRows() throws Exception {
		// Posted first so that the guest post is newer: the guest post is row 0 and this one is
		// row 1.
		post("u42", "Lin", uniq("by Lin"), "-1");
		String id = post("-1", "guest", uniq("by a guest"), "x");
		String fan = uniq("fan");
		// A like under a fan user id rather than this device, so the row starts out unliked.
		NetApi.addGood(good(id, fan, fan));
		ActivityController<ActExchange> exchange = Robolectric.buildActivity(ActExchange.class).setup();
		ListView list = exchange.get().findViewById(R.id.listview_act_exchange);
		waitFor(() -> rows(list) > 0);
		row(list, 0).findViewById(R.id.img_item_exchange_avatar).performClick();
		assertEquals("该用户不是注册用户", ShadowToast.getTextOfLatestToast());
		row(list, 1).findViewById(R.id.img_item_exchange_avatar).performClick();
		// The list's context is the activity, so its shadow records the intent the avatar started.
		Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(ActOtherCenter.class.getName(), next.getComponent().getClassName());
		assertEquals("u42", next.getStringExtra("user_id"));

		assertFalse(list.getChildAt(1).findViewById(R.id.img_item_exchange_good).isSelected());// row 0 as laid out
		// Writes the fan as the logged-in user under currentUser. The test relies on the app
		// reading the session from this preferences entry.
		app.getSharedPreferences("bmob", 0).edit()
				.putString("currentUser", new JSONObject().put("objectId", fan).put("username", fan).toString()).commit();
		app.sendBroadcast(new Intent(PhoneticApp.BC_REFRESH_MY_CENTER));// as after a login: the fan's like is now mine
		waitFor(() -> list.getChildAt(1).findViewById(R.id.img_item_exchange_good).isSelected());
		// Full teardown. After it no receiver is left for the refresh intent, which shows the
		// activity unregistered it on shutdown.
		exchange.pause().stop().destroy();
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(PhoneticApp.BC_REFRESH_MY_CENTER)).isEmpty());
	}

	/**
	 * Text made only of spaces is refused with a toast and the screen stays open. Real text closes
	 * the screen, raises the refresh flag, counts one send today and becomes the newest message on
	 * the server.
	 */
	@Test
	public void sendExchangeRefusesBlankTextThenPostsAndCounts() throws Exception {
		ActSendExchange act = Robolectric.buildActivity(ActSendExchange.class).setup().get();
		EditText edit = act.findViewById(R.id.edit_act_send_exchange_content);
		View send = act.findViewById(R.id.but_act_send_exchange_send);
		edit.setText("   ");
		send.performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
		String text = uniq("hello all");
		edit.setText(text);
		send.performClick();
		waitFor(act::isFinishing);
		assertTrue(PhoneticApp.mRefreshFlag);
		assertEquals(1, Setting.getSendCount());
		assertEquals(text, NetApi.getExchangeList("0").get(0).getMsgContent());
	}

	@Test
	public void myCenterShowsMeMyPagedMessagesTheBadgeAndItsButtons() throws Exception {
		// Signed up and logged in, so the center lists messages by this user's id.
		User me = logIn(signUp(uniq("me")));
		// The first post is kept so that another user's like can be added, which gives one related
		// item and the badge "1".
		String first = post(me.getObjectId(), me.getUsername(), "mine 0", "-1");
		for (int i = 1; i < 11; i++) {
			post(me.getObjectId(), me.getUsername(), "mine " + i, "-1");
		}
		// A guest post, which must not appear in this user's list.
		post("-1", "guest", "not mine", "x");
		NetApi.addGood(good(first, "someone", "Li"));
		ActivityController<ActMyCenter> c = Robolectric.buildActivity(ActMyCenter.class).setup();
		ActMyCenter act = c.get();
		ListView list = act.findViewById(R.id.listview_act_my_center);
		// Position 1 of the wrapping adapter is the header, after the pull header at 0.
		// HeaderViewListAdapter returns the header view itself, so later badge and name updates
		// are seen through this reference.
		View header = list.getAdapter().getView(1, null, list);
		TextView badge = header.findViewById(R.id.txt_header_my_center_new_msg);
		waitFor(() -> rows(list) == 10 && badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		assertEquals(me.getUsername(), text(header, R.id.txt_header_my_center_name));
		assertEquals("sig " + me.getUsername(), text(header, R.id.txt_header_my_center_singnature));
		assertEquals("mine 10", item(list, 0).getMsgContent());
		// The second page holds only the eleventh message. The footer then hides because nothing
		// remains.
		act.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(list) == 11);
		assertEquals("mine 0", item(list, 10).getMsgContent());
		assertEquals(View.GONE, act.findViewById(R.id.xlistview_footer_content).getVisibility());
		assertEquals("ActRelateMe", opened(act, header, R.id.but_header_my_center_new_msg));
		assertEquals("ActEditInfo", opened(act, header, R.id.img_header_my_center_photo));
		assertEquals("ActSendExchange", opened(act, header, R.id.but_header_my_center_publish));

		// The flag is raised as a send would raise it. Pause and resume make ActMyCenter clear it
		// and reload page one with the new post on top.
		post(me.getObjectId(), me.getUsername(), "mine 11", "-1");
		PhoneticApp.mRefreshFlag = true;
		c.pause().resume();
		assertFalse(PhoneticApp.mRefreshFlag);
		waitFor(() -> rows(list) == 10 && item(list, 0).getMsgContent().equals("mine 11"));
	}

	/**
	 * While logged out, the center lists only this device's guest posts, newest first, and the
	 * header shows the anonymous name. Its buttons open ActLogin with next_activity naming the
	 * screen meant to follow.
	 */
	@Test
	public void myCenterLoggedOutListsThisDevicesPostsAndSendsToLogin() throws Exception {
		String dev = uniq("dev");
		setDeviceId(dev);
		post("-1", "guest", "guest 1", dev);
		// Same guest user id but another device, so it is excluded.
		post("-1", "guest", "other device", uniq("dev"));
		post("-1", "guest", "guest 2", dev);
		ActMyCenter act = Robolectric.buildActivity(ActMyCenter.class).setup().get();
		ListView list = act.findViewById(R.id.listview_act_my_center);
		waitFor(() -> rows(list) == 2);
		assertEquals("guest 2", item(list, 0).getMsgContent());
		assertEquals("guest 1", item(list, 1).getMsgContent());
		View header = list.getAdapter().getView(1, null, list);
		assertEquals("无名氏", text(header, R.id.txt_header_my_center_name));
		assertEquals("ActLogin then ActRelateMe", opened(act, header, R.id.but_header_my_center_new_msg));
		assertEquals("ActLogin then ActEditInfo", opened(act, header, R.id.img_header_my_center_photo));
	}

	/**
	 * The center opened for user_id shows that user's name and signature, and only their posts,
	 * newest first.
	 */
	@Test
	public void otherCenterShowsThatUserAndOnlyTheirMessages() throws Exception {
		User ta = signUp(uniq("ta"));
		post(ta.getObjectId(), ta.getUsername(), "ta 1", "-1");
		post("-1", "guest", "not ta", "x");
		post(ta.getObjectId(), ta.getUsername(), "ta 2", "-1");
		Intent intent = new Intent(app, ActOtherCenter.class).putExtra("user_id", ta.getObjectId());
		ActOtherCenter act = Robolectric.buildActivity(ActOtherCenter.class, intent).setup().get();
		ListView list = act.findViewById(R.id.listview_act_my_center);
		View header = list.getAdapter().getView(1, null, list);
		waitFor(() -> rows(list) == 2 && text(header, R.id.txt_header_my_center_name).equals(ta.getUsername()));
		assertEquals("sig " + ta.getUsername(), text(header, R.id.txt_header_my_center_singnature));
		assertEquals("ta 2", item(list, 0).getMsgContent());
		assertEquals("ta 1", item(list, 1).getMsgContent());
	}

	/**
	 * Ten likes and one comment give eleven related rows. The comment is newest, so it is row 0.
	 * Each like row lists every liker and the total. Paging loads the eleventh row, and afterwards
	 * the server's related count reads 0.
	 */
	@Test
	public void relateMeListsCommentsAndLikesPagedAndClearsTheCount() throws Exception {
		User me = signUp(uniq("rm"));
		String id = post(me.getObjectId(), me.getUsername(), "my words", "-1");
		List<String> fans = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			fans.add("fan" + i);
			// Every like gets a fresh user id but a plain fanN name. The names are collected in
			// order for the joined text below.
			NetApi.addGood(good(id, uniq("f"), "fan" + i));
		}
		NetApi.addComment(id, "well said", "Li");// as a guest: before logging in
		logIn(me);
		// Eleven is ten likes plus one comment, counted before the screen opens.
		assertEquals(11, NetApi.getRelateMeCount(me.getObjectId()));
		ActRelateMe act = Robolectric.buildActivity(ActRelateMe.class).setup().get();
		ListView list = act.findViewById(R.id.listview_act_relate_me);
		waitFor(() -> rows(list) == 10);
		View comment = row(list, 0);
		assertEquals("well said", text(comment, R.id.txt_item_relate_me_type));
		assertEquals("my words", text(comment, R.id.txt_item_relate_me_content));
		assertEquals(View.GONE, comment.findViewById(R.id.txt_item_relate_me_good).getVisibility());
		View like = row(list, 1);
		assertEquals("TA 毫不留情的赞了我", text(like, R.id.txt_item_relate_me_type));
		// The likers are joined with the ideographic enumeration comma in the order they were
		// added, followed by the total of 10.
		assertEquals(String.join("、", fans) + "共10人觉得很赞", text(like, R.id.txt_item_relate_me_good));
		act.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(list) == 11);
		// The oldest like, fan0, is the row that the second page brings in.
		assertEquals("fan0", text(row(list, 10), R.id.txt_item_exchange_name));
		assertEquals(View.GONE, act.findViewById(R.id.xlistview_footer_content).getVisibility());
		assertEquals(0, NetApi.getRelateMeCount(me.getObjectId()));
	}

	/**
	 * setValue fills every getter from its key. Removing any single key makes it throw.
	 */
	@Test
	public void exchangeEntityReadsEveryKeyAndAMissingKeyThrows() throws Exception {
		JSONObject good = new JSONObject().put("good_imei", "i9").put("msg_id", "7").put("user_id", "u2").put("user_name", "Li");
		JSONObject json = new JSONObject().put("msg_id", "7").put("user_name", "Wang").put("msg_content", "c").put("msg_tittle", "t")
				.put("msg_time", "2013-03-04 05:06:07").put("imei", "i1").put("user_avatar_url", "http://a/b.png").put("user_id", "u1")
				.put("msg_good", new JSONArray().put(good)).put("msg_goods", new JSONArray().put(good))
				.put("msg_comment", new JSONArray().put(new JSONObject().put("comment_user_name", "Zhao").put("comment_content", "hi")));
		ExchangeEntity e = new ExchangeEntity();
		e.setValue(json);
		GoodEntity g = e.getMsgGoods().get(0);
		// getMsgGood prints as the list [i9], the imei taken from msg_good. The same good object
		// read from msg_goods yields i9, 7, u2 and Li.
		assertEquals("7|Wang|c|t|2013-03-04 05:06:07|i1|http://a/b.png|u1|[i9]|Zhao hi|i9 7 u2 Li", String.join("|", e.getMsgId(),
				e.getUserName(), e.getMsgContent(), e.getMsgTittle(), e.getMsgTime(), e.getImei(), e.getAvatarUrl(), e.getUserId(),
				e.getMsgGood().toString(), e.getMsgComment().get(0).getName() + " " + e.getMsgComment().get(0).getContent(),
				String.join(" ", g.getImei(), g.getMsgId(), g.getUserId(), g.getUserName())));
		// Loops over all eleven keys. Each partial object is re-parsed from the full text, so
		// exactly one key is missing each time. The key is the assertion message, so a failure
		// names it.
		for (int i = 0; i < json.length(); i++) {
			String key = json.names().getString(i);
			JSONObject partial = new JSONObject(json.toString());
			partial.remove(key);
			assertThrows(key, Exception.class, () -> new ExchangeEntity().setValue(partial));
		}
	}

	@Test
	public void failedLikeIsRolledBack() throws Exception {
		setDeviceId(uniq("dev"));
		post("-1", "guest", uniq("like fails"), "x");
		ListView list = feed();
		int deadPort;
		// Binds a free port and closes it at once, leaving a port with no listener for the like
		// request to fail against.
		try (ServerSocket s = new ServerSocket(0)) {
			deadPort = s.getLocalPort();
		}
		Setting.setServiceHost("http://127.0.0.1:" + deadPort + "/CrazyPhonetic/");
		row(list, 0).findViewById(R.id.but_item_exchange_good).performClick();
		assertEquals(1, item(list, 0).getMsgGoods().size());// shown at once
		// Waits for the row to drop the like it showed at once. Afterwards the icon is unselected
		// and the count returns to the plain label.
		waitFor(() -> item(list, 0).getMsgGoods().isEmpty());
		assertFalse(row(list, 0).findViewById(R.id.img_item_exchange_good).isSelected());
		assertEquals("赞", text(row(list, 0), R.id.txt_item_exchange_good_count));
	}

	@Test
	public void timeStrBranches() {
		// Taken once, so every case measures from the same instant.
		LocalDateTime now = LocalDateTime.now();
		assertEquals("刚刚", NeoUtils.getTimeStr(format(now)));
		if (now.getHour() >= 3) {// minutes and hours ago only on the same day
			// 150 s is 2.5 minutes and shows as 2, whole minutes rounded down. Likewise 150
			// minutes shows as 2 hours.
			assertEquals("2分钟前", NeoUtils.getTimeStr(format(now.minusSeconds(150))));
			assertEquals("2小时前", NeoUtils.getTimeStr(format(now.minusMinutes(150))));
		}
		if (now.getDayOfYear() >= 3) {// yesterday and the day before within this year
			// Yesterday shows the hour without a leading zero, as 9:05.
			assertEquals("昨天 9:05", NeoUtils.getTimeStr(format(now.minusDays(1).withHour(9).withMinute(5))));
			assertEquals("前天 21:45", NeoUtils.getTimeStr(format(now.minusDays(2).withHour(21).withMinute(45))));
		}
		if (now.getMonthValue() > 1 && now.getDayOfMonth() <= 28) {// the same day number a month ago is not today
			LocalDateTime monthAgo = now.minusMonths(1).withHour(8).withMinute(7);
			assertEquals(String.format("%02d-%02d 08:07", monthAgo.getMonthValue(), monthAgo.getDayOfMonth()), NeoUtils.getTimeStr(format(monthAgo)));
		}
		int day = now.getDayOfMonth() <= 14 ? 20 : 5;// never today, yesterday or the day before
		assertEquals(String.format("01-%02d 08:07", day), NeoUtils.getTimeStr(now.getYear() + String.format("-01-%02d 08:07:00", day)));
		// A past year shows the full date to the minute, with the seconds dropped.
		assertEquals("2013-03-04 05:06", NeoUtils.getTimeStr("2013-03-04 05:06:59"));
	}

	/**
	 * getImei(-1) gives the device id when logged out and "-1" when logged in, while getImei(1)
	 * gives the device id either way. getInt accepts an Integer or a numeric String. "12a", a Long
	 * and null all fall back to the default.
	 */
	@Test
	public void imeiDependsOnLoginAndGetIntConvertsOnlyIntegersAndNumbers() throws Exception {
		setDeviceId("860000000000001");
		assertEquals("860000000000001", NeoUtils.getImei(-1));
		logIn(signUp(uniq("imei")));
		assertEquals("-1", NeoUtils.getImei(-1));
		assertEquals("860000000000001", NeoUtils.getImei(1));
		assertEquals(5, NeoUtils.getInt(5, 9));
		assertEquals(12, NeoUtils.getInt("12", 9));
		assertEquals(9, NeoUtils.getInt("12a", 9));
		assertEquals(9, NeoUtils.getInt(12L, 9));
		assertEquals(9, NeoUtils.getInt(null, 9));
	}

	@Test
	public void sendCountRestartsOnAnotherDay() {
		Setting.addSendCount();
		assertEquals(1, Setting.getSendCount());// no last send
		Setting.setLastSendTime();
		Setting.addSendCount();
		assertEquals(2, Setting.getSendCount());
		app.getSharedPreferences("configure", 0).edit().putLong("last_send_time", System.currentTimeMillis() - 2 * 86400000L).commit();
		Setting.addSendCount();
		assertEquals(1, Setting.getSendCount());
	}

	/**
	 * For example "feed 3-123456". seq separates calls within a run, and the nanoTime part varies
	 * between runs that share the server.
	 */
	private static String uniq(String s) {
		return s + " " + (++seq) + "-" + System.nanoTime() % 1000000;
	}

	/** Posts through the app's NetApi; returns the id (the newest). */
	private static String post(String userId, String name, String content, String imei) {
		// The id is read back as the first item of page 0, so another post made in between would
		// be returned instead.
		ExchangeEntity e = new ExchangeEntity();
		e.setUserId(userId);
		e.setUserName(name);
		e.setMsgContent(content);
		e.setImei(imei);
		assertTrue(NetApi.addNewExchange(e).isResult());
		return NetApi.getExchangeList("0").get(0).getMsgId();
	}

	private static GoodEntity good(String msgId, String userId, String name) {
		GoodEntity g = new GoodEntity();
		g.setMsgId(msgId);
		g.setUserId(userId);
		g.setUserName(name);
		// "-1" is the value getImei(-1) returns while logged in.
		g.setImei("-1");
		return g;
	}

	private ListView feed() throws Exception {
		ListView list = Robolectric.buildActivity(ActExchange.class).setup().get().findViewById(R.id.listview_act_exchange);
		waitFor(() -> rows(list) > 0);
		return list;
	}

	/**
	 * The wrapped adapter's count, so the pull header and load-more footer are not included.
	 */
	private static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static ExchangeEntity item(ListView list, int position) {
		return (ExchangeEntity) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(position);
	}

	/**
	 * Builds a fresh row view for the item, offset past the header, detached from the list. Tests
	 * fetch it again after each wait to see updated data.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	private static String comment(View row, int i) {
		return ((TextView) ((LinearLayout) row.findViewById(R.id.container_item_exchange_comment)).getChildAt(i)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Clicks a header button: the screen it starts, and the next_activity handed to it. */
	private static String opened(Activity act, View header, int button) {
		header.findViewById(button).performClick();
		Intent i = shadowOf(act).getNextStartedActivity();
		String next = i.getStringExtra("next_activity");
		// Strips package names. For example "com.neo.crazyphonetic.activity.ActLogin" plus a
		// next_activity of ActRelateMe gives "ActLogin then ActRelateMe".
		return i.getComponent().getClassName().replaceAll(".*\\.", "") + (next == null ? "" : " then " + next.replaceAll(".*\\.", ""));
	}

	private static String format(LocalDateTime t) {
		return t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * Sets the id TelephonyManager reports, which getImei returns, as the imei test shows.
	 */
	private void setDeviceId(String id) {
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(id);
	}

	/**
	 * The signature is "sig " plus the name, which the center headers are checked against.
	 */
	private User signUp(String name) throws Exception {
		User u = new User();
		u.setUsername(name);
		u.setPassword("pw");
		u.setSignature("sig " + name);
		return signUp(u, false);
	}

	private User logIn(User u) throws Exception {
		await(l -> u.login(app, l));
		return u;
	}
}
