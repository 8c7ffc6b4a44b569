/*
 * Static wrapper over Firebase Remote Config. init must run before getDouble, because the shared
 * instance field stays null until init assigns it. init registers default settings and XML
 * defaults, then starts a fetch-and-activate whose outcome is only logged.
 */
package com.evraro.autobiz;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public final class RemoteConfigHelper {
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;

    public static void init() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.firebase_remote_config_defaults);
        // Runs before the fetch finishes, so it shows a default or an earlier activated value.
        Log.d("RemoteConfig Before", mFirebaseRemoteConfig.getString("reward_point_redemption_value"));
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                Log.d("RemoteConfig After", task.isSuccessful() ?
                        mFirebaseRemoteConfig.getAll().toString() : "After: Error occurred while fetching");
            }
        });
    }

    /**
     * Returns the active value, which is the XML default or last activated value until the fetch
     * completes.
     */
    public static double getDouble(String configId) {
        return mFirebaseRemoteConfig.getDouble(configId);
    }
}
