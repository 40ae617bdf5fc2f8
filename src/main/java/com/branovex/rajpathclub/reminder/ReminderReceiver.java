/*
 * Turns a reminder alarm into a notification titled with the subject and showing the message; it
 * cancels itself when tapped and opens MainActivity.
 */
package com.branovex.rajpathclub.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branovex.rajpathclub.MainActivity;
import com.branovex.rajpathclub.R;
import com.branovex.util.notification.NotificationBuilder;

public class ReminderReceiver extends BroadcastReceiver {

	private NotificationBuilder builder;

	@Override
	public void onReceive(Context context, Intent intent) {
		builder = new NotificationBuilder(context);
		// Expects the subject and message extras that setReminder puts on the alarm intent.
		Bundle bundle = intent.getExtras();
		String subject, message;
		subject = bundle.getString("subject");
		message = bundle.getString("message");

		builder.setAutoCancel(true);
		builder.setIcon(R.drawable.ic_launcher_app);
		builder.setTitle(subject);
		builder.setText(message);
		Intent rIntent = new Intent(context, MainActivity.class);
		builder.setResultIntent(rIntent);
		builder.build().show();
	}
}
