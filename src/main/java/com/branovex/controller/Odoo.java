/*
 * Talks to a JSON-over-HTTP member service and gathers device details to send to it. Every request
 * goes through postRequest, which wraps an OBundle under "params", posts it to URL plus an
 * endpoint name and returns the reply's "result" object. authenticate calls the "add" endpoint
 * directly. register_device first waits for GCMHelper to produce a push key, then posts device
 * details from DeviceInfo to "register". The HTTP client is a static field that each new Odoo
 * replaces, so all instances share the client made last.
 */
package com.branovex.controller;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.branovex.gcm.GCMHelper;

import java.io.InputStream;
import java.util.Locale;
import java.util.Scanner;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class Odoo {

	private Context mContext;
	/**
	 * postRequest appends the endpoint name straight onto this value, so it must end with a slash.
	 */
	public static String URL = "https://apps.members-club.example/odoomobile/";
	public static String GCM_PROJECT_ID = "YOUR_GCM_PROJECT_ID";

	public static DefaultHttpClient mClient = null;

	/**
	 * When true, postRequest logs each request body and response result at verbose level.
	 */
	public static Boolean DEBUG = false;

	public Odoo get(Context context) {
		return new Odoo(context);
	}

	public Odoo(Context context) {
		mContext = context;
		mClient = new DefaultHttpClient();
		// Above Gingerbread the thread policy is set to permit all, so the blocking HTTP calls in
		// postRequest do not trip StrictMode on the calling thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	/**
	 * Posts the member code to the "add" endpoint and converts the returned result object with
	 * OBundle.toBundle.
	 */
	public OBundle authenticate(String member_code, String mobile_number) {
		OBundle data = new OBundle();
		data.put("memberid", member_code);
		return OBundle.toBundle(postRequest("add", data));
	}

	public void register_device(final String memberid,final String mobile_number) {
		// Does nothing unless both values are non-null.
		if (memberid != null && mobile_number != null) {
			GCMHelper helper = new GCMHelper(mContext);
			// The listener is attached before registration starts, so the generated key reaches
			// it; the device details are posted only from inside this callback.
			helper.setOnKeyGeneratedListener(new GCMHelper.OnKeyGeneratedListener() {
				@Override
				public void apiKeyGenerated(String api_key) {
					OBundle data = new OBundle();
					data.put("memberid", memberid);
					data.put("regid", api_key);
					data.put("name", getDeviceInfo().getDeviceBrand());
					data.put("mobile", mobile_number);
					data.put("platform", "android");
					data.put("version", Build.VERSION.RELEASE);
					data.put("uuid", getDeviceInfo().deviceId());
					data.put("model", getDeviceInfo().getDeviceModel());
					JSONObject object = postRequest("register", data);
					try {
						// If postRequest returned null or the reply lacks a "registration"
						// boolean, the exception is caught and only printed.
						Log.i("", object.getBoolean("registration") ? "Registered successful."
								: "Unable to register on server");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
			helper.registerInBackgroud(GCM_PROJECT_ID);
		}
	}

	/**
	 * For endpoint "register", the body is {"params": {...bundle...}}, posted as UTF-8 JSON to URL
	 * + "register". Any failure, such as a network error, a non-JSON reply or a missing "result"
	 * key, is printed and yields null.
	 */
	private JSONObject postRequest(String url, OBundle bundle) {
		JSONObject res = null;
		try {
			HttpPost httppost = new HttpPost(URL + url);
			JSONObject data = new JSONObject();
			data.put("params", bundle.toJSON());
			if (DEBUG) {
				Log.v("POST", data.toString());
			}
			StringEntity se = new StringEntity(data.toString(), "UTF-8");
			httppost.setHeader("Content-Type", "application/json");
			httppost.setEntity(se);
			HttpResponse httpresponse = mClient.execute(httppost);
			if (httpresponse != null) {
				InputStream in = httpresponse.getEntity().getContent();
				String reply = convertStreamToString(in);
				in.close();
				// Releases the response entity so the shared client can reuse its connection for
				// the next request.
				httpresponse.getEntity().consumeContent();
				res = new JSONObject(reply).getJSONObject("result");
				if (DEBUG) {
					Log.v("RESPONSE", res.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	private String convertStreamToString(InputStream is) {
		// "\\A" matches only at the start of input, so a single next() reads the whole stream; an
		// empty stream gives "".
		Scanner s = new Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	public DeviceInfo getDeviceInfo() {
		return new DeviceInfo(mContext);
	}

	/**
	 * Reads device, telephony and package details fresh on each call. Most telephony getters
	 * return "N/A" when the platform gives null or an empty string.
	 */
	public class DeviceInfo {
		private TelephonyManager mTelephonyManager = null;
		private Context mContext;
		private PackageManager mPackageManager;

		public DeviceInfo(Context context) {
			mContext = context;
			mTelephonyManager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			mPackageManager = mContext.getPackageManager();
		}

		public String deviceId() {
			return mTelephonyManager.getDeviceId();
		}

		public String phoneNumber() {
			String number = mTelephonyManager.getLine1Number();
			if (number == null || TextUtils.isEmpty(number)) {
				number = "N/A";
			}
			return number;
		}

		public String getDeviceBrand() {
			return Build.BRAND;
		}

		public String getDeviceModel() {
			return Build.MODEL;
		}

		public String getAppPackage() {
			return mContext.getApplicationContext().getPackageName();
		}

		/**
		 * Looks up this app's own package; if the lookup fails, it returns "Unknown" instead of a
		 * label.
		 */
		public String getAppName() {
			ApplicationInfo applicationInfo = null;
			try {
				applicationInfo = mPackageManager.getApplicationInfo(mContext
						.getApplicationInfo().packageName, 0);
			} catch (final PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return (String) ((applicationInfo != null) ? mPackageManager
					.getApplicationLabel(applicationInfo) : "Unknown");
		}

		public String getAppVersion() {
			PackageInfo packageInfo = null;
			try {
				packageInfo = mPackageManager.getPackageInfo(mContext
						.getApplicationInfo().packageName, 0);
			} catch (final PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return (packageInfo != null) ? packageInfo.versionName : "Unknown";
		}

		public String getOperator() {
			String operator = mTelephonyManager.getSimOperatorName();
			if (operator == null || TextUtils.isEmpty(operator)) {
				operator = "N/A";
			}
			return operator;
		}

		public String getSubscriberId() {
			String sub_id = mTelephonyManager.getSubscriberId();
			if (sub_id == null || TextUtils.isEmpty(sub_id)) {
				sub_id = "N/A";
			}
			return sub_id;
		}

		public String getCountryCode() {
			String code = mTelephonyManager.getNetworkCountryIso().toUpperCase(
					Locale.getDefault());
			if (code == null || TextUtils.isEmpty(code)) {
				code = "N/A";
			}
			return code;
		}
	}
}
