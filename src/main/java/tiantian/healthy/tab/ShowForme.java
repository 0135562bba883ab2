/*
 * Shows a pull-to-refresh list of food records fetched by DataConnect.search_foods() and topped up
 * with rows from the local "eatnews" table. A refresh runs get_data, which rebuilds the shared
 * NetUtil.list and NetUtil.photos and then calls getTtshow to append database rows. The finishing
 * callback binds them through set_adapter. Tapping a row opens OutSearch with field 0 of the
 * record at that position.
 */
package tiantian.healthy.tab;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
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
import java.util.HashMap;

import tiantian.healthy.R;
import tiantian.healthy.data.Outdbhelper;
import tiantian.healthy.record.OutSearch;
import tiantian.healthy.service.NetUtil;
import tiantian.healthy.tables.foodrecord_Nutrition;
import tiantian.healthy.util.Untils;
import tiantian.healthy.zother.net.DataConnect;
import tiantian.healthy.zother.widget.RefreshableView2;

public class ShowForme extends Fragment {
	ListView listview;
	String name = "";
	RefreshableView2 rfreshview;
	Handler handler = new Handler();
	ProgressDialog dialog;
	/**
	 * Set by get_data: false when the reply is null or lacks ";" or "_", in which case set_adapter
	 * keeps the previous adapter.
	 */
	boolean needRefresh = true;
	/**
	 * Last step used by the sampling in getTtshow; starting at 3 makes the first step 1, 2 or 4.
	 */
	int index_num = 3;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.show2, container,
               false);
		listview = (ListView) v.findViewById(R.id.listview);
		rfreshview = (RefreshableView2) v.findViewById(R.id.rfreshview);
		rfreshview
				.setOnRefreshListener(
						new RefreshableView2.PullToRefreshListener() {
							@Override
							public void onRefresh() {
								get_data();
								rfreshview.finishRefreshing();
							}
							@Override
							public void onRefreshFinish() {
								set_adapter();
								rfreshview.finishRefreshing();
							}
						}, 3);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), OutSearch.class);
				intent.putExtra("name",NetUtil.list.get(position)[0]);
				startActivity(intent);
			}
		});
		set_adapter();
		return v;
	}
	public void get_data(){
		DataConnect dc = new DataConnect(getActivity());
		String labels = dc.search_foods();
	    if (labels==null || !labels.contains(";") || !labels.contains("_")) {
	    	needRefresh = false;
		} else {
			needRefresh = true;
	          // Both shared collections are replaced before parsing, and getTtshow appends to the
	          // new list, so it must run after this reset.
	          NetUtil.list = new ArrayList<String[]>();
	          NetUtil.photos = new HashMap<String,String>();
	    	  String[] mylist = labels.split(";");
			  for (int i = 0; i < mylist.length; i++) {
				String [] temps = mylist[i].split("_");
				// Keeps the first photo seen per key in field 4; a record needs seven fields for it.
				if(temps.length>6&&!NetUtil.photos.containsKey(temps[4])&&temps[6]!=null&&!temps[6].equals("")){
					NetUtil.photos.put(temps[4],temps[6]);
				}
				// Only records holding "_" are listed; MyNetAdpter hides one with fewer than nine
				// fields.
				if (mylist[i].contains("_")) {
			     NetUtil.list.add(temps);
				}
			} 
			 getTtshow();
		}
	}
	/**
	 * Appends nine-field records shaped like server ones, with field 0 as name and the last as a
	 * tag. MUCH and LESS index the foodrecord_Nutrition arrays, with -1 as unset; when only MUCH
	 * is set, nothing is appended.
	 */
	public void getTtshow(){
		  String bysort ="";
		  // For MUCH = k this yields " where <nutrition_query[k]> <= <value_limit[k]>", which only
		  // the LESS branch uses.
		  if(foodrecord_Nutrition.MUCH>=0){
		  bysort =bysort +" where "+foodrecord_Nutrition.nutrition_query[foodrecord_Nutrition.MUCH]
				  +" <= "+foodrecord_Nutrition.value_limit[foodrecord_Nutrition.MUCH];
		  }
		  Outdbhelper dbhelper = new Outdbhelper(getActivity());
		  if(foodrecord_Nutrition.LESS==-1&&foodrecord_Nutrition.MUCH==-1){
			   Cursor cursor = dbhelper.multiyQuery_main("eatnews", 32);
			   // pick a random step from 1 to 4 that differs from the previous one
			   int num =  (int) (Math.random()*5);
	            while(num==index_num||num<1) {
	            	num = (int) (Math.random()*5);
	            }
	            index_num = num;
			   if(cursor==null||cursor.getCount()==0){
				   return;
			   }
			   // Trace with num 2 and 32 rows: each pass adds the current row before moving to i,
			   // so rows 2, 0, 2, 4, 6, 8 are added, and the sixth makes counts 6 and returns.
			   cursor.moveToPosition(num);
			   int counts = 0;
			   for(int i = 0;i< cursor.getCount();i+=index_num){
				     NetUtil.list.add(new String[]{cursor.getString(0),"",
				    		 cursor.getString(2),cursor.getString(20),"系统推荐","","","","高热量"});
					   cursor.moveToPosition(i);
					   counts++; 
					   if(counts>5){return;}
			   }
			   return;
		    }
	      // Adds every row the query returns, tagged with the display name of the LESS nutrient.
	      if(foodrecord_Nutrition.LESS!=-1){
			   Cursor cursor = dbhelper.multiyQuery_id3("eatnews", 8,bysort,foodrecord_Nutrition.nutrition_query[foodrecord_Nutrition.LESS]);
			   if(cursor==null||cursor.getCount()==0){return;}
				   cursor.moveToFirst();
				   for(int i = 0;i< cursor.getCount();i++){
				     NetUtil.list.add(new String[]{cursor.getString(0),"",
				    		 cursor.getString(2),cursor.getString(20),"系统推荐","","","","高"+foodrecord_Nutrition.nutrition_query_name[foodrecord_Nutrition.LESS]});
				   cursor.moveToNext();
			     }  
		  }
		
	}
    public void set_adapter(){
    	// Binds only after a successful get_data with at least one record.
    	if(needRefresh==true &&  NetUtil.list.size()>0){
    	MyNetAdpter adapter = new MyNetAdpter(getActivity(), NetUtil.list,NetUtil.photos);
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
	 * Always returns null; the dialog is kept in the field so onPause can cancel it.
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
}
