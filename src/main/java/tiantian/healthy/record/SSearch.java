/*
 * Shows the recipe results for the food name passed in the launching Intent's "name" extra.
 * onCreate starts GetItemClickTask, which shows a progress dialog, runs get_data on a background
 * thread to fetch and parse the server reply into list and photos, then dismisses the dialog on
 * the UI thread and calls set_adapter. Tapping a row opens OutSearch with that row's first field.
 */
package tiantian.healthy.record;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import tiantian.healthy.R;
import tiantian.healthy.tab.MyNetAdpter;
import tiantian.healthy.util.Untils;
import tiantian.healthy.zother.net.DataConnect;

public class SSearch extends Activity {

	ProgressDialog dialog;
	ImageButton bt1;
	ListView listview;
	ImageButton toggleView;

	/**
	 * Each entry is one reply record split on '_', and field 0 is what OutSearch receives. It is
	 * written on the background thread and read only after onPostExecute.
	 */
	ArrayList<String[]> list = new ArrayList<String[]>();
	private HashMap<String, String> photos = new HashMap<String, String>();
	String name = "";
	Handler handler = new Handler();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ssearch);
		listview = (ListView) findViewById(R.id.listview);

		bt1 = (ImageButton) findViewById(R.id.bt1);
		toggleView = (ImageButton) findViewById(R.id.toggleView);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(SSearch.this, OutSearch.class);
				intent.putExtra("name", list.get(position)[0]);
				startActivity(intent);
			}
		});
		toggleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		name = this.getIntent().getStringExtra("name");
		// The argument is ignored, because doInBackground only calls get_data.
		new GetItemClickTask().execute("");
	}

	public void get_data() {
		DataConnect dc = new DataConnect(this);
		String labels = "";
		try {
			// The name is URL-encoded twice, so a space becomes "+" and then "%2B".
			labels = dc.search_for_food(URLEncoder.encode(
					URLEncoder.encode(name, "UTF-8"), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A reply with no ';' leaves list empty, so set_adapter shows a toast and closes the
		// activity.
		if (labels.contains(";")) {
			list = new ArrayList<String[]>();
			String[] mylist = labels.split(";");
			for (int i = 0; i < mylist.length; i++) {
				String[] temps = mylist[i].split("_");
				// Only eight-field records with a non-empty field 6 add a photo, keyed by field 4.
				// The first photo seen for a key is kept.
				if (temps.length == 8 && !photos.containsKey(temps[4])
						&& temps[6] != null && !temps[6].equals("")) {
					photos.put(temps[4], temps[6]);
				}
				// Segments without '_' are dropped, so list can hold fewer entries than the reply
				// has segments.
				if (mylist[i].contains("_"))
					list.add(temps);
			}
		}

	}

	public void set_adapter() {
		if (list.size() > 0) {
			MyNetAdpter adapter = new MyNetAdpter(this, list, photos);
			listview.setAdapter(adapter);
		} else {
			Toast.makeText(this, "暂无食谱推荐", Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}

	public boolean isnetok() {
		if (Untils.isnetavilable(this))
			return true;
		else {
			Toast.makeText(this, "联网才能查到更多食物哦", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * This is not the framework callback, since it takes no id. It cancels any earlier dialog so
	 * only one shows, then shows a new one and returns null.
	 */
	protected Dialog onCreateDialog() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		dialog = new ProgressDialog(this);
		dialog.setMessage("");
		dialog.show();
		return null;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private class GetItemClickTask extends AsyncTask<String, String, String> {

		@Override
		public String doInBackground(String... urls) {
			get_data();

			return "";
		}

		@Override
		protected void onPreExecute() {
			onCreateDialog();
		}

		@Override
		public void onPostExecute(String result) {
			// dialog was created in onPreExecute, which runs first on the UI thread, so it is
			// non-null here.
			if (dialog.isShowing())
				dialog.cancel();

			set_adapter();

		}
	}
}
