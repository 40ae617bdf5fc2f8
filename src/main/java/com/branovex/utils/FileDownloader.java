package com.branovex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import com.branovex.controller.OBundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the url given to execute into a file named fileName in the app's files folder, then
 * hands the data and the file's path, or null on failure, to the listener.
 */
public class FileDownloader extends AsyncTask<String, Void, String> {
	private Context mContext;
	private String mFileName;
	private OBundle mData;
	private OnFileDownloadListener mOnFileDownloadListener = null;

	public FileDownloader(Context context, String fileName) {
		mContext = context;
		mFileName = fileName;
	}

	public void setOnFileDownloadListener(OBundle data,
			OnFileDownloadListener listener) {
		mData = data;
		mOnFileDownloadListener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			File file = new File(mContext.getExternalFilesDir(null), mFileName);
			InputStream in = new URL(params[0]).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (mOnFileDownloadListener != null) {
			mOnFileDownloadListener.fileDownloadComplete(mData, result);
		}
	}

	/**
	 * Opens the file at uri with ACTION_VIEW, typed by its extension.
	 */
	public static void openFile(Context context, String uri) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				MimeTypeMap.getFileExtensionFromUrl(uri));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(uri), type);
		context.startActivity(intent);
	}

	public interface OnFileDownloadListener {
		public void fileDownloadComplete(OBundle data, String file_url);
	}
}
