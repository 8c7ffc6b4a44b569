// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: an id made once and kept on the device.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final SharedPreferences store;

    private FirebaseInstanceId(Context context) {
        store = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public String getId() {
        String id = store.getString("id", null);
        if (id == null) {
            // Hex from a random UUID, unlike Firebase's 22-character base64 id made from a key
            // pair.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
            store.edit().putString("id", id).apply();
        }
        return id;
    }
}
