package tiantian.healthy.zother.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MyChartView extends View {

	public MyChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
