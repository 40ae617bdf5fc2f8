/*
 * Shows the stored messages as a newest-first list fed by a cursor loader, and fills each row with
 * its subject, HTML body, date, image slider, downloadable files, optional YouTube player, and
 * share and reminder buttons. Images and files are cached back into their attachment records: a
 * base64 bitmap goes in file_datas and a downloaded path in local_uri, and the string "false" in
 * either field means nothing is cached yet. Tapping a file row or a slider image goes through
 * onClick, which either downloads the file or opens the cached copy. Each resume and each
 * "refresh_data" broadcast restarts the loader, so the list reloads.
 */
package com.branovex.rajpathclub;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melsavex.imageslider.ImageSlider;
import com.melsavex.imageslider.ImageSlider.OnBitmapGenerateListener;
import com.melsavex.imageslider.ImageSlider.OnImagePreviewLoadListener;
import com.branovex.controller.OBundle;
import com.branovex.models.Attachments;
import com.branovex.models.Messages;
import com.branovex.rajpathclub.MainActivity.OnBackPressCallBack;
import com.branovex.rajpathclub.reminder.ReminderDialog;
import com.branovex.rajpathclub.reminder.ReminderDialog.OnReminderDateTimeSelectListener;
import com.branovex.rajpathclub.reminder.ReminderReceiver;
import com.branovex.utils.Base64Helper;
import com.branovex.utils.FileDownloader;
import com.branovex.utils.FileDownloader.OnFileDownloadListener;
import com.branovex.utils.OControls;
import com.branovex.utils.OCursorListAdapter;
import com.branovex.utils.OCursorListAdapter.OnViewBindListener;
import com.branovex.utils.ODate;
import com.branovex.utils.YoutubeUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The fragment is its own listener for row binding, loading, slider taps, back presses, clicks and
 * downloads, so all of these callbacks share the fields below.
 */
