/*
 * Holds shared static state and small helpers: feedback text and visit counters in static fields,
 * date and hour helpers, reports sent by email on background threads, sums over today's food rows
 * from Dbhelper, a network check and a length sort. getdata reads tellme, tellme_menu and
 * usertouch.touchData when its thread runs, so these should be set before it is called.
 */
package tiantian.healthy.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Time;

import java.math.BigDecimal;

import javax.mail.internet.AddressException;

import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.data.UStorage;

public class Untils {
	
	public static boolean test=false;//判定 是否需要从服务器获取数据。。
	
	public static String path="";//缓存的路径
	
	public static String tellme="";//帮助和吐槽的信息发送 

	public static int tellme_menu=0;//反馈和吐槽 用户所在界面

	/**
	 * Indices into touchData, one for each screen or feature whose visits are counted.
	 */
	public static class usertouch{ 
		public static int TARGET_COUNT=2;//对于用户目标的反馈
		public static int FOOD_COUNT=0;
		public static int SPORT_COUNT=1;
		public static int SUIT_COUNT=9;
		public static int NATIVE_COUNT=6;
		public static int SYNC_COUNT=8;
		public static int DETAIL_COUNT=7;
		public static int SPORR_RECORD_COUNT=4;
		public static int RUN_COUNT=5;
		public static int FOOD_RECORD_COUNT=3;
		/**
		 * Sized 14, which leaves room beyond the highest index above (9).
		 */
		public static int touchData[]=new int[14];//统计用户访问次数
		
	}
	
	
	public static String getNowDate(){
		 Time mTime=new Time();

		 mTime.setToNow();
		 // Time.month is 0-based. The int sum 1+month is formed before the string join, so March 5
		 // gives "3.5".
		 return 1+mTime.month+"."+mTime.monthDay;
	}
	public static int getNowHour(){
		 Time mTime=new Time();
		 mTime.setToNow();
		 return mTime.hour;
	}
	
	public static int getNowHourType(){
		Time mTime=new Time();
		mTime.setToNow();
	
		// Returns 0 up to 10 o'clock, 1 for 11 to 15 and 2 from 16, the same split initFoodsall
		// uses for meals.
		if(mTime.hour<=10){
			return 0;
		}
		else
			if(mTime.hour>10 && mTime.hour<=15){
				return 1;
			}
			else
				return 2;
	}
	
  public static  String getImei(Activity activity)
    {
    TelephonyManager mm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);  
   // Falls back to the Android ID when the telephony device id is null.
   return mm.getDeviceId()!=null?mm.getDeviceId():Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    
  public static void getErrordata(final Activity activity,final String errortext)
  {
	  // Sends on a new thread so the caller is not blocked by network I/O. Every failure is
	  // dropped silently, and the caller gets no result.
	  new Thread(){
		  @Override
		  public void run() {
			String send_str=errortext;
		  try
		  {
		  	EmailSender sender = new EmailSender();
			// System properties can override the SMTP host and port; otherwise the defaults are
			// used.
			String host = System.getProperty("healthy.smtp.host", "smtp.126.com");
			String port = System.getProperty("healthy.smtp.port", "25");
			sender.setProperties(host, port);  
		  	sender.setMessage("feedback@mail.example", "error_name:"+send_str, "");	
			String mailinfo[]={"feedback@mail.example"};  
			sender.setReceiver(mailinfo);  
			sender.sendEmail(host, "feedback@mail.example", "YOUR_MAIL_PASSWORD");		
		  }catch (AddressException e) 
		  {
		  }catch (Exception e) 
		  {
		  }
		  }
	  }
	  .start();
  }
  
    public static void getdata(final Activity activity)
  {
	  new Thread(){
		  @Override
		  public void run() {
			TelephonyManager mm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
			String send_str=null; 
			if (mm.getDeviceId()!=null){
			   UStorage sh=new UStorage(activity);
			   String name=sh.getUsername();
			   send_str=mm.getDeviceId()+"-11.18:"+name;
			}else
			{
			   UStorage sh=new UStorage(activity);
			   String name=sh.getUsername();
			   send_str=Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID).substring(4)+"-11.18:"+name;
			
			}
			// The message is laid out as id, a fixed tag and user name, then visit counts 0 and 1,
			// the current screen, counts 2 and 3 run together, and finally the feedback text.
			send_str+=Untils.usertouch.touchData[0]+" : "+Untils.usertouch.touchData[1]+"_menu"+tellme_menu+"_";
		
			for(int i=2;i<4;i++){
				send_str +=Untils.usertouch.touchData[i];
			}
			send_str+="h_"+tellme;
		  try
		  {
		  	EmailSender sender = new EmailSender();
			String host = System.getProperty("healthy.smtp.host", "smtp.126.com");
			String port = System.getProperty("healthy.smtp.port", "25");
			sender.setProperties(host, port);  
		  	sender.setMessage("feedback@mail.example", send_str, "");	
			String mailinfo[]={"feedback@mail.example"};  
			sender.setReceiver(mailinfo);  
			sender.sendEmail(host, "feedback@mail.example", "YOUR_MAIL_PASSWORD");		
		  }catch (AddressException e) 
		  {
		  }catch (Exception e) 
		  {
		  }
		  }
	  }
	  .start();
  }
