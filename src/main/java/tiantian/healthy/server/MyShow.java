/*
 * Fetches group records on a worker thread and lists each group's name with a count, and shows a
 * dropdown popup under the "more" button. The thread calls DataConnect.search_group, splits the
 * result on ";" into records and each record on "_" into fields stored in array. It then posts
 * back through hander to attach MyAdpter on the UI thread. The adapter is created only after array
 * is filled, so rows are never read while the fill is in progress.
 */
package tiantian.healthy.server;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import tiantian.healthy.R;
import tiantian.healthy.zother.net.DataConnect;

public class MyShow extends Activity {
	ListView listview;
	ImageButton toggleView;
	ImageButton more;
	ImageButton favorite;
	PopupWindow popupWindow;

	List<BasicNameValuePair> recorddata=new ArrayList<BasicNameValuePair>();
	public Handler handler=new Handler();
	String s_uri="";
	ArrayList<String[]> array=new ArrayList<String[]>();
	Handler hander=new Handler();
	String labels="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myshow);

		toggleView=(ImageButton)findViewById(R.id.toggleView);
		more=(ImageButton)findViewById(R.id.more);
		favorite=(ImageButton)findViewById(R.id.favorite);
		listview=(ListView)findViewById(R.id.listview);

		toggleView.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});

		more.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				showPopupWindow(more);
			}});

		// The network call stays off the main thread, and no view is touched until the post.
		new Thread(){
			public void run(){
				DataConnect dc = new DataConnect(MyShow.this);
				// search_group must return non-null, or split throws on this worker thread and the
				// list is never set.
				labels=dc.search_group();
				// For "a_3;b_5" this gives the records "a_3" and "b_5", stored as {"a","3"} and
				// {"b","5"} and shown as "a" with "3次" and "b" with "5次". An empty string still
				// splits into one empty record, so one blank row appears.
				final	String[] labelarry=labels.split(";");
				for(int i=0;i<labelarry.length;i++){
					array.add(labelarry[i].split("_"));
				}
				// hander was created with the activity on the main thread, so this runnable runs
				// there and may set the adapter.
				hander.post(new Runnable(){
					public void run(){
						// array is never null, so only the size check matters, and it skips an
						// empty list.
						if (array!=null&&array.size()>0) {
							MyAdpter adapter = new MyAdpter(MyShow.this);
							listview.setAdapter(adapter);
						}
					}
				});			
			}
		}.start();
	}
	@Override
	public void onResume(){
		super.onResume();
	}
	protected void onDestory(){
		super.onDestroy();
	}
	
	private void showPopupWindow(View parent){
		// The popup is built on the first tap and reused on later taps.
		if(popupWindow==null){
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popView = layoutInflater.inflate(R.layout.popfoodlistlayout, null);
			TextView likemain=(TextView)popView.findViewById(R.id.likemain);
			TextView likeme=(TextView)popView.findViewById(R.id.likeme);
			TextView likeplace=(TextView)popView.findViewById(R.id.likeplace);
			DisplayMetrics dm=this.getResources().getDisplayMetrics();
			// The size is 160 by 180 dp converted to pixels, so at density 2.0 the popup is 320 by
			// 360 pixels.
			popupWindow=new PopupWindow(popView,(int)(160*dm.density),(int)(180*dm.density));
		}
		
		// Being focusable and outside-touchable, with a background drawable set, lets a tap
		// outside the popup or the back key dismiss it.
		popupWindow.setFocusable(true);
	    popupWindow.setOutsideTouchable(true);
	    popupWindow.setBackgroundDrawable(new BitmapDrawable());
	      
	    WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
	  
	    // The popup drops down from the bottom-left corner of the tapped button, with no offset.
	    popupWindow.showAsDropDown(parent, 0, 0);
	}
	
	class MyAdpter extends BaseAdapter{
		private LayoutInflater mInflater;
		private TextView name;
		private TextView label;
		public MyAdpter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return array.size();
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}
	
		
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, and convertView is not reused.
			convertView = mInflater.inflate(R.layout.carelistadapter, parent, false);
			
			name = (TextView)convertView.findViewById(R.id.name);
			label = (TextView)convertView.findViewById(R.id.labels);
			name.setText(array.get(position)[0]);
			
			// Field 1, when present, is the count and is shown with the suffix 次; a record without
			// "_" shows only its name.
			if(array.get(position).length>1){
				label.setText(array.get(position)[1]+"次");
			}
			return convertView;
		}
	
	}

}
