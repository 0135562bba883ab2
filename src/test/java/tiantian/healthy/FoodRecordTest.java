package tiantian.healthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.data.UStorage;
import tiantian.healthy.ill.BitmapHandle;
import tiantian.healthy.ill.PhotoEnege;
import tiantian.healthy.ill.PhotoShare;
import tiantian.healthy.record.FSearch;
import tiantian.healthy.record.FoodList;
import tiantian.healthy.record.NewFood;
import tiantian.healthy.record.OutSearch;
import tiantian.healthy.record.RecordMain;
import tiantian.healthy.record.SSearch;
import tiantian.healthy.record.baseRecord;
import tiantian.healthy.tab.baseTab;
import tiantian.healthy.util.Untils;
import tiantian.healthy.zother.net.DataConnect;
import tiantian.healthy.zother.widget.PhotoView;

/** Search, record and add foods (J15 to J18, J21, J22). */
@RunWith(RobolectricTestRunner.class)
public class FoodRecordTest {
	/** From the launcher to baseTab, once the app has registered its user with the server. */
	static baseTab home() throws Exception {
		// The first launch starts baseTab and then Me, in that order.
		Phone.launch();
		baseTab tab = Phone.next();
		Phone.next(); // body.Me, opened by the first launch
		// An empty username means registration with the server is still running. sent() needs the
		// user id it brings.
		Phone.waitFor(() -> !new UStorage(tab).getUsername().equals(""));
		return tab;
	}

	/** The user's records of today as the server gives them back (welcome1 type 2). */
	static String sent(Context c) {
		// Each record comes back as its name followed by "_", which the tests match with
		// startsWith.
		return new DataConnect(c).search_data("user_id=" + new UStorage(c).getUserId() + "&date=" + Untils.getNowDate());
	}

	/** Today's foodrecord row of that name, as Todaylist reads them. */
	static Cursor stored(Context c, String name) throws Exception {
		// A one-slot array because the lambda can only capture effectively final locals.
		Cursor[] r = new Cursor[1];
		Phone.waitFor(() -> {
			// Saves run in the background, so the query is redone on each poll. The cursor
			// returned is left on the matching row, and callers read its columns without moving
			// it.
			r[0] = Dbhelper.getInstance(c).querytoday(c);
			while (r[0].moveToNext())
				if (r[0].getString(0).equals(name))
					return true;
			return false;
		});
		return r[0];
	}

