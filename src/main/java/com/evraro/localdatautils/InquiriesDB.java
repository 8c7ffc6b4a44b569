/*
 * Maps MY_TASKS rows to and from EnquiryListObject. Reads turn each cursor row into an
 * EnquiryListObject, deletes take a raw where clause, and saves bind every field of each task into
 * an insert-or-replace keyed on TC_LeadId. All of them go through the inherited database field,
 * and InquiriesCacheManager calls openWritable before each one.
 */
package com.evraro.localdatautils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evraro.autobiz.enquirydetails.EnquiryListObject;

import java.util.ArrayList;
import java.util.List;

public class InquiriesDB extends StandardDBObject {

    public InquiriesDB() {

    }

    public InquiriesDB(Context ctx) {
        // Uses the process-wide helper, so every InquiriesDB works on the same database.
        openHelper = DatabaseOpenHelper.getInstance(ctx);
    }

    /**
     * Selects all columns; selection and orderBy are raw SQL with no bound arguments, and the
     * limit is turned into text, so 20 becomes LIMIT 20.
     */
    private Cursor queryTasks(String selection, String orderBy, int limit) {
        return database.query("MY_TASKS", null, selection, null, null, null, orderBy, limit + "");
    }

    /**
     * A null where clause deletes every row; returns how many rows were removed.
     */
    public int deleteTasks(String whereClause) {
        return database.delete("MY_TASKS", whereClause, null);
    }

    /**
     * Builds one EnquiryListObject per row in cursor order; an empty result gives an empty list,
     * and the cursor is closed before returning.
     */
    public ArrayList<Object> readInquiries(String selection, String orderBy, int limit) {

        Cursor c = queryTasks(selection, orderBy, limit);

        ArrayList<Object> enqDetailList = new ArrayList<Object>();
        boolean hasNext = c.moveToFirst();
        EnquiryListObject enquiry;
        while (hasNext) {
            enquiry = new EnquiryListObject(c);
            enqDetailList.add(enquiry);
            hasNext = c.moveToNext();
        }
        c.close();
        return enqDetailList;
    }

    public void saveTasks(List<Object> tasks) {
        // Column indexes are looked up once and reused for every task in the loop.
        DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(database, "MY_TASKS");

        final int CustomerId = helper.getColumnIndex("CustomerId");
        final int CustomerName = helper.getColumnIndex("CustomerName");
        final int Email = helper.getColumnIndex("Email");
        final int Mobile = helper.getColumnIndex("Mobile");
        final int TC_InquirySourceId = helper.getColumnIndex("TC_InquirySourceId");
        final int TC_LeadId = helper.getColumnIndex("TC_LeadId");
        final int TC_InquiryStatusId = helper.getColumnIndex("TC_InquiryStatusId");
        final int NextFollowUpDate = helper.getColumnIndex("NextFollowUpDate");
        final int NextFollowUpAlarmDate = helper.getColumnIndex("NextFollowUpAlarmDate");
        final int InterestedIn = helper.getColumnIndex("InterestedIn");
        final int CallType = helper.getColumnIndex("CallType");
        final int LastCallComment = helper.getColumnIndex("LastCallComment");
        final int LatestInquiryDate = helper.getColumnIndex("LatestInquiryDate");
        final int InquirySource = helper.getColumnIndex("InquirySource");
        final int UserId = helper.getColumnIndex("UserId");
        final int TC_LeadStageId = helper.getColumnIndex("TC_LeadStageId");
        final int InquiryType = helper.getColumnIndex("InquiryType");
        final int TC_NextActionId = helper.getColumnIndex("TC_NextActionId");
        final int RowNumber = helper.getColumnIndex("RowNumber");
        final int DispositionDassId = helper.getColumnIndex("TC_LeadDispositionID");
        final int DispositionNameId = helper.getColumnIndex("DispositionName");
        final int LeadDispositionId = helper.getColumnIndex("LeadDispositionId");
        try {
            // The list is cast without a check, so an element that is not an EnquiryListObject
            // throws ClassCastException when the loop reaches it.
            for (EnquiryListObject task : (List<EnquiryListObject>) (Object) tasks) {
                // Replace mode and the TC_LeadId primary key together mean a task already stored
                // under the same lead id overwrites its row instead of failing.
                helper.prepareForReplace();
                task.encodeDates();
                helper.bind(CustomerId, task.getCustomerId());
                helper.bind(CustomerName, task.getCustomerName());
                helper.bind(Email, task.getEmail());
                helper.bind(Mobile, task.getMobile());
                helper.bind(TC_InquirySourceId, task.getTC_InquirySourceId());
                helper.bind(TC_LeadId, task.getTC_LeadId());
                helper.bind(TC_InquiryStatusId, task.getTC_InquiryStatusId());
                helper.bind(NextFollowUpDate, task.getNextFollowUpDateInt());

                // A zero alarm date falls back to the follow-up date, so follow-up 1700 with alarm
                // 0 binds 1700 to both columns; the task object itself is changed too.
                if (task.getNextFollowUpAlarmDateInt() == 0) {
                    task.setNextFollowUpAlarmDateInt(task.getNextFollowUpDateInt());
                }
                helper.bind(NextFollowUpAlarmDate, task.getNextFollowUpAlarmDateInt());

                helper.bind(InterestedIn, task.getInterestedIn());
                helper.bind(CallType, task.getCallType());
                helper.bind(LastCallComment, task.getLastCallComment());
                helper.bind(LatestInquiryDate, task.getLastEnquiryDate());
                helper.bind(InquirySource, task.getInquirySource());
                helper.bind(UserId, task.getUserId());
                helper.bind(TC_LeadStageId, task.getTC_LeadStageId());
                helper.bind(InquiryType, task.getInquiryType());
                helper.bind(TC_NextActionId, task.getTC_NextActionId());
                helper.bind(RowNumber, task.getRowNumber());
                // Binds the TC_LeadDispositionID column; with the binds above, each MY_TASKS
                // column created in onCreate gets a value.
                helper.bind(DispositionDassId, task.getTC_LeadDispositionId());
                helper.bind(DispositionNameId, task.getDispositionName());
                helper.bind(LeadDispositionId, task.getLeadDispositionId());

                helper.execute();
            }
        } finally {
            // Released even when a bind or execute throws.
            helper.close();
        }
    }
}
