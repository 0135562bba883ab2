/*
 * Shows a pull-to-refresh list of news records parsed from DataConnect.search_news() into the
 * shared NetUtil.listnews. A refresh runs get_data, and the finishing callback binds the list
 * through set_adapter. GetItemClickTask does the same fetch off the UI thread behind a progress
 * dialog. Tapping a row opens OutSearch with field 0 of the record at that position.
 */
package tiantian.healthy.tab;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import tiantian.healthy.R;
import tiantian.healthy.record.OutSearch;
import tiantian.healthy.service.NetUtil;
import tiantian.healthy.util.Untils;
import tiantian.healthy.zother.net.DataConnect;
import tiantian.healthy.zother.widget.RefreshableView;

public class ShowNews extends Fragment {
	ListView listview;
	String name = "";
	RefreshableView rfreshview;
	Handler handler = new Handler();
	ProgressDialog dialog;
	/**
	 * False after a reply that is null or lacks ";" or "_"; set_adapter then keeps the previous
	 * adapter.
	 */
	boolean needRefresh = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.shownews, container,
                false);
		listview = (ListView) v.findViewById(R.id.listview);
		rfreshview = (RefreshableView) v.findViewById(R.id.rfreshnews);
		rfreshview
				.setOnRefreshListener(
						new RefreshableView.PullToRefreshListener() {
							@Override
							public void onRefresh() {
								// The refresh callback only gathers data; binding waits for
								// onRefreshFinish.
								get_data();
								rfreshview.finishRefreshing();
							}
							
							@Override
							public void onRefreshFinish() {
								set_adapter();
								rfreshview.finishRefreshing();
							}
						}, 2);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent();
				intent.setClass(getActivity(),OutSearch.class);
				intent.putExtra("name",NetUtil.listnews.get(position)[0]);
				startActivity(intent);
			}
		});
		set_adapter();
		return v;
	}
	public void get_data(){
		DataConnect dc = new DataConnect(getActivity());
		String labels = dc.search_news();
	    if (labels==null || !labels.contains(";") || !labels.contains("_")) {
	    	needRefresh = false;
		} else {
			needRefresh = true;
			// Records without "_" are skipped; the check on the whole reply guarantees at least
			// one record is kept.
			NetUtil.listnews = new ArrayList<String[]>();
	    	  String[] mylist = labels.split(";");
			  for (int i = 0; i < mylist.length; i++) {
				  if (mylist[i].contains("_")) {
					     String [] temps = mylist[i].split("_");
					     NetUtil.listnews.add(temps);
						}
			  }
			  
		} 
	}
    public void set_adapter(){
    	// Binds only when the last get_data succeeded and the list is nonempty.
    	if(needRefresh==true &&  NetUtil.listnews.size()>0){
    	MyNewsAdapter adapter = new MyNewsAdapter(getActivity(), NetUtil.listnews);
    	listview.setAdapter(adapter);
    	}
    }
    /**
     * Returns true when a network is available; otherwise shows a short toast and returns false.
     */
    public boolean isnetok(){
    	boolean isok = false;
    	if(!Untils.isnetavilable(getActivity())){
   	  	 Toast.makeText(getActivity(), "联网才能查到更多食物哦", Toast.LENGTH_SHORT).show();
   	  	
   	}else{isok = true;}
    	
    	return isok;
    }
    @Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 如果 ProgressDialog 不为空，取消
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}

	/**
	 * Cancels any earlier dialog first, so only one is kept in the field for onPause and
	 * onPostExecute to cancel; always returns null.
	 */
	protected Dialog onCreateDialog() {

		// 如果 ProgressDialog 不为空，取消
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}

		// 显示 ProgressDialog
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("");
		// 禁止用户点击外围区域，取消 ProgressDialog
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		return null;

	}
	 /**
	  * Order: onPreExecute shows the dialog on the UI thread, doInBackground runs get_data on a
	  * worker thread, and onPostExecute cancels the dialog and binds the adapter back on the UI
	  * thread.
	  */
	 private class GetItemClickTask extends AsyncTask<String, String, String> {

	        @Override
	        public String doInBackground(String... params) {

	        	get_data();
	        	 return "";
	        }

	        @Override
	        protected void onPreExecute() {

	            onCreateDialog();
	        }

	        @Override
	        public void onPostExecute(String result) {

	            // The dialog may already be gone if onPause cancelled it and cleared the field.
	            if (dialog != null && dialog.isShowing()) {
	                dialog.cancel();
	            }
	            
	            set_adapter();
	          
	        }
	    }
	
}
