/*
 * Collects height, weight, age, sex and activity level, checks them, and derives a daily energy
 * need, a base need and a target between the two. It shows these figures and saves both the inputs
 * and the results through UStorage. onCreate fills the fields from stored preferences, then
 * record() parses and validates them; on success it runs setdata() and getshortfat(), which call
 * getbmi, getrightdata and getleastdata to fill the shared scores array. The state field, read
 * from the "first" extra, decides which layouts setState() shows and whether Back is swallowed.
 * btadd moves FIRST to FIRST_NEXT to SEE, and in the other states it saves today's weight to
 * weightdb; presses that pass its early returns also upload the inputs on a background thread when
 * a username is stored.
 */
package tiantian.healthy.body;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import tiantian.healthy.R;
import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.data.UStorage;
import tiantian.healthy.util.Untils;
import tiantian.healthy.zother.net.DataConnect;

public class Me extends Activity {
	String tellyou = "";



	/**
	 * True when the first sex spinner item is selected; it picks the formula branch in
	 * getrightdata and getleastdata and sets the sex code that is saved and uploaded.
	 */
	boolean manflag = true;
	/**
	 * Activity multiplier that invilateSp sets from the sport spinner: 1.1, 1.2 or 1.3.
	 */
	float sportclassfy = (float) 1.1;
	int selectdata = 0;
	int myenegy = 0;
	int myco = 0;
	int myfat = 0;
	int myprotain = 0;
	int myheight = 170;
	int myweight = 65;
	int myage = 27;
	/**
	 * Shared results: [0] energy need, [2] target, [3] truncated BMI, [4] base need; getshortfat
	 * saves the whole array.
	 */
	int[] scores = new int[5];
	
	/**
	 * Holds one of the four constants below; onCreate sets it from the "first" extra (default 0,
	 * NORMOL), and btadd advances it.
	 */
	int state = 0;
	
	Spinner spsport;
	Spinner spage;
	EditText age;
	EditText height;
	EditText weight;
	
	private static int NORMOL = 0;
	private static int FIRST = 1;
	private static int FIRST_NEXT = 2;
	private static int SEE = 3;
	
	ImageButton toggleView;
	ImageButton btadd;
	
	LinearLayout layoutone;
	LinearLayout layoutone2;
	LinearLayout layoutone3;
	LinearLayout layouttwo;
	LinearLayout layoutthree;
	
	TextView best;
	TextView fats;
	TextView base;
	TextView title;
	
