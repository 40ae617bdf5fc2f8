/*
 * Checks the push path end to end. A RECEIVE broadcast starts GCMWakefulService, which stores the
 * message with its image and file attachments, posts a notification that opens MainActivity, and
 * releases the wake lock; the messages list then shows the new row. A push with no message text
 * stores nothing.
 */
package com.branovex.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import com.branovex.models.Attachments;
import com.branovex.models.Messages;
import com.branovex.rajpathclub.ClubTestCase;
import com.branovex.rajpathclub.MainActivity;
import com.branovex.rajpathclub.R;
import com.branovex.utils.ODate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;
import java.util.concurrent.Callable;

public class PushMessageTest extends ClubTestCase {

	/**
	 * Delivers the push service's broadcast, then runs the service it starts as Android would.
	 */
	private void push(Intent message) {
		context.sendBroadcast(message);
		idle();
		// Robolectric records started services instead of running them, so the service is built
		// and started by hand with start id 1.
		Intent started = shadowOf((Application) context).getNextStartedService();
		assertEquals(GCMWakefulService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(GCMWakefulService.class, started).create()
				.startCommand(0, 1);
		// Idles every looper so that work the service posted on any thread's looper finishes
		// before the checks.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
	}

	@Test
	public void aMessageIsStoredNotifiedAndListed() throws Exception {
		// The list is taken before the push, so the test can later wait for it to show the stored
		// row.
		final ListView list = (ListView) Robolectric.setupActivity(MainActivity.class)
				.getSupportFragmentManager().findFragmentById(R.id.messages_fragment).getView();
		String files = System.getProperty("club.server") + "files/";
		String image = "{\"name\":\"hall.png\",\"src\":\"" + files + "hall.png\",\"url\":\""
				+ files + "hall.png\"}";
		// The file entry has an empty src and goes into files twice; both copies are stored, as
		// two file attachments are expected.
		String file = "{\"name\":\"club-rules.txt\",\"src\":\"\",\"url\":\"" + files
				+ "club-rules.txt\"}";
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("subject", "Annual meet")
				.putExtra("message", "<p>Join us at <b>7 PM</b></p>")
				.putExtra("images", "[" + image + "]")
				.putExtra("files", "[" + file + "," + file + "]");
		long sent = System.currentTimeMillis();
		push(intent);

		Cursor row = new Messages(context).query();
		assertTrue(row.moveToFirst());
		assertEquals("Annual meet", row.getString(row.getColumnIndex(Messages.COL_SUBJECT)));
		long stored = ODate.convertToDate(row.getString(row.getColumnIndex(Messages.COL_DATE)),
				"yyyy-MM-dd HH:mm:ss", true).getTime();
		// The stored date is UTC text; parsed as UTC, it must lie within 60000 ms, one minute, of
		// the send time.
		assertTrue(Math.abs(stored - sent) < 60000);
		int id = row.getInt(row.getColumnIndex(Messages._ID));
		row.close();
		Attachments attachments = new Attachments(context);
		assertEquals(1, attachments.getAttachments(id, "image").size());
		assertEquals(2, attachments.getAttachments(id, "file").size());

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Annual meet", shadowOf(shown.get(0)).getContentTitle());
		// The notification text is the message with its HTML tags removed, and trim drops the
		// trailing whitespace the paragraph leaves.
		assertEquals("Join us at 7 PM", shadowOf(shown.get(0)).getContentText().toString().trim());
		assertEquals(MainActivity.class.getName(), shadowOf(shown.get(0).contentIntent)
				.getSavedIntent().getComponent().getClassName());
		// The service ended the wakeful start, so the latest wake lock is no longer held.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void aMessageWithoutTextIsNotStored() {
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("subject", "Empty"));
		assertEquals(0, new Messages(context).query().getCount());
	}
}
