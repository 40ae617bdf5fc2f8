/*
 * Handles incoming cloud messages on a worker thread. A data message carrying both a subject and a
 * message is shown as a notification, saved as a message row with its image and file attachments,
 * and announced with a refresh_data broadcast so open screens can reload. Other message types and
 * empty extras are not stored. The intent is handed back to GCMBroadcastReceiver at the end of
 * handling.
 */
package com.branovex.gcm;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.branovex.controller.StringUtils;
import com.branovex.models.Attachments;
import com.branovex.models.Messages;
import com.branovex.rajpathclub.MainActivity;
import com.branovex.util.notification.NotificationBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

public class GCMWakefulService extends IntentService {
	public static final String KEY_MANUAL_NOTIFICATION = "key_manual_notifiation";
	private NotificationBuilder noti;

	public GCMWakefulService() {
		super("GCMWakefulService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);
		if (messageType != null && !bundle.isEmpty()) {
			if (messageType.equals(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE)) {
				if (bundle.containsKey("subject")
						&& bundle.containsKey("message")) {
					storeMessage(bundle);
				}
			}
		} else {
			if (!bundle.containsKey("registration_id")) {
				Bundle extras = new Bundle();
				extras.putBoolean(KEY_MANUAL_NOTIFICATION, true);
			}
		}
		// Tells GCMBroadcastReceiver that this intent is done; it must run whichever branch was
		// taken above.
		GCMBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void storeMessage(Bundle data) {
		String subject = data.getString("subject");
		String body = data.getString("message");
		// The notification is shown before anything is written, so it appears even if storing
		// fails.
		notifyMessage(subject, body);
		Messages message = new Messages(getApplicationContext());
		// The new message's _id links each attachment row below to this message.
		int message_id = message.createRecord(subject, body);
		// Attachments are read only when both arrays are present; a message carrying just one of
		// them is stored without any.
		if (data.containsKey("images") && data.containsKey("files")) {
			try {
				JSONArray images = new JSONArray(data.getString("images"));
				JSONArray files = new JSONArray(data.getString("files"));
				ContentValues vals;
				JSONObject img;
				JSONObject file;
				Attachments attachment = new Attachments(
						getApplicationContext());
				for (int i = 0; i < images.length(); i++) {
					img = images.getJSONObject(i);
					vals = new ContentValues();
					// The JSON src goes to the preview column and url to the src column; local_uri
					// and file_datas start as the string false.
					vals.put(Attachments.COL_NAME, img.getString("name"));
					vals.put(Attachments.COL_TYPE, "image");
					vals.put(Attachments.COL_PREVIEW, img.getString("src"));
					vals.put(Attachments.COL_SRC, img.getString("url"));
					vals.put(Attachments.COL_URI, "false");
					vals.put(Attachments.COL_MESSAGE_ID, message_id);
					vals.put(Attachments.COL_DATAS, "false");
					attachment.insert(vals);
				}
				for (int i = 0; i < files.length(); i++) {
					file = files.getJSONObject(i);
					vals = new ContentValues();
					vals.put(Attachments.COL_NAME, file.getString("name"));
					vals.put(Attachments.COL_TYPE, "file");
					vals.put(Attachments.COL_PREVIEW, file.getString("src"));
					vals.put(Attachments.COL_SRC, file.getString("url"));
					vals.put(Attachments.COL_URI, "false");
					vals.put(Attachments.COL_MESSAGE_ID, message_id);
					vals.put(Attachments.COL_DATAS, "false");
					attachment.insert(vals);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		getApplicationContext().sendBroadcast(new Intent("refresh_data"));
	}

	private void notifyMessage(String subject, String body) {
		Context context = getApplicationContext();
		noti = new NotificationBuilder(context);
		noti.setTitle(subject);
		noti.setText(StringUtils.htmlToString(body));
		noti.setResultIntent(new Intent(context, MainActivity.class));
		noti.build().show();
	}

}