public class MessagesFragment extends Fragment implements OnViewBindListener,
		LoaderCallbacks<Cursor>, OnImagePreviewLoadListener,
		OnBackPressCallBack, OnClickListener, OnFileDownloadListener {

	private ListView mList;
	private OCursorListAdapter mAdapter;
	/**
	 * Messages table helper whose provider URI is what the loader queries.
	 */
	private Messages db;
	/**
	 * Attachment records for each message; they are read while binding rows and updated when an
	 * image or file gets cached.
	 */
	private Attachments attachments = null;
	Context mContext = null;
	/**
	 * Application object, asked whether a network is available before the video player is shown.
	 */
	private App mApp;
	/**
	 * A new dialog replaces this on every reminder button tap.
	 */
	private ReminderDialog mRemDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.messages_list, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		((MainActivity) getActivity()).setOnBackPressCallBack(this);
		db = new Messages(getActivity());
		mContext = getActivity();
		attachments = new Attachments(getActivity());
		mList = (ListView) view.findViewById(R.id.messages_list);

		// The adapter starts with no cursor; onLoadFinished supplies one once loader 0 delivers.
		mAdapter = new OCursorListAdapter(getActivity(), null,
				R.layout.message_list_item);
		mAdapter.setOnViewBindListener(this);
		mList.setAdapter(mAdapter);
		// Loader id 0 is the same id that refreshData restarts.
		getLoaderManager().initLoader(0, null, this);

		mApp = (App) mContext.getApplicationContext();

	}

	@Override
	public void onViewBind(View view, Cursor cursor, final OBundle row) {

		OControls.setText(view, R.id.subject, row.getString("subject"));
		TextView txv = (TextView) view.findViewById(R.id.message);
		txv.setText(Html.fromHtml(row.getString("message")));
		txv.setMovementMethod(LinkMovementMethod.getInstance());
		// The stored date is converted to the device's default time zone, parsed back into a Date,
		// and then formatted as full month name, day, year and 12-hour time with AM or PM.
		String date = ODate.getDate(getActivity(), row.getString("date"),
				TimeZone.getDefault().getID(), "yyyy-MM-dd HH:mm:ss");
		Date dt = ODate.convertToDate(date, "yyyy-MM-dd HH:mm:ss", true);
		date = ODate.getUTCDate(dt, "MMMM dd, yyyy hh:mm a");
		OControls.setText(view, R.id.date_time, date);

		List<OBundle> images = attachments.getAttachments(row.getInt("_id"),
				"image");
		// The slider is hidden first so that a recycled row from a message with images does not
		// keep showing its old slider.
		view.findViewById(R.id.image_slider).setVisibility(View.GONE);
		if (images.size() > 0) {
			view.findViewById(R.id.image_slider).setVisibility(View.VISIBLE);

			ImageSlider slider = (ImageSlider) view
					.findViewById(R.id.image_slider);
			slider.setOnImagePreviewLoadListener(this);
			slider.clearImages();

			for (final OBundle file : images) {
				// A file_datas of "false" means there is no cached bitmap yet. The preview URL is
				// loaded, and the listener stores the generated base64 in the attachment record,
				// so later binds take the else branch and decode locally.
				if (file.getString("file_datas").equals("false")) {
					String preview = file.getString("preview");

					slider.addURL(preview, file, new OnBitmapGenerateListener() {

						@Override
						public void onBitmapGenerate(String base64) {
							ContentValues vals = new ContentValues();
							vals.put("file_datas", base64);
							attachments.update(vals, file.getInt("_id"));
						}
					});
				} else {
					Bitmap bmp = Base64Helper.getBitmapImage(getActivity(),
							file.getString("file_datas"));
					slider.setImageBitmap(bmp, file);
				}

			}
			// Refreshes the slider once all images have been added.
			slider.notifyDataSetChanged();
		}

		List<OBundle> files_list = attachments.getAttachments(row.getInt("_id"),
				"file");
		if (files_list.size() > 0) {
			view.findViewById(R.id.files_list).setVisibility(View.VISIBLE);
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.files_list);
			// Removes the file rows added by an earlier bind of this recycled view.
			layout.removeAllViews();

			for (OBundle file : files_list) {
				View v = LayoutInflater.from(getActivity()).inflate(
						R.layout.file_download_ui, layout, false);
				OControls.setText(v, R.id.file_name, file.getString("filename"));
				// The attachment bundle travels in the tag; onClick reads it back to download or
				// open the file.
				v.setTag(file);
				v.setOnClickListener(this);

				Log.d(">>", "" + file);

				// Extensions are matched with contains, so they can appear anywhere in the name:
				// "talk.mp3" gets the audio icon, "clip.mkv" the video icon and "notes.pdf" the
				// document icon.
				if (file.getString("filename").contains(".mp3")
						|| file.getString("filename").contains(".wav")
						|| file.getString("filename").contains(".aac")) {
					OControls.setImage(v, R.id.file_type_icon,
							R.drawable.default_audio);
				} else if (file.getString("filename").contains(".mp4")
						|| file.getString("filename").contains(".dat")
						|| file.getString("filename").contains(".avi")
						|| file.getString("filename").contains(".mkv")
						|| file.getString("filename").contains(".flv")
						|| file.getString("filename").contains(".3gp")) {
					OControls.setImage(v, R.id.file_type_icon,
							R.drawable.default_video);
				} else {
					OControls.setImage(v, R.id.file_type_icon,
							R.drawable.default_document);
				}
				layout.addView(v);
			}
		} else {
			view.findViewById(R.id.files_list).setVisibility(View.GONE);
		}

		// Shares the subject and the raw message text, markup included, through any app that
		// accepts plain text.
		view.findViewById(R.id.btnShare).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						Bundle extras = new Bundle();
						extras.putString(Intent.EXTRA_SUBJECT,
								row.getString("subject"));
						extras.putString(Intent.EXTRA_TEXT,
								row.getString("message"));
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtras(extras);
						startActivity(intent);
					}
				});

		// Builds a fresh dialog on each tap. Pressing Set hands back this row, and its subject and
		// message become the alarm's extras through setReminder.
		view.findViewById(R.id.btnReminder).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						mRemDialog = new ReminderDialog(mContext);
						mRemDialog
								.setOnReminderDateTimeSelectListener(new OnReminderDateTimeSelectListener() {

									@Override
									public void onReminderDateTimeSelect(
											Calendar cal, OBundle data) {
										setReminder(cal, data.getString(
												"subject"), data
												.getString("message"));
									}
								});

						mRemDialog.show(row);

					}
				});

		// The player is shown only when a video id is found and the app reports a network.
		String videoId = YoutubeUtil.findVideoId(row.getString("message"));

		if (videoId != null && mApp.inNetwork()) {
			WebView webView = (WebView) view.findViewById(R.id.youtube_video_view);
			webView.setVisibility(View.VISIBLE);
			webView.setWebChromeClient(new WebChromeClient() {
			});
			// The embedded player page needs JavaScript.
			webView.getSettings().setJavaScriptEnabled(true);
			
			webView.loadDataWithBaseURL("",
					getYouTubeHTML(videoId), "text/html", "UTF-8", "");
			
		} else {
			view.findViewById(R.id.youtube_video_view).setVisibility(View.GONE);
		}
	}

	/**
	 * Builds an iframe page that embeds the YouTube player for the given id at full width, with
	 * fs=0 in the query.
	 */
	private String getYouTubeHTML(String videoID) {
		String html = "<iframe class=\"youtube-player\" "
				+ "style=\"border: 0; width: 100%; height: 95%;"
				+ " padding:0px; margin:0px\" id=\"ytplayer\" type=\"text/html\" "
				+ "src=\"http://www.youtube.com/embed/" + videoID
				+ "?fs=0" + "\" >\n" + "</iframe>\n";
		return html;
	}

	/**
	 * Request code 0 and an intent to the same receiver are used on every call, so all reminders
	 * share one PendingIntent: the update flag gives it this call's extras, and a new alarm
	 * replaces the pending one.
	 */
	public void setReminder(Calendar cal, String subject, String message) {
		Intent myIntent = new Intent(mContext, ReminderReceiver.class);
		// pass subject,message to the receiver class
		myIntent.putExtra("subject", subject);
		myIntent.putExtra("message", message);
		AlarmManager alarmManager = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0,
				myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP reads the calendar's wall-clock milliseconds and wakes the device when the
		// alarm fires.
		alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
				pendingIntent);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Queries every column of the messages provider, newest first by descending _id.
		return new CursorLoader(getActivity(), db.provider().uri(),
				new String[] { "*" }, null, null, "_id DESC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		mAdapter.changeCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.changeCursor(null);
	}

	@Override
	public boolean onBackPressed() {
		return true;
	}

	@Override
	public void onImageClicked(Object data) {
		// Wraps the slider's data in the tag of a throwaway View, so image taps reuse the
		// download-or-open path in onClick.
		View v = new View(mContext);
		v.setTag(data);
		onClick(v);
	}

	private void refreshData() {
		// Restarting loader 0 runs a fresh query and passes the result to onLoadFinished.
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipped when no view has been set up yet, because the loader is started in
		// onViewCreated.
		if (mAdapter != null) {
			refreshData();
		}
		// Registered here and unregistered in onPause, so refresh broadcasts are handled only
		// while the fragment is resumed.
		getActivity().registerReceiver(receiver,
				new IntentFilter("refresh_data"));
	};

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(receiver);
	};

	/**
	 * Any "refresh_data" broadcast reloads the list.
	 */
	DataRefreshReceiver receiver = new DataRefreshReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshData();
		}
	};

	private abstract class DataRefreshReceiver extends BroadcastReceiver {

	}

	@Override
	public void onClick(View v) {
		App app = (App) getActivity().getApplicationContext();
		// Only views tagged with an attachment bundle are handled; the file rows and
		// onImageClicked set such tags.
		if (v.getTag() != null && v.getTag() instanceof OBundle) {
			OBundle file = (OBundle) v.getTag();
			// A local_uri of "false" means the file is not downloaded yet: it is fetched from src
			// when online, or the user is told there is no connection. A stored path is opened
			// straight away through fileDownloadComplete.
			if (file.getString("local_uri").equals("false")) {
				if (app.inNetwork()) {
					FileDownloader downloader = new FileDownloader(
							getActivity(), file.getString("filename"));
					downloader.setOnFileDownloadListener(file, this);
					downloader.execute(file.getString("src"));
				} else {
					Toast.makeText(getActivity(), "No Connection !",
							Toast.LENGTH_LONG).show();
				}
			} else {
				fileDownloadComplete(file, file.getString("local_uri"));
			}
		}
	}

	@Override
	public void fileDownloadComplete(OBundle data, String file_url) {
		// The path is stored only after a fresh download; opening a file that is already cached
		// leaves the record alone.
		if (data.getString("local_uri").equals("false")) {
			ContentValues vals = new ContentValues();
			vals.put("local_uri", file_url);
			attachments.update(vals, data.getInt("_id"));
		}
		// A null path means the download failed. On success the file is opened and the list
		// reloads, so rows read the new local_uri.
		if (file_url != null) {
			Uri file = Uri.fromFile(new File(file_url));
			FileDownloader.openFile(getActivity(), file.toString());
			refreshData();
		} else {
			Toast.makeText(mContext, "Unable to download file !",
					Toast.LENGTH_LONG).show();
		}
	}

}
