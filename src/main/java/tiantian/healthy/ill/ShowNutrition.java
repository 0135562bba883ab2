/*
 * Shows one food's nutrients, scaled to the meal chosen by the hour, and saves the food as a
 * record. onCreate reads the nutrient array, name, weight and portion from the intent extras and
 * keeps an unscaled copy. getpesent then scales the working values by the factor
 * SearchUntil.insertFood returns for the meal's calorie share, and onResume calls refresh to fill
 * the labels and build advice from chooselist. Changing the meal rescales from the unscaled copy,
 * while the weight dialog multiplies the current values. Saving writes energy, protein, fat and
 * carbohydrate through Dbhelper and opens FoodList.
 */
package tiantian.healthy.ill;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tiantian.healthy.R;
import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.data.UFoodFit;
import tiantian.healthy.data.UStorage;
import tiantian.healthy.record.FoodList;
import tiantian.healthy.record.SearchUntil;
import tiantian.healthy.tables.foodrecord_Nutrition;
import tiantian.healthy.util.Untils;

public class ShowNutrition extends Activity{
	/**
	 * Working nutrient values for the current weight: index 0 energy, 1 water, 2 protein, 3 fat, 4
	 * shan, 5 carbohydrate, and 6 to 14 the micronutrients named by the *_index fields.
	 */
	float[] selectlist;
	/**
	 * Unscaled copy of the extras array; getpesent always multiplies from this copy, so repeated
	 * meal changes do not compound.
	 */
	float[] selectlist2;
	/**
	 * Advice flag per selectlist index: -1 none, 1 too much, 11 too little. getMainHealth sets
	 * them and refresh reads indices 2, 3 and 5.
	 */
	int[] chooselist;
	TextView showhealth,more,eattime,name,showfit;
	TextView weight,enegy,co,water,protain,fat,vc1,vc2,vc3,vc4,na,ca,fe;
	TextView other1,other2,other3,bt1;
	
	TextView h_protain,h_fat,h_enegy,h_co,h_vc,h_ve,h_vb1,h_vb2,h_vb3;
	TextView h_dan,h_na,h_ga,h_fe,h_shan;
	ImageButton share ;
	LinearLayout layoutweight,layoutwater,layoutco,layoutprotain,layoutfat;
	LinearLayout layoutvc,layoutve,layoutvb1,layoutvb2,layoutvb3;
	LinearLayout layoutdan,layoutna,layoutga,layoutfe,layoutenegy,layoutshan;
	LinearLayout layoutmore;
	
