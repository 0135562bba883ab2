package tiantian.healthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.icegreen.greenmail.util.GreenMail;

import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tiantian.healthy.tab.baseTab;
import tiantian.healthy.util.Untils;

@RunWith(RobolectricTestRunner.class)
public class ReportMailTest {
	/** J26: Back on baseTab mails the usage report; FoodList's error report (called as FoodList calls it) mails the food's name. */
	@Test
	public void backAndErrorReportReachTheMailServer() throws Exception {
		GreenMail mail = Phone.mail;
		mail.purgeEmailFromAllMailboxes();
		Phone.boot();
		baseTab tab = Phone.open(new Intent(RuntimeEnvironment.getApplication(), baseTab.class));
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Phone.waitFor(() -> mail.getReceivedMessages().length == 1);
		MimeMessage report = mail.getReceivedMessages()[0];
		assertTrue(report.getSubject().startsWith("c3d4e5f6-11.18:"));
		assertEquals("feedback@mail.example", report.getAllRecipients()[0].toString());
		Untils.getErrordata(tab, "米饭");
		Phone.waitFor(() -> mail.getReceivedMessages().length == 2);
		assertEquals("error_name:米饭", mail.getReceivedMessages()[1].getSubject());
	}
}
