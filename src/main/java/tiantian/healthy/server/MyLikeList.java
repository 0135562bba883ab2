/*
 * Shows the liked entries held in NetUtil.mylistLikes as a list, and opens MyCare for the entry
 * that is tapped. onCreate binds the views and calls initAdatper, which splits each entry on "_"
 * into one row of mylist. Only after that does it attach MyAdpter, which reads mylist by position
 * to fill each row's name, image and time. The item click handler reads the same rows, so mylist
 * must stay aligned with the list positions.
 */
package tiantian.healthy.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import tiantian.healthy.R;
import tiantian.healthy.service.NetUtil;
import tiantian.healthy.util.ImageLoader;
import tiantian.healthy.zother.widget.MyAutoCompleteTextView;

public class MyLikeList extends Activity {
	ListView listview;
	MyAutoCompleteTextView namesearch;
	ImageButton toggleView;

	String labels="";
	String searchtext="";
	Handler handler=new Handler();
	boolean is_search=false;

	String[][] mylist=null;
	int count=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mylikelist);
		
		toggleView=(ImageButton)findViewById(R.id.toggleView);
		listview=(ListView)findViewById(R.id.listview);
		namesearch=(MyAutoCompleteTextView)findViewById(R.id.namesearch);

		toggleView.setOnClickListener(
				new View.OnClickListener(){
					public void onClick(View v) {
						// The back button closes this screen and returns to the previous activity.
						finish();
					}
				});
		// Must run before the adapter is set, because getCount and getView both read mylist.
		initAdatper();
		MyAdpter adapter = new MyAdpter(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent();
				// Fields 0, 1 and 2 of the tapped row are passed on as name, id and image uri;
				// position is the row position and matches the index into mylist.
				intent.putExtra("send_name", mylist[position][0]);
				intent.putExtra("send_id", mylist[position][1]);
				intent.putExtra("send_uri", mylist[position][2]);
				intent.setClass(MyLikeList.this, MyCare.class);
				startActivity(intent);
			}});
	}
	
	public void getNetList(){
	}
	@Override
	public void onResume(){
		super.onResume();
	}
	protected void onDestory(){
		super.onDestroy();
	}

	public void initAdatper(){
		// NetUtil.mylistLikes must be non-null here, since this log line already reads its length.
		Log.v("", "dddd3"+NetUtil.mylistLikes.length);
		mylist=new String[NetUtil.mylistLikes.length][5];
		for(int i=0;i<NetUtil.mylistLikes.length;i++){
			// Each preset row of five is replaced by the split result, so a row has as many fields
			// as its entry has parts: "x_12_u_8_30" gives five fields, while "x_12" gives two.
			mylist[i]=NetUtil.mylistLikes[i].split("_");
		}
	}
	
	
	class MyAdpter extends BaseAdapter{
		private LayoutInflater mInflater;
		private TextView name;
		private TextView label;
		SyncImageLoader syncImageLoader;
		ImageView iv;
		public MyAdpter(Context context){
			this.mInflater = LayoutInflater.from(context);
			// The loader keeps the ListView so it can later find a row view by its tag.
			syncImageLoader = new SyncImageLoader(listview);
		}

		@Override
		public int getCount() {
			// The list has zero rows while mylist is null.
			return mylist==null?0:mylist.length;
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
			// A new row view is inflated on every call, and convertView is not reused.
			convertView = mInflater.inflate(R.layout.carelistadapter, parent, false);
			// The tag is the boxed position, which is the key SyncImageLoader passes to
			// findViewWithTag to find this row's view.
			convertView.setTag(position);
			name = (TextView)convertView.findViewById(R.id.name);
			label = (TextView)convertView.findViewById(R.id.labels);
			iv=(ImageView)convertView.findViewById(R.id.iv);
			// Field 0 of the row is shown as the name.
			name.setText(mylist[position][0]);
			if(mylist[position].length>=3){//若有图片
				ImageLoader mImageLoader=ImageLoader.getInstanse();
				// Field 2 is the image address, and the activity's handler, created with the
				// activity on the main thread, is passed along with iv.
				mImageLoader.loadImage(mylist[position][2], handler, iv);
			}
			// Fields 3 and 4 are the time; an entry with fewer than five "_"-separated parts shows
			// none.
			if(mylist[position].length>4)
				label.setText(mylist[position][3]+":"+mylist[position][4]);
			return convertView;
		}
	}


}
