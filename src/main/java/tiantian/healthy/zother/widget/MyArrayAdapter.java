package tiantian.healthy.zother.widget;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

/**
 * ArrayAdapter whose filter keeps every item in its order, so a row's position is its index in
 * the array given.
 */
public class MyArrayAdapter<T> extends ArrayAdapter<T> {
	private Filter filter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			results.count = getCount();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			notifyDataSetChanged();
		}
	};

	public MyArrayAdapter(Context context, int resource, T[] objects) {
		super(context, resource, objects);
	}

	@Override
	public Filter getFilter() {
		return filter;
	}
}
