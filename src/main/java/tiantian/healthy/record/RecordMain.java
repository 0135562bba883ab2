/*
 * Lists foods from the eatnews table in one of two modes chosen by the launching intent. With the
 * "suit" extra set, it shows recommendations: rows may be limited to those whose MUCH nutrient
 * column is at most its value limit, and the LESS nutrient column is passed to the query.
 * Otherwise the "position" extra picks the nutrient column whose value is shown beside each name.
 * Tapping a row opens FSearch with that row's _id. The activity owns the single cursor and the
 * database helper, and closes both on destroy.
 */
package tiantian.healthy.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import tiantian.healthy.R;
import tiantian.healthy.data.Outdbhelper;
import tiantian.healthy.tables.foodrecord_Nutrition;

public class RecordMain extends Activity {

	private ImageButton toggleView;
	ListView listview;
	TextView addnew;
	Outdbhelper dbhelper;
	EditText input;
	/**
	 * Nutrient index from the "position" extra. It selects the header text, the query column, and
	 * each row's label and unit.
	 */
	int numclassfy = -1;
	Cursor cursor = null;
	String sortText = "";
	/**
	 * First visible row, saved in onPause and restored in onResume, so the list keeps its place
	 * after returning from FSearch.
	 */
	private int index = 0;
	TextView weight;

	String mydim = "一份";

	/**
	 * True in recommendation mode; rows then hide the nutrient text and do not fill it.
	 */
	boolean suitsearch = true;

	int weights = 100;
	boolean isFood = true;
	int nowtime = 0;
	float[] pgHeight = { 0, 0, 0, 0 };

	String inputDatas = "";

	double multiple = 1;
	String[] fourculmu = { "能量: ", "水分: ", "蛋白质: ", "脂肪: " };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏title

		setContentView(R.layout.querynative);
		if (dbhelper == null) {
			dbhelper = new Outdbhelper(this);
		}

		toggleView = (ImageButton) findViewById(R.id.toggleView);

		listview = (ListView) findViewById(R.id.listview);
		addnew = (TextView) findViewById(R.id.addnew);
		toggleView = (ImageButton) findViewById(R.id.toggleView);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(RecordMain.this, FSearch.class);
				if (cursor != null) {
					// The adapter is built on this same cursor, so the list position is also the
					// cursor row.
					cursor.moveToPosition(position);
					intent.putExtra("_id", cursor.getInt(cursor.getColumnIndex("_id")));

					startActivity(intent);

				}
			}
		});

		toggleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		suitsearch = getIntent().getBooleanExtra("suit", false);
		numclassfy = getIntent().getIntExtra("position", -1);
		makeQuery();

	}

	@Override
	protected void onResume() {
		View v = listview.getChildAt(0);
		// Keeps the first child's current top offset. On the first resume, index is 0 and there
		// are no children, so the list starts at the top.
		int top = (v == null) ? 0 : v.getTop();
		listview.setSelectionFromTop(index, top);
		super.onResume();
	}

	@Override
	protected void onPause() {
		index = listview.getFirstVisiblePosition();
		super.onPause();
	}

	class MyAdpter extends CursorAdapter {
		private LayoutInflater mInflater;
		int classfy = 0;

		public MyAdpter(Context context, Cursor c, int classfy) {
			super(context, c);
			mInflater = LayoutInflater.from(context);
			this.classfy = classfy;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.nativefood_adapter, parent, false);
			final ViewHolder holder = new ViewHolder();

			// The holder caches the row's two text views, so bindView need not search the layout
			// again when a row is reused.
			holder.name2 = (TextView) view.findViewById(R.id.name2);
			holder.name3 = (TextView) view.findViewById(R.id.name3);
			if (suitsearch) {
				holder.name3.setVisibility(View.GONE);
			}

			view.setTag(holder);
			return view;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return super.getView(position, convertView, parent);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			final ViewHolder holder = (ViewHolder) view.getTag();

			// Column 0 is the food name and column 1 the nutrient value. The value is shown as
			// label, value, then unit, all taken from numclassfy.
			holder.name2.setText(cursor.getString(0));

			if (!suitsearch) {
				holder.name3.setText(foodrecord_Nutrition.nutrition_query_name[numclassfy] + cursor.getString(1)
						+ foodrecord_Nutrition.dims[numclassfy]);

			}

		}

	}

	static final class ViewHolder {
		private TextView name2;
		private TextView name3;

	}

	// 查找食物

	public void makeQuery() {
		// Closes the previous cursor before replacing it. The adapter reads the cursor while the
		// list is shown, so it stays open until the next query or onDestroy.
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		String bysort = "";
		if (suitsearch) {
			addnew.setText("推荐食物");
			// A negative MUCH adds no where clause, and all rows are queried. Otherwise bysort
			// becomes " where <column> <= <limit>".
			if (foodrecord_Nutrition.MUCH >= 0)
				bysort += " where " + foodrecord_Nutrition.nutrition_query[foodrecord_Nutrition.MUCH] + " <= "
						+ foodrecord_Nutrition.value_limit[foodrecord_Nutrition.MUCH];
			cursor = dbhelper.multiySortQuery("eatnews", bysort, foodrecord_Nutrition.nutrition_query[foodrecord_Nutrition.LESS]);

		} else {
			addnew.setText(foodrecord_Nutrition.nutrition_query_name[numclassfy] + "高含量食物");
			cursor = dbhelper.multiySortQuery("eatnews", bysort, foodrecord_Nutrition.nutrition_query[numclassfy]);
		}
		MyAdpter adapter = new MyAdpter(this, cursor, numclassfy);

		listview.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Closes the cursor after super.onDestroy, then closes the helper's database last.
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		if (dbhelper != null) {
			dbhelper.closeDatabase();
		}
	}
}
