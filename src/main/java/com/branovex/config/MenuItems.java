/*
 * Turns the links held by LinksData into navigation drawer entries that all share one link icon,
 * and passes the listener given at construction to LinksData so the caller hears of link updates.
 */
package com.branovex.config;

import android.content.Context;

import com.branovex.rajpathclub.LinksData;
import com.branovex.rajpathclub.R;
import com.branovex.utils.DrawerItem;

import java.util.ArrayList;
import java.util.List;

public class MenuItems {

	LinksData data = null;

	public MenuItems(Context context,
			LinksData.OnLinksUpdateListener listener) {
		data = new LinksData(context);
		data.setOnLinksUpdateListener(listener);
	}

	/**
	 * Builds a fresh list on each call, in the order LinksData returns the links.
	 */
	public List<DrawerItem> getItems(Context context) {
		List<DrawerItem> items = new ArrayList<DrawerItem>();
		for (LinksData.Links link : data.getLinks()) {
			items.add(new DrawerItem(R.drawable.ic_action_link, link));
		}
		return items;
	}

}
