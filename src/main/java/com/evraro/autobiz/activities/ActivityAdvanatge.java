package com.evraro.autobiz.activities;

import android.os.Bundle;

import com.evraro.autobiz.fragments.AdvantageOfflineFragment;
import com.evraro.autobiz.utils.AutobizActivity;

/**
 * Home screen for dealer type "11": shows AdvantageOfflineFragment over the whole window.
 */
public class ActivityAdvanatge extends AutobizActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new AdvantageOfflineFragment())
                    .commit();
        }
    }
}
