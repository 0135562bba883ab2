/*
 * Shows the user's BMI, its category and a target weight, plus a line chart of recorded weights.
 * All loading happens in initdatas, which onResume calls. The values are therefore refreshed each
 * time the screen comes back, including after the add button opens Me.
 */
package tiantian.healthy.body;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import tiantian.healthy.R;
import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.data.UStorage;
import tiantian.healthy.util.Untils;
import tiantian.healthy.zother.widget.MyLine;

public class MyWeight extends Activity {

	ImageButton toggleView;
	ImageButton btadd;
	String[] weightdate = null;
	float[] weight = null;
	float[] x_line = null;
	MyLine myline;
	TextView mytext1,mytext2,mytext11,mytext22;

	
	String best="65";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weightshow);
		myline = (MyLine) findViewById(R.id.myline);
		toggleView = (ImageButton) findViewById(R.id.toggleView);
		btadd = (ImageButton) findViewById(R.id.btadd);
		mytext1=(TextView) findViewById(R.id.mytext1);
		mytext2=(TextView) findViewById(R.id.mytext2);
		mytext11=(TextView) findViewById(R.id.mytext11);
		mytext22=(TextView) findViewById(R.id.mytext22);
		
		
		btadd.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
      			Bundle bundle=new Bundle();
      			bundle.putInt("first",4);
      			intent.putExtras(bundle);
      			intent.setClass(MyWeight.this, Me.class);
      			MyWeight.this.startActivity(intent);
				
			}
		});
		toggleView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyWeight.this.finish();
			}
		});
	}


	public void initdatas(){
		UStorage eu = new UStorage(MyWeight.this);
		//get body claaify heigh weight
		int[] bodydate = eu.getBodypreference();//身高，体重
		//get best 

			getbmi(bodydate[1],bodydate[0]);
			mytext22.setText(best+"千克");
		
		
		Dbhelper nw = Dbhelper.getInstance(MyWeight.this);
		Cursor cursor=nw.query_rec("weightdb");
		
		if(cursor!=null&&cursor.getCount()!=0){
		
		cursor.moveToFirst();
		  // Column 0 is the date and column 1 the weight, and the x positions run 1..n. With no
		  // rows the arrays keep their previous values, null on the first load, and are still
		  // passed to myline.init.
		  weight = new float[cursor.getCount()];
				x_line = new float[cursor.getCount()];
				weightdate= new String[cursor.getCount()];
				for(int i=0;i<cursor.getCount();i++){
					weight[i]=cursor.getFloat(1);
					x_line[i]=i+1;
					weightdate[i]=cursor.getString(0);
					cursor.moveToNext();
				}
		
		
		}
		if(cursor!=null)
			cursor.close();
	
		myline.init(x_line, weight, weightdate);
	}
	public  String getbmi(int w,int h){
		String s;
		// Height is taken in centimetres and converted to square metres, and h*h is int arithmetic
		// before the float factor applies. For example, h=170 gives 2.89, so w=65 gives a BMI near
		// 22.5 and the category 体重适中. best becomes about 60.7 (21 × 2.89) before deletefloat.
		float heightSquared=h*h * 1.0f / 10000;
		float bmi= w/heightSquared * 1.0f;
		// A height of 0 makes bmi infinite or NaN. Either value fails every comparison here and
		// falls through to the last branch.
		if (bmi < 18.5) {
		   s=" 体重过轻";
		}else if (bmi < 25) {
			 s=" 体重适中";
		} else if (bmi < 30) {
		   s=" 稍微肥胖";
		} else if (bmi < 35) {
		   s=" 肥胖";
		}else{
			s=" 非常肥胖";
		}
		best=Untils.deletefloat(21*heightSquared)+"";
		
		String bmiText=Untils.deletefloat(bmi)+"";
		
		
		mytext11.setText(s);
		mytext1.setText("BMI:"+bmiText);
		
		
		
		return s;
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		initdatas();

	}

}
