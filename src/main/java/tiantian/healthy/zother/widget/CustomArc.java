package tiantian.healthy.zother.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import tiantian.healthy.R;

/**
 * Score ball: a rim ring, an arc over it for the score out of 100 from 12 o'clock clockwise, and
 * a disc inside it, rectWidth clear of the ring, that holds the label.
 */
public class CustomArc extends View {
	private int progress = 0;
	private String text = "";
	private boolean showText = true;
	private float arcWidth, rectWidth;
	private int arcColor, rectColor, rimColor;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public CustomArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = getResources();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomArc);
		arcWidth = a.getDimension(R.styleable.CustomArc_arcWidth, res.getDimension(R.dimen.default_arc_width));
		rectWidth = a.getDimension(R.styleable.CustomArc_rectWidth, res.getDimension(R.dimen.default_rect_width));
		arcColor = a.getColor(R.styleable.CustomArc_arcColor, res.getColor(R.color.default_arc_color));
		rectColor = a.getColor(R.styleable.CustomArc_rectColor, res.getColor(R.color.default_rect_color));
		rimColor = a.getColor(R.styleable.CustomArc_rimColor, res.getColor(R.color.default_rim_color));
		a.recycle();
	}

	/**
	 * Sets the score (0 to 100) and the label, which is drawn only when showText is true.
	 */
	public void setProgress(int score, String text, boolean showText) {
		progress = score;
		this.text = text;
		this.showText = showText;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float r = Math.min(cx, cy) - arcWidth / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(rectColor);
		canvas.drawCircle(cx, cy, r - arcWidth / 2 - rectWidth, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(arcWidth);
		paint.setColor(rimColor);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(arcColor);
		oval.set(cx - r, cy - r, cx + r, cy + r);
		canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
		if (showText) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(rimColor);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(r * 0.55f);
			// Centres the text vertically on cy.
			canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}
}
