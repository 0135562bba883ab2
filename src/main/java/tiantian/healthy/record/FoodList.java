/*
 * Shows the records in the "foodrecord" table as a list grouped by the date text in column 20,
 * with the first row of each date run showing that run's energy total. refresh queries the table,
 * sums energy per run into enegyall and binds MyAdpter to the same cursor, which the click
 * handlers reposition before reading. A tap opens a carbohydrate, protein and fat pie chart; a
 * long press opens delete, share-as-text and edit choices. The three buttons close the screen or
 * open FSearch and baseRecord.
 */
package tiantian.healthy.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import tiantian.healthy.R;
import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.tables.foodrecord_Nutrition;
import tiantian.healthy.util.Untils;
import tiantian.healthy.zother.widget.PanelPieChart2;

public class FoodList extends Activity {
	/**
	 * Filled by refresh: only the index of each date run's first row holds a sum, the rest stay 0,
	 * and MyAdpter reads it only on header rows.
	 */
	float[] enegyall = null;
	private ImageButton toggleView,radd,search;
	ListView listview;
	float []moneys=null;
	/**
	 * Shared with the adapter, whose getView moves it while drawing, so every reader calls
	 * moveToPosition first.
	 */
	Cursor cursor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foodlist);
		toggleView=(ImageButton)findViewById(R.id.toggleView);
		radd=(ImageButton)findViewById(R.id.radd);
		search=(ImageButton)findViewById(R.id.search);
		listview=(ListView)findViewById(R.id.listview);
		toggleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(FoodList.this, FSearch.class);
				startActivity(i);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(cursor!=null)
				{
					cursor.moveToPosition(position);
					showPesentAlert(cursor);
				}
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(cursor!=null)
				{
					cursor.moveToPosition(position);
					showAlert(cursor);
				}
			return true;
			}
		});
		radd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(FoodList.this, baseRecord.class);
				startActivity(i);
			}
		});
	}
	public void showAlert(final Cursor c) {
		final AlertDialog dlg = new AlertDialog.Builder(FoodList.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.chose_alert);
		final TextView mydelete=(TextView)window.findViewById(R.id.mydelete);
		final TextView myshare2=(TextView)window.findViewById(R.id.myshare2);
		final TextView myshare=(TextView)window.findViewById(R.id.myshare);
		mydelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dbhelper nb=Dbhelper.getInstance(FoodList.this);
				// Column 26 of the chosen row is the key handed to deletedetail; refresh then
				// re-queries so the list and the day totals lose the removed row.
				nb.deletedetail(FoodList.this,c.getInt(26), "foodrecord");
				foodrecord_Nutrition.haschecked=false;
				Toast.makeText(FoodList.this, "成功删除", Toast.LENGTH_SHORT).show();
				refresh();
				dlg.cancel();
			}
		});
		myshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(android.content.Intent.ACTION_SEND); 
				intent.setType("text/plain"); //纯文本
				// Column order used throughout this screen: 0 name, 1 energy, 2 protein, 3 fat, 4
				// carbohydrate, matching the labels beside them.
				String text=c.getString(0)+": "+
						"热量"+c.getString(1)+"千卡 "+ "碳水化合物"+c.getString(4)+"克 "+"蛋白质"+c.getString(2)+"克 "+"脂肪"+c.getString(3)+"克"+"\n --来自天天健康管家";
				intent.putExtra(Intent.EXTRA_TEXT, text); //文本  
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, "分享")); //目标应用选择对话框
			}
		});
		myshare2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cursor!=null)
				{
					// Sent to FoodChange under "lists" in this order: name, energy, carbohydrate,
					// protein, fat, then columns 18, 26, 21 and 22.
					String[] listdata={"","","","","","","","",""};
					listdata[0]=cursor.getString(0);
					listdata[1]=cursor.getString(1);
					listdata[2]=cursor.getString(4);
					listdata[3]=cursor.getString(2);
					listdata[4]=cursor.getString(3);
					listdata[5]=cursor.getString(18);
					listdata[6]=cursor.getString(26);
					listdata[7]=cursor.getString(21);
					listdata[8]=cursor.getString(22);
					Intent i=new Intent(FoodList.this, FoodChange.class);
					i.putExtra("lists", listdata);
					startActivity(i);
				}
				dlg.cancel();
			}
		});
	}
	public boolean isnetok()
	{
		return Untils.isnetavilable(FoodList.this);
	}
	public void showPesentAlert(final Cursor c) {
		final AlertDialog dlg = new AlertDialog.Builder(FoodList.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.note_alert); 
		TextView nameText=(TextView)window.findViewById(R.id.name);
		PanelPieChart2 panel=(PanelPieChart2)window.findViewById(R.id.panel);
		String tex="";
		nameText.setText(tex+c.getString(0));
		int []elements={c.getInt(4),c.getInt(2),c.getInt(3)};
		int total=elements[0]+elements[1]+elements[2];
		// All three zero would divide by zero below, so the name goes to Untils.getErrordata and
		// only a toast is shown.
		if(total==0)
		{
			Untils.getErrordata(FoodList.this, c.getString(0));
			Toast.makeText(FoodList.this, "该食物的营养数据不全，无法显示", Toast.LENGTH_SHORT).show();
		}
		else{ 
			// Integer percentages truncate: carbohydrate 30, protein 10, fat 10 give total 50 and
			// fat 20%, protein 20%, carbohydrate 60%, while 1, 1, 1 gives 33% each. The chart
			// values use the same fat, protein, carbohydrate order as the labels.
			String []texts={"脂肪"+elements[2]*100/total+"%","蛋白质"+elements[1]*100/total+"%","碳水"+elements[0]*100/total+"%"};
			panel.getPesentData(new float[]{elements[2],elements[1],elements[0]},texts);
			ImageView image=(ImageView)window.findViewById(R.id.image);
			// Column 19 holds an optional image path; a missing file leaves the layout's default
			// image.
			if(c.getString(19)!=null)
			{
				File f=new File(c.getString(19));
				if(f.exists())image.setImageURI(Uri.fromFile(f));
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Re-querying on every resume makes records added or changed in the activities started
		// from here appear on return.
		refresh();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	public void refresh()
	{
		// Restores a list hidden by an earlier empty result.
		listview.setVisibility(View.VISIBLE);
		cursor=Dbhelper.getInstance(FoodList.this).query("foodrecord");
		if(cursor==null||cursor.getCount()==0)
		{
			listview.setVisibility(View.GONE);
		}else
		{
			enegyall=new float[cursor.getCount()];
			moneys=new float[cursor.getCount()];
			cursor.moveToFirst();
			String date=cursor.getString(20);
			int j=0;
			// sum energy per day at the index of that day's first record
			for(int i=0;i<cursor.getCount();i++)
			{
				// A run starts whenever the date text differs from the previous row's, so one date
				// split by other dates forms separate runs. Example: dates A, A, B with energies
				// 300, 200, 150 give enegyall [500, 0, 150].
				if(!cursor.getString(20).equals(date))
				{
					j=i;
					date=cursor.getString(20);
				}
				enegyall[j]+=cursor.getInt(1);
				cursor.moveToNext();
			}
			MyAdpter adapter1=new MyAdpter(FoodList.this, cursor);
			listview.setAdapter(adapter1);
		}
	}
	
	class MyAdpter extends BaseAdapter  {
		private LayoutInflater mInflater;
		private TextView name,text,enegy,time;
		String thedate="";
		String date_flag="";
		Cursor cursor=null;
		LinearLayout layoutmain;
		public MyAdpter(Context context,Cursor c) {
			this.cursor=c;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return cursor.getCount();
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
			View view=mInflater.inflate(R.layout.foodlistadapter, parent, false);
			if(convertView!=null)view=convertView;
			name=(TextView)view.findViewById(R.id.name);
			text=(TextView)view.findViewById(R.id.text);
			enegy=(TextView)view.findViewById(R.id.enegy);
			time=(TextView)view.findViewById(R.id.time);
			// Row 0 always shows its header; other rows compare with the previous row's date, so
			// headers appear exactly at run starts, the same rows where refresh stored totals.
			if(position==0)thedate=Untils.getNowDate()+"号";
			else {
				cursor.moveToPosition(position-1);
				thedate=cursor.getString(20)+"号";
			}
			cursor.moveToPosition(position);
			enegy.setText(cursor.getString(1)+"千卡");
			if(thedate.equals(cursor.getString(20)+"号")&&position!=0)
				time.setVisibility(View.GONE);
			else{
				time.setVisibility(View.VISIBLE);
				String thewarn=cursor.getString(20)+"号"+" "+(int)enegyall[position]+"千卡";
				time.setText(thewarn);
			}	
			name.setText(cursor.getString(0));
			// Column 21 picks the meal label: up to 10 breakfast, 11 to 15 lunch, above 15 dinner.
			int num=cursor.getInt(21);
			if(num>10&&num<=15)text.setText("午餐");
			else if(num>15)text.setText("晚餐");
			else if(num<=10)text.setText("早餐");
			return view;
		}
	}
}
