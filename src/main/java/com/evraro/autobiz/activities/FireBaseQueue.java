/*
 * Appends tasks to a queue in the Firebase Realtime Database through one shared instance created
 * on first use. Each call points the shared FirebaseHelper at the "queue" path. Callers using that
 * helper afterwards get the same reference until one of them sets another path.
 */
package com.evraro.autobiz.activities;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;
import java.util.Map;

public class FireBaseQueue {
    private static FireBaseQueue mInstance;
    public static FireBaseQueue getInstance() {
        if (mInstance == null) {
            mInstance = new FireBaseQueue();
        }
        return mInstance;
    }
    public void addToQueue(Map<String, Object> task) {

        FirebaseHelper.getInstance().setDatabasePath("queue");

        DatabaseReference database = FirebaseHelper.getInstance().getDatabaseReference();
        // push() generates a new unique key on the client, without a network round trip.
        String key = database.child("tasks").push().getKey();
        Map<String, Object> updates = new HashMap<>();
        // A single update writes the task under tasks/<key> relative to "queue". A failure is
        // logged.
        updates.put("/tasks/" + key, task);

        database.updateChildren(updates).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.v("add queue", "success");
                } else {
                    Log.e("add queue", "failure", task.getException());
                }
            }
        });
    }

}
