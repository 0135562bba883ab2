/*
 * Drives app startup under Robolectric through Phone. It checks that Loading hands on to baseTab
 * and then Me on a first launch, that first run schedules alarms and starts BgroundService, and
 * that a server answering after Loading's fallback opens no second baseTab. It also checks that a
 * meal inserted into the database shows in the Nutrition page's chart. The slow-server test swaps
 * the static DataConnect.myURI and restores it to Phone.server's address in finally, so later
 * tests reach the stub server again.
 */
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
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
import tiantian.healthy.zother.net.DataConnect;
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
		// Once the fallback time has passed, no further activity may have been started; this is
		// what shows Loading hands on only once.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		AlarmManager am = (AlarmManager) tab.getSystemService(Context.ALARM_SERVICE);
		assertEquals(3, shadowOf(am).getScheduledAlarms().size());
		List<String> services = new ArrayList<String>();
		Intent s;
		// Every started service intent is drained, so BgroundService is found whatever order the
		// app started its services in.
		while ((s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			services.add(s.getComponent().getClassName());
		assertTrue(services.contains(BgroundService.class.getName()));
	}

	/** J1 with a server that answers each request 3 s late: the fallback opens baseTab, and the fetch ending after it
	 * opens no second one. */
	@Test
	public void slowFetchAfterFallbackOpensNoSecondMainScreen() throws Exception {
		// Port 0 lets the system pick a free port on the loopback address.
		ServerSocket slow = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		List<String> answered = Collections.synchronizedList(new ArrayList<String>());
		// The accept loop ends when slow.close() in finally makes accept throw IOException.
		new Thread(() -> {
			try {
				while (true) {
					Socket c = slow.accept();
					// Each connection gets its own thread, so concurrent requests are each delayed
					// 3 s side by side rather than queued.
					new Thread(() -> {
						try (Socket s = c) {
							// Only the request line is kept; it carries the path and query that
							// the test later searches for "type=10".
							String request = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
							Thread.sleep(3000);
							s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
							// The request is recorded only after the reply is written, so an entry
							// means the app already has its answer.
							answered.add(request);
						} catch (Exception e) {
						}
					}).start();
				}
			} catch (IOException e) {
			}
		}).start();
		// This must be set before launch so Loading's first fetch goes to the slow socket.
		DataConnect.myURI = "http://127.0.0.1:" + slow.getLocalPort() + "/healthtoday/";
		try {
			Phone.launch();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7)); // Loading's fallback
			assertTrue(Phone.next() instanceof baseTab);
			Phone.next(); // Me, first launch
			long[] fetched = { 0 };
			// The test waits until a type=10 request has been answered, then one more second of
			// real time, giving the late reply time to act before checking that no activity was
			// opened.
			Phone.waitFor(() -> {
				if (fetched[0] == 0 && answered.toString().contains("type=10"))
					fetched[0] = System.currentTimeMillis();
				return fetched[0] > 0 && System.currentTimeMillis() > fetched[0] + 1000;
			});
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			DataConnect.myURI = Phone.server.myUri();
			slow.close();
		}
	}

	/** J2's page: a meal of today shows in the Nutrition page's pie and energy bar. */
	@Test
	public void todaysRecordShowsInPieAndEnergyBar() throws Exception {
		Phone.boot();
		Time t = new Time();
		t.setToNow();
		// Time.month is zero-based, so March 5 becomes "3.5", the same date form the app uses for
		// today.
		Dbhelper.getInstance(RuntimeEnvironment.getApplication()).insertdetail(null,
				"'米饭','" + (t.month + 1) + "." + t.monthDay + "',8,0,500,20,10,70,60,1,0,0,0,0,0,0,0,0,0,0,100,''");
		baseTab tab = Phone.open(new Intent(RuntimeEnvironment.getApplication(), baseTab.class));
		PanelPieChart2 pie = (PanelPieChart2) tab.findViewById(R.id.panel);
		// textData is private, so the chart's labels are read by reflection.
		Field text = PanelPieChart2.class.getDeclaredField("textData");
		text.setAccessible(true);
		String[] labels = (String[]) text.get(pie);
		assertEquals("脂肪 10%", labels[0]);
		assertEquals("蛋白质 20%", labels[1]);
		assertEquals("碳水 70%", labels[2]);
		assertTrue(((ProgressBar) tab.findViewById(R.id.pg1)).getProgress() > 0);
	}
}
