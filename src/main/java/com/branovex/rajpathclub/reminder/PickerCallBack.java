/*
 * Receives the date or time string chosen in a picker.
 */
package com.branovex.rajpathclub.reminder;

public interface PickerCallBack {
	public void onDatePick(String date);

	public void onTimePick(String time);
}
