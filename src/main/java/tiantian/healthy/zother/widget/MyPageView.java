package tiantian.healthy.zother.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * baseTab's pager; showPop tells baseTab whether a swipe back onto page 0 may open its popup.
 */
public class MyPageView extends ViewPager {
	public boolean showPop = true;

	public MyPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
