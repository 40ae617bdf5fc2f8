/*
 * Checks the login screen. A member already saved in preferences skips the form and goes to the
 * disclaimer, or to the main screen once the disclaimer is accepted. A member the server knows is
 * saved and sent to the disclaimer, while an unknown member or no server answer gives a Member not
 * found dialog. The form fields and the connection are checked before anything is saved.
 */
package com.branovex.rajpathclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.branovex.gcm.OPreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ClubTestCase {

	/**
	 * Starts a fresh login screen on each call, fills both fields and taps the button. It then
	 * runs pending work so the server's answer has been handled before the caller checks.
	 */
	private LoginActivity logIn(String memberCode, String mobile) {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText) activity.findViewById(R.id.edtMemberCode)).setText(memberCode);
		((EditText) activity.findViewById(R.id.edtMobileNumber)).setText(mobile);
		activity.findViewById(R.id.btnLogin).performClick();
		idle();
		return activity;
	}

	@Test
	public void aStoredMemberGoesToTheDisclaimerUntilItIsAccepted() {
		OPreferenceManager pref = new OPreferenceManager(context);
		pref.putString(LoginActivity.KEY_MEMBER_ID, "A1001");
		// With an id saved but no accepted flag, the screen forwards to the disclaimer and
		// finishes itself, so it does not stay behind on the back stack.
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		assertEquals(Disclaimer.class.getName(), shadowOf(activity)
				.getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// Setting the flag changes the target to the main screen on the next start.
		pref.putBoolean(LoginActivity.KEY_DISCLAIMER_ACCEPTED, true);
		activity = Robolectric.setupActivity(LoginActivity.class);
		assertEquals(MainActivity.class.getName(), shadowOf(activity)
				.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aKnownMemberIsStoredAndSentToTheDisclaimer() {
		LoginActivity activity = logIn("A1001", "9876543210");
		OPreferenceManager pref = new OPreferenceManager(context);
		assertEquals("A1001", pref.getString(LoginActivity.KEY_MEMBER_ID, null));
		assertEquals("9876543210", pref.getString(
				LoginActivity.KEY_MEMBER_MOBILE_NUMBER, null));
		// The saved values are there at once, but the disclaimer is checked only after a further
		// idle(300), which lets later scheduled work run.
		idle(300);
		assertEquals(Disclaimer.class.getName(), shadowOf(activity)
				.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUnknownMemberOrNoAnswerShowsMemberNotFound() {
		LoginActivity activity = logIn("Z9999", "9876543210");
		assertMemberNotFound(activity);

		// A stopped server gets the same result as a refusal: the dialog is shown and nothing is
		// saved.
		server.stop();
		activity = logIn("A1001", "9876543210");
		assertMemberNotFound(activity);
	}

	/**
	 * Shared checks for a refused login: the dialog message, no saved member id, and the form
	 * still open.
	 */
	private void assertMemberNotFound(LoginActivity activity) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("Member not found"));
		assertFalse(new OPreferenceManager(context).containKey(LoginActivity.KEY_MEMBER_ID));
		assertFalse(activity.isFinishing());
		// Clears the recorded dialog so that the next call reads the dialog of the next login, not
		// this one.
		ShadowAlertDialog.reset();
	}

	@Test
	public void theFormIsCheckedBeforeAnythingIsSent() {
		LoginActivity activity = logIn("", "9876543210");
		assertEquals("Provide your membership code",
				((EditText) activity.findViewById(R.id.edtMemberCode)).getError());

		// A nine-digit mobile number is refused, though ten digits pass elsewhere. No screen is
		// started after either refusal.
		activity = logIn("A1001", "987654321");
		assertEquals("Provide your mobile number",
				((EditText) activity.findViewById(R.id.edtMobileNumber)).getError());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// With both fields valid but no connection, the screen shows a toast and saves no member.
		setOnline(false);
		logIn("A1001", "9876543210");
		assertEquals("No connection", ShadowToast.getTextOfLatestToast());
		assertFalse(new OPreferenceManager(context).containKey(LoginActivity.KEY_MEMBER_ID));
	}
}
