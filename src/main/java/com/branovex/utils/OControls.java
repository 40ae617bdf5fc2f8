/*
 * Sets the text or image of a child view found by id; text goes through String.valueOf, so null
 * shows as "null".
 */
package com.branovex.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class OControls {

	public static void setText(View parent, int id, Object text) {
		((TextView) parent.findViewById(id)).setText(String.valueOf(text));
	}

	public static void setImage(View parent, int id, int drawable) {
		((ImageView) parent.findViewById(id)).setImageResource(drawable);
	}
}
