package com.branovex.util.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.branovex.rajpathclub.R;

/**
 * Builds one notification and posts it. Without setIcon it takes the app's launcher icon, as every
 * notification needs a small icon.
 */
public class NotificationBuilder {
	private Context mContext;
	private String mTitle, mText;
	private int mIcon = R.drawable.ic_launcher_app;
	private boolean mAutoCancel = false;
	private Intent mResultIntent = null;
	private Notification mNotification;

	public NotificationBuilder(Context context) {
		mContext = context;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setIcon(int icon) {
		mIcon = icon;
	}

	public void setAutoCancel(boolean autoCancel) {
		mAutoCancel = autoCancel;
	}

	/**
	 * The activity that tapping the notification opens.
	 */
	public void setResultIntent(Intent intent) {
		mResultIntent = intent;
	}

	public NotificationBuilder build() {
		Notification.Builder builder = new Notification.Builder(mContext)
				.setContentTitle(mTitle).setContentText(mText)
				.setSmallIcon(mIcon).setAutoCancel(mAutoCancel);
		if (mResultIntent != null) {
			builder.setContentIntent(PendingIntent.getActivity(mContext, 0,
					mResultIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		mNotification = builder.build();
		return this;
	}

	/**
	 * Posts under a new id each time, so one notification does not replace another.
	 */
	public void show() {
		NotificationManager manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify((int) System.currentTimeMillis(), mNotification);
	}
}