	String text = "";
	String text2 = "";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.healthscore);
		layoutone = (LinearLayout)findViewById(R.id.layoutone);
		layoutone2 = (LinearLayout)findViewById(R.id.layoutone2);
		layoutone3 = (LinearLayout)findViewById(R.id.layoutone3);
		layouttwo = (LinearLayout)findViewById(R.id.layouttwo);
		layoutthree = (LinearLayout)findViewById(R.id.layoutthree);
		title  = (TextView) findViewById(R.id.title);
		
		base = (TextView) findViewById(R.id.base);
		best = (TextView) findViewById(R.id.best);
		fats = (TextView) findViewById(R.id.fats);
		height = (EditText) findViewById(R.id.height);;
		weight = (EditText) findViewById(R.id.weight);
		age = (EditText) findViewById(R.id.age);
		spsport = (Spinner) findViewById(R.id.spsport);
		spage = (Spinner) findViewById(R.id.spage);/*****sex**/
		btadd = (ImageButton) findViewById(R.id.btadd);
		toggleView = (ImageButton) findViewById(R.id.toggleView);
		UStorage sh = new UStorage(this);

		// Layout as record() writes it: [0] height, [1] weight, [2] age, [3] sport spinner index,
		// [5] 2 for male or 0 for female; below, any value of 1 or more selects male.
		int[] bodydate = sh.getBodypreference();

		
		height.setText(bodydate[0] + "");
		weight.setText(bodydate[1] + "");
		age.setText(bodydate[2] + "");
		
		String sport[] = { "很少运动", "偶尔运动", "经常运动" };

		String sage[] = { "男", "女" };
		String speople[] = { "普通健康人群", "减重人群", "健身人群", "亚健康人群", "孕妇" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(Me.this,
				R.layout.spinneradapter, sport);
		spsport.setAdapter(adapter);
		spsport.setSelection(bodydate[3]);
		// Setting the multiplier here lets the record() call at the end of onCreate use the stored
		// activity level.
		invilateSp(spsport.getSelectedItemPosition());
		// 将可选内容与ArrayAdapter连接起来

		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(Me.this,
				R.layout.spinneradapter, sage);
		spage.setAdapter(adapter2);
		ArrayAdapter<String> adapters = new ArrayAdapter<String>(Me.this,
				R.layout.spinneradapter, speople);
		if (bodydate[5] >= 1) {
			manflag = true;
			spage.setSelection(0);
		} else {
			manflag = false;
			spage.setSelection(1);
		}

		toggleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Me.this.finish();
			}
		});
		height.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		weight.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		age.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

		btadd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// FIRST advances the page and returns at once; FIRST_NEXT moves to SEE only when
				// record() accepts the inputs; in the other states a rejected input returns before
				// saving and uploading.
				if(state == FIRST){
					state = FIRST_NEXT;
					setState();
					return;
				} else if(state == FIRST_NEXT){
					if(record()){
					   state = SEE;
					   setState();
					}
				} else {
					if(!record())
						return;
					Time t=new Time(); 
					t.setToNow();
					// Time.month is zero-based, hence the +1; March 5 becomes "3", the month
					// string, "5", the day string.
					String todayDate = (t.month + 1) + Me.this.getString(R.string.mounth) + t.monthDay + Me.this.getString(R.string.day);
					// The date is stored as a quoted month/day string next to the weight just
					// accepted.
					String listvalues = "\""+todayDate+"\"" +","+myweight+"";
					String colums = " data"+" , "+"weight"+" ";
					// Inserts a row into weightdb with the date in the data column and the
					// accepted weight, then closes the database.
					Dbhelper dbhelpers = Dbhelper.getInstance(Me.this);
					dbhelpers.insert("weightdb", colums, listvalues);
					dbhelpers.closeDatabase();
					Toast.makeText(Me.this, Me.this.getString(R.string.save_toast), Toast.LENGTH_SHORT).show();
				}
				// 上传
				final UStorage sh = new UStorage(Me.this);
				final String name = sh.getUsername();
				final String user_id = sh.getUserId();
				if (name == null || name.equals("")) {
					// 本界面不用登陆
				} else {

					// The sport index (0–2) and the sex code ("0" male, "1" female) go as strings,
					// along with the height, weight and age from the last accepted record().
					final String style = spsport.getSelectedItemPosition() + "";
					final String s;
					if (manflag) {
						s = "0";
					} else {
						s = "1";
					}

					// The network call runs off the UI thread; setUnloaddata receives true when
					// upload_data returns false and false when it succeeds.
					new Thread() {
						public void run() {
							DataConnect dc = new DataConnect(Me.this);
							boolean returns = dc.upload_data((myheight + ""),
									myweight + "", myage + "", s, style, user_id);
							UStorage sh = new UStorage(Me.this);
							sh.setUnloaddata(!returns);
						}
					}.start();

				}
			}
		});

		// Changing the sex or the activity level re-runs record() so the figures update at once;
		// if a text field is invalid, only the toast appears.
		spage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					manflag = true;
				} else {
					manflag = false;
				}
				record();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spsport.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				invilateSp(position);
				record();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
		    state =  bundle.getInt("first", 0);
		} 
		// setState() must run after the extra is read; record() then computes and shows the
		// figures from the prefilled fields.
		setState();
		record();
		// This local array shadows the field; best ends up showing the energy figure read back
		// from storage.
		int[] scores = sh.gescore();
		best.setText(Untils.deletefloat(scores[0])+"千卡");
	}

	/**
	 * Indices outside 0–2 leave sportclassfy unchanged.
	 */
	public void invilateSp(int num) {
		if (num == 0) {
			sportclassfy = (float) 1.1;
		} else if (num == 1) {
			sportclassfy = (float) 1.2;

		} else if (num == 2) {
			sportclassfy = (float) 1.3;
		}
	}

	/**
	 * Changes only the visibility of the views listed, so other views keep whatever the layout or
	 * an earlier call set. In FIRST and FIRST_NEXT the close button is hidden and onKeyDown
	 * swallows Back, so btadd is the way forward until SEE.
	 */
	public void setState(){
		if(state == NORMOL){
			layoutthree.setVisibility(View.GONE);
		} else if(state == FIRST){
			layouttwo.setVisibility(View.GONE);
			layoutthree.setVisibility(View.GONE);
			toggleView.setVisibility(View.GONE);
		} else if(state == FIRST_NEXT){
			layoutone.setVisibility(View.GONE);
			layouttwo.setVisibility(View.VISIBLE);
			toggleView.setVisibility(View.GONE);
			btadd.setVisibility(View.VISIBLE);
		} else if(state == SEE){
			layoutone.setVisibility(View.GONE);
			layouttwo.setVisibility(View.GONE);
			layoutthree.setVisibility(View.VISIBLE);
			toggleView.setVisibility(View.VISIBLE);
			btadd.setVisibility(View.GONE);
			title.setText(getString(R.string.nutrition_need_data));
		}
	}
	/**
	 * Any non-integer text, including empty, is caught and reported. Height must exceed 100,
	 * weight must exceed 60, and age must be 18–48 inclusive; for example 170/65/27 passes and a
	 * weight of 60 fails. The my* fields, the figures and the stored array change only on success.
	 */
	public boolean record() {
		int[] bodydates = new int[6];
		try {
			bodydates[0] = Integer.valueOf(height.getText().toString()).intValue();
			bodydates[1] = Integer.valueOf(weight.getText().toString()).intValue();
			bodydates[2] = Integer.valueOf(age.getText().toString()).intValue();
		} catch (Exception e) {
			Toast.makeText(Me.this, getString(R.string.toast_format),Toast.LENGTH_SHORT).show();
			return false;		}
		if(bodydates[0]>100&&bodydates[1]>60){
			if(bodydates[2] >= 18 && bodydates[2] <= 48){
				myheight = bodydates[0];
				myweight = bodydates[1];
				myage = bodydates[2];
				bodydates[3] = spsport.getSelectedItemPosition();
				if (bodydates[4] == 4) {
					spage.setSelection(1);
				}
				// The sex flag is saved as 2 for male and 0 for female; onCreate reads any value
				// of 1 or more as male.
				if (spage.getSelectedItemPosition() == 0) {
					bodydates[5] = 2;
				} else {
					bodydates[5] = 0;
				}
				// The figures are recomputed before saving, so the stored scores match the stored
				// inputs.
				setdata();
				// 保存
				UStorage sh = new UStorage(this);
				sh.setBodypreference(bodydates);
			} else {
				Toast.makeText(Me.this,"对不起，您的年龄超出范围" ,Toast.LENGTH_SHORT).show();
				return false;		}
		}else{
				Toast.makeText(Me.this, getString(R.string.toast_format),Toast.LENGTH_SHORT).show();
				return false;		
		}
		return true;
	}

	public boolean setdata() {

		return getshortfat();
	}

	public boolean getbmi(int w, int h) {

		// h is in centimetres, so h*h/10000 gives square metres: 65 kg at 170 cm gives 65/2.89 =
		// 22.49, truncated to 22. Because of the truncation, the 18.5 test passes only for values
		// of 18 or less.
		scores[3] = (int) (w / ((h * h * 1.0F / 10000.0F)));
		String bmi = "";
		if (scores[3] < 18.5) {
			bmi = " 体重过轻";

		} else if (scores[3] < 25) {
			bmi = " 体重适中";

		} else if (scores[3] < 30) {
			bmi = " 稍微肥胖";
		} else if (scores[3] < 35) {
			bmi = " 肥胖";
		} else {
			bmi = " 非常肥胖";
		}
		text2 = "BMI:" + scores[3] + bmi + "\n\n";

		return true;
	}

	/**
	 * Base need by sex and age band, linear in weight; for example male, 65 kg, age 27:
	 * 15.2*65+680 = 1668, stored in scores[4] and shown.
	 */
	public void getleastdata() {// 最小需求量

		int myenegy_least = 0;
		if (manflag) {
			if (myage >= 18 && myage <= 30) {
				myenegy_least = (int) (15.2 * myweight + 680);
			} else if (myage <= 60) {
				myenegy_least = (int) (11.5 * myweight + 830);
			} else if (myage > 60) {
				myenegy_least = (int) (13.4 * myweight + 490);
			}

		} else {
			if (myage >= 18 && myage <= 30) {
				myenegy_least = (int) (14.6 * myweight + 450);
			} else if (myage <= 60) {
				myenegy_least = (int) (8.6 * myweight + 830);
			} else if (myage > 60) {
				myenegy_least = (int) (10.4 * myweight + 600);
			}
		}

		scores[4] = myenegy_least;
		base.setText(scores[4]+"千卡");

	}

	/**
	 * Male: (13.8w + 660 + 5h − 6.8a) × multiplier; female: 80% of that minus 100. For example
	 * male, 65 kg, 170 cm, 27 years, multiplier 1.1: 2223.4 × 1.1 ≈ 2445.7, truncated to 2445.
	 */
	public void getrightdata() {// 计算能量需求

		if (manflag) {
			myenegy = (int) ((myweight * 13.8 + 660.0 + myheight * 5 - myage * 6.8) * sportclassfy);
		} else {
			myenegy = (int) ((myweight * 13.8 + 660.0 + myheight * 5 - myage * 6.8) * sportclassfy * 8.0 / 10.0 - 100.0);
		}
		
		scores[0] = myenegy;
		
	}

	public boolean getshortfat() {
		boolean isok = false;
		if (getbmi(myweight, myheight)) {
			getrightdata();
			getleastdata();
			isok  = true;
			// The target sits two thirds of the way from base to need, using integer division:
			// (2445−1668)*2/3 + 1668 = 518 + 1668 = 2186. Both helpers above must run before this
			// line.
			scores[2] = (scores[0] - scores[4])*2 /3 + scores[4];
			fats.setText(scores[2]+"千卡");
			best.setText(Untils.deletefloat(scores[0])+"千卡");
			UStorage sh = new UStorage(Me.this);
			sh.setscore(scores);
		}
		return isok ;
	}
	
	
	/**
	 * Back is consumed without leaving in NORMOL, FIRST and FIRST_NEXT; any other state passes it
	 * to the default handling, which closes the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(state == NORMOL ||state == FIRST || state == FIRST_NEXT ){
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
