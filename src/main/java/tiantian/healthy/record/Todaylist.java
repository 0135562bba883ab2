/*
 * Shows today's food records as a list grouped into breakfast, lunch and dinner, with a calorie
 * status line at the top of each meal group. Each time the screen starts, refresh builds a new
 * MyAdpter, whose initdata reruns the day's query into the shared cursor field. It copies each row
 * into a String array and files it by the eating hour in column 21. Taps and long presses move
 * that same cursor back to the row index saved in each item, then open a pie-chart dialog or an
 * action dialog. onStop closes the cursor and clears it, so the handlers skip work until the next
 * refresh.
 */
package tiantian.healthy.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import tiantian.healthy.R;
import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.data.UStorage;
import tiantian.healthy.tables.foodrecord_Nutrition;
import tiantian.healthy.util.Untils;
import tiantian.healthy.zother.widget.PanelPieChart2;

public class Todaylist extends Activity{
	
	/**
	 * Display density scale factor, read once in onCreate.
	 */
	public float dm = 0;
	String chooseNum="";
	Handler handler = new Handler();
	ImageButton toggleView;
	/**
	 * Shared by the adapter, the click handlers and the dialogs; replaced on every refresh and
	 * closed in onStop.
	 */
	Cursor cursor;
	ListView listview;
	/**
	 * Prompt panels, shown by initdata when no breakfast (or, later in the day, no meal at all)
	 * has been recorded.
	 */
	LinearLayout layoutmorning,layoutlauncher;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.eatactivity);
		
		dm = this.getResources().getDisplayMetrics().density;	
		listview = (ListView)findViewById(R.id.listview);
		toggleView = (ImageButton)findViewById(R.id.toggleView);
		layoutmorning = (LinearLayout)findViewById(R.id.layoutmorning);
		layoutlauncher = (LinearLayout)findViewById(R.id.layoutlauncher);
	
	toggleView.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Todaylist.this.finish();
		}
	});
	 
	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		 @Override  
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			 if(cursor!=null){
				 // Element 7 holds the row's index in the query as a string. Because the list is
				 // regrouped by meal, list position and cursor row can differ, so this index finds
				 // the right record.
				 cursor.moveToPosition(Integer.parseInt(((String[])parent.getItemAtPosition(position))[7]));
				 showPesentAlert(cursor);
			 	} 
		 	}	
		 });
	
	listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				 if(cursor!=null){
					 cursor.moveToPosition(Integer.parseInt(((String[])parent.getItemAtPosition(position))[7]));
					 showAlert(cursor);
				 	}
				// Returning true consumes the long press, so a plain item click does not also
				// fire.
				return true;
			}
		});
		
		TextView tv = new TextView(this);
		tv.setText("\n查看更多");
		tv.setGravity(Gravity.CENTER);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(lp);
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Todaylist.this, FoodList.class);
				startActivity(intent);
			}
		});
		// The footer is added here in onCreate, before refresh first sets an adapter in onStart.
		listview.addFooterView(tv);
	}
	  	

    
    /**
     * Expects c to be already moved to the pressed record; delete, share and edit all read from
     * its current row.
     */
    public void showAlert(final Cursor c){		//长时间按下显示的对话框
		final AlertDialog dlg= new AlertDialog.Builder(this).create();
	    // The custom layout goes onto the dialog's window only after show(), once that window has
	    // been set up.
	    dlg.show();
	    Window window= dlg.getWindow();
	    window.setContentView(R.layout.chose_alert);
	    TextView mydelete = (TextView)window.findViewById(R.id.mydelete);
	    TextView myshare2 = (TextView)window.findViewById(R.id.myshare2);
		TextView myshare= (TextView)window.findViewById(R.id.myshare);
	    mydelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Dbhelper  nb = Dbhelper.getInstance(Todaylist.this);
				// Column 26 is the record id, the same value the adapter keeps as item[2].
				nb.deletedetail(Todaylist.this, c.getInt(26), "foodrecord"); //删除该条记录
				foodrecord_Nutrition.haschecked=false;	//需要重新修改饮食记录
				Toast.makeText(Todaylist.this, "成功删除", Toast.LENGTH_SHORT).show();
				// refresh closes this cursor and requeries, so c must not be read after this
				// point; the dialog is then dismissed.
				refresh();
				dlg.cancel();
				
			}
		});
	    myshare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Intent.ACTION_SEND);   
				intent.setType("text/plain"); 
				// Column order used throughout: 0 name, 1 calories, 2 protein, 3 fat, 4
				// carbohydrate.
				String text = c.getString(0)+
						": 热量"+c.getString(1)+"千卡 "+
						"碳水化合物"+c.getString(4)+"克 "+
						"蛋白质"+c.getString(2)+"克 "+
						"脂肪"+c.getString(3)+"克"+
						"\n --来自天天健康管家";//内容
				intent.putExtra(Intent.EXTRA_TEXT, text);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				startActivity(Intent.createChooser(intent, "分享"));     
			}
		});
	    myshare2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the activity's cursor, which is the c passed in unless a refresh or onStop
				// has changed it since the dialog opened.
				if(cursor!=null){
					String[] listdata ={"", "", "", "", "", "", "","","",};
					listdata[0] = cursor.getString(0);
					listdata[1] = cursor.getString(1);
					listdata[2] = cursor.getString(4);
					listdata[3] = cursor.getString(2);
					listdata[4] = cursor.getString(3);
					listdata[5] = cursor.getString(18);
					listdata[6] = cursor.getString(26);
					listdata[7] = cursor.getString(21);
					listdata[8] = cursor.getString(22);
					Intent i = new Intent(Todaylist.this, FoodChange.class);
					i.putExtra("lists", listdata);
					startActivity(i);
				}
				dlg.cancel();
			}
		});
	}
    
    /**
     * 显示放大图片
     * @param path
     */
    public void showPictureAlert(String path){
		final AlertDialog dlg= new AlertDialog.Builder(this).create();
	    dlg.show();
	    Window window= dlg.getWindow();
	    window.setContentView(R.layout.pic_alert);
	    ImageView image = (ImageView)window.findViewById(R.id.image);
	    // A null path or a missing file leaves the dialog's image empty.
	    if(path!=null){
		    File f = new File(path);
			if (f.exists()) {
				image.setImageURI(Uri.fromFile(f));
			}
	    }
	}
    /**
     * 显示饼状图
     * @param c
     */
    public void showPesentAlert(final Cursor c){		//显示名称，相关营养成分的百分比饼状图
		final AlertDialog dlg= new AlertDialog.Builder(this).create();
	    dlg.show();
	    Window window= dlg.getWindow();
	    window.setContentView(R.layout.note_alert);
	    TextView name = (TextView)window.findViewById(R.id.name);
	    PanelPieChart2 panel = (PanelPieChart2)window.findViewById(R.id.panel);
	    ImageView image = (ImageView)window.findViewById(R.id.image);
	    image.setVisibility(View.GONE);
	    String tex="";
	    name.setText(tex+c.getString(0));
	    // Carbohydrate, protein, fat, taken as whole numbers from columns 4, 2 and 3.
	    int[]elements ={c.getInt(4),c.getInt(2),c.getInt(3)};
	    int total=elements[0]+elements[1]+elements[2];
	    // A zero total would divide by zero in the percentages, so the food name goes to
	    // Untils.getErrordata and a toast is shown instead.
	    if(total==0){
	    	Untils.getErrordata(this,c.getString(0));
	    	Toast.makeText(this, "该食物的营养数据不全，无法显示", Toast.LENGTH_SHORT).show();
	    }else{
		    // Integer percentages truncate: carbs 10, protein 5, fat 3 gives total 18, so fat 16%,
		    // protein 27%, carbs 55%, which sums to 98.
		    String[] texts ={"脂肪"+elements[2]*100/total+"%", "蛋白质"+elements[1]*100/total+"%", "碳水"+elements[0]*100/total+"%"};
		    // The values are passed in fat, protein, carbs order to match the labels.
		    panel.getPesentData(new float[]{elements[2],elements[1],elements[0]}, texts);
	    }
	    
	}
    
    @Override
    public void onStart(){
    	super.onStart();
    	// Runs every time the screen becomes visible, so edits made in FoodChange or FoodList show
    	// on return; it pairs with the cursor close in onStop.
    	refresh();
    }
    /**
     * 查询数据库刷新listview的数据
     */
    public void refresh(){
    	// checkhealthy runs before the adapter is built, and getwarn may then write
    	// foodrecord_Nutrition.shouScore.
    	foodrecord_Nutrition un = new foodrecord_Nutrition(this);
		un.checkhealthy();
		
    	MyAdpter adapter = new MyAdpter(this);
 		listview.setAdapter(adapter);
    }
    @Override
    public void onStop(){
    	super.onStop();
 		// Nulling the field makes the click handlers' null checks skip until refresh requeries.
 		if(cursor!=null){
			cursor.close();
			cursor=null;
		}
    }
    

    class MyAdpter extends BaseAdapter{
    	private LayoutInflater mInflater;
    	private TextView name,time,label,enegy;
    	ImageView iv;
    	LinearLayout layout;
    	ArrayList<String[]> brakfast=new ArrayList<String[]>();
    	ArrayList<String[]>launcher=new ArrayList<String[]>();
    	ArrayList<String[]>noon=new ArrayList<String[]>();
    	ArrayList<String[]>allfood=new ArrayList<String[]>();
    	/**
    	 * List positions where the breakfast, lunch and dinner groups start; -1 means that meal
    	 * has no rows.
    	 */
    	int[] threePosition={-1,-1,-1};
    	/**
    	 * Per-meal calorie totals as ints, passed to getwarn.
    	 */
    	int brakfast_all=0,launcher_all=0,noon_all=0;
    	String[] warn={"","",""};
    	int count=0;

    	public MyAdpter(Context context) {
    		mInflater = LayoutInflater.from(context);
    		initdata();
    	}
    	
    	public void initdata(){
    		Time t = new Time(); 
    		t.setToNow();
    	    Dbhelper dbhelper = Dbhelper.getInstance(Todaylist.this);
	    	// The previous cursor is closed before the new query replaces it.
	    	if(cursor!=null)cursor.close();
	    	cursor=dbhelper.querytoday(Todaylist.this);	//查询今天的数据	
	    	if(cursor!=null && cursor.getCount()>0){
	    		count = cursor.getCount();
	    		cursor.moveToFirst();
		    	brakfast_all=0;launcher_all=0;noon_all=0;
	    		for(int i=0;i<count;i++){
	               	String[]item={"","","","","","","",""};	//0：名称，1：热量，2：id，3：图片路径，4：碳水化合物，5：进食时刻（小时），7：游标位置
	               	item[0]=cursor.getString(0);item[1]=cursor.getString(1);item[2]=cursor.getString(26);
	               	item[3] = cursor.getString(19);
	               	item[4] = cursor.getString(4);
	               	item[5]=cursor.getString(21);
	               	item[6]=cursor.getString(22);
	               	item[7]=i+"";
	               	
	               	// Hour 10 or earlier counts as breakfast, 11 to 15 as lunch, later as dinner;
	               	// a record at hour 12 goes to lunch.
	               	if(cursor.getInt(21)<=10){
	               		brakfast.add(item);
	               		// The compound assignment truncates the running sum to int each step, so 0
	               		// plus 120.7 stores 120.
	               		brakfast_all+= cursor.getFloat(1);
	               	}else if(cursor.getInt(21)<=15){
	               		launcher.add(item);
	               		launcher_all+= cursor.getFloat(1);
	               	}else{
	               		noon.add(item);
	               		noon_all+= cursor.getFloat(1);
	               	}
	               	cursor.moveToNext();
	               	}
	    		
	    		// Joining the groups in meal order keeps each meal contiguous, which the header
	    		// positions below rely on.
	    		for(int i=0;i<brakfast.size();i++){
	               	allfood.add(brakfast.get(i));           			
	           		}
	           	for(int i=0;i<launcher.size();i++){
	           		allfood.add(launcher.get(i));
	           		}
	           	for(int i=0;i<noon.size();i++){
	           		allfood.add(noon.get(i));
	           		}
	    		}
	    	
	    	if(brakfast!=null&&brakfast.size()>0){
				threePosition[0] =0;
			}
			if(launcher!=null&&launcher.size()>0){
				if(brakfast!=null&&brakfast.size()>0)
					threePosition[1]=brakfast.size();
					else threePosition[1]=0;
			}
			if(noon!=null&&noon.size()>0){
				// Dinner starts after all other rows: with 2 breakfast, 1 lunch and 3 dinner rows,
				// count 6 gives position 3.
				threePosition[2]=count-noon.size();
			}
	    		layoutmorning.setVisibility(View.GONE);
				layoutlauncher.setVisibility(View.GONE);
				// The lunch prompt needs hour 11 or later and neither breakfast nor lunch
				// recorded.
				if(threePosition[0]<0){
					layoutmorning.setVisibility(View.VISIBLE);
				}
			 	if(t.hour>=11 && threePosition[1]<0 && threePosition[0]<0){
					layoutlauncher.setVisibility(View.VISIBLE);
				}
			UStorage sh=new UStorage(Todaylist.this);
			// Element 0 is used as the daily calorie target for all three meals.
			int[] bodydate=sh.gescore();
			getwarn(brakfast_all,bodydate[0],0);
			getwarn(launcher_all,bodydate[0],1);
			getwarn(noon_all,bodydate[0],2);
    	}
    	
    /**
     * 根据某餐摄入的热量与建议热量，生成该餐的提示文字
     * @param now   
     * @param should
     */
    	public void getwarn(int now,int should,int i){
    		// Breakfast and dinner get 30% of the daily target and lunch 40%; with 2000, that is
    		// 600 and 800.
    		int mealTarget;
    		if(i==0||i==2)		//早餐和晚餐
    			mealTarget=should*3/10;
    		else mealTarget=should*4/10;	//中餐
    			// Under 2 kcal counts as nothing eaten, and the status text is blank.
    			if(now<2){
    				Time t = new Time(); 
    				t.setToNow();
    				if(t.hour>10 && i==0){
    				}else if(t.hour>15 && i==1){
    				}else if(t.hour >19){
    				}
    				warn[i]="";
    			}
    			else if(now>mealTarget*1.32f){
					warn[i]=now+"千卡"+"(过量)";
				}else if(now>mealTarget*1.1f){
					warn[i]=now+"千卡"+"(过量)";
				}else if(now<mealTarget*1.1f&&now>mealTarget*0.96f){
					warn[i]=now+"千卡"+"(已吃饱)";
				}
				else if(now<mealTarget*1.1f&&now>mealTarget*0.96f){
					warn[i]=now+"千卡"+"(已吃饱)";
				}else if(now>=mealTarget*0.6f){
					warn[i]=now+"千卡("+(now*10/mealTarget)+"成饱)";
				}else if(now>=mealTarget*0.42f){
					warn[i]=now+"千卡"+"(5 成饱)";
				}else{
					foodrecord_Nutrition.shouScore[i]=-2;
					warn[i]=now+"千卡"+"(过少)";
				}
    	}
    	
		@Override
		public int getCount() {
			// Number of query rows, equal to allfood's size since each row lands in one meal list;
			// 0 when the query returns nothing. The footer is not counted here.
			return count;
		}

		@Override
		public Object getItem(int position) {
			return allfood.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so no header or image state carries over from a
			// recycled view.
			View view = mInflater.inflate(R.layout.foodrecordadapter, parent, false);
	    	 name=(TextView)view.findViewById(R.id.name );
	    	 label=(TextView)view.findViewById(R.id.label);
	    	 layout=(LinearLayout)view.findViewById(R.id.layout);
	    	 iv=(ImageView)view.findViewById(R.id.iv);
	    	 enegy=(TextView)view.findViewById(R.id.enegy);
	    	 time=(TextView)view.findViewById(R.id.time);
	    	// Only the first row of each meal group shows the meal header and that meal's status
	    	// text.
	    	if(threePosition[0]==position){
	    		 layout.setVisibility(View.VISIBLE);
	    		 time.setText("早餐 ");
	    		 label.setText(warn[0]);
	    	 }else if(position==threePosition[1]){
	    		 layout.setVisibility(View.VISIBLE);
	    		 time.setText("午餐 ");
	    		 label.setText(warn[1]);
	    	 }else if(position==threePosition[2]){
	    		 layout.setVisibility(View.VISIBLE);
	    		 time.setText("晚餐 ");
	    		 label.setText(warn[2]);
	    	 }
	    	 // Element 3 holds the image path from column 19 and may be null.
	    	 final String path=allfood.get(position)[3];
	    	 if(position<allfood.size()){
	    		 name.setText(allfood.get(position)[0]);
	    		 enegy.setText(allfood.get(position)[1]+"千卡");
	    		 if(allfood.get(position)[3]!= null){
	    			 if(  new File(path).exists()){
	 					iv.setImageURI(Uri.fromFile(new File(path)));
	 					}
	    		 }
		    	 
	    	 }
	    	 // Tapping the thumbnail opens it enlarged; showPictureAlert handles a null or missing
	    	 // path.
	    	 iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showPictureAlert(path);
				}
			});
	    	 return view;
		} 	
    }
}
