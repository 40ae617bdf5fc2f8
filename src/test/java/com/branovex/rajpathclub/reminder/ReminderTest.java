/*
 * Checks reminders set from a message's row. The reminder dialog starts at the current date and
 * time, and the date and time pickers update its two labels. Confirming schedules a wake-up alarm
 * whose intent, when sent, posts a notification with the message's subject and text that opens the
 * main screen. The helpers set up the main screen and wait for its rows, and they send an alarm's
 * intent and return the first notification posted.
 */
package com.branovex.rajpathclub.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.branovex.controller.OBundle;
import com.branovex.models.Messages;
import com.branovex.rajpathclub.ClubTestCase;
import com.branovex.rajpathclub.MainActivity;
import com.branovex.rajpathclub.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

public class ReminderTest extends ClubTestCase {

	private String label(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Sets up a new main screen and polls until its list holds count rows, since the rows may not
	 * be there when setup returns.
	 */
	private ListView messages(final int count) throws Exception {
		final ListView list = (ListView) Robolectric.setupActivity(MainActivity.class)
				.getSupportFragmentManager().findFragmentById(R.id.messages_fragment).getView();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == count;
			}
		});
		return list;
	}

	/**
	 * Sends the alarm's intent as the alarm would, runs pending work and returns the first posted
	 * notification, so the caller expects it to be the only one.
	 */
	private Notification fire(PendingIntent alarm) throws Exception {
		alarm.send();
		idle();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications().get(0);
	}

	@Test
	public void theChosenDateAndTimeScheduleANotificationOfTheMessage() throws Exception {
		new Messages(context).createRecord("Annual meet", "Bring your family");
		ListView list = messages(1);
		// The current time is read both before and after the click, and the test accepts either
		// value, so a minute boundary passing in between does not fail it.
		String before = DatePicker.now() + TimePicker.now();
		list.getAdapter().getView(0, null, list).findViewById(R.id.btnReminder).performClick();
		AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
		String shown = label(reminder, R.id.txvPickDate) + label(reminder, R.id.txvPickTime);
		assertTrue(shown.equals(before) || shown.equals(DatePicker.now() + TimePicker.now()));

		reminder.findViewById(R.id.txvPickDate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker's values reach the reminder labels only when its positive button is pressed.
		date.updateDate(2026, Calendar.DECEMBER, 24);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		reminder.findViewById(R.id.txvPickTime).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(18, 45);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The date label shows the abbreviated month, the day and the year, and the time label
		// uses a 12-hour clock, so 18:45 reads 06:45 PM.
		assertEquals("Dec 24, 2026", label(reminder, R.id.txvPickDate));
		assertEquals("06:45 PM", label(reminder, R.id.txvPickTime));
		reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// Calendar.getInstance carries the current seconds and milliseconds, so both are zeroed to
		// match an alarm set on the whole minute.
		Calendar at = Calendar.getInstance();
		at.set(2026, Calendar.DECEMBER, 24, 18, 45, 0);
		at.set(Calendar.MILLISECOND, 0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);

		Notification posted = fire(alarm.operation);
		assertEquals("Annual meet", shadowOf(posted).getContentTitle());
		assertEquals("Bring your family", shadowOf(posted).getContentText());
		// Auto-cancel makes the notification go away when it is tapped.
		assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent)
				.getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void aLaterReminderCarriesItsOwnMessage() throws Exception {
		new Messages(context).createRecord("Annual meet", "Bring your family");
		new Messages(context).createRecord("Quiz night", "Teams of four");
		ListView list = messages(2);
		// Sets a reminder on position 1 and then on position 0, each at the dialog's default date
		// and time.
		for (int position = 1; position >= 0; position--) {
			list.getAdapter().getView(position, null, list).findViewById(R.id.btnReminder).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The notification must carry the subject of the second message created, not the first.
		Notification posted = fire(shadowOf(alarms).getNextScheduledAlarm().operation);
		assertEquals("Quiz night", shadowOf(posted).getContentTitle());
	}

	@Test
	public void theSameReminderDialogShowsAgainAfterACancel() {
		// One dialog object is shown, cancelled and shown again, and it must still appear after
		// the cancel.
		ReminderDialog dialog = new ReminderDialog(Robolectric.setupActivity(MainActivity.class));
		dialog.show(new OBundle());
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		dialog.show(new OBundle());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
