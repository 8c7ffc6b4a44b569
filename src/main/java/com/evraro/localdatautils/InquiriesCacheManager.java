/*
 * Forwards read, delete and save requests for MY_TASKS to one InquiriesDB, built from the first
 * caller's context and then reused; every call runs openWritable first, so reads use the same
 * writable path as writes.
 */
package com.evraro.localdatautils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class InquiriesCacheManager {

    private InquiriesDB		inqDB;

    public ArrayList<Object> getInquiries(Context ctx, String selection, String orderBy, int limit) {
        if (inqDB == null)
            inqDB = new InquiriesDB(ctx);
        inqDB.openWritable();
        return inqDB.readInquiries(selection, orderBy, limit);
    }

    public void deleteInquiry(Context ctx, String selection) {
        if (inqDB == null)
            inqDB = new InquiriesDB(ctx);
        inqDB.openWritable();
        inqDB.deleteTasks(selection);
    }

    public void saveInquiries(Context ctx, List<Object> inquiries) {
        if (inqDB == null)
            inqDB = new InquiriesDB(ctx);
        inqDB.openWritable();
        inqDB.saveTasks(inquiries);
    }
}
