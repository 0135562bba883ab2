package tiantian.healthy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.format.Time;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tiantian.healthy.body.Me;
import tiantian.healthy.body.More;
import tiantian.healthy.body.MyNutrition;
import tiantian.healthy.body.MyWeight;
import tiantian.healthy.body.ShowSport;
import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.data.UStorage;
import tiantian.healthy.ill.NutritionDb;
import tiantian.healthy.ill.ShowAdvice;
import tiantian.healthy.ill.ShowIll;
import tiantian.healthy.record.FoodChange;
import tiantian.healthy.record.FoodList;
import tiantian.healthy.record.RecordMain;
import tiantian.healthy.record.Todaylist;
import tiantian.healthy.tab.baseTab;
import tiantian.healthy.tables.foodrecord_Nutrition;
import tiantian.healthy.util.Untils;
import tiantian.healthy.zother.widget.line.StudyGraphItem;

/** J2, J6 to J10, J19 and J20: the diary, body data and settings screens. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {
	/** enegy, protain, fat, co, water, df, vb1, vb2, vpp, vc, ve, na, ca, fe, cholesterin, va, folder */
	static final String RICE = "500,20,10,70,60,1,0,0,0,0,0,0,0,0,0,0,100";

	/** Saves a meal as record/SearchUntil does, and marks today's check stale as the app does. */
	static void meal(String name, String date, int hour, String values) {
		// Each value is spliced into the SQL row as is, so a name or date with a single quote
		// breaks the insert. The row is name, date, hour, 0, the seventeen figures, then an empty
		// text.
		Dbhelper.getInstance(app()).insertdetail(null, "'" + name + "','" + date + "'," + hour + ",0," + values + ",''");
		// Tests that read the score or the advice right after a meal rely on this reset to see the
		// new row.
		foodrecord_Nutrition.haschecked = false;
	}

	/** Orange juice: fibre normal, vitamin C as given, vitamin B1 and the rest none. */
	static void juice(String date, int vc) {
		// The 60 g of carbohydrate, 200 water and 10 fibre come first, and vc lands in the tenth
		// figure. Hour 9 files it as breakfast.
		meal("橙汁", date, 9, "300,5,2,60,200,10,0,0,0," + vc + ",0,0,0,0,0,0,200");
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static String today() {
		return Untils.getNowDate();
	}

	static String yesterday() {
		// Time.month counts from 0, hence the +1. On the 1st, normalize rolls back a month: 3.1
		// gives "2.28" or "2.29".
		Time t = new Time();
		t.setToNow();
		t.monthDay--;
		t.normalize(true);
		return (t.month + 1) + "." + t.monthDay;
	}

	/** baseTab of a returning user: the first-run Me it starts is left unopened. */
	static baseTab tab() throws Exception {
		baseTab tab = Phone.open(new Intent(app(), baseTab.class));
		// Without this, the next getNextStartedActivity or Phone.next after a tap would return
		// that Me, not the screen the tap opened.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return tab;
	}

	static More more() throws Exception {
		return Phone.open(new Intent(app(), More.class));
	}

	/**
	 * T is taken from the caller's variable, so a tap that opens another screen fails there with a
	 * ClassCastException.
	 */
	static <T extends Activity> T tap(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		return Phone.next();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static View row(ListView list, int i) {
		// A null convertView builds a fresh row each call, so no layout pass of the list is
		// needed.
		return list.getAdapter().getView(i, null, list);
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		// getDeclaredField sees only the object's own class, not fields a superclass declares.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	/** J2: a tap on the Nutrition page's too-little text opens ShowIll; its button asks RecordMain for suited foods. */
	@Test
	public void nutritionAdviceOpensShowIll() throws Exception {
		Phone.boot();
		// Vitamin B1 at 0 is too little and vitamin C at 300 is too much, which gives the two
		// advice lines below.
		juice(today(), 300);
		ShowIll ill = tap(tab(), R.id.skip);
		assertEquals("推荐富含维生素B1食物\n减少摄入富含维生素C食物", text(ill, R.id.text));
		ill.findViewById(R.id.showyou).performClick();
		Intent suit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RecordMain.class.getName(), suit.getComponent().getClassName());
		assertTrue(suit.getBooleanExtra("suit", false));
	}

	/** J6: More's body data saves the form and logs the weight; its need view shows the figures. */
	@Test
	public void bodyDataSavedAndNeedShown() throws Exception {
		Phone.boot();
		More more = more();
		Me me = tap(more, R.id.skip4);
		type(me, R.id.height, "180");
		type(me, R.id.weight, "80");
		type(me, R.id.age, "30");
		me.findViewById(R.id.btadd).performClick();
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		Cursor c = Dbhelper.getInstance(app()).query_rec("weightdb");
		assertTrue(c.moveToFirst());
		// Column 1 of weightdb holds the weight just typed.
		assertEquals(80, c.getInt(1));
		Me need = tap(more, R.id.skip5);
		// All three figures follow from 180 cm, 80 kg and 30 years. Another default in the form
		// changes them.
		assertEquals("2261.0千卡", text(need, R.id.best));
		assertEquals("1618千卡", text(need, R.id.base));
		assertEquals("2046千卡", text(need, R.id.fats));
	}

	/** Me's first-run form stays open on an empty or an out-of-range field, says why and stores nothing; once
	 * accepted, it shows the need just worked out. */
	@Test
	public void meRefusesEmptyAndOutOfRangeFieldsThenShowsTheNeed() throws Exception {
		Phone.boot();
		Me me = Phone.open(new Intent(app(), Me.class).putExtra("first", 1));
		me.findViewById(R.id.btadd).performClick();
		type(me, R.id.height, "");
		me.findViewById(R.id.btadd).performClick();
		assertEquals("请输入正确的数值", ShadowToast.getTextOfLatestToast());
		type(me, R.id.height, "175");
		type(me, R.id.age, "60");
		me.findViewById(R.id.btadd).performClick();
		assertEquals("对不起，您的年龄超出范围", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, me.findViewById(R.id.layouttwo).getVisibility());
		// Neither refused try stored the 175 typed, so the height is still the form's starting
		// 170.
		assertEquals(170, new UStorage(me).getBodypreference()[0]);
		type(me, R.id.height, "180");
		type(me, R.id.weight, "80");
		type(me, R.id.age, "30");
		me.findViewById(R.id.btadd).performClick();
		assertEquals(View.VISIBLE, me.findViewById(R.id.layoutthree).getVisibility());
		assertEquals("2261.0千卡", text(me, R.id.best));
	}

	/** J7: two weights logged through MyWeight's add button, a refused one not; MyWeight draws the first alone, then
	 * shows BMI, ideal weight and both points. */
	@Test
	public void weightHistory() throws Exception {
		Phone.boot();
		More more = more();
		// MyWeight's add button opens Me for the weight alone.
		Me me = tap(tap(more, R.id.skip6), R.id.btadd);
		type(me, R.id.weight, "70");
		me.findViewById(R.id.btadd).performClick();
		View line = tap(more, R.id.skip6).findViewById(R.id.myline); // one weight: its point, at the bottom
		Bitmap b = Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888);
		line.draw(new Canvas(b));
		// Reading a pixel needs the view to have a size, so this depends on Phone having laid the
		// screen out.
		assertEquals(0xff0099cc, b.getPixel(20, 400));
		type(me, R.id.weight, "");
		me.findViewById(R.id.btadd).performClick();
		assertEquals("请输入正确的数值", ShadowToast.getTextOfLatestToast());
		type(me, R.id.weight, "72");
		me.findViewById(R.id.btadd).performClick();
		MyWeight weight = tap(more, R.id.skip6);
		// 72 / 1.70² ≈ 24.9, from the latest weight and the untouched 170 cm height.
		assertEquals("BMI:24.9", text(weight, R.id.mytext1));
		assertEquals(" 体重适中", text(weight, R.id.mytext11));
		assertEquals("60.6千克", text(weight, R.id.mytext22));
		// The refused empty entry adds no point, and points keep the order they were logged.
		assertArrayEquals(new float[] { 70, 72 }, field(weight.findViewById(R.id.myline), "y_old"), 0);
	}

	/** J8: baseTab's line opens ShowAdvice; a nutrient opens its per-day graph, whose button asks RecordMain for rich foods. */
	@Test
	public void nutrientStatusAndHistory() throws Exception {
		Phone.boot();
		// Yesterday's 100 is the normal day and today's 300 is the high one, as checked per day
		// below.
		juice(yesterday(), 100);
		juice(today(), 300);
		ShowAdvice advice = tap(tab(), R.id.line);
		ListView list = (ListView) advice.findViewById(R.id.listview);
		assertEquals("摄入正常", text(row(list, 0), R.id.full));
		assertEquals("摄入不足", text(row(list, 1), R.id.full));
		assertEquals("已过量", text(row(list, 4), R.id.full));
		// A null view works here because the screen acts on the position. Row 4 is vitamin C.
		list.performItemClick(null, 4, 4);
		MyNutrition history = Phone.next();
		assertEquals("维生素C", text(history, R.id.titles));
		ArrayList<StudyGraphItem> days = field(history, "studyGraphItems");
		assertEquals(2, days.size());
		for (StudyGraphItem d : days)
			assertEquals(d.date.equals(today() + "号") ? "300 high" : "100 normal",
					(int) d.value + (d.health ? " normal" : d.hight ? " high" : " low"));
		history.findViewById(R.id.btadd).performClick();
		// The nutrient's position is passed on so that RecordMain lists foods rich in that same
		// nutrient.
		assertEquals(4, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("position", -1));
	}

	/** J9: More's exercise list gives each sport's minutes for today's 1000 kcal. */
	@Test
	public void exerciseForTodaysEnergy() throws Exception {
		Phone.boot();
		meal("米饭", today(), 8, RICE);
		// Two 500 kcal meals make the 1000 kcal the minutes are worked out for.
		meal("米饭", today(), 12, RICE);
		ShowSport sport = tap(more(), R.id.skip7);
		ListView list = (ListView) sport.findViewById(R.id.listview);
		assertEquals(8, list.getAdapter().getCount());
		View walk = row(list, 0);
		assertEquals("散步 3千卡/分钟 66分钟", text(walk, R.id.name) + " " + text(walk, R.id.text) + " " + text(walk, R.id.enegy));
	}

	/** J10: the popup's settings open More, whose reminder switch cancels and sets the three meal alarms; set at 16:30,
	 * each first rings tomorrow. */
	@Test
	public void settingsSwitchMealReminders() throws Exception {
		Phone.boot();
		baseTab tab = tab();
		Phone.popup(tab).findViewById(R.id.moresetting).performClick();
		More more = Phone.next();
		assertEquals("关闭浮动框", text(more, R.id.skip8));
		AlarmManager am = (AlarmManager) more.getSystemService(Context.ALARM_SERVICE);
		// The reminders start on, so the first click cancels all three alarms and flips the label
		// to "open".
		more.findViewById(R.id.skip9).performClick();
		assertEquals("打开饮食提醒", text(more, R.id.skip9));
		assertEquals(0, shadowOf(am).getScheduledAlarms().size());
		// The returned time is the clock the alarms were set against, so every trigger must come
		// after it.
		long now = Phone.atHalfPastFour(() -> more.findViewById(R.id.skip9).performClick());
		assertEquals("关闭饮食提醒", text(more, R.id.skip9));
		assertEquals(3, shadowOf(am).getScheduledAlarms().size());
		for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms())
			assertTrue(alarm.triggerAtTime > now);
	}

	/** J19: today's meals grouped by meal; a tap shows the tapped record, a long press deletes it (not the row the cursor had)
	 * or edits it, whose weight bar scales the record's own figures: to nothing, then to double, saves double. */
	@Test
	public void todaysMealsShowAndDeleteTheTappedRecord() throws Exception {
		Phone.boot();
		// Dinner is inserted first, so the breakfast-first rows below show grouping by hour, not
		// by insertion.
		meal("晚饭", today(), 18, RICE);
		meal("早饭", today(), 8, RICE);
		Todaylist meals = tap(tab(), R.id.more);
		ListView list = (ListView) meals.findViewById(R.id.listview);
		View first = row(list, 0);
		assertEquals("早餐 早饭", text(first, R.id.time) + text(first, R.id.name));
		assertEquals("晚餐 晚饭", text(row(list, 1), R.id.time) + text(row(list, 1), R.id.name));
		list.performItemClick(first, 0, 0);
		assertEquals("早饭", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.name));
		// Row 0 is the breakfast record, inserted second. Its removal shows the dialog acts on the
		// pressed row.
		list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.mydelete).performClick();
		Cursor left = Dbhelper.getInstance(app()).queryfood();
		assertTrue(left.moveToFirst());
		assertEquals("晚饭 1", left.getString(0) + " " + left.getCount());
		// After the delete the list has refreshed, and row 0 is now the dinner.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.myshare2).performClick();
		FoodChange edit = Phone.next();
		SeekBar bar = (SeekBar) edit.findViewById(R.id.myseek);
		for (int progress : new int[] { 0, 100 }) {
			bar.setProgress(progress);
			// setProgress does not call onStopTrackingTouch, so it is called here as a finished
			// drag would. Progress 0 must not wipe the base figures that 100 then doubles.
			shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		}
		edit.findViewById(R.id.btadd).performClick();
		left = Dbhelper.getInstance(app()).queryfood();
		assertTrue(left.moveToFirst());
		// 500 and 100 doubled: energy sits in column 1 and the last figure in column 18.
		assertEquals("1000 200", left.getInt(1) + " " + left.getInt(18));
	}

	/** J19: once today's only food, which pairs 菠菜 with 豆腐, is deleted, the score counts no pairing (0, not -5). */
	@Test
	public void deletedFoodLeavesNoPairingInTheScore() throws Exception {
		Phone.boot();
		meal("菠菜豆腐汤", today(), 12, RICE);
		// Scoring once while the food exists is what could leave a pairing behind for the score
		// after the delete.
		NutritionDb.getScore(app());
		ListView list = (ListView) tap(tab(), R.id.more).findViewById(R.id.listview);
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.mydelete).performClick();
		assertEquals(0, NutritionDb.getScore(app()));
	}

	/** J20: each day's header has its own date and total; a long press edits a record, FoodChange refusing an empty
	 * field and keeping the untouched ones. */
	@Test
	public void historyHeadersAndEdit() throws Exception {
		Phone.boot();
		meal("米饭", yesterday(), 8, RICE);
		// 13.2 is a non-whole figure, to show an untouched field keeps its decimals through the
		// edit.
		meal("面条", yesterday(), 12, "500,13.2,10,70,60,1,0,0,0,0,0,0,0,0,0,0,100");
		meal("饺子", today(), 12, RICE);
		FoodList history = tap(more(), R.id.skip2);
		ListView list = (ListView) history.findViewById(R.id.listview);
		// The newest day comes first. Yesterday's header sums both of its meals: 500 + 500.
		assertEquals(today() + "号 500千卡", text(row(list, 0), R.id.time));
		assertEquals(yesterday() + "号 1000千卡", text(row(list, 1), R.id.time));
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.time).getVisibility());
		// Position 1 is yesterday's first row, 面条, which was inserted second and so has _id 2, as
		// queried below.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.myshare2).performClick();
		FoodChange edit = Phone.next();
		assertEquals("面条", text(edit, R.id.nametv));
		type(edit, R.id.enegy, "");
		edit.findViewById(R.id.btadd).performClick();
		assertEquals("热量含量必须是数字哦！", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.enegy, "450");
		edit.findViewById(R.id.btadd).performClick();
		assertEquals("恭喜，修改成功", ShadowToast.getTextOfLatestToast());
		Cursor c = Dbhelper.getInstance(app()).query("foodrecord", 2);
		assertTrue(c.moveToFirst());
		assertEquals(450, c.getInt(1));
		assertEquals(13.2f, c.getFloat(2), 0);
	}

	/** The score's meal mix reads carbohydrate, protein and fat: protein at 40% of them costs 20. */
	@Test
	public void mealMixScoresCarbohydrateProteinAndFat() throws Exception {
		Phone.boot();
		meal("鸡胸肉", today(), 12, "300,40,10,50,60,1,0,0,0,0,0,0,0,0,0,0,100");
		// Protein is 40 of 50 + 40 + 10 g, 40%, which costs 20 of the 100.
		assertEquals(80, NutritionDb.getTimeScore(app()));
		assertEquals("注意营养过剩", NutritionDb.Morning);
	}

	/** The score's intake part: twice the energy expected by this hour (3/10 of the need before 11:00) costs more
	 * than one and a half times it. */
	@Test
	public void intakeTwiceTheExpectedScoresBelowOneAndAHalf() throws Exception {
		Phone.boot();
		tap(more(), R.id.skip4); // Me works out the need from its form
		int need = new UStorage(app()).gescore()[0];
		// At 8 o'clock 30% of the need is expected, so 45% is one and a half times it.
		meal("油条", today(), 8, need * 45 / 100 + ",0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,100");
		int oneAndAHalf = NutritionDb.getScore(app());
		// Integer division can drop a little from each part, hence the +1. With a need of 2000:
		// 900 + 301 = 1201 > 1200, twice 600.
		meal("油条", today(), 8, need * 15 / 100 + 1 + ",0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,100");
		assertTrue(NutritionDb.getScore(app()) < oneAndAHalf);
	}
}
