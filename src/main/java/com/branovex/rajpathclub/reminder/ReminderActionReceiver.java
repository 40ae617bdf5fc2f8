/*
 * A broadcast receiver whose onReceive does nothing with the intents it receives.
 */
package com.branovex.rajpathclub.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReminderActionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

	}

}
