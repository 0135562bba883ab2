/*
 * Lists each nutrient as short, normal or over for today and opens MyNutrition for a tapped row.
 * onCreate wires up the list and the back button, then invilate runs checkhealthy so the static
 * arrays in foodrecord_Nutrition are current before a fresh adapter is attached. The adapter reads
 * nutrition_query_name and noNeeded by the same position, so both arrays must be at least as long
 * as the name array.
 */
package tiantian.healthy.ill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import tiantian.healthy.R;
import tiantian.healthy.body.MyNutrition;
import tiantian.healthy.tables.foodrecord_Nutrition;

public class ShowAdvice extends Activity{
	MyscoreAdpter adapter;
	private ImageButton toggleView;
	ListView listview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showmore);
		toggleView=(ImageButton)findViewById(R.id.toggleView);
		listview=(ListView)findViewById(R.id.listview);
		// This adapter is bound before checkhealthy runs and is replaced by the one invilate
		// attaches at the end of onCreate.
		adapter=new MyscoreAdpter(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(ShowAdvice.this,MyNutrition.class);
				Bundle bundle=new Bundle();
				// Since getCount is the length of nutrition_query_name, the position passed is
				// that nutrient's index in the array.
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				startActivity(intent);								
			}    		
    	});
		toggleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
		});
		invilate();
		
	}
	public void onResume(){
		super.onResume();
		
	}
	/**
	 * Rebuilding the adapter after checkhealthy makes the rows show the new statuses. Only
	 * onCreate calls this, so returning to the screen through onResume does not refresh it.
	 */
	public void invilate(){
		foodrecord_Nutrition un=new foodrecord_Nutrition(this);
		un.checkhealthy()	;
		adapter=new MyscoreAdpter(this);
		listview.setAdapter(adapter);
	}
	class MyscoreAdpter extends BaseAdapter {

		private LayoutInflater mInflater;
		public MyscoreAdpter(Context context) {
			mInflater = LayoutInflater.from(context);
			
		}

		public int getCount() {
			return foodrecord_Nutrition.nutrition_query_name.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
	
		TextView name,full;
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new row is inflated on every call without reusing convertView. The name and full
			// fields only hold the views of the latest row.
			convertView = mInflater.inflate(R.layout.score_adapter, parent,false);
		    name=(TextView)convertView.findViewById(R.id.name);
		    full=(TextView)convertView.findViewById(R.id.full);
		    name.setText(foodrecord_Nutrition.nutrition_query_name[position]+"");
		    // -1 shows blue "short", 0 shows grey "normal", and any other value shows dark-red
		    // "over".
		    if(foodrecord_Nutrition.noNeeded[position]==-1) {
		    	full.setTextColor(0xff0099CC);
		    	full.setText("摄入不足");
		    }  else if(foodrecord_Nutrition.noNeeded[position]==0)
		    {
		    	full.setTextColor(0xffAAAAAA);
		    	full.setText("摄入正常");
		    }  else {
		    	full.setTextColor(0xff900000);
		    	full.setText("已过量");
		    }
			return convertView;

		}

	}
}
