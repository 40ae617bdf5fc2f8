package com.branovex.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Dates are stored in UTC as "yyyy-MM-dd HH:mm:ss" and shown in the device's time zone.
 */
public class ODate {
	private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Now, in UTC, in the stored format.
	 */
	public static String getDate() {
		return getUTCDate(new Date(), DEFAULT_FORMAT);
	}

	/**
	 * The stored UTC value utcDate shown in the zone timezoneId with format.
	 */
	public static String getDate(Context context, String utcDate,
			String timezoneId, String format) {
		Date date = convertToDate(utcDate, DEFAULT_FORMAT, true);
		return formatter(format, TimeZone.getTimeZone(timezoneId)).format(date);
	}

	/**
	 * Parses in UTC when utc is true, else in the default time zone.
	 */
	public static Date convertToDate(String date, String format, boolean utc) {
		try {
			return formatter(format,
					utc ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault())
					.parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String getUTCDate(Date date, String format) {
		return formatter(format, TimeZone.getTimeZone("UTC")).format(date);
	}

	private static SimpleDateFormat formatter(String format, TimeZone zone) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		formatter.setTimeZone(zone);
		return formatter;
	}
}
