/*
 * Runs background network work whenever the service is started and the network is available. Each
 * task goes to a fixed pool of five threads, so tasks run concurrently and finish in no fixed
 * order. It uploads the current score and fetches like data into the static arrays of NetUtil,
 * where other code reads them. It also retries uploads that UStorage marks as pending: body data
 * and the food records listed in a comma-separated id list. sendDayData sums one stored day of
 * food records and uploads the totals.
 */
package tiantian.healthy.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.data.UStorage;
import tiantian.healthy.ill.NutritionDb;
import tiantian.healthy.record.SearchUntil;
import tiantian.healthy.tables.foodrecord;
import tiantian.healthy.tables.foodrecord_Nutrition;
import tiantian.healthy.util.Untils;
import tiantian.healthy.zother.net.DataConnect;

/**
 * 主要是类似“我的喜欢”之类 实时抓取
 */
public class BgroundService extends Service{

	private static final String TAG = "BgService";
	/**
	 * Holds five worker threads, created in the constructor. The Thread objects handed to it are
	 * used only as Runnables, so the pool's own threads call their run().
	 */
	ExecutorService pool;
	/**
	 * Index of the next mycare row whose likes the getLikes worker fetches.
	 */
	int like_num = 0;
	/**
	 * One row per mycare row, holding columns 0 and 1; column 1 is what gets sent to sort_likes.
	 */
	String[][] namelists = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public BgroundService(){
		pool = Executors.newFixedThreadPool(5);
	}
			
