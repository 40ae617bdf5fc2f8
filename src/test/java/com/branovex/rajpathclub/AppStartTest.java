/*
 * Checks that the login screen shows its form, and that the main screen, started with no network,
 * shows the toolbar logo and the messages fragment at once but fills the drawer only after half a
 * second.
 */
package com.branovex.rajpathclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends ClubTestCase {

	@Test
	public void loginActivityShowsTheLoginForm() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		assertNotNull(activity.findViewById(R.id.edtMemberCode));
		assertNotNull(activity.findViewById(R.id.edtMobileNumber));
		assertTrue(activity.findViewById(R.id.btnLogin).isShown());
	}

	@Test
	public void mainActivityShowsToolbarMessagesAndTheDrawerAfterHalfASecond() {
		setOnline(false);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
		assertNotNull(toolbar.getLogo());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(
				R.id.messages_fragment) instanceof MessagesFragment);
		ViewGroup drawer = (ViewGroup) activity.findViewById(R.id.nav_bar_container);
		// The drawer is still empty right after setup.
		assertEquals(0, drawer.getChildCount());

		// Runs the main-looper posts due within 500 ms, which fills the drawer; its last entry
		// must be About.
		idle(500);
		TextView last = (TextView) drawer.getChildAt(drawer.getChildCount() - 1)
				.findViewById(R.id.title);
		assertEquals("About", last.getText().toString());
	}
}
