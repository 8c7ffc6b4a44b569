/*
 * Keeps consultants as ConsultantId-to-ConsultantName pairs in TD_Consultants. insertConsultants
 * empties the table and writes every map entry in one transaction, so the whole list is replaced
 * or kept on failure, and getConsultants reads matching rows back into a map in ConsultantId
 * order.
 */
package com.evraro.localdatautils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.LinkedHashMap;

public class TdConsultantsDB extends StandardDBObject {

	public TdConsultantsDB(Context context) {
		openHelper = DatabaseOpenHelper.getInstance(context);
	}

	/**
	 * where is passed as given, with no selection args; a null where reads every consultant, and
	 * an empty result gives null rather than an empty map.
	 */
	public LinkedHashMap<String, String> getConsultants(String where) {
		LinkedHashMap<String, String> retVal = new LinkedHashMap<String, String>();

		boolean b;
		Cursor cur;
		cur = database.query("TD_Consultants", null, where, null, null, null, "ConsultantId");
		b = cur.moveToFirst();
		while (b) {
			retVal.put(cur.getString(cur.getColumnIndex("ConsultantId")), cur.getString(cur.getColumnIndex("ConsultantName")));
			b = cur.moveToNext();
		}
		cur.close();
		return retVal.size() < 1 ? null : retVal;
	}

	public void insertConsultants(LinkedHashMap<String, String> consultants) {
		DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(database, "TD_Consultants");

		// Get the column indices from the table
		int consultantId = inserter.getColumnIndex("ConsultantId");
		int consultantName = inserter.getColumnIndex("ConsultantName");

		database.beginTransaction();
		try {
			// Deletes every consultant row inside the transaction, so the wipe rolls back with the
			// inserts if any insert throws.
			ensureWritableDatabase();
			for (String id : consultants.keySet()) {
				inserter.prepareForInsert();

				inserter.bind(consultantId, id);
				inserter.bind(consultantName, consultants.get(id));
				inserter.execute();
			}
			database.setTransactionSuccessful();
		} finally {
			inserter.close();
			database.endTransaction();
		}
	}

	public void ensureWritableDatabase() {
		database.delete("TD_Consultants", null, null);
	}
}
