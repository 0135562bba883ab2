/*
 * Menu screen: two entries toggle saved settings and the rest open other activities. The
 * floating-window entry flips UStorage's floatable flag and starts FloatingWindowService with a
 * show or hide operation. The reminder entry flips the clock-warn flag and either schedules three
 * daily alarms or cancels them. Each toggle label names the action a tap will take, so it offers
 * "close" while the setting is on; some navigation entries also increment counters in
 * Untils.usertouch.touchData.
 */
package tiantian.healthy.body;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import tiantian.healthy.R;
import tiantian.healthy.data.UStorage;
import tiantian.healthy.ill.PhotoEnege;
import tiantian.healthy.record.FoodList;
import tiantian.healthy.service.FloatingWindowService;
import tiantian.healthy.util.Untils;

public class More extends Activity {

	ImageButton toggleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);

		TextView  skip1 = (TextView ) this.findViewById(R.id.skip1);
		TextView  skip2 = (TextView ) this.findViewById(R.id.skip2);
		TextView  skip8 = (TextView ) this.findViewById(R.id.skip8);
		TextView  skip4 = (TextView ) this.findViewById(R.id.skip4);
		TextView  skip5 = (TextView ) this.findViewById(R.id.skip5);
		TextView  skip6 = (TextView ) this.findViewById(R.id.skip6);
		TextView  skip7 = (TextView ) this.findViewById(R.id.skip7);
		TextView  skip9 = (TextView ) this.findViewById(R.id.skip9);
		UStorage us = new UStorage(this);
		if (us.getFloatable()) {
			skip8.setText("关闭浮动框");
		} else {
			skip8.setText("打开浮动框");
		}
		if (us.getclockwarn()) {
			skip9.setText("关闭饮食提醒");
		} else {
			skip9.setText("打开饮食提醒");
		}
		skip8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UStorage us = new UStorage(More.this);
				// The flag is re-read from storage on every tap, so the label, the stored flag and
				// the service stay in step even after several taps.
				if (!us.getFloatable()) {
					us.setFloatable(true);

					Intent show = new Intent(More.this,
							FloatingWindowService.class);
					show.putExtra("operation", FloatingWindowService.OPERATION_SHOW);
					startService(show);
					skip8.setText("关闭浮动框");
				} else {
					skip8.setText("打开浮动框");
					us.setFloatable(false);
					Intent show = new Intent(More.this,
							FloatingWindowService.class);
					show.putExtra("operation", FloatingWindowService.OPERATION_HIDE);
					startService(show);
				}
			}
		});

		skip9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UStorage us = new UStorage(More.this);
				if (!us.getclockwarn()) {
					us.setclockwarn(true);
					// Each of the three methods registers one repeating broadcast, and
					// closeAlarmAll cancels the same three.
					sendAlarmEveryday1();
					sendAlarmEveryday2();
					sendAlarmEveryday3();
					skip9.setText("关闭饮食提醒");
				} else {
					skip9.setText("打开饮食提醒");
					us.setclockwarn(false);
					closeAlarmAll();
				}
			}
		});

		toggleView = (ImageButton) this.findViewById(R.id.toggleView);

		skip1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(More.this, PhotoEnege.class);
				startActivity(i);
			}
		});

		skip2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(More.this, FoodList.class);
				// The counter slot is incremented before the activity starts, so a press counts
				// even if the user goes straight back.
				Untils.usertouch.touchData[2]++;
				startActivity(intent);
			}
		});

		skip4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// Without the "first" extra, Me opens in its NORMOL state.
				intent.setClass(More.this, Me.class);
				Untils.usertouch.touchData[4]++;
				startActivity(intent);
			}
		});

		skip5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// 3 is Me's SEE state, which opens on the results view with Back enabled.
				intent.putExtra("first", 3);
				intent.setClass(More.this, Me.class);
				startActivity(intent);
			}
		});

		skip6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(More.this, MyWeight.class);
				Untils.usertouch.touchData[6]++;
				startActivity(intent);
			}
		});

		skip7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(More.this, ShowSport.class);
				startActivity(intent);
			}
		});

		toggleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				More.this.finish();
			}
		});

	}
	/**
	 * Each PendingIntent is rebuilt with the same action and request code used when scheduling
	 * (action_alarm0/0, action_alarm1/1, action_alarm2/2), so the cancel finds the matching alarm;
	 * these pairs must stay in step with the send methods.
	 */
	private void closeAlarmAll() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setAction("action_alarm0");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(More.this, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(pendingIntent);

		Intent intent11 = new Intent();
		intent11.setAction("action_alarm1");
		PendingIntent pendingIntent1 = PendingIntent.getBroadcast(More.this, 1,
				intent11, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(pendingIntent1);

		Intent intent21 = new Intent();
		intent21.setAction("action_alarm2");
		PendingIntent pendingIntent2 = PendingIntent.getBroadcast(More.this, 2,
				intent21, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(pendingIntent2);
	}

	/**
	 * Schedules action_alarm0 daily at 9:10, waking the device (RTC_WAKEUP) and repeating every
	 * 24*60*60*1000 = 86,400,000 ms.
	 */
	private void sendAlarmEveryday1() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Only the hour and minute change, and the seconds and milliseconds stay at their current
		// values. The date stays today, or is tomorrow once that time has passed.
		calendar.set(Calendar.HOUR_OF_DAY, 9);
		calendar.set(Calendar.MINUTE, 10);
		// For example, a tap at 10:00 sets the first trigger for 9:10 tomorrow, and a tap at 8:00
		// sets it for 9:10 today.
		if (calendar.getTimeInMillis() < System.currentTimeMillis())
			calendar.add(Calendar.DAY_OF_MONTH, 1);

		Intent intent = new Intent();
		intent.setAction("action_alarm0");
		// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this action and request code
		// before creating a new one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(More.this, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, pendingIntent);
	}

	/**
	 * Same scheme as sendAlarmEveryday1 for the 12:10 reminder, using action_alarm1 and request
	 * code 1.
	 */
	private void sendAlarmEveryday2() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 12);//此处为每天设置闹钟时间的时
		calendar.set(Calendar.MINUTE, 10);//此处为每天设置闹钟时间的分
		if (calendar.getTimeInMillis() < System.currentTimeMillis())
			calendar.add(Calendar.DAY_OF_MONTH, 1);
        Log.v("","ssss_come");
		Intent intent = new Intent();
	    intent.setAction("action_alarm1");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(More.this, 1,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, pendingIntent);
	}

	/**
	 * Same scheme for the 15:48 reminder, using action_alarm2 and request code 2.
	 */
	private void sendAlarmEveryday3() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 15);
		calendar.set(Calendar.MINUTE, 48);
		if (calendar.getTimeInMillis() < System.currentTimeMillis())
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		Intent intent = new Intent();
		intent.setAction("action_alarm2");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(More.this, 2,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, pendingIntent);
	}
	
}
