/*
 * Time choice: show opens a 12-hour dialog preset to the current hour and minute, onTimeSet
 * formats the pick and passes it to the callback, and now gives the current time in the same way.
 */
package com.branovex.rajpathclub.reminder;

import android.app.TimePickerDialog;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Opens the platform time picker and passes the pick, as "hh:mm a", to the callback.
 */
public class TimePicker implements TimePickerDialog.OnTimeSetListener {
	private static final String FORMAT = "hh:mm a";
	private Context mContext;
	private PickerCallBack mPickerCallBack = null;

	public TimePicker(Context context) {
		mContext = context;
	}

	public void setPickerCallback(PickerCallBack callback) {
		mPickerCallBack = callback;
	}

	public void show() {
		Calendar cal = Calendar.getInstance();
		// false asks for the 12-hour dialog, which matches the hh and a fields of the format.
		new TimePickerDialog(mContext, this, cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE), false).show();
	}

	@Override
	public void onTimeSet(android.widget.TimePicker view, int hourOfDay,
			int minute) {
		Calendar cal = Calendar.getInstance();
		// HOUR_OF_DAY takes the dialog's 0 to 23 hour; in an English locale, hour 19 and minute 5
		// format as 07:05 PM.
		cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
		cal.set(Calendar.MINUTE, minute);
		if (mPickerCallBack != null) {
			mPickerCallBack.onTimePick(new SimpleDateFormat(FORMAT).format(cal
					.getTime()));
		}
	}

	public static String now() {
		return new SimpleDateFormat(FORMAT).format(Calendar.getInstance()
				.getTime());
	}
}
