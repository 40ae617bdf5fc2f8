/*
 * Checks that device info reports N/A for absent phone details, gives the app's name and version,
 * and picks up a phone number and country once telephony has them.
 */
package com.branovex.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.branovex.rajpathclub.ClubTestCase;

import org.junit.Test;

public class DeviceInfoTest extends ClubTestCase {

	@Test
	public void aDeviceWithoutPhoneDetailsReportsNA() {
		Odoo.DeviceInfo info = new Odoo(context).getDeviceInfo();
		assertEquals("N/A", info.phoneNumber());
		assertEquals("N/A", info.getOperator());
		assertEquals("N/A", info.getSubscriberId());
		assertEquals("N/A", info.getCountryCode());
		assertEquals("Members Club", info.getAppName());
		assertEquals("1.0", info.getAppVersion());

		TelephonyManager telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Robolectric's shadow telephony is given values, and a fresh Odoo reads them.
		shadowOf(telephony).setLine1Number("9876543210");
		shadowOf(telephony).setNetworkCountryIso("in");
		info = new Odoo(context).getDeviceInfo();
		assertEquals("9876543210", info.phoneNumber());
		// The lowercase code "in" comes back as "IN".
		assertEquals("IN", info.getCountryCode());
	}
}
