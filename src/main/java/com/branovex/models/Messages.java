/*
 * Defines the message table of subjects, bodies and a date, and creates its rows through the
 * provider.
 */
package com.branovex.models;

import android.content.ContentValues;
import android.content.Context;

import com.branovex.db.OModel;
import com.branovex.db.OProvider;
import com.branovex.models.providers.MessagesProvider;
import com.branovex.utils.ODate;

public class Messages extends OModel {
	public static final String TABLE_NAME = "tbl_message";
	public static final String COL_SUBJECT = "subject";
	public static final String COL_MESSAGE = "message";
	public static final String COL_DATE = "date";

	public Messages(Context context) {
		super(context);
	}

	@Override
	public String createStatement() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("CREATE TABLE IF NOT EXISTS ");
		buffer.append(TABLE_NAME);
		buffer.append("(");
		// _id autoincrements, so the descending sort in query lists the latest message first.
		buffer.append(OModel._ID
				+ " integer PRIMARY KEY AUTOINCREMENT,");
		buffer.append(COL_SUBJECT + " varchar,");
		buffer.append(COL_MESSAGE + " varchar,");
		buffer.append(COL_DATE + " varchar");
		buffer.append(")");
		return buffer.toString();
	}

	@Override
	public String dropStatement() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("DROP TABLE IF EXISTS ");
		buffer.append(TABLE_NAME);
		return buffer.toString();
	}

	@Override
	public String tableName() {
		return TABLE_NAME;
	}

	/**
	 * Stamps the row with ODate.getDate at the time of the call and returns the new _id, which
	 * attachment rows use as their message_id; the subject and body are stored as given.
	 */
	public int createRecord(String subject, String message) {
		ContentValues vals = new ContentValues();
		vals.put(COL_SUBJECT, subject);
		vals.put(COL_MESSAGE, message);
		vals.put(COL_DATE, ODate.getDate());
		return insert(vals);
	}

	@Override
	public OProvider provider() {
		return new MessagesProvider();
	}
}
