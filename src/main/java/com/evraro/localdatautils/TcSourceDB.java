/*
 * Keeps customer sources in TC_CUST_SOURCE, each row holding a source id, name and make id.
 * insertSources replaces the whole table inside one transaction, and getSourcesGroupedByMake reads
 * it back as a two-level map from make id to source id to source name.
 */
package com.evraro.localdatautils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.evraro.json.Source;

import java.util.LinkedHashMap;
import java.util.List;

public class TcSourceDB extends StandardDBObject {

	public TcSourceDB(Context context) {
		openHelper = DatabaseOpenHelper.getInstance(context);
	}

	public void insertSources(List<Object> sources) {
		DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(database, "TC_CUST_SOURCE");

		// Get the column indices from the table
		int sourceID = inserter.getColumnIndex("SrcId");
		int sourceNameID = inserter.getColumnIndex("SrcName");
		int makeIdID = inserter.getColumnIndex("MakeId");

		database.beginTransaction();
		try {
			ensureWritableDatabase();
			// The double cast lets a List<Object> be iterated as Source with no check; a
			// non-Source element throws ClassCastException, which the catch below handles.
			for (Source source : (List<Source>) (Object) sources) {
				inserter.prepareForInsert();
				inserter.bind(sourceID, source.getId());
				inserter.bind(sourceNameID, source.getSource());
				inserter.bind(makeIdID, source.getMakeId());

				inserter.execute();
			}
			database.setTransactionSuccessful();
		} catch (NullPointerException e) {
			Log.e(TcSourceDB.class.getSimpleName(), "Inserting sources failed", e);
		} catch (Exception e) {
			Log.e(TcSourceDB.class.getSimpleName(), "Inserting sources failed", e);
		} finally {
			inserter.close();
			database.endTransaction();
		}
	}

	public void ensureWritableDatabase() {
		database.delete("TC_CUST_SOURCE", null, null);
	}

	public LinkedHashMap<String, LinkedHashMap<String, String>> getSourcesGroupedByMake() {

		LinkedHashMap<String, LinkedHashMap<String, String>> retvalMain = new LinkedHashMap<String, LinkedHashMap<String, String>>();
		Cursor cur = database.query("TC_CUST_SOURCE", null, null, null, null, null, "SrcId");
		boolean b = cur.moveToFirst();
		while (b) {
			String makeId = cur.getString(cur.getColumnIndex("MakeId")), srcId = cur
					.getString(cur.getColumnIndex("SrcId")), srcName = cur
					.getString(cur.getColumnIndex("SrcName"));

			// Example: rows (SrcId 1, MakeId 5, A), (2, 5, B), (3, 7, C) give {5:{1:A, 2:B},
			// 7:{3:C}}; outer keys follow the order in which each make first appears in SrcId
			// order.
			if (retvalMain.containsKey(makeId)) {
				retvalMain.get(makeId).put(srcId, srcName);
			} else {
				LinkedHashMap<String, String> temp = new LinkedHashMap<String, String>();
				temp.put(srcId, srcName);
				retvalMain.put(makeId, temp);
			}
			b = cur.moveToNext();
		}
		cur.close();

		// An empty table gives null rather than an empty map.
		return retvalMain.size() < 1 ? null : retvalMain;
	}
}
