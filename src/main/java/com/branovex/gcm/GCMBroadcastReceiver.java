package com.branovex.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the push service's RECEIVE broadcast and hands it to GCMWakefulService while holding a
 * wake lock, which the service releases through completeWakefulIntent.
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName service = new ComponentName(context.getPackageName(),
				GCMWakefulService.class.getName());
		startWakefulService(context, intent.setComponent(service));
	}
}
