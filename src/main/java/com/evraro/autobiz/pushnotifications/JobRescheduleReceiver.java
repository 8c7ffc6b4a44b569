/*
 * On each broadcast, if a branch id and user id are saved, watches that user's leads under the
 * Leads path in Firebase Realtime Database. For each lead whose next follow-up falls today and is
 * more than ten minutes away, it schedules a one-off FirebaseJobDispatcher job. The job runs
 * FirebaseFollowupNotificationService about ten minutes before the follow-up, carrying the lead as
 * JSON plus a time string and an action label. Listeners live in static fields, so each new
 * broadcast detaches the previous pair before adding its own.
 */
package com.evraro.autobiz.pushnotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evraro.autobiz.FirebaseFollowupNotificationService;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.FirebaseHelper;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.utils.SharedPrefs;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class JobRescheduleReceiver extends BroadcastReceiver {
    private String dealerId;
    private String userId;

    private FirebaseJobDispatcher mDispatcher;

    /**
     * Static because the system creates a new receiver object per broadcast; these let a later
     * onReceive find and remove the listeners an earlier one added.
     */
    private static Query sLeadsQuery;
    private static ChildEventListener sLeadsListener;
    private static ValueEventListener sLeadsValueListener;

    @Override
    public void onReceive(final Context context, Intent intent) {
        dealerId = SharedPrefs.getStringPref(context, SharedPrefs.authenticationDetailsKey, SharedPrefs.branchIdKey, null);
        userId = SharedPrefs.getStringPref(context, SharedPrefs.authenticationDetailsKey, SharedPrefs.userIdKey, null);
        // Without both ids there is no query path, so nothing is watched or scheduled.
        if (!TextUtils.isEmpty(dealerId) && !TextUtils.isEmpty(userId)) {
            mDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
            FirebaseHelper.getInstance().setDatabasePath("Leads");
            Query query = FirebaseHelper.getInstance().getDatabaseReference().child(dealerId).child(userId);
            // Removing the old pair before adding the new one keeps repeated broadcasts from
            // stacking listeners that would each handle every lead.
            if (sLeadsQuery != null && sLeadsListener != null) {
                sLeadsQuery.removeEventListener(sLeadsListener);
                sLeadsQuery.removeEventListener(sLeadsValueListener);
            }
            sLeadsQuery = query;
            // Firebase calls onChildAdded once for each lead already present when the listener
            // attaches, then once for each lead added later.
            query.addChildEventListener(sLeadsListener = new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    Log.e("onChildAdded", "Receiver JobReschedule");
                    EnquiryListObject enquiryListObject = dataSnapshot.getValue(EnquiryListObject.class);
                    // SimpleDateFormat.parse reads only the leading month/day/year and ignores
                    // trailing time text, and today's date is formatted and reparsed to drop its
                    // time, so the equals below compares two midnights.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                    if (enquiryListObject != null && !TextUtils.isEmpty(enquiryListObject.getNextFollowUpDate())) {

                        Date todaysDate = null, followupDate = null;
                        try {
                            followupDate = dateFormat.parse(enquiryListObject.getNextFollowUpDate());
                            todaysDate = dateFormat.parse(dateFormat.format(Calendar.getInstance().getTime()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // A parse failure leaves followupDate null, so unparsable leads and leads
                        // not due today are skipped.
                        if (followupDate != null && followupDate.equals(todaysDate)) {
                            SimpleDateFormat dateFormatfollowUp = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
                            SimpleDateFormat timeFormatfollowUp = new SimpleDateFormat("hh:mm a", Locale.US);
                            String followupTime = null, nextActionSelected = null;
                            Date currentDate = null, followupDateFormatted = null;
                            try {
                                currentDate = Calendar.getInstance().getTime();
                                // The full pattern needs a time with seconds and AM/PM; a
                                // date-only value throws here, the catch leaves
                                // followupDateFormatted null and nothing is scheduled.
                                followupDateFormatted = dateFormatfollowUp.parse(enquiryListObject.getNextFollowUpDate());
                                followupTime = timeFormatfollowUp.format(dateFormatfollowUp.parse(enquiryListObject.getNextFollowUpDate()));
                                // Next action id "2" picks the call text, "1" the personal-visit
                                // text, and anything else the general follow-up text; if this line
                                // throws after the dates parsed, the job is still scheduled with a
                                // null label.
                                nextActionSelected = enquiryListObject.getTC_NextActionId().equals("2") ? context.getString(R.string.scheduler_notification_text_call) :
                                        enquiryListObject.getTC_NextActionId().equals("1") ? context.getString(R.string.scheduler_notification_text_personal_visit) :
                                                context.getString(R.string.scheduler_notification_text_followup);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (followupDateFormatted != null && currentDate != null) {
                                // Whole seconds until the follow-up; the value is negative once
                                // the follow-up has passed.
                                long diffInSeconds = (followupDateFormatted.getTime() - currentDate.getTime()) / 1000;
                                Log.e("Receiver : " + enquiryListObject.getCustomerName(), " : " + diffInSeconds);
                                // Follow-ups 600 seconds or less away, or already past, get no
                                // job.
                                if (diffInSeconds > 0 && diffInSeconds > 600) {
                                    String jsonEnquiry = new Gson().toJson(enquiryListObject);
                                    Bundle myBundle = new Bundle();
                                    myBundle.putString("enquiryObject", jsonEnquiry);
                                    myBundle.putString("followupTime", followupTime);
                                    myBundle.putString("nextActionSelected", nextActionSelected);
                                    // Tagged with the lead id; with setReplaceCurrent(true) below,
                                    // a later schedule for the same lead replaces its pending job
                                    // instead of adding another.
                                    Job.Builder builder = mDispatcher.newJobBuilder()
                                            .setService(FirebaseFollowupNotificationService.class)
                                            .setTag(enquiryListObject.getTC_LeadId())
                                            .setRecurring(false)
                                            .setLifetime(2);
                                    // Fires 600 seconds early: a follow-up 3600 s away gives delay
                                    // 3000 and a run window of 3000 to 3060 s from now.
                                    int delay = (int) (diffInSeconds - 600);
                                    Job myJob = builder.setTrigger(Trigger.executionWindow(delay, delay + 60))
                                            .setReplaceCurrent(true)
                                            .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                                            .setExtras(myBundle)
                                            .build();

                                    // Schedule the Job with the dispatcher
                                    mDispatcher.mustSchedule(myJob);
                                }
                            }
                        }

                    }
                }

                // Changes and moves are ignored, so an edited follow-up is not rescheduled until
                // the listener is attached again by a later broadcast.
                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    Log.e("onChildRemoved", "Received");
                }

                // A cancelled query is only logged; the listener is not added again here.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.e("Databaseerror", "databaseError");
                }
            });
            // The value listener does nothing with the data; it is stored so the next broadcast
            // can remove it along with the child listener.
            query.addValueEventListener(sLeadsValueListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }
}
