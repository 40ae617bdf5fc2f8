/*
 * Small text helpers that turn HTML markup into styled or plain text and read a raw resource whole
 * into a string.
 */
package com.branovex.controller;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import java.io.InputStream;
import java.util.Scanner;

public class StringUtils {

	public static Spanned stringToHtml(String html) {
		return Html.fromHtml(html);
	}

	public static String htmlToString(String html) {
		return Html.fromHtml(html).toString();
	}

	/**
	 * The whole text of a raw resource, read as UTF-8.
	 */
	public static String readFromRawTextFile(Context context, int rawId) {
		InputStream in = context.getResources().openRawResource(rawId);
		// The \\A delimiter matches only at the start of input, so next() returns the whole stream
		// as one token; an empty resource has no token and gives an empty string.
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String text = scanner.hasNext() ? scanner.next() : "";
		scanner.close();
		return text;
	}
}
