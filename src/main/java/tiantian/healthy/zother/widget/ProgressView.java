/*
 * Shows an amount against three ascending thresholds as three chained progress bars, each of which
 * fills only once the one before it is full. setlevel stores the thresholds and fills the bars at
 * once. getLevel then reads the bars back to decide whether the over-limit message is shown. Both
 * constructors inflate the same layout and need a context that is an Activity.
 */
package tiantian.healthy.zother.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import tiantian.healthy.R;

public class ProgressView extends FrameLayout {
	public TextView tvfit,tvpg1,tvpg2,tvmuch;
	private float level1 = 0, level2 = 0, level3 = 0;
	private ProgressBar pg1,pg2,pg3;
	String level="";
	
	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is inflated without a parent, so its root layout attributes are not applied;
		// it is then added as this frame's child.
		View itemView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.progressview, null);
		
		tvmuch = (TextView) itemView.findViewById(R.id.tvmuch);
		tvfit = (TextView) itemView.findViewById(R.id.tvfit);
		tvpg1 = (TextView) itemView.findViewById(R.id.tvpg1);
		tvpg2 = (TextView) itemView.findViewById(R.id.tvpg2);
		
		pg1 = (ProgressBar) itemView.findViewById(R.id.pg1);
		pg2 = (ProgressBar) itemView.findViewById(R.id.pg2);
		pg3 = (ProgressBar) itemView.findViewById(R.id.pg3);
		this.addView(itemView);
		
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View itemView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.progressview, null);
		tvmuch = (TextView) itemView.findViewById(R.id.tvmuch);
		tvfit = (TextView) itemView.findViewById(R.id.tvfit);
		tvpg1 = (TextView) itemView.findViewById(R.id.tvpg1);
		tvpg2 = (TextView) itemView.findViewById(R.id.tvpg2);
		pg1 = (ProgressBar) itemView.findViewById(R.id.pg1);
		pg2 = (ProgressBar) itemView.findViewById(R.id.pg2);
		pg3 = (ProgressBar) itemView.findViewById(R.id.pg3);
		this.addView(itemView);
	}

	/**
	 * The thresholds must satisfy 0 < d1 < d2 < d3, since setprogress divides by d1, by d2 - d1
	 * and by d3 - d2.
	 */
	public void setlevel(float d1, float d2, float d3, float value) {
		level1 = d1;
		level2 = d2;
		level3 = d3;
		setprogress(value);
	}
	/**
	 * Otherwise the label shows wuti in black. The method returns an empty string unless both the
	 * first and third bars read 100, which happens only once value has reached level3. In that
	 * case the label turns dark red and shows the message that is returned.
	 */
	public String getLevel(String wuti){
		String result ="";
		tvfit.setTextColor(Color.BLACK);
		tvfit.setText(wuti);
		if(pg1.getProgress()<100){
			result = "";
		}else if(pg3.getProgress() < 100){
			result= "";
		}else{
			tvfit.setTextColor(Color.rgb(0xa6, 0x08, 0x00));
			tvfit.setText("\u6444\u5165\u8fc7\u91cf");
			result="\u6444\u5165\u8fc7\u91cf";
		}
		return result;
	}
	public void avoidText(){
		tvfit.setVisibility(View.GONE);
		tvpg1.setVisibility(View.GONE);
	}
	

	/**
	 * Example with thresholds of 1000, 1500 and 2000: a value of 1200 gives bars of 100, 40 and 0,
	 * while 2300 gives three full bars and tvmuch showing an excess of 300.
	 */
	private void setprogress(float value) {
		if (value <= level1) {
			tvmuch.setVisibility(View.GONE);
			pg1.setProgress((int) ((value / level1) * 100));
			pg2.setProgress(0);
			pg3.setProgress(0);
			level = "\u70ed\u91cf\u4e0d\u8db3\u72b6\u6001";
		} else if (value <= level2) {
			tvmuch.setVisibility(View.GONE);
			pg1.setProgress(100);
			pg2.setProgress( (int)((value - level1) / (level2 - level1) * 100));
			pg3.setProgress(0);
			level = "\u70ed\u91cf\u4e0d\u8db3\u72b6\u6001";
		} else if (value <= level3) {
			tvmuch.setVisibility(View.GONE);
			pg1.setProgress(100);
			pg2.setProgress(100);
			pg3.setProgress( (int)((value - level2) / (level3 - level2) * 100));
			level = "\u996e\u98df\u6700\u4f73\u72b6\u6001";
		} else {
			tvmuch.setVisibility(View.VISIBLE);
			// The int cast truncates the excess toward zero.
			tvmuch.setText("\u5df2\u8fc7\u91cf" + (int) (value - level3) + "\u5343\u5361");
			pg1.setProgress(100);
			pg2.setProgress(100);
			pg3.setProgress(100);
			level = "\u996e\u98df\u8fc7\u91cf\u72b6\u6001";
			
		}

	}

}
