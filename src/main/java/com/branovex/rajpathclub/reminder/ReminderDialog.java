/*
 * Shows a dialog for choosing a reminder date and time, each displayed as a tappable label that
 * opens its own picker. Picker results come back through PickerCallBack and replace the stored
 * strings and labels. Pressing Set joins the two strings into a Calendar and hands it, together
 * with the bundle given to show, to the registered listener. The single inflated view is reused
 * each time the dialog is shown.
 */
package com.branovex.rajpathclub.reminder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.branovex.controller.OBundle;
import com.branovex.rajpathclub.R;
import com.branovex.utils.OControls;
import com.branovex.utils.ODate;

import java.util.Calendar;

public class ReminderDialog implements OnClickListener, PickerCallBack {

	private Context mContext = null;
	private View mView;
	private DatePicker mDatepicker;
	private TimePicker mTimePicker;
	private String mDate, mTime;
	private AlertDialog mDialog;
	private OBundle mData;

	private OnReminderDateTimeSelectListener mOnReminderDateTimeSelectListener = null;

	/**
	 * The labels start at the current date and time from the pickers' now() values, so pressing
	 * Set without picking anything gives the present moment.
	 */
	public ReminderDialog(Context context) {
		this.mContext = context;
		mView = LayoutInflater.from(context).inflate(
				R.layout.reminder_dialog_view, null, false);
		this.mDate = DatePicker.now();
		this.mTime = TimePicker.now();

		OControls.setText(mView, R.id.txvPickDate, mDate);
		OControls.setText(mView, R.id.txvPickTime, mTime);

		mView.findViewById(R.id.txvPickDate).setOnClickListener(this);
		mView.findViewById(R.id.txvPickTime).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txvPickDate:
			pickDate();
			break;
		case R.id.txvPickTime:
			pickTime();
			break;
		}
	}

	/**
	 * A new picker is created on each tap; its result arrives in onDatePick.
	 */
	private void pickDate() {
		mDatepicker = new DatePicker(mContext);
		mDatepicker.setPickerCallback(this);
		mDatepicker.show();
	}

	/**
	 * A new picker is created on each tap; its result arrives in onTimePick.
	 */
	private void pickTime() {
		mTimePicker = new TimePicker(mContext);
		mTimePicker.setPickerCallback(this);
		mTimePicker.show();
	}

	public void show(OBundle data) {
		this.mData = data;
		// Dismisses any earlier dialog first and takes mView out of its frame, so a new dialog
		// can take it.
		if (mDialog != null) {
			mDialog.dismiss();
			((ViewGroup) mView.getParent()).removeView(mView);
			mDialog = null;
		}
		AlertDialog.Builder build = new AlertDialog.Builder(mContext);
		build.setView(mView);
		build.setTitle("Set Reminder");
		build.setPositiveButton("Set", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With no listener registered, Set only closes the dialog.
				if (mOnReminderDateTimeSelectListener != null)
					mOnReminderDateTimeSelectListener.onReminderDateTimeSelect(
							getCal(), mData);
			}
		});
		// Cancel has no handler and simply closes the dialog.
		build.setNegativeButton("Cancel", null);
		mDialog = build.create();
		mDialog.show();
	}

	@Override
	public void onDatePick(String date) {
		mDate = date;
		OControls.setText(mView, R.id.txvPickDate, mDate);
	}

	@Override
	public void onTimePick(String time) {
		mTime = time;
		OControls.setText(mView, R.id.txvPickTime, mTime);
	}

	public void setOnReminderDateTimeSelectListener(
			OnReminderDateTimeSelectListener listener) {
		this.mOnReminderDateTimeSelectListener = listener;
	}

	/**
	 * Joins the date and time with a space and parses them with "MMM dd, yyyy hh:mm a". The picker
	 * strings must therefore combine into that shape: abbreviated month, day, comma, year, then
	 * 12-hour time with AM or PM.
	 */
	private Calendar getCal() {
		String date = mDate + " " + mTime;
		Calendar cal = Calendar.getInstance();
		String format = "MMM dd, yyyy hh:mm a";
		cal.setTime(ODate.convertToDate(date, format, false));
		return cal;
	}

	public interface OnReminderDateTimeSelectListener {
		public void onReminderDateTimeSelect(Calendar cal, OBundle data);
	}

}
