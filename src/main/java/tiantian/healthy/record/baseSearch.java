/*
 * Shows the nutrition of one food named by the launching intent's "name" extra, lets the user
 * adjust meal time, portion and photo, and then saves and uploads the record. onCreate calls
 * sendSearch, whose GetItemClickTask runs SearchUntil queries off the main thread and posts what 3
 * or what 2 to myHandler. On what 3, initNutrition copies the static
 * SearchUntil.frecord_list_changeable into selectlist2, getFitData writes a meal-scaled version
 * back into that static array, and refreNutritonUi draws it. The time picker and the weight dialog
 * rescale the same shared array, and save_date stores it through Dbhelper, uploads it on a worker
 * thread and finishes.
 */
package tiantian.healthy.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tiantian.healthy.R;
import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.data.Outdbhelper;
import tiantian.healthy.data.UFoodFit;
import tiantian.healthy.data.UStorage;
import tiantian.healthy.ill.PhotoShare;
import tiantian.healthy.ill.ShowFit;
import tiantian.healthy.tables.foodrecord;
import tiantian.healthy.tables.foodrecord_Nutrition;
import tiantian.healthy.util.Untils;
import tiantian.healthy.zother.net.DataConnect;

public class baseSearch extends Activity {
	/**
	 * Each h_ view is the "high content" tag beside one nutrient value; refreNutritonUi clears all
	 * of them and then sets some again.
	 */
	TextView h_enegy, h_co, h_fat, h_protain, h_na, h_ca, h_fe, h_vc, h_ve,
			h_vb1, h_vb2, h_vpp, h_va, h_shan, h_dan;
	TextView enegy, co, water, protain, fat, na, ca, fe, vc, ve, vb1, vb2, vpp,
			va, shan, dan;
	TextView nametv, weighttv, showhealth, eattime;
	/**
	 * Each layout row holds one nutrient; refreNutritonUi hides a row whose value is below 0.1.
	 */
	LinearLayout layoutenegy, layoutco, layoutwater, layoutprotain, layoutfat,
			layoutna, layoutca, layoutfe, layoutvc, layoutve, layoutvb1,
			layoutvb2, layoutvpp, layoutva, layoutshan, layoutdan,
			layoutweight, layoutmore;
	LinearLayout scrolls;
	ImageButton bt1, share;
	/**
	 * Written by doInBackground on the worker thread and read by onPostExecute on the main thread;
	 * AsyncTask runs these two steps in that order.
	 */
	private boolean searchok = true;
	/**
	 * Replaced in onCreate by the intent extra, which can be null; a null or empty name skips the
	 * search.
	 */
	protected String name = "";
	ImageView image;
	private ImageButton photo;
	private ImageButton toggleView;
	Outdbhelper dbhelper;
	Cursor cursor;
	TextView showfit;
	CheckBox checkbox1;
	String[] firstdatas;
	TextView more;
	ProgressDialog dialog;
	AlertDialog.Builder builder;
	AlertDialog mdialog;
	/**
	 * Holds the sorted suggestion names built by getnetList0; list holds the server rows, whose
	 * column 1 is a name.
	 */
	String[] listdata = null;
	/**
	 * Set by isnetok; chooses between the server-plus-history branch and the history-only branch
	 * in getnetList0.
	 */
	boolean searchcloud = true;
	String[][] list = null;
	int _id = -1;
	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs
	 * there and can touch views. Only what 2 (no match) and what 3 (data ready) cause any action.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 2) {// 检索完毕
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				showNoResultAlert();
			} else if (msg.what == 3) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				// This order is required because getFitData, called from refreshForNutritionShow,
				// reads selectlist2, which initNutrition allocates.
				initNutrition();
				refreshForNutritionShow();
			}
		}
	};
	/**
	 * Re-runs isnetok on each connectivity broadcast so that searchcloud follows the current
	 * network state; it is registered in onCreate and unregistered in onStop.
	 */
	BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			isnetok();
		}
	};
	/**
	 * sendSearch sets this to true, and after that any later getnetList0 run returns at once.
	 */
	boolean stopNetList = false;
	/**
	 * Request code passed to PhotoShare and matched again in onActivityResult.
	 */
	public final int ACTION_PHOTO = 101;
	/**
	 * Seeded with the current clock time at the end of onCreate and replaced by the time picker;
	 * showEattime and save_date read these values.
	 */
	int hour = 0, minite = 0;
	/**
	 * Queued on singleThreadExecutor by getNetList, so suggestion lookups run one at a time and
	 * off the main thread.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			getnetList0();
		}
	};
	TimePickerDialog mTimePickerDialog;
	ExecutorService singleThreadExecutor = Executors
			.newSingleThreadExecutor();
	/**
	 * Builds listdata for the current name. With the network on, it takes the server names, adds
	 * names from the local "eatnews" history and sorts them; with the network off, it uses the
	 * history alone. name is captured first so that a change during the run cannot mix two
	 * queries.
	 */
	public void getnetList0() { // 得到网上推荐列表
		String name_now = name;

		if (stopNetList)
			return;
		if (name_now.length() < 1)
			return;
		if (searchcloud) {
			DataConnect dc = new DataConnect(this);
			String[][] listnow = dc.getSearchnameList(name_now, 0, this);
			// A null result, or a first row with one or fewer columns, leaves list and listdata as
			// they were.
			if (listnow == null) {
				return;
			} else if (listnow[0].length <= 1) {
				return;
			}
			list = listnow;
			// 2。根据列表返回结果显示
			ArrayList<String> list1 = new ArrayList<String>();
			// Keeps the first copy of each name only. Example: rows ["1","apple"], ["2","apple"],
			// ["3","pear"] give ["apple","pear"].
			for (int i = 0; i < list.length; i++) {
				if (!list1.contains(list[i][1])) {
					list1.add(list[i][1]);
				}
			}

			// 3。合并历史名字
			if (dbhelper == null) {
				dbhelper = new Outdbhelper(this);
			}
			cursor = dbhelper.query("eatnews", name_now);

			if (cursor != null && cursor.getCount() > 0) {
				int num = cursor.getCount();
				cursor.moveToFirst();
				for (int i = 0; i < num; i++) {
					// Column 0 of the history cursor is the name; the contains check drops names
					// the server already returned.
					if (!list1.contains(cursor.getString(0))) {
						list1.add(cursor.getString(0));
					}
					cursor.moveToNext();
				}
			}
			// An empty merge leaves listdata unchanged and sends no message.
			if (list1.size() >= 1) {
				listdata = new String[list1.size()];
				list1.toArray(listdata);
				listdata = Untils.selectSort(listdata);

				myHandler.sendEmptyMessage(0);
			}

		} else {
			// 从本地获得数据
			if (dbhelper == null) {
				dbhelper = new Outdbhelper(this);
			}
			cursor = dbhelper.query("eatnews", name_now);
			if (cursor != null && cursor.getCount() > 0) {
				int num = cursor.getCount();
				cursor.moveToFirst();
				listdata = new String[num];
				for (int i = 0; i < num; i++) {
					listdata[i] = cursor.getString(0);
					cursor.moveToNext();
				}

				listdata = Untils.selectSort(listdata);

				myHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * save_date fills this with the record's query string, and its worker thread then appends
	 * user_id.
	 */
	String s_uri = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.outsearch);
		scrolls = (LinearLayout) findViewById(R.id.scrolls);
		photo = (ImageButton) findViewById(R.id.photo);
		toggleView = (ImageButton) findViewById(R.id.toggleView);
		share = (ImageButton) findViewById(R.id.share);
		layoutmore = (LinearLayout) findViewById(R.id.layoutmore);
		layoutweight = (LinearLayout) findViewById(R.id.layoutweight);
		layoutwater = (LinearLayout) findViewById(R.id.layoutwater);
		layoutco = (LinearLayout) findViewById(R.id.layoutco);
		layoutprotain = (LinearLayout) findViewById(R.id.layoutprotain);
		layoutfat = (LinearLayout) findViewById(R.id.layoutfat);
		layoutenegy = (LinearLayout) findViewById(R.id.layoutenegy);
		layoutna = (LinearLayout) findViewById(R.id.layoutna);
		layoutca = (LinearLayout) findViewById(R.id.layoutca);
		layoutfe = (LinearLayout) findViewById(R.id.layoutfe);
		layoutvc = (LinearLayout) findViewById(R.id.layoutvc);
		layoutve = (LinearLayout) findViewById(R.id.layoutve);
		layoutvb1 = (LinearLayout) findViewById(R.id.layoutvb1);
		layoutvb2 = (LinearLayout) findViewById(R.id.layoutvb2);
		layoutvpp = (LinearLayout) findViewById(R.id.layoutvpp);
		layoutdan = (LinearLayout) findViewById(R.id.layoutdan);
		layoutshan = (LinearLayout) findViewById(R.id.layoutshan);
		layoutva = (LinearLayout) findViewById(R.id.layoutva);

		showhealth = (TextView) findViewById(R.id.showhealth);
		image = (ImageView) findViewById(R.id.image);
		more = (TextView) findViewById(R.id.more);
		eattime = (TextView) findViewById(R.id.eattime);
		checkbox1 = (CheckBox) findViewById(R.id.checkbox1);

		h_protain = (TextView) findViewById(R.id.h_protain);
		h_co = (TextView) findViewById(R.id.h_co);
		h_enegy = (TextView) findViewById(R.id.h_enegy);
		h_fat = (TextView) findViewById(R.id.h_fat);
		h_na = (TextView) findViewById(R.id.h_na);
		h_ca = (TextView) findViewById(R.id.h_ca);
		h_fe = (TextView) findViewById(R.id.h_fe);
		h_vc = (TextView) findViewById(R.id.h_vc);
		h_ve = (TextView) findViewById(R.id.h_ve);
		h_vb1 = (TextView) findViewById(R.id.h_vb1);
		h_vb2 = (TextView) findViewById(R.id.h_vb2);
		h_vpp = (TextView) findViewById(R.id.h_vpp);
		h_va = (TextView) findViewById(R.id.h_va);
		h_dan = (TextView) findViewById(R.id.h_dan);
		h_shan = (TextView) findViewById(R.id.h_shan);
		nametv = (TextView) findViewById(R.id.name);
		showfit = (TextView) findViewById(R.id.showfit);
		weighttv = (TextView) findViewById(R.id.weight);
		enegy = (TextView) findViewById(R.id.enegy);
		co = (TextView) findViewById(R.id.co);
		water = (TextView) findViewById(R.id.water);
		protain = (TextView) findViewById(R.id.protain);
		fat = (TextView) findViewById(R.id.fat);
		vc = (TextView) findViewById(R.id.vc);
		ve = (TextView) findViewById(R.id.ve);
		vb1 = (TextView) findViewById(R.id.vb1);
		vb2 = (TextView) findViewById(R.id.vb2);
		vpp = (TextView) findViewById(R.id.vpp);
		va = (TextView) findViewById(R.id.va);
		na = (TextView) findViewById(R.id.na);
		ca = (TextView) findViewById(R.id.ca);
		fe = (TextView) findViewById(R.id.fe);
		dan = (TextView) findViewById(R.id.dan);
		shan = (TextView) findViewById(R.id.shan);
		bt1 = (ImageButton) findViewById(R.id.bt1);
		// The image and the photo button both open PhotoShare for a result; onActivityResult shows
		// the chosen file here.
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseSearch.this, PhotoShare.class);
				startActivityForResult(intent, ACTION_PHOTO);
			}
		});
		photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseSearch.this, PhotoShare.class);
				startActivityForResult(intent, ACTION_PHOTO);
			}
		});
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Intent.ACTION_SEND);

				intent.setType("text/plain");
				// Built from the texts shown on screen, so the shared figures follow any portion
				// scaling the user has applied.
				String text = name + " " + weighttv.getText() + ": 热量"
						+ enegy.getText().toString() + "千卡 " + "碳水化合物"
						+ co.getText().toString() + "蛋白质"
						+ protain.getText().toString() + "脂肪"
						+ fat.getText().toString() + "\n --来自天天健康管家";
				intent.putExtra(Intent.EXTRA_TEXT, text);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, "分享"));
			}
		});

		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layoutmore.setVisibility(View.VISIBLE);
				more.setVisibility(View.GONE);
			}
		});

		// Opens ShowFit only when initNutrition has set isfitable to true for this name.
		showfit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isfitable) {
					Intent intent = new Intent();
					intent.setClass(baseSearch.this, ShowFit.class);
					intent.putExtra("name", name);
					startActivity(intent);
				}
			}
		});
		eattime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimePickerDialog();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// save_date already finishes the activity; the flag reset here repeats the one
				// inside it.
				save_date();
				foodrecord_Nutrition.haschecked = false;
			}
		});
		toggleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		weighttv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressAlert2();
			}
		});

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// A failed registration is ignored; onStop catches the matching failure when it
		// unregisters.
		try {
			registerReceiver(connectionReceiver, intentFilter);
		} catch (Exception e) {

		}

		name = getIntent().getStringExtra("name");
		
		// Without a name, no search runs and the nutrient views keep their layout defaults.
		if(name!=null&&!name.equals("")){
		sendSearch();}

		isnetok();
		Time t = new Time();
		t.setToNow();
		hour = t.hour;
		minite = t.minute;
	}

	/**
	 * The picker opens at the current clock time, not at the stored hour and minite. Choosing a
	 * time stores it and redraws through refreshForTimeChange.
	 */
	private void showTimePickerDialog() {

		TimePickerDialog.OnTimeSetListener pickerOnTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				hour = hourOfDay;
				minite = minute;
				refreshForTimeChange();
				mTimePickerDialog.dismiss();
			}

		};

		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		mTimePickerDialog = new TimePickerDialog(this, pickerOnTimeSetListener,
				hourOfDay, minute, true);
		mTimePickerDialog.show();

	}

	/**
	 * Stops further suggestion lookups, hides the soft keyboard if a window exists, and starts the
	 * lookup task; doInBackground ignores the "" argument.
	 */
	public void sendSearch() {
		stopNetList = true;
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		new GetItemClickTask().execute("");
	}

	/**
	 * Recreates the executor if it has been dropped, then queues runnable.
	 */
	public void getNetList() {
		if (singleThreadExecutor == null)
			singleThreadExecutor = Executors.newSingleThreadExecutor();

		singleThreadExecutor.execute(runnable);
	}

	/**
	 * With the network up, it also cancels mdialog if that dialog exists; without the network, it
	 * shows a toast and history-only lookups are used.
	 */
	public void isnetok() {
		if (Untils.isnetavilable(this)) {
			searchcloud = true;
			if (mdialog != null)
				mdialog.cancel();

		} else {
			searchcloud = false;
			Toast.makeText(this, "联网才能查到更多食物哦", Toast.LENGTH_SHORT).show();
		}
	}

	String path = "";

	/**
	 * Builds the comma-separated value list for Dbhelper.insertdetail in this order: escaped name,
	 * quoted date, hour, minute, the nutrient entries, and the escaped photo path.
	 * android.text.format.Time counts months from 0, so 5 March becomes "3.5".
	 */
	public void save_date() {
		Time t = new Time();
		t.setToNow();
		String todayDate = (t.month + 1) + "." + t.monthDay;
		// sqlEscapeString wraps the text in single quotes and doubles any quote inside it;
		// String.valueOf turns a null name into "null".
		String listvalues = DatabaseUtils.sqlEscapeString(String.valueOf(name))
				+ ",\"" + todayDate + "\"," + hour
				+ " , " + minite + " , ";
		// The loop writes entries 0 to length-2; the last value written is then the entry at
		// SearchUntil.folder, followed by the path.
		for (int i = 0; i < SearchUntil.frecord_list_changeable.length - 1; i++) {
			listvalues += SearchUntil.frecord_list_changeable[i] + " , ";
		}
		listvalues += SearchUntil.frecord_list_changeable[SearchUntil.folder] + " , " + " "
				+ DatabaseUtils.sqlEscapeString(String.valueOf(path)) + " ";
		Dbhelper nb = Dbhelper.getInstance(this);

		nb.insertdetail(this, listvalues);
		try {
			// Name and date are URL-encoded twice, so a space becomes "+" and then "%2B". If
			// encoding throws, s_uri keeps whatever was built before the exception.
			s_uri = "name=" + URLEncoder.encode(URLEncoder.encode(name, "UTF-8"), "utf-8") + "&date="
					+ URLEncoder.encode(URLEncoder.encode(todayDate, "UTF-8"), "utf-8") + "&hour=" + hour
					+ "&minite=" + minite;
			// Pairs each projection_query_colum name with the array entry at the same index, so
			// the array must be at least as long as that column list.
			for (int i = 0; i < foodrecord.projection_query_colum.length; i++) {
				s_uri += "&" + foodrecord.projection_query_colum[i] + "=" +  SearchUntil.frecord_list_changeable[i] ;
			}
		} catch (Exception e) {
		}
		// Runs the upload off the main thread. It returns without uploading when no username is
		// stored. After a failed upload, it appends column 26 of the newest stored row to the
		// comma list of ids kept in UStorage, for example "12," and then "12,15,".
		new Thread() {
			public void run() {
				UStorage sh = new UStorage(baseSearch.this);
				String name = sh.getUsername();
				if (name == null || name.equals("")) {
					return;
				}
				DataConnect dc = new DataConnect(baseSearch.this);
				s_uri += "&user_id=" + sh.getUserId();
				boolean sendok = dc.upload_record(s_uri);
				Dbhelper nb = Dbhelper.getInstance(baseSearch.this);
				String id = "";
				Cursor cursor = nb.queryNowitem(baseSearch.this);
				if (cursor == null || cursor.getCount() == 0) {

				} else {
					cursor.moveToFirst();
					id = cursor.getString(26);
					cursor.close();
				}
				if (!sendok && !id.equals("")) {
					String ids = sh.getUnloadId();
					ids += id + ",";
					sh.setUnloadId(ids);
				}
			}
		}.start();
		// finish runs before the worker thread is done; that thread keeps using baseSearch.this as
		// its Context.
		foodrecord_Nutrition.haschecked = false;
		Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Shows the portion hint only once, using a flag kept in UStorage.
	 */
	public void showWarn() {
		UStorage sh = new UStorage(this);
		if (!sh.getfirstWarn()) {
			sh.setfirstWarn(true);
			new AlertDialog.Builder(this)
					.setMessage(
							"系统会根据您的摄入规律确定食物重量，联网将更加准确，您还可以点击重量手动修改，")
					.setPositiveButton("我知道了",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
		}
	}

	public void showNoResultAlert() {
		if (dialog != null)
			dialog.cancel();
		// The dialog is shown before its window content is replaced with the no-result layout, and
		// the button is looked up in that layout.
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.noresultview);
		Button btsend = (Button) window.findViewById(R.id.btsend);

		btsend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the searched name to NewFood so the user can add the food, then closes
				// this alert.
				Intent intent = new Intent();
				intent.setClass(baseSearch.this, NewFood.class);
				intent.putExtra("name", name);
				startActivity(intent);
				dlg.cancel();
			}
		});
	}

	/**
	 * A plain method, not the Activity callback: it cancels any current progress dialog, then
	 * creates and shows a new one. It always returns null, and callers use the dialog field
	 * instead.
	 */
	protected Dialog onCreateDialog() {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("");// here you can set message
			dialog.show();
		} else {
			dialog.cancel();
			dialog = null;
			dialog = new ProgressDialog(this);
			dialog.setMessage("");// here you can set message
			dialog.show();
		}
		return null;
	}

	private class GetItemClickTask extends AsyncTask<String, String, String> {
		// 第一个：任务执行的传入参数,一般为String
		// 第二个：任务执行时后台处理的单位,一般为Integer
		// 第三个：任务执行完返回的结果,一般为byte[],String
		public String doInBackground(String... params) {

			// The three SearchUntil queries are tried in order, and || stops at the first that
			// returns true; initNutrition later reads SearchUntil.frecord_list_changeable.
			if (SearchUntil.makeQuery_food(baseSearch.this, name) || SearchUntil.makeQuery_foods(baseSearch.this, name) || SearchUntil.makequery_auto(baseSearch.this, name)) {

				searchok = true;
			} else {
				searchok = false;
			}

			return "";
		}

		// 每次开始显示进度条
		protected void onPreExecute() {
			onCreateDialog();
		}

		// 返回结果显示
		public void onPostExecute(String result) {
			// dialog is never null here because onPreExecute created it through onCreateDialog.
			if (dialog.isShowing())
				dialog.cancel();
			if (searchok) {
				myHandler.sendEmptyMessage(3);
			} else {
				myHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Adapter over a string array that inflates a new fsearchadapter row on every getView call and
	 * puts the item's text in it.
	 */
	class MyAdpter extends BaseAdapter {
		String[] firstdatas;

		public MyAdpter(Context context, String[] datas) {
			super();
			firstdatas = datas;

			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {

			return firstdatas.length;
		}

		public Object getItem(int position) {

			return position;
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View view = mInflater.inflate(R.layout.fsearchadapter, parent,
					false);
			TextView name = (TextView) view.findViewById(R.id.rensentname);
			name.setText(firstdatas[position]);
			return view;
		}

		private LayoutInflater mInflater;

	}

	/**
	 * Adapter that colours, in 0xFF0099cc, the first place where the activity's name occurs in
	 * each item. Example: name "egg" and item "boiled egg" give index 7, so characters 7 to 9 are
	 * coloured.
	 */
	class MyAdpter2 extends BaseAdapter {

		public MyAdpter2(Context context, String[] datas) {
			super();
			netdatas = datas;

			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {

			return netdatas.length;
		}

		public Object getItem(int position) {

			return position;
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = mInflater.inflate(R.layout.noresult_adapter,
					parent, false);
			// A row view passed in for reuse replaces the one just inflated.
			if (convertView != null) {
				view = convertView;
			}
			nameshow = (TextView) view.findViewById(R.id.name);
			SpannableString spanText = new SpannableString(netdatas[position]);
			int index = netdatas[position].indexOf(name);
			if (index < 0) {
				nameshow.setText(netdatas[position]);
			} else {
				spanText.setSpan(new ForegroundColorSpan(0xFF0099cc), index,
						index + name.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				nameshow.setText(spanText);
			}
			return view;
		}

		String[] netdatas;
		private LayoutInflater mInflater;
		private TextView nameshow;

	}

	/**
	 * The receiver is registered only in onCreate, so after a stop it stays unregistered until the
	 * activity is created again. The catch absorbs the IllegalArgumentException thrown when it is
	 * not registered.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (connectionReceiver != null)
			try {
				unregisterReceiver(connectionReceiver);
			} catch (Exception e) {
			}
	}

	/**
	 * selectlist2 is an unscaled copy of the nutrient array, and mypeset is the factor last
	 * returned by SearchUntil.insertFood.
	 */
	float[] selectlist2;
	int mytime = 0;
	float mypeset = 1f;

	/**
	 * mytime comes from Untils.getNowHour and chooses the meal in getFitData.
	 */
	public void initNutrition() {// 摄入营养表数据
		mytime = Untils.getNowHour();
		// 查看搭配数据
		if (searchfit(name)) {
			isfitable = true;
			showfit.setVisibility(View.VISIBLE);
			showfit.setTextColor(0xff0099cc);
			showfit.setText("您有搭配提醒 点击查看");
		} else {
			isfitable = false;
			showfit.setVisibility(View.GONE);
		}
		// Copying the array before getFitData overwrites it means later calls scale from the same
		// base, so factors do not build on each other.
		selectlist2 = new float[SearchUntil.frecord_list_changeable.length];
		for (int i = 0; i < SearchUntil.frecord_list_changeable.length; i++) {
			selectlist2[i] = SearchUntil.frecord_list_changeable[i];
		}

	}

	public void refreshForNutritionShow() {
		showWarn();
		getFitData(mytime);
		refreNutritonUi();
	}

	/**
	 * After the user has set a portion in the weight dialog, a time change only redraws: the meal
	 * label and share change but the values do not.
	 */
	public void refreshForTimeChange() {
		if(!weightChangebyUse)
		getFitData(hour);
		refreNutritonUi();
	}

	boolean isfitable = false;

	/**
	 * True when the name contains some UFoodFit.namearray entry that also occurs in a
	 * UFoodFit.name entry with no "+". Example: a name containing "X" matches when some entry is
	 * exactly "X" or contains "X" without "+".
	 */
	private boolean searchfit(String name) {
		for (int j = 0; j < UFoodFit.namearray.length; j++) {
			if (name.contains(UFoodFit.namearray[j])) {
				for (int i = 0; i < UFoodFit.name.length; i++) {
					if(UFoodFit.name[i].contains(UFoodFit.namearray[j])&&!UFoodFit.name[i].contains("+")){
					return true;
				}}
			}
		}

		return false;

	}

	/**
	 * Picks a meal share by hour: 10 or earlier gives 0.28 and type 0, 11 to 15 gives 0.4 and type
	 * 1, later gives 0.32 and type 2. Score 2000 at hour 12 asks insertFood for 2000 × 0.4 = 800,
	 * and every entry becomes selectlist2[i] × the returned factor.
	 */
	public void getFitData(int mytime) {
		float pesent = 1f;
		int type_eat = 0;
		if (mytime > 10 && mytime <= 15) {// 午餐标准40%
			pesent = 0.4f;
			type_eat = 1;
		} else if (mytime > 15) {
			pesent = 0.32f;// 晚餐标准32%
			type_eat = 2;
		} else if (mytime <= 10) {
			pesent = 0.28f;
		}
		UStorage sh = new UStorage(this);
		int[] bodydate = sh.gescore();
		// 根据健康分进行权重计算
		mypeset = SearchUntil.insertFood(selectlist2, this,
				(float) bodydate[0] * pesent,
				Untils.initFoodsall(this)[type_eat]);

		// If selectlist2 is shorter than the shared array, the index exception sets that entry to
		// 0.
		for (int i = 0; i < SearchUntil.frecord_list_changeable.length; i++) {
			try {
				SearchUntil.frecord_list_changeable[i] = selectlist2[i] * mypeset;
			} catch (Exception e) {
				SearchUntil.frecord_list_changeable[i] = 0f;
			}
		}
	}

	/**
	 * Uses the stored hour, not the clock. Its shares of 0.3, 0.4 and 0.3 feed only the
	 * remaining-calorie line in showProgressAlert2, and eattype chooses the Untils.initFoodsall
	 * entry read there.
	 */
	public void showEattime() {
		eattime.setText(hour + "点" + minite + "分");
		if (hour > 10 && hour <= 15) {// 午餐标准40%
			eattype = 1;
			eattypepesent = 0.4f;
		} else if (hour > 15) {
			eattype = 2;
			eattypepesent = 0.3f;
		} else if (hour <= 10) {
			eattype = 0;
			eattypepesent = 0.3f;
		}
	}

	public int eattype = 0;
	public float eattypepesent = 0f;
	/**
	 * Fixed thresholds checked against absolute amounts; each row below picks its own element of
	 * this array.
	 */
	float[] hightlevl = { 2506f, 144f, 10f, 16f, 253f, 17f, 7.75f,
			0.24f, 0.29f, 4.83f };
	public void refreNutritonUi() {
		bt1.setVisibility(View.VISIBLE);
		photo.setVisibility(View.VISIBLE);
		scrolls.setVisibility(View.VISIBLE);
		showEattime();
		if (SearchUntil.frecord_list_changeable != null) {
			nametv.setText(name);
			// Sum of the three macro entries, used as the denominator in the protein, fat and
			// index-3 checks. Example: 10, 5 and 25 give 40, and protein 10/40 = 0.25 exceeds
			// 0.24, so it is tagged.
			float total = SearchUntil.frecord_list_changeable[SearchUntil.co]
					+ SearchUntil.frecord_list_changeable[SearchUntil.protain]
					+ SearchUntil.frecord_list_changeable[SearchUntil.fat];
			// An entry below 0.1 hides its row. Any other value shows the row and may add a "high
			// content" label. The labels of the portion shown before are cleared first.
			for (TextView h : new TextView[] { h_enegy, h_protain, h_fat, h_co, h_shan, h_vb1, h_vb2, h_vpp, h_vc, h_ve, h_na, h_ca, h_fe, h_dan, h_va }) {
				h.setText("");
				h.setBackgroundResource(0);
			}
			if (SearchUntil.frecord_list_changeable[0] < 0.1) {
				layoutenegy.setVisibility(View.GONE);
			} else {
				layoutenegy.setVisibility(View.VISIBLE);
				enegy.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[0])
						+ "千卡");
				// The energy tag compares energy to the entry at SearchUntil.folder: 300 kcal over
				// 100 g is 3.0, which is above 2.56, so the tag is shown.
				if (total != 0
						&& SearchUntil.frecord_list_changeable[0]
								/ SearchUntil.frecord_list_changeable[SearchUntil.folder] > 2.56) {
					h_enegy.setBackgroundResource(R.drawable.three_color_green);
					h_enegy.setText("高含量");
				}
			}
			if (SearchUntil.frecord_list_changeable[1] < 0.1) {
				layoutprotain.setVisibility(View.GONE);
			} else {
				layoutprotain.setVisibility(View.VISIBLE);
				protain.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[1])
						+ "克");
				if (total != 0
						&& SearchUntil.frecord_list_changeable[1] / total > 0.24) {
					h_protain
							.setBackgroundResource(R.drawable.three_color_green);
					h_protain.setText("高含量");
				}
			}

			if (SearchUntil.frecord_list_changeable[2] < 0.1) {
				layoutfat.setVisibility(View.GONE);
			} else {
				layoutfat.setVisibility(View.VISIBLE);
				fat.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[2]) + "克");
				if (total != 0
						&& SearchUntil.frecord_list_changeable[2] / total > 0.2) {
					h_fat.setBackgroundResource(R.drawable.three_color_green);
					h_fat.setText("高含量");
				}
			}
			if (SearchUntil.frecord_list_changeable[3] < 0.1) {
				layoutco.setVisibility(View.GONE);
			} else {
				layoutco.setVisibility(View.VISIBLE);
				co.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[3]) + "克");
				if (total != 0
						&& SearchUntil.frecord_list_changeable[3] / total > 0.45) {
					h_co.setBackgroundResource(R.drawable.three_color_green);
					h_co.setText("高含量");

				}
			}
			if (SearchUntil.frecord_list_changeable[4] < 0.1) {
				layoutwater.setVisibility(View.GONE);
			} else {
				layoutwater.setVisibility(View.VISIBLE);
				water.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[4]) + "克");
			}
			if (SearchUntil.frecord_list_changeable[5] < 0.1) {
				layoutshan.setVisibility(View.GONE);
			} else {
				shan.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[5]) + "克");
				layoutshan.setVisibility(View.VISIBLE);
				// From here on, the tags compare the amount itself against a hightlevl threshold,
				// not a share of total.
				if (SearchUntil.frecord_list_changeable[5] >= hightlevl[3]) {
					h_shan.setBackgroundResource(R.drawable.three_color_green);
					h_shan.setText("高含量");

				}
			}

			if (SearchUntil.frecord_list_changeable[6] < 0.1) {
				layoutvb1.setVisibility(View.GONE);
			} else {
				vb1.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[6]) + "毫克");
				layoutvb1.setVisibility(View.VISIBLE);
				if (SearchUntil.frecord_list_changeable[6] >= hightlevl[7]) {
					h_vb1.setBackgroundResource(R.drawable.three_color_green);
					h_vb1.setText("高含量");

				}
			}

			if (SearchUntil.frecord_list_changeable[7] < 0.1) {
				layoutvb2.setVisibility(View.GONE);
			} else {
				vb2.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[7]) + "毫克");
				layoutvb2.setVisibility(View.VISIBLE);
				if (SearchUntil.frecord_list_changeable[7] >= hightlevl[8]) {
					h_vb2.setBackgroundResource(R.drawable.three_color_green);
					h_vb2.setText("高含量");

				}
			}
			if (SearchUntil.frecord_list_changeable[8] < 0.1) {
				layoutvpp.setVisibility(View.GONE);
			} else {
				vpp.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[8]) + "毫克");
				layoutvpp.setVisibility(View.VISIBLE);
				if (SearchUntil.frecord_list_changeable[8] >= hightlevl[9]) {
					h_vpp.setBackgroundResource(R.drawable.three_color_green);
					h_vpp.setText("高含量");

				}
			}
			if (SearchUntil.frecord_list_changeable[9] < 0.1) {
				layoutvc.setVisibility(View.GONE);
			} else {
				vc.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[9]) + "毫克");
				layoutvc.setVisibility(View.VISIBLE);
				if (SearchUntil.frecord_list_changeable[9] >= hightlevl[5]) {
					h_vc.setBackgroundResource(R.drawable.three_color_green);
					h_vc.setText("高含量");

				}
			}
			if (SearchUntil.frecord_list_changeable[10] < 0.1) {
				layoutve.setVisibility(View.GONE);
			} else {
				ve.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[10]) + "毫克");
				layoutve.setVisibility(View.VISIBLE);
				if (SearchUntil.frecord_list_changeable[10] >= hightlevl[6] ) {
					h_ve.setBackgroundResource(R.drawable.three_color_green);
					h_ve.setText("高含量");
				}
			}
			if (SearchUntil.frecord_list_changeable[11] < 0.1) {
				layoutna.setVisibility(View.GONE);
			} else {
				na.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[11]) + "毫克");
				layoutna.setVisibility(View.VISIBLE);
				if (SearchUntil.frecord_list_changeable[11] >= hightlevl[0] ) {
					h_na.setBackgroundResource(R.drawable.three_color_green);
					h_na.setText("高含量");

				}

			}
			if (SearchUntil.frecord_list_changeable[12] < 0.1) {
				layoutca.setVisibility(View.GONE);
			} else {
				ca.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[12]) + "毫克");
				layoutca.setVisibility(View.VISIBLE);
				if (SearchUntil.frecord_list_changeable[12] >= hightlevl[1] ) {
					h_ca.setBackgroundResource(R.drawable.three_color_green);
					h_ca.setText("高含量");

				}
			}
			if (SearchUntil.frecord_list_changeable[13] < 0.1) {
				layoutfe.setVisibility(View.GONE);
			} else {
				fe.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[13]) + "毫克");
				layoutfe.setVisibility(View.VISIBLE);
				if (SearchUntil.frecord_list_changeable[13] >= hightlevl[2] ) {
					h_fe.setBackgroundResource(R.drawable.three_color_green);
					h_fe.setText("高含量");

				}
			}
			if (SearchUntil.frecord_list_changeable[14] < 0.1) {
				layoutdan.setVisibility(View.GONE);
			} else {
				dan.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[14]) + "毫克");
				layoutdan.setVisibility(View.VISIBLE);
				if (SearchUntil.frecord_list_changeable[14] >= hightlevl[4] ) {
					h_dan.setBackgroundResource(R.drawable.three_color_green);
					h_dan.setText("高含量");

				}
			}
			if (SearchUntil.frecord_list_changeable[15] < 0.1) {
				layoutva.setVisibility(View.GONE);
			} else {
				va.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[15]) + "毫克");
				layoutva.setVisibility(View.VISIBLE);
				if (SearchUntil.frecord_list_changeable[15] >= hightlevl[4] ) {
					h_va.setBackgroundResource(R.drawable.three_color_green);
					h_va.setText("高含量");

				}
			}
			// The weight label shows the entry at SearchUntil.folder, whether or not the rows
			// above were hidden.
			weighttv.setText(Untils
					.deletefloat(SearchUntil.frecord_list_changeable[SearchUntil.folder]) + "克");
		}

	}

	/**
	 * Scale factor chosen in the weight dialog; it is reset to 1 each time the dialog opens, so
	 * pressing OK without moving the bar leaves the values unchanged.
	 */
	float dims = 1;

	public void showProgressAlert2() {
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.weight_seekview);
		Button btok = (Button) window.findViewById(R.id.btok);
		TextView left8 = (TextView) window.findViewById(R.id.left8);
		final TextView weightAlert = (TextView) window
				.findViewById(R.id.myweight);
		SeekBar myseek = (SeekBar) window.findViewById(R.id.myseek);
		dims = 1;
		weightAlert.setText(Untils
				.deletefloat(SearchUntil.frecord_list_changeable[SearchUntil.folder])
				+ "克   "
				+ Untils.deletefloat(SearchUntil.frecord_list_changeable[SearchUntil.enegy])
				+ "千卡");

		UStorage sh = new UStorage(this);
		int[] bodydate = sh.gescore();
		
		// The Untils.initFoodsall entry for the current eattype, cast to int, is subtracted from
		// the meal budget below.
		int now = (int) Untils
				.initFoodsall(this)[eattype];
		// Remaining calories at 80% full: score times the meal share times 0.8, minus what this
		// meal has had. Example: 2000 × 0.3 × 0.8 − 300 = 180 kcal. eattypepesent only has a value
		// after showEattime has run.
		left8.setText("8成饱还可摄入"+Untils.deletefloat((float) bodydate[0]
				* eattypepesent * 0.8f - now)
				+ "千卡");
		myseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Values used only for the preview text; the shared array is not changed until OK is
			// pressed.
			float weight_seek = SearchUntil.frecord_list_changeable[SearchUntil.folder];
			float selected = SearchUntil.frecord_list_changeable[SearchUntil.enegy];

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				 // Progress 50 gives a factor of 1.0, 25 gives 0.5 and 100 gives 2.0.
				 dims = (float) progress / 50f;
				weight_seek = SearchUntil.frecord_list_changeable[SearchUntil.folder]
						* dims;
				selected = SearchUntil.frecord_list_changeable[SearchUntil.enegy]
						* dims;
				weightAlert.setText(Untils.deletefloat(weight_seek) + "克  "
						+ Untils.deletefloat(selected) + "千卡");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		btok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scales the shared array in place, so two confirmations multiply: 100 g at 0.5
				// and then 0.5 again becomes 25 g.
				for (int i = 0; i < SearchUntil.frecord_list_changeable.length; i++) {
					try {
						SearchUntil.frecord_list_changeable[i] = SearchUntil.frecord_list_changeable[i]
								* dims;
					} catch (Exception e) {
						SearchUntil.frecord_list_changeable[i] = 0f;
					}
				}
				// From now on refreshForTimeChange skips getFitData, which would otherwise rebuild
				// the values from selectlist2 and lose this scaling.
				weightChangebyUse = true;
				refreNutritonUi();
				dlg.cancel();
			}
		});
	}

	/**
	 * Set only by the weight dialog's OK button and never cleared in this activity.
	 */
	boolean weightChangebyUse = false;

	// 选择图片返回
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ACTION_PHOTO) {
			if (data != null) {
				// The returned path is stored even when no file exists there, and save_date writes
				// it; the image changes only for a file that exists.
				path = data.getStringExtra("path");
				File file = new File(path);
				if (file.exists()) {
					path = file.getPath();
					image.setImageURI(Uri.fromFile(file));
				}
			}
		}
	}

}
