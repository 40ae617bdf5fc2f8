/*
 * Checks the main screen's message list against two stored messages, with the JVM default zone set
 * to India's; the older message has one image and four files. Rows are built straight from the
 * list's adapter with no recycled view. The tests read each row's subject, local date, rendered
 * HTML, image slider, file icons, share button and video player. They also tap files to download
 * and open them online and offline, and check that an image preview is fetched and saved as Base64
 * in its attachment row.
 */
package com.branovex.rajpathclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branovex.controller.OBundle;
import com.branovex.models.Attachments;
import com.branovex.models.Messages;
import com.branovex.utils.Base64Helper;
import com.melsavex.imageslider.ImageSlider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.concurrent.Callable;

public class MessagesListTest extends ClubTestCase {
	private TimeZone zone;
	private Attachments attachments;
	private MainActivity activity;
	private ListView list;

	/**
	 * Sets the default zone before anything is stored or shown, so the shown time is fixed. The
	 * list may not hold both rows when setup returns, so the wait polls until the adapter counts
	 * 2.
	 */
	@Before
	public void storeTwoMessages() throws Exception {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		attachments = new Attachments(context);
		int older = store("Sports day",
				"<p>Races at <a href=\"https://club.example/sports\">the ground</a></p>",
				"2015-03-05 15:30:00");
		store("Film night", "Trailer: https://youtu.be/abcDEF12345", "2015-03-06 10:00:00");
		attach(older, "image", "hall.png");
		for (String name : new String[] { "club-rules.txt", "anthem.mp3", "tour.mp4", "gone.pdf" }) {
			attach(older, "file", name);
		}
		activity = Robolectric.setupActivity(MainActivity.class);
		list = (ListView) activity.getSupportFragmentManager()
				.findFragmentById(R.id.messages_fragment).getView();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
	}

	/**
	 * TimeZone.setDefault changes the zone for the whole JVM, so the saved zone is put back after
	 * each test to keep it from leaking into other tests.
	 */
	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Inserts one message row and returns its id, which attach uses as the owner of each
	 * attachment.
	 */
	private int store(String subject, String message, String date) {
		ContentValues vals = new ContentValues();
		vals.put(Messages.COL_SUBJECT, subject);
		vals.put(Messages.COL_MESSAGE, message);
		vals.put(Messages.COL_DATE, date);
		return new Messages(context).insert(vals);
	}

	/**
	 * Both src and preview point at the server's files folder. "false" in the URI and data columns
	 * marks a file not yet downloaded and an image not yet fetched; later tests check that these
	 * values get replaced.
	 */
	private void attach(int message, String type, String name) {
		ContentValues vals = new ContentValues();
		vals.put(Attachments.COL_NAME, name);
		vals.put(Attachments.COL_TYPE, type);
		vals.put(Attachments.COL_PREVIEW, System.getProperty("club.server") + "files/" + name);
		vals.put(Attachments.COL_SRC, System.getProperty("club.server") + "files/" + name);
		vals.put(Attachments.COL_URI, "false");
		vals.put(Attachments.COL_MESSAGE_ID, message);
		vals.put(Attachments.COL_DATAS, "false");
		attachments.insert(vals);
	}

