package tiantian.healthy.zother.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The recommendations page's pull-to-refresh container; it works as RefreshableView and shares
 * its PullToRefreshListener.
 */
public class RefreshableView2 extends RefreshableView {

	public RefreshableView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
