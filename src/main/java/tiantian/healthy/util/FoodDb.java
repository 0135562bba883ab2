/*
 * Scores how well meal times match fixed targets, using Dbhelper rows where column 2 holds the
 * hour a food was eaten and column 3 a percentage. getTimeScore looks only at today's rows and
 * scores the top-percentage food of each meal against 7, 12 and 18 o'clock. getTimeHistoryScore
 * groups all rows by the date in column 1 and scores how much breakfast and dinner times vary from
 * their averages. Both return numbers and leave their text tips in the public static strings
 * Morning and hisMorning, which a caller reads right after the call. getTimeScore replaces Morning
 * only when today has rows.
 */
package tiantian.healthy.util;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Time;

import java.util.ArrayList;

import tiantian.healthy.data.Dbhelper;

public class FoodDb {
	/**
	 * 今天饮食时间的提示信息
	 */
	public static String Morning="尚未摄入\n";
	/**
	 * 根据今天早、中、晚餐的时间计算得分，并把提示信息记录在 Morning 中
	 */
	public static int getTimeScore(Context context){
		// Stays -1 when today has no rows. Otherwise each meal in play adds 100, 80, 50 or 30, and
		// the sum is averaged over those meals.
		int score=-1;
		int tempMorningIndex=-1;
		
		 Time mTime=new Time();
		 mTime.setToNow();
		 Dbhelper dh=Dbhelper.getInstance(context);
		 Cursor mycursor = dh.querytoday(context);
			// 有记录
		 if (mycursor != null && mycursor.getCount() !=0) {
			   float tempMorning =0;//记录最大的百分比
			   float tempLuncher=0;
			    float tempNoon=0;	   
			    mycursor.moveToFirst();
			    float tempLuncherIndex=-1,tempNoonIndex=-1;
			    int numCount = mycursor.getCount();
			    for (int j = 0; j < numCount; j++) {
			    	// Each meal keeps the hour of its row with the largest column 3 value.
			    	// Breakfast takes hours up to 10, lunch 11 to before 17, and dinner 17 and
			    	// later, so a fractional hour between 10 and 11 counts for no meal.
			    	if(mycursor.getFloat(2)<=10 && mycursor.getFloat(3)>tempMorning){
			    		tempMorning= mycursor.getFloat(3);
			    		tempMorningIndex=mycursor.getInt(2); 
			    	}
			    	if(mycursor.getFloat(2)>=11 && mycursor.getFloat(2)<17 && mycursor.getFloat(3)>tempLuncher){
			    		tempLuncher= mycursor.getFloat(3);
			    		tempLuncherIndex=mycursor.getInt(2);
			    	}
			    	if(mycursor.getFloat(2)>=17 && mycursor.getFloat(3)>tempNoon){
			    		tempNoon= mycursor.getFloat(3);
			    		tempNoonIndex=mycursor.getFloat(2);
			    	
			    	}
			    	mycursor.moveToNext();
			    	
			    }
			    
		
			    // A value of -1 here means no breakfast row was found.
			    float Index = tempMorningIndex;
		   
			    Morning="";
		    	    if(Index==-1){
		    	    	Morning+="早饭未吃\n";
		    	    }
		    	    else
		    	    	if(Math.abs(Index-7)<=1){
		    	    		score=100;
		    	    	}   
		    	    else
		    	    	if(Math.abs(Index-7)<=2){
		    	    		score=80;
		    	    	}  
		    	    else
		    	    	if(Math.abs(Index-7)<=3){
		    	    		score=50;
		    	    		if(Index-7>0){
		    	    			Morning+="早饭稍晚\n";	    	
		    	    		}
		    	    		else{
		    	    			Morning+="早饭稍晚\n";	    	
		    	    			}
							
		    	    	}
		    	    		
		    	    	else
		    	    		if(Math.abs(Index-7)>3){
		    	    			score=30;
		    	    			if(Index-7>0){
		    	    				Morning+="早饭偏晚\n";	    	
		    	    				}
		    	    				else{
		    	    					Morning+="早饭偏早\n";	    	
		    	    				}
		    	    			
		    	    		}
		     // Lunch counts only from 10 o'clock on. Its first band is strict, so 13 o'clock gives
		     // |13-12| = 1, misses the <1 test and scores 80, whereas a 1-hour gap at breakfast
		     // scores 100.
		     if(mTime.hour>=10){
		    	    	  Index=(int)tempLuncherIndex;
		    	    	  if(Index<0){
				    	    		Morning+="午饭未吃\n";
		    	    	  }
				    	  else
				    		  if ( Math.abs(Index-12)<1){
			    				score+=100;
				    		  }
			    	  else
			    		  if(Math.abs(Index-12)<=2){
			    				score+=80;
			    		  }
			    	 else
			    		  if(Math.abs(Index-12)<=3){
			    				score+=50;
			    				if(Index-12 >0 ){
			    					Morning+="午饭稍晚\n";    	
			    				}
			    				else{
			    					Morning+="午饭稍晚\n";    	
			    				}
							
			    		}
			    	 else if(Math.abs(Index-12)>3){
			    				score+=30;
			    				if(Index-12>0 ){
			    					Morning+="午饭偏晚\n";    	
			    				}
			    				else{
			    					Morning+="午饭偏晚\n";    	
			    				}
			    		}
		     }
		     // Dinner counts from 17 o'clock and is scored against 18 with the same bands as
		     // lunch.
		     if(mTime.hour>=17){
		    	    	  Index=tempNoonIndex;
		    	    	 if(Index<0){
				    	    		Morning+="晚饭未吃\n";
		    	    	  }
				    	  else
				    		 if(Math.abs(Index-18)<1){
			    			  		score+=100;
				    		 	}
			    	  else
			    		  if( Math.abs(Index-18)<=2){
			    			  		score+=80;
			    		  }
			    	 else
			    		  if( Math.abs(Index-18)<=3){
			    			  		score+=50;
			    			  		if(Index-18>0){
			    			  			Morning+="晚饭稍晚\n"; 	
			    			  		}
			    			  		else{
			    			  			Morning+="晚饭稍晚\n"; 	
			    			  			}
							
			    		}
			    	 else if( Math.abs(Index-18) >3){
			    			  		score+=30;
			    			  		if( Index-18 >0){
			    			  			Morning+="晚饭偏晚\n";    	
			    			  		}
			    			  		else{
			    			  			Morning+="晚饭偏晚\n";    	
			    			  		}
			    		}
		     }
		    	    // Divides by the number of meals scored so far: three from 17 o'clock, two
		    	    // from 10, and before 10 only breakfast counts. Example at 19 o'clock:
		    	    // breakfast at 8 (100), lunch at 14 (80) and dinner at 18.5 (100) give 280 / 3
		    	    // = 93 in integer division.
		    	    if(mTime.hour>=17){
			    	    		score/=3;
			    	    	}
			    	    else
			    	    	if(mTime.hour>=10){
			    	    			score/=2;
			    	 }			    	    
	
	    }
	     mycursor.close();
		 return score;
	 }
	 
