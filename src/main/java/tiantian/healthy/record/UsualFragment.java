/*
 * Shows a checkable list of entries read from the eatnews table where classfy is 11, and saves the
 * checked ones as food records for a chosen meal. One background task does both jobs, switched by
 * isInsert. onResume clears the flag and runs a load that fills mylist with name and "0" pairs.
 * The OK button sets the flag, and the meal dialog then sets nowchoose and reruns the task, which
 * walks the cursor again and inserts, through Dbhelper, each row whose mylist entry is "1". Cursor
 * row i is matched to mylist[i] by position, so both passes rely on the query returning rows in
 * the same order, and after a save the FoodList screen is started.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import tiantian.healthy.R;
import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.data.Outdbhelper;
import tiantian.healthy.tables.foodrecord_Nutrition;

class UsualFragment extends Fragment {
	private ListView lv = null;

	/**
	 * Each row is {name, flag}, where flag "0" means unchecked and "1" checked; the adapter's
	 * checkbox listener edits it in place. It stays null until a load returns rows.
	 */
	String[][] mylist = null;

	/**
	 * Created once by onCreateDialog and cancelled when a task finishes; the same object is kept
	 * across tasks.
	 */
	ProgressDialog dialog;

	/**
	 * False makes the task load the list; true makes it save the checked rows. onResume resets it
	 * to false.
	 */
	boolean isInsert = false;
	// meal slot the selection is saved to: 9 breakfast, 12 lunch, 18 dinner
	int nowchoose = 0;

	Button ok;

	public UsualFragment() {
	};

	@Override
	public void onResume() {
		super.onResume();
		isInsert = false;
		new UsualFragment.GetNetTask().execute("");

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
				// mylist is null only before any load has returned rows; the checked flags are not
				// examined here.
				if (mylist == null) {
					Toast.makeText(getActivity(), "未选中任何选项", Toast.LENGTH_SHORT)
							.show();
				} else {
					isInsert = true;
					showDialog(getActivity());
				}

			}
		});
		return v;

	}
				
    /**
     * Each of the three buttons stores its meal slot in nowchoose before starting the task, so the
     * task reads the slot that was clicked. Closing the dialog any other way starts no task.
     */
    private void showDialog(Context context) {  
        AlertDialog.Builder builder = new AlertDialog.Builder(context);  
        builder.setTitle("保存到");  

        builder.setPositiveButton("早餐",  
                new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int whichButton) {  
                    	nowchoose = 9;
                    	new UsualFragment.GetNetTask().execute("");  
                }  
        });  
         
            
        builder.setNeutralButton("午餐",  
                new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int whichButton) {  
                    	nowchoose = 12;
                    	new UsualFragment.GetNetTask().execute("");  
        }  
        });  
         
        builder.setNegativeButton("晚餐", new DialogInterface.OnClickListener() {  
  
            public void onClick(DialogInterface dialog, int whichButton) {  
            	nowchoose = 18;
            	new UsualFragment.GetNetTask().execute("");               
            } 
        });  
  
        builder.show();  
    } 
	
	/**
	 * Builds a values list: the first two entries quoted, the rest appended unquoted, and an empty
	 * quoted string added last. For {"Rice", "3.5", "12", ...} the text begins  "Rice" , "3.5"  ,
	 * 12 and ends with , "" before it goes to insertdetail.
	 */
	public void showSaveAlert(float timestyle, String[] selectlist) {
		String listvalues = " \"" + selectlist[0] + "\" , \"" + selectlist[1]
				+ "\" ";
		for (int i=2;i<selectlist.length;i++){
			listvalues=listvalues+" , "+selectlist[i];
		}
		listvalues=listvalues+", \"\" ";
		Dbhelper nb = Dbhelper.getInstance(getActivity());
		nb.insertdetail(this.getActivity(),
				listvalues);

	}

	/**
	 * Creates and shows the progress dialog only while the field is null; later calls neither
	 * create nor show it again. It always returns null.
	 */
	protected Dialog onCreateDialog() {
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
			String query = "eatnews where classfy = 11";
			Cursor cursor = new Outdbhelper(getActivity()).query(query);
			// An empty or null result returns without setting loaded, so onPostExecute keeps any
			// earlier mylist.
			if (cursor == null || cursor.getCount() <= 0) {
				if (cursor != null)
					cursor.close();
				return "";
			} else {
				cursor.moveToFirst();
				// In the load pass each row becomes {column 0, "0"}, so after every resume all
				// entries start unchecked.
				if (isInsert == false) {
					loaded = new String[cursor.getCount()][2];
					for (int i = 0; i < cursor.getCount(); i++) {
						loaded[i][0] = cursor.getString(0);
						loaded[i][1] = "0";
						cursor.moveToNext();
					}

				} else {
					// The 21 slots hold the name, today's date as month.day (e.g. "3.7" for March
					// 7, since Time.month counts from 0), the meal slot, a 0, then cursor columns
					// 2 to 17 and column 20. The same array is refilled for each checked row.
					String[] listdata = new String[21];
					Time t = new Time();
					t.setToNow();
					String todayDate = (t.month + 1) + "." + t.monthDay;
					for (int i = 0; i < cursor.getCount(); i++) {
						// The length check means cursor rows beyond the loaded list are skipped
						// rather than indexed.
						if ((mylist.length > i)
								&& mylist[i][1].contains("1")) {
							listdata[0] = cursor.getString(0);
							listdata[1] = todayDate;
							listdata[2] = nowchoose + "";
							listdata[3] = 0+"";
							listdata[4] = cursor.getString(2);
							listdata[5] = cursor.getString(3);
							listdata[6] = cursor.getString(4);
							listdata[7] = cursor.getString(5);
							listdata[8] = cursor.getString(6);
							listdata[9] = cursor.getString(7);
							listdata[10] = cursor.getString(8);
							listdata[11] = cursor.getString(9);
							listdata[12] = cursor.getString(10);
							listdata[13] = cursor.getString(11);
							listdata[14] = cursor.getString(12);
							listdata[15] = cursor.getString(13);
							listdata[16] = cursor.getString(14);
							listdata[17] = cursor.getString(15);
							listdata[18] = cursor.getString(16);
							listdata[19] = cursor.getString(17);
							listdata[20] = cursor.getString(20);
							showSaveAlert(nowchoose, listdata);
						}
						cursor.moveToNext();
					}
					foodrecord_Nutrition.haschecked = false;

				}
				cursor.close();
				return "";

			}

		}

		@Override
		protected void onPreExecute() {
			onCreateDialog();
		}

		@Override
		public void onPostExecute(String result) {
			// onPreExecute always runs onCreateDialog first, so dialog is non-null here.
			if (dialog.isShowing()) {
				dialog.cancel();
			}
			// The screen was left while the task ran: the fragment has no activity any more.
			if (getActivity() == null)
				return;
			if (isInsert == false) {
				// loaded stays null when the query returned nothing, so the previous mylist is
				// kept.
				if (loaded != null)
					mylist = loaded;
				if (mylist != null) {
					MyAdpter adapter = new MyAdpter(getActivity());
					lv.setAdapter(adapter);
					lv.requestFocus();
				}
			} else {
				// This toast and the switch to FoodList happen whether or not any row was checked.
				Toast.makeText(getActivity(), "记录保存成功！", Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent();
				intent.setClass(getActivity(), FoodList.class);

				getActivity().startActivity(intent);

			}
		}

	}

	/**
	 * getCount reads mylist.length on each call, so mylist must be non-null while this adapter is
	 * attached. It is only created after mylist has been assigned.
	 */
	class MyAdpter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdpter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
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

		CheckBox cb;
		private TextView name;
		LinearLayout layout;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int myposition = position;
			View view=mInflater.inflate(R.layout.resentadapter, parent, false);
			if (convertView!=null){
				view=convertView;
			}
			name = (TextView) view.findViewById(R.id.name);
			cb = (CheckBox) view.findViewById(R.id.cb);
			layout = (LinearLayout) view.findViewById(R.id.layout);
			name.setText(mylist[myposition][0]);

			// a recycled row still carries the listener of its previous position
			cb.setOnCheckedChangeListener(null);
			// Any flag containing "0" shows as unchecked; anything else shows as checked.
			if (mylist[myposition][1].contains("0")) {
				cb.setChecked(false);
			} else {
				cb.setChecked(true);
			}

			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Writes back only when the flag really changes, so mylist stays the one
					// record of which rows are picked. The save pass reads it from there.
					if (isChecked && mylist[myposition][1].contains("0")) {
						mylist[myposition][1] = "1";
						
					} else if (isChecked == false
							&& mylist[myposition][1].contains("1")) {
						mylist[myposition][1] = "0";
					}
				}
			});
			return view;
		}
	}
}
