/*
 * Checks how the side menu's links are fetched and kept, how the main screen's drawer shows those
 * links followed by an About entry, and that the About screen shows the version, opens its two
 * links and closes on Up. The fetch test counts fetches through the update callback. It resets the
 * saved "menu_counter" preference to force the next open to fetch.
 */
package com.branovex.rajpathclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branovex.config.MenuItems;
import com.branovex.gcm.OPreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class DrawerTest extends ClubTestCase {

	/**
	 * Builds the menu data the given number of times and returns one character per build: "x" when
	 * the update callback ran once pending work had run, "-" when it did not. A fresh
	 * one-character builder each round keeps the results apart, and it is final so the anonymous
	 * listener can write to it.
	 */
	private String openLinks(int times) {
		StringBuilder fetches = new StringBuilder();
		for (int i = 0; i < times; i++) {
			final StringBuilder fetched = new StringBuilder("-");
			new MenuItems(context, new LinksData.OnLinksUpdateListener() {
				@Override
				public void LinksUpdated() {
					fetched.replace(0, 1, "x");
				}
			});
			idle();
			fetches.append(fetched);
		}
		return fetches.toString();
	}

	@Test
	public void theFeedIsFetchedOnFirstOpenThenEveryFourthAndKeptWhenAFetchFails() {
		// A fetch happens on the first of every four opens, so opens 0, 4 and 8 of nine give
		// x---x---x.
		assertEquals("x---x---x", openLinks(9));
		assertEquals(2, new LinksData(context).getLinks().size());

		// With the server stopped and the counter set back to 0, the next open tries a fetch that
		// fails. The callback does not run, and the two links saved earlier are still read back.
		server.stop();
		new OPreferenceManager(context).putInt("menu_counter", 0);
		assertEquals("-", openLinks(1));
		assertEquals("Events & bookings", new LinksData(context).getLinks().get(1).getTitle());
	}

	@Test
	public void theDrawerListsTheFetchedLinksThenAboutAndOpensThem() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		idle(500);
		ViewGroup drawer = (ViewGroup) activity.findViewById(R.id.nav_bar_container);
		// There are four children: one before the links, the two fetched links at 1 and 2, and
		// About at 3, which is why the loop reads child i + 1.
		assertEquals(4, drawer.getChildCount());
		String[] titles = { "Club website", "Events & bookings", "About" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) drawer.getChildAt(i + 1)
					.findViewById(R.id.title)).getText().toString());
		}
		// Tapping a link opens its src with a view intent, and the query string comes through
		// unchanged.
		drawer.getChildAt(2).performClick();
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://club.example/events?year=2015&month=3", link.getDataString());
		drawer.getChildAt(3).performClick();
		assertEquals(About.class.getName(), shadowOf(activity).getNextStartedActivity()
				.getComponent().getClassName());
	}

	@Test
	public void aboutShowsTheVersionOpensItsLinksAndUpCloses() {
		About about = Robolectric.setupActivity(About.class);
		TextView version = (TextView) about.findViewById(R.id.txvVersionName);
		assertEquals("Version 1.0", version.getText().toString());
		// The two tappable links are children 1 and 2 of the parent of the version text.
		ViewGroup screen = (ViewGroup) version.getParent();
		screen.getChildAt(1).performClick();
		assertEquals(about.getString(R.string.developed_by_link),
				shadowOf(about).getNextStartedActivity().getDataString());
		screen.getChildAt(2).performClick();
		Intent poweredBy = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, poweredBy.getAction());
		assertEquals("https://www.branovex.com", poweredBy.getDataString());
		// A menu item with the platform's home id stands for the Up button.
		about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(about.isFinishing());
	}
}
