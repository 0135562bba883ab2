/*
 * Builds food-pairing advice from the food names in the launching intent and lists it, or shows a
 * toast and closes when nothing matches. onCreate calls getData, which runs searchfit on the
 * single "name" extra or on each entry of the "names" extra. searchfit appends matching rules from
 * the UFoodFit tables to suitlist. For "names", getData then turns rules whose title holds "--"
 * into per-food or per-pair entries in suitlist2 and sets suitsyte. invilate reads suitsyte to
 * choose which list the adapter shows, so getData must run before it.
 */
package tiantian.healthy.ill;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tiantian.healthy.R;
import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.data.UFoodFit;
import tiantian.healthy.data.UStorage;

public class ShowFit extends Activity{


	TextView back;

	ListView tips;




	List<Map<String,String>> suitlist=new ArrayList<Map<String,String>>();

	List<Map<String,String>> suitlist2=new ArrayList<Map<String,String>>();

	String descreption="";

	/**
	 * Chooses the list invilate shows: true means suitlist2, built from the "names" extra; false
	 * means suitlist.
	 */
	boolean suitsyte=false;

	public final int NAME=0;

	int changeIndex=0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showfit);
		back=(TextView)findViewById(R.id.back);
		tips=(ListView)findViewById(R.id.tips);




		getData();
		invilate();


		back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();

			}

		});

	}



	/**
	 * If both extras are present, the "names" branch runs last and leaves suitsyte true, so only
	 * the pair results are shown.
	 */
	public void getData(){
		String name=getIntent().getStringExtra("name");
		String[] names=getIntent().getStringArrayExtra("names");
		boolean exit=false;

		if(name!=null && name.length()>0){
			searchfit(name);
			suitsyte=false;
		}else{
			// exit matters only when "names" is also missing or empty; then the activity shows a
			// toast and finishes.
			exit=true;

		}


		if(names!=null && names.length>0){

			suitsyte=true;
			for(int i=0;i<names.length;i++){
				searchfit(names[i]);
			}
			if(suitlist.size()>0){
				for(int j=0;j<suitlist.size();j++){
					String s=suitlist.get(j).get("title");
					// A title such as "X--Y" names two parts; nameboolean1 marks the input names
					// that contain X and nameboolean2 those that contain Y.
					if(s!=null && s.contains("--")){
						String[] ss=s.split("--");



						boolean[] nameboolean1=new boolean[names.length];
						boolean[] nameboolean2=new boolean[names.length];


						for(int k=0;k<names.length;k++){
							if(names[k].contains(ss[0])){
								nameboolean1[k]=true;
							}
							if(names[k].contains(ss[1])){
								nameboolean2[k]=true;
							}
						}
						for(int r=0;r<names.length;r++){
							for(int g=0;g<names.length;g++){
								// Pairs are ordered: for names ["aX","bY"] the flags are
								// [true,false] and [false,true], so only r=0,g=1 matches and the
								// title is "aX - bY".
								if(nameboolean1[r]==nameboolean2[g] && nameboolean1[r]){
									boolean isnosame=false;
									// One name holding both parts gets an entry under its own name
									// instead of a pair title.
									if(r==g){
										for(int ff=0;ff<suitlist2.size();ff++){
											String sss=suitlist2.get(ff).get("title");
											// Duplicates are judged by title only, so a later rule
											// that yields the same name or pair is dropped even if
											// its text differs.
											if(sss==null || sss.equals(names[r]))isnosame=true;
										}
										if(!isnosame){
											Map<String,String> map=new HashMap<String,String>();
											map.put("title", names[r]);
											map.put("contains", suitlist.get(j).get("title")+" : "+suitlist.get(j).get("contains"));
											suitlist2.add(map);
										}
									}else{
										for(int ff=0;ff<suitlist2.size();ff++){
											String sss=suitlist2.get(ff).get("title");
											if(sss==null || sss.equals(names[r]+" - "+names[g]))isnosame=true;
										}
										if(!isnosame){
											Map<String,String> map=new HashMap<String,String>();
											map.put("title", names[r]+" - "+names[g]);
											map.put("contains", suitlist.get(j).get("title")+" : "+suitlist.get(j).get("contains"));
											suitlist2.add(map);
										}
									}
								}
							}

						}

					}
				}
			}

		}else{
			if(exit){
				Toast.makeText(ShowFit.this, "暂无建议", Toast.LENGTH_SHORT).show();
				finish();
			}

		}



	}










	public void onResume(){
		super.onResume();


	}





	public void getSuit(){
		Dbhelper dbHelper = Dbhelper.getInstance(ShowFit.this);
		Cursor cursor = dbHelper.querytoday(ShowFit.this);
		if(cursor != null && cursor.getCount() != 0){
			cursor.moveToFirst();
			for(int i=0;i<cursor.getCount();i++){
				searchfit(cursor.getString(0));
				cursor.moveToNext();
			}
		}



	}



	/**
	 * 判断此食物适宜的搭配
	 * @param name
	 */
	private void searchfit(String name){


		// Each keyword found is removed from name, so later keywords and the pregnancy check below
		// only see the remaining text.
		for(int j=0;j<UFoodFit.namearray.length;j++){
			if(name.contains(UFoodFit.namearray[j])){
				name=name.replace(UFoodFit.namearray[j],"");
			}else{
				continue;
			}


			for(int i=0;i<UFoodFit.name.length;i++){
				if(UFoodFit.name[i].contains(UFoodFit.namearray[j])){
					// For the literal keyword "肉", only table entries that also contain "猪肉" are
					// accepted.
					if(UFoodFit.namearray[j].equals("肉") && !UFoodFit.name[i].contains("猪肉")){
						continue;
					}
					boolean flag=false;
					for(int k=0;k<suitlist.size();k++){
						// containsValue checks both title and contents, so a rule whose text is
						// already listed is not added again.
						if(suitlist.get(k).containsValue(UFoodFit.contains[i])){
							flag=true;
							break;
						}


					}
					if(!flag){
						// Table entries whose name contains "+" are never listed here.
						if(!UFoodFit.name[i].contains("+")){
							Map<String,String> map=new HashMap<String,String>();
							map.put("title", UFoodFit.name[i]);
							map.put("contains", UFoodFit.contains[i]);
							suitlist.add(map);
						}
					}



				}
			}
		}

		UStorage storage=new UStorage(ShowFit.this);
		int[] bodydata=storage.getBodypreference();
		// Runs only when slot 4 of the stored body preferences equals 4; these entries are not
		// deduplicated, and their "--" title lets getData pair them too.
		if(bodydata[4]==4){
			for(int j=0;j<UFoodFit.babyname.length;j++){
				if(name.contains(UFoodFit.babyname[j])){
					Map<String,String> map=new HashMap<String,String>();
					map.put("title", "孕妇--"+UFoodFit.babyname[j]);
					map.put("contains", UFoodFit.babyinfor[j]);
					suitlist.add(map);
				}
			}
		}




	}









	protected void onDestory(){
		super.onDestroy();

	}










	/**
	 * 刷新界面
	 */
	public void invilate(){
		// An empty selected list shows a toast and finishes instead of attaching an adapter.
		if(suitsyte){
			if(suitlist2!=null && suitlist2.size()>0){
				MyscoreAdpter adapter = new MyscoreAdpter(this,suitlist2);
				tips.setAdapter(adapter);
			}else{
				Toast.makeText(ShowFit.this, "暂无建议", Toast.LENGTH_SHORT).show();
				finish();
			}
		}else{
			if(suitlist!=null && suitlist.size()>0){
				MyscoreAdpter adapter = new MyscoreAdpter(this,suitlist);
				tips.setAdapter(adapter);
			}else{
				Toast.makeText(ShowFit.this, "暂无建议", Toast.LENGTH_SHORT).show();
				finish();
			}
		}








	}








	class MyscoreAdpter extends BaseAdapter {
		TextView detail;
		TextView name;
		private LayoutInflater mInflater;
		List<Map<String,String>> mylist;
		public MyscoreAdpter(Context context,List<Map<String,String>> list){
			this.mylist=list;
			this.mInflater = LayoutInflater.from(context);        
		}		

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused; the rule title
			// goes to name and its text to detail.
			convertView = mInflater.inflate(R.layout.fit_adapter, parent, false);


			detail=(TextView)convertView.findViewById(R.id.detail);
			name=(TextView)convertView.findViewById(R.id.name);
			String title=mylist.get(position).get("title");


			detail.setText(mylist.get(position).get("contains"));
			name.setText(title);





			return convertView;    
		}
		@Override
		public int getCount() {
			return mylist.size();
		}
		@Override
		public Object getItem(int position) {
			// getItem returns the position itself rather than the row's map.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
	} 






}
