/*
 * Obtains a cloud messaging registration id on a background thread and keeps it in preferences,
 * together with the app version it was obtained under. isRegistered compares both against the
 * current state, so callers check it and call registerInBackgroud only when it returns false. A
 * listener set beforehand receives the new id on the main thread.
 */
package com.branovex.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.branovex.rajpathclub.App;

public class GCMHelper {
	public static final String TAG = GCMHelper.class.getSimpleName();
	public static final String KEY_GCM_REG_ID = "gcm_reg_id";
	public static final String KEY_APP_VERSION = "gcm_app_version";
	private OnKeyGeneratedListener mOnKeyGeneratedListener = null;
	private Context mContext;
	private App mApp;
	private GoogleCloudMessaging mGCM;
	private OPreferenceManager mPref;

	public GCMHelper(Context context) {
		mContext = context;
		mApp = ((App) mContext.getApplicationContext());
		mGCM = GoogleCloudMessaging.getInstance(context);
		mPref = new OPreferenceManager(mContext);
	}

	public String getRegId() {
		return mPref.getString(KEY_GCM_REG_ID + getKey(), "");
	}

	/**
	 * Suffix for the stored id key: the saved member id when one exists, so each member keeps a
	 * separate registration id; otherwise the empty string.
	 */
	private String getKey() {
		if (mPref.containKey("key_member_id")) {
			return mPref.getString("key_member_id", "default_member");
		}
		return "";
	}

	public boolean isRegistered() {

		// A new app version makes the stored id count as stale, which forces a fresh registration.
		if (mPref.getString(KEY_GCM_REG_ID + getKey(), null) == null
				|| mApp.getAppVersion() != mPref.getInt(KEY_APP_VERSION, 0)) {
			return false;
		}
		return true;
	}

	public void unregisterDevice() {
		try {
			mGCM.unregister();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void registerInBackgroud(final String project_number) {
		AsyncTask<Void, Void, String> register = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String regId = null;
				try {
					if (mGCM == null) {
						mGCM = GoogleCloudMessaging.getInstance(mContext);
					}
					// With no project number nothing is registered, regId stays null and
					// onPostExecute logs the failure.
					if (project_number != null) {
						regId = mGCM.register(project_number);
						storeRegId(regId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return regId;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result != null) {
					Log.i(TAG, "Device GCM Key generated successfully.");
					if (mOnKeyGeneratedListener != null) {
						mOnKeyGeneratedListener.apiKeyGenerated(result);
					}
				} else {
					Log.e(TAG, "Unable to get device GCM key !");
				}
			}
		};
		register.execute();
	}

	private void storeRegId(String regId) {
		mPref.putString(KEY_GCM_REG_ID + getKey(), regId);
		// Saving the version here lets isRegistered return true until the app version changes; the
		// disclaimer flag is set at the same moment.
		mPref.putInt(KEY_APP_VERSION, mApp.getAppVersion());
		mPref.putBoolean("key_disclaimer_accepted", true);

	}

	public void setOnKeyGeneratedListener(
			OnKeyGeneratedListener onKeyGeneratedListener) {
		mOnKeyGeneratedListener = onKeyGeneratedListener;
	}

	public interface OnKeyGeneratedListener {
		public void apiKeyGenerated(String gcmkey);
	}
}
