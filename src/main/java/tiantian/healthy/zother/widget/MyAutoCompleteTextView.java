package tiantian.healthy.zother.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

public class MyAutoCompleteTextView extends AutoCompleteTextView {

	public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Filters the adapter on the current text and opens the suggestion list when that is done,
	 * however short the text is. Needs an adapter.
	 */
	public void listdata() {
		getFilter().filter(getText(), new Filter.FilterListener() {
			@Override
			public void onFilterComplete(int count) {
				showDropDown();
			}
		});
	}
}
