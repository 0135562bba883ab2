/*
 * Splash screen that fetches shared data and then opens baseTab. With a network, a background task
 * downloads food posts and news as ';'-separated records of '_'-separated fields and parses them
 * into NetUtil's static lists, plus a user-to-avatar map. It also appends locally chosen
 * recommendation rows to the same list before baseTab is started from onPostExecute. Without a
 * network, baseTab opens at once. A 7-second fallback and the task's completion both open baseTab,
 * and whichever runs second returns early on isFinishing.
 */
package tiantian.healthy.tab;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;

import java.util.ArrayList;
import java.util.HashMap;

import tiantian.healthy.R;
import tiantian.healthy.data.Outdbhelper;
import tiantian.healthy.data.UStorage;
import tiantian.healthy.service.FloatingWindowService;
import tiantian.healthy.service.NetUtil;
import tiantian.healthy.tables.foodrecord_Nutrition;
import tiantian.healthy.util.Untils;
import tiantian.healthy.zother.net.DataConnect;

public class Loading extends Activity {

	/**
	 * Sampling stride for getTtshow. Each call replaces it with a value from 1 to 4 that differs
	 * from the previous one.
	 */
	int index_num = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading);

//		开启异步线程拉取数据。
		if (Untils.isnetavilable(this))
			new GetItemClickTask().execute("");
		else {
			// With no network, nothing is fetched and NetUtil's lists are left as they were. The
			// fallback below is still posted, but isFinishing makes it return.
			Intent intent = new Intent();
			intent.setClass(Loading.this, baseTab.class);
			startActivity(intent);
			finish();
		}
		
		UStorage us = new UStorage(this);
		// The floating window is started whether or not the network branch ran.
		if(us.getFloatable()){
			Intent show = new Intent(Loading.this,
					FloatingWindowService.class);
			show.putExtra("operation",FloatingWindowService.OPERATION_SHOW);//开启悬浮框
			this.startService(show);
		}
		// Fallback so a slow or stalled fetch cannot hold the splash screen; once the activity is
		// finishing it does nothing, and neither does the fetch's onPostExecute.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFinishing())
					return;
				Intent intent = new Intent();
				intent.setClass(Loading.this, baseTab.class);
				startActivity(intent);
				finish();
			}
		}, 7000);
	}

	public void get_data() {
		DataConnect dc = new DataConnect(this);
		String labels = dc.search_foods();
		// A response with no ';' leaves NetUtil.list and NetUtil.photos untouched and skips
		// getTtshow.
		if (labels.contains(";")) {
			NetUtil.list = new ArrayList<String[]>();
			NetUtil.photos = new HashMap<String, String>();
			String mylist[] = labels.split(";");
			for (int i = 0; i < mylist.length; i++) {
				// For example, "a_b_c_d_e_f_g" splits into seven fields. Only the first avatar
				// seen for each user in field 4 is kept.
				String temps[] = mylist[i].split("_");
				// Only a record with at least seven fields has a user (4) and an avatar (6) to keep;
				// a shorter one is still listed and the adapter hides it.
				if (temps.length > 6 && !NetUtil.photos.containsKey(temps[4])) {
					if (temps[6] != null && !temps[6].equals(""))
						NetUtil.photos.put(temps[4], temps[6]);
				}
				// A record without '_' is not added, although it may still have been split.
				if (mylist[i].contains("_")) {
					NetUtil.list.add(temps);
				}
			}
			// This must run after NetUtil.list is recreated, because the recommendation rows are
			// appended to it.
			getTtshow();
		}
	}

	public void getTtshow() {
		String bysort = "";
		// The filter is built only when MUCH is set. MUCH indexes the parallel arrays
		// nutrition_query and value_limit.
		if (foodrecord_Nutrition.MUCH >= 0) {
			bysort += " where " + foodrecord_Nutrition.nutrition_query[foodrecord_Nutrition.MUCH] + " <= "
					+ foodrecord_Nutrition.value_limit[foodrecord_Nutrition.MUCH];
		}

		Outdbhelper dbhelper = new Outdbhelper(this);
		Cursor cursor = null;
		// When neither flag is set, up to six rows are sampled from the main query. When only MUCH
		// is set and LESS is -1, neither branch runs and nothing is added.
		if (foodrecord_Nutrition.LESS == -1 && foodrecord_Nutrition.MUCH == -1) {
			cursor = dbhelper.multiyQuery_main("eatnews", 32);
			// The random value is 0 to 4, and the loop rejects 0 and the last stride. For example,
			// with index_num 3 the result is 1, 2 or 4.
			int num = (int) (Math.random() * (5));
			while (num == index_num || num < 1)
				num = (int) (Math.random() * (5));
			index_num = num;
			if (cursor == null || cursor.getCount() == 0)
				return;
			cursor.moveToPosition(num);

			int counts = 0;
			// Each read takes the row the cursor was left on, so the first read is at num and
			// later reads trail i by one step. The counts check returns after the sixth row is
			// added.
			for (int i = 0; i < cursor.getCount(); i += index_num) {
				// Builds nine fields so the adapter's length check passes. Cursor columns 0, 2 and
				// 20 fill fields 0, 2 and 3, field 4 holds the fixed label, and field 8 holds the
				// label containing the marker character the adapter tests for.
				NetUtil.list.add(new String[] { cursor.getString(0), "", cursor.getString(2), cursor.getString(20),
						"系统推荐", "", "", "", "高热量" });
				cursor.moveToPosition(i);
				counts++;
				if (counts > 5)
					return;
			}
			return;
		}

		if (foodrecord_Nutrition.LESS != -1) {
			// Every returned row is added, with field 8 set to the marker character followed by
			// the LESS nutrient's name.
			cursor = dbhelper.multiyQuery_id3("eatnews", 8, bysort,
					foodrecord_Nutrition.nutrition_query[foodrecord_Nutrition.LESS]);
			if (cursor == null || cursor.getCount() == 0)
				return;
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				NetUtil.list.add(new String[] { cursor.getString(0), "", cursor.getString(2), cursor.getString(20),
						"系统推荐", "", "", "", "高" + foodrecord_Nutrition.nutrition_query_name[foodrecord_Nutrition.LESS] });
				cursor.moveToNext();
			}
		}
	}

	public void get_news() {
		DataConnect dc = new DataConnect(this);
		String labels = dc.search_news();
		// News is replaced only when the response has both separators. Otherwise NetUtil.listnews
		// keeps its previous value.
		if (labels.contains(";") && labels.contains("_")) {
			NetUtil.listnews = new ArrayList<String[]>();
			String mylist[] = labels.split(";");
			for (int i = 0; i < mylist.length; i++) {
				String temps[] = mylist[i].split("_");
				if (mylist[i].contains("_")) {
					NetUtil.listnews.add(temps);
				}
			}
		}
	}

	/**
	 * Runs both fetches off the main thread. onPostExecute then moves on to the tabs on the main
	 * thread.
	 */
	private class GetItemClickTask extends AsyncTask<String, String, String> {

		@Override
		public String doInBackground(String... params) {
			get_data();
			get_news();
			return "";
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		public void onPostExecute(String result) {
			if (isFinishing())
				return;
			Intent intent = new Intent();
			intent.setClass(Loading.this, baseTab.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the splash screen cannot be dismissed before it moves on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
