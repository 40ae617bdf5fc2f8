package com.branovex.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoutubeUtil {
	private static final Pattern VIDEO_LINK = Pattern
			.compile("(?:youtube\\.com/watch\\?v=|youtu\\.be/|youtube\\.com/embed/)([\\w-]+)");

	/**
	 * The video id of the first YouTube link in text (watch?v=, youtu.be/ and embed/ forms), or
	 * null when there is none.
	 */
	public static String findVideoId(String text) {
		Matcher matcher = VIDEO_LINK.matcher(text);
		return matcher.find() ? matcher.group(1) : null;
	}
}
