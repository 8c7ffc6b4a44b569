/*
 * Handles incoming link intents: links on two specific hosts are first resolved through Firebase
 * Dynamic Links, and any other URI is used directly. openAppScreen then opens the dashboard when a
 * session key exists, or login otherwise. When both the l and v query parameters are present, it
 * adds video-call extras parsed as integers. The activity sets no layout and finishes after
 * routing or on any failure, except when the intent has no data URI.
 */
package com.evraro.autobiz.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.utils.AutobizActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class ActivityIntentFilter extends AutobizActivity {
    private final String TAG="ActivityIntentFilter";

    /**
     * With no session key the link's parameters are dropped and the login screen opens.
     */
    private void openAppScreen(Uri dynamicLinkUri) {
        Log.d(TAG,dynamicLinkUri.toString());
        Intent dashboardIntent;
        if(ApplicationTradingCars.getInstance().getKey() != null && !ApplicationTradingCars.getInstance().getKey().isEmpty()) {
            String leadId=dynamicLinkUri.getQueryParameter("l");
            String vcId=dynamicLinkUri.getQueryParameter("v");

            dashboardIntent = new Intent(this, ActivityDashboardDrawer.class);
            // Video-call extras are added only when both ids are non-empty; with l=42 and v=7 the
            // dashboard receives LeadId 42 and VCId 7, while a link with only one of them opens a
            // plain dashboard.
            if(leadId != null && !leadId.isEmpty() && vcId != null && !vcId.isEmpty()){
                dashboardIntent.putExtra(AppConstants.videoCallFlagExtra, true);
                // Integer.valueOf throws NumberFormatException on non-numeric ids, which the
                // callers catch before finishing.
                dashboardIntent.putExtra("LeadId", leadId != null ? Integer.valueOf(leadId) : 0);
                dashboardIntent.putExtra("VCId", vcId != null ? Integer.valueOf(vcId) : 0);
            }
        }
        else {
            dashboardIntent = new Intent(this, ActivityLogin.class);
        }
        startActivity(dashboardIntent);
        finish();
    }
    private void resolveDynamicLink(Uri uri) {
        Log.d(TAG, uri.toString());
        // Listeners are registered with this activity, so the Play services task drops them when
        // the activity stops.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(uri)
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData data) {
                        Uri deepLink = null;
                        if (data != null) {
                            deepLink = data.getLink();
                        }
                        // A null result or a result without a link just closes the activity.
                        if(deepLink!=null) {
                            Log.d(TAG, deepLink.toString());
                            try {
                                openAppScreen(deepLink);
                            } catch (NumberFormatException e) {
                                Log.e(TAG, e.toString());
                                finish();
                            }
                        }
                        else finish();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "getDynamicLink:onFailure", e);
                        finish();
                    }
                });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs immediately, since the activity has no UI of its own.
        handleIntentData(getIntent());
    }
    private void handleIntentData(Intent intent) {
        try{
            Uri uri = intent.getData();
            if(uri!=null){
                String host = uri.getHost();
                // These two hosts are resolved through Firebase Dynamic Links; any other host is
                // opened directly. A URI without a host throws here, and the catch below logs
                // it and finishes.
                if(host.equals("link.stg.app.example") || host.equals("vd.app.example")) {
                    resolveDynamicLink(uri);
                } else {
                    openAppScreen(uri);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            finish();
        }
    }
}
