package com.evraro.autobiz;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

/**
 * Static wrapper around the Remote Config singleton. init must run before getDouble, because the
 * field is set only in init.
 */
public final class RemoteConfigHelper {
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;

    public static void init() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.i();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().a();
        mFirebaseRemoteConfig.b(configSettings);
        // Defaults come from this XML resource.
        mFirebaseRemoteConfig.b(R.xml.firebase_remote_config_defaults);
        Log.d("RemoteConfig Before", mFirebaseRemoteConfig.c("reward_point_redemption_value"));
        mFirebaseRemoteConfig.d().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                // Only logs the outcome; the listener changes no state.
                Log.d("RemoteConfig After", task.isSuccessful() ?
                        mFirebaseRemoteConfig.e().toString() : "After: Error occurred while fetching");
            }
        });
    }

    public static double getDouble(String configId) {
        return mFirebaseRemoteConfig.a(configId);
    }
}
