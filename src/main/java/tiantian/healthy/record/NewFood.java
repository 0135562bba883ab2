/*
 * Collects a new food's name, weight, unit and its energy, carbohydrate, protein and fat per 100
 * of weight, checks and scales them, then uploads the food through DataConnect unless the cloud
 * already has that name. The add button calls DataFormat.insetDb, which runs checkDb on the main
 * thread and, if it passes, shows the progress dialog and starts a thread for insetCloud. checkDb
 * leaves its results in finaldata, unitText and remarksText for insetCloud, and the thread reports
 * through mHandler: 0 success, 1 failed send, 2 name exists.
 */
package tiantian.healthy.record;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import tiantian.healthy.R;
import tiantian.healthy.util.Untils;
import tiantian.healthy.zother.net.DataConnect;

public class NewFood extends Activity {
	private static final int DIALOG_KEY = 0;
	private EditText co,protain,fat,foodname,weight,enegy,unit;//top右侧编辑部分
	String names="";
	private TextView tvenegy;//top左侧
	private ImageButton btadd,toggleView;
	/**
	 * True while tvenegy shows R.string.kal; false while it shows R.string.kj, in which case
	 * checkDb multiplies the scaled energy by 0.239.
	 */
	private boolean flag_dim=true;
	DataFormat df=new DataFormat();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newfood);
		names=getIntent().getStringExtra("name");
		btadd=(ImageButton)findViewById(R.id.btadd);
		toggleView=(ImageButton)findViewById(R.id.toggleView);
		foodname=(EditText)findViewById(R.id.foodname);
		weight=(EditText)findViewById(R.id.weight);
		enegy=(EditText)findViewById(R.id.enegy);
		protain=(EditText)findViewById(R.id.protain);
		fat=(EditText)findViewById(R.id.fat);
		co=(EditText)findViewById(R.id.co);
		unit=(EditText)findViewById(R.id.unit);
		tvenegy=(TextView)findViewById(R.id.tvenegy);
		foodname.setText(names);
		toggleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvenegy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(flag_dim)tvenegy.setText(getString(R.string.kj));
				else tvenegy.setText(getString(R.string.kal));
				flag_dim=!flag_dim;
			}
		});
		btadd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// btadd stays disabled while the upload thread runs; the handler's reply enables it
				// again. A form insetDb refuses enables it at once.
				btadd.setEnabled(false);
				if(!df.insetDb(foodname.getText().toString()))
					btadd.setEnabled(true);
			}
		});
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		ProgressDialog dlg = null;
		switch(id) {
		case DIALOG_KEY:
			dlg = new ProgressDialog(NewFood.this);
			dlg.setMessage("");
			dialog = dlg;
			break;
		}
		return dialog;
	}
	class DataFormat {
		/**
		 * Positions of each field in the 11-element array insetCloud uploads; s_weight is the last
		 * index.
		 */
		private int s_name=0,s_carbohydrate=1,s_unit=2,s_energy=3,s_fat=4,s_remark=5,s_uploader=6,s_userarea=7,s_usedcount=8,s_proprotein=9,s_weight=10;

		private String remarksText = "";
		private String unitText = "";

		/**
		 * Energy, carbohydrate, protein, fat, scaled to the entered weight by checkDb.
		 */
		float []finaldata={0,0,0,0};//处理后的最终数据
		public boolean insetDb(final String name) {
			boolean flag=false;
			if(checkDb(name))
			{
				// The scaled values pass through Untils.deletefloat before the upload thread reads
				// them.
				finaldata[0]=Untils.deletefloat(finaldata[0]);
				finaldata[1]=Untils.deletefloat(finaldata[1]);
				finaldata[2]=Untils.deletefloat(finaldata[2]);
				finaldata[3]=Untils.deletefloat(finaldata[3]);
				btadd.setEnabled(false);
				showDialog(DIALOG_KEY);
				new Thread() {
					@Override
					public void run() {
						insetCloud(name);
					}
				}.start();
				flag=true;
			}
			return flag;
		}

		public boolean checkDb(String name) {
			boolean flag=false;
			float finalweight=0;
			try {
				// Only the exact text "0" gets this message; "0.0" parses to 0 and is refused by
				// the weight check below, since 0 is not above a zero nutrient sum. Blank or
				// non-numeric text throws into the catch.
				if(weight.getText().toString().trim().equals("0"))
				{
					btadd.setEnabled(true);
					Toast.makeText(NewFood.this, "重量必须要大于0哦！", Toast.LENGTH_SHORT).show();
					return flag;
				}else finalweight=Float.valueOf(weight.getText().toString().trim());
			} catch (Exception e) {
				btadd.setEnabled(true);
				Toast.makeText(NewFood.this, "重量必须是数字哦！", Toast.LENGTH_SHORT).show();
				return flag;
			}
			try {
				finaldata[0]=Float.valueOf(enegy.getText().toString().trim());
			} catch (Exception e) {
				btadd.setEnabled(true);
				Toast.makeText(NewFood.this, "热量含量必须是数字哦！", Toast.LENGTH_SHORT).show();
				return flag;
			}
			try {
				finaldata[1]=Float.valueOf(co.getText().toString().trim());
			} catch (Exception e) {
				Toast.makeText(NewFood.this, "碳水化合物含量必须是数字哦！", Toast.LENGTH_SHORT).show();
				return flag;
			}
			try {
				finaldata[2]=Float.valueOf(protain.getText().toString().trim());
			} catch (Exception e) {
				Toast.makeText(NewFood.this, "蛋白质含量必须是数字哦！", Toast.LENGTH_SHORT).show();
				return flag;
			}
			try {
				finaldata[3]=Float.valueOf(fat.getText().toString().trim());
			} catch (Exception e) {
				Toast.makeText(NewFood.this, "脂肪含量必须是数字哦！", Toast.LENGTH_SHORT).show();
				return flag;
			}
			// Inputs are per 100 of weight: energy 200 at weight 150 becomes 300.
			finaldata[0]=finaldata[0]*finalweight/100;
			finaldata[1]=finaldata[1]*finalweight/100;
			finaldata[2]=finaldata[2]*finalweight/100;
			finaldata[3]=finaldata[3]*finalweight/100;
			if(!flag_dim)
			{
				// kJ to kcal
				finaldata[0]=0.239f*finaldata[0];
			}
			// All three were scaled by weight/100, so for a positive weight this refuses exactly
			// when the per-100 carbohydrate, protein and fat sum to 100 or more, e.g. 60 + 30 +
			// 15.
			if(finalweight<=(finaldata[1]+finaldata[2]+finaldata[3]))
			{
				Toast.makeText(NewFood.this, "食物数据不准确哦！", Toast.LENGTH_SHORT).show();
				btadd.setEnabled(true);
				return flag;
			}
			// After the name check, energy must lie within 0.5 to 1.5 times 4 × carbohydrate + 4 ×
			// protein + 9 × fat, unless those three sum to 0.1 or less: carbohydrate 20, protein
			// 5, fat 5 give 145, so energy 72.5 to 217.5 passes.
			if(name.equals(""))
			{
				Toast.makeText(NewFood.this, "名字不能为空哦", Toast.LENGTH_SHORT).show();
			}
			else if((finaldata[1]+finaldata[2]+finaldata[3])>0.1&&(finaldata[0]>(finaldata[1]*4+finaldata[2]*4+finaldata[3]*9)*1.5||finaldata[0]<(finaldata[1]*4+finaldata[2]*4+finaldata[3]*9)*0.5))
			{
				Toast.makeText(NewFood.this, "食物数据不准确哦，请检查后再上传吧", Toast.LENGTH_SHORT).show();
			} else 
			{
					// Only this branch returns true; a blank unit is sent as "一份".
					remarksText = " ";
					if((unit.getText().toString()).trim().equals(""))unitText = "一份";
					else unitText=unit.getText().toString().trim();
					flag=true;
			}
			return flag;
		}
		
		

		public void insetCloud(String name) {
			DataConnect dc=new DataConnect(NewFood.this);
			String []dbstring=new String[11];
			dbstring[s_name]=foodname.getText().toString().trim();
			dbstring[s_carbohydrate]=finaldata[1]+"";
			dbstring[s_unit]=unitText;
			dbstring[s_energy]=finaldata[0]+"";
			dbstring[s_fat]=finaldata[3]+"";
			dbstring[s_proprotein]=finaldata[2]+"";
			String weight_final=weight.getText().toString().trim();
			// An exact weight text of "100" is sent as "100.001"; any other text, such as "100.0",
			// goes as typed.
			if(weight_final.equals("100"))weight_final="100.001";
			dbstring[s_weight]=weight_final;
			dbstring[s_remark]=remarksText;
			dbstring[s_usedcount]="0";
			dbstring[s_uploader]="rfrf";
			dbstring[s_userarea]=" ";
			//查询云端
			String[][]cloudlist=dc.getSearchnameList(name, 0, NewFood.this);
			// A first cloud match of the same name means the food is there already: message 2, and
			// no upload.
			if(cloudlist!=null&&cloudlist.length>0&&cloudlist[0].length>1&&cloudlist[0][1].equals(name))
			{
				mHandler.sendEmptyMessage(2);
				NewFood.this.removeDialog(DIALOG_KEY);
			}
			else{
				// sendDb's result picks message 0 or 1; the progress dialog is removed on every
				// path.
				boolean flag=dc.sendDb(dbstring);
				NewFood.this.removeDialog(DIALOG_KEY);
				if(flag)
				{
					mHandler.sendEmptyMessage(0);
				} else 	mHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views; each message re-enables btadd, and only message 0 closes the screen.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			btadd.setEnabled(true);
			switch (msg.what) {
			case 0:
					Toast.makeText(NewFood.this, "食物上传成功", Toast.LENGTH_SHORT).show();
					finish();
				break;
			case 1:
				Toast.makeText(NewFood.this, "食物上传失败，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(NewFood.this, "食物已存在，请换个名字吧！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
