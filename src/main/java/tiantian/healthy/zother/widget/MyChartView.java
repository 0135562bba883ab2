package tiantian.healthy.zother.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MyChartView extends View {

	public MyChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
