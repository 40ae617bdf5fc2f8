package com.branovex.controller;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Key/value map of one record or request. Values are read back as text with String.valueOf, so a
 * NULL column stored as false reads "false".
 */
public class OBundle {
	private Map<String, Object> mData = new HashMap<String, Object>();

	public void put(String key, Object value) {
		mData.put(key, value);
	}

	public String getString(String key) {
		return String.valueOf(mData.get(key));
	}

	public int getInt(String key) {
		return Integer.parseInt(getString(key));
	}

	/**
	 * False when the key is missing.
	 */
	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key));
	}

	public JSONObject toJSON() {
		return new JSONObject(mData);
	}

	/**
	 * A null object, as postRequest returns on any failure, gives an empty bundle.
	 */
	public static OBundle toBundle(JSONObject object) {
		OBundle bundle = new OBundle();
		if (object != null) {
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				bundle.put(key, object.opt(key));
			}
		}
		return bundle;
	}

	@Override
	public String toString() {
		return mData.toString();
	}
}
