/*
 * Base for table models: each subclass supplies its SQL and a content provider, and the shared
 * insert, delete, query and update calls go through the content resolver at that provider's URI
 * rather than through the open helper it inherits. Rows come back as cursors, and getValue turns
 * one column of the current row into a plain Java object.
 */
package com.branovex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

public abstract class OModel extends OSQLite implements BaseColumns {
	private Context mContext;

	public OModel(Context context) {
		super(context);
		mContext = context;
	}

	public abstract String createStatement();

	public abstract String dropStatement();

	public abstract String tableName();

	public abstract OProvider provider();

	/**
	 * Returns the new row id by parsing the last segment of the URI the provider hands back, so
	 * the provider must return a URI ending in a numeric id.
	 */
	public int insert(ContentValues vals) {
		OProvider provider = provider();
		Uri uri = mContext.getContentResolver()
				.insert(provider.uri(), vals);
		return Integer.parseInt(uri.getLastPathSegment());
	}

	public void delete(int id) {
		OProvider provider = provider();
		mContext.getContentResolver().delete(provider.uri(), "_id = ?",
				new String[] { id + "" });
	}

	/**
	 * Sorting by _id descending lists the most recently inserted rows first, since the tables here
	 * autoincrement _id.
	 */
	public Cursor query() {
		return mContext.getContentResolver().query(provider().uri(),
				new String[] { "*" }, null, null, OModel._ID + " DESC");
	}

	public Cursor query(String where, String[] args) {
		return mContext.getContentResolver().query(provider().uri(),
				new String[] { "*" }, where, args, OModel._ID + " DESC");
	}

	public int update(ContentValues vals, int id) {
		return mContext.getContentResolver().update(
				provider().uri(), vals, "_id = ?",
				new String[] { id + "" });
	}

	/**
	 * Reads by the column's stored type; a NULL column yields Boolean false rather than null, so
	 * callers must check for false.
	 */
	public static Object getValue(Cursor c, String columnName) {
		Object item = false;
		int index = c.getColumnIndex(columnName);
		switch (c.getType(index)) {
		case Cursor.FIELD_TYPE_FLOAT:
			item = c.getFloat(index);
			break;
		case Cursor.FIELD_TYPE_INTEGER:
			item = c.getInt(index);
			break;
		case Cursor.FIELD_TYPE_STRING:
			item = c.getString(index);
			break;
		case Cursor.FIELD_TYPE_BLOB:
			item = c.getString(index);
			break;
		case Cursor.FIELD_TYPE_NULL:
			item = false;
			break;
		}
		return item;
	}
}
