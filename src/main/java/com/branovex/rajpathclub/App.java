/*
 * Application class that gives the installed version code and tells whether a network is active.
 */
package com.branovex.rajpathclub;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class App extends Application {

	/**
	 * The versionCode of the installed package.
	 */
	public int getAppVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup is for this app's own package, so the checked exception is rethrown
			// unchecked and callers need no try.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Counts "connecting" as online. No active network gives false.
	 */
	public boolean inNetwork() {
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = conManager.getActiveNetworkInfo();
		return nInfo != null && nInfo.isConnectedOrConnecting();
	}
}
