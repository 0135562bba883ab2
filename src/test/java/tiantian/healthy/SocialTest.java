package tiantian.healthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stub.AppServer;
import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.data.UStorage;
import tiantian.healthy.ill.NutritionDb;
import tiantian.healthy.record.SearchUntil;
import tiantian.healthy.server.HandlePicture;
import tiantian.healthy.server.MyCare;
import tiantian.healthy.server.MyCareList;
import tiantian.healthy.server.MyLikeList;
import tiantian.healthy.server.MyShow;
import tiantian.healthy.service.BgroundService;
import tiantian.healthy.service.NetUtil;
import tiantian.healthy.tab.baseTab;
import tiantian.healthy.util.Untils;
import tiantian.healthy.zother.net.DataConnect;

/** J3, J4, J5, J11, J12, J13, J14, J25: the feeds, profile and social screens against stub.AppServer. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	/** Phone first: its settings point the app at the replacement server. */
	AppServer server = Phone.server;
	Application app = RuntimeEnvironment.getApplication();
	UStorage us = new UStorage(app);
	DataConnect dc = new DataConnect(app);

	/** A new user on this phone, registered by baseTab (DataConnect.AddName); returns the user id. */
	static String register() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		UStorage us = new UStorage(app);
		// boot clears the database, so the user created here is a new one.
		Phone.boot();
		// An empty name makes baseTab register a user. The wait ends when the new name is stored.
		us.setUsername("");
		Phone.open(new Intent(app, baseTab.class));
		Phone.waitFor(() -> !us.getUsername().equals(""));
		// Drains the activities and services started so far, so later next() and runService see
		// only what follows.
		while (shadowOf(app).getNextStartedActivity() != null || shadowOf(app).getNextStartedService() != null)
			;
		return us.getUserId();
	}

	/** Saves and uploads a meal of this phone's user as FSearch.save_date does. */
	static boolean record(String name, int kcal, int hour, String photo) throws Exception {
		// A fresh array of 17 values each time, so no earlier record's values carry over. For kcal
		// 120, indexes 1–3 hold 6, 3 and 20 (integer division), and index 16 holds the weight, 200
		// g.
		SearchUntil.frecord_list_changeable = new float[17];
		SearchUntil.frecord_list_changeable[0] = kcal;
		SearchUntil.frecord_list_changeable[1] = kcal / 20;
		SearchUntil.frecord_list_changeable[2] = kcal / 40;
		SearchUntil.frecord_list_changeable[3] = kcal / 6;
		SearchUntil.frecord_list_changeable[16] = 200;
		// True only if the upload succeeded.
		return HandlePicture.uploadRecord(SearchUntil.insertDb_backuri(name, hour, 5, RuntimeEnvironment.getApplication(), photo), photo);
	}

	/** A picture file, as PhotoShare leaves one. */
	String photo() throws Exception {
		// nanoTime keeps the file names apart within one run.
		File f = new File(app.getCacheDir(), System.nanoTime() + ".png");
		// 8×8 pixels, the width hasPicture tests for.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
		return f.getPath();
	}

	/** Starts the app from the launcher, as a new process (NetUtil empty); returns baseTab. */
	baseTab launch() throws Exception {
		// The three statics are nulled as a new process would have them.
		NetUtil.mylikes = NetUtil.likes = NetUtil.mylistLikes = null;
		Phone.launch();
		return Phone.next();
	}

	/** Runs the next BgroundService the app asked to start, as the system would. */
	void runService() {
		Intent s;
		// Services of other classes are skipped.
		while (!(s = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(BgroundService.class.getName()))
			;
		// flags 0 and startId 1, as for a first start.
		Robolectric.buildService(BgroundService.class, s).create().startCommand(0, 1);
	}

	/** The content of the popup window shown last. */
	View shown() {
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The row of the list whose view id shows the text, drawn as the list draws it; or null. */
	static View row(ListView list, int id, String s) {
		// A list with no adapter gives null.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Asking the adapter for fresh views also finds rows not laid out on screen.
			View v = list.getAdapter().getView(i, null, list);
			if (text(v, id).equals(s))
				return v;
		}
		return null;
	}

	static ListView list(Activity a, int page) {
		return (ListView) a.findViewById(page).findViewById(R.id.listview);
	}

	/** A finger pulls the list down and lets go. */
	static void pull(ListView l) {
		long t = SystemClock.uptimeMillis();
		int x = l.getWidth() / 2;
		// Down near the top and up 398 px lower, all with the same time, reads as a quick pull.
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 2, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 400, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 400, 0));
	}

	/** Whether the view shows a picture of photo(), not its placeholder. */
	static boolean hasPicture(ImageView iv) {
		// This relies on the placeholder not being 8 px wide.
		return iv.getDrawable().getIntrinsicWidth() == 8;
	}

	@After
	public void serverAnswersAsItself() {
		// Fixed replies set by a test end with it, so the next test gets the server's own answers.
		server.fixed.clear();
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField finds only fields of the object's own class, not of its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** J3: other users' posts in the news page; pull to refresh; a photo opens enlarged. */
	@Test
	public void communityFeedShowsPostsRefreshesAndEnlargesPhoto() throws Exception {
		register();
		String an = us.getUsername();
		assertTrue(record("青菜粥", 120, 8, photo()));
		// A second user becomes this phone's user, so the post is shown as another user's.
		register();
		baseTab tab = launch();
		ListView news = list(tab, R.id.rfreshnews);
		Phone.waitFor(() -> row(news, R.id.name, "青菜粥") != null);
		View r = row(news, R.id.name, "青菜粥");
		assertEquals(an, text(r, R.id.username));
		// 120 kcal and the 200 g weight from record().
		assertEquals("120.0千卡 200.0克", text(r, R.id.weight_eg));
		assertTrue(text(r, R.id.newstime).startsWith("8:"));

		assertTrue(record("玉米", 90, 9, ""));
		pull(news);
		// The newest post heads the list after the refresh.
		Phone.waitFor(() -> text(news.getAdapter().getView(0, null, news), R.id.name).equals("玉米"));
		assertEquals(us.getUsername(), text(row(news, R.id.name, "玉米"), R.id.username));

		row(news, R.id.name, "青菜粥").findViewById(R.id.iv2).performClick();
		Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(hasPicture((ImageView) dlg.getWindow().findViewById(R.id.image)));
	}

	/** J4: the recommendations page: server posts (type 8) and local 系统推荐 rows; refresh. */
	@Test
	public void recommendationsShowServerPostsAndSystemRows() throws Exception {
		register();
		assertTrue(record("燕麦", 150, 7, ""));
		baseTab tab = launch();
		((ViewPager) tab.findViewById(R.id.viewPager)).setCurrentItem(2, false);
		ListView recs = list(tab, R.id.rfreshview);
		Phone.waitFor(() -> row(recs, R.id.name, "燕麦") != null);
		assertEquals("150.0千卡 200.0克", text(row(recs, R.id.name, "燕麦"), R.id.weight_eg));
		assertTrue(text(row(recs, R.id.name, "燕麦"), R.id.like).endsWith("分"));
		assertNotNull(row(recs, R.id.username, "系统推荐"));

		assertTrue(record("荞麦面", 300, 12, ""));
		pull(recs);
		Phone.waitFor(() -> row(recs, R.id.name, "荞麦面") != null);
	}

	/** J3, J4: a post the server sends without its last fields (avatar, photo, time, score) is hidden, at launch and on
	 * a refresh. */
	@Test
	public void feedPostWithoutItsLastFieldsIsHidden() throws Exception {
		// Posts end with ";" and fields are split by "_". This post stops where the full posts
		// below go on.
		String part = "青菜_u1_100_200_小王_1.1;";
		server.fixed.put("welcome1?type=10", part + "玉米_u1_90_200_小王_1.1___9_05_80;");
		server.fixed.put("welcome1?type=8", part + "燕麦_u1_150_200_小王_1.1___85;");
		baseTab tab = launch();
		((ViewPager) tab.findViewById(R.id.viewPager)).setCurrentItem(2, false);
		ListView news = list(tab, R.id.rfreshnews), recs = list(tab, R.id.rfreshview);
		Phone.waitFor(() -> row(news, R.id.name, "玉米") != null && row(recs, R.id.name, "燕麦") != null);
		// Row 0 is the short post.
		assertEquals(View.GONE, news.getAdapter().getView(0, null, news).getVisibility());
		assertEquals(View.GONE, recs.getAdapter().getView(0, null, recs).getVisibility());
		// The refresh gets a new reply with the same short post first; the full post must still
		// show.
		server.fixed.put("welcome1?type=8", part + "荞麦面_u1_300_200_小王_1.1___85;");
		pull(recs);
		Phone.waitFor(() -> row(recs, R.id.name, "荞麦面") != null);
	}

	/** J5, J11: a likes reply with an empty rank ("5;") shows in the popup and in MyCare without a crash. */
	@Test
	public void likesWithoutRank() throws Exception {
		String a = register();
		// "5;" is a count of 5 followed by an empty rank.
		server.fixed.put("welcome?type=7", "5;");
		server.fixed.put("welcome1?type=11", "5;");
		server.fixed.put("welcome?type=10", "小王_u9__8_05;");
		baseTab tab = launch();
		runService();
		Phone.waitFor(() -> NetUtil.mylikes != null && NetUtil.mylistLikes != null);
		View pop = Phone.popup(tab);
		// The test expects this label text when the rank is empty.
		Phone.waitFor(() -> text(pop, R.id.likes).equals("网络不可用"));
		MyCare care = Phone.open(new Intent(app, MyCare.class).putExtra("send_id", a).putExtra("send_name", "x"));
		Phone.waitFor(() -> {
			// Advances the looper clock by 30 ms, so delayed updates of the labels run.
			shadowOf(care.getMainLooper()).idleFor(Duration.ofMillis(30));
			return text(care, R.id.tvhealth).contains("排名");
		});
		assertEquals("点赞:", text(care, R.id.tvlike));
	}

	/** J5: the popup shows likes, score and rank; renames (type 5) and uploads an avatar. */
	@Test
	public void profilePopupShowsLikesRankRenamesAndUploadsAvatar() throws Exception {
		String a = register();
		String an = us.getUsername();
		dc.update_score(a, "100");
		String b = register();
		for (int i = 0; i < 3; i++)
			assertTrue(dc.upload_like("user_id=" + b + "&send_id=" + a));
		baseTab tab = launch();
		runService();
		Phone.waitFor(() -> NetUtil.mylikes != null && NetUtil.mylistLikes != null);
		View pop = Phone.popup(tab);
		Phone.waitFor(() -> text(pop, R.id.likes).startsWith("3个赞"));
		String rank = dc.sort_likes(b).split(";")[1];
		// The popup adds 1 to the server's rank: a rank of "2" shows as 排名第3位.
		assertEquals("3个赞 \n排名第" + (Integer.valueOf(rank) + 1) + "位", text(pop, R.id.likes));
		int[] score = dc.check_scores(b, true);
		assertEquals(NutritionDb.getScore(app), score[0]);
		Phone.waitFor(() -> {
			shadowOf(tab.getMainLooper()).idleFor(Duration.ofMillis(30));
			return text(pop, R.id.scores).contains("排名");
		});
		// The score's rank is shown as sent, with no 1 added.
		assertEquals("健康得分:" + score[0] + "\n排名" + score[1] + "位", text(pop, R.id.scores));

		pop.findViewById(R.id.me).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText(an);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.waitFor(() -> "用户名存在".equals(ShadowToast.getTextOfLatestToast()));
		pop.findViewById(R.id.me).performClick();
		ask = ShadowAlertDialog.getLatestAlertDialog();
		// nanoTime makes the name one no earlier run has taken.
		String name = "小青" + System.nanoTime();
		((EditText) shadowOf(ask).getView()).setText(name);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.waitFor(() -> text(pop, R.id.me).equals(name));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		pop.findViewById(R.id.myimage).performClick();
		Intent camera = shadowOf(tab).getNextStartedActivityForResult().intent;
		// Answers the camera request with a picture path, as the picture screen returns one.
		shadowOf(tab).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", photo()));
		Phone.waitFor(() -> "头像更新成功".equals(ShadowToast.getTextOfLatestToast()));
		// In a search row, field 1 is the user id and field 3 the avatar.
		String[] found = dc.search_name(name).split(";")[0].split("_");
		assertEquals(b, found[1]);
		assertNotNull(new HandlePicture().showPicture(found[3]));
	}

	/** J11: a feed avatar opens that user's profile: stats, today's meals by meal, like, follow. */
	@Test
	public void otherUsersProfileShowsStatsMealsLikeAndFollow() throws Exception {
		String a = register();
		String an = us.getUsername();
		dc.update_score(a, "77");
		assertTrue(record("烤鱼", 400, 19, photo()));
		assertTrue(record("鸡蛋", 80, 7, ""));
		register();
		baseTab tab = launch();
		ListView news = list(tab, R.id.rfreshnews);
		Phone.waitFor(() -> row(news, R.id.name, "鸡蛋") != null);
		row(news, R.id.name, "鸡蛋").findViewById(R.id.iv).performClick();
		MyCare care = Phone.next();
		assertEquals(an, text(care, R.id.title));
		Phone.waitFor(() -> {
			shadowOf(care.getMainLooper()).idleFor(Duration.ofMillis(30));
			return text(care, R.id.tvhealth).startsWith("健康得分:77分  排名");
		});
		assertTrue(text(care, R.id.tvlike).startsWith("点赞:0次  排名"));
		ListView meals = (ListView) care.findViewById(R.id.listview);
		Phone.waitFor(() -> meals.getChildCount() == 2
				&& hasPicture((ImageView) meals.getChildAt(1).findViewById(R.id.iv)));
		assertEquals("鸡蛋", text(meals.getChildAt(0), R.id.name));
		// The egg recorded at hour 7 is listed first, as breakfast; the fish at hour 19 comes
		// second, as dinner.
		assertEquals("早餐 ", text(meals.getChildAt(0), R.id.time));
		assertFalse(hasPicture((ImageView) meals.getChildAt(0).findViewById(R.id.iv)));
		assertEquals("烤鱼", text(meals.getChildAt(1), R.id.name));
		assertEquals("400.0千卡", text(meals.getChildAt(1), R.id.enegy));
		assertEquals("晚餐 ", text(meals.getChildAt(1), R.id.time));

		// The clock starts at minute 0, which the one-like-a-minute rule takes for a like just given.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		care.findViewById(R.id.favorite).performClick();
		Phone.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dc.sort_likes(a).startsWith("1;"));

		care.findViewById(R.id.more).performClick();
		shown().findViewById(R.id.care).performClick();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Dbhelper.getInstance(app).getReadableDatabase().rawQuery("select * from mycare where user_id=?", new String[] { a }).getCount());
		care.findViewById(R.id.more).performClick();
		shown().findViewById(R.id.notcare).performClick();
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Dbhelper.getInstance(app).querysimple("select * from mycare").getCount());
	}

	/** MyCare of a user with no meals today: stats shown, the list stays empty. */
	@Test
	public void profileOfUserWithoutMealsToday() throws Exception {
		String a = register();
		register();
		MyCare care = Phone.open(new Intent(app, MyCare.class).putExtra("send_id", a).putExtra("send_name", "x"));
		Phone.waitFor(() -> text(care, R.id.tvlike).startsWith("点赞:0次"));
		// With no meals, the list gets no adapter at all.
		assertNull(((ListView) care.findViewById(R.id.listview)).getAdapter());
	}

	/** J12: people I follow with their likes; search users by name, open one and follow. */
	@Test
	public void followedUsersListWithLikesAndSearch() throws Exception {
		String a = register();
		String an = us.getUsername();
		String c = register();
		String cn = us.getUsername();
		String b = register();
		// From here, a holds two likes and c holds one.
		assertTrue(dc.upload_like("user_id=" + a + "&send_id=" + b));
		assertTrue(dc.upload_like("user_id=" + a + "&send_id=" + b));
		assertTrue(dc.upload_like("user_id=" + c + "&send_id=" + b));
		baseTab tab = launch();
		Phone.popup(tab).findViewById(R.id.mycare).performClick();
		MyCareList cl = Phone.next();
		ListView l = (ListView) cl.findViewById(R.id.listview);
		// Nobody is followed yet.
		assertEquals(0, l.getAdapter().getCount());
		// With the search field empty, the add button lists the users.
		cl.findViewById(R.id.btadd).performClick();
		Phone.waitFor(() -> {
			shadowOf(cl.getMainLooper()).idleFor(Duration.ofMillis(10)); // the list shows 10 ms after the reply
			return row(l, R.id.name, an) != null && row(l, R.id.name, cn) != null;
		});
		cl.findViewById(R.id.toggleView).performClick(); // back to the followed users: none yet
		assertEquals(0, l.getAdapter().getCount());
		cl.findViewById(R.id.btadd).performClick();
		Phone.waitFor(() -> {
			shadowOf(cl.getMainLooper()).idleFor(Duration.ofMillis(10));
			return l.getAdapter().getCount() > 1;
		});
		for (String n : new String[] { cn, an }) {
			if (n.equals(an)) // a user without an avatar: the row has no uri field
				server.fixed.put("welcome?type=4", an + "_" + a + "_2026-1-1_;");
			((TextView) cl.findViewById(R.id.namesearch)).setText(n);
			cl.findViewById(R.id.btadd).performClick();
			// The search must narrow the list to exactly that one user.
			Phone.waitFor(() -> l.getAdapter().getCount() == 1 && row(l, R.id.name, n) != null);
			l.performItemClick(row(l, R.id.name, n), 0, 0);
			MyCare care = Phone.next();
			care.findViewById(R.id.more).performClick();
			shown().findViewById(R.id.care).performClick();
			assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		}
		runService();
		// Waits until the likes of both followed users are loaded.
		Phone.waitFor(() -> NetUtil.likes != null && NetUtil.likes.length == 2 && NetUtil.likes[1] != null);
		cl.findViewById(R.id.toggleView).performClick();
		assertEquals(2, l.getAdapter().getCount());
		assertEquals("1个赞", text(row(l, R.id.name, cn), R.id.labels));
		assertEquals("2个赞", text(row(l, R.id.name, an), R.id.labels));
	}

	/** J13: the heart in the popup lists who liked me today. */
	@Test
	public void whoLikedMeToday() throws Exception {
		String a = register();
		String an = us.getUsername();
		String c = register();
		String cn = us.getUsername();
		String b = register();
		assertTrue(dc.upload_like("user_id=" + b + "&send_id=" + a));
		assertTrue(dc.upload_like("user_id=" + b + "&send_id=" + c));
		server.fixed.put("welcome?type=10", dc.check_mylist_likes(b) + "小王_u9;"); // a like without avatar or time
		baseTab tab = launch();
		runService();
		// Two real likes plus the one added to the reply.
		Phone.waitFor(() -> NetUtil.mylistLikes != null && NetUtil.mylistLikes.length == 3);
		Phone.popup(tab).findViewById(R.id.imagelike).performClick();
		MyLikeList ll = Phone.next();
		ListView l = (ListView) ll.findViewById(R.id.listview);
		Phone.waitFor(() -> l.getChildCount() == 3);
		// The added like has no time, so its label is empty.
		assertEquals("", text(l.getChildAt(2), R.id.labels));
		assertEquals(an, text(l.getChildAt(0), R.id.name));
		assertEquals(cn, text(l.getChildAt(1), R.id.name));
		// A like's time shows as hours:minutes.
		assertTrue(text(l.getChildAt(1), R.id.labels).matches("\\d+:\\d\\d"));
		l.performItemClick(l.getChildAt(1), 1, 1);
		assertEquals(c, ((MyCare) Phone.next()).getIntent().getStringExtra("send_id"));
	}

	/** J14: groups: foods with how often all users recorded them. */
	@Test
	public void groupsCountRecordsOfAllUsers() throws Exception {
		register();
		assertTrue(record("豆浆", 60, 7, ""));
		register();
		assertTrue(record("豆浆", 60, 8, ""));
		assertTrue(record("油条", 230, 8, ""));
		baseTab tab = launch();
		Phone.popup(tab).findViewById(R.id.faveat).performClick();
		MyShow show = Phone.next();
		ListView l = (ListView) show.findViewById(R.id.listview);
		Phone.waitFor(() -> row(l, R.id.name, "油条") != null);
		// The count covers both users' records.
		assertEquals("2次", text(row(l, R.id.name, "豆浆"), R.id.labels));
		assertEquals("1次", text(row(l, R.id.name, "油条"), R.id.labels));
	}

	/** J25: BgroundService sends the score and resends body data and a record that failed. */
	@Test
	public void backgroundSyncSendsScoreAndRetriesFailedUploads() throws Exception {
		Phone.boot();
		// No user is registered yet, so this upload fails and the record stays local.
		assertFalse(record("杂粮饼", 210, 8, ""));
		us.setUnloadId("1,11,"); // FSearch.save_date keeps the ids of records it failed to send; 11 is gone, so it stays
		String a = register();
		// The asserts below read 180 as height, 1 as sex and 2 as sport from this array.
		us.setBodypreference(new int[] { 180, 75, 30, 2, 0, 1 });
		us.setUnloaddata(true);
		Phone.open(new Intent(app, baseTab.class));
		runService();
		// Record 1 is resent and removed; 11 stays.
		Phone.waitFor(() -> us.getUnloadId().equals("11,") && !us.getUnloaddata());
		assertTrue(dc.search_data("user_id=" + a + "&date=" + Untils.getNowDate()).startsWith("杂粮饼_210_"));
		// AppServer's users list is private, so it is read through reflection.
		for (Object u : (List<?>) field(server, "users"))
			if (field(u, "id").equals(a)) {
				assertEquals("180", field(u, "height"));
				assertEquals("1", field(u, "sex"));
				assertEquals("2", field(u, "sport"));
			}
		Phone.waitFor(() -> NetUtil.mylikes != null);
		assertEquals(NutritionDb.getScore(app), dc.check_scores(a, true)[0]);
	}
}
