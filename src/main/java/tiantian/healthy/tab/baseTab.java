/*
 * Runs the app's main screen: a three-page fragment pager, toolbar buttons that open other
 * screens, and a side popup showing the user's avatar, nickname, like count and health score.
 * onCreate wires the buttons and pager, requests a nickname when none is stored, and on a first
 * run schedules three daily reminder alarms and opens the Me screen. The popup reads like data
 * from static arrays on NetUtil, which are filled elsewhere, and polls for them on a worker
 * thread. Each DataConnect and upload call shown runs on a new Thread and posts its UI change back
 * through a Handler. The fields me, like, scores, myimage and imagelike are bound only when the
 * popup is built, so code that touches them assumes initPopuptWindow has run.
 */
package tiantian.healthy.tab;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tiantian.healthy.R;
import tiantian.healthy.body.Me;
import tiantian.healthy.body.More;
import tiantian.healthy.data.UStorage;
import tiantian.healthy.ill.NutritionDb;
import tiantian.healthy.ill.PhotoShare;
import tiantian.healthy.ill.ShowAdvice;
import tiantian.healthy.record.FSearch;
import tiantian.healthy.record.Todaylist;
import tiantian.healthy.server.HandlePicture;
import tiantian.healthy.server.MyCare;
import tiantian.healthy.server.MyCareList;
import tiantian.healthy.server.MyLikeList;
import tiantian.healthy.server.MyShow;
import tiantian.healthy.service.BgroundService;
import tiantian.healthy.service.NetUtil;
import tiantian.healthy.util.Untils;
import tiantian.healthy.zother.net.DataConnect;
import tiantian.healthy.zother.widget.MyPageView;

