package tiantian.healthy.zother.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import tiantian.healthy.R;

/**
 * Round avatar: the image is clipped to the largest centred circle, ringed by up to two borders
 * of border_thickness each (outside ring outermost); a border with no colour is left out.
 */
public class RoundImageView extends ImageView {
	private int borderThickness = 0;
	private int insideColor = 0, outsideColor = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float r = Math.min(cx, cy);
		int rings = (insideColor != 0 ? 1 : 0) + (outsideColor != 0 ? 1 : 0);
		float inner = r - rings * borderThickness;
		canvas.save();
		path.reset();
		path.addCircle(cx, cy, inner, Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
		paint.setStrokeWidth(borderThickness);
		if (outsideColor != 0) {
			paint.setColor(outsideColor);
			canvas.drawCircle(cx, cy, r - borderThickness / 2f, paint);
		}
		if (insideColor != 0) {
			paint.setColor(insideColor);
			canvas.drawCircle(cx, cy, inner + borderThickness / 2f, paint);
		}
	}
}
