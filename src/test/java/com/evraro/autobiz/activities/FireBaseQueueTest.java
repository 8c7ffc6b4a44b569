/*
 * Puts a follow-up task on the FireBaseQueue singleton against the stub back end, then reads the
 * lead's node from the Firebase database once and checks that the queued comment came back as
 * LastCallComment. The task is a map holding a state name and a post object with the lead, user,
 * branch and follow-up fields. The read's listener writes into one-element arrays, and a bounded
 * loop polls them while running main-looper work.
 */
package com.evraro.autobiz.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evraro.stubserver.BackEndStub;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FireBaseQueueTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    /**
     * A follow-up queued in Firebase mode reaches the back end, which saves it on the lead and
     * writes the lead back under Leads/<branch>/<user>/<lead> (seed: lead 701 of user 102, branch 5).
     */
    @Test
    public void queuedFollowUpIsCarriedOutOnTheLead() throws Exception {
        // The user, branch and lead ids here must match the path read below, or the read finds no
        // comment.
        Map<String, Object> postObject = new HashMap<>();
        postObject.put("UserId", "102");
        postObject.put("BranchId", "5");
        postObject.put("TC_LeadId", "701");
        postObject.put("NextFollowUpDate", "25/12/2030/11:30 AM");
        postObject.put("TC_NextActionId", "2");
        postObject.put("Comments", "call after lunch");
        postObject.put("SyncFirebase", false);
        Map<String, Object> task = new HashMap<>();
        task.put("_state", "start_followup");
        task.put("postObject", postObject);

        FireBaseQueue.getInstance().addToQueue(task);

        // Single-element arrays because the anonymous listener can capture only effectively final
        // locals, while their contents can still change.
        final Object[] lead = new Object[1];
        final boolean[] read = new boolean[1];
        FirebaseDatabase.getInstance().getReference("Leads").child("5").child("102").child("701")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        lead[0] = dataSnapshot.child("LastCallComment").getValue();
                        read[0] = true;
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled read also ends the wait; the comment then stays null and the
                        // assertion below fails.
                        read[0] = true;
                    }
                });
        // Waits at most 200 × 50 ms = 10 s, idling the main looper each round so callbacks posted
        // to it are delivered.
        for (int i = 0; i < 200 && !read[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // If the read never completed, lead[0] is still null and this fails.
        assertEquals("call after lunch", lead[0]);
    }
}
