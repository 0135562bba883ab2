/*
 * Draws a three-slice pie chart in a 60 dp square framed by a gray rectangle. getPesentData turns
 * three raw values into percentages and hides the view when they total under 1. onDraw converts
 * each percentage to degrees and draws the slices in turn from a running start angle, each in its
 * fixed color.
 */
package tiantian.healthy.zother.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PanelPieChart extends View {

	/// <summary>
	/// 圆形的百分比数字
	/// </summary>
	private float[] arrPer = {30.0f,30.0f,40.0f} ;

	/// <summary>
	/// 颜色RGB值
	/// </summary>
	private final int[][] arrColorRgb = {{77,83,97},{148,159,181},{253,180,90}};

	/**
	 * getPesentData clears an entry when its share is at most 0.1 percent; nothing sets an entry
	 * back to true.
	 */
	boolean[] cansee={true,true,true};
	Float dm = getResources().getDisplayMetrics().density;
	/// <summary>
	/// 扇形图高度
	/// </summary>
	private int ScrHeight = (int)(60*dm);

	/// <summary>
	/// 扇形宽度
	/// </summary>
	private int ScrWidth = (int)(60*dm);
	
	public PanelPieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/// <summary>
	/// 获取比例参数
	/// </summary>
	/// <param name="data">图表数据</param>
	public void getPesentData( float[] data)
	{
		// Expects at least three values; when the total is under 1 the chart is hidden and left
		// unchanged until data with a total of 1 or more shows it again.
		float all  =data[0]+data[1]+data[2];
		if(all<1){
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		for(int i=0;i<3;i++){
			// For example, data {1, 1, 2} totals 4, giving 25, 25 and 50.
			arrPer[i]=data[i]/all*100;
			if(arrPer[i]<=0.1){
				cansee[i]=false;
			}
		}
		arrPer[1]=data[1]/all*100;
		arrPer[2]=data[2]/all*100;
		invalidate();
	}
	

	@Override
	public void onDraw(Canvas canvas){
		Paint paintrect = new Paint();
		paintrect.setColor(0xffaaaaaa);
		paintrect.setStyle(Style.STROKE);
		canvas.drawRect(0, 0, ScrHeight, ScrHeight-1, paintrect);

		float cirX = ScrWidth / 2;
		float cirY = ScrHeight / 2;

		//弧中心点间距
		float radius = ScrHeight*5 / 12;

		// At density 2 the side is 120 px, the centre 60 and the radius 120*5/12 = 50 in integer
		// math.
		float arcLeft = cirX - radius;
		float arcTop = cirY - radius;
		float arcRight = cirX + radius;
		float arcBottom = cirY + radius;

		RectF arcRF = new RectF(arcLeft, arcTop, arcRight, arcBottom);

		Paint PaintArc = new Paint();

		Paint PaintLabel = new Paint();//字体的paint
		PaintLabel.setColor(0xff0099cc);
		PaintLabel.setTextSize(15*dm);
		PaintLabel.setAntiAlias(true);

		PaintArc.setAntiAlias(true);

		//计算起始半径的方法
		XChartCalc xcalc = new XChartCalc();

		float CurrPer = 0, Percentage;

		// Canvas angles start at 3 o'clock and run clockwise; 25, 25 and 50 percent give sweeps of
		// 90, 90 and 180 degrees starting at 0, 90 and 180.
		for (int i = 0; i < arrPer.length; i++)
		{
			//当前扇形角度
			Percentage = 360 * (arrPer[i] / 100);
			//舍入2位小数
			Percentage = (float)Math.round(Percentage * 100) / 100;
			PaintArc.setARGB(255, arrColorRgb[i][0], arrColorRgb[i][1], arrColorRgb[i][2]);
			float newRadius = radius / 40;
			// Each slice's square is re-centred on the position xcalc reports when given the
			// centre, a distance of radius/40 and the slice's mid-angle.
			xcalc.CalcArcEndPointXY(cirX, cirY, newRadius, CurrPer + Percentage / 2);
			
			arcLeft = xcalc.getPosX() - radius;
			arcTop = xcalc.getPosY() - radius;
			arcRight = xcalc.getPosX() + radius;
			arcBottom = xcalc.getPosY() + radius;
			RectF arcRF1 = new RectF(arcLeft, arcTop, arcRight, arcBottom);

			canvas.drawArc(arcRF1, CurrPer, Percentage, true, PaintArc);
			
			if(cansee[i]){
				xcalc.CalcArcEndPointXY(xcalc.getPosX(),xcalc.getPosY(), radius*2/3, CurrPer + Percentage / 2);
			}
			//更新当前比例
			CurrPer += Percentage;

		}   

	}


}