//float 保留一位小数（向下取整）
  public static float deletefloat(float eneny){
			// Going through Float.toString keeps the short decimal form, so 2.35f floors to 2.3
			// rather than working from its binary expansion. ROUND_FLOOR rounds toward negative
			// infinity, so -1.25 becomes -1.3.
			BigDecimal    b = new BigDecimal(Float.toString(eneny));  
			return b.setScale(1, BigDecimal.ROUND_FLOOR).floatValue(); 
  }

  //统计一天早、中、晚餐的饭量
  public static float[] initFoodsall(Context context){
		 float eattypes[]={0,0,0};
	
		 	Dbhelper dh=Dbhelper.getInstance(context);
			Cursor mycursor = dh.querytoday(context);
			 if (mycursor != null && mycursor.getCount() !=0) {
				  int index=0;
			      mycursor.moveToFirst();
			      for (int j = 0; j < mycursor.getCount(); j++) {
			    	  // Column 21 holds the meal hour and column 1 the amount. The hour splits
			    	  // match getNowHourType.
			    	  index=mycursor.getInt(21);
			    	  if(index>10 && index<=15){
			    		  eattypes[1]+=mycursor.getFloat(1);
			    	  }
			    	  else 
			    		  if(index>15){
			    			  eattypes[2]+=mycursor.getFloat(1);  
			    		  }
			    		  else
			    			if(index<=10)
			    			eattypes[0]+=mycursor.getFloat(1);  
			    	  mycursor.moveToNext();
			    	
			      }
			  }
			 mycursor.close();
			    return eattypes;
		}
  
 public static float[] initMainNuAll(Context context){
		
	    float eatnow[]={0,0,0,0};

	    Dbhelper dh=Dbhelper.getInstance(context);
		
		Cursor mycursor = dh.querytoday(context);
		 if (mycursor != null && mycursor.getCount() !=0) {
			 mycursor.moveToFirst();
			 for(int i=0;i<4;i++){
				 eatnow[i]=0;
			 }
			 for (int j = 0; j < mycursor.getCount(); j++) {
				  for(int i=0;i<4;i++){
					// Adds columns 1 to 4 of every row from today into the four slots, in column
					// order.
					eatnow[i]+=mycursor.getFloat(i+1); 
				  }
					mycursor.moveToNext();
			 }
		 }
		 mycursor.close();
		
		return eatnow;
	}
 
 public static boolean isnetavilable(Context context){
	 ConnectivityManager con=(ConnectivityManager)context.getSystemService(Activity.CONNECTIVITY_SERVICE);
     NetworkInfo wifiInfo=con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
     NetworkInfo mobileInfo=con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
     // 没有对应网络类型的设备上 getNetworkInfo 返回 null
     boolean wifi=wifiInfo!=null && wifiInfo.isConnectedOrConnecting();
     boolean internet=mobileInfo!=null && mobileInfo.isConnectedOrConnecting();
     // Wi-Fi or mobile that is connected or connecting counts as available.
     if(wifi|internet){
    	return true;
     } 
     else
     {
    	return false;
     }
 }

 //按字符串长度从短到长排序
 public static String[] selectSort(String[] args){ 
	 // Selection sort in place, so the same array is returned. Strings of equal length can change
	 // order, and an empty or one-element array is left as it is.
	 for(int i=0;i<args.length-1;i++){
		 int minIndex=i;//保存最小值下标
		 for(int j=i+1;j<args.length;j++){
			 if(args[minIndex].length()>args[j].length()){
				 minIndex=j;//最小值索引号替换						
			 }
		 }
		//如果索引不在i.原位置，则需要交换
		 if(minIndex!=i){
			 String temp=args[i];
			 args[i]=args[minIndex];
			 args[minIndex]=temp;			
		 } 
	 }
	 return args;
	 
 }
}
