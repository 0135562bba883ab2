/*
 * Shows nutrition advice based on the static indices foodrecord_Nutrition.LESS and MUCH, with
 * buttons leading to the record screen or to ShowAdvice. onCreate first calls invilate, which runs
 * getSuit to collect names from "illness" table rows whose first column equals LESS and attaches
 * the adapter. It then wires the buttons and builds the advice text. The list is hidden at the end
 * of onCreate whatever invilate did, so only the text and buttons show.
 */
package tiantian.healthy.ill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tiantian.healthy.R;
import tiantian.healthy.data.Outdbhelper;
import tiantian.healthy.record.RecordMain;
import tiantian.healthy.tables.foodrecord_Nutrition;

public class ShowIll extends Activity{

	

	TextView back;
	TextView tp;
	Button showyou;
	Button showyou2;
	ListView tips;

	List<Map<String,String>> suitlist=new ArrayList<Map<String,String>>();



	String mytext="";

	String[] illname=null;


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showill);
		back=(TextView)findViewById(R.id.back);
		tp=(TextView)findViewById(R.id.text);
		showyou=(Button)findViewById(R.id.showyou);
		showyou2=(Button)findViewById(R.id.showyou2);
		tips=(ListView)findViewById(R.id.tips);


		invilate();
		back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();

			}

		});

		showyou.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(ShowIll.this, RecordMain.class);
				// The "suit" extra is set to true for RecordMain; this screen finishes after
				// starting it.
				intent.putExtra("suit", true);
				startActivity(intent);

				finish();

			}

		});


		showyou2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(ShowIll.this, ShowAdvice.class);
				startActivity(intent);

				finish();

			}

		});



		mytext="";

		// MUCH is read only when LESS is not -1; with both set, the text holds two lines joined by
		// "\n".
		if(foodrecord_Nutrition.LESS!=-1){
			mytext="推荐富含"+foodrecord_Nutrition.nutrition_query_name[foodrecord_Nutrition.LESS]+"食物";
			showyou.setVisibility(View.VISIBLE);
			if(foodrecord_Nutrition.MUCH!=-1){
				if(!mytext.equals(""))mytext+="\n";
				mytext+="减少摄入富含"+foodrecord_Nutrition.nutrition_query_name[foodrecord_Nutrition.MUCH]+"食物";
			}
		}else{

			showyou.setVisibility(View.GONE);



		}

		// This hides the list even if invilate attached an adapter.
		tips.setVisibility(View.GONE);

		tp.setText(mytext);




	}




	public void onResume(){
		super.onResume();


	}






	public void getSuit(){
		// Slots start as "" so the compaction loop can call equals without meeting null; row i is
		// stored at index i.
		String[] illniess=new String[50];
		for(int i=0;i<50;i++){illniess[i]="";}
		Outdbhelper dbHelper = new Outdbhelper(ShowIll.this);
		Cursor cursor = dbHelper.query("illness");
		int k = 0;
		if(cursor != null && cursor.getCount()>0){
			// The first moveToNext moves the cursor from before the first row onto it.
			cursor.moveToNext();
			for(int i=0;i<cursor.getCount();i++){
				int id=cursor.getInt(0);
				if(id==foodrecord_Nutrition.LESS){
					illniess[i]=cursor.getString(2);
					k++;
				}	

				cursor.moveToNext();
			}
		}

		// k counts matching rows; for ids [3,5,3] with LESS=3, slots 0 and 2 are filled, k=2, and
		// illname holds rows 0 and 2 in order.
		illname=new String[k];
		

		k=0;
		for(int m=0;m<illniess.length;m++){
			if(!illniess[m].equals("")){
				illname[k]=illniess[m];
				k++;
			}
		}









	}







	protected void onDestory(){
		super.onDestroy();

	}










	/**
	 * 刷新界面
	 */
	public void invilate(){
		getSuit();
		if(illname!=null && illname.length>0){
			MyscoreAdpter adapter = new MyscoreAdpter(this,illname);
			tips.setAdapter(adapter);
		}else{
			tips.setVisibility(View.GONE);
		}




	}








	class MyscoreAdpter extends BaseAdapter {
		TextView detail;
		TextView name;

		private LayoutInflater mInflater;
		/**
		 * The array argument is not kept; getView and getCount read the outer illname field.
		 */
		public MyscoreAdpter(Context context,String[] name){
			this.mInflater = LayoutInflater.from(context);        
		}		

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			convertView = mInflater.inflate(R.layout.fit_adapter, parent, false);


			detail=(TextView)convertView.findViewById(R.id.detail);
			name=(TextView)convertView.findViewById(R.id.name);


			// Only the name line is shown, since illness rows carry no detail text here.
			detail.setVisibility(View.GONE);
			name.setText(illname[position]);





			return convertView;    
		}
		@Override
		public int getCount() {
			return illname.length;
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






}
