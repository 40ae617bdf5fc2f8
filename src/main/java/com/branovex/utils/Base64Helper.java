package com.branovex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class Base64Helper {

	/**
	 * Decodes the Base64 image that ImageSlider wrote into file_datas.
	 */
	public static Bitmap getBitmapImage(Context context, String base64) {
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
