/*
 * Searches for one food by the name passed in the launching intent and shows its nutrients for a
 * portion sized to the current meal, then lets the user pick a time and weight and save the
 * record. onCreate calls sendSearch, which runs GetItemClickTask in the background and then sends
 * message 3 (found) or 2 (not found) to myHandler on the main thread. Message 3 runs initNutrition
 * and refreshForNutritionShow. The shared array SearchUntil.frecord_list_changeable holds the
 * displayed values, so every refresh, the weight slider and the share text read and rewrite that
 * same array. Saving uploads on a worker thread while the screen closes at once.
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
import android.net.ConnectivityManager;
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
import android.widget.ListView;
import android.widget.SeekBar;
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
import tiantian.healthy.ill.PhotoShare;
import tiantian.healthy.server.HandlePicture;
import tiantian.healthy.tables.foodrecord_Nutrition;
import tiantian.healthy.util.Untils;
import tiantian.healthy.zother.net.DataConnect;

public class OutSearch extends Activity {
	LinearLayout scrolls;
	private ImageButton photo;
	TextView showfoods ;
	ImageButton bt1;
	private ImageButton toggleView;
	ImageButton share;
	LinearLayout layoutmore,layoutweight,layoutwater,layoutco,layoutprotain,layoutfat,layoutenegy,layoutna,
	layoutca,layoutfe,layoutvc,layoutve,layoutvb1,layoutvb2,layoutvpp,layoutdan,layoutshan,layoutva;//第一层数据
	TextView showhealth;
	ImageView image;
	TextView more;
	TextView h_protain,h_co,h_enegy,h_fat,h_na,h_ca,h_fe,h_vc,h_ve,h_vb1,h_vb2,h_vpp,h_va,h_dan,h_shan;//健康指数
	TextView nametv;
	ListView showfit;
	TextView enegy,co,water,protain,fat,vc,ve,vb1,vb2,vpp,va,na,ca,fe,dan,shan;//第二层数据
	TextView weighttv,eattime;
	CheckBox checkbox1;
	ProgressDialog dialog;
	Outdbhelper dbhelper;
	/**
	 * Result of the last GetItemClickTask run; doInBackground writes it and onPostExecute reads it
	 * to pick message 3 or 2.
	 */
	private boolean searchok=true;
	Cursor cursor;
	/**
	 * The food being searched; onCreate sets it from the intent extra "name", and it is reused for
	 * the fit lookup, saving, sharing and the no-result screen.
	 */
	protected String name="";//查询名称
	String[] firstdatas;
	/**
	 * Sorted, de-duplicated suggestion names built by getnetList0 from network and local rows.
	 */
	String[] listdata=null;
	/**
	 * Chooses network-plus-local suggestions or local-only in getnetList0; isnetok keeps it in
	 * step with connectivity.
	 */
	boolean searchcloud=true;
	/**
	 * Rows from the network name search; column 1 of each row is read as a suggestion name.
	 */
	String[][] list=null;//网络返回的描述
	int _id =-1;
	/**
	 * Created as a field of an activity built on the main thread, so its messages run on the UI
	 * thread and may touch views; 2 means no result and 3 means nutrition data is ready.
	 */
	Handler myHandler = new Handler() {   
		public void handleMessage(Message msg) {   
			if(msg.what==2){
				if(dialog !=null && dialog.isShowing()){
					dialog.cancel();
				}
				showNoResultAlert();
			}else if(msg.what==3){
				if(dialog !=null && dialog.isShowing()){
					dialog.cancel();
				}
				initNutrition();
				refreshForNutritionShow();
			}
			
		}   
	}; 

	/**
	 * Re-checks the network on each connectivity broadcast so searchcloud matches the current
	 * state; registered in onCreate and unregistered in onStop.
	 */
	BroadcastReceiver connectionReceiver = new BroadcastReceiver() {  
		@Override 
		public void onReceive(Context context, Intent intent) { 
			isnetok();
		}  
	};//监听网络变化，更新是否可联网搜索
	/////////////////////////////线程
	boolean stopNetList =false;
	/**
	 * Task handed to singleThreadExecutor by getNetList, so suggestion lookups run one at a time
	 * off the UI thread.
	 */
	Runnable runnable=new Runnable(){  
		public void run() {  
			getnetList0();  
		}  
	};  
	ExecutorService singleThreadExecutor=Executors.newSingleThreadExecutor();
	/**
	 * Builds suggestion names for the current name on the executor thread. Online, it merges
	 * column 1 of the network rows with column 0 of the local "eatnews" query, keeping first
	 * occurrences only, sorts them and sends message 0. Offline, it uses only the local rows.
	 */
	public void getnetList0(){
		// The name is copied once so the whole run uses a single value even if the field changes
		// meanwhile.
		String name_now=name;
		// sendSearch sets stopNetList, so any run queued after a search starts does nothing; an
		// empty name also ends it.
		if(stopNetList || name_now.length()<1){
			return  ;
		}
		if(searchcloud){
			DataConnect dc=new DataConnect(OutSearch.this);
			String[][] listnow=dc.getSearchnameList(name_now,0,OutSearch.this);
			// Requires at least two columns in the first row because column 1 is read below.
			if(listnow !=null && listnow[0].length>1){
				list=listnow;
				//设置提示词
				ArrayList<String> list1=new ArrayList<String>();
				for(int i=0;i<list.length;i++){
					if(!list1.contains(list[i][1])){list1.add(list[i][1]);}
				}
				// The helper is created lazily on first use and kept for later runs.
				if(dbhelper ==null){dbhelper =new Outdbhelper(this);}
				cursor=dbhelper.query("eatnews",name_now);
				if(cursor !=null && cursor.getCount()>0){
					int num=cursor.getCount();
					cursor.moveToFirst();
					for(int i=0;i<num;i++){
						if(!list1.contains(cursor.getString(0))){list1.add(cursor.getString(0));}
						cursor.moveToNext();
					}
				}
				// With no network names and no local rows nothing is posted, so the previous
				// listdata stays.
				if(list1.size()>=1){
					listdata =new String[list1.size()];
					list1.toArray(listdata);
					listdata=Untils.selectSort(listdata);
					myHandler.sendEmptyMessage(0);
				}
			}
		}else{
			if(dbhelper ==null){dbhelper =new Outdbhelper(this);}
			cursor=dbhelper.query("eatnews",name_now);
			if(cursor != null && cursor.getCount()>0){
				int num=cursor.getCount();
				cursor.moveToFirst();
				listdata =new String[num];
				for(int i=0;i<num;i++){
					listdata[i]=cursor.getString(0);
					cursor.moveToNext();
				}
				listdata=Untils.selectSort(listdata);
				myHandler.sendEmptyMessage(0);
			}
		}
	}

	///////////////////////////activity 开始
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, or the request fails.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.outsearch);
		scrolls=(LinearLayout) findViewById(R.id.scrolls);
		photo=(ImageButton) findViewById(R.id.photo);
		showfoods =(TextView) findViewById(R.id.showfoods);
		toggleView=(ImageButton) findViewById(R.id.toggleView);
		share=(ImageButton) findViewById(R.id.share);
		layoutmore=(LinearLayout) findViewById(R.id.layoutmore);
		layoutweight=(LinearLayout) findViewById(R.id.layoutweight);
		layoutwater=(LinearLayout) findViewById(R.id.layoutwater);
		layoutco=(LinearLayout) findViewById(R.id.layoutco);
		layoutprotain=(LinearLayout) findViewById(R.id.layoutprotain);
		layoutfat=(LinearLayout) findViewById(R.id.layoutfat);
		layoutenegy=(LinearLayout) findViewById(R.id.layoutenegy);
		layoutna=(LinearLayout) findViewById(R.id.layoutna);
		layoutca=(LinearLayout) findViewById(R.id.layoutca);
		layoutfe=(LinearLayout) findViewById(R.id.layoutfe);
		layoutvc=(LinearLayout) findViewById(R.id.layoutvc);
		layoutve=(LinearLayout) findViewById(R.id.layoutve);
		layoutvb1=(LinearLayout) findViewById(R.id.layoutvb1);
		layoutvb2=(LinearLayout) findViewById(R.id.layoutvb2);
		layoutvpp=(LinearLayout) findViewById(R.id.layoutvpp);
		layoutdan=(LinearLayout) findViewById(R.id.layoutdan);
		layoutshan=(LinearLayout) findViewById(R.id.layoutshan);
		layoutva=(LinearLayout) findViewById(R.id.layoutva);
		showhealth=(TextView) findViewById(R.id.showhealth);
		image =(ImageView) findViewById(R.id.image);
		more=(TextView) findViewById(R.id.more);
		checkbox1=(CheckBox) findViewById(R.id.checkbox1);
		h_protain=(TextView) findViewById(R.id.h_protain);
		h_co=(TextView) findViewById(R.id.h_co);
		h_enegy=(TextView) findViewById(R.id.h_enegy);
		h_fat=(TextView) findViewById(R.id.h_fat);
		h_na=(TextView) findViewById(R.id.h_na);
		h_ca=(TextView) findViewById(R.id.h_ca);
		h_fe=(TextView) findViewById(R.id.h_fe);
		h_vc=(TextView) findViewById(R.id.h_vc);
		h_ve=(TextView) findViewById(R.id.h_ve);
		h_vb1=(TextView) findViewById(R.id.h_vb1);
		h_vb2=(TextView) findViewById(R.id.h_vb2);
		h_vpp=(TextView) findViewById(R.id.h_vpp);
		h_va=(TextView) findViewById(R.id.h_va);
		h_dan=(TextView) findViewById(R.id.h_dan);
		h_shan=(TextView) findViewById(R.id.h_shan);
		nametv=(TextView) findViewById(R.id.name);
		showfit=(ListView) findViewById(R.id.showfit);
		enegy=(TextView) findViewById(R.id.enegy);
		co=(TextView) findViewById(R.id.co);
		water=(TextView) findViewById(R.id.water);
		protain=(TextView) findViewById(R.id.protain);
		fat=(TextView) findViewById(R.id.fat);
		vc=(TextView) findViewById(R.id.vc);
		ve=(TextView) findViewById(R.id.ve);
		vb1=(TextView) findViewById(R.id.vb1);
		vb2=(TextView) findViewById(R.id.vb2);
		vpp=(TextView) findViewById(R.id.vpp);
		va=(TextView) findViewById(R.id.va);
		na=(TextView) findViewById(R.id.na);
		ca=(TextView) findViewById(R.id.ca);
		fe=(TextView) findViewById(R.id.fe);
		dan=(TextView) findViewById(R.id.dan);
		shan=(TextView) findViewById(R.id.shan);

		bt1=(ImageButton) findViewById(R.id.bt1);

		// Opens the search screen with the current name so the user can choose a different food.
		showfoods.setOnClickListener(new View.OnClickListener() {//点击查看食物
			public void onClick(View v) {
				Intent intent=new Intent(OutSearch.this,SSearch.class);
				intent.putExtra("name", name);
				startActivity(intent);
			}
		});
		// The picker returns its result through onActivityResult under ACTION_PHOTO.
		photo.setOnClickListener(new View.OnClickListener() {//点击添加食物图片
			public void onClick(View v) {
				Intent intent=new Intent(OutSearch.this,PhotoShare.class);
				startActivityForResult(intent, ACTION_PHOTO);
			}
		});
		// Builds plain share text from the name, the current portion weight and whatever the
		// energy, carbohydrate, protein and fat views show now, so it reflects any weight the user
		// changed.
		share.setOnClickListener(new View.OnClickListener() {//点击分享营养信息
			public void onClick(View v) {
				Intent intent=new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				String sh= ""+name+" "+Untils.deletefloat(SearchUntil.frecord_list_changeable[SearchUntil.folder])+"克"+": 热量"+enegy.getText().toString()+" "+"碳水化合物"+
				co.getText().toString()+"蛋白质"+protain.getText().toString()+"脂肪"+fat.getText().toString()+
				"\n --来自天天健康管家";
				intent.putExtra(Intent.EXTRA_TEXT, sh);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String title="分享";
				startActivity(Intent.createChooser(intent,title));
			}
		});
		more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				layoutmore.setVisibility(View.VISIBLE);
				more.setVisibility(View.GONE);
			}
		});

		// Opens the time and weight dialog and clears the shared checked flag in
		// foodrecord_Nutrition.
		bt1.setOnClickListener(new View.OnClickListener() {//点击时间和重量
			public void onClick(View v) {
				showFinalBuilder();
				foodrecord_Nutrition.haschecked=false;
			}
		});
		toggleView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);  
		// Registration errors are swallowed; the screen still works, but searchcloud is then only
		// set by the isnetok call below.
		try{registerReceiver(connectionReceiver, intentFilter);}catch(Exception e){
		}//监听网络改变
		name=getIntent().getStringExtra("name");
		// A search starts only when the intent carried a non-empty name; otherwise the nutrition
		// views stay in their layout state.
		if(name !=null && !name.equals("")){sendSearch();}//外部查找
		isnetok();
		// The meal time defaults to the current clock time; showFinalBuilder and showEattime read
		// hour and minite.
		Time t=new Time();
		t.setToNow();
		hour=t.hour;
		minite=t.minute;
	}

	int hour=0,minite=0;
	/**
	 * The picker opens at the current clock time, not at the stored hour and minute. On confirm it
	 * stores the choice and calls refreshForTimeChange, which may resize the portion for the new
	 * meal.
	 */
	private void showTimePickerDialog() {
		TimePickerDialog.OnTimeSetListener pickerOnTimeSetListener =  new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				hour=hourOfDay;
				minite=minute;
				refreshForTimeChange();
				mTimePickerDialog.dismiss();
			}
		};
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		mTimePickerDialog = new TimePickerDialog(this, pickerOnTimeSetListener, hourOfDay, minute, true);
		mTimePickerDialog .show();
	}
	TimePickerDialog mTimePickerDialog;
	////////////////////////////////////////////////////////////////////////////view
	
	public void sendSearch(){//搜索确定添加描述
		// Stopping suggestions first means no suggestion thread run posts while the search is in
		// progress.
		stopNetList=true;
		View view = OutSearch.this.getWindow().peekDecorView();//关闭键盘
		if(view != null) {
			InputMethodManager inputmanger = (InputMethodManager)OutSearch.this.getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		new GetItemClickTask().execute("");
	}

	/**
	 * The executor is recreated if null; being single-threaded, it runs queued lookups in order.
	 */
	public void getNetList(){
		if(this.singleThreadExecutor==null){this.singleThreadExecutor= Executors.newSingleThreadExecutor();}
		this.singleThreadExecutor.execute(runnable); 

	}
	/**
	 * Sets searchcloud from the current network state and, when offline, tells the user that more
	 * foods need a connection.
	 */
	public void isnetok(){
		if(Untils.isnetavilable(this)){searchcloud=true;}else{searchcloud=false;Toast.makeText(this, "联网才能查到更多食物哦", Toast.LENGTH_SHORT).show();} 
	}


	/**
	 * Builds the save dialog from record_time_layout. Tapping the time opens the time picker,
	 * tapping the weight opens the weight slider, and "保存" calls save_date.
	 */
	private void showFinalBuilder() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择时间和重量");
		LayoutInflater vi=getLayoutInflater();
		View view=vi.inflate(R.layout.record_time_layout, null);
		// The two views are kept in fields so other methods can reach the dialog content.
		eattime=(TextView) view.findViewById(R.id.eattime);
		weighttv=(TextView) view.findViewById(R.id.weight);
		builder.setView(view);
		eattime.setText(hour+"点"+minite+"分");
		// Weight is read from the folder slot of the shared array, so it shows the portion as
		// currently scaled.
		weighttv.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[SearchUntil.folder])+"克");
		eattime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTimePickerDialog();
			}
		});
		weighttv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showProgressAlert2();
			}
		});
		builder.setPositiveButton("保存", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {//这里  保存数据
				save_date();
				
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
	String s_uri="";
	
	/**
	 * Image path from the photo screen; it is empty until onActivityResult sets it and is sent
	 * with the record on save.
	 */
	String path="";
	
	/**
	 * Runs the upload on a new thread and closes the screen without waiting. So the "保存成功" toast
	 * appears whether or not the upload later succeeds, and a failed upload is only remembered for
	 * a later retry.
	 */
	public void save_date(){
				final Activity c = OutSearch.this;
				new Thread(){
					@Override
					public void run() {
						UStorage sh = new UStorage(c);
						// With no stored username the thread returns before anything is inserted
						// or uploaded.
						String username=sh.getUsername();
						if(username == null||username.equals(""))
							return;
						new DataConnect(c);
						boolean sendok=false;
						// Any exception from the insert or upload leaves sendok false, so it takes
						// the same retry path as a rejected upload.
						try {
							sendok = HandlePicture.uploadRecord(SearchUntil.insertDb_backuri(name, hour, minite, c,path),path);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Dbhelper nb=Dbhelper.getInstance(c);
						String id="";
						// Takes the record id from column 26 of the first row of the current-item
						// query, used only when the upload failed.
						Cursor cursor=nb.queryNowitem(c);
						if(cursor != null && cursor.getCount() != 0){
							cursor.moveToFirst();
							id=cursor.getString(26);
						}
						if(cursor != null)cursor.close();
						// 上传失败的记录id暂存，留待以后上传
						if(!sendok && !id.equals("")){
							String ids = sh.getUnloadId();
							ids = ids + id + ",";
							sh.setUnloadId(ids);
						}
					}
				}.start();
				// The checked flag is cleared here as well as when the dialog opens, so the next
				// screen starts unchecked.
				foodrecord_Nutrition.haschecked=false;
				Toast.makeText(OutSearch.this, "保存成功！", Toast.LENGTH_SHORT).show();
				finish();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Shows the weight hint once per install: the flag is stored before the dialog appears, so it
	 * will not come back even if dismissed at once.
	 */
	public void showWarn(){
		UStorage sh=new UStorage(this);
		if(!sh.getfirstWarn()){
			sh.setfirstWarn(true);
			new AlertDialog.Builder(this)
			.setMessage("系统会根据您的摄入规律确定食物重量，联网将更加准确，您还可以点击重量手动修改，")
			.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			})
			.show();
		}
	}
	/**
	 * 选择点击
	 */
	private class GetItemClickTask extends AsyncTask<String, String, String> {//异步消息处理机制
		@Override  
		public String doInBackground(String... params) {
			// The three lookups are tried in order and stop at the first that returns true: the
			// single-food query, then the multi-food query, then the automatic one.
			if(SearchUntil.makeQuery_food(OutSearch.this,name)
					|| SearchUntil.makeQuery_foods(OutSearch.this,name)
					|| SearchUntil.makequery_auto(OutSearch.this, name)){
				searchok=true;
			}else{searchok=false;}
			return "";  
		}  
		@Override  
		protected void onPreExecute() {
			onCreateDialog();
		}  
		@Override  
		public void onPostExecute(String result) {
			// The dialog read here is the one onPreExecute created through onCreateDialog.
			if(dialog.isShowing())
				dialog.cancel();
			// The result is sent as a message rather than handled directly, so myHandler owns the
			// two outcomes.
			if(searchok){
				myHandler.sendEmptyMessage(3);
			}else{
				
				myHandler.sendEmptyMessage(2);
			}
		}  
	}
	/**
	 * Builds the no-result popup from noresultview; its send button opens NewFood with the
	 * searched name so the user can add it.
	 */
	public void showNoResultAlert(){
		if(dialog !=null )dialog.cancel();
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.noresultview);
		Button btsend=(Button) window.findViewById(R.id.btsend);
		btsend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(OutSearch.this,NewFood.class);
				intent.putExtra("name", name);
				startActivity(intent);
				dlg.cancel();
			}
		});
		
	}
	/**
	 * Ensures exactly one fresh, empty progress dialog is showing by cancelling any old one first.
	 * It returns null and is called directly, not through the framework's dialog hooks.
	 */
	protected Dialog onCreateDialog() {
		if(dialog ==null){
			dialog = new ProgressDialog(this);
			dialog.setMessage("");
			dialog.show();
		}else{
			dialog.cancel();
			dialog =null;
			dialog = new ProgressDialog(this);
			dialog.setMessage("");
			dialog.show();
		}
		return null;
	}
	@Override
	protected void onStop() {
		super.onStop();
		// The catch absorbs the exception unregisterReceiver throws when the receiver is not
		// registered, such as after a second onStop.
		if(connectionReceiver !=null) {
			try{unregisterReceiver(connectionReceiver);}catch(Exception e){}
		}   
		
	}
	////////////////////////////Nutrition界面

	class MyAdpter extends BaseAdapter{
		String[] firstdatas; 
		private LayoutInflater mInflater; 
		/**
		 * Simple list adapter that shows each string in the rensentname view of fsearchadapter.
		 */
		public MyAdpter(Context context,String[] list){
			firstdatas=list;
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

		/**
		 * A new row is inflated on every call; convertView is not reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=mInflater.inflate(R.layout.fsearchadapter,parent, false);  
			TextView name=(TextView) view.findViewById(R.id.rensentname);
			name.setText(firstdatas[position]);
			return view;
		}

	}
	/**
	 * Suggestion adapter that colours the first match of the searched name inside each entry.
	 */
	class MyAdpter2 extends BaseAdapter{
		String[] netdatas; 
		private TextView nameshow;
		private LayoutInflater mInflater;
		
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
			View view=mInflater.inflate(R.layout.noresult_adapter,parent, false);  
			// A recycled row replaces the one just inflated, so only new rows use the fresh
			// layout.
			if(convertView !=null){view=convertView;}
			nameshow=(TextView) view.findViewById(R.id.name);
			SpannableString spanText = new SpannableString(netdatas[position]);   

			// Only the first match is coloured: for "beef noodle" with name "noodle", index is 5
			// and the span covers characters 5 to 11.
			int index=netdatas[position].indexOf(name);
			if(index <0){
				nameshow.setText(netdatas[position]);
			}else{
				spanText.setSpan(new ForegroundColorSpan(0xFF0099CC), 
						index, index+name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);   
				nameshow.setText(spanText);
			}
			return view;
		}
		public MyAdpter2(Context context,String[] list){
			netdatas=list;
			mInflater = LayoutInflater.from(context);   
		}

	}

	/**
	 * Adapter for the fit list: each map gives the row its "title" text and its "contains" detail.
	 */
	class MyscoreAdpter extends BaseAdapter{
		TextView detail;
		TextView name;
		List<Map<String, String>> mylist;
		private LayoutInflater mInflater;
		public MyscoreAdpter(Context context,List<Map<String, String>> list){
			mylist=list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=mInflater.inflate(R.layout.fit_adapter,parent, false);
			detail=(TextView) view.findViewById(R.id.detail);
			name=(TextView) view.findViewById(R.id.name);
			String title=mylist.get(position).get("title");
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
	 * Hour captured in initNutrition and used to size the first portion shown.
	 */
	int mytime = 0;
	boolean isfitable = false;	
	
	/**
	 * Records the current hour, fills the fit list, then copies the shared nutrient array into
	 * selectlist2. That copy is the base that getFitData sizes from, so it must be taken before
	 * any scaling.
	 */
	public void initNutrition(){
		mytime = Untils.getNowHour();
		searchfit(name);
		//将可用内容存入列表
		selectlist2=new float[SearchUntil.frecord_list_changeable.length];
		for (int i = 0; i <SearchUntil.frecord_list_changeable.length; i++) {
			selectlist2[i]=SearchUntil.frecord_list_changeable[i];
		}
	}
	/**
	 * Sizes the portion for the hour recorded in initNutrition, then redraws; myHandler calls it
	 * right after initNutrition.
	 */
	public void refreshForNutritionShow(){
		getFitData(mytime);
		refreNutritonUi();
	}
	/**
	 * After the user picks a time, the portion is resized for that meal only if they have not set
	 * the weight by hand, then the views are redrawn.
	 */
	public void refreshForTimeChange(){
		if(!weightChangebyUse)//不是自主改变的就重计算
			getFitData(hour);
		refreNutritonUi();
	}
	
	/**
	 * Shows the fit list with UFit.suitlist when UFit finds matches for the name, and hides it
	 * otherwise.
	 */
	private boolean searchfit(String name){
		if(!UFit.searchfit(name, this)){
			showfit.setVisibility(View.GONE);
		}else{
			showfit.setVisibility(View.VISIBLE);
			MyscoreAdpter ada=new MyscoreAdpter(this, UFit.suitlist);
			showfit.setAdapter(ada);
		}
		return false;
		
		
		
	}

	/**
	 * Unscaled copy of the nutrient array made in initNutrition; getFitData always sizes from it.
	 */
	float[] selectlist2;
	/**
	 * Slider multiplier; 1.0 leaves the portion as it is.
	 */
	float dims=(float) 1.0;//初始化分量
	/**
	 * Fixed thresholds for the "高含量" label, read by index in refreNutritonUi, each against one
	 * nutrient slot.
	 */
	float[] hightlevl={2506,144,10,16,253,17,(float) 7.75,(float) 0.24,(float) 0.29,(float) 4.83};
	/**
	 * Picks a meal share from the hour and asks SearchUntil.insertFood to size the food from
	 * selectlist2 toward that share of the stored body value. For example, hour 12 gives share 0.4
	 * and meal 1, so with a stored value of 2000 the target is 800. Hours above 15 give 0.32, and
	 * hours up to 10 give 0.28.
	 */
	public void getFitData(int mytime){
		float pesent = 1;
		int type_eat = 0;
		// 按时段确定餐次和所占比例
		if (mytime > 10 && mytime <= 15) {
			pesent = (float) 0.4;
			type_eat = 1;
		} else if (mytime > 15) {
			pesent = (float) 0.32;
			type_eat = 2;
		} else if (mytime <= 10) {
			pesent = (float) 0.28;
			type_eat = 0;
		}
		UStorage sh=new UStorage(this);
		int[] bodydate = sh.gescore();
		// Element 0 of gescore is the daily base value, and the meal index selects what
		// initFoodsall has already counted for that meal.
		SearchUntil.insertFood(selectlist2, this, (float) bodydate[0] * pesent, Untils.initFoodsall(this)[type_eat]);
	}
	/**
	 * Meal set by showEattime from the chosen hour: 0 up to 10, 1 for 11 to 15, 2 after 15.
	 */
	public int eattype=0;//餐次 0早 1中 2晚
	/**
	 * Share of the day for that meal, used by the slider dialog's remaining-intake line; these
	 * shares are 0.3, 0.4 and 0.3.
	 */
	public float eattypepesent=(float) 0.0;//该餐次所占比例
	/**
	 * Maps the chosen hour to meal and share; hour 18 gives eattype 2 and 0.3.
	 */
	public void showEattime(){
		if(hour>10 && hour<=15){
			eattype=1;
			eattypepesent=(float) 0.4;
		}else if(hour>15){
			eattype=2;
			eattypepesent=(float) 0.3;
		}else if(hour<=10){
			eattype=0;
			eattypepesent=(float) 0.3;
		}
	}
	/**
	 * Set once the slider's OK button rescales the portion; from then on time changes keep the
	 * user's weight.
	 */
	boolean weightChangebyUse = false;//如果是自主改变不再重新计算

	/**
	 * Shows the result area and fills each nutrient row from the shared array. Any value under 0.1
	 * hides its row. The first four nutrients are marked high by their share of the portion, and
	 * the rest by a fixed threshold from hightlevl.
	 */
	public void refreNutritonUi(){
		bt1.setVisibility(View.VISIBLE);
		photo.setVisibility(View.VISIBLE);
		scrolls.setVisibility(View.VISIBLE);
		showEattime();
		//设置营养数据-------------------------------------------------------------------------------------
		if(SearchUntil.frecord_list_changeable !=null){
			// Labels are cleared first so a row that is no longer high does not keep the label
			// from an earlier draw.
			nametv.setText(name);
			// Clears the labels of the portion shown before.
			for(TextView h:new TextView[]{h_enegy,h_protain,h_fat,h_co,h_shan,h_vb1,h_vb2,h_vpp,h_vc,h_ve,h_na,h_ca,h_fe,h_dan,h_va}){
				h.setText("");
				h.setBackgroundResource(0);
			}
			// Total carbohydrate, protein and fat grams, used to judge each macronutrient's share.
			// With 30, 10 and 5 the total is 45, and protein at 10/45, about 0.22, stays under
			// 0.24.
			float total=SearchUntil.frecord_list_changeable[SearchUntil.co]+SearchUntil.frecord_list_changeable[SearchUntil.protain]
			+SearchUntil.frecord_list_changeable[SearchUntil.fat];
			//
			if(SearchUntil.frecord_list_changeable[0] <0.1){
				layoutenegy.setVisibility(View.GONE);
			}else{
				layoutenegy.setVisibility(View.VISIBLE);
				enegy.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[0])+"千卡");
				// Energy is judged per gram of portion instead. For example, 300 at a weight of
				// 100 gives 3.0, which is above 2.56, so it is marked high.
				if (total!=0 && SearchUntil.frecord_list_changeable[0]/SearchUntil.frecord_list_changeable[SearchUntil.folder]>2.56) {
					h_enegy.setBackgroundResource(R.drawable.three_color_green);
					h_enegy.setText("高含量");
				}
			}
			//
			if(SearchUntil.frecord_list_changeable[1] <0.1){
				layoutprotain.setVisibility(View.GONE);
			}else{
				layoutprotain.setVisibility(View.VISIBLE);
				protain.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[1])+"克");
				if (total!=0 && SearchUntil.frecord_list_changeable[1]/total>0.24) {
					h_protain.setBackgroundResource(R.drawable.three_color_green);
					h_protain.setText("高含量");
				}
			}
			//
			if(SearchUntil.frecord_list_changeable[2] <0.1){
				layoutfat.setVisibility(View.GONE);
			}else{
				layoutfat.setVisibility(View.VISIBLE);
				fat.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[2])+"克");
				if (total!=0 && SearchUntil.frecord_list_changeable[2]/total>0.2) {
					h_fat.setBackgroundResource(R.drawable.three_color_green);
					h_fat.setText("高含量");
				}
			}
			//
			if(SearchUntil.frecord_list_changeable[3] <0.1){
				layoutco.setVisibility(View.GONE);
			}else{
				layoutco.setVisibility(View.VISIBLE);
				co.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[3])+"克");
				if (total!=0 && SearchUntil.frecord_list_changeable[3]/total>0.45) {
					h_co.setBackgroundResource(R.drawable.three_color_green);
					h_co.setText("高含量");
				}
			}
			//
			if(SearchUntil.frecord_list_changeable[4] <0.1){
				layoutwater.setVisibility(View.GONE);
			}else{
				layoutwater.setVisibility(View.VISIBLE);
				water.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[4])+"克");
			}
			/////////////////////////////////////////////////////补充的
			if(SearchUntil.frecord_list_changeable[5] <0.1){
				layoutshan.setVisibility(View.GONE);
			}else{
				shan.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[5])+"克");
				layoutshan.setVisibility(View.VISIBLE);
				// From this slot on, each value is compared directly with a fixed entry of
				// hightlevl, so its "high" result changes with portion size.
				if(SearchUntil.frecord_list_changeable[5]>=hightlevl[3]){
					h_shan.setBackgroundResource(R.drawable.three_color_green);  
					h_shan.setText("高含量");
				}
			}
			//
			if(SearchUntil.frecord_list_changeable[6] <0.1){
				layoutvb1.setVisibility(View.GONE);
			}else{
				vb1.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[6])+"毫克");
				layoutvb1.setVisibility(View.VISIBLE);
				if(SearchUntil.frecord_list_changeable[6]>=hightlevl[7]){
					h_vb1.setBackgroundResource(R.drawable.three_color_green);  
					h_vb1.setText("高含量");
				}
			}
			//
			if(SearchUntil.frecord_list_changeable[7] <0.1){
				layoutvb2.setVisibility(View.GONE);
			}else{
				vb2.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[7])+"毫克");
				layoutvb2.setVisibility(View.VISIBLE);
				if(SearchUntil.frecord_list_changeable[7]>=hightlevl[8]){
					h_vb2.setBackgroundResource(R.drawable.three_color_green); 
					h_vb2.setText("高含量");
				}
			}
			//
			if(SearchUntil.frecord_list_changeable[8] <0.1){
				layoutvpp.setVisibility(View.GONE);
			}else{
				vpp.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[8])+"毫克");
				layoutvpp.setVisibility(View.VISIBLE);
				if(SearchUntil.frecord_list_changeable[8]>=hightlevl[9]){
					h_vpp.setBackgroundResource(R.drawable.three_color_green);  
					h_vpp.setText("高含量");
				}
			}
			//
			if(SearchUntil.frecord_list_changeable[9] <0.1){
				layoutvc.setVisibility(View.GONE);
			}else{
				vc.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[9])+"毫克");
				layoutvc.setVisibility(View.VISIBLE);
				if(SearchUntil.frecord_list_changeable[9]>=hightlevl[5]){
					h_vc.setBackgroundResource(R.drawable.three_color_green);  
					h_vc.setText("高含量");
				}
			}
			//
			if(SearchUntil.frecord_list_changeable[10] <0.1){
				layoutve.setVisibility(View.GONE);
			}else{
				ve.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[10])+"毫克");
				layoutve.setVisibility(View.VISIBLE);
				if(SearchUntil.frecord_list_changeable[10]>=hightlevl[6]){
					h_ve.setBackgroundResource(R.drawable.three_color_green);  
					h_ve.setText("高含量");
				}
			}
			//
			if(SearchUntil.frecord_list_changeable[11] <0.1){
				layoutna.setVisibility(View.GONE);
			}else{
				na.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[11])+"毫克");
				layoutna.setVisibility(View.VISIBLE);
				if(SearchUntil.frecord_list_changeable[11]>=hightlevl[0]){
					h_na.setBackgroundResource(R.drawable.three_color_green); 
					h_na.setText("高含量");
				}
			}
			//
			if(SearchUntil.frecord_list_changeable[12] <0.1){
				layoutca.setVisibility(View.GONE);
			}else{
				ca.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[12])+"毫克");
				layoutca.setVisibility(View.VISIBLE);
				if(SearchUntil.frecord_list_changeable[12]>=hightlevl[1]){
					h_ca.setBackgroundResource(R.drawable.three_color_green); 
					h_ca.setText("高含量");
				}
			}
			//
			if(SearchUntil.frecord_list_changeable[13] <0.1){
				layoutfe.setVisibility(View.GONE);
			}else{
				fe.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[13])+"毫克");
				layoutfe.setVisibility(View.VISIBLE);
				if(SearchUntil.frecord_list_changeable[13]>=hightlevl[2]){
					h_fe.setBackgroundResource(R.drawable.three_color_green); 
					h_fe.setText("高含量");
				}
			}
			//
			if(SearchUntil.frecord_list_changeable[14] <0.1){
				layoutdan.setVisibility(View.GONE);
			}else{
				dan.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[14])+"毫克");
				layoutdan.setVisibility(View.VISIBLE);
				if(SearchUntil.frecord_list_changeable[14]>=hightlevl[4]){
					h_dan.setBackgroundResource(R.drawable.three_color_green); 
					h_dan.setText("高含量");
				}
			}
			//
			if(SearchUntil.frecord_list_changeable[15] <0.1){
				layoutva.setVisibility(View.GONE);
			}else{
				va.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[15])+"毫克");
				layoutva.setVisibility(View.VISIBLE);
				if(SearchUntil.frecord_list_changeable[15]>=hightlevl[4]){
					h_va.setBackgroundResource(R.drawable.three_color_green); 
					h_va.setText("高含量");
				}
			}
		}
		//设置营养数据-------------------------------------------------------------------------------------
	}
	/**
	 * Opens the weight slider on top of the save dialog. Moving the slider only previews weight
	 * and energy; OK multiplies every slot of the shared array by dims and redraws.
	 */
	public void showProgressAlert2(){
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.weight_seekview);
		Button btok=(Button) window.findViewById(R.id.btok);
		TextView left8=(TextView) window.findViewById(R.id.left8);
		final TextView weightAlert=(TextView) window.findViewById(R.id.myweight);
		final SeekBar myseek=(SeekBar) window.findViewById(R.id.myseek);
		// Resets the multiplier so pressing OK without moving the slider leaves the portion as it
		// is.
		dims=(float) 1.0;
		weightAlert.setText(Untils.deletefloat(SearchUntil.frecord_list_changeable[SearchUntil.folder])+"克"+"   "+Untils.deletefloat(SearchUntil.frecord_list_changeable[SearchUntil.enegy])+"千卡");
		UStorage sh2=new UStorage(this);
		int[] bodydate = sh2.gescore();
		// Energy already counted for this meal; with a base of 2000, share 0.4 and 300 counted,
		// the line shows 2000*0.4*0.8-300 = 340.
		int now =(int) Untils.initFoodsall(this)[eattype];
		left8.setText("8成饱还可摄入"+Untils.deletefloat(bodydate[0] * eattypepesent * 0.8f - now)+"千卡");
		myseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			float weight_seek=SearchUntil.frecord_list_changeable[SearchUntil.folder];float selected=SearchUntil.frecord_list_changeable[SearchUntil.enegy];
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress 50 keeps the portion; 75 gives 1.5, so a 100 g portion previews as 150
				// g.
				dims=(float) progress/50;
				weight_seek=SearchUntil.frecord_list_changeable[SearchUntil.folder]*dims;
				selected=SearchUntil.frecord_list_changeable[SearchUntil.enegy]*dims;
				weightAlert.setText(Untils.deletefloat(weight_seek)+"克  "+Untils.deletefloat(selected)+"千卡");
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		btok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Scaling is done in place, so opening the slider again starts from the
				// already-scaled portion.
				for(int i=0;i<SearchUntil.frecord_list_changeable.length;i++){//按比例分量
					try{
						SearchUntil.frecord_list_changeable[i]=SearchUntil.frecord_list_changeable[i]*dims;
					}catch(Exception e){
						SearchUntil.frecord_list_changeable[i]=0;
					}
				}
				// Marks the weight as user-set so refreshForTimeChange no longer resizes it from
				// selectlist2.
				weightChangebyUse=true;
				refreNutritonUi();
				dlg.cancel();
			}
		});
	}
	
	//返回图片地址
	
	public final int ACTION_PHOTO = 101;// 换图片

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the photo request that carry data are handled; others leave path as it
		// was.
		if (requestCode == ACTION_PHOTO && data != null) {
			path = data.getStringExtra("path");// 图片地址
			File file = new File(path);
			// A path with no file hides the preview but keeps the value in path.
			if (!file.exists()) {
				image.setVisibility(View.GONE);
			} else {
				// The file's path is stored and previewed; save_date later uploads it with the
				// record.
				path = file.getPath();
				image.setVisibility(View.VISIBLE);
				image.setImageURI(Uri.fromFile(file));
			}
		}
	}

}
