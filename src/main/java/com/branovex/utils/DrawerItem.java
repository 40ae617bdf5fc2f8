package com.branovex.utils;

/**
 * One drawer entry: its icon and what tapping it opens.
 */
public class DrawerItem {
	private int res_id;
	private Object data;

	public DrawerItem(int res_id, Object data) {
		this.res_id = res_id;
		this.data = data;
	}

	public int getRes_id() {
		return res_id;
	}

	public Object getData() {
		return data;
	}
}
