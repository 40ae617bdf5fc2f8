/*
 * Checks that a push registration counts only for the member id and the app version it was made
 * under.
 */
package com.branovex.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branovex.rajpathclub.App;
import com.branovex.rajpathclub.ClubTestCase;
import com.branovex.rajpathclub.LoginActivity;

import org.junit.Test;

public class GCMHelperTest extends ClubTestCase {

	@Test
	public void theRegistrationHoldsForItsMemberAndAppVersionOnly() {
		OPreferenceManager pref = new OPreferenceManager(context);
		pref.putString(LoginActivity.KEY_MEMBER_ID, "A1001");
		GCMHelper helper = new GCMHelper(context);
		assertFalse(helper.isRegistered());
		// The id comes from the local server, and idle delivers the background task's result on
		// the main looper.
		helper.registerInBackgroud("club-project");
		idle();
		assertTrue(helper.isRegistered());
		assertTrue(helper.getRegId().startsWith("club-project:"));

		pref.putString(LoginActivity.KEY_MEMBER_ID, "A1002");
		// A different member id makes the stored id read as empty and the device count as
		// unregistered.
		assertEquals("", helper.getRegId());
		assertFalse(helper.isRegistered());

		pref.putString(LoginActivity.KEY_MEMBER_ID, "A1001");
		// A stored version one above the installed one also voids the registration.
		pref.putInt(GCMHelper.KEY_APP_VERSION, ((App) context).getAppVersion() + 1);
		assertFalse(helper.isRegistered());
		helper.unregisterDevice();
	}
}
