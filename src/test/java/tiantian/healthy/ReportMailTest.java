package tiantian.healthy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.format.Time;
import android.view.KeyEvent;
import android.widget.ListView;

import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.record.FoodList;
import tiantian.healthy.tab.baseTab;

@RunWith(RobolectricTestRunner.class)
public class ReportMailTest {
	/** The mail of that subject, once the app's thread has delivered it (other tests' reports may come too). */
	MimeMessage mail(String subject) throws Exception {
		MimeMessage[] found = new MimeMessage[1];
		Phone.waitFor(() -> {
			for (MimeMessage m : Phone.mail.getReceivedMessages())
				if (m.getSubject().startsWith(subject))
					found[0] = m;
			return found[0] != null;
		});
		return found[0];
	}

	/** J26: Back on baseTab mails the usage report; a record FoodList can't chart mails an error report. */
	@Test
	public void backAndErrorReportReachTheMailServer() throws Exception {
		// Clears mail left from earlier tests, so an old report cannot satisfy the wait.
		Phone.mail.purgeEmailFromAllMailboxes();
		Phone.boot();
		baseTab tab = Phone.open(new Intent(RuntimeEnvironment.getApplication(), baseTab.class));
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// c3d4e5f6 is the end of the ANDROID_ID that Phone.boot sets.
		assertEquals("feedback@mail.example", mail("c3d4e5f6-11.18:").getAllRecipients()[0].toString());
		Time t = new Time();
		t.setToNow();
		Dbhelper.getInstance(tab).insertdetail(null,
				"'白开水','" + (t.month + 1) + "." + t.monthDay + "',8,0,0,0,0,0,100,0,0,0,0,0,0,0,0,0,0,0,200,''");
		FoodList list = Phone.open(new Intent(tab, FoodList.class));
		ListView rows = (ListView) list.findViewById(R.id.listview);
		// getChildAt needs the list laid out, which setup in Phone.open has done.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		mail("error_name:白开水");
	}
}
