/*
 * Lists the users the local user follows, or search results from the server, and opens MyCare for
 * a tapped row. initAdatper loads the local mycare table into mylist. The first btadd press
 * reveals the search box and fetches every name with an empty query, and later presses search for
 * the typed text. Search threads fill found and signal myHandler, which swaps found into mylist
 * and sets is_search. The back button or back key in search mode calls onback to restore the table
 * list.
 */
package tiantian.healthy.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tiantian.healthy.R;
import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.service.NetUtil;
import tiantian.healthy.util.ImageLoader;
import tiantian.healthy.zother.net.DataConnect;
import tiantian.healthy.zother.widget.MyAutoCompleteTextView;

public class MyCareList extends Activity {
	ImageButton toggleView, btadd;
	ListView listview;
	String labels = "";
	String searchtext = "";
	MyAutoCompleteTextView namesearch;
	ExecutorService pool = Executors.newFixedThreadPool(6);
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs on the main thread after a search thread has filled found and switches the
			// list into search mode.
			mylist = found;
			// An empty result leaves the previous list and mode unchanged.
			if (mylist == null || mylist.length == 0) {
				return;
			}
			is_search = true;
			MyAdpter ad = new MyAdpter(MyCareList.this);
			listview.setAdapter(ad);
		}
	};
	boolean is_search = false;
	/**
	 * found is written by search threads and read on the main thread; mylist backs the adapter and
	 * item clicks.
	 */
	String[][] mylist = null, found = null;
	int count=0;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.mycarelist);

		toggleView = (ImageButton) findViewById(R.id.toggleView);
		btadd = (ImageButton) findViewById(R.id.btadd);
		listview = (ListView) findViewById(R.id.listview);
		namesearch = (MyAutoCompleteTextView) findViewById(R.id.namesearch);

		// 搜索关注人

		btadd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (namesearch.getVisibility() == View.GONE) {
					namesearch.setVisibility(View.VISIBLE);
					// 显示所有的关注人
					Thread thread = new Thread() {
						public void run() {
							DataConnect dc = new DataConnect(MyCareList.this);
							labels = dc.search_name("");
							// The reply needs at least one ';'. For example, "Li_7;" gives one
							// row, ["Li", "7"]. Each row is replaced by its split array, so the
							// [4] size does not limit row length.
							if (labels != null && labels.contains(";")) {
								String[] nowsearchlist = labels.split(";");
								found = new String[nowsearchlist.length][4];
								for (int i = 0; i < nowsearchlist.length; i++) {
									found[i] = nowsearchlist[i].split("_");
								}
								// Both search paths lead to the same handler code; the message
								// value is not read.
								myHandler.sendEmptyMessageDelayed(1, 10	);
							}

						}
					};
					thread.start();
				} else {
					// Read on the UI thread before the worker starts, because the worker may not
					// touch the view.
					searchtext = namesearch.getText().toString();
					Thread thread = new Thread() {
						public void run() {
							DataConnect dc = new DataConnect(MyCareList.this);
							labels = dc.search_name(searchtext);
							if (labels != null && labels.contains(";")) {
								String[] nowsearchlist = labels.split(";");
								found = new String[nowsearchlist.length][4];
								for (int i = 0; i < nowsearchlist.length; i++) {
									found[i] = nowsearchlist[i].split("_");
								}
								myHandler.sendEmptyMessage(0);
							}
						}
					};
					thread.start();
				}

			}
		});

		toggleView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In search mode the back button returns to the table list instead of closing the
				// activity.
				if (is_search) {
					onback();
				} else {
					MyCareList.this.finish();
				}

			}
		});
		initAdatper();
		MyAdpter adapter = new MyAdpter(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Log.v("", "ssss_arg2" + position);
				Intent intent = new Intent();

				// Each row is laid out as name, id, unused, uri. Search rows come straight from
				// the split and may not have index 3; they are sent with no uri.
				intent.putExtra("send_name",mylist[position][0]);
				intent.putExtra("send_id", mylist[position][1]);
				intent.putExtra("send_uri", mylist[position].length > 3 ? mylist[position][3] : "");
				intent.setClass(MyCareList.this, MyCare.class);
				startActivity(intent);
			}
		});
	}

	public void getNetList() {
	}

	public void onResume() {
		super.onResume();
	}

	protected void onDestory() {
		super.onDestroy();
	}

	// 初始化关注人
		public void initAdatper() {
			// 从数据库读取名单
			Dbhelper dh = Dbhelper.getInstance(this);
			// Columns 0, 1 and 2 are read as name, id and uri. Index 2 is left empty, so the uri
			// sits at index 3, the same layout search rows use.
			Cursor c = dh.querysimple("select * from mycare");
			// When the table is empty, mylist is emptied too, so no search results remain after
			// onback.
			if (c == null || c.getCount() <= 0) {
			count=0;
			mylist=null;
			}else{
				count=c.getCount();
				mylist = new String[count][4];
				// 遍历
				c.moveToFirst();
				for (int i = 0; i < count; i++) {
					mylist[i][0] = c.getString(0);
					mylist[i][1] = c.getString(1);
					mylist[i][2] = "";
					mylist[i][3] = c.getString(2);
					c.moveToNext();
				}
			}
		}
	public void onback() {
		is_search = false;
		namesearch.setVisibility(View.GONE);
		// 获取数据库关注人
		initAdatper();
		MyAdpter adapter = new MyAdpter(this);
		listview.setAdapter(adapter);
	}

	// 实现列表list
	class MyAdpter extends BaseAdapter {
		private LayoutInflater mInflater;
		private TextView name, label;
		ImageView iv;
		SyncImageLoader syncImageLoader;

		public MyAdpter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			syncImageLoader = new SyncImageLoader(listview);
		}

		public int getCount() {

			// A null list, such as an empty table, gives zero rows.
			return (mylist == null) ? 0 : mylist.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			convertView = mInflater
					.inflate(R.layout.carelistadapter, parent, false);
			convertView.setTag(position);
			name = (TextView) convertView.findViewById(R.id.name);
			label = (TextView) convertView.findViewById(R.id.labels);
			iv = (ImageView) convertView.findViewById(R.id.iv);
			// Like counts appear only in table mode and are taken by row position; a cached "12;3"
			// shows 12个赞.
			if (!is_search) {
				if (NetUtil.likes != null && NetUtil.likes.length > position) {
					if (NetUtil.likes[position] != null) {
						label.setText(NetUtil.likes[position].split(";")[0] + "个赞");
					}

				}
			}
			name.setText(mylist[position][0]);
			// Rows with no fourth field, such as short search results, load no image.
			if (mylist[position].length > 3) {
				ImageLoader mImageLoader = ImageLoader.getInstanse();
				mImageLoader.loadImage(mylist[position][3], myHandler, iv);
			}
			return convertView;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In search mode the back key restores the table list, and super is skipped so the
		// activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && is_search) {
			onback();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

}
