/*
 * Opens the app's single SQLite database and builds its schema from the models listed by Tables.
 */
package com.branovex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OSQLite extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "OdooSQLite.db";
	public static final int DATABASE_VERSION = 1;
	private Context mContext;

	public OSQLite(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Tables tables = new Tables();
		for (OModel model : tables.getTables(mContext)) {
			db.execSQL(model.createStatement());
		}
	}

	/**
	 * Any version change drops every model's table and then recreates it, so stored messages and
	 * attachments are lost on upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Tables tables = new Tables();
		for (OModel model : tables.getTables(mContext)) {
			db.execSQL(model.dropStatement());
		}
		onCreate(db);
	}

}
