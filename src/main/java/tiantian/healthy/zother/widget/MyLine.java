/*
 * Plots a weight series as a polyline. init stores the x array, the weights and a copy of them,
 * then RealDate derives the min, max, "kg" labels and evenly spaced x positions. onDraw maps each
 * weight into a 400-pixel vertical range and draws points, labels and connecting lines. The first
 * draw sets up the paints and reruns RealDate.
 */
package tiantian.healthy.zother.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

public class MyLine extends View{
	float[] x={1};
	float[] x_old={1};
	float[] y={65};
	float[] y_old={65};
	String[] BottomText={""};
	String[] text={"65kg"};
	/**
	 * Plot height in raw pixels: the lowest weight lands at y=400 and the highest at y=15.
	 */
	int hight=400;
	
	int totalWith=0;
	int displayWith=0;
	float dm= 0;
	Paint mpaint=new Paint();
	Paint mpaint3=new Paint();
	Paint mpointpaint=new Paint();
	public boolean	first = true;
	float maxY,mixY,beforey=0;
	public MyLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		dm = context.getResources().getDisplayMetrics().density;
		displayWith= (int)(context.getResources().getDisplayMetrics().widthPixels-40*dm);
	}
	
	public void RealDate() {
		// Min and max must come from the unscaled copy; onDraw divides by maxY-mixY, so equal
		// weights get a range of 1 and sit at the bottom, where the lowest weight goes.
		mixY=y_old[0];maxY=y_old[0];
		text=new String[y.length];
		text[0]=(y_old[0])+"kg";
		for (int i = 1; i < y.length; i++) {
			text[i]=y_old[i]+"kg";
			if(maxY<y_old[i]){
				maxY=y_old[i];
			}
			if(mixY>y_old[i]){
				mixY=y_old[i];
			}
		}
		if(maxY==mixY)maxY=mixY+1;
		for (int i = 0; i < x.length; i++) {
			// displayWith/5 is integer division; with displayWith 1000 the slots fall at 20, 220,
			// 420 and so on.
			x[i]=(displayWith/5)*i+20;
		}
		
	}
	public void init(float[] months,float[] weights,String[] BottomT){
		if (BottomT == null||BottomT.length==0) {
			
		}else {
			
			// x and x_old both hold the caller's months array, so RealDate writes the slot
			// positions into that array.
			x=months;
			x_old=months;
			y=weights;
			y_old=new float[weights.length];
			for(int i=0;i<y_old.length;i++){
				y_old[i]=weights[i];
			}
			BottomText=BottomT;
		}
		RealDate();
		postInvalidate();
	}
	public void invilateUi() {
		 mpaint.setColor(0xff0099cc); 
	        mpaint.setTextSize(16*dm); 
	        mpaint.setAntiAlias(true); 
	        mpaint.setStyle(Style.FILL); 
	        
	        mpaint3.setColor(0xff888888); 
	        mpaint3.setTextSize(16*dm); 
	        mpaint3.setAntiAlias(true); 
	        mpaint3.setStyle(Style.FILL); 
	        
	        mpointpaint.setColor(0xffff0000); 
	        mpointpaint.setTextSize(16*dm); 
	        mpointpaint.setAntiAlias(true); 
	        mpointpaint.setStyle(Style.FILL); 
		RealDate();
	}
	public void onDraw(Canvas c) {
		super.onDraw(c);
	
		if(first){
			invilateUi();
			first=false;
		}
		// Slot i shows y[len-i], so the last weight is drawn leftmost, and x must not have more
		// entries than y.
		int len=y.length-1;
		if (BottomText[0] != null) {
			// For example, with min 60, max 70 and weight 65: 400 - 5 * (385 / 10) = 207.5.
			float shortindxe=hight-(y[len]-mixY)*((hight-15)/(maxY-mixY));
			// A label sits 10 px above its point unless the point is within 25 px of the top, in
			// which case it goes 15 dp below.
			if (shortindxe>25) {
				c.drawText(text[len], x[0]+10, shortindxe-10, mpaint3);
			}else{
				c.drawText(text[len], x[0]+10, shortindxe+15*dm, mpaint3);
			}
			c.drawCircle(x[0], shortindxe, 3, mpaint);
			beforey=shortindxe;
			if (x.length > 1) {
				for (int i = 1; i < x.length; i++) {
					shortindxe=hight-(y[len-i]-mixY)*((hight-15)/(maxY-mixY));
					// The last slot, which shows the first weight, gets a radius-5 point and a
					// blue label.
					if (i==x.length-1) {
						c.drawCircle(x[i], shortindxe, 5, mpaint);
						if((shortindxe-10)>15){
							c.drawText(text[len-i], x[i]+10, shortindxe-10, mpaint);
						}else{
							c.drawText(text[len-i], x[i]+10, shortindxe+15*dm, mpaint);
						}
					}else{
						if((shortindxe-10)>15){
							c.drawText(text[len-i], x[i]+10, shortindxe-10, mpaint3);
						}else{
							c.drawText(text[len-i], x[i]+10, shortindxe+15*dm, mpaint3);
						}
						c.drawCircle(x[i], shortindxe, 3, mpaint3);
					}
					// beforey carries the previous point's height, so each segment joins
					// neighbouring slots.
					c.drawLine(x[i - 1], beforey, x[i], shortindxe, mpaint3);
					beforey=shortindxe;
				}
			}

		}
	}
}
