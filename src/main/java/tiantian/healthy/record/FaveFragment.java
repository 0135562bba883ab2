/*
 * Lists the rows of the "recordself" table with one checkbox each and copies the ticked rows into
 * the meal record as breakfast, lunch or dinner. Every onResume runs GetNetTask, which reads the
 * first column of each row into mylist with state "0" and then sets a MyAdpter on the list;
 * ticking a checkbox flips that entry's state to "1" and unticking flips it back. Pressing ok
 * opens a meal dialog whose buttons set nowchoose to 9, 12 or 18 and call recoreit. recoreit
 * queries the table again, inserts each ticked row by position through showSaveAlert and then
 * opens FoodList.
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
import tiantian.healthy.tables.foodrecord_Nutrition;
import tiantian.healthy.util.Untils;

class FaveFragment extends Fragment{
	private ListView lv=null;
	ProgressDialog dialog;
	Button ok;
	TextView add;
	/**
	 * One entry per row of the recordself query, in query order: [0] is the row's first column and
	 * [1] is "0" for unticked or "1" for ticked. It stays null until a load finds at least one
	 * row.
	 */
	String[][] mylist=null;
	/**
	 * Hour of the meal picked in the dialog (9 breakfast, 12 lunch, 18 dinner); each button sets
	 * it before calling recoreit.
	 */
	int nowchoose=0;
	public FaveFragment() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.favefragment, container, false);
		lv =(ListView)v.findViewById(R.id.lv);
		ok = (Button) v.findViewById(R.id.ok);
		add = (TextView)v.findViewById(R.id.add);
		
		ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// mylist is null only when no load has found any rows, so this catches an empty
				// table, not a list with nothing ticked.
				if(mylist==null){
					Toast.makeText(getActivity(), "未选中任何选项", Toast.LENGTH_SHORT).show();
				}else{
					showDialog(getActivity());
				}
			}
		});
		
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// When rows exist, each resume rebuilds mylist with every state set to "0", so all ticks
		// are cleared.
		new GetNetTask().execute("");
	}
	
	private void showDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("保存到");
		builder.setPositiveButton("早餐", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				nowchoose=9;
				recoreit();
			}
		});
		builder.setNeutralButton("午餐", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				nowchoose=12;
				recoreit();
			}
		});
		builder.setNegativeButton("晚餐", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				nowchoose=18;
				recoreit();
			}
		});
		builder.show();
	}
	
	 /**
	  * Builds the value list for Dbhelper.insertdetail: the name quoted with embedded quotes
	  * doubled, selectlist[1] quoted, the meal hour as an integer, then selectlist[3] onward
	  * unquoted. For {"Rice","116","25.9","2.6","0.3","100"} at 12 it gives "Rice" , "116" , 12 ,
	  * 2.6 , 0.3 , 100, so selectlist[2] is not part of the list.
	  */
	 public void showSaveAlert(float timestyle,String[] selectlist) { 
		 String listvalues=" \"" + selectlist[0].replace("\"", "\"\"")+"\" , \"" +
			 	selectlist[1]+"\" , " + (int) timestyle;
			 for(int i=3;i<selectlist.length;i++){
				 listvalues+=" , " + selectlist[i];
			 }
			 
		 Dbhelper nb=Dbhelper.getInstance(getActivity());
		 nb.insertdetail(getActivity(), listvalues);

}
	
	public void recoreit(){
		Dbhelper nb= Dbhelper.getInstance(getActivity());
	    Cursor cursor = nb.query("recordself");
	    Time t=new Time();
	    t.setToNow();
	    String month=(t.month+1)+"."+t.monthDay;
	    // With no rows this does nothing at all, not even the toast or the navigation.
	    if(cursor!=null&&(cursor.getCount()>0)){
	    	// One buffer is reused for every ticked row; all six entries are overwritten before
	    	// each insert.
	    	String[] listdata={"","","","","",""};
	    	cursor.moveToFirst();
	    	// Rows are matched to mylist by position, so this relies on the query returning rows
	    	// in the same order as at load time; rows beyond mylist's length are skipped.
	    	for(int i=0;i<cursor.getCount();i++){
	    		if(mylist.length>i){
	    			if(mylist[i][1].contains("1")){
	    				listdata[0]=cursor.getString(0);
	    				// Columns 1 to 5 are read as floats, passed through Untils.deletefloat and
	    				// turned into strings.
	    				listdata[1]=Untils.deletefloat(cursor.getFloat(1))+"";
	    				listdata[2]=Untils.deletefloat(cursor.getFloat(2))+"";
	    				listdata[3]=Untils.deletefloat(cursor.getFloat(3))+"";
	    				listdata[4]=Untils.deletefloat(cursor.getFloat(4))+"";
	    				listdata[5]=Untils.deletefloat(cursor.getFloat(5))+"";
	    				// nowchoose widens to the float parameter, and showSaveAlert casts it back
	    				// to int.
	    				showSaveAlert(nowchoose,listdata);
	    				
	    			}
	    		}
	    		cursor.moveToNext();
	    	}
	    	// Runs after all inserts: it clears the shared foodrecord_Nutrition.haschecked flag,
	    	// then opens FoodList.
	    	foodrecord_Nutrition.haschecked=false;
	    	Toast.makeText(getActivity(), "记录保存成功！", Toast.LENGTH_SHORT).show();
	    	Intent intent=new Intent();
	        intent.setClass(getActivity(), FoodList.class);
	        getActivity().startActivity(intent);
	    	}
	}
	
	
	 /**
	  * Creates and shows the progress dialog only while the field is null; the instance is kept
	  * afterwards, so later loads reuse it without showing it again. The return value is always
	  * null and is not used.
	  */
	 protected Dialog onCreateDialog() {  
	        if (dialog == null) {  
	        	dialog= new ProgressDialog(getActivity());  
	            dialog.setMessage("");  
	            dialog.show();
	        }  
	        return null;  
	    } 
	private class GetNetTask extends AsyncTask<String, String, String> {
        // Call after onPreExecute method  
        @Override  
        public String doInBackground(String... params) {  
        	
        	   // Writes mylist from the background thread; when the query has no rows, mylist
        	   // keeps its previous value.
        	   Dbhelper nb= Dbhelper.getInstance(getActivity());
		        Cursor cursor = nb.query("recordself");
		        if(cursor!=null&&(cursor.getCount()>0)){
		        	cursor.moveToFirst();
		        	mylist=new String[cursor.getCount()][2];
		        	for(int i=0;i<cursor.getCount();i++){
		        		
		        			mylist[i][0]=cursor.getString(0);
		        			mylist[i][1]="0";	
		        		cursor.moveToNext();
		        	}
		        }
		        return "";  
        }  
  
        // Call before doInBackground method  
        @Override  
        protected void onPreExecute() {  
            onCreateDialog();  
        }  
  
        // Call after doInBackground method  
        @Override  
        public void onPostExecute(String result) {  
           
        		// onPreExecute has already set dialog, so it is non-null here.
        		if (dialog.isShowing()) {  
                    dialog.cancel();  
                  }  
        	if(mylist!=null){
        		// Each load builds a fresh adapter; the adapter reads mylist directly rather than
        		// holding a copy.
        		MyAdpter adapter=new MyAdpter(getActivity());
        		lv.setAdapter(adapter);
        		lv.requestFocus();
        	}
        }  
  
    }
	
	/**
	 * Adapter over the shared mylist: getCount is its length, and getItem and getItemId both
	 * return the position itself.
	 */
	class MyAdpter extends BaseAdapter {  
        private LayoutInflater mInflater;  
  
        /**
         * These view fields are reassigned on every getView call, so they only ever refer to the
         * row being bound.
         */
        private TextView name;
        CheckBox cb;
        LinearLayout layout;
        public MyAdpter(Context context) {  
           this.mInflater = LayoutInflater.from(context);  
        }  
  
        public int getCount() { 
        	return mylist.length;
        }  
  
        public Object getItem(int position) {  
            return position;  
        }  
  
        public long getItemId(int position) {  
            return position;  
        }  
  
        public View getView(int position, View convertView, ViewGroup parent) 
        { 
        	final int myposition=position;
        	View view = mInflater.inflate(R.layout.resentadapter, parent,false);
        	// A recycled row takes the place of the newly inflated one.
        	if(convertView!=null){
        		view=convertView;
        	}
        	  name = (TextView) view.findViewById(R.id.name);
        	  cb=(CheckBox)view.findViewById(R.id.cb);
        	  layout=(LinearLayout)view.findViewById(R.id.layout);
        		
        	name.setText(mylist[myposition][0]);
        	// a recycled row still carries the listener of its previous position
        	cb.setOnCheckedChangeListener(null);
        	// Sets the checkbox from the stored state, so a recycled row does not show the tick of
        	// the position it held before.
        	if(mylist[myposition][1].contains("0")){
        		cb.setChecked(false);
        	}else{
        		cb.setChecked(true);
        	}
        	cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Writes the tick back into mylist for recoreit to read later; the contains
					// checks make repeated events with an unchanged state do nothing.
					if(isChecked&&mylist[myposition][1].contains("0")){
						 mylist[myposition][1]="1";
					 }else if(!isChecked&&mylist[myposition][1].contains("1")){
						 mylist[myposition][1]="0";
					 }
				}
        	});
           return view;  
        } 
	}
}
