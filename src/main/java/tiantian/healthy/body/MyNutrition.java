/*
 * Charts one nutrient's daily totals from the food record. The integer "position" extra picks the
 * nutrient by indexing the parallel arrays of foodrecord_Nutrition. Those arrays supply the title,
 * the summed column and the upper and lower bounds. initdatas sums that column per date, checks
 * each day against the bounds and passes the item list to the graph view once. The add button
 * forwards the same position to RecordMain.
 */
package tiantian.healthy.body;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import tiantian.healthy.R;
import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.record.RecordMain;
import tiantian.healthy.tables.foodrecord_Nutrition;
import tiantian.healthy.zother.widget.MyChartView;
import tiantian.healthy.zother.widget.MyLine;
import tiantian.healthy.zother.widget.line.StudyGraphItem;
import tiantian.healthy.zother.widget.line.StudyGraphView;

public class MyNutrition extends Activity {

	ImageButton toggleView,btadd;
	int numclassfy=0;
	TextView titles;
	HashMap<Double, Double> map;
	String[] weightdate = null;
	float[] weight = null;
	float[] x_line = null;
	MyChartView tu;
	MyLine myline;
	
	private ArrayList<StudyGraphItem> studyGraphItems;
	private StudyGraphView studyGraph;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mynutrition);
		myline = (MyLine) findViewById(R.id.myline);
		toggleView = (ImageButton) findViewById(R.id.toggleView);
		btadd = (ImageButton) findViewById(R.id.btadd);
		titles=(TextView) findViewById(R.id.titles);
		
		btadd.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(MyNutrition.this,RecordMain.class);
				Bundle bundle=new Bundle();
				bundle.putInt("position",numclassfy);
				intent.putExtras(bundle);
				MyNutrition.this.startActivity(intent);
			}
		});
		toggleView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyNutrition.this.finish();
			}
		});
		
		// The caller must pass a valid index. The default of -1 is used directly as an array index
		// in the next line and in initdatas, so it would throw.
		numclassfy=getIntent().getIntExtra("position",-1);
		titles.setText(foodrecord_Nutrition.nutrition_query_name[numclassfy]);
		initUI();
	}
	private void initUI() {
		studyGraph = (StudyGraphView) findViewById(R.id.study_graph);
		initdatas();
	}
	public void initdatas(){
		Dbhelper nb = Dbhelper.getInstance(MyNutrition.this);

		
		// Returns one row per distinct date: column 0 is the summed nutrient and column 1 is the
		// date string used for the label.
		Cursor cursor = nb.querysimple(" select sum ("+foodrecord_Nutrition.nutrition_query[numclassfy]+" ) , date  from foodrecord group by date ");
		
		studyGraphItems = new ArrayList<StudyGraphItem>();

		if (cursor!=null&&cursor.getCount() != 0) {
			// With exactly one row, two blank zero items go first so the graph still gets three
			// points, the same count as the empty case below.
			if(cursor.getCount()<2){
			
				studyGraphItems.add(new StudyGraphItem("", 0,false, false));
				studyGraphItems.add(new StudyGraphItem("", 0,false, false));
	
			}
			while (cursor.moveToNext()) {
				// For example, with an upper bound of 100, a day summing to 120 takes this branch
				// with flags false,true. A day of 80 against a lower bound of 90 gets false,false.
				// A value between the bounds, inclusive, uses the three-argument item with true.
				if (cursor.getFloat(0)>foodrecord_Nutrition.nutrions_MAX[numclassfy]) {//高于正常
					studyGraphItems.add(new StudyGraphItem(cursor.getString(1)+"号", cursor.getFloat(0), false,true));
				}else if(cursor.getFloat(0)<foodrecord_Nutrition.nutrions_MIX[numclassfy]){//低于正常
					studyGraphItems.add(new StudyGraphItem(cursor.getString(1)+"号", cursor.getFloat(0), false,false));
					
				}else{
					studyGraphItems.add(new StudyGraphItem(cursor.getString(1)+"号", cursor.getFloat(0), true));
				}
			}
		}else{
			//如果没数据
			studyGraphItems.add(new StudyGraphItem("", 0,false, false));
			studyGraphItems.add(new StudyGraphItem("", 0,false, false));
			studyGraphItems.add(new StudyGraphItem("", 0,false, false));
		}
		studyGraph.setData(studyGraphItems);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

}
