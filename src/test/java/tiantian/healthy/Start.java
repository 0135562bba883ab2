package tiantian.healthy;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tiantian.healthy.tab.baseTab;

/**
 * Starts the app as a phone does (`mvn test -Dtest=Start`): the launcher opens Loading, which hands
 * on to baseTab; each screen shown is written to target/*.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Activity loading = Phone.launch();
		Phone.shot(loading.getWindow().getDecorView(), "loading");
		baseTab tab = Phone.next();
		// On first launch baseTab also opens Me, as StartTest checks, so Me is shot as well.
		Activity me = Phone.next();
		Phone.shot(me.getWindow().getDecorView(), "me");
		ViewPager pager = (ViewPager) tab.findViewById(R.id.viewPager);
		for (int page = 0; page < 3; page++) {
			// Passing false skips the slide animation, so each shot shows the page already in
			// place.
			pager.setCurrentItem(page, false);
			Phone.waitFor(() -> true);
			Phone.shot(tab.getWindow().getDecorView(), "basetab" + page);
		}
	}
}
