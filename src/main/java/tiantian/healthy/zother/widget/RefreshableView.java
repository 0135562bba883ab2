package tiantian.healthy.zother.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Vertical layout that puts a header text above its ListView child. Pulling the list down while
 * it is at its top opens the header; letting go once it is 60dp tall starts a refresh.
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	public interface PullToRefreshListener {
		/** Runs on a background thread. */
		void onRefresh();

		/** Runs on the UI thread after onRefresh has returned. */
		void onRefreshFinish();
	}

	private PullToRefreshListener mListener;
	private TextView header;
	private ListView listView;
	private float downY = -1;
	private boolean refreshing = false;
	private int pullHeight;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		pullHeight = (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ListView) {
				listView = (ListView) getChildAt(i);
				listView.setOnTouchListener(this);
			}
		}
	}

	/**
	 * The id only tells the pages' views apart; nothing is kept under it.
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
	}

	/**
	 * Closes the header and ends the refreshing state; may be called from any thread.
	 */
	public void finishRefreshing() {
		post(new Runnable() {
			@Override
			public void run() {
				refreshing = false;
				setHeader(0, "");
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (refreshing || !atTop()) {
			downY = -1;
			return false;
		}
		int height = header.getLayoutParams().height;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0) {
				downY = event.getRawY();
			}
			// The header grows by half the finger's travel.
			int distance = (int) (event.getRawY() - downY) / 2;
			if (distance <= 0) {
				setHeader(0, "");
				return false;
			}
			setHeader(distance, distance >= pullHeight ? "释放立即刷新" : "下拉刷新");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (height >= pullHeight && mListener != null) {
				startRefresh();
			} else {
				setHeader(0, "");
			}
			// A pull that opened the header is not also a tap on a row.
			return height > 0;
		}
		return false;
	}

	private boolean atTop() {
		return listView.getChildCount() == 0 || listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= 0;
	}

	private void startRefresh() {
		refreshing = true;
		setHeader(pullHeight, "正在刷新...");
		new Thread() {
			@Override
			public void run() {
				mListener.onRefresh();
				post(new Runnable() {
					@Override
					public void run() {
						mListener.onRefreshFinish();
					}
				});
			}
		}.start();
	}

	private void setHeader(int height, String text) {
		header.setText(text);
		header.getLayoutParams().height = height;
		header.requestLayout();
	}
}
