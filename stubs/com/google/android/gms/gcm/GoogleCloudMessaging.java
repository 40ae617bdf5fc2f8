/*
 * Stand-in for the push service's client library, which no registry here serves. It makes its own
 * registration ids and reads the message type of a delivered broadcast; nothing is sent anywhere.
 * Only the members this app calls are here.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static GoogleCloudMessaging sInstance = null;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleCloudMessaging();
		}
		return sInstance;
	}

	/**
	 * A new registration id for these senders.
	 */
	public String register(String... senderIds) {
		StringBuilder id = new StringBuilder();
		for (String sender : senderIds) {
			id.append(sender).append(':');
		}
		return id.append(UUID.randomUUID()).toString();
	}

	/**
	 * The stand-in keeps no registrations, so there is nothing to drop.
	 */
	public void unregister() {
	}

	/**
	 * The "message_type" extra of a RECEIVE broadcast, MESSAGE_TYPE_MESSAGE when it has none, and
	 * null for any other intent.
	 */
	public String getMessageType(Intent intent) {
		if (!ACTION_RECEIVE.equals(intent.getAction())) {
			return null;
		}
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
