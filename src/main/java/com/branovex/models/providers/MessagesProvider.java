/*
 * Exposes the messages model through a content provider. The authority and path constants form the
 * content URI, the accessors hand these to the base class, and onCreate binds a model built on the
 * provider's context.
 */
package com.branovex.models.providers;

import android.net.Uri;

import com.branovex.db.OProvider;
import com.branovex.models.Messages;

public class MessagesProvider extends OProvider {
	public static final String PATH = "tbl_messages";
	public static final String AUTHORITY = "com.branovex.rajpath.provider.messages";
	public static final Uri CONTENT_URI = buildURI(AUTHORITY, PATH);

	@Override
	public String authority() {
		return AUTHORITY;
	}

	@Override
	public String path() {
		return PATH;
	}

	@Override
	public Uri uri() {
		return CONTENT_URI;
	}


	@Override
	public boolean onCreate() {
		setModel(new Messages(getContext()));
		return true;
	}
}
