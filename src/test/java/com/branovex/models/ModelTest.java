/*
 * Checks the message and attachment models: ids, newest-first listing, update and delete by id,
 * and attachment lookup by message id and type.
 */
package com.branovex.models;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import com.branovex.controller.OBundle;
import com.branovex.rajpathclub.ClubTestCase;

import org.junit.Test;

import java.util.List;

public class ModelTest extends ClubTestCase {

	/**
	 * Joins the subjects in query order, each followed by a semicolon, e.g. "Third;Second;First;".
	 */
	private String subjects(Messages messages) {
		StringBuilder subjects = new StringBuilder();
		Cursor cr = messages.query();
		while (cr.moveToNext()) {
			subjects.append(cr.getString(cr.getColumnIndex(Messages.COL_SUBJECT))).append(';');
		}
		cr.close();
		return subjects.toString();
	}

	@Test
	public void rowsAreInsertedListedNewestFirstChangedAndDeletedByTheirId() {
		Messages messages = new Messages(context);
		int first = messages.createRecord("First", "one");
		int second = messages.createRecord("Second", "two");
		int third = messages.createRecord("Third", "three");
		// Ids come back as consecutive integers.
		assertEquals(first + 1, second);
		assertEquals("Third;Second;First;", subjects(messages));

		ContentValues vals = new ContentValues();
		vals.put(Messages.COL_SUBJECT, "Second, changed");
		// Update by id reports one changed row.
		assertEquals(1, messages.update(vals, second));
		messages.delete(third);
		assertEquals("Second, changed;First;", subjects(messages));
	}

	@Test
	public void attachmentsAreGivenPerMessageAndType() {
		Attachments attachments = new Attachments(context);
		// Each pair is a message id and a type flag, 0 for image and 1 for file: message 1 gets
		// one image and two files, and message 2 gets one file.
		int[][] rows = { { 1, 0 }, { 1, 1 }, { 1, 1 }, { 2, 1 } };
		for (int[] row : rows) {
			ContentValues vals = new ContentValues();
			vals.put(Attachments.COL_MESSAGE_ID, row[0]);
			vals.put(Attachments.COL_TYPE, row[1] == 0 ? "image" : "file");
			vals.put(Attachments.COL_NAME, "m" + row[0]);
			attachments.insert(vals);
		}
		List<OBundle> files = attachments.getAttachments(1, "file");
		assertEquals(2, files.size());
		assertEquals("m1", files.get(0).getString(Attachments.COL_NAME));
		assertEquals(1, files.get(0).getInt(Attachments.COL_MESSAGE_ID));
		// The URI column was never set and reads back as "false".
		assertEquals("false", files.get(0).getString(Attachments.COL_URI));
		assertEquals(1, attachments.getAttachments(1, "image").size());
		// A message with no attachments gives an empty list.
		assertEquals(0, attachments.getAttachments(3, "file").size());
	}
}
