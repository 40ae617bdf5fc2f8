/*
 * Abstract content provider that runs query, insert, update and delete on the table of the OModel
 * given to setModel, using that model's readable or writable database. Subclasses supply
 * authority, path and uri, and buildURI joins the first two into a content address. setModel must
 * run before the first call, since every operation reads mModel.
 */
package com.branovex.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Content provider over the table of the model given to setModel. Every change notifies uri(), and
 * cursors watch it, so loaders reload.
 */
public abstract class OProvider extends ContentProvider {
	private OModel mModel;

	public abstract String authority();

	public abstract String path();

	public abstract Uri uri();

	public static Uri buildURI(String authority, String path) {
		return Uri.parse("content://" + authority + "/" + path);
	}

	public void setModel(OModel model) {
		mModel = model;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// The uri argument is not consulted: each query covers the whole table, narrowed only by
		// selection, and the cursor is tied to uri() rather than to the uri passed in.
		Cursor cr = mModel.getReadableDatabase().query(mModel.tableName(),
				projection, selection, selectionArgs, null, null, sortOrder);
		cr.setNotificationUri(getContext().getContentResolver(), uri());
		return cr;
	}

	/**
	 * Returns uri() with the new row id appended, which OModel.insert reads back.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mModel.getWritableDatabase().insert(mModel.tableName(),
				null, values);
		notifyChange();
		return ContentUris.withAppendedId(uri(), id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = mModel.getWritableDatabase().update(mModel.tableName(),
				values, selection, selectionArgs);
		notifyChange();
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mModel.getWritableDatabase().delete(mModel.tableName(),
				selection, selectionArgs);
		notifyChange();
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is given for any uri.
		return null;
	}

	private void notifyChange() {
		getContext().getContentResolver().notifyChange(uri(), null);
	}
}
