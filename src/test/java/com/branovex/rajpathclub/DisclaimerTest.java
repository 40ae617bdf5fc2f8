/*
 * Checks the disclaimer screen for a member whose id and mobile number are already saved in
 * preferences. Accepting posts one device registration with those two values and the push
 * registration id, saves the accepted flag and starts the main screen. Rejecting finishes the
 * screen without posting anything or starting another screen.
 */
package com.branovex.rajpathclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.branovex.gcm.GCMHelper;
import com.branovex.gcm.OPreferenceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class DisclaimerTest extends ClubTestCase {
	private Disclaimer activity;

	/**
	 * Runs before each test. The id and number must be saved before the screen is set up, because
	 * the registration posted on accept is checked against exactly these values.
	 */
	@Before
	public void logIn() {
		OPreferenceManager pref = new OPreferenceManager(context);
		pref.putString(LoginActivity.KEY_MEMBER_ID, "A1001");
		pref.putString(LoginActivity.KEY_MEMBER_MOBILE_NUMBER, "9876543210");
		activity = Robolectric.setupActivity(Disclaimer.class);
	}

	@Test
	public void acceptRegistersThePhoneWithTheClubAndOpensTheMainScreen() throws Exception {
		assertTrue(((TextView) activity.findViewById(R.id.txv_disclaimer)).getText()
				.toString().contains("registered with the club"));
		activity.findViewById(R.id.btn_accept).performClick();
		// Lets pending work run so the registration has reached the server before its device list
		// is read.
		idle();

		assertEquals(1, server.devices().size());
		JSONObject device = server.devices().get(0);
		assertEquals("A1001", device.getString("memberid"));
		assertEquals("9876543210", device.getString("mobile"));
		// The posted regid must equal the one the helper has saved, so the screen registers with
		// the same id it keeps locally.
		assertEquals(new GCMHelper(context).getRegId(), device.getString("regid"));
		assertTrue(new OPreferenceManager(context).getBoolean(
				LoginActivity.KEY_DISCLAIMER_ACCEPTED, false));
		assertEquals(MainActivity.class.getName(), shadowOf(activity)
				.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rejectClosesWithoutRegistering() {
		activity.findViewById(R.id.btn_reject).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertTrue(server.devices().isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
