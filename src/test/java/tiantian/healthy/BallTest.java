package tiantian.healthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.body.More;
import tiantian.healthy.ill.NutritionDb;
import tiantian.healthy.service.FloatingWindowService;
import tiantian.healthy.tab.Loading;
import tiantian.healthy.zother.widget.CustomArc;

@RunWith(RobolectricTestRunner.class)
public class BallTest {
	Application app = RuntimeEnvironment.getApplication();

	/** The ball in the overlay windows, or null. */
	CustomArc ball() {
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
		for (View w : windows)
			if (w.findViewById(R.id.custompg) != null)
				return (CustomArc) w.findViewById(R.id.custompg);
		return null;
	}

	String label(CustomArc ball) throws Exception {
		Field text = CustomArc.class.getDeclaredField("text");
		text.setAccessible(true);
		return (String) text.get(ball);
	}

	/** J24: Loading starts the ball; it shows today's score, follows a new record, and a tap opens Loading. */
	@Test
	public void ballShowsScoreFollowsRecordAndOpensLoading() throws Exception {
		Phone.launch();
		Robolectric.buildService(FloatingWindowService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		Phone.waitFor(() -> true);
		CustomArc ball = ball();
		String before = label(ball);
		assertEquals(NutritionDb.getScore(app) + "分", before);
		Time t = new Time();
		t.setToNow();
		Dbhelper.getInstance(app).insertdetail(null,
				"'米饭','" + (t.month + 1) + "." + t.monthDay + "',8,0,500,20,10,70,60,1,0,0,0,0,0,0,0,0,0,0,100,''");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(NutritionDb.getScore(app) + "分", label(ball));
		assertNotEquals(before, label(ball));
		shadowOf(app).clearNextStartedActivities();
		ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertTrue(Phone.open(shadowOf(app).getNextStartedActivity()) instanceof Loading);
	}

	/** J10/J24: More's skip8 hides the running ball, and a second tap shows it again; a service the system stops takes
	 * its ball along. */
	@Test
	public void skip8HidesAndShowsTheBall() throws Exception {
		Phone.boot();
		Intent show = new Intent(app, FloatingWindowService.class).putExtra("operation", FloatingWindowService.OPERATION_SHOW);
		ServiceController<FloatingWindowService> running = Robolectric.buildService(FloatingWindowService.class, show).create().startCommand(0, 1);
		assertFalse(ball() == null);
		More more = Phone.open(new Intent(app, More.class));
		TextView skip8 = (TextView) more.findViewById(R.id.skip8);
		skip8.performClick();
		assertEquals("打开浮动框", skip8.getText().toString());
		running.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		assertEquals(null, ball());
		assertTrue(shadowOf(running.get()).isStoppedBySelf());
		skip8.performClick();
		running = Robolectric.buildService(FloatingWindowService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		assertFalse(ball() == null);
		running.destroy();
		assertEquals(null, ball());
	}
}
