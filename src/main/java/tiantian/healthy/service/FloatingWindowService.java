/*
 * Shows a small round score indicator in a system window above other apps. onCreate sizes and
 * places it using the screen density and adds it to WindowManager. A show command starts a Handler
 * loop that redraws the score every 2.5 seconds. A hide command removes the view, ends the loop
 * and stops the service. Dragging the indicator moves its window; a short tap opens Loading.
 */
package tiantian.healthy.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import java.util.ArrayList;
import java.util.List;

import tiantian.healthy.R;
import tiantian.healthy.ill.NutritionDb;
import tiantian.healthy.tab.Loading;
import tiantian.healthy.zother.widget.CustomArc;

public class FloatingWindowService extends Service{

	/**
	 * Intent extra key; an intent without it is treated as OPERATION_SHOW.
	 */
	public static final String OPERATION = "operation";
	public static final int OPERATION_SHOW = 100;
	public static final int OPERATION_HIDE = 101;
	private ActivityManager mActivityManager;
	private List<String> homeList;//手机桌面应用程序包的集合
	private boolean isAdded = false;
	private static WindowManager wm;
	private static LayoutParams params;
	/**
	 * Screen density, used to turn dp sizes into pixels.
	 */
	private float dim;
	private int width,hight = 0;
	
	private CustomArc btn_floatView; //带分数的
     
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		dim = this.getResources().getDisplayMetrics().density;
		// Puts the ball 37dp in from the right edge. At 1080px wide and density 3, x = 1080 - 111
		// = 969.
		width = this.getResources().getDisplayMetrics().widthPixels - (int)(dim*37);
		// A tenth of the screen height, negated: 1920px gives y = -192.
		hight = -this.getResources().getDisplayMetrics().heightPixels/10;
		// The home-screen packages are gathered once here for isHome.
		homeList=getHomes();
		createFloatView();
	}
	
	@Override
	public void onDestroy() {
		// Also when destroyed without a hide command: the ball leaves the screen and its refresh
		// loop stops (after a hide the view is already gone, and that remove fails silently).
		mHandler.removeMessages(HANDLE_CHECK_ACTIVITY);
		try {
			wm.removeView(view);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as on a system restart of the service, changes nothing.
		if(intent==null)
			return super.onStartCommand(intent, flags, startId);
		int operation = intent.getIntExtra(OPERATION, OPERATION_SHOW);
		switch (operation) {
			case OPERATION_SHOW:
				// Any pending refresh is removed first, so repeated show commands still leave only
				// one loop.
				mHandler.removeMessages(HANDLE_CHECK_ACTIVITY);
				mHandler.sendEmptyMessage(HANDLE_CHECK_ACTIVITY);
				break;
			case OPERATION_HIDE:
				if(view!=null){
					try {
						// Exceptions are ignored, e.g. when the view was already removed.
						wm.removeView(view);
					} catch (Exception e) {
					}
				}			
				mHandler.removeMessages(HANDLE_CHECK_ACTIVITY);
				stopSelf();
				break;
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	View view;

	private static final int HANDLE_CHECK_ACTIVITY=200;
	
	private void createFloatView() {
		view=LayoutInflater.from(getApplicationContext()).inflate(R.layout.floatlayout, null);
		
		btn_floatView=(CustomArc) view.findViewById(R.id.custompg);
		
		wm = (WindowManager)getApplicationContext().getSystemService(getApplicationContext().WINDOW_SERVICE);
		params = new LayoutParams();
	    // A system alert window needs the overlay permission. NOT_FOCUSABLE and NOT_TOUCH_MODAL
	    // let key input and touches outside the ball reach the app behind.
	    params.type = LayoutParams.TYPE_SYSTEM_ALERT;
	    params.format = PixelFormat.RGBA_8888; 
	    params.flags = LayoutParams.FLAG_NOT_FOCUSABLE| LayoutParams.FLAG_NOT_TOUCH_MODAL;
	    params.width = (int)(dim*36);
	    params.height = (int)(dim*36);
		params.x = width;
		params.y = hight;
		int scorenow = NutritionDb.getScore(this);
		// Shows the score once at creation; later refreshes come only from the handler loop.
		btn_floatView.setProgress(scorenow,scorenow+"分",true);
		btn_floatView.setOnTouchListener(new OnTouchListener() {
	            // Finger position and window origin are saved on ACTION_DOWN, so each move is an
	            // offset from that point.
	            int lastX, lastY;  
	            int paramX, paramY; 
	            @Override   
	            public boolean onTouch(View v, MotionEvent event) {  
	                switch (event.getAction()) {  
	                    case MotionEvent.ACTION_DOWN:  
	                        lastX = (int) event.getRawX();  
	                        lastY = (int) event.getRawY();  
	                        paramX = params.x;  
	                        paramY = params.y;  
	                        break;  
	                    case MotionEvent.ACTION_MOVE:  
	                        int dx = (int) event.getRawX() - lastX;  
	                        int dy = (int) event.getRawY() - lastY;  
	                        // Moves under 5px in total are not handled: dx=2 and dy=2 give 4, and
	                        // false is returned.
	                        if(Math.abs(dx)+Math.abs(dy)<5){
	                        	return false;
	                        }
	                        params.x = paramX + dx;  
	                        params.y= paramY + dy;  
	                        // 更新悬浮球控件位置  
	                        wm.updateViewLayout(view, params);  
	                        break; 
	                    case MotionEvent.ACTION_UP:
	                    	// Releases within 15px of the down point count as a tap, e.g. 6+4=10.
	                    	// NEW_TASK is needed to start an activity from a non-activity context.
	                    	if (Math.abs(event.getRawX() - lastX) + Math.abs(event.getRawY() - lastY) < 15) {
	                        	Intent i = new Intent();
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								i.setClass(getApplicationContext(),Loading.class);
								getApplicationContext().startActivity(i);
	                        }
	                    	break;
	                }
	                // Returning true keeps the later MOVE and UP events coming to this listener.
	                return true;
	            }
	        }); 
		wm.addView(view, params);
		isAdded=true;
	}
	/**
	 * Built with no Looper argument, so it binds to the thread creating the service.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_CHECK_ACTIVITY:
				int scorenow = NutritionDb.getScore(FloatingWindowService.this);
				btn_floatView.setProgress(scorenow,scorenow+"分",true);
				// Reschedules itself every 2.5 seconds until a hide command or onDestroy removes
				// message 200.
				mHandler.sendEmptyMessageDelayed(HANDLE_CHECK_ACTIVITY, 2500);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 获得属于桌面的应用的应用包名称
	 * @return 返回包含所有包名的字符串列表
	 */
	private List<String> getHomes() {
		// Collects the package of each activity that resolves the HOME intent, i.e. the installed
		// launchers.
		List<String> names = new ArrayList<String>();
		PackageManager packageManager = this.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN); 
		intent.addCategory(Intent.CATEGORY_HOME); 
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY); 
		for(ResolveInfo ri : resolveInfo){ 		
			names.add(ri.activityInfo.packageName);
		}
		return names;
	}
	/**
	 * 判断当前界面是否是桌面
	 */
	public boolean isHome(){
		// Fetched lazily on first use. The package of the top running task is then checked against
		// homeList.
		if(mActivityManager==null)
			mActivityManager=(ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<RunningTaskInfo> rti = mActivityManager.getRunningTasks(1); 
		return homeList.contains(rti.get(0).topActivity.getPackageName());
	}
	
}