	@Override
	public void onCreate() {
		super.onCreate();	
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);	
	}
	
	
	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {		 
		// With no network, nothing is queued for this start.
		if (!Untils.isnetavilable(this))
			return super.onStartCommand(intent,flags,startId);
		else{	
			// sendscore, getmylike and getmylikes only queue work. getLikes and checkAllLoadFail
			// read the database on the calling thread before they queue uploads.
			sendscore(); //分数			
			getmylike(); //我的喜欢
			getLikes(); //热度 		
			getmylikes(); //我的列表喜欢
			
			checkAllLoadFail(); //打卡的信息上传		 	
		}
		return super.onStartCommand(intent,flags,startId);
	}
	
	
	public void sendscore(){
		pool.execute(new Thread(){
			@Override
			public void run() {
				  UStorage sh = new UStorage(getApplicationContext());  
				  DataConnect dc = new DataConnect(getApplicationContext()); 
				  // The reply lands in NetUtil.mylikes, the same field getmylike fills, so
				  // whichever task finishes last sets it. split with -1 keeps trailing empties:
				  // "a;b;" gives ["a","b",""].
				  String mylikes1 = dc.update_score(sh.getUserId(),NutritionDb.getScore(getApplicationContext()) + "");
				  if (mylikes1.contains(";"))
					  NetUtil.mylikes = mylikes1.split(";", -1);
			}	
		});
	}
	
	
	void getLikes(){
		Dbhelper dc_temp = Dbhelper.getInstance(getApplicationContext());
		Cursor c = dc_temp.querysimple("select * from mycare");
		int cc_length = 0;
		if (c != null && c.getCount() > 0){
			 cc_length = c.getCount();
			 // NetUtil.likes gets one empty slot per row; the worker fills them in order.
			 namelists = new String[cc_length][2];	
			 NetUtil.likes = new String[cc_length];		 
			 c.moveToFirst();
			 for (int r=0;r<cc_length;r++){
				 namelists[r][0] = c.getString(0);
				 namelists[r][1] = c.getString(1);
				 c.moveToNext();
			 }
		}
			 
		if (namelists != null){
				pool.execute(new Thread(){				
					@Override
					public void run() {
						  DataConnect dc = new DataConnect(getApplicationContext()); 
						  like_num = 0;						  
						  // Both lengths are checked on every pass, because NetUtil.likes is
						  // static and a later start can replace it. For 3 rows, sort_likes is
						  // called 3 times and fills likes[0] to likes[2].
						  while(like_num < namelists.length && NetUtil.likes != null && NetUtil.likes.length > like_num ){
							  NetUtil.likes[like_num] = dc.sort_likes(namelists[like_num][1]);  
							  if (NetUtil.likes != null && NetUtil.likes.length > like_num)
								  like_num++;
						  }
					}	
				}); 
		}
		
	}
	
	public void getmysort(){
		
	}
	
	public void getmyshow(){
		
	}
	
	public void getmylike(){
		pool.execute(new Thread(){
			@Override
			public void run() {
				  // Cleared first, so readers see null until a reply arrives. It stays null if the
				  // reply has no ";".
				  NetUtil.mylikes = null;
				  UStorage sh = new UStorage(getApplicationContext());  
				  DataConnect dc = new DataConnect(getApplicationContext()); 
				  String mylikes1 = dc.sort_likes(sh.getUserId());
				  if (mylikes1.contains(";"))
					  NetUtil.mylikes = mylikes1.split(";", -1);
			}	
		});
	}	
	
	public void getmylikes(){
		pool.execute(new Thread(){
			@Override
			public void run() {
				  NetUtil.mylistLikes = null;
				  UStorage sh = new UStorage(getApplicationContext());  
				  DataConnect dc = new DataConnect(getApplicationContext()); 
				  String mylikes1 = dc.check_mylist_likes(sh.getUserId());
				  // Set only if the reply has both "_" and ";". Plain split drops trailing
				  // empties: "a_1;b_2;" gives ["a_1","b_2"].
				  if (mylikes1 != null && mylikes1.contains("_") && mylikes1.contains(";"))
					  NetUtil.mylistLikes = mylikes1.split(";");
			}	
		});
	}
	
	
	/**
	 * Runs wholly on the caller's thread, the upload included.
	 */
	public void sendDayData(){
		//---日期变化上传数据,先初始化分享次数
		UStorage sh = new UStorage(this);
		// The stored date is the last day uploaded. When it is not today, the share count is reset
		// and that day's totals are sent.
		if (!sh.getDate().equals(Untils.getNowDate())){
			    sh.setmylistlikes(0);
				foodrecord_Nutrition.haschecked = false;				
		        Dbhelper nb = Dbhelper.getInstance(getApplicationContext());
			    String sqls = " select * from foodrecord where date = "+"\""+sh.getDate()+"\"";
			    Cursor cursor = nb.querysimple(sqls);
				if (cursor != null && cursor.getCount() > 0){					
					  cursor.moveToFirst();
					  int count = cursor.getCount();
					  //卡路里信息直接到17个
					  SearchUntil.frecord_list_changeable = new float[17];
					  for (int r = 0;r<count;r++){
						  for (int i=0;i<16;i++)
							  SearchUntil.frecord_list_changeable[i] += cursor.getFloat(i+1);		
						  SearchUntil.frecord_list_changeable[16] += cursor.getFloat(18);   //热量要特别处理
					  	  cursor.moveToNext();
					  }
				}				
				// s_uri is shared with checkAllLoadFail; each of them starts it afresh.
				s_uri = "&date="+sh.getDate();
				// The result has the form "&date=D&user_id=U&type=9&col0=v0...&col16=v16".
				s_uri += "&user_id="+sh.getUserId();
				s_uri += "&type=9";				
				for (int i=0;i<17;i++)
					//直接得到food_query_colum的名字,但是为了获取里面的name数组，只能这样
					s_uri += "&"+foodrecord.projection_query_colum[i]+"="
					        +Untils.deletefloat(SearchUntil.frecord_list_changeable[i]);
				DataConnect dc = new DataConnect(this); 
				boolean sendok = dc.upload_Dayrecord(s_uri);
				// The date moves forward only on success, so a failed day is tried again on the
				// next call.
				if (sendok)
				      sh.setDate(Untils.getNowDate());
		}
	}
	
	String s_uri = null;

	public void checkAllLoadFail(){
		UStorage sh = new UStorage(this);
		// The flag marks body data not yet uploaded. The id list holds each pending foodrecord id
		// followed by a comma, e.g. "3,7,".
		boolean unupload_userdata = sh.getUnloaddata();
		String ids = sh.getUnloadId();
		if (unupload_userdata){
			pool.execute(new Thread(){				
				@Override
				public void run() {
				    boolean returns = false;
				    UStorage sh = new UStorage(getApplicationContext());
				    int[] bodydate = sh.getBodypreference();
					DataConnect dc = new DataConnect(getApplicationContext());
					// Sends bodypreference elements 0, 1, 2, 5 and 3, in that argument order. The
					// flag stays set if the upload fails.
					returns = dc.upload_data(bodydate[0]+"", bodydate[1]+"", bodydate[2]+"", bodydate[5]+"", bodydate[3]+"", sh.getUserId());
					sh.setUnloaddata(!returns);
				}	
			}); 
		}
		// "3,7," splits to ["3","7"], because the trailing empty string is dropped. A non-numeric
		// id makes parseInt throw.
		if (!ids.equals("") && ids.contains(",")){
			String[] id = ids.split(",");
			for (int j=0;j<id.length;j++){
				Dbhelper nb = Dbhelper.getInstance(getApplicationContext());
				final String finalid = id[j];
				// Unless exactly one row matches, the id is skipped and stays in the pending list.
				Cursor cursor = nb.query("foodrecord", Integer.parseInt(id[j]));
				if (cursor != null && cursor.getCount() == 1){
					cursor.moveToFirst();
					try {
						// The name is URL-encoded twice: a space becomes "+" and then "%2B".
						// Columns 20 to 22 give date, hour and minute.
						s_uri = "&name="+
							URLEncoder.encode(URLEncoder.encode(cursor.getString(0), "utf-8"),"utf-8")+"&date="+cursor.getString(20)+"&hour="+cursor.getString(21)+"&minite="+cursor.getString(22)+"&user_id="+sh.getUserId();
					} catch (UnsupportedEncodingException e) {
						// Every Java platform supports UTF-8, so this branch is not reached.
						e.printStackTrace();
					}
					// The first four columns are appended as read, without encoding.
					for (int i=0;i<4;i++)
						//直接得到food_query_colum的名字,但是为了获取里面的name数组，只能这样
						s_uri += "&"+foodrecord.projection_query_colum[i]+"="+ cursor.getString(i+1);
					
					// 每条记录各自保存一份参数，避免后续循环覆盖
					final String record_uri = s_uri;
					pool.execute(new Thread(){				
						@Override
						public void run() {
						  UStorage sh = new UStorage(getApplicationContext());	
						  DataConnect dc = new DataConnect(getApplicationContext()); 
						  boolean sendok = dc.upload_record(record_uri);
						  if (sendok){				
							  // Removes just this id and its trailing comma, rereading storage under
							  // one lock so concurrent removals are kept; "1," is not cut out of "11,".
							  synchronized (BgroundService.class) {
								  String ids = sh.getUnloadId();
								  // With ids "3,7," and finalid "3": ",3,7," becomes ",7," and
								  // then "7,".
								  ids = ("," + ids).replace(","+finalid+",", ",").substring(1);
								  sh.setUnloadId(ids);
							  }
						  }
						}	
					});
				}
			}
		}		
	}

	
	
};
