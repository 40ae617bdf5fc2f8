/*
 * List adapter over a cursor. newView inflates the given layout, and bindView turns the current
 * row into an OBundle and passes the view, cursor and bundle to the listener, which fills the
 * view.
 */
package com.branovex.utils;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.branovex.controller.OBundle;
import com.branovex.db.OModel;

/**
 * Inflates layout for each row and hands the row, every column boxed by its SQLite type, to the
 * bind listener.
 */
public class OCursorListAdapter extends CursorAdapter {
	private int mLayout;
	private OnViewBindListener mOnViewBindListener = null;

	public OCursorListAdapter(Context context, Cursor c, int layout) {
		// Flag 0 asks CursorAdapter for neither auto-requery nor a content observer of its own.
		super(context, c, 0);
		mLayout = layout;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// attachToRoot is false, so the parent only supplies layout params and the list adds the
		// row itself.
		return LayoutInflater.from(context).inflate(mLayout, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Without a listener, no bundle is built and the row stays as inflated.
		if (mOnViewBindListener != null) {
			OBundle row = new OBundle();
			for (String col : cursor.getColumnNames()) {
				row.put(col, OModel.getValue(cursor, col));
			}
			mOnViewBindListener.onViewBind(view, cursor, row);
		}
	}

	public void setOnViewBindListener(OnViewBindListener listener) {
		mOnViewBindListener = listener;
	}

	public interface OnViewBindListener {
		public void onViewBind(View view, Cursor cursor, OBundle row);
	}
}
