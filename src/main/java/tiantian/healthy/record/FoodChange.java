/*
 * Edits one stored food record: the intent's "lists" array fills the name, four nutrient fields,
 * the weight and the time, and saving rewrites the record through Dbhelper.updateRecord. The seek
 * bar scales the weight and nutrients by progress/50, starting from the values the activity opened
 * with, through a DataFormat whose checkDb parses, scales and writes back the four fields. Saving
 * runs checkDb(1), so the fields are stored as shown, together with the scaled weight and the
 * picked hour and minute.
 */
package tiantian.healthy.record;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.TimeZone;

import tiantian.healthy.R;
import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.tables.foodrecord_Nutrition;
import tiantian.healthy.util.Untils;

public class FoodChange extends Activity{
	private ImageButton btadd,toggleView;
	private EditText enegy,protain,fat,co;
	private TextView nametv;
	TextView mydate;
	SeekBar myseek;
	TextView myweight;
	TimePickerDialog mTimePickerDialog;
	
	/**
	 * Weight taken from the intent; every seek scales this value, not the weight currently shown.
	 */
	float finalweight;
	String names="";
	/**
	 * Intent extras by index: 0 name, 1 energy, 2 carbohydrate (co), 3 protein, 4 fat, 5 weight in
	 * grams, 6 the key passed to updateRecord, 7 hour, 8 minute. The array is never modified, so
	 * every seek starts from these figures.
	 */
	String[] lists=null;
	int hour=0,minite=0;
	DataFormat df=new DataFormat();
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);//设置是否开启标题的方法
		setContentView(R.layout.foodchange);
		
		nametv=(TextView)this.findViewById(R.id.nametv);
		mydate=(TextView)this.findViewById(R.id.mydate);
		btadd=(ImageButton)this.findViewById(R.id.btadd);
		myseek=(SeekBar)this.findViewById(R.id.myseek);
		myweight=(TextView)this.findViewById(R.id.myweight);
		toggleView=(ImageButton)this.findViewById(R.id.toggleView);
		
		enegy=(EditText)this.findViewById(R.id.enegy);
		protain=(EditText)this.findViewById(R.id.protain);
		fat=(EditText)this.findViewById(R.id.fat);
		co=(EditText)this.findViewById(R.id.co);
		
		lists=getIntent().getStringArrayExtra("lists");
		nametv.setText(lists[0]);
		enegy.setText(lists[1]);
		co.setText(lists[2]);
		protain.setText(lists[3]);
		fat.setText(lists[4]);
		myweight.setText(lists[5]+"克");
		// Float.valueOf and Integer.valueOf throw NumberFormatException if these entries are not
		// numbers.
		finalweight=Float.valueOf(lists[5]);
		hour=Integer.valueOf(lists[7]);
		minite=Integer.valueOf(lists[8]);
		mydate.setText(hour+"点"+minite+"分");
		
		
		mydate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showTimePickerDialog();
			}			
		});
		
		myseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			float weight_seek=finalweight;
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress 50 keeps the original amounts; for example, finalweight 200 at progress
				// 75 gives dims 1.5 and a shown weight of 300克.
				float dims=(float)seekBar.getProgress()/(float)50;
				weight_seek=finalweight*dims;
				weight_seek=Untils.deletefloat(weight_seek);
				myweight.setText(weight_seek+"克");
				//更新数据: scaled from the record's own figures, as the weight is
				enegy.setText(lists[1]);
				co.setText(lists[2]);
				protain.setText(lists[3]);
				fat.setText(lists[4]);
				// Restoring the original fields first means checkDb scales from the record's own
				// values instead of compounding earlier seeks; this local DataFormat leaves the
				// activity's df.finaldata untouched.
				DataFormat df=new DataFormat();
				df.checkDb(dims);
			}
		});
		
		toggleView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				FoodChange.this.finish();
			}
		});
		
		btadd.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Saves the fields as they are currently shown.
				df.insetDb(nametv.getText().toString());
			}
		});
	}
	
	private void showTimePickerDialog() {
		// 建立Listener，初始化时需要用到他
		TimePickerDialog.OnTimeSetListener pickerOnTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hourOfDay,
					int minute) {
				hour=hourOfDay;
				minite=minute;
				mydate.setText(hour+"时"+minite+"分");
				mTimePickerDialog.dismiss();//关闭对话框的语句
			}
		};
		
		// The picker opens at the current clock time, not at the record's stored hour and minute.
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute =  calendar.get(Calendar.MINUTE);
		mTimePickerDialog = new TimePickerDialog(this, pickerOnTimeSetListener,
				hourOfDay, minute, true);
		mTimePickerDialog.show();
	}


	 class DataFormat{
		
		/**
		 * Energy, carbohydrate, protein and fat in that order, as left by the last checkDb call;
		 * insetDb writes these values.
		 */
		float[] finaldata={0,0,0,0};
		
		/**
		 * checkDb(1) re-reads the fields without rescaling them, because a seek has already
		 * written scaled numbers into them, while the weight is recomputed from the seek bar's
		 * current progress. Nothing is written, and false is returned, if any field is not a
		 * number.
		 */
		public boolean insetDb(String name){
			boolean res=false;
			if(checkDb(1)){
				String listvalues="name = \"" + name.replace("\"", "\"\"")+"\" , " +
						 " enegy = " + finaldata[0] +
						 " ,  co =" + finaldata[1]+
						 ", protain = " + finaldata[2] +
						 " ,  fat = " + finaldata[3]+
						 " ,  folder = " + Untils.deletefloat(finalweight*((float)myseek.getProgress()/(float)50))+
						 " ,  hour = " + hour+
						 " ,  minite = " + minite+
						 " ";
				 Dbhelper nb=Dbhelper.getInstance(FoodChange.this);
				 // lists[6] identifies the record; the new values are passed as column = value
				 // pairs.
				 nb.updateRecord(listvalues, lists[6]);
				foodrecord_Nutrition.haschecked=false;
		    	Toast.makeText(FoodChange.this, "恭喜，修改成功", Toast.LENGTH_SHORT).show();
		    	FoodChange.this.finish();
				res=true;
			}		
			return res;	
		}
		
		/**
		 * Parses the four fields in order and stops at the first one that is not a number, showing
		 * a toast for it; values parsed before the failure stay in finaldata, but no field is
		 * rewritten. Only when all four parse are they multiplied by dims, passed through
		 * Untils.deletefloat and shown.
		 */
		public boolean checkDb(float dims){
			boolean res=true;
			try{
				finaldata[0]=Float.valueOf(enegy.getText().toString().trim());
			}catch(Exception e){
				// Only a failure on this first field re-enables the add button.
				btadd.setEnabled(true);
				Toast.makeText(FoodChange.this, "热量含量必须是数字哦！", Toast.LENGTH_SHORT).show();
				res=false;
				return res;
			}
			try{
				finaldata[1]=Float.valueOf(co.getText().toString().trim());
			}catch(Exception e){
				Toast.makeText(FoodChange.this, "碳水化合物含量必须是数字哦！", Toast.LENGTH_SHORT).show();
				res=false;
				return res;
			}
			try{
				finaldata[2]=Float.valueOf(protain.getText().toString().trim());
			}catch(Exception e){
				Toast.makeText(FoodChange.this, "蛋白质含量必须是数字哦！", Toast.LENGTH_SHORT).show();
				res=false;
				return res;
			}
			try{
				finaldata[3]=Float.valueOf(fat.getText().toString().trim());
			}catch(Exception e){
				Toast.makeText(FoodChange.this, "脂肪含量必须是数字哦！", Toast.LENGTH_SHORT).show();
				res=false;
				return res;
			}
			finaldata[0]=Untils.deletefloat(finaldata[0]*dims);
			finaldata[1]=Untils.deletefloat(finaldata[1]*dims);
			finaldata[2]=Untils.deletefloat(finaldata[2]*dims);
			finaldata[3]=Untils.deletefloat(finaldata[3]*dims);
			
			enegy.setText(finaldata[0]+"");
			co.setText(finaldata[1]+"");
			protain.setText(finaldata[2]+"");
			fat.setText(finaldata[3]+"");
			
			return res;
		}
	}	
}