	private ImageButton toggleView;
	/**
	 * Seek bar factor, progress divided by 50; reset to 1 each time the weight dialog opens, so OK
	 * without dragging leaves values unchanged.
	 */
	float dims=1;
	/**
	 * myweight is the grams currently shown; mweight2 keeps the weight before meal scaling, and
	 * getpesent multiplies from it.
	 */
	float myweight=100,mweight2=100;
	/**
	 * Thresholds at or above which a row is marked high: 0 na, 1 ga, 2 fe, 3 shan, 4 dan, 5 vc, 6
	 * ve, 7 vb1, 8 vb2, 9 vb3.
	 */
	float[] hightlevl={2506,144,10,16,253,17,(float) 7.75,(float) 0.24,(float) 0.29,(float) 4.83};
	/**
	 * Portion label that refresh puts before the weight on the first display only.
	 */
	String myname="",mydim="一份";
	boolean isfitable=false;
	int mytime=0;
	/**
	 * Factor returned by SearchUntil.insertFood, applied to the weight and to every nutrient.
	 */
	float mypeset=1;
	public int eattype=0; // 0早餐，1 午餐, 2晚餐
	public float eattypepesent=0; //各餐摄入热量 百分比
	List<Map<String, String>> suitlist=new ArrayList<Map<String, String>>();
	/**
	 * Positions in selectlist of each micronutrient row; refresh indexes selectlist with the same
	 * numbers written as literals.
	 */
	public int vc_index=13;
	public int ve_index=9;
	public int vb1_index=6;
	public int vb2_index=7;
	public int vb3_index=8;
	public int na_index=10;
	public int ga_index=11;
	public int fe_index=12;
	public int dan_index=14;
	public int shan_index=4;
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shownutrition);
		toggleView=(ImageButton) findViewById(R.id.toggleView);
		share = (ImageButton) findViewById(R.id.share);
		
		layoutmore =(LinearLayout) findViewById(R.id.layoutmore);
		layoutweight =(LinearLayout) findViewById(R.id.layoutweight);
		layoutwater =(LinearLayout) findViewById(R.id.layoutwater);
		layoutco =(LinearLayout) findViewById(R.id.layoutco);
		layoutprotain =(LinearLayout) findViewById(R.id.layoutprotain);
		layoutfat 	=(LinearLayout) findViewById(R.id.layoutfat);
		layoutenegy =(LinearLayout) findViewById(R.id.layoutenegy);
		
		layoutna  =(LinearLayout) findViewById(R.id.layoutna);
		layoutga  =(LinearLayout) findViewById(R.id.layoutga);
		layoutfe  =(LinearLayout) findViewById(R.id.layoutfe);
		layoutvc = (LinearLayout) findViewById(R.id.layoutvc);
			
		layoutve  =(LinearLayout) findViewById(R.id.layoutve);
		layoutvb1 =(LinearLayout) findViewById(R.id.layoutvb1);
		layoutvb2  =(LinearLayout) findViewById(R.id.layoutvb2);
		layoutvb3  =(LinearLayout) findViewById(R.id.layoutvb3);
		layoutdan =(LinearLayout) findViewById(R.id.layoutdan);
		layoutshan  =(LinearLayout) findViewById(R.id.layoutshan);
		
		showhealth=(TextView) findViewById(R.id.showhealth);
		more=(TextView) findViewById(R.id.more);
		eattime=(TextView) findViewById(R.id.eattime);
		h_protain=(TextView) findViewById(R.id.h_protain);
		h_co=(TextView) findViewById(R.id.h_co);
		h_enegy=(TextView) findViewById(R.id.h_enegy);
		h_fat=(TextView) findViewById(R.id.h_fat);
		h_na=(TextView) findViewById(R.id.h_na);
		h_ga=(TextView) findViewById(R.id.h_ga);
		h_fe=(TextView) findViewById(R.id.h_fe);
		h_vc=(TextView) findViewById(R.id.h_vc);
		h_ve=(TextView) findViewById(R.id.h_ve);
		h_vb1=(TextView) findViewById(R.id.h_vb1);
		h_vb2=(TextView) findViewById(R.id.h_vb2);
		h_vb3=(TextView) findViewById(R.id.h_vb3);
		h_dan=(TextView) findViewById(R.id.h_dan);
		h_shan=(TextView) findViewById(R.id.h_shan);
		
		name=(TextView) findViewById(R.id.name);
		showfit=(TextView) findViewById(R.id.showfit);
		
		weight=(TextView) findViewById(R.id.weight);
		enegy=(TextView) findViewById(R.id.enegy);
		co=(TextView) findViewById(R.id.co);
		water=(TextView) findViewById(R.id.water);
		protain=(TextView) findViewById(R.id.protain);
		fat=(TextView) findViewById(R.id.fat);
		
		
		vc1=(TextView) findViewById(R.id.vc1);
		vc2=(TextView) findViewById(R.id.vc2);
		vc3=(TextView) findViewById(R.id.vc3);
		vc4=(TextView) findViewById(R.id.vc4);//vc,ve,vb1,vb2
		na=(TextView) findViewById(R.id.na);
		ca=(TextView) findViewById(R.id.ca);
		fe=(TextView) findViewById(R.id.fe);
		
		other1=(TextView) findViewById(R.id.other1);
		other2=(TextView) findViewById(R.id.other2);
		other3=(TextView) findViewById(R.id.other3); //dan,vb3,shan
		bt1=(TextView) findViewById(R.id.bt1);
		
		// Everything below, listeners included, runs only when extras are present; without them
		// selectlist stays null and refresh skips the nutrient rows.
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			selectlist=bundle.getFloatArray("selectlist");
			
			// One flag per nutrient, all starting at -1, meaning no advice.
			chooselist=new int[selectlist.length];
			for(int i=0;i<selectlist.length;i++){
				chooselist[i]=-1;
			}
			
			myname=bundle.getString("name");
			// The weight arrives as a String, defaulting to "100"; a non-numeric value makes
			// Float.valueOf throw.
			myweight=Float.valueOf(bundle.getString("weight", "100"));
			mydim=bundle.getString("dim", "一份");
			// searchfit calls contains on the name, so a missing "name" extra (null) throws here.
			if(searchfit(myname)){
				isfitable=true;
				showfit.setTextColor(0xffaa0000);
				showfit.setText("您有搭配提醒 点击查看");
			}else{
				isfitable=false;
				showfit.setTextColor(0xff888888);
				showfit.setText("暂无搭配提醒");
			}
		
			// A one-character portion is either a count or a unit: "2" becomes "2份", while a unit
			// character X becomes "1X".
			if (mydim.length()==1){
				try{
					Float.valueOf(mydim);
					mydim=mydim+"份";
				}catch (Exception e){
					mydim="1"+mydim;
				}
			}
			
			share.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					Intent intent   =   new   Intent(Intent.ACTION_SEND);   
					intent.setType("text/plain");
					// Built from the label texts as refresh last set them, so the shared figures
					// match the screen.
					String textcontest=myname+": 热量"+enegy.getText().toString()+"千卡 "+"碳水化合物"+co.getText().toString()
							+"克 "+"蛋白质"+protain.getText().toString()+"克 "+"脂肪"+fat.getText().toString() + "克"
							+ "\n --来自天天健康管家";
					intent.putExtra(Intent.EXTRA_TEXT,textcontest);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(intent, "分享"));
				}
			});	
			
			more.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					layoutmore.setVisibility(View.VISIBLE);
					more.setVisibility(View.GONE);
				}
			});
			
			showfit.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					if(isfitable==true){
						Intent  intent=new Intent();
						intent.setClass(ShowNutrition.this,ShowFit.class);
						intent.putExtra("name",myname);
						startActivity(intent);		
					}
				}
			});	
			
			eattime.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Cycles through the meals by jumping to a sample hour: breakfast goes to 11
					// (lunch), lunch to 18 (dinner), dinner to 8 (breakfast).
					if(mytime<=10)
						mytime=11;
					else if(mytime>10 && mytime<=15)
						mytime=18;
					else 
						mytime=8;
					// Rescaling starts again from selectlist2 and mweight2, so a factor applied in
					// the weight dialog is replaced; refresh must come last to show the new
					// values.
					getpesent(mytime);
					seteattime();
					getMainHealth();
					refresh();
				}
			});
			
			bt1.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					showSaveAlert(mytime);
				}				
			});

			toggleView.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					ShowNutrition.this.finish();
				}
			});		
			weight.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					showProgressAlert();
				}
			});	
			// The current hour picks the initial meal.
			mytime=Untils.getNowHour();
			
			// The copies must be taken before getpesent, which overwrites selectlist and myweight.
			mweight2=myweight;  //临时数据保护
			selectlist2=new float[selectlist.length];
			for(int i=0;i<selectlist.length;i++){
				selectlist2[i]=selectlist[i];
			}
			getpesent(mytime);
			seteattime();
			getMainHealth();
		}
	}
	
	/**
	 * Picks the meal's share of daily calories from the hour: 11 to 15 gives 0.40, later hours
	 * 0.32, and up to 10 gives 0.28. It passes bodydate[0] times that share, the unscaled values
	 * and the meal's initFoodsall entry to SearchUntil.insertFood, then multiplies the weight and
	 * each nutrient by the returned factor. Example: bodydate[0] of 2000 at hour 12 gives a target
	 * of 800.
	 */
	public void getpesent(int mytime){
		int type_eat=0; //1 午餐, 2晚餐，0早餐，
		float pesent=(float) 1.0;
		if (mytime>10 && mytime<=15){  //午餐
			pesent=(float) (0.40);
			type_eat=1;
		}else if(mytime>15  ){ //晚餐
			pesent=(float) (0.32);
			type_eat=2;
		}else if(mytime<=10){ //早餐
			pesent=(float) (0.28);
			type_eat=0;
		}
		UStorage sh=new UStorage(this);
		int[] bodydate=sh.gescore();  
		mypeset=SearchUntil.insertFood(selectlist2, ShowNutrition.this, bodydate[0]*pesent, Untils.initFoodsall(this)[type_eat]);
		myweight=mweight2*mypeset;
		for(int i=0;i<selectlist.length;i++){
			try{
				selectlist[i]= selectlist2[i]*mypeset;
			}catch (Exception e) {
				selectlist[i]=0;
			}
		}
	}
	
	private void showDialog(Context context) {// 弹出对话框，使用内部类，new,click,add
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle("保存到记录本");
		b.setMessage("是否保存到记录本?");
		b.setPositiveButton("保存", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				showSaveAlert(mytime);	
				ShowNutrition.this.finish();
			}
		});
		b.setNegativeButton("直接退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				ShowNutrition.this.finish();
			}
		});		
		b.show();
	}
	
	private void showSureDialog(Context context) {// 弹出对话框，使用内部类，new,click,add
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle(myname);
		b.setMessage(eattime.getText() +" "+weight.getText() );
		b.setPositiveButton("保存", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				showSaveAlert(mytime);	
				ShowNutrition.this.finish();
			}
		});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});		
		b.show();
	}
	
	/**
	 * Turns the NutritionDb.nowFail code into a flag in chooselist. Codes 1 and 11 go to protein,
	 * 2 and 22 to fat, 3 and 33 to carbohydrate, as 1 (too much) or 11 (too little), the values
	 * refresh compares with. The returned string is always empty.
	 */
	public String getMainHealth(){
		String r="";
			if(NutritionDb.nowFail==-1){
				chooselist[0]=-1;
			}else if(NutritionDb.nowFail==1){ //蛋白质
				chooselist[2]=1;
			}else if(NutritionDb.nowFail==11){
				chooselist[2]=11;
			}else if(NutritionDb.nowFail==2){
				chooselist[3]=1;
			}else if(NutritionDb.nowFail==22){
				chooselist[3]=11;
			}else if(NutritionDb.nowFail==3){
				chooselist[5]=1;
			}else if(NutritionDb.nowFail==33){
				chooselist[5]=11;
			}

		return r;
	}
	
	/**
	 * Uses the same hour bounds as getpesent but stores shares 0.4, 0.3 and 0.3 in eattypepesent
	 * for showProgressAlert; it also sets eattype, which indexes initFoodsall there, and returns
	 * the meal label.
	 */
	public String seteattime(){
		String rs="";
		if(mytime>10 && mytime <=15){ // 午餐
			eattime.setText("午餐");
			rs="午餐";
			eattype=1;
			eattypepesent=(float) 0.4;
		}else if(mytime>15 ){ // 晚餐
			eattime.setText("晚餐");
			rs="晚餐";
			eattype=2;
			eattypepesent=(float) 0.3;
		}else if(mytime <=10){ // 早餐
			eattime.setText("早餐");
			rs="早餐";
			eattype=0;
			eattypepesent=(float) 0.3;
		}
		return rs;
	}
	
	/**
	 * True when the food name contains some namearray key that also appears in a UFoodFit.name
	 * entry without "+"; it stops at the first match.
	 */
	private boolean searchfit(String name){
		for(int j=0;j<UFoodFit.namearray.length;j++){
			if(name.contains(UFoodFit.namearray[j])){
				for(int i=0;i<UFoodFit.name.length;i++){
					if(UFoodFit.name[i].contains(UFoodFit.namearray[j])&& !UFoodFit.name[i].contains("+")){
						return true;							 
					}
				}
			}
		}
		return false;
	}
	/**
	 * textWarn is cleared at the start of each refresh and built again from chooselist.
	 */
	String textWarn="";
	/**
	 * Becomes true after the first refresh, so the portion label is shown once and later weights
	 * show grams alone.
	 */
	boolean hasshow=false;
	/**
	 * Redraws every label from selectlist and rebuilds the advice text; it runs from onResume,
	 * after a meal change and after the weight dialog.
	 */
	public void refresh(){
		textWarn="";
		// The nutrient rows are filled only for a 16-value array; otherwise only the advice area
		// below is updated.
		if(selectlist!=null && selectlist.length==16){
			name.setText(myname);
			if(!hasshow){
				weight.setText(mydim+Untils.deletefloat(myweight)+"克");
				hasshow=true;
			}else{
				weight.setText(Untils.deletefloat(myweight)+"克");
			}
			
			if(selectlist[0]<0.1)//热量 
				layoutenegy .setVisibility(View.GONE);
			if(selectlist[1]<0.1)// 水
				layoutwater .setVisibility(View.GONE);
			if(selectlist[5]<0.1)// 碳水
				layoutco .setVisibility(View.GONE);
			// Macronutrient ratios use protein plus fat plus carbohydrate. Example: protein 10,
			// fat 5, carbohydrate 25 give a total of 40, so protein 0.25 is high (over 0.24), fat
			// 0.125 is not (needs over 0.2) and carbohydrate 0.625 is high (over 0.45).
			float total= selectlist[5]+selectlist[2]+selectlist[3];
			
			if(selectlist[2]<0.1)// 蛋白质
				layoutprotain .setVisibility(View.GONE);
			if(total!=0 && selectlist[2]/total>0.24){
				h_protain.setBackgroundResource(R.drawable.three_color_green);
				h_protain.setText("高含量");
				if(chooselist[2]==1)
					textWarn+="您已摄入高蛋白食物，建议少量摄入。";
				else if(chooselist[2]==11)
					textWarn+="该食物可增加蛋白质供应，推荐您使用。";
			}
				
			if(total!=0 && selectlist[3]/total>0.2){
				h_fat.setBackgroundResource(R.drawable.three_color_green);
				h_fat.setText("高含量");
				if(chooselist[3]==1)
					textWarn+="您已摄入高脂肪食物，建议少量摄入。";
				else if(chooselist[3]==11)
					textWarn+="该食物可增加脂肪供应，推荐您使用。";
			}
			if(total!=0 && selectlist[5]/total>0.45){
				h_co.setBackgroundResource(R.drawable.three_color_green);
				h_co.setText("高含量");
				// A too-much carbohydrate flag adds no text; only the too-little case adds advice.
				if(chooselist[5]==1)
					;
				else if(chooselist[5]==11)
					textWarn+="该食物可增加碳水化合物供应，推荐您使用。";
			}
			// Energy divided by the current weight must exceed 256, and the test runs only when
			// the macronutrient total is nonzero.
			if(total!=0 && selectlist[0]/myweight>256){
				h_enegy.setBackgroundResource(R.drawable.three_color_green);
				h_enegy.setText("高含量");
			}	
			
				
			if(selectlist[3]<0.1)// 脂肪
				layoutfat.setVisibility(View.GONE);
			// Each micronutrient row is hidden below 0.1 and otherwise marked high at or above its
			// hightlevl entry; for example vc needs 17 or more.
			if(selectlist[13]<0.1)
				layoutvc.setVisibility(View.GONE);
			else if(selectlist[13]>=hightlevl[5]){
				h_vc.setBackgroundResource(R.drawable.three_color_green);
				h_vc.setText("高含量");
			}
				
			if(selectlist[9]<0.1)
				layoutve.setVisibility(View.GONE);
			else if(selectlist[9]>=hightlevl[6]){
				h_ve.setBackgroundResource(R.drawable.three_color_green);
				h_ve.setText("高含量");	
			}
			if(selectlist[6]<0.1)
				layoutvb1.setVisibility(View.GONE);
			else if(selectlist[6]>=hightlevl[7]){
				h_vb1.setBackgroundResource(R.drawable.three_color_green);
				h_vb1.setText("高含量");
			}	
			if(selectlist[7]<0.1)
				layoutvb2.setVisibility(View.GONE);
			else if(selectlist[7]>=hightlevl[8]){
				h_vb2.setBackgroundResource(R.drawable.three_color_green);
				h_vb2.setText("高含量");
			}
				
			if(selectlist[10]<0.1)
				layoutna.setVisibility(View.GONE);
			else if(selectlist[10]>=hightlevl[0]){
				h_na.setBackgroundResource(R.drawable.three_color_green);
				h_na.setText("高含量");
			}		
			if(selectlist[11]<0.1)
				layoutga.setVisibility(View.GONE);
			else if(selectlist[11]>=hightlevl[1]){
				h_ga.setBackgroundResource(R.drawable.three_color_green);
				h_ga.setText("高含量");
			}
				
			if(selectlist[12]<0.1)
				layoutfe.setVisibility(View.GONE);
			else if(selectlist[12]>=hightlevl[2]){
				h_fe.setBackgroundResource(R.drawable.three_color_green);
				h_fe.setText("高含量");
			}	
				
			if(selectlist[8]<0.1)
				layoutvb3.setVisibility(View.GONE);
			else if(selectlist[8]>=hightlevl[9]){
				h_vb3.setBackgroundResource(R.drawable.three_color_green);
				h_vb3.setText("高含量");
			}	
				
			if(selectlist[14]<0.1)// 其他
				layoutdan.setVisibility(View.GONE);
			else if(selectlist[14]>=hightlevl[4]){
				h_dan.setBackgroundResource(R.drawable.three_color_green);
				h_dan.setText("高含量");
			}		
				
			if(selectlist[4]<0.1)
				layoutshan.setVisibility(View.GONE);
			else if(selectlist[4]>=hightlevl[3]){
				h_shan.setBackgroundResource(R.drawable.three_color_green);
				h_shan.setText("高含量");
			}			
			
			// Values are rewritten on every call, so a rescale shows at once even for rows already
			// hidden.
			enegy.setText(Untils.deletefloat(selectlist[0])+"千卡");
			co.setText(Untils.deletefloat(selectlist[5])+"克");
			water.setText(Untils.deletefloat(selectlist[1])+"克");
			protain.setText(Untils.deletefloat(selectlist[2])+"克");
			fat.setText(Untils.deletefloat(selectlist[3])+"克");
			vc1.setText(Untils.deletefloat(selectlist[13])+"毫克");
			vc2.setText(Untils.deletefloat(selectlist[9])+"毫克");
			vc3.setText(Untils.deletefloat(selectlist[6])+"毫克");
			vc4.setText(Untils.deletefloat(selectlist[7])+"毫克");
			na.setText(Untils.deletefloat(selectlist[10])+"毫克");
			ca.setText(Untils.deletefloat(selectlist[11])+"毫克");
			fe.setText(Untils.deletefloat(selectlist[12])+"毫克");
			other1.setText(Untils.deletefloat(selectlist[14])+"毫克");
			other2.setText(Untils.deletefloat(selectlist[8])+"毫克");
			other3.setText(Untils.deletefloat(selectlist[4])+"克");
		}
		
		// With no advice the placeholder text is set but the view is hidden.
		if(textWarn.equals("")){
			textWarn="暂无饮食建议.";
			showhealth.setVisibility(View.GONE);
		}else{
			 showhealth.setVisibility(View.VISIBLE);
		}
		showhealth.setText(textWarn);
	}
	
	/**
	 * timestyle is written as the hour column, which the readers sort into breakfast (up to 10),
	 * lunch (11 to 15) and dinner. The callers pass the hour in mytime.
	 */
	public void showSaveAlert(float timestyle) { //1 午餐, 2晚餐，0早餐，
		// The array order is energy, carbohydrate, protein and fat, which differs from
		// selectlist's order.
		float[] datas={0,0,0,0};
		try{
			datas[0]=Float.valueOf(selectlist[0]);//enegy
			datas[1]=Float.valueOf(selectlist[5]);//co
			datas[2]=Float.valueOf(selectlist[2]);//protain
			datas[3]=Float.valueOf(selectlist[3]);//fat
		}catch(Exception e){
			Toast.makeText(ShowNutrition.this,"sorry ,not found!",Toast.LENGTH_SHORT).show();
		}
		Time t=new Time(); 
		t.setToNow(); // 取得系统时间。
		// Time.month counts from 0, so the fifth of March gives "3.5".
		String todayDate=(t.month+1)+"."+t.monthDay;
		// An empty name shows a prompt and stops before anything is written.
		if(myname.equals("")){
			Toast.makeText(ShowNutrition.this,"请输入食物名称",Toast.LENGTH_SHORT).show();
			return;
		}else{
			// Column order of insertdetail: quoted name, date, hour, minute 0, energy, protein, fat,
			// carbohydrate, 0 for water and the eleven other nutrients, weight, and an empty uri.
			String listvalues=quoteText(myname)+",\""+todayDate+"\","+timestyle+",0,"
					+Untils.deletefloat(datas[0])+ ","+Untils.deletefloat(datas[2])+","+Untils.deletefloat(datas[3])+","
					+Untils.deletefloat(datas[1])+",0,0,0,0,0,0,0,0,0,0,0,0 , "+myweight+" ,'' ";
			// After the insert, foodrecord_Nutrition.haschecked is cleared, then FoodList opens
			// and this screen closes.
			Dbhelper nb=Dbhelper.getInstance(ShowNutrition.this);
			nb.insertdetail(ShowNutrition.this, listvalues);
			foodrecord_Nutrition.haschecked=false;
			Toast.makeText(ShowNutrition.this,"保存成功！",Toast.LENGTH_SHORT).show();
			Intent  intent=new Intent();
			intent.setClass(ShowNutrition.this,FoodList.class);
			startActivity(intent);
			ShowNutrition.this.finish();
		}
	}
	
	/**
	 * Wraps the value in double quotes and doubles any inner quote, so a"b becomes "a""b".
	 */
	private static String quoteText(String value){
		return "\""+value.replace("\"", "\"\"")+"\"";
	}
	
	/**
	 * Opens a dialog with the remaining calories for the meal and a seek bar to scale the portion;
	 * OK applies the factor to the weight and all nutrients, then redraws.
	 */
	public void showProgressAlert(){
		AlertDialog dlg=new AlertDialog.Builder(this).create();
		
		dlg.show();
		Window window=dlg.getWindow();
		window.setContentView(R.layout.weight_seekview);
		Button btok=(Button) window.findViewById(R.id.btok);
		TextView left=(TextView) window.findViewById(R.id.left);
		TextView left8=(TextView) window.findViewById(R.id.left8);
		TextView leftshort=(TextView) window.findViewById(R.id.leftshort);
		// This local TextView hides the field of the same name, which is why the field is reached
		// through ShowNutrition.this.
		TextView myweight=(TextView) window.findViewById(R.id.myweight);
		SeekBar myseek=(SeekBar)window.findViewById(R.id.myseek);
		dims=1;
		// Called here for its side effect of setting eattype and eattypepesent, which the figures
		// below need, and for the meal label.
		String timetext=seteattime();
		myweight.setText(Untils.deletefloat(this.myweight)+"克   "+Untils.deletefloat(this.selectlist[0])+"千卡");
		UStorage sh=new UStorage(this);
		int[] bodydate=sh.gescore();  
		// The calories already eaten in this meal, truncated to an int.
		int now=(int) Untils.initFoodsall(this)[eattype];
		// Example: bodydate[0] of 2000 at lunch share 0.4 with 300 eaten shows 500, and the line
		// below shows 2000 x 0.4 x 0.8 − 300 = 340.
		left.setText(timetext+"还可摄入"+Untils.deletefloat(bodydate[0]*eattypepesent -now)+"千卡");
		left8.setText("8成饱还可摄入"+Untils.deletefloat(bodydate[0]*eattypepesent*(float)0.8  -now)+"千卡");
		// The weight-loss figure uses bodydate[2] in place of bodydate[0].
		leftshort.setText("减重时还可摄入"+Untils.deletefloat(bodydate[2]*eattypepesent -now)+"千卡");
		myseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			float  weight_seek=ShowNutrition.this.myweight;
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress 50 gives factor 1.0 and progress 75 gives 1.5; the preview scales from
				// the current weight, not from the last preview.
				dims=(float) (seekBar.getProgress() /50.0 );
				weight_seek=ShowNutrition.this.myweight* dims;
				// Energy is only shown scaled here. OK scales it with the rest.
				myweight.setText(Untils.deletefloat(weight_seek)+"克  "+Untils.deletefloat(selectlist[0]* dims)+"千卡");
    		}	
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
			}
		});
		btok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The factor multiplies the current values, so successive dialogs compound: 100 g
				// at 1.5 becomes 150 g, and then at 2.0 becomes 300 g.
				ShowNutrition.this.myweight=ShowNutrition.this.myweight*dims;
				// Energy (index 0) and every nutrient take the same last factor as the weight.
				for(int i=0;i<selectlist.length;i++){
					try{
						 selectlist[i]= selectlist[i]* dims;
					}catch (Exception e) {
						selectlist[i]=0;
					}
				}
				refresh();
				// The dialog closes only after refresh has shown the new values.
				dlg.cancel();
			}
		});
	}
	
	public boolean isnetok(){
		return Untils.isnetavilable(this);
	}
	
	/**
	 * Each resume redraws from selectlist, and this is also the first time the screen is filled
	 * after onCreate.
	 */
	@Override
	protected void onResume() {//声明周期的onRsume
		super.onResume();
		refresh();
	}

	@Override
	protected void onPause() {//声明周期的onPause
		super.onPause();
	}
	
	protected void onDestory(){
		super.onDestroy();
	}
}
