/*
 * Turns today's food records into health scores. getTimeScore sums today's energy and
 * macronutrients and passes them to getScoreForOne, which rates the carbohydrate, protein and fat
 * split and leaves its advice in the static Morning. getScore combines 30% of
 * foodrecord_Nutrition.finalHealthScore (refreshed by checkhealthy), 35% of the time score and 30%
 * of an intake-versus-target score. It subtracts 5 when UFit.getData returns true.
 */
package tiantian.healthy.ill;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Time;

import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.data.UFit;
import tiantian.healthy.data.UStorage;
import tiantian.healthy.tables.foodrecord_Nutrition;
import tiantian.healthy.util.Untils;

public class NutritionDb {
	
	/**
	 * Sums energy, carbohydrate, protein and fat (columns 1, 4, 2, 3) over today's records and
	 * scores the mix. Returns -1 when there are no records.
	 */
	public static int getTimeScore(Context context){
		Time t= new Time() ;
		t.setToNow(); 
		Dbhelper helper=Dbhelper.getInstance(context);
		Cursor c=helper.querytoday(context);
		int score=-1;
		if(c!=null&&c.getCount()!=0){
			c.moveToFirst();
			int numCount= c.getCount();
			float[] tempMorning=new float[]{0,0,0,0};
			for(int j=0;j<numCount;j++){
				tempMorning[0]+=c.getFloat(1);
				tempMorning[1]+=c.getFloat(4);
				tempMorning[2]+=c.getFloat(2);
				tempMorning[3]+=c.getFloat(3);
				c.moveToNext();
			}
			c.close();
			score=getScoreForOne(tempMorning,false);
		}
	     
		return score;
		
	}
	/**
	 * Converts the three macro sums, indexes 1 to 3 (index 0 is ignored), into truncated integer
	 * percents. It starts at 100 and takes off 20 or 27 for each share out of range, so the lowest
	 * result is 19. Each later rule overwrites the advice, so fat advice wins over protein advice,
	 * which wins over carbohydrate advice. For example, a 30/50/20 split loses 20 for protein and
	 * scores 80. A zero total returns -1 and resets Morning to the no-advice text.
	 */
	public static int getScoreForOne(float[] tempMorning,boolean his){
		String mMorning="暂无建议";
		Time t= new Time() ;
		t.setToNow(); 
		int score=-1;
		float total=tempMorning[1]+tempMorning[2]+tempMorning[3];
		if(total>0){
	        int now1=(int) (tempMorning[1]*100/total);
			int now2=(int) (tempMorning[2]*100/total);
			int now3=(int) (tempMorning[3]*100/total);
			score=100;
			if(now1<=28){
				mMorning="可增加五谷类食物摄入";score-=20;
			}  else if(now1>=90) {
				score-=27;mMorning="建议丰富自己的食谱";
			}
			if(now2>=29){
				mMorning="注意营养过剩";score-=20;
			} else if(now2<=12&&now2>5) {
				mMorning="建议增加肉蛋鱼类食物的摄入";score-=20;
			}else if(now2<=5) {
				mMorning="建议增加肉蛋鱼类食物的摄入";score-=27;
			}
			if(now3>=25){
				mMorning="脂肪摄入过多";score-=20;
			}else if(now3<=8&&now3>4) {
				mMorning="摄入的脂肪含量偏低";score-=20;
			}else if(now3<=4) {
				mMorning="建议增加油脂坚果类的摄入";score-=27;
			}
		}
		Morning=mMorning;
		return score;
	}
	public static int getScore(Context context){
		foodrecord_Nutrition un=new foodrecord_Nutrition(context);
		un.checkhealthy();
		int finalScore;
		// Each part is truncated. For example, a health score of 80 gives 24 and a time score of
		// 80 adds 28, for 52. With no records the time score of -1 takes off 0.35, which the int
		// cast drops.
		finalScore=(int) (((int)(foodrecord_Nutrition.finalHealthScore*0.3f))+getTimeScore(context)*0.35f);
		UStorage storage=new UStorage(context);
		int[] bodydate=storage.gescore();
		
		int now=(int) Untils.initMainNuAll(context)[0];
		Time t= new Time() ;
		t.setToNow(); 
		int score3;
	
		// compare the intake so far with the share of the daily need expected by this hour
		if(t.hour<11)
			score3=(int) (((float)now/((float)bodydate[0]*3f/10f))*100);
		else if(t.hour<16)
			score3=(int) (((float)now/((float)bodydate[0]*7f/10f))*100);
		else
		    score3=(int) (((float)now/(float)bodydate[0]*1f)*100);
		// Going over the target is penalised by the excess, so 130 becomes 70, and 200 and above
		// give 0.
		if(score3>100)score3=Math.max(0,200-score3);
		// Example: before 11, with a target of 2000 and 300 eaten, the expected 600 gives 50,
		// which adds 15. The compound assignment truncates the float sum back to int.
		finalScore+=score3*0.3f;
		if(UFit.getData(context)){
			finalScore-=5;
		}

        return finalScore; 
	}
	public static int nowFail=-1;
	/**
	 * Keeps its default text until getScoreForOne first runs.
	 */
	public static String Morning="暂无提醒数据";
	
	public static String hisMorning="";
	
}
