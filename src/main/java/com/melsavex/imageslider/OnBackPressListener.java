/*
 * Lets a view decide whether the activity's back press proceeds.
 */
package com.melsavex.imageslider;

public interface OnBackPressListener {
	public boolean onBackPressedInActivity();
}
