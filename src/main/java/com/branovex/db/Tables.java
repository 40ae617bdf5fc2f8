/*
 * Lists the models whose tables make up the schema; create and drop statements run in this order,
 * messages first.
 */
package com.branovex.db;

import android.content.Context;

import com.branovex.models.Attachments;
import com.branovex.models.Messages;

import java.util.ArrayList;
import java.util.List;

public class Tables {
	public List<OModel> getTables(Context context) {
		List<OModel> tables = new ArrayList<OModel>();
		tables.add(new Messages(context));
		tables.add(new Attachments(context));
		return tables;
	}
}
