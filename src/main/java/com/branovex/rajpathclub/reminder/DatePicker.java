/*
 * Date choice: show opens a dialog preset to today, onDateSet formats the chosen day and hands it
 * to the callback, and now gives today in the same text form.
 */
package com.branovex.rajpathclub.reminder;

import android.app.DatePickerDialog;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Opens the platform date picker and passes the pick, as "MMM dd, yyyy", to the callback.
 */
public class DatePicker implements DatePickerDialog.OnDateSetListener {
	private static final String FORMAT = "MMM dd, yyyy";
	private Context mContext;
	private PickerCallBack mPickerCallBack = null;

	public DatePicker(Context context) {
		mContext = context;
	}

	public void setPickerCallback(PickerCallBack callback) {
		mPickerCallBack = callback;
	}

	public void show() {
		Calendar cal = Calendar.getInstance();
		new DatePickerDialog(mContext, this, cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	public void onDateSet(android.widget.DatePicker view, int year,
			int monthOfYear, int dayOfMonth) {
		Calendar cal = Calendar.getInstance();
		// The dialog's month is zero-based like Calendar's, so it is set as it comes; the time
		// fields keep the current time, but the format shows only the date.
		cal.set(year, monthOfYear, dayOfMonth);
		// With no callback set, the pick is dropped.
		if (mPickerCallBack != null) {
			mPickerCallBack.onDatePick(new SimpleDateFormat(FORMAT).format(cal
					.getTime()));
		}
	}

	public static String now() {
		return new SimpleDateFormat(FORMAT).format(Calendar.getInstance()
				.getTime());
	}
}
