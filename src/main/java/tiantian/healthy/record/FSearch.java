/*
 * Lets the user find a food by name, see its nutrition for a portion sized to the time of day, and
 * save it as a meal record. Typing queues suggestion lookups on one worker thread, and the search
 * button or a list tap runs an AsyncTask; these merge names from DataConnect (when online) with
 * names from the local "eatnews" table and report back through myHandler. A found food's values
 * sit in the shared array SearchUntil.frecord_list_changeable, which getFitData, the weight slider
 * and refreNutritonUi read and rewrite. Saving uploads the record on a background thread and
 * finishes the activity at once.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tiantian.healthy.R;
import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.data.Outdbhelper;
import tiantian.healthy.data.UFit;
import tiantian.healthy.data.UStorage;
import tiantian.healthy.ill.PhotoEnege;
import tiantian.healthy.ill.PhotoShare;
import tiantian.healthy.server.HandlePicture;
import tiantian.healthy.tables.foodrecord_Nutrition;
import tiantian.healthy.util.Untils;
import tiantian.healthy.zother.net.DataConnect;
import tiantian.healthy.zother.widget.MyArrayAdapter;
import tiantian.healthy.zother.widget.MyAutoCompleteTextView;

public class FSearch extends Activity {
	Cursor cursor;

	ListView resent;
	/**
	 * Created on first use by the lookup methods, which may run on the suggestion thread or an
	 * AsyncTask thread.
	 */
	Outdbhelper dbhelper;
	LinearLayout scrolls, layoutweight, layoutwater, layoutco, layoutprotain,
			layoutfat, layoutenegy, layoutna, layoutca, layoutfe, layoutvc,
			layoutve, layoutvb1, layoutvb2, layoutvpp, layoutdan, layoutshan,
			layoutva, layoutmore;
	/**
	 * Replaced by onCreateDialog before each search task and cancelled by handler messages 1, 2
	 * and 3 or by the task's onPostExecute.
	 */
	ProgressDialog dialog;
	RelativeLayout searchlayout;

	TextView water, co, protain, fat, enegy, na, ca, fe, vc, ve, vb1, vb2,
			vpp, dan, shan, va, eattime, weighttv;
	TextView h_protain, h_co, h_enegy, h_fat, h_na, h_ca, h_fe, h_vc, h_ve,
			h_vb1, h_vb2, h_vpp, h_dan, h_shan, h_va;
	private MyAutoCompleteTextView foodname;
	private ImageButton ok, photo, toggleView;
	/**
	 * Written by GetItemClickTask in the background and read in its onPostExecute on the main
	 * thread.
	 */
	private boolean searchok = true;
	/**
	 * The current food name: set, trimmed, by the text watcher, and also by list taps, the
	 * quick-add dialog and query_for_Id. Worker threads and MyAdpter2's highlighting read it.
	 */
	protected String name = "";
	/**
	 * listdata backs the position lookup in the dropdown's click handler; firstdatas holds the
	 * recent names built in onResume.
	 */
	String[] listdata = null, firstdatas;
	/**
	 * Set only by isnetok; when false, every lookup uses the local table alone.
	 */
	boolean searchcloud = true;
	String[][] list = null;
	ImageView image;
	TextView quick, quickphoto, showfoods, showhealth, nametv, more;
	ListView showfit;
	ImageButton bt1, share;
	/**
	 * Messages posted from worker threads so UI work runs on the main thread. 0 shows suggestions
	 * in the input box, 1 shows the result list, 2 shows the no-result alert and 3 shows the
	 * nutrition view for the current name. Messages 0 and 1 carry the list their thread built, and
	 * listdata is set from it here, on the main thread.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				listdata = (String[]) msg.obj;
				MyArrayAdapter<String> ad = new MyArrayAdapter<String>(
						FSearch.this, R.layout.recordcloudadapter, listdata);
				foodname.setAdapter(ad);
				foodname.listdata();
			} else if (msg.what == 1) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				listdata = (String[]) msg.obj;
				MyAdpter2 ad = new MyAdpter2(FSearch.this, listdata);
				resent.setAdapter(ad);
			} else if (msg.what == 2) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				showNoResultAlert();
			} else if (msg.what == 3) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}

				initNutrition();
				refreshForNutritionShow();
			}
		};

	};

	/**
	 * Runs isnetok on each connectivity broadcast, so searchcloud follows the network while the
	 * receiver is registered.
	 */
	BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			isnetok();
		}
	};
	/**
	 * Set by sendSearch so a queued suggestion run returns without posting; cleared again on every
	 * text change.
	 */
	boolean stopNetList = false;
	/**
	 * Shared by all three photo entry points, so onActivityResult handles their results the same
	 * way.
	 */
	public final int ACTION_PHOTO = 101;
	CheckBox checkbox1;
	/**
	 * True when started with an "_id" extra; then the back key and toggleView close the activity
	 * instead of returning to the search view.
	 */
	boolean external_call = false;

	/**
	 * Runs on singleThreadExecutor. Online, it takes column 1 of each cloud row, then adds local
	 * names, keeping the first of any duplicate, and sorts. Example: cloud names "A","B" and local
	 * "B","C" give A, B, C. If the cloud returns nothing, it returns without posting, even when
	 * local names exist. Offline, local names are posted as read, with no duplicate check.
	 */
	public void getnetList0() {
		String name_now = name;
		// The lists and the cursor are this thread's own, as a search may run at the same time.
		String[][] list;
		String[] listdata;
		Cursor cursor;
		// Reads name once into name_now, so a later keystroke cannot change the query halfway
		// through.
		if (stopNetList || name_now.length() < 1) {
			return;
		}

		if (searchcloud) {
			DataConnect dc = new DataConnect(this);
			String[][] listnow = dc.getSearchnameList(name_now, 0, this);
			// Requires the first cloud row to have at least two columns, because column 1 is read
			// from every row below.
			if (listnow != null && listnow[0].length > 1) {
				list = listnow;
				} else {
					return;
				}
				ArrayList<String> list1 = new ArrayList<String>();
				for (int i = 0; i < list.length; i++) {
					if (!list1.contains(list[i][1])) {
						list1.add(list[i][1]);
					}
				}
				if (dbhelper == null) {
					dbhelper = new Outdbhelper(FSearch.this);
				}
				// Local matches come from column 0 of the cursor.
				cursor = dbhelper.query("eatnews", name_now);
				if (cursor != null && cursor.getCount() > 0) {
					int num = cursor.getCount();
					cursor.moveToFirst();
					for (int i = 0; i < num; i++) {
						if (!list1.contains(cursor.getString(0)))
							list1.add(cursor.getString(0));
						cursor.moveToNext();
					}
				}
				// Message 0 is posted, with the names, only when there is at least one name. An
				// empty result leaves the previous suggestions showing.
				if (list1.size() >= 1) {
					listdata = new String[list1.size()];
					list1.toArray(listdata);
					listdata = Untils.selectSort(listdata);
					myHandler.obtainMessage(0, listdata).sendToTarget();
				}
		} else {
			// Offline path: local names only, sorted, posted as message 0 only when the cursor has
			// rows.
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
				myHandler.obtainMessage(0, listdata).sendToTarget();
			}
		}
	}
    /** 有ID传进来的，直接检索ID*/
    int _id=-1;
    /**
     * Runs on the main thread from onCreate: name comes from SearchUntil by _id, and message 3
     * builds the nutrition panel once the main looper reaches it.
     */
    public void query_for_Id(){
    	name=SearchUntil.makeQuery_food_id(this,_id);
		myHandler.sendEmptyMessage(3);
    }
    /**
     * Runs inside getResultTask. With a non-empty name and network, it lists merged cloud and
     * local names as message 1. When both sources are empty, it falls back to
     * SearchUntil.makequery_auto and posts 2 on false and 3 on true. Offline, local names go out
     * as message 1; only when there are none does it try makequery_auto. An empty name posts
     * nothing.
     */
    public void query_button_click(){
	   // Its own lists and cursor, as a suggestion lookup may run at the same time.
	   String[][] list;
	   String[] listdata;
	   Cursor cursor;
	   if (name.length() > 0) {
				if (searchcloud) {
				  	DataConnect dc = new DataConnect(FSearch.this);
					String[][] listnow = dc.getSearchnameList(name, 0, FSearch.this);
					if (dbhelper == null) {
						dbhelper = new Outdbhelper(FSearch.this);
					}
					cursor = dbhelper.query("eatnews", name);
					ArrayList<String> list1 = new ArrayList<String>();
					// Either source having a name is enough for a list; the direct lookup below is
					// tried only when both are empty.
					if ((listnow != null && listnow[0].length > 1)||(cursor!=null&& cursor.getCount() != 0)) {

					if (listnow != null && listnow[0].length > 1) {
						list = listnow;
					for (int i = 0; i < list.length; i++) {
						if (!list1.contains(list[i][1])) {
							list1.add(list[i][1]);
						}
					}
					}
						if (cursor != null && cursor.getCount() > 0) {
						int num = cursor.getCount();
						cursor.moveToFirst();
						for (int i = 0; i < num; i++) {
							if (!list1.contains(cursor.getString(0)))
								list1.add(cursor.getString(0));
							cursor.moveToNext();
						}
					}
					// list1 is non-empty here, because the condition above means at least one
					// source added a name.
					listdata = new String[list1.size()];
					list1.toArray(listdata);
					listdata = Untils.selectSort(listdata);
					myHandler.obtainMessage(1, listdata).sendToTarget();
				} else {
					   if(!SearchUntil.makequery_auto(FSearch.this,name)){
						   myHandler.sendEmptyMessage(2);
					   }else{
						   myHandler.sendEmptyMessage(3);
					   }
				}
		} else {
			if (dbhelper == null) {
				dbhelper = new Outdbhelper(FSearch.this);
			}
			cursor = dbhelper.query("eatnews", name);
			if (cursor != null && cursor.getCount() > 0) {
				int num = cursor.getCount();
				cursor.moveToFirst();
				listdata = new String[num];
				for (int i = 0; i < num; i++) {
					listdata[i] = cursor.getString(0);
					cursor.moveToNext();
				}
				listdata = Untils.selectSort(listdata);
				myHandler.obtainMessage(1, listdata).sendToTarget();
				// Returns so the direct lookup below runs only when the local table has no match.
				return;
			}
		if(!SearchUntil.makequery_auto(FSearch.this,name)){
			   myHandler.sendEmptyMessage(2);
		}else{
			   myHandler.sendEmptyMessage(3);
		}
		}
	}
	}

	/**
	 * Binds every view, wires the listeners, registers the connectivity receiver, then applies the
	 * intent extras: "showquick" opens the quick-add dialog and "_id" starts an id lookup in
	 * external mode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.recordcloud2);

		quick = (TextView) findViewById(R.id.quick);
		quickphoto = (TextView) findViewById(R.id.quickphoto);
		resent = (ListView) findViewById(R.id.resent);
		scrolls = (LinearLayout) findViewById(R.id.scrolls);
		ok = (ImageButton) findViewById(R.id.add);
		photo = (ImageButton) findViewById(R.id.photo);
		foodname = (MyAutoCompleteTextView) findViewById(R.id.foodname);
		showfoods = (TextView) findViewById(R.id.showfoods);
		toggleView = (ImageButton) findViewById(R.id.toggleView);
		share = (ImageButton) findViewById(R.id.share);
		searchlayout = (RelativeLayout) findViewById(R.id.searchlayout);
		layoutmore = (LinearLayout) findViewById(R.id.layoutmore);// 更多营养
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
		showfit = (ListView) findViewById(R.id.showfit);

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

		// Opens SSearch with whatever name is current at the moment of the tap.
		showfoods.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FSearch.this, SSearch.class);
				intent.putExtra("name", name);
				startActivity(intent);
			}
		});
		// image and photo both start PhotoShare and quickphoto starts PhotoEnege, all with
		// ACTION_PHOTO, so any returned path fills the same path field.
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FSearch.this, PhotoShare.class);
				startActivityForResult(intent, ACTION_PHOTO);
			}
		});
		quick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showBuilder("简单添加");
			}
		});
		quickphoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FSearch.this, PhotoEnege.class);
				startActivityForResult(intent, ACTION_PHOTO);
			}
		});
		photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FSearch.this, PhotoShare.class);
				startActivityForResult(intent, ACTION_PHOTO);

			}
		});
		// Builds the share text from name, the weight at index SearchUntil.folder and the texts
		// now shown in enegy, co, protain and fat, so it matches what is on screen.
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				String text = name + " " + Untils.deletefloat(SearchUntil.frecord_list_changeable[SearchUntil.folder]) + "克" + ": 热量"
						+ enegy.getText().toString() + " " + "碳水化合物"
						+ co.getText().toString() + "蛋白质"
						+ protain.getText().toString() + "脂肪"
						+ fat.getText().toString() + "\n --来自天天健康管家";
				intent.putExtra(Intent.EXTRA_TEXT, text);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, "分享"));
			}
		});

		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutmore.setVisibility(View.VISIBLE);
				more.setVisibility(View.GONE);
			}
		});

		// Opens the time and weight confirmation, which also binds eattime and weighttv for the
		// picker and the slider.
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showFinalBuilder();
				foodrecord_Nutrition.haschecked=false;
			}
		});
		// Same switch as the back key: from the nutrition panel back to the search view, unless in
		// external mode or already on the search view, in which case the activity closes.
		toggleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (scrolls.getVisibility() == View.VISIBLE&&  external_call==false) {
					scrolls.setVisibility(View.GONE);
					bt1.setVisibility(View.GONE);
					image.setVisibility(View.GONE);
					searchlayout.setVisibility(View.VISIBLE);
					resent.setVisibility(View.VISIBLE);
					quick.setVisibility(View.VISIBLE);
					quickphoto.setVisibility(View.VISIBLE);
				} else {
					finish();
				}
			}

		});
		// Messages 0 and 1 both replace listdata, so the guard keeps the position inside whichever
		// array is current.
		foodname.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				if (position < listdata.length) {
					name = listdata[position];
					sendSearch();
				}
			}
		});
		// Takes the name from the row itself; the cast needs each row's root view to be a
		// TextView.
		resent.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				name = ((TextView) view).getText().toString();
				sendSearch();
			}
		});

		// After each edit, a suggestion lookup is queued only when the text has no lowercase
		// letter. For example "apple" queues none, while "ABC" or Chinese text does, as
		// Character.isLowerCase is false for CJK characters. Any non-empty edit also returns the
		// screen from the nutrition panel to the search view.
		foodname.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				stopNetList = false;
				name = s.toString().trim();
				if (name.length() >= 1) {
					char[] tt = name.toCharArray();
					boolean workable = true;
					if (tt.length >= 1) {
						for (int i = 0; i < tt.length; i++) {
							if (Character.isLowerCase(tt[i])) {
								workable = false;
								break;
							}
						}
					} else
						workable = false;
					if (workable)
						getNetList();
					if (scrolls.getVisibility() == View.VISIBLE) {
						scrolls.setVisibility(View.GONE);
						bt1.setVisibility(View.GONE);
						image.setVisibility(View.GONE);
						searchlayout.setVisibility(View.VISIBLE);
						resent.setVisibility(View.VISIBLE);
						quick.setVisibility(View.VISIBLE);
						quickphoto.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}
		});

		// Runs the full search in the background only for a non-empty name; results arrive as
		// handler messages.
		ok.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (name != null && name.length() > 0) {
					new getResultTask().execute("");
				}
			}
		});
		// Listens for connectivity changes; a failure to register is ignored and leaves
		// searchcloud at its value from isnetok.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		try {
			registerReceiver(connectionReceiver, intentFilter);
		} catch (Exception e) {
		}

		boolean showquick = this.getIntent().getBooleanExtra("showquick", false);
		if (showquick) {
			showBuilder("快速添加");
		}
		// Sets searchcloud before the first lookup can run.
		isnetok();

		// The meal time starts at the current clock time; the picker or the meal chooser can
		// replace it before saving.
		Time t = new Time();
		t.setToNow();
		hour = t.hour;
		minite = t.minute;
		// An "_id" extra other than -1 switches to external mode and looks the food up directly,
		// skipping the search view.
		_id =this.getIntent().getIntExtra("_id", -1);//用于初始化检索
		if(_id!=-1){
			external_call = true;
			query_for_Id();
		}
		
	}

	/**
	 * The picker opens at the current clock time, not at the hour already chosen. On a pick it
	 * stores hour and minite, shows them, recomputes the portion through refreshForTimeChange and
	 * shows the new weight.
	 */
	private void showTimePickerDialog() {
		TimePickerDialog.OnTimeSetListener pickerOnTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				hour = hourOfDay;
				minite = minute;
				eattime.setText(hour + "点" + minite + "分");
				refreshForTimeChange();
				weighttv.setText(Untils
						.deletefloat(SearchUntil.frecord_list_changeable[SearchUntil.folder])
						+ "克");
				mTimePickerDialog.dismiss();
			}
		};

		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		mTimePickerDialog = new TimePickerDialog(FSearch.this,
				pickerOnTimeSetListener, hourOfDay, minute, true);
		mTimePickerDialog.show();
	}

	/**
	 * Kept as a field so the time-set listener can dismiss it.
	 */
	TimePickerDialog mTimePickerDialog;

	/**
	 * Sets stopNetList first so any suggestion run still queued returns early and cannot reopen
	 * the dropdown over the result. It then hides the keyboard using the decor view's window token
	 * and starts GetItemClickTask, or shows a toast for an empty name.
	 */
	public void sendSearch() {
		stopNetList = true;
		View view = FSearch.this.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		if (!name.equals("")) {
			new GetItemClickTask().execute("");
		} else {
			Toast.makeText(this, "请输入食物关键字", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * One thread runs suggestion lookups one at a time in the order queued. Each run reads name
	 * when it starts, so runs queued by fast typing all query the latest text.
	 */
	ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

	/***
	 * 联网获取并更新 SUGGEST LIST
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			getnetList0();
		}
	};

	/**
	 * Not the framework's onCreateDialog, as it takes no arguments. It always ends with a new,
	 * showing ProgressDialog in dialog, cancelling any earlier one, and returns null.
	 */
	protected Dialog onCreateDialog() {
		if (dialog == null) {
			dialog = new ProgressDialog(FSearch.this);
			dialog.setMessage("");
			dialog.show();
		} else {
			dialog.cancel();
			dialog = null;
			dialog = new ProgressDialog(FSearch.this);
			dialog.setMessage("");
			dialog.show();
		}
		return null;
	}

	/**
	 * Rebuilds the executor if it is null, then queues the one shared runnable.
	 */
	public void getNetList() {
		if (singleThreadExecutor == null) {
			singleThreadExecutor = Executors.newSingleThreadExecutor();
		}
		singleThreadExecutor.execute(runnable);
	}

	/**
	 * Offline, it also shows a toast on each call, so every connectivity broadcast while offline
	 * shows one.
	 */
	public void isnetok() {
		if (Untils.isnetavilable(this)) {
			searchcloud = true;
		} else {
			searchcloud = false;
			Toast.makeText(this, "联网才能查到更多食物哦", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Confirmation dialog before saving. It binds eattime and weighttv, which the time picker and
	 * the weight slider use afterwards, so those need this dialog to have been opened once.
	 */
	private void showFinalBuilder() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择时间和重量");
		View layout = FSearch.this.getLayoutInflater().inflate(
				R.layout.record_time_layout, null);
		eattime = (TextView) layout.findViewById(R.id.eattime);
		weighttv = (TextView) layout.findViewById(R.id.weight);
		builder.setView(layout);
		eattime.setText(hour + "点" + minite + "分");
		weighttv.setText(Untils
				.deletefloat(SearchUntil.frecord_list_changeable[SearchUntil.folder])
				+ "克");
		eattime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePickerDialog();
			}
		});
		weighttv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressAlert2();
			}
		});
		builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				save_date();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * Quick add: the typed name, or a fixed label when blank, with the typed number stored at
	 * index 0, which refreNutritonUi shows in the enegy row. The shared array is replaced by 17
	 * zeros first. A non-number shows a toast and saves nothing; otherwise the meal chooser opens.
	 */
	private void showBuilder(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		View layout = FSearch.this.getLayoutInflater().inflate(
				R.layout.dialogedit, null);
		final EditText edname = (EditText) layout.findViewById(R.id.edname);
		final EditText edvalue = (EditText) layout.findViewById(R.id.edvalue);
		builder.setView(layout);

		builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				name = edname.getText().toString().trim();
				if (name.equals("")) {
					name = "简单添加";
				}
				SearchUntil.frecord_list_changeable = new float[17];
				try {
					SearchUntil.frecord_list_changeable[0] = Float
							.valueOf(edvalue.getText().toString().trim());
				} catch (Exception e) {
					Toast.makeText(FSearch.this, "食物热量应是数字，请重新输入", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				showChooseDialog(FSearch.this);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * Slider factor, reset to 1 each time the weight dialog opens.
	 */
	float dims = 1;
    /**
     * Tries SearchUntil.makeQuery_food, then makeQuery_foods, then makequery_auto; the && chain
     * stops at the first that returns true. searchok is false only when all three fail, which
     * onPostExecute turns into message 2 rather than 3.
     */
    private class GetItemClickTask extends AsyncTask<String, String, String> {

        public String doInBackground(String... params) {
         if(!SearchUntil.makeQuery_food(FSearch.this,name)&&!SearchUntil.makeQuery_foods(FSearch.this,name)&&!SearchUntil.makequery_auto(FSearch.this,name)){
        		searchok=false;
        }else{
       	searchok=true;
        }
            return "";
        }

        protected void onPreExecute() {
        	FSearch.this.onCreateDialog();
        }

        public void onPostExecute(String result) {
            // dialog is non-null here because onPreExecute always creates one.
            if (dialog.isShowing()) dialog.cancel();

            if (searchok) {
                myHandler.sendEmptyMessage(3);
            } else {
            	myHandler.sendEmptyMessage(2);
            }

        }
    }


	/**
	 * The upload runs on its own thread while the main thread shows the toast and finishes at
	 * once, without waiting. The value returned by SearchUntil.insertDb_backuri, together with the
	 * photo path, goes to HandlePicture.uploadRecord. If that returns false or throws, the id from
	 * column 26 of the current item is added to UStorage's list of ids not uploaded.
	 */
	public void save_date() {
		new Thread() {
			@Override
			public void run() {
				UStorage sh = new UStorage(FSearch.this);
				boolean sendok = false;
				try {
					// A null path is turned into "" before it is passed on; path is cleared after
					// the upload so a later save does not reuse the photo.
					if (path == null) {
						path = "";
					}
					sendok = HandlePicture.uploadRecord(SearchUntil
							.insertDb_backuri(name, hour, minite, FSearch.this,
									path), path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				path = "";

				if (!sendok) {
					Dbhelper nb = Dbhelper.getInstance(FSearch.this);
					String id = "";
					Cursor cursor = nb.queryNowitem(FSearch.this);
					if (cursor != null && cursor.getCount() != 0) {
						cursor.moveToFirst();
						id = cursor.getString(26);
						cursor.close();
					}
					String ids = sh.getUnloadId();
					// The stored list grows as comma-terminated ids, for example "" then "15,"
					// then "15,16,". If no current item is found, a lone "," is appended.
					ids = ids + id + ",";
					sh.setUnloadId(ids);
				}
			}
		}.start();
		foodrecord_Nutrition.haschecked=false;
		Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
		finish();
	}

    /**
     * Runs query_button_click off the main thread; its results arrive through myHandler, whose
     * messages also cancel the progress dialog.
     */
    private class getResultTask extends AsyncTask<String, String, String> {

        public String doInBackground(String... params) {
        	query_button_click();
            return "";
        }

        protected void onPreExecute() {
        	FSearch.this.onCreateDialog();
        }

        public void onPostExecute(String result) {

            if (dialog.isShowing()) dialog.cancel();

        }
    }

    /**
     * Saves at a fixed time for the chosen meal: index 0 gives 8:00, 1 gives 12:00 and 2 gives
     * 18:00. These fall in showEattime's ranges: 8 is at most 10 (type 0), 12 is in 10 to 15 (type
     * 1) and 18 is over 15 (type 2).
     */
    private void showChooseDialog(Context context) {
		String[] meals = new String[]{"早餐", "午餐", "晚餐"};
		Dialog alertDialog = new AlertDialog.Builder(this).
				setTitle("保存到").
				setItems(meals, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hour = 0;
						if (which == 0) {
							hour = 8;
						} else if (which == 1) {
							hour = 12;
						} else if (which == 2) {
							hour = 18;
						}
						minite = 0;
						save_date();

					}
				}).
				create();
		alertDialog.show();

	}

	/**
	 * Fills the recent list each time the activity shows: distinct names from the foodrecord table
	 * first, then eatnews rows whose classfy is 11. Example: 3 recorded names and 2 such rows fill
	 * slots 0 to 2, then 3 to 4. With no rows in either, the previous adapter stays.
	 */
	@Override
	public void onResume() {
		super.onResume();

		int counts = 0;
		Cursor cursor1 = Dbhelper.getInstance(FSearch.this).query_NoRepeat(
				"foodrecord", "name");
		Outdbhelper fooddb = new Outdbhelper(FSearch.this);
		Cursor cursor2 = fooddb.query("eatnews where classfy = 11");
		
		if (cursor1 != null && cursor1.getCount() != 0)
			counts = cursor1.getCount();
		if (cursor2 != null && cursor2.getCount() != 0)
			counts += cursor2.getCount();
		if (counts >= 1)
		{
			firstdatas = new String[counts];
			int index = 0;
			if (cursor1 != null && cursor1.getCount() != 0) {
				cursor1.moveToFirst();
				for (int i = 0; i < cursor1.getCount(); i++) {
					firstdatas[i] = cursor1.getString(0);
					// After the loop, index equals cursor1's count, the first free slot for
					// cursor2's names.
					index = i + 1;
					cursor1.moveToNext();
				}
			}
			if (cursor2 != null && cursor2.getCount() != 0) {
				cursor2.moveToFirst();
				for (int i = 0; i < cursor2.getCount(); i++) {
					firstdatas[index + i] = cursor2.getString(0);
					cursor2.moveToNext();
				}
			}

			MyAdpter adapter1 = new MyAdpter(FSearch.this, firstdatas);
			resent.setAdapter(adapter1);
		}

	}

	/**
	 * Inflates a new row for each call instead of reusing convertView; getItem returns the
	 * position, not the name.
	 */
	class MyAdpter extends BaseAdapter {
		String[] firstdatas;
		private LayoutInflater mInflater;
		private TextView nameshow;

		public MyAdpter(Context context, String[] datas) {
			this.firstdatas = datas;

			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return firstdatas.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.fsearchadapter, parent,
					false);
			TextView name = (TextView) view.findViewById(R.id.rensentname);
			name.setText(firstdatas[position]);
			return view;
		}
	}

	/**
	 * The flag is saved before the dialog shows, so the hint appears once per stored UStorage
	 * state.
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

	/**
	 * setContentView is called after show(), replacing the content the dialog puts in place when
	 * shown. The button passes the current name to NewFood so the user can add the missing food.
	 */
	public void showNoResultAlert() {
		if (dialog != null) {
			dialog.cancel();
		}
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.noresultview);
		Button btsend = (Button) window.findViewById(R.id.btsend);
		btsend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FSearch.this, NewFood.class);
				intent.putExtra("name", name);
				startActivity(intent);
				dlg.cancel();
			}
		});
	}

	/**
	 * Colours the first occurrence of the current name in each row. Example: name "egg" in "boiled
	 * egg" starts at 7, so the span covers 7 to 10. Because name is the activity field, the
	 * highlight follows whatever name is when the row is drawn.
	 */
	class MyAdpter2 extends BaseAdapter {
		String[] netdatas;
		private LayoutInflater mInflater;
		private TextView nameshow;

		public MyAdpter2(Context context, String[] datas) {
			this.netdatas = datas;

			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return netdatas.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.noresult_adapter, parent,
					false);
			if (convertView != null) {
				view = convertView;
			}
			nameshow = (TextView) view.findViewById(R.id.name);

			SpannableString spanText = new SpannableString(netdatas[position]);
			int index = netdatas[position].indexOf(name);
			if (index < 0) {
				nameshow.setText(netdatas[position]);
			} else {
				spanText.setSpan(new ForegroundColorSpan(0xff0099cc), index,
						index + name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				nameshow.setText(spanText);
			}

			return view;
		}
	}

	/**
	 * Exceptions are ignored here, for instance when the receiver is no longer registered.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (connectionReceiver != null) {
			try {
				unregisterReceiver(connectionReceiver);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Must run before refreshForNutritionShow, as handler message 3 does. selectlist2 keeps a copy
	 * of the values as found, which getFitData scales from each time.
	 */
	public void initNutrition() {

		mytime = Untils.getNowHour();
		searchfit(name);
		selectlist2 = new float[SearchUntil.frecord_list_changeable.length];
		for (int i = 0; i < SearchUntil.frecord_list_changeable.length; i++) {
			selectlist2[i] = SearchUntil.frecord_list_changeable[i];
		}
	}

	/**
	 * Shows the first-time hint, sizes the portion for the current hour, then draws the panel.
	 */
	public void refreshForNutritionShow() {
		showWarn();
		getFitData(mytime);
		refreNutritonUi();
	}

	/**
	 * Once the user has set a weight with the slider, a time change only redraws and keeps that
	 * weight.
	 */
	public void refreshForTimeChange() {
		if(!weightChangebyUse){
			getFitData(hour);
		}
		refreNutritonUi();
	}

	/**
	 * Shows the fit list from UFit.suitlist when UFit.searchfit finds entries for the name, and
	 * hides it otherwise; it returns false in both cases.
	 */
	private boolean searchfit(String name) {
		if (UFit.searchfit(name, this)) {
			showfit.setVisibility(View.VISIBLE);
			MyscoreAdpter ada = new MyscoreAdpter(this, UFit.suitlist);
			showfit.setAdapter(ada);
		} else {
			showfit.setVisibility(View.GONE);
		}
		return false;
	}

	float[] selectlist2;
	int mytime = 0;

	/**
	 * Picks the meal's share of the daily figure bodydate[0] by hour: 10 or earlier gives 0.28
	 * (type 0), 11 to 15 gives 0.40 (type 1) and later gives 0.32 (type 2). Example: hour 12 with
	 * 2000 passes 800 to SearchUntil.insertFood, with that meal's entry from Untils.initFoodsall.
	 * Every value then becomes selectlist2[i] times the returned factor, so repeated calls start
	 * from the base copy rather than compounding.
	 */
	public void getFitData(int mytime) {
		float pesent = 1;
		int type_eat = 0;
		if (mytime > 10 && mytime <= 15) {
			pesent = 0.40f;
			type_eat = 1;
		} else if (mytime > 15) {
			pesent = 0.32f;
			type_eat = 2;
		} else if (mytime <= 10) {
			pesent = 0.28f;
			type_eat = 0;
		}

		UStorage sh = new UStorage(this);
		int bodydate[] = sh.gescore();
		mypeset = SearchUntil.insertFood(selectlist2, this, bodydate[0] * pesent, Untils.initFoodsall(this)[type_eat]);
		for (int i = 0; i < SearchUntil.frecord_list_changeable.length; i++) {
			try {
				// The catch writes 0 for an index that selectlist2 does not have, for example when
				// the shared array is longer than the copy.
				SearchUntil.frecord_list_changeable[i] = selectlist2[i]* mypeset;
			} catch (Exception e) {
				SearchUntil.frecord_list_changeable[i] = 0;
			}
		}
	}

	/**
	 * Each row shows a map's "title" and "contains" values; views are inflated anew each time.
	 */
	class MyscoreAdpter extends BaseAdapter {
		private LayoutInflater mInflater;
		TextView name;
		TextView detail;
		List<Map<String, String>> mylist;

		public MyscoreAdpter(Context context, List<Map<String, String>> list) {
			this.mylist = list;
			mInflater = LayoutInflater.from(context);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.fit_adapter, parent, false);
			detail = (TextView) view.findViewById(R.id.detail);
			name = (TextView) view.findViewById(R.id.name);

			String title = mylist.get(position).get("title");

			detail.setText(mylist.get(position).get("contains"));
			name.setText(title);
			return view;
		}

		@Override
		public int getCount() {
			return mylist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	/**
	 * The meal time saved by save_date; set in onCreate, by the time picker and by the meal
	 * chooser.
	 */
	int hour, minite;
	float mypeset = 1;
	/**
	 * Set by showEattime from hour; the weight dialog uses them for its 80% hint.
	 */
	public int eattype = 0;
	public float eattypepesent = 0;

	/**
	 * Example: hour 12 is in 11 to 15, giving type 1 and 0.40; hour 8 gives type 0 and 0.30. These
	 * shares are used only for the hint.
	 */
	public void showEattime() {
		if (hour > 10 && hour <= 15) {
			eattype = 1;
			eattypepesent = (float) 0.40;
		} else if (hour > 15) {
			eattype = 2;
			eattypepesent = (float) 0.30;
		} else if (hour <= 10) {
			eattype = 0;
			eattypepesent = (float) 0.30;
		}

	}

	/**
	 * Set when a slider weight is confirmed; nothing in this class sets it back, so later time
	 * changes keep that weight.
	 */
	boolean weightChangebyUse = false;
	/**
	 * Switches to the nutrition panel, then draws one row per entry. The entries are 0 enegy, 1
	 * protain, 2 fat, 3 co, 4 water, 5 shan, 6 vb1, 7 vb2, 8 vpp, 9 vc, 10 ve, 11 na, 12 ca, 13
	 * fe, 14 dan and 15 va. A row below 0.1 is hidden; otherwise it shows the value with its unit
	 * and may get the high-content label.
	 */
	public void refreNutritonUi() {
		bt1.setVisibility(View.VISIBLE);
		image.setVisibility(View.VISIBLE);
		scrolls.setVisibility(View.VISIBLE);
		resent.setVisibility(View.GONE);
		quick.setVisibility(View.GONE);
		quickphoto.setVisibility(View.GONE);
		searchlayout.setVisibility(View.GONE);
		// Recomputed on every draw, because hour may have changed since the last one.
		showEattime();

		if (SearchUntil.frecord_list_changeable != null) {
			nametv.setText(name);
			// Clears the labels of the food or portion shown before.
			for (TextView h : new TextView[]{h_enegy, h_protain, h_fat, h_co, h_shan, h_vb1, h_vb2, h_vpp, h_vc, h_ve, h_na, h_ca, h_fe, h_dan, h_va}) {
				h.setText("");
				h.setBackgroundResource(0);
			}
			// Sum of the three entries named by SearchUntil.co, protain and fat; the ratio checks
			// below divide by it and skip when it is 0.
			float total=SearchUntil.frecord_list_changeable[SearchUntil.co]+SearchUntil.frecord_list_changeable[SearchUntil.protain]+SearchUntil.frecord_list_changeable[SearchUntil.fat];

			// Values under 0.1, such as 0.05, count as absent and hide the row.
			if (SearchUntil.frecord_list_changeable[0] < 0.1)
				layoutenegy.setVisibility(View.GONE);
			else {
				layoutenegy.setVisibility(View.VISIBLE);
				enegy.setText(Untils
						.deletefloat(SearchUntil.frecord_list_changeable[0])
						+ "千卡");
				// Energy is flagged when it exceeds 2.56 per unit of weight: 300 over a weight of
				// 100 gives 3.0, which is flagged.
				if (total != 0
						&& SearchUntil.frecord_list_changeable[0]
						/ SearchUntil.frecord_list_changeable[SearchUntil.folder] > 2.56) {
					h_enegy.setBackgroundResource(R.drawable.three_color_green);
					h_enegy.setText("高含量");
				}
			}
			if (SearchUntil.frecord_list_changeable[1] < 0.1)
				layoutprotain.setVisibility(View.GONE);
			else {
				layoutprotain.setVisibility(View.VISIBLE);
				protain.setText(Untils
						.deletefloat(SearchUntil.frecord_list_changeable[1])
						+ "克");
				// Flagged when protain is over 24% of total: 10 of a total of 30 gives 0.33, which
				// is flagged.
				if (total != 0
						&& SearchUntil.frecord_list_changeable[1]/total > 0.24) {
					h_protain.setBackgroundResource(R.drawable.three_color_green);
					h_protain.setText("高含量");
				}
			}
			if (SearchUntil.frecord_list_changeable[2] < 0.1)
				layoutfat.setVisibility(View.GONE);
			else {
				layoutfat.setVisibility(View.VISIBLE);
				fat.setText(Untils
						.deletefloat(SearchUntil.frecord_list_changeable[2])
						+ "克");
				// Flagged above 20% of total, for example 8 of 30 (0.27).
				if (total != 0
						&& SearchUntil.frecord_list_changeable[2]/total > 0.2) {
					h_fat.setBackgroundResource(R.drawable.three_color_green);
					h_fat.setText("高含量");
				}
			}
			if (SearchUntil.frecord_list_changeable[3] < 0.1)
				layoutco.setVisibility(View.GONE);
			else {
				layoutco.setVisibility(View.VISIBLE);
				co.setText(Untils
						.deletefloat(SearchUntil.frecord_list_changeable[3])
						+ "克");
				// Flagged above 45% of total, for example 15 of 30 (0.50).
				if (total != 0
						&& SearchUntil.frecord_list_changeable[3]/total > 0.45) {
					h_co.setBackgroundResource(R.drawable.three_color_green);
					h_co.setText("高含量");
				}
			}
			// Water shows its amount but never gets a label.
			if (SearchUntil.frecord_list_changeable[4] < 0.1)
				layoutwater.setVisibility(View.GONE);
			else {
				layoutwater.setVisibility(View.VISIBLE);
				water.setText(Untils
						.deletefloat(SearchUntil.frecord_list_changeable[4])
						+ "克");
			}
			if (SearchUntil.frecord_list_changeable[5] < 0.1)
				layoutshan.setVisibility(View.GONE);
			else {
				shan.setText(Untils
						.deletefloat(SearchUntil.frecord_list_changeable[5])
						+ "克");
				layoutshan.setVisibility(View.VISIBLE);
				// From here on, each label compares the absolute amount with an entry of
				// hightlevl: na [0], ca [1], fe [2], shan [3], dan [4], vc [5], ve [6], vb1 [7],
				// vb2 [8], vpp [9] and va [4]. Example: shan 20 against 16 is flagged.
				if (SearchUntil.frecord_list_changeable[5] >= hightlevl[3]) {
					h_shan.setBackgroundResource(R.drawable.three_color_green);
					h_shan.setText("高含量");

				}
			}

			if (SearchUntil.frecord_list_changeable[6] < 0.1)
				layoutvb1.setVisibility(View.GONE);
			else {
				vb1.setText(Untils
						.deletefloat(SearchUntil.frecord_list_changeable[6])
						+ "毫克");
				layoutvb1.setVisibility(View.VISIBLE);
				if (SearchUntil.frecord_list_changeable[6] >= hightlevl[7]) {
					h_vb1.setBackgroundResource(R.drawable.three_color_green);
					h_vb1.setText("高含量");

				}
			}
			if (SearchUntil.frecord_list_changeable[7] < 0.1)
				layoutvb2.setVisibility(View.GONE);
			else {
				vb2.setText(Untils
						.deletefloat(SearchUntil.frecord_list_changeable[7])
						+ "毫克");
				layoutvb2.setVisibility(View.VISIBLE);
				if (SearchUntil.frecord_list_changeable[7] >= hightlevl[8]) {
					h_vb2.setBackgroundResource(R.drawable.three_color_green);
					h_vb2.setText("高含量");

				}
			}
			if (SearchUntil.frecord_list_changeable[8] < 0.1)
				layoutvpp.setVisibility(View.GONE);
			else {
				vpp.setText(Untils
						.deletefloat(SearchUntil.frecord_list_changeable[8])
						+ "毫克");
				layoutvpp.setVisibility(View.VISIBLE);
				if (SearchUntil.frecord_list_changeable[8] >= hightlevl[9]) {
					h_vpp.setBackgroundResource(R.drawable.three_color_green);
					h_vpp.setText("高含量");

				}
			}
			if (SearchUntil.frecord_list_changeable[9] < 0.1)
				layoutvc.setVisibility(View.GONE);
			else {
				vc.setText(Untils
						.deletefloat(SearchUntil.frecord_list_changeable[9])
						+ "毫克");
				layoutvc.setVisibility(View.VISIBLE);
				if (SearchUntil.frecord_list_changeable[9] >= hightlevl[5]) {
					h_vc.setBackgroundResource(R.drawable.three_color_green);
					h_vc.setText("高含量");

				}
			}
			if (SearchUntil.frecord_list_changeable[10] < 0.1)
				layoutve.setVisibility(View.GONE);
			else {
				ve.setText(Untils
						.deletefloat(SearchUntil.frecord_list_changeable[10])
						+ "毫克");
				layoutve.setVisibility(View.VISIBLE);
				if (SearchUntil.frecord_list_changeable[10] >= hightlevl[6]) {
					h_ve.setBackgroundResource(R.drawable.three_color_green);
					h_ve.setText("高含量");

				}
			}
			if (SearchUntil.frecord_list_changeable[11] < 0.1)
				layoutna.setVisibility(View.GONE);
			else {
				na.setText(Untils
						.deletefloat(SearchUntil.frecord_list_changeable[11])
						+ "毫克");
				layoutna.setVisibility(View.VISIBLE);
				if (SearchUntil.frecord_list_changeable[11] >= hightlevl[0]) {
					h_na.setBackgroundResource(R.drawable.three_color_green);
					h_na.setText("高含量");

				}
			}
			if (SearchUntil.frecord_list_changeable[12] < 0.1)
				layoutca.setVisibility(View.GONE);
			else {
				ca.setText(Untils
						.deletefloat(SearchUntil.frecord_list_changeable[12])
						+ "毫克");
				layoutca.setVisibility(View.VISIBLE);
				if (SearchUntil.frecord_list_changeable[12] >= hightlevl[1]) {
					h_ca.setBackgroundResource(R.drawable.three_color_green);
					h_ca.setText("高含量");

				}
			}
			if (SearchUntil.frecord_list_changeable[13] < 0.1)
				layoutfe.setVisibility(View.GONE);
			else {
				fe.setText(Untils
						.deletefloat(SearchUntil.frecord_list_changeable[13])
						+ "毫克");
				layoutfe.setVisibility(View.VISIBLE);
				if (SearchUntil.frecord_list_changeable[13] >= hightlevl[2]) {
					h_fe.setBackgroundResource(R.drawable.three_color_green);
					h_fe.setText("高含量");

				}
			}
			if (SearchUntil.frecord_list_changeable[14] < 0.1)
				layoutdan.setVisibility(View.GONE);
			else {
				dan.setText(Untils
						.deletefloat(SearchUntil.frecord_list_changeable[14])
						+ "毫克");
				layoutdan.setVisibility(View.VISIBLE);
				if (SearchUntil.frecord_list_changeable[14] >= hightlevl[4]) {
					h_dan.setBackgroundResource(R.drawable.three_color_green);
					h_dan.setText("高含量");
				}
			}
			if (SearchUntil.frecord_list_changeable[15] < 0.1)
				layoutva.setVisibility(View.GONE);
			else {
				va.setText(Untils
						.deletefloat(SearchUntil.frecord_list_changeable[15])
						+ "毫克");
				layoutva.setVisibility(View.VISIBLE);
				if (SearchUntil.frecord_list_changeable[15] >= hightlevl[4]) {
					h_va.setBackgroundResource(R.drawable.three_color_green);
					h_va.setText("高含量");
				}
			}

		}

	}

	/***
	 * 各营养素“高含量”的判定阈值
	 */
	float[] hightlevl = new float[]{2506, 144, 10, 16, 253, 17, 7.75f,
			0.24f, 0.29f, 4.83f};

	/**
	 * The slider only previews: at progress p the factor is p/50, so 25 halves a portion of 200 g
	 * and 300 kcal to 100 g and 150 kcal, and 50 leaves it as is. OK multiplies every entry by
	 * that factor. The hint shows 80% of the meal share minus what is already eaten: 2000 × 0.40 ×
	 * 0.8 − 300 = 340.
	 */
	public void showProgressAlert2() {
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.weight_seekview);
		Button btok = (Button) window.findViewById(R.id.btok);
		TextView left8 = (TextView) window.findViewById(R.id.left8);
		final TextView weightAlert = (TextView) window.findViewById(R.id.myweight);
		SeekBar myseek = (SeekBar) window.findViewById(R.id.myseek);
		// With dims back at 1, pressing OK without moving the slider leaves the values unchanged.
		dims = 1;
		weightAlert
				.setText(Untils
						.deletefloat(SearchUntil.frecord_list_changeable[SearchUntil.folder])
						+ "克   "
						+ Untils
						.deletefloat(SearchUntil.frecord_list_changeable[SearchUntil.enegy])
						+ "千卡");
		UStorage sh = new UStorage(this);
		int bodydate[] = sh.gescore();
		// What was already eaten for this meal type, cut to an int before the subtraction below.
		int now = (int) Untils.initFoodsall(this)[eattype];
		left8.setText("温馨提醒：8成饱还可摄入"
				+ Untils.deletefloat((bodydate[0] * eattypepesent * 0.8f - now))
				+ "千卡");
		myseek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			// Start values only; the first slider change overwrites both.
			float weight_seek = SearchUntil.frecord_list_changeable[SearchUntil.folder];
			float selected = SearchUntil.frecord_list_changeable[SearchUntil.enegy];

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				dims =  progress / 50f;

				weight_seek =SearchUntil.frecord_list_changeable[SearchUntil.folder]* dims;
				selected = SearchUntil.frecord_list_changeable[SearchUntil.enegy]* dims;
				weightAlert.setText(Untils.deletefloat(weight_seek) + "克"
						+ "  " + Untils.deletefloat(selected) + "千卡");
			}
		});
		btok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < SearchUntil.frecord_list_changeable.length; i++) {
					try {
						// Scales the current values, not selectlist2, so two confirmations
						// compound: 0.5 twice leaves a quarter.
						SearchUntil.frecord_list_changeable[i] = SearchUntil.frecord_list_changeable[i]
								* dims;
					} catch (Exception e) {
						SearchUntil.frecord_list_changeable[i] = 0;
					}
				}
				// weighttv is bound by showFinalBuilder, which opens this dialog from its weight
				// label.
				weighttv.setText(Untils
						.deletefloat(SearchUntil.frecord_list_changeable[SearchUntil.folder])
						+ "克");
				weightChangebyUse = true;
				refreNutritonUi();
				dlg.cancel();
			}
		});

	}
	/**
	 * Photo file path from the last photo result, sent with the record on save.
	 */
	String path = "";

	/**
	 * Whatever path comes back is stored, but the preview image changes only when that file
	 * exists.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ACTION_PHOTO) {
			if (data != null) {
				path = data.getStringExtra("path");
				File file = new File(path);
				if (file.exists()) {
					path = file.getPath();
					image.setImageURI(Uri.fromFile(file));
				}

			}
		}
	}

	/**
	 * Outside external mode, back from the nutrition panel restores the search view and back from
	 * the search view closes the activity. In external mode the key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && external_call == false) {
			if (scrolls.getVisibility() == View.VISIBLE) {
				scrolls.setVisibility(View.GONE);
				bt1.setVisibility(View.GONE);
				image.setVisibility(View.GONE);
				searchlayout.setVisibility(View.VISIBLE);
				resent.setVisibility(View.VISIBLE);
				quick.setVisibility(View.VISIBLE);
				quickphoto.setVisibility(View.VISIBLE);
				return false;
			} else {
				finish();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