public class baseTab extends FragmentActivity{
	LinearLayout baselayout;
	ProgressDialog dialog;
	ImageButton toggleView,search,more;
	PopupWindow mPopupWindow;
	ImageView myimage,imagelike;
	TextView me,like,scores;
	String path;
	/**
	 * Pager pages by index: 0 is nutritionfrag, 1 is show3 and 2 is show. titleList holds the
	 * labels in the same order.
	 */
	List<Fragment> fragmentList=new ArrayList<Fragment>();
	List<String> titleList=new ArrayList<String>();
	Fragment show=new ShowForme(),show3=new ShowNews();
	Fragment nutritionfrag=new Nutrition();
	/**
	 * Screen density from onCreate, used to turn the popup's 45dp height margin into pixels.
	 */
	Float dm=1f;
    /**
     * Both Handlers are created with the activity, so their posts run on the UI thread. startfresh
     * sends its loading labels through hander and its final update through handler, and the other
     * methods use handler.
     */
    Handler handler=new Handler();
    Handler hander=new Handler();
	/**
	 * Holds the running score-rank request so that reopening the popup does not start a second
	 * one. Only a successful rank reply clears it.
	 */
	Thread thread=null;
	/**
	 * Request code for PhotoShare, matched in onActivityResult to start the avatar upload.
	 */
	public final int ACTION_PHOTO=101;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.basetab);
	 	
		toggleView=(ImageButton)findViewById(R.id.toggleView);
		search=(ImageButton)findViewById(R.id.search);
		more=(ImageButton)findViewById(R.id.more);
		line=(ImageButton)findViewById(R.id.line);
	  
		baselayout=(LinearLayout)findViewById(R.id.baselayout);
		dm=getResources().getDisplayMetrics().density;
		// Opens the popup, or closes it if it is already showing.
		toggleView.setOnClickListener(new OnClickListener() {

			
			@Override
			public void onClick(View v) {
				initPopuptWindow();
			}
		});
		line.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(baseTab.this, ShowAdvice.class);
				startActivity(intent);
			}
		});

	    search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(baseTab.this,FSearch.class);
				startActivity(i);
			}
		});
	    more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(baseTab.this,Todaylist.class);
				startActivity(i);
			}
		});
		
	    // Page 0 of this pager is the nutrition fragment, which the scroll listener below uses to
	    // open the popup.
	    MyPageView vp=(MyPageView)findViewById(R.id.viewPager);
		fragmentList.add(nutritionfrag);
		fragmentList.add(show3);
		fragmentList.add(show);
		
		titleList.add(" 营养 ");
		titleList.add(" 动态 ");
		titleList.add(" 推荐 ");
		vp.setAdapter(new myPagerAdapter(getSupportFragmentManager(), fragmentList, titleList));
		 vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	            // Last scroll state reported. Non-zero means a drag or settle is in progress, so
	            // an idle pager resting on page 0 does not open the popup.
	            int num=0;
				@Override
	            public void onPageScrollStateChanged(int state) {
					 num=state;
	            }                      
	            @Override
	            public void onPageScrolled(int position, float positionOffset,
	                    int positionOffsetPixels) {
	            	// position is an int, so this holds only at page 0 with no offset, when the
	            	// pager reaches the leftmost page.
	            	if (position<0.01&&positionOffset<0.01&&positionOffsetPixels<0.01)
	                {
	            		// Example: from page 1 the user swipes right, the state becomes non-zero,
	            		// and the pager lands at offset 0 on page 0, so the popup opens and start
	            		// turns false. Later callbacks do nothing until the dismiss listener sets
	            		// start back to true.
	            		if(start&&num!=0&&vp.getCurrentItem()==0&&vp.showPop){ //从1,2页滑到0页
	            			initPopuptWindow();
		            		start=false;
	            		}
	             	
	                }
	            }
	            @Override
	            public void onPageSelected(int position) {
	             
	            }
	     
	        });
		// Asks for a nickname first, then runs the first-launch setup in showme.
		getNet();
		showme();
		// The background service is started on every onCreate.
		Intent intent=new Intent(this,BgroundService.class);
		startService(intent);
	}
	/**
	 * Checks only the stored name; registname checks it again and also checks the network before
	 * contacting the server.
	 */
	public void getNet(){
		  UStorage sh=new UStorage(this);
		  if(sh.getUsername().equals("")) //检查后台  提交昵称
	      	registname();
	              
   
	}
	/**
	 * A false result has already shown the "turn on network" toast, so callers can simply stop.
	 */
	public boolean isnetok(){

		if(Untils.isnetavilable(this))
		return true;
		else 
		{
		Toast.makeText(this, "请先打开网络", Toast.LENGTH_SHORT).show();
		return false;	
		}
	}
	/**
	 * Gate for opening the popup by swipe; it is cleared when the popup opens that way and
	 * restored when the popup is dismissed.
	 */
	boolean start=true;
	@Override
	public void onStart() {
		super.onStart();
		// Dismisses a popup left open when another screen was launched from it. The dismiss
		// listener then restores the window alpha and start.
		if(mPopupWindow!=null){
			  mPopupWindow.dismiss();
			  mPopupWindow=null;		 
		}
	
	
	}

	@Override
	public void onStop() {
		super.onStop();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	boolean[] resume=new boolean[3];
	
	/**
	 * AddName runs off the UI thread, and its result is not read here; the popup's name handler
	 * reads storage afterwards.
	 */
	public void registname(){
		if(isnetok()){
			final UStorage sh=new UStorage(this);
			final String name=sh.getUsername();
		  	if(name==null||name.equals("")){
		  		new Thread() {
			        public void run() {
			        	DataConnect dc=new DataConnect(baseTab.this);
				         dc.AddName(baseTab.this);
			        }
		    	}.start();
		    	
		    }		
		}
		
	}

	/**
	 * A false first-open flag marks the first launch. The flag is set before the alarms are
	 * scheduled, so this branch runs once for as long as the stored flag stays set.
	 */
	public void showme(){
		  UStorage sh=new UStorage(this);
		  if(sh.getfirstopenNet()){
		  }   
		  else{    //用户连网，跳到设置界面
			   	 sh.setfirstopenNet(true);
				 sendAlarmEveryday2();
				 sendAlarmEveryday3();
				 sendAlarmEveryday1();
			     Intent intent=new Intent();
			     Bundle bundle=new Bundle();
			     // The Me screen receives first=1 so it can tell it was opened by the first
			     // launch.
			     bundle.putInt("first",1);
			     intent.putExtras(bundle);
			     intent.setClass(this, Me.class);
			     startActivity(intent);	  	   
		  }
	}
	/**
	 * Schedules a daily broadcast "action_alarm0" at 09:10 of the current day, or of the next day
	 * once that time has passed, and then every 24h (86,400,000 ms). Request code 0 and
	 * FLAG_CANCEL_CURRENT replace any earlier alarm with the same action.
	 */
	private void sendAlarmEveryday1()
	{
		AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = java.util.Calendar.getInstance(Locale.getDefault());
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(java.util.Calendar.HOUR_OF_DAY, 9);
		calendar.set(java.util.Calendar.MINUTE, 10);
		if (calendar.getTimeInMillis() < System.currentTimeMillis())
			calendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
		Intent intent = new Intent();
		intent.setAction("action_alarm0");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 
		0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, pendingIntent);
		}
	/**
	 * Same as sendAlarmEveryday1, but for "action_alarm1" at 12:10 with request code 1.
	 */
	private void sendAlarmEveryday2()
	{
		AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = java.util.Calendar.getInstance(Locale.getDefault());
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(java.util.Calendar.HOUR_OF_DAY, 12);
		calendar.set(java.util.Calendar.MINUTE, 10);
		if (calendar.getTimeInMillis() < System.currentTimeMillis())
			calendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
		Log.v("", "ssssa");
		Intent intent = new Intent();
		intent.setAction("action_alarm1");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 
		1, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, pendingIntent);
		
	}
	/**
	 * Same scheme for "action_alarm2" at 18:10 with request code 2. Seconds are not cleared, so at
	 * 17:55:30 the first alarm fires today at 18:10:30, while at 19:00 it moves to tomorrow.
	 */
	private void sendAlarmEveryday3()
	{
		AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = java.util.Calendar.getInstance(Locale.getDefault());
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(java.util.Calendar.HOUR_OF_DAY, 18);
		calendar.set(java.util.Calendar.MINUTE, 10);
		if (calendar.getTimeInMillis() < System.currentTimeMillis())
			calendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
		Intent intent = new Intent();
		intent.setAction("action_alarm2");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 
		2, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, pendingIntent);
	}
	//设置今日营养摄入评分
    public void getScoreForNutrition(){
    	NutritionDb.getTimeScore(this);
    }
    /**
     * Creates and shows the progress dialog on the first call only; later calls find dialog set
     * and do nothing. The return value is null.
     */
    protected Dialog onCreateDialog() {
        if(dialog==null){
      
    	   dialog = new ProgressDialog(this);
    	  dialog.setMessage("");
    	  dialog.show();
        }
        return null;
    }
    
  
	//监控返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==event.KEYCODE_BACK)//keyCode == 4
		{
			// Untils.getdata runs before finish, and the key is then still handed to super.
			Untils.getdata(this);
			finish();  
		}
		return super.onKeyDown(keyCode, event);
		
	}
	/**
	 * Rename dialog. The request runs on a worker thread, and the reply is shown as a toast on the
	 * UI thread.
	 */
	private void popupInputMethodWindow() {
	//带输入框的改名对话框
	final EditText etname=new EditText(this);
			new AlertDialog.Builder(this).setTitle("修改名称").setView(etname)	
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, //确认信息
					int whichButton) {
				final String newname = etname.getText().toString();
				if(newname!=null&&newname.length()>0){
				new Thread() {
			        public void run() {
			        	DataConnect dc=new DataConnect(baseTab.this);
			        	final UStorage sh=new UStorage(baseTab.this);
			        	String s_uri="";
					try {
						// The name is URL-encoded twice in UTF-8; for example, a space becomes "+"
						// and then "%2B".
						s_uri="user_id="+sh.getUserId()+"&name="+URLEncoder.encode(URLEncoder.encode(newname, "UTF-8"), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						// An encoding failure ends the thread without any toast.
						return;
					}
			        	String back=dc.updateName(baseTab.this,s_uri);
			        	
			        	// Server reply mapping: a reply starting with "-11" means the name is
			        	// taken, "0" means success and the name is saved locally, and anything
			        	// else becomes the busy message.
			        	if(back.startsWith("-11"))
		   	        		back="用户名存在";
			        	else if(back.equals("0")){
					    	back="修改成功";
					    	sh.setUsername(newname);
			        	}
			        	else
		 		    	back="网络忙，请重试";
			        	final String backs=back;
			        	handler.post(new Runnable() {
					     public void run() {
					    	 Toast.makeText(baseTab.this, backs, Toast.LENGTH_SHORT).show();
					    	 UStorage sh=new UStorage(baseTab.this);
					    	 // The label is reread from storage, so after a failed rename it still
					    	 // shows the old name.
					    	 me.setText(sh.getUsername());
					     }
			       		});	        		
		        	}
		    	}.start();
			    }
				else{
					Toast.makeText(baseTab.this, "名字不能为空", Toast.LENGTH_SHORT).show();
					
				}
		}		 
	}).setNegativeButton("取消", null).show();
	
	}
	/**
	 * Toggles the popup: if it is showing, dismissing it fires the dismiss listener and the method
	 * returns.
	 */
	private void initPopuptWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
		  mPopupWindow.dismiss();
		  mPopupWindow=null;
		  return;
		  }
		  else{ //显示
		   //加载popupWindow的布局文件
			Untils.tellme_menu++;
			 View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.popmain, null);
			
			TextView moresetting=(TextView)popupWindow.findViewById(R.id.moresetting);
				
			TextView faveat=(TextView)popupWindow.findViewById(R.id.faveat);
			TextView mycare=(TextView)popupWindow.findViewById(R.id.mycare);
				
			 like =(TextView)popupWindow.findViewById(R.id.likes);
			 scores =(TextView)popupWindow.findViewById(R.id.scores);
			 myimage=(ImageView)popupWindow.findViewById(R.id.myimage);
			 imagelike=(ImageView)popupWindow.findViewById(R.id.imagelike);
			 me=(TextView)popupWindow.findViewById(R.id.me);
				
			 UStorage us=new UStorage(this);
			 // An empty stored path means no avatar, and a path whose file is gone is skipped,
			 // which keeps the layout's default image.
			 path=us.getImagename();
			 if(!path.equals("")){
				
				File file=new File(path);
				if(file.exists()){  
					myimage.setImageURI(Uri.fromFile(file));}
			 }
			if(!us.getUsername().equals("")) 
				 me.setText(us.getUsername());
			 startfresh(); //点赞数   
				 // The score is read synchronously; the rank arrives later from the worker thread
				 // and replaces the text.
				 int nowscore=NutritionDb.getScore(this);
				 scores.setText("健康得分:"+nowscore);
			 if(thread==null){
				 thread =  new Thread() {
					   public void run() {
					    	DataConnect dc=new DataConnect(baseTab.this);
					    	// check_scores gives a zero-based rank, and a negative value counts as
					    	// failure. A result of 4 shows as rank 5. On failure thread stays set,
					    	// so later openings do not send the request again.
					    	int sendok=dc.check_scores(us.getUserId());
					    	
					    	if(sendok>=0){
					    	  handler.postDelayed(new  Runnable() { 
					    		
					    		public void run() {
					    			 scores.setText("健康得分:"+nowscore+"\n排名"+(sendok+1)+"位");
					    			thread=null;
								 }
					      }, 30);
					      
					    	}
					    }
					  };
				 thread.start();
			 }
			moresetting.setOnClickListener(new OnClickListener(){
		         public void onClick(View v) {
		        	 Intent intent=new Intent();
				     intent.setClass(baseTab.this, More.class);
				     startActivity(intent);
			     }
			});
			faveat.setOnClickListener(new OnClickListener(){
		         public void onClick(View v) {			        
		        	Intent intent=new Intent();
		    		// Untils.test chooses which screen this entry opens: MyCare when set, MyShow
		    		// otherwise.
		    		if(Untils.test){
				    	intent.setClass(baseTab.this, MyCare.class);
		    		}
		    		else{
					       intent.setClass(baseTab.this, MyShow.class);
					     
		    		}
					startActivity(intent);
				
		         }
			});
			mycare.setOnClickListener(new OnClickListener(){
		         public void onClick(View v) {
		        	 Intent intent=new Intent();
				     intent.setClass(baseTab.this, MyCareList.class);
				     startActivity(intent);
			     }
			});
			myimage.setOnClickListener(new OnClickListener(){
		         public void onClick(View v) {
		        	 UStorage us=new UStorage(baseTab.this);
		        	 // Changing the avatar needs both a network and an existing nickname.
		        	 if(isnetok()&&!us.getUsername().equals("")){ 
		        		 Intent intent = new Intent(baseTab.this,PhotoShare.class);
		    		       startActivityForResult(intent, ACTION_PHOTO);
		        	 }
		         }
			});
			imagelike.setOnClickListener(new OnClickListener(){
		        
				public void onClick(View v) {
		        	 UStorage us=new UStorage(baseTab.this);
		        	 if(NetUtil.mylistLikes!=null){
		        	 // Stores the current like-list length as the seen count and switches to the
		        	 // plain icon. startfresh shows the highlighted icon only when the list is
		        	 // longer than this count.
		        	 us.setmylistlikes(NetUtil.mylistLikes.length);
		        	 imagelike.setImageResource(R.drawable.g_favorite_dark);
			         Intent intent=new Intent(baseTab.this,MyLikeList.class);
			         startActivity(intent);
		        	 }else{
		        		 Toast.makeText(baseTab.this, "正在加载，请稍后再试", Toast.LENGTH_SHORT).show();
		        	 }
		         }
			});
			me.setOnClickListener(new OnClickListener(){
		         public void onClick(View v) {
		        	 UStorage us=new UStorage(baseTab.this);
		        	 // The if/else below runs only when the network is available.
		        	 if(isnetok())
		        	if(us.getUsername().equals("")){ //尚无昵称，向后台申请
		        		new Thread() {
						   public void run() {
						    	DataConnect dc=new DataConnect(baseTab.this);
						    	
						    	dc.AddName(baseTab.this);
						    	
						    	handler.post(new Runnable() {
						    		
						    		public void run() {
						    			UStorage us=new UStorage(baseTab.this);
						    		       if(!us.getUsername().equals("")) 
						    		    	   me.setText(us.getUsername());
						    		       else
						    		    	   isnetok();
						    		    
									 }
						      });
						    }
		        		}.start();
		        	}
		        	else{
		        		popupInputMethodWindow();
		        	}
		       }

			});
			
			float f=getWindowManager().getDefaultDisplay().getHeight();
 	   		float mScreenW=getWindowManager().getDefaultDisplay().getWidth();
			// Popup size: two thirds of the screen width and the base layout height minus 45dp.
			// For example, a 1080px width and a 1200px layout at density 2 give 720 by 1110
			// pixels.
			float mScreenHight = baselayout.getMeasuredHeight();

			mPopupWindow = null;
			mPopupWindow = new PopupWindow(popupWindow,(int)(mScreenW*2/3),(int)(mScreenHight-45*dm));
			// 需要设置一下此参数，点击外边可消失
			mPopupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.a));
			//设置点击窗口外边窗口消失
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.showAsDropDown(toggleView, 0, 0);
			 mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
			mPopupWindow.update();
			// Dims the activity to 0.8 while the popup is open; the dismiss listener restores 1
			// and re-arms start.
			backgroundAlpha(0.8f);
			mPopupWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
					start=true;
				}
			});
		  }
	}
	public void startfresh(){
		new Thread() {
		    public void run() {
		    	int i=0;
		    	 // If the like data from NetUtil is not loaded yet, the loop polls every 600ms for
		    	 // at most 5 rounds, about 3s. It alternates the "loading" labels and shows the
		    	 // failure label on round 5. Loading ends silently if nothing arrives after round
		    	 // 5; data that arrives in time gets the final update below, as loaded data does.
		    	 if(NetUtil.mylikes==null||NetUtil.mylistLikes==null) {
		    		 //加载点赞数数据
		    		 while(true){
		    		 	if(NetUtil.mylikes!=null&&NetUtil.mylistLikes!=null){
		    		 		break;
		    		 	} 
		    				try {
								Thread.sleep(600);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
		    			if((++i)>5) return;	
		    			// Label choice for rounds 1 to 4 is j%2, so rounds 1 and 3 show label[1],
		    			// rounds 2 and 4 show label[0], and round 5 shows label[2].
		    			final String label[]={"加载中。。。","加载中。。。。","加载失败"};
		    			final int j=i;
		    			hander.post(new Runnable() {
							//------更新UI------
							@Override
							public void run() {
								if(NetUtil.mylistLikes!=null){
									UStorage sh=new UStorage(baseTab.this);
					        	    int num=sh.getmylistlikes();
					        	    if(NetUtil.mylistLikes.length>num)
					        	    imagelike.setImageResource(R.drawable.g_favorite_dark2);
								}
								if(j==5) {
									freshpop(label[2]);

								}else freshpop(label[j%2]);
							}
						});
		    		 }
		    	 }
		    	 // freshpop("") clears the label if counts are still missing, and otherwise writes
		    	 // the count and rank.
		    	 handler.post(new Runnable() {
		    		//------更新UI------
					@Override
					public void run() {
						freshpop("");
						if(NetUtil.mylistLikes!=null){
							UStorage sh=new UStorage(baseTab.this);
			        	    int num=sh.getmylistlikes();
			        	    Log.v("", "dddd6_"+num+"_"+NetUtil.mylistLikes.length);
			        	    if(NetUtil.mylistLikes.length>num)
			        	    imagelike.setImageResource(R.drawable.g_favorite_dark2);
						}
					}
				});
		}
		 }.start();
	}
	/**
	 * Needs like bound by the popup. label is used only while mylikes is null. mylikes[0] is the
	 * count and mylikes[1] the zero-based rank, so {"12","3"} shows 12 likes and rank 4.
	 */
	public void freshpop(String label){
	if(NetUtil.mylikes==null){
			like.setText(label);
		}else{			    	   
			
			String s=NetUtil.mylikes[1];
			String s1=NetUtil.mylikes[0];
			String mylike_rank,mylike_count;
			try{
			mylike_rank=(Integer.valueOf(NetUtil.mylikes[1])+1)+""; //排名
			mylike_count=""+Integer.valueOf(NetUtil.mylikes[0]);   //数量
		
			}
			catch(Exception e){
				like.setText("网络不可用");    				
				return;
			}
				
			// A count of -1 is also shown as network unavailable.
			if(mylike_count.trim().equals("-1"))
    			like.setText("网络不可用");
    		else
           	like.setText(mylike_count+"个赞 "+"\n排名第"+mylike_rank+"位");
		}	
	}
	public void backgroundAlpha(float bgAlpha)
	{
		// Changes the alpha of the whole activity window, which is how the popup dims the screen
		// behind it.
		WindowManager.LayoutParams lp =getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==ACTION_PHOTO){
			if(data!=null){
				// PhotoShare returns the chosen image path in the "path" extra; a cancelled pick
				// with no data does nothing.
				path=data.getStringExtra("path");
				File file=new File(path);
				if(!file.exists()){
					Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT).show();
				}
				else
					uploadImage(file);
			}
		}
	}
	public void uploadImage(final File file){
		new Thread() {
		    public void run() {
		    	boolean sucess=false;
		        Map<String, String> param = new HashMap<String, String>();
				// The upload carries only user_id besides the file.
				param.put("user_id", new UStorage(baseTab.this).getUserId());
				try {
					sucess = HandlePicture.uploadSubmit(param, file);
					// Only a successful upload saves the new path and refreshes the avatar. A
					// failure or exception leaves the old avatar and gives the user no message.
					if(sucess){
						handler.post(new Runnable() {
							public void run() {
								path =file.getPath();
				        		UStorage us=new UStorage(baseTab.this);
				        		us.setImagename(path);
				        		// myimage is null until the popup has been built once; the path is
				        		// saved either way.
				        		if(myimage!=null){
				        			 myimage.setImageURI(Uri.fromFile(file));
				        			 Toast.makeText(baseTab.this, "头像更新成功", Toast.LENGTH_SHORT).show();
				        		}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
	       }
	    }.start();
    }
	/**
	 * Bound in onCreate; a click opens ShowAdvice.
	 */
	ImageButton line;  
	class myPagerAdapter extends FragmentPagerAdapter{

		      
		        private List<Fragment> fragmentList;
		        private List<String> titleList;

		        public myPagerAdapter(FragmentManager fm,List<Fragment> fragmentList, List<String> titleList) {
		            super(fm);
		            this.fragmentList=fragmentList;
		            this.titleList=titleList;
		        }

		        public Fragment getItem(int position) {
		            Fragment fragment=null;
		            // An empty list gives a null fragment instead of an index error.
		            if(fragmentList!=null&&fragmentList.size()!=0){
		            	fragment= fragmentList.get(position);
		            }
		            return fragment;
		        }

		        @Override
		        public int getCount() {
		        	
		            if(fragmentList==null) return 0;
		            	else return  fragmentList.size();
		        }

		        @Override
		        public CharSequence getPageTitle(int position) {
		        	
		            // Falls back to an empty title when there are fewer titles than pages.
		            return titleList.size()>position?titleList.get(position):"";
		        }
		        
		        
		    }
}
