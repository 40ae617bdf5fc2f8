/*
 * Thin wrapper over the default shared preferences. The typed getters return defValue when the key
 * is absent, and each put opens its own editor and commits that one value.
 */
package com.branovex.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's one preferences file, shared by every caller.
 */
public class OPreferenceManager {
	private SharedPreferences mPref;

	public OPreferenceManager(Context context) {
		mPref = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Builds a new wrapper on each call, and all of them read and write the same default file.
	 */
	public static OPreferenceManager getInstance(Context context) {
		return new OPreferenceManager(context);
	}

	public String getString(String key, String defValue) {
		return mPref.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return mPref.getInt(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPref.getBoolean(key, defValue);
	}

	public void putString(String key, String value) {
		// commit writes before it returns, so a read that follows sees the value.
		mPref.edit().putString(key, value).commit();
	}

	public void putInt(String key, int value) {
		mPref.edit().putInt(key, value).commit();
	}

	public void putBoolean(String key, boolean value) {
		mPref.edit().putBoolean(key, value).commit();
	}

	public boolean containKey(String key) {
		return mPref.contains(key);
	}
}