	  /**
		 * 历史归纳分析，告诉用户他吃饭时间的习惯。
		 * score_list 记录早餐和晚餐的分数。
		 */
	 public static String hisMorning="";
  public static int[] getTimeHistoryScore(Context context){
   // Index 0 holds the breakfast-regularity score and index 1 the dinner one. A value of -1 means
   // no data for that meal.
   int score_list[]={-1,-1};
	  
   Dbhelper dh=Dbhelper.getInstance(context);
   Cursor mycursor = dh.queryfood();
   
   
   ArrayList<Float> morning=new ArrayList<Float>();
   ArrayList<Float> noon=new ArrayList<Float>();
   
   // Reset first so tips from an earlier call never carry over.
   FoodDb.hisMorning="";
    
    
// 有记录
    if (mycursor != null && mycursor.getCount() !=0) {
	
     float tempMorning =0;//记录最大的百分比
     float tempNoon=0;	   
     float tempNoonIndex=-1,tempMorningIndex=-1;
     
     mycursor.moveToFirst();
     
     int numCount = mycursor.getCount();
     String tempTime = mycursor.getString(1);
     for (int j = 0; j < numCount; j++) {
    	 
    	 // Rows are split into days when the column 1 date changes, so rows of one day must be
    	 // adjacent in the cursor. At each change, the finished day's best breakfast and dinner
    	 // hours are saved and the trackers are reset.
    	 if(!tempTime.equals(mycursor.getString(1))){
    		 if(tempMorningIndex>=0){
    		 morning.add(tempMorningIndex);
    		 }
    		 if(tempNoonIndex >0){
    			 noon.add(tempNoonIndex);
    		 }
    		 //清空上一天时间记录
    		 tempMorningIndex=-1;
    		  tempNoonIndex=-1;
    		 tempMorning=0;
    		 tempNoon=0;
    		 tempTime=mycursor.getString(1);
    		 }
    	 
	    	// Lunch hours are skipped here. Only hours up to 10 and from 17 take part in the
	    	// history.
	    	if(mycursor.getFloat(2)<=10){
	    		
	    		if(mycursor.getFloat(3)>tempMorning){
	    			tempMorning= mycursor.getFloat(3);
	    			tempMorningIndex=mycursor.getFloat(2); 	
	    		}
	    	}
	    	else{
		    	if(mycursor.getFloat(2)>=17){
		    		if(mycursor.getFloat(3)>tempNoon){	
		    			
		    			tempNoon= mycursor.getFloat(3);
		    			tempNoonIndex=mycursor.getFloat(2);	
		    		}
		    	}
		    }
	    	mycursor.moveToNext();
	    }
     //最后一天的时间记录
     if(tempMorningIndex>=0){
    	 morning.add(tempMorningIndex);
     }
     if(tempNoonIndex >0){
    	 noon.add(tempNoonIndex);
     }
 
     float countml=0;
     float avennueMorning=0;
    if(morning!=null && morning.size()!=0){
       for(int i=0;i<morning.size();i++){
    	   countml+=morning.get(i);
       }
       countml=countml/morning.size();//平均时间
       // Lowers the average in steps of 0.1 until its tenths digit is at most 6, then floors it to
       // one decimal. For example, 7.75 goes to 7.65, then to 7.55, and is kept as 7.5. Float
       // steps are inexact, so the result is approximate.
       while(((countml*10)%10)>6){
    	   countml-=0.1f;
       }
       countml=Untils.deletefloat(countml);
         	
       hisMorning+="日常平均早餐时间："+Untils.deletefloat(countml)+"\n";
       
       for(int i=0;i<morning.size();i++){
        	   // Takes the mean absolute distance from the adjusted average. Under 0.5 hour scores
        	   // 100, under 1 scores 80, under 2 scores 60, under 5 scores 50, and anything else
        	   // 0. For example, days at 7 and 8 average 7.5, giving a distance of 0.5 and a score
        	   // of 80.
        	   avennueMorning+=Math.abs(countml-morning.get(i));
        }
       
       avennueMorning=avennueMorning/morning.size();
       
       if(avennueMorning<0.5){
        	   
           score_list[0]=100;
       }
       else
    	   if(avennueMorning<1){
        		
    		    score_list[0]=80;
    		    
        	}
        else
        	if(avennueMorning<2){
        		score_list[0]=60;
        		
        	}	
        	else
        		if(avennueMorning<5){
        			score_list[0]=50;
        			
        		}		
        		else{
        			score_list[0]=0;
        			
        		}
       }else{
    	   score_list[0]=-1;
       }
       if(noon!=null && noon.size()!=0){
         	countml=0;
         	avennueMorning=0;

         	for(int i=0;i<noon.size();i++){
      		   countml+=noon.get(i);
         	}
      		countml=countml/noon.size();
      		// Dinner stops at a tenths digit of 5 instead of 6. The shown value is floored, but
      		// the unfloored average is used for the distances below.
      		while(((countml*10)%10)>5){
         	   countml-=0.1f;
            }
         	
              hisMorning+="日常平均晚餐时间："+Untils.deletefloat(countml);  	
              for(int i=0;i<noon.size();i++){
              		   avennueMorning+=Math.abs(countml-noon.get(i));
              }
              avennueMorning=avennueMorning/noon.size();
            
              // Every branch from here returns, so the final return below is reached only when the
              // cursor has no rows.
              if(avennueMorning<0.5){
            	  score_list[1]=100;
            	 return score_list;
            }
              else
            	  if(avennueMorning<1){
                  		
              		    score_list[1]=80;
              		   return score_list;
                  		
                  	}
                  else
                  	if(avennueMorning<2){
                  		score_list[1]=60;
                  		return score_list;
                  		
                  	}	
                  	else
                  		if(avennueMorning<5){
                  			score_list[1]=50;
                  			
                  			return score_list;
                  		}		
                  		else{
                  			score_list[1]=0;
                  			
                  			return score_list;
                  		}
       }else{
    	   score_list[1]=-1;
    	   return score_list;
       }
        
   }
   
	return score_list;
 }
}
