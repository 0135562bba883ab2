package tiantian.healthy.zother.widget.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import tiantian.healthy.R;

/**
 * Per-day line graph: one column of at least 50dp a day, the day's value as a point with its
 * value above and its date below. Normal days are drawn in graph_fill, high and low days in
 * graph_separate and marked 偏高 / 偏低. Items without a date are blank columns.
 */
public class StudyGraphView extends View {
	private ArrayList<StudyGraphItem> items = new ArrayList<StudyGraphItem>();
	private float dm;
	private int fillColor, separateColor, textColor;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public StudyGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dm = getResources().getDisplayMetrics().density;
		fillColor = getResources().getColor(R.color.graph_fill);
		separateColor = getResources().getColor(R.color.graph_separate);
		textColor = getResources().getColor(R.color.graph_text);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * dm);
		paint.setStrokeWidth(2 * dm);
	}

	public void setData(ArrayList<StudyGraphItem> items) {
		this.items = items;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Widens past the given width for long histories, so the graph can scroll sideways.
		setMeasuredDimension(Math.max(getMeasuredWidth(), (int) (items.size() * 50 * dm)),
				getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (items.size() == 0) {
			return;
		}
		float max = 0;
		for (StudyGraphItem item : items) {
			max = Math.max(max, item.value);
		}
		if (max <= 0) {
			max = 1;
		}
		float column = getWidth() / (float) items.size();
		// 24dp above for the value labels and 24dp below for the dates.
		float top = 24 * dm, bottom = getHeight() - 24 * dm;
		float lastX = -1, lastY = 0;
		for (int i = 0; i < items.size(); i++) {
			StudyGraphItem item = items.get(i);
			if (item.date == null || item.date.equals("")) {
				continue;
			}
			float x = column * (i + 0.5f);
			float y = bottom - item.value / max * (bottom - top);
			if (lastX >= 0) {
				paint.setColor(fillColor);
				canvas.drawLine(lastX, lastY, x, y, paint);
			}
			lastX = x;
			lastY = y;
			int color = item.health ? fillColor : separateColor;
			paint.setColor(color);
			canvas.drawCircle(x, y, 4 * dm, paint);
			String label = (int) item.value + (item.health ? "" : item.hight ? "偏高" : "偏低");
			canvas.drawText(label, x, y - 8 * dm, paint);
			paint.setColor(textColor);
			canvas.drawText(item.date, x, getHeight() - 8 * dm, paint);
		}
	}
}
