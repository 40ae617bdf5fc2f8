/*
 * Defines the attachments table, one row per image or file sent with a message, keyed to that
 * message through message_id, and reads them back grouped by message and type.
 */
package com.branovex.models;

import android.content.Context;
import android.database.Cursor;

import com.branovex.controller.OBundle;
import com.branovex.db.OModel;
import com.branovex.db.OProvider;
import com.branovex.models.providers.AttachmentProvider;

import java.util.ArrayList;
import java.util.List;

public class Attachments extends OModel {
	public static final String TABLE_NAME = "tbl_attachments";
	public static final String COL_NAME = "filename";
	public static final String COL_TYPE = "file_type";
	public static final String COL_PREVIEW = "preview";
	public static final String COL_SRC = "src";
	public static final String COL_MESSAGE_ID = "message_id";
	public static final String COL_URI = "local_uri";
	public static final String COL_DATAS = "file_datas";

	public Attachments(Context context) {
		super(context);
	}

	@Override
	public String createStatement() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("CREATE TABLE IF NOT EXISTS ");
		buffer.append(TABLE_NAME);
		buffer.append("(");
		// message_id holds the _id of the owning Messages row; the table declares no foreign key.
		buffer.append(OModel._ID + " integer PRIMARY KEY AUTOINCREMENT ,");
		buffer.append(COL_NAME + " varchar,");
		buffer.append(COL_TYPE + " varchar,");
		buffer.append(COL_SRC + " varchar,");
		buffer.append(COL_PREVIEW + " varchar,");
		buffer.append(COL_URI + " varchar,");
		buffer.append(COL_MESSAGE_ID + " integer,");
		// Last column, so it has no trailing comma; adding a column after it needs one here.
		buffer.append(COL_DATAS + " BLOB");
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

	@Override
	public OProvider provider() {
		return new AttachmentProvider();
	}

	/**
	 * Returns every attachment of one message with the given type (image or file, as stored by the
	 * GCM service), newest first, each row copied into an OBundle keyed by column name with values
	 * from getValue. An empty result gives an empty list, and the cursor is closed before
	 * returning.
	 */
	public List<OBundle> getAttachments(int msg_id, String type) {
		List<OBundle> files = new ArrayList<OBundle>();
		Cursor cr = query(Attachments.COL_MESSAGE_ID + " = ? and "
				+ Attachments.COL_TYPE + " = ?", new String[] {
				msg_id + " ", type });
		if (cr.moveToFirst()) {
			do {
				OBundle data = new OBundle();
				for (String col : cr.getColumnNames()) {
					data.put(col, getValue(cr, col));
				}
				files.add(data);
			} while (cr.moveToNext());
		}
		cr.close();
		return files;
	}

}
