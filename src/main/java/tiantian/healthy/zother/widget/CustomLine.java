/*
 * Draws a gray diamond outline 30 density-scaled units wide and tall, with its left corner 20
 * units in and its top corner on the view's top edge.
 */
package tiantian.healthy.zother.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CustomLine extends View {

	float dm = getResources().getDisplayMetrics().density;
	Paint p = new Paint();

	public CustomLine(Context context, AttributeSet attrs) {
		super(context, attrs);

		p.setColor(Color.GRAY);
		// 1.5 dp rounded half up to whole pixels: density 2 gives (int)3.5 = 3 px.
		p.setStrokeWidth((int) (1.5 * dm + 0.5));
		p.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		canvas.drawLine(20 * dm, 15 * dm, 35 * dm, 0, p);
		canvas.drawLine(20 * dm, 15 * dm, 35 * dm, 30 * dm, p);

		canvas.drawLine(50 * dm, 15 * dm, 35 * dm, 0, p);
		canvas.drawLine(50 * dm, 15 * dm, 35 * dm, 30 * dm, p);

	}

}
