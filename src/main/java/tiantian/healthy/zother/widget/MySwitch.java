/*
 * Two-state switch that shows either the ok or the no text view and hides the other; the state is
 * never stored but read back from whether ok is visible.
 */
package tiantian.healthy.zother.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tiantian.healthy.R;

public class MySwitch extends LinearLayout{
TextView ok,no;
	public MySwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context is cast to Activity, so only an Activity context works here.
		View itemView = ((Activity) context).getLayoutInflater().inflate(R.layout.myswitch, null);
		 ok=(TextView) itemView.findViewById(R.id.ok);
		 no=(TextView) itemView.findViewById(R.id.no);
		 addView(itemView);
	}
	public void setText(String myok,String myno){
		ok.setText(myok);
		no.setText(myno);
	}
	/**
	 * Any visibility on ok other than VISIBLE, including INVISIBLE, reads as off.
	 */
	public boolean getState(){
		return ok.getVisibility() == View.VISIBLE;
	}
	public void changestate(boolean state){
		if(state){
			ok.setVisibility(View.VISIBLE);
			no.setVisibility(View.GONE);
		}else{
			no.setVisibility(View.VISIBLE);
			ok.setVisibility(View.GONE);
		}
	}
	public void setOn(){
		no.setVisibility(View.GONE);
		ok.setVisibility(View.VISIBLE);
	}
	public void setOff(){
		ok.setVisibility(View.GONE);
		no.setVisibility(View.VISIBLE);
	}
}
