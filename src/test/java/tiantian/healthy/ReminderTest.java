package tiantian.healthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;
import android.text.format.Time;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.tab.Loading;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	Application app = RuntimeEnvironment.getApplication();
	NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** The alarm set for the action, with the clock at its time; the system then sends it (to the manifest's receiver). */
	PendingIntent at(String action) {
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
			if (shadowOf(a.operation).getSavedIntent().getAction().equals(action)) {
				// Moves the clock to the alarm's time, so the receiver judges the meal at its
				// hour.
				SystemClock.setCurrentTimeMillis(a.triggerAtTime);
				return a.operation;
			}
		// The message names the action that has no alarm.
		throw new AssertionError(action);
	}

	/** J23: the breakfast and lunch alarms baseTab sets, with no meal recorded, post the reminder; its tap opens Loading. */
	@Test
	public void mealAlarmPostsReminderThatOpensLoading() throws Exception {
		Phone.launch();
		Phone.next();
		// action_alarm0 is the breakfast alarm baseTab set.
		at("action_alarm0").send();
		// A condition that is already true runs the main looper once, so the broadcast is
		// delivered.
		Phone.waitFor(() -> true);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("该吃饭了喽", n.tickerText);
		// Drops the activities left from launch, so the next one read is the one the notification
		// opens.
		shadowOf(app).clearNextStartedActivities();
		n.contentIntent.send();
		assertTrue(Phone.open(shadowOf(app).getNextStartedActivity()) instanceof Loading);
		// Cancelled so that the count below holds only what the lunch alarm posts.
		nm.cancelAll();
		at("action_alarm1").send();
		Phone.waitFor(() -> true);
		assertEquals(1, shadowOf(nm).size());
	}

	/** With breakfast recorded today (hour 8), the breakfast alarm posts nothing. */
	@Test
	public void noReminderWhenThatMealIsRecorded() throws Exception {
		Phone.launch();
		Phone.next();
		PendingIntent alarm = at("action_alarm0");
		Time t = new Time();
		t.setToNow();
		// Time.month counts from 0, so the date is written as month+1 "." day. The third value, 8,
		// is the meal's hour.
		Dbhelper.getInstance(app).insertdetail(null,
				"'米饭','" + (t.month + 1) + "." + t.monthDay + "',8,0,500,20,10,70,60,1,0,0,0,0,0,0,0,0,0,0,100,''");
		alarm.send();
		Phone.waitFor(() -> true);
		assertEquals(0, shadowOf(nm).size());
	}

	/** A first launch at 16:30 sets each meal alarm to ring first at its next time, not at once. */
	@Test
	public void firstLaunchAfterMealTimesRingsTomorrow() throws Exception {
		long now = Phone.atHalfPastFour(() -> {
			Phone.launch();
			return Phone.next();
		});
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// One alarm for each meal.
		assertEquals(3, shadowOf(am).getScheduledAlarms().size());
		for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms())
			assertTrue(alarm.triggerAtTime > now);
	}
}
