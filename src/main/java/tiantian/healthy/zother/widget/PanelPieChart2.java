/*
 * Draws a three-slice exploded pie chart with a white text label on each slice, sized from screen
 * density rather than from the view's measured size. getPesentData turns three raw amounts into
 * percentages held in arrPer, swaps in the label array and triggers a redraw. onDraw then walks
 * the slices in order, using XChartCalc to find each slice's shifted centre and its label
 * position.
 */
package tiantian.healthy.zother.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PanelPieChart2 extends View {

	private float[] arrPer = { 30, 30, 40 };
	private String[] textData = { "\u8102\u80aa0%", "\u86cb\u767d\u8d280%", "\u78b3\u6c340%" };
	private final int[][] arrColorRgb = { { 77, 83, 97 }, { 148, 159, 181 }, { 253, 180, 90 } };// rgb{4D 53 61 ,94
																															// 9F
																															// B5，FD
																															// B4
																															// 5A}
	boolean[] cansee = {true, true, true};
	
	/**
	 * Pixels per dp. ScrHeight and ScrWidth below read it during field initialisation, so it must
	 * stay declared above them.
	 */
	Float dm = getResources().getDisplayMetrics().density;

	private int ScrHeight =(int) (dm*240);
	private int ScrWidth = (int) (dm*240);

	public PanelPieChart2(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void setnewSize() {// 设置新的大小
		ScrHeight =(int) ((dm*260));
		ScrWidth = (int) ((dm*260));
	}

	// arrPer的元素赋值，总和计数
	public void getPesentData(float[] data, String[] textdata) {
		float all = data[0] + data[1] + data[2];

		// A total below 1, including all zeros, leaves the previous percentages and labels in
		// place.
		if (all < 1)
			return;
		for(int i=0;i<3;i++){
			// Example: data {20, 30, 50} gives a total of 100 and percentages of 20, 30 and 50.
			arrPer[i] = data[i]/all*100;
			if(arrPer[i] <=0.1){
				cansee[i] = false;
			}else{
				cansee[i] = true;
			}
		}
		
		// textdata must hold at least three entries, because onDraw indexes it once for each of
		// the three slices.
		textData = textdata;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// 画圆
		float cirX = ScrWidth / 2;
		float cirY = ScrHeight / 2;

		// The arithmetic is done in integers before the float conversion: at density 2, ScrHeight
		// is 480, so the radius is 200.
		float radius = ScrHeight * 5 / 12;// 椭圆半径
		float arcLeft = cirX - radius;
		float arcTop = cirY - radius;
		float arcRight = cirX + radius;
		float arcBottom = cirY + radius;

		new RectF(arcLeft, arcTop, arcRight,
				arcBottom);// 外部椭圆
		Paint PaintArc = new Paint();// 值弧的画笔
		Paint PaintLabel = new Paint();// 文本标签的画笔
		PaintLabel.setColor(Color.WHITE);
		PaintLabel.setTextSize(dm*15);
		PaintLabel.setAntiAlias(true);
		
		PaintArc.setAntiAlias(true); // 抗锯齿
		
		final XChartCalc xcalc = new XChartCalc();
		float CurrPer = 0;

		for (int i = 0; i < arrPer.length; i++) {
			// Example: 30 percent becomes 108 degrees, which is then rounded to two decimal places
			// before it is added to the running start angle CurrPer.
			float Percentage = 360* (arrPer[i]/100) ;
			Percentage=(float)Math.round(Percentage*100)/100;
					PaintArc.setARGB(255, arrColorRgb[i][0], arrColorRgb[i][1], arrColorRgb[i][2]);
					float newRadius = radius/40;
					// Moves this slice's centre outward by radius/40 along its mid-angle, so the
					// slices separate slightly. Slice 0 starts at angle 0, the 3 o'clock position,
					// and sweeps clockwise.
					xcalc.CalcArcEndPointXY(cirX, cirY, newRadius, CurrPer+Percentage / 2);
					arcLeft = xcalc.getPosX() - radius;
					arcTop = xcalc.getPosY() - radius;
					arcRight = xcalc.getPosX()+ radius;
					arcBottom = xcalc.getPosY()+ radius;
					RectF arcRF1 = new RectF(arcLeft, arcTop, arcRight, arcBottom);
					canvas.drawArc(arcRF1, CurrPer, Percentage, true, PaintArc);
					
					// The label point lies two thirds of the radius further out from the shifted
					// centre along the same mid-angle, and its x is then scaled by 4/5 toward the
					// left edge.
					xcalc.CalcArcEndPointXY(xcalc.getPosX(), xcalc.getPosY(), 2*radius/3,CurrPer+Percentage / 2);
					canvas.drawText(textData[i], xcalc.getPosX()*4/5, xcalc.getPosY(),PaintLabel);
					CurrPer += Percentage;
		}

	}
}
