/*
 * Fragment that shows today's nutrient split as a pie chart, energy intake against a time-scaled
 * target, and too-little or too-much warning text. All of this is recomputed in onStart.
 * foodrecord_Nutrition.checkhealthy runs before showWarn reads that class's static LESS, MUCH and
 * text fields. Intake values come from Untils.initMainNuAll, and targets come from
 * UStorage.gescore.
 */
package tiantian.healthy.tab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tiantian.healthy.R;
import tiantian.healthy.data.UStorage;
import tiantian.healthy.ill.ShowIll;
import tiantian.healthy.tables.foodrecord_Nutrition;
import tiantian.healthy.util.Untils;
import tiantian.healthy.zother.widget.PanelPieChart2;
import tiantian.healthy.zother.widget.ProgressView;

public class Nutrition extends Fragment {

	TextView skip, maine, warn;
	PanelPieChart2 panel;
	ProgressView pgv;
	int progress = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.nutritonactivity, container, false);
		skip = (TextView) v.findViewById(R.id.skip);
		warn = (TextView) v.findViewById(R.id.warn);
		panel = (PanelPieChart2) v.findViewById(R.id.panel);
		maine = (TextView) v.findViewById(R.id.maine);
		pgv = (ProgressView) v.findViewById(R.id.pgv);
		// A tap on the too-little / too-much text opens its detail, ShowIll.
		View.OnClickListener ill = new View.OnClickListener() {
			public void onClick(View view) {
				startActivity(new Intent(getActivity(), ShowIll.class));
			}
		};
		skip.setOnClickListener(ill);
		warn.setOnClickListener(ill);
		return v;
	}

	public void getEnegyShow() {
		UStorage sh = new UStorage(getActivity());
		int bodydate[] = sh.gescore();
		// Index 0 of the intake array is used as the current energy value.
		int now = (int) Untils.initMainNuAll(getActivity())[0];
		Time t = new Time();
		t.setToNow();
		float pesents;
		// The expected share of the daily target depends on the hour. Up to 10 it is 30%, up to 15
		// it is 70%, and after that 100%. For example, at 12:30 with bodydate[4] = 2000, the first
		// level is 1400.
		if (t.hour <= 10)
			pesents = 0.3f;
		else if (t.hour <= 15)
			pesents = 0.7f;
		else
			pesents = 1f;

		// Passes three scaled targets from gescore (indices 4, 2 and 0) and the unscaled intake.
		pgv.setlevel(bodydate[4] * pesents, bodydate[2] * pesents,
				bodydate[0] * pesents, now);
	}

	public void showPesentAlert(int numco, int nump, int numfat) {
		int total = numco + nump + numfat;
		// A zero total skips the chart so the percentages never divide by zero. Integer division
		// truncates, so 1, 1, 1 gives 33% each.
		if(total !=0){
			String[] texts = { "脂肪 " + numfat * 100 / total + "%",
					"蛋白质 " + nump * 100 / total + "%", "碳水 " + numco * 100 / total + "%" };// 要显示的内容
			// Slice values are in the same order as texts: fat, protein, carbs.
			panel.getPesentData(new float[] { numfat, nump, numco }, texts);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		foodrecord_Nutrition un = new foodrecord_Nutrition(getActivity());
		un.checkhealthy();
		float eatnows[] = Untils.initMainNuAll(getActivity());
		// Intake index 3 is passed as carbs, 1 as protein and 2 as fat.
		showPesentAlert((int)eatnows[3], (int)eatnows[1], (int)eatnows[2]);
		showWarn();
		getEnegyShow();
	}

	public void showWarn() {
		// Both texts are made visible first, and only the cases below hide one.
		skip.setVisibility(View.VISIBLE);
		warn.setVisibility(View.VISIBLE);
		if (foodrecord_Nutrition.MUCH != -1) {
			if (!foodrecord_Nutrition.listnutrition_much.equals("")) {
				warn.setVisibility(View.VISIBLE);
				// skip is hidden only when the too-much text is non-empty and no too-little
				// nutrient is set.
				if (foodrecord_Nutrition.LESS == -1)
					skip.setVisibility(View.GONE);
			}
			skip.setText(" " + foodrecord_Nutrition.listnutrition_less);
			warn.setText(" " + foodrecord_Nutrition.listnutrition_much);
		} else {
			// With no too-much nutrient, warn is hidden and skip shows the too-little text.
			warn.setVisibility(View.GONE);
			skip.setText(" " + foodrecord_Nutrition.listnutrition_less);
		}
	}
}
