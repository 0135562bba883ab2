package tiantian.healthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Time;
import android.widget.ProgressBar;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tiantian.healthy.body.Me;
import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.service.BgroundService;
import tiantian.healthy.tab.Loading;
import tiantian.healthy.tab.baseTab;
import tiantian.healthy.zother.widget.PanelPieChart2;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/** J1: the launcher opens Loading, which hands on to baseTab once; the first launch sets up. */
	@Test
	public void launcherOpensLoadingThenBaseTabAndFirstRunSetup() throws Exception {
		Activity loading = Phone.launch();
		assertTrue(loading instanceof Loading);
		baseTab tab = Phone.next();
		Me me = Phone.next();
		assertEquals(1, me.getIntent().getExtras().getInt("first"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8)); // Loading's fallback time
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		AlarmManager am = (AlarmManager) tab.getSystemService(Context.ALARM_SERVICE);
		assertEquals(3, shadowOf(am).getScheduledAlarms().size());
		List<String> services = new ArrayList<String>();
		Intent s;
		while ((s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			services.add(s.getComponent().getClassName());
		assertTrue(services.contains(BgroundService.class.getName()));
	}

	/** J2's page: a meal of today shows in the Nutrition page's pie and energy bar. */
	@Test
	public void todaysRecordShowsInPieAndEnergyBar() throws Exception {
		Phone.boot();
		Time t = new Time();
		t.setToNow();
		Dbhelper.getInstance(RuntimeEnvironment.getApplication()).insertdetail(null,
				"'米饭','" + (t.month + 1) + "." + t.monthDay + "',8,0,500,20,10,70,60,1,0,0,0,0,0,0,0,0,0,0,100,''");
		baseTab tab = Phone.open(new Intent(RuntimeEnvironment.getApplication(), baseTab.class));
		PanelPieChart2 pie = (PanelPieChart2) tab.findViewById(R.id.panel);
		Field text = PanelPieChart2.class.getDeclaredField("textData");
		text.setAccessible(true);
		String[] labels = (String[]) text.get(pie);
		assertEquals("脂肪 10%", labels[0]);
		assertEquals("蛋白质 20%", labels[1]);
		assertEquals("碳水 70%", labels[2]);
		assertTrue(((ProgressBar) tab.findViewById(R.id.pg1)).getProgress() > 0);
	}
}
