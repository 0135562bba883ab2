/*
 * Posts a meal reminder notification when one of three alarm broadcasts arrives, unless that
 * meal's cutoff time has passed or today's records already hold a meal in its hour band. onReceive
 * first calls checkenegy, which refills the three ok flags from the hour column of today's
 * records. It then tests the current time and the action name against the cutoffs 9:11, 12:11 and
 * 18:11. The ok array is instance state that must be filled before onReceive reads it.
 */
package tiantian.healthy.ill;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.format.Time;

import tiantian.healthy.R;
import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.tab.Loading;

public class AlamrReceiver extends BroadcastReceiver{
	private NotificationManager notificationManager; 
	private Notification notification;
	public static final int ID=1;
	/**
	 * Meal flags: index 0 is set by a record at hour 10 or earlier, index 1 by hours 11 to 15, and
	 * index 2 by any later hour.
	 */
	boolean ok[]=new boolean[3];
    @Override
    public void onReceive(Context context, Intent alarmIntent) {
    	Time t= new Time() ;
		t.setToNow(); 
		// Must run before the tests below, because they read the ok flags this call sets.
		checkenegy(context);
		// no reminder once the meal's time has passed or the meal is already recorded
	    if(((t.hour>9 || t.hour==9 && t.minute>11 )||ok[0])&&alarmIntent.getAction().equals("action_alarm0")){
    	  
	    }else if(((t.hour>12 || t.hour==12 && t.minute>11)||ok[1])&& alarmIntent.getAction().equals("action_alarm1")){
    	
	    }else if(((t.hour>18 || t.hour==18 && t.minute>11 )||ok[2])&&alarmIntent.getAction().equals("action_alarm2")){
	    	
	    }else{
	        // Reached when no branch matched, which also covers any action other than the three
	        // names. For example, action_alarm1 at 12:05 with no noon record notifies, while at
	        // 12:12 it stays silent.
	        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	        notification =new Notification();
	        notification.icon=R.drawable.icon;
	        notification.defaults |= Notification.DEFAULT_SOUND;
	        notification.defaults |= Notification.DEFAULT_VIBRATE;
	        notification.tickerText="该吃饭了喽";
	        notification.when=System.currentTimeMillis();
	  
        
	        Intent intent = new Intent(context, Loading.class);
	        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
	  
	        notification.setLatestEventInfo(context, "天天健康管家", "该吃饭喽", pi);
	        // The fixed ID 1 makes a later reminder replace an earlier one instead of adding a
	        // second.
	        notificationManager.notify(ID, notification);
	    }
	}
    public void checkenegy(Context c){
    	Dbhelper db=Dbhelper.getInstance(c);
		
		// Cleared first so that a null or empty cursor leaves all three meals unrecorded.
		ok[0]=false;
		ok[1]=false;
		ok[2]=false;
		Cursor cursor=db.querytoday(c);
		if(cursor!=null&&cursor.getCount()>0){
			int count = cursor.getCount();
			cursor.moveToFirst();
		// column 21 holds the hour of the record: morning, noon or evening meal
		for(int i=0;i<count;i++){
			// For example, a record at hour 10 marks breakfast, 13 marks lunch and 16 marks
			// dinner.
			if(cursor.getInt(21)<=10)
				ok[0]=true;
			else if(cursor.getInt(21)<=15)
				ok[1]=true;
			else
				ok[2]=true;
			cursor.moveToNext();
		}
			
		}
    }
   
}
