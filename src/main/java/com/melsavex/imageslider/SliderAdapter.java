/*
 * Pager adapter that keeps its page views in a list and moves them into and out of the pager's
 * container.
 */
package com.melsavex.imageslider;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per added view, in the order added.
 */
public class SliderAdapter extends PagerAdapter {
	private List<View> mViews = new ArrayList<View>();

	public void addView(View view) {
		mViews.add(view);
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key is its own view, so the test is identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view leaves the container but stays in the list, so swiping back re-adds the same
		// view.
		container.removeView((View) object);
	}
}
