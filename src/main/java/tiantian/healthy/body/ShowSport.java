/*
 * Lists sports from an outside database with each one's burn rate and the minutes needed to burn
 * part of the day's energy total. onStart opens the Outdbhelper, and onStop closes the cursor and
 * the database. onResume runs after onStart, so it always has a helper to query. Each resume
 * rereads the energy total from Untils.initMainNuAll and rebuilds the adapter.
 */
package tiantian.healthy.body;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import tiantian.healthy.R;
import tiantian.healthy.data.Outdbhelper;
import tiantian.healthy.util.Untils;

public class ShowSport extends Activity{
	ListView listview;
	private Cursor cursor = null;
	private ImageButton toggleView;// 返回键
	private Outdbhelper dbhelper;
	boolean backable=false;
	int enegy=200;
	int nowEnegy=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showsport);

		toggleView = (ImageButton) findViewById(R.id.toggleView);
		listview = (ListView) findViewById(R.id.listview);
		toggleView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowSport.this.finish();
			}
		});
		enegy= getIntent().getIntExtra("back", 200);

		
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		nowEnegy=(int)Untils.initMainNuAll(this)[0];
		if (cursor != null)// a pause without a stop leaves the last cursor open
			cursor.close();
		// This is integer division: the true flag is used while nowEnegy is below 800 (e.g.
		// 799/5=159), and from 800 on the false flag is passed.
		if(nowEnegy/5<20*8){
		 cursor = dbhelper.query("sport", "", true);
		}else{
			cursor = dbhelper.query("sport", "", false);
		}
		// A new adapter is made on each resume and bound to the fresh cursor. bindView reads
		// nowEnegy from the enclosing activity.
		listview.setAdapter(new MyAdpter(this, cursor));

	}
    @Override
    protected void onPause() {
    	super.onPause();
    }
    protected void onDestory() {
        super.onDestroy();
    }
    // 实例化数据库帮助类
    @Override
    protected void onStart() {
        super.onStart();
        dbhelper = new Outdbhelper(this);

    }
    // 在activity完全消失的时候调用，关闭数据库，释放资源
    @Override
    protected void onStop() {
        super.onStop();
        if (cursor != null) {// 关闭游标，释放资源
            cursor.close();
            cursor = null;
        }
        if (dbhelper != null) {// 关闭数据库
            dbhelper.closeDatabase();
        }
    }
    /**
     * Caches the three text views of a row so bindView need not look them up again.
     */
    static final class ViewHolder {
        private TextView name;
        private TextView text;
        private TextView enegy;
    }
    class MyAdpter extends CursorAdapter {
        private LayoutInflater mInflater;
        public MyAdpter(Context context, Cursor c) {
            super(context, c);
            mInflater = LayoutInflater.from(context);
        }
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
        	
        
                View view = mInflater.inflate(R.layout.showsportadapter, parent,false);

                ViewHolder holder = new ViewHolder();// 产生ViewHolder对象
                holder.name= (TextView) view.findViewById(R.id.name);
                holder.text= (TextView) view.findViewById(R.id.text);
                holder.enegy= (TextView) view.findViewById(R.id.enegy);
                view.setTag(holder);
            
            return view;
        }
      
        @Override 
        public View getView(int position, View convertView, ViewGroup parent) {

            return super.getView(position, convertView, parent);
        }
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            
            	ViewHolder holder = (ViewHolder)view.getTag();

                holder.name.setText(cursor.getString(0));
                // Column 0 is the sport name and column 2 is its kilocalories per minute.
                holder.text.setText(cursor.getString(2)+"千卡/分钟");
                // Below 100, a fixed 500 is divided by the rate; otherwise a fifth of nowEnegy is.
                // For example, nowEnegy 1000 and rate 5 give 1000/5=200, then 200/5=40 minutes.
                // The fifth is integer-divided first. A rate of 0 makes the float division
                // infinite, and the int cast turns that into Integer.MAX_VALUE.
                if(nowEnegy<100){
                	  holder.enegy.setText((int)(500/cursor.getFloat(2))+"分钟");

                }else{
                	  holder.enegy.setText((int)(nowEnegy/5/cursor.getFloat(2))+"分钟");

                }
        	
        }

    }
}
