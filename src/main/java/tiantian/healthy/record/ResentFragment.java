/*
 * Shows each distinct food name from the foodrecord table with a check box, and saves the checked
 * ones as new records for breakfast, lunch or dinner. GetNetTask does both jobs, chosen by
 * isInsert. onResume clears the flag and loads the names into mylist; the ok button sets it, asks
 * for the meal, and reruns the task, which copies each checked row's columns into a detail insert.
 * mylist holds one name and "0"/"1" pair per row and is shared by the task, the adapter and the
 * check boxes. After an insert the task shows a toast and opens FoodList.
 */
package tiantian.healthy.record;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import tiantian.healthy.R;
import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.tables.foodrecord_Nutrition;

class ResentFragment extends Fragment {

	ProgressDialog dialog;
	Button ok;
	private ListView lv = null;
	/**
	 * One entry per distinct name, in query order: [0] is the name, and [1] is "1" when checked
	 * and "0" otherwise. The insert pass pairs entry i with cursor row i.
	 */
	String[][] mylist = null;

	/**
	 * Selects the task's job: false loads the list, true saves the checked rows.
	 */
	boolean isInsert = false;

	public ResentFragment() {
	}

	@Override
	public void onResume() {
		super.onResume();
		isInsert = false;
		// Runs on every resume, so returning from FoodList reloads the names with all boxes
		// cleared.
		new GetNetTask().execute("");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.resentfragment, container, false);
		lv = (ListView) v.findViewById(R.id.lv);
		ok = (Button) v.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// mylist is still null before the first load finishes, or when the table had no
				// rows.
				if (mylist == null) {
					Toast.makeText(getActivity(), "未选中任何选项", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				isInsert = true;
				showDialog(getActivity());
			}
		});
		return v;
	}

	/**
	 * Meal code written into each saved record: 9, 12 or 18, set by the dialog buttons.
	 */
	int nowchoose = 0;

	private void showDialog(Context context) {
		    // Each of the three buttons sets nowchoose and then starts the insert task; dismissing
		    // the dialog saves nothing.
		    AlertDialog.Builder builder = new AlertDialog.Builder(context); 
		    builder.setTitle("保存到");
		    builder.setPositiveButton("早餐", new DialogInterface.OnClickListener() {  
		        @Override   
		        public void onClick(DialogInterface dialog, int whichButton) { 
		        	nowchoose = 9;
		        	new GetNetTask().execute("");
		        }   
		    });   
		    builder.setNeutralButton("午餐", new DialogInterface.OnClickListener() {  
		        
		        @Override   
		        public void onClick(DialogInterface dialog, int whichButton) { 
		        	nowchoose = 12;
		        	new GetNetTask().execute("");
		        	
		        }   
		    });
		      
		    builder.setNegativeButton("晚餐", new DialogInterface.OnClickListener() {  
		        
		        @Override   
		        public void onClick(DialogInterface dialog, int whichButton) { 
		        	nowchoose = 18;
		        	new GetNetTask().execute("");
		        	
		        }   
		    });  
		        
		    builder.show();  
		}
	
	public void showSaveAlert(float timestyle, String[] selectlist) {
		// Builds the values text: the first two entries quoted, the rest added unquoted, then an
		// empty quoted string. For example, "rice", "3.5", "12", ... gives "rice" , "3.5" , 12 ,
		// ... , "".
		String listvalues = " \"" + selectlist[0] + "\" , \"" + selectlist[1]
				+ "\" ";
		for (int i = 2; i < selectlist.length; i++) {
			listvalues = listvalues + " , " + selectlist[i];
		}
		listvalues += ", \"\" ";
		Dbhelper nb = Dbhelper.getInstance(getActivity());
		nb.insertdetail(getActivity(), listvalues);

	}

	protected Dialog onCreateDialog() {
		// Creates and shows the progress dialog only while the field is still null; onPostExecute
		// cancels it. The method returns null every time.
		if (dialog == null) {
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("");
			dialog.show();
		}
		return null;
	}

	private class GetNetTask extends AsyncTask<String, String, String> {
		// The list a load builds; onPostExecute hands it to mylist, which the adapter reads.
		String[][] loaded;

		@Override
		public String doInBackground(String... params) {
			Dbhelper nb = Dbhelper.getInstance(getActivity());

			// Both jobs run this same query, so row order matches between the load that filled
			// mylist and the insert pass.
			Cursor cursor = nb.query_NoRepeat("foodrecord", "name");

			// An empty table returns early; loaded stays null, so mylist keeps its previous value.
			if (cursor == null || cursor.getCount() <= 0) {
				if (cursor != null)
					cursor.close();
				return "";
			}
			cursor.moveToFirst();

			if (!isInsert) {

				// Every row starts unchecked.
				loaded = new String[cursor.getCount()][2];

				for (int i = 0; i < cursor.getCount(); i++) {
					loaded[i][0] = cursor.getString(0);
					loaded[i][1] = "0";
					cursor.moveToNext();
				}
			} else {

				String[] listdata = new String[21];

				Time t = new Time();
				t.setToNow();

				// Time.month counts from 0, so month index 2, day 5 becomes "3.5".
				String todayDate = (t.month + 1) + "." + t.monthDay;
				for (int i = 0; i < cursor.getCount(); i++) {
					// The length check skips rows beyond the loaded list, keeping index i inside
					// mylist.
					if (mylist.length > i && mylist[i][1].contains("1")) {
						listdata[0] = cursor.getString(0);

						listdata[1] = todayDate;
						// listdata layout: 0 is the name, 1 the date, 2 the meal code, 3 "0", and
						// 4 to 19 hold cursor columns 1 to 16; column 17 is not copied.
						listdata[2] = nowchoose + "";

						listdata[3] = "0";

						listdata[4] = cursor.getString(1);
						listdata[5] = cursor.getString(2);

						listdata[6] = cursor.getString(3);
						listdata[7] = cursor.getString(4);
						listdata[8] = cursor.getString(5);
						listdata[9] = cursor.getString(6);
						listdata[10] = cursor.getString(7);
						listdata[11] = cursor.getString(8);
						listdata[12] = cursor.getString(9);

						listdata[13] = cursor.getString(10);
						listdata[14] = cursor.getString(11);
						listdata[15] = cursor.getString(12);
						listdata[16] = cursor.getString(13);
						listdata[17] = cursor.getString(14);
						listdata[18] = cursor.getString(15);
						listdata[19] = cursor.getString(16);
						// listdata[20] is the weight, column 18 (folder).
						listdata[20] = cursor.getString(18);

						// listdata is reused for every checked row; showSaveAlert turns it into
						// text before the next row overwrites it.
						showSaveAlert(nowchoose, listdata);
					}
					cursor.moveToNext();
				}
				// Clears the shared haschecked flag once the insert pass ends.
				foodrecord_Nutrition.haschecked = false;
			}
			cursor.close();

			return "";
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the dialog field is set when
			// onPostExecute checks it.
			onCreateDialog();
		}

		@Override
		public void onPostExecute(String result) {

			if (dialog.isShowing())
				dialog.cancel();
			// The screen was left while the task ran: the fragment has no activity any more.
			if (getActivity() == null)
				return;
			if (!isInsert) {
				// Only a completed load replaces mylist; the adapter is rebuilt on every load.
				if (loaded != null)
					mylist = loaded;
				if (mylist != null) {
					MyAdpter adapter = new MyAdpter(getActivity());
					lv.setAdapter(adapter);
					lv.requestFocus();

				}
			} else {
				Toast.makeText(getActivity(), "记录保存成功！", Toast.LENGTH_SHORT)
						.show();

				Intent intent = new Intent();
				intent.setClass(getActivity(), FoodList.class);
				getActivity().startActivity(intent);
			}

		}
	}

	class MyAdpter extends BaseAdapter {

		private LayoutInflater mInflater;
		private TextView name;
		CheckBox cb;

		public MyAdpter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			// The row count comes from mylist, so the adapter is only created after mylist is set.
			return mylist.length;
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
			final int myposition = position;
			// Inflates a fresh row, then uses convertView instead when the list offers one.
			View view = mInflater.inflate(R.layout.resentadapter, parent, false);

			if (convertView != null) {
				view = convertView;
			}
			name = (TextView) view.findViewById(R.id.name);
			cb = (CheckBox) view.findViewById(R.id.cb);
			name.setText(mylist[position][0]);

			// 复用的行仍带着上一个位置的监听，先移除再设置勾选状态
			cb.setOnCheckedChangeListener(null);
			if (mylist[position][1].contains("0")) {

				cb.setChecked(false);
			} else {
				cb.setChecked(true);
			}

			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Writes the new state back into mylist, which the insert pass reads.
					if (isChecked && mylist[myposition][1].contains("0")) {
						mylist[myposition][1] = "1";
					} else if (!isChecked && mylist[myposition][1].contains("1")) {
						mylist[myposition][1] = "0";
					}

				}
			});
			return view;
		}

	}
}