	static void tap(ListView list, int position) {
		// A real row view is passed, so a listener that reads the clicked view finds one.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper runs what the button posted, such as toasts and follow-up
		// dialogs, before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** J15: a food only the cloud knows is found, its nutrition shown, recorded and uploaded. */
	@Test
	public void j15SearchCloudFoodAndRecordIt() throws Exception {
		baseTab tab = home();
		// This puts the food in the cloud only. The local food table has no row for it.
		new DataConnect(tab).sendDb(new String[] { "酸辣土豆丝", "20", "一盘", "150", "7", "", "", "", "0", "2.5", "100" });
		tab.findViewById(R.id.search).performClick();
		FSearch fs = Phone.next();
		((EditText) fs.findViewById(R.id.foodname)).setText("土豆丝");
		fs.findViewById(R.id.add).performClick();
		ListView list = (ListView) fs.findViewById(R.id.resent);
		Phone.waitFor(() -> list.getAdapter().getCount() == 1);
		tap(list, 0);
		Phone.waitFor(() -> fs.findViewById(R.id.scrolls).getVisibility() == View.VISIBLE);
		assertEquals("酸辣土豆丝", ((TextView) fs.findViewById(R.id.name)).getText().toString());
		assertTrue(((TextView) fs.findViewById(R.id.enegy)).getText().toString().endsWith("千卡"));
		fs.findViewById(R.id.share).performClick();
		assertShared(fs, "酸辣土豆丝 ");
		fs.findViewById(R.id.bt1).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		Cursor row = stored(fs, "酸辣土豆丝");
		// No meal was picked, so column 21 holds the hour of the save.
		assertEquals(Untils.getNowHour(), row.getInt(21));
		// fibre and vitamin C come from the potato of foodnews (0.7 g and 27 mg per 100 g)
		assertTrue(row.getFloat(6) * 10 < row.getFloat(10));
		Phone.waitFor(() -> sent(fs).startsWith("酸辣土豆丝_"));
	}

	/** J16: FSearch quickphoto → PhotoEnege; the photo PhotoShare saves on a new phone comes back, its estimate is
	 * stamped on it and the stamped copy is the result FSearch gets. */
	@Test
	public void j16PhotoCalorieEstimate() throws Exception {
		baseTab tab = home();
		tab.findViewById(R.id.search).performClick();
		FSearch fs = Phone.next();
		fs.findViewById(R.id.quickphoto).performClick();
		PhotoEnege pe = Phone.next();
		pe.findViewById(R.id.btn_creama).performClick();
		Intent camera = shadowOf(pe).getNextStartedActivityForResult().intent;
		assertEquals(PhotoShare.class.getName(), camera.getComponent().getClassName());
		// the meal as the camera hands it to PhotoShare: a JPEG, half tomato red, half greens
		BufferedImage meal = new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = meal.createGraphics();
		g.setColor(new java.awt.Color(230, 30, 20));
		g.fillRect(0, 0, 100, 300);
		g.setColor(new java.awt.Color(40, 180, 40));
		g.fillRect(100, 0, 100, 300);
		ByteArrayOutputStream shot = new ByteArrayOutputStream();
		ImageIO.write(meal, "jpg", shot);
		PhotoShare ps = Phone.open(camera);
		// The JPEG bytes go straight to rotate_90, as the camera's picture callback would pass
		// them.
		ps.rotate_90(shot.toByteArray());
		// Back ends PhotoShare and leaves the result read on the next line.
		ps.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(pe).receiveResult(camera, Activity.RESULT_OK, shadowOf(ps).getResultIntent());
		assertEquals(85, BitmapHandle.enegy); // stamped "中等热量( 85kal/100g)"
		assertTrue(((ImageView) pe.findViewById(R.id.img_creama)).getDrawable() != null);
		assertTrue(new File(PhotoView.pathShare).exists());
		assertEquals(PhotoView.pathShare, shadowOf(pe).getResultIntent().getStringExtra("path"));
		// PhotoEnege's own start intent is handed back as the request, so FSearch takes the result
		// as its own.
		shadowOf(fs).receiveResult(pe.getIntent(), Activity.RESULT_OK, shadowOf(pe).getResultIntent());
		assertTrue(((ImageView) fs.findViewById(R.id.image)).getDrawable() != null);
	}

	/** J16: PhotoShare's preview is turned upright again when its surface is made anew (back from the background). */
	@Test
	public void photoPreviewUprightAfterTheBackground() throws Exception {
		Phone.boot();
		PhotoShare ps = Phone.open(new Intent(RuntimeEnvironment.getApplication(), PhotoShare.class));
		SurfaceView preview = (SurfaceView) ps.findViewById(R.id.camera_preview);
		SurfaceHolder.Callback surface = shadowOf(preview).getFakeSurfaceHolder().getCallbacks().iterator().next();
		surface.surfaceCreated(preview.getHolder());
		// Destroying and creating the surface again is what leaving and returning to the app does
		// to the preview.
		surface.surfaceDestroyed(preview.getHolder());
		surface.surfaceCreated(preview.getHolder());
		Field camera = PhotoShare.class.getDeclaredField("camera");
		camera.setAccessible(true);
		assertEquals(90, shadowOf((Camera) camera.get(ps)).getDisplayOrientation());
		// Destroying the surface lets go of the camera before the test ends.
		surface.surfaceDestroyed(preview.getHolder());
	}

	/** FSearch's quick add: no name gives "简单添加", the meal sets the hour; a failed upload is queued for later. */
	@Test
	public void quickAddWithoutNameIsQueuedWhenNotSent() throws Exception {
		Phone.boot();
		FSearch fs = Phone.open(new Intent(RuntimeEnvironment.getApplication(), FSearch.class));
		fs.findViewById(R.id.quick).performClick();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edvalue)).setText("250");
		press(AlertDialog.BUTTON_POSITIVE);
		// Item 1 of the meal list is lunch, hence hour 12 below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		Cursor row = stored(fs, "简单添加");
		assertEquals(12, row.getInt(21));
		assertEquals(250, row.getInt(1));
		// The queued ids each end with a comma. Here the queue holds only this row's column 26
		// value.
		Phone.waitFor(() -> new UStorage(fs).getUnloadId().equals(row.getString(26) + ","));
	}

	/** The "8成饱" hint takes off what this meal has had: a breakfast of 300 kcal (protein 20 g) at 8 o'clock. */
	@Test
	public void portionHintCountsTheMealByItsHour() throws Exception {
		Phone.boot();
		Context app = RuntimeEnvironment.getApplication();
		Dbhelper.getInstance(app).insertdetail(null, "'馒头','" + Untils.getNowDate()
				+ "',8,0,300,20,2,60,40,0,0,0,0,0,0,0,0,0,0,0,130,''");
		new UStorage(app).setscore(new int[] { 2000, 0, 0, 0, 0 });
		// _id 8 selects the food FSearch shows. The hint counts the 300 kcal breakfast inserted
		// above.
		FSearch fs = Phone.open(new Intent(app, FSearch.class).putExtra("_id", 8));
		Phone.waitFor(() -> fs.findViewById(R.id.bt1).getVisibility() == View.VISIBLE);
		fs.findViewById(R.id.bt1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.weight).performClick();
		TextView hint = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.left8);
		assertEquals("温馨提醒：8成饱还可摄入180.0千卡", hint.getText().toString()); // 2000 × 30% × 0.8 − 300
	}

	/** FSearch shows only the 高含量 labels of the food it shows: milk's protein, then none for rice's. */
	@Test
	public void secondFoodKeepsNoLabelOfTheFirst() throws Exception {
		Phone.boot();
		FSearch fs = Phone.open(new Intent(RuntimeEnvironment.getApplication(), FSearch.class));
		// 牛奶, at index 4, is high in protein. 米饭, at index 0, is not.
		ListView usual = (ListView) fs.findViewById(R.id.resent); // 米饭, 馒头, 小米粥, 鸡蛋, 牛奶, …
		TextView protein = (TextView) fs.findViewById(R.id.h_protain);
		tap(usual, 4);
		Phone.waitFor(() -> fs.findViewById(R.id.scrolls).getVisibility() == View.VISIBLE);
		assertEquals("高含量", protein.getText().toString());
		// The toggle returns to the list so that another row can be tapped.
		fs.findViewById(R.id.toggleView).performClick();
		tap(usual, 0);
		Phone.waitFor(() -> ((TextView) fs.findViewById(R.id.name)).getText().toString().equals("米饭"));
		assertEquals("", protein.getText().toString());
	}

	/** A lunch time picked in the save dialog sizes the portion for lunch, in FSearch and in OutSearch (馒头, 2000 kcal
	 * a day, nothing eaten; the clock is at breakfast). */
	@Test
	public void pickedMealTimeResizesThePortion() throws Exception {
		Phone.boot();
		Context app = RuntimeEnvironment.getApplication();
		new UStorage(app).setscore(new int[] { 2000, 0, 0, 0, 0 });
		FSearch fs = Phone.open(new Intent(app, FSearch.class).putExtra("_id", 2));
		Phone.waitFor(() -> fs.findViewById(R.id.bt1).getVisibility() == View.VISIBLE);
		fs.findViewById(R.id.bt1).performClick();
		TextView weight = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.weight);
		assertEquals("115.0克", weight.getText().toString());
		pickLunch();
		// The lunch portion is 139.9 / 115.0 ≈ 1.217 times the breakfast one. OutSearch must scale
		// by the same factor: 312.1 / 256.4 ≈ 1.217.
		assertEquals("139.9克", weight.getText().toString());
		OutSearch out = Phone.open(new Intent(app, OutSearch.class).putExtra("name", "馒头"));
		Phone.waitFor(() -> out.findViewById(R.id.bt1).getVisibility() == View.VISIBLE);
		assertEquals("256.4千卡", ((TextView) out.findViewById(R.id.enegy)).getText().toString());
		out.findViewById(R.id.bt1).performClick();
		pickLunch();
		assertEquals("312.1千卡", ((TextView) out.findViewById(R.id.enegy)).getText().toString());
	}

	/** Sets 12:00 in the time picker that the eating time of the save dialog opens. */
	static void pickLunch() {
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.eattime).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(12, 0);
		// updateTime alone does not tell the save dialog, but the positive button does.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** J17: a feed row → OutSearch; its recipes (SSearch, welcome1 type 9) → OutSearch, saved under the food's name. */
	@Test
	public void j17FeedFoodAndItsRecipes() throws Exception {
		SocialTest.register();
		assertTrue(SocialTest.record("番茄炒蛋", 120, 8, ""));
		SocialTest.register();
		Phone.launch();
		baseTab tab = Phone.next();
		ListView feed = (ListView) tab.findViewById(R.id.rfreshnews).findViewById(R.id.listview);
		tap(feed, 0);
		OutSearch out = Phone.next();
		Phone.waitFor(() -> out.findViewById(R.id.scrolls).getVisibility() == View.VISIBLE);
		assertEquals("番茄炒蛋", ((TextView) out.findViewById(R.id.name)).getText().toString());
		out.findViewById(R.id.share).performClick();
		assertShared(out, "番茄炒蛋 ");
		out.findViewById(R.id.showfoods).performClick();
		SSearch recipes = Phone.next();
		ListView list = (ListView) recipes.findViewById(R.id.listview);
		// The adapter is set only once the background recipe search has returned.
		Phone.waitFor(() -> list.getAdapter() != null);
		tap(list, 0);
		OutSearch again = Phone.next();
		Phone.waitFor(() -> again.findViewById(R.id.bt1).getVisibility() == View.VISIBLE);
		again.findViewById(R.id.bt1).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		Phone.waitFor(() -> sent(again).startsWith("番茄炒蛋_"));
	}

	/** J18: a food found nowhere → the no-result dialog → NewFood sends it, typed in kJ, to the cloud; searching again
	 * finds it. */
	@Test
	public void j18NewFoodSentAndFoundLater() throws Exception {
		baseTab tab = home();
		tab.findViewById(R.id.search).performClick();
		FSearch fs = Phone.next();
		((EditText) fs.findViewById(R.id.foodname)).setText("凉拌 木耳");
		fs.findViewById(R.id.add).performClick();
		// The no-result dialog appears only after the background search finds nothing.
		Phone.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btsend) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btsend).performClick();
		NewFood nf = Phone.next();
		assertEquals("凉拌 木耳", ((EditText) nf.findViewById(R.id.foodname)).getText().toString());
		// This switches the energy field to kJ, so 251 is read as kJ.
		nf.findViewById(R.id.tvenegy).performClick();
		fill(nf, "150", "251", "1.5", "3", "7"); // 251 kJ = 60 kcal per 100 g
		nf.findViewById(R.id.btadd).performClick();
		Phone.waitFor(() -> "食物上传成功".equals(ShadowToast.getTextOfLatestToast()));
		fs.findViewById(R.id.add).performClick();
		ListView list = (ListView) fs.findViewById(R.id.resent);
		Phone.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("凉拌 木耳", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		// Column 2 of the hit is the energy for the 150 g portion: about 60 kcal per 100 g gives
		// about 90, stored as 89.9.
		assertEquals("89.9", new DataConnect(fs).getSearchnameList("凉拌 木耳", 0, fs)[0][2]);
	}

	/** NewFood refuses an empty name, and a name the cloud already has is not sent again. */
	@Test
	public void newFoodRefusesEmptyAndKnownNames() throws Exception {
		Phone.boot();
		Context app = RuntimeEnvironment.getApplication();
		new DataConnect(app).sendDb(new String[] { "蒜蓉西兰花", "5", "一份", "40", "2", "", "", "", "0", "3", "100" });
		NewFood nf = Phone.open(new Intent(app, NewFood.class).putExtra("name", ""));
		fill(nf, "100", "40", "3", "2", "5");
		nf.findViewById(R.id.btadd).performClick();
		assertEquals("名字不能为空哦", ShadowToast.getTextOfLatestToast());
		((EditText) nf.findViewById(R.id.foodname)).setText("蒜蓉西兰花");
		nf.findViewById(R.id.btadd).performClick();
		Phone.waitFor(() -> "食物已存在，请换个名字吧！".equals(ShadowToast.getTextOfLatestToast()));
		// A single hit shows the second send was refused.
		assertEquals(1, new DataConnect(app).getSearchnameList("蒜蓉西兰花", 0, app).length);
	}

	/** J21: FoodList's radd opens baseRecord, whose pages add a food eaten before (recent) to lunch and rice (usual) to breakfast. */
	@Test
	public void j21RecentAndUsualFoodsAddedToAMeal() throws Exception {
		Phone.boot();
		Context app = RuntimeEnvironment.getApplication();
		Dbhelper.getInstance(app).insertdetail(null,
				"'红烧肉','12.31',18,30,500,15,40,10,40,0,0.2,0.1,3,0,0.5,600,12,1.5,100,0,150,''");
		FoodList history = Phone.open(new Intent(app, FoodList.class));
		history.findViewById(R.id.radd).performClick();
		baseRecord br = Phone.open(shadowOf(history).getNextStartedActivity());
		ViewGroup pager = (ViewGroup) br.findViewById(R.id.viewPager);
		// The neutral button files the meal as lunch (hour 12) and the positive one as breakfast
		// (hour 9).
		tick(pager, "红烧肉", AlertDialog.BUTTON_NEUTRAL);
		assertEquals("记录保存成功！", ShadowToast.getTextOfLatestToast());
		tick(pager, "米饭", AlertDialog.BUTTON_POSITIVE);
		Cursor meat = stored(br, "红烧肉");
		assertEquals(12, meat.getInt(21));
		assertEquals(500, meat.getInt(1));
		assertEquals(150, meat.getInt(18));
		Cursor rice = stored(br, "米饭");
		assertEquals(9, rice.getInt(21));
		assertEquals(116, rice.getInt(1));
		// After the saves, baseRecord returns to FoodList.
		assertEquals(FoodList.class.getName(), shadowOf(br).getNextStartedActivity().getComponent().getClassName());
	}

	/** baseRecord is left while both its pages save to lunch: the foods are recorded, and the saves end quietly. */
	@Test
	public void leavingBaseRecordWhileItSaves() throws Exception {
		Phone.boot();
		Context app = RuntimeEnvironment.getApplication();
		Dbhelper.getInstance(app).insertdetail(null,
				"'红烧肉','12.31',18,30,500,15,40,10,40,0,0.2,0.1,3,0,0.5,600,12,1.5,100,0,150,''");
		ActivityController<baseRecord> screen = Robolectric.buildActivity(baseRecord.class).setup();
		ViewGroup pager = (ViewGroup) screen.get().findViewById(R.id.viewPager);
		List<Runnable> saves = new ArrayList<>();
		// The save tasks are collected instead of run, so they can be started after both clicks
		// and finished after the screen is gone.
		ShadowPausedAsyncTask.overrideExecutor(saves::add);
		for (String name : new String[] { "红烧肉", "米饭" }) {
			check(pager, name).findViewById(R.id.ok).performClick();
			press(AlertDialog.BUTTON_NEUTRAL);
		}
		saves.forEach(Runnable::run); // their ends wait for the main looper
		screen.pause().stop().destroy();
		// This delivers the saves' ends to a destroyed activity. They must end without a crash and
		// keep both rows.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(12, stored(app, "红烧肉").getInt(21));
		assertEquals(12, stored(app, "米饭").getInt(21));
	}

	/** J22: the foods richest in calcium, as MyNutrition's btadd opens RecordMain; a row opens FSearch by _id. */
	@Test
	public void j22FoodsRichInCalcium() throws Exception {
		baseTab tab = home();
		// Position 7 is calcium, as the title asserted next shows.
		RecordMain rm = Phone.open(new Intent(tab, RecordMain.class).putExtra("position", 7));
		assertEquals("钙高含量食物", ((TextView) rm.findViewById(R.id.addnew)).getText().toString());
		ListView list = (ListView) rm.findViewById(R.id.listview);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("牛奶", ((TextView) first.findViewById(R.id.name2)).getText().toString());
		assertEquals("钙104毫克", ((TextView) first.findViewById(R.id.name3)).getText().toString());
		tap(list, 0);
		FSearch fs = Phone.next();
		Phone.waitFor(() -> fs.findViewById(R.id.scrolls).getVisibility() == View.VISIBLE);
		assertEquals("牛奶", ((TextView) fs.findViewById(R.id.name)).getText().toString());
		fs.findViewById(R.id.bt1).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		stored(fs, "牛奶");
		Phone.waitFor(() -> sent(fs).startsWith("牛奶_"));
	}

	/** The text the share button hands to the chooser: it starts so, and names each unit once. */
	static void assertShared(Activity a, String start) {
		// The chooser intent carries the share intent inside EXTRA_INTENT.
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(start));
		assertFalse(share.getStringExtra(Intent.EXTRA_TEXT).contains("千卡千卡"));
	}

	static void fill(Activity nf, String... values) {
		// Values fill weight, energy, protein, fat and carbohydrate in that order, so at least
		// five must be given.
		int[] ids = { R.id.weight, R.id.enegy, R.id.protain, R.id.fat, R.id.co };
		for (int i = 0; i < ids.length; i++)
			((EditText) nf.findViewById(ids[i])).setText(values[i]);
	}

	/** Ticks the row of that name on the baseRecord page that lists it, and saves it to the meal of that button. */
	static void tick(ViewGroup pager, String name, int meal) throws Exception {
		check(pager, name).findViewById(R.id.ok).performClick();
		// Without the reset, the toast of an earlier save would end the wait below at once.
		ShadowToast.reset();
		press(meal);
		Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	/** Ticks the row of that name on the baseRecord page that lists it, and gives that page. */
	static View check(ViewGroup pager, String name) throws Exception {
		View[] page = new View[1];
		Phone.waitFor(() -> {
			for (int p = 0; p < pager.getChildCount(); p++) {
				ListView lv = (ListView) pager.getChildAt(p).findViewById(R.id.lv);
				// Pages may not have their list or adapter yet, and polling goes on until one
				// lists the name.
				for (int i = 0; lv != null && lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
					View row = lv.getAdapter().getView(i, null, lv);
					// Every row of that name is ticked, and the last page holding one is returned.
					if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(name)) {
						((CheckBox) row.findViewById(R.id.cb)).setChecked(true);
						page[0] = pager.getChildAt(p);
					}
				}
			}
			return page[0] != null;
		});
		return page[0];
	}
}