	/**
	 * Passing null as the recycled view makes the adapter build a new row on each call, so every
	 * call reflects the current stored state.
	 */
	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Finds a file's row by its shown name, and fails with that name when no row matches.
	 */
	private View fileRow(View row, String name) {
		ViewGroup files = (ViewGroup) row.findViewById(R.id.files_list);
		for (int i = 0; i < files.getChildCount(); i++) {
			View file = files.getChildAt(i);
			if (((TextView) file.findViewById(R.id.file_name)).getText().toString().equals(name)) {
				return file;
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Returns the resource id the file's icon drawable was made from, for comparison with the
	 * expected default icon.
	 */
	private int icon(View row, String name) {
		ImageView icon = (ImageView) fileRow(row, name).findViewById(R.id.file_type_icon);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void messagesShowNewestFirstWithLocalDateImagesAndFileIcons() {
		View newer = row(0);
		View older = row(1);
		assertEquals("Film night", ((TextView) newer.findViewById(R.id.subject)).getText().toString());
		// The newer message has no attachments, so both the slider and the file list are hidden.
		assertEquals(View.GONE, newer.findViewById(R.id.image_slider).getVisibility());
		assertEquals(View.GONE, newer.findViewById(R.id.files_list).getVisibility());

		// The message is stored as 15:30 and shown as 09:00 PM in the zone set above (UTC+5:30),
		// so the stored time is read as UTC.
		assertEquals("March 05, 2015 09:00 PM",
				((TextView) older.findViewById(R.id.date_time)).getText().toString());
		TextView message = (TextView) older.findViewById(R.id.message);
		// The HTML tags are dropped from the shown text, but the link survives as one URL span.
		assertEquals("Races at the ground", message.getText().toString().trim());
		assertEquals(1, ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class).length);
		assertEquals(View.VISIBLE, older.findViewById(R.id.image_slider).getVisibility());
		// Each file's icon follows its extension: document, audio or video.
		assertEquals(R.drawable.default_document, icon(older, "club-rules.txt"));
		assertEquals(R.drawable.default_audio, icon(older, "anthem.mp3"));
		assertEquals(R.drawable.default_video, icon(older, "tour.mp4"));
	}

	@Test
	public void aRecycledRowShowsOnlyItsOwnAttachments() {
		// Rebinding the same row returns the view passed in. The row must still hold 4 file rows
		// and a 1-page slider, not 8 and 2, so the old attachments are cleared before the same
		// ones are added again.
		View older = row(1);
		assertEquals(older, list.getAdapter().getView(1, older, list));
		assertEquals(4, ((ViewGroup) older.findViewById(R.id.files_list)).getChildCount());
		ImageSlider slider = (ImageSlider) older.findViewById(R.id.image_slider);
		assertEquals(1, ((ViewPager) slider.getChildAt(0)).getAdapter().getCount());
	}

	@Test
	public void anImagePreviewIsFetchedOnceAndKeptAsBase64() {
		// Building the row starts the preview fetch, and running pending work lets it finish
		// before the stored attachment is read.
		row(1);
		idle();
		// Message id 1 is the older message, the first one stored in setup, which owns the only
		// image.
		OBundle image = attachments.getAttachments(1, "image").get(0);
		assertNotEquals("false", image.getString(Attachments.COL_DATAS));
		assertNotNull(Base64Helper.getBitmapImage(context, image.getString(Attachments.COL_DATAS)));
	}

	@Test
	public void tappingAFileDownloadsAndOpensIt() throws Exception {
		// The first tap downloads the file and opens the local copy with a view intent. The copy's
		// bytes must equal the server's file.
		fileRow(row(1), "club-rules.txt").performClick();
		idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		File local = new File(view.getData().getPath());
		assertEquals(new String(Files.readAllBytes(new File("stubs/clubserver/files/club-rules.txt").toPath())),
				new String(Files.readAllBytes(local.toPath())));
		// The test polls the saved URI because it changes from "false" only once the download
		// result has been stored.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !((OBundle) fileRow(row(1), "club-rules.txt").getTag())
						.getString(Attachments.COL_URI).equals("false");
			}
		});

		// Offline, the downloaded file opens again from its saved URI, while a file never
		// downloaded gives a no-connection toast.
		setOnline(false);
		View older = row(1);
		fileRow(older, "club-rules.txt").performClick();
		assertEquals(view.getData(), shadowOf(activity).getNextStartedActivity().getData());
		fileRow(older, "tour.mp4").performClick();
		assertEquals("No Connection !", ShadowToast.getTextOfLatestToast());

		// Back online, a file whose download fails gives the failure toast.
		setOnline(true);
		fileRow(older, "gone.pdf").performClick();
		idle();
		assertEquals("Unable to download file !", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheSubjectAndMessage() {
		// Sharing sends the subject and the raw message text as plain text.
		row(0).findViewById(R.id.btnShare).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("Film night", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Trailer: https://youtu.be/abcDEF12345", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theVideoPlayerShowsOnlyForAVideoLinkWhileOnline() {
		// Row 0 holds a short video link, so the player is shown and its loaded page embeds the
		// video id.
		View player = row(0).findViewById(R.id.youtube_video_view);
		assertEquals(View.VISIBLE, player.getVisibility());
		assertTrue(shadowOf((android.webkit.WebView) player).getLastLoadDataWithBaseURL().data
				.contains("embed/abcDEF12345"));
		assertEquals(View.GONE, row(1).findViewById(R.id.youtube_video_view).getVisibility());
		// Offline, the player is hidden even for that row; row(0) builds the row anew, so the
		// check sees the changed connection.
		setOnline(false);
		assertEquals(View.GONE, row(0).findViewById(R.id.youtube_video_view).getVisibility());
	}

	@Test
	public void backClosesTheMainScreen() {
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
